// Replacement backend: a stand-in for the app's server at api.tripshop.example, which cannot be had.
// It listens on loopback and the app reaches it through the JVM's http and https proxy settings.
package backend;

import app.ui.SignUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The server: routes a POST by its path to a handler, checks the request sign and signs every reply
 * the way SignUtils.verifySign checks it; answers a GET with a picture or a topic page (get).
 */
public class Backend {

    /**
     * A route: gets the form params (sign removed), returns the reply text from ok(...) or error(...).
     */
    public interface Handler {
        String handle(Map<String, String> params);
    }

    /**
     * Thrown by a handler (or by auth) to answer with error(code, msg).
     */
    public static class Failure extends RuntimeException {
        public final int code;

        public Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * The data file stubs/data/backend/catalogue.json, as read at start.
     */
    public static JsonObject catalogue;

    /**
     * The running server; an area that serves something other than signed JSON may add its own context.
     */
    public static HttpServer server;

    /**
     * The CONNECT tunnel that the https proxy properties name; it leads into an HttpsServer with the
     * same handler, whose certificate (stubs/data/backend/api.p12) the app trusts as its trust store.
     */
    private static ServerSocket tunnel;

    private static String trustStore;

    /**
     * "https" or "http": how the last POST reached the server.
     */
    public static volatile String lastScheme;

    private static final Map<String, Handler> routes = new HashMap<String, Handler>();

    /**
     * Starts the server once per JVM and points the http and https proxy properties and the trust
     * store at it. Returns the http port.
     */
    public static synchronized int start() {
        if (server == null) {
            try {
                catalogue = JsonParser.parseReader(new InputStreamReader(
                        Backend.class.getResourceAsStream("/backend/catalogue.json"), StandardCharsets.UTF_8)).getAsJsonObject();
                AccountApi.register();
                UserApi.register();
                HomeApi.register();
                CustomApi.register();
                ProductApi.register();
                DestinationsApi.register();
                OrderApi.register();
                PrepareApi.register();
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", Backend::serve);
                server.start();
                trustStore = Paths.get(Backend.class.getResource("/backend/api.p12").toURI()).toString();
                char[] password = "backend".toCharArray();
                KeyStore keys = KeyStore.getInstance("PKCS12");
                keys.load(new FileInputStream(trustStore), password);
                KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagers.init(keys, password);
                SSLContext tls = SSLContext.getInstance("TLS");
                tls.init(keyManagers.getKeyManagers(), null, null);
                HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(tls));
                https.createContext("/", Backend::serve);
                https.start();
                tunnel = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
                daemon(() -> {
                    while (true) {
                        Socket client = tunnel.accept();
                        daemon(() -> connect(client, https.getAddress().getPort()));
                    }
                });
            } catch (Exception e) {
                throw new IllegalStateException("backend did not start", e);
            }
        }
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        System.setProperty("javax.net.ssl.trustStore", trustStore);
        System.setProperty("javax.net.ssl.trustStorePassword", "backend");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return port;
    }

    private interface Job {
        void run() throws Exception;
    }

    private static void daemon(Job job) {
        Thread thread = new Thread(() -> {
            try {
                job.run();
            } catch (Exception e) {
                // a closed socket ends its pipe
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * One CONNECT: skips the request head, answers 200, then pipes the bytes both ways between the
     * client and the HttpsServer until either side closes.
     */
    private static void connect(Socket client, int httpsPort) throws Exception {
        try (client; Socket https = new Socket(InetAddress.getLoopbackAddress(), httpsPort)) {
            InputStream in = client.getInputStream();
            for (int last4 = 0; last4 != 0x0d0a0d0a; ) {
                int c = in.read();
                if (c < 0) {
                    return;
                }
                last4 = last4 << 8 | c;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> {
                try (client) {
                    https.getInputStream().transferTo(client.getOutputStream());
                }
            });
            in.transferTo(https.getOutputStream());
        }
    }

    public static void main(String[] args) {
        System.out.println(start());
        System.out.println(tunnel.getLocalPort());
    }

    public static void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    private static void serve(HttpExchange exchange) {
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                get(exchange);
                return;
            }
            lastScheme = exchange instanceof HttpsExchange ? "https" : "http";
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Handler handler = routes.get(path);
            String reply;
            int status = 200;
            if (handler == null) {
                status = 404;
                reply = error(404, "接口不存在");
            } else {
                String sign = params.remove("sign");
                if (sign == null || !sign.equals(SignUtils.buildSignSource(new HashMap<String, String>(params)))) {
                    reply = error(403, "签名错误");
                } else {
                    synchronized (Store.class) {
                        try {
                            reply = handler.handle(params);
                        } catch (Failure f) {
                            reply = error(f.code, f.getMessage());
                        }
                    }
                }
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    /**
     * A GET at its whole URL (the http proxy passes it on; over TLS it is rebuilt from the Host
     * header): an uploaded head, as UserApi keeps it; a picture
     * address of the catalogue, with or without the size the app appends ("/640x423"), as the solid
     * placeholder of its folder (stubs/data/backend/pictures/<folder>.png); a topic page of HomeApi;
     * else 404.
     */
    private static void get(HttpExchange exchange) throws Exception {
        URI uri = exchange.getRequestURI();
        String url = (uri.isAbsolute() ? uri.toString() : "https://" + exchange.getRequestHeaders().getFirst("Host") + uri)
                .replaceFirst("/\\d+x\\d+$", "");
        String[] path = uri.getPath().split("/");
        InputStream placeholder = path.length > 2 && catalogue.toString().contains("\"" + url + "\"")
                ? Backend.class.getResourceAsStream("/backend/pictures/" + path[1] + ".png") : null;
        String type = "image/png";
        byte[] body;
        synchronized (Store.class) {
            body = UserApi.headPhotos.get(url);
        }
        if (body != null) {
            type = "image/jpeg";
        } else if (placeholder != null) {
            body = placeholder.readAllBytes();
        } else if ((body = HomeApi.topic(url)) != null) {
            type = "text/html; charset=utf-8";
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    /**
     * A form-urlencoded body, UTF-8; a bare key reads as "".
     */
    static Map<String, String> parseForm(String body) {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    /**
     * {"error_code":0,"data":data,"sign":…}; data is turned into JSON by Gson.
     */
    public static String ok(Object data) {
        return reply(0, gson.toJsonTree(data));
    }

    /**
     * {"error_code":code,"data":{"msg":msg},"sign":…}
     */
    public static String error(int code, String msg) {
        JsonObject data = new JsonObject();
        data.addProperty("msg", msg);
        return reply(code, data);
    }

    public static Failure fail(int code, String msg) {
        return new Failure(code, msg);
    }

    private static String reply(int code, JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("error_code", code);
        envelope.add("data", data);
        envelope.addProperty("sign", sign(envelope.toString()));
        return gson.toJson(envelope);
    }

    /**
     * The sign SignUtils.verifySign expects: it reads "data" back through org.json and builds its
     * payload with SignUtils' own (private) buildSignPayload, then appends the secret and hashes.
     */
    private static String sign(String envelope) {
        try {
            String data = new JSONObject(envelope).getString("data");
            Method payload = SignUtils.class.getDeclaredMethod("buildSignPayload", String.class);
            payload.setAccessible(true);
            return SignUtils.md5(payload.invoke(null, data) + "YOUR_SIGN_SECRET");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The param, or "" when it was not sent.
     */
    public static String param(Map<String, String> params, String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    public static int intParam(Map<String, String> params, String name, int fallback) {
        try {
            return Integer.parseInt(param(params, name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * The user the uid and authcode params name, or a Failure (401) when they do not pair.
     */
    public static Store.User auth(Map<String, String> params) {
        Store.User user = Store.users.get(intParam(params, "uid", -1));
        String authcode = param(params, "authcode");
        if (user == null || authcode.isEmpty() || !authcode.equals(user.authcode)) {
            throw fail(401, "请先登录");
        }
        return user;
    }
}
