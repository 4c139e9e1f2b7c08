// Stand-in for the console host: failure of the electronic customer care (problem reporting) client.
package com.ibm.ecc.common;

public class ECCException extends Exception {

    private static final long serialVersionUID = 1L;

    public ECCException(String message) {
        super(message);
    }
}
