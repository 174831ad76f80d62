// App-wide static helpers: request URLs, session cache, toasts, screen, clipboard and picker dialogs.
package com.talrovan.warehouse.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talrovan.warehouse.entity.SearchData;
import com.talrovan.warehouse.entity.UserInfoData;
import com.talrovan.warehouse.entity.basedata.LocalWhOwnerData;
import com.talrovan.warehouse.view.ui.wheeldialog.NewLWheelDialog;
import com.talrovan.warehouse.view.ui.wheeldialog.NewLWheelDialogWithLimit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class Tools {

    private static final AtomicLong sViewId = new AtomicLong();

    /** Keys of the logged-in session; clearCache empties them (login-name prefill and tokens stay). */
    private static final String[] SESSION_KEYS = {
            Constants.USER_LOGIN_CURRENT_NAME, Constants.USER_NAME, Constants.USER_MOBILE,
            Constants.USER_USERNAME, Constants.USER_USERID, Constants.USER_OWNER_LIST,
            Constants.USER_WAREHOUSE_LIST, Constants.USER_OWER, Constants.USER_OWERID,
            Constants.USER_WAREHOUSE_ID, Constants.USER_WAREHOUSE_NAME, Constants.CACHE_WH_LIST};

    private Tools() {
    }

    /* ---------------- build info and URLs ---------------- */

    /** versionName of the installed app, "" if unknown. */
    public static String getVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The device's id (ANDROID_ID; IMEI is closed to apps since Android 10), "" if none. */
    public static String getAndroidMsg(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * "&k=v&k2=v2" for appending to a URL that already has "?…"; a null value gives "k=". Characters
     * that would change the query's structure (% & + # =) are escaped in the values.
     */
    public static String getUrl(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                sb.append('&').append(entry.getKey()).append('=');
                String value = entry.getValue();
                if (value != null) {
                    sb.append(value.replace("%", "%25").replace("&", "%26").replace("+", "%2B")
                            .replace("#", "%23").replace("=", "%3D"));
                }
            }
        }
        return sb.toString();
    }

    /**
     * Percent-encodes (UTF-8) every character that may not stand in a URL, e.g. Chinese text and
     * spaces. URL syntax (: / ? & = …) and an existing "%XX" stay, so encoding twice changes nothing.
     */
    public static String encodeUrl(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        byte[] bytes = url.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            boolean encoded = b == '%' && i + 2 < bytes.length && isHex(bytes[i + 1]) && isHex(bytes[i + 2]);
            if (encoded || (b > 0x20 && b < 0x7f && "\"<>\\^`{|}%".indexOf(b) < 0)) {
                sb.append((char) b);
            } else {
                sb.append('%').append(Character.toUpperCase(Character.forDigit(b >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
            }
        }
        return sb.toString();
    }

    private static boolean isHex(byte b) {
        return Character.digit(b, 16) >= 0;
    }

    /* ---------------- network, messages, session ---------------- */

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /** Toast for a failed HTTP answer. */
    public static void showError(Context context, int httpCode) {
        switch (httpCode) {
            case 404:
                showToast(context, Constants.RESPONSE_404);
                break;
            case 500:
                showToast(context, Constants.RESPONSE_500);
                break;
            case 503:
                showToast(context, Constants.RESPONSE_503);
                break;
            default:
                showToast(context, Constants.RESPONSE_DEFAULT_ERROR);
                break;
        }
    }

    /** True while a session is stored: a current login name with a token saved for it. */
    public static boolean isLogin(Context context) {
        String name = SharePreferenceUtil.getString(context, Constants.USER_LOGIN_CURRENT_NAME);
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(TokenUtil.getInstance().getToken(context, name));
    }

    /**
     * Stores what the screens read about the logged-in user: name, mobile, owner and warehouse lists
     * (JSON arrays of {id,name}), the current owner and warehouse (the user's last choice, else the
     * defaults) and the permission codes.
     */
    public static void saveCache(Context context, UserInfoData userInfoData) {
        UserInfoData.DataBean data = userInfoData.getData();
        Gson gson = new Gson();
        SharePreferenceUtil.setValue(context, Constants.USER_NAME, data.getName());
        SharePreferenceUtil.setValue(context, Constants.USER_MOBILE, data.getMobile());
        SharePreferenceUtil.setValue(context, Constants.USER_USERNAME, data.getUserName());
        SharePreferenceUtil.setValue(context, Constants.USER_USERID, data.getUserId());
        SharePreferenceUtil.setValue(context, Constants.USER_OWNER_LIST,
                gson.toJson(data.getOwnerList() == null ? new ArrayList<>() : data.getOwnerList()));
        SharePreferenceUtil.setValue(context, Constants.USER_WAREHOUSE_LIST,
                gson.toJson(data.getWarehouseList() == null ? new ArrayList<>() : data.getWarehouseList()));
        LocalWhOwnerData local = LocalWhOwnerUtil.getWhOwner(context, data.getMobile());
        if (local != null) {
            SharePreferenceUtil.setValue(context, Constants.USER_OWER, local.getOwner());
            SharePreferenceUtil.setValue(context, Constants.USER_OWERID, local.getOwnerId());
            SharePreferenceUtil.setValue(context, Constants.USER_WAREHOUSE_NAME, local.getWarehouse());
            SharePreferenceUtil.setValue(context, Constants.USER_WAREHOUSE_ID, local.getWarehouseId());
        } else {
            SharePreferenceUtil.setValue(context, Constants.USER_OWER, data.getDefaultOwnerName());
            SharePreferenceUtil.setValue(context, Constants.USER_OWERID, data.getDefaultOwnerId());
            SharePreferenceUtil.setValue(context, Constants.USER_WAREHOUSE_NAME, data.getDefaultWarehouseName());
            SharePreferenceUtil.setValue(context, Constants.USER_WAREHOUSE_ID, data.getDefaultWarehouseId());
        }
        UserModuleUtil.getInstance(context).addPermissions(data.getUserRightList());
    }

    /** Ends the session: empties the session keys and the permissions. */
    public static void clearCache(Context context) {
        if (context == null) {
            return;
        }
        for (String key : SESSION_KEYS) {
            SharePreferenceUtil.setValue(context, key, "");
        }
        UserModuleUtil.getInstance(context).removePermissions();
    }

    /** Lower-case hex MD5 of the UTF-8 password, as the server expects it. */
    public static String encryptPwd(String pwd) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(pwd.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /* ---------------- screen and files ---------------- */

    /** Keeps the soft keyboard closed on this screen. */
    public static void hideKeyBordAlways(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /** The app's folder on external storage (downloads, photos), created if missing. */
    public static String getDownloadDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "warehouse");
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtils.e("cannot create " + dir);
        }
        return dir.getAbsolutePath();
    }

    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /* ---------------- widget helpers ---------------- */

    /** A new id on every call, also within the same millisecond. */
    public static String getCurrentViewId() {
        return System.currentTimeMillis() + "_" + sViewId.incrementAndGet();
    }

    /** Position of the key in the map's iteration order, 0 if absent. */
    public static int getIndexFromTreeMapByKey(Map<String, String> map, String key) {
        int i = 0;
        for (String k : map.keySet()) {
            if (k.equals(key)) {
                return i;
            }
            i++;
        }
        return 0;
    }

    /** The value for the key, "" when the map or the value is missing. */
    public static String getMapValue(Map<String, String> map, String key) {
        String value = map == null ? null : map.get(key);
        return value == null ? "" : value;
    }

    /** A copy of the search conditions (each receiver may change its own), null without any. */
    public static Map<String, String> getSearchMap(SearchData searchData) {
        if (searchData == null || searchData.getSearchMap() == null) {
            return null;
        }
        return new HashMap<>(searchData.getSearchMap());
    }

    /** A one-list picker that starts at lastSelected; the caller shows it. */
    public static NewLWheelDialog getWheelDialog(Activity activity, NewLWheelDialog.ClickOKListener listener,
                                                 List<String> list, CharSequence lastSelected) {
        return new NewLWheelDialog(activity, NewLWheelDialog.LWheelDialogType.OTHER, null, listener, list, lastSelected);
    }

    /** Shows a date picker limited to start..end ("y/m/d"; an empty end means today). */
    public static NewLWheelDialogWithLimit getWheelDialogWithLimit(Activity activity,
                                                                   NewLWheelDialogWithLimit.ClickOKListener listener,
                                                                   Calendar calendar, String start, String end) {
        NewLWheelDialogWithLimit dialog = new NewLWheelDialogWithLimit(activity,
                NewLWheelDialogWithLimit.LWheelDialogType.DATE, null, listener,
                calendar == null ? Calendar.getInstance() : calendar, start, end);
        dialog.show();
        return dialog;
    }

    /** "0.0000" form, e.g. 2.5 gives "2.5000". */
    public static String get4Decimal(double value) {
        return String.format(Locale.US, "%.4f", value);
    }

    /** Copies the text to the clipboard and says so. */
    public static void copyText(Context context, String label, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(label, text));
            showToast(context, "复制成功");
        }
    }
}
