// Stand-in for Hyphenate (EaseMob) chat SDK: com.hyphenate.chat.EMMessageBody (base of message bodies).
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
