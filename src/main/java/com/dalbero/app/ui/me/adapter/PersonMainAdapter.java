/*
 * Shows thematic activity banners, one image per row, and opens a screen chosen by each banner's
 * type when its row is tapped. getView sizes each image to the screen width, loads picUrl under
 * resBaseUrl and attaches a new ItemClickListener holding that row's bean. onClick puts
 * bannerTarget into a Bundle under the key the target screen reads. Type 1 opens a web page, or
 * the shop page for a logged-in user when the target carries the shop marker; type 2 plays a
 * video; types 4 to 8 open log, topic, image, tag video list and announcement screens.
 */
package com.dalbero.app.ui.me.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.m;
import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.ui.community.DetailTopicActivity;
import com.dalbero.app.ui.community.OfficialAnnouncementActivity;
import com.dalbero.app.ui.community.ShowImgDetailActivity;
import com.dalbero.app.ui.live.NCCVideoPlayActivity;
import com.dalbero.app.ui.log.DetailLogActivity;
import com.dalbero.app.ui.login.LoginActivity;
import com.dalbero.app.ui.me.bean.ThematicActivityBean;
import com.dalbero.app.ui.pub.WebActivity;
import com.dalbero.app.ui.pub.WebYouZanActivity;
import com.dalbero.app.ui.question.DetailShowImageActivity;
import com.dalbero.app.ui.video.TagVideoListActivity;
import com.dalbero.app.util.ImageUrlHelper;
import com.torsano.lib.core.utils.Ex;

import java.util.ArrayList;
import java.util.List;

public class PersonMainAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Replaced in the constructor by the caller's list, which is shared by reference.
     */
    private List<ThematicActivityBean> thematics = new ArrayList();
    Context context;
    String resBaseUrl;

    public PersonMainAdapter(Context context, List<ThematicActivityBean> list) {
        this.context = context;
        thematics = list;
        inflater = LayoutInflater.from(context);
        // Prefix for picUrl and sharePicUrl when image addresses are built.
        resBaseUrl = "http://res.example/";
    }

    @Override
    public int getCount() {
        return thematics.size();
    }

    @Override
    public Object getItem(int position) {
        return thematics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the image view is looked up, once per inflated row; recycled rows reuse the holder
        // in the row's tag.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_person_main, null);
            holder.image = (ImageView) convertView.findViewById(R.id.imageview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
        // Keeps a 682:276 banner for the screen width less 34 px; e.g. 1080 px gives (1080 - 34) *
        // 276 / 682 = 423.
        layoutParams.height = (Ex.Device(context).getResolutionWidth() - 34) * 276 / 682;
        holder.image.setLayoutParams(layoutParams);

        final ThematicActivityBean bean = thematics.get(position);
        bean.dealNull();
        // picUrl is appended directly after resBaseUrl, which already ends in a slash.
        String url = resBaseUrl + bean.picUrl;

        // Any exception while starting the image load is caught and ignored, so the row is still
        // returned.
        try {
            m.c(context).a(url)
                    .d(ImageUrlHelper.getInstance(context).getDefaultImageRes())
                    .j(ImageUrlHelper.getInstance(context).getDefaultImageRes())
                    .f().g().a(holder.image);

        } catch (Exception e) {
        }

        // A new listener is attached on each bind so it holds this position's bean rather than the
        // one the recycled row showed before.
        convertView.setOnClickListener(new ItemClickListener(this, bean));

        return convertView;
    }


    /**
     * Acts only when the given list is null or empty, clearing and refreshing the adapter; a
     * non-empty list is ignored and nothing is added.
     */
    public void clearIfEmpty(List v) {
        if (v == null || v.size() == 0) {
            thematics.clear();
            notifyDataSetChanged();
        }
    }

    private class ViewHolder {
        public ImageView image;
    }

    static class ItemClickListener implements View.OnClickListener {
        final PersonMainAdapter adapter;
        final ThematicActivityBean bean;

        ItemClickListener(PersonMainAdapter personmainadapter, ThematicActivityBean thematicactivitybean) {
            adapter = personmainadapter;
            bean = thematicactivitybean;
        }

        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            // Type 1 is a web link. A target containing the shop marker opens the shop page for a
            // logged-in user, or otherwise the login screen with an extra naming the shop entry
            // point; any other target opens the in-app browser with the share title, text, image
            // and link.
            if(bean.type == 1) {
                if(bean.bannerTarget.contains("fromdmrtoshop=true")) {
                    if(KLApplication.isLoggedIn()) {
                        bundle.putString("shop_youzan_url", bean.bannerTarget);
                        Ex.Activity(adapter.context).startNew(WebYouZanActivity.class, bundle);
                        return;
                    }
                    bundle.putString("fromFragmentShopMain", "fromFragmentShopMain");
                    Ex.Activity(adapter.context).startNew(LoginActivity.class, bundle);
                    return;
                }
                bundle.putString(WebActivity.EXTRA_URL, bean.bannerTarget);
                bundle.putString(WebActivity.EXTRA_SHARE_CONTENT, bean.shareContent);
                bundle.putString(WebActivity.EXTRA_SHARE_IMG_URL, adapter.resBaseUrl + "/" + bean.sharePicUrl);
                bundle.putString(WebActivity.EXTRA_SHARE_WEB_URL, bean.shareUrl);
                bundle.putString(WebActivity.EXTRA_SHARE_TITLE, bean.shareTitle);
                // The statistics extra uses its own key as its value.
                bundle.putString(WebActivity.EXTRA_STATISTICS, WebActivity.EXTRA_STATISTICS);
                Ex.Activity(adapter.context).startNew(WebActivity.class, bundle);
            }
            // Each type is tested in turn, but a bean has one type, so at most one screen opens; a
            // type with no case opens nothing.
            if(bean.type == 4) {
                bundle.putString(DetailLogActivity.INTENT_ID, bean.bannerTarget);
                Ex.Activity(adapter.context).startNew(DetailLogActivity.class, bundle);
            }
            if(bean.type == 5) {
                bundle.putString("topicId", bean.bannerTarget);
                Ex.Activity(adapter.context).startNew(DetailTopicActivity.class, bundle);
            }
            if(bean.type == 6) {
                bundle.putString(DetailShowImageActivity.EXTRA_ID, bean.bannerTarget);
                Ex.Activity(adapter.context).startNew(ShowImgDetailActivity.class, bundle);
            }
            if(bean.type == 7) {
                bundle.putString(TagVideoListActivity.KEY_INTENT_TAG, bean.bannerTarget);
                Ex.Activity(adapter.context).startNew(TagVideoListActivity.class, bundle);
            }
            if(bean.type == 2) {
                bundle.putString(NCCVideoPlayActivity.EXTRA_VIDEO_URL, bean.bannerTarget);
                // The target is passed as the video address, with 2 as the video type.
                bundle.putInt(NCCVideoPlayActivity.EXTRA_VIDEO_TYPE, 2);
                Ex.Activity(adapter.context).startNew(NCCVideoPlayActivity.class, bundle);
            }
            if(bean.type == 8) {
                bundle.putString("extra_intent_tagname", bean.bannerTarget);
                // The target is passed as the tag name, with 2 as the tag type.
                bundle.putInt("extra_intent_tag", 2);
                Ex.Activity(adapter.context).startNew(OfficialAnnouncementActivity.class, bundle);
            }
        }
    }

}
