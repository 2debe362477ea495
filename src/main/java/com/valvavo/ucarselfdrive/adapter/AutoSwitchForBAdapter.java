/*
 * Adapter that turns a list of banners into pages for AutoSwitchForBView. Each page is an
 * ImageView that loads the banner's image. A tap posts the banner itself on the default EventBus,
 * so subscribers decide what to do with it.
 */
package com.valvavo.ucarselfdrive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.applibrary.http.NetworkManager;
import com.android.volley.toolbox.ImageSizeMode;
import com.valvavo.ucarselfdrive.bean.BananerBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Banner pages for AutoSwitchForBView: each page is the banner's image; a tap posts the
 * BananerBean on EventBus.
 */
public class AutoSwitchForBAdapter extends BaseAdapter {
    private final Context context;
    /**
     * setData replaces this reference and then notifies observers, which makes the view jump back
     * to page 0.
     */
    private ArrayList<BananerBean> banners = new ArrayList<BananerBean>();

    public AutoSwitchForBAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<BananerBean> banners) {
        this.banners = banners;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public BananerBean getItem(int position) {
        return banners.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BananerBean banner = getItem(position);
        // A new ImageView is built every time and convertView is ignored, so each page starts
        // fresh with its own click listener.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image comes from getP1_1 and is loaded at its original size.
        NetworkManager.getInstance().loadImage(banner.getP1_1(), imageView, 0, 0, ImageSizeMode.ORIGINAL);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean itself is the event, so subscribers receive the whole banner that was
                // tapped.
                EventBus.getDefault().post(banner);
            }
        });
        return imageView;
    }
}
