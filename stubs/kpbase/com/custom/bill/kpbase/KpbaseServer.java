/*
 * Stand-in for the apps' back end under /kpbase/api/, which cannot be had here.
 * A small HTTP server on the JDK's com.sun.net.httpserver: every reply is computed from the
 * request and from an in-memory State seeded from stubs/kpbase/kpbase-data.json. The apps reach it
 * through the JVM's proxy settings (http.proxyHost / http.proxyPort), which start() sets.
 */
package com.custom.bill.kpbase;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class KpbaseServer {

    /** One path's handler: returns the reply's body (a String is sent as an HTML page), or throws ApiError for an error header. */
    public interface Api {
        Object handle(Req req) throws ApiError;
    }

    public static final String PREFIX = "/kpbase/api/";
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final State state = State.load();
    final Map<String, Api> routes = new HashMap<>();
    private HttpServer server;

    public KpbaseServer() {
        AccountApis.register(this);
        InvestApis.register(this);
        BillApis.register(this);
        MoneyApis.register(this);
        SecurityApis.register(this);
        InfoApis.register(this);
        HelpApis.register(this);
    }

    /** Registers the handler of a path under /kpbase/api/, e.g. "memberBalance.json". */
    public void route(String path, Api api) {
        routes.put(path, api);
    }

    /** Starts on a free loopback port and points the JVM's HTTP proxy at it. */
    public KpbaseServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Stops; the proxy settings stay on the closed loopback port, so a late request goes nowhere else. */
    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        int status = 200;
        if (path.startsWith(PREFIX) && routes.containsKey(path.substring(PREFIX.length()))) {
            Req req = new Req(ex, state);
            Object page = null;
            Map<String, Object> header = new LinkedHashMap<>();
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("header", header);
            try {
                Object body;
                synchronized (state) {
                    body = routes.get(path.substring(PREFIX.length())).handle(req);
                }
                page = body;
                // callers also read the body with Gson as the header's type (ResponseObject<T>), so no body has a top-level code or msg
                header.put("code", 0);
                header.put("msg", req.okMsg);
                reply.put("body", body == null ? new JsonObject() : body);
            } catch (ApiError e) {
                header.put("code", e.code);
                header.put("msg", e.getMessage());
                reply.put("body", new JsonObject());
            }
            if (page instanceof String) {
                // a page that the apps only show in a WebView
                out = ((String) page).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
            } else {
                out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            }
        } else if (path.startsWith("/kpbase/upload/") && state.files.containsKey(path)) {
            out = state.files.get(path);
        } else {
            status = 404;
            out = ("no such path: " + path).getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static Map<String, String> parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) {
            return into;
        }
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return into;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        in.transferTo(bos);
        return bos.toByteArray();
    }
}
