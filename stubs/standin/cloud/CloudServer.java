// Stand-in for the vendor's cloud server (plain stand-in: it commands the devices): a small in-memory
// HTTP server on 127.0.0.1 that answers the paths the SDK and the app call, from the state it keeps
// and what it was sent: accounts, tokens and the H5 sign-in page, the bound air conditioners
// (AirConditioner), rooms, messages, protocols, firmware and package versions it offers, and the third-party
// sign-in hosts (raw JSON). Replies are {code, msg, data}. Paths arrive decoded or with Retrofit's
// encoded "/" ("/%2Fv1%2Fx"), as /v1/... or /v1/app/open/...; a path whose prefix holds a brand
// word (/v1/app/<word>/...) is matched by its ending.
package standin.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatelix.jack.airconditioning.net.ApiConstant;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class CloudServer {
    /** The account kept from the start. */
    public static final String ACCOUNT = "demo@example.com";
    public static final String PASSWORD = "demo1234";

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final int FAILED = 100010100;
    static final int TOKEN_EXPIRED = 100010101;
    static final int TOKEN_REVOKED = 100010102;
    static final int SIGNED_IN_ELSEWHERE = 100021006;
    static final int REFRESH_INVALID = 100010103;
    static final int TIMESTAMP_INVALID = 100010104;
    static final int SIGN_INVALID = 100010105;
    static final int ALREADY_LATEST = 100022707;
    private static final long TOKEN_MILLIS = 2 * 3600 * 1000L;

    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, Route> routes = new HashMap<>();
    private final Random random = new Random();
    private long clockOffset;
    private String signSecret;
    private int serial = 10000;

    private final Map<String, String> apps = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, User> refreshTokens = new HashMap<>();
    private final Map<String, Token> grants = new HashMap<>();
    private final Map<String, String> verificationCodes = new HashMap<>();
    private String lastRedirectUri;
    private final Map<Integer, JsonObject> products = new HashMap<>();
    private final Map<String, AirConditioner> devices = new LinkedHashMap<>();
    /** MACs (12 hex digits) of Wi-Fi modules that have joined a router and reached the cloud. */
    private final Set<String> modulesOnline = new HashSet<>();
    private final List<JsonObject> operationLog = new ArrayList<>();
    private final Map<String, JsonObject> messages = new LinkedHashMap<>();
    private final List<String[]> questions = new ArrayList<>(Arrays.asList(QUESTIONS));
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private final Map<String, String> paramValues = new HashMap<>();
    /** productId/protocolDate -> the protocols listed for them */
    private final Map<String, JsonArray> protocols = new HashMap<>();
    private final Map<String, JsonObject> packages = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Integer> thirdTokenErrors = new HashMap<>();
    private String firmwareVersion;
    private int firmwareId;
    private boolean firmwarePcb;

    private interface Route {
        Object answer(Call c);
    }

    private static final class User {
        final String id;
        String password;
        final JsonObject profile;
        /** type (1 WeChat, 2 Weibo, 3 QQ) -> third-party id */
        final Map<String, String> third = new HashMap<>();
        final JsonArray rooms = new JsonArray();

        User(String id, String account, String password) {
            this.id = id;
            this.password = password;
            profile = obj("userId", id, "account", account, "userName", account, "sex", 1, "phone", "",
                    "email", account.contains("@") ? account : "", "birthday", "", "weight", 0, "height", 0, "avatar", "", "city", "");
        }

        String account() {
            return profile.get("account").getAsString();
        }
    }

    /** An access token (or a one-time code) of a user; refresh: the refresh token of its session. */
    private static final class Token {
        final User user;
        long expires;
        final String refresh;
        /** UTC time of the revocation, the message of a forced logout. */
        String revoked;
        /** The code a revoked token answers. */
        int revokedCode = TOKEN_REVOKED;

        Token(User user, long expires, String refresh) {
            this.user = user;
            this.expires = expires;
            this.refresh = refresh;
        }
    }

    /** A failed answer: {code, msg, data}. */
    private static final class Fail extends RuntimeException {
        final int code;
        final Object data;

        Fail(int code, String msg) {
            this(code, msg, null);
        }

        Fail(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    /** An answer sent as it is: a page, a redirect, a file or raw JSON. */
    private static final class Raw {
        final int status;
        final String type;
        final byte[] body;
        final String location;

        Raw(int status, String type, byte[] body, String location) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.location = location;
        }

        static Raw json(JsonObject answer) {
            return new Raw(200, "application/json", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8), null);
        }

        static Raw html(String html) {
            return new Raw(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8), null);
        }
    }

    // ---------------------------------------------------------------- running

    private CloudServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-standin");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        addAccount(ACCOUNT, PASSWORD);
        // the app's air conditioner, bound through the SoftAP module (28)
        addProduct(ApiConstant.getProductId(), "Split AC", "KFR-35GW", 28, "het");
        routes();
    }

    /** Starts a server on the port (0: a free one). */
    public static CloudServer start(int port) throws IOException {
        CloudServer cloud = new CloudServer(port);
        cloud.server.start();
        return cloud;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    // ---------------------------------------------------------------- state for a test or the start

    /** Keeps an account (e.g. an e-mail address) with its password; returns its user id. */
    public synchronized String addAccount(String account, String password) {
        User u = new User(String.valueOf(++serial), account, password);
        users.add(u);
        return u.id;
    }

    /** The profile of an account as /v1/user/get answers it, or null. */
    public synchronized JsonObject user(String account) {
        User u = byAccount(account);
        return u == null ? null : u.profile.deepCopy();
    }

    public synchronized String password(String account) {
        User u = byAccount(account);
        return u == null ? null : u.password;
    }

    /** Sets a field of the account's profile (e.g. its phone). */
    public synchronized void setProfile(String account, String field, String value) {
        byAccount(account).profile.addProperty(field, value);
    }

    /** The last verification code sent to an address. */
    public synchronized String verificationCode(String address) {
        return verificationCodes.get(address);
    }

    /** An app and its secret, for the passwords /v1/account/login gets as md5(md5(password) + secret). */
    public synchronized void addApp(String appId, String appSecret) {
        apps.put(appId, appSecret);
    }

    /** Every access token given so far expires: the next request carrying one answers 100010101. */
    public synchronized void expireTokens() {
        for (Token t : tokens.values()) {
            t.expires = Math.min(t.expires, now());
        }
    }

    /** The account's sessions are ended (e.g. signed in elsewhere): its tokens answer 100010102. */
    public synchronized void revokeTokens(String account) {
        for (Token t : tokens.values()) {
            if (t.user.account().equals(account) && t.revoked == null) {
                t.revoked = utc(now());
            }
        }
        refreshTokens.values().removeIf(u -> u.account().equals(account));
    }

    /** The account signed in on another phone: its sessions end and its tokens answer 100021006. */
    public synchronized void signInElsewhere(String account) {
        revokeTokens(account);
        for (Token t : tokens.values()) {
            t.revokedCode = t.user.account().equals(account) ? SIGNED_IN_ELSEWHERE : t.revokedCode;
        }
    }

    /**
     * A product the cloud knows (looked up by product id, or by product code from a QR code), with the
     * bind module its devices use (e.g. 28 SoftAP, 7 Esptouch) and the part of their hotspot's SSID.
     */
    public synchronized void addProduct(int productId, String productName, String productCode, int moduleId, String radiocastName) {
        products.put(productId, obj("productId", productId, "productName", productName, "productCode", productCode,
                "moduleId", moduleId, "radiocastName", radiocastName));
    }

    /** Binds a new air conditioner of the product to the account; returns its device id. */
    public synchronized String bindDevice(String account, int productId, String deviceName) {
        return bind(byAccount(account), productId, 1, deviceName, null).id;
    }

    /** Device ids bound to the account, in bind order. */
    public synchronized List<String> devices(String account) {
        List<String> ids = new ArrayList<>();
        for (AirConditioner ac : devicesOf(byAccount(account))) {
            ids.add(ac.id);
        }
        return ids;
    }

    /** The control state the device holds (LedConfigModel fields). */
    public synchronized JsonObject deviceState(String deviceId) {
        return devices.get(deviceId).config.deepCopy();
    }

    /** The app's data kept for the device (deviceNo, powerFeeUnit, perPowerValue, monthBudget, ...). */
    public synchronized JsonObject extendInfo(String deviceId) {
        return devices.get(deviceId).extend.deepCopy();
    }

    /** Billing data as the app registers it with a device it binds: fee unit, unit price, monthly budget. */
    public synchronized void setBilling(String deviceId, String powerFeeUnit, double perPowerValue, double monthBudget) {
        JsonObject extend = devices.get(deviceId).extend;
        extend.addProperty("powerFeeUnit", powerFeeUnit);
        extend.addProperty("perPowerValue", perPowerValue);
        extend.addProperty("monthBudget", monthBudget);
    }

    /** The sleep schedule last sent to the device, or null. */
    public synchronized JsonObject sleepConfig(String deviceId) {
        JsonObject sleep = devices.get(deviceId).sleep;
        return sleep == null ? null : sleep.deepCopy();
    }

    public synchronized String firmwareVersion(String deviceId) {
        AirConditioner ac = devices.get(deviceId);
        ac.upgradeProgress(ac.upgradeId, now());
        return ac.firmware;
    }

    /** A Wi-Fi module (not bound yet, e.g. one just given the router) reaches the cloud: it can be bound now. */
    public synchronized void moduleOnline(String mac) {
        modulesOnline.add(mac.replace(":", "").toUpperCase(Locale.ROOT));
    }

    /**
     * The device's Wi-Fi module connects or disconnects (a firmware upgrade under way then fails); control data
     * sent meanwhile is applied on return.
     */
    public synchronized void setOnline(String deviceId, boolean online) {
        AirConditioner ac = devices.get(deviceId);
        ac.online = online;
        if (!online) {
            ac.failUpgrade();
        }
        if (online && ac.pending != null) {
            operationLog.addAll(ac.apply(ac.pending, now()));
            ac.pending = null;
        }
    }

    /** The device is worked at the unit (its own remote): every field given takes effect, e.g. {"TempSet":"22"}. */
    public synchronized void operate(String deviceId, String json) {
        operationLog.addAll(devices.get(deviceId).apply(json(json), now()));
    }

    /**
     * From now on signed requests are checked with the app's secret (null: no more checks), as the vendor's
     * cloud does: a timestamp more than 10 minutes off the server's clock answers 100010104 with the
     * server's time, a wrong sign 100010105; each refusal is kept as "rejected" (received) with its "code".
     * The sign is md5(method or "POST" + the URL reached, here http://127.0.0.1:port/path + the sorted
     * "name=value&" pairs but sign + secret).
     */
    public synchronized void verifySigns(String appSecret) {
        signSecret = appSecret;
    }

    /** Moves the server's clock on: the devices run that much longer. */
    public synchronized void passTime(long millis) {
        clockOffset += millis;
    }

    /** The firmware version offered to every device; pcb: a main-board firmware, else a Wi-Fi module one. */
    public synchronized void offerFirmware(String version, boolean pcb) {
        firmwareVersion = version;
        firmwarePcb = pcb;
        firmwareId++;
    }

    /**
     * A package version offered for appSign (a package name or product id) and appType (5 H5 plug, 6 H5
     * common package, ...); its file is served at the url the answer gives, with its md5.
     */
    public synchronized void offerPackage(String appType, String appSign, String mainVersion, String externalVersion,
                                          String releaseNote, boolean forced, byte[] file) {
        String name = appSign + "-" + mainVersion + (appType.equals("5") || appType.equals("6") ? ".zip" : ".apk");
        files.put(name, file);
        JsonObject p = obj("appSign", appSign, "productId", appSign, "appPackage", appSign, "appName", appSign,
                "mainVersion", mainVersion, "externalVersion", externalVersion, "releaseNote", releaseNote,
                "status", forced ? "2" : "1", "url", url() + "/files/" + name, "fileMd5", md5(file));
        packages.put(appType + "/" + appSign, p);
    }

    /**
     * An H5 package offered as a zip with one page, index.html titled "<appSign> <mainVersion>": a
     * product's plug (appType 5, under <productId>/page/) or an app's common package (6, under common/).
     */
    public void offerH5Package(String appType, String appSign, String mainVersion, boolean forced) {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry((appType.equals("6") ? "common/" : appSign + "/page/") + "index.html"));
            out.write(("<!DOCTYPE html><html><head><title>" + appSign + " " + mainVersion + "</title></head><body></body></html>")
                    .getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        offerPackage(appType, appSign, mainVersion, mainVersion, "Version " + mainVersion, forced, zip.toByteArray());
    }

    /**
     * The WeChat or Weibo host refuses the access token from now on with {errorCode, errorMsg}: 42001 (expired,
     * a refresh gives a new token), 42002 (revoked) or any other code.
     */
    public synchronized void failThirdToken(String accessToken, int errorCode) {
        thirdTokenErrors.put(accessToken, errorCode);
    }

    /** A message for the account (e.g. pushed to the phone); returns its id. */
    public synchronized String addMessage(String account, String deviceId, String title, String html) {
        String id = String.valueOf(++serial);
        messages.put(id, obj("messageId", id, "userId", byAccount(account).id, "deviceId", deviceId, "title", title,
                "description", html, "messageType", 1, "readed", 0, "createTime", utc(now())));
        return id;
    }

    /** A frequent question listed after those the service has. */
    public synchronized void addQuestion(String title, String html) {
        questions.add(new String[]{title, html});
    }

    /** A value /v1/device/getParamValue answers for the name (e.g. the log switches of a package). */
    public synchronized void setParamValue(String name, String value) {
        paramValues.put(name, value);
    }

    /** A protocol (JSON) /v1/protoManage/getProtocolListByProductId lists for the product and protocol date. */
    public synchronized void addProtocol(String productId, String protocolDate, String json) {
        protocols.computeIfAbsent(productId + "/" + protocolDate, k -> new JsonArray()).add(JsonParser.parseString(json));
    }

    /**
     * What the server was sent and keeps as records, by kind: "feedback", "fault", "push" (bind and
     * unbind), "imei", "strategy", "upload", "confirmSuccess" (a firmware upgrade confirmed done); each with
     * the path and the parameters.
     */
    public synchronized List<Map<String, String>> received(String kind) {
        return new ArrayList<>(received.getOrDefault(kind, new ArrayList<Map<String, String>>()));
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        Raw raw;
        try {
            Call c = new Call(ex);
            Route route = find(c.key);
            if (route == null) {
                raw = reply(404, new Fail(FAILED, "no such path: " + c.path));
            } else {
                synchronized (this) {
                    try {
                        if (signSecret != null && c.params.containsKey("sign")) {
                            c.checkSign();
                        }
                        if (!c.p("accessToken").isEmpty()) {
                            c.user();
                        }
                        raw = reply(200, route.answer(c));
                    } catch (Fail f) {
                        raw = reply(200, f);
                    }
                }
            }
        } catch (RuntimeException e) {
            raw = reply(500, new Fail(FAILED, String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", raw.type);
        if (raw.location != null) {
            ex.getResponseHeaders().set("Location", raw.location);
        }
        ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        try (OutputStream body = ex.getResponseBody()) {
            body.write(raw.body);
        }
    }

    /** A route's answer as sent: {code: 0, msg, data} for data, {code, msg, data: null} for a Fail. */
    private static Raw reply(int status, Object out) {
        if (out instanceof Raw) {
            return (Raw) out;
        }
        boolean failed = out instanceof Fail;
        JsonObject reply = new JsonObject();
        reply.addProperty("code", failed ? ((Fail) out).code : 0);
        reply.addProperty("msg", failed ? ((Fail) out).getMessage() : "ok");
        reply.add("data", GSON.toJsonTree(failed ? ((Fail) out).data : out));
        return new Raw(status, "application/json;charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8), null);
    }

    /**
     * Route key of a path (double slashes collapsed): no trailing slash, without the /v1 or /v1/app/open
     * prefix. Paths not found as they are are matched by their ending against the "*" routes.
     */
    static String key(String path) {
        String p = path;
        if (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        if (p.startsWith("/v1/app/open/")) {
            return p.substring("/v1/app/open".length());
        }
        return p.startsWith("/v1/") ? p.substring(3) : p;
    }

    private Route find(String key) {
        if (key.startsWith("/files/")) {
            return c -> file(key.substring("/files/".length()));
        }
        Route r = routes.get(key);
        for (int i = key.indexOf('/', 1); r == null && i > 0; i = key.indexOf('/', i + 1)) {
            r = routes.get("*" + key.substring(i));
        }
        return r;
    }

    /** One request: its path and the parameters of its query, form or multipart body. */
    private final class Call {
        final String method;
        final String path;
        final String key;
        final Map<String, String> params = new HashMap<>();
        final Map<String, Integer> fileSizes = new HashMap<>();
        private User user;

        Call(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            key = key(path);
            form(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            // as a servlet: only multipart/form-data carries form fields
            if (type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", ""));
            } else if (body.length > 0 && !type.startsWith("multipart/")) {
                form(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void form(String text) throws UnsupportedEncodingException {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private void multipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(Pattern.quote("--" + boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) {
                    continue;
                }
                String headers = part.substring(0, head);
                byte[] value = part.substring(head + 4, Math.max(head + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
                String name = attribute(headers, "name");
                String file = attribute(headers, "filename");
                if (file != null) {
                    // several files under one name: their names joined with ",", their sizes summed
                    params.merge(name, file, (a, f) -> a + "," + f);
                    fileSizes.merge(name, value.length, Integer::sum);
                } else if (name != null) {
                    params.put(name, new String(value, StandardCharsets.UTF_8));
                }
            }
        }

        private String attribute(String headers, String name) {
            Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }

        /** A parameter, "" when absent. */
        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** Refuses a signed request whose timestamp or sign is wrong (verifySigns). */
        void checkSign() {
            StringBuilder pairs = new StringBuilder();
            for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
                pairs.append(e.getKey().equals("sign") ? "" : e.getKey() + "=" + e.getValue() + "&");
            }
            String signed = url() + path + pairs + signSecret;
            Fail refused = null;
            if (Math.abs(num(p("timestamp")) - now()) > 10 * 60 * 1000) {
                refused = new Fail(TIMESTAMP_INVALID, "timestamp invalid", now());
            } else if (!p("sign").equals(md5(method + signed)) && !p("sign").equals(md5("POST" + signed))) {
                refused = new Fail(SIGN_INVALID, "sign invalid");
            }
            if (refused != null) {
                params.put("code", String.valueOf(refused.code));
                record("rejected");
                throw refused;
            }
        }

        /** The signed-in user of the accessToken sent. */
        User user() {
            if (user == null) {
                if (p("accessToken").isEmpty()) {
                    throw new Fail(FAILED, "accessToken missing");
                }
                Token t = tokens.get(p("accessToken"));
                if (t != null && t.revoked != null) {
                    throw new Fail(t.revokedCode, t.revoked);
                }
                if (t == null || t.expires <= now()) {
                    throw new Fail(TOKEN_EXPIRED, "accessToken expired");
                }
                user = t.user;
            }
            return user;
        }

        /** The device of the "deviceId" sent, bound to the signed-in user. */
        AirConditioner device() {
            AirConditioner ac = devices.get(p("deviceId"));
            if (ac == null || !ac.owner.equals(user().id)) {
                throw new Fail(FAILED, "device not bound: " + p("deviceId"));
            }
            return ac;
        }

        void record(String kind) {
            Map<String, String> r = new HashMap<>(params);
            r.put("path", path);
            for (Map.Entry<String, Integer> f : fileSizes.entrySet()) {
                r.put(f.getKey() + ".size", String.valueOf(f.getValue()));
            }
            received.computeIfAbsent(kind, k -> new ArrayList<>()).add(r);
        }
    }

    // ---------------------------------------------------------------- routes

    private void on(Route route, String... keys) {
        for (String key : keys) {
            routes.put(key, route);
        }
    }

    private void routes() {
        // network time: any reply carries the Date header
        on(c -> new Raw(200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8), null), "/");

        // ---- sign-in
        on(this::authorizePage, "/oauth2/authorize");
        on(this::passwordPage, "*/page/alterPassword.html");
        on(c -> issue(redeem(c.p("code"), "code")), "/oauth2/accessToken");
        on(c -> issue(openUser(c.p("openId"), c.p("account"))), "/oauth2/create");
        on(c -> issue(signIn(c)), "/account/login");
        on(c -> {
            User u = refreshTokens.get(c.p("refreshToken"));
            if (u == null) {
                throw new Fail(REFRESH_INVALID, "refreshToken invalid");
            }
            return issue(u, c.p("refreshToken"));
        }, "/account/token/refresh");
        on(c -> {
            c.user();
            Token t = tokens.get(c.p("accessToken"));
            t.revoked = utc(now());
            refreshTokens.remove(t.refresh);
            return null;
        }, "/account/loginOut");
        on(c -> {
            sendCode(c.p("account"));
            return null;
        }, "/account/register/getVeriCode", "*/account/code/send");
        on(c -> {
            c.record("imei");
            return obj("hetTest", c.p("imei"));
        }, "/account/imei/add");
        on(c -> {
            c.record("strategy");
            return new JsonObject();
        }, "/app/strategy/get");

        // ---- the user
        on(c -> c.user().profile, "/user/get", "*/user/get");
        on(c -> {
            profile(c.user(), c);
            return null;
        }, "/user/update", "*/user/update");
        on(c -> {
            User u = c.user();
            if (c.p("code").isEmpty() || !c.p("code").equals(verificationCodes.get(c.p("account")))) {
                throw new Fail(FAILED, "verification code wrong");
            }
            verificationCodes.remove(c.p("account"));
            if (u.account().equals(u.profile.get("email").getAsString())) {
                u.profile.addProperty("account", c.p("account"));
            }
            u.profile.addProperty("email", c.p("account"));
            return null;
        }, "*/account/email/update");
        on(c -> {
            User u = c.user();
            if (!u.password.equals(base64(c.p("oldPwd")))) {
                throw new Fail(FAILED, "old password wrong");
            }
            u.password = base64(c.p("newPwd"));
            return null;
        }, "*/account/password/update");
        on(recorded("push"), "/push/bind", "/push/unbind");

        // ---- third-party accounts
        on(c -> obj("first", byThird(c.p("type"), c.p("thirdId")) == null ? 0 : 1), "/user/third/query");
        on(c -> {
            User u = byThird(c.p("type"), c.p("thirdId"));
            if (u == null) {
                u = byId(addAccount("", ""));
                u.third.put(c.p("type"), c.p("thirdId"));
                profile(u, c);
            }
            return issue(u);
        }, "/user/third/bind");
        on(c -> {
            c.user().third.remove(c.p("type"));
            return null;
        }, "/user/third/unbind");
        on(c -> {
            signIn(c).third.put(c.p("type"), c.p("thirdId"));
            return null;
        }, "/user/third/relate");
        // Only the code is read; the appid, secret and grant_type that WeChat's host checks on
        // this path are ignored here.
        on(c -> {
            String account = after(c.p("code"), "wxcode_");
            return Raw.json(account == null ? obj("errcode", 40029, "errmsg", "invalid code") : wechatToken(account));
        }, "/sns/oauth2/access_token");
        // Only the refresh token is read; the appid and grant_type that WeChat's host checks on
        // this path are ignored here.
        on(c -> {
            String account = after(c.p("refresh_token"), "wxrefresh_");
            if (account == null) {
                return Raw.json(obj("errcode", 40030, "errmsg", "invalid refresh_token"));
            }
            // a refresh gives a new access token: "wxtoken_<account>_r<n>"
            JsonObject t = wechatToken(account);
            t.addProperty("access_token", "wxtoken_" + account + "_r" + ++serial);
            return Raw.json(t);
        }, "/sns/oauth2/refresh_token");
        on(c -> {
            String account = wxAccount(c.p("access_token"));
            boolean ok = account != null && c.p("openid").equals("wxopenid_" + account);
            return Raw.json(ok ? obj("errcode", 0, "errmsg", "ok") : obj("errcode", 40003, "errmsg", "invalid openid"));
        }, "/sns/auth");
        on(c -> {
            String account = wxAccount(c.p("access_token"));
            if (thirdTokenErrors.containsKey(c.p("access_token"))) {
                return thirdTokenError(c.p("access_token"));
            }
            if (account != null && !("wxopenid_" + account).equals(c.p("openid"))) {
                return Raw.json(obj("errcode", 40003, "errmsg", "invalid openid"));
            }
            return Raw.json(account == null ? obj("errcode", 40001, "errmsg", "invalid access_token")
                    : obj("openid", "wxopenid_" + account, "unionid", "wxunion_" + account, "nickname", account, "sex", 1,
                    "province", "", "city", "", "country", "", "headimgurl", ""));
        }, "/sns/userinfo");
        // The uid sent is echoed back as idstr without being checked against the token, whereas
        // Weibo's host returns the user that uid belongs to.
        on(c -> {
            String account = after(c.p("access_token"), "sinatoken_");
            if (thirdTokenErrors.containsKey(c.p("access_token"))) {
                return thirdTokenError(c.p("access_token"));
            }
            return Raw.json(account == null ? obj("error_code", 21332, "error", "invalid_access_token")
                    : obj("idstr", c.p("uid"), "screen_name", account, "name", account, "gender", "m",
                    "province", "", "city", "", "profile_image_url", ""));
        }, "/2/users/show.json");

        // ---- third-party clouds
        on(c -> obj("authorizationCode", grant(c.user())), "/cloud/auth/getAuthorizationCode");
        on(c -> {
            User u = redeem(c.p("randomCode"), "randomCode");
            JsonObject t = issue(u);
            return obj("accessToken", t.get("accessToken"), "expiresIn", TOKEN_MILLIS / 1000,
                    "refreshToken", t.get("refreshToken"), "openId", "open" + u.id);
        }, "/cloud/auth/checkRandomCode");

        // ---- bound devices
        on(c -> {
            JsonArray list = new JsonArray();
            for (AirConditioner ac : devicesOf(c.user())) {
                list.add(ac.info());
            }
            return list;
        }, "/device/getBind");
        on(c -> {
            devices.remove(c.device().id);
            return null;
        }, "/device/unbind");
        on(c -> c.device().info(), "/device/getDeviceInfo");
        on(c -> {
            AirConditioner ac = c.device();
            ac.name = c.params.containsKey("deviceName") ? c.p("deviceName") : ac.name;
            ac.roomId = c.params.containsKey("roomId") ? c.p("roomId") : ac.roomId;
            return null;
        }, "/device/update");
        on(c -> bind(c.user(), (int) num(c.p("cid")), 2, c.p("ssid"), c.p("ssid")).id, "/device/gprs/bind");
        on(c -> product(c.p("productId")), "/device/product/get");
        on(c -> product(c.p("qrcode")), "/device/qrcode/query");
        on(c -> {
            JsonObject product = product(c.p("productId"));
            if (!modulesOnline.contains(c.p("macAddress").replace(":", "").toUpperCase(Locale.ROOT))) {
                throw new Fail(FAILED, "device not online: " + c.p("macAddress"));
            }
            AirConditioner ac = null;
            for (AirConditioner d : devices.values()) {
                ac = d.mac.equalsIgnoreCase(c.p("macAddress")) ? d : ac;
            }
            if (ac == null) {
                ac = bind(c.user(), product.get("productId").getAsInt(), 1, product.get("productName").getAsString(), c.p("macAddress"));
            }
            // a device bound again belongs to the one who bound it last
            ac.owner = c.user().id;
            ac.online = true;
            return ac.info();
        }, "/device/wifi/bind");
        on(c -> {
            AirConditioner ac = c.device();
            if (!ac.online) {
                throw new Fail(FAILED, "device offline");
            }
            operationLog.addAll(ac.apply(json(c.p("json")), now()));
            return null;
        }, "/device/config/set");
        on(c -> {
            AirConditioner ac = c.device();
            JsonObject sent = json(c.p("json"));
            if (ac.online) {
                operationLog.addAll(ac.apply(sent, now()));
            } else {
                ac.pending = sent;
            }
            return null;
        }, "/device/config/setOffline");
        on(c -> {
            AirConditioner ac = c.device();
            ac.sleep = json(c.p("json"));
            return null;
        }, "/device/configuration/set");
        on(c -> c.device().config, "/device/data/getConfig");
        on(c -> c.device().runData(now()), "/device/data/getRun");
        on(c -> c.device().errorData(), "/device/data/getErrorData");
        on(c -> {
            c.device();
            c.record("upload");
            return null;
        }, "/device/data/upload");
        on(c -> paramValues.containsKey(c.p("name")) ? obj("name", c.p("name"), "value", paramValues.get(c.p("name"))) : null,
                "/device/getParamValue");
        on(c -> protocols.getOrDefault(c.p("productId") + "/" + c.p("protocolDate"), new JsonArray()),
                "/protoManage/getProtocolListByProductId");

        // ---- firmware
        on(c -> {
            AirConditioner ac = c.device();
            ac.upgradeProgress(ac.upgradeId, now());
            boolean newer = firmwareVersion != null && !firmwareVersion.equals(ac.firmware);
            return obj("oldDeviceVersion", ac.firmware, "newDeviceVersion", newer ? firmwareVersion : null,
                    "deviceVersionId", firmwareId, "releaseNote", newer ? "Firmware " + firmwareVersion : null,
                    "filePath", newer ? "wifi-" + firmwareVersion + ".bin" : null,
                    "pcbFilePath", newer && firmwarePcb ? "pcb-" + firmwareVersion + ".bin" : null,
                    "deviceBleFirmId", 0, "status", newer ? 1 : 0);
        }, "/device/upgrade/check", "/device/upgrade/wifi/check", "/upgrade/wifi/check");
        on(c -> {
            AirConditioner ac = c.device();
            if (!c.method.equals("POST")) {
                throw new Fail(FAILED, "confirm is a form POST");
            }
            if (firmwareVersion == null || versionId(c) != firmwareId) {
                throw new Fail(FAILED, "no such firmware: " + c.p("deviceVersionId"));
            }
            ac.startUpgrade(firmwareVersion, firmwareId, now());
            return null;
        }, "/device/upgrade/confirm", "/upgrade/wifi/confirm");
        on(c -> {
            int id = versionId(c);
            AirConditioner ac = c.device();
            int progress = ac.upgradeProgress(id, now());
            return obj("deviceVersionId", id, "progress", progress, "upgradeStatus", !ac.online ? 3 : progress == 100 ? 2 : 1);
        }, "/device/upgrade/progress");
        on(c -> {
            c.record("confirmSuccess");
            if (c.device().upgradeProgress(versionId(c), now()) < 100) {
                throw new Fail(FAILED, "upgrade not finished");
            }
            return null;
        }, "/device/upgrade/confirmSuccess", "/upgrade/wifi/confirmSuccess");

        // ---- the app's own device paths
        on(c -> {
            AirConditioner ac = c.device();
            for (String field : new String[]{"deviceNo", "powerFeeUnit", "perPowerValue", "monthBudget", "longitude", "latitude"}) {
                if (c.params.containsKey(field)) {
                    ac.extend.add(field, field.equals("deviceNo") || field.equals("powerFeeUnit")
                            ? GSON.toJsonTree(c.p(field)) : AirConditioner.value(c.p(field)));
                }
            }
            ac.name = c.params.containsKey("deviceName") ? c.p("deviceName") : ac.name;
            return null;
        }, "*/device/bind", "*/device/extend/update");
        on(c -> {
            AirConditioner ac = c.device();
            JsonObject extend = ac.extend.deepCopy();
            extend.addProperty("deviceName", ac.name);
            return extend;
        }, "*/device/extend/get");
        on(c -> c.device().realPower(now()), "*/device/power/real");
        on(c -> c.device().history(now(), false), "*/device/power/daily");
        on(c -> c.device().history(now(), true), "*/device/power/monthly");
        on(c -> obj("remainderTime", c.device().filterRemaining(now())), "*/device/filter/get");
        on(c -> {
            c.device().resetFilter(now());
            return null;
        }, "*/device/filter/reset");
        on(c -> {
            for (String[] e : ERRORS) {
                if (e[0].equalsIgnoreCase(c.p("errorCode"))) {
                    return obj("errorCode", e[0], "errorDesc", e[1], "suggestion", e[2], "solution", e[3]);
                }
            }
            throw new Fail(FAILED, "no such error code: " + c.p("errorCode"));
        }, "*/device/error/get");
        on(c -> {
            JsonArray list = new JsonArray();
            List<AirConditioner> own = devicesOf(c.user());
            for (int i = operationLog.size() - 1; i >= 0; i--) {
                if (own.contains(devices.get(operationLog.get(i).get("deviceId").getAsString()))) {
                    list.add(operationLog.get(i));
                }
            }
            return obj("list", page(list, c));
        }, "*/device/log/list");

        // ---- customer service
        on(c -> obj("contract", new String[]{"0800 000 0000 (Mon-Sat 9:00-18:00)", "0800 000 0001 (Sun 10:00-16:00)"}, "email", "support@example.com"), "*/service/hotline/get");
        on(c -> {
            String[] best = CENTRES[0];
            double bestDistance = Double.MAX_VALUE;
            for (String[] centre : CENTRES) {
                double d = Math.pow(num(c.p("latitude")) - num(centre[3]), 2) + Math.pow(num(c.p("longitude")) - num(centre[4]), 2);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = centre;
                }
            }
            return obj("area", best[0], "address", best[1], "city", best[2]);
        }, "*/service/dot/nearby");
        on(recorded("feedback"), "*/service/feedback/add", "/feedback/add");
        on(recorded("fault"), "*/service/fault/add");
        on(c -> {
            JsonArray list = new JsonArray();
            for (String[] q : questions) {
                list.add(obj("title", q[0], "content", q[1]));
            }
            return obj("list", page(list, c));
        }, "*/service/question/list");
        on(c -> {
            JsonObject m = message(c);
            return obj("title", m.get("title"), "description", m.get("description"));
        }, "*/service/push/detail");

        // ---- message centre
        on(c -> {
            JsonArray list = new JsonArray();
            for (JsonObject m : messagesOf(c)) {
                list.add(m);
            }
            JsonArray page = page(list, c);
            int index = Math.max(1, (int) num(c.p("pageIndex")));
            int rows = (int) num(c.p("pageRows")) > 0 ? (int) num(c.p("pageRows")) : list.size();
            return obj("pager", obj("pageIndex", index, "pageRows", rows, "totalRows", list.size(),
                    "hasNextPage", index * rows < list.size()), "list", page);
        }, "/message/list");
        on(c -> {
            for (JsonObject m : messagesOf(c)) {
                messages.remove(m.get("messageId").getAsString());
            }
            return null;
        }, "/message/delete");
        on(c -> {
            messages.remove(message(c).get("messageId").getAsString());
            return null;
        }, "/message/deleteOne");
        on(c -> {
            for (JsonObject m : messagesOf(c)) {
                m.addProperty("readed", 1);
            }
            return null;
        }, "/message/read");
        on(c -> {
            message(c).addProperty("readed", 1);
            return null;
        }, "/message/updateRead");
        on(c -> obj("deviceId", c.device().id, "deviceName", c.device().name, "saveAlarm", 0), "/message/device/get");

        // ---- rooms
        on(c -> c.user().rooms, "/user/room/list");
        on(c -> {
            String id = String.valueOf(++serial);
            c.user().rooms.add(obj("roomId", id, "roomName", c.p("roomName"), "houseId", c.p("houseId")));
            return id;
        }, "/user/room/add");
        on(c -> {
            room(c).addProperty("roomName", c.p("roomName"));
            return null;
        }, "/user/room/update");
        on(c -> {
            c.user().rooms.remove(room(c));
            for (AirConditioner ac : devicesOf(c.user())) {
                ac.roomId = ac.roomId.equals(c.p("roomId")) ? "" : ac.roomId;
            }
            return null;
        }, "/user/room/delete");

        // ---- packages (app, H5) and log uploads
        on(c -> latest(c.p("appType"), c.p("appSign"), null), "/app/cms/app/upgrade/get");
        on(c -> latest(c.p("appType"), c.p("productId"), c.p("curVersion")), "/app/cms/app/upgrade/getLatestVersion");
        on(c -> {
            c.record("upload");
            return null;
        }, "/app/cms/app/upgrade/upload");
    }

    // ---------------------------------------------------------------- sign-in pages

    /** GET: the sign-in form; POST: signs the account in and redirects to redirectUri with ?code=. */
    private Object authorizePage(Call c) {
        String title = c.p("loginTitle").isEmpty() ? "Sign in" : c.p("loginTitle");
        String hidden = hidden("appId", c.p("appId")) + hidden("redirectUri", c.p("redirectUri")) + hidden("state", c.p("state"))
                + hidden("loginTitle", c.p("loginTitle"));
        String fields = field("account", "Account", "text", c.p("account")) + field("password", "Password", "password", "");
        if (!c.method.equals("POST")) {
            return Raw.html(page(title, "", c.path, hidden + fields, "Sign in"));
        }
        User u = byAccount(c.p("account"));
        if (u == null || u.password.isEmpty() || !u.password.equals(c.p("password"))) {
            return Raw.html(page(title, "Wrong account or password.", c.path, hidden + fields, "Sign in"));
        }
        String code = grant(u);
        lastRedirectUri = c.p("redirectUri");
        return redirect(lastRedirectUri, "code=" + enc(code) + "&state=" + enc(c.p("state")));
    }

    /** GET: the password-change form for ?phone=; POST: changes it and returns to the app's redirect URI. */
    private Object passwordPage(Call c) {
        String account = c.params.containsKey("account") ? c.p("account") : c.p("phone");
        String fields = hidden("account", account) + field("oldPassword", "Current password", "password", "")
                + field("newPassword", "New password", "password", "");
        if (!c.method.equals("POST")) {
            return Raw.html(page("Change password", "", c.path, fields, "Save"));
        }
        User u = byAccount(account);
        if (u == null || !u.password.equals(c.p("oldPassword")) || c.p("newPassword").isEmpty()) {
            return Raw.html(page("Change password", "Wrong current password or empty new password.", c.path, fields, "Save"));
        }
        u.password = c.p("newPassword");
        String back = c.params.containsKey("redirectUri") ? c.p("redirectUri") : lastRedirectUri;
        return back == null ? Raw.html(page("Change password", "Password changed.", c.path, "", "Close")) : redirect(back, "code=0");
    }

    private static Raw redirect(String uri, String query) {
        return new Raw(302, "text/plain", new byte[0], uri + (uri.contains("?") ? "&" : "?") + query);
    }

    private static String page(String title, String error, String action, String inner, String button) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
                + "<h1>" + esc(title) + "</h1>" + (error.isEmpty() ? "" : "<p class=\"error\">" + esc(error) + "</p>")
                + "<form method=\"post\" action=\"" + esc(action) + "\">" + inner
                + "<button type=\"submit\">" + esc(button) + "</button></form></body></html>";
    }

    private static String hidden(String name, String value) {
        return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + esc(value) + "\">";
    }

    private static String field(String name, String label, String type, String value) {
        return "<p><label>" + esc(label) + " <input type=\"" + type + "\" name=\"" + name + "\" value=\"" + esc(value) + "\"></label></p>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- helpers

    /** Takes the profile fields sent. */
    private static void profile(User u, Call c) {
        for (String field : new String[]{"userName", "sex", "birthday", "weight", "height", "avatar", "city", "phone"}) {
            if (c.params.containsKey(field)) {
                boolean number = field.equals("sex") || field.equals("weight") || field.equals("height");
                u.profile.add(field, number ? AirConditioner.value(c.p(field)) : GSON.toJsonTree(c.p(field)));
            }
        }
    }

    private JsonObject issue(User u) {
        return issue(u, newToken());
    }

    private JsonObject issue(User u, String refreshToken) {
        String accessToken = newToken();
        tokens.put(accessToken, new Token(u, now() + TOKEN_MILLIS, refreshToken));
        refreshTokens.put(refreshToken, u);
        return obj("accessToken", accessToken, "refreshToken", refreshToken, "accessTokenExpires", TOKEN_MILLIS / 1000);
    }

    /** A one-time code, good for 10 minutes, that stands for the user. */
    private String grant(User u) {
        String code = newToken();
        grants.put(code, new Token(u, now() + 10 * 60 * 1000, null));
        return code;
    }

    /** The user a one-time code stands for; the code is used up. */
    private User redeem(String code, String name) {
        Token grant = grants.remove(code);
        if (grant == null || grant.expires <= now()) {
            throw new Fail(FAILED, name + " invalid");
        }
        return grant.user;
    }

    /** The user of the account and password the request carries. */
    private User signIn(Call c) {
        User u = byAccount(c.p("account"));
        if (u == null || !passwordMatches(u, c.p("password"), c.p("appId"))) {
            throw new Fail(FAILED, "account or password wrong");
        }
        return u;
    }

    /** A route that keeps a signed-in user's request as kind and answers nothing. */
    private static Route recorded(String kind) {
        return c -> {
            c.user();
            c.record(kind);
            return null;
        };
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private void sendCode(String address) {
        if (address.isEmpty()) {
            throw new Fail(FAILED, "account missing");
        }
        verificationCodes.put(address, String.format("%06d", random.nextInt(1000000)));
    }

    private User byAccount(String account) {
        for (User u : users) {
            if (!account.isEmpty() && u.account().equals(account)) {
                return u;
            }
        }
        return null;
    }

    private User byId(String id) {
        for (User u : users) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    private User byThird(String type, String thirdId) {
        for (User u : users) {
            if (!thirdId.isEmpty() && thirdId.equals(u.third.get(type))) {
                return u;
            }
        }
        return null;
    }

    private User openUser(String openId, String account) {
        User u = openId.startsWith("open") ? byId(openId.substring(4)) : byAccount(account);
        if (u == null) {
            throw new Fail(FAILED, "no such user");
        }
        return u;
    }

    private boolean passwordMatches(User u, String sent, String appId) {
        String secret = apps.get(appId);
        return !u.password.isEmpty() && (sent.equals(u.password) || secret != null && sent.equals(md5(md5(u.password) + secret)));
    }

    private AirConditioner bind(User owner, int productId, int moduleType, String name, String mac) {
        int n = ++serial;
        String address = mac != null ? mac : String.format("02:00:00:%02X:%02X:%02X", n >> 16 & 0xff, n >> 8 & 0xff, n & 0xff);
        AirConditioner ac = new AirConditioner("ac" + n, address, productId, moduleType, owner.id, name, now());
        devices.put(ac.id, ac);
        return ac;
    }

    private List<AirConditioner> devicesOf(User u) {
        List<AirConditioner> own = new ArrayList<>();
        for (AirConditioner ac : devices.values()) {
            if (u != null && ac.owner.equals(u.id)) {
                own.add(ac);
            }
        }
        return own;
    }

    private List<JsonObject> messagesOf(Call c) {
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject m : messages.values()) {
            if (m.get("userId").getAsString().equals(c.user().id)
                    && (c.p("deviceId").isEmpty() || c.p("deviceId").equals(m.get("deviceId").getAsString()))) {
                own.add(m);
            }
        }
        return own;
    }

    private JsonObject message(Call c) {
        JsonObject m = messages.get(c.p("messageId"));
        if (m == null || !m.get("userId").getAsString().equals(c.user().id)) {
            throw new Fail(FAILED, "no such message: " + c.p("messageId"));
        }
        return m;
    }

    private JsonObject room(Call c) {
        for (JsonElement r : c.user().rooms) {
            if (r.getAsJsonObject().get("roomId").getAsString().equals(c.p("roomId"))) {
                return r.getAsJsonObject();
            }
        }
        throw new Fail(FAILED, "no such room: " + c.p("roomId"));
    }

    /** The page of pageIndex (from 1) and pageRows; all when no pageRows is sent. */
    private static JsonArray page(JsonArray all, Call c) {
        int rows = (int) num(c.p("pageRows"));
        int from = rows > 0 ? (Math.max(1, (int) num(c.p("pageIndex"))) - 1) * rows : 0;
        JsonArray page = new JsonArray();
        for (int i = from; i < all.size() && (rows <= 0 || i < from + rows); i++) {
            page.add(all.get(i));
        }
        return page;
    }

    /** The product of a product id or product code. */
    private JsonObject product(String idOrCode) {
        for (JsonObject p : products.values()) {
            if (p.get("productId").getAsString().equals(idOrCode) || p.get("productCode").getAsString().equals(idOrCode)) {
                return p;
            }
        }
        throw new Fail(FAILED, "no such product: " + idOrCode);
    }

    /** The firmware id of the "deviceVersionId" sent, which may also be the version itself. */
    private int versionId(Call c) {
        String sent = c.p("deviceVersionId");
        return sent.equals(firmwareVersion) ? firmwareId : (int) num(sent);
    }

    private JsonObject latest(String appType, String appSign, String currentVersion) {
        JsonObject p = packages.get(appType + "/" + appSign);
        if (p == null || currentVersion != null && num(currentVersion) >= num(p.get("mainVersion").getAsString())) {
            throw new Fail(ALREADY_LATEST, "already the latest version");
        }
        return p;
    }

    private Raw file(String name) {
        byte[] body = files.get(name);
        return body == null ? new Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null)
                : new Raw(200, "application/octet-stream", body, null);
    }

    /** The WeChat account of an access token "wxtoken_<account>" or, refreshed, "wxtoken_<account>_r<n>". */
    private static String wxAccount(String token) {
        String account = after(token, "wxtoken_");
        return account == null ? null : account.replaceFirst("_r\\d+$", "");
    }

    private Raw thirdTokenError(String token) {
        int code = thirdTokenErrors.get(token);
        return Raw.json(obj("errorCode", code, "errorMsg", code == 42001 ? "access_token expired" : "access_token revoked"));
    }

    private static JsonObject wechatToken(String account) {
        return obj("access_token", "wxtoken_" + account, "expires_in", 7200, "refresh_token", "wxrefresh_" + account,
                "openid", "wxopenid_" + account, "scope", "snsapi_userinfo", "unionid", "wxunion_" + account);
    }

    private static String after(String value, String prefix) {
        return value.startsWith(prefix) && value.length() > prefix.length() ? value.substring(prefix.length()) : null;
    }

    static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        }
        return object;
    }

    private static JsonObject json(String text) {
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(FAILED, "json invalid: " + text);
        }
    }

    private static double num(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String base64(String text) {
        try {
            return new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    static String utc(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- the service's content

    /** code, description, suggestion, solution */
    private static final String[][] ERRORS = {
            {"E1", "Indoor temperature sensor fault", "Switch the unit off and on again.", "Have a technician check the indoor temperature sensor."},
            {"E2", "Indoor coil sensor fault", "Switch the unit off and on again.", "Have a technician check the indoor coil sensor."},
            {"E3", "Outdoor unit protection", "Check that nothing blocks the outdoor unit.", "Have a technician check the outdoor unit."},
            {"E4", "Indoor fan motor fault", "Switch the unit off and wait ten minutes.", "Have a technician check the indoor fan motor."},
            {"E5", "Communication fault between the units", "Check the power supply of both units.", "Have a technician check the connecting cable."},
    };

    /** area, address, city, latitude, longitude */
    private static final String[][] CENTRES = {
            {"North", "12 Station Road", "Northtown", "40.0", "10.0"},
            {"South", "8 Harbour Street", "Southport", "30.0", "12.0"},
    };

    /** title, content (HTML) */
    private static final String[][] QUESTIONS = {
            {"The unit does not start", "<p>Check the power supply and the remote's batteries, then switch the unit on again.</p>"},
            {"The room does not cool", "<p>Clean the filter, close doors and windows, and set a lower temperature.</p>"},
            {"Water drips from the indoor unit", "<p>Check that the drain pipe is not blocked or bent.</p>"},
            {"The app shows the unit offline", "<p>Check that the router is on and that the unit is within its range.</p>"},
    };
}
