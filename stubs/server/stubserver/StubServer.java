// Stand-in backend for the app's tests and start: a small loopback HTTP server with in-memory state.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Loopback HTTP server (127.0.0.1 only) that answers the app's backend calls from {@link Store}. */
public class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** Thrown by handlers to answer with a status code (403 makes the app log in again). */
    static class Status extends RuntimeException {
        final int code;
        Status(int code, String msg) { super(msg); this.code = code; }
    }

    /** A raw binary/text reply with its content type (used for files, HTML, m3u8). */
    static class Raw {
        final byte[] body; final String type; final Map<String, String> headers = new LinkedHashMap<>();
        int status = 200;
        Raw(byte[] body, String type) { this.body = body; this.type = type; }
        Raw(String body, String type) { this(body.getBytes(StandardCharsets.UTF_8), type); }
    }

    private static class Route {
        final String method; final Pattern pattern; final Function<Req, Object> handler;
        Route(String method, Pattern pattern, Function<Req, Object> handler) { this.method = method; this.pattern = pattern; this.handler = handler; }
    }

    final Store store;
    /** While set (a test's slow link, ServerState.holdLink), files go out in small pieces: the first, then the rest, slowly, once it is counted down. */
    volatile CountDownLatch link;
    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();

    private StubServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with the catalogue stubs/server/catalog.json. */
    public static StubServer start(int port) {
        return start(port, System.getProperty("stubserver.catalog", "stubs/server/catalog.json"));
    }

    /** Starts a server on 127.0.0.1:port with the catalogue read from the given file. */
    public static StubServer start(int port, String catalogPath) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            StubServer s = new StubServer(http, new Store(catalogPath));
            AccountRoutes.register(s);
            CatalogRoutes.register(s);
            ShelfRoutes.register(s);
            ShopRoutes.register(s);
            ShellRoutes.register(s);
            DigestRoutes.register(s);
            ReferralRoutes.register(s);
            CarrierRoutes.register(s);
            PartnerRoutes.register(s);
            http.createContext("/", s::handle);
            http.setExecutor(Executors.newFixedThreadPool(8, r -> { Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; }));
            http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start on port " + port, e);
        }
    }

    /** A JSON object from alternating keys and values (nulls kept out). */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** The app's list form {count, data, total}: one page (start, offset) of the whole list. */
    static Map<String, Object> page(List<?> all, Req r) {
        int start = Math.max(0, r.i("start", 0)), offset = r.i("offset", 30);
        List<?> data = all.subList(Math.min(start, all.size()), Math.min(all.size(), start + Math.max(0, offset)));
        return obj("count", String.valueOf(data.size()), "data", data, "total", String.valueOf(all.size()));
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /** Base URL of this server for links inside replies. */
    String base() { return "http://127.0.0.1:" + port(); }

    /** Adds a route; the path is a regex where {x} stands for one path segment (captured in order). */
    void on(String method, String path, Function<Req, Object> handler) {
        String rx = path.replace(".", "\\.").replaceAll("\\{\\w+\\}", "([^/]+)");
        routes.add(new Route(method, Pattern.compile(rx + "/?"), handler));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Object reply = null;
            boolean found = false;
            for (Route r : routes) {
                Matcher m = r.pattern.matcher(path);
                if (!m.matches() || !(r.method.equals(ex.getRequestMethod()) || r.method.equals("*"))) continue;
                Req req = new Req(this, ex, m);
                found = true;
                synchronized (store) { reply = r.handler.apply(req); }
                break;
            }
            if (!found) { send(ex, 404, "text/plain", "no such call".getBytes(StandardCharsets.UTF_8), null); return; }
            if (reply instanceof Raw) {
                Raw raw = (Raw) reply;
                send(ex, raw.status, raw.type, raw.body, raw.headers, link);
            } else {
                String text = reply == null ? "" : reply instanceof String || reply instanceof Number || reply instanceof Boolean
                        ? String.valueOf(reply) : GSON.toJson(reply);
                send(ex, 200, reply instanceof String || reply instanceof Number || reply instanceof Boolean
                        ? "text/plain;charset=UTF-8" : "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8), null);
            }
        } catch (Status s) {
            send(ex, s.code, "text/plain", String.valueOf(s.getMessage()).getBytes(StandardCharsets.UTF_8), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body, Map<String, String> headers) throws IOException {
        send(ex, status, type, body, headers, null);
    }

    /** Sends the reply; with a held link (a test's slow link), in small pieces: the first, then the rest, slowly, once it is counted down. */
    private static void send(HttpExchange ex, int status, String type, byte[] body, Map<String, String> headers, CountDownLatch held) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (headers != null) headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        if (ex.getRequestMethod().equals("HEAD")) { ex.sendResponseHeaders(status, -1); return; }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (held == null) { os.write(body); return; }
            for (int i = 0; i < body.length; i += 256) {
                os.write(body, i, Math.min(256, body.length - i));
                os.flush();
                if (i == 0) held.await(); else Thread.sleep(50);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** One request: path captures, query and form parameters (merged), JSON body, caller. */
    static class Req {
        final StubServer server; final HttpExchange ex; final Matcher match;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        byte[] body = new byte[0];

        Req(StubServer server, HttpExchange ex, Matcher match) throws IOException {
            this.server = server; this.ex = ex; this.match = match;
            parseQuery(ex.getRequestURI().getRawQuery());
            try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.contains("multipart/form-data")) Multipart.parse(this, ct);
            else if (!ct.contains("json") && body.length > 0) parseQuery(new String(body, StandardCharsets.UTF_8));
        }

        private void parseQuery(String q) {
            if (q == null || q.isEmpty()) return;
            for (String part : q.split("&")) {
                if (part.isEmpty()) continue;
                int i = part.indexOf('=');
                String k = decode(i < 0 ? part : part.substring(0, i)), v = i < 0 ? "" : decode(part.substring(i + 1));
                params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
        }

        static String decode(String s) {
            try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
        }

        String path(int i) { return decode(match.group(i)); }
        String p(String name) { List<String> v = params.get(name); return v == null || v.isEmpty() ? null : v.get(v.size() - 1); }
        String p(String name, String def) { String v = p(name); return v == null || v.isEmpty() ? def : v; }
        int i(String name, int def) { try { return Integer.parseInt(p(name)); } catch (Exception e) { return def; } }
        List<String> all(String name) { return params.getOrDefault(name, List.of()); }
        JsonElement json() { return body.length == 0 ? null : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)); }
        String header(String h) { return ex.getRequestHeaders().getFirst(h); }
        String base() { return server.base(); }

        /** The caller's JSESSIONID cookie value (quotes stripped; the app sends it back as JSESSIONID="v"; domain=..). */
        String session() {
            List<String> cookies = ex.getRequestHeaders().get("Cookie");
            if (cookies == null) return null;
            for (String c : cookies) for (String part : c.split(";")) {
                String t = part.trim();
                if (t.startsWith("JSESSIONID=")) return t.substring(11).replace("\"", "");
            }
            return null;
        }

        /** The logged-in account from a valid token, else from the session cookie; null when anonymous. */
        Store.Account userOrNull() { return server.store.caller(p("token"), p("validTime"), session()); }

        /** The logged-in account; a 403 reply (the app then logs in again) when there is none. */
        Store.Account user() {
            Store.Account a = userOrNull();
            if (a == null) throw new Status(403, "login required");
            return a;
        }
    }

    /** Minimal multipart/form-data reader: text parts go to params, file parts to files. */
    static class Multipart {
        static void parse(Req r, String contentType) {
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
            byte[] b = r.body, sep = boundary.getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(b, sep, 0);
            while (pos >= 0) {
                int start = pos + sep.length + 2;
                int next = indexOf(b, sep, start);
                if (next < 0 || start >= b.length) break;
                int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                data.write(b, headEnd + 4, Math.max(0, next - 2 - (headEnd + 4)));
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (name.find()) {
                    if (head.contains("filename=")) r.files.put(name.group(1), data.toByteArray());
                    else r.params.computeIfAbsent(name.group(1), x -> new ArrayList<>()).add(data.toString(StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        static int indexOf(byte[] b, byte[] pat, int from) {
            outer:
            for (int i = Math.max(0, from); i <= b.length - pat.length; i++) {
                for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
                return i;
            }
            return -1;
        }
    }

    /** Runs the server alone: java stubserver.StubServer [port] [catalog.json]. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        StubServer s = args.length > 1 ? start(port, args[1]) : start(port);
        System.out.println("stub backend on " + s.base() + " (backend.host=127.0.0.1:" + s.port() + ")");
        Thread.currentThread().join();
    }
}
