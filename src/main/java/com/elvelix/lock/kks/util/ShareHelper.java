/*
 * Shows a plain dialog of share targets and hands the tapped platform to a caller's listener, or
 * shares one image straight to a given platform through Umeng's ShareAction. The dialog's labels
 * are built from the same array that is later indexed, so the row a user taps always maps back to
 * the matching platform.
 */
package com.elvelix.lock.kks.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * 分享面板与直接分享（友盟分享）。
 */
public class ShareHelper {

    /**
     * 分享面板上的平台，各页面的 ShareBoardlistener 都按这三个处理。
     */
    public static final SHARE_MEDIA[] DEFAULT_PLATFORMS = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SMS};

    /**
     * 钥匙二维码截图直接分享到的平台。
     */
    public static final SHARE_MEDIA shareType = SHARE_MEDIA.WEIXIN;

    /**
     * 弹出列出 platforms 的分享面板，选中的平台交给 listener。
     */
    public static void openShareBoard(Context context, final SHARE_MEDIA[] platforms, final ShareBoardlistener listener) {
        String[] names = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            names[i] = platformName(platforms[i]);
        }
        new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index, and rows were built in the order of
                        // platforms, so the listener gets a new SnsPlatform wrapping that platform
                        // together with the platform itself.
                        listener.onclick(new SnsPlatform(platforms[which]), platforms[which]);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public static void share(Context context, SHARE_MEDIA platform, UMImage image) {
        // The context must be an Activity; any other Context fails this cast with
        // ClassCastException before anything is shared.
        new ShareAction((Activity) context).setPlatform(platform).withMedia(image).share();
    }

    private static String platformName(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
                return "微信";
            case QQ:
                return "QQ";
            // Every platform other than WeChat and QQ falls here, so any extra platform passed in
            // is labelled as SMS.
            default:
                return "短信";
        }
    }
}
