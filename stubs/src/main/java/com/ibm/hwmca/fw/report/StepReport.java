// Stand-in for the console host: a progress message about one target of an operation.
package com.ibm.hwmca.fw.report;

import java.io.Serializable;

import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.util.LocalizableText;

public class StepReport implements Serializable {
    private final ObjectId objectId;
    private final LocalizableText text;

    public StepReport(ObjectId objectId, LocalizableText text) {
        this.objectId = objectId;
        this.text = text;
    }

    public ObjectId getObjectId() {
        return objectId;
    }

    public LocalizableText getText() {
        return text;
    }
}
