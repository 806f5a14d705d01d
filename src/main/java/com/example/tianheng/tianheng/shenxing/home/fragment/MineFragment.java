/*
 * Shows the signed-in user's header and routes the account menu. Whenever the tab becomes visible,
 * loadUserInfo reads the single local user row written at login. It asks UserInfoLoader for fresh
 * data by that row's Idcardseqno. onUserInfoLoaded then fills the avatar, nickname, account,
 * authentication state, balance and points. The loader and toastHelper are created in
 * onViewCreated, so every later callback depends on that having run. Menu taps only start other
 * screens.
 */
package com.example.tianheng.tianheng.shenxing.home.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.app.SxApp;
import com.example.tianheng.tianheng.base.BaseFragment;
import com.example.tianheng.tianheng.model.MineBean;
import com.example.tianheng.tianheng.model.UserInfoBean;
import com.example.tianheng.tianheng.shenxing.home.FleetMineActivity;
import com.example.tianheng.tianheng.shenxing.home.MessageActivity;
import com.example.tianheng.tianheng.shenxing.home.PointRecordActivity;
import com.example.tianheng.tianheng.shenxing.home.fragment.request.UserInfoLoader;
import com.example.tianheng.tianheng.shenxing.home.fragment.request.contract.UserInfoPresenter;
import com.example.tianheng.tianheng.shenxing.mine.AboutUsActivity;
import com.example.tianheng.tianheng.shenxing.mine.BankCardActivity;
import com.example.tianheng.tianheng.shenxing.mine.ChangePasswordActivity;
import com.example.tianheng.tianheng.shenxing.mine.ChangePhoneActivity;
import com.example.tianheng.tianheng.shenxing.mine.FeedbackActivity;
import com.example.tianheng.tianheng.shenxing.mine.FriendActivity;
import com.example.tianheng.tianheng.shenxing.mine.MineAuthActivity;
import com.example.tianheng.tianheng.shenxing.mine.MineEvaluateActivity;
import com.example.tianheng.tianheng.shenxing.mine.PayPasswordActivity;
import com.example.tianheng.tianheng.shenxing.mine.PointActivity;
import com.example.tianheng.tianheng.shenxing.mine.RechargeActivity;
import com.example.tianheng.tianheng.shenxing.mine.UserInfoActivity;
import com.example.tianheng.tianheng.shenxing.mine.WalletActivity;
import com.example.tianheng.tianheng.shenxing.mine.WalletDetailActivity;
import com.example.tianheng.tianheng.shenxing.mine.WithdrawActivity;
import com.example.tianheng.tianheng.util.ImageLoader;
import com.example.tianheng.tianheng.util.StringUtil;
import com.example.tianheng.tianheng.util.ToastHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The mine tab: the own profile (nickname, account, authentication, balance, points) and the
 * entries to the account screens.
 */
public class MineFragment extends BaseFragment<Object> implements UserInfoPresenter.UserInfoListener {
    @BindView(R.id.headImage)
    SimpleDraweeView headImage;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.tv_integral)
    TextView tvIntegral;
    private UserInfoLoader loader;
    private ToastHelper toastHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loader = new UserInfoLoader(this);
        toastHelper = new ToastHelper(getBaseActivity());
    }

    /** Shown again after another screen (a recharge, a withdrawal): the header is loaded anew. */
    @Override
    public void onResume() {
        super.onResume();
        // A fragment switched with show and hide still gets onResume while hidden, so this check
        // stops a hidden tab from loading. Showing the tab is handled by onHiddenChanged instead.
        if (!isHidden()) {
            loadUserInfo();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires only on show and hide, never on resume. Together with onResume, it
        // refreshes the header every time the tab appears.
        if (!hidden) {
            loadUserInfo();
        }
    }

    private void loadUserInfo() {
        // LoginActivity.saveLogin deletes every row before inserting one, so after a login the
        // first row is the current user.
        List<UserInfoBean> users = SxApp.getInstance().getDaoSession().getUserInfoBeanDao().loadAll();
        // With no stored user, no request is made and the header keeps whatever it showed before.
        if (users != null && !users.isEmpty()) {
            loader.loadUserInfo(String.valueOf(users.get(0).getIdcardseqno()));
        }
    }

    @Override
    public void onUserInfoLoaded(MineBean mineBean) {
        // On failure the header is left untouched. A null reply gives a generic failure toast; a
        // non-200 reply or one without data shows the server's own message.
        if (mineBean == null || mineBean.getCode() != 200 || mineBean.getData() == null) {
            toastHelper.show(mineBean == null ? "请求失败" : mineBean.getMsg());
            return;
        }
        MineBean.DataBean user = mineBean.getData();
        // The same drawable serves as placeholder and error image, so a missing or failing avatar
        // shows the default header.
        ImageLoader.load(getBaseActivity(), StringUtil.getImageUrl(user.getImageurl()), headImage, R.mipmap.header_url, R.mipmap.header_url);
        tvNickname.setText(user.getNickname());
        tvPhone.setText(user.getUseraccount());
        // Only states 2 and 3 read as authenticated; any other value, such as 0 or 1, shows
        // unauthenticated.
        tvState.setText(user.getState() == 2 || user.getState() == 3 ? "已认证" : "未认证");
        // The balance and points are shown exactly as returned, with no rounding or formatting.
        tvBalance.setText("余额: " + user.getBalance() + "元");
        tvIntegral.setText("积分: " + user.getIntegral());
    }

    @OnClick({R.id.userLinear, R.id.tv_user_info, R.id.tv_wallet, R.id.tv_wallet_detail, R.id.tv_recharge, R.id.tv_withdraw,
            R.id.tv_bank, R.id.tv_point, R.id.tv_point_record, R.id.tv_fleet, R.id.tv_auth, R.id.tv_evaluate, R.id.tv_message,
            R.id.tv_friend, R.id.tv_pay_password, R.id.tv_change_password, R.id.tv_change_phone, R.id.tv_feedback, R.id.tv_about})
    public void onViewClicked(View view) {
        // Ids outside these cases do nothing. userLinear and tv_user_info fall through to the same
        // screen.
        switch (view.getId()) {
            case R.id.userLinear:
            case R.id.tv_user_info:
                // ToastHelper.startActivity is used for every screen that needs no extras.
                toastHelper.startActivity(UserInfoActivity.class);
                break;
            case R.id.tv_wallet:
                toastHelper.startActivity(WalletActivity.class);
                break;
            case R.id.tv_wallet_detail:
                toastHelper.startActivity(WalletDetailActivity.class);
                break;
            case R.id.tv_recharge:
                toastHelper.startActivity(RechargeActivity.class);
                break;
            case R.id.tv_withdraw:
                toastHelper.startActivity(WithdrawActivity.class);
                break;
            case R.id.tv_bank:
                toastHelper.startActivity(BankCardActivity.class);
                break;
            case R.id.tv_point:
                toastHelper.startActivity(PointActivity.class);
                break;
            case R.id.tv_point_record:
                toastHelper.startActivity(PointRecordActivity.class);
                break;
            case R.id.tv_fleet:
                // FleetMineActivity and MessageActivity open through their own start methods,
                // which take an extra argument; here it is an empty string and null.
                FleetMineActivity.start(getBaseActivity(), "");
                break;
            case R.id.tv_auth:
                toastHelper.startActivity(MineAuthActivity.class);
                break;
            case R.id.tv_evaluate:
                toastHelper.startActivity(MineEvaluateActivity.class);
                break;
            case R.id.tv_message:
                MessageActivity.start(getBaseActivity(), null);
                break;
            case R.id.tv_friend:
                toastHelper.startActivity(FriendActivity.class);
                break;
            case R.id.tv_pay_password:
                toastHelper.startActivity(PayPasswordActivity.class);
                break;
            case R.id.tv_change_password:
                toastHelper.startActivity(ChangePasswordActivity.class);
                break;
            case R.id.tv_change_phone:
                toastHelper.startActivity(ChangePhoneActivity.class);
                break;
            case R.id.tv_feedback:
                toastHelper.startActivity(FeedbackActivity.class);
                break;
            case R.id.tv_about:
                toastHelper.startActivity(AboutUsActivity.class);
                break;
        }
    }
}
