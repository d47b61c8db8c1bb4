/*
 * On creation it stores itself as the static instance, calls RequestManager.init and sets up the
 * image loader with its default configuration. Login state lives only in DeviceStore, with the
 * user JSON under "user" and a token under "token". getUserInfo parses that JSON again on every
 * call. isLoggedIn needs the parsed user to carry a non-empty token.
 */
package com.elvelix.lock.kks;

import android.text.TextUtils;

import com.common.log.DeviceStore;
import com.common.log.JsonUtils;
import com.elvelix.lock.kks.bean.UserInfo;
import com.elvelix.lock.kks.volley.RequestManager;
import com.github.obsessive.library.base.BaseApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：初始化网络请求与图片加载，保存登录用户。
 */
public class LockApplication extends BaseApplication {

    private static LockApplication instance;

    public static LockApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        RequestManager.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * @return the user that login (or a later profile refresh) stored under "user", or null when
     *         nobody is logged in
     */
    public UserInfo getUserInfo() {
        String user = DeviceStore.getInstance().getString("user");
        if (TextUtils.isEmpty(user)) {
            return null;
        }
        return JsonUtils.fromJson(user, UserInfo.class);
    }

    public boolean isLoggedIn() {
        UserInfo userInfo = getUserInfo();
        return userInfo != null && !TextUtils.isEmpty(userInfo.getToken());
    }

    /**
     * Forgets the logged-in user and the token that requests send; the saved phone number stays
     * for the login screen.
     */
    public void clearLoginState() {
        // Writes empty strings rather than removing the keys, and getUserInfo treats an empty
        // value the same as a missing key, because DeviceStore returns "" for both.
        DeviceStore.getInstance().putString("user", "");
        DeviceStore.getInstance().putString("token", "");
    }
}
