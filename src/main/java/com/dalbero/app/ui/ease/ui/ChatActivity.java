/*
 * Shows a one-to-one text chat with the friend named in the intent. The chat SDK holds the message
 * history. showMessages rebuilds the list from the SDK conversation, both when the screen loads
 * and after each send, so the list only ever reflects what the SDK holds.
 */
package com.dalbero.app.ui.ease.ui;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.widget.KLTittleBar;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Private chat with one user. Opened with the extras imId (the friend's IM id) and nicknameF (the
 * friend's nickname, shown as the title). The text messages of the conversation are listed; a sent
 * text goes through the chat SDK into the conversation.
 */
public class ChatActivity extends KLBaseSwipeBackActivity implements View.OnClickListener {

    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;
    @ViewInject(R.id.chat_lv_messages)
    private ListView messageList;
    @ViewInject(R.id.chat_et_content)
    private EditText contentEdit;
    @ViewInject(R.id.chat_tv_send)
    private TextView sendView;

    private String imId;
    private String friendNickname;
    /**
     * The same list instance backs the adapter, so clearing and refilling it followed by
     * notifyDataSetChanged refreshes the rows.
     */
    private final List<String> texts = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initParams() {
        imId = getIntent().getStringExtra("imId");
        friendNickname = getIntent().getStringExtra("nicknameF");
    }

    @Override
    protected void initViews() {
        titleBar.setTitle(friendNickname, true);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, texts);
        messageList.setAdapter(adapter);
        sendView.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // showMessages touches the adapter, so it relies on initViews having created it before
        // loadData runs.
        showMessages();
    }

    @Override
    public void onClick(View v) {
        String text = contentEdit.getText().toString().trim();
        // Blank or whitespace-only input sends nothing and leaves the field as it is.
        if (Ex.String().isEmpty(text)) {
            return;
        }
        // Builds a plain text message to imId as a single chat (not a group) and hands it to the
        // SDK. The call does not wait here for delivery.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new EMTextMessageBody(text));
        message.setReceipt(imId);
        message.setChatType(EMMessage.ChatType.Chat);
        EMClient.getInstance().chatManager().sendMessage(message);
        // The field is cleared right after handing off the message, before any delivery result is
        // known.
        contentEdit.setText("");
        showMessages();
    }

    private void showMessages() {
        texts.clear();
        EMConversation conversation = EMClient.getInstance().chatManager()
                .getConversation(imId, EMConversation.EMConversationType.Chat, true);
        for (EMMessage message : conversation.getAllMessages()) {
            // Messages with other bodies, such as images or voice, are skipped, so only texts
            // appear.
            if (message.getBody() instanceof EMTextMessageBody) {
                texts.add(((EMTextMessageBody) message.getBody()).getMessage());
            }
        }
        adapter.notifyDataSetChanged();
    }
}
