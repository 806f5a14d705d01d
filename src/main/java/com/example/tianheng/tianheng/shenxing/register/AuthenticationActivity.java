/*
 * Hosts a three-step authentication flow in a ViewPager, with legal-person, portrait and company
 * pages under a numbered step indicator. Progress arrives on the main thread as EventMessage
 * codes, and eventHandle moves the pager and redraws the whole indicator for each step. The
 * title-bar "next" control offers to skip the flow. The launch type passed to start() decides
 * whether skipping opens the main screen or only closes this one.
 */
package com.example.tianheng.tianheng.shenxing.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.adapter.PublicAdapter;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.home.MainActivity;
import com.example.tianheng.tianheng.shenxing.register.fragment.CompanyFragment;
import com.example.tianheng.tianheng.shenxing.register.fragment.LegalPersonFragment;
import com.example.tianheng.tianheng.shenxing.register.fragment.PortraitFragment;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.CustomScrollViewPager;
import com.example.tianheng.tianheng.util.DialogHelper;
import com.example.tianheng.tianheng.util.EventMessage;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AuthenticationActivity extends BaseActivity<Object> {
    /**
     * These fields are filled by AuthenticationActivity_ViewBinding and set back to null by its
     * unbind.
     */
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.image_auth_one)
    ImageView imageAuthOne;
    @BindView(R.id.image_auth_two)
    ImageView imageAuthTwo;
    @BindView(R.id.image_auth_three)
    ImageView imageAuthThree;
    @BindView(R.id.tv_auth_driver)
    TextView tvAuthLegalPerson;
    @BindView(R.id.tv_auth_protrait)
    TextView tvAuthProtrait;
    @BindView(R.id.tv_auth_car)
    TextView tvAuthCompany;
    @BindView(R.id.viewpager)
    CustomScrollViewPager viewpager;
    @BindView(R.id.tv_tile_next)
    TextImageView tvTileNext;

    private ToastHelper toast;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * The launch source passed through start(). It is compared with "BindPhoneActivity" when the
     * user confirms a skip.
     */
    private String authType;

    /**
     * Puts type into a Bundle under the key "type". onCreate reads it back through
     * getIntent().getExtras().
     */
    public static void start(Context context, String type) {
        Intent intent = new Intent();
        intent.setClass(context, AuthenticationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.layout_authentication_info);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this);
        // Shows the title-bar control; onViewClicked routes its clicks to showSkipDialog.
        tvTileNext.setVisibility(View.VISIBLE);
        title.setText("认证信息");
        toast = new ToastHelper(this);
        authType = getIntent().getExtras().getString("type");
        initViewPager();
    }

    // Advances the step indicator when a step fragment reports completion
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventHandle(EventMessage eventMessage) {
        super.eventHandle(eventMessage);
        int code = eventMessage.getCode();
        // Code 1110 opens page 1: step one is marked done, step two is current and step three is
        // idle. Both branches set all three images and all three colours, so the result depends
        // only on the code received, not on any earlier state.
        if (code == 1110) {
            viewpager.setCurrentItem(1);
            imageAuthOne.setImageResource(R.mipmap.already_chosen);
            imageAuthTwo.setImageResource(R.mipmap.two_select);
            imageAuthThree.setImageResource(R.mipmap.three_default);
            tvAuthLegalPerson.setTextColor(getResources().getColor(R.color.color_select_yellow));
            tvAuthProtrait.setTextColor(getResources().getColor(R.color.color_text_bule));
            tvAuthCompany.setTextColor(getResources().getColor(R.color.color_text_gray));
        } else if (code == 1111) {
            viewpager.setCurrentItem(2);
            imageAuthOne.setImageResource(R.mipmap.already_chosen);
            imageAuthTwo.setImageResource(R.mipmap.already_chosen);
            imageAuthThree.setImageResource(R.mipmap.three_select);
            tvAuthLegalPerson.setTextColor(getResources().getColor(R.color.color_select_yellow));
            tvAuthProtrait.setTextColor(getResources().getColor(R.color.color_select_yellow));
            tvAuthCompany.setTextColor(getResources().getColor(R.color.color_text_bule));
        }
    }

    /**
     * The order of pages added here is what the indexes 1 and 2 in eventHandle refer to. Adding or
     * reordering fragments means changing those indexes too.
     */
    private void initViewPager() {
        fragments.add(new LegalPersonFragment());
        fragments.add(new PortraitFragment());
        fragments.add(new CompanyFragment());
        PublicAdapter publicAdapter = new PublicAdapter(getSupportFragmentManager(), fragments);
        viewpager.setAdapter(publicAdapter);
        // Page 0 starts active. Its indicator look comes from the layout, since no code here sets
        // it.
        viewpager.setCurrentItem(0);
    }

    @OnClick({R.id.toolbar_left, R.id.tv_tile_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.tv_tile_next:
                showSkipDialog();
                break;
        }
    }

    /**
     * The dialog asks the user to confirm skipping and warns that the authentication info will not
     * be saved.
     */
    private void showSkipDialog() {
        final DialogHelper.ConfirmDialog dialog = new DialogHelper.ConfirmDialog(this);
        dialog.setTitleText("认证信息将不会保存,是否确认跳过?");
        dialog.setOnDialogClickListener(new DialogHelper.ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Only a launch from "BindPhoneActivity" opens the main screen before finishing;
                // any other type just finishes this activity.
                if (authType.equals("BindPhoneActivity")) {
                    MainActivity.start(AuthenticationActivity.this);
                }
                // Dismissed before finish() so the dialog does not outlive the activity's window.
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }
}
