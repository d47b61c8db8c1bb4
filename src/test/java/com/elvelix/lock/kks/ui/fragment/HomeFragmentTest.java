package com.elvelix.lock.kks.ui.fragment;

import static com.elvelix.lock.kks.ScreenHelpers.rows;
import static com.elvelix.lock.kks.ScreenHelpers.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.common.log.DeviceStore;
import com.elvelix.lock.kks.ApiServerRule;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ui.activity.MainActivity;
import com.elvelix.lock.kks.volley.RequestManager;
import com.elvelix.lock.kks.widget.LoadMoreListView;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** MainActivity's Home tab, as the splash opens it for a logged-in user: the user's locks, 10 a page. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void theLocksComeTenAPageWithNameTypeAndBattery() throws Exception {
        // One Bluetooth lock with a battery value is added first, then the loop adds eleven plain
        // devices, numbered 2 to 12.
        api.call("addBluetoothDevice", Map.of("deviceSn", "201907011001", "deviceName", "前门", "mac", "C8:FD:19:4A:10:01", "electric", "86%"));
        for (int i = 2; i <= 12; i++) {
            api.call("addDevice", Map.of("deviceSn", "SN" + i, "deviceName", "门" + i));
        }
        ListView list = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.recyclerView);
        // Only 10 of the 12 locks show, because the first page holds ten.
        ApiServerRule.idleUntil(() -> rows(list) == 10);
        View bluetooth = row(list, 0);
        assertEquals("前门", text(bluetooth, R.id.tv_room_name));
        assertEquals("类型：蓝牙", text(bluetooth, R.id.tv_lock_type));
        assertEquals("电量：86%", text(bluetooth, R.id.tv_lock_power));
        assertEquals(View.VISIBLE, bluetooth.findViewById(R.id.ll_unlock).getVisibility());
        View noNetwork = row(list, 1);
        assertEquals("类型：非联网", text(noNetwork, R.id.tv_lock_type));
        // A lock that is not networked hides both the battery line and the state line.
        assertEquals(View.GONE, noNetwork.findViewById(R.id.tv_lock_power).getVisibility());
        assertEquals(View.GONE, noNetwork.findViewById(R.id.tv_look_state).getVisibility());

        ((LoadMoreListView) list).loadMore();
        ApiServerRule.idleUntil(() -> rows(list) == 12);
        assertEquals("门12", text(row(list, 11), R.id.tv_room_name));
    }

    @Test
    public void aPullReplacesTheListAndNoLocksShowTheEmptyView() throws Exception {
        api.call("addDevice", Map.of("deviceSn", "SN1", "deviceName", "前门"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.recyclerView);
        ApiServerRule.idleUntil(() -> rows(list) == 1);

        api.call("addDevice", Map.of("deviceSn", "SN2", "deviceName", "后门"));
        // A pull asks for page one again and replaces the rows, so the list shows 2 rows, not 1 +
        // 2.
        pull(main);
        ApiServerRule.idleUntil(() -> rows(list) == 2);

        api.call("deviceUnbinding", Map.of("deviceSn", "SN1"));
        api.call("deviceUnbinding", Map.of("deviceSn", "SN2"));
        pull(main);
        ApiServerRule.idleUntil(() -> main.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
        // With no locks, the list is hidden and the empty view is shown.
        assertEquals(View.GONE, list.getVisibility());
        // 空页面的“添加”按钮切到添加页
        main.findViewById(R.id.btn_add).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.id2, ((BottomNavigationView) main.findViewById(R.id.bnv)).getSelectedItemId());
    }

    @Test
    public void aRecycledRowShowsTheNetworkStateAFailedPageIsAskedAgainAndAnEmptyPageEndsLoading() throws Exception {
        // One Bluetooth lock, one networked lock and 18 numbered devices make 20, two full pages,
        // so a third page comes back empty.
        api.call("addBluetoothDevice", Map.of("deviceSn", "201907011001", "deviceName", "前门", "mac", "C8:FD:19:4A:10:01"));
        api.call("addDevice", Map.of("deviceSn", "WF20191201", "deviceName", "后门"));
        for (int i = 3; i <= 20; i++) {
            api.call("addDevice", Map.of("deviceSn", "SN" + i, "deviceName", "门" + i));
        }
        LoadMoreListView list = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.recyclerView);
        ApiServerRule.idleUntil(() -> rows(list) == 10);
        // 蓝牙锁的行拿来显示联网锁
        View recycled = list.getAdapter().getView(1, row(list, 0), list);
        assertEquals("后门", text(recycled, R.id.tv_room_name));
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.tv_look_state).getVisibility());
        assertEquals("状态：联机", text(recycled, R.id.tv_look_state));

        // 第二页被拒，下次还取第二页
        String token = DeviceStore.getInstance().getString("token");
        DeviceStore.getInstance().putString("token", "");
        ShadowToast.reset();
        list.loadMore();
        ApiServerRule.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        DeviceStore.getInstance().putString("token", token);
        // After the token is restored, loadMore asks for page two again rather than page three,
        // which brings the list to 20 rows.
        list.loadMore();
        ApiServerRule.idleUntil(() -> rows(list) == 20);

        // 滑到底取第三页，它是空的：再滑到底只说没有更多了
        View progress = list.findViewById(R.id.common_load_more_footer_progress);
        // A touch scroll is signalled first. onScroll then reports 16 as the first visible item, 5
        // visible and 21 in all, and since 16 + 5 = 21 that is the end of the 20 rows plus the
        // footer.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        list.onScroll(list, 16, 5, 21);
        // The progress hides once the empty third page has come back.
        ApiServerRule.idleUntil(() -> progress.getVisibility() == View.GONE);
        // A second scroll to the end asks for nothing more. The footer shows its message, and the
        // progress stays hidden.
        list.onScroll(list, 16, 5, 21);
        assertEquals(View.VISIBLE, list.findViewById(R.id.common_load_more_footer_msg).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.common_load_more_footer_progress).getVisibility());
    }

    @Test
    public void aListReplyAfterTheViewIsGoneIsDropped() {
        // A one-element array lets the lambda update the count. The listener sits on the shared
        // request queue, so it counts every finished request.
        int[] replies = {0};
        RequestManager.getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                replies[0]++;
            }
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first finished request is the initial page load.
        ApiServerRule.idleUntil(() -> replies[0] == 1);
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainview);
        // commitNow detaches the fragment at once, so its view is gone before the refresh is sent.
        main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        home.onRefresh();
        ApiServerRule.idleUntil(() -> replies[0] == 2);
        // The reply arrived with no view present. getView stays null and nothing was thrown while
        // handling it.
        assertNull(home.getView());
    }

    private static void pull(MainActivity main) {
        SwipeRefreshLayout swipe = main.findViewById(R.id.swiperefresh);
        // The listener is a private field of SwipeRefreshLayout, read through reflection so a
        // refresh starts without a drag gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
