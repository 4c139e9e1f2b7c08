// Stand-in for the console host: credential helpers of the call-home code. New credentials are issued only by the
// support system's enrollment, which is not rebuilt here: a request for new ones is refused.
package com.ibm.hwmca.base.rsf.sas;

import com.ibm.hwmca.base.custinfo.CustomerInfoData;
import com.ibm.hwmca.base.custinfo.CustomerInfoManager;
import com.ibm.hwmca.fw.rcs.sas.ClientLocation;
import com.ibm.hwmca.fw.rcs.sas.CompanyIdentifier;
import com.ibm.hwmca.fw.rcs.sas.SysInfo;

public class CredentialUtils {

    /** Test switch: send fixed test data instead of the customer information. */
    public static boolean credentialDataTest = Boolean.getBoolean("rsf.credentialDataTest");

    /** Target name under which the console keeps its own credentials. */
    public static final String CONSOLE_TARGET = "console";

    public static void logInfo(String message, Throwable t, short id) {
        System.err.println("credentials [" + id + "]: " + message + (t == null ? "" : ": " + t));
    }

    public static CredentialResult getNewCredentialsSynchronous(Object target, CredentialStore store) {
        logInfo("new credentials for " + target + " refused: no enrollment service", null, (short) 0);
        return new CredentialResult(null, "enrollment refused");
    }

    public static SysInfo getLocalCredentials() {
        return LocalCredentialStore.getCredentialStore().getCredential(CONSOLE_TARGET);
    }

    public static CompanyIdentifier getLocalCompanyIdentifier() {
        CustomerInfoData d = CustomerInfoManager.getCustomerInfoManager().getCustomerInfo();
        return new CompanyIdentifier(d.getAdminCompany(), d.getAdminCompany());
    }

    public static ClientLocation getLocalClientLocation() {
        CustomerInfoData d = CustomerInfoManager.getCustomerInfoManager().getCustomerInfo();
        return new ClientLocation(d.getSystemStreetAddr(), d.getSystemCity(), d.getSystemSubdivisionCode(),
                d.getSystemPostalCode(), d.getSystemCountryCode());
    }
}
