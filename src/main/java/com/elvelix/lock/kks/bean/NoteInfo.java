/*
 * Holds an unlock mode and a time text, filled from server JSON through the empty constructor or
 * built from a hex record by the other one.
 */
package com.elvelix.lock.kks.bean;

import java.io.Serializable;

/**
 * 一条开锁记录：服务器 getOpenRecord 的 data[]，或蓝牙读出的一条 16 字节记录。
 */
public class NoteInfo implements Serializable {
    private Integer unlockingMode;
    private String createTime;

    public NoteInfo() {
    }

    /**
     * A record read from the lock, as 32 hex digits: byte 0 is the unlocking mode, bytes 1 to 6 are
     * the time as BCD digits yyMMddHHmmss; the rest is not read.
     */
    public NoteInfo(String record) {
        // The record needs at least 14 hex characters: 02180305140709 gives mode 2 and time
        // 2018-03-05 14:07:09, while a shorter record throws StringIndexOutOfBoundsException.
        unlockingMode = Integer.parseInt(record.substring(0, 2), 16);
        String t = record.substring(2, 14);
        createTime = "20" + t.substring(0, 2) + "-" + t.substring(2, 4) + "-" + t.substring(4, 6) + " "
                + t.substring(6, 8) + ":" + t.substring(8, 10) + ":" + t.substring(10, 12);
    }

    public Integer getUnlockingMode() {
        return unlockingMode;
    }

    public String getCreateTime() {
        return createTime;
    }
}
