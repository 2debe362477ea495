/*
 * Drives the detail panel for one selected car: it shows the car's plate, model, battery, range
 * and address, the price for the chosen rent type, and the controls to pick a rent type and book.
 * After booking it switches to a booked or in-use order view. Order state comes from the
 * OrderManager singleton, and events from the rest of the app arrive through listeners registered
 * on CallbackRegistry and through EventBus. The car object from the arguments is replaced whenever
 * loadCarInfo returns fresher data. For an in-use A-order it shows the fixed-price bill, re-prices
 * through loadFixedPrice with at most one of a coupon or a discount, and pays by dialog, balance
 * or company account. Two overlay panels are attached to the activity's main container and tracked
 * by view tags, a one-minute handler loop rechecks whether the chosen rent type can be booked, and
 * a second handler blinks the double-light icon while a find-car request runs.
 */
package com.valvavo.ucarselfdrive.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.android.applibrary.base.AppConfig;
import com.android.applibrary.base.BaseFragment;
import com.android.applibrary.bean.BaseResponse;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.manager.LocationAndMapManager;
import com.android.applibrary.manager.StatisticsManager;
import com.android.applibrary.permission.helper.PermissionCallback;
import com.android.applibrary.permission.helper.PermissionHelper;
import com.android.applibrary.ui.view.SimpleAnimatorListener;
import com.android.applibrary.ui.view.iosdialogstyle.IosAlertDialog;
import com.android.applibrary.utils.ColorSpanInfo;
import com.android.applibrary.utils.DensityUtils;
import com.android.applibrary.utils.DistanceUtils;
import com.android.applibrary.utils.PreferenceUtils;
import com.android.applibrary.utils.StringUtils;
import com.android.applibrary.utils.TimeUtils;
import com.android.applibrary.utils.ToastUtils;
import com.android.applibrary.utils.ViewMeasureUtils;
import com.android.volley.VolleyError;
import com.qingxiang.jmry.R;
import com.valvavo.ucarselfdrive.actitvity.AOrderAutoChargingCancleDialog;
import com.valvavo.ucarselfdrive.actitvity.ActivityCouponActivity;
import com.valvavo.ucarselfdrive.actitvity.ChooseDiscountDialog;
import com.valvavo.ucarselfdrive.actitvity.CouponHelpDialog;
import com.valvavo.ucarselfdrive.actitvity.PaySuccessDialog;
import com.valvavo.ucarselfdrive.actitvity.OrderCancleInSureDialog;
import com.valvavo.ucarselfdrive.actitvity.PayOrRechargeDialog;
import com.valvavo.ucarselfdrive.actitvity.RiskTeacherHelpActivity;
import com.valvavo.ucarselfdrive.actitvity.TakePhotoActivity;
import com.valvavo.ucarselfdrive.actitvity.WebActivity;
import com.valvavo.ucarselfdrive.actitvity.WebDialog;
import com.valvavo.ucarselfdrive.bean.AOrderAutoChargingCancleInfo;
import com.valvavo.ucarselfdrive.bean.ActivitysDiscountBean;
import com.valvavo.ucarselfdrive.bean.Car;
import com.valvavo.ucarselfdrive.bean.Coupon;
import com.valvavo.ucarselfdrive.bean.FixedPrice4TypeABean;
import com.valvavo.ucarselfdrive.bean.FixedPriceTypes;
import com.valvavo.ucarselfdrive.bean.Order;
import com.valvavo.ucarselfdrive.bean.OrderDiscountBean;
import com.valvavo.ucarselfdrive.bean.OrderForA;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.CanPreBookCarRequest;
import com.valvavo.ucarselfdrive.bean.request.CompanyPayRequest;
import com.valvavo.ucarselfdrive.bean.request.GetFixedPrice4TypeAParams;
import com.valvavo.ucarselfdrive.bean.response.CanBookCarResponse;
import com.valvavo.ucarselfdrive.bean.response.FindCarResponse;
import com.valvavo.ucarselfdrive.bean.response.FixedPrice4TypeARespone;
import com.valvavo.ucarselfdrive.bean.response.PayInfoResponse;
import com.valvavo.ucarselfdrive.manager.CallbackRegistry;
import com.valvavo.ucarselfdrive.manager.CarOperatorHelp;
import com.valvavo.ucarselfdrive.manager.DataAndMarkerManager;
import com.valvavo.ucarselfdrive.manager.LoginManager;
import com.valvavo.ucarselfdrive.manager.OnCarBookedSucessListener;
import com.valvavo.ucarselfdrive.manager.OnCloseRentTypeNotOpenPanlePopListener;
import com.valvavo.ucarselfdrive.manager.OnCouponSelectedForAListener;
import com.valvavo.ucarselfdrive.manager.OnWalkRouteSearchedListener;
import com.valvavo.ucarselfdrive.manager.OrderCancleFinishListener;
import com.valvavo.ucarselfdrive.manager.OrderManager;
import com.valvavo.ucarselfdrive.manager.PayManager;
import com.valvavo.ucarselfdrive.manager.TimeCountForListener;
import com.valvavo.ucarselfdrive.manager.TimeCountUpForListener;
import com.valvavo.ucarselfdrive.manager.UpdateCarInfoListener;
import com.valvavo.ucarselfdrive.manager.UserDataHelper;
import com.valvavo.ucarselfdrive.utils.ApiConstants;
import com.valvavo.ucarselfdrive.utils.AppConstants;
import com.valvavo.ucarselfdrive.utils.ViewClickChecker;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 车辆详情及预定、A单信息面板
 *
 */

public class FaciliesCarFragment extends BaseFragment {
    /**
     * The A-order fields from here to payResultText are bound in initViews and filled from the
     * current order's OrderForA in refreshAOrder. The coupon text and the payable amount are
     * rewritten later by loadFixedPrice after each re-price.
     */
    private TextView               startTimeText;// 开始时间
    private TextView               rentKmText;// 可租公里
    private TextView               returnTimeText;// 结束时间
    private TextView               serviceDesText;// 服务说明
    private TextView               orderIdText;// 订单号
    private TextView               tenancyNameText;// 租车名称
    private TextView               tenancyValueText;// 租车金额
    private TextView               carSafePriceText;// 保险费
    private TextView               bookedCountDownText;// 倒计时
    private TextView               cancelLabelText;// 取消标注
    private LinearLayout           cancelOrderLayout;// 取消订单
    private LinearLayout           timeAndPackageLayout;// 时间费用和套餐费用所在的Layout
    private TextView               payCountDownText;// 支付订单倒计时
    private LinearLayout           cancelForPayLayout;// 未支付订单，取消订单
    private RelativeLayout         chooseCouponLayout;// 选择优惠券按钮
    private TextView               couponChooseText;// 优惠券选择内容
    private TextView               payResultText;// 应付金额
    /**
     * A new instance is created on each tap of serviceDesText and is shown only after its page
     * reports a successful load. onDestroy dismisses it if it is still showing.
     */
    private WebDialog              webDialog;

    private View                   rootView;
    private LinearLayout           aOrderInfoLayout;
    private ImageView              panelSlideLineIcon;// 面板上下缩拉按钮
    /**
     * Full height of aOrderBaseInfoLayout in pixels, measured at the end of refreshAOrder for a
     * non-booked A-order. togglePanelAnimation animates between this value and 0, so the value
     * stays 0 until that measurement has run.
     */
    private int                    aOrderPanelHeight    = 0;
    private LinearLayout           aOrderBaseInfoLayout;
    private LinearLayout           carInfoLayout;// 找车信息面板
    private ImageView              carIcon;
    private ImageView              batteryIcon;
    private TextView               distanceLeftText;
    private TextView               carTypeText;
    private LinearLayout           startUseCarLayout;
    private LinearLayout           takePhotoLayout;
    private LinearLayout           bookCarLayout;
    private TextView               bookCarText;
    private LinearLayout           doubleLightLayout;
    private LinearLayout           doubleLightTextLayout;
    private ImageView              doubleLightIcon;
    private TextView               carNumberText;
    private TextView               carLocationText;
    private LinearLayout           bluetoothIconLayout;

    /**
     * Account balance, read once in initViews and passed as text to PayOrRechargeDialog. Nothing
     * else in this class assigns it.
     */
    private double balance = 0;

    /**
     * True while a find-car request is running. The start callbacks set it and the result and
     * failure callbacks clear it. findCar does nothing while it is true, so repeated taps cannot
     * start overlapping requests.
     */
    private boolean findingCar = false;

    /**
     * The car shown by the panel. It starts as the serialized car from the arguments, is replaced
     * by the order's car when an order is active, and is replaced again by each loadCarInfo
     * result. Click handlers, price views and rent-type checks all read this field, and the
     * address and risk flag are written back into it.
     */
    private Car car;

    private LayoutInflater inflater;

    // 价格分布信息
    private LinearLayout     timeCostDetailLayout;// 按时计费价格分布面板
    private LinearLayout     packageCostLayout;
    private ImageView        costDetailIcon;// 价格详情按钮
    private TextView         timeCostText;// 时间价格
    private TextView         distanceCostText;// 里程价格
    private TextView         packageOriginPriceText;// 套餐原价
    private TextView         packageCurrentPriceText;// 套餐实际价格
    private TextView         limitedMarkerText;// 限行标志
    private View             splitLineView;
    private TextView         orderDiscountText;
    private TextView         orderRiskText;
    private TextView         notSupportDcChargeText;
    private TextView         notSupportDcChargeAltText;
    // 领券说明
    private ImageView couponHelpIcon;
    // 待支付提示
    private TextView waitForPayText;

    // 顶部信息
    private RelativeLayout panelTopLayout;
    private LinearLayout   panelTopStartUseLayout;
    private LinearLayout   panelTopRentLayout;
    private LinearLayout   aOrderInfoTopLayout;// A单顶部信息

    /**
     * Main-thread handler used only for the one-minute fixedPriceRefreshRunnable loop, so
     * removeCallbacks on it cancels exactly that loop.
     */
    private Handler handler = new Handler();

    /**
     * Separate handler that schedules flashLightRunnable. Keeping the blink on its own handler
     * lets the findCar callbacks cancel the blink without touching the price recheck loop.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Switches the double-light icon every 500 ms while a find-car request runs. Odd counts show
     * the lighting image and even counts the normal one, so counts 1, 2, 3 show lighting, normal,
     * lighting, and a full blink takes 1000 ms.
     */
    Runnable flashLightRunnable = new Runnable() {
        int blinkCount = 0;// 闪灯次数

        @Override
        public void run() {
            // When the fragment is no longer visible, the runnable removes itself instead of
            // reposting, so the loop stops touching the views of a hidden panel.
            if (isVisible()) {
                blinkCount++;
                if (blinkCount % 2 == 0) {
                    doubleLightIcon.setImageResource(R.drawable.main_page_double_light_normal);
                } else {
                    doubleLightIcon.setImageResource(R.drawable.main_page_double_light_lighting);
                }
                // Reposting on every run keeps the loop going until onFindCarFaild or
                // handleFindCarResult removes it.
                uiHandler.postDelayed(this, 500);
            } else {
                uiHandler.removeCallbacks(this);
            }
        }
    };

    private RelativeLayout riskChooseLayout;
    private TextView       driveRiskInfoText;
    private CheckBox       driveRiskCheckBox;
    private ImageView      driveRiskHelpIcon;// 驾意险提示图标

    private LinearLayout packagePriceInfoLayout;
    private RelativeLayout showPackageDetailLayout;
    private TextView showPackageDetailText;
    private ImageView showPackageArrowIcon;
    /**
     * Whether packagePriceInfoLayout is expanded. togglePackageDetail flips it first and then
     * animates toward the new state.
     */
    private boolean packageDetailExpanded = false;

    /**
     * Kept in a field so that onDestroy can unregister the same instance from CallbackRegistry,
     * even if no order was cancelled.
     */
    private OrderCancleFinishListener orderCancelFinishListener;

    private PaySuccessDialog paySuccessDialog;

    private CouponHelpDialog couponHelpDialog;

    private LinearLayout discountContainer;

    // 当前租车所选中的优惠卷
    private Coupon selectedCoupon;

    // 已选优惠
    private TextView discountChooseText;

    // 优惠
    private ImageView               hasDiscountIcon;
    private RelativeLayout          chooseDiscountLayout;
    private ChooseDiscountDialog    chooseDiscountDialog;
    /**
     * The chosen order discount for the A-order. loadFixedPrice clears it whenever a coupon is
     * selected. The item whose index is "-100" stands for using no discount, so only other indexes
     * are sent to the server.
     */
    private OrderDiscountBean       selectedDiscount;
    /**
     * Built once from the A-order pricing in refreshAOrder, with a "-100" placeholder item
     * inserted at position 0. It is then reused by the discount dialog and by loadFixedPrice, and
     * it is not rebuilt while it is non-null.
     */
    private List<OrderDiscountBean> discountList;

    /**
     * Container in the activity's content view that receives the rent-not-supported and
     * pre-authorization overlays. View tags on this container, keyed by each overlay's layout id,
     * record whether that overlay is attached.
     */
    private ViewGroup         mainContainer;

    // 企业用车限制
    private TextView companyLimitText;

    private boolean isReady = false;

    //当前租车方式
    private int rentType = 0;

    //是否需要自动选择优惠，首次是自动选择，后续是手动选择
    private String autoSelect = "1";

    /**
     * Fills the car section from car, then re-derives the prices, the DC charging hint, the
     * rent-type buttons and the pre-authorization overlay. It runs from initViews and again from
     * the loadCarInfo callback with fresh data. isOrdered only chooses which DC charging hint is
     * shown.
     */
    private void updateCarInfo(Car car, boolean isOrdered) {
        // loadCarInfo calls back asynchronously, so the fragment may already be detached. Without
        // this check, getActivity() and the resource lookups below could fail.
        if (!isAdded())
            return;

        // The car-info listener hears about fresh data only while no order is booked or in use and
        // the car has a device number. With a booked order, for example, the listener is skipped
        // but the panel still refreshes.
        if ((!OrderManager.getInstance().isOrderInUse() && !OrderManager.getInstance().isOrderBooked())
                && !StringUtils.isEmpty(car.getDeviceNum())
                && CallbackRegistry.getInstance().getCarInfoGettedListener() != null) {
            // 用户处于未预定状态时，通知已获取到此车的最新数据
            CallbackRegistry.getInstance().getCarInfoGettedListener().onCarInfoGetted(car);
        }
        // 车牌号
        carNumberText.setText(StringUtils.isEmpty(car.getPlateNum()) ? getActivity().getResources().getString(R.string.text_view_place_hole_6)
                : car.getPlateNum());

        // Builds "<system type> <car type>", with the placeholder string for either empty part.
        // The formatted seat count is appended only when the car has one.
        String carTypeInfo = (StringUtils.isEmpty(car.getSystemCarTypeName()) ? getActivity().getResources().getString(R.string.text_view_place_hole_4) : car.getSystemCarTypeName())
                + " "
                + (StringUtils.isEmpty(car.getCarTypeName()) ? getActivity().getResources().getString(R.string.text_view_place_hole_4) : car.getCarTypeName());

        if (!StringUtils.isEmpty(car.getCarSeatNum())) {
            carTypeInfo = carTypeInfo + String.format(getResources().getString(R.string.car_seat_number), car.getCarSeatNum());
        }

        if(car.isCompanyCar()){
            companyLimitText.setVisibility(View.VISIBLE);
        }else{
            companyLimitText.setVisibility(View.GONE);
        }

        // Runs before setupRentTypes, which ends by auto-clicking the car's first rent type. That
        // click runs updateCarPriceDetail again with the new rentType whenever the type was not
        // already selected.
        updateCarPriceDetail(car);

        carTypeText.setText(carTypeInfo);
        // 是否支持蓝牙
        if (car.supportBluetooth()) {
            bluetoothIconLayout.setVisibility(View.VISIBLE);
        } else {
            bluetoothIconLayout.setVisibility(View.GONE);
        }
        // reverseGeocodeCar stores the geocoded address back into car, so a later update of the
        // same car object shows it without another lookup.
        if (StringUtils.isEmpty(car.getAddress())) {
            reverseGeocodeCar(car);
        } else {
            carLocationText.setText(car.getAddress());
        }
        // The remaining range is a string, so an empty value is replaced by the placeholder
        // instead of being shown blank.
        distanceLeftText.setText(TextUtils.isEmpty(car.getLeftKm()) ? getActivity().getResources().getString(R.string.text_view_place_hole_2) : car.getLeftKm());
        // 更换电量
        updateBatteryIcon(car.getPower());
        // With no image URL, the previous image stays in carIcon. The car drawable serves as both
        // the loading image and the error image.
        if (!StringUtils.isEmpty(car.getCarImgUrl())) {
            NetworkManager.getInstance().loadImage(car.getCarImgUrl(), carIcon, R.drawable.icon_ev_car, R.drawable.icon_ev_car,
                    com.android.volley.toolbox.ImageSizeMode.ORIGINAL);
        }

        // Only the description text is filled here. Whether the risk row is shown is decided in
        // updateCarPriceDetail for the current rent type.
        if (car.getDriveRiskInfo() != null) {
            driveRiskInfoText.setText(String.format(getResources().getString(R.string.risk_info_str),
                    car.getDriveRiskInfo().getDriveRiskDescription(), car.getDriveRiskInfo().getDriveRiskPrice()));
        }

        updateDcChargeHint(car, isOrdered);
        // setupRentTypes returns early when the car lists no supported rent types, and then no
        // rent type is auto-selected.
        setupRentTypes();
        //显示预授权提示面板
        showPreAuthorPanel();
    }

    /**
     * Shows at most one of the two "no DC charging" texts: the first before the car is ordered,
     * the alternative once it is. Neither is shown when the car supports DC charging.
     */
    private void updateDcChargeHint(Car car, boolean isOrdered) {
        if (!car.isSupportDCCharger()) {
            //如果非预定状态，则显示普通提示文本
            if (!isOrdered) {
                notSupportDcChargeText.setVisibility(View.VISIBLE);
                notSupportDcChargeAltText.setVisibility(View.GONE);
            } else {
                notSupportDcChargeText.setVisibility(View.GONE);
                notSupportDcChargeAltText.setVisibility(View.VISIBLE);
            }

        } else {
            notSupportDcChargeText.setVisibility(View.GONE);
            notSupportDcChargeAltText.setVisibility(View.GONE);
        }
    }

    /**
     * 更新车辆及选中的租车类型对应的价格
     *
     * @param car
     */
    private void updateCarPriceDetail(Car car) {
        // The risk row is shown only when the risk is open both for the current rentType and in
        // general. A forced risk hides the checkbox and marks the car as buying it ("1"). An
        // optional risk shows an unchecked box and starts at "0", and the checkbox listener keeps
        // the flag in step afterwards.
        if (car.getDriveRiskInfo() != null) {
            if (car.getDriveRiskInfo().isRiskOpen(rentType) && car.getDriveRiskInfo().isDriveRiskOpen()) {
                riskChooseLayout.setVisibility(View.VISIBLE);

                if (car.getDriveRiskInfo().isDriveRiskFocus()) {
                    driveRiskCheckBox.setVisibility(View.GONE);
                    car.setShouldByRisk("1");
                } else {
                    driveRiskCheckBox.setVisibility(View.VISIBLE);
                    // setChecked(false) on a box that was checked fires the change listener, which
                    // also writes "0" into car, so both paths agree.
                    driveRiskCheckBox.setChecked(false);
                    car.setShouldByRisk("0");
                }

                // The help activity opens each time this runs for a car with an open risk, unless
                // the "risk_activity" preference is stored as false; the default is true. The
                // extra tells the activity whether the risk is forced.
                boolean showRiskActivity = PreferenceUtils.getBoolean(getContext(), "risk_activity", true);
                if (showRiskActivity) {
                    Intent intent = new Intent(getContext(), RiskTeacherHelpActivity.class);
                    intent.putExtra("risk_activity", car.getDriveRiskInfo().isDriveRiskFocus());
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            } else {
                riskChooseLayout.setVisibility(View.GONE);
            }
        }

        car.getSuportRentType();

        // 按时计费
        if (rentType == 0) {
            // Time-based pricing (rentType 0) shows the time and mileage price lines and hides the
            // package price block.
            timeCostDetailLayout.setVisibility(View.VISIBLE);
            packageCostLayout.setVisibility(View.GONE);

            String timePrice = car.getTimeBeyondPrice();
            String mileagePrice = car.getMileageStartPrice();

            if (!StringUtils.isEmpty(timePrice)) {
                // The span covers the first timePrice.length() characters of the formatted text.
                // For timePrice "0.5", that is the first three characters.
                ColorSpanInfo span = new ColorSpanInfo(0, timePrice.length(), Color.parseColor("#505163"));
                timeCostText.setText(StringUtils.getSpannableString(String.format(getResources().getString(R.string.time_rent_time_price), timePrice), new ColorSpanInfo[]{span}));
            }

            if (!StringUtils.isEmpty(mileagePrice)) {
                ColorSpanInfo span = new ColorSpanInfo(0, mileagePrice.length(), Color.parseColor("#505163"));
                distanceCostText.setText(StringUtils.getSpannableString(String.format(getResources().getString(R.string.time_rent_distance_price), mileagePrice), new ColorSpanInfo[]{span}));
            }
            // 优惠类型，比如首单优惠
            if (!StringUtils.isEmpty(car.getOrderDiscountName())) {
                orderDiscountText.setVisibility(View.VISIBLE);
                orderDiscountText.setText(car.getOrderDiscountName());
            } else {
                orderDiscountText.setVisibility(View.GONE);
            }
            // 驾意险说明
            if (!StringUtils.isEmpty(car.getDriveRiskName())) {
                orderRiskText.setVisibility(View.VISIBLE);
                orderRiskText.setText(car.getDriveRiskName());
            } else {
                orderRiskText.setVisibility(View.GONE);
            }
        } else {
            // Any other rentType reads its package data from the car. When the car has none and
            // the current order is an A-order, the order's own fixed price is used. Otherwise
            // these views keep their earlier content.
            FixedPriceTypes typeData = car.getFixedPriceTypeData(rentType);

            if (typeData != null) {
                timeCostDetailLayout.setVisibility(View.GONE);
                packageCostLayout.setVisibility(View.VISIBLE);

                // With a discount name, the original price is struck through next to the
                // discounted one. Without a name, the struck price is hidden and the original
                // price is shown as the current one. For example, price "99" with discount "79"
                // and a name shows "99" struck and "79"; with no name it shows only "99".
                String originPrice = typeData.getPrice();
                String discountPrice = typeData.getPriceDiscount();
                if (!StringUtils.isEmpty(originPrice)) {
                    ColorSpanInfo span = new ColorSpanInfo(0, originPrice.length(), Color.parseColor("#B4B4B4"));
                    span.setStrikethrough(true);
                    packageOriginPriceText.setVisibility(View.VISIBLE);
                    packageOriginPriceText.setText(StringUtils.getSpannableString(originPrice, new ColorSpanInfo[]{span}));
                }

                if (!StringUtils.isEmpty(discountPrice)) {
                    ColorSpanInfo span = new ColorSpanInfo(0, discountPrice.length(), Color.parseColor("#646464"));
                    packageCurrentPriceText.setText(StringUtils.getSpannableString(discountPrice, new ColorSpanInfo[]{span}));
                }

                if (!StringUtils.isEmpty(typeData.getOrderDiscountName())) {
                    orderDiscountText.setVisibility(View.VISIBLE);
                    orderDiscountText.setText(typeData.getOrderDiscountName());
                } else {
                    // This overrides the discount price text set above, so a package with no
                    // discount name always displays its original price as the current price.
                    orderDiscountText.setVisibility(View.GONE);
                    packageOriginPriceText.setVisibility(View.GONE);
                    if (!StringUtils.isEmpty(originPrice)) {
                        ColorSpanInfo span = new ColorSpanInfo(0, originPrice.length(), Color.parseColor("#646464"));
                        packageCurrentPriceText.setText(StringUtils.getSpannableString(originPrice, new ColorSpanInfo[]{span}));
                    }
                }

                //驾意险说明
                if (!StringUtils.isEmpty(typeData.getDriveRiskName())) {
                    orderRiskText.setVisibility(View.VISIBLE);
                    orderRiskText.setText(typeData.getDriveRiskName());
                } else {
                    orderRiskText.setVisibility(View.GONE);
                }
            } else if (OrderManager.getInstance().isCurrentAOrder()) {
                //处理A单逻辑
                timeCostDetailLayout.setVisibility(View.GONE);
                // A-order pricing comes from the current order, not from the car, because the car
                // has no package data for this rentType on this path.
                packageCostLayout.setVisibility(View.VISIBLE);

                Order order = OrderManager.getInstance().getCurrentOrder();
                if (order != null) {
                    OrderForA fixedPrice4TypeA = order.getFixedPrice4TypeA();

                    // Without A-order pricing, both price texts are hidden.
                    if (fixedPrice4TypeA == null) {
                        packageOriginPriceText.setVisibility(View.GONE);
                        packageCurrentPriceText.setVisibility(View.GONE);
                    } else {
                        String orderMoney = fixedPrice4TypeA.getOrderMoney();
                        String discountPrice = fixedPrice4TypeA.getDiscountPrice();
                        if (!StringUtils.isEmpty(orderMoney)) {
                            ColorSpanInfo span = new ColorSpanInfo(0, orderMoney.length(), Color.parseColor("#B4B4B4"));
                            span.setStrikethrough(true);
                            packageOriginPriceText.setVisibility(View.VISIBLE);
                            packageOriginPriceText.setText(StringUtils.getSpannableString(orderMoney, new ColorSpanInfo[]{span}));
                        }

                        if (!StringUtils.isEmpty(discountPrice)) {
                            ColorSpanInfo span = new ColorSpanInfo(0, discountPrice.length(), Color.parseColor("#646464"));
                            packageCurrentPriceText.setText(StringUtils.getSpannableString(discountPrice, new ColorSpanInfo[]{span}));
                        }

                        // When the order has no discount price, the struck original price is
                        // hidden and orderMoney itself becomes the current price.
                        if (StringUtils.isEmpty(discountPrice)) {
                            packageOriginPriceText.setVisibility(View.GONE);
                            ColorSpanInfo span = new ColorSpanInfo(0, orderMoney.length(), Color.parseColor("#646464"));
                            packageCurrentPriceText.setText(StringUtils.getSpannableString(orderMoney, new ColorSpanInfo[]{span}));
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps a percentage string to one of ten battery icons in steps of 10, each range including
     * its upper bound. For example, 0 to 10 uses the 10 icon, 35 uses the 40 icon, and 90.5 uses
     * the 100 icon. Values below 0 or above 100 match no range and leave the icon unchanged, and
     * an empty string skips the update.
     */
    private void updateBatteryIcon(String powerStr) {
        if (!StringUtils.isEmpty(powerStr)) {
            // Float.valueOf throws NumberFormatException for a non-numeric string, so the power
            // value must be numeric.
            float power = Float.valueOf(powerStr);
            if (power <= 10 && power >= 0) {
                batteryIcon.setImageResource(R.drawable.fragment_car_info_battery_level_icon_10);
            }
            if (power <= 20 && power > 10) {
                batteryIcon.setImageResource(R.drawable.fragment_car_info_battery_level_icon_20);
            }
            if (power <= 30 && power > 20) {
                batteryIcon.setImageResource(R.drawable.fragment_car_info_battery_level_icon_30);
            }
            if (power <= 40 && power > 30) {
                batteryIcon.setImageResource(R.drawable.fragment_car_info_battery_level_icon_40);
            }
            if (power <= 50 && power > 40) {
                batteryIcon.setImageResource(R.drawable.fragment_car_info_battery_level_icon_50);
            }
            if (power <= 60 && power > 50) {
                batteryIcon.setImageResource(R.drawable.fragment_car_info_battery_level_icon_60);
            }
            if (power <= 70 && power > 60) {
                batteryIcon.setImageResource(R.drawable.fragment_car_info_battery_level_icon_70);
            }
            if (power <= 80 && power > 70) {
                batteryIcon.setImageResource(R.drawable.fragment_car_info_battery_level_icon_80);
            }
            if (power <= 90 && power > 80) {
                batteryIcon.setImageResource(R.drawable.fragment_car_info_battery_level_icon_90);
            }
            if (power <= 100 && power > 90) {
                batteryIcon.setImageResource(R.drawable.fragment_car_info_battery_level_icon_100);
            }
        }
    }

    /**
     * 根据经纬度查询车辆地址并显示
     */
    private void reverseGeocodeCar(final Car car) {
        // Latitude and longitude are stored on the car as strings and parsed here. The address
        // from the reverse-geocode callback is both displayed and cached in the car.
        LocationAndMapManager.getInstance().searchAddress(
                new LatLonPoint(Double.parseDouble(car.getLatitude()), Double.parseDouble(car.getLongitude())),
                new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult result, int code) {
                        // The result code is not checked, so whatever getAddress returns for the
                        // result is displayed and cached.
                        String address = LocationAndMapManager.getInstance().getAddress(result);
                        car.setAddress(address);
                        carLocationText.setText(address);
                    }

                    @Override
                    public void onGeocodeSearched(GeocodeResult result, int code) {
                    }
                });
    }

    @Override
    public View createContentView() {
        // Inflated without a parent. The root is kept because both overlays subtract its measured
        // height to position themselves above this panel.
        rootView = View.inflate(getActivity(), R.layout.fragment_car_info_layout, null);
        rootView.requestFocus();
        return rootView;
    }

    @Override
    public void initViews(View viewRoot) {
        // This inflater later creates the special-activity discount rows in refreshAOrder and
        // loadFixedPrice.
        inflater = LayoutInflater.from(getActivity());
        // The overlays are attached to the activity's rl_main_activity container, outside this
        // fragment's own view. That is why onDestroyView and the booking callback remove them
        // explicitly.
        mainContainer = (ViewGroup) getActivity().findViewById(android.R.id.content).findViewById(R.id.rl_main_activity);
        // EventBus throws when the same subscriber is registered twice, so registration is
        // guarded. The matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Bundle bundle = getArguments();
        // The arguments must carry the car under KEY_CAR_INFO, because later steps read car
        // without null checks.
        car = (Car) bundle.getSerializable(AppConstants.KEY_CAR_INFO);

        // Both overlay views are inflated detached. They are added to mainContainer only when
        // showRentNotSupportPanel or showPreAuthorPanel needs them.
        rentModelNotSupportView = View.inflate(getActivity(), R.layout.fragment_car_info_layout_rent_model_not_support, null);
        //用户支付预授权的界面提示
        preAuthorView = View.inflate(getActivity(), R.layout.fragment_user_has_pay_pre_author_layout, null);

        rentModelNotSupportText = (TextView) rentModelNotSupportView.findViewById(R.id.tv_rent_model_not_support_message);
        preAuthorText = (TextView) preAuthorView.findViewById(R.id.tv_user_has_pay_pre_author);
        preAuthorIcon = (ImageView) preAuthorView.findViewById(R.id.iv_pre_author_icon);
        rentModelNotSupportIcon = (ImageView) rentModelNotSupportView.findViewById(R.id.iv_rent_model_not_spuort_icon);
        rentTimeNotOpenLayout = (LinearLayout) rentModelNotSupportView.findViewById(R.id.ll_rent_time_not_open);
        rentModelNotOpenText = (TextView) rentModelNotSupportView.findViewById(R.id.tv_rent_model_not_open);

        panelSlideLineIcon = (ImageView) viewRoot.findViewById(R.id.iv_car_info_panle_slide_line);

        riskLayout = (RelativeLayout) viewRoot.findViewById(R.id.rl_risk); // 驾意险布局
        riskPriceText = (TextView) viewRoot.findViewById(R.id.tv_risk_price);

        companyLimitText = (TextView) viewRoot.findViewById(R.id.tv_car_company_limted);//企业限制文本

        discountChooseText = (TextView) viewRoot.findViewById(R.id.tv_discount_choose_info);//优惠
        hasDiscountIcon = (ImageView) viewRoot.findViewById(R.id.iv_hasdiscount);
        chooseDiscountLayout = (RelativeLayout) viewRoot.findViewById(R.id.rl_choose_discount);

        panelTopLayout = (RelativeLayout) viewRoot.findViewById(R.id.rl_car_info_panle_top_layout);
        panelTopStartUseLayout = (LinearLayout) viewRoot.findViewById(R.id.ll_car_info_panle_top_for_start_use_car);
        panelTopRentLayout = (LinearLayout) viewRoot.findViewById(R.id.ll_car_info_panle_top_for_rent_car);
        aOrderBaseInfoLayout = (LinearLayout) viewRoot.findViewById(R.id.ll_a_order_base_info);
        bluetoothIconLayout = (LinearLayout) viewRoot.findViewById(R.id.ll_bluetooth_icon_show_layout);
        doubleLightIcon = (ImageView) viewRoot.findViewById(R.id.iv_main_page_double_light);
        startUseCarLayout = (LinearLayout) viewRoot.findViewById(R.id.ll_start_use_car);
        // 按时计费费用明细
        timeCostDetailLayout = (LinearLayout) viewRoot.findViewById(R.id.ll_time_cost_detail);
        timeCostText = (TextView) viewRoot.findViewById(R.id.tv_time_time_cost);
        distanceCostText = (TextView) viewRoot.findViewById(R.id.tv_time_distance_cost);

        packageCostLayout = (LinearLayout) viewRoot.findViewById(R.id.ll_package_cost_detail);
        packageOriginPriceText = (TextView) viewRoot.findViewById(R.id.tv_package_orgin_price);
        packageCurrentPriceText = (TextView) viewRoot.findViewById(R.id.tv_package_current_price);

        costDetailIcon = (ImageView) viewRoot.findViewById(R.id.iv_cost_detail);
        splitLineView = viewRoot.findViewById(R.id.split_line_above_coast_info_view);

        orderDiscountText = (TextView) viewRoot.findViewById(R.id.tv_order_discount);
        orderRiskText = (TextView) viewRoot.findViewById(R.id.tv_order_risk);

        notSupportDcChargeText = (TextView) viewRoot.findViewById(R.id.tv_not_support_dc_charge);
        notSupportDcChargeAltText = (TextView) viewRoot.findViewById(R.id.tv_not_support_dc_charge1);

        waitForPayText = (TextView) viewRoot.findViewById(R.id.tv_wait_for_pay);

        riskChooseLayout = (RelativeLayout) viewRoot.findViewById(R.id.rl_rish_choose_layout);
        driveRiskInfoText = (TextView) viewRoot.findViewById(R.id.tv_drive_risk_info);
        driveRiskCheckBox = (CheckBox) viewRoot.findViewById(R.id.cb_drive_risk_choose);
        driveRiskHelpIcon = (ImageView) viewRoot.findViewById(R.id.iv_drive_rish_help);

        packagePriceInfoLayout = (LinearLayout) viewRoot.findViewById(R.id.ll_packge_price_info);
        showPackageDetailLayout = (RelativeLayout) viewRoot.findViewById(R.id.rl_show_package_detail);
        showPackageDetailText = (TextView) viewRoot.findViewById(R.id.tv_show_package_detail);
        showPackageArrowIcon = (ImageView) viewRoot.findViewById(R.id.iv_show_package_detail_arrow);

        takePhotoLayout = (LinearLayout) viewRoot.findViewById(R.id.ll_take_photo_start_use_car);
        carNumberText = (TextView) viewRoot.findViewById(R.id.tv_car_number);
        carLocationText = (TextView) viewRoot.findViewById(R.id.tv_car_location);
        carTypeText = (TextView) viewRoot.findViewById(R.id.tv_car_type);
        limitedMarkerText = (TextView) viewRoot.findViewById(R.id.tv_limted_marker);
        carIcon = (ImageView) viewRoot.findViewById(R.id.iv_car_icon);
        batteryIcon = (ImageView) viewRoot.findViewById(R.id.iv_battery_lever_icon);
        distanceLeftText = (TextView) viewRoot.findViewById(R.id.tv_distance_left_value);
        bookCarLayout = (LinearLayout) viewRoot.findViewById(R.id.ll_book_car);
        bookCarText = (TextView) viewRoot.findViewById(R.id.tv_book_car);

        carInfoLayout = (LinearLayout) viewRoot.findViewById(R.id.include_car_info_layout);

        aOrderInfoLayout = (LinearLayout) viewRoot.findViewById(R.id.include_a_order_info_layout);
        doubleLightLayout = (LinearLayout) viewRoot.findViewById(R.id.ll_double_light);
        doubleLightTextLayout = (LinearLayout) viewRoot.findViewById(R.id.ll_double_light_image_and_text);
        startTimeText = (TextView) viewRoot.findViewById(R.id.tv_a_order_start_time);
        rentKmText = (TextView) viewRoot.findViewById(R.id.tx_car_rent_km);
        returnTimeText = (TextView) viewRoot.findViewById(R.id.tv_a_order_return_time);
        serviceDesText = (TextView) viewRoot.findViewById(R.id.tv_service_des);
        orderIdText = (TextView) viewRoot.findViewById(R.id.tv_orderId);
        tenancyNameText = (TextView) viewRoot.findViewById(R.id.tv_tenancy_name);
        tenancyValueText = (TextView) viewRoot.findViewById(R.id.tv_tenancy_value);
        carSafePriceText = (TextView) viewRoot.findViewById(R.id.tv_car_safe_price);
        bookedCountDownText = (TextView) viewRoot.findViewById(R.id.tv_booked_car_time_count_down);
        cancelLabelText = (TextView) viewRoot.findViewById(R.id.tv_booked_car_cancle_lable);

        cancelOrderLayout = (LinearLayout) viewRoot.findViewById(R.id.ll_cancle_order);
        payCountDownText = (TextView) viewRoot.findViewById(R.id.tv_booked_car_for_pay_time_count_down);
        cancelForPayLayout = (LinearLayout) viewRoot.findViewById(R.id.ll_cancle_for_pay_order);
        timeAndPackageLayout = (LinearLayout) viewRoot.findViewById(R.id.ll_time_and_package_cost_detail_layout);

        discountContainer = (LinearLayout) viewRoot.findViewById(R.id.lin_discount_contant);
        chooseCouponLayout = (RelativeLayout) viewRoot.findViewById(R.id.rl_choose_coupone);
        couponHelpIcon = (ImageView) viewRoot.findViewById(R.id.iv_coupon_help);
        couponChooseText = (TextView) viewRoot.findViewById(R.id.tv_coupon_choose_info);
        payResultText = (TextView) viewRoot.findViewById(R.id.tv_pay_result);
        payForAOrderText = (TextView) viewRoot.findViewById(R.id.tv_order_pay_for_a_order);

        //用户余额
        balance = UserDataHelper.getInstance(getActivity()).getBalance();

        /**租车方式*/
        rentTypeLayout = (LinearLayout) viewRoot.findViewById(R.id.ll_rent_type);
        // 按时计费
        timeRentLayout = (LinearLayout) viewRoot.findViewById(R.id.ll_time_rent);
        // 半日租
        halfDayRentLayout = (LinearLayout) viewRoot.findViewById(R.id.ll_half_day_rent);
        // 满日租
        dayRentLayout = (LinearLayout) viewRoot.findViewById(R.id.ll_day_rent);
        // 夜租
        nightRentLayout = (LinearLayout) viewRoot.findViewById(R.id.ll_night_rent);
        // 周末租
        weekendRentLayout = (LinearLayout) viewRoot.findViewById(R.id.ll_weekend_rent);

        timeRentIcon = (ImageView) viewRoot.findViewById(R.id.iv_time_rent_icon);
        dayRentIcon = (ImageView) viewRoot.findViewById(R.id.iv_day_rent_icon);
        halfDayRentIcon = (ImageView) viewRoot.findViewById(R.id.iv_half_day_rent_icon);
        nightRentIcon = (ImageView) viewRoot.findViewById(R.id.iv_night_rent_icon);
        weekendRentIcon = (ImageView) viewRoot.findViewById(R.id.iv_weekend_rent_icon);

        timeRentText = (TextView) viewRoot.findViewById(R.id.tv_time_rent);
        dayRentText = (TextView) viewRoot.findViewById(R.id.tv_day_rent);
        halfDayRentText = (TextView) viewRoot.findViewById(R.id.tv_half_day_rent);
        nightRentText = (TextView) viewRoot.findViewById(R.id.tv_night_rent);
        weekendRentText = (TextView) viewRoot.findViewById(R.id.tv_weekend_rent);

        // An order that is booked or in use and not finished switches the panel to the order view.
        // Otherwise the panel shows the car for booking.
        if (OrderManager.getInstance().getCurrentOrder() != null && (OrderManager.getInstance().isOrderInUse() || OrderManager.getInstance().isOrderBooked()) && !OrderManager.getInstance().isOrderFinished()) {
            // 初始化租车方式
            if (!StringUtils.isEmpty(OrderManager.getInstance().getCurrentOrder().getOrderFixedPriceType())) {
                // The order's fixed price type string becomes rentType, so "150" gives 150. Prices
                // and links then match the booked rent type instead of the default 0.
                rentType = Integer.parseInt(OrderManager.getInstance().getCurrentOrder().getOrderFixedPriceType());
            }

            // 优先使用订单中的车辆相关详情信息
            Order order = OrderManager.getInstance().getCurrentOrder();
            // The car is rebuilt from the order, so the panel shows the ordered car, and
            // updateCarInfo is told the car is ordered.
            car = OrderManager.getInstance().getCarFromOrder(order);
            updateCarInfo(car, true);

            showBookedState();

            // For a booked order, the countdown is shown at once from the order's count time. When
            // no count time is left, an A-order may ask OrderManager to refresh the order state
            // instead.
            if (isVisible() && OrderManager.getInstance().isOrderBooked()) {
                if (hasCountDown()) {
                    bookedCountDownText.setText(TimeUtils.formatCountTime(Long.parseLong(OrderManager.getInstance().getCurrentOrder().getCountTime())));
                } else if (OrderManager.getInstance().isCurrentAOrder() && OrderManager.getInstance().needRequestCountDown()) {
                    OrderManager.getInstance().refreshOrderState();
                }
            }

            // An in-use A-order gets the full bill view through refreshAOrder, which also sets
            // panel visibility. All other orders only update visibility.
            if (OrderManager.getInstance().getCurrentOrder().isAOrder() && OrderManager.getInstance().isOrderInUse()) {
                refreshAOrder();
            } else {
                updatePanelVisibility();
            }

            // For an A-order that started charging automatically, the booked countdown text shows
            // the elapsed use time instead.
            if (OrderManager.getInstance().isCurrentAOrder() && OrderManager.getInstance().getCurrentOrder().isAOrderAutoStartCharging()) {
                updateUsedTime();
            }

            // After the cached order data is shown, fresh car data is still requested. Its
            // callback calls updateCarInfo with isOrdered false.
            loadCarInfo(car);
        } else {
            updateCarInfo(car, false);
            // Runs after updateCarInfo, so the risk flag is "0" until loadCarInfo returns and
            // updateCarPriceDetail sets it again from the fresh risk rules.
            car.setShouldByRisk("0");
            updatePanelVisibility();
            loadCarInfo(car);
        }

        // The restriction marker reflects whichever car object is current after the branch above.
        if (car.isLimit()) {
            limitedMarkerText.setVisibility(View.VISIBLE);
        } else {
            limitedMarkerText.setVisibility(View.GONE);
        }
    }

    // 选择了当前租车使用的优惠卷
    @Subscribe(priority = 20, threadMode = ThreadMode.MAIN)
    public void getCoupon(Coupon couponInfo) throws ParseException {
        // EventBus subscriber on the main thread at priority 20. It reads the order id from the
        // current order's A-order pricing, so such an order must exist. The NO_COUPON_ID entry
        // clears the coupon, any other coupon becomes the selection, and both cases re-price
        // through loadFixedPrice.
        String orderId = OrderManager.getInstance().getCurrentOrder().getFixedPrice4TypeA().getOrderId();
        if (couponInfo != null && ActivityCouponActivity.NO_COUPON_ID.equals(couponInfo.getId())) {
            selectedCoupon = null;
            loadFixedPrice(orderId);
        } else {
            selectedCoupon = couponInfo;
            loadFixedPrice(orderId);
        }
    }

    private boolean hasCountDown() {
        if (OrderManager.getInstance().getCurrentOrder() != null) {
            String countDownStr = OrderManager.getInstance().getCurrentOrder().getCountTime();
            // An empty count time counts as 0. The method therefore returns false for an order
            // with no count time or none left, and true when there is no current order or the
            // count time is positive.
            long countDown = !StringUtils.isEmpty(countDownStr) ? Long.parseLong(countDownStr) : 0;

            if (countDown <= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 刷新A单界面
     */
    private void refreshAOrder() {
        // Redraws the A-order view from the current order's OrderForA: panel visibility, payment
        // countdown and rent type, then either the booked layout or the in-use bill. The bill
        // covers dates, mileage, order id, amounts, special-activity rows, coupons, discounts and
        // the payable amount. It ends by measuring the expanded height used by
        // togglePanelAnimation. Outside the booked case, the current order must have A-order
        // pricing.
        updatePanelVisibility();
        // 支付订单时计算剩余支付时间
        if (isVisible() && OrderManager.getInstance().isCurrentAOrder() && hasCountDown()) {
            // The payment countdown is written only while the panel is visible and the order still
            // has count time left, so a zero count time never overwrites the text with a formatted
            // 0.
            payCountDownText.setText(TimeUtils.formatCountTime(Long.parseLong(OrderManager.getInstance().getCurrentOrder().getCountTime())));
        }

        if (OrderManager.getInstance().isCurrentAOrder()) {
            // 初始化租车方式
            if (!StringUtils.isEmpty(OrderManager.getInstance().getCurrentOrder().getOrderFixedPriceType())) {
                rentType = Integer.parseInt(OrderManager.getInstance().getCurrentOrder().getOrderFixedPriceType());
            }
            // The risk row is hidden for A-orders.
            riskLayout.setVisibility(View.GONE);
        }

        // Read for every order, but dereferenced only in the non-booked branch below.
        OrderForA orderForA = OrderManager.getInstance().getCurrentOrder().getFixedPrice4TypeA();

        // 预定车辆,订单状态为预定
        if (OrderManager.getInstance().isOrderBooked()) {
            // 显示时间费用和套餐费用所在的Layout
            timeAndPackageLayout.setVisibility(View.VISIBLE);
            // A booked order shows its time and package block and hides the pay hint.
            // updatePayButton(false, ...) hides waitForPayText whatever the second argument is.
            updatePayButton(false, false);
        } else {
            // For an in-use order, the price block is hidden and the pay hint appears without an
            // amount, together with the down-arrow handle.
            if (OrderManager.getInstance().isOrderInUse()) {
                timeAndPackageLayout.setVisibility(View.GONE);
                updatePayButton(true, false);
            }

            // 开始时间
            startTimeText.setText(orderForA.getStartTime());
            //还车时间
            returnTimeText.setText(orderForA.getEndTime());

            // 可租公里
            if (!StringUtils.isEmpty(orderForA.getP16())) {
                // P16 is shown as the rentable distance. When it is empty, the "no mileage limit"
                // text is shown instead.
                rentKmText.setText(orderForA.getP16());
            } else {
                rentKmText.setText(R.string.no_limted_drive_distance_str);
            }

            // 订单id
            orderIdText.setText(orderForA.getOrderId());
            // 租车名称
            tenancyNameText.setText(orderForA.getOrderName());
            // 租车金额
            tenancyValueText.setText("￥" + orderForA.getOrderMoney());
            // 保险费
            carSafePriceText.setText(String.format(getResources().getString(R.string.balance_unit_for_repleace), orderForA.getCarSafePrice()));

            // 特价活动
            if (orderForA.getDiscountList() != null && orderForA.getDiscountList().size() > 0) {
                // The rows are cleared before being re-added, so repeated refreshes do not stack
                // duplicate special-activity rows.
                discountContainer.setVisibility(View.VISIBLE);
                discountContainer.removeAllViews();
                List<ActivitysDiscountBean> discountBeanList = orderForA.getDiscountList();
                for (int i = 0; i < discountBeanList.size(); i++) {
                    ActivitysDiscountBean discountBean = discountBeanList.get(i);
                    // Each row is inflated without a parent and then added, so it takes the
                    // container's default layout params.
                    LinearLayout discountItemLayout = (LinearLayout) inflater.inflate(R.layout.specil_activity_discount_item, null);
                    discountContainer.addView(discountItemLayout);
                    TextView discountName = (TextView) discountItemLayout.findViewById(R.id.tx_discount_name);
                    TextView discountPrice = (TextView) discountItemLayout.findViewById(R.id.tv_official_discount);

                    discountName.setText(discountBean.getP9_3());
                    discountPrice.setText("￥" + discountBean.getP9_2());
                }
            } else {
                discountContainer.setVisibility(View.GONE);
            }

            // 优惠卷
            if (orderForA.getCouponList() != null && orderForA.getCouponList().size() > 0) {
                // With coupons, the text counts them; three coupons show "您有3张可用优惠券". With none,
                // the coupon button is disabled.
                couponChooseText.setText("您有" + orderForA.getCouponList().size() + "张可用优惠券");
            } else {
                chooseCouponLayout.setEnabled(false);
                couponChooseText.setText("暂无可用优惠券");
            }

            // 优惠
            if (discountList == null) {
                // The list is taken only once. The "-100" placeholder is inserted at index 0
                // whenever the server returned at least one discount, so two real discounts become
                // three items.
                discountList = orderForA.getOrderDiscountList();
                if (discountList != null && discountList.size() > 0) {
                    OrderDiscountBean discountItem = new OrderDiscountBean();
                    discountItem.setIndex("-100");
                    discountItem.setName("不使用优惠");
                    discountList.add(0, discountItem);
                }
            }

            // More than one item means at least one real discount besides the placeholder. The
            // server's best discount index is matched against the list and becomes the selection,
            // and it is also pushed into the dialog if the dialog already exists.
            if (discountList != null && 1 < discountList.size()) {
                hasDiscountIcon.setVisibility(View.VISIBLE);
                String bestDiscount = orderForA.getBestDiscount();
                if (!StringUtils.isEmpty(bestDiscount)) {
                    for (OrderDiscountBean bean : discountList) {
                        if (bestDiscount.equals(bean.getIndex())) {
                            selectedDiscount = bean;
                            discountChooseText.setText(selectedDiscount.getName());
                            if (chooseDiscountDialog != null) {
                                chooseDiscountDialog.setSelectedIndex(selectedDiscount.getIndex());
                            }
                            // The coupon button background switches when a discount is applied,
                            // because loadFixedPrice never sends a coupon and a discount together.
                            couponChooseText.setBackgroundResource(R.drawable.coupon_enable_backgournd);
                            break;
                        }
                    }
                } else {
                    // When the server gives no best discount, selectedDiscount is left as it was
                    // and only the "no discount used" text is shown.
                    discountChooseText.setText("不使用优惠");
                }
            } else {
                // Reached with a null list or with only the placeholder item.
                discountChooseText.setText("无可用优惠");
                hasDiscountIcon.setVisibility(View.GONE);
            }

            // 应付金额
            payResultText.setText(String.format(getResources().getString(R.string.yuan_format_str), orderForA.getResultMoney()));
            // 记录A单面板展开高度
            aOrderPanelHeight = ViewMeasureUtils.getViewHeight(getActivity(), aOrderBaseInfoLayout);
        }
    }

    private void updateUsedTime() {
        if (OrderManager.getInstance().isCurrentAOrder() && OrderManager.getInstance().getCurrentOrder().isAOrderAutoStartCharging()) {
            String usedTimeStr = OrderManager.getInstance().getCurrentOrder().getUsedTime();
            // usedTime is in milliseconds and is truncated to whole seconds before formatting, so
            // "125999" becomes 125. A non-numeric or null string makes Long.parseLong throw.
            long usedTime = Long.parseLong(usedTimeStr) / 1000;
            bookedCountDownText.setText(TimeUtils.formatCountTime(usedTime));
        }
    }

    /**
     * @param showHint 是否显示待支付提示
     * @param showAmount 是否在提示中显示应付金额
     */
    private void updatePayButton(boolean showHint, boolean showAmount) {
        // 不显示时隐藏待支付提示
        if (!showHint) {
            waitForPayText.setVisibility(View.GONE);
        } else {
            // showHint=false hides the hint. With true, showAmount picks between showing the
            // amount with an up arrow, or an empty amount with a down arrow. Orders without
            // A-order pricing leave the hint untouched.
            OrderForA orderForA = OrderManager.getInstance().getCurrentOrder().getFixedPrice4TypeA();
            // Without A-order pricing, the hint is left as it was, even when showHint is true.
            if (orderForA != null) {
                if (showAmount) {
                    waitForPayText.setVisibility(View.VISIBLE);
                    // The amount is formatted with yuan_format_str first and then inserted into
                    // the pay hint format, so one call produces the full hint text.
                    waitForPayText.setText(String.format(getResources().getString(R.string.wart_for_pay_for_a_order),
                            String.format(getResources().getString(R.string.yuan_format_str), orderForA.getResultMoney())));
                    panelSlideLineIcon.setImageResource(R.drawable.car_fragment_panle_slide_up);
                } else {
                    waitForPayText.setVisibility(View.VISIBLE);
                    waitForPayText.setText(String.format(getResources().getString(R.string.wart_for_pay_for_a_order), ""));
                    panelSlideLineIcon.setImageResource(R.drawable.car_fragment_panle_slide_down);
                }
            }
        }
    }

    /**
     * Wires every click handler and registers this fragment's listeners on CallbackRegistry and
     * OrderManager. These listeners are how booking, countdown, coupon and refresh events from
     * elsewhere reach the panel. The order-cancel listener is the only one registered through add
     * and remove calls, and onDestroy removes it.
     */
    @Override
    public void bindListeners() {
        // Also called from autoSelectFirstRentType. Calling it twice simply replaces the same five
        // click listeners.
        setRentTypeClickListeners();

        // Consuming every touch keeps taps on the overlay from reaching the views beneath it in
        // mainContainer.
        rentModelNotSupportView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Lets other screens close the rent-not-supported overlay. It only hides the view and
        // leaves it attached for reuse.
        CallbackRegistry.getInstance().setOnCloseRentTypeNotOpenPanlePopListener(new OnCloseRentTypeNotOpenPanlePopListener() {
            @Override
            public void closenPanlePop() {
                hideRentNotSupportPanel();
            }
        });

        carInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the car section collapses or expands the bill only for an in-use
                // A-order. In every other state the tap does nothing.
                if (OrderManager.getInstance().isCurrentAOrder()){
                    if (OrderManager.getInstance().isOrderInUse()) {
                        togglePanelAnimation();
                    }
                }
            }
        });

        startUseCarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Location must be available before starting use. Otherwise the location dialog is
                // shown and nothing else happens.
                if (!LocationAndMapManager.getInstance().isLocationAvailable(getActivity())) {
                    UserDataHelper.getInstance(getActivity()).showLocationDisabledDialog(getActivity(), true);
                } else {
                    // ViewClickChecker.canClick, keyed by this view's id, gates the action, and
                    // the action also needs a registered car operator listener.
                    if (ViewClickChecker.getInstance().canClick(startUseCarLayout.getId()) && CallbackRegistry.getInstance().getCarOperatorListener() != null) {
                        CallbackRegistry.getInstance().getCarOperatorListener().onStartUseCar(car);
                    }
                }
            }
        });

        takePhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LocationAndMapManager.getInstance().isLocationAvailable(getActivity())) {
                    UserDataHelper.getInstance(getActivity()).showLocationDisabledDialog(getActivity(), true);
                } else {
                    // startTakePhoto asks for the camera permission when it is missing.
                    startTakePhoto();
                }
            }
        });

        chooseDiscountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog needs at least one item. It is created once with the current
                // selection and list, and later selections are pushed into it through
                // setSelectedIndex.
                if (discountList != null && discountList.size() > 0) {
                    if (chooseDiscountDialog == null) {
                        chooseDiscountDialog = new ChooseDiscountDialog(getActivity(), selectedDiscount, discountList, new ChooseDiscountDialog.DiscountPickListener() {
                            @Override
                            public void onChoose(OrderDiscountBean selectedItem) {
                                selectedDiscount = selectedItem;
                                chooseDiscountDialog.dismiss();
                                String orderId = OrderManager.getInstance().getCurrentOrder().getFixedPrice4TypeA().getOrderId();

                                // Choosing a real discount drops the coupon. Choosing the "-100"
                                // item keeps any coupon, and loadFixedPrice then sends only the
                                // coupon.
                                if (selectedDiscount != null && !"-100".equals(selectedDiscount.getIndex())) {
                                    selectedCoupon = null;
                                }

                                // The order id comes from the current A-order pricing, which must
                                // still exist when the choice is made.
                                loadFixedPrice(orderId);
                            }
                        });
                    }

                    chooseDiscountDialog.show();
                }
            }
        });

        costDetailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a plate or device number the price page cannot be addressed, so the tap
                // reloads car data instead. The user taps again once the data arrives.
                if (checkCarInfoMissing()) {
                    loadCarInfo(car);
                } else {
                    // The URL appends plate, app version, device number, the current rentType,
                    // operator id and saas flag as query values. With rentType 200 it contains
                    // "&orderFixedPriceType=200".
                    String url = ApiConstants.CAR_PRICE_DETAIL_URL + car.getPlateNum() + "&version=" +
                            AppConfig.getVersion() + "&deviceNum=" + car.getDeviceNum() + "&orderFixedPriceType=" + rentType + "&operatorId=" + AppConfig.getOperatorId() + "&saas=" + AppConfig.getSaas();
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.setData(Uri.parse(url));
                    intent.putExtra(AppConstants.KEY_WEB_SHOW_BOTTOM_LINE_FLAG, false);
                    getActivity().startActivity(intent);
                }
            }
        });

        bookCarLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checks run in order: location first, then missing car data (which triggers a
                // reload), then the order state.
                if (!LocationAndMapManager.getInstance().isLocationAvailable(getActivity())) {
                    UserDataHelper.getInstance(getActivity()).showLocationDisabledDialog(getActivity(), true);
                } else if (checkCarInfoMissing()) {
                    // Same reload path as the price icon, so booking is never attempted with
                    // incomplete car data.
                    loadCarInfo(car);
                } else if (OrderManager.getInstance().getCurrentOrder() != null && !OrderManager.getInstance().isOrderFinished() ||
                        CallbackRegistry.getInstance().getCarOperatorListener() == null) {
                    // Because && binds tighter than ||, this branch is entered when an unfinished
                    // order exists or when no car operator listener is registered. Booking then
                    // goes ahead only if the order status is "6", the order is B2B or an A-order,
                    // and the listener exists.
                    if (OrderManager.getInstance().getCurrentOrder() != null && (OrderManager.getInstance().getCurrentOrder().getOrderStatus()).equals("6")
                            && (OrderManager.getInstance().getCurrentOrder().isB2BOrder() || OrderManager.getInstance().getCurrentOrder().isAOrder())
                            && CallbackRegistry.getInstance().getCarOperatorListener() != null) {
                        CallbackRegistry.getInstance().getCarOperatorListener().onBookCar(car);
                    }
                } else {
                    // Reached when there is no unfinished order and a listener is registered.
                    CallbackRegistry.getInstance().getCarOperatorListener().onBookCar(car);
                }
            }
        });

        cancelOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An auto-charging A-order first fetches its cancellation details and shows them
                // in a dedicated dialog. Any other unfinished order gets a yes/no confirmation
                // that forwards to the car operator listener.
                if (OrderManager.getInstance().getCurrentOrder() != null && !OrderManager.getInstance().isOrderFinished() && OrderManager.getInstance().getCurrentOrder().isAOrderAutoStartCharging()) {
                    OrderManager.getInstance().requestAOrderAutoChargingCancleInfo(new OrderManager.OnAOrderAutoChargingCancleInfoListener() {

                        @Override
                        public void onStartRequest() {
                            // Both onError and onCancleInfoGetted dismiss this loading dialog.
                            showLoadingDialog("");
                        }

                        @Override
                        public void onError() {
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onCancleInfoGetted(AOrderAutoChargingCancleInfo info) {
                            dismissLoadingDialog();
                            new AOrderAutoChargingCancleDialog(getActivity(), info).show();
                        }

                    });
                } else if (OrderManager.getInstance().getCurrentOrder() != null && !OrderManager.getInstance().isOrderFinished() &&
                        CallbackRegistry.getInstance().getCarOperatorListener() != null) {
                    new OrderCancleInSureDialog(getActivity(), new OrderCancleInSureDialog.OrderCancleSureLister() {
                        @Override
                        public void cancleOrder(boolean sure) {
                            if (sure) {
                                // The order is read again when the user confirms, so the listener
                                // receives whichever order is current at that moment.
                                CallbackRegistry.getInstance().getCarOperatorListener().onCancleOrder(OrderManager.getInstance().getCurrentOrder());
                            }
                        }
                    }).show();
                }
            }
        });

        // Same confirmation flow as above, used from the unpaid A-order layout. It has no
        // auto-charging branch.
        cancelForPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OrderManager.getInstance().getCurrentOrder() != null && !OrderManager.getInstance().isOrderFinished() &&
                        CallbackRegistry.getInstance().getCarOperatorListener() != null) {
                    new OrderCancleInSureDialog(getActivity(), new OrderCancleInSureDialog.OrderCancleSureLister() {
                        @Override
                        public void cancleOrder(boolean sure) {
                            if (sure) {
                                CallbackRegistry.getInstance().getCarOperatorListener().onCancleOrder(OrderManager.getInstance().getCurrentOrder());
                            }
                        }
                    }).show();
                }
            }
        });

        showPackageDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePackageDetail();
            }
        });

        serviceDesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no car, the dialog is built with an empty URL. Otherwise the URL carries
                // the same query values as the price detail page.
                String serviceDesUrl = "";
                if (car != null) {
                    serviceDesUrl = ApiConstants.SERVICE_DES_URL + car.getPlateNum() + "&version=" + AppConfig.getVersion() + "&deviceNum=" + car.getDeviceNum() + "&orderFixedPriceType=" + rentType + "&operatorId=" + AppConfig.getOperatorId() + "&saas=" + AppConfig.getSaas();
                }
                // The loading dialog covers the page load. onPageLoaded dismisses it and shows the
                // web dialog only when loadResult is true.
                showLoadingDialog("");
                webDialog = new WebDialog(getActivity(), serviceDesUrl, new WebDialog.OnPageLoadListener() {
                    @Override
                    public void onPageLoaded(boolean loadResult) {
                        dismissLoadingDialog();
                        if (loadResult) {
                            webDialog.show();
                        }
                    }
                });
            }
        });

        CallbackRegistry.getInstance().setOnCarBookedSucessListener(new OnCarBookedSucessListener() {

            @Override
            public void onCarBookedSucess(Order order) {
                // Booking events are ignored while the fragment is not visible.
                if (isVisible()) {
                    // Both overlays are removed from mainContainer rather than only hidden,
                    // because the panel now shows the order.
                    removeRentNotSupportPanel();
                    removePreAuthorPanel();
                    updatePanelVisibility();

                    if (isVisible() && OrderManager.getInstance().isOrderBooked() && hasCountDown()) {
                        bookedCountDownText.setText(TimeUtils.formatCountTime(Long.parseLong(OrderManager.getInstance().getCurrentOrder().getCountTime())));
                    }

                    if (OrderManager.getInstance().isOrderChanged()) {
                    }

                    // The booking-time price extras and the risk row are hidden once the car is
                    // booked.
                    orderDiscountText.setVisibility(View.GONE);
                    orderRiskText.setVisibility(View.GONE);
                    riskChooseLayout.setVisibility(View.GONE);

                    // Writes the booked text into the pay hint and hides the split line and the
                    // price block.
                    showBookedState();

                    // For an A-order, refreshAOrder runs next. For a booked order it hides
                    // waitForPayText and shows the price block again.
                    if (OrderManager.getInstance().getCurrentOrder() != null && OrderManager.getInstance().getCurrentOrder().isAOrder()) {
                        refreshAOrder();
                    }

                    // The DC hint switches to its ordered variant for the same car.
                    updateDcChargeHint(car, true);
                }
            }

            @Override
            public void onOrderCountDownFinished(Order order) {
                if (isVisible()) {
                    // When the countdown ends, the order's new state is fetched, but only while
                    // the panel is visible.
                    OrderManager.getInstance().refreshOrderState();
                }
            }

            @Override
            public void onCarBookedFaild(final int errorCode) {
                // Only error code 1 reloads car data. Other codes leave the panel as it is.
                if (1 == errorCode) {
                    loadCarInfo(car);
                }
            }
        });

        orderCancelFinishListener = new OrderCancleFinishListener() {

            @Override
            public void onOrderCancleFinished() {
                // Returns early only when the fragment is neither added nor visible.
                if (!FaciliesCarFragment.this.isAdded() && !FaciliesCarFragment.this.isVisible()) {
                    return;
                }

                // After a cancellation the find-car row is hidden. The listener then removes
                // itself, so it acts on a single cancellation.
                doubleLightLayout.setVisibility(View.GONE);
                CallbackRegistry.getInstance().removeOrderCancleFinishListener(this);
            }
        };
        CallbackRegistry.getInstance().addOrderCancleFinishListener(orderCancelFinishListener);

        doubleLightTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same location requirement as the other car actions, followed by a
                // ViewClickChecker gate before findCar.
                if (!LocationAndMapManager.getInstance().isLocationAvailable(getActivity())) {
                    UserDataHelper.getInstance(getActivity()).showLocationDisabledDialog(getActivity(), true);
                } else if (ViewClickChecker.getInstance().canClick(doubleLightTextLayout.getId())) {
                    findCar();
                }
            }
        });

        CallbackRegistry.getInstance().setOnWalkRouteSearchedListener(new OnWalkRouteSearchedListener() {

            @Override
            public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
                if (result == null || result.getPaths() == null || result.getPaths().size() <= 0) {
                    return;
                }

                WalkPath walkPath = result.getPaths().get(0);
                float distance = walkPath.getDistance();
                long costTime = walkPath.getDuration();

                DistanceUtils.formatDistance((int) distance);
                TimeUtils.formatDuration(String.valueOf(costTime));
            }
        });

        chooseCouponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ActivityCouponActivity.class);
                // Reads the coupon list from the current A-order pricing, so such an order must
                // exist when the button is tapped.
                intent.putExtra("coupons", OrderManager.getInstance().getCurrentOrder().getFixedPrice4TypeA().getCouponList());
                startActivity(intent);
            }
        });

        couponHelpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One help dialog is created lazily and reused. A second tap while it is open does
                // not show it again.
                if (couponHelpDialog == null) {
                    couponHelpDialog = new CouponHelpDialog(getContext());
                }
                if (!couponHelpDialog.isShowing()) {
                    couponHelpDialog.show();
                }
            }
        });

        CallbackRegistry.getInstance().setTimeCountForListener(new TimeCountForListener() {

            @Override
            public void onCountDownTimeUpdate(String countDown) {
                // The same countdown string goes to the payment countdown for an in-use A-order
                // and to the booking countdown otherwise. It is then forwarded to the registry's
                // countdown listener, if one is set.
                if (OrderManager.getInstance().isCurrentAOrder() && OrderManager.getInstance().isOrderInUse()) {
                    payCountDownText.setText(countDown);
                } else {
                    bookedCountDownText.setText(countDown);
                }

                if (CallbackRegistry.getInstance().getCountDownListener() != null) {
                    CallbackRegistry.getInstance().getCountDownListener().onCountDownTimeUpdate(countDown);
                }
            }

            @Override
            public void onCountDownTimeFinsh() {
                if (CallbackRegistry.getInstance().getCountDownListener() != null) {
                    CallbackRegistry.getInstance().getCountDownListener().onCountDownTimeFinish();
                }
            }

        });

        CallbackRegistry.getInstance().setTimeCountUpForListener(new TimeCountUpForListener() {

            @Override
            public void onCountUpTimeUpdate(String countUp) {
                // Count-up ticks overwrite the booking countdown text, the same view
                // updateUsedTime fills for auto-charging A-orders.
                bookedCountDownText.setText(countUp);
            }
        });

        CallbackRegistry.getInstance().setOnCouponSelectedForAListener(new OnCouponSelectedForAListener() {
            @Override
            public void onCouponSelected(Coupon coupon) {
                // Only an in-use A-order accepts a coupon here. A coupon shows its price as a
                // deduction, so price 10 shows "￥-10"; null restores the count of available
                // coupons. Both cases re-price, and loadFixedPrice later rewrites this text from
                // the server's reply.
                if (OrderManager.getInstance().getCurrentOrder() != null && OrderManager.getInstance().getCurrentOrder().isAOrder() && OrderManager.getInstance().isOrderInUse()) {
                    if (coupon != null) {
                        couponChooseText.setText("￥-" + coupon.getCouponPrice());
                        FaciliesCarFragment.this.selectedCoupon = coupon;
                        loadFixedPrice(OrderManager.getInstance().getCurrentOrder().getFixedPrice4TypeA().getOrderId());
                    } else {
                        couponChooseText.setText(OrderManager.getInstance().getCurrentOrder().getFixedPrice4TypeA().getCouponList().size() + "张可用优惠券");
                        FaciliesCarFragment.this.selectedCoupon = null;
                        loadFixedPrice(OrderManager.getInstance().getCurrentOrder().getFixedPrice4TypeA().getOrderId());
                    }
                }
            }
        });

        CallbackRegistry.getInstance().setUpdateCarInfoListener(new UpdateCarInfoListener() {
            @Override
            public void updataCarInfo() {
                // Reloads only while the fragment is attached and a car is known.
                if (FaciliesCarFragment.this.isAdded() && car != null) {
                    loadCarInfo(car);
                }
            }
        });

        // OrderManager calls this to redraw the A-order bill. refreshAOrder reads the current
        // order itself.
        OrderManager.getInstance().setRefushFaciliesCarFragmentListener(new OrderManager.RefushFaciliesCarFragmentListener() {

            @Override
            public void onRefushOrder() {
                refreshAOrder();
            }
        });

        payForAOrderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (OrderManager.getInstance().getCurrentOrder() != null) {
                    final OrderForA orderForA = OrderManager.getInstance().getCurrentOrder().getFixedPrice4TypeA();

                    if (orderForA != null) {
                        // A company-payable order asks first. The positive button pays through the
                        // company; the negative button falls back to a personal payment through
                        // payAOrder.
                        if (orderForA.canConpanyPay()) {
                            IosAlertDialog dialog = new IosAlertDialog(getActivity()).builder();

                            dialog.setTitle(getString(R.string.notify_title_str)).setMessage("此订单的费用将从您所属企业中扣除。");
                            dialog.setNegativeButton(getString(R.string.app_cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    payAOrder(orderForA);
                                }
                            });

                            dialog.setPositiveButton(getString(R.string.app_ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    payByCompany(orderForA);
                                }
                            });

                            dialog.show();
                        } else {
                            payAOrder(orderForA);
                        }
                    }
                }
            }
        });

        // Keeps the car's risk flag in step with the checkbox: "1" when checked, "0" when not.
        driveRiskCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    car.setShouldByRisk("1");
                } else {
                    car.setShouldByRisk("0");
                }
            }
        });

        driveRiskHelpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra(AppConstants.KEY_TITLE, "驾意险说明");
                // The operator id is appended directly to the risk description URL.
                intent.setData(Uri.parse(ApiConstants.DRIVE_RISK_DES_URL + AppConfig.getOperatorId()));
                getContext().startActivity(intent);
            }
        });

    }

    /**
     * Only a booked order changes anything: the pay hint shows the booked text, and the split line
     * and price block are hidden. Other states leave these views unchanged.
     */
    private void showBookedState() {
        if (OrderManager.getInstance().isOrderBooked()) {
            // 预定车辆，显示车辆已被预定
            waitForPayText.setVisibility(View.VISIBLE);
            waitForPayText.setText(R.string.car_has_booked_str);
            splitLineView.setVisibility(View.GONE);
            timeAndPackageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Animates packagePriceInfoLayout between 0 and 94 dp over 100 ms, setting the layout height
     * on each frame. At a density of 3 the target is 282 px. The label and arrow switch at once,
     * before the animation runs.
     */
    private void togglePackageDetail() {
        packageDetailExpanded = !packageDetailExpanded;

        ValueAnimator valueAnimator = null;
        if (packageDetailExpanded) {
            valueAnimator = ValueAnimator.ofInt(0, DensityUtils.dp2px(getActivity(), 94.0F));
            showPackageDetailText.setText(getResources().getString(R.string.up_shouqi_str));
            showPackageArrowIcon.setImageResource(R.drawable.package_price_detail_arrow_up);
        } else {
            valueAnimator = ValueAnimator.ofInt(DensityUtils.dp2px(getActivity(), 94.0F), 0);
            showPackageDetailText.setText(getResources().getString(R.string.show_package_price_info_str));
            showPackageArrowIcon.setImageResource(R.drawable.package_price_detail_arrow_down);
        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int currentHeight = (int) valueAnimator.getAnimatedValue();
                // The height is written into the existing layout params, and requestLayout makes
                // the new height take effect on this frame rather than waiting for some later
                // layout pass.
                packagePriceInfoLayout.getLayoutParams().height = currentHeight;
                packagePriceInfoLayout.requestLayout();
            }
        });
        valueAnimator.setDuration(100);
        valueAnimator.start();
    }

    /**
     * 支付租车费用
     */
    private void payAOrder(OrderForA orderForA) {
        // A missing or non-zero result amount opens the pay dialog. An amount that parses to
        // exactly 0, such as "0" or "0.00", pays through payByBalance without a dialog. A
        // non-numeric amount makes Double.valueOf throw.
        if (StringUtils.isEmpty(orderForA.getResultMoney()) || Double.valueOf(orderForA.getResultMoney()) != 0) {
            // The dialog receives the order id, the pay type, the amount, and the balance captured
            // in initViews as text.
            PayOrRechargeDialog dialog = new PayOrRechargeDialog(getActivity(), orderForA.getOrderId(), AppConstants.PAY_TYPE_PAY, orderForA.getResultMoney(), String.valueOf(balance));
            dialog.setConfirmText(R.string.insure_pay_str);
            dialog.setOnGetPayWayListener(new PayOrRechargeDialog.OnGetPayWayListener() {
                @Override
                public void onStartGetPay() {
                    showLoadingDialog("");
                }

                @Override
                public void onGetPaySucessed(boolean didSucess) {
                    dismissLoadingDialog();
                }
            });
            dialog.setOrderPayListener(new PayOrRechargeDialog.OrderPayListener() {
                @Override
                public void onOrderStartPay() {
                    showLoadingDialog("");
                }

                @Override
                public void onOrderPaySucess(int useVirtualMoney) {
                    // On success, the order is refreshed, a success dialog for the same order id
                    // opens and listeners are notified. All of this happens only while
                    // OrderManager still reports the order as in use.
                    if (OrderManager.getInstance().isOrderInUse()) {
                        dismissLoadingDialog();
                        OrderManager.getInstance().refreshCurrentOrder();
                        paySuccessDialog = new PaySuccessDialog(getActivity(), orderForA.getOrderId());
                        paySuccessDialog.show();
                        OrderManager.getInstance().notifyOrderStatusChanged();
                    }
                }

                @Override
                public void onOrderPayFaild(String coupStatus, String coupMsg) {
                    // Coupon status "1" only shows the message. Status "2" also refreshes the
                    // order and notifies listeners. The loading dialog is dismissed for every
                    // status.
                    if ("1".equals(coupStatus)) {
                        ToastUtils.show(getContext(), coupMsg);
                    } else if ("2".equals(coupStatus)) {
                        ToastUtils.show(getContext(), coupMsg);
                        OrderManager.getInstance().refreshCurrentOrder();
                        OrderManager.getInstance().notifyOrderStatusChanged();
                    }
                    dismissLoadingDialog();

                }

                @Override
                public void onPayDataGetSucess() {
                    dismissLoadingDialog();
                }

                @Override
                public void onGetpayOrderSucess() {
                }
            });
        } else {
            // payByBalance reads the order again from OrderManager instead of using the orderForA
            // passed in.
            payByBalance();
        }
    }

    /**
     * Sends user id, phone and order id to the company pay endpoint. On success the current order
     * is refreshed, and the loading dialog closes on both success and error.
     */
    private void payByCompany(final OrderForA orderForA) {
        showLoadingDialog("");
        UserInfo userInfo = LoginManager.getInstance().getUserInfo();
        CompanyPayRequest request = new CompanyPayRequest();
        request.setUserId(userInfo.getUserId());
        request.setPhone(userInfo.getPhone());
        request.setOrderId(orderForA.getOrderId());

        NetworkManager.getInstance().sendRequest(request, ApiConstants.COMPANY_PAY_URL, BaseResponse.class, new ResultCallBack<BaseResponse>() {
            @Override
            public void onDataReturn(BaseResponse response) {
                dismissLoadingDialog();
                if (NetworkManager.getInstance().isSuccess(response)) {
                    OrderManager.getInstance().refreshCurrentOrder();
                }
            }

            @Override
            public void onError(VolleyError error, String errorInfo) {
                super.onError(error, errorInfo);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Pay button of the A-order bill. Its click handler in bindListeners chooses between company
     * and personal payment.
     */
    private TextView payForAOrderText;

    /**
     * 使用余额进行支付
     */
    private void payByBalance() {
        // Requires the current order to have A-order pricing. If isBalancePay is "1", the order
        // counts as paid and is refreshed. Otherwise coupon status "1" or "2" shows the server
        // message, with "2" also refreshing and notifying, and any other data shows the generic
        // failure text. A non-success response or missing data only closes the loading dialog.
        OrderForA orderForA = OrderManager.getInstance().getCurrentOrder().getFixedPrice4TypeA();

        PayManager.payByBalance(getActivity(), orderForA.getOrderId(), new PayManager.OnPayByBalanceSucessListener() {
            @Override
            public void onPayByBalanceStart() {
                showLoadingDialog("");
            }

            @Override
            public void onPayByBalanceSucess(PayInfoResponse response) {
                dismissLoadingDialog();
                if (NetworkManager.getInstance().isSuccess(response)) {
                    if (response.getData() != null) {
                        if ("1".equals(response.getData().getIsBalancePay())) {
                            StatisticsManager.getInstance().onEvent("0000601");
                            ToastUtils.show(getActivity(), getActivity().getString(R.string.pay_order_fora));
                            OrderManager.getInstance().refreshCurrentOrder();
                        } else if ("1".equals(response.getData().getCouponStatus())) {
                            ToastUtils.show(getContext(), response.getData().getCouponMsg());
                        } else if ("2".equals(response.getData().getCouponStatus())) {
                            ToastUtils.show(getContext(), response.getData().getCouponMsg());
                            OrderManager.getInstance().refreshCurrentOrder();
                            OrderManager.getInstance().notifyOrderStatusChanged();
                        } else {
                            ToastUtils.show(getContext(), getContext().getString(R.string.order_pay_faild_str));
                        }
                    }
                }
            }
        });
    }

    /**
     * Re-prices the A-order with the current coupon or discount. It redraws the coupon text,
     * discount text, payable amount and special-activity rows from the reply. The reply's payable
     * amount, discount list and count money are also written into the current order's OrderForA,
     * so later reads of that shared order see the new figures.
     */
    private void loadFixedPrice(String orderId) {
        GetFixedPrice4TypeAParams params = new GetFixedPrice4TypeAParams();
        UserInfo userInfo = LoginManager.getInstance().getUserInfo();

        // A coupon wins: it clears the discount, so the next check fails and only the coupon id is
        // sent. With only a real discount, its index is sent and the coupon is cleared. With the
        // "-100" item or nothing selected, neither is sent.
        if (selectedCoupon != null) {
            params.setCouponId(selectedCoupon.getId());
            selectedDiscount = null;
        }

        if (selectedDiscount != null && !"-100".equals(selectedDiscount.getIndex())) {
            params.setOrderDiscountIndex(selectedDiscount.getIndex());
            selectedCoupon = null;
        }

        // autoSelect is "1" until the first successful reply sets it to "0", so only the first
        // pricing call sends "1".
        params.setAutoSelect(autoSelect);
        params.setOrderId(orderId);
        params.setPhone(userInfo.getPhone());
        params.setUserId(userInfo.getUserId());

        // The loading dialog is closed in both onDataReturn and onError.
        showLoadingDialog("");

        NetworkManager.getInstance().sendRequest(params, ApiConstants.FIXED_PRICE_4_TYPE_A_URL, FixedPrice4TypeARespone.class, new ResultCallBack<FixedPrice4TypeARespone>() {
            @Override
            public void onDataReturn(FixedPrice4TypeARespone respone) {
                dismissLoadingDialog();
                if (NetworkManager.getInstance().isSuccess(respone)) {
                    autoSelect = "0";
                    final FixedPrice4TypeABean bean = respone.getData();

                    // With a coupon, the text shows the reply's count money as a deduction, so
                    // count money 8 gives "￥-8".
                    if (selectedCoupon != null) {
                        couponChooseText.setText("￥-" + bean.getCountMoney());
                        couponChooseText.setBackgroundResource(R.drawable.btn_background_for_marker);
                    } else {
                        OrderForA orderForA = OrderManager.getInstance().getCurrentOrder().getFixedPrice4TypeA();

                        if (orderForA.getCouponList() != null && orderForA.getCouponList().size() > 0) {
                            // Without a coupon, the text returns to the available count, and its
                            // background depends on whether a real discount is applied.
                            if (selectedDiscount != null && !"-100".equals(selectedDiscount.getIndex())) {
                                couponChooseText.setBackgroundResource(R.drawable.coupon_enable_backgournd);

                            } else {
                                couponChooseText.setBackgroundResource(R.drawable.btn_background_for_marker);
                            }
                            couponChooseText.setText("您有" + orderForA.getCouponList().size() + "张可用优惠券");
                        } else {
                            chooseCouponLayout.setEnabled(false);
                            couponChooseText.setText("暂无可用优惠券");
                        }
                    }

                    // The reply's best discount index becomes the selection and is pushed into the
                    // dialog if it exists. An index not found in the list leaves both the
                    // selection and the text unchanged.
                    if (discountList != null && discountList.size() > 0) {
                        hasDiscountIcon.setVisibility(View.VISIBLE);
                        String bestDiscount = bean.getBestDiscount();
                        if (!StringUtils.isEmpty(bestDiscount)) {// 有最佳优惠时选中最佳优惠，否则显示不使用优惠
                            for (OrderDiscountBean item : discountList) {
                                if (bestDiscount.equals(item.getIndex())) {
                                    selectedDiscount = item;
                                    discountChooseText.setText(selectedDiscount.getName());
                                    if (chooseDiscountDialog != null) {
                                        chooseDiscountDialog.setSelectedIndex(selectedDiscount.getIndex());
                                    }
                                    break;
                                }
                            }
                        } else {
                            discountChooseText.setText("不使用优惠");
                        }
                    } else {
                        discountChooseText.setText("无可用优惠");
                        hasDiscountIcon.setVisibility(View.GONE);
                    }
                    // The payable amount is the reply's result pay, formatted with
                    // yuan_format_str.
                    payResultText.setText(String.format(getResources().getString(R.string.yuan_format_str), bean.getResultPay()));

                    // 活动优惠
                    if (bean.getDiscountList() != null && bean.getDiscountList().size() > 0) {
                        // The rows are cleared and rebuilt from the reply, in the same way as in
                        // refreshAOrder.
                        discountContainer.setVisibility(View.VISIBLE);
                        discountContainer.removeAllViews();
                        List<ActivitysDiscountBean> discountBeanList = bean.getDiscountList();
                        for (int i = 0; i < discountBeanList.size(); i++) {
                            ActivitysDiscountBean discountBean = discountBeanList.get(i);
                            LinearLayout discountItemLayout = (LinearLayout) inflater.inflate(R.layout.specil_activity_discount_item, null);
                            discountContainer.addView(discountItemLayout);
                            TextView discountName = (TextView) discountItemLayout.findViewById(R.id.tx_discount_name);
                            TextView discountPrice = (TextView) discountItemLayout.findViewById(R.id.tv_official_discount);

                            discountName.setText(discountBean.getP9_3());
                            discountPrice.setText("￥" + discountBean.getP9_2());
                        }
                    } else {
                        discountContainer.setVisibility(View.GONE);
                    }

                    // Guarded because the current order may have changed while the request was
                    // pending.
                    if (OrderManager.getInstance().getCurrentOrder() != null && OrderManager.getInstance().getCurrentOrder().getFixedPrice4TypeA() != null) {
                        OrderManager.getInstance().getCurrentOrder().getFixedPrice4TypeA().setP10(bean.getResultPay());
                        OrderManager.getInstance().getCurrentOrder().getFixedPrice4TypeA().setP9(bean.getDiscountList());
                        OrderManager.getInstance().getCurrentOrder().getFixedPrice4TypeA().setP7(bean.getCountMoney());
                    }
                }
            }

            @Override
            public void onError(VolleyError error, String msg) {
                super.onError(error, msg);
                // A failed request leaves all views and both selections as they were.
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Applies a can-book answer for one rent type, but only if that type is still selected, so a
     * late reply for a type the user has left is ignored. A non-empty message replaces the overlay
     * text. For the five known types, a positive answer enables booking and a refusal disables it
     * and shows the not-open overlay. Any other type only updates the message.
     */
    private void updateRentTypeAvailability(int rentType, String message, boolean enable) {
        if (this.rentType == rentType) {
            if (!StringUtils.isEmpty(message)) {
                rentModelNotSupportText.setText(message);
            }
            if (rentType == 0) {
                if (enable) {
                    setBookEnabled(true);
                } else {
                    setBookEnabled(false);
                    showRentTypeNotOpen(rentType);
                }
            }
            if (rentType == 200) {
                if (enable) {
                    setBookEnabled(true);
                } else {
                    setBookEnabled(false);
                    showRentTypeNotOpen(rentType);
                }
            }
            if (rentType == 100) {
                if (enable) {
                    setBookEnabled(true);
                } else {
                    setBookEnabled(false);
                    showRentTypeNotOpen(rentType);
                }
            }
            if (rentType == 300) {
                if (enable) {
                    setBookEnabled(true);
                } else {
                    setBookEnabled(false);
                    showRentTypeNotOpen(rentType);
                }
            }
            if (rentType == 150) {
                if (enable) {
                    setBookEnabled(true);
                } else {
                    setBookEnabled(false);
                    showRentTypeNotOpen(rentType);
                }
            }
        }
    }

    /**
     * Acts only while the fragment is visible. The layout and its text are enabled or disabled
     * together.
     */
    private void setBookEnabled(boolean enable) {
        if (isVisible()) {
            bookCarLayout.setEnabled(enable);
            if (enable) {
                bookCarText.setEnabled(true);
            } else {
                bookCarText.setEnabled(false);
            }
        }
    }

    /**
     * Picks the overlay icon: types 0 and 200 share one icon, 150 has its own, and 100 and 300
     * share another. The not-open layout is shown and the generic message hidden before the
     * overlay appears. Without a car, nothing happens.
     */
    private void showRentTypeNotOpen(int rentType) {
        if (car != null) {
            rentTimeNotOpenLayout.setVisibility(View.VISIBLE);
            rentModelNotOpenText.setVisibility(View.GONE);
            if (rentType == 0) {
                rentModelNotSupportIcon.setImageResource(R.drawable.rent_car_time_not_open_icon);
            }
            if (rentType == 200) {
                rentModelNotSupportIcon.setImageResource(R.drawable.rent_car_time_not_open_icon);
            }
            if (rentType == 150) {
                rentModelNotSupportIcon.setImageResource(R.drawable.rent_car_time_not_open_halfday_icon);
            }
            if (rentType == 100) {
                rentModelNotSupportIcon.setImageResource(R.drawable.rent_car_time_not_open_night_icon);
            }
            if (rentType == 300) {
                rentModelNotSupportIcon.setImageResource(R.drawable.rent_car_time_not_open_night_icon);
            }
            showRentNotSupportPanel(rentType);
        }
    }

    /**
     * Lays out and styles the rent-type buttons from the car's supported types, then auto-selects
     * the car's first type. With no supported types it returns before any layout change or
     * selection.
     */
    private void setupRentTypes() {
        ArrayList<Integer> suportRentType = car.getSuportRentType();
        if (suportRentType == null || suportRentType.isEmpty()) {
            return;
        }

        LinearLayout.LayoutParams rentTypeLayoutParams = (LinearLayout.LayoutParams) rentTypeLayout.getLayoutParams();
        LinearLayout.LayoutParams bookCarLayoutParams = (LinearLayout.LayoutParams) bookCarLayout.getLayoutParams();

        // 租车方式不多于两种时，租车方式与预订按钮等宽
        if (suportRentType.size() <= 2) {
            // Two or fewer types give the type row and the book button equal weight. Three or more
            // give weights 5 and 2, so the row gets 5/7 of the width and the button 2/7.
            rentTypeLayoutParams.weight = 1;
            rentTypeLayout.setLayoutParams(rentTypeLayoutParams);
            bookCarLayoutParams.weight = 1;
            bookCarLayout.setLayoutParams(bookCarLayoutParams);
        } else {
            rentTypeLayoutParams.weight = 5;
            rentTypeLayout.setLayoutParams(rentTypeLayoutParams);
            bookCarLayoutParams.weight = 2;
            bookCarLayout.setLayoutParams(bookCarLayoutParams);
        }

        // The time-based text always gets the open colour list. The other types get it only when
        // their time window is open.
        timeRentText.setTextColor(getResources().getColorStateList(R.color.fragment_rent_type_is_open_text_color_selector));

        if (suportRentType.contains(0)) {
            timeRentLayout.setVisibility(View.VISIBLE);
            timeRentText.setTextColor(getResources().getColorStateList(R.color.fragment_rent_type_is_open_text_color_selector));
        }

        // Supported types are only ever made visible here, never hidden. A type without package
        // data keeps its current icon and text colour.
        if (suportRentType.contains(200)) {
            dayRentLayout.setVisibility(View.VISIBLE);
            if (car.getFixedPriceTypeData(200) != null) {
                // isCurrentRentTypeTimeOpen chooses between the normal and the unavailable icon
                // selector. The text colour changes only in the open case.
                if (car.getFixedPriceTypeData(200).isCurrentRentTypeTimeOpen()) {
                    dayRentIcon.setImageResource(R.drawable.rent_for_day_drawable_selector);
                    dayRentText.setTextColor(getResources().getColorStateList(R.color.fragment_rent_type_is_open_text_color_selector));
                } else {
                    dayRentIcon.setImageResource(R.drawable.rent_for_day_drawable_unable_selector);
                }
            }
        }

        if (suportRentType.contains(150)) {
            halfDayRentLayout.setVisibility(View.VISIBLE);
            if (car.getFixedPriceTypeData(150) != null) {
                if (car.getFixedPriceTypeData(150).isCurrentRentTypeTimeOpen()) {
                    halfDayRentIcon.setImageResource(R.drawable.rent_for_half_day_drawable_selector);
                    halfDayRentText.setTextColor(getResources().getColorStateList(R.color.fragment_rent_type_is_open_text_color_selector));
                } else {
                    halfDayRentIcon.setImageResource(R.drawable.rent_for_half_day_drawable_unable_selector);
                }
            }
        }

        if (suportRentType.contains(100)) {
            nightRentLayout.setVisibility(View.VISIBLE);
            if (car.getFixedPriceTypeData(100) != null) {
                if (car.getFixedPriceTypeData(100).isCurrentRentTypeTimeOpen()) {
                    nightRentIcon.setImageResource(R.drawable.rent_for_night_drawable_selector);
                    nightRentText.setTextColor(getResources().getColorStateList(R.color.fragment_rent_type_is_open_text_color_selector));
                } else {
                    nightRentIcon.setImageResource(R.drawable.rent_for_night_drawable_unable_selector);
                }
            }
        }

        if (suportRentType.contains(300)) {
            weekendRentLayout.setVisibility(View.VISIBLE);
            if (car.getFixedPriceTypeData(300) != null) {
                if (car.getFixedPriceTypeData(300).isCurrentRentTypeTimeOpen()) {
                    weekendRentIcon.setImageResource(R.drawable.rent_for_weekend_drawable_selector);
                    weekendRentText.setTextColor(getResources().getColorStateList(R.color.fragment_rent_type_is_open_text_color_selector));
                } else {
                    weekendRentIcon.setImageResource(R.drawable.rent_for_weekend_unable_drawable_selector);
                }
            }
        }
        //自动选择一个默认的租车方式，并更新UI
        autoSelectFirstRentType();
    }

    /**
     * Clicks the layout for the car's first rent type so that the normal click path runs: rentType
     * is set, prices are redrawn and availability is checked. A first type of -1 selects nothing,
     * and the click handlers skip a layout that is already selected.
     */
    private void autoSelectFirstRentType() {
        // Ensures the click handlers exist when this runs from initViews before bindListeners has
        // attached them.
        if (!rentTypeListenersSet) {
            setRentTypeClickListeners();
        }

        if (-1 != car.getFirstRentType()) {
            if (car.getFirstRentType() == 0) {
                timeRentLayout.performClick();
            }
            if (car.getFirstRentType() == 150) {
                halfDayRentLayout.performClick();
            }
            if (car.getFirstRentType() == 200) {
                dayRentLayout.performClick();
            }
            if (car.getFirstRentType() == 100) {
                nightRentLayout.performClick();
            }
            if (car.getFirstRentType() == 300) {
                weekendRentLayout.performClick();
            }
        }
    }

    /**
     * The rent-type row and its five buttons. Each button's click sets rentType to its own value:
     * 0, 150, 200, 100 or 300.
     */
    private LinearLayout rentTypeLayout;
    private LinearLayout timeRentLayout;
    private LinearLayout halfDayRentLayout;
    private LinearLayout dayRentLayout;
    private LinearLayout nightRentLayout;
    private LinearLayout weekendRentLayout;

    private ImageView timeRentIcon;
    private ImageView dayRentIcon;
    private ImageView halfDayRentIcon;
    private ImageView nightRentIcon;
    private ImageView weekendRentIcon;

    private TextView timeRentText;
    private TextView dayRentText;
    private TextView halfDayRentText;
    private TextView nightRentText;
    private TextView weekendRentText;

    /**
     * Views inside the detached overlays inflated in initViews. Their texts and icons are filled
     * before the overlays are added to mainContainer.
     */
    private LinearLayout rentTimeNotOpenLayout;
    private View         rentModelNotSupportView;// 当前租车方式不可用提示
    private View         preAuthorView;
    private ImageView    rentModelNotSupportIcon;// 当前租车方式不可用图标
    private ImageView    preAuthorIcon;// 预授权
    private TextView     rentModelNotSupportText;// 当前出车方式不可用说明文本
    private TextView     preAuthorText;// 预授权说明文本
    private TextView     rentModelNotOpenText;// 当前出车方式不可用
    /**
     * Set once setRentTypeClickListeners has run, so autoSelectFirstRentType knows whether it must
     * attach listeners before calling performClick.
     */
    private boolean rentTypeListenersSet = false;

    /**
     * Each button sets rentType to its value, redraws the price, hides the not-supported overlay
     * and marks itself selected. rentType is assigned first because updateCarPriceDetail and
     * selectRentType both read it. Clicking the button that is already selected does nothing.
     */
    private void setRentTypeClickListeners() {
        rentTypeListenersSet = true;
        timeRentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!timeRentLayout.isSelected()) {
                    rentType = 0;
                    updateCarPriceDetail(car);
                    hideRentNotSupportPanel();
                    selectRentType(timeRentLayout);
                }
            }
        });

        halfDayRentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!halfDayRentLayout.isSelected()) {
                    rentType = 150;
                    updateCarPriceDetail(car);
                    hideRentNotSupportPanel();
                    selectRentType(halfDayRentLayout);
                }
            }
        });

        dayRentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!dayRentLayout.isSelected()) {
                    rentType = 200;
                    updateCarPriceDetail(car);
                    hideRentNotSupportPanel();
                    selectRentType(dayRentLayout);
                }
            }
        });

        nightRentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!nightRentLayout.isSelected()) {
                    rentType = 100;
                    updateCarPriceDetail(car);
                    hideRentNotSupportPanel();
                    selectRentType(nightRentLayout);
                }
            }
        });

        weekendRentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!weekendRentLayout.isSelected()) {
                    rentType = 300;
                    updateCarPriceDetail(car);
                    hideRentNotSupportPanel();
                    selectRentType(weekendRentLayout);
                }
            }
        });
    }

    /**
     * Closes the rent-type popup if a listener is registered and marks only the pressed layout as
     * selected. When a rent-type-changed listener is registered, it checks availability and starts
     * the one-minute recheck for a supported type, or stops the recheck for an unsupported one,
     * before reporting the new rentType. Without that listener, no availability check runs.
     */
    private void selectRentType(LinearLayout pressedLayout) {
        if (CallbackRegistry.getInstance().getRentTypePanelCloseListener() != null) {
            CallbackRegistry.getInstance().getRentTypePanelCloseListener().closenPanlePop();
        }

        ArrayList<LinearLayout> layouts = new ArrayList<LinearLayout>();
        layouts.add(timeRentLayout);
        layouts.add(dayRentLayout);
        layouts.add(nightRentLayout);
        layouts.add(weekendRentLayout);
        layouts.add(halfDayRentLayout);

        for (LinearLayout item : layouts) {
            if (pressedLayout == item) {
                item.setSelected(true);
                bookCarText.requestLayout();
            } else {
                item.setSelected(false);
                bookCarText.requestLayout();
            }
        }


        if (CallbackRegistry.getInstance().getRentTypeChangedListener() != null) {
            // For example, selecting 150 on a car whose supported list is [0, 200] cancels any
            // pending recheck without a server call.
            if (car.getSuportRentType().contains(rentType)) {
                checkCanBookCar(rentType);
                scheduleFixedPriceRefresh();
            } else {
                handler.removeCallbacks(fixedPriceRefreshRunnable);
            }

            CallbackRegistry.getInstance().getRentTypeChangedListener().onRentTypeChanged(rentType);
        }
    }

    /**
     * Chooses one of three layouts. A booked order shows the start-use header and the double-light
     * row. An in-use A-order hides the header and shows the A-order bill with its slide handle.
     * Every other state shows the rent header for booking. Views not named in a branch keep their
     * previous visibility.
     */
    private void updatePanelVisibility() {
        if (OrderManager.getInstance().isOrderBooked()) {
            // 预定，未使用车辆
            panelTopRentLayout.setVisibility(View.GONE);
            aOrderInfoLayout.setVisibility(View.GONE);
            panelSlideLineIcon.setVisibility(View.GONE);
            panelTopLayout.setVisibility(View.VISIBLE);
            panelTopStartUseLayout.setVisibility(View.VISIBLE);
            doubleLightLayout.setVisibility(View.VISIBLE);
        } else if (OrderManager.getInstance().isCurrentAOrder() && OrderManager.getInstance().isOrderInUse()) {
            // A单
            panelTopLayout.setVisibility(View.GONE);
            doubleLightLayout.setVisibility(View.GONE);

            aOrderInfoLayout.setVisibility(View.VISIBLE);
            panelSlideLineIcon.setVisibility(View.VISIBLE);
        } else {
            // 未预定
            panelTopStartUseLayout.setVisibility(View.GONE);
            doubleLightLayout.setVisibility(View.GONE);
            aOrderInfoLayout.setVisibility(View.GONE);
            panelSlideLineIcon.setVisibility(View.GONE);
            panelTopLayout.setVisibility(View.VISIBLE);
            panelTopRentLayout.setVisibility(View.VISIBLE);
        }
    }

    private void startTakePhoto() {
        final Intent intent = new Intent(getActivity(), TakePhotoActivity.class);
        // If the camera permission is already granted, the activity opens at once. Otherwise it
        // opens only from onGranted, and a refusal leaves the user on this panel.
        if (!PermissionHelper.getInstance().hasCameraPermission(getActivity())) {
            PermissionHelper.getInstance().requestCameraPermission(getActivity(), new PermissionCallback() {
                @Override
                public void onGranted() {
                    super.onGranted();
                    FaciliesCarFragment.this.startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_bottom_to_top, R.anim.activity_stay);
                }
            }, true);
        } else {
            FaciliesCarFragment.this.startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_bottom_to_top, R.anim.activity_stay);
        }
    }

    /**
     * Removing before posting keeps at most one pending run of the recheck. The first run comes
     * 60,000 ms (1 * 60 * 1000) after scheduling.
     */
    private void scheduleFixedPriceRefresh() {
        handler.removeCallbacks(fixedPriceRefreshRunnable);
        handler.postDelayed(fixedPriceRefreshRunnable, 1 * 60 * 1000);
    }

    /**
     * Every minute, if the selected rent type has a non-zero pre-booking start time that has been
     * reached, asks the server again whether the car can be booked. It always reposts itself. The
     * loop stops when checkCanBookCar gets a positive answer, when an unsupported type is
     * selected, or in onDestroy.
     */
    private Runnable fixedPriceRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            FixedPriceTypes rentTypeData = car.getFixedPriceTypeData(rentType);

            if (rentTypeData != null) {
                long preTimeBegin = rentTypeData.getPreTimeLongBegin();

                // A start time of 0 means none, so no request is sent. Runs before a real start
                // time only repost, and the first run at or after it sends the request.
                if (0 != preTimeBegin && now >= preTimeBegin) {
                    checkCanBookCar(rentType);
                }
            }
            handler.postDelayed(fixedPriceRefreshRunnable, 1 * 60 * 1000);
        }
    };

    /**
     * Asks the server whether the car can be booked with the given rent type. Phone and user id
     * are sent only when the user is logged in; the device number and type are always sent. A
     * non-success response changes nothing. A reply without data counts as not bookable, with an
     * empty message.
     */
    private void checkCanBookCar(final int type) {
        CanPreBookCarRequest request = new CanPreBookCarRequest();
        if (LoginManager.getInstance().isLogin()) {
            UserInfo userInfo = LoginManager.getInstance().getUserInfo();
            request.setPhone(userInfo.getPhone());
            request.setUserId(userInfo.getUserId());
        }
        request.setOrderFixedPriceType(String.valueOf(type));
        request.setDeviceNum(car.getDeviceNum());

        NetworkManager.getInstance().sendRequest(request, ApiConstants.CAN_PRE_BOOK_CAR_URL, CanBookCarResponse.class,
                new ResultCallBack<CanBookCarResponse>() {

                    @Override
                    public void onDataReturn(CanBookCarResponse respone) {
                        if (NetworkManager.getInstance().isSuccess(respone)) {
                            if (respone.getData() != null) {
                                if (!respone.getData().canBookCar()) {
                                    updateRentTypeAvailability(type, "" + respone.getData().getMessage(), false);
                                } else {
                                    // A positive answer stops the recheck loop before the button
                                    // is enabled.
                                    handler.removeCallbacks(fixedPriceRefreshRunnable);
                                    updateRentTypeAvailability(type, "" + respone.getData().getMessage(), true);
                                }
                            } else {
                                updateRentTypeAvailability(type, "", false);
                            }
                        }
                    }
                });
    }

    /**
     * Stops the price recheck, closes the service page dialog, unregisters from EventBus and
     * drops the order-cancel listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(fixedPriceRefreshRunnable);

        if (webDialog != null && webDialog.isShowing()) {
            webDialog.dismiss();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        CallbackRegistry.getInstance().removeOrderCancleFinishListener(orderCancelFinishListener);
    }

    /**
     * Both the price page and booking check this. An empty plate or device number means the car
     * data must be loaded again.
     */
    private boolean checkCarInfoMissing() {
        return StringUtils.isEmpty(car.getPlateNum()) || StringUtils.isEmpty(car.getDeviceNum());
    }

    /**
     * Reloads car data for the current rentType behind a progress dialog. On success the whole
     * panel is redrawn through updateCarInfo with isOrdered false. On failure only the dialog
     * closes, and the old data stays on screen.
     */
    public void loadCarInfo(Car info) {
        showProgressDialog(getResources().getString(R.string.loading_car_info_str));

        DataAndMarkerManager.getInstance().getCarInfo(info, rentType, new DataAndMarkerManager.OnCarInfoGettedListener() {
            @Override
            public void onCarInfoGetted(Car carData) {
                updateCarInfo(carData, false);
                dismissProgressDialog();
            }

            @Override
            public void onCarInfoGetFaild(Car car) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Starts as false, meaning the bill is expanded. togglePanelAnimation flips it.
     */
    private boolean aOrderPanelCollapsed = false;

    /**
     * Collapses or expands the A-order base info between aOrderPanelHeight and 0 over 200 ms, with
     * deceleration. The flag is flipped before the animation starts, so the listeners see the new
     * state. Starting expanded, the height goes to 0, the start callback reports true, and at the
     * end the pay hint shows the amount with the up arrow.
     */
    private void togglePanelAnimation() {
        ValueAnimator valueAnimator = null;
        if (aOrderPanelCollapsed) {
            valueAnimator = ValueAnimator.ofInt(0, aOrderPanelHeight);
        } else {
            valueAnimator = ValueAnimator.ofInt(aOrderPanelHeight, 0);
        }

        aOrderPanelCollapsed = !aOrderPanelCollapsed;

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int currentHeight = (int) valueAnimator.getAnimatedValue();
                aOrderBaseInfoLayout.getLayoutParams().height = currentHeight;
                aOrderBaseInfoLayout.requestLayout();
            }
        });
        valueAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (CallbackRegistry.getInstance().getAOrderPanelLayoutChangedListener() != null) {
                    // Reporting at the start lets the host screen adjust its layout while the
                    // panel is still moving.
                    CallbackRegistry.getInstance().getAOrderPanelLayoutChangedListener().onAorderBookingPanalLayoutChanged(aOrderPanelCollapsed);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // updatePayButton(true, collapsed) shows the payable amount in the hint only while
                // the bill is collapsed.
                updatePayButton(true, aOrderPanelCollapsed);
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }

    /**
     * Clears the selected car, resets the rent-type listener to 0, and hides then removes both
     * overlays so they do not remain in the activity's container after this view is gone. The
     * listener call requires a rent-type-changed listener to be registered.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        DataAndMarkerManager.getInstance().clearSelectedCar();
        CallbackRegistry.getInstance().getRentTypeChangedListener().onRentTypeChanged(0);

        hideRentNotSupportPanel();
        removeRentNotSupportPanel();
        removePreAuthorPanel();
    }

    private RelativeLayout riskLayout;
    private TextView       riskPriceText;

    /**
     * Re-shows the overlay if it is already attached. Otherwise it sets a bottom margin equal to
     * this panel's root height minus 8 dp, so the overlay sits just above the panel and overlaps
     * it by 8 dp, then attaches it and fades it in. For example, a 600 px root at density 2 gives
     * a margin of 584 px.
     */
    private synchronized void showRentNotSupportPanel(int rentType) {
        if (mainContainer.getTag(R.layout.fragment_car_info_layout_rent_model_not_support) != null) {
            ((View) mainContainer.getTag(R.layout.fragment_car_info_layout_rent_model_not_support)).setVisibility(View.VISIBLE);
        } else {
            // 减去8dp
            int bottom = ViewMeasureUtils.getViewHeight(getActivity(), rootView) - DensityUtils.dp2px(getActivity(), 8.0F);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.bottomMargin = bottom;

            // The tag marks the overlay as attached. removeRentNotSupportPanel clears it, while
            // hideRentNotSupportPanel leaves it set.
            mainContainer.setTag(R.layout.fragment_car_info_layout_rent_model_not_support, rentModelNotSupportView);
            mainContainer.addView(rentModelNotSupportView, layoutParams);
            rentModelNotSupportView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_in));
        }
    }

    /**
     * 显示用户已支付预授权的提示面板
     */
    private synchronized void showPreAuthorPanel() {
        // Shows the pre-authorization overlay only when the car asks for it. Otherwise, or when
        // neither pre-authorization variant applies, any attached overlay is removed. Once
        // attached, later calls only make it visible again without refreshing its text.
        if (car.isShowPreAuthor()) {
            if (mainContainer.getTag(R.layout.fragment_user_has_pay_pre_author_layout) != null) {
                ((View) mainContainer.getTag(R.layout.fragment_user_has_pay_pre_author_layout)).setVisibility(View.VISIBLE);
            } else {
                // 减去8dp
                int bottom = ViewMeasureUtils.getViewHeight(getActivity(), rootView) - DensityUtils.dp2px(getActivity(), 8.0F);
                String preAuthorStr = car.getPreAuhtorDeadLineDesc();
                String deadLineStr = car.getPreAuthorEndTime();
                // 如果当前是银联预授权，且到期时间字符串不为空，则进行下列操作，不然的话进行支付宝逻辑
                if (car.isUnionPayPreAuthor() && !StringUtils.isEmpty(preAuthorStr) && !StringUtils.isEmpty(deadLineStr)) {
                    // The "@" in the description is replaced by the deadline, and the deadline is
                    // highlighted. For "Expires @ soon" with deadline "tomorrow", start is 8 and
                    // end is 16, so exactly "tomorrow" is highlighted in the new text.
                    int start = preAuthorStr.indexOf("@");
                    int end = start + deadLineStr.length();

                    String newStr = preAuthorStr.replace("@",
                            deadLineStr);

                    ColorSpanInfo span = new ColorSpanInfo(start, end, Color.parseColor("#E0B368"));

                    preAuthorText.setText(StringUtils.getSpannableString(newStr, new ColorSpanInfo[]{span}));
                } else if (car.isAlipayPreAuthor() && !StringUtils.isEmpty(preAuthorStr)) {
                    // This variant swaps the icon and shows the description without a deadline.
                    preAuthorIcon.setImageResource(R.drawable.icon_zfbysq);
                    preAuthorText.setText(preAuthorStr);
                } else {
                    //当前不显示预授权通知
                    removePreAuthorPanel();
                    // Returns before the layout code, so nothing is attached.
                    return;
                }

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.bottomMargin = bottom;

                // Tagged in the same way as the other overlay, so removePreAuthorPanel can tell
                // whether it is attached.
                mainContainer.setTag(R.layout.fragment_user_has_pay_pre_author_layout, preAuthorView);
                mainContainer.addView(preAuthorView, layoutParams);
                preAuthorView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_in));
            }
        } else {
            removePreAuthorPanel();
        }
    }


    /**
     * Hides the overlay without detaching it, so showRentNotSupportPanel can show the same view
     * again without re-adding it.
     */
    private void hideRentNotSupportPanel() {
        if (mainContainer.getTag(R.layout.fragment_car_info_layout_rent_model_not_support) != null) {
            ((View) mainContainer.getTag(R.layout.fragment_car_info_layout_rent_model_not_support)).setVisibility(View.GONE);
        }
    }

    /**
     * Detaches the overlay and clears its tag, so the next show adds it again with a freshly
     * measured margin.
     */
    private void removeRentNotSupportPanel() {
        if (mainContainer.getTag(R.layout.fragment_car_info_layout_rent_model_not_support) != null) {
            mainContainer.removeView(rentModelNotSupportView);
            mainContainer.setTag(R.layout.fragment_car_info_layout_rent_model_not_support, null);
        }
    }

    /**
     * Detaches the pre-authorization overlay and clears its tag; it does nothing when the overlay
     * is not attached.
     */
    private void removePreAuthorPanel() {
        if (mainContainer.getTag(R.layout.fragment_user_has_pay_pre_author_layout) != null) {
            mainContainer.removeView(preAuthorView);
            mainContainer.setTag(R.layout.fragment_user_has_pay_pre_author_layout, null);
        }
    }

    /**
     * Starts a find-car request unless one is already running. On the server path, the icon blinks
     * from onStartFindCar until a failure or a result arrives. The Bluetooth path only tracks
     * findingCar.
     */
    private void findCar() {
        if (!findingCar) {
            CarOperatorHelp.getInstance(getActivity()).findCar(new CarOperatorHelp.OnFindCarListener() {
                @Override
                public void onStartFindCarByBluetooth() {
                    findingCar = true;
                }

                @Override
                public void onFindCarByBluetoothResult(boolean sucess) {
                    findingCar=false;
                }

                @Override
                public void onRequestSucessed() {
                }

                @Override
                public void onFindCarFaild() {
                    // On failure, the blink stops, the flag is cleared and the selector icon is
                    // restored.
                    uiHandler.removeCallbacks(flashLightRunnable);
                    findingCar = false;
                    doubleLightIcon.setImageResource(R.drawable.main_page_double_light_selector);
                }

                @Override
                public void onFindCarSucessed(FindCarResponse response) {
                    handleFindCarResult(response);
                }

                @Override
                public void onStartFindCar() {
                    uiHandler.post(flashLightRunnable);
                    findingCar = true;
                }
            });
        }
    }

    /**
     * 处理寻车返回的结果
     *
     * @param response
     */
    private void handleFindCarResult(FindCarResponse response) {
        // Stops the blink and resets the icon before checking the response, so the icon resets
        // even on an unsuccessful reply. A toast is shown only on success.
        uiHandler.removeCallbacks(flashLightRunnable);
        findingCar = false;
        doubleLightIcon.setImageResource(R.drawable.main_page_double_light_selector);

        if (NetworkManager.getInstance().isSuccess(response)) {
            ToastUtils.show(getActivity(), getString(R.string.car_light_sucess));
        }
    }
}
