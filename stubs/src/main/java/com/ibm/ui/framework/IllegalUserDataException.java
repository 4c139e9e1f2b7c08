// Stand-in for the console host: thrown by a bean when the user's input is not valid.
package com.ibm.ui.framework;

public class IllegalUserDataException extends RuntimeException {
    public IllegalUserDataException() { super(); }
    public IllegalUserDataException(String message) { super(message); }
}
