// Stand-in for the console host: the id of an attention (a sequence number).
package com.ibm.hwmca.fw.attn;

import java.io.Serializable;

public class AttentionID implements Serializable {
    private final long number;

    AttentionID(long number) {
        this.number = number;
    }

    public boolean equals(Object o) {
        return o instanceof AttentionID && ((AttentionID) o).number == number;
    }

    public int hashCode() {
        return (int) number;
    }

    public String toString() {
        return "attention" + number;
    }
}
