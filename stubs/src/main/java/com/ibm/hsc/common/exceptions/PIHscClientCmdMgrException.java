// Stand-in for the console host: PIHscClientCmdMgrException.
package com.ibm.hsc.common.exceptions;

public class PIHscClientCmdMgrException extends Exception {
}
