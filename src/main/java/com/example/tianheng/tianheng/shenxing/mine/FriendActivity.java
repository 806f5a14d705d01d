/*
 * Shows the user's invite link and what inviting has earned. onCreate reads the first locally
 * stored user and sends two independent FriendApi requests. Their answers come back through the
 * RecommendListener callbacks, each of which fills its own TextViews. A reply with any code other
 * than 200 shows the server message as a toast, and a null reply is ignored. The copy button reads
 * the link back from its TextView, so the clipboard only gets a value after onFriendLinkLoaded has
 * filled it.
 */
package com.example.tianheng.tianheng.shenxing.mine;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.app.SxApp;
import com.example.tianheng.tianheng.model.RecommandBean;
import com.example.tianheng.tianheng.model.UserInfoBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.mine.callback.RecommendCallbacks;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.FriendApi;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.ToastHelper;

import java.util.List;

/**
 * 邀请好友: the user's invite link, which can be copied.
 */
public class FriendActivity extends BaseActivity<Object> implements RecommendCallbacks.RecommendListener {
    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.friend_link)
    TextView friendLink;
    @BindView(R.id.friend_integral)
    TextView friendIntegral;
    @BindView(R.id.friend_earned)
    TextView friendEarned;

    // the points rule 邀请好友
    private static final int INVITE_RULE = 4;

    private ToastHelper toastHelper;

    @Override
    protected void initLayout() {
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.activity_friend);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("邀请好友");
        toastHelper = new ToastHelper(this);
        // Only the first row of the user table is used; with an empty table the link request is
        // sent with an empty string instead of failing on get(0).
        List<UserInfoBean> users = SxApp.getInstance().getDaoSession().getUserInfoBeanDao().loadAll();
        // FriendApi sends its argument as idcardseqno.
        FriendApi friendApi = new FriendApi(this);
        friendApi.getFriendLink(users.isEmpty() ? "" : "" + users.get(0).getIdcardseqno());
        // Either reply may arrive first, which is harmless because each callback writes only its
        // own views.
        friendApi.getFriendIntegral(INVITE_RULE);
    }

    @Override
    public void onFriendLinkLoaded(RecommandBean recommandBean) {
        if (recommandBean != null) {
            // On code 200 both the link and the integral shown beside it come from this one
            // response's data.
            if (recommandBean.getCode() == 200) {
                friendLink.setText(recommandBean.getData().getLink());
                friendIntegral.setText(String.valueOf(recommandBean.getData().getIntegral()));
            } else {
                toastHelper.show(recommandBean.getMsg());
            }
        }
    }

    @Override
    public void onFriendIntegralLoaded(RecommandBean recommandBean) {
        if (recommandBean != null) {
            if (recommandBean.getCode() == 200) {
                // Example: friendCount 3 and integral 30 give "已邀请3位好友,获得30积分".
                friendEarned.setText("已邀请" + recommandBean.getData().getFriendCount() + "位好友,获得"
                        + recommandBean.getData().getIntegral() + "积分");
            } else {
                toastHelper.show(recommandBean.getMsg());
            }
        }
    }

    /**
     * Not used on this screen; it is empty only to satisfy the listener interface.
     */
    @Override
    public void onFriendIntegralDetailLoaded(RecommandBean recommandBean) {
    }

    @OnClick({R.id.toolbar_left, R.id.friend_copy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.friend_copy:
                // Nothing is copied until a link has been shown, so the clipboard never receives
                // an empty clip.
                if (TextUtils.isEmpty(friendLink.getText())) {
                    return;
                }
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // "link" is only the clip's label; the copied text is the link exactly as
                // displayed.
                clipboard.setPrimaryClip(ClipData.newPlainText("link", friendLink.getText()));
                toastHelper.show("邀请链接已复制");
                break;
        }
    }
}
