// Stand-in for the console host: the code levels of one updateable component, as sent with a request.
package com.ibm.hwmca.xfw.rsf;

import com.ibm.hwmca.xfw.updates.UpdateableComponent;
import java.io.Serializable;

public class RsfUpdateableComponentInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ecNumber;
    private int appliedLevel;
    private int committedLevel;
    private int stagedLevel;

    public RsfUpdateableComponentInfo(UpdateableComponent component) {
        ecNumber = component.getECNumber();
        appliedLevel = component.getAppliedLevel();
        committedLevel = component.getCommittedLevel();
        stagedLevel = component.getStagedLevel();
    }

    public String getECNumber() {
        return ecNumber;
    }

    public String toString() {
        return ecNumber + " applied=" + appliedLevel + " committed=" + committedLevel + " staged=" + stagedLevel;
    }
}
