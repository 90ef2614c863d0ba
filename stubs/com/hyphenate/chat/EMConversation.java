// Stand-in for Hyphenate (EaseMob) chat SDK: com.hyphenate.chat.EMConversation (the messages kept
// locally for one peer or room).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {
        Chat, ChatRoom
    }

    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    synchronized void add(EMMessage message) {
        messages.add(message);
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }
}
