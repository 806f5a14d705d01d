/*
 * Shows an order's loading and unloading points as two markers on an AMap map and draws a truck
 * route between them. onCreate reads the coordinates and addresses from the intent extras, places
 * both markers at once and starts an asynchronous truck route search with this activity as its
 * listener. onTruckRouteSearched later draws the first returned path or shows an error toast. The
 * MapView's own lifecycle is driven by the activity, which forwards onCreate, onResume, onPause,
 * onSaveInstanceState and onDestroy to it.
 */
package com.example.tianheng.tianheng.shenxing.darts;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.TruckPath;
import com.amap.api.services.route.TruckRouteRestult;
import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.ToastHelper;

/**
 * An order's loading and unloading places on the map with the truck route between them. Extras:
 * oLongtitude, oLatitude, tLongitude, tLatitude (double), loadingDetailedAddress,
 * unloadingDetailedAddress.
 */
public class MapLocationActivity extends BaseActivity<Object> implements RouteSearch.OnTruckRouteSearchListener {
    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.mMapView)
    MapView mapView;
    @BindView(R.id.fromAddress)
    TextView fromAddress;
    @BindView(R.id.toAddress)
    TextView toAddress;
    private AMap aMap;
    private ToastHelper toastHelper;
    /**
     * Kept from onCreate so the route callback can mark the ends with the points given in the
     * extras.
     */
    private LatLng start, end;

    @Override
    protected void initLayout() {
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.layout_map_location);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setIconVisible(false);
        toastHelper = new ToastHelper(this);
        // MapView.onCreate runs before getMap so the map is created with the saved state.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        Bundle extras = getIntent().getExtras();
        double oLatitude = extras.getDouble("oLatitude");
        // Keys must match the sender's exactly: the origin longitude is read as "oLongtitude"
        // while the destination uses "tLongitude". A missing double reads as 0.
        double oLongitude = extras.getDouble("oLongtitude");
        double tLatitude = extras.getDouble("tLatitude");
        double tLongitude = extras.getDouble("tLongitude");
        start = new LatLng(oLatitude, oLongitude);
        end = new LatLng(tLatitude, tLongitude);
        String loadingAddress = extras.getString("loadingDetailedAddress");
        String unloadingAddress = extras.getString("unloadingDetailedAddress");
        fromAddress.setText("装货地: " + loadingAddress);
        toAddress.setText("卸货地: " + unloadingAddress);
        // The markers go on right away, so both ends show even if the route search fails.
        aMap.addMarker(new MarkerOptions().position(start)
                .title("出发地").snippet(loadingAddress).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_start)));
        aMap.addMarker(new MarkerOptions().position(end)
                .title("目的地").snippet(unloadingAddress).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_end)));
        RouteSearch routeSearch = new RouteSearch(this);
        routeSearch.setOnTruckRouteSearchListener(this);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(oLatitude, oLongitude), new LatLonPoint(tLatitude, tLongitude));
        // The search runs asynchronously and its result arrives in onTruckRouteSearched. The
        // numeric query arguments are passed as they stand.
        routeSearch.calculateTruckRouteAsyn(new RouteSearch.TruckRouteQuery(fromAndTo, 0, null, 2));
    }

    @Override
    public void onTruckRouteSearched(TruckRouteRestult result, int errorCode) {
        // Only code 1000 with at least one path draws a route; every other outcome, including a
        // null result or an empty path list, ends in the single error toast.
        if (errorCode == 1000 && result != null && result.getPaths() != null && result.getPaths().size() > 0) {
            TruckPath path = result.getPaths().get(0);
            // Only the first path is drawn, built from the start and target positions the search
            // result reports.
            TruckRouteOverlay overlay = new TruckRouteOverlay(this, aMap, path, result.getStartPos(), result.getTargetPos());
            overlay.removeFromMap();
            overlay.drawRoute();
            // The route's end points are then set from the extras' coordinates kept in start and
            // end.
            overlay.setStartAndEndPoints(start, end);
            overlay.setNodeIconVisibility(false);
        } else {
            toastHelper.show("路线规划错误");
        }
    }

    @OnClick(R.id.toolbar_left)
    public void onViewClicked(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle call is forwarded to the MapView so the map resumes, pauses, saves and
        // frees its state along with the activity.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
