// Stand-in for the Hyphenate chat SDK (a chat server that can't be had here): the conversations of the signed-in user, kept in
// memory for every user of this process; a message sent is stored on both sides and handed to the receiver's message listeners
// (on the main thread) when the receiver is signed in, otherwise at the receiver's next login.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    /** user -> (other user -> conversation) */
    private static final Map<String, Map<String, EMConversation>> CONVERSATIONS = new HashMap<>();
    /** user -> messages that arrived while the user was not signed in */
    private static final Map<String, List<EMMessage>> PENDING = new HashMap<>();

    private final EMClient client;
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Loads the signed-in user's conversations; the stand-in keeps them in memory, so they are always loaded. */
    public void loadAllConversations() {
    }

    /** The signed-in user's conversations by the other user's name, latest first. */
    public Map<String, EMConversation> getAllConversations() {
        List<EMConversation> list;
        synchronized (CONVERSATIONS) {
            list = new ArrayList<>(conversationsOf(client.getCurrentUser()).values());
        }
        Collections.sort(list, (a, b) -> Long.compare(time(b), time(a)));
        Map<String, EMConversation> result = new LinkedHashMap<>();
        for (EMConversation conversation : list) {
            result.put(conversation.conversationId(), conversation);
        }
        return result;
    }

    /** The signed-in user's conversation with another user, or null when they have none. */
    public EMConversation getConversation(String username) {
        synchronized (CONVERSATIONS) {
            return conversationsOf(client.getCurrentUser()).get(username);
        }
    }

    public int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /** Stores the message with both users and delivers it to the receiver. */
    public void sendMessage(EMMessage message) {
        // The message is stored and queued at once and never gets a status. The Hyphenate SDK
        // sends asynchronously and reports success or failure through the message's status
        // callback.
        String from = message.getFrom();
        String to = message.getTo();
        synchronized (CONVERSATIONS) {
            conversation(from, to).append(message, false);
            if (!to.equals(from)) {
                conversation(to, from).append(message, true);
            }
            if (!to.equals(client.getCurrentUser())) {
                List<EMMessage> pending = PENDING.get(to);
                if (pending == null) {
                    pending = new ArrayList<>();
                    PENDING.put(to, pending);
                }
                pending.add(message);
                return;
            }
        }
        dispatch(Collections.singletonList(message));
    }

    /** Hands the messages that arrived while the user was away to the listeners; called after login. */
    void deliverPending(String user) {
        List<EMMessage> pending;
        synchronized (CONVERSATIONS) {
            pending = PENDING.remove(user);
        }
        if (pending != null && !pending.isEmpty()) {
            dispatch(pending);
        }
    }

    private void dispatch(final List<EMMessage> messages) {
        // Listeners run on the main thread here, while the Hyphenate SDK calls onMessageReceived
        // on a worker thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EMMessageListener listener : listeners) {
                    listener.onMessageReceived(new ArrayList<>(messages));
                }
            }
        });
    }

    private static Map<String, EMConversation> conversationsOf(String user) {
        if (user == null) {
            return new HashMap<>();
        }
        Map<String, EMConversation> map = CONVERSATIONS.get(user);
        if (map == null) {
            map = new HashMap<>();
            CONVERSATIONS.put(user, map);
        }
        return map;
    }

    private static EMConversation conversation(String user, String other) {
        Map<String, EMConversation> map = conversationsOf(user);
        EMConversation conversation = map.get(other);
        if (conversation == null) {
            conversation = new EMConversation(other);
            map.put(other, conversation);
        }
        return conversation;
    }

    private static long time(EMConversation conversation) {
        EMMessage last = conversation.getLastMessage();
        return last == null ? 0 : last.getMsgTime();
    }
}
