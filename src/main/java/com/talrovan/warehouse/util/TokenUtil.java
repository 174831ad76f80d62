// Keeps one login token per mobile number, as a JSON object in preferences.
package com.talrovan.warehouse.util;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tokens survive a logout (clearCache), so a bound mobile logs in again without its key.
 */
public class TokenUtil {

    private static final TokenUtil INSTANCE = new TokenUtil();

    private TokenUtil() {
    }

    public static TokenUtil getInstance() {
        return INSTANCE;
    }

    /** The token saved for the mobile, or "" when there is none. */
    public String getToken(Context context, String mobile) {
        JSONObject all = read(context);
        return mobile == null ? "" : all.optString(mobile, "");
    }

    public void saveTokenList(Context context, String mobile, String token) {
        if (TextUtils.isEmpty(mobile)) {
            return;
        }
        JSONObject all = read(context);
        try {
            all.put(mobile, token == null ? "" : token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SharePreferenceUtil.setValue(context, Constants.USER_TOKEN_LIST, all.toString());
    }

    private JSONObject read(Context context) {
        String str = SharePreferenceUtil.getString(context, Constants.USER_TOKEN_LIST);
        try {
            return TextUtils.isEmpty(str) ? new JSONObject() : new JSONObject(str);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
