// Stand-in for the console host: base of the console's own panel tasklets.
package com.ibm.hsc.common.util;

import com.ibm.hwmca.fw.tasklet.PanelTasklet;

public abstract class HSCPanelTasklet extends PanelTasklet {
}
