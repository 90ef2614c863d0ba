/*
 * Shows a set of tags fetched from the server and reports the one the user taps. loadData sends
 * request REQUEST_TAGS, and onStart supplies its parameters. onSuccess unwraps the Result envelope
 * and passes the tag list to showTags, which fills the FlowLayout with one inflated view per tag.
 * Each view carries its NetTag, and a tap forwards that tag to the listener that onAttach finds
 * and onDetach clears.
 */
package com.dalbero.app.ui.main.pub;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ab.f.ae;
import com.ab.f.u_2;
import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetTag;
import com.dalbero.app.net.entry.NetTagName;
import com.dalbero.app.net.entry.Result;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.FlowLayout;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 标签Item
 */
public class FragmentSendTagsItem extends KLBaseFragment implements ExNetIble, ExReceiverIble, View.OnClickListener {
    public final static String TAG = FragmentSendTagsItem.class.getSimpleName();
    /**
     * Request id given to sendRequest and matched in onStart and onSuccess to choose the
     * parameters and the parsing.
     */
    private final static int REQUEST_TAGS = 0;
    @ViewInject(R.id.pub_fl_content)
    private FlowLayout flowContent;
    /**
     * Set in onAttach from the activity or the parent fragment and nulled in onDetach, so tag
     * clicks that arrive after detach are dropped.
     */
    OnTagClickedListener listener;

    @Override
    protected int getLayoutId() {
        return R.layout.public_flowlayout;
    }

    @Override
    protected String[] getPermissions() {
        return super.getPermissions();
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected void initListener() {
        // The fragment passes itself for both callback roles, which is how onStart, onSuccess and
        // onError get called.
        registerCallbacks(this, this);
    }

    @Override
    protected void loadData() {
        sendRequest("http://api.example/tag/get.do", REQUEST_TAGS, false, 103, false);
    }

    @Override
    protected void handleMessage(int what, Message msg) {

    }

    @Override
    public void onClick(View v) {

    }

    public interface OnTagClickedListener {
        public void onTagClicked(NetTag tag);
    }

    @Override
    public Map<String, String> onStart(int ifa) {
        Map<String, String> params = null;
        switch (ifa) {
            case REQUEST_TAGS:
                params = MgrNet.getInstance().buildParams(this.mContext, 2, 1, 0);
                break;
        }

        return params;
    }

    @Override
    public Map<String, Object> onStartNetParam(int i) {
        return null;
    }

    @Override
    public void onSuccess(int ifa, String result, boolean cache) {
        u_2.c(TAG, " ====> result:{" + result + "}/what:{" + ifa + "}");

        // An empty body stops here before parsing, with a message for the user.
        if (Ex.String().isEmpty(result)) {
            ae.a(this.mActivity, R.string.content_tip_request_result_empty);
            return;
        }

        Result net = Ex.T().getString2Cls(result, Result.class);

        // Status 0 is the only success path. A null parse result is only logged, while any other
        // status is logged and its message is shown.
        if (net != null && net.status == 0) {
            switch (ifa) {
                case REQUEST_TAGS:
                    // net.data is serialized back to JSON with Gson and parsed again, so whatever
                    // type the envelope holds it as can be read as NetTagName.
                    NetTagName tags = Ex.T().getString2Cls(new Gson().toJson(net.data), NetTagName.class);
                    if (tags != null) {
                        showTags(tags.tagList);
                    }
                    break;
            }
        } else {
            if (net == null) {
                u_2.c(TAG, " ====> 操作失败：net == null");
            } else {
                u_2.c(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                ae.a(this.mActivity, net.message);
            }
        }
    }

    @Override
    public void onSuccess(int i, InputStream inputStream, HashMap<String, String> hashMap, boolean b) {
    }

    @Override
    public void onError(int ifa, int status, String message) {
        // Every failure, for any request id, ends in the same generic network error message.
        u_2.c(TAG, "=e{" + status + "}/mesaage{" + message + "}/what{" + ifa + "}");
        ae.a(this.mActivity, R.string.content_tip_net_error);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The activity is checked first, so when both the activity and the parent fragment
        // implement the interface the activity is used; when neither does, attaching throws.
        if (activity instanceof OnTagClickedListener) {
            listener = (OnTagClickedListener) activity;
        } else if (getParentFragment() instanceof OnTagClickedListener) {
            listener = (OnTagClickedListener) getParentFragment();
        } else {
            throw new IllegalArgumentException(activity + " must implement interface " + OnTagClickedListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();

        // Clears the support Fragment's private mChildFragmentManager by reflection after the
        // normal detach; if the field is not found, detaching ends in a RuntimeException.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onReceiver(Intent intent) {
    }

    /**
     * 标签加载
     * @param tagList
     */
    private void showTags(List<NetTag> tagList) {
        // A null list leaves the current tag views in place. A non-null list, even an empty one,
        // replaces them all, so three tags give exactly three children in list order.
        if (tagList != null) {
            flowContent.removeAllViews();
            int size = tagList.size();
            for (int i = 0; i < size; i++) {
                NetTag tag = tagList.get(i);
                View tagView = createTagView(tag.tagName);
                // Storing the NetTag on the view lets one click handler read it back from
                // whichever view was tapped.
                tagView.setTag(tag);
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onTagClicked((NetTag) view.getTag());
                        }
                    }
                });

                flowContent.addView(tagView);
            }
        }
    }

    /**
     * 创建标签item
     * @param name
     * @return
     */
    private View createTagView(String name) {
        // Inflating with a null root means the XML root's layout attributes are not applied. The
        // returned root view, not the inner TextView, gets the tag, the click listener and the
        // FlowLayout slot.
        View view = LayoutInflater.from(mContext).inflate(R.layout.public_textview, null);
        TextView tagView = (TextView) view.findViewById(R.id.pub_tv_item);
        tagView.setTextSize(15.0f);
        tagView.setBackgroundResource(R.drawable.shape_button_tag_999999_border);
        int hPadding = Ex.T().a(mContext, 15.0f);
        int vPadding = Ex.T().a(mContext, 5.0f);
        tagView.setPadding(hPadding, vPadding, hPadding, vPadding);
        tagView.setTextColor(Ex.Android(mContext).a().getColor(R.color.kl_333333));
        tagView.setText(name);
        return view;
    }
}
