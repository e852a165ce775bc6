// Stand-in for the library's backend server: HTTP on loopback over in-memory state seeded from backend/seed.json.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Backend {
    interface Route { Object run(Req r) throws Exception; }

    static class Err extends RuntimeException {
        final int status;
        Err(int status, String msg) { super(msg); this.status = status; }
    }

    static class Req {
        String method, path, base, type;
        final Map<String, String> q = new HashMap<>();
        byte[] raw;
        JSONObject body, user, session;

        String p(String k) {
            String v = q.get(k);
            return v == null && body != null ? body.getString(k) : v;
        }

        String need(String k) {
            String v = p(k);
            if (v == null || v.trim().isEmpty()) throw new Err(400, "缺少参数 " + k);
            return v.trim();
        }

        int num(String k, int def) {
            try { return Integer.parseInt(p(k).trim()); } catch (Exception e) { return def; }
        }
    }

    final JSONObject db;
    final SecureRandom rnd = new SecureRandom();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, JSONObject> sessions = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    /** The path of every request received, in order, for tests. */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Boolean> needsAuth = new HashMap<>();
    private final HttpServer http;

    private Backend(int port) throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("/backend/seed.json")) {
            db = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        accounts = new Accounts(this);
        new Catalog(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    private Accounts accounts;

    /** For tests: the answer a logged-in user with this phone gets, as the login screens would store it. */
    public String loginForTest(String phone) { return accounts.loginForTest(phone); }

    public static Backend start(int port) throws IOException { return new Backend(port); }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /** The last SMS code "sent" to this phone, as the user would read it. */
    public synchronized String lastCode(String phone) { return codes.get(phone); }

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in on http://127.0.0.1:" + b.port());
    }

    void on(String path, boolean auth, Route r) { routes.put(path, r); needsAuth.put(path, auth); }

    String token() {
        byte[] b = new byte[16];
        rnd.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static JSONObject find(JSONArray list, String key, Object value) {
        if (value != null) for (int i = 0; i < list.size(); i++) {
            JSONObject o = list.getJSONObject(i);
            if (value.toString().equals(o.getString(key))) return o;
        }
        return null;
    }

    static JSONObject page(String listName, List<?> all, Req r, String idx, String size) {
        int n = Math.max(1, r.num(size, 10)), from = (Math.max(1, r.num(idx, 1)) - 1) * n;
        JSONArray out = new JSONArray();
        for (int i = from; i < Math.min(all.size(), from + n); i++) out.add(all.get(i));
        return new JSONObject().fluentPut(listName, out);
    }

    private synchronized void handle(HttpExchange x) throws IOException {
        Req r = new Req();
        int status = 200;
        byte[] out;
        String type = "application/json;charset=utf-8";
        try {
            r.method = x.getRequestMethod();
            r.path = x.getRequestURI().getPath();
            calls.add(r.path);
            r.base = "http://127.0.0.1:" + port();
            form(x.getRequestURI().getRawQuery(), r.q);
            r.raw = x.getRequestBody().readAllBytes();
            String ct = x.getRequestHeaders().getFirst("Content-Type");
            r.type = ct == null ? "" : ct;
            String text = new String(r.raw, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) r.body = JSON.parseObject(text);
            else if (r.type.startsWith("application/x-www-form-urlencoded")) form(text, r.q);
            Route route = routes.get(r.path);
            if (route == null && files.containsKey(r.path)) route = q -> files.get(q.path);
            if (route == null) throw new Err(404, "接口不存在: " + r.path);
            if (Boolean.TRUE.equals(needsAuth.get(r.path))) {
                String auth = x.getRequestHeaders().getFirst("Authorization");
                r.session = auth != null && auth.startsWith("Bearer ") ? sessions.get("a:" + auth.substring(7).trim()) : null;
                r.user = r.session == null ? null : find(db.getJSONArray("users"), "id", r.session.getString("user"));
                if (r.user == null) throw new Err(401, "登录已失效，请重新登录");
            }
            Object res = route.run(r);
            if (res instanceof byte[]) {
                out = (byte[]) res;
                type = r.path.endsWith(".apk") ? "application/vnd.android.package-archive" : r.path.endsWith(".jpg") ? "image/jpeg" : "image/png";
            } else {
                out = JSON.toJSONString(res, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Err e) {
            status = e.status;
            out = e.getMessage().getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        } catch (Exception e) {
            status = 500;
            out = ("服务器错误: " + e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        x.getResponseBody().write(out);
        x.close();
    }

    private static void form(String s, Map<String, String> into) {
        if (s != null) for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }
}
