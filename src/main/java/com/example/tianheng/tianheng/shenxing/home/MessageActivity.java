/*
 * Lists messages in two modes chosen by the "messageType" extra: with none, one summary row per
 * type with its unread count; with a type, that type's messages paged by pull-to-refresh and
 * load-more. MessageLoader makes the requests and reports back through
 * MessagePresenter.MessageListener, whose callbacks end the refresh, refill the shared messages
 * list and refresh the adapter. Tapping a summary row starts this activity again for that type;
 * tapping a message asks the loader to mark it read, and onMessageRead then opens its waybill or
 * shows its text in a dialog.
 */
package com.example.tianheng.tianheng.shenxing.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.adapter.CommonRecyclerAdapter;
import com.example.tianheng.tianheng.model.MessageBean;
import com.example.tianheng.tianheng.model.MessageReadBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.home.fragment.request.MessageLoader;
import com.example.tianheng.tianheng.shenxing.home.fragment.request.contract.MessagePresenter;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.DialogHelper;
import com.example.tianheng.tianheng.util.RefreshUtil;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.StringUtil;
import com.example.tianheng.tianheng.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The message centre. Without a "messageType" extra it lists the first message of each type;
 * with one it pages through that type's messages, and a tap reads the message and opens its
 * waybill (or shows its text).
 */
public class MessageActivity extends BaseActivity<Object> implements MessagePresenter.MessageListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.bgaRefreshLayout)
    BGARefreshLayout refreshLayout;
    @BindView(R.id.recl_message)
    RecyclerView recyclerView;
    @BindView(R.id.tv_no_message)
    TextView tvNoMessage;

    private MessageLoader loader;
    private ToastHelper toastHelper;
    /**
     * Null means summary mode; it decides which request load makes, whether load-more is allowed
     * and how rows are bound.
     */
    private String messageType;
    /**
     * Page of the typed list last requested; a result for page 1 replaces the list, results for
     * higher pages are appended.
     */
    private int page = 1;
    /**
     * The adapter is given this same list, so changes here appear after notifyDataSetChanged.
     */
    private List<MessageBean.DataBean> messages = new ArrayList<>();
    private MessageAdapter adapter;

    public static void start(Context context, String messageType) {
        Intent starter = new Intent(context, MessageActivity.class);
        starter.putExtra("messageType", messageType);
        context.startActivity(starter);
    }

    @Override
    protected void initLayout() {
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.activity_message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setIconVisible(false);
        toastHelper = new ToastHelper(this);
        loader = new MessageLoader(this);
        messageType = getIntent().getStringExtra("messageType");
        adapter = new MessageAdapter(this);
        adapter.setList(messages);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        refreshLayout.setDelegate(this);
        // The second argument turns the load-more footer on only in typed mode, matching
        // onBGARefreshLayoutBeginLoadingMore.
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, messageType != null));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first load happens here rather than in onCreate, and every return to the screen
        // restarts from page 1, so the list is fetched fresh each time it is shown.
        page = 1;
        load();
    }

    private void load() {
        if (messageType == null) {
            loader.loadFirstTypeMessages();
        } else {
            loader.loadMessages(messageType, page);
        }
    }

    @Override
    public void onMessagesLoaded(MessageBean messageBean) {
        // The refresh or load-more indicator is stopped first, whatever the outcome.
        RefreshUtil.endRefresh(refreshLayout);
        // The list is cleared for page 1 even when the response is null or failed, so a failed
        // refresh leaves the empty-state text showing.
        if (page == 1) {
            messages.clear();
        }
        if (messageBean != null && messageBean.getCode() == 200) {
            if (messageBean.getData() != null) {
                messages.addAll(messageBean.getData());
            }
        } else if (messageBean != null) {
            toastHelper.show(messageBean.getMsg());
        }
        adapter.notifyDataSetChanged();
        tvNoMessage.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMessageRead(MessageReadBean messageReadBean) {
        if (messageReadBean == null || messageReadBean.getCode() != 200 || messageReadBean.getData() == null) {
            toastHelper.show(messageReadBean == null ? "请求失败" : messageReadBean.getMsg());
            return;
        }
        MessageBean.DataBean message = messageReadBean.getData();
        // The read message replaces the row with the same id, compared by string form; if no row
        // matches, the list stays as it was.
        for (MessageBean.DataBean item : messages) {
            if (String.valueOf(item.getMessageId()).equals(String.valueOf(message.getMessageId()))) {
                messages.set(messages.indexOf(item), message);
                break;
            }
        }
        adapter.notifyDataSetChanged();
        // Messages tied to an order open its transport details; the rest show their title and
        // content in a dialog with only a confirm button.
        if (!StringUtil.isEmpty(message.getOrderId())) {
            loader.openTransDetails(this, message.getOrderId());
        } else {
            DialogHelper.ConfirmDialog dialog = new DialogHelper.ConfirmDialog(this);
            dialog.setTitleText(message.getTitle());
            dialog.setContentText(message.getContent());
            dialog.showContent();
            dialog.hideCancel();
            dialog.setOnDialogClickListener(new DialogHelper.ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onLoadError(Throwable e) {
        RefreshUtil.endRefresh(refreshLayout);
        toastHelper.show("请求失败");
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        page = 1;
        load();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Summary mode has no pages; returning false tells the layout that no load-more was
        // started.
        if (messageType == null) {
            return false;
        }
        // For example, after page 2 has loaded, the next pull-up requests page 3 and its rows are
        // appended.
        page++;
        load();
        return true;
    }

    @OnClick(R.id.toolbar_left)
    public void onViewClicked() {
        finish();
    }

    /**
     * Binds each row differently by mode and wires taps to open a type or mark a message read.
     */
    class MessageAdapter extends CommonRecyclerAdapter<MessageBean.DataBean> {

        MessageAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder commonCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(mInflater.inflate(R.layout.item_message, parent, false)) {
            };
        }

        @Override
        public void commonBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final MessageBean.DataBean item = mList.get(position);
            View view = holder.itemView;
            TextView tvTitle = view.findViewById(R.id.tv_message_title);
            TextView tvUnread = view.findViewById(R.id.tv_message_unread);
            TextView tvTime = view.findViewById(R.id.tv_message_time);
            TextView tvContent = view.findViewById(R.id.tv_message_content);
            tvTime.setText(item.getCreateTime());
            if (messageType == null) {
                tvTitle.setText(item.getTypeName());
                // A type without any message shows the placeholder text instead of a title.
                tvContent.setText(StringUtil.isEmpty(item.getTitle()) ? "暂无消息" : item.getTitle());
                tvUnread.setVisibility(item.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
                // Counts above 99 are capped, e.g. 120 shows "99+" and 7 shows "7"; a count of
                // zero hides the badge.
                tvUnread.setText(item.getUnreadCount() > 99 ? "99+" : item.getUnreadCount() + "");
            } else {
                tvTitle.setText(item.getTitle());
                tvContent.setText(item.getContent());
                // In typed mode the badge shows the unread label only when isRead is 0.
                tvUnread.setVisibility(item.getIsRead() == 0 ? View.VISIBLE : View.GONE);
                tvUnread.setText("未读");
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (messageType == null) {
                        // Starts a new MessageActivity for the type rather than switching this
                        // one's mode.
                        start(mContext, item.getMessageType());
                    } else {
                        loader.loadMessageRead(item.getMessageId());
                    }
                }
            });
        }
    }
}
