/*
 * Lets the user search their locks by device name and keeps a history of searched names.
 * initView() builds the result adapter, loads the saved history from DeviceStore into historyList
 * and a three-column grid, and wires up the keyboard search action, history taps, the clear and
 * cancel controls, and a text watcher. Each search goes through searchDevice(), which posts the
 * name with the user's mobile and fills resultAdapter, switching the screen between the history
 * grid and the result list. Tapping a result opens LockDetailActivity with request code 257, and
 * an OK result from it repeats the search with the current text.
 */
package com.elvelix.lock.kks.ui.function.lock;

import com.github.obsessive.library.event.EventMessage;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.common.log.JsonUtils;
import com.common.log.ParseUtils;
import com.common.log.DeviceStore;
import com.common.log.ToastUtils;
import com.github.obsessive.library.adapter.ItemAdapter;
import com.github.obsessive.library.adapter.ViewHolder;
import com.github.obsessive.library.adapter.ViewHolderFactory;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.netstatus.NetUtils;
import com.github.obsessive.library.pla.PLAAdapterView;
import com.google.gson.reflect.TypeToken;
import com.elvelix.lock.kks.LockApplication;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.bean.LockInfo;
import com.elvelix.lock.kks.util.AppUtils;
import com.elvelix.lock.kks.ui.base.BaseActivity;
import com.elvelix.lock.kks.ui.function.lock.adapter.HistoryAdapter;
import com.elvelix.lock.kks.volley.BaseRequest;
import com.elvelix.lock.kks.widget.PLALoadMoreListView;
import com.elvelix.lock.kks.widget.WrapHeightGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * info: 设备搜索页面
 */
public class SearchActivity extends BaseActivity implements PLAAdapterView.OnItemClickListener {

    /**
     * Tags this screen's requests.
     */
    private static final String TAG = "SearchActivity";

    /**
     * These six fields are filled by SearchActivity$$ViewInjector.inject, which needs every id to
     * exist in activity_search_lock.
     */
    @InjectView(R.id.et_search)
    EditText et_search;

    @InjectView(R.id.tv_cancel)
    TextView tv_cancel;

    @InjectView(R.id.btn_clear_history)
    Button btn_clear_history;

    @InjectView(R.id.rv_history)
    RecyclerView rv_history;

    @InjectView(R.id.pla_listView)
    PLALoadMoreListView mListView;

    @InjectView(R.id.ll_listView)
    LinearLayout ll_listView;

    /**
     * Created by initResultList(), which initView() calls first, because the text watcher and the search
     * callback both dereference it.
     */
    private ItemAdapter<LockInfo> resultAdapter = null;

    /**
     * Built from historyList; the listeners below change that list in place and then call
     * refresh() on this adapter.
     */
    private HistoryAdapter historyAdapter;

    /**
     * Preference key for the saved history string set. initView() reads it, and the search action
     * and the clear button write it.
     */
    private String historyKey = "SEARCH_HISTORY_KEY";

    private DeviceStore preferences;
    private ArrayList<String> resultList;
    /**
     * Names shown in the history grid. New names are appended at the end, and a name that matches
     * an existing one ignoring case is not added.
     */
    private ArrayList<String> historyList;

    /**
     * Toolbar and status bar stay white with dark status-bar icons. The action bar shows no home
     * button and no title, so tv_cancel is the on-screen way out.
     */
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();

        /**
         * 键盘处理
         */
        immersionBar.keyboardEnable(true);

        immersionBar.addViewSupportTransformColor(mToolbar, R.color.white,
                R.color.white)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();

        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

    }

    @Override
    protected boolean isSwipeBackEnabled() {
        // Swipe-back is off for this screen.
        return false;
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain all six ids that the injector requires.
        return R.layout.activity_search_lock;
    }

    @Override
    protected View getAnchorView() {
        return null;
    }

    @Override
    protected void initListener() {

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
    protected BaseAppCompatActivity.TransitionMode getTransitionMode() {
        return null;
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    /**
     * historyList has to exist before HistoryAdapter is built from it, and the history controls
     * are wired only after the list is loaded.
     */
    @Override
    protected void initView() {

        /**
         * 显示搜索结果
         */
        initResultList();

        preferences = DeviceStore.getInstance();

        resultList = new ArrayList<>();

        /*
        读取保存的历史记录
         */
        Set<String> stringHistorySet = new HashSet<>();
        // A null set covers both a key never written and the null stored by the clear button;
        // either gives an empty list. Example: a saved set of two names gives a two-item list and
        // a visible clear button.
        Set<String> historySet = preferences.getStringSet(historyKey);
        if (historySet == null) {
            historyList = new ArrayList<>();
        } else {
            historyList = new ArrayList<>(historySet);
        }
        // The clear button shows only when there is history. The result list starts hidden, so the
        // screen opens on the history grid.
        if (historyList.size() > 0) {
            btn_clear_history.setVisibility(View.VISIBLE);
        } else {
            btn_clear_history.setVisibility(View.GONE);
        }
        ll_listView.setVisibility(View.GONE);

        /*
        显示历史记录
         */
        WrapHeightGridLayoutManager manager = new WrapHeightGridLayoutManager(context, 3);
        // Three columns, so history entries wrap into rows of three.
        rv_history.setLayoutManager(manager);
        rv_history.setAdapter(historyAdapter = new HistoryAdapter(this, historyList));

        // Tapping an entry hides the keyboard, puts the entry into the box and searches. History
        // is not written, because the entry is already stored. setText also fires the text
        // watcher, which acts only on blank text.
        historyAdapter.setOnHistoryClickListener(new HistoryAdapter.OnHistoryClickListener() {
            @Override
            public void onHistoryClick(String str) {
                AppUtils.hideSoftInput(SearchActivity.this, et_search);
                et_search.setText(str);
                searchDevice(str);
            }
        });

        /**
         * 键盘搜索按钮的监听
         */
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled; any other action returns false and goes
                // to default handling. An empty box shows a toast and still returns true. Only a
                // box of length zero is refused, so a box of spaces is searched as typed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (et_search.getText().length() == 0) {
                        ToastUtils.showToast("请输入设备名称");
                    } else {
                        String name = et_search.getText().toString();

                        // The search runs before the duplicate check, so a repeated name is still
                        // searched.
                        searchDevice(name);

                        // Case-insensitive duplicate check. With "V5" stored, typing "v5" searches
                        // but returns false here, which skips the save, the button update and the
                        // refresh below.
                        for (String str : historyList) {
                            if (str.equalsIgnoreCase(name))
                                return false;
                        }
                        /**
                         * 搜索信息保存到历史记录
                         */
                        historyList.add(name);
                        // The whole list is saved as a new HashSet each time, so the stored form
                        // keeps no order.
                        Set<String> historySet = new HashSet<>(historyList);

                        preferences.putStringSet(historyKey, historySet);

                        // Shows the clear button once the first entry has been added.
                        if (btn_clear_history.getVisibility() == View.GONE)
                            btn_clear_history.setVisibility(View.VISIBLE);

                        historyAdapter.refresh();
                    }
                    return true;
                }
                return false;
            }
        });


        btn_clear_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the button, stores null, empties the list in place and then refreshes, so
                // the grid empties at once.
                btn_clear_history.setVisibility(View.GONE);
                // Null is stored under the key, which the null check in initView() reads back as empty
                // history.
                preferences.putStringSet(historyKey, null);
                historyList.clear();

                historyAdapter.refresh();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finish() so that it closes along with the screen.
                AppUtils.hideSoftInput(context, et_search);
                finish();
            }
        });

        /**
         * 没有搜索信息时显示搜索的历史记录
         */
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so a box of spaces also counts as empty: the history grid comes back
                // and the old results are cleared. Non-blank edits leave the current results on
                // screen until the next search.
                if (TextUtils.isEmpty(et_search.getText().toString().trim())) {
                    rv_history.setVisibility(View.VISIBLE);
                    ll_listView.setVisibility(View.GONE);
                    //清除搜索结果
                    resultAdapter.getData().clear();
                    resultAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * 网络请求搜索
     *
     * @param deviceName 设备名称
     */
    public void searchDevice(String deviceName) {

        // Only page 1 with up to 100 entries is requested; this screen asks for no further pages.
        String url = "https://lock-service.example/lock/api/toBApplet/getDeviceList";

        Map<String, Object> params = new HashMap<>();
        // The mobile comes from the logged-in user's info held by LockApplication.
        params.put("mobile", LockApplication.getInstance().getUserInfo().getMobile()); /*手机号码*/

        params.put("page",1);
        //每页数量
        params.put("limit",100);

        /*
        设备名称
         */
        params.put("deviceName", deviceName);

        // Posted with TAG as the request tag. Only onSuccess changes the screen; onError and
        // onFailure have empty bodies.
        BaseRequest httpRequest = new BaseRequest(this,
                Request.Method.POST, url, params, TAG, null, new BaseRequest.ResultCallback() {
            @Override
            public void onSuccess(String code, String count, String result) {

                try {
                    // result is a JSON object whose "data" array is written back to a string and
                    // parsed by Gson into LockInfo objects. If "data" is missing, getJSONArray
                    // throws JSONException, which is printed, and the screen stays as it was.
                    JSONObject jsonObject = new JSONObject(result);

                    String listString = jsonObject.getJSONArray("data").toString();
                    List<LockInfo> lockList = JsonUtils.fromJson(listString, new TypeToken<ArrayList<LockInfo>>() {
                    }.getType());

                    // A non-empty list shows the results and hides the history. An empty list does
                    // the reverse and shows a "device not found" toast.
                    if (lockList != null && lockList.size() > 0) {
                        rv_history.setVisibility(View.GONE);
                        ll_listView.setVisibility(View.VISIBLE);
                    } else {
                        ll_listView.setVisibility(View.GONE);
                        rv_history.setVisibility(View.VISIBLE);

                        /**
                         * 若没有这个设备，弹出提示
                         */
                        ToastUtils.showToast("未搜索到该设备，请重新搜索");

                    }
                    /**
                     * 刷新adapter
                     */
                    resultAdapter.getData().clear();
                    // Together with the clear before it, each search replaces the rows instead of
                    // adding to them.
                    resultAdapter.getData().addAll(lockList);
                    resultAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onFailure(String errCode, String errMsg) {

            }
        });
        // Sends the request; the callback above then updates the views.
        httpRequest.execute();
    }

    /**
     * 显示搜索后的列表
     *
     */
    private void initResultList() {
        // Each row gets its own anonymous holder: createView inflates the row and caches its
        // child views, showData fills them from one LockInfo.
        resultAdapter = new ItemAdapter<>(new ViewHolderFactory<LockInfo>() {
            // Returns a new holder on each call; position is not used to pick a layout.
            @Override
            public ViewHolder<LockInfo> createViewHolder(int position) {
                return new ViewHolder<LockInfo>() {
                    // Child views are found once in createView and reused by every showData call
                    // on this holder.
                    TextView tvDeviceName;//设备名称

                    ImageView ivLockPic;//设备图片

                    LinearLayout llLockState;//设备状态容器
                    ImageView ivLockState;//设备状态图标
                    TextView tvLockState;//设备状态值
                    LinearLayout llLockPower;//设备电量容器
                    ImageView ivLockPower;//设备电量图标
                    TextView tvLockPower;//设备电量值

                    @Override
                    public View createView(LayoutInflater inflater) {
                        // Inflated with no parent; the list attaches the view.
                        View view = inflater.inflate(R.layout.item_fragment_first_pla, null);
                        /*
                        设备名称
                         */
                        tvDeviceName = ButterKnife.findById(view, R.id.tv_device_name);
                        /*
                         设备图片
                         */
                        ivLockPic = ButterKnife.findById(view, R.id.iv_lock_pic);
                        /*
                        设备状态容器
                         */
                        llLockState = ButterKnife.findById(view, R.id.ll_lock_state);
                        /*
                        设备状态图标
                         */
                        ivLockState = ButterKnife.findById(view, R.id.iv_lock_state);
                        /*
                        设备状态值
                         */
                        tvLockState = ButterKnife.findById(view, R.id.tv_lock_state);
                        /*
                        电量容器
                         */
                        llLockPower = ButterKnife.findById(view, R.id.ll_lock_power);
                        /*
                        电量图标
                         */
                        ivLockPower = ButterKnife.findById(view, R.id.iv_lock_power);
                        /*
                        电量值
                         */
                        tvLockPower = ButterKnife.findById(view, R.id.tv_lock_power);
                        return view;
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void showData(int position, LockInfo lockInfo) {
                        // An empty name skips setText, so the text view keeps whatever text it
                        // already had.
                        String deviceName = lockInfo.getDeviceName();
                        if (!TextUtils.isEmpty(deviceName)) {
                            tvDeviceName.setText(deviceName);
                        }

                        int isBluetooth = lockInfo.getIsBluetooth();

                        String communicationMethod = lockInfo.getCommunicationMethod();
                        // type starts at -1, so an empty communicationMethod falls to the
                        // non-networked branch. Example: "5" gives 5 and the networked branch; "4"
                        // gives 4 and the non-networked branch.
                        int type = -1;
                        if (!TextUtils.isEmpty(communicationMethod)) {
                            type = ParseUtils.parseInt(communicationMethod, 0);
                        }
                        /*
                        联网设备类型：0、1、2、3、5
                         */
                        if (0 == type || 1 == type || 2 == type || 3 == type || 5 == type) {
                            /*
                            连网状态 0在线 1离线 2异常
                             */
                            String connectionStatus = lockInfo.getNetworkStatue();
                            // networkStatue picks the label, icon and color: "0" is online in
                            // app_color, "1" is offline in grey, and "2" is abnormal with the
                            // offline icon and no color set. Any other value, or an empty one,
                            // leaves these views unchanged.
                            if (!TextUtils.isEmpty(connectionStatus)) {
                                int status = ParseUtils.parseInt(connectionStatus, 0);
                                if (0 == status) {//锁在线
                                    tvLockState.setText("在线");
                                    ivLockState.setImageResource(R.drawable.icon_device_online);
                                    tvLockState.setTextColor(ContextCompat.getColor(context, R.color.app_color));
                                } else if (1 == status) {//锁离线
                                    tvLockState.setText("离线");
                                    ivLockState.setImageResource(R.drawable.icon_device_unline);
                                    tvLockState.setTextColor(ContextCompat.getColor(context, R.color.color_666666));
                                } else if (2 == status) {
                                    tvLockState.setText("异常");
                                    ivLockState.setImageResource(R.drawable.icon_device_unline);
                                }
                            }

                            /*
                        电量
                             */
                            llLockPower.setVisibility(View.VISIBLE);
                            String electric = lockInfo.getElectric();
                            if (!TextUtils.isEmpty(electric)) {
                                // The percent sign is removed before parsing. "35%" gives 35 and
                                // icon_battery_1; "85%" gives 85 and icon_battery_3. The original
                                // string, sign included, is what gets displayed. Bands are below
                                // 10, 10 to 39, 40 to 79, and everything else.
                                int electricNumber = Integer.parseInt(electric.replace("%", ""));
                                if (electricNumber >= 0 && electricNumber < 10) {
                                    ivLockPower.setImageResource(R.drawable.icon_battery_0);
                                } else if (electricNumber >= 10 && electricNumber < 40) {
                                    ivLockPower.setImageResource(R.drawable.icon_battery_1);
                                } else if (electricNumber >= 40 && electricNumber < 80) {
                                    ivLockPower.setImageResource(R.drawable.icon_battery_2);
                                } else {
                                    ivLockPower.setImageResource(R.drawable.icon_battery_3);
                                }
                                tvLockPower.setText(electric);
                            } else {
                                // With no reading, the row shows the empty battery icon and "0%".
                                ivLockPower.setImageResource(R.drawable.icon_battery_0);
                                tvLockPower.setText("0%");
                            }

                        } else {
                            // Non-networked rows get the fixed no-network icon and label in grey.
                            ivLockState.setImageResource(R.drawable.icon_device_nonet);
                            tvLockState.setText("非联网");
                            tvLockState.setTextColor(ContextCompat.getColor(context, R.color.color_666666));
                            // Hidden first and shown again only when isBluetooth is 0. The
                            // networked branch always shows it.
                            llLockPower.setVisibility(View.GONE);

                            /*
                             *  isBluetooth 为 0 时显示电量
                             */
                            if (0 == isBluetooth) {
                                llLockPower.setVisibility(View.VISIBLE);
                            }
                        }

                        // A missing model counts as empty. Upper-casing makes the match
                        // case-insensitive, so "f1c" also matches. H3 reuses the H1 image and T1Z
                        // reuses the V5 image. Any other model leaves the picture unset.
                        String model = lockInfo.getModel() == null ? "" : lockInfo.getModel().toUpperCase();
                        if (model.equals("F1C")) {
                            ivLockPic.setImageResource(R.drawable.icon_lock_f1c);
                        } else if (model.equals("F1D")) {
                            ivLockPic.setImageResource(R.drawable.icon_lock_f1d);
                        } else if (model.equals("H1")) {
                            ivLockPic.setImageResource(R.drawable.icon_lock_h1);
                        } else if (model.equals("H3")) {
                            ivLockPic.setImageResource(R.drawable.icon_lock_h1);
                        } else if (model.equals("V3")) {
                            ivLockPic.setImageResource(R.drawable.icon_lock_v3);
                        } else if (model.equals("V5")) {
                            ivLockPic.setImageResource(R.drawable.icon_lock_v5);
                        } else if (model.equals("V7")) {
                            ivLockPic.setImageResource(R.drawable.icon_lock_v7);
                        } else if (model.equals("T1Z")) {
                            ivLockPic.setImageResource(R.drawable.icon_lock_v5);
                        }

                    }
                };
            }
        });

        // This activity handles row clicks through its onItemClick(PLAAdapterView, View, int, long)
        // override.
        mListView.setOnItemClickListener(this);
        // The click listener is set before the adapter, so rows respond as soon as they are shown.
        mListView.setAdapter(resultAdapter);
    }

    @Override
    protected void onBaseEvent(EventMessage event) {

    }

    @Override
    protected void onNetworkChanged(NetUtils.NetType netType) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 257 is the request code that onItemClick uses to open LockDetailActivity.
        if (requestCode == 257) {
            if (resultCode == Activity.RESULT_OK) {
                // Passes RESULT_OK on to the screen that opened this one, then repeats the search
                // with the box's current text to reload the rows.
                this.setResult(Activity.RESULT_OK);
                /**
                 * 重新网络请求数据
                 */
                searchDevice(et_search.getText().toString());

            }
        }

    }

    @Override
    public void onItemClick(PLAAdapterView<?> adapterView, View view, int position, long id) {

        // The row's LockInfo is taken from the adapter at the clicked position and handed over
        // whole as a Serializable under "LockInfo".
        LockInfo info = (LockInfo) adapterView.getAdapter().getItem(position);

        Bundle bundle = new Bundle();
        bundle.putSerializable("LockInfo", info);
        openActivityForResult(LockDetailActivity.class, 257, bundle);

    }

}
