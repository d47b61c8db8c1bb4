/*
 * Stands in for the lock company's API server (the app's "…/api/toBApplet/<name>" endpoints). A small
 * HTTP server on 127.0.0.1 that routes by the last path segment, whatever the host and prefix, keeps
 * users, tokens, locks, passwords, keys, records and messages in memory and computes every reply from
 * them. A verification code is printed to its log in place of an SMS. Open and alarm records come from
 * the BLE lock stand-in, and from a run that plays a lock with a network, through reportOpen /
 * reportRefusedPassword. The locks with a network that it knows are listed in network-locks.properties.
 */
package com.elvelix.lock.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.elvelix.lock.kks.util.AppUtils;
import com.inuker.bluetooth.library.BleLock;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.function.Predicate;

public class LockApiServer {

    /** The secret the app signs sendVerifyCode with: md5("mobile=<m>&type=<t>&appsecret=" + it). */
    private static final String APP_SECRET = "YOUR_APP_SECRET";
    private static final long CODE_LIFETIME_MS = 5 * 60 * 1000;
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String API = "/api/toBApplet/";
    private static final String PHOTOS = "/photos/";

    private static volatile LockApiServer current;
    /** The locks with a network that the server knows, by serial; any other serial has none (method 4). */
    private static final Map<String, Lock> NETWORK_LOCKS = networkLocks();

    private final HttpServer http;
    private final Path photoDir;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();

    private final Map<String, User> users = new LinkedHashMap<>();      // by mobile
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();        // mobile/type -> {code, expiry}
    private final Map<String, Lock> locks = new LinkedHashMap<>();      // by deviceSn
    private final List<Pwd> pwds = new ArrayList<>();
    private final Map<String, Key> keys = new LinkedHashMap<>();        // by qrCodeSn
    private final List<OpenRecord> openRecords = new ArrayList<>();
    private final List<AlarmRecord> alarmRecords = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private int nextUserId = 10001;
    private int nextTokenId = 1;

    static class User {
        int userId, orgId, sex;
        String mobile, userName, name = "", photoUrl = "", location = "";
        transient String pwd;
    }

    static class Lock {
        String deviceName = "", serialNumber, mac = "", model = "", communicationMethod,
                networkStatue = "1", electric = "", hardwareVersion = "", hardwareSoftware = "", seSn = "";
        int isBluetooth, bindingType;
        transient User owner;
    }

    static class Pwd {
        int tokenId, tokenState, validityPeriodType;
        String tokenContent, startTime, endTime;
        Integer effectiveTimes, remainingEffectiveTimes;
        transient Lock lock;
    }

    static class Key {
        String qrCodeSn, deviceName, mac, authInfo, effectiveStartDate, effectiveEndDate;
        int validityPeriodType, validStatus;
        transient String deviceSn, claimTime;
        transient long endMillis;
        transient User from, claimedBy;
    }

    static class OpenRecord {
        int unlockingMode;
        String createTime;
        transient String mac;
    }

    static class AlarmRecord {
        int alarmType;
        String alarmContent, createTime;
        transient String mac;
    }

    static class Message {
        int type;   // 0 device, 1 system, 2 activity, 3 share
        String messageContent, createTime;
        transient User user;
    }

    /** A refusal: the reply carries this code (non-zero) and the message as msg. */
    static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Binds 127.0.0.1:port (0 = a free port); start() begins serving. */
    public LockApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        photoDir = Files.createTempDirectory("lock-api-photos");
    }

    public LockApiServer start() {
        http.start();
        current = this;
        BleLock.recordListener = (serial, mac, opened, time) -> {
            if (opened) reportOpen(mac, BleLock.MODE_BLE);
            else reportRefusedPassword(mac);
        };
        log("listening; run the app with -Dlock.api.url=" + getUrl());
        return this;
    }

    public void stop() {
        http.stop(0);
        if (current == this) {
            current = null;
            BleLock.recordListener = null;
        }
    }

    public String getUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    /** Adds an account as register does, without a verification code or a welcome message. */
    public synchronized void addUser(String mobile, String pwd) {
        if (users.containsKey(mobile)) {
            throw refused("该手机号已注册");
        }
        User u = new User();
        u.userId = u.orgId = nextUserId++;
        u.mobile = u.userName = mobile;
        u.pwd = pwd;
        users.put(mobile, u);
    }

    /** The code last sent to mobile for type (1 register, 2 login, 3 password), as the log shows it. */
    public synchronized String sentCode(String mobile, int type) {
        String[] code = codes.get(mobile + "/" + type);
        return code == null ? null : code[0];
    }

    /** The lock at mac reports an opening (unlockingMode: 0 fingerprint, 1 password, 2 card, 3 Bluetooth). */
    public synchronized void reportOpen(String mac, int unlockingMode) {
        OpenRecord r = new OpenRecord();
        r.mac = mac;
        r.unlockingMode = unlockingMode;
        r.createTime = now();
        openRecords.add(0, r);
    }

    /** The lock at mac reports a refused password: an alarm record, and a device message to its owner. */
    public synchronized void reportRefusedPassword(String mac) {
        AlarmRecord r = new AlarmRecord();
        r.mac = mac;
        r.alarmType = 1;
        r.alarmContent = "密码错误";
        r.createTime = now();
        alarmRecords.add(0, r);
        for (Lock l : locks.values()) {
            if (l.mac.equalsIgnoreCase(mac)) {
                message(l.owner, 0, "“" + l.deviceName + "”验证密码失败");
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith(PHOTOS) && "GET".equals(ex.getRequestMethod())) {
                Path file = photoDir.resolve(Path.of(path.substring(PHOTOS.length())).getFileName().toString());
                if (Files.isRegularFile(file)) {
                    send(ex, 200, URLConnection.guessContentTypeFromName(file.toString()), Files.readAllBytes(file));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            if (!path.contains(API)) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            byte[] body = ex.getRequestBody().readAllBytes();
            JsonObject reply;
            synchronized (this) {
                try {
                    reply = reply(name, ex, body);
                } catch (Refused r) {
                    reply = new JsonObject();
                    reply.addProperty("code", r.code);
                    reply.addProperty("msg", r.getMessage());
                }
            }
            log(name + " -> " + reply.get("code") + (reply.has("msg") ? " " + reply.get("msg").getAsString() : ""));
            send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject reply(String name, HttpExchange ex, byte[] body) {
        if (name.equals("personalPhotoUpload")) {
            return upload(user(ex), ex, body);
        }
        JsonObject in = parse(body);
        switch (name) {
            case "login":
                return login(in);
            case "sendVerifyCode":
                return sendVerifyCode(in);
            case "register": {
                String mobile = required(in, "mobile");
                if (users.containsKey(mobile)) {
                    throw refused("该手机号已注册");
                }
                takeCode(mobile, 1, s(in, "verifyCode"));
                addUser(mobile, required(in, "pwd"));
                message(users.get(mobile), 1, "注册成功，欢迎使用");
                return ok();
            }
            case "forgetPwd": {
                User u = existing(s(in, "mobile"));
                takeCode(u.mobile, 3, s(in, "verifyCode"));
                u.pwd = required(in, "pwd");
                message(u, 1, "您的登录密码已修改");
                return ok();
            }
        }
        User u = user(ex);
        switch (name) {
            case "queryPersonalInfo":
                return userReply(u, null);
            case "personalInfoEditor":
                if (in.has("photoUrl")) u.photoUrl = s(in, "photoUrl");
                if (in.has("name")) u.name = s(in, "name");
                if (in.has("location")) u.location = s(in, "location");
                u.sex = i(in, "sex", u.sex);
                return ok();
            case "getDeviceList": {
                String q = s(in, "deviceName");
                return page(in, select(locks.values(), l -> l.owner == u && l.deviceName.contains(q)));
            }
            case "addBluetoothDevice": {
                Lock l = addLock(u, in, "5", 0);
                l.mac = s(in, "mac");
                l.model = s(in, "deviceModel");
                l.electric = s(in, "electric");
                l.seSn = s(in, "seSn");
                l.hardwareVersion = s(in, "hardwareVersion");
                l.hardwareSoftware = s(in, "hardwareSoftware");
                return ok();
            }
            case "addDevice": {
                Lock known = NETWORK_LOCKS.get(s(in, "deviceSn"));
                Lock l = addLock(u, in, known == null ? "4" : known.communicationMethod, 1);
                if (known != null) {
                    l.networkStatue = known.networkStatue;
                    l.mac = known.mac;
                }
                return ok();
            }
            case "deviceType": {
                String sn = required(in, "deviceSn");
                if (locks.containsKey(sn)) {
                    throw refused("设备已被绑定");
                }
                JsonObject type = new JsonObject();
                type.addProperty("deviceSn", sn);
                Lock known = NETWORK_LOCKS.get(sn);
                type.addProperty("communicationMethod", known == null ? "4" : known.communicationMethod);
                return withData(ok(), type);
            }
            case "modifyDevice":
                lock(u, in).deviceName = required(in, "deviceName");
                return ok();
            case "deviceUnbinding": {
                Lock l = lock(u, in);
                locks.remove(l.serialNumber);
                pwds.removeIf(p -> p.lock == l);
                message(u, 0, "设备“" + l.deviceName + "”已解绑");
                return ok();
            }
            case "setPwd":
                return setPwd(lock(u, in), in);
            case "pwdMng": {
                Lock l = lock(u, in);
                return page(in, select(pwds, p -> p.lock == l));
            }
            case "deletePwd": {
                int tokenId = i(in, "tokenId", -1);
                if (!pwds.removeIf(p -> p.tokenId == tokenId && p.lock.owner == u)) {
                    throw refused("密码不存在");
                }
                return ok();
            }
            case "saveShareKey":
                return saveShareKey(u, lock(u, in), in);
            case "receiveKey": {
                Key k = key(s(in, "qrCodeSn"));
                if (k.claimedBy != null && k.claimedBy != u) {
                    throw refused("钥匙已被领取");
                }
                if (k.validStatus != 0) {
                    throw refused(k.validStatus == 1 ? "此次分享已失效" : "不可重复设置");
                }
                if (!locks.containsKey(k.deviceSn)) {
                    throw refused("设备不存在");
                }
                if (k.validityPeriodType == 2 && k.endMillis < System.currentTimeMillis()) {
                    throw refused("钥匙已过期");
                }
                if (k.claimedBy == null) {
                    k.claimedBy = u;
                    k.claimTime = now();
                    message(k.from, 3, u.mobile + "领取了您分享的“" + k.deviceName + "”钥匙");
                }
                return withData(ok(), gson.toJsonTree(k));
            }
            case "updateKeyStatus": {
                Key k = key(s(in, "qrCodeSn"));
                if (k.claimedBy != u) {
                    throw refused("钥匙不存在");
                }
                k.validStatus = i(in, "validStatus", k.validStatus);
                return ok();
            }
            case "getKeyList": {
                List<Key> mine = select(keys.values(), k -> k.claimedBy == u);
                long time = System.currentTimeMillis();
                int effective = select(mine, k -> k.validStatus == 0 && (k.validityPeriodType != 2 || k.endMillis >= time)).size();
                JsonObject o = page(in, mine);
                o.addProperty("effectiveCount", effective);
                o.addProperty("loseEffectiveCount", mine.size() - effective);
                return o;
            }
            case "getShareUserList": {
                Lock l = lock(u, in);
                Map<User, JsonObject> sharees = new LinkedHashMap<>();
                for (Key k : keys.values()) {
                    if (k.claimedBy == null || !k.deviceSn.equals(l.serialNumber) || sharees.containsKey(k.claimedBy)) continue;
                    JsonObject row = gson.toJsonTree(k.claimedBy).getAsJsonObject();
                    row.addProperty("bindingType", 1);
                    row.addProperty("empowerUserId", k.claimedBy.userId);
                    row.addProperty("createTime", k.claimTime);
                    sharees.put(k.claimedBy, row);
                }
                return withData(ok(), gson.toJsonTree(sharees.values()));
            }
            case "getOpenRecord": {
                String mac = lock(u, in).mac;
                return page(in, select(openRecords, r -> !mac.isEmpty() && r.mac.equalsIgnoreCase(mac)));
            }
            case "getAlarmRecord": {
                String mac = lock(u, in).mac;
                return page(in, select(alarmRecords, r -> !mac.isEmpty() && r.mac.equalsIgnoreCase(mac)));
            }
            case "queryMessageList":
                return page(in, select(messages, m -> m.user == u));
            default:
                throw new Refused(404, "接口不存在：" + name);
        }
    }

    private JsonObject login(JsonObject in) {
        User u = existing(s(in, "mobile"));
        if (i(in, "loginType", 1) == 2) {
            takeCode(u.mobile, 2, s(in, "verifyCode"));
        } else if (!u.pwd.equals(s(in, "pwd"))) {
            throw refused("密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return userReply(u, token);
    }

    private JsonObject sendVerifyCode(JsonObject in) {
        String mobile = required(in, "mobile");
        int type = i(in, "type", 0);
        if (!AppUtils.md5("mobile=" + mobile + "&type=" + type + "&appsecret=" + APP_SECRET).equalsIgnoreCase(s(in, "sign"))) {
            throw refused("签名错误");
        }
        if (type == 1 && users.containsKey(mobile)) {
            throw refused("该手机号已注册");
        } else if (type != 1) {
            existing(mobile);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile + "/" + type, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFETIME_MS)});
        log("verification code for " + mobile + " (type " + type + "): " + code);
        return ok();
    }

    private JsonObject setPwd(Lock l, JsonObject in) {
        Pwd p = new Pwd();
        p.lock = l;
        p.tokenContent = required(in, "password");
        p.validityPeriodType = i(in, "validityPeriodType", 0);
        if (p.validityPeriodType == 1) {
            p.effectiveTimes = p.remainingEffectiveTimes = i(in, "effectiveTimes", 0);
            if (p.effectiveTimes <= 0) {
                throw refused("请设置次数，并且次数大于0");
            }
        } else if (p.validityPeriodType == 2) {
            p.startTime = required(in, "effectiveStartDate");
            p.endTime = required(in, "effectiveEndDate");
        }
        for (Pwd other : pwds) {
            if (other.lock == l && other.tokenContent.equals(p.tokenContent)) {
                throw refused("该密码已存在");
            }
        }
        p.tokenId = nextTokenId++;
        p.tokenState = 2;
        pwds.add(p);
        return ok();
    }

    private JsonObject saveShareKey(User u, Lock l, JsonObject in) {
        Key k = new Key();
        k.qrCodeSn = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        k.deviceSn = l.serialNumber;
        k.deviceName = l.deviceName;
        k.mac = l.mac;
        k.authInfo = s(in, "authInfo");
        k.validityPeriodType = i(in, "validityPeriodType", 1);
        k.from = u;
        if (k.validityPeriodType == 2) {
            long start = millis(in, "effectiveStartDate");
            k.endMillis = millis(in, "effectiveEndDate");
            if (k.endMillis <= start) {
                throw refused("结束时间须晚于开始时间");
            }
            k.effectiveStartDate = format(start);
            k.effectiveEndDate = format(k.endMillis);
        }
        keys.put(k.qrCodeSn, k);
        message(u, 3, "您分享了“" + l.deviceName + "”的" + (k.validityPeriodType == 2 ? "时效钥匙" : "一次性钥匙"));
        JsonObject data = new JsonObject();
        data.addProperty("qrCodeSn", k.qrCodeSn);
        return withData(ok(), data);
    }

    private static Map<String, Lock> networkLocks() {
        Properties p = new Properties();
        try (InputStream in = LockApiServer.class.getResourceAsStream("/network-locks.properties")) {
            p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Map<String, Lock> known = new HashMap<>();
        for (int n = 1; p.containsKey("lock." + n + ".serial"); n++) {
            Lock l = new Lock();
            l.serialNumber = p.getProperty("lock." + n + ".serial");
            l.communicationMethod = p.getProperty("lock." + n + ".communicationMethod");
            l.networkStatue = p.getProperty("lock." + n + ".networkStatue");
            l.mac = p.getProperty("lock." + n + ".mac");
            known.put(l.serialNumber, l);
        }
        return known;
    }

    private Lock addLock(User u, JsonObject in, String communicationMethod, int isBluetooth) {
        String sn = required(in, "deviceSn");
        if (locks.containsKey(sn)) {
            throw refused("设备已被绑定");
        }
        Lock l = new Lock();
        l.serialNumber = sn;
        l.deviceName = s(in, "deviceName");
        l.communicationMethod = communicationMethod;
        l.isBluetooth = isBluetooth;
        l.owner = u;
        locks.put(sn, l);
        message(u, 0, "设备“" + l.deviceName + "”添加成功");
        return l;
    }

    private Lock lock(User u, JsonObject in) {
        Lock l = locks.get(s(in, "deviceSn"));
        if (l == null || l.owner != u) {
            throw refused("设备不存在");
        }
        return l;
    }

    private Key key(String qrCodeSn) {
        Key k = keys.get(qrCodeSn);
        if (k == null) {
            throw refused("钥匙不存在");
        }
        return k;
    }

    private User existing(String mobile) {
        User u = users.get(mobile);
        if (u == null) {
            throw refused("该手机号未注册");
        }
        return u;
    }

    private User user(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("token");
        User u = token == null ? null : tokens.get(token);
        if (u == null) {
            throw new Refused(401, "登录已失效，请重新登录");
        }
        return u;
    }

    private void takeCode(String mobile, int type, String given) {
        String[] code = codes.get(mobile + "/" + type);
        if (code == null || !code[0].equals(given)) {
            throw refused("验证码错误");
        }
        codes.remove(mobile + "/" + type);
        if (Long.parseLong(code[1]) < System.currentTimeMillis()) {
            throw refused("验证码已过期");
        }
    }

    /** The user with its lock counts, at top level (as LoginActivity and MeFragment read it) and under data. */
    private JsonObject userReply(User u, String token) {
        JsonObject user = gson.toJsonTree(u).getAsJsonObject();
        if (token != null) {
            user.addProperty("token", token);
        }
        int online = 0, offline = 0, noNetwork = 0;
        for (Lock l : locks.values()) {
            if (l.owner != u) continue;
            if (l.communicationMethod.equals("4") || l.communicationMethod.equals("5")) noNetwork++;
            else if (l.networkStatue.equals("0")) online++;
            else offline++;
        }
        user.addProperty("onlineDev", online);
        user.addProperty("offlineDev", offline);
        user.addProperty("noNetworkDev", noNetwork);
        return withData(ok(), user);
    }

    private JsonObject upload(User u, HttpExchange ex, byte[] body) {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) {
            throw refused("请上传文件");
        }
        byte[] delimiter = ("\r\n--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim())
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] all = new byte[body.length + 2];     // a leading CRLF makes the first delimiter like the others
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        for (int at = indexOf(all, delimiter, 0); at >= 0; ) {
            int next = indexOf(all, delimiter, at + delimiter.length);
            int headEnd = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at + delimiter.length);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(all, at + delimiter.length, headEnd - at - delimiter.length, StandardCharsets.UTF_8);
            if (head.contains("name=\"file\"")) {
                int fn = head.indexOf("filename=\"");
                String fileName = fn < 0 ? "" : head.substring(fn + 10, Math.max(fn + 10, head.indexOf('"', fn + 10)));
                String ext = fileName.replaceAll("^.*?(\\.[A-Za-z0-9]{1,5})?$", "$1");
                String stored = u.userId + "-" + UUID.randomUUID().toString().replace("-", "").substring(0, 8) + ext;
                try {
                    Files.write(photoDir.resolve(stored), Arrays.copyOfRange(all, headEnd + 4, next));
                } catch (IOException e) {
                    throw refused("上传失败");
                }
                JsonObject o = ok();
                o.addProperty("url", "http://" + ex.getRequestHeaders().getFirst("Host") + PHOTOS + stored);
                return o;
            }
            at = next;
        }
        throw refused("请上传文件");
    }

    private JsonObject page(JsonObject in, List<?> all) {
        int page = Math.max(1, i(in, "page", 1));
        int limit = Math.max(1, i(in, "limit", 10));
        int from = Math.min(all.size(), (page - 1) * limit);
        JsonObject o = ok();
        o.addProperty("count", all.size());
        o.add("data", gson.toJsonTree(all.subList(from, Math.min(all.size(), from + limit))));
        return o;
    }

    private static <T> List<T> select(Iterable<T> items, Predicate<T> keep) {
        List<T> out = new ArrayList<>();
        for (T t : items) {
            if (keep.test(t)) out.add(t);
        }
        return out;
    }

    private void message(User u, int type, String content) {
        Message m = new Message();
        m.user = u;
        m.type = type;
        m.messageContent = content;
        m.createTime = now();
        messages.add(0, m);
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "成功");
        return o;
    }

    private static JsonObject withData(JsonObject o, JsonElement data) {
        if (data.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject().entrySet()) {
                if (!o.has(e.getKey())) o.add(e.getKey(), e.getValue());
            }
        }
        o.add("data", data);
        return o;
    }

    private static Refused refused(String msg) {
        return new Refused(1, msg);
    }

    private static JsonObject parse(byte[] body) {
        if (body.length == 0) {
            return new JsonObject();
        }
        try {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw refused("请求格式错误");
        }
    }

    private static String s(JsonObject in, String key) {
        JsonElement e = in.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static String required(JsonObject in, String key) {
        String v = s(in, key).trim();
        if (v.isEmpty()) {
            throw refused("缺少参数：" + key);
        }
        return v;
    }

    private static int i(JsonObject in, String key, int fallback) {
        String v = s(in, key).trim();
        try {
            return v.isEmpty() ? fallback : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw refused("参数错误：" + key);
        }
    }

    /** A timestamp in seconds or milliseconds, as milliseconds. */
    private static long millis(JsonObject in, String key) {
        try {
            long v = Long.parseLong(required(in, key));
            return v < 100000000000L ? v * 1000 : v;
        } catch (NumberFormatException e) {
            throw refused("参数错误：" + key);
        }
    }

    private static String format(long millis) {
        return new SimpleDateFormat(DATE_PATTERN).format(new Date(millis));
    }

    private static String now() {
        return format(System.currentTimeMillis());
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static void log(String line) {
        System.out.println("[LockApiServer] " + line);
    }

    /** java com.elvelix.lock.server.LockApiServer PORT [MOBILE PASSWORD]... (0 = a free port). */
    public static void main(String[] args) throws IOException {
        LockApiServer server = new LockApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        for (int a = 1; a + 1 < args.length; a += 2) {
            server.addUser(args[a], args[a + 1]);
            log("account " + args[a] + " added");
        }
    }
}
