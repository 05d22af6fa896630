/*
 * Stand-in for the hailing back end, Google's web services and PubNub's network: a small working
 * replacement server for tests and tries. It listens on 127.0.0.1 port 80 (http) and, when the
 * system property stub.keystore names a PKCS12 key store (password "changeit", alias "stub"),
 * on port 443 (https). It answers whatever Host header arrives and dispatches on the path only:
 *   /hailservices/<name>, /services/send_log   the hailing back end          (Backend)
 *   /driver/<action>, /driver_img/<id>.png     the driver's app, driver photos (Backend)
 *   /maps/api/...                              geocode, place search, distance matrix (Google)
 *   /v2/subscribe/...                          PubNub's network              (PubSub)
 * With https on, the back end and Google's services refuse plain http (403), as the app calls them
 * over https only.
 * Seed data: the file in system property stub.seed (default stubs/server/seed.json).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.codehaus.jackson.map.ObjectMapper;

public final class StubServer {

    static final ObjectMapper JSON = new ObjectMapper();
    private static HttpServer http;
    private static HttpsServer https;

    private StubServer() {
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void startOnce() {
        if (http != null) return;
        HttpServer plain = null;
        try {
            Backend.reset();
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 64);
            String keystore = System.getProperty("stub.keystore", "");
            if (!keystore.isEmpty()) {
                https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 64);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
            }
            for (HttpServer s : new HttpServer[] {plain, https}) {
                if (s == null) continue;
                s.createContext("/", StubServer::handle);
                s.setExecutor(pool);
                s.start();
            }
            http = plain;
        } catch (Exception e) {
            if (plain != null) plain.stop(0);
            if (https != null) https.stop(0);
            https = null;
            throw new IllegalStateException("stub server could not start: " + e, e);
        }
    }

    private static SSLContext sslContext(String path) throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** One answer: HTTP code, content type and body. */
    record Reply(int code, String type, byte[] body) {
        static Reply json(Object value) {
            try {
                return new Reply(200, "application/json; charset=utf-8", JSON.writeValueAsBytes(value));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        static Reply notFound(String path) {
            return new Reply(404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            Reply reply;
            try {
                reply = https != null && !(ex instanceof HttpsExchange) && (path.startsWith("/hailservices/")
                        || path.startsWith("/services/") || path.startsWith("/maps/api/"))
                        ? new Reply(403, "text/plain; charset=utf-8", "https only".getBytes(StandardCharsets.UTF_8))
                        : dispatch(path, query, body);
            } catch (Exception e) {
                e.printStackTrace();
                reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            if (reply == null) reply = Reply.notFound(path);
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.code, reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (Exception e) {
            // the client went away (e.g. a PubNub long-poll given up); nothing to answer
        } finally {
            ex.close();
        }
    }

    private static Reply dispatch(String path, Map<String, String> query, byte[] body) throws Exception {
        if (path.startsWith("/hailservices/")) {
            Object r = Backend.service(path.substring("/hailservices/".length()), request(query, body));
            return r == null ? null : Reply.json(r);
        }
        if (path.equals("/services/send_log")) return Reply.json(Backend.service("send_log", request(query, body)));
        if (path.startsWith("/driver/")) return Reply.json(Backend.driverApp(path.substring("/driver/".length()), request(query, body)));
        if (path.startsWith("/driver_img/")) return Backend.photo(path.substring("/driver_img/".length()));
        if (path.startsWith("/maps/api/")) return Google.handle(path, query);
        return PubSub.handle(path, query);
    }

    /** The request's fields: query parameters, then the JSON body over them. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> request(Map<String, String> query, byte[] body) throws Exception {
        Map<String, Object> m = new LinkedHashMap<>(query);
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) m.putAll(JSON.readValue(text, Map.class));
        return m;
    }

    /** Decodes "a=1&b=2" (null or empty gives an empty map). */
    static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** A request field as a trimmed string ("" when absent or null). */
    static String str(Map<String, ?> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : String.valueOf(v).trim();
    }
}
