// Stand-in for the console host: a managed object that the console's object model provides
// (system, frame, partition, drawer), named after a fixture entry.
package com.ibm.hmc.cv.mom;

import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.util.LocalizableText;

public class CvProvidedObject extends ManagedObject {
    private final String name;
    private final String intName;
    private final ObjectId objectId;
    final String key;

    protected CvProvidedObject(String kind, String name, String intName) {
        this.name = name;
        this.intName = intName;
        this.key = kind + ":" + intName;
        this.objectId = new ObjectId(key);
    }

    public String getName() {
        return name;
    }

    public String getUserDefinedName() {
        return name;
    }

    public String getIntName() {
        return intName;
    }

    public ObjectId getObjectId() {
        return objectId;
    }

    public LocalizableText getDisplayableName() {
        return new LocalizableText("com.ibm.hmc.cv.mom.CvText", "NAME", new Object[] { name });
    }

    public String toString() {
        return name;
    }
}
