/*
 * Backs a list of fans or followed users, binding each PersonFansAndFollowBean to a row. Each row
 * shows a level background, nickname, master badge, avatar and a follow/unfollow button. The
 * avatar URL is the constructor's base string joined to the bean's headImgUrl. The button's
 * background comes from the follow state AttentionBlackDao reports for the uid. Clicks on it go to
 * a shared listener set through setClickListener, which finds the bean through the button's tag.
 * Tapping anywhere else on the row opens MeDetailActivity for that uid. Rows can be removed by
 * position, uid string or bean, and merged by uid.
 */
package com.dalbero.app.ui.me.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.util.AttentionBlackDao;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.ui.me.MeDetailActivity;
import com.dalbero.app.ui.me.bean.PersonFansAndFollowBean;
import com.torsano.lib.core.utils.Ex;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import org.kymjs.kjframe.b_2;

public class MeFansAndFollowAdapter extends BaseAdapter {
    public static final String TAG = MeFansAndFollowAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    /**
     * Raw list stored by reference, so the removal, clear and merge methods edit the caller's
     * list. Every element is cast to PersonFansAndFollowBean.
     */
    private List items;
    Context context;
    /**
     * Joined to each headImgUrl by plain string concatenation, so any separator between them must
     * already be part of one of the two strings.
     */
    private String avatarBaseUrl;

    private View.OnClickListener clickListener;

    public MeFansAndFollowAdapter(Context context, List items,
                                  String avatarBaseUrl) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.avatarBaseUrl = avatarBaseUrl;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so it changes when earlier rows are removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MeAttentionViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_fmea_attention_listview, null);
            holder = new MeAttentionViewHolder();
            holder.avatar = Ex.Android(context).getViewHolder(view, R.id.ifal_ri_icon);
            holder.nickView = Ex.Android(context).getViewHolder(view, R.id.ifal_tv_nick);
            holder.levelView = Ex.Android(context).getViewHolder(view, R.id.ifal_tv_lev);
            holder.vipView = Ex.Android(context).getViewHolder(view, R.id.ifal_tv_vip);
            holder.operationButton = Ex.Android(context).getViewHolder(view, R.id.ifal_tv_btn_oper);
            holder.masterBadge = Ex.Android(context).getViewHolder(view, R.id.attention_is_master);

            view.setTag(holder);
        } else {
            holder = (MeAttentionViewHolder) view.getTag();
        }
        // The bean is read after the holder is ready, and dealNull is called on it before any of
        // its fields are used below.
        final PersonFansAndFollowBean bean = (PersonFansAndFollowBean) items.get(i);
        bean.dealNull();

        // 应用设置等级的背景图
        KLApplication.setLevelBackground(holder.levelView, bean.level);
        // 设置昵称
        holder.nickView.setText(bean.nickname);
        // 设置头像（默认的）
        holder.avatar.setImageResource(R.drawable.avatar_shequ_left_unlogin);
        // 设置是否是达人
        if (bean.isMaster == 1) {
            // Only isMaster equal to 1 shows the badge. Any other value hides it with GONE, so it
            // takes no space. Both branches run, so a recycled row never keeps the previous state.
            holder.masterBadge.setVisibility(View.VISIBLE);
        } else {
            holder.masterBadge.setVisibility(View.GONE);
        }
        // 设置头像（更新的）
        if (!Ex.String().isEmpty(bean.headImgUrl)) {
            // For example, a base of "img/" and headImgUrl "a.jpg" give "img/a.jpg", which is then
            // passed through getFullUrl. When headImgUrl is empty, the default avatar set above is
            // what remains.
            String url = ImageUrlHelper.getInstance().getFullUrl(avatarBaseUrl + bean.headImgUrl);
            b_2.b().b(holder.avatar, url,
                    R.drawable.avatar_shequ_default_headimg, R.drawable.avatar_shequ_default_headimg);
        }

        // The tag lets the single shared clickListener know which bean's button was pressed.
        holder.operationButton.setTag(bean);
        holder.operationButton.setOnClickListener(clickListener);
        // Follow state is looked up on every bind. After the state changes, the list must be
        // refreshed for the button background to match.
        if (AttentionBlackDao.isAttention(bean.uid)) {
            holder.operationButton
                    .setBackgroundResource(R.drawable.btn_shequ_attent);
        } else {
            holder.operationButton
                    .setBackgroundResource(R.drawable.btn_shequ_unattent);
        }

        // 跳转到用户详情页面
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new row listener is set on each bind because it captures this position's bean.
                // A recycled row would otherwise open the previous user.
                Bundle bundle = new Bundle();
                bundle.putString(MeDetailActivity.EXTRA_USER_ID, bean.uid);
                Ex.Activity(context).startNew(
                        MeDetailActivity.class, bundle);
            }
        });

        return view;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private static class MeAttentionViewHolder {
        RoundedImageView avatar;            // 头像
        TextView nickView;                  // 昵称
        TextView levelView;                 // 等级
        ImageView vipView;                  // 会员
        TextView operationButton;          // 关注或取消关注按钮
        ImageView masterBadge;              // 判断是否为达人
    }

    public void removeAt(int position) {
        if (items == null || items.size() <= position)
            return;
        // position is an int, so this removes by index. A negative position passes the guard and
        // throws IndexOutOfBoundsException.
        items.remove(position);
        notifyDataSetChanged();
    }

    // 删除
    public void removeByUserId(String user_id) {
        // Unlike removeItem, this method has no null guards: user_id and items must be non-null,
        // or it throws NullPointerException. Only the first row with that uid is removed. The
        // break is required because size was read before the list shrank.
        int size = items.size();
        for (int i = 0; i < size; i++) {
            PersonFansAndFollowBean bean = (PersonFansAndFollowBean) items.get(i);
            if (user_id.equals(bean.uid)) {
                items.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void removeItem(Object object) {
        if (items == null || object == null)
            return;

        // Matching is by uid. A bean with a null uid never matches, and nothing changes when no
        // row has that uid.
        PersonFansAndFollowBean bean = (PersonFansAndFollowBean) object;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            PersonFansAndFollowBean temp = (PersonFansAndFollowBean) items.get(i);
            if (bean.uid == null || !bean.uid.equals(temp.uid)) {
                continue;
            }
            items.remove(i);
            notifyDataSetChanged();
            return;
        }
    }

    public void clear() {
        if (items == null)
            return;
        items.clear();
        notifyDataSetChanged();
    }

    public void mergeItems(List list) {
        /* if the query list return null data ,then there is no need update */
        if (list == null || list.size() == 0)
            return;

        // This method never calls notifyDataSetChanged, so the caller must refresh afterwards.
        // When items is not empty, every non-null entry of list needs a non-null uid, or equals
        // throws NullPointerException.
        int listLength = list.size();// 需要更新的数据集的长度
        // maxLength is fixed before the loop, so beans appended during this merge are not searched
        // by later entries. If list holds two beans with the same new uid, both are appended.
        int maxLength = items.size();// 当前集合的总长度

        for (int k = 0; k < listLength; k++) {
            PersonFansAndFollowBean bean = (PersonFansAndFollowBean) list.get(k);
            boolean hasFind = false;
            if (bean == null) {
                continue;
            }
            // 外层循环一次, 集合就要内部循环
            for (int i = 0; i < maxLength; i++) {
                PersonFansAndFollowBean bean_i = (PersonFansAndFollowBean) items
                        .get(i);
                if (!bean.uid.equals(bean_i.uid)) {
                    continue;// show not contain then continue
                }
                // show exist then cover
                bean_i.set(bean);
                // A matching row was updated in place through set and keeps its position. The
                // incoming bean itself is only appended when no row matched.
                hasFind = true;
                break;
            }

            if (!hasFind) {// show not exist then add
                items.add(list.get(k));
            }
        }// for_end
    }
}
