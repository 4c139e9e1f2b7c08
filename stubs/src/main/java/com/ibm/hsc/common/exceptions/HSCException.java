// Stand-in for the console host: HSCException.
package com.ibm.hsc.common.exceptions;

public class HSCException extends Exception {
}
