// Stand-in for the console host: concurrent-maintenance status of a clock card.
package com.ibm.hsc.common.util;

import java.util.BitSet;

public class ClockCardStatus extends FruStatus {
    public ClockCardStatus(String fruLocationCode, BitSet bits) {
        super(fruLocationCode, bits);
    }
}
