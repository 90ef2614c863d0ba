/*
 * Lets the user type a custom tag and hand it to a host by tapping confirm. A click first passes a
 * fast-click guard and hides the keyboard. A non-blank trimmed entry then becomes a NetTag with an
 * empty id, which goes to the OnTagUserClickedListener resolved in onAttach, and the box is
 * cleared. The listener is dropped in onDetach. Nothing is loaded in initData.
 */
package com.dalbero.app.ui.pub;

import android.app.Activity;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.net.entry.NetTag;
import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.lang.reflect.Field;

public class FragmentSendTagsUser extends KLBaseFragment implements View.OnClickListener {

    public static final String TAG17 = FragmentSendTagsUser.class.getSimpleName();

    @ViewInject(R.id.fstu_et_tag)
    private EditText tagEditText;

    @ViewInject(R.id.fstu_tv_yes)
    private TextView confirmView;

    private OnTagUserClickedListener tagUserListener;

    public FragmentSendTagsUser() {
    }

    // layout ##############################################################

    @Override
    protected String getPageName() {
        return TAG17;
    }

    @Override
    protected int recordCreatePoint() {
        return R.layout.fragment_send_tags_user;
    }

    @Override
    protected void recordResumePoint() {
        // empty
    }

    @Override
    protected void bindViews(View view) {
        // The confirm label is the only view wired to this fragment's onClick.
        confirmView.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    // layout ##############################################################
    // listener ############################################################

    @Override
    protected String[] getReceiverActions() {
        return super.getReceiverActions();
    }

    @Override
    protected void handleCustomMessage(int what, Message message) {

    }

    @Override
    public void onClick(View view) {
        // Runs before anything else, so a rapid second tap shows the too-fast toast and neither
        // hides the keyboard nor sends a tag.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.showResource(activity, R.string.content_tip_is_fast);
            return;
        }

        // Hides the keyboard on every click that passes the guard, even when the entry then turns
        // out to be empty.
        ActivityUtils.hideSoftInput(activity);
        // Trimming means "  red " becomes "red", and input made only of spaces becomes empty and
        // is rejected below.
        String tagName = tagEditText.getText().toString().trim();
        switch (view.getId()) {
            case R.id.fstu_tv_yes:
                // An empty entry shows a toast and returns before the box is cleared, so the
                // user's whitespace stays in place.
                if (Ex.String().isEmpty(tagName)) {
                    ToastUtils.showResource(activity, R.string.content_tip_not_empty_tag_user);
                    return;
                }
                // A fresh NetTag with an empty id and the trimmed name is what the host receives.
                NetTag tag = new NetTag();
                tag.id = "";
                tag.tagName = tagName;
                if (tagUserListener != null) {
                    tagUserListener.onTagUserClicked(tag);
                }
                // The box is cleared after a valid entry even when no listener is set, so the
                // typed text is then lost.
                tagEditText.setText("");
                break;
        }
    }

    // listener ############################################################
    // public or private ###################################################

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is checked first and the parent fragment second; if neither implements
        // OnTagUserClickedListener, attach throws IllegalArgumentException.
        if (activity instanceof OnTagUserClickedListener) {
            tagUserListener = (OnTagUserClickedListener) activity;
        } else {
            if (getParentFragment() instanceof OnTagUserClickedListener) {
                tagUserListener = (OnTagUserClickedListener) getParentFragment();
            } else {
                throw new IllegalArgumentException(activity + " must implement interface " +
                        OnTagUserClickedListener.class.getSimpleName());
            }
        }
    }

    // public or private ###################################################

    @Override
    public void onDetach() {
        // Cleared before super.onDetach; onClick skips the callback while this is null.
        tagUserListener = null;
        super.onDetach();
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

    public interface OnTagUserClickedListener {
        void onTagUserClicked(NetTag tag);
    }
}
