/*
 * Shows a comment's image paths as grid cells, loading a thumbnail for each baseUrl-prefixed path
 * into a recycled cell. getView skips rebinding when the recycled cell already shows the same
 * path, using both the holder's path and a path-to-view map. The path list is the caller's list,
 * so clear and addImages change it directly.
 */
package com.dalbero.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalbero.app.R;
import com.dalbero.app.util.ImageUrlHelper;
import com.torsano.lib.core.utils.Ex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentImageAdapter extends BaseAdapter {
	public static final String LOG_TAG = CommentImageAdapter.class.getSimpleName();
	/**
	 * Cache of bound item views keyed by image path. A cached view is returned again only when it
	 * is the recycled view for its position and still shows that path.
	 */
	private Map<String, View> viewCache; // 图片缓存
	private LayoutInflater inflater;
	private Context context;
	private View.OnClickListener clickListener;
	private String baseUrl;
	private List images;

	public CommentImageAdapter(Context context, List userList, String baseUrl) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.images = userList;
		this.baseUrl = baseUrl;
		this.viewCache = new HashMap();
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageViewHolder holder;
		if (convertView == null) {
			holder = new ImageViewHolder();
			convertView = inflater.inflate(R.layout.item_aqd_comment_image_gridview, null);
			holder.image = Ex.Android(context).getViewHolder(convertView, R.id.iacig_iv_image);
			convertView.setTag(holder);
		} else {
			holder = (ImageViewHolder) convertView.getTag();
		}

		// 图片赋值
		String url = (String) this.images.get(position);
		// 图片如果已存在，直接返回
		if (this.viewCache.get(url) == convertView && url.equals(holder.url)) {
			return convertView;
		}

		//拿图片路由
		holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		String imgViewUrl = ImageUrlHelper.getInstance().getThumbnailUrl(this.baseUrl + url);
		// The background colour is shown first so a recycled cell does not show its previous image
		// while the new thumbnail loads.
		holder.image.setImageResource(R.color.kl_image_bg);
		org.kymjs.kjframe.b_2.b().b(holder.image, imgViewUrl, ImageUrlHelper.from(context).getDefaultImageRes(),ImageUrlHelper.from(context).getDefaultImageRes());
		holder.url = url;
		// A later path bound to this view does not remove the earlier entry, which is why the
		// check above also compares holder.url.
		this.viewCache.put(url, convertView);
		return convertView;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Clearing empties the list passed to the constructor, which the caller still holds.
	 */
	public void clear() {
		if (this.images != null) {
			this.images.clear();
			this.viewCache.clear();
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Paths already present are skipped, and the rest are
	 * appended. Working on a copy leaves the argument list unchanged. It does not notify.
	 */
	public void addImages(List appendImages) {
		if (appendImages != null && appendImages.size() != 0) {
			int appendCount = appendImages.size();
			int currentCount = this.images.size();
			List other = new ArrayList();
			other.addAll(appendImages);

			// With images [a, b] and argument [b, c], b is removed from the copy and only c is
			// appended, giving [a, b, c]; a path repeated in the argument but not present is
			// appended each time.
			for(int i = 0; i < currentCount; ++i) {
				Object currentImageComment = this.images.get(i);

				for(int j = 0; j < appendCount; ++j) {
					Object appendImageComment = appendImages.get(j);
					if (appendImageComment != null
							&& appendImageComment.equals(currentImageComment)) {
						other.remove(appendImageComment);
						break;
					}
				}
			}

			this.images.addAll(other);
		}

	}

	private static class ImageViewHolder {
		ImageView image;
		/**
		 * The path this cell was last bound to, compared on rebind.
		 */
		String url;
	}
}
