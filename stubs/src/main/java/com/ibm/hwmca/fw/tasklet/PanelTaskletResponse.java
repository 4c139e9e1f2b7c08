// Stand-in for the console host: what a tasklet asks the console to do after a request
// (show, replace, close panels, update beans, end, redirect). The task runner carries it out.
package com.ibm.hwmca.fw.tasklet;

import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.util.LocalizableText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PanelTaskletResponse {
    public static final String REPLACE = "replace";
    public static final String MODAL = "modal";
    public static final String DISPOSE = "dispose";
    public static final String TERMINATE = "terminate";
    public static final String UPDATE = "update";
    public static final String REDIRECT = "redirect";
    public static final String ERROR = "error";
    public static final String NONE = "none";

    /** One thing to do: a kind and its arguments. */
    public static class Action {
        public final String kind;
        public final Object[] args;
        Action(String kind, Object[] args) { this.kind = kind; this.args = args; }
        public String toString() { return kind; }
    }

    private final List actions = new ArrayList();
    private boolean multiple;

    private void add(String kind, Object[] args) {
        if (!multiple) {
            actions.clear();
        }
        actions.add(new Action(kind, args));
    }

    public List getActions() { return actions; }
    public boolean isResponseSet() { return !actions.isEmpty(); }
    public void setMultipleResponseMode() { multiple = true; }

    public void replace(String resource, String panel, PanelBean bean) {
        add(REPLACE, new Object[] { new DisplayAreaDescriptorData(resource, panel, bean, null, panel), null });
    }

    public void replace(DisplayAreaDescriptorData frame, DisplayAreaDescriptor[] pages) {
        add(REPLACE, new Object[] { frame, pages });
    }

    public void openModalChild(String resource, String panel, PanelBean bean) {
        add(MODAL, new Object[] { new DisplayAreaDescriptorData(resource, panel, bean, null, panel), null });
    }

    public void openModalChild(DisplayAreaDescriptorData frame, DisplayAreaDescriptor[] pages) {
        add(MODAL, new Object[] { frame, pages });
    }

    public void openModalChild(DisplayAreaDescriptorDelegate delegate) {
        add(MODAL, new Object[] { delegate, null });
    }

    /** Closes the panel of the bean that sent the request. */
    public void dispose() { add(DISPOSE, new Object[] { null }); }

    public void dispose(String beanName) { add(DISPOSE, new Object[] { beanName }); }

    public void terminate() { add(TERMINATE, new Object[0]); }

    /** Reports an error to the user; the panels stay as they are. */
    public void error(LocalizableText message, Object detail) { add(ERROR, new Object[] { message, detail }); }

    public void noAction() { add(NONE, new Object[0]); }

    /** Hands data to the bean that sent the request. */
    public void update(Object data) { add(UPDATE, new Object[] { null, data }); }

    public void update(String beanName, Object data) { add(UPDATE, new Object[] { beanName, data }); }

    public void redirect(String taskletClass) { redirect(taskletClass, null, null, null, false); }

    public void redirect(String taskletClass, Map data) { redirect(taskletClass, data, null, null, false); }

    public void redirect(String taskletClass, PanelBean bean) { redirect(taskletClass, bean, null, null, false); }

    public void redirect(String taskletClass, Object data, PresentationTaskParms parms, Map map) {
        redirect(taskletClass, data, parms, map, false);
    }

    /** Ends this tasklet and starts the named one in its place with the given redirect data. */
    public void redirect(String taskletClass, Object data, PresentationTaskParms parms, Map map, boolean flag) {
        add(REDIRECT, new Object[] { taskletClass, data, parms, map });
    }
}
