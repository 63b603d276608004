package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the SDK's server, which can't be had: one small program on 127.0.0.1 that takes
 * the SDK's form-encoded POSTs and answers in JSON, with its state in memory. Tests start it
 * in-process; a person starts it with {@code java stubs/server/SdkServer.java [port]} (8090 by
 * default, the port of the sample's config). Orders stay unpaid until {@link #markPaid} is
 * called, and no update is offered until {@link #publishVersion} is.
 */
public class SdkServer {
    private static final String DEFAULT_PRIVACY = "{\"status\":1,\"agreement\":1,"
            + "\"agreement_config\":{\"agreement_content\":\"\",\"privacy_content\":\"\"},\"power\":1,"
            + "\"power_config\":[{\"id\":1,\"value\":1,\"name\":\"设备信息\",\"desc\":\"用于识别设备，保障账号安全\",\"icon\":\"\"}]}";

    private final HttpServer server;
    private final Map<String, String> usersByAccount = new HashMap<>();
    private final Map<String, String[]> orders = new HashMap<>(); // id -> money, status, isReport
    private final List<String[]> reports = new ArrayList<>(); // submit_type, content
    private String privacyConfig = DEFAULT_PRIVACY;
    private int version;
    private String versionMessage;
    private byte[] apk;

    public SdkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        SdkServer server = new SdkServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        server.start();
        System.out.println("SDK server stand-in on " + server.getUrl());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The base address the SDK's config names, ending in '/'. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized void markPaid(String transactionId) {
        orders.get(transactionId)[1] = "1";
    }

    public synchronized void publishVersion(int versionCode, String message, byte[] file) {
        version = versionCode;
        versionMessage = message;
        apk = file;
    }

    public synchronized void setPrivacyConfig(String json) {
        privacyConfig = json;
    }

    public synchronized List<String[]> getReports() {
        return new ArrayList<>(reports);
    }

    /** Money, payment status and reported flag of an order, or null. */
    public synchronized String[] getOrder(String transactionId) {
        return orders.get(transactionId);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/download/update.apk") && apk != null) {
            send(exchange, "application/vnd.android.package-archive", apk);
            return;
        }
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String reply;
        switch (path) {
            case "/api/versionVerify":
                boolean newer = apk != null && version > Integer.parseInt(form.getOrDefault("gameVersion", "0"));
                reply = "{\"code\":200,\"data\":{\"needUpdate\":" + newer + ",\"gameVersion\":" + version
                        + ",\"downloadUrl\":" + quote(newer ? getUrl() + "download/update.apk" : "")
                        + ",\"content\":" + quote(newer ? versionMessage : "") + "}}";
                break;
            case "/api/reportLog":
                reports.add(new String[]{form.get("submit_type"), form.get("content")});
                reply = "{\"code\":200}";
                break;
            case "/api/privacyConfig":
                reply = privacyConfig;
                break;
            case "/api/login":
                reply = login(form.get("sid"));
                break;
            case "/api/createOrder":
                reply = createOrder(form);
                break;
            case "/minigame/getOrderStatus":
                StringBuilder data = new StringBuilder();
                for (String id : form.getOrDefault("transactionIds", "").split(",")) {
                    String[] order = orders.get(id);
                    if (order != null) {
                        data.append(data.length() > 0 ? "," : "").append("{\"transationId\":").append(quote(id))
                                .append(",\"money\":").append(order[0]).append(",\"status\":").append(order[1])
                                .append(",\"isReport\":").append(order[2]).append('}');
                    }
                }
                reply = "{\"code\":200,\"data\":[" + data + "]}";
                break;
            case "/minigame/markOrder":
                for (String id : form.getOrDefault("transactionIds", "").split(",")) {
                    if (orders.containsKey(id))
                        orders.get(id)[2] = "true";
                }
                reply = "{\"code\":200}";
                break;
            default:
                reply = "{\"code\":404,\"msg\":\"no such route\"}";
        }
        send(exchange, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private String login(String sid) {
        if (sid == null || sid.isEmpty())
            return "{\"code\":400,\"msg\":\"sid missing\"}";
        String account = sid.split(":")[0]; // the channel's session ids are "account:session"
        boolean register = !usersByAccount.containsKey(account);
        if (register)
            usersByAccount.put(account, String.valueOf(10000 + usersByAccount.size()));
        return "{\"code\":200,\"data\":{\"userId\":" + quote(usersByAccount.get(account)) + ",\"token\":"
                + quote(UUID.randomUUID().toString().replace("-", "")) + ",\"isRegister\":" + register + "}}";
    }

    private String createOrder(Map<String, String> form) {
        String userId = form.get("userId");
        if (userId == null || !usersByAccount.containsValue(userId))
            return "{\"code\":401,\"msg\":\"unknown user\"}";
        String id = "T" + System.currentTimeMillis() + orders.size();
        String amount = form.getOrDefault("money", "0");
        String notifyUrl = getUrl() + "api/payNotify";
        String sign = md5("accountId=" + userId + "amount=" + amount + "cpOrderId=" + id + "notifyUrl=" + notifyUrl);
        String exInfo = "{\"callbackInfo\":" + quote(form.getOrDefault("orderId", "")) + ",\"amount\":" + quote(amount)
                + ",\"accountId\":" + quote(userId) + ",\"cpOrderId\":" + quote(id) + ",\"notifyUrl\":" + quote(notifyUrl)
                + ",\"sign\":" + quote(sign) + "}";
        orders.put(id, new String[]{amount, "0", "false"});
        return "{\"code\":200,\"data\":{\"transactionId\":" + quote(id) + ",\"oExInfo\":" + quote(exInfo) + "}}";
    }

    private static Map<String, String> parse(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
