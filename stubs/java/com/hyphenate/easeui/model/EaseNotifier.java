// Stand-in for the Hyphenate EaseUI kit (chat UI over a chat server that can't be had here): the new-message notifier. The kit's
// sound and vibration alert is a device feature not rebuilt here (the app posts its own notification for new messages).
package com.hyphenate.easeui.model;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public class EaseNotifier {
    public void notify(List<EMMessage> messages) {
    }
}
