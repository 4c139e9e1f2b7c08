// Stand-in for the console host: an object the console manages (the console itself, towers,
// systems and frames of the managed-system fixture), with the attentions raised against it.
package com.ibm.hwmca.fw.managed;

import java.util.ArrayList;
import java.util.List;

import com.ibm.hwmca.fw.attn.Attention;

public abstract class ManagedObject extends HwmcaObject {
    private final List attentions = new ArrayList();

    /** Raises an attention against this object. */
    public void addAttention(Attention attention) {
        synchronized (attentions) {
            attentions.add(attention);
        }
        Attention.raised(attention);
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
}
