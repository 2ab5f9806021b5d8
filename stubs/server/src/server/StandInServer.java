// Stand-in for the app's backend: the HTTP server (API and uploaded files on port 9002) over the in-memory store.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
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
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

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

    /** Starts the servers once per JVM and returns the running instance. */
    public static synchronized StandInServer start() {
        if (running == null) {
            StandInServer s = new StandInServer();
            s.reset();
            SysApi.register(s);
            UserApi.register(s);
            try {
                HttpServer api = HttpServer.create(new InetSocketAddress(9002), 0);
                api.createContext("/", s::serve);
                api.setExecutor(Executors.newCachedThreadPool(StandInServer::daemon));
                // the dispatcher thread inherits daemon status from the thread that starts it, so a test JVM can still exit
                Thread starter = daemon(api::start);
                starter.start();
                starter.join();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // the web pages (port 81) and the chat socket (port 9900) start here
            running = s;
        }
        return running;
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

    /** Reloads the store from the seed and forgets codes, tokens and keys. */
    public synchronized void reset() {
        try {
            store = new Store(System.getProperty("blinddate.seed", "stubs/server/seed.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        smsCodes.clear();
        tokens.clear();
        keys.clear();
    }

    /** The last SMS code sent to a phone, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The stored user with this phone, or null. */
    public synchronized JsonObject user(String phone) {
        return store.find("users", "PhoneNo", phone);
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

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        System.out.println(ex.getRequestMethod() + " " + path);
        try {
            if (path.startsWith("/Upload/")) {
                upload(ex, path.substring("/Upload/".length()));
                return;
            }
            Route route = routes.get(path.substring(1).toLowerCase());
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

    /** GET /Upload/...: start pages from the store, every other path from the files folder. */
    private void upload(HttpExchange ex, String rest) throws IOException {
        if (rest.startsWith(START_PAGES) && rest.endsWith(".json")) {
            JsonObject page;
            synchronized (this) {
                page = store.find("startPages", "Key", rest.substring(START_PAGES.length(), rest.length() - 5));
                page = page == null ? null : page.deepCopy();
            }
            if (page == null) {
                send(ex, 404, fail(404, "没有启动页"));
            } else {
                page.remove("Key");
                send(ex, 200, page);
            }
            return;
        }
        File base = new File(FILES).getCanonicalFile(), file = new File(base, rest).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(base.getPath() + File.separator)) {
            send(ex, 404, fail(404, "文件不存在"));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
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
