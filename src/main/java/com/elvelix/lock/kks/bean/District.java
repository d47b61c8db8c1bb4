/*
 * Holds a district name and postcode. The no-argument constructor leaves both null for the setters
 * to fill, and the two-argument one sets both at once.
 */
package com.elvelix.lock.kks.bean;

/**
 * 区县及其邮编。
 */
public class District {
    private String name;
    private String zipcode;

    public District() {
    }

    public District(String name, String zipcode) {
        this.name = name;
        this.zipcode = zipcode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }
}
