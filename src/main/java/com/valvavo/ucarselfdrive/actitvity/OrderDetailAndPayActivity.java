/*
 * Shows one rental order's trip details and cost breakdown and, while the order is still payable,
 * lets the user pick a discount or coupon and pay it. initViews binds the views and starts the
 * map. initListeners then calls loadOrderDetail, which sends the current discount or coupon choice
 * to the server, stores the reply in orderDetail and hands it to bindOrderDetail, which shows or
 * hides sections by order status and pricing type. Coupon events, discount picks and every payment
 * outcome lead back to loadOrderDetail, so the server recomputes each price. Once the map loads,
 * the trip's track points are fetched and drawn, and a toggle slides the detail panel to reveal
 * them.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.android.applibrary.base.BaseMapActivity;
import com.android.applibrary.bean.ShareConfig;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.manager.StatisticsManager;
import com.android.applibrary.manager.LocationAndMapManager;
import com.android.applibrary.ui.view.ShareDialog;
import com.android.applibrary.utils.ActivityUtils;
import com.android.applibrary.utils.DensityUtils;
import com.android.applibrary.utils.PreferenceUtils;
import com.android.applibrary.utils.ScreenUtils;
import com.android.applibrary.utils.ViewMeasureUtils;
import com.android.applibrary.utils.StringUtils;
import com.android.applibrary.utils.TimeUtils;
import com.android.applibrary.utils.ToastUtils;
import com.qingxiang.jmry.R;
import com.valvavo.ucarselfdrive.bean.Coupon;
import com.valvavo.ucarselfdrive.bean.DisCountBean;
import com.valvavo.ucarselfdrive.bean.Order;
import com.valvavo.ucarselfdrive.bean.OrderDetail;
import com.valvavo.ucarselfdrive.bean.OrderDiscountBean;
import com.valvavo.ucarselfdrive.bean.OverTopChargeMstBean;
import com.valvavo.ucarselfdrive.bean.TripTrackPointDataAndTime;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.OrderDetailRequest;
import com.valvavo.ucarselfdrive.bean.request.OrderTrackPointRequest;
import com.valvavo.ucarselfdrive.bean.response.OrderDetailResponse;
import com.valvavo.ucarselfdrive.bean.response.OrderTrackPointResponse;
import com.valvavo.ucarselfdrive.bean.response.PayInfoResponse;
import com.valvavo.ucarselfdrive.manager.CallbackRegistry;
import com.valvavo.ucarselfdrive.manager.LoginManager;
import com.valvavo.ucarselfdrive.manager.OnOrderStatusChangeListener;
import com.valvavo.ucarselfdrive.manager.OrderManager;
import com.valvavo.ucarselfdrive.manager.PayManager;
import com.valvavo.ucarselfdrive.manager.UserDataHelper;
import com.valvavo.ucarselfdrive.utils.ApiConstants;
import com.valvavo.ucarselfdrive.utils.AppConstants;
import com.valvavo.ucarselfdrive.utils.ErrorCodes;
import com.valvavo.ucarselfdrive.utils.EventTracker;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen that combines the order detail, the payment entry point and the trip track map. mapView,
 * aMap, onMapLoaded and the loading dialog helpers are not declared here, so they come from
 * BaseMapActivity. Almost every field below is a view bound once in initViews; the plain state
 * fields further down carry the selection and panel state between network replies.
 */
public class OrderDetailAndPayActivity extends BaseMapActivity
{
    private RelativeLayout finalCostLayout;
    private RelativeLayout chargeDiscountLayout;
    private RelativeLayout payTypeLayout;
    private RelativeLayout outOfficialPayTypeLayout;
    private LinearLayout firstOrderPartLayout;
    private LinearLayout payTypeViolationLayout;
    private RelativeLayout adjustPriceLayout;
    private RelativeLayout outAdjustPriceLayout;
    private RelativeLayout payedFirstLayout;
    private RelativeLayout outFinalCostLayout;
    private RelativeLayout totalCostFirstLayout;
    private RelativeLayout moveScrollLayout;
    private RelativeLayout trackLineLayout;
    private RelativeLayout finalPayedLayout;
    private LinearLayout discountLayout;
    private LinearLayout outDiscountLayout;
    private LinearLayout driveLineLayout;
    private RelativeLayout bottomViewLayout;
    private LinearLayout orderPayLayout;
    private LinearLayout normalUseCarLayout;
    private RelativeLayout activityUseCarLayout;
    private LinearLayout overDiscountLayout;
    private RelativeLayout chooseDiscountLayout;
    private RelativeLayout chooseCouponLayout;
    private RelativeLayout carStartingPriceLayout;
    private RelativeLayout carSafePriceLayout;
    private RelativeLayout carRiskPriceLayout;
    private RelativeLayout chooseOutCouponLayout;
    private LinearLayout moreOutDiscountLayout;
    private LinearLayout officialDiscountLayout;
    private LinearLayout forPayDiscountLayout;
    private LinearLayout morePackageLayout;
    private LayoutInflater inflater;
    private TextView orderPayText;
    private TextView titleText;
    private TextView callServerText;
    private TextView carPlateText;
    private TextView carTypeText;
    private TextView orderStatusText;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView distanceCostText;
    private TextView distanceText;
    private TextView timeCostText;
    private TextView timeText;
    private TextView totalCostText;
    private TextView finalTotalCostText;
    private TextView finalTotalCostWhenFinishedText;
    private TextView finalTotalCostedText;
    private TextView chooseCouponInfoText;
    private TextView chargeDiscountText;
    private TextView carStartingPriceText;
    private TextView adjustPriceText;
    private TextView outAdjustPriceText;
    private TextView carSafePriceText;
    private TextView trackLineText;
    private TextView packageFeeText;
    private TextView moneyPayedText;
    private TextView allCostText;
    private TextView payTypeText;
    private TextView orderPayTypeText;
    private TextView outOfficialPayTypeText;
    private TextView illegalText;
    private TextView orderTotalTimeText;
    private TextView orderTotalDistanceText;
    private TextView payLabelText;
    private TextView officialStartTimeText;
    private TextView officialDistanceLimitText;
    private TextView officialEndTimeText;
    private TextView riskPriceText;
    private TextView orderDetailTitleText;
    private TextView riskUnitText;
    private TextView outCostMoneyText;
    private TextView discountChooseInfoText;
    private TextView outCouponChooseInfoText;
    private TextView outTotalCostText;
    private TextView outDiscountChooseInfoText;
    private TextView outDiscountLabelText;
    private ImageButton titleRightButton;
    private ScrollView allViewScroll;
    /**
     * Wallet balance read from UserDataHelper on each successful detail reply. It is passed as a
     * string to PayOrRechargeDialog so the dialog can offer balance payment; it stays 0.0 until
     * the first reply arrives.
     */
    private double balance;

    private LinearLayout commonOrderInfoLayout;
    private LinearLayout officeOrderInfoLayout;
    private LinearLayout outOrderDetailLayout;

    /**
     * Latest order detail from the server. It is null until the first successful reply. The coupon
     * failure paths set it back to null so the next reply does not inherit the old coupon list,
     * because loadOrderDetail copies the list only from a non-null previous detail.
     */
    private OrderDetail orderDetail;
    private ImageView hasDiscountImage;
    private ImageView carImage;
    private ImageView couponHelpImage;
    private ImageView riskProtectImage;
    private ImageView outCouponHelpImage;
    private ImageView outHasDiscountImage;

    /**
     * Discount choices for the discount dialog, taken from the first reply that carries any. A
     * synthetic "no discount" entry is put at index 0. While the list is non-empty, later replies
     * never replace it, so the dialog keeps showing the first set of choices.
     */
    private List<OrderDiscountBean> discountList;
    /**
     * Created on the first call to showDiscountDialog and reused after that; getCoupon resets its
     * selection when a coupon replaces a discount.
     */
    private ChooseDiscountDialog discountDialog;
    private CouponHelpDialog couponHelpDialog;
    /**
     * True while the track panel is closed. toggleTrackPanel flips it. The pay success paths read
     * it to decide whether to move the panel at once, and bindOrderDetail reads it to decide
     * whether the first order part may stay visible.
     */
    private boolean trackCollapsed = true;
    /**
     * Guards the one-time measurement of trackPanelHeight in toggleTrackPanel.
     */
    private boolean trackHeightInitialized = false;
    /**
     * Top margin in pixels of the expanded panel. It is measured on the first toggle and grown by
     * 38dp after each successful payment, because the layout below it changes once the order is
     * paid.
     */
    private int trackPanelHeight;
    /**
     * Coupon chosen on the coupon screen and delivered through getCoupon. loadOrderDetail sends
     * either this or selectedDiscount, never both, and clears the one it does not send.
     */
    private Coupon selectedCoupon;
    /**
     * Discount chosen in the dialog or matched from the server's applied index in bindOrderDetail.
     * When it holds the NO_DISCOUNT_INDEX entry, it counts as no discount for requests and for
     * button styling.
     */
    private OrderDiscountBean selectedDiscount;
    //默认不使用优惠券
    private static final String NO_DISCOUNT_INDEX = "-100";
    /**
     * "1" asks the server to pick a discount automatically. It is switched to "0" after the first
     * successful reply, so only the first load of this screen auto-selects; later reloads keep the
     * user's explicit choice.
     */
    private String autoSelect = "1";
    /**
     * Order to show, read from the "order_id" intent extra. When it is null or empty, no detail,
     * track or reload request is ever sent.
     */
    private String orderId;

    @Override
    public int getTitleLayoutId()
    {
        return R.layout.base_title;
    }

    @Override
    public int getContentLayoutId()
    {
        return R.layout.activity_order_detail_and_order_pay;
    }

    /**
     * Binds every view, registers for EventBus coupon events and starts the map. It must run
     * before initListeners, which calls mapView.getMap() and clicks through many of these fields.
     */
    @Override
    public void initViews()
    {
        // The isRegistered check avoids a second registration, which EventBus rejects for the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
        // The extra is read as Serializable and cast to String; when the extra is missing this
        // yields null, which later code treats like an empty id.
        orderId = (String) getIntent().getSerializableExtra("order_id");
        inflater = LayoutInflater.from(this);
        findViewById(R.id.title_under_line).setVisibility(View.GONE);
        orderPayText = (TextView) findViewById(R.id.tv_order_pay);
        titleText = (TextView) findViewById(R.id.tv_title);
        callServerText = (TextView) findViewById(R.id.tv_call_custom_server);
        moveScrollLayout = (RelativeLayout) findViewById(R.id.rl_move_scrollview);
        titleText.setText("行程详情");
        trackLineLayout = (RelativeLayout) findViewById(R.id.rl_track_line);
        trackLineText = (TextView) findViewById(R.id.tv_track_line);
        titleRightButton = (ImageButton) findViewById(R.id.ib_title_right);
        titleRightButton.setImageResource(R.drawable.share_icon);
        bottomViewLayout = (RelativeLayout) findViewById(R.id.rl_bottom_view);
        allViewScroll = (ScrollView) findViewById(R.id.sl_all_view);
        chargeDiscountLayout = (RelativeLayout) findViewById(R.id.rl_charge_discount);
        finalCostLayout = (RelativeLayout) findViewById(R.id.rl_final_cost);
        chargeDiscountText = (TextView) findViewById(R.id.tv_charge_discount);
        illegalText = (TextView) findViewById(R.id.tv_order_ill);
        driveLineLayout = (LinearLayout) findViewById(R.id.ll_drive_line);
        adjustPriceLayout = (RelativeLayout) findViewById(R.id.rl_adjust_price);
        adjustPriceText = (TextView) findViewById(R.id.tv_adjust_price);
        couponHelpImage = (ImageView) findViewById(R.id.iv_coupon_help);
        outCouponHelpImage = (ImageView) findViewById(R.id.iv_out_coupon_help);
        outAdjustPriceLayout = (RelativeLayout) findViewById(R.id.rl_out_adjust_price);
        outAdjustPriceText = (TextView) findViewById(R.id.tv_out_adjust_prive);
        orderDetailTitleText = (TextView) findViewById(R.id.tv_order_detail_title);
        carRiskPriceLayout = (RelativeLayout) findViewById(R.id.rl_car_risk_price);
        riskUnitText = (TextView) findViewById(R.id.tv_risk_unit);
        riskPriceText = (TextView) findViewById(R.id.tv_risk_price);
        riskProtectImage = (ImageView) findViewById(R.id.iv_risk_protect);
        chooseDiscountLayout = (RelativeLayout) findViewById(R.id.rl_choose_discount);
        discountLayout = (LinearLayout) findViewById(R.id.lin_discount);
        discountChooseInfoText = (TextView) findViewById(R.id.tv_discount_choose_info);
        hasDiscountImage = (ImageView) findViewById(R.id.iv_hasdiscount);
        overDiscountLayout = (LinearLayout) findViewById(R.id.lin_over_discount);
        totalCostFirstLayout = (RelativeLayout) findViewById(R.id.rl_total_cost_first);
        payedFirstLayout = (RelativeLayout) findViewById(R.id.rl_payed_first);
        carStartingPriceLayout = (RelativeLayout) findViewById(R.id.rl_car_starting_price);
        carStartingPriceText = (TextView) findViewById(R.id.tv_car_order_starting_price);
        carSafePriceLayout = (RelativeLayout) findViewById(R.id.rl_car_safe_price);
        carSafePriceText = (TextView) findViewById(R.id.tv_car_safe_price);
        carPlateText = (TextView) findViewById(R.id.tv_car_plate);
        carTypeText = (TextView) findViewById(R.id.tv_car_type);
        orderStatusText = (TextView) findViewById(R.id.tv_detail_order_status);
        startTimeText = (TextView) findViewById(R.id.tv_order_start_time);
        endTimeText = (TextView) findViewById(R.id.tv_order_end_time);
        distanceCostText = (TextView) findViewById(R.id.tv_distance_cost);
        distanceText = (TextView) findViewById(R.id.tv_distance);
        timeText = (TextView) findViewById(R.id.tv_time);
        timeCostText = (TextView) findViewById(R.id.tv_time_cost);
        totalCostText = (TextView) findViewById(R.id.tv_total_cost);
        finalTotalCostText = (TextView) findViewById(R.id.tv_final_total_cost);

        chooseCouponLayout = (RelativeLayout) findViewById(R.id.rl_choose_coupone);
        orderPayLayout = (LinearLayout) findViewById(R.id.ll_order_pay);
        chooseCouponInfoText = (TextView) findViewById(R.id.tv_coupon_choose_info);

        normalUseCarLayout = (LinearLayout) findViewById(R.id.lin_nomal_usecar);
        officialDiscountLayout = (LinearLayout) findViewById(R.id.rl_official_discount);

        forPayDiscountLayout = (LinearLayout) findViewById(R.id.lin_for_pay_discount);

        packageFeeText = (TextView) findViewById(R.id.tv_package_fee);

        activityUseCarLayout = (RelativeLayout) findViewById(R.id.rl_activity_usecar);
        morePackageLayout = (LinearLayout) findViewById(R.id.lin_more_package);

        moneyPayedText = (TextView) findViewById(R.id.tv_money_payed);
        allCostText = (TextView) findViewById(R.id.tv_all_cost);
        payTypeText = (TextView) findViewById(R.id.tv_pay_type);
        finalTotalCostWhenFinishedText = (TextView) findViewById(R.id.tv_final_total_cost_when_finished);
        payLabelText = (TextView) findViewById(R.id.tv_pay_lable);

        outFinalCostLayout = (RelativeLayout) findViewById(R.id.rl_out_final_cost);

        commonOrderInfoLayout = (LinearLayout) findViewById(R.id.ll_common_order_info);
        officeOrderInfoLayout = (LinearLayout) findViewById(R.id.ll_office_order_info);
        officialStartTimeText = (TextView) findViewById(R.id.tv_offical_order_start_time);
        officialDistanceLimitText = (TextView) findViewById(R.id.tv_offical_order_distance_limted);
        officialEndTimeText = (TextView) findViewById(R.id.tv_offical_order_end_time);

        orderTotalTimeText = (TextView) findViewById(R.id.tv_order_total_time);
        orderTotalDistanceText = (TextView) findViewById(R.id.tv_order_total_distance);

        carImage = (ImageView) findViewById(R.id.iv_car_image);

        firstOrderPartLayout = (LinearLayout) findViewById(R.id.ll_first_order_part_layout);
        payTypeViolationLayout = (LinearLayout) findViewById(R.id.ll_pay_type_and_violation_info);
        orderPayTypeText = (TextView) findViewById(R.id.tv_order_pay_type);

        outOfficialPayTypeText = (TextView) findViewById(R.id.tv_order_pay_type_out_of_offical);
        payTypeLayout = (RelativeLayout) findViewById(R.id.rl_pay_type);

        outOfficialPayTypeLayout = (RelativeLayout) findViewById(R.id.rl_pay_type_out_of_offical);

        outOrderDetailLayout = (LinearLayout) findViewById(R.id.ll_out_order_detail);
        outTotalCostText = (TextView) findViewById(R.id.tv_out_total_cost);
        outDiscountChooseInfoText = (TextView) findViewById(R.id.tv_out_discount_choose_info);
        outDiscountLabelText = (TextView) findViewById(R.id.tv_out_discount_lable);
        outHasDiscountImage = (ImageView) findViewById(R.id.iv_out_hasdiscount);
        chooseOutCouponLayout = (RelativeLayout) findViewById(R.id.rl_choose_out_coupone);
        outCouponChooseInfoText = (TextView) findViewById(R.id.tv_out_coupon_choose_info);

        outCostMoneyText = (TextView) findViewById(R.id.tv_out_cost_money);
        moreOutDiscountLayout = (LinearLayout) findViewById(R.id.lin_more_out_discount);

        outDiscountLayout = (LinearLayout) findViewById(R.id.lin_out_discount);
        finalPayedLayout = (RelativeLayout) findViewById(R.id.rl_final_payed);
        finalTotalCostedText = (TextView) findViewById(R.id.tv_final_total_costed);
        // mapView is assigned here, which is why the map listeners in initListeners can only be
        // attached after this method has run.
        mapView = (TextureMapView) findViewById(R.id.map_view);
        LocationAndMapManager.getInstance().initMap(mapView.getMap());
        // Registers this activity as the map-loaded listener, which leads to onMapLoaded and from
        // there to the track request.
        LocationAndMapManager.getInstance().setOnMapLoadedListener(mapView.getMap(), this);
    }

    /**
     * Waits until the map has loaded before fetching the track, so markers, the polyline and the
     * camera move all land on a ready map.
     */
    @Override
    public void onMapLoaded()
    {
        super.onMapLoaded();
        if (!StringUtils.isEmpty(orderId))
        {
            requestOrderTrack(orderId);
        }
    }


    /**
     * 请求轨迹点
     */
    private void requestOrderTrack(String orderId)
    {
        // The user info is dereferenced straight away, so this method is only called while a user
        // is logged in.
        UserInfo userInfo = LoginManager.getInstance().getUserInfo();
        OrderTrackPointRequest request = new OrderTrackPointRequest();
        request.setUserId(userInfo.getUserId());
        request.setPhone(userInfo.getPhone());
        request.setVerifyTokenUrl(ApiConstants.VERIFY_TOKEN_URL);
        request.setOrderId(orderId);
        NetworkManager.getInstance().sendRequest(request, ApiConstants.ORDER_TRACK_POINT_URL, OrderTrackPointResponse.class, new ResultCallBack<OrderTrackPointResponse>()
        {
            @Override
            public void onDataReturn(OrderTrackPointResponse result)
            {
                if (NetworkManager.getInstance().isSuccess(result))
                {
                    if (result.getData() != null && !result.getData().isEmpty())
                    {
                        drawTrackOnMap(result);
                    }
                }
            }
        });
    }


    /**
     * 绘制轨迹
     */
    private void drawTrackOnMap(OrderTrackPointResponse response)
    {
        LatLngBounds.Builder latLngBuilder = LatLngBounds.builder();
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // The gradient has two identical stops, so the polyline renders in one solid colour even
        // though useGradient is on.
        int trackStartColor = Color.argb(255, 29, 84, 113);
        int trackEndColor = Color.argb(255, 29, 84, 113);
        colors.add(trackStartColor);
        colors.add(trackEndColor);
        for (int i = 0; i < response.getData().size(); i++)
        {
            LatLng itemLatLng = response.getData().get(i).getLatLng();
            Bitmap bitmap = null;
            // Markers go only on the endpoints. With a single point, index 0 is both first and
            // last; the inner if takes the begin icon, so exactly one marker is added.
            if (i == 0 || i == (response.getData().size() - 1))
            {
                if (i == 0)
                {
                    bitmap = BitmapFactory.decodeResource(this.getApplicationContext().getResources(), R.drawable.track_line_begin);
                }
                else if (i == (response.getData().size() - 1))
                {
                    bitmap = BitmapFactory.decodeResource(this.getApplicationContext().getResources(), R.drawable.track_line_end);
                }
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.icon(bitmapDescriptor);
                // Anchoring at the icon centre puts the marker's middle exactly on the point
                // instead of its bottom edge.
                markerOptions.anchor(0.5f, 0.5f);
                markerOptions.title("");
                markerOptions.setInfoWindowOffset(0, DensityUtils.dp2px(this.getApplicationContext(), 5));
                markerOptions.position(itemLatLng);
                // The point's date and time are attached to the marker so
                // TrackPointInfoWindowAdapter can cast them back when the marker is tapped.
                aMap.addMarker(markerOptions).setObject(response.getData().get(i).getDataAndTime());
            }
            latLngBuilder.include(itemLatLng);
        }
        PolylineOptions polylineOptions = new PolylineOptions();
        // The large z-index draws the track above other map overlays.
        polylineOptions.zIndex(100000000);
        polylineOptions.width(16);
        polylineOptions.useGradient(true);
        polylineOptions.setPoints(response.getLatLngs());
        polylineOptions.colorValues(colors);
        aMap.addPolyline(polylineOptions);
        // The fit area is three quarters of the screen in each direction. On a 1080x1920 screen
        // that is 810x1440 pixels, with a further 150 pixel padding inside it.
        int width = ScreenUtils.getScreenWidth(getApplicationContext()) * 3 / 4;
        int height = ScreenUtils.getScreenHeight(getApplicationContext()) * 3 / 4;
        moveCameraToBounds(latLngBuilder, response, width, height);
    }

    /**
     * 移动镜头显示全部轨迹点, 只有一个点时按固定缩放级别居中
     */
    private void moveCameraToBounds(LatLngBounds.Builder latLngBuilder, OrderTrackPointResponse response, int width, int height)
    {
        if (latLngBuilder != null)
        {
            // Bounds are built before the size check, so the builder must have received at least
            // one point; drawTrackOnMap is only called with non-empty data.
            LatLngBounds latLngBounds = latLngBuilder.build();
            if (response.getData().size() == 1)
            {
                LatLng latLng = response.getData().get(0).getLatLng();
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
            }
            else
            {
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, width, height, 150));
            }
        }
    }


    /**
     * Installs the info window adapter on each tap and then opens the window. onMarkerClick
     * returns true, so the map's own click handling is skipped.
     */
    private void showMarkerInfo(Marker marker)
    {
        aMap.setInfoWindowAdapter(new TrackPointInfoWindowAdapter());
        marker.showInfoWindow();
    }

    /**
     * EventBus handler on the main thread for the coupon picked on ActivityCouponActivity. The
     * NO_COUPON_ID sentinel means the user cleared the coupon: selection is emptied but any
     * discount is kept. A real coupon, or a null event, clears the discount and the dialog's
     * highlight, since discounts and coupons are exclusive. Either way the detail is reloaded so
     * the server prices the new choice.
     */
    @Subscribe(priority = 20, threadMode = ThreadMode.MAIN)
    public void getCoupon(Coupon coupon) throws ParseException
    {
        // Stored before the branch, so a real coupon is already in place when loadOrderDetail
        // reads it.
        selectedCoupon = coupon;
        if (coupon != null && ActivityCouponActivity.NO_COUPON_ID.equals(coupon.getId()))
        {
            selectedCoupon = null;
            loadOrderDetail(orderId);
        }
        else
        {
            selectedDiscount = null;
            if (discountDialog != null)
            {
                discountDialog.resetSelected();
            }
            loadOrderDetail(orderId);
        }
    }

    @Override
    public void initListeners()
    {
        if (!StringUtils.isEmpty(orderId))
        {
            loadOrderDetail(orderId);
            // Asks OrderManager to refresh the shared current order; the status listener set
            // further down reacts to the changes that follow.
            OrderManager.getInstance().refreshCurrentOrder();
        }
        findViewById(R.id.ib_title_left).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        mapView.getMap().setOnMarkerClickListener(new AMap.OnMarkerClickListener()
        {
            @Override
            public boolean onMarkerClick(Marker marker)
            {
                showMarkerInfo(marker);
                // Returning true consumes the click, so only the custom info window opens.
                return true;
            }
        });
        riskProtectImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The risk detail screen opens only when the order carries a policy id.
                if (!StringUtils.isEmpty(orderDetail.getPolicyId()))
                {
                    Intent riskIntent = new Intent(OrderDetailAndPayActivity.this, RiskDetailActivity.class);
                    riskIntent.putExtra(AppConstants.KEY_RISK_DETAIL_ID, orderDetail.getPolicyId());
                    startActivity(riskIntent);
                }
            }
        });

        // Refreshes cached user info, which the share button reads for the operator id and
        // loadOrderDetail reads for the balance.
        UserDataHelper.getInstance(this).refreshUserInfo();

        titleRightButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The dialog is shown before its config is filled in; showShare then loads the
                // share channels and drives the loading dialog through the listener below.
                ShareDialog shareDialog = new ShareDialog(OrderDetailAndPayActivity.this);
                shareDialog.show();
                ShareConfig shareConfig = new ShareConfig();
                shareConfig.setShareType("order");
                shareConfig.setShareParams(orderId);
                shareConfig.setNeedTakeParams(false);
                shareConfig.setType("0");
                // Adds the operator id from the cached user info as an extra query parameter on
                // the shared link.
                shareConfig.setParmsString("&operatorId=" + UserDataHelper.getInstance(OrderDetailAndPayActivity.this).getUserInfo().getOperatorId());
                shareConfig.setSharerUrl(ApiConstants.SHARE_URL);
                UserDataHelper.getInstance(OrderDetailAndPayActivity.this).showShare(OrderDetailAndPayActivity.this, shareDialog,
                        shareConfig, new UserDataHelper.OnGetShareConfigListner()
                        {
                            @Override
                            public void onShareChanleChoosed()
                            {
                                showLoadingDialog("");
                            }

                            @Override
                            public void onGetShareConfigSucess()
                            {
                                dismissLoadingDialog();
                            }

                            @Override
                            public void onGetShareConfigFaild()
                            {
                                dismissLoadingDialog();
                            }
                        });
            }
        });
        orderPayText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Taps before the first detail reply do nothing.
                if (orderDetail != null)
                {
                    // A final cost that parses to zero skips the pay dialog and settles straight
                    // through payByBalance. For example "0.00" becomes 0.0 and takes this branch,
                    // while "12.50" opens the dialog. A non-numeric string would make
                    // Double.valueOf throw.
                    if (!StringUtils.isEmpty(orderDetail.getFinalCost()) && Double.valueOf(orderDetail.getFinalCost()) == 0)
                    {
                        payByBalance();
                    }
                    else
                    {
                        // The dialog receives the amount due and the cached balance as strings and
                        // runs the payment itself; this activity only reacts through the two
                        // listeners set below.
                        PayOrRechargeDialog payOrRechargeDialog = new PayOrRechargeDialog(OrderDetailAndPayActivity.this, orderId, AppConstants.PAY_TYPE_PAY, orderDetail.getFinalCost(), String.valueOf(balance));
                        payOrRechargeDialog.setConfirmText(R.string.insure_pay_str);
                        payOrRechargeDialog.setOnGetPayWayListener(new PayOrRechargeDialog.OnGetPayWayListener()
                        {
                            @Override
                            public void onStartGetPay()
                            {
                                showLoadingDialog("");
                            }

                            @Override
                            public void onGetPaySucessed(boolean success)
                            {
                                dismissLoadingDialog();
                            }
                        });
                        payOrRechargeDialog.setOrderPayListener(new PayOrRechargeDialog.OrderPayListener()
                        {
                            @Override
                            public void onOrderStartPay()
                            {
                                showLoadingDialog("");
                            }

                            @Override
                            public void onOrderPaySucess(int payWay)
                            {
                                // After payment the panel needs 38dp more room. The new height is
                                // applied at once only while the panel is open; when it is closed,
                                // the stored value is used on the next expand.
                                trackPanelHeight = trackPanelHeight + DensityUtils.dp2px(OrderDetailAndPayActivity.this, 38);
                                if (!trackCollapsed)
                                {
                                    ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) moveScrollLayout.getLayoutParams();
                                    setViewMargins(moveScrollLayout, margin.leftMargin, trackPanelHeight, margin.rightMargin, margin.bottomMargin);
                                }
                                // Records the payment method chosen in the dialog as a tracking
                                // event.
                                EventTracker.getInstance().trackMapEvent(payWay);

                                dismissLoadingDialog();
                                // Tells any screen registered in CallbackRegistry that the order
                                // is paid, then reloads this detail so it switches to the paid
                                // layout.
                                if (CallbackRegistry.getInstance().getOrderPayListener() != null)
                                {
                                    CallbackRegistry.getInstance().getOrderPayListener().onOrderPaySucess();
                                }
                                if (!StringUtils.isEmpty(orderId))
                                {
                                    loadOrderDetail(orderId);
                                }
                                showPaySuccessDialog();
                                ToastUtils.show(OrderDetailAndPayActivity.this, getResources().getText(R.string.pay_sucess_str));
                                // The order update listener is optional and is only called when
                                // some other screen has set it.
                                if (OrderManager.getInstance().getOnOrderUpdateListener() != null)
                                {
                                    OrderManager.getInstance().getOnOrderUpdateListener().onOrderUpdate();
                                }
                            }

                            @Override
                            public void onOrderPayFaild(String errorCode, String message)
                            {
                                // Code "1" only shows the message. Code "2" also drops the coupon
                                // and the cached detail before reloading, so the coupon list is
                                // rebuilt from fresh data. Code "3" reloads with the current
                                // selections. Any other code only closes the loading dialog.
                                if ("1".equals(errorCode))
                                {
                                    ToastUtils.show(OrderDetailAndPayActivity.this, message);
                                }
                                else if ("2".equals(errorCode))
                                {
                                    ToastUtils.show(OrderDetailAndPayActivity.this, message);
                                    if (!StringUtils.isEmpty(orderId))
                                    {
                                        selectedCoupon = null;
                                        orderDetail = null;
                                        loadOrderDetail(orderId);
                                    }
                                }
                                else if ("3".equals(errorCode))
                                {
                                    reloadOrderDetail();
                                }
                                dismissLoadingDialog();
                            }

                            @Override
                            public void onPayDataGetSucess()
                            {
                                dismissLoadingDialog();
                            }

                            @Override
                            public void onGetpayOrderSucess()
                            {

                            }
                        });
                    }
                }
            }
        });
        callServerText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A service number saved in preferences takes priority; the built-in constant is
                // only the fallback when none is stored.
                String phoneNum = PreferenceUtils.getString(OrderDetailAndPayActivity.this, "service_phone");
                if (TextUtils.isEmpty(phoneNum))
                {
                    phoneNum = AppConstants.SERVICE_PHONE;
                }
                UserDataHelper.getInstance(OrderDetailAndPayActivity.this).callPhone(OrderDetailAndPayActivity.this, phoneNum);
            }
        });
        chooseCouponLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The picker opens only when the detail holds at least one coupon. The picked
                // coupon comes back through the EventBus handler getCoupon, not through an
                // activity result.
                if (orderDetail != null && orderDetail.getList() != null && !orderDetail.getList().isEmpty())
                {
                    Intent couponIntent = new Intent(getApplicationContext(), ActivityCouponActivity.class);
                    couponIntent.putExtra("coupons", orderDetail.getList());
                    startActivity(couponIntent);
                }
            }
        });
        // Same coupon picker as above, reached from the coupon row of the package layout.
        chooseOutCouponLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (orderDetail != null && orderDetail.getList() != null && !orderDetail.getList().isEmpty())
                {
                    Intent couponIntent = new Intent(getApplicationContext(), ActivityCouponActivity.class);
                    couponIntent.putExtra("coupons", orderDetail.getList());
                    startActivity(couponIntent);
                }
            }
        });
        discountLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Type 0 writes the picked name into the label of the normal layout.
                showDiscountDialog(0);
            }
        });
        outDiscountLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Type 1 writes the picked name into the label of the package layout.
                showDiscountDialog(1);
            }
        });
        illegalText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent illegalIntent = new Intent(OrderDetailAndPayActivity.this, IllegalDriveListActivity.class);
                startActivity(illegalIntent);
            }
        });
        trackLineLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                toggleTrackPanel();
            }
        });
        couponHelpImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both help icons share one dialog instance, created on first tap. The isShowing
                // check stops a second show while it is already open.
                if (couponHelpDialog == null)
                {
                    couponHelpDialog = new CouponHelpDialog(OrderDetailAndPayActivity.this);
                }
                if (!couponHelpDialog.isShowing())
                {
                    couponHelpDialog.show();
                }
            }
        });
        outCouponHelpImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (couponHelpDialog == null)
                {
                    couponHelpDialog = new CouponHelpDialog(OrderDetailAndPayActivity.this);
                }
                if (!couponHelpDialog.isShowing())
                {
                    couponHelpDialog.show();
                }
            }
        });
        // Closes this screen when the shared current order reaches status "9" and its id matches
        // this screen's order. The listener removes itself before finish so no later status change
        // reaches a finishing activity. Other statuses, other orders, or a missing current order
        // are ignored.
        OrderManager.getInstance().setOnOrderStatusChangeListener(new OnOrderStatusChangeListener()
        {
            @Override
            public void onOrderChanged(String orderStatus)
            {
                Order order = OrderManager.getInstance().getCurrentOrder();
                if (!ActivityUtils.isActivityFinished(OrderDetailAndPayActivity.this) && order != null)
                {
                    if (!StringUtils.isEmpty(orderId) && "9".equals(orderStatus))
                    {
                        if (order.getOrderID().equals(orderId))
                        {
                            OrderManager.getInstance().setOnOrderStatusChangeListener(null);
                            finish();
                        }
                    }
                }
            }
        });
    }

    /**
     * Opens the discount picker only when discountList has entries. Picking an item records it as
     * selectedDiscount, shows its name in the label chosen by type, and reloads the detail so the
     * server applies it. Choosing the "no discount" entry reloads without a discount index.
     */
    private void showDiscountDialog(final int type)
    {
        if (discountList != null && discountList.size() > 0)
        {
            if (discountDialog == null)
            {
                discountDialog = new ChooseDiscountDialog(this, selectedDiscount, discountList, new ChooseDiscountDialog.DiscountPickListener()
                {
                    @Override
                    public void onChoose(OrderDiscountBean discountBean)
                    {
                        selectedDiscount = discountBean;
                        if (type == 0)
                        {
                            // The label is updated before the reload so the choice shows at once;
                            // bindOrderDetail overwrites it again from the server's applied index.
                            discountChooseInfoText.setText(selectedDiscount.getName());
                        }
                        else
                        {
                            outDiscountChooseInfoText.setText(selectedDiscount.getName());
                        }
                        discountDialog.dismiss();
                        if (!StringUtils.isEmpty(orderId))
                        {
                            loadOrderDetail(orderId);
                        }
                    }
                });
            }
            discountDialog.show();
        }
    }

    /**
     * Slides the detail panel down to reveal the map track, or back up to hide it, by animating
     * the panel's top margin over one second. While the panel is lowered, the scroll view's touch
     * listener consumes every event so the content cannot scroll under the map; collapsing returns
     * false again to restore scrolling. The state is flipped before the animation starts, so a
     * second tap mid-animation starts the reverse from the full start value.
     */
    private void toggleTrackPanel()
    {
        ValueAnimator animator = null;
        if (!trackHeightInitialized)
        {
            // Measured only once. For example, a 1920 pixel display, a 200 pixel bottom view, a
            // panel top at 400 and 245dp at density 3 (735 pixels) give 1920 - 200 - 400 - 735 =
            // 585 pixels.
            trackHeightInitialized = true;
            //screen height minus bottom view height, panel top and a fixed offset
            trackPanelHeight = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() - ViewMeasureUtils.getViewHeight(this, bottomViewLayout)
                    - (int) moveScrollLayout.getY() - DensityUtils.dp2px(this, 245);
        }
        if (trackCollapsed)
        {
            // Expanding animates from the 10dp resting margin to the measured height.
            animator = ValueAnimator.ofInt(DensityUtils.dp2px(this, 10), trackPanelHeight);
            trackLineText.setText("收起行驶轨迹");
            driveLineLayout.setVisibility(View.VISIBLE);
            officeOrderInfoLayout.setVisibility(View.GONE);
            // The first order part is only toggled here for pricing type "0"; bindOrderDetail
            // keeps it visible for other types whatever the panel state.
            if (orderDetail != null && "0".equals(orderDetail.getOrderFixedPriceType()))
            {
                firstOrderPartLayout.setVisibility(View.VISIBLE);
            }
            allViewScroll.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    return true;
                }
            });
        }
        else
        {
            // Collapsing animates back to the same 10dp resting margin.
            animator = ValueAnimator.ofInt(trackPanelHeight, DensityUtils.dp2px(this, 10));
            trackLineText.setText("查看行驶轨迹");
            driveLineLayout.setVisibility(View.GONE);
            officeOrderInfoLayout.setVisibility(View.VISIBLE);
            if (orderDetail != null && "0".equals(orderDetail.getOrderFixedPriceType()))
            {
                firstOrderPartLayout.setVisibility(View.GONE);
            }
            allViewScroll.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    return false;
                }
            });
        }
        trackCollapsed = !trackCollapsed;

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                // Each frame's value is the new top margin in pixels.
                Integer value = (Integer) animation.getAnimatedValue();
                //使用属性动画
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) moveScrollLayout.getLayoutParams();
                setViewMargins(moveScrollLayout, margin.leftMargin, value, margin.rightMargin, margin.bottomMargin);
                // Scrolling to the top on each frame keeps the panel's header in view while the
                // margin changes.
                allViewScroll.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(1000);
        animator.start();
    }

    /**
     * Sets all four margins of a view and requests a new layout so they take effect. It does
     * nothing when the view's layout params carry no margins. Callers pass the current left, right
     * and bottom values so only the top changes.
     */
    public static void setViewMargins(View view, int left, int top, int right, int bottom)
    {
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams))
        {
            return;
        }
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        p.setMargins(left, top, right, bottom);
        view.requestLayout();
    }

    /**
     * Fetches the order detail priced with the current selection and binds it. A real discount
     * wins over a coupon: it is sent and selectedCoupon is cleared. Otherwise a coupon is sent and
     * selectedDiscount is cleared. For example, with the "no discount" entry selected and a coupon
     * chosen, the coupon is sent and the discount becomes null. The reply replaces orderDetail,
     * updates the shared current order, builds discountList once, and calls bindOrderDetail.
     */
    public void loadOrderDetail(String orderId)
    {
        OrderDetailRequest orderRequest = new OrderDetailRequest();
        // Requires a logged-in user, since the user info is used without a null check.
        UserInfo userInfo = LoginManager.getInstance().getUserInfo();
        orderRequest.setPhone(userInfo.getPhone());
        orderRequest.setUserId(userInfo.getUserId());
        orderRequest.setOrderID(orderId);
        if (selectedDiscount != null && !NO_DISCOUNT_INDEX.equals(selectedDiscount.getIndex()))
        {
            orderRequest.setOrderDiscountIndex(selectedDiscount.getIndex());
            selectedCoupon = null;
        }
        if (selectedCoupon != null)
        {
            orderRequest.setCouponId(selectedCoupon.getId());
            selectedDiscount = null;
        }
        orderRequest.setAutoSelect(autoSelect);
        // The loading dialog is closed in onDataReturn; bindOrderDetail opens and closes its own
        // dialog afterwards.
        showLoadingDialog("");
        NetworkManager.getInstance().sendRequest(orderRequest, ApiConstants.ORDER_DETAIL_URL, OrderDetailResponse.class,
                new ResultCallBack<OrderDetailResponse>()
                {
                    @Override
                    public void onDataReturn(OrderDetailResponse result)
                    {
                        dismissLoadingDialog();
                        if (NetworkManager.getInstance().isSuccess(result))
                        {
                            if (result.getData() != null)
                            {
                                // Only a successful reply with data turns off auto-select, so a
                                // failed first load will auto-select again on retry.
                                autoSelect = "0";
                                balance = UserDataHelper.getInstance(OrderDetailAndPayActivity.this).getBalance();
                                if (orderDetail != null)
                                {
                                    // The coupon list is carried over from the previous detail
                                    // into the new one, so the coupon picker keeps the list from
                                    // the first reply. The failure paths null orderDetail to force
                                    // a fresh list.
                                    result.getData().setList(orderDetail.getList());
                                }
                                orderDetail = result.getData();

                                // When this order is the shared current order, its status is
                                // copied into it. Status "6" also marks that no order is running
                                // and clears the current order.
                                if (OrderManager.getInstance().getCurrentOrder() != null && !StringUtils.isEmpty(OrderManager.getInstance().getCurrentOrder().getOrderID()) && !StringUtils.isEmpty(orderDetail.getId())
                                        && OrderManager.getInstance().getCurrentOrder().getOrderID().equals(orderDetail.getId()))
                                {
                                    OrderManager.getInstance().getCurrentOrder().setOrderStatus(String.valueOf(orderDetail.getStatus()));
                                    if ("6".equals(String.valueOf(orderDetail.getStatus())))
                                    {
                                        OrderManager.getInstance().setHasRunningOrder(false);
                                        OrderManager.getInstance().clearCurrentOrder();
                                    }
                                }

                                // The list is built only while empty, so the "no discount" entry
                                // is added once and repeat reloads do not duplicate it.
                                if (discountList == null || discountList.size() <= 0)
                                {
                                    discountList = orderDetail.getOrderDiscountList();
                                    if (discountList != null && discountList.size() > 0)
                                    {
                                        OrderDiscountBean noUseDiscount = new OrderDiscountBean();
                                        noUseDiscount.setIndex(NO_DISCOUNT_INDEX);
                                        noUseDiscount.setName("不使用优惠");
                                        discountList.add(0, noUseDiscount);
                                    }
                                }
                                // result.getData() is the same object just stored in orderDetail,
                                // so bindOrderDetail's parameter and the field refer to one detail
                                // here.
                                bindOrderDetail(result.getData(), selectedCoupon);
                            }
                        }
                    }
                });
    }

    /**
     * 设置数据绑定
     */
    private void bindOrderDetail(OrderDetail orderDetail, Coupon coupon)
    {
        showLoadingDialog("");
        // The track toggle is shown for statuses 6, 5, 13 and 9; it is never hidden again here.
        if ("6".equals(String.valueOf(orderDetail.getStatus())) || "5".equals(String.valueOf(orderDetail.getStatus())) ||
                "13".equals(String.valueOf(orderDetail.getStatus())) || "9".equals(String.valueOf(orderDetail.getStatus())))
        {
            trackLineLayout.setVisibility(View.VISIBLE);
        }
        illegalText.setVisibility(View.VISIBLE);
        // Pending violations take priority over handled ones; with neither, the label is hidden.
        if (orderDetail.hasNotHandleViolation())
        {
            illegalText.setText("有违章/事故待处理");
        }
        else if (orderDetail.hasViolationHandleFinished())
        {
            illegalText.setText("有违章/事故已处理");
        }
        else
        {
            illegalText.setVisibility(View.GONE);
        }
        carPlateText.setText(orderDetail.getPlateNum());
        // Both use-time fields are parsed with Long.valueOf, so they must be numeric strings;
        // empty or non-numeric values throw.
        startTimeText.setText(StringUtils.formatTime(Long.valueOf(orderDetail.getStartUseTime())));
        endTimeText.setText(StringUtils.formatTime(Long.valueOf(orderDetail.getEndUseTime())));
        if (!StringUtils.isEmpty(orderDetail.getCarTypeImg()))
        {
            NetworkManager.getInstance().loadImage(orderDetail.getCarTypeImg(), carImage, R.drawable.icon_ev_car, R.drawable.icon_ev_car, com.android.volley.toolbox.ImageSizeMode.ORIGINAL);
        }
        // The car label appears only when brand and type name are both present; otherwise the
        // layout's default text stays.
        if (!StringUtils.isEmpty(orderDetail.getCarBrands()) && !StringUtils.isEmpty(orderDetail.getCarTypeName()))
        {
            carTypeText.setText(orderDetail.getCarBrands() + orderDetail.getCarTypeName() + " / "
                    + orderDetail.getCarSeatNum() + "座");
        }
        orderStatusText.setText(OrderManager.getInstance().getOrderStatusText(this, String.valueOf(orderDetail.getStatus())));

        if (!StringUtils.isEmpty(orderDetail.getRiskOfDrivingPrice()))
        {
            if (!StringUtils.isEmpty(orderDetail.getRiskOfDrivingCharge()))
            {
                carRiskPriceLayout.setVisibility(View.VISIBLE);
                // The risk row needs both a price and a charge; if either is missing, the whole
                // row is hidden.
                riskUnitText.setText(String.format(getResources().getString(R.string.risk_drive_price), orderDetail.getRiskOfDrivingCharge()));
                riskPriceText.setText("￥" + orderDetail.getRiskOfDrivingPrice());
            }
            else
            {
                carRiskPriceLayout.setVisibility(View.GONE);
            }
        }
        else
        {
            carRiskPriceLayout.setVisibility(View.GONE);
        }

        // A safety price of exactly "0" hides the row just like an empty one; a value such as
        // "0.00" would still show it.
        if (!StringUtils.isEmpty(orderDetail.getSafePrice()) && !"0".equals(orderDetail.getSafePrice()))
        {
            carSafePriceLayout.setVisibility(View.VISIBLE);
            carSafePriceText.setText("￥" + orderDetail.getSafePrice());
        }
        else
        {
            carSafePriceLayout.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(orderDetail.getKilometre()))
        {
            String distanceShow = String.format(getString(R.string.drive_distance), orderDetail.getKilometre());
            Spannable spannable = new SpannableString(distanceShow);
            // The first three characters of the formatted distance get the darker colour and the
            // rest the lighter one. The split is fixed at three characters, so it depends on the
            // wording of the drive_distance resource.
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_646464)), 0, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_9897aa)), 3, String.format(getString(R.string.drive_distance), orderDetail.getKilometre()).length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            distanceText.setText(spannable);
            orderTotalDistanceText.setText(String.format(getString(R.string.drive_using_car_distance), orderDetail.getKilometre()));
        }
        else
        {
            // A missing distance is shown as "0.00" with the same two-colour styling.
            String distanceShow = String.format(getString(R.string.drive_distance), "0.00");
            Spannable spannable = new SpannableString(distanceShow);
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_646464)), 0, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_9897aa)), 3, String.format(getString(R.string.drive_distance), "0.00").length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            distanceText.setText(spannable);
            orderTotalDistanceText.setText(String.format(getString(R.string.drive_using_car_distance), "0.00"));
        }
        // Total time is in milliseconds and is cut to whole seconds before formatting; for example
        // 125999 becomes "125".
        orderTotalTimeText.setText(TimeUtils.formatDuration(String.valueOf(orderDetail.getTotalTime() / 1000)));

        List<DisCountBean> disCountList = orderDetail.getDisCountMap();
        if (disCountList != null && disCountList.size() > 0)
        {
            officialDiscountLayout.setVisibility(View.VISIBLE);
            // The rows are rebuilt on every bind, so repeated reloads do not stack duplicate
            // discount rows.
            officialDiscountLayout.removeAllViews();
            for (DisCountBean disCountBean : disCountList)
            {
                LinearLayout discountItemLayout = (LinearLayout) inflater.inflate(R.layout.activity_discount_item, null);
                officialDiscountLayout.addView(discountItemLayout);
                TextView discounName = (TextView) discountItemLayout.findViewById(R.id.tx_discount_name);
                TextView discounMoney = (TextView) discountItemLayout.findViewById(R.id.tv_official_discount);
                // A name containing "(" is split at its first "(": text before it is dark, and the
                // bracket part onward is light. For example "Night (22-6)" colours "Night " dark
                // and "(22-6)" light.
                if (disCountBean.getDiscountName().contains("("))
                {
                    Spannable spannable = new SpannableString(disCountBean.getDiscountName());
                    spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_646464)), 0,
                            disCountBean.getDiscountName().indexOf("("), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_9897aa)), disCountBean.getDiscountName().indexOf("("),
                            disCountBean.getDiscountName().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    discounName.setText(spannable);
                }
                else
                {
                    discounName.setText(disCountBean.getDiscountName());
                }
                discounMoney.setText(disCountBean.getDiscountMoney());
            }
        }
        else
        {
            officialDiscountLayout.setVisibility(View.GONE);
        }
        // Package pricing is any non-empty type other than "0". An empty type falls to the normal
        // branch here, yet the check near the end treats only "0" as normal, so it still shows the
        // first order part.
        if (!StringUtils.isEmpty(orderDetail.getOrderFixedPriceType()) && !"0".equals(orderDetail.getOrderFixedPriceType()))
        {
            orderDetailTitleText.setText(getResources().getString(R.string.order_detail_package_str));
            officeOrderInfoLayout.setVisibility(View.VISIBLE);

            activityUseCarLayout.setVisibility(View.VISIBLE);
            normalUseCarLayout.setVisibility(View.GONE);
            carStartingPriceLayout.setVisibility(View.GONE);

            forPayDiscountLayout.setVisibility(View.GONE);

            packageFeeText.setText("￥" + orderDetail.getFixedPrice());

            // The discount label shows the entry whose index matches the one the server applied.
            // With no applied index it shows the "no discount" text, and with no list the row is
            // disabled.
            if (discountList != null && discountList.size() != 0)
            {
                if (!StringUtils.isEmpty(orderDetail.getOrderDiscountIndex()))
                {
                    for (OrderDiscountBean discountItem : discountList)
                    {
                        if (discountItem.getIndex().equals(orderDetail.getOrderDiscountIndex()))
                        {
                            outDiscountChooseInfoText.setText(discountItem.getName());
                            // The server's applied discount becomes the selection, so the next
                            // loadOrderDetail sends it again and drops any coupon.
                            selectedDiscount = discountItem;
                            break;
                        }
                    }
                }
                else
                {
                    outDiscountChooseInfoText.setText("不使用优惠");
                }
                outDiscountLayout.setEnabled(true);
                outHasDiscountImage.setVisibility(View.VISIBLE);
            }
            else
            {
                outDiscountChooseInfoText.setText(getResources().getString(R.string.no_discount_str));
                outHasDiscountImage.setVisibility(View.GONE);
                outDiscountLayout.setEnabled(false);
            }

            // Package time window and distance cap. The times are parsed as numbers when present,
            // and a missing cap shows the unlimited text.
            if (orderDetail.getFixedPriceMap() != null)
            {
                if (!StringUtils.isEmpty(orderDetail.getFixedPriceMap().getCustomPrebookTimeBegin()))
                {
                    officialStartTimeText.setText(StringUtils.formatTime(Long.valueOf(orderDetail.getFixedPriceMap().getCustomPrebookTimeBegin())));
                }
                if (!StringUtils.isEmpty(orderDetail.getFixedPriceMap().getLimitKilom()))
                {
                    officialDistanceLimitText.setText(orderDetail.getFixedPriceMap().getLimitKilom());
                }
                else
                {
                    officialDistanceLimitText.setText(R.string.no_limted_drive_distance_str);
                }
                if (!StringUtils.isEmpty(orderDetail.getFixedPriceMap().getCustomPrebookTimeEnd()))
                {
                    officialEndTimeText.setText(StringUtils.formatTime(Long.valueOf(orderDetail.getFixedPriceMap().getCustomPrebookTimeEnd())));
                }
            }

            payedFirstLayout.setVisibility(View.VISIBLE);
            // In package pricing, any status except "13" is settled: the pay button is hidden and
            // the customer service link shown. Status "13" shows the amount due and the pay
            // button.
            if (!"13".equals(String.valueOf(orderDetail.getStatus())))
            {
                orderPayLayout.setVisibility(View.GONE);
                callServerText.setVisibility(View.VISIBLE);
                orderPayText.setVisibility(View.GONE);

                finalCostLayout.setVisibility(View.VISIBLE);

                overDiscountLayout.setVisibility(View.GONE);

                finalPayedLayout.setVisibility(View.VISIBLE);

                totalCostFirstLayout.setVisibility(View.GONE);

                outFinalCostLayout.setVisibility(View.GONE);

                finalTotalCostedText.setText("￥" + orderDetail.getFinalCost());
            }
            else
            {
                outFinalCostLayout.setVisibility(View.VISIBLE);

                outOfficialPayTypeLayout.setVisibility(View.GONE);

                overDiscountLayout.setVisibility(View.VISIBLE);

                finalPayedLayout.setVisibility(View.GONE);
                orderPayLayout.setVisibility(View.VISIBLE);
                callServerText.setVisibility(View.GONE);
                orderPayText.setVisibility(View.VISIBLE);

                finalCostLayout.setVisibility(View.GONE);

                payLabelText.setText("需支付");
                outCostMoneyText.setText("￥" + orderDetail.getFinalCost());
                payTypeViolationLayout.setVisibility(View.VISIBLE);
                // While payable, the pre-pay method row appears only when the server sends a
                // description.
                if (!StringUtils.isEmpty(orderDetail.getOrderPrePayTypeDescription()))
                {
                    payTypeLayout.setVisibility(View.VISIBLE);
                    orderPayTypeText.setText(orderDetail.getOrderPrePayTypeDescription());
                }
                else
                {
                    payTypeLayout.setVisibility(View.GONE);
                }
            }
            allCostText.setText("￥" + orderDetail.getFinalCost());
            moneyPayedText.setText("￥" + orderDetail.getPrePayPrice());

            // Charges over the package limit switch on the extra detail section. Its rows are
            // rebuilt each bind, and its coupon row replaces the normal coupon row.
            List<OverTopChargeMstBean> moreMoneyMsgList = orderDetail.getOvertopChargeMsg();
            if (moreMoneyMsgList != null && moreMoneyMsgList.size() > 0)
            {
                totalCostFirstLayout.setVisibility(View.GONE);
                outOrderDetailLayout.setVisibility(View.VISIBLE);
                outTotalCostText.setText("￥" + orderDetail.getOvertopTotalCost());

                morePackageLayout.removeAllViews();
                for (OverTopChargeMstBean overtopCharge : moreMoneyMsgList)
                {
                    LinearLayout discountItemLayout = (LinearLayout) inflater.inflate(R.layout.activity_discount_item, null);
                    morePackageLayout.addView(discountItemLayout);
                    TextView discounName = (TextView) discountItemLayout.findViewById(R.id.tx_discount_name);
                    TextView discounMoney = (TextView) discountItemLayout.findViewById(R.id.tv_official_discount);
                    if (overtopCharge.getMessage().contains("("))
                    {
                        Spannable spannable = new SpannableString(overtopCharge.getMessage());
                        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_646464)), 0,
                                overtopCharge.getMessage().indexOf("("), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_9897aa)), overtopCharge.getMessage().indexOf("("),
                                overtopCharge.getMessage().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        discounName.setText(spannable);
                    }
                    else
                    {
                        discounName.setText(overtopCharge.getMessage());
                    }
                    discounMoney.setText("￥" + overtopCharge.getPrice());
                }

                chooseCouponLayout.setVisibility(View.GONE);
                outHasDiscountImage.setVisibility(View.VISIBLE);
                // With a chosen coupon, the label shows the discount amount taken. Otherwise it
                // shows how many coupons are valid, or the none-available text, with the row
                // disabled when the count is empty or "0".
                if (coupon != null)
                {
                    chooseOutCouponLayout.setEnabled(true);
                    outCouponChooseInfoText.setText("￥-" + orderDetail.getDiscount());
                }
                else
                {
                    if (!TextUtils.isEmpty(orderDetail.getCouponNum()) && !orderDetail.getCouponNum().equals("0"))
                    {
                        chooseOutCouponLayout.setEnabled(true);
                        outCouponChooseInfoText.setText(String.format(getResources().getString(R.string.coupon_valid_coupon_str), orderDetail.getCouponNum()));
                        outCouponChooseInfoText.setTextColor(getResources().getColor(R.color.white));
                    }
                    else
                    {
                        chooseOutCouponLayout.setEnabled(false);
                        outCouponChooseInfoText.setText(R.string.coupon_none_current_time_str);
                        outCouponChooseInfoText.setTextColor(getResources().getColor(R.color.white));
                    }
                }

                // The highlighted background marks that a real discount, not a coupon, is applied.
                if (selectedDiscount != null && !NO_DISCOUNT_INDEX.equals(selectedDiscount.getIndex()))
                {
                    outCouponChooseInfoText.setBackgroundResource(R.drawable.coupon_enable_backgournd);
                }
                else
                {
                    outCouponChooseInfoText.setBackgroundResource(R.drawable.btn_background_for_marker);
                }

                // With overtop charges, the adjusted price shows in the extra section's row and
                // the normal one is hidden.
                if (!StringUtils.isEmpty(orderDetail.getAdjustPrice()))
                {
                    outAdjustPriceLayout.setVisibility(View.VISIBLE);
                    adjustPriceLayout.setVisibility(View.GONE);
                    outAdjustPriceText.setText(orderDetail.getAdjustPrice());
                }
            }
            else
            {
                if (!StringUtils.isEmpty(orderDetail.getAdjustPrice()))
                {
                    adjustPriceLayout.setVisibility(View.VISIBLE);
                    outAdjustPriceLayout.setVisibility(View.GONE);
                    adjustPriceText.setText(orderDetail.getAdjustPrice());
                }
            }
            // Discounts against the overtop part are listed in their own rows, rebuilt each bind
            // with the same bracket colouring as above.
            List<DisCountBean> overTopDisCountList = orderDetail.getOvertopDisCountMap();
            if (overTopDisCountList != null && overTopDisCountList.size() > 0)
            {
                moreOutDiscountLayout.setVisibility(View.VISIBLE);
                moreOutDiscountLayout.removeAllViews();
                for (DisCountBean disCountBean : overTopDisCountList)
                {
                    LinearLayout discountItemLayout = (LinearLayout) inflater.inflate(R.layout.activity_discount_item, null);
                    moreOutDiscountLayout.addView(discountItemLayout);
                    TextView discounName = (TextView) discountItemLayout.findViewById(R.id.tx_discount_name);
                    TextView discounMoney = (TextView) discountItemLayout.findViewById(R.id.tv_official_discount);
                    if (disCountBean.getDiscountName().contains("("))
                    {
                        Spannable spannable = new SpannableString(disCountBean.getDiscountName());
                        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_646464)), 0,
                                disCountBean.getDiscountName().indexOf("("), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_9897aa)), disCountBean.getDiscountName().indexOf("("),
                                disCountBean.getDiscountName().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        discounName.setText(spannable);
                    }
                    else
                    {
                        discounName.setText(disCountBean.getDiscountName());
                    }
                    discounMoney.setText(disCountBean.getDiscountMoney());
                }
            }
        }
        else
        {
            // Normal pricing: distance, time, charging and start fees are listed, and the package
            // sections are hidden.
            orderDetailTitleText.setText(getResources().getString(R.string.coast_price_detail_lable));

            officeOrderInfoLayout.setVisibility(View.GONE);

            normalUseCarLayout.setVisibility(View.VISIBLE);
            activityUseCarLayout.setVisibility(View.GONE);

            outOrderDetailLayout.setVisibility(View.GONE);

            if (!StringUtils.isEmpty(orderDetail.getAdjustPrice()))
            {
                adjustPriceLayout.setVisibility(View.VISIBLE);
                outAdjustPriceLayout.setVisibility(View.GONE);
                adjustPriceText.setText(orderDetail.getAdjustPrice());
            }
            // Missing distance, time or total costs show "￥0.00" rather than an empty price.
            if (!StringUtils.isEmpty(orderDetail.getKilometreCost()))
            {
                distanceCostText.setText("￥" + orderDetail.getKilometreCost());
            }
            else
            {
                distanceCostText.setText("￥0.00");
            }

            timeText.setText(TimeUtils.formatDuration(String.valueOf(orderDetail.getTotalTime() / 1000)));

            // This spanned label replaces the plain duration set just above. Its first three
            // characters, the fee name, are dark, and the bracketed duration is light. For example
            // 3600000 ms is formatted from "3600".
            String timeCostLabel = "时长费 (" + TimeUtils.formatDuration(String.valueOf(orderDetail.getTotalTime() / 1000)) + ")";
            Spannable spannable = new SpannableString(timeCostLabel);
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_646464)), 0, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_9897aa)), 3, timeCostLabel.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            timeText.setText(spannable);

            if (!StringUtils.isEmpty(orderDetail.getTimeCost()))
            {
                timeCostText.setText("￥" + orderDetail.getTimeCost());
            }
            else
            {
                timeCostText.setText("￥0.00");
            }
            // The charging deduction is hidden when empty, when it is the literal text "null" in
            // any case, or when it is "0".
            if (!TextUtils.isEmpty(orderDetail.getChargeamount()) && !orderDetail.getChargeamount().equalsIgnoreCase("null")
                    && !orderDetail.getChargeamount().equalsIgnoreCase("0"))
            {
                chargeDiscountLayout.setVisibility(View.VISIBLE);
                chargeDiscountText.setText("-" + orderDetail.getChargeamount());
            }
            else
            {
                chargeDiscountLayout.setVisibility(View.GONE);
            }
            // The start fee must parse as a number. Values equal to zero such as "0.00" hide the
            // row, and a non-numeric string throws.
            if (!StringUtils.isEmpty(orderDetail.getStartCharge()) && 0 != Double.valueOf(orderDetail.getStartCharge()))
            {
                carStartingPriceLayout.setVisibility(View.VISIBLE);
                carStartingPriceText.setText("￥" + orderDetail.getStartCharge());
            }
            else
            {
                carStartingPriceLayout.setVisibility(View.GONE);
            }

            // In normal pricing, any status except "5" is settled: pickers and the pay button are
            // hidden and the final cost shows as paid. Status "5" shows the discount and coupon
            // pickers and the pay button.
            if (!"5".equals(String.valueOf(orderDetail.getStatus())))
            {
                forPayDiscountLayout.setVisibility(View.GONE);

                chooseDiscountLayout.setVisibility(View.GONE);
                discountLayout.setVisibility(View.GONE);
                orderPayLayout.setVisibility(View.GONE);
                callServerText.setVisibility(View.VISIBLE);
                totalCostFirstLayout.setVisibility(View.GONE);
                orderPayText.setVisibility(View.GONE);
                chooseCouponLayout.setEnabled(false);

                moneyPayedText.setText("￥" + orderDetail.getFinalCost());
                payedFirstLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                allCostText.setText("￥" + orderDetail.getFinalCost());

                payedFirstLayout.setVisibility(View.GONE);
                payTypeLayout.setVisibility(View.GONE);

                chooseDiscountLayout.setVisibility(View.VISIBLE);

                forPayDiscountLayout.setVisibility(View.VISIBLE);
                totalCostFirstLayout.setVisibility(View.VISIBLE);

                // Same discount label rule as in the package branch, but on the normal layout's
                // views.
                if (discountList != null && discountList.size() != 0)
                {
                    if (!StringUtils.isEmpty(orderDetail.getOrderDiscountIndex()))
                    {
                        for (OrderDiscountBean discountItem : discountList)
                        {
                            if (discountItem.getIndex().equals(orderDetail.getOrderDiscountIndex()))
                            {
                                discountChooseInfoText.setText(discountItem.getName());
                                selectedDiscount = discountItem;
                                break;
                            }
                        }
                    }
                    else
                    {
                        discountChooseInfoText.setText("不使用优惠");
                    }
                    discountLayout.setEnabled(true);
                    hasDiscountImage.setVisibility(View.VISIBLE);
                }
                else
                {
                    discountChooseInfoText.setText(getResources().getString(R.string.no_discount_str));
                    hasDiscountImage.setVisibility(View.GONE);
                    discountLayout.setEnabled(false);
                }

                // Same coupon label rule as in the package branch, but on the normal coupon row.
                if (coupon != null)
                {
                    chooseCouponLayout.setEnabled(true);
                    chooseCouponInfoText.setText("￥-" + orderDetail.getDiscount());
                }
                else
                {
                    if (!TextUtils.isEmpty(orderDetail.getCouponNum()) && !orderDetail.getCouponNum().equals("0"))
                    {
                        chooseCouponLayout.setEnabled(true);
                        chooseCouponInfoText.setText(String.format(getResources().getString(R.string.coupon_valid_coupon_str), orderDetail.getCouponNum()));
                        chooseCouponInfoText.setTextColor(getResources().getColor(R.color.white));
                    }
                    else
                    {
                        chooseCouponLayout.setEnabled(false);
                        chooseCouponInfoText.setText(R.string.coupon_none_current_time_str);
                        chooseCouponInfoText.setTextColor(getResources().getColor(R.color.white));
                    }
                }
                // The highlighted background again marks that a discount is active instead of a
                // coupon.
                if (selectedDiscount != null && !NO_DISCOUNT_INDEX.equals(selectedDiscount.getIndex()))
                {
                    chooseCouponInfoText.setBackgroundResource(R.drawable.coupon_enable_backgournd);
                }
                else
                {
                    chooseCouponInfoText.setBackgroundResource(R.drawable.btn_background_for_marker);
                }
                orderPayLayout.setVisibility(View.VISIBLE);
                callServerText.setVisibility(View.GONE);
                orderPayText.setVisibility(View.VISIBLE);
                payLabelText.setText("需支付");
                finalCostLayout.setVisibility(View.VISIBLE);
                payTypeText.setText("总计");
            }
        }
        // For statuses 6 and 9 the share button appears and the total is labelled as paid,
        // whichever branch ran above.
        if ("6".equals(String.valueOf(orderDetail.getStatus())) || "9".equals(String.valueOf(orderDetail.getStatus())))
        {
            titleRightButton.setVisibility(View.VISIBLE);
            finalCostLayout.setVisibility(View.VISIBLE);
            payTypeText.setText("已支付");
        }
        // Totals fall back to "￥0.00" when the server leaves them empty.
        if (!StringUtils.isEmpty(orderDetail.getTotalCost()))
        {
            totalCostText.setText("￥" + orderDetail.getTotalCost());
        }
        else
        {
            totalCostText.setText("￥0.00");
        }
        if (!StringUtils.isEmpty(orderDetail.getFinalCost()))
        {
            finalTotalCostText.setText("￥" + orderDetail.getFinalCost());
        }
        else
        {
            finalTotalCostText.setText("￥0.00");
        }
        if (!StringUtils.isEmpty(orderDetail.getOvertopPayedPrice()))
        {
            finalTotalCostWhenFinishedText.setText("￥" + orderDetail.getOvertopPayedPrice());
        }
        else
        {
            finalTotalCostWhenFinishedText.setText("￥0.00");
        }
        // For statuses 6 and 9 the payment method rows are filled. Special offer and A orders show
        // both the final and the pre-pay method, with "无" when the final one is missing. Other
        // orders show only the final method, and hide the row when it is missing.
        if ("6".equals(String.valueOf(orderDetail.getStatus())) || "9".equals(String.valueOf(orderDetail.getStatus())))
        {
            payTypeViolationLayout.setVisibility(View.VISIBLE);
            if (this.orderDetail.isSpecialOffer() || this.orderDetail.isAOrder())
            {
                if (!StringUtils.isEmpty(orderDetail.getPayTypeDescription()))
                {
                    outOfficialPayTypeLayout.setVisibility(View.VISIBLE);
                    outOfficialPayTypeText.setText(orderDetail.getPayTypeDescription());
                }
                else
                {
                    outOfficialPayTypeLayout.setVisibility(View.VISIBLE);
                    outOfficialPayTypeText.setText("无");
                }
                if (!StringUtils.isEmpty(orderDetail.getOrderPrePayTypeDescription()))
                {
                    payTypeLayout.setVisibility(View.VISIBLE);
                    orderPayTypeText.setText(orderDetail.getOrderPrePayTypeDescription());
                }
                else
                {
                    payTypeLayout.setVisibility(View.GONE);
                }
            }
            else
            {
                if (!StringUtils.isEmpty(orderDetail.getPayTypeDescription()))
                {
                    payTypeLayout.setVisibility(View.VISIBLE);
                    orderPayTypeText.setText(orderDetail.getPayTypeDescription());
                }
                else
                {
                    payTypeLayout.setVisibility(View.GONE);
                }
            }
        }
        // B2B orders never show the pay button or the coupon row. This check runs after the
        // branches above, so it overrides whatever they set.
        if (orderDetail.isB2BOrder())
        {
            orderPayLayout.setVisibility(View.GONE);
            callServerText.setVisibility(View.VISIBLE);
            orderPayText.setVisibility(View.GONE);
            chooseCouponLayout.setVisibility(View.GONE);
        }
        // For pricing type "0" the first order part is hidden only while the track panel is
        // collapsed. Every other type, including an empty one, always shows it.
        if ("0".equals(orderDetail.getOrderFixedPriceType()))
        {
            if (trackCollapsed)
            {
                firstOrderPartLayout.setVisibility(View.GONE);
            }
        }
        else
        {
            firstOrderPartLayout.setVisibility(View.VISIBLE);
        }
        dismissLoadingDialog();
    }

    /**
     * 直接费用0支付的时候
     */
    private void payByBalance()
    {
        PayManager.payByBalance(this, orderId, new PayManager.OnPayByBalanceSucessListener()
        {
            @Override
            public void onPayByBalanceStart()
            {
                showLoadingDialog("");
            }

            @Override
            public void onPayByBalanceSucess(PayInfoResponse result)
            {
                dismissLoadingDialog();
                if (NetworkManager.getInstance().isSuccess(result))
                {
                    if (result.getData() != null)
                    {
                        if ("1".equals(result.getData().getIsBalancePay()))
                        {
                            // Logs a fixed statistics event for a successful balance payment.
                            StatisticsManager.getInstance().onEvent("0000601");

                            ToastUtils.show(getApplicationContext(), getApplicationContext().getString(R.string.pay_sucess_str));

                            // Same 38dp panel adjustment as the dialog payment path, for the same
                            // layout change.
                            trackPanelHeight = trackPanelHeight + DensityUtils.dp2px(OrderDetailAndPayActivity.this, 38);
                            if (!trackCollapsed)
                            {
                                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) moveScrollLayout.getLayoutParams();
                                setViewMargins(moveScrollLayout, margin.leftMargin, trackPanelHeight, margin.rightMargin, margin.bottomMargin);
                            }
                            showPaySuccessDialog();
                            if (!StringUtils.isEmpty(orderId))
                            {
                                loadOrderDetail(orderId);
                            }
                            if (CallbackRegistry.getInstance().getOrderPayListener() != null)
                            {
                                CallbackRegistry.getInstance().getOrderPayListener().onOrderPaySucess();
                            }
                        }
                        else if ("1".equals(result.getData().getCouponStatus()))
                        {
                            ToastUtils.show(getApplicationContext(), result.getData().getCouponMsg());
                        }
                        else if ("2".equals(result.getData().getCouponStatus()))
                        {
                            ToastUtils.show(getApplicationContext(), result.getData().getCouponMsg());
                            if (!StringUtils.isEmpty(orderId))
                            {
                                selectedCoupon = null;
                                orderDetail = null;
                                loadOrderDetail(orderId);
                            }
                        }
                        else
                        {
                            ToastUtils.show(getApplicationContext(), getApplicationContext().getString(R.string.order_pay_faild_str));
                        }
                    }
                }
                // A message containing ERROR_802 triggers a reload whether or not the reply above
                // counted as success.
                if (result != null && !StringUtils.isEmpty(result.getMessage()))
                {
                    if (result.getMessage().contains(ErrorCodes.ERROR_802))
                    {
                        reloadOrderDetail();
                    }
                }
            }
        });
    }

    /**
     * Reloads the detail while keeping the current discount and coupon selection, unlike the
     * coupon failure paths, which clear them first.
     */
    private void reloadOrderDetail()
    {
        if (!StringUtils.isEmpty(orderId))
        {
            loadOrderDetail(orderId);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The selection and status listeners and the event bus subscription are released here, so
        // none outlives this screen.
        CallbackRegistry.getInstance().setOnOrderSelectedListener(null);
        OrderManager.getInstance().setOnOrderStatusChangeListener(null);
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Shows a fresh success dialog for this order each time a payment succeeds.
     */
    private void showPaySuccessDialog()
    {
        PaySuccessDialog paySuccessDialog = new PaySuccessDialog(this, orderId);
        paySuccessDialog.show();
    }

    /**
     * Supplies the info window for track endpoint markers. getInfoWindow returns null, so the map
     * keeps its default window frame and fills it with getInfoContents. The content view shows the
     * date and time that drawTrackOnMap attached to the marker.
     */
    public class TrackPointInfoWindowAdapter implements AMap.InfoWindowAdapter
    {
        private LatLng lastLatLng = null;

        @Override
        public View getInfoWindow(Marker marker)
        {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker)
        {
            View infoView = View.inflate(getApplicationContext(), R.layout.order_trip_point_infowindow, null);
            TextView dateTxt = (TextView) infoView.findViewById(R.id.tv_data);
            TextView timeTxt = (TextView) infoView.findViewById(R.id.tv_time);
            // Relies on every marker carrying a TripTrackPointDataAndTime; only drawTrackOnMap
            // adds markers, and it always sets one.
            TripTrackPointDataAndTime timeAndDate = (TripTrackPointDataAndTime) marker.getObject();
            dateTxt.setText(timeAndDate.getData());
            timeTxt.setText(timeAndDate.getTime());
            return infoView;
        }
    }
}
