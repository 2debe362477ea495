/*
 * Holds three visibility switches, for cars, charge points and parts, each true by default.
 * SettingsManager stores them as 1/0 columns of its settings table.
 */
package com.valvavo.ucarselfdrive.settings;

public class DisplayOptions {
    /**
     * Key names for the three switches; nothing in the project reads them.
     */
    public static final String keyShowCar = "show_car";
    public static final String keyShowCharge = "show_charge";
    public static final String keyShowPart = "show_part";

    /**
     * These defaults are saved as the first row when the settings table is empty.
     */
    private boolean showCar = true;
    private boolean showCharge = true;
    private boolean showPart = true;

    public DisplayOptions() {
    }

    public DisplayOptions(boolean showCar, boolean showCharge, boolean showPart) {
        this.setShowCar(showCar);
        this.setShowCharge(showCharge);
        this.setShowPart(showPart);
    }

    public boolean isShowCar() {
        return showCar;
    }

    public void setShowCar(boolean showCar) {
        this.showCar = showCar;
    }

    public boolean isShowCharge() {
        return showCharge;
    }

    public void setShowCharge(boolean showCharge) {
        this.showCharge = showCharge;
    }

    public boolean isShowPart() {
        return showPart;
    }

    public void setShowPart(boolean showPart) {
        this.showPart = showPart;
    }
}
