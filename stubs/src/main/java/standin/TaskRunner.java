// Stand-in for the console host: the text task runner. It does the console's part for one task:
// creates the tasklet (no-argument constructor, init(data), service with the initial request; a
// startup hook runs in StartupHook.Runner), shows each panel as text and reads commands from
// standard input (see HELP), delivers what beans and tasklets post, and carries out the tasklet's
// responses. Synchronous procedures run on a worker thread that waits on each panel.
// With -Dstandin.boot=true it first boots the program's services as the console does before any
// task runs (see boot()): the same start sequence as the program's start, by class name (the start-up
// services through the SFP factory, SFPFactory.getFactory()), without its test event and endless wait.
package standin;

import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.interfaces.SFPFactory;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.system.StartupHook;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptor;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorData;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorDelegate;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.SynchronousPanelTasklet;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.ui.framework.UserTaskManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TaskRunner {
    static final String HELP =
        "Commands:\n"
        + "  show                          show the panel again\n"
        + "  set [Bean:]field value        call the bean's setter (set<Field>)\n"
        + "  select [Bean:]table n ...     select table rows (numbers) or list items (names); none clears;\n"
        + "  select [Bean:]table words     select the table row whose first cell reads the words\n"
        + "  press [Bean:]element [cmd]    press a button: panelAction(element, action command cmd or element);\n"
        + "                                on a markup panel the procedure waits on (buttons: [...]), its button\n"
        + "  next | back | cancel          press the next / previous / cancel button (commands NEXT, PREVIOUS, CANCEL)\n"
        + "  close                         close the top panel as its window's close box does\n"
        + "  quit                          stop the task runner\n";

    /** A window: the panels shown together (a frame bean and its pages) for one tasklet. */
    static class Window {
        PanelTasklet tasklet;
        List beans = new ArrayList();
        List panels = new ArrayList();
        String title;
        PanelBean opener;
        /** Wizard pages: bean -> the index of its group (page) in the frame; the page being added. */
        final Map groups = new HashMap();
        int addingGroup = -1;

        /** The wizard's page order, which the frame bean gives its task manager. */
        com.ibm.ui.framework.StateMachine machine() {
            return beans.isEmpty() || ((PanelBean) beans.get(0)).getUserTaskManager() == null ? null
                : ((PanelBean) beans.get(0)).getUserTaskManager().getStateMachine();
        }

        /** The beans shown: all, or in a wizard the frame and the current page. */
        List shown() {
            com.ibm.ui.framework.StateMachine m = machine();
            if (m == null) {
                return beans;
            }
            List l = new ArrayList();
            for (int i = 0; i < beans.size(); i++) {
                Object g = groups.get(beans.get(i));
                if (i == 0 || g != null && ((Integer) g).intValue() == m.getCurrent()) {
                    l.add(beans.get(i));
                }
            }
            return l;
        }
    }

    private final BufferedReader in;
    private final PrintStream out;
    final List windows = new ArrayList();
    private final LinkedList queue = new LinkedList();
    private final Set ended = new HashSet();
    private final Map mounts = new HashMap();
    private final List messages = new ArrayList();
    private PanelTasklet main;
    private int ids;
    private boolean quit;
    private volatile boolean inputEnded;

    // worker thread of a synchronous procedure
    private SynchronousPanelTasklet pendingWorker;
    private Thread worker;
    private boolean workerWaiting;
    private boolean resumeWorker;
    private PanelTasklet awaitedSub;

    public TaskRunner(InputStream in, PrintStream out) {
        this.in = new BufferedReader(new InputStreamReader(in));
        this.out = out;
        active = this;
    }

    /** The runner last made: the console that attentions raised in this program go to. */
    private static TaskRunner active;
    /** Attentions raised and not yet opened; the tasklets opened for attentions. */
    private final List raised = new ArrayList();
    private final Set attentionTasklets = new HashSet();

    /**
     * An attention was raised against a managed object: the console opens the tasklet it names
     * (getAttentionDetailsClassName) with the object and attention ids as the initial request
     * data. It opens when the runner next serves (after the running command, or "show").
     */
    public static void attentionRaised(com.ibm.hwmca.fw.attn.Attention a) {
        TaskRunner r = active;
        if (r != null && !r.quit) {
            synchronized (r.raised) {
                r.raised.add(a);
            }
            r.out.println("+-- attention: " + a.getText() + " (opens " + a.getAttentionDetailsClassName() + ")");
        }
    }

    private void openAttentions() {
        List l;
        synchronized (raised) {
            l = new ArrayList(raised);
            raised.clear();
        }
        for (int i = 0; i < l.size(); i++) {
            com.ibm.hwmca.fw.attn.Attention a = (com.ibm.hwmca.fw.attn.Attention) l.get(i);
            if (com.ibm.hwmca.fw.attn.Attention.getAttention(a.getManagedObjectID(), a.getAttentionID()) == null) {
                continue; // handled meanwhile
            }
            Map data = new HashMap();
            data.put("OBJECT_ID", a.getManagedObjectID());
            data.put("ATTENTION_ID", a.getAttentionID());
            PresentationTaskParms parms = new PresentationTaskParms();
            parms.setTargetIds(new ObjectId[] { a.getManagedObjectID() });
            PanelTasklet t = startTasklet(a.getAttentionDetailsClassName(), null, data, parms);
            if (t != null) {
                attentionTasklets.add(t);
            }
        }
    }

    /** Whether an attention waits to be opened or a tasklet opened for one runs. */
    boolean attentionOpen() {
        synchronized (raised) {
            if (!raised.isEmpty()) {
                return true;
            }
        }
        for (java.util.Iterator it = attentionTasklets.iterator(); it.hasNext();) {
            if (!ended.contains(it.next())) {
                return true;
            }
        }
        return false;
    }

    /** java -cp ... standin.TaskRunner <Task or Tasklet class> [key=value ...] */
    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.out.println("usage: java [-Dstandin.boot=true] standin.TaskRunner <Task or Tasklet class> [key=value ...] [targets=<object id>,...]\n" + HELP);
            System.exit(2);
        }
        Map params = new HashMap();
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            params.put(eq < 0 ? args[i] : args[i].substring(0, eq), eq < 0 ? "" : args[i].substring(eq + 1));
        }
        if (Boolean.getBoolean("standin.boot")) {
            boot();
        }
        TaskRunner runner = new TaskRunner(System.in, System.out);
        runner.start(args[0], params);
        runner.run();
        CommandRunner.awaitCallHome();
        awaitWork();
        // attentions raised by the work meanwhile are opened and served as the console does
        while (!runner.quit && !runner.inputEnded && runner.attentionOpen()) {
            runner.run();
            awaitWork();
        }
        System.exit(0);
    }

    /**
     * The console goes on running after a task's panels end; here the program ends once the work
     * the task set going has ended: no thread other than main keeps the program (a server: until
     * the user stops it) and the console's threads are quiet (none running other than in a
     * blocking native call such as socket I/O, none blocked on a lock) and no operation the runner
     * scheduled waits for its time, for two checks in a row.
     */
    static void awaitWork() throws InterruptedException {
        for (int quiet = 0; quiet < 2;) {
            Thread.sleep(500);
            quiet = scheduled() ? 0 : quiet + 1;
            Map all = Thread.getAllStackTraces();
            for (java.util.Iterator it = all.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                Thread t = (Thread) e.getKey();
                if (t != Thread.currentThread() && t.isAlive() && busy(t, (StackTraceElement[]) e.getValue())) {
                    quiet = 0;
                }
            }
        }
    }

    /** The operations scheduled through the runner (the schedule wizard's part). */
    private static final List schedules = new ArrayList();

    /** Whether an operation scheduled through the runner still has runs to come. */
    private static boolean scheduled() {
        synchronized (schedules) {
            for (java.util.Iterator it = schedules.iterator(); it.hasNext();) {
                com.ibm.hwmca.fw.schedops.ScheduledOperation op = (com.ibm.hwmca.fw.schedops.ScheduledOperation) it.next();
                try {
                    if (op.getOperationTarget().getScheduler().getScheduledOperations(null, null).contains(op)) {
                        return true;
                    }
                } catch (Exception e) {
                    // not kept: nothing to wait for
                }
            }
        }
        return false;
    }

    private static boolean busy(Thread t, StackTraceElement[] stack) {
        if (!t.isDaemon() && !"DestroyJavaVM".equals(t.getName())) {
            return true;
        }
        Thread.State s = t.getState();
        return s == Thread.State.BLOCKED || s == Thread.State.RUNNABLE && stack.length > 0 && !stack[0].isNativeMethod();
    }

    // ------------------------------------------------------------------ API for callers and tests

    /** The services the console starts at boot, in order; each is a Runnable whose run() returns when it is up. */
    static final String[] BOOT = {
        "com.ibm.hwmca.fw.bridge.NativeBridgeServer$Init",
        null, // the start-up services (InitServices), which the console creates through the SFP factory
        "com.ibm.sfp.p.pa.domain.DomainManager$Init",
        "com.ibm.sfp.p.pa.ProblemAnalysisManager$Init",
    };

    /** Boots the console's services (BOOT, in order, on this thread), as the console does before tasks run. */
    public static void boot() throws Exception {
        for (int i = 0; i < BOOT.length; i++) {
            Object service = BOOT[i] == null ? SFPFactory.getFactory().createInitServices() : Class.forName(BOOT[i]).newInstance();
            ((Runnable) service).run();
        }
    }

    /**
     * Starts a Task (a PanelTask subclass, built with its PresentationTaskParms), a startup hook or a
     * tasklet by class name. The parameters are the tasklet's redirect data and initial request data; "targets" (a comma
     * list of object ids) gives the task's target objects.
     */
    public PanelTasklet start(String className, Map params) throws Exception {
        Class c = Class.forName(className);
        PresentationTaskParms parms = new PresentationTaskParms();
        if (params.get("targets") instanceof String) {
            String[] ids = ((String) params.get("targets")).split(",");
            ObjectId[] targets = new ObjectId[ids.length];
            for (int i = 0; i < ids.length; i++) {
                targets[i] = new ObjectId(ids[i].trim());
            }
            parms.setTargetIds(targets);
        }
        if (PanelTask.class.isAssignableFrom(c)) {
            PanelTask task = (PanelTask) c.getConstructor(new Class[] { PresentationTaskParms.class })
                .newInstance(new Object[] { parms });
            c = Class.forName(task.getTaskletClassName());
        }
        if (com.ibm.hwmca.fw.schedops.SchedulableDescriptor.class.isAssignableFrom(c)) {
            return startSchedule(c, params, parms);
        }
        if (StartupHook.class.isAssignableFrom(c)) {
            // a startup hook runs in the console's hook tasklet
            params.put("hook", c.getName());
            c = StartupHook.Runner.class;
        }
        main = startTasklet(c.getName(), null, params, parms);
        drain();
        return main;
    }

    /** The scheduled operation the schedule wizard is setting up: descriptor's operation, target, start time. */
    private Object[] schedule;

    /**
     * The console's schedule wizard for a kind of scheduled operation (a SchedulableDescriptor): it
     * shows the operation's parameters tasklet for the target (parameter "targets", else the
     * console) and, on its Save ("press SaveButton"), hands Save to the tasklet's panels, then
     * schedules the operation with the parameters the tasklet gathered, once, at the time the
     * parameter "at" gives (yyyy-MM-dd HH:mm, default now).
     */
    private PanelTasklet startSchedule(Class c, Map params, PresentationTaskParms parms) throws Exception {
        Object descriptor = c.newInstance();
        ObjectId[] ids = parms.getTargetIds();
        Object target = ids != null && ids.length > 0
            ? com.ibm.hwmca.fw.managed.ManagedObjectManager.getManagedObjectManager().get(ids[0])
            : com.ibm.hwmca.fw.managed.HMC.getHMC();
        String at = (String) params.get("at");
        java.util.Date start = at == null ? new java.util.Date() : new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(at);
        Object schedulable = c.getMethod("createSchedulable", new Class[] { com.ibm.hwmca.fw.schedops.OperationTarget.class })
            .invoke(descriptor, new Object[] { target });
        schedule = new Object[] { schedulable, target, start };
        Map request = new HashMap();
        request.put("REQUEST", "REQUEST_CREATE");
        request.put("TARGET", target);
        // a new operation has no saved parameters: only what its page saves is scheduled
        request.put("PARAMETERS", null);
        main = startTasklet((String) c.getMethod("getOperationParametersTasklet", new Class[0]).invoke(descriptor, new Object[0]),
            null, request, parms);
        drain();
        return main;
    }

    /** The schedule wizard's Save: the panels get it; with the parameters gathered, the operation is scheduled. */
    private void saveSchedule() throws Exception {
        List beans = new ArrayList(getBeans());
        for (int i = 0; i < beans.size(); i++) {
            PanelBean b = (PanelBean) beans.get(i);
            b.parentalAction(new com.ibm.ui.framework.TaskActionEvent(b.getUserTaskManager(), "SaveButton", "SaveButton"), null);
        }
        drain();
        Object parameters;
        try {
            parameters = ((com.ibm.hwmca.fw.schedops.OperationParametersTasklet) main).getOperationParameters();
        } catch (IllegalStateException e) {
            out.println("the operation's parameters are not set; nothing was scheduled");
            return;
        }
        com.ibm.hwmca.fw.schedops.OperationTarget target = (com.ibm.hwmca.fw.schedops.OperationTarget) schedule[1];
        com.ibm.hwmca.fw.schedops.ScheduledOperation op = new com.ibm.hwmca.fw.schedops.ScheduledOperation(target,
            (com.ibm.hwmca.fw.schedops.Schedulable) schedule[0], new com.ibm.hwmca.fw.schedops.Schedule((java.util.Date) schedule[2], 0, 1, 0),
            parameters);
        target.getScheduler().addScheduledOperation(op);
        synchronized (schedules) {
            schedules.add(op);
        }
        out.println("scheduled " + schedule[0].getClass().getName() + " for " + target + " at " + schedule[2]);
        schedule = null;
        endTasklet(main);
    }

    /**
     * Reads and runs commands until the task ends, input ends or quit. A task whose panels are all
     * closed but that did not end (work it started in the background shows its results later)
     * goes on reading.
     */
    public void run() throws Exception {
        drain();
        show();
        String line;
        while (!(quit || (main == null || ended.contains(main)) && !attentionOpen()) && (line = readLine()) != null) {
            command(line);
        }
    }

    public boolean isEnded() {
        return quit || (main == null || ended.contains(main) || (windows.isEmpty() && worker == null && queue.isEmpty())) && !attentionOpen();
    }

    /** The message boxes shown so far (title and text). */
    public List getMessages() { return messages; }

    /** The beans of the top window, frame first. */
    public List getBeans() {
        return windows.isEmpty() ? new ArrayList() : ((Window) windows.get(windows.size() - 1)).shown();
    }

    /** Runs one command line (see HELP), then shows the panel. */
    public void command(String line) throws Exception {
        String[] w = line.trim().split("\\s+");
        String cmd = w[0].toLowerCase();
        try {
            if (cmd.length() == 0 || cmd.equals("show")) {
                drain(); // what background work posted meanwhile; shown below
            } else if (cmd.equals("quit")) {
                quit = true;
                return;
            } else if (cmd.equals("set") && w.length >= 2) {
                int at = line.indexOf(w[1]) + w[1].length();
                set(w[1], line.substring(at).trim());
            } else if (cmd.equals("select") && w.length >= 2) {
                String[] items = new String[w.length - 2];
                System.arraycopy(w, 2, items, 0, items.length);
                select(w[1], items);
            } else if (cmd.equals("press") && w.length >= 2) {
                press(w[1], w.length > 2 ? w[2] : null);
            } else if (cmd.equals("next")) {
                pressLike("next", "ButtonNext", "NEXT");
            } else if (cmd.equals("back")) {
                pressLike("prev", "ButtonPrevious", "PREVIOUS");
            } else if (cmd.equals("cancel")) {
                pressLike("cancel", "ButtonCancel", "CANCEL");
            } else if (cmd.equals("close")) {
                close();
            } else {
                out.print(HELP);
                return;
            }
        } catch (Exception e) {
            Throwable t = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
            out.println("! " + t);
        }
        show();
    }

    public void set(String target, String value) throws Exception {
        Object[] bf = beanAndName(target, "set");
        Beans.set((PanelBean) bf[0], (String) bf[1], value);
        drain();
    }

    public void select(String target, String[] items) throws Exception {
        Object[] bf = beanAndName(target, "table");
        Beans.select((PanelBean) bf[0], (String) bf[1], items);
        drain();
    }

    /** Presses a button: panelAction(new TaskActionEvent(utm, element, command)), then services what was posted. */
    public void press(String target, String actionCommand) throws Exception {
        // a procedure waiting on a markup panel (PanelModel): its button tells the panel's action listeners
        com.ibm.hwmca.fw.servlet.pmod.PanelModel[] models = com.ibm.hwmca.fw.servlet.pmod.PanelModel.getShowing();
        boolean markupWaits;
        synchronized (this) {
            markupWaits = worker != null && !workerWaiting && models.length > 0;
        }
        for (int i = models.length - 1; i >= 0 && markupWaits; i--) {
            if (java.util.Arrays.asList(models[i].getButtons()).contains(target)) {
                models[i].performAction(target);
                drain();
                return;
            }
        }
        if (markupWaits) {
            throw new IllegalStateException("the procedure waits for a button of the " + models[models.length - 1] + ": "
                + java.util.Arrays.asList(models[models.length - 1].getButtons()));
        }
        if (schedule != null && target.equals("SaveButton") && !ended.contains(main)) {
            saveSchedule();
            return;
        }
        Object[] bf = beanAndName(target, "button");
        String element = (String) bf[1];
        Beans.press((PanelBean) bf[0], element, actionCommand != null ? actionCommand : element);
        drain();
    }

    private void pressLike(String word, String fallback, String actionCommand) throws Exception {
        Window top = windows.isEmpty() ? null : (Window) windows.get(windows.size() - 1);
        com.ibm.ui.framework.StateMachine m = top == null ? null : top.machine();
        if (m != null && !word.equals("cancel")) {
            wizard(top, m, word.equals("next"));
            return;
        }
        List beans = getBeans();
        for (int i = 0; i < beans.size(); i++) {
            PanelBean b = (PanelBean) beans.get(i);
            String[] buttons = Beans.buttons(b);
            for (int k = 0; k < buttons.length; k++) {
                if (buttons[k].toLowerCase().indexOf(word) >= 0 || (word.equals("prev") && buttons[k].toLowerCase().indexOf("back") >= 0)) {
                    Beans.press(b, buttons[k], actionCommand);
                    drain();
                    return;
                }
            }
        }
        if (beans.isEmpty()) {
            throw new IllegalStateException("no panel is open");
        }
        Beans.press((PanelBean) beans.get(0), fallback, actionCommand);
        drain();
    }

    /**
     * Next or Back in a wizard, as the console's wizard frame does: the frame bean gets WIZARD_NEXT
     * (it hands the action to its pages, which check their values) or WIZARD_BACK, then the wizard's
     * state machine gives the page to show. Next on the last page finishes: each bean is saved and
     * gets the commit (ParentalCommit), and the frame its finish action (the frame panel's name).
     */
    private void wizard(Window w, com.ibm.ui.framework.StateMachine m, boolean next) throws Exception {
        PanelBean frame = (PanelBean) w.beans.get(0);
        int current = m.getCurrent();
        if (next && m.getGroupPosition(current) == 3) {
            for (int i = 0; i < w.beans.size(); i++) {
                PanelBean b = (PanelBean) w.beans.get(i);
                b.verifyChanges();
                b.save();
                b.parentalAction(new com.ibm.ui.framework.TaskActionEvent(frame.getUserTaskManager(), "ParentalCommit", "ParentalCommit"), frame);
            }
            Beans.press(frame, (String) w.panels.get(0), (String) w.panels.get(0));
        } else {
            Beans.press(frame, next ? "WIZARD_NEXT" : "WIZARD_BACK", next ? "WIZARD_NEXT" : "WIZARD_BACK");
            drain();
            m.getNextGroup(next ? current + 1 : current - 1);
        }
        drain();
    }

    /** A frame bean passed on an action (postParentalAction): each other bean of its window gets it. */
    public void parentalAction(PanelBean from, com.ibm.ui.framework.TaskActionEvent event) {
        Window w = windowOf(from);
        List beans = w == null ? new ArrayList() : new ArrayList(w.beans);
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i) != from) {
                ((PanelBean) beans.get(i)).parentalAction(event, from);
            }
        }
    }

    /** Closes the top window as its close box would: the tasklet gets a canceled, disposed request. */
    public void close() throws Exception {
        if (windows.isEmpty()) {
            return;
        }
        Window w = (Window) windows.remove(windows.size() - 1);
        PanelTaskletRequest r = new PanelTaskletRequest(w.beans.isEmpty() ? null : ((PanelBean) w.beans.get(0)).getBeanName());
        r.setCanceled();
        r.setDisposed();
        post(w.tasklet, r, w.beans.isEmpty() ? null : w.beans.get(0));
        drain();
    }

    private Object[] beanAndName(String target, String kind) {
        List beans = getBeans();
        if (beans.isEmpty()) {
            throw new IllegalStateException("no panel is open");
        }
        int colon = target.indexOf(':');
        if (colon > 0) {
            String b = target.substring(0, colon);
            for (int i = 0; i < beans.size(); i++) {
                PanelBean pb = (PanelBean) beans.get(i);
                if (b.equals(pb.getBeanName()) || b.equals(pb.getBeanShortName())) {
                    return new Object[] { pb, target.substring(colon + 1) };
                }
            }
            throw new IllegalArgumentException("no bean " + b + " on this panel");
        }
        for (int i = 0; i < beans.size(); i++) {
            PanelBean pb = (PanelBean) beans.get(i);
            if (Beans.has(pb, target, kind)) {
                return new Object[] { pb, target };
            }
        }
        return new Object[] { beans.get(0), target };
    }

    // ------------------------------------------------------------------ called by the stand-in framework

    public void print(String line) {
        out.println(line);
    }

    /** Shows a message box; with more than one button the user picks one by number or name. */
    public LocalizableText messageBox(String title, String text, LocalizableText[] options) {
        messages.add(title + ": " + text);
        out.println("+-- " + title);
        out.println("| " + String.valueOf(text).replaceAll("\n", "\n| "));
        if (options == null || options.length == 0) {
            return null;
        }
        if (options.length == 1) {
            out.println("+-- [" + options[0] + "]");
            return options[0];
        }
        StringBuffer sb = new StringBuffer("+-- choose:");
        for (int i = 0; i < options.length; i++) {
            sb.append("  ").append(i + 1).append(") ").append(options[i]);
        }
        out.println(sb);
        for (String answer; (answer = readLine()) != null;) {
            answer = answer.trim();
            for (int i = 0; i < options.length; i++) {
                if (answer.equals(String.valueOf(i + 1)) || answer.equalsIgnoreCase(String.valueOf(options[i]))) {
                    return options[i];
                }
            }
            out.println("'" + answer + "' is not one of the options; " + sb);
        }
        return options[options.length - 1];
    }

    /** A request for a tasklet, from a bean (or a bean's name, or null). */
    public synchronized void post(PanelTasklet tasklet, PanelTaskletRequest request, Object from) {
        Object bean = from instanceof String ? findBean(tasklet, (String) from) : from;
        if (request.getSource() == null) {
            request.setSource(bean != null ? ((PanelBean) bean).getBeanName() : from);
        }
        queue.add(new Object[] { tasklet, request, bean });
    }

    /** A bean closed itself: its window goes away and its tasklet gets a disposed request. */
    public void disposeBean(PanelTasklet tasklet, PanelBean bean) {
        closeBeanWindow(bean);
        PanelTaskletRequest r = new PanelTaskletRequest(bean.getBeanName());
        r.setDisposed();
        post(tasklet, r, bean);
    }

    /** Closes the bean's window and the modal windows opened from its panels. */
    public void closeBeanWindow(Object bean) {
        Window w = windowOf(bean);
        if (w != null) {
            closeWindow(w);
        }
    }

    private void closeWindow(Window w) {
        windows.remove(w);
        for (int i = windows.size() - 1; i >= 0; i--) {
            Window c = i < windows.size() ? (Window) windows.get(i) : null;
            if (c != null && c.opener != null && w.beans.contains(c.opener)) {
                closeWindow(c);
            }
        }
    }

    /** Ends a tasklet: its windows and those of its sub-tasklets close. */
    public void endTasklet(PanelTasklet t) {
        ended.add(t);
        for (int i = windows.size() - 1; i >= 0; i--) {
            Window w = (Window) windows.get(i);
            if (w.tasklet == t || descends(w.tasklet, t)) {
                windows.remove(i);
            }
        }
        synchronized (this) {
            if (awaitedSub == t) {
                awaitedSub = null;
                resumeWorker = true;
            }
        }
    }

    public synchronized void startWorker(SynchronousPanelTasklet t) {
        pendingWorker = t;
    }

    /** Worker thread: shows the panel and waits until a button is pressed on it. */
    public PanelBean showAndWait(SynchronousPanelTasklet t, DisplayAreaDescriptorData d) {
        Window w = windowOfTasklet(t);
        open(t, d, null, w, w == null ? null : w.opener, false);
        waitOnMain(null);
        return d.getBean();
    }

    public PanelBean updateAndWait(SynchronousPanelTasklet t, PanelBean bean) {
        waitOnMain(null);
        return bean;
    }

    /** Main thread: a synchronous bean got its button press; the worker goes on at the next safe point. */
    public synchronized void actionTaken(PanelBean bean) {
        if (workerWaiting && awaitedSub == null) {
            resumeWorker = true;
        }
    }

    /** Worker thread: runs a sub-tasklet as a modal child and waits until it ends. */
    public void runSubtaskletAndWait(SynchronousPanelTasklet parent, DisplayAreaDescriptorDelegate d) {
        PanelTasklet sub = startTasklet(d.getTaskletClass(), parent, d.getData(), parent.getPresentationTaskParms());
        if (sub != null && !ended.contains(sub)) {
            waitOnMain(sub);
        }
    }

    private synchronized void waitOnMain(PanelTasklet sub) {
        awaitedSub = sub;
        workerWaiting = true;
        notifyAll();
        while (workerWaiting) {
            try {
                wait();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private synchronized void waitWorker() {
        if (pendingWorker != null) {
            final SynchronousPanelTasklet t = pendingWorker;
            pendingWorker = null;
            worker = new Thread(new Runnable() {
                public void run() {
                    try {
                        t.businessLogic();
                    } catch (Throwable e) {
                        t.logException(e);
                        print("! procedure failed: " + e);
                    }
                    if (!ended.contains(t)) {
                        endTasklet(t);
                    }
                    synchronized (TaskRunner.this) {
                        worker = null;
                        TaskRunner.this.notifyAll();
                    }
                }
            }, "procedure " + t.getClass().getName());
            worker.setDaemon(true);
            workerWaiting = false;
            worker.start();
        } else if (resumeWorker && worker != null) {
            resumeWorker = false;
            workerWaiting = false;
            notifyAll();
        }
        resumeWorker = false;
        // the worker also waits when it shows a markup panel (PanelModel): then the user presses its buttons
        while (worker != null && !workerWaiting && com.ibm.hwmca.fw.servlet.pmod.PanelModel.getRenderCount() == markupSeen) {
            try {
                wait(100);
            } catch (InterruptedException e) {
                return;
            }
        }
        markupSeen = com.ibm.hwmca.fw.servlet.pmod.PanelModel.getRenderCount();
    }

    /** The markup panels shown so far that the user has had the chance to answer. */
    private int markupSeen = com.ibm.hwmca.fw.servlet.pmod.PanelModel.getRenderCount();

    // ------------------------------------------------------------------ tasklets, requests, responses

    private PanelTasklet startTasklet(String className, PanelTasklet parent, Object data, PresentationTaskParms parms) {
        return startTasklet(className, parent, data, data, parms);
    }

    /** Starts a tasklet with its redirect data (for init) and the data of its first request. */
    private PanelTasklet startTasklet(String className, PanelTasklet parent, Object data, Object requestData,
            PresentationTaskParms parms) {
        PanelTasklet t;
        try {
            t = (PanelTasklet) Class.forName(className).newInstance();
            t.setConsole(this, parent, data, parms, "tasklet" + (++ids));
            t.init(data);
        } catch (Throwable e) {
            out.println("! cannot start " + className + ": " + e);
            return null;
        }
        PanelTaskletRequest r = new PanelTaskletRequest();
        r.setInitialRequest();
        if (requestData instanceof Map) {
            r.setDataMap(new HashMap((Map) requestData));
        }
        service(t, r, null);
        return t;
    }

    private void drain() {
        openAttentions();
        while (!quit) {
            Object[] q;
            while ((q = takeReady()) != null && !quit) {
                if (!ended.contains(q[0])) {
                    service((PanelTasklet) q[0], (PanelTaskletRequest) q[1], (PanelBean) q[2]);
                }
            }
            waitWorker();
            if (takeReadyCount() == 0) {
                return;
            }
        }
    }

    /** Tasklets started as modal children: their parent gets its requests once they ended. */
    private final Set modalChildren = new HashSet();

    /** The first queued request whose tasklet has no modal child running (taken from the queue), or null. */
    private synchronized Object[] takeReady() {
        for (java.util.Iterator it = queue.iterator(); it.hasNext();) {
            Object[] q = (Object[]) it.next();
            if (!waitsOnModalChild((PanelTasklet) q[0])) {
                it.remove();
                return q;
            }
        }
        return null;
    }

    private synchronized int takeReadyCount() {
        int n = 0;
        for (java.util.Iterator it = queue.iterator(); it.hasNext();) {
            if (!waitsOnModalChild((PanelTasklet) ((Object[]) it.next())[0])) {
                n++;
            }
        }
        return n;
    }

    private boolean waitsOnModalChild(PanelTasklet t) {
        for (java.util.Iterator it = modalChildren.iterator(); it.hasNext();) {
            PanelTasklet c = (PanelTasklet) it.next();
            if (ended.contains(c)) {
                it.remove();
            } else if (c.getParent() == t && !ended.contains(t)) {
                return true;
            }
        }
        return false;
    }

    private void service(PanelTasklet t, PanelTaskletRequest r, PanelBean from) {
        PanelTaskletResponse resp = new PanelTaskletResponse();
        Thread answerer = markupAnswerer();
        try {
            t.service(r, resp);
        } catch (Throwable e) {
            t.logException(e);
            out.println("! " + t.getClass().getName() + ".service failed: " + e);
        } finally {
            answerer.interrupt();
        }
        List actions = resp.getActions();
        for (int i = 0; i < actions.size(); i++) {
            apply(t, (PanelTaskletResponse.Action) actions.get(i), from);
        }
    }

    /**
     * While a tasklet's service runs: a markup panel (PanelModel) that a task it started shows and
     * waits on (the service waits for that task) is answered here, "press <button>" a line.
     */
    private Thread markupAnswerer() {
        final int seen = com.ibm.hwmca.fw.servlet.pmod.PanelModel.getRenderCount();
        Thread a = new Thread("standin-markup-answerer") {
            public void run() {
                int last = seen;
                try {
                    while (!isInterrupted()) {
                        Thread.sleep(50);
                        int now = com.ibm.hwmca.fw.servlet.pmod.PanelModel.getRenderCount();
                        com.ibm.hwmca.fw.servlet.pmod.PanelModel[] m = com.ibm.hwmca.fw.servlet.pmod.PanelModel.getShowing();
                        if (now == last || worker != null || m.length == 0) {
                            continue;
                        }
                        last = now;
                        java.util.List buttons = java.util.Arrays.asList(m[m.length - 1].getButtons());
                        for (String line; (line = readLine()) != null;) {
                            String b = line.trim().startsWith("press ") ? line.trim().substring(6).trim() : line.trim();
                            if (buttons.contains(b)) {
                                m[m.length - 1].performAction(b);
                                break;
                            }
                            out.println("the task waits for a button of the panel: press " + buttons);
                        }
                    }
                } catch (InterruptedException e) {
                    // the service returned
                }
            }
        };
        a.setDaemon(true);
        a.start();
        return a;
    }

    private void apply(PanelTasklet t, PanelTaskletResponse.Action a, PanelBean from) {
        Object[] args = a.args;
        if (a.kind == PanelTaskletResponse.REPLACE) {
            Window w = from != null ? windowOf(from) : null;
            if (w == null || w.tasklet != t) {
                w = windowOfTasklet(t);
            }
            open(t, (DisplayAreaDescriptor) args[0], (DisplayAreaDescriptor[]) args[1], w, w != null ? w.opener : null, false);
        } else if (a.kind == PanelTaskletResponse.MODAL) {
            if (args[0] instanceof DisplayAreaDescriptorDelegate) {
                DisplayAreaDescriptorDelegate d = (DisplayAreaDescriptorDelegate) args[0];
                PanelTasklet child = startTasklet(d.getTaskletClass(), t, d.getData(), t.getPresentationTaskParms());
                if (child != null && !ended.contains(child)) {
                    synchronized (this) {
                        modalChildren.add(child);
                    }
                }
            } else {
                open(t, (DisplayAreaDescriptor) args[0], (DisplayAreaDescriptor[]) args[1], null, from, true);
            }
        } else if (a.kind == PanelTaskletResponse.DISPOSE) {
            Object bean = args[0] == null ? from : findBean(t, (String) args[0]);
            closeBeanWindow(bean);
        } else if (a.kind == PanelTaskletResponse.TERMINATE) {
            endTasklet(t);
        } else if (a.kind == PanelTaskletResponse.UPDATE) {
            PanelBean bean = args[0] == null ? from : findBean(t, (String) args[0]);
            if (bean != null) {
                bean.update(args[1]);
            } else {
                out.println("! update for unknown bean " + args[0]);
            }
        } else if (a.kind == PanelTaskletResponse.ERROR) {
            messageBox("Error", String.valueOf(args[0]) + (args[1] != null ? " (" + args[1] + ")" : ""), null);
        } else if (a.kind == PanelTaskletResponse.REDIRECT) {
            Window w = windowOfTasklet(t);
            int at = w == null ? windows.size() : windows.indexOf(w);
            endTasklet(t);
            Object data = args[1] != null ? args[1] : args[3];
            PresentationTaskParms parms = args[2] != null ? (PresentationTaskParms) args[2] : t.getPresentationTaskParms();
            int before = windows.size();
            // the redirect data go to init, the map to the first request (both the one given when one is missing)
            PanelTasklet next = startTasklet((String) args[0], t.getParent(), data, args[3] != null ? args[3] : data, parms);
            // the new tasklet's windows take the place of the old ones
            for (int i = before; i < windows.size() && at < before; i++) {
                windows.add(at + (i - before), windows.remove(i));
            }
            if (t == main) {
                main = next;
            }
        }
    }

    /** Shows a frame (a panel or a sub-tasklet) and its pages, in place of window w or as a new window. */
    private void open(PanelTasklet t, DisplayAreaDescriptor frame, DisplayAreaDescriptor[] pages, Window w, PanelBean opener,
                      boolean modal) {
        Window mount = (Window) mounts.get(t);
        if (!modal && w == null && mount != null) {
            w = mount;
        }
        if (frame instanceof DisplayAreaDescriptorDelegate) {
            DisplayAreaDescriptorDelegate d = (DisplayAreaDescriptorDelegate) frame;
            startTasklet(d.getTaskletClass(), t, d.getData(), t.getPresentationTaskParms());
            return;
        }
        Window nw = new Window();
        nw.tasklet = t;
        nw.opener = opener;
        if (w == mount && mount != null) {
            // a page sub-tasklet: its panel goes into the frame's window
            nw = mount;
            for (int i = nw.beans.size() - 1; i >= 0; i--) {
                if (((PanelBean) nw.beans.get(i)).getConsoleTasklet() == t) {
                    Integer g = (Integer) nw.groups.remove(nw.beans.remove(i));
                    nw.addingGroup = g != null && nw.addingGroup < 0 ? g.intValue() : nw.addingGroup;
                    nw.panels.remove(i);
                }
            }
        } else if (w != null) {
            windows.set(windows.indexOf(w), nw);
        } else {
            windows.add(nw);
        }
        DisplayAreaDescriptorData f = (DisplayAreaDescriptorData) frame;
        if (nw.title == null) {
            nw.title = f.getTitle() != null ? f.getTitle().toString() : f.getPanelName();
        }
        List shown = new ArrayList();
        add(nw, t, f, nw == mount && !nw.beans.isEmpty() ? (PanelBean) nw.beans.get(0) : opener, shown);
        PanelBean frameBean = f.getBean();
        for (int i = 0; pages != null && i < pages.length; i++) {
            nw.addingGroup = i;
            if (pages[i] instanceof DisplayAreaDescriptorDelegate) {
                DisplayAreaDescriptorDelegate d = (DisplayAreaDescriptorDelegate) pages[i];
                PanelTasklet sub = null;
                try {
                    sub = (PanelTasklet) Class.forName(d.getTaskletClass()).newInstance();
                } catch (Throwable e) {
                    out.println("! cannot start " + d.getTaskletClass() + ": " + e);
                    continue;
                }
                mounts.put(sub, nw);
                try {
                    sub.setConsole(this, t, d.getData(), t.getPresentationTaskParms(), "tasklet" + (++ids));
                    sub.init(d.getData());
                    PanelTaskletRequest r = new PanelTaskletRequest();
                    r.setInitialRequest();
                    if (d.getData() instanceof Map) {
                        // a page's data also come with its first request, as for any tasklet started
                        r.setDataMap(new HashMap((Map) d.getData()));
                    }
                    service(sub, r, null);
                } catch (Throwable e) {
                    out.println("! cannot start " + d.getTaskletClass() + ": " + e);
                }
            } else {
                add(nw, t, (DisplayAreaDescriptorData) pages[i], frameBean, shown);
            }
        }
        nw.addingGroup = -1;
        for (int i = 0; i < shown.size(); i++) {
            prepare((PanelBean) shown.get(i));
        }
    }

    private void add(Window w, PanelTasklet t, DisplayAreaDescriptorData d, PanelBean parent, List shown) {
        PanelBean bean = d.getBean();
        if (bean == null) {
            return;
        }
        if (bean.getBeanName() == null) {
            bean.setBeanName(d.getName() != null ? d.getName() : bean.getBeanShortName());
        }
        bean.setConsoleContext(new UserTaskManager(this, bean), t, parent);
        if (w.addingGroup >= 0) {
            w.groups.put(bean, new Integer(w.addingGroup));
        }
        w.beans.add(bean);
        w.panels.add(d.getPanelName());
        shown.add(bean);
    }

    private void prepare(PanelBean bean) {
        try {
            bean.load();
            bean.prepare();
            bean.getUserTaskManager().fireNotifyComplete();
        } catch (Throwable e) {
            out.println("! " + bean.getBeanShortName() + " could not be prepared: " + e);
        }
    }

    private Window windowOf(Object bean) {
        for (int i = windows.size() - 1; i >= 0; i--) {
            Window w = (Window) windows.get(i);
            if (bean != null && w.beans.contains(bean)) {
                return w;
            }
        }
        return null;
    }

    private Window windowOfTasklet(PanelTasklet t) {
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (((Window) windows.get(i)).tasklet == t) {
                return (Window) windows.get(i);
            }
        }
        return null;
    }

    private PanelBean findBean(PanelTasklet t, String name) {
        PanelBean any = null;
        for (int i = windows.size() - 1; i >= 0; i--) {
            List beans = ((Window) windows.get(i)).beans;
            for (int k = 0; k < beans.size(); k++) {
                PanelBean b = (PanelBean) beans.get(k);
                if (name != null && name.equals(b.getBeanName())) {
                    if (b.getConsoleTasklet() == t) {
                        return b;
                    }
                    any = any == null ? b : any;
                }
            }
        }
        return any;
    }

    private static boolean descends(PanelTasklet t, PanelTasklet ancestor) {
        for (PanelTasklet p = t == null ? null : t.getParent(); p != null; p = p.getParent()) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ text display and input

    /** Reads one input line (locks the input only, so background work may post meanwhile). */
    private String readLine() {
        synchronized (in) {
            try {
                String line = in.readLine();
                if (line != null) {
                    out.println("> " + line);
                }
                inputEnded = line == null;
                return line;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /** Prints the top window: title, each bean's fields, tables, element states and buttons. */
    public void show() {
        if (isEnded()) {
            out.println("=== task ended ===");
            return;
        }
        if (windows.isEmpty()) {
            out.println("=== (no panel open) ===");
            return;
        }
        Window w = (Window) windows.get(windows.size() - 1);
        out.println("=== " + w.title + (windows.size() > 1 ? "  (window " + windows.size() + ")" : "") + " ===");
        List shown = w.shown();
        for (int i = 0; i < w.beans.size(); i++) {
            if (shown.contains(w.beans.get(i))) {
                Beans.print((PanelBean) w.beans.get(i), (String) w.panels.get(i), out);
            }
        }
    }
}
