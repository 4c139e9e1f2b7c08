// Stand-in for the console host: the console firewall's openings for network applications, per interface, from
// <console home>/settings/firewall.properties: "<ifname>.rules" (else "rules") = protocol:port
// entries separated by commas; default tcp:22,tcp:443.
package com.ibm.hwmca.base.settings.network;

import com.ibm.hwmca.base.settings.SettingsFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

public class FirewallAdmin {

    private static FirewallAdmin admin = new FirewallAdmin();

    public static FirewallAdmin getFirewallAdmin() {
        return admin;
    }

    public List getNetAppFirewallRules(String ifname) {
        Properties p = SettingsFile.load("firewall");
        String spec = p.getProperty(ifname + ".rules", p.getProperty("rules", "tcp:22,tcp:443"));
        List l = new ArrayList();
        for (StringTokenizer st = new StringTokenizer(spec, ","); st.hasMoreTokens();) {
            String r = st.nextToken().trim();
            int c = r.indexOf(':');
            if (c > 0) {
                l.add(new FirewallRule(r.substring(0, c), r.substring(c + 1)));
            }
        }
        return l;
    }
}
