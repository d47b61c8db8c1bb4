/*
 * Checks that LockApplication derives its login state from DeviceStore. A stored user JSON is
 * parsed by getUserInfo, the token entry goes with isLoggedIn turning true, and clearLoginState
 * wipes the user and the token but keeps userName.
 */
package com.elvelix.lock.kks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.common.log.DeviceStore;
import com.elvelix.lock.kks.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LockApplicationTest {

    @Test
    public void userStoredByLoginIsReadBackUntilLogout() {
        LockApplication app = LockApplication.getInstance();
        assertFalse(app.isLoggedIn());
        assertNull(app.getUserInfo());

        // As LoginActivity stores a successful login: the whole reply, then the phone and token.
        DeviceStore store = DeviceStore.getInstance();
        // getUserInfo parses this string on read, so the token written two lines below comes out
        // of this JSON.
        store.putString("user", "{\"code\":\"0\",\"msg\":\"\",\"token\":\"tk-1\",\"userId\":12,\"orgId\":3,"
                + "\"userName\":\"13800138000\",\"mobile\":\"13800138000\",\"name\":\"张三\",\"sex\":1,"
                + "\"location\":\"广东省-深圳市-南山区\",\"photoUrl\":\"\"}");
        UserInfo user = app.getUserInfo();
        store.putString("userName", "13800138000");
        store.putString("token", user.getToken());

        assertTrue(app.isLoggedIn());
        assertEquals("tk-1", user.getToken());
        assertEquals(12, user.getUserId());
        assertEquals(3, user.getOrgId());
        assertEquals("13800138000", user.getMobile());
        assertEquals("张三", user.getName());
        assertEquals("广东省-深圳市-南山区", user.getLocation());

        app.clearLoginState();
        assertFalse(app.isLoggedIn());
        assertNull(app.getUserInfo());
        // A cleared token reads back as an empty string, not a missing entry, while the phone
        // number stays stored.
        assertEquals("", store.getString("token"));
        assertEquals("13800138000", store.getString("userName"));
    }
}
