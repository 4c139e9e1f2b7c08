package com.ibm.sfp.p.service.isolate.proc;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.procedure.Procedure;

import java.util.Map;

/**
 * Base of the bulk power isolation procedures. The FRU table names them as the part of a
 * procedure callout; the isolate step of the repair starts them with the procedure's user data
 * (start). Each procedure runs as numbered steps: the step running now, the step that ran before
 * and the step chosen to run next (0 ends the procedure).
 */
public abstract class PIDefaultBpaIsolateProc extends DefaultFru implements Procedure {

    static final long serialVersionUID = 1L;

    /**
     * Every step change is written to the trace under this mask.
     */
    private static final String TRACE_MASKF = "XRVPISOF";

    /**
     * All three steps start at 0 until the procedure sets them.
     */
    private int currentStep = 0;
    private int previousStep = 0;
    private int nextStep = 0;

    public PIDefaultBpaIsolateProc() {
        super();
    }

    /** Runs the isolation procedure with the procedure's user data. */
    public abstract void start(Map dataMap);

    public void setCurrentStep(int step) {
        currentStep = step;
        // The trace reads previousStep, so setPreviousStep must come before setCurrentStep for the
        // logged pair to be right.
        Trace.trace(TRACE_MASKF, getClass().getName() + " step " + step + " (previous " + previousStep + ")");
    }

    public void setPreviousStep(int step) {
        previousStep = step;
    }

    public void setNextStep(int step) {
        nextStep = step;
    }

    public int getNextStep() {
        return nextStep;
    }
}
