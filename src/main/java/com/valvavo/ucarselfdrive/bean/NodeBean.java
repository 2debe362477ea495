/*
 * A pick-up or return node with its id and name. NodeBeanForLong.conventToPartSetNoteBean builds
 * these for the node picker.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

/**
 * 取还车网点
 */
public class NodeBean implements Serializable {
    private String id;
    private String partsetName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPartsetName() {
        return partsetName;
    }

    public void setPartsetName(String partsetName) {
        this.partsetName = partsetName;
    }
}
