// Stand-in for the console host: the panel side of one bean in the text task runner. It keeps
// what the bean sets on its elements (enabled, shown, captions, values, table rows, selections)
// so that the runner can show it and the bean can read it back.
package com.ibm.ui.framework;

import com.ibm.hwmca.fw.task.UserContext;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.TaskRunner;

public class UserTaskManager {
    private final TaskRunner console;
    private final Object bean;
    private final Map enabled = new HashMap();
    private final Map shown = new HashMap();
    private final Map captions = new LinkedHashMap();
    private final Map values = new LinkedHashMap();
    private final Map tables = new LinkedHashMap();
    private final Map selectedRows = new HashMap();
    private final Map selectedNames = new HashMap();
    private final List selectionListeners = new ArrayList();
    private final List completeListeners = new ArrayList();
    private StateMachine stateMachine;

    public UserTaskManager(TaskRunner console, Object bean) {
        this.console = console;
        this.bean = bean;
    }

    public TaskRunner getConsole() { return console; }
    public Object getBean() { return bean; }

    public Locale getLocale() { return UserContext.getCurrentUserContext().getLocale(); }

    /** Values typed in the text console go to the bean's setters at once, so there is nothing to store. */
    public void storeAllElements() { }
    public void storeElement(String name) { }

    /** The beans shown through this task manager. */
    public Object[] getDataObjects() { return new Object[] { bean }; }

    /** True while the panel is shown by the text console. */
    public boolean isInvoked() { return console != null; }

    public void setStateMachine(StateMachine machine) { stateMachine = machine; }
    public StateMachine getStateMachine() { return stateMachine; }

    /** The text console reads the bean again each time it shows the panel. */
    public void refreshAllElements() { }
    public void refreshElement(String name) { }
    public void refreshContainer(String name) { }
    public void ensureIndexIsVisible(String table, int row) { }
    public void setAttribute(String element, int attribute, String value) { }
    public void setDisposeOnTermination(boolean dispose) { }
    public void setNotifySelection(String element, boolean notify) { }

    public void dispose() {
        if (console != null) {
            console.closeBeanWindow(bean);
        }
    }

    public void setEnabled(String element, boolean on) { enabled.put(element, Boolean.valueOf(on)); }
    public boolean isEnabled(String element) { return !Boolean.FALSE.equals(enabled.get(element)); }
    public void setShown(String element, boolean on) { shown.put(element, Boolean.valueOf(on)); }
    public boolean isShown(String element) { return !Boolean.FALSE.equals(shown.get(element)); }
    public void setCaptionText(String element, String text) { captions.put(element, text); }
    public Map getCaptions() { return captions; }
    public void setValue(String element, String value) { values.put(element, value); }
    public Map getValues() { return values; }
    public Map getElementStates() {
        Map m = new LinkedHashMap(enabled);
        for (Iterator it = shown.keySet().iterator(); it.hasNext();) {
            Object k = it.next();
            if (Boolean.FALSE.equals(shown.get(k))) {
                m.put(k, "hidden");
            }
        }
        return m;
    }

    // ---- tables filled through the task manager, or else read from the bean's getters

    /** The rows of a table: those added here, or else the bean's get<Name>RowAt rows. */
    public List rows(String table) {
        List rows = (List) tables.get(table);
        if (rows != null) {
            return rows;
        }
        List fromBean = new ArrayList();
        try {
            Method count = bean.getClass().getMethod("get" + table + "RowCount", new Class[0]);
            Method at = bean.getClass().getMethod("get" + table + "RowAt", new Class[] { int.class });
            int n = ((Integer) count.invoke(bean, new Object[0])).intValue();
            for (int i = 0; i < n; i++) {
                fromBean.add(at.invoke(bean, new Object[] { new Integer(i) }));
            }
        } catch (Exception e) {
            // no such table on the bean
        }
        return fromBean;
    }

    public Map getTables() { return tables; }

    private List table(String table) {
        List rows = (List) tables.get(table);
        if (rows == null) {
            rows = new ArrayList();
            tables.put(table, rows);
        }
        return rows;
    }

    public void addRow(String table, int index, ItemDescriptor[] row) {
        List rows = table(table);
        rows.add(Math.max(0, Math.min(index, rows.size())), row);
    }

    public void setRow(String table, int index, ItemDescriptor[] row) {
        List rows = table(table);
        while (rows.size() <= index) {
            rows.add(null);
        }
        rows.set(index, row);
    }

    /** Throws IndexOutOfBoundsException when there is no such row (callers empty a table by removing row 0 until it throws). */
    public void removeRow(String table, int index) {
        table(table).remove(index);
    }

    public ItemDescriptor[] getRow(String table, int index) {
        List rows = rows(table);
        return index >= 0 && index < rows.size() ? (ItemDescriptor[]) rows.get(index) : null;
    }

    public int[] getSelectedRows(String table) {
        int[] rows = (int[]) selectedRows.get(table);
        if (rows == null) {
            try {
                Method m = bean.getClass().getMethod("get" + table + "Selection", new Class[0]);
                Object o = m.invoke(bean, new Object[0]);
                if (o instanceof int[]) {
                    rows = (int[]) o;
                }
            } catch (Exception e) {
                // the bean keeps no selection for it
            }
        }
        return rows == null ? new int[0] : rows;
    }

    public void setSelectedRows(String table, int[] rows) { selectedRows.put(table, rows == null ? new int[0] : rows); }

    public String[] getSelectedElementNames(String group) { return (String[]) selectedNames.get(group); }
    public void setSelectedElementNames(String group, String[] names) { selectedNames.put(group, names); }

    public void addTaskSelectionListener(TaskSelectionListener listener, String element) {
        selectionListeners.add(new Object[] { listener, element });
    }

    public void addTaskNotifyCompleteListener(TaskNotifyCompleteListener listener, String element) {
        completeListeners.add(new Object[] { listener, element });
    }

    /** Tells the listeners of an element that the user changed its selection. */
    public void fireSelectionChanged(String element, int[] rows) {
        boolean heard = false;
        for (int i = 0; i < selectionListeners.size(); i++) {
            Object[] l = (Object[]) selectionListeners.get(i);
            if (element.equals(l[1]) || element.endsWith("." + l[1]) || ((String) l[1]).endsWith(element)) {
                heard = true;
                ((TaskSelectionListener) l[0]).selectionChanged(new TaskSelectionEvent(this, (String) l[1], rows));
            }
        }
        // Without the panel layout, a table element named apart from its bean attribute (a listener
        // on a name the bean has no table of) hears the selection of the bean's table.
        for (int i = 0; i < selectionListeners.size() && !heard; i++) {
            Object[] l = (Object[]) selectionListeners.get(i);
            if (!hasTable((String) l[1])) {
                ((TaskSelectionListener) l[0]).selectionChanged(new TaskSelectionEvent(this, (String) l[1], rows));
            }
        }
    }

    private boolean hasTable(String name) {
        Method[] ms = bean.getClass().getMethods();
        for (int i = 0; i < ms.length; i++) {
            if (ms[i].getName().equals("get" + name + "RowCount") || ms[i].getName().equals("get" + name + "Selection")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells the listeners of a field that the user has finished entering it; without the panel layout,
     * a listener on an element the bean has no property of (a field named apart from its attribute)
     * hears it when no listener names the field.
     */
    public void fireNotifyComplete(String field) {
        boolean heard = false;
        for (int i = 0; i < completeListeners.size(); i++) {
            Object[] l = (Object[]) completeListeners.get(i);
            if (field.equals(l[1])) {
                heard = true;
                ((TaskNotifyCompleteListener) l[0]).taskCompleted(new TaskNotifyCompleteEvent(this, (String) l[1]));
            }
        }
        for (int i = 0; i < completeListeners.size() && !heard; i++) {
            Object[] l = (Object[]) completeListeners.get(i);
            try {
                bean.getClass().getMethod("get" + l[1], new Class[0]);
            } catch (NoSuchMethodException e) {
                ((TaskNotifyCompleteListener) l[0]).taskCompleted(new TaskNotifyCompleteEvent(this, (String) l[1]));
            }
        }
    }

    /** Tells the listeners that the panel has been filled. */
    public void fireNotifyComplete() {
        for (int i = 0; i < completeListeners.size(); i++) {
            Object[] l = (Object[]) completeListeners.get(i);
            ((TaskNotifyCompleteListener) l[0]).taskCompleted(new TaskNotifyCompleteEvent(this, (String) l[1]));
        }
    }
}
