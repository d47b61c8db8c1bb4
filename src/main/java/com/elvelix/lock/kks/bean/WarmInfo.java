/*
 * One alarm record: its text and creation time, kept as the received strings, with getters only.
 */
package com.elvelix.lock.kks.bean;

import java.io.Serializable;

/**
 * 一条报警记录（getAlarmRecord 的 data[]）。
 */
public class WarmInfo implements Serializable {
    private String alarmContent;
    private String createTime;

    public String getAlarmContent() {
        return alarmContent;
    }

    public String getCreateTime() {
        return createTime;
    }
}
