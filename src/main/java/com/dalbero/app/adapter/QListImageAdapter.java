/*
 * Feeds a grid of images from a list that getView reads as String image names, with each cell
 * recycled through a holder kept in the view's tag. Each name is prefixed with urlPrefix, turned
 * into a full url by ImageUrlHelper and handed to a com.bumptech.glide call chain along with the
 * cell's ImageView. The backing list is shared with the caller, and addItemFirst, clear and
 * mergeList change it in place. Only clear notifies the grid itself.
 */
package com.dalbero.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalbero.app.R;
import com.dalbero.app.net.entry.NetComment;
import com.dalbero.app.util.ImageUrlHelper;
import com.torsano.lib.core.utils.Ex;

import java.util.List;

public class QListImageAdapter extends BaseAdapter {

    public static final String TAG = QListImageAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    private List items;
    private String urlPrefix;
    private Context context;

    private View.OnClickListener clickListener;

    public QListImageAdapter(Context context, List items, String urlPrefix) {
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
        // The row position doubles as the id, so ids are not stable across inserts such as
        // addItemFirst.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListImageViewHolder holder = null;
        if (convertView == null) {
            // Inflated with no parent; the holder is built only here and reused through the tag
            // for every later bind of this view.
            convertView = inflater.inflate(R.layout.item_aq_image_gridview, null);
            holder = new ListImageViewHolder();

            holder.imageView = Ex.Android(context).getViewHolder(convertView,
                    R.id.iaig_iv_image);

            convertView.setTag(holder);
        } else {
            holder = (ListImageViewHolder) convertView.getTag();
        }

        // A null or empty name falls through to the plain background colour.
        final String item = (String) items.get(position);

        if (!Ex.String().isEmpty(item)) {
            String url = ImageUrlHelper.getInstance().buildImageUrl(urlPrefix + item);

            // Setting the background colour before loading keeps a recycled cell from showing the
            // previous entry's picture while the new one arrives.
            holder.imageView.setImageResource(R.color.kl_image_bg);

            // Any exception thrown while setting up the load is swallowed, leaving the cell on the
            // background colour.
            try {
            	com.bumptech.glide.m.c(context)
					.a(url)
					.d(ImageUrlHelper.with(context).defaultImageRes())
					.j(ImageUrlHelper.with(context).defaultImageRes())
					.f()
					.g()
					.a(holder.imageView);
            } catch (Exception e) {
                // image loading failures are ignored
            }
        } else {
            holder.imageView.setImageResource(R.color.kl_image_bg);
        }

        return convertView;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private static class ListImageViewHolder {

        ImageView imageView;
    }

    public void addItemFirst(Object item) {
        // Inserts at index 0 without notifying, so the grid shows it only after a later
        // notifyDataSetChanged.
        this.items.add(0, item);
    }

    public void clear() {
        if (null != items) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    // Updates entries already present (matched by id) and appends the new ones.
    @SuppressWarnings("unchecked")
    public void mergeList(List<NetComment> items) {

        // A null or empty list leaves everything unchanged, and no path through this method calls
        // notifyDataSetChanged.
        if (null == items || 0 == items.size()) {
            return;
        }

        final int count = items.size();
        // Only the entries present before the merge are searched, and items appended during this
        // loop are not compared. Two incoming entries with the same id are therefore both
        // appended: existing [a] merged with incoming [b, b] gives [a, b, b].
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
                if (intemp1.id.equals(intemp2.id)) {
                    exist = true;
                    // The existing object is updated in place through set, so it keeps its
                    // position in the list.
                    intemp2.set(intemp1);
                    break;
                }
            }

            if (!exist) {
                this.items.add(items.get(i));
            }
        }
    }
}
