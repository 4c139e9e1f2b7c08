// Stand-in for the console host: base of the classes that carry out update operations for an
// owner; keeps the listeners and tells them of progress and completion.
package com.ibm.hwmca.xfw.updates;

import com.ibm.hwmca.fw.util.LocalizableText;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class Updater {

    private UpdatesOwner owner;
    private List listeners = new ArrayList();
    private Object attachment;
    private LocalizableText lastMessage;

    public Updater(UpdatesOwner owner) {
        this.owner = owner;
    }

    public UpdatesOwner getOwner() {
        return owner;
    }

    public synchronized void addUpdaterListener(UpdaterListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public synchronized void removeUpdaterListener(UpdaterListener l) {
        listeners.remove(l);
    }

    private synchronized List copy() {
        return new ArrayList(listeners);
    }

    public Object getAttachment() {
        return attachment;
    }

    public void setAttachment(Object attachment) {
        this.attachment = attachment;
    }

    /** The message of the last progress or completion event sent. */
    public LocalizableText getLastMessage() {
        return lastMessage;
    }

    protected void fireOperationProgressing(UpdaterEvent event) {
        if (event.getMessage() != null) {
            lastMessage = event.getMessage();
        }
        for (Iterator i = copy().iterator(); i.hasNext();) {
            ((UpdaterListener) i.next()).operationProgressing(event);
        }
    }

    protected void fireOperationCompleted(UpdaterEvent event) {
        if (event.getMessage() != null) {
            lastMessage = event.getMessage();
        }
        for (Iterator i = copy().iterator(); i.hasNext();) {
            ((UpdaterListener) i.next()).operationCompleted(event);
        }
    }
}
