/*
 * Lists the user's bound bank cards and opens the add-card screen. Every onResume reads the
 * locally stored users, takes the first one's idcardseqno and asks BoundBankRequest for the cards.
 * The answer comes back through onBoundBankResult, which fills CardAdapter and shows the empty
 * text when there are no cards. Because the load runs in onResume, coming back from the add-card
 * screen reloads the list.
 */
package com.example.tianheng.tianheng.shenxing.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.adapter.BaseListAdapter;
import com.example.tianheng.tianheng.app.SxApp;
import com.example.tianheng.tianheng.model.BackCardBean;
import com.example.tianheng.tianheng.model.UserInfoBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.BoundBankRequest;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.callback.BoundBankCallbacks;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的银行卡: the bound bank cards, reloaded each time the screen shows, and the way to add one.
 */
public class BankCardActivity extends BaseActivity<Object> implements BoundBankCallbacks.BoundBankView {
    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.bank_list)
    ListView bankList;
    @BindView(R.id.bank_empty)
    TextView bankEmpty;

    private ToastHelper toastHelper;
    private CardAdapter adapter;

    @Override
    protected void initLayout() {
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.activity_bank_card);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("我的银行卡");
        toastHelper = new ToastHelper(this);
        // Created here, before onResume starts any request, so onBoundBankResult always has an
        // adapter to fill.
        adapter = new CardAdapter(this);
        bankList.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no stored user, an empty idcardseqno is sent and the request is still made.
        // Otherwise the first user's value is made into text by the "" + prefix, whatever its
        // type.
        List<UserInfoBean> users = SxApp.getInstance().getDaoSession().getUserInfoBeanDao().loadAll();
        // BoundBankRequest sends its argument as idcardseqno.
        new BoundBankRequest(this).loadBoundBanks(users.isEmpty() ? "" : "" + users.get(0).getIdcardseqno());
    }

    @Override
    public void onBoundBankResult(BackCardBean bean) {
        if (bean != null) {
            // Any other code shows the server message and leaves the current list unchanged; a
            // null bean is ignored.
            if (bean.getCode() == 200) {
                // A null data list is treated as empty, so the empty text appears and setData
                // never gets null.
                List<BackCardBean.DataBean> cards = bean.getData() == null ? new ArrayList<BackCardBean.DataBean>() : bean.getData();
                adapter.setData(cards);
                bankEmpty.setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
            } else {
                toastHelper.show(bean.getMsg());
            }
        }
    }

    @OnClick({R.id.toolbar_left, R.id.bank_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.bank_add:
                toastHelper.startActivity(AddBackCardActivity.class);
                break;
        }
    }

    private class CardAdapter extends BaseListAdapter<BackCardBean.DataBean> {

        CardAdapter(Context context) {
            super(context);
        }

        @Override
        public View createItemView(int position, View convertView, ViewGroup parent) {
            // Every call inflates a new row and ignores convertView.
            View view = inflater.inflate(R.layout.item_bank_card, parent, false);
            // The card tail is shown after the prefix 尾号, e.g. a tail of 1234 shows as 尾号1234.
            BackCardBean.DataBean card = dataList.get(position);
            ((TextView) view.findViewById(R.id.bank_name)).setText(card.getBankName());
            ((TextView) view.findViewById(R.id.bank_tail)).setText("尾号" + card.getCardTail());
            return view;
        }
    }
}
