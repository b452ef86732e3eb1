/*
 * Stand-in for Yuepai's own backend (http://203.0.113.10/app/... and http://203.0.113.1/app/...), which can't be had
 * here: a small in-memory HTTP server that answers the routes the app's screens call (shared/analysis/api.md),
 * computing every answer from what earlier requests stored. Requests reach it through the JVM proxy setting
 * (http.proxyHost=127.0.0.1, http.proxyPort=port()); it routes on the path only, whatever the host.
 * Every JSON answer is HTTP 200 with the union envelope of api.md §3.4: code, msg, res{"0":status,"1":message},
 * resObject/resList and the v1 keys of that route (user/contactList alone answers a bare array, as its reader wants).
 * It is a plain ServerSocket loop rather than com.sun.net.httpserver, because that server rejects (400) the raw
 * request lines the app sends: unencoded Chinese, spaces, {"id":"1"} fragments and literal %s placeholders.
 */
package com.evveza.yuepai.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Backend {

    /** A JSON object / stored row. */
    public static final class Row extends LinkedHashMap<String, Object> {
        public Row p(String k, Object v) { put(k, v); return this; }
        public String s(String k) { Object v = get(k); return v == null ? null : String.valueOf(v); }
        public String s(String k, String def) { String v = s(k); return v == null ? def : v; }
        public int i(String k) { Object v = get(k); return v instanceof Number ? ((Number) v).intValue() : toInt(s(k), 0); }
        public long l(String k) { Object v = get(k); return v instanceof Number ? ((Number) v).longValue() : toLong(s(k), 0); }
        @SuppressWarnings("unchecked") public <T> List<T> list(String k) {
            Object v = get(k); if (v == null) put(k, v = new ArrayList<T>()); return (List<T>) v;
        }
    }

    /** Everything the server knows; rows are keyed by id (all ids come from one sequence). */
    public static final class Store {
        public final Map<String, Row> accounts = new LinkedHashMap<>(), captchas = new HashMap<>(),
                plans = new LinkedHashMap<>(), applies = new LinkedHashMap<>(), messages = new LinkedHashMap<>(),
                signs = new LinkedHashMap<>(), experiences = new LinkedHashMap<>(), nears = new LinkedHashMap<>(),
                adverts = new LinkedHashMap<>(), notices = new LinkedHashMap<>(), uploads = new LinkedHashMap<>();
        /** "accountId|planId" */
        public final Set<String> follows = new LinkedHashSet<>();
        public final List<Row> reports = new ArrayList<>(), contactUploads = new ArrayList<>();
        /** uploaded bytes by file name, served under /app/upload/name */
        public final Map<String, byte[]> files = new HashMap<>();
        public final Row version = new Row().p("versionNum", "1.0").p("versionDescription", "");
        private final AtomicLong seq = new AtomicLong(1000);

        public String id() { return String.valueOf(seq.incrementAndGet()); }
        public Row accountByPhone(String phone) {
            for (Row a : accounts.values()) if (phone != null && phoneKey(phone).equals(phoneKey(a.s("phone")))) return a;
            return null;
        }
        /** The captcha last issued for this phone, or null. */
        public String captcha(String phone) { Row c = captchas.get(phoneKey(phone)); return c == null ? null : c.s("code"); }

        Store() {
            byte[] png = Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
            String[][] seed = {{"0", "https://www.companion-trips.example/domestic"}, {"0", "https://www.companion-trips.example/summer"},
                    {"1", "https://www.companion-trips.example/abroad"}, {"1", "https://www.companion-trips.example/visa"}};
            for (String[] s : seed) {
                String id = id();
                files.put("adver" + id + ".png", png);
                adverts.put(id, new Row().p("adverId", id).p("isForeign", s[0])
                        .p("imagePath", "app/upload/adver" + id + ".png").p("linkPath", s[1]));
            }
        }
    }

    interface H { Object run(Req q) throws Exception; }

    static final class Req {
        String method, route, host;
        final Map<String, String> p = new HashMap<>();
        final List<Object[]> files = new ArrayList<>(); // {field, fileName, bytes}
        String s(String k) { return p.get(k); }
        String s(String k, String def) { String v = p.get(k); return v == null ? def : v; }
        String any(String... ks) { for (String k : ks) if (p.get(k) != null) return p.get(k); return null; }
        int i(String k, int def) { return toInt(p.get(k), def); }
        long l(String k, long def) { return toLong(p.get(k), def); }
        double d(String k) { try { return Double.parseDouble(p.get(k).trim()); } catch (Exception e) { return 0; } }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern NODE_KEY = Pattern.compile("^\\w+\\[(\\d+)]\\.(\\w+)$");
    private static final String[] PLAN_TEXT = {"fromCity", "fromCountry", "dateFixed", "genderWanted", "isClosed",
            "tourisType", "travelType", "touristScenicSet", "skillRequirements", "remarks"};

    private final Store st = new Store();
    private final Map<String, H> routes = new HashMap<>();
    private final ServerSocket server;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "yuepai-backend"); t.setDaemon(true); return t;
    });
    private final Random random = new Random();

    /** Starts on a free port of 127.0.0.1. */
    public static Backend start() { return start(0); }

    /** Starts on the given port of 127.0.0.1 (0: a free one), e.g. start(Integer.getInteger("http.proxyPort", 0)). */
    public static Backend start(int port) {
        try {
            ServerSocket s = new ServerSocket();
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 100);
            Backend b = new Backend(s);
            b.pool.execute(b::acceptLoop);
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(b.port());
        Thread.currentThread().join();
    }

    public int port() { return server.getLocalPort(); }
    /** The live store; lock it (synchronized (store()) {...}) while requests may be running. */
    public Store store() { return st; }
    public void stop() { try { server.close(); } catch (IOException ignored) { } pool.shutdownNow(); }

    // ---------------------------------------------------------------- HTTP

    private void acceptLoop() {
        while (!server.isClosed()) {
            try { final Socket s = server.accept(); pool.execute(() -> serve(s)); } catch (IOException e) { return; }
        }
    }

    private void serve(Socket sock) {
        try (Socket c = sock) {
            c.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            for (int b, last = 0; last != 0x0d0a0d0a && (last & 0xffff) != 0x0a0a; last = (last << 8) | b) {
                if ((b = in.read()) < 0) return;
                head.write(b);
            }
            String[] lines = new String(head.toByteArray(), StandardCharsets.UTF_8).split("\r?\n");
            Map<String, String> hd = new HashMap<>();
            for (int k = 1; k < lines.length; k++) {
                int x = lines[k].indexOf(':');
                if (x > 0) hd.put(lines[k].substring(0, x).trim().toLowerCase(), lines[k].substring(x + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(hd.get("expect"))) out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            byte[] body = readBody(in, hd);
            String line = lines[0];
            int a = line.indexOf(' '), z = line.lastIndexOf(' ');
            Req q = new Req();
            q.method = a < 0 ? line : line.substring(0, a);
            String target = z > a ? line.substring(a + 1, z) : line.substring(a + 1);
            q.host = hd.get("host");
            if (target.matches("(?i)^https?://.*")) {
                int h = target.indexOf("//") + 2, e = target.indexOf('/', h);
                q.host = target.substring(h, e < 0 ? target.length() : e);
                target = e < 0 ? "/" : target.substring(e);
            }
            int qm = target.indexOf('?');
            if (qm >= 0) parseForm(target.substring(qm + 1), q.p);
            String path = (qm < 0 ? target : target.substring(0, qm)).replaceAll("/+", "/").replaceAll("^/|/$", "");
            q.route = path.startsWith("app/") ? path.substring(4) : path.equals("app") ? "" : path;
            String ct = hd.getOrDefault("content-type", "").toLowerCase();
            if (ct.startsWith("multipart/")) parseMultipart(body, hd.get("content-type"), q);
            else if (body.length > 0 && !ct.contains("json")) parseForm(new String(body, StandardCharsets.UTF_8), q.p);
            respond(out, dispatch(q));
        } catch (Exception e) {
            if (!server.isClosed()) e.printStackTrace();
        }
    }

    private static byte[] readBody(InputStream in, Map<String, String> hd) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(hd.get("transfer-encoding"))) {
            while (true) {
                int size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16);
                if (size == 0) { while (!readLine(in).isEmpty()) { } return o.toByteArray(); }
                copy(in, o, size);
                readLine(in);
            }
        }
        copy(in, o, toInt(hd.get("content-length"), 0));
        return o.toByteArray();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int b; (b = in.read()) >= 0 && b != '\n'; ) if (b != '\r') sb.append((char) b);
        return sb.toString();
    }

    private static void copy(InputStream in, ByteArrayOutputStream o, int n) throws IOException {
        byte[] buf = new byte[8192];
        for (int r; n > 0 && (r = in.read(buf, 0, Math.min(n, buf.length))) > 0; n -= r) o.write(buf, 0, r);
    }

    private static void respond(OutputStream out, Object result) throws IOException {
        int status = 200;
        String type = "application/json; charset=UTF-8";
        byte[] body;
        if (result instanceof byte[]) {
            body = (byte[]) result;
            type = body.length > 3 && body[1] == 'P' && body[2] == 'N' ? "image/png"
                    : body.length > 2 && (body[0] & 255) == 0xFF && (body[1] & 255) == 0xD8 ? "image/jpeg" : "application/octet-stream";
        } else if (result == null) {
            status = 404; type = "text/plain"; body = "not found".getBytes(StandardCharsets.UTF_8);
        } else {
            body = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
        }
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nCache-Control: no-cache\r\nConnection: close\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }

    private Object dispatch(Req q) {
        synchronized (st) {
            try {
                if (q.route.startsWith("upload/")) return st.files.get(q.route.substring(7));
                H h = routes.get(q.route);
                return h == null ? fail(404, "no such route: /app/" + q.route) : h.run(q);
            } catch (Exception e) {
                e.printStackTrace();
                return fail(0, "server error: " + e);
            }
        }
    }

    /** Raw a=b&c=d: tolerant of unencoded text, stray % and empty pairs; placeholder values (%s, %d) are dropped. */
    static void parseForm(String raw, Map<String, String> into) {
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int e = pair.indexOf('=');
            String k = dec(e < 0 ? pair : pair.substring(0, e)), v = e < 0 ? "" : dec(pair.substring(e + 1));
            if (!k.isEmpty() && !v.matches("%[0-9.$-]*[sdf]")) into.put(k, v);
        }
    }

    static String dec(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (int i = 0; i < b.length; i++) {
            int h1 = i + 2 < b.length ? Character.digit(b[i + 1], 16) : -1, h2 = i + 2 < b.length ? Character.digit(b[i + 2], 16) : -1;
            if (b[i] == '+') o.write(' ');
            else if (b[i] == '%' && h1 >= 0 && h2 >= 0) { o.write(h1 * 16 + h2); i += 2; }
            else o.write(b[i]);
        }
        return new String(o.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void parseMultipart(byte[] body, String contentType, Req q) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!m.find()) return;
        byte[] sep = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, sep, start);
            if (next < 0) break;
            byte[] part = Arrays.copyOfRange(body, start, next);
            int hEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            if (hEnd >= 0) {
                String heads = new String(part, 0, hEnd, StandardCharsets.UTF_8);
                int end = part.length - (part.length >= 2 && part[part.length - 2] == '\r' ? 2 : 0);
                byte[] data = Arrays.copyOfRange(part, hEnd + 4, Math.max(hEnd + 4, end));
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(heads), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(heads);
                String field = name.find() ? name.group(1) : "file";
                if (file.find()) q.files.add(new Object[]{field, file.group(1), data});
                else q.p.put(field, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- envelopes and helpers

    static Row res(int status, String msg) { return new Row().p("0", status).p("1", msg); }
    static Row ok() { return new Row().p("code", 1).p("msg", "OK").p("res", res(200, "OK")); }
    static Row fail(int code, String msg) { return new Row().p("code", code).p("msg", msg).p("res", res(code == 404 ? 404 : 400, msg)); }
    static Row list(String key, List<?> page, int count) { return ok().p("count", count).p(key, page).p("resList", page); }

    static <T> List<T> page(List<T> all, int index0, int size) {
        int from = Math.min(all.size(), Math.max(0, index0) * Math.max(1, size));
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(1, size))));
    }

    /** v1 paging: pageNum is 1-based; page size from numPerPage or num, else the route's default. */
    static <T> Row v1List(Req q, String key, List<T> all, int size) {
        int n = q.i("numPerPage", q.i("num", size));
        return list(key, page(all, Math.max(1, q.i("pageNum", 1)) - 1, n), all.size());
    }

    /** v2 paging: pageNum is 0-based, 20 a page. */
    static <T> Row v2List(Req q, List<T> all) { return list("resList", page(all, q.i("pageNum", 0), 20), all.size()); }

    static int toInt(String s, int def) { try { return (int) Double.parseDouble(s.trim()); } catch (Exception e) { return def; } }
    static long toLong(String s, long def) { try { return Long.parseLong(s.trim()); } catch (Exception e) { return (long) toInt(s, (int) def); } }
    static boolean empty(String s) { return s == null || s.trim().isEmpty() || s.equals("null"); }
    static String phoneKey(String p) { String d = p == null ? "" : p.replaceAll("\\D", ""); return d.length() > 11 && d.startsWith("86") ? d.substring(2) : d; }
    static long now() { return System.currentTimeMillis(); }
    static List<String> csv(String s) {
        List<String> r = new ArrayList<>();
        if (!empty(s)) for (String x : s.split("[,，]")) if (!x.trim().isEmpty()) r.add(x.trim());
        return r;
    }
    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }
    static String g2(String g) { return "1".equals(g) || "m".equals(g) ? "m" : "0".equals(g) || "f".equals(g) ? "f" : "o"; }
    /** The occupation table behind SupplementInfoActivity's ids: the name for an id, else the text as sent. */
    static String occupation(String id) {
        String[] t = {"3153", "学生", "4120", "上班族", "4121", "创业者", "4122", "自由职业", "4123", "待业", "4124", "退休", "4125", "其他"};
        for (int k = 0; k < t.length; k += 2) if (t[k].equals(id)) return t[k + 1];
        return id;
    }
    static String g1(String g) { return "m".equals(g) || "1".equals(g) ? "1" : "f".equals(g) || "0".equals(g) ? "0" : "2"; }

    private Row account(String id) { return id == null ? null : st.accounts.get(id); }
    private Row byToken(String token) {
        if (empty(token)) return null;
        for (Row a : st.accounts.values()) if (token.equals(a.s("token")) || dec(token).equals(a.s("token"))) return a;
        return null;
    }
    /** The caller: by token, else by accountId. */
    private Row caller(Req q) { Row a = byToken(q.s("token")); return a != null ? a : account(q.s("accountId")); }
    private String nick(String id) { Row a = account(id); return a == null ? "" : a.s("nickName", ""); }

    private <T> List<T> sorted(java.util.Collection<T> rows, Predicate<T> keep, Comparator<T> order) {
        List<T> r = new ArrayList<>();
        for (T x : rows) if (keep.test(x)) r.add(x);
        r.sort(order);
        return r;
    }
    private static final Comparator<Row> NEWEST = (a, b) -> Long.compare(b.l("createTime"), a.l("createTime")) != 0
            ? Long.compare(b.l("createTime"), a.l("createTime")) : Long.compare(toLong(b.s("id"), 0), toLong(a.s("id"), 0));

    private Row notice(String to, String type, Row plan, int partnerType, String content) {
        if (to == null) return null;
        Row extra = new Row().p("planId", plan.s("planId")).p("time", String.valueOf(now())).p("type", type);
        if ("PlanPartner".equals(type)) extra.p("partnerType", String.valueOf(partnerType));
        String id = st.id();
        Row n = new Row().p("logId", id).p("id", id).p("accountId", to).p("extra", GSON.toJson(extra)).p("read", false)
                .p("content", content).p("createTime", now());
        st.notices.put(id, n);
        return n;
    }

    // ---------------------------------------------------------------- JSON shapes

    private Row user1(Row a) {
        return new Row().p("accountId", a.s("accountId")).p("accountNo", a.s("accountNo")).p("nickName", a.s("nickName", ""))
                .p("userImg", a.s("avatar")).p("gender", g1(a.s("gender"))).p("signature", a.s("signature", ""))
                .p("charTag", a.s("charTag")).p("favTag", a.s("favTag")).p("skillTag", a.s("skillTag"))
                .p("email", a.s("email", "")).p("phoneNum", a.s("phone"));
    }

    private Row user2(Row a, boolean self) {
        List<Row> tags = new ArrayList<>(), wall = new ArrayList<>(), exps = new ArrayList<>();
        for (String t : a.<String>list("tags")) tags.add(new Row().p("tagId", String.valueOf(tags.size() + 1)).p("name", t));
        for (String w : a.<String>list("wall")) if (st.uploads.containsKey(w)) wall.add(upload2(st.uploads.get(w)));
        for (Row e : experiencesOf(a.s("accountId"))) exps.add(new Row().p("country", e.s("country")).p("province", e.s("province"))
                .p("city", e.s("city")).p("date", e.l("date")));
        long birthday = a.l("birthday");
        String age = birthday <= 0 ? "" : String.valueOf((now() - birthday) / (365L * 24 * 3600 * 1000));
        Row r = new Row().p("accountId", a.s("accountId")).p("accountNo", a.s("accountNo")).p("nickName", a.s("nickName", ""))
                .p("avatar", a.s("avatar")).p("gender", g2(a.s("gender"))).p("email", a.s("email", ""))
                .p("signature", a.s("signature", "")).p("occupation", a.s("occupation", "")).p("city", a.s("city", ""))
                .p("age", age).p("birthday", birthday).p("wallNumber", wall.size()).p("tagNumber", tags.size())
                .p("tagList", tags).p("wallList", wall).p("experienceList", exps);
        if (self) r.p("token", a.s("token")).p("phoneNumber", a.s("phone"));
        return r;
    }

    private static Row upload2(Row u) { return new Row().p("id", u.s("id")).p("url", u.s("url")); }

    private List<Row> appliesOf(String planId) {
        List<Row> r = new ArrayList<>();
        for (Row a : st.applies.values()) if (planId.equals(a.s("planId"))) r.add(a);
        return r;
    }

    private int followers(String planId) {
        int n = 0;
        for (String f : st.follows) if (f.endsWith("|" + planId)) n++;
        return n;
    }

    private List<Row> messagesOf(String planId) {
        return sorted(st.messages.values(), m -> planId.equals(m.s("planId")), NEWEST);
    }

    private Row planJson(Row p, String viewer) {
        String id = p.s("planId");
        Row owner = account(p.s("accountId"));
        if (owner == null) owner = new Row().p("accountId", p.s("accountId"));
        List<Row> partners = new ArrayList<>(), nodes = new ArrayList<>(), nodeList = new ArrayList<>();
        int accepted = 0, pending = 0;
        for (Row a : appliesOf(id)) {
            if (a.i("type") == 0) pending++;
            if (a.i("type") != 2) continue;
            accepted++;
            Row u = account(a.s("accountId"));
            if (u != null) partners.add(new Row().p("account", new Row().p("accountId", u.s("accountId")).p("nickName", u.s("nickName", ""))
                    .p("avatar", u.s("avatar")).p("gender", g2(u.s("gender")))));
        }
        Row mine = viewer == null ? null : st.applies.get(id + "|" + viewer);
        boolean follow = viewer != null && st.follows.contains(viewer + "|" + id);
        nodeList.add(new Row().p("name", p.s("fromCity", "")).p("nodeIndex", -1));
        for (Row n : p.<Row>list("node")) {
            nodes.add(new Row().p("toCity", n.s("toCity", "")).p("ofProvince", n.s("ofProvince", "")).p("ofCountry", n.s("ofCountry", "")));
            nodeList.add(new Row().p("name", n.s("toCity", "")).p("nodeIndex", nodeList.size() - 1));
        }
        List<Row> images = new ArrayList<>(), tags = new ArrayList<>();
        for (String u : p.<String>list("images")) images.add(new Row().p("url", u));
        for (String t : p.<String>list("tags")) tags.add(new Row().p("name", t));
        boolean fixed = "1".equals(p.s("dateFixed"));
        Row r = new Row().p("planId", id).p("kind", p.s("kind")).p("accountId", p.s("accountId"))
                .p("nickName", owner.s("nickName", "")).p("userImg", owner.s("avatar")).p("posterGender", g1(owner.s("gender")));
        for (String k : PLAN_TEXT) r.p(k, p.s(k, ""));
        int fol = followers(id);
        return r.p("dateFixed", fixed ? "1" : "0").p("isClosed", "1".equals(p.s("isClosed")) ? "1" : "0")
                .p("date", fixed ? p.l("date") : 0L).p("daysrange", p.i("daysrange")).p("createTime", p.l("createTime"))
                .p("viewCount", p.i("viewCount")).p("followerNum", fol).p("acceptNum", accepted).p("applyNum", pending)
                .p("isFollower", follow ? "1" : "0").p("acceptType", mine == null ? "-1" : mine.s("type")).p("node", nodes)
                // v2 (CPlanList)
                .p("creator", user2(owner, false))
                .p("content", p.s("remarks", "")).p("imageList", images).p("imageNumber", Math.min(3, images.size()))
                .p("follow", follow).p("days", p.i("daysrange")).p("visits", p.i("viewCount")).p("nodeList", nodeList)
                .p("acceptNumber", accepted).p("commentsNumber", messagesOf(id).size()).p("followerNumber", fol)
                .p("applyNumber", pending).p("tagList", tags).p("partnerList", partners)
                .p("partnerType", mine == null ? -1 : mine.i("type"))
                .p("genderWant", "1".equals(p.s("genderWanted")) ? "m" : "0".equals(p.s("genderWanted")) ? "f" : "a")
                .p("status", "1".equals(p.s("isClosed")) ? 1 : 0);
    }

    private List<Row> plansJson(List<Row> plans, String viewer) {
        List<Row> r = new ArrayList<>();
        for (Row p : plans) r.add(planJson(p, viewer));
        return r;
    }

    /** The v2 (CPlanList) form of plan answers: date in ms (the forms post seconds; the store and v1 answers keep them). */
    private static Row ms(Row plan) { Row r = new Row(); r.putAll(plan); return r.p("date", plan.l("date") * 1000); }
    private static List<Row> ms(List<Row> plans) { List<Row> r = new ArrayList<>(); for (Row p : plans) r.add(ms(p)); return r; }

    private Row person(String accountId) {
        Row a = account(accountId);
        if (a == null) a = new Row().p("accountId", accountId);
        return new Row().p("accountId", accountId).p("nickName", a.s("nickName", "")).p("userImg", a.s("avatar")).p("gender", g1(a.s("gender")));
    }

    private Row messageJson(Row m) {
        Row plan = st.plans.get(m.s("planId"));
        return person(m.s("creator")).p("messageId", m.s("messageId")).p("creator", m.s("creator"))
                .p("planId", m.s("planId")).p("planCreatorId", plan == null ? "" : plan.s("accountId"))
                .p("message", m.s("message", "")).p("createTime", m.l("createTime"));
    }

    private Row signJson(Row s) {
        return person(s.s("accountId")).p("signId", s.s("signId")).p("address", s.s("address", ""))
                .p("images", empty(s.s("images")) ? null : s.s("images")).p("lat", s.get("lat")).p("lng", s.get("lng"))
                .p("words", s.s("words", "")).p("createTime", s.l("createTime"));
    }

    private List<Row> experiencesOf(String accountId) {
        return sorted(st.experiences.values(), e -> e.s("accountId").equals(accountId), (a, b) -> Long.compare(b.l("date"), a.l("date")));
    }

    // ---------------------------------------------------------------- plan store operations

    private String planKind(Req q) { return q.route.startsWith("foreignPlan") || q.route.startsWith("myForeign") ? "foreignPlan" : "plan"; }

    /** Writes the plan fields present in the request (publish and edit); counters are derived, never taken. */
    private void writePlan(Row p, Req q) {
        for (String k : PLAN_TEXT) if (q.s(k) != null) p.p(k, q.s(k));
        if (q.s("content") != null) p.p("remarks", q.s("content"));
        if (q.s("genderWant") != null) p.p("genderWanted", g1(q.s("genderWant")));
        if (q.s("status") != null) p.p("isClosed", "1".equals(q.s("status")) ? "1" : "0");
        if (q.any("daysrange", "days") != null) p.p("daysrange", toInt(q.any("daysrange", "days"), 0));
        if (q.s("date") != null) p.p("date", q.l("date", 0));
        if (q.any("images", "imageList") != null) p.p("images", csv(q.any("images", "imageList")));
        if (q.any("tags", "tagList") != null) p.p("tags", csv(q.any("tags", "tagList")));
        Map<Integer, Row> nodes = new java.util.TreeMap<>();
        for (Map.Entry<String, String> e : q.p.entrySet()) {
            Matcher m = NODE_KEY.matcher(e.getKey());
            if (!m.matches()) continue;
            String f = m.group(2);
            nodes.computeIfAbsent(Integer.parseInt(m.group(1)), k -> new Row())
                    .p(Character.toLowerCase(f.charAt(0)) + f.substring(1), e.getValue());
        }
        if (!nodes.isEmpty()) p.p("node", new ArrayList<>(nodes.values()));
        if (q.s("dateFixed") == null && !p.containsKey("dateFixed")) p.p("dateFixed", p.l("date") > 0 ? "1" : "0");
    }

    private void deletePlan(String id) {
        st.plans.remove(id);
        st.applies.values().removeIf(a -> id.equals(a.s("planId")));
        st.messages.values().removeIf(m -> id.equals(m.s("planId")));
        st.follows.removeIf(f -> f.endsWith("|" + id));
    }

    private List<Row> plansWhere(String kind, Predicate<Row> keep) {
        return sorted(st.plans.values(), p -> (kind == null || kind.equals(p.s("kind"))) && keep.test(p), NEWEST);
    }

    /** The getList filters of api.md §5.2 (absent or "%s" values do not filter). */
    private boolean matches(Row p, Req q) {
        if (q.s("isClosed") != null && !q.s("isClosed").equals("1".equals(p.s("isClosed")) ? "1" : "0")) return false;
        Row owner = account(p.s("accountId"));
        String pg = q.s("posterGender");
        if (pg != null && ("0".equals(pg) || "1".equals(pg)) && (owner == null || !pg.equals(g1(owner.s("gender"))))) return false;
        if ("1".equals(q.s("dateFixed"))) {
            if (!"1".equals(p.s("dateFixed"))) return false;
            if (q.s("daterangeFrom") != null && p.l("date") < q.l("daterangeFrom", 0)) return false;
            if (q.s("daterangeTo") != null && p.l("date") > q.l("daterangeTo", Long.MAX_VALUE)) return false;
        }
        String dest = q.s("destination");
        if (!empty(dest) && !destinationMatches(p, dest.trim())) return false;
        if (q.s("daysrangefrom") != null && p.i("daysrange") < q.i("daysrangefrom", 0)) return false;
        if (q.s("daysrangeto") != null && p.i("daysrange") > q.i("daysrangeto", Integer.MAX_VALUE)) return false;
        List<String> scenic = csv(q.s("touristScenicSet"));
        if (!scenic.isEmpty() && Collections.disjoint(scenic, csv(p.s("touristScenicSet")))) return false;
        Row viewer = account(q.s("accountId"));
        if ("1".equals(q.s("matchingSame")) && viewer != null) {
            String want = p.s("genderWanted", "2");
            if (!"2".equals(want) && !want.equals(g1(viewer.s("gender")))) return false;
        }
        return true;
    }

    private static boolean destinationMatches(Row p, String d) {
        for (Row n : p.<Row>list("node"))
            for (String k : new String[]{"toCity", "ofProvince", "ofCountry"})
                if (!empty(n.s(k)) && (n.s(k).contains(d) || d.contains(n.s(k)))) return true;
        return false;
    }

    private List<Row> search(String how, String kw) {
        String k = kw == null ? "" : kw.trim();
        if (k.isEmpty()) return new ArrayList<>();
        return plansWhere(null, p -> {
            if (how.equals("content")) return p.s("remarks", "").contains(k);
            if (how.equals("destination")) return destinationMatches(p, k) || p.s("fromCity", "").contains(k);
            List<String> tags = new ArrayList<>(p.<String>list("tags"));
            for (String f : new String[]{"tourisType", "travelType", "touristScenicSet", "skillRequirements"}) tags.addAll(csv(p.s(f)));
            return tags.contains(k);
        });
    }

    // ---------------------------------------------------------------- account operations

    private Row issueCaptcha(String phone, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        st.captchas.put(phoneKey(phone), new Row().p("phone", phone).p("code", code).p("purpose", purpose)
                .p("expires", now() + 10 * 60 * 1000));
        return ok().p("validationCode", code).p("resObject", new Row().p("phoneNum", phone).p("validationCode", code));
    }

    /** null when the captcha is right, else the failure (20009 none asked, 20010 expired, 20011 wrong). */
    private Row checkCaptcha(String phone, String code) {
        Row c = st.captchas.get(phoneKey(phone));
        if (c == null) return fail(20009, "请先获取验证码");
        if (c.l("expires") < now()) return fail(20010, "验证码已过期");
        if (code == null || !code.trim().equals(c.s("code"))) return fail(20011, "验证码错误");
        return null;
    }

    private Row newAccount(String phone) {
        String id = st.id();
        Row a = new Row().p("accountId", id).p("accountNo", String.valueOf(100000 + st.accounts.size() + 1)).p("phone", phone)
                .p("token", md5(id + ":" + now() + ":" + random.nextLong())).p("createTime", now());
        st.accounts.put(id, a);
        return a;
    }

    private Row loggedIn(Row a) { return ok().p("account", user1(a)).p("resObject", user2(a, true)).p("token", a.s("token")).p("accountId", a.s("accountId")); }

    private static boolean passwordMatches(String sent, String stored) {
        return sent != null && stored != null && (sent.equals(stored) || md5(sent).equalsIgnoreCase(stored) || sent.equalsIgnoreCase(md5(stored)));
    }

    private int[] qualification(Row a) {
        boolean info = !empty(a.s("signature")) || (!empty(a.s("occupation")) && !empty(a.s("city")));
        boolean tags = !empty(a.s("charTag")) || !empty(a.s("favTag")) || !empty(a.s("skillTag")) || !a.list("tags").isEmpty();
        boolean exp = !experiencesOf(a.s("accountId")).isEmpty();
        if (info && tags && exp) a.p("elite", true);
        return new int[]{info ? 1 : 0, tags ? 1 : 0, exp ? 1 : 0};
    }

    private List<Row> elites() { return sorted(st.accounts.values(), a -> Boolean.TRUE.equals(a.get("elite")), NEWEST); }

    /** Accounts sharing an accepted application with this one (the server's notion of friends). */
    private Set<String> friends(String accountId) {
        Set<String> r = new LinkedHashSet<>();
        for (Row a : st.applies.values()) {
            Row p = st.plans.get(a.s("planId"));
            if (a.i("type") != 2 || p == null) continue;
            if (accountId.equals(p.s("accountId"))) r.add(a.s("accountId"));
            if (accountId.equals(a.s("accountId"))) r.add(p.s("accountId"));
        }
        r.remove(accountId);
        return r;
    }

    private Row storeUpload(Req q, Object[] f, String owner, String type) {
        String id = st.id(), fileName = String.valueOf(f[1]), ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
        String name = id + ext.replaceAll("[^.\\w]", "");
        st.files.put(name, (byte[]) f[2]);
        Row u = new Row().p("id", id).p("name", name).p("accountId", owner).p("type", type).p("field", f[0])
                .p("url", "http://" + (q.host == null ? "203.0.113.10" : q.host) + "/app/upload/" + name).p("createTime", now());
        st.uploads.put(id, u);
        return u;
    }

    // ---------------------------------------------------------------- routes

    private void on(String paths, H h) { for (String p : paths.split(" ")) routes.put(p, h); }

    private Backend(ServerSocket server) {
        this.server = server;

        // accounts
        on("user/getRegistNo", q -> {
            String phone = q.any("phoneNum", "phoneNumber", "phone");
            if (empty(phone)) return fail(0, "请输入手机号");
            if (st.accountByPhone(phone) != null) return fail(20015, "该手机号已注册");
            return issueCaptcha(phone, "regist");
        });
        on("user/getResetNo", q -> {
            String phone = q.any("phoneNum", "phoneNumber", "phone");
            if (empty(phone) || st.accountByPhone(phone) == null) return fail(20016, "该手机号未注册");
            return issueCaptcha(phone, "reset");
        });
        on("user/checkRegistNo", q -> {
            String phone = q.any("phoneNum", "phoneNumber", "phone");
            if (empty(phone)) return fail(0, "请输入手机号");
            if (q.s("validationCode") == null) return routes.get("user/getRegistNo").run(q);
            Row bad = checkCaptcha(phone, q.s("validationCode"));
            if (bad == null) st.captchas.get(phoneKey(phone)).p("checked", true);
            return bad != null ? bad : ok();
        });
        on("user/registAccount", q -> {
            String phone = q.any("phoneNum", "phoneNumber"), pwd = q.any("pwd", "password");
            if (empty(phone) || empty(pwd)) return fail(0, "手机号和密码不能为空");
            Row bad = checkCaptcha(phone, q.s("validationCode"));
            if (bad != null) return bad;
            if (st.accountByPhone(phone) != null) return fail(20015, "该手机号已注册");
            st.captchas.remove(phoneKey(phone));
            Row a = newAccount(phone).p("pwd", pwd).p("nickName", q.s("nickName", phone)).p("gender", g1(q.s("gender", "")));
            return loggedIn(a);
        });
        on("user/resetPassword", q -> {
            String phone = q.any("phoneNum", "phoneNumber"), pwd = q.any("pwd", "password", "newPwd", "newPassword");
            Row a = st.accountByPhone(phone);
            if (a == null) return fail(20016, "该手机号未注册");
            Row c = st.captchas.get(phoneKey(phone));   // the reset screen sends no code once checkRegistNo accepted it
            Row bad = q.s("validationCode") == null && c != null && c.get("checked") != null ? null : checkCaptcha(phone, q.s("validationCode"));
            if (bad != null) return bad;
            if (empty(pwd)) return fail(0, "密码不能为空");
            st.captchas.remove(phoneKey(phone));
            a.p("pwd", pwd);
            return ok();
        });
        on("user/login", q -> {
            Row a = st.accountByPhone(q.any("phoneNumber", "phoneNum"));
            if (a == null || !passwordMatches(q.any("password", "pwd"), a.s("pwd"))) return fail(0, "手机号或密码错误");
            return loggedIn(a);
        });
        on("user/thirdLogin", q -> {
            String media = q.s("mediaType", ""), uidKey = media + "Uid", uid = q.s(uidKey);
            if (empty(uid)) return fail(0, "缺少第三方账号");
            Row a = null;
            for (Row x : st.accounts.values()) if (uid.equals(x.s(uidKey))) a = x;
            if (a == null) a = newAccount(null).p(uidKey, uid).p("mediaType", media).p("nickName", q.s("nickName", ""))
                    .p("avatar", empty(q.s("avatar")) ? null : q.s("avatar")).p("gender", g1(q.s("gender", "")))
                    .p("signature", q.s("signature", "").trim());
            return loggedIn(a);
        });
        on("user/getUserById", q -> {
            Row a = account(q.s("accountId"));
            return a == null ? fail(0, "用户不存在") : ok().p("account", user1(a)).p("resObject", user2(a, false));
        });
        on("user/editAccount", q -> {
            Row a = caller(q);
            if (a == null) return fail(0, "未登录");
            for (String k : new String[]{"nickName", "signature", "email", "charTag", "favTag", "skillTag"})
                if (q.s(k) != null) a.p(k, q.s(k));
            if (q.any("userImg", "avatar") != null) a.p("avatar", q.any("userImg", "avatar"));
            if (q.s("gender") != null) a.p("gender", g1(q.s("gender")));
            if (q.s("birthday") != null) a.p("birthday", q.l("birthday", 0));
            if (q.any("occupationId", "occupation") != null) a.p("occupation", occupation(q.any("occupationId", "occupation")));
            if (q.any("cityId", "city") != null) a.p("city", q.any("cityId", "city"));
            if (q.any("tags", "tagList") != null) a.p("tags", csv(q.any("tags", "tagList")));
            return ok().p("account", user1(a)).p("resObject", user2(a, false));
        });
        on("user/report v2/report", q -> {
            Row r = new Row().p("id", st.id()).p("createTime", now());
            r.putAll(q.p);
            r.remove("token");
            st.reports.add(r);
            return ok().p("resObject", new Row().p("id", r.s("id")));
        });
        on("user/elite/isQualified", q -> {
            Row a = caller(q);
            if (a == null) return fail(0, "未登录");
            int[] k = qualification(a);
            return ok().p("info", k[0]).p("tags", k[1]).p("exp", k[2]).p("resObject", talent(a, k));
        });
        on("v2/user/talent/check", q -> {
            Row a = account(q.s("accountId"));
            return a == null ? fail(0, "用户不存在") : ok().p("resObject", talent(a, qualification(a)));
        });
        on("user/elite/getList", q -> {
            List<Row> all = new ArrayList<>();
            for (Row a : elites()) {
                List<Row> exps = new ArrayList<>();
                for (Row e : experiencesOf(a.s("accountId"))) exps.add(new Row().p("country", e.s("country", "")).p("province", e.s("province", ""))
                        .p("city", e.s("city", "")).p("date", e.l("date")));
                all.add(person(a.s("accountId")).p("skillTag", a.s("skillTag")).p("experienceList", exps));
            }
            return v1List(q, "accounts", all, 20);
        });
        on("v2/user/talent/list", q -> {
            List<Row> all = new ArrayList<>();
            for (Row a : elites()) all.add(user2(a, false));
            return v2List(q, all);
        });
        on("v2/user/wall", q -> {
            Row a = account(q.s("accountId"));
            return a == null ? fail(0, "用户不存在") : list("wallList", user2(a, false).<Row>list("wallList"), a.list("wall").size());
        });
        on("v2/user/wall/set", q -> {
            Row a = account(q.s("accountId"));
            if (a == null) return fail(0, "用户不存在");
            List<String> ids = new ArrayList<>();
            Matcher m = Pattern.compile("\"?id\"?\\s*:\\s*\"?([^\",}\\]]+)").matcher(q.s("wall", ""));
            while (m.find()) if (st.uploads.containsKey(m.group(1).trim()) && ids.size() < 9) ids.add(m.group(1).trim());
            a.p("wall", ids);
            return list("wallList", user2(a, false).<Row>list("wallList"), ids.size());
        });
        on("v2/image/upload image/upload upload", q -> {
            if (q.files.isEmpty()) return fail(0, "没有文件");
            List<Row> out = new ArrayList<>();
            for (Object[] f : q.files) out.add(upload2(storeUpload(q, f, q.s("accountId"), q.s("type", ""))));
            return list("images", out, out.size()).p("resObject", out.get(0)).p("url", out.get(0).s("url"));
        });
        on("user/contactList", q -> {
            List<Row> out = new ArrayList<>();
            for (String id : friends(q.s("accountId", ""))) if (account(id) != null) out.add(user2(account(id), false));
            return out;
        });
        on("v2/contacts/upload", q -> {
            Row me = caller(q);
            List<Row> out = new ArrayList<>();
            Set<String> friends = me == null ? Collections.<String>emptySet() : friends(me.s("accountId"));
            JsonElement info;
            try { info = JsonParser.parseString(q.s("contactInfo", "[]")); } catch (Exception e) { return fail(0, "contactInfo 不是 JSON"); }
            if (info.isJsonArray()) for (JsonElement e : info.getAsJsonArray()) {
                if (!e.isJsonObject()) continue;
                JsonObject c = e.getAsJsonObject();
                String name = c.has("name") ? c.get("name").getAsString() : "", phone = c.has("phonenumber") ? c.get("phonenumber").getAsString() : "";
                Row a = st.accountByPhone(phone);
                out.add(new Row().p("name", name).p("phonenumber", phone).p("account", a == null ? null : user2(a, false))
                        .p("friend", a != null && friends.contains(a.s("accountId"))));
            }
            st.contactUploads.add(new Row().p("accountId", me == null ? q.s("accountId") : me.s("accountId")).p("contacts", out));
            return list("contacts", out, out.size());
        });

        // plans
        on("plan/getList foreignPlan/getList", q -> v1List(q, planKind(q),
                plansJson(plansWhere(planKind(q), p -> matches(p, q)), q.s("accountId")), 20));
        on("plan/getPlanById foreignPlan/getPlanById", q -> {
            Row p = st.plans.get(q.s("planId"));
            if (p == null) return fail(0, "计划不存在");
            String viewer = q.s("accountId");
            if (viewer == null || !viewer.equals(p.s("accountId"))) p.p("viewCount", p.i("viewCount") + 1);
            List<Row> pals = new ArrayList<>(), appliers = new ArrayList<>(), msgs = new ArrayList<>();
            for (Row a : sorted(appliesOf(p.s("planId")), x -> true, NEWEST)) {
                if (a.i("type") == 2) pals.add(person(a.s("accountId")));
                if (a.i("type") != 1 && a.i("type") != -1) appliers.add(person(a.s("accountId")).p("type", a.s("type"))
                        .p("words", a.s("words", "")).p("createTime", a.l("createTime")));
            }
            for (Row m : messagesOf(p.s("planId"))) msgs.add(messageJson(m));
            Row j = planJson(p, viewer);
            return ok().p(planKind(q), j).p("resObject", ms(j)).p("palList", pals).p("messageList", msgs).p("applierList", appliers);
        });
        on("plan/public foreignPlan/public", q -> {
            Row a = caller(q);
            if (a == null) return fail(0, "未登录");
            String id = st.id();
            Row p = new Row().p("planId", id).p("id", id).p("kind", planKind(q)).p("accountId", a.s("accountId"))
                    .p("createTime", now()).p("viewCount", 0).p("isClosed", "0").p("fromCountry", planKind(q).equals("plan") ? "中国" : "");
            writePlan(p, q);
            for (Object[] f : q.files) p.<String>list("images").add(storeUpload(q, f, a.s("accountId"), "plan").s("url"));
            st.plans.put(id, p);
            Row j = planJson(p, a.s("accountId"));
            return ok().p("planId", id).p(planKind(q), j).p("resObject", j);
        });
        on("plan/editPlan foreignPlan/editPlan", q -> {
            Row p = st.plans.get(q.s("planId")), a = caller(q);
            if (p == null) return fail(0, "计划不存在");
            if (a == null || !a.s("accountId").equals(p.s("accountId"))) return fail(0, "只有发布者可以修改");
            writePlan(p, q);
            for (Row x : appliesOf(p.s("planId"))) if (x.i("type") == 2)
                    notice(x.s("accountId"), "PlanChange", p, 0, a.s("nickName", "") + " 修改了计划");
            Row j = planJson(p, a.s("accountId"));
            return ok().p(planKind(q), j).p("resObject", j);
        });
        on("plan/deletePlan foreignPlan/deletePlan", q -> {
            Row p = st.plans.get(q.s("planId")), a = caller(q);
            if (p == null) return fail(0, "计划不存在");
            if (a == null || !a.s("accountId").equals(p.s("accountId"))) return fail(0, "只有发布者可以删除");
            deletePlan(p.s("planId"));
            return ok();
        });
        on("v2/plan/status", q -> {
            Row p = st.plans.get(q.s("planId"));
            if (p == null) return fail(0, "计划不存在");
            if (!p.s("accountId").equals(q.s("accountId"))) return fail(0, "只有发布者可以操作");
            int s = q.i("status", 1);
            if (s == 2) { deletePlan(p.s("planId")); return ok(); }
            p.p("isClosed", s == 0 ? "0" : "1".equals(p.s("isClosed")) ? "0" : "1");
            return ok().p("resObject", planJson(p, q.s("accountId")));
        });
        on("plan/getNPlansByAccountId foreignPlan/getNPlansByAccountId", q -> {
            List<Row> all = plansJson(plansWhere(planKind(q), p -> p.s("accountId").equals(q.s("accountId"))), q.s("accountId"));
            return list(planKind(q), page(all, 0, q.i("num", 3)), all.size());
        });
        on("my/plans myForeign/plans", q -> {
            Row a = caller(q);
            return a == null ? fail(0, "未登录") : v1List(q, planKind(q), plansJson(plansWhere(planKind(q),
                    p -> p.s("accountId").equals(a.s("accountId"))), a.s("accountId")), 20);
        });
        on("my/apply myForeign/apply", q -> {
            Row a = caller(q);
            return a == null ? fail(0, "未登录") : v1List(q, planKind(q), plansJson(plansWhere(planKind(q),
                    p -> applied(p, a.s("accountId"))), a.s("accountId")), 20);
        });
        on("my/watch myForeign/watch", q -> {
            Row a = caller(q);
            return a == null ? fail(0, "未登录") : v1List(q, planKind(q), plansJson(plansWhere(planKind(q),
                    p -> st.follows.contains(a.s("accountId") + "|" + p.s("planId"))), a.s("accountId")), 20);
        });
        on("v2/plan/list", q -> v2List(q, ms(plansJson(plansWhere("plan", p -> !"1".equals(p.s("isClosed"))), q.s("accountId")))));
        on("v2/plan/created", q -> v2List(q, ms(plansJson(plansWhere("plan", p -> p.s("accountId").equals(q.s("accountId"))), q.s("accountId")))));
        on("v2/plan/applied", q -> v2List(q, ms(plansJson(plansWhere("plan", p -> applied(p, q.s("accountId", ""))), q.s("accountId")))));
        on("v2/plan/followed", q -> v2List(q, ms(plansJson(plansWhere("plan",
                p -> st.follows.contains(q.s("accountId") + "|" + p.s("planId"))), q.s("accountId")))));
        on("v2/plan/search", q -> {
            Row r = new Row();
            for (String[] k : new String[][]{{"content", "contentList"}, {"destination", "destinationList"}, {"tag", "tagBeanList"}})
                r.p(k[1], ms(plansJson(page(search(k[0], q.s("keyword")), 0, 20), q.s("accountId"))));
            return ok().p("resObject", r);
        });
        on("v2/plan/search/content v2/plan/search/destination v2/plan/search/tag", q -> {
            String how = q.route.substring(q.route.lastIndexOf('/') + 1);
            List<Row> all = search(how, q.s("keyword")), pg = ms(plansJson(page(all, q.i("pageNum", 0), 20), q.s("accountId")));
            Row r = new Row().p("contentList", new ArrayList<>()).p("destinationList", new ArrayList<>()).p("tagBeanList", new ArrayList<>());
            r.p(how.equals("tag") ? "tagBeanList" : how + "List", pg);
            return list("resList", pg, all.size()).p("resObject", r);
        });

        // follows
        on("plan/watch foreignPlan/watch", q -> {
            Row a = caller(q), p = st.plans.get(q.s("planId"));
            if (a == null) return fail(0, "未登录");
            if (p == null) return fail(11999, "计划不存在");
            return follow(a.s("accountId"), p, !"0".equals(q.s("type", "1")));
        });
        on("v2/plan/follow", q -> {
            Row p = st.plans.get(q.s("planId"));
            if (account(q.s("accountId")) == null || p == null) return fail(0, "用户或计划不存在");
            return follow(q.s("accountId"), p, "true".equalsIgnoreCase(q.s("follow", "true")) || "1".equals(q.s("follow")));
        });

        // applications
        on("plan/apply foreignPlan/apply", this::apply);
        on("v2/plan/applyList", q -> {
            List<Row> out = new ArrayList<>();
            for (Row a : sorted(appliesOf(q.s("planId", "")), x -> x.i("type") != -1, NEWEST)) {
                Row u = account(a.s("accountId"));
                out.add(new Row().p("account", new Row().p("accountId", a.s("accountId")).p("avatar", u == null ? null : u.s("avatar"))
                        .p("nickName", u == null ? "" : u.s("nickName", "")).p("gender", g2(u == null ? null : u.s("gender"))))
                        .p("content", a.s("words", "")).p("createTime", a.l("createTime")).p("type", a.i("type")));
            }
            return list("applyList", out, out.size());
        });

        // plan messages
        on("plan/message/publish", q -> {
            Row a = caller(q), p = st.plans.get(q.s("planId"));
            if (a == null) return fail(0, "未登录");
            if (p == null) return fail(11999, "计划不存在");
            if (empty(q.s("message"))) return fail(11999, "留言不能为空");
            String id = st.id();
            Row m = new Row().p("messageId", id).p("id", id).p("planId", p.s("planId")).p("creator", a.s("accountId"))
                    .p("message", q.s("message")).p("createTime", now());
            st.messages.put(id, m);
            if (!a.s("accountId").equals(p.s("accountId")))
                notice(p.s("accountId"), "PlanComment", p, 0, a.s("nickName", "") + " 给你的计划留言：" + q.s("message"));
            return ok().p("messageId", id).p("resObject", messageJson(m));
        });
        on("plan/message/getPageList", q -> {
            List<Row> all = new ArrayList<>();
            for (Row m : messagesOf(q.s("planId", ""))) all.add(messageJson(m));
            return v1List(q, "messages", all, 20);
        });
        on("plan/message/delete", q -> {
            Row m = st.messages.get(q.s("messageId")), a = caller(q);
            if (m == null) return fail(11999, "留言不存在");
            Row p = st.plans.get(m.s("planId"));
            String who = a == null ? null : a.s("accountId");
            if (who == null || !(who.equals(m.s("creator")) || (p != null && who.equals(p.s("accountId"))))) return fail(0, "无权删除");
            st.messages.remove(m.s("messageId"));
            return ok();
        });

        // footprints
        on("sign/save sign/publish", q -> {
            Row a = caller(q);
            if (a == null) return fail(0, "未登录");
            List<String> images = csv(q.s("images"));
            for (Object[] f : q.files) images.add(storeUpload(q, f, a.s("accountId"), "sign").s("url"));
            String id = st.id();
            Row s = new Row().p("signId", id).p("id", id).p("accountId", a.s("accountId")).p("address", q.s("address", ""))
                    .p("words", q.s("words", "")).p("lat", q.d("lat")).p("lng", q.d("lng"))
                    .p("images", images.isEmpty() ? null : String.join(",", images)).p("createTime", now());
            st.signs.put(id, s);
            return ok().p("signId", id).p("sign", signJson(s)).p("resObject", signJson(s));
        });
        on("sign/getList", q -> v1List(q, "sign", signs(x -> true), 10));
        on("sign/getByAccountId", q -> v1List(q, "sign", signs(x -> x.s("accountId").equals(q.s("accountId"))), 10));
        on("sign/delete", q -> {
            Row s = st.signs.get(q.s("signId")), a = caller(q);
            if (s == null) return fail(0, "足迹不存在");
            if (a == null || !a.s("accountId").equals(s.s("accountId"))) return fail(0, "无权删除");
            st.signs.remove(s.s("signId"));
            return ok();
        });

        // experiences
        on("experience/getByAccountId", q -> {
            List<Row> all = new ArrayList<>();
            for (Row e : experiencesOf(q.s("accountId", ""))) all.add(experienceJson(e));
            return v1List(q, "travelExperience", all, 20);
        });
        on("experience/save experience/edit", q -> {
            Row a = caller(q);
            if (a == null) return fail(0, "未登录");
            Row e = q.route.endsWith("edit") ? st.experiences.get(q.s("experienceId")) : null;
            if (q.route.endsWith("edit") && (e == null || !e.s("accountId").equals(a.s("accountId")))) return fail(0, "经历不存在");
            if (e == null) {
                String id = st.id();
                st.experiences.put(id, e = new Row().p("experienceId", id).p("accountId", a.s("accountId")).p("createTime", now()));
            }
            for (String k : new String[]{"country", "province", "city", "words"}) if (q.s(k) != null) e.p(k, q.s(k));
            if (q.s("date") != null) e.p("date", q.l("date", 0));
            return ok().p("experienceId", e.s("experienceId")).p("travelExperience", experienceJson(e)).p("resObject", experienceJson(e));
        });
        on("experience/delete", q -> {
            Row e = st.experiences.get(q.s("experienceId")), a = caller(q);
            if (e == null) return fail(0, "经历不存在");
            if (a == null || !a.s("accountId").equals(e.s("accountId"))) return fail(0, "无权删除");
            st.experiences.remove(e.s("experienceId"));
            return ok();
        });

        // nearby
        on("near/save", q -> {
            Row a = caller(q);
            if (a == null) return fail(0, "未登录");
            String id = st.id();
            st.nears.values().removeIf(n -> n.s("accountId").equals(a.s("accountId")));
            st.nears.put(id, new Row().p("nearId", id).p("accountId", a.s("accountId")).p("lng", q.d("lng")).p("lat", q.d("lat"))
                    .p("words", q.s("words", "")).p("createTime", now()));
            return ok().p("nearId", id);
        });
        on("near/getList", q -> {
            double lat = q.d("lat"), lng = q.d("lng");
            List<Row> out = new ArrayList<>();
            for (Row n : st.nears.values()) {
                if (n.s("accountId").equals(q.s("accountId"))) continue;
                out.add(person(n.s("accountId")).p("nearId", n.s("nearId")).p("lng", n.get("lng")).p("lat", n.get("lat"))
                        .p("words", n.s("words", "")).p("createTime", n.l("createTime"))
                        .p("distance", distance(lat, lng, (Double) n.get("lat"), (Double) n.get("lng"))));
            }
            out.sort(Comparator.comparingLong(r -> r.l("distance")));
            return v1List(q, "nearList", out, 100);
        });

        // adverts, notices, app
        on("adver/getList", q -> {
            List<Row> out = new ArrayList<>();
            for (Row a : st.adverts.values()) if (q.s("isForeign") == null || q.s("isForeign").equals(a.s("isForeign"))) out.add(a);
            return list("adver", out, out.size());
        });
        on("v2/notice/list", q -> {
            List<Row> all = new ArrayList<>();
            for (Row n : sorted(st.notices.values(), n -> n.s("accountId").equals(q.s("accountId")), NEWEST))
                all.add(new Row().p("logId", n.s("logId")).p("extra", n.s("extra")).p("read", n.get("read"))
                        .p("content", n.s("content")).p("createTime", n.l("createTime")));
            Row r = v2List(q, all);
            return r.p("resObject", r.get("resList"));
        });
        on("v2/notice/read v2/push/open", q -> {
            Row n = st.notices.get(q.s("logId"));
            if (n == null) return fail(0, "消息不存在");
            n.p("read", true);
            return ok();
        });
        on("v2/notice/readAll", q -> {
            int n = 0;
            for (Row x : st.notices.values()) if (x.s("accountId").equals(q.s("accountId")) && !Boolean.TRUE.equals(x.get("read"))) { x.p("read", true); n++; }
            return ok().p("count", n);
        });
        on("appversion", q -> {
            if (empty(st.version.s("versionNum"))) return new ArrayList<>(); // none published: the old client reads [] as a failed check
            Row r = ok().p("versionNum", st.version.s("versionNum")).p("versionDescription", st.version.s("versionDescription"));
            return r.p("resObject", new Row().p("versionNum", st.version.s("versionNum")).p("versionDescription", st.version.s("versionDescription")));
        });
        on("appversion/download", q -> st.files.get("yuepai.apk"));
    }

    private Row talent(Row a, int[] k) {
        return new Row().p("talent", Boolean.TRUE.equals(a.get("elite"))).p("info", k[0] == 1).p("tag", k[1] == 1).p("experience", k[2] == 1);
    }

    private boolean applied(Row p, String accountId) {
        Row a = st.applies.get(p.s("planId") + "|" + accountId);
        return a != null && a.i("type") != 1 && a.i("type") != -1;
    }

    private Row experienceJson(Row e) {
        return new Row().p("experienceId", e.s("experienceId")).p("accountId", e.s("accountId")).p("country", e.s("country", ""))
                .p("province", e.s("province", "")).p("city", e.s("city", "")).p("date", e.l("date")).p("words", e.s("words", ""));
    }

    private List<Row> signs(Predicate<Row> keep) {
        List<Row> r = new ArrayList<>();
        for (Row s : sorted(st.signs.values(), keep, NEWEST)) r.add(signJson(s));
        return r;
    }

    private Row follow(String accountId, Row p, boolean on) {
        String key = accountId + "|" + p.s("planId");
        if (on == st.follows.contains(key)) return fail(30006, on ? "已关注" : "未关注").p("followerNum", followers(p.s("planId")));
        if (on) st.follows.add(key); else st.follows.remove(key);
        return ok().p("followerNum", followers(p.s("planId"))).p("resObject", new Row().p("follow", on).p("followerNumber", followers(p.s("planId"))));
    }

    /**
     * The apply state machine (api.md §5.3): the posted type is the new state. Applicants send 0 (apply), 1 or -1
     * (withdraw), 4 (quit); owners send 2, 3, 5 or 1 (acknowledge) with the applicant's accountId. An owner action that
     * names the owner himself (ApplyListAdapter) goes to the applicant whose state it fits.
     */
    private Row apply(Req q) {
        Row p = st.plans.get(q.s("planId"));
        if (p == null) return fail(11999, "计划不存在");
        String owner = p.s("accountId");
        int type = q.i("type", 0);
        if (type == -1) type = 1;
        Row tok = byToken(q.s("token"));
        String acc = q.s("accountId");
        if (acc == null && tok != null) acc = tok.s("accountId");
        if (account(acc) == null) return fail(0, "未登录");
        boolean byOwner = type == 2 || type == 3 || type == 5 || owner.equals(acc) || (tok != null && owner.equals(tok.s("accountId")));
        if (owner.equals(acc)) {
            if (type == 0 || type == 4) return fail(11999, "不能申请自己的计划");
            Row target = null;
            for (Row a : sorted(appliesOf(p.s("planId")), x -> true, NEWEST)) {
                int t = a.i("type");
                if (target == null && ((type == 5 && t == 2) || ((type == 2 || type == 3) && t == 0) || (type == 1 && (t == 4 || t == 0)))) target = a;
            }
            if (target == null) return fail(11999, "没有可处理的申请");
            acc = target.s("accountId");
        }
        Row a = st.applies.get(p.s("planId") + "|" + acc);
        if (byOwner) {
            if (a == null || type == 0 || type == 4) return fail(11999, "申请不存在");
            a.p("type", type).p("updateTime", now());
            if (type != 1) notice(acc, "PlanPartner", p, type, nick(owner) + (type == 2 ? " 同意了你的申请" : type == 3 ? " 拒绝了你的申请" : " 将你移出了计划"));
        } else {
            if (type == 0) {
                if ("1".equals(p.s("isClosed"))) return fail(11999, "计划已关闭");
                if (a != null && (a.i("type") == 0 || a.i("type") == 2)) return fail(11999, "已经申请过了");
                a = new Row().p("id", st.id()).p("planId", p.s("planId")).p("accountId", acc).p("createTime", now());
                st.applies.put(p.s("planId") + "|" + acc, a);
                a.p("words", q.s("words", q.s("message", ""))).p("type", 0);
            } else if (a == null) {
                return fail(11999, "还没有申请");
            } else if (type == 1 || type == 4) {
                a.p("type", type).p("updateTime", now());
            } else {
                return fail(11999, "无权操作");
            }
            notice(owner, "PlanPartner", p, type, nick(acc) + (type == 0 ? " 申请加入你的计划" : type == 4 ? " 退出了你的计划" : " 撤回了申请"));
        }
        return ok().p("type", a.s("type")).p("resObject", new Row().p("planId", p.s("planId")).p("accountId", acc).p("type", a.i("type")));
    }

    static long distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return Math.round(2 * r * Math.asin(Math.min(1, Math.sqrt(h))));
    }
}
