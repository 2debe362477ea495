/*
 * Serializable car record whose fields are mostly strings, plus helpers that turn string codes
 * into booleans, prices and positions. The helpers read "1"/"0" codes as flags, split the comma
 * list of limit areas, and format the safe price to two decimals. updataCarInfo copies another
 * car's details and splits its dash-joined price into four price fields. getSuportRentType
 * rebuilds the rent type list and lookup map from fixedPriceTypes. getFixedPriceTypeData reads
 * only that map, so getSuportRentType, getFirstRentType or hasRentTypeChoose must run before it.
 */
package com.valvavo.ucarselfdrive.bean;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.android.applibrary.utils.StringUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class Car implements Serializable {
    private String carImgUrl;
    private String id;
    private String carBrands;
    private String carName;
    public String carTypeName;
    private String leftKm;
    private String carType;
    private String limits;
    private String power;
    private String deviceNum; // 设备号
    private String name;
    private int distance;
    /**
     * "-1" stands for an unknown distance; the getter restores it whenever the field is empty.
     */
    private String walkingDistance = "-1";//步行距离
    private String isBastCar = "0";
    private int partInfoNumberViewWidth = 0;
    private String orderDiscountName;//随机优惠的打折名称
    private String driveRiskName;//可选性险种的名称
    private String status;
    private String time;
    private String price;
    public String systemCarTypeName;
    private String longitude;
    private String latitude;
    private String plateNum;
    private String bluetooth;
    private String color;//车颜色
    private String carSeatNum;//座位数量
    private String isLimit = "0";//是否限行车辆
    /**
     * Empty until updataCarInfo fills it from the first part of price.
     */
    private String startCharge = "";
    private String timeBeyondPrice;
    private String mileageStartPrice;
    private String carTypeCode;

    private ArrayList<FixedPriceTypes> fixedPriceTypes;
    private ArrayList<Integer> supportRentType;

    /**
     * Stays null until getSuportRentType builds it. Maps each rent type to its pricing entry.
     */
    private HashMap<Integer, FixedPriceTypes> supportRentTypeDataMap;

    private String day24hLimit = "0";
    /**
     * An empty value passes through getSafePrice unformatted.
     */
    private String safePrice = "";
    private String address;
    private String useCarType;
    private String isCompany;//是否企业车辆"0"：个人车辆 "1":企业车辆，
    private String activityInfo;//车辆是否活动车
    private String preAuhtorDeadLineDesc;
    private String preAuthorEndTime;
    private String isShowPreAuthor;
    private CarDriveRiskInfo driveRiskInfo;

    public String getIsCompany() {
        return isCompany;
    }

    public void setIsCompany(String isCompany) {
        this.isCompany = isCompany;
    }

    /**
     * 是否是新能源车
     *
     * @return
     */
    public boolean isArcfoxCar() {
        // True only when carType is exactly "1"; null and any other code give false.
        return "1".equals(carType);
    }

    /**
     * 是否是企业车辆
     *
     * @return
     */
    public boolean isCompanyCar() {
        return  "1".equals(isCompany);
    }

    /**
     * 判断是否是活动车
     *
     * @return
     */
    public boolean isActivityCar() {
        // Any non-empty activityInfo marks the car as an activity car.
        return !StringUtils.isEmpty(activityInfo);
    }

    public void setActivityInfo(String activityInfo) {
        this.activityInfo = activityInfo;
    }

    /**
     * 车型名称包含 180 的车辆不支持直流充电
     * @return
     */
    public boolean isSupportDCCharger(){
        // True when carTypeName is empty or lacks "180". So "X360" supports DC charging and "X180"
        // does not.
        return   StringUtils.isEmpty(carTypeName) || !carTypeName.contains("180");
    }

    public String getCarUniqueId() {
        // Wraps id in fixed markers, so id "42" gives "8520_42_0258". A null id gives
        // "8520_null_0258".
        return "8520_" + id + "_0258";
    }

    public String getCarBrands(){
    	return carBrands;
    }
    
    public void setCarBrands(String carBrands){
    	this.carBrands=carBrands;
    }
    
    public String getCarSeatNum() {
		return carSeatNum;
	}

	public void setCarSeatNum(String carSeatNum) {
		this.carSeatNum = carSeatNum;
	}

	public String getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public String getWalkingDistance() {
        // The getter writes the default back into the field, so later reads see "-1" as well.
        if (TextUtils.isEmpty(walkingDistance)) {
            walkingDistance = "-1";
        }
        return walkingDistance;
    }

    public void setWalkingDistance(String walkingDistance) {
        this.walkingDistance = walkingDistance;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLeftKm() {
        return leftKm;
    }

    public void setLeftKm(String leftKm) {
        this.leftKm = leftKm;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getIsBastCar() {
        return isBastCar;
    }

    public void setIsBastCar(String isBastCar) {
        this.isBastCar = isBastCar;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getMileageStartPrice() {
        return mileageStartPrice;
    }

    public void setMileageStartPrice(String mileageStartPrice) {
        this.mileageStartPrice = mileageStartPrice;
    }

    public String getTimeBeyondPrice() {
        return timeBeyondPrice;
    }

    public void setTimeBeyondPrice(String timeBeyondPrice) {
        this.timeBeyondPrice = timeBeyondPrice;
    }

    public String getCarTypeCode() {
        return carTypeCode;
    }

    public void setCarTypeCode(String carTypeCode) {
        this.carTypeCode = carTypeCode;
    }

    public String getSystemCarTypeName() {
        return systemCarTypeName;
    }

    public void setSystemCarTypeName(String systemCarTypeName) {
        this.systemCarTypeName = systemCarTypeName;
    }

    public boolean isBestCar() {
        // Throws if isBastCar was set to null, because equals is called on the field.
        if (getIsBastCar().equals("1")) {
            return true;
        }
        return false;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getLimits() {
        return limits;
    }

    public void setLimits(String limits) {
        this.limits = limits;
    }

    /**
     * @return true 为限行车 false 为非限行车
     */
    public boolean isLimit() {
        // Only "1" yields true; "0", null and any other value leave the result false.
        boolean limited = false;
        if ("1".equals(isLimit)) {
            limited = true;
        } else if ("0".equals(isLimit)) {
            limited = false;
        }

        return limited;
    }

    public String getStartCharge() {
        return startCharge;
    }

    public void setStartCharge(String startCharge) {
        this.startCharge = startCharge;
    }

    public String getDay24hLimit() {
        return day24hLimit;
    }

    public void setDay24hLimit(String day24hLimit) {
        this.day24hLimit = day24hLimit;
    }

    public void setIsLimit(String isLimit) {
        this.isLimit = isLimit;
    }

    public int getPartInfoNumberViewWidth() {
        return partInfoNumberViewWidth;
    }

    public void setPartInfoNumberViewWidth(int partInfoNumberViewWidth) {
        this.partInfoNumberViewWidth = partInfoNumberViewWidth;
    }

    /**
     * 限行地区
     *
     * @return
     */
    public CarLimtedStation getLimtedStatison() {
        // Always returns a station object; when limits is empty its station list is never set.
        CarLimtedStation limitedStation = new CarLimtedStation();
        ArrayList<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(limits)) {
            // "A,B" yields ["A","B"]. String.split keeps empty entries between commas but drops
            // trailing ones.
            String areas[] = limits.split(",");
            for (String area : areas) {
                list.add(area);
            }
            limitedStation.setStattions(list);
        }
        return limitedStation;
    }

    public String getSafePrice() {
        // Returns an empty or null value as it is, without formatting.
        if(StringUtils.isEmpty(safePrice)){
            return safePrice;
        }
        DecimalFormat df = new DecimalFormat("######0.00");
        // "12.5" becomes "12.50" and "3" becomes "3.00". A non-numeric value throws
        // NumberFormatException.
        return df.format(Double.valueOf(safePrice));
    }

    public void setSafePrice(String safePrice) {
        this.safePrice = safePrice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCarImgUrl() {
        return carImgUrl;
    }

    public void setCarImgUrl(String carImgUrl) {
        this.carImgUrl = carImgUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getIsLimit() {
        return isLimit;
    }

    /**
     * Copies details from carInfo. id, name, position, address, distance and isLimit keep their
     * current values.
     */
    public void updataCarInfo(Car carInfo) {
        setDeviceNum(carInfo.getDeviceNum());
        setLeftKm(carInfo.getLeftKm());
        setCarImgUrl(carInfo.getCarImgUrl());
        setLimits(carInfo.getLimits());
        setCarTypeName(carInfo.getCarTypeName());
        setCarType(carInfo.getCarType());
        setPower(carInfo.getPower());
        setDeviceNum(carInfo.getDeviceNum());
        setPrice(carInfo.getPrice());
        setPlateNum(carInfo.getPlateNum());
        setBluetooth(carInfo.getBluetooth());
        setColor(carInfo.getColor());
        setCarSeatNum(carInfo.getCarSeatNum());
        setCarBrands(carInfo.getCarBrands());
        this.systemCarTypeName = carInfo.getSystemCarTypeName();
        this.fixedPriceTypes = carInfo.getFixedPriceTypes();
        this.driveRiskInfo = carInfo.getDriveRiskInfo();
        setOrderDiscountName(carInfo.orderDiscountName);
        setDriveRiskName(carInfo.driveRiskName);
        setPreAuhtorDeadLineDesc(carInfo.getPreAuhtorDeadLineDesc());
        this.preAuthorEndTime = carInfo.getPreAuthorEndTime();
        setIsShowPreAuthor(carInfo.getIsShowPreAuthor());
        // price must hold at least five dash-separated parts, or indexing throws. "10-1-2-x-5"
        // sets start charge "10", time-beyond "1", mileage-start "2" and safe price "5"; the
        // fourth part is not used.
        if(!StringUtils.isEmpty(getPrice())){
            String[] priceStr = getPrice().split("-");
            setStartCharge(priceStr[0]);
            setTimeBeyondPrice(priceStr[1]);
            setMileageStartPrice(priceStr[2]);
            setSafePrice(priceStr[4]);
        }
    }

    public String getUseCarType() {
        return useCarType;
    }

    public void setUseCarType(String useCarType) {
        this.useCarType = useCarType;
    }

    /**
     * 平台约定 0表示无蓝牙，1表示蓝牙。空表示车辆未上报
     *
     * @return
     */
    public String getBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(String bluetooth) {
        this.bluetooth = bluetooth;
    }

    /**
     * 是否支持蓝牙
     */
    public boolean supportBluetooth() {
        // Only "1" counts as support; "0", empty and unknown codes all give false.
        if (!StringUtils.isEmpty(bluetooth)) {
            if ("1".equals(bluetooth)) {
                return true;
            } else if ("0".equals(bluetooth)) {
                return false;
            }
        }
        return false;
    }

    public LatLng getLatLng() {
        // Returns null if either coordinate is missing. A non-numeric coordinate makes parseDouble
        // throw. LatLng takes latitude first.
        if (StringUtils.isEmpty(latitude) || StringUtils.isEmpty(longitude)) {
            return null;
        }
        return new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
    }

    public ArrayList<FixedPriceTypes> getFixedPriceTypes() {
        return fixedPriceTypes;
    }

    public void setFixedPriceTypes(ArrayList<FixedPriceTypes> fixedPriceTypes) {
        this.fixedPriceTypes = fixedPriceTypes;
    }

    /**
     * 当前车辆支持的租车类型
     *
     * @return
     */
    public ArrayList<Integer> getSuportRentType() {
        // Each call replaces both the list and the map. A repeated type appears twice in the list,
        // while the map keeps its last entry.
        supportRentType = new ArrayList<>();
        supportRentTypeDataMap = new HashMap<Integer, FixedPriceTypes>();
        if (null != fixedPriceTypes && !fixedPriceTypes.isEmpty()) {
            for (FixedPriceTypes data : fixedPriceTypes) {
                supportRentType.add(data.getType());
                supportRentTypeDataMap.put(data.getType(), data);
            }
        }
        return supportRentType;
    }

    /**
     * 第一种支持的租车方式
     *
     * @return
     */
    public int getFirstRentType() {
        // Rebuilds the list on each of up to three calls. The list is never null, so only
        // emptiness matters, and -1 means no rent type.
        if (getSuportRentType() != null && !getSuportRentType().isEmpty()) {
            return getSuportRentType().get(0);
        }
        return -1;
    }

    /**
     * 获取特定rentType的定价数据
     *
     * @param rentType
     * @return
     */
    public FixedPriceTypes getFixedPriceTypeData(int rentType) {
        // Reflects fixedPriceTypes as of the last getSuportRentType call; before any such call it
        // returns null.
        if (null != supportRentTypeDataMap && supportRentTypeDataMap.containsKey(rentType)) {
            return supportRentTypeDataMap.get(rentType);
        }
        return null;
    }

    /**
     * 当前车辆是否有可选的租车方式
     */
    public boolean hasRentTypeChoose() {
        // Rebuilds the rent type map as a side effect, so a getFixedPriceTypeData call after it
        // sees current data.
        ArrayList<Integer> list = getSuportRentType();
        return list != null && !list.isEmpty();
    }

    public CarDriveRiskInfo getDriveRiskInfo() {
        return driveRiskInfo;
    }

    public void setDriveRiskInfo(CarDriveRiskInfo driveRiskInfo) {
        this.driveRiskInfo = driveRiskInfo;
    }

    public String getOrderDiscountName() {
        return orderDiscountName;
    }

    public void setOrderDiscountName(String orderDiscountName) {
        this.orderDiscountName = orderDiscountName;
    }

    public String getDriveRiskName() {
        return driveRiskName;
    }

    public void setDriveRiskName(String driveRiskName) {
        this.driveRiskName = driveRiskName;
    }

    /**
     * 是否应该购买 0：否  1：是
     */
    private String shouldByRisk = "0";

    public String getShouldByRisk() {
        return shouldByRisk;
    }

    public void setShouldByRisk(String shouldByRisk) {
        this.shouldByRisk = shouldByRisk;
    }

    public String getPreAuhtorDeadLineDesc() {
        return preAuhtorDeadLineDesc;
    }

    public void setPreAuhtorDeadLineDesc(String preAuhtorDeadLineDesc) {
        this.preAuhtorDeadLineDesc = preAuhtorDeadLineDesc;
    }

    public String getPreAuthorEndTime() {
        return preAuthorEndTime;
    }

    public void setPreAuthorEndTime(String preAuthorEndTime) {
        this.preAuthorEndTime = preAuthorEndTime;
    }

    /**
     * 1：银联预授权 2：支付宝预授权
     */
    public String getIsShowPreAuthor() {
        return isShowPreAuthor;
    }

    /**
     * 是否显示预授权
     *
     * @return
     */
    public boolean isShowPreAuthor() {
        // True for "1" or "2"; getIsShowPreAuthor documents these as the two pre-authorisation
        // kinds.
        return StringUtils.isEmpty(isShowPreAuthor)? false : ("1".equals(isShowPreAuthor) || "2".equals(isShowPreAuthor));
    }


    public boolean isAlipayPreAuthor(){
        return StringUtils.isEmpty(isShowPreAuthor)? false : "2".equals(isShowPreAuthor);
    }

    public boolean isUnionPayPreAuthor(){
        return StringUtils.isEmpty(isShowPreAuthor)? false : "1".equals(isShowPreAuthor);
    }


    public void setIsShowPreAuthor(String isShowPreAuthor) {
        this.isShowPreAuthor = isShowPreAuthor;
    }
}
