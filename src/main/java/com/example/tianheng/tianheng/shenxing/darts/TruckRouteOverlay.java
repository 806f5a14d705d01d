/*
 * Draws a truck route on an AMap map. It converts the route service's LatLonPoint values to map
 * LatLng, adds a marker at the first point of each step with that step's action, road and
 * instruction, and joins the start point, every step's points and the end point into one polyline.
 * Call drawRoute after construction; each call starts from fresh polyline options. Marker and
 * polyline adding, the icon and the line width come from BaseRouteOverlay, and the line colour is
 * overridden here.
 */
package com.example.tianheng.tianheng.shenxing.darts;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.TruckPath;
import com.amap.api.services.route.TruckStep;
import com.example.tianheng.tianheng.util.BaseRouteOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡车规划路线图层类<br>
 */
public class TruckRouteOverlay extends BaseRouteOverlay {
    private PolylineOptions polylineOptions;
    private BitmapDescriptor markerIcon = null;
    private TruckPath truckPath;

    /**
     * 通过此构造函数创建卡车规划路线图层。
     * @param context 当前activity。
     * @param amap 地图对象。
     * @param path 卡车规划路线。
     * @param start 起点。
     * @param end 终点。
     */
    public TruckRouteOverlay(Context context, AMap amap, TruckPath path,LatLonPoint start, LatLonPoint end) {
        super(context);
        // aMap, startPoint and endPoint are inherited fields that the base class uses when it adds
        // markers and lines.
        this.aMap = amap;
        this.truckPath = path;
        this.startPoint = toLatLng(start);
        this.endPoint = toLatLng(end);
    }

    /**
     * 转换LatLonPoint为LatLng
     */

    public LatLng toLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }
    /**
     * 添加卡车规划路线到地图中。
     */
    public void drawRoute() {
        // Must come first: the loop appends into the options this creates.
        buildPolylineOptions();
        try {
            List<TruckStep> truckSteps = truckPath.getSteps();
            polylineOptions.add(this.startPoint);
            for (int i = 0; i < truckSteps.size(); i++) {
                TruckStep truckStep = truckSteps.get(i);
                // Each step needs a non-empty polyline for get(0). If any step fails, the
                // exception is caught and logged, the markers already added stay, and no line is
                // drawn, because addPolylineToMap comes after the loop.
                addStepMarker(truckStep,toLatLng(truckStep.getPolyline().get(0)));

                addStepLine(truckStep);
            }
            polylineOptions.add(this.endPoint);
            addPolylineToMap();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

   private void addStepLine(TruckStep truckStep) {
        polylineOptions.addAll(toLatLngList(truckStep.getPolyline()));

    }

    /**
     * 转换LatLonPoint为LatLng
     */
    public ArrayList<LatLng> toLatLngList(List<LatLonPoint> latLnList) {
        ArrayList<LatLng> latLngList = new ArrayList<LatLng>();
        for (LatLonPoint latlng : latLnList) {
            latLngList.add(toLatLng(latlng));
        }
        return latLngList;
    }

    private void addStepMarker(TruckStep truckStep,LatLng position) {

        addMarker(new MarkerOptions()
                .position(position)
                .title("方向:" + truckStep.getAction() + "\n" + "道路:"
                        + truckStep.getRoad())
                .snippet(truckStep.getInstruction()).visible(nodeIconVisible)
                .anchor(0.5f, 0.5f).icon(markerIcon));
    }


    private void buildPolylineOptions() {
        // The step icon is fetched once and reused on later drawRoute calls.
        if (markerIcon == null) {
            markerIcon = getStepIcon();
        }
        // Fresh options on every call keep a repeated drawRoute from appending to earlier points.
        polylineOptions = null;
        polylineOptions = new PolylineOptions();
        polylineOptions.setDottedLine(false);
        polylineOptions.geodesic(false);
        polylineOptions.visible(true);
        polylineOptions.useGradient(false);
        polylineOptions.color(getLineColor()).width(getLineWidth());
    }

    private void addPolylineToMap() {
        addPolyline(polylineOptions);
    }

    @Override
    public int getLineColor() {
        // Fixed blue route colour, replacing the base class value.
        return Color.parseColor("#314eb3");
    }

}
