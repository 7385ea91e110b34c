/*
 * Holds the seed Db plus in-memory maps of stored files, login tokens, SMS codes and captchas, and
 * sends every request through serve(). serve() builds a Req, then under the server's lock picks
 * the exact route or else a route ending in * whose prefix matches, and answers with a stored file
 * first, a 404 fail when no route matches, or the handler's result as JSON. An exception there
 * gives a 500 fail. Handlers run under the same lock as the synchronized helpers, so one handler
 * runs at a time. start() registers every area before http.start().
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Stand-in for the platform's HTTP API server: answers the app's paths on 127.0.0.1 from the seed
 * data in stubs/server/seed, which calls read and change in memory. Each area registers its paths
 * in start().
 */
public class ApiServer {
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    public final Db db;
    public final Random random = new Random();
    final HttpServer http;
    final Map<String, Handler> routes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>(), lastSms = new HashMap<>(), captchas = new HashMap<>();

    ApiServer(int port) throws IOException {
        db = new Db(Paths.get(System.getProperty("standin.seed", "stubs/server/seed")));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }));
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer s = new ApiServer(port);
        AccountApi.register(s);
        HnApi.register(s);
        JoinApi.register(s);
        RosterApi.register(s);
        PenApi.register(s);
        OldApi.register(s);
        HnScreensApi.register(s);
        WsApi.register(s);
        NoticeApi.register(s);
        ExtraApi.register(s);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8090).base());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    public static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("response", "ok");
        o.add("data", GSON.toJsonTree(data));
        return o;
    }

    public static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("response", "fail");
        o.addProperty("message", message);
        return o;
    }

    /** The answer to a request without a valid token; the app sends the teacher back to login. */
    public static JsonObject noUser() {
        JsonObject o = fail("请重新登录");
        o.addProperty("error", "no_user");
        return o;
    }

    /** Keeps bytes under /files/dir/n/name and returns their URL. */
    public synchronized String store(String dir, String name, byte[] data) {
        String path = "/files/" + dir + "/" + (files.size() + 1) + "/" + name;
        files.put(path, data);
        return base() + path;
    }

    /** The teacher a token was issued to, or null. */
    public synchronized JsonObject teacher(String token) {
        Integer id = tokens.get(token);
        return id == null ? null : db.find("teachers", "user_id", id);
    }

    public synchronized String login(JsonObject teacher) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, teacher.get("user_id").getAsInt());
        return token;
    }

    /** Issues a 6-digit code for phone and code type; the text message is this line on stdout. */
    synchronized void sendSms(String phone, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone + "/" + type, code);
        lastSms.put(phone, code);
        System.out.println("SMS to " + phone + " (code_type " + type + "): " + code);
    }

    /** True once for the code last issued to phone and code type. */
    public synchronized boolean useSms(String phone, String type, String code) {
        return code != null && smsCodes.remove(phone + "/" + type, code);
    }

    public synchronized String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    public synchronized String captchaCode(String imgUrl) {
        return captchas.get(imgUrl);
    }

    void serve(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        int code = 200;
        byte[] out;
        try {
            Req r = new Req(this, x);
            synchronized (this) {
                Handler h = routes.get(path);
                for (Map.Entry<String, Handler> e : routes.entrySet()) { // a route ending in * takes the paths under it
                    if (h == null && e.getKey().endsWith("*") && path.startsWith(e.getKey().substring(0, e.getKey().length() - 1))) h = e.getValue();
                }
                if (files.containsKey(path)) {
                    out = files.get(path);
                    type = String.valueOf(URLConnection.guessContentTypeFromName(path));
                } else if (h == null) {
                    code = 404;
                    out = GSON.toJson(fail("no such path: " + path)).getBytes(StandardCharsets.UTF_8);
                } else {
                    out = GSON.toJson(h.handle(r)).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = GSON.toJson(fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = x.getResponseBody()) {
            os.write(out);
        }
    }
}
