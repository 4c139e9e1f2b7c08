// Stand-in for the console host: the call-home servers page of the outbound connectivity: use discovered servers, and a server added by hand.
package com.ibm.hwmca.fw.rcs.outconn;

public class CallHomeServersTasklet extends OutboundPageTasklet {

    public static class Bean extends OutboundPageTasklet.PageBean {

        private static final long serialVersionUID = 1L;

        public String getUseDiscovered() {
            return get("useDiscovered");
        }

        public void setUseDiscovered(String value) {
            set("useDiscovered", value);
        }

        public String getServerHost() {
            return get("server.1.host");
        }

        public void setServerHost(String value) {
            set("server.1.host", value);
        }

        public String getServerPort() {
            return get("server.1.port");
        }

        public void setServerPort(String value) {
            set("server.1.port", value);
        }
    }

    protected OutboundPageTasklet.PageBean newBean() {
        return new Bean();
    }

    protected String panelName() {
        return "CallHomeServers";
    }
}
