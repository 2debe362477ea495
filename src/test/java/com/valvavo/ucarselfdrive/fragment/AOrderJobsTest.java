/*
 * Drives MainActivity against a local TestServer loaded from one data file and checks the A-order
 * car panel: price display, coupon and discount repricing, the pay paths, cancelling with terms,
 * and the running-time counter. Each test first calls open(), which signs a user in and builds the
 * activity. The click and text helpers then read from that activity field, so they work only after
 * open(). Server answers arrive off the main thread, so assertions on them poll through
 * TestServer.waitFor instead of reading once. restart() gives a test another fresh start after one
 * pay path has already closed the order.
 */
package com.valvavo.ucarselfdrive.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.android.applibrary.db.DbManager;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.manager.LocationAndMapManager;
import com.qingxiang.jmry.R;
import com.valvavo.ucarselfdrive.TestServer;
import com.valvavo.ucarselfdrive.TestSupport;
import com.valvavo.ucarselfdrive.actitvity.AOrderAutoChargingCancleDialog;
import com.valvavo.ucarselfdrive.actitvity.ActivityCouponActivity;
import com.valvavo.ucarselfdrive.actitvity.MainActivity;
import com.valvavo.ucarselfdrive.actitvity.PayOrRechargeDialog;
import com.valvavo.ucarselfdrive.actitvity.PaySuccessDialog;
import com.valvavo.ucarselfdrive.bean.Coupon;
import com.valvavo.ucarselfdrive.manager.CallbackRegistry;
import com.valvavo.ucarselfdrive.manager.DataAndMarkerManager;
import com.valvavo.ucarselfdrive.manager.LoginManager;
import com.valvavo.ucarselfdrive.manager.OrderManager;
import com.valvavo.ucarselfdrive.manager.UserDataHelper;
import com.valvavo.ucarselfdrive.settings.SettingsManager;
import com.valvavo.ucarselfdrive.utils.ApiConstants;
import com.valvavo.ucarselfdrive.utils.ViewClickChecker;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

/**
 * The A-order in the car panel of MainActivity: user 20003 has A-order A7001 in
 * use (104 before discounts, best discount 10 off: 94 to pay), user 20004 the auto-charging
 * A-order A7002, booked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AOrderJobsTest {
    /**
     * Replaced in every setUp; tearDown stops whichever instance is current, including one started
     * by restart().
     */
    private TestServer server;
    /**
     * Assigned by open(); restart() finishes it, and the next open() replaces it.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Without the reset, these singletons would carry the previous test's login, order and
        // EventBus subscribers into this one, and the panel would show stale state.
        TestSupport.resetSingletons(SettingsManager.class, DbManager.class, OrderManager.class, CallbackRegistry.class,
                LoginManager.class, UserDataHelper.class, DataAndMarkerManager.class, ViewClickChecker.class, EventBus.class);
        SettingsManager.init(RuntimeEnvironment.getApplication());
        LocationAndMapManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Every test starts from the same file data, so the balances and orders asserted below
        // start at known values.
        server = TestServer.start("/server/data.json");
    }

    /** A fresh server (the data as in the file) and app state. */
    private void restart() throws Exception {
        // The old activity is finished and the server stopped before setUp runs again, so money
        // moved by the previous pay path is undone and the same order can be paid a different way.
        activity.finish();
        server.stop();
        setUp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void panelShowsTheOrderAndSlidesShutAndOpen() throws Exception {
        // By default the best discount of 10 is applied, so the panel shows 104 - 10 = 94元 while
        // the coupon row only counts the three coupons.
        open("20003", "13900000003");
        assertEquals("2024-05-01 09:00", text(R.id.tv_a_order_start_time));
        assertEquals("2024-05-02 09:00", text(R.id.tv_a_order_return_time));
        assertEquals("200", text(R.id.tx_car_rent_km));
        assertEquals("A7001", text(R.id.tv_orderId));
        assertEquals("日租套餐", text(R.id.tv_tenancy_name));
        assertEquals("￥120", text(R.id.tv_tenancy_value));
        assertEquals("10元", text(R.id.tv_car_safe_price));
        View row = ((ViewGroup) activity.findViewById(R.id.lin_discount_contant)).getChildAt(0);
        assertEquals("五一特惠", ((TextView) row.findViewById(R.id.tx_discount_name)).getText().toString());
        assertEquals("￥5", ((TextView) row.findViewById(R.id.tv_official_discount)).getText().toString());
        assertEquals("您有3张可用优惠券", text(R.id.tv_coupon_choose_info));
        assertEquals("新用户立减10元", text(R.id.tv_discount_choose_info));
        assertEquals("94元", text(R.id.tv_pay_result));

        View details = activity.findViewById(R.id.ll_a_order_base_info);
        // Tapping the car header collapses the details; idling a second of main-looper time lets
        // the height change finish before it is read. Collapsed, the pay label adds the amount;
        // expanded, it shows only the plain label.
        click(R.id.include_car_info_layout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, details.getLayoutParams().height);
        assertEquals("待支付94元", text(R.id.tv_wait_for_pay));
        click(R.id.include_car_info_layout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(details.getLayoutParams().height > 0);
        assertEquals("待支付", text(R.id.tv_wait_for_pay));
    }

    @Test
    public void couponPickRepricesAndNoCouponRepricesWithout() throws Exception {
        open("20003", "13900000003");
        ListView coupons = coupons();
        assertEquals(4, coupons.getCount()); // "no coupon" and the order's three
        // Reads the order as the app parsed it, checking that coupon fields from the server data
        // survive parsing.
        Coupon first = OrderManager.getInstance().getCurrentOrder().getFixedPrice4TypeA().getCouponList().get(0);
        assertEquals(Arrays.asList("1", "2", "2024-05-01 09:00"), Arrays.asList(first.getStatus(), first.getOperatorLimit(), first.getC15()));
        // Position 0 is the "no coupon" row, so 2 is the order's second coupon. The result is 104
        // - 20 = 84, not 74, so the default discount stops counting once a coupon is picked.
        pick(coupons, 2); // 20 off
        assertTrue(TestServer.waitFor(() -> "84元".equals(text(R.id.tv_pay_result))));
        assertEquals("￥-20", text(R.id.tv_coupon_choose_info));
        assertEquals("84", OrderManager.getInstance().getCurrentOrder().getFixedPrice4TypeA().getResultMoney());

        // coupons() is called again because each call builds a new coupon screen from the latest
        // intent; picking row 0 prices at the full 104 with no discount either.
        pick(coupons(), 0);
        assertTrue(TestServer.waitFor(() -> "104元".equals(text(R.id.tv_pay_result))));
        assertEquals("您有3张可用优惠券", text(R.id.tv_coupon_choose_info));
    }

    @Test
    public void discountPickRepricesAndDropsTheCoupon() throws Exception {
        open("20003", "13900000003");
        pick(coupons(), 2);
        assertTrue(TestServer.waitFor(() -> "84元".equals(text(R.id.tv_pay_result))));
        click(R.id.rl_choose_discount);
        // The discount chooser is a dialog, not an activity, so its list is found in the dialog's
        // window.
        ListView discounts = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals("不使用优惠", discounts.getAdapter().getItem(0));
        pick(discounts, 2); // 会员立减8元, without the coupon: 104 - 8
        assertTrue(TestServer.waitFor(() -> "96元".equals(text(R.id.tv_pay_result))));
        assertEquals("会员立减8元", text(R.id.tv_discount_choose_info));
        // Picking a discount clears the chosen coupon, so the coupon row shows the count again.
        assertEquals("您有3张可用优惠券", text(R.id.tv_coupon_choose_info));
    }

    @Test
    public void payByCompanyOrPersonallyOrByBalanceWhenNothingIsLeft() throws Exception {
        open("20003", "13900000003");
        click(R.id.tv_order_pay_for_a_order);
        // The positive button of the pay-choice dialog has the company pay, so the user's balance
        // stays at 200.00.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ios_dialog_positive).performClick();
        assertTrue(TestServer.waitFor(() -> OrderManager.getInstance().getCurrentOrder() == null));
        assertEquals("200.00", user("20003").getString("balance")); // the company paid

        restart();
        open("20003", "13900000003");
        click(R.id.tv_order_pay_for_a_order);
        // The negative button is paying personally: it opens the pay dialog, and confirming takes
        // 94 from the balance: 200.00 - 94 = 106.00.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ios_dialog_negative).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        ((Button) pay.findViewById(R.id.btn_pay_confirm)).performClick();
        assertTrue(TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PaySuccessDialog));
        assertTrue(TestServer.waitFor(() -> OrderManager.getInstance().getCurrentOrder() == null));
        assertEquals("106.00", user("20003").getString("balance"));

        restart();
        open("20003", "13900000003");
        pick(coupons(), 3); // the free coupon leaves 0 to pay
        assertTrue(TestServer.waitFor(() -> "0元".equals(text(R.id.tv_pay_result))));
        // Counted before paying so the later count can show that a zero amount goes straight to
        // success without a new pay dialog.
        long payDialogs = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PayOrRechargeDialog).count();
        click(R.id.tv_order_pay_for_a_order);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ios_dialog_negative).performClick();
        assertTrue(TestServer.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(payDialogs, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PayOrRechargeDialog).count());
        assertTrue(TestServer.waitFor(() -> OrderManager.getInstance().getCurrentOrder() == null));
        assertEquals("200.00", user("20003").getString("balance"));

        restart();
        open("20003", "13900000003");
        click(R.id.tv_order_pay_for_a_order);
        server.stop(); // the company pay request gets no answer
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ios_dialog_positive).performClick();
        // The dialog shown right after the click is the loading dialog; it must close by itself
        // even though the request gets no answer.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertTrue(TestServer.waitFor(() -> !loading.isShowing()));
    }

    @Test
    public void cancelShowsTheTermsAndCancelsOnTheServer() throws Exception {
        open("20004", "13900000004");
        click(R.id.ll_cancle_order);
        // A loading dialog comes first, so waiting only for any latest dialog would catch the
        // wrong one.
        assertTrue(TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AOrderAutoChargingCancleDialog
                && ShadowDialog.getLatestDialog().isShowing())); // after the loading dialog
        Dialog terms = ShadowDialog.getLatestDialog();
        assertEquals("取消需支付12.5元", ((TextView) terms.findViewById(R.id.tv_a_order_cancle_money)).getText().toString());
        terms.findViewById(R.id.btn_a_order_cancle_sure).performClick();
        assertTrue(TestServer.waitFor(() -> OrderManager.getInstance().getCurrentOrder() == null));
        assertTrue(!terms.isShowing());
        // Balance after the server charges the 12.5 cancel fee shown in the terms.
        assertEquals("37.50", user("20004").getString("balance"));
    }

    @Test
    public void usedTimeOfAnAutoChargingOrderCountsUp() throws Exception {
        open("20004", "13900000004");
        // Elapsed seconds since the order started; the counter must show about this many, within
        // 10 seconds.
        long since = (System.currentTimeMillis() - 1714525200000L) / 1000; // A7002's startTime in the data
        assertTrue(TestServer.waitFor(() -> text(R.id.tv_booked_car_time_count_down).matches("[0-9:]+")
                && Math.abs(seconds(text(R.id.tv_booked_car_time_count_down)) - since) < 10));
        String first = text(R.id.tv_booked_car_time_count_down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After three more seconds, the text must sort after the earlier reading.
        assertTrue(text(R.id.tv_booked_car_time_count_down).compareTo(first) > 0);
    }

    /** "hh:mm:ss" in seconds. */
    private static long seconds(String time) {
        // Each part multiplies the running total by 60 before adding, e.g. "01:02:03" gives (1 *
        // 60 + 2) * 60 + 3 = 3723.
        long seconds = 0;
        for (String part : time.split(":")) {
            seconds = seconds * 60 + Long.parseLong(part);
        }
        return seconds;
    }

    /** The coupon screen the coupon row opens, started as the host would. */
    private ListView coupons() {
        click(R.id.rl_choose_coupone);
        // Robolectric records the started intent without launching it, so the test builds
        // ActivityCouponActivity from that same intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityCouponActivity screen = Robolectric.buildActivity(ActivityCouponActivity.class, intent).setup().get();
        return findList(screen.getWindow().getDecorView());
    }

    private static ListView findList(View view) {
        // Depth-first, in child order; returns the first ListView found, or null if the tree has
        // none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private static void pick(ListView list, int position) {
        // Supplies a row view freshly made by the adapter, with the position also used as the id,
        // so the click listener gets a real row.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Signs the user in, starts MainActivity and waits for the A-order's panel. */
    private void open(String userId, String phone) throws Exception {
        // Sign-in must come before the activity is built so that its start loads this user's
        // order.
        server.signIn(userId, phone);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // First waits for the order manager to hold an A-order, then for the panel to be inflated
        // and show the car plate.
        assertTrue(TestServer.waitFor(() -> OrderManager.getInstance().isCurrentAOrder()));
        assertTrue(TestServer.waitFor(() -> activity.findViewById(R.id.tv_car_number) != null
                && "浙A70001".equals(text(R.id.tv_car_number))));
    }

    private AMap map() {
        return ((TextureMapView) activity.findViewById(R.id.map_view)).getMap();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static JSONObject user(String userId) throws Exception {
        // The phone is built from the id: "20003" gives "1390000" + "0003" = "13900000003", the
        // same as open() signs in with.
        return post(ApiConstants.USER_INFO_URL, "{\"userId\":\"" + userId + "\",\"phone\":\"1390000" + userId.substring(1) + "\"}").getJSONObject("data");
    }

    private static JSONObject post(String path, String json) throws Exception {
        // Talks to the test server directly, without the app's request flow, to read back
        // server-side state such as balances.
        HttpURLConnection connection = (HttpURLConnection) new URL(NetworkManager.getInstance().resolveUrl(path)).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        return JSON.parseObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
