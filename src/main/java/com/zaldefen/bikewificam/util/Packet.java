package com.zaldefen.bikewificam.util;

public class Packet {

    /**
     * Low byte first, e.g. 0x01020304 gives {4, 3, 2, 1}.
     */
    public static byte[] intToByteArray_Little(int value) {
        // Each cast keeps only the low 8 bits, so a negative works too: -1 gives four 0xFF bytes.
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }
}
