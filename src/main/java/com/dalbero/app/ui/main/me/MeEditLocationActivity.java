/*
 * Lets the user pick a province, city and area on three linked wheels, or fill them from a device
 * location fix, and hands the chosen text back to the calling screen. Location rows come from a
 * local LitePal table of TBLocation: the first time, loadProvinces parses a raw XML resource on a
 * worker thread and saves each node with type 1, 2 or 3 and its parent's Lid, then handleMessage
 * fills the province wheel. Each wheel's change listener queries the children of the selected row
 * by parentId and resets the wheels below it. The four TextViews hold the selection, and
 * returnSelectedLocation reads them, not the fields, when leaving by either back control.
 */
package com.dalbero.app.ui.main.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Message;
import android.util.Xml;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.f.ae;
import com.ab.f.u_2;
import com.dalbero.app.R;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.util.LoadingHelper;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.callback.KLLocationCallback;
import com.dalbero.app.entry.KLLocation;
import com.dalbero.app.entry.TBLocation;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.widget.KLDialog;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.wheel.OnWheelChangedListener;
import com.torsano.lib.ext.widget.wheel.WheelView;
import com.torsano.lib.ext.widget.wheel.adapters.AbstractWheelTextAdapter;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 编辑当前位置
 *
 */
public class MeEditLocationActivity extends KLBaseSwipeBackActivity
        implements OnClickListener, ExNetIble, ExReceiverIble {

    public final static String TAG = MeEditLocationActivity.class.getSimpleName();

    /**
     * Message code that loadLocationsFromXml posts through handler once parsing ends; the matching
     * case in handleMessage then builds the province wheel.
     */
    private final static int LOAD_LOCATION_SUCCESS_WHAT = 0x3ed;

    // 传递参数的键

    public final static String BUNDLE_LOCATION = TAG + "bundle_location";

    /**
     * These keys are only read in initData; the result goes back under MeEditActivity's keys
     * instead. The TAG prefix keeps them from clashing with other screens' extras.
     */
    public final static String BUNDLE_LOCATION_PROVINCE = TAG + "bundle_location_province";

    public final static String BUNDLE_LOCATION_CITY = TAG + "bundle_location_city";

    public final static String BUNDLE_LOCATION_AREA = TAG + "bundle_location_area";

    public final static String BUNDLE_LOCATION_COUNTRY = TAG + "bundle_location_country";

    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar; // 标题导航条

    @ViewInject(R.id.amel_rl_now_location)
    private RelativeLayout nowLocationLayout; // 当前位置

    @ViewInject(R.id.amel_tv_go1)
    private TextView countryView; // 国家

    @ViewInject(R.id.amel_tv_go2)
    TextView provinceView; // 省级

    @ViewInject(R.id.amel_tv_go3)
    TextView cityView; // 市级

    @ViewInject(R.id.amel_tv_go4)
    TextView areaView; // 区级

    @ViewInject(R.id.amel_wv_sheng)
    private WheelView provinceWheel;

    @ViewInject(R.id.amel_wv_shi)
    WheelView cityWheel;

    @ViewInject(R.id.amel_wv_qu)
    WheelView areaWheel;

    /**
     * After each load, index 0 holds a "请选择" placeholder, so a wheel index maps straight to a list
     * index; for example, wheel item 2 is the second row the query returned.
     */
    List<TBLocation> provinces; // 省级数据源

    List<TBLocation> cities; // 市级数据源

    List<TBLocation> areas; // 区级数据源

    /**
     * These four hold only the values passed in by the caller and are shown once in initView;
     * later picks change the TextViews, not these fields.
     */
    private String country;

    private String province;

    private String city;

    private String area;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_edit_location;
    }

    @Override
    protected void initData() {
        registerIble(this, this); // 注册网络请求与广播回调

        // Each extra is copied only if present, so a missing key leaves its field null and its
        // TextView keeps the layout text.
        Intent extras = getIntent();
        if (extras != null && extras.hasExtra(BUNDLE_LOCATION_COUNTRY))
            country = extras.getStringExtra(BUNDLE_LOCATION_COUNTRY);

        if (extras != null && extras.hasExtra(BUNDLE_LOCATION_PROVINCE))
            province = extras.getStringExtra(BUNDLE_LOCATION_PROVINCE);

        if (extras != null && extras.hasExtra(BUNDLE_LOCATION_CITY))
            city = extras.getStringExtra(BUNDLE_LOCATION_CITY);

        if (extras != null && extras.hasExtra(BUNDLE_LOCATION_AREA))
            area = extras.getStringExtra(BUNDLE_LOCATION_AREA);


        // Prepares the helper before onClick can call startLocation on it.
        LoadingHelper.getInstance(context).init();
    }

    @Override
    protected void initView() {
        titleBar.setTitle(Ex.Android(context).string(R.string.layout_title_me_edit_location), true);
        titleBar.setAction("", false, this);
        nowLocationLayout.setOnClickListener(this);

        // Routing the title-bar back through returnSelectedLocation, like onBackPressed, means
        // both ways out set RESULT_OK with the current selection.
        titleBar.getBack().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelectedLocation();
            }
        });

        provinceWheel.setVisibleItems(5);
        provinceWheel.setWheelBackground(R.drawable.wheel_bg_holo);
        provinceWheel.setWheelForeground(R.drawable.wheel_val_holo);
        provinceWheel.setShadowColor(0, 0, 0);

        cityWheel.setVisibleItems(5);
        cityWheel.setWheelBackground(R.drawable.wheel_bg_holo);
        cityWheel.setWheelForeground(R.drawable.wheel_val_holo);
        cityWheel.setShadowColor(0, 0, 0);

        areaWheel.setVisibleItems(5);
        areaWheel.setWheelBackground(R.drawable.wheel_bg_holo);
        areaWheel.setWheelForeground(R.drawable.wheel_val_holo);
        areaWheel.setShadowColor(0, 0, 0);

        // 显示传入的位置
        if (!Ex.String().isEmpty(country)) countryView.setText(country);
        if (!Ex.String().isEmpty(province)) provinceView.setText(province);
        if (!Ex.String().isEmpty(city)) cityView.setText(city);
        if (!Ex.String().isEmpty(area)) areaView.setText(area);

        // Picking a province reloads the city wheel from rows whose parentId equals that
        // province's Lid and clears the city and area text.
        provinceWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Index 0 is the placeholder, so only the city wheel is emptied; returning early
                // leaves all three TextViews and the area wheel as they were.
                if (newValue <= 0) {
                    cityWheel.setViewAdapter(new LocationAdapter(context, new ArrayList<TBLocation>(), 0));
                    return;
                }
                TBLocation location = provinces.get(newValue);
                provinceView.setText(newValue <= 0 ? "" : location.getName());
                cityView.setText("");//清空
                areaView.setText("");//清空

                // The id is turned into a string because the where() arguments are strings; with
                // no child rows the query gives an empty list and the else branch empties the city
                // wheel.
                cities = DataSupport.where(" parentId = ? ", "" + location.getLid()).find(TBLocation.class);
                if (cities != null && cities.size() > 0) {
                    // Prepending the placeholder keeps the index rule of the fields: a city at
                    // list index 3 is wheel item 3.
                    cities.add(0, new TBLocation(0, "请选择", 0, 0));
                    cityWheel.setViewAdapter(new LocationAdapter(context, cities, 0));
                    cityWheel.setCurrentItem(0);

                    // The area wheel is emptied because its old entries belonged to the previous
                    // province's cities.
                    areaWheel.setViewAdapter(new LocationAdapter(context, new ArrayList<TBLocation>(), 0));
                } else {
                    cityWheel.setViewAdapter(new LocationAdapter(context, new ArrayList<TBLocation>(), 0));
                }

            }
        });

        // Mirrors the province listener one level down: the selected city's Lid selects the area
        // rows, and the area text is cleared.
        cityWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (newValue <= 0) {
                    areaWheel.setViewAdapter(new LocationAdapter(context, new ArrayList<TBLocation>(), 0));
                    return;
                }
                TBLocation location = cities.get(newValue);
                cityView.setText(newValue <= 0 ? "" : location.getName());
                areaView.setText("");//清空

                areas = DataSupport.where(" parentId = ? ", "" + location.getLid()).find(TBLocation.class);
                if (areas != null && areas.size() > 0) {
                    areas.add(0, new TBLocation(0, "请选择", 0, 0));
                    areaWheel.setViewAdapter(new LocationAdapter(context, areas, 0));
                    areaWheel.setCurrentItem(0);
                } else {
                    areaWheel.setViewAdapter(new LocationAdapter(context, new ArrayList<TBLocation>(), 0));
                }


            }
        });

        areaWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Index 0 lands on the placeholder, whose text is written as an empty string so no
                // area is returned.
                TBLocation location = areas.get(newValue);
                areaView.setText(newValue <= 0 ? "" : location.getName());
            }
        });
    }

    @Override
    protected void loadProvinces() {
        // The flag is written only at the end of a parse that completes, so until then every call
        // parses the XML again on a background thread; later calls read the saved rows directly.
        if (!Ex.Perference(context).d("config_pre_tag_app_is_once_location")) {
            Ex.Thread().a(new Runnable() {
                @Override
                public void run() {
                    loadLocationsFromXml();
                }
            });
        } else {
            // type 1 marks provinces as loadLocationsFromXml saves them; a null result leaves the
            // province wheel with no adapter.
            provinces = DataSupport.where(" type = 1 ").find(TBLocation.class);
            if (provinces != null) {
                provinces.add(0, new TBLocation(0, "请选择", 0, 0));
                provinceWheel.setViewAdapter(new LocationAdapter(context, provinces, 0));
                provinceWheel.setCurrentItem(0);
            }
        }
    }

    @Override
    protected String[] getPermissions() {
        return super.getPermissions();
    }

    /**
     * 统一处理消息
     *
     * @param type 消息类型
     * @param msg  消息
     */
    @Override
    protected void handleMessage(int type, Message msg) {
        switch (type) {
            // Runs after the background parse; it shows the load-success tip and then repeats the
            // same province query and wheel setup as the saved-data branch of loadProvinces.
            case LOAD_LOCATION_SUCCESS_WHAT:
                ae.a(activity, R.string.content_tip_load_location_success);
                provinces = DataSupport.where(" type = 1 ").find(TBLocation.class);
                if (provinces != null) {
                    provinces.add(0, new TBLocation(0, "请选择", 0, 0));
                    provinceWheel.setViewAdapter(new LocationAdapter(context, provinces, 0));
                    provinceWheel.setCurrentItem(0);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // A click that comes too quickly after the previous one is rejected with a tip and nothing
        // else runs.
        if (ClickFilter.getInstance().isFastClick()) {
            ae.a(activity, R.string.content_tip_is_fast);// 点击过快
            return;
        }

        com.ab.f.f.f(activity);
        switch (v.getId()) {
            case R.id.amel_rl_now_location:
                (KLDialog.getInstance(activity)).show(Ex.Android(context).string(R.string.layout_dialog_location_tip), Ex.Android(context).string(R.string.layout_orientation), Ex.Android(context).string(R.string.layout_cannel), new KLDialogCallback() {
                    @Override
                    public void onDialogClick(int dialogID) {
                        if (dialogID == POSITIVE) {
                            // The callback is set before startLocation so the first result is not
                            // missed. It fills province, city and area but not country, and stops
                            // locating after the first result.
                            LoadingHelper.getInstance(context).setLocationCallback(new KLLocationCallback() {
                                @Override
                                public void onLocationResult(KLLocation location) {
                                    provinceView.setText(location.province);
                                    cityView.setText(location.city);
                                    areaView.setText(location.area);
                                    LoadingHelper.getInstance(context).stopLocation();
                                }
                            });
                            LoadingHelper.getInstance(context).startLocation();
                            (KLDialog.getInstance(activity)).dismiss();
                        }
                        // Both buttons dismiss the dialog; only the positive one starts locating.
                        if (dialogID == NEGATIVE) (KLDialog.getInstance(activity)).dismiss();
                    }
                });
                break;
        }
    }

    @Override
    public void onBackPressed() {
        returnSelectedLocation();
    }

    @Override
    protected void onDestroy() {
        // Stopping and clearing the callback releases the listener that writes into this
        // activity's views once the screen is gone.
        LoadingHelper.getInstance(context).stopLocation();
        LoadingHelper.getInstance(context).setLocationCallback(null);
        super.onDestroy();
    }

    /**
     * 网络请求的开始
     *
     * @param what int
     * @return 请求参数，这里为null
     */
    @Override
    public Map<String, String> onStart(int what) {
        return null;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    /**
     * Stream请求返回
     *
     * @param what     int
     * @param stream   返回的数据流
     * @param headers  头信息
     * @param isReload true if this response was reload
     */
    @Override
    public void onSuccess(int what, InputStream stream, HashMap<String, String> headers, boolean isReload) {

    }

    /**
     * 字符串请求返回
     *
     * @param what     int
     * @param result   String
     * @param isReload true if this response was reload
     */
    @Override
    public void onSuccess(int what, String result, boolean isReload) {
        // A response counts as a success only if it is non-empty, parses into Result and has
        // status 0; otherwise the server message is shown, or only a log line is written when
        // parsing fails.
        u_2.c(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        if (Ex.String().isEmpty(result)) {
            ae.a(activity, R.string.content_tip_request_result_empty);
            return;
        }

        Result net = Ex.T().getString2Cls(result, Result.class);

        if (net == null || net.status != 0) {
            if (net != null) {
                u_2.c(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                ae.a(activity, net.message);
            } else u_2.c(TAG, " ====> 操作失败：net == null");
            return;
        }
    }

    /**
     * 网络请求错误时调用方法
     *
     * @param what  请求标识
     * @param state 请求状态码
     * @param error 错误信息
     */
    @Override
    public void onError(int what, int state, String error) {
        u_2.c(TAG, "=e{" + state + "}/mesaage{" + error + "}/what{" + what + "}");
        ae.a(activity, R.string.content_tip_net_error);
    }

    /**
     * 广播接收回调
     *
     * @param intent Intent
     */
    @Override
    public void onReceiver(Intent intent) {

    }

    // ===========================================================
    // 滚轮适配器
    // ===========================================================

    class LocationAdapter extends AbstractWheelTextAdapter {

        /**
         * Set in getItem just before super.getItem, so that configureTextView, when called while
         * the item is built, knows which index it is styling.
         */
        int currentIndex;

        /**
         * Every adapter here is created with 0, so the placeholder row is drawn in the darker
         * colour and all real rows in the lighter one.
         */
        int selectedIndex;

        /**
         * Raw List, so getItemText casts each element to TBLocation.
         */
        private List locations;

        public LocationAdapter(Context context, List locations, int selectedIndex) {
            super(context);
            this.selectedIndex = selectedIndex;
            this.locations = locations;
            setTextSize(24);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);

            if (currentIndex == selectedIndex)
                view.setTextColor(Ex.Android(MeEditLocationActivity.this.context).a().getColor(R.color.kl_333333));
            else view.setTextColor(Ex.Android(MeEditLocationActivity.this.context).a().getColor(R.color.kl_999999));

            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            currentIndex = index;
            return super.getItem(index, cachedView, parent);
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Indices outside the list, or null entries, yield null text instead of throwing.
            if (index >= 0 && index < locations.size()) {
                TBLocation location = (TBLocation) locations.get(index);
                if (location != null) return location.getName();
            }
            return null;
        }

        @Override
        public int getItemsCount() {
            return locations.size();
        }
    }

    // ===========================================================
    // 数据解析
    // ===========================================================

    /**
     * 加载省市区位置&存储
     */
    final void loadLocationsFromXml() {
        // Runs on the worker thread started by loadProvinces. Pull events are walked one by one,
        // and each province, city or area start tag becomes a TBLocation row with type 1, 2 or 3.
        InputStream is = null;
        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            is = getResources().openRawResource(R.raw.locations);
            xmlPullParser.setInput(is, "UTF-8");
            // These hold the Lid of the most recent province and city, which relies on the XML
            // nesting areas inside cities inside provinces: a city read after province 5 gets
            // parentId 5, and an area read after city 7 gets parentId 7.
            int provinceId = 0; // 省级ID
            int cityId = 0;
            while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
                    String tagName = xmlPullParser.getName();
                    if (tagName.equalsIgnoreCase("province")) {
                        TBLocation location = new TBLocation();
                        location.setLid(Integer.valueOf(xmlPullParser.getAttributeValue(null, "id")));
                        location.setName(xmlPullParser.getAttributeValue(null, "name"));
                        location.setType(1);
                        location.setParentId(0);

                        provinceId = location.getLid();
                        String builder = " province = " + location.getLid() +
                                "/" + location.getName() + "/" + location.getParentId();
                        u_2.c(TAG, builder); // 省分

                        // A row is saved only if no row with that Lid exists, so running the parse
                        // again after a failed attempt adds no duplicates.
                        List<TBLocation> data = DataSupport.where(" Lid = ? ", location.getLid() + "").find(TBLocation.class);
                        if (data.size() <= 0) location.save();
                    }

                    if (tagName.equalsIgnoreCase("city")) {
                        TBLocation location = new TBLocation();
                        location.setLid(Integer.valueOf(xmlPullParser.getAttributeValue(null, "id")));
                        location.setName(xmlPullParser.getAttributeValue(null, "name"));
                        location.setType(2);
                        location.setParentId(provinceId);

                        cityId = location.getLid();
                        String builder = " city = " + location.getLid() + location.getName() +
                                "/" + location.getParentId();
                        u_2.c(TAG, builder); // 市级

                        List<TBLocation> data = DataSupport.where(" Lid = ? ", location.getLid() + "").find(TBLocation.class);
                        if (data.size() <= 0) location.save();
                    }

                    if (tagName.equalsIgnoreCase("area")) {
                        TBLocation location = new TBLocation();
                        location.setLid(Integer.valueOf(xmlPullParser.getAttributeValue(null, "id")));
                        location.setName(xmlPullParser.getAttributeValue(null, "name"));
                        location.setType(3);
                        location.setParentId(cityId);

                        String builder = " area = " + location.getLid() + location.getName() +
                                "/" + location.getParentId();
                        u_2.c(TAG, builder); // 区级

                        List<TBLocation> data = DataSupport.where(" Lid = ? ", location.getLid() + "").find(TBLocation.class);
                        if (data.size() <= 0) location.save();
                    }
                }
                // next() is called once per pass, whatever the event, so tags of any other kind
                // and text are stepped over.
                xmlPullParser.next(); // 下一个事件
            }

            // Reached only when the whole document has been read; after an XML or IO error neither
            // the message nor the flag is set, so the next call to loadProvinces parses again.
            handler.sendEmptyMessage(LOAD_LOCATION_SUCCESS_WHAT);
            Ex.Perference(context).a("config_pre_tag_app_is_once_location", true);

        } catch (XmlPullParserException e) {
            u_2.c(TAG, e.getMessage());
        } catch (IOException e) {
            u_2.c(TAG, e.getMessage());
        } finally {
            // The stream is closed even after a parse error, and a failure while closing is
            // ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 返回前一个界面并传递所选位置
     */
    final void returnSelectedLocation() {
        // Values come from the TextViews, so they reflect either wheel picks, a location result or
        // the passed-in text, and a cleared level is returned as an empty string.
        Intent intent = new Intent();
        intent.putExtra(MeEditActivity.BUNDLE_LOCATION_COUNTRY, countryView.getText().toString());
        intent.putExtra(MeEditActivity.BUNDLE_LOCATION_PROVINCE, provinceView.getText().toString());
        intent.putExtra(MeEditActivity.BUNDLE_LOCATION_CITY, cityView.getText().toString());
        intent.putExtra(MeEditActivity.BUNDLE_LOCATION_AREA, areaView.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }
}
