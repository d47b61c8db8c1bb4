/*
 * Drives the message list screen through Robolectric against the rule's API server. Twelve devices
 * added through the API each leave a message; the screen shows the first ten, and loadMore brings
 * the rest. One test blanks the stored token so that a page request fails. It checks that the
 * pull-to-refresh spinner stops and a toast appears, then restores the token and shows that the
 * same page is asked for again. Another opens with no data and expects the empty view. Every wait
 * goes through ApiServerRule.idleUntil, so assertions run only after the asynchronous replies have
 * been applied.
 */
package com.elvelix.lock.kks.ui.function.me;

import static com.elvelix.lock.kks.ScreenHelpers.rows;
import static org.junit.Assert.assertEquals;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.common.log.DeviceStore;
import com.elvelix.lock.kks.ApiServerRule;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ScreenHelpers;
import com.elvelix.lock.kks.widget.LoadMoreListView;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Me's "我的消息" row → MsgTypeActivity (no extras): queryMessageList, 10 a page. */
@RunWith(RobolectricTestRunner.class)
public class MsgTypeActivityTest {
    /**
     * The empty-view test adds nothing and expects no messages, so each test counts on the server
     * from this rule starting without devices.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void messagesComeTenAPageAndLoadingMoreAddsTheRest() throws Exception {
        MsgTypeActivity screen = openWithTwelveMessages();
        LoadMoreListView list = screen.findViewById(R.id.recyclerView);
        // Row 0 is the newest. Devices are added as 门1 up to 门12, so the first page holds 门12 down
        // to 门3, and after loadMore row 11 is 门1.
        assertEquals("设备消息", text(list, 0, R.id.tv_msg_type_name));
        assertEquals("设备“门12”添加成功", text(list, 0, R.id.tv_msg_new));

        list.loadMore();
        // Twelve rows means the second page was appended to the first ten, not swapped in for
        // them.
        ApiServerRule.idleUntil(() -> rows(list) == 12);
        assertEquals("设备“门1”添加成功", text(list, 11, R.id.tv_msg_new));
    }

    @Test
    public void aFailedLoadStopsTheSpinnerAndItsPageIsAskedAgain() throws Exception {
        MsgTypeActivity screen = openWithTwelveMessages();
        LoadMoreListView list = screen.findViewById(R.id.recyclerView);
        // The token is saved here and blanked so the server turns down the next requests; it is
        // put back before the retry.
        String token = DeviceStore.getInstance().getString("token");
        DeviceStore.getInstance().putString("token", "");

        SwipeRefreshLayout swipe = screen.findViewById(R.id.swiperefresh);
        swipe.setRefreshing(true);
        // setRefreshing(true) does not call the listener, so the listener is read by reflection
        // and called directly to start a real refresh.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        ApiServerRule.idleUntil(() -> !swipe.isRefreshing());
        // Reset so that the toast awaited next comes from the failed loadMore and not from the
        // failed refresh.
        ShadowToast.reset();
        list.loadMore();
        ApiServerRule.idleUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));

        DeviceStore.getInstance().putString("token", token);
        list.loadMore();
        // Reaching twelve rows after a failure shows the failed page was requested again rather
        // than skipped.
        ApiServerRule.idleUntil(() -> rows(list) == 12);
    }

    @Test
    public void noMessagesShowTheEmptyView() {
        MsgTypeActivity screen = Robolectric.buildActivity(MsgTypeActivity.class).setup().get();
        ApiServerRule.idleUntil(() -> screen.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
        // The list is hidden when the empty view shows.
        assertEquals(View.GONE, screen.findViewById(R.id.recyclerView).getVisibility());
    }

    /** Twelve devices added, each with its message; the screen open with its first page of ten. */
    private MsgTypeActivity openWithTwelveMessages() throws Exception {
        // Devices are added in order, so 门1 gives the oldest message and 门12 the newest.
        for (int i = 1; i <= 12; i++) {
            api.call("addDevice", Map.of("deviceSn", "SN" + i, "deviceName", "门" + i));
        }
        MsgTypeActivity screen = Robolectric.buildActivity(MsgTypeActivity.class).setup().get();
        LoadMoreListView list = screen.findViewById(R.id.recyclerView);
        // Ten rows, not twelve, confirms the page size before the screen is returned.
        ApiServerRule.idleUntil(() -> rows(list) == 10);
        return screen;
    }

    private static String text(ListView list, int position, int id) {
        // Each row is built through the adapter with no view to reuse, so text can be read even
        // from a row that is not laid out on screen, such as position 11.
        return ScreenHelpers.text(list.getAdapter().getView(position, null, list), id);
    }
}
