package com.elvelix.lock.kks.bean;

import java.io.Serializable;

/**
 * 一条报警记录（getAlarmRecord 的 data[]）。
 */
public class WarmInfo implements Serializable {
    private int alarmType;
    private String alarmContent;
    private String createTime;

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public String getAlarmContent() {
        return alarmContent;
    }

    public void setAlarmContent(String alarmContent) {
        this.alarmContent = alarmContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
