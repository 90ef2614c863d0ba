// Stand-in for Hyphenate (EaseMob) chat SDK: com.hyphenate.chat.EMChatRoom (a room the user has joined).
package com.hyphenate.chat;

public class EMChatRoom {
    private final String id;

    EMChatRoom(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
