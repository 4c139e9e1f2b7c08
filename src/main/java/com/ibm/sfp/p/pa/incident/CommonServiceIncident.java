package com.ibm.sfp.p.pa.incident;

import com.ibm.sfp.p.pa.event.CommonDataEvent;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.system.PASystem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One incident of an analysis window: the problem an analysis routine made from an event, with
 * its priority (a number, higher first; or a code of the problem's rule), the time it happened,
 * the files collected for it and the event behind it. The system analysis routine ranks the
 * incidents of a pool and keeps the top one and its associates.
 */
public class CommonServiceIncident
{
    private CommonProblem problem = null;
    /**
     * swap compares only this number; the priority code does not affect it.
     */
    private float priority = 0;
    private String priorityCode = null;
    /**
     * Fixed when the incident object is created.
     */
    private final Date timestamp = new Date();
    /**
     * The list only grows; callers get the live list.
     */
    private final List associateFileList = new ArrayList();
    private CommonDataEvent secondaryEvent = null;

    public CommonProblem getProblem()
    {
        return problem;
    }

    public void setProblem(CommonProblem problem)
    {
        this.problem = problem;
    }

    public float getPriority()
    {
        return priority;
    }

    public void setPriority(float priority)
    {
        this.priority = priority;
    }

    /** The priority code the problem's rule gives (for example "UUM"). */
    public void setPriority(String priorityCode)
    {
        // Stored apart from the numeric priority, which stays as it was.
        this.priorityCode = priorityCode;
    }

    public Date getTimestamp()
    {
        return timestamp;
    }

    /** The files (FEDCFileDescriptor) collected for the incident. */
    public List getAssociateFileList()
    {
        return associateFileList;
    }

    public void addAssociateFile(List files)
    {
        if (files != null)
        {
            associateFileList.addAll(files);
        }
    }

    /** The event that goes with the incident besides the one that made its problem. */
    public void setSecondaryEvent(CommonDataEvent event)
    {
        secondaryEvent = event;
    }

    /** True when the other incident ranks above this one and so should be the top. */
    public boolean swap(CommonServiceIncident other)
    {
        // Strictly greater, so on equal priorities the current top stays the top.
        return other.priority > priority;
    }

    /** True when the other incident's problem is on the same failing system as this one's. */
    public boolean isAssociate(CommonServiceIncident other)
    {
        PASystem mine = (problem == null) ? null : problem.getFailingSystem();
        PASystem its = (other.problem == null) ? null : other.problem.getFailingSystem();
        // Both problems need a failing system and are matched by MTMS; an incident without one
        // associates with nothing.
        return mine != null && its != null && mine.getMTMS().equals(its.getMTMS());
    }
}
