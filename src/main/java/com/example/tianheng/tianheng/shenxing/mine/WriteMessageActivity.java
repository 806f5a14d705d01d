/*
 * One edit screen serves three fields, chosen by the "index" extra: 0 is the nickname, 1 the
 * detailed address and 2 a fleet name held in a FleetBean. initData sets title, hint and starting
 * text for the mode, and save rejects input that is empty or unchanged. A nickname change is sent
 * to the server through NicknamePresenter with the stored phone number. onNicknameResult then
 * updates the first local UserInfoBean and returns the new name. Address and fleet name go back to
 * the caller directly with RESULT_OK.
 */
package com.example.tianheng.tianheng.shenxing.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.app.SxApp;
import com.example.tianheng.tianheng.model.FleetBean;
import com.example.tianheng.tianheng.model.ReleaseBean;
import com.example.tianheng.tianheng.model.UserInfoBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.mine.callback.NicknameCallbacks;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.NicknamePresenter;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.ToastHelper;
import com.example.tianheng.tianheng.util.PrefsUtil;
import com.example.tianheng.tianheng.util.StatusBarUtil;

import java.util.List;

/**
 * 写信息
 */

public class WriteMessageActivity extends BaseActivity<Object> implements NicknameCallbacks.NicknameListener {
    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.postvoucher)
    EditText postvoucher;
    @BindView(R.id.delete)
    ImageView delete;
    /**
     * index drives initData, initListener and save; a value outside 0 to 2 sets no title or text,
     * adds no watcher and makes save do nothing.
     */
    private int index = 0;
    /**
     * Starting values kept so save can tell whether the user changed anything.
     */
    private String detailAddress,nickname,fleetName;
    private NicknamePresenter request;
    private ToastHelper toaster;
    /**
     * Only set for index 2; save edits this bean in place and returns it as the result.
     */
    private FleetBean.DataBean fleetBean;

    @Override
    protected void initLayout() {
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.activity_writemessage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBar(this);
        initData();
        initListener();
    }

    private void initData() {
        request = new NicknamePresenter(this);
        toaster = new ToastHelper(this);
        // Defaults to 0, so a launch without the extra edits the nickname.
        index = getIntent().getIntExtra("index", 0);
        switch (index) {
            case 0:
                title.setText("修改昵称");
                nickname = getIntent().getStringExtra("nickname");
                postvoucher.setText(nickname);
                break;
            case 1:
                title.setText("详细地址");
                postvoucher.setHint("请输入详细地址");
                detailAddress = getIntent().getStringExtra("detailAddress");
                postvoucher.setText(detailAddress);
                break;
            case 2:
                title.setText("修改队名");
                postvoucher.setHint("请输入队名");
                // Index 2 needs the "fleetBean" extra, since its fleet name is read straight away.
                fleetBean = (FleetBean.DataBean) getIntent().getSerializableExtra("fleetBean");
                fleetName = fleetBean.getFleetname();
                postvoucher.setText(fleetName);
                break;
        }
    }

    private void initListener(){
        // All three modes attach the same watcher, so the clear icon behaves the same in each.
        switch (index){
            case 0:
                addTextWatcher();
                break;
            case 1:
                addTextWatcher();
                break;
            case 2:
                addTextWatcher();
                break;
        }
    }

    private void addTextWatcher(){
        postvoucher.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon shows only while at least one character is present; for example,
                // setting the starting text in initData runs before the watcher is added, so a
                // prefilled field does not show it until the text changes.
                if(editable.toString().length() > 0){
                    delete.setVisibility(View.VISIBLE);
                }else {
                    delete.setVisibility(View.GONE);
                }
            }
        });
    }

    @OnClick({R.id.toolbar_left, R.id.save, R.id.delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.save:
                save();
                break;
            case R.id.delete:
                // Emptying the field fires afterTextChanged, which hides this same icon.
                postvoucher.setText("");
                break;
        }
    }

    private void save() {
        // Read for every mode but used only by the nickname request.
        String mobile = PrefsUtil.get(this,"phone");
        switch (index){
            case 0:
                if(TextUtils.isEmpty(postvoucher.getText().toString())){
                    toaster.show("请输入昵称");
                    return;
                }
                // Compared with the value passed in; unchanged text shows a toast and sends
                // nothing.
                if(postvoucher.getText().toString().equals(nickname)){
                    toaster.show("昵称没有任何变化");
                    return;
                }
                // The screen stays open here; it closes only when onNicknameResult sees code 200.
                request.changeNickname(mobile,postvoucher.getText().toString());
                break;
            case 1:
                if(TextUtils.isEmpty(postvoucher.getText().toString())){
                    toaster.show("请输入详细地址");
                    return;
                }
                if(postvoucher.getText().toString().equals(detailAddress)){
                    toaster.show("详细地址没有任何变化");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("detailAddress",postvoucher.getText().toString());
                // setResult must come before finish so the caller receives the new address.
                setResult(RESULT_OK,intent);
                finish();
                break;
            case 2:
                if(TextUtils.isEmpty(postvoucher.getText().toString())){
                    toaster.show("请输入队名");
                    return;
                }
                if(postvoucher.getText().toString().equals(fleetName)){
                    toaster.show("队名没有任何改变");
                    return;
                }
                // The name is written into the bean passed in, and the whole bean travels back
                // under the same "fleetBean" key.
                fleetBean.setFleetname(postvoucher.getText().toString());
                Intent data = new Intent();
                data.putExtra("fleetBean",fleetBean);
                setResult(RESULT_OK,data);
                finish();
                break;
        }
    }

    @Override
    public void onNicknameResult(ReleaseBean releaseBean) {
        // Only a code reading "200" succeeds; otherwise the server's message is shown and the
        // screen stays open.
        if(String.valueOf(releaseBean.getCode()).equals("200")){
            Intent intent = new Intent();
            // Only the first stored record is updated; if none exists, no local change or success
            // toast happens, yet the new name is still returned to the caller.
            List<UserInfoBean> list = SxApp.getInstance().getDaoSession().getUserInfoBeanDao().loadAll();
            if(list != null && list.size() > 0){
                list.get(0).setNickname(postvoucher.getText().toString());
                SxApp.getInstance().getDaoSession().getUserInfoBeanDao().update(list.get(0));
                toaster.show("昵称修改成功!");
            }
            intent.putExtra("nickname",postvoucher.getText().toString());
            setResult(RESULT_OK,intent);
            finish();
        }else {
            toaster.show(releaseBean.getMsg());
        }
    }
}
