// Stand-in for the console host: progress or completion of an update operation.
package com.ibm.hwmca.xfw.updates;

import com.ibm.hwmca.fw.util.LocalizableText;
import java.util.EventObject;

public class UpdaterEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private LocalizableText message;
    private LocalizableText detailsMessage;
    private int completionStatus;

    public UpdaterEvent(Object source) {
        super(source);
    }

    public LocalizableText getMessage() {
        return message;
    }

    public void setMessage(LocalizableText message) {
        this.message = message;
    }

    public LocalizableText getDetailsMessage() {
        return detailsMessage;
    }

    public void setDetailsMessage(LocalizableText detailsMessage) {
        this.detailsMessage = detailsMessage;
    }

    public int getCompletionStatus() {
        return completionStatus;
    }

    public void setCompletionStatus(int status) {
        completionStatus = status;
    }

    public String toString() {
        return "UpdaterEvent[status=" + completionStatus + ", message=" + message + "]";
    }
}
