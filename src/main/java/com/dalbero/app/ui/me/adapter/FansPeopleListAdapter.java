/*
 * Shows a list of users (ChoiceData) with avatar, nickname, description and a follow button. The
 * button's icon comes from the follow state that AttentionBlackDao reports for the user's uid.
 * Tapping the name or the avatar opens MeDetailActivity for that uid. A click on the follow button
 * goes to one shared listener supplied by setAttentionClickListener, which finds the row's user
 * through the button's tag. mergeChoices updates users already present by id and appends the rest.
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
import com.dalbero.app.ui.community.bean.ChoiceData;
import com.dalbero.app.ui.me.MeDetailActivity;
import com.torsano.lib.core.utils.Ex;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.b_2;

public class FansPeopleListAdapter extends BaseAdapter {

    Context context;
    private List<ChoiceData> choices;
    /**
     * getView reads this field on every bind, so a listener set later only reaches rows bound
     * after that. Until it is set, buttons receive null.
     */
    private android.view.View.OnClickListener attentionClickListener;

    public FansPeopleListAdapter(Context context, List<ChoiceData> choices) {
        super();
        this.context = context;
        this.choices = choices;

    }

    @Override
    public int getCount() {
        return choices.size();
    }

    @Override
    public Object getItem(int position) {
        return choices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FollowMasterListViewHolder holder;
        final ChoiceData data = choices.get(position);
        if (convertView == null) {
            holder = new FollowMasterListViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.follow_rpeople_item, null);
            holder.header = (RoundedImageView) convertView
                    .findViewById(R.id.follow_master_list_item_header);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.follow_master_list_item_name);
            holder.signatureView = (TextView) convertView
                    .findViewById(R.id.follow_master_list_item_singinName);
            holder.attentionButton = (ImageView) convertView
                    .findViewById(R.id.follow_master_list_item_attention_tv);

            convertView.setTag(holder);
        } else {
            holder = (FollowMasterListViewHolder) convertView.getTag();
        }
        // description must not be null or equals throws. An empty string shows fixed placeholder
        // text instead.
        if (data.description.equals("")) {
            holder.signatureView.setText("这人有点神秘，关注才能解密~");
        } else {
            holder.signatureView.setText(data.description);
        }
        // New listeners are built on every bind because they capture this position's data. Keeping
        // a recycled row's old listener would open the wrong user.
        holder.nameView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(MeDetailActivity.EXTRA_USER_ID, data.uid);
                Ex.Activity(context).startNew(
                        MeDetailActivity.class, bundle);
            }
        });
        holder.header.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(MeDetailActivity.EXTRA_USER_ID, data.uid);
                Ex.Activity(context).startNew(
                        MeDetailActivity.class, bundle);
            }
        });
        // The tag carries this row's ChoiceData so the shared attention listener can tell which
        // user was tapped.
        holder.attentionButton.setTag(data);
        // Follow state is read at bind time, so after it changes the list must be refreshed for
        // the icon to match.
        if (AttentionBlackDao.isAttention(data.uid)) {
            holder.attentionButton.setImageResource(R.drawable.btn_shequ_attent);
        } else {
            holder.attentionButton.setImageResource(R.drawable.btn_shequ_unattent);
        }
        holder.attentionButton.setOnClickListener(attentionClickListener);
        // headUrl is appended to the fixed host prefix, and the result is passed to getFullUrl
        // before the b_2 call.
        String url = ImageUrlHelper.getInstance().getFullUrl("http://res.app.example/" + data.headUrl);
        b_2.b().b(holder.header, url,
                R.drawable.avatar_shequ_left_unlogin, R.drawable.avatar_shequ_left_unlogin);
        holder.nameView.setText(data.nickname);
        return convertView;
    }

    private static class FollowMasterListViewHolder {
        public RoundedImageView header;
        public TextView nameView;

        public TextView signatureView;
        public ImageView attentionButton;
        public TextView extraView;

    }

    private String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public void setAttentionClickListener(View.OnClickListener attentionClickListener) {
        this.attentionClickListener = attentionClickListener;
    }


    /**
     * Existing entries with a matching id are updated in place, and unmatched entries are appended
     * at the end. For example, choices ids [1, 2] with update [2, 3] updates entry 2 and gives [1,
     * 2, 3]. No notifyDataSetChanged is called, so the caller must refresh.
     */
    public void mergeChoices(List<ChoiceData> update) {
        if (update == null || update.size() == 0) {
            return;
        }

        int listLength = update.size();// 需要更新的数据集的长度
        int maxLength = choices.size();// 当前集合的总长度

        // 已存在的项就地更新，其余的新项追加到列表末尾
        List<ChoiceData> temp = new ArrayList<>();
        // temp starts as a copy of update. Every matched target is removed from it, so what
        // remains at the end are the entries to append.
        temp.addAll(update);

        for (int i = 0; i < maxLength; i++) {
            ChoiceData choice = choices.get(i);
            for (int j = 0; j < listLength; j++) {
                ChoiceData target = update.get(j);
                if (target == null) {
                    continue;
                }

                // target.id must be non-null here or equals throws. Null targets were skipped just
                // above.
                if (target.id.equals(choice.id)) {
                    // 匹配到,就更新;
                    choice.set(target);
                    // remove(Object) drops the first element of temp that equals target.
                    temp.remove(target);//从新list中去除
                    break;
                }
            }
        }
        choices.addAll(temp);
    }
}
