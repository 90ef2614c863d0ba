/*
 * Shows one product in a dialog-style activity that closes when the user touches outside it.
 * onCreate binds the views first, then fills them from intent extras, which are read only when
 * "p_id" is present. Both buttons first require a logged-in user. The detail button opens
 * WebYouZanActivity with the product URL and closes the dialog. The collect button posts a
 * collection request tagged 25. A status-"0" reply marks the product collected and sends the
 * ACTION_COLLECTED_POST broadcast, while a failed request shows the server message and closes the
 * dialog.
 */
package com.dalbero.app.ui.pub;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.net.entry.BaseBean;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.god.http.AbHttpUtil;
import com.god.http.AbRequestParams;
import com.god.http.AbStringHttpResponseListener;

import org.kymjs.kjframe.b_2;

public class ShopDialogActivity extends Activity implements View.OnClickListener {
    private ImageView iconView;

    private TextView titleView;

    private TextView priceView;

    private TextView currentPriceView;

    private TextView detailView;

    private TextView collectView;

    protected Context context;

    public static final String ACTION_COLLECTED_POST = "isCollectedPost";//监听是否收藏成功

    private AbHttpUtil httpUtil;

    public String productId = "";// 商品id

    /**
     * 1 means collected and blocks another collect request; it starts from the "isCollected" extra
     * (0 when absent) and is set to 1 after a status-"0" reply.
     */
    private int collected;

    public String productTitle = "";

    public String productUrl = "";

    public String productPic = "";

    public double price;

    public double originalPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside the window finishes the activity, as a dialog would be dismissed.
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_shopdialog);
        context = getApplicationContext();
        initViews();
        // readIntentData writes into the views through showData, so it must run after initViews;
        // httpUtil is created last because it is only used from clicks.
        readIntentData();
        httpUtil = AbHttpUtil.getInstance(this);
    }

    /**
     * 取出插入数据
     */
    private void readIntentData() {
        final Intent intent = getIntent();
        // Without an intent every field keeps its default and the views keep their layout
        // contents.
        if (intent == null) {
            return;
        }

        // Only "p_id" is tested; if it is present but the other string extras are absent,
        // getStringExtra returns null for them and the title shows empty.
        if (intent.hasExtra("p_id")) {
            productId = intent.getStringExtra("p_id");
            productTitle = intent.getStringExtra("pTitle");
            productUrl = intent.getStringExtra("pUrl");
            productPic = intent.getStringExtra("pPic");
            // A missing price extra defaults to 0, which shows as "0.0" after string
            // concatenation.
            price = intent.getDoubleExtra("pPrice", 0);
            originalPrice = intent.getDoubleExtra("oPrice", 0);
            collected = intent.getIntExtra("isCollected", 0);

            showData();

        }
    }

    /**
     * Prices are shown with Java's double formatting, so a price of 99 shows as "￥99.0" and an
     * original price of 120.5 shows as the reference-price label followed by "120.5".
     */
    private void showData() {
        //显示商品的图片
        if (!Ex.String().isEmpty(productPic)) {
            LogUtils.log("ShopDialogActivity", productPic);
            b_2.b().b(iconView, productPic, R.drawable.wait_shop_index_2,
                    R.drawable.wait_shop_index_2);
        }
        //显示商品标题
        titleView.setText(productTitle);
        //官方参考价
        priceView.setText("官方参考价：" + originalPrice);
        //现在的价格
        currentPriceView.setText("￥" + price);
    }


    /**
     * 初始化控件
     */
    private void initViews() {
        iconView = (ImageView) findViewById(R.id.image_icon);
        titleView = (TextView) findViewById(R.id.textview_title);
        priceView = (TextView) findViewById(R.id.textview_price);
        currentPriceView = (TextView) findViewById(R.id.textview_price1);
        detailView = (TextView) findViewById(R.id.textview_detail);
        collectView = (TextView) findViewById(R.id.textview_collect);
        detailView.setOnClickListener(this);
        collectView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // A logged-out user is sent to login with this class's name, and neither button's action
        // runs.
        if (!KLApplication.isLoggedIn()) {
            KLApplication.startLogin(this, ShopDialogActivity.class.getSimpleName());
            return;
        }
        switch (v.getId()) {
            case R.id.textview_detail:

                Intent intent = new Intent(context, WebYouZanActivity.class);
                intent.putExtra("shop_youzan_url", productUrl);
                startActivity(intent);
                // Finishing right after starting the web page means going back from that page
                // skips this dialog.
                finish();
                break;
            case R.id.textview_collect:
                // Stops a second request once the product is known to be collected, whether from
                // the intent extra or from an earlier successful reply.
                if (collected == 1) {
                    ToastUtils.showText(context, "已经收藏");
                    return;
                }

                collectProduct();
                break;
            default:
                break;
        }

    }

    private void collectProduct() {
        AbRequestParams params = new AbRequestParams();
        //用户id
        params.put("uid", KLApplication.getAdminUser().uid);
        // 商品id
        params.put("collectionId", productId);
        params.put("type", "4");
        // 25 is the request code; the response listener acts only on callbacks whose second code
        // is 25.
        httpUtil.post("http://app.beauty.example/collection/add.do",
                25, params, new PlayVideoResponseListener());
    }

    /**
     * Handles the collect-request reply; its start and finish callbacks do nothing.
     */
    class PlayVideoResponseListener extends AbStringHttpResponseListener {
        @Override
        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        public void onSuccess(int statusCode, int statusCode1, String content) {
            LogUtils.logMessage("ShopDialogActivity" + "-----" + content);
            // Codes other than 25 are ignored, so neither the log line above nor a toast is
            // followed by any state change for them.
            switch (statusCode1) {
                case 25:
                    BaseBean collectPostBean = BaseBean.parser(content);
                    // Only status "0" marks the item collected, so later taps hit the check in
                    // onClick. The broadcast carries pId and isCollect = 1 so that listeners can
                    // update their own state. Either way the server's message is shown.
                    if ("0".equals(collectPostBean.getStatus())) {
                        collected = 1;
                        Intent intent = new Intent(ACTION_COLLECTED_POST);
                        intent.putExtra("pId", productId);
                        intent.putExtra("isCollect", collected);
                        sendBroadcast(intent);
                    }
                    ToastUtils.showText(context, collectPostBean.getMessage());
                    break;

            }
        }

        @Override
        public void onStart(int statusCode) {
        }

        @Override
        public void onFinish(int statusCode) {
        }

        @Override
        public void onFailure(int statusCode, int statusCode1, String content, Throwable error) {
            // On failure the server message is parsed and toasted, and the dialog then closes,
            // unlike a success, which leaves it open.
            switch (statusCode1) {
                case 25:
                    BaseBean collectPostBean = BaseBean.parser(content);
                    ToastUtils.showText(context, collectPostBean.getMessage());
                    finish();
                    break;
            }
        }
    }
}
