// Stand-in for the console host: HSCPanelTasklet.
package com.ibm.hsc.common.util;

public class HSCPanelTasklet {
}
