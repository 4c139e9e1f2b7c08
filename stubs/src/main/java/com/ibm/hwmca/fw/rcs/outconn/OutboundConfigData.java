// Stand-in for the console host: how the console may connect out to call home, read from
// <console home>/rcs/outbound.properties: allowDial, allowInternetSSL, allowInternetVPN,
// allowPassthru, callHomeServer, useDiscovered, useSSLProxy (true/false); sslProxy.host/.port/
// .authenticate/.user/.password; server.N.description/.host/.port/.authenticate/.user/.password;
// phone.N.description/.number/.country/.subdivision; passthru.N.description/.host.
package com.ibm.hwmca.fw.rcs.outconn;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Properties;

import com.ibm.hwmca.fw.rcs.conndata.PassthruInfo;
import com.ibm.hwmca.fw.rcs.conndata.PhoneInfo;
import com.ibm.hwmca.fw.rcs.conndata.ServerInfo;

public class OutboundConfigData implements Serializable {
    private final Properties p;
    private boolean callHomeServer;

    OutboundConfigData(Properties p) {
        this.p = p;
        this.callHomeServer = flag("callHomeServer");
    }

    String get(String key) {
        return p.getProperty(key, "");
    }

    void set(String key, String value) {
        p.setProperty(key, value == null ? "" : value.trim());
    }

    /** The settings as kept in the file. */
    Properties properties() {
        Properties q = new Properties();
        q.putAll(p);
        q.setProperty("callHomeServer", String.valueOf(callHomeServer));
        return q;
    }

    private boolean flag(String key) {
        return Boolean.valueOf(p.getProperty(key, "false").trim()).booleanValue();
    }

    private ServerInfo server(String prefix) {
        return new ServerInfo(p.getProperty(prefix + ".description", ""), p.getProperty(prefix + ".host", ""),
                p.getProperty(prefix + ".port", ""), flag(prefix + ".authenticate"), p.getProperty(prefix + ".user", ""),
                p.getProperty(prefix + ".password", ""));
    }

    public boolean isAllowDial() {
        return flag("allowDial");
    }

    public boolean isAllowInternetSSL() {
        return flag("allowInternetSSL");
    }

    public boolean isAllowInternetVPN() {
        return flag("allowInternetVPN");
    }

    public boolean isAllowPassthru() {
        return flag("allowPassthru");
    }

    public void setAllowDial(boolean b) {
        p.setProperty("allowDial", String.valueOf(b));
    }

    public void setAllowInternetSSL(boolean b) {
        p.setProperty("allowInternetSSL", String.valueOf(b));
    }

    public void setAllowInternetVPN(boolean b) {
        p.setProperty("allowInternetVPN", String.valueOf(b));
    }

    public void setAllowPassthru(boolean b) {
        p.setProperty("allowPassthru", String.valueOf(b));
    }

    public boolean isUseDiscovered() {
        return flag("useDiscovered");
    }

    public boolean isUseSSLProxy() {
        return flag("useSSLProxy");
    }

    public boolean isCallHomeServer() {
        return callHomeServer;
    }

    public void setCallHomeServer(boolean callHomeServer) {
        this.callHomeServer = callHomeServer;
    }

    public ServerInfo getSSLProxy() {
        return server("sslProxy");
    }

    public ArrayList getAddedServerInfo() {
        ArrayList l = new ArrayList();
        for (int i = 1; p.getProperty("server." + i + ".host") != null; i++) {
            l.add(server("server." + i));
        }
        return l;
    }

    public ArrayList getPhoneInfo() {
        ArrayList l = new ArrayList();
        for (int i = 1; p.getProperty("phone." + i + ".number") != null; i++) {
            String k = "phone." + i;
            l.add(new PhoneInfo(p.getProperty(k + ".description", ""), p.getProperty(k + ".number"),
                    p.getProperty(k + ".country", ""), p.getProperty(k + ".subdivision", "")));
        }
        return l;
    }

    public ArrayList getPassthruInfo() {
        ArrayList l = new ArrayList();
        for (int i = 1; p.getProperty("passthru." + i + ".host") != null; i++) {
            String k = "passthru." + i;
            l.add(new PassthruInfo(p.getProperty(k + ".description", ""), p.getProperty(k + ".host")));
        }
        return l;
    }
}
