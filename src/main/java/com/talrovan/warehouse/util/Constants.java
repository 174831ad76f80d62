/*
 * Gathers the app's fixed strings: preference key names, user-facing error texts, full web page
 * addresses, relative server endpoint paths, and five lookup maps that turn dictionary labels into
 * digit-string codes. All members are static constants. The maps are final references whose
 * entries are added by static initializer blocks, which run once, in source order, when the class
 * is first initialized. The class holds no instance state and cannot be constructed. Each endpoint
 * path ends in a version segment such as v1 or v2, so moving an endpoint to a new version means
 * editing its string here.
 */
package com.talrovan.warehouse.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Silences every compiler and IDE warning for the whole class, including those on the mixed-case
 * and misspelled constant names.
 */
@SuppressWarnings("ALL")
public class Constants {

    /**
     * The constructor is private, so the class is never instantiated and serves only as a holder
     * of static members.
     */
    private Constants() {
    }

    /**
     * 返回的正确数据是否显示
     */
    public static final boolean IS_SHOW_JSON = false;

    /**
     * 保存服务器域名返回数据 （切换域名保存的字段）
     */
    public static final String PREFERENCES_DOMAIN = "com.talrovan.warehouse.domain";

    /**
     * 保存加载图片方式
     */
    public static final String PREFERENCES_LOADER_FALST = "com.talrovan.warehouse.loader";


    /**
     * 欢迎页是否是第一次打开app
     */
    public static final String WELCOME_FIRST_FLAG = "com.talrovan.warehouse.welcome";

    /**
     * 用户Session
     */
    public static final String USER_SHARED_PREFERENCES = "com.talrovan.warehouse.userSession";


    /**
     * 缓存仓库列表
     */
    public static final String CACHE_WH_LIST = "com.talrovan.warehouse.cache.whList";
    /**
     * 本地仓库客户列表
     */
    public static final String USER_LOCAL_WH_OWNER_LIST = "com.talrovan.warehouse.localWhOwnerList";
    /**
     * 切换账号用
     */
    public static final String USER_LOGIN_NAME = "com.talrovan.warehouse.userLoginName";

    /**
     * 当前用户
     */
    public static final String USER_LOGIN_CURRENT_NAME = "com.talrovan.warehouse.userLoginCurrentName";

    // USER_SHARED_PREFERENCES
    public static final String USER_TOKEN_LIST = "com.talrovan.warehouse.userTokenList";
    /**
     * Every key shares the com.talrovan.warehouse prefix and all are distinct strings. A value
     * saved under a key is found again only through the same string, so changing a key's text
     * orphans data saved earlier.
     */
    public static final String USER_TOKEN = "com.talrovan.warehouse.userToken";
    public static final String USER_MEMBERID = "com.talrovan.warehouse.memberid";
    public static final String USER_MEMBERNAME = "com.talrovan.warehouse.menbername";
    public static final String USER_MOBILE = "com.talrovan.warehouse.usermobile";
    public static final String USER_QQ = "com.talrovan.warehouse.qq";
    public static final String USER_NAME = "com.talrovan.warehouse.name";
    public static final String USER_SEX = "com.talrovan.warehouse.usersex";
    public static final String USER_EMAIL = "com.talrovan.warehouse.email";
    public static final String USER_PHOTO = "com.talrovan.warehouse.user.photo";
    // 切换个人信息和管理员信息 USER_SHARED_PREFERENCES
    public static final String USER_ADMINNAME = "com.talrovan.warehouse.adminName"; //管理员姓名
    /**
     * Inline comments mark these as the administrator's mobile number, the owner-unit list and the
     * warehouse list.
     */
    public static final String USER_ADMINMOBILE = "com.talrovan.warehouse.adminMobile";// 管理员电话
    public static final String USER_OWNER_LIST = "com.talrovan.warehouse.ownerList"; // 仓库所属单位列表
    public static final String USER_WAREHOUSE_LIST = "com.talrovan.warehouse.warehouseList"; // 仓库列表
    public static final String USER_OWER = "com.talrovan.warehouse.owner";
    public static final String USER_OWERID = "com.talrovan.warehouse.ownerId";
    public static final String USER_USERNAME = "com.talrovan.warehouse.username"; // 当前登录人userName
    public static final String USER_USERID = "com.talrovan.warehouse.userId";
    /**
     * Both warehouse keys repeat the word warehouse after the prefix, giving distinct keys that
     * differ from USER_WAREHOUSE_LIST.
     */
    public static final String USER_WAREHOUSE_ID = "com.talrovan.warehouse.warehouse.id";
    public final static String USER_WAREHOUSE_NAME = "com.talrovan.warehouse.warehouse.name";
    // 缓存功能菜单权限
    public static final String USER_MODULE_PERMISSIONS = "com.talrovan.warehouse.permissions";

    // 接口错误返回
    public static final String RESPONSE_DEFAULT_ERROR = "母星发生故障啦";
    /**
     * Fixed display texts for failed requests; the constant names tie them to status codes, and
     * the strings themselves carry no code.
     */
    public static final String RESPONSE_404 = "与母星对接失败";
    public static final String RESPONSE_503 = "与母星连接超时";
    public static final String RESPONSE_500 = "网络连接异常啦";
    public static final String RESPONSE_NOWIFI = "亲,您没网啦";


    // URL
    public static final String URL_ABOUT_US = "http://help.warehouse.example/#!aboutus/aboutus.md";  //介绍网页H5

    /**
     * Unlike the INTERFACE_ paths below, these are full addresses that include scheme and host;
     * this one and the one above use http, the one below https.
     */
    public static final String URL_CALCULATOR = "http://assistant.warehouse.example/app/tools/calc/index.html"; // 计算器

    public final static String URL_REGISTER_RULE = "https://assistant.warehouse.example/app/register_rule.html"; //注册使用及隐私政策

    /**
     * 字典项包含的中英文，都转换成英文后存服务器
     */
    public final static Map<String, String> CODE_outType = new HashMap<String, String>();

    static {
        // First group: each out-type label maps to its code, so a label lookup yields one of the
        // digit strings 0, 1, 2, 11, 12, 13 or 14.
        CODE_outType.put("现货装车", "0");
        CODE_outType.put("加工出库", "1");
        CODE_outType.put("现货装船", "2");
        CODE_outType.put("调拨出库", "11");
        CODE_outType.put("过驳船对船", "12");
        CODE_outType.put("过驳船对车", "13");
        CODE_outType.put("过驳车对船", "14");

        // Second group keys on those same codes and maps each to "0" or "1", so two lookups chain:
        // 过驳船对车 gives "13", and "13" gives "1". Codes 0, 1, 2 and 11 fall into "0", and codes 12
        // to 14 fall into "1". No label equals a code, so neither group overwrites the other's
        // entries.
        CODE_outType.put("0", "0");
        CODE_outType.put("1", "0");
        CODE_outType.put("2", "0");
        CODE_outType.put("11", "0");
        CODE_outType.put("12", "1");
        CODE_outType.put("13", "1");
        CODE_outType.put("14", "1");
    }

    /**
     * Maps three pickup-type labels to codes "0" to "2"; get returns null for any label not listed
     * here.
     */
    public final static Map<String, String> CODE_pickupType = new HashMap<String, String>();

    static {
        CODE_pickupType.put("车船号", "0");
        CODE_pickupType.put("身份证", "1");
        CODE_pickupType.put("提单号", "2");
    }

    /**
     * Two pickup-model labels mapped to "0" and "1".
     */
    public final static Map<String, String> CODE_pickupModel = new HashMap<String, String>();

    static {
        CODE_pickupModel.put("普通模式", "0");
        CODE_pickupModel.put("车队模式", "1");
    }

    public final static Map<String, String> CODE_settleType = new HashMap<String, String>();

    static {
        // The codes are "1" and "3" with no "2", so a code cannot be derived from a label's
        // position and must be read from this map.
        CODE_settleType.put("现结", "1");
        CODE_settleType.put("统结", "3");
    }

    public final static Map<String, String> CODE_releaseWay = new HashMap<String, String>();

    static {
        // Two release-way labels mapped to "0" and "1"; CODE_releaseWay is the last map filled by
        // the static blocks.
        CODE_releaseWay.put("直接放行", "0");
        CODE_releaseWay.put("需确认放行", "1");
    }


    /**
     * 通用基础档案接口
     */
    public static final String INTERFACE_BASEDATA_MATERIAL = "common/baseData/materials/v1";
    /**
     * Endpoint paths are relative and have no leading slash: a service group, a resource segment,
     * an action segment and a version segment.
     */
    public static final String INTERFACE_BASEDATA_BREED = "common/baseData/breeds/v1";
    public static final String INTERFACE_BASEDATA_FACTORY = "common/baseData/factorys/v1";
    public static final String INTERFACE_BASEDATA_SPEC = "common/baseData/specs/v1";
    public static final String INTERFACE_BASEDATA_ALLBREED = "common/baseData/allBreeds/v1";
    public static final String INTERFACE_BASEDATA_SEARCH_FACTORY = "common/baseData/allFactorys/v1";
    public static final String INTERFACE_QUERY_CUSTOMERS = "common/baseData/salesMembers/v1";


    // 公共接口
    public static final String INTERFACE_SYSTEM_VERSION = "system/version/v1";
    /**
     * Login, logout and user-info calls share the system/user prefix and differ only in the action
     * segment.
     */
    public static final String INTERFACE_USER_BIND_LOGIN_IN = "system/user/bindLogin/v1";
    public static final String INTERFACE_USER_LOGIN_IN = "system/user/login/v1";
    public static final String INTERFACE_USER_LOGIN_OUT = "system/user/loginOut/v1";
    public static final String INTERFACE_USER_INFO = "system/user/userInfo/v1";
    public static final String INTERFACE_NOTIFY_SETTING = "system/user/notifySetting/v1";

    // 报表
    public static final String INTERFACE_REPORT_HZ_LIST = "query/report/inventorySummaryList/v1";
    /**
     * The detail-list name keeps the spelling LENGHT; these constants are plain strings, so
     * renaming one means updating every reference.
     */
    public static final String INTERFACE_REPORT_MX_LIST = "query/report/inventoryItemList/v1";
    public static final String INTERFACE_REPORT_MX_LENGHT_LIST = "query/report/itemInfos/v1";
    public static final String INTERFACE_REPORT_MX_RZ_GH_LIST = "query/report/customerInventoryList/v1";
    /**
     * The out-real and inbound report calls sit under the outWs and inWs groups rather than
     * query/report, so their group segments differ from the summary reports above.
     */
    public static final String INTERFACE_REPORT_ST_LIST = "outWs/outReal/outRealList/v1";
    public static final String INTERFACE_REPORT_ST_DETAIL = "outWs/outReal/outRealDetails/v1";
    public static final String INTERFACE_REPORT_ST_TRANSPORT = "outWs/outReal/transports/v1";
    public static final String INTERFACE_REPORT_ST_LENGTH_LIST = "outWs/outReal/itemInfos/v1";
    public static final String INTERFACE_REPORT_RK_LIST = "inWs/inEnter/inEnterList/v1";
    public static final String INTERFACE_REPORT_RK_DETAIL = "inWs/inEnter/inEnterDetails/v1";
    public static final String INTERFACE_REPORT_RK_TRANSPORTS_INFO = "inWs/inEnter/transports/v1";

    /**
     * These repeat the summary and item inventory report paths with an rz prefix on the action
     * segment.
     */
    public static final String INTERFACE_REPORT_RZ_HZ_LIST = "query/report/rzInventorySummaryList/v1";
    public static final String INTERFACE_REPORT_RZ_MX_LIST = "query/report/rzInventoryItemList/v1";

    /**
     * The transfer reports use the transferWs group, the same group the transfer-plan calls below
     * use.
     */
    public static final String INTERFACE_REPORT_TRANSFER_LIST = "transferWs/transferEnter/transferEnterList/v1";
    public static final String INTERFACE_REPORT_TRANSFER_DETAIL = "transferWs/transferEnter/transferEnterDetails/v1";
    public static final String INTERFACE_TRANSFER_LENGTH_LIST = "transferWs/transferEnter/itemInfos/v1";
    // 出门证
    public static final String INTERFACE_OUTPRE_CREATE = "outWs/outPre/create/v1";
    /**
     * Create, detail, list and modify each have their own action segment under outWs/outPre.
     */
    public static final String INTERFACE_OUTPRE_DETAIL = "outWs/outPre/detail/v1";
    public static final String INTERFACE_OUTPRE_LIST = "outWs/outPre/list/v1";
    public static final String INTERFACE_OUTPRE_MODIFY = "outWs/outPre/modify/v1";

    // 放行推单
    public static final String INTERFACE_PUSH_PUSH_LIST = "pushWs/push/pushList/v1";
    public static final String INTERFACE_PUSH_DETAIL = "pushWs/push/pushDetails/v1";
    /**
     * Every push call lives under pushWs/push; the warehouses and owners actions carry a wms
     * prefix in the path.
     */
    public static final String INTERFACE_PUSH_WH_LIST = "pushWs/push/wmsWarehouses/v1";
    public static final String INTERFACE_PUSH_SEARCH_OWNERS = "pushWs/push/wmsOwners/v1";
    public static final String INTERFACE_PUSH_OUT_TYPES = "pushWs/push/outTypes/v1";
    public static final String INTERFACE_PUSH_SPLIT_PUSH = "pushWs/push/splitPush/v1";
    public static final String INTERFACE_PUSH_INVALID = "pushWs/push/pushInvalid/v1";
    public static final String INTERFACE_PUSH_RE_PUSH = "pushWs/push/rePush/v1";
    public static final String INTERFACE_PUSH_SETTLE_TYPES = "pushWs/push/settleTypes/v1";
    /**
     * The pushWs constant just above and this outWs one have different paths and are therefore
     * separate endpoints, although both are named for settle types.
     */
    public static final String INTERFACE_QUERY_SETTLE_TYPES = "outWs/outPlan/querySettleTypes/v1";

    // 计划提货
    public static final String INTERFACE_OUT_PLAN_LIST = "outWs/outPlan/outPlanList/v1";
    public static final String INTERFACE_OUT_PLAN_DETAIL = "outWs/outPlan/outPlanDetails/v1";
    public static final String INTERFACE_OUT_PLAN_CALC_WEIGHT = "outWs/outPlan/calculateWeight/v1";
    /**
     * The add call uses version v2, while the other plan calls around it use v1.
     */
    public static final String INTERFACE_OUT_PLAN_ADD = "outWs/outPlan/outPlan/v2";
    public static final String INTERFACE_OUT_PLAN_AUDIT = "outWs/outPlanAudit/outPlanAudit/v1";
    public static final String INTERFACE_OUT_PLAN_AUDIT_LIST = "outWs/outPlanAudit/outPlanAuditList/v1";
    public static final String INTERFACE_OUT_PLAN_TRANSPORTS = "outWs/outPlan/transports/v1";
    /**
     * Holds the same string as INTERFACE_OUT_PLAN_TRANSPORTS, so the two constants are equal and
     * address the same path.
     */
    public static final String INTERFACE_OUT_PLAN_TRANSPORTS_PUT = "outWs/outPlan/transports/v1";
    public static final String INTERFACE_OUT_PLAN_INVALID = "outWs/outPlan/outPlanInvalid/v1";
    public static final String INTERFACE_OUT_PLAN_CHANGE_RELEASE_WAY = "outWs/outPlan/changeReleaseWay/v1";
    public static final String INTERFACE_OUT_PLAN_INVENTORY = "outWs/outPlan/inventorys/v1";
    public static final String INTERFACE_OUT_PLAN_CREATORS = "outWs/outPlan/creators/v1";

    // 调户
    public static final String INTERFACE_TRANSFER_NOTICE_LIST = "transferWs/transferPlan/transferPlanList/v1";
    /**
     * The transfer-plan calls follow the outPlan layout above: details, weight calculation, a v2
     * add call, audit, invalid, inventories and creators.
     */
    public static final String INTERFACE_TRANSFER_PLAN_AUDIT_DETAIL = "transferWs/transferPlan/transferPlanDetails/v1";
    public static final String INTERFACE_TRANSFER_PLAN_CALC_WEIGHT = "transferWs/transferPlan/calculateWeight/v1";
    public static final String INTERFACE_TRANSFER_PLAN_ADD = "transferWs/transferPlan/transferPlan/v2";
    public static final String INTERFACE_TRANSFER_PLAN_AUDIT = "transferWs/transferPlanAudit/transferPlanAudit/v1";
    public static final String INTERFACE_TRANSFER_PLAN_AUDIT_LIST = "transferWs/transferPlanAudit/transferPlanAuditList/v1";
    public static final String INTERFACE_TRANSFER_PLAN_NEWOWNERS = "transferWs/transferPlan/newOwners/v1";
    /**
     * Only transfers have a save-new-owner action, paired with the new-owners query just above it.
     */
    public static final String INTERFACE_TRANSFER_SAVE_NEW_OWNER = "transferWs/transferPlan/saveNewOwner/v1";
    public static final String INTERFACE_TRANSFER_PLAN_INVALID = "transferWs/transferPlan/transferPlanInvalid/v1";
    public static final String INTERFACE_TRANSFER_PLAN_INVENTORY = "transferWs/transferPlan/inventorys/v1";
    public static final String INTERFACE_TRANSFER_PLAN_CREATORS = "transferWs/transferPlan/creators/v1";

    // 控货申请
    public static final String INTERFACE_CONTROL_CONTROLBOOKS = "controlWs/control/controlBooks/v1";
    /**
     * Control calls come in two families: plain actions under controlWs/control, and apply actions
     * one level deeper under controlWs/control/controlBook.
     */
    public static final String INTERFACE_CONTROL_CONTROLDETAIL = "controlWs/control/controlDetail/v1";

    public static final String INTERFACE_CONTROL_EDIT_Control = "controlWs/control/editControl/v1";

    public static final String INTERFACE_CONTROL_ADD_Control = "controlWs/control/addControl/v1";
    /**
     * The name mixes upper and lower case after the prefix; it is used exactly as written.
     */
    public static final String INTERFACE_CONTROL_APPLY_ApproveNodeOperate = "controlWs/control/controlBook/applyApproveNodeOperate/v1";

    public static final String INTERFACE_CONTROL_CONTROLLIST = "controlWs/control/controlList/v1";
    public static final String INTERFACE_CONTROL_APPLYLIST = "controlWs/control/controlBook/applyList/v1";
    /**
     * Pledge and ransom each have an apply path under controlBook and a direct path under control,
     * so the two strings of each pair differ by the controlBook segment.
     */
    public static final String INTERFACE_CONTROL_APPLY_PLEDGECONTROL = "controlWs/control/controlBook/applyPledge/v1";
    public static final String INTERFACE_CONTROL_PLEDGECONTROL = "controlWs/control/pledgeControl/v1";

    public static final String INTERFACE_CONTROL_APPLY_RANSOMCONTROL = "controlWs/control/controlBook/applyRansom/v1";
    public static final String INTERFACE_CONTROL_RANSOMCONTROL = "controlWs/control/ransomControl/v1";

    public static final String INTERFACE_CONTROL_APPLY_MODIFY = "controlWs/control/controlBook/applyModify/v1";
    public static final String INTERFACE_CONTROL_APPLY_UPLOADIMAGE = "controlWs/control/controlBook/applyUploadImage/v1";
    /**
     * Image upload likewise has an apply form and a direct form.
     */
    public static final String INTERFACE_CONTROL_UPLOADIMAGE= "controlWs/control/uploadImage/v1";
    public static final String INTERFACE_CONTROL_DISABLECONTROL = "controlWs/control/disableControl/v1";
    public static final String INTERFACE_CONTROL_ENABLECONTROL = "controlWs/control/enableControl/v1";
    public static final String INTERFACE_CONTROL_CREATORS = "controlWs/control/creators/v1";
    /**
     * applyCreators is a sibling of creators under controlWs/control, not under controlBook like
     * the other apply paths.
     */
    public static final String INTERFACE_CONTROL_APPLY_CREATORS = "controlWs/control/applyCreators/v1";
}
