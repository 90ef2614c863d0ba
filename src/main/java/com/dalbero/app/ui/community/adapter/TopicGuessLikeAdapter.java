/*
 * Lists GuessLikeBean entries, each as a text line with an optional image, and reuses rows through
 * GuessLikeHolder. getView calls dealNull on each bean before reading content and pic. The image
 * is shown only when pic is non-empty, and its URL is the fixed base plus pic, passed through
 * ImageUrlHelper.buildUrl.
 */
package com.dalbero.app.ui.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.m;
import com.dalbero.app.R;
import com.dalbero.app.ui.community.bean.GuessLikeBean;
import com.dalbero.app.util.ImageUrlHelper;
import com.torsano.lib.core.utils.Ex;

import java.util.ArrayList;
import java.util.List;

public class TopicGuessLikeAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<GuessLikeBean> guessLikes = new ArrayList<GuessLikeBean>();

	private String imageBaseUrl;

	/**
	 * The raw List is stored without a check, so elements that are not GuessLikeBean fail with
	 * ClassCastException only when getView reads them.
	 */
	public TopicGuessLikeAdapter(Context context, List guessLikes) {
		this.context = context;
		this.guessLikes = guessLikes;
		this.inflater = LayoutInflater.from(this.context);
		imageBaseUrl = "http://res.images.example/";
	}

	@Override
	public int getCount() {
		return guessLikes.size();
	}

	@Override
	public Object getItem(int position) {
		return guessLikes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		GuessLikeHolder viewHolder;
		if (view == null) {
			viewHolder = new GuessLikeHolder();
			view = inflater.inflate(R.layout.item_topic_detail_guess_like,
					null);
			viewHolder.guessLikeContent = (TextView) view
					.findViewById(R.id.guess_like_content);
			viewHolder.guessLikeImg = (ImageView) view
					.findViewById(R.id.guess_like_img);
			view.setTag(viewHolder);
		} else {
			viewHolder = (GuessLikeHolder) view.getTag();
		}

		GuessLikeBean like = guessLikes.get(i);
		like.dealNull();

		viewHolder.guessLikeContent.setText(like.content);

		if (!Ex.String().isEmpty(like.pic)) {

			viewHolder.guessLikeImg.setVisibility(View.VISIBLE);
			String imageUrl = imageBaseUrl + like.pic;
			// The URL is built without the size arguments the grid adapters pass, and the default
			// image resource is given to two calls in the chain below.
			imageUrl = ImageUrlHelper.getInstance().buildUrl(imageUrl);
			try {
				m.c(context).a(imageUrl).d(ImageUrlHelper.from(context).getDefaultImageRes())
						.j(ImageUrlHelper.from(context).getDefaultImageRes())
						.f().g().a(viewHolder.guessLikeImg);
			} catch (Exception e) {
			}

		} else {

			// GONE removes the image from layout, so a recycled row that earlier showed a picture
			// does not keep its space.
			viewHolder.guessLikeImg.setVisibility(View.GONE);

		}

		return view;
	}

	private static class GuessLikeHolder {
		TextView guessLikeContent;
		ImageView guessLikeImg;

	}

}
