/*
 * Binds cart entries (CarItemHelper) to rows of one layout that holds both an editable product
 * block and a read-only block, and getView picks the block from getInvalid(). Two maps, filled
 * while rows are bound, decide which rows draw section headers. The first row bound for each label
 * is flagged with setOutOfStock(true) and gets a warehouse header. The first bound row of the
 * read-only kind is flagged with setAllSelected(true) and gets its own header. Control taps are
 * handed to the listener given to setItemClickListener, and clearCheckedState empties both maps
 * for a new marking pass.
 */
package com.dalbero.app.ui.shop.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.m;
import com.dalbero.app.R;
import com.dalbero.app.ui.shop.GoodsDetailActivity;
import com.dalbero.app.ui.shop.bean.car.CarItemHelper;
import com.dalbero.app.ui.shop.bean.car.CarSkuBean;
import com.dalbero.app.ui.shop.bean.car.ConfSupplierBean;
import com.dalbero.app.ui.shop.bean.goodsdetail.SkuAttrBean;
import com.dalbero.app.util.ImageUrlHelper;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;

import java.util.HashMap;
import java.util.List;

public class ShoppingCarAdapter extends BaseAdapter {
    Context context;

    private View.OnClickListener itemClickListener;
    private LayoutInflater inflater;
    private List<CarItemHelper> items;
    private HashMap<String, ConfSupplierBean> suppliers;

    // 记录已出现过的仓库，用于标记每个仓库的第一项
    private HashMap<String, String> checkedWarehouses = new HashMap<String, String>();
    /**
     * Fixed key for noGoodsLabelShown; since no other key is ever put, that map only records
     * whether the first read-only row has been bound since the last clearCheckedState.
     */
    public static final String noGoodsLabel = "noGoodsLable";
    private HashMap<String, String> noGoodsLabelShown = new HashMap<String, String>();

    /**
     * Leaves headerStyle at 0, so the row at position 0 shows its top spacer layout; the list and
     * map are kept by reference as given.
     */
    public ShoppingCarAdapter(List<CarItemHelper> items, HashMap<String, ConfSupplierBean> suppliers, Context context) {
        this.items = items;
        this.suppliers = suppliers;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * 0 shows topLayout or topNoLayout above the row at position 0; any other value keeps them
     * hidden.
     */
    private int headerStyle = 0;

    /**
     * Same as the other constructor, plus the header style; pass a non-zero headType to drop the
     * top spacer above the first row.
     */
    public ShoppingCarAdapter(List<CarItemHelper> items, HashMap<String, ConfSupplierBean> suppliers, Context context, int headType) {
        this.items = items;
        this.suppliers = suppliers;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        headerStyle = headType;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return items.get(arg0);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the cart entry, when the
        // list changes.
        return position;
    }

    /**
     * Inflates or reuses a row, hides every optional part, then fills either the editable block
     * (getInvalid() true) or the read-only block from the CarItemHelper at this position, also
     * updating the header marker maps and item flags as a side effect.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ShoppingCarHolder viewHolder = null;
        // A new row finds each child view once and keeps them in a holder stored as the view's
        // tag; a recycled row takes the holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shopping_car_goodsview, null);
            viewHolder = new ShoppingCarHolder();

            viewHolder.topLayout = Ex.Android(context).getViewHolder(convertView, R.id.layout_magrin_top);
            viewHolder.topNoLayout = Ex.Android(context).getViewHolder(convertView, R.id.layout_magrin_top_no);

            // 仓库item
            viewHolder.checkLayout = Ex.Android(context).getViewHolder(convertView, R.id.shopping_car_goods_view_check_layout);
            viewHolder.checkAllLayout = Ex.Android(context).getViewHolder(convertView, R.id.shopcar_checked_all);
            viewHolder.lineText = Ex.Android(context).getViewHolder(convertView, R.id.shopcar_line_text);
            viewHolder.lineTopView = Ex.Android(context).getViewHolder(convertView, R.id.shopcar_line_top);
            viewHolder.lineLayout = Ex.Android(context).getViewHolder(convertView, R.id.shopcar_line_layout);
            viewHolder.haveGoodsView = Ex.Android(context).getViewHolder(convertView, R.id.have_goods_view);
            viewHolder.headLayout = Ex.Android(context).getViewHolder(convertView, R.id.shopping_car_goods_view_head);
            viewHolder.checkByTypeImage = Ex.Android(context).getViewHolder(convertView,
                    R.id.shopping_car_goods_view_check_by_type);
            viewHolder.warehouseText = Ex.Android(context).getViewHolder(convertView, R.id.shopping_car_goods_view_werehouse);
            viewHolder.checkImage = Ex.Android(context).getViewHolder(convertView, R.id.shopping_car_goods_view_check);
            viewHolder.goodsImage = Ex.Android(context).getViewHolder(convertView, R.id.shopping_car_goods_view_img);
            viewHolder.contentText = Ex.Android(context).getViewHolder(convertView, R.id.shopping_car_goods_view_content);
            viewHolder.descText = Ex.Android(context).getViewHolder(convertView, R.id.shopping_car_goods_view_desc);
            viewHolder.priceText = Ex.Android(context).getViewHolder(convertView, R.id.shopping_car_goods_view_price);
            viewHolder.oldPriceText = Ex.Android(context).getViewHolder(convertView, R.id.shopping_car_goods_view_oldprice);
            viewHolder.lineView = Ex.Android(context).getViewHolder(convertView, R.id.shopcar_line);
            viewHolder.countAddText = Ex.Android(context).getViewHolder(convertView, R.id.shopping_car_goods_view_count_add);
            viewHolder.countSubtractText = Ex.Android(context).getViewHolder(convertView,
                    R.id.shopping_car_goods_view_count_subtraction);
            viewHolder.countText = Ex.Android(context).getViewHolder(convertView, R.id.shopping_car_goods_view_count_num);
            viewHolder.stockText = Ex.Android(context).getViewHolder(convertView, R.id.shopping_car_goods_view_stock);

            // 失效商品
            viewHolder.noGoodsView = Ex.Android(context).getViewHolder(convertView, R.id.no_goods_view);
            viewHolder.lineNoView = Ex.Android(context).getViewHolder(convertView, R.id.shopcar_line_no);
            viewHolder.lineNoLayout = Ex.Android(context).getViewHolder(convertView, R.id.shopcar_line_no_layout);
            viewHolder.noTopView = Ex.Android(context).getViewHolder(convertView, R.id.shopcar_item_no_top);
            viewHolder.noGoodsImage = Ex.Android(context).getViewHolder(convertView, R.id.shopping_car_goods_view_img_no);
            viewHolder.noContentText = Ex.Android(context).getViewHolder(convertView, R.id.shopping_car_goods_view_content_no);
            viewHolder.noPriceText = Ex.Android(context).getViewHolder(convertView, R.id.shopping_car_goods_view_price_no);
            viewHolder.noOldPriceText = Ex.Android(context).getViewHolder(convertView, R.id.shopping_car_goods_view_oldprice_no);
            viewHolder.noCountText = Ex.Android(context).getViewHolder(convertView, R.id.no_count);
            viewHolder.noDescText = Ex.Android(context).getViewHolder(convertView, R.id.shopping_car_goods_view_desc_no);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ShoppingCarHolder) convertView.getTag();
        }
        // Everything optional is hidden and both check icons reset first, because a recycled row
        // still shows the state of its previous item and each branch below only turns on the parts
        // it needs.
        viewHolder.haveGoodsView.setVisibility(View.GONE); // 有商品的view
        viewHolder.noGoodsView.setVisibility(View.GONE); // 无商品的view
        viewHolder.lineView.setVisibility(View.GONE); // 仓库结束横线
        viewHolder.headLayout.setVisibility(View.GONE); // 仓库头部
        viewHolder.checkByTypeImage.setImageResource(ImageUrlHelper.getInstance(context).getDefaultCheckRes()); // 通过种类选中商品
        viewHolder.checkImage.setImageResource(ImageUrlHelper.getInstance(context).getDefaultCheckRes()); // 选中商品
        viewHolder.lineLayout.setVisibility(View.GONE); // 购物车横线
        viewHolder.lineNoLayout.setVisibility(View.GONE); // 无效商品横线
        viewHolder.lineTopView.setVisibility(View.GONE);
        viewHolder.stockText.setVisibility(View.GONE); // 库存数量

        viewHolder.topLayout.setVisibility(View.GONE);
        viewHolder.topNoLayout.setVisibility(View.GONE);

        final CarItemHelper item = items.get(position);
        final String warehouse = item.getLabel();

        // getInvalid() true selects the editable block with check icons and quantity buttons;
        // false selects the read-only block in the else branch.
        if (item.getInvalid()) {

            viewHolder.haveGoodsView.setVisibility(View.VISIBLE);
            // The row at position 0 never gets the closing line from here; its top spacer shows
            // only when headerStyle is 0.
            if (position == 0) {
                if (headerStyle == 0) {
                    viewHolder.topLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.topLayout.setVisibility(View.GONE);
                }

                viewHolder.lineView.setVisibility(View.GONE); // 在顶部的时候
            }

            // The first row bound for a label is flagged via setOutOfStock(true), and the flag
            // stays on the item, so it keeps its header on later binds even though the label is
            // then in the map. Example: labels A, A, B bound in order give headers on rows 0 and
            // 2.
            if (!checkedWarehouses.containsKey(warehouse)) {
                checkedWarehouses.put(warehouse, warehouse);
                item.setOutOfStock(true);
            }

            // A flagged row shows the header with its label and the warehouse line; the separator
            // above the header is added only when the row is not at the top.
            if (item.getOutOfStock()) {
                if (position != 0) {
                    viewHolder.lineLayout.setVisibility(View.VISIBLE);
                    viewHolder.lineTopView.setVisibility(View.VISIBLE); // 非顶部的时候
                    viewHolder.lineText.setVisibility(View.VISIBLE);
                }
                viewHolder.headLayout.setVisibility(View.VISIBLE);
                viewHolder.lineView.setVisibility(View.VISIBLE); // 仓库横线
                viewHolder.warehouseText.setText(item.getLabel());
            }
            // getEditable() drives the select-by-type icon and getChecked() the per-item icon;
            // each branch sets one of two drawables, so both states are always written.
            if (item.getEditable()) {
                viewHolder.checkByTypeImage.setImageResource(R.drawable.btn_shop_list_sub_choosed);
            } else {
                viewHolder.checkByTypeImage.setImageResource(R.drawable.btn_shop_list_sub_choose);
            }

            if (item.getChecked()) {
                viewHolder.checkImage.setImageResource(R.drawable.btn_shop_list_sub_choosed);
            } else {
                viewHolder.checkImage.setImageResource(R.drawable.btn_shop_list_sub_choose);
            }

            viewHolder.countText.setText(item.getTotal() + "");
            // 商品详细信息

            String imgUrl = item.getItem().product.imageList.get(0).imgUrl;
            // Any exception from this chain is caught and ignored so the rest of the row still
            // binds; the lookup of image 0 above sits outside the try, so the product needs at
            // least one image.
            try {
                m.c(context).a(imgUrl).d(R.color.kl_d1d1d1).j(R.color.kl_d1d1d1).f().g().a(DiskCacheStrategy.ALL).a(viewHolder.goodsImage);
            } catch (Exception e) {
                ;
            }

            // Holds the product id as text; a tap on the image opens GoodsDetailActivity with it
            // when it is not empty.
            final String maxCountText = item.getItem().product.productId + "";

            // 商品图片的响应事件
            viewHolder.goodsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(maxCountText)) {
                        Bundle bd = new Bundle();
                        bd.putString(GoodsDetailActivity.EXTRA_PRODUCT_ID, maxCountText);
                        Ex.Activity(context).startNew(GoodsDetailActivity.class, bd);
                    }
                }
            });

            // 库存显示
            if (item.getEditing()) {
                // The stock line is only visible while getEditing() is true, though its text is
                // set in every case.
                viewHolder.stockText.setVisibility(View.VISIBLE);
            }
            // For example a stockNum of 3 shows 仅剩3件.
            viewHolder.stockText.setText("仅剩" + item.getItem().sku.stockNum + "件");

            viewHolder.contentText.setText(item.getItem().product.name);
            viewHolder.descText.setText(buildSkuText(item.getItem().sku));
            viewHolder.priceText.setText(item.getItem().sku.priceYuan);
            // setFlags replaces the paint's flags outright, leaving only strike-through and
            // anti-aliasing, so the original price is drawn crossed out.
            viewHolder.oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            viewHolder.oldPriceText.setText("￥" + item.getItem().product.originalPriceYuan);

            // Each clickable view gets the row position as a tag under a view id key, so the
            // shared listener can tell the control by the key and the row by the value.
            // checkAllLayout reuses the select-by-type key and checkLayout the per-item check key,
            // so those larger areas act as their icons do.
            viewHolder.checkByTypeImage.setTag(R.id.shopping_car_goods_view_check_by_type, position);
            viewHolder.checkByTypeImage.setOnClickListener(itemClickListener);

            viewHolder.checkAllLayout.setTag(R.id.shopping_car_goods_view_check_by_type, position);
            viewHolder.checkAllLayout.setOnClickListener(itemClickListener);

            viewHolder.checkImage.setTag(R.id.shopping_car_goods_view_check, position);
            viewHolder.checkImage.setOnClickListener(itemClickListener);

            viewHolder.checkLayout.setTag(R.id.shopping_car_goods_view_check, position);
            viewHolder.checkLayout.setOnClickListener(itemClickListener);


            // The quantity buttons carry only the position; the shown count comes from getTotal()
            // the next time the row is bound.
            viewHolder.countSubtractText.setTag(R.id.shopping_car_goods_view_count_subtraction, position);
            viewHolder.countSubtractText.setOnClickListener(itemClickListener);

            viewHolder.countAddText.setTag(R.id.shopping_car_goods_view_count_add, position);
            viewHolder.countAddText.setOnClickListener(itemClickListener);

        } else {

            // Read-only row: no check or quantity listeners are attached here, and the count is
            // shown as text, for example x2 for a total of 2.
            viewHolder.noGoodsView.setVisibility(View.VISIBLE);
            // Only the first read-only row bound since the last clearCheckedState is flagged with
            // setAllSelected(true); a flagged row shows the top spacer at position 0 (headerStyle
            // 0) or a separator with noTopView elsewhere.
            if (!noGoodsLabelShown.containsKey(noGoodsLabel)) {
                noGoodsLabelShown.put(noGoodsLabel, noGoodsLabel);
                item.setAllSelected(true);
            }

            viewHolder.lineNoLayout.setTag(R.id.shopcar_line_no_layout, position);
            if (item.getAllSelected()) {
                if (position == 0) {
                    if (headerStyle == 0) {
                        viewHolder.topNoLayout.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.topNoLayout.setVisibility(View.GONE);
                    }

                    viewHolder.lineNoLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.lineNoLayout.setVisibility(View.VISIBLE);
                    viewHolder.noTopView.setVisibility(View.VISIBLE);
                }
            }

            // Same image loading and ignored exceptions as the editable block, into the read-only
            // image view.
            String imgUrl = item.getItem().product.imageList.get(0).imgUrl;
            try {
                m.c(context).a(imgUrl).d(R.color.kl_d1d1d1).j(R.color.kl_d1d1d1).f().g().a(DiskCacheStrategy.ALL).a(viewHolder.noGoodsImage);
            } catch (Exception e) {
                ;
            }

            final String maxCountText = item.getItem().product.productId + "";
            viewHolder.noGoodsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(maxCountText)) {
                        Bundle bd = new Bundle();
                        bd.putString(GoodsDetailActivity.EXTRA_PRODUCT_ID, maxCountText);
                        Ex.Activity(context).startNew(GoodsDetailActivity.class, bd);
                    }
                }
            });

            // Logs the SKU stock number and getMaxCount() under the tag Ta1 each time a read-only
            // row is bound.
            LogUtils.log("Ta1", item.getItem().sku.stockNum + ":" + item.getMaxCount());
            viewHolder.noCountText.setText("x" + item.getTotal() + "");
            viewHolder.noContentText.setText(item.getItem().product.name);
            viewHolder.noPriceText.setText(item.getItem().sku.priceYuan);
            viewHolder.noOldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            viewHolder.noOldPriceText.setText("￥" + item.getItem().product.originalPriceYuan);
            // The description here is getPriceText(), not the SKU attribute text that the editable
            // block shows.
            viewHolder.noDescText.setText(item.getPriceText());
        }

        return convertView;
    }

    /**
     * Rows take whatever listener is set when they are bound, so rows bound before this call keep
     * a null listener until they are bound again.
     */
    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Joins each attribute as name:value plus a space, e.g. color/red and size/L give "color:red
     * size:L " with a trailing space; an empty attribute list gives an empty string.
     */
    private String buildSkuText(CarSkuBean skuBean) {
        StringBuffer buffer = new StringBuffer();

        List<SkuAttrBean> attrList = skuBean.attrValueList;
        for (int i = 0; i < attrList.size(); i++) {
            SkuAttrBean attrBean = attrList.get(i);
            buffer.append(attrBean.confAttr.name + ":" + attrBean.confAttrValue.name + " ");
        }
        return buffer.toString();
    }

    /**
     * Caches the child views of one row; fields for the editable and read-only blocks sit side by
     * side because a single layout holds both.
     */
    private static class ShoppingCarHolder {
        // 1. 仓库
        private LinearLayout checkAllLayout; // 全选按钮
        private TextView lineText;
        private ImageView checkByTypeImage; // 按仓库选中按钮
        private View lineTopView; // 仓库全选横线
        private LinearLayout haveGoodsView; // 有商品
        private LinearLayout headLayout;
        private LinearLayout lineLayout; // 仓库头部横线

        /**
         * 仓库视图
         **/
        private TextView warehouseText; // 仓库

        private ImageView checkImage;
        private ImageView goodsImage;
        private TextView contentText;
        private TextView descText;
        private TextView priceText;
        private TextView oldPriceText; // 商品原价
        private View lineView; // 仓库横线
        private LinearLayout topLayout;

        /**
         * 数量加减
         **/
        private TextView countAddText;
        private TextView countSubtractText;
        private TextView countText;

        private TextView stockText; // 库存

        /**
         * 无商品Layout
         **/
        private LinearLayout noGoodsView; // 无商品view的区域
        private View lineNoView; // 无商品中间的横线
        private LinearLayout lineNoLayout; // 无效商品的横线
        private LinearLayout topNoLayout;
        private View noTopView;

        /**
         * 无商品视图
         **/
        private ImageView noGoodsImage; // 无商品的图片
        private TextView noContentText; // 商品详情
        private TextView noPriceText; // 商品的价格
        private TextView noOldPriceText; // 商品原价格
        private TextView noCountText; // 无商品的购买数量
        private TextView noDescText; // 无商品的描述
        private LinearLayout checkLayout;
    }

    // 清空已记录的仓库标记
    public void clearCheckedState() {
        // Empties both marker maps so the next binding pass picks header rows again; flags already
        // set on items through setOutOfStock or setAllSelected are left as they are, so those
        // items keep drawing headers.
        checkedWarehouses.clear();
        noGoodsLabelShown.clear();
    }
}
