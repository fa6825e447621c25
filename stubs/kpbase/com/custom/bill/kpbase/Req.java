/*
 * Part of the kpbase stand-in (see KpbaseServer): one request's parameters (query string,
 * url-encoded or multipart body) and uploaded files, with the checks the handlers share.
 */
package com.custom.bill.kpbase;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Req {
    public final String method;
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Uploaded files by their form field name. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final Map<String, String> fileNames = new LinkedHashMap<>();
    public final State state;
    /** header.msg of a successful reply; a handler may set its own (e.g. "购买成功"). */
    public String okMsg = "成功";

    Req(HttpExchange ex, State state) throws IOException {
        this.state = state;
        this.method = ex.getRequestMethod();
        KpbaseServer.parseQuery(ex.getRequestURI().getRawQuery(), params);
        byte[] body = KpbaseServer.readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
        } else if (body.length > 0) {
            KpbaseServer.parseQuery(new String(body, StandardCharsets.UTF_8), params);
        }
    }

    /** A parameter, or null when absent. */
    public String param(String name) {
        return params.get(name);
    }

    /** A parameter that must be there and not empty; else an error reply with the message. */
    public String required(String name, String msg) throws ApiError {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) {
            throw new ApiError(1, msg);
        }
        return v.trim();
    }

    /** A required number parameter. */
    public double number(String name, String msg) throws ApiError {
        try {
            return Double.parseDouble(required(name, msg));
        } catch (NumberFormatException e) {
            throw new ApiError(1, msg);
        }
    }

    /** The logged-in member of the request's sessionID; else the error that asks to log in again. */
    public JsonObject member() throws ApiError {
        String memberID = state.sessions.get(params.get("sessionID"));
        if (memberID == null) {
            throw new ApiError(-1, "请重新登录");
        }
        return state.find("members", "memberID", memberID);
    }

    private void parseMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                files.put(name, bytes);
                fileNames.put(name, fileName);
            } else if (name != null) {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(key + "=\"");
        if (i < 0) {
            return null;
        }
        int start = i + key.length() + 2;
        return head.substring(start, head.indexOf('"', start));
    }
}
