// Stand-in for the console host: a request from a panel bean (or the console) to its tasklet.
package com.ibm.hwmca.fw.tasklet;

import java.io.Serializable;
import java.util.HashMap;

public class PanelTaskletRequest implements Serializable {
    private HashMap data = new HashMap();
    private Object source;
    private boolean initial;
    private boolean disposed;
    private boolean canceled;

    public PanelTaskletRequest() {
    }

    /** The source names the bean (or other object) the request comes from. */
    public PanelTaskletRequest(Object source) {
        this.source = source;
    }

    public Object getData(String key) { return data.get(key); }
    public void setData(String key, Object value) { data.put(key, value); }
    public HashMap getDataMap() { return data; }
    public void setDataMap(HashMap map) { data = map == null ? new HashMap() : map; }
    public boolean doesDataExist() { return !data.isEmpty(); }

    public Object getSource() { return source; }
    public void setSource(Object source) { this.source = source; }

    public boolean isInitialRequest() { return initial; }
    public void setInitialRequest() { initial = true; }

    public boolean isDisposed() { return disposed; }
    public void setDisposed() { disposed = true; }
    public boolean isCanceled() { return canceled; }
    public void setCanceled() { canceled = true; }

    public String toString() {
        return "PanelTaskletRequest[" + (initial ? "initial " : "") + (disposed ? "disposed " : "")
            + (canceled ? "canceled " : "") + data + "]";
    }
}
