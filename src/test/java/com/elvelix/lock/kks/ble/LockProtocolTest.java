/*
 * Exercises LockCommandSender and CryptoHelper. One test checks that a key encrypted under itself
 * gives a fixed result and decrypts back, one runs a connect, authenticate and info request, and
 * one sends with no connection. Both command callbacks record their outcome as a string in
 * replies. Each test idles the main looper so queued callbacks have run before the asserts, and
 * requestInfo is the shared step that sends the info command with a session key.
 */
package com.elvelix.lock.kks.ble;

import static org.junit.Assert.assertEquals;

import com.inuker.bluetooth.library.utils.ByteUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LockProtocolTest {
    /**
     * Entries are filled in the order the callbacks fire, and each test expects exactly one.
     */
    private final List<String> replies = new ArrayList<>();
    /**
     * Kept as a field so the anonymous listener can call sendRaw on its own sender once connected.
     */
    private LockCommandSender sender;

    @Test
    public void sm4KnownAnswer() {
        String key = "0123456789abcdeffedcba9876543210";
        assertEquals("681edf34d206965e86b3e94f536e4246", CryptoHelper.encryptWithKey(key, key));
        assertEquals(key, CryptoHelper.decryptWithKey(key, "681edf34d206965e86b3e94f536e4246"));
    }

    /** The device info reply (105 bytes) comes back in seven frames. */
    @Test
    public void aReplySplitOverSeveralFramesIsPutBackTogether() {
        sender = new LockCommandSender(RuntimeEnvironment.getApplication(), "test", "C8:FD:19:4A:10:02", "lock",
                LockProtocol.hashPassword("888888"), null, new LockCommandSender.ConnectListener() {
            @Override
            public void onConnected() {
                Map<String, Object> auth = new HashMap<>();
                auth.put(LockCommandSender.KEY_COMMAND_TYPE, 1);
                auth.put(LockCommandSender.KEY_COMMAND_OP, new byte[]{0, 0});
                // sendRaw hands back the password, randomKey and raw reply bytes instead of a
                // finished string, so the session key can be built from them.
                sender.sendRaw(0, auth, new LockCommandSender.NotifyCallback() {
                    @Override
                    public void onSuccess(String password, String randomKey, byte[] result) {
                        String last = ByteUtils.byteToString(result);
                        // The key takes 16 characters from near the end of the reply string and
                        // leaves out its last four. For a 40-character string that is characters
                        // 20 to 35.
                        requestInfo(LockProtocol.buildSessionKey(password, randomKey, last.substring(last.length() - 20, last.length() - 4)));
                    }

                    @Override
                    public void onFailure(int code) {
                        replies.add("failure " + code);
                    }
                });
            }

            @Override
            public void onConnectFailed(int code) {
                replies.add("connect failed " + code);
            }
        });
        sender.setScanFirst(false);
        sender.open();
        ShadowLooper.idleMainLooper();

        // If connecting or authenticating fails, the single entry is that failure text, and the
        // parsing checks below fail instead.
        assertEquals(1, replies.size());
        LockDeviceInfo info = new LockDeviceInfo(replies.get(0));
        assertEquals("201907011002", info.getSn());
        assertEquals("LF-B2", info.getLockId());
        assertEquals("1.2", info.getHardVersion());
    }

    /** A command whose frames cannot be written (no lock connected) reports to its own callback. */
    @Test
    public void aFailedWriteReachesTheCommandsCallback() {
        // This constructor takes no connect listener and open is never called, so the command's
        // frames cannot be written.
        sender = new LockCommandSender(RuntimeEnvironment.getApplication(), "test", "C8:FD:19:4A:10:02", "lock", null, null);
        requestInfo("0123456789abcdeffedcba9876543210");
        ShadowLooper.idleMainLooper();
        assertEquals(1, replies.size());
        // The error reaches onError, which adds the "error " prefix seen here.
        assertEquals("error 连接失败", replies.get(0));
    }

    private void requestInfo(String sessionKey) {
        Map<String, Object> command = new HashMap<>();
        // Type 0 with op 4 is sent through sendCommand, whose callback reports either a result
        // string or an error string. Both land in replies.
        command.put(LockCommandSender.KEY_COMMAND_TYPE, 0);
        command.put(LockCommandSender.KEY_COMMAND_OP, new byte[]{4});
        command.put(LockCommandSender.KEY_COMMAND_SESSION, sessionKey);
        sender.sendCommand(1, command, new LockCommandSender.CommandResultCallback() {
            @Override
            public void onResult(String result) {
                replies.add(result);
            }

            @Override
            public void onError(String error) {
                replies.add("error " + error);
            }
        });
    }
}
