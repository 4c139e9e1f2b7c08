// Stand-in for the console host: how the text task runner reads and drives a panel bean through
// its getters and setters (fields, get<X>RowCount/RowAt/RowStructure tables, get<X>Children tree
// tables, selections) and finds the buttons it answers to (the button-like names among its string
// constants).
package standin;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TreeTableNodeDescriptor;
import com.ibm.ui.framework.UserTaskManager;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

class Beans {

    /** Public getters of the bean's own classes (not the console's base classes), by property name. */
    static Map properties(PanelBean bean) {
        Map props = new TreeMap(String.CASE_INSENSITIVE_ORDER);
        Method[] ms = bean.getClass().getMethods();
        for (int i = 0; i < ms.length; i++) {
            Method m = ms[i];
            String n = m.getName();
            if (m.getParameterTypes().length != 0 || !own(m.getDeclaringClass()) || !simple(m.getReturnType())
                || framework(n)) {
                continue;
            }
            String p = n.startsWith("get") ? n.substring(3) : n.startsWith("is") ? n.substring(2) : null;
            if (p == null || p.length() == 0 || p.endsWith("RowCount") || p.endsWith("RowStatus") || p.endsWith("Selection")) {
                continue;
            }
            props.put(p, m);
        }
        return props;
    }

    /** A method the console's bean base class has (name, mount prefix, ...): not a field of the panel. */
    static boolean framework(String name) {
        try {
            PanelBean.class.getMethod(name, new Class[0]);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    static boolean own(Class c) {
        String n = c.getName();
        return !n.startsWith("java") && !n.startsWith("com.ibm.hwmca.fw.tasklet.") && !n.startsWith("com.ibm.ui.framework.");
    }

    static boolean simple(Class c) {
        return c == String.class || c.isPrimitive() && c != void.class || Number.class.isAssignableFrom(c)
            || c == Boolean.class || c == String[].class;
    }

    /** Table names: those with get<X>RowCount on the bean and those filled through the task manager. */
    static List tables(PanelBean bean) {
        Set names = new LinkedHashSet();
        Method[] ms = bean.getClass().getMethods();
        for (int i = 0; i < ms.length; i++) {
            String n = ms[i].getName();
            if (n.startsWith("get") && n.endsWith("RowCount") && ms[i].getParameterTypes().length == 0) {
                names.add(n.substring(3, n.length() - 8));
            }
        }
        if (bean.getUserTaskManager() != null) {
            names.addAll(bean.getUserTaskManager().getTables().keySet());
        }
        return new ArrayList(names);
    }

    /** Button-like names among the string constants of the bean's own classes, plus those it enabled. */
    static String[] buttons(PanelBean bean) {
        Set names = new LinkedHashSet();
        for (Class c = bean.getClass(); c != null && own(c); c = c.getSuperclass()) {
            names.addAll(stringConstants(c));
        }
        if (bean.getUserTaskManager() != null) {
            names.addAll(bean.getUserTaskManager().getElementStates().keySet());
        }
        List out = new ArrayList();
        boolean named = false;
        for (Iterator it = names.iterator(); it.hasNext();) {
            if (String.valueOf(it.next()).toLowerCase().indexOf("button") >= 0) {
                named = true;
            }
        }
        for (Iterator it = names.iterator(); it.hasNext();) {
            String s = String.valueOf(it.next());
            String l = s.toLowerCase();
            if (s.length() < 60 && s.matches("[A-Za-z][A-Za-z0-9_.]*")
                && (l.indexOf("button") >= 0 || !named && l.matches("(ok|cancel|apply|next|back|previous|finish|close|yes|no)"))
                && (bean.getUserTaskManager() == null || (bean.getUserTaskManager().isShown(s)))) {
                out.add(s);
            }
        }
        return (String[]) out.toArray(new String[out.size()]);
    }

    /** The String constants of a class file's constant pool. */
    static List stringConstants(Class c) {
        List out = new ArrayList();
        InputStream raw = c.getResourceAsStream(c.getName().substring(c.getName().lastIndexOf('.') + 1) + ".class");
        if (raw == null) {
            return out;
        }
        try {
            DataInputStream in = new DataInputStream(raw);
            in.readInt();
            in.readUnsignedShort();
            in.readUnsignedShort();
            int n = in.readUnsignedShort();
            String[] utf = new String[n];
            List strings = new ArrayList();
            for (int i = 1; i < n; i++) {
                int tag = in.readUnsignedByte();
                switch (tag) {
                    case 1: utf[i] = in.readUTF(); break;
                    case 8: strings.add(new Integer(in.readUnsignedShort())); break;
                    case 7: case 16: case 19: case 20: in.readUnsignedShort(); break;
                    case 15: in.readUnsignedByte(); in.readUnsignedShort(); break;
                    case 5: case 6: in.readLong(); i++; break;
                    default: in.readInt(); break;
                }
            }
            for (int i = 0; i < strings.size(); i++) {
                out.add(utf[((Integer) strings.get(i)).intValue()]);
            }
            in.close();
        } catch (Exception e) {
            // not a readable class file: no constants
        }
        return out;
    }

    static boolean has(PanelBean bean, String name, String kind) {
        if (kind.equals("button")) {
            return Arrays.asList(buttons(bean)).contains(name);
        }
        if (kind.equals("table")) {
            for (Iterator it = tables(bean).iterator(); it.hasNext();) {
                if (name.equalsIgnoreCase((String) it.next())) {
                    return true;
                }
            }
            // a selection-only element (a radio or check group): set<name>Selection
            Method[] ms = bean.getClass().getMethods();
            for (int i = 0; i < ms.length; i++) {
                if (ms[i].getName().equalsIgnoreCase("set" + name + "Selection")) {
                    return true;
                }
            }
            return false;
        }
        return setter(bean, name) != null;
    }

    static Method setter(PanelBean bean, String property) {
        Method[] ms = bean.getClass().getMethods();
        for (int i = 0; i < ms.length; i++) {
            if (ms[i].getName().equalsIgnoreCase("set" + property) && ms[i].getParameterTypes().length == 1
                && simple(ms[i].getParameterTypes()[0])) {
                return ms[i];
            }
        }
        return null;
    }

    static Object convert(String value, Class type) {
        if (type == String.class) return value;
        if (type == int.class || type == Integer.class) return Integer.valueOf(value.trim());
        if (type == long.class || type == Long.class) return Long.valueOf(value.trim());
        if (type == short.class || type == Short.class) return Short.valueOf(value.trim());
        if (type == double.class || type == Double.class) return Double.valueOf(value.trim());
        if (type == float.class || type == Float.class) return Float.valueOf(value.trim());
        if (type == boolean.class || type == Boolean.class) return Boolean.valueOf(value.trim());
        if (type == String[].class) return value.length() == 0 ? new String[0] : value.split("\\s*,\\s*");
        if (type == char.class) return new Character(value.length() == 0 ? ' ' : value.charAt(0));
        return value;
    }

    static void set(PanelBean bean, String property, String value) throws Exception {
        Method m = setter(bean, property);
        if (m == null) {
            throw new IllegalArgumentException("no field " + property + " on " + bean.getBeanShortName());
        }
        call(bean, m, new Object[] { convert(value, m.getParameterTypes()[0]) });
        if (bean.getUserTaskManager() != null) {
            bean.getUserTaskManager().setValue(property, value);
            bean.getUserTaskManager().fireNotifyComplete(property);
        }
    }

    /** Selects rows (all numbers) or list items (names) of a table or list, and tells the listeners. */
    static void select(PanelBean bean, String table, String[] items) throws Exception {
        boolean rows = true;
        for (int i = 0; i < items.length; i++) {
            rows = rows && items[i].matches("\\d+");
        }
        UserTaskManager utm = bean.getUserTaskManager();
        if (!rows && utm != null && treeChildren(bean, table) == null && !utm.rows(table).isEmpty()) {
            // a table row by its text: the words given are the title of the row's first cell
            StringBuffer title = new StringBuffer();
            for (int i = 0; i < items.length; i++) {
                title.append(i > 0 ? " " : "").append(items[i]);
            }
            List list = utm.rows(table);
            for (int r = 0; r < list.size(); r++) {
                ItemDescriptor[] row = (ItemDescriptor[]) list.get(r);
                if (row != null && row.length > 0 && row[0] != null && title.toString().equals(row[0].getTitle())) {
                    select(bean, table, new String[] { String.valueOf(r) });
                    return;
                }
            }
            throw new IllegalArgumentException("no row " + title + " in " + table);
        }
        Object value;
        if (rows) {
            int[] r = new int[items.length];
            for (int i = 0; i < r.length; i++) {
                r[i] = Integer.parseInt(items[i]);
            }
            value = r;
            if (utm != null) {
                utm.setSelectedRows(table, r);
            }
        } else {
            value = items;
            if (utm != null) {
                utm.setSelectedElementNames(table, items);
            }
        }
        Method children = treeChildren(bean, table);
        if (children != null && !rows) {
            // a tree table: the items are node names
            List nodes = new ArrayList();
            for (int i = 0; i < items.length; i++) {
                TreeTableNodeDescriptor n = findNode(bean, children, null, items[i]);
                if (n == null) {
                    throw new IllegalArgumentException("no node " + items[i] + " in " + table);
                }
                nodes.add(n);
            }
            value = nodes.toArray(new TreeTableNodeDescriptor[nodes.size()]);
        }
        Method[] ms = bean.getClass().getMethods();
        for (int i = 0; i < ms.length; i++) {
            if (ms[i].getName().equalsIgnoreCase("set" + table + "Selection") && ms[i].getParameterTypes().length == 1
                && ms[i].getParameterTypes()[0].isInstance(value)) {
                call(bean, ms[i], new Object[] { value });
            }
        }
        if (utm != null && rows) {
            utm.fireSelectionChanged(table, (int[]) value);
        }
    }

    static void press(PanelBean bean, String element, String command) {
        UserTaskManager utm = bean.getUserTaskManager();
        if (utm != null && !utm.isEnabled(element)) {
            throw new IllegalStateException(element + " is disabled");
        }
        bean.panelAction(new TaskActionEvent(utm, element, command));
    }

    private static Object call(Object target, Method m, Object[] args) throws Exception {
        try {
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof IllegalUserDataException) {
                throw (IllegalUserDataException) e.getCause();
            }
            throw e;
        }
    }

    static String text(Object o) {
        if (o instanceof String[]) {
            return Arrays.asList((String[]) o).toString();
        }
        return String.valueOf(o);
    }

    static void print(PanelBean bean, String panel, PrintStream out) {
        out.println("--- " + bean.getBeanName() + " (" + bean.getClass().getName() + ", panel " + panel + ")");
        UserTaskManager utm = bean.getUserTaskManager();
        if (utm != null) {
            for (Iterator it = utm.getCaptions().entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                out.println("  [" + e.getKey() + "] " + e.getValue());
            }
        }
        Map props = properties(bean);
        for (Iterator it = props.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            Method m = (Method) e.getValue();
            String v;
            try {
                v = text(m.invoke(bean, new Object[0]));
            } catch (Exception ex) {
                continue;
            }
            out.println("  " + e.getKey() + (setter(bean, (String) e.getKey()) == null ? " (read only)" : "") + " = " + v);
        }
        List tables = tables(bean);
        for (int t = 0; t < tables.size(); t++) {
            String name = (String) tables.get(t);
            int[] sel = utm == null ? new int[0] : utm.getSelectedRows(name);
            out.println("  table " + name + columns(bean, name) + ":");
            List rows = utm == null ? new ArrayList() : utm.rows(name);
            for (int r = 0; r < rows.size(); r++) {
                ItemDescriptor[] row = (ItemDescriptor[]) rows.get(r);
                StringBuffer sb = new StringBuffer();
                for (int k = 0; row != null && k < row.length; k++) {
                    sb.append(k > 0 ? " | " : "").append(row[k] == null ? "" : row[k].getTitle());
                }
                out.println("   " + (contains(sel, r) ? "*" : " ") + r + ": " + sb);
            }
        }
        Method[] ms = bean.getClass().getMethods();
        for (int i = 0; i < ms.length; i++) {
            String n = ms[i].getName();
            if (n.startsWith("get") && n.endsWith("Children") && treeChildren(bean, n.substring(3, n.length() - 8)) != null) {
                String tree = n.substring(3, n.length() - 8);
                out.println("  tree " + tree + columns(bean, tree) + " (select by node name):");
                printNodes(bean, ms[i], null, selectedNodes(bean, tree), "   ", out);
            }
        }
        if (utm != null) {
            for (Iterator it = utm.getValues().entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                if (!props.containsKey(e.getKey())) {
                    out.println("  " + e.getKey() + ": " + e.getValue());
                }
            }
        }
        String[] buttons = buttons(bean);
        if (buttons.length > 0) {
            out.println("  buttons: " + Arrays.asList(buttons));
        }
    }

    /** get<X>Children(TreeTableNodeDescriptor) of a tree table, or null. */
    static Method treeChildren(PanelBean bean, String tree) {
        try {
            Method m = bean.getClass().getMethod("get" + tree + "Children", new Class[] { TreeTableNodeDescriptor.class });
            return TreeTableNodeDescriptor[].class.equals(m.getReturnType()) ? m : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static TreeTableNodeDescriptor[] kids(PanelBean bean, Method children, TreeTableNodeDescriptor parent) {
        try {
            return parent != null && parent.isLeaf() ? null
                : (TreeTableNodeDescriptor[]) children.invoke(bean, new Object[] { parent });
        } catch (Exception e) {
            return null;
        }
    }

    private static TreeTableNodeDescriptor findNode(PanelBean bean, Method children, TreeTableNodeDescriptor parent, String name) {
        TreeTableNodeDescriptor[] k = kids(bean, children, parent);
        for (int i = 0; k != null && i < k.length; i++) {
            TreeTableNodeDescriptor found = name.equals(k[i].getName()) ? k[i] : findNode(bean, children, k[i], name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Set selectedNodes(PanelBean bean, String tree) {
        Set names = new LinkedHashSet();
        try {
            Object sel = bean.getClass().getMethod("get" + tree + "Selection", new Class[0]).invoke(bean, new Object[0]);
            for (int i = 0; sel instanceof TreeTableNodeDescriptor[] && i < ((Object[]) sel).length; i++) {
                names.add(((TreeTableNodeDescriptor[]) sel)[i].getName());
            }
        } catch (Exception e) {
            // no selection getter
        }
        return names;
    }

    private static void printNodes(PanelBean bean, Method children, TreeTableNodeDescriptor parent, Set selected, String indent,
                                   PrintStream out) {
        TreeTableNodeDescriptor[] k = kids(bean, children, parent);
        for (int i = 0; k != null && i < k.length; i++) {
            StringBuffer sb = new StringBuffer();
            ItemDescriptor[] cols = k[i].getColumnData();
            for (int c = 0; cols != null && c < cols.length; c++) {
                sb.append(" | ").append(cols[c] == null ? "" : cols[c].getTitle());
            }
            out.println(indent + (selected.contains(k[i].getName()) ? "*" : " ") + k[i].getName() + ": " + k[i].getTitle() + sb);
            printNodes(bean, children, k[i], selected, indent + "  ", out);
        }
    }

    private static String columns(PanelBean bean, String table) {
        try {
            ColumnDescriptor[] cols = (ColumnDescriptor[]) bean.getClass().getMethod("get" + table + "RowStructure", new Class[0])
                .invoke(bean, new Object[0]);
            StringBuffer sb = new StringBuffer(" (");
            for (int i = 0; cols != null && i < cols.length; i++) {
                sb.append(i > 0 ? " | " : "").append(cols[i].getTitle());
            }
            return cols == null || cols.length == 0 ? "" : sb.append(")").toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static boolean contains(int[] a, int v) {
        for (int i = 0; a != null && i < a.length; i++) {
            if (a[i] == v) {
                return true;
            }
        }
        return false;
    }
}
