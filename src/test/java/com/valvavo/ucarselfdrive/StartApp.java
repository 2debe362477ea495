/*
 * Builds the whole app in one Robolectric run against a StubServer and writes screenshots as PNG
 * files. start seeds the default preferences, runs NetworkManager.init and LoginManager.init,
 * launches MainActivity, and then waits for data each time by idling the main looper through
 * TestServer.waitFor. Every result of those waits is ignored, so a timeout still leads to a
 * screenshot of whatever is showing. save turns the decor view into an ARGB bitmap, paints the
 * markers and redraws the overlays, and write compresses a bitmap to a file.
 */
package com.valvavo.ucarselfdrive;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.utils.StringUtils;
import com.qingxiang.jmry.R;
import com.valvavo.ucarselfdrive.actitvity.MainActivity;
import com.valvavo.ucarselfdrive.actitvity.OrderDetailAndPayActivity;
import com.valvavo.ucarselfdrive.bean.Car;
import com.valvavo.ucarselfdrive.manager.LoginManager;
import com.valvavo.ucarselfdrive.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README), not a test: starts the server stand-in on a data file, signs a
 * user in, launches MainActivity and saves the screen as target/start.png, then taps the first
 * car and saves target/start-car.png. The map stand-in draws nothing, so the car markers' icons
 * are drawn into the PNGs here, where the map shows them. With start.order, once the launcher has
 * loaded the user, the order screen opens on that order and is saved as target/start-order.png.
 * Run: mvn -B -o test -Dtest=StartApp [-Dstart.data=stubs/server/data.json] [-Dstart.user=10002
 * -Dstart.phone=13800000002] [-Dstart.order=S401]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // With port 0 the server picks a free port, and getUrl then reports the address it chose.
        StubServer server = new StubServer(System.getProperty("start.data", "stubs/server/data.json"), 0);
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // The server URL and the sign-in values are committed, which writes them at once, before
        // both init calls read them from the default preferences.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(NetworkManager.KEY_SERVER_URL, server.getUrl())
                .putString(LoginManager.KEY_USER_ID, System.getProperty("start.user", "10002"))
                .putString(LoginManager.KEY_PHONE, System.getProperty("start.phone", "13800000002")).commit();
        NetworkManager.getInstance().init(app);
        LoginManager.getInstance().init(app);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextureMapView mapView = (TextureMapView) activity.findViewById(R.id.map_view);
        AMap map = mapView.getMap();
        // If no marker appears within 10 s, start.png still shows the empty map and the car tap
        // below is skipped.
        TestServer.waitFor(() -> !map.getMarkers().isEmpty());
        save(activity, "target/start.png");

        if (!map.getMarkers().isEmpty()) {
            Marker marker = map.getMarkers().get(0);
            Point point = map.getProjection().toScreenLocation(marker.getPosition());
            // The touch point is raised half the icon's height above the projected position, so it
            // falls inside an icon drawn above its anchor. A down and an up at the same spot make
            // the tap.
            float y = point.y - marker.getIcon().getHeight() / 2f;
            mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, point.x, y, 0));
            mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, point.x, y, 0));
            Car car = (Car) marker.getObject();
            // The panel counts as loaded once the car bean has both a start charge and an address,
            // which the tap's reload fills in.
            TestServer.waitFor(() -> !StringUtils.isEmpty(car.getStartCharge()) && !StringUtils.isEmpty(car.getAddress()));
            save(activity, "target/start-car.png");
        }
        String orderId = System.getProperty("start.order");
        if (!StringUtils.isEmpty(orderId)) {
            // The order screen is opened only after the signed-in user's balance has arrived, so
            // the user data is in place when it loads.
            TestServer.waitFor(() -> !StringUtils.isEmpty(LoginManager.getInstance().getUserInfo().getBalance()));
            Activity order = Robolectric.buildActivity(OrderDetailAndPayActivity.class,
                    new Intent(app, OrderDetailAndPayActivity.class).putExtra("order_id", orderId)).setup().get();
            // A non-empty plate text marks the order as loaded. Only the decor view is drawn for
            // this screen; there is no marker pass here.
            TestServer.waitFor(() -> ((TextView) order.findViewById(R.id.tv_car_plate)).length() > 0);
            View root = order.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            write(bitmap, "target/start-order.png");
        }
        // The server is stopped only after the last screenshot.
        server.stop();
    }

    /**
     * The window drawn, the markers over the map, then the views above the map drawn again.
     */
    private static void save(MainActivity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Drawing the decor view paints the whole window, but the map view paints no markers, so
        // they are drawn onto the same canvas next.
        root.draw(canvas);
        TextureMapView mapView = (TextureMapView) activity.findViewById(R.id.map_view);
        int[] at = new int[2];
        // at receives the map view's offset in the window. It is added to each projected point
        // because projection coordinates are relative to the map view.
        mapView.getLocationInWindow(at);
        for (Marker marker : mapView.getMap().getMarkers()) {
            Point point = mapView.getMap().getProjection().toScreenLocation(marker.getPosition());
            Bitmap icon = marker.getIcon().getBitmap();
            // The anchor fractions place the icon's anchor on the marker position. For example,
            // with anchor (0.5, 1), a 40 by 60 icon, point (100, 200) and offset (0, 50), the top
            // left goes to (80, 190).
            canvas.drawBitmap(icon, at[0] + point.x - marker.getAnchorU() * icon.getWidth(),
                    at[1] + point.y - marker.getAnchorV() * icon.getHeight(), null);
        }
        // The visible children of the main layout other than the map are drawn again over the
        // markers, each moved to its window location, so panels and buttons cover the markers as
        // they do on screen.
        ViewGroup main = (ViewGroup) activity.findViewById(R.id.rl_main_activity);
        for (int i = 0; i < main.getChildCount(); i++) {
            View child = main.getChildAt(i);
            if (child != mapView && child.getVisibility() == View.VISIBLE) {
                child.getLocationInWindow(at);
                // save and restore undo each translation before the next child is drawn.
                canvas.save();
                canvas.translate(at[0], at[1]);
                child.draw(canvas);
                canvas.restore();
            }
        }
        write(bitmap, path);
    }

    private static void write(Bitmap bitmap, String path) throws Exception {
        File file = new File(path);
        // PNG is lossless, so the quality value of 100 has no effect. The target directory must
        // already exist, since FileOutputStream does not create it, and try-with-resources closes
        // the stream before the path is printed.
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + file.getAbsolutePath());
    }
}
