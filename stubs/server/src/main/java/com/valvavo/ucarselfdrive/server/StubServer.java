/*
 * Stand-in for the app's backend. The real server can't be had, so this small HTTP server on
 * loopback answers the paths the app calls (ApiConstants) from a JSON data file: users, cars,
 * orders (with coupons, discounts and track points), cities, activities and images. The data is
 * loaded into memory at start; every answer is computed from it and from earlier requests.
 *
 * Start: java ... com.valvavo.ucarselfdrive.server.StubServer <data file> [port]
 * (port 0 = a free port; the address is printed). Tests start it in-process with
 * new StubServer(dataFile, 0).start() and read getPort().
 */
package com.valvavo.ucarselfdrive.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valvavo.ucarselfdrive.utils.ApiConstants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server. JSON paths take the request bean's JSON as the POST body and answer
 * {"status": "1" (success) or "0", "message": ..., "data": ...}, the shape of BaseResponse.
 * Images are served by GET under ApiConstants.IMAGES_URL, web pages (HTML) by GET at their paths.
 * Requests are handled one at a time, so the in-memory data needs no locking.
 */
public class StubServer {

    /** One JSON path: gets the request's JSON object, returns the whole answer (ok or fail). */
    private interface JsonHandler {
        JSONObject handle(JSONObject request);
    }

    private final File dataFile;
    private final int requestedPort;
    private final Map<String, JsonHandler> jsonPaths = new HashMap<>();
    /** Web pages (GET): path -> handler of the query parameters, giving HTML or null (404). */
    private final Map<String, Function<Map<String, String>, String>> webPages = new HashMap<>();
    private JSONObject data;
    private HttpServer server;

    public StubServer(String dataFilePath, int port) {
        this.dataFile = new File(dataFilePath).getAbsoluteFile();
        this.requestedPort = port;
        registerPaths();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: StubServer <data file> [port]");
            System.exit(2);
        }
        StubServer stubServer = new StubServer(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 0);
        stubServer.start();
        System.out.println("stub server on " + stubServer.getUrl());
    }

    /**
     * The paths the app calls. Adding one: a constant in ApiConstants, a line here, and a handler
     * method in the handlers section below.
     */
    private void registerPaths() {
        jsonPaths.put(ApiConstants.USER_INFO_URL, this::userInfo);
        jsonPaths.put(ApiConstants.ORDER_DETAIL_URL, this::orderDetail);
        jsonPaths.put(ApiConstants.ORDER_TRACK_POINT_URL, this::orderTrackPoints);
        jsonPaths.put(ApiConstants.PAY_BY_BALANCE_URL, this::payByBalance);
        jsonPaths.put(ApiConstants.SHARE_CONFIG_URL, this::shareConfig);
        jsonPaths.put(ApiConstants.ILLEGAL_DRIVE_LIST_URL, this::illegalDriveList);
        jsonPaths.put(ApiConstants.RISK_DETAIL_URL, this::riskDetail);
        jsonPaths.put(ApiConstants.CAR_LIST_URL, this::carList);
        jsonPaths.put(ApiConstants.CAR_INFO_URL, this::carInfo);
        jsonPaths.put(ApiConstants.CAN_PRE_BOOK_CAR_URL, this::canPreBookCar);
        webPages.put(pagePath(ApiConstants.CAR_PRICE_DETAIL_URL), this::carPriceDetailPage);
        webPages.put(pagePath(ApiConstants.SERVICE_DES_URL), this::serviceDesPage);
        webPages.put(pagePath(ApiConstants.DRIVE_RISK_DES_URL), this::driveRiskDesPage);
        webPages.put(ApiConstants.SHARE_URL, this::sharePage);
        jsonPaths.put(ApiConstants.SPECIAL_ACTIVITY_LIST_URL, this::specialActivityList);
        jsonPaths.put(ApiConstants.SELECT_CITY_URL, this::selectCity);
        jsonPaths.put(ApiConstants.ACTIVITY_STATUS_URL, this::activityStatus);
        jsonPaths.put(ApiConstants.SHORT_RENT_CAR_LIST_URL, this::shortRentCars);
        jsonPaths.put(ApiConstants.FIXED_PRICE_4_TYPE_A_URL, this::fixedPrice4TypeA);
        jsonPaths.put(ApiConstants.COMPANY_PAY_URL, this::companyPay);
        jsonPaths.put(ApiConstants.A_ORDER_CANCLE_INFO_URL, this::aOrderCancleInfo);
        jsonPaths.put(ApiConstants.A_ORDER_CANCLE_URL, this::aOrderCancle);
        jsonPaths.put(ApiConstants.BOOK_CAR_URL, this::bookCar);
        jsonPaths.put(ApiConstants.CANCLE_ORDER_URL, this::cancleOrder);
        jsonPaths.put(ApiConstants.START_USE_CAR_URL, this::startUseCar);
        jsonPaths.put(ApiConstants.CURRENT_ORDER_URL, this::currentOrder);
        jsonPaths.put(ApiConstants.FIND_CAR_URL, this::findCar);
        jsonPaths.put(ApiConstants.uploadOrderImage, this::uploadOrderImage);
    }

    /** Loads the data file and starts listening on 127.0.0.1. */
    public void start() throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Stops listening at once; the data is dropped with the server. */
    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Base URL for the app's server setting, e.g. "http://127.0.0.1:40123". */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    // ---- handlers -------------------------------------------------------------------------

    /** The user with the request's userId and phone, balance included. */
    private JSONObject userInfo(JSONObject request) {
        JSONObject user = findById("users", "userId", request.getString("userId"));
        if (user == null || !Objects.equals(user.getString("phone"), request.getString("phone"))) {
            return fail("用户不存在");
        }
        return ok(user);
    }

    // ---- A-orders: pricing in the order's "fixedPrice4TypeA" (keys p1..p16) ---------------

    /**
     * Reprices an A-order: package price (p4, else p3) plus insurance (p8) less the activity
     * discounts (p9), less either the chosen coupon (p12, amount c4) or the chosen discount (p13,
     * amount "discountMoney"); autoSelect "1" without a choice takes the largest discount. The
     * result is kept in the order (p7 coupon amount, p10 to pay, p11 discount index).
     */
    private JSONObject fixedPrice4TypeA(JSONObject request) {
        JSONObject pricing = aOrderPricing(request);
        if (pricing == null) {
            return fail("订单不存在");
        }
        BigDecimal base = money(pricing.getString("p4")).signum() > 0 ? money(pricing.getString("p4")) : money(pricing.getString("p3"));
        base = base.add(money(pricing.getString("p8")));
        JSONArray activities = pricing.getJSONArray("p9");
        for (int i = 0; activities != null && i < activities.size(); i++) {
            base = base.subtract(money(activities.getJSONObject(i).getString("p9_2")));
        }
        BigDecimal couponMoney = BigDecimal.ZERO;
        JSONObject discount = null;
        String couponId = request.getString("couponId");
        String discountIndex = request.getString("orderDiscountIndex");
        JSONArray discounts = pricing.getJSONArray("p13");
        if (couponId != null) {
            JSONObject coupon = findIn(pricing.getJSONArray("p12"), "c1", couponId);
            if (coupon == null) {
                return fail("优惠券不可用");
            }
            couponMoney = money(coupon.getString("c4")).min(base.max(BigDecimal.ZERO));
        } else if (discountIndex != null) {
            discount = findIn(discounts, "index", discountIndex);
            if (discount == null) {
                return fail("优惠不可用");
            }
        } else if ("1".equals(request.getString("autoSelect"))) {
            discount = largestDiscount(discounts);
        }
        BigDecimal pay = base.subtract(couponMoney);
        if (discount != null) {
            pay = pay.subtract(money(discount.getString("discountMoney")));
        }
        pricing.put("p7", couponMoney.toPlainString());
        pricing.put("couponId", couponId);
        pricing.put("p10", pay.max(BigDecimal.ZERO).stripTrailingZeros().toPlainString());
        pricing.put("p11", discount == null ? "" : discount.getString("index"));
        JSONObject price = new JSONObject();
        price.put("countMoney", pricing.get("p7"));
        price.put("bestDiscount", pricing.get("p11"));
        price.put("resultPay", pricing.get("p10"));
        price.put("discountList", activities);
        return ok(price);
    }

    /**
     * Pays an in-use A-order ("2") from the user's company: only orders marked company-payable
     * (p14 "1"). Its chosen coupon is used up.
     */
    private JSONObject companyPay(JSONObject request) {
        JSONObject order = userOrder(request.getString("orderId"), request.getString("userId"));
        JSONObject pricing = order == null ? null : order.getJSONObject("fixedPrice4TypeA");
        if (pricing == null || !"1".equals(pricing.getString("p14")) || !"2".equals(order.getString("orderStatus"))) {
            return fail("此订单不能由企业支付");
        }
        useCoupon(pricing.getJSONArray("p12"), pricing.getString("couponId"));
        order.put("orderStatus", "6");
        return ok(null);
    }

    /** Cancel terms of an auto-charging A-order, from the data's "aOrderCancleInfos". */
    private JSONObject aOrderCancleInfo(JSONObject request) {
        JSONObject order = userOrder(request.getString("orderId"), request.getString("userId"));
        JSONObject info = findById("aOrderCancleInfos", "orderId", request.getString("orderId"));
        if (order == null || !"1".equals(order.getString("isAOrderAutoStartCharging")) || info == null) {
            return fail("订单不能取消");
        }
        return ok(info);
    }

    /**
     * Cancels a booked auto-charging A-order: the cancel fee comes off the balance, the order
     * closes and its car is free again.
     */
    private JSONObject aOrderCancle(JSONObject request) {
        JSONObject order = userOrder(request, "1");
        JSONObject info = findById("aOrderCancleInfos", "orderId", request.getString("orderId"));
        JSONObject user = findById("users", "userId", request.getString("userId"));
        if (order == null || !"1".equals(order.getString("isAOrderAutoStartCharging")) || info == null || user == null) {
            return fail("订单不能取消");
        }
        BigDecimal balance = money(user.getString("balance")).subtract(money(info.getString("cancleMoney")));
        if (balance.signum() < 0) {
            return fail("余额不足");
        }
        user.put("balance", balance.setScale(2).toPlainString());
        order.put("orderStatus", "4");
        findById("cars", "id", order.getString("carId")).put("status", "0");
        return ok(null);
    }

    /** The pricing of the request's A-order of the request's user; null if there is none. */
    private JSONObject aOrderPricing(JSONObject request) {
        JSONObject order = userOrder(request.getString("orderId"), request.getString("userId"));
        return order == null ? null : order.getJSONObject("fixedPrice4TypeA");
    }

    private static JSONObject findIn(JSONArray items, String idKey, String id) {
        for (int i = 0; items != null && i < items.size(); i++) {
            if (items.getJSONObject(i).getString(idKey).equals(id)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    /** The discount with the largest discountMoney (the first of equals); null if none. */
    private static JSONObject largestDiscount(JSONArray discounts) {
        return discounts == null ? null : discounts.stream().map(d -> (JSONObject) d)
                .max(java.util.Comparator.comparing(d -> money(d.getString("discountMoney")))).orElse(null);
    }

    /** A paid order's chosen coupon (c1 couponId) is used up: it leaves the coupon list. */
    private static void useCoupon(JSONArray coupons, String couponId) {
        JSONObject coupon = findIn(coupons, "c1", couponId);
        if (coupon != null) {
            coupons.remove(coupon);
        }
    }

    private static BigDecimal money(String value) {
        return value == null || value.isEmpty() ? BigDecimal.ZERO : new BigDecimal(value);
    }

    // ---- short-rent specials: "banners", "cities" (offer, nodes, cars), "activities" ------

    /**
     * The specials page: banners, every activity with its cities, the cities, and the offer of
     * the request's city (the first city when none is given).
     */
    private JSONObject specialActivityList(JSONObject request) {
        String cityId = request.getString("cityOperatorId");
        JSONArray cities = data.getJSONArray("cities");
        JSONObject city = cityId == null || cityId.isEmpty() ? cities.getJSONObject(0) : findById("cities", "cityOperatorId", cityId);
        if (city == null) {
            return fail("城市不存在");
        }
        JSONArray cityList = new JSONArray();
        for (int i = 0; i < cities.size(); i++) {
            JSONObject c = cities.getJSONObject(i);
            cityList.add(new JSONObject().fluentPut("cityName", c.get("cityName")).fluentPut("cityOperatorId", c.get("cityOperatorId")));
        }
        JSONArray activities = new JSONArray();
        JSONArray all = data.getJSONArray("activities");
        for (int i = 0; i < all.size(); i++) {
            JSONObject activity = all.getJSONObject(i);
            JSONArray statuses = new JSONArray();
            for (String id : activity.getJSONObject("cities").keySet()) {
                statuses.add(activityInCity(activity, findById("cities", "cityOperatorId", id)));
            }
            activities.add(new JSONObject().fluentPut("activityName", activity.get("activityName"))
                    .fluentPut("activityDes", activity.get("activityDes")).fluentPut("activitList", statuses));
        }
        return ok(new JSONObject().fluentPut("p1", data.getJSONArray("banners")).fluentPut("p2", activities)
                .fluentPut("cityList", cityList).fluentPut("nowCityActivityBean", cityOffer(city)));
    }

    /** One city's short-rent offer. */
    private JSONObject selectCity(JSONObject request) {
        JSONObject city = findById("cities", "cityOperatorId", request.getString("cityOperatorId"));
        return city == null ? fail("城市不存在") : ok(cityOffer(city));
    }

    /** An activity's state in a city. */
    private JSONObject activityStatus(JSONObject request) {
        JSONObject activity = findById("activities", "activityId", request.getString("activityId"));
        JSONObject city = findById("cities", "cityOperatorId", request.getString("cityOperatorId"));
        if (activity == null || city == null || !activity.getJSONObject("cities").containsKey(city.getString("cityOperatorId"))) {
            return fail("活动不存在");
        }
        return ok(activityInCity(activity, city));
    }

    /**
     * The cars of the request's city, for a request with a pick-up node of the city (or a door
     * address) and a return time after the pick-up time ("yyyy-MM-dd HH:mm:ss" compare as text).
     */
    private JSONObject shortRentCars(JSONObject request) {
        JSONObject city = findById("cities", "cityOperatorId", request.getString("cityOperatorId"));
        if (city == null || !city.getBooleanValue("shortRent")) {
            return fail("当前城市尚未开通短租业务");
        }
        String begin = request.getString("beginTime");
        String end = request.getString("endTime");
        if (begin == null || end == null || end.compareTo(begin) <= 0) {
            return fail("还车时间须晚于取车时间");
        }
        boolean door = "1".equals(request.getString("sendCarService"));
        if (door ? request.getString("sendCarServiceGps") == null
                : city.getJSONArray("nodeList").stream().noneMatch(n -> ((JSONObject) n).getString("nodeId").equals(request.getString("choseNodeId")))) {
            return fail("请选择取车地点");
        }
        return ok(city.getJSONArray("shortRentCars"));
    }

    /**
     * The city's offer as the app reads it: the offered dates run from tomorrow for the city's
     * "offerDays" (dates "yyyy-MM-dd", texts "MM月dd日"); its cars are left out.
     */
    private static JSONObject cityOffer(JSONObject city) {
        JSONObject offer = (JSONObject) city.clone();
        offer.remove("shortRentCars");
        java.time.LocalDate begin = java.time.LocalDate.now().plusDays(1);
        java.time.LocalDate end = begin.plusDays(city.getIntValue("offerDays"));
        java.time.format.DateTimeFormatter monthDay = java.time.format.DateTimeFormatter.ofPattern("MM月dd日");
        return offer.fluentPut("beginTime", begin.toString()).fluentPut("endTime", end.toString())
                .fluentPut("pickCarData", begin.format(monthDay)).fluentPut("returnCarData", end.format(monthDay));
    }

    /** ActivityStatusBean: the activity's state in the city ("cities": id -> state) and its door services. */
    private static JSONObject activityInCity(JSONObject activity, JSONObject city) {
        return new JSONObject().fluentPut("cityName", city.get("cityName")).fluentPut("activityId", activity.get("activityId"))
                .fluentPut("activityCityId", city.get("cityOperatorId")).fluentPut("openGetCarToHome", city.get("openGetCarToHome"))
                .fluentPut("openSendCarToHome", city.get("openSendCarToHome"))
                .fluentPut("activityStatus", activity.getJSONObject("cities").get(city.getString("cityOperatorId")));
    }

    /**
     * A specials link's page (any other path under /web/): the banner whose p1_2 it is, the
     * cities whose shortRentUrl (rules) or toHomeServiceUrl (door service) it is; null if none.
     */
    private String specialsPage(String path) {
        StringBuilder body = new StringBuilder();
        for (Object item : data.getJSONArray("banners")) {
            if (path.equals(((JSONObject) item).getString("p1_2"))) {
                body.append("<p><img src=\"").append(((JSONObject) item).getString("p1_1")).append("\" width=\"100%\"></p>");
            }
        }
        for (Object item : data.getJSONArray("cities")) {
            JSONObject city = (JSONObject) item;
            if (path.equals(city.getString("shortRentUrl"))) {
                body.append("<p>").append(city.get("cityName")).append("：").append(city.get("mostDays")).append("，").append(city.get("pickTime"))
                        .append("起取车，网点 ").append(city.getJSONArray("nodeList").stream().map(n -> ((JSONObject) n).getString("nodeName"))
                        .collect(java.util.stream.Collectors.joining("、"))).append("</p>");
            }
            if (path.equals(city.getString("toHomeServiceUrl"))) {
                body.append("<p>").append(city.get("cityName")).append("：送车上门").append(city.getBooleanValue("openSendCarToHome") ? "已开通" : "未开通")
                        .append("，上门取车").append(city.getBooleanValue("openGetCarToHome") ? "已开通" : "未开通").append("</p>");
            }
        }
        return body.length() == 0 ? null : html("活动详情", body.toString());
    }

    // ---- cars and car pages ---------------------------------------------------------------

    /** The cars free to rent (status "0"). */
    private JSONObject carList(JSONObject request) {
        JSONArray free = new JSONArray();
        for (Object car : data.getJSONArray("cars")) {
            if ("0".equals(((JSONObject) car).getString("status"))) {
                free.add(car);
            }
        }
        return ok(free);
    }

    private JSONObject carInfo(JSONObject request) {
        JSONObject car = findById("cars", "id", request.getString("id"));
        return car == null ? fail("车辆不存在") : ok(car);
    }

    /**
     * A car (by device number) can be booked under a rent type when it is free and its entry of
     * that type in "fixedPriceTypes" has currentRentTypeTimeOpen "1"; otherwise the message says
     * why, with the type's opening time (preTimeLongBegin) if it has one. The car of the asking
     * user's own booked or in-use order is bookable for that user.
     */
    private JSONObject canPreBookCar(JSONObject request) {
        JSONObject car = findById("cars", "deviceNum", request.getString("deviceNum"));
        if (car == null) {
            return fail("车辆不存在");
        }
        JSONObject own = currentOrder(request.getString("userId"));
        if (own != null && car.getString("id").equals(own.getString("carId"))) {
            return ok(new JSONObject().fluentPut("canBook", "1").fluentPut("message", ""));
        }
        JSONObject type = null;
        JSONArray types = car.getJSONArray("fixedPriceTypes");
        for (int i = 0; types != null && i < types.size(); i++) {
            if (types.getJSONObject(i).getString("type").equals(request.getString("orderFixedPriceType"))) {
                type = types.getJSONObject(i);
            }
        }
        String message = "";
        if (!"0".equals(car.getString("status"))) {
            message = "车辆已被预订";
        } else if (type == null) {
            message = "该车辆不支持此租车方式";
        } else if (!"1".equals(type.getString("currentRentTypeTimeOpen"))) {
            long begin = type.getLongValue("preTimeLongBegin");
            message = begin > 0 ? "该租车方式将于" + new SimpleDateFormat("HH:mm").format(new Date(begin)) + "开放预订"
                    : "该租车方式当前时段暂未开放";
        }
        JSONObject answer = new JSONObject();
        answer.put("canBook", message.isEmpty() ? "1" : "0");
        answer.put("message", message);
        return ok(answer);
    }

    /** Start, time and distance prices (the car's "price": start-time-distance-x-safe) and package prices. */
    private String carPriceDetailPage(Map<String, String> query) {
        JSONObject car = findById("cars", "plateNum", query.get("plateNum"));
        if (car == null) {
            return null;
        }
        String[] price = car.getString("price").split("-");
        StringBuilder body = new StringBuilder("<p>" + car.getString("plateNum") + " " + car.getString("carTypeName") + "</p>")
                .append("<p>起步价 ").append(price[0]).append("元</p><p>时长费 ").append(price[1]).append("元/分钟</p>")
                .append("<p>里程费 ").append(price[2]).append("元/公里</p><p>保险费 ").append(price[4]).append("元/次</p>");
        JSONArray types = car.getJSONArray("fixedPriceTypes");
        for (int i = 0; types != null && i < types.size(); i++) {
            JSONObject type = types.getJSONObject(i);
            if (type.getString("price") != null) {
                body.append("<p>套餐 ").append(type.getString("price")).append("</p>");
            }
        }
        return html("计费规则", body.toString());
    }

    private String serviceDesPage(Map<String, String> query) {
        return html("服务说明", "<p>车辆 " + query.get("plateNum") + " 预订后请在15分钟内取车，超时订单自动取消。</p>"
                + "<p>还车请停入指定网点，并确认车门已锁。</p>");
    }

    private String driveRiskDesPage(Map<String, String> query) {
        return html("驾意险说明", "<p>驾乘意外险保障用车期间驾驶人及乘车人的意外伤害，按次收费，随订单结算。</p>");
    }

    private static String pagePath(String pageUrl) {
        return pageUrl.substring(0, pageUrl.indexOf('?'));
    }

    private static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>"
                + body + "</body></html>";
    }

    /** The query parameters of a request, decoded. */
    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    // ---- order detail and payment: an order's "totalCost" (package orders:
    // "overtopTotalCost") less its chosen coupon ("list", c4) or discount ("orderDiscountList",
    // discountMoney); "trackPoints"; "shareConfigs", "violations", "policies" ------------------

    /**
     * The order's detail. While it is unpaid (status "5", or "13" for a package order) the
     * request's coupon or discount is kept as its choice (autoSelect "1" without one takes the
     * largest discount) and the cost is worked out from it.
     */
    private JSONObject orderDetail(JSONObject request) {
        JSONObject order = userOrder(request.getString("orderID"), request.getString("userId"));
        if (order == null) {
            return fail("订单不存在");
        }
        if (isUnpaid(order)) {
            String couponId = request.getString("couponId");
            String index = request.getString("orderDiscountIndex");
            JSONArray discounts = order.getJSONArray("orderDiscountList");
            if (couponId != null && findIn(order.getJSONArray("list"), "c1", couponId) == null) {
                return fail("优惠券不可用");
            }
            if (index != null && findIn(discounts, "index", index) == null) {
                return fail("优惠不可用");
            }
            if (couponId == null && index == null && "1".equals(request.getString("autoSelect"))) {
                JSONObject best = largestDiscount(discounts);
                index = best == null ? null : best.getString("index");
            }
            order.put("couponId", couponId);
            order.put("orderDiscountIndex", index);
        }
        return ok(detailOf(order));
    }

    /** The order in the detail's keys, priced from its choice while it is unpaid. */
    private JSONObject detailOf(JSONObject order) {
        JSONObject detail = new JSONObject(new HashMap<>(order));
        detail.put("id", order.get("orderID"));
        detail.put("status", order.get("orderStatus"));
        detail.remove("trackPoints");
        if (!isUnpaid(order)) {
            return detail;
        }
        boolean pack = !"0".equals(order.getString("orderFixedPriceType"));
        BigDecimal base = money(order.getString(pack ? "overtopTotalCost" : "totalCost"));
        JSONObject coupon = findIn(order.getJSONArray("list"), "c1", order.getString("couponId"));
        JSONObject discount = findIn(order.getJSONArray("orderDiscountList"), "index", order.getString("orderDiscountIndex"));
        BigDecimal couponMoney = coupon == null ? BigDecimal.ZERO : money(coupon.getString("c4")).min(base);
        BigDecimal pay = base.subtract(couponMoney);
        String rowsKey = pack ? "overtopDisCountMap" : "disCountMap";
        JSONArray rows = new JSONArray();
        if (order.getJSONArray(rowsKey) != null) {
            rows.addAll(order.getJSONArray(rowsKey));
        }
        if (discount != null) {
            pay = pay.subtract(money(discount.getString("discountMoney")));
            JSONObject row = new JSONObject();
            row.put("discountName", discount.getString("name"));
            row.put("discountMoney", "-" + money(discount.getString("discountMoney")).setScale(2).toPlainString());
            rows.add(row);
        }
        detail.put(rowsKey, rows);
        detail.put("discount", couponMoney.setScale(2).toPlainString());
        detail.put("finalCost", pay.max(BigDecimal.ZERO).setScale(2).toPlainString());
        detail.put("couponNum", String.valueOf(order.getJSONArray("list") == null ? 0 : order.getJSONArray("list").size()));
        return detail;
    }

    private JSONObject orderTrackPoints(JSONObject request) {
        JSONObject order = userOrder(request.getString("orderId"), request.getString("userId"));
        if (order == null) {
            return fail("订单不存在");
        }
        JSONArray points = order.getJSONArray("trackPoints");
        return ok(points == null ? new JSONArray() : points);
    }

    /**
     * Pays the order (an in-use A-order: its p10) from the balance; the order is then paid ("6")
     * and its coupon used up. A balance too small fails and leaves the order unpaid.
     */
    private JSONObject payByBalance(JSONObject request) {
        JSONObject order = userOrder(request.getString("orderId"), request.getString("userId"));
        JSONObject user = findById("users", "userId", request.getString("userId"));
        if (order == null || user == null) {
            return fail("订单不存在");
        }
        JSONObject pricing = order.getJSONObject("fixedPrice4TypeA");
        if (pricing == null ? !isUnpaid(order) : !"2".equals(order.getString("orderStatus"))) {
            return fail("订单无需支付");
        }
        JSONObject detail = detailOf(order);
        BigDecimal balance = money(user.getString("balance")).subtract(money(pricing != null ? pricing.getString("p10") : detail.getString("finalCost")));
        if (balance.signum() < 0) {
            return fail("账户余额不足，请充值后支付");
        }
        user.put("balance", balance.setScale(2).toPlainString());
        if (pricing == null) {
            detail.remove("id");
            detail.remove("status");
            order.putAll(detail);
            useCoupon(order.getJSONArray("list"), order.getString("couponId"));
        } else {
            useCoupon(pricing.getJSONArray("p12"), pricing.getString("couponId"));
        }
        order.put("orderStatus", "6");
        order.put("payTypeDescription", "余额支付");
        JSONObject payInfo = new JSONObject();
        payInfo.put("isBalancePay", "1");
        return ok(payInfo);
    }

    /** Title and text for sharing, from the data's "shareConfigs" by share type. */
    private JSONObject shareConfig(JSONObject request) {
        JSONObject configs = data.getJSONObject("shareConfigs");
        JSONObject config = configs == null ? null : configs.getJSONObject(request.getString("shareType"));
        return config == null ? fail("暂不支持分享") : ok(config);
    }

    /** The shared order's page (shareParams: order id): car, time and cost. */
    private String sharePage(Map<String, String> query) {
        JSONObject order = findById("orders", "orderID", query.get("shareParams"));
        if (order == null) {
            return null;
        }
        JSONObject car = findById("cars", "id", order.getString("carId"));
        JSONObject pricing = order.getJSONObject("fixedPrice4TypeA");
        return html("用车行程", "<p>车辆 " + (car != null ? car.getString("plateNum") : order.getString("plateNum")) + "</p><p>用时 "
                + (pricing != null ? pricing.getString("p5") + "至" + pricing.getString("p6") : order.getLongValue("totalTime") / 60000 + "分钟")
                + "</p><p>费用 " + (pricing != null ? pricing.getString("p10") : detailOf(order).getString("finalCost")) + "元</p>");
    }

    /** The user's entries of the data's "violations". */
    private JSONObject illegalDriveList(JSONObject request) {
        JSONArray mine = new JSONArray();
        JSONArray all = data.getJSONArray("violations");
        for (int i = 0; all != null && i < all.size(); i++) {
            if (all.getJSONObject(i).getString("userId").equals(request.getString("userId"))) {
                mine.add(all.getJSONObject(i));
            }
        }
        return ok(mine);
    }

    private JSONObject riskDetail(JSONObject request) {
        JSONObject policy = findById("policies", "policyId", request.getString("policyId"));
        return policy == null ? fail("保单不存在") : ok(policy);
    }

    /** The order with this id if it belongs to the user; else null. */
    private JSONObject userOrder(String orderId, String userId) {
        JSONObject order = findById("orders", "orderID", orderId);
        return order != null && Objects.equals(order.getString("userId"), userId) ? order : null;
    }

    private static boolean isUnpaid(JSONObject order) {
        return "5".equals(order.getString("orderStatus")) || "13".equals(order.getString("orderStatus"));
    }

    // ---- booking and using a car: car "status" "0" free, "1" booked, "2" in use -----------

    private static final long BOOK_HOLD_MS = 15 * 60 * 1000;
    /** Photos taken before use: order id -> slot ("pci1".."pci4") -> JPEG bytes. */
    private final Map<String, Map<String, byte[]>> orderPhotos = new HashMap<>();
    private int nextOrderNumber = 1;

    /** Books a free car for a user without an unfinished order; the order is held BOOK_HOLD_MS. */
    private JSONObject bookCar(JSONObject request) {
        JSONObject car = findById("cars", "id", request.getString("carId"));
        if (car == null || findById("users", "userId", request.getString("userId")) == null) {
            return fail("车辆不存在");
        }
        if (currentOrder(request.getString("userId")) != null) {
            return fail("您有未完成的订单");
        }
        if (!"0".equals(car.getString("status"))) {
            return fail("车辆已被预订");
        }
        car.put("status", "1");
        JSONObject order = new JSONObject();
        order.put("orderID", "B" + nextOrderNumber++);
        order.put("userId", request.getString("userId"));
        order.put("carId", car.getString("id"));
        order.put("orderStatus", "1");
        order.put("orderFixedPriceType", request.getString("orderFixedPriceType"));
        order.put("shouldByRisk", request.getString("shouldByRisk"));
        order.put("bookTime", System.currentTimeMillis());
        order.put("usedTime", "0");
        data.getJSONArray("orders").add(order);
        return ok(withCar(withTimes(order)));
    }

    /** Cancels a booked order; the car is free again. */
    private JSONObject cancleOrder(JSONObject request) {
        JSONObject order = userOrder(request, "1");
        if (order == null) {
            return fail("订单不能取消");
        }
        order.put("orderStatus", "4");
        findById("cars", "id", order.getString("carId")).put("status", "0");
        return ok(null);
    }

    /** A booked order's car goes into use. */
    private JSONObject startUseCar(JSONObject request) {
        JSONObject order = userOrder(request, "1");
        if (order == null) {
            return fail("订单不能用车");
        }
        order.put("orderStatus", "2");
        order.put("startTime", System.currentTimeMillis());
        order.remove("countTime");
        findById("cars", "id", order.getString("carId")).put("status", "2");
        return ok(withCar(withTimes(order)));
    }

    private JSONObject currentOrder(JSONObject request) {
        JSONObject order = currentOrder(request.getString("userId"));
        return ok(order == null ? null : withCar(order));
    }

    /** A copy of the order with its car ("car") for the answer. */
    private JSONObject withCar(JSONObject order) {
        JSONObject answer = new JSONObject(new HashMap<>(order));
        answer.put("car", findById("cars", "id", order.getString("carId")));
        return answer;
    }

    /** Flashes the lights of a booked or in-use order's car. */
    private JSONObject findCar(JSONObject request) {
        if (userOrder(request, "1") == null && userOrder(request, "2") == null) {
            return fail("没有可寻找的车辆");
        }
        return ok(null);
    }

    /** Keeps the JPEG parts (multipart "pci1".."pci4") of a booked order's photos. */
    private JSONObject uploadOrderImage(JSONObject request) {
        JSONObject order = userOrder(request, "1");
        Map<String, byte[]> photos = new HashMap<>();
        for (String key : request.keySet()) {
            Object part = request.get(key);
            if (key.startsWith("pci") && part instanceof byte[] && ((byte[]) part).length > 2
                    && ((byte[]) part)[0] == (byte) 0xFF && ((byte[]) part)[1] == (byte) 0xD8) {
                photos.put(key, (byte[]) part);
            }
        }
        if (order == null || photos.isEmpty()) {
            return fail("图片上传失败");
        }
        orderPhotos.computeIfAbsent(order.getString("orderID"), k -> new HashMap<>()).putAll(photos);
        return ok(null);
    }

    /** The request's order (orderId) if it is the request user's and has this status. */
    private JSONObject userOrder(JSONObject request, String status) {
        JSONObject order = userOrder(request.getString("orderId"), request.getString("userId"));
        return order != null && status.equals(withTimes(order).getString("orderStatus")) ? order : null;
    }

    /** The user's unfinished order (not "4", "6" or "9"), the latest if several; null if none. */
    private JSONObject currentOrder(String userId) {
        JSONObject current = null;
        for (Object item : data.getJSONArray("orders")) {
            JSONObject order = withTimes((JSONObject) item);
            if (order.getString("userId").equals(userId) && !order.getString("orderStatus").matches("[469]")) {
                current = order;
            }
        }
        return current;
    }

    /**
     * Brings a booked order's countTime (seconds left) and the usedTime (ms) of an in-use order or
     * a booked auto-charging A-order up to now; a booked order whose hold ran out is closed ("4")
     * and its car freed.
     */
    private JSONObject withTimes(JSONObject order) {
        long now = System.currentTimeMillis();
        if ("1".equals(order.getString("orderStatus")) && order.containsKey("bookTime")) {
            long left = order.getLongValue("bookTime") + BOOK_HOLD_MS - now;
            order.put("countTime", String.valueOf(Math.max(left, 0) / 1000));
            if (left <= 0) {
                order.put("orderStatus", "4");
                findById("cars", "id", order.getString("carId")).put("status", "0");
            }
        }
        String status = order.getString("orderStatus");
        boolean charging = "1".equals(status) && "1".equals(order.getString("isAOrderAutoStartCharging"));
        if (("2".equals(status) || charging) && order.containsKey("startTime")) {
            order.put("usedTime", String.valueOf(now - order.getLongValue("startTime")));
        }
        return order;
    }

    /** Text parts become strings, file parts byte arrays, by part name. */
    private static JSONObject readMultipart(byte[] body, String boundary) {
        JSONObject request = new JSONObject();
        Pattern namePattern = Pattern.compile("name=\"([^\"]*)\"");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = namePattern.matcher(part);
            if (headerEnd < 0 || !name.find() || name.start() > headerEnd) {
                continue;
            }
            byte[] value = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            boolean file = part.substring(0, headerEnd).contains("filename=");
            request.put(name.group(1), file ? value : new String(value, StandardCharsets.UTF_8));
        }
        return request;
    }

    // ---- data -----------------------------------------------------------------------------

    /** The element of the data's list whose idKey field equals id; null if none. */
    private JSONObject findById(String list, String idKey, String id) {
        JSONArray items = data.getJSONArray(list);
        if (items != null && id != null) {
            for (int i = 0; i < items.size(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (id.equals(item.getString(idKey))) {
                    return item;
                }
            }
        }
        return null;
    }

    private static JSONObject ok(Object payload) {
        JSONObject answer = new JSONObject();
        answer.put("status", "1");
        answer.put("message", "");
        answer.put("data", payload);
        return answer;
    }

    private static JSONObject fail(String message) {
        JSONObject answer = new JSONObject();
        answer.put("status", "0");
        answer.put("message", message);
        return answer;
    }

    // ---- HTTP -----------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            JsonHandler handler = jsonPaths.get(path);
            if (handler != null) {
                JSONObject request = readJson(exchange);
                byte[] answer = handler.handle(request).toJSONString().getBytes(StandardCharsets.UTF_8);
                send(exchange, 200, "application/json; charset=utf-8", answer);
            } else if (path.startsWith("/web/")) {
                String page = webPages.getOrDefault(path, q -> specialsPage(path)).apply(query(exchange));
                send(exchange, page == null ? 404 : 200, "text/html; charset=utf-8",
                        (page == null ? "no such page: " + path : page).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(ApiConstants.IMAGES_URL)) {
                serveImage(exchange, path.substring(ApiConstants.IMAGES_URL.length()));
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * An image named in the data's "images" map (name -> file path relative to the data file);
     * 404 for any other name or a missing file.
     */
    private void serveImage(HttpExchange exchange, String name) throws IOException {
        JSONObject images = data.getJSONObject("images");
        String relative = images == null ? null : images.getString(name);
        File file = relative == null ? null : new File(dataFile.getParentFile(), relative);
        if (file == null || !file.isFile()) {
            send(exchange, 404, "text/plain; charset=utf-8", ("no such image: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : "image/jpeg";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static JSONObject readJson(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            return readMultipart(exchange.getRequestBody().readAllBytes(), contentType.substring(contentType.indexOf("boundary=") + 9));
        }
        InputStream in = exchange.getRequestBody();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        JSONObject request = body.trim().isEmpty() ? null : JSON.parseObject(body);
        return request == null ? new JSONObject() : request;
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
