/*
 * Lets the user type a custom tag and hands it, as a NetTag with an empty id, to the activity or
 * parent fragment that implements OnTagUserClickedListener. The yes button is the only view given
 * a click listener. onClick filters rapid repeat clicks, checks the trimmed text and clears the
 * input after a tag is sent.
 */
package com.dalbero.app.ui.main.pub;

import android.app.Activity;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.f.ae;
import com.ab.f.f;
import com.dalbero.app.R;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.net.entry.NetTag;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.lang.reflect.Field;

/**
 * 自定义标签...
 */
public class FragmentSendTagsUser extends KLBaseFragment implements View.OnClickListener {
    public final static String TAG = FragmentSendTagsUser.class.getSimpleName();
    @ViewInject(R.id.fstu_et_tag)
    private EditText tagInput;
    @ViewInject(R.id.fstu_tv_yes)
    private TextView yesButton;
    /**
     * Resolved in onAttach and cleared in onDetach. onClick checks it for null, so a click after
     * detach still clears the input without notifying anyone.
     */
    private OnTagUserClickedListener listener;

    @Override
    protected void initView(View view) {
        yesButton.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_send_tags_user;
    }

    @Override
    protected String[] getPermissions() {
        return super.getPermissions();
    }

    @Override
    protected void handleMessage(int what, Message msg) {

    }

    @Override
    public void onClick(View v) {
        // A click that ClickFilter flags as too fast only shows a tip; nothing is read or sent.
        if (ClickFilter.getInstance().isFastClick()) {
            ae.a(this.mActivity, R.string.content_tip_is_fast);
        } else {
            f.f(this.mActivity);
            // Trimming means input made only of spaces counts as empty and is rejected below.
            String content = tagInput.getText().toString().trim();

            switch (v.getId()) {
                case R.id.fstu_tv_yes:
                    if (Ex.String().isEmpty(content)) {
                        ae.a(this.mActivity, R.string.content_tip_not_empty_tag_user);
                    } else {
                        NetTag tag = new NetTag();
                        tag.id = "";
                        tag.tagName = content;
                        if (listener != null) {
                            listener.onTagUserClicked(tag);
                        }
                        tagInput.setText("");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public interface OnTagUserClickedListener {
        public void onTagUserClicked(NetTag tag);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The activity is checked before the parent fragment; if neither implements the interface,
        // attaching throws IllegalArgumentException.
        if (activity instanceof OnTagUserClickedListener) {
            listener = (OnTagUserClickedListener) activity;
        } else if (getParentFragment() instanceof OnTagUserClickedListener) {
            listener = (OnTagUserClickedListener) getParentFragment();
        } else {
            throw new IllegalArgumentException(activity + " must implement interface "
                    + OnTagUserClickedListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();

        // Nulls the support Fragment's private mChildFragmentManager by reflection after
        // super.onDetach; a missing field turns into a RuntimeException.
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

}
