/*
 * Command code constants; each request code is paired with a reply code that is the same value
 * with the high bit set, as in 0x03 and 0x83, and the unpaired 0x40 and 0x0e follow the same rule
 * with 0xc0 and 0x8e.
 */
package com.elvelix.lock.kks.ble;

public class CommandCode {
    public static final int CODE_0 = 0x00,  CODE_RESPONSE_0 = 0x80;
    public static final int CODE_1 = 0x01,  CODE_RESPONSE_1 = 0x81;
    public static final int CODE_2 = 0x02,  CODE_RESPONSE_2 = 0x82;
    public static final int CODE_3 = 0x03,  CODE_RESPONSE_3 = 0x83;
    public static final int CODE_4 = 0x04,  CODE_RESPONSE_4 = 0x84;
    public static final int CODE_5 = 0x05,  CODE_RESPONSE_5 = 0x85;
    public static final int CODE_6 = 0x06,  CODE_RESPONSE_6 = 0x86;
    public static final int CODE_7 = 0x07,  CODE_RESPONSE_7 = 0x87;
    public static final int CODE_8 = 0x08,  CODE_RESPONSE_8 = 0x88;
    public static final int CODE_9 = 0x09,  CODE_RESPONSE_9 = 0x89;
    public static final int CODE_10= 0x0a, CODE_RESPONSE_10= 0x8a;

    public static final int CODE_64= 0x40;

    public static final int CODE_192= 0xc0;

    public static final int CODE_14= 0x0e;
    public static final int CODE_142= 0x8e;

}
