/*
 * A read-only message record with no setters; type defaults to 0 when absent, and createTime keeps
 * the server's raw text.
 */
package com.elvelix.lock.kks.bean;

import java.io.Serializable;

/**
 * 一条消息（queryMessageList 的 data[]）。
 */
public class MsgTypeEntity implements Serializable {
    private int type;
    private String messageContent;
    private String createTime;

    public int getType() {
        return type;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public String getCreateTime() {
        return createTime;
    }
}
