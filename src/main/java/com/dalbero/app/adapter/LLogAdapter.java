/*
 * Binds NetQuestion entries to list rows whose single layout holds both a large-image block and a
 * normal block; type picks which block and which details each row shows. getView reuses views
 * through an LLogViewHolder tag, runs dealNull on the entry, toggles the blocks and dividers,
 * binds text and images, and sets a row click listener. updateItem, mergeList and incrementReadNum
 * change entries of the shared list in place, matching them by id. Of these, only incrementReadNum
 * notifies, and clear does as well.
 */
package com.dalbero.app.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.net.entry.NetQuestion;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.utils.Ex;

import org.kymjs.kjframe.b_2;

import java.util.List;

public class LLogAdapter extends BaseAdapter {

    public static final int TYPE_NORMAL = 0;
    /**
     * 四条一组，每组第一条以大图显示
     */
    public static final int TYPE_GROUPS_OF_FOUR = 2;

    /**
     * 显示发布时间，不显示阅读量和用户名
     */
    public static final int TYPE_PUBLISH_TIME = 3;
    private LayoutInflater inflater;

    public static final String TAG = LLogAdapter.class.getSimpleName();
    Context context;
    private String baseUrl;
    private List list;
    /**
     * One of TYPE_NORMAL, TYPE_GROUPS_OF_FOUR or TYPE_PUBLISH_TIME, set only by the constructor.
     */
    private int type;

    public LLogAdapter(Context context, List list, String baseUrl, int type) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.baseUrl = baseUrl;
        this.type = type;
    }

    @Override
    public int getCount() {
        return list.size();
    }


    @Override
    public Object getItem(int arg0) {

        return list.get(arg0);
    }


    @Override
    public long getItemId(int arg0) {

        return arg0;
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        LLogViewHolder holder = null;
        // Both blocks are looked up for every new view because a recycled view can later be shown
        // in either mode; the bind below sets each block's visibility every time.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_fls_log_listview,
                    null);
            holder = new LLogViewHolder();
            //大图条目
            holder.niceContent = Ex.Android(context).getViewHolder(convertView, R.id.ifll_ll_nice_content);
            holder.niceImg = Ex.Android(context).getViewHolder(convertView, R.id.ifll_iv_nice_img);
            holder.niceTitle = Ex.Android(context).getViewHolder(convertView, R.id.ifll_tv_nice_title);
            holder.niceLook = Ex.Android(context).getViewHolder(convertView, R.id.ifll_tv_nice_look);
            holder.niceUser = Ex.Android(context).getViewHolder(convertView, R.id.ifll_tv_nice_user);
            holder.niceLine = Ex.Android(context).getViewHolder(convertView, R.id.ifll_v_nice_line);

            //普通条目
            holder.commentContent = Ex.Android(context).getViewHolder(convertView, R.id.ifll_ll_commen_content);
            holder.itemImg = Ex.Android(context).getViewHolder(convertView, R.id.ifll_iv_item);
            holder.title = Ex.Android(context).getViewHolder(convertView, R.id.ifll_tv_title);
            holder.look = Ex.Android(context).getViewHolder(convertView, R.id.ifll_tv_look);
            holder.userName = Ex.Android(context).getViewHolder(convertView, R.id.ifll_tv_user_name);
            holder.time = Ex.Android(context).getViewHolder(convertView, R.id.ifll_tv_time);
            holder.lineDash = Ex.Android(context).getViewHolder(convertView, R.id.ifll_v_line_dash);

            convertView.setTag(holder);

        } else {
            holder = (LLogViewHolder) convertView.getTag();
        }

        final NetQuestion content = (NetQuestion) list.get(position);
        // dealNull runs before any field of the entry is read for this row.
        content.dealNull();


        // In TYPE_GROUPS_OF_FOUR the first item of every group of four uses the large block. For example,
        // positions 0, 4 and 8 are large, and positions 3, 7 and 11 hide the dashed line.
        if (type == TYPE_GROUPS_OF_FOUR && position % 4 == 0) {//四条一组，每组第一条大图显示
            holder.niceContent.setVisibility(View.VISIBLE);
            holder.commentContent.setVisibility(View.GONE);
            holder.lineDash.setVisibility(View.GONE);

            //默认显示
            holder.niceImg.setImageResource(R.color.kl_image_bg);

            //最上不显示 分隔线
            if (position == 0) {
                // Only the very first row of the list drops the top divider; later large rows keep
                // it.
                holder.niceLine.setVisibility(View.GONE);
            } else {
                holder.niceLine.setVisibility(View.VISIBLE);
            }
            //图片
            if (!TimeFormatter.getInstance().isEmpty(content.pic) && content.pic.size() > 0) {
                // The large image uses the plain baseUrl path with no thumbnail request, and that
                // URL is also stored as the image view's tag.
                String imageUrl = baseUrl + content.pic.get(0);
                holder.niceImg.setTag(imageUrl);
                holder.niceImg.setImageResource(R.color.kl_image_bg);

                //圖片高
                ViewGroup.LayoutParams params = holder.niceImg.getLayoutParams();
                // The height keeps a 640:360 ratio to the screen width less 20dp, and multiplying
                // before dividing avoids truncating early. For example, a width of 1080 px with
                // 20dp equal to 60 px gives (1080 - 60) * 360 / 640 = 573 after integer division.
                params.height = (Ex.Device(context).getResolutionWidth() - Ex.T().getDip2Px(context, 20.0F)) * 360 / 640; //按 640:360 比例
                holder.niceImg.setLayoutParams(params);

                b_2.b().b(holder.niceImg, imageUrl, ImageUrlHelper.from(context).getPlaceholder(), ImageUrlHelper.from(context).getPlaceholder());
            }
            holder.niceTitle.setText(content.title);
            holder.niceLook.setText(content.readNum + "");
            // Reading userInfo.nickname throws NullPointerException if userInfo is null.
            holder.niceUser.setText(content.userInfo.nickname);
        } else {
            holder.niceContent.setVisibility(View.GONE);
            holder.commentContent.setVisibility(View.VISIBLE);
            holder.lineDash.setVisibility(View.VISIBLE);

            holder.itemImg.setImageResource(R.color.kl_image_bg);


            //最後一条 不显示 分隔线
            if (type == TYPE_GROUPS_OF_FOUR && position % 4 == 3) {
                holder.lineDash.setVisibility(View.GONE);
            }

            if (!TimeFormatter.getInstance().isEmpty(content.pic) && content.pic.size() > 0) {
                // Normal rows request an 800 by 400 thumbnail of the same baseUrl path; when pic
                // is empty, the colour resource set above stays as the image.
                String imageUrl = ImageUrlHelper.getInstance().getThumbnailUrl((baseUrl + content.pic.get(0)), 800, 400);
                holder.itemImg.setImageResource(R.color.kl_image_bg);
                b_2.b().b(holder.itemImg, imageUrl, ImageUrlHelper.from(context).getPlaceholder(), ImageUrlHelper.from(context).getPlaceholder());
            }
            holder.title.setText(content.title);
            holder.look.setText(content.readNum + "");

            // The two type checks are exclusive. With any other type value, look, userName and
            // time keep whatever visibility the recycled view had.
            if (type == TYPE_GROUPS_OF_FOUR || type == TYPE_NORMAL) {
                holder.look.setVisibility(View.VISIBLE);
                holder.userName.setVisibility(View.VISIBLE);
                holder.time.setVisibility(View.GONE);
                holder.userName.setText(content.userInfo.nickname);
            }
            if (type == TYPE_PUBLISH_TIME) {
                holder.look.setVisibility(View.GONE);
                holder.userName.setVisibility(View.GONE);
                holder.time.setVisibility(View.VISIBLE);
                // Treats publishTime as seconds and passes milliseconds; 1000L makes the product
                // long, so a value such as 1,500,000,000 does not overflow as an int times 1000
                // would.
                holder.time.setText(TimeFormatter.getInstance().formatTime(content.publishTime * 1000L));
            }
        }
        // A new listener on each bind ties the row to the entry now shown.
        convertView.setOnClickListener(new LogQuestionClickListener(this, content));
        return convertView;
    }


    private static class LLogViewHolder {
        LinearLayout niceContent;
        ImageView niceImg;
        TextView niceTitle, niceLook, niceUser;
        View niceLine;

        LinearLayout commentContent;
        ImageView itemImg;
        TextView title, look, userName, time;
        View lineDash;
    }

    /**
     * Copies target into the first entry with an equal id through set, without notifying, so the
     * caller must refresh. A target with a null id matches nothing, and a non-NetQuestion argument
     * throws ClassCastException.
     */
    public void updateItem(Object object) {
        NetQuestion target = (NetQuestion) object;
        for (int i = 0; i < this.list.size(); i++) {
            NetQuestion content = (NetQuestion) this.list.get(i);
            if (target.id != null && target.id.equals(content.id)) {
                content.set(target);
                break;
            }
        }
    }

    /**
     * Empties the shared list in place; a null list is skipped without notifying.
     */
    public void clear() {
        if (list != null) {
            list.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Each non-null update is matched by id against only the first orgSize entries, the list as it
     * was on entry; a match is copied in with set, and anything else is appended. For example, [A,
     * B] merged with [B2, C, C2], where B2 has B's id and C2 has C's, updates B and appends both C
     * and C2. An update with a null id throws NullPointerException, and nothing is notified.
     */
    public void mergeList(List upDate) {
        boolean equs = false;
        if (null == upDate || upDate.size() == 0) {
            return;
        }
        int upSize = upDate.size();
        int orgSize = list.size();
        NetQuestion upData, orgData;
        for (int i = 0; i < upSize; i++) {
            upData = (NetQuestion) upDate.get(i);
            if (upData == null) {
                continue;
            }

            for (int k = 0; k < orgSize; k++) {
                orgData = (NetQuestion) list.get(k);
                if (upData.id.equals(orgData.id)) {
                    orgData.set(upData);
                    equs = true;
                    break;
                }
            }
            if (!equs) {
                list.add(upDate.get(i));
            }
            // Resetting the flag keeps one update's match from suppressing the next update's
            // append.
            equs=false;
        }
    }

    //阅读量+1
    public void incrementReadNum(String id){
        // A null or empty list returns without notifying; id must be non-null because equals is
        // called on it.
        if (null == list || list.size() == 0) {
            return;
        }
        int count = list.size();
        for(int i=0;i<count;i++){
            NetQuestion item = (NetQuestion) list.get(i);
            if(item!=null&&id.equals(item.id)){
                item.readNum++;
                break;
            }
        }

        // Notifies even when no entry matched the id.
        notifyDataSetChanged();
    }
}
