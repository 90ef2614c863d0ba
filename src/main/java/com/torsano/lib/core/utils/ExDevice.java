/*
 * Answers questions about the device, its network and this app by asking Android system services
 * and java.net again on every call, with nothing cached. Telephony values go through the private
 * telephony() lookup, and four of them turn a SecurityException into an empty string. The network
 * methods walk NetworkInterface lists or ask ConnectivityManager about the active network, and
 * package facts come from PackageManager for this app's own package name.
 */
package com.torsano.lib.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.torsano.lib.core.utils.helper.NetworkChecker;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Facts about the device, its network and this app. Values the app may not read (no phone-state
 * permission) come back as "".
 */
public class ExDevice {

    private final Context context;

    ExDevice(Context context) {
        this.context = context;
    }

    /** The app's label. */
    public String getContextName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** The device's Android id. */
    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getIMEI() {
        try {
            // Without the phone-state permission getDeviceId throws SecurityException, and the
            // catch turns that into "" so it never reaches the caller.
            return telephony().getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    public String getIMSI() {
        try {
            return telephony().getSubscriberId();
        } catch (SecurityException e) {
            return "";
        }
    }

    public String getSIM() {
        try {
            return telephony().getSimSerialNumber();
        } catch (SecurityException e) {
            return "";
        }
    }

    public String getPhoneNumber() {
        try {
            return telephony().getLine1Number();
        } catch (SecurityException e) {
            return "";
        }
    }

    public String getNetProvider() {
        return telephony().getNetworkOperatorName();
    }

    /** The first IPv4 address that is not loopback, or "". */
    public String getIpAddress() {
        try {
            // Interfaces and their addresses are visited in the order the platform lists them, so
            // with several networks up the first match wins.
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A failure to list interfaces is only printed, and the method then falls through to
            // "".
            e.printStackTrace();
        }
        return "";
    }

    /** The hardware address of the first interface that has one, as aa:bb:cc:dd:ee:ff, or "". */
    public String getMacAddress() {
        try {
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = face.getHardwareAddress();
                // Interfaces with no hardware address give null or an empty array and are passed
                // over.
                if (mac != null && mac.length > 0) {
                    StringBuilder text = new StringBuilder();
                    for (byte b : mac) {
                        // Masking with 0xff keeps negative bytes at two digits (byte -86 becomes
                        // aa), and every byte but the first gets a colon before it.
                        text.append(text.length() > 0 ? ":" : "").append(String.format("%02x", b & 0xff));
                    }
                    return text.toString();
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    /** The first DNS server of the active network, or "". */
    public String getLocalDNS() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties link = manager.getLinkProperties(manager.getActiveNetwork());
        // With no link properties or no DNS servers the answer is "" instead of an index into an
        // empty list.
        if (link == null || link.getDnsServers().isEmpty()) {
            return "";
        }
        return link.getDnsServers().get(0).getHostAddress();
    }

    /** The active network's type name (WIFI, MOBILE, ...), or "". */
    public String getNetWorkType() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // When there is no active network ConnectivityManager gives null, which is returned as "".
        return info == null ? "" : info.getTypeName();
    }

    public boolean isWifi() {
        return NetworkChecker.getInstance(context).isWifi();
    }

    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getProductModel() {
        return Build.MODEL;
    }

    public String getModelType() {
        return getProductModel();
    }

    public int getResolutionWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getResolutionHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public int getVersionCode() {
        try {
            // Flags 0 fetch only the basic package record, which is enough for versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** A meta-data value of the application from the manifest, or null. */
    public String getMetaValue(String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Values of any type become text through String.valueOf, so an integer entry 5 comes
            // back as "5"; a missing bundle and a missing key both give null.
            return info.metaData == null || info.metaData.get(key) == null ? null : String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private TelephonyManager telephony() {
        // The service is looked up on each call rather than held in a field.
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
