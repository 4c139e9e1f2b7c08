// Stand-in for the console host: CecState.
package com.ibm.hmc.common.cec;

public class CecState {
}
