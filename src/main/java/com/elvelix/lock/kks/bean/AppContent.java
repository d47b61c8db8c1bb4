/*
 * Stores one Integer and three Strings as a Serializable bean with plain getters and setters;
 * nothing is checked or derived, so each getter returns what was last set, or null.
 */
package com.elvelix.lock.kks.bean;

import java.io.Serializable;

public class AppContent implements Serializable {

    /**
     * Boxed, so it stays null until set, and unboxing a null value into an int would throw.
     */
    private Integer upgradeMethod;
    private String versionNumber;
    private String modifiedFunction;
    private String createTime;

    public AppContent() {
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(final String createTime) {
        this.createTime = createTime;
    }

    public String getModifiedFunction() {
        return this.modifiedFunction;
    }

    public void setModifiedFunction(final String modifiedFunction) {
        this.modifiedFunction = modifiedFunction;
    }

    public Integer getUpgradeMethod() {
        return this.upgradeMethod;
    }

    public void setUpgradeMethod(final Integer upgradeMethod) {
        this.upgradeMethod = upgradeMethod;
    }

    public String getVersionNumber() {
        return this.versionNumber;
    }

    public void setVersionNumber(final String versionNumber) {
        this.versionNumber = versionNumber;
    }
}
