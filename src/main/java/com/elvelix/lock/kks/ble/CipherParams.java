/*
 * Carries the cipher mode, hex-input flag and a 32-entry round-key array for one Sm4Cipher run.
 */
package com.elvelix.lock.kks.ble;

public class CipherParams {

    // 1: 加密, 0: 解密
    public int mode;


    public boolean hexInput;

    public long[] roundKeys;


    public CipherParams() {
        mode = 1;
        hexInput = true;
        roundKeys = new long[32];
    }

}
