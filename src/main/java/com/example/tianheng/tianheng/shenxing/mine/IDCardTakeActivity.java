/*
 * The camera's lifetime follows the preview surface. surfaceCreated opens the camera and starts
 * the preview, and surfaceDestroyed releases it, so the camera is held only while the surface
 * exists. If opening fails, a toast is shown and the screen closes. The shutter handler passes the
 * JPEG bytes through EventBusUtil to whichever screen handles that event code.
 */
package com.example.tianheng.tianheng.shenxing.mine;

import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.util.EventBusUtil;
import com.example.tianheng.tianheng.util.EventMessage;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.ToastHelper;

import java.io.IOException;

/**
 * Card camera: the device's camera previews on the layout's surface; taking a photo posts event
 * 1131 with the camera's JPEG, in the sensor's landscape orientation, and closes the screen.
 */
public class IDCardTakeActivity extends BaseActivity<Object> implements SurfaceHolder.Callback {
    @BindView(R.id.surface_preview)
    SurfaceView surfacePreview;
    private Camera camera;

    @Override
    protected void initLayout() {
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.activity_idcard_take);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering the callback here defers opening the camera until the surface is ready,
        // rather than opening it in onCreate.
        surfacePreview.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            // Rotates only the on-screen preview by 90 degrees for the portrait layout; the
            // captured image is unaffected.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            new ToastHelper(this).show("无法打开相机");
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.release();
            // Clearing the field stops a second release and lets a later surfaceCreated open a
            // fresh camera.
            camera = null;
        }
    }

    @OnClick({R.id.toolbar_left, R.id.tv_take_photo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.tv_take_photo:
                // Only the JPEG callback is supplied; the shutter and raw callbacks are null.
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera device) {
                        EventBusUtil.post(new EventMessage(1131, data));
                        // The event is posted before finishing, so the receiver gets the bytes
                        // while this screen is still being torn down.
                        finish();
                    }
                });
                break;
        }
    }
}
