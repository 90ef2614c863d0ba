/*
 * Lets the user pick a tag, either from the full list or by typing a search, and returns the
 * chosen tag name to the caller as a result. initData requests the tag list; onSuccess reads hot
 * tags and regular tags from the reply, flags each with isHot and puts the hot ones first in tags,
 * which backs TagAdapter. The search box's watcher filters only the regular tags into
 * searchResults and swaps the full list for the search list while any text is entered. Clicks in
 * either list read the list that backs it and finish with the tag name under EXTRA_TAG_NAME.
 */
package com.dalbero.app.ui.community;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseActivity;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.community.adapter.SearchTagAdapter;
import com.dalbero.app.ui.community.adapter.TagAdapter;
import com.dalbero.app.ui.community.bean.TagBean;
import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToTagListActivity extends KLBaseActivity
        implements View.OnClickListener, ExNetIble, ExReceiverIble {

    /**
     * Request code for the tag list request, matched in onStart and onSuccess.
     */
    private static final int WHAT_TAG_LIST = 0 ;
    public static final String EXTRA_TAG_NAME = TAG + "bundle_tagname";
    @ViewInject(R.id.back) private TextView backButton;
    @ViewInject(R.id.to_friend_listview) ListView tagListView;
    @ViewInject(R.id.serch_tag_listview) ListView searchTagListView;
    @ViewInject(R.id.search_edittext) EditText searchEditText;

    /**
     * tags backs the full list with hot tags first, searchResults backs the search list, and
     * tagBean keeps the parsed reply so the search can scan its regular tags.
     */
    Context context;
    List<TagBean.Tag> tags;
    List<TagBean.Tag> searchResults;
    private TagAdapter tagAdapter;
    SearchTagAdapter searchTagAdapter;

    TagBean tagBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_to_tag_list;
    }

    @Override
    protected String[] getPermissions() {
        return null;
    }

    @Override
    protected void initData() {
        setNetAndReceiverListener(this,this);
        context = this;
        String stringUrl = "http://app.sample-host.example/new/cy/tags.do";
        requestNet(stringUrl, WHAT_TAG_LIST, 102, false);
    }

    @Override
    protected void initView() {
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        tagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityUtils.prepare(context);
                ActivityUtils.cleanup(context);
                // position indexes tags, the same list given to TagAdapter, so hot tags occupy the
                // first positions.
                TagBean.Tag tag = tags.get(position);
                Intent i =new Intent();
                i.putExtra(EXTRA_TAG_NAME, tag.tagName);
                setResult(RESULT_OK, i);
                finish();
            }
        });

        searchTagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityUtils.prepare(context);
                ActivityUtils.cleanup(context);
                // position indexes searchResults, which the search adapter shows, not the full
                // tags list.
                TagBean.Tag tag = searchResults.get(position);
                Intent i =new Intent();
                i.putExtra(EXTRA_TAG_NAME, tag.tagName);
                setResult(RESULT_OK, i);
                finish();

            }
        });

        //监听搜索框变化
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: with regular tags "travel" and "food", the text "fo" leaves
                // searchResults holding only "food" and shows the search list; clearing the text
                // empties the results and shows the full list again. Matching is a case-sensitive
                // substring test, and hot tags are not searched.
                String tempName = searchEditText.getText().toString();
                // searchResults is created once and afterwards only cleared and refilled, so the
                // search adapter built below keeps pointing at the same list and
                // notifyDataSetChanged is enough to refresh it.
                if(searchResults == null) {
                    searchResults = new ArrayList<>();
                }
                if(tempName.equals("")) {
                    searchResults.clear();
                } else {
                    searchResults.clear();
                    // tagBean is null until the tag list arrives, so typing before then yields no
                    // results.
                    for(int i = 0; tagBean != null && i< tagBean.tags.size(); i++) {
                        TagBean.Tag tag = tagBean.tags.get(i);
                        if(tag.tagName.contains(tempName)) {
                            searchResults.add(tag);
                        }
                    }
                }
                if(tempName.length() == 0) {
                    tagListView.setVisibility(View.VISIBLE);
                    searchTagListView.setVisibility(View.GONE);
                } else{
                    searchTagListView.setVisibility(View.VISIBLE);
                    tagListView.setVisibility(View.GONE);
                }
                // The search adapter is created on the first text change and reused for every
                // later one.
                if (searchTagAdapter == null) {
                    searchTagAdapter = new SearchTagAdapter(mContext, searchResults);
                    searchTagListView.setAdapter(searchTagAdapter);
                } else {
                    searchTagAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A click that comes too quickly after the previous one only shows a toast and is ignored.
        if (TimeFormatter.getInstance().isTooFast()) {
            ToastUtils.showResource(context, R.string.content_tip_is_fast);
            return;
        }
        ActivityUtils.prepare(context);
        ActivityUtils.cleanup(context);

        switch (v.getId()) {
            case R.id.back:
                // Hides the soft keyboard, which the search box may have opened, before closing.
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                finish();
                break;

            default:
                break;
        }
    }
    @Override
    protected void handleMessage(int what, Message msg) {

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the search box after the default back handling has run.
        searchEditText.setText("");
    }

    @Override
    public Map<String, String> onStart(int what) {
        // Only WHAT_TAG_LIST gets the default community parameters; other codes yield null.
        Map<String, String> params = null;
        switch (what) {
            case WHAT_TAG_LIST:
                params = MgrNet.getCommunityNet().buildDefaultParams(mContext);
                break;
        }
        return params;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String json, boolean b) {
        LogUtils.debug(TAG, " ====> result:{" + json + "}/what:{" + what + "}");
        if (Ex.String().isEmpty(json)) {
            ToastUtils.showResource(mContext, R.string.content_tip_request_result_empty);
            return;
        }
        Result net = Ex.T().getString2Cls(json, Result.class);
        // status 0 counts as success; otherwise the failure is logged and the server message is
        // toasted when the reply parsed.
        if (net != null && net.status == 0) {
            switch (what) {
                case WHAT_TAG_LIST: {
                    tags = new ArrayList<TagBean.Tag>();
                    Object data = net.data;
                    Gson gson = new Gson();
                    // net.data is serialized again with Gson and parsed as a TagBean holding the
                    // hotTags and tags lists.
                    String jsonStr = gson.toJson(data);
                    tagBean = Ex.T().getString2Cls(jsonStr, TagBean.class);
                    LogUtils.debugMessage(tags.size() + "size");
                    //标记是否为热门标签
                    for (TagBean.Tag s : tagBean.hotTags) {
                        s.isHot = 1;
                        tags.add(s);
                    }
                    // Regular tags are flagged 0 and follow the hot ones, which were flagged 1;
                    // for example 2 hot and 5 regular tags give 7 rows with the hot ones at
                    // positions 0–1.
                    for (TagBean.Tag s : tagBean.tags) {
                        s.isHot = 0;
                        tags.add(s);
                    }
                    if (tags != null) {
                        tagAdapter = new TagAdapter(mContext, tags);
                        tagListView.setAdapter(tagAdapter);
                    } else {
                        tagAdapter.notifyDataSetChanged();
                    }
                }
            }

        } else {
            // On failure the list is left unchanged; only the log and, when present, the server
            // message are shown.
            if (net == null) {
                LogUtils.debug(TAG, " ====> 操作失败：net == null");
            } else {
                LogUtils.debug(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                ToastUtils.showText(mContext, net.message);
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream inputStream, HashMap<String, String> hashMap, boolean b) {

    }

    @Override
    public void onError(int what, int status, String message) {
    }

    @Override
    public void onReceiver(Intent intent) {

    }
    @Override
    protected String getPageName() {
        return "tweetTagList";
    }
}
