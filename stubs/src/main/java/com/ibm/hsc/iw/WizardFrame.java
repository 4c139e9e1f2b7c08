// Stand-in for the console host: the guided-setup wizard frame that holds the wizard's tasks.
package com.ibm.hsc.iw;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WizardFrame {
    private final List tasks = new ArrayList();

    public void addTask(Object task) {
        tasks.add(task);
    }

    /** The task of the class, creating it when the wizard has none yet. */
    public Object getTask(Class taskClass) {
        for (Iterator it = tasks.iterator(); it.hasNext();) {
            Object t = it.next();
            if (taskClass.isInstance(t)) {
                return t;
            }
        }
        try {
            Object t = taskClass.newInstance();
            tasks.add(t);
            return t;
        } catch (Exception e) {
            return null;
        }
    }
}
