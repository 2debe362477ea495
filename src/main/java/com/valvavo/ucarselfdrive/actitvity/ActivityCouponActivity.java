/*
 * Builds a coupon list whose entry 0 is a placeholder coupon and appends the coupons from the
 * intent. It shows one label per entry in the same order, so a tapped row's position indexes the
 * coupon list directly. A tap posts that coupon, placeholder included, and closes the screen.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.qingxiang.jmry.R;
import com.valvavo.ucarselfdrive.bean.Coupon;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Coupon picker for an order: extra "coupons" (ArrayList of Coupon). The first entry is "no
 * coupon" (id "-100"). The picked coupon is posted on EventBus and the screen closes.
 */
public class ActivityCouponActivity extends Activity {
    /**
     * Marks the placeholder, so a subscriber can tell the no-coupon choice from a real coupon.
     */
    public static final String NO_COUPON_ID = "-100";

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.choose_coupon_title);
        final List<Coupon> coupons = new ArrayList<Coupon>();
        Coupon none = new Coupon();
        none.setC1(NO_COUPON_ID);
        coupons.add(none);
        ArrayList<Coupon> extra = (ArrayList<Coupon>) getIntent().getSerializableExtra("coupons");
        if (extra != null) {
            coupons.addAll(extra);
        }
        List<String> names = new ArrayList<String>();
        names.add(getString(R.string.no_coupon_str));
        // Starts at 1 because entry 0 already has the fixed no-coupon label; each other row shows
        // the coupon's name and price.
        for (int i = 1; i < coupons.size(); i++) {
            names.add(getString(R.string.coupon_item_str, coupons.get(i).getCouponName(), coupons.get(i).getCouponPrice()));
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A plain post reaches only subscribers registered at this moment, so the screen
                // that wants the pick must already be registered.
                EventBus.getDefault().post(coupons.get(position));
                finish();
            }
        });
        setContentView(listView);
    }
}
