/*
 * Lets the user search the shop's goods, build a list of chosen goods, and hand that list back to
 * the caller. The first page of up to PAGE_SIZE results is fetched at start with an empty keyword,
 * and again on each search tap. onStart supplies the keyword, and onSuccess rebuilds the goods
 * list and its parallel row list. Chosen goods are kept apart from the results and matched by
 * goods id, so a choice survives new searches. Every change to the choice ends in refreshChecks,
 * which keeps both adapters in step.
 */
package com.dalbero.app.ui.shop;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.base.KLSBaseActivity;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.ResultShop;
import com.dalbero.app.ui.shop.adapter.AddGoodsChoosedAdapter;
import com.dalbero.app.ui.shop.adapter.AddGoodsForLiveAdapter;
import com.dalbero.app.ui.shop.bean.GoodsChooseHelper;
import com.dalbero.app.ui.shop.bean.SearchGoodsResultBean;
import com.dalbero.app.ui.shop.bean.SearchResult;
import com.dalbero.app.ui.shop.bean.SearchResultHelper;
import com.google.gson.Gson;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks the goods shown in a live: searches the shop's goods by keyword, a tap on a row checks or
 * unchecks it, and the chosen goods show in a strip (a tap there removes one). Submit returns them
 * under "result_product_list" as GoodsChooseHelper (label: goods id, value: image url, extra:
 * name); the list given under the same key is the starting choice.
 */
public class AddGoodsForLiveActivity extends KLSBaseActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {

    public static final String TAG = AddGoodsForLiveActivity.class.getSimpleName();
    /**
     * Submit casts chosenGoods to Serializable, which holds because it is an ArrayList; a caller
     * can pass the returned list back in to resume a choice.
     */
    private static final String EXTRA_PRODUCT_LIST = "result_product_list";
    private static final int REQUEST_SEARCH_GOODS = 1;
    /**
     * onStart always asks for page 1 with this size, so no further pages are fetched.
     */
    private static final int PAGE_SIZE = 20;

    private EditText searchEdit;
    /**
     * goods and goodsRows run in parallel: row i describes goods i, and refreshChecks indexes both
     * with the same i. They are therefore only cleared and filled together, in onSuccess.
     */
    private List<SearchGoodsResultBean> goods = new ArrayList<>();
    private List<SearchResultHelper> goodsRows = new ArrayList<>();
    /**
     * Shared with chosenAdapter, which shows this same list object. Entries are added and removed
     * in place and then notified; the list is never reassigned.
     */
    private List<GoodsChooseHelper> chosenGoods = new ArrayList<>();
    private AddGoodsForLiveAdapter goodsAdapter;
    private AddGoodsChoosedAdapter chosenAdapter;
    /**
     * Read by onStart. It is set only on a search tap, so the start request searches with an empty
     * keyword.
     */
    private String keyword = "";

    @Override
    protected String getPageName() {
        return "livingAddGoods";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_goods_for_live;
    }

    @Override
    protected void initView() {
        setIbles(this, this);
        Intent intent = getIntent();
        // The unchecked cast assumes the caller put a List of GoodsChooseHelper under this key.
        if (intent.getSerializableExtra(EXTRA_PRODUCT_LIST) != null) {
            chosenGoods.addAll((List<GoodsChooseHelper>) intent.getSerializableExtra(EXTRA_PRODUCT_LIST));
        }
    }

    @Override
    protected void initData() {
        searchEdit = (EditText) findViewById(R.id.add_goods_search_edit);
        ((TextView) findViewById(R.id.add_goods_back_tv)).setOnClickListener(this);
        ((TextView) findViewById(R.id.add_goods_submit_tv)).setOnClickListener(this);
        ((TextView) findViewById(R.id.add_goods_search_tv)).setOnClickListener(this);

        // The adapter is given goodsRows itself, so onSuccess fills that same list object rather
        // than assigning a new one.
        goodsAdapter = new AddGoodsForLiveAdapter(goodsRows, this, this);
        ((ListView) findViewById(R.id.add_goods_lv)).setAdapter(goodsAdapter);

        RecyclerView chosenList = (RecyclerView) findViewById(R.id.add_goods_choosed_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        chosenList.setLayoutManager(layoutManager);
        chosenAdapter = new AddGoodsChoosedAdapter(this, chosenGoods);
        chosenAdapter.setOnItemClickListener(new AddGoodsChoosedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes chosenGoods directly, since the strip shows that list in order.
                // refreshChecks then clears the mark of the matching result row, if that goods is
                // in the current results.
                chosenGoods.remove(position);
                refreshChecks();
            }
        });
        chosenList.setAdapter(chosenAdapter);
    }

    @Override
    protected void initListeners() {
        // First search, with the empty keyword, so the list shows goods before any typing.
        requestWithOptions("https://api.shop.example/search/v1/products", REQUEST_SEARCH_GOODS, true, CODE_102, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_goods_back_tv:
                finish();
                break;
            case R.id.add_goods_submit_tv:
                Intent data = new Intent();
                data.putExtra(EXTRA_PRODUCT_LIST, (Serializable) chosenGoods);
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.add_goods_search_tv:
                // Trimmed, so a keyword of only spaces searches like the empty start search.
                keyword = searchEdit.getText().toString().trim();
                requestWithOptions("https://api.shop.example/search/v1/products", REQUEST_SEARCH_GOODS, true, CODE_102, false);
                break;
            case R.id.add_goods_view_check:
            case R.id.add_goods_view_layout:
                // The tag stored under the tapped view's own id must hold the row position as an
                // Integer. It indexes goods, which has the same order as goodsRows.
                toggleGoods(goods.get((Integer) v.getTag(v.getId())));
                break;
        }
    }

    private void toggleGoods(SearchGoodsResultBean item) {
        // Toggles by id, so a second tap on the same goods removes it and no goods is chosen
        // twice. E.g. with chosen ids [a, b], tapping b removes index 1, and tapping c then gives
        // [a, c].
        int index = indexOfChosen(item.id);
        if (index >= 0) {
            chosenGoods.remove(index);
        } else {
            GoodsChooseHelper chosen = new GoodsChooseHelper();
            chosen.setLabel(item.id);
            chosen.setValue(item.imageUrl);
            chosen.setExtra(item.name);
            chosenGoods.add(chosen);
        }
        refreshChecks();
    }

    private int indexOfChosen(String goodsId) {
        for (int i = 0; i < chosenGoods.size(); i++) {
            if (chosenGoods.get(i).getLabel().equals(goodsId)) {
                // Returns the first match, or -1 when none; callers test the result with >= 0.
                return i;
            }
        }
        return -1;
    }

    /** Marks the rows of the chosen goods and redraws both lists. */
    private void refreshChecks() {
        for (int i = 0; i < goods.size(); i++) {
            // Each row's mark is recomputed from chosenGoods rather than toggled, so rows of goods
            // chosen in an earlier search get their mark back.
            goodsRows.get(i).setHasMore(indexOfChosen(goods.get(i).id) >= 0);
        }
        goodsAdapter.notifyDataSetChanged();
        chosenAdapter.notifyDataSetChanged();
    }

    @Override
    public Map<String, String> onStart(int what) {
        // Always page 1 of PAGE_SIZE goods for the current keyword; what is not looked at, since
        // this screen sends one kind of request.
        return MgrNet.getShopNet().buildSearchPageParams(mContext, keyword, 1, PAGE_SIZE);
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isCache) {
        LogUtils.debug(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        ResultShop net = Ex.T().getString2Cls(result, ResultShop.class);
        // A null parse or nonzero status leaves the previous results on screen and shows the
        // server message, or a stock text when nothing parsed.
        if (net == null || net.status != 0) {
            ToastUtils.show(this, net == null ? getString(R.string.content_tip_request_result_empty) : net.message);
            return;
        }
        // data is turned back into JSON so it can be parsed as SearchResult. A missing page or
        // list gives an empty result, not an error.
        SearchResult page = Ex.T().getString2Cls(new Gson().toJson(net.data), SearchResult.class);
        // Both lists are cleared before filling, so they stay the same length.
        goods.clear();
        goodsRows.clear();
        if (page != null && page.resultList != null) {
            goods.addAll(page.resultList);
        }
        for (SearchGoodsResultBean item : goods) {
            SearchResultHelper row = new SearchResultHelper();
            row.setPriceRange(item.imageUrl);
            row.setSortType(item.name);
            row.setCategory(item.currentPriceYuan);
            row.setBrand(item.originalPriceYuan);
            goodsRows.add(row);
        }
        // Puts the checks of goods already chosen onto the fresh rows, then redraws.
        refreshChecks();
    }

    @Override
    public void onSuccess(int what, InputStream stream, HashMap<String, String> cookies, boolean isCache) {
    }

    @Override
    public void onError(int what, int code, String message) {
        // Every network failure gets the same stock message; the code and message are not shown.
        ToastUtils.show(this, R.string.content_tip_net_error);
    }

    @Override
    public void onReceiver(Intent intent) {
    }

    @Override
    protected void onCustomMessage(int what, Message msg) {
    }

    @Override
    protected String[] getReceiverActions() {
        return null;
    }
}
