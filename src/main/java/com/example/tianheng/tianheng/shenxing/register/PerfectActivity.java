/*
 * Collects a nickname and an optional avatar for a newly registered user and submits them through
 * RegisterPresenter. The user id comes in as an intent extra written by start and is read in
 * onCreate. The avatar dialog opens the camera (request 103) or the gallery (request 101). Both
 * results go through startCrop to ClpImageActivity (request 102), and the Uri it returns becomes
 * imageUri and the preview. The next button checks the nickname, shows loading and calls
 * submitProfile; onRegisterResult hides loading and, on code "200", saves the nickname, opens
 * AuthenticationActivity and finishes.
 */
package com.example.tianheng.tianheng.shenxing.register;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.clipview.ClpImageActivity;
import com.example.tianheng.tianheng.config.Constants;
import com.example.tianheng.tianheng.model.RegisterBean;
import com.example.tianheng.tianheng.permission.PermissionCallback;
import com.example.tianheng.tianheng.permission.PermissionManager;
import com.example.tianheng.tianheng.permission.PermissionRequest;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.register.account.RegisterPresenter;
import com.example.tianheng.tianheng.shenxing.register.account.contract.RegisterContract;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.DialogHelper;
import com.example.tianheng.tianheng.util.FileUriUtil;
import com.example.tianheng.tianheng.util.PermissionRunner;
import com.example.tianheng.tianheng.util.PrefsUtil;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.StringUtil;
import com.example.tianheng.tianheng.util.ToastHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class PerfectActivity extends BaseActivity<Object> implements RegisterContract.RegisterView {

    /**
     * Created in onCreate and shared by the click handler, the permission callbacks and the result
     * callback.
     */
    private ToastHelper toast;

    @BindView(R.id.toolbar_left)
    ImageView toolbarLeft;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tv_next_perfect)
    TextImageView tivNext;
    @BindView(R.id.sdv_userUrl)
    SimpleDraweeView sdvUserUrl;
    @BindView(R.id.et_nickname)
    EditText etNickname;

    /**
     * Passed unchanged to submitProfile, so it must be the id written by the previous screen
     * through start.
     */
    private String userId;
    /**
     * Captured when the next button is pressed and read again in onRegisterResult, so the stored
     * nickname is the one last submitted.
     */
    private String nickname;
    /**
     * Stays null until a crop result arrives, so submitProfile receives null when no avatar was
     * chosen.
     */
    private Uri imageUri;
    /**
     * Set in openCamera before the camera is launched and read again when result 103 arrives, so
     * the path must survive from launch to result on this instance.
     */
    private File photoFile;

    private RegisterPresenter registerPresenter;

    /**
     * The "userId" key written here must match the key read in onCreate.
     */
    public static void start(Context context, String userId){
        Intent intent = new Intent();
        intent.setClass(context, PerfectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    protected void initLayout() {
        setContentView(R.layout.laypou_perfect_info);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("完善信息");
        StatusBarUtil.setStatusBar(this);
        toast = new ToastHelper(this);
        // Depends on the Bundle that start attaches; the key must match the one used there.
        userId = getIntent().getExtras().getString("userId");
        // The activity is passed both as Context and as the view, so presenter replies come back
        // through onRegisterResult and onSendCodeResult.
        registerPresenter = new RegisterPresenter(this, this);
    }

    @Override
    public void onRegisterResult(RegisterBean bean) {
        hideLoading();
        if (bean != null){
            String code= bean.getCode();
            String message = bean.getmsg();
            if (code.equals("200")){
                toast.show(message);
                // success
                AuthenticationActivity.start(this, "PerfectActivity");
                PrefsUtil.putString(this, "nickname", nickname);
                // Finishing here means pressing back from AuthenticationActivity does not return
                // to this form.
                finish();
            }else {
                toast.show(message);
            }
        }
    }

    @Override
    public void onSendCodeResult(RegisterBean bean) {

    }

    @OnClick({R.id.toolbar_left, R.id.tv_next_perfect, R.id.sdv_userUrl})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.tv_next_perfect:
                //下一步
                nickname = etNickname.getText().toString();
                // Only the nickname is required; the avatar is optional because imageUri may still
                // be null.
                if (StringUtil.isEmpty(nickname)){
                    toast.show("请输入昵称");
                }else {
                    showLoading();
                    registerPresenter.submitProfile(this, nickname, imageUri, userId);
                }
                break;
            case R.id.sdv_userUrl:
                //上传头像
                showAvatarDialog();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery (101) and camera (103) results both go to cropping, and only the crop result
        // (102) becomes the avatar.
        switch (requestCode) {
            case 101: //相册选取
                if (resultCode == RESULT_OK) {// 如果返回码是可以用的
                    // The picked Uri is not used directly; it is cropped first and arrives back
                    // under 102.
                    startCrop(data.getData());
                }
                break;
            case 102:
                if (resultCode == RESULT_OK) {// 如果返回码是可以用的
                    // Replaces any earlier avatar, so the preview and the next submit always use
                    // the most recent crop.
                    imageUri = data.getData();
                    sdvUserUrl.setImageURI(imageUri);
                }
                break;
            case 103: //相机图片
                if (resultCode == RESULT_OK) {// 如果返回码是可以用的
                    // Builds the Uri from the file chosen in openCamera instead of reading data,
                    // because the photo was written to that location.
                    startCrop(FileUriUtil.getUriForFile(this,photoFile));
                }
                break;
        }
    }

    public void startCrop(Uri uri) {
        // A missing Uri is ignored, so the avatar and preview stay as they were.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, ClpImageActivity.class);
        intent.setData(uri);
        startActivityForResult(intent, 102);
    }

    private void showAvatarDialog() {
        // Each dialog option runs its action only after PermissionRunner has handled
        // Constants.PERMISSIONS, and the dialog is dismissed inside that action rather than on the
        // click.
        final DialogHelper.CameraDialog dialog = new DialogHelper.CameraDialog(this);
        dialog.showAlbumOption();
        dialog.setOnDialogClickListener(new DialogHelper.CameraDialog.CameraListener() {
            @Override
            public void onCameraClick() {//打开相机
                PermissionRunner.runWithPermissions(PerfectActivity.this, Constants.PERMISSIONS, new Runnable() {
                    @Override
                    public void run() {
                        openCamera();
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onAlbumClick() {//打开相册
                PermissionRunner.runWithPermissions(PerfectActivity.this, Constants.PERMISSIONS, new Runnable() {
                    @Override
                    public void run() {
                        openGallery();
                        dialog.dismiss();
                    }
                });
                PermissionManager.with(PerfectActivity.this)
                        .request(new PermissionRequest.PermissionRequestBuilder()
                                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).build(), new PermissionCallback() {
                    @Override
                    public void onGranted() {

                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        toast.show("权限拒绝");
                    }
                });
            }
        });
        dialog.show();
    }

    // 调用系统相册
    private void openGallery() {
        Log.d("robin", "*****************打开图库********************");
        // Picks from external images through a system chooser; the result comes back under 101.
        Intent getAlbum = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(getAlbum, "请选择图片"), 101);
    }

    // 调用系统相机
    private void openCamera() {
        Log.d("robin", "*****************打开相机********************");
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can handle image capture, the method returns without any message.
        if (camera.resolveActivity(getPackageManager()) != null) {
            // The file name is the current time in milliseconds, giving something like
            // "<millis>.jpg" in the public DCIM folder.
            photoFile = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).getAbsolutePath(), Calendar
                    .getInstance().getTimeInMillis() + ".jpg");
            if (photoFile != null) {
                // Adds a MediaStore row whose DATA column is that path, and gives the returned
                // content Uri to the camera as EXTRA_OUTPUT so the photo is written there.
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA,
                        photoFile.getAbsolutePath());
                Uri uri = getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(camera, 103);
            } else {
                toast.show("打开照相机失败");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
