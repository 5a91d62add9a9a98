package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend (which does not exist here): one process answering every host the
 * app names, on 127.0.0.1 ports 80 and 443. This file is the transport: requests in, the
 * {code, message, data} envelope out, the list query language (search, searchJoin, orderBy,
 * sortedBy, page, limit) and solid-colour images. The API itself is in Backend.
 *
 * java -cp classes:gson.jar server.Server SEED.json KEYSTORE.p12 PASSWORD [httpPort httpsPort]
 */
public final class Server {
    static final int OK = 1001, ARGS_WRONG = 4001, TOKEN_WRONG = 4002, NO_BIND_SUPER = 4004, NO_AUTH = 4005;

    /** One request: method, path, its query and form fields together, and the headers. */
    static final class Req {
        final String method, path, host;
        final Map<String, String> params = new HashMap<>();
        final HttpExchange exchange;

        Req(HttpExchange ex) throws Exception {
            exchange = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            parsePairs(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(new String(body, StandardCharsets.UTF_8), type.substring(type.indexOf("boundary=") + 9));
            } else if (body.length > 0) {
                parsePairs(new String(body, StandardCharsets.UTF_8), params);
            }
        }

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        /** The token as a token header, an Authorization: Bearer header, or a token field. */
        String token() {
            String header = exchange.getRequestHeaders().getFirst("token");
            if (header != null && !header.isEmpty()) return header;
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("Bearer ") && auth.length() > 7) return auth.substring(7).trim();
            return get("token");
        }

        private void parseMultipart(String body, String boundary) {
            for (String part : body.split("--" + boundary)) {
                int nameAt = part.indexOf("name=\"");
                int split = part.indexOf("\r\n\r\n");
                if (nameAt < 0 || split < 0) continue;
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                String value = part.substring(split + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                params.put(name, value);
            }
        }
    }

    static void parsePairs(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq)).trim();
            if (key.isEmpty()) continue;
            into.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("message", message);
        out.add("data", data == null ? new JsonArray() : data);
        return out;
    }

    static JsonObject ok(JsonElement data) {
        return envelope(OK, "成功", data);
    }

    static JsonObject ok(String data) {
        return envelope(OK, "成功", new JsonPrimitive(data));
    }

    static JsonObject fail(int code, String message) {
        return envelope(code, message, null);
    }

    // ---------------------------------------------------------------- the list query language

    /** Fields compared by "contains" in a search; every other field must be equal. */
    static final List<String> LIKE_FIELDS = List.of("title", "name", "nickname", "phone", "keyword", "content");

    /**
     * Rows matching search=field:value;field:value (all of them with searchJoin=and, else any),
     * ordered by orderBy / sortedBy.
     */
    static List<JsonObject> query(List<JsonObject> rows, Req req) {
        List<String[]> terms = new ArrayList<>();
        for (String term : req.get("search").split(";")) {
            int colon = term.indexOf(':');
            if (colon > 0) terms.add(new String[]{term.substring(0, colon).trim(), term.substring(colon + 1).trim()});
        }
        boolean and = "and".equals(req.get("searchJoin"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            boolean match = terms.isEmpty() || and;
            for (String[] t : terms) {
                boolean m = matches(row, t[0], t[1]);
                if (and && !m) {
                    match = false;
                    break;
                }
                if (!and && m) {
                    match = true;
                    break;
                }
            }
            if (match) out.add(row);
        }
        sort(out, req.get("orderBy"), "desc".equalsIgnoreCase(req.get("sortedBy")));
        return out;
    }

    static boolean matches(JsonObject row, String field, String value) {
        JsonElement v = row.get(field);
        if (v == null || v.isJsonNull() || !v.isJsonPrimitive()) return false;
        JsonPrimitive p = v.getAsJsonPrimitive();
        if (p.isNumber()) {
            try {
                return p.getAsDouble() == Double.parseDouble(value);
            } catch (NumberFormatException e) {
                return false;
            }
        }
        if (p.isBoolean()) return p.getAsBoolean() == ("1".equals(value) || "true".equals(value));
        return LIKE_FIELDS.contains(field) ? p.getAsString().contains(value) : p.getAsString().equals(value);
    }

    static void sort(List<JsonObject> rows, String field, boolean desc) {
        if (field.isEmpty()) return;
        Comparator<JsonObject> c = (a, b) -> compare(a.get(field), b.get(field));
        rows.sort(desc ? c.reversed() : c);
    }

    static int compare(JsonElement a, JsonElement b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        try {
            return Double.compare(a.getAsDouble(), b.getAsDouble());
        } catch (RuntimeException e) {
            return a.getAsString().compareTo(b.getAsString());
        }
    }

    /** One page of rows (page from 1, limit rows each, 10 unless asked) with its pagination. */
    static JsonObject page(List<JsonObject> rows, Req req) {
        int limit = parseInt(req.get("limit"), 10);
        if (limit < 1) limit = 10;
        int page = Math.max(1, parseInt(req.get("page"), 1));
        int totalPages = Math.max(1, (rows.size() + limit - 1) / limit);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(rows.size(), page * limit); i++) data.add(rows.get(i));
        JsonObject pagination = new JsonObject();
        pagination.addProperty("total", rows.size());
        pagination.addProperty("count", data.size());
        pagination.addProperty("per_page", limit);
        pagination.addProperty("current_page", page);
        pagination.addProperty("total_pages", totalPages);
        JsonObject meta = new JsonObject();
        meta.add("pagination", pagination);
        meta.addProperty("last_page", totalPages);
        JsonObject out = new JsonObject();
        out.add("data", data);
        out.add("meta", meta);
        return out;
    }

    static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ---------------------------------------------------------------- transport

    private final Backend backend;

    Server(Backend backend) {
        this.backend = backend;
    }

    void handle(HttpExchange ex) {
        try (ex) {
            Req req = new Req(ex);
            String lower = req.path.toLowerCase();
            if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif")) {
                send(ex, 200, "image/png", png(req.path));
                return;
            }
            Object answer = backend.answer(req);
            if (answer instanceof Backend.Redirect) {
                ex.getResponseHeaders().set("Location", ((Backend.Redirect) answer).location);
                ex.sendResponseHeaders(302, -1);
            } else if (answer instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else {
                System.out.println(req.method + " " + (ex instanceof HttpsExchange ? "https://" : "http://") + req.host + req.exchange.getRequestURI() + " -> " + ((JsonObject) answer).get("code"));
                send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 200, "application/json; charset=utf-8",
                        fail(5001, "服务器异常").toString().getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** A 64x64 image of one colour, the colour taken from the path, so different images differ. */
    static byte[] png(String path) throws Exception {
        int rgb = path.hashCode() & 0xFFFFFF | 0x404040;
        int size = 64;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16 & 0xFF);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buf = new byte[65536];
        int n = deflater.deflate(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        byte[] ihdr = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr, ihdr.length);
        chunk(out, "IDAT", buf, n);
        chunk(out, "IEND", new byte[0], 0);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data, int len) throws Exception {
        out.write(new byte[]{(byte) (len >> 24), (byte) (len >> 16), (byte) (len >> 8), (byte) len});
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data, 0, len);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data, 0, len);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    public static void main(String[] args) throws Exception {
        JsonObject seed = JsonParser.parseString(Files.readString(Paths.get(args[0]))).getAsJsonObject();
        Server server = new Server(new Backend(seed));
        int httpPort = args.length > 4 ? Integer.parseInt(args[3]) : 80;
        int httpsPort = args.length > 4 ? Integer.parseInt(args[4]) : 443;
        InetAddress lo = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        HttpServer http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[1])) {
            ks.load(in, args[2].toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, args[2].toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", server::handle);
        https.setExecutor(Executors.newCachedThreadPool());
        http.start();
        https.start();
        System.out.println("READY http=" + httpPort + " https=" + httpsPort);
        System.out.flush();
    }
}
