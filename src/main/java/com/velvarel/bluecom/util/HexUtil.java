package com.velvarel.bluecom.util;

public final class HexUtil {
    /**
     * Returns a string in hex from a series of byte array.
     */
    public static String toHexString(byte[] buf, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Adds 256 to negative bytes so that -1 prints as "FF " and not "FFFFFFFF". Every
            // byte, including the last, is followed by a space.
            sb.append(String.format("%02X ", buf[i] < 0 ? buf[i] + 256 : buf[i]));
        }
        return sb.toString();
    }
}
