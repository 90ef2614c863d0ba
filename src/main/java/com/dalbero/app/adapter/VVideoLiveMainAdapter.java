/*
 * Shows videos grouped by day, one row per day, with each row holding a nested list of that day's
 * videos. The caller's map from day key to video list is turned by buildDataList into dataList,
 * which holds the per-day lists in a fixed order, and dayIndexes, which holds the matching day
 * flags; both are used by position in getView. mergeVideos folds a new map into the stored one and
 * rebuilds both lists, but it does not refresh the view. getView sizes each row's nested list and
 * then stretches the vertical line to the measured row height.
 */
package com.dalbero.app.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.net.entry.NetVideo;
import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 按日期分组的视频直播列表适配器
 */
public class VVideoLiveMainAdapter extends BaseAdapter {

    /**
     * These three are the only map keys that are read. buildDataList and mergeVideos ignore any
     * other key.
     */
    public static final String TODAY = "today";
    public static final String TOMORROW = "tomorrow";
    public static final String DAY_AFTER_TOMORROW = "dayAfterTomorrow";
    public static final String LOG_TAG = VVideoLiveMainAdapter.class.getSimpleName();

    private LayoutInflater inflater;
    private Context context;

    private List dataList;
    /**
     * The caller's map is kept by reference, so mergeVideos and clear change it in place.
     */
    private Map<String, List<NetVideo>> videosByDay;

    /**
     * Runs parallel to dataList. Entry i is the flag for row i (1 today, 2 tomorrow, 3 the day
     * after) and is passed to the sub adapter.
     */
    private List dayIndexes = new ArrayList();

    private String category;

    private long timestamp;

    public VVideoLiveMainAdapter(Context con,
                                 Map<String, List<NetVideo>> map, String category, long timestamp) {
        inflater = LayoutInflater.from(con);
        this.context = con;
        this.category = category;
        this.timestamp = timestamp;
        videosByDay = map;
        // dataList is built here, so getCount works right after construction.
        buildDataList(map);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View getView(int position, View v, ViewGroup p) {
        DayViewHolder holder;
        if (null == v) {
            v = inflater.inflate(
                    R.layout.item_fvs_video_live_main_listview, null);
            holder = new DayViewHolder();
            holder.timeView = Ex.Android(context).getViewHolder(v, R.id.afvlml_tv_time);
            holder.flagView = Ex.Android(context).getViewHolder(v, R.id.afvlml_tv_flag);
            holder.listView = Ex.Android(context).getViewHolder(v, R.id.afvlml_xlv_content);
            holder.lineLayout = Ex.Android(context).getViewHolder(v, R.id.afvlml_ll_line_ver);
            holder.lineView = Ex.Android(context).getViewHolder(v, R.id.afvlml_v_line_view);
            v.setTag(holder);
        } else {
            holder = (DayViewHolder) v.getTag();
        }
        // Each row's item is one whole day's list of videos.
        final List<NetVideo> videos = (List<NetVideo>) dataList.get(position);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            holder.lineView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        ViewGroup.LayoutParams lp = null;
        // The line height is set to zero before measuring, so a recycled row's old line height
        // does not inflate the measurement below.
        lp = holder.lineLayout.getLayoutParams();
        lp.height = 0;
        holder.lineLayout.setLayoutParams(lp);

        if (null != videos && videos.size() > 0) {
            NetVideo topVideo = videos.get(0);
            // The date comes from the first video's publishTime in seconds, converted to
            // milliseconds and shown as "MM/dd".
            holder.timeView.setText(TimeFormatter.getInstance().format(topVideo.publishTime * 1000L, "MM/dd"));
        } else {
            holder.timeView.setText("");
        }

        final int flag = (Integer) dayIndexes.get(position);
        // A new sub adapter is made on every bind with this row's videos and day flag. The next
        // call sets the nested list's height from its children.
        VVideoLiveSubAdapter ivvlsa = new VVideoLiveSubAdapter(context,
                videos, category, flag, timestamp);
        holder.listView.setAdapter(ivvlsa);
        Ex.Android(context).setListViewHeightBasedOnChildren(holder.listView);

        lp = holder.lineLayout.getLayoutParams();
        // The whole row is measured with no size limit, giving its full height including the
        // nested list. The vertical line is then given that height.
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));// 不限定尺寸测量整个条目的高度
        int height = v.getMeasuredHeight();
        lp.height = height;
        holder.lineLayout.setLayoutParams(lp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            holder.lineView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        return v;
    }

    public void setOnItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private View.OnClickListener itemClickListener;

    /**
     * This empties the caller's map as well as the row list.
     */
    public void clear() {
        if (null != videosByDay) {
            videosByDay.clear();
        }
        if (null != dataList) {
            dataList.clear();
        }
        notifyDataSetChanged();
    }

    public void mergeVideos(Map<String, List<NetVideo>> map) {
        if (null == map || 0 == map.size()) {
            return;
        }
        // For each known day, an existing list is updated in place, and a day the adapter did not
        // have yet takes the incoming list as is.
        if (map.containsKey(TODAY)) {
            List<NetVideo> list = map.get(TODAY);
            if (videosByDay.containsKey(TODAY)) {
                if (mergeVideoLists(list, videosByDay.get(TODAY))) {
                }
            } else {
                videosByDay.put(TODAY, list);
            }
        }
        if (map.containsKey(TOMORROW)) {
            List<NetVideo> list = map.get(TOMORROW);
            if (videosByDay.containsKey(TOMORROW)) {
                if (mergeVideoLists(list, videosByDay.get(TOMORROW))) {
                }
            } else {
                videosByDay.put(TOMORROW, list);
            }
        }
        if (map.containsKey(DAY_AFTER_TOMORROW)) {
            List<NetVideo> list = map.get(DAY_AFTER_TOMORROW);
            if (videosByDay.containsKey(DAY_AFTER_TOMORROW)) {
                if (mergeVideoLists(list, videosByDay.get(DAY_AFTER_TOMORROW))) {
                }
            } else {
                videosByDay.put(DAY_AFTER_TOMORROW, list);
            }
        }
        // The rows are rebuilt from the merged map. The caller must call notifyDataSetChanged to
        // redraw.
        buildDataList(videosByDay);
    }

    private void buildDataList(Map<String, List<NetVideo>> map) {
        // A new list is made on every call. Rows always come out as today, tomorrow, the day
        // after, skipping missing days. For example, a map with only today and dayAfterTomorrow
        // gives two rows with flags [1, 3].
        dataList = new ArrayList();
        dayIndexes.clear();
        if (null == map || 0 == map.size()) {
            return;
        }
        if (map.containsKey(TODAY)) {
            dayIndexes.add(1);
            dataList.add(map.get(TODAY));
        }
        if (map.containsKey(TOMORROW)) {
            dayIndexes.add(2);
            dataList.add(map.get(TOMORROW));
        }
        if (map.containsKey(DAY_AFTER_TOMORROW)) {
            dayIndexes.add(3);
            dataList.add(map.get(DAY_AFTER_TOMORROW));
        }
    }

    /**
     * Merges otherList into myList by id, updating matches and appending the rest. If otherList is
     * null or empty, or myList is null, nothing changes and true is returned. Incoming ids must be
     * non-null.
     */
    private boolean mergeVideoLists(List otherList, List myList) {

        if ((null != otherList && 0 != otherList.size())
                && (null != myList)) {

            int otherSize = otherList.size();
            // mySize is read before the loop, so incoming videos are compared only with videos
            // present before the merge. Two incoming videos with the same new id are both
            // appended.
            int mySize = myList.size();
            boolean isAdd = false;
            for (int i = 0; i < otherSize; i++) {
                NetVideo otherVideo = (NetVideo) otherList.get(i);
                if (null == otherVideo) {
                    continue;
                }
                boolean merge = false;
                for (int ii = 0; ii < mySize; ii++) {
                    NetVideo myVideo = (NetVideo) myList.get(ii);
                    // 已有新视频信息
                    if (otherVideo.id.equals(myVideo.id)) {
                        merge = true;
                        myVideo.set(otherVideo);
                        break;
                    }
                }
                // 没有的新视频信息直接添加到集合中
                if (!merge) {
                    myList.add(otherVideo);
                    isAdd = true;
                }
            }
            // isAdd is true only when at least one video was appended; a merge that only updates
            // existing videos returns false.
            return isAdd;
        }
        return true;
    }

    private static class DayViewHolder {
        TextView timeView;
        TextView flagView;
        XListView listView;
        LinearLayout lineLayout;
        View lineView;
    }
}
