// Stand-in for the console host: offered by a tower that sends SNMP traps; maps each trap key to
// its description (LocalizableText).
package com.ibm.hwmca.fw.snmp;

import java.util.Map;

public interface SnmpTrapInterface {
    Map getSnmpTraps();
}
