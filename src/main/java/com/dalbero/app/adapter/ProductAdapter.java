/*
 * Shows NetProduct entries as rows with a title, a price and a picture, on a background chosen
 * once by the style passed to the constructor. getView creates a ProductViewHolder per inflated
 * row and keeps it in the view's tag for reuse on recycled rows. The product list is held by
 * reference and changed in place by clear and merge, which updates entries with the same pTitle
 * and appends the rest.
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
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.net.entry.NetProduct;
import com.dalbero.app.util.ImageUrlHelper;
import com.torsano.lib.core.utils.Ex;

import java.util.List;

public class ProductAdapter extends BaseAdapter {

    /**
     * Styles are compared with ==, so only exactly STYLE_WHITE or STYLE_TRANSPARENT changes the
     * background; any other value, such as 0x0003, leaves the layout's own background.
     */
    public static final int    STYLE_WHITE       = 0x0001;
    public static final int    STYLE_TRANSPARENT =  0x0002;
    public static final String TAG               = ProductAdapter.class.getSimpleName();

    private LayoutInflater inflater;
    Context                context;

    private List    products;
    private String  imageUrlPrefix;
    private int style;

    public ProductAdapter(Context context, List products, String imageUrlPrefix,int style) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.products = products;
        this.imageUrlPrefix = imageUrlPrefix;
        this.style=style;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ProductViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_avd_product_listview, null);
            holder = new ProductViewHolder();

            holder.imageView = Ex.Android(context).getViewHolder(convertView, R.id.iapl_iv_item);
            holder.titleView = Ex.Android(context).getViewHolder(convertView, R.id.iapl_tv_title);
            holder.valueView = Ex.Android(context).getViewHolder(convertView, R.id.iapl_tv_value);
            holder.goShopView = Ex.Android(context).getViewHolder(convertView, R.id.iapl_tv_go_shop);


            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }

        NetProduct netProduct = (NetProduct) products.get(position);
        // A null entry returns the view with no rebinding, so a recycled view keeps whatever it
        // last showed.
        if (netProduct == null) {
            return convertView;
        }

        netProduct.dealNull();

        if(style==STYLE_WHITE){
            convertView.setBackgroundResource(R.drawable.shape_bg_white);
        }
        if(style==STYLE_TRANSPARENT){
            convertView.setBackgroundResource(R.color.transparent);
        }

        // Concatenating with an empty string turns each value into text whatever its type.
        holder.titleView.setText(""+netProduct.pTitle);
        holder.valueView.setText(""+netProduct.pPrice);


        String url = imageUrlPrefix + netProduct.pPic;
        // The background color is set first so a recycled row starts from the plain color rather
        // than the previous product's picture; the ImageUrlHelper width is passed for both size
        // arguments.
        holder.imageView.setImageResource(R.color.kl_image_bg);
        org.kymjs.kjframe.b_2.b().b(holder.imageView,
                url, ImageUrlHelper.getInstance(context).getWidth(),
                ImageUrlHelper.getInstance(context).getWidth());


        // The whole row, not only the image, sends clicks to ProductClickListener with this
        // adapter and the entry.
        convertView.setOnClickListener(new ProductClickListener(this,netProduct));

        return convertView;
    }


    public void clear() {
        if (products != null) {
            products.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * 合并
     */
    public void merge(List list) {
        // Products match on pTitle, and only the nSize entries present before the loop are
        // searched, so two incoming products with the same title are both appended. A match is
        // updated in place through set, and no notifyDataSetChanged call is made here, so the
        // caller has to trigger the redraw.
        if (list == null || list.size() == 0) {
            return;
        }
        int size = list.size();
        int nSize = products.size();

        for (int i = 0; i < size; i++) {
            NetProduct ld = (NetProduct) list.get(i);
            if (ld != null) {
                boolean isExsit = false;
                for (int l = 0; l < nSize; l++) {
                    NetProduct sd = (NetProduct) products.get(l);
                    if (ld.pTitle.equals(sd.pTitle)) {
                        sd.set(ld);
                        isExsit = true;
                        break;
                    }
                }
                if (!isExsit) {
                    products.add(list.get(i));
                }
            }
        }
    }

    private static class ProductViewHolder {
        ImageView imageView;
        TextView  titleView;
        TextView  valueView;
        TextView goShopView;
    }
}
