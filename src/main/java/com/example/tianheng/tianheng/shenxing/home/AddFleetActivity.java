/*
 * Screen for creating a fleet: the user types a name, picks a type from a dialog and saves. Saving
 * reads both fields, checks that neither is empty and sends phone, name and the chosen type code
 * through FleetAddRequest. The reply arrives in onFleetAdded, which stores it and sends message 0
 * to a Handler. The handler shows the server message; on code 200 it also posts EventMessage 1124
 * and closes the screen.
 */
package com.example.tianheng.tianheng.shenxing.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.model.payBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.home.presenter.FleetAddRequest;
import com.example.tianheng.tianheng.shenxing.home.presenter.fleet.AddFleetContracts;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.DialogHelper;
import com.example.tianheng.tianheng.util.EventBus;
import com.example.tianheng.tianheng.util.EventMessage;
import com.example.tianheng.tianheng.util.PrefsUtil;
import com.example.tianheng.tianheng.util.StringUtil;
import com.example.tianheng.tianheng.util.ToastHelper;

public class AddFleetActivity extends BaseActivity<Object> implements AddFleetContracts.AddFleetView {
    @BindView(R.id.toolbar_left)
    ImageView toolbarLeft;
    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.et_name_fleet)
    EditText etNameFleet;
    @BindView(R.id.tv_type_fleet)
    TextView tvTypeFleet;
    @BindView(R.id.tv_save_fleet)
    TextImageView tvSaveFleet;
    private ToastHelper toast;
    /**
     * fleetName and fleetType are refreshed by readInputs on each save click, so they always match
     * the views at that moment.
     */
    private String fleetName;
    private String fleetType;
    private FleetAddRequest presenter;
    /**
     * Last reply from FleetAddRequest. onFleetAdded writes it and the handler reads it.
     */
    private payBean addResult;
    /**
     * Read from preferences under "phone" in onCreate and sent with every save.
     */
    private String phone;
    /**
     * Set only by the type dialog. Save checks the visible type text, not this field.
     */
    private String typeCode = "";

    @Override
    protected void initLayout() {
        setContentView(R.layout.layout_add_fleet);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @BindView fields stay null until this call, so it must come before title is used
        // below.
        ButterKnife.bind(this);
        title.setIconVisible(false);
        title.setText("新建车队");
        toast = new ToastHelper(this);
        // The presenter reports back to this activity through onFleetAdded.
        presenter = new FleetAddRequest(this);
        phone = PrefsUtil.get(this, "phone");
    }

    @Override
    public void onFleetAdded(payBean result) {
        addResult = result;
        Message message = new Message();
        message.what = 0;
        handler.sendMessage(message);
    }

    @OnClick({R.id.toolbar_left, R.id.tv_type_fleet, R.id.tv_save_fleet})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_save_fleet:  //保存
                // Must run first so the checks below see the current text, not the text from a
                // previous click.
                readInputs();
                // The name is checked before the type, so only the first empty field is reported.
                if (StringUtil.isEmpty(fleetName)) {
                    toast.show("请输入车队名称");
                } else if (StringUtil.isEmpty(fleetType)) {
                    toast.show("请选择车队类型");
                } else {
                    // Sends typeCode from the dialog, not the displayed type name held in
                    // fleetType.
                    presenter.addFleet(phone, fleetName, typeCode);
                }
                break;
            case R.id.tv_type_fleet:  //车队类型
                showTypeDialog();
                break;
            case R.id.toolbar_left:
                finish();
                break;
        }
    }

    private void showTypeDialog() {
        final DialogHelper.FleetDialog dialog = new DialogHelper.FleetDialog(this);
        dialog.setOnDialogClickListener(new DialogHelper.FleetDialog.FleetListener() {
            @Override
            public void onConfirm(String memberName, String code) {
                tvTypeFleet.setText(memberName);
                // Keeps the code for saving while the TextView shows the name.
                typeCode = code;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void readInputs() {
        fleetName = etNameFleet.getText().toString();
        fleetType = tvTypeFleet.getText().toString();
    }

    /**
     * Created while the activity is built, so it is bound to that thread's looper and
     * handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Skips any stray message and the case where no reply has been stored.
            if (msg.what == 0 && addResult != null) {
                // The numeric code is compared as text; for example, 200 becomes "200" and closes
                // the screen, while 500 only shows the message and the screen stays open.
                String code = String.valueOf(addResult.getCode());
                String message = addResult.getMsg();
                hideLoading();
                if (code.equals("200")) {
                    toast.show(message);
                    EventBus.post(new EventMessage(1124));
                    finish();
                } else {
                    toast.show(message);
                }
            }
        }
    };

}
