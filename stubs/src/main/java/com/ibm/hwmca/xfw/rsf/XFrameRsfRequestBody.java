// Stand-in for the console host: the request body kind the console's call-home handlers send:
// function code, request type, reporting machine, user attachment and (optionally) a problem
// report context; kept across restarts through its persistent data.
package com.ibm.hwmca.xfw.rsf;

import com.ibm.ecc.problemreportingservice.ProblemReportContext;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.rsf.RsfRequestBody;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class XFrameRsfRequestBody extends RsfRequestBody {

    private static final long serialVersionUID = 1L;

    private static class Persistent implements PersistentData {
        private static final long serialVersionUID = 1L;
        HashMap attributes;
        String target;
        char functionUserid;
        char functionId;
        String requestType;
        int requestTypeVersion;
        RsfMachineInfo reportingMachineInfo;
        boolean consoleRequest;
        String credentialStore;
        ArrayList updateLevels;
    }

    protected char functionUserid = ' ';
    protected char functionId = ' ';
    protected String requestType;
    protected int requestTypeVersion;

    private RsfMachineInfo reportingMachineInfo;
    private boolean consoleRequest;
    private String credentialStore;
    private transient Object userAttachment;
    private transient ProblemReportContext problemReportContext;
    private ArrayList updateLevels = new ArrayList();

    public XFrameRsfRequestBody() {
    }

    public XFrameRsfRequestBody(PersistentData data) {
        Persistent p = (Persistent) data;
        if (p.attributes != null) {
            attributes.putAll(p.attributes);
        }
        target = p.target;
        functionUserid = p.functionUserid;
        functionId = p.functionId;
        requestType = p.requestType;
        requestTypeVersion = p.requestTypeVersion;
        reportingMachineInfo = p.reportingMachineInfo;
        consoleRequest = p.consoleRequest;
        credentialStore = p.credentialStore;
        if (p.updateLevels != null) {
            updateLevels = p.updateLevels;
        }
    }

    public PersistentData getPersistentData() {
        Persistent p = new Persistent();
        p.attributes = new HashMap(attributes);
        p.target = target;
        p.functionUserid = functionUserid;
        p.functionId = functionId;
        p.requestType = requestType;
        p.requestTypeVersion = requestTypeVersion;
        p.reportingMachineInfo = reportingMachineInfo;
        p.consoleRequest = consoleRequest;
        p.credentialStore = credentialStore;
        p.updateLevels = updateLevels;
        return p;
    }

    /** The two function characters (user id, function) that open the transfer format. */
    public String buildUseridAndFunction() {
        return "" + functionUserid + functionId;
    }

    public String getRequestType() {
        return requestType;
    }

    public boolean isValid() {
        if (reportingMachineInfo == null) {
            invalidMessage = "No reporting machine information specified.";
            return false;
        }
        return true;
    }

    public RsfMachineInfo getReportingMachineInfo() {
        return reportingMachineInfo;
    }

    public void setReportingMachineInfo(RsfMachineInfo info) {
        reportingMachineInfo = info;
    }

    /** Takes the reporting machine information from the console's own identity. */
    public void initializeMachineInformation() {
        reportingMachineInfo = RsfMachineInfo.forConsole();
    }

    /** Collects the console's update levels for a console request. */
    public void initializeUpdateList() {
        updateLevels = new ArrayList(com.ibm.hwmca.xfw.updates.UpdateManager.getUpdateManager().getConsoleLevels());
    }

    public Collection getUpdateLevels() {
        return updateLevels;
    }

    public boolean isConsoleRequest() {
        return consoleRequest;
    }

    public void setConsoleRequest(boolean consoleRequest) {
        this.consoleRequest = consoleRequest;
        if (consoleRequest && reportingMachineInfo == null) {
            initializeMachineInformation();
        }
    }

    public String getCredentialStore() {
        return credentialStore;
    }

    public void setCredentialStore(String className) {
        credentialStore = className;
    }

    public Object getUserAttachment() {
        return userAttachment;
    }

    public void setUserAttachement(Object attachment) {
        userAttachment = attachment;
    }

    public ProblemReportContext getProblemReportContext() {
        return problemReportContext;
    }

    public void setProblemReportContext(ProblemReportContext context) {
        problemReportContext = context;
    }

    private static String esc(Object o) {
        String s = String.valueOf(o);
        return s.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
    }

    public String toXmlTransferFormat() {
        StringBuffer sb = new StringBuffer();
        if (requestType != null) {
            sb.append("<REQUEST_TYPE VERSION=\"").append(requestTypeVersion).append("\">")
              .append(esc(requestType)).append("</REQUEST_TYPE>");
        }
        if (target != null) {
            sb.append("<TARGET>").append(esc(target)).append("</TARGET>");
        }
        for (Iterator i = new TreeMap(attributes).entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            sb.append("<ATTRIBUTE NAME=\"").append(esc(e.getKey())).append("\">")
              .append(esc(e.getValue())).append("</ATTRIBUTE>");
        }
        if (reportingMachineInfo != null) {
            sb.append(reportingMachineInfo.toXmlTransferFormat());
        }
        return sb.toString();
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        if (requestType != null) {
            sb.append("request type=").append(requestType).append(" v").append(requestTypeVersion).append('\n');
        }
        sb.append(super.toString());
        if (reportingMachineInfo != null) {
            sb.append("reporting machine=").append(reportingMachineInfo).append('\n');
        }
        return sb.toString();
    }
}
