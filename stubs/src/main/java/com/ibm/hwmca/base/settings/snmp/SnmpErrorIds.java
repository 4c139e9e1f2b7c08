// Stand-in for the console host: logging identity of the console's SNMP settings task.
package com.ibm.hwmca.base.settings.snmp;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;

public interface SnmpErrorIds {

    FrameworkClassLogInfo LOG_INFO = new FrameworkClassLogInfo((byte) 0x5c, "SnmpSettings");
}
