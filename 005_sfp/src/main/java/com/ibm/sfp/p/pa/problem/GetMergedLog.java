/*
 * Runs the external merge command for one problem and, when the command succeeds, copies the
 * merged log it wrote into a subdirectory of that problem's folder. The caller must supply the
 * problem with setProblem before run, which builds the command from the problem number and the
 * configured "virtualretain" path. runIt starts the process, waits for it to end and copies the
 * file only on a zero exit status.
 */
package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.util.FileUtilities;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.fedc.FEDCJavaExecutable;

import java.io.IOException;

public class GetMergedLog implements Runnable, FEDCJavaExecutable {


    // ---------------------------------------------------------------------------
	//
	// Instance Variables
	//
	// ---------------------------------------------------------------------------

    private static final String TRACE_MASKT = "XPAMRG_T";
    private static final String TRACE_MASKF = "XPAMRG_F";

	/**
	 * Set only through setProblem; run reads it without a null check, so a missing problem throws
	 * inside run's try block and is only traced.
	 */
	private Problem _problem;

	// ---------------------------------------------------------------------------
	//
	// Methods
	//
	// ---------------------------------------------------------------------------

    /**
     * Construct an instance of this class.
     */
    public GetMergedLog(String parms) {
        // The parms argument is ignored; the problem this instance works on must be supplied
        // afterwards through setProblem.
        Trace.trace(TRACE_MASKT, "--> GetMergedLog.ctor ()");
    }

    public Problem getProblem() {
        Trace.trace(TRACE_MASKT, "<--> getProblem ");
        return _problem;
    }

    public void setProblem(Problem problem) {
        _problem = problem;
        Trace.trace(TRACE_MASKT, "<-> setProblem the problem is " + problem.getUniqueKey());
    }

    public void run() {
        Trace.trace(TRACE_MASKF, "--> GetMergedLog.run()");
        Integer problemNumber;
        try {
            problemNumber =_problem.getProblemNumber();
            String sProblemNumber = problemNumber.toString();
            Trace.trace(TRACE_MASKF, "Problem number = " + sProblemNumber);

            // A null path skips the whole merge. The path is joined straight to the problem number
            // with no separator added, so it must end in one: "/vr/" and problem 42 give
            // "/vr/42/iqyymrge.log".
            String vrPath = BaseFileControl.getFilePath("virtualretain");
            if (vrPath != null) {
                String vrMergeFileName = vrPath + sProblemNumber + "/iqyymrge.log";
                Trace.trace(TRACE_MASKF, "vrMergeFileName " + vrMergeFileName);
                String[]cmdString = null;
                cmdString = new String[2];
                // The command is the program name followed by the full path of the log file it
                // should write.
                cmdString[0] = "iqyymrge";
                cmdString[1] = vrMergeFileName;
                runIt(cmdString, sProblemNumber, vrPath);
            }
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, e);
        }
    }

    private void runIt(String[] cmdString, String sProbNumber, String vrName) throws IOException {
        Trace.trace(TRACE_MASKF, "Issuing cmd: ");
        for (int j = 0 ; j < cmdString.length; j++) {
            Trace.trace(TRACE_MASKF, "  " + cmdString[j]);
    	}
        // exec with an array runs the program directly, so each element reaches it as one argument
        // and no shell parses the path.
        Process process = Runtime.getRuntime().exec(cmdString);
        boolean mergeRunning = true;
        while (mergeRunning)
        {
            try {
                Trace.trace(TRACE_MASKF, "running the command");
                process.waitFor();
                // The flag is cleared only after waitFor returns, so an exception from the first
                // wait leaves it true and the loop waits again.
                mergeRunning = false;
                // The process has already ended here, so this second wait returns at once with the
                // same exit code that exitValue reports.
                int rc = process.waitFor();
                int exitValue = process.exitValue();
                Trace.trace(TRACE_MASKF, "Exit status " + exitValue +
                        " from process; rc " + rc + " from process");
                // A nonzero status means no copy is made and the method just returns.
                if (exitValue == 0) {
                    // copy this file into the problems directory
                    String vrName1 = vrName + sProbNumber + "/iqyymrge.log";
                    // The destination is a fixed subdirectory under the same problem directory,
                    // holding a file of the same name.
                    String vrName2 = vrName + sProbNumber + "/" + "fluffyKittens" + "/iqyymrge.log";
                    Trace.trace(TRACE_MASKF, "vrName1 " + vrName1 + " vrName2 " + vrName2);
                    FileUtilities.copy(vrName1, vrName2);
                }
            } catch (Exception e) {
                Trace.trace(TRACE_MASKF, e);
            }
        }
    }
}
