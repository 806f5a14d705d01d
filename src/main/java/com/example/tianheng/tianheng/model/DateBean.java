/*
 * A Serializable holder for one named choice with a selected flag. The same fields carry a vehicle
 * type or length, a region with its sub-regions, or a driver. isDriver compares a stored driver
 * choice with a fleet entry.
 */
package com.example.tianheng.tianheng.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * A named choice (vehicle type or length, region, driver) passed between screens.
 */
public class DateBean implements Serializable {
    private String carname;
    private String carcode;
    private String fleetName;
    private Map<String, AreaBean> childs;
    private boolean select;

    /**
     * An empty constructor for choices that are then filled through setters.
     */
    public DateBean() {
    }

    public DateBean(String carname, boolean select) {
        this.carname = carname;
        this.select = select;
    }

    public String getCarname() {
        return carname;
    }

    public void setCarname(String carname) {
        this.carname = carname;
    }

    public String getCarcode() {
        return carcode;
    }

    public void setCarcode(String carcode) {
        this.carcode = carcode;
    }

    public String getFleetName() {
        return fleetName;
    }

    public void setFleetName(String fleetName) {
        this.fleetName = fleetName;
    }

    public Map<String, AreaBean> getChilds() {
        return childs;
    }

    public void setChilds(Map<String, AreaBean> childs) {
        this.childs = childs;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * Whether this choice is the given driver, as the driver screens store him: his vehicle ID as
     * carcode and his name as carname.
     */
    public boolean isDriver(FleetBean.DataBean driver) {
        // Matches only when both parts agree. The vehicle id is compared as text against carcode
        // (12 matches "12"), and the name comparison treats two nulls as equal.
        return String.valueOf(driver.getVehicleID()).equals(carcode) && TextUtils.equals(driver.getDriverName(), carname);
    }
}
