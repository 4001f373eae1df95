// Stand-in for the app's backend server, which can't be had here: a small working replacement on localhost.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A local stand-in for the app's backend (the hosts in api/ApiConstants.kt). It answers the
 * ApiService endpoints the app calls with the shapes of api/ and bean/: every answer is
 * {@code {"code":200,"message":"...","data":...}} on success and carries a non-200 code and a
 * message on failure (HTTP status 200, so the app's code check sees it), except
 * {@code phonearea.php}, which answers the PhoneAddressBean shape directly, the served agreement
 * pages, and unknown paths (HTTP 404 with an ApiResult error).
 *
 * <p>State (users, feedback, refunds, orders; app starts are counted) lives in memory and is thread-safe.
 * Configuration data (audit switches, config values, intervals, prices, phone prefixes) comes
 * from stubs/server-config.json, see {@link StubConfig}.
 *
 * <p>It binds to 127.0.0.1 only. Point the app at it with the system property
 * {@code allphone.server} set to {@link #baseUrl()}.
 */
public final class BackendStubServer {

    /** ApiResult codes used by this server. */
    public static final int CODE_OK = 200;
    public static final int CODE_BAD_REQUEST = 400;
    public static final int CODE_UNAUTHORIZED = 401;
    public static final int CODE_NOT_FOUND = 404;
    public static final int CODE_METHOD_NOT_ALLOWED = 405;
    public static final int CODE_SERVER_ERROR = 500;

    /** The path prefix of the app's API. */
    public static final String PREFIX = "gj_app/v1/";

    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final String HTML_TYPE = "text/html; charset=utf-8";
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final HttpServer server;
    private final ExecutorService executor;
    private final StubConfig config;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private volatile boolean logging;

    // ---- state; users are guarded by "lock", the record lists are copy-on-write ----
    private final Object lock = new Object();
    private final List<User> users = new ArrayList<User>();
    private final Map<String, User> usersByDevice = new HashMap<String, User>();
    private final Map<String, User> usersByToken = new HashMap<String, User>();
    private final Map<String, Order> ordersByNo = new LinkedHashMap<String, Order>();
    private int nextUserId = 10001;
    private final AtomicLong nextFeedbackId = new AtomicLong(1);
    private final AtomicLong nextRefundId = new AtomicLong(1);
    private final AtomicLong nextStartLogId = new AtomicLong(1);
    private final AtomicLong nextOrderSeq = new AtomicLong(1);
    private final List<Feedback> feedbacks = new CopyOnWriteArrayList<Feedback>();
    private final List<Refund> refunds = new CopyOnWriteArrayList<Refund>();
    private final List<String> calls = new CopyOnWriteArrayList<String>();
    private final Map<String, Fault> faults = new ConcurrentHashMap<String, Fault>();

    private BackendStubServer(HttpServer server, ExecutorService executor, StubConfig config) {
        this.server = server;
        this.executor = executor;
        this.config = config;
        registerRoutes();
    }

    // =====================================================================================
    // Lifecycle
    // =====================================================================================

    /**
     * Starts a server on 127.0.0.1. {@code port} 0 picks a free port. The config file is the
     * one named by system property {@code stubserver.config}, else stubs/server-config.json
     * relative to the working directory.
     */
    public static BackendStubServer start(int port) {
        return start(port, StubConfig.locate());
    }

    /** Starts a server on 127.0.0.1 with the given config file. */
    public static BackendStubServer start(int port, Path configFile) {
        StubConfig config = StubConfig.load(configFile);
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port + ": " + e, e);
        }
        final AtomicInteger threadNo = new AtomicInteger(1);
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stub-" + threadNo.getAndIncrement());
                t.setDaemon(true);
                return t;
            }
        });
        final BackendStubServer stub = new BackendStubServer(http, executor, config);
        http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                stub.serve(exchange);
            }
        });
        http.setExecutor(executor);
        http.start();
        return stub;
    }

    /** The bound port. */
    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/", the value for the app's {@code allphone.server} property. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Stops the server and its threads. */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        try {
            executor.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Prints each answered call to stdout when on (main turns it on). */
    public void setLogging(boolean on) {
        this.logging = on;
    }

    /**
     * Runs the server until killed. Arguments: port (default 8080), optional config file.
     */
    public static void main(String[] args) throws InterruptedException {
        int port = 8080;
        if (args.length > 0) {
            try {
                port = Integer.parseInt(args[0].trim());
            } catch (NumberFormatException e) {
                System.err.println("usage: BackendStubServer <port> [config.json]");
                System.exit(2);
                return;
            }
        }
        Path configFile = args.length > 1 ? java.nio.file.Paths.get(args[1]) : StubConfig.locate();
        final BackendStubServer stub = start(port, configFile);
        stub.setLogging(true);
        System.out.println("[backend-stub] stand-in backend listening on " + stub.baseUrl()
                + " (config " + configFile + ")");
        System.out.println("[backend-stub] point the app at it with -Dallphone.server=" + stub.baseUrl());
        System.out.flush();
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                stub.stop();
            }
        }));
        Thread.currentThread().join();
    }

    // =====================================================================================
    // Accessors for tests
    // =====================================================================================

    /** All registered users, in registration order. */
    public List<User> users() {
        synchronized (lock) {
            return Collections.unmodifiableList(new ArrayList<User>(users));
        }
    }

    /**
     * Sets a user's VIP data. {@code deviceIdOrToken} is looked up as a token, then as a device
     * id; if neither is known a tourist is registered for it as a device id, so a test can make a
     * member before the app's first start. {@code vipGrade}: 1 phone recovery, 2 WeChat/QQ,
     * 3 all. {@code vipEndTime} "yyyy-MM-dd HH:mm:ss" (a past time means the membership has
     * expired; null or "" means no end).
     *
     * @return the updated user
     */
    public User setMember(String deviceIdOrToken, boolean isVip, int vipGrade, String vipEndTime) {
        synchronized (lock) {
            User u = usersByToken.get(deviceIdOrToken);
            if (u == null) {
                u = usersByDevice.get(deviceIdOrToken);
            }
            if (u == null) {
                u = register(deviceIdOrToken);
            }
            u.isVip = isVip;
            u.vipGrade = vipGrade;
            u.vipEndTime = vipEndTime == null ? "" : vipEndTime;
            u.updateTime = now();
            return u;
        }
    }

    /** Received feedback, in arrival order. */
    public List<Feedback> feedbacks() {
        return Collections.unmodifiableList(new ArrayList<Feedback>(feedbacks));
    }

    /** Received refund applications, in arrival order. */
    public List<Refund> refunds() {
        return Collections.unmodifiableList(new ArrayList<Refund>(refunds));
    }

    /** Created orders, in creation order. */
    public List<Order> orders() {
        synchronized (lock) {
            return Collections.unmodifiableList(new ArrayList<Order>(ordersByNo.values()));
        }
    }

    /** Every answered call as "METHOD path", in order (path without the leading slash). */
    public List<String> calls() {
        return Collections.unmodifiableList(new ArrayList<String>(calls));
    }

    /**
     * Makes the next call to {@code endpoint} (e.g. "user/getAPPAuditStatus.json", with or
     * without the "gj_app/v1/" prefix) answer ApiResult{code, message, data:null} instead of
     * doing its work. One-shot.
     */
    public void failNext(String endpoint, int code, String message) {
        faults.put(normalizeEndpoint(endpoint), new Fault(code, message));
    }

    // =====================================================================================
    // Records
    // =====================================================================================

    /** A registered user as the server stores it. */
    public static final class User {
        public int id;
        public String token;
        public String nickname;
        String uuid;
        String addTime;
        String updateTime;
        String channel = "";
        String appSource = "";
        String mobileDevice = "";
        boolean isVip;
        int vipGrade;
        String vipEndTime = "";
    }

    /** A feedback as received (FeedbackBean body). */
    public static final class Feedback {
        public final long id;
        public final String content;
        public final String contactInformation;
        public final int feedbackType;
        public final String appSource;
        public final String deviceId;
        public final String appVersion;
        public final String time;

        Feedback(long id, String content, String contactInformation, int feedbackType,
                 String appSource, String deviceId, String appVersion, String time) {
            this.id = id;
            this.content = content;
            this.contactInformation = contactInformation;
            this.feedbackType = feedbackType;
            this.appSource = appSource;
            this.deviceId = deviceId;
            this.appVersion = appVersion;
            this.time = time;
        }
    }

    /** A refund application as received (RefundApplyBean body, token header). */
    public static final class Refund {
        public final long id;
        public final String token;
        public final int userId;
        public final String phoneNumber;
        public final String refundReason;
        public final String time;

        Refund(long id, String token, int userId, String phoneNumber, String refundReason, String time) {
            this.id = id;
            this.token = token;
            this.userId = userId;
            this.phoneNumber = phoneNumber;
            this.refundReason = refundReason;
            this.time = time;
        }
    }

    /** An order created by appPay/aliPay.json or appPay/wechatPay.json. */
    public static final class Order {
        public static final String ALIPAY = "alipay";
        public static final String WECHAT = "wechat";

        public String orderNo;
        /** {@link #ALIPAY} or {@link #WECHAT}. */
        public String payType;
        public String productId;
        int payGrade;
        /** In cents, as the price list gives it. */
        String amount;
        int userId;
        String createTime;
    }

    // ---- internals ----

    private static final class Fault {
        final int code;
        final String message;

        Fault(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    // =====================================================================================
    // HTTP plumbing
    // =====================================================================================

    private interface Handler {
        Reply handle(Req req);
    }

    private static final class Route {
        final String method;
        final Handler handler;
        /** Whether the answer is an ApiResult (faults apply). */
        final boolean apiResult;

        Route(String method, Handler handler, boolean apiResult) {
            this.method = method;
            this.handler = handler;
            this.apiResult = apiResult;
        }
    }

    /** One request. */
    private final class Req {
        final HttpExchange exchange;
        final String method;
        final String path;
        final byte[] body;
        private JsonObject json;
        private boolean jsonBad;

        Req(HttpExchange exchange, String method, String path, byte[] body) {
            this.exchange = exchange;
            this.method = method;
            this.path = path;
            this.body = body;
        }

        /** A header value, trimmed; "" when absent. */
        String header(String name) {
            String v = exchange.getRequestHeaders().getFirst(name);
            return v == null ? "" : v.trim();
        }

        String query(String name) {
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw == null) {
                return "";
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                if (decode(k).equals(name)) {
                    return eq < 0 ? "" : decode(pair.substring(eq + 1));
                }
            }
            return "";
        }

        /** The body as a JSON object; null when it is not one. An empty body is {}. */
        JsonObject json() {
            if (json == null && !jsonBad) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.isEmpty()) {
                    json = new JsonObject();
                } else {
                    try {
                        JsonElement e = JsonParser.parseString(text);
                        if (e.isJsonObject()) {
                            json = e.getAsJsonObject();
                        } else {
                            jsonBad = true;
                        }
                    } catch (JsonParseException ex) {
                        jsonBad = true;
                    }
                }
            }
            return json;
        }

        /** The base URL the client reached us on (Host header), else {@link #baseUrl()}. */
        String selfUrl() {
            String host = header("Host");
            if (host.isEmpty() || !host.matches("[A-Za-z0-9.:\\[\\]-]+")) {
                return baseUrl();
            }
            return "http://" + host + "/";
        }
    }

    /** One answer. */
    private static final class Reply {
        final int httpStatus;
        final String contentType;
        final byte[] bytes;
        final String summary;

        Reply(int httpStatus, String contentType, byte[] bytes, String summary) {
            this.httpStatus = httpStatus;
            this.contentType = contentType;
            this.bytes = bytes;
            this.summary = summary;
        }
    }

    private void serve(HttpExchange exchange) {
        String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        String path = exchange.getRequestURI().getPath();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        Reply reply;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            reply = dispatch(new Req(exchange, method, path, body));
        } catch (Throwable t) {
            reply = apiError(500, CODE_SERVER_ERROR, "server error: " + t);
        }
        try {
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.httpStatus, reply.bytes.length == 0 ? -1 : reply.bytes.length);
            if (reply.bytes.length > 0) {
                OutputStream os = exchange.getResponseBody();
                os.write(reply.bytes);
                os.flush();
            }
        } catch (IOException ignored) {
            // client went away
        } finally {
            exchange.close();
        }
        calls.add(method + " " + path);
        if (logging) {
            System.out.println("[backend-stub] " + method + " /" + path + " -> " + reply.summary);
            System.out.flush();
        }
    }

    private Reply dispatch(Req req) {
        Route route = routes.get(req.path);
        if (route == null) {
            return apiError(404, CODE_NOT_FOUND, "no such endpoint: /" + req.path);
        }
        if (!route.method.equals(req.method)) {
            return apiError(405, CODE_METHOD_NOT_ALLOWED,
                    "method " + req.method + " not allowed, use " + route.method);
        }
        if (route.apiResult) {
            Fault fault = faults.remove(req.path);
            if (fault != null) {
                return apiError(200, fault.code, fault.message);
            }
        }
        return route.handler.handle(req);
    }

    private Reply ok(JsonElement data, String message, String summary) {
        JsonObject o = new JsonObject();
        o.addProperty("code", CODE_OK);
        o.addProperty("message", message);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return new Reply(200, JSON_TYPE, gson.toJson(o).getBytes(StandardCharsets.UTF_8),
                "200 " + summary);
    }

    private Reply ok(JsonElement data, String summary) {
        return ok(data, "success", summary);
    }

    /** An ApiResult error; httpStatus 200 for endpoint-level errors so the app reads the code. */
    private Reply apiError(int httpStatus, int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", JsonNull.INSTANCE);
        return new Reply(httpStatus, JSON_TYPE, gson.toJson(o).getBytes(StandardCharsets.UTF_8),
                "error " + code + " " + message);
    }

    private Reply error(int code, String message) {
        return apiError(200, code, message);
    }

    private void route(String method, String path, Handler h) {
        routes.put(path, new Route(method, h, true));
    }

    private void registerRoutes() {
        route("POST", PREFIX + "user/touristsRegisterOrGetInfo.json", new Handler() {
            public Reply handle(Req r) { return touristsRegisterOrGetInfo(r); }
        });
        route("POST", PREFIX + "user/getAPPAuditStatus.json", new Handler() {
            public Reply handle(Req r) { return auditStatus(r); }
        });
        route("POST", PREFIX + "adv/configv2/list.json", new Handler() {
            public Reply handle(Req r) { return adConfigV2(r); }
        });
        route("POST", PREFIX + "configInfo/list.json", new Handler() {
            public Reply handle(Req r) { return configList(r); }
        });
        route("POST", PREFIX + "configInfo/getConfigInfo4AdSceneConfig.json", new Handler() {
            public Reply handle(Req r) { return adSceneConfig(r); }
        });
        route("POST", PREFIX + "configInfo/getRegistPopIntervalTime.json", new Handler() {
            public Reply handle(Req r) { return registPopIntervalTime(r); }
        });
        route("POST", PREFIX + "protocol/config/getConfig.json", new Handler() {
            public Reply handle(Req r) { return agreementConfig(r); }
        });
        route("POST", PREFIX + "start/log/add.json", new Handler() {
            public Reply handle(Req r) { return startLog(r); }
        });
        route("POST", PREFIX + "feedback/add.json", new Handler() {
            public Reply handle(Req r) { return feedback(r); }
        });
        route("POST", PREFIX + "pay/refund/touristGuestRefundApply.json", new Handler() {
            public Reply handle(Req r) { return refundApply(r); }
        });
        route("GET", PREFIX + "pay/config/list.json", new Handler() {
            public Reply handle(Req r) { return priceList(r); }
        });
        route("POST", PREFIX + "appPay/aliPay.json", new Handler() {
            public Reply handle(Req r) { return createOrder(r, Order.ALIPAY); }
        });
        route("POST", PREFIX + "appPay/wechatPay.json", new Handler() {
            public Reply handle(Req r) { return createOrder(r, Order.WECHAT); }
        });
        routes.put("phonearea.php", new Route("GET", new Handler() {
            public Reply handle(Req r) { return phoneArea(r); }
        }, false));
        routes.put("pages/agreement.html", new Route("GET", new Handler() {
            public Reply handle(Req r) { return page("agreement"); }
        }, false));
        routes.put("pages/privacy.html", new Route("GET", new Handler() {
            public Reply handle(Req r) { return page("privacy"); }
        }, false));
    }

    // =====================================================================================
    // Endpoints
    // =====================================================================================

    /** Registers a tourist per device (reqimei), or finds the user by token. */
    private Reply touristsRegisterOrGetInfo(Req r) {
        String imei = r.header("reqimei");
        String token = r.header("token");
        String summary;
        JsonObject data;
        synchronized (lock) {
            User u;
            boolean created = false;
            if (!imei.isEmpty()) {
                u = usersByDevice.get(imei);
                if (u == null) {
                    u = register(imei);
                    created = true;
                }
            } else if (!token.isEmpty()) {
                u = usersByToken.get(token);
                if (u == null) {
                    return error(CODE_UNAUTHORIZED, "unknown token");
                }
            } else {
                return error(CODE_BAD_REQUEST, "reqimei or token header required");
            }
            if (!r.header("channel").isEmpty()) {
                u.channel = r.header("channel");
            }
            if (!r.header("reqAppSource").isEmpty()) {
                u.appSource = r.header("reqAppSource");
            }
            if (!r.header("brand").isEmpty()) {
                u.mobileDevice = r.header("brand");
            }
            data = userJson(u, created);
            summary = (created ? "registered" : "found") + " user " + u.id + " (" + u.nickname
                    + ") " + (imei.isEmpty() ? "by token" : "for device " + imei)
                    + ", isVip=" + data.get("isVip").getAsInt();
        }
        return ok(data, summary);
    }

    /** Needs "lock". */
    private User register(String deviceId) {
        User u = new User();
        u.id = nextUserId++;
        u.token = randomHex(16);
        u.uuid = randomHex(8);
        u.nickname = "Guest" + u.id;
        u.addTime = now();
        u.updateTime = u.addTime;
        users.add(u);
        usersByDevice.put(deviceId, u);
        usersByToken.put(u.token, u);
        return u;
    }

    /** The UserBean fields this server has values for. Needs "lock". */
    private JsonObject userJson(User u, boolean newRegisterUser) {
        long nowMs = System.currentTimeMillis();
        boolean active = vipActive(u, nowMs);
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("nickname", u.nickname);
        o.addProperty("token", u.token);
        o.addProperty("uuid", u.uuid);
        o.addProperty("addTime", u.addTime);
        o.addProperty("updateTime", u.updateTime);
        o.addProperty("appSource", u.appSource);
        o.addProperty("channel", u.channel);
        o.addProperty("mobileDevice", u.mobileDevice);
        o.addProperty("newRegisterUser", newRegisterUser);
        o.addProperty("useDays", (int) ((nowMs - parseTimeOr(u.addTime, nowMs)) / DAY_MS) + 1);
        o.addProperty("isVip", active ? 1 : 0);
        o.addProperty("vipGrade", active ? String.valueOf(u.vipGrade) : "0");
        o.addProperty("vipEndTime", u.vipEndTime == null ? "" : u.vipEndTime);
        o.addProperty("vipSurplusDays", surplusDays(u, nowMs));
        return o;
    }

    private static boolean vipActive(User u, long nowMs) {
        if (!u.isVip) {
            return false;
        }
        Long end = parseTime(u.vipEndTime);
        return end == null || end > nowMs;
    }

    private static int surplusDays(User u, long nowMs) {
        if (!vipActive(u, nowMs)) {
            return 0;
        }
        Long end = parseTime(u.vipEndTime);
        if (end == null) {
            return 0;
        }
        return (int) ((end - nowMs + DAY_MS - 1) / DAY_MS);
    }

    /** Channel/audit switches: config "audit.default" overlaid with "audit.channels[channel]". */
    private Reply auditStatus(Req r) {
        String appSource = first(r.header("appSource"), r.header("reqAppSource"));
        if (appSource.isEmpty()) {
            return error(CODE_BAD_REQUEST, "appSource header required");
        }
        String channel = r.header("channel");
        JsonObject audit = config.object("audit");
        JsonObject merged = new JsonObject();
        JsonElement def = audit.get("default");
        if (def != null && def.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : def.getAsJsonObject().entrySet()) {
                merged.add(e.getKey(), e.getValue());
            }
        }
        JsonElement chans = audit.get("channels");
        boolean override = false;
        if (!channel.isEmpty() && chans != null && chans.isJsonObject()) {
            JsonElement c = chans.getAsJsonObject().get(channel);
            if (c != null && c.isJsonObject()) {
                override = true;
                for (Map.Entry<String, JsonElement> e : c.getAsJsonObject().entrySet()) {
                    merged.add(e.getKey(), e.getValue());
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("appSource", appSource);
        o.addProperty("appVersion", r.header("versionname"));
        o.addProperty("channelCode", channel);
        o.addProperty("channelName", StubConfig.str(merged, "channelName", channel));
        o.addProperty("channelSubCode", r.header("channelSub"));
        o.addProperty("channelSubName", StubConfig.str(merged, "channelSubName", ""));
        o.addProperty("channelSwitchStatus", StubConfig.num(merged, "channelSwitchStatus", 0));
        o.addProperty("callbackStatus", StubConfig.num(merged, "callbackStatus", 0));
        o.addProperty("allDesktopAdSwitch", StubConfig.num(merged, "allDesktopAdSwitch", 0));
        o.addProperty("installStatus", StubConfig.num(merged, "installStatus", 0));
        o.addProperty("addTime", now());
        o.addProperty("updateTime", now());
        return ok(o, "audit for channel '" + channel + "'" + (override ? " (channel entry)" : " (default)")
                + ": channelSwitchStatus=" + o.get("channelSwitchStatus") + " callbackStatus="
                + o.get("callbackStatus"));
    }

    /** Ad config v2: the ad service is not rebuilt; config "adList" (empty). */
    private Reply adConfigV2(Req r) {
        JsonObject body = r.json();
        if (body == null) {
            return error(CODE_BAD_REQUEST, "body must be a JSON object");
        }
        if (StubConfig.str(body, "appSource", "").trim().isEmpty()) {
            return error(CODE_BAD_REQUEST, "appSource required");
        }
        JsonArray list = config.array("adList");
        return ok(list, list.size() + " ads");
    }

    /** Config values by configKey (ConfigRequest, UpdateRequest, HDBean bodies). */
    private Reply configList(Req r) {
        JsonObject body = r.json();
        if (body == null) {
            return error(CODE_BAD_REQUEST, "body must be a JSON object");
        }
        String key = StubConfig.str(body, "configKey", "").trim();
        if (key.isEmpty()) {
            return error(CODE_BAD_REQUEST, "configKey required");
        }
        JsonObject configs = config.object("configs");
        JsonElement entry = configs.get(key);
        if (entry == null || entry.isJsonNull()) {
            return error(CODE_NOT_FOUND, "unknown configKey: " + key);
        }
        String name = key;
        JsonElement value = entry;
        if (entry.isJsonObject() && entry.getAsJsonObject().has("value")) {
            name = StubConfig.str(entry.getAsJsonObject(), "name", key);
            value = entry.getAsJsonObject().get("value");
        }
        String configValue = value.isJsonPrimitive() ? value.getAsString() : gson.toJson(value);
        String time = now();
        JsonObject o = new JsonObject();
        o.addProperty("appSource", StubConfig.str(body, "appSource", ""));
        o.addProperty("channelName", StubConfig.str(body, "channelName", ""));
        o.addProperty("name", name);
        o.addProperty("configKey", key);
        o.addProperty("configValue", configValue);
        o.addProperty("createTime", time);
        o.addProperty("updateTime", time);
        return ok(o, "config " + key + " (" + configValue.length() + " chars)");
    }

    /** Ad-scene switches from config "adSceneConfig" (all off). */
    private Reply adSceneConfig(Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : config.array("adSceneConfig")) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject src = e.getAsJsonObject();
            JsonObject vo = new JsonObject();
            for (String k : new String[]{"onoff", "tab", "value", "dataType", "valueStr"}) {
                vo.addProperty(k, StubConfig.str(src, k, ""));
            }
            list.add(vo);
        }
        JsonObject o = new JsonObject();
        o.add("adSceneConfigVOList", list);
        return ok(o, list.size() + " ad scenes");
    }

    /** The register pop-up interval from config; needs a known token. */
    private Reply registPopIntervalTime(Req r) {
        String token = r.header("token");
        if (token.isEmpty()) {
            return error(CODE_UNAUTHORIZED, "token required");
        }
        synchronized (lock) {
            if (!usersByToken.containsKey(token)) {
                return error(CODE_UNAUTHORIZED, "unknown token");
            }
        }
        int days = config.integer("registPopIntervalTime", 0);
        JsonObject o = new JsonObject();
        o.addProperty("registPopIntervalTime", days);
        return ok(o, "registPopIntervalTime=" + days);
    }

    /** Agreement (2) and privacy (1) URLs, pages this server serves. */
    private Reply agreementConfig(Req r) {
        String appSource = first(r.header("reqAppSource"), r.header("appSource"));
        String channel = r.header("channel");
        String base = r.selfUrl();
        JsonArray list = new JsonArray();
        list.add(agreement(appSource, channel, 2, base + "pages/agreement.html"));
        list.add(agreement(appSource, channel, 1, base + "pages/privacy.html"));
        return ok(list, "agreement + privacy at " + base + "pages/");
    }

    private static JsonObject agreement(String appSource, String channel, int type, String url) {
        JsonObject o = new JsonObject();
        o.addProperty("appSource", appSource);
        o.addProperty("channel", channel);
        o.addProperty("protocolType", type);
        o.addProperty("protocolUrl", url);
        return o;
    }

    private Reply page(String name) {
        JsonObject p = config.object("pages").has(name) && config.object("pages").get(name).isJsonObject()
                ? config.object("pages").getAsJsonObject(name) : new JsonObject();
        String title = StubConfig.str(p, "title", name);
        String body = StubConfig.str(p, "body", "");
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + escapeHtml(title) + "</title></head>\n<body><h1>" + escapeHtml(title)
                + "</h1>\n<p>" + escapeHtml(body) + "</p></body></html>\n";
        return new Reply(200, HTML_TYPE, html.getBytes(StandardCharsets.UTF_8), "200 page " + name);
    }

    /** Counts an app start and logs it. */
    private Reply startLog(Req r) {
        long id = nextStartLogId.getAndIncrement();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        return ok(o, "start #" + id + " recorded (" + r.header("brandModel") + ", Android "
                + r.header("systemVersion") + ")");
    }

    /** Stores a feedback; content, appSource and deviceId are always sent by the app. */
    private Reply feedback(Req r) {
        JsonObject b = r.json();
        if (b == null) {
            return error(CODE_BAD_REQUEST, "body must be a JSON object");
        }
        String content = StubConfig.str(b, "content", "").trim();
        String appSource = StubConfig.str(b, "appSource", "").trim();
        String deviceId = StubConfig.str(b, "deviceId", "").trim();
        if (content.isEmpty()) {
            return error(CODE_BAD_REQUEST, "content required");
        }
        if (appSource.isEmpty()) {
            return error(CODE_BAD_REQUEST, "appSource required");
        }
        if (deviceId.isEmpty()) {
            return error(CODE_BAD_REQUEST, "deviceId required");
        }
        long id = nextFeedbackId.getAndIncrement();
        Feedback f = new Feedback(id, content, StubConfig.str(b, "contactInformation", ""),
                StubConfig.num(b, "feedbackType", 1), appSource, deviceId,
                StubConfig.str(b, "appVersion", ""), now());
        feedbacks.add(f);
        String text = message("feedbackOk", "Thank you for your feedback");
        return ok(new com.google.gson.JsonPrimitive(text), "success",
                "feedback #" + id + " stored (type " + f.feedbackType + ", " + content.length() + " chars)");
    }

    /** Stores a refund application; the token header, phoneNumber and refundReason are needed. */
    private Reply refundApply(Req r) {
        String token = r.header("token");
        if (token.isEmpty()) {
            return error(CODE_UNAUTHORIZED, "token required");
        }
        int userId;
        synchronized (lock) {
            User u = usersByToken.get(token);
            if (u == null) {
                return error(CODE_UNAUTHORIZED, "unknown token");
            }
            userId = u.id;
        }
        JsonObject b = r.json();
        if (b == null) {
            return error(CODE_BAD_REQUEST, "body must be a JSON object");
        }
        String phone = StubConfig.str(b, "phoneNumber", "").trim();
        String reason = StubConfig.str(b, "refundReason", "").trim();
        if (phone.isEmpty()) {
            return error(CODE_BAD_REQUEST, "phoneNumber required");
        }
        if (reason.isEmpty()) {
            return error(CODE_BAD_REQUEST, "refundReason required");
        }
        long id = nextRefundId.getAndIncrement();
        refunds.add(new Refund(id, token, userId, phone, reason, now()));
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        return ok(o, message("refundOk", "Refund application received"),
                "refund #" + id + " stored for user " + userId);
    }

    /** Price tiers from config "priceTiers". */
    private Reply priceList(Req r) {
        String appSource = first(r.header("appSource"), r.header("reqAppSource"));
        String channel = r.header("channel");
        JsonArray list = new JsonArray();
        for (JsonElement e : config.array("priceTiers")) {
            if (e.isJsonObject()) {
                list.add(tierJson(e.getAsJsonObject(), appSource, channel));
            }
        }
        return ok(list, list.size() + " price tiers");
    }

    private static JsonObject tierJson(JsonObject t, String appSource, String channel) {
        JsonObject o = new JsonObject();
        o.addProperty("id", StubConfig.str(t, "id", "0"));
        o.addProperty("appSource", appSource);
        o.addProperty("channel", channel);
        o.addProperty("payGrade", StubConfig.num(t, "payGrade", 3));
        o.addProperty("month", StubConfig.str(t, "month", ""));
        o.addProperty("days", StubConfig.num(t, "days", 0));
        o.addProperty("amount", StubConfig.str(t, "amount", "0"));
        o.addProperty("originAmount", StubConfig.str(t, "originAmount", "0"));
        o.addProperty("markText", StubConfig.str(t, "markText", ""));
        return o;
    }

    private JsonObject findTier(String productId) {
        for (JsonElement e : config.array("priceTiers")) {
            if (e.isJsonObject() && productId.equals(StubConfig.str(e.getAsJsonObject(), "id", null))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Creates an order for a tier and answers what the app hands to the pay SDK. */
    private Reply createOrder(Req r, String payType) {
        String token = r.header("token");
        if (token.isEmpty()) {
            return error(CODE_UNAUTHORIZED, "token required");
        }
        JsonObject b = r.json();
        if (b == null) {
            return error(CODE_BAD_REQUEST, "body must be a JSON object");
        }
        String productId = StubConfig.str(b, "productId", "").trim();
        if (productId.isEmpty()) {
            return error(CODE_BAD_REQUEST, "productId required");
        }
        JsonObject tier = findTier(productId);
        if (tier == null) {
            return error(CODE_NOT_FOUND, "unknown product: " + productId);
        }
        Order o = new Order();
        synchronized (lock) {
            User u = usersByToken.get(token);
            if (u == null) {
                return error(CODE_UNAUTHORIZED, "unknown token");
            }
            o.orderNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date())
                    + String.format(Locale.ROOT, "%06d", nextOrderSeq.getAndIncrement());
            o.payType = payType;
            o.productId = productId;
            o.payGrade = StubConfig.num(tier, "payGrade", 3);
            o.amount = StubConfig.str(tier, "amount", "0");
            o.userId = u.id;
            o.createTime = now();
            ordersByNo.put(o.orderNo, o);
        }
        String subject = StubConfig.str(tier, "markText", "membership");
        String yuan = centsToYuan(o.amount);
        JsonObject pay = config.object("pay");
        String summary = payType + " order " + o.orderNo + " product " + productId + " grade "
                + o.payGrade + " " + yuan + " for user " + o.userId;
        if (Order.ALIPAY.equals(payType)) {
            // Alipay's app-pay order string, as its SDK takes it, carries the order fields inside
            // biz_content together with method, charset, version, sign_type and sign. This form
            // puts them at the top level and has no signature.
            Map<String, String> p = new LinkedHashMap<String, String>();
            p.put("app_id", StubConfig.str(pay, "alipayAppId", "0"));
            p.put("out_trade_no", o.orderNo);
            p.put("total_amount", yuan);
            p.put("subject", subject);
            p.put("product_id", productId);
            p.put("timestamp", o.createTime);
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : p.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(e.getKey()).append('=').append(encode(e.getValue()));
            }
            JsonObject data = new JsonObject();
            data.addProperty("form", form.toString());
            return ok(data, summary);
        }
        // WeChat: the app-pay request parameters, signed like WeChat's MD5 scheme.
        TreeMap<String, String> p = new TreeMap<String, String>();
        p.put("appid", StubConfig.str(pay, "wechatAppId", "wx0"));
        p.put("partnerid", StubConfig.str(pay, "wechatPartnerId", "0"));
        // In WeChat Pay the prepayid comes from WeChat's own unified-order call. Here it is made
        // up locally from "wx", the order number and random hex, so no WeChat server knows it.
        p.put("prepayid", "wx" + o.orderNo + randomHex(4));
        p.put("package", "Sign=WXPay");
        p.put("noncestr", randomHex(16));
        p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder toSign = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            toSign.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        toSign.append("key=").append(StubConfig.str(pay, "wechatKey", ""));
        JsonObject data = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) {
            data.addProperty(e.getKey(), e.getValue());
        }
        data.addProperty("sign", md5Upper(toSign.toString()));
        return ok(data, summary);
    }

    /**
     * Phone-number location, PhoneAddressBean shape (not an ApiResult): code 0 with
     * data{province, city, sp} for a known prefix (7 digits first, then 3), else code 1 with
     * data null, so the caller shows nothing.
     */
    private Reply phoneArea(Req r) {
        String raw = r.query("number");
        String digits = raw.replaceAll("[^0-9]", "");
        if (digits.startsWith("0086")) {
            digits = digits.substring(4);
        } else if (digits.startsWith("86") && digits.length() == 13) {
            digits = digits.substring(2);
        }
        JsonObject table = config.object("phonePrefixes");
        JsonObject hit = null;
        String matched = null;
        if (digits.length() == 11 && digits.startsWith("1")) {
            for (int len : new int[]{7, 3}) {
                String prefix = digits.substring(0, len);
                JsonElement e = table.get(prefix);
                if (e != null && e.isJsonObject()) {
                    hit = e.getAsJsonObject();
                    matched = prefix;
                    break;
                }
            }
        }
        JsonObject o = new JsonObject();
        String summary;
        if (hit == null) {
            o.addProperty("code", 1);
            o.add("data", JsonNull.INSTANCE);
            summary = "number '" + raw + "': no entry";
        } else {
            JsonObject d = new JsonObject();
            d.addProperty("province", StubConfig.str(hit, "province", ""));
            d.addProperty("city", StubConfig.str(hit, "city", ""));
            d.addProperty("sp", StubConfig.str(hit, "sp", ""));
            o.addProperty("code", 0);
            o.add("data", d);
            summary = "number '" + raw + "': prefix " + matched;
        }
        return new Reply(200, JSON_TYPE, gson.toJson(o).getBytes(StandardCharsets.UTF_8), "200 " + summary);
    }

    // =====================================================================================
    // Helpers
    // =====================================================================================

    private String message(String key, String fallback) {
        return StubConfig.str(config.object("messages"), key, fallback);
    }

    private static String normalizeEndpoint(String endpoint) {
        String p = endpoint.trim();
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        if (!p.startsWith(PREFIX) && !p.equals("phonearea.php") && !p.startsWith("pages/")) {
            p = PREFIX + p;
        }
        return p;
    }

    private static String first(String a, String b) {
        return a != null && !a.isEmpty() ? a : (b == null ? "" : b);
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private static String centsToYuan(String cents) {
        try {
            return new BigDecimal(cents.trim()).movePointLeft(2).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return "0.00";
        }
    }

    private static String md5Upper(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02X", x & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        return formatTime(System.currentTimeMillis());
    }

    private static String formatTime(long ms) {
        return new SimpleDateFormat(TIME_PATTERN, Locale.ROOT).format(new Date(ms));
    }

    private static Long parseTime(String s) {
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat(TIME_PATTERN, Locale.ROOT);
            f.setLenient(false);
            return f.parse(s.trim()).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    private static long parseTimeOr(String s, long fallback) {
        Long t = parseTime(s);
        return t == null ? fallback : t;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
