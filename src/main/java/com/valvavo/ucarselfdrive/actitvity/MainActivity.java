/*
 * Wires the map screen. The map view is created and forwarded each lifecycle step, and listeners
 * are registered with the callback registry. User data is refreshed and the first-launch guide may
 * start. Once the map has loaded, the current order is fetched, then the cars are loaded as
 * markers and the camera is framed around them. A booked order, or an A-order in use, reopens the
 * panel for its car. After an operator action or an order cancel, the panel closes and the cars
 * reload.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.android.applibrary.bean.TeacherResouseInfo;
import com.android.applibrary.manager.LocationAndMapManager;
import com.android.applibrary.permission.helper.PermissionHelper;
import com.android.applibrary.utils.DensityUtils;
import com.qingxiang.jmry.R;
import com.valvavo.ucarselfdrive.bean.Car;
import com.valvavo.ucarselfdrive.bean.Order;
import com.valvavo.ucarselfdrive.fragment.FaciliesCarFragment;
import com.valvavo.ucarselfdrive.fragment.SepcialOfficeFragment;
import com.valvavo.ucarselfdrive.manager.CallbackRegistry;
import com.valvavo.ucarselfdrive.manager.CarOperatorManager;
import com.valvavo.ucarselfdrive.manager.DataAndMarkerManager;
import com.valvavo.ucarselfdrive.manager.OrderCancleFinishListener;
import com.valvavo.ucarselfdrive.manager.OrderManager;
import com.valvavo.ucarselfdrive.manager.UserDataHelper;
import com.valvavo.ucarselfdrive.settings.AppLaunchState;
import com.valvavo.ucarselfdrive.settings.SettingsManager;
import com.valvavo.ucarselfdrive.utils.AppConstants;

import java.util.ArrayList;

/**
 * The launcher: the map with the server's cars; tapping a car shows its panel
 * (FaciliesCarFragment); a switch shows the specials page; the first launch shows the map guide.
 * It registers the program's listeners: rent type (DataAndMarkerManager), car operator and
 * start use (CarOperatorManager).
 */
public class MainActivity extends Activity implements AMap.OnMapLoadedListener, AMap.OnMarkerClickListener {
    /**
     * Map host view; every lifecycle call it needs is forwarded from this activity.
     */
    private TextureMapView mapView;
    private AMap aMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mapView = (TextureMapView) findViewById(R.id.map_view);
        // The view must receive onCreate with the saved state before its map is read.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        LocationAndMapManager.getInstance().initMap(aMap);
        LocationAndMapManager.getInstance().setOnMapLoadedListener(aMap, this);
        aMap.setOnMarkerClickListener(this);

        // The data and marker manager is told when the rent type changes.
        CallbackRegistry.getInstance().setRentTypeChangedListener(DataAndMarkerManager.getInstance());
        // One operator instance serves both the car-operator and start-use callbacks; its runnable
        // closes the panel and reloads the cars.
        CarOperatorManager carOperator = new CarOperatorManager(this, new Runnable() {
            @Override
            public void run() {
                closeCarPanel();
                showCars();
            }
        });
        CallbackRegistry.getInstance().setCarOperatorListener(carOperator);
        CallbackRegistry.getInstance().setStartUseCarListener(carOperator);
        UserDataHelper.getInstance(this).refreshUserInfo();
        // A cancelled order's car is free again: the panel closes and the cars are reloaded.
        CallbackRegistry.getInstance().addOrderCancleFinishListener(orderCancleFinishListener);
        showGuideOnFirstLaunch();
        ((CompoundButton) findViewById(R.id.tb_special_offers)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                showSpecialOffers(checked);
            }
        });
    }

    /**
     * Shows the specials page (SepcialOfficeFragment) over the map, adding it the first time, or
     * hides it.
     */
    private void showSpecialOffers(boolean show) {
        Fragment specials = getFragmentManager().findFragmentById(R.id.rl_function_view_contain);
        if (show) {
            // Showing the specials removes any open car panel first.
            closeCarPanel();
        }
        // The page is created on the first switch change; later changes show or hide the same
        // instance.
        if (specials == null) {
            getFragmentManager().beginTransaction().add(R.id.rl_function_view_contain, new SepcialOfficeFragment()).commit();
        } else if (show) {
            getFragmentManager().beginTransaction().show(specials).commit();
        } else {
            getFragmentManager().beginTransaction().hide(specials).commit();
        }
    }

    /**
     * Once the map knows its size the user's unfinished order is loaded, then the cars; the car
     * panel opens for a booked order or an A-order in use, the orders it has a layout for.
     */
    @Override
    public void onMapLoaded() {
        // Cars are loaded only after the order request returns, so the panel check below reads the
        // fresh order.
        OrderManager.getInstance().refreshCurrentOrder(new Runnable() {
            @Override
            public void run() {
                showCars();
                Order order = OrderManager.getInstance().getCurrentOrder();
                boolean aOrderInUse = OrderManager.getInstance().isCurrentAOrder() && OrderManager.getInstance().isOrderInUse();
                // The panel opens only when a car can be derived from the order; other order
                // states leave the map alone.
                if ((OrderManager.getInstance().isOrderBooked() || aOrderInUse) && OrderManager.getInstance().getCarFromOrder(order) != null) {
                    openCarPanel(OrderManager.getInstance().getCarFromOrder(order));
                }
            }
        });
    }

    /**
     * Loads the cars, then the camera shows them all.
     */
    private void showCars() {
        DataAndMarkerManager.getInstance().loadCars(this, aMap, new Runnable() {
            @Override
            public void run() {
                LatLngBounds.Builder bounds = LatLngBounds.builder();
                for (Marker marker : DataAndMarkerManager.getInstance().getCarMarkers()) {
                    bounds.include(marker.getPosition());
                }
                // The camera moves only when at least one marker exists, so an empty load keeps
                // the current view.
                if (!DataAndMarkerManager.getInstance().getCarMarkers().isEmpty()) {
                    // Uses the view's current size with a 48 dp margin around the markers.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), mapView.getWidth(),
                            mapView.getHeight(), DensityUtils.dp2px(MainActivity.this, 48)));
                }
            }
        });
    }

    /**
     * A car marker opens the car's panel in place of the one shown.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Other markers return false, leaving the click to the map's default handling.
        if (!(marker.getObject() instanceof Car)) {
            return false;
        }
        openCarPanel((Car) marker.getObject());
        DataAndMarkerManager.getInstance().selectCar(marker);
        // True consumes the click, so the map's default handling does not run.
        return true;
    }

    private void openCarPanel(Car car) {
        // Closing first keeps at most one panel in the container.
        closeCarPanel();
        Bundle arguments = new Bundle();
        // The panel reads its car from the arguments under this key.
        arguments.putSerializable(AppConstants.KEY_CAR_INFO, car);
        Fragment panel = new FaciliesCarFragment();
        panel.setArguments(arguments);
        getFragmentManager().beginTransaction().add(R.id.fl_car_panel, panel).commit();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open panel first; only when none is shown does the activity handle back
        // itself.
        if (!closeCarPanel()) {
            super.onBackPressed();
        }
    }

    /**
     * @return whether a panel was shown
     */
    private boolean closeCarPanel() {
        Fragment panel = getFragmentManager().findFragmentById(R.id.fl_car_panel);
        if (panel == null) {
            return false;
        }
        // commitNow removes the panel at once, so an add that follows, as in openCarPanel, never
        // finds the old one still there.
        getFragmentManager().beginTransaction().remove(panel).commitNow();
        return true;
    }

    private void showGuideOnFirstLaunch() {
        // The stored flag makes the guide appear only until it has been started once.
        if (SettingsManager.getInstance().getAppState().isAppLaunched()) {
            return;
        }
        // The highlight and button rectangles are given in dp and turned into pixels for this
        // screen.
        TeacherResouseInfo guide = new TeacherResouseInfo("guide_map_cars", "guide_map_cars",
                DensityUtils.dp2px(this, 40), DensityUtils.dp2px(this, 160), DensityUtils.dp2px(this, 220), DensityUtils.dp2px(this, 72));
        guide.setButton("guide_map_cars_button", DensityUtils.dp2px(this, 90), DensityUtils.dp2px(this, 260),
                DensityUtils.dp2px(this, 120), DensityUtils.dp2px(this, 44));
        ArrayList<TeacherResouseInfo> guides = new ArrayList<>();
        guides.add(guide);
        startActivity(new Intent(this, TeacherHelpActivity.class).putExtra("guide_info", guides));

        // The flag is saved right after starting the guide, so leaving the guide early does not
        // show it again.
        AppLaunchState state = new AppLaunchState();
        state.setAppLaunched(true);
        SettingsManager.getInstance().setAppState(state);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to PermissionHelper.
        PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view must follow the activity's resume and pause.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Created with the activity, before onCreate registers it; the same instance is removed in
     * onDestroy.
     */
    private final OrderCancleFinishListener orderCancleFinishListener = new OrderCancleFinishListener() {
        @Override
        public void onOrderCancleFinished() {
            closeCarPanel();
            showCars();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters first, so a cancel arriving late no longer reaches this destroyed activity.
        CallbackRegistry.getInstance().removeOrderCancleFinishListener(orderCancleFinishListener);
        mapView.onDestroy();
    }
}
