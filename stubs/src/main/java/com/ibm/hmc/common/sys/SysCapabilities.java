// Stand-in for the console host: SysCapabilities.
package com.ibm.hmc.common.sys;

public class SysCapabilities {
}
