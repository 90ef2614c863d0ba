/*
 * Feeds a list view with rows showing each entry's avatar and nickname from a list of
 * LiveMasterData. getView inflates live_master_list_item only when no row is recycled and keeps
 * its two views in a ViewHolder stored as the row's tag. It then fills them from the entry at that
 * position. Avatar URLs are built from imgBaseUrl, which the constructor leaves unset, so
 * setImgBaseUrl has to be called before rows are drawn.
 */
package com.dalbero.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.net.entry.LiveMasterBean;
import com.dalbero.app.util.ImageUrlHelper;
import com.makeramen.roundedimageview.RoundedImageView;

import org.kymjs.kjframe.KJBitmap;

import java.util.List;

public class LiveMasterAdapter extends BaseAdapter {
    /**
     * The list is held by reference, not copied, and getCount and getView read it on every call. A
     * null list makes getCount throw.
     */
    private List<LiveMasterBean.LiveMasterData> masters;
    private LayoutInflater inflater;

    private String imgBaseUrl;
    private Context context;

    public LiveMasterAdapter(Context context, List<LiveMasterBean.LiveMasterData> masters) {
        this.context = context;

        this.masters = masters;
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return masters.size();
    }

    public Object getItem(int position) {
        return masters.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row slot rather than the entry when
        // the list changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // 获取当前要显示的数据
        LiveMasterBean.LiveMasterData data = masters.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // 实例化列表每行对应的view
            convertView = inflater.inflate(R.layout.live_master_list_item, parent, false);
            // 实例化每行view里面的控件
            viewHolder.headerImage = (RoundedImageView) convertView.findViewById(R.id.live_master_item_header_iv);
            viewHolder.usernameText = (TextView) convertView.findViewById(R.id.live_master_item_username_tv);
            // 设置convertView的tag为当前行控件的ViewHolder
            convertView.setTag(viewHolder);
        } else {
            // 将每行保存的ViewHolder取出来
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 设置新的值给每行view里面的控件
        String avatar_url = ImageUrlHelper.getInstance().getImageUrl(imgBaseUrl + data.getHead_img_url());
        KJBitmap.b().b(viewHolder.headerImage, avatar_url, R.drawable.avatar_shequ_left_unlogin, R.drawable.avatar_shequ_left_unlogin);
        viewHolder.usernameText.setText(data.getNickname());
   
        return convertView;
    }

    // 设置viewholder来减少findviewbyid的执行，提高了效率。
    private static class ViewHolder {
    	RoundedImageView headerImage;
        TextView usernameText;
        
    }
    

 
    /**
     * @return the imgBaseUrl
     */
    public String getImgBaseUrl() {
        return imgBaseUrl;
    }

    /**
     * @param imgBaseUrl the imgBaseUrl to set
     */
    public void setImgBaseUrl(String imgBaseUrl) {
        this.imgBaseUrl = imgBaseUrl;
    }
}
