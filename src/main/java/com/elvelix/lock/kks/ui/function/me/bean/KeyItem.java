/*
 * Holds one received key as the server describes it. Implementing Serializable lets a whole
 * instance travel in a Bundle, and the key list reads the two int codes to choose its labels.
 */
package com.elvelix.lock.kks.ui.function.me.bean;

import java.io.Serializable;

/**
 * 分享的钥匙（receiveKey 的 data），以 "KeyItem" 传给开锁页。validityPeriodType 1 单次 / 2 时段，validStatus 0 未用 / 1 已开锁 / 2 已添加。
 */
public class KeyItem implements Serializable {
    /**
     * qrCodeSn, mac and authInfo have no setters, so they get values only when the object is built
     * from JSON.
     */
    private String qrCodeSn;
    private String deviceName;
    private String mac;
    private String authInfo;
    private int validityPeriodType;
    /**
     * validStatus has a setter, so a holder of the instance can update the status in place.
     */
    private int validStatus;
    private String effectiveStartDate;
    private String effectiveEndDate;

    public String getQrCodeSn() {
        return qrCodeSn;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public int getValidityPeriodType() {
        return validityPeriodType;
    }

    public int getValidStatus() {
        return validStatus;
    }

    public void setValidStatus(int validStatus) {
        this.validStatus = validStatus;
    }

    public String getEffectiveStartDate() {
        return effectiveStartDate;
    }

    public void setEffectiveStartDate(String effectiveStartDate) {
        this.effectiveStartDate = effectiveStartDate;
    }

    public String getEffectiveEndDate() {
        return effectiveEndDate;
    }

    public void setEffectiveEndDate(String effectiveEndDate) {
        this.effectiveEndDate = effectiveEndDate;
    }
}
