/*
 * Stand-in for the app's VOD backend (api.vodservice.example, api.example, downloads.example):
 * a JDK HttpServer on 127.0.0.1 answering stubs/vodserver/PROTOCOL.md. Every answer is computed
 * from the catalogue (vodserver/catalogue.json) and the request. Sign-in always refuses; billing
 * answers unpaid unless a test calls setPaid(true).
 */
package vodserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.IOContext;
import org.apache.lucene.store.IndexInput;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.Version;

public class VodServer {
    /** Kind id of a kind's hot movies; the kind is the request's pid. */
    public static final int HOT_KID = 2147483643;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject catalogue;
    private volatile boolean paid;
    private HttpServer server;

    public VodServer() {
        try (InputStreamReader in = new InputStreamReader(
                VodServer.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8)) {
            catalogue = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/app/", ex -> serve(ex, this::api));
        server.createContext("/api/service/", ex -> serve(ex, this::api));
        server.createContext("/img/", ex -> serve(ex, this::img));
        server.createContext("/apk/", ex -> serve(ex, this::apk));
        server.createContext("/lucene/", ex -> serve(ex, this::lucene));
        server.createContext("/translate_a/single", new TranslateHandler());
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Billing answers paid only after a test's own call of setPaid(true). */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** One answer: HTTP status, content type and body. */
    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private interface Route {
        Reply answer(String path, Map<String, String> q, String host) throws IOException;
    }

    private void serve(HttpExchange ex, Route route) throws IOException {
        Reply r;
        try {
            String host = "http://" + ex.getRequestHeaders().getFirst("Host");
            r = route.answer(ex.getRequestURI().getPath(), params(ex), host);
        } catch (Exception e) {
            r = text(500, String.valueOf(e));
        }
        if (r == null) {
            r = text(404, "not found: " + ex.getRequestURI());
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body);
        }
    }

    /** Query parameters, plus a form body's for POST. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String raw : new String[]{ex.getRequestURI().getRawQuery(), body}) {
            if (raw == null || raw.isEmpty()) {
                continue;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static Reply text(int status, String s) {
        return new Reply(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private Reply json(int code, String msg, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        return new Reply(200, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private Reply ok(String key, JsonElement value) {
        JsonObject data = new JsonObject();
        data.add(key, value);
        return json(0, "ok", data);
    }

    // ---- catalogue helpers ----

    private JsonArray arr(String key) {
        return catalogue.getAsJsonArray(key);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private static int num(Map<String, String> q, String key, int def) {
        try {
            return Integer.parseInt(q.get(key));
        } catch (RuntimeException e) {
            return def;
        }
    }

    private JsonObject kind(int id) {
        for (JsonElement e : arr("kinds")) {
            if (num(e.getAsJsonObject(), "id") == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Whether kind id is kid or lies under it (a sub-kind, or a sub-kind's classic kind). */
    private boolean under(int id, int kid) {
        for (JsonObject k = kind(id); id != kid && k != null && num(k, "pid") != 0; k = kind(id)) {
            id = num(k, "pid");
        }
        return id == kid;
    }

    /** The movie's top kind: the kind up its kind's parents that has pid 0. */
    private int pid(JsonObject m) {
        int id = num(m, "kid");
        for (JsonObject k = kind(id); k != null && num(k, "pid") != 0; k = kind(id)) {
            id = num(k, "pid");
        }
        return id;
    }

    private List<JsonObject> movies(Predicate<JsonObject> p) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr("movies")) {
            if (p.test(e.getAsJsonObject())) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private JsonObject movie(int id) {
        List<JsonObject> l = movies(m -> num(m, "id") == id);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Movies of kid: -1 all, HOT_KID the hot movies of kind pid, a top kind or a sub-kind. */
    private Predicate<JsonObject> ofKind(int kid, int pid) {
        if (kid == -1) {
            return m -> true;
        }
        if (kid == HOT_KID) {
            return m -> num(m, "hot") == 1 && pid(m) == pid;
        }
        return m -> under(num(m, "kid"), kid);
    }

    private static String initials(String pinyin) {
        StringBuilder sb = new StringBuilder();
        for (String syl : pinyin.split(" ")) {
            sb.append(syl.charAt(0));
        }
        return sb.toString();
    }

    private static String img(String host, String name) {
        return host + "/img/" + name + ".png";
    }

    // ---- API ----

    private Reply api(String path, Map<String, String> q, String host) throws IOException {
        String name = path.substring(path.indexOf('/', 5) + 1);
        switch (name) {
            case "login":
            case "heart": {
                JsonObject data = new JsonObject();
                data.addProperty("usr_id", q.containsKey("mac") ? q.get("mac") : q.getOrDefault("usr_id", ""));
                data.addProperty("expire", "0");
                data.addProperty("need_pay", 1);
                data.addProperty("need_ps", 0);
                return json(403, "服务到期，请续费", data);
            }
            case "pay": {
                JsonObject data = new JsonObject();
                data.addProperty("paid", paid ? 1 : 0);
                return paid ? json(0, "ok", data) : json(402, "unpaid", data);
            }
            case "imgs": {
                JsonArray imgs = new JsonArray();
                for (JsonElement e : arr("start_imgs")) {
                    imgs.add(img(host, e.getAsString()));
                }
                return ok("imgs", imgs);
            }
            case "update": {
                JsonArray list = new JsonArray();
                for (JsonElement e : arr("updates")) {
                    JsonObject u = e.getAsJsonObject();
                    String pkg = q.getOrDefault("pkg", "");
                    if ((pkg.isEmpty() || pkg.equals(str(u, "package_name")))
                            && Integer.parseInt(str(u, "version")) > num(q, "version", 0)) {
                        JsonObject item = new JsonObject();
                        item.addProperty("package_name", str(u, "package_name"));
                        item.addProperty("version", str(u, "version"));
                        item.addProperty("url", "http://downloads.example/apk/" + str(u, "file"));
                        item.addProperty("desc", str(u, "desc"));
                        list.add(item);
                    }
                }
                return ok("list", list);
            }
            case "kinds":
                return ok("category", arr("kinds"));
            case "movies": {
                Predicate<JsonObject> p = ofKind(num(q, "kid", -1), num(q, "pid", 0));
                String[][] filters = {{"cat", "category"}, {"area", "area"}, {"lang", "language"}, {"year", "year"}};
                for (String[] f : filters) {
                    String v = q.getOrDefault(f[0], "");
                    if (!v.isEmpty()) {
                        p = p.and(m -> v.equals(str(m, f[1])));
                    }
                }
                return page(movies(p), q, host);
            }
            case "search": {
                String key = q.getOrDefault("key", "").replace(" ", "").toLowerCase();
                return page(movies(key.isEmpty() ? m -> num(m, "hot") == 1
                        : m -> initials(str(m, "pinyin")).startsWith(key)
                        || str(m, "pinyin").replace(" ", "").startsWith(key)), q, host);
            }
            case "detail": {
                JsonObject m = movie(num(q, "id", 0));
                if (m == null) {
                    return json(404, "no such movie", new JsonObject());
                }
                JsonObject d = new JsonObject();
                for (String k : new String[]{"title", "language", "area", "director", "actor", "content", "subtitles", "year"}) {
                    d.addProperty(k, str(m, k));
                }
                d.addProperty("img", img(host, "m" + num(m, "id")));
                d.addProperty("long", num(m, "length"));
                String rule = catalogue.get("url_rule").getAsString().replace("{id}", String.valueOf(num(m, "id")));
                int episodes = Math.max(1, num(m, "episodes"));
                if (episodes == 1) {
                    d.addProperty("url", rule.replace("{n}", "1"));
                } else {
                    JsonArray urls = new JsonArray();
                    for (int n = 1; n <= episodes; n++) {
                        urls.add(rule.replace("{n}", String.valueOf(n)));
                    }
                    d.add("url", urls);
                }
                return ok("detail", d);
            }
            case "filter": {
                List<JsonObject> list = movies(ofKind(num(q, "kid", -1), num(q, "pid", 0)));
                JsonObject data = new JsonObject();
                for (String k : new String[]{"category", "area", "language", "year"}) {
                    Set<String> values = k.equals("year") ? new TreeSet<>(Comparator.reverseOrder()) : new LinkedHashSet<>();
                    for (JsonObject m : list) {
                        values.add(str(m, k));
                    }
                    data.add(k, gson.toJsonTree(values));
                }
                return json(0, "ok", data);
            }
            case "labels": {
                JsonArray list = new JsonArray();
                for (JsonElement e : arr("labels")) {
                    JsonObject l = e.getAsJsonObject().deepCopy();
                    JsonObject k = kind(num(l, "kid"));
                    l.addProperty("name", k == null ? "" : str(k, "name"));
                    list.add(l);
                }
                return ok("list", list);
            }
            case "speech/conf": {
                JsonObject speech = catalogue.getAsJsonObject("speech");
                int files = index(host).listAll().length;
                JsonArray list = new JsonArray();
                for (JsonElement e : speech.getAsJsonArray("modules")) {
                    JsonObject item = new JsonObject();
                    item.addProperty("module", e.getAsString());
                    item.addProperty("version", str(speech, "version"));
                    item.addProperty("cFileNum", files);
                    list.add(item);
                }
                return ok("list", list);
            }
            default:
                return null;
        }
    }

    /** Page page (1-based, default 1) of size movies (default 100) with the total count. */
    private Reply page(List<JsonObject> all, Map<String, String> q, String host) {
        int size = Math.max(1, num(q, "size", 100));
        int from = (Math.max(1, num(q, "page", 1)) - 1) * size;
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            JsonObject m = all.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("id", num(m, "id"));
            item.addProperty("title", str(m, "title"));
            item.addProperty("img", img(host, "m" + num(m, "id")));
            item.addProperty("subtitles", str(m, "subtitles"));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalCount", all.size());
        data.add("list", list);
        return json(0, "ok", data);
    }

    // ---- files ----

    /** /img/NAME.png: a solid PNG whose colour follows from NAME. */
    private Reply img(String path, Map<String, String> q, String host) throws IOException {
        if (!path.endsWith(".png")) {
            return null;
        }
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(path.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 64, 36);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    /** /apk/FILE: the APK-shaped zip of the update entry that names FILE. */
    private Reply apk(String path, Map<String, String> q, String host) throws IOException {
        String file = path.substring("/apk/".length());
        for (JsonElement e : arr("updates")) {
            JsonObject u = e.getAsJsonObject();
            if (file.equals(str(u, "file"))) {
                // A real APK stores AndroidManifest.xml as compiled binary XML and also carries
                // code and a signature, but this zip holds only a plain-text manifest naming the
                // package and versionCode, so a tool that expects a real APK can't read it.
                String manifest = "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                        + str(u, "package_name") + "\" android:versionCode=\"" + str(u, "version") + "\"/>\n";
                Map<String, byte[]> entries = new HashMap<>();
                entries.put("AndroidManifest.xml", manifest.getBytes(StandardCharsets.UTF_8));
                return new Reply(200, "application/vnd.android.package-archive", zip(entries));
            }
        }
        return null;
    }

    /** /lucene/LANG/MODULE/VERSION.zip: the title index under folder VERSION/. */
    private Reply lucene(String path, Map<String, String> q, String host) throws IOException {
        String[] parts = path.substring("/lucene/".length()).split("/");
        JsonObject speech = catalogue.getAsJsonObject("speech");
        String version = str(speech, "version");
        if (parts.length != 3 || !speech.getAsJsonArray("modules").contains(new JsonPrimitive(parts[1]))
                || !parts[2].equals(version + ".zip")) {
            return null;
        }
        RAMDirectory dir = index(host);
        Map<String, byte[]> entries = new HashMap<>();
        for (String name : dir.listAll()) {
            try (IndexInput in = dir.openInput(name, IOContext.READONCE)) {
                byte[] b = new byte[(int) in.length()];
                in.readBytes(b, 0, b.length);
                entries.put(version + "/" + name, b);
            }
        }
        return new Reply(200, "application/zip", zip(entries));
    }

    /**
     * One document per movie, with the title record's columns the app's index reader reads (MID,
     * SRC_TEXT, ...).
     */
    private RAMDirectory index(String host) throws IOException {
        RAMDirectory dir = new RAMDirectory();
        // Every field is a StringField (indexed as one term), so the writer needs no analyzer.
        try (IndexWriter w = new IndexWriter(dir, new IndexWriterConfig(Version.LUCENE_4_10_4, null))) {
            String module = catalogue.getAsJsonObject("speech").getAsJsonArray("modules").get(0).getAsString();
            for (JsonObject m : movies(m -> true)) {
                String py = str(m, "pinyin");
                String[][] fields = {
                        {"MID", String.valueOf(num(m, "id"))}, {"SRC_TEXT", str(m, "title")},
                        {"CHS_TEXT", str(m, "title")}, {"PIN_YIN", py}, {"PIN_YIN_NO_SPACE", py.replace(" ", "")},
                        {"PIN_YIN_NUM", String.valueOf(py.split(" ").length)}, {"LETTER", initials(py)},
                        {"TEXT_TYPE", module}, {"IMG", img(host, "m" + num(m, "id"))},
                        {"CID", String.valueOf(num(m, "kid"))}, {"PID", String.valueOf(pid(m))}};
                Document doc = new Document();
                for (String[] f : fields) {
                    doc.add(new StringField(f[0], f[1], Field.Store.YES));
                }
                w.addDocument(doc);
            }
        }
        return dir;
    }

    private static byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
