package com.ibm.sfp.updates.core;

import java.util.ArrayList;

/**
 * What the readiness check of an update found: the names of the targets that are not ready, the
 * error messages, and the MTMS and reference codes of the serviceable events that stand in the way.
 */
public class ReadinessResultsBean
{
    /**
     * The getters return these live objects, so callers append to them in place. They start empty,
     * never null, until a setter replaces them.
     */
    private StringBuffer targetNames = new StringBuffer();
    private StringBuffer errorMsgs = new StringBuffer();
    private ArrayList mtmsList = new ArrayList();
    private ArrayList refcodeList = new ArrayList();

    public StringBuffer getTargetNames()
    {
        return targetNames;
    }

    public void setTargetNames(StringBuffer targetNames)
    {
        this.targetNames = targetNames;
    }

    public StringBuffer getErrorMsgs()
    {
        return errorMsgs;
    }

    public void setErrorMsgs(StringBuffer errorMsgs)
    {
        this.errorMsgs = errorMsgs;
    }

    public ArrayList getMtmsList()
    {
        return mtmsList;
    }

    public void setMtmsList(ArrayList mtmsList)
    {
        this.mtmsList = mtmsList;
    }

    public ArrayList getRefcodeList()
    {
        return refcodeList;
    }

    public void SetRefcodeList(ArrayList refcodeList)
    {
        this.refcodeList = refcodeList;
    }
}
