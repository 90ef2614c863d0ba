package com.dalbero.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.net.entry.NetNotice;
import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.utils.Ex;

import java.util.List;

/**
 * List adapter for notices. Rows are keyed by list position, and add or remove operations match
 * entries by their id field.
 */
public class MeNoticeAdapter extends BaseAdapter {

    public  static final String TAG=MeNoticeAdapter.class.getSimpleName();

    private LayoutInflater inflater;

    private List        notices;
    private String      imageUrlPrefix;
    private View.OnClickListener clickListener;
    private Context context;

    public MeNoticeAdapter(Context context, List notices, String imageUrlPrefix) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.notices = notices;
        this.imageUrlPrefix = imageUrlPrefix;
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        MeNoticeViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_fmen_notice_listview, null);
            holder = new MeNoticeViewHolder();

            holder.contentView = Ex.Android(context).getViewHolder(convertView, R.id.ifnl_tv_content);
            holder.titleView = Ex.Android(context).getViewHolder(convertView, R.id.ifnl_tv_title);
            holder.timeView = Ex.Android(context).getViewHolder(convertView, R.id.ifnl_tv_time);
            holder.flagView = Ex.Android(context).getViewHolder(convertView, R.id.ifnl_iv_flag);

            convertView.setTag(holder);
        } else {
            holder = (MeNoticeViewHolder) convertView.getTag();
        }

        NetNotice netNotice = (NetNotice) getItem(position);

        netNotice.dealNull();
        holder.contentView.setText(netNotice.content);
        holder.titleView.setText(netNotice.title);
        // createTime is treated as seconds. The L suffix makes the product a long, so large second
        // counts cannot wrap as int. For example, 90 becomes 90000 ms.
        holder.timeView.setText(TimeFormatter.getInstance().format(netNotice.createTime * 1000L, "MM-dd HH:mm"));
        // Only the value 1 hides the unread flag, and any other value shows it. INVISIBLE keeps
        // the flag's space, so text does not shift between read and unread rows.
        if (netNotice.isRead==1){
            holder.flagView.setVisibility(View.INVISIBLE);
        }else {
            holder.flagView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public void removeAt(int index) {
        // An index at or past the end is ignored, with no refresh.
        if (notices != null && notices.size() > index) {
            notices.remove(index);
            notifyDataSetChanged();
        }
    }

    public void remove(Object object) {
        if (notices == null || object == null) {
            return;
        }
        NetNotice sd = (NetNotice) object;
        // Only the first entry with a matching id is removed. An argument with a null id matches
        // nothing.
        for (int i = 0; i < notices.size(); i++) {
            NetNotice sdr = (NetNotice) notices.get(i);
            if (sd.id != null && sd.id.equals(sdr.id)) {
                notices.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

    public void addToTop(Object object) {
        insert(object, 0);
    }

    public void insert(Object object, int index) {
        if (notices == null || object == null) {
            return;
        }
        // The object is added only if no entry shares its id. An object with a null id is always
        // added. The index must lie between 0 and the current size.
        boolean isExsit = false;
        NetNotice sd = (NetNotice) object;
        for (int i = 0; i < notices.size(); i++) {
            NetNotice sdr = (NetNotice) notices.get(i);
            if (sd.id != null && sd.id.equals(sdr.id)) {
                isExsit = true;
                break;
            }
        }
        if (!isExsit) {
            notices.add(index, object);
            notifyDataSetChanged();
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void clear() {
        if (notices != null) {
            notices.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Entries whose id already exists are updated in place through set, and the rest are appended.
     * The list view is not refreshed here.
     */
    public void merge(List list) {
        if (list == null || list.size() == 0) {
            return;
        }
        int size = list.size();
        int nSize = notices.size();

        for (int i = 0; i < size; i++) {
            NetNotice ld = (NetNotice) list.get(i);
            if (ld != null) {
                boolean isExsit = false;
                // Only the entries present before the merge are searched, so repeated ids inside
                // the incoming list are all appended.
                for (int l = 0; l < nSize; l++) {
                    NetNotice sd = (NetNotice) notices.get(l);
                    if (ld.id.equals(sd.id)) {
                        sd.set(ld);
                        isExsit = true;
                        break;
                    }
                }
                if (!isExsit) {
                    notices.add(list.get(i));
                }
            }
        }
    }

    private static class MeNoticeViewHolder {
        TextView  contentView;
        ImageView flagView;
        TextView  titleView;
        TextView  timeView;
    }

}
