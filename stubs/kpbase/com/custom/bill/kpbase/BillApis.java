/* Part of the kpbase stand-in (see KpbaseServer): the paths of bill financing applications. */
package com.custom.bill.kpbase;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.List;

import static com.custom.bill.kpbase.Kp.*;

/**
 * Registers the bill financing handlers. An upload keeps the file's bytes in st.files under a
 * generated path. memberapplyList adds an application at status 1 whose bill details may be blank,
 * billImage appends photos to it, and the lookup handlers page districts, offices and dictionary
 * entries. Interest is amount × the bill type's dictionary rate / 100 × days / 360, so 10000 at
 * rate 3.6 over 30 days gives 30. The calculator works this out for T0 to T2 (days plus 0, 1 or
 * 2), and getApply does the same from the stored application. Only applications still at status 1
 * can be toggled or deleted.
 */
class BillApis {
    static void register(KpbaseServer s) {
        State st = s.state;

        // applying with bill photos
        s.route("file/ul.json", req -> {
            if (req.files.isEmpty()) {
                throw new ApiError(1, "请选择上传的文件");
            }
            String field = req.files.keySet().iterator().next();
            String name = req.fileNames.get(field);
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "jpg";
            String id = st.newId();
            String path = "/kpbase/upload/" + id + "." + ext;
            st.files.put(path, req.files.get(field));
            return o("id", id, "fileName", name, "size", req.files.get(field).length, "path", path,
                    "url", "http://203.0.113.10" + path);
        });
        s.route("memberapplyList.json", req -> {
            JsonObject m = req.member();
            // rongyipiao applies with the bill's photos and the delivery office only: the bill's details may be left out
            String bankType = blank(req.param("bankType")) ? null : req.param("bankType");
            String amountText = req.param("Amount") != null ? req.param("Amount") : req.param("amount");
            Double amount = null;
            if (!blank(amountText)) {
                try {
                    amount = Double.parseDouble(amountText.trim());
                } catch (RuntimeException e) {
                    throw new ApiError(1, "请输入票面金额");
                }
                if (amount <= 0) {
                    throw new ApiError(1, "票面金额必须大于0");
                }
            }
            String endDate = blank(req.param("endDate")) ? null : req.param("endDate");
            String id = st.newId();
            JsonObject a = o("id", id, "memberID", s(m, "memberID"), "applyCode", "RZ" + today().replace("-", "") + id,
                    "applyTime", now(), "status", 1, "action", 0, "bankType", bankType, "amount", amount,
                    "rate", req.param("rate") == null ? null : req.param("rate"), "endDate", endDate,
                    "companyID", s(m, "defaultCompanyID"), "companyBankID", null, "billImages", new JsonArray());
            for (String k : new String[]{"days", "type", "accountEndDate", "accountDays", "officeID", "districtID", "interestAmount",
                    "billType", "buyoutInterest", "day0Interest", "day1Interest", "day2Interest"}) {
                a.addProperty(k, req.param(k));
            }
            st.list("applies").add(a);
            return o("applyID", id);
        });
        s.route("billImage.json", req -> {
            JsonObject a = own(st, "applies", "id", req.param("applyID"), req.member(), "融资申请不存在");
            String url = req.required("imageUrl", "缺少图片地址");
            JsonArray images = a.getAsJsonArray("billImages");
            JsonObject img = o("id", st.newId(), "url", url, "orderSeq", intParam(req, "orderSeq", images.size() + 1));
            images.add(img);
            return img;
        });
        s.route("getdistrictListone.json", req -> {
            String city = req.param("cityID");
            return page(req, where(st, "districts", d -> city == null || city.equals(s(d, "cityID"))));
        });
        s.route("getofficeList.json", req -> {
            String district = req.required("DistrictID", "请选择区域");
            return page(req, where(st, "offices", o -> district.equals(s(o, "districtID"))));
        });
        s.route("getdictionary.json", req -> {
            String code = req.required("code", "缺少字典编码");
            return o("list", arr(where(st, "dictionaries", d -> code.equals(s(d, "code")))));
        });

        // discount calculator
        s.route("applyCalculateInterest.json", req -> {
            req.member();
            JsonObject type = dictionary(st, req.required("bankType", "请选择票据类型"));
            double amount = req.number("amount", "请输入票面金额");
            LocalDate end;
            try {
                end = LocalDate.parse(req.required("date", "请选择到期日期"));
            } catch (DateTimeParseException e) {
                throw new ApiError(1, "到期日期格式不正确");
            }
            long days = ChronoUnit.DAYS.between(LocalDate.now(), end);
            if (amount <= 0 || days < 0) {
                throw new ApiError(1, amount <= 0 ? "票面金额必须大于0" : "到期日期不能早于今天");
            }
            double rate = d(type, "rate");
            JsonObject body = o("accountEndDate", end.toString(), "accountDays", String.valueOf(days));
            for (int t = 0; t <= 2; t++) {
                long interestDays = days + t;
                double interest = money(amount * rate / 100 * interestDays / 360);
                body.add("T" + t, o("rate", rate, "interestDays", interestDays, "interestAmount", interest, "expected", money(amount - interest)));
            }
            return body;
        });

        // my applications
        s.route("getMyApply.json", req -> {
            JsonObject m = req.member();
            int status = intParam(req, "status", 0);
            List<JsonObject> list = newest(mine(st, "applies", m), "applyTime");
            list.removeIf(a -> status != 0 && status != i(a, "status"));
            list.replaceAll(a -> apply(st, a));
            return page(req, list);
        });
        s.route("cancelMyApply.json", req -> {
            JsonObject a = own(st, "applies", "id", req.param("applyID"), req.member(), "融资申请不存在");
            if (i(a, "status") != 1) {
                throw new ApiError(10001, "融资申请已受理，不能变更");
            }
            a.addProperty("action", i(a, "action") == 1 ? 0 : 1);
            return o("applyID", s(a, "id"), "action", i(a, "action"));
        });
        s.route("memberDeleteApply.json", req -> {
            JsonObject a = own(st, "applies", "id", req.param("applyID"), req.member(), "融资申请不存在");
            if (i(a, "status") != 1) {
                throw new ApiError(10001, "融资申请已受理，不能删除");
            }
            st.list("applies").remove(a);
            return o("applyID", s(a, "id"));
        });
        s.route("getApply.json", req -> {
            JsonObject m = req.member();
            JsonObject a = apply(st, own(st, "applies", "id", req.param("applyID"), m, "融资申请不存在"));
            JsonObject company = st.find("companies", "companyID", s(a, "companyID"));
            JsonObject bank = st.find("companyBanks", "companyBankID", s(a, "companyBankID"));
            if (bank == null && company != null) {
                List<JsonObject> banks = where(st, "companyBanks", b -> s(company, "companyID").equals(s(b, "companyID")));
                bank = banks.isEmpty() ? null : banks.get(0);
            }
            double amount = d(a, "amount");
            double days = d(a, "accountDays") > 0 || s(a, "endDate") == null ? d(a, "accountDays")
                    : Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(s(a, "endDate"))));
            double interest = s(a, "bankType") == null ? 0 : money(amount * d(dictionary(st, s(a, "bankType")), "rate") / 100 * days / 360);
            JsonObject office = st.find("offices", "id", s(a, "officeID"));
            if (office == null) {
                office = st.find("offices", "id", s(a, "districtID"));
            }
            String companyName = s(company, "companyName");
            String bankName = bank == null ? null : s(bank, "bankNameSon");
            String account = bank == null ? null : s(bank, "bankAccount");
            for (String k : new String[]{"acceptTime", "checkTime", "riskDate", "discountTime", "payDateStr", "paySeq"}) {
                if (!a.has(k)) {
                    a.add(k, null);
                }
            }
            a.addProperty("Amount", num(amount));
            a.addProperty("EndDateStr", s(a, "endDate"));
            a.addProperty("accountDays", (long) days);
            a.addProperty("discountInterest", interest);
            a.addProperty("companyName", companyName);
            a.addProperty("bankName", bankName);
            a.addProperty("account", account);
            a.addProperty("paymentTotal", money(amount - interest));
            a.addProperty("billdiscountTotal", money(amount - interest));
            a.add("billImage", a.get("billImages"));
            a.add("billDiscount", o("companyName", companyName, "bankName", bankName, "bankAccount", account,
                    "amount", num(amount), "interest", interest, "queryFee", 0, "paymentFee", 0, "otherFee", 0,
                    "paymentTotal", money(amount - interest), "deliveryLocation", s(office, "name"),
                    "deliveryMan", s(office, "contact"), "useBonusAmount", null));
            return o("data", a);
        });
        s.route("getMyDefaultCompany.json", req -> {
            JsonObject m = req.member();
            JsonObject c = st.find("companies", "companyID", s(m, "defaultCompanyID"));
            return o("data", o("name", s(m, "realName"), "idNumber", s(m, "idNumber"), "email", s(m, "email"),
                    "mobilePhone", s(m, "phone"), "companyID", s(c, "companyID"),
                    "companyName", s(c, "companyName")));
        });
    }

    static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }

    static JsonObject dictionary(State st, String id) throws ApiError {
        JsonObject d = id == null ? null : st.find("dictionaries", "dictionaryID", id);
        if (d == null) {
            throw new ApiError(1, "票据类型不存在");
        }
        return d;
    }

    /** An application as the lists show it. */
    static JsonObject apply(State st, JsonObject a) {
        JsonObject v = a.deepCopy();
        String[] charts = {"", "待受理", "待验票", "待风控", "待结算", "待审核", "待支付", "已支付"};
        v.addProperty("statusChart", charts[Math.min(i(a, "status"), 7)]);
        v.addProperty("formatApplyTime", s(a, "applyTime"));
        return v;
    }
}
