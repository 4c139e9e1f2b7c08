// Stand-in for the console host: what a task is started with (its target objects).
package com.ibm.hwmca.fw.task;

import com.ibm.hwmca.fw.managed.ObjectId;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PresentationTaskParms implements Serializable {
    private ObjectId[] targetIds = new ObjectId[0];

    public ObjectId[] getTargetIds() { return targetIds; }
    /** The targets in groups handled together: one group a target, as the service providers take them. */
    public List getGroupedTargetIds() {
        List groups = new ArrayList();
        for (int i = 0; i < targetIds.length; i++) {
            groups.add(new ObjectId[] { targetIds[i] });
        }
        return groups;
    }

    public void setTargetIds(ObjectId[] ids) { targetIds = ids == null ? new ObjectId[0] : ids; }
}
