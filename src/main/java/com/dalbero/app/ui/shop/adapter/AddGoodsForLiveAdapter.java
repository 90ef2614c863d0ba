/*
 * Lists search results as selectable goods rows, each with a check icon, image, title and two
 * price texts, and leaves selection handling to one click listener supplied from outside. Rows
 * reuse their views through a holder stored as the view tag. Binding writes each row's position
 * into the check icon and the layout as tags keyed by their own view ids, which is how the shared
 * listener learns which row was tapped. The selected look is read from the result's isHasMore
 * flag.
 */
package com.dalbero.app.ui.shop.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.m;
import com.dalbero.app.R;
import com.dalbero.app.ui.shop.bean.SearchResultHelper;
import com.dalbero.app.util.ImageUrlHelper;
import com.torsano.lib.core.utils.Ex;

import java.util.List;

public class AddGoodsForLiveAdapter extends BaseAdapter {

    private List<SearchResultHelper> searchResults;
    private Context context;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;

    public AddGoodsForLiveAdapter(List<SearchResultHelper> results, Context context, View.OnClickListener listener) {
        super();
        this.searchResults = results;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.clickListener = listener;
    }

    @Override
    public int getCount() {
        return searchResults.size();
    }

    @Override
    public Object getItem(int position) {
        return searchResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsViewHolder holder;
        // Views are looked up once when a row is first inflated; recycled rows take the holder
        // back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_add_goods_for_live, null);
            holder = new GoodsViewHolder();
            holder.container = Ex.Android(context).getViewHolder(convertView, R.id.add_goods_view);
            holder.layout = Ex.Android(context).getViewHolder(convertView, R.id.add_goods_view_layout);
            holder.checkIcon = Ex.Android(context).getViewHolder(convertView, R.id.add_goods_view_check);
            holder.goodsImage = Ex.Android(context).getViewHolder(convertView, R.id.add_goods_view_img);
            holder.titleText = Ex.Android(context).getViewHolder(convertView, R.id.add_goods_view_content);
            holder.priceText = Ex.Android(context).getViewHolder(convertView, R.id.add_goods_view_price);
            holder.oldPriceText = Ex.Android(context).getViewHolder(convertView, R.id.add_goods_view_oldprice);

            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }

        // Every field is reset on each bind because a recycled row may still show another result's
        // state. After the hide-then-show steps below, all five content views end visible and only
        // the container's visibility depends on position.
        holder.checkIcon.setImageResource(ImageUrlHelper.getInstance(context).getCheckIconRes());
        holder.checkIcon.setVisibility(View.GONE);
        holder.goodsImage.setVisibility(View.GONE);
        holder.titleText.setVisibility(View.GONE);
        holder.priceText.setVisibility(View.GONE);
        holder.oldPriceText.setVisibility(View.GONE);
        holder.container.setVisibility(View.GONE);

        holder.checkIcon.setVisibility(View.VISIBLE);
        holder.goodsImage.setVisibility(View.VISIBLE);
        holder.titleText.setVisibility(View.VISIBLE);
        holder.priceText.setVisibility(View.VISIBLE);
        holder.oldPriceText.setVisibility(View.VISIBLE);

        // Row 0 hides the container view; every other row shows it.
        if (position == 0) {
            holder.container.setVisibility(View.GONE);
        } else {
            holder.container.setVisibility(View.VISIBLE);
        }

        SearchResultHelper result = searchResults.get(position);
        // isHasMore chooses the check icon, overriding the icon set from ImageUrlHelper above.
        if (result.isHasMore()) {
            holder.checkIcon.setImageResource(R.drawable.btn_shop_list_sub_choosed);
        } else {
            holder.checkIcon.setImageResource(R.drawable.btn_shop_list_sub_choose);
        }
        // getPriceRange supplies the string passed to the m chain; an exception from that chain is
        // swallowed so the texts and listeners are still bound.
        String url = result.getPriceRange();
        try {
            m.c(context).a(url).d(R.color.kl_d1d1d1)
                    .j(R.color.kl_d1d1d1).f().g().a(holder.goodsImage);
        } catch (Exception e) {
        }
        holder.titleText.setText(result.getSortType());
        holder.priceText.setText(result.getCategory());
        // Sets the flags to strike-through plus anti-aliasing, replacing any other paint flags the
        // text had.
        holder.oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // The old price shows the brand value with a ￥ prefix, e.g. 99 becomes ￥99.
        holder.oldPriceText.setText("￥" + result.getBrand());

        // The listener must read the position with getTag using the same id it was stored under,
        // R.id.add_goods_view_check or R.id.add_goods_view_layout.
        holder.checkIcon.setTag(R.id.add_goods_view_check, position);
        holder.checkIcon.setOnClickListener(clickListener);
        holder.layout.setTag(R.id.add_goods_view_layout, position);
        holder.layout.setOnClickListener(clickListener);

        return convertView;
    }

    /**
     * Only rows bound after this call get the new listener; rows already on screen keep the old
     * one until they are rebound.
     */
    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    private static class GoodsViewHolder {
        private View container;
        private LinearLayout layout;
        private ImageView checkIcon;
        private ImageView goodsImage;
        private TextView titleText;
        private TextView extraText;
        private TextView priceText;
        private TextView unusedText;
        private TextView oldPriceText;
    }
}
