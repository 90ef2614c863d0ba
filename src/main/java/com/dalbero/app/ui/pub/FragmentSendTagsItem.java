/*
 * Fetches the tag list from the server once, in initData, and lays each tag out as a bordered
 * label in a FlowLayout. The request id REQUEST_TAG_LIST picks both the query parameters in
 * onStart and the handling branch in onSuccess. A reply is used only when it is non-empty, parses
 * into a Result and has status 0. Its data is then bound to NetTagName and rendered by showTags.
 * Tapping a label passes that label's NetTag to the OnTagClickedListener found in onAttach and
 * cleared in onDetach.
 */
package com.dalbero.app.ui.pub;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetTag;
import com.dalbero.app.net.entry.NetTagName;
import com.dalbero.app.net.entry.Result;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.FlowLayout;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentSendTagsItem extends KLBaseFragment implements View.OnClickListener,
        ExNetIble, ExReceiverIble {

    public static final String TAG16 = FragmentSendTagsItem.class.getSimpleName();

    /**
     * Request id sent with the tag-list request and matched again in onStart and onSuccess; any
     * other id gets null params and no handling.
     */
    private static final int REQUEST_TAG_LIST = 0;

    @ViewInject(R.id.pub_fl_content)
    private FlowLayout flowLayout;

    /**
     * Set in onAttach and cleared in onDetach; the click handlers check it for null, so taps made
     * while detached do nothing.
     */
    OnTagClickedListener tagClickedListener;

    public FragmentSendTagsItem() {
    }

    // layout ##############################################################

    @Override
    protected String getPageName() {
        return TAG16;
    }

    @Override
    protected int recordCreatePoint() {
        return R.layout.public_flowlayout;
    }

    @Override
    protected void recordResumePoint() {
        setIbles(this, this);
    }

    @Override
    protected void bindViews(View view) {
        // empty
    }

    @Override
    protected void initData() {
        // The request's id REQUEST_TAG_LIST is what routes the later onStart and onSuccess calls
        // to the tag-list branches.
        requestData("http://app.beauty.example/tag/get.do", REQUEST_TAG_LIST, false, CODE_GET, false);
    }

    // layout ##############################################################
    // network #############################################################

    @Override
    public Map<String, String> onStart(int what) {
        // Stays null for any id other than REQUEST_TAG_LIST.
        Map<String, String> params = null;
        switch (what) {
            case REQUEST_TAG_LIST:
                params = MgrNet.getTagNet().buildCategoryPageParams(context2, 2, 1, 0);
                break;
        }
        return params;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isFromCache) {

        LogUtils.log(TAG16, " ====> result:{" + result + "}/what:{" + what + "}");

        // An empty body only shows a toast; the flow layout keeps whatever tags it already shows.
        if (Ex.String().isEmpty(result)) {
            ToastUtils.showResource(activity, R.string.content_tip_request_result_empty);
            return;
        }

        Result mResult = Ex.T().getString2Cls(result, Result.class);
        // Three outcomes: an unparsable body (null Result) is only logged, a non-zero status is
        // logged and its server message is toasted, and only status 0 goes on to the switch below.
        if (mResult == null || mResult.status != 0) {

            if (mResult == null) {
                LogUtils.log(TAG16, " ====> 操作失败：net == null");
            } else {
                LogUtils.log(TAG16, " ====> 操作失败：status:{" + mResult.status + "}/message:{" + mResult.message + "}");
                ToastUtils.showText(activity, mResult.message);
            }
            return;
        }

        switch (what) {
            case REQUEST_TAG_LIST:
                // The envelope's data is turned back into JSON text so that the same
                // string-to-class parser can bind it to NetTagName.
                NetTagName netTagName = Ex.T().getString2Cls(
                        new Gson().toJson(mResult.data), NetTagName.class);
                // If the data does not bind, nothing is redrawn and the previous tags stay on
                // screen.
                if (netTagName != null) {
                    showTags(netTagName.tagList);
                }
                break;
        }
    }

    @Override
    public void onSuccess(int what, InputStream io, HashMap<String, String> headers, boolean isFromCache) {

    }

    @Override
    public void onError(int what, int e, String m) {
        // Every failure, whatever its code, gets the same generic network-error toast; the code
        // and message only reach the log.
        LogUtils.log(TAG16, "=e{" + e + "}/mesaage{" + m + "}/what{" + what + "}");
        ToastUtils.showResource(activity, R.string.content_tip_net_error);
    }

    // network #############################################################
    // listener ############################################################

    @Override
    protected String[] getReceiverActions() {
        return super.getReceiverActions();
    }

    @Override
    protected void handleCustomMessage(int what, Message message) {

    }

    @Override
    public void onReceiver(Intent intent) {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onAttach(Activity activity) {
        // The activity is checked before the parent fragment, so if both implement the interface
        // the activity receives the clicks; if neither does, attaching fails with
        // IllegalArgumentException.
        super.onAttach(activity);
        if (activity instanceof OnTagClickedListener) {
            tagClickedListener = (OnTagClickedListener) activity;
        } else {
            if (getParentFragment() instanceof OnTagClickedListener) {
                tagClickedListener = (OnTagClickedListener) getParentFragment();
            } else {
                throw new IllegalArgumentException(activity + " must implement interface " +
                        OnTagClickedListener.class.getSimpleName());
            }
        }
    }

    // listener ############################################################
    // public or private ###################################################

    @Override
    public void onDetach() {
        // Dropped before super.onDetach so that a label tapped after this point hits the null
        // check in the click handler instead of the old host.
        tagClickedListener = null;
        super.onDetach();
        // Same reflective reset of the private child-manager field as in FragmentSendTags; a
        // missing or locked field makes detach throw.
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

    /**
     * A null list leaves the layout untouched; an empty list clears it and adds nothing. Otherwise
     * one label is added per tag, in list order, e.g. three tags give three labels and replace any
     * earlier ones.
     */
    private void showTags(List<NetTag> tags) {
        if (tags != null) {
            flowLayout.removeAllViews();
            int size = tags.size();
            for (int i = 0; i < size; i++) {
                final NetTag tag = tags.get(i);
                View tagView = createTagView(tag.tagName);
                // The NetTag rides on the view itself, and the click handler reads it back from
                // the clicked view, so each label reports its own tag.
                tagView.setTag(tag);
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (tagClickedListener != null) {
                            tagClickedListener.onTagClicked((NetTag) view.getTag());
                        }
                    }
                });
                flowLayout.addView(tagView);
            }
        }
    }

    /**
     * Builds one tag label: 15sp text in the kl_333333 color over the bordered background, with
     * padding converted from dip so the spacing scales with screen density.
     */
    private View createTagView(String strTitle) {
        View view = LayoutInflater.from(context2).inflate(R.layout.public_textview, null);

        TextView textView1 = (TextView) view.findViewById(R.id.pub_tv_item);
        textView1.setTextSize(15);
        textView1.setBackgroundResource(R.drawable.shape_button_tag_999999_border);
        // 15 dip left and right and 5 dip top and bottom, each converted to pixels, because
        // setPadding takes pixels.
        textView1.setPadding(Ex.T().getDip2Px(context2, 15), Ex.T().getDip2Px(context2, 5),
                Ex.T().getDip2Px(context2, 15), Ex.T().getDip2Px(context2, 5));
        textView1.setTextColor(Ex.Android(context2).resources().getColor(R.color.kl_333333));
        textView1.setText(strTitle);
        return view;
    }

    /**
     * Implemented by the hosting activity or parent fragment to receive the NetTag of a tapped
     * label.
     */
    public interface OnTagClickedListener {
        void onTagClicked(NetTag tag);
    }
}
