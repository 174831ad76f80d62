// Stand-in for the warehouse backend: the endpoints, the in-memory records loaded from seed.json, and the envelope.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Api {

    /** One request: method, path under /api/, every parameter (query, form, multipart text, JSON body) and the files. */
    static class Req {
        final String method, path, host;
        String token;
        JsonObject user;
        final Map<String, String> p = new HashMap<>();
        final List<Object[]> files = new ArrayList<>(); // {file name, bytes}

        Req(String method, String path, String host, String token) {
            this.method = method;
            this.path = path;
            this.host = host == null ? "127.0.0.1:" + BackendServer.PORT : host;
            this.token = token == null ? "" : token;
        }

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }
    }

    static class Bad extends Exception {
        Bad(String message) {
            super(message);
        }
    }

    interface H {
        JsonElement run(Req r) throws Bad;
    }

    private static final Set<String> OPEN = new HashSet<>(Arrays.asList(
            "system/user/login/v1", "system/user/bindLogin/v1", "system/version/v1"));
    private static final Set<String> NOT_FILTERS = new HashSet<>(Arrays.asList(
            "timestamp", "clientType", "appVersion", "imei", "pageNo", "pageSize", "isPage", "picUrls", "id"));
    private static final Map<String, Map<String, String>> LABELS = new HashMap<>();
    private static final String[] ITEM_KEYS = {"breed", "spec", "material", "factory", "length", "numUnit",
            "weightUnit", "weightType", "perAmount", "baleNum", "whArea", "whPlace", "salesMember"};
    private static final String PLEDGE = "1", RANSOM = "0";

    static {
        label("auditStatus", "0", "未审", "1", "已审");
        label("releaseWay", "0", "直接放行", "1", "需确认放行");
        label("pickupType", "0", "车船号方式", "1", "身份证号方式", "2", "提单号方式");
        label("pickupModel", "0", "普通模式", "1", "车队模式");
        label("outType", "0", "现货装车", "1", "加工出库", "2", "现货装船", "11", "调拨出库", "12", "过驳船对船",
                "13", "过驳船对车", "14", "过驳车对船");
        label("settleType", "1", "现结", "3", "统结");
        label("pushStatus", "0", "失败", "1", "成功", "9", "作废");
        label("controlType", "1", "在库质押", "2", "代采质押");
        label("controlBookType", "0", "赎货", "1", "质押", "2", "冲红");
        label("outPreStatus", "0", "未录入", "1", "未补单", "2", "已完成", "3", "已作废");
        label("outPlanStatus", "0", "未关闭", "1", "正常关闭", "9", "作废关闭");
    }

    private final Map<String, H> routes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>(); // token -> user id
    private final Map<String, byte[]> files = new HashMap<>();
    private JsonObject db;
    private int seq = 100000;

    static String seedPath() {
        return System.getProperty("stub.seed", "stubs/server/seed.json");
    }

    void reset() {
        try {
            db = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(seedPath())), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            for (JsonElement e : t("inventory")) {
                JsonObject sum = e.getAsJsonObject();
                for (JsonElement ie : sum.getAsJsonArray("inventoryItemList")) {
                    JsonObject it = ie.getAsJsonObject();
                    for (String k : ITEM_KEYS) if (!it.has(k)) it.addProperty(k, s(sum, k));
                    if (!it.has("itemInfoList")) it.add("itemInfoList", new JsonArray());
                }
                refresh(sum);
            }
            for (JsonElement e : t("controls")) recalc(e.getAsJsonObject());
        } catch (IOException | Bad e) {
            throw new IllegalStateException("cannot load seed " + seedPath() + ": " + e.getMessage(), e);
        }
        tokens.clear();
        files.clear();
        seq = 100000;
        for (Map.Entry<String, JsonElement> f : db.getAsJsonObject("files").entrySet())
            files.put(f.getKey(), Base64.getDecoder().decode(f.getValue().getAsString()));
    }

    byte[] file(String name) {
        return files.get(name);
    }

    JsonObject handle(Req r) {
        H h = routes.get(r.method + " " + r.path);
        if (h == null) h = routes.get(r.path);
        if (h == null) return envelope("404", "接口不存在: " + r.path, new JsonObject());
        if (!OPEN.contains(r.path)) {
            String uid = tokens.get(r.token);
            if (uid == null) return envelope("201", "登录已失效，请重新登录", new JsonObject());
            r.user = find(t("users"), "id", uid);
        }
        JsonObject before = "GET".equals(r.method) ? null : db.deepCopy();
        try {
            JsonElement data = h.run(r);
            return envelope("200", "ok", data == null ? new JsonObject() : data);
        } catch (Bad b) {
            if (before != null) db = before; // a refused write changes nothing
            return envelope("400", b.getMessage(), new JsonObject());
        }
    }

    private static JsonObject envelope(String code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data);
        return o;
    }

    // ------------------------------------------------------------------ routes

    Api() {
        // session and settings
        on("system/user/login/v1", r -> login(r, false));
        on("system/user/bindLogin/v1", r -> login(r, true));
        on("system/user/loginOut/v1", r -> {
            tokens.remove(r.token);
            return null;
        });
        on("system/user/userInfo/v1", this::userInfo);
        on("system/user/notifySetting/v1", r -> {
            String[][] keys = {{"inAuditNotice", "inputMessage"}, {"outRealNotice", "actualityMessage"},
                    {"auditNotice", "auditingMessage"}};
            for (String[] k : keys) {
                String v = r.p.containsKey(k[0]) ? r.get(k[0]) : r.p.containsKey(k[1]) ? r.get(k[1]) : null;
                if (v != null) r.user.addProperty(k[0], v.equals("0") || v.equals("false") ? "0" : "1");
            }
            return userInfo(r);
        });
        on("system/version/v1", r -> {
            JsonObject v = db.getAsJsonObject("version").deepCopy();
            v.addProperty("downloadUrl", base(r) + "files/" + s(v, "file"));
            return v;
        });

        // base data
        on("common/baseData/breeds/v1", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement b : t("breeds"))
                for (JsonElement sb : b.getAsJsonObject().getAsJsonArray("subBreed"))
                    out.add(pick(sb.getAsJsonObject(), "name", "code"));
            return obj("breedList", out);
        });
        on("common/baseData/allBreeds/v1", r -> {
            String q = r.get("breed");
            JsonArray out = new JsonArray();
            for (JsonElement e : t("breeds")) {
                JsonObject b = e.getAsJsonObject().deepCopy();
                if (!s(b, "name").contains(q)) b.add("subBreed", filter(b.getAsJsonArray("subBreed"), map("name", q)));
                if (s(b, "name").contains(q) || b.getAsJsonArray("subBreed").size() > 0) out.add(b);
            }
            return obj("breedList", out);
        });
        on("common/baseData/specs/v1", r -> obj("specList", filter(t("specs"), map("breedCode", r.get("breedCode")))));
        on("common/baseData/materials/v1", r -> obj("materialList", filter(t("materials"), map("breedCode", r.get("breedCode")))));
        on("common/baseData/factorys/v1", r -> obj("factoryList", t("factorys")));
        on("common/baseData/allFactorys/v1", r -> obj("factoryList", filter(t("factorys"), map("name", r.get("factory")))));
        on("common/baseData/salesMembers/v1", r -> page(filter(t("salesMembers"), map("name", r.get("searchSalesMember"))), r, "salesMemberList"));
        on("pushWs/push/wmsWarehouses/v1", r -> obj("wmsWarehouseList", t("wmsWarehouses")));
        on("pushWs/push/wmsOwners/v1", r -> obj("wmsOwnerList", t("wmsOwners")));
        on("pushWs/push/outTypes/v1", r -> obj("outTypeList", t("outTypes")));
        on("pushWs/push/settleTypes/v1", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : t("pushSettleTypes"))
                out.add(obj("outTypeCode", s(e.getAsJsonObject(), "settleTypeCode"),
                        "outTypeName", s(e.getAsJsonObject(), "settleTypeName"), "outTypeCategory", ""));
            return obj("outTypeList", out);
        });
        on("outWs/outPlan/querySettleTypes/v1", r -> obj("settleTypes", t("settleTypes")));

        // inventory shared by outbound and transfer notices
        on("outWs/outPlan/inventorys/v1", this::inventorys);
        on("transferWs/transferPlan/inventorys/v1", this::inventorys);
        on("outWs/outPlan/calculateWeight/v1", this::calculate);
        on("transferWs/transferPlan/calculateWeight/v1", this::calculate);

        // outbound notices
        on("outWs/outPlan/outPlanList/v1", r -> page(filter(t("outPlans"), r.p), r, "data"));
        on("outWs/outPlanAudit/outPlanAuditList/v1", r -> {
            Map<String, String> p = new HashMap<>(r.p); // the audit search names the order status by its label
            p.put("status", code("outPlanStatus", r.get("status")));
            return page(filter(t("outPlans"), p), r, "data");
        });
        on("outWs/outPlan/outPlanDetails/v1", r -> labeled(rec("outPlans", r.get("id")),
                "auditStatus", "releaseWay", "pickupType", "pickupModel", "outType", "settleType"));
        on("outWs/outPlan/creators/v1", r -> creators(filter(t("outPlans"), r.p, "creator"), "creator", r.get("creator")));
        on("outWs/outPlan/outPlan/v2", this::addOutPlan);
        on("PUT outWs/outPlanAudit/outPlanAudit/v1", r -> audit(open(rec("outPlans", need(r, "id"))), r));
        on("PUT outWs/outPlan/outPlanInvalid/v1", r -> invalid(open(rec("outPlans", need(r, "id"))), "outPlanItemList"));
        on("PUT outWs/outPlan/changeReleaseWay/v1", r -> {
            JsonObject plan = open(rec("outPlans", need(r, "id")));
            if (!LABELS.get("releaseWay").containsKey(r.get("releaseWay"))) throw new Bad("放行方式不正确");
            plan.addProperty("releaseWay", r.get("releaseWay"));
            return null;
        });
        on("GET outWs/outPlan/transports/v1", r -> {
            JsonObject plan = rec("outPlans", r.get("id"));
            return obj("id", s(plan, "id"), "canModify", "0".equals(s(plan, "status")) ? "1" : "0",
                    "transportList", plan.get("transportList"));
        });
        on("PUT outWs/outPlan/transports/v1", r -> {
            JsonObject plan = open(rec("outPlans", need(r, "outPlanId")));
            plan.add("transportList", transports(r.get("transportList")));
            plan.addProperty("transNum", carNums(plan));
            return null;
        });

        // outbound appointments
        on("outWs/outPre/list/v1", r -> page(filter(t("outPres"), r.p), r, "outPreList"));
        on("outWs/outPre/detail/v1", r -> rec("outPres", r.get("id")));
        on("outWs/outPre/create/v1", r -> {
            JsonObject o = obj("id", newId(), "warehouseId", need(r, "warehouseId"), "ownerId", need(r, "ownerId"),
                    "preContent", need(r, "preContent"), "originalCode", "", "outPlanBuzCode", "", "outPlanId", "",
                    "note", "", "totalNum", "0", "totalWeight", "0.0000");
            o.addProperty("warehouse", r.get("warehouse").isEmpty() ? name(r.user, "warehouses", s(o, "warehouseId")) : r.get("warehouse"));
            o.addProperty("owner", r.get("owner").isEmpty() ? name(r.user, "owners", s(o, "ownerId")) : r.get("owner"));
            o.addProperty("outPreBuzCode", "YY" + now().substring(0, 10).replace("-", "") + s(o, "id"));
            stamp(o, r, "creator", "createTime", "creatorTime", "lastAccess");
            outPreStatus(o, "0", r);
            prepend(t("outPres"), o);
            return null;
        });
        on("outWs/outPre/modify/v1", r -> {
            JsonObject o = rec("outPres", need(r, "id"));
            if (!"0".equals(s(o, "status"))) throw new Bad("该预约已处理，不能修改");
            if ("3".equals(r.get("status"))) {
                outPreStatus(o, "3", r);
                return null;
            }
            o.addProperty("preContent", need(r, "preContent"));
            if (!r.get("ownerId").isEmpty() && !r.get("ownerId").equals(s(o, "ownerId"))) {
                o.addProperty("ownerId", r.get("ownerId"));
                o.addProperty("owner", name(r.user, "owners", r.get("ownerId")));
            }
            outPreStatus(o, "0", r);
            return null;
        });

        // push orders
        on("pushWs/push/pushList/v1", r -> page(filter(t("pushes"), r.p), r, "data"));
        on("pushWs/push/pushDetails/v1", r -> {
            JsonObject d = labeled(rec("pushes", r.get("id")), "pushStatus");
            d.add("outTypeList", t("outTypes"));
            d.add("settleTypeList", t("pushSettleTypes"));
            return d;
        });
        on("pushWs/push/rePush/v1", r -> {
            JsonArray messages = new JsonArray();
            for (JsonElement id : array(need(r, "ids"))) {
                JsonObject push = find(t("pushes"), "id", id.getAsString());
                boolean failed = push != null && "0".equals(s(push, "pushStatus"));
                if (failed) {
                    push.addProperty("pushStatus", "1");
                    for (JsonElement it : push.getAsJsonArray("pushItemList")) it.getAsJsonObject().addProperty("faileReason", "");
                }
                messages.add(obj("resultCode", failed ? "1" : "0", "originalCode", s(push, "originalCode"),
                        "msg", failed ? "推送成功" : push == null ? "提单不存在" : "提单不是失败状态"));
            }
            return obj("messageList", messages);
        });
        on("PUT pushWs/push/pushInvalid/v1", r -> {
            JsonObject push = rec("pushes", need(r, "id"));
            if ("9".equals(s(push, "pushStatus"))) throw new Bad("提单已作废");
            push.addProperty("pushStatus", "9");
            return null;
        });
        on("pushWs/push/splitPush/v1", this::splitPush);

        // transfer notices
        on("transferWs/transferPlan/transferPlanList/v1", r -> page(filter(t("transferPlans"), r.p), r, "data"));
        on("transferWs/transferPlanAudit/transferPlanAuditList/v1", r -> page(filter(t("transferPlans"), r.p), r, "data"));
        on("transferWs/transferPlan/transferPlanDetails/v1", r -> rec("transferPlans", r.get("id")));
        on("transferWs/transferPlan/creators/v1", r -> creators(filter(t("transferPlans"), r.p, "creator"), "creator", r.get("creator")));
        on("PUT transferWs/transferPlanAudit/transferPlanAudit/v1", r -> audit(open(rec("transferPlans", need(r, "id"))), r));
        on("PUT transferWs/transferPlan/transferPlanInvalid/v1", r -> invalid(open(rec("transferPlans", need(r, "id"))), "transferPlanItemList"));
        on("transferWs/transferPlan/newOwners/v1", r -> page(filter(t("newOwners"), map("name", r.get("newOwner"))), r, "newOwnerList"));
        on("transferWs/transferPlan/saveNewOwner/v1", r -> {
            String name = need(r, "newOwner");
            if (find(t("newOwners"), "name", name) != null) throw new Bad("货主已存在: " + name);
            JsonObject o = obj("id", newId(), "name", name);
            prepend(t("newOwners"), o);
            return obj("resultCode", "1", "msg", "保存成功", "newOwnerId", s(o, "id"), "newOwner", name);
        });
        on("transferWs/transferPlan/transferPlan/v2", this::addTransferPlan);

        // reports
        on("query/report/inventorySummaryList/v1", r -> page(filter(t("inventory"), r.p, "owner"), r, "data"));
        on("query/report/rzInventorySummaryList/v1", r -> page(filter(filter(t("inventory"), map("rz", "1")), r.p, "owner"), r, "data"));
        on("query/report/inventoryItemList/v1", r -> page(filter(items(false), r.p, "owner"), r, "data"));
        on("query/report/rzInventoryItemList/v1", r -> page(filter(items(true), r.p, "owner"), r, "data"));
        on("query/report/customerInventoryList/v1", r -> {
            JsonObject q = find(t("newOwners"), "id", r.get("queryOwnerId")); // the picked owner's id decides over the name
            r.p.put("owner", q == null ? r.get("newOwner") : s(q, "name"));
            return page(filter(items(false), r.p, "newOwner"), r, "data");
        });
        on("query/report/itemInfos/v1", r -> infos(items(false), r.get("itemId")));
        on("inWs/inEnter/inEnterList/v1", r -> page(filter(t("inEnters"), r.p), r, "data"));
        on("inWs/inEnter/inEnterDetails/v1", r -> rec("inEnters", r.get("id")));
        on("inWs/inEnter/transports/v1", r -> readOnlyTransports(rec("inEnters", r.get("id"))));
        on("outWs/outReal/outRealList/v1", r -> page(filter(t("outReals"), r.p), r, "data"));
        on("outWs/outReal/outRealDetails/v1", r -> rec("outReals", r.get("id")));
        on("outWs/outReal/transports/v1", r -> readOnlyTransports(rec("outReals", r.get("id"))));
        on("outWs/outReal/itemInfos/v1", r -> infos(children("outReals", "outRealItemList"), r.get("outRealItemId")));
        on("transferWs/transferEnter/transferEnterList/v1", r -> page(filter(t("transferEnters"), r.p), r, "data"));
        on("transferWs/transferEnter/transferEnterDetails/v1", r -> rec("transferEnters", r.get("id")));
        on("transferWs/transferEnter/itemInfos/v1", r -> infos(children("transferEnters", "transferEnterItemList"), r.get("transferEnterItemId")));

        // cargo control
        on("controlWs/control/controlList/v1", r -> page(filter(t("controls"), r.p), r, "data"));
        on("controlWs/control/controlDetail/v1", r -> labeled(rec("controls", r.get("id")), "controlType"));
        on("controlWs/control/controlBooks/v1", r -> {
            JsonObject c = rec("controls", r.get("id"));
            return obj("id", s(c, "id"), "books", filter(c.getAsJsonArray("books"), bookFilter(r)));
        });
        on("controlWs/control/controlBook/applyList/v1", r -> {
            JsonObject c = rec("controls", r.get("id"));
            JsonArray out = new JsonArray();
            for (JsonElement e : filter(c.getAsJsonArray("applyBooks"), bookFilter(r))) {
                JsonObject a = e.getAsJsonObject().deepCopy(), info = a.getAsJsonObject("approveInfo");
                boolean mine = false;
                if (!s(info, "curIndex").isEmpty())
                    mine = find(flow(a).getAsJsonArray("users"), "id", s(r.user, "id")) != null;
                info.addProperty("isNeedAudit", mine ? "1" : "0");
                out.add(a);
            }
            return obj("id", s(c, "id"), "applyBooks", out);
        });
        on("controlWs/control/creators/v1", r -> creators(rec("controls", r.get("id")).getAsJsonArray("books"), "createor", r.get("creator")));
        on("controlWs/control/applyCreators/v1", r -> creators(rec("controls", r.get("id")).getAsJsonArray("applyBooks"), "createor", r.get("creator")));
        on("controlWs/control/addControl/v1", this::addControl);
        on("controlWs/control/editControl/v1", r -> {
            JsonObject c = rec("controls", need(r, "id"));
            if ("1".equals(s(c, "readOnly"))) throw new Bad("只读记录不能修改");
            for (String k : new String[]{"breedCodes", "breeds", "factoryIds", "factorys", "note"}) c.addProperty(k, r.get(k));
            stamp(c, r, null, "updateTime", "lastAccess");
            return null;
        });
        on("PUT controlWs/control/disableControl/v1", r -> {
            JsonObject c = rec("controls", need(r, "id"));
            if (num(s(c, "unRedeemWeight")) > 0) throw new Bad("尚有未赎货量，不能禁用");
            c.addProperty("status", "2");
            return null;
        });
        on("PUT controlWs/control/enableControl/v1", r -> {
            rec("controls", need(r, "id")).addProperty("status", "1");
            return null;
        });
        on("controlWs/control/pledgeControl/v1", r -> book(enabled(r), PLEDGE, r, proofs(r)));
        on("controlWs/control/ransomControl/v1", r -> book(enabled(r), RANSOM, r, proofs(r)));
        on("controlWs/control/controlBook/applyPledge/v1", r -> apply(enabled(r), PLEDGE, r));
        on("controlWs/control/controlBook/applyRansom/v1", r -> apply(enabled(r), RANSOM, r));
        on("controlWs/control/uploadImage/v1", r -> addProofs(
                entry(rec("controls", need(r, "id")), "books", "controlBookId", need(r, "controlBookId")), r));
        on("controlWs/control/controlBook/applyUploadImage/v1", r -> addProofs(
                entry(rec("controls", need(r, "id")), "applyBooks", "controlBookApplyId", need(r, "controlBookApplyId")), r));
        on("controlWs/control/controlBook/applyApproveNodeOperate/v1", this::approve);
        on("controlWs/control/controlBook/applyModify/v1", r -> {
            JsonObject a = pending(rec("controls", need(r, "id")), need(r, "controlBookApplyId"));
            a.addProperty("weight", f4(positive(r, "weight")));
            recalc(rec("controls", r.get("id")));
            return null;
        });
    }

    private void on(String route, H h) {
        routes.put(route, h);
    }

    // ------------------------------------------------------------------ session

    private JsonElement login(Req r, boolean bind) throws Bad {
        JsonObject u = find(t("users"), "mobile", need(r, "userName"));
        if (u == null || !md5(s(u, "password")).equalsIgnoreCase(r.get("password"))) throw new Bad("手机号或密码错误");
        if (bind && !s(u, "userkey").equals(need(r, "userkey"))) throw new Bad("U盾密码错误");
        // The app keeps the token from its bind login and sends it in the header of later plain logins.
        if (bind || r.token.isEmpty()) r.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(r.token, s(u, "id"));
        u.addProperty("pushToken", r.get("pushToken"));
        r.user = u;
        return userInfo(r);
    }

    private JsonElement userInfo(Req r) {
        JsonObject u = r.user;
        JsonObject d = pick(u, "name", "mobile", "userName", "inAuditNotice", "outRealNotice", "auditNotice",
                "defaultWarehouseId", "defaultOwnerId", "pushToken");
        d.addProperty("token", r.token);
        d.addProperty("userId", s(u, "id"));
        d.addProperty("defaultWarehouseName", name(u, "warehouses", s(u, "defaultWarehouseId")));
        d.addProperty("defaultOwnerName", name(u, "owners", s(u, "defaultOwnerId")));
        d.addProperty("ownerId", s(u, "defaultOwnerId"));
        d.addProperty("owner", s(d, "defaultOwnerName"));
        JsonArray mine = new JsonArray();
        List<String> codes = Arrays.asList(s(u, "rights").split(","));
        for (JsonElement e : t("rights"))
            if (codes.contains("*") || codes.contains(s(e.getAsJsonObject(), "code"))) mine.add(e);
        d.add("allRightList", t("rights"));
        d.add("userRightList", mine);
        d.add("warehouseList", u.get("warehouses"));
        d.add("ownerList", u.get("owners"));
        return d;
    }

    // ------------------------------------------------------------------ inventory

    private JsonElement inventorys(Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : filter(t("inventory"), r.p, "baleNum")) {
            JsonObject sum = e.getAsJsonObject().deepCopy();
            JsonArray items = new JsonArray();
            for (JsonElement ie : sum.getAsJsonArray("inventoryItemList")) {
                JsonObject it = ie.getAsJsonObject();
                if (num(s(it, "availableNum")) <= 0 || !s(it, "baleNum").contains(r.get("baleNum"))) continue;
                it.addProperty("num", s(it, "availableNum")); // an item offers what is still available
                it.addProperty("weight", s(it, "availableWeight"));
                it.remove("itemInfoList");
                items.add(it);
            }
            if (items.size() == 0) continue;
            sum.add("inventoryItemList", items);
            list.add(sum);
        }
        return obj("inventoryList", list);
    }

    private JsonElement calculate(Req r) throws Bad {
        return obj("weight", f4(calc(need(r, "spec"), r.get("perAmount"), r.get("length"), positive(r, "num"))));
    }

    private static final Pattern DIAMETER = Pattern.compile("(\\d+(\\.\\d+)?)");

    /** 理计 weight in tons: 0.00617 × d² kg per metre (d from the spec, mm) × length (m) × pieces per unit × units. */
    private static double calc(String spec, String perAmount, String length, double n) throws Bad {
        Matcher m = DIAMETER.matcher(spec);
        if (!m.find()) throw new Bad("规格无法理计: " + spec);
        double d = Double.parseDouble(m.group(1)), len = num(length), per = num(perAmount);
        return 0.00617 * d * d * (len > 0 ? len : 1) * (per > 0 ? per : 1) * n / 1000;
    }

    private static double weightOf(JsonObject it, double n) throws Bad {
        return "理计".equals(s(it, "weightType")) ? calc(s(it, "spec"), s(it, "perAmount"), s(it, "length"), n)
                : num(s(it, "avgWeight")) * n;
    }

    /** Weights follow the quantities: each item's from its own data, the summary's as the sum of its items. */
    private static void refresh(JsonObject sum) throws Bad {
        double n = 0, w = 0, an = 0, aw = 0;
        for (JsonElement e : sum.getAsJsonArray("inventoryItemList")) {
            JsonObject it = e.getAsJsonObject();
            double in = num(s(it, "num")), ia = num(s(it, "availableNum")), iw = weightOf(it, in), iaw = weightOf(it, ia);
            it.addProperty("weight", f4(iw));
            it.addProperty("availableWeight", f4(iaw));
            it.addProperty("avgWeight", f4(weightOf(it, 1)));
            n += in;
            w += iw;
            an += ia;
            aw += iaw;
        }
        sum.addProperty("num", i(n));
        sum.addProperty("weight", f4(w));
        sum.addProperty("availableNum", i(an));
        sum.addProperty("availableWeight", f4(aw));
        sum.addProperty("avgWeight", f4(n > 0 ? w / n : 0));
    }

    /** Moves n units out of (n > 0) or back into (n < 0) the chosen detail item or summary; returns the plan row. */
    private JsonObject reserve(String itemId, String summaryId, double n) throws Bad {
        JsonObject sum = null, item = null;
        boolean byItem = !itemId.isEmpty() && !"0".equals(itemId);
        for (JsonElement e : t("inventory")) {
            JsonObject o = e.getAsJsonObject();
            item = byItem ? find(o.getAsJsonArray("inventoryItemList"), "id", itemId) : null;
            if (byItem ? item != null : s(o, "id").equals(summaryId)) {
                sum = o;
                break;
            }
        }
        if (sum == null) throw new Bad("库存不存在: " + (item == null ? summaryId : itemId));
        double left = Math.abs(n);
        JsonArray pool = new JsonArray();
        if (item != null) pool.add(item);
        else pool = sum.getAsJsonArray("inventoryItemList");
        for (JsonElement e : pool) {
            JsonObject it = e.getAsJsonObject();
            double a = num(s(it, "availableNum")), d = Math.min(left, n > 0 ? a : num(s(it, "num")) - a);
            if (d <= 0) continue;
            it.addProperty("availableNum", i(n > 0 ? a - d : a + d));
            left -= d;
        }
        if (n > 0 && left > 1e-9) throw new Bad("数量超过可用数量");
        refresh(sum);
        JsonObject row = pick(item != null ? item : sum, ITEM_KEYS);
        row.addProperty("itemId", item != null ? s(item, "id") : "0");
        row.addProperty("summaryId", s(sum, "id"));
        row.addProperty("num", i(Math.abs(n)));
        row.addProperty("weight", f4(weightOf(item != null ? item : sum, Math.abs(n))));
        return row;
    }

    /** Reserves every line of the app's itemList text and answers the notice's rows; fills totals into rec. */
    private JsonArray reserveAll(Req r, JsonObject rec) throws Bad {
        JsonArray rows = new JsonArray(), lines = array(need(r, "itemList"));
        if (lines.size() == 0) throw new Bad("物资明细不能为空");
        double n = 0, w = 0;
        for (JsonElement e : lines) {
            JsonObject l = e.getAsJsonObject();
            double q = num(s(l, "num"));
            if (q <= 0 || q != Math.floor(q)) throw new Bad("数量不正确: " + s(l, "num"));
            JsonObject row = reserve(s(l, "itemId"), s(l, "summaryId"), q);
            if (num(s(l, "weight")) > 0) row.addProperty("weight", f4(num(s(l, "weight"))));
            row.addProperty("note", s(l, "note"));
            n += q;
            w += num(s(row, "weight"));
            rows.add(row);
        }
        rec.addProperty("totalNum", i(n));
        rec.addProperty("totalWeight", f4(w));
        return rows;
    }

    private JsonArray items(boolean rzOnly) {
        JsonArray out = new JsonArray();
        for (JsonElement e : t("inventory")) {
            JsonObject sum = e.getAsJsonObject();
            if (rzOnly && !"1".equals(s(sum, "rz"))) continue;
            for (JsonElement ie : sum.getAsJsonArray("inventoryItemList")) {
                JsonObject it = ie.getAsJsonObject().deepCopy();
                for (String k : new String[]{"warehouseId", "ownerId", "owner", "breedCode", "rz"}) it.addProperty(k, s(sum, k));
                it.addProperty("isExistInfo", it.getAsJsonArray("itemInfoList").size() > 0 ? "1" : "0");
                out.add(it);
            }
        }
        return out;
    }

    private JsonArray children(String table, String listKey) {
        JsonArray out = new JsonArray();
        for (JsonElement e : t(table)) out.addAll(e.getAsJsonObject().getAsJsonArray(listKey));
        return out;
    }

    private static JsonElement infos(JsonArray rows, String id) throws Bad {
        JsonObject it = find(rows, "id", id);
        if (it == null) throw new Bad("明细不存在: " + id);
        return obj("itemInfoList", it.has("itemInfoList") ? it.get("itemInfoList") : new JsonArray());
    }

    // ------------------------------------------------------------------ outbound and transfer notices

    private JsonElement addOutPlan(Req r) throws Bad {
        JsonObject o = obj("id", newId(), "originalCode", need(r, "originalCode"), "status", "0", "auditStatus", "0",
                "auditor", "", "auditTime", "", "outTime", r.get("outTime"), "note", r.get("note"),
                "realNum", "0", "realWeight", "0.0000");
        for (String k : new String[]{"outType", "pickupType", "pickupModel", "settleType", "releaseWay"}) {
            if (!LABELS.get(k).containsKey(need(r, k))) throw new Bad(k + "不正确");
            o.addProperty(k, r.get(k));
        }
        scope(o, r);
        o.add("transportList", transports(r.get("transportList")));
        o.addProperty("transNum", carNums(o));
        o.add("outPlanItemList", reserveAll(r, o));
        o.add("attachmentList", attachments(r));
        stamp(o, r, "creator", "createTime");
        prepend(t("outPlans"), o);
        return null;
    }

    private JsonElement addTransferPlan(Req r) throws Bad {
        JsonObject o = obj("id", newId(), "originalCode", need(r, "originalCode"), "newOwnerId", need(r, "newOwnerId"),
                "newOwner", need(r, "newOwner"), "mobile", need(r, "mobile"), "note", r.get("note"),
                "status", "0", "auditStatus", "0");
        scope(o, r);
        o.add("transferPlanItemList", reserveAll(r, o));
        o.add("attachmentList", attachments(r));
        stamp(o, r, "creator", "createTime");
        prepend(t("transferPlans"), o);
        return null;
    }

    private void scope(JsonObject o, Req r) throws Bad {
        o.addProperty("warehouseId", need(r, "warehouseId"));
        o.addProperty("warehouse", r.get("warehouse").isEmpty() ? name(r.user, "warehouses", r.get("warehouseId")) : r.get("warehouse"));
        o.addProperty("ownerId", need(r, "ownerId"));
        o.addProperty("owner", r.get("owner").isEmpty() ? name(r.user, "owners", r.get("ownerId")) : r.get("owner"));
    }

    private static JsonObject open(JsonObject notice) throws Bad {
        if (!"0".equals(s(notice, "status"))) throw new Bad("通知单已关闭或作废");
        return notice;
    }

    private JsonElement audit(JsonObject notice, Req r) throws Bad {
        if (!"0".equals(s(notice, "auditStatus"))) throw new Bad("通知单已审核");
        notice.addProperty("auditStatus", "1");
        notice.addProperty("auditNote", r.get("note"));
        stamp(notice, r, "auditor", "auditTime");
        return null;
    }

    private JsonElement invalid(JsonObject notice, String listKey) throws Bad {
        for (JsonElement e : notice.getAsJsonArray(listKey)) {
            JsonObject row = e.getAsJsonObject();
            reserve(s(row, "itemId"), s(row, "summaryId"), -num(s(row, "num"))); // gives the quantity back
        }
        notice.addProperty("status", "9");
        return null;
    }

    private JsonArray transports(String text) throws Bad {
        JsonArray out = new JsonArray();
        for (JsonElement e : array(text)) {
            JsonObject t = pick(e.getAsJsonObject(), "id", "pickupNum", "idNum", "status", "carNum", "transDept",
                    "driver", "note", "mobile", "outTimes");
            if (s(t, "id").isEmpty() || "0".equals(s(t, "id"))) t.addProperty("id", newId());
            if (s(t, "status").isEmpty()) t.addProperty("status", "0");
            if (s(t, "outTimes").isEmpty()) t.addProperty("outTimes", "99");
            out.add(t);
        }
        return out;
    }

    private static String carNums(JsonObject plan) {
        StringBuilder b = new StringBuilder();
        for (JsonElement e : plan.getAsJsonArray("transportList")) b.append(s(e.getAsJsonObject(), "carNum")).append(',');
        return b.toString();
    }

    private static JsonElement readOnlyTransports(JsonObject o) {
        return obj("id", s(o, "id"), "canModify", "0", "transportList", o.get("transportList"));
    }

    private void outPreStatus(JsonObject o, String status, Req r) {
        o.addProperty("status", status);
        o.addProperty("statusDesc", LABELS.get("outPreStatus").get(status));
        stamp(o, r, "lastOperator", "lastAccess");
    }

    // ------------------------------------------------------------------ push orders

    private JsonElement splitPush(Req r) throws Bad {
        JsonObject push = rec("pushes", need(r, "id"));
        if ("9".equals(s(push, "pushStatus"))) throw new Bad("提单已作废");
        JsonObject type = find(t("outTypes"), "outTypeCode", need(r, "outType"));
        if (type == null) throw new Bad("出库类别不正确");
        JsonObject part = push.deepCopy();
        part.addProperty("id", newId());
        part.addProperty("originalCode", s(push, "originalCode") + "-" + s(part, "id"));
        part.addProperty("pushStatus", "1");
        part.addProperty("planType", s(type, "outTypeName"));
        part.addProperty("pushType", s(type, "outTypeCategory"));
        if ("1".equals(s(type, "outTypeCategory"))) {
            need(r, "ownerId");
            part.addProperty("transport", need(r, "ownerName"));
        } else {
            JsonObject settle = find(t("pushSettleTypes"), "settleTypeCode", need(r, "settleType"));
            if (settle == null) throw new Bad("结算方式不正确");
            if (r.get("transport").isEmpty() && !"加工出库".equals(s(type, "outTypeName"))) throw new Bad("提货信息不能为空");
            part.addProperty("settleType", s(settle, "settleTypeName"));
            part.addProperty("transport", r.get("transport"));
        }
        JsonArray moved = new JsonArray(), kept = new JsonArray();
        for (JsonElement id : array(need(r, "itemIds"))) {
            JsonObject it = find(push.getAsJsonArray("pushItemList"), "id", id.getAsString());
            if (it == null) throw new Bad("提单明细不存在: " + id.getAsString());
            it = it.deepCopy();
            it.addProperty("faileReason", "");
            moved.add(it);
        }
        for (JsonElement e : push.getAsJsonArray("pushItemList"))
            if (find(moved, "id", s(e.getAsJsonObject(), "id")) == null) kept.add(e);
        part.add("pushItemList", moved);
        push.add("pushItemList", kept);
        if (kept.size() == 0) push.addProperty("pushStatus", "9");
        pushTotals(part);
        pushTotals(push);
        stamp(part, r, "creator", "createTime");
        prepend(t("pushes"), part);
        return null;
    }

    private static void pushTotals(JsonObject push) {
        double n = 0, w = 0;
        for (JsonElement e : push.getAsJsonArray("pushItemList")) {
            n += num(s(e.getAsJsonObject(), "num"));
            w += num(s(e.getAsJsonObject(), "weight"));
        }
        push.addProperty("totalNum", i(n));
        push.addProperty("totalWeight", f4(w));
    }

    // ------------------------------------------------------------------ cargo control

    private JsonElement addControl(Req r) throws Bad {
        String type = need(r, "controlType");
        if (!LABELS.get("controlType").containsKey(type)) throw new Bad("控货类别不正确");
        JsonObject c = obj("id", newId(), "readOnly", "0", "status", "1", "domainTypes", "1",
                "controlType", type, "limitWeight", "2".equals(type) ? f4(positive(r, "limitWeight")) : "0.0000",
                "unRedeemWeight", "0.0000", "createSource", "APP", "creatorId", s(r.user, "id"),
                "setId", s(db, "approvalSetId"));
        for (String k : new String[]{"salesMemberId", "salesMember", "breedCodes", "breeds", "factoryIds", "factorys", "note"})
            c.addProperty(k, r.get(k));
        need(r, "salesMemberId");
        scope(c, r);
        c.add("books", new JsonArray());
        c.add("applyBooks", new JsonArray());
        stamp(c, r, "createor", "createTime", "updateTime", "lastAccess");
        recalc(c);
        prepend(t("controls"), c);
        return null;
    }

    private JsonObject enabled(Req r) throws Bad {
        JsonObject c = rec("controls", need(r, "id"));
        if (!"1".equals(s(c, "status"))) throw new Bad("控货已禁用");
        return c;
    }

    /** Records a pledge (weight in) or ransom (weight out) in the control's ledger. */
    private JsonElement book(JsonObject c, String type, Req r, JsonArray proofList) throws Bad {
        double w = positive(r, "weight"), u = num(s(c, "unRedeemWeight"));
        String proofNo = need(r, "proofNo");
        if (RANSOM.equals(type) && w > u + 1e-9) throw new Bad("赎货量不能超过未赎货量");
        if (PLEDGE.equals(type) && "2".equals(s(c, "controlType")) && u + w > num(s(c, "limitWeight")) + 1e-9)
            throw new Bad("质押量不能超过限制重量");
        u += PLEDGE.equals(type) ? w : -w;
        c.addProperty("unRedeemWeight", f4(u));
        JsonObject b = obj("controlBookId", newId(), "controlBookType", LABELS.get("controlBookType").get(type),
                "weight", f4(w), "limitWeight", f4(u), "proofNo", proofNo, "note", r.get("note"),
                "creatorId", s(r.user, "id"));
        b.add("proofList", proofList);
        stamp(b, r, "createor", "lastAccess");
        prepend(c.getAsJsonArray("books"), b);
        stamp(c, r, null, "updateTime", "lastAccess");
        recalc(c);
        return null;
    }

    /** A customer's pledge or ransom application; it waits for every level of the approval flow. */
    private JsonElement apply(JsonObject c, String type, Req r) throws Bad {
        double w = positive(r, "weight");
        if (RANSOM.equals(type) && w > num(s(c, "unRedeemWeight")) + 1e-9) throw new Bad("赎货量不能超过未赎货量");
        JsonObject a = obj("controlBookApplyId", newId(), "status", "0", "type", type,
                "controlBookType", LABELS.get("controlBookType").get(type), "weight", f4(w),
                "limitWeight", s(c, "unRedeemWeight"), "proofNo", need(r, "proofNo"), "note", r.get("note"),
                "creatorId", s(r.user, "id"));
        a.add("proofList", proofs(r));
        JsonArray flows = new JsonArray();
        int n = 0;
        for (JsonElement e : db.getAsJsonArray("approvalFlow")) {
            JsonObject f = obj("serialNumber", String.valueOf(++n), "approver", "", "reason", "", "status", "0", "createTime", "");
            f.add("users", e.getAsJsonObject().get("users"));
            flows.add(f);
        }
        JsonObject info = obj("curIndex", "0", "isNeedAudit", "0", "setId", s(c, "setId"), "isCanChangeWeight", "1");
        info.add("flows", flows);
        a.add("approveInfo", info);
        stamp(a, r, "createor", "lastAccess");
        prepend(c.getAsJsonArray("applyBooks"), a);
        recalc(c);
        return null;
    }

    private JsonElement approve(Req r) throws Bad {
        JsonObject c = rec("controls", need(r, "id")), a = pending(c, need(r, "controlBookApplyId"));
        JsonObject info = a.getAsJsonObject("approveInfo"), f = flow(a);
        String status = need(r, "status");
        int cur = Integer.parseInt(s(info, "curIndex"));
        if (!String.valueOf(cur + 1).equals(r.get("serialNumber"))) throw new Bad("审批级不是当前级");
        if (find(f.getAsJsonArray("users"), "id", s(r.user, "id")) == null) throw new Bad("您不是当前级的审批人");
        if ("-1".equals(status) && r.get("reason").isEmpty()) throw new Bad("审核备注不能为空");
        if (!"1".equals(status) && !"-1".equals(status)) throw new Bad("审批状态不正确");
        f.addProperty("status", status);
        f.addProperty("reason", r.get("reason"));
        stamp(f, r, "approver", "createTime");
        boolean last = cur + 1 >= info.getAsJsonArray("flows").size();
        if ("1".equals(status) && !last) {
            info.addProperty("curIndex", String.valueOf(cur + 1));
        } else {
            info.addProperty("curIndex", "");
            info.addProperty("isCanChangeWeight", "0");
            a.addProperty("status", status);
            if ("1".equals(status)) {
                Req op = new Req("POST", r.path, r.host, r.token);
                op.user = find(t("users"), "id", s(a, "creatorId"));
                op.p.put("weight", s(a, "weight"));
                op.p.put("proofNo", s(a, "proofNo"));
                op.p.put("note", s(a, "note"));
                book(c, s(a, "type"), op, a.getAsJsonArray("proofList").deepCopy());
            }
        }
        recalc(c);
        return null;
    }

    private static JsonObject pending(JsonObject c, String applyId) throws Bad {
        JsonObject a = entry(c, "applyBooks", "controlBookApplyId", applyId);
        if (!"0".equals(s(a, "status"))) throw new Bad("申请已审批完毕");
        return a;
    }

    private static JsonObject flow(JsonObject apply) {
        JsonObject info = apply.getAsJsonObject("approveInfo");
        return info.getAsJsonArray("flows").get(Integer.parseInt(s(info, "curIndex"))).getAsJsonObject();
    }

    private static JsonObject entry(JsonObject c, String list, String key, String id) throws Bad {
        JsonObject o = find(c.getAsJsonArray(list), key, id);
        if (o == null) throw new Bad("记录不存在: " + id);
        return o;
    }

    /** Derived weights: type 1 controls what is pledged; pending ransom applications lower what stays after approval. */
    private static void recalc(JsonObject c) {
        double u = num(s(c, "unRedeemWeight")), pendingRansom = 0;
        for (JsonElement e : c.getAsJsonArray("applyBooks")) {
            JsonObject a = e.getAsJsonObject();
            if ("0".equals(s(a, "status")) && "赎货".equals(s(a, "controlBookType"))) pendingRansom += num(s(a, "weight"));
        }
        if ("1".equals(s(c, "controlType"))) c.addProperty("limitWeight", f4(u));
        c.addProperty("currentWeight", f4(u));
        c.addProperty("ransomWeightOfAllApplies", f4(pendingRansom));
        c.addProperty("currentWeightAfterAllApproved", f4(u - pendingRansom));
    }

    private static Map<String, String> bookFilter(Req r) {
        Map<String, String> p = new HashMap<>(r.p);
        if ("0".equals(p.get("creatorId"))) p.remove("creatorId");
        String type = LABELS.get("controlBookType").get(r.get("controlBookType"));
        p.put("controlBookType", type == null ? "" : type);
        p.remove("domainType");
        return p;
    }

    private JsonElement addProofs(JsonObject entry, Req r) throws Bad {
        if (r.files.isEmpty()) throw new Bad("请选择图片");
        JsonArray list = entry.getAsJsonArray("proofList");
        if (list.size() + r.files.size() > 5) throw new Bad("凭证最多5张");
        list.addAll(proofs(r));
        return null;
    }

    // ------------------------------------------------------------------ uploads

    private JsonArray proofs(Req r) {
        JsonArray out = new JsonArray();
        for (Object[] f : r.files) {
            String name = "up" + newId() + (String.valueOf(f[0]).toLowerCase(Locale.ROOT).endsWith(".png") ? ".png" : ".jpg");
            files.put(name, (byte[]) f[1]);
            out.add(obj("location", base(r) + "files/" + name));
        }
        return out;
    }

    private JsonArray attachments(Req r) {
        JsonArray out = proofs(r);
        for (JsonElement e : out) e.getAsJsonObject().addProperty("note", "");
        return out;
    }

    // ------------------------------------------------------------------ generic record handling

    private JsonArray t(String table) {
        return db.getAsJsonArray(table);
    }

    private JsonObject rec(String table, String id) throws Bad {
        if (id.isEmpty()) throw new Bad("id不能为空");
        JsonObject o = find(t(table), "id", id);
        if (o == null) throw new Bad("记录不存在: " + id);
        return o;
    }

    /**
     * Keeps the rows that match every non-empty parameter naming a field: ids, codes, statuses, types and ways
     * exactly, other text by containment, xxxStart/xxxEnd as a yyyy/M/d range on xxx (or lastAccess), and a
     * parameter x against a comma list field xs. Parameters that name no field are ignored.
     */
    static JsonArray filter(JsonArray rows, Map<String, String> p, String... skip) {
        List<String> sk = Arrays.asList(skip);
        JsonArray out = new JsonArray();
        rows:
        for (JsonElement e : rows) {
            JsonObject o = e.getAsJsonObject();
            for (Map.Entry<String, String> q : p.entrySet()) {
                String k = q.getKey(), v = q.getValue() == null ? "" : q.getValue().trim();
                if (v.isEmpty() || NOT_FILTERS.contains(k) || sk.contains(k)) continue;
                if (k.endsWith("Start") || k.endsWith("End")) {
                    String field = k.replaceAll("(Start|End)$", "");
                    LocalDate want = day(v), have = day(s(o, o.has(field) ? field : "lastAccess"));
                    if (want != null && have != null && (k.endsWith("Start") ? have.isBefore(want) : have.isAfter(want))) continue rows;
                } else if (o.has(k)) {
                    String have = s(o, k);
                    if (k.matches("(?i).*(id|status|type|way)") ? !have.equals(v) : !have.contains(v)) continue rows;
                } else if (o.has(k + "s")) {
                    if (!Arrays.asList(s(o, k + "s").split(",")).contains(v)) continue rows;
                }
            }
            out.add(o);
        }
        return out;
    }

    private static LocalDate day(String v) {
        try {
            String[] a = v.trim().split("[-/ ]");
            return LocalDate.of(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** One page of rows under key, with pageCount/pageNo/pageSize/totalCount and the quantity totals of all rows (num or totalNum...). */
    static JsonObject page(JsonArray rows, Req r, String key) {
        int size = (int) num(r.get("pageSize")), no = Math.max(1, (int) num(r.get("pageNo")));
        if (size <= 0) size = 10;
        double[] tot = new double[4];
        String[] keys = {"num", "weight", "availableNum", "availableWeight"};
        JsonArray pageRows = new JsonArray();
        for (int i = 0; i < rows.size(); i++) {
            JsonObject o = rows.get(i).getAsJsonObject();
            for (int j = 0; j < 4; j++) tot[j] += num(s(o, o.has(keys[j]) || j > 1 ? keys[j] : "total" + (j == 0 ? "Num" : "Weight")));
            if (i >= (no - 1) * size && i < no * size) pageRows.add(o);
        }
        return obj("pageCount", String.valueOf((rows.size() + size - 1) / size), "pageNo", String.valueOf(no),
                "pageSize", String.valueOf(size), "totalCount", String.valueOf(rows.size()),
                "totalNum", i(tot[0]), "totalWeight", f4(tot[1]), "totalAvailableNum", i(tot[2]),
                "totalAvailableWeight", f4(tot[3]), key, pageRows);
    }

    private static JsonObject creators(JsonArray rows, String nameKey, String q) {
        JsonArray out = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (JsonElement e : rows) {
            JsonObject o = e.getAsJsonObject();
            String n = s(o, nameKey);
            if (!n.isEmpty() && n.contains(q) && seen.add(n)) out.add(obj("creator", n, "creatorId", s(o, "creatorId")));
        }
        return obj("creatorList", out);
    }

    private static JsonObject labeled(JsonObject o, String... keys) {
        JsonObject c = o.deepCopy();
        for (String k : keys) {
            String v = LABELS.get(k).get(s(c, k));
            if (v != null) c.addProperty(k, v);
        }
        return c;
    }

    /** The code of a label; a code stays as it is and 全部 means any. */
    private static String code(String key, String label) {
        for (Map.Entry<String, String> e : LABELS.get(key).entrySet()) if (e.getValue().equals(label)) return e.getKey();
        return "全部".equals(label) ? "" : label;
    }

    private static void label(String key, String... codeLabel) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < codeLabel.length; i += 2) m.put(codeLabel[i], codeLabel[i + 1]);
        LABELS.put(key, m);
    }

    /** Sets userKey (if any) to the user's name and userKey+"Id" to the user's id, and the time keys to now. */
    private void stamp(JsonObject o, Req r, String userKey, String... timeKeys) {
        if (userKey != null) {
            o.addProperty(userKey, s(r.user, "name"));
            o.addProperty(userKey + "Id", s(r.user, "id"));
        }
        for (String k : timeKeys) o.addProperty(k, now());
    }

    private static String name(JsonObject user, String list, String id) {
        return s(find(user.getAsJsonArray(list), "id", id), "name");
    }

    private static void prepend(JsonArray a, JsonElement e) {
        a.add(e);
        for (int i = a.size() - 1; i > 0; i--) a.set(i, a.get(i - 1));
        a.set(0, e);
    }

    private static JsonArray array(String text) throws Bad {
        try {
            return new JsonParser().parse(text).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Bad("格式错误: " + text);
        }
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject find(JsonArray a, String k, String v) {
        if (a != null) for (JsonElement e : a) if (s(e.getAsJsonObject(), k).equals(v)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, s(from, k));
        return o;
    }

    /** An object from key/value pairs; a value is a JsonElement or is written as a string. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : new JsonPrimitive(String.valueOf(kv[i + 1])));
        return o;
    }

    private static Map<String, String> map(String k, String v) {
        Map<String, String> m = new HashMap<>();
        m.put(k, v);
        return m;
    }

    private static String need(Req r, String k) throws Bad {
        String v = r.get(k);
        if (v.isEmpty()) throw new Bad(k + "不能为空");
        return v;
    }

    private static double positive(Req r, String k) throws Bad {
        double d;
        try {
            d = Double.parseDouble(need(r, k));
        } catch (NumberFormatException e) {
            throw new Bad(k + "不是数字");
        }
        if (!(d > 0)) throw new Bad(k + "必须大于0");
        return d;
    }

    static double num(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String f4(double d) {
        return String.format(Locale.ROOT, "%.4f", Math.abs(d) < 5e-5 ? 0 : d);
    }

    private static String i(double d) {
        return String.valueOf(Math.round(d));
    }

    private String newId() {
        return String.valueOf(++seq);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static String base(Req r) {
        return "http://" + r.host + "/api/";
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
