// Stand-in for the console host: the company a system belongs to, written as XML for the support service.
package com.ibm.hwmca.fw.rcs.sas;

public class CompanyIdentifier {
    public String companyName;
    public String companyNameForSystem;

    public CompanyIdentifier(String companyName, String companyNameForSystem) {
        this.companyName = companyName;
        this.companyNameForSystem = companyNameForSystem;
    }

    public String toXml() {
        return "<CompanyIdentifier><CompanyName>" + Xml.escape(companyName) + "</CompanyName><CompanyNameForSystem>"
                + Xml.escape(companyNameForSystem) + "</CompanyNameForSystem></CompanyIdentifier>";
    }
}
