package com.elvelix.lock.kks.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.inuker.bluetooth.library.BleLock;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.utils.ByteUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The app's lock protocol (LockProtocol, Sm4Cipher, LockInfo2) against the lock of ble-locks.properties. */
@RunWith(RobolectricTestRunner.class)
public class LockProtocolTest {
    private static final String MAC = "C8:FD:19:4A:10:01";
    private final List<String> notified = new ArrayList<>();
    private BluetoothClient client;

    @Before
    public void connect() {
        client = BleClientHolder.getClient();
        client.connect(MAC, new BleConnectOptions.Builder().build(), (code, profile) -> { });
        ShadowLooper.idleMainLooper();
        client.notify(MAC, BleLock.SERVICE, BleLock.NOTIFY, new BleNotifyResponse() {
            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                notified.add(ByteUtils.byteToString(value));
            }

            @Override
            public void onResponse(int code) {
            }
        });
    }

    @Test
    public void sm4KnownAnswer() {
        String key = "0123456789abcdeffedcba9876543210";
        assertEquals("681edf34d206965e86b3e94f536e4246", CryptoHelper.encryptWithKey(key, key));
        assertEquals(key, CryptoHelper.decryptWithKey(key, "681edf34d206965e86b3e94f536e4246"));
    }

    @Test
    public void handshakeThenUnlockAndDeviceInfo() {
        String password = LockProtocol.hashPassword("123456"), nonce = LockProtocol.randomHexNonce();
        String reply = exchange(LockProtocol.buildAuthCommand(password, 1, new byte[]{0, 0}, nonce));
        assertEquals("8000", reply.substring(12, 16));
        String last = notified.get(notified.size() - 1);
        String sessionKey = LockProtocol.buildSessionKey(password, nonce, last.substring(last.length() - 20, last.length() - 4));

        int records = BleLock.find(MAC).getRecords().size();
        List<String> unlock = LockProtocol.buildCommand(0, new byte[]{2}, null, sessionKey);
        assertEquals(1, unlock.size());
        assertTrue(LockProtocol.sm4Decrypt(exchange(unlock), sessionKey).startsWith("8202"));
        assertEquals(records + 1, BleLock.find(MAC).getRecords().size());
        assertTrue(BleLock.find(MAC).getRecords().get(0).startsWith("03"));

        // 设备信息应答 105 字节，分 7 帧送回
        String info = LockProtocol.sm4Decrypt(exchange(LockProtocol.buildCommand(0, new byte[]{4}, null, sessionKey)), sessionKey);
        assertEquals(7, notified.size());
        LockInfo2 lockInfo = new LockInfo2(info);
        assertEquals("201907011001", lockInfo.getSn());
        assertEquals("NZ-A1", lockInfo.getLockId());
        assertEquals("2.3", lockInfo.getMcuVersion());
    }

    @Test
    public void wrongAdminPasswordIsRefusedAndKept() {
        int alarms = BleLock.find(MAC).getAlarms().size();
        String reply = exchange(LockProtocol.buildAuthCommand(LockProtocol.hashPassword("654321"), 1, new byte[]{0, 0}, LockProtocol.randomHexNonce()));
        assertEquals("8001", reply.substring(12, 16));
        assertEquals(alarms + 1, BleLock.find(MAC).getAlarms().size());
    }

    /** Writes the frames and returns the reply put back together: each frame without its 2-byte header. */
    private String exchange(List<String> frames) {
        notified.clear();
        for (String frame : frames) {
            client.write(MAC, BleLock.SERVICE, BleLock.WRITE, LockProtocol.hexToBytes(frame), code -> { });
        }
        ShadowLooper.idleMainLooper();
        StringBuilder reply = new StringBuilder();
        for (String frame : notified) {
            reply.append(frame.substring(4));
        }
        return reply.toString();
    }
}
