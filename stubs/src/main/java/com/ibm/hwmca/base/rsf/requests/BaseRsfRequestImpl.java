// Stand-in for the console host: the console's working state of one call-home request as a handler sees it:
// the credentials it is sent under, a history of steps and the last download checkpoint.
package com.ibm.hwmca.base.rsf.requests;

import com.ibm.hwmca.fw.rcs.sas.SysInfo;
import com.ibm.hwmca.fw.rsf.RsfRequest;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseRsfRequestImpl {

    private RsfRequest request;
    private SysInfo owningCredentials;
    private StringBuffer history = new StringBuffer();
    private String lastDownloadCheckpoint;

    public BaseRsfRequestImpl(RsfRequest request, SysInfo owningCredentials) {
        this.request = request;
        this.owningCredentials = owningCredentials;
    }

    public RsfRequest getRequest() {
        return request;
    }

    public SysInfo getOwningCredentials() {
        return owningCredentials;
    }

    public synchronized void addToHistory(String step) {
        history.append(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date())).append(' ').append(step).append('\n');
    }

    public synchronized String getHistory() {
        return history.toString();
    }

    public void setLastDownloadCheckpoint(String checkpoint) {
        lastDownloadCheckpoint = checkpoint;
        addToHistory(checkpoint);
    }

    public String getLastDownloadCheckpoint() {
        return lastDownloadCheckpoint;
    }
}
