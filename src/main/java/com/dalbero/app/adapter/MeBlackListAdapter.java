/*
 * Shows the blocked users as rows with an avatar, nickname, level and master badge, backed by a
 * raw list of NetUserInfo held by reference. getView rebinds these fields on each call, and a tap
 * on the avatar goes to a new MeBlackListClickListener that holds this adapter and that row's
 * user. The edit methods change the backing list in place. removeAt, removeUser and clearUsers
 * refresh the view themselves, while addOrUpdateUsers merges by uid and leaves the refresh to the
 * caller.
 */
package com.dalbero.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.net.entry.NetUserInfo;
import com.dalbero.app.util.ImageUrlHelper;
import com.torsano.lib.core.utils.Ex;
import com.makeramen.roundedimageview.RoundedImageView;

import org.kymjs.kjframe.KJBitmap;

import java.util.List;

/**
 * 我的关注黑名单专用适配器
 */
public class MeBlackListAdapter extends BaseAdapter {
    public static final String TAG = MeBlackListAdapter.class.getSimpleName();

    private LayoutInflater inflater;

    Context context;
    private String imageBaseUrl;
    private List users;

    public MeBlackListAdapter(Context context,List users,String imageBaseUrl) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.users = users;
        this.imageBaseUrl = imageBaseUrl;
    }


    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if(convertView==null){
            convertView=inflater.inflate(R.layout.item_fmeb_black_list_listview,null);
            holder = new ViewHolder();
            holder.avatar= Ex.Android(context).getViewHolder(convertView, R.id.ifbl_ri_icon);
            holder.nickText= Ex.Android(context).getViewHolder(convertView, R.id.ifbl_tv_nick);
            holder.levelText= Ex.Android(context).getViewHolder(convertView, R.id.ifbl_tv_lev);
            holder.vipBadge= Ex.Android(context).getViewHolder(convertView, R.id.ifbl_tv_vip);
            holder.masterBadge = Ex.Android(context).getViewHolder(convertView, R.id.imageview_V);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        NetUserInfo user = (NetUserInfo) users.get(position);
        user.dealNull();

        KLApplication.setLevelBackground(holder.levelText, user.level);
        holder.nickText.setText(user.nickname);

        // set default background first
        holder.avatar.setImageResource(R.drawable.avatar_shequ_left_unlogin);

        if (user.is_master == 1) {
            holder.masterBadge.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so rows without the badge still keep its space.
            holder.masterBadge.setVisibility(View.INVISIBLE);
        }

        // A new listener is attached on every bind, so a recycled view always reports the user it
        // now shows.
        holder.avatar.setOnClickListener(new MeBlackListClickListener(this, user));
        // With an empty path, the default avatar set above stays. Otherwise imageBaseUrl plus the
        // path goes through formatUrl, and the same default image is used for both image slots.
        if(!Ex.String().isEmpty(user.head_img_url)){
            String url = imageBaseUrl + user.head_img_url;
            url = ImageUrlHelper.getInstance().formatUrl(url);
            KJBitmap.create().b(holder.avatar, url, R.drawable.avatar_shequ_left_unlogin, R.drawable.avatar_shequ_left_unlogin);
        }
        return convertView;
    }

    private static class ViewHolder{
        RoundedImageView avatar;
        TextView nickText;
        TextView levelText;
        ImageView vipBadge;
        ImageView masterBadge;
    }

    private View.OnClickListener itemClickListener;

    public void setItemClickListener(final View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /*
    * 移除指定位置的数据
    * */
    public void removeAt(int pos){
        // A position at or past the list size is ignored.
        if(users != null && users.size() > pos){
            users.remove(pos);
            notifyDataSetChanged();
        }
    }

    /*
    * 移除数据
    * */
    public void removeUser(Object user){
        if(users == null || user == null){
            return;
        }
        NetUserInfo userSrc = (NetUserInfo) user;
        int size = users.size();
        for(int i=0;i<size;i++){
            NetUserInfo userTmp = (NetUserInfo) users.get(i);
            // Removes the first user whose uid matches; a null uid on the argument matches
            // nothing.
            if(userSrc.uid != null && userSrc.uid.equals(userTmp.uid)){
                users.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

    /*
    * 清空列表数据
    * */
    public void clearUsers(){
        if(users != null){
            users.clear();
            notifyDataSetChanged();
        }
    }

    @SuppressWarnings("unchecked")
    public void addOrUpdateUsers(List list){
        if(list == null || list.size() == 0){
            return;
        }

        NetUserInfo src;
        NetUserInfo dst;
        int size = list.size();
        // Read once before the loop, so users added during this call are not searched: incoming
        // [c, c] against an empty list yields [c, c].
        int localSize = users.size();
        boolean isFinded = false;

        for(int i=0;i<size;i++){
            src = (NetUserInfo) list.get(i);
            if(src == null){
                continue;
            }
            isFinded = false;
            for(int j=0;j<localSize;j++){
                dst = (NetUserInfo) users.get(j);
                if(!src.uid.equals(dst.uid)){
                    continue;
                }
                isFinded = true;
                // A matched user keeps its list position and takes the incoming values through
                // set; notifyDataSetChanged is not called after the merge.
                dst.set(src);
                break;
            }

            if(isFinded == false){
                users.add(list.get(i));
            }
        }
    }
}
