// Stand-in for the console host: a value shown beside a caption on a details panel.
package com.ibm.hwmca.xfw.panel;

import java.io.Serializable;

public interface PanelValue extends Serializable {
}
