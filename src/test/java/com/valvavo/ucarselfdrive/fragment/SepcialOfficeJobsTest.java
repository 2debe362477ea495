/*
 * Opens the specials page through MainActivity's switch, against the local TestServer and signed
 * in as user 20001, and checks its rental form. It covers default dates and times, the city choice
 * and the rules for cities without short rent, the node and door-address pickers, the calendar
 * range, the checks on continue, banners and links, and activity rows that may switch the city.
 * Pickers run as separate activities: a test clicks a field, takes the intent MainActivity
 * started, builds that activity itself and clicks a row, and the choice comes back to the page.
 * Dialog city lists go through pickInDialog; pullToRefresh and slide produce the touch gestures.
 */
package com.valvavo.ucarselfdrive.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.applibrary.db.DbManager;
import com.android.applibrary.manager.LocationAndMapManager;
import com.android.applibrary.ui.view.MyCircleSlideButton;
import com.android.applibrary.utils.PreferenceUtils;
import com.qingxiang.jmry.R;
import com.valvavo.ucarselfdrive.TestServer;
import com.valvavo.ucarselfdrive.TestSupport;
import com.valvavo.ucarselfdrive.actitvity.ChooseAddressForPickCarActivity;
import com.valvavo.ucarselfdrive.actitvity.ChoosePartsetActivty;
import com.valvavo.ucarselfdrive.actitvity.LongRentCarChooseActivity;
import com.valvavo.ucarselfdrive.actitvity.MainActivity;
import com.valvavo.ucarselfdrive.actitvity.MonthTimeActivity;
import com.valvavo.ucarselfdrive.actitvity.WebActivity;
import com.valvavo.ucarselfdrive.manager.CallbackRegistry;
import com.valvavo.ucarselfdrive.manager.DataAndMarkerManager;
import com.valvavo.ucarselfdrive.manager.LoginManager;
import com.valvavo.ucarselfdrive.manager.OrderManager;
import com.valvavo.ucarselfdrive.manager.UserDataHelper;
import com.valvavo.ucarselfdrive.settings.SettingsManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The specials page, opened with MainActivity's switch, on the test server data.
 */
@RunWith(RobolectricTestRunner.class)
public class SepcialOfficeJobsTest {
    /**
     * Two-digit month and day with the Chinese units, the form the page's date fields show, so
     * expected dates can be built from today.
     */
    private static final DateTimeFormatter MONTH_DAY = DateTimeFormatter.ofPattern("MM月dd日");
    private TestServer server;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.resetSingletons(SettingsManager.class, DbManager.class, CallbackRegistry.class, LoginManager.class,
                DataAndMarkerManager.class, UserDataHelper.class, LocationAndMapManager.class, OrderManager.class, EventBus.class);
        // Stored before any manager or activity starts, so the first MainActivity start already
        // sees it.
        PreferenceUtils.putBoolean(app, "is_app_lunched", true);
        SettingsManager.init(app);
        LocationAndMapManager.getInstance().init(app);
        server = TestServer.start("/server/data.json");
        server.signIn("20001", "13900000001");
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // the screen is used by touch
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The specials switch swaps the page in; waiting until the pickup city reads 青湖市 means the
        // page has loaded its city from the server.
        main.findViewById(R.id.tb_special_offers).performClick();
        assertTrue(TestServer.waitFor(() -> main.findViewById(R.id.tv_pickcar_city) != null && "青湖市".equals(text(R.id.tv_pickcar_city))));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pageLoadsAndPullRefreshReloads() throws Exception {
        // The default pickup is tomorrow and the return three days later, both at 10:00, giving
        // 3天.
        LocalDate begin = LocalDate.now().plusDays(1);
        assertEquals(begin.format(MONTH_DAY), text(R.id.tv_pickcar_date));
        assertEquals(begin.plusDays(3).format(MONTH_DAY), text(R.id.tv_return_car_date));
        assertEquals("10:00", text(R.id.tv_pickcar_time));
        assertEquals("10:00", text(R.id.tv_return_car_time));
        assertEquals("3天", text(R.id.tv_pickcar_days));
        assertEquals("最多可租30天", text(R.id.tv_most_days));
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.loopswitch)).getChildCount());
        ListView list = (ListView) main.findViewById(R.id.lv_all_activitys);
        // Two fixed rows come before the three activities from the data, so the first activity is
        // at position 2.
        assertEquals(2 + 3, list.getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.iv_no_activity).getVisibility());
        assertEquals("周末特惠", rowText(list, 2, R.id.tv_activity_name));

        pullToRefresh(list);
        // Right after the release, only the two fixed rows remain; the reload then brings the
        // count back to five.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(TestServer.waitFor(() -> list.getAdapter().getCount() == 5));
    }

    /** Pulls the list down past the threshold and lets go: the list empties and loads again. */
    private static void pullToRefresh(ListView list) {
        // All events share time t: a down at y=10, thirteen moves from 40 to 400 in steps of 30,
        // and an up at 400, a pull of 390 pixels.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 400; y += 30) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void cityPickReloadsCityAndReturnCityIsFixed() throws Exception {
        // The return city cannot be chosen separately; it follows the pickup city.
        main.findViewById(R.id.tv_returncar_city).performClick();
        assertEquals("暂不支持跨城还车", ShadowToast.getTextOfLatestToast());

        pickCity("北山市");
        // 北山市 has no short rent, yet its name still replaces the pickup city.
        assertTrue(TestServer.waitFor(() -> "当前城市尚未开通短租业务".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("北山市", text(R.id.tv_pickcar_city));
        // a reload answered while a web page is in front keeps short rent closed for this city
        ActivityManager.RunningTaskInfo web = new ActivityManager.RunningTaskInfo();
        // Fakes a task list with WebActivity on top, so the next reload is answered while a web
        // page counts as in front.
        web.topActivity = new ComponentName(main, WebActivity.class);
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(web));
        ListView list = (ListView) main.findViewById(R.id.lv_all_activitys);
        pullToRefresh(list);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(TestServer.waitFor(() -> list.getAdapter().getCount() == 5));
        main.findViewById(R.id.tv_pickcar_date).performClick();
        assertEquals("您选的城市尚未开短租业务", ShadowToast.getTextOfLatestToast());

        pickCity("南湖市");
        // 南湖市's answer gives a 09:00 pickup time, two days, and no door-pickup slider; the return
        // city follows.
        assertTrue(TestServer.waitFor(() -> "09:00".equals(text(R.id.tv_pickcar_time))));
        assertEquals("南湖市", text(R.id.tv_returncar_city));
        assertEquals("2天", text(R.id.tv_pickcar_days));
        assertEquals(View.GONE, main.findViewById(R.id.slide_pick_button).getVisibility());
    }

    @Test
    public void nodesAndDoorAddressesComeBackFromTheirPickers() throws Exception {
        main.findViewById(R.id.tv_pickcar_node).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The pickup-node picker gets car type 20 and the city's two nodes; row 1 is the station
        // node.
        assertEquals(20, intent.getIntExtra("user_car_type", 0));
        assertEquals(2, ((ArrayList<?>) intent.getSerializableExtra("part_sets")).size());
        clickRow(Robolectric.buildActivity(ChoosePartsetActivty.class, intent).setup().get(), R.id.lv_pick_items, 1);
        assertEquals("青湖火车站网点", text(R.id.tv_pickcar_node));

        main.findViewById(R.id.tv_returncar_node).performClick();
        intent = shadowOf(main).getNextStartedActivity();
        // The return side uses type 21; row 0 is the centre node.
        assertEquals(21, intent.getIntExtra("user_car_type", 0));
        clickRow(Robolectric.buildActivity(ChoosePartsetActivty.class, intent).setup().get(), R.id.lv_pick_items, 0);
        assertEquals("青湖中心网点", text(R.id.tv_returncar_node));

        // Sliding turns pickup into door service: the label changes and the same field opens an
        // address search.
        slide(R.id.slide_pick_button);
        assertEquals("取车地点", text(R.id.tv_pickcar_lable));
        main.findViewById(R.id.tv_pickcar_node).performClick();
        Activity picker = Robolectric.buildActivity(ChooseAddressForPickCarActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) picker.findViewById(R.id.et_pick_search)).setText("火车站");
        ListView results = (ListView) picker.findViewById(R.id.lv_pick_items);
        // Results come from the server, so the test polls until the single match appears.
        assertTrue(TestServer.waitFor(() -> results.getAdapter().getCount() == 1));
        clickRow(picker, R.id.lv_pick_items, 0);
        assertEquals("青湖火车站", text(R.id.tv_pickcar_node));
    }

    @Test
    public void calendarRangeComesBackWithDayCount() throws Exception {
        main.findViewById(R.id.tv_pickcar_date).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        LocalDate begin = LocalDate.now().plusDays(1);
        // The calendar starts tomorrow, passed as an ISO date string.
        assertEquals(begin.toString(), intent.getStringExtra("BEGIN_TIME"));
        Activity calendar = Robolectric.buildActivity(MonthTimeActivity.class, intent).setup().get();
        // 7 weekday names, blanks up to the first day's weekday, then the 4 offered days
        int first = 7 + begin.getDayOfWeek().getValue() % 7;
        AdapterView<?> grid = (AdapterView<?>) calendar.findViewById(R.id.gv_month_days);
        assertEquals(first + 4, grid.getAdapter().getCount());
        // Cells first+1 and first+3 are the second and fourth offered days, begin+1 and begin+3,
        // so the range is 2 days.
        grid.performItemClick(null, first + 1, 0);
        grid.performItemClick(null, first + 3, 0);
        assertTrue(((TextView) calendar.findViewById(R.id.tv_month_range)).getText().toString().endsWith("共2天"));
        ((Spinner) calendar.findViewById(R.id.sp_pick_time)).setSelection(4);
        calendar.findViewById(R.id.btn_month_time_ok).performClick();
        assertEquals(begin.plusDays(1).format(MONTH_DAY), text(R.id.tv_pickcar_date));
        assertEquals(begin.plusDays(3).format(MONTH_DAY), text(R.id.tv_return_car_date));
        assertEquals("12:00", text(R.id.tv_pickcar_time));
        assertEquals("2天", text(R.id.tv_pickcar_days));
    }

    @Test
    public void continueChecksThenListsOfferedCars() throws Exception {
        main.findViewById(R.id.tv_goto_pickcar).performClick();
        // Continue refuses while no pickup node is chosen.
        assertEquals("请选择取车网点", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.tv_pickcar_node).performClick();
        clickRow(Robolectric.buildActivity(ChoosePartsetActivty.class, shadowOf(main).getNextStartedActivity()).setup().get(),
                R.id.lv_pick_items, 0);
        // The return side is switched to door service, so continue next asks for a return address.
        slide(R.id.slide_return_button);
        main.findViewById(R.id.tv_goto_pickcar).performClick();
        assertEquals("请选择上门取车地点", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.tv_returncar_node).performClick();
        Activity picker = Robolectric.buildActivity(ChooseAddressForPickCarActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) picker.findViewById(R.id.et_pick_search)).setText("北山公园");
        assertTrue(TestServer.waitFor(() -> ((ListView) picker.findViewById(R.id.lv_pick_items)).getAdapter().getCount() == 1));
        clickRow(picker, R.id.lv_pick_items, 0);

        main.findViewById(R.id.tv_goto_pickcar).performClick();
        // With both sides set, continue opens the car list, which loads two cars for the chosen
        // city and node.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LongRentCarChooseActivity.class.getName(), intent.getComponent().getClassName());
        Activity cars = Robolectric.buildActivity(LongRentCarChooseActivity.class, intent).setup().get();
        ListView list = (ListView) cars.findViewById(R.id.lv_pick_items);
        assertTrue(TestServer.waitFor(() -> list.getAdapter().getCount() == 2));
        assertEquals("北汽EU260 青A10001", rowText(list, 0, android.R.id.text1));
        assertTrue(((TextView) cars.findViewById(R.id.tv_pick_summary)).getText().toString().startsWith("青湖市 青湖中心网点"));
    }

    @Test
    public void bannersAndLinksOpenWebPages() throws Exception {
        ViewGroup banner = (ViewGroup) main.findViewById(R.id.loopswitch);
        // The first banner opens WebActivity with the banner's page path.
        banner.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("/web/banner_spring.html", intent.getDataString());
        // After three seconds of main-looper time, the same child opens an ACTION_VIEW intent
        // instead, so the banner has moved to its next item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        banner.getChildAt(0).performClick();
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.example.com/summer", intent.getDataString());

        // Each text link opens its own rules page path.
        main.findViewById(R.id.tv_short_rent_weburl).performClick();
        assertEquals("/web/short_rent_rules.html", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.tv_service_door_weburl).performClick();
        assertEquals("/web/door_service.html", shadowOf(main).getNextStartedActivity().getDataString());

        // once the page is gone, banner events no longer reach it
        Fragment page = main.getFragmentManager().findFragmentById(R.id.rl_function_view_contain);
        // commitNow removes the fragment at once, so the EventBus check right after it sees the
        // page unregistered.
        main.getFragmentManager().beginTransaction().remove(page).commitNow();
        assertFalse(EventBus.getDefault().isRegistered(page));
    }

    @Test
    public void activityCityPickChecksItsStatus() throws Exception {
        ListView list = (ListView) main.findViewById(R.id.lv_all_activitys);
        // Rows 2 to 4 are the activities; row 1 is disabled, so tapping it does nothing.
        assertFalse(list.getAdapter().isEnabled(1)); // the page header is no activity
        // 开业特惠 in 南湖市, not started: the switch-city dialog first, then the status toast
        list.performItemClick(null, 3, 0);
        pickInDialog("南湖市");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ios_dialog_positive).performClick();
        assertTrue(TestServer.waitFor(() -> "活动尚未开始，敬请期待".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("青湖市", text(R.id.tv_pickcar_city));
        // the answer's door services set the sliders: 南湖市 offers only the return side
        assertEquals(View.GONE, main.findViewById(R.id.slide_pick_button).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.slide_return_button).getVisibility());
        // the page stays on its own city for later requests
        main.findViewById(R.id.tv_pickcar_date).performClick();
        // The date picker intent carries the operator id of the page's own city, not of the city
        // picked in the dialog.
        assertEquals("11", shadowOf(main).getNextStartedActivity().getStringExtra("city_operator_id"));

        // 周末特惠 runs in 南湖市: the page switches there
        list.performItemClick(null, 2, 0);
        pickInDialog("南湖市");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ios_dialog_positive).performClick();
        assertTrue(TestServer.waitFor(() -> "南湖市".equals(text(R.id.tv_pickcar_city)) && "09:00".equals(text(R.id.tv_pickcar_time))));

        // 春节特惠 in the current city: no dialog, the status answers at once
        list.performItemClick(null, 4, 0);
        pickInDialog("南湖市");
        assertTrue(TestServer.waitFor(() -> "活动已结束".equals(ShadowToast.getTextOfLatestToast())));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String rowText(ListView list, int position, int id) {
        // Builds the row afresh from the adapter, with no view to reuse, so it works for rows not
        // on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static void clickRow(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        // Same click as a user tap: a real row view and the position used as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private void pickCity(String name) {
        main.findViewById(R.id.tv_pickcar_city).performClick();
        pickInDialog(name);
    }

    private static void pickInDialog(String name) {
        // Idling first lets the dialog opened by the click be shown before it is looked up. Items
        // are matched by exact equality, and a missing city fails the test.
        shadowOf(Looper.getMainLooper()).idle();
        ListView cities = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_city_names);
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            if (name.equals(cities.getAdapter().getItem(i))) {
                cities.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no city " + name);
    }

    /** Slides the switch from its checked (node) side to the other end. */
    private void slide(int id) {
        // Goes down 2 pixels inside the right edge at half height, moves to 2 pixels from the left
        // and lifts there; the button must end up unchecked.
        MyCircleSlideButton button = (MyCircleSlideButton) main.findViewById(id);
        long t = SystemClock.uptimeMillis();
        int y = button.getHeight() / 2;
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, button.getWidth() - 2, y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 2, y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 2, y, 0));
        assertFalse(button.getChecked());
    }
}
