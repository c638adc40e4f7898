/*
 * Loads home, mall and accounts JSON from the classpath and rewrites their string values
 * recursively. It then builds the token-to-uid map and the "kind:id:uid" mark set from the
 * accounts data, and MallApi.seed adds to the state. Lookups through find, where and the mark
 * methods compare values through str, which prints a whole-number Double without its fraction, so
 * 5.0 matches "5". Shared lists and the mark set are synchronized wrappers, and iteration over
 * them locks the collection. New ids come from one counter that starts above 90000. Paging is
 * 1-based with ten items per page, and a page past the end is empty.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for the app's backend: its in-memory state, seeded from server/data/*.json.
 * In the data files "/img/NAME.png" stands for an image on this server's origin and
 * "@now+2d" / "@now-3h" / "@now" for a time relative to the start ("yyyy-MM-dd HH:mm:ss").
 */
final class Store {
    static final int PAGE = 10;
    final String origin;
    final Map<String, Object> home, mall, acc;
    final AtomicLong ids = new AtomicLong(90000);
    /** Likes, collections, follows: "kind:id:uid". */
    final Set<String> marks = Collections.synchronizedSet(new HashSet<>());
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final Map<String, Map<Integer, byte[]>> parts = new ConcurrentHashMap<>();
    final Map<String, String> codes = new ConcurrentHashMap<>();
    final Map<String, String> tokens = new ConcurrentHashMap<>();

    Store(String origin) throws IOException {
        this.origin = origin;
        home = load("home.json");
        mall = load("mall.json");
        acc = load("accounts.json");
        for (Map<String, Object> a : list(acc, "accounts")) {
            tokens.put(str(a.get("accessToken")), str(a.get("uid")));
        }
        for (Map<String, Object> m : list(acc, "marks")) {
            marks.add(m.get("kind") + ":" + m.get("id") + ":" + m.get("uid"));
        }
        MallApi.seed(this);
    }

    static void log(String s) {
        System.out.println("[backend] " + s);
    }

    long nextId() { return ids.incrementAndGet(); }

    static String now() { return time(System.currentTimeMillis()); }

    static String time(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(millis));
    }

    static String str(Object o) {
        if (o == null) return "";
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return o.toString();
    }

    static long num(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        try { return o == null || o.toString().isEmpty() ? 0 : (long) Double.parseDouble(o.toString()); } catch (NumberFormatException e) { return 0; }
    }

    // ---- seed data ----

    private Map<String, Object> load(String name) throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("/server/data/" + name)) {
            if (in == null) throw new IOException("missing /server/data/" + name);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) b.write(buf, 0, n);
            @SuppressWarnings("unchecked")
            Map<String, Object> m = (Map<String, Object>) resolve(Json.parse(new String(b.toByteArray(), StandardCharsets.UTF_8)));
            return m;
        }
    }

    private static final Pattern REL = Pattern.compile("@(now|day)(?:([+-]\\d+)([dhm]))?");

    @SuppressWarnings("unchecked")
    private Object resolve(Object o) {
        if (o instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) e.setValue(resolve(e.getValue()));
        } else if (o instanceof List) {
            List<Object> l = (List<Object>) o;
            for (int k = 0; k < l.size(); k++) l.set(k, resolve(l.get(k)));
        } else if (o instanceof String) {
            String s = (String) o;
            if (s.startsWith("/img/") || s.startsWith("/video/") || s.startsWith("/download/")) return origin + s;
            if (s.contains("\"/img/")) return s.replace("\"/img/", "\"" + origin + "/img/");
            Matcher m = REL.matcher(s);
            if (m.matches()) {
                long d = m.group(2) == null ? 0 : Long.parseLong(m.group(2));
                long unit = m.group(3) == null ? 0 : "d".equals(m.group(3)) ? 86400000L : "h".equals(m.group(3)) ? 3600000L : 60000L;
                String t = time(System.currentTimeMillis() + d * unit);
                return "day".equals(m.group(1)) ? t.substring(0, 10) : t;
            }
        }
        return o;
    }

    /** Picture URLs sent by the app (";"-joined), pointed at this server: the app names other hosts. */
    String local(String urls) {
        if (urls == null || urls.isEmpty()) return "";
        StringBuilder b = new StringBuilder();
        for (String url : urls.split(";")) {
            if (b.length() > 0) b.append(';');
            if (url.isEmpty() || url.startsWith(origin)) b.append(url);
            else if (url.startsWith("/")) b.append(origin).append(url);
            else if (url.matches("^[a-zA-Z]+://.*")) b.append(origin).append(url.replaceFirst("^[a-zA-Z]+://[^/]*", ""));
            else b.append(url);
        }
        return b.toString();
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Map<String, Object> root, String key) {
        Object l = root.get(key);
        if (l == null) {
            l = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
            root.put(key, l);
        }
        return (List<Map<String, Object>>) l;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> obj(Map<String, Object> root, String key) {
        return (Map<String, Object>) root.get(key);
    }

    static Map<String, Object> find(List<Map<String, Object>> l, String key, Object value) {
        String v = str(value);
        synchronized (l) {
            for (Map<String, Object> m : l) if (str(m.get(key)).equals(v)) return m;
        }
        return null;
    }

    static Map<String, Object> need(List<Map<String, Object>> l, String key, Object value, String what) {
        Map<String, Object> m = find(l, key, value);
        if (m == null) throw new BackendServer.Fail(what + "不存在");
        return m;
    }

    static List<Map<String, Object>> where(List<Map<String, Object>> l, String key, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        String v = str(value);
        synchronized (l) {
            for (Map<String, Object> m : l) if (str(m.get(key)).equals(v)) out.add(m);
        }
        return out;
    }

    static <T> List<T> page(List<T> l, int pageNo) {
        int from = (pageNo - 1) * PAGE;
        if (from >= l.size()) return new ArrayList<>();
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + PAGE)));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    static Map<String, Object> copy(Map<String, Object> m) {
        return new LinkedHashMap<>(m);
    }

    // ---- accounts ----

    List<Map<String, Object>> accounts() { return list(acc, "accounts"); }

    Map<String, Object> account(String uid) { return uid == null || uid.isEmpty() ? null : find(accounts(), "uid", uid); }

    /** The signed-in account named by the first present parameter; refused when none. */
    Map<String, Object> me(BackendServer.Req r, String... keys) {
        String uid = r.any(keys.length == 0 ? new String[]{"uid", "accountId"} : keys);
        Map<String, Object> a = account(uid);
        if (a == null) throw new BackendServer.Fail("请先登录");
        return a;
    }

    /** An accessToken sent with a request must be a live one, and the named account's own. */
    void checkToken(BackendServer.Req r, String token) {
        String uid = tokens.get(token);
        if (uid == null) throw new BackendServer.Fail("登录已失效，请重新登录");
        String named = r.any("uid", "accountId");
        if (!named.isEmpty() && !named.equals(uid)) throw new BackendServer.Fail("登录已失效，请重新登录");
    }

    Map<String, Object> newAccount(String phone) {
        String uid = String.valueOf(nextId());
        Map<String, Object> a = map("uid", uid, "phoneNumber", phone, "nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)),
                "photoUrl", origin + "/img/avatar-" + uid + ".png", "type", 0, "balance", 0, "coin", 0, "checkStatus", "0",
                "hxId", "hx" + uid, "txLiveSig", "sig-" + uid, "serAccount", "kefu", "serPhone", "400-000-0000",
                "description", "", "createTime", now());
        accounts().add(a);
        return a;
    }

    String login(Map<String, Object> a) {
        String token = "tk" + Long.toHexString(Double.doubleToLongBits(Math.random())) + a.get("uid");
        tokens.put(token, str(a.get("uid")));
        a.put("accessToken", token);
        return token;
    }

    /** A system message to one account (SystemMsg). */
    void notice(Object uid, String title, String content, String picture, String detailType, Object detailId) {
        list(acc, "notices").add(map("uid", str(uid), "title", title, "content", content, "picture", picture,
                "avatar", origin + "/img/avatar-system.png", "nickname", "系统通知", "detailType", detailType, "detailId", str(detailId), "createTime", now()));
    }

    // ---- likes, collections, follows ----

    boolean has(String kind, Object id, Object uid) {
        return marks.contains(kind + ":" + str(id) + ":" + str(uid));
    }

    /** Flips the mark and returns its new state. */
    boolean toggle(String kind, Object id, Object uid) {
        String k = kind + ":" + str(id) + ":" + str(uid);
        if (marks.remove(k)) return false;
        marks.add(k);
        return true;
    }

    void set(String kind, Object id, Object uid, boolean on) {
        String k = kind + ":" + str(id) + ":" + str(uid);
        if (on) marks.add(k); else marks.remove(k);
    }

    int count(String kind, Object id) {
        String pre = kind + ":" + str(id) + ":";
        int n = 0;
        synchronized (marks) {
            for (String m : marks) if (m.startsWith(pre)) n++;
        }
        return n;
    }

    /** Ids of the items of a kind the account has marked, newest mark last. */
    List<String> marked(String kind, Object uid) {
        List<String> out = new ArrayList<>();
        String pre = kind + ":", post = ":" + str(uid);
        synchronized (marks) {
            for (String m : marks) if (m.startsWith(pre) && m.endsWith(post)) out.add(m.substring(pre.length(), m.length() - post.length()));
        }
        Collections.sort(out);
        return out;
    }
}
