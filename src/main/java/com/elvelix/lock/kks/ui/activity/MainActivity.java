/*
 * Home screen that hosts three fragments behind a bottom navigation bar. The home fragment is
 * placed at start, the other two are added on their first visit, and a switch hides the current
 * fragment and shows the target. currentIndex is read and updated by the navigation listener,
 * switchTab and onActivityResult. On start the screen requests runtime permissions, turns
 * Bluetooth on, registers the user with analytics and JPush, and listens for local push-message
 * broadcasts, which it shows as toasts. Back must be pressed twice within two seconds to exit.
 */
package com.elvelix.lock.kks.ui.activity;

import com.github.obsessive.library.event.EventMessage;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import butterknife.InjectView;

import cn.jpush.android.api.JPushInterface;

import com.common.log.ToastUtils;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.netstatus.NetUtils;
import com.elvelix.lock.kks.LockApplication;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ble.BleClientHolder;
import com.elvelix.lock.kks.jpush.JPushUtils;
import com.elvelix.lock.kks.ui.base.BaseActivity;
import com.elvelix.lock.kks.ui.fragment.AddFragment;
import com.elvelix.lock.kks.ui.fragment.HomeFragment;
import com.elvelix.lock.kks.ui.fragment.MeFragment;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends BaseActivity {

    /**
     * Static flag checked in onActivityResult: a value of 1 triggers the return to the home tab,
     * and onActivityResult resets it to 0.
     */
    public static int resultFlag = 0;

    @InjectView(R.id.bnv)
    BottomNavigationView bottomNavigationView;

    private HomeFragment homeFragment;
    private AddFragment addFragment;
    private MeFragment meFragment;
    /**
     * Indexed by tab position (0 home, 1 add, 2 me); switchFragment and switchTab index into this
     * array.
     */
    private Fragment[] fragments;
    private int currentIndex = 0;

    /**
     * Static, so it outlives a single activity instance; because it starts at 0, the first back
     * press is always more than 2000 ms later.
     */
    private static long lastExitTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected boolean isTranslucent() {
        return false;
    }

    @Override
    protected BaseAppCompatActivity.TransitionMode getTransitionMode() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected boolean shouldHideToolbar() {
        return false;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onNetworkChanged(NetUtils.NetType type) {
    }

    @Override
    protected void onBaseEvent(EventMessage event) {
    }

    @Override
    protected void initView() {
        // Runtime permission requests exist only from API 23. Request code 123 gets no handling
        // because onRequestPermissionsResult is empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_LOGS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP,
                    Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.WRITE_APN_SETTINGS}, 123);
        }

        // Turns Bluetooth on through the shared client only when it is currently off.
        if (!BleClientHolder.getClient().isBluetoothOpened()) {
            BleClientHolder.getClient().openBluetooth();
        }

        //友盟数据统计
        MobclickAgent.onProfileSignIn(LockApplication.getInstance().getUserInfo().getUserId() + "");

        //极光推送
        JPushInterface.setAlias(context, 1, LockApplication.getInstance().getUserInfo().getMobile());

        initFragments();
        // Paired with unregisterReceiver in onDestroy.
        registerMessageReceiver();
    }

    @Override
    protected View getAnchorView() {
        return bottomNavigationView;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();

        immersionBar.statusBarColor(R.color.transparent1).navigationBarWithKitkatEnable(false).statusBarDarkFont(false).init();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Each call creates a fresh set of fragments, and replace puts only the home fragment into the
     * container; the other two are added lazily by switchFragment. Clearing the icon tint lets the
     * menu icons show their own colors.
     */
    public void initFragments() {
        //初始化各个Fragment
        homeFragment = new HomeFragment();
        addFragment = new AddFragment();
        meFragment = new MeFragment();
        fragments = new Fragment[]{homeFragment, addFragment, meFragment};
        currentIndex = 0;
        //将currentFragment作为起始界面，开启事务，向Activity中添加Fragment
        getSupportFragmentManager().beginTransaction().replace(R.id.mainview, homeFragment).show(homeFragment).commit();
        //设置监听器
        bottomNavigationView.setItemIconTintList(null);
        // navigationListener is an instance field set at construction, so it already has its value
        // here even though it is declared further down.
        bottomNavigationView.setOnNavigationItemSelectedListener(navigationListener);
    }

    /**
     * 底部Navbar切换事件监听器
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Each case sets the status bar font first, even when the tab is already selected, and
            // switches only when the target differs from currentIndex; returning true keeps the
            // item shown as selected.
            switch (item.getItemId()) {
                case R.id.id1:
                    immersionBar.statusBarDarkFont(false).init();
                    //确保所选的Fragment未选中
                    if (currentIndex != 0) {
                        switchFragment(currentIndex, 0);
                        currentIndex = 0;
                        // User info is reloaded and the list refreshed only when arriving from
                        // another tab while HomeFragment.needRefresh is set; reselecting the home
                        // tab does neither.
                        if (HomeFragment.needRefresh && homeFragment != null) {
                            homeFragment.loadUserInfo();
                            homeFragment.onRefresh();
                        }
                    }
                    return true;

                case R.id.id2:

                    immersionBar.statusBarDarkFont(true).init();
                    if (currentIndex != 1) {
                        switchFragment(currentIndex, 1);
                        currentIndex = 1;
                    }
                    return true;

                case R.id.id3:

                    immersionBar.statusBarDarkFont(false).init();
                    if (currentIndex != 2) {
                        switchFragment(currentIndex, 2);
                        currentIndex = 2;
                    }
                    return true;
            }
            // Unknown item ids return false, so the item is not shown as selected and no fragment
            // changes.
            return false;
        }
    };

    /**
     * 切换Fragment
     */
    private void switchFragment(int fromIndex, int toIndex) {
        // The target is added only on its first visit, so later switches just hide and show
        // existing instances, which keep their state. commitAllowingStateLoss lets the commit go
        // through even after the activity state was saved; the change may then be lost on restore.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //隐藏当前的Fragment
        transaction.hide(fragments[fromIndex]);
        //判断需要显示的Fragment是否已经被添加到Activity中,如果没添加则添加到Activity中
        if (!fragments[toIndex].isAdded()) {
            transaction.add(R.id.mainview, fragments[toIndex]);
        }
        transaction.show(fragments[toIndex]).commitAllowingStateLoss();
    }

    /******************************
     * 极光推送
     ******************************/

    public static boolean isForeground = false;

    /**
     * Action and extra keys a sender must use for MessageReceiver to show a toast; the receiver
     * reads MESSAGE_KEY and EXTRAS_KEY.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";

    public static final String TITLE_KEY = "title";

    public static final String MESSAGE_KEY = "message";

    public static final String EXTRAS_KEY = "extras";

    private MessageReceiver messageReceiver;

    public void registerMessageReceiver() {
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);//设置极高的优先级
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        // Registered with LocalBroadcastManager, so only broadcasts sent through that in-process
        // manager reach it, not system-wide ones.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, filter);
    }

    /**
     * Inner class so it can call showMessage on the enclosing activity.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Builds "message : <text>" and adds an "extras : <text>" line only when
                // JPushUtils.isEmpty says extras is not empty. For example, a message "hi" with
                // empty extras toasts "message : hi" and a newline. Any exception is caught and
                // dropped, and then nothing is shown.
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(MESSAGE_KEY);
                    String extras = intent.getStringExtra(EXTRAS_KEY);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append("message : " + messge + "\n");
                    if (!JPushUtils.isEmpty(extras)) {
                        showMsg.append("extras : " + extras + "\n");
                    }
                    showMessage(showMsg.toString());
                }
            } catch (Exception e) {
            }
        }
    }

    private void showMessage(String message) {
        ToastUtils.showToast(message);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press shows a hint and records the time; a second press within 2000 ms
        // exits the whole app through the app manager. For example, presses at t and t+1500 exit,
        // while presses at t and t+2500 show the hint twice. Super is never called, and false is
        // returned for every key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - lastExitTime > 2000) {
                ToastUtils.showToast(getString(R.string.double_click_exit));
                lastExitTime = System.currentTimeMillis();
            } else {
                getAppManager().exitApp();
            }
        }
        return false;

    }

    @Override
    protected void onResume() {
        // isForeground is true only between this activity's onResume and onPause.
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        super.onDestroy();
    }

    /**
     * position must be 0, 1 or 2 because it indexes fragments; the same position as currentIndex
     * just hides and shows one fragment. currentIndex is updated before setSelectedItemId, so when
     * the selection listener runs it sees no change and only updates the status bar font. Unlike
     * the listener, the home case refreshes without calling loadUserInfo.
     */
    public void switchTab(int position) {
        switchFragment(currentIndex, position);
        currentIndex = position;
        if (position == 0) {
            bottomNavigationView.setSelectedItemId(R.id.id1);
            if (HomeFragment.needRefresh && homeFragment != null) {
                homeFragment.onRefresh();
            }
        } else if (1 == position) {
            bottomNavigationView.setSelectedItemId(R.id.id2);
        } else if (2 == position) {
            bottomNavigationView.setSelectedItemId(R.id.id3);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The flag is cleared before acting, so one set value causes one return to home, and only
        // once homeFragment exists; requestCode and resultCode play no part.
        if (resultFlag == 1) {
            resultFlag = 0;
            if (homeFragment != null) {
                switchFragment(currentIndex, 0);
                currentIndex = 2;
                bottomNavigationView.setSelectedItemId(R.id.id1);
                homeFragment.onRefresh();
            }
        }
    }
}
