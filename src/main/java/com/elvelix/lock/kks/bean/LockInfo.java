/*
 * Carries one lock's fields as the server sends them, most of them as strings. Only the name,
 * serial number and MAC have setters. The other private fields can be filled only by a
 * reflection-based parser such as Gson, and they keep the JSON key names as they stand,
 * networkStatue included.
 */
package com.elvelix.lock.kks.bean;

import java.io.Serializable;

/**
 * 服务器上的一把锁（getDeviceList 的 data[]），以 "LockInfo" 传给各页面。
 */
public class LockInfo implements Serializable {
    private String deviceName;
    private String serialNumber;
    private String mac;
    private String model;
    private String communicationMethod;
    private String networkStatue;
    private String electric;
    /**
     * Unlike the string fields, which stay null when the JSON lacks them, these ints default to 0.
     */
    private int isBluetooth;
    private int bindingType;
    private String hardwareSoftware;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getModel() {
        return model;
    }

    public String getCommunicationMethod() {
        return communicationMethod;
    }

    public String getNetworkStatue() {
        return networkStatue;
    }

    public String getElectric() {
        return electric;
    }

    public int getIsBluetooth() {
        return isBluetooth;
    }

    public int getBindingType() {
        return bindingType;
    }

    public String getHardwareSoftware() {
        return hardwareSoftware;
    }
}
