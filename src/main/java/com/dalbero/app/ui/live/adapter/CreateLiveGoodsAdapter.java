/*
 * Shows the goods picked for a new live session as a RecyclerView of image tiles.
 * onCreateViewHolder hands off to createItemHolder, which inflates one tile and stores its
 * ImageView in the ViewHolder. onBindViewHolder hands off to bindItem, which fills that view from
 * the goods item at that position. The adapter keeps the caller's list by reference, and
 * replaceGoods refills that same list before notifying.
 */
package com.dalbero.app.ui.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.m;
import com.dalbero.app.R;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.ui.shop.bean.GoodsChooseHelper;

import java.util.List;

public class CreateLiveGoodsAdapter extends RecyclerView.Adapter<CreateLiveGoodsAdapter.ViewHolder> {

    private Context context;
    private List<GoodsChooseHelper> goods;
    private String imageBaseUrl = "http://res.app.example/";

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;// 商品的展示图

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        bindItem(viewHolder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return createItemHolder(parent, viewType);
    }

    public CreateLiveGoodsAdapter(List<GoodsChooseHelper> products, Context context) {
        this.context = context;
        this.goods = products;
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so the third tile reports 2 whichever goods item it
        // shows.
        return position;
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_create_live_goods, parent, false);
        ViewHolder vHolder = new ViewHolder(v);
        vHolder.image = (ImageView) v.findViewById(R.id.item_create_live_goods_iv);
        return vHolder;
    }

    public void bindItem(final ViewHolder vHolder, int position) {

        GoodsChooseHelper goodsChooseHelper = goods.get(position);

        // ImageUrlHelper turns the item's value into the picture URL; the chain below passes the
        // same colour resource twice and ends with the holder's image view.
        String pPicUrl = ImageUrlHelper.getInstance().getImageUrl(goodsChooseHelper.getValue());
        m.c(context).a(pPicUrl).d(R.color.kl_d1d1d1)
                .j(R.color.kl_d1d1d1)
                .f()
                .g()
                .a(vHolder.image);
    }

    /**
     * Clears and refills the constructor's list instead of swapping it, so the caller's list
     * changes too; an empty argument leaves zero tiles.
     */
    public void replaceGoods(List<GoodsChooseHelper> lists) {
        goods.clear();
        goods.addAll(lists);
        this.notifyDataSetChanged();
    }


}
