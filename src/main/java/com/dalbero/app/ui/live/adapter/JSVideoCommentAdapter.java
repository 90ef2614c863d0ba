/*
 * Shows comment beans as rows styled like the live chat comments, reading the type, nickname,
 * content and userId fields of LiveCommentListBean directly. The list comes from the caller and is
 * kept by reference. addBean, addBeans and replaceBeans change it in place and notify, so getView
 * reads the current list. Names in each row are clickable and report the bean's userId to the nick
 * callback.
 */
package com.dalbero.app.ui.live.adapter;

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
import com.dalbero.app.ui.live.bean.LiveCommentListBean;
import com.dalbero.app.widget.crouton.NolineClickspan;
import com.torsano.lib.core.utils.Ex;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JSVideoCommentAdapter extends BaseAdapter {
    private Context context;
    LiveCommentNickCallback nickCallback;
    ListView listView;
    //数据源
    List<LiveCommentListBean> beans = new ArrayList<>();

    public JSVideoCommentAdapter(Context context, List<LiveCommentListBean> beans, LiveCommentNickCallback nickCallback, ListView listview) {
        this.context = context;
        // The caller's list replaces the empty default, so every later add or replace also changes
        // the list the caller holds.
        this.beans = beans;
        this.nickCallback = nickCallback;
        listView = listview;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LiveCommentListBean message = beans.get(position);
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_comment_list, null);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.item_live_comm_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String content = "";
        // Row text is "nickname, spaces, content", with two spaces for types 1 to 3 and four for
        // type 4 and any other value. Types 1 and 3 swap in their own background drawable.
        int colorBg = R.drawable.shape_bg_live_1f191b;

        // text and background depend on the message type
        if (message.type == 1) {
            content = message.nickname + "  " + message.content;
            colorBg = R.drawable.shape_bg_live_666666;
        }
        else if (message.type == 2) {
            content = message.nickname + "  " + message.content;
        }
        else if (message.type == 3) {
            content = message.nickname + "  " + message.content;
            colorBg = R.drawable.shape_bg_live_cd8c37;
        }
        else if (message.type == 4) {
            content = message.nickname + "    " + message.content;
        }
        // type 5 is shown as HTML
        else if (message.type == 5) {
            // Type 5 is rendered from HTML with nickname and content run together, uses the
            // default background, and returns before any span is added.
            String str = "<font color=#41eae4><b>" + message.nickname + message.content;
            holder.textView.setBackgroundResource(colorBg);
            holder.textView.setText(Html.fromHtml(str));
            return convertView;
        }
        // 其他消息
        else {
            content = message.nickname + "    " + message.content;
        }

        // Here the background goes on the TextView, not on the whole row view.
        holder.textView.setBackgroundResource(colorBg);

        if (Ex.String().isEmpty(content)) return convertView;

        int color = CommonUtil.randomColorRes();

        final SpannableStringBuilder style = new SpannableStringBuilder(content);
        // the name is matched literally; fall back to an escaped one
        Pattern pattern;
        try {
            // Quoting makes dots or brackets in a nickname match literally.
            pattern = Pattern.compile(Pattern.quote(message.nickname));
        } catch (Exception e) {
            pattern = Pattern.compile(CommonUtil.escapeRegex(message.nickname));
        }
        Matcher matcher = pattern.matcher(content);
        // Every occurrence of the nickname becomes clickable; a content that repeats the nickname
        // Amy gives two spans.
        while (matcher.find()) {
            style.setSpan(new NolineClickspan() {
                @Override
                public void onClick(View widget) {
                    // The callback receives userId, not the nickname shown.
                    String name = message.userId;
                    nickCallback.onNickSelected(name);
                }
            }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Type 1 colours the whole line kl_d1d1d1, and type 3 colours the nickname kl_ffffff.
        // Types 2, 4 and others colour the nickname with the colour fetched above.
        if (message.type == 1) {
            style.setSpan(new ForegroundColorSpan(Ex.Android(context).resources().getColor(
                    R.color.kl_d1d1d1)), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (message.type == 2) {
            style.setSpan(new ForegroundColorSpan(Ex.Android(context).resources().getColor(
                    color)), 0, message.nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (message.type == 3) {
            style.setSpan(new ForegroundColorSpan(Ex.Android(context).resources().getColor(
                    R.color.kl_ffffff)), 0, message.nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (message.type == 4) {
            style.setSpan(new ForegroundColorSpan(Ex.Android(context).resources().getColor(
                    color)), 0, message.nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else {
            style.setSpan(new ForegroundColorSpan(Ex.Android(context).resources().getColor(
                    color)), 0, message.nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.textView.setText(style);
        holder.textView.setMovementMethod(LinkMovementMethod.getInstance());

        return convertView;
    }

    /**
     * add bean
     */
    public void addBean(LiveCommentListBean bean) {
        // A null bean is ignored; addBeans has no such check, and ArrayList.addAll throws on a
        // null argument.
        if (bean == null) return;
        beans.add(bean);
        notifyDataSetChanged();
    }

    public void addBeans(List<LiveCommentListBean> liveCommentListBeans) {
        beans.addAll(liveCommentListBeans);
        notifyDataSetChanged();
    }

    /**
     * 替换对象
     */
    public void replaceBeans(List<LiveCommentListBean> liveCommentListBeans) {
        // Clears and refills the held list in place, keeping the same list object shared with the
        // caller.
        beans.clear();
        beans.addAll(liveCommentListBeans);
        notifyDataSetChanged();
    }
    /**
     * hold text
     */
    class ViewHolder {
        public TextView textView;
    }
}
