// Stand-in for the console host: the local modem page of the outbound connectivity: the number dialled.
package com.ibm.hwmca.fw.rcs.outconn;

public class LocalModemTasklet extends OutboundPageTasklet {

    public static class Bean extends OutboundPageTasklet.PageBean {

        private static final long serialVersionUID = 1L;

        public String getPhoneNumber() {
            return get("phone.1.number");
        }

        public void setPhoneNumber(String value) {
            set("phone.1.number", value);
        }

        public String getPhoneDescription() {
            return get("phone.1.description");
        }

        public void setPhoneDescription(String value) {
            set("phone.1.description", value);
        }
    }

    protected OutboundPageTasklet.PageBean newBean() {
        return new Bean();
    }

    protected String panelName() {
        return "LocalModem";
    }
}
