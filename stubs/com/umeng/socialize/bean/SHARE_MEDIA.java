package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng share's SHARE_MEDIA: the platforms the app shares to.
 */
public enum SHARE_MEDIA {
    /**
     * Only three platforms here; Umeng's enum has many more.
     */
    WEIXIN, QQ, SMS
}
