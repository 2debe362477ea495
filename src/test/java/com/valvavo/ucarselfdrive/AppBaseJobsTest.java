/*
 * Checks app pieces that need no server: settings kept in the database and preferences, marker
 * icons drawn from layouts, the car cluster marker, two list adapters, the guide screen, and the
 * error-toast and event helpers. Robolectric keeps static fields from one test to the next, so
 * before each test the singletons involved are cleared and SettingsManager is initialised again on
 * the new application. Some tests clear and re-init a singleton partway through as well, so that a
 * later read must come from storage rather than from the object already in memory.
 */
package com.valvavo.ucarselfdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.android.applibrary.bean.TeacherResouseInfo;
import com.android.applibrary.db.DbConstants;
import com.android.applibrary.db.DbManager;
import com.android.applibrary.manager.StatisticsManager;
import com.android.applibrary.utils.PreferenceUtils;
import com.qingxiang.jmry.R;
import com.valvavo.ucarselfdrive.actitvity.TeacherHelpActivity;
import com.valvavo.ucarselfdrive.adapter.MessageAdapter;
import com.valvavo.ucarselfdrive.adapter.ScoresAdapter;
import com.valvavo.ucarselfdrive.bean.Car;
import com.valvavo.ucarselfdrive.bean.ChargeSite;
import com.valvavo.ucarselfdrive.bean.NodeBean;
import com.valvavo.ucarselfdrive.bean.Order;
import com.valvavo.ucarselfdrive.bean.PartSetMeet;
import com.valvavo.ucarselfdrive.bean.PartSite;
import com.valvavo.ucarselfdrive.bean.ScoresListBean;
import com.valvavo.ucarselfdrive.bean.response.MessageListsData;
import com.valvavo.ucarselfdrive.manager.CallbackRegistry;
import com.valvavo.ucarselfdrive.manager.LoginManager;
import com.valvavo.ucarselfdrive.manager.OrderManager;
import com.valvavo.ucarselfdrive.settings.AppLaunchState;
import com.valvavo.ucarselfdrive.settings.DisplayOptions;
import com.valvavo.ucarselfdrive.settings.SettingsManager;
import com.valvavo.ucarselfdrive.utils.CarClusterMarker;
import com.valvavo.ucarselfdrive.utils.ErrorCodes;
import com.valvavo.ucarselfdrive.utils.EventCodes;
import com.valvavo.ucarselfdrive.utils.EventTracker;
import com.valvavo.ucarselfdrive.utils.MarkerIconFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The first commit's settings, marker icons, adapters, guide screen and error and event helpers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppBaseJobsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The clearing comes before init, so that init builds the settings on this test's
        // application context.
        TestSupport.resetSingletons(SettingsManager.class, DbManager.class, OrderManager.class,
                CallbackRegistry.class, LoginManager.class, StatisticsManager.class);
        SettingsManager.init(app);
    }

    @Test
    public void settingsAreStoredInTheDatabaseAndPreferences() {
        // After init, the settings table already holds a row with all three show flags set to 1.
        Cursor cursor = DbManager.getInstance(app).query(DbConstants.TABLE_SETTINGS);
        assertTrue(cursor.moveToFirst());
        assertEquals(1, cursor.getInt(cursor.getColumnIndex(DbConstants.COLUMN_SHOW_CAR)));
        assertEquals(1, cursor.getInt(cursor.getColumnIndex(DbConstants.COLUMN_SHOW_CHARGE)));
        assertEquals(1, cursor.getInt(cursor.getColumnIndex(DbConstants.COLUMN_SHOW_PART)));
        cursor.close();

        SettingsManager.getInstance().setDisplayOptions(new DisplayOptions(false, true, false));
        // Dropping the instance and running init again makes the options be read back from
        // storage, so seeing false, true, false proves they were stored and not just cached.
        TestSupport.resetSingletons(SettingsManager.class);
        SettingsManager.init(app);
        DisplayOptions read = SettingsManager.getInstance().getDisplayOptions();
        assertFalse(read.isShowCar());
        assertTrue(read.isShowCharge());
        assertFalse(read.isShowPart());

        // resetSettings does not restore the all-ones row: show car and show part become true and
        // show charge becomes false.
        SettingsManager.getInstance().resetSettings();
        read = SettingsManager.getInstance().getDisplayOptions();
        assertTrue(read.isShowCar());
        assertFalse(read.isShowCharge());
        assertTrue(read.isShowPart());

        // The launched flag is written to preferences under is_app_lunched, and it is read back as
        // true after another clear and init.
        AppLaunchState state = new AppLaunchState();
        state.setAppLaunched(true);
        SettingsManager.getInstance().setAppState(state);
        assertTrue(PreferenceUtils.getBoolean(app, "is_app_lunched"));
        TestSupport.resetSingletons(SettingsManager.class);
        SettingsManager.init(app);
        assertTrue(SettingsManager.getInstance().getAppState().isAppLaunched());
    }

    @Test
    public void markerIconsAreDrawnFromTheirLayouts() {
        // Writing the user id and phone before LoginManager.init signs a user in, as
        // TestServer.signIn does. The next five calls only check that each kind of icon comes out
        // as a non-empty bitmap, even with a null car or empty beans.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(LoginManager.KEY_USER_ID, "10001").putString(LoginManager.KEY_PHONE, "13800000001").commit();
        LoginManager.getInstance().init(app);
        assertIcon(MarkerIconFactory.createCarMarker(app, null, false));
        assertIcon(MarkerIconFactory.createChargeMarker(app, new ChargeSite(), true));
        assertIcon(MarkerIconFactory.createFaceToFaceMarker(app, new PartSetMeet(), false));
        assertIcon(MarkerIconFactory.createNodeMarker(app, new NodeBean(), true));
        assertIcon(MarkerIconFactory.createLimitedStationMarker(app, true));

        // The current order books part p1, so drawing p1's marker marks that part booked and gives
        // its number view a positive width.
        Order order = new Order();
        order.setBookedPartId("p1");
        OrderManager.getInstance().setCurrentOrder(order);
        PartSite booked = part("p1", "1");
        assertIcon(MarkerIconFactory.createPartMarker(app, booked, false));
        assertTrue(booked.isHasBooked());
        assertTrue(booked.getPartInfoNumberViewWidth() > 0);

        // Part p2 has canUse 0, so it is not marked booked and its number view width stays 0. p3
        // differs from it only in id and canUse 1, so the differing bitmaps come from the canUse
        // value.
        PartSite disabled = part("p2", "0");
        BitmapDescriptor disabledIcon = MarkerIconFactory.createPartMarker(app, disabled, false);
        BitmapDescriptor usableIcon = MarkerIconFactory.createPartMarker(app, part("p3", "1"), false);
        assertFalse(disabled.isHasBooked());
        assertEquals(0, disabled.getPartInfoNumberViewWidth());
        assertFalse(disabledIcon.getBitmap().sameAs(usableIcon.getBitmap()));

        // The same limited car gets a positive number-view width when drawn with false and 0 when
        // drawn with true, so the width depends on the last argument and not on the car alone.
        Car limited = new Car();
        limited.setIsLimit("1");
        assertIcon(MarkerIconFactory.createCarMarker(app, limited, false));
        assertTrue(limited.getPartInfoNumberViewWidth() > 0);
        MarkerIconFactory.createCarMarker(app, limited, true);
        assertEquals(0, limited.getPartInfoNumberViewWidth());
    }

    @Test
    public void clusterShowsTheCountAtTheMeanPosition() {
        // The map view is measured and laid out at an exact 1080 by 1920, so its projection covers
        // a real screen area when the cluster works out its bounds.
        TextureMapView mapView = new TextureMapView(app, null);
        mapView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, 1080, 1920);
        AMap map = mapView.getMap();
        MarkerOptions first = new MarkerOptions().position(new LatLng(30.0, 120.0)).title("a");
        // The cluster starts with the first marker. Adding the second and updating the icon moves
        // it to the mean position: (30+32)/2 = 31 latitude and (120+122)/2 = 121 longitude.
        CarClusterMarker cluster = new CarClusterMarker(app, first, null, map.getProjection());
        cluster.addMarker(new MarkerOptions().position(new LatLng(32.0, 122.0)).title("b"), null);
        cluster.updateClusterIcon();
        assertEquals(31.0, cluster.getMarkerOptions().getPosition().latitude, 1e-9);
        assertEquals(121.0, cluster.getMarkerOptions().getPosition().longitude, 1e-9);
        TextView count = cluster.createCountView(cluster.getCount()).findViewById(R.id.tv_car_number);
        assertEquals("2", count.getText().toString());
        assertIcon(cluster.getMarkerOptions().getIcon());

        // A count of 120 is shown as 99 with the plus sign visible, so the number shown stops at
        // 99.
        View many = cluster.createCountView(120);
        assertEquals("99", ((TextView) many.findViewById(R.id.tv_car_number)).getText().toString());
        assertEquals(View.VISIBLE, many.findViewById(R.id.tv_plus_symbol).getVisibility());
        // The bounds reach past the first marker's latitude of 30 on both sides, so that marker
        // lies strictly inside them.
        assertTrue(cluster.getBounds().southwest.latitude < 30.0 && cluster.getBounds().northeast.latitude > 30.0);
    }

    @Test
    public void adaptersRenderTheirRows() {
        MessageAdapter messages = new MessageAdapter(app);
        // The fixed time gives a known date text. The expected row text has a two-digit year, no
        // leading zeros on month, day and hour, and a minute padded to two digits. The second
        // message, made now, only adds to the count.
        Calendar time = Calendar.getInstance();
        time.set(2024, Calendar.MARCH, 5, 9, 7);
        messages.addData(Arrays.asList(message("还车提醒", time.getTime()), message("优惠活动", new Date())));
        ListView parent = new ListView(app);
        View row = messages.getView(0, null, parent);
        assertEquals(2, messages.getCount());
        assertEquals("还车提醒", ((TextView) row.findViewById(R.id.tv_message_title)).getText().toString());
        assertEquals("24/3/5 9:07", ((TextView) row.findViewById(R.id.tv_message_date)).getText().toString());

        // Operation 1 puts a plus before the points and operation 0 a minus, so 10 is shown as +10
        // and 5 as -5.
        ArrayList<ScoresListBean> list = new ArrayList<>(Arrays.asList(score("1", "10"), score("0", "5")));
        ScoresAdapter scores = new ScoresAdapter(app, list);
        assertEquals("+10", ((TextView) scores.getView(0, null, parent).findViewById(R.id.tv_item_scores)).getText().toString());
        assertEquals("-5", ((TextView) scores.getView(1, null, parent).findViewById(R.id.tv_item_scores)).getText().toString());
    }

    @Test
    public void guideShowsOnePagePerTapThenReportsTheSeenType() {
        final List<String> completed = new ArrayList<>();
        // The listener collects each type the guide reports as completed.
        CallbackRegistry.getInstance().setTeacherGuideCompleteListener(new CallbackRegistry.TeacherGuideCompleteListener() {
            @Override
            public void onTeacherGuideCompeleted(String type) {
                completed.add(type);
            }
        });
        ArrayList<TeacherResouseInfo> guides = new ArrayList<>();
        // Both pages name the same layout with different sizes, and only the second gets an image
        // button, so the first page is left through btn_yes_know.
        guides.add(new TeacherResouseInfo("guide_first", "guide_map_cars", 40, 300, 600, 200));
        guides.add(new TeacherResouseInfo("guide_second", "guide_map_cars", 40, 600, 600, 200));
        guides.get(1).setButton("guide_map_cars_button", 90, 900, 120, 44); // the last page ends by its image button
        Intent intent = new Intent(app, TeacherHelpActivity.class).putExtra("guide_info", guides);
        // setup takes the activity through create, start and resume, so the first page is on
        // screen before the first tap, and the theme is checked to be translucent.
        TeacherHelpActivity activity = Robolectric.buildActivity(TeacherHelpActivity.class, intent).setup().get();
        assertTrue(activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent}).getBoolean(0, false));

        // Tapping the text button on the first page moves to the second page and does not finish
        // the activity.
        activity.findViewById(R.id.btn_yes_know).performClick();
        assertFalse(activity.isFinishing());
        View yes = activity.findViewById(R.id.iv_yes_image);
        // This tap finishes the screen. The repeated tap after it must not report the guide twice,
        // which the single-entry list at the end confirms.
        yes.performClick();
        yes.performClick(); // a second tap before the screen is gone
        assertTrue(activity.isFinishing());
        // Only the last page's type is saved as seen and passed to the listener; guide_first stays
        // unset.
        assertTrue(PreferenceUtils.getBoolean(app, "guide_second"));
        assertFalse(PreferenceUtils.getBoolean(app, "guide_first"));
        assertEquals(Arrays.asList("guide_second"), completed);
    }

    @Test
    public void errorToastsOnlyForListedTagsAndEventsReachStatistics() {
        // Only listed tags raise a toast: the message tagged -170 shows nothing, while -17 and
        // -17_1 each show their whole text. The main looper is idled after each call so the posted
        // toast exists before it is read.
        ErrorCodes.showErrorMessage(app, "余额不足[-170]");
        assertNull(ShadowToast.getLatestToast());
        ErrorCodes.showErrorMessage(app, "车辆已被预订[-17]");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("车辆已被预订[-17]", ShadowToast.getTextOfLatestToast());
        ErrorCodes.showErrorMessage(app, "车辆不可用[-17_1]");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("车辆不可用[-17_1]", ShadowToast.getTextOfLatestToast());

        // The two calls together record three events in StatisticsManager, in the order listed,
        // with the same code first and last.
        EventTracker.getInstance().trackMapEvent(2);
        EventTracker.getInstance().trackMapEvent(9);
        assertEquals(Arrays.asList(EventCodes.EVENT_0000600, EventCodes.EVENT_0000602, EventCodes.EVENT_0000600),
                StatisticsManager.getInstance().getEvents());
    }

    /**
     * An icon counts as drawn only when its bitmap has both a width and a height above zero.
     */
    private static void assertIcon(BitmapDescriptor icon) {
        assertNotNull(icon);
        assertTrue(icon.getBitmap().getWidth() > 0 && icon.getBitmap().getHeight() > 0);
    }

    /**
     * Every part has 8 spaces with 3 free, so part icons differ only through the id and canUse.
     */
    private static PartSite part(String id, String canUse) {
        PartSite part = new PartSite();
        part.setId(id);
        part.setCanUse(canUse);
        part.setParkingSpaceNum("8");
        part.setParkingSpaceSurplusNum("3");
        return part;
    }

    private static MessageListsData message(String title, Date time) {
        MessageListsData data = new MessageListsData();
        data.setTitle(title);
        data.setContent("内容");
        data.setCreateTime(time);
        return data;
    }

    /**
     * The operation value sets the sign ScoresAdapter shows; the type and time are fixed.
     */
    private static ScoresListBean score(String operation, String points) {
        ScoresListBean bean = new ScoresListBean();
        bean.setType("签到");
        bean.setAddTime("2024-03-05");
        bean.setOperation(operation);
        bean.setPoints(points);
        return bean;
    }
}
