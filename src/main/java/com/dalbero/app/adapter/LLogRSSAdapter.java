/*
 * Binds a caller-owned list of NetLogRSS authors to rows showing avatar, nickname, level, master
 * badge, an attention button and a nested XListView of that author's lectures (rendered by
 * LLogAdapter). Attention state lives only in attentionMap keyed by uid: addAttention and
 * removeAttention edit it, and getView reads it on each bind to pick the button background and
 * flag tag. addRssList merges new pages into rssList by uid, while updateQuestion and
 * increaseReadNum patch lectures in place by id. rssList is the same List object the caller passed
 * in, so clear empties the caller's list too.
 */
package com.dalbero.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.net.entry.NetLogRSS;
import com.dalbero.app.net.entry.NetQuestion;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.makeramen.roundedimageview.RoundedImageView;

import org.kymjs.kjframe.b_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LLogRSSAdapter extends BaseAdapter {
    public final static String   TAG                   = LLogRSSAdapter.class.getSimpleName();
    /**
     * Raw list whose elements are cast to NetLogRSS on every read; a non-NetLogRSS element fails
     * with ClassCastException in getView or the merge and update methods.
     */
    private List                 rssList;
    private LayoutInflater       inflater;
    Context                      context;
    private String               headImgBaseUrl;

    private View.OnClickListener attentionClickListener;
    /**
     * Holds true for each uid marked as attended; an absent key means not attended, since
     * removeAttention deletes the entry instead of storing false.
     */
    private Map<String, Boolean> attentionMap;

    public LLogRSSAdapter(Context context, List rssList,
            String headImgBaseUrl) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.rssList = rssList;
        this.headImgBaseUrl = headImgBaseUrl;
        attentionMap = new HashMap<String, Boolean>();
    }

    @Override
    public int getCount() {
        return rssList.size();
    }

    @Override
    public Object getItem(int position) {
        return rssList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are looked up once per inflated row and cached in the holder stored as the row's
        // tag, so recycled rows skip the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_fls_log_rss_listview, null);
            holder = new ViewHolder();
            holder.nickTv = Ex.Android(context).getViewHolder(
                    convertView, R.id.ifrl_tv_nick);
            holder.rankIv = Ex.Android(context).getViewHolder(
                    convertView, R.id.ifrl_iv_rank);
            holder.levTv = Ex.Android(context).getViewHolder(
                    convertView, R.id.ifrl_tv_lev);
            holder.attentionAddTv = (TextView) Ex.Android(context)
                    .getViewHolder(convertView, R.id.ifrl_tv_attention_add);
            holder.vipIv = Ex.Android(context).getViewHolder(
                    convertView, R.id.ifrl_tv_vip);
            holder.moreInfoLayout = (RelativeLayout) Ex.Android(context)
                    .getViewHolder(convertView, R.id.ifrl_rl_more_info);
            holder.iconIv = (RoundedImageView) Ex.Android(context)
                    .getViewHolder(convertView, R.id.ifrl_ri_icon);
            holder.lecturesListView = (XListView) Ex.Android(context)
                    .getViewHolder(convertView, R.id.pub_xlv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NetLogRSS item = (NetLogRSS) rssList.get(position);
        item.dealNull();
        // init img
        holder.iconIv.setImageResource(R.drawable.avatar_shequ_left_unlogin);
        // Fresh listeners are built on each bind so they carry the current item; reusing the old
        // ones would act on whatever author the recycled row last showed.
        holder.iconIv.setOnClickListener(new LogRssProfileClickListener(this,item));
        holder.moreInfoLayout.setOnClickListener(new LogRssAuthorClickListener(this,item));
        if (item.userInfo != null
                && !Ex.String().isEmpty(item.userInfo.head_img_url)) {
            // The full address is headImgBaseUrl followed by the relative head_img_url, then
            // passed through ImageUrlHelper.getUrl before use.
            String url = ImageUrlHelper.getInstance().getUrl(
                    headImgBaseUrl + item.userInfo.head_img_url);
            b_2.b().b(
                    holder.iconIv,
                    url,
                    ImageUrlHelper.getInstance(context).getDefaultImageRes(),
                    ImageUrlHelper.getInstance(context).getDefaultImageRes());
        }

        // A missing userInfo falls back to level 0.
        KLApplication.setLevelBackground(holder.levTv,
                item.userInfo!=null ? item.userInfo.level : 0);

        holder.nickTv.setText(item.userInfo.nickname);
        //标识大师
        if (item.userInfo.is_master != 0) {
            holder.rankIv.setVisibility(View.VISIBLE);
        } else {
            holder.rankIv.setVisibility(View.GONE);
        }
        // init lectures
        holder.lecturesListView.setAdapter(null);
        holder.lecturesListView.setVisibility(View.GONE);
        if (!TimeFormatter.getInstance().isEmpty(item.lectures)) {
            // 显示
            holder.lecturesListView.setVisibility(View.VISIBLE);
            LLogAdapter llAdapter = new LLogAdapter(context, item.lectures,
                    headImgBaseUrl, 3);
            holder.lecturesListView.setAdapter(llAdapter);
            // Runs after setAdapter so it works from the new adapter's rows rather than the
            // detached one.
            Ex.Android(context).setListViewHeightBasedOnChildren(holder.lecturesListView);
        }
        // The plain tag carries the item and the keyed tag carries "1" or "0", so the shared
        // attention listener can tell which author was tapped and the state the button showed.
        holder.attentionAddTv.setTag(item);
        // containsKey is checked first because get returns a Boolean that is unboxed here; a
        // missing key would give null and throw NullPointerException.
        if(attentionMap.containsKey(item.uid) && attentionMap.get(item.uid)){
            holder.attentionAddTv.setTag(R.id.content_user_attention_flag, "1");
            holder.attentionAddTv.setBackgroundResource(R.drawable.btn_myattent_attented);
        }else{
            holder.attentionAddTv.setTag(R.id.content_user_attention_flag, "0");
            holder.attentionAddTv.setBackgroundResource(R.drawable.btn_classroom_unattention);
        }
        // One listener instance is shared by all rows; rows bound before setAttentionClickListener
        // keep the earlier value until they are bound again.
        holder.attentionAddTv.setOnClickListener(attentionClickListener);
        return convertView;
    }

    private static class ViewHolder {
        TextView       nickTv;
        ImageView      rankIv;
        TextView       levTv;
        TextView       attentionAddTv;
        ImageView      vipIv;
        RelativeLayout moreInfoLayout;
        RoundedImageView       iconIv;
        XListView      lecturesListView;
    }

    public void setAttentionClickListener(View.OnClickListener attentionClickListener) {
        this.attentionClickListener = attentionClickListener;
    }
    
    public void addAttention(String uid){
        this.attentionMap.put(uid, true);
    }
    
    public void removeAttention(String uid){
        this.attentionMap.remove(uid);
    }

    /**
     * For each author, the first lecture whose id equals the question's id is overwritten via
     * lecture.set; break only exits the inner loop, so a matching lecture under several authors is
     * updated for each of them. A question with null id matches nothing.
     */
    public void updateQuestion(Object obj) {
        NetLogRSS rss;
        NetQuestion lecture;
        NetQuestion question = (NetQuestion) obj;
        for (int i = 0; i < rssList.size(); i++) {
            rss = (NetLogRSS) rssList.get(i);
            for (int j = 0; j < rss.lectures.size(); j++) {
                lecture = rss.lectures.get(j);
                if(question.id != null && question.id.equals(lecture.id) ){
                    lecture.set(question);
                    break;
                }
            }
        }
    }

    /**
     * Notifies the list only when there was a list to clear.
     */
    public void clear() {
        if (rssList != null) {
            rssList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Merges a page into rssList by uid: a matching author is updated in place, anything else is
     * appended. E.g. old [A, B] plus [B', C] gives [A, B(updated from B'), C]. Null entries are
     * skipped and an empty or null batch returns at once.
     */
    public void addRssList(List addRssList) {
        if (addRssList == null || addRssList.size() == 0) {
            return;
        }
        int addSize = addRssList.size();
        // The old size is captured before appending, so entries added in this call are not
        // compared with each other; two items with the same uid in one batch are both appended.
        int oldListSize = rssList.size();
        NetLogRSS aitem;
        NetLogRSS oitem;
        for (int i = 0; i < addSize; i++) {
            aitem = (NetLogRSS) addRssList.get(i);
            if (aitem == null) {
                continue;
            }
            boolean isExists = false;// 添加项是否已经存在的旧列表中
            // 循环旧的列表，检测是否存在此项
            for (int j = 0; j < oldListSize; j++) {
                oitem = (NetLogRSS) rssList.get(j);
                if (aitem.uid.equals(oitem.uid)) {
                    isExists = true;
                    // 更新新的项到旧的列表
                    oitem.set(aitem);
                    break;
                }
            }
            if (!isExists) {
                rssList.add(addRssList.get(i));
            }
        }
    }

    /**
     * Adds 1 to readNum of the first lecture with the given id under each author, then refreshes
     * the list once; null authors are skipped.
     */
    public void increaseReadNum(String lecture_id) {
        if (rssList == null || rssList.size() == 0) {
            return;
        }
        int size = rssList.size();
        NetLogRSS item;
        for (int i = 0; i < size; i++) {
            item = (NetLogRSS) rssList.get(i);
            if (item == null)
                continue;

            int lSize = item.lectures.size();
            NetQuestion lecture;
            for (int j = 0; j < lSize; j++) {
                lecture = item.lectures.get(j);
                if (lecture_id.equals(lecture.id)) {
                    // 刷新该问题的已读数
                    lecture.readNum += 1;
                    break;
                }
            }
        }
        this.notifyDataSetChanged();
    }
}
