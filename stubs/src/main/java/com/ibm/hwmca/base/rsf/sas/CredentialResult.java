// Stand-in for the console host: the answer to a request for new credentials.
package com.ibm.hwmca.base.rsf.sas;

import com.ibm.hwmca.fw.rcs.sas.SysInfo;

public class CredentialResult {

    private SysInfo credentials;
    private String reason;

    public CredentialResult(SysInfo credentials, String reason) {
        this.credentials = credentials;
        this.reason = reason;
    }

    public SysInfo getCredentials() {
        return credentials;
    }

    public String getReason() {
        return reason;
    }
}
