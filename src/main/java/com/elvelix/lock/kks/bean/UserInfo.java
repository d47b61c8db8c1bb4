/*
 * Holds the signed-in user's profile, session token and device counts. Only the token has a
 * setter, so every other field keeps the value it was filled with, and Serializable lets the whole
 * object be passed on.
 */
package com.elvelix.lock.kks.bean;

import java.io.Serializable;

/**
 * 登录用户（login 与 queryPersonalInfo 的回复）。
 */
public class UserInfo implements Serializable {
    private String token;
    private int userId;
    private int orgId;
    private String userName;
    private String name;
    /**
     * HomePresenter sends this as the mobile parameter of every device-list request, reading it
     * from the instance that LockApplication holds.
     */
    private String mobile;
    private String photoUrl;
    private int sex;
    private String location;
    /**
     * Three device counts kept as ints; a missing value reads as 0.
     */
    private int onlineDev;
    private int offlineDev;
    private int noNetworkDev;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getUserId() {
        return userId;
    }

    public int getOrgId() {
        return orgId;
    }

    public String getUserName() {
        return userName;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getSex() {
        return sex;
    }

    public String getLocation() {
        return location;
    }

    public int getOnlineDev() {
        return onlineDev;
    }

    public int getOfflineDev() {
        return offlineDev;
    }

    public int getNoNetworkDev() {
        return noNetworkDev;
    }
}
