/*
 * Creates the panel task that runs the wizard completion tasklet, named by its class, and logs
 * exceptions reported to it.
 */
package com.ibm.sfp.p.wizard.callhome.wizardComplete;

import com.ibm.hwmca.base.wizard.callhome.CallHomeWizardErrorIds;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.wizard.callhome.CallHomeWizardConstants;

public class WizardCompleteTask extends PanelTask implements CallHomeWizardConstants, CallHomeWizardErrorIds
{
  private static final String TRACE_MASKT = "XCWZWCTT";
  private static final String TRACE_MASKF = "XCWZWCTF";
  private static final String TRACE_MASKD = "XCWZWCTD";
  private static final FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte) 'U', "WizardCompleteTask");
  
	public WizardCompleteTask(PresentationTaskParms parms)
		throws TaskletException
	{
		super(parms, "com.ibm.sfp.p.wizard.callhome.wizardComplete.WizardCompleteTasklet");
		// Turns on implicit disposal on commit in the PanelTask base class for this task.
		setEnableImplicitDisposeOnCommit(true);
	}

  public void logException(Throwable throwable)
  {
    Trace.trace(TRACE_MASKT, "-> logException(" + throwable + ")");
    // Log id 4384 differs from the tasklet's 4385 and the bean's 4386, so entries show which class
    // failed.
    new FrameworkLog(classLogInfo, (short)4384, throwable).log();
    Trace.trace(TRACE_MASKT, "<- logException()");
  }
}
