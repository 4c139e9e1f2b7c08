// Stand-in for the console host: HSCLocalizableMsg.
package com.ibm.hsc.common.util;

public class HSCLocalizableMsg {
}
