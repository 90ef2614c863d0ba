package com.dalbero.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.net.entry.NetFoot;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.utils.Ex;
import com.makeramen.roundedimageview.RoundedImageView;

import org.kymjs.kjframe.KJBitmap;

import java.util.List;

/**
 * 我的足迹专用的适配器
 */
public class MeFootAdapter extends BaseAdapter {
    public static final String TAG = MeFootAdapter.class.getSimpleName();

    private LayoutInflater inflater;

    private Context context;
    private String imageBaseUrl;
    private List foots;

    /**
     * foots is held by reference and must contain only NetFoot objects.
     */
    public MeFootAdapter(Context context,List foots,String imageBaseUrl) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.foots = foots;
        this.imageBaseUrl = imageBaseUrl;
    }


    @Override
    public int getCount() {
        return foots.size();
    }

    @Override
    public Object getItem(int position) {
        return foots.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if(convertView==null){
            // With a null parent, the layout params on the item's root view are not applied.
            convertView = inflater.inflate(R.layout.item_fmef_foot_listview, null);
            holder = new ViewHolder();
            holder.timeText= Ex.Android(context).getViewHolder(convertView, R.id.iafl_tv_time);
            holder.avatar= Ex.Android(context).getViewHolder(convertView, R.id.iafl_ri_icon);
            holder.nameText= Ex.Android(context).getViewHolder(convertView, R.id.iafl_tv_name);
            holder.titleText= Ex.Android(context).getViewHolder(convertView, R.id.iafl_tv_title);
            holder.contentText= Ex.Android(context).getViewHolder(convertView, R.id.iafl_tv_content);
            holder.sourceText= Ex.Android(context).getViewHolder(convertView, R.id.iafl_tv_source);
            holder.unreadFlag= Ex.Android(context).getViewHolder(convertView, R.id.iafl_iv_flag);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        NetFoot foot = (NetFoot) getItem(position);
        // dealNull runs before binding; userInfo is dereferenced below without a null check.
        foot.dealNull();

        // createTime is in seconds. Multiplying by 1000L keeps the math in long, e.g.
        // 1,500,000,000 s becomes 1,500,000,000,000 ms, which is past the int range.
        holder.timeText.setText(TimeFormatter.getInstance().formatTime(foot.createTime * 1000L));
        holder.nameText.setText(foot.userInfo.nickname);
        holder.titleText.setText(foot.title);
        holder.contentText.setText(foot.subtitle);

        String source = "";
        // Each line keeps the previous result unless its own code matches. Codes 1 and 4 both show
        // the community label, 2 class and 3 video; any other code leaves the source empty.
        source = foot.source == 1 ? Ex.Android(context).string(R.string.layout_tab_community) : source;
        source = foot.source == 2 ? Ex.Android(context).string(R.string.layout_title_class) : source;
        source = foot.source == 3 ? Ex.Android(context).string(R.string.layout_title_video) : source;
        source = foot.source == 4 ? Ex.Android(context).string(R.string.layout_tab_community) : source;
        holder.sourceText.setText(source);

        // Only isRead == 1 hides the flag, and INVISIBLE keeps its space in the row.
        if(foot.isRead == 1){
            holder.unreadFlag.setVisibility(View.INVISIBLE);
        }else{
            holder.unreadFlag.setVisibility(View.VISIBLE);
        }

        // The default avatar is set first so a recycled row never keeps the previous user's image.
        holder.avatar.setImageResource(R.drawable.avatar_shequ_left_unlogin);

        if(!Ex.String().isEmpty(foot.userInfo.head_img_url)){
            String url = imageBaseUrl + foot.userInfo.head_img_url;
            url = ImageUrlHelper.getInstance().formatUrl(url);
            KJBitmap.create().b(holder.avatar, url, R.drawable.avatar_shequ_left_unlogin, R.drawable.avatar_shequ_left_unlogin);
        }

        return convertView;
    }

    private static class ViewHolder{
        TextView timeText; // 时间
        RoundedImageView avatar; //头像
        TextView nameText; //昵称
        TextView titleText; //标题
        TextView contentText; //内容
        TextView sourceText; //来源
        ImageView unreadFlag; //未读标识
    }

    private View.OnClickListener itemClickListener;

    public void setItemClickListener(final View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void removeAt(int pos){
        // Only indexes below the size are removed; larger ones are ignored.
        if(foots != null && foots.size() > pos){
            foots.remove(pos);
            notifyDataSetChanged();
        }
    }

    public void removeFoot(Object obj){
        // Matches by id; a foot whose id is null removes nothing.
        if(foots == null || obj == null){
            return;
        }
         NetFoot dst = (NetFoot) obj;
        int size = this.foots.size();
        for(int i=0;i<size;i++){
            NetFoot src = (NetFoot) foots.get(i);
            if(dst.id != null && dst.id.equals(src.id)){
                foots.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

    public void clearFoots(){
        if(foots != null){
            foots.clear();
            notifyDataSetChanged();
        }
    }

    @SuppressWarnings("unchecked")
    public void addOrUpdateFoots(List list){
        if(list == null || list.size() == 0){
            return;
        }

        NetFoot src;
        NetFoot dst;
        int size = list.size();
        int localSize = foots.size();
        boolean isFinded = false;

        for(int i=0;i<size;i++){
            src = (NetFoot) list.get(i);
            if(src == null){
                continue;
            }
            isFinded = false;
            for(int j=0;j<localSize;j++){
                dst = (NetFoot) foots.get(j);
                if(!src.id.equals(dst.id)){
                    continue;
                }
                isFinded = true;
                dst.set(src);
                break;
            }

            if(isFinded == false){
                foots.add(list.get(i));
            }
        }
    }
}
