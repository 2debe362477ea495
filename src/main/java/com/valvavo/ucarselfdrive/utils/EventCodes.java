/*
 * Holds event ids in the form of seven-digit, zero-padded strings, which EventTracker passes to
 * StatisticsManager.onEvent. They are grouped by the hundreds digit. They must stay strings,
 * because as ints the leading zeros would be lost.
 */
package com.valvavo.ucarselfdrive.utils;

public class EventCodes {
    /**
     * 个人中心
     */
    public static final String EVENT_0000904 = "0000904";
    /**
     * Consecutive ids in the personal center group, following EVENT_0000904.
     */
    public static final String EVENT_0000905 = "0000905";
    public static final String EVENT_0000906 = "0000906";
    public static final String EVENT_0000907 = "0000907";
    public static final String EVENT_0000908 = "0000908";

    /**
     * 打开闪验获取手机号返回事件
     */
    public static final String EVENT_0000910 = "0000910";
    public static final String EVENT_0000911 = "0000911";

    /**
     * Android广告相关打点
     */
    public static final String EVENT_0000920 = "0000920";//启动开屏广告展示并展示成功
    public static final String EVENT_0000921 = "0000921";//启动插屏广告展示并展示成功

    /**
     * 功能点击相关
     */
    public static final String EVENT_0001000 = "0001000";//欢迎界面跳过按钮
    public static final String EVENT_0001001 = "0001001";//欢迎界面停车场持续15秒

    /**
     * 精确定位打点
     */
    public static final String EVENT_0000100 = "0000100";//精确定位失败或不在可运营城市
    public static final String EVENT_0000101 = "0000101";//精确定位失败，重新开启精准定位

    /**
     * 充电
     */
    public static final String EVENT_0000200 = "0000200";//点击充电导航按钮统计
    /**
     * EventTracker maps charge amounts to these ids by value, not by order: 0 to 0000201, 200 to
     * 0000202, 100 to 0000203 and 300 to 0000204.
     */
    public static final String EVENT_0000201 = "0000201";//选择0元兑换
    public static final String EVENT_0000202 = "0000202";//选择200元充电
    public static final String EVENT_0000203 = "0000203";//选择100元充电
    public static final String EVENT_0000204 = "0000204";//选择300元充电

    /**
     * 发票
     */
    public static final String EVENT_0000300 = "0000300";//点击发票邮寄
    public static final String EVENT_0000301 = "0000301";//点击填写发票

    /**
     * 车辆故障
     */
    public static final String EVENT_0000400 = "0000400";//点击车辆故障跳转到故障上报界面

    /**
     * 车辆上报界面
     */
    public static final String EVENT_0000500 = "0000500";

    /**
     * 停车场
     */
    public static final String EVENT_0000600 = "0000600";//点击底部栏停车场按钮
    /**
     * EventTracker.trackMapEvent maps modes 1 to 4 onto 0000601 to 0000604, each time after first
     * logging 0000600.
     */
    public static final String EVENT_0000601 = "0000601";//停车场数量显示出来
    public static final String EVENT_0000602 = "0000602";//停车场数量未显示出来，拉取1秒钟
    public static final String EVENT_0000603 = "0000603";//停车场数量未显示出来，拉取2秒钟
    public static final String EVENT_0000604 = "0000604";//停车场数量未显示出来，拉取3秒钟

    /**
     * 微撞车
     */
    public static final String EVENT_0000700 = "0000700";//微撞车查询结果为“安全行驶”
    public static final String EVENT_0000701 = "0000701";//微撞车查询结果为“高风险，存在潜在风险被窃可能”

    /**
     * 引导打点
     */
    public static final String EVENT_0000800 = "0000800";//车牌识别-首页横幅图
    public static final String EVENT_0000801 = "0000801"; //车牌识别-已上传行驶证
    public static final String EVENT_0000802 = "0000802"; //车牌识别-引导用户快捷下单
    public static final String EVENT_0000803 = "0000803"; //车牌识别-继续上传
    public static final String EVENT_0000804 = "0000804"; //车牌识别-暂不使用快捷下单

    /**
     * 整体弹窗
     */
    public static final String EVENT_0000901 = "0000901"; //点击确定
    public static final String EVENT_0000902 = "0000902"; //点击取消
    public static final String EVENT_0000903 = "0000903"; //点击关闭
}
