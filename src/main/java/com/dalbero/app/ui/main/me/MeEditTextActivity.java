/*
 * Lets the user edit one text value, either a nickname or a longer user text, and returns it to
 * the caller as an activity result. The caller passes KEY_TYPE and KEY_CONTENT in the intent.
 * initData reads them, and initView uses the type to choose the title and length limit, then fills
 * the edit field. The OK button and, in text mode, both back paths go through submitText; in nick
 * mode, back closes the screen without a result. The class registers itself for network callbacks
 * but sends no request, so those callbacks only log and show a toast.
 */
package com.dalbero.app.ui.main.me;

import android.content.Intent;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.f.ae;
import com.ab.f.f;
import com.ab.f.u_2;
import com.dalbero.app.R;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class MeEditTextActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {

    public static final String TAG = MeEditTextActivity.class.getSimpleName();
    /**
     * Both extra keys start with the simple class name, so KEY_TYPE is
     * "MeEditTextActivitybundle_type" and KEY_CONTENT is "MeEditTextActivitybundle_content".
     */
    public static final String KEY_TYPE = TAG + "bundle_type";
    public static final String KEY_CONTENT = TAG + "bundle_content";

    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;
    @ViewInject(R.id.amet_et_content)
    private EditText contentEdit;
    @ViewInject(R.id.amet_tv_ok)
    private TextView okView;

    /**
     * Any other type value sets no title and no length filter, and the back paths treat it like
     * TYPE_TEXT.
     */
    public static final int TYPE_NICK = 0;
    public static final int TYPE_TEXT = 1;

    /**
     * Stays TYPE_NICK (0) when the intent has no KEY_TYPE, because an int field starts at zero.
     */
    int type;
    /**
     * Stays null when KEY_CONTENT is absent; setText(null) then shows an empty field.
     */
    private String content;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_edit_text;
    }

    @Override
    protected void initData() {
        // Registers this activity for both the network and the receiver callbacks before the
        // intent is read.
        registerCallbacks(this, this);

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(KEY_TYPE)) {
            type = intent.getIntExtra(KEY_TYPE, TYPE_NICK);
        }
        if (intent != null && intent.hasExtra(KEY_CONTENT)) {
            content = intent.getStringExtra(KEY_CONTENT);
        }
    }

    @Override
    protected void initView() {
        if (type == TYPE_NICK) {
            titleBar.setTitle(Ex.Android(context).getString(R.string.layout_title_me_edit_nick), true);
            // The filters are set before setText below, so they cut the starting content too; a
            // 20-character nick shows only its first 12.
            contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        }
        if (type == TYPE_TEXT) {
            titleBar.setTitle(Ex.Android(context).getString(R.string.layout_title_me_edit_user_text), true);
            contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(150)});
        }

        titleBar.setRightText("", false, this);
        titleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same branch as onBackPressed, so the title-bar arrow and the system back key act
                // the same way.
                if (type == TYPE_NICK) {
                    f.f(activity);
                    finish();
                } else {
                    submitText();
                }
            }
        });

        contentEdit.setText(content);
        okView.setOnClickListener(this);
    }

    @Override
    protected void onRetry() {

    }

    @Override
    protected String[] getLoadingHints() {
        return super.getLoadingHints();
    }

    @Override
    protected void handleMessage(int what, Message message) {

    }

    @Override
    public void onClick(View v) {
        // A click that ClickFilter reports as too fast only shows a toast and is otherwise
        // ignored.
        if (ClickFilter.getInstance().isFastClick()) {
            ae.a(activity, R.string.content_tip_is_fast);
        } else {
            f.f(activity);
            switch (v.getId()) {

                case R.id.amet_tv_ok: // 确定
                    submitText();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In nick mode, back drops any edits: finish runs with no setResult, so the caller gets
        // RESULT_CANCELED.
        if (type == TYPE_NICK) {
            f.f(activity);
            finish();
        } else {
            submitText();
        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        return null;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean saveCache) {
        u_2.c(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        if (Ex.String().isEmpty(result)) {
            ae.a(activity, R.string.content_tip_request_result_empty);
            return;
        }
        Result net = Ex.T().fromJson(result, Result.class);
        // A successful reply is accepted without further action.
        if (net != null && net.status == 0) {  // 获取信息成功

        } else {
            if (net == null) {
                u_2.c(TAG, " ====> 操作失败：net == null");
            } else {
                u_2.c(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                ae.a(activity, net.message);
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream inputStream, HashMap<String, String> headers, boolean saveCache) {

    }

    @Override
    public void onError(int what, int error, String message) {
        u_2.c(TAG, "=e{" + error + "}/mesaage{" + message + "}/what{" + what + "}");
        ae.a(activity, R.string.content_tip_net_error);
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    /**
     * Nick mode rejects empty text and text with a line break, so "ab\ncd" shows a toast and keeps
     * the screen open; text mode accepts anything, even an empty string. On success, the same
     * string is stored under both the nick and the user-text keys, so the caller can read
     * whichever key fits the field it asked to edit.
     */
    final void submitText() {
        String content = contentEdit.getText().toString();
        if (type == TYPE_NICK && Ex.String().isEmpty(content)) {
            ae.a(activity, R.string.content_tip_not_empty_content);
        } else if (type == TYPE_NICK && content.contains("\n")) {
            ae.a(activity, R.string.content_tip_not_has_n);
        } else {
            f.f(activity);
            Intent intent = new Intent();
            intent.putExtra(MeEditActivity.BUNDLE_NICK, content);
            intent.putExtra(MeEditActivity.BUNDLE_USER_TEXT, content);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


}
