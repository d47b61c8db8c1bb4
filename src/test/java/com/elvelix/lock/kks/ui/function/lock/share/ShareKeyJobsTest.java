/*
 * Walks the key-sharing screens that start from ShareLockKeyActivity, against the server behind
 * ApiServerRule, with the lock added and read back before each test. Every launch goes through
 * next, which polls the shadow for the started intent and checks its target class; start then
 * builds that screen from the intent. A key screen is checked three ways: its text, the QR image
 * decoded from the file it saved, and the key the server returns for the intent's qrCodeSn. The
 * time-limited flow sets its window through pick, which confirms a date dialog and then a time
 * dialog.
 */
package com.elvelix.lock.kks.ui.function.lock.share;

import static com.elvelix.lock.kks.ScreenHelpers.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.log.DeviceStore;
import com.common.log.JsonUtils;
import com.elvelix.lock.kks.ApiServerRule;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.bean.LockInfo;
import com.elvelix.lock.kks.ble.LockProtocol;
import com.elvelix.lock.kks.ui.function.lock.CheckBlePwdActivity;
import com.elvelix.lock.kks.ui.function.lock.ShareSettingKeyActivity;
import com.elvelix.lock.kks.ui.function.me.bean.KeyItem;
import com.elvelix.lock.kks.ui.function.qrcode.decode.BitmapDecoder;
import com.elvelix.lock.kks.ui.function.qrcode.util.QrCodeUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Home's "分享" row → ShareLockKeyActivity: one-time and time-limited keys as QR codes. */
@RunWith(RobolectricTestRunner.class)
public class ShareKeyJobsTest {
    private static final String MAC = "C8:FD:19:4A:10:01";
    @Rule
    public ApiServerRule api = new ApiServerRule();
    private LockInfo lock;

    @Before
    public void addLock() throws Exception {
        api.call("addBluetoothDevice", Map.of("deviceSn", "201907011001", "deviceName", "前门", "mac", MAC));
        JSONObject row = api.call("getDeviceList", Map.of("deviceName", "")).getJSONArray("data").getJSONObject(0);
        lock = JsonUtils.fromJson(row.toString(), LockInfo.class);
    }

    @Test
    public void aOneTimeKeyAsksTheAdminPasswordFirstThenShowsItsCodeAndSharesTheScreen() throws Exception {
        ShareLockKeyActivity menu = start(ShareLockKeyActivity.class, new Intent().putExtra("LockInfo", lock));
        menu.findViewById(R.id.rl_only_lock).performClick();
        // Before any check, tapping the one-time row shows the admin-password dialog, and
        // confirming it starts CheckBlePwdActivity.
        assertEquals("为了分享钥匙的安全性,需验证管理员密码!", confirm());
        CheckBlePwdActivity check = start(CheckBlePwdActivity.class, next(menu, CheckBlePwdActivity.class));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_admin_pwd)).setText("123456");
        confirm();
        // One second of looper time lets the password check over Bluetooth finish, after which the
        // check screen is closing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(check.isFinishing());

        // Tapped again after the check, the same row goes straight to the key screen.
        menu.findViewById(R.id.rl_only_lock).performClick();
        Intent shown = next(menu, ShareDifferentTypeKeyActivity.class);
        ShareDifferentTypeKeyActivity key = start(ShareDifferentTypeKeyActivity.class, shown);
        assertEquals("前门门锁钥匙", text(key, R.id.tv_device_name));
        assertEquals("一次性钥匙", text(key, R.id.tv_title));
        assertEquals("1", text(key, R.id.tv_count));
        ImageView qr = key.findViewById(R.id.iv_qr);
        ApiServerRule.idleUntil(() -> qr.getDrawable() != null);
        // Sorting File objects orders them by path, so the last entry is the file with the
        // greatest name, taken as the one just written.
        File[] images = new File(QrCodeUtils.getQrCodeDir(key)).listFiles();
        Arrays.sort(images);
        String code = new BitmapDecoder(10003).decodeQrCode(BitmapFactory.decodeFile(images[images.length - 1].getPath()));
        String qrCodeSn = shown.getStringExtra("qrCodeSn");
        // The decoded text must end with an underscore followed by the qrCodeSn from the intent;
        // the whole text is the failure message.
        assertTrue(code, code.endsWith("_" + qrCodeSn));
        JSONObject saved = api.call("receiveKey", Map.of("qrCodeSn", qrCodeSn)).getJSONObject("data");
        assertEquals(1, saved.getInt("validityPeriodType"));
        // The server stored the hash of the admin password checked above as the key's authInfo.
        assertEquals(LockProtocol.hashPassword("123456"), saved.getString("authInfo"));

        // ShareAction.shared collects each share, so clearing it first makes index 0 the share
        // from this tap.
        ShareAction.shared.clear();
        key.findViewById(R.id.btn_share).performClick();
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.shared.get(0).getPlatform());
        Bitmap screenshot = ((UMImage) ShareAction.shared.get(0).getMedia()).bitmap;
        // The shared image is a screenshot of the whole window, because its width matches the
        // decor view's.
        assertEquals(key.getWindow().getDecorView().getWidth(), screenshot.getWidth());
    }

    @Test
    public void aTimeLimitedKeyKeepsItsPickedWindowAndAnEndBeforeItsStartIsRefused() throws Exception {
        // The hashed admin password is stored directly for this MAC, rather than through
        // CheckBlePwdActivity as in the one-time test.
        DeviceStore.getInstance().putString(MAC, LockProtocol.hashPassword("123456"));
        ShareLockKeyActivity menu = start(ShareLockKeyActivity.class, new Intent().putExtra("LockInfo", lock));
        menu.findViewById(R.id.rl_time_lock).performClick();
        ShareTimeKeyActivity screen = start(ShareTimeKeyActivity.class, next(menu, ShareTimeKeyActivity.class));
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("请设置开始时间", ShadowToast.getTextOfLatestToast());
        // DatePickerDialog months are zero-based, so month 5 is June and the start is 2030-06-01
        // 08:00.
        pick(screen, R.id.ll_start_time, 2030, 5, 1, 8, 0);
        // Month 4 is May, so this end, 2030-05-30 18:00, falls before the start; it is refused
        // with a toast and the end field stays empty.
        pick(screen, R.id.ll_end_time, 2030, 4, 30, 18, 0);
        assertEquals("请选择大于开始的时间！", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(screen, R.id.tv_end_time));
        // An end of 2030-06-30 18:00 comes after the start and is accepted.
        pick(screen, R.id.ll_end_time, 2030, 5, 30, 18, 0);
        screen.findViewById(R.id.btn_submit).performClick();
        Intent shown = next(screen, ShareDifferentTypeKeyActivity.class);
        ShareDifferentTypeKeyActivity key = start(ShareDifferentTypeKeyActivity.class, shown);
        assertEquals("时效钥匙", text(key, R.id.tv_title));
        // The screen shows times to the minute, while the server keeps the seconds, as the asserts
        // below show.
        assertEquals("2030-06-01 08:00至2030-06-30 18:00", text(key, R.id.tv_time));
        JSONObject saved = api.call("receiveKey", Map.of("qrCodeSn", shown.getStringExtra("qrCodeSn"))).getJSONObject("data");
        assertEquals(2, saved.getInt("validityPeriodType"));
        assertEquals("2030-06-01 08:00:00", saved.getString("effectiveStartDate"));
        assertEquals("2030-06-30 18:00:00", saved.getString("effectiveEndDate"));
    }

    /** The other version of the share screen, which nothing opens: its intent with a KeyItem. */
    @Test
    public void theSettingVersionShowsTheKeyItemAndCloses() {
        KeyItem item = new KeyItem();
        item.setDeviceName("前门");
        item.setEffectiveStartDate("2030-06-01 08:00");
        item.setEffectiveEndDate("2030-06-30 18:00");
        // This screen takes everything it shows from the KeyItem extra, with no lock and no server
        // call.
        ShareSettingKeyActivity screen = start(ShareSettingKeyActivity.class, new Intent().putExtra("KeyItem", item));
        assertEquals("前门", text(screen, R.id.tv_device_name));
        assertEquals("2030-06-01 08:00至2030-06-30 18:00", text(screen, R.id.tv_time));
        screen.findViewById(R.id.btn_submit).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * Builds the activity from the given intent, runs it through setup and returns it.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent next(Activity from, Class<?> screen) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the first non-null one is kept
        // in the array, and later polls stop at the null check instead of asking again.
        ApiServerRule.idleUntil(() -> next[0] != null || (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** @return the message of the dialog confirmed */
    private static String confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.common.R.id.dialog_confirm).performClick();
        // The message is read after the click, from the same dialog object, whose views still hold
        // the text.
        return ((TextView) dialog.findViewById(com.common.R.id.dialog_message)).getText().toString();
    }

    /** The date picker, then the time picker, each confirmed. */
    public static void pick(Activity screen, int row, int year, int month, int day, int hour, int minute) {
        // Tapping the row opens the date dialog, and confirming it opens the time dialog; the
        // looper is idled before the latest dialog is fetched again so the time dialog is the one
        // found.
        screen.findViewById(row).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
