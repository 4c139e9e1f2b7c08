// Stand-in for the console host: the Internet (SSL) page of the outbound connectivity: the SSL proxy.
package com.ibm.hwmca.fw.rcs.outconn;

public class InternetSSLTasklet extends OutboundPageTasklet {

    public static class Bean extends OutboundPageTasklet.PageBean {

        private static final long serialVersionUID = 1L;

        public String getUseSSLProxy() {
            return get("useSSLProxy");
        }

        public void setUseSSLProxy(String value) {
            set("useSSLProxy", value);
        }

        public String getSSLProxyHost() {
            return get("sslProxy.host");
        }

        public void setSSLProxyHost(String value) {
            set("sslProxy.host", value);
        }

        public String getSSLProxyPort() {
            return get("sslProxy.port");
        }

        public void setSSLProxyPort(String value) {
            set("sslProxy.port", value);
        }
    }

    protected OutboundPageTasklet.PageBean newBean() {
        return new Bean();
    }

    protected String panelName() {
        return "InternetSSL";
    }
}
