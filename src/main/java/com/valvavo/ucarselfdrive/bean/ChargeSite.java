package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

/**
 * 充电站; its marker icon depends on the selection only, so no field is read yet.
 */
public class ChargeSite implements Serializable {
}
