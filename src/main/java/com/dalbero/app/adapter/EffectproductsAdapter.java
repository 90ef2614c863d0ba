/*
 * Binds a list of ShopEffectproducts to list rows, each row showing the entry's title and
 * description above a two-by-two grid built from the first four products of its
 * shopProducts.productsList. getView inflates item_detail_shop_listview once per row view and
 * caches the child views in an EffectproductsViewHolder stored as the view's tag. On every call it
 * rebinds the text, prices, badges and images, then attaches one click listener per tappable area,
 * each built from this adapter and the entry. setList swaps the backing list that getCount,
 * getItem and getView read.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.net.entry.ShopEffectproducts;
import com.dalbero.app.util.ImageUrlHelper;
import com.torsano.lib.core.utils.Ex;

import org.kymjs.kjframe.b_2;

import java.util.List;

/**
 * 效果产品列表 Adapter，每条显示四个商品
 */
public class EffectproductsAdapter extends BaseAdapter {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    private LayoutInflater inflater;

    public static final String TAG = LLogAdapter.class.getSimpleName();
    Context context;
    private String imageBaseUrl;
    /**
     * Holds ShopEffectproducts entries; getView casts each element to that type, so an element of
     * any other type throws ClassCastException.
     */
    private List list;
    private int type;

    public EffectproductsAdapter(Context context, List list, String imageBaseUrl, int type) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.imageBaseUrl = imageBaseUrl;
        this.type = type;
    }

    /**
     * Reads the current list directly, so a null list given to the constructor or to setList makes
     * this throw NullPointerException.
     */
    @Override
    public int getCount() {
        return this.list.size();
    }


    @Override
    public Object getItem(int arg0) {

        return list.get(arg0);
    }


    /**
     * The row position doubles as the id, so an id follows the position rather than the entry.
     */
    @Override
    public long getItemId(int arg0) {

        return arg0;
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
         // Each entry must hold at least four products, because indices 0 to 3 are read below; a
         // shorter productsList throws IndexOutOfBoundsException before the row is returned.
         final   ShopEffectproducts effectproducts = (ShopEffectproducts)list.get(position);
        EffectproductsViewHolder holder = null;
        // Only a fresh view is inflated and searched for its children; a recycled view brings its
        // holder back through getTag. Every setter below therefore sets both states of a view, or
        // values from the previous row would show through.
        if (convertView == null) {
            // Inflating with a null root means the layout_ attributes of the item's root element
            // are not applied against the list.
            convertView = inflater.inflate(R.layout.item_detail_shop_listview,
                    null);
            holder = new EffectproductsViewHolder();

            holder.imageRight = (ImageView) convertView.findViewById(R.id.imageview_right);
            holder.textTitle = Ex.Android(context).getViewHolder(convertView, R.id.text_title);
            holder.textTitle1 = Ex.Android(context).getViewHolder(convertView, R.id.text_title1);
            holder.relative1 = Ex.Android(context).getViewHolder(convertView, R.id.relative1);
            holder.relativeTo1 = Ex.Android(context).getViewHolder(convertView, R.id.relativeTo1);
            holder.relativeTo2 = Ex.Android(context).getViewHolder(convertView, R.id.relativeTo2);
            holder.relativeTo3 = Ex.Android(context).getViewHolder(convertView, R.id.relativeTo3);
            holder.relativeTo4 = Ex.Android(context).getViewHolder(convertView, R.id.relativeTo4);
            holder.imageTopLeft = Ex.Android(context).getViewHolder(convertView, R.id.imageview_top_left);
            holder.imageTopLeft1 = Ex.Android(context).getViewHolder(convertView, R.id.imageview_top_left1);
            holder.textTopLeft = Ex.Android(context).getViewHolder(convertView, R.id.text_top_left);
            holder.textTopLeftPrice = Ex.Android(context).getViewHolder(convertView, R.id.text_top_left_price);
            holder.textTopLeftPriceOld = Ex.Android(context).getViewHolder(convertView, R.id.text_top_left_price_old);
            holder.imageBottomLeft = Ex.Android(context).getViewHolder(convertView, R.id.imageview_bottom_left);
            holder.imageBottomLeft1 = Ex.Android(context).getViewHolder(convertView, R.id.imageview_bottom_left1);
            holder.textBottomLeft = Ex.Android(context).getViewHolder(convertView, R.id.text_bottom_left);
            holder.textBottomLeftPrice = Ex.Android(context).getViewHolder(convertView, R.id.text_bottom_left_price);
            holder.textBottomLeftPriceOld = Ex.Android(context).getViewHolder(convertView, R.id.text_bottom_left_price_old);
            holder.imageTopRight = Ex.Android(context).getViewHolder(convertView, R.id.imageview_top_right);
            holder.imageTopRight1 = Ex.Android(context).getViewHolder(convertView, R.id.imageview_top_right1);
            holder.textTopRight = Ex.Android(context).getViewHolder(convertView, R.id.text_top_right);
            holder.textTopRightPrice = Ex.Android(context).getViewHolder(convertView, R.id.text_top_right_price);
            holder.textTopRightPriceOld = Ex.Android(context).getViewHolder(convertView, R.id.text_top_right_price_old);
            holder.imageBottomRight = Ex.Android(context).getViewHolder(convertView, R.id.imageview_bottom_right);
            holder.imageBottomRight1 = Ex.Android(context).getViewHolder(convertView, R.id.imageview_bottom_right1);
            holder.textBottomRight = Ex.Android(context).getViewHolder(convertView, R.id.text_bottom_right);
            holder.textBottomRightPrice = Ex.Android(context).getViewHolder(convertView, R.id.text_bottom_right_price);
            holder.textBottomRightPriceOld = Ex.Android(context).getViewHolder(convertView, R.id.text_bottom_right_price_old);
            // Storing the holder as the tag is what lets the else branch skip the lookups for
            // recycled rows.
            convertView.setTag(holder);

        } else {
            holder = (EffectproductsViewHolder) convertView.getTag();
        }

        //赋值
        holder.textTitle.setText(effectproducts.title);
        holder.textTitle1.setText(effectproducts.desc);

        //左上
         holder.textTopLeft.setText(effectproducts.shopProducts.productsList.get(0).p_desc);
        // A price is shown as the currency sign followed by the raw value; for example, a
        // p_new_price of 59 becomes ￥59.
        holder.textTopLeftPrice.setText("￥" + effectproducts.shopProducts.productsList.get(0).p_new_price);
       // When Ex.String().isEmpty reports the old price empty, its view is hidden with INVISIBLE
       // and keeps its space in the layout; otherwise the view is made visible again, in case a
       // recycled row had hidden it.
       if(Ex.String().isEmpty(effectproducts.shopProducts.productsList.get(0).p_old_price)){
           holder.textTopLeftPriceOld.setVisibility(View.INVISIBLE);
       }else{
           holder.textTopLeftPriceOld.setVisibility(View.VISIBLE);
           holder.textTopLeftPriceOld.setText("￥" + effectproducts.shopProducts.productsList.get(0).p_old_price);
       }
        // The product's p_img is passed to loadImage as the whole path.
        loadImage(holder.imageTopLeft, effectproducts.shopProducts.productsList.get(0).p_img);
        // A p_is_global of exactly 1 shows the badge; any other value removes it with GONE, which
        // frees its space.
        if( effectproducts.shopProducts.productsList.get(0).p_is_global==1){
            holder.imageTopLeft1.setVisibility(View.VISIBLE);
        }else{
            holder.imageTopLeft1.setVisibility(View.GONE);
        }

        // Slot order in productsList is 0 top-left, 1 bottom-left, 2 top-right, 3 bottom-right.
        // This bottom-left badge check runs before the bottom-left text is set, and that order
        // does not change the result.
        if( effectproducts.shopProducts.productsList.get(1).p_is_global==1){
            holder.imageBottomLeft1.setVisibility(View.VISIBLE);
        }else{
            holder.imageBottomLeft1.setVisibility(View.GONE);
        }
        //左下
         holder.textBottomLeft.setText(effectproducts.shopProducts.productsList.get(1).p_desc);
        holder.textBottomLeftPrice.setText("￥" + effectproducts.shopProducts.productsList.get(1).p_new_price);
        if(Ex.String().isEmpty(effectproducts.shopProducts.productsList.get(1).p_old_price)){
            holder.textBottomLeftPriceOld.setVisibility(View.INVISIBLE);
        }else{
            holder.textBottomLeftPriceOld.setVisibility(View.VISIBLE);
            holder.textBottomLeftPriceOld.setText("￥" + effectproducts.shopProducts.productsList.get(1).p_old_price);
        }
        loadImage(holder.imageBottomLeft, effectproducts.shopProducts.productsList.get(1).p_img);
      //右上
        if( effectproducts.shopProducts.productsList.get(2).p_is_global==1){
            holder.imageTopRight1.setVisibility(View.VISIBLE);
        }else{
            holder.imageTopRight1.setVisibility(View.GONE);
        }
        holder.textTopRight.setText(effectproducts.shopProducts.productsList.get(2).p_desc);
        holder.textTopRightPrice.setText("￥" + effectproducts.shopProducts.productsList.get(2).p_new_price);
        if(Ex.String().isEmpty(effectproducts.shopProducts.productsList.get(2).p_old_price)){
            holder.textTopRightPriceOld.setVisibility(View.INVISIBLE);
        }else{
            holder.textTopRightPriceOld.setVisibility(View.VISIBLE);
            holder.textTopRightPriceOld.setText("￥" + effectproducts.shopProducts.productsList.get(2).p_old_price);
        }
        loadImage(holder.imageTopRight, effectproducts.shopProducts.productsList.get(2).p_img);
        //右下
        if( effectproducts.shopProducts.productsList.get(3).p_is_global==1){
            holder.imageBottomRight1.setVisibility(View.VISIBLE);
        }else{
            holder.imageBottomRight1.setVisibility(View.GONE);
        }
         holder.textBottomRight.setText(effectproducts.shopProducts.productsList.get(3).p_desc);
        holder.textBottomRightPrice.setText("￥" + effectproducts.shopProducts.productsList.get(3).p_new_price);
        if(Ex.String().isEmpty(effectproducts.shopProducts.productsList.get(3).p_old_price)){
            holder.textBottomRightPriceOld.setVisibility(View.INVISIBLE);
        }else{
            holder.textBottomRightPriceOld.setVisibility(View.VISIBLE);
            holder.textBottomRightPriceOld.setText("￥" + effectproducts.shopProducts.productsList.get(3).p_old_price);
        }
        loadImage(holder.imageBottomRight, effectproducts.shopProducts.productsList.get(3).p_img);


      // The corner image is shown only when url is non-null and not the empty string; without a
      // link, INVISIBLE keeps its space.
      if(effectproducts.url!=null&&!effectproducts.url.equals("")){
          holder.imageRight.setVisibility(View.VISIBLE);
      }else{
          holder.imageRight.setVisibility(View.INVISIBLE);
      }

        // dealNull is called on the same entry the listeners below receive, after the fields above
        // have already been bound.
        effectproducts.dealNull();

        //初始化事件
        holder.relative1.setOnClickListener(new EffectproductsUrlClickListener(this, effectproducts));
        // Listeners are rebuilt on every bind so that a recycled row's areas act on the entry now
        // shown; relative1 above gets the url listener. Here relativeTo1 gets the first-product
        // listener, relativeTo2 the third, relativeTo3 the second and relativeTo4 the fourth.
        holder.relativeTo1.setOnClickListener(new EffectproductsFirstClickListener(this, effectproducts));
        holder.relativeTo2.setOnClickListener(new EffectproductsThirdClickListener(this, effectproducts));
        holder.relativeTo3.setOnClickListener(new EffectproductsSecondClickListener(this, effectproducts));
        holder.relativeTo4.setOnClickListener(new EffectproductsFourthClickListener(this, effectproducts));
        return convertView;
    }

    /**
     * Replaces the backing list without calling notifyDataSetChanged, so the caller must notify
     * for the list view to redraw with the new entries.
     */
    public void setList(List list) {
        this.list = list;
    }

    /**
     * Builds an 800 by 400 thumbnail URL for path through ImageUrlHelper and passes it with the
     * view to b_2.b().b, using the context's placeholder for both remaining arguments.
     */
    private void loadImage(ImageView imageView, String path) {
        String imageUrl = ImageUrlHelper.getInstance().getThumbnailUrl((path), 800, 400);
        b_2.b().b(imageView, imageUrl, ImageUrlHelper.from(context).getPlaceholder(), ImageUrlHelper.from(context).getPlaceholder());
    }

    /**
     * Holds every child view getView binds, looked up once per inflated row; the image fields
     * ending in 1 are the views toggled by p_is_global.
     */
    private static class EffectproductsViewHolder {
        public ImageView imageRight;
        public TextView textTitle, textTitle1;
        public RelativeLayout  relative1,relativeTo1,relativeTo2,relativeTo3,relativeTo4;
        public ImageView imageTopLeft,imageTopLeft1;
        public TextView textTopLeft, textTopLeftPrice,textTopLeftPriceOld;
        public ImageView imageBottomLeft,imageBottomLeft1;
        public TextView textBottomLeft, textBottomLeftPrice,textBottomLeftPriceOld;
        public ImageView imageTopRight,imageTopRight1;
        public TextView textTopRight, textTopRightPrice,textTopRightPriceOld;
        public ImageView imageBottomRight,imageBottomRight1;
        public TextView textBottomRight, textBottomRightPrice,textBottomRightPriceOld;

    }

}
