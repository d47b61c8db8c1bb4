/*
 * Turns a hex string into nine int settings. The constructor passes the string to parse, which
 * converts it to bytes with LockProtocol.hexToBytes and reads them in order through a
 * BeaconParser. The first four bytes are skipped and the next nine fill the fields one byte each,
 * so the order of reads in parse must match the byte layout. The setters and toString use only the
 * stored fields and never write anything back to the bytes.
 */
package com.elvelix.lock.kks.bean;

import com.inuker.bluetooth.library.beacon.BeaconParser;
import com.elvelix.lock.kks.ble.LockProtocol;

public class BleParamInfo extends BaseBean {
    private int voice;
    private int language;
    private int open_type;
    private int anti_prying_warm;
    private int dynamic_pwd;
    private int open_direction;
    private int ble;
    private int net;
    private int open_time;

    public BleParamInfo(String ble_param) {
        parse(ble_param);
    }

    /**
     * Reads exactly thirteen bytes in sequence, and any bytes after them are ignored.
     */
    private void parse(String ble_param) {
        byte[] bPara = LockProtocol.hexToBytes(ble_param);
        BeaconParser stream = new BeaconParser(bPara);
        stream.readByte();  // skip head
        stream.readByte();
        stream.readByte();
        stream.readByte();
        // Each field takes the next single byte: after the four header bytes, a hex tail starting
        // 01 02 03 gives voice 1, language 2 and open_type 3.
        this.voice = stream.readByte();// voice
        this.language = stream.readByte();// language
        this.open_type = stream.readByte();// open_type
        this.anti_prying_warm = stream.readByte();// anti_prying_warm
        this.dynamic_pwd = stream.readByte();// dynamic_pwd
        this.open_direction = stream.readByte();// open_direction
        this.ble = stream.readByte();// ble
        this.net = stream.readByte();// net
        this.open_time = stream.readByte();// open_time
    }

    public int getVoice() {
        return voice;
    }

    public void setVoice(int voice) {
        this.voice = voice;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public int getOpen_type() {
        return open_type;
    }

    public void setOpen_type(int open_type) {
        this.open_type = open_type;
    }

    public int getAnti_prying_warm() {
        return anti_prying_warm;
    }

    public void setAnti_prying_warm(int anti_prying_warm) {
        this.anti_prying_warm = anti_prying_warm;
    }

    public int getDynamic_pwd() {
        return dynamic_pwd;
    }

    public void setDynamic_pwd(int dynamic_pwd) {
        this.dynamic_pwd = dynamic_pwd;
    }

    public int getOpen_direction() {
        return open_direction;
    }

    public void setOpen_direction(int open_direction) {
        this.open_direction = open_direction;
    }

    public int getBle() {
        return ble;
    }

    public void setBle(int ble) {
        this.ble = ble;
    }

    public int getNet() {
        return net;
    }

    public void setNet(int net) {
        this.net = net;
    }

    public int getOpen_time() {
        return open_time;
    }

    public void setOpen_time(int open_time) {
        this.open_time = open_time;
    }

    @Override
    public String toString() {
        // Puts no separator between pairs, so voice 1 and language 2 print as "voice=1language=2",
        // which suits reading rather than parsing.
        return "voice=" + voice + "language=" + language + "open_type=" + open_type + "anti_prying_warm="
                + anti_prying_warm + "dynamic_pwd=" + dynamic_pwd + "open_direction=" + open_direction + "ble="
                + ble + "net=" + net + "open_time=" + open_time;
    }
}
