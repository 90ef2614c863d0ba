/*
 * Shows the messages of one chat-room conversation as coloured comment rows. The constructor
 * fetches the conversation from EMClient and copies its messages into an array. getCount, getItem
 * and getView read only that array, and reloadMessages rebuilds it on the UI thread. Each row's
 * text, background and colours come from type, name and uid values read out of the message's JSON
 * object attribute "h". The sender's name inside the text is made clickable and reports the uid to
 * the nick callback.
 */
package com.dalbero.app.ui.live.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.util.CommonUtil;
import com.dalbero.app.callback.LiveCommentNickCallback;
import com.dalbero.app.widget.crouton.NolineClickspan;
import com.torsano.lib.core.utils.Ex;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class JSLiveCommentAdapter extends BaseAdapter {

    private Context context;
    /**
     * Snapshot of the conversation's messages; new messages appear only after reloadMessages
     * rebuilds it.
     */
    EMMessage[] messages;
    String conversationId;
    EMConversation conversation;
    LiveCommentNickCallback nickCallback;
    ListView listView;

    public JSLiveCommentAdapter(Context context, String conversationId, LiveCommentNickCallback nickCallback, ListView listview) {
        this.context = context;
        this.conversationId = conversationId;
        // The true argument asks the chat manager to create the chat-room conversation when none
        // exists yet.
        conversation = EMClient.getInstance().chatManager().getConversation(this.conversationId, EMConversation.EMConversationType.ChatRoom, true);
        messages = conversation.getAllMessages().toArray(new EMMessage[]{});
        this.nickCallback = nickCallback;
        listView = listview;
    }

    @Override
    public int getCount() {
        return messages.length;
    }

    @Override
    public Object getItem(int position) {
        return messages[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final EMMessage message = messages[position];
        ViewHolder holder;

        // A row is inflated, and its TextView cached in the tag, only when no recycled view is
        // offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_comment_list, null);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.item_live_comm_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String content = "";
        // Types 1 to 4 and unknown types build "name, spaces, text", with two spaces for types 1
        // to 3 and four otherwise. For example, name Amy and text hi give "Amy  hi" for type 2.
        // Types 1 and 3 swap in their own background drawable.
        int colorBg = R.drawable.shape_bg_live_1f191b;

        // text and background depend on the message type
        if (getAttributeInt(message, "type") == 1) {
            content = getAttributeString(message, "name") + "  " + getMessageText(message);
            colorBg = R.drawable.shape_bg_live_666666;
        }
        else if (getAttributeInt(message, "type") == 2) {
            content = getAttributeString(message, "name") + "  " + getMessageText(message);
        }
        else if (getAttributeInt(message, "type") == 3) {
            content = getAttributeString(message, "name") + "  " + getMessageText(message);
            colorBg = R.drawable.shape_bg_live_cd8c37;
        }
        else if (getAttributeInt(message, "type") == 4) {
            content = getAttributeString(message, "name") + "    " + getMessageText(message);
        }
        // type 5 is shown as HTML
        else if (getAttributeInt(message, "type") == 5) {
            // Type 5 is rendered from HTML with name and text run together, gets the default
            // background, and returns before any click or colour span is added.
            String str = "<font color=#41eae4><b>" + getAttributeString(message, "name") + getMessageText(message);
            holder.textView.setText(Html.fromHtml(str));
            convertView.setBackgroundResource(R.drawable.shape_bg_live_1f191b);
            return convertView;
        }
        // 其他消息
        else {
            content = getAttributeString(message, "name") + "    " + getMessageText(message);
        }

        convertView.setBackgroundResource(colorBg);

        if (Ex.String().isEmpty(content)) return convertView;

        // A colour resource from CommonUtil, fetched on every bind and used below for the name
        // span of types 2, 4 and unknown types.
        int color = CommonUtil.randomColorRes();

        final SpannableStringBuilder style = new SpannableStringBuilder(content);
        // the name is matched as literal text; fall back to an escaped one
        Pattern pattern;
        try {
            // Quoting makes dots or brackets in a name match literally rather than as regex
            // syntax.
            pattern = Pattern.compile(Pattern.quote(getAttributeString(message, "name")));
        } catch (Exception e) {
            pattern = Pattern.compile(CommonUtil.escapeRegex(getAttributeString(message, "name")));
        }
        Matcher matcher = pattern.matcher(content);
        // The end > start check stops the loop on a zero-length match, so an empty name, matching
        // at 0..0, adds no span.
        while (matcher.find() && matcher.end() > matcher.start()) {
            style.setSpan(new NolineClickspan() {
                @Override
                public void onClick(View widget) {
                    // The click reports the sender's uid attribute, not the displayed name.
                    String name = getAttributeString(message, "uid");
                    nickCallback.onNickSelected(name);
                }
            }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Type 1 colours the whole line with kl_d1d1d1. Types 2, 4 and others colour only the
        // first name-length characters, e.g. 0..3 for Amy, and type 3 leaves them uncoloured.
        if (getAttributeInt(message, "type") == 1) {
            style.setSpan(new ForegroundColorSpan(Ex.Android(context).resources().getColor(
                    R.color.kl_d1d1d1)), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (getAttributeInt(message, "type") == 2) {
            style.setSpan(new ForegroundColorSpan(Ex.Android(context).resources().getColor(
                    color)), 0, getAttributeString(message, "name").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (getAttributeInt(message, "type") == 3) {
            // the name keeps the default color
        } else if (getAttributeInt(message, "type") == 4) {
            style.setSpan(new ForegroundColorSpan(Ex.Android(context).resources().getColor(
                    color)), 0, getAttributeString(message, "name").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else {
            style.setSpan(new ForegroundColorSpan(Ex.Android(context).resources().getColor(
                    color)), 0, getAttributeString(message, "name").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.textView.setText(style);
        holder.textView.setMovementMethod(LinkMovementMethod.getInstance());

        return convertView;
    }

    /**
     * Called on the UI thread, runOnUiThread runs the reload at once, so the scroll target uses
     * the refreshed count; 12 messages scroll to index 11.
     */
    public void scrollToLatest() {
        reloadMessages();
        listView.smoothScrollToPosition(getCount() - 1);
    }

    /**
     * The context must be an Activity, since the refresh is run through it; the array swap and the
     * notify happen together on the UI thread.
     */
    public void reloadMessages() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messages = conversation.getAllMessages().toArray(new EMMessage[]{});
                notifyDataSetChanged();
            }
        });
    }

    /**
     * hold text
     */
    class ViewHolder {
        public TextView textView;
    }

    /**
     * 获得文字
     */
    private String getMessageText(EMMessage message) {
        // Assumes a text body; the cast fails for any other body type.
        return ((EMTextMessageBody) message.getBody()).getMessage();
    }

    /**
     * 获得传过来的属性
     */
    final String getAttributeString(EMMessage message, String key) {
        // Returns an empty string when the key or the "h" attribute is missing; a
        // HyphenateException is swallowed and a JSONException is only printed.
        String result = "";
        try {
            result = message.getJSONObjectAttribute("h").getString(key);
        } catch (HyphenateException e) {

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private int getAttributeInt(EMMessage message, String key) {
        // Same lookup as getAttributeString, but it yields 0 on failure. That matches none of
        // types 1 to 5, so such messages take the catch-all branch.
        int result = 0;
        try {
            result = message.getJSONObjectAttribute("h").getInt(key);
        } catch (HyphenateException e) {

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

}
