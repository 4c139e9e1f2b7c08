// Stand-in for the console host: an SNMP trap the console sends.
package com.ibm.hwmca.fw.snmp;

import com.ibm.hwmca.api.SNMPTrap;

public class SnmpTrap extends SNMPTrap {
    public SnmpTrap(String enterprise, short code) {
        super(enterprise, code);
    }
}
