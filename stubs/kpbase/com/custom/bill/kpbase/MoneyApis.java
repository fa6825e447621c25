/* Part of the kpbase stand-in (see KpbaseServer): the paths of wallet, fund records, bank cards, companies. */
package com.custom.bill.kpbase;

import com.google.gson.JsonObject;

import java.util.List;

import static com.custom.bill.kpbase.Kp.*;

class MoneyApis {
    static void register(KpbaseServer s) {
        State st = s.state;

        // wallet
        s.route("getMyBalance.json", req -> {
            JsonObject m = req.member();
            double bank = d(m, "bankBillInterest"), business = d(m, "businessBillInterest"), flexible = d(m, "flexibleInterestTotal");
            return o("total", InvestApis.total(m), "balance", d(m, "balance"), "billTotal", d(m, "billBalance"),
                    "flexibleTotal", d(m, "flexible"), "interestTotal", money(bank + business + flexible),
                    "interestBankBill", bank, "interestBusinessBill", business, "interestFlexible", flexible);
        });

        // fund records
        s.route("getMyBalanceList.json", req -> page(req, funds(mine(st, "fundRecords", req.member()))));
        s.route("getBalanceList.json", req -> {
            JsonObject m = req.member();
            int type = intParam(req, "type", 0);
            if (type == 4) {
                List<JsonObject> list = newest(mine(st, "raffleRecords", m), "createdTimeStr");
                list.replaceAll(r -> InfoApis.raffleRecord(st, r));
                return page(req, list);
            }
            List<JsonObject> list = mine(st, "fundRecords", m);
            list.removeIf(r -> type != 0 && i(r, "type") != type);
            return page(req, funds(list));
        });
        s.route("cancelMemberWithdraw.json", req -> {
            JsonObject m = req.member();
            JsonObject w = own(st, "fundRecords", "id", req.param("memberwithdrawID"), m, "提现记录不存在");
            if (i(w, "type") != 3 || !"1".equals(s(w, "checkStatus"))) {
                throw new ApiError(10033, "该提现已审核，不能取消");
            }
            w.addProperty("checkStatus", "3");
            w.addProperty("status", -1);
            addTo(m, "balance", d(w, "amount"));
            fund(st, m, 1, "取消提现退回", d(w, "amount"));
            return o("memberwithdrawID", s(w, "id"), "balance", d(m, "balance"));
        });

        // bank cards
        s.route("getMemberBankList.json", req -> {
            List<JsonObject> list = mine(st, "memberBanks", req.member());
            list.replaceAll(b -> {
                JsonObject v = b.deepCopy();
                v.add("bank", st.find("banks", "id", s(b, "bankID")));
                return v;
            });
            return page(req, list);
        });
        s.route("initWithdraw.json", req -> {
            JsonObject m = req.member();
            JsonObject card = own(st, "memberBanks", "id", req.param("memberBankID"), m, "银行卡不存在");
            return o("memberBankID", s(card, "id"), "balance", d(m, "balance"), "canWithdraw", d(m, "balance"));
        });
        s.route("setDefaultMemberBank.json", req -> {
            JsonObject m = req.member();
            JsonObject card = own(st, "memberBanks", "id", req.param("ID"), m, "银行卡不存在");
            mine(st, "memberBanks", m).forEach(b -> b.addProperty("isDefault", b == card ? "1" : "0"));
            return o("ID", s(card, "id"), "isDefault", "1");
        });
        s.route("delMemberBank.json", req -> {
            JsonObject m = req.member();
            JsonObject card = own(st, "memberBanks", "id", req.param("ID"), m, "银行卡不存在");
            st.list("memberBanks").remove(card);
            List<JsonObject> left = mine(st, "memberBanks", m);
            if ("1".equals(s(card, "isDefault")) && !left.isEmpty()) {
                left.get(0).addProperty("isDefault", "1");
            }
            return o("ID", s(card, "id"));
        });

        // companies and their bank accounts
        s.route("getBankList.json", req -> {
            String parent = req.param("parentID");
            return o("data", arr(where(st, "banks", b -> parent == null || parent.isEmpty() ? s(b, "parentID") == null : parent.equals(s(b, "parentID")))));
        });
        s.route("getCityList.json", req -> {
            JsonObject root = st.find("cities", "id", req.required("rootID", "缺少上级地区"));
            if (root == null) {
                throw new ApiError(1, "地区不存在");
            }
            JsonObject v = root.deepCopy();
            v.add("nodes", arr(where(st, "cities", c -> s(root, "id").equals(s(c, "parentID")))));
            return o("citys", o("data", v));
        });
        s.route("getCityBankList.json", req -> {
            String parent = req.required("bankParentID", "请选择银行");
            String city = req.param("cityID");
            String word = req.param("bankWord");
            return page(req, where(st, "banks", b -> parent.equals(s(b, "parentID")) && (city == null || city.equals(s(b, "cityID")))
                    && (word == null || s(b, "name").contains(word))));
        });
        s.route("submitNewBankforCompany.json", req -> {
            JsonObject m = req.member();
            String name = req.required("companyName", "请输入企业名称");
            String account = req.required("bankAccount", "请输入银行账号");
            JsonObject bank = st.find("banks", "id", req.required("bankID", "请选择开户银行"));
            if (bank == null) {
                throw new ApiError(1, "开户银行不存在");
            }
            JsonObject parent = s(bank, "parentID") == null ? bank : st.find("banks", "id", s(bank, "parentID"));
            String companyID = req.param("companyID");
            JsonObject c = companyID == null || companyID.isEmpty() ? null : own(st, "companies", "companyID", companyID, m, "企业不存在");
            if (c == null) {
                String att = req.param("attachmentID");
                String url = att != null && att.startsWith("http") ? att : "http://203.0.113.10/kpbase/upload/" + att + ".png";
                boolean first = s(m, "defaultCompanyID") == null;
                c = add(st, "companies", "companyID", o("memberID", s(m, "memberID"), "companyName", name, "attachmentID", att,
                        "url", url, "isDefault", first ? "1" : "2", "createdTime", now()));
                c.addProperty("memberCompanyID", "mc" + s(c, "companyID"));
                if (first) {
                    m.addProperty("defaultCompanyID", s(c, "companyID"));
                }
            }
            String cid = s(c, "companyID");
            String son = req.param("inputBankName") != null && !req.param("inputBankName").isEmpty() ? req.param("inputBankName")
                    : s(bank, "parentID") != null ? s(bank, "name") : req.param("bankName");
            boolean firstBank = where(st, "companyBanks", b -> cid.equals(s(b, "companyID"))).isEmpty();
            JsonObject b = add(st, "companyBanks", "companyBankID", o("companyID", cid, "memberID", s(m, "memberID"),
                    "bankID", s(bank, "id"), "bankNameSire", s(parent, "name"), "bankNameSon", son, "bankAccount", account,
                    "bankAccountName", req.param("bankAccountName") == null ? name : req.param("bankAccountName"),
                    "cityID", req.param("cityID"), "isDefault", firstBank ? "1" : "2", "isValid", "1"));
            return o("data", o("companyID", cid, "companyBankID", s(b, "companyBankID")));
        });
        s.route("getMyCompanyList.json", req -> {
            List<JsonObject> list = mine(st, "companies", req.member());
            if (list.isEmpty() && req.param("isValid") != null) {
                throw new ApiError(10018, "暂无记录");
            }
            return page(req, list);
        });
        s.route("setDefaultCompanyAndBank.json", req -> {
            JsonObject m = req.member();
            JsonObject c = own(st, "companies", "companyID", req.param("companyID"), m, "企业不存在");
            if ("3".equals(s(c, "isDefault"))) {
                throw new ApiError(10019, "企业审核中，不能设为默认");
            }
            mine(st, "companies", m).forEach(x -> {
                if (!"3".equals(s(x, "isDefault"))) {
                    x.addProperty("isDefault", x == c ? "1" : "2");
                }
            });
            m.addProperty("defaultCompanyID", s(c, "companyID"));
            String bankID = req.param("companyBankID");
            if (bankID != null && !bankID.isEmpty()) {
                JsonObject bank = own(st, "companyBanks", "companyBankID", bankID, m, "银行账户不存在");
                where(st, "companyBanks", x -> s(c, "companyID").equals(s(x, "companyID")))
                        .forEach(x -> x.addProperty("isDefault", x == bank ? "1" : "2"));
            }
            return o("data", o("isSuccess", 1, "companyID", s(c, "companyID")));
        });
        s.route("getCompanyBank.json", req -> {
            JsonObject c = own(st, "companies", "companyID", req.param("companyID"), req.member(), "企业不存在");
            List<JsonObject> banks = where(st, "companyBanks", b -> s(c, "companyID").equals(s(b, "companyID")));
            JsonObject data = o("companyID", s(c, "companyID"), "companyName", s(c, "companyName"), "url", s(c, "url"),
                    "companyBank", arr(banks));
            return o("data", data);
        });
        s.route("updateCompanyBank.json", req -> {
            JsonObject m = req.member();
            JsonObject a = own(st, "applies", "id", req.param("applyID"), m, "融资申请不存在");
            JsonObject c = own(st, "companies", "companyID", req.param("companyID"), m, "企业不存在");
            JsonObject b = own(st, "companyBanks", "companyBankID", req.param("companyBankID"), m, "银行账户不存在");
            if (!s(c, "companyID").equals(s(b, "companyID"))) {
                throw new ApiError(1, "银行账户不属于该企业");
            }
            a.addProperty("companyID", s(c, "companyID"));
            a.addProperty("companyBankID", s(b, "companyBankID"));
            a.addProperty("bankID", s(b, "bankID"));
            return o("data", o("isSuccess", 1, "applyID", s(a, "id")));
        });
    }

    /** Fund records, newest first, as the record lists show them. */
    static List<JsonObject> funds(List<JsonObject> list) {
        newest(list, "operateTime").replaceAll(r -> {
            JsonObject v = r.deepCopy();
            v.addProperty("doneTimeStr", s(r, "operateTime"));
            v.addProperty("operateTypeStr", s(r, "operateType"));
            if (!v.has("checkStatus")) {
                v.addProperty("checkStatus", "2");
                v.addProperty("payStatus", "2");
            }
            return v;
        });
        return list;
    }
}
