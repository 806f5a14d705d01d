/*
 * Captures a live face image and uploads it. Creating the view resets the shared liveness action
 * list in SxApp and initializes the face SDK. Tapping the face image writes detection settings
 * into the SDK config and starts FaceLivenessExpActivity. The image comes back as a Base64 string
 * in event 1137 and is decoded, rotated, center-cropped, saved and compressed before
 * IdentityPresenter.uploadFaceImage receives it. onPortraitUploaded is the only presenter callback
 * with a body, and on code 200 it posts two events.
 */
package com.example.tianheng.tianheng.shenxing.register.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.utils.Base64Utils;
import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.app.SxApp;
import com.example.tianheng.tianheng.base.BaseFragment;
import com.example.tianheng.tianheng.model.IdCardBean;
import com.example.tianheng.tianheng.model.PersonBean;
import com.example.tianheng.tianheng.model.contacts;
import com.example.tianheng.tianheng.shenxing.mine.FaceLivenessExpActivity;
import com.example.tianheng.tianheng.shenxing.mine.fragment.evaluate.IdentityPresenter;
import com.example.tianheng.tianheng.shenxing.mine.fragment.evaluate.contract.IdentityContract;
import com.example.tianheng.tianheng.util.BitmapUtils;
import com.example.tianheng.tianheng.util.CompressCallback;
import com.example.tianheng.tianheng.util.EventBus;
import com.example.tianheng.tianheng.util.EventMessage;
import com.example.tianheng.tianheng.util.ImageCompressor;
import com.example.tianheng.tianheng.util.ToastHelper;

import java.io.File;
import java.util.List;

/**
 * 个人---人脸上传
 */
public class PortraitFragment extends BaseFragment<Object> implements IdentityContract.IdentityView {

    Unbinder unbinder;
    @BindView(R.id.image_face)
    ImageView imageFace;

    private ToastHelper toast;
    private IdentityPresenter facePresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Bound after super.onCreateView, which supplies the inflated view; the unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        toast = new ToastHelper(getBaseActivity());
        //注册对象
        facePresenter = new IdentityPresenter(this);
        // 初始化活体类型
        initLivenessTypes();
        // 初始化人脸识别SDK
        initFaceSdk();
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_protrait;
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
        // No visibility check is made here, so every 1137 event this fragment receives is
        // processed. Its data must be a String of Base64 without line wraps, which NO_WRAP decodes
        // to image bytes.
        if (event.getCode() == 1137) {
            String data = (String) event.getFirst();
            byte[] decode = Base64Utils.decode(data, Base64.NO_WRAP);
            processCapturedImage(decode);
        }
    }
    // 初始化人脸识别SDK
    private void initFaceSdk() {
        // The license id and file name come from contacts, and initialization runs again on every
        // onCreateView.
        FaceSDKManager.getInstance().initialize(getBaseActivity(), contacts.licenseID, contacts.licenseFileName);
    }
    // 初始化活体类型
    private void initLivenessTypes() {
        // SxApp.livenessTypes is a static list that configureFaceSdk hands to the SDK. Clearing it
        // first stops each recreated view from appending the same three actions again.
        SxApp.livenessTypes.clear();
        SxApp.livenessTypes.add(LivenessTypeEnum.Eye);
        SxApp.livenessTypes.add(LivenessTypeEnum.Mouth);
        SxApp.livenessTypes.add(LivenessTypeEnum.HeadLeftOrRight);
    }
    /**
     * Reads the SDK's current config, changes it and writes it back with setFaceConfig. Whether
     * the actions run in random order follows SxApp.isFaceSdkReady.
     */
    private void configureFaceSdk() {
        FaceConfig faceConfig = FaceSDKManager.getInstance().getFaceConfig();
        // 设置活体动作
        faceConfig.setLivenessTypeList(SxApp.livenessTypes);
        // 设置动作活体是否随机
        faceConfig.setLivenessRandom(SxApp.isFaceSdkReady);
        // 设置模糊度阈值
        faceConfig.setBlurnessValue(0.5f);
        // 设置光照阈值
        faceConfig.setBrightnessValue(40f);
        // 设置裁剪图片宽高
        faceConfig.setCropFaceValue(400);
        // 设置人脸检测最大角度
        faceConfig.setHeadPitchValue(10);
        faceConfig.setHeadRollValue(10);
        faceConfig.setHeadYawValue(10);
        // 设置最小检测人脸阈值
        faceConfig.setMinFaceSize(200);
        // 设置非正脸阈值
        faceConfig.setNotFaceValue(0.6f);
        // 设置遮挡阈值
        faceConfig.setOcclusionValue(0.5f);
        // 设置是否进行质量检测
        faceConfig.setCheckFaceQuality(true);
        // 设置人脸解码线程数
        faceConfig.setFaceDecodeNumberOfThreads(2);
        FaceSDKManager.getInstance().setFaceConfig(faceConfig);
    }
    /**
     * configureFaceSdk runs first so the settings are stored before the activity starts; it runs
     * again on every tap.
     */
    private void startLivenessActivity(Class cls) {
        configureFaceSdk();
        Intent intent = new Intent(getBaseActivity(), cls);
        startActivity(intent);
    }

    @OnClick(R.id.image_face)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_face:
                startLivenessActivity(FaceLivenessExpActivity.class);

                break;
        }
    }
    /**
     * 图片处理
     */
    private void processCapturedImage(byte[] bitmapBytes) {
        // Uses the same rotate-then-crop as the identity screen, re-reading the size because a
        // quarter turn swaps it. Example: turned to 480 by 640 gives cropWidth 360, cropHeight
        // (int)(360 / 1.58) = 227, x 60, y 206, right 420 and bottom 433. The result is 360 by
        // 227.
        Bitmap bitmap = BitmapUtils.toBitmap(bitmapBytes);
        Matrix matrix = new Matrix();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        matrix.setRotate(90);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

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
        // On compression failure only a toast shows; on success the compressed file and the
        // cropped bitmap go to uploadFile.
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
        // No loading indicator is shown and the host activity is not cast, so this fragment does
        // not require a particular host activity.
        facePresenter.uploadFaceImage(file, bitmap);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onPersonInfoLoaded(PersonBean personBeans) {

    }
    @Override
    public void onFaceRecognized(IdCardBean idCard, Bitmap bitmap) {

    }
    @Override
    public void onFaceUploaded(IdCardBean uploadPic, Bitmap bitmap) {

    }
    /**
     * A null reply is ignored. Any code other than "200" shows the reply's message and posts
     * nothing.
     */
    @Override
    public void onPortraitUploaded(IdCardBean uploadFace, Bitmap bitmap) {
        if (uploadFace != null) {
            String code = uploadFace.getCode();
            String msg = uploadFace.getMsg();
            if (code.equals("200")) {
                // 1111 goes out before 1136; the face uris have their own code, the identity
                // screen's back side uses 1139.
                EventBus.post(new EventMessage(1111));
                List<String> uris = uploadFace.getUris();
                EventBus.post(new EventMessage(1136, uris));
            } else {
                toast.show(msg);
            }
        }
    }
}
