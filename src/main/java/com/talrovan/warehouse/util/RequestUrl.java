/*
 * Builds complete request URLs for the server's API as plain strings. Most builders join the base
 * from getDomain, a fixed endpoint path and the shared params suffix. Those with arguments then
 * fill a HashMap, often adding the warehouse and owner ids read from SharePreferenceUtil, turn it
 * into a query string with Tools.getUrl, and pass the whole string through Tools.encodeUrl. One
 * lazily created instance is handed out by getInstance, which rebuilds params with a fresh
 * timestamp on every call. The static paramsCommonmap holds the same client values as a map.
 */
package com.talrovan.warehouse.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class RequestUrl {

    /**
     * The single instance is kept in this static field. The first getInstance call creates it, and
     * every later call reuses it and only refreshes its params.
     */
    private static RequestUrl sIntance;

    public static final String DOMAIN_MIT = "http://192.168.201.130:8080/api/";

    public static final String DOMAIN_DEBUG = "http://192.168.201.96:8082/api/";
    /**
     * getDomain returns this base when nothing is stored in preferences. Every endpoint path below
     * is appended to the base with no separator, so any base used here must end with a slash, as
     * this one does.
     */
    public static final String DOMAIN_RELEASE = "http://warehouse-api.example:20361/api/";


    /**
     * 请求参数公共属性：时间戳，请求来源，软件版本号，手机唯一标识
     */
    public static Map<String, String> paramsCommonmap = new HashMap<>();
    /**
     * Common query suffix that always starts with '?'. Every URL built here therefore already has
     * a query part before the endpoint arguments from Tools.getUrl are appended after it.
     * refreshParams replaces this empty start value in the constructor and again on each
     * getInstance call.
     */
    public String params = "";

    /**
     * These four fields hold query key names that many builders share. Editing one renames that
     * key in every URL that uses it. None of these fields is reassigned anywhere in the class.
     */
    private String mWareHouseId = "warehouseId";
    private String mOwnerId = "ownerId";
    private String pageNumber = "pageNo";
    private String mPageSize = "pageSize";

    /**
     * These filter key names are used in two ways. The two inventory builders read the caller's
     * map with them and also write them into the query. A caller's filter map must therefore use
     * these exact strings as keys, plus the literal "spec".
     */
    private String mBreed = "breed";
    private String mMaterial = "material";
    private String mFactory = "factory";
    private String mBaleNum = "baleNum";
    private String mCreator = "creator";
    private String mDomainType = "domainType";

    /**
     * Order matters here. Preferences are initialised first, before any builder calls
     * SharePreferenceUtil.getInstance() through getDomain. refreshParams then sets params and the
     * timestamp entry. Only after that are the three fixed client entries written into the static
     * map.
     */
    public RequestUrl(Context context) {
        SharePreferenceUtil.initializeInstance();
        refreshParams(context);
        // paramsCommonmap is static and shared. Building a second instance would put new values
        // under these same keys rather than create a separate map.
        paramsCommonmap.put("clientType", "1");
        paramsCommonmap.put("appVersion", Tools.getVersion(context));
        paramsCommonmap.put("imei", Tools.getAndroidMsg(context));
    }

    /**
     * Returns the shared instance and always refreshes params before returning, even when the
     * instance already exists. A URL's timestamp is therefore the one from the latest getInstance
     * call. For example, if the instance was created at 1000 ms and a caller reuses a saved
     * reference at 6000 ms without calling getInstance, its URLs still say timestamp=1000.
     */
    public static RequestUrl getInstance(Context context) {
        if (sIntance == null) {
            synchronized (RequestUrl.class) {
                // On the first call the constructor itself already runs refreshParams. The line
                // after this block then refreshes a second time, milliseconds later.
                sIntance = new RequestUrl(context);
            }
        }
        // This runs on every call, so the context passed in now supplies the app version and
        // device value, not the context from creation time.
        sIntance.refreshParams(context);
        return sIntance;
    }

    /**
     * Rebuilds the suffix from the current clock in milliseconds, the version from
     * Tools.getVersion and the device value from Tools.getAndroidMsg. clientType is fixed at 1 in
     * both places.
     */
    private void refreshParams(Context context) {
        params = "?timestamp=" + System.currentTimeMillis() + "&clientType=1"
                + "&appVersion=" + Tools.getVersion(context) + "&imei=" + Tools.getAndroidMsg(context);
        // This timestamp comes from a second clock read. It can differ from the one embedded in
        // params by a millisecond or more, so the two are not guaranteed to match.
        paramsCommonmap.put("timestamp", Long.toString(System.currentTimeMillis()));
    }

    /**
     * A base URL stored in preferences takes priority. Saving one there redirects every builder in
     * this class at once, with no other change needed.
     */
    public String getDomain(Context context) {
        String domain = SharePreferenceUtil.getInstance().getDomain(context);
        // TextUtils.isEmpty is true for both null and "". A missing preference and an empty one
        // therefore both fall back to DOMAIN_RELEASE.
        if (!TextUtils.isEmpty(domain)) {
            return domain;
        } else {
            return DOMAIN_RELEASE;
        }

    }

    /**
     * The login fields are placed in the query string itself, after the common params. The whole
     * string, credentials included, is encoded as one piece by Tools.encodeUrl.
     */
    public String getUrlBindLogin(Context context, String username, String password, String userKey, String pushToken) {
        String url = getDomain(context) + "system/user/bindLogin/v1" + params;
        // the stored client id is sent as push token, not the passed-in one
        String pushTokenTemp = SharePreferenceUtil.getString(context, "clientid");


        // The key for userKey is spelled "userkey", in lower case, unlike the userName key. A
        // server reading a differently cased key would not see it.
        Map<String, String> queryParams = new HashMap<String, String>();
        queryParams.put("userName", username);
        queryParams.put("password", password);
        queryParams.put("userkey", userKey);
        queryParams.put("pushToken", pushTokenTemp);
        String queryStr = Tools.getUrl(queryParams);
        return Tools.encodeUrl(url + queryStr);

    }

    /**
     * Builds the same URL as getUrlBindLogin, minus the userkey entry, on the login path.
     */
    public String getUrlLogin(Context context, String username, String password) {
        String url = getDomain(context) + "system/user/login/v1" + params;
        // The push token is taken from the stored clientid preference, so no caller argument
        // controls it.
        String pushToken = SharePreferenceUtil.getString(context, "clientid");


        Map<String, String> queryParams = new HashMap<String, String>();
        queryParams.put("userName", username);
        queryParams.put("password", password);
        queryParams.put("pushToken", pushToken);
        String queryStr = Tools.getUrl(queryParams);
        return Tools.encodeUrl(url + queryStr);
    }

    /**
     * Endpoints with no arguments of their own send only the common suffix. The result is simply
     * base, path and params, encoded together.
     */
    public String getUrlLoginOut(Context context) {
        return Tools.encodeUrl(getDomain(context) + "system/user/loginOut/v1" + params);
    }

    /**
     * Sends only the common params. The server is left to identify the user from whatever else
     * accompanies the request.
     */
    public String getUrlUserInfo(Context context) {
        return Tools.encodeUrl(getDomain(context) + "system/user/userInfo/v1" + params);
    }

    /**
     * clientType is already part of params with value 1. Putting it into the query map too means
     * this URL carries clientType twice, both times as 1.
     */
    public String getUrlVersion(Context context, String version) {
        String url = getDomain(context) + "system/version/v1" + params;

        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("version", version);
        queryMap.put("clientType", "1");
        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }

    public String getUrlNotifySetting(Context context) {
        return Tools.encodeUrl(getDomain(context) + "system/user/notifySetting/v1" + params);
    }

    //出库计划详情
    public String getUrlOutPlanDetail(Context context, String id) {
        // Detail lookups like this one send only the record id. They add no warehouse or owner id
        // on top of the common params.
        String url = getDomain(context) + "outWs/outPlan/outPlanDetails/v1" + params;

        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("id", id);
        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }

    //出库计划审核列表
    public String getUrlOutPlanAuditList(Context context, String auditStatus, String pageNumberStr, String pageSizeStr, Map<? extends String, ? extends String> map) {
        String url = getDomain(context) + "outWs/outPlanAudit/outPlanAuditList/v1" + params;
        // The warehouse and owner ids come from preferences, not arguments. The list therefore
        // follows whichever warehouse and owner were stored last.
        String ownerId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.ownerId");
        String warehouseId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.warehouse.id");

        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put(mWareHouseId, warehouseId);//仓库ID
        queryMap.put(mOwnerId, ownerId);//货主ID

        // auditStatus is passed through unchanged, as a string chosen by the caller.
        queryMap.put("auditStatus", auditStatus);//审核状态
        queryMap.put(pageNumber, pageNumberStr);//页码
        queryMap.put(mPageSize, pageSizeStr); //每页条数

        // putAll runs after the fixed keys, so a caller entry with the same key wins. For example,
        // passing {pageNo=3} overrides pageNumberStr, and passing a warehouseId entry overrides
        // the stored id. A null map simply adds no filters.
        if (map != null)
            queryMap.putAll(map);

        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }

    public String getUrlOutPlanAudit(Context context) {
        return Tools.encodeUrl(getDomain(context) + "outWs/outPlanAudit/outPlanAudit/v1" + params);
    }

    public String getUrlOutPlanInvalid(Context context) {
        return Tools.encodeUrl(getDomain(context) + "outWs/outPlan/outPlanInvalid/v1" + params);
    }

    /**
     * Built the same way as the audit list without auditStatus. The caller's map is merged last
     * under the same override rule.
     */
    public String getUrlOutPlanList(Context context, String pageNumberStr, String pageSizeStr, Map<? extends String, ? extends String> map) {
        String url = getDomain(context) + "outWs/outPlan/outPlanList/v1" + params;
        String ownerId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.ownerId");
        String warehouseId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.warehouse.id");

        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put(mWareHouseId, warehouseId);//仓库ID
        queryMap.put(mOwnerId, ownerId);//货主ID
        queryMap.put(pageNumber, pageNumberStr);//页码
        queryMap.put(mPageSize, pageSizeStr); //每页条数

        if (map != null)
            queryMap.putAll(map);

        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }

    //出库计划创建人
    public String getUrlOutPlanCreators(Context context, String conditionSearch) {
        // The search text goes out under the creator key, next to the stored warehouse and owner
        // ids.
        String url = getDomain(context) + "outWs/outPlan/creators/v1" + params;
        String ownerId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.ownerId");
        String warehouseId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.warehouse.id");

        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put(mWareHouseId, warehouseId);//仓库ID
        queryMap.put(mOwnerId, ownerId);//货主ID
        queryMap.put(mCreator, conditionSearch); //查询条件

        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }


    /**
     * Only the plan id is sent, under the key id.
     */
    public String getUrlOutPlanTransports(Context context, String id) {
        String url = getDomain(context) + "outWs/outPlan/transports/v1" + params;
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("id", id);

        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }

    /**
     * Uses the same path as getUrlOutPlanTransports but puts no id in the query. The two URLs
     * differ only by that argument.
     */
    public String getUrlOutPlanTransportsPut(Context context) {
        return Tools.encodeUrl(getDomain(context) + "outWs/outPlan/transports/v1" + params);
    }


    /**
     * Unlike the list builders, this does not merge the caller's map. It copies exactly five named
     * filters, so any other keys in the map are ignored.
     */
    public String getUrlOutPlanInventory(Context context, Map<? extends String, ? extends String> map, String type) {
        String url = getDomain(context) + "outWs/outPlan/inventorys/v1" + params;
        String ownerId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.ownerId");
        String warehouseId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.warehouse.id");


        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put(mWareHouseId, warehouseId);//仓库ID
        queryMap.put(mOwnerId, ownerId);//货主ID


        // type is sent under outType even when it is null. HashMap accepts null values.
        queryMap.put("outType", type);

        // map.get returns null for a filter the caller left out. That key is still put, with a
        // null value, so all five keys are present whenever the map is non-null. With a null map,
        // none of them are put.
        if (map != null) {//品名、规格、材质、产地、捆包号
            queryMap.put(mBreed, map.get(mBreed));
            queryMap.put("spec", map.get("spec"));
            queryMap.put(mMaterial, map.get(mMaterial));
            queryMap.put(mFactory, map.get(mFactory));
            queryMap.put(mBaleNum, map.get(mBaleNum));

        }

        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }

    public String getUrlOutPlanChangeReleaseWay(Context context) {
        return Tools.encodeUrl(getDomain(context) + "outWs/outPlan/changeReleaseWay/v1" + params);
    }

    //计算重量
    public String getUrlOutPlanCalcWeight(Context context, String pinMing, String guiGe, String caiZhi, String chanDi, String geLiang, String geShu, String count) {
        // The seven arguments are sent one per key, with no warehouse or owner id. This differs
        // from the inventory query on the same outPlan path.
        String url = getDomain(context) + "outWs/outPlan/calculateWeight/v1" + params;
        Map<String, String> queryParams = new HashMap<String, String>();
        queryParams.put(mBreed, pinMing);//品名
        queryParams.put("spec", guiGe);//规格
        queryParams.put(mMaterial, caiZhi);//材质
        queryParams.put(mFactory, chanDi);//产地
        // geLiang is sent under perAmount, which has no constant like the other weight inputs.
        queryParams.put("perAmount", geLiang);
        queryParams.put("length", geShu);//每件数
        queryParams.put("num", count);//根数

        String queryStr = Tools.getUrl(queryParams);
        return Tools.encodeUrl(url + queryStr);
    }

    //新增出库计划
    public String getUrlOutPlanAdd(Context context, Map<? extends String, ? extends String> queryParams) {
        // The caller's fields are passed through as query parameters instead of being built from
        // fixed keys here.
        String url = Tools.encodeUrl(getDomain(context) + "outWs/outPlan/outPlan/v2" + params);

        // The caller's map is copied into a new HashMap, so the caller's own map is never altered.
        // A null map gives an empty one.
        Map<String, String> newParams = new HashMap<String, String>();

        if (queryParams != null)
            newParams.putAll(queryParams);

        String queryStr = Tools.getUrl(newParams);
        return Tools.encodeUrl(url + queryStr);
    }

    //获取品名列表
    public String getUrlBaseDataBreed(Context context) {
        // Base-data lists are scoped to the stored warehouse and owner ids, unlike the "all"
        // variants further down.
        String url = getDomain(context) + "common/baseData/breeds/v1" + params;
        String warehouseId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.warehouse.id");

        String ownerId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.ownerId");
        Map<String, String> queryParams = new HashMap<String, String>();
        queryParams.put(mWareHouseId, warehouseId);
        queryParams.put(mOwnerId, ownerId);
        String queryStr = Tools.getUrl(queryParams);
        return Tools.encodeUrl(url + queryStr);
    }

    //获取规格列表
    public String getUrlBaseDataSpec(Context context, String breedCode) {
        // Adds the caller's breedCode to the same warehouse and owner scope as the breed list.
        String url = getDomain(context) + "common/baseData/specs/v1" + params;
        String warehouseId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.warehouse.id");

        String ownerId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.ownerId");
        Map<String, String> queryParams = new HashMap<String, String>();
        queryParams.put(mWareHouseId, warehouseId);
        queryParams.put(mOwnerId, ownerId);
        queryParams.put("breedCode", breedCode);
        String queryStr = Tools.getUrl(queryParams);
        return Tools.encodeUrl(url + queryStr);
    }

    //获取材质列表
    public String getUrlBaseDataMaterial(Context context, String breedCode) {
        // Takes the same inputs as the spec list and differs only in the endpoint path.
        String url = getDomain(context) + "common/baseData/materials/v1" + params;
        String warehouseId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.warehouse.id");

        String ownerId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.ownerId");
        Map<String, String> queryParams = new HashMap<String, String>();
        queryParams.put(mWareHouseId, warehouseId);
        queryParams.put(mOwnerId, ownerId);
        queryParams.put("breedCode", breedCode);
        String queryStr = Tools.getUrl(queryParams);
        return Tools.encodeUrl(url + queryStr);
    }

    //获取产地列表
    public String getUrlBaseDataFactory(Context context) {
        // Unlike specs and materials, this takes no breed code; only the stored scope is sent.
        String url = getDomain(context) + "common/baseData/factorys/v1" + params;
        String ownerId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.ownerId");
        String warehouseId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.warehouse.id");
        Map<String, String> queryParams = new HashMap<String, String>();
        queryParams.put(mWareHouseId, warehouseId);
        queryParams.put(mOwnerId, ownerId);

        String queryStr = Tools.getUrl(queryParams);
        return Tools.encodeUrl(url + queryStr);
    }

    //获取全部品名列表
    public String getUrlBaseDataAllBreeds(Context context, String searchBreed) {
        // Sends no warehouse or owner id, only the search text under breed. The result is
        // therefore not limited to the stored scope.
        String url = getDomain(context) + "common/baseData/allBreeds/v1" + params;
        Map<String, String> queryParams = new HashMap<String, String>();
        queryParams.put("breed", searchBreed);//搜索品名
        String queryStr = Tools.getUrl(queryParams);
        return Tools.encodeUrl(url + queryStr);
    }

    //获取全部产地列表
    public String getUrlBaseDataAllFactory(Context context, String searchFactory) {
        // Mirrors getUrlBaseDataAllFactory's breed counterpart: search text only, under factory,
        // with no stored scope.
        String url = getDomain(context) + "common/baseData/allFactorys/v1" + params;
        Map<String, String> queryParams = new HashMap<String, String>();
        queryParams.put("factory", searchFactory);
        String queryStr = Tools.getUrl(queryParams);
        return Tools.encodeUrl(url + queryStr);
    }

    //加载明细列表
    public String getUrlReportMXList(Context context, String pageNumberStr, String pageSizeStr, Map<? extends String, ? extends String> map) {
        // A paged report list. The stored scope and page keys go in first, and the caller's
        // filters are merged last and may override them.
        String url = getDomain(context) + "query/report/inventoryItemList/v1" + params;
        String ownerId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.ownerId");
        String warehouseId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.warehouse.id");

        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put(mWareHouseId, warehouseId);//仓库ID
        queryMap.put(mOwnerId, ownerId);//货主ID
        queryMap.put(pageNumber, pageNumberStr);//页码
        queryMap.put(mPageSize, pageSizeStr); //每页条数
        if (map != null) {
            queryMap.putAll(map);
        }

        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }

    //加载汇总列表
    public String getUrlReportHZList(Context context, String pageNumberStr, String pageSizeStr, Map<? extends String, ? extends String> map) {
        // Identical in construction to the item list. Only the endpoint path differs.
        String url = getDomain(context) + "query/report/inventorySummaryList/v1" + params;
        String ownerId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.ownerId");
        String warehouseId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.warehouse.id");

        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put(mWareHouseId, warehouseId);//仓库ID
        queryMap.put(mOwnerId, ownerId);//货主ID
        queryMap.put(pageNumber, pageNumberStr);//页码
        queryMap.put(mPageSize, pageSizeStr); //每页条数
        if (map != null) {
            queryMap.putAll(map);
        }

        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }

    public String getUrlReportRZMXList(Context context, String pageNumberStr, String pageSizeStr, Map<? extends String, ? extends String> map) {
        // Besides ownerId, this reads a second, separate owner preference and sends it under
        // owner. Both values appear in the query.
        String url = getDomain(context) + "query/report/rzInventoryItemList/v1" + params;
        String ownerId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.ownerId");


        // The owner preference key is distinct from the ownerId key read just above. The two may
        // hold different values.
        String owner = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.owner");
        String warehouseId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.warehouse.id");


        Map<String, String> queryMap = new HashMap<>();
        queryMap.put(mWareHouseId, warehouseId);//仓库ID
        queryMap.put(mOwnerId, ownerId);//货主ID
        queryMap.put("owner", owner);
        queryMap.put(pageNumber, pageNumberStr);//页码
        queryMap.put(mPageSize, pageSizeStr);//每页条数
        if (map != null) {
            queryMap.putAll(map);
        }

        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }

    public String getUrlReportRZHZList(Context context, String pageNumberStr, String pageSizeStr, Map<? extends String, ? extends String> map) {
        // Built the same way as getUrlReportRZMXList, including the extra owner value, on the
        // summary path.
        String url = getDomain(context) + "query/report/rzInventorySummaryList/v1" + params;
        String ownerId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.ownerId");


        String owner = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.owner");
        String warehouseId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.warehouse.id");


        Map<String, String> queryMap = new HashMap<>();
        queryMap.put(mWareHouseId, warehouseId);//仓库ID
        queryMap.put(mOwnerId, ownerId);//货主ID
        queryMap.put("owner", owner);
        queryMap.put(pageNumber, pageNumberStr);//页码
        queryMap.put(mPageSize, pageSizeStr);//每页条数
        if (map != null) {
            queryMap.putAll(map);
        }

        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }

    /**
     * The caller's id is sent under itemId rather than id, together with the stored scope.
     */
    public String getUrlReportMXLengthList(Context context, String id) {
        String url = getDomain(context) + "query/report/itemInfos/v1" + params;
        String ownerId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.ownerId");

        String warehouseId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.warehouse.id");


        Map<String, String> queryMap = new HashMap<>();
        queryMap.put(mWareHouseId, warehouseId);//仓库ID
        queryMap.put(mOwnerId, ownerId);//货主ID
        queryMap.put("itemId", id);

        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }

    public String getUrlReportMXRZGHList(Context context, String pageNumberStr, String pageSizeStr, Map<? extends String, ? extends String> map) {
        // Another paged list. The caller's filters are merged last and win over the fixed keys.
        String url = getDomain(context) + "query/report/customerInventoryList/v1" + params;
        String ownerId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.ownerId");
        String warehouseId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.warehouse.id");

        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put(mWareHouseId, warehouseId);//仓库ID
        queryMap.put(mOwnerId, ownerId);//货主ID
        queryMap.put(pageNumber, pageNumberStr);//页码
        queryMap.put(mPageSize, pageSizeStr); //每页条数
        if (map != null) {
            queryMap.putAll(map);
        }

        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }

    /***********出库管理*************************/
    //实际出库列表
    public String getUrlReportSTList(Context context, String status, String pageNumberStr, String pageSizeStr, Map<? extends String, ? extends String> map) {
        // status is put before the caller's map, so a status entry in that map replaces the
        // argument.
        String url = getDomain(context) + "outWs/outReal/outRealList/v1" + params;
        String ownerId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.ownerId");

        String warehouseId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.warehouse.id");


        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put(mWareHouseId, warehouseId);//仓库ID
        queryMap.put(mOwnerId, ownerId);//货主ID
        queryMap.put("status", status);
        queryMap.put(pageNumber, pageNumberStr);//页码
        queryMap.put(mPageSize, pageSizeStr); //每页条数
        if (map != null) {
            queryMap.putAll(map);
        }

        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }

    /**
     * Only the record id is sent, under the key id, with no stored scope.
     */
    public String getUrlReportSTDetail(Context context, String outRealId) {
        String url = getDomain(context) + "outWs/outReal/outRealDetails/v1" + params;
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("id", outRealId);


        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }

    public String getUrlReportSTTransport(Context context, String id) {
        // Takes the same single-id form as the plan transports lookup, on the outReal path.
        String url = getDomain(context) + "outWs/outReal/transports/v1" + params;
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("id", id);
        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }

    //根据明细id查询实发明细
    public String getUrlReportSTLengthList(Context context, String outRealItemId) {
        // The item id goes under outRealItemId, next to the stored warehouse and owner ids.
        String url = getDomain(context) + "outWs/outReal/itemInfos/v1" + params;
        String ownerId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.ownerId");
        String warehouseId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.warehouse.id");

        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put(mWareHouseId, warehouseId);//仓库ID
        queryMap.put(mOwnerId, ownerId);//货主ID
        queryMap.put("outRealItemId", outRealItemId);

        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }


    /*****************************************通知业务***************************************/
    //加载通知列表
    public String getUrlTransferNoticeList(Context context, String pageNumberStr, String pageSizeStr, Map<? extends String, ? extends String> map) {
        // A paged transfer plan list. The caller's filters are merged last, so they can replace
        // any fixed key.
        String url = getDomain(context) + "transferWs/transferPlan/transferPlanList/v1" + params;
        String ownerId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.ownerId");
        String warehouseId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.warehouse.id");

        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put(mWareHouseId, warehouseId);//仓库ID
        queryMap.put(mOwnerId, ownerId);//货主ID
        queryMap.put(pageNumber, pageNumberStr);//页码
        queryMap.put(mPageSize, pageSizeStr); //每页条数
        if (map != null) {
            queryMap.putAll(map);
        }

        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }

    //调货管理列表
    public String getUrlTransferPlanAuditList(Context context, String staus, String pageNumberStr, String pageSizeStr, Map<? extends String, ? extends String> map) {
        // The argument named staus is sent under auditStatus, and a caller filter with that key
        // overrides it.
        String url = getDomain(context) + "transferWs/transferPlanAudit/transferPlanAuditList/v1" + params;
        String ownerId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.ownerId");
        String warehouseId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.warehouse.id");

        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put(mWareHouseId, warehouseId);//仓库ID
        queryMap.put(mOwnerId, ownerId);//货主ID
        queryMap.put("auditStatus", staus);//审核状态
        queryMap.put(pageNumber, pageNumberStr);//页码
        queryMap.put(mPageSize, pageSizeStr); //每页条数
        if (map != null) {
            queryMap.putAll(map);
        }

        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);

    }

    //调货管理详情
    public String getUrlTransferPlanAuditDetail(Context context, String mainId) {
        // Uses the transferPlan details path, not an audit path, even though it is grouped with
        // the audit builders. The mainId argument goes out under id.
        String url = getDomain(context) + "transferWs/transferPlan/transferPlanDetails/v1" + params;

        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("id", mainId);
        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }

    //调货管理审核
    public String getUrlTransferPlanAudit(Context context) {
        // Sends only the common params. Any audit data must travel some other way than this URL.
        return Tools.encodeUrl(getDomain(context) + "transferWs/transferPlanAudit/transferPlanAudit/v1" + params);
    }

    //调货管理作废
    public String getUrlTransferPlanInvalid(Context context) {
        return Tools.encodeUrl(getDomain(context) + "transferWs/transferPlan/transferPlanInvalid/v1" + params);
    }

    //调货管理创建人列表
    public String getUrlTransferPlanCreators(Context context, String creator) {
        // The search text goes under the literal key creator, which equals mCreator's value.
        String url = getDomain(context) + "transferWs/transferPlan/creators/v1" + params;
        String ownerId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.ownerId");
        String warehouseId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.warehouse.id");

        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put(mWareHouseId, warehouseId);//仓库ID
        queryMap.put(mOwnerId, ownerId);//货主ID
        queryMap.put("creator", creator);
        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }

    //调货获取新货主
    public String getUrlTransferPlanNewOwner(Context context, String newOwner, String isPage, String pageNumberStr, String pageSizeStr) {
        // newOwnerFilter is always 1. Paging behaviour is left to the isPage string the caller
        // supplies, and no stored warehouse or owner id is sent.
        String url = getDomain(context) + "transferWs/transferPlan/newOwners/v1" + params;
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("newOwner", newOwner);
        queryMap.put("isPage", isPage);//是否分页
        queryMap.put("newOwnerFilter", "1");
        queryMap.put(pageNumber, pageNumberStr);//页码
        queryMap.put(mPageSize, pageSizeStr); //每页条数
        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);

    }


    //调货已调入列表
    public String getUrlReportTransferList(Context context, String pageNumberStr, String pageSizeStr, Map<? extends String, ? extends String> map) {
        // A paged list of entered transfers, using the usual merge-last override rule.
        String url = getDomain(context) + "transferWs/transferEnter/transferEnterList/v1" + params;
        String ownerId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.ownerId");
        String warehouseId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.warehouse.id");

        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put(mWareHouseId, warehouseId);//仓库ID
        queryMap.put(mOwnerId, ownerId);//货主ID
        queryMap.put(pageNumber, pageNumberStr);//页码
        queryMap.put(mPageSize, pageSizeStr); //每页条数
        if (map != null) {
            queryMap.putAll(map);
        }

        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }

    //调货已调入详情
    public String getUrlReportTransferDetail(Context context, String mainId) {
        // Unlike the plan detail, this detail lookup also sends the stored warehouse and owner ids
        // alongside the id.
        String url = getDomain(context) + "transferWs/transferEnter/transferEnterDetails/v1" + params;
        String ownerId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.ownerId");
        String warehouseId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.warehouse.id");

        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put(mWareHouseId, warehouseId);//仓库ID
        queryMap.put(mOwnerId, ownerId);//货主ID
        queryMap.put("id", mainId);
        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }

    //新建调货计划
    public String getUrlTransferPlanAdd(Context context, Map<? extends String, ? extends String> queryParams) {
        // The caller's map is copied into a fresh map, so the caller's map is not modified. A null
        // map yields a query built from an empty map.
        String url = getDomain(context) + "transferWs/transferPlan/transferPlan/v2" + params;

        Map<String, String> newParams = new HashMap<String, String>();

        if (queryParams != null)
            newParams.putAll(queryParams);

        String queryStr = Tools.getUrl(newParams);
        return Tools.encodeUrl(url + queryStr);
    }

    //调货库存查询(底部列表 搜索)
    public String getUrlTransferPlanInventory(Context context, Map<? extends String, ? extends String> map) {
        // Applies the same five-filter copy as getUrlOutPlanInventory but sends no outType. Keys
        // outside those five are dropped, and a missing one is put as null.
        String url = getDomain(context) + "transferWs/transferPlan/inventorys/v1" + params;
        String ownerId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.ownerId");
        String warehouseId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.warehouse.id");
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put(mWareHouseId, warehouseId);//仓库ID
        queryMap.put(mOwnerId, ownerId);//货主ID


        if (map != null) {//品名、规格、材质、产地、捆包号
            queryMap.put(mBreed, map.get(mBreed));
            queryMap.put("spec", map.get("spec"));
            queryMap.put(mMaterial, map.get(mMaterial));
            queryMap.put(mFactory, map.get(mFactory));
            queryMap.put(mBaleNum, map.get(mBaleNum));

        }

        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }

    //计算重量
    public String getUrlTransferPlanCalcWeight(Context context, String pinMing, String guiGe, String caiZhi, String chanDi, String geLiang, String geShu, String count) {
        // Weight inputs are the same as the outbound calculation, sent on the transferPlan path.
        String url = getDomain(context) + "transferWs/transferPlan/calculateWeight/v1" + params;
        Map<String, String> queryParams = new HashMap<String, String>();
        queryParams.put(mBreed, pinMing);//品名
        queryParams.put("spec", guiGe);//规格
        queryParams.put(mMaterial, caiZhi);//材质
        queryParams.put(mFactory, chanDi);//产地
        queryParams.put("perAmount", geLiang);
        queryParams.put("length", geShu);//每件数
        queryParams.put("num", count);//根数

        String queryStr = Tools.getUrl(queryParams);
        return Tools.encodeUrl(url + queryStr);
    }

    //调货已调入 获取选中条目的 具捆包数据
    public String getUrlTransferMXLengthList(Context context, String transferEnterItemId) {
        // The item id goes under transferEnterItemId, together with the stored scope.
        String url = getDomain(context) + "transferWs/transferEnter/itemInfos/v1" + params;

        String ownerId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.ownerId");
        String warehouseId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.warehouse.id");


        Map<String, String> queryMap = new HashMap<>();
        queryMap.put(mWareHouseId, warehouseId);//仓库ID
        queryMap.put(mOwnerId, ownerId);//货主ID
        queryMap.put("transferEnterItemId", transferEnterItemId);

        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }

    //保存新货主
    public String getUrlTransferSaveNewOwner(Context context, String newOwner) {
        // Only the newOwner value is sent, with no stored scope.
        String url = getDomain(context) + "transferWs/transferPlan/saveNewOwner/v1" + params;

        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("newOwner", newOwner);
        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }

    /******************************************推单管理*****************************************/
    //推单列表 推单日志
    public String getUrlPushList(Context context, String pageNumberStr, String pageSizeStr, Map<? extends String, ? extends String> map) {
        // A paged push list. The caller's filters are merged after the fixed keys and override
        // them on a clash.
        String url = getDomain(context) + "pushWs/push/pushList/v1" + params;
        String ownerId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.ownerId");
        String warehouseId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.warehouse.id");

        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put(mWareHouseId, warehouseId);//仓库ID
        queryMap.put(mOwnerId, ownerId);//货主ID
        queryMap.put(pageNumber, pageNumberStr);//页码
        queryMap.put(mPageSize, pageSizeStr); //每页条数
        if (map != null) {
            queryMap.putAll(map);
        }

        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }

    //推单详情
    public String getUrlPushDetail(Context context, String id) {
        // Only the id is sent, under the key id.
        String url = getDomain(context) + "pushWs/push/pushDetails/v1" + params;

        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("id", id);
        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }

    //推单作废
    public String getUrlPushInvalid(Context context) {
        // Sends only the common params, as the re-push URL below also does.
        return Tools.encodeUrl(getDomain(context) + "pushWs/push/pushInvalid/v1" + params);
    }

    //重新推单
    public String getUrlPushRePush(Context context) {
        return Tools.encodeUrl(getDomain(context) + "pushWs/push/rePush/v1" + params);
    }

    //名称查询
    public String getUrlPushSearchOwner(Context context) {
        // Scoped by the stored warehouse and owner ids only. It takes no search text, even though
        // other name queries in this class take one.
        String url = getDomain(context) + "pushWs/push/wmsOwners/v1" + params;

        String ownerId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.ownerId");
        String warehouseId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.warehouse.id");

        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put(mWareHouseId, warehouseId);//仓库ID
        queryMap.put(mOwnerId, ownerId);//货主ID
        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }

    //获取仓库下拉列表
    public String getUrlPushWHList(Context context) {
        // Uses the same stored scope as the owner list above, on the warehouse path.
        String url = getDomain(context) + "pushWs/push/wmsWarehouses/v1" + params;

        String ownerId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.ownerId");
        String warehouseId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.warehouse.id");

        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put(mWareHouseId, warehouseId);//仓库ID
        queryMap.put(mOwnerId, ownerId);//货主ID
        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }


    //获取出库类别列表
    public String getUrlPushOutTypes(Context context) {
        // Sends the common params only, with no stored scope.
        return Tools.encodeUrl(getDomain(context) + "pushWs/push/outTypes/v1" + params);
    }

    //获取结算方式列表
    public String getUrlPushSettleTypes(Context context) {
        return Tools.encodeUrl(getDomain(context) + "pushWs/push/settleTypes/v1" + params);
    }

    //拆分推单
    public String getUrlPushSplitPush(Context context, Map<? extends String, ? extends String> queryParams) {
        // The caller's fields are copied into a new map before being turned into the query. A null
        // map gives an empty map.
        String url = getDomain(context) + "pushWs/push/splitPush/v1" + params;
        Map<String, String> newParams = new HashMap<String, String>();

        if (queryParams != null)
            newParams.putAll(queryParams);

        String queryStr = Tools.getUrl(newParams);
        return Tools.encodeUrl(url + queryStr);
    }



    /***********入库管理 start*************************/
    //实际入库
    public String getUrlReportRkList(Context context, String pageNumberStr, String pageSizeStr, Map<? extends String, ? extends String> map) {
        // A paged inbound list, using the usual merge-last override of the fixed keys.
        String url = getDomain(context) + "inWs/inEnter/inEnterList/v1" + params;
        String ownerId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.ownerId");
        String warehouseId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.warehouse.id");

        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put(mWareHouseId, warehouseId);//仓库ID
        queryMap.put(mOwnerId, ownerId);//货主ID
        queryMap.put(pageNumber, pageNumberStr);//页码
        queryMap.put(mPageSize, pageSizeStr); //每页条数
        if (map != null) {
            queryMap.putAll(map);
        }

        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }

    //实际入库详情
    public String getUrlReportRkDetail(Context context, String mainId) {
        // The detail lookup sends the stored scope plus the id taken from mainId.
        String url = getDomain(context) + "inWs/inEnter/inEnterDetails/v1" + params;
        String ownerId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.ownerId");
        String warehouseId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.warehouse.id");

        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put(mWareHouseId, warehouseId);//仓库ID
        queryMap.put(mOwnerId, ownerId);//货主ID
        queryMap.put("id", mainId);
        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }

    //运输信息
    public String getUrlReportRkTransportsInfo(Context context, String mainId) {
        // Built the same way as the inbound detail, on the transports path.
        String url = getDomain(context) + "inWs/inEnter/transports/v1" + params;
        String ownerId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.ownerId");
        String warehouseId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.warehouse.id");

        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put(mWareHouseId, warehouseId);//仓库ID
        queryMap.put(mOwnerId, ownerId);//货主ID
        queryMap.put("id", mainId);
        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }


    //获取结算方式
    public String getUrlQuerySettleTypes(Context context) {
        // Uses the outWs/outPlan path with the stored warehouse and owner ids and no other
        // arguments.
        String url = getDomain(context) + "outWs/outPlan/querySettleTypes/v1" + params;
        String ownerId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.ownerId");
        String warehouseId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.warehouse.id");

        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put(mWareHouseId, warehouseId);//仓库ID
        queryMap.put(mOwnerId, ownerId);//货主ID

        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }


    //名称查询
    public String getUrlQueryCustomer(Context context, String conditionSearch, String pageNumberStr, String pageSizeStr) {
        // ownerId is keyed by a literal string equal to mOwnerId's value. No warehouse id is sent
        // here, only the owner, search text and paging.
        String url = getDomain(context) + "common/baseData/salesMembers/v1" + params;
        String ownerId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.ownerId");
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("searchSalesMember", conditionSearch);
        queryMap.put("ownerId", ownerId);
        queryMap.put(pageNumber, pageNumberStr);//页码
        queryMap.put(mPageSize, pageSizeStr); //每页条数

        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }

    //货权控制管理列表
    public String getUrlCargoControlManageList(Context context, String pageNumberStr, String pageSizeStr, String domainType, Map<String, String> map) {
        // domainType is put before the caller's map, so a domainType entry in that map replaces
        // the argument.
        String url = getDomain(context) + "controlWs/control/controlList/v1" + params;
        String ownerId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.ownerId");
        String warehouseId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.warehouse.id");

        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put(mWareHouseId, warehouseId);//仓库ID
        queryMap.put(mOwnerId, ownerId);//货主ID
        queryMap.put(pageNumber, pageNumberStr);//页码
        queryMap.put(mPageSize, pageSizeStr);//每页条数
        queryMap.put(mDomainType, domainType);

        if (map != null) {
            queryMap.putAll(map);
        }

        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }

    //质押
    public String getUrlPledge(Context context, HashMap<String, String> queryParams) {
        // The caller's HashMap is read only through putAll into a new map, so later changes to it
        // do not affect the URL already returned.
        String url = Tools.encodeUrl(getDomain(context) + "controlWs/control/pledgeControl/v1" + params);

        Map<String, String> newParams = new HashMap<String, String>();

        if (queryParams != null)
            newParams.putAll(queryParams);

        String queryStr = Tools.getUrl(newParams);
        return Tools.encodeUrl(url + queryStr);
    }

    //申请质押
    public String getUrlApplyPledge(Context context, HashMap<String, String> queryParams) {
        // Follows the same copy-then-query pattern as getUrlPledge, on the controlBook apply path.
        String url = Tools.encodeUrl(getDomain(context) + "controlWs/control/controlBook/applyPledge/v1" + params);

        Map<String, String> newParams = new HashMap<String, String>();

        if (queryParams != null)
            newParams.putAll(queryParams);

        String queryStr = Tools.getUrl(newParams);
        return Tools.encodeUrl(url + queryStr);
    }

    //赎货
    public String getUrlRedemption(Context context, HashMap<String, String> queryParams) {
        // Follows the same pattern as getUrlPledge on the ransom control path. A null map gives an
        // empty query map.
        String url = Tools.encodeUrl(getDomain(context) + "controlWs/control/ransomControl/v1" + params);

        Map<String, String> newParams = new HashMap<String, String>();

        if (queryParams != null)
            newParams.putAll(queryParams);

        String queryStr = Tools.getUrl(newParams);
        return Tools.encodeUrl(url + queryStr);
    }

    //申请赎货
    public String getUrlApplyRedemption(Context context, HashMap<String, String> queryParams) {
        // Follows the same pattern as getUrlApplyPledge, on the ransom apply path.
        String url = Tools.encodeUrl(getDomain(context) + "controlWs/control/controlBook/applyRansom/v1" + params);

        Map<String, String> newParams = new HashMap<String, String>();

        if (queryParams != null)
            newParams.putAll(queryParams);

        String queryStr = Tools.getUrl(newParams);
        return Tools.encodeUrl(url + queryStr);
    }

    //获取货权控制信息详情
    public String getUrlCargoControlInfo(Context context, String id, String domainType) {
        String url = getDomain(context) + "controlWs/control/controlDetail/v1" + params;

        Map<String, String> queryParams = new HashMap<String, String>();
        // A null id is sent as an empty string, because TextUtils.isEmpty is true for null and "".
        // Both cases therefore end up as "".
        if (TextUtils.isEmpty(id))
            queryParams.put("id", "");
        else
            queryParams.put("id", id);

        // domainType is put as given, with no such empty-string normalisation, so it may be null.
        queryParams.put(mDomainType, domainType);

        String queryStr = Tools.getUrl(queryParams);
        return Tools.encodeUrl(url + queryStr);
    }

    //控制列表
    public String getUrlCargoControlBooks(Context context, String id, String creatorId, String proofNo, String controlBookType, String createTimeStart, String createTimeEnd) {
        // All six filters are put as given, with no stored scope and no null handling, so any of
        // them may be null in the map.
        String url = getDomain(context) + "controlWs/control/controlBooks/v1" + params;
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("id", id);
        queryMap.put("creatorId", creatorId);
        queryMap.put("proofNo", proofNo);
        queryMap.put("controlBookType", controlBookType);
        queryMap.put("createTimeStart", createTimeStart);
        queryMap.put("createTimeEnd", createTimeEnd);
        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }

    //作废货权控制
    public String getUrlForbidCargoControl(Context context, String id) {
        String url = getDomain(context) + "controlWs/control/disableControl/v1" + params;
        Map<String, String> queryMap = new HashMap<String, String>();

        // Normalises a null id to "" in the same way as getUrlCargoControlInfo.
        if (TextUtils.isEmpty(id))
            queryMap.put("id", "");
        else
            queryMap.put("id", id);//货权控制表ID

        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }

    //启用货权
    public String getUrlStartUsingCargoControl(Context context, String id) {
        String url = getDomain(context) + "controlWs/control/enableControl/v1" + params;
        Map<String, String> queryMap = new HashMap<String, String>();

        // Normalises a null or empty id to "", the same as the disable builder.
        if (TextUtils.isEmpty(id))
            queryMap.put("id", "");
        else
            queryMap.put("id", id);//货权控制表ID

        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }

    //创建人
    public String getUrlControlCreator(Context context, String id, String creator) {
        // The control id and the creator search text are put as given, with no normalisation.
        String url = getDomain(context) + "controlWs/control/creators/v1" + params;

        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("id", id); //货权控制表ID
        queryMap.put(mCreator, creator);
        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }

    //申请的创建人
    public String getUrlControlApplyCreator(Context context, String id, String creator) {
        // Identical to getUrlControlCreator except for the applyCreators path.
        String url = getDomain(context) + "controlWs/control/applyCreators/v1" + params;

        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("id", id); //货权控制表ID
        queryMap.put(mCreator, creator);
        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }

    //选仓单
    public String getUrlAddControl(Context context) {
        // Sends only the common params, as getUrlEditControl does too.
        return Tools.encodeUrl(getDomain(context) + "controlWs/control/addControl/v1" + params);
    }

    //选明细 修改明细，添加明细
    public String getUrlEditControl(Context context) {
        return Tools.encodeUrl(getDomain(context) + "controlWs/control/editControl/v1" + params);
    }

    //添加附件 货权控制
    public String getUriControlUploadImage(Context context, String id, String controlBookId, String picUrls) {
        // picUrls is a single String, so several image URLs must already be combined into that one
        // value by the caller before they are sent.
        String url = getDomain(context) + "controlWs/control/uploadImage/v1" + params;

        Map<String, String> queryParams = new HashMap<String, String>();
        queryParams.put("id", id);//	货权控制表ID
        queryParams.put("controlBookId", controlBookId);
        queryParams.put("picUrls", picUrls);

        String queryStr = Tools.getUrl(queryParams);
        return Tools.encodeUrl(url + queryStr);
    }

    //添加附件 审批流程中
    public String getUriControlApplyUploadImage(Context context, String id, String controlBookApplyId, String picUrls) {
        // Has the same shape as getUriControlUploadImage but with controlBookApplyId in place of
        // controlBookId.
        String url = getDomain(context) + "controlWs/control/controlBook/applyUploadImage/v1" + params;

        Map<String, String> queryParams = new HashMap<String, String>();
        queryParams.put("id", id);//	货权控制表ID
        queryParams.put("controlBookApplyId", controlBookApplyId);
        queryParams.put("picUrls", picUrls);

        String queryStr = Tools.getUrl(queryParams);
        return Tools.encodeUrl(url + queryStr);
    }

    /********************************货权控制审批流**********************************/
    //审批流程列表
    public String getUrlApplyList(Context context, String id, String creatorId, String proofNo, String domainType, String status, String controlBookType, String createTimeStart, String createTimeEnd) {
        // Eight filters are put as given, with no stored warehouse or owner id. Null arguments
        // remain null values in the map.
        String url = getDomain(context) + "controlWs/control/controlBook/applyList/v1" + params;

        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("id", id);
        queryMap.put("creatorId", creatorId);
        queryMap.put("proofNo", proofNo);
        queryMap.put(mDomainType, domainType);
        queryMap.put("status", status);
        queryMap.put("controlBookType", controlBookType);

        queryMap.put("createTimeStart", createTimeStart);
        queryMap.put("createTimeEnd", createTimeEnd);
        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }

    //审批 撤销
    public String getUrlApplyApproveNodeOperate(Context context) {
        // Sends only the common params on the approval-node path.
        return Tools.encodeUrl(getDomain(context) + "controlWs/control/controlBook/applyApproveNodeOperate/v1" + params);
    }

    //修改 详情
    public String getUrlApplyModify(Context context) {
        // appVersion is already inside params, so this URL carries it both there and again in this
        // query map.
        String url = getDomain(context) + "controlWs/control/controlBook/applyModify/v1" + params;
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("appVersion", Tools.getVersion(context));

        String queryStr = Tools.getUrl(queryParams);
        return Tools.encodeUrl(url + queryStr);

    }

    /********************************** 出库预约 **************************************/
    //预约列表
    public String getUrlOutputAppointmentList(Context context, String pageNumberStr, String pageSizeStr, Map<String, String> map) {
        // A paged appointment list. The caller's filters are merged last and override the fixed
        // keys.
        String url = getDomain(context) + "outWs/outPre/list/v1" + params;
        String ownerId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.ownerId");
        String warehouseId = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.warehouse.id");

        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put(mWareHouseId, warehouseId);//仓库ID
        queryMap.put(mOwnerId, ownerId);//货主ID
        queryMap.put(pageNumber, pageNumberStr);//页码
        queryMap.put(mPageSize, pageSizeStr); //每页条数
        if (map != null) {
            queryMap.putAll(map);
        }

        String queryStr = Tools.getUrl(queryMap);
        return Tools.encodeUrl(url + queryStr);
    }

    //修改预约
    public String getUrlModifyOutputAppointent(Context context, HashMap<String, String> queryParams) {
        // The caller's map goes straight to Tools.getUrl with no copy and no null check. Unlike
        // the copy-based builders, no new map is made first.
        String url = getDomain(context) + "outWs/outPre/modify/v1" + params;

        String queryStr = Tools.getUrl(queryParams);
        return Tools.encodeUrl(url + queryStr);
    }

    //新增预约
    public String getUrlAddOutputAppointent(Context context, HashMap<String, String> queryParams) {
        // Passes the caller's map straight to Tools.getUrl, the same as the modify builder.
        String url = getDomain(context) + "outWs/outPre/create/v1" + params;

        String queryStr = Tools.getUrl(queryParams);
        return Tools.encodeUrl(url + queryStr);
    }

    //查看详情
    public String getUrlOupputDetail(Context context, HashMap<String, String> queryParams) {
        // Passes the caller's map straight to Tools.getUrl, as do the other two appointment
        // builders that take a HashMap.
        String url = getDomain(context) + "outWs/outPre/detail/v1" + params;

        String queryStr = Tools.getUrl(queryParams);
        return Tools.encodeUrl(url + queryStr);
    }
}
