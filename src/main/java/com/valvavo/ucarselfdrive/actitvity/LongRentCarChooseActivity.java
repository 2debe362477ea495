/*
 * Reads the request parameters from the intent and shows them as a two-line summary. It sends the
 * same object as the body of the car-list request. On success each car becomes a row: type name
 * with plate, then seats with remaining range. On failure a toast shows the server's message and
 * the list stays empty.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.utils.ToastUtils;
import com.qingxiang.jmry.R;
import com.valvavo.ucarselfdrive.bean.Car;
import com.valvavo.ucarselfdrive.bean.request.ShortRentDataParams;
import com.valvavo.ucarselfdrive.bean.response.ShortRentCarListResponse;
import com.valvavo.ucarselfdrive.utils.ApiConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Short-rent car list: shows the request of extra "short_params" (city, times, pick-up place) and
 * the cars the server offers for it.
 */
public class LongRentCarChooseActivity extends Activity {
    /**
     * Backing rows of the adapter, read through the keys name and info.
     */
    private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_list);
        // The short_params extra is required; the summary below reads it without a null check.
        ShortRentDataParams params = (ShortRentDataParams) getIntent().getSerializableExtra("short_params");
        ((TextView) findViewById(R.id.tv_pick_title)).setText("选择车辆");
        TextView summary = (TextView) findViewById(R.id.tv_pick_summary);
        summary.setVisibility(View.VISIBLE);
        // "1" means door delivery, so the place is the chosen GPS name; any other value uses the
        // chosen node's name.
        String place = "1".equals(params.getSendCarService()) ? params.getSendCarServiceGpsName() : params.getChoseNodeName();
        // City and place go on the first line, and the rental period on the second.
        summary.setText(params.getCityName() + " " + place + "\n" + params.getBeginTime() + " 至 " + params.getEndTime());
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "info"}, new int[]{android.R.id.text1, android.R.id.text2});
        ((ListView) findViewById(R.id.lv_pick_items)).setAdapter(adapter);
        NetworkManager.getInstance().sendRequest(params, ApiConstants.SHORT_RENT_CAR_LIST_URL, ShortRentCarListResponse.class,
                new ResultCallBack<ShortRentCarListResponse>() {
                    @Override
                    public void onDataReturn(ShortRentCarListResponse returnData) {
                        if (!NetworkManager.getInstance().isSuccess(returnData)) {
                            ToastUtils.show(LongRentCarChooseActivity.this, returnData.getMessage());
                            return;
                        }
                        // Rows are only appended, as this request is sent once per screen.
                        for (Car car : returnData.getData()) {
                            Map<String, String> row = new HashMap<String, String>();
                            row.put("name", car.getSystemCarTypeName() + " " + car.getPlateNum());
                            row.put("info", car.getCarSeatNum() + "座 续航" + car.getLeftKm() + "km");
                            rows.add(row);
                        }
                        // The adapter holds rows itself, so it only needs telling that the data
                        // changed.
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
