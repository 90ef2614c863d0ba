/*
 * Collects helpers for lists, time formatting, JSON-like string cleanup, emoji filtering,
 * truncation, bitmap recycling and file sizes, all reached through one lazily built shared
 * instance from getInstance. The time helpers take two paths: the SimpleDateFormat ones use the
 * device's default zone, while getMinute through getYear read their fields through getAndroidTime
 * in a fixed GMT+8 zone. The only mutable state is lastClickTime, read and written by
 * isFastDoubleClick, so every caller of the shared instance shares one click window. containsEmoji
 * and filterEmoji both rest on the character ranges in isEmojiCharacter.
 */
package com.dalbero.app.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.format.Time;

import com.dalbero.app.widget.crouton.Crouton;
import com.dalbero.app.widget.crouton.Style;
import com.torsano.lib.core.utils.Ex;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 扩展 工具类
 */
public class KLExtUtil {

    public static final String TAG = KLExtUtil.class.getSimpleName();

    /**
     * Returns the single instance held by VaildateHolder; the JVM builds it when the holder class
     * is first loaded, so creation is lazy and happens once.
     */
    public static KLExtUtil getInstance() {
        return VaildateHolder.mgr;
    }

    /**
     * Treats a list as empty when it is null, has no elements, or has any element that is null or
     * whose toString is empty; for example ["a", ""] gives true and ["a", "b"] gives false.
     */
    public boolean isEmpty(List list) {
        if (list == null || list.isEmpty()) {
            return true;
        }

        for (int index = 0; index < list.size(); index++) {
            if (list.get(index) == null || list.get(index).toString().length() == 0) {
                return true;
            }
        }
        return false;
    }


    /**
     * Turns a count of seconds into minutes:seconds, padding each part below 10 with a leading
     * zero; 125 gives "02:05", and 6000 gives "100:00" because minutes are not capped.
     */
    public String formatTime(long mss) {
        long minutes = (mss / 60);
        long seconds = (mss % 60);
        return (minutes >= 0 && minutes < 10 ? "0" + minutes : minutes) + ":"
                + (seconds >= 0 && seconds < 10 ? "0" + seconds : seconds);
    }

    /**
     * Formats a millisecond epoch stamp with the given SimpleDateFormat pattern in the device's
     * default time zone, building a new formatter on each call.
     */
    public String formatTime(long stamp, String style) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(style);
        Date date = new Date(stamp);
        return dateFormat.format(date);
    }

    public String getNowTime(String style) {
        long stamp = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat(style);
        Date date = new Date(stamp);
        return dateFormat.format(date);
    }

    /**
     * Reads the minute of the stamp in GMT+8 as unpadded text, so minute 5 gives "5".
     */
    public String getMinute(long stamp) {
        Time time = getAndroidTime(stamp);
        return time.minute + "";
    }

    public String getSecond(long stamp) {
        Time time = getAndroidTime(stamp);
        return time.second + "";
    }

    public String getHour(long stamp) {
        Time time = getAndroidTime(stamp);
        return time.hour + "";
    }

    public String getDay(long stamp) {
        Time time = getAndroidTime(stamp);
        return time.monthDay + "";
    }

    /**
     * Time.month counts from 0, so January gives "0".
     */
    public String getMonth(long stamp) {
        Time time = getAndroidTime(stamp);
        return time.month + "";
    }

    public String getYear(long stamp) {
        Time time = getAndroidTime(stamp);
        return time.year + "";
    }

    /**
     * Gives a relative label for a stamp: minutes or hours ago when recent, yesterday or the day
     * before by day count, and otherwise the MM-dd HH:mm text.
     */
    public String getFriendlyTime(long ltime) {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        Date time = new Date(ltime);
        if (time == null) {
            return "";
        }

        String ftime = "";
        Calendar cal = Calendar.getInstance();
        // 判断格式化后的时间（月-日 时:分）是否相同
        String curDate = format.format(cal.getTime());
        String paramDate = format.format(time);
        // Equal MM-dd HH:mm strings mean both times fall in the same minute in the default zone,
        // so hour is 0 and the minute count is raised to at least 1; a stamp 20 seconds old gives
        // "1分钟前".
        if (curDate.equals(paramDate)) {
            int hour = (int) ((cal.getTimeInMillis() - time.getTime()) / (3600 * 1000));
            if (hour == 0) {
                ftime = Math.max(
                        (cal.getTimeInMillis() - time.getTime()) / (60 * 1000), 1)
                        + "分钟前";
            } else {
                ftime = hour + "小时前";
            }
            return ftime;
        }

        // Day numbers come from dividing epoch millis by 86400000, so day boundaries fall at UTC
        // midnight rather than local midnight; days is the difference of the two numbers.
        long lt = time.getTime() / 86400000;
        long ct = cal.getTimeInMillis() / 86400000;
        int days = (int) (ct - lt);
        // On the same UTC day the label gives whole hours elapsed, so 3 h 40 min ago gives "3小时前",
        // or at least one minute when less than an hour has passed.
        if (days == 0) {
            int hour = (int) ((cal.getTimeInMillis() - time.getTime()) / (3600 * 1000));
            if (hour == 0) {
                ftime = Math.max(
                        (cal.getTimeInMillis() - time.getTime()) / (60 * 1000), 1)
                        + "分钟前";
            } else {
                ftime = hour + "小时前";
            }
        } else if (days == 1) {
            ftime = "昨天";
        } else if (days == 2) {
            ftime = "前天";
        } else {
            // Three or more days back, or a future stamp where days is negative, falls through to
            // the plain MM-dd HH:mm text.
            ftime = format.format(time);
        }
        return ftime;
    }

    /**
     * 处理时间 GMT+8
     */
    public Time getAndroidTime(long stamp) {
        // Time takes the zone by its id, so fields read from it reflect GMT+8 whatever the device
        // zone is.
        Time time = new Time("GMT+8");
        time.set(stamp);
        return time;
    }


    /**
     * Unwraps JSON that was embedded as a quoted, escaped string. Quotes next to braces and
     * brackets go first, then every backslash, and last every "[]" pair. For example "{\"a\":1}"
     * becomes {"a":1}, and "k":[] becomes "k":. Backslash removal has to follow the quote steps
     * because the ]\" rule still needs the backslash to be present.
     */
    public String removeSpecialCharacter(String str) {
        String reStr = str;
        reStr = reStr.replace("\"{", "{");
        reStr = reStr.replace("}\"", "}");

        reStr = reStr.replace("\"[", "[");
        reStr = reStr.replace("]\"", "]");

        reStr = reStr.replace("]\\\"", "]");
        reStr = reStr.replace("\\", "");

        reStr = reStr.replace("[]", "");

        return reStr;
    }


    private static class VaildateHolder {
        private static final KLExtUtil mgr = new KLExtUtil();
    }


    /**
     * Epoch millis of the last click accepted by isFastDoubleClick; it starts at 0, so the first
     * click is always accepted.
     */
    private long lastClickTime;

    /**
     * Returns true when less than 500 ms has passed since the last accepted click, and then leaves
     * lastClickTime untouched, so a rejected tap does not extend the window. Clicks at 1000, 1300
     * and 1600 ms give false, true and false. A gap of zero counts as not fast.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }


    /**
     * 获取服务器地址
     *
     * @param activity
     */
    public void getAPPServer(Activity activity) {
        // Builds a message only when the fixed server address starts with a dev or test prefix;
        // for any other address content stays empty and the isEmpty check below skips the alert.
        String content = "";
        if ("http://app.example".startsWith("http://dev.")) {
            content = "当前环境：开发环境";
            content += "\n当前渠道：" + Ex.Device(activity).getMetaValue("UMENG_CHANNEL");
        }

        if ("http://app.example".startsWith("http://test.")) {
            content = "当前环境：测试环境";
            content += "\n当前渠道：" + Ex.Device(activity).getMetaValue("UMENG_CHANNEL");
        }


        if (!Ex.String().isEmpty(content)) {
            Crouton.makeText(activity, content, Style.ALERT).show();
        }
    }

    /**
     * Always shows an info crouton with an environment label chosen by the server address prefix,
     * the UMENG_CHANNEL meta value and the device MAC address; the final else covers every address
     * that is neither dev nor test.
     */
    public void getAppInfo(Activity activity) {
        String content = "";

        if ("http://app.example".startsWith("http://dev.")) {
            content = "当前环境：开发环境";

            content += "\n当前渠道：" + Ex.Device(activity).getMetaValue("UMENG_CHANNEL");

            content += "\nmac地址：" + Ex.Device(activity).getMacAddress();
        } else if ("http://app.example".startsWith("http://test.")) {
            content = "当前环境：测试环境";

            content += "\n当前渠道：" + Ex.Device(activity).getMetaValue("UMENG_CHANNEL");

            content += "\nmac地址：" + Ex.Device(activity).getMacAddress();
        } else {
            content = "当前环境：正式环境";

            content += "\n当前渠道：" + Ex.Device(activity).getMetaValue("UMENG_CHANNEL");

            content += "\nmac地址：" + Ex.Device(activity).getMacAddress();
        }


        Crouton.makeText(activity, content, Style.INFO).show();
    }


    /**
     * Returns true as soon as one char falls outside the ranges accepted by isEmojiCharacter, and
     * gives false for an empty string. Each half of a surrogate pair lies outside those ranges, so
     * any character above U+FFFF counts as emoji.
     */
    public boolean containsEmoji(String source) {
        if (!Ex.String().isEmpty(source)) {
            int len = source.length();

            for (int i = 0; i < len; i++) {
                char codePoint = source.charAt(i);

                if (!isEmojiCharacter(codePoint)) {
                    //如果不能匹配,则该字符是Emoji表情
                    return true;
                }
            }

            return false;
        }

        return false;
    }


    /**
     * Accepts NUL, tab, line feed, carriage return and the listed BMP ranges; the surrogate block
     * 0xD800 to 0xDFFF, 0xFFFE, 0xFFFF and the other control chars fall outside and are rejected.
     */
    private boolean isEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    /**
     * Keeps only the chars accepted by isEmojiCharacter, dropping surrogate pairs and most control
     * chars, so "ok" followed by one emoji gives "ok". When no char is kept, buf stays null and
     * the input comes back unchanged.
     */
    public String filterEmoji(String source) {

        if (containsEmoji(source)) {
            StringBuilder buf = null;

            int len = source.length();

            for (int i = 0; i < len; i++) {
                char codePoint = source.charAt(i);

                if (isEmojiCharacter(codePoint)) {
                    if (buf == null) {
                        buf = new StringBuilder(source.length());
                    }

                    buf.append(codePoint);
                }
            }

            if (buf == null) {
                return source;
            } else {
                if (buf.length() == len) {
                    return source;
                } else {
                    return buf.toString();
                }
            }

        } else {
            return source;
        }
    }


    /**
     * 过滤字符串 \n
     *
     * @param str
     */
    public String replace(String str) {
        // Removes every line feed; carriage returns are left in place.
        return str.replace("\n", "");
    }

    /**
     * 截取字符串
     *
     * @param contaent
     * @param maxLength 字符的个数
     */
    public String subString(String contaent, int maxLength) {
        //截取 ...
        if (!Ex.String().isEmpty(contaent)) {
            // Cuts the string to maxLength chars and appends three dots, so the result is
            // maxLength + 3 long; "abcdef" with 4 gives "abcd...". Strings no longer than
            // maxLength come back as they are.
            if (contaent.length() > maxLength) {
                contaent = contaent.substring(0, maxLength);
                contaent += "...";
            }
        }

        return contaent;
    }


    /**
     * Recycles each bitmap through the single-bitmap overload; a null or empty list does nothing.
     */
    public void releaseBitmap(List<Bitmap> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        for (Bitmap bmp : list) {
            releaseBitmap(bmp);
        }
    }


    public void releaseBitmap(Bitmap bmp) {
        // Skips null and already recycled bitmaps, so a second call on the same bitmap does
        // nothing.
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }


    /**
     * 取得文件大小，文件不存在时创建空文件
     *
     * @param f
     * @throws Exception
     */
    public long getFileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            try {
                // The size comes from available(), the byte count the open stream can read without
                // blocking; a missing file is instead created empty and 0 is returned.
                size = fis.available();
            } finally {
                fis.close();
            }
        } else {
            f.createNewFile();
        }
        return size;
    }

    /**
     * 取得文件夹大小
     *
     * @param f
     * @throws Exception
     */
    public long getFileSizes(File f) throws Exception {
        long size = 0;
        // f must be a directory, because listFiles returns null otherwise and flist.length would
        // throw; subdirectories are summed by recursion.
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSizes(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }


}
