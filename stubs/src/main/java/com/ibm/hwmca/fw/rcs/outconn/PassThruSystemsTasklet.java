// Stand-in for the console host: the pass-through systems page of the outbound connectivity: the system the console connects through.
package com.ibm.hwmca.fw.rcs.outconn;

public class PassThruSystemsTasklet extends OutboundPageTasklet {

    public static class Bean extends OutboundPageTasklet.PageBean {

        private static final long serialVersionUID = 1L;

        public String getPassThruHost() {
            return get("passthru.1.host");
        }

        public void setPassThruHost(String value) {
            set("passthru.1.host", value);
        }

        public String getPassThruDescription() {
            return get("passthru.1.description");
        }

        public void setPassThruDescription(String value) {
            set("passthru.1.description", value);
        }
    }

    protected OutboundPageTasklet.PageBean newBean() {
        return new Bean();
    }

    protected String panelName() {
        return "PassThroughSystems";
    }
}
