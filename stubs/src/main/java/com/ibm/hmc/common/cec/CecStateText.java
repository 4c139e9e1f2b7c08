// Stand-in for the console host: CecStateText.
package com.ibm.hmc.common.cec;

public class CecStateText {
}
