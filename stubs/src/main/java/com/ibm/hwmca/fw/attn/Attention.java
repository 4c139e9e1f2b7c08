// Stand-in for the console host: an attention raised against a managed object (shown to the user
// until handled). Raised attentions are kept in memory by id; a subclass names the tasklet that
// shows its details and carries its own user data.
package com.ibm.hwmca.fw.attn;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import com.ibm.hwmca.fw.managed.HwmcaObject;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.LocalizableText;

public abstract class Attention implements Persistable {
    private static final Map RAISED = new HashMap();
    private static long nextNumber = 1;

    private ObjectId managedObjectId;
    private LocalizableText text;
    private AttentionID attentionId;
    private Date creationDate;
    private TimeZone creationTimeZone;
    private Object userData;

    protected Attention(ObjectId managedObjectId, LocalizableText text) {
        this.managedObjectId = managedObjectId;
        this.text = text;
        synchronized (RAISED) {
            this.attentionId = new AttentionID(nextNumber++);
        }
        this.creationDate = new Date();
        this.creationTimeZone = TimeZone.getDefault();
    }

    /** Re-creates an attention from the data getPersistentData gave. */
    protected Attention(PersistentData data, String key) throws PersistenceException {
        if (!(data instanceof Data)) {
            throw new PersistenceException("not attention data: " + data);
        }
        Data d = (Data) data;
        this.managedObjectId = d.managedObjectId;
        this.text = d.text;
        this.attentionId = d.attentionId;
        this.creationDate = d.creationDate;
        this.creationTimeZone = d.creationTimeZone;
        this.userData = d.userData;
    }

    public PersistentData getPersistentData() {
        Data d = new Data();
        d.managedObjectId = managedObjectId;
        d.text = text;
        d.attentionId = attentionId;
        d.creationDate = creationDate;
        d.creationTimeZone = creationTimeZone;
        d.userData = userData;
        return d;
    }

    /** The class name of the tasklet that shows this attention's details. */
    public abstract String getAttentionDetailsClassName();

    public AttentionID getAttentionID() {
        return attentionId;
    }

    public ObjectId getManagedObjectID() {
        return managedObjectId;
    }

    public LocalizableText getText() {
        return text;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public TimeZone getCreationTimeZone() {
        return creationTimeZone;
    }

    public Object getUserData() {
        return userData;
    }

    protected void setUserData(Object userData) {
        this.userData = userData;
    }

    /** The raised attention with this id, or null. */
    public static Attention getAttention(ObjectId managedObjectId, AttentionID id) {
        synchronized (RAISED) {
            Attention a = (Attention) RAISED.get(id);
            return a != null && (managedObjectId == null || managedObjectId.equals(a.managedObjectId)) ? a : null;
        }
    }

    /** Removes the attention from its managed object. */
    public static void deleteAttention(ObjectId managedObjectId, AttentionID id) {
        Attention a = getAttention(managedObjectId, id);
        if (a == null) {
            return;
        }
        HwmcaObject mo = ManagedObjectManager.getManagedObjectManager().get(a.managedObjectId);
        if (mo instanceof ManagedObject) {
            ((ManagedObject) mo).removeAttention(a);
        } else {
            removed(a);
        }
    }

    /** Called by ManagedObject when the attention is raised. */
    public static void raised(Attention a) {
        synchronized (RAISED) {
            RAISED.put(a.attentionId, a);
        }
    }

    /** Called by ManagedObject when the attention is removed. */
    public static void removed(Attention a) {
        synchronized (RAISED) {
            RAISED.remove(a.attentionId);
        }
    }

    private static class Data implements PersistentData {
        private static final long serialVersionUID = 1L;
        ObjectId managedObjectId;
        LocalizableText text;
        AttentionID attentionId;
        Date creationDate;
        TimeZone creationTimeZone;
        Object userData;
    }
}
