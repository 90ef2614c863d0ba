// Stand-in for Hyphenate (EaseMob) chat SDK: com.hyphenate.chat.EMCmdMessageBody (command message).
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {
    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }
}
