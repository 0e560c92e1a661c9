/*
 * Stand-in for the XY servers (*.gameplatform.example, *.gamesdk.example), which can't be reached
 * from here: one small in-process HTTP server on 127.0.0.1. start() points the xy.server setting
 * at it, so Soul and Retrofit send every request here. It decrypts each o with its t, keeps what
 * each path received, and answers in the shapes the SDK's data classes read, computed from the
 * request and from the settings and notice it is given.
 */
package com.xy.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.xy.common.data.XYConfig;
import com.xy.common.util.AESUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class XYServer {

    public volatile String agreementSet;
    public volatile String agreementUrl;
    public volatile String privacyUrl;
    public volatile String notice;
    public volatile String noticeTitle;

    private final HttpServer http;
    private final Map<String, ArrayDeque<Map<String, String>>> received = new HashMap<>();

    private XYServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static XYServer start() throws IOException {
        XYServer server = new XYServer();
        System.setProperty("xy.server", "http://127.0.0.1:" + server.http.getAddress().getPort());
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * The oldest request on path not yet taken, its o decrypted into its fields; waits up to ten
     * seconds for one, then gives null.
     */
    public synchronized Map<String, String> take(String path) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (queue(path).isEmpty() && System.currentTimeMillis() < end) {
            wait(50);
        }
        return queue(path).poll();
    }

    /** How many requests on path are not yet taken. */
    public synchronized int count(String path) {
        return queue(path).size();
    }

    private ArrayDeque<Map<String, String>> queue(String path) {
        return received.computeIfAbsent(path, p -> new ArrayDeque<>());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String text;
        try {
            Map<String, String> fields = parse(exchange.getRequestURI().getRawQuery(), true);
            String o = fields.remove("o");
            if (o != null) {
                // o may come URL-encoded once more when the caller encoded it before adding it.
                o = o.indexOf('%') >= 0 ? URLDecoder.decode(o, "UTF-8") : o;
                fields.putAll(parse(AESUtil.Decrypt(o, key(path), fields.get("t")), false));
            }
            synchronized (this) {
                queue(path).add(fields);
                notifyAll();
            }
            text = new Gson().toJson(answer(path, fields));
        } catch (Exception e) {
            status = 400;
            text = new Gson().toJson(reply(400, String.valueOf(e), null));
        }
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String key(String path) {
        boolean aKey = path.startsWith("/mgsdk/") || path.endsWith("/getConfig") || path.endsWith("/reissueLogin");
        return aKey ? XYConfig.A_KEY : XYConfig.verify_KEY;
    }

    private Map<String, Object> answer(String path, Map<String, String> q) throws Exception {
        switch (path) {
            case "/xyapi/publishsdk/getSdkConfig":
                Map<String, String> settings = new HashMap<>();
                settings.put("agreementSet", agreementSet);
                settings.put("agreementUrl", agreementUrl);
                settings.put("privacyUrl", privacyUrl);
                return reply(200, "ok", settings);
            case "/xyapi/publishsdk/init":
            case "/fasdk/init":
                return reply(200, "ok", new HashMap<>());
            case "/xyapi/publishsdk/getConfig":
                Map<String, String> config = new HashMap<>();
                config.put("notice", notice);
                config.put("noticeTitle", noticeTitle);
                return reply(0, "ok", encrypted(config, XYConfig.A_KEY));
            case "/sdkapi/publishsdk/pay":
            case "/fasdk/pay":
                String money = q.get("money");
                if (money == null || money.isEmpty()) {
                    return reply(1, "money is missing", null);
                }
                Map<String, String> order = new HashMap<>();
                order.put("order_id", "XY" + q.get("app_order_id"));
                order.put("payurl", "https://pay.gamesdk.example/pay/params");
                order.put("pay_entrance", q.get("from"));
                order.put("resource_id", "res" + q.get("gameid"));
                order.put("callback_url", "https://pay.gamesdk.example/pay/notify");
                order.put("product_name", q.containsKey("product_name") ? q.get("product_name") : q.get("product_id"));
                return reply(0, "ok", path.equals("/fasdk/pay") ? encrypted(order, XYConfig.verify_KEY) : order);
            case "/pay/params":
                Map<String, Object> data = new HashMap<>();
                data.put("price", Integer.parseInt(q.get("pay_rmb")) * 100);
                data.put("orderId", q.get("wp_pid"));
                data.put("amount", q.get("pay_rmb"));
                data.put("cp_order_id", q.get("app_order_id"));
                data.put("product_id", q.get("product_id"));
                data.put("product_name", q.get("product_name"));
                data.put("uid", q.get("uid"));
                data.put("callBackUrl", q.get("callback_url"));
                Map<String, Object> info = new HashMap<>();
                info.put("code", 0);
                info.put("data", data);
                return info;
            default:
                return reply(0, "ok", null);
        }
    }

    private static Map<String, Object> reply(int code, String msg, Object result) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("result", result);
        return reply;
    }

    private static Map<String, String> encrypted(Object value, String key) throws Exception {
        String t = System.currentTimeMillis() / 1000 + "";
        Map<String, String> data = new HashMap<>();
        data.put("o", AESUtil.Encrypt(new Gson().toJson(value), key, t));
        data.put("t", t);
        return data;
    }

    private static Map<String, String> parse(String query, boolean decode) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        if (query == null) {
            return fields;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(decode ? URLDecoder.decode(name, "UTF-8") : name, decode ? URLDecoder.decode(value, "UTF-8") : value);
        }
        return fields;
    }
}
