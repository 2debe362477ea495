/*
 * Lists the given names in order, so a tapped position picks the name directly. Closing is left to
 * the listener: a tap calls onChoose, then onDismiss with the same name, and cancel calls
 * onDismiss with null. Only when no listener is set does cancel dismiss the dialog itself.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.qingxiang.jmry.R;

import java.util.ArrayList;

/**
 * Lists city names; a tap tells the listener the name and then asks it to close the dialog, as
 * does the cancel button (with null).
 */
public class CityPickForBDialog extends Dialog {
    private final ArrayList<String> cityNames;
    /**
     * May be set before or after the dialog is shown, as both handlers read it at click time.
     */
    private InvoicePickListener pickListener;

    public CityPickForBDialog(Activity activity, ArrayList<String> cityNames) {
        super(activity);
        this.cityNames = cityNames;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_city_pick);
        ListView listView = (ListView) findViewById(R.id.lv_city_names);
        // The adapter wraps the given list directly, so cityNames must not be null.
        listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, cityNames));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener a tap does nothing and the dialog stays open.
                if (pickListener != null) {
                    pickListener.onChoose(cityNames.get(position));
                    pickListener.onDismiss(cityNames.get(position));
                }
            }
        });
        findViewById(R.id.tv_city_pick_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickListener != null) {
                    // The dialog stays open unless the listener dismisses it.
                    pickListener.onDismiss(null);
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setPickListener(InvoicePickListener pickListener) {
        this.pickListener = pickListener;
    }

    public interface InvoicePickListener {
        /** A city was tapped. */
        void onChoose(String cityName);

        /** The dialog should close; the picked name, or null when cancelled. */
        void onDismiss(Object pickedCityName);
    }
}
