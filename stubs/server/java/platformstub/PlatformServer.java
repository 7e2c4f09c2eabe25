/*
 * Stand-in for the platform's open API, for the library's tests and example;
 * in memory, seeded from platform-data.json.
 */
package platformstub;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlatformServer {

    private static final String P = "/api/v1/openapi";
    private static final String P2 = "/api/v2/openapi";
    private static final String DETAIL = P + "/shipments/detail/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** An issued token: who it belongs to and when it expires (epoch millis). */
    private static final class Tok {
        final String enterpriseCode, driverCode;
        long expiry;

        Tok(String enterpriseCode, String driverCode, long expiry) {
            this.enterpriseCode = enterpriseCode; this.driverCode = driverCode; this.expiry = expiry;
        }
    }

    /** A reply: status, body (null = empty), content type. */
    private record Reply(int status, byte[] body, String type) {
        static Reply json(JsonElement e) {
            return new Reply(200, GSON.toJson(e).getBytes(StandardCharsets.UTF_8), "application/json");
        }

        static Reply empty() { return new Reply(200, null, "application/json"); }
    }

    /** An error answer: HTTP status plus {"code","message"}. */
    private static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String code;

        ApiError(int status, String code, String message) { super(message); this.status = status; this.code = code; }
    }

    /** An authorized endpoint: the caller's token, the decoded query and the raw body. */
    private interface Endpoint {
        Reply serve(Tok tok, Map<String, String> query, String body);
    }

    private final List<JsonObject> enterprises = new ArrayList<>();
    private final List<JsonObject> drivers = new ArrayList<>();
    private final List<JsonObject> shipments = new ArrayList<>();
    private final List<JsonObject> invoices = new ArrayList<>();
    private final JsonObject settings;
    private final Map<String, Tok> accessTokens = new HashMap<>();
    private final List<JsonObject> traces = new ArrayList<>();
    private final List<String> logs = new ArrayList<>();
    private final List<JsonObject> statuses = new ArrayList<>();
    private final Map<String, byte[]> images = new LinkedHashMap<>();
    private final Map<String, Endpoint> routes = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    public PlatformServer() {
        try (InputStream in = PlatformServer.class.getResourceAsStream("/platform-data.json")) {
            if (in == null) throw new IllegalStateException("platform-data.json not found on the class path");
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : seed.getAsJsonArray("enterprises")) enterprises.add(e.getAsJsonObject());
            for (JsonElement e : seed.getAsJsonArray("drivers")) drivers.add(e.getAsJsonObject());
            for (JsonElement e : seed.getAsJsonArray("shipments")) shipments.add(e.getAsJsonObject());
            for (JsonElement e : seed.getAsJsonArray("invoices")) invoices.add(e.getAsJsonObject());
            settings = seed.getAsJsonObject("settings");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        routes.put("GET " + P + "/apps/driver", (t, q, b) -> driverInfo(t));
        routes.put("GET " + P + "/apps/location-config", (t, q, b) -> Reply.json(settings.get("locationConfig")));
        routes.put("GET " + P + "/apps/upload-log-config", (t, q, b) -> Reply.json(settings.get("uploadLogConfig")));
        routes.put("GET " + P + "/system-setting/long-short-distance-limit",
                (t, q, b) -> Reply.json(settings.get("longShortDistanceLimit")));
        routes.put("GET " + P + "/shipments/driver-executing-shipment", (t, q, b) -> executing(t));
        routes.put("PUT " + P2 + "/shipments/pickup", (t, q, b) -> operate(t, parse(b), 0));
        routes.put("PUT " + P + "/shipments/unload", (t, q, b) -> operate(t, parse(b), 1));
        routes.put("PUT " + P + "/shipments/sign", (t, q, b) -> operate(t, parse(b), 2));
        routes.put("PUT " + P + "/shipments/pod", (t, q, b) -> operate(t, parse(b), 3));
        routes.put("POST " + P + "/shipments/nfc-check", (t, q, b) -> nfcCheck(t, parse(b)));
        routes.put("POST " + P + "/shipments/images", (t, q, b) -> uploadImage(parse(b)));
        routes.put("GET " + P + "/shipments/images", (t, q, b) -> imageUrl(q));
        routes.put("DELETE " + P + "/shipments/images", (t, q, b) -> deleteImage(q));
        routes.put("GET " + P + "/shipments/image-names", (t, q, b) -> imageNames(q));
        routes.put("GET " + P2 + "/driver-invoices/unconfirm", (t, q, b) -> invoicePage(t, q, false));
        routes.put("GET " + P2 + "/driver-invoices/confirmed", (t, q, b) -> invoicePage(t, q, true));
        routes.put("PUT " + P + "/driver-invoices/confirm", (t, q, b) -> confirmInvoice(t, parse(b)));
        routes.put("POST " + P + "/apps/phone-trace", (t, q, b) -> keep(traces, parse(b)));
        routes.put("POST " + P + "/apps/running-status", (t, q, b) -> keep(statuses, parse(b)));
        routes.put("POST " + P + "/apps/upload-log", (t, q, b) -> uploadLog(parse(b)));
    }

    // ---------------------------------------------------------------- lifecycle

    public synchronized int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        HttpServer srv;
        ExecutorService exe;
        synchronized (this) { srv = server; exe = executor; server = null; executor = null; }
        if (srv != null) srv.stop(0); // outside the lock, so a running call can finish
        if (exe != null) exe.shutdownNow();
    }

    public synchronized String url() {
        return "http://127.0.0.1:" + (server == null ? 0 : server.getAddress().getPort());
    }

    public static void main(String[] args) {
        if (args.length < 1) {
            System.err.println("usage: PlatformServer <port>");
            System.exit(2);
        }
        int port = new PlatformServer().start(Integer.parseInt(args[0]));
        System.out.println("platform stand-in listening on http://127.0.0.1:" + port);
    }

    // ---------------------------------------------------------------- views for tests

    public synchronized List<JsonObject> traces() { return copy(traces); }
    public synchronized List<String> logs() { return List.copyOf(logs); }
    public synchronized List<JsonObject> statuses() { return copy(statuses); }
    public synchronized Map<String, byte[]> images() { return Collections.unmodifiableMap(new LinkedHashMap<>(images)); }

    public synchronized boolean invoiceConfirmed(String driverInvoiceCode) {
        return find(invoices, "driverInvoiceCode", driverInvoiceCode).get("confirmed").getAsBoolean();
    }

    /** The live settings, which tests may change. */
    public synchronized JsonObject settings() { return settings; }

    public synchronized void expireTokens() {
        for (Tok t : accessTokens.values()) t.expiry = 0;
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) if (value.equals(str(o, key))) return o;
        throw new IllegalArgumentException("unknown " + key + " " + value);
    }

    private static List<JsonObject> copy(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) out.add(o.deepCopy());
        return Collections.unmodifiableList(out);
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()),
                    ex.getRequestHeaders().getFirst("Authorization"), body);
        } catch (ApiError e) {
            reply = error(e.status, e.code, e.getMessage());
        } catch (RuntimeException e) {
            reply = error(400, "SS000400", "bad request: " + e);
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + reply.status());
        if (reply.type() != null) ex.getResponseHeaders().set("Content-Type", reply.type());
        if (reply.body() == null) {
            ex.sendResponseHeaders(reply.status(), -1);
        } else {
            ex.sendResponseHeaders(reply.status(), reply.body().length);
            try (OutputStream out = ex.getResponseBody()) { out.write(reply.body()); }
        }
        ex.close();
    }

    private synchronized Reply route(String method, String path, Map<String, String> q, String auth, String body) {
        if (method.equals("POST") && path.equals(P + "/apps/login")) return login(parse(body));
        if (method.equals("POST") && path.equals(P + "/apps/multiple-login")) return multipleLogin(parse(body));
        if (method.equals("POST") && path.startsWith(P + "/apps/refresh-token/")) {
            return refresh(path.substring((P + "/apps/refresh-token/").length()));
        }
        if (method.equals("GET") && path.startsWith("/files/")) {
            byte[] data = images.get(path.substring("/files/".length()));
            return data == null ? error(404, "IM000002", "no such file") : new Reply(200, data, "image/jpeg");
        }
        boolean detail = method.equals("GET") && path.startsWith(DETAIL) && path.length() > DETAIL.length();
        Endpoint endpoint = routes.get(method + " " + path);
        if (endpoint == null && !detail) return error(404, "SS000404", "no such endpoint: " + method + " " + path);
        Tok tok = auth != null && auth.startsWith("Bearer ") ? accessTokens.get(auth.substring(7).trim()) : null;
        if (tok == null || tok.expiry <= System.currentTimeMillis()) return new Reply(401, null, null);
        if (detail) {
            return Reply.json(obj("status", shipment(tok, path.substring(DETAIL.length())).get("status")));
        }
        return endpoint.serve(tok, q, body);
    }

    private static Reply error(int status, String code, String message) {
        byte[] body = GSON.toJson(obj("code", code, "message", message)).getBytes(StandardCharsets.UTF_8);
        return new Reply(status, body, "application/json");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static JsonObject parse(String body) {
        JsonElement e = JsonParser.parseString(body.isBlank() ? "{}" : body);
        if (!e.isJsonObject()) throw new ApiError(400, "SS000400", "body must be a JSON object");
        return e.getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Builds a JSON object from key, value pairs (values: String, Number, Boolean or JsonElement). */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement e) o.add(k, e.deepCopy());
            else if (v instanceof Number n) o.addProperty(k, n);
            else if (v instanceof Boolean b) o.addProperty(k, b);
            else o.addProperty(k, (String) v);
        }
        return o;
    }

    // ---------------------------------------------------------------- auth

    private boolean credentialsOk(JsonObject a) {
        for (JsonObject e : enterprises) {
            if (str(e, "enterpriseCode").equals(str(a, "enterpriseCode")) && str(e, "appIdentity").equals(str(a, "appIdentity"))
                    && str(e, "appKey").equals(str(a, "appKey"))) return true;
        }
        return false;
    }

    private String driverCode(String driverIdentity) {
        for (JsonObject d : drivers) if (str(d, "driverIdentity").equals(driverIdentity)) return str(d, "driverCode");
        return null;
    }

    private JsonObject issue(String enterpriseCode, String driverCode) {
        int expiresIn = settings.get("tokenExpiresIn").getAsInt();
        long expiry = System.currentTimeMillis() + expiresIn * 1000L;
        String token = UUID.randomUUID().toString();
        accessTokens.put(token, new Tok(enterpriseCode, driverCode, expiry));
        return obj("token", token, "refreshToken", UUID.randomUUID().toString(), "expiryIn", expiresIn);
    }

    private Reply login(JsonObject b) {
        if (!credentialsOk(b)) return error(400, "AU000001", "unknown enterprise or app credentials");
        String driver = driverCode(str(b, "driverIdentity"));
        if (driver == null) return error(400, "AU000002", "unknown driver");
        return Reply.json(issue(str(b, "enterpriseCode"), driver));
    }

    private Reply multipleLogin(JsonObject b) {
        String driver = driverCode(str(b, "driverIdentity"));
        if (driver == null) return error(400, "AU000002", "unknown driver");
        JsonArray entries = b.has("appAuthentications") ? b.getAsJsonArray("appAuthentications") : new JsonArray();
        JsonArray refused = new JsonArray();
        for (JsonElement el : entries) {
            if (credentialsOk(el.getAsJsonObject())) continue;
            JsonObject info = obj("code", "AU000001", "message", "unknown enterprise or app credentials");
            refused.add(obj("enterpriseCode", str(el.getAsJsonObject(), "enterpriseCode"), "tokenInfo", info));
        }
        if (refused.size() > 0) {
            return Reply.json(obj("code", "AU000001", "message", "some app credentials were refused", "oauthResponse", refused));
        }
        JsonArray issued = new JsonArray();
        for (JsonElement el : entries) {
            String ent = str(el.getAsJsonObject(), "enterpriseCode");
            issued.add(obj("enterpriseCode", ent, "tokenInfo", issue(ent, driver)));
        }
        return Reply.json(obj("code", "0", "oauthResponse", issued));
    }

    private Reply refresh(String token) {
        Tok t = accessTokens.get(token);
        if (t == null) return error(400, "AU000003", "unknown token");
        return Reply.json(issue(t.enterpriseCode, t.driverCode));
    }

    private Reply driverInfo(Tok tok) {
        return Reply.json(obj("driverInfo", obj("driverCode", tok.driverCode)));
    }

    // ---------------------------------------------------------------- shipments

    /** The shipment of the token's enterprise with that shipmentCode or customerShipmentCode, else 404. */
    private JsonObject shipment(Tok tok, String code) {
        for (JsonObject s : shipments) {
            if (code != null && tok.enterpriseCode.equals(str(s, "enterpriseCode"))
                    && (code.equals(str(s, "shipmentCode")) || code.equals(str(s, "customerShipmentCode")))) return s;
        }
        throw new ApiError(404, "OB010503", "no such shipment: " + code);
    }

    private static JsonObject view(JsonObject s) {
        return obj("shipmentCode", s.get("shipmentCode"), "customerShipmentCode", s.get("customerShipmentCode"),
                "pickupDate", s.get("pickupDate"), "enterpriseCode", s.get("enterpriseCode"), "distance", s.get("distance"));
    }

    private Reply executing(Tok tok) {
        JsonArray data = new JsonArray();
        for (JsonObject s : shipments) {
            if (tok.enterpriseCode.equals(str(s, "enterpriseCode")) && s.get("status").getAsInt() == 1) data.add(view(s));
        }
        return Reply.json(obj("data", data));
    }

    /** Moves a shipment from status {@code needed} to {@code needed + 1}; needed 0 is the pickup. */
    private Reply operate(Tok tok, JsonObject b, int needed) {
        JsonObject s = shipment(tok, str(b, "shipmentCode"));
        int status = s.get("status").getAsInt();
        if (status != needed) {
            return error(400, "OB010501", "shipment " + str(s, "shipmentCode") + " has status " + status + ", needs " + needed);
        }
        s.addProperty("status", needed + 1);
        if (needed != 0) return Reply.empty();
        s.addProperty("pickupDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return Reply.json(obj("data", view(s)));
    }

    private Reply nfcCheck(Tok tok, JsonObject b) {
        JsonObject s = shipment(tok, str(b, "shipmentCode"));
        String nfcId = str(b, "nfcId");
        return Reply.json(obj("result", nfcId != null && nfcId.equals(str(s, "nfcId"))));
    }

    // ---------------------------------------------------------------- images

    private static String imageKey(Map<String, String> q) {
        return q.getOrDefault("shipmentCode", "") + "/" + q.getOrDefault("imageType", "") + "/" + q.getOrDefault("fileName", "");
    }

    /** Decodes Base64 (MIME decoder, so whitespace is skipped) after stripping any "data:...;base64," prefix. */
    private static byte[] decodeData(String data, String code) {
        try {
            return Base64.getMimeDecoder().decode(data.substring(data.indexOf(',') + 1));
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, code, "file data is not valid Base64");
        }
    }

    private Reply uploadImage(JsonObject b) {
        String name = str(b, "fileName");
        String data = str(b, "fileData");
        if (name == null || name.isEmpty() || data == null || data.isEmpty()) {
            return error(400, "IM000001", "fileName and fileData are required");
        }
        String ext = str(b, "fileExt");
        String file = ext == null || ext.isEmpty() ? name : name + "." + ext;
        images.put(str(b, "shipmentCode") + "/" + str(b, "imageType") + "/" + file, decodeData(data, "IM000001"));
        return Reply.json(obj("fileName", file));
    }

    private Reply imageUrl(Map<String, String> q) {
        String key = imageKey(q);
        if (!images.containsKey(key)) return error(404, "IM000002", "no such image: " + key);
        StringBuilder u = new StringBuilder(url()).append("/files");
        for (String part : key.split("/", 3)) {
            u.append('/').append(URLEncoder.encode(part, StandardCharsets.UTF_8).replace("+", "%20"));
        }
        return Reply.json(obj("imageUrl", u.toString()));
    }

    private Reply deleteImage(Map<String, String> q) {
        String key = imageKey(q);
        return images.remove(key) == null ? error(404, "IM000002", "no such image: " + key) : Reply.empty();
    }

    private Reply imageNames(Map<String, String> q) {
        String prefix = q.getOrDefault("shipmentCode", "") + "/" + q.getOrDefault("imageType", "") + "/";
        JsonArray names = new JsonArray();
        for (String k : images.keySet()) if (k.startsWith(prefix)) names.add(k.substring(prefix.length()));
        return Reply.json(obj("fileNames", names));
    }

    // ---------------------------------------------------------------- invoices, logs, traces

    private Reply invoicePage(Tok tok, Map<String, String> q, boolean confirmed) {
        int size = Integer.parseInt(q.get("pageSize"));
        int page = Integer.parseInt(q.get("currentPage"));
        List<JsonObject> match = new ArrayList<>();
        for (JsonObject i : invoices) {
            if (tok.enterpriseCode.equals(str(i, "enterpriseCode")) && i.get("confirmed").getAsBoolean() == confirmed) match.add(i);
        }
        JsonArray data = new JsonArray();
        for (int k = (page - 1) * size; k < Math.min(match.size(), page * size); k++) {
            JsonObject i = match.get(k);
            data.add(obj("driverInvoiceCode", i.get("driverInvoiceCode"), "enterpriseCode", i.get("enterpriseCode")));
        }
        return Reply.json(obj("data", data));
    }

    private Reply confirmInvoice(Tok tok, JsonObject b) {
        String code = str(b, "driverInvoiceCode");
        for (JsonObject i : invoices) {
            if (!tok.enterpriseCode.equals(str(i, "enterpriseCode")) || !str(i, "driverInvoiceCode").equals(code)) continue;
            if (i.get("confirmed").getAsBoolean()) return error(400, "IV000002", "invoice already confirmed: " + code);
            i.addProperty("confirmed", true);
            return Reply.empty();
        }
        return error(404, "IV000001", "no such invoice: " + code);
    }

    private static Reply keep(List<JsonObject> list, JsonObject body) {
        list.add(body);
        return Reply.empty();
    }

    private Reply uploadLog(JsonObject b) {
        String data = str(b, "FileData");
        if (data == null) return error(400, "SS000400", "FileData is required");
        byte[] bytes = decodeData(data, "SS000400");
        int max = settings.get("maxLogBytes").getAsInt();
        if (bytes.length > max) return error(400, "SS000002", "log file too large: " + bytes.length + " > " + max + " bytes");
        logs.add(new String(bytes, StandardCharsets.UTF_8));
        return Reply.empty();
    }
}
