/*
 * Carries a list of station strings through a setter only.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 限行地区
 */
public class CarLimtedStation implements Serializable {
    private ArrayList<String> stattions;

    public void setStattions(ArrayList<String> stattions) {
        this.stattions = stattions;
    }
}
