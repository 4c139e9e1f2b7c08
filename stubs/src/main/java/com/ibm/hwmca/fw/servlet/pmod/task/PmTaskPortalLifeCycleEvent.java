// Stand-in for the console host: the task of a panel-model portal ended.
package com.ibm.hwmca.fw.servlet.pmod.task;

import java.util.EventObject;

public class PmTaskPortalLifeCycleEvent extends EventObject {
    public PmTaskPortalLifeCycleEvent(Object source) {
        super(source);
    }
}
