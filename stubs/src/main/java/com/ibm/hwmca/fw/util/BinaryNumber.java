// Stand-in for the console host: a big-endian number from up to four bytes.
package com.ibm.hwmca.fw.util;

public class BinaryNumber {
    public static int toInt(byte[] data) {
        int v = 0;
        for (int i = 0; i < data.length && i < 4; i++) {
            v = (v << 8) | (data[i] & 0xff);
        }
        return v;
    }
}
