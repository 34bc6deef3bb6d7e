// Stand-in for the charging backend (it commands real charging piles, so it is not rebuilt here): a small
// HTTP server on this machine that answers every call ChargeApi makes from an in-memory state loaded from
// stubs/server/seed.json. It checks no signature. SMS codes it makes are printed on its console.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StandInServer {

    /** Session expired: the app shows its login prompt. */
    static final String SESSION_EXPIRED = "0x04";

    private final HttpServer http;
    private final File seedFile;
    private JsonObject seed;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, JsonObject> recharges = new HashMap<>();
    private final Map<String, Charge> charges = new HashMap<>();
    private final Map<String, Integer> calls = new HashMap<>();
    private final List<JsonObject> faults = new ArrayList<>();
    private final List<String> opinions = new ArrayList<>();
    /** Seeded: each run sends the same codes in the same order, so a walk from the launcher can type them. */
    private final Random random = new Random(20240101L);
    private int sequence = 1000;

    /** One user's charge: idle -> starting -> charging -> (stopping) -> finished -> idle. */
    static class Charge {
        String state = "idle";
        JsonObject pile;
        JsonObject station;
        String orderid;
        long started;
        long stopped;
        int polls;
        int endtype;
        int faulttype;
        double money;
        double energy;
    }

    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port, new File(System.getProperty("easycharge.seed", "stubs/server/seed.json")));
    }

    public StandInServer(int port, File seedFile) throws IOException {
        this.seedFile = seedFile;
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // easycharge.server.latency: milliseconds each answer takes, as over a phone's network
        long latency = Long.getLong("easycharge.server.latency", 0);
        http.createContext("/", ex -> {
            try {
                Thread.sleep(latency);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            handle(ex);
        });
        http.start();
    }

    /** Back to the seed state: every user, station, order and session as the seed file has them. */
    public synchronized void reset() throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map<?, ?> state : List.of(users, sessions, smsCodes, files, recharges, charges, calls)) {
            state.clear();
        }
        faults.clear();
        opinions.clear();
        int id = 1;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            user.addProperty("id", "U" + id++);
            users.put(user.get("tel").getAsString(), user);
        }
    }

    /** A copy of a user's state as the server keeps it (for tests that check what a call changed). */
    public synchronized JsonObject user(String tel) {
        return users.get(tel).deepCopy();
    }

    /** How many times the app has made that call (module/service/method) since the last reset. */
    public synchronized int calls(String route) {
        return calls.getOrDefault(route, 0);
    }

    /**
     * What a pile reports about itself (the piles are devices): isconnect 1 car plugged in, 2 not;
     * online 1, 0 = the pile does not answer commands; faulttype 0, 1 or 2 = a fault; iseffective 1,
     * 2 = the pile cannot tell whether the car still charges.
     */
    public synchronized void setPile(String chaid, String key, int value) {
        pile(stationOfPile(chaid), chaid).addProperty(key, value);
    }

    /** Copies of the fault reports and of the advice the server has taken, oldest first. */
    public synchronized List<JsonObject> faults() {
        List<JsonObject> out = new ArrayList<>();
        faults.forEach(f -> out.add(f.deepCopy()));
        return out;
    }

    public synchronized List<String> opinions() {
        return new ArrayList<>(opinions);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8070);
        System.out.println("stand-in server at " + server.baseUrl());
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.endsWith("/data")) {
                json(ex, call(q, null));
            } else if (path.endsWith("/upClient")) {
                json(ex, call(q, upload(ex)));
            } else if (path.endsWith("/image")) {
                byte[] image = files.get(q.getOrDefault("fileName", ""));
                send(ex, 200, "image/png", image != null ? image : png(q.getOrDefault("fileName", "").hashCode()));
            } else if (path.endsWith(".apk")) {
                send(ex, 200, "application/vnd.android.package-archive;charset=UTF-8", apk());
            } else if (path.endsWith("/pay/notify")) {
                json(ex, payNotify(q.get("rechargeid")));
            } else if (path.startsWith("/h5/")) {
                String name = path.substring(4).replace(".html", "");
                send(ex, 200, "text/html;charset=UTF-8", ("<html><head><meta charset=\"utf-8\"><title>" + name
                        + "</title></head><body><h1>" + name + "</h1><p>" + name + " (stand-in page)</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Values come URL-encoded once by the app and once more by Retrofit, unless the call says encoded=true. */
    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (value.matches(".*%[0-9A-Fa-f]{2}.*")) {
                value = URLDecoder.decode(value, StandardCharsets.UTF_8);
            }
            q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), value);
        }
        return q;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void json(HttpExchange ex, JsonObject answer) throws IOException {
        send(ex, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The bytes of the first file part of a multipart body. */
    private static byte[] upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        if (type == null || !type.contains("boundary=")) {
            return body;
        }
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), indexOf(body, boundary, 0)) + 4;
        int end = indexOf(body, boundary, start) - 2;
        return java.util.Arrays.copyOfRange(body, start, Math.max(start, end));
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return data.length;
    }

    // ---- answers ----

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("state", 1);
        o.addProperty("resultcode", "0x00");
        o.addProperty("message", "成功");
        o.addProperty("ts", System.currentTimeMillis());
        return o;
    }

    static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("state", 2);
        o.addProperty("resultcode", "0x01");
        o.addProperty("message", message);
        o.addProperty("ts", System.currentTimeMillis());
        return o;
    }

    static JsonObject with(JsonObject o, String key, Object value) {
        if (value instanceof JsonElement) {
            o.add(key, (JsonElement) value);
        } else if (value instanceof Number) {
            o.addProperty(key, (Number) value);
        } else {
            o.addProperty(key, value == null ? null : String.valueOf(value));
        }
        return o;
    }

    static JsonObject page(List<? extends JsonElement> all, Map<String, String> q) {
        int index = Math.max(1, num(q.get("pageindex"), 1));
        int size = Math.max(1, num(q.get("pagesize"), 10));
        JsonArray data = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) {
            data.add(all.get(i));
        }
        JsonObject o = with(ok(), "data", data);
        o.addProperty("totalCount", all.size());
        o.addProperty("pageIndex", index);
        o.addProperty("pageSize", size);
        return o;
    }

    static int num(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return def;
        }
    }

    static double dbl(String s, double def) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return def;
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String next(String prefix) {
        return prefix + (++sequence);
    }

    // ---- routing ----

    private JsonObject call(Map<String, String> q, byte[] upload) {
        String route = q.get("module") + "/" + q.get("service") + "/" + q.get("method");
        calls.merge(route, 1, Integer::sum);
        switch (route) {
            case "comp/Appversion/downloadApp": return appUpdate(q);
            case "imsg/SysMsg/getSysNoticeMessage": return notices(false);
            case "icharger/ChaStation/getStationTypeList": return page(list(seed.getAsJsonArray("stationtypes")), Map.of("pagesize", "100"));
            case "icharger/ChaStation/getStationNearby": return nearby(q, true);
            case "icharger/ChaStation/getStationList": return nearby(q, false);
            case "icharger/ChaStation/getChaStation": return search(q);
            case "icharger/ChaStation/getStationDetails": return stationDetail(q, session(q));
            case "icharger/ChaStation/getPileList": return pileList(q);
            case "icharger/ChaStation/getCommentList": return page(list(station(q.get("stationid")).getAsJsonArray("comments")), q);
            case "icharger/ChaStation/getSysCarbrand": return page(list(seed.getAsJsonArray("carbrands")), Map.of("pagesize", "100"));
            case "imeb/BaseInfo/login": return login(q);
            case "imeb/BaseInfo/getUsersafecode": return safeCode(q);
            case "imeb/BaseInfo/register": return register(q);
            case "imeb/BaseInfo/changePassword": return changePassword(q); // the SMS code proves the caller, logged in or not
            case "irecharge/ChargingPile/operate": return operate(q.get("orderid"), q.get("operate")); // the app sends no session: the order names the charge
            default:
                break;
        }
        JsonObject user = session(q);
        if (user == null) {
            JsonObject expired = fail("登录已过期，请重新登录");
            expired.addProperty("resultcode", SESSION_EXPIRED);
            return expired;
        }
        switch (route) {
            case "imeb/BaseInfo/getPersonalInfo": return userInfo(user);
            case "imeb/BaseInfo/updateBasicInfo": user.addProperty("nickname", q.get("nickname")); return ok();
            case "imeb/BaseInfo/updateMebPhoto": files.put(str(user, "id") + "-orignal.png", upload); user.addProperty("mebphoto", "type=headimg&fileName=" + str(user, "id") + "-orignal.png"); return ok();
            case "imeb/BaseInfo/bindingCarbrand": return bindCar(user, q);
            case "imeb/BaseInfo/delUserById": users.remove(str(user, "tel")); sessions.values().remove(user); return with(ok(), "status", 1);
            case "imeb/BaseInfo/getCollectList": return page(favourites(user), q);
            case "imeb/BaseInfo/chargeRecord": return page(list(user.getAsJsonArray("walletrecords")), q);
            case "imeb/Account/queryBalanceByMebIdNew": return balanceCheck(user);
            case "imeb/Account/queryMebBalanceInfo": return companyBalance(user);
            case "imeb/RechargeWallet/walletRechargeOrder": return rechargeOrder(user, q);
            case "imeb/Msg/getMyMsg": return page(list(user.getAsJsonArray("messages")), q);
            case "imeb/Msg/readMyMsg": return readMessage(user, q.get("msgid"));
            case "imeb/Msg/addOpinion": opinions.add(q.get("content")); return with(ok(), "content", q.get("content"));
            case "imsg/SysMsg/getMebNoticeMessage": return notices(true);
            case "icharger/ChaStation/addStationFavorites": return favourite(user, q.get("staid"), true);
            case "icharger/ChaStation/cancelStationFavorites": return favourite(user, q.get("staid"), false);
            case "icharger/ChaStation/addComment": return comment(user, q);
            case "icharger/ChaStation/addCarCost": station(q.get("stationid")).addProperty("averagecarcost", q.get("cost")); return ok();
            case "icharger/ChaStation/getChargeRuleByChaid": return with(ok(), "data", rule(stationOfPile(q.get("chaid"))));
            case "icharger/ChaStation/uploadFault": return fault(user, q);
            case "icharger/ChaStation/uploadFaultImg": return faultPhoto(q.get("id"), upload);
            case "device/ParkLock/getLockStatus": return with(with(ok(), "lockcode", "L-" + q.get("chaid")), "isopen", "0");
            case "device/ParkLock/addParkLock": return ok();
            case "irecharge/ChargingPile/appointCha": return appoint(user, q.get("stationid"));
            case "irecharge/ChargingPile/appointResult": return appointResult(user, q.get("appointid"));
            case "irecharge/ChargingPile/currMebAppointment": return currentAppointment(user);
            case "irecharge/ChargingPile/queryAppointmentDetails": return appointmentDetail(user, q.get("appointid"));
            case "irecharge/ChargingPile/cancelCha": return cancelAppointment(user, q.get("appointid"));
            case "irecharge/ChargingPile/queryAppointmentList": return page(list(user.getAsJsonArray("appointments")), q);
            case "irecharge/ChargingPile/chargeRecord": return page(chargeHistory(user), q);
            case "irecharge/ChargingPile/getMemberUnopenInvoicePrice": return invoiceInfo(user);
            case "irecharge/ChargingPile/applyInvoiceV2": return applyInvoice(user, q);
            case "irecharge/ChargingPile/getMemberInvoiceList": return page(list(user.getAsJsonArray("invoices")), q);
            case "irecharge/ChargingPile/chaScansion": return scan(user, q.get("chastr"));
            case "irecharge/ChargingPile/ConnStatus": return with(ok(), "isconnect", device(pile(stationOfPile(q.get("chargeid")), q.get("chargeid")), "isconnect", 1));
            case "irecharge/ChargingPile/beginCharging": return begin(user, q.get("chargeid"));
            case "irecharge/ChargingPile/chargingResult": return chargingResult(user);
            case "irecharge/ChargingPile/realTimeCharge": return realTime(user);
            case "irecharge/ChargingPile/endRecharge": return endCharge(user);
            case "irecharge/ChargingPile/endRechargeResult": return endResult(user);
            case "irecharge/ChargingPile/goonCharging": return resume(user);
            case "tra/Tra/chargeSettleByUser": return settle(user);
            default:
                return fail("unknown call " + route);
        }
    }

    static List<JsonElement> list(JsonArray array) {
        List<JsonElement> out = new ArrayList<>();
        array.forEach(out::add);
        return out;
    }

    // ---- account ----

    /** The logged-in user of u (or id) and v (or, without v, the token t), or null when the session is missing or outdated. */
    private JsonObject session(Map<String, String> q) {
        String id = q.containsKey("u") ? q.get("u") : q.get("id");
        JsonObject user = sessions.get(id);
        String key = q.containsKey("v") || !q.containsKey("t") ? "v" : "t";
        if (user == null || !str(user, key).equals(q.get(key))) {
            return null;
        }
        return user;
    }

    private JsonObject login(Map<String, String> q) {
        JsonObject user = users.get(q.get("tel"));
        String pwd = user == null ? null : user.has("pwdmd5") ? str(user, "pwdmd5") : md5(str(user, "password"));
        if (pwd == null || !pwd.equalsIgnoreCase(q.getOrDefault("pwd", ""))) {
            return fail("手机号或密码错误");
        }
        return signIn(user);
    }

    /** A new session for the user (a new token and session version): the answer carries u/t/v. */
    private JsonObject signIn(JsonObject user) {
        user.addProperty("t", md5(str(user, "id") + System.nanoTime()));
        user.addProperty("v", String.valueOf(num(str(user, "v"), 0) + 1));
        sessions.put(str(user, "id"), user);
        return userInfo(user);
    }

    private JsonObject userInfo(JsonObject user) {
        JsonObject o = ok();
        for (String key : new String[] {"tel", "nickname", "realname", "wallettype", "identitynum", "mebphoto",
                "carbrandid", "chatypeid", "chatypename"}) {
            o.addProperty(key, str(user, key));
        }
        o.addProperty("carbrand", str(user, "carbrandname"));
        o.addProperty("balance", money(user.get("balance").getAsDouble()));
        o.addProperty("collection", String.valueOf(user.getAsJsonArray("favourites").size()));
        o.addProperty("isappoint", currentAppointmentOf(user) != null ? "1" : "0");
        int unread = 0;
        for (JsonElement m : user.getAsJsonArray("messages")) {
            unread += "0".equals(str(m.getAsJsonObject(), "isread")) ? 1 : 0;
        }
        o.addProperty("msgcount", unread);
        o.addProperty("u", str(user, "id"));
        o.addProperty("t", str(user, "t"));
        o.addProperty("v", str(user, "v"));
        return o;
    }

    private JsonObject safeCode(Map<String, String> q) {
        String tel = q.getOrDefault("tel", "");
        int biztype = num(q.get("biztype"), 1);
        if (!tel.matches("1\\d{10}")) {
            return fail("手机号格式不正确");
        }
        if (biztype == 1 && users.containsKey(tel)) {
            return with(fail("该手机号已注册"), "regstatus", 1);
        }
        if (biztype != 1 && !users.containsKey(tel)) {
            return with(fail("该手机号未注册"), "regstatus", 0);
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        smsCodes.put(tel, code);
        System.out.println("[stand-in server] SMS to " + tel + ": 您的验证码是" + code);
        return with(with(ok(), "tel", tel), "regstatus", users.containsKey(tel) ? 1 : 0);
    }

    /** The last SMS code sent to that number and not yet used (what the phone shows), or null. */
    public synchronized String smsCode(String tel) {
        return smsCodes.get(tel);
    }

    private boolean codeMatches(Map<String, String> q) {
        String code = smsCodes.get(q.get("tel"));
        return code != null && code.equals(q.get("usersafecode"));
    }

    private JsonObject register(Map<String, String> q) {
        String tel = q.getOrDefault("tel", "");
        if (users.containsKey(tel)) {
            return fail("该手机号已注册");
        }
        if (!codeMatches(q)) {
            return fail("验证码错误");
        }
        smsCodes.remove(tel);
        JsonObject user = JsonParser.parseString("{\"nickname\":\"\",\"realname\":\"\",\"balance\":0,\"entamount\":0,"
                + "\"entname\":\"\",\"wallettype\":\"1\",\"cardstatus\":0,\"favourites\":[],\"messages\":[],"
                + "\"walletrecords\":[],\"chargerecords\":[],\"appointments\":[],\"invoices\":[]}").getAsJsonObject();
        user.addProperty("tel", tel);
        user.addProperty("id", "U" + (users.size() + 1) + "-" + next(""));
        user.addProperty("pwdmd5", q.get("pwd"));
        users.put(tel, user);
        return signIn(user);
    }

    private JsonObject changePassword(Map<String, String> q) {
        JsonObject user = users.get(q.get("tel"));
        if (user == null) {
            return fail("该手机号未注册");
        }
        if (!codeMatches(q)) {
            return fail("验证码错误");
        }
        smsCodes.remove(q.get("tel"));
        user.addProperty("pwdmd5", q.get("pwd"));
        return ok();
    }

    private JsonObject bindCar(JsonObject user, Map<String, String> q) {
        for (JsonElement b : seed.getAsJsonArray("carbrands")) {
            if (str(b.getAsJsonObject(), "carbrandid").equals(q.get("carbrandid"))) {
                user.addProperty("carbrandid", q.get("carbrandid"));
                user.addProperty("carbrandname", str(b.getAsJsonObject(), "brandname"));
                user.addProperty("carmodelid", q.get("carmodelid"));
                user.addProperty("chatypeid", q.get("chargertypeid"));
                user.addProperty("chatypename", q.get("chargertypename"));
                return ok();
            }
        }
        return fail("车辆品牌不存在");
    }

    private JsonObject readMessage(JsonObject user, String msgid) {
        for (JsonElement m : user.getAsJsonArray("messages")) {
            if (str(m.getAsJsonObject(), "msgid").equals(msgid)) {
                m.getAsJsonObject().addProperty("isread", "1");
                return ok();
            }
        }
        return fail("消息不存在");
    }

    // ---- wallet ----

    private JsonObject balanceCheck(JsonObject user) {
        double balance = user.get("balance").getAsDouble();
        boolean enough = balance >= 5.0;
        JsonObject o = enough ? ok() : fail("余额不足，请先充值");
        o.addProperty("state", 1);
        o.addProperty("isenough", enough ? "1" : "2");
        o.addProperty("amount", money(balance));
        return o;
    }

    private JsonObject companyBalance(JsonObject user) {
        JsonObject o = ok();
        JsonObject act = seed.getAsJsonObject("activity");
        for (String key : new String[] {"actflag", "actid", "actinfo", "actname", "acturl"}) {
            o.addProperty(key, str(act, key));
        }
        o.addProperty("acturl", baseUrl() + "/" + str(act, "acturl"));
        o.add("actrule", act.get("actrule"));
        o.addProperty("peramount", user.get("balance").getAsDouble());
        o.addProperty("entamount", user.get("entamount").getAsDouble());
        o.addProperty("wallettype", num(str(user, "wallettype"), 1));
        o.addProperty("cardstatus", user.get("cardstatus").getAsInt());
        o.addProperty("entname", str(user, "entname"));
        return o;
    }

    private JsonObject rechargeOrder(JsonObject user, Map<String, String> q) {
        double fee = dbl(q.get("rechargefee"), -1);
        if (fee <= 0) {
            return fail("充值金额不正确");
        }
        String id = next("RC");
        JsonObject order = new JsonObject();
        order.addProperty("rechargeid", id);
        order.addProperty("tel", str(user, "tel"));
        order.addProperty("fee", fee);
        order.addProperty("wallettype", q.get("wallettype"));
        order.addProperty("channel", "3".equals(q.get("rechargetype")) ? "微信" : "支付宝");
        order.addProperty("paid", false);
        recharges.put(id, order);
        String notify = baseUrl() + "/pay/notify?rechargeid=" + id;
        JsonObject credential = new JsonObject();
        credential.addProperty("appid", "YOUR_WECHAT_APP_ID");
        credential.addProperty("partnerid", "stand-in");
        credential.addProperty("prepayid", id);
        credential.addProperty("package", "Sign=WXPay");
        credential.addProperty("noncestr", md5(id));
        credential.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign is left empty here, whereas a real WeChat Pay credential carries a signature
        // that the merchant's server computes over these fields and that WeChat checks before it
        // lets the user pay.
        credential.addProperty("sign", "");
        credential.addProperty("orderinfo", "out_trade_no=" + id + "&total_fee=" + money(fee) + "&notify_url=" + notify);
        JsonObject o = ok();
        o.addProperty("mebid", str(user, "id"));
        o.addProperty("rechargeprice", fee);
        o.addProperty("rechargeid", id);
        o.addProperty("rechargecode", id);
        o.addProperty("rechargetype", num(q.get("rechargetype"), 1));
        o.add("credential", credential);
        return o;
    }

    /** The payment provider's notice that an order was paid: the wallet takes the recharge once. */
    private JsonObject payNotify(String rechargeid) {
        JsonObject order = recharges.get(rechargeid);
        if (order == null || order.get("paid").getAsBoolean()) {
            return fail("订单不存在或已支付");
        }
        order.addProperty("paid", true);
        JsonObject user = users.get(str(order, "tel"));
        double fee = order.get("fee").getAsDouble();
        String field = "2".equals(str(order, "wallettype")) ? "entamount" : "balance";
        user.addProperty(field, user.get(field).getAsDouble() + fee);
        JsonObject record = new JsonObject();
        record.addProperty("rechargetime", String.valueOf(System.currentTimeMillis()));
        record.addProperty("channl", str(order, "channel"));
        record.addProperty("money", money(fee));
        JsonArray records = new JsonArray();
        records.add(record);
        records.addAll(user.getAsJsonArray("walletrecords"));
        user.add("walletrecords", records);
        return ok();
    }

    private JsonObject invoiceInfo(JsonObject user) {
        double consumed = 0;
        for (JsonElement r : user.getAsJsonArray("chargerecords")) {
            consumed += dbl(str(r.getAsJsonObject(), "orderamount"), 0);
        }
        double invoiced = 0;
        for (JsonElement i : user.getAsJsonArray("invoices")) {
            invoiced += i.getAsJsonObject().get("invamount").getAsDouble();
        }
        JsonObject o = ok();
        o.addProperty("consumeamount", consumed);
        o.addProperty("invoiceamount", invoiced);
        o.addProperty("totalamount", consumed - invoiced);
        o.addProperty("starttime", System.currentTimeMillis() - 90L * 24 * 3600 * 1000);
        o.addProperty("endtime", System.currentTimeMillis());
        return o;
    }

    private JsonObject applyInvoice(JsonObject user, Map<String, String> q) {
        double open = invoiceInfo(user).get("totalamount").getAsDouble();
        if (open <= 0) {
            return fail("没有可开票金额");
        }
        if (q.getOrDefault("title", "").isEmpty()) {
            return fail("请填写发票抬头");
        }
        JsonObject invoice = new JsonObject();
        invoice.addProperty("invamount", open);
        invoice.addProperty("title", q.get("title"));
        invoice.addProperty("tax_no", q.getOrDefault("tax_no", ""));
        invoice.addProperty("applytime", now());
        invoice.addProperty("express", "");
        invoice.addProperty("trackingno", "");
        invoice.addProperty("address", q.getOrDefault("address", ""));
        invoice.addProperty("status", 1);
        invoice.addProperty("statusdesc", "已申请");
        invoice.addProperty("recipients", q.getOrDefault("recipients", ""));
        invoice.addProperty("tel", q.getOrDefault("tel", ""));
        user.getAsJsonArray("invoices").add(invoice);
        return ok();
    }

    // ---- stations ----

    private List<JsonObject> stations() {
        List<JsonObject> out = new ArrayList<>();
        seed.getAsJsonArray("stations").forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    private JsonObject station(String staid) {
        for (JsonObject s : stations()) {
            if (str(s, "staid").equals(staid)) {
                return s;
            }
        }
        throw new IllegalArgumentException("no station " + staid);
    }

    private JsonObject stationOfPile(String chaid) {
        if (chaid == null || chaid.isEmpty()) {
            return null;
        }
        for (JsonObject s : stations()) {
            for (JsonElement p : s.getAsJsonArray("piles")) {
                if (str(p.getAsJsonObject(), "chaid").equals(chaid) || str(p.getAsJsonObject(), "chacode").equals(chaid)
                        || str(p.getAsJsonObject(), "chargesn").equals(chaid)) {
                    return s;
                }
            }
        }
        return null;
    }

    private JsonObject pile(JsonObject station, String key) {
        if (station == null) {
            return null;
        }
        for (JsonElement p : station.getAsJsonArray("piles")) {
            JsonObject pile = p.getAsJsonObject();
            if (str(pile, "chaid").equals(key) || str(pile, "chacode").equals(key) || str(pile, "chargesn").equals(key)) {
                return pile;
            }
        }
        return null;
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    /** The search-result form of a station, with its distance from the given point (metres), when known. */
    private JsonObject summary(JsonObject s, Double lat, Double lng) {
        JsonObject o = new JsonObject();
        for (String key : new String[] {"staid", "staname", "cominfoname", "address", "stabrand", "stastandard", "isbook",
                "transfortype", "stadirect"}) {
            o.addProperty(key, str(s, key));
        }
        for (String key : new String[] {"statype", "stationtype", "stadirecttype", "latitude", "longitude"}) {
            o.add(key, s.get(key));
        }
        int idle = 0;
        for (JsonElement p : s.getAsJsonArray("piles")) {
            idle += p.getAsJsonObject().get("chastatus").getAsInt() == 1 ? 1 : 0;
        }
        o.addProperty("quantity", s.getAsJsonArray("piles").size());
        o.addProperty("idle", idle);
        o.addProperty("isstation", "1");
        o.addProperty("hadcharage", String.valueOf(recentCharges(s)));
        if (lat != null) {
            double d = distance(lat, lng, s.get("latitude").getAsDouble(), s.get("longitude").getAsDouble());
            o.addProperty("distance", Math.round(d));
            o.addProperty("interval", Math.round(d));
        }
        return o;
    }

    /** How many charges began at the station in the last two days. */
    private int recentCharges(JsonObject s) {
        String since = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(System.currentTimeMillis() - 2L * 24 * 3600 * 1000));
        int n = 0;
        for (JsonObject user : users.values()) {
            for (JsonElement r : user.getAsJsonArray("chargerecords")) {
                JsonObject record = r.getAsJsonObject();
                n += str(record, "staname").equals(str(s, "staname")) && str(record, "starttime").compareTo(since) >= 0 ? 1 : 0;
            }
        }
        return n;
    }

    /** The type filter's codes: 0 every station, 101 the car types (1, 2, 4), 102 the bike types (3, 5), 103 the car list's second row (2), else that type. */
    static boolean typeMatches(String code, String statype) {
        switch (code) {
            case "":
            case "0":
                return true;
            case "101":
                return List.of("1", "2", "4").contains(statype);
            case "102":
                return List.of("3", "5").contains(statype);
            case "103":
                return "2".equals(statype);
            default:
                return code.equals(statype);
        }
    }

    private JsonObject nearby(Map<String, String> q, boolean withinRadius) {
        double lat = dbl(q.get("latitude"), 0), lng = dbl(q.get("longitude"), 0);
        double radius = dbl(q.get("radius"), 5000);
        String type = q.getOrDefault("statype", "0");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : stations()) {
            JsonObject o = summary(s, lat, lng);
            boolean typeOk = typeMatches(type, str(s, "statype"));
            if (typeOk && (!withinRadius || o.get("distance").getAsDouble() <= radius)) {
                found.add(o);
            }
        }
        found.sort((a, b) -> Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()));
        return withinRadius ? page(found, Map.of("pagesize", "1000")) : page(found, q);
    }

    private JsonObject search(Map<String, String> q) {
        String key = q.getOrDefault("searchkey", "").trim();
        String brand = q.getOrDefault("carbrandid", "0");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : stations()) {
            boolean brandOk = brand.isEmpty() || "0".equals(brand) || s.getAsJsonArray("carbrands").toString().contains("\"" + brand + "\"");
            if (brandOk && (str(s, "staname").contains(key) || str(s, "address").contains(key))) {
                found.add(summary(s, null, null));
            }
        }
        for (JsonElement p : seed.getAsJsonArray("places")) {
            JsonObject place = p.getAsJsonObject();
            if (str(place, "staname").contains(key) || str(place, "address").contains(key)) {
                found.add(merge(with(new JsonObject(), "isstation", "0"), place.deepCopy()));
            }
        }
        return page(found, q);
    }

    private JsonObject stationDetail(Map<String, String> q, JsonObject user) {
        JsonObject s = station(q.get("staid"));
        JsonObject o = summary(s, null, null);
        o.add("averagecarcost", s.get("averagecarcost"));
        o.add("averagecarcosttype", s.get("averagecarcosttype"));
        o.add("contactnum", s.get("contactnum"));
        int inuse = 0, booked = 0;
        for (JsonElement p : s.getAsJsonArray("piles")) {
            inuse += p.getAsJsonObject().get("chastatus").getAsInt() == 2 ? 1 : 0;
            booked += p.getAsJsonObject().get("chastatus").getAsInt() == 3 ? 1 : 0;
        }
        o.addProperty("inuse", String.valueOf(inuse));
        o.addProperty("book", String.valueOf(booked));
        o.addProperty("chaid", str(s.getAsJsonArray("piles").get(0).getAsJsonObject(), "chaid"));
        o.addProperty("iscollect", user != null && user.getAsJsonArray("favourites").toString().contains("\"" + str(s, "staid") + "\"") ? 1 : 0);
        JsonArray images = new JsonArray();
        images.add("fileName=station_" + str(s, "staid") + ".png");
        o.add("staimg", images);
        o.add("extension", new JsonArray());
        o.add("data", rule(s));
        return merge(ok(), o);
    }

    static JsonObject merge(JsonObject into, JsonObject from) {
        from.entrySet().forEach(e -> into.add(e.getKey(), e.getValue()));
        return into;
    }

    private JsonObject rule(JsonObject s) {
        return s == null ? new JsonObject() : seed.getAsJsonObject("rules").getAsJsonObject(str(s, "rule")).deepCopy();
    }

    private JsonObject pileList(Map<String, String> q) {
        JsonArray data = new JsonArray();
        for (JsonElement p : station(q.get("staid")).getAsJsonArray("piles")) {
            JsonObject pile = p.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.add("chaid", pile.get("chaid"));
            o.add("chacode", pile.get("chacode"));
            o.add("chastatus", pile.get("chastatus"));
            data.add(o);
        }
        return with(ok(), "data", data);
    }

    private List<JsonElement> favourites(JsonObject user) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement id : user.getAsJsonArray("favourites")) {
            out.add(summary(station(id.getAsString()), null, null));
        }
        return out;
    }

    private JsonObject favourite(JsonObject user, String staid, boolean add) {
        station(staid);
        JsonArray favourites = user.getAsJsonArray("favourites");
        for (int i = 0; i < favourites.size(); i++) {
            if (favourites.get(i).getAsString().equals(staid)) {
                if (add) {
                    return fail("已收藏");
                }
                favourites.remove(i);
                return ok();
            }
        }
        if (!add) {
            return fail("未收藏");
        }
        favourites.add(staid);
        return ok();
    }

    private JsonObject comment(JsonObject user, Map<String, String> q) {
        String text = q.getOrDefault("comment", "").trim();
        if (text.isEmpty()) {
            return fail("评论内容不能为空");
        }
        JsonObject c = new JsonObject();
        c.addProperty("nickname", str(user, "nickname").isEmpty() ? str(user, "tel") : str(user, "nickname"));
        c.addProperty("comment", text);
        c.addProperty("createtime", now());
        c.addProperty("isofficial", "0");
        c.addProperty("mebphoto", str(user, "mebphoto"));
        JsonArray comments = station(q.get("stationid")).getAsJsonArray("comments");
        JsonArray sorted = new JsonArray();
        sorted.add(c);
        sorted.addAll(comments);
        station(q.get("stationid")).add("comments", sorted);
        return ok();
    }

    private JsonObject fault(JsonObject user, Map<String, String> q) {
        JsonObject f = new JsonObject();
        String id = next("F");
        f.addProperty("id", id);
        f.addProperty("tel", str(user, "tel"));
        q.forEach(f::addProperty);
        faults.add(f);
        return with(ok(), "id", id);
    }

    private JsonObject faultPhoto(String id, byte[] upload) {
        for (JsonObject f : faults) {
            if (str(f, "id").equals(id) && upload != null && upload.length > 0) {
                files.put("fault-" + id + ".png", upload);
                f.addProperty("photo", "fileName=fault-" + id + ".png");
                return ok();
            }
        }
        return fail("故障记录不存在");
    }

    // ---- bookings ----

    private JsonObject currentAppointmentOf(JsonObject user) {
        JsonElement a = user.get("current");
        if (a == null || a.isJsonNull()) {
            return null;
        }
        JsonObject appointment = a.getAsJsonObject();
        if (System.currentTimeMillis() > appointment.get("until").getAsLong()) {
            finishAppointment(user, "超时取消");
            return null;
        }
        return appointment;
    }

    private void finishAppointment(JsonObject user, String reason) {
        JsonObject a = user.getAsJsonObject("current");
        pile(station(str(a, "staid")), str(a, "chaid")).addProperty("chastatus", 1);
        JsonObject h = new JsonObject();
        for (String key : new String[] {"appointid", "staname", "chacode", "stadirecttype", "starttime", "address"}) {
            h.add(key, a.get(key));
        }
        h.addProperty("endtime", now());
        h.addProperty("reason", reason);
        JsonArray history = new JsonArray();
        history.add(h);
        history.addAll(user.getAsJsonArray("appointments"));
        user.add("appointments", history);
        user.add("current", null);
    }

    private JsonObject appoint(JsonObject user, String staid) {
        if (currentAppointmentOf(user) != null) {
            return fail("您已有预约订单");
        }
        JsonObject s = station(staid);
        if (!"1".equals(str(s, "isbook"))) {
            return fail("该站点不支持预约");
        }
        for (JsonElement p : s.getAsJsonArray("piles")) {
            JsonObject pile = p.getAsJsonObject();
            if (pile.get("chastatus").getAsInt() == 1) {
                pile.addProperty("chastatus", 3);
                JsonObject a = new JsonObject();
                a.addProperty("appointid", next("AP"));
                a.addProperty("staid", staid);
                a.add("staname", s.get("staname"));
                a.add("address", s.get("address"));
                a.add("longitude", s.get("longitude"));
                a.add("latitude", s.get("latitude"));
                a.add("stadirecttype", s.get("stadirecttype"));
                a.add("chaid", pile.get("chaid"));
                a.add("chacode", pile.get("chacode"));
                a.addProperty("chargeid", str(pile, "chaid"));
                a.addProperty("starttime", now());
                a.addProperty("appointlong", "30");
                a.addProperty("until", System.currentTimeMillis() + 30 * 60 * 1000);
                user.add("current", a);
                return with(with(ok(), "appointid", str(a, "appointid")), "appointstatus", 0);
            }
        }
        return fail("该站点暂无空闲充电桩");
    }

    private JsonObject appointResult(JsonObject user, String appointid) {
        JsonObject a = currentAppointmentOf(user);
        boolean live = a != null && str(a, "appointid").equals(appointid);
        return with(with(ok(), "appointid", appointid), "appointstatus", live ? 1 : 2);
    }

    private JsonObject currentAppointment(JsonObject user) {
        JsonObject a = currentAppointmentOf(user);
        // appointstatus as the app reads it (OrderPresenter): 0 booked (the appointid follows), 1 or 2 none
        return a == null ? with(ok(), "appointstatus", 2) : with(with(ok(), "appointid", str(a, "appointid")), "appointstatus", 0);
    }

    private JsonObject appointmentDetail(JsonObject user, String appointid) {
        JsonObject a = currentAppointmentOf(user);
        if (a == null || !str(a, "appointid").equals(appointid)) {
            return fail("预约已失效");
        }
        JsonObject o = merge(ok(), a.deepCopy());
        long left = a.get("until").getAsLong() - System.currentTimeMillis();
        o.addProperty("rematime", String.valueOf(Math.max(0, left)));
        o.addProperty("chastatus", "3");
        o.addProperty("paytype", 0);
        o.remove("until");
        return o;
    }

    private JsonObject cancelAppointment(JsonObject user, String appointid) {
        JsonObject a = currentAppointmentOf(user);
        if (a == null || (appointid != null && !appointid.isEmpty() && !str(a, "appointid").equals(appointid))) {
            return fail("没有可取消的预约");
        }
        finishAppointment(user, "用户取消");
        return with(ok(), "status", 1);
    }

    // ---- charging ----

    private Charge charge(JsonObject user) {
        return charges.computeIfAbsent(str(user, "id"), k -> new Charge());
    }

    /** A device property of the pile (see setPile), or its default when the pile does not report it. */
    static int device(JsonObject pile, String key, int def) {
        return pile == null || !pile.has(key) ? def : pile.get(key).getAsInt();
    }

    /** The charge records as the history screen reads them: times in ms, the duration in seconds. */
    private List<JsonElement> chargeHistory(JsonObject user) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : user.getAsJsonArray("chargerecords")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            try {
                long start = f.parse(str(r, "starttime")).getTime(), end = f.parse(str(r, "endtime")).getTime();
                r.addProperty("starttime", String.valueOf(start));
                r.addProperty("endtime", String.valueOf(end));
                r.addProperty("duration", String.valueOf((end - start) / 1000));
            } catch (java.text.ParseException ex) {
                throw new IllegalStateException(ex);
            }
            out.add(r);
        }
        return out;
    }

    private JsonObject unsettled(JsonObject user) {
        for (JsonElement r : user.getAsJsonArray("chargerecords")) {
            if ("0".equals(str(r.getAsJsonObject(), "paystatus"))) {
                return r.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject scan(JsonObject user, String chastr) {
        if (unsettled(user) != null) {
            return fail("存在未结算订单，请先结算");
        }
        String key = chastr == null ? "" : chastr.trim();
        JsonObject s = stationOfPile(key);
        if (s == null) {
            return fail("充电桩不存在，请核对桩编号");
        }
        JsonObject pile = pile(s, key);
        if (!"idle".equals(charge(user).state)) {
            return fail("您有正在进行的充电");
        }
        int status = pile.get("chastatus").getAsInt();
        JsonObject a = currentAppointmentOf(user);
        boolean mine = a != null && str(a, "chaid").equals(str(pile, "chaid"));
        if (status != 1 && !mine) {
            return fail("该充电桩正在使用中");
        }
        JsonObject o = ok();
        o.addProperty("chargeid", str(pile, "chaid"));
        for (String k : new String[] {"chacode", "typename", "directtype", "chapower", "outputcurrent", "chargesn"}) {
            o.addProperty(k, str(pile, k));
        }
        o.addProperty("isconnect", device(pile, "isconnect", 1));
        o.addProperty("paytype", "2".equals(str(user, "wallettype")) ? 1 : 0);
        o.add("modestatus", rule(s).get("modestatus"));
        return o;
    }

    private JsonObject begin(JsonObject user, String chargeid) {
        Charge c = charge(user);
        JsonObject s = stationOfPile(chargeid);
        if (s == null) {
            return fail("充电桩不存在");
        }
        if (!"idle".equals(c.state)) {
            return fail("您有正在进行的充电");
        }
        if (user.get("balance").getAsDouble() < 5.0) {
            return fail("余额不足，请先充值");
        }
        c.station = s;
        c.pile = pile(s, chargeid);
        c.pile.addProperty("chastatus", 2);
        c.orderid = next("CO");
        c.state = "starting";
        c.polls = 0;
        c.endtype = 0;
        c.faulttype = 0;
        c.money = 0;
        c.energy = 0;
        JsonObject a = currentAppointmentOf(user);
        if (a != null && str(a, "chaid").equals(chargeid)) {
            user.add("current", null);
        }
        return with(with(ok(), "orderid", c.orderid), "chaid", chargeid);
    }

    private JsonObject chargingResult(JsonObject user) {
        Charge c = charge(user);
        String refused = device(c.pile, "online", 1) == 0 ? "充电桩无响应，启动失败"
                : device(c.pile, "isconnect", 1) == 2 ? "请连接您的车辆和充电桩" : null;
        if ("starting".equals(c.state) && refused != null) {
            c.state = "idle";
            c.pile.addProperty("chastatus", 1);
            return with(with(ok(), "appoinstatus", 2), "message", refused);
        }
        if ("starting".equals(c.state) && ++c.polls >= 2) {
            c.state = "charging";
            c.started = System.currentTimeMillis();
        }
        int status = "charging".equals(c.state) ? 1 : "starting".equals(c.state) ? 0 : 2;
        return with(ok(), "appoinstatus", status);
    }

    /** Energy (kWh) and money from the time charged, the pile's power and the station's prices. */
    private void meter(Charge c) {
        long end = "charging".equals(c.state) ? System.currentTimeMillis() : c.stopped;
        double hours = Math.max(0, end - c.started) / 3600000.0;
        JsonObject rule = rule(c.station);
        c.energy = dbl(str(c.pile, "chapower"), 7000) / 1000.0 * hours;
        c.money = c.energy * (dbl(str(rule, "price"), 1) + dbl(str(rule, "servicefee"), 0));
    }

    private JsonObject realTime(JsonObject user) {
        Charge c = charge(user);
        JsonObject o = ok();
        switch (c.state) {
            case "idle":
                o.addProperty("status", 1);
                return o;
            case "starting":
                o.addProperty("status", 2);
                o.addProperty("orderid", c.orderid);
                return o;
            default:
                break;
        }
        meter(c);
        int fault = device(c.pile, "faulttype", 0);
        boolean unplugged = device(c.pile, "isconnect", 1) == 2;
        if ("charging".equals(c.state) && (fault != 0 || unplugged || c.money >= user.get("balance").getAsDouble())) {
            // a fault of the pile ends the charge, the car unplugged pauses it, so does a used-up wallet
            finish(user, c, fault != 0 ? 4 : unplugged ? 1 : 2);
            c.faulttype = fault;
        }
        boolean running = "charging".equals(c.state) || "stopping".equals(c.state);
        o.addProperty("status", running ? 3 : 4);
        o.addProperty("endtype", running ? 0 : c.endtype);
        o.addProperty("faulttype", c.faulttype);
        o.addProperty("isendcharge", running || c.endtype == 1 ? 1 : 0);
        o.addProperty("iseffective", running ? device(c.pile, "iseffective", 1) : 1);
        o.addProperty("message", running ? "正在充电" : new String[] {"", "充电已暂停", "余额不足，充电已结束", "充电完成", "充电桩故障，充电已结束"}[c.endtype]);
        o.addProperty("orderid", c.orderid);
        o.addProperty("chaid", str(c.pile, "chaid"));
        o.addProperty("chasn", str(c.pile, "chargesn"));
        o.addProperty("chargercode", str(c.pile, "chacode"));
        o.addProperty("cargertype", str(c.pile, "typename"));
        o.add("stationtype", c.station.get("stationtype"));
        o.addProperty("address", str(c.station, "address"));
        o.addProperty("soc", String.valueOf(Math.min(100, 30 + (int) (c.energy * 2))));
        o.addProperty("chargeelectric", money(c.energy));
        o.addProperty("money", money(c.money));
        o.addProperty("current", dbl(str(c.pile, "outputcurrent"), 16));
        o.addProperty("voltage", 380.0);
        o.addProperty("chargetime", ("charging".equals(c.state) ? System.currentTimeMillis() : c.stopped) - c.started);
        o.addProperty("paytype", "2".equals(str(user, "wallettype")) ? 1 : 0);
        if ("finished".equals(c.state) && ++c.polls > 1) {
            c.state = "idle";
        }
        return o;
    }

    private JsonObject endCharge(JsonObject user) {
        Charge c = charge(user);
        if (!"charging".equals(c.state)) {
            return with(ok(), "status", 1);
        }
        c.state = "stopping";
        c.polls = 0;
        return with(ok(), "status", 2);
    }

    private JsonObject endResult(JsonObject user) {
        Charge c = charge(user);
        if ("stopping".equals(c.state)) {
            if (device(c.pile, "online", 1) == 0) {
                c.state = "charging";
                return with(with(ok(), "status", 3), "message", "充电桩无响应，停止失败，仍在充电");
            }
            if (++c.polls < 2) {
                return with(ok(), "status", 1);
            }
            finish(user, c, 3);
            return with(ok(), "status", 2);
        }
        return with(ok(), "status", "charging".equals(c.state) ? 3 : 2);
    }

    /** Ends the charge: the order is recorded and paid from the wallet when the balance covers it. */
    private void finish(JsonObject user, Charge c, int endtype) {
        c.stopped = System.currentTimeMillis();
        c.state = "charging".equals(c.state) || "stopping".equals(c.state) ? "finished" : c.state;
        meter(c);
        c.state = "finished";
        c.endtype = endtype;
        c.polls = 0;
        c.pile.addProperty("chastatus", 1);
        JsonObject r = new JsonObject();
        r.addProperty("ordercode", c.orderid);
        long minutes = Math.max(0, (c.stopped - c.started) / 60000);
        r.addProperty("duration", minutes + "分钟");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        r.addProperty("starttime", f.format(new Date(c.started)));
        r.addProperty("endtime", f.format(new Date(c.stopped)));
        r.add("staname", c.station.get("staname"));
        r.add("address", c.station.get("address"));
        r.add("tel", c.station.get("contactnum"));
        r.addProperty("orderamount", money(c.money));
        r.addProperty("power", money(c.energy));
        r.addProperty("chacode", str(c.pile, "chacode"));
        r.addProperty("wallettype", str(user, "wallettype"));
        r.addProperty("orderstatus", "2");
        double balance = user.get("balance").getAsDouble();
        boolean paid = balance >= c.money;
        if (paid) {
            user.addProperty("balance", balance - c.money);
        }
        r.addProperty("paystatus", paid ? "1" : "0");
        JsonArray records = new JsonArray();
        records.add(r);
        records.addAll(user.getAsJsonArray("chargerecords"));
        user.add("chargerecords", records);
    }

    private JsonObject resume(JsonObject user) {
        Charge c = charge(user);
        if (!"finished".equals(c.state) || c.endtype != 1) {
            return fail("当前没有可继续的充电");
        }
        c.state = "idle";
        JsonObject o = begin(user, str(c.pile, "chaid"));
        if (o.get("state").getAsInt() == 1) {
            o.addProperty("isendcharge", 1);
        }
        return o;
    }

    /** The user's answer to the pile's question: "1" still charging, "2" finished (settled now: status 2). */
    private JsonObject operate(String orderid, String operate) {
        for (JsonObject user : users.values()) {
            Charge c = charges.get(str(user, "id"));
            if (c != null && "charging".equals(c.state) && c.orderid.equals(orderid)) {
                c.pile.addProperty("iseffective", 1);
                if ("2".equals(operate)) {
                    finish(user, c, 3);
                }
                return with(ok(), "status", "2".equals(operate) ? 2 : 1);
            }
        }
        return with(fail("订单不存在"), "status", 2);
    }

    private JsonObject settle(JsonObject user) {
        JsonObject r = unsettled(user);
        if (r == null) {
            return with(ok(), "status", 1);
        }
        double amount = dbl(str(r, "orderamount"), 0), balance = user.get("balance").getAsDouble();
        if (balance < amount) {
            return with(fail("余额不足，请充值后结算"), "status", 2);
        }
        user.addProperty("balance", balance - amount);
        r.addProperty("paystatus", "1");
        return with(ok(), "status", 1);
    }

    // ---- app update and files ----

    /** A release published on the server: the version the update check offers from now on. */
    public synchronized void publishApp(int appcode, String appversion) {
        seed.getAsJsonObject("app").addProperty("appcode", appcode);
        seed.getAsJsonObject("app").addProperty("appversion", appversion);
    }

    private JsonObject appUpdate(Map<String, String> q) {
        JsonObject app = seed.getAsJsonObject("app");
        int current = num(q.get("appcode"), 0);
        JsonObject o = ok();
        o.add("appversion", app.get("appversion"));
        o.add("appcode", app.get("appcode"));
        o.add("info", app.get("info"));
        o.add("isforce", app.get("isforce"));
        o.addProperty("needup", app.get("appcode").getAsInt() > current ? 1 : 0);
        o.addProperty("url", baseUrl() + "/download/easyCharge.apk");
        return o;
    }

    /** The current notice for everyone (the map's) or for logged-in members (pushed after login). */
    private JsonObject notices(boolean members) {
        for (JsonElement n : seed.getAsJsonArray("notices")) {
            if ("1".equals(str(n.getAsJsonObject(), "expire")) && members == "member".equals(str(n.getAsJsonObject(), "audience"))) {
                return merge(ok(), n.getAsJsonObject().deepCopy());
            }
        }
        return with(ok(), "expire", "0");
    }

    /** A small zip (an APK is one) holding the version the server offers. */
    private byte[] apk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("version.txt"));
            zip.write(seed.getAsJsonObject("app").toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** A 16x16 one-colour PNG, its colour taken from the seed value. */
    static byte[] png(int seedValue) throws IOException {
        int n = 16, rgb = (seedValue & 0x7f7f7f) | 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < n; y++) {
            raw.write(0);
            for (int x = 0; x < n; x++) {
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buffer = new byte[4096];
        int length = deflater.deflate(buffer);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) n, 0, 0, 0, (byte) n, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", java.util.Arrays.copyOf(buffer, length));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
