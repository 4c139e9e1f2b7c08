// Stand-in for the console host: concurrent-maintenance status of a node.
package com.ibm.hsc.common.util;

import java.util.BitSet;

public class NodeStatus extends FruStatus {
    public NodeStatus(String fruLocationCode, BitSet bits) {
        super(fruLocationCode, bits);
    }
}
