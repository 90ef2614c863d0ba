package com.dalbero.app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.dalbero.app.entry.TBLocation;
import com.dalbero.app.event.LocationsLoadedEvent;
import com.dalbero.app.lib.PushGetTui;
import com.dalbero.app.mgr.MgrDB;
import com.dalbero.app.net.entry.NetUserInfo;
import com.dalbero.app.service.KLMainService;
import com.dalbero.app.service.KLPushService;
import com.dalbero.app.util.AttentionBlackDao;
import com.google.gson.Gson;
import com.torsano.lib.core.utils.EventBusUtils;
import com.torsano.lib.core.utils.Ex;

import org.litepal.tablemanager.Connector;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The application. Keeps the logged-in user across starts (as JSON in the preferences) and sets up
 * the database and push at start.
 */
public class KLApplication extends Application {

    private static final String PREF_NAME = "kl_user";
    private static final String PREF_USER = "admin_user";

    /** Taken once at start; the shop page is loaded with it so a new start gets a fresh page. */
    public static long systemTime = System.currentTimeMillis();

    private static KLApplication app;
    private static AdminUser adminUser;

    /** The logged-in user, and what is kept with it (unsent drafts, settings read from the server). */
    public static class AdminUser {
        public String uid = "";
        public String token = "";
        public String userName = "";
        public String mobileNo = "";
        public String imid = "";
        public String impwd = "";
        public String userPicIp = "";
        public String mGTClientId = "";
        /** 1 phone/account, 2 third-party sign-in. */
        public int mLoginType;
        public int mIsAdmin;
        public int mIsOpenVideo;
        public boolean mIsWarnNotice;
        public boolean mIsWarnReceive;
        public NetUserInfo userInfo = new NetUserInfo();

        public String myQuesion = "";
        public List<String> myQuestionImages = new ArrayList<>();
        public List<String> myQuestionTags = new ArrayList<>();
        public LinkedHashMap<String, String> myQuestionImageNames = new LinkedHashMap<>();
        public String myLogTitle = "";
        public String myLog = "";
        public List<String> myLogTags = new ArrayList<>();
        public Map<String, String> myLogImageNames = new HashMap<>();
        public Map<String, Integer> myLogImageLocations = new HashMap<>();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        adminUser = null;
        MgrDB.getInstance().openDatabase();
        // A user kept from the last run gets the follows and blacklist made since.
        if (isLoggedIn()) {
            AttentionBlackDao.syncFromServer(this);
        }
        PushGetTui.getInstance(this).init();
        // The update download and push notification services listen for their broadcasts.
        startService(new Intent(this, KLMainService.class));
        startService(new Intent(this, KLPushService.class));
    }

    public static Context getContext() {
        return app.getApplicationContext();
    }

    /** The user, read from the preferences the first time; a user with an empty uid when logged out. */
    public static AdminUser getAdminUser() {
        if (adminUser == null) {
            String json = app.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(PREF_USER, null);
            adminUser = json == null ? new AdminUser() : new Gson().fromJson(json, AdminUser.class);
        }
        return adminUser;
    }

    public static AdminUser getUserInfo() {
        return getAdminUser();
    }

    public static AdminUser getLoginUser() {
        return getAdminUser();
    }

    public static AdminUser getInstance() {
        return getAdminUser();
    }

    public static boolean isLoggedIn() {
        return !Ex.String().isEmpty(getAdminUser().uid);
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    /** Writes the current user to the preferences. */
    public static void saveUserInfo() {
        app.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(PREF_USER, new Gson().toJson(getAdminUser())).apply();
    }

    /** Forgets the user, in memory and in the preferences. */
    public static void clearUserInfo() {
        adminUser = new AdminUser();
        app.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().remove(PREF_USER).apply();
        AttentionBlackDao.deleteAll();
    }

    public static void clearSession(Context context) {
        clearUserInfo();
    }

    public static void logout() {
        clearUserInfo();
    }

    /**
     * Opens the login screen. source names the screen that asked, so the login screen can tell
     * where it was opened from.
     */
    public static void startLogin(Context context, String source) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.dalbero.app.ui.login.LoginActivity");
        intent.putExtra("login_type", 2);
        intent.putExtra("source", source);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void toLogin(Context context, String source) {
        startLogin(context, source);
    }

    public static void goLogin(Context context, String source) {
        startLogin(context, source);
    }

    /**
     * Opens the goods detail screen of productId (its extra key is GoodsDetailActivity's
     * EXTRA_PRODUCT_ID). fromShop is true for a live's shop strip and false for its
     * recommendations; both open the same page.
     */
    public static void startProductWebView(Context context, String productId, boolean fromShop) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.dalbero.app.ui.shop.GoodsDetailActivity");
        intent.putExtra("GoodsDetailActivityextra_intent_product_id", productId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Shows a user level as "LV" and the number. */
    public static void setLevel(TextView view, int level) {
        view.setText("LV" + level);
    }

    public static void showLevel(TextView view, int level) {
        setLevel(view, level);
    }

    public static void setLevelBackground(TextView view, int level) {
        setLevel(view, level);
    }

    /**
     * Fills the location table (TBLocation: type 1 province, 2 city, 3 district, each row pointing
     * at its parent by lid) from the asset province_data.xml, marks it loaded and posts
     * LocationsLoadedEvent.
     */
    public static void loadLocationsFromXml() {
        SQLiteDatabase db = Connector.getDatabase();
        try {
            InputStream in = app.getAssets().open("province_data.xml");
            XmlPullParser parser = android.util.Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int[] parents = new int[4];
            int lid = 0;
            List<TBLocation> rows = new ArrayList<>();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                int type = "province".equals(tag) ? 1 : "city".equals(tag) ? 2 : "area".equals(tag) ? 3 : 0;
                if (type == 0) {
                    continue;
                }
                lid++;
                parents[type] = lid;
                rows.add(new TBLocation(lid, parser.getAttributeValue(null, "name"), type == 1 ? 0 : parents[type - 1], type));
            }
            in.close();
            db.beginTransaction();
            try {
                for (TBLocation row : rows) {
                    row.save();
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            Ex.Perference(app).putBoolean("config_pre_tag_app_is_once_location", true);
            EventBusUtils.post(new LocationsLoadedEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
