/*
 * Exercises booking and using a car through MainActivity under Robolectric, against a local
 * TestServer loaded from /server/data.json. Each test resets the app's singletons, starts the
 * server, signs in and launches MainActivity, then waits for car markers. It taps a marker to open
 * the car panel and drives everything else through view clicks. Outcomes are checked both on
 * screen and on the server, by posting to it directly. Asynchronous results are awaited with
 * TestServer.waitFor polling, and two camera shadows let the photo screen run without a device.
 */
package com.valvavo.ucarselfdrive.actitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.android.applibrary.db.DbManager;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.manager.LocationAndMapManager;
import com.android.applibrary.permission.helper.PermissionHelper;
import com.android.applibrary.utils.BitmapUtils;
import com.android.applibrary.utils.StringUtils;
import com.qingxiang.jmry.R;
import com.valvavo.ucarselfdrive.TestServer;
import com.valvavo.ucarselfdrive.TestSupport;
import com.valvavo.ucarselfdrive.bean.Car;
import com.valvavo.ucarselfdrive.manager.CallbackRegistry;
import com.valvavo.ucarselfdrive.manager.CarOperatorHelp;
import com.valvavo.ucarselfdrive.manager.DataAndMarkerManager;
import com.valvavo.ucarselfdrive.manager.LoginManager;
import com.valvavo.ucarselfdrive.manager.OrderManager;
import com.valvavo.ucarselfdrive.manager.UserDataHelper;
import com.valvavo.ucarselfdrive.settings.SettingsManager;
import com.valvavo.ucarselfdrive.utils.ApiConstants;
import com.valvavo.ucarselfdrive.utils.ViewClickChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Booking and using a car from MainActivity's car panel: user 20006 books car 501 (浙A50001).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarBookingJobsTest {
    /**
     * Started fresh in setUp and stopped in tearDown, so no test sees bookings made by another.
     */
    private TestServer server;
    /**
     * Reassigned when a test relaunches MainActivity, so the helpers always act on the newest
     * instance.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Runs before any init and before the activity is built, so these managers start from new
        // instances rather than ones left over from an earlier test in the same JVM.
        TestSupport.resetSingletons(SettingsManager.class, DbManager.class, OrderManager.class, CallbackRegistry.class,
                LoginManager.class, UserDataHelper.class, DataAndMarkerManager.class, ViewClickChecker.class,
                CarOperatorHelp.class, PermissionHelper.class);
        SettingsManager.init(RuntimeEnvironment.getApplication());
        LocationAndMapManager.getInstance().init(RuntimeEnvironment.getApplication());
        server = TestServer.start("/server/data.json");
        // Signing in before the activity is built makes MainActivity start with user 20006 already
        // logged in.
        server.signIn("20006", "13900000006");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Markers arrive asynchronously after the car list loads, and every test starts by tapping
        // one, so this wait must come first.
        assertTrue(TestServer.waitFor(() -> !map().getMarkers().isEmpty()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bookSendsRentTypeAndRiskThenCountsDownAndABookedCarFails() throws Exception {
        // Car 502's panel is opened first; the direct post below then books it behind the app's
        // back, so the panel's data is stale when the book button is pressed.
        Car other = tapCar("浙A50002");
        post(ApiConstants.BOOK_CAR_URL, "{\"userId\":\"20007\",\"carId\":\"502\"}"); // someone else is faster
        // Setting a value the server never sends makes the later wait for "60" prove that the
        // failed booking made the app reload the car.
        other.setLeftKm("0");
        click(R.id.ll_book_car);
        assertTrue(TestServer.waitFor(() -> "60".equals(other.getLeftKm()))); // reloaded
        assertEquals("车辆已被预订", ShadowToast.getTextOfLatestToast());
        assertNull(OrderManager.getInstance().getCurrentOrder());

        // After the failure, booking 501 still goes through normally.
        book();
        JSONObject order = post(ApiConstants.CURRENT_ORDER_URL, "{\"userId\":\"20006\"}").getJSONObject("data");
        // "200" and "1" are what the server stored for the day-rent and drive-risk choices made in
        // book(), read back from the server rather than from the app.
        assertEquals("200", order.getString("orderFixedPriceType"));
        assertEquals("1", order.getString("shouldByRisk"));
        assertEquals("车辆已预订，请尽快取车", text(R.id.tv_wait_for_pay));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_car_info_panle_top_for_start_use_car).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_double_light).getVisibility());
        String first = text(R.id.tv_booked_car_time_count_down);
        // The count starts at 15:00, but a second may already have passed before this read, so
        // 14:5x is accepted too.
        assertTrue(first, first.startsWith("14:5") || first.equals("15:00"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // mm:ss strings with zero padding have equal length, so a string comparison orders them
        // like times: "14:57" < "14:59".
        assertTrue(text(R.id.tv_booked_car_time_count_down).compareTo(first) < 0);
    }

    @Test
    public void doubleLightBlinksUntilTheServerFlashedTheCar() throws Exception {
        book();
        click(R.id.ll_double_light_image_and_text);
        // Runs exactly one queued main-thread task, which shows the blinking icon while the
        // server's answer is still pending.
        shadowOf(Looper.getMainLooper()).runOneTask(); // the blink, before the answer
        assertEquals(R.drawable.main_page_double_light_lighting, iconOf(R.id.iv_main_page_double_light));
        assertTrue(TestServer.waitFor(() -> "双闪鸣笛成功".equals(ShadowToast.getTextOfLatestToast())));
        // Once the success toast appears, the icon is back to its normal selector.
        assertEquals(R.drawable.main_page_double_light_selector, iconOf(R.id.iv_main_page_double_light));
    }

    @Test
    public void cancelAsksAndCancelsOnTheServerOnlyWhenConfirmed() throws Exception {
        book();
        // A one-element array lets the lambda record the callback, since a captured local must be
        // effectively final.
        boolean[] heard = {false};
        CallbackRegistry.getInstance().addOrderCancleFinishListener(() -> heard[0] = true);
        click(R.id.ll_cancle_order);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_order_cancle_back).performClick();
        // The back button only closes the dialog; the order stays booked.
        assertTrue(!dialog.isShowing() && OrderManager.getInstance().isOrderBooked());

        click(R.id.ll_cancle_order);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_order_cancle_sure).performClick();
        assertTrue(TestServer.waitFor(() -> heard[0]));
        assertNull(OrderManager.getInstance().getCurrentOrder());
        // The post reads the server's own record, which confirms the cancel reached the server and
        // not just the app.
        assertNull(post(ApiConstants.CURRENT_ORDER_URL, "{\"userId\":\"20006\"}").get("data"));
        // Null means the booked-car view is no longer in the layout at all, not merely hidden.
        assertNull(activity.findViewById(R.id.ll_double_light));
        // The cancelled car's marker comes back once the map reloads.
        assertTrue(TestServer.waitFor(() -> markerOf("浙A50001") != null));
    }

    @Test
    @Config(shadows = PhotoCamera.class)
    public void fourPhotosAreUploadedThenStartUseClosesTheScreen() throws Exception {
        TakePhotoActivity photos = openPhotos();
        String orderId = OrderManager.getInstance().getCurrentOrder().getOrderID();
        // With this order id the upload is refused, which exercises the failure path first.
        OrderManager.getInstance().getCurrentOrder().setOrderID("none"); // the server refuses this upload
        shoot(photos);
        photos.findViewById(R.id.tv_use_take_photo).performClick();
        assertTrue(TestServer.waitFor(() -> "图片上传失败，请重新上传！".equals(ShadowToast.getTextOfLatestToast())));
        // A refused upload leaves slot 1 showing the empty placeholder.
        assertTrue(!filled(photos, R.id.iv_photo_1));
        OrderManager.getInstance().getCurrentOrder().setOrderID(orderId);
        int[] slots = {R.id.iv_photo_1, R.id.iv_photo_2, R.id.iv_photo_3, R.id.iv_photo_4};
        // The photo shot before the refused upload is still waiting to be used, so slot 1 only
        // needs the use button; slots 2 to 4 each shoot first.
        for (int slot : slots) {
            if (slot != R.id.iv_photo_1) {
                shoot(photos);
            }
            photos.findViewById(R.id.tv_use_take_photo).performClick();
            assertTrue(TestServer.waitFor(() -> filled(photos, slot)));
        }
        assertEquals(View.VISIBLE, photos.findViewById(R.id.rl_cancle_complete_btns).getVisibility());
        photos.findViewById(R.id.btn_start_use_car).performClick();
        // The screen finishes at once on the click, while the order only turns in-use after the
        // server answers.
        assertTrue(photos.isFinishing());
        assertTrue(TestServer.waitFor(() -> OrderManager.getInstance().isOrderInUse()));
    }

    @Test
    @Config(shadows = {PhotoCamera.class, NoMemoryForPhotos.class}, instrumentedPackages = "com.android.applibrary.utils")
    public void aPhotoThatRunsOutOfMemoryCanBeRetaken() throws Exception {
        TakePhotoActivity photos = openPhotos();
        photos.findViewById(R.id.takePic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first shot's compression throws, and the screen turns that into the retake toast
        // instead of crashing.
        assertEquals(photos.getString(R.string.error_for_take_photo_please_re_take), ShadowToast.getTextOfLatestToast());
        photos.findViewById(R.id.takePic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second shot shows a second toast, which proves the take button still works after the
        // error.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    /** Compressing a photo runs out of memory. */
    @Implements(BitmapUtils.class)
    public static class NoMemoryForPhotos {
        /**
         * Throws for every call, whatever the size limit or rotation passed.
         */
        @Implementation
        public static byte[] compressBitmap(Bitmap bitmap, int maxSizeKb, int... rotationDegree) {
            throw new OutOfMemoryError();
        }
    }

    /** Books a car, grants the camera and opens the photo screen that the panel starts, its preview shown. */
    private TakePhotoActivity openPhotos() throws Exception {
        // A booked order is required, since the take-photo button is on the booked panel.
        book();
        click(R.id.ll_take_photo_start_use_car);
        // The click first asks for the camera permission and starts nothing yet.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The permission is granted in the shadow and the result is then delivered by hand, as the
        // system would deliver it after the user answers.
        activity.onRequestPermissionsResult(PermissionHelper.REQUEST_CODE_CAMERA,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Other activities may have been started earlier, so intents are skipped until the one for
        // TakePhotoActivity.
        while (!TakePhotoActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.orientation = 90;
        // Without a registered camera, TakePhotoActivity would have no back camera to open.
        ShadowCamera.addCameraInfo(0, back); // the device's back camera
        // Built from the captured intent, so the screen receives whatever extras the panel put in
        // it.
        TakePhotoActivity photos = Robolectric.buildActivity(TakePhotoActivity.class, intent).setup().get();
        SurfaceView preview = (SurfaceView) photos.findViewById(R.id.cameraSurfaceView);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
        // Robolectric's fake holder never creates the surface on its own, so each registered
        // callback is told directly, which lets the preview start.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder); // the host shows the surface
        }
        return photos;
    }

    @Test
    public void startUseFromThePanelPutsTheOrderInUseAndTheCarsShowAgain() throws Exception {
        book();
        // A new MainActivity loads its state from the server, so it opens straight on the booked
        // order's panel.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get(); // relaunch: the booked order's panel
        assertTrue(TestServer.waitFor(() -> activity.findViewById(R.id.tv_car_number) != null && "浙A50001".equals(text(R.id.tv_car_number))));
        // 40 rounds of 50 ms of looper time plus 25 ms of real sleep give the background request
        // time to finish and the main thread time to handle its answer.
        for (int i = 0; i < 40; i++) { // time for the panel's can-book answer
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertNull(activity.findViewById(R.id.tv_rent_model_not_support_message)); // its own car is bookable
        click(R.id.ll_start_use_car);
        assertTrue(TestServer.waitFor(() -> OrderManager.getInstance().isOrderInUse()));
        // The server's own record now has status "2" for this order.
        assertEquals("2", post(ApiConstants.CURRENT_ORDER_URL, "{\"userId\":\"20006\"}").getJSONObject("data").getString("orderStatus"));
        // Once in use, the panel and the car's own marker both leave the map, while the other
        // cars' markers stay.
        assertTrue(TestServer.waitFor(() -> activity.findViewById(R.id.ll_double_light) == null && markerOf("浙A50001") == null
                && !map().getMarkers().isEmpty()));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(TestServer.waitFor(() -> !map().getMarkers().isEmpty()));
        // Relaunching with the order in use still shows no booked panel.
        assertNull(activity.findViewById(R.id.ll_double_light));
    }

    @Test
    public void withLocationOffBookFindCarAndPhotoShowTheLocationDialog() throws Exception {
        tapCar("浙A50001");
        setLocation(false);
        click(R.id.ll_book_car);
        assertLocationDialog();
        setLocation(true);
        book();
        setLocation(false);
        click(R.id.ll_double_light_image_and_text);
        assertLocationDialog();
        click(R.id.ll_take_photo_start_use_car);
        assertLocationDialog();
        // Nothing asked for the camera, because the location dialog stopped the photo click first.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // None of the blocked actions changed the booking.
        assertTrue(OrderManager.getInstance().isOrderBooked());
    }

    /** Books car 501 by day with the drive-risk insurance and waits for the booked panel. */
    private void book() throws Exception {
        tapCar("浙A50001");
        click(R.id.ll_day_rent);
        // The book button only enables once the day-rent prices have loaded.
        assertTrue(TestServer.waitFor(() -> activity.findViewById(R.id.ll_book_car).isEnabled()));
        click(R.id.cb_drive_risk_choose);
        click(R.id.ll_book_car);
        // Both must hold: the order is booked and the booked panel has been drawn.
        assertTrue(TestServer.waitFor(() -> OrderManager.getInstance().isOrderBooked()
                && activity.findViewById(R.id.ll_double_light).getVisibility() == View.VISIBLE));
    }

    private void shoot(Activity photos) throws Exception {
        photos.findViewById(R.id.takePic).performClick();
        // The use-photo bar appears once the posted picture callback has run on the main looper.
        assertTrue(TestServer.waitFor(() -> photos.findViewById(R.id.ll_use_photo).getVisibility() == View.VISIBLE));
    }

    private static boolean filled(Activity photos, int slot) {
        ImageView image = (ImageView) photos.findViewById(slot);
        // A drawable built from a bitmap has no resource id, so anything other than the
        // placeholder's id counts as filled.
        return shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.take_photo_thumb_empty;
    }

    private void assertLocationDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(android.R.id.message));
        assertEquals(activity.getString(R.string.location_disabled_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Dismissed so the next click in the test does not happen under an open dialog.
        dialog.dismiss();
    }

    private void setLocation(boolean on) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Both the GPS and network providers are switched together, so location is fully on or
        // fully off.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    private AMap map() {
        return ((TextureMapView) activity.findViewById(R.id.map_view)).getMap();
    }

    private Marker markerOf(String plate) {
        Marker marker = null;
        // Keeps the last marker whose title matches the plate, or null when none does.
        for (Marker item : map().getMarkers()) {
            marker = plate.equals(item.getTitle()) ? item : marker;
        }
        return marker;
    }

    private Car tapCar(String plate) throws Exception {
        Marker marker = markerOf(plate);
        Point point = map().getProjection().toScreenLocation(marker.getPosition());
        // The projected point is the marker's anchor, and the tap lands half an icon higher: an
        // anchor at y 800 with a 60 px icon gives y 770.
        float y = point.y - marker.getIcon().getHeight() / 2f;
        View mapView = activity.findViewById(R.id.map_view);
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, point.x, y, 0));
        // A down and an up at the same spot with no time between them count as a tap.
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, point.x, y, 0));
        Car car = (Car) marker.getObject();
        // The tap is done once the car's price has loaded and its plate is on the panel.
        assertTrue(TestServer.waitFor(() -> !StringUtils.isEmpty(car.getStartCharge()) && plate.equals(text(R.id.tv_car_number))));
        return car;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int iconOf(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The server's JSON answer to a request sent as another client would. */
    private static JSONObject post(String path, String json) throws Exception {
        // resolveUrl turns the API path into a URL on the running server, so the request skips the
        // app's own managers and reads what the server holds.
        HttpURLConnection connection = (HttpURLConnection) new URL(NetworkManager.getInstance().resolveUrl(path)).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        // The whole response body is read and parsed as one JSON object.
        return JSON.parseObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The host's camera, except that a picture is a real JPEG (Robolectric's gives empty data). */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Any valid JPEG will do; this one is a 160x120 grey image at quality 90.
            Bitmap picture = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.GRAY);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // Posting delivers the data after takePicture returns, so it only arrives when the
            // main looper next runs.
            new Handler(Looper.getMainLooper()).post(() -> jpeg.onPictureTaken(out.toByteArray(), null)); // later, as a camera does
        }
    }
}
