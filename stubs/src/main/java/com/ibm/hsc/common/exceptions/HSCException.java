// Stand-in for the console host: general console exception with a message.
package com.ibm.hsc.common.exceptions;

public class HSCException extends Exception {
    public HSCException(String message) {
        super(message);
    }
}
