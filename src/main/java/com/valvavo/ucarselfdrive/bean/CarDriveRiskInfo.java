/*
 * Describes the driving-accident insurance offer: its description and price as text, the rent
 * types it applies to, and two "1"-coded switches that the is-methods turn into booleans.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 驾意险信息
 */
public class CarDriveRiskInfo implements Serializable {
    private String driveRiskDescription;
    private String driveRiskPrice;
    // rent types (0,100,150,200,300) the insurance is offered for
    private List<Integer> riskRentTypes;
    // "1" switched on
    private String driveRiskOpen;
    // "1" mandatory
    private String driveRiskFocus;

    public String getDriveRiskDescription() {
        return driveRiskDescription;
    }

    public void setDriveRiskDescription(String driveRiskDescription) {
        this.driveRiskDescription = driveRiskDescription;
    }

    public String getDriveRiskPrice() {
        return driveRiskPrice;
    }

    public void setDriveRiskPrice(String driveRiskPrice) {
        this.driveRiskPrice = driveRiskPrice;
    }

    public void setRiskRentTypes(List<Integer> riskRentTypes) {
        this.riskRentTypes = riskRentTypes;
    }

    /**
     * Membership test on the stored type list. The int is boxed to Integer, so contains matches by
     * value: 200 against [0, 200] gives true. A null list gives false instead of throwing.
     */
    public boolean isRiskOpen(int rentType) {
        return riskRentTypes != null && riskRentTypes.contains(rentType);
    }

    /**
     * Only exactly "1" reads as on; null, "0" or any other text reads as off.
     */
    public boolean isDriveRiskOpen() {
        return "1".equals(driveRiskOpen);
    }

    public void setDriveRiskOpen(String driveRiskOpen) {
        this.driveRiskOpen = driveRiskOpen;
    }

    public boolean isDriveRiskFocus() {
        return "1".equals(driveRiskFocus);
    }

    public void setDriveRiskFocus(String driveRiskFocus) {
        this.driveRiskFocus = driveRiskFocus;
    }
}
