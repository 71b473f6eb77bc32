/*
 * Stand-in for the publisher's API server, written from the app's callers (ApiService and the
 * response models); see shared/notes/server-api.md. This file is the HTTP side: it binds
 * 127.0.0.1, serves the API under /apiandroid/ and the generated media under /media/, and
 * rewrites the data set's relative media paths to absolute URLs for the port in use.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final Api api;
    private final String origin;
    /** Media path (e.g. "/media/cover1.png") to its bytes; only paths the data set names. */
    private final Map<String, byte[]> media = new HashMap<>();

    private StubServer(HttpServer http, ExecutorService executor, JsonObject data) {
        this.http = http;
        this.executor = executor;
        this.api = new Api(data);
        this.origin = "http://127.0.0.1:" + http.getAddress().getPort();
        byte[] png = Media.png();
        List<String> paths = new ArrayList<>();
        collectMedia(data, paths);
        for (String path : paths) {
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (name.endsWith(".png")) {
                media.put(path, png);
            } else if (name.endsWith(".html")) {
                media.put(path, Media.html(name));
            }
        }
        for (JsonElement e : data.getAsJsonArray("issues")) {
            JsonObject issue = e.getAsJsonObject();
            media.put(Api.s(issue, "pdf"), Media.pdf("Grants, vol. " + Api.s(issue, "volume")
                    + ", no. " + Api.s(issue, "number") + ", " + Api.s(issue, "date")));
            for (JsonElement a : issue.getAsJsonArray("articles")) {
                String id = Api.s(a.getAsJsonObject(), "id");
                media.put("/media/article-" + id + ".pdf", Media.pdf(Api.s(a.getAsJsonObject(), "title")));
            }
        }
        for (JsonElement e : data.getAsJsonArray("podcasts")) {
            JsonObject p = e.getAsJsonObject();
            media.put(Api.s(p, "mp3"), Media.mp3(p.get("seconds").getAsInt()));
        }
    }

    /** Starts the server on 127.0.0.1 (port 0 = ephemeral) with the default data file. */
    public static StubServer start(int port) {
        return start(port, defaultDataFile());
    }

    /** Starts the server on 127.0.0.1 (port 0 = ephemeral) with the given data.json. */
    public static StubServer start(int port, Path dataFile) {
        System.setProperty("java.awt.headless", "true");
        try {
            String json = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
            JsonObject data = JsonParser.parseString(json).getAsJsonObject();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            StubServer server = new StubServer(http, executor, data);
            http.createContext("/apiandroid/", server::handleApi);
            http.createContext("/media/", server::handleMedia);
            http.setExecutor(executor);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** System property stubs.data, else stubs/data.json or data.json below the working directory. */
    static Path defaultDataFile() {
        String prop = System.getProperty("stubs.data");
        if (prop != null) {
            return Paths.get(prop);
        }
        for (String candidate : new String[] {"stubs/data.json", "data.json", "../stubs/data.json"}) {
            if (new File(candidate).isFile()) {
                return Paths.get(candidate);
            }
        }
        throw new IllegalStateException("stubs/data.json not found; set -Dstubs.data=<path>");
    }

    /** http://127.0.0.1:<port>/apiandroid/ */
    public String baseUrl() {
        return origin + "/apiandroid/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // Records kept in memory, for tests. Each is a copy of the form fields received.

    public List<Map<String, String>> adgSignUps() {
        return copy(api.adgSignUps);
    }

    public List<Map<String, String>> quanovanSignUps() {
        return copy(api.quanovanSignUps);
    }

    public List<Map<String, String>> registrations() {
        return copy(api.registrations);
    }

    public List<Map<String, String>> shares() {
        return copy(api.shares);
    }

    private List<Map<String, String>> copy(List<Map<String, String>> records) {
        synchronized (api) {
            return new ArrayList<>(records);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        final StubServer server = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private void handleApi(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring("/apiandroid/".length());
            String method = Api.METHODS.get(name);
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            JsonObject body;
            int status = 200;
            if (method == null) {
                status = 404;
                body = error("No such endpoint: " + name);
            } else if (!method.equals(ex.getRequestMethod())) {
                status = 405;
                body = error(name + " takes " + method + ", not " + ex.getRequestMethod());
            } else {
                body = api.handle(name, params);
            }
            send(ex, status, "application/json; charset=utf-8",
                    GSON.toJson(absolute(body)).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    GSON.toJson(error("Stub server failure: " + e)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handleMedia(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] bytes = media.get(path);
        if (bytes == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int from = 0;
        int to = bytes.length - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d*-\\d*") && !range.equals("bytes=-")) {
            String[] parts = range.substring(6).split("-", -1);
            if (parts[0].isEmpty()) {
                from = Math.max(0, bytes.length - Integer.parseInt(parts[1]));
            } else {
                from = Integer.parseInt(parts[0]);
                to = parts[1].isEmpty() ? to : Math.min(to, Integer.parseInt(parts[1]));
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        byte[] part = new byte[to - from + 1];
        System.arraycopy(bytes, from, part, 0, part.length);
        send(ex, status, Media.contentType(path), part);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        }
        ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private static JsonObject error(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("#error", true);
        o.addProperty("#errormessage", msg);
        return o;
    }

    /** Makes "/media/..." strings, and such paths quoted inside HTML, absolute URLs. */
    private JsonElement absolute(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                o.add(en.getKey(), absolute(en.getValue()));
            }
            return o;
        } else if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(absolute(x));
            }
            return a;
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("/media/")) {
                return new JsonPrimitive(origin + s);
            }
            return new JsonPrimitive(s.replace("'/media/", "'" + origin + "/media/")
                    .replace("\"/media/", "\"" + origin + "/media/"));
        }
        return e;
    }

    private static void collectMedia(JsonElement e, List<String> out) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                collectMedia(en.getValue(), out);
            }
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                collectMedia(x, out);
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("/media/[A-Za-z0-9._-]+")
                    .matcher(e.getAsString());
            while (m.find()) {
                out.add(m.group());
            }
        }
    }

    private static void parseForm(String raw, Map<String, String> out) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                out.put(k, v);
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                // skip a malformed pair
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
