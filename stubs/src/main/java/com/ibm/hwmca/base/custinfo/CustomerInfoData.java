// Stand-in for the console host: the customer information (administrator, system location, account)
// entered on the console, read from <console home>/settings/customer-info.properties; a key is the
// getter name without "get" (e.g. AdminName=...). Absent values read as empty text.
package com.ibm.hwmca.base.custinfo;

import java.util.Properties;

public class CustomerInfoData {

    private Properties values;

    public CustomerInfoData(Properties values) {
        this.values = values;
    }

    /** Changes one value (key as in the settings file). */
    public void set(String key, String value) {
        values.setProperty(key, value == null ? "" : value);
    }

    Properties getValues() {
        return values;
    }

    private String value(String key) {
        return values.getProperty(key, "");
    }

    public String getAcctArea() {
        return value("AcctArea");
    }

    public String getAcctCustNumber() {
        return value("AcctCustNumber");
    }

    public String getAcctEnterpriseNumber() {
        return value("AcctEnterpriseNumber");
    }

    public String getAcctSalesBranch() {
        return value("AcctSalesBranch");
    }

    public String getAcctServiceBranch() {
        return value("AcctServiceBranch");
    }

    public String getAdminAltFax() {
        return value("AdminAltFax");
    }

    public String getAdminAltPhone() {
        return value("AdminAltPhone");
    }

    public String getAdminCity() {
        return value("AdminCity");
    }

    public String getAdminCompany() {
        return value("AdminCompany");
    }

    public String getAdminCountryCode() {
        return value("AdminCountryCode");
    }

    public String getAdminEmail() {
        return value("AdminEmail");
    }

    public String getAdminFax() {
        return value("AdminFax");
    }

    public String getAdminName() {
        return value("AdminName");
    }

    public String getAdminPhone() {
        return value("AdminPhone");
    }

    public String getAdminPostalCode() {
        return value("AdminPostalCode");
    }

    public String getAdminStreetAddr() {
        return value("AdminStreetAddr");
    }

    public String getAdminStreetAddr2() {
        return value("AdminStreetAddr2");
    }

    public String getAdminSubdivisionCode() {
        return value("AdminSubdivisionCode");
    }

    public String getSystemCity() {
        return value("SystemCity");
    }

    public String getSystemCountryCode() {
        return value("SystemCountryCode");
    }

    public String getSystemPostalCode() {
        return value("SystemPostalCode");
    }

    public String getSystemStreetAddr() {
        return value("SystemStreetAddr");
    }

    public String getSystemStreetAddr2() {
        return value("SystemStreetAddr2");
    }

    public String getSystemSubdivisionCode() {
        return value("SystemSubdivisionCode");
    }

    /** Whether the system is at the administrator's address. */
    public boolean isSystemUseAdminAddr() {
        return Boolean.valueOf(value("SystemUseAdminAddr")).booleanValue();
    }

}
