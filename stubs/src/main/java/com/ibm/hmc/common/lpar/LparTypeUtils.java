// Stand-in for the console host: partition type tests (definition states 0 AIX/Linux, 1 OS/400, 2 VIOS).
package com.ibm.hmc.common.lpar;

import org.snia.wbem.cim.UnsignedInt8;

public class LparTypeUtils {
    /** Whether the partition runs an AIX, Linux or virtual I/O server (RPA) operating system. */
    public static boolean isAnyRpaPartition(UnsignedInt8 type) {
        return type == null || type.intValue() != 1;
    }
}
