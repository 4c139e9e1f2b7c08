// Stand-in for the console host: an object the console manages (the console itself, towers,
// systems and frames of the managed-system fixture), with the attentions raised against it. Any
// managed object can be the target of a scheduled operation (the console's scheduler).
package com.ibm.hwmca.fw.managed;

import java.util.ArrayList;
import java.util.List;

import com.ibm.hwmca.fw.attn.Attention;
import com.ibm.hwmca.fw.schedops.HMCScheduler;
import com.ibm.hwmca.fw.schedops.OperationTarget;

public abstract class ManagedObject extends HwmcaObject implements OperationTarget {
    private final List attentions = new ArrayList();

    /** Raises an attention against this object. */
    public void addAttention(Attention attention) {
        synchronized (attentions) {
            attentions.add(attention);
        }
        Attention.raised(attention);
        // the console shows the attention to the user, who opens it with the tasklet it names
        standin.TaskRunner.attentionRaised(attention);
    }

    /** The attentions now raised against this object (a copy). */
    public List getAttentions() {
        synchronized (attentions) {
            return new ArrayList(attentions);
        }
    }

    public void removeAttention(Attention attention) {
        synchronized (attentions) {
            attentions.remove(attention);
        }
        Attention.removed(attention);
    }

    public HMCScheduler getScheduler() {
        return HMCScheduler.getHMCScheduler();
    }
}
