/* Part of the kpbase stand-in (see KpbaseServer): the paths of news, activities, help, agreements, feedback, messages, about. */
package com.custom.bill.kpbase;

import com.google.gson.JsonObject;

import java.util.List;

import static com.custom.bill.kpbase.Kp.*;

class HelpApis {
    static void register(KpbaseServer s) {
        State st = s.state;

        // news
        s.route("getarticlelist.json", req -> {
            String nav = req.required("navigatorID", "缺少栏目");
            List<JsonObject> list = newest(where(st, "articles", a -> nav.equals(s(a, "navigatorID"))), "starttime");
            list.replaceAll(a -> {
                JsonObject v = a.deepCopy();
                v.remove("content");
                v.addProperty("starttimeStr", s(a, "starttime").substring(0, 10));
                return v;
            });
            JsonObject data = page(req, list).getAsJsonObject("data");
            return o("list", data.get("rows"), "total", list.size());
        });

        // activities
        // the activity centre sends the page it has shown before counting it up, so its first page is 0
        s.route("getActionList.json", req -> page(req, newest(where(st, "actions", a -> true), "beginDate"), 0));

        // help: the navigator tree and its articles (a page in a WebView)
        s.route("getNavigator.json", req -> {
            JsonObject root = st.find("navigators", "id", req.required("rootID", "缺少栏目"));
            if (root == null) {
                throw new ApiError(1, "栏目不存在");
            }
            JsonObject v = root.deepCopy();
            v.add("nodes", arr(where(st, "navigators", n -> s(root, "id").equals(s(n, "parentID")))));
            return o("data", o("data", v));
        });
        s.route("showarticleList.json", req -> {
            String nav = req.param("navigatorID");
            JsonObject n = nav == null ? null : st.find("navigators", "id", nav);
            StringBuilder b = new StringBuilder();
            for (JsonObject a : where(st, "articles", a -> nav != null && nav.equals(s(a, "navigatorID")))) {
                b.append("<h4>").append(s(a, "title")).append("</h4><p>").append(s(a, "content")).append("</p>");
            }
            return InfoApis.html(n == null ? "常见问题" : s(n, "name"), b.length() == 0 ? "<p>暂无内容</p>" : b.toString());
        });

        // agreements and rules (a page in a WebView)
        s.route("showArticleDetail.json", req -> {
            JsonObject a = st.find("articles", "articleID", req.required("articleID", "缺少文章"));
            if (a == null) {
                throw new ApiError(1, "文章不存在");
            }
            return InfoApis.html(s(a, "title"), "<p>" + s(a, "starttime") + "</p><p>" + s(a, "content") + "</p>");
        });

        // feedback
        s.route("submitFeed.json", req -> {
            JsonObject m = req.member();
            String content = req.required("content", "请输入反馈内容");
            JsonObject f = add(st, "feeds", "feedID", o("memberID", s(m, "memberID"), "title", req.param("title"),
                    "content", content, "contact", req.param("contact"), "time", now()));
            req.okMsg = "提交成功";
            return o("feedID", s(f, "feedID"));
        });
        s.route("getMyFeedList.json", req -> {
            List<JsonObject> list = newest(mine(st, "feeds", req.member()), "time");
            return o("list", page(req, list).getAsJsonObject("data").get("rows"), "total", list.size());
        });
        s.route("getFeedbackList.json", req -> {
            JsonObject f = own(st, "feeds", "feedID", req.param("feedID"), req.member(), "反馈不存在");
            List<JsonObject> list = where(st, "feedReplies", r -> s(f, "feedID").equals(s(r, "feedID")));
            if (list.isEmpty()) {
                throw new ApiError(10018, "暂无记录");
            }
            list.sort((a, b) -> s(a, "time").compareTo(s(b, "time")));
            return o("list", arr(list), "total", list.size());
        });

        // system messages
        s.route("getMyPushMessageList.json", req -> {
            String type = req.param("messageType");
            List<JsonObject> list = newest(mine(st, "pushMessages", req.member()), "formatSendDate");
            list.removeIf(p -> type != null && !type.isEmpty() && !type.equals(s(p, "messageType")));
            return page(req, list);
        });
        s.route("receivePushMessage.json", req -> {
            JsonObject p = own(st, "pushMessages", "id", req.param("pushMessageID"), req.member(), "消息不存在");
            if (s(p, "receivedDate") == null) {
                p.addProperty("receivedDate", now());
            }
            return o("pushMessageID", s(p, "id"), "receivedDate", s(p, "receivedDate"));
        });

        // about
        s.route("checkVersion.json", req -> {
            String type = req.param("appType");
            String mine = req.param("versionNo") == null ? "" : req.param("versionNo");
            List<JsonObject> newer = where(st, "versions", v -> (type == null || type.equals(s(v, "appType")))
                    && compare(s(v, "versionNo"), mine) > 0);
            if (newer.isEmpty()) {
                throw new ApiError(10060, "已经是最新版本");
            }
            newer.sort((a, b) -> compare(s(b, "versionNo"), s(a, "versionNo")));
            return o("versions", arr(newer));
        });
        s.route("getSystemParameter.json", req -> {
            String code = req.required("code", "缺少参数编码");
            JsonObject p = st.find("systemParameters", "code", code);
            if (p == null) {
                throw new ApiError(1, "参数不存在");
            }
            return o("value", s(p, "value"));
        });
    }

    /** Compares version numbers like 1.2.10 part by part. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length ? part(x[k]) : 0, q = k < y.length ? part(y[k]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    static int part(String v) {
        try {
            return Integer.parseInt(v.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
