// Stand-in for the console host: system properties.
package com.ibm.hsc.client;

import org.snia.wbem.cim.UnsignedInt8;

public class PIQuerySysPropDataBean {
    private UnsignedInt8[] coolantList;

    public PIQuerySysPropDataBean() {
    }

    public UnsignedInt8[] getCoolantList() {
        return coolantList;
    }

    public void setCoolantList(UnsignedInt8[] coolantList) {
        this.coolantList = coolantList;
    }
}
