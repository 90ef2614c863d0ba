/*
 * Sets up the consignee address screen: the base activity inflates activity_consignee_address and
 * injects the title bar and address list, and initData calls registerReceivers, which only titles
 * the bar and hides its extra view. No receiver actions are declared and no messages are handled.
 */
package com.dalbero.app.ui.shop;

import android.os.Message;
import android.view.View;

import com.dalbero.app.R;
import com.dalbero.app.base.ExBaseActivity;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

/**
 * 类描述：收货地址
 */
public class ConsigneeAddressActivity extends ExBaseActivity {


    @ViewInject(R.id.pub_tb_for_consignee_title)
    private KLTittleBar titleBar;

    @ViewInject(R.id.address_list_view)
    private XListView addressListView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_consignee_address;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        registerReceivers();
    }

    @Override
    protected String[] getReceiverActions() {
        return new String[0];
    }

    @Override
    protected void handleCustomMessage(int msgWhat, Message msg) {

    }


    /**
     * Only configures the title bar, setting the title with flag true and hiding the extension
     * view; nothing is registered here.
     */
    void registerReceivers() {
        titleBar.setTitle("收货地址", true);
        titleBar.getExt().setVisibility(View.GONE);
    }

    @Override
    protected String getPageName() {
        return "ConsigneeAddressActivity";
    }
}
