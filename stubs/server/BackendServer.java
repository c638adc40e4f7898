package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * The stand-in for the app's backend (all of its hosts): a JDK HTTP server on a free loopback
 * port (behind {@link Front}), state in memory, seeded from server/data/*.json. Routes by method
 * and path, whatever host the app names. /vapi answers carry code/msg/result, /api/v5 answers
 * resultStatus/resultData/errorMessage; every answer carries both (and success, for the answers
 * read whole as CommonResult), since some paths are read in either style.
 *
 * The app names its account by uid/accountId parameters; an accessToken, where one is sent (header
 * "accessToken", as HttpClient's token overloads send it, or a parameter), must be live and the
 * named account's. Seeded: user 10001 (phone 13800000001, token seed-token-10001, balance ¥500,
 * orders in each state), user 10002, teachers 20001 and 20002, live host 20003 (room 1 live).
 * Phone login: GET /vapi/v4/home/common/vilidatecode?phoneNumber=… prints the code to stdout;
 * POST /vapi/v4/account/phone/login (phoneNumber, validateCode) answers the account with a new
 * accessToken; an unknown number gets a new account with balance 0.
 */
public final class BackendServer {

    /** A handler: returns the result object, a {@link Raw} answer, or throws {@link Fail}. */
    interface Route {
        Object handle(Req r) throws Exception;
    }

    /** The routes, keyed "METHOD /path". */
    static final Map<String, Route> ROUTES = new HashMap<>();

    static {
        HomeApi.register();
        MallApi.register();
    }

    static void route(String method, String path, Route h) {
        ROUTES.put(method + " " + path, h);
    }

    /** For the paths known only from RequestUrl, whose HTTP method the app's code doesn't show. */
    static void any(String path, Route h) {
        for (String m : new String[]{"GET", "POST", "PUT", "DELETE"}) route(m, path, h);
    }

    /** A refused request: answered with code 1 / resultStatus false and the message. */
    static final class Fail extends RuntimeException {
        Fail(String msg) { super(msg); }
    }

    /** A non-envelope answer (images, uploads, OSS replies). */
    static final class Raw {
        final int status; final String type; final byte[] body; final Map<String, String> headers = new HashMap<>();
        Raw(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    /** Starts a server with fresh seeded state and returns its origin, e.g. "http://127.0.0.1:PORT". */
    public static String start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
        ExecutorService pool = Executors.newCachedThreadPool(run -> {
            Thread t = new Thread(run, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        String origin = "http://127.0.0.1:" + Front.start(http.getAddress().getPort(), pool);
        Store store = new Store(origin);
        http.createContext("/", ex -> serve(store, ex));
        http.setExecutor(pool);
        http.start();
        Store.log("backend stand-in listening at " + origin);
        return origin;
    }

    private static void serve(Store store, HttpExchange ex) throws IOException {
        Object out;
        Req r = null;
        try {
            r = new Req(store, ex);
            synchronized (store) { // one request at a time: the state is plain maps and lists
                out = dispatch(r);
            }
        } catch (Fail f) {
            out = envelope(false, null, f.getMessage());
        } catch (Exception | Error e) {
            e.printStackTrace();
            out = envelope(false, null, "服务器错误: " + e);
        }
        Raw raw = out instanceof Raw ? (Raw) out : new Raw(200, "application/json; charset=utf-8",
                Json.write(out).getBytes(StandardCharsets.UTF_8));
        if (r != null && !(out instanceof Raw)) {
            String text = new String(raw.body, StandardCharsets.UTF_8);
            Store.log(r.method + " " + ex.getRequestURI() + " -> " + text.substring(0, Math.min(160, text.length())));
        }
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.getResponseHeaders().set("Connection", "close"); // one answer per connection: see Front
        for (Map.Entry<String, String> h : raw.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(raw.status, head || raw.body.length == 0 ? -1 : raw.body.length);
        if (!head && raw.body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) { os.write(raw.body); }
        }
        ex.close();
    }

    private static Object dispatch(Req r) throws Exception {
        Route h = ROUTES.get(r.method + " " + r.path);
        if (h == null && "HEAD".equals(r.method)) h = ROUTES.get("GET " + r.path);
        if (h == null) return Oss.handle(r);
        String token = r.header("accessToken") != null ? r.header("accessToken") : r.p.get("accessToken");
        if (token != null) r.st.checkToken(r, token);
        Object result = h.handle(r);
        return result instanceof Raw ? result : envelope(true, result, "");
    }

    static Map<String, Object> envelope(boolean ok, Object result, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", ok ? 0 : 1);
        m.put("msg", ok ? "success" : msg);
        m.put("result", ok ? result : errResult(msg));
        m.put("resultStatus", ok);
        m.put("resultData", ok ? result : null);
        m.put("errorMessage", ok ? "" : msg);
        m.put("success", ok);
        return m;
    }

    private static Object errResult(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("err_msg", msg);
        return m;
    }

    /** A request: method, path, and its parameters from the query, a form body or a JSON object body. */
    static final class Req {
        final Store st;
        final String method, path;
        final Map<String, String> p = new HashMap<>();
        final Map<String, String> query = new HashMap<>();
        final HttpExchange ex;
        byte[] body;
        Object json;

        Req(Store st, HttpExchange ex) throws IOException {
            this.st = st;
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            form(ex.getRequestURI().getRawQuery(), query);
            p.putAll(query);
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) b.write(buf, 0, n);
                body = b.toByteArray();
            }
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (type.contains("x-www-form-urlencoded")) {
                form(text, p);
            } else if (type.contains("json") || type.equals("null") && (text.startsWith("{") || text.startsWith("["))) {
                if (!text.isEmpty()) {
                    try {
                        json = Json.parse(text);
                    } catch (RuntimeException e) {
                        throw new Fail("请求格式错误");
                    }
                    if (json instanceof Map) {
                        for (Map.Entry<?, ?> e : ((Map<?, ?>) json).entrySet()) {
                            if (e.getValue() != null && !(e.getValue() instanceof Map) && !(e.getValue() instanceof java.util.List)) {
                                p.put(e.getKey().toString(), Store.str(e.getValue()));
                            }
                        }
                    }
                }
            }
        }

        private static void form(String raw, Map<String, String> into) throws IOException {
            if (raw == null || raw.isEmpty()) return;
            for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8");
                if (!k.isEmpty()) into.put(k, v);
            }
        }

        String header(String name) { return ex.getRequestHeaders().getFirst(name); }

        /** The parameter, or "" when absent (the literal text "null" counts as absent). */
        String s(String k) {
            String v = p.get(k);
            return v == null || "null".equals(v) ? "" : v;
        }

        /** The first present parameter among the names. */
        String any(String... ks) {
            for (String k : ks) if (!s(k).isEmpty()) return s(k);
            return "";
        }

        long l(String k) {
            String v = s(k);
            try { return v.isEmpty() ? 0 : (long) Double.parseDouble(v); } catch (NumberFormatException e) { return 0; }
        }

        int page() { return (int) Math.max(1, l("pageNo")); }

        @SuppressWarnings("unchecked")
        Map<String, Object> obj() { return json instanceof Map ? (Map<String, Object>) json : new HashMap<>(); }
    }

    private static final Map<String, byte[]> PNGS = new HashMap<>();

    /** A small solid-colour PNG, its colour taken from the name, for any image URL the server hands out. */
    static synchronized byte[] png(String name) throws IOException {
        byte[] cached = PNGS.get(name);
        if (cached != null) return cached;
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.95f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        PNGS.put(name, out.toByteArray());
        return out.toByteArray();
    }
}
