// Stand-in for the console host: whether a component's pending update is concurrent
// (status 1 none, 2 concurrent, 3 disruptive, 4 both) and its last concurrent level.
package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.xfw.updates.UpdateableComponent;

public class UCConcurrencyInfo {

    private UpdateableComponent component;
    private int status = 1;

    public void setComponent(UpdateableComponent component) {
        this.component = component;
    }

    public UpdateableComponent getComponent() {
        return component;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** The highest level that can be activated concurrently, -1 when there is none. */
    public int getLastConcurrent() {
        if (component == null || status == 1 || status == 3) {
            return -1;
        }
        return component.getNonDisruptiveStagableLevel();
    }
}
