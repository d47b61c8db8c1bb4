/*
 * Encrypts and decrypts 16-byte blocks with the SM4 algorithm. A CipherParams is prepared first by
 * expandEncryptKey or expandDecryptKey, which fill its 32 round keys and set its mode. processEcb
 * or processCbc then runs every block through cryptBlock with those keys. Decryption differs only
 * in the order of the round keys, and the mode tells processCbc whether to add or to strip
 * padding.
 */
package com.elvelix.lock.kks.ble;

/**
 * SM4 分组密码（GB/T 32907）：128 位分组与密钥，32 轮。轮密钥放在 CipherParams.roundKeys 里。
 * ECB 不补位（输入须为 16 字节的整数倍）；CBC 加密按 PKCS#7 补位，解密去掉补位。
 */
public class Sm4Cipher {

    private static final byte[] SBOX = LockProtocol.hexToBytes(
            "d690e9fecce13db716b614c228fb2c052b679a762abe04c3aa441326498606999c4250f491ef987a33540b43edcfac62"
                    + "e4b31ca9c908e89580df94fa758f3fa64707a7fcf37317ba83593c19e6854fa8686b81b27164da8bf8eb0f4b70569d35"
                    + "1e240e5e6358d1a225227c3b01217887d40046579fd327524c3602e7a0c4c89eeabf8ad240c738b5a3f7f2cef96115a1"
                    + "e0ae5da49b341a55ad933230f58cb1e31df6e22e8266ca60c02923ab0d534e6fd5db3745defd8e2f03ff6a726d6c5b51"
                    + "8d1baf92bbddbc7f11d95c411f105ad80ac13188a5cd7bbd2d74d012b8e5b4b08969974a0c96777e65b9f109c56ec684"
                    + "18f07dec3adc4d2079ee5f3ed7cb3948");
    private static final int[] FK = {0xa3b1bac6, 0x56aa3350, 0x677d9197, 0xb27022dc};

    public void expandEncryptKey(CipherParams params, byte[] key) {
        params.mode = 1;
        expandKey(params.roundKeys, key);
    }

    /**
     * Decryption uses the same round function with the keys taken last to first; swapping key i
     * with key 31 - i for i below 16 reverses all 32.
     */
    public void expandDecryptKey(CipherParams params, byte[] key) {
        params.mode = 0;
        expandKey(params.roundKeys, key);
        for (int i = 0; i < 16; i++) {
            long t = params.roundKeys[i];
            params.roundKeys[i] = params.roundKeys[31 - i];
            params.roundKeys[31 - i] = t;
        }
    }

    public byte[] processEcb(CipherParams params, byte[] input) {
        if (input.length % 16 != 0) {
            throw new IllegalArgumentException("SM4 ECB input must be a multiple of 16 bytes");
        }
        byte[] output = new byte[input.length];
        // Blocks are independent here, so equal input blocks give equal output blocks.
        for (int i = 0; i < input.length; i += 16) {
            cryptBlock(params.roundKeys, input, i, output, i);
        }
        return output;
    }

    public byte[] processCbc(CipherParams params, byte[] iv, byte[] input) {
        // The IV is cloned, so the caller's array stays unchanged as the chain advances.
        byte[] chain = iv.clone();
        if (params.mode == 1) {
            // Padding always adds 1 to 16 bytes, each holding the pad count. For example, 20 bytes
            // get 12 bytes of 0x0c to make 32, while 32 bytes get a whole extra block of 0x10.
            int pad = 16 - input.length % 16;
            byte[] data = new byte[input.length + pad];
            System.arraycopy(input, 0, data, 0, input.length);
            for (int i = input.length; i < data.length; i++) {
                data[i] = (byte) pad;
            }
            for (int i = 0; i < data.length; i += 16) {
                for (int j = 0; j < 16; j++) {
                    data[i + j] ^= chain[j];
                }
                // Encrypts in place; that ciphertext block then becomes the chain for the next
                // block.
                cryptBlock(params.roundKeys, data, i, data, i);
                System.arraycopy(data, i, chain, 0, 16);
            }
            return data;
        }
        byte[] data = new byte[input.length];
        // The input must be a multiple of 16 bytes. Each block is decrypted and then XORed with
        // the previous ciphertext block, which is taken from input.
        for (int i = 0; i < input.length; i += 16) {
            cryptBlock(params.roundKeys, input, i, data, i);
            for (int j = 0; j < 16; j++) {
                data[i + j] ^= chain[j];
            }
            System.arraycopy(input, i, chain, 0, 16);
        }
        // The last decrypted byte gives the number of padding bytes to drop.
        int pad = data[data.length - 1];
        byte[] output = new byte[data.length - pad];
        System.arraycopy(data, 0, output, 0, output.length);
        return output;
    }

    private static void expandKey(long[] roundKeys, byte[] key) {
        int[] k = new int[36];
        for (int i = 0; i < 4; i++) {
            k[i] = getInt(key, i * 4) ^ FK[i];
        }
        // For i = 0 the CK bytes are 0, 7, 14 and 21, giving 0x00070e15. Each new word mixes the
        // previous four words with it.
        for (int i = 0; i < 32; i++) {
            // CK：第 j 字节为 (4i + j) * 7 mod 256
            int ck = 0;
            for (int j = 0; j < 4; j++) {
                ck = (ck << 8) | (((4 * i + j) * 7) & 0xFF);
            }
            int b = tau(k[i + 1] ^ k[i + 2] ^ k[i + 3] ^ ck);
            k[i + 4] = k[i] ^ b ^ Integer.rotateLeft(b, 13) ^ Integer.rotateLeft(b, 23);
            // The round keys are ints held in a long array; cryptBlock casts them back with (int).
            roundKeys[i] = k[i + 4];
        }
    }

    /**
     * The whole input block is read into x before any output is written, so in and out may be the
     * same array, as in processCbc's encryption.
     */
    private static void cryptBlock(long[] roundKeys, byte[] in, int inOff, byte[] out, int outOff) {
        int[] x = new int[36];
        for (int i = 0; i < 4; i++) {
            x[i] = getInt(in, inOff + i * 4);
        }
        for (int i = 0; i < 32; i++) {
            int b = tau(x[i + 1] ^ x[i + 2] ^ x[i + 3] ^ (int) roundKeys[i]);
            x[i + 4] = x[i] ^ b ^ Integer.rotateLeft(b, 2) ^ Integer.rotateLeft(b, 10)
                    ^ Integer.rotateLeft(b, 18) ^ Integer.rotateLeft(b, 24);
        }
        // The output words are written in reverse order, x[35] first, each one big-endian.
        for (int i = 0; i < 4; i++) {
            int v = x[35 - i];
            for (int j = 0; j < 4; j++) {
                out[outOff + i * 4 + j] = (byte) (v >>> (24 - 8 * j));
            }
        }
    }

    /**
     * Applies SBOX to each of the four bytes of a, high byte first.
     */
    private static int tau(int a) {
        int r = 0;
        for (int j = 24; j >= 0; j -= 8) {
            r = (r << 8) | (SBOX[(a >>> j) & 0xFF] & 0xFF);
        }
        return r;
    }

    private static int getInt(byte[] b, int off) {
        return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
    }
}
