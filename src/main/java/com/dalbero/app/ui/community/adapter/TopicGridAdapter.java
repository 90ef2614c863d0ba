/*
 * Binds a grid of topic images for DetailTopicActivity, where each image can carry a product card.
 * getView reuses rows through TopicGridHolder and fills the card only when the item has a product
 * id. It loads the large image for every row from a fixed base URL, then sets two click handlers
 * on each bind. The card opens the product page after a login check, and the large image opens
 * DetailImageActivity with every item's picture. buildProductMap turns product entries into
 * ProductBean values keyed by id.
 */
package com.dalbero.app.ui.community.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.m;
import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.net.entry.ComProducts;
import com.dalbero.app.ui.community.DetailTopicActivity;
import com.dalbero.app.ui.community.bean.ProductBean;
import com.dalbero.app.ui.pub.DetailImageActivity;
import com.dalbero.app.ui.pub.WebYouZanActivity;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.d.b_2;

public class TopicGridAdapter extends BaseAdapter {

	public static final String TAG = TopicGridAdapter.class.getSimpleName();

	DetailTopicActivity activity;
	/**
	 * The constructor replaces this initial list with the caller's list, so a null argument makes
	 * getCount throw.
	 */
	List<ComProducts> products = new ArrayList<ComProducts>();
	private LayoutInflater inflater;
	private String imageBaseUrl;

	public TopicGridAdapter(DetailTopicActivity activity,List<ComProducts> products) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.products = products;
		// This prefix is joined with each item's pic to form the large-image URL.
		imageBaseUrl = "http://res.images.example/";
	}

	public int getCount() {
		return products.size();
	}

	public Object getItem(int position) {
		return products.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		TopicGridHolder viewHolder;
		if (view == null) {
			viewHolder = new TopicGridHolder();
			view = inflater.inflate(R.layout.item_topic_detail_seegridview, null);
			viewHolder.bigImg = (ImageView) view.findViewById(R.id.big_img);
			viewHolder.smallImg = (ImageView) view.findViewById(R.id.small_img);
			viewHolder.title = (TextView) view.findViewById(R.id.title);
			viewHolder.oldPrice = (TextView) view.findViewById(R.id.old_price);
			viewHolder.newPrice = (TextView) view.findViewById(R.id.new_price);
			viewHolder.productLayout = (RelativeLayout) view.findViewById(R.id.product_layout);
			view.setTag(viewHolder);
		} else {
			viewHolder = (TopicGridHolder) view.getTag();
		}

		// This local shadows the field, and the click listeners below capture this final item
		// rather than looking it up again.
		final ComProducts products = this.products.get(i);
		try {
			// An item without a product id hides the whole card, but the large image below is
			// still bound.
			if (products.p_id == null || products.p_id.equals("")) {

				viewHolder.productLayout.setVisibility(View.GONE);
			} else {

				viewHolder.productLayout.setVisibility(View.VISIBLE);
				viewHolder.title.setText(products.pTitle);
				// A zero original price hides the label with INVISIBLE, which keeps its layout
				// space.
				if (products.oPrice == 0.0) {
					viewHolder.oldPrice.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.oldPrice.setVisibility(View.VISIBLE);
					// Joining the double to the text gives, for example, 12.5 -> "￥12.5" and 12.0
					// -> "￥12.0".
					viewHolder.oldPrice.setText("￥" + products.oPrice);

					// setFlags replaces the paint's flags with exactly strike-through plus
					// anti-alias.
					viewHolder.oldPrice.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG
									| Paint.ANTI_ALIAS_FLAG);
				}
				viewHolder.newPrice.setText("￥" + products.pPrice);

				// The product image is only loaded when the item has a product
				try {
					// A failure in this chain is caught right here, so it neither stops the row
					// nor reaches the outer toast.
					m.a(activity).a(products.pPic)
							.d(R.drawable.btn_shequ_uploadpic_fail1)
							.j(R.drawable.btn_shequ_uploadpic_fail)
							.f().g().a(viewHolder.smallImg);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			// Any other exception while filling the card shows this toast, and binding then goes
			// on with the large image.
			ToastUtils.show(activity, "系统数据有误");
		}

		String imageUrl = imageBaseUrl + products.pic;
		imageUrl = ImageUrlHelper.getInstance().buildSizedUrl(imageUrl,
				b_2.b(activity),
				b_2.c(activity));
		try {
			m.a(activity).a(imageUrl).g().a(viewHolder.bigImg);
		} catch (Exception e) {
		}

		// Listeners are set again on every bind, so a recycled view acts on the item it now shows,
		// not the one it was created for.
		viewHolder.productLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Without a login the user is sent to the login flow, tagged with this class's
				// TAG, and no product page opens.
				if (!KLApplication.isLogin()) {
					KLApplication.goLogin(activity, TAG);
				} else {
					Intent intent = new Intent(activity,
							WebYouZanActivity.class);
					intent.putExtra("shop_youzan_url", products.pUrl);
					activity.startActivity(intent);
				}
			}
		});

		viewHolder.bigImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				StringBuffer sb = new StringBuffer();
				int len = TopicGridAdapter.this.products.size();
				List<String> l = new ArrayList<>();
				for (int i = 0; i < len; i++) {
					// Every entry gets a trailing comma, so pics "a" and "b" give "a,b,". The
					// passed index i is the tapped position in the same order.
					sb.append(TopicGridAdapter.this.products.get(i).pic+",");
					l.add(TopicGridAdapter.this.products.get(i).pic);
				}
				final String images = sb.toString();
				Bundle bundle = new Bundle();
				bundle.putInt(DetailImageActivity.EXTRA_INDEX, i);
				bundle.putString(DetailImageActivity.EXTRA_IMAGE_URL, "http://res.images.example/");
				bundle.putString(DetailImageActivity.EXTRA_IMAGES, images);
				Ex.Activity(activity).startNew(
						DetailImageActivity.class, bundle);
			}
		});

		return view;
	}


	/**
	 * Pairs p_ids and products by index into ProductBean values. It returns null when
	 * TimeFormatter reports either list empty. products needs at least p_ids.size() entries, or
	 * get throws IndexOutOfBoundsException. A repeated id keeps only the last bean.
	 */
	private Map<String, Object> buildProductMap(List<String> p_ids,
			List<ComProducts> products) {
		Map<String, Object> productMap = null;
		if (!TimeFormatter.getInstance().isEmpty(p_ids)
				&& !TimeFormatter.getInstance().isEmpty(products)) {
			productMap = new HashMap<>();
			for (int i = 0; i < p_ids.size(); i++) {
				ProductBean product = new ProductBean();
				ComProducts comProducts = products.get(i);
				product.setProductName(comProducts.pTitle);
				product.setProductPic(comProducts.pPic);
				product.setProductUrl(comProducts.pUrl);
				product.setCollected(comProducts.isCollected);
				product.setOriginalPrice(comProducts.oPrice);
				product.setPrice(comProducts.pPrice);
				product.setProductId(comProducts.p_id);

				productMap.put(p_ids.get(i), product);
			}
		}
		return productMap;
	}

	/**
	 * Stored in the row's tag so recycled rows skip findViewById.
	 */
	private static class TopicGridHolder {
		ImageView bigImg;
		ImageView smallImg;
		TextView title;
		TextView oldPrice;
		TextView newPrice;
		RelativeLayout productLayout;
	}
}
