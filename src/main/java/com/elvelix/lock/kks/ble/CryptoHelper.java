/*
 * Turns strings into Sm4Cipher calls and back: encrypt and decrypt work on hex strings in ECB
 * mode, while the WithIv pair uses CBC with the iv field, GBK text and Base64 ciphertext. Key and
 * iv are parsed as hex when keyIsHex is set, otherwise taken as the default-charset bytes of the
 * string. Every call builds a fresh CipherParams and Sm4Cipher, so nothing carries over between
 * calls, and any exception is printed and turned into a null result.
 */
package com.elvelix.lock.kks.ble;

import android.util.Base64;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CryptoHelper {
    private boolean keyIsHex;
    private String key;
    private String iv;

    public CryptoHelper() {
        key = "";
        iv = "";
        keyIsHex = false;
    }

    /**
     * Hex text in, hex text out; a failure anywhere falls through to the null return below.
     */
    public String encrypt(String text) {
        try {
            CipherParams params = new CipherParams();
            params.mode = 1; // 加密
            params.hexInput = true;

            // keyIsHex is false for a plain instance, so its key string is used as raw bytes.
            byte[] keyBytes = keyIsHex ? LockProtocol.hexToBytes(key) : key.getBytes();
            Sm4Cipher cipher = new Sm4Cipher();
            cipher.expandEncryptKey(params, keyBytes);
            byte[] result = cipher.processEcb(params, LockProtocol.hexToBytes(text));
            return LockProtocol.bytesToHex(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same hex-in, hex-out shape as encrypt, using the decrypt key expansion.
     */
    public String decrypt(String text) {
        try {
            CipherParams params = new CipherParams();
            params.mode = 0; // 解密
            params.hexInput = true;

            byte[] keyBytes = keyIsHex ? LockProtocol.hexToBytes(key) : key.getBytes();
            Sm4Cipher cipher = new Sm4Cipher();
            cipher.expandDecryptKey(params, keyBytes);
            byte[] result = cipher.processEcb(params, LockProtocol.hexToBytes(text));
            return LockProtocol.bytesToHex(result);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String encryptWithIv(String text) {
        try {
            CipherParams params = new CipherParams();
            params.mode = 1; // 加密
            params.hexInput = true;

            byte[] keyBytes, ivBytes;
            if (keyIsHex) {
                keyBytes = LockProtocol.hexToBytes(key);
                ivBytes = LockProtocol.hexToBytes(iv);
            } else {
                keyBytes = key.getBytes();
                ivBytes = iv.getBytes();
            }

            Sm4Cipher cipher = new Sm4Cipher();
            cipher.expandEncryptKey(params, keyBytes);

            // The plaintext is encoded as GBK, which is why decryptWithIv decodes with GBK.
            byte[] result = cipher.processCbc(params, ivBytes, text.getBytes("GBK"));
            String ret = Base64.encodeToString(result, Base64.DEFAULT);
            // Base64.DEFAULT breaks lines, so all whitespace is stripped to give a single-line
            // string.
            if( ret != null && ret.trim().length() > 0 ){
                Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
                Matcher matcher = pattern.matcher(ret);
                ret = matcher.replaceAll("");
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String decryptWithIv(String text) {
        try {
            CipherParams params = new CipherParams();
            params.mode = 0; // 解密
            params.hexInput = true;

            byte[] keyBytes, ivBytes;
            if (keyIsHex) {
                keyBytes = LockProtocol.hexToBytes(key);
                ivBytes = LockProtocol.hexToBytes(iv);
            } else {
                keyBytes = key.getBytes();
                ivBytes = iv.getBytes();
            }

            Sm4Cipher cipher = new Sm4Cipher();
            cipher.expandDecryptKey(params, keyBytes);
            // Base64 input is decoded before decryption, reversing encryptWithIv step by step.
            byte[] result = cipher.processCbc(params, ivBytes, Base64.decode(text, Base64.DEFAULT));
            return new String(result, "GBK");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The key is always read as hex here, e.g. a 32-character hex string becomes 16 key bytes.
     */
    public static String encryptWithKey(String key, String text) {
        CryptoHelper helper = new CryptoHelper();
        helper.key = key;
        helper.keyIsHex = true;
        return helper.encrypt(text);
    }

    public static String decryptWithKey(String key, String text) {
        CryptoHelper helper = new CryptoHelper();
        helper.key = key;
        helper.keyIsHex = true;
        return helper.decrypt(text);
    }

}
