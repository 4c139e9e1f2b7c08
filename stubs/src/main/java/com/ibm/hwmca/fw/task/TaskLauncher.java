// Stand-in for the console host: starts a presentation task by class name on its own thread.
package com.ibm.hwmca.fw.task;

import java.lang.reflect.Constructor;

public class TaskLauncher {
    public static PresentationTask startTask(PresentationTaskParms parms, String taskClass, Object session,
                                             boolean modal, Object userContext) throws Exception {
        Constructor c = Class.forName(taskClass).getConstructor(new Class[] { PresentationTaskParms.class });
        PresentationTask task = (PresentationTask) c.newInstance(new Object[] { parms });
        task.setHMCSession(session);
        task.start();
        return task;
    }
}
