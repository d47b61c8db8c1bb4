/*
 * Builds the strings the app writes to the lock over Bluetooth, all as lowercase hex text.
 * buildAuthCommand sends a fresh nonce from randomHexNonce, buildSessionKey then derives the key
 * from both nonces, and buildCommand encrypts later commands with that key. Both paths end in
 * toFrames, which cuts the message into 20-byte writes.
 */
package com.elvelix.lock.kks.ble;

import com.elvelix.lock.kks.util.AppUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * 门锁蓝牙协议。
 * 帧：2 字节帧头 + 至多 18 字节数据（一次写 20 字节）。帧头第 0 字节最高位 0x80 表示后面还有帧，低 7 位是帧序号；
 * 第 1 字节是指令类型。
 * 鉴权（类型 1，明文）：长度(2) 长度取反(2) 类型(1) 00 指令(2) 数据 CRC16(2)，长度不含长度字段本身。
 * 请求数据 = App 随机数(8) + 以管理员密码为密钥 SM4 加密的 (App 随机数 + 8 字节 00)；应答指令 80、结果(00 成功)、设备随机数(8)。
 * 会话指令（类型 0）：指令 + 参数，补 0 到 16 字节的整数倍，以会话密钥 SM4(ECB) 加密；应答同样加密，首字节为指令 | 0x80。
 * 会话密钥 = 以管理员密码为密钥 SM4 加密的 (App 随机数 + 设备随机数)。管理员密码只以摘要（MD5）保存和使用。
 */
public class LockProtocol {

    /**
     * In hex text this is 36 characters, the unit toFrames cuts by.
     */
    private static final int FRAME_DATA = 18;

    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    /** @return 8 个随机字节的十六进制 */
    public static String randomHexNonce() {
        byte[] nonce = new byte[8];
        new SecureRandom().nextBytes(nonce);
        return bytesToHex(nonce);
    }

    /** @return 管理员密码的摘要，16 字节，正好是一把 SM4 密钥 */
    public static String hashPassword(String password) {
        return AppUtils.md5(password);
    }

    public static List<String> buildAuthCommand(String password, int type, byte[] op, String randomKey) {
        // The proof encrypts exactly one 16-byte block, made of the 8 nonce bytes and 8 zero
        // bytes, keyed by the password argument as given. The body is then op, nonce and proof, in
        // that order.
        String proof = CryptoHelper.encryptWithKey(password, randomKey + "0000000000000000");
        return toFrames(type, authMessage(type, bytesToHex(op) + randomKey + proof));
    }

    public static List<String> buildCommand(int type, byte[] op, String param, String sessionKey) {
        // A null param sends no parameter. Only op and param are encrypted; the frame header stays
        // plain.
        return toFrames(type, sm4Encrypt(bytesToHex(op) + (param == null ? "" : param), sessionKey));
    }

    public static String buildSessionKey(String password, String randomKey, String deviceRandom) {
        return CryptoHelper.encryptWithKey(password, randomKey + deviceRandom);
    }

    /** 补 0 到 16 字节的整数倍后加密 */
    public static String sm4Encrypt(String hex, String key) {
        StringBuilder plain = new StringBuilder(hex);
        // Pads with '0' characters to a multiple of 32 hex characters, one block. For example, a
        // 1-byte op plus a 3-byte param (8 characters) gains 24 zeros.
        while (plain.length() % 32 != 0) {
            plain.append('0');
        }
        return CryptoHelper.encryptWithKey(key, plain.toString());
    }

    public static String sm4Decrypt(String hex, String key) {
        return CryptoHelper.decryptWithKey(key, hex);
    }

    /** @return 鉴权报文：长度、长度取反、类型、00、数据、CRC16 */
    public static String authMessage(int type, String body) {
        // The 6 added bytes are the inverted length, the type, the 00 byte and the CRC. For
        // example, a 26-byte body gives 0x0020 and its complement 0xffdf. The CRC covers the
        // header plus the body.
        int length = body.length() / 2 + 6;
        String message = String.format("%04x%04x%02x00", length, length ^ 0xFFFF, type) + body;
        return message + crc16Hex(message);
    }

    /** @return 报文切成的帧，每帧加上帧头 */
    public static List<String> toFrames(int type, String message) {
        List<String> frames = new ArrayList<>();
        // Ceiling division: 60 hex characters give 2 frames, of 36 and 24 characters. An empty
        // message gives no frames.
        int count = (message.length() + 2 * FRAME_DATA - 1) / (2 * FRAME_DATA);
        for (int i = 0; i < count; i++) {
            String data = message.substring(i * 2 * FRAME_DATA, Math.min(message.length(), (i + 1) * 2 * FRAME_DATA));
            frames.add(String.format("%02x%02x", (i < count - 1 ? 0x80 : 0) | i, type) + data);
        }
        return frames;
    }

    /** @return CRC-16/CCITT（多项式 1021，初值 FFFF），4 位十六进制 */
    public static String crc16Hex(String hex) {
        int crc = 0xFFFF;
        for (byte b : hexToBytes(hex)) {
            // crc grows past 16 bits during the shifts; the test reads only bit 15, and the final
            // mask drops the higher bits.
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return String.format("%04x", crc & 0xFFFF);
    }
}
