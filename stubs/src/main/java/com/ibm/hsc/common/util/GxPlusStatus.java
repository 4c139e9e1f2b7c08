// Stand-in for the console host: concurrent-maintenance status of a GX+ adapter.
package com.ibm.hsc.common.util;

import java.util.BitSet;

public class GxPlusStatus extends FruStatus {
    public GxPlusStatus(String fruLocationCode, BitSet bits) {
        super(fruLocationCode, bits);
    }
}
