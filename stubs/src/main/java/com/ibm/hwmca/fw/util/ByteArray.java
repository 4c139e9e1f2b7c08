// Stand-in for the console host: reads and writes numbers, text and hex in byte arrays (the flag
// says little-endian; false is network order), and grows a byte buffer (append, getBytes).
package com.ibm.hwmca.fw.util;

import java.io.ByteArrayOutputStream;

public class ByteArray {
    private final ByteArrayOutputStream buf = new ByteArrayOutputStream();

    public void append(byte[] data) {
        buf.write(data, 0, data.length);
    }

    public byte[] getBytes() {
        return buf.toByteArray();
    }

    /** len bytes from offset; reversed when the flag is set. */
    public static byte[] extractBytes(byte[] data, int offset, int len, boolean reverse) {
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            out[reverse ? len - 1 - i : i] = data[offset + i];
        }
        return out;
    }

    public static int extractU16(byte[] data, int offset, boolean littleEndian) {
        int a = data[offset] & 0xff;
        int b = data[offset + 1] & 0xff;
        return littleEndian ? (b << 8) | a : (a << 8) | b;
    }

    public static long extractU32(byte[] data, int offset, boolean littleEndian) {
        long v = 0;
        for (int i = 0; i < 4; i++) {
            int idx = littleEndian ? offset + 3 - i : offset + i;
            v = (v << 8) | (data[idx] & 0xff);
        }
        return v;
    }

    public static void write16(short value, byte[] data, int offset, boolean littleEndian) {
        byte hi = (byte) (value >> 8);
        byte lo = (byte) value;
        data[offset] = littleEndian ? lo : hi;
        data[offset + 1] = littleEndian ? hi : lo;
    }

    public static void write32(int value, byte[] data, int offset, boolean littleEndian) {
        for (int i = 0; i < 4; i++) {
            byte b = (byte) (value >> (24 - 8 * i));
            data[littleEndian ? offset + 3 - i : offset + i] = b;
        }
    }

    /** len bytes from offset as (ISO-8859-1) text, stopping at a zero byte. */
    public static String extractString(byte[] data, int offset, int len) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len && offset + i < data.length && data[offset + i] != 0; i++) {
            sb.append((char) (data[offset + i] & 0xff));
        }
        return sb.toString();
    }

    public static String extractHexString(byte[] data, int offset, int len) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; i++) {
            sb.append(HexString.toHex(data[offset + i]));
        }
        return sb.toString();
    }

    public static String extractHexString(byte b) {
        return HexString.toHex(b);
    }

    public static String extractHexString(short s) {
        return HexString.toHex(s);
    }

    public static String extractHexString(int i) {
        return HexString.toHex(i, true);
    }

    /** The value in the given number of hex digits (zero-padded). */
    public static String extractHexString(short s, int digits) {
        String h = HexString.toHex(s, false);
        StringBuffer sb = new StringBuffer();
        for (int i = h.length(); i < digits; i++) {
            sb.append('0');
        }
        return sb.append(h).toString();
    }
}
