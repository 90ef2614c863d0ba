/*
 * Backs a list view of collected videos, binding each NewQuKVideoBean to a row with thumbnail,
 * title and formatted creation time. Rows are recycled through a NetVideoHolder kept in each
 * view's tag. The list passed to the constructor is used directly, not copied. The add, remove and
 * clear methods therefore edit the caller's list, and all of them except mergeItems call
 * notifyDataSetChanged themselves. Items are matched by their id field when removing, inserting
 * uniquely or merging.
 */
package com.dalbero.app.ui.me.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.ui.me.bean.NewQuKVideoBean;
import com.torsano.lib.core.utils.Ex;

import java.util.List;

import org.kymjs.kjframe.b_2;

public class CollectionLivingAdapter extends BaseAdapter {
    public static final String TAG = CollectionLivingAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    /**
     * Raw list stored by reference. Each element is cast to NewQuKVideoBean when read, so an
     * element of any other type throws ClassCastException in getView or the editing methods.
     */
    private List items;
    private Context context;
    private String label;

    public CollectionLivingAdapter(Context context, List items, String listLabel) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.label = listLabel;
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
        // The id is just the position, so it shifts whenever an earlier item is removed or
        // inserted.
        return i;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        NewQuKVideoBean kVideo = (NewQuKVideoBean) items.get(i);
        NetVideoHolder holder;
        // A new row is inflated and its three views are looked up once. The holder kept in the tag
        // lets recycled rows skip findViewById.
        if (view == null) {
            holder = new NetVideoHolder();
            view = inflater.inflate(R.layout.item_amc_collection_video_listview, null);
            holder.thumbnail = (ImageView) view.findViewById(R.id.iacvl_iv_item);
            holder.titleView = (TextView) view.findViewById(R.id.iacvl_tv_title);
            holder.timeView = (TextView) view.findViewById(R.id.iacvl_tv_time);
            view.setTag(holder);
        } else {
            holder = (NetVideoHolder) view.getTag();
        }
        kVideo.dealNull();
        //format time
        String rtvFormatTime = TimeFormatter.getInstance().formatTime(kVideo.createTimeLong * 1000L);
        holder.timeView.setText(rtvFormatTime);
        // 设置图片
        if (!Ex.String().isEmpty(kVideo.picUrl)) {
            // The placeholder colour replaces whatever a recycled row last showed before the b_2
            // call runs.
            holder.thumbnail.setImageResource(R.color.kl_image_bg);
            String thumbnail = kVideo.picUrl;
            b_2.b().b(holder.thumbnail, thumbnail,
                    ImageUrlHelper.getInstance(context).getImageSize(),
                    ImageUrlHelper.getInstance(context).getImageSize());
        }
        holder.titleView.setText(kVideo.title);
        return view;

    }


    private static class NetVideoHolder {
        public ImageView thumbnail;// 列表中第一帧图片
        public TextView titleView;// 标题
        public TextView timeView;// 时间
    }

    public void removeAt(int position) {
        if (items == null || items.size() <= position)
            return;
        // position is an int, so List.remove(int) removes by index, not by object. A negative
        // position passes the guard above and throws IndexOutOfBoundsException.
        items.remove(position);
        notifyDataSetChanged();
    }

    public void removeItem(Object object) {
        if (items == null || object == null)
            return;

        // Matching is by id. An argument with a null id never matches, and only the first item
        // with an equal id is removed. Returning right after the removal matters because size was
        // read before the list shrank.
        NewQuKVideoBean kVideo = (NewQuKVideoBean) object;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            NewQuKVideoBean temp = (NewQuKVideoBean) items.get(i);
            if (kVideo.id == null || !kVideo.id.equals(temp.id)) {
                continue;
            }
            items.remove(i);
            notifyDataSetChanged();
            return;
        }
    }

    /**
     * 在集合的开头插入元素
     *
     * @param object
     */
    public void addItemFirst(Object object) {
        // Follows the same uniqueness rule as insertItemUnique, with the item placed at index 0.
        insertItemUnique(object, 0);
    }

    /**
     * 在指定位置插入唯一元素
     */
    public void insertItemUnique(Object object, int position) {
        // The item is added only when no existing item has the same id. For example, ids [a, b]
        // plus c at position 0 gives [c, a, b], while adding a again changes nothing and skips the
        // refresh. An argument with a null id never matches, so it is always added. position must
        // lie in 0..size or List.add throws.
        if (items == null || object == null) {
            return;
        }
        boolean isfinded = false;
        NewQuKVideoBean kVideo = (NewQuKVideoBean) object;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            NewQuKVideoBean temp = (NewQuKVideoBean) items.get(i);
            if (kVideo.id == null || !kVideo.id.equals(temp.id)) {
                continue;
            }
            isfinded = true;
            break;
        }
        if (!isfinded) {
            items.add(position, object);
            notifyDataSetChanged();
        }
    }

    public void findItem(Object object) {
        NewQuKVideoBean kVideo = (NewQuKVideoBean) object;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            NewQuKVideoBean temp = (NewQuKVideoBean) items.get(i);
            if (!kVideo.id.equals(temp.id)) {
                continue;
            }
            break;
        }
    }

    /**
     * 清空原有数据
     */
    public void clear() {
        // Empties the caller's list as well, since it is the same object.
        if (items == null)
            return;
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * 更新已有数据,更新原则,存在的覆盖,不存在的插入
     */
    public void mergeItems(List list) {

		/* if the query list return null data ,then there is no need update */
        if (list == null || list.size() == 0)
            return;

        // This method never calls notifyDataSetChanged, so the caller must refresh afterwards.
        // When items is not empty, every non-null entry of list needs a non-null id, or the equals
        // call below throws NullPointerException.
        int listLength = list.size();// 需要更新的数据集的长度
        // maxLength is fixed before the loop, so entries appended during this merge are not
        // searched by later ones. If list holds two entries with the same new id, both are
        // appended.
        int maxLength = items.size();// 当前集合的总长度

        for (int k = 0; k < listLength; k++) {
            NewQuKVideoBean kVideo = (NewQuKVideoBean) list.get(k);
            boolean hasFind = false;
            if (kVideo == null) {
                continue;
            }
            // 外层循环一次, 集合就要内部循环
            for (int i = 0; i < maxLength; i++) {
                NewQuKVideoBean video_i = (NewQuKVideoBean) items.get(i);
                if (!kVideo.id.equals(video_i.id)) {
                    continue;//show not contain then continue
                }
                // show exist then cover
                video_i.set(kVideo);
                // A match is updated in place through set and keeps its position. The entry from
                // list is not added in that case.
                hasFind = true;
                break;
            }

            if (!hasFind) {// show not exist then add
                items.add(list.get(k));
            }
        }// for_end
    }
}
