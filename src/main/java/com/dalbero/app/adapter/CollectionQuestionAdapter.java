/*
 * Backs a list view of collected NetQuestion entries. Each row shows the question's title, or its
 * content when the title is empty, plus the first picture when the question has one. The adapter
 * edits the caller's list directly. add, insert, remove, removeAt and clear call
 * notifyDataSetChanged after a change, and merge updates matching entries in place or appends new
 * ones. Entries are matched on id.
 */
package com.dalbero.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.net.entry.NetQuestion;
import com.dalbero.app.util.ImageUrlHelper;
import com.torsano.lib.core.utils.Ex;

import java.util.List;

public class CollectionQuestionAdapter extends BaseAdapter {

    public static final String TAG = CollectionQuestionAdapter.class
            .getSimpleName();

    private OnClickListener clickListener;
    /**
     * Caller's list, held by reference and read unguarded by getCount, getItem and getView, so it
     * must be non-null.
     */
    private List<NetQuestion> items;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Prefixed to the first picture path as is, with no separator inserted.
     */
    private String baseUrl;

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public CollectionQuestionAdapter(Context context,
                                     List<NetQuestion> items, String baseUrl) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.baseUrl = baseUrl;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NetQuestion netQuestion = items.get(position);
        QuestionViewHolder holder;
        // Inflation happens only when there is no row to reuse; the two child views are cached in
        // a holder stored as the tag.
        if (convertView == null) {
            holder = new QuestionViewHolder();
            convertView = inflater.inflate(
                    R.layout.item_collection_question, null);
            holder.content = (TextView) convertView
                    .findViewById(R.id.collection_content);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.collection_img);
            convertView.setTag(holder);
        } else {
            holder = (QuestionViewHolder) convertView.getTag();
        }
        netQuestion.dealNull();
        // The title is shown unless the check reports it empty, in which case the content takes
        // its place. Both branches set the text, so a reused row never keeps an older question's
        // text.
        if (!Ex.String().isEmpty(netQuestion.title)){
            holder.content.setText(netQuestion.title);
        }else{
            holder.content.setText(netQuestion.content);
        }
        // pic is read without a null check, so it must be non-null here. Visibility is set in both
        // branches, so a reused row hides its image for a question without pictures.
        if (netQuestion.pic.size()!=0){
            holder.image.setVisibility(View.VISIBLE);
            String updateImgUrlHead = baseUrl;
            // Only the first picture is used, appended to baseUrl before going to the helper.
            String updateImgUrl = ImageUrlHelper.getInstance().getImageUrl(updateImgUrlHead + netQuestion.pic.get(0));
            // Any exception from the chain below is caught and dropped, so getView still returns
            // the row, and the image view keeps whatever it showed before.
            try {
                com.bumptech.glide.m.c(context).a(updateImgUrl)
                        .d(ImageUrlHelper.getInstance(context)
                                .getDefaultImage())
                        .j(ImageUrlHelper.getInstance(context)
                                .getDefaultImage()).f().g().a(holder.image);
            } catch (Exception ex) {

            }
        }else {
            holder.image.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class QuestionViewHolder {
        ImageView image;
        TextView content;
    }

    /**
     * Ignores positions at or past the end; a negative position still reaches List.remove.
     */
    public void removeAt(int position) {
        if (items == null || items.size() <= position)
            return;

        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first entry with an equal id and notifies only in that case; a null id on
     * obj never matches.
     */
    public void remove(Object obj) {
        if (items == null || obj == null)
            return;

        boolean isExcead = false;
        NetQuestion item = (NetQuestion) obj;
        for (int i = 0; i < items.size(); i++) {
            NetQuestion data = items.get(i);
            if (item.id != null && item.id.equals(data.id)) {
                isExcead = true;
                items.remove(i);
                break;
            }
        }
        if (isExcead)
            notifyDataSetChanged();
    }

    public void add(Object obj) {
        insert(obj, 0);
    }

    /**
     * Skips the insert when any entry already has the same id. position must lie within 0 to size,
     * and an entry with a null id is always inserted.
     */
    public void insert(Object obj, int position) {
        if (items == null || obj == null)
            return;

        boolean isExcead = false;
        NetQuestion item = (NetQuestion) obj;
        for (int i = 0; i < items.size(); i++) {
            NetQuestion data = items.get(i);
            if (item.id != null && item.id.equals(data.id)) {
                isExcead = true;
                break;
            }
        }

        if (!isExcead) {
            items.add(position, (NetQuestion) obj);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Each existing entry whose id matches an incoming one is updated through set; the other
     * non-null incoming entries are appended, and null ones are skipped.
     */
    public void merge(List datas) {
        if (datas == null || datas.size() == 0)
            return;

        NetQuestion query = null;
        int newsize = datas.size();
        // Fixed before appending, so incoming entries are compared only with the original ones:
        // existing ids [a] merged with [b, b] give [a, b, b].
        int oldsize = items.size();
        boolean exist = false;

        for (int i = 0; i < newsize; i++) {
            if ((query = (NetQuestion) datas
                    .get(i)) != null) {
                exist = false;
                for (int a = 0; a < oldsize; a++) {
                    NetQuestion ques = (NetQuestion) items
                            .get(a);
                    // query.id is dereferenced, so each non-null incoming entry needs a non-null
                    // id.
                    if (query.id.equals(ques.id)) {
                        exist = true;
                        ques.set(query);
                        break;
                    }
                }
                if (!exist)
                    items.add((NetQuestion) datas.get(i));
            }
        }
    }
}
