package com.dalbero.app.base;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.dalbero.app.core.KLApplication;
import com.dalbero.app.ui.live.bean.LiveCommentListBean;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the live screens (anchor and viewer): the chat room of the show. A comment is a text
 * message to the room whose attribute "h" holds the sender (uid, name, headurl) and the comment
 * type (2 for a user's comment). The messages reach the screen through the handler: 1010 for the
 * user's own comment, with the message in the data under "message". 1008 (heart), 1009 (another's
 * comment) and 1011 (viewers joined, by viewerIncrement) are what the room sends.
 */
public abstract class KLiveBaseActivity extends KLSBaseActivity implements View.OnKeyListener {

    public static final int MSG_HEART = 1008;
    public static final int MSG_COMMENT = 1009;
    public static final int MSG_OWN_COMMENT = 1010;
    public static final int MSG_VIEWERS = 1011;

    /** The comments of the show so far, in order. */
    protected List<EMMessage> commentList = new ArrayList<>();
    /** Viewers joined since the last MSG_VIEWERS. */
    protected int viewerIncrement;
    protected int viewCountIncrement;
    protected String chatRoomId;

    protected void registerCallbacks(ExNetIble n, ExReceiverIble r) {
        setIbles(n, r);
    }

    @Override
    protected void initListeners() {
        initStreamer();
    }

    /** The anchor's streamer set-up. */
    protected void initStreamer() {
    }

    @Override
    protected void onCustomMessage(int what, Message msg) {
        handleLiveMessage(what, msg);
    }

    protected void handleLiveMessage(int what, Message msg) {
    }

    /** Sends the comment being written; the screen reads its input and calls sendLiveComment. */
    protected void sendComment() {
    }

    /** The Enter key of the comment input sends the comment. */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            sendComment();
            return true;
        }
        return false;
    }

    /** Enters the show's chat room. */
    protected void joinChatRoom(String roomId) {
        chatRoomId = roomId;
        EMClient.getInstance().chatroomManager().joinChatRoom(roomId, new EMValueCallBack<EMChatRoom>() {
            @Override
            public void onSuccess(EMChatRoom value) {
            }

            @Override
            public void onError(int error, String errorMsg) {
            }
        });
        EMClient.getInstance().chatManager().getConversation(roomId, EMConversation.EMConversationType.ChatRoom, true);
    }

    /** Sends content to the room as the user (without name or uid when anonymous). */
    protected void sendLiveComment(String content, boolean anonymous) {
        KLApplication.AdminUser user = KLApplication.getAdminUser();
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new EMTextMessageBody(content));
        message.setReceipt(chatRoomId);
        message.setChatType(EMMessage.ChatType.ChatRoom);
        try {
            JSONObject sender = new JSONObject();
            sender.put("uid", anonymous ? "" : user.uid);
            sender.put("name", anonymous ? "匿名用户" : user.userName);
            sender.put("headurl", anonymous ? "" : user.userPicIp + user.userInfo.head_img_url);
            sender.put("type", 2);
            message.setAttribute("h", sender.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        commentList.add(message);
        Message msg = handler.obtainMessage(MSG_OWN_COMMENT);
        Bundle data = new Bundle();
        data.putParcelable("message", message);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /** The comment a room message carries. */
    protected LiveCommentListBean toCommentBean(EMMessage message) {
        LiveCommentListBean bean = new LiveCommentListBean();
        bean.content = ((EMTextMessageBody) message.getBody()).getMessage();
        try {
            JSONObject sender = message.getJSONObjectAttribute("h");
            bean.userId = sender.optString("uid");
            bean.nickname = sender.optString("name");
            bean.headUrl = sender.optString("headurl");
            bean.type = sender.optInt("type");
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
        bean.dealNull();
        return bean;
    }

    protected LiveCommentListBean convertToComment(EMMessage message) {
        return toCommentBean(message);
    }
}
