// Stand-in for the console host: numbers as upper-case hex text. toHex(x) and toHex(x, true) give
// all digits of the type (byte 2, short 4, int 8, long 16), toHex(x, false) no leading zeros.
package com.ibm.hwmca.fw.util;

public class HexString {
    private static String hex(long v, int digits, boolean pad) {
        String s = Long.toHexString(v).toUpperCase();
        if (s.length() > digits) {
            s = s.substring(s.length() - digits);
        }
        if (!pad) {
            return s;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = s.length(); i < digits; i++) {
            sb.append('0');
        }
        return sb.append(s).toString();
    }

    public static String toHex(byte b) {
        return hex(b & 0xffL, 2, true);
    }

    public static String toHex(byte b, boolean pad) {
        return hex(b & 0xffL, 2, pad);
    }

    public static String toHex(short s) {
        return hex(s & 0xffffL, 4, true);
    }

    public static String toHex(short s, boolean pad) {
        return hex(s & 0xffffL, 4, pad);
    }

    public static String toHex(int i, boolean pad) {
        return hex(i & 0xffffffffL, 8, pad);
    }

    public static String toHex(long l) {
        return hex(l, 16, true);
    }

    public static String toHex(byte[] data) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; data != null && i < data.length; i++) {
            sb.append(toHex(data[i]));
        }
        return sb.toString();
    }
}
