// Stand-in for Hyphenate (EaseMob) chat SDK: com.hyphenate.chat.EMMessage. Messages only travel
// inside this process (EMChatManager keeps them; Bundles carry them unparcelled), so nothing is
// written when parcelled.
package com.hyphenate.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A message keeps its body, routing fields and attributes; both factory methods ignore their Type
 * argument and no type is kept, unlike Hyphenate, whose messages report the type they were created
 * with.
 */
public class EMMessage implements Parcelable {

    public enum Type {
        TXT, CMD
    }

    public enum ChatType {
        Chat, ChatRoom
    }

    private final boolean received;
    private EMMessageBody body;
    private ChatType chatType = ChatType.Chat;
    private String from;
    private String to;
    private String msgId;
    private boolean unread;
    private long msgTime;
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    private EMMessage(boolean received) {
        this.received = received;
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(false);
        message.from = EMClient.getInstance().getCurrentUser();
        return message;
    }

    public static EMMessage createReceiveMessage(Type type) {
        return new EMMessage(true);
    }

    /** The conversation a message belongs to: the peer of a one-to-one chat, else the room. */
    String conversationId() {
        return (received && chatType == ChatType.Chat) ? from : to;
    }

    ChatType getChatType() {
        return chatType;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public void setAttribute(String key, int value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public int getIntAttribute(String key, int defaultValue) {
        Object value = attributes.get(key);
        return (value instanceof Integer) ? (Integer) value : defaultValue;
    }

    public JSONObject getJSONObjectAttribute(String key) throws HyphenateException {
        Object value = attributes.get(key);
        if (!(value instanceof String)) {
            throw new HyphenateException("attribute " + key + " not found");
        }
        try {
            return new JSONObject((String) value);
        } catch (JSONException e) {
            throw new HyphenateException("attribute " + key + " is not a JSON object");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
