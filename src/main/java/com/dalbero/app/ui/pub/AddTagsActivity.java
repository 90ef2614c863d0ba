/*
 * Lets the user choose tags for a post and returns them to the caller. The editable TagGroup holds
 * the current selection. Two pick lists of name/checked maps mirror that selection. Common tags
 * come from a comma-joined string cached in preferences, hot tags come from a network reply, and
 * typing in the tag input fetches suggestions into a list. Every add or remove, whichever view
 * starts it, flips the matching checked flags in both lists and rebuilds the TagGroup array.
 * Submit, or a confirmed save on exit, writes the merged common list back to the cache and returns
 * the tags under EXTRA_TAGS.
 */
package com.dalbero.app.ui.pub;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.adapter.SearchTagsAdapter;
import com.dalbero.app.base.KLSBaseActivity;
import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.ResultShop;
import com.dalbero.app.net.entry.SearchTags;
import com.dalbero.app.ui.shop.GoodsDetailActivity;
import com.dalbero.app.widget.KLDialog;
import com.dalbero.app.widget.taggroup.TagGroup;
import com.dalbero.app.widget.taggroup.TagGroupNormal;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.d.h;

/**
 * @Des 发布-选择标签
 */
public class AddTagsActivity extends KLSBaseActivity implements View.OnClickListener,
        TagGroup.OnInputTagChangeClickListener, ExNetIble, ExReceiverIble {
    public static final String TAG = GoodsDetailActivity.class.getSimpleName();
    /**
     * Request codes passed to request() come back as the baseLen of onStart and the what of
     * onSuccess, which switch on them to choose parameters and to choose how the reply is parsed.
     */
    public static final int REQUEST_HOT_TAGS = 101;
    public static final int REQUEST_SUGGEST_TAGS = 102;
    /**
     * Key for the String[] of tags, both read from the starting intent and returned in the result
     * intent.
     */
    public static final String EXTRA_TAGS = "tags";
    private TextView tvBack;
    private TextView tvSubmit;
    @ViewInject(R.id.text_delete)
    private TextView tvDelete;
    @ViewInject(R.id.serch_tag_listview)
    ListView searchTagListView;
    @ViewInject(R.id.relative_common)
    RelativeLayout commonTagsLayout;
    @ViewInject(R.id.serch_tag_listview_empty)
    LinearLayout searchEmptyLayout;

    TagGroup tagGroup;
    TagGroupNormal commonTagGroup;
    TagGroupNormal hotTagGroup;
    /**
     * Tags handed in by the caller, never changed afterwards, so registerReceivers can compare
     * them with the current selection to decide whether to ask about saving.
     */
    private String[] selectedTags;
    private SearchTagsAdapter searchTagsAdapter;
    /**
     * Last non-empty text typed into the tag input; onStart builds the suggestion request
     * parameters from it.
     */
    private String searchKeyword;
    /**
     * Each entry is a map with a String "name" and a Boolean "checked"; toggleChecked casts both,
     * so every entry added needs both keys. commonTags is filled from the cache and grows in
     * onStyleClick, while hotTags is replaced from the network reply.
     */
    List<Map<String, Object>> commonTags = new ArrayList<>();
    List<Map<String, Object>> hotTags = new ArrayList<>();
    /**
     * Kept from the last suggestion reply so the item click listener can read the tag at the
     * clicked position.
     */
    List<SearchTags> searchTags;

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_addtags;
    }

    @Override
    protected void initView() {
        setIbles(this, this);
        Intent intent = getIntent();
        if (null != intent) {
            if (intent.hasExtra(EXTRA_TAGS)) {
                selectedTags = intent.getStringArrayExtra(EXTRA_TAGS);
            }
        }
    }

    @Override
    protected void initData() {
        tvBack = (TextView) findViewById(R.id.pub_tv_back);
        tvSubmit = (TextView) findViewById(R.id.text_submit);

        tvBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvDelete.setOnClickListener(this);

        tagGroup = (TagGroup) findViewById(R.id.tag_group);
        commonTagGroup = (TagGroupNormal) findViewById(R.id.tag_group_normal);
        hotTagGroup = (TagGroupNormal) findViewById(R.id.tag_group_hot);
        tagGroup.setOnInputTagChangeClickListener(this);

        if (null != selectedTags) {
            tagGroup.setTags(selectedTags);
        }
        // Hot tags arrive asynchronously, so hotTags is still empty here; onSuccess fills it and
        // re-applies the check marks.
        request("https://api.shop.example/v1/comTags/get_all_hot_tags", REQUEST_HOT_TAGS, REQUEST_SUGGEST_TAGS, false);

        // tags 本地化获取
        String commonTagsStr = Ex.Perference(mContext).getString("tags_common_list");
        if (!h.a(commonTagsStr)) {
            // 说明有常用tag数据
            commonTagsLayout.setVisibility(View.VISIBLE);
            commonTagGroup.setVisibility(View.VISIBLE);
            // The cached string is names joined by commas with a trailing comma, as onStyleClick
            // writes it; split drops the trailing empty piece, so "c,a,b," gives three names.
            String[] commonTagArray = commonTagsStr.split(",");
            // 默认显示常用16个
            int compareLength = commonTagArray.length > 16 ? 16 : commonTagArray.length;
            for (int i = 0; i < compareLength; i++) {
                String name = commonTagArray[i];
                Map<String, Object> commonTagItem = new Hashtable<>();
                commonTagItem.put("name", name);
                commonTagItem.put("checked", false);
                commonTags.add(commonTagItem);
            }
        } else {
            // 说明无常用tag
            commonTagsLayout.setVisibility(View.GONE);
            commonTagGroup.setVisibility(View.GONE);
        }

        // if null == selectedTags
        if (null == selectedTags || selectedTags.length == 0) {
            commonTagGroup.setTagList(commonTags);
            hotTagGroup.setTagList(hotTags);
        } else {
            // Entries start unchecked, so flipping once for each preselected tag marks exactly
            // those names; at this point only commonTags has entries to match.
            for (int i = 0; i < selectedTags.length; i++) {
                commonTagGroup.setTagList(toggleChecked(commonTags, selectedTags[i]));
                hotTagGroup.setTagList(toggleChecked(hotTags, selectedTags[i]));
            }
        }

        commonTagGroup.setOnTagClickListener(new TagGroupNormal.OnTagClickListener() {
            @Override
            public void onTagClick(String tag) {
                // Both pick-list handlers work the same way. Presence in tagGroup decides between
                // removal and addition. The checked flag is flipped in both lists, since a name
                // can appear in each. tagGroup then gets the rebuilt array from removeTag or
                // addTag.
                if (isTagSelected(tag)) {
                    // remove
                    getCommonTags(tag);
                    commonTagGroup.setTagList(AddTagsActivity.this.toggleChecked(commonTags, tag)); // Tag重新绘制
                    hotTagGroup.setTagList(AddTagsActivity.this.toggleChecked(hotTags, tag));
                    tagGroup.setTags(AddTagsActivity.this.removeTag(tag));// 移除
                } else {
                    // add
                    getCommonTags(tag);
                    commonTagGroup.setTagList(AddTagsActivity.this.toggleChecked(commonTags, tag));
                    hotTagGroup.setTagList(AddTagsActivity.this.toggleChecked(hotTags, tag));
                    tagGroup.setTags(AddTagsActivity.this.addTag(tag));// 新增
                }
            }
        });

        hotTagGroup.setOnTagClickListener(new TagGroupNormal.OnTagClickListener() {
            @Override
            public void onTagClick(String tag) {
                if (isTagSelected(tag)) {
                    // remove
                    getCommonTags(tag);
                    commonTagGroup.setTagList(AddTagsActivity.this.toggleChecked(commonTags, tag)); // Tag重新绘制
                    hotTagGroup.setTagList(AddTagsActivity.this.toggleChecked(hotTags, tag));
                    tagGroup.setTags(AddTagsActivity.this.removeTag(tag));// 移除
                } else {
                    // add
                    getCommonTags(tag);
                    commonTagGroup.setTagList(AddTagsActivity.this.toggleChecked(commonTags, tag));
                    hotTagGroup.setTagList(AddTagsActivity.this.toggleChecked(hotTags, tag));
                    tagGroup.setTags(AddTagsActivity.this.addTag(tag));// 新增
                }
                // After a hot tag pick, the common section is shown again whenever commonTags has
                // entries.
                if (commonTags != null && commonTags.size() > 0) {
                    commonTagsLayout.setVisibility(View.VISIBLE);
                    commonTagGroup.setVisibility(View.VISIBLE);
                }
            }
        });

        // These callbacks come from tagGroup itself. They keep the check marks of both lists in
        // step and close the suggestion list and its empty view.
        tagGroup.setOnTagChangeListener(new TagGroup.OnTagChangeListener() {
            @Override
            public void onTagAdded(TagGroup tagGroup, String tag) {
                // add
                getCommonTags(tag);
                commonTagGroup.setTagList(toggleChecked(commonTags, tag));
                hotTagGroup.setTagList(AddTagsActivity.this.toggleChecked(hotTags, tag));
                searchTagListView.setVisibility(View.GONE);
                searchEmptyLayout.setVisibility(View.GONE);

                if (commonTags != null && commonTags.size() > 0) {
                    commonTagsLayout.setVisibility(View.VISIBLE);
                    commonTagGroup.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTagRemoved(TagGroup tagGroup, String tag) {
                // remove
                commonTagGroup.setTagList(AddTagsActivity.this.toggleChecked(commonTags, tag)); // Tag重新绘制
                hotTagGroup.setTagList(AddTagsActivity.this.toggleChecked(hotTags, tag));
                searchTagListView.setVisibility(View.GONE);
                searchEmptyLayout.setVisibility(View.GONE);

                if (commonTags != null && commonTags.size() > 0) {
                    commonTagsLayout.setVisibility(View.VISIBLE);
                    commonTagGroup.setVisibility(View.VISIBLE);
                }
            }
        });

        searchTagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes searchTags, the same list given to the adapter in onSuccess, so
                // the two stay aligned until the next reply replaces both.
                String currentTag = searchTags.get(position).name;
                // An already selected suggestion is not added again; either way the suggestion
                // list closes.
                if (!isTagSelected(currentTag)) {
                    // add
                    getCommonTags(currentTag);
                    commonTagGroup.setTagList(toggleChecked(commonTags, currentTag));
                    hotTagGroup.setTagList(AddTagsActivity.this.toggleChecked(hotTags, currentTag));
                    tagGroup.setTags(AddTagsActivity.this.addTag(currentTag));// 新增

                    if (commonTags != null && commonTags.size() > 0) {
                        commonTagsLayout.setVisibility(View.VISIBLE);
                        commonTagGroup.setVisibility(View.VISIBLE);

                    }
                }
                searchTagListView.setVisibility(View.GONE);
                searchEmptyLayout.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onInputTagChange(String text) {
        // Empty input only hides the suggestions; otherwise the text is kept in searchKeyword for
        // onStart to build the suggest parameters.
        if (h.a(text)) {
            searchTagListView.setVisibility(View.GONE);
            searchEmptyLayout.setVisibility(View.GONE);
        } else {
            this.searchKeyword = "" + text;
            request("https://api.shop.example/search/v1/tags/suggest", REQUEST_SUGGEST_TAGS, REQUEST_SUGGEST_TAGS, false);
        }
    }

    @Override
    protected String getPageName() {
        return "livingAddTag";
    }

    @Override
    protected String[] getReceiverActions() {
        return new String[0];
    }

    @Override
    protected void onCustomMessage(int action, Message message) {

    }

    @Override
    public Map<String, String> onStart(int baseLen) {
        HashMap<String, String> param = null;
        // Any other code leaves param null.
        switch (baseLen) {
            case REQUEST_HOT_TAGS:
                param = MgrNet.getTagNet().buildCommonParams(mContext);
                break;
            case REQUEST_SUGGEST_TAGS:
                param = MgrNet.getTagNet().buildSuggestParams(mContext, searchKeyword);
                break;

        }
        return param;
    }

    @Override
    public Map<String, Object> onStartNetParam(int baseLen) {
        return null;
    }

    @Override
    public void onSuccess(int what, String s, boolean fromCache) {
        LogUtils.log(TAG, " ====> result:{" + s + "}/what:{" + what + "}");
        if (Ex.String().isEmpty(s)) {
            ToastUtils.show(currentActivity, R.string.content_tip_request_result_empty);
            return;
        }
        // Only status 0 counts as success; another status logs and shows the server message, while
        // a failed parse only logs.
        ResultShop net = Ex.T().getString2Cls(s, ResultShop.class);
        if (net != null && net.status == 0) {
            switch (what) {
                case REQUEST_HOT_TAGS:
                    Gson gson = new Gson();
                    // data is serialized back to JSON so it can be parsed again into a typed list:
                    // plain names for hot tags, SearchTags objects for suggestions.
                    String json = gson.toJson(net.data);
                    List<String> tagList = Ex.T().getString2List(json, String.class);
                    // A missing or empty list keeps the previous hotTags.
                    if (null != tagList && tagList.size() > 0) {
                        hotTags.clear();
                        for (int i = 0; i < tagList.size(); i++) {
                            String name = tagList.get(i);
                            Map<String, Object> commonTagItem = new HashMap();
                            commonTagItem.put("name", name);
                            commonTagItem.put("checked", false);
                            hotTags.add(commonTagItem);
                        }
                    }

                    // if no tag is currently chosen
                    String[] currentTags = tagGroup.getTags();
                    // The reply can come after the user has picked tags, so the check marks come
                    // from tagGroup's current tags rather than from selectedTags.
                    if (null == currentTags || currentTags.length == 0) {
                        hotTagGroup.setTagList(hotTags);
                    } else {
                        for (int i = 0; i < currentTags.length; i++) {
                            hotTagGroup.setTagList(toggleChecked(hotTags, currentTags[i]));
                        }
                    }
                    break;
                case REQUEST_SUGGEST_TAGS:
                    Gson gsond = new Gson();
                    String jsond = gsond.toJson(net.data);
                    searchTags = Ex.T().getString2List(jsond, SearchTags.class);
                    if (null != searchTags && searchTags.size() > 0) {
                        searchEmptyLayout.setVisibility(View.GONE);
                        searchTagListView.setVisibility(View.VISIBLE);
                        // A new adapter is built for each reply, which keeps adapter positions in
                        // line with searchTags.
                        searchTagsAdapter = new SearchTagsAdapter(currentActivity, searchTags);
                        searchTagListView.setAdapter(searchTagsAdapter);
                    } else {
                        searchTagListView.setVisibility(View.GONE);
                        searchEmptyLayout.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        } else {
            if (net == null) {
                LogUtils.log(TAG, " ====> 操作失败：net == null");
            } else {
                LogUtils.log(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                ToastUtils.showText(currentActivity, net.message);
            }
        }
    }

    @Override
    public void onSuccess(int i, InputStream inputStream, HashMap<String, String> hashMap, boolean b) {

    }

    @Override
    public void onError(int i, int i1, String s) {

    }

    @Override
    public void onReceiver(Intent intent) {

    }

    private void showDialog(String msg, final int op) {
        KLDialog.getInstance(currentActivity).showJustOkDialog(msg, false, new KLDialogCallback() {

            @Override
            public void onResult(int position) {
                KLDialog.getInstance(currentActivity).dismissDialog();
                if (op == 0) {
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called; registerReceivers decides whether to finish at once or ask first.
        registerReceivers();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_tv_back:
                registerReceivers();
                break;
            case R.id.text_submit:
                // 将中间部分的标签内容放入缓存
                Ex.Perference(mContext).putString("tags_common_list", onStyleClick());
                // 将当前选中的tags数据返回
                Intent intent = new Intent();
                intent.putExtra(EXTRA_TAGS, tagGroup.getTags());
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.text_delete:
                // Clearing commonTags means a later onStyleClick writes only the tags selected at
                // that time.
                commonTagsLayout.setVisibility(View.GONE);
                commonTagGroup.setVisibility(View.GONE);
                commonTags.clear();
                // 删除缓存的tags数据
                Ex.Perference(mContext).putString("tags_common_list", "");
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void registerReceivers() {
        ActivityUtils.beforeExit(currentActivity);
        ActivityUtils.cleanUp(currentActivity);

        // 比较内容是否有所改变,如果有则提示，否则直接返回不需要保存
        if (null == selectedTags && null == tagGroup.getTags()) {
            // Both sides null counts as unchanged. Arrays.equals is order sensitive, so starting
            // with [a,b] and ending with [b,a] counts as a change and prompts.
            finish();
        } else if (Arrays.equals(selectedTags, tagGroup.getTags())) {
            finish();
        } else {
            // 提示保存
            KLDialog.getInstance(currentActivity).showSelectDialog("保存本次编辑？", "保存", "取消", new KLDialogCallback() {
                @Override
                public void onResult(int position) {
                    // Only confirm saves the cache and sets RESULT_OK; cancel finishes without a
                    // result.
                    if (position == KLDialogCallback.CONFIRM) {
                        // 将中间部分的标签内容放入缓存
                        Ex.Perference(mContext).putString("tags_common_list", onStyleClick());
                        // 将当前选中的tags数据返回
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_TAGS, tagGroup.getTags());
                        setResult(Activity.RESULT_OK, intent);
                    }
                    KLDialog.getInstance(currentActivity).dismissDialog();
                    finish();
                }
            });
        }
    }

    /**
     * 格式常用标签
     */
    final String onStyleClick() {
        // Merges the current selection into commonTags before joining. With commonTags [a,b] and
        // selection [b,c], c is prepended and the result is "c,a,b,".
        StringBuffer sb = new StringBuffer();
        String[] tags = tagGroup.getTags();
        if (null != tags) {
            for (int i = 0, len = tags.length; i < len; i++) {
                addTagIfAbsent(commonTags, tags[i]);
            }
        }
        int commonLen = commonTags.size();
        for (int i = 0; i < commonLen; i++) {
            sb.append((String) commonTags.get(i).get("name")).append(",");
        }

        return sb.toString();
    }

    /**
     * 判断tag是否被选中
     */
    final boolean isTagSelected(String tag) {
        // Linear scan of tagGroup's current tags; no tags gives false.
        boolean selected = false;
        String[] tags = tagGroup.getTags();
        if (null != tags) {
            for (String ta : tags) {
                if (tag.equals(ta)) {
                    selected = true;
                    break;
                }
            }
        }
        return selected;
    }

    /**
     * 设置操作
     */
    final String[] addTag(String tag) {
        String[] tags = tagGroup.getTags();
        // Rebuilds the array from tagGroup, dropping duplicate names, then appends tag without
        // checking for it; callers test isTagSelected first. For example [a,b] plus c gives
        // [a,b,c].
        List list = new ArrayList();
        if (null == tags) {
            list.add(tag);
            return (String[]) list.toArray(new String[list.size()]);
        }

        for (int i = 0; i < tags.length; i++) {
            if (!list.contains(tags[i])) {
                list.add(tags[i]);
            }
        }
        list.add(tag);
        return (String[]) list.toArray(new String[list.size()]);
    }

    final String[] removeTag(String tag) {
        // Returns tagGroup's tags minus every copy of tag, so [a,b,a] minus a gives [b].
        String[] tags = tagGroup.getTags();
        List list = new ArrayList();
        if (null == tags) {
            list.add(tag);
            return (String[]) list.toArray(new String[list.size()]);
        }

        for (int i = 0; i < tags.length; i++) {
            if (!tag.equals(tags[i])) {
                list.add(tags[i]);
            }
        }

        return (String[]) list.toArray(new String[list.size()]);
    }

    private List<Map<String, Object>> toggleChecked(List<Map<String, Object>> list, String tag) {
        // Flips "checked" on each entry whose name equals tag and returns the same list object,
        // changed in place. A null list gives a new empty list.
        List listd = new ArrayList();
        if (null == list) {
            list = listd;
        } else {
            for (int i = 0; i < list.size(); i++) {
                String s = (String) list.get(i).get("name");
                boolean b = (Boolean) list.get(i).get("checked");
                if (s.equals(tag)) {
                    if (b) {
                        list.get(i).put("checked", false);
                    } else {
                        list.get(i).put("checked", true);
                    }
                }
            }
        }
        return list;
    }

    /**
     * 获取常用标签列表
     */
    final List<Map<String, Object>> getCommonTags(String tag) {
        // Returns the commonTags field itself; the argument is not read.
        return commonTags;
    }

    private List<Map<String, Object>> addTagIfAbsent(List<Map<String, Object>> list, String tag) {
        boolean found = false;
        // The whole list is scanned even after a match. A new name goes to index 0, so recent tags
        // lead the cached string and survive the 16-name limit in initData.
        for (int i = 0, len = list.size(); i < len; i++) {
            if (list.get(i).get("name").equals(tag)) {
                found = true;
            }
        }
        if (!found) {
            Map<String, Object> commonTagItem = new Hashtable<>();
            commonTagItem.put("name", tag);
            commonTagItem.put("checked", false);
            list.add(0, commonTagItem);
        }
        return list;
    }
}
