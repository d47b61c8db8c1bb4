package com.inuker.bluetooth.library;

import com.elvelix.lock.kks.ble.CryptoHelper;
import com.elvelix.lock.kks.ble.LockProtocol;
import com.inuker.bluetooth.library.utils.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the lock itself, the device at the other end of BluetoothClient. The locks within reach
 * are listed in ble-locks.properties (lock.N.mac, name, password, serial, model, versions, battery). A lock
 * answers the app's protocol (LockProtocol): the handshake with the admin password and a session key,
 * unlock, battery, device info, records, a time-limited user and its parameters; a wrong admin password
 * is refused. Each opening and each refused password is kept as a 16-byte record and told to recordListener.
 */
public class BleLock {
    public static final UUID SERVICE = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000fec1-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000fec2-0000-1000-8000-00805f9b34fb");
    /** unlockingMode of a record: opened over Bluetooth */
    public static final int MODE_BLE = 3;
    /** type of an alarm record: a refused admin password */
    private static final int ALARM_PASSWORD = 1;
    private static final long RELOCK_MS = 5000, ENROL_MS = 1000;
    private static final int MAX_RECORDS = 256, MAX_USERS = 100;

    /** Told of each opening (opened) and each refused admin password (!opened); the API stand-in can set it. */
    public interface RecordListener {
        void onRecord(String serial, String mac, boolean opened, long time);
    }

    public static volatile RecordListener recordListener;

    /** Ops that every lock answers with its error code (op | 0x80, 01); a test can add one. */
    public static final Set<Integer> refusedOps = new HashSet<>();

    /** The air between lock and client: frames (hex) to notify after a delay. */
    interface Link {
        void send(List<String> frames, long delay);
    }

    private static List<BleLock> locks;

    private final String mac, name, passwordHash, serial, model, hardVersion, mcuVersion, seVersion, djVersion;
    private final int battery;
    /** voice, language, open type, anti-prying alarm, dynamic password, open direction, ble, net, open time */
    private final byte[] params = {1, 0, 0, 1, 0, 0, 1, 0, 5};
    private final List<String> records = new ArrayList<>(), alarms = new ArrayList<>(), users = new ArrayList<>();
    private final StringBuilder incoming = new StringBuilder();
    private Link link;
    private String sessionKey;

    private BleLock(Properties p, String prefix) {
        mac = p.getProperty(prefix + "mac");
        name = p.getProperty(prefix + "name");
        passwordHash = LockProtocol.hashPassword(p.getProperty(prefix + "password"));
        serial = p.getProperty(prefix + "serial");
        model = p.getProperty(prefix + "model", "");
        hardVersion = p.getProperty(prefix + "hardVersion", "");
        mcuVersion = p.getProperty(prefix + "mcuVersion", "");
        seVersion = p.getProperty(prefix + "seVersion", "");
        djVersion = p.getProperty(prefix + "djVersion", "");
        battery = Integer.parseInt(p.getProperty(prefix + "battery", "100"));
    }

    public static synchronized List<BleLock> all() {
        if (locks == null) {
            Properties p = new Properties();
            try (InputStream in = BleLock.class.getResourceAsStream("/ble-locks.properties")) {
                p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            locks = new ArrayList<>();
            for (int i = 1; p.containsKey("lock." + i + ".mac"); i++) {
                locks.add(new BleLock(p, "lock." + i + "."));
            }
        }
        return locks;
    }

    public static BleLock find(String mac) {
        for (BleLock lock : all()) {
            if (lock.mac.equalsIgnoreCase(mac)) {
                return lock;
            }
        }
        return null;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    /** @return the openings, newest first, 32 hex digits each: mode, yyMMddHHmmss, zeros */
    public List<String> getRecords() {
        return records;
    }

    /** @return the refused admin passwords, newest first, laid out as the records */
    public List<String> getAlarms() {
        return alarms;
    }

    /** @return the time-limited users, each its start and end as yyMMddHHmm digits */
    public List<String> getUsers() {
        return users;
    }

    /** @return the parameters as 08 sets them: voice, language, open type, anti-prying, dynamic password, direction, ble, net, open time */
    public byte[] getParams() {
        return params;
    }

    /** @return the advertisement: flags, the name, and the serial as manufacturer data (company 0xFFFF) */
    byte[] scanRecord() {
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8), serialBytes = LockProtocol.hexToBytes(serial);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        out.write(nameBytes.length + 1);
        out.write(0x09);
        out.write(nameBytes, 0, nameBytes.length);
        out.write(serialBytes.length + 3);
        out.write(0xFF);
        out.write(0xFF);
        out.write(0xFF);
        out.write(serialBytes, 0, serialBytes.length);
        return out.toByteArray();
    }

    void onConnect(Link link) {
        this.link = link;
        sessionKey = null;
        incoming.setLength(0);
    }

    void onDisconnect() {
        link = null;
        sessionKey = null;
    }

    /** One written frame; the message is handled when its last frame (no 0x80 flag) arrives. */
    void onWrite(byte[] frame) {
        incoming.append(ByteUtils.byteToString(frame).substring(4));
        if ((frame[0] & 0x80) != 0) {
            return;
        }
        String message = incoming.toString();
        incoming.setLength(0);
        if (frame[1] == 1) {
            handshake(message);
        } else if (sessionKey != null) {
            command(LockProtocol.sm4Decrypt(message, sessionKey).toLowerCase());
        }
    }

    /** length, ~length, type, 00, op(2), app random(8), proof(16), crc: a damaged message gets no answer */
    private void handshake(String message) {
        int length = Integer.parseInt(message.substring(0, 4), 16);
        String body = message.substring(0, message.length() - 4);
        if (message.length() != 2 * (length + 2) || !LockProtocol.crc16Hex(body).equalsIgnoreCase(message.substring(body.length()))) {
            return;
        }
        String appRandom = message.substring(16, 32);
        boolean ok = message.substring(32, 64).equalsIgnoreCase(CryptoHelper.encryptWithKey(passwordHash, appRandom + "0000000000000000"));
        String deviceRandom = LockProtocol.randomHexNonce();
        sessionKey = ok ? LockProtocol.buildSessionKey(passwordHash, appRandom, deviceRandom) : null;
        if (!ok) {
            keep(alarms, ALARM_PASSWORD, false);
        }
        link.send(LockProtocol.toFrames(1, LockProtocol.authMessage(1, "80" + (ok ? "00" : "01") + deviceRandom)), 0);
    }

    private void command(String plain) {
        int op = Integer.parseInt(plain.substring(0, 2), 16);
        switch (refusedOps.contains(op) ? -1 : op) {
            case 0x02:
                keep(records, MODE_BLE, true);
                reply("8202", 0);
                reply("8200", RELOCK_MS);
                break;
            case 0x03:
                reply(String.format("830000%02x", battery), 0);
                break;
            case 0x04:
                reply("8400" + ascii(model, 8) + ascii(hardVersion, 3) + ascii(mcuVersion, 3) + ascii(seVersion, 3)
                        + ascii(djVersion, 3) + ascii(serial, 24) + "00000000000000000000000000000000" + "00"
                        + ascii("", 8) + ascii("", 4) + ascii("", 15) + ascii("", 15), 0);
                break;
            case 0x0E:
                StringBuilder page = new StringBuilder("8e00");
                for (int i = Integer.parseInt(plain.substring(2, 4), 16) * 8, n = 0; n < 8; i++, n++) {
                    page.append(i < records.size() ? records.get(i) : "ffffffffffffffffffffffffffffffff");
                }
                reply(page.toString(), 0);
                break;
            case 0x01:
                // 参数：起始 yyMMddHHmm、结束 yyMMddHHmm、ff；收下后门锁提示录入，录入完成报 40
                String userType = plain.substring(2, 4);
                if (users.size() >= MAX_USERS) {
                    reply("8102", 0);
                } else {
                    users.add(plain.substring(4, 24));
                    reply("8100", 0);
                    reply("40" + userType + "0100", ENROL_MS);
                }
                break;
            case 0x08:
                // 参数：八个开关各一位数字，再两位十六进制的开门时间
                for (int i = 0; i < 8; i++) {
                    params[i] = (byte) Character.digit(plain.charAt(2 + i), 16);
                }
                params[8] = (byte) Integer.parseInt(plain.substring(10, 12), 16);
                reply("8800", 0);
                break;
            case 0x09:
                reply("89000009" + ByteUtils.byteToString(params), 0);
                break;
            default:
                reply(String.format("%02x01", op | 0x80), 0);
        }
    }

    private void reply(String plain, long delay) {
        link.send(LockProtocol.toFrames(0, LockProtocol.sm4Encrypt(plain, sessionKey)), delay);
    }

    private void keep(List<String> list, int kind, boolean opened) {
        long now = System.currentTimeMillis();
        list.add(0, String.format("%02x", kind) + new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(new Date(now)) + "000000000000000000");
        if (list.size() > MAX_RECORDS) {
            list.remove(MAX_RECORDS);
        }
        RecordListener listener = recordListener;
        if (listener != null) {
            listener.onRecord(serial, mac, opened, now);
        }
    }

    /** @return the text as hex of exactly n bytes, padded with 00 */
    private static String ascii(String text, int n) {
        byte[] bytes = new byte[n];
        byte[] src = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(src, 0, bytes, 0, Math.min(n, src.length));
        return ByteUtils.byteToString(bytes);
    }
}
