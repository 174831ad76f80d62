/*
 * Keeps one owner and warehouse selection per user name in a single shared-preferences string
 * holding a JSON object keyed by user name. setWhOwner parses that object, or starts a new one
 * when the string is empty, puts the user's four fields under it and writes the whole object back.
 * getWhOwner reads the same key and rebuilds a LocalWhOwnerData from those fields, so a later save
 * for the same user replaces the earlier entry.
 */
package com.talrovan.warehouse.util;

import android.content.Context;
import android.text.TextUtils;

import com.talrovan.warehouse.entity.basedata.LocalWhOwnerData;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalWhOwnerUtil {

    private static final String OWNER = "owner";
    private static final String OWNERID = "ownerId";
    private static final String WAREHOUSE = "warehouse";
    private static final String WAREHOUSEID = "warehouseId";

    private LocalWhOwnerUtil() {
    }

    /**
     * A JSON parse or put failure is only printed, and the stored string is then left unchanged.
     */
    public static void setWhOwner(Context context, String userName, LocalWhOwnerData whOwner) {
        String str = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.localWhOwnerList");
        try {
            if (TextUtils.isEmpty(str)) {
                JSONObject jObj = new JSONObject();

                JSONObject jObjContent = new JSONObject();
                jObjContent.put(OWNER, whOwner.getOwner());
                jObjContent.put(OWNERID, whOwner.getOwnerId());
                jObjContent.put(WAREHOUSE, whOwner.getWarehouse());
                jObjContent.put(WAREHOUSEID, whOwner.getWarehouseId());
                jObj.put(userName, jObjContent);
                SharePreferenceUtil.setValue(context, "com.talrovan.warehouse.localWhOwnerList", jObj.toString());
            } else {
                // Parsing the existing text first keeps other users' entries; for example, a
                // stored object holding user a, saved again for user b, ends up holding both a and
                // b.
                JSONObject allObj = new JSONObject(str);
                JSONObject jObjContent = new JSONObject();
                jObjContent.put(OWNER, whOwner.getOwner());
                jObjContent.put(OWNERID, whOwner.getOwnerId());
                jObjContent.put(WAREHOUSE, whOwner.getWarehouse());
                jObjContent.put(WAREHOUSEID, whOwner.getWarehouseId());

                allObj.put(userName, jObjContent);
                SharePreferenceUtil.setValue(context, "com.talrovan.warehouse.localWhOwnerList", allObj.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null when nothing is stored, when the user has no entry, or when the stored text or
     * the user's entry cannot be read as JSON with all four fields.
     */
    public static LocalWhOwnerData getWhOwner(Context context, String userName) {
        String str = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.localWhOwnerList");
        try {
            if (TextUtils.isEmpty(str)) {
                return null;
            }
            LogUtils.e("whOwnerList:" + str);
            JSONObject allObj = new JSONObject(str);
            if (allObj.has(userName)) {
                JSONObject userObj = allObj.getJSONObject(userName);
                LocalWhOwnerData data = new LocalWhOwnerData(userObj.getString(OWNER), userObj.getString(OWNERID), userObj.getString(WAREHOUSE), userObj.getString(WAREHOUSEID));
                return data;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
