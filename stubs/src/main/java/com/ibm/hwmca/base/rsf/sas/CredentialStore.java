// Stand-in for the console host: where the call-home credentials of a target (machine) are kept.
package com.ibm.hwmca.base.rsf.sas;

import com.ibm.hwmca.fw.rcs.sas.SysInfo;

public interface CredentialStore {

    SysInfo getCredential(Object target) throws UnsupportedTargetException, CredentialStoreAccessException;

    void storeCredential(Object target, SysInfo credentials)
            throws UnsupportedTargetException, CredentialStoreAccessException;
}
