/* Part of the kpbase stand-in (see KpbaseServer): the paths of login, home, products, buying. */
package com.custom.bill.kpbase;

import com.google.gson.JsonObject;

import java.util.List;

import static com.custom.bill.kpbase.Kp.*;

/**
 * Registers the account, home, product and buying handlers on a KpbaseServer. Each handler is a
 * lambda that reads request parameters and answers with a JsonObject built from the shared State
 * in s.state, or throws ApiError with a code and a message. Handlers that call req.member() act
 * for the logged-in member. login opens a session through st.newSession and takes the given
 * deviceID away from every other member. buyApply runs all of its checks on amount, product,
 * coupons, balance and deal password before it changes any balance; it then records an order, a
 * fund entry and one point per 100 of amount.
 */
class AccountApis {
    static void register(KpbaseServer s) {
        State st = s.state;

        // login: phone and password → sessionID, memberID and the member's details (LoginInfoResponse)
        s.route("login.json", req -> {
            String phone = req.required("phone", "请输入手机号");
            String password = req.required("password", "请输入密码");
            JsonObject m = st.find("members", "phone", phone);
            if (m == null || !password.equals(s(m, "password"))) {
                throw new ApiError(10002, "用户名或密码错误");
            }
            String device = req.param("deviceID");
            if (device != null && !device.isEmpty()) {
                // the device the member uses now, for the requests that carry no sessionID (binding a phone)
                where(st, "members", x -> device.equals(s(x, "deviceID"))).forEach(x -> x.remove("deviceID"));
                m.addProperty("deviceID", device);
            }
            return o("memberID", s(m, "memberID"), "sessionID", st.newSession(s(m, "memberID")),
                    "avatarUrl", s(m, "avatarUrl"), "memberInfo", memberInfo(st, m));
        });

        // home
        s.route("getBillStatistics.json", req -> {
            double all = d(st.data.getAsJsonObject("statistics"), "allPaymentBase");
            double day = 0;
            for (JsonObject a : where(st, "applies", x -> true)) {
                all += d(a, "amount");
                day += String.valueOf(s(a, "applyTime")).startsWith(today()) ? d(a, "amount") : 0;
            }
            return o("toAllPaymentTotal", num(all), "toDayPaymentTotal", num(day));
        });
        s.route("getFocusList.json", req -> {
            String focusID = req.param("focusID");
            List<JsonObject> list = where(st, "focus", f -> focusID == null || focusID.equals(s(f, "focusID")));
            list.sort((a, b) -> i(a, "orderSeq") - i(b, "orderSeq"));
            return o("focus", arr(list));
        });
        s.route("getSequenceValue.json", req -> {
            String code = req.required("sequenceCode", "缺少序列编码");
            if (!code.equals("processedBillTotal")) {
                throw new ApiError(1, "序列不存在");
            }
            int done = i(st.data.getAsJsonObject("statistics"), "processedBillBase") + st.list("applies").size();
            return o("sequenceCode", code, "nextValue", done + 1);
        });

        // product lists
        s.route("getproductbase.json", req -> o("data", o("rows", st.list("productBases"), "total", st.list("productBases").size())));
        s.route("getProductList.json", req -> {
            JsonObject m = req.member();
            String base = req.param("productBaseID");
            int status = intParam(req, "applyStatus", 0);
            List<JsonObject> list = where(st, "products", p -> (base == null || base.equals(s(p, "productBaseID")))
                    && (status == 0 || status == i(p, "status")));
            list.replaceAll(p -> product(st, p, m));
            return page(req, list);
        });
        s.route("getObjectScoreList.json", req -> {
            String id = req.required("objectID", "缺少产品");
            List<JsonObject> list = where(st, "scores", r -> id.equals(s(r, "objectID")));
            int total = 0;
            for (JsonObject r : list) {
                total += i(r, "scoreNumber");
            }
            JsonObject body = page(req, newest(list, "time"));
            body.addProperty("scoreTotal", total);
            body.addProperty("scoreTimes", list.size());
            body.addProperty("scoreAverage", list.isEmpty() ? 0 : total / list.size());
            return body;
        });

        // product detail and the sale reminder
        s.route("getProductDetail.json", req -> {
            JsonObject m = req.member();
            return o("product", product(st, findProduct(st, req.param("productID")), m));
        });
        s.route("submitObjectRemind.json", req -> {
            JsonObject m = req.member();
            JsonObject p = findProduct(st, req.param("objectID"));
            JsonObject r = remind(st, m, s(p, "id"));
            if (r == null) {
                String name = req.param("objectName");
                r = add(st, "reminds", "remindID", o("memberID", s(m, "memberID"), "objectID", s(p, "id"),
                        "objectDefineID", req.param("objectDefineID"), "objectName",
                        name == null || name.isEmpty() ? s(p, "name") + s(p, "termCOde") : name, "time", now()));
            }
            return o("action", 1, "remindID", s(r, "remindID"));
        });
        s.route("updateOneRemind.json", req -> {
            JsonObject r = own(st, "reminds", "remindID", req.param("remindID"), req.member(), "提醒不存在");
            st.list("reminds").remove(r);
            return o("action", 1, "remindID", s(r, "remindID"));
        });

        // buying
        s.route("memberBalance.json", req -> {
            JsonObject m = req.member();
            return o("memberBalance", o("memberID", s(m, "memberID"), "balance", d(m, "balance"), "flexible", d(m, "flexible"),
                    "billBalance", d(m, "billBalance"), "roading", d(m, "roading")));
        });
        s.route("buyApply.json", req -> {
            JsonObject m = req.member();
            JsonObject p = findProduct(st, req.param("productID"));
            double amount = req.number("amount", "请输入投资金额");
            boolean flexible = "2".equals(req.param("productType"));
            if (amount <= 0) {
                throw new ApiError(10020, "投资金额必须大于0");
            }
            if (i(p, "status") != 2) {
                throw new ApiError(10021, "该产品当前不可购买");
            }
            if (amount > d(p, "available")) {
                throw new ApiError(10022, "投资金额超出可投金额" + num(d(p, "available")));
            }
            if (amount < d(p, "minUnit") || amount > d(p, "maxUnit")) {
                throw new ApiError(10023, "投资金额应在" + num(d(p, "minUnit")) + "至" + num(d(p, "maxUnit")) + "之间");
            }
            JsonObject bonus = usable(st, "memberBonus", req.param("bounsIds"), m);
            JsonObject enlarge = usable(st, "memberEnlarges", req.param("enlargesIds"), m);
            double off = bonus == null ? 0 : d(kind(st, bonus), "price");
            double pay = money(amount - off);
            if (pay > d(m, "balance")) {
                throw new ApiError(10024, "余额不足，请充值");
            }
            if (bonus != null && amount < d(kind(st, bonus), "minAmount")) {
                throw new ApiError(10025, "投资金额未达到红包使用条件");
            }
            if (enlarge != null && (amount < d(kind(st, enlarge), "minAmount") || amount > d(kind(st, enlarge), "maxAmount"))) {
                throw new ApiError(10026, "投资金额不在增益券使用范围内");
            }
            checkDealPassword(m, req.param("dealPassword"));
            addTo(m, "balance", -pay);
            addTo(m, flexible ? "flexible" : "billBalance", amount);
            addTo(p, "available", -amount);
            double rate = d(p, "rate") + (enlarge == null ? 0 : d(kind(st, enlarge), "rate"));
            for (JsonObject used : new JsonObject[]{bonus, enlarge}) {
                if (used != null) {
                    used.addProperty("used", true);
                }
            }
            String id = st.newId();
            JsonObject order = add(st, "orders", "id", o("code", today().replace("-", "") + id, "memberID", s(m, "memberID"),
                    "productID", s(p, "id"), "productType", flexible ? 2 : 1, "amount", amount, "doneAmount", amount,
                    "rate", rate, "interest", flexible ? 0 : money(amount * rate / 100 * i(p, "days") / 365),
                    "status", flexible ? 3 : 1, "doneTimeStr", now(), "token", "t" + id,
                    "bonusID", bonus == null ? null : s(bonus, "id"), "enlargeID", enlarge == null ? null : s(enlarge, "id")));
            fund(st, m, 1, "购买" + s(p, "name") + s(p, "termCOde"), -pay);
            addPoints(st, m, "投资" + s(p, "name"), 1, (int) (amount / 100));
            req.okMsg = "购买申请已提交";
            return o("token", s(order, "token"), "orderID", s(order, "id"));
        });
        s.route("getBuyStatus.json", req -> {
            JsonObject m = req.member();
            String token = req.required("token", "缺少购买令牌");
            List<JsonObject> found = where(st, "orders", r -> token.equals(s(r, "token")) && s(m, "memberID").equals(s(r, "memberID")));
            if (found.isEmpty()) {
                throw new ApiError(10027, "购买记录不存在");
            }
            JsonObject order = found.get(0);
            req.okMsg = "购买成功";
            return o("status", i(order, "status"), "orderID", s(order, "id"), "orderCode", s(order, "code"), "amount", d(order, "amount"));
        });
        s.route("getMemberBonus.json", req -> {
            JsonObject m = req.member();
            int type = intParam(req, "type", 1);
            List<JsonObject> list = mine(st, "memberBonus", m);
            list.removeIf(r -> couponType(r) != type);
            list.replaceAll(r -> {
                JsonObject v = r.deepCopy();
                v.addProperty("giveTimeStr", s(r, "getTimeStr"));
                v.addProperty("type", type);
                v.add("bonus", kind(st, r));
                return v;
            });
            return page(req, newest(list, "getTimeStr"));
        });
        s.route("getBonusUseage.json", req -> {
            JsonObject r = own(st, "memberBonus", "id", req.param("memberbonusID"), req.member(), "红包不存在");
            JsonObject k = kind(st, r);
            return o("memberbonusID", s(r, "id"), "productID", req.param("productID"), "minAmount", num(d(k, "minAmount")),
                    "price", num(d(k, "price")));
        });
        s.route("getMyMemberEnlarge.json", req -> {
            JsonObject m = req.member();
            int type = intParam(req, "type", 1);
            List<JsonObject> list = mine(st, "memberEnlarges", m);
            list.removeIf(r -> couponType(r) != type);
            list.replaceAll(r -> {
                JsonObject v = r.deepCopy();
                v.addProperty("type", type);
                v.add("enlarge", kind(st, r));
                return v;
            });
            return page(req, newest(list, "giveTimeStr"));
        });
        s.route("getEnlargeUsage.json", req -> {
            JsonObject r = own(st, "memberEnlarges", "id", req.param("memberEnlargeID"), req.member(), "增益券不存在");
            JsonObject k = kind(st, r);
            return o("memberEnlargeID", s(r, "id"), "productID", req.param("productID"),
                    "minAmount", num(d(k, "minAmount")), "maxAmount", num(d(k, "maxAmount")), "rate", num(d(k, "rate")));
        });
    }

    /** The member's details as the login reply carries them (memberInfo). */
    static JsonObject memberInfo(State st, JsonObject m) {
        return o("memberID", s(m, "memberID"), "phone", s(m, "phone"), "mobilePhone", s(m, "phone"),
                "name", s(m, "realName"), "realName", s(m, "realName"), "idNumber", s(m, "idNumber"),
                "peopleID", s(m, "idNumber"), "email", s(m, "email"), "title", s(m, "title"), "callName", s(m, "title"),
                "shortName", s(m, "shortName"), "avatarURL", s(m, "avatarUrl"), "avatarUrl", s(m, "avatarUrl"),
                "buyPassword", s(m, "dealPassword"), "recommandCode", s(m, "recommandCode"),
                "pointTotal", i(m, "point"), "cash", d(m, "balance"), "balance", d(m, "balance"),
                "qqToken", s(m, "qqToken"), "weixinToken", s(m, "weixinToken"), "createdTime", s(m, "createdTime"));
    }

    static JsonObject findProduct(State st, String id) throws ApiError {
        JsonObject p = id == null ? null : st.find("products", "id", id);
        if (p == null) {
            throw new ApiError(10010, "产品不存在");
        }
        return p;
    }

    /** A product as the lists and the detail show it, with what the member and the orders add. */
    static JsonObject product(State st, JsonObject p, JsonObject m) {
        JsonObject v = p.deepCopy();
        String id = s(p, "id");
        // 可操作：抢购中且有余额可买，预售中可设开售提醒
        v.addProperty("canBuy", i(p, "status") == 1 || i(p, "status") == 2 && d(p, "available") > 0 ? 1 : 0);
        v.addProperty("ordersNum", where(st, "orders", r -> id.equals(s(r, "productID"))).size());
        v.addProperty("ifSetRemind", m != null && remind(st, m, id) != null ? 1 : 0);
        v.add("productBase", st.find("productBases", "id", s(p, "productBaseID")));
        return v;
    }

    static JsonObject remind(State st, JsonObject m, String productID) {
        List<JsonObject> r = where(st, "reminds", x -> productID.equals(s(x, "objectID")) && s(m, "memberID").equals(s(x, "memberID")));
        return r.isEmpty() ? null : r.get(0);
    }

    /** The kind (bonusKinds / enlargeKinds) of a member's red packet or coupon. */
    static JsonObject kind(State st, JsonObject r) {
        return r.has("bonusID") ? st.find("bonusKinds", "id", s(r, "bonusID")) : st.find("enlargeKinds", "id", s(r, "enlargeID"));
    }

    /** 1 usable, 2 used, 3 expired. */
    static int couponType(JsonObject r) {
        return r.get("used").getAsBoolean() ? 2 : today().compareTo(s(r, "endDateStr")) > 0 ? 3 : 1;
    }

    /** The member's usable red packet or coupon of the id, null when none is chosen. */
    static JsonObject usable(State st, String key, String id, JsonObject m) throws ApiError {
        if (id == null || id.isEmpty() || id.equals("null")) {
            return null;
        }
        JsonObject r = own(st, key, "id", id, m, "红包或增益券不存在");
        if (couponType(r) != 1) {
            throw new ApiError(10028, "红包或增益券已使用或已过期");
        }
        return r;
    }

    /** Adds points to the member with a point detail record. */
    static void addPoints(State st, JsonObject m, String action, int actionType, int number) {
        if (number <= 0) {
            return;
        }
        m.addProperty("point", i(m, "point") + number);
        add(st, "pointDetails", "id", o("memberID", s(m, "memberID"), "action", action, "actionType", actionType,
                "number", number, "operateTimeStr", now()));
    }
}
