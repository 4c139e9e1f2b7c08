// Stand-in for the console host: a scheduled operation could not be run; may carry a message for the user.
package com.ibm.hwmca.fw.schedops;

import com.ibm.hwmca.fw.util.MessageText;

public class FailedToExecuteException extends SchedulableException {
    private MessageText messageText;

    public FailedToExecuteException(String msg) {
        super(msg);
    }

    public FailedToExecuteException(Throwable cause) {
        super(cause);
    }

    public FailedToExecuteException(String msg, MessageText messageText) {
        super(msg);
        this.messageText = messageText;
    }

}
