/*
 * Lists NetQuestion entries in rows inflated from the refer-brand layout, over the caller's list
 * held by reference. getView reuses a recycled row when one is offered and resolves its shop-name
 * view. clear empties the list and refreshes the view, and mergeQuestions folds a new batch in by
 * id.
 */
package com.dalbero.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.net.entry.NetQuestion;
import com.torsano.lib.core.utils.Ex;

import java.util.List;

public class LDReferBrandAdapter extends BaseAdapter {

    public final static String TAG = LDReferBrandAdapter.class.getSimpleName();
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_HEADER = 1;

    private LayoutInflater inflater;
    private Context context;
    private List questions;
    private String baseUrl;

    public LDReferBrandAdapter(Context context, List questions, String baseUrl) {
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
            // Inflated only when the list offers no recycled row.
            convertView = inflater.inflate(R.layout.item_ald_refer_brand_listiew, null);
        }

        TextView tvShopname = Ex.Android(context).getViewHolder(convertView, R.id.iarbl_tv_shop_name);

        return convertView;
    }

    public void clear() {
        // A null list leaves nothing to clear and nothing to refresh.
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
        // The count is taken once, so only questions present before the call are searched. Repeats
        // inside the incoming batch are each appended.
        int count = this.questions.size();

        // Loop in order to use the original cached question
        for (int i = 0; i < lengthOfList; i++) {
            NetQuestion netQuestion = (NetQuestion) questions.get(i);

            if (netQuestion == null) continue;

            // 如果存在
            boolean changed = false;

            for (int j = 0; j < count; j++) {

                NetQuestion cQuestion = (NetQuestion) this.questions.get(j);
                // Each incoming question needs a non-null id. Stored ids [4, 5] and incoming [5,
                // 6] update 5 through set and append 6, giving [4, 5, 6].
                if (netQuestion.id.equals(cQuestion.id)) {
                    cQuestion.set(netQuestion);
                    changed = true;
                    break;
                }
            }

            // 如果不存在
            if (!changed) {
                // No notifyDataSetChanged follows here, so the caller refreshes the list after
                // merging.
                this.questions.add(questions.get(i));
            }
        }
    }
}
