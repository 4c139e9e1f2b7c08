// Stand-in for the console host: a credential store cannot be read or written.
package com.ibm.hwmca.base.rsf.sas;

public class CredentialStoreAccessException extends Exception {

    private static final long serialVersionUID = 1L;

    public CredentialStoreAccessException(String message) {
        super(message);
    }
}
