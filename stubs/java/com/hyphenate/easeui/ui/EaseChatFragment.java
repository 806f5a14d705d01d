// Stand-in for the Hyphenate EaseUI kit (chat UI over a chat server that can't be had here): the chat screen with one user (argument
// "userId"), built in code: the messages, a text field and a send button.
package com.hyphenate.easeui.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;

public class EaseChatFragment extends Fragment {
    /** EaseConstant.EXTRA_USER_ID */
    public static final String EXTRA_USER_ID = "userId";

    protected String toChatUsername;
    protected TextView titleView;
    protected ListView messageList;
    protected EditText inputView;
    protected Button sendButton;
    private ArrayAdapter<EMMessage> adapter;

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                if (toChatUsername != null && toChatUsername.equals(message.getFrom())) {
                    refresh();
                    return;
                }
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    /** Whether the chat client is signed in. */
    public boolean isConnect() {
        return EMClient.getInstance().isConnected();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        toChatUsername = getArguments() == null ? null : getArguments().getString(EXTRA_USER_ID);

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.rgb(0xf2, 0xf2, 0xf2));

        titleView = new TextView(getActivity());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.BLACK);
        titleView.setBackgroundColor(Color.WHITE);
        titleView.setPadding(0, dp(12), 0, dp(12));
        titleView.setText(nickname(toChatUsername));
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        messageList = new ListView(getActivity());
        messageList.setDivider(null);
        messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        adapter = new ArrayAdapter<EMMessage>(getActivity(), 0, new ArrayList<EMMessage>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return messageRow(getItem(position), convertView);
            }
        };
        messageList.setAdapter(adapter);
        root.addView(messageList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputBar = new LinearLayout(getActivity());
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        inputBar.setBackgroundColor(Color.WHITE);
        inputBar.setPadding(dp(8), dp(6), dp(8), dp(6));
        inputView = new EditText(getActivity());
        inputView.setHint("请输入消息");
        inputBar.addView(inputView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        sendButton = new Button(getActivity());
        sendButton.setText("发送");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextMessage(inputView.getText().toString());
            }
        });
        inputBar.addView(sendButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(inputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    protected void sendTextMessage(String content) {
        if (TextUtils.isEmpty(content.trim())) {
            return;
        }
        if (!isConnect() || toChatUsername == null) {
            Toast.makeText(getActivity(), "未连接到聊天服务器，发送失败", Toast.LENGTH_SHORT).show();
            return;
        }
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
        inputView.setText("");
        refresh();
    }

    /** Shows the conversation's messages again and marks them read. */
    public void refresh() {
        if (adapter == null) {
            return;
        }
        adapter.clear();
        EMConversation conversation = toChatUsername == null ? null
                : EMClient.getInstance().chatManager().getConversation(toChatUsername);
        if (conversation != null) {
            adapter.addAll(conversation.getAllMessages());
            conversation.markAllMessagesAsRead();
        }
        adapter.notifyDataSetChanged();
    }

    /** Back closes the chat screen. */
    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private View messageRow(EMMessage message, View convertView) {
        LinearLayout row;
        TextView bubble;
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
            bubble = (TextView) row.getChildAt(0);
        } else {
            row = new LinearLayout(getActivity());
            row.setPadding(dp(10), dp(6), dp(10), dp(6));
            bubble = new TextView(getActivity());
            bubble.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            bubble.setPadding(dp(10), dp(8), dp(10), dp(8));
            row.addView(bubble, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        boolean mine = message.getFrom() != null && message.getFrom().equals(EMClient.getInstance().getCurrentUser());
        row.setGravity(mine ? Gravity.END : Gravity.START);
        bubble.setBackgroundColor(mine ? Color.rgb(0x9e, 0xea, 0x6a) : Color.WHITE);
        bubble.setTextColor(Color.BLACK);
        bubble.setText(message.getText());
        return row;
    }

    private String nickname(String username) {
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        EaseUser user = provider == null || username == null ? null : provider.getUser(username);
        return user != null ? user.getNickname() : username;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
