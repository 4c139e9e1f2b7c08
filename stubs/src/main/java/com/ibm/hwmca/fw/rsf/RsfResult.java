// Stand-in for the console host: the outcome of a call-home request (1 = sent, 2 = failed).
package com.ibm.hwmca.fw.rsf;

import com.ibm.hwmca.fw.util.LocalizableText;
import java.io.Serializable;

public class RsfResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int SUCCESS = 1;
    public static final int FAILURE = 2;

    private int statusCode;
    private LocalizableText statusMessage;
    private int reasonCode;
    private LocalizableText reasonMessage;
    private RsfResultDetails details;

    public RsfResult(int statusCode, LocalizableText statusMessage, int reasonCode,
                     LocalizableText reasonMessage, RsfResultDetails details) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.reasonCode = reasonCode;
        this.reasonMessage = reasonMessage;
        this.details = details;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public LocalizableText getStatusMessage() {
        return statusMessage;
    }

    public int getReasonCode() {
        return reasonCode;
    }

    public LocalizableText getReasonMessage() {
        return reasonMessage;
    }

    public RsfResultDetails getDetails() {
        return details;
    }

    public String toString() {
        return "status=" + statusCode + " (" + statusMessage + ") reason=" + reasonCode + " (" + reasonMessage
                + ") details=" + details;
    }
}
