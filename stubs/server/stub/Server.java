package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers (the REST base and the rpc hosts), run in its own JVM on
 * 127.0.0.1:443 and :18088 with TLS. It answers every path and rpc method that the app calls from
 * the state it keeps (seeded from stubs/server/seed/*.json), checks the Authorization Bearer JWT
 * against the public half of the app's key, and prints each SMS code it issues, as a gateway would
 * deliver it. Each job's paths live in their own class beside this one, registered in main.
 *
 * Usage: java stub.Server &lt;keystore.jks&gt; [dir holding seed/ and JwtPublicKey.pem]
 */
public class Server {
    public interface Handler {
        /** The request body (for rpc: the envelope's "request") and the caller's user, or null. */
        Object handle(JsonObject body, Session s) throws Exception;
    }

    /** One request: the logged-in user it comes from, if any. */
    public static class Session {
        public final JsonObject user;
        public final String path;

        Session(JsonObject user, String path) {
            this.user = user;
            this.path = path;
        }

        public String userId() {
            return user == null ? "" : user.get("user_id").getAsString();
        }
    }

    /** Thrown by a handler for a refusal; becomes {code, msg}. */
    public static class Refused extends RuntimeException {
        final int code;

        public Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    public static final Map<String, Handler> PATHS = new HashMap<>();
    public static final Map<String, Handler> RPC = new HashMap<>();
    /** Paths that take no Authorization at all. */
    public static final java.util.Set<String> OPEN = new java.util.HashSet<>();
    public static JsonObject state;
    private static PublicKey publicKey;

    public static void main(String[] args) throws Exception {
        Path dir = Path.of(args.length > 1 ? args[1] : "stubs/server");
        // Each job's seed file adds its own top-level lists to the state; lists of one name join.
        state = new JsonObject();
        try (var seeds = Files.list(dir.resolve("seed"))) {
            for (Path p : seeds.sorted().toList()) {
                JsonParser.parseString(Files.readString(p)).getAsJsonObject().entrySet().forEach(e -> {
                    if (state.has(e.getKey()) && e.getValue().isJsonArray()) state.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
                    else state.add(e.getKey(), e.getValue());
                });
            }
        }
        String pem = Files.readString(dir.resolve("JwtPublicKey.pem")).replaceAll("-----[A-Z ]+-----|\\s", "");
        publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(pem)));

        // Every class beside this one that has a static register() adds its paths.
        Path classes = Path.of(Server.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolve("stub");
        try (var files = Files.list(classes)) {
            for (Path p : files.sorted().toList()) {
                String name = p.getFileName().toString();
                if (!name.endsWith(".class") || name.contains("$")) continue;
                try {
                    Class.forName("stub." + name.replace(".class", "")).getDeclaredMethod("register").invoke(null);
                } catch (NoSuchMethodException ignored) {
                }
            }
        }
        new Thread(() -> {
            try {
                while (System.in.read() >= 0) { }
            } catch (Exception ignored) {
            }
            System.exit(0);
        }).start();

        SSLContext ssl = SSLContext.getInstance("TLS");
        KeyStore ks = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(args[0])) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        ssl.init(kmf.getKeyManagers(), null, null);
        for (int port : new int[]{443, 18088}) {
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", Server::serve);
            server.setExecutor(Executors.newFixedThreadPool(4));
            server.start();
        }
        System.out.println("stub server ready");
    }

    static synchronized void serve(HttpExchange ex) {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8).trim();
            path = path.replaceAll("^/+", "").trim();
            if (path.equals(Publish.UPLOAD_PATH)) {
                Publish.upload(ex);
                return;
            }
            JsonElement body;
            try (InputStreamReader r = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
                body = JsonParser.parseReader(r);
            } catch (Exception e) {
                body = new JsonObject();
            }
            JsonObject in = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
            // A query's parameters (the QR code's picture names its code) join the body's.
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) for (String kv : query.split("&")) in.addProperty(kv.split("=", 2)[0], URLDecoder.decode(kv.replaceFirst("^[^=]*=?", ""), StandardCharsets.UTF_8));
            Handler h;
            String name = path;
            if (path.equals("rpc")) {
                name = in.has("method") ? in.get("method").getAsString() : "";
                h = RPC.get(name);
                in = in.has("request") && in.get("request").isJsonObject() ? in.getAsJsonObject("request") : new JsonObject();
            } else {
                h = PATHS.get(path);
            }
            if (h == null) {
                reply(ex, 404, fail(404, "no such path: " + name));
                return;
            }
            JsonObject user = null;
            if (!OPEN.contains(name)) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                user = userOf(auth);
                if (user == null && !name.equals("SendVerificationCode")) {
                    reply(ex, 401, fail(401, "not logged in"));
                    return;
                }
            }
            Object out;
            try {
                out = h.handle(in, new Session(user, name));
            } catch (Refused r) {
                out = fail(r.code, r.getMessage());
            }
            reply(ex, 200, out);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                reply(ex, 500, fail(500, String.valueOf(e)));
            } catch (Exception ignored) {
            }
        }
    }

    /** The user whose access token the Bearer JWT carries, or null. */
    static JsonObject userOf(String auth) {
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        Claims claims;
        try {
            claims = Jwts.parserBuilder().setSigningKey(publicKey).build()
                    .parseClaimsJws(auth.substring(7)).getBody();
        } catch (Exception e) {
            System.out.println("refused JWT: " + e.getMessage());
            return null;
        }
        Object token = claims.get("access_token");
        if (token == null || token.toString().isEmpty()) return null;
        for (JsonElement u : state.getAsJsonArray("users")) {
            JsonObject o = u.getAsJsonObject();
            if (o.has("token") && token.toString().equals(o.get("token").getAsString())) return o;
        }
        return null;
    }

    static void reply(HttpExchange ex, int status, Object out) throws Exception {
        byte[] bytes = (out instanceof byte[]) ? (byte[]) out : GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        // The app builds a new client per request: kept-alive connections would only pile up idle.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    public static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    /** {code: 0, msg: "ok", data: data} */
    public static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "ok");
        o.addProperty("request_id", Long.toHexString(System.nanoTime()));
        if (data != null) o.add("data", GSON.toJsonTree(data));
        return o;
    }

    public static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    public static com.google.gson.JsonArray list(String key) {
        if (!state.has(key)) state.add(key, new com.google.gson.JsonArray());
        return state.getAsJsonArray(key);
    }
}
