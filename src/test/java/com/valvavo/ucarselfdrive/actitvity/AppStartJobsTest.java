/*
 * Runs MainActivity against a StubServer with a signed-in user and checks what the map and the car
 * panel show for the test data's three cars. setUp clears the singletons, initialises the settings
 * and the location and map manager, then starts the server and signs in; tearDown stops the
 * server. Volley answers on the main looper, so every check on loaded data goes through
 * TestServer.waitFor. Small helpers do the repeated steps: launching and waiting for markers,
 * tapping a car by its plate and waiting for its reload, and taking started intents of one type.
 */
package com.valvavo.ucarselfdrive.actitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.android.applibrary.bean.TeacherResouseInfo;
import com.android.applibrary.db.DbManager;
import com.android.applibrary.manager.LocationAndMapManager;
import com.android.applibrary.utils.PreferenceUtils;
import com.android.applibrary.utils.StringUtils;
import com.qingxiang.jmry.R;
import com.valvavo.ucarselfdrive.TestServer;
import com.valvavo.ucarselfdrive.TestSupport;
import com.valvavo.ucarselfdrive.bean.Car;
import com.valvavo.ucarselfdrive.manager.CallbackRegistry;
import com.valvavo.ucarselfdrive.manager.DataAndMarkerManager;
import com.valvavo.ucarselfdrive.manager.LoginManager;
import com.valvavo.ucarselfdrive.manager.OrderManager;
import com.valvavo.ucarselfdrive.manager.UserDataHelper;
import com.valvavo.ucarselfdrive.settings.DisplayOptions;
import com.valvavo.ucarselfdrive.settings.SettingsManager;
import com.valvavo.ucarselfdrive.utils.ViewClickChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The launch, the car markers and the car panel's pages, from MainActivity on the test data's
 * cars 501-503.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartJobsTest {
    private Application app;
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // ViewClickChecker is cleared too, so click times kept from an earlier test cannot put a
        // first tap here inside its 1000 ms interval and drop it.
        TestSupport.resetSingletons(SettingsManager.class, DbManager.class, OrderManager.class, CallbackRegistry.class,
                LoginManager.class, UserDataHelper.class, DataAndMarkerManager.class, ViewClickChecker.class);
        SettingsManager.init(app);
        LocationAndMapManager.getInstance().init(app);
        server = TestServer.start("/server/data.json");
        server.signIn("20001", "13900000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launchShowsTheCarsOnlyWhileShownAndTheGuideOnce() throws Exception {
        MainActivity first = launch();
        List<String> plates = new ArrayList<>();
        // Each marker's title is its plate, and only the second test car is flagged as an activity
        // car.
        for (Marker marker : map(first).getMarkers()) {
            plates.add(marker.getTitle());
            assertEquals("浙A50002".equals(marker.getTitle()), ((Car) marker.getObject()).isActivityCar());
            assertTrue(marker.getIcon().getWidth() > 0);
        }
        assertTrue(plates.contains("浙A50001") && plates.contains("浙A50002") && plates.contains("浙A50003"));
        // The first launch opens the guide. Both layout names on its first page must resolve,
        // because getIdentifier returns 0 for an unknown name.
        Intent guide = next(first, TeacherHelpActivity.class);
        TeacherResouseInfo page = ((ArrayList<TeacherResouseInfo>) guide.getSerializableExtra("guide_info")).get(0);
        assertTrue(app.getResources().getIdentifier(page.getResIdStr(), "layout", app.getPackageName()) != 0);
        assertTrue(app.getResources().getIdentifier(page.getResButtonBtnIdStr(), "layout", app.getPackageName()) != 0);

        // A second launch within the same test starts no guide.
        assertNull(next(launch(), TeacherHelpActivity.class));

        // With show car turned off, a fresh MainActivity has no markers. The main looper is idled
        // first so the work the launch posted runs before the markers are counted.
        SettingsManager.getInstance().setDisplayOptions(new DisplayOptions(false, true, true));
        MainActivity hidden = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map(hidden).getMarkers().isEmpty());
    }

    @Test
    public void tappingACarShowsItsPanel() throws Exception {
        MainActivity activity = launch();
        Car car = tapCar(activity, "浙A50001");
        assertEquals("浙A50001", text(activity, R.id.tv_car_number));
        assertEquals("北汽EX360 EX360 5座", text(activity, R.id.tv_car_type)); // as reloaded from the server
        assertEquals("240", text(activity, R.id.tv_distance_left_value));
        // iconOf compares the resource id the drawable came from: the first car shows the 90
        // battery icon and the second car the 40 one.
        assertEquals(R.drawable.fragment_car_info_battery_level_icon_90, iconOf(activity, R.id.iv_battery_lever_icon));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bluetooth_icon_show_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_limted_marker).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_car_company_limted).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_not_support_dc_charge).getVisibility());
        assertEquals("青湖市文苑区学院路99号青湖大学东门", text(activity, R.id.tv_car_location));
        assertEquals("青湖市文苑区学院路99号青湖大学东门", car.getAddress());

        // Tapping a second car on the same activity replaces the panel's content: the bluetooth
        // row hides, and the company-limit and no-DC-charge notes appear.
        tapCar(activity, "浙A50002");
        assertEquals(R.drawable.fragment_car_info_battery_level_icon_40, iconOf(activity, R.id.iv_battery_lever_icon));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_bluetooth_icon_show_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_car_company_limted).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_not_support_dc_charge).getVisibility());
        assertEquals("青湖市西溪区创新路200号青湖科技园", text(activity, R.id.tv_car_location));
    }

    @Test
    public void rentTypesChangeThePriceAndTheServerDecidesBooking() throws Exception {
        final MainActivity activity = launch();
        tapCar(activity, "浙A50001");
        // The first car offers day and night rent but not weekend rent, and time rent starts
        // selected with its per-minute price.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_day_rent).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_night_rent).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_weekend_rent).getVisibility());
        assertTrue(activity.findViewById(R.id.ll_time_rent).isSelected());
        assertEquals("0.5元/分钟", text(activity, R.id.tv_time_time_cost));

        // Day rent sets rent type 200 and shows the package price, with the original price struck
        // through by exactly one StrikethroughSpan.
        activity.findViewById(R.id.ll_day_rent).performClick();
        assertEquals(200, DataAndMarkerManager.getInstance().getRentType());
        assertEquals("159元/天", text(activity, R.id.tv_package_current_price));
        Spanned origin = (Spanned) ((TextView) activity.findViewById(R.id.tv_package_orgin_price)).getText();
        assertEquals("199元/天", origin.toString());
        assertEquals(1, origin.getSpans(0, origin.length(), StrikethroughSpan.class).length);

        activity.findViewById(R.id.ll_night_rent).performClick();
        // The disabled book button and the not-open message appear only after a wait, so they come
        // from an asynchronous answer to the night-rent choice.
        assertTrue(TestServer.waitFor(() -> !activity.findViewById(R.id.ll_book_car).isEnabled()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_rent_time_not_open).getVisibility());
        assertEquals("该租车方式当前时段暂未开放", text(activity, R.id.tv_rent_model_not_support_message));

        // Going back to time rent enables booking again and resets the rent type to 0.
        activity.findViewById(R.id.ll_time_rent).performClick();
        assertTrue(TestServer.waitFor(() -> activity.findViewById(R.id.ll_book_car).isEnabled()));
        // Walking up from the message view finds the ancestor that is a direct child of
        // rl_main_activity. That whole overlay, not just the text, must be hidden.
        View overlay = (View) activity.findViewById(R.id.tv_rent_model_not_support_message).getParent();
        while (overlay.getParent() != activity.findViewById(R.id.rl_main_activity)) {
            overlay = (View) overlay.getParent();
        }
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(0, DataAndMarkerManager.getInstance().getRentType());
    }

    @Test
    public void driveRiskRowAndItsIntroShownUntilDismissed() throws Exception {
        MainActivity activity = launch();
        Car car = tapCar(activity, "浙A50001");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_rish_choose_layout).getVisibility());
        assertEquals("驾乘意外险 5元", text(activity, R.id.tv_drive_risk_info));
        // Each tap on the checkbox flips the car's risk flag, from 1 to 0 and back. Choosing night
        // rent then hides the whole risk row.
        activity.findViewById(R.id.cb_drive_risk_choose).performClick();
        assertEquals("1", car.getShouldByRisk());
        activity.findViewById(R.id.cb_drive_risk_choose).performClick();
        assertEquals("0", car.getShouldByRisk());
        activity.findViewById(R.id.ll_night_rent).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_rish_choose_layout).getVisibility());

        // Tapping the first car started the risk intro. Building it from that intent checks its
        // translucent theme and the single-top launch mode from the manifest.
        Intent intro = next(activity, RiskTeacherHelpActivity.class);
        RiskTeacherHelpActivity risk = Robolectric.buildActivity(RiskTeacherHelpActivity.class, intro).setup().get();
        assertTrue(risk.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent}).getBoolean(0, false));
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, app.getPackageManager().getActivityInfo(risk.getComponentName(), 0).launchMode);
        risk.findViewById(R.id.iv_risk_help).performClick();
        // The help icon opens WebActivity on a relative page path that carries operator id 1.
        assertEquals("/web/driveRiskDes.html?operatorId=1", next(risk, WebActivity.class).getDataString());
        risk.findViewById(R.id.btn_risk_know).performClick();
        assertTrue(risk.isFinishing());
        // Reading with a default of true proves that dismissing wrote false, and not that the key
        // was simply absent.
        assertFalse(PreferenceUtils.getBoolean(app, "risk_activity", true));
        assertNull(next(risk, Void.class)); // drops the intents started so far

        // A later launch and tap of the same car no longer starts the intro.
        MainActivity again = launch();
        tapCar(again, "浙A50001");
        assertNull(next(again, RiskTeacherHelpActivity.class));
    }

    @Test
    public void priceDetailOpensThePageOrReloadsAnIncompleteCarAndServiceOpensWhenLoaded() throws Exception {
        MainActivity activity = launch();
        final Car car = tapCar(activity, "浙A50001");
        // With the plate cleared, the car counts as incomplete: the price-detail tap opens no page
        // and instead reloads the car, which fills the plate in again.
        car.setPlateNum(null);
        activity.findViewById(R.id.iv_cost_detail).performClick();
        assertNull(next(activity, WebActivity.class));
        assertTrue(TestServer.waitFor(() -> "浙A50001".equals(car.getPlateNum())));

        // The second tap finds the car complete and opens the page with the plate, version and
        // device number in the query.
        activity.findViewById(R.id.iv_cost_detail).performClick();
        Intent page = next(activity, WebActivity.class);
        assertTrue(page.getDataString().startsWith("/web/carPriceDetail.html?plateNum=浙A50001&version=1.0&deviceNum=D5001"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        assertEquals(View.GONE, web.findViewById(R.id.title_under_line).getVisibility());
        // The web view's last loaded URL points at the server, so fetching it directly shows the
        // page text. toASCIIString percent-encodes the non-ASCII plate so that URL can open it.
        String url = shadowOf((WebView) web.findViewById(R.id.wv_web)).getLastLoadedUrl();
        try (InputStream in = new URL(URI.create(url).toASCIIString()).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("起步价 10元"));
        }

        activity.findViewById(R.id.tv_service_des).performClick();
        Fragment panel = activity.getFragmentManager().findFragmentById(R.id.fl_car_panel);
        // The panel fragment keeps the WebDialog in a private webDialog field, which is read
        // through reflection. The dialog stays hidden while its page loads.
        Field field = panel.getClass().getDeclaredField("webDialog");
        field.setAccessible(true);
        WebDialog dialog = (WebDialog) field.get(panel);
        assertFalse(dialog.isShowing());
        // The WebView is the first child of the dialog's content view.
        WebView webView = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        String serviceUrl = shadowOf(webView).getLastLoadedUrl();
        assertTrue(serviceUrl.contains("/web/serviceDes.html?plateNum=浙A50001"));
        shadowOf(webView).getWebViewClient().onPageFinished(webView, serviceUrl); // the page has loaded
        // Once onPageFinished has run, the dialog shows.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void preAuthorisedCarsShowTheirPanel() throws Exception {
        MainActivity activity = launch();
        tapCar(activity, "浙A50003");
        Spanned unionPay = (Spanned) ((TextView) activity.findViewById(R.id.tv_user_has_pay_pre_author)).getText();
        assertEquals("银联预授权2025-12-31前有效", unionPay.toString());
        // Only part of the third car's pre-authorisation text is coloured: the first
        // ForegroundColorSpan covers exactly the deadline.
        ForegroundColorSpan deadline = unionPay.getSpans(0, unionPay.length(), ForegroundColorSpan.class)[0];
        assertEquals("2025-12-31", unionPay.subSequence(unionPay.getSpanStart(deadline), unionPay.getSpanEnd(deadline)).toString());

        // The second car shows a different pre-authorisation text and its own icon.
        tapCar(activity, "浙A50002");
        assertEquals("您已通过支付宝预授权免押金用车", text(activity, R.id.tv_user_has_pay_pre_author));
        assertEquals(R.drawable.icon_zfbysq, iconOf(activity, R.id.iv_pre_author_icon));
    }

    private static MainActivity launch() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // launch returns only after the first markers appear, and the assert fails the test if
        // none appear within 10 s.
        assertTrue(TestServer.waitFor(() -> !map(activity).getMarkers().isEmpty()));
        return activity;
    }

    private static AMap map(MainActivity activity) {
        return ((TextureMapView) activity.findViewById(R.id.map_view)).getMap();
    }

    /**
     * Taps the car's marker on the map and waits until its panel shows the server's fresh data.
     */
    private static Car tapCar(MainActivity activity, String plate) throws Exception {
        // The plate must be on the map; if several markers share the title, the last one is used.
        Marker marker = null;
        for (Marker item : map(activity).getMarkers()) {
            if (plate.equals(item.getTitle())) {
                marker = item;
            }
        }
        Point point = map(activity).getProjection().toScreenLocation(marker.getPosition());
        // The touch is raised half the icon's height so it lands on the icon drawn above the
        // position, and a down followed by an up makes the tap.
        float y = point.y - marker.getIcon().getHeight() / 2f;
        View mapView = activity.findViewById(R.id.map_view);
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, point.x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, point.x, y, 0));
        final Car car = (Car) marker.getObject();
        // The wait also requires the panel to show this plate, so a second tapCar does not return
        // while the previous car's data is still showing.
        assertTrue(TestServer.waitFor(() -> !StringUtils.isEmpty(car.getStartCharge()) && !StringUtils.isEmpty(car.getAddress())
                && plate.equals(text(activity, R.id.tv_car_number))));
        return car;
    }

    /** The next started activity of the type, the others before it dropped; null if none. */
    private static Intent next(Activity activity, Class<?> type) {
        Intent intent;
        // Each call consumes intents from the shadow's queue, including intents of other types, so
        // a later call sees only intents started after the match.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int iconOf(Activity activity, int id) {
        // Returns the resource id the shadow recorded for the view's current drawable.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
