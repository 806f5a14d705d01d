/*
 * Pairs an id with a display name for one picker item; both are set only through the constructor
 * and never changed, as no setters exist.
 */
package com.example.tianheng.tianheng.model;

/**
 * An item of the picker wheel.
 */
public class PickerBean {
    private String pickerId;
    private String pickerName;

    public PickerBean(String pickerId, String pickerName) {
        this.pickerId = pickerId;
        this.pickerName = pickerName;
    }

    public String getPickerId() {
        return pickerId;
    }

    public String getPickerName() {
        return pickerName;
    }
}
