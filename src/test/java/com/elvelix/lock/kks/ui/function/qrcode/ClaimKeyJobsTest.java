/*
 * Claims another user's shared key by scanning a saved picture of its code. Before each test the
 * rule's current user adds a Bluetooth lock with serial SN, and CLAIMER is registered. share
 * creates keys through saveShareKey. picture draws one key the way the share screen does and
 * returns the saved image path. logInAs switches phones to the claimer. scan drives the Me tab's
 * get-key row into the scanner and feeds it the picture as an album result. open builds
 * ShareOpenLockActivity from the scan result and lets it work with the simulated lock from
 * BleLock.find(MAC). Checks read the lock's records and users as well as the server's key list.
 */
package com.elvelix.lock.kks.ui.function.qrcode;

import static com.elvelix.lock.kks.ScreenHelpers.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.common.log.DeviceStore;
import com.elvelix.lock.kks.ApiServerRule;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ble.LockProtocol;
import com.elvelix.lock.kks.ui.activity.MainActivity;
import com.elvelix.lock.kks.ui.fragment.MeFragment;
import com.elvelix.lock.kks.ui.function.lock.ShareOpenLockActivity;
import com.elvelix.lock.kks.ui.function.lock.share.ShareDifferentTypeKeyActivity;
import com.inuker.bluetooth.library.BleLock;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Another user's shared key claimed from the Me tab ("领取钥匙") with a picture of its code. */
@RunWith(RobolectricTestRunner.class)
public class ClaimKeyJobsTest {
    /**
     * MAC is both the lock added in setup and the one BleLock.find returns; SN is the serial that
     * every share points at.
     */
    private static final String MAC = "C8:FD:19:4A:10:01", CLAIMER = "13900139000", SN = "201907011001";
    /**
     * One hour in milliseconds; a time key lasts 24 of them.
     */
    private static final long HOUR = 3600000;
    @Rule
    public ApiServerRule api = new ApiServerRule();
    private BleLock lock = BleLock.find(MAC);

    @Before
    public void ownerAddsTheLock() throws Exception {
        api.server.addUser(CLAIMER, "abc12345");
        api.call("addBluetoothDevice", Map.of("deviceSn", SN, "deviceName", "前门", "mac", MAC));
    }

    @Test
    public void aKeyReadFromAnAlbumPictureOpensTheLockAndATimeKeyAddsItsUser() throws Exception {
        String sn = share(1, 0);
        String picture = picture(sn);
        // Rounded down to the hour and moved one hour on, so 10:25 gives 11:00. The time key then
        // starts in the future on a whole minute.
        long start = System.currentTimeMillis() / HOUR * HOUR + HOUR;
        String timeKey = share(2, start);
        logInAs(CLAIMER);
        // Counted before the claim, so exactly one more record proves a single open.
        int records = lock.getRecords().size();
        Activity capture = scan(picture);
        Intent claim = shadowOf(capture).getNextStartedActivity();
        // The scanner passes on the decoded text, which is the Lockvendor_ prefix followed by the
        // share's serial.
        assertEquals("Lockvendor_" + sn, claim.getStringExtra("BUNDLE_KEY_SCAN_RESULT"));
        ShareOpenLockActivity screen = open(claim);
        assertEquals("开锁成功", text(screen, R.id.btn_open));
        assertEquals(records + 1, lock.getRecords().size());
        ApiServerRule.idleUntil(() -> shadowOf(screen).getResultCode() == Activity.RESULT_OK);
        // Once the lock has answered, the screen returns OK and the server's loseEffectiveCount
        // becomes 1.
        assertEquals(1, api.call("getKeyList", Map.of()).getInt("loseEffectiveCount"));

        // 时效钥匙：给门锁添加时效用户（01 03），再 updateKeyStatus 2
        ShareOpenLockActivity time = open(new Intent().putExtra("BUNDLE_KEY_SCAN_RESULT", "Lockvendor_" + timeKey));
        // One second of looper time lets the lock exchange finish before the button is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("添加成功", text(time, R.id.btn_open));
        SimpleDateFormat minutes = new SimpleDateFormat("yyMMddHHmm");
        // The lock's newest user entry is the start and end, each formatted as yyMMddHHmm, joined
        // into 20 digits.
        assertEquals(minutes.format(start) + minutes.format(start + 24 * HOUR), lock.getUsers().get(lock.getUsers().size() - 1));
        ApiServerRule.idleUntil(() -> shadowOf(time).getResultCode() == Activity.RESULT_OK);
        // Index 1 of the key list is read as the time key, the second share made.
        assertEquals(2, api.call("getKeyList", Map.of()).getJSONArray("data").getJSONObject(1).getInt("validStatus"));
    }

    @Test
    public void aPictureWithoutACodeAKeyClaimedByAnotherAnExpiredKeyAndASpentKeyAreRefused() throws Exception {
        // used is claimed by the owner before the switch, so to the claimer it is already taken.
        String used = share(1, 0);
        api.call("receiveKey", Map.of("qrCodeSn", used));
        // Starting 48 hours ago with a one-day length, this key ended 24 hours ago.
        String expired = share(2, System.currentTimeMillis() - 48 * HOUR);
        String spent = share(1, 0);
        logInAs(CLAIMER);
        api.call("receiveKey", Map.of("qrCodeSn", spent));
        // The claimer takes spent and it is then marked validStatus 1, so claiming it again is
        // refused as no longer valid.
        api.call("updateKeyStatus", Map.of("qrCodeSn", spent, "validStatus", 1));

        File blank = File.createTempFile("blank", ".png");
        Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(blank));
        Activity capture = scan(blank.getPath());
        assertEquals("识别错误", ShadowToast.getTextOfLatestToast());
        // A blank 300 by 300 image holds no code, so the scanner shows a toast and stays open.
        assertFalse(capture.isFinishing());

        for (String[] refused : new String[][]{{used, "钥匙已被领取"}, {expired, "钥匙已过期"}, {spent, "此次分享已失效"}}) {
            // Reset each round so the toast checked is this screen's refusal.
            ShadowToast.reset();
            ShareOpenLockActivity screen = Robolectric.buildActivity(ShareOpenLockActivity.class,
                    new Intent().putExtra("BUNDLE_KEY_SCAN_RESULT", "Lockvendor_" + refused[0])).setup().get();
            // Every refused claim ends with the screen closing itself.
            ApiServerRule.idleUntil(screen::isFinishing);
            assertEquals(refused[1], ShadowToast.getTextOfLatestToast());
        }
    }

    /** The owner shares a key as the share screens do; a time key lasts a day. */
    private String share(int type, long start) throws Exception {
        // Copied into a HashMap because Map.of is immutable and a time key needs two dates added.
        Map<String, Object> key = new HashMap<>(Map.of("deviceSn", SN, "validityPeriodType", type,
                "authInfo", LockProtocol.hashPassword("123456")));
        if (type == 2) {
            key.put("effectiveStartDate", start);
            key.put("effectiveEndDate", start + 24 * HOUR);
        }
        // The returned qrCodeSn is what the scanned text carries after the Lockvendor_ prefix.
        return api.call("saveShareKey", key).getString("qrCodeSn");
    }

    /** The code as the share screen draws it, from its extras; @return the picture's path */
    private static String picture(String qrCodeSn) {
        Intent shown = new Intent().putExtra("type", 1).putExtra("deviceName", "前门").putExtra("qrCodeSn", qrCodeSn);
        ShareDifferentTypeKeyActivity key = Robolectric.buildActivity(ShareDifferentTypeKeyActivity.class, shown).setup().get();
        ImageView qr = key.findViewById(R.id.iv_qr);
        // Waits until the drawn code is shown, then reads the screen's private qrCodePath field,
        // where the image was saved.
        ApiServerRule.idleUntil(() -> qr.getDrawable() != null);
        return ReflectionHelpers.getField(key, "qrCodePath");
    }

    /** Logs in on this phone as LoginActivity does; no admin password is kept. */
    private void logInAs(String mobile) throws Exception {
        api.logIn(mobile);
        // Replaces whatever was stored under the lock's MAC key by the earlier session.
        DeviceStore.getInstance().putString(MAC, "");
    }

    /** Me tab "领取钥匙" → the scanner, whose menu picks the picture in the album; @return the scanner */
    private static Activity scan(String picture) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id3).performClick();
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                // Me is found by type; its get-key row starts the scanner, which is read back as
                // the next started intent.
                f.getView().findViewById(R.id.me_get_key).performClick();
            }
        }
        Intent asked = shadowOf(main).getNextStartedActivity();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, asked).setup().get();
        shadowOf(capture).clickMenuItem(R.id.pic);
        Intent album = shadowOf(capture).getNextStartedActivity();
        // Reset before the album result, so a 识别错误 toast seen afterwards belongs to this scan.
        ShadowToast.reset();
        shadowOf(capture).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("picUrl", picture));
        // Either outcome ends the wait: the scanner finishes after reading a code, or it shows the
        // toast when there is none.
        ApiServerRule.idleUntil(() -> capture.isFinishing() || "识别错误".equals(ShadowToast.getTextOfLatestToast()));
        return capture;
    }

    /** receiveKey, then the lock found, connected and sent the key's command. */
    private static ShareOpenLockActivity open(Intent claim) {
        ShareOpenLockActivity screen = Robolectric.buildActivity(ShareOpenLockActivity.class, claim).setup().get();
        // The room name filling in shows receiveKey has answered; the extra looper second covers
        // the Bluetooth search, the connection and the command.
        ApiServerRule.idleUntil(() -> text(screen, R.id.tv_room_name).equals("前门"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return screen;
    }
}
