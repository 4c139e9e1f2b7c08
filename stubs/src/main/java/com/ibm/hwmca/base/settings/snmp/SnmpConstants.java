// Stand-in for the console host: constants of the console's SNMP settings task (none are read here).
package com.ibm.hwmca.base.settings.snmp;

public interface SnmpConstants {
}
