// Stand-in for Hyphenate (EaseMob) chat SDK: com.hyphenate.chat.EMTextMessageBody (text message).
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {
    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
