// Stand-in for the console host: the data object behind a panel model.
package com.ibm.hwmca.fw.servlet.pmod;

public interface PmDataBean {
}
