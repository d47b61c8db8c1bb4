/*
 * Pairs a device serial number with a communication-method code held as an int, which is 0 until
 * set; the meaning of each code is not defined here.
 */
package com.elvelix.lock.kks.bean;

/**
 * 按序列号添加的设备。
 */
public class Device {
    private String deviceSn;
    private int communicationMethod;

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public int getCommunicationMethod() {
        return communicationMethod;
    }

    public void setCommunicationMethod(int communicationMethod) {
        this.communicationMethod = communicationMethod;
    }
}
