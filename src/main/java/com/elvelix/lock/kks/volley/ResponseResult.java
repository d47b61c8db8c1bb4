/*
 * Three String fields with getters and no setters; even the count is a String, so any caller
 * needing a number has to parse it.
 */
package com.elvelix.lock.kks.volley;

/**
 * 服务器回复的外层：code（"0" 为成功）、msg 和列表的总数 count。
 */
public class ResponseResult {
	private String code;
	private String msg;
	private String count;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getCount() {
		return count;
	}
}
