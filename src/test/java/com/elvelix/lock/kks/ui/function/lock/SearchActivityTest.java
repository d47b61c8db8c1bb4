/*
 * Checks SearchActivity against the ApiServerRule server, which holds two locks: a Bluetooth one
 * with an address and a networked one. search types a name into the field, fires the search editor
 * action and returns the results list. Tests wait for the server's reply before asserting. The
 * first test follows a result into LockDetailActivity and drives its open, setting and password
 * buttons; the others cover an empty query, no match, and a row view reused for a different lock.
 */
package com.elvelix.lock.kks.ui.function.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.log.DeviceStore;
import com.elvelix.lock.kks.ApiServerRule;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.bean.LockInfo;
import com.elvelix.lock.kks.ble.LockProtocol;
import com.elvelix.lock.kks.ui.function.lock.setting.LockSettingActivity;
import com.inuker.bluetooth.library.BleLock;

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

/** SearchActivity (which nothing opens) finds the user's locks by name; a row opens LockDetailActivity. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private static final String MAC = "C8:FD:19:4A:10:01";
    @Rule
    public ApiServerRule api = new ApiServerRule();
    private SearchActivity screen;

    @Before
    public void addLocks() throws Exception {
        // Only the Bluetooth lock has a MAC, and it is the one that can be opened from the detail
        // screen.
        api.call("addBluetoothDevice", Map.of("deviceSn", "201907011001", "deviceName", "前门", "mac", MAC));
        api.call("addDevice", Map.of("deviceSn", "SN2", "deviceName", "车库"));
        screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    @Test
    public void aFoundLockOpensItsDetailWhoseButtonsWorkAsOnHome() {
        ListView list = search("前");
        // The list counts a footer, so exactly one result row means the count minus footers equals
        // 1.
        ApiServerRule.idleUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_listView).getVisibility());
        // The query is also saved in DeviceStore's search-history set.
        assertTrue(DeviceStore.getInstance().getStringSet("SEARCH_HISTORY_KEY").contains("前"));
        // Clicking row 0 starts LockDetailActivity with the found lock as its LockInfo extra.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent detailIntent = shadowOf(screen).getNextStartedActivity();
        LockInfo lock = (LockInfo) detailIntent.getSerializableExtra("LockInfo");
        assertEquals(MAC, lock.getMac());

        // The stored hash lets the detail screen's open button work without a dialog. One more
        // record on the lock proves the open happened.
        DeviceStore.getInstance().putString(MAC, LockProtocol.hashPassword("123456"));
        int records = BleLock.find(MAC).getRecords().size();
        LockDetailActivity detail = Robolectric.buildActivity(LockDetailActivity.class, detailIntent).setup().get();
        assertEquals("前门", ((TextView) detail.findViewById(R.id.tv_room_name)).getText().toString());
        detail.findViewById(R.id.btn_open).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("开锁成功", ((TextView) detail.findViewById(R.id.tv_lock_open)).getText().toString());
        assertEquals(records + 1, BleLock.find(MAC).getRecords().size());

        // The setting and dynamic-password buttons carry the lock's serial and name.
        detail.findViewById(R.id.ll_setting).performClick();
        Intent setting = shadowOf(detail).getNextStartedActivity();
        assertEquals(LockSettingActivity.class.getName(), setting.getComponent().getClassName());
        assertEquals("201907011001", ((LockInfo) setting.getSerializableExtra("LockInfo")).getSerialNumber());
        detail.findViewById(R.id.ll_lock_code).performClick();
        Intent pwd = shadowOf(detail).getNextStartedActivity();
        assertEquals("201907011001 前门", pwd.getStringExtra("deviceSn") + " " + pwd.getStringExtra("deviceName"));
    }

    @Test
    public void noNameAndNoMatchAreRefused() {
        // An empty query is refused with a toast at once, with nothing to wait for.
        search("");
        assertEquals("请输入设备名称", ShadowToast.getTextOfLatestToast());
        search("后门");
        // A query with no match waits for the server's empty reply, then hides the results and
        // shows the history.
        ApiServerRule.idleUntil(() -> "未搜索到该设备，请重新搜索".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_listView).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rv_history).getVisibility());
    }

    @Test
    public void aRowReusedForANetworkedLockShowsItsBattery() {
        ListView list = search("车");
        ApiServerRule.idleUntil(() -> list.getAdapter().getCount() > 0 && name(list).equals("车库"));
        // The networked lock's row hides the battery field. The same View is then passed back as
        // convertView for the Bluetooth lock, whose row must show the field again.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.ll_lock_power).getVisibility());
        search("前");
        ApiServerRule.idleUntil(() -> name(list).equals("前门"));
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, row, list).findViewById(R.id.ll_lock_power).getVisibility());
    }

    /**
     * The adapter's items are LockInfo, so the name is read from item 0 rather than from a row
     * view.
     */
    private static String name(ListView list) {
        return ((LockInfo) list.getAdapter().getItem(0)).getDeviceName();
    }

    /**
     * Returns the results list even when the search is refused, so each caller decides whether to
     * wait on it.
     */
    private ListView search(String name) {
        EditText text = screen.findViewById(R.id.et_search);
        text.setText(name);
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return screen.findViewById(R.id.pla_listView);
    }
}
