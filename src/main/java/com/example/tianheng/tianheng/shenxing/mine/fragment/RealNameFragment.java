/*
 * Collects three images for real-name verification (ID card front, ID card back and a face
 * portrait), uploads each through IdentityPresenter and lets the user continue once all three are
 * present. Tapping an image view stores the wanted slot in imageType and opens a capture screen.
 * Image bytes come back as EventBus messages (raw bytes under 1131, Base64 text under 1137) and
 * are rotated, cropped and compressed, then sent to the presenter call that matches imageType. The
 * presenter callbacks set the per-image uploaded flags, show the image and post event codes
 * outward, and onPersonInfoLoaded can set the same flags from URLs the server already holds. The
 * commit button checks all three flags before posting its own events.
 */
package com.example.tianheng.tianheng.shenxing.mine.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.example.tianheng.tianheng.model.UserInfoBean;
import com.example.tianheng.tianheng.model.contacts;
import com.example.tianheng.tianheng.shenxing.mine.FaceLivenessExpActivity;
import com.example.tianheng.tianheng.shenxing.mine.IDCardTakeActivity;
import com.example.tianheng.tianheng.shenxing.mine.MineAuthActivity;
import com.example.tianheng.tianheng.shenxing.mine.fragment.evaluate.IdentityPresenter;
import com.example.tianheng.tianheng.shenxing.mine.fragment.evaluate.contract.IdentityContract;
import com.example.tianheng.tianheng.util.CompressCallback;
import com.example.tianheng.tianheng.util.DialogHelper;
import com.example.tianheng.tianheng.util.DialogUtil;
import com.example.tianheng.tianheng.util.BitmapUtils;
import com.example.tianheng.tianheng.util.EventBusUtil;
import com.example.tianheng.tianheng.util.EventMessage;
import com.example.tianheng.tianheng.util.ImageCompressor;
import com.example.tianheng.tianheng.util.PrefsUtil;
import com.example.tianheng.tianheng.util.StringUtil;
import com.example.tianheng.tianheng.util.ToastHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.List;

public class RealNameFragment extends BaseFragment<Object> implements IdentityContract.IdentityView {
    Unbinder unbinder;
    @BindView(R.id.image_idCode_positive)
    SimpleDraweeView imageIdCodePositive;
    @BindView(R.id.image_idCode_side)
    SimpleDraweeView imageIdCodeSide;
    @BindView(R.id.image_portrait)
    SimpleDraweeView imagePortrait;
    @BindView(R.id.tv_real_name_commit)
    TextView tvRealNameCommit;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_idCard)
    TextView tvIdCard;

    @BindView(R.id.linear_user_info)
    LinearLayout linear;
    /**
     * Set when an image view is tapped and read only after compression finishes in
     * saveImageByType, so an upload always goes to the slot that was tapped last.
     */
    private int imageType = 0;//0:正面；1：反面；2:人像
    /**
     * These three flags gate the commit button; the shown code only ever sets them to true, either
     * from a successful callback or from a non-empty URL in the loaded person info.
     */
    private boolean positiveUploaded = false;
    private boolean sideUploaded = false;
    private boolean portraitUploaded = false;
    private ToastHelper toastHelper;
    private IdentityPresenter uploadPresenter;
    private long idcardSeqNo;
    /**
     * Taken from the loaded person info and forwarded with event 1113 on commit; stays null if
     * person info never loaded successfully.
     */
    private PersonBean.DataBean.CompanyInformationBean companyInformation;

    /**
     * Callback for the front-side image. It hides the loading view that saveImageByType showed; on
     * code "200" it marks the front as uploaded, shows the recognised name and masked ID and posts
     * 1138 with the recognised data. Any other code shows the server message, and a null result
     * only hides the loader.
     */
    @Override
    public void onFaceRecognized(IdCardBean result, Bitmap bitmap) {

        ((MineAuthActivity) getActivity()).hideLoading();
        if (result != null) {
            String code = result.getCode();
            String msg = result.getMsg();
            if (code.equals("200")) {
                //识别成功
                positiveUploaded = true;
                IdCardBean.DataBean data = result.getData();
                String name = data.getName();
                tvName.setText(name);
                String idCode = data.getId();
                // Masks the middle of the number: for an 18-character ID this keeps the first 3
                // characters, adds 11 asterisks and appends characters 14 to 17, so the masked
                // text is also 18 characters long.
                tvIdCard.setText(idCode.substring(0, 3) + "***********" + idCode.substring(14));
                imageIdCodePositive.setImageBitmap(bitmap);
                EventBusUtil.post(new EventMessage(1138, data));
            } else {
                toastHelper.show(msg);
            }
        }
    }

    @Override
    public void onFaceUploaded(IdCardBean result, Bitmap bitmap) {
        ((MineAuthActivity) getActivity()).hideLoading();
        if (result != null) {
            String code = result.getCode();
            String msg = result.getMsg();
            if (code.equals("200")) {
                List<String> uris = result.getUris();
                sideUploaded = true;
                imageIdCodeSide.setImageBitmap(bitmap);
                // The back side posts 1139 with its URI list, the portrait 1136.
                EventBusUtil.post(new EventMessage(1139, uris));
            } else {
                toastHelper.show(msg);
            }
        }

    }

    @Override
    public void onPortraitUploaded(IdCardBean result, Bitmap bitmap) {
        ((MineAuthActivity) getActivity()).hideLoading();
        if (result != null) {
            String code = result.getCode();
            String msg = result.getMsg();
            if (code.equals("200")) {
                List<String> uris = result.getUris();
                portraitUploaded = true;
                imagePortrait.setImageBitmap(bitmap);
                EventBusUtil.post(new EventMessage(1136, uris));
            } else {
                toastHelper.show(msg);
            }
        }

    }

    @Override
    public void onPersonInfoLoaded(PersonBean result) {
        if (result != null && result.getCode() == 200) {
            PersonBean.DataBean data = result.getData();
            String faceUrl = data.getFaceurl();
            String frontUrl = data.getIdcardfronturl();
            String behindUrl = data.getIdcardbackurl();
            String name = data.getConsignorname();
            tvName.setText(name);
            String idCard = data.getId();

            // An ID that already contains '*' is treated as masked by the server and shown as it
            // is; a null ID also takes this branch.
            if (idCard != null && !idCard.contains("*")) {
                tvIdCard.setText(idCard.substring(0, 3) + "***********" + idCard.substring(14));
            } else {
                tvIdCard.setText(idCard);
            }
            // If either the name or the ID is missing, the button reads 提交; if both are present,
            // the info row is hidden and the button reads 下一步.
            if (name == null || TextUtils.isEmpty(name) || idCard == null || TextUtils.isEmpty(idCard)) {
                tvRealNameCommit.setText("提交");
            } else {
                DialogUtil.setViewVisible(linear, false);
                tvRealNameCommit.setText("下一步");
            }

            companyInformation = data.getCompanyInformation();
            // Each non-empty URL counts as an image that is already uploaded, so the commit check
            // passes without capturing the image again.
            if (faceUrl != null && !TextUtils.isEmpty(faceUrl)) {
                portraitUploaded = true;
                imagePortrait.setImageURI(StringUtil.getImageUrl(faceUrl));
            }
            if (frontUrl != null && !TextUtils.isEmpty(frontUrl)) {
                positiveUploaded = true;
                imageIdCodePositive.setImageURI(StringUtil.getImageUrl(frontUrl));
            }
            if (behindUrl != null && !TextUtils.isEmpty(behindUrl)) {
                sideUploaded = true;
                imageIdCodeSide.setImageURI(StringUtil.getImageUrl(behindUrl));
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, v);
        toastHelper = new ToastHelper(getBaseActivity());
        List<UserInfoBean> userInfoBeanList = SxApp.getInstance().getDaoSession().getUserInfoBeanDao().loadAll();
        idcardSeqNo = userInfoBeanList.get(0).getIdcardseqno();
        String phone = PrefsUtil.getString(getBaseActivity(), "phone");
        uploadPresenter = new IdentityPresenter(this);
        uploadPresenter.loadPersonInfo(phone, "2");
        initLivenessTypes();
        initFaceSdk();
        return v;
    }

    private void initFaceSdk() {
        FaceSDKManager.getInstance().initialize(getBaseActivity(), contacts.licenseID, contacts.licenseFileName);
    }

    /**
     * 初始化活体检测方式集合
     */
    private void initLivenessTypes() {
        // The list is static and shared, so it is cleared first to avoid duplicate entries each
        // time the view is recreated. The order Eye, Mouth, HeadLeftOrRight is the order used when
        // random liveness is off.
        SxApp.livenessTypes.clear();
        SxApp.livenessTypes.add(LivenessTypeEnum.Eye);
        SxApp.livenessTypes.add(LivenessTypeEnum.Mouth);
        SxApp.livenessTypes.add(LivenessTypeEnum.HeadLeftOrRight);
    }

    /**
     * 配置人脸 SDK 参数：活体检测方式及各项质量阈值。
     */
    private void configureFaceConfig() {
        // Changes the SDK's current config object and sets it back, so settings not touched here
        // keep their existing values.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        config.setLivenessTypeList(SxApp.livenessTypes);
        // 设置是否进行随机活体校验，true为开启，false为关闭。
        // 若开启，活体方式的顺序随机；若关闭，则按照 livenessTypeList 中的方式出现顺序检测。
        config.setLivenessRandom(SxApp.isFaceSdkReady);
        config.setBlurnessValue(0.5F);
        config.setBrightnessValue(40.0F);
        config.setCropFaceValue(400);
        config.setHeadPitchValue(10);
        config.setHeadRollValue(10);
        config.setHeadYawValue(10);
        config.setMinFaceSize(200);
        config.setNotFaceValue(0.6F);
        config.setOcclusionValue(0.5F);
        config.setCheckFaceQuality(true);
        config.setFaceDecodeNumberOfThreads(2);
        FaceSDKManager.getInstance().setFaceConfig(config);
    }

    private void startFaceActivity(Class cls) {
        // Applies the current liveness list and thresholds again before every launch, so changes
        // to SxApp.livenessTypes or SxApp.isFaceSdkReady take effect.
        configureFaceConfig();
        Intent intent = new Intent(getBaseActivity(), cls);
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_real_name;
    }


    @Override
    public boolean isEventBusEnabled() {
        return true;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onEventReceived(EventMessage msg) {
        super.onEventReceived(msg);
        int type = msg.getCode();
        // 拍摄得到的图片数据, taken for this page only while it is the one shown
        if (type == 1131 && getUserVisibleHint()) {
            handleCapturedImage((byte[]) msg.getFirst());
        }
        // Base64 编码的图片数据
        if (type == 1137) {
            // Decoded with NO_WRAP and then sent through the same capture path; unlike 1131, this
            // path is taken whether or not the page is visible.
            byte[] binaryImg = Base64Utils.decode((String) msg.getFirst(), Base64.NO_WRAP);
            handleCapturedImage(binaryImg);
        }
    }

    @OnClick({R.id.image_idCode_positive, R.id.image_idCode_side, R.id.image_portrait, R.id.tv_real_name_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_idCode_positive:
                imageType = 0;
                showPhotoDialog();
                break;
            case R.id.image_idCode_side:
                imageType = 1;
                showPhotoDialog();
                break;
            case R.id.image_portrait:
                imageType = 2;

                startFaceActivity(FaceLivenessExpActivity.class);

                break;
            case R.id.tv_real_name_commit:
                if (!positiveUploaded) {
                    toastHelper.show("身份证正面未上传");
                    return;
                }
                if (!sideUploaded) {
                    toastHelper.show("身份证反面未上传");
                    return;
                }
                if (!portraitUploaded) {
                    toastHelper.show("人像未上传");
                    return;
                }
                EventBusUtil.post(new EventMessage(1130));
                EventBusUtil.post(new EventMessage(1113, companyInformation));
                break;
        }
    }

    /**
     * Only the camera choice acts: it dismisses the dialog and opens IDCardTakeActivity, whose
     * result returns through the EventBus.
     */
    private void showPhotoDialog() {
        DialogHelper.CameraDialog dialog = new DialogHelper.CameraDialog(getBaseActivity());
        dialog.setOnDialogClickListener(new DialogHelper.CameraDialog.CameraListener() {
            @Override
            public void onCameraClick() {
                dialog.dismiss();
                openIdCardCamera();
            }

            @Override
            public void onAlbumClick() {
                //选择相册
            }
        });
        dialog.show();
    }

    private void openIdCardCamera() {
        Intent intent = new Intent(getBaseActivity(), IDCardTakeActivity.class);
        startActivity(intent);
    }

    private void handleCapturedImage(byte[] data) {
        // Rotates the decoded image by 90 degrees and crops a centred box three quarters as wide
        // as the rotated image, with a width-to-height ratio of 1.58. For example, a 1080x1920
        // result gives picWidth 810 and picHeight 512 (810/1.58 is 512.66, truncated). That makes
        // cropX 135 and cropY 704, and cropWidth (945-135)=810 and cropHeight (1216-704)=512.
        Bitmap bitmap = BitmapUtils.toBitmap(data);
        final android.graphics.Matrix matrix = new android.graphics.Matrix();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        matrix.setRotate(90);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        int picWidth = width * 3 / 4;
        int picHeight = (int) (picWidth / 1.58);
        int cropX = (width - picWidth) / 2;
        int cropY = (height - picHeight) / 2;
        int cropWidth = (width + picWidth) / 2 - cropX;
        int cropHeight = (height + picHeight) / 2 - cropY;
        bitmap = Bitmap.createBitmap(bitmap, cropX, cropY, cropWidth, cropHeight);
        File f = BitmapUtils.toFile(bitmap);
        uploadImage(f, bitmap);
    }

    private void uploadImage(File file, final Bitmap bitmap) {
        // The compressed file is what gets uploaded, while the uncompressed cropped bitmap is
        // passed along only so the callback can display it.
        ImageCompressor.compress(getBaseActivity(), file, new CompressCallback() {
            @Override
            public File onCompressed(File file) {
                saveImageByType(file, bitmap);
                return file;
            }

            @Override
            public void onCompressStart() {
            }

        });

    }

    private void saveImageByType(File file, Bitmap bitmap) {
        ((MineAuthActivity) getActivity()).showLoading();
        switch (imageType) {
            case 0:
                uploadPresenter.recognizeIdentityFace(file, bitmap);
                break;
            case 1:
                uploadPresenter.uploadAdPic(file, bitmap);
                break;
            case 2:
                uploadPresenter.uploadFaceImage(file, bitmap);
                break;
            default:
                break;
        }
    }


}
