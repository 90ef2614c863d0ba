/*
 * Lists NetQuestion entries in rows inflated from the shop-brand layout, over the caller's list
 * held by reference. getView reuses a recycled row when one is offered and resolves its image,
 * title and value views. clear empties the list and notifies the view. mergeQuestions merges a new
 * batch by id, updating existing questions in place and appending unknown ones at the end.
 */
package com.dalbero.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.net.entry.NetQuestion;
import com.torsano.lib.core.utils.Ex;

import java.util.List;

public class LDShopBrandAdapter extends BaseAdapter {

    public final static String TAG = LDShopBrandAdapter.class.getSimpleName();
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_HEADER = 1;

    private LayoutInflater inflater;
    private Context context;
    private List questions;
    private String baseUrl;

    public LDShopBrandAdapter(Context context, List questions, String baseUrl) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.questions = questions;
        this.baseUrl = baseUrl;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // A fresh row is inflated only when no recycled view is passed in.
            convertView = inflater.inflate(R.layout.item_ald_shop_brand_listiew, null);
        }

        ImageView ivItem = Ex.Android(context).getViewHolder(convertView, R.id.iasbll_iv_item);
        TextView tvTitle = Ex.Android(context).getViewHolder(convertView, R.id.iasbl_tv_title);
        TextView tvValue = Ex.Android(context).getViewHolder(convertView, R.id.iasbl_tv_value);

        return convertView;
    }

    public void clear() {
        // A null list makes clear do nothing.
        if (questions == null) return;

        questions.clear();
        notifyDataSetChanged();
    }

    public void mergeQuestions(final List questions) {

        // Default checks
        if (questions == null || questions.size() == 0) {
            return;
        }

        int lengthOfList = questions.size();
        // Read once before looping, so questions appended during this call are not matched against
        // later incoming ones. Two incoming questions with one id both get added.
        int count = this.questions.size();

        // Loop in order to use the original cached question
        for (int i = 0; i < lengthOfList; i++) {
            NetQuestion netQuestion = (NetQuestion) questions.get(i);

            if (netQuestion == null) continue;

            // 如果存在
            boolean changed = false;

            for (int j = 0; j < count; j++) {

                NetQuestion cQuestion = (NetQuestion) this.questions.get(j);
                // Incoming ids must be non-null, since equals is called on them. Stored [7] and
                // incoming [7, 8] update 7 in place and append 8.
                if (netQuestion.id.equals(cQuestion.id)) {
                    cQuestion.set(netQuestion);
                    changed = true;
                    break;
                }
            }

            // 如果不存在
            if (!changed) {
                // The list grows without a notifyDataSetChanged call, so the caller triggers the
                // refresh.
                this.questions.add(questions.get(i));
            }
        }
    }
}
