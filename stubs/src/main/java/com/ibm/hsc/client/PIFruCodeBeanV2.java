// Stand-in for the console host: the parts of a power controller with their code levels (second
// form, with 32-bit levels).
package com.ibm.hsc.client;

import org.snia.wbem.cim.UnsignedInt32;

public class PIFruCodeBeanV2 extends PIFruCodeBean {
    public PIFruCodeBeanV2() {
    }

    public UnsignedInt32 getActualCodeLevelV2(int i) {
        return new UnsignedInt32(level(i, 0) & 0xFFFFFFFFL);
    }

    public UnsignedInt32 getExpectedCodeLevelV2(int i) {
        return new UnsignedInt32(level(i, 1) & 0xFFFFFFFFL);
    }
}
