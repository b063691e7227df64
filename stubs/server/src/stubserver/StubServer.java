// Backend stand-in: a local HTTP server answering the app's whole API (utils.ServiceMap) the way the client speaks it, from its own small data set.
package stubserver;

import com.Nornetec.utils.Constant;
import com.Nornetec.utils.ServiceMap;
import stubserver.cashier.CashierServer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Start: {@code main} (port from the first argument, else STUB_PORT, else 8765, the port of the manifest's
 * baseUrl), or {@link #start(int)} / {@link #stop()} in-process (port 0 takes a free port). Each start begins
 * from the seed data. The pay cashier's stand-in (stubserver.cashier) answers on the same port, under /cashier/.
 */
public class StubServer {
    public static final int DEFAULT_PORT = 8765;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, String> ROUTES = new HashMap<String, String>();
    private static HttpServer server;
    private static ExecutorService executor;
    private static volatile Data data;
    private static volatile CashierServer cashier;
    private static volatile int port = -1;
    private static String timeKey;
    private static boolean verbose;

    public static void main(String[] args) throws Exception {
        String env = System.getenv("STUB_PORT");
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : env != null && env.length() > 0 ? Integer.parseInt(env) : DEFAULT_PORT;
        verbose = true;
        start(port);
        System.out.println("[stub] backend stand-in listening on " + baseUrl());
        Thread.currentThread().join();
    }

    /** Starts (or restarts) the server on 127.0.0.1 with fresh seed data; returns the port it listens on. */
    public static synchronized int start(int port) throws IOException {
        stop();
        data = new Data();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        cashier = new CashierServer();
        cashier.mount(server);
        final Data paidTo = data;
        cashier.setPaidNotice(new CashierServer.PaidNotice() {
            @Override
            public void paid(String payToken) {
                Data.Order order = paidTo.orderByPayToken(payToken);
                if (order != null) paidTo.markOrderPaid(order.orderNo);
            }
        });
        server.start();
        StubServer.port = server.getAddress().getPort();
        return StubServer.port;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            port = -1;
        }
    }

    public static int port() {
        return port;
    }

    /** The address to hand the app (DataStore "netPath" / NetTools.setNetPath), with its trailing slash. */
    public static String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The running server's state (test hooks: SMS codes, paying an order, the clock, the version on offer). */
    public static Data data() {
        return data;
    }

    /** The pay cashier's stand-in on this server (PAY_ORDER registers each order with it). */
    public static CashierServer cashier() {
        return cashier;
    }

    // ---- the endpoint table: utils.ServiceMap's names by path ----
    static {
        // PHONEANDCODE_CHECK, SET_SEX and DELETE_MY_GROUP share the paths of PHONE_REG_CHECK, UPDATE_SEX and DELETE_GROUP,
        // which come first and keep them.
        for (ServiceMap m : ServiceMap.values()) ROUTES.putIfAbsent(normalize(m.getShortUrl()), m.name());
    }

    /** Short URLs are matched trimmed, with or without their leading slash (repeated slashes count once). */
    static String normalize(String path) {
        String p = path.trim().replaceAll("/{2,}", "/");
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    // ---- one request ----
    private static void serve(HttpExchange ex) throws IOException {
        java.net.URI uri = ex.getRequestURI();
        // "//comment/x.html" (a base URL with its slash plus a path with one) parses with "comment" as authority.
        String raw = uri.getScheme() == null && uri.getRawAuthority() != null
                ? uri.getRawAuthority() + (uri.getRawPath() == null ? "" : uri.getRawPath()) : uri.getRawPath();
        String path = normalize(URLDecoder.decode(raw, "UTF-8"));
        try {
            if (path.startsWith("img/")) {
                image(ex, path.substring(4));
                return;
            }
            if (path.startsWith("download/")) {
                // the update package CHECK_VERSION offers: a placeholder file, not an installable app
                send(ex, 200, "application/vnd.android.package-archive", ("placeholder update " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("comment/") || path.startsWith("topic/")) {
                Pages.serve(ex, path, query(ex), data());
                return;
            }
            String key = ROUTES.get(path);
            if (key == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("no such path: /" + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            api(ex, key);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void api(HttpExchange ex, String key) throws IOException {
        Map<String, String> form = new HashMap<String, String>(query(ex));
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] file = null;
        if (type != null && type.startsWith("multipart/")) {
            file = Multipart.parse(body, type, form);
        } else {
            form.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        }
        boolean encrypted = "1".equals(form.get("cp"));
        String code = "0000", msg = "成功";
        JsonElement result = null;
        try {
            JsonObject param = parse(encrypted ? decrypt(form.get("param")) : form.get("param"));
            JsonObject cparam = parse(encrypted ? decrypt(form.get("cparam")) : form.get("cparam"));
            Req q = new Req(key, param, cparam, file, data());
            Object out;
            synchronized (q.d) {
                out = Api.call(q);
            }
            result = out == null ? new JsonObject() : GSON.toJsonTree(out);
            if (verbose) System.out.println("[stub] " + key + " " + param + " -> 0000");
        } catch (Req.Fail f) {
            code = f.code;
            msg = f.getMessage();
            if (verbose) System.out.println("[stub] " + key + " -> " + code + " " + msg);
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = "9999";
            msg = "服务器开小差了，请稍后重试";
        }
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        envelope.add("data", result == null ? new JsonObject() : result);
        envelope.addProperty(timeKey(), data().now());
        String text = GSON.toJson(envelope);
        if (encrypted) {
            JsonObject outer = new JsonObject();
            outer.addProperty("data", encrypt(text));
            text = GSON.toJson(outer);
        }
        send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** The envelope's time key: the one the client reads (NetTools.getCurrentTimeTitle), in milliseconds. */
    static synchronized String timeKey() {
        if (timeKey == null) {
            try {
                timeKey = (String) Class.forName("com.Nornetec.netcenter.utils.NetTools")
                        .getMethod("getCurrentTimeTitle").invoke(null);
            } catch (Throwable t) {
                timeKey = null;
            }
            if (timeKey == null || timeKey.length() == 0) timeKey = "currentTime";
        }
        return timeKey;
    }

    private static JsonObject parse(String json) {
        if (json == null || json.trim().length() == 0) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(json);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            throw new Req.Fail("9002", "参数格式错误");
        }
    }

    static Map<String, String> query(HttpExchange ex) {
        String q = ex.getRequestURI().getRawQuery();
        return q == null ? new HashMap<String, String>() : parseForm(q);
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new HashMap<String, String>();
        for (String pair : s.split("&")) {
            if (pair.length() == 0) continue;
            int i = pair.indexOf('=');
            try {
                m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return m;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    // ---- DESede/ECB/PKCS5Padding with the app's key (Constant.DES_KEY, first 24 UTF-8 bytes), Base64 ----
    private static Cipher cipher(int mode) {
        try {
            Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            c.init(mode, SecretKeyFactory.getInstance("DESede")
                    .generateSecret(new DESedeKeySpec(Constant.DES_KEY.getBytes(StandardCharsets.UTF_8))));
            return c;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String encrypt(String text) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String decrypt(String base64) {
        if (base64 == null || base64.length() == 0) return null;
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Req.Fail("9001", "参数解密失败");
        }
    }

    // ---- placeholder images: /img/<name>.png, a solid PNG whose colour comes from the name, sized by a
    // trailing _<w>x<h>; uploaded avatars are served as sent ----
    private static void image(HttpExchange ex, String name) throws IOException {
        byte[] upload;
        synchronized (data()) {
            upload = data().uploads.get(name);
        }
        if (upload != null) {
            send(ex, 200, "image/png", upload);
            return;
        }
        if (!name.endsWith(".png")) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String base = name.substring(0, name.length() - 4);
        int w = 240, h = 180;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("_(\\d{1,4})x(\\d{1,4})$").matcher(base);
        if (m.find()) {
            w = Math.max(1, Math.min(1080, Integer.parseInt(m.group(1))));
            h = Math.max(1, Math.min(1920, Integer.parseInt(m.group(2))));
        }
        send(ex, 200, "image/png", png(w, h, base.hashCode() & 0x7f7f7f | 0x404040));
    }

    static byte[] png(int w, int h, int rgb) {
        byte[] row = new byte[1 + w * 3];
        for (int x = 0; x < w; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        Deflater deflater = new Deflater();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int y = 0; y < h; y++) {
            deflater.setInput(row);
            while (!deflater.needsInput()) z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.finish();
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10}, 0, 8);
        chunk(out, "IHDR", new byte[]{(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        int n = body.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n}, 0, 4);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(body, 0, n);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c}, 0, 4);
    }
}
