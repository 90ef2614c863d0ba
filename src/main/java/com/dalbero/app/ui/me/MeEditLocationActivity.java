/*
 * Lets the user pick a country, province, city and area and hands the four texts back to the
 * caller. Starting values come from intent extras and fill four text views. Three chained wheels
 * read TBLocation rows from the local LitePal database: provinces by type 1, and each lower level
 * by the parentId of the row chosen above it. While the location table has not been imported, the
 * import runs on a worker thread, and an Otto event later posts a handler message that fills the
 * province wheel. A location fix can also fill the texts, and leaving by back returns whatever the
 * views show.
 */
package com.dalbero.app.ui.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.event.LocationsLoadedEvent;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.callback.KLLocationCallback;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.entry.KLLocation;
import com.dalbero.app.entry.TBLocation;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.util.LocationHelper;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.KLDialog;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.wheel.OnWheelChangedListener;
import com.torsano.lib.ext.widget.wheel.WheelView;
import com.torsano.lib.ext.widget.wheel.adapters.AbstractWheelTextAdapter;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.squareup.otto.Subscribe;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class MeEditLocationActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {

    public final static String TAG = MeEditLocationActivity.class.getSimpleName();

    /**
     * Keys for the starting values read in initData; each is the simple class name followed by a
     * suffix. The result goes back under MeEditActivity's keys instead, see returnResult.
     */
    public final static String EXTRA_LOCATION = TAG + "bundle_location";
    public final static String EXTRA_LOCATION_PROVINCE = TAG + "bundle_location_province";
    public final static String EXTRA_LOCATION_CITY = TAG + "bundle_location_city";
    public final static String EXTRA_LOCATION_AREA = TAG + "bundle_location_area";
    public final static String EXTRA_LOCATION_COUNTRY = TAG + "bundle_location_country";

    /**
     * Sent by onLocationDataUpdated and consumed in handleMessage to build the province wheel once
     * the import has finished.
     */
    private static final int MSG_LOAD_LOCATION = 1001;

    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;

    @ViewInject(R.id.amel_rl_now_location)
    private RelativeLayout nowLocationLayout;

    /**
     * These four views hold the current choice, and returnResult reads them, so their text, not
     * the wheel positions, is what gets returned.
     */
    @ViewInject(R.id.amel_tv_go1)
    private TextView countryView;
    @ViewInject(R.id.amel_tv_go2)
    TextView provinceView;
    @ViewInject(R.id.amel_tv_go3)
    TextView cityView;
    @ViewInject(R.id.amel_tv_go4)
    TextView areaView;

    @ViewInject(R.id.amel_wv_sheng)
    private WheelView provinceWheel;     // 省
    @ViewInject(R.id.amel_wv_shi)
    WheelView cityWheel;        // 市
    @ViewInject(R.id.amel_wv_qu)
    WheelView districtWheel;    // 区

    /**
     * Starting values from the intent; they stay null when the matching extra is missing.
     */
    private String country;
    private String province;
    private String city;
    private String area;

    /**
     * Backing lists of the three wheels. When filled, each gets a "请选择" placeholder at index 0, so
     * wheel index i is list index i and index 0 never names a real place.
     */
    List<TBLocation> provinceList;
    List<TBLocation> cityList;
    List<TBLocation> districtList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_edit_location;
    }

    @Override
    protected String[] getPermissions() {
        return super.getPermissions();
    }

    @Override
    protected void initData() {
        // Passes this activity as both the net and the receiver callback, matching the two
        // interfaces it implements.
        registerCallbacks(this, this);

        Intent intent = getIntent();
        if(intent != null && intent.hasExtra(EXTRA_LOCATION_COUNTRY)) {
            this.country = intent.getStringExtra(EXTRA_LOCATION_COUNTRY);
        }

        if(intent != null && intent.hasExtra(EXTRA_LOCATION_PROVINCE)) {
            this.province = intent.getStringExtra(EXTRA_LOCATION_PROVINCE);
        }

        if(intent != null && intent.hasExtra(EXTRA_LOCATION_CITY)) {
            this.city = intent.getStringExtra(EXTRA_LOCATION_CITY);
        }

        if(intent != null && intent.hasExtra(EXTRA_LOCATION_AREA)) {
            this.area = intent.getStringExtra(EXTRA_LOCATION_AREA);
        }

        // Prepares the location helper now so the relocate row can start it later; onDestroy stops
        // it and clears its callback.
        LocationHelper.getInstance(mContext).init();
    }

    @Override
    protected void initView() {
        // 标题文案
        titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_me_edit_location), true);

        // 扩展右侧按钮
        titleBar.setExt("", false, this);

        // 重定位
        nowLocationLayout.setOnClickListener(this);

        // 标题按钮
        titleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
            }
        });

        // 设置滚轮可视个数
        provinceWheel.setVisibleItems(5);
        provinceWheel.setWheelBackground(R.drawable.wheel_bg_holo );
        provinceWheel.setWheelForeground(R.drawable.wheel_val_holo);
        provinceWheel.setShadowColor(0, 0, 0);
        // 设置滚轮可视个数
        cityWheel.setVisibleItems(5);
        cityWheel.setWheelBackground(R.drawable.wheel_bg_holo );
        cityWheel.setWheelForeground(R.drawable.wheel_val_holo);
        cityWheel.setShadowColor(0,0,0);
        // 设置滚轮可视个数
        districtWheel.setVisibleItems(5);
        districtWheel.setWheelBackground(R.drawable.wheel_bg_holo);
        districtWheel.setWheelForeground(R.drawable.wheel_val_holo);
        districtWheel.setShadowColor(0,0,0);

        // A null or empty starting value leaves that view's layout text in place.
        if(!Ex.String().isEmpty(this.country)) {
            this.countryView.setText(this.country);
        }

        if(!Ex.String().isEmpty(this.province)) {
            this.provinceView.setText(this.province);
        }

        if(!Ex.String().isEmpty(this.city)) {
            this.cityView.setText(this.city);
        }

        if(!Ex.String().isEmpty(this.area)) {
            this.areaView.setText(this.area);
        }

        // 省份-滚轮
        provinceWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Index 0 is the placeholder: the city wheel is given an empty adapter and the
                // texts are left as they were.
                if(newValue <= 0) {
                    MeEditLocationActivity.this.cityWheel.setViewAdapter(new LocationAdapter(mContext, new ArrayList<TBLocation>(), 0));
                    return;
                }

                // For a real province, show its name, clear the city and area texts that belonged
                // to the previous choice, then load its cities where parentId equals the
                // province's lid. For example, wheel index 3 uses provinceList.get(3), the third
                // real province after the placeholder.
                TBLocation provinceLocation = MeEditLocationActivity.this.provinceList.get(newValue);
                MeEditLocationActivity.this.provinceView.setText(newValue <= 0 ? "" : provinceLocation.getName());
                MeEditLocationActivity.this.cityView.setText("");
                MeEditLocationActivity.this.areaView.setText("");

                MeEditLocationActivity.this.cityList = DataSupport.where(" parentId = ? ", provinceLocation.getLid() + "").find(TBLocation.class);

                if(MeEditLocationActivity.this.cityList != null && MeEditLocationActivity.this.cityList.size() > 0) {
                    // The placeholder goes first and the city wheel is reset to it, and the
                    // district wheel is emptied because no city is chosen yet. An empty query
                    // result leaves the city wheel with no rows.
                    MeEditLocationActivity.this.cityList.add(0, new TBLocation(0, "请选择", 0, 0));
                    MeEditLocationActivity.this.cityWheel.setViewAdapter(new LocationAdapter(mContext, MeEditLocationActivity.this.cityList, 0));
                    MeEditLocationActivity.this.cityWheel.setCurrentItem(0);
                    MeEditLocationActivity.this.districtWheel.setViewAdapter(new LocationAdapter(mContext, new ArrayList<TBLocation>(), 0));
                } else {
                    MeEditLocationActivity.this.cityWheel.setViewAdapter(new LocationAdapter(mContext, new ArrayList<TBLocation>(), 0));
                    return;
                }
            }
        });

        // 城市-滚轮
        cityWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Same scheme one level down: the placeholder empties the district wheel, while a
                // real city clears the area text and loads its districts by the city's lid.
                if(newValue <= 0) {
                    MeEditLocationActivity.this.districtWheel.setViewAdapter(new LocationAdapter(mContext, new ArrayList<TBLocation>(), 0));
                    return;
                }

                TBLocation cityLocation = MeEditLocationActivity.this.cityList.get(newValue);
                MeEditLocationActivity.this.cityView.setText(newValue <= 0 ? "" : cityLocation.getName());
                MeEditLocationActivity.this.areaView.setText("");

                MeEditLocationActivity.this.districtList = DataSupport.where(" parentId = ? ", cityLocation.getLid() + "").find(TBLocation.class);

                if(MeEditLocationActivity.this.districtList != null && MeEditLocationActivity.this.districtList.size() > 0) {
                    MeEditLocationActivity.this.districtList.add(0, new TBLocation(0, "请选择", 0, 0));
                    MeEditLocationActivity.this.districtWheel.setViewAdapter(new LocationAdapter(mContext, MeEditLocationActivity.this.districtList, 0));
                    MeEditLocationActivity.this.districtWheel.setCurrentItem(0);
                } else {
                    MeEditLocationActivity.this.districtWheel.setViewAdapter(new LocationAdapter(mContext, new ArrayList<TBLocation>(), 0));
                    return;
                }
            }
        });

        // 区域-滚轮
        districtWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Only index 0 is the placeholder, so it gives blank text; any other index shows
                // that district's name. districtList is the list the city listener built, which
                // the wheel's current adapter also wraps.
                TBLocation districtLocation = MeEditLocationActivity.this.districtList.get(newValue);
                MeEditLocationActivity.this.areaView.setText(newValue <= 0 ? "" : districtLocation.getName());
            }
        });
    }

    @Override
    protected void loadData() {
        // While this preference flag is false, the XML import runs off the main thread and the
        // province wheel stays empty until onLocationDataUpdated posts MSG_LOAD_LOCATION.
        if(!Ex.Perference(mContext).getBoolean("config_pre_tag_app_is_once_location")) {
            Ex.Thread().execute(new Runnable() {
                @Override
                public void run() {
                    KLApplication.loadLocationsFromXml();
                }
            });

            return;
        }

        // 省份-初始化
        MeEditLocationActivity.this.provinceList = DataSupport.where(" type = 1 ").find(TBLocation.class);

        if(MeEditLocationActivity.this.provinceList != null) {
            MeEditLocationActivity.this.provinceList.add(0, new TBLocation(0, "请选择", 0, 0));
            MeEditLocationActivity.this.provinceWheel.setViewAdapter(new LocationAdapter(mContext, MeEditLocationActivity.this.provinceList, 0));
            MeEditLocationActivity.this.provinceWheel.setCurrentItem(0);
        }
    }

    @Override
    protected void handleMessage(int what, Message message) {
        switch (what) {
            case MSG_LOAD_LOCATION:
                // The import event is turned into a handler message, so this list setup, the same
                // as in loadData, runs through the activity's handler rather than in the
                // subscriber.
                ToastUtils.show(activity, R.string.content_tip_load_location_success);

                // 省份-初始化
                MeEditLocationActivity.this.provinceList = DataSupport.where(" type = 1 ").find(TBLocation.class);

                if(MeEditLocationActivity.this.provinceList != null) {
                    MeEditLocationActivity.this.provinceList.add(0, new TBLocation(0, "请选择", 0, 0));
                    MeEditLocationActivity.this.provinceWheel.setViewAdapter(new LocationAdapter(mContext, MeEditLocationActivity.this.provinceList, 0));
                    MeEditLocationActivity.this.provinceWheel.setCurrentItem(0);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {

        // When isFastClick reports a fast tap, the tap is dropped with a toast before any dialog
        // opens.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(activity, R.string.content_tip_is_fast);
            return;
        }

        // 隐藏键盘
        ActivityUtils.hideSoftInput(activity);

        switch (v.getId()) {
            case R.id.amel_rl_now_location: // 定位
                // Asks before locating. Only on confirm is the helper given a callback and
                // started, and the dialog is dismissed on both confirm and cancel.
                KLDialog.getInstance(activity).showSelectDialog(
                        Ex.Android(mContext).string(R.string.layout_dialog_location_tip),
                        Ex.Android(mContext).string(R.string.layout_orientation),
                        Ex.Android(mContext).string(R.string.layout_cannel),
                        new KLDialogCallback() {
                            @Override
                            public void onButtonClick(int btnType) {
                                if(btnType == KLDialogCallback.BTN_CONFIRM) {
                                    LocationHelper.getInstance(mContext).setLocationCallback(new KLLocationCallback() {
                                        @Override
                                        public void onLocation(KLLocation kLLocation) {
                                            // A fix overwrites the province, city and area texts,
                                            // but not country or the wheels, and then stops the
                                            // helper so each request uses one fix.
                                            provinceView.setText(kLLocation.province);
                                            cityView.setText(kLLocation.city);
                                            areaView.setText(kLLocation.area);
                                            LocationHelper.getInstance(mContext).stopLocation();
                                        }
                                    });
                                    LocationHelper.getInstance(mContext).startLocation();
                                    KLDialog.getInstance(activity).dismissDialog();
                                }

                                if(btnType == KLDialogCallback.BTN_CANCEL) {
                                    KLDialog.getInstance(activity).dismissDialog();
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any running request and drops the callback, which refers to this activity's views,
        // before the activity is destroyed.
        LocationHelper.getInstance(mContext).stopLocation();
        LocationHelper.getInstance(mContext).setLocationCallback(null);
        super.onDestroy();
    }

    /***
     * 返回用户修改
     */
    final void returnResult() {
        // Whatever the four views show is returned with RESULT_OK, including empty strings. Both
        // the title bar back button and the system back key end here, so leaving always counts as
        // a confirmed edit.
        Intent intent = new Intent();
        intent.putExtra(MeEditActivity.EXTRA_LOCATION_COUNTRY, countryView.getText().toString());
        intent.putExtra(MeEditActivity.EXTRA_LOCATION_PROVINCE, provinceView.getText().toString());
        intent.putExtra(MeEditActivity.EXTRA_LOCATION_CITY, cityView.getText().toString());
        intent.putExtra(MeEditActivity.EXTRA_LOCATION_AREA, areaView.getText().toString());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Subscribe
    public void onLocationDataUpdated(LocationsLoadedEvent evt) {
        // Only forwards to the handler; the province list is rebuilt in handleMessage.
        MeEditLocationActivity.this.handler.sendEmptyMessage(MSG_LOAD_LOCATION);
    }

    @Override
    protected String getPageName() {
        return "personInfo";
    }

    /**
     * 地址滚轮适配器
     */
    class LocationAdapter extends AbstractWheelTextAdapter {

        /**
         * The same list object the activity holds, since only the reference is stored; the
         * activity later inserts the placeholder into it and reads entries by wheel index.
         */
        private List items;

        /**
         * selectedIndex picks the one row drawn in kl_333333, and all other rows get kl_999999;
         * every caller here passes 0, so that row is the placeholder. currentItemIndex is the
         * index of the row being built.
         */
        int selectedIndex;
        int currentItemIndex;

        public LocationAdapter(Context context, List items, int selectedIndex) {
            super(context);
            this.selectedIndex = selectedIndex;
            this.items = items;
            setTextSize(24);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            if(currentItemIndex == this.selectedIndex) {
                view.setTextColor(Ex.Android(MeEditLocationActivity.this.mContext).resources().getColor(R.color.kl_333333));
            } else {
                view.setTextColor(Ex.Android(MeEditLocationActivity.this.mContext).resources().getColor(R.color.kl_999999));
            }
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Records the index first so that configureTextView, reached while the base class
            // builds the row, can compare it with selectedIndex.
            currentItemIndex = index;
            return super.getItem(index, cachedView, parent);
        }

        @Override
        protected CharSequence getItemText(int i) {
            // An out-of-range index or a null entry gives null text instead of throwing.
            if(i >= 0 && i < this.items.size()) {
                TBLocation tbLocation = (TBLocation)this.items.get(i);
                if(tbLocation != null) {
                    return tbLocation.getName();
                }
            }

            return null;
        }

        @Override
        public int getItemsCount() {
            // The count includes the placeholder when one was added; an empty list gives zero
            // rows.
            return this.items.size();
        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        // No request headers or parameters are supplied for any request id.
        return null;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean cache) {
        LogUtils.debug(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(activity, R.string.content_tip_request_result_empty);
            return;
        }

        // The response is parsed into Result. Status 0 counts as success and needs nothing further
        // here; a null parse is only logged, and any other status shows the server's message as a
        // toast.
        Result net = Ex.T().getString2Cls(result, Result.class);
        if (net == null || net.status != 0) {
            if (net == null) {
                LogUtils.debug(TAG, " ====> 操作失败：net == null");
                return;
            }
            LogUtils.debug(TAG, " ====> 操作失败："
                    + "status:{" + net.status + "}"
                    + "/message:{" + net.message + "}");
            ToastUtils.show(activity, net.message);
            return;
        }
    }

    @Override
    public void onSuccess(int what, InputStream stream, HashMap<String, String> maps, boolean cache) {

    }

    @Override
    public void onError(int what, int responseCode, String message) {
        // Network failures are logged with their code and shown to the user as a generic toast.
        LogUtils.debug(TAG, "=e{" + responseCode + "}/mesaage{" + message + "}/what{" + what + "}");
        ToastUtils.show(activity, R.string.content_tip_net_error);
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    @Override
    public void onBackPressed() {
        // System back returns the edited values, like the title bar back button, instead of only
        // closing.
        returnResult();
    }
}
