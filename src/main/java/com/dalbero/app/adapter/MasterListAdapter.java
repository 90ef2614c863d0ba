/*
 * Lists masters with avatar, nickname and an attention icon whose image depends on
 * getIsConcerned() being "1". A single listener set through setAttentionClickListener handles
 * every icon; each icon's tag holds its row position so that listener can look the master up in
 * the list. baseUrl prefixes each head image path and must be set before rows are bound.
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
import com.dalbero.app.net.entry.LiveMasterBean.LiveMasterData;
import com.dalbero.app.util.ImageUrlHelper;
import com.makeramen.roundedimageview.RoundedImageView;

import org.kymjs.kjframe.b_2;

import java.util.List;

public class MasterListAdapter extends BaseAdapter {
    private List<LiveMasterData> masters;
    private View.OnClickListener attentionClickListener;
    private String               baseUrl;
    private Context              context;

    public MasterListAdapter(Context context, List<LiveMasterData> masters) {
        super();
        this.context = context;
        this.masters = masters;
    }

    @Override
    public int getCount() {
        return masters.size();
    }

    @Override
    public Object getItem(int position) {
        return masters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LiveMasterData master = masters.get(position);
        ViewHolder holder = null;
        if(view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.master_list_item, null);
            holder = new ViewHolder();
            holder.headIv = (RoundedImageView) view.findViewById(R.id.master_list_item_header_iv);
            holder.nameTv = (TextView) view.findViewById(R.id.master_list_item_name_tv);
            holder.attentionIv = (ImageView) view.findViewById(R.id.master_list_item_attention_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Compared as a string: only "1" shows the attended image, any other value the unattended
        // one.
        if (master.getIsConcerned().equals("1")) {
            holder.attentionIv.setImageResource(R.drawable.btn_shequ_attent);
        }else{
            holder.attentionIv.setImageResource(R.drawable.btn_shequ_unattent);
        }
        // The position is boxed to an Integer tag so the shared listener can find which master was
        // tapped.
        holder.attentionIv.setTag(position);
        // Set on each bind, so a listener assigned later reaches rows once they are bound again.
        holder.attentionIv.setOnClickListener(attentionClickListener);
        // The image address is baseUrl followed by the master's relative head path, passed through
        // ImageUrlHelper.getUrl.
        String url = ImageUrlHelper.getInstance().getUrl(
                baseUrl + master.getHead_img_url());

        b_2.b().b(holder.headIv, url,
                R.drawable.avatar_shequ_left_unlogin,
                R.drawable.avatar_shequ_left_unlogin);
        
        holder.nameTv.setText(master.getNickname());
        
        return view;
    }
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
    
    public String getBaseUrl() {
        return baseUrl;
    }
    public void setAttentionClickListener(View.OnClickListener attentionClickLinstener) {
        this.attentionClickListener = attentionClickLinstener;
    }

    private static class ViewHolder {
        public RoundedImageView headIv;
        public TextView nameTv;
        public ImageView attentionIv;
    }
}
