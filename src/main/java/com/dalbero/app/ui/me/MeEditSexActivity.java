/*
 * Lets the user pick a sex on a two-image screen and returns it to the caller. The starting value
 * arrives as an int extra and switches the matching image to its checked drawable. Tapping an
 * image returns "女" or "男" as text under MeEditActivity.EXTRA_SEX with RESULT_OK. Leaving by back
 * closes the screen without setting a result.
 */
package com.dalbero.app.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

public class MeEditSexActivity extends KLBaseSwipeBackActivity implements View.OnClickListener {

    public final static String TAG = MeEditSexActivity.class.getSimpleName();

    public final static String EXTRA_TYPE = TAG + "bundle_type";

    /**
     * Codes used only for the incoming extra; the result is sent back as text, not as one of these
     * codes.
     */
    public static final int SEX_UNKNOWN = 0;        // 未设置
    public static final int SEX_MALE = 1;           // 男
    public static final int SEX_FEMALE = 2;         // 女

    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;

    @ViewInject(R.id.sex_girl)
    private ImageView girlView;

    @ViewInject(R.id.sex_boy)
    private ImageView boyView;

    /**
     * Stays SEX_UNKNOWN (0) when the extra is absent, and then neither image is switched to its
     * checked drawable.
     */
    int sexType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_edit_sex;
    }

    @Override
    protected String[] getPermissions() {
        return super.getPermissions();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if(intent != null && intent.hasExtra(EXTRA_TYPE)) {
            this.sexType = intent.getIntExtra(EXTRA_TYPE, SEX_UNKNOWN);
        }
    }

    @Override
    protected void initView() {
        // 标题文案
        titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_me_edit_sex), true);

        // 扩展右侧按钮
        titleBar.setExt("", false, this);

        titleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回
                finish();
            }
        });

        girlView.setOnClickListener(this);
        boyView.setOnClickListener(this);

        if(this.sexType == SEX_FEMALE) {
            this.girlView.setImageResource(R.drawable.btn_checked_female);
        }

        if(this.sexType == SEX_MALE) {
            this.boyView.setImageResource(R.drawable.btn_checked_male);
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void handleMessage(int what, Message message) {

    }

    @Override
    public void onClick(View v) {

        // When isFastClick reports a fast tap, the tap is dropped with a toast before any result
        // is set.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(activity, R.string.content_tip_is_fast);
            return;
        }

        // 隐藏键盘
        ActivityUtils.hideSoftInput(activity);

        switch (v.getId()) {

            // Each choice returns at once with RESULT_OK and closes the screen; there is no
            // separate save step.
            case R.id.sex_girl: {
                Intent intent = new Intent();
                intent.putExtra(MeEditActivity.EXTRA_SEX, "女");
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            }
            case R.id.sex_boy: {
                Intent intent = new Intent();
                intent.putExtra(MeEditActivity.EXTRA_SEX, "男");
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected String getPageName() {
        return "personInfo";
    }

    @Override
    public void onBackPressed() {
        // Back and the title bar back button both finish without setResult, so the caller gets
        // Android's default RESULT_CANCELED and no extras.
        finish();
    }
}
