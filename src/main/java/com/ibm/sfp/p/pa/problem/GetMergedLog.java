/*
 * Runnable FEDC step that runs the iqyymrge command for the current problem with a log path under
 * the virtual retain directory. When the command exits with 0, it copies that log into the
 * problem's primaryFiles folder. setProblem must be called before run, and all failures are only
 * traced.
 */
package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.util.FileUtilities;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.fedc.FEDCJavaExecutable;

import java.io.IOException;

public class GetMergedLog implements Runnable, FEDCJavaExecutable {

	private static final String TRACE_MASKT = "XPAMRG_T";
	private static final String TRACE_MASKF = "XPAMRG_F";

	private Problem _problem;

	/**
	 * The parameter string is ignored.
	 */
	public GetMergedLog(String parms) {
		Trace.trace(TRACE_MASKT, "--> GetMergedLog.ctor ()");
	}

	public Problem getProblem() {
		Trace.trace(TRACE_MASKT, "<--> getProblem " );
		return _problem;
	}

	public void setProblem(Problem problem) {
		_problem = problem;
		Trace.trace(TRACE_MASKT, "<-> setProblem " + "the problem is " + problem.getUniqueKey());
		
	}

	/*
	 * run the iqyymrge cmd;
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		Trace.trace(TRACE_MASKF, "--> GetMergedLog.run()");
		
			try {
				//build up the command
				Integer problemNumber = _problem.getProblemNumber();
				String sProblemNumber = problemNumber.toString();
				Trace.trace(TRACE_MASKF, "Problem number = " + sProblemNumber);
				
				String vrPath = BaseFileControl.getFilePath("virtualretain"); // location of the virtual retain directory
				
				if (vrPath != null)
				{
					// No separator is added after vrPath, so a path of /vr/ with problem 123 gives
					// /vr/123/iqyymrge.log.
					String vrMergeFileName = new StringBuilder().append(vrPath).append(sProblemNumber).append("/iqyymrge.log").
						toString();
					Trace.trace(TRACE_MASKF, "vrMergeFileName " + vrMergeFileName);
					
					// build the command string array
					
					String[] cmdString = null;
					cmdString = new String[2];
					cmdString[0] = "iqyymrge";
					cmdString[1] = vrMergeFileName;
					
					runIt(cmdString, sProblemNumber, vrPath);
					
				}
			

			}
			catch (Exception e) {
				Trace.trace(TRACE_MASKF, e);
			}

	}


	private void runIt (String [] cmdString, String sProbNumber, String vrName) throws IOException {

		Trace.trace(TRACE_MASKF, "Issuing cmd: ");
		for (int j = 0; j < cmdString.length; j++) {
			Trace.trace(TRACE_MASKF, "  " + cmdString[j]);
		}

		Process process = Runtime.getRuntime().exec(cmdString);
		boolean mergeRunning = true;
		

		// If waitFor is interrupted, mergeRunning is still true and the loop waits again. Once
		// waitFor returns, the loop ends even if a later step throws.
		while (mergeRunning) {
		
			try {
				Trace.trace(TRACE_MASKF, "running the command");
				process.waitFor();
				mergeRunning = false;

				// The process has already ended, so this second wait returns at once with the same
				// code as exitValue.
				int rc = process.waitFor();
				int exitValue = process.exitValue();
				Trace.trace(TRACE_MASKF, "Exit status " + exitValue + " "
						+ "from process; rc " + rc + " from process");
				if (exitValue == 0) {
					String vrName1 = vrName + sProbNumber + "/iqyymrge.log";
					String vrName2 = new StringBuilder().append(vrName).append(sProbNumber).append("/").append("primaryFiles").
					append("/iqyymrge.log").toString();
					Trace.trace(TRACE_MASKF, "vrName1 " + vrName1 + " " + "vrName2 " + vrName2);
					// With the example above, the copy goes to /vr/123/primaryFiles/iqyymrge.log.
					FileUtilities.copy(vrName1,vrName2);
				} 
			}// end try

			catch (Exception e) {
				Trace.trace(TRACE_MASKF, e);
			}
			

		}// end while cmd running
	}
}
