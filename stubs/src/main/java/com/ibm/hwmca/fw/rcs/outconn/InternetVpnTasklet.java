// Stand-in for the console host: the Internet VPN page of the outbound connectivity: the VPN gateway.
package com.ibm.hwmca.fw.rcs.outconn;

public class InternetVpnTasklet extends OutboundPageTasklet {

    public static class Bean extends OutboundPageTasklet.PageBean {

        private static final long serialVersionUID = 1L;

        public String getVPNGateway() {
            return get("vpn.gateway");
        }

        public void setVPNGateway(String value) {
            set("vpn.gateway", value);
        }
    }

    protected OutboundPageTasklet.PageBean newBean() {
        return new Bean();
    }

    protected String panelName() {
        return "InternetVPN";
    }
}
