// Stand-in for the AMap SDK (a map renderer that can't be had here): a plain View drawing the map's lines and markers fitted to its bounds.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double minLat, maxLat, minLng, maxLng;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        setBackgroundColor(Color.rgb(0xf2, 0xef, 0xe9));
    }

    /**
     * Empty, as are the other lifecycle calls, whereas the real MapView needs them to run and free
     * its map renderer.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Draws no map tiles and keeps no camera. Each draw refits the view so every line point and
     * marker sits inside a margin of a tenth of the width and height. A lone point lands in the
     * centre.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<LatLng> all = new ArrayList<>();
        for (Polyline line : map.getPolylines()) {
            all.addAll(line.getPoints());
        }
        for (Marker marker : map.getMapScreenMarkers()) {
            if (marker.getPosition() != null) {
                all.add(marker.getPosition());
            }
        }
        if (all.isEmpty() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        minLat = maxLat = all.get(0).latitude;
        minLng = maxLng = all.get(0).longitude;
        for (LatLng p : all) {
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLng = Math.min(minLng, p.longitude);
            maxLng = Math.max(maxLng, p.longitude);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (Polyline line : map.getPolylines()) {
            if (!line.isVisible()) {
                continue;
            }
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            List<LatLng> points = line.getPoints();
            for (int i = 1; i < points.size(); i++) {
                canvas.drawLine(x(points.get(i - 1)), y(points.get(i - 1)), x(points.get(i)), y(points.get(i)), paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker marker : map.getMapScreenMarkers()) {
            if (!marker.isVisible() || marker.getPosition() == null) {
                continue;
            }
            float x = x(marker.getPosition());
            float y = y(marker.getPosition());
            Drawable icon = icon(marker);
            if (icon != null) {
                int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 48;
                int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 48;
                icon.setBounds((int) x - w / 2, (int) y - h, (int) x + w / 2, (int) y);
                icon.draw(canvas);
            } else {
                paint.setColor(Color.RED);
                canvas.drawCircle(x, y, 12, paint);
            }
        }
    }

    /**
     * Consumes every touch and does no pan or zoom; a release within 48 px of a visible marker
     * goes to the click listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (Marker marker : map.getMapScreenMarkers()) {
                if (marker.isVisible() && marker.getPosition() != null
                        && Math.hypot(x(marker.getPosition()) - event.getX(), y(marker.getPosition()) - event.getY()) < 48) {
                    map.clickMarker(marker);
                    return true;
                }
            }
        }
        return true;
    }

    private Drawable icon(Marker marker) {
        if (marker.getIcon() == null || marker.getIcon().getResourceId() == 0) {
            return null;
        }
        try {
            return getResources().getDrawable(marker.getIcon().getResourceId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private float x(LatLng p) {
        float margin = getWidth() / 10f;
        double span = maxLng - minLng;
        return span == 0 ? getWidth() / 2f : (float) (margin + (p.longitude - minLng) / span * (getWidth() - 2 * margin));
    }

    private float y(LatLng p) {
        float margin = getHeight() / 10f;
        double span = maxLat - minLat;
        return span == 0 ? getHeight() / 2f : (float) (getHeight() - margin - (p.latitude - minLat) / span * (getHeight() - 2 * margin));
    }
}
