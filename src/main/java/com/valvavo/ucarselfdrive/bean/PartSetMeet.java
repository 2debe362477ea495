package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

/**
 * 面对面交车点; its marker icon depends on the selection only, so no field is read yet.
 */
public class PartSetMeet implements Serializable {
}
