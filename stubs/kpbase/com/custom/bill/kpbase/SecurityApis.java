/* Part of the kpbase stand-in (see KpbaseServer): the paths of passwords, e-mail and phone binding. */
package com.custom.bill.kpbase;

import com.google.gson.JsonObject;

import java.util.Map;

import static com.custom.bill.kpbase.Kp.*;

class SecurityApis {
    static void register(KpbaseServer s) {
        State st = s.state;
        Map<String, String> codes = st.codes;

        // trade and login passwords
        s.route("setDealPassword.json", req -> {
            JsonObject m = req.member();
            if (s(m, "dealPassword") != null) {
                throw new ApiError(10032, "交易密码已设置");
            }
            m.addProperty("dealPassword", sixDigits(req.param("dealPassword")));
            req.okMsg = "交易密码设置成功";
            return o("memberID", s(m, "memberID"));
        });
        s.route("resetpassword.json", req -> {
            JsonObject m = req.member();
            if (!s(m, "password").equals(req.param("usedpassword"))) {
                throw new ApiError(10034, "原密码错误");
            }
            String pw = req.required("loginPassword", "请输入新密码");
            if (pw.length() < 6 || pw.length() > 16) {
                throw new ApiError(10035, "密码长度应为6-16位");
            }
            m.addProperty("password", pw);
            req.okMsg = "登录密码修改成功";
            return o("memberID", s(m, "memberID"));
        });
        s.route("resetDealPassword.json", req -> {
            JsonObject m = req.member();
            if (s(m, "dealPassword") == null) {
                throw new ApiError(10031, "请先设置交易密码");
            }
            if (!s(m, "dealPassword").equals(req.param("oldPassword"))) {
                throw new ApiError(10030, "原交易密码错误");
            }
            m.addProperty("dealPassword", sixDigits(req.param("newPassword")));
            req.okMsg = "交易密码修改成功";
            return o("memberID", s(m, "memberID"));
        });
        s.route("findDealPassword.json", req -> {
            JsonObject m = req.member();
            String phone = req.required("phone", "请输入手机号");
            if (!phone.equals(s(m, "phone"))) {
                throw new ApiError(10036, "手机号与绑定的手机号不一致");
            }
            if (!req.required("verificateCode", "请输入验证码").equals(codes.get(phone))) {
                throw new ApiError(10037, "验证码错误");
            }
            m.addProperty("dealPassword", sixDigits(req.param("newPassword")));
            codes.remove(phone);
            req.okMsg = "交易密码已重置";
            return o("memberID", s(m, "memberID"));
        });

        // e-mail
        s.route("sendEmailCode.json", req -> {
            req.member();
            String email = req.required("emailAddress", "请输入邮箱地址");
            if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
                throw new ApiError(10038, "邮箱格式不正确");
            }
            codes.put(email, code(st));
            return o("emailAddress", email, "authCode", codes.get(email));
        });
        s.route("bindEmail.json", req -> {
            JsonObject m = req.member();
            String email = req.required("emailAddress", "请输入邮箱地址");
            if (!req.required("authCode", "请输入验证码").equals(codes.get(email))) {
                throw new ApiError(10037, "验证码错误");
            }
            codes.remove(email);
            m.addProperty("email", email);
            req.okMsg = "邮箱绑定成功";
            return o("email", email);
        });

        // phone
        s.route("sendSmsCommon.json", req -> {
            String phone = req.required("phone", "请输入手机号");
            if (!phone.matches("1\\d{10}")) {
                throw new ApiError(10005, "手机号格式不正确");
            }
            JsonObject owner = st.find("members", "phone", phone);
            if ("1".equals(req.param("sendType")) && owner != null && owner != device(st, req)) {
                throw new ApiError(10005, "该手机号已被绑定");
            }
            codes.put(phone, code(st));
            return o("phone", phone, "authCode", codes.get(phone));
        });
        s.route("submitMyBindingCellPhone.json", req -> {
            JsonObject m = req.param("sessionID") != null ? req.member() : device(st, req);
            if (m == null) {
                throw new ApiError(-1, "请重新登录");
            }
            String phone = req.required("phone", "请输入手机号");
            if (!req.required("authCode", "请输入验证码").equals(codes.get(phone))) {
                throw new ApiError(10037, "验证码错误");
            }
            JsonObject owner = st.find("members", "phone", phone);
            if (owner != null && owner != m) {
                throw new ApiError(10005, "该手机号已被绑定");
            }
            codes.remove(phone);
            m.addProperty("phone", phone);
            req.okMsg = "手机绑定成功";
            return o("phone", phone);
        });
    }

    static String sixDigits(String pw) throws ApiError {
        if (pw == null || !pw.matches("\\d{6}")) {
            throw new ApiError(10039, "交易密码应为6位数字");
        }
        return pw;
    }

    /** A six-digit code, different each time. */
    static String code(State st) {
        return String.valueOf(100000 + (Long.parseLong(st.newId()) * 7919) % 900000);
    }

    /** The member who last logged in on the request's deviceID, or null. */
    static JsonObject device(State st, Req req) {
        String id = req.param("deviceID");
        return id == null || id.isEmpty() ? null : st.find("members", "deviceID", id);
    }
}
