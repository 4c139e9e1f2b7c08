/*
 * Shows a read-only panel about the machine behind the problem stored under the "PROBLEM" key of
 * the caller's userData map. The display method accepts only a CommonProblem: it fills a
 * MachineInfoPanelBean with the console's title, the failing system's machine type, model and
 * serial number, and the problem's PMH, then puts that panel on screen through the tasklet. Any
 * other value, including a missing one, is traced and rejected with an HException, as are bean
 * errors.
 */
package com.ibm.sfp.p.repair.panel;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.tasklet.SynchronousPanelTasklet;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.panel.repair.MachineInfoPanelBean;
import com.ibm.ui.framework.IllegalUserDataException;

import java.util.Map;

/**
 * MachineInfoPanelHandler displays the MachineInfo panel.
 *
 */
public class MachineInfoPanelHandler {
    // trace masks
    private final static String TRACE_MASKT = "XRVX042T";
    private final static String TRACE_MASKF = "XRVX042F";
    private final static String TRACE_MASKD = "XRVX042D";
    private SynchronousPanelTasklet displayHandle;

    public MachineInfoPanelHandler(SynchronousPanelTasklet displayHandle) {
        super();
        Trace.trace(TRACE_MASKT, "<> MachineInfoPanelHandler ctor");
        this.displayHandle = displayHandle;
    }

    /**
     * Access the MachineInfo panel.
     */
    public void display(Map userData) throws HException {
        // A missing "PROBLEM" entry yields null, which fails the instanceof test below and ends in
        // the HException branch.
        Problem problem = (Problem) userData.get("PROBLEM");
        if (problem instanceof CommonProblem) {
            CommonProblem commonProblem = (CommonProblem) problem;
            try {
                // open the machine info panel
                MachineInfoPanelBean mipBean = new MachineInfoPanelBean();
                mipBean.load();
                // The system name field gets the console's own UI title, not a name taken from the
                // failing system.
                String systemTitle = HMC.getHMC().getUIInfo().getTitle();
                mipBean.setSystemNameOutput(systemTitle);
                mipBean.setMachineTypeOutput(
                    commonProblem.getFailingSystem().getMachineType());
                mipBean.setMachineModelOutput(
                    commonProblem.getFailingSystem().getMachineModel());
                mipBean.setMachineSerialNumberOutput(
                    commonProblem.getFailingSystem().getMachineSerial());
                mipBean.setMachinePMHOutput(commonProblem.getPMH());

                mipBean =
                    (MachineInfoPanelBean) displayHandle.replace(
                        "com.ibm.sfp.p.panel.repair.res.PerformConsoleRepActRes",
                        "MachineInfoPanel",
                        mipBean);
            } catch (IllegalUserDataException e) {
                Trace.trace(
                    TRACE_MASKT,
                    "<-! MachineInfoPanelHander ctor; IllegalUserDataException setting up panel["
                        + e
                        + "]");
                // Wrapping the IllegalUserDataException raised by the bean setters or the panel
                // replace lets callers handle a single HException type.
                throw new HException(e);
            }
        } else {
            Trace.trace(
                TRACE_MASKT, "<-! MachineInfoPanelHandler requires a CommonProblem; found ["
                    + problem
                    + "]");
            // The message repeats the trace text, so the rejected value appears in both the trace
            // and the exception.
            throw new HException("MachineInfoPanelHandler requires a CommonProblem; found ["
                + problem
                + "]");
        }
    }
}
