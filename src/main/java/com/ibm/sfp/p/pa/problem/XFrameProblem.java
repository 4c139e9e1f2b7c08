package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.fw.persist.PersistentData;

import org.w3c.dom.Node;

/**
 * The problem level that holds a problem's data objects: the keyed problem data ("pdc_..."
 * keys: refcode, call-home flags, FRUs, ...), the analysis data and the call-home data. They are
 * saved with the problem. CommonProblem builds its problem model on them.
 */
public abstract class XFrameProblem extends Problem
{
    /**
     * These start non-null; a restore replaces each one only with a saved value that is not null.
     */
    private ProblemData problemData = new ProblemData();
    private AnalysisData analysisData = new AnalysisData();
    private RSFData rsfData = new RSFData();

    /** The saved form of this class level. */
    private static class XFrameProblemPersistentData implements PersistentData
    {
        private static final long serialVersionUID = 1L;
        public PersistentData superClassPersistentData = null;
        public ProblemData problemData = null;
        public AnalysisData analysisData = null;
        public RSFData rsfData = null;
    }

    public XFrameProblem(String description)
    {
        super(description);
    }

    public XFrameProblem(PersistentData data)
    {
        // Data of any other type fails this cast. The parent level is restored from its nested
        // part before this level's fields.
        super(((XFrameProblemPersistentData) data).superClassPersistentData);
        XFrameProblemPersistentData xpd = (XFrameProblemPersistentData) data;
        // A part saved as null keeps the new empty object, so no restored getter returns null.
        if (xpd.problemData != null)
            problemData = xpd.problemData;
        if (xpd.analysisData != null)
            analysisData = xpd.analysisData;
        if (xpd.rsfData != null)
            rsfData = xpd.rsfData;
    }

    /** A problem from its XML form: the fields found in the XML replace the new problem's. */
    public XFrameProblem(Node xfProblem)
    {
        // The data objects keep their new empty values.
        super(xfProblem);
    }

    public PersistentData getPersistentData()
    {
        // Wraps the parent level's saved form. The data objects are the problem's own, put in by
        // reference, not copied.
        XFrameProblemPersistentData xpd = new XFrameProblemPersistentData();
        xpd.superClassPersistentData = super.getPersistentData();
        xpd.problemData = problemData;
        xpd.analysisData = analysisData;
        xpd.rsfData = rsfData;
        return xpd;
    }

    public ProblemData getProblemData()
    {
        // Recreated when setProblemData(null) has cleared it.
        if (problemData == null)
            problemData = new ProblemData();
        return problemData;
    }

    public void setProblemData(ProblemData data)
    {
        problemData = data;
    }

    public AnalysisData getAnalysisData()
    {
        if (analysisData == null)
            analysisData = new AnalysisData();
        return analysisData;
    }

    public void setAnalysisData(AnalysisData data)
    {
        analysisData = data;
    }

    public RSFData getRSFData()
    {
        // Unlike the other getters, this returns null after setRSFData(null).
        return rsfData;
    }

    public void setRSFData(RSFData data)
    {
        rsfData = data;
    }

    /** Whether collecting the vital product data of the failing parts is skipped. */
    public void setSkipVPD(boolean skip)
    {
        // Stored as a Boolean. Only Boolean.TRUE reads back as set, so a missing key means false.
        getProblemData().add("pdc_SKIP_VPD", Boolean.valueOf(skip));
    }

    public boolean getSkipVPD()
    {
        return Boolean.TRUE.equals(getProblemData().get("pdc_SKIP_VPD"));
    }

    /** Whether the call-home (remote support) data gathering is skipped. */
    public void setSkipRSF(boolean skip)
    {
        getProblemData().add("pdc_SKIP_RSF", Boolean.valueOf(skip));
    }

    public boolean getSkipRSF()
    {
        return Boolean.TRUE.equals(getProblemData().get("pdc_SKIP_RSF"));
    }

    /** Whether the FRU list is still to be resolved from the FRU list key. */
    public boolean isResolveFruList()
    {
        return Boolean.TRUE.equals(getProblemData().get("pdc_RESOLVE_FRU_LIST"));
    }

    public void setResolveFruList(boolean resolve)
    {
        getProblemData().add("pdc_RESOLVE_FRU_LIST", Boolean.valueOf(resolve));
    }

    /** The key the FRU resolver turns into the FRU list: the refcode and its extension. */
    public String getCommonFruListKey()
    {
        String refcode = (String) getProblemData().get("pdc_REFCODE");
        String ext = (String) getProblemData().get("pdc_EXTENSION");
        // A missing part adds nothing: refcode R with extension E gives "RE", R alone gives "R",
        // and both missing give "".
        return ((refcode == null) ? "" : refcode) + ((ext == null) ? "" : ext);
    }
}
