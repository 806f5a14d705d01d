// Stand-in for the Hyphenate EaseUI kit (chat UI over a chat server that can't be had here): the signed-in user's conversations,
// built in code: one row per conversation with the other user's nickname, the last message and the unread count.
package com.hyphenate.easeui.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;

public class EaseConversationListFragment extends Fragment {
    protected ListView conversationListView;
    private ArrayAdapter<EMConversation> adapter;
    private EaseConversationListItemClickListener listItemClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        conversationListView = new ListView(getActivity());
        adapter = new ArrayAdapter<EMConversation>(getActivity(), 0, new ArrayList<EMConversation>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return conversationRow(getItem(position), convertView);
            }
        };
        conversationListView.setAdapter(adapter);
        conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listItemClickListener != null) {
                    listItemClickListener.onListItemClicked(adapter.getItem(position));
                }
            }
        });
        return conversationListView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void setConversationListItemClickListener(EaseConversationListItemClickListener listener) {
        listItemClickListener = listener;
    }

    /** Reads the conversations again. */
    public void refresh() {
        if (adapter == null) {
            return;
        }
        adapter.clear();
        // Rows follow the iteration order of the conversation map and are not sorted. EaseUI's own
        // list, by contrast, puts the conversation with the latest message first.
        adapter.addAll(EMClient.getInstance().chatManager().getAllConversations().values());
        adapter.notifyDataSetChanged();
    }

    private View conversationRow(EMConversation conversation, View convertView) {
        LinearLayout row;
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(getActivity());
            row.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            TextView name = new TextView(getActivity());
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            name.setTextColor(Color.BLACK);
            row.addView(name);
            TextView last = new TextView(getActivity());
            last.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            last.setTextColor(Color.GRAY);
            last.setSingleLine(true);
            row.addView(last);
        }
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        EaseUser user = provider == null ? null : provider.getUser(conversation.conversationId());
        String title = user != null ? user.getNickname() : conversation.conversationId();
        int unread = conversation.getUnreadMsgCount();
        ((TextView) row.getChildAt(0)).setText(unread > 0 ? title + " (" + unread + ")" : title);
        EMMessage last = conversation.getLastMessage();
        ((TextView) row.getChildAt(1)).setText(last == null ? "" : last.getText());
        return row;
    }

    public interface EaseConversationListItemClickListener {
        void onListItemClicked(EMConversation conversation);
    }
}
