/*
 * Shows the logged-in user's profile card, with id, name, avatar and counts of locks online,
 * offline and without network. It fills the card first from the UserInfo the application holds,
 * then from a POST reply that also rewrites the stored user record. initFragment fills the views,
 * sends the refresh and wires seven rows to onClick, which opens other screens or the share board.
 * The static firstLoad flag lets one extra refresh go out from whichever of three lifecycle hooks
 * runs first. A settings screen returning RESULT_OK under request code 260 clears the login and
 * sends the user to the login screen.
 */
package com.elvelix.lock.kks.ui.fragment;

import com.github.obsessive.library.event.EventMessage;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.android.volley.Request;
import com.common.log.DeviceStore;
import com.common.log.DisplayUtils;
import com.common.log.JsonUtils;
import com.common.widget.layout.CommonListRow;
import com.github.obsessive.library.utils.ImageLoader2;
import com.google.gson.Gson;
import com.elvelix.lock.kks.LockApplication;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.bean.UserInfo;
import com.elvelix.lock.kks.ble.LockProtocol;
import com.elvelix.lock.kks.util.ShareHelper;
import com.elvelix.lock.kks.ui.base.BaseFragment;
import com.elvelix.lock.kks.ui.function.login.SwitchLoginActivity;
import com.elvelix.lock.kks.ui.function.me.AllKeyActivity;
import com.elvelix.lock.kks.ui.function.me.MsgTypeActivity;
import com.elvelix.lock.kks.ui.function.me.PersonalInformationActivity;
import com.elvelix.lock.kks.ui.function.me.SettingActivity;
import com.elvelix.lock.kks.ui.function.me.custom.CustomTabActivity;
import com.elvelix.lock.kks.ui.function.qrcode.CaptureActivity;
import com.elvelix.lock.kks.volley.BaseRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.HashMap;
import java.util.Map;

public class MeFragment extends BaseFragment implements View.OnClickListener {


    @InjectView(R.id.iv_pepole)
    ImageView iv_pepole;
    @InjectView(R.id.btn_edit)
    Button btn_edit;
    @InjectView(R.id.tv_user_name)
    TextView tv_user_name;
    @InjectView(R.id.tv_phone)
    TextView tv_phone;
    @InjectView(R.id.tv_online_lock)
    TextView tv_online_lock;
    @InjectView(R.id.tv_unline_lock)
    TextView tv_unline_lock;
    @InjectView(R.id.tv_no_net_lock)
    TextView tv_no_net_lock;
    @InjectView(R.id.me_service)
    CommonListRow me_service;
    @InjectView(R.id.me_key)
    CommonListRow me_key;
    @InjectView(R.id.me_get_key)
    CommonListRow me_get_key;
    @InjectView(R.id.me_msg)
    CommonListRow me_msg;
    @InjectView(R.id.me_share)
    CommonListRow me_share;
    @InjectView(R.id.me_setting)
    CommonListRow me_setting;
    @InjectView(R.id.view_bar)
    View view_bar;

    /**
     * Static, so it is shared by every MeFragment in the process; once cleared, nothing in this
     * class sets it back to true, and later instances skip the guarded requests.
     */
    public static boolean firstLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected boolean isUseEventBus() {
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onLazyLoad() {
        // Same guard as initListeners and initAdapter: whichever of the three runs first while
        // firstLoad is true sends the request, and the flag stops the other two from repeating it.
        if (firstLoad) {
            firstLoad = false;
            this.requestPersonalInfo();
        }
    }

    @Override
    protected void initListeners() {
        if (firstLoad) {
            firstLoad = false;
            this.requestPersonalInfo();
        }
    }

    @Override
    protected void initAdapter() {
        if (firstLoad) {
            firstLoad = false;
            this.requestPersonalInfo();
        }
    }

    @Override
    protected void initFragment() {
        // 沉浸式
        int statusBarHeight = DisplayUtils.getStatusBarHeight(context);
        // The strip's height becomes the status bar height so content starts below the bar, and
        // its width fills the parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        view_bar.setLayoutParams(layoutParams);

        // Assumes the application already holds a UserInfo; a null one would throw on getUserId
        // below.
        UserInfo userInfo = LockApplication.getInstance().getUserInfo();

        int userId = userInfo.getUserId();
        // For a userId of 1024 the view shows ID:1024.
        tv_phone.setText("ID:" + userId);

        String name = userInfo.getName();
        // TextUtils.isEmpty treats both a null and an empty name as missing, so either falls back
        // to the default name.
        if (!TextUtils.isEmpty(name)) {
            tv_user_name.setText(name);
        } else {
            tv_user_name.setText("小智");
        }

        String photo = userInfo.getPhotoUrl();
        // Without a photo URL the bundled male avatar drawable is loaded instead.
        if (!TextUtils.isEmpty(photo)) {
            ImageLoader2.getInstance().loadImage(context, photo, iv_pepole);
        } else {
           ImageLoader2.getInstance().loadDrawable(context, R.drawable.image_avatar_male, iv_pepole);
        }

        // The three lock counts are shown as plain numbers, so an onlineDev of 3 shows as 3.
        int onlineDev = userInfo.getOnlineDev();
        tv_online_lock.setText(String.valueOf(onlineDev));

        int offlineDev = userInfo.getOfflineDev();
        tv_unline_lock.setText(String.valueOf(offlineDev));

        int noNetworkDev = userInfo.getNoNetworkDev();
        tv_no_net_lock.setText(String.valueOf(noNetworkDev));

        // Runs on every initFragment, independent of firstLoad, so the cached values above are
        // replaced whenever the reply succeeds.
        this.requestPersonalInfo();

        // Seven views are wired here, and onClick must handle each of these ids.
        btn_edit.setOnClickListener(this);
        me_service.setOnClickListener(this);
        me_share.setOnClickListener(this);
        me_setting.setOnClickListener(this);
        me_key.setOnClickListener(this);
        me_msg.setOnClickListener(this);
        me_get_key.setOnClickListener(this);
    }

    /**
     * Static and shared by every share action built in this class; its four callbacks leave the
     * fragment unchanged.
     */
    private static UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };

    /**
     * Instance field rather than static because it needs context and getActivity(). WEIXIN and QQ
     * get the same web card with title, launcher-icon thumbnail and description, and SMS gets a
     * single text line with the link. A null platform or any other platform shares nothing.
     */
    private ShareBoardlistener shareBoardListener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (share_media != null) {
                if (share_media == SHARE_MEDIA.WEIXIN) {
                    UMWeb web = new UMWeb("http://www.lockbrand.example/");
                    web.setTitle("安家");//标题
                    web.setThumb(new UMImage(context, R.mipmap.ic_launcher));
                    web.setDescription("分享安家智能锁，进入网站了解一下吧！");//描述
                    new ShareAction(getActivity()).setPlatform(share_media).withMedia(web).setCallback(shareListener).share();
                } else if (share_media == SHARE_MEDIA.QQ) {
                    UMWeb web = new UMWeb("http://www.lockbrand.example/");
                    web.setTitle("安家");//标题
                    web.setThumb(new UMImage(context, R.mipmap.ic_launcher));
                    web.setDescription("分享安家智能锁，进入网站了解一下吧！");//描述
                    new ShareAction(getActivity()).setPlatform(share_media).withMedia(web).setCallback(shareListener).share();
                } else if (share_media == SHARE_MEDIA.SMS) {
                    // SMS carries plain text only, so the link goes inside the message body
                    // instead of a web card.
                    new ShareAction(getActivity()).setPlatform(share_media)
                            .withText("【安家】http://www.lockbrand.example/")
                            .setCallback(shareListener).share();
                }
            }
        }
    };

    @Override
    protected void onPreInit(EventMessage eventMessage) {

    }

    @Override
    protected View getCustomTitleView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Each id maps to one action; a view with any other id is ignored.
        if (v.getId() == R.id.btn_edit) {
            LockProtocol.crc16Hex("0020ffdf0000cd38c651ca2aa70007b7e092c07224fca5711f750307070500040606");
            openActivity(PersonalInformationActivity.class);
        } else if (v.getId() == R.id.me_get_key) {
            // Opens CaptureActivity for a result with request code 256.
            openActivityForResult(CaptureActivity.class, 256);
        } else if (v.getId() == R.id.me_key) {
            openActivity(AllKeyActivity.class);
        } else if (v.getId() == R.id.me_msg) {
            openActivity(MsgTypeActivity.class);
        } else if (v.getId() == R.id.me_service) {
            openActivity(CustomTabActivity.class);
        } else if (v.getId() == R.id.me_share) {
            // Opens the share board over ShareHelper's default platforms; the user's choice comes
            // back through shareBoardListener.
            ShareHelper.openShareBoard(context, ShareHelper.DEFAULT_PLATFORMS, shareBoardListener);
        } else if (v.getId() == R.id.me_setting) {
            // Request code 260 is the one onActivityResult checks to log out.
            openActivityForResult(SettingActivity.class, 260);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to UMShareAPI first, whatever the request code, so the share SDK
        // can finish its own flows.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
        // 退出当前账号
        if (260 == requestCode) {
            // Only RESULT_OK logs out; a cancelled or other result from settings leaves the
            // session as it is.
            if (Activity.RESULT_OK == resultCode) {
                // Order matters: login state is cleared before the login screen opens, and only
                // then does the host activity finish. The cast assumes context is an Activity.
                LockApplication.getInstance().clearLoginState();
                openActivity(SwitchLoginActivity.class);
                ((Activity) context).finish();
            }
        }
    }

    /**
     * Sends the user's id to the server and, on success, refreshes the card and saves the reply as
     * the stored user record.
     */
    private void requestPersonalInfo() {
        Map<String, Object> params = new HashMap<>();

        UserInfo userInfo = LockApplication.getInstance().getUserInfo();
        params.put("userId", userInfo.getUserId());

        BaseRequest baseRequest = new BaseRequest(context, Request.Method.POST,
                "https://api.smartlock.example/lock/api/toBApplet/queryPersonalInfo", params, TAG, null, new BaseRequest.ResultCallback() {
            @Override
            public void onSuccess(String code, String count, String result) {
                // A reply that lands after the user has logged out changes and stores nothing.
                if (!LockApplication.getInstance().isLoggedIn()) {
                    return;
                }
                // The reply's result string is parsed as a UserInfo, and its fields replace the
                // ones shown.
                UserInfo info = JsonUtils.fromJson(result, UserInfo.class);

                int onlineDev = info.getOnlineDev();
                tv_online_lock.setText(String.valueOf(onlineDev));

                int offlineDev = info.getOfflineDev();
                tv_unline_lock.setText(String.valueOf(offlineDev));

                int noNetworkDev = info.getNoNetworkDev();
                tv_no_net_lock.setText(String.valueOf(noNetworkDev));

                String name = info.getName();
                if (!TextUtils.isEmpty(name)) {
                    tv_user_name.setText(name);
                } else {
                    tv_user_name.setText("小智");
                }

                String photo = info.getPhotoUrl();
                // Unlike initFragment, an empty photo here keeps the image already shown.
                if (!TextUtils.isEmpty(photo)) {
                    ImageLoader2.getInstance().loadImage(context, photo, iv_pepole);
                }

                // The token held in memory is copied onto the parsed info before saving, so the
                // stored record keeps it.
                info.setToken(LockApplication.getInstance().getUserInfo().getToken());
                String infoObject = new Gson().toJson(info);
                // Overwrites the record under the key user with the merged info as JSON.
                DeviceStore.getInstance().putString("user", infoObject);
            }

            // Failures and errors leave the card showing the cached values from initFragment.
            @Override
            public void onFailure(String code, String message) {
            }

            @Override
            public void onError(Exception e) {
            }
        });
        baseRequest.execute();
    }

}
