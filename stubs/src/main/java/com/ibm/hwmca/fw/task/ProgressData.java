// Stand-in for the console host: one row of a progress panel (name, object, estimate).
package com.ibm.hwmca.fw.task;

import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.util.LocalizableText;

public class ProgressData {
    private final LocalizableText name;
    private final ObjectId objectId;
    private final long estimate;

    public ProgressData(LocalizableText name, ObjectId objectId, long estimate) {
        this.name = name;
        this.objectId = objectId;
        this.estimate = estimate;
    }

    public LocalizableText getName() { return name; }
    public ObjectId getObjectId() { return objectId; }
    public long getEstimate() { return estimate; }
    public String toString() { return String.valueOf(name); }
}
