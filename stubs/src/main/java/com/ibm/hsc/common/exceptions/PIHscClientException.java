// Stand-in for the console host: PIHscClientException.
package com.ibm.hsc.common.exceptions;

public class PIHscClientException extends Exception {
}
