/* Part of the kpbase stand-in (see KpbaseServer): small helpers that the handlers share. */
package com.custom.bill.kpbase;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

final class Kp {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private Kp() {
    }

    /** A JSON object from key/value pairs (String, Number, Boolean, JsonElement or null). */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], el(kv[i + 1]));
        }
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        } else if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        return new JsonPrimitive(v.toString());
    }

    static JsonArray arr(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    /** A field as text, or null when absent or JSON null. */
    static String s(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? null : o.get(k).getAsString();
    }

    /** A number field, 0 when absent or not a number. */
    static double d(JsonObject o, String k) {
        try {
            return Double.parseDouble(s(o, k));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static int i(JsonObject o, String k) {
        return (int) d(o, k);
    }

    /** A money amount kept to two decimals. */
    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** A whole amount as an integer, else as a decimal. */
    static Number num(double v) {
        return v == Math.rint(v) ? (Number) (long) v : (Number) money(v);
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String today() {
        return LocalDate.now().toString();
    }

    /** The records of a list that pass the test. */
    static List<JsonObject> where(State st, String key, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.list(key)) {
            if (test.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The records of a list that belong to the member. */
    static List<JsonObject> mine(State st, String key, JsonObject member) {
        String id = s(member, "memberID");
        return where(st, key, r -> id.equals(s(r, "memberID")));
    }

    /** Newest first, by a time field. */
    static List<JsonObject> newest(List<JsonObject> list, String field) {
        list.sort((a, b) -> String.valueOf(s(b, field)).compareTo(String.valueOf(s(a, field))));
        return list;
    }

    /** One page of rows as the callers read it: {"data":{"rows":[...],"total":n}}, paged by currentPage (or page) and pageNumber. */
    static JsonObject page(Req req, List<JsonObject> rows) {
        return page(req, rows, 1);
    }

    /** One page of rows, for callers that number their first page as given. */
    static JsonObject page(Req req, List<JsonObject> rows, int first) {
        int size = intParam(req, "pageNumber", 10);
        int page = intParam(req, "currentPage", intParam(req, "page", first));
        int from = Math.min(rows.size(), Math.max(0, (page - first) * size));
        List<JsonObject> part = rows.subList(from, Math.min(rows.size(), from + Math.max(size, 1)));
        JsonObject data = o("rows", arr(part), "total", rows.size(), "currentPage", page, "pageNumber", size);
        return o("data", data);
    }

    static int intParam(Req req, String name, int dflt) {
        try {
            return Integer.parseInt(req.param(name).trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    /** Adds a record to a list under a new id field and returns it. */
    static JsonObject add(State st, String key, String idField, JsonObject rec) {
        rec.addProperty(idField, st.newId());
        st.list(key).add(rec);
        return rec;
    }

    /** A record of the member's by its id; else the error with the message. */
    static JsonObject own(State st, String key, String idField, String id, JsonObject member, String msg) throws ApiError {
        JsonObject r = id == null ? null : st.find(key, idField, id);
        if (r == null || !s(member, "memberID").equals(s(r, "memberID"))) {
            throw new ApiError(1, msg);
        }
        return r;
    }

    /** Adds an amount to a member's money field. */
    static double addTo(JsonObject rec, String field, double amount) {
        double v = money(d(rec, field) + amount);
        rec.addProperty(field, v);
        return v;
    }

    /** A fund record (资金记录) of the member: type 1 buy/redeem, 2 recharge, 3 withdraw, 4 reward. */
    static JsonObject fund(State st, JsonObject member, int type, String operateType, double amount) {
        return add(st, "fundRecords", "id", o("memberID", s(member, "memberID"), "type", type,
                "operateType", operateType, "amount", money(amount), "balance", d(member, "balance"),
                "operateTime", now(), "status", 1));
    }

    /** Checks the member's trade password: none set → 10031, wrong → 10030 (the callers' "交易密码不正确"). */
    static void checkDealPassword(JsonObject member, String given) throws ApiError {
        String pw = s(member, "dealPassword");
        if (pw == null) {
            throw new ApiError(10031, "请先设置交易密码");
        }
        if (!pw.equals(given)) {
            throw new ApiError(10030, "交易密码错误");
        }
    }
}
