package com.elvelix.lock.kks.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelix.lock.kks.ApiServerRule;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ui.activity.MainActivity;
import com.elvelix.lock.kks.widget.LoadMoreListView;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** MainActivity's Home tab, as the splash opens it for a logged-in user: the user's locks, 10 a page. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void theLocksComeTenAPageWithNameTypeAndBattery() throws Exception {
        api.call("addBluetoothDevice", Map.of("deviceSn", "201907011001", "deviceName", "前门", "mac", "C8:FD:19:4A:10:01", "electric", "86%"));
        for (int i = 2; i <= 12; i++) {
            api.call("addDevice", Map.of("deviceSn", "SN" + i, "deviceName", "门" + i));
        }
        ListView list = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.recyclerView);
        ApiServerRule.idleUntil(() -> rows(list) == 10);
        View bluetooth = row(list, 0);
        assertEquals("前门", text(bluetooth, R.id.tv_room_name));
        assertEquals("类型：蓝牙", text(bluetooth, R.id.tv_lock_type));
        assertEquals("电量：86%", text(bluetooth, R.id.tv_lock_power));
        assertEquals(View.VISIBLE, bluetooth.findViewById(R.id.ll_unlock).getVisibility());
        View noNetwork = row(list, 1);
        assertEquals("类型：非联网", text(noNetwork, R.id.tv_lock_type));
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
        pull(main);
        ApiServerRule.idleUntil(() -> rows(list) == 2);

        api.call("deviceUnbinding", Map.of("deviceSn", "SN1"));
        api.call("deviceUnbinding", Map.of("deviceSn", "SN2"));
        pull(main);
        ApiServerRule.idleUntil(() -> main.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        // 空页面的“添加”按钮切到添加页
        main.findViewById(R.id.btn_add).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.id2, ((BottomNavigationView) main.findViewById(R.id.bnv)).getSelectedItemId());
    }

    private static void pull(MainActivity main) {
        SwipeRefreshLayout swipe = main.findViewById(R.id.swiperefresh);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
