/*
 * Reads the history list from the intent, then adds one map marker per entry, titled with its time
 * and with its address as snippet, and appends a matching text row to the list below. The MapView
 * needs every lifecycle call by hand, so onCreate, onResume, onPause, onSaveInstanceState and
 * onDestroy each forward to it. The first entry gets the bus icon and dark text; the rest get
 * default markers and gray text.
 */
package com.example.tianheng.tianheng.shenxing;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.model.GisBean;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.StatusBarUtil;

import java.util.List;

/**
 * A driver's recent locations (extra "GisBean", a list of GisBean.DataBean.HisBean) as markers on
 * the map and as a list of times and addresses; the first one is the latest.
 */
public class DriverLocationActivity extends BaseActivity<Object> {
    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.mMapView)
    MapView mapView;
    @BindView(R.id.locationLinear)
    LinearLayout locationLinear;

    @Override
    protected void initLayout() {
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.layout_driver_location);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs initLayout and binds the views, so title and mapView can be used
        // only after it.
        super.onCreate(savedInstanceState);
        title.setIconVisible(false);
        // Must run before getMap and with the saved state, so the map can restore itself.
        mapView.onCreate(savedInstanceState);
        AMap aMap = mapView.getMap();
        List<GisBean.DataBean.HisBean> history = (List<GisBean.DataBean.HisBean>) getIntent().getSerializableExtra("GisBean");
        // With no extra, the map and the list stay empty, while the lifecycle forwarding still
        // runs.
        if (history == null) {
            return;
        }
        for (int i = 0; i < history.size(); i++) {
            GisBean.DataBean.HisBean his = history.get(i);
            MarkerOptions options = new MarkerOptions().position(new LatLng(his.getLatitude(), his.getLongitude()))
                    .title(his.getPointTime()).snippet(his.getAddress());
            // Index 0 is the latest fix: for three entries, marker 0 uses icon_bus and black text,
            // while 1 and 2 use the default marker and gray text.
            if (i == 0) {
                options.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_bus));
            }
            aMap.addMarker(options);
            TextView row = new TextView(this);
            // The padding values are raw pixels, not dp.
            row.setPadding(0, 24, 0, 24);
            row.setTextColor(getResources().getColor(i == 0 ? R.color.black_333333 : R.color.font_color_999999_gray));
            row.setText(his.getPointTime() + "\n" + his.getAddress());
            locationLinear.addView(row);
        }
    }

    @OnClick(R.id.toolbar_left)
    public void onViewClicked(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
