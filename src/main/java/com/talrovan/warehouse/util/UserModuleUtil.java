/*
 * Keeps the current user's permission codes as one comma-joined string in shared preferences and
 * answers whether a given code is in it. addPermissions writes that string, removePermissions
 * blanks it, and contain and setViewsVisibility read it again on every call, so their answers
 * follow the last write. One instance, obtained through getInstance, holds the Context used for
 * every preference access. The public constants are code strings meant to be passed to contain.
 */
package com.talrovan.warehouse.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.talrovan.warehouse.entity.UserInfoData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserModuleUtil {

    /**
     * Context handed to SharePreferenceUtil on every read and write; it is the one given to the
     * getInstance call that created the instance.
     */
    private Context mContext;

    //一单工程-出库上盘推送
    public static final String QUERY_OUT_PLAN_LIST = "200-001-001";
    /**
     * Constants in each group share a leading segment, but contain compares whole strings, so a
     * constant matches only an identical stored code, never a prefix.
     */
    public static final String SAVE_OUT_PLAN = "200-001-002";
    public static final String INVALID_OUT_PLAN = "200-001-003";
    public static final String AUDIT_OUT_PLAN = "200-002-002";
    public static final String AUDIT_INVALID_OUT_PLAN = "200-002-003";
    public static final String QUERY_OUT_PLAN_AUDIT_LIST = "200-002-001";
    public static final String CANCEL_ADD_TRANSPORT="200-001-004";

    //移库业务
    public static final String QUERY_TRANSFER_PLAN_LIST = "400-001-001";
    public static final String SAVE_TRANSFER_PLAN = "400-001-002";
    public static final String INVALID_TRANSFER_PLAN = "400-001-003";
    public static final String AUDIT_TRANSFER_PLAN = "400-002-002";
    public static final String AUDIT_INVALID_TRANSFER_PLAN = "400-002-003";
    public static final String QUERY_TRANSFER_PLAN_AUDIT_LIST = "400-002-001";
    public static final String QUERY_TRANSFER_ENTER_LIST = "400-003-001";

    //推送管理
    public static final String QUERY_PUSH_LIST = "500-001-001";
    public static final String QUERY_ALL_PUSH_LIST = "500-001-002";
    public static final String INVALID_PUSH = "500-001-003";
    public static final String RE_PUSH = "500-001-004";
    public static final String SUCC_SPLIT_PUSH = "500-001-005";
    public static final String FAIL_SPLIT_PUSH = "500-001-006";

    //出库良品管控
    public static final String QUERY_CONTROLLIST = "700-001-001";
    public static final String QUERY_ALL_CONTROLLIST = "700-001-002";
    public static final String ADDCONTROL = "700-001-003";
    public static final String EDITCONTROL = "700-001-004";
    public static final String PLEDGECONTROL = "700-001-005";
    public static final String RANSOMCONTROL = "700-001-006";
    public static final String DISABLECONTROL = "700-001-007";
    public static final String ENABLECONTROL = "700-001-008";
    public static final String APPLY_PLEDGE__CONTROL = "700-001-009";
    public static final String APPLY_RANSOM_CONTROL = "700-001-010";
    public static final String APPLY_AUDIT_CONTROL = "700-001-011";

    //入库申报
    public static final String QUERY_IN_ENTER_LIST = "600-001-001";

    //出库登记
    public static final String QUERY_OUT_REAL_LIST = "300-002-001";

    //库存
    public static final String QUERY_INVENTORY_ITEM_LIST = "300-001-001";
    public static final String QUERY_INVENTORY_SUMMARY_LIST = "300-001-002";
    public static final String QUERY_CUSTOMER_INVENTORY_LIST = "300-001-005";
    public static final String QUERY_RZ_INVENTORY_ITEM_LIST = "300-001-003";
    public static final String QUERY_RZ_INVENTORY_SUMMARY_LIST = "300-001-004";

    //网络接口-出库预批量查询
    public static final String QUERYOUTPRELIST = "800-001-001";

    /**
     * Created lazily by the first getInstance call and returned by every later call.
     */
    private static UserModuleUtil sModuleUtil;

    private UserModuleUtil(Context context) {
        mContext = context;
    }

    /**
     * Builds the instance only while none exists, so the context passed on any later call is
     * ignored and the first caller's context stays in use.
     */
    public static UserModuleUtil getInstance(Context context) {
        if (sModuleUtil == null) {
            synchronized (UserModuleUtil.class) {
                sModuleUtil = new UserModuleUtil(context);
            }
        }
        return sModuleUtil;
    }

    /**
     * Joins each non-empty code with commas and replaces the stored value. Example: codes "A", ""
     * and "B" build "A,B,", which is trimmed to "A,B". A null list leaves the stored value
     * unchanged, an empty list stores "", and duplicate codes are kept as they are.
     */
    public void addPermissions(List<UserInfoData.DataBean.UserRightDataBean> list) {
        if (list != null) {
            StringBuilder result = new StringBuilder();
            for (UserInfoData.DataBean.UserRightDataBean data : list) {
                String id = data.getCode();
                // Skipping null or empty codes keeps blank entries out of the joined string, so
                // split in contain yields no empty items from them.
                if (!TextUtils.isEmpty(id)) {
                    result.append(id);
                    result.append(",");
                }
            }
            String temp = result.toString();
            // Only the one trailing comma is removed; when no code was appended, temp is "" and
            // that is what gets stored.
            if (!TextUtils.isEmpty(temp) && temp.endsWith(",")) {
                temp = temp.substring(0, temp.length() - 1);
            }
            LogUtils.e("权限：" + temp);
            SharePreferenceUtil.setValue(mContext, "com.talrovan.warehouse.permissions", temp);
        }
    }

    /**
     * Writes an empty value rather than deleting the key; contain treats an empty value as holding
     * no permissions.
     */
    public void removePermissions() {
        SharePreferenceUtil.setValue(mContext, "com.talrovan.warehouse.permissions", "");
    }

    /**
     * Reads the stored string on each call, splits it on commas and tests each part with a
     * case-sensitive equals. With "200-001-001,400-001-001" stored, "400-001-001" gives true and
     * "400-001" gives false; a null or empty stored value gives false.
     */
    public boolean contain(String s1) {
        boolean isContain = false;
        String str = SharePreferenceUtil.getString(mContext, "com.talrovan.warehouse.permissions");
        if (!TextUtils.isEmpty(str)) {
            String[] ss = str.split(",");
            for (String s : ss) {
                // Calling equals on the stored part means a null s1 simply yields false.
                if (s.equals(s1)) {
                    isContain = true;
                    break;
                }
            }
        }
        return isContain;
    }

    /**
     * Each code becomes a key mapped to its own contain result, so repeated arguments collapse
     * into one entry and every lookup reads the preferences again.
     */
    public Map<String, Boolean> contain(String... ss) {
        Map<String, Boolean> map = new HashMap<>();
        for (String s : ss) {
            map.put(s, contain(s));
        }
        return map;
    }

    /**
     * Permitted views become VISIBLE and the rest GONE, so hidden views also give up their layout
     * space.
     */
    public void setViewsVisibility(Map<String, View> views) {
        for (Map.Entry<String, View> entry : views.entrySet()) {
            if (contain(entry.getKey()) ) {
                entry.getValue().setVisibility(View.VISIBLE);
            } else {
                entry.getValue().setVisibility(View.GONE);
            }
        }
    }

}
