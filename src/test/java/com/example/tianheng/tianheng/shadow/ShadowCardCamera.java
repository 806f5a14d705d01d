/*
 * Replaces Camera.takePicture under Robolectric with a synthetic capture. It draws a white rounded
 * rectangle in the middle of a grey 1280x960 frame and compresses the frame to JPEG at quality 90.
 * The bytes go to the jpeg callback after the shutter callback, when one is given; the raw
 * callback is never called.
 */
package com.example.tianheng.tianheng.shadow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * The device's camera under Robolectric: while previewing, takePicture hands the JPEG callback the
 * sensor's frame, 1280x960 in its landscape orientation, a card in the middle of a grey background.
 */
@Implements(Camera.class)
public class ShadowCardCamera extends ShadowCamera {
    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        // Outside a preview the call throws, so code that captures before starting the preview
        // fails under test as well.
        if (!isPreviewing()) {
            throw new RuntimeException("takePicture failed");
        }
        Bitmap frame = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.GRAY);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // The rectangle is 600x680 and centred, since 340 + 940 = 1280 and 140 + 820 = 960.
        canvas.drawRoundRect(new RectF(340, 140, 940, 820), 24, 24, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        if (shutter != null) {
            shutter.onShutter();
        }
        // camera is the real Camera object behind this shadow, passed on as the callback expects.
        jpeg.onPictureTaken(out.toByteArray(), camera);
    }
}
