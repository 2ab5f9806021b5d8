// Stand-in for the app's backend: the HTTP server (API and uploaded files on port 9002) over the in-memory store.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.PrivateKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
    static final Gson GSON = new Gson();
    static final String FILES = "stubs/server/files";
    private static final String START_PAGES = "DataSource/AppStartPage/";
    private static StandInServer running;

    /** One endpoint: answers a request with the JSON envelope. */
    interface Route {
        JsonObject handle(Req r) throws Exception;
    }

    /** One API request: the raw body, the body as a JSON object ({} when empty or not an object) and the user its token names (or null). */
    static class Req {
        final HttpExchange ex;
        final byte[] raw;
        final JsonObject body;
        final JsonObject user;

        Req(HttpExchange ex, byte[] raw, JsonObject user) {
            this.ex = ex;
            this.raw = raw;
            this.user = user;
            JsonElement e = null;
            try {
                e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
            } catch (RuntimeException notJson) {
                // multipart or text bodies are read from raw
            }
            body = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        /** The body value as text, "" when absent. */
        String str(String key) {
            return StandInServer.str(body, key);
        }
    }

    private final Map<String, Route> routes = new HashMap<>();
    Store store;
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, PrivateKey> keys = new HashMap<>();
    private final Map<String, Integer> served = new HashMap<>();
    private final Map<String, String> nextAnswers = new HashMap<>();

    /** Starts the servers once per JVM and returns the running instance. */
    public static synchronized StandInServer start() {
        if (running == null) {
            StandInServer s = new StandInServer();
            s.reset();
            SysApi.register(s);
            UserApi.register(s);
            ChatApi.register(s);
            LiveApi.register(s);
            MineListsApi.register(s);
            NewsApi.register(s);
            SocialApi.register(s);
            HomeApi.register(s);
            MineApi.register(s);
            WebPages.register(s);
            listen(9002, s::serve);
            // the web pages (port 81) and the chat socket (port 9900) start here
            listen(81, WebPages::serve);
            ChatServer.start(9900);
            running = s;
        }
        return running;
    }

    /** Serves HTTP on the port from daemon threads. */
    static void listen(int port, HttpHandler handler) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
            server.createContext("/", handler);
            server.setExecutor(Executors.newCachedThreadPool(StandInServer::daemon));
            // the dispatcher thread inherits daemon status from the thread that starts it, so a test JVM can still exit
            Thread starter = daemon(server::start);
            starter.start();
            starter.join();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "stand-in");
        t.setDaemon(true);
        return t;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-in server: API and files on port 9002");
        Thread.currentThread().join();
    }

    /** Reloads the store from the seed and forgets codes, tokens, keys and chat connections. */
    public synchronized void reset() {
        try {
            store = new Store(System.getProperty("blinddate.seed", "stubs/server/seed.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        smsCodes.clear();
        nextAnswers.clear();
        tokens.clear();
        keys.clear();
        ChatServer.forget();
    }

    /** How many requests a path (without the leading "/") has had since the server started. */
    public synchronized int served(String path) {
        return served.getOrDefault(path.toLowerCase(), 0);
    }

    /** Whether a user is connected to the chat server. */
    public boolean online(String userId) {
        return ChatServer.online(userId);
    }

    /** The last SMS code sent to a phone, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The stored user with this phone, or null. */
    public synchronized JsonObject user(String phone) {
        return store.find("users", "PhoneNo", phone);
    }

    /** A deep copy of a store table. */
    public synchronized JsonArray table(String name) {
        JsonArray rows = new JsonArray();
        for (JsonObject row : store.table(name)) {
            rows.add(row.deepCopy());
        }
        return rows;
    }

    /** Adds a row (JSON text) to a store table under the next free Id and returns the Id: more rows than a page, for tests. */
    public synchronized int insert(String table, String row) {
        return store.insert(table, JsonParser.parseString(row).getAsJsonObject()).get("Id").getAsInt();
    }

    /** Answers the next request of a path (without the leading "/") as a failing server or network would, for tests:
     *  with status 0 the connection closes unanswered, else the body is sent as a page with that status. */
    public synchronized void answerNext(String path, int status, String body) {
        nextAnswers.put(path.toLowerCase(), status + " " + body);
    }

    /** Adds an endpoint (path without the leading "/", matched case-insensitively); with auth it answers 401 unless the token names a user. */
    void route(String path, boolean auth, Route route) {
        routes.put(path.toLowerCase(), auth ? r -> r.user == null ? fail(401, "登录已过期,请重新登录") : route.handle(r) : route);
    }

    static JsonObject ok(int code, String message, Object data) {
        JsonObject o = envelope(true, code, message);
        if (data != null) {
            o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        }
        return o;
    }

    static JsonObject fail(int code, String message) {
        return envelope(false, code, message);
    }

    private static JsonObject envelope(boolean status, int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("msg", message);
        return o;
    }

    /** A list answer (code 200, the page under top-level rows, the match count under total): the rows that pass the
     *  request's wheres (a JSON-ish array of {name, value, displaytype}; "like" matches a part of the text), sorted by
     *  sort/order, paged by page/rows. */
    static JsonObject list(Req r, List<JsonObject> rows) {
        JsonElement parsed = JsonParser.parseString(r.str("wheres"));
        JsonArray wheres = parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject row : rows) {
            boolean hit = true;
            for (JsonElement e : wheres) {
                JsonObject w = e.getAsJsonObject();
                String value = str(w, "value"), type = str(w, "displaytype") + str(w, "displayType"), field = str(row, str(w, "name"));
                int c = compare(field, value);
                hit &= value.isEmpty() || (type.equals("like") ? field.contains(value) : type.equals("thanorequal") ? c >= 0
                        : type.equals("lessorequal") ? c <= 0 : type.equals("gt") ? c > 0 : type.equals("noteq") ? c != 0 : c == 0);
            }
            if (hit) {
                hits.add(row);
            }
        }
        String sort = r.str("sort");
        if (!sort.isEmpty()) {
            Comparator<JsonObject> by = (a, b) -> compare(str(a, sort), str(b, sort));
            hits.sort("desc".equalsIgnoreCase(r.str("order")) ? by.reversed() : by);
        }
        int size = number(r.str("rows"), 10), from = Math.max(0, (number(r.str("page"), 1) - 1) * size);
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + size, hits.size()); i++) {
            page.add(hits.get(i).deepCopy());
        }
        JsonObject answer = ok(200, "查询成功", null);
        answer.add("rows", page);
        answer.addProperty("total", hits.size());
        return answer;
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** Compares as numbers when both are numbers, else as text. */
    private static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    static String uploads() {
        return System.getProperty("blinddate.uploads", "target/uploads");
    }

    /** Saves each multipart part named fileInput as uploads/folder/random/its-file-name (one random folder for all)
     *  and answers 311 with data "Upload/folder/random", the URL folder they are served from. */
    static JsonObject saveUpload(Req r, String folder) throws IOException {
        String body = new String(r.raw, StandardCharsets.ISO_8859_1), dir = folder + "/" + UUID.randomUUID().toString().replace("-", "");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(r.ex.getRequestHeaders().getFirst("Content-Type")));
        boolean saved = false;
        for (String part : boundary.find() ? body.split(Pattern.quote("--" + boundary.group(1))) : new String[0]) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"fileInput\"[^\r\n]*filename=\"([^\"]*)\"").matcher(part.substring(0, Math.max(head, 0)));
            if (name.find()) {
                File file = new File(uploads(), dir + "/" + new File(new String(name.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)).getName());
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                saved = true;
            }
        }
        return saved ? ok(311, "上传成功", "Upload/" + dir) : fail(400, "没有上传文件");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        System.out.println(ex.getRequestMethod() + " " + path);
        synchronized (this) {
            served.merge(path.substring(1).toLowerCase(), 1, Integer::sum);
        }
        try {
            ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
            if (ex.getRequestMethod().equals("OPTIONS")) {
                ex.getResponseHeaders().set("Access-Control-Allow-Headers", "Authorization, Content-Type");
                ex.getResponseHeaders().set("Access-Control-Allow-Methods", "GET, POST, OPTIONS");
                ex.sendResponseHeaders(204, -1);
                return;
            }
            if (path.startsWith("/Upload/")) {
                upload(ex, path.substring("/Upload/".length()));
                return;
            }
            // a path ending in an id (.../Name/<id>) goes to the route registered as ".../Name/"
            String key = path.substring(1).toLowerCase(), next;
            synchronized (this) {
                next = nextAnswers.remove(key);
            }
            if (next != null) {
                int status = Integer.parseInt(next.substring(0, next.indexOf(' ')));
                if (status > 0) {
                    send(ex, status, "text/html; charset=utf-8", next.substring(next.indexOf(' ') + 1).getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Route route = routes.containsKey(key) ? routes.get(key) : routes.get(key.substring(0, key.lastIndexOf('/') + 1));
            if (route == null) {
                send(ex, 404, fail(404, "接口不存在: " + path));
                return;
            }
            byte[] raw = readAll(ex.getRequestBody());
            String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
            JsonObject answer;
            synchronized (this) {
                Integer id = tokens.get(auth.startsWith("Bearer ") ? auth.substring(7).trim() : "");
                answer = route.handle(new Req(ex, raw, id == null ? null : store.find("users", "Id", String.valueOf(id))));
            }
            send(ex, 200, answer);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, fail(500, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    /** GET /Upload/...: start pages from the store, every other path from the files folder or the uploads. */
    private void upload(HttpExchange ex, String rest) throws IOException {
        if (rest.startsWith(START_PAGES) && rest.endsWith(".json")) {
            JsonObject page;
            synchronized (this) {
                page = store.find("startPages", "Key", rest.substring(START_PAGES.length(), rest.length() - 5));
                page = page == null ? null : page.deepCopy();
            }
            if (page == null) {
                send(ex, 404, "text/html", "<h1>404 没有启动页</h1>".getBytes(StandardCharsets.UTF_8)); // as a file server: no JSON
            } else {
                page.remove("Key");
                send(ex, 200, page);
            }
            return;
        }
        sendFile(ex, rest, FILES, uploads());
    }

    /** Sends the file at path below the first folder that has it, else 404. */
    static void sendFile(HttpExchange ex, String path, String... folders) throws IOException {
        for (String folder : folders) {
            File base = new File(folder).getCanonicalFile(), file = new File(base, path).getCanonicalFile();
            if (file.isFile() && file.getPath().startsWith(base.getPath() + File.separator)) {
                String type = file.getName().endsWith(".js") ? "text/javascript" : URLConnection.guessContentTypeFromName(file.getName());
                send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
                return;
            }
        }
        send(ex, 404, fail(404, "文件不存在"));
    }

    private static void send(HttpExchange ex, int status, JsonObject answer) throws IOException {
        send(ex, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
