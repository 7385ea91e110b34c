package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Part of the API server stand-in: one request, with its query, form and multipart fields merged
 * into params and multipart files kept by field name.
 */
public class Req {
    public final String method, path;
    public final byte[] bytes;
    public final Map<String, String> params = new HashMap<>(), fileNames = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    final Headers headers;
    final ApiServer server;

    Req(ApiServer server, HttpExchange x) throws IOException {
        this.server = server;
        method = x.getRequestMethod();
        path = x.getRequestURI().getPath();
        headers = x.getRequestHeaders();
        bytes = x.getRequestBody().readAllBytes();
        parse(x.getRequestURI().getRawQuery());
        String type = String.valueOf(header("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parse(body());
        } else if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : new String(bytes, ISO_8859_1).split(Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                String name = attr(part, "name"), file = attr(part, "filename");
                if (h < 0 || name == null) continue;
                byte[] content = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(ISO_8859_1);
                if (file == null) {
                    params.put(name, new String(content, UTF_8));
                } else {
                    files.put(name, content);
                    fileNames.put(name, file);
                }
            }
        }
    }

    private void parse(String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            String[] p = kv.split("=", 2);
            params.put(URLDecoder.decode(p[0], UTF_8), p.length > 1 ? URLDecoder.decode(p[1], UTF_8) : "");
        }
    }

    private static String attr(String part, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(part.substring(0, Math.max(0, part.indexOf("\r\n\r\n"))));
        return m.find() ? m.group(1) : null;
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    public String param(String name) {
        return params.get(name);
    }

    /** The raw body as text, for JSON bodies. */
    public String body() {
        return new String(bytes, UTF_8);
    }

    /** The caller's token: header tbkt-token, else param tbkt_token. */
    public String token() {
        String t = header("tbkt-token");
        return t != null ? t : param("tbkt_token");
    }

    /** The calling teacher, or null without a valid token. */
    public JsonObject teacher() {
        return server.teacher(token());
    }
}
