// Stand-in for the Baidu face liveness SDK (a camera device that can't be had here): the liveness screen to extend. It walks
// through the actions of FaceSDKManager's FaceConfig (shuffled when random), then hands a face image (a frame drawn in place of
// the camera's, cropFaceValue pixels square, JPEG) to onLivenessCompletion as Base64 (NO_WRAP) under the key "bestImage0".
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.LivenessTypeEnum;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FaceLivenessActivity extends Activity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView tipsView;
    private List<LivenessTypeEnum> actions;
    private Bitmap frame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        actions = new ArrayList<>(config.getLivenessTypeList());
        if (config.isLivenessRandom()) {
            Collections.shuffle(actions);
        }
        frame = drawFace(config.getCropFaceValue());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        tipsView = new TextView(this);
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tipsView.setTextColor(Color.BLACK);
        tipsView.setGravity(Gravity.CENTER);
        tipsView.setText("请将脸移入取景框");
        root.addView(tipsView);
        ImageView faceView = new ImageView(this);
        faceView.setImageBitmap(frame);
        root.addView(faceView);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(new Runnable() {
            @Override
            public void run() {
                nextAction(0);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
    }

    private void nextAction(final int index) {
        if (isFinishing()) {
            return;
        }
        if (index < actions.size()) {
            tipsView.setText(tips(actions.get(index)));
            // Each action's tip is replaced by the next one on the following main-loop turn,
            // without waiting for the user to do it. The Baidu SDK instead holds each action until
            // the camera sees it done.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    nextAction(index + 1);
                }
            });
            return;
        }
        tipsView.setText("活体检测成功");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        HashMap<String, String> images = new HashMap<>();
        images.put("bestImage0", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        onLivenessCompletion(FaceStatusEnum.OK, "活体检测成功", images);
    }

    /** Called once the actions are done, with the face image(s) in Base64. */
    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
    }

    private static String tips(LivenessTypeEnum type) {
        switch (type) {
            case Eye:
                return "眨眨眼";
            case Mouth:
                return "张张嘴";
            case HeadUp:
                return "缓慢抬头";
            case HeadDown:
                return "缓慢低头";
            case HeadLeft:
                return "向左缓慢转头";
            case HeadRight:
                return "向右缓慢转头";
            default:
                return "摇摇头";
        }
    }

    /** The frame the camera would give: a face on a light background. */
    private static Bitmap drawFace(int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(0xe8, 0xee, 0xf4));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(0xf1, 0xc2, 0x9b));
        canvas.drawOval(new RectF(size * 0.25f, size * 0.15f, size * 0.75f, size * 0.85f), paint);
        paint.setColor(Color.rgb(0x33, 0x33, 0x33));
        canvas.drawCircle(size * 0.4f, size * 0.42f, size * 0.03f, paint);
        canvas.drawCircle(size * 0.6f, size * 0.42f, size * 0.03f, paint);
        paint.setColor(Color.rgb(0xb0, 0x4a, 0x4a));
        canvas.drawOval(new RectF(size * 0.42f, size * 0.62f, size * 0.58f, size * 0.68f), paint);
        return bitmap;
    }
}
