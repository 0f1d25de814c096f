// Stand-in for the app's PHP backend, which can't be had here: a small in-memory server on 127.0.0.1.
// This class holds the transport, the seed and the stored data; each area's actions are in a class of
// its own in this package (Events, Jobs, Payments, Feed, Alums, Messages, Profiles, Notifications, Settings).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class BackendServer {

    private static final String[] LOGIN_KEYS = {"alumni_id", "membership_no", "first_name", "last_name", "photo", "email_id"};

    private final HttpServer server;
    private final Map<String, Function<Map<String, String>, JsonElement>> actions = new HashMap<>();
    private final Map<String, Function<Map<String, String>, String>> pages = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final List<String> sentLinks = new ArrayList<>();
    private long lastStamp;
    private int lastId = 100;

    // What the backend stores. Items keep the keys of the app's models, and also college_id, the
    // author's alumni_id, created_at ("yyyy-MM-dd HH:mm:ss") and updated_at (from stamp()).
    final JsonObject seed;
    final JsonArray colleges;
    final JsonArray alumni;
    final List<JsonObject> events = new ArrayList<>();
    final List<JsonObject> joins = new ArrayList<>();
    final List<JsonObject> jobs = new ArrayList<>();
    final List<JsonObject> statuses = new ArrayList<>();
    final List<JsonObject> comments = new ArrayList<>();
    final List<JsonObject> messages = new ArrayList<>();
    final List<JsonObject> requests = new ArrayList<>();
    final List<JsonObject> feedbacks = new ArrayList<>();
    final List<JsonObject> forms = new ArrayList<>();

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json")) {
            seed = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replace("{base}", baseUrl())).getAsJsonObject();
        }
        colleges = seed.getAsJsonArray("colleges");
        alumni = seed.getAsJsonArray("alumni");

        on("college.php", "find_colleges", this::findColleges);
        on("degree.php", "find_degree", this::findDegree);
        on("newalumni.php", "login", this::login);
        on("newalumni.php", "signup", this::signUp);
        on("facebookapi.php", "login_using_fb", this::loginUsingFb);
        on("facebookapi.php", "signup_using_fb", this::signUp);
        on("forgetpassword.php", "send_link", this::sendLink);
        new Events(this);
        new Jobs(this);
        new Payments(this);
        new Feed(this);
        new Alums(this);
        new Messages(this);
        new Profiles(this);
        new Notifications(this);
        new Settings(this);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println(backend.baseUrl());
    }

    void on(String file, String action, Function<Map<String, String>, JsonElement> handler) {
        actions.put(file + "|" + action, handler);
    }

    /** A plain page answered to a GET of the path (no leading slash), from the query's fields. */
    void page(String path, Function<Map<String, String>, String> handler) {
        pages.put(path, handler);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (exchange.getRequestMethod().equals("GET") && pages.containsKey(path)) {
            String query = exchange.getRequestURI().getRawQuery();
            String page = pages.get(path).apply(parseForm(query == null ? "" : query));
            reply(exchange, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
            return;
        } else if (exchange.getRequestMethod().equals("GET") && path.startsWith("images/")) {
            byte[] image = image(path.substring("images/".length()));
            if (image != null) {
                reply(exchange, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", image);
                return;
            }
        } else if (exchange.getRequestMethod().equals("POST")) {
            Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
            Function<Map<String, String>, JsonElement> handler = actions.get(path + "|" + form.get("action"));
            if (handler != null) {
                reply(exchange, 200, "application/json; charset=UTF-8",
                        handler.apply(form).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        reply(exchange, 404, "text/plain", new byte[0]);
    }

    private byte[] image(String name) throws IOException {
        if (images.containsKey(name)) {
            return images.get(name);
        }
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/images/" + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    static JsonObject wrap(String key, JsonObject inner) {
        JsonObject reply = new JsonObject();
        reply.add(key, inner);
        return reply;
    }

    static JsonObject status(String code) {
        JsonObject inner = new JsonObject();
        inner.addProperty("statuscode", code);
        return inner;
    }

    static String str(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }

    JsonObject college(String collegeId) {
        for (JsonElement element : colleges) {
            if (str(element.getAsJsonObject(), "college_id").equals(collegeId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject collegeDetail(JsonObject college) {
        return pick(college, "college_id", "college_name", "est_date", "image");
    }

    /** A new object with these keys of the item ("" for those it lacks). */
    static JsonObject pick(JsonObject item, String... keys) {
        JsonObject picked = new JsonObject();
        for (String key : keys) {
            picked.addProperty(key, str(item, key));
        }
        return picked;
    }

    /** Puts the name and photo of the item's author on its detail, as first_name, last_name and user_photo. */
    void author(JsonObject detail, String alumniId) {
        JsonObject author = alum(alumniId);
        detail.addProperty("first_name", author == null ? "" : str(author, "first_name"));
        detail.addProperty("last_name", author == null ? "" : str(author, "last_name"));
        detail.addProperty("user_photo", author == null ? "" : str(author, "photo"));
    }

    private List<JsonObject> alumniByEmail(String collegeId, String email) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : alumni) {
            JsonObject alum = element.getAsJsonObject();
            if (str(alum, "email_id").equalsIgnoreCase(email)
                    && (collegeId == null || str(alum, "college_id").equals(collegeId))) {
                found.add(alum);
            }
        }
        return found;
    }

    private static JsonObject loggedIn(JsonObject alum) {
        JsonObject inner = status("1");
        inner.addProperty("status", str(alum, "status"));
        for (String key : LOGIN_KEYS) {
            inner.addProperty(key, str(alum, key));
        }
        return inner;
    }

    private JsonObject findColleges(Map<String, String> form) {
        JsonArray list = new JsonArray();
        for (JsonElement element : colleges) {
            list.add(collegeDetail(element.getAsJsonObject()));
        }
        JsonObject inner = new JsonObject();
        inner.addProperty("status_code", "1");
        inner.add("college_detail", list);
        return wrap("college_responce", inner);
    }

    private JsonObject findDegree(Map<String, String> form) {
        JsonObject college = college(form.get("college_id"));
        JsonObject inner = new JsonObject();
        inner.addProperty("status_code", college == null ? "0" : "1");
        inner.add("degree_detail", college == null ? new JsonArray() : college.getAsJsonArray("degrees"));
        return wrap("degree_responce", inner);
    }

    private JsonObject login(Map<String, String> form) {
        List<JsonObject> found = alumniByEmail(form.getOrDefault("college_id", ""), form.getOrDefault("email_id", ""));
        if (found.isEmpty()) {
            return wrap("response", status("0"));
        }
        JsonObject alum = found.get(0);
        if (!str(alum, "password").equals(form.get("password"))) {
            return wrap("response", status("2"));
        }
        return wrap("response", loggedIn(alum));
    }

    private JsonObject loginUsingFb(Map<String, String> form) {
        List<JsonObject> found = alumniByEmail(null, form.getOrDefault("email_id", ""));
        if (found.isEmpty()) {
            return wrap("response", status("0"));
        }
        if (found.size() == 1) {
            JsonObject alum = found.get(0);
            JsonObject college = college(str(alum, "college_id"));
            JsonObject inner = loggedIn(alum);
            inner.addProperty("college_id", str(college, "college_id"));
            inner.addProperty("college_name", str(college, "college_name"));
            inner.add("college_detail", collegeDetail(college));
            return wrap("response", inner);
        }
        JsonArray userDetail = new JsonArray();
        for (JsonObject alum : found) {
            JsonObject entry = new JsonObject();
            for (String key : new String[] {"college_id", "status", "alumni_id", "membership_no", "first_name",
                    "last_name", "email_id"}) {
                entry.addProperty(key, str(alum, key));
            }
            entry.addProperty("profile_photo", str(alum, "photo"));
            entry.add("college_detail", collegeDetail(college(str(alum, "college_id"))));
            userDetail.add(entry);
        }
        JsonObject inner = status("2");
        inner.add("user_detail", userDetail);
        return wrap("response", inner);
    }

    private JsonObject signUp(Map<String, String> form) {
        String collegeId = form.getOrDefault("college_id", "");
        if (!alumniByEmail(collegeId, form.getOrDefault("email_id", "")).isEmpty()) {
            return wrap("response", status("2"));
        }
        JsonObject alum = new JsonObject();
        for (String key : alumni.get(0).getAsJsonObject().keySet()) {
            alum.addProperty(key, form.getOrDefault(key, ""));
        }
        alum.addProperty("alumni_id", nextId());
        alum.addProperty("college_id", collegeId);
        alum.addProperty("status", "Approval");
        alum.addProperty("membership_no", "");
        alum.addProperty("photo", storeImage(form.getOrDefault("photo", "")));
        alumni.add(alum);
        return wrap("response", status("1"));
    }

    String storeImage(String base64) {
        if (base64.isEmpty()) {
            return "";
        }
        byte[] bytes = Base64.getMimeDecoder().decode(base64);
        String name = "upload" + (images.size() + 1) + (bytes.length > 0 && bytes[0] == (byte) 0x89 ? ".png" : ".jpg");
        images.put(name, bytes);
        return baseUrl() + "images/" + name;
    }

    private JsonObject sendLink(Map<String, String> form) {
        List<JsonObject> found = alumniByEmail(form.getOrDefault("college_id", ""), form.getOrDefault("email_id", ""));
        if (found.isEmpty()) {
            return wrap("response", status("1"));
        }
        if (!str(found.get(0), "status").equals("Active")) {
            return wrap("response", status("3"));
        }
        sentLinks.add(form.get("college_id") + "|" + str(found.get(0), "email_id"));
        return wrap("response", status("2"));
    }

    /** A new id, unique among everything stored. */
    synchronized String nextId() {
        int max = lastId;
        for (JsonElement element : alumni) {
            max = Math.max(max, Integer.parseInt(str(element.getAsJsonObject(), "alumni_id")));
        }
        lastId = max + 1;
        return String.valueOf(lastId);
    }

    /** A strictly increasing number: the order in which items were stored or changed. */
    synchronized String stamp() {
        lastStamp = Math.max(lastStamp + 1, System.currentTimeMillis());
        return String.valueOf(lastStamp);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    JsonObject alum(String alumniId) {
        for (JsonElement element : alumni) {
            if (str(element.getAsJsonObject(), "alumni_id").equals(alumniId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The item of the list whose key has the value, or null. */
    static JsonObject find(List<JsonObject> items, String key, String value) {
        for (JsonObject item : items) {
            if (str(item, key).equals(value)) {
                return item;
            }
        }
        return null;
    }

    int commentCount(String type, String id) {
        int count = 0;
        for (JsonObject comment : comments) {
            if (str(comment, "comment_on_type").equals(type) && str(comment, "comment_on_id").equals(id)) {
                count++;
            }
        }
        return count;
    }
}
