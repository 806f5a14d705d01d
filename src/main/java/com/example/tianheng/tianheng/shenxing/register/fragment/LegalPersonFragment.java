/*
 * Photographs both sides of an identity card, uploads each side, and lets the user commit once
 * both are done. Tapping an image records the side and opens a camera dialog. The photo comes back
 * as bytes in event 1131 and is rotated, center-cropped, saved and compressed. IdentityPresenter
 * then gets it through recognizeIdentityFace for the front or uploadAdPic for the back. The reply
 * callbacks fill idCardData or imageUris and set the matching flag, and commit posts three events
 * only when both flags are true.
 */
package com.example.tianheng.tianheng.shenxing.register.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.base.BaseFragment;
import com.example.tianheng.tianheng.model.IdCardBean;
import com.example.tianheng.tianheng.model.PersonBean;
import com.example.tianheng.tianheng.shenxing.mine.IDCardTakeActivity;
import com.example.tianheng.tianheng.shenxing.mine.fragment.evaluate.IdentityPresenter;
import com.example.tianheng.tianheng.shenxing.mine.fragment.evaluate.contract.IdentityContract;
import com.example.tianheng.tianheng.shenxing.register.AuthenticationActivity;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.BitmapUtils;
import com.example.tianheng.tianheng.util.CompressCallback;
import com.example.tianheng.tianheng.util.DialogHelper;
import com.example.tianheng.tianheng.util.EventBus;
import com.example.tianheng.tianheng.util.EventMessage;
import com.example.tianheng.tianheng.util.ImageCompressor;
import com.example.tianheng.tianheng.util.ToastHelper;

import java.io.File;
import java.util.List;

/**
 *法人---身份上传
 */
public class LegalPersonFragment extends BaseFragment<Object> implements IdentityContract.IdentityView{


    @BindView(R.id.image_idCode_positive)
    ImageView imgIdCodePositive;
    @BindView(R.id.image_idCode_side)
    ImageView imgIdCodeSide;
    @BindView(R.id.tv_IDCard_commit)
    TextImageView tvIDCardCommit;
    @BindView(R.id.tv_idCard)
    TextView tvIdCard;
    @BindView(R.id.tv_name)
    TextView tvName;

    /**
     * Set only by a code-200 reply in onFaceRecognized and never cleared; isBackUploaded follows
     * the same rule in onFaceUploaded.
     */
    private boolean isFrontUploaded = false;
    /**
     * Written on each image tap but read only later in uploadFile, after the camera round trip and
     * compression, so it holds the side of the most recent tap.
     */
    private boolean isFrontSide;
    private ToastHelper toast;
    private IdentityPresenter uploadPresenter;
    private List<String> imageUris;
    private boolean isBackUploaded = false;
    private IdCardBean.DataBean idCardData;
    private int mode = 0;
    Unbinder unbinder;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_legalperson;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Binding needs the view that super.onCreateView inflated from getLayoutId, so it must
        // come after it; the Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        toast = new ToastHelper(getBaseActivity());
        //注册对象
        uploadPresenter = new IdentityPresenter(this);
        return view;
    }

    /**
     * 重写isEventBusEnabled方法，返回true
     */
    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    /**
     * 添加onEventReceived方法，接收拍照之后事件
     */
    @Override
    public void onEventReceived(EventMessage event) {
        super.onEventReceived(event);
        // Only code 1131 is handled, and only while this page is the one shown (the camera was
        // opened from it); its data must be a byte array or the cast throws.
        if (event.getCode() == 1131 && getUserVisibleHint()) {
            byte[] bitmapBytes = (byte[]) event.getFirst();
            processCapturedImage(bitmapBytes);
        }
    }

    /**
     * The commit branch checks the front flag first, so with neither side uploaded only the
     * front-side message shows.
     */
    @OnClick({R.id.image_idCode_positive, R.id.image_idCode_side, R.id.tv_IDCard_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_idCode_positive:
                isFrontSide = true;
                showSideChoiceDialog();
                break;
            case R.id.image_idCode_side:
                isFrontSide = false;
                showSideChoiceDialog();
                break;
            case R.id.tv_IDCard_commit:
                if (!isFrontUploaded) {
                    toast.show("\u8eab\u4efd\u8bc1\u6b63\u9762\u672a\u4e0a\u4f20");
                    return;
                }
                if (!isBackUploaded) {
                    toast.show("\u8eab\u4efd\u8bc1\u53cd\u9762\u672a\u4e0a\u4f20");
                    return;
                }
                // The three events go out in this order each time commit passes both checks; the
                // flags are never reset, so repeated taps post them again.
                EventBus.post(new EventMessage(1110));
                //将身份证反面上传后返回的地址发送出去
                EventBus.post(new EventMessage(1139, imageUris));
                //将身份证正面上传后返回的个人信息model发送出去
                EventBus.post(new EventMessage(1138,idCardData));


                break;
        }
    }
    private void showSideChoiceDialog() {
        final DialogHelper.CameraDialog dialog = new DialogHelper.CameraDialog(getBaseActivity());
        dialog.setOnDialogClickListener(new DialogHelper.CameraDialog.CameraListener() {
            @Override
            public void onCameraClick() {
                dialog.dismiss();
                openIdCardCamera();
            }

            @Override
            public void onAlbumClick() {

            }
        });
        dialog.show();
    }
    /**
     * 打开身份证拍照
     */
    private void openIdCardCamera() {
        // No result is read back from this activity; the photo is handled only when an event with
        // code 1131 reaches onEventReceived.
        Intent intent = new Intent(getBaseActivity(), IDCardTakeActivity.class);
        startActivity(intent);
    }

    /**
     * 图片处理
     */
    private void processCapturedImage(byte[] bitmapBytes) {
        // Decodes the bytes, turns the image a quarter turn, then cuts a centered piece three
        // quarters of the turned width wide and that width divided by 1.58 tall.
        Bitmap bitmap = BitmapUtils.toBitmap(bitmapBytes);
        Matrix matrix = new Matrix();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        matrix.setRotate(90);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        // A 90-degree rotation swaps width and height, so both are read again before cropping.
        // Example: turned to 1080 by 1920 gives cropWidth 810, cropHeight (int)(810 / 1.58) = 512,
        // x 135, y 704, right 945 and bottom 1216. The result is 810 by 512.
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        int cropWidth = width * 3 / 4;
        int cropHeight = (int) (cropWidth / 1.58);
        int x = (width - cropWidth) / 2;
        int y = (height - cropHeight) / 2;
        int right = (width + cropWidth) / 2;
        int bottom = (height + cropHeight) / 2;
        bitmap = Bitmap.createBitmap(bitmap, x, y, right - x, bottom - y);
        //将Bitmap保存为文件
        uploadImage(BitmapUtils.toFile(bitmap), bitmap);

    }

    /**
     * 压缩
     */
    private void uploadImage(File file, final Bitmap bitmap) {
        // On a compression error only a toast shows, and no loading indicator has been shown at
        // that point. On success the compressed file and the cropped bitmap go to uploadFile.
        ImageCompressor.compress(getBaseActivity(), file, new CompressCallback() {
            @Override
            public void onCompressError() {
                toast.show("文件上传失败,请稍后重试!");
            }

            @Override
            public File onCompressed(File file) {
                uploadFile(file, bitmap);
                return file;
            }
        });
    }

    /**
     * 获取到拍摄的file后
     */
    private void uploadFile(File file, final Bitmap bitmap) {
        ((AuthenticationActivity) getActivity()).showLoading();
        // The host must be an AuthenticationActivity, as this cast and the ones in both reply
        // callbacks require; the loading shown here is hidden again in onFaceRecognized or
        // onFaceUploaded.
        if (isFrontSide) {
            uploadPresenter.recognizeIdentityFace(file, bitmap);
        } else {
            uploadPresenter.uploadAdPic(file, bitmap);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onPersonInfoLoaded(PersonBean personBeans) {

    }

    /**
     * Loading is hidden even for a null reply, which is otherwise ignored. Only code "200" marks
     * the front done; any other code shows the reply's message.
     */
    @Override
    public void onFaceRecognized(IdCardBean idCard, Bitmap bitmap) {
        ((AuthenticationActivity) getActivity()).hideLoading();
        if (idCard != null) {
            String code = idCard.getCode();
            String msg = idCard.getMsg();
            if (code.equals("200")) {
                isFrontUploaded = true;
                idCardData = idCard.getData();
                tvName.setText(idCardData.getName());
                String id = idCardData.getId();
                // Keeps the first three characters and everything from index 14, so the id needs
                // at least 14 characters. For an 18-character id: 3 shown + 11 stars + 4 shown =
                // 18.
                tvIdCard.setText(id.substring(0, 3) + "***********"+ id.substring(14));
                imgIdCodePositive.setImageBitmap(bitmap);

            } else {
                toast.show(msg);
            }
        }
    }

    /**
     * Does for the back side what onFaceRecognized does for the front: a code-200 reply stores its
     * uris, marks the back done and shows the cropped bitmap in the side image.
     */
    @Override
    public void onFaceUploaded(IdCardBean uploadPic, Bitmap bitmap) {
        ((AuthenticationActivity) getActivity()).hideLoading();
        if (uploadPic != null) {
            String code = uploadPic.getCode();
            String msg = uploadPic.getMsg();
            if (code.equals("200")) {
                imageUris = uploadPic.getUris();
                isBackUploaded = true;
                imgIdCodeSide.setImageBitmap(bitmap);
            } else {
                toast.show(msg);
            }
        }
    }

    @Override
    public void onPortraitUploaded(IdCardBean uploadFace, Bitmap bitmap) {

    }
}
