package com.example.tianheng.tianheng.shenxing.mine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.util.EventBusUtil;
import com.example.tianheng.tianheng.util.EventMessage;
import com.example.tianheng.tianheng.util.StatusBarUtil3;

import java.io.ByteArrayOutputStream;

/**
 * Card camera (a stand-in for the camera device): taking a photo posts event 1131 with the JPEG
 * bytes, in the sensor's landscape orientation, and closes the screen.
 */
public class IDCardTakeActivity extends BaseActivity<Object> {

    @Override
    protected void initLayout() {
        StatusBarUtil3.setStatusBar(this);
        setContentView(R.layout.activity_idcard_take);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @OnClick({R.id.toolbar_left, R.id.tv_take_photo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.tv_take_photo:
                EventBusUtil.post(new EventMessage(1131, takePicture()));
                finish();
                break;
        }
    }

    /**
     * The stand-in sensor frame: 1280x960, a card in the middle of a grey background.
     */
    private byte[] takePicture() {
        Bitmap bitmap = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.GRAY);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(new RectF(340, 140, 940, 820), 24, 24, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
