/*
 * Runs the Bluetooth test screen against a simulated lock. A password hash stored under the MAC
 * and a reset session key set the starting state. Connect then performs the handshake, and the
 * screen must show one connection and an authentication time above zero. Two automatic rounds,
 * 1000 ms apart, each reconnect; they fill the list with two results at full success and leave a
 * different session key behind.
 */
package com.elvelix.lock.kks.ui.function.test;

import static com.elvelix.lock.kks.ScreenHelpers.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.common.log.DeviceStore;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.bean.LockInfo;
import com.elvelix.lock.kks.ble.BleClientHolder;
import com.elvelix.lock.kks.ble.LockProtocol;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The Bluetooth test screen, opened by its intent, against the lock of ble-locks.properties. */
@RunWith(RobolectricTestRunner.class)
public class TestConnectActivityTest {
    private static final String MAC = "C8:FD:19:4A:10:01";

    @Test
    public void connectMakesTheHandshakeAndAutoRoundsShowTheirCounts() throws Exception {
        DeviceStore.getInstance().putString(MAC, LockProtocol.hashPassword("123456"));
        DeviceStore.getInstance().putString("session_key", "");
        LockInfo lockInfo = new LockInfo();
        lockInfo.setMac(MAC);
        lockInfo.setDeviceName("前门");
        // 别的页面留下的连接先断开：此页注册监听前的断开回调里 connector 还是 null
        BleClientHolder.getClient().disconnect(MAC);
        // Idling runs the disconnect callback now, before the screen registers its listener.
        ShadowLooper.idleMainLooper();
        ActivityController<TestConnectActivity> controller = Robolectric.buildActivity(TestConnectActivity.class,
                new Intent().putExtra("LockInfo", lockInfo)).setup();
        TestConnectActivity screen = controller.get();

        screen.findViewById(R.id.btn_connect).performClick();
        // 连上之后、门锁应答之前走过的时间算鉴权，不算连接
        while (!screen.connector.isConnected()) {
            // Tasks run one at a time, so the loop stops as soon as the connection is up and
            // leaves the authentication to the timed idle below.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // A short real sleep keeps the measured authentication time above 0 ms.
        Thread.sleep(50);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("连接次数：1", text(screen, R.id.tv_connect_count));
        assertTrue(text(screen, R.id.tv_connect_power_time).endsWith("ms"));
        assertNotEquals("鉴权时长：0ms", text(screen, R.id.tv_connect_power_time));
        String sessionKey = DeviceStore.getInstance().getString("session_key");
        // A 32-character key shows that the handshake produced one.
        assertEquals(32, sessionKey.length());

        ((EditText) screen.findViewById(R.id.et_auto_count)).setText("2");
        ((EditText) screen.findViewById(R.id.et_auto_time)).setText("1000");
        screen.findViewById(R.id.btn_auto).performClick();
        // While running, the button shows how many rounds are left, here 2.
        assertEquals("CANCEL(2)", text(screen, R.id.btn_auto));
        // Five seconds cover two rounds 1000 ms apart, plus their connections.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        ListView rounds = screen.findViewById(R.id.listview);
        // Footer views are subtracted so that only result rows are counted.
        assertEquals(2, rounds.getAdapter().getCount() - rounds.getFooterViewsCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_tongji).getVisibility());
        assertEquals("成功率：100.0%", text(screen, R.id.tv_success));
        assertEquals("成功次数：2", text(screen, R.id.tv_success_count));
        assertEquals("失败次数：0", text(screen, R.id.tv_fail_count));
        assertEquals("AUTO", text(screen, R.id.btn_auto));
        // Each round makes a new handshake, so the stored session key changes.
        assertNotEquals(sessionKey, DeviceStore.getInstance().getString("session_key"));
        controller.destroy();
    }
}
