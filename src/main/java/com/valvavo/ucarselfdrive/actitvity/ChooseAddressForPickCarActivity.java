/*
 * Each edit of the search box starts an asynchronous geocoding query for the trimmed text. Each
 * answer replaces two parallel lists, the raw addresses and the adapter's title/address rows, and
 * then refreshes the list. A tapped row becomes a PoiInfo with building, formatted address and
 * coordinates. It goes to whichever listener the registry holds at that moment, and the screen
 * finishes either way.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.applibrary.bean.PoiInfo;
import com.qingxiang.jmry.R;
import com.valvavo.ucarselfdrive.manager.CallbackRegistry;
import com.valvavo.ucarselfdrive.manager.OnPickCarAddressChooseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Door address picker: the typed text is looked up by the geocoding service and the places found
 * are listed; the tapped one goes to the registry's OnPickCarAddressChooseListener as a PoiInfo
 * and the screen closes. Extra "pick_address_description": "1" delivery address, "2" collection.
 */
public class ChooseAddressForPickCarActivity extends Activity implements GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Raw results, kept in the same order as rows, so a list position indexes both.
     */
    private final List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
    /**
     * Backing data of the adapter, read through the keys title and address.
     */
    private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    private GeocodeSearch geocodeSearch;
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_list);
        // Only "2" selects the collection title; "1", any other value, or a missing extra gives
        // the delivery title.
        String title = "2".equals(getIntent().getStringExtra("pick_address_description")) ? "上门取车地点" : "送车上门地点";
        ((TextView) findViewById(R.id.tv_pick_title)).setText(title);
        EditText searchText = (EditText) findViewById(R.id.et_pick_search);
        searchText.setVisibility(View.VISIBLE);
        searchText.setHint("输入" + title);
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank or whitespace-only text starts no query and leaves the last results on
                // screen.
                if (s.toString().trim().length() > 0) {
                    // A new query is sent for each edit; whichever answer arrives is shown,
                    // replacing the one before.
                    geocodeSearch.getFromLocationNameAsyn(new GeocodeQuery(s.toString().trim(), null));
                }
            }
        });
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "address"}, new int[]{android.R.id.text1, android.R.id.text2});
        ListView listView = (ListView) findViewById(R.id.lv_pick_items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GeocodeAddress address = found.get(position);
                PoiInfo poi = new PoiInfo();
                poi.setPoiTitle(address.getBuilding());
                poi.setPoiAddress(address.getFormatAddress());
                // Coordinates go into the PoiInfo as decimal strings, longitude and latitude
                // separately.
                poi.setPoiLon(String.valueOf(address.getLatLonPoint().getLongitude()));
                poi.setPoiLat(String.valueOf(address.getLatLonPoint().getLatitude()));
                // Read at tap time; with no listener registered nothing is delivered, but the
                // screen still closes.
                OnPickCarAddressChooseListener listener = CallbackRegistry.getInstance().getOnPickCarAddressChooseListener();
                if (listener != null) {
                    listener.onChoose(poi);
                }
                finish();
            }
        });
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int code) {
        // Clearing first means a null result, or one without an address list, empties the list;
        // the result code is not checked.
        found.clear();
        rows.clear();
        if (result != null && result.getGeocodeAddressList() != null) {
            for (GeocodeAddress address : result.getGeocodeAddressList()) {
                found.add(address);
                Map<String, String> row = new HashMap<String, String>();
                row.put("title", address.getBuilding());
                row.put("address", address.getFormatAddress());
                rows.add(row);
            }
        }
        // The adapter holds rows itself, so it only needs telling that the data changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * Reverse geocoding is never started here, so this stays empty.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int code) {
    }
}
