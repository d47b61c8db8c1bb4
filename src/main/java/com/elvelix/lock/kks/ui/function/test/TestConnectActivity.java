/*
 * Runs timed Bluetooth connection tests against one lock and shows how long each phase takes.
 * startTest resets the counters, starts a 1 ms ticker that raises totalTime and, while the
 * searching or connecting flags are set, derives searchTime and connectTime; it then calls
 * startConnect to open a LockCommandSender session. A handshake reply sets the authorization time,
 * stores a session key and disconnects. A failed connection is recorded when its disconnect event
 * reaches connectListener. In auto mode each finished round adds a row through recordResult, which
 * waits autoInterval before calling startTest again and, after autoCount rounds, stops and shows
 * the success rate.
 */
package com.elvelix.lock.kks.ui.function.test;

import com.github.obsessive.library.adapter.ViewHolder;
import com.github.obsessive.library.adapter.ViewHolderFactory;
import com.github.obsessive.library.event.EventMessage;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.common.log.Logger;
import com.common.log.ParseUtils;
import com.common.log.DisplayUtils;
import com.common.log.DeviceStore;
import com.common.widget.dialog.loadingDialog.ConfirmDialog;
import com.github.obsessive.library.adapter.ItemAdapter;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.netstatus.NetUtils;
import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ble.BleClientHolder;
import com.elvelix.lock.kks.ble.LockCommandSender;
import com.elvelix.lock.kks.ble.LockProtocol;
import com.elvelix.lock.kks.bean.LockInfo;
import com.elvelix.lock.kks.ui.base.BaseActivity;
import com.elvelix.lock.kks.widget.LoadMoreListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TestConnectActivity extends BaseActivity {

    @InjectView(R.id.view_bar)
    View view_bar;
    @InjectView(R.id.listview)
    LoadMoreListView listview;
    @InjectView(R.id.ll_tongji)
    LinearLayout ll_tongji;
    @InjectView(R.id.btn_auto)
    Button btn_auto;
    @InjectView(R.id.tv_mac)
    TextView tv_mac;
    @InjectView(R.id.tv_time)
    TextView tv_time;
    @InjectView(R.id.tv_count)
    TextView tv_count;
    @InjectView(R.id.et_auto_count)
    EditText et_auto_count;
    @InjectView(R.id.et_auto_time)
    EditText et_auto_time;
    @InjectView(R.id.et_auto_connect_count)
    EditText et_auto_connect_count;
    @InjectView(R.id.tv_connect_time)
    TextView tv_connect_time;
    @InjectView(R.id.tv_search_time)
    TextView tv_search_time;
    @InjectView(R.id.tv_connect_power_time)
    TextView tv_connect_power_time;
    @InjectView(R.id.tv_connect_count)
    TextView tv_connect_count;
    @InjectView(R.id.tv_connect_fail)
    TextView tv_connect_fail;
    @InjectView(R.id.tv_connect_fail_time)
    TextView tv_connect_fail_time;
    @InjectView(R.id.tv_success)
    TextView tv_success;
    @InjectView(R.id.tv_success_count)
    TextView tv_success_count;
    @InjectView(R.id.tv_fail_count)
    TextView tv_fail_count;

    /**
     * Set once from the launching bundle. Its mac keys every client call, the listener
     * registration and the cleanup in onDestroy.
     */
    LockInfo lockInfo;
    private ItemAdapter<Bletest> resultAdapter = null;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // The spacer view_bar takes the status bar's height, so the content starts below the
        // transparent status bar.
        int statusHeight = DisplayUtils.getStatusBarHeight(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusHeight);
        view_bar.setLayoutParams(params);
        immersionBar
                .addViewSupportTransformColor(mToolbar, R.color.transparent, R.color.transparent)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .init();
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow acts as back. The super call still runs afterwards, and its result is
        // what gets returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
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
    protected boolean shouldHideToolbar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_connect;
    }

    @Override
    protected BaseAppCompatActivity.TransitionMode getTransitionMode() {
        return null;
    }

    @Override
    protected void onBaseEvent(EventMessage callback) {

    }

    @Override
    protected void onNetworkChanged(NetUtils.NetType netType) {

    }

    @Override
    protected void initData(Bundle bundle) {
        // The bundle must carry a LockInfo under "LockInfo". A null lockInfo would fail in initView().
        lockInfo = (LockInfo) bundle.getSerializable("LockInfo");
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        initAdapter();
        // Appending to a string literal turns the name and mac into text. The label is set once
        // and is not changed by later tests.
        tv_mac.setText("设备名称：" + lockInfo.getDeviceName() + "     mac：" + lockInfo.getMac());
        // Dropping any existing link first makes the first test start from a disconnected state.
        // The listener is registered per mac, and onDestroy removes it with the same mac and
        // instance.
        BleClientHolder.getClient().disconnect(lockInfo.getMac());
        BleClientHolder.getClient().registerConnectStatusListener(lockInfo.getMac(), connectListener);
    }

    @Override
    protected View getAnchorView() {
        return null;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 每次退出界面的时候判断计时器是否关闭了
        if (timer != null && timerTask != null) {
            timer.cancel();
            timerTask.cancel();
            timer = null;
            timerTask = null;
        }

        // Cancelling the countdown stops a pending auto round from calling startTest after the
        // activity has gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Search, connection and listener are all released for the same mac, so connectListener is
        // no longer registered for this lock.
        BleClientHolder.getClient().stopSearch();
        BleClientHolder.getClient().disconnect(lockInfo.getMac());
        BleClientHolder.getClient().unregisterConnectStatusListener(lockInfo.getMac(), connectListener);
    }

    /**
     * 事件处理方法，方法名任意
     */
    @OnClick({R.id.btn_connect, R.id.btn_break, R.id.btn_auto})
    public void onClick(View view) {
        // All three buttons arrive here, and the view id picks the branch.
        if (view.getId() == R.id.btn_connect) {
            startTest();
        } else if (view.getId() == R.id.btn_break) {
            // Break only stops the search and disconnects. The ticker and autoMode are left as
            // they are.
            BleClientHolder.getClient().stopSearch();
            BleClientHolder.getClient().disconnect(lockInfo.getMac());
        } else if (view.getId() == R.id.btn_auto) {
            // autoMode makes the button toggle between starting a run and cancelling it.
            if (autoMode) {
                autoMode = false;
                if (countDownTimer != null) {
                    // The countdown is cancelled but kept, so a later auto run restarts this same
                    // object with the interval it was built with.
                    countDownTimer.cancel();
                }
                if (timer != null && timerTask != null) {
                    timer.cancel();
                    timerTask.cancel();
                    timer = null;
                    timerTask = null;
                }
                btn_auto.setText("AUTO");
            } else {
                String s = et_auto_count.getText().toString().trim();
                // Empty fields fall back to 10 rounds and a gap of 5000 between rounds.
                if (!TextUtils.isEmpty(s)) {
                    autoCount = ParseUtils.parseInt(s, 10);
                } else {
                    autoCount = 10;
                }

                String s1 = et_auto_time.getText().toString().trim();
                if (!TextUtils.isEmpty(s1)) {
                    autoInterval = ParseUtils.parseInt(s1, 10);
                } else {
                    autoInterval = 5000;
                }
                // The statistics panel is hidden, the previous rows are cleared and ids restart at
                // 1, so each run's summary covers only its own rows.
                ll_tongji.setVisibility(View.GONE);
                // 初始化数据和数量
                resultAdapter.getData().clear();
                resultAdapter.notifyDataSetChanged();
                recordId = 1;
                btn_auto.setText("CANCEL(" + autoCount + ")");
                autoMode = true;
                // The first round starts at once. Later rounds are started by the countdown in
                // recordResult.
                startTest();
            }
        }
    }

    private void initAdapter() {
        // Each row shows one Bletest. The holder finds its views once in createView and reuses
        // them in every showData call.
        resultAdapter = new ItemAdapter<>(new ViewHolderFactory<Bletest>() {
            @Override
            public ViewHolder<Bletest> createViewHolder(int viewType) {
                return new ViewHolder<Bletest>() {
                    TextView idView;
                    TextView timeView;
                    TextView connectTimeView;
                    TextView searchTimeView;
                    TextView powerTimeView;
                    TextView connectCountView;
                    TextView failCountView;
                    TextView failTimeView;

                    @Override
                    public View createView(LayoutInflater layoutInflater) {
                        View view = layoutInflater.inflate(R.layout.activity_test_connect_item, null);

                        idView = ButterKnife.findById(view, R.id.tv_id);
                        timeView = ButterKnife.findById(view, R.id.tv_time);
                        connectTimeView = ButterKnife.findById(view, R.id.tv_connect_time);
                        searchTimeView = ButterKnife.findById(view, R.id.tv_search_time);
                        powerTimeView = ButterKnife.findById(view, R.id.tv_connect_power_time);
                        connectCountView = ButterKnife.findById(view, R.id.tv_connect_count);
                        failCountView = ButterKnife.findById(view, R.id.tv_connect_fail);
                        failTimeView = ButterKnife.findById(view, R.id.tv_connect_fail_time);

                        return view;
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void showData(final int position, Bletest bletest) {
                        // Values are stored as strings, so they are parsed back here. A connect
                        // time of 3200 turns red, while 2900 stays dark grey.
                        if (Integer.parseInt(bletest.getConnectTime()) > 3000) {
                            connectTimeView.setTextColor(ContextCompat.getColor(TestConnectActivity.this.context, R.color.color_DD4C4F));
                        } else {
                            connectTimeView.setTextColor(ContextCompat.getColor(TestConnectActivity.this.context, R.color.color_333333));
                        }

                        // A fail count of exactly 1 turns both fail fields red and sets the
                        // connect time back to grey, overriding the check above. Any other count,
                        // including 2 or 3, shows grey fail fields.
                        if (Integer.parseInt(bletest.getFailCount()) == 1) {
                            failCountView.setTextColor(ContextCompat.getColor(TestConnectActivity.this.context, R.color.color_DD4C4F));
                            failTimeView.setTextColor(ContextCompat.getColor(TestConnectActivity.this.context, R.color.color_DD4C4F));
                            connectTimeView.setTextColor(ContextCompat.getColor(TestConnectActivity.this.context, R.color.color_333333));
                        } else {
                            failCountView.setTextColor(ContextCompat.getColor(TestConnectActivity.this.context, R.color.color_333333));
                            failTimeView.setTextColor(ContextCompat.getColor(TestConnectActivity.this.context, R.color.color_333333));
                        }

                        // Appending an empty string turns the int id into text, because setText
                        // given an int treats it as a resource id.
                        idView.setText(bletest.getId() + "");
                        timeView.setText("总时长：" + bletest.getTime() + "ms");
                        searchTimeView.setText("搜索时长：" + bletest.getSearchTime() + "ms");
                        connectTimeView.setText("连接时长：" + bletest.getConnectTime() + "ms");
                        connectCountView.setText("连接次数：" + bletest.getConnectCount());
                        powerTimeView.setText("鉴权时长：" + bletest.getPowerTime() + "ms");
                        failCountView.setText("失败次数：" + bletest.getFailCount());
                        failTimeView.setText("失败用时：" + bletest.getFailTime() + "ms");
                    }
                };
            }
        });
        listview.setAdapter(resultAdapter);
    }

    /**
     * Replaced by each startConnect. connectListener and the success callback read its retry count
     * for the current round.
     */
    LockCommandSender connector;

    /**
     * 时间计时
     */
    public Timer timer;

    /**
     * timer and timerTask are created and cleared as a pair. Every stop site checks that both are
     * non-null, and startTest builds a new pair only when both are null.
     */
    public TimerTask timerTask;

    /**
     * 总时长
     */
    int totalTime = 1;
    /**
     * 搜索时长
     */
    int searchTime;
    /**
     * 连接时长
     */
    int connectTime;
    /**
     * 失败时长
     */
    int failTime;
    /**
     * 鉴权时长
     */
    int powerTime;
    /**
     * 连接次数
     */
    int connectCount;
    /**
     * 失败次数
     */
    int failCount;
    /**
     * 搜索状态
     */
    public static boolean searching = true;
    /**
     * 连接状态
     */
    public static boolean connecting = false;

    /**
     * 连接状态
     */
    int connectState;
    /**
     * connectState is UNTOUCH until the sender reports. It becomes FAIL after onConnectFailed or
     * the auth-fail dialog, and SUCCESS after the handshake reply.
     */
    public static final int CONNECT_STATE_UNTOUCH = 0;
    public static final int CONNECT_STATE_FAIL = 1;
    public static final int CONNECT_STATE_SUCCESS = 2;


    /**
     * Only the disconnect status is acted on. connectState and the connector's retry count decide
     * which labels and fields are filled.
     */
    private final BleConnectStatusListener connectListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int connectStatus) {
            com.inuker.bluetooth.library.utils.BluetoothLog.v(String.format("TestConnectActivity onConnectStatusChanged %d in %s", connectStatus, connector.getRetryCount() + "-" + connectState));
            switch (connectStatus) {
                // 连接断开
                case Constants.STATUS_DISCONNECTED:
                    // Only disconnects are handled. A disconnect in
                    // CONNECT_STATE_SUCCESS does nothing because that round was already recorded.
                    if (connectState == CONNECT_STATE_FAIL) {
                        // Stopping the ticker freezes totalTime, so the failTime below uses the
                        // final count.
                        if (timer != null && timerTask != null) {
                            timer.cancel();
                            timerTask.cancel();
                            timer = null;
                            timerTask = null;
                        }
                        // A failed session is recorded only once its disconnect arrives. A
                        // successful one is recorded in onSuccess, so each round adds one row
                        // either way.
                        failTime = totalTime - searchTime;
                        // Both counts take the connector's retry count. For example, with 2
                        // retries used, the failure and connection counts both read 2.
                        failCount = connector.getRetryCount();
                        connectCount = connector.getRetryCount();
                        tv_connect_time.setText("连接时长：");
                        tv_connect_fail_time.setText("失败用时：" + failTime + "ms");
                        tv_connect_fail.setText("失败次数：" + failCount);
                        tv_connect_count.setText("连接次数：" + connectCount);
                        // Only auto mode adds a row. A manual test just updates the labels.
                        if (autoMode) {
                            recordResult();
                        }

                    } else if (connectState == CONNECT_STATE_UNTOUCH) {
                        // In UNTOUCH each disconnect counts as one failed attempt between retries,
                        // keyed on how many retries the sender has made. After the first, failTime
                        // is the time since the search ended: totalTime 900 and searchTime 0 give
                        // 900.
                        if (connector.getRetryCount() == 1) {
                            failTime = totalTime - searchTime;
                            tv_connect_fail_time.setText("失败用时：" + failTime + "ms");
                            failCount = connector.getRetryCount();
                            connectCount = connector.getRetryCount();
                            tv_connect_fail.setText("失败次数：" + failCount);
                            tv_connect_count.setText("连接次数：" + connectCount);
                        }
                        if (connector.getRetryCount() == 2) {
                            // After the second retry the earlier failTime is subtracted, so only
                            // the second attempt is measured. totalTime 2000, searchTime 0 and an
                            // earlier failTime of 900 give 1100.
                            failTime = totalTime - searchTime - failTime;
                            tv_connect_fail_time.setText("失败用时：" + failTime + "ms");
                            failCount = connector.getRetryCount();
                            connectCount = connector.getRetryCount();
                            tv_connect_fail.setText("失败次数：" + failCount);
                            tv_connect_count.setText("连接次数：" + connectCount);
                        }
                        if (connector.getRetryCount() == 3) {
                            // After the third retry the label shows the whole time since the
                            // search, and failTime itself is left unchanged.
                            tv_connect_fail_time.setText("失败用时：" + (totalTime - searchTime) + "ms");
                            failCount = connector.getRetryCount();
                            connectCount = connector.getRetryCount();
                            tv_connect_fail.setText("失败次数：" + failCount);
                            tv_connect_count.setText("连接次数：" + connectCount);
                        }
                    }
                    break;
            }
        }
    };


    /**
     * 建立连接会话
     */
    private void startConnect() {
        // Each session starts as UNTOUCH, so connectListener treats disconnects as retry failures
        // until a callback changes the state.
        connectState = CONNECT_STATE_UNTOUCH;
        // A fresh sender is built for every round from the lock's mac and name. Its listener moves
        // connectState along and times the phases.
        connector = new LockCommandSender(context, TAG, lockInfo.getMac(), lockInfo.getDeviceName(), null, new LockCommandSender.ConnectListener() {

            @Override
            public void onConnected() {
                // The connect phase ends here; the time until the handshake answers is authorization.
                connecting = false;
                // The handshake request is command type 1 with a two-byte zero operand. Its reply,
                // through onSuccess, ends the round.
                Map<String, Object> map = new HashMap<>();
                map.put("device_command_type", 1);
                map.put("device_command_op", new byte[]{0, 0});
                connector.sendRaw(0, map, new LockCommandSender.NotifyCallback() {
                    @Override
                    public void onSuccess(String aRandom, String bRandom, byte[] data) {
                        // Setting SUCCESS first means the disconnect below is no longer counted as
                        // a failure in connectListener.
                        connectState = CONNECT_STATE_SUCCESS;
                        if (timer != null && timerTask != null) {
                            timer.cancel();
                            timerTask.cancel();
                            timer = null;
                            timerTask = null;
                        }
                        // The successful attempt is added to the retries, so 1 retry followed by a
                        // success gives a connection count of 2.
                        connectCount = connector.getRetryCount() + 1;
                        // powerTime is what remains of totalTime after the search, connect and
                        // fail times. For example, 1500 - 0 - 800 - 300 gives 400.
                        powerTime = totalTime - searchTime - connectTime - failTime;
                        tv_connect_count.setText("连接次数：" + connectCount);
                        tv_connect_power_time.setText("鉴权时长：" + powerTime + "ms");
                        String dataHex = com.inuker.bluetooth.library.utils.ByteUtils.byteToString(data);
                        Logger.log("-------onSuccess--------", dataHex);
                        // Takes the 16 characters just before the last 4 of the reply's text form.
                        // A 40-character string yields indexes 20 to 35, and a string shorter than
                        // 20 characters makes substring throw.
                        dataHex = dataHex.substring(dataHex.length() - 16 - 4, dataHex.length() - 4);
                        sessionKey = LockProtocol.buildSessionKey(aRandom, bRandom, dataHex);
                        // The key is kept under "session_key" in the device store, as well as in
                        // the sessionKey field.
                        DeviceStore.getInstance().putString("session_key", sessionKey);
                        // Disconnecting ends the round. Because connectState is already SUCCESS,
                        // the resulting event records nothing.
                        BleClientHolder.getClient().disconnect(lockInfo.getMac());
                        Logger.log(TAG, String.format("授权成功%s", com.inuker.bluetooth.library.utils.ByteUtils.byteToString(data)));
                        if (autoMode) {
                            recordResult();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode) {
                    }
                });
            }

            @Override
            public void onConnectFailed(int errorCode) {
                // Only the state changes here. The row is recorded once the disconnect reaches
                // connectListener.
                connectState = CONNECT_STATE_FAIL;
            }

        });
        // The retry field sets how many retries the sender may make, and an empty field means 0.
        // Non-numeric text makes Integer.parseInt throw.
        String s = et_auto_connect_count.getText().toString().trim();
        if (!TextUtils.isEmpty(s)) {
            connector.setConnectRetry(Integer.parseInt(s));
        } else {
            connector.setConnectRetry(0);
        }
        connector.setShowProgress(false);
        // open starts the connection, and the callbacks above run as the session progresses.
        connector.open();
    }

    /**
     * The last key built from a handshake reply, also stored in DeviceStore.
     */
    String sessionKey;

    /**
     * 显示授权失败提示框
     */
    private void showAuthFailDialog(final int errorCode) {
        // Error code 1 clears the value stored for this mac and asks the user to retry or leave.
        // Other codes only mark the state as failed.
        connectState = CONNECT_STATE_FAIL;
        if (errorCode == 1) {
            //管理员密码鉴权失败
            DeviceStore.getInstance().putString(lockInfo.getMac(), "");
            final ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.init();
            dialog.setMessage("管理员密码校验失败，请重新校验！");
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm starts a fresh session without restarting the ticker or resetting
                    // the counters.
                    startConnect();
                    dialog.dismiss();
                }
            });
            dialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            dialog.show();
        }
    }

    /**
     * Values used until AUTO is first clicked. Clicking AUTO overwrites both, with empty fields
     * giving 10 and 5000.
     */
    int autoCount = 10;
    int autoInterval = 3000;

    private void startTest() {
        // With searching cleared here, searchTime keeps the 0 set below unless the flag is set
        // again. The ticker then counts the elapsed ticks toward the connect phase until
        // onConnected.
        searching = false;
        connecting = true;
        tv_connect_fail_time.setText("失败时长：");
        tv_connect_fail.setText("失败次数：");
        tv_connect_count.setText("连接次数：");
        tv_search_time.setText("搜索时长：");
        tv_connect_time.setText("连接时长：");
        tv_connect_power_time.setText("鉴权时长：");
        // totalTime restarts at 1 rather than 0 before the ticker adds to it.
        totalTime = 1;
        searchTime = 0;
        connectTime = 0;
        failTime = 0;
        powerTime = 0;
        connectCount = 0;
        failCount = 0;
        // A ticker left running from an earlier round is kept, and only a missing one is created.
        // Either way it ticks every 1 ms, starting immediately, from the reset values above.
        if (timer == null && timerTask == null) {
            // new一个Timer
            timer = new Timer();
            // new一个继承于TimerTask的对象
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // 计时在子线程进行，界面更新切回主线程
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Ticks queued after finish are dropped, so the views are not touched
                            // while the activity closes.
                            if (isFinishing()) {
                                return;//页面关闭时不再更新界面
                            }
                            // Each tick adds 1 to totalTime. connectTime is what remains after the
                            // search and fail times: totalTime 700, searchTime 0 and failTime 250
                            // give 450.
                            totalTime++;
                            tv_time.setText("总时长：" + totalTime);
                            if (searching) {
                                searchTime = totalTime;
                                tv_search_time.setText("搜索时长：" + searchTime + "ms");
                            }
                            if (connecting) {
                                connectTime = totalTime - searchTime - failTime;
                                tv_connect_time.setText("连接时长：" + connectTime + "ms");
                            }
                        }
                    });
                }
            };
            // 利用Timer的schedule方法,设置开始计时的Timer,轮询的TimerTask,开始时间,轮询的间隔ms
            timer.schedule(timerTask, 0, 1);
        }

        startConnect();
    }

    /**
     * Row numbers for the current auto run, reset to 1 when AUTO starts.
     */
    private int recordId = 1;

    CountDownTimer countDownTimer;

    /**
     * True from the AUTO click until a cancel or the last round. Rounds add rows only while it is
     * set.
     */
    boolean autoMode = false;

    /**
     * Called once per finished auto round, from the success callback or a failure disconnect. Both
     * callers stop the ticker first, so the values copied here are frozen.
     */
    private void recordResult() {
        Bletest bletest = new Bletest();
        bletest.setId(recordId++);
        bletest.setTime(totalTime + "");
        bletest.setSearchTime(searchTime + "");
        bletest.setConnectTime(connectTime + "");
        bletest.setPowerTime(powerTime + "");
        bletest.setConnectCount(connectCount + "");
        bletest.setFailCount(failCount + "");
        bletest.setFailTime(failTime + "");
        resultAdapter.getData().add(bletest);
        resultAdapter.notifyDataSetChanged();
        // autoCount counts down the rounds left. At 0 the run ends; otherwise the next round is
        // scheduled.
        autoCount--;
        if (autoCount <= 0) {
            if (timer != null && timerTask != null) {
                timer.cancel();
                timerTask.cancel();
                timer = null;
                timerTask = null;
            }
            autoMode = false;
            btn_auto.setText("AUTO");
            List<Bletest> list = resultAdapter.getData();
            // A row counts as failed when its fail count exceeds the retry limit typed in. With a
            // limit of 1, counts of 0 or 1 succeed and 2 fails.
            String s = et_auto_connect_count.getText().toString().trim();
            int connectFailCount = 0;
            if (!TextUtils.isEmpty(s)) {
                connectFailCount = Integer.parseInt(s);
            }
            int successCount = 0;
            int failedCount = 0;
            for (int i = 0; i < list.size(); i++) {
                if (Integer.parseInt(list.get(i).getFailCount()) > connectFailCount) {
                    failedCount++;
                } else {
                    successCount++;
                }
            }
            ll_tongji.setVisibility(View.VISIBLE);
            // The success rate is successes divided by rows, so 3 of 4 shows 75.0%.
            float t = (float) successCount / list.size();
            tv_success.setText("成功率：" + t * 100 + "%");
            tv_success_count.setText("成功次数：" + successCount);
            tv_fail_count.setText("失败次数：" + failedCount);
        } else {
            // The countdown is built once and restarted afterwards, so every later gap uses the
            // autoInterval in force when it was built.
            if (countDownTimer != null) {
                countDownTimer.start();
            } else {
                countDownTimer = new CountDownTimer(autoInterval, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        // When the gap ends, the button shows the rounds left and the next round
                        // starts.
                        countDownTimer.cancel();
                        btn_auto.setText("CANCEL(" + autoCount + ")");
                        startTest();
                    }
                };
                countDownTimer.start();
            }
        }
    }

}
