// Stand-in for the console host: the problem report form: named fields, dumped in order.
package com.ibm.ecc.problemreportingservice;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class ProblemReportIBMForm {

    private Map fields = new TreeMap();

    private void put(String name, Object value) {
        if (value instanceof Object[]) {
            value = Arrays.asList((Object[]) value);
        }
        fields.put(name, value);
    }

    public void setComponentIdentifier(String v) { put("componentIdentifier", v); }
    public void setCustomerDescription(String v) { put("customerDescription", v); }
    public void setFRUS(ProblemReportIBMFormFRU[] v) { put("frus", v); }
    public void setFailingDeviceModel(String v) { put("failingDeviceModel", v); }
    public void setFailingDeviceSerial(String v) { put("failingDeviceSerial", v); }
    public void setFailingDeviceType(String v) { put("failingDeviceType", v); }
    public void setHMCFWLevel(String v) { put("consoleFirmwareLevel", v); }
    public void setIsStorageRequest(boolean v) { put("storageRequest", Boolean.valueOf(v)); }
    public void setLocalProblemID(String v) { put("localProblemID", v); }
    public void setManagedSystemInformation(String[] v) { put("managedSystemInformation", v); }
    public void setOSPartition(String v) { put("osPartition", v); }
    public void setOSType(String v) { put("osType", v); }
    public void setReferenceCode(String v) { put("referenceCode", v); }
    public void setServiceableEventNumber(Integer v) { put("serviceableEventNumber", v); }
    public void setServiceableEventText(String v) { put("serviceableEventText", v); }
    public void setSrcExtendedWord(Object v) { put("srcExtendedWord", v); }
    public void setSrcSRN(String[] v) { put("srcSRN", v); }
    public void setSymptomString(String v) { put("symptomString", v); }
    public void setUpdateInfos(ProblemReportIBMFormUpdateInfo[] v) { put("updateInfos", v); }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (Iterator i = fields.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            sb.append("  ").append(e.getKey()).append(": ").append(e.getValue()).append('\n');
        }
        return sb.toString();
    }
}
