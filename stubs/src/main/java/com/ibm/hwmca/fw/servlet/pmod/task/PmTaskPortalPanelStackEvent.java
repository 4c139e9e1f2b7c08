// Stand-in for the console host: a panel model was put on or taken off a portal's panel stack.
package com.ibm.hwmca.fw.servlet.pmod.task;

import java.util.EventObject;

public class PmTaskPortalPanelStackEvent extends EventObject {
    public PmTaskPortalPanelStackEvent(Object source) {
        super(source);
    }
}
