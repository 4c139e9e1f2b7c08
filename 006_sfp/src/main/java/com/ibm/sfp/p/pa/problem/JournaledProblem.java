package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.XMLEncodeableArrayList;
import com.ibm.sfp.p.pa.event.CommonDataEvent;
import com.ibm.sfp.p.pa.system.PASystem;
import com.ibm.sfp.p.pa.util.CeComment;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * A problem whose details are kept as a journal of keyed problem data ("pdc_..." keys), with the
 * analysis data, the call-home data and the systems that take part (reporting, analyzing,
 * failing). Everything is saved with the problem. Opening and closing go through the problem
 * manager's state: an opened problem is state 1, a closed one state 2.
 */
public abstract class JournaledProblem extends Problem
{
    private static final String TRACE_MASKF = "XPAJPROF";

    private ProblemData problemData = new ProblemData();
    private AnalysisData analysisData = new AnalysisData();
    private RSFData rsfData = new RSFData();

    protected PASystem reportingRemoteMachineSystem = null;
    protected PASystem primaryAnalyzingConsoleSystem = null;
    protected PASystem failingSystem = null;
    protected PASystem secondaryReportingSystem = null;

    /** The saved form of this class level. */
    private static class JournaledProblemPersistentData implements PersistentData
    {
        private static final long serialVersionUID = 1L;
        public PersistentData superClassPersistentData = null;
        public ProblemData problemData = null;
        public AnalysisData analysisData = null;
        public RSFData rsfData = null;
        public Object rrmsPersistentData = null;
        public Object pacsPersistentData = null;
        public Object fsPersistentData = null;
        public Object srsPersistentData = null;
    }

    public JournaledProblem(String description)
    {
        super(description);
    }

    public JournaledProblem(PersistentData data) throws PersistenceException
    {
        super(((JournaledProblemPersistentData) data).superClassPersistentData);
        JournaledProblemPersistentData jpd = (JournaledProblemPersistentData) data;
        if (jpd.problemData != null)
            problemData = jpd.problemData;
        if (jpd.analysisData != null)
            analysisData = jpd.analysisData;
        if (jpd.rsfData != null)
            rsfData = jpd.rsfData;
        PersistenceManager pm = PersistenceManager.getPersistenceManager();
        if (jpd.rrmsPersistentData != null)
            reportingRemoteMachineSystem = (PASystem) pm.containedFormToObject(jpd.rrmsPersistentData);
        if (jpd.pacsPersistentData != null)
            primaryAnalyzingConsoleSystem = (PASystem) pm.containedFormToObject(jpd.pacsPersistentData);
        if (jpd.fsPersistentData != null)
            failingSystem = (PASystem) pm.containedFormToObject(jpd.fsPersistentData);
        if (jpd.srsPersistentData != null)
            secondaryReportingSystem = (PASystem) pm.containedFormToObject(jpd.srsPersistentData);
    }

    public JournaledProblem(Node xfProblem)
    {
        super(xfProblem);
    }

    public PersistentData getPersistentData()
    {
        JournaledProblemPersistentData jpd = new JournaledProblemPersistentData();
        jpd.superClassPersistentData = super.getPersistentData();
        jpd.problemData = problemData;
        jpd.analysisData = analysisData;
        jpd.rsfData = rsfData;
        PersistenceManager pm = PersistenceManager.getPersistenceManager();
        if (reportingRemoteMachineSystem != null)
            jpd.rrmsPersistentData = pm.objectToContainedForm(reportingRemoteMachineSystem);
        if (primaryAnalyzingConsoleSystem != null)
            jpd.pacsPersistentData = pm.objectToContainedForm(primaryAnalyzingConsoleSystem);
        if (failingSystem != null)
            jpd.fsPersistentData = pm.objectToContainedForm(failingSystem);
        if (secondaryReportingSystem != null)
            jpd.srsPersistentData = pm.objectToContainedForm(secondaryReportingSystem);
        return jpd;
    }

    // ----- the data objects -----

    public ProblemData getProblemData()
    {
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
        return rsfData;
    }

    public void setRSFData(RSFData data)
    {
        rsfData = data;
    }

    // ----- open and close -----

    /** Opening a journaled problem records the time it was opened. */
    public void open() throws ProblemOpeningException
    {
        Trace.trace(TRACE_MASKF, "<> JournaledProblem.open() " + getUniqueKey());
        getProblemData().add("pdc_OPEN_TIME", String.valueOf(System.currentTimeMillis()));
    }

    /** Closing sets the closed state and drops the service action. */
    public void close() throws ProblemClosingException
    {
        Trace.trace(TRACE_MASKF, "<> JournaledProblem.close() " + getUniqueKey());
        problemState = PROBLEM_STATE_CLOSED;
        setServiceAction(null);
    }

    public boolean isProblemClosed()
    {
        return getProblemState() == PROBLEM_STATE_CLOSED;
    }

    // ----- systems -----

    public PASystem getReportingRemoteMachineSystem()
    {
        return reportingRemoteMachineSystem;
    }

    public void setReportingRemoteMachineSystem(PASystem system)
    {
        reportingRemoteMachineSystem = system;
    }

    public PASystem getPrimaryAnalyzingConsoleSystem()
    {
        return primaryAnalyzingConsoleSystem;
    }

    public void setPrimaryAnalyzingConsoleSystem(PASystem system)
    {
        primaryAnalyzingConsoleSystem = system;
    }

    public PASystem getFailingSystem()
    {
        return failingSystem;
    }

    public void setFailingSystem(PASystem system)
    {
        failingSystem = system;
    }

    public PASystem getSecondaryReportingSystem()
    {
        return secondaryReportingSystem;
    }

    public void setSecondaryReportingSystem(PASystem system)
    {
        secondaryReportingSystem = system;
    }

    // ----- keyed problem data -----

    public String getRefcode()
    {
        String src = getSRC();
        if (src == null)
            return "";
        return (src.length() <= 8) ? src : src.substring(0, 8);
    }

    public void setRefcode(String refcode)
    {
        getProblemData().add("pdc_REFCODE", refcode);
    }

    public String getSRC()
    {
        return (String) getProblemData().get("pdc_REFCODE");
    }

    public String getExtension()
    {
        return (String) getProblemData().get("pdc_EXTENSION");
    }

    public String getPMH()
    {
        return (String) getProblemData().get("pdc_PMH");
    }

    public void setEccProblemReportURI(String uri)
    {
        if (uri != null)
            getProblemData().add("pdc_ECC_PR_URI", uri);
    }

    public void setGenerateAttention(boolean attention)
    {
        getProblemData().add("pdc_GENERATE_ATTENTION", Boolean.valueOf(attention));
    }

    public void setSkipVPD(boolean skip)
    {
        getProblemData().add("pdc_SKIP_VPD", Boolean.valueOf(skip));
    }

    public boolean getSkipVPD()
    {
        return Boolean.TRUE.equals(getProblemData().get("pdc_SKIP_VPD"));
    }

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
        String ext = getExtension();
        return getRefcode() + ((ext == null) ? "" : ext);
    }

    public String getCustomerDescription()
    {
        return (String) getProblemData().get("pdc_CUST_DESCRIPT");
    }

    public LocalizableText getServiceableEventText()
    {
        Object text = getProblemData().get("pdc_SVC_EVENT_TEXT");
        if (text == null)
            return new BaseMessageText("XPA1641");
        if (text instanceof String)
            return new LocalizableText((String) text);
        return (LocalizableText) text;
    }

    public long getServiceableEventCreationTimestamp()
    {
        return timestamp("pdc_CREATION_TIME");
    }

    public long getFirstReportedTimestamp()
    {
        return timestamp("pdc_FIRST_REPORTED_TIME");
    }

    public long getLastReportedTimestamp()
    {
        return timestamp("pdc_LAST_REPORTED_TIME");
    }

    private long timestamp(String key)
    {
        String ts = (String) getProblemData().get(key);
        return (ts == null) ? getProblemTimeStamp() : Long.parseLong(ts);
    }

    public int getDuplicateCount()
    {
        Integer count = (Integer) getProblemData().get("pdc_DUP_COUNT");
        if (count != null)
            return count.intValue();
        List ids = (List) getProblemData().get("pdc_DUP_PROB_ID");
        return (ids == null) ? 0 : ids.size();
    }

    public List getAssociatedRefcodeList()
    {
        return (List) getProblemData().get("pdc_ASSOCIATED_REFCODE_LIST");
    }

    /** Records the refcode of a further event that belongs to this problem. */
    public void addSecondaryDataEvent(CommonDataEvent dataEvent)
    {
        List refcodes = getAssociatedRefcodeList();
        if (refcodes == null)
        {
            refcodes = new ArrayList();
            getProblemData().add("pdc_ASSOCIATED_REFCODE_LIST", refcodes);
        }
        String refcode = dataEvent.getRefcode();
        String ext = dataEvent.getExtension();
        refcodes.add(((refcode == null) ? "        " : refcode) + ";" + ((ext == null) ? "        " : ext) + ";");
    }

    /** The event that made the problem (kept while the problem is in memory). */
    public CommonDataEvent getPrimaryDataEvent()
    {
        return (getMetaData() == null) ? null : (CommonDataEvent) getMetaData().getMeta("pdc_EVENT");
    }

    /** The further events that belong to the problem (kept while the problem is in memory). */
    public List getSecondaryDataEventList()
    {
        return (getMetaData() == null) ? null : (List) getMetaData().getMeta("pdc_SEC_EVENT_LIST");
    }

    /** The FRUs called out for the problem. */
    public List getParts()
    {
        return (List) getProblemData().get("pdc_FRUS");
    }

    // ----- call home, notification and service -----

    private boolean flag(String key, boolean dflt)
    {
        Boolean b = (Boolean) getProblemData().get(key);
        return (b == null) ? dflt : b.booleanValue();
    }

    public boolean isGenerateAttention()
    {
        return flag("pdc_GENERATE_ATTENTION", true);
    }

    public boolean isCallHome()
    {
        return flag("pdc_CALL_HOME", true);
    }

    public void setCallHome(boolean callHome)
    {
        getProblemData().add("pdc_CALL_HOME", Boolean.valueOf(callHome));
    }

    public boolean isNotifyCustomer()
    {
        return flag("pdc_NOTIFY_CUSTOMER", true);
    }

    public void setNotifyCustomer(boolean notifyCustomer)
    {
        getProblemData().add("pdc_NOTIFY_CUSTOMER", Boolean.valueOf(notifyCustomer));
    }

    /** The customer agreed to service: recorded with the problem. */
    public void serviceAuthorized()
    {
        getProblemData().add("pdc_SERV_AUTHORIZED", Boolean.TRUE);
    }

    public String getEccProblemReportURI()
    {
        return (String) getProblemData().get("pdc_ECC_PR_URI");
    }

    public void setPMH(String pmh)
    {
        getProblemData().add("pdc_PMH", pmh);
    }

    // ----- texts -----

    public LocalizableText getDescription()
    {
        LocalizableText text = (LocalizableText) getProblemData().get("pdc_DESCRIPTION");
        return (text != null) ? text : new BaseMessageText("XPA1637");
    }

    public void setServiceableEventText(LocalizableText text)
    {
        if (text != null)
            getProblemData().add("pdc_SVC_EVENT_TEXT", text);
    }

    public String getFixDescription()
    {
        return (String) getProblemData().get("pdc_FIX_DESCRIPTION");
    }

    public void addCeComments(String ceName, String ceComment)
    {
        List comments = getCeComments();
        if (comments == null)
        {
            comments = new XMLEncodeableArrayList("CE Comment List");
            getProblemData().add("pdc_CE_COMMENT_LIST", comments);
        }
        comments.add(new CeComment(ceName, ceComment));
    }

    public XMLEncodeableArrayList getCeComments()
    {
        return (XMLEncodeableArrayList) getProblemData().get("pdc_CE_COMMENT_LIST");
    }

    // ----- times -----

    public void setServiceableEventCreationTimestamp(long ts)
    {
        getProblemData().add("pdc_CREATION_TIME", String.valueOf(ts));
    }

    public void setFirstReportedTimestamp(long ts)
    {
        getProblemData().add("pdc_FIRST_REPORTED_TIME", String.valueOf(ts));
    }

    public void setLastReportedTimestamp(long ts)
    {
        getProblemData().add("pdc_LAST_REPORTED_TIME", String.valueOf(ts));
    }

    // ----- parts and data sets -----

    public void addParts(XMLEncodeableArrayList fruList)
    {
        List existing = getParts();
        if (existing != null)
            existing.addAll(fruList);
        else
            getProblemData().add("pdc_FRUS", fruList);
    }

    public List getReplacedParts()
    {
        return (List) getProblemData().get("pdc_REPLACED_FRUS");
    }

    /** The problem data sets (ProblemDataDescriptor) collected for the problem. */
    public List getProblemDataSet()
    {
        return (List) getProblemData().get("pdc_PSD_LIST");
    }

    // ----- the system the problem is reported for, and the event-manager (EMS) details -----

    private PASystem owningSystemOfJournal = null;

    public PASystem getOwningSystem()
    {
        return owningSystemOfJournal;
    }

    public void setOwningSystem(PASystem system)
    {
        owningSystemOfJournal = system;
    }

    public void setEMSSequenceNumber(long sequenceNumber)
    {
        getProblemData().add("pdc_EMS_SEQ_NUM", String.valueOf(sequenceNumber));
    }

    public String getEMSSequenceNumber()
    {
        return (String) getProblemData().get("pdc_EMS_SEQ_NUM");
    }

    public void setNeighborLocations(List locations)
    {
        getProblemData().add("pdc_EMS_NEIGHBOR_LOCATIONS", (locations == null) ? null : new ArrayList(locations));
    }

    public void setLocalLocation(String location)
    {
        getProblemData().add("pdc_EMS_LOCAL_LOCATION", location);
    }

    public void setEMSEEDLogLocation(String location)
    {
        getProblemData().add("pdc_EMS_EED_LOCATION", location);
    }

    /** The summary the problem summary database keeps for this problem. */
    public ProblemSummary createProblemSummary()
    {
        ProblemSummary summary = new ProblemSummary("Active", getUniqueKey());
        summary.setRefcode(getRefcode());
        summary.setSrc(getSRC());
        summary.setExtension(getExtension());
        summary.setProblemNumber(getProblemNumber());
        summary.setSequenceNumber(getSequenceNumber());
        summary.setProblemState(getProblemState());
        summary.setPMH(getPMH());
        summary.setFirstReportedTime(getFirstReportedTimestamp());
        summary.setLastReportedTime(getLastReportedTimestamp());
        summary.setEventCreationTime(getServiceableEventCreationTimestamp());
        summary.setServiceableEventText(getServiceableEventText());
        summary.setReplicatable(isReplicatable());
        if (reportingRemoteMachineSystem != null)
        {
            summary.setPrimaryReportingMTMS(reportingRemoteMachineSystem.getMTMS());
            summary.setReportingName(reportingRemoteMachineSystem.getSystemName());
        }
        if (secondaryReportingSystem != null)
            summary.setSecondaryReportingMTMS(secondaryReportingSystem.getMTMS());
        if (failingSystem != null)
        {
            summary.setFailingMTMS(failingSystem.getMTMS());
            summary.setFailingName(failingSystem.getSystemName());
        }
        if (primaryAnalyzingConsoleSystem != null)
        {
            summary.setPrimaryAnalyzingConsoleMTMS(primaryAnalyzingConsoleSystem.getMTMS());
            summary.setPrimaryAnalyzingConsoleName(primaryAnalyzingConsoleSystem.getSystemName());
        }
        return summary;
    }
}
