// Stand-in for Hyphenate (EaseMob) chat SDK: com.hyphenate.chat.EMChatRoomManager. The chat server can't be
// reached here: joining a room answers success at once with that room.
package com.hyphenate.chat;

import com.hyphenate.EMValueCallBack;

public class EMChatRoomManager {
    public void joinChatRoom(String roomId, EMValueCallBack<EMChatRoom> callback) {
        callback.onSuccess(new EMChatRoom());
    }
}
