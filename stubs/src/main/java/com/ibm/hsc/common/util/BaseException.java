// Stand-in for the console host: BaseException.
package com.ibm.hsc.common.util;

public class BaseException extends Exception {
}
