/*
 * Shows a list of promotional rental activities. The list header holds a banner carousel and a
 * short-rent booking form for the city, the pick and return dates, and the pick-up and return
 * points or door-service addresses. requestActivityData fills the list, the banners, the city list
 * and the current-city settings, while requestCityData refreshes only the booking form after a
 * city or activity change. Tapping an activity goes through requestActivityStatus, sometimes after
 * a confirm dialog, and then requestCityData. Choices made on other screens come back through
 * listeners set on the CallbackRegistry singleton and through an EventBus banner event. Every path
 * writes into the shared rentParams, the time fields, shortRentOpen and the static
 * AppConstants.dayTimeStart and dayTimeEnd.
 */
package com.valvavo.ucarselfdrive.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.applibrary.base.BaseFragment;
import com.android.applibrary.bean.DayTimeEntity;
import com.android.applibrary.bean.PoiInfo;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.manager.MySlideChangedListener;
import com.android.applibrary.ui.view.MyCircleSlideButton;
import com.android.applibrary.ui.view.XListView;
import com.android.applibrary.ui.view.iosdialogstyle.IosAlertDialog;
import com.android.applibrary.utils.ActivityUtils;
import com.android.applibrary.utils.TimeUtils;
import com.android.applibrary.utils.ToastUtils;
import com.android.applibrary.utils.StringUtils;
import com.android.volley.VolleyError;
import com.qingxiang.jmry.R;
import com.valvavo.ucarselfdrive.actitvity.ChooseAddressForPickCarActivity;
import com.valvavo.ucarselfdrive.actitvity.ChoosePartsetActivty;
import com.valvavo.ucarselfdrive.actitvity.CityPickForBDialog;
import com.valvavo.ucarselfdrive.actitvity.LongRentCarChooseActivity;
import com.valvavo.ucarselfdrive.actitvity.MonthTimeActivity;
import com.valvavo.ucarselfdrive.actitvity.WebActivity;
import com.valvavo.ucarselfdrive.adapter.AutoSwitchForBAdapter;
import com.valvavo.ucarselfdrive.adapter.AutoSwitchForBView;
import com.valvavo.ucarselfdrive.adapter.SpecialActivityAdapter;
import com.valvavo.ucarselfdrive.bean.ActivityDesBean;
import com.valvavo.ucarselfdrive.bean.ActivityStatusBean;
import com.valvavo.ucarselfdrive.bean.BananerBean;
import com.valvavo.ucarselfdrive.bean.CityActivityBean;
import com.valvavo.ucarselfdrive.bean.CityBean;
import com.valvavo.ucarselfdrive.bean.FixedBean;
import com.valvavo.ucarselfdrive.bean.NodeBean;
import com.valvavo.ucarselfdrive.bean.NodeBeanForLong;
import com.valvavo.ucarselfdrive.bean.RentCarTimeInfo;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.ActivityIndexParams;
import com.valvavo.ucarselfdrive.bean.request.ActivityStatusParams;
import com.valvavo.ucarselfdrive.bean.request.ShortRentDataParams;
import com.valvavo.ucarselfdrive.bean.response.ActivityStatusResponse;
import com.valvavo.ucarselfdrive.bean.response.FixedBListResponse;
import com.valvavo.ucarselfdrive.bean.response.SelectCityResponse;
import com.valvavo.ucarselfdrive.manager.OnLongRentTimeSelectListener;
import com.valvavo.ucarselfdrive.manager.OnPartsetChoosedListener;
import com.valvavo.ucarselfdrive.manager.OnPickCarAddressChooseListener;
import com.valvavo.ucarselfdrive.manager.SpecilActivityUpdateListener;
import com.valvavo.ucarselfdrive.manager.CallbackRegistry;
import com.valvavo.ucarselfdrive.manager.LoginManager;
import com.valvavo.ucarselfdrive.utils.AppConstants;
import com.valvavo.ucarselfdrive.utils.ApiConstants;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SepcialOfficeFragment extends BaseFragment {

    /**
     * Lives in the header. While it is visible and unchecked, the pick side uses a door address
     * (send-car service) instead of a node. Data loads set it visible and checked, so node mode is
     * the default.
     */
    private MyCircleSlideButton sendCarSlideButton;

    /**
     * The return-side counterpart: while visible and unchecked, the return side takes a door
     * pick-up address instead of a return node.
     */
    private MyCircleSlideButton takeCarSlideButton;

    /**
     * All of these are found in the header view in initViews. The city, date, node and link texts
     * are also click targets wired in setListeners.
     */
    private TextView pickCarCityText, pickCarDateText, pickCarDaysText, pickCarTimeText, returnCarDateText, returnCarTimeText,
            mostDaysText, pickCarNodeText, gotoPickCarText, shortRentWebUrlText, pickCarLabelText, returnCarLabelText,
            returnCarNodeText, returnCarCityText, serviceDoorWebUrlText;

    /**
     * Replaced on each activity load. Each entry carries per-city activity statuses, which the
     * item click turns into a city picker.
     */
    private ArrayList<ActivityDesBean> activityDesList;

    /**
     * Cities from the last activity load, used only to fill cityNames and cityOperatorMap.
     */
    private ArrayList<CityBean> cityList;

    /**
     * Short-rent nodes of the current city. They are converted to NodeBean items when either node
     * chooser opens.
     */
    private ArrayList<NodeBeanForLong> nodeList;

    /**
     * Pull-to-refresh list whose non-selectable header is the whole booking form.
     */
    private XListView activityListView;

    private SpecialActivityAdapter activityAdapter;

    private ImageView emptyImageView;

    /**
     * Banner data is set only when a load returns a non-empty banner list.
     */
    private AutoSwitchForBAdapter loopSwitchAdapter;

    private View headerView;

    private AutoSwitchForBView loopSwitchView;

    /**
     * Maps a city name to its CityBean so a picked name can be turned into a city operator id.
     * Each name is added once, so the first entry wins, and the map is never cleared.
     */
    private Map<String, CityBean> cityOperatorMap = new HashMap<String, CityBean>();

    /**
     * Names offered by the city picker, in the order first seen. It only grows across reloads and
     * skips duplicates.
     */
    private ArrayList<String> cityNames = new ArrayList<String>();

    /**
     * Opened by the short-rent info text. It is followed only while shortRentOpen is true.
     */
    private String shortRentUrl = "";

    /**
     * Set to null when a load has no current-city bean. The matching text is hidden whenever this
     * is empty.
     */
    private String toHomeServiceUrl = "";

    private String beginTime;

    private String endTime;

    /**
     * One time of day is used for both pick and return. Booking appends ":00", so a value of 10:00
     * is sent as 10:00:00 after the date.
     */
    private String pickTime;

    /**
     * Gates the node and address pickers, the calendar, the short-rent link and the booking
     * button. While it is false, each of these shows a toast instead of acting.
     */
    private boolean shortRentOpen = false;

    /**
     * Last pick node chosen (car type 20). It is restored when the send slider returns to node
     * mode, and cleared by resetPickViews.
     */
    private NodeBean pickNode;

    /**
     * Last return node chosen (car type 21). It is restored when the take slider returns to node
     * mode, and cleared by resetReturnViews.
     */
    private NodeBean returnNode;

    /**
     * Last send-car door address, restored when the send slider returns to address mode.
     * resetReturnViews nulls it.
     */
    private PoiInfo sendPoi;

    /**
     * Last take-car door address, restored when the take slider returns to address mode.
     * resetPickViews nulls it.
     */
    private PoiInfo returnPoi;

    /**
     * Collects every form choice and is handed to the car choice screen. onHiddenChanged replaces
     * it with a fresh object, and the listeners read this field at event time, so they always see
     * the current one.
     */
    private ShortRentDataParams rentParams = new ShortRentDataParams();

    @Override
    public View createContentView() {
        // The activity's container is passed only to get its layout params. attachToRoot false
        // keeps the view from being added to that container here.
        return LayoutInflater.from(getActivity()).inflate(R.layout.special_office_layout,
                (ViewGroup) getActivity().findViewById(R.id.rl_function_view_contain), false);
    }

    @Override
    public void initViews(View rootView) {
        // EventBus throws when the same subscriber registers twice, so this check keeps a repeated
        // initViews from failing. onDestroyView undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        activityListView = (XListView) rootView.findViewById(R.id.lv_all_activitys);
        emptyImageView = (ImageView) rootView.findViewById(R.id.iv_no_activity);
        // A pull fires onRefresh from setListeners, which clears the adapter and reloads.
        activityListView.setPullRefreshEnable(true);

        // The banner and booking form sit in a list header so they scroll with the activities.
        // Every form view below is looked up in this header, not in rootView.
        headerView = View.inflate(getActivity(), R.layout.item_home_activity_top, null);
        loopSwitchView = (AutoSwitchForBView) headerView.findViewById(R.id.loopswitch);
        pickCarCityText = (TextView) headerView.findViewById(R.id.tv_pickcar_city);
        pickCarDateText = (TextView) headerView.findViewById(R.id.tv_pickcar_date);
        pickCarDaysText = (TextView) headerView.findViewById(R.id.tv_pickcar_days);
        pickCarTimeText = (TextView) headerView.findViewById(R.id.tv_pickcar_time);
        returnCarDateText = (TextView) headerView.findViewById(R.id.tv_return_car_date);
        returnCarTimeText = (TextView) headerView.findViewById(R.id.tv_return_car_time);
        mostDaysText = (TextView) headerView.findViewById(R.id.tv_most_days);
        pickCarNodeText = (TextView) headerView.findViewById(R.id.tv_pickcar_node);
        gotoPickCarText = (TextView) headerView.findViewById(R.id.tv_goto_pickcar);
        shortRentWebUrlText = (TextView) headerView.findViewById(R.id.tv_short_rent_weburl);
        pickCarLabelText = (TextView) headerView.findViewById(R.id.tv_pickcar_lable);
        returnCarLabelText = (TextView) headerView.findViewById(R.id.tv_returncar_lable);
        returnCarNodeText = (TextView) headerView.findViewById(R.id.tv_returncar_node);
        returnCarCityText = (TextView) headerView.findViewById(R.id.tv_returncar_city);
        serviceDoorWebUrlText = (TextView) headerView.findViewById(R.id.tv_service_door_weburl);
        sendCarSlideButton = (MyCircleSlideButton) headerView.findViewById(R.id.slide_pick_button);
        takeCarSlideButton = (MyCircleSlideButton) headerView.findViewById(R.id.slide_return_button);

        // The header is added here, before applyActivityData sets the adapter, because older
        // Android versions reject headers added after setAdapter.
        activityListView.addHeaderView(headerView, null, false);

        loopSwitchAdapter = new AutoSwitchForBAdapter(getContext());
        loopSwitchView.setAdapter(loopSwitchAdapter);

        // activityAdapter is still null on this first call, so no loading dialog appears for it.
        requestActivityData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initViews, so banner events stop arriving once the view
        // is gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives BananerBean events on the main thread. Priority 20 places it ahead of
     * lower-priority subscribers of the same event type.
     */
    @Subscribe(priority = 20, threadMode = ThreadMode.MAIN)
    public void onBannerClicked(BananerBean banner) {
        String webUrl = banner.getP1_2();
        String urlType = banner.getP1_3();
        Uri uri = Uri.parse(webUrl);
        // A type of "1" hands the URL to any app that can view it through ACTION_VIEW. Any other
        // value, null included, opens the URL in the in-app WebActivity with the bottom line
        // hidden.
        if (!"1".equals(urlType)) {
            Intent intent = new Intent(getContext(), WebActivity.class);
            intent.putExtra(AppConstants.KEY_WEB_SHOW_BOTTOM_LINE_FLAG, false);
            intent.setData(uri);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(webUrl));
            startActivity(intent);
        }

    }

    /**
     * Loads the whole page: activity list, banners, city list and current-city booking settings.
     * The request is filtered by the activity id and city operator id in rentParams, which are
     * empty after onHiddenChanged.
     */
    public void requestActivityData() {
        // The dialog shows only when an adapter exists and is empty, as after onRefresh or
        // updateActivitys clears it.
        if (activityAdapter != null && activityAdapter.isEmpty()) {
            showLoadingDialog("");
        }
        UserInfo userInfo = LoginManager.getInstance().getUserInfo();
        ActivityIndexParams params = new ActivityIndexParams();
        // Logged-out users send no phone or user id, but the request still goes out.
        if (userInfo != null) {
            params.setPhone(userInfo.getPhone());
            params.setUserId(userInfo.getUserId());
        }
        // Screen size in pixels is sent as strings; for example, 1080 by 1920 becomes "1080" and
        // "1920".
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeght = dm.heightPixels;
        params.setHeight(screenHeght + "");
        params.setWidth(screenWidth + "");
        params.setActivityId(rentParams.getChoseActivityId());
        params.setCityOperatorId(rentParams.getCityOperatorId());
        NetworkManager.getInstance().sendRequest(params, ApiConstants.SPECIAL_ACTIVITY_LIST_URL, FixedBListResponse.class, new ResultCallBack<FixedBListResponse>() {

            @Override
            public void onDataReturn(FixedBListResponse returnData) {
                // stopRefresh runs in both callbacks, so the pull header stops on success and on
                // error alike.
                dismissLoadingDialog();
                activityListView.stopRefresh();
                // A failed result or missing data leaves every view as it was.
                if (NetworkManager.getInstance().isSuccess(returnData)) {
                    if (returnData.getData() != null) {
                        applyActivityData(returnData);
                    }
                }
            }

            @Override
            public void onError(VolleyError error, String message) {
                super.onError(error, message);
                activityListView.stopRefresh();
            }
        });
    }

    /**
     * Applies one activity-list response to the header and the list. Slider visibility is decided
     * before each side's reset, and short-rent data, dates and the day count are touched only when
     * a current-city bean exists. The list is refilled on every call, even when it is empty.
     */
    private void applyActivityData(FixedBListResponse returnData) {
        ArrayList<BananerBean> bannerList = returnData.getData().getP1();
        FixedBean data = returnData.getData();
        activityDesList = data.getP2();
        cityList = data.getCityList();
        CityActivityBean nowCityActivityBean = data.getNowCityActivityBean();
        // Without a current-city bean there is no door service and no short rent.
        toHomeServiceUrl = nowCityActivityBean == null ? null : nowCityActivityBean.getToHomeServiceUrl();
        // Hiding a slider forces node mode, because every listener tests visibility before the
        // checked state.
        if (nowCityActivityBean != null && nowCityActivityBean.isOpenGetCarToHome()) {
            takeCarSlideButton.setVisibility(View.VISIBLE);
            takeCarSlideButton.setChecked(true);
        } else {
            takeCarSlideButton.setVisibility(View.GONE);
        }
        // Resets the pick label and node text and forgets pickNode and returnPoi. rentParams node
        // fields are not cleared here.
        resetPickViews();
        if (nowCityActivityBean != null && nowCityActivityBean.isOpenSendCarToHome()) {
            sendCarSlideButton.setVisibility(View.VISIBLE);
            sendCarSlideButton.setChecked(true);
        } else {
            sendCarSlideButton.setVisibility(View.GONE);
        }
        // Resets the return side and forgets returnNode and sendPoi.
        resetReturnViews();
        if (!StringUtils.isEmpty(toHomeServiceUrl)) {
            serviceDoorWebUrlText.setVisibility(View.VISIBLE);
        } else {
            serviceDoorWebUrlText.setVisibility(View.GONE);
        }
        // Created once and reused; later loads only clear and refill it.
        if (activityAdapter == null) {
            activityAdapter = new SpecialActivityAdapter(getContext());
        }
        if (nowCityActivityBean != null) {
            shortRentUrl = nowCityActivityBean.getShortRentUrl();
            mostDaysText.setText(nowCityActivityBean.getMostDays());
            pickCarDateText.setText(nowCityActivityBean.getPickCarData());
            pickCarTimeText.setText(nowCityActivityBean.getPickTime());
            returnCarDateText.setText(nowCityActivityBean.getReturnCarData());
            // The return time shows the same pick time, since one time of day serves both ends.
            returnCarTimeText.setText(nowCityActivityBean.getPickTime());
            rentParams.setCityName(nowCityActivityBean.getCityName());
            if (StringUtils.isEmpty(rentParams.getCityName())) {
                pickCarCityText.setText("");
                returnCarCityText.setText("");
            } else {
                pickCarCityText.setText(rentParams.getCityName());
                returnCarCityText.setText(rentParams.getCityName());
            }
            beginTime = nowCityActivityBean.getBeginTime();
            endTime = nowCityActivityBean.getEndTime();
            pickTime = nowCityActivityBean.getPickTime();
            long dayStart = 0l;
            long dayEnd = 0l;
            // These are static, so each load overwrites them for every other reader. Start begins
            // as all zeros and end as all -1 until the parsed dates set day, month and year.
            AppConstants.dayTimeStart = new DayTimeEntity(0, 0, 0, 0, false, "", "");
            AppConstants.dayTimeEnd = new DayTimeEntity(-1, -1, -1, -1, false, "", "");
            // dates come as yyyy-MM-dd and are read as the number yyyyMMdd
            dayStart = Long.parseLong(beginTime.replace("-", ""));
            dayEnd = Long.parseLong(endTime.replace("-", ""));

            // Splits yyyyMMdd by arithmetic. For a value ending in 0315, the last four digits give
            // 315, so the day is 315 % 100 = 15 and the month is 315 / 100 = 3. Dividing the whole
            // value by 10000 leaves the year.
            int day1 = (int) ((dayStart % 10000) % 100 % 100l);
            int month1 = (int) ((dayStart % 10000) / 100);
            int year1 = (int) (dayStart / 10000);

            AppConstants.dayTimeStart.setDay(day1);
            AppConstants.dayTimeStart.setMonth(month1);
            AppConstants.dayTimeStart.setYear(year1);

            // The same split for the end date.
            int day2 = (int) ((dayEnd % 10000) % 100 % 100l);
            int month2 = (int) ((dayEnd % 10000) / 100);
            int year2 = (int) (dayEnd / 10000);

            AppConstants.dayTimeEnd.setDay(day2);
            AppConstants.dayTimeEnd.setMonth(month2);
            AppConstants.dayTimeEnd.setYear(year2);
            long time = 0l;
            try {
                // Date-only strings are ten characters long, so they get a midnight time added and
                // parse as full timestamps. Longer strings are used as they are.
                time = Long.valueOf(TimeUtils.dateToTimestamp(endTime.length() < 11 ? endTime + " 00:00:00" : endTime))
                        - Long.valueOf(TimeUtils.dateToTimestamp(beginTime.length() < 11 ? beginTime + " 00:00:00" : beginTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Counts whole days at 86,400,000 ms each. Dates two days apart give 172,800,000 /
            // 86,400,000 = 2. A partial day is dropped, and a parse error leaves time at 0, which
            // shows 0 days.
            int days = (int) (time / (1000 * 3600 * 24));

            pickCarDaysText.setText(days + "天");
        }
        // cityNames and cityOperatorMap only grow, so a city seen in an earlier load stays in the
        // picker.
        if (cityList != null && cityList.size() > 0) {
            for (CityBean city : cityList) {
                if (!cityNames.contains(city.getCityName())) {
                    cityNames.add(city.getCityName());
                    cityOperatorMap.put(city.getCityName(), city);
                }
                // The city operator id is taken from the list entry whose name matches the current
                // city.
                if (nowCityActivityBean != null && TextUtils.equals(nowCityActivityBean.getCityName(), city.getCityName())) {
                    // If several entries share the current name, the id of the last one stays
                    // here, while cityOperatorMap keeps the first.
                    rentParams.setCityOperatorId(city.getCityOperatorId());
                }
            }
        }
        // A null or empty banner list leaves the previous banners in place.
        if (bannerList != null && bannerList.size() > 0) {
            loopSwitchAdapter.setData(bannerList);
        }
        // Short rent is open only when the city has it. The "not open" toast is skipped while this
        // fragment's activity is not in front.
        if (nowCityActivityBean != null && (nowCityActivityBean.hasShortRent() || !ActivityUtils.isTopActivity(getActivity(), getActivity().getClass().getName()))) {
            // nodeList is replaced only in this branch. In the else branch the old list stays, but
            // a false shortRentOpen blocks its use.
            nodeList = nowCityActivityBean.getNodeList();
            shortRentOpen = nowCityActivityBean.hasShortRent();
        } else {
            shortRentOpen = false;
            ToastUtils.show(getActivity(), "当前城市尚未开通短租业务");
        }
        // The adapter is cleared and refilled even when activityDesList is null. setAdapter is
        // called again with the same adapter on every load.
        activityAdapter.clearData();
        activityAdapter.addData(activityDesList);
        activityListView.setAdapter(activityAdapter);
        // The empty image shows when the list is null or has no entries.
        if (activityDesList != null && activityDesList.size() > 0) {
            emptyImageView.setVisibility(View.GONE);
            activityAdapter.notifyDataSetChanged();
        } else {
            emptyImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads only the booking settings for the activity and city operator in rentParams. It runs
     * after a city pick and after an active activity status, and it leaves the list and banners
     * untouched.
     */
    public void requestCityData() {
        UserInfo userInfo = LoginManager.getInstance().getUserInfo();
        ActivityIndexParams params = new ActivityIndexParams();
        if (userInfo != null) {
            params.setPhone(userInfo.getPhone());
            params.setUserId(userInfo.getUserId());
        }
        params.setActivityId(rentParams.getChoseActivityId());
        params.setCityOperatorId(rentParams.getCityOperatorId());
        NetworkManager.getInstance().sendRequest(params, ApiConstants.SELECT_CITY_URL, SelectCityResponse.class, new ResultCallBack<SelectCityResponse>() {

            @Override
            public void onDataReturn(SelectCityResponse returnData) {
                dismissLoadingDialog();
                if (NetworkManager.getInstance().isSuccess(returnData)) {
                    if (returnData.getData() != null) {
                        CityActivityBean activityBean = returnData.getData();
                        // The city texts update before the short-rent check, so a city without
                        // short rent still shows as chosen.
                        rentParams.setCityName(activityBean.getCityName());
                        if (StringUtils.isEmpty(rentParams.getCityName())) {
                            pickCarCityText.setText("");
                            returnCarCityText.setText("");
                        } else {
                            pickCarCityText.setText(rentParams.getCityName());
                            returnCarCityText.setText(rentParams.getCityName());
                        }
                        if (activityBean != null) {
                            // Without short rent, only the flag and a toast change. nodeList, the
                            // dates and the sliders keep earlier values but stay unusable while
                            // shortRentOpen is false.
                            if (!activityBean.hasShortRent()) {
                                ToastUtils.show(getActivity(), "当前城市尚未开通短租业务");
                                shortRentOpen = false;
                            } else {
                                shortRentOpen = true;
                                nodeList = activityBean.getNodeList();
                                // A new city invalidates the chosen pick node, so its id is
                                // emptied and the booking button asks for a node again.
                                pickCarNodeText.setText("请选择取车网点");
                                rentParams.setChoseNodeId("");
                                shortRentUrl = activityBean.getShortRentUrl();
                                mostDaysText.setText(activityBean.getMostDays());
                                pickCarDateText.setText(activityBean.getPickCarData());
                                pickCarTimeText.setText(activityBean.getPickTime());
                                returnCarDateText.setText(activityBean.getReturnCarData());
                                returnCarTimeText.setText(activityBean.getPickTime());
                                beginTime = activityBean.getBeginTime();
                                endTime = activityBean.getEndTime();
                                pickTime = activityBean.getPickTime();
                                // Both sides go back to node-mode text, and each slider shows
                                // checked only when the city offers that door service.
                                resetReturnViews();
                                if (activityBean.isOpenGetCarToHome()) {
                                    takeCarSlideButton.setVisibility(View.VISIBLE);
                                    takeCarSlideButton.setChecked(true);
                                } else {
                                    takeCarSlideButton.setVisibility(View.GONE);
                                }
                                resetPickViews();
                                if (activityBean.isOpenSendCarToHome()) {
                                    sendCarSlideButton.setVisibility(View.VISIBLE);
                                    sendCarSlideButton.setChecked(true);
                                } else {
                                    sendCarSlideButton.setVisibility(View.GONE);
                                }

                                // The same date split and day count as in applyActivityData, with
                                // the same non-null, digits-and-dashes precondition on both dates.
                                long dayStart = 0l;
                                long dayEnd = 0l;
                                AppConstants.dayTimeStart = new DayTimeEntity(0, 0, 0, 0, false, "", "");
                                AppConstants.dayTimeEnd = new DayTimeEntity(-1, -1, -1, -1, false, "", "");
                                // dates come as yyyy-MM-dd and are read as the number yyyyMMdd
                                dayStart = Long.valueOf(beginTime.replace("-", ""));
                                dayEnd = Long.valueOf(endTime.replace("-", ""));

                                int day1 = (int) ((dayStart % 10000) % 100 % 100l);
                                int month1 = (int) ((dayStart % 10000) / 100);
                                int year1 = (int) (dayStart / 10000);

                                AppConstants.dayTimeStart.setDay(day1);
                                AppConstants.dayTimeStart.setMonth(month1);
                                AppConstants.dayTimeStart.setYear(year1);

                                int day2 = (int) ((dayEnd % 10000) % 100 % 100l);
                                int month2 = (int) ((dayEnd % 10000) / 100);
                                int year2 = (int) (dayEnd / 10000);

                                AppConstants.dayTimeEnd.setDay(day2);
                                AppConstants.dayTimeEnd.setMonth(month2);
                                AppConstants.dayTimeEnd.setYear(year2);
                                long time = 0l;
                                try {
                                    time = Long.valueOf(TimeUtils.dateToTimestamp(endTime.length() < 11 ? endTime + " 00:00:00" : endTime))
                                            - Long.valueOf(TimeUtils.dateToTimestamp(beginTime.length() < 11 ? beginTime + " 00:00:00" : beginTime));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                int days = (int) (time / (1000 * 3600 * 24));

                                pickCarDaysText.setText(days + "天");
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error, String message) {
                super.onError(error, message);
            }
        });
    }

    /**
     * Wires every form interaction. All handlers read fields at event time, so they follow later
     * reloads and the fresh rentParams from onHiddenChanged.
     */
    @Override
    public void setListeners() {
        activityListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Clearing first leaves the adapter empty, which makes requestActivityData show
                // its loading dialog.
                activityAdapter.clearData();
                requestActivityData();
            }

            @Override
            public void onLoadMore() {
            }
        });
        pickCarNodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shortRentOpen) {
                    // Address mode applies only when the send slider is visible and unchecked.
                    // Otherwise the node picker opens if there are nodes.
                    if (sendCarSlideButton.getVisibility() == View.VISIBLE && !sendCarSlideButton.getChecked()) {
                        Intent intent = new Intent(getActivity(), ChooseAddressForPickCarActivity.class);
                        intent.putExtra("order_type_for_pick_car_address", "600");
                        intent.putExtra("city_operator_id", rentParams.cityOperatorId);
                        // The description extra is "1" here and "2" on the return side. The order
                        // type and operator id are the same for both.
                        intent.putExtra("pick_address_description", "1");
                        startActivity(intent);
                        // Registered after startActivity. The chosen POI fills the send-car fields
                        // of rentParams and is kept in sendPoi for later slider toggles.
                        CallbackRegistry.getInstance().setOnPickCarAddressChooseListener(new OnPickCarAddressChooseListener() {
                            @Override
                            public void onChoose(PoiInfo poi) {
                                sendPoi = poi;
                                // Longitude comes first: lon 116.4 and lat 39.9 give "116.4,39.9".
                                rentParams.setSendCarServiceGps(poi.getPoiLon() + "," + poi.getPoiLat());
                                rentParams.setSendCarServicePlace(poi.getPoiAddress());
                                rentParams.setSendCarServiceGpsName(poi.getPoiTitle());
                                pickCarNodeText.setText(poi.getPoiTitle());
                            }
                        });
                    } else if (nodeList != null && nodeList.size() > 0) {
                        Intent intent = new Intent(getActivity(), ChoosePartsetActivty.class);
                        ArrayList<NodeBean> nodeBeanList = new ArrayList<NodeBean>();
                        if (nodeList != null && !nodeList.isEmpty()) {
                            for (NodeBeanForLong nf : nodeList) {
                                nodeBeanList.add(nf.conventToPartSetNoteBean());
                            }
                        }
                        intent.putExtra("part_sets", nodeBeanList);
                        // Code 20 makes onPartsetChoosed treat the chosen node as the pick node.
                        intent.putExtra(AppConstants.KEY_USER_CAR_TYPE, 20);
                        startActivity(intent);
                    } else {
                        // An open city with no nodes gets the same toast as a closed city.
                        ToastUtils.show(getActivity(), "您选的城市尚未开短租业务");
                    }
                } else {
                    ToastUtils.show(getActivity(), "您选的城市尚未开短租业务");
                }
            }
        });
        returnCarNodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shortRentOpen) {
                    // Mirrors the pick side. A visible, unchecked take slider asks for a door
                    // pick-up address; otherwise the node picker opens.
                    if (takeCarSlideButton.getVisibility() == View.VISIBLE && !takeCarSlideButton.getChecked()) {
                        Intent intent = new Intent(getActivity(), ChooseAddressForPickCarActivity.class);
                        intent.putExtra("order_type_for_pick_car_address", "600");
                        intent.putExtra("city_operator_id", rentParams.cityOperatorId);
                        intent.putExtra("pick_address_description", "2");
                        startActivity(intent);
                        // The chosen POI fills the take-car fields of rentParams and is kept in
                        // returnPoi for later slider toggles.
                        CallbackRegistry.getInstance().setOnPickCarAddressChooseListener(new OnPickCarAddressChooseListener() {
                            @Override
                            public void onChoose(PoiInfo poi) {
                                returnPoi = poi;
                                rentParams.setTakeCarServiceGps(poi.getPoiLon() + "," + poi.getPoiLat());
                                rentParams.setTakeCarServicePlace(poi.getPoiAddress());
                                rentParams.setTakeCarServiceGpsName(poi.getPoiTitle());
                                returnCarNodeText.setText(poi.getPoiTitle());
                            }
                        });
                    } else if (nodeList != null && nodeList.size() > 0) {
                        Intent intent = new Intent(getActivity(), ChoosePartsetActivty.class);
                        ArrayList<NodeBean> nodeBeanList = new ArrayList<NodeBean>();
                        if (nodeList != null && !nodeList.isEmpty()) {
                            for (NodeBeanForLong nf : nodeList) {
                                nodeBeanList.add(nf.conventToPartSetNoteBean());
                            }
                        }
                        intent.putExtra("part_sets", nodeBeanList);
                        // Code 21 routes the chosen node to the return fields in onPartsetChoosed.
                        intent.putExtra(AppConstants.KEY_USER_CAR_TYPE, 21);
                        startActivity(intent);
                    } else {
                        ToastUtils.show(getActivity(), "您选的城市尚未开短租业务");
                    }
                } else {
                    ToastUtils.show(getActivity(), "您选的城市尚未开短租业务");
                }
            }
        });
        // Both date texts open the same calendar through openMonthTimeActivity.
        pickCarDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMonthTimeActivity();
            }
        });
        returnCarDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMonthTimeActivity();
            }
        });
        // The calendar result updates both dates, the shared pick time and the chosen activity id,
        // then recounts the days. AppConstants.dayTimeStart and dayTimeEnd are left as they are.
        CallbackRegistry.getInstance().setOnLongRentTimeSelectListener(new OnLongRentTimeSelectListener() {
            @Override
            public void onTimeSelected(RentCarTimeInfo timeInfo) {
                // Takes characters 5 to 9 of a yyyy-MM-dd date, the MM-dd part, turns the dash
                // into 月 and appends 日. A date ending in -03-15 shows 03月15日, and a string shorter
                // than ten characters throws.
                pickCarDateText.setText(timeInfo.getStartDate().substring(5, 10).replace("-", "月") + "日");
                returnCarDateText.setText(timeInfo.getEndDate().substring(5, 10).replace("-", "月") + "日");
                pickCarTimeText.setText(timeInfo.getPickTime());
                returnCarTimeText.setText(timeInfo.getPickTime());
                beginTime = timeInfo.getStartDate();
                endTime = timeInfo.getEndDate();
                pickTime = timeInfo.getPickTime();
                rentParams.setChoseActivityId(timeInfo.getActivityId());
                long time = 0l;
                try {
                    time = Long.valueOf(TimeUtils.dateToTimestamp(endTime.length() < 11 ? endTime + " 00:00:00" : endTime))
                            - Long.valueOf(TimeUtils.dateToTimestamp(beginTime.length() < 11 ? beginTime + " 00:00:00" : beginTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The same whole-day count as in the data loads.
                int days = (int) (time / (1000 * 3600 * 24));
                pickCarDaysText.setText(days + "天");
            }
        });
        gotoPickCarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: open city, operator id, dates, pick side, return side. The
                // first failure shows a toast and stops.
                if (shortRentOpen) {
                    if (StringUtils.isEmpty(rentParams.getCityOperatorId())) {
                        ToastUtils.show(getActivity(), "选择用车城市");
                    } else if (StringUtils.isEmpty(beginTime) || StringUtils.isEmpty(endTime)) {
                        ToastUtils.show(getActivity(), "请先选择取车时间");
                    } else {
                        Intent intent = new Intent(getActivity(), LongRentCarChooseActivity.class);
                        // Both ends get the same time of day. These values are written to
                        // rentParams before the side checks, so an early return below still leaves
                        // them set.
                        rentParams.setBeginTime(beginTime + " " + pickTime + ":00");
                        rentParams.setEndTime(endTime + " " + pickTime + ":00");
                        // Address mode needs a send address. Node mode, with the slider hidden or
                        // checked, needs a pick node id.
                        if (sendCarSlideButton.getVisibility() == View.VISIBLE && !sendCarSlideButton.getChecked()) {
                            if (StringUtils.isEmpty(rentParams.getSendCarServiceGps())) {
                                ToastUtils.show(getActivity(), "请选择送车上门地点");
                                return;
                            }
                        } else {
                            if (StringUtils.isEmpty(rentParams.getChoseNodeId())) {
                                ToastUtils.show(getActivity(), "请选择取车网点");
                                return;
                            }
                        }
                        // The return side is checked only in address mode. In node mode booking
                        // goes on with or without a return node.
                        if (takeCarSlideButton.getVisibility() == View.VISIBLE && !takeCarSlideButton.getChecked()) {
                            if (StringUtils.isEmpty(rentParams.getTakeCarServiceGps())) {
                                ToastUtils.show(getActivity(), "请选择上门取车地点");
                                return;
                            }
                        }
                        // rentParams goes to the car choice screen with all choices made so far.
                        intent.putExtra("short_params", rentParams);
                        startActivity(intent);
                    }
                } else {
                    ToastUtils.show(getActivity(), "您选的城市尚未开短租业务");
                }
            }
        });
        shortRentWebUrlText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shortRentOpen) {
                    openWebUrl(shortRentUrl);
                } else {
                    ToastUtils.show(getActivity(), "您选的城市尚未开短租业务");
                }
            }
        });
        serviceDoorWebUrlText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not gated by shortRentOpen. The text is hidden when there is no link, and
                // openWebUrl ignores an empty one.
                openWebUrl(toHomeServiceUrl);
            }
        });
        pickCarCityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cityNames fills only from successful activity loads, so before the first one the
                // picker is not offered.
                if (cityNames != null && cityNames.size() > 0) {
                    final CityPickForBDialog dialog = new CityPickForBDialog(getActivity(), cityNames);
                    dialog.show();
                    dialog.setPickListener(new CityPickForBDialog.InvoicePickListener() {

                        @Override
                        public void onChoose(String content) {
                            // A name missing from cityOperatorMap keeps the previous operator id.
                            // The pick node resets, and only an empty name clears the chosen
                            // activity id.
                            rentParams.setCityName(content);
                            if (cityOperatorMap.containsKey(content)) {
                                CityBean city = cityOperatorMap.get(content);
                                rentParams.setCityOperatorId(city.getCityOperatorId());
                            }
                            pickCarNodeText.setText("请选择取车网点");
                            rentParams.setChoseNodeId("");
                            if (StringUtils.isEmpty(content)) {
                                pickCarCityText.setText("");
                                returnCarCityText.setText("");
                                rentParams.setChoseActivityId("");
                            } else {
                                pickCarCityText.setText(content);
                                returnCarCityText.setText(content);
                            }
                            // Fetches the picked city's booking settings with the updated operator
                            // id.
                            requestCityData();
                        }

                        @Override
                        public void onDismiss(Object object) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    ToastUtils.show(getActivity(), "还没有可预约用车城市，敬请期待咯");
                }
            }
        });
        returnCarCityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show(getActivity(), "暂不支持跨城还车");
            }
        });
        // Unchecked moves the pick side to door-address mode, restoring sendPoi if there is one.
        // Checked returns to node mode, clearing the send address and restoring pickNode.
        sendCarSlideButton.setMySlideChangedListener(new MySlideChangedListener() {
            @Override
            public void onChanged() {
                if (!sendCarSlideButton.getChecked()) {
                    pickCarLabelText.setText("取车地点");
                    pickCarNodeText.setText("请选择取车地点");
                    if (sendPoi != null) {
                        rentParams.setSendCarServiceGps(sendPoi.getPoiLon() + "," + sendPoi.getPoiLat());
                        rentParams.setSendCarServicePlace(sendPoi.getPoiAddress());
                        rentParams.setSendCarServiceGpsName(sendPoi.getPoiTitle());
                        pickCarNodeText.setText(sendPoi.getPoiTitle());
                    } else {
                        pickCarNodeText.setText("请选择取车地点");
                    }
                    // "1" marks the send service as on in rentParams, and "0" below turns it off.
                    rentParams.setSendCarService("1");
                } else {
                    pickCarLabelText.setText("取车网点");
                    pickCarNodeText.setText("请选择取车网点");
                    rentParams.setSendCarServiceGps("");
                    rentParams.setSendCarServicePlace("");
                    rentParams.setSendCarServiceGpsName("");
                    rentParams.setSendCarService("0");
                    // Without a pickNode, only the text resets, and any node id already in
                    // rentParams stays.
                    if (pickNode != null) {
                        pickCarNodeText.setText(pickNode.getPartsetName());
                        rentParams.setChoseNodeId(pickNode.getId());
                        rentParams.setChoseNodeName(pickNode.getPartsetName());
                    } else {
                        pickCarNodeText.setText("请选择取车网点");
                    }
                }
            }
        });
        takeCarSlideButton.setMySlideChangedListener(new MySlideChangedListener() {

            @Override
            public void onChanged() {
                // The same toggle for the return side. Unchecked uses returnPoi with flag "1".
                // Checked clears the take address, sets "0" and restores returnNode as the end
                // rail.
                if (!takeCarSlideButton.getChecked()) {
                    rentParams.setTakeCarService("1");
                    returnCarLabelText.setText("还车地点");
                    returnCarNodeText.setText("请选择还车地点");
                    if (returnPoi != null) {
                        rentParams.setTakeCarServiceGps(returnPoi.getPoiLon() + "," + returnPoi.getPoiLat());
                        rentParams.setTakeCarServicePlace(returnPoi.getPoiAddress());
                        rentParams.setTakeCarServiceGpsName(returnPoi.getPoiTitle());
                        returnCarNodeText.setText(returnPoi.getPoiTitle());
                    } else {
                        returnCarNodeText.setText("请选择还车地点");
                    }
                } else {
                    returnCarLabelText.setText("还车网点");
                    returnCarNodeText.setText("请选择还车网点");
                    rentParams.setTakeCarService("0");
                    rentParams.setTakeCarServiceGps("");
                    rentParams.setTakeCarServicePlace("");
                    rentParams.setTakeCarServiceGpsName("");
                    if (returnNode != null) {
                        returnCarNodeText.setText(returnNode.getPartsetName());
                        rentParams.setEndRailId(returnNode.getId());
                        rentParams.setEndRailName(returnNode.getPartsetName());
                    } else {
                        returnCarNodeText.setText("请选择还车网点");
                    }
                }
            }
        });
        // One listener serves both node choosers. Code 20 fills the pick node and 21 the return
        // node; any other code, or a null node, is ignored.
        CallbackRegistry.getInstance().setOnPartsetChoosedListener(new OnPartsetChoosedListener() {
            @Override
            public void onPartsetChoosed(int userCarType, NodeBean nodeBean) {
                if (20 == userCarType && nodeBean != null) {
                    rentParams.setChoseNodeId(nodeBean.getId());
                    rentParams.setChoseNodeName(nodeBean.getPartsetName());
                    pickCarNodeText.setText(nodeBean.getPartsetName());
                    pickNode = nodeBean;
                } else if (21 == userCarType && nodeBean != null) {
                    rentParams.setEndRailId(nodeBean.getId());
                    rentParams.setEndRailName(nodeBean.getPartsetName());
                    returnCarNodeText.setText(nodeBean.getPartsetName());
                    returnNode = nodeBean;
                }
            }
        });
        activityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This relies on the header being counted in the position, which getItemAtPosition
                // does. The header itself is not selectable, so it never reaches this listener.
                ActivityDesBean activityDesBean = (ActivityDesBean) parent.getItemAtPosition(position);
                // Each activity lists the cities it runs in, and their names fill the picker.
                final ArrayList<ActivityStatusBean> activityList = activityDesBean.getActivitList();
                ArrayList<String> cityNameList = new ArrayList<String>();
                for (ActivityStatusBean item : activityList) {
                    cityNameList.add(item.getCityName());
                }
                if (cityNameList != null && cityNameList.size() > 0) {
                    final CityPickForBDialog dialog = new CityPickForBDialog(getActivity(), cityNameList);
                    dialog.show();
                    dialog.setPickListener(new CityPickForBDialog.InvoicePickListener() {

                        @Override
                        public void onChoose(String content) {
                            ActivityStatusBean chosenActivity = null;
                            // The first item whose city name matches exactly is used.
                            for (ActivityStatusBean item : activityList) {
                                if (content.equals(item.getCityName())) {
                                    chosenActivity = item;
                                    break;
                                }
                            }
                            // Picking a city other than the current one asks before switching.
                            // Picking the same city checks the activity status directly. If no item
                            // matches the name, chosenActivity is null and the call below throws.
                            if (!rentParams.getCityName().equals(content)) {
                                showSwitchCityDialog(chosenActivity, content);
                            } else {
                                rentParams.setCityName(content);
                                if (cityOperatorMap.containsKey(rentParams.getCityName())) {
                                    CityBean city = cityOperatorMap.get(rentParams.getCityName());
                                    rentParams.setCityOperatorId(city.getCityOperatorId());
                                }
                                pickCarCityText.setText(rentParams.getCityName());
                                returnCarCityText.setText(rentParams.getCityName());
                                rentParams.setChoseActivityId(chosenActivity.getActivityId());
                                // The status answer decides whether the booking form reloads; see
                                // requestActivityStatus.
                                requestActivityStatus(rentParams.getChoseActivityId(), rentParams.getCityOperatorId());
                            }
                        }

                        @Override
                        public void onDismiss(Object object) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
        // Lets other screens trigger a reload. isAdded skips the reload while the fragment is not
        // attached to an activity.
        CallbackRegistry.getInstance().setSpecilActivityUpdateListener(new SpecilActivityUpdateListener() {

            @Override
            public void updateActivitys() {
                if (isAdded()) {
                    if (activityAdapter != null) {
                        activityAdapter.clearData();
                    }
                    requestActivityData();
                }
            }
        });
    }

    /**
     * Passes the current operator, date range and activity id to the calendar. Its result comes
     * back through the time listener set in setListeners.
     */
    private void openMonthTimeActivity() {
        if (shortRentOpen) {
            Intent checkDaysIntent = new Intent(getActivity(), MonthTimeActivity.class);
            checkDaysIntent.putExtra("city_operator_id", rentParams.getCityOperatorId());
            checkDaysIntent.putExtra("BEGIN_TIME", beginTime);
            checkDaysIntent.putExtra("END_TIME", endTime);
            checkDaysIntent.putExtra("choseActivityId", rentParams.getChoseActivityId());
            getActivity().startActivity(checkDaysIntent);
        } else {
            ToastUtils.show(getActivity(), "您选的城市尚未开短租业务");
        }
    }

    /**
     * Opens the link in the in-app WebActivity with the bottom line hidden, and does nothing for
     * an empty link.
     */
    private void openWebUrl(String url) {
        if (!StringUtils.isEmpty(url)) {
            Intent intent = new Intent(getContext(), WebActivity.class);
            intent.putExtra(AppConstants.KEY_WEB_SHOW_BOTTOM_LINE_FLAG, false);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }

    /**
     * Asks the server for one activity's state in one city. The door-service sliders are set from
     * the answer first. Status "1" then adopts the returned city and activity and reloads the
     * form; "2" and "3" only toast, and any other status does nothing more.
     */
    private void requestActivityStatus(String activityId, String cityOperatorId) {
        showLoadingDialog("");
        ActivityStatusParams activityStatusParams = new ActivityStatusParams();
        activityStatusParams.setActivityId(activityId);
        activityStatusParams.setCityOperatorId(cityOperatorId);
        NetworkManager.getInstance().sendRequest(activityStatusParams, ApiConstants.ACTIVITY_STATUS_URL, ActivityStatusResponse.class, new ResultCallBack<ActivityStatusResponse>() {

            @Override
            public void onDataReturn(ActivityStatusResponse returnData) {
                dismissLoadingDialog();
                if (NetworkManager.getInstance().isSuccess(returnData)) {
                    if (returnData.getData() != null) {
                        ActivityStatusBean data = returnData.getData();
                        if (data.isOpenGetCarToHome()) {
                            takeCarSlideButton.setChecked(true);
                            takeCarSlideButton.setVisibility(View.VISIBLE);
                        } else {
                            takeCarSlideButton.setVisibility(View.GONE);
                        }
                        if (data.isOpenSendCarToHome()) {
                            sendCarSlideButton.setChecked(true);
                            sendCarSlideButton.setVisibility(View.VISIBLE);
                        } else {
                            sendCarSlideButton.setVisibility(View.GONE);
                        }
                        if ("2".equals(data.getActivityStatus())) {
                            ToastUtils.show(getActivity(), "活动尚未开始，敬请期待");
                        } else if ("3".equals(data.getActivityStatus())) {
                            ToastUtils.show(getActivity(), "活动已结束");
                        } else if ("1".equals(data.getActivityStatus())) {
                            // The operator id comes from the activity's own city, which may differ
                            // from the form's. rentParams.cityName is set later by
                            // requestCityData, not here.
                            rentParams.setCityOperatorId(data.getActivityCityId());
                            rentParams.setChoseActivityId(data.getActivityId());
                            requestCityData();
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error, String message) {
                dismissLoadingDialog();
                super.onError(error, message);
            }
        });
    }

    /**
     * Confirms a switch to an activity in another city. Confirming runs the status check with that
     * activity's own city id, and cancelling leaves the form unchanged. activityStatusBean must be
     * non-null, because the positive button reads it.
     */
    private void showSwitchCityDialog(final ActivityStatusBean activityStatusBean, String cityName) {
        final IosAlertDialog dialog = new IosAlertDialog(getActivity()).builder();
        dialog.setMessageStyle(Gravity.LEFT, (int) getResources().getDimension(R.dimen.view_size_36));
        dialog.setCancelable(true);
        dialog.setTitle(getString(R.string.local_notification_ticker));
        dialog.setMessage("活动所在城市为" + cityName + "，是否切换到" + cityName + "去下单？");
        dialog.setPositiveButton(getString(R.string.chose_city_str), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes once the request is sent, and requestActivityStatus's loading
                // dialog covers the wait.
                requestActivityStatus(activityStatusBean.getActivityId(), activityStatusBean.getActivityCityId());
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(getString(R.string.app_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            rentParams = new ShortRentDataParams();
            resetPickViews();
            resetReturnViews();
            requestActivityData();
        }
    }

    /**
     * Resets the pick side to node-mode text. It also nulls returnPoi, while resetReturnViews
     * nulls sendPoi, and every caller here runs both.
     */
    private void resetPickViews() {
        pickCarLabelText.setText("取车网点");
        pickCarNodeText.setText("请选择取车网点");
        pickNode = null;
        returnPoi = null;
    }

    /**
     * rentParams fields such as the end rail id are left as they are.
     */
    private void resetReturnViews() {
        returnCarLabelText.setText("还车网点");
        returnCarNodeText.setText("请选择还车网点");
        returnNode = null;
        sendPoi = null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
