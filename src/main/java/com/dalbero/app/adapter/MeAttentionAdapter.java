/*
 * Shows the users the current user follows. Each row has an avatar, nickname, level, master badge
 * and a follow button whose background comes from AttentionBlackDao. The follow button carries its
 * NetUserInfo as a tag and uses the listener supplied through setFollowClickListener. A tap on the
 * whole row goes to a new MeAttentionClickListener that holds this adapter and that user. The
 * other public methods edit the backing list in place: the remove and clear methods call
 * notifyDataSetChanged themselves, while addOrUpdateUsers only merges and leaves the refresh to
 * the caller.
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
import com.dalbero.app.util.AttentionBlackDao;
import com.dalbero.app.util.ImageUrlHelper;
import com.torsano.lib.core.utils.Ex;
import com.makeramen.roundedimageview.RoundedImageView;

import org.kymjs.kjframe.KJBitmap;

import java.util.List;

/**
 * 我的关注页面专用的适配器
 */
public class MeAttentionAdapter extends BaseAdapter {
    public static final String TAG = MeAttentionAdapter.class.getSimpleName();

    private LayoutInflater inflater;

    Context context;
    private String imageBaseUrl;
    /**
     * A raw list whose elements are read as NetUserInfo; it is held by reference, so the edit
     * methods also change the caller's list.
     */
    private List users;

    public MeAttentionAdapter(Context context,List users,String imageBaseUrl) {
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
            convertView=inflater.inflate(R.layout.item_fmea_attention_listview,null);
            holder = new ViewHolder();
            holder.avatar= Ex.Android(context).getViewHolder(convertView, R.id.ifal_ri_icon);
            holder.nickText= Ex.Android(context).getViewHolder(convertView, R.id.ifal_tv_nick);
            holder.levelText= Ex.Android(context).getViewHolder(convertView, R.id.ifal_tv_lev);
            holder.vipBadge= Ex.Android(context).getViewHolder(convertView, R.id.ifal_tv_vip);

            holder.opButton = Ex.Android(context).getViewHolder(convertView, R.id.ifal_tv_btn_oper);
            holder.masterBadge = Ex.Android(context).getViewHolder(convertView, R.id.attention_is_master);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        // Each element is cast to NetUserInfo, and dealNull runs before any of its fields are
        // read.
        NetUserInfo user = (NetUserInfo) users.get(position);
        user.dealNull();

        KLApplication.setLevelBackground(holder.levelText, user.level);
        holder.nickText.setText(user.nickname);

        // set default background first
        holder.avatar.setImageResource(R.drawable.avatar_shequ_left_unlogin);

        if (user.is_master == 1) {
            holder.masterBadge.setVisibility(View.VISIBLE);
        } else {
            holder.masterBadge.setVisibility(View.GONE);
        }

        // With an empty path, the default avatar set just above stays. Otherwise imageBaseUrl plus
        // the path is passed through formatUrl, with the default head image for both image slots.
        if(!Ex.String().isEmpty(user.head_img_url)){
            String url = imageBaseUrl + user.head_img_url;
            url = ImageUrlHelper.getInstance().formatUrl(url);
            KJBitmap.create().b(holder.avatar, url, R.drawable.avatar_shequ_default_headimg, R.drawable.avatar_shequ_default_headimg);
        }

        //为操作（关注，取消关注）按钮添加事件
        holder.opButton.setTag(user);
        // The field is read at bind time, so rows bound before setFollowClickListener is called
        // keep the listener the field held then until they are bound again.
        holder.opButton.setOnClickListener(followClickListener);




        // 关注、未关注状态
        if(AttentionBlackDao.isAttention(user.uid)){
            //已关注状态
            holder.opButton.setBackgroundResource(R.drawable.btn_shequ_attent);
        }else{
            // The background is chosen on every bind by asking AttentionBlackDao about the uid,
            // not from a field on the user object.
            holder.opButton.setBackgroundResource(R.drawable.btn_shequ_unattent);
        }
        convertView.setOnClickListener(new MeAttentionClickListener(this, user));


        return convertView;
    }

    private static class ViewHolder{
        RoundedImageView avatar;
        TextView nickText;
        TextView levelText;
        ImageView vipBadge;
        ImageView masterBadge;
        TextView opButton ;//操作（关注，取消关注）按钮
    }

    private View.OnClickListener followClickListener;


    /**
     * 对关注业务按钮的业务进行处理
     * @param followClickListener //业务对象接口
     */
    public void setFollowClickListener(final View.OnClickListener followClickListener) {
        this.followClickListener = followClickListener;
    }

    /*
    * 移除指定位置的数据
    * */
    public void removeAt(int pos){
        if(users != null && users.size() > pos){
            users.remove(pos);
            notifyDataSetChanged();
        }
    }

    /*
    * 用ID 移除数据
    * */
    public void removeByUid(String uid){
        // Only the first user with this uid is removed; equals is called on the argument, so it
        // must not be null.
        int size = users.size();
        for(int i=0;i<size;i++){
            NetUserInfo tmp = (NetUserInfo) users.get(i);
            if(uid.equals(tmp.uid)){
                users.remove(i);
                notifyDataSetChanged();
                break;
            }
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
            // A null uid on the given user matches nothing, and the list is left unchanged.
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
        // Read once before the loop, so users added during this call are not searched again:
        // incoming [b, b] against a local [a] yields [a, b, b].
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
                // A user with the same uid is updated in place through set and keeps its list
                // position.
                dst.set(src);
                break;
            }

            // No notifyDataSetChanged follows, so the list view shows merged or added users only
            // after the caller triggers a refresh.
            if(isFinded == false){
                users.add(list.get(i));
            }
        }
    }
}
