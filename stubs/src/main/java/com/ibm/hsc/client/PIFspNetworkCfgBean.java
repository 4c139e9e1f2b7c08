// Stand-in for the console host: the network settings of a service processor interface, one
// record per interface to configure.
package com.ibm.hsc.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class PIFspNetworkCfgBean {
    private final Map values = new HashMap();
    private final List records = new ArrayList();

    public PIFspNetworkCfgBean() {
    }

    public void setProperty(String name, Object value) {
        values.put(name, value);
    }

    public Object getProperty(String name) {
        return values.get(name);
    }

    /**
     * Adds the settings of one interface: its number, the address configuration type (static or
     * dynamic), the record type, the default-configuration flag, and the addresses and names
     * (a null or empty value is left out).
     */
    public void addNetworkCfgRecordIPv6(byte interfaceNumber, byte configType, byte recordType, byte defaultFlag,
            String ipAddress, String subnetMask, String gateway, String broadcast, String primaryDns,
            String secondaryDns, String tertiaryDns, String hostName, String domainName) {
        Hashtable r = new Hashtable();
        r.put("INTERFACE_NUMBER", new Byte(interfaceNumber));
        r.put("CONFIG_TYPE", new Byte(configType));
        r.put("RECORD_TYPE", new Byte(recordType));
        r.put("DEFAULT_CONFIG_FLAG", new Byte(defaultFlag));
        String[] keys = { "IP_ADDRESS", "SUBNET_MASK", "GATEWAY", "BROADCAST", "PRIMARY_DNS", "SECONDARY_DNS",
                "TERTIARY_DNS", "HOST_NAME", "DOMAIN_NAME" };
        String[] texts = { ipAddress, subnetMask, gateway, broadcast, primaryDns, secondaryDns, tertiaryDns,
                hostName, domainName };
        for (int i = 0; i < keys.length; i++) {
            if (texts[i] != null && texts[i].length() > 0) {
                r.put(keys[i], texts[i]);
            }
        }
        records.add(r);
    }

    /** The interface records added so far (each a Map). */
    public List getRecords() {
        return records;
    }
}
