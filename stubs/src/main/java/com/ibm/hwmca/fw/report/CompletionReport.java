// Stand-in for the console host: the final report of an operation on one target (code, text, data).
package com.ibm.hwmca.fw.report;

import java.io.Serializable;

import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.util.LocalizableText;

public class CompletionReport implements Serializable {
    private ObjectId objectId;
    private CompletionReportCode completionCode = CompletionReportCode.SUCCESS;
    private LocalizableText text;
    private Object data;

    public CompletionReport() {
    }

    public CompletionReport(ObjectId objectId) {
        this.objectId = objectId;
    }

    public ObjectId getObjectId() {
        return objectId;
    }

    public void setObjectId(ObjectId objectId) {
        this.objectId = objectId;
    }

    public CompletionReportCode getCompletionCode() {
        return completionCode;
    }

    public void setCompletionCode(CompletionReportCode code) {
        this.completionCode = code;
    }

    public LocalizableText getText() {
        return text;
    }

    public void setText(LocalizableText text) {
        this.text = text;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String toString() {
        return objectId + ": " + completionCode + (text == null ? "" : " " + text);
    }
}
