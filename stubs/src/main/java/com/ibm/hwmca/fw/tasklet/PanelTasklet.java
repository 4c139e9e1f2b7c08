// Stand-in for the console host: base of a panel tasklet. The task runner creates it with the
// no-argument constructor, calls init(data), then service with each request, and carries out the
// response.
package com.ibm.hwmca.fw.tasklet;

import com.ibm.hwmca.fw.msgpanel.CommonMsgInterface;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;

import standin.TaskRunner;

public abstract class PanelTasklet {
    protected PresentationTaskParms presentationTaskParms;
    protected PanelTasklet parent;
    protected String taskletId;
    protected ClientInformation clientInformation = new ClientInformation();
    private transient TaskRunner console;
    private Object redirectData;
    private boolean explicitTerminate;

    /** Called by the task runner before init. */
    public void setConsole(TaskRunner runner, PanelTasklet parentTasklet, Object data, PresentationTaskParms parms, String id) {
        console = runner;
        parent = parentTasklet;
        redirectData = data;
        presentationTaskParms = parms != null ? parms : new PresentationTaskParms();
        taskletId = id;
    }

    public TaskRunner getConsole() { return console; }

    public void init() throws TaskletException { }

    /** The task runner calls this with the tasklet's start data; by default it runs init(). */
    public void init(Object initData) throws TaskletException {
        init();
    }

    public abstract void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException;

    public void logException(Throwable t) {
        if (console != null) {
            console.print("Error in " + getClass().getName() + ": " + t);
        }
    }

    public boolean isSubtasklet() { return parent != null; }
    public PanelTasklet getParent() { return parent; }
    public Object getRedirectData() { return redirectData; }
    public PresentationTaskParms getPresentationTaskParms() { return presentationTaskParms; }
    public ClientInformation getClientInformation() { return clientInformation; }

    public void setExplicitTerminate(boolean explicit) { explicitTerminate = explicit; }
    public boolean isExplicitTerminate() { return explicitTerminate; }

    /** Sends a request to this tasklet as if it came from the named bean. */
    public void postRequest(String beanName, PanelTaskletRequest request) throws TaskletException {
        if (console != null) {
            console.post(this, request, beanName);
        }
    }

    void queueRequest(PanelTaskletRequest request, PanelBean from) {
        if (console != null) {
            console.post(this, request, from);
        }
    }

    void beanDisposed(PanelBean bean) {
        if (console != null) {
            console.disposeBean(this, bean);
        }
    }

    public void showBusyDialog(LocalizableText title, LocalizableText text) {
        if (console != null) {
            console.print("[busy] " + title + ": " + text);
        }
    }

    /** The busy text was printed once; there is nothing to take down. */
    public void destroyBusyDialog() throws TaskletException { }

    public LocalizableText showMessageBox(boolean modal, LocalizableText title, MessageText text) throws TaskletException {
        return showMessageBox(modal, title, text, null, null);
    }

    public LocalizableText showMessageBox(boolean modal, LocalizableText title, MessageText text, MsgType type,
                                          LocalizableText[] options) throws TaskletException {
        return showMessageBox(modal, title, new MessageText[] { text }, null, type, options);
    }

    public LocalizableText showMessageBox(boolean modal, LocalizableText title, MessageText text, String msgId,
                                          MsgType type, LocalizableText[] options, int defaultOption) throws TaskletException {
        return showMessageBox(modal, title, new MessageText[] { text }, msgId, type, options);
    }

    /** Shows the message; with several buttons the user picks one, which is returned. */
    public LocalizableText showMessageBox(boolean modal, LocalizableText title, MessageText[] text, String msgId,
                                          MsgType type, LocalizableText[] options) throws TaskletException {
        if (options == null && type == MsgType.WARNING_MESSAGE) {
            // a warning without given buttons asks OK or Cancel
            options = new LocalizableText[] { CommonMsgInterface.OK_BUTTON, CommonMsgInterface.CANCEL_BUTTON };
        }
        StringBuffer sb = new StringBuffer(msgId != null ? msgId + ": " : "");
        for (int i = 0; text != null && i < text.length; i++) {
            sb.append(i > 0 ? "\n" : "").append(text[i]);
        }
        if (console == null) {
            System.out.println("[" + title + "] " + sb);
            return options != null && options.length > 0 ? options[0] : null;
        }
        return console.messageBox(String.valueOf(title), sb.toString(), options);
    }
}
