/*
 * Shows the names of the nodes passed in the intent in the same order, so a tapped position picks
 * the matching NodeBean. That node and the user-car type go to the registry's current listener.
 * The screen then finishes whether or not a listener was there.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qingxiang.jmry.R;
import com.valvavo.ucarselfdrive.bean.NodeBean;
import com.valvavo.ucarselfdrive.manager.CallbackRegistry;
import com.valvavo.ucarselfdrive.manager.OnPartsetChoosedListener;
import com.valvavo.ucarselfdrive.utils.AppConstants;

import java.util.ArrayList;

/**
 * Node picker: lists the nodes of extra "part_sets"; the tapped one goes to the registry's
 * OnPartsetChoosedListener with extra "user_car_type" (20 pick-up, 21 return) and the screen closes.
 */
public class ChoosePartsetActivty extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_list);
        @SuppressWarnings("unchecked")
        final ArrayList<NodeBean> nodes = (ArrayList<NodeBean>) getIntent().getSerializableExtra("part_sets");
        // A missing extra counts as 20; only 21 gives the return title, and any other value gives
        // the pick-up title.
        final int userCarType = getIntent().getIntExtra(AppConstants.KEY_USER_CAR_TYPE, 20);
        ((TextView) findViewById(R.id.tv_pick_title)).setText(userCarType == 21 ? "选择还车网点" : "选择取车网点");
        ArrayList<String> names = new ArrayList<String>();
        // The part_sets extra is required: a missing list fails here.
        for (NodeBean node : nodes) {
            names.add(node.getPartsetName());
        }
        ListView listView = (ListView) findViewById(R.id.lv_pick_items);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looked up at tap time, so the listener registered most recently receives the
                // pick.
                OnPartsetChoosedListener listener = CallbackRegistry.getInstance().getOnPartsetChoosedListener();
                if (listener != null) {
                    // Passing the type lets one listener tell pick-up choices from return choices.
                    listener.onPartsetChoosed(userCarType, nodes.get(position));
                }
                finish();
            }
        });
    }
}
