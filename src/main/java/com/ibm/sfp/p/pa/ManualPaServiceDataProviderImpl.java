/*
 * Builds every ListReport of manual problem analysis from one scan of the problem manager, done by
 * summaries for a managed object. getErrorList groups that scan into one row per area, and
 * getAreaErrors filters it by area using the same key rule. getAllErrors passes it on unchanged.
 * getAnalysis, requestService and getProblem look the problem up again by its unique key, so they
 * see its current state. Reports go to the listener on the caller's thread. If the problems cannot
 * be read, an HException ends the call, and later targets get no report.
 */
package com.ibm.sfp.p.pa;

import com.ibm.hmc.cv.mom.CvComputerSystem;
import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.report.ReportListener;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.problem.KeyValuePairing;
import com.ibm.hwmca.xfw.panel.CaptionValuePairing;
import com.ibm.hwmca.xfw.panel.NonLocalizablePanelValue;
import com.ibm.sfp.p.interfaces.ManualPaServiceDataProvider;
import com.ibm.sfp.p.pa.fru.CommonPaFru;
import com.ibm.sfp.p.pa.persist.PersistenceNotInitializedException;
import com.ibm.sfp.p.pa.problem.CommonBeanFactory;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.pa.system.ConsoleSystem;
import com.ibm.sfp.p.pa.system.PASystem;
import com.ibm.sfp.p.pa.util.ErrorListData;
import com.ibm.sfp.p.pa.util.ErrorListElement;
import com.ibm.sfp.p.pa.util.ListReport;
import com.ibm.sfp.p.pa.util.ManualPaSummaryElement;
import com.ibm.sfp.p.panel.pa.manual.PAManualBean;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * This console's service data provider for manual problem analysis: it answers from the open
 * problems of the problem manager. A problem belongs to a managed object when it was reported for
 * that object, when its failing system is that object, or (the console) when it failed on the
 * console itself. A problem with a channel id (PCHID) is a channel record of that channel's area,
 * any other one a CPC record.
 */
public class ManualPaServiceDataProviderImpl implements ManualPaServiceDataProvider
{
    private static final String TRACE_MASKD = "XPAMSDPD";

    /** Record types, as the manual problem analysis task reads them. */
    private static final int RECORD_TYPE_CHANNEL = 1;
    private static final int RECORD_TYPE_CPC = 2;

    /**
     * Sends one report per target, in target order, and a failed report in place of each null
     * target.
     */
    public void getErrorList(ManagedObject[] targets, ReportListener listener) throws HException
    {
        for (int i = 0; i < targets.length; i++)
        {
            if (targets[i] == null)
            {
                // The failed report carries a null object id because a null target has none.
                listener.completeReport(ListReport.failed(null, this));
                continue;
            }
            ListReport report = new ListReport(targets[i].getObjectId(), this);
            ErrorListData window = new ErrorListData();
            TreeMap areas = new TreeMap();
            List elements = summaries(targets[i]);
            // Starts below every time, so the first problem always sets newest and offset.
            long newest = Long.MIN_VALUE;
            // Used only when the target has no open problems; otherwise the newest problem's
            // offset replaces it.
            int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
            for (Iterator it = elements.iterator(); it.hasNext();)
            {
                ManualPaSummaryElement e = (ManualPaSummaryElement) it.next();
                // Channel records are keyed by their channel id and all other records by the
                // shared CPC key, so each key becomes one row.
                String area = e.getErrorType() == RECORD_TYPE_CHANNEL ? e.getChpid() : ErrorListElement.CPC;
                ErrorListElement row = (ErrorListElement) areas.get(area);
                if (row == null)
                {
                    row = new ErrorListElement(e.getSystem(), area, e.getObjectId());
                    areas.put(area, row);
                }
                // Counts one problem per pass. Two problems on one channel and one CPC problem
                // give two rows, with counts 2 and 1.
                row.addError();
                window.addTime(e.getTime());
                // the list's times are shown in the offset of its newest problem
                if (e.getTime() >= newest)
                {
                    newest = e.getTime();
                    offset = e.getOffset();
                }
            }
            // The TreeMap yields the rows in ascending key order, whatever order the problems came
            // in.
            for (Iterator it = areas.values().iterator(); it.hasNext();)
            {
                report.add(it.next());
            }
            report.setData(window);
            report.setGmtOffset(offset);
            Trace.trace(TRACE_MASKD, "error list of " + targets[i].getObjectId() + ": " + report.getList());
            listener.completeReport(report);
        }
    }

    /**
     * Lists every open problem in the order summaries returns them, with no grouping by area.
     */
    public void getAllErrors(ManagedObject[] targets, ReportListener listener) throws HException
    {
        for (int i = 0; i < targets.length; i++)
        {
            if (targets[i] == null)
            {
                listener.completeReport(ListReport.failed(null, this));
                continue;
            }
            ListReport report = new ListReport(targets[i].getObjectId(), this);
            for (Iterator it = summaries(targets[i]).iterator(); it.hasNext();)
            {
                report.add(it.next());
            }
            listener.completeReport(report);
        }
    }

    public void getAreaErrors(ErrorListElement area, ReportListener listener) throws HException
    {
        // The area's object id can outlive its managed object; if the object is gone, a failed
        // report is sent.
        ManagedObject mo = managedObject(area.getObjectId());
        if (mo == null)
        {
            listener.completeReport(ListReport.failed(area.getObjectId(), this));
            return;
        }
        ListReport report = new ListReport(area.getObjectId(), this);
        for (Iterator it = summaries(mo).iterator(); it.hasNext();)
        {
            ManualPaSummaryElement e = (ManualPaSummaryElement) it.next();
            // Must use the same key rule as getErrorList, or the problems listed for a row would
            // not match the count that row showed.
            String id = e.getErrorType() == RECORD_TYPE_CHANNEL ? e.getChpid() : ErrorListElement.CPC;
            if (id.equals(area.getId()))
            {
                report.add(e);
            }
        }
        listener.completeReport(report);
    }

    public void getAnalysis(ManualPaSummaryElement element, ReportListener listener) throws HException
    {
        // Looked up again because the summary element may be stale; a problem that is gone or
        // closed gets a failed report.
        CommonProblem problem = problem(element);
        if (problem == null || problem.isProblemClosed())
        {
            listener.completeReport(ListReport.failed(element.getObjectId(), this));
            return;
        }
        PAManualBean bean = new PAManualBean();
        // The zone carries the problem's own offset in milliseconds, so date and time read as they
        // did on the failing system. Time 0 with offset 3600000 shows 01:00.
        TimeZone tz = new SimpleTimeZone(element.getOffset(), "PATZ");
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
        DateFormat tf = DateFormat.getTimeInstance(DateFormat.MEDIUM);
        df.setTimeZone(tz);
        tf.setTimeZone(tz);
        Date date = new Date(element.getTime());
        bean.addProblemData(pair("XPA1900", element.getSystem()));
        bean.addProblemData(pair("XPA1901", df.format(date)));
        bean.addProblemData(pair("XPA1902", tf.format(date)));
        bean.addProblemData(pair("XPA1907", Integer.toString(problem.getProblemNumber())));
        bean.addProblemData(pair("XPA1913", problem.getRefcode()));
        List statement = new ArrayList();
        List action = new ArrayList();
        List impact = new ArrayList();
        // Analysis data is optional; without it, corrective action and repair impact stay empty
        // lists.
        if (problem.getAnalysisData() != null)
        {
            KeyValuePairing summary = problem.getAnalysisData().getSummary();
            for (Iterator it = summary.keyIterator(); it.hasNext();)
            {
                bean.addProblemData((CaptionValuePairing) summary.get(it.next()));
            }
            statement = problem.getAnalysisData().getProblemStatement();
            action = problem.getAnalysisData().getProblemCorrectiveAction();
            impact = problem.getAnalysisData().getProblemRepairImpact();
        }
        // Also reached when the analysis data holds an empty statement; in both cases the summary
        // message becomes the statement.
        if (statement.isEmpty())
        {
            // A new list, so the summary message is not added to the list that the analysis data
            // returned.
            statement = new ArrayList();
            statement.add(problem.getSummaryMessage());
        }
        // Only manually analyzed problems get the extra message in front of the description.
        LocalizableText prefix = problem.isManualPa() ? new BaseMessageText("XPA9995") : null;
        bean.setProblemDescription(CommonBeanFactory.getLtArray(prefix, statement, problem.getDetailMessage()));
        bean.setCorrectiveAction(CommonBeanFactory.getLtArray(action));
        bean.setRepairImpact(CommonBeanFactory.getLtArray(impact));
        bean.setHasTrace(problem.getTraceLogId() != null);
        // service can be requested until it has been
        bean.setNotOpen(!problem.isServiceAuthorized());
        // The bean travels as the report's data; a normal report means success.
        ListReport report = new ListReport(element.getObjectId(), this);
        report.setData(bean);
        listener.completeReport(report);
    }

    /**
     * Marks service as authorized only once. A repeated request sends a success report without
     * calling serviceAuthorized again.
     */
    public void requestService(ManualPaSummaryElement element, ReportListener listener) throws HException
    {
        CommonProblem problem = problem(element);
        if (problem == null || problem.isProblemClosed())
        {
            listener.completeReport(ListReport.failed(element.getObjectId(), this));
            return;
        }
        if (!problem.isServiceAuthorized())
        {
            Trace.trace(TRACE_MASKD, "service requested for problem " + problem.getProblemNumber());
            problem.serviceAuthorized();
        }
        // An empty, normal report tells the listener the request succeeded.
        listener.completeReport(new ListReport(element.getObjectId(), this));
    }

    /**
     * Does no closed check, so a closed problem is still returned; the data is null when the key
     * finds nothing that is a CommonProblem.
     */
    public void getProblem(ManualPaSummaryElement element, ReportListener listener) throws HException
    {
        ListReport report = new ListReport(element.getObjectId(), this);
        report.setData(problem(element));
        listener.completeReport(report);
    }

    /** The open problems of a managed object, oldest first, as summary elements. */
    private List summaries(ManagedObject mo) throws HException
    {
        // Reads the whole problem list on each call and keeps it in the manager's order, leaving
        // out closed problems and those that do not belong to the object.
        List result = new ArrayList();
        // Every element gets the object's title as its system name.
        String system = mo.getUIInfo().getTitle();
        List problems;
        try
        {
            problems = ProblemManager.getProblemManager().getAllProblems();
        }
        catch (PersistenceNotInitializedException e)
        {
            throw new HException(e);
        }
        for (Iterator it = problems.iterator(); it.hasNext();)
        {
            Object o = it.next();
            if (!(o instanceof CommonProblem))
            {
                continue;
            }
            CommonProblem p = (CommonProblem) o;
            if (p.isProblemClosed() || !belongsTo(p, mo))
            {
                continue;
            }
            long time = p.getProblemTimeStamp();
            int offset = p.getOffset();
            // -1 marks a problem stored without an offset. The console's zone is then used at the
            // problem's own time, so the daylight saving in effect then applies.
            if (offset == -1)
            {
                offset = TimeZone.getDefault().getOffset(time);
            }
            String pchid = p.getPCHID();
            // "0000" means no channel; every other channel id makes a channel record.
            boolean channel = !"0000".equals(pchid);
            String location = "";
            List parts = p.getParts();
            // The location comes only from a first part of type CommonPaFru. CPC records keep an
            // empty channel id and location.
            if (channel && parts != null && !parts.isEmpty() && parts.get(0) instanceof CommonPaFru)
            {
                String loc = ((CommonPaFru) parts.get(0)).getLocation();
                location = loc == null ? "" : loc;
            }
            // The unique key is the problem id that problem() uses to find this problem again.
            result.add(new ManualPaSummaryElement(p.getUniqueKey(), time, offset,
                    channel ? RECORD_TYPE_CHANNEL : RECORD_TYPE_CPC, channel ? pchid : "", location,
                    p.getSummaryMessage(), mo.getObjectId(), system, this));
        }
        return result;
    }

    /** True when the problem was reported for the object, failed on it, or failed on this console. */
    private static boolean belongsTo(CommonProblem p, ManagedObject mo)
    {
        // Tests run from the most direct tie to the broadest: the reporting object's id, the
        // failing system's id, then the console, then a machine-type, model and serial match.
        ObjectId id = mo.getObjectId();
        if (id.equals(p.getMOSystemId()))
        {
            return true;
        }
        PASystem failing = p.getFailingSystem();
        if (failing == null)
        {
            return false;
        }
        if (id.equals(failing.getMOID()))
        {
            return true;
        }
        // Once both id checks fail, an HMC target takes every problem whose failing system is the
        // console, and nothing else.
        if (mo instanceof HMC)
        {
            return failing instanceof ConsoleSystem;
        }
        if (mo instanceof CvComputerSystem)
        {
            CvComputerSystem cec = (CvComputerSystem) mo;
            // All three values must match, ignoring case; a null value on the managed object never
            // matches.
            return same(cec.getMachineType(), failing.getMachineType())
                && same(cec.getModel(), failing.getMachineModel())
                && same(cec.getSerialNumber(), failing.getMachineSerial());
        }
        return false;
    }

    private static boolean same(String a, String b)
    {
        // A null a gives false, and equalsIgnoreCase gives false for a null b.
        return a != null && a.equalsIgnoreCase(b);
    }

    private static ManagedObject managedObject(ObjectId id)
    {
        // Gives null for an unknown id or for an object that is not a ManagedObject, and callers
        // treat that as gone.
        Object mo = ManagedObjectManager.getManagedObjectManager().get(id);
        return mo instanceof ManagedObject ? (ManagedObject) mo : null;
    }

    private static CommonProblem problem(ManualPaSummaryElement element) throws HException
    {
        Object p;
        try
        {
            p = ProblemManager.getProblemManager().getProblem(element.getProblemId());
        }
        catch (PersistenceNotInitializedException e)
        {
            throw new HException(e);
        }
        // Anything other than a CommonProblem, or no problem at all, becomes null, which callers
        // treat as a missing problem.
        return p instanceof CommonProblem ? (CommonProblem) p : null;
    }

    private static CaptionValuePairing pair(String captionId, String value)
    {
        // The caption is localized from its message id, and the value is shown exactly as given.
        return new CaptionValuePairing(new BaseMessageText(captionId), new NonLocalizablePanelValue(value));
    }

    public String toString()
    {
        return "HMC manual problem analysis data provider";
    }
}
