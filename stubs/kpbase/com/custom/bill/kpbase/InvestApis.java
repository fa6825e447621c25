/* Part of the kpbase stand-in (see KpbaseServer): the paths of flexible deposit, interest, entrusts, orders and reviews. */
package com.custom.bill.kpbase;

import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.custom.bill.kpbase.Kp.*;

class InvestApis {
    static void register(KpbaseServer s) {
        State st = s.state;

        // flexible deposit (活期宝)
        s.route("presentFlexible.json", req -> {
            req.member();
            JsonObject p = flexibleProduct(st);
            List<JsonObject> orders = where(st, "orders", r -> s(p, "id").equals(s(r, "productID")));
            Set<String> members = new HashSet<>();
            double allTotal = 0;
            for (JsonObject r : orders) {
                members.add(s(r, "memberID"));
                allTotal += d(r, "amount");
            }
            JsonObject flexible = o("id", s(p, "id"), "name", s(p, "name"), "allMembers", members.size(), "allTimes", orders.size(),
                    "available", num(d(p, "available")), "total", num(d(p, "amount")), "allTotal", money(allTotal),
                    "allInterest", money(allTotal * d(p, "rate") / 100), "overRate", d(p, "rate"));
            return o("productID", s(p, "id"), "minUnit", num(d(p, "minUnit")), "maxUnit", num(d(p, "maxUnit")),
                    "investUnit", num(d(p, "investUnit")), "flexible", flexible);
        });
        s.route("flexibleRedeem.json", req -> {
            JsonObject m = req.member();
            double amount = req.number("amount", "请输入赎回金额");
            if (amount <= 0) {
                throw new ApiError(10020, "赎回金额必须大于0");
            }
            if (amount > d(m, "flexible")) {
                throw new ApiError(10022, "赎回金额超出可赎回金额" + num(d(m, "flexible")));
            }
            checkDealPassword(m, req.param("dealPassword"));
            addTo(m, "flexible", -amount);
            addTo(m, "balance", amount);
            addTo(flexibleProduct(st), "available", amount);
            String id = st.newId();
            add(st, "redeems", "id", o("code", "SH" + today().replace("-", "") + id, "memberID", s(m, "memberID"),
                    "doneAmount", amount, "doneTimeStr", now(), "status", "3"));
            fund(st, m, 1, "活期宝赎回", amount);
            req.okMsg = "赎回成功";
            return o("flexible", d(m, "flexible"), "balance", d(m, "balance"));
        });
        s.route("getPurchaseList.json", req -> page(req, newest(mine(st, "redeems", req.member()), "doneTimeStr")));
        s.route("queryMyOrder.json", req -> {
            JsonObject m = req.member();
            int productType = "1".equals(req.param("type")) ? 2 : 1;
            String filters = req.param("filters");
            String status = filters == null ? "" : filters.replaceAll("[^0-9]", "");
            List<JsonObject> list = mine(st, "orders", m);
            list.removeIf(r -> i(r, "productType") != productType || !status.isEmpty() && !status.equals(s(r, "status")));
            list.replaceAll(r -> order(st, r, m));
            return page(req, newest(list, "doneTimeStr"));
        });

        // interest summary
        s.route("getMyStatisticsData.json", req -> {
            JsonObject m = req.member();
            double interest = d(m, "bankBillInterest") + d(m, "businessBillInterest") + d(m, "flexibleInterestTotal");
            JsonObject stats = o("memberID", s(m, "memberID"), "pointTotal", i(m, "point"), "cashBalance", d(m, "balance"),
                    "flexibleBalance", d(m, "flexible"), "flexibleInterestTotal", d(m, "flexibleInterestTotal"),
                    "bankBillInterest", d(m, "bankBillInterest"), "businessBillInterest", d(m, "businessBillInterest"));
            return o("Totalrevenue", money(interest), "Mybalance", total(m), "castticket", d(m, "billBalance"),
                    "Earningsyesterday", d(m, "yesterdayInterest"), "memberStatistics", stats);
        });
        s.route("memberFlexibleInterest.json", req -> {
            JsonObject m = req.member();
            return o("flexLeft", d(m, "flexible"), "yesterdayInterest", d(m, "yesterdayInterest"), "allInterest", d(m, "flexibleInterestTotal"));
        });

        // entrusts (委托)
        s.route("getMyEntrust.json", req -> {
            List<JsonObject> list = newest(mine(st, "entrusts", req.member()), "applyTime");
            list.replaceAll(e -> {
                JsonObject v = e.deepCopy();
                v.addProperty("isDone", i(e, "isValid"));
                return v;
            });
            return page(req, list);
        });
        s.route("memberEntrust.json", req -> {
            JsonObject m = req.member();
            int minAmount = whole(req, "minAmount", "请输入最低金额");
            int maxAmount = whole(req, "maxAmount", "请输入最高金额");
            int minRate = whole(req, "minRate", "请输入最低收益率");
            int maxRate = whole(req, "maxRate", "请输入最高收益率");
            int minDays = whole(req, "minDays", "请输入最短期限");
            int maxDays = whole(req, "maxDays", "请输入最长期限");
            int days = req.param("days") == null || req.param("days").isEmpty() ? maxDays : whole(req, "days", "请输入委托期限");
            if (minAmount > maxAmount || minRate > maxRate || minDays > maxDays) {
                throw new ApiError(10040, "最低值不能大于最高值");
            }
            JsonObject e = req.param("entrustID") == null ? null
                    : own(st, "entrusts", "id", req.param("entrustID"), m, "委托不存在");
            if (e == null) {
                e = add(st, "entrusts", "id", o("memberID", s(m, "memberID"), "total", 0, "isValid", 1,
                        "applyTime", now(), "acceptTimeStr", null));// 新委托待受理，受理前可开关、删除
            }
            for (Object[] kv : new Object[][]{{"minAmount", minAmount}, {"maxAmount", maxAmount}, {"minRate", minRate},
                    {"maxRate", maxRate}, {"minDays", minDays}, {"maxDays", maxDays}, {"days", days}}) {
                e.addProperty((String) kv[0], (Integer) kv[1]);
            }
            return o("entrustID", s(e, "id"));
        });
        s.route("memberUpdateEntrustState.json", req -> {
            JsonObject e = own(st, "entrusts", "id", req.param("entrustID"), req.member(), "委托不存在");
            String valid = req.required("isValid", "缺少委托状态");
            if (!valid.equals("0") && !valid.equals("1")) {
                throw new ApiError(1, "委托状态不正确");
            }
            e.addProperty("isValid", Integer.parseInt(valid));
            return o("entrustID", s(e, "id"), "isValid", i(e, "isValid"));
        });
        s.route("memberDeleteEntrust.json", req -> {
            JsonObject e = own(st, "entrusts", "id", req.param("entrustID"), req.member(), "委托不存在");
            st.list("entrusts").remove(e);
            return o("entrustID", s(e, "id"));
        });

        // reviews of ended orders
        s.route("submitScore.json", req -> {
            JsonObject m = req.member();
            JsonObject p = AccountApis.findProduct(st, req.param("objectID"));
            int score = whole(req, "scoreNumber", "请评分");
            if (score < 0 || score > 100) {
                throw new ApiError(1, "评分不正确");
            }
            return add(st, "scores", "id", o("memberID", s(m, "memberID"), "objectID", s(p, "id"),
                    "objectName", req.param("objectName"), "scoreNumber", score, "time", now()));
        });
        s.route("submitDiscuss.json", req -> {
            JsonObject m = req.member();
            JsonObject p = AccountApis.findProduct(st, req.param("objectID"));
            String content = req.required("conTent", "请输入评价内容");
            AccountApis.addPoints(st, m, "评价" + s(p, "name"), 2, 5);
            return add(st, "discusses", "id", o("memberID", s(m, "memberID"), "objectID", s(p, "id"),
                    "objectName", req.param("objectName"), "content", content, "time", now()));
        });
        s.route("noDiscussOrderCount.json", req -> {
            JsonObject m = req.member();
            List<JsonObject> list = mine(st, "orders", m);
            list.removeIf(r -> i(r, "productType") != 1 || i(r, "status") != 3
                    || !where(st, "discusses", x -> s(r, "productID").equals(s(x, "objectID")) && s(m, "memberID").equals(s(x, "memberID"))).isEmpty());
            return o("count", list.size());
        });
        s.route("getObjectDiscuss.json", req -> {
            req.member();
            String id = req.required("objectID", "缺少产品");
            List<JsonObject> list = newest(where(st, "discusses", r -> id.equals(s(r, "objectID"))), "time");
            list.replaceAll(r -> {
                JsonObject who = st.find("members", "memberID", s(r, "memberID"));
                JsonObject v = r.deepCopy();
                String name = s(who, "shortName") != null ? s(who, "shortName") : s(who, "phone").replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                v.addProperty("memberName", name);
                v.addProperty("avatarURL", s(who, "avatarUrl"));
                v.addProperty("showContent", s(r, "content"));
                v.addProperty("discussTimeStr", s(r, "time"));
                return v;
            });
            return page(req, list);
        });
    }

    static JsonObject flexibleProduct(State st) throws ApiError {
        List<JsonObject> list = where(st, "products", p -> p.has("investUnit"));
        if (list.isEmpty()) {
            throw new ApiError(10010, "活期宝产品不存在");
        }
        return list.get(0);
    }

    /** An order as the order lists show it, with its product. */
    static JsonObject order(State st, JsonObject r, JsonObject m) {
        JsonObject v = r.deepCopy();
        JsonObject p = st.find("products", "id", s(r, "productID"));
        v.add("product", AccountApis.product(st, p, m));
        v.addProperty("name", s(p, "name"));
        v.addProperty("termCOde", s(p, "termCOde"));
        return v;
    }

    /** All the member's money: balance, flexible deposit, bills and money on the way. */
    static double total(JsonObject m) {
        return money(d(m, "balance") + d(m, "flexible") + d(m, "billBalance") + d(m, "roading"));
    }

    static int whole(Req req, String name, String msg) throws ApiError {
        double v = req.number(name, msg);
        if (v != Math.rint(v)) {
            throw new ApiError(1, msg);
        }
        return (int) v;
    }
}
