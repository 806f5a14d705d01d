/*
 * Shows the About screen: the installed version name, a fixed release-notes text, and an update
 * prompt that can start UpdateService with the new APK's address. onCreate creates an
 * AppUpdateRequest with this activity as its view and sends a version check at once, and tapping
 * the update row sends another. Each reply arrives in onVersionChecked, which compares the server
 * version with currentVersion and prompts only when the server's is newer. currentVersion is set
 * in initViews, just after the first check is sent, and onVersionChecked reads it.
 */
package com.example.tianheng.tianheng.shenxing.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.model.AppVersionBean;
import com.example.tianheng.tianheng.service.UpdateService;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.mine.callback.AboutUsContract;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.AppUpdateRequest;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.DialogHelper;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.ToastHelper;

public class AboutUsActivity extends BaseActivity<Object>  implements AboutUsContract.VersionView{
    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.updataTv)
    TextView updataTv;
    @BindView(R.id.versionName)
    TextView versionName;
    @BindView(R.id.company)
    TextView company;
    @BindView(R.id.tv_content_about)
    TextView tvContentAbout;


    /**
     * Installed version name from StatusBarUtil.getVersionName; compared against the server's
     * version on every reply.
     */
    private String currentVersion;
    private ToastHelper toastUtil;

    private AppUpdateRequest presenter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_aboutus);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this);

        toastUtil = new ToastHelper(this);
        // The activity is passed in as the presenter's view, so the reply comes back to
        // onVersionChecked.
        presenter = new AppUpdateRequest(this);
        presenter.checkUpdate();
        initViews();
    }

    private void initViews() {
        title.setText("关于我们");
        currentVersion = StatusBarUtil.getVersionName(this);

        versionName.setText("当前版本:" + currentVersion);

        // The release notes are a fixed string in the code, not something fetched from the server.
        tvContentAbout.setText("版本更新说明：" + "\n"
                + "一：货主端，发镖界面：发布中=》进行中" + "\n"
                + "二：运单列表部分：“取消运单”，在不能操作的时候需要去掉：司机端已通过自测，货主端待测" + "\n"
                + "三：运单列表部分：“评价运单”，在已评价的时候需要去掉：司机端和货主端待测" + "\n"
                + "四：货主评价司机页面，要素信息不对（以及查看用户信息评价页面好像也不对）问题解决" + "\n"
                + "五：好评率功能实现，已通过自测" + "\n"
                + "六：积分功能实现" + "\n"
                + "七：用户登录时拒绝权限，无法进入app，已自测" + "\n"
                + "八：评价管理功能完善，已自测");


    }


    @OnClick({R.id.toolbar_left, R.id.updataLinear, R.id.agreement})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.updataLinear:
                //检测更新
                presenter.checkUpdate();
                break;

            case R.id.agreement:
                startActivity(new Intent(this, AgreementActivity.class));
                break;
        }
    }

    @Override
    public void onVersionChecked(AppVersionBean bean) {
        // A null bean or any code other than 200 changes nothing on screen.
        if(bean!=null){
            int code = bean.getCode();
            String msg = bean.getMsg();
            if(code==200){
                AppVersionBean.DataBean data = bean.getData();
                String appName = data.getAppName();
                String versionDes = data.getVersionDes();
                String versionName = data.getVersionName();
                String versionAddress = data.getVersionAddress();
                boolean forceUpdate = data.isForceUpdate();

                // Only a result of 1 counts as a newer server version; any other result, including
                // equal versions, leaves the label and dialog as they are.
                int result = StatusBarUtil.compareVersion(versionName, currentVersion);
                if (result == 1) {

                    // The label is only ever set here; nothing sets it back afterwards.
                    updataTv.setText("检测到新版本");

                    showUpdateDialog(forceUpdate,appName,versionDes, versionAddress);
                }
            }
        }
    }

    /**
     * Builds a one-off confirm dialog whose body is the server's version description; confirming
     * closes it and hands apkUrl to UpdateService.
     */
    private void showUpdateDialog(boolean forceUpdate, String appName, String versionDes, String apkUrl) {
        DialogHelper.ConfirmDialog dialog = new DialogHelper.ConfirmDialog(this);
        dialog.setTitleText("版本更新");
        dialog.setContentText(versionDes);
        dialog.showContent();
       // For a forced update the cancel button is hidden and touches outside the dialog do not
       // close it, so neither of those ways can dismiss it.
       if(forceUpdate){//true 强制更新
            dialog.hideCancel();
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.setOnDialogClickListener(new DialogHelper.ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                Intent intent = new Intent(AboutUsActivity.this, UpdateService.class);
                // The explicit class already picks UpdateService; the action and the apkUrl extra
                // are carried along in the intent to that service.
                intent.setAction("android.intent.action.RESPOND_VIA_MESSAGE");
                intent.putExtra("apkUrl", apkUrl);
                startService(intent);
            }
        });
        dialog.show();
    }


}
