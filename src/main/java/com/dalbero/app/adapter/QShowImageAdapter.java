/*
 * Shows NetComment entries in a grid. Each cell has the first picture, the author's nickname, a
 * praise count and, for the top positions, a rank number and a hot marker. getView recycles cells
 * through a holder in the untagged view tag. It also stores the entry under a keyed tag and on the
 * praise view, so the externally set click and long-click listeners can tell which entry they
 * belong to. The list is shared with the caller: removeById and incrementPraise change it and
 * notify, while addItemFirst and mergeList change it without notifying.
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
import com.dalbero.app.net.entry.NetComment;
import com.dalbero.app.util.ImageUrlHelper;
import com.torsano.lib.core.utils.Ex;

import java.util.List;

public class QShowImageAdapter extends BaseAdapter {

    public static final String TAG = QShowImageAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    private List items;
    private String urlPrefix;
    Context context;
    String selectedId;

    public QShowImageAdapter(Context context, List items, String urlPrefix) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.urlPrefix = urlPrefix;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ShowImageViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_asid_show_image_gridview, null);
            holder = new ShowImageViewHolder();
            holder.imageView = Ex.Android(context).getViewHolder(convertView, R.id.iasil_iv_image);
            holder.hotView = Ex.Android(context).getViewHolder(convertView, R.id.iasil_iv_hot);
            holder.nickView = Ex.Android(context).getViewHolder(convertView, R.id.iasil_tv_nick);
            holder.praiseView = Ex.Android(context).getViewHolder(convertView, R.id.iasil_tv_zan);
            holder.numView = Ex.Android(context).getViewHolder(convertView, R.id.iasil_tv_num);
            convertView.setTag(holder);
        } else {
            holder = (ShowImageViewHolder) convertView.getTag();
        }

        final NetComment item = (NetComment) items.get(position);
        item.dealNull();

        // Positions 0 through 10 get the hot marker and rank, eleven cells in all. Visibility is
        // set in both branches because a recycled cell may carry the other state.
        if (position <= 10)
        {
            holder.hotView.setVisibility(View.VISIBLE);
            holder.numView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.hotView.setVisibility(View.GONE);
            holder.numView.setVisibility(View.GONE);
        }
        holder.nickView.setText(item.userInfo.nickname);
        holder.praiseView.setText(item.praise + "");
        // The rank is one more than the position, so position 0 shows "1" and position 10 shows
        // "11".
        holder.numView.setText((position+1) + "");
        // Reset to the background colour first, so a recycled cell does not keep the previous
        // picture while loading, or when this entry has none.
        holder.imageView.setImageResource(R.color.kl_image_bg);
        // Only the first picture of the entry is used, and with no pictures the cell keeps the
        // background colour.
        if (null != item.pic && item.pic.size() > 0) {

            String url = ImageUrlHelper.getInstance().buildImageUrl(urlPrefix + item.pic.get(0));
            // The default image resource is passed twice, together with the image view and the
            // url.
            org.kymjs.kjframe.b_2.b().b(holder.imageView,
                        url,
                        ImageUrlHelper.with(context).defaultImageRes(),
                        ImageUrlHelper.with(context).defaultImageRes());
            
        }

        convertView.setId(R.id.content_view_comment_item_id);
        // The keyed setTag stores the entry without replacing the holder kept in the untagged tag,
        // which the recycling branch reads back.
        convertView.setTag(R.id.content_view_comment_item_id, item);
        // The same long-click listener is shared by every cell; it is null until
        // setLongClickListener is called.
        convertView.setOnLongClickListener(longClickListener);

        // The praise view carries the entry so the shared click listener can tell which comment
        // was tapped.
        holder.praiseView.setTag(item);
        holder.praiseView.setOnClickListener(clickListener);

        // A fresh listener built with this adapter and the entry replaces whatever listener a
        // recycled cell had.
        convertView.setOnClickListener(new QShowImageCommentClickListener(this,item));

        return convertView;
    }

    public void setSelectedId(String selectedId)
    {
        this.selectedId = selectedId;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    private static class ShowImageViewHolder {

        ImageView imageView;
        ImageView hotView;
        TextView nickView;
        TextView praiseView;
        TextView numView;
    }

    public void addItemFirst(Object item) {
        // Inserts at the front without notifying; after the next refresh, the rank shown for every
        // following entry shifts up by one.
        this.items.add(0, item);
    }

    public void clear() {
        if (null != items) {
            items.clear();
            notifyDataSetChanged();
        }
    }
    
    public void removeById(String id)
    {
    	int count = items.size();
    	// The loop stops at the first match, so only one entry with that id is removed, and it
    	// never reads past the shortened list.
    	for(int i=0; i<count; i++)
    	{
    		NetComment item = (NetComment)items.get(i);
    		if(id.equals(item.id))
    		{
    			items.remove(i);
    			notifyDataSetChanged();
    			break;
    		}
    	}
    }

    // Updates entries already present (matched by id) and appends the new ones.
    @SuppressWarnings("unchecked")
    public void mergeList(List<NetComment> items) {

        // Null or empty input returns at once, and no path through this method calls
        // notifyDataSetChanged.
        if (null == items || 0 == items.size()) {
            return;
        }

        final int count = items.size();
        // Only the entries present before the merge are searched, so each repeated id in the
        // incoming list is appended.
        final int toLast = this.items.size();

        NetComment intemp1, intemp2;

        for (int i = 0; i < count; i++) {

            intemp1 = items.get(i);

            if (null == intemp1) {
                continue;
            }

            boolean exist = false;

            for (int j = 0; j < toLast; j++) {

                intemp2 = (NetComment) this.items.get(j);
                // A match is updated in place through set, so the cell keeps its rank.
                if (intemp1.id.equals(intemp2.id)) {
                    exist = true;
                    intemp2.set(intemp1);
                    break;
                }
            }

            if (!exist) {
                this.items.add(items.get(i));
            }
        }
    }

    public void incrementPraise(String id) {

        // An empty list returns without notifying; otherwise notifyDataSetChanged runs even when
        // no entry matched.
        if (null == this.items || 0 == this.items.size()) {
            return;
        }

        final int count = this.items.size();

        NetComment intemp;

        for (int i = 0; i < count; i++) {
            intemp = (NetComment) this.items.get(i);
            if (null == intemp) {
                continue;
            }
            if (id.equals(intemp.id)) {
                // Only the first entry with the id is incremented: a praise of 4 becomes 5, and
                // the cell shows "5" after the refresh.
                intemp.praise++;
                break;
            }
        }
        notifyDataSetChanged();
    }
}
