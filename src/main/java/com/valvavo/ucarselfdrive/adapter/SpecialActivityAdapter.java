/*
 * Binds each row of the specials list to one ActivityDesBean, taken by position from the list held
 * by BaseListAdapter. A row view is inflated only when no recycled one is passed in. Its name,
 * description and city text views are then filled, and the city line is built from the activity's
 * ActivityStatusBean entries.
 */
package com.valvavo.ucarselfdrive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.applibrary.base.BaseListAdapter;
import com.qingxiang.jmry.R;
import com.valvavo.ucarselfdrive.bean.ActivityDesBean;
import com.valvavo.ucarselfdrive.bean.ActivityStatusBean;

/**
 * Rows of the specials list: an activity's name, description and cities.
 */
public class SpecialActivityAdapter extends BaseListAdapter<ActivityDesBean> {

    public SpecialActivityAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false because the list view adds the returned row itself; parent is
            // still passed so the layout's root params are applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_special_activity, parent, false);
        }
        ActivityDesBean activity = list.get(position);
        // Each city name gets one trailing space and trim drops the last one, so cities A and B
        // give the label followed by "A B"; a null city list leaves only the label.
        StringBuilder cities = new StringBuilder("活动城市：");
        if (activity.getActivitList() != null) {
            for (ActivityStatusBean city : activity.getActivitList()) {
                cities.append(city.getCityName()).append(' ');
            }
        }
        ((TextView) convertView.findViewById(R.id.tv_activity_name)).setText(activity.getActivityName());
        ((TextView) convertView.findViewById(R.id.tv_activity_des)).setText(activity.getActivityDes());
        ((TextView) convertView.findViewById(R.id.tv_activity_cities)).setText(cities.toString().trim());
        return convertView;
    }
}
