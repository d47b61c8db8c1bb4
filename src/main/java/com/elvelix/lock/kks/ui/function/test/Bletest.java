/*
 * Plain holder for one round of a connection test. The id is an int, and every measurement is a
 * String kept exactly as set. Nothing converts or checks the values, so callers format durations
 * and counts before storing them and parse them after reading. Every String field stays null until
 * its setter is called.
 */
package com.elvelix.lock.kks.ui.function.test;

/**
 * 连接测试的一轮结果：总时长、搜索、连接、鉴权时长（ms），连接次数、失败次数和失败用时。
 */
public class Bletest {
    private int id;
    private String time;
    private String searchTime;
    private String connectTime;
    private String powerTime;
    private String connectCount;
    private String failCount;
    private String failTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSearchTime() {
        return searchTime;
    }

    public void setSearchTime(String searchTime) {
        this.searchTime = searchTime;
    }

    public String getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(String connectTime) {
        this.connectTime = connectTime;
    }

    public String getPowerTime() {
        return powerTime;
    }

    public void setPowerTime(String powerTime) {
        this.powerTime = powerTime;
    }

    public String getConnectCount() {
        return connectCount;
    }

    public void setConnectCount(String connectCount) {
        this.connectCount = connectCount;
    }

    public String getFailCount() {
        return failCount;
    }

    public void setFailCount(String failCount) {
        this.failCount = failCount;
    }

    public String getFailTime() {
        return failTime;
    }

    public void setFailTime(String failTime) {
        this.failTime = failTime;
    }
}
