// Stand-in for Hyphenate (EaseMob) chat SDK: com.hyphenate.chat.EMChatRoom (a room the user has joined). The app
// reads nothing from it.
package com.hyphenate.chat;

public class EMChatRoom {
}
