/*
 * Read-only record of one lock password entry. It has no setters and no constructor arguments, so
 * code only reads it, and being Serializable it can travel whole inside an Intent or Bundle.
 */
package com.elvelix.lock.kks.bean;

import java.io.Serializable;

/**
 * 一条开锁密码（pwdMng 的 data[]）。tokenState 0-4，validityPeriodType 0 永久 / 1 次数 / 2 时段。
 */
public class PwdManageInfo implements Serializable {
    private int tokenId;
    private String tokenContent;
    private int tokenState;
    private int validityPeriodType;
    /**
     * Both counts are plain ints, so a value absent from the reply reads as 0 rather than null.
     */
    private int effectiveTimes;
    private int remainingEffectiveTimes;
    /**
     * The validity window is kept as text; nothing here parses or checks these times.
     */
    private String startTime;
    private String endTime;

    public int getTokenId() {
        return tokenId;
    }

    public String getTokenContent() {
        return tokenContent;
    }

    public int getTokenState() {
        return tokenState;
    }

    public int getValidityPeriodType() {
        return validityPeriodType;
    }

    public int getEffectiveTimes() {
        return effectiveTimes;
    }

    public int getRemainingEffectiveTimes() {
        return remainingEffectiveTimes;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
