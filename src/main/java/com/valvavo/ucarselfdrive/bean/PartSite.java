/*
 * Holds one parking site's server fields as strings and turns the "1"-coded ones into booleans
 * through its is- methods. The last three fields hold marker state that the client sets. Setters
 * store values as given, and nothing is checked or parsed.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

/**
 * 停车点; the marker factory writes the booked flag and the label offsets back onto it.
 */
public class PartSite implements Serializable {
    private String id;
    // "1" usable
    private String canUse;
    /**
     * Both space counts stay strings exactly as received and nothing here parses them, so a caller
     * doing arithmetic must parse them itself and handle null.
     */
    private String parkingSpaceNum;
    private String parkingSpaceSurplusNum;
    // "1" limited
    private String isLimit;
    // "1" public
    private String isPublic;
    private boolean hasBooked;
    private int partInfoNumberViewWidth;
    /**
     * The anchor starts at 0.5F, the horizontal centre, until a caller sets another value; the
     * label width starts at 0 and the booked flag at false.
     */
    private float partAnchorX = 0.5F;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Only the exact string "1" gives true; null, "", "0" or " 1" all give false, and isLimit and
     * isPublic follow the same rule.
     */
    public boolean isCanUse() {
        return "1".equals(canUse);
    }

    public void setCanUse(String canUse) {
        this.canUse = canUse;
    }

    public String getParkingSpaceNum() {
        return parkingSpaceNum;
    }

    public void setParkingSpaceNum(String parkingSpaceNum) {
        this.parkingSpaceNum = parkingSpaceNum;
    }

    public String getParkingSpaceSurplusNum() {
        return parkingSpaceSurplusNum;
    }

    public void setParkingSpaceSurplusNum(String parkingSpaceSurplusNum) {
        this.parkingSpaceSurplusNum = parkingSpaceSurplusNum;
    }

    public boolean isLimit() {
        return "1".equals(isLimit);
    }

    public void setIsLimit(String isLimit) {
        this.isLimit = isLimit;
    }

    public boolean isPublic() {
        return "1".equals(isPublic);
    }

    public void setIsPublic(String isPublic) {
        this.isPublic = isPublic;
    }

    public boolean isHasBooked() {
        return hasBooked;
    }

    public void setHasBooked(boolean hasBooked) {
        this.hasBooked = hasBooked;
    }

    public int getPartInfoNumberViewWidth() {
        return partInfoNumberViewWidth;
    }

    public void setPartInfoNumberViewWidth(int partInfoNumberViewWidth) {
        this.partInfoNumberViewWidth = partInfoNumberViewWidth;
    }

    public float getPartAnchorX() {
        return partAnchorX;
    }

    public void setPartAnchorX(float partAnchorX) {
        this.partAnchorX = partAnchorX;
    }
}
