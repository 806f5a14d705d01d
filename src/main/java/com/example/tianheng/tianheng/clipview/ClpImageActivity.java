/*
 * At creation, decodes the image at the Intent's data Uri into a bitmap and shows it. OK cuts the
 * largest centred square, writes it as a JPEG into the cache directory, and returns that file's
 * Uri with RESULT_OK; Cancel just finishes. The decoded bitmap is the state both steps share.
 * onCreate closes the screen when the image cannot be decoded, before any crop could use it.
 */
package com.example.tianheng.tianheng.clipview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.ToastHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Crops the image given as the Intent data to its centred square and returns the cropped file's
 * Uri as the result data.
 */
public class ClpImageActivity extends BaseActivity<Object> {

    @BindView(R.id.iv_clip)
    ImageView ivClip;

    private Bitmap bitmap;

    @Override
    protected void initLayout() {
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.activity_clip_image);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A missing or unreadable Uri ends in the catch and leaves bitmap null, which the
            // check below handles.
            InputStream in = getContentResolver().openInputStream(getIntent().getData());
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Covers both a thrown error and a stream that BitmapFactory could not decode, since
        // decodeStream returns null in that case.
        if (bitmap == null) {
            new ToastHelper(this).show("图片加载失败");
            finish();
            return;
        }
        ivClip.setImageBitmap(bitmap);
    }

    @OnClick({R.id.tv_cancel, R.id.tv_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_ok:
                // The side of the square is the shorter edge, centred on the longer one. For
                // example, 800x600 gives size 600 and offsets (100, 0).
                int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
                Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
                // Named by the current time in milliseconds, so each crop writes a new file.
                File file = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a write failure the activity ends without setting a result, so the caller
                    // receives RESULT_CANCELED.
                    finish();
                    return;
                }
                Intent data = new Intent();
                data.setData(Uri.fromFile(file));
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }
}
