/*
 * Declares the factory that builds the panel beans shown for a CommonProblem: analysis, service
 * information for the CE and for the operator, summary, repair information, RSF success, RSF
 * failure and details. Each method takes the problem, the current object's ObjectId and a control
 * id.
 */
package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.sfp.p.panel.pa.svchist.ProblemSummaryBean;
import com.ibm.sfp.p.panel.pa.svchist.RepairInformationBean;

public abstract interface ProblemBeanFactory {
    public abstract PanelBean getProblemAnalysisBean(CommonProblem problem, ObjectId currentObjId, String controlId, int mode);

    public abstract PanelBean getServiceInformationBeanCE(CommonProblem problem, ObjectId currentObjId, String controlId, int mode);

    public abstract PanelBean getServiceInformationBeanOperator(CommonProblem problem, ObjectId currentObjId, String controlId, int mode);

    /**
     * The summary and repair-information beans take no mode argument and return their specific
     * bean types rather than a plain PanelBean.
     */
    public abstract ProblemSummaryBean getProblemSummaryBean(CommonProblem problem, ObjectId currentObjId, String controlId);

    public abstract RepairInformationBean getRepairInformationBean(CommonProblem problem, ObjectId currentObjId, String controlId);

    public abstract PanelBean getRSFOkBean(CommonProblem problem, ObjectId currentObjId, String controlId, int mode);

    public abstract PanelBean getRSFFailureBean(CommonProblem problem, ObjectId currentObjId, String controlId, int mode);

    public abstract PanelBean getDetailsBean(CommonProblem problem, ObjectId currentObjId, String controlId, int mode);

}
