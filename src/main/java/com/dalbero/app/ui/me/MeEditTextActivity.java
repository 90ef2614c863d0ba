/*
 * Edits one piece of profile text, either the nickname or the personal signature, chosen by the
 * type extra, and hands the result back to the caller. initView picks the matching input, caps it
 * at 12 or 40 characters, prefills it from the content extra and wires a live remaining-character
 * counter and save-button colour. On save, submit validates the text; a nickname is sent to the
 * server and returned only after a success reply, while a signature is returned at once without a
 * request. The shared inputText field carries the text from submit to onStart and
 * finishWithResult.
 */
package com.dalbero.app.ui.me;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class MeEditTextActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {

    public static final String TAG = MeEditTextActivity.class.getSimpleName();

    /**
     * Values of the type extra; any other value sets up neither input in initView.
     */
    public static final int TYPE_NICKNAME = 0X0;                    // 昵称
    public static final int TYPE_USER_TEXT = 0X1;              // 个人签名 / 个性宣言
    public static final int REQUEST_UPDATE_INFO = 0X3;
    /**
     * Keys for the type and the initial text that the caller puts in the launch intent.
     */
    public static final String EXTRA_TYPE = TAG + "bundle_type";
    public static final String EXTRA_CONTENT = TAG + "bundle_content";

    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;                            // 头部标题

    @ViewInject(R.id.amet_et_content_nickname)
    private EditText nicknameEdit;                      // 输入框

    @ViewInject(R.id.amet_et_content_nicktext)
    private EmojiconEditText textEdit;

    @ViewInject(R.id.nickName_layout)
    private LinearLayout nickLayout;

    @ViewInject(R.id.nickText_layout)
    private LinearLayout textLayout;

    @ViewInject(R.id.maxInputLengthID)
    TextView maxLengthText;

    /**
     * Nickname when the extra is absent, through both the field default and the getIntExtra
     * fallback.
     */
    private int type;                           // [0]昵称

    private String content;                        // 显示内容

    /**
     * Last text read by updateSaveButton; the nickname is trimmed, the signature is not.
     */
    private String nickValue;
    private String textValue;

    // 最大输入长度
    public int maxLength = 0;

    /**
     * Set by submit; onStart sends it and finishWithResult returns it, so it must be set before
     * either runs.
     */
    public String inputText = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_edit_text;
    }

    @Override
    protected void initData() {
        registerCallbacks(this, this);
        Intent intent = getIntent();
        // Missing extras keep the defaults: nickname type and null content.
        if (intent != null && intent.hasExtra(EXTRA_TYPE)) {
            type = intent.getIntExtra(EXTRA_TYPE, TYPE_NICKNAME);
        }
        if (intent != null && intent.hasExtra(EXTRA_CONTENT)) {
            content = intent.getStringExtra(EXTRA_CONTENT);
        }
    }

    @Override
    protected void initView() {

        if (type == TYPE_NICKNAME) {

            titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_me_edit_nick), true);

            titleBar.setExt(Ex.Android(mContext).string(R.string.layout_yes), true, this);

            nicknameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});

            nickLayout.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.GONE);

            maxLength = 12;

            // Preset content is cut to 12 characters, matching the filter, so the counter never
            // starts negative; a 15-character name shows its first 12 with 0 remaining.
            if (content != null && content.length() > 12) {
                content = content.substring(0, 12);
            }
            nicknameEdit.setText(content);
            // The cursor is moved to the end whenever there is preset text.
            if (content != null && content.length() > 0) {
                nicknameEdit.setSelection(content.length());
            }
        }

        if (type == TYPE_USER_TEXT) {

            titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_me_edit_user_text), true);

            titleBar.setExt(Ex.Android(mContext).string(R.string.layout_yes), true, this);

            textEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});

            textLayout.setVisibility(View.VISIBLE);
            nickLayout.setVisibility(View.GONE);

            maxLength = 40;

            // Same trimming as for the nickname, with the 40-character signature limit.
            if (content != null && content.length() > 40) {
                content = content.substring(0, 40);
            }
            textEdit.setText(content);
            if (content != null && content.length() > 0) {
                textEdit.setSelection(content.length());
            }
        }

        titleBar.getExt().setCompoundDrawables(null, null, null, null);

        // The title-bar back button closes the soft keyboard before leaving, as onBackPressed
        // does.
        titleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.hideSoftInput(mActivity);
                finish();
            }
        });

        // Colours the save button for the preset text before any typing.
        updateSaveButton();

        // The initial counter is maxLength minus the preset length, e.g. 12 - 5 = 7 for a
        // five-character nickname; with null content it shows the full limit.
        int leng = 0;
        if (content != null) leng = content.length();

        maxLengthText.setText("" + "还剩" + (maxLength - leng) + "个字符");

        if (type == TYPE_NICKNAME) {
            nicknameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    // Before a change the label shows the old length; afterTextChanged then
                    // overwrites it with the remaining count, so the remaining count is what stays
                    // shown.
                    maxLengthText.setText(("还剩") + (s).length() + "个字符");

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Recolours the save button on every edit.
                    updateSaveButton();

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Remaining is the limit minus the current length, e.g. 12 - 4 = 8.
                    int current = s.length();
                    int ln = (maxLength - current);
                    maxLengthText.setText(("还剩") + ln + "个字符");
                }
            });
        }

        if (type == TYPE_USER_TEXT) {
            // Same counter and button logic for the signature input, with the 40-character limit.
            textEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    maxLengthText.setText(("还剩") + (s).length() + "个字符");

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    updateSaveButton();

                }

                @Override
                public void afterTextChanged(Editable s) {
                    int current = s.length();
                    int ln = (maxLength - current);

                    maxLengthText.setText(("还剩") + ln + "个字符");
                }
            });
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected String[] getPermissions() {
        return super.getPermissions();
    }

    /**
     * Hides the soft keyboard before closing.
     */
    @Override
    public void onBackPressed() {
        ActivityUtils.hideSoftInput(mActivity);
        finish();
    }

    @Override
    protected String getPageName() {
        return "personInfo";
    }

    @Override
    protected void handleMessage(int msgCode, Message message) {

    }

    @Override
    public void onClick(View v) {
        // Fast repeated clicks are rejected; otherwise the keyboard is hidden and only the save
        // button acts.
        if (TimeFormatter.getInstance().isFastClick()) {//点的速度过快
            ToastUtils.show(mActivity, R.string.content_tip_is_fast);
        } else {
            ActivityUtils.hideSoftInput(mActivity);
            switch (v.getId()) {
                case R.id.pub_tv_ext:// 更新
                    submit();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        Map<String, String> map = null;
        switch (what) {
            case REQUEST_UPDATE_INFO:
                // Sends inputText, which submit sets just before requesting.
                map = MgrNet.getUserNet().buildNicknameParams(mContext, inputText);
                break;
        }
        return map;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isFromCache) {
        LogUtils.log(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(mActivity, R.string.content_tip_request_result_empty);
        } else {
            Result net = Ex.T().getString2Cls(result, Result.class);
            // Status 0 means the nickname was saved, so it is returned to the caller; any failure
            // keeps the page open and toasts the server message when there is one.
            if (net != null && net.status == 0) {
                switch (what) {
                    case REQUEST_UPDATE_INFO:
                        finishWithResult();
                        break;
                }
            } else {
                if (net == null) {
                    LogUtils.log(TAG, " ====> 操作失败：net == null");
                } else {
                    LogUtils.log(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                    ToastUtils.show(mActivity, net.message);
                }
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream inputStream, HashMap<String, String> header, boolean isFromCache) {

    }

    @Override
    public void onError(int what, int status, String e) {
        // Network errors only log and toast, leaving the text in place for another try.
        LogUtils.log(TAG, "=e{" + status + "}/mesaage{" + e + "}/what{" + what + "}");
        ToastUtils.show(mActivity, R.string.content_tip_net_error);
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    /**
     * 提交数据
     */
    private void submit() {
        // Reads the input that matches the current type and stops on empty text.
        if (type == TYPE_NICKNAME) {
            inputText = nicknameEdit.getText().toString();
            if ("".equals(inputText)) {
                ToastUtils.show(mActivity, R.string.content_tip_not_empty_content);
                return;
            }
        } else {
            inputText = textEdit.getText().toString();
            if ("".equals(inputText)) {
                ToastUtils.show(mActivity, R.string.content_tip_not_empty_content);
                return;
            }
        }
        // A nickname may not contain a line break, and text of either type may not start or end
        // with a space; only text passing every check goes on.
        if (type == TYPE_NICKNAME && Ex.String().isEmpty(inputText)) {
            ToastUtils.show(mActivity, R.string.content_tip_not_empty_content);
        } else if (type == TYPE_NICKNAME && inputText.contains("\n")) {
            ToastUtils.show(mActivity, R.string.content_tip_not_has_n);
        } else if (inputText.startsWith(" ") || inputText.endsWith(" ")) {
            ToastUtils.show(mActivity, R.string.content_tip_not_has_n_kg);
        } else {
            // A nickname is saved on the server first and returned on success; a signature is
            // returned directly without a request.
            if (type == TYPE_NICKNAME) {
                requestUpdateInfo();
            } else {
                finishWithResult();
            }
        }
    }

    /**
     * 返回结果
     */
    private void finishWithResult() {
        ActivityUtils.hideSoftInput(mActivity);
        Intent intent = new Intent();
        // The same text goes under both the nickname and the signature keys, so the caller can
        // read either one.
        intent.putExtra(MeEditActivity.EXTRA_NICK, inputText);// 昵称
        intent.putExtra(MeEditActivity.EXTRA_USER_TEXT, inputText);// 个人签名
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 请求更新基本信息
     */
    private void requestUpdateInfo() {
        request("http://app.service.example/user/updateUserInfo.do", REQUEST_UPDATE_INFO, false, 103, false);
    }

    /**
     * 更新保存按钮状态
     */
    final void updateSaveButton() {
        // The save button takes the kl_999999 colour when the text is empty and kl_ff6e9b
        // otherwise; the nickname is trimmed first, so spaces alone keep it kl_999999, while any
        // signature text, even spaces, switches it.
        if (type == TYPE_USER_TEXT) {
            textValue = textEdit.getText().toString();
            if ("".equals(textValue)) {
                titleBar.getExt().setTextColor(getResources().getColor(
                        R.color.kl_999999));
            } else {
                titleBar.getExt().setTextColor(getResources().getColor(
                        R.color.kl_ff6e9b));
            }
        } else {
            nickValue = nicknameEdit.getText().toString().trim();
            if ("".equals(nickValue)) {
                titleBar.getExt().setTextColor(getResources().getColor(
                        R.color.kl_999999));
            } else {
                titleBar.getExt().setTextColor(
                        getResources().getColor(R.color.kl_ff6e9b));
            }

        }

    }
}
