/* Part of the kpbase stand-in (see KpbaseServer): the paths of personal page, settings, points, sign-in, shake, rankings, recommending. */
package com.custom.bill.kpbase;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static com.custom.bill.kpbase.Kp.*;

class InfoApis {
    static void register(KpbaseServer s) {
        State st = s.state;

        // personal page
        s.route("getMyNewPushMessage.json", req -> {
            List<JsonObject> list = mine(st, "pushMessages", req.member());
            list.removeIf(p -> s(p, "receivedDate") != null);
            return o("data", list.size());
        });

        // personal details
        s.route("saveAvatar.json", req -> {
            JsonObject m = req.member();
            m.addProperty("avatarUrl", req.required("avatarUrl", "请先上传头像"));
            return o("avatarUrl", s(m, "avatarUrl"));
        });
        s.route("updateMyTitleName.json", req -> {
            JsonObject m = req.member();
            String title = req.param("callName");
            String name = req.param("shortName");
            if ((title == null || title.isEmpty()) && (name == null || name.trim().isEmpty())) {
                throw new ApiError(1, name != null ? "请输入姓名" : "请选择称谓");
            }
            if (title != null && !title.isEmpty()) {
                if (where(st, "dictionaries", d -> "title".equals(s(d, "code")) && title.equals(s(d, "name"))).isEmpty()) {
                    throw new ApiError(1, "称谓不正确");
                }
                m.addProperty("title", title);
            }
            if (name != null && !name.trim().isEmpty()) {
                m.addProperty("shortName", name.trim());
            }
            return o("callName", s(m, "title"), "shortName", s(m, "shortName"));
        });

        // preferences
        s.route("getMyParameter.json", req -> {
            JsonObject m = req.member();
            String code = req.required("code", "缺少参数编码");
            String value = s(params(m), code);
            return o("value", value != null ? value : req.param("value") != null ? req.param("value") : "1");
        });
        s.route("setMyParameter.json", req -> {
            JsonObject m = req.member();
            String code = req.required("code", "缺少参数编码");
            String value = req.required("value", "缺少参数值");
            params(m).addProperty(code, value);
            return o("value", value);
        });

        // points
        s.route("getMemberPoint.json", req -> {
            JsonObject m = req.member();
            int point = i(m, "point");
            JsonObject rank = null, next = null;
            for (JsonObject r : where(st, "pointRanks", r -> true)) {
                if (i(r, "upPoint") <= point && (rank == null || i(r, "upPoint") > i(rank, "upPoint"))) {
                    rank = r;
                } else if (i(r, "upPoint") > point && (next == null || i(r, "upPoint") < i(next, "upPoint"))) {
                    next = r;
                }
            }
            return o("memberID", s(m, "memberID"), "curPoint", point, "rankName", s(rank, "name"),
                    "nextPoint", next == null ? point : i(next, "upPoint"), "nextRankName", s(next, "name"));
        });
        s.route("getRankPoint.json", req -> {
            List<JsonObject> list = where(st, "pointRanks", r -> true);
            list.sort((a, b) -> i(a, "upPoint") - i(b, "upPoint"));
            return page(req, list);
        });
        s.route("getPointDetail.json", req -> page(req, newest(mine(st, "pointDetails", req.member()), "operateTimeStr")));

        // daily sign-in
        s.route("memberSigninInit.json", req -> {
            JsonObject m = req.member();
            List<String> all = signDays(st, m);
            String month = today().substring(0, 7);
            JsonArray days = new JsonArray();
            all.stream().filter(d -> d.startsWith(month)).forEach(d -> days.add(Integer.parseInt(d.substring(8))));
            int run = 0;
            LocalDate day = all.contains(today()) ? LocalDate.now() : LocalDate.now().minusDays(1);
            for (; all.contains(day.toString()); day = day.minusDays(1)) {
                run++;
            }
            return o("sign", o("normalDays", days, "allCount", all.size(), "monthCount", days.size(), "allDayCount", all.size(),
                    "addupfate", run, "surplusCount", all.contains(today()) ? 0 : 1, "signedToday", all.contains(today())));
        });
        s.route("memberSignin.json", req -> {
            JsonObject m = req.member();
            if (signDays(st, m).contains(today())) {
                throw new ApiError(10041, "今天已经签到过了");
            }
            add(st, "signIns", "id", o("memberID", s(m, "memberID"), "date", today(), "time", now()));
            AccountApis.addPoints(st, m, "每日签到", 3, 5);
            int count = signDays(st, m).size();
            return draw(st, m, 5, count % 3 == 0, count / 3, "签到成功，连续签到有机会抽奖");
        });
        s.route("memberSigninList.json", req -> {
            JsonObject m = req.member();
            String month = today().substring(0, 7);
            JsonArray dates = new JsonArray();
            signDays(st, m).stream().filter(d -> d.startsWith(month)).forEach(dates::add);
            return o("currentMonthData", dates, "createdTime", s(m, "createdTime"));
        });

        // shake for a prize
        s.route("memberShookInit.json", req -> o("shook", shook(st, req.member())));
        s.route("memberShook.json", req -> {
            JsonObject m = req.member();
            if (shook(st, m).get("surplusCount").getAsInt() <= 0) {
                throw new ApiError(10042, "今天的摇奖次数已用完，明天再来吧");
            }
            add(st, "shakes", "id", o("memberID", s(m, "memberID"), "date", today(), "seq", req.param("seq"), "time", now()));
            int n = mine(st, "shakes", m).size();
            return draw(st, m, 6, n % 2 == 1, n / 2, "很遗憾，没有摇中，再试一次吧");
        });
        s.route("getShook.json", req -> {
            String type = req.param("type");
            List<JsonObject> list = newest(mine(st, "raffleRecords", req.member()), "createdTimeStr");
            list.removeIf(r -> type != null && !type.equals(s(r, "type")));
            list.replaceAll(r -> raffleRecord(st, r));
            return page(req, list);
        });

        // rankings (a page in a WebView)
        s.route("showRankpage.json", req -> {
            StringBuilder rows = new StringBuilder();
            List<JsonObject> members = where(st, "members", x -> true);
            members.sort((a, b) -> Double.compare(invested(st, b), invested(st, a)));
            int n = 0;
            for (JsonObject x : members) {
                rows.append("<tr><td>").append(++n).append("</td><td>").append(masked(s(x, "phone")))
                        .append("</td><td>").append(num(invested(st, x))).append("元</td></tr>");
            }
            return html("投资排行榜", "<table><tr><th>排名</th><th>用户</th><th>累计投资</th></tr>" + rows + "</table>");
        });

        // recommending friends
        s.route("share.json", req -> {
            String code = req.param("code");
            JsonObject who = code == null ? null : st.find("members", "recommandCode", code);
            return html("邀请好友", who == null ? "<p>邀请码无效</p>"
                    : "<p>" + masked(s(who, "phone")) + " 邀请您注册，注册时填写推荐码 " + code + "。</p>");
        });
        s.route("getMyRecommends.json", req -> {
            JsonObject m = req.member();
            List<JsonObject> list = newest(where(st, "members", x -> s(m, "memberID").equals(s(x, "recommenderID"))), "createdTime");
            list.replaceAll(x -> o("memberID", s(x, "memberID"), "loginName", s(x, "phone"), "createdTime", s(x, "createdTime")));
            return page(req, list);
        });
    }

    static JsonObject params(JsonObject m) {
        if (!m.has("params") || !m.get("params").isJsonObject()) {
            m.add("params", new JsonObject());
        }
        return m.getAsJsonObject("params");
    }

    static List<String> signDays(State st, JsonObject m) {
        List<String> days = new ArrayList<>();
        mine(st, "signIns", m).forEach(r -> days.add(s(r, "date")));
        days.sort(null);
        return days;
    }

    static JsonObject shook(State st, JsonObject m) {
        int max = i(st.data.getAsJsonObject("statistics"), "shookDayMax");
        int count = (int) mine(st, "shakes", m).stream().filter(r -> today().equals(s(r, "date"))).count();
        return o("dayMax", max, "dayCount", count, "surplusCount", Math.max(0, max - count));
    }

    /** A raffle draw: a prize (raffles[index]) credited to the member when won, else the tips. */
    static JsonObject draw(State st, JsonObject m, int type, boolean won, int index, String tips) {
        if (!won) {
            return o("raffleStatus", 0, "raffle", null, "tips", tips);
        }
        JsonObject r = st.list("raffles").get(index % st.list("raffles").size()).getAsJsonObject();
        add(st, "raffleRecords", "id", o("memberID", s(m, "memberID"), "raffleID", s(r, "id"), "type", String.valueOf(type),
                "createdTimeStr", now()));
        AccountApis.addPoints(st, m, "抽奖获得" + s(r, "name"), 4, i(r, "point"));
        if (d(r, "cash") > 0) {
            addTo(m, "balance", d(r, "cash"));
            fund(st, m, 1, "抽奖奖励" + s(r, "name"), d(r, "cash"));
        }
        JsonArray raffle = new JsonArray();
        raffle.add(o("raffleId", s(r, "id"), "raffleName", s(r, "name")));
        return o("raffleStatus", 1, "raffle", raffle, "tips", "恭喜您获得" + s(r, "name"));
    }

    /** A won prize as the prize and reward lists show it. */
    static JsonObject raffleRecord(State st, JsonObject r) {
        JsonObject v = r.deepCopy();
        v.add("raffle", st.find("raffles", "id", s(r, "raffleID")));
        v.addProperty("getTimeStr", s(r, "createdTimeStr"));
        return v;
    }

    static double invested(State st, JsonObject m) {
        double sum = 0;
        for (JsonObject r : mine(st, "orders", m)) {
            sum += d(r, "amount");
        }
        return sum;
    }

    static String masked(String phone) {
        return phone == null ? "" : phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /** A simple page for the WebViews. */
    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }
}
