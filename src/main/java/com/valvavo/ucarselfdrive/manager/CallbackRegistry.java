/*
 * Lets screens reach each other without holding references to one another: one side stores its
 * callback in a field of the single process-wide instance, and another reads it through a getter
 * and calls it. Each slot holds at most one listener, so a new set replaces the old one, and a
 * getter returns null until something sets it; callers check for null before calling. Order-cancel
 * listeners differ: they are a list without duplicates, called in the order they were added. Only
 * getInstance is synchronized; the setters, getters and list methods are not.
 */
package com.valvavo.ucarselfdrive.manager;

import com.valvavo.ucarselfdrive.bean.Car;
import com.valvavo.ucarselfdrive.bean.Order;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide slots through which screens hand callbacks to each other: one listener per slot,
 * a later set replaces the earlier one; order-cancel listeners are a list.
 */
public class CallbackRegistry {
    /**
     * Created lazily and never cleared, so a stored listener stays reachable until it is replaced,
     * set to null or removed from the list.
     */
    private static CallbackRegistry instance;

    private TeacherGuideListener teacherGuideListener;
    private TeacherGuideCompleteListener teacherGuideCompleteListener;
    private OnStartUseCarStatusListener onStartUseCarStatusListener;
    private StartUseCarListener startUseCarListener;
    private OrderPayListener orderPayListener;
    private OnOrderSelectedListener onOrderSelectedListener;
    private CarInfoGettedListener carInfoGettedListener;
    private CarOperatorListener carOperatorListener;
    /**
     * The field name differs from its accessors: it is set through
     * setOnCloseRentTypeNotOpenPanlePopListener and read through getRentTypePanelCloseListener.
     */
    private OnCloseRentTypeNotOpenPanlePopListener rentTypePanelCloseListener;
    private RentTypeChangedListener rentTypeChangedListener;
    private AOrderPanelLayoutChangedListener aOrderPanelLayoutChangedListener;
    private CountDownListener countDownListener;
    private OnCarBookedSucessListener onCarBookedSucessListener;
    private OnWalkRouteSearchedListener onWalkRouteSearchedListener;
    private TimeCountForListener timeCountForListener;
    private TimeCountUpForListener timeCountUpForListener;
    private OnCouponSelectedForAListener onCouponSelectedForAListener;
    private UpdateCarInfoListener updateCarInfoListener;
    private OnPickCarAddressChooseListener onPickCarAddressChooseListener;
    private OnLongRentTimeSelectListener onLongRentTimeSelectListener;
    private OnPartsetChoosedListener onPartsetChoosedListener;
    private SpecilActivityUpdateListener specilActivityUpdateListener;
    /**
     * Final and created once; add keeps duplicates out, so each listener appears at most once.
     */
    private final List<OrderCancleFinishListener> orderCancleFinishListeners = new ArrayList<>();

    /**
     * Synchronized so two threads making the first call together still get one instance; every
     * later call also takes the lock.
     */
    public static synchronized CallbackRegistry getInstance() {
        if (instance == null) {
            instance = new CallbackRegistry();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private CallbackRegistry() {
    }

    /**
     * Each setter like this one replaces whatever listener was there before, and passing null
     * clears the slot.
     */
    public void setTeacherGuideListener(TeacherGuideListener listener) {
        this.teacherGuideListener = listener;
    }

    public void setTeacherGuideCompleteListener(TeacherGuideCompleteListener listener) {
        this.teacherGuideCompleteListener = listener;
    }

    /**
     * Returns null when nothing is set, so callers check before calling, as CarOperatorManager
     * does for the booked and start-use slots.
     */
    public TeacherGuideCompleteListener getTeacherGuideCompleteListener() {
        return teacherGuideCompleteListener;
    }

    public void setOnStartUseCarStatusListener(OnStartUseCarStatusListener listener) {
        this.onStartUseCarStatusListener = listener;
    }

    public OnStartUseCarStatusListener getOnStartUseCarStatusListener() {
        return onStartUseCarStatusListener;
    }

    public void setStartUseCarListener(StartUseCarListener listener) {
        this.startUseCarListener = listener;
    }

    public StartUseCarListener getStartUseCarListener() {
        return startUseCarListener;
    }

    public void setOrderPayListener(OrderPayListener listener) {
        this.orderPayListener = listener;
    }

    public OrderPayListener getOrderPayListener() {
        return orderPayListener;
    }

    public void setOnOrderSelectedListener(OnOrderSelectedListener listener) {
        this.onOrderSelectedListener = listener;
    }

    public CarInfoGettedListener getCarInfoGettedListener() {
        return carInfoGettedListener;
    }

    public void setCarOperatorListener(CarOperatorListener listener) {
        this.carOperatorListener = listener;
    }

    public CarOperatorListener getCarOperatorListener() {
        return carOperatorListener;
    }

    public void setOnCloseRentTypeNotOpenPanlePopListener(OnCloseRentTypeNotOpenPanlePopListener listener) {
        this.rentTypePanelCloseListener = listener;
    }

    public OnCloseRentTypeNotOpenPanlePopListener getRentTypePanelCloseListener() {
        return rentTypePanelCloseListener;
    }

    public void setRentTypeChangedListener(RentTypeChangedListener listener) {
        this.rentTypeChangedListener = listener;
    }

    public RentTypeChangedListener getRentTypeChangedListener() {
        return rentTypeChangedListener;
    }

    public AOrderPanelLayoutChangedListener getAOrderPanelLayoutChangedListener() {
        return aOrderPanelLayoutChangedListener;
    }

    public CountDownListener getCountDownListener() {
        return countDownListener;
    }

    public void setOnCarBookedSucessListener(OnCarBookedSucessListener listener) {
        this.onCarBookedSucessListener = listener;
    }

    public OnCarBookedSucessListener getOnCarBookedSucessListener() {
        return onCarBookedSucessListener;
    }

    public void setOnWalkRouteSearchedListener(OnWalkRouteSearchedListener listener) {
        this.onWalkRouteSearchedListener = listener;
    }

    public void setTimeCountForListener(TimeCountForListener listener) {
        this.timeCountForListener = listener;
    }

    public TimeCountForListener getTimeCountForListener() {
        return timeCountForListener;
    }

    public void setTimeCountUpForListener(TimeCountUpForListener listener) {
        this.timeCountUpForListener = listener;
    }

    public TimeCountUpForListener getTimeCountUpForListener() {
        return timeCountUpForListener;
    }

    public void setOnCouponSelectedForAListener(OnCouponSelectedForAListener listener) {
        this.onCouponSelectedForAListener = listener;
    }

    public void setUpdateCarInfoListener(UpdateCarInfoListener listener) {
        this.updateCarInfoListener = listener;
    }

    public void setOnPickCarAddressChooseListener(OnPickCarAddressChooseListener listener) {
        this.onPickCarAddressChooseListener = listener;
    }

    public OnPickCarAddressChooseListener getOnPickCarAddressChooseListener() {
        return onPickCarAddressChooseListener;
    }

    public void setOnLongRentTimeSelectListener(OnLongRentTimeSelectListener listener) {
        this.onLongRentTimeSelectListener = listener;
    }

    public OnLongRentTimeSelectListener getOnLongRentTimeSelectListener() {
        return onLongRentTimeSelectListener;
    }

    public void setOnPartsetChoosedListener(OnPartsetChoosedListener listener) {
        this.onPartsetChoosedListener = listener;
    }

    public OnPartsetChoosedListener getOnPartsetChoosedListener() {
        return onPartsetChoosedListener;
    }

    public void setSpecilActivityUpdateListener(SpecilActivityUpdateListener listener) {
        this.specilActivityUpdateListener = listener;
    }

    /**
     * contains compares with equals, so adding the same listener twice keeps one entry and it is
     * told once per notification; the order of adding is the order of calls.
     */
    public void addOrderCancleFinishListener(OrderCancleFinishListener listener) {
        if (!orderCancleFinishListeners.contains(listener)) {
            orderCancleFinishListeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    public void removeOrderCancleFinishListener(OrderCancleFinishListener listener) {
        orderCancleFinishListeners.remove(listener);
    }

    /**
     * Tells every cancel listener; a copy is walked because listeners remove themselves.
     */
    public void notifyOrderCancleFinished() {
        // Because the walk runs over a snapshot, a listener removed during it still gets this
        // notification, and one added during it is first told on the next call.
        for (OrderCancleFinishListener listener : new ArrayList<>(orderCancleFinishListeners)) {
            listener.onOrderCancleFinished();
        }
    }

    public interface TeacherGuideCompleteListener {
        void onTeacherGuideCompeleted(String type);
    }

    /**
     * CarOperatorManager implements this and CarOperatorListener.onStartUseCar with one method, so
     * a start request reaches the same code through either slot.
     */
    public interface StartUseCarListener {
        void onStartUseCar(Car car);
    }

    public interface OrderPayListener {
        void onOrderPaySucess();
    }

    public interface CarInfoGettedListener {
        void onCarInfoGetted(Car car);
    }

    /**
     * CarOperatorManager implements all three methods, each as a single server request shown
     * behind a loading dialog.
     */
    public interface CarOperatorListener {
        void onStartUseCar(Car car);

        void onBookCar(Car car);

        /**
         * On success, CarOperatorManager clears the current order and then calls
         * notifyOrderCancleFinished, which is what feeds the cancel-listener list.
         */
        void onCancleOrder(Order order);
    }

    /**
     * DataAndMarkerManager implements this and stores rentType for booking; its documented values
     * are 0, 100, 150, 200 and 300.
     */
    public interface RentTypeChangedListener {
        void onRentTypeChanged(int rentType);
    }

    public interface AOrderPanelLayoutChangedListener {
        void onAorderBookingPanalLayoutChanged(boolean collapsed);
    }

    /**
     * The remaining time arrives already as a String, so the listener shows it as given;
     * onCountDownTimeFinish is the separate end signal.
     */
    public interface CountDownListener {
        void onCountDownTimeUpdate(String time);

        void onCountDownTimeFinish();
    }
}
