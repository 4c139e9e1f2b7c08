package com.ibm.sfp.p.interfaces;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.report.ReportListener;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.sfp.p.panel.pa.svchist.ProblemSummaryBean;
import com.ibm.sfp.p.panel.pa.svchist.RepairInformationBean;
import com.ibm.sfp.p.panel.pa.svchist.ServiceHistorySummaryBeanReadOnly;

import java.util.List;

/**
 * The service history of a system, as the service history task shows it: the summary of its
 * problems, each problem's summary, repair, analysis and service information, and closing
 * problems (some, or all in a time range). Work that reports to a listener runs asynchronously.
 */
public interface ServiceDataProvider
{
    /**
     * Each target's summary goes to the listener. When this call throws,
     * GetServiceHistorySummaryData sends a FAIL report for every target itself.
     */
    void getServiceHistorySummaryData(ObjectId[] targets, ReportListener listener) throws HException;

    /**
     * The same summary for one target, returned to the caller instead of reported.
     */
    ServiceHistorySummaryBeanReadOnly getServiceHistorySummaryData(ObjectId target) throws HException;

    ProblemSummaryBean getProblemSummaryBean(ObjectId objectId, String problem, String system) throws HException;

    RepairInformationBean getRepairInformationBean(ObjectId objectId, String problem, String system)
            throws HException;

    /**
     * Declares no checked exception, so the outcome of closing the listed problems reaches the
     * caller through the listener.
     */
    void closeProblems(ReportListener listener, ObjectId objectId, List problems);

    /**
     * startTime and endTime bound the range of the target's problems that are closed.
     */
    void closeAllProblems(ReportListener listener, ObjectId target, long startTime, long endTime);

    PanelBean getProblemAnalysisBean(ObjectId objectId, String problem, String system) throws HException;

    PanelBean getServiceInformationBeanOperator(ObjectId objectId, String problem, String system)
            throws HException;

    PanelBean getServiceInformationBeanCE(ObjectId objectId, String problem, String system) throws HException;
}
