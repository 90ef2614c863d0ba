/*
 * Lists live-shop products with picture, title and price. Some products also show a stock count
 * and an add-to-cart icon. getView recycles rows through a ShoppingCarHolder. It picks the row's
 * state and picture URL by whether the product's pUrl is empty.
 */
package com.dalbero.app.ui.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.m;
import com.dalbero.app.R;
import com.dalbero.app.net.entry.NetProduct;
import com.torsano.lib.core.utils.Ex;

import java.util.List;

public class LiveGoodsListAdapter extends BaseAdapter {

    private List<NetProduct> goods;
    private Context context;
    private LayoutInflater inflater;

    public LiveGoodsListAdapter(Context context, List<NetProduct> goods) {
        this.context = context;
        this.goods = goods;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShoppingCarHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_live_goodlist, null);
            holder = new ShoppingCarHolder();
            holder.image = Ex.Android(context).getViewHolder(convertView, R.id.goods_view_img);
            holder.titleView = Ex.Android(context).getViewHolder(convertView, R.id.goods_view_title);
            holder.priceView = Ex.Android(context).getViewHolder(convertView, R.id.goods_view_price);
            holder.addToCartIcon = Ex.Android(context).getViewHolder(convertView, R.id.icon_add_to_shopcar);
            holder.stockView = Ex.Android(context).getViewHolder(convertView, R.id.remain_good_num);
            convertView.setTag(holder);
        } else {
            holder = (ShoppingCarHolder) convertView.getTag();
        }

        NetProduct goodsData = goods.get(position);
        // dealNull runs on the item before any of its fields are read for display.
        goodsData.dealNull();
        String pPicUrl;
        // An empty pUrl shows the cart icon and the stock line, and uses pPic as the URL
        // unchanged. The icon is tagged with the product, so whatever reads its tag gets this
        // product; stockNum 3 gives 剩余3件. Otherwise both are hidden and pPic gets a fixed host
        // prefix.
        if (Ex.String().isEmpty(goodsData.pUrl)) {
            holder.addToCartIcon.setVisibility(View.VISIBLE);
            holder.addToCartIcon.setTag(goodsData);
            holder.stockView.setVisibility(View.VISIBLE);
            holder.stockView.setText("剩余" + goodsData.stockNum + "件");
            pPicUrl = goodsData.pPic;
        } else {
            holder.addToCartIcon.setVisibility(View.GONE);
            holder.stockView.setVisibility(View.GONE);
            pPicUrl = "http://res.app.example/" + goodsData.pPic;
        }
        holder.titleView.setText(goodsData.pTitle);
        // Appending an empty string makes the price a CharSequence for setText.
        holder.priceView.setText(goodsData.pPrice + "");
        m.c(context).a(pPicUrl).d(R.color.kl_d1d1d1)
                .j(R.color.kl_d1d1d1)
                .f()
                .g()
                .a(holder.image);
        return convertView;
    }

    /**
     * Only swaps the reference; no notifyDataSetChanged is called here, so the caller triggers the
     * refresh.
     */
    public void setGoods(List<NetProduct> goods) {
        this.goods = goods;
    }

    /**
     * Both branches set the visibility of the icon and the stock view, so a recycled holder never
     * keeps the previous product's state.
     */
    private static class ShoppingCarHolder {
        private ImageView image, addToCartIcon;
        private TextView priceView, titleView, stockView;
    }
}
