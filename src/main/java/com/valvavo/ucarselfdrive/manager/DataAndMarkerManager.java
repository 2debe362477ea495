package com.valvavo.ucarselfdrive.manager;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.volley.VolleyError;
import com.valvavo.ucarselfdrive.bean.Car;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.CarInfoRequest;
import com.valvavo.ucarselfdrive.bean.response.CarInfoResponse;
import com.valvavo.ucarselfdrive.bean.response.CarListResponse;
import com.valvavo.ucarselfdrive.settings.SettingsManager;
import com.valvavo.ucarselfdrive.utils.ApiConstants;
import com.valvavo.ucarselfdrive.utils.MarkerIconFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The cars on the map and the user's booking choice: the car markers (each holds its Car as
 * object), the selected one, and the rent type picked in the car panel, which booking sends
 * (registered as the rent type changed listener).
 */
public class DataAndMarkerManager implements CallbackRegistry.RentTypeChangedListener {
    private static DataAndMarkerManager instance;

    private Context appContext;
    private final List<Marker> carMarkers = new ArrayList<>();
    private Marker selectedCarMarker;
    private int rentType = 0;

    public static synchronized DataAndMarkerManager getInstance() {
        if (instance == null) {
            instance = new DataAndMarkerManager();
        }
        return instance;
    }

    private DataAndMarkerManager() {
    }

    /**
     * Loads the cars from the server and puts one marker per car on the map in place of the old
     * ones; while the display options hide cars, none (and no request). Then runs onShown.
     */
    public void loadCars(Context context, final AMap map, final Runnable onShown) {
        appContext = context.getApplicationContext();
        if (!SettingsManager.getInstance().getDisplayOptions().isShowCar()) {
            removeCarMarkers();
            onShown.run();
            return;
        }
        NetworkManager.getInstance().sendRequest(userRequest(), ApiConstants.CAR_LIST_URL, CarListResponse.class,
                new ResultCallBack<CarListResponse>() {
                    @Override
                    public void onDataReturn(CarListResponse response) {
                        removeCarMarkers();
                        if (NetworkManager.getInstance().isSuccess(response) && response.getData() != null) {
                            for (Car car : response.getData()) {
                                if (car.getLatLng() != null) {
                                    Marker marker = map.addMarker(new MarkerOptions().position(car.getLatLng()).anchor(0.5f, 1f)
                                            .title(car.getPlateNum()).icon(MarkerIconFactory.createCarMarker(appContext, car, false)));
                                    marker.setObject(car);
                                    carMarkers.add(marker);
                                }
                            }
                        }
                        onShown.run();
                    }
                });
    }

    private void removeCarMarkers() {
        for (Marker marker : carMarkers) {
            marker.remove();
        }
        carMarkers.clear();
        selectedCarMarker = null;
    }

    public List<Marker> getCarMarkers() {
        return carMarkers;
    }

    /**
     * Shows the car marker enlarged as the selected one; the one selected before turns normal.
     */
    public void selectCar(Marker marker) {
        clearSelectedCar();
        selectedCarMarker = marker;
        marker.setIcon(MarkerIconFactory.createCarMarker(appContext, (Car) marker.getObject(), true));
    }

    /**
     * Deselects the car marker: its icon turns normal.
     */
    public void clearSelectedCar() {
        if (selectedCarMarker != null) {
            selectedCarMarker.setIcon(MarkerIconFactory.createCarMarker(appContext, (Car) selectedCarMarker.getObject(), false));
            selectedCarMarker = null;
        }
    }

    /**
     * Reloads the car from the server priced for the rent type; the fresh data is copied into the
     * given car (Car.updataCarInfo), which the listener then gets.
     */
    public void getCarInfo(final Car car, int rentType, final OnCarInfoGettedListener listener) {
        CarInfoRequest request = userRequest();
        request.setId(car.getId());
        request.setOrderFixedPriceType(String.valueOf(rentType));
        NetworkManager.getInstance().sendRequest(request, ApiConstants.CAR_INFO_URL, CarInfoResponse.class,
                new ResultCallBack<CarInfoResponse>() {
                    @Override
                    public void onDataReturn(CarInfoResponse response) {
                        if (NetworkManager.getInstance().isSuccess(response) && response.getData() != null) {
                            car.updataCarInfo(response.getData());
                            listener.onCarInfoGetted(car);
                        } else {
                            listener.onCarInfoGetFaild(car);
                        }
                    }

                    @Override
                    public void onError(VolleyError error, String errorInfo) {
                        super.onError(error, errorInfo);
                        listener.onCarInfoGetFaild(car);
                    }
                });
    }

    /**
     * The rent type the user picked for the shown car (0 time, 100 night, 150 half day, 200 day,
     * 300 weekend); booking sends it.
     */
    public int getRentType() {
        return rentType;
    }

    @Override
    public void onRentTypeChanged(int rentType) {
        this.rentType = rentType;
    }

    private static CarInfoRequest userRequest() {
        CarInfoRequest request = new CarInfoRequest();
        UserInfo user = LoginManager.getInstance().getUserInfo();
        if (user != null) {
            request.setUserId(user.getUserId());
            request.setPhone(user.getPhone());
        }
        return request;
    }

    public interface OnCarInfoGettedListener {
        /**
         * The car with the server's fresh data.
         */
        void onCarInfoGetted(Car car);

        void onCarInfoGetFaild(Car car);
    }
}
