// Stand-in for the console host: one numbered data block of a log entry.
package com.ibm.hwmca.fw.log;

import java.io.Serializable;

public class LogBlock implements Serializable {
    private final byte id;
    private final Object data;

    public LogBlock(byte id, Object data) {
        this.id = id;
        this.data = data;
    }

    public byte getId() {
        return id;
    }

    public Object getData() {
        return data;
    }
}
