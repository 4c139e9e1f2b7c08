// Stand-in for the console host: hex dumps of call-home data for messages.
package com.ibm.hwmca.base.rsf.util;

public class RsfHexadecimal {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String buildHexadecimalString(byte[] data) {
        return data == null ? "null" : buildHexadecimalString(data, 0, data.length);
    }

    public static String buildHexadecimalString(byte[] data, int start, int length) {
        if (data == null) {
            return "null";
        }
        int end = Math.min(data.length, start + length);
        StringBuffer sb = new StringBuffer();
        for (int i = Math.max(0, start); i < end; i++) {
            sb.append(HEX[(data[i] >> 4) & 0xf]).append(HEX[data[i] & 0xf]);
        }
        return sb.toString();
    }
}
