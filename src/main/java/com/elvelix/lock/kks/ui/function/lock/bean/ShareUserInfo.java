/*
 * Adds share-related data to the inherited user fields: a binding type, the granted user's id and
 * a creation time string, each with a plain getter and setter.
 */
package com.elvelix.lock.kks.ui.function.lock.bean;

import com.elvelix.lock.kks.bean.UserInfo;

public class ShareUserInfo extends UserInfo{
	private Integer bindingType;
	private Integer empowerUserId; //被授权人ID
	private String createTime;

	public Integer getBindingType() {
		return bindingType;
	}

	public void setBindingType(Integer bindingType) {
		this.bindingType = bindingType;
	}

	public Integer getEmpowerUserId() {
		return empowerUserId;
	}

	public void setEmpowerUserId(Integer empowerUserId) {
		this.empowerUserId = empowerUserId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
