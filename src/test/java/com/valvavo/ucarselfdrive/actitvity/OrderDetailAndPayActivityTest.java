/*
 * Opens OrderDetailAndPayActivity for orders D401 to D405 from the server's data file and checks
 * what it shows and where its buttons lead. setUp resets the managers, starts the server and signs
 * in user 20001, then waits for the 88.8 balance before any screen opens. open() destroys the
 * previous screen before building the next with the "order_id" extra. Screens it starts are caught
 * as intents and built by the test, and its dialogs are looked up among the ones Robolectric saw
 * shown. Asynchronous loads are awaited with TestServer.waitFor polling.
 */
package com.valvavo.ucarselfdrive.actitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.android.applibrary.utils.StringUtils;
import com.qingxiang.jmry.R;
import com.valvavo.ucarselfdrive.TestServer;
import com.valvavo.ucarselfdrive.TestSupport;
import com.valvavo.ucarselfdrive.bean.Order;
import com.valvavo.ucarselfdrive.manager.CallbackRegistry;
import com.valvavo.ucarselfdrive.manager.LoginManager;
import com.valvavo.ucarselfdrive.manager.OrderManager;
import com.valvavo.ucarselfdrive.manager.UserDataHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

/**
 * The order detail and payment screen, started with extra "order_id" against the server
 * stand-in (test data orders D401..D405).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderDetailAndPayActivityTest {
    private Application app;
    private TestServer server;
    /**
     * Kept so that open() and tearDown can destroy the screen before a new one replaces it.
     */
    private ActivityController<OrderDetailAndPayActivity> controller;
    private OrderDetailAndPayActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // These managers keep state between tests, so they are reset before the server starts and
        // anyone signs in.
        TestSupport.resetSingletons(OrderManager.class, LoginManager.class, UserDataHelper.class, CallbackRegistry.class);
        server = TestServer.start("/server/data.json");
        signIn("20001", "13900000001", 88.8);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        server.stop();
    }

    /** Signs in and waits for the account, so the screen reads the real balance. */
    private void signIn(String userId, String phone, final double balance) throws Exception {
        server.signIn(userId, phone);
        UserDataHelper.getInstance(app).refreshUserInfo();
        // Polls until the refreshed balance exactly equals the expected value, so screens opened
        // later read the right account.
        assertTrue(TestServer.waitFor(() -> UserDataHelper.getInstance(app).getBalance() == balance));
    }

    private void open(String orderId) throws Exception {
        if (controller != null) {
            controller.destroy();
        }
        Intent intent = new Intent(app, OrderDetailAndPayActivity.class);
        // A null id opens the screen with no extra, which the last test uses.
        if (orderId != null) {
            intent.putExtra("order_id", orderId);
        }
        controller = Robolectric.buildActivity(OrderDetailAndPayActivity.class, intent).setup();
        activity = controller.get();
        // Only an id leads to a load, so without one there is nothing to wait for.
        if (orderId != null) {
            assertTrue(TestServer.waitFor(() -> text(R.id.tv_car_plate).length() > 0));
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void waitForText(final int id, final String expected) throws Exception {
        // The failure message shows the text as it was when the wait began.
        assertTrue(expected + " != " + text(id), TestServer.waitFor(() -> expected.equals(text(id))));
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search: the root itself is returned when it matches, otherwise the first
        // match in child order, or null.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count, so ones opened and dismissed earlier are skipped.
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    private Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        // Polls because the screen may start an activity only after a server answer; the array
        // carries the intent out of the lambda.
        assertTrue(TestServer.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
        return next[0];
    }

    private static String row(ViewGroup rows, int index, int textId) {
        return ((TextView) rows.getChildAt(index).findViewById(textId)).getText().toString();
    }

    @Test
    public void detailShowsCostsStatusDiscountsAndPackage() throws Exception {
        open("D401");
        assertEquals("浙A40001", text(R.id.tv_car_plate));
        assertEquals("北汽EU260 / 5座", text(R.id.tv_car_type));
        assertEquals(StringUtils.formatTime(1714521600000L), text(R.id.tv_order_start_time));
        assertEquals(StringUtils.formatTime(1714527000000L), text(R.id.tv_order_end_time));
        // 7.50 for distance plus 27.00 for time gives the 34.50 total.
        assertEquals("￥7.50", text(R.id.tv_distance_cost));
        assertEquals("￥27.00", text(R.id.tv_time_cost));
        assertEquals("￥34.50", text(R.id.tv_total_cost));
        // the server took its best discount off
        assertEquals("￥29.50", text(R.id.tv_final_total_cost));
        assertEquals("待支付", text(R.id.tv_detail_order_status));
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.rl_official_discount);
        assertEquals(1, rows.getChildCount());
        assertEquals("周末立减5元", row(rows, 0, R.id.tx_discount_name));
        assertEquals("-5.00", row(rows, 0, R.id.tv_official_discount));

        // D404 is a package order, so the package fields and the extra-charge rows are filled in.
        open("D404");
        assertEquals(StringUtils.formatTime(1714521600000L), text(R.id.tv_offical_order_start_time));
        assertEquals(StringUtils.formatTime(1714608000000L), text(R.id.tv_offical_order_end_time));
        assertEquals("150", text(R.id.tv_offical_order_distance_limted));
        assertEquals("￥99.00", text(R.id.tv_package_fee));
        rows = (ViewGroup) activity.findViewById(R.id.lin_more_package);
        assertEquals(2, rows.getChildCount());
        assertEquals("超时费(超出1小时)", row(rows, 0, R.id.tx_discount_name));
        assertEquals("￥8.00", row(rows, 1, R.id.tv_official_discount));
        assertEquals("￥20.00", text(R.id.tv_out_cost_money));
        assertEquals("￥20.00", text(R.id.tv_all_cost));
    }

    @Test
    public void trackIsDrawnAndMarkersShowTheirTime() throws Exception {
        open("D401");
        TextureMapView mapView = (TextureMapView) activity.findViewById(R.id.map_view);
        final AMap map = mapView.getMap();
        // One polyline for the route, with a marker at each end.
        assertTrue(TestServer.waitFor(() -> map.getPolylines().size() == 1));
        assertEquals(2, map.getMarkers().size());
        Marker end = map.getMarkers().get(1);
        assertEquals(30.29, end.getPosition().latitude, 1e-9);
        double lat = map.getCameraPosition().target.latitude;
        // The camera target lies strictly between 30.27 and 30.29, so the view frames both ends of
        // the route.
        assertTrue(lat > 30.27 && lat < 30.29);

        Point at = map.getProjection().toScreenLocation(end.getPosition());
        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        // A down and an up 50 ms apart on the end marker make a tap, which opens its info window.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
        View info = map.getInfoWindowView();
        Date date = new Date(1714527000000L);
        // The expected date and time come from the same timestamp as the route's end, formatted in
        // the JVM's default zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date), ((TextView) info.findViewById(R.id.tv_data)).getText());
        assertEquals(new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(date), ((TextView) info.findViewById(R.id.tv_time)).getText());

        open("D403");
        final AMap single = ((TextureMapView) activity.findViewById(R.id.map_view)).getMap();
        assertTrue(TestServer.waitFor(() -> single.getMarkers().size() == 1));
        // With a single point there is nothing to frame, so the camera centres on it at zoom 15.
        assertEquals(15f, single.getCameraPosition().zoom, 0f);
        assertEquals(30.27, single.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void pickedCouponIsTakenOffByTheServerAndNoCouponDropsIt() throws Exception {
        open("D401");
        click(R.id.rl_choose_coupone);
        Intent next = nextStarted();
        assertEquals(ActivityCouponActivity.class.getName(), next.getComponent().getClassName());
        ActivityCouponActivity picker = Robolectric.buildActivity(ActivityCouponActivity.class, next).setup().get();
        assertEquals(picker.getString(R.string.choose_coupon_title), picker.getActionBar().getTitle());
        ListView list = find(picker.getWindow().getDecorView(), ListView.class);
        // The picker lists three rows; row 1 is a 10.00 coupon, and 34.50 minus 10.00 gives 24.50.
        assertEquals(3, list.getCount());
        shadowOf(list).performItemClick(1);
        assertTrue(picker.isFinishing());
        waitForText(R.id.tv_final_total_cost, "￥24.50");
        assertEquals("￥-10.00", text(R.id.tv_coupon_choose_info));

        // A second picker is built from the same intent, as if the user opened it again.
        picker = Robolectric.buildActivity(ActivityCouponActivity.class, next).setup().get();
        shadowOf(find(picker.getWindow().getDecorView(), ListView.class)).performItemClick(0);
        // Row 0 removes the coupon, and the total is back to the full 34.50.
        waitForText(R.id.tv_final_total_cost, "￥34.50");
    }

    @Test
    public void pickedDiscountReloadsTheDetail() throws Exception {
        open("D401");
        click(R.id.lin_discount);
        ChooseDiscountDialog dialog = shown(ChooseDiscountDialog.class);
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        // Row 0 is the option that applies no discount.
        assertEquals("不使用优惠", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(1);
        // Row 1 is a 10% off discount: 34.50 × 0.9 = 31.05.
        waitForText(R.id.tv_final_total_cost, "￥31.05");
        assertEquals("新用户九折", text(R.id.tv_discount_choose_info));
        // Picking a row also closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void payingFromTheBalanceSettlesTheOrder() throws Exception {
        open("D401");
        click(R.id.tv_order_pay);
        PayOrRechargeDialog pay = shown(PayOrRechargeDialog.class);
        assertEquals("需支付 29.50元", ((TextView) pay.findViewById(R.id.tv_pay_amount)).getText().toString());
        assertEquals("余额支付（账户余额 88.8元）", ((TextView) pay.findViewById(R.id.tv_pay_balance)).getText().toString());
        assertEquals("确认支付", ((TextView) pay.findViewById(R.id.btn_pay_confirm)).getText().toString());
        pay.findViewById(R.id.btn_pay_confirm).performClick();
        waitForText(R.id.tv_detail_order_status, "已完成");
        assertEquals("已支付", text(R.id.tv_pay_type));
        assertTrue(shown(PaySuccessDialog.class) != null);
        UserDataHelper.getInstance(app).refreshUserInfo();
        // After paying, the server's balance is 88.8 minus 29.50, which is 59.3.
        assertTrue(TestServer.waitFor(() -> UserDataHelper.getInstance(app).getBalance() == 59.3));
    }

    @Test
    public void tooSmallBalanceFailsWithTheServersMessageAndZeroCostPaysAtOnce() throws Exception {
        // User 20002 has only 3.25, which is too little to pay D402.
        signIn("20002", "13900000002", 3.25);
        open("D402");
        click(R.id.tv_order_pay);
        shown(PayOrRechargeDialog.class).findViewById(R.id.btn_pay_confirm).performClick();
        assertTrue(TestServer.waitFor(() -> "账户余额不足，请充值后支付".equals(ShadowToast.getTextOfLatestToast())));
        // Reopening shows that the failed payment left the order pending on the server.
        open("D402");
        assertEquals("待支付", text(R.id.tv_detail_order_status));

        signIn("20001", "13900000001", 88.8);
        open("D403");
        click(R.id.tv_order_pay);
        // D403 costs nothing, so it is settled without showing the payment dialog.
        assertTrue(shown(PayOrRechargeDialog.class) == null);
        waitForText(R.id.tv_detail_order_status, "已完成");
    }

    @Test
    public void shareHandsTheLinkToTheChooser() throws Exception {
        open("D405");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ib_title_right).getVisibility());
        click(R.id.ib_title_right);
        // The decor view is itself a ViewGroup, so find returns the whole window, and the first
        // TextView found in it is the channel that gets clicked.
        ViewGroup channels = find(shown(com.android.applibrary.ui.view.ShareDialog.class).getWindow().getDecorView(), ViewGroup.class);
        find(channels, TextView.class).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("我刚在青湖市完成了一次用车 http://127.0.0.1:"));
        // The link points at the running server's address and carries the order id as shareParams.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/web/share.html?shareType=order&shareParams=D405&type=0&operatorId=11"));
    }

    @Test
    public void callServiceDialsTheStoredOrDefaultNumber() throws Exception {
        app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit().putString("service_phone", "4001234567").commit();
        open("D405");
        click(R.id.tv_call_custom_server);
        assertEquals("tel:4001234567", nextStarted().getDataString());
        app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit().remove("service_phone").commit();
        // Clicking on the same screen after the stored number is removed dials the default, so the
        // preference is read at click time.
        click(R.id.tv_call_custom_server);
        assertEquals("tel:4000000000", nextStarted().getDataString());
    }

    @Test
    public void violationsAndPolicyComeFromTheServer() throws Exception {
        open("D401");
        assertEquals("有违章/事故待处理", text(R.id.tv_order_ill));
        click(R.id.tv_order_ill);
        IllegalDriveListActivity violations = Robolectric.buildActivity(IllegalDriveListActivity.class, nextStarted()).setup().get();
        assertEquals(violations.getString(R.string.illegal_list_title), violations.getActionBar().getTitle());
        final ListView list = (ListView) violations.findViewById(R.id.lv_illegal);
        // The violation list fills in asynchronously from the server.
        assertTrue(TestServer.waitFor(() -> list.getCount() == 1));
        assertTrue(list.getAdapter().getItem(0).toString().contains("闯红灯 罚款200元 扣6分 未处理"));

        click(R.id.iv_risk_protect);
        Intent riskIntent = nextStarted();
        // The risk screen gets the policy id P401 as its extra.
        assertEquals("P401", riskIntent.getStringExtra("RISK_DETAIL_ID"));
        RiskDetailActivity risk = Robolectric.buildActivity(RiskDetailActivity.class, riskIntent).setup().get();
        assertEquals(risk.getString(R.string.risk_detail_title), risk.getActionBar().getTitle());
        // The first TextView under the content view holds the whole policy text.
        final TextView detail = find(risk.getWindow().getDecorView().findViewById(android.R.id.content), TextView.class);
        assertTrue(TestServer.waitFor(() -> detail.getText().toString().startsWith("驾乘意外险\n保单号：P401\n保险公司：青湖保险")));
    }

    @Test
    public void trackPanelTogglesCouponHelpOpensAndClosedOrderClosesTheScreen() throws Exception {
        open("D401");
        click(R.id.rl_track_line);
        assertEquals("收起行驶轨迹", text(R.id.tv_track_line));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_drive_line).getVisibility());
        click(R.id.rl_track_line);
        assertEquals("查看行驶轨迹", text(R.id.tv_track_line));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_drive_line).getVisibility());

        click(R.id.iv_coupon_help);
        assertTrue(shown(CouponHelpDialog.class) != null);

        Order order = new Order();
        order.setOrderID("D401");
        order.setOrderStatus("9");
        OrderManager.getInstance().setCurrentOrder(order);
        // A status change broadcast with status "9" for this order closes the screen.
        OrderManager.getInstance().notifyOrderStatusChanged();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutOrderIdNothingIsLoaded() throws Exception {
        open(null);
        final AMap map = ((TextureMapView) activity.findViewById(R.id.map_view)).getMap();
        // 20 rounds of 50 ms of looper time plus 20 ms of sleep give any stray load time to show
        // up before the checks.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertFalse(activity.isFinishing());
        assertEquals("", text(R.id.tv_car_plate));
        assertTrue(map.getMarkers().isEmpty());
    }
}
