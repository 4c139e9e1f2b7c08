// Stand-in for the console host: the console's panel tasklet base; it also finds the managed
// objects of the task's targets.
package com.ibm.hwmca.fw.task;

import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;

import java.lang.reflect.Array;

public abstract class HwmcaPanelTasklet extends PanelTasklet {

    /** The managed object with this id, or null if there is none. */
    protected Object getObjectForId(ObjectId id) {
        try {
            return ManagedObjectManager.getManagedObjectManager().get(id);
        } catch (Exception e) {
            return null;
        }
    }

    /** The managed objects of the ids, in a ManagedObject array (callers cast it so). */
    protected Object[] getObjectsForIds(ObjectId[] ids) {
        return getObjectsForIds(ids, ManagedObject.class);
    }

    /** The managed objects of the ids, in an array of the given element class. */
    protected Object[] getObjectsForIds(ObjectId[] ids, Class type) {
        Object[] objects = (Object[]) Array.newInstance(type, ids == null ? 0 : ids.length);
        for (int i = 0; i < objects.length; i++) {
            Object o = getObjectForId(ids[i]);
            objects[i] = type.isInstance(o) ? o : null;
        }
        return objects;
    }
}
