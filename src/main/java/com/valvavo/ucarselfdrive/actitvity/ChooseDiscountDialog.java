package com.valvavo.ucarselfdrive.actitvity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valvavo.ucarselfdrive.bean.OrderDiscountBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick one of an order's official discounts (entry 0 is "no discount"); the pick
 * goes to the listener, which dismisses the dialog.
 */
public class ChooseDiscountDialog extends Dialog {
    private final List<OrderDiscountBean> discounts;
    private final ListView listView;

    public ChooseDiscountDialog(Activity activity, OrderDiscountBean selected, final List<OrderDiscountBean> discounts,
                                final DiscountPickListener listener) {
        super(activity);
        this.discounts = discounts;
        List<String> names = new ArrayList<String>();
        for (OrderDiscountBean discount : discounts) {
            names.add(discount.getName());
        }
        listView = new ListView(activity);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_single_choice, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onChoose(discounts.get(position));
            }
        });
        setContentView(listView);
        if (selected != null) {
            setSelectedIndex(selected.getIndex());
        }
    }

    /** No discount is marked as chosen (a coupon was picked instead). */
    public void resetSelected() {
        listView.clearChoices();
        listView.requestLayout();
    }

    /** Marks the discount with this index as chosen. */
    public void setSelectedIndex(String index) {
        for (int i = 0; i < discounts.size(); i++) {
            if (discounts.get(i).getIndex().equals(index)) {
                listView.setItemChecked(i, true);
                return;
            }
        }
    }

    public interface DiscountPickListener {
        void onChoose(OrderDiscountBean discount);
    }
}
