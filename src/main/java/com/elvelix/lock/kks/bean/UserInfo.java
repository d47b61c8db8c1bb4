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
    private String mobile;
    private String photoUrl;
    private int sex;
    private String location;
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

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getOnlineDev() {
        return onlineDev;
    }

    public void setOnlineDev(int onlineDev) {
        this.onlineDev = onlineDev;
    }

    public int getOfflineDev() {
        return offlineDev;
    }

    public void setOfflineDev(int offlineDev) {
        this.offlineDev = offlineDev;
    }

    public int getNoNetworkDev() {
        return noNetworkDev;
    }

    public void setNoNetworkDev(int noNetworkDev) {
        this.noNetworkDev = noNetworkDev;
    }
}
