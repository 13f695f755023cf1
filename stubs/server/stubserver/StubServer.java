// Stub of the app's back-end server and the WeChat sign-in API. See README "Stand-ins".
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stub of the app's back-end server and of the WeChat sign-in API, which can't be had here. The hosts file
 * stubs/hosts points the app's fixed host names at 127.0.0.1, where this server answers on port 443 (https,
 * key store stubs/server.p12) and, for the photo upload alone, on port 80 (http). It speaks the protocol the app sends (see README):
 * /kaiping.php (ad settings from stubs/ad.properties), /api.php (logins issue tokens that later calls must
 * carry), /api/fileupload.php (stores uploads), /market_url.php (stubs/markets.json), GET *.apk (a file
 * body), and WeChat's /sns/oauth2/access_token and /sns/userinfo.
 */
public class StubServer implements HttpHandler {
    private static StubServer instance;
    /** Local ports of the connections that carry https requests to the http port. */
    private static final Set<Integer> tlsPorts = ConcurrentHashMap.newKeySet();

    private final File dir = new File("stubs");
    /** login key (Verify or openid) -> token */
    private final Map<String, String> tokensByLogin = new ConcurrentHashMap<>();
    /** token -> login key */
    public final Map<String, String> knownTokens = new ConcurrentHashMap<>();
    /** AdsId -> browse reports */
    public final Map<String, AtomicInteger> browseCounts = new ConcurrentHashMap<>();
    /** WeChat access token -> openid */
    private final Map<String, String> weixinTokens = new ConcurrentHashMap<>();
    public final File uploads;
    /** Set by a test to make /market_url.php fail. */
    public volatile boolean marketListDown;

    private StubServer() throws IOException {
        uploads = Files.createTempDirectory("stub-uploads").toFile();
    }

    /** Starts the server once per JVM and returns it. */
    public static synchronized StubServer start() throws Exception {
        if (instance == null) {
            StubServer server = new StubServer();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", server);
            http.start();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(new File(server.dir, "server.p12"))) {
                keys.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            startTls(ssl.getServerSocketFactory().createServerSocket(443, 50, InetAddress.getByName("127.0.0.1")));
            instance = server;
        }
        return instance;
    }

    /** https: TLS ends here and each connection is piped to the http port. */
    private static void startTls(final ServerSocket tls) {
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket client = tls.accept();
                    Socket plain = new Socket("127.0.0.1", 80);
                    tlsPorts.add(plain.getLocalPort());
                    pipe(client.getInputStream(), plain.getOutputStream(), plain);
                    pipe(plain.getInputStream(), client.getOutputStream(), client);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, "stub-tls");
        accept.setDaemon(true);
        accept.start();
    }

    private static void pipe(InputStream in, OutputStream out, Socket closeAtEnd) {
        Thread t = new Thread(() -> {
            byte[] buf = new byte[8192];
            int len;
            try {
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    out.flush();
                }
            } catch (IOException e) {
                // the other side closed
            }
            try {
                closeAtEnd.close();
            } catch (IOException e) {
                // already closed
            }
        }, "stub-tls-pipe");
        t.setDaemon(true);
        t.start();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (!tlsPorts.contains(ex.getRemoteAddress().getPort()) && !path.equals("/api/fileupload.php")) {
                send(ex, 403, "https only");
            } else if (path.endsWith(".apk")) {
                apk(ex, path);
            } else if (path.equals("/kaiping.php")) {
                kaiping(ex, form(body).get("uni"));
            } else if (path.equals("/api.php")) {
                send(ex, 200, api(JSON.parseObject(form(body).get("MSG"))).toJSONString());
            } else if (path.equals("/api/fileupload.php")) {
                send(ex, 200, upload(ex.getRequestHeaders().getFirst("Content-Type"), body));
            } else if (path.equals("/market_url.php") && marketListDown) {
                send(ex, 500, "market list down");
            } else if (path.equals("/market_url.php")) {
                send(ex, 200, new String(Files.readAllBytes(new File(dir, "markets.json").toPath()), StandardCharsets.UTF_8));
            } else if (path.equals("/sns/oauth2/access_token")) {
                send(ex, 200, weixinToken(form(ex.getRequestURI().getRawQuery())));
            } else if (path.equals("/sns/userinfo")) {
                send(ex, 200, weixinUser(form(ex.getRequestURI().getRawQuery())));
            } else {
                send(ex, 404, "not found");
            }
        } catch (Exception e) {
            send(ex, 400, "bad request: " + e);
        }
    }

    private void kaiping(HttpExchange ex, String uni) throws IOException {
        JSONObject request = uni == null ? null : JSON.parseObject(uni);
        if (request == null || !"101001".equals(field(request, "FUNC"))) {
            send(ex, 400, "FUNC 101001 expected");
            return;
        }
        Properties ad = new Properties();
        try (InputStream in = new FileInputStream(new File(dir, "ad.properties"))) {
            ad.load(in);
        }
        JSONObject reply = new JSONObject();
        for (String key : ad.stringPropertyNames()) {
            reply.put(key, ad.getProperty(key));
        }
        send(ex, 200, reply.toJSONString());
    }

    private JSONObject api(JSONObject msg) {
        String func = field(msg, "FUNC");
        JSONObject param = new JSONObject();
        JSONObject reply = new JSONObject();
        reply.put("FUNC", func);
        reply.put("Param", param);
        String login = null;
        if ("101000".equals(func)) {
            login = field(msg, "Verify");
        } else if ("101002".equals(func)) {
            Object p = fieldValue(msg, "PARAM");
            login = p instanceof JSONObject ? field((JSONObject) p, "openid") : null;
        } else if ("201007".equals(func) || "301001".equals(func)) {
            String token = field(msg, "Token");
            if (token == null || !knownTokens.containsKey(token)) {
                reply.put("Code", "411");
                return reply;
            }
            if ("201007".equals(func)) {
                Object ads = fieldValue((JSONObject) fieldValue(msg, "PARAM"), "AdsId");
                AtomicInteger count = browseCounts.computeIfAbsent(String.valueOf(ads), k -> new AtomicInteger());
                param.put("AdsId", ads);
                param.put("Count", count.incrementAndGet());
            } else {
                param.put("Body", "http://host.example/mobile/index.php/Home/Index/duihuan?token=" + token);
            }
            reply.put("Code", "200");
            return reply;
        }
        if (login == null || login.isEmpty()) {
            reply.put("Code", "400");
            return reply;
        }
        String token = tokensByLogin.computeIfAbsent(func + ":" + login, k -> UUID.randomUUID().toString().replace("-", ""));
        knownTokens.put(token, login);
        param.put("Token", token);
        reply.put("Token", token);
        reply.put("Code", "200");
        return reply;
    }

    private String upload(String contentType, byte[] body) throws IOException {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String all = new String(body, StandardCharsets.ISO_8859_1);
        int stored = 0;
        for (String part : all.split(boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.contains("name=\"pic\"")) {
                continue;
            }
            String content = part.substring(headerEnd + 4, part.length() - 2);
            if (!content.isEmpty()) {
                Files.write(new File(uploads, UUID.randomUUID() + ".pic").toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
                stored++;
            }
        }
        return "{\"isOK\":" + (stored > 0 ? 1 : 0) + "}";
    }

    private void apk(HttpExchange ex, String path) throws IOException {
        byte[] seed = path.getBytes(StandardCharsets.UTF_8);
        byte[] file = new byte[64 * 1024];
        for (int i = 0; i < file.length; i++) {
            file[i] = seed[i % seed.length];
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, file.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(file);
        }
    }

    private String weixinToken(Map<String, String> query) {
        String code = query.get("code");
        JSONObject reply = new JSONObject();
        if (code == null || code.isEmpty()) {
            reply.put("errcode", 40029);
            reply.put("errmsg", "invalid code");
            return reply.toJSONString();
        }
        // WeChat's real endpoint also checks appid, secret and grant_type, accepts each code only
        // once and adds refresh_token and scope to its reply. This stub reads only code and hashes
        // it into the openid, so the same code always yields the same openid and can be reused.
        String openid = "o" + Integer.toHexString(code.hashCode());
        String accessToken = UUID.randomUUID().toString();
        // The access token is kept for the life of the JVM and never expires here, although the
        // reply says 7200 seconds; WeChat rejects its tokens once that time has passed.
        weixinTokens.put(accessToken, openid);
        reply.put("access_token", accessToken);
        reply.put("expires_in", 7200);
        reply.put("openid", openid);
        return reply.toJSONString();
    }

    private String weixinUser(Map<String, String> query) {
        String openid = query.get("openid");
        JSONObject reply = new JSONObject();
        // WeChat's userinfo endpoint checks only the access token against the openid, which this
        // stub also does. The token must be one issued by weixinToken in this run.
        if (openid == null || !openid.equals(weixinTokens.get(query.get("access_token")))) {
            reply.put("errcode", 40001);
            reply.put("errmsg", "invalid credential");
            return reply.toJSONString();
        }
        reply.put("openid", openid);
        reply.put("nickname", "user-" + openid);
        reply.put("headimgurl", "http://host.example/head/" + openid + ".png");
        reply.put("unionid", "u" + openid);
        // City, province and country are fixed values here for every user, whereas WeChat returns
        // each user's own profile fields. The nickname, head image link and unionid are built from
        // the openid alone.
        reply.put("city", "Shenzhen");
        reply.put("province", "Guangdong");
        reply.put("country", "CN");
        return reply.toJSONString();
    }

    /** The app's own JSON names fields as written (org.json) or as fastjson derives them ("fUNC"). */
    private static Object fieldValue(JSONObject o, String name) {
        for (Map.Entry<String, Object> e : o.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    private static String field(JSONObject o, String name) {
        Object value = fieldValue(o, name);
        return value == null ? null : String.valueOf(value);
    }

    private static Map<String, String> form(byte[] body) throws IOException {
        return form(new String(body, StandardCharsets.UTF_8));
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> fields = new HashMap<>();
        if (encoded == null) {
            return fields;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
