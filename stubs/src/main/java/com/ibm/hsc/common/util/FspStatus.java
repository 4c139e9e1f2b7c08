// Stand-in for the console host: concurrent-maintenance status of a service processor.
package com.ibm.hsc.common.util;

import java.util.BitSet;

public class FspStatus extends FruStatus {
    public FspStatus(String fruLocationCode, BitSet bits) {
        super(fruLocationCode, bits);
    }
}
