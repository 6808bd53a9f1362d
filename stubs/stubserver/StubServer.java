/*
 * Stand-in for the app's backend server (which can't be had): a small HTTP server on the JDK's
 * com.sun.net.httpserver plus fastjson. It answers the endpoints of api/manager/* from an
 * in-memory store (Store) seeded from stubs/seed.json. This file holds the entry points, the
 * routing, the session cookie and the JSON/error replies; the *Api classes hold the endpoints.
 *
 * Start: java stubserver.StubServer [port]   (default 8080)
 * Tests: StubServer s = StubServer.start(0); ... s.getBaseUrl() ... s.stop();
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** Access levels of a route. */
    static final int OPEN = 0, LOGIN = 1, ENTERPRISE = 2, ADMIN = 3;
    static final String COOKIE = "OCSESSION";

    /** A failed request: HTTP status plus the body {"errorCode":…,"message":…}. */
    static class ApiError extends RuntimeException {
        final int status;
        final int code;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** A reply that is not JSON (captcha image, uploaded file). */
    static class Raw {
        final String contentType;
        final byte[] bytes;

        Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static class Route {
        String method;
        Pattern pattern;
        int access;
        Handler handler;
    }

    /** One request as the handlers see it. */
    static class Req {
        HttpExchange ex;
        String method;
        String path;
        String[] p;
        Map<String, String> query = new HashMap<String, String>();
        byte[] raw;
        JSONObject body;
        JSONObject session;
        Store st;

        /** Query value; the literal "null" and "" (what the app sends for a missing value) give null. */
        String q(String key) {
            String v = query.get(key);
            return v == null || v.trim().isEmpty() || v.equals("null") ? null : v.trim();
        }

        int page() {
            try {
                return Math.max(1, Integer.parseInt(q("page")));
            } catch (Exception e) {
                return 1;
            }
        }

        /** Body value as a string; null, "" and "null" give null. */
        String b(String key) {
            Object v = body().get(key);
            String s = v == null ? null : v.toString().trim();
            return s == null || s.isEmpty() || s.equals("null") ? null : s;
        }

        JSONObject body() {
            if (body == null) {
                String text = raw == null ? "" : new String(raw, StandardCharsets.UTF_8).trim();
                try {
                    body = text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
                } catch (Exception e) {
                    throw new ApiError(400, -1, "请求数据格式错误");
                }
                if (body == null) {
                    body = new JSONObject();
                }
            }
            return body;
        }

        /** The caller's employee in the current enterprise. */
        JSONObject me() {
            return st.employees.get(session.getString("employeeId"));
        }

        String eid() {
            return session.getString("enterpriseId");
        }

        /** Absolute base of this server as the client reached it, for image URLs. */
        String base() {
            String host = ex.getRequestHeaders().getFirst("Host");
            return "http://" + (host != null ? host : "localhost:" + ex.getLocalAddress().getPort());
        }
    }

    private final HttpServer server;
    private final List<Route> routes = new ArrayList<Route>();
    final Store store;

    private StubServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        store = Store.loadSeed();
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(null); // one thread: requests are handled one after another
        AccountApi.register(this);
        OrgApi.register(this);
        AttendanceApi.register(this);
        ProcessApi.register(this);
        FileApi.register(this);
        server.start();
        log("stub server listening on " + getBaseUrl());
    }

    /** Starts a server on the port (0 = a free one) with the seed loaded fresh. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://localhost:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = 8080;
        if (args.length > 0) {
            port = Integer.parseInt(args[0]);
        } else if (System.getProperty("officecamp.port") != null) {
            port = Integer.parseInt(System.getProperty("officecamp.port"));
        }
        start(port);
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    void route(String method, String regex, int access, Handler handler) {
        Route r = new Route();
        r.method = method;
        r.pattern = Pattern.compile(regex);
        r.access = access;
        r.handler = handler;
        routes.add(r);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Object result;
            try {
                result = dispatch(ex);
            } catch (ApiError e) {
                reply(ex, e.status, error(e.code, e.getMessage()));
                return;
            } catch (Exception e) {
                e.printStackTrace();
                reply(ex, 500, error(-1, "服务器错误: " + e));
                return;
            }
            if (result instanceof Raw) {
                Raw raw = (Raw) result;
                ex.getResponseHeaders().set("Content-Type", raw.contentType);
                ex.sendResponseHeaders(200, raw.bytes.length);
                ex.getResponseBody().write(raw.bytes);
            } else {
                JSONObject json = result == null ? new JSONObject() : (JSONObject) result;
                if (!json.containsKey("returnCode")) {
                    json.put("returnCode", 0);
                }
                reply(ex, 200, json);
            }
        } finally {
            ex.close();
        }
    }

    private Object dispatch(HttpExchange ex) throws Exception {
        Req r = new Req();
        r.ex = ex;
        r.st = store;
        r.method = ex.getRequestMethod().toUpperCase();
        r.path = ex.getRequestURI().getRawPath();
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int i = pair.indexOf('=');
                String k = decode(i < 0 ? pair : pair.substring(0, i));
                r.query.put(k, i < 0 ? "" : decode(pair.substring(i + 1)));
            }
        }
        r.raw = readAll(ex.getRequestBody());
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(r.path);
            if (!route.method.equals(r.method) || !m.matches()) {
                continue;
            }
            r.p = new String[m.groupCount() + 1];
            for (int i = 0; i <= m.groupCount(); i++) {
                r.p[i] = decode(m.group(i));
            }
            r.session = findSession(ex);
            if (route.access >= LOGIN && r.session == null) {
                throw new ApiError(401, 200001, "用户未登录");
            }
            if (route.access >= ENTERPRISE && r.me() == null) {
                throw new ApiError(400, 100001, "请先选择企业");
            }
            if (route.access >= ADMIN && !store.isManager(r.me())) {
                throw new ApiError(405, 100013, "无权限");
            }
            log(r.method + " " + ex.getRequestURI());
            return route.handler.handle(r);
        }
        // An unknown path or a known path with another method: 404, never 405 (the app reads
        // 405 as "no permission").
        throw new ApiError(404, -1, "接口不存在: " + r.method + " " + r.path);
    }

    private JSONObject findSession(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String c : header.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(COOKIE) && store.sessions.containsKey(kv[1])) {
                        return store.sessions.get(kv[1]);
                    }
                }
            }
        }
        String token = ex.getRequestHeaders().getFirst("token");
        return token == null ? null : store.sessions.get(token);
    }

    static JSONObject error(int code, String message) {
        JSONObject o = new JSONObject();
        o.put("errorCode", code);
        o.put("message", message == null ? "" : message);
        return o;
    }

    private static void reply(HttpExchange ex, int status, JSONObject json) throws IOException {
        byte[] bytes = JSON.toJSONString(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
