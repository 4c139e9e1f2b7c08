/*
 * Presents the open problems as a sortable table on a synchronous panel and loops over the user's
 * menu actions until they cancel, exit, or no open problems remain. Each pass of display resets
 * the caller's user data to its starting keys and rebuilds the table and problem map through
 * buildOutput when the data is stale. It then shows or updates the panel and sends the returned
 * action command to doSort, doManage, doView or doClose. A listener on the problem manager,
 * registered for the length of display, clears the up-to-date flag on any change so the next pass
 * reloads. problemMap is keyed by the same problem-number text stored in each row's first column,
 * which lets the handlers map a selected row back to its Problem.
 */
package com.ibm.sfp.p.repair.panel;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.msgpanel.CommonMsgInterface;
import com.ibm.hwmca.fw.tasklet.SynchronousPanelTasklet;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.pa.problem.ProblemFilter;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.panel.repair.SelMenuPanelBean;
import com.ibm.sfp.p.repair.utils.XRVUtils;
import com.ibm.sfp.p.service.managedsystem.ManagedSystem;
import com.ibm.sfp.p.service.managedsystem.ManagedSystemManager;
import com.ibm.sfp.p.service.managedsystem.ManagedSystemResolutionException;
import com.ibm.sfp.p.service.serviceaction.ServiceAction;
import com.ibm.sfp.p.service.serviceaction.ServiceActionFactory;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An instance keeps the problem map, the staleness flag and the displayed flag across passes of
 * display; the private helpers read and change that state and are only called from within the
 * display loop.
 */
public class SelMenuPanelHandler
{
    /**
     * Trace mask used by the entry and exit traces ("->", "<-", "<>").
     */
    private static final String TRACE_MASKT = "XRVX047T";

    /**
     * Trace mask used for failures, skipped requests and progress notes.
     */
    private static final String TRACE_MASKF = "XRVX047F";

    /**
     * Trace mask used for detail traces such as the selected problem number.
     */
    private static final String TRACE_MASKD = "XRVX047D";

    /**
     * Status cell text for an open problem whose service action is missing or not delayed.
     */
    private static final LocalizableText OPEN = new LocalizableText("com.ibm.hwmca.base.res.text", "perfcons.open");

    /**
     * Status cell text for an open problem whose service action reports isDelayed.
     */
    private static final LocalizableText DELAYED = new LocalizableText("com.ibm.hwmca.base.res.text", "perfcons.delayed");

    // Data Type Indicies
    private static final int PROBLEM_NUMBER = 0;

    /**
     * Column holding the formatted timestamp text; the date sort orders it as text, descending.
     */
    private static final int DATE_TIME = 1;

    /**
     * Column holding the reference code, never null because buildOutput replaces null with an
     * empty string.
     */
    private static final int REF_CODE = 2;

    /**
     * Column holding OPEN or DELAYED; the status sort orders it ascending by its toString text.
     */
    private static final int STATUS = 3;

    /**
     * Fetched at the start of display; the listener is added to and removed from this same
     * instance.
     */
    private ProblemManager problemManager;

    /**
     * Starts false so the first pass loads; set false again by the listener and by doManage when a
     * repair turns delayed, which makes the next buildOutput reload.
     */
    private boolean dataUpToDate = false;

    /**
     * Panel host used for showing, updating, message boxes and busy dialogs, and passed on to
     * sub-panel handlers.
     */
    private SynchronousPanelTasklet displayHandle;

    /**
     * Ends the display loop once true; set by cancel, by the Exit menu item, or when no open
     * problems are left.
     */
    private boolean exit = false;

    /**
     * Held so the finally block in display, and removeProblemManagerListener, can unregister the
     * same object.
     */
    private PropertyChangeListener myPropertyChangeListenerAdapter;

    private ServiceAction repair = null;

    /**
     * Problem number as decimal text to Problem; replaced by a new map on every reload and trimmed
     * by doClose.
     */
    private Map problemMap;

    /**
     * The comparators are shared per handler and carry a sort column, so each sort sets the column
     * before calling Arrays.sort.
     */
    private ComparatorForSort comparator = new ComparatorForSort();

    private NumericComparatorForSort numericComparator = new NumericComparatorForSort();

    private AscendingComparatorForSort ascendingComparator = new AscendingComparatorForSort();

    /**
     * Shared by every handler instance; its filter method reads no instance state.
     */
    private static final OpenProblemFilter openProblemFilter = new OpenProblemFilter();

    /**
     * False means the next pass must call replace to put this panel back up, true means update on
     * the panel already shown.
     */
    private boolean currentlyDisplayed = false;

    public SelMenuPanelHandler(SynchronousPanelTasklet displayHandle)
    {
        super();
        Trace.trace(TRACE_MASKT, "<> SelMenuPanelHandler ctor");
        // The tasklet is used later for every panel, message box and busy dialog this handler
        // shows.
        this.displayHandle = displayHandle;
    }

    /**
     * Shows the list of open problems and handles the menu actions until the user exits.
     * 
     * @param userData
     * @throws HException
     */
    public void display(Map userData) throws HException
    {
        Trace.trace(TRACE_MASKT, "-> SelMenuPanelHandler - display");
        // Cleared on entry so a handler whose earlier display ended can run the loop again.
        exit = false;
        SelMenuPanelBean bean = new SelMenuPanelBean();
        bean.setBeanName("SelMenuPanelBeanName");
        problemManager = ProblemManager.getProblemManager();
        // register to listen for problem change events
        myPropertyChangeListenerAdapter = new PropertyChangeListenerAdapter();
        problemManager.addPropertyChangeListener(myPropertyChangeListenerAdapter);
        try
        {
            // Forces the first pass to use replace rather than update.
            currentlyDisplayed = false;
            // remember the initial keys so the user data can be reset on each pass
            Object[] initialKeys = userData.keySet().toArray();
            while (exit == false)
            {
                // Drops keys a previous pass added, such as PROBLEM and REPAIR, so each pass
                // starts from the caller's original entries.
                SelMenuPanelHandler.resetMap(userData, initialKeys);
                buildOutput(bean, userData);
                // Zero happens when no problem is open, or after Close All emptied the map and no
                // change event caused a reload.
                if (problemMap.size() == 0)
                {
                    exit = true;
                    try
                    {
                        displayHandle.showMessageBox(false, new LocalizableText("com.ibm.hwmca.base.res.message",
                                                                                "perfcons.title"),
                                                     new MessageText[]
                                                     {
                                                                     new MessageText("com.ibm.hwmca.base.res.message", "XRV00001")
                                                     }, "XRV00001", MsgType.INFORMATION_MESSAGE, new LocalizableText[]
                                                     {
                                                                     CommonMsgInterface.OK_BUTTON
                                                     });
                    }
                    catch (HException e)
                    {
                        Trace.trace(TRACE_MASKF,
                                    "SelMenuPanelHandler.display; exception caught displaying dialog XRV00001[" + e + "]");
                        Trace.trace(TRACE_MASKF, e);
                        throw e;
                    }
                    // Skips the panel work; with exit true the loop ends after the message box.
                    continue;
                }
                // display the panel
                if (!currentlyDisplayed)
                {
                    currentlyDisplayed = true;
                    // Both replace and update return the bean filled in by the user's action, so
                    // the local bean is replaced with it.
                    bean = (SelMenuPanelBean)displayHandle.replace("com.ibm.sfp.p.panel.repair.res.PerformConsoleRepActRes",
                                                                   "SelMenuPanel", bean);
                }
                else
                {
                    bean = (SelMenuPanelBean)displayHandle.update("SelMenuPanelBeanName", bean);
                }
                // find a selected problem
                Problem selectedProblem = getSelectedProblem(bean);
                // Stored even when null so the menu handlers see whether a row is selected.
                userData.put("PROBLEM", selectedProblem);
                // Determine Next Step
                String event = bean.getActionCommand();
                Trace.trace(TRACE_MASKT, "SelMenuPanelHandler.display - event: " + event);
                if (selectedProblem != null)
                {
                    // Problem analysis can be chosen repeatedly; each launch returns a new bean,
                    // and its action command decides whether to launch again or fall through to
                    // the dispatch below.
                    while (event.equals("ViewMenu.ProblemAnalysisMenuItem"))
                    {
                        bean = (SelMenuPanelBean)CommonPanelFunctions.launchProblemAnalysis(bean, userData);
                        event = bean.getActionCommand();
                        // The returned bean comes from the analysis panel flow, marked as shown so
                        // the next pass calls update.
                        currentlyDisplayed = true;
                    }
                }
                // Compared case-insensitively, so any spelling of cancel ends the loop.
                if (event.toUpperCase().equals("CANCEL"))
                {
                    exit = true;
                    continue;
                }
                else if (event.startsWith("SortMenu."))
                {
                    doSort(bean, userData);
                    continue;
                }
                else if (event.startsWith("ManageMenu."))
                {
                    doManage(bean, userData);
                    continue;
                }
                else if (event.startsWith("ViewMenu."))
                {
                    doView(bean, userData);
                    continue;
                }
                else if (event.startsWith("CloseMenu."))
                {
                    doClose(bean, userData);
                    continue;
                }
                // Unknown commands only trace and the loop shows the panel again.
                Trace.trace(TRACE_MASKF, "SelMenuPanelHandler.handleRequest - unsupported request[" + event + "]");
            }
        }
        finally
        {
            // remove the listener on the problem manager however the loop ended
            problemManager.removePropertyChangeListener(this.myPropertyChangeListenerAdapter);
        }
        // Runs only on a normal loop end; an exception propagates after the finally has removed
        // the listener.
        Trace.trace(TRACE_MASKT, "<- SelMenuPanelHandler.handleRequest");
    }

    private void doSort(SelMenuPanelBean bean, Map userData)
    {
        // Sorts the rows already in the bean in place; no reload happens, and the sorted array is
        // written back.
        Object[] o = bean.getProbRept();
        String event = bean.getActionCommand();
        if (event.endsWith(".ByNumberMenuItem"))
        {
            // Numeric, descending: "10" comes before "9", where a text sort would put "9" first.
            this.numericComparator.setSortCol(SelMenuPanelHandler.PROBLEM_NUMBER);
            Arrays.sort(o, this.numericComparator);
        }
        else if (event.endsWith(".ByDateMenuItem"))
        {
            // The timestamp text starts with the year and runs down to the second, so for one time
            // zone a later time sorts first as text.
            this.comparator.setSortCol(SelMenuPanelHandler.DATE_TIME);
            Arrays.sort(o, this.comparator);
        }
        else if (event.endsWith(".ByReferenceCodeMenuItem"))
        {
            this.comparator.setSortCol(SelMenuPanelHandler.REF_CODE);
            Arrays.sort(o, this.comparator);
        }
        else if (event.endsWith(".ByStatusMenuItem"))
        {
            // Status is the only ascending sort; rows are ordered by the status text.
            this.ascendingComparator.setSortCol(SelMenuPanelHandler.STATUS);
            Arrays.sort(o, this.ascendingComparator);
        }
        else
        {
            // Any other SortMenu item falls back to the same ordering buildOutput applies after a
            // reload.
            Trace.trace(SelMenuPanelHandler.TRACE_MASKF, "SelMenuPanelHandler.doSort - unsupported sort option[" + event
                                                         + "], sorting by Problem Number");
            this.numericComparator.setSortCol(SelMenuPanelHandler.PROBLEM_NUMBER);
            Arrays.sort(o, this.numericComparator);
        }
        bean.setProbRept(o);
    }

    /**
     * Starts or resumes the repair service action for the selected problem, creating and attaching
     * one first if the problem has none.
     */
    private void doManage(SelMenuPanelBean bean, Map userData) throws HException
    {
        Trace.trace(TRACE_MASKT, "-> SelMenuPanelHandler.doManage");
        String event = bean.getActionCommand();
        if (event.endsWith(".RepairSelectedMenuItem"))
        {
            // get the problem last selected
            Problem problem = (Problem)userData.get("PROBLEM");
            // No selection only traces; the loop shows the panel again.
            if (problem == null)
            {
                Trace.trace(SelMenuPanelHandler.TRACE_MASKF, "SelMenuPanelHandler.doManage - a problem was not selected!");
            }
            else
            {
                // try to get a matching problem that still
                // exists
                problem = (Problem)problemMap.get(String.valueOf(problem.getProblemNumber()));
                if (!(problem instanceof CommonProblem))
                {
                    Trace.trace(TRACE_MASKT,
                                "<-! SelMenuPanelHandler.doManage, selected problem is not a CommonProblem[" + problem + "]");
                    throw new HException("SelMenuPanelHandler.doManage, selected problem is not a CommonProblem[" + problem
                                         + "]");
                }
                CommonProblem commonProblem = (CommonProblem)problem;
                // Get problem's service action
                ServiceAction repair = commonProblem.getServiceAction();
                boolean newRepair = false;
                try
                {
                    if (repair == null)
                    {
                        // get the managed system
                        ManagedSystem ms;
                        try
                        {
                            // The managed system is resolved from the failing system's machine
                            // type, model and serial.
                            ms = ManagedSystemManager.getManager().getManagedSystem(commonProblem.getFailingSystem().getMachineType(),
                                                                                    commonProblem.getFailingSystem().getMachineModel(),
                                                                                    commonProblem.getFailingSystem().getMachineSerial());
                        }
                        catch (ManagedSystemResolutionException e)
                        {
                            // On resolution failure the handler traces and retries with a fixed
                            // machine identity rather than failing the repair.
                            Trace.trace(TRACE_MASKF, "!!! RepairAndVerifyTasklet.resolveServiceAction managed system cannot be resolved, trying default... mtms ("
                                                     + "****.***" + ")");
                            // fall back to the default managed system
                            ms = ManagedSystemManager.getManager().getManagedSystem("****", "***", "*******");
                        }
                        // get the service action factory
                        ServiceActionFactory saf = (ServiceActionFactory)ms.getFactory("ServiceActionFactory");
                        // create and register the repair
                        repair = saf.create(ServiceActionType.REPAIR_PROBLEM, userData);
                        // Set once a new action is created here; nothing below reads it.
                        newRepair = true;
                        Trace.trace(TRACE_MASKF, "SelMenuPanelHandler.doManage; registering new Repair[" + repair + "]");
                        commonProblem.setServiceAction(repair);
                        // Announcing the change makes listeners, this handler's included, treat
                        // their data as stale.
                        ProblemManager.getProblemManager().changed(commonProblem);
                    }//end if service action null
                    userData.put("REPAIR", repair);
                    // Read before start so a change to delayed during this run can be detected
                    // afterwards.
                    boolean previouslyDelayed = repair.isDelayed();
                    Integer toolMode = (Integer)userData.get("TOOL_MODE");
                    // A missing mode becomes 0; otherwise only the bit with value 2 is cleared, so
                    // 3 becomes 1 and 6 becomes 4.
                    if (null == toolMode)
                    {
                        toolMode = new Integer(0);
                    }
                    else
                    {
                        // clear mode bit 2
                        toolMode = new Integer(toolMode.intValue() & ~2 | 0);
                    }
                    userData.put("TOOL_MODE", toolMode);
                    // Runs the repair with the user data, which now holds PROBLEM, REPAIR and
                    // TOOL_MODE.
                    repair.start(userData);
                    // Only a change from not delayed to delayed triggers a reload so the row's
                    // status can show DELAYED.
                    if (repair.isDelayed() && !previouslyDelayed)
                    {
                        // need new summary data
                        setDataUpToDate(false);
                        // fire a change event so listeners pick up
                        // the delayed state
                        ProblemManager.getProblemManager().changed(commonProblem);
                    }
                    // The repair flow may show its own panels, so the next pass must replace this
                    // panel rather than update it.
                    currentlyDisplayed = false;
                }
                catch (HException e)
                {
                    Trace.trace(SelMenuPanelHandler.TRACE_MASKF, "<-! SelMenuPanelHandler.doManage; HException caught:" + e);
                    Trace.trace(SelMenuPanelHandler.TRACE_MASKF, e);
                    throw e;
                }
            }// end if problem not null
        }
        else if (event.endsWith(".ExitMenuItem"))
        {
            // Only sets the flag; display continues and the loop ends.
            exit = true;
        }
        Trace.trace(TRACE_MASKT, "<- SelMenuPanelHandler.display");
    }

    private void doView(SelMenuPanelBean bean, Map userData) throws HException
    {
        String event = bean.getActionCommand();
        // Problem Summary opens the machine information panel for the selected problem, passing
        // the same user data.
        if (event.endsWith(".ProblemSumMenuItem"))
        {
            if (userData.get("PROBLEM") == null)
            {
                Trace.trace(SelMenuPanelHandler.TRACE_MASKF, "SelMenuPanelHandler.doView - a problem was not selected!");
            }
            else
            {
                (new MachineInfoPanelHandler(this.displayHandle)).display(userData);
                // Another panel was shown, so the next pass puts this panel back with replace.
                currentlyDisplayed = false;
            }
        }
        else if (event.endsWith(".RefreshMenuItem"))
        {
            // Refresh does nothing itself; the next pass reloads only if a change event or a
            // delayed repair marked the data stale.
            Trace.trace(SelMenuPanelHandler.TRACE_MASKF, " handling .RefreshMenuItem by default");
        }
    }

    /**
     * Closes all open problems or the selected one.
     * 
     * @param bean
     * @param userData
     * @throws HException
     */
    private void doClose(SelMenuPanelBean bean, Map userData) throws HException
    {
        // Close All asks for confirmation first; Close Selected acts at once on the first selected
        // row.
        String event = bean.getActionCommand();
        // close all problems
        if (bean.getActionCommand().endsWith(".AllProblemsMenuItem"))
        {
            try
            {
                LocalizableText Ok = CommonMsgInterface.OK_BUTTON;
                LocalizableText answer = displayHandle.showMessageBox(false,
                                                                      new LocalizableText("com.ibm.hwmca.base.res.message",
                                                                                          "perfcons.title"), new MessageText[]
                                                                      {
                                                                                      new MessageText("com.ibm.hwmca.base.res.message",
                                                                                                      "XRV00003")
                                                                      }, "XRV00003", MsgType.QUESTION_MESSAGE,
                                                                      new LocalizableText[]
                                                                      {
                                                                                      CommonMsgInterface.OK_BUTTON,
                                                                                      CommonMsgInterface.CANCEL_BUTTON
                                                                      });
                // Any answer other than OK, such as Cancel, leaves every problem open.
                if (answer.equals(Ok))
                {
                    displayHandle.showBusyDialog(new LocalizableText("Problem operations"), new LocalizableText(
                                                                                                                "Closing all open problems."));
                    // Iterates the map, not the table, so each open problem is closed exactly
                    // once.
                    Collection c = problemMap.values();
                    Iterator i = c.iterator();
                    while (i.hasNext())
                    {
                        Problem p = (Problem)i.next();
                        // Each close reads its inputs from the user data, so all four entries are
                        // set per problem before the call.
                        userData.put("PROBLEM", p);
                        userData.put("REPAIR", p.getServiceAction());
                        // empty fix description
                        userData.put("FIX_DESCRIPTION", "");
                        // Close passes mode 2 where a repair start clears that bit.
                        userData.put("TOOL_MODE", new Integer(2));
                        XRVUtils.closeProblemAndServiceAction(userData);
                    }
                    // Emptying map and table makes the next pass show the no-problems message and
                    // end, unless a change event forces a reload first.
                    problemMap.clear();
                    bean.clearProbRept();
                }
            }
            catch (TaskletException e)
            {
                // Only the dialog's TaskletException is caught here; other exceptions from the
                // close loop propagate after the finally.
                Trace.trace(TRACE_MASKF,
                            "SelMenuPanelHandler.doClose; exception displaying verification dialog[" + e + "]");
            }
            finally
            {
                // Runs even when the user cancelled and no busy dialog was shown; any failure from
                // destroy is traced and ignored.
                try
                {
                    displayHandle.destroyBusyDialog();
                }
                catch (Exception e)
                {
                    Trace.trace(TRACE_MASKF, "  ignoring exception [" + e + "] from destroyBusyDialog");
                }
            }
        }
        else
        {
            // close selected problem
            if (event.endsWith(".SelectedProbMenuItem"))
            {
                // Only the first selected index is used if several rows are selected.
                int[] selected = bean.getProbReptSelection();
                if (selected != null && selected.length > 0)
                {
                    try
                    {
                        displayHandle.showBusyDialog(new LocalizableText("Problem operations"), new LocalizableText(
                                                                                                                    "Closing selected problem."));
                        Trace.trace(TRACE_MASKD, "SelMenuPanelHandler.doClose - problem was selected");
                        Object[] table = bean.getProbRept();
                        // The row's first cell holds the problem number text, which is the map
                        // key.
                        String problemKey = (String)((Serializable[])table[selected[0]])[PROBLEM_NUMBER];
                        // get the selected problem out of the
                        // map
                        Problem p = (Problem)problemMap.get(problemKey);
                        userData.put("PROBLEM", p);
                        userData.put("REPAIR", p.getServiceAction());
                        // empty fix description
                        userData.put("FIX_DESCRIPTION", "");
                        userData.put("TOOL_MODE", new Integer(2));
                        // Same inputs as in Close All: problem, its service action, empty fix
                        // text, and mode 2.
                        XRVUtils.closeProblemAndServiceAction(userData);
                        // remove this problem from the map
                        problemMap.remove(problemKey);
                        // remove this row from the table
                        bean.removeProbReptRowAt(selected[0]);
                        // An empty selection keeps getSelectedProblem from reading an index that
                        // may now be past the end.
                        bean.setProbReptSelection(new int[0]);
                    }
                    catch (Exception e)
                    {
                        // Any failure while closing the selected problem is only traced, and the
                        // panel is shown again.
                        Trace.trace(TRACE_MASKF, "SelMenuPanelHandler.doClose; exception closing selected problem [" + e
                                                 + "]");
                    }
                    finally
                    {
                        try
                        {
                            displayHandle.destroyBusyDialog();
                        }
                        catch (Exception e)
                        {
                            Trace.trace(TRACE_MASKF, "  ignoring exception [" + e + "] from destroyBusyDialog");
                        }
                    }
                }
                else
                {
                    Trace.trace(TRACE_MASKD, "SelMenuPanelHandler.doClose - problem not selected");
                }
            }
        }
    }

    /**
     * Reloads the open problems into the bean's table and problemMap, but only when dataUpToDate
     * is false; otherwise the current table and map are kept.
     */
    private void buildOutput(SelMenuPanelBean bean, Map userData) throws HException
    {
        Trace.trace(TRACE_MASKT, "-> SelMenuPanelHandler.buildOutput");
        if (dataUpToDate == false)
        {
            // A failed busy dialog is traced and the load goes ahead anyway.
            try
            {
                displayHandle.showBusyDialog(new LocalizableText("com.ibm.hwmca.base.res.message", "perfcons.title"),
                                             new LocalizableText("com.ibm.hwmca.base.res.text", "perfcons.loadproblems"));
            }
            catch (Exception e)
            {
                Trace.trace(TRACE_MASKF, " tossing exception[" + e + "]");
            }
            ProblemManager pm = ProblemManager.getProblemManager();
            // get all problems
            List allProblems = pm.getAllProblems();
            // and filter out the open ones only
            List openProblems = new ArrayList();
            // The filter appends every state 1 CommonProblem from the full list into the empty
            // openProblems list.
            openProblemFilter.filter(openProblems, allProblems);
            int numProblems = openProblems.size();
            // Built fresh on every reload so problems closed elsewhere drop out of the lookup.
            problemMap = new HashMap(numProblems);
            Trace.trace(TRACE_MASKF, "SelMenuPanelHandler.buildOutput-#problems found[" + numProblems + "]");
            // With no open problems the bean's old rows are left as they are; display sees the
            // empty map and ends.
            if (numProblems > 0)
            {
                // clear out old problems from bean
                bean.clearProbRept();
                int row = 0;
                for (int index = 0; index < numProblems; index++)
                {
                    Problem p = (Problem)openProblems.get(index);
                    ServiceAction repair = p.getServiceAction();
                    // Key and first cell use the same String.valueOf text so a table row can be
                    // matched back to its Problem.
                    problemMap.put(String.valueOf(p.getProblemNumber()), p);
                    Serializable[] lrow = new Serializable[4];
                    lrow[PROBLEM_NUMBER] = String.valueOf(p.getProblemNumber());
                    // Year-first format, so the timestamp column can be sorted as text.
                    DateFormat rvFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss:SS  z");
                    lrow[DATE_TIME] = rvFormat.format(new Date(p.getProblemTimeStamp()));
                    // safe cast, the filter only keeps CommonProblems
                    lrow[REF_CODE] = ( (CommonProblem)p).getRefcode();
                    // Comparators call toString on the sort cell, so a null reference code would
                    // fail a sort by reference code.
                    if (lrow[REF_CODE] == null)
                    {
                        lrow[REF_CODE] = "";
                    }
                    if ( (repair != null) && (repair.isDelayed() == true))
                    {
                        ((Object[])lrow)[STATUS] = SelMenuPanelHandler.DELAYED;
                    }
                    else
                    {
                        ((Object[])lrow)[STATUS] = SelMenuPanelHandler.OPEN;
                    }
                    // Rows are written at the same index as in the filtered list and then put in
                    // order below.
                    bean.setProbReptRowAt(index, lrow);
                    Trace.trace(TRACE_MASKD, "SelMenuPanelHandler.buildOutput - adding row to bean");
                }
                // sort the problems now with comparator object
                Object[] o = bean.getProbRept();
                // A reload always ends in problem-number order, descending, whatever sort the user
                // chose before.
                this.numericComparator.setSortCol(SelMenuPanelHandler.PROBLEM_NUMBER);
                Arrays.sort(o, this.numericComparator);
                bean.setProbRept(o);
            }
            else
            {
                Trace.trace(TRACE_MASKF, "SelMenuPanelHandler.buildOutput-NO open problems!!!");
            }
            // Set before the busy dialog is removed; a change event arriving after this point
            // marks the data stale again.
            setDataUpToDate(true);
            try
            {
                displayHandle.destroyBusyDialog();
            }
            catch (Exception e)
            {
                Trace.trace(TRACE_MASKF, " tossing exception[" + e + "]");
            }
        }
        else
        {
            Trace.trace(TRACE_MASKF, "SelMenuPanelHandler.buildOutput-The data currently displayed is up-to-date");
        }
        Trace.trace(TRACE_MASKT, "<- SelMenuPanelHandler.buildOutput");
    }

    private void setDataUpToDate(boolean dataUpToDate)
    {
        // Called from the event listener as well as from the panel loop.
        Trace.trace(TRACE_MASKT, "<> SelMenuPanelHandler.setDataUpToDate[" + dataUpToDate + "]");
        this.dataUpToDate = dataUpToDate;
    }

    /**
     * <p>
     * The implementation of PropertyChangeListener
     * </p>
     * 
     */
    private class PropertyChangeListenerAdapter implements PropertyChangeListener
    {
        public PropertyChangeListenerAdapter()
        {
            super();
        }

        /**
         * This method gets called when a bean's bound property is changed.
         * 
         * @param evt A PropertyChangeEvent object describing the event source and the property that has changed.
         */
        public void propertyChange(PropertyChangeEvent evt)
        {
            // Any property change from the problem manager, whatever the property, makes the next
            // pass reload.
            setDataUpToDate(false);
        }
    }

    /**
     * Nulls the field after removing it, so a second call does nothing.
     */
    private void removeProblemManagerListener()
    {
        if (myPropertyChangeListenerAdapter != null)
        {
            problemManager.removePropertyChangeListener(myPropertyChangeListenerAdapter);
            myPropertyChangeListenerAdapter = null;
        }
    }

    /**
     * Base comparator over table rows, which are Object arrays indexed by the column constants.
     */
    private static class ComparatorForSort implements Comparator
    {
        /**
         * Defaults to the problem number column until setSortCol is called.
         */
        protected int sortCol = SelMenuPanelHandler.PROBLEM_NUMBER;

        public ComparatorForSort()
        {
            super();
        }

        /**
         * Compares two table rows by the text of the sort column, descending.
         */
        public int compare(Object o1, Object o2)
        {
            String s1 = ( (Object[])o1)[this.sortCol].toString();
            String s2 = ( (Object[])o2)[this.sortCol].toString();
            // Arguments reversed so larger text sorts first, which gives a descending order.
            return s2.compareTo(s1);
        }

        public boolean equals(Object obj)
        {
            return false;
        }

        /**
         * Changes the column for every later sort that uses this comparator instance.
         */
        public void setSortCol(final int sortCol)
        {
            this.sortCol = sortCol;
        }
    }

    /**
     * Inherits the column setting from ComparatorForSort and changes only how two cells are
     * compared.
     */
    private class NumericComparatorForSort extends SelMenuPanelHandler.ComparatorForSort
    {
        public NumericComparatorForSort()
        {
            super();
        }

        /**
         * Compares two table rows by the numeric value of the sort column, descending.
         */
        public int compare(Object o1, Object o2)
        {
            // Parses the cell text as an Integer; the problem number cells hold String.valueOf of
            // a number.
            Integer v1 = new Integer( ( (Object[])o1)[super.sortCol].toString());
            Integer v2 = new Integer( ( (Object[])o2)[super.sortCol].toString());
            // Reversed, so higher numbers come first.
            return v2.compareTo(v1);
        }
    }

    /**
     * Inherits the column setting and compares text like ComparatorForSort, but in the opposite
     * direction.
     */
    private class AscendingComparatorForSort extends SelMenuPanelHandler.ComparatorForSort
    {
        public AscendingComparatorForSort()
        {
            super();
        }

        /**
         * Compares two table rows by the text of the sort column, ascending.
         */
        public int compare(Object o1, Object o2)
        {
            String s1 = ( (Object[])o1)[super.sortCol].toString();
            String s2 = ( (Object[])o2)[super.sortCol].toString();
            // Natural argument order gives ascending text order.
            return s1.compareTo(s2);
        }
    }

    /**
     * Selects the open problems that buildOutput turns into rows; buildOutput casts each one to
     * CommonProblem, which this filter guarantees.
     */
    private static class OpenProblemFilter implements ProblemFilter
    {
        private Problem referenceProblem;

        /**
         * Appends to theReturnList and does not clear it, so the caller passes an empty list.
         */
        public void filter(List theReturnList, List theProblems)
        {
            Iterator it = theProblems.iterator();
            while (it.hasNext())
            {
                Problem p = (Problem)it.next();
                // state 1 is an open problem
                if ( (p.getProblemState() == 1) && (p instanceof CommonProblem))
                {
                    // Only CommonProblems are kept, so the later casts in buildOutput and doManage
                    // succeed for listed problems.
                    theReturnList.add(p);
                }
            }
        }

        public void setProblem(Problem theProblem)
        {
            // Stores the reference problem for getProblem; filter does not read it.
            referenceProblem = theProblem;
        }

        public Problem getProblem()
        {
            return referenceProblem;
        }
    }

    /**
     * Maps the first selected table row to its Problem through problemMap, returning null when
     * nothing is selected.
     */
    private Problem getSelectedProblem(SelMenuPanelBean bean) throws HException
    {
        Problem problem = null;
        int[] selected = bean.getProbReptSelection();
        if (selected != null && selected.length != 0)
        {
            // The first cell's text is used as the key, matching how buildOutput filled both the
            // row and the map.
            String problemNumber = ( (Object[])bean.getProbRept()[selected[0]])[SelMenuPanelHandler.PROBLEM_NUMBER].toString();
            Trace.trace(TRACE_MASKD, "SelMenuPanelHandler.doManage, selected problem number[" + problemNumber + "]");
            // A row whose number is missing from the current map throws instead of returning null.
            if (!problemMap.containsKey(problemNumber))
            {
                Trace.trace(TRACE_MASKF, "<-! getSelectedProblem - selected problem number [" + problemNumber
                                         + "] doesn't exist");
                throw new HException("internal error - selected problem number [" + problemNumber + "] doesn't exist");
            }
            problem = (Problem)problemMap.get(problemNumber);
        }
        return problem;
    }

    // drop and rebuild a Map, keeping only the initial keys with their current values
    private static void resetMap(Map userData, Object[] initialKeys)
    {
        // Values are read before clear, because clear would lose them.
        Object[] values = new Object[initialKeys.length];
        for (int index = 0; index < initialKeys.length; index++)
        {
            values[index] = userData.get(initialKeys[index]);
        }
        userData.clear();
        for (int index = 0; index < initialKeys.length; index++)
        {
            userData.put(initialKeys[index], values[index]);
        }
    }
}
