/*
 * Backs a list view of collected NetProduct entries. Each row shows a picture, a title, a price
 * and, for products whose original price is non-zero, that original price. The caller's list is
 * kept by reference. add, insert, remove, removeAt and clear edit it and call
 * notifyDataSetChanged, while merge updates matching entries in place or appends new ones. Entries
 * are matched on p_id.
 */
package com.dalbero.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.net.entry.NetProduct;
import com.dalbero.app.util.ImageUrlHelper;

import org.kymjs.kjframe.b_2;

import java.util.List;

public class CollectionProductAdapter extends BaseAdapter {

    public static final String TAG = CollectionProductAdapter.class
            .getSimpleName();

    private OnClickListener clickListener;
    /**
     * Caller's list, kept by reference and used unguarded by getCount, getItem and getView, so it
     * must be non-null while the adapter is attached.
     */
    private List<NetProduct> items;
    private LayoutInflater inflater;
    private Context context;

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public CollectionProductAdapter(Context context, List<NetProduct> items) {
        super();
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NetProduct netProduct = items.get(position);
        ProductViewHolder holder = null;
        // A layout is inflated only when there is no row to reuse; its views are cached in a
        // holder kept as the tag, so later reuse skips the lookups.
        if (convertView == null) {
            holder = new ProductViewHolder();
            convertView = inflater.inflate(
                    R.layout.item_acm_colleciton_product_listview, null);
            holder.title = (TextView) convertView
                    .findViewById(R.id.product_tv_title);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.product_iv_item);
            holder.price = (TextView) convertView
                    .findViewById(R.id.product_top_left_price);
            holder.oldPrice = (TextView) convertView
                    .findViewById(R.id.product_top_right_price);
            holder.oldPriceLayout = (RelativeLayout) convertView
                    .findViewById(R.id.relative_old_line);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }
        netProduct.dealNull();

        // Reset to the placeholder colour first, so a reused row starts from that colour rather
        // than from the previous product's picture.
        holder.image.setImageResource(R.color.kl_image_bg);
        // pPic is passed as it stands, with no base URL prefix, together with 200, 200 and the
        // default image.
        b_2.b().a(holder.image, netProduct.pPic, 200, 200,
                ImageUrlHelper.getInstance(context).getDefaultImage());

        holder.title.setText(netProduct.pTitle);
        holder.price.setText(netProduct.pPriceS);

        // Visibility is set in both branches because a reused row may still show the old-price
        // layout left by an earlier product.
        if (netProduct.oPrice != 0) {//原价不为0时显示原价
            holder.oldPriceLayout.setVisibility(View.VISIBLE);
            holder.oldPrice.setText(netProduct.oPriceS);
        } else {
            holder.oldPriceLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    private static class ProductViewHolder {
        public ImageView image;
        public TextView title, price, oldPrice;
        public RelativeLayout oldPriceLayout;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id is not stable across removals or inserts.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Ignores positions at or past the end; a negative position is not caught and reaches
     * List.remove.
     */
    public void removeAt(int position) {
        if (items == null || items.size() <= position)
            return;

        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first entry with an equal p_id and notifies only in that case; a null p_id
     * on obj never matches.
     */
    public void remove(Object obj) {
        if (items == null || obj == null)
            return;

        boolean isExeced = false;
        NetProduct item = (NetProduct) obj;
        for (int i = 0; i < items.size(); i++) {
            NetProduct data = items.get(i);
            if (item.p_id != null && item.p_id.equals(data.p_id)) {
                isExeced = true;
                items.remove(i);
                break;
            }
        }
        if (isExeced)
            notifyDataSetChanged();
    }

    /**
     * Inserts at the front unless an entry with the same p_id is already present.
     */
    public void add(Object obj) {
        insert(obj, 0);
    }

    /**
     * Skips the insert when any entry already has the same p_id. position must lie within 0 to
     * size, and an entry with a null p_id is always inserted.
     */
    public void insert(Object obj, int position) {
        if (items == null || obj == null)
            return;

        boolean isExeced = false;
        NetProduct item = (NetProduct) obj;
        for (int i = 0; i < items.size(); i++) {
            NetProduct data = items.get(i);
            if (item.p_id != null && item.p_id.equals(data.p_id)) {
                isExeced = true;
                break;
            }
        }

        if (!isExeced) {
            items.add(position, (NetProduct) obj);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Existing entries with a matching p_id take the incoming values through set; unmatched
     * non-null entries are appended at the end.
     */
    public void merge(List datas) {
        if (datas == null || datas.size() == 0)
            return;

        NetProduct query = null;
        int newSize = datas.size();
        // Taken before any append, so new entries are not checked against each other: incoming
        // p_ids [x, x] with no existing x append both entries.
        int oldSize = items.size();
        boolean exist = false;

        for (int i = 0; i < newSize; i++) {
            exist = false;
            if ((query = (NetProduct) datas.get(i)) != null) {
                for (int a = 0; a < oldSize; a++) {
                    NetProduct ques = items.get(a);
                    // query.p_id is dereferenced, so every non-null incoming entry needs a
                    // non-null p_id.
                    if (query.p_id.equals(ques.p_id)) {
                        exist = true;
                        ques.set(query);
                        break;
                    }
                }
                if (!exist)
                    items.add((NetProduct) datas.get(i));
            }
        }
    }
}
