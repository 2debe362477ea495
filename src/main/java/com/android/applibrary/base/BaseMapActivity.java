package com.android.applibrary.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.android.applibrary.manager.LocationAndMapManager;

/**
 * Activity with a title bar above a content layout that holds a map. The subclass assigns
 * {@link #mapView} in {@link #initViews()}; the base then takes its map into {@link #aMap},
 * listens for the map being loaded, calls {@link #initListeners()}, and passes the activity
 * lifecycle on to the map view.
 */
public abstract class BaseMapActivity extends Activity implements AMap.OnMapLoadedListener {
    protected TextureMapView mapView;
    protected AMap aMap;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(this);
        root.addView(inflater.inflate(getTitleLayoutId(), root, false));
        View content = inflater.inflate(getContentLayoutId(), root, false);
        // The content takes the height left under the title.
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        initViews();
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
            aMap = mapView.getMap();
            LocationAndMapManager.getInstance().setOnMapLoadedListener(aMap, this);
        }
        initListeners();
    }

    public abstract int getTitleLayoutId();

    public abstract int getContentLayoutId();

    /**
     * Finds the views of both layouts and assigns {@link #mapView}.
     */
    public abstract void initViews();

    /**
     * Runs after {@link #initViews()}, once {@link #aMap} is set.
     */
    public abstract void initListeners();

    /**
     * The map is laid out and {@link #aMap} can be drawn on.
     */
    @Override
    public void onMapLoaded() {
    }

    public void showLoadingDialog(String message) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(message);
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }
}
