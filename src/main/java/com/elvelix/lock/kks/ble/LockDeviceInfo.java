/*
 * Parses the lock's device-information reply, given as one hex string, into named fields. The
 * constructor cuts fixed character ranges out of the string. Most of them go through decode, which
 * turns the hex into bytes with LockProtocol.hexToBytes and then into text with
 * HexUtil.bytesToString; two ranges are kept as raw hex. The electric field is not part of that
 * layout and is filled only through its setter. Getters and setters then expose the values, and
 * toString joins the parsed ones into one line.
 */
package com.elvelix.lock.kks.ble;

import com.common.log.HexUtil;

public class LockDeviceInfo {
    /**
     * Not parsed from rawInfo; it stays null until setElectric is called and is left out of
     * toString.
     */
    private String electric;
    
    private String lockId;

    private String hardVersion;

    private String mcuVersion;

    private String seVersion;

    private String djVersion;

    private String sn;

    private String seSn;

    private String zwcs;

    private String zwcsId;

    private String netId;

    private String imei;

    private String imsi;

    /**
     * rawInfo holds two hex characters per byte, and the offsets count characters. The first 4
     * characters (2 bytes) are skipped, and lockId takes the next 16 characters, which is 8 bytes.
     * The string must be at least 210 characters long, or substring throws
     * StringIndexOutOfBoundsException; characters after 210 are ignored.
     */
    public LockDeviceInfo(String rawInfo){
        this.lockId = decode( rawInfo.substring(4, 20) );
        this.hardVersion = decode( rawInfo.substring(20, 26) );
        this.mcuVersion = decode( rawInfo.substring(26, 32) );
        this.seVersion = decode( rawInfo.substring(32, 38) );
        this.djVersion = decode( rawInfo.substring(38, 44) );
        this.sn = decode( rawInfo.substring(44, 92) );
        // seSn and zwcs keep the raw hex instead of being turned into text, so seSn is 32 hex
        // characters for its 16 bytes.
        this.seSn = rawInfo.substring(92, 124);
        this.zwcs = rawInfo.substring(124, 126);
        this.zwcsId = decode( rawInfo.substring(126, 142) );
        this.netId = decode( rawInfo.substring(142, 150) );
        this.imei = decode( rawInfo.substring(150, 180) );
        this.imsi = decode( rawInfo.substring(180, 210) );
    }

    /**
     * An odd-length slice would lose its last character in hexToBytes; every slice above has an
     * even length.
     */
    private String decode(String hex) {
        byte[] sourceBytes = LockProtocol.hexToBytes(hex);
        return HexUtil.bytesToString(sourceBytes);
    }

    public String getLockId() {
        return lockId;
    }

    public void setLockId(String lockId) {
        this.lockId = lockId;
    }

    public String getHardVersion() {
        return hardVersion;
    }

    public void setHardVersion(String hardVersion) {
        this.hardVersion = hardVersion;
    }

    public String getMcuVersion() {
        return mcuVersion;
    }

    public void setMcuVersion(String mcuVersion) {
        this.mcuVersion = mcuVersion;
    }

    public String getSeVersion() {
        return seVersion;
    }

    public void setSeVersion(String seVersion) {
        this.seVersion = seVersion;
    }

    public String getDjVersion() {
        return djVersion;
    }

    public void setDjVersion(String djVersion) {
        this.djVersion = djVersion;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSeSn() {
        return seSn;
    }

    public void setSeSn(String seSn) {
        this.seSn = seSn;
    }

    public String getZwcs() {
        return zwcs;
    }

    public void setZwcs(String zwcs) {
        this.zwcs = zwcs;
    }

    public String getZwcsId() {
        return zwcsId;
    }

    public void setZwcsId(String zwcsId) {
        this.zwcsId = zwcsId;
    }

    public String getNetId() {
        return netId;
    }

    public void setNetId(String netId) {
        this.netId = netId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getElectric() {
        return electric;
    }

    public void setElectric(String electric) {
        this.electric = electric;
    }

    @Override
    public String toString() {
        return String.format(
                "lockID:%s~hardVersion:%s~MCUVersion:%s~SEersion:%s~DJersion:%s~SN:%s~SE_SN:%s~zwcs:%s~zwcsID：%s~netID:%s~IMEI:%s~IMSI:%s",
                lockId, hardVersion, mcuVersion, seVersion, djVersion, sn, seSn, zwcs, zwcsId, netId, imei, imsi);
    }
}
