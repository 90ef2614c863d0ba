/*
 * Shows each chosen goods entry as a single image in a RecyclerView and forwards taps to a
 * listener set from outside. Each holder keeps its image and layout views, found once when the row
 * is inflated. Binding passes the entry's getValue() string to the m call chain and attaches a
 * click handler that reports the row's position.
 */
package com.dalbero.app.ui.shop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.m;
import com.dalbero.app.R;
import com.dalbero.app.ui.shop.bean.GoodsChooseHelper;

import java.util.List;

public class AddGoodsChoosedAdapter extends RecyclerView.Adapter<AddGoodsChoosedAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private Context          context;
    private List<GoodsChooseHelper> goodsList;

    public AddGoodsChoosedAdapter(Context context, List<GoodsChooseHelper> goodsList) {
        this.context = context;
        this.goodsList = goodsList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // Count follows the list passed in, which is held by reference, so callers changing it
        // must notify the adapter.
        return goodsList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_add_goods_choose, viewGroup, false);
        ViewHolder holder = new ViewHolder(inflate);
        holder.image = (ImageView) inflate.findViewById(R.id.add_goods_choose_img);
        holder.layout = (LinearLayout) inflate.findViewById(R.id.add_goods_choose_layout);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        String url = goodsList.get(position).getValue();

        // Any exception thrown by the m chain is swallowed, so a failing row still gets its click
        // handler.
        try {
            m.c(context).a(url).d(R.color.kl_d1d1d1)
                    .j(R.color.kl_d1d1d1).f().g().a(holder.image);

        } catch (Exception e) {
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called with no null check, so setOnItemClickListener must run before any row can
                // be tapped; position is the one captured when this row was bound.
                itemClickListener.onItemClick(v, position);
            }
        });
    }


    /*自定义ViewHolder*/
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView   image;
        private LinearLayout layout;

        public ViewHolder(View view) {
            super(view);
        }
    }

    /*item的点击事件接口*/
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /*声明点击监听*/
    OnItemClickListener itemClickListener;

    /*点击监听的set方法*/
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
