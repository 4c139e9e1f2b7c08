package com.ibm.sfp.p.interfaces;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.report.ReportListener;
import com.ibm.sfp.p.pa.util.ErrorListElement;
import com.ibm.sfp.p.pa.util.ManualPaSummaryElement;

/**
 * The problems of a system as manual problem analysis shows them: the error list (problems per
 * system and area), all problems or those of one area, the analysis panel of one problem, a
 * service request for it and the problem itself. Each answer is a ListReport handed to the
 * listener, one per managed object asked about (a failed one when the answer cannot be given);
 * HException when the problems cannot be read.
 */
public interface ManualPaServiceDataProvider
{
    /** Per target: ErrorListElement rows and, as data, the ErrorListData time window. */
    void getErrorList(ManagedObject[] targets, ReportListener listener) throws HException;

    /** Per target: all its open problems as ManualPaSummaryElement. */
    void getAllErrors(ManagedObject[] targets, ReportListener listener) throws HException;

    /** The open problems of one area of one system, as ManualPaSummaryElement. */
    void getAreaErrors(ErrorListElement area, ReportListener listener) throws HException;

    /** The analysis panel bean of one problem, as data. */
    void getAnalysis(ManualPaSummaryElement element, ReportListener listener) throws HException;

    /** Requests service for one problem. */
    void requestService(ManualPaSummaryElement element, ReportListener listener) throws HException;

    /** The problem itself (CommonProblem), as data; null data when it is gone. */
    void getProblem(ManualPaSummaryElement element, ReportListener listener) throws HException;
}
