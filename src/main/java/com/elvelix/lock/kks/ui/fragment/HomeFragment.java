/*
 * Shows the user's locks on the home tab, along with the user's avatar and name, today's date and
 * its lunar date, pull-to-refresh and paging. initFragment sizes the status bar spacer, builds the
 * list adapter, fills the header and asks HomePresenter for page 1. The HomeContract.View
 * callbacks showDevices, showMoreDevices, showError and showSuccess then update the list and the
 * paging state. pageIndex is that shared state: onRefresh resets it to 1, onLoadMore raises it
 * before asking for the next page, and showError takes a failed later page back. Each row's label
 * and buttons depend on the lock's communication method and bluetooth flag, and those buttons open
 * the per-lock screens.
 */
package com.elvelix.lock.kks.ui.fragment;

import com.github.obsessive.library.adapter.ViewHolder;
import com.github.obsessive.library.event.EventMessage;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.common.log.DisplayUtils;
import com.common.log.ParseUtils;
import com.common.log.ToastUtils;
import com.common.widget.dialog.loadingDialog.ConfirmDialog;
import com.github.obsessive.library.adapter.ItemAdapter;
import com.github.obsessive.library.adapter.ViewHolderFactory;
import com.github.obsessive.library.utils.ImageLoader2;
import com.github.obsessive.library.widgets.XSwipeRefreshLayout;
import com.elvelix.lock.kks.LockApplication;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ble.BleClientHolder;
import com.elvelix.lock.kks.bean.LockInfo;
import com.elvelix.lock.kks.presenter.contract.HomeContract;
import com.elvelix.lock.kks.presenter.HomePresenter;
import com.elvelix.lock.kks.util.LunarDate;
import com.elvelix.lock.kks.mvp.BaseMvpFragment;
import com.elvelix.lock.kks.ui.activity.MainActivity;
import com.elvelix.lock.kks.ui.function.lock.CreateLockPwdActivity;
import com.elvelix.lock.kks.ui.function.lock.OpenLockActivity;
import com.elvelix.lock.kks.ui.function.lock.note.BleNoteTabActivity;
import com.elvelix.lock.kks.ui.function.lock.note.NoteTabActivity;
import com.elvelix.lock.kks.ui.function.lock.setting.LockSettingActivity;
import com.elvelix.lock.kks.ui.function.lock.share.ShareLockKeyActivity;
import com.elvelix.lock.kks.ui.function.lock.temp.TempLockActivity;
import com.elvelix.lock.kks.widget.LoadMoreListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own refresh listener for the swipe layout, load-more listener for the list, and view
 * for the presenter, so all three kinds of events end in this one class.
 */
public class HomeFragment extends BaseMvpFragment<HomeContract.View, HomePresenter> implements
        SwipeRefreshLayout.OnRefreshListener, HomeContract.View, LoadMoreListView.OnLoadMoreListener {


    /**
     * TAG is also passed to every presenter load call below.
     */
    private static final String TAG = "HomeFragment";
    public static boolean needRefresh = false;


    @InjectView(R.id.recyclerView)
    LoadMoreListView mListView;

    @InjectView(R.id.et_search)
    EditText etSearch;

    @InjectView(R.id.tv_user_pic)
    ImageView tvUserPic;

    @InjectView(R.id.tv_user_name)
    TextView tvUserName;

    @InjectView(R.id.tv_date)
    TextView tvDate;

    @InjectView(R.id.tv_chinese_date)
    TextView tvChineseDate;

    @InjectView(R.id.swiperefresh)
    XSwipeRefreshLayout mSwipeRefreshLayout;

    @InjectView(R.id.rl_empty)
    RelativeLayout rl_empty;

    @InjectView(R.id.view_bar)
    View view_bar;

    @InjectView(R.id.btn_add)
    Button btn_add;

    /**
     * Created in initListAdapter and null until initFragment runs, which is why the result
     * callbacks check it before touching its data.
     */
    private ItemAdapter<LockInfo> lockAdapter = null;


    //分页页码
    int pageIndex = 1;


    @Override
    protected void onLazyLoad() {

    }

    @Override
    protected void onPreInit(EventMessage event) {

    }

    @Override
    protected View getCustomTitleView() {
        return mSwipeRefreshLayout;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initAdapter() {

    }

    /**
     * Data is requested directly in initFragment rather than deferred to first visibility, so
     * onLazyLoad stays empty.
     */
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected boolean isUseEventBus() {
        return false;
    }

    public RecyclerView getRecyclerView() {
        return null;
    }

    @Override
    protected void initFragment() {
        // view_bar gets exactly the status bar's pixel height and the full width, reserving that
        // strip at the top. The RelativeLayout params assume view_bar's parent is a
        // RelativeLayout.
        int statusBar_height = DisplayUtils.getStatusBarHeight(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                statusBar_height);
        view_bar.setLayoutParams(lp);


        // The adapter must exist before the first load below, because showDevices only fills
        // lockAdapter when it is not null.
        initListAdapter();
        //设置日期显示
        Date date = new Date();
        // The pattern uses the default locale, so the weekday name from EEEE follows the device
        // language, while the year, month and day markers are fixed characters in the pattern.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 EEEE");
        tvDate.setText(dateFormat.format(new Date()));

        // The lunar date comes from date, the instant taken above, through a Calendar in the
        // default time zone.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        LunarDate lunarDate = new LunarDate(c);

        //加载用户数据
        loadUserInfo();

        tvChineseDate.setText("农历 " + lunarDate.toString());


        //加载数据
        presenter.loadDevices(context, TAG, 1, pageIndex);

        //显示数据为空时的页面
        rl_empty.setVisibility(View.VISIBLE);
        // The empty view stays on screen until showDevices gets a non-empty list. showError does
        // not change visibility, so a failed first load leaves the empty view showing.
        mListView.setVisibility(View.GONE);

        // Casting context to MainActivity means this fragment must be hosted by MainActivity;
        // anywhere else the click throws ClassCastException.
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)context).switchTab(1);
            }
        });
    }


    @Override
    public void showError(String message) {

        // The null checks let this callback run even when the views are not bound.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (mListView != null) {
            mListView.loadComplete();
        }
        // A failed later page is asked again by the next load-more.
        if (pageIndex > 1) {
            // Example: load-more raised pageIndex from 2 to 3 and that page failed. pageIndex
            // drops back to 2, so the next onLoadMore asks for page 3 again. Page 1 is never
            // lowered.
            pageIndex--;
        }
        ToastUtils.showToast(message);
    }

    @Override
    public void showSuccess(String message) {

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        ToastUtils.showToast(message);

    }

    @Override
    public void showDevices(List<LockInfo> lockInfoList) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        // A null rl_empty means the views are not bound, so the method returns before the branches
        // below, which use mListView without a check.
        if (rl_empty == null) {
            return;
        }

        if (lockInfoList != null && lockInfoList.size() > 0) {

            //显示lock列表
            rl_empty.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);

            // Replaces the whole list rather than appending. A refresh after paging therefore
            // drops the later pages, matching onRefresh resetting pageIndex to 1.
            if (lockAdapter != null) {
                lockAdapter.getData().clear();
                lockAdapter.getData().addAll(lockInfoList);
                lockAdapter.notifyDataSetChanged();
            }
            if (mListView != null) {
                // Uses a fixed threshold of 10. A page of 10 or more items enables load-more; a
                // page of 7 disables it, because no further page is expected.
                if (lockInfoList.size() >= 10) {
                    mListView.setCanLoadMore(true);
                } else {
                    mListView.setCanLoadMore(false);
                }
            }
        } else {

            //显示空页面
            rl_empty.setVisibility(View.VISIBLE);
            // An empty result hides the list even if it showed items before.
            mListView.setVisibility(View.GONE);

        }
    }

    @Override
    public void showMoreDevices(List<LockInfo> lockInfoList) {
        if (mListView != null) {
            // Ends the load-more state first, whatever the result, so the list can ask again
            // later.
            mListView.loadComplete();
        }

        if (lockInfoList != null && lockInfoList.size() > 0) {
            if (lockAdapter != null) {
                // Appends after the existing rows. Unlike showDevices, this does not switch
                // between the empty view and the list.
                lockAdapter.getData().addAll(lockInfoList);
                lockAdapter.notifyDataSetChanged();

            }
            if (mListView != null) {
                // Same rule as showDevices: a page with fewer than 10 items ends paging.
                if (lockInfoList.size() >= 10) {
                    mListView.setCanLoadMore(true);
                } else {
                    mListView.setCanLoadMore(false);
                }

            }
        } else if (mListView != null) {
            // An empty page is the last one.
            mListView.setCanLoadMore(false);
        }
    }


    private void initListAdapter() {

        // Each row holder caches its child views once in createView and rebinds them in showData
        // for whichever lock the row now shows. Rows are reused, so showData resets visibility on
        // every bind.
        lockAdapter = new ItemAdapter<LockInfo>(new ViewHolderFactory<LockInfo>() {
            @Override
            public ViewHolder<LockInfo> createViewHolder(int viewType) {
                return new ViewHolder<LockInfo>() {
                    TextView tvRoomName;
                    TextView tvLookState;
                    TextView tvLockPower;
                    TextView tvLockType;
                    LinearLayout llLockCode;//动态密码
                    LinearLayout llTempPass;//临时密码
                    LinearLayout llUnlock;//开门
                    LinearLayout llShareKey;//分享钥匙
                    LinearLayout llOperateNote;//操作日志
                    LinearLayout llSetting;//设置



                    @Override
                    public View createView(LayoutInflater layoutInflater) {
                        View view=layoutInflater.inflate(R.layout.item_fragment_first,null);

                        tvRoomName=ButterKnife.findById(view,R.id.tv_room_name);
                        tvLookState= ButterKnife.findById(view,R.id.tv_look_state);
                        tvLockPower=ButterKnife.findById(view,R.id.tv_lock_power);
                        tvLockType=ButterKnife.findById(view,R.id.tv_lock_type);
                        llLockCode=ButterKnife.findById(view,R.id.ll_lock_code);
                        llTempPass=ButterKnife.findById(view,R.id.ll_temp_pass);
                        llUnlock=ButterKnife.findById(view,R.id.ll_unlock);
                        llShareKey=ButterKnife.findById(view,R.id.ll_share_key);
                        llOperateNote=ButterKnife.findById(view,R.id.ll_operate_note);
                        llSetting=ButterKnife.findById(view,R.id.ll_setting);
                        return view;
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void showData(int i, final LockInfo lockInfo) {
                        //存在则设置
                        String deviceName=lockInfo.getDeviceName();
                        // A blank name leaves the text view unchanged.
                        if(!TextUtils.isEmpty(deviceName)){
                            tvRoomName.setText(deviceName);
                        }

                        //联网状态  0:联网 1:脱网 2:异常
                        String network=lockInfo.getNetworkStatue();
                        if(!TextUtils.isEmpty(network)){
                            // State codes 0, 1 and 2 each append their own label to the state
                            // prefix. Any other number leaves the text as it was.
                            int state=ParseUtils.parseInt(network,0);
                            if(state==0){
                                tvLookState.setText(HomeFragment.this.getContext().getString(R.string.fragment_first_lock_state)+"联机");
                            }else if(1 == state){
                                tvLookState.setText(HomeFragment.this.getContext().getString(R.string.fragment_first_lock_state)+"脱机");
                            }else if(2 == state){
                                tvLookState.setText(HomeFragment.this.getContext().getString(R.string.fragment_first_lock_state)+"异常");
                            }
                        }



                        //电池电量
                        tvLockPower.setVisibility(View.VISIBLE);
                        tvLookState.setVisibility(View.VISIBLE);
                        String power= lockInfo.getElectric();
                        // The battery value is appended as given, with no parsing; a blank value
                        // shows the fixed pending text instead.
                        if(!TextUtils.isEmpty(power)){
                            tvLockPower.setText(HomeFragment.this.getContext().getString(R.string.fragment_first_lock_power)+power);
                        }else{
                            tvLockPower.setText(HomeFragment.this.getContext().getString(R.string.fragment_first_lock_power)+"获取中");

                        }


                        //门锁类型
                        String applicationMethod = lockInfo.getCommunicationMethod();
                        if (!TextUtils.isEmpty(applicationMethod)){
                            // Codes 0 to 5 set the type label and the button set. Any other code
                            // hits the empty default case and leaves them as they were.
                            setLockTypeStyle(ParseUtils.parseInt(applicationMethod, 0));
                        }

                        //蓝牙锁单独处理
                        if(lockInfo.getIsBluetooth()==0){
                            tvLockType.setText(HomeFragment.this.getContext().getString(R.string.fragment_first_lock_type)+HomeFragment.this.getString(R.string.lock_type_bluetooth));
                            llLockCode.setVisibility(View.GONE);
                            llTempPass.setVisibility(View.GONE);
                            llUnlock.setVisibility(View.VISIBLE);
                            llShareKey.setVisibility(View.VISIBLE);
                            llOperateNote.setVisibility(View.VISIBLE);
                            tvLookState.setVisibility(View.GONE);
                        }





                        //动态密码
                        llLockCode.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The serial number and name travel as plain strings under the
                                // keys deviceSn and deviceName.
                                Bundle bundle = new Bundle();
                                bundle.putString("deviceSn", lockInfo.getSerialNumber());
                                bundle.putString("deviceName", lockInfo.getDeviceName());
                                HomeFragment.this.openActivity(CreateLockPwdActivity.class, bundle);
                            }
                        });


                        //临时密码
                        llTempPass.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Opened without a bundle, so the temporary password screen
                                // receives no lock details.
                                HomeFragment.this.openActivity(TempLockActivity.class);
                            }
                        });



                        //操作日志
                        llOperateNote.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Bundle bundle = new Bundle();
                                bundle.putString("deviceSn", lockInfo.getSerialNumber());
                                // Both log screens receive the serial number and the whole
                                // LockInfo, passed through putSerializable.
                                bundle.putSerializable("LockInfo", lockInfo);
                                // Uses the same flag test as the row's bluetooth branch, so the
                                // log screen chosen agrees with the buttons shown.
                                if (lockInfo.getIsBluetooth()==0) {//单独 为蓝牙锁的日志
                                    HomeFragment.this.openActivity(BleNoteTabActivity.class, bundle);
                                } else {//其他锁的日志
                                    HomeFragment.this.openActivity(NoteTabActivity.class, bundle);
                                }
                            }
                        });



                        //锁设置
                        llSetting.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Bundle bundle=new Bundle();
                                bundle.putSerializable("LockInfo",lockInfo);
                                // Request code 257 is the one onActivityResult checks. An OK
                                // result from the settings screen reloads page 1.
                                HomeFragment.this.openActivityForResult(LockSettingActivity.class,257,bundle);
                            }
                        });



                        //分享钥匙
                        llShareKey.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Bundle bundle=new Bundle();
                                bundle.putSerializable("LockInfo",lockInfo);
                                HomeFragment.this.openActivity(ShareLockKeyActivity.class,bundle);
                            }
                        });


                        //开锁
                        llUnlock.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // With bluetooth on, this opens the unlock screen for the lock.
                                // Otherwise it only offers to turn bluetooth on: the confirm
                                // handler opens bluetooth and dismisses, so the user must tap
                                // unlock again.
                                if(BleClientHolder.getClient().isBluetoothOpened()){
                                    Bundle bundle=new Bundle();
                                    bundle.putSerializable("LockInfo",lockInfo);
                                    HomeFragment.this.openActivity(OpenLockActivity.class,bundle);
                                }else{
                                    // Declared final so the inner confirm listener can dismiss
                                    // this same dialog.
                                    final ConfirmDialog confirmDialog = new ConfirmDialog(context);
                                    confirmDialog.init();
                                    confirmDialog.setMessage("蓝牙未打开，是否打开蓝牙？\n(注：蓝牙刚启动需等片刻才能正常使用!)");
                                    confirmDialog.setConfirmListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            BleClientHolder.getClient().openBluetooth();
                                            confirmDialog.dismiss();
                                        }
                                    });
                                    confirmDialog.show();
                                }

                            }
                        });

                    }



                    /**
                     * set lock type style
                     * @param type communication method of the lock
                     */
                    private void setLockTypeStyle(int type) {
                        // Codes 0 to 3 share one button set (dynamic code, temporary password and
                        // log shown; unlock and share hidden) and differ only in the label. Code 4
                        // keeps only the temporary password, and code 5 is the bluetooth set.
                        switch (type){
                            case 0: {
                                tvLockType.setText(HomeFragment.this.getContext().getString(R.string.fragment_first_lock_type)+HomeFragment.this.getString(R.string.lock_type_wifi));

                                llLockCode.setVisibility(View.VISIBLE);
                                llTempPass.setVisibility(View.VISIBLE);
                                llUnlock.setVisibility(View.GONE);
                                llShareKey.setVisibility(View.GONE);
                                llOperateNote.setVisibility(View.VISIBLE);

                            }
                            break;
                            case 1: {
                                tvLockType.setText(HomeFragment.this.getContext().getString(R.string.fragment_first_lock_type)+HomeFragment.this.getString(R.string.lock_type_nb_iot));

                                llLockCode.setVisibility(View.VISIBLE);
                                llTempPass.setVisibility(View.VISIBLE);
                                llUnlock.setVisibility(View.GONE);
                                llShareKey.setVisibility(View.GONE);
                                llOperateNote.setVisibility(View.VISIBLE);
                            }
                            break;
                            case 2: {
                                tvLockType.setText(HomeFragment.this.getContext().getString(R.string.fragment_first_lock_type)+HomeFragment.this.getString(R.string.lock_type_zigbee));

                                llLockCode.setVisibility(View.VISIBLE);
                                llTempPass.setVisibility(View.VISIBLE);
                                llUnlock.setVisibility(View.GONE);
                                llShareKey.setVisibility(View.GONE);
                                llOperateNote.setVisibility(View.VISIBLE);
                            }
                            break;
                            case 3: {
                                tvLockType.setText(HomeFragment.this.getContext().getString(R.string.fragment_first_lock_type)+HomeFragment.this.getString(R.string.lock_type_433mhz));

                                llLockCode.setVisibility(View.VISIBLE);
                                llTempPass.setVisibility(View.VISIBLE);
                                llUnlock.setVisibility(View.GONE);
                                llShareKey.setVisibility(View.GONE);
                                llOperateNote.setVisibility(View.VISIBLE);
                            }
                            break;
                            case 4: {
                                tvLockType.setText(HomeFragment.this.getContext().getString(R.string.fragment_first_lock_type)+HomeFragment.this.getString(R.string.lock_type_nonet));

                                llTempPass.setVisibility(View.VISIBLE);
                                llLockCode.setVisibility(View.GONE);
                                llUnlock.setVisibility(View.GONE);
                                llShareKey.setVisibility(View.GONE);
                                llOperateNote.setVisibility(View.GONE);
                                // Hides the power and state labels that showData made visible just
                                // before calling this method.
                                tvLockPower.setVisibility(View.GONE);
                                tvLookState.setVisibility(View.GONE);
                            }
                            break;
                            case 5: {
                                tvLockType.setText(HomeFragment.this.getContext().getString(R.string.fragment_first_lock_type)+HomeFragment.this.getString(R.string.lock_type_bluetooth));

                                llLockCode.setVisibility(View.GONE);
                                llTempPass.setVisibility(View.GONE);
                                llUnlock.setVisibility(View.VISIBLE);
                                llShareKey.setVisibility(View.VISIBLE);
                                llOperateNote.setVisibility(View.VISIBLE);
                                // The state label is hidden here, as in the bluetooth branch of
                                // showData; power stays visible.
                                tvLookState.setVisibility(View.GONE);
                            }
                            break;
                            default:
                                break;
                        }
                    }
                };
            }
        });
        // Load-more events from the list call onLoadMore on this fragment.
        mListView.setOnLoadMoreListener(this);
        mListView.setAdapter(lockAdapter);

        // Four colors cycled by the refresh spinner.
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.gplus_color_1),
                ContextCompat.getColor(context, R.color.gplus_color_2),
                ContextCompat.getColor(context, R.color.gplus_color_3),
                ContextCompat.getColor(context, R.color.gplus_color_4));
        // Pulling the list down calls onRefresh.
        mSwipeRefreshLayout.setOnRefreshListener(this);


    }

    @Override
    public void onRefresh() {
        // Resets to page 1 before loading so that the next load-more asks for page 2. The result
        // arrives through showDevices, which replaces the list.
        pageIndex = 1;
        presenter.loadDevices(context, TAG, 1, pageIndex);
    }

    @Override
    public void onLoadMore() {
        // Raised before the request; showError lowers it again if this page fails.
        pageIndex++;
        presenter.loadMoreDevices(context, TAG, 2, pageIndex);
    }



    //加载用户信息
    public void loadUserInfo(){
        // Photo URL and name both come from the application's current user info. A blank URL loads
        // the bundled default avatar drawable instead.
        String headPic=LockApplication.getInstance().getUserInfo().getPhotoUrl();
        if(!TextUtils.isEmpty(headPic)){
            ImageLoader2.getInstance().loadImage(context,headPic,tvUserPic);
        }else{
            ImageLoader2.getInstance().loadDrawable(context,R.drawable.image_avatar_male,  tvUserPic);
        }

        String name=LockApplication.getInstance().getUserInfo().getName();
        if(!TextUtils.isEmpty(name)){
            tvUserName.setText(name);
        }else{
            // A blank name falls back to this fixed display name.
            tvUserName.setText("小智");
        }
    }





    //响应结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings screen opened with 257 triggers a reload, and only on RESULT_OK. Other
        // codes and cancelled results are ignored.
        if(requestCode==257){
            if(resultCode==Activity.RESULT_OK){
                onRefresh();
            }
        }
    }

}
