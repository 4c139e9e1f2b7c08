package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.xfw.pa.problem.KeyValuePairing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What analysis found out about a problem: the summary shown in the problem details (key and
 * caption/value pairs), the problem statements, corrective actions and repair impacts (lists of
 * LocalizableText) and the fence data of the failing part.
 */
public class AnalysisData implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * The getters return these objects themselves, not copies, so callers fill them in place.
     */
    private KeyValuePairing summary = new KeyValuePairing();
    private ArrayList problemStatement = new ArrayList();
    private ArrayList problemCorrectiveAction = new ArrayList();
    private ArrayList problemRepairImpact = new ArrayList();
    /**
     * Null until setFenceData is called; the array is kept as given, not copied.
     */
    private byte[] fenceData = null;

    public KeyValuePairing getSummary()
    {
        return summary;
    }

    public List getProblemStatement()
    {
        return problemStatement;
    }

    public List getProblemCorrectiveAction()
    {
        return problemCorrectiveAction;
    }

    public List getProblemRepairImpact()
    {
        return problemRepairImpact;
    }

    public void setFenceData(byte[] fenceData)
    {
        this.fenceData = fenceData;
    }
}
