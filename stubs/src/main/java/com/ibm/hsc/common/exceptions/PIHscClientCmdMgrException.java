// Stand-in for the console host: a client exception raised when the console's command manager fails.
package com.ibm.hsc.common.exceptions;

public class PIHscClientCmdMgrException extends PIHscClientException {
    public PIHscClientCmdMgrException(String hscExId, String bundleName, String msgKey) {
        super(hscExId, bundleName, msgKey);
    }
}
