/*
 * Shows a grid of image-only entries for DetailTopicShowImgActivity. Each string in imageList is a
 * path appended to a fixed base URL and passed through ImageUrlHelper.buildSizedUrl before it is
 * loaded into a recycled row. Tapping an image opens DetailImageActivity with the tapped position
 * and all paths joined by JoinWithComma.
 */
package com.dalbero.app.ui.community.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.m;
import com.dalbero.app.R;
import com.dalbero.app.ui.community.DetailTopicShowImgActivity;
import com.dalbero.app.ui.pub.DetailImageActivity;
import com.dalbero.app.util.ImageUrlHelper;
import com.torsano.lib.core.utils.Ex;

import java.util.List;

import org.kymjs.kjframe.d.b_2;

public class TopicGridShowImgAdapter extends BaseAdapter {

	public static final String TAG = TopicGridShowImgAdapter.class.getSimpleName();


	DetailTopicShowImgActivity activity;
	List<String> imageList;
	private LayoutInflater inflater;
	private String imageBaseUrl;

	public TopicGridShowImgAdapter(DetailTopicShowImgActivity activity, List<String> imageList) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		// Kept by reference, so getCount and the click handler read whatever the list holds at
		// that moment.
		this.imageList = imageList;
		imageBaseUrl = "http://res.images.example/";
	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public Object getItem(int position) {
		return imageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		TopicGridHolder viewHolder;
		if (view == null) {
			viewHolder = new TopicGridHolder();
			view = inflater.inflate(
					R.layout.item_topic_showimg_seegridview,
					null);
			viewHolder.showBigImg = (ImageView) view.findViewById(R.id.topic_showbig_img);
			view.setTag(viewHolder);
		} else {
			viewHolder = (TopicGridHolder) view.getTag();
		}
		String imageUrl = imageBaseUrl + imageList.get(i);
		imageUrl = ImageUrlHelper.getInstance().buildSizedUrl(imageUrl,
				b_2.b(activity),
				b_2.c(activity));
		try {
			m.a(activity).a(imageUrl).g().a(viewHolder.showBigImg);
		} catch (Exception e) {
		}

		// Set again on each bind, so a recycled row opens at the current position i.
		viewHolder.showBigImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final String images = JoinWithComma(imageList);
				Bundle bundle = new Bundle();
				bundle.putInt(DetailImageActivity.EXTRA_INDEX, i);
                bundle.putString(DetailImageActivity.EXTRA_IMAGE_URL,
                        "http://res.images.example/");
				bundle.putString(DetailImageActivity.EXTRA_IMAGES, images);
				Ex.Activity(activity).startNew(
						DetailImageActivity.class, bundle);
			}
		});

		return view;
	}

	/**
	 * 将集合类型中的所有元素用逗号拼接成字符串（最后一个元素除外）
	 *
	 * @param collection
	 * @return 拼接结果
	 */
	final String JoinWithComma(List<String> collection) {
		StringBuffer result = new StringBuffer();
		int i = 0;
		int size = collection.size();
		for (String s : collection) {
			// The loop counts elements because for-each has no index. The comma is left off only
			// when the count reaches size, so ["a","b","c"] gives "a,b,c", a single element gives
			// just that element, and an empty list gives an empty string.
			i++;
			if (i == size)
				result.append(s);
			else
				result.append(s + ",");
		}
		return result.toString();
	}

	private static class TopicGridHolder {
		ImageView showBigImg;
	}
}
