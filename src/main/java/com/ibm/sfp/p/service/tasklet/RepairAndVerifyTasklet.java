/*
 * Runs the repair and verify flow inside a synchronous panel tasklet. businessLogic builds a
 * RepairAndVerifyEntry and gives it the redirect data and a GUI wrapper that shares one AutoBusy
 * with this tasklet. It shows the busy dialog while the entry runs and then terminates with the
 * entry's result. Subtasklet delegation hides the busy dialog while the child tasklet runs and
 * shows it again afterwards.
 */
package com.ibm.sfp.p.service.tasklet;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorDelegate;
import com.ibm.hwmca.fw.tasklet.SynchronousPanelBean;
import com.ibm.hwmca.fw.tasklet.SynchronousPanelTasklet;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.repair.utils.XRVLog;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.utils.RVCommonLogging;

import java.util.Map;

public class RepairAndVerifyTasklet extends SynchronousPanelTasklet
{
    private static final String TRACE_MASKT = "XRVR&V_T";
    private static final String TRACE_MASKF = "XRVR&V_F";
    private static final String TRACE_MASKD = "XRVR&V_D";

    private SyncTaskletGuiWrapperImpl guiInterfaceImpl = null;

    public static final String SYSTEM_MTMS_KEY	= "SYSTEM_MTMS";
	public static final String LOCATIONS_KEY   	= "LOCATIONS";
	public static final String FRU_IDS_KEY		= "FRU_IDS";

	/**
	 * Created fresh on each businessLogic call and null until then, which is why forceTermination
	 * checks it.
	 */
	RepairAndVerifyEntry rvEntry;


	public RepairAndVerifyTasklet()
	{
		Trace.trace(TRACE_MASKT,"<> RepairAndVerifyTasklet ctor");
		// The wrapper and this tasklet share this AutoBusy, so busy state changed here is seen by
		// the wrapper's panel methods.
		guiInterfaceImpl = new SyncTaskletGuiWrapperImpl(this, new AutoBusy(this, "Working", 1000));
	}

	public void forceTermination() {
		PETrace.petraceToLastReferencedTraceFile("RepairAndVerifyTasklet - forceTermination called");
		// Turns off general exception logging on the running entry, if one has been created.
		if (rvEntry != null)
			rvEntry.setLogGeneralException(false);
	}

  /**
   * The busy dialog is stopped so it does not cover the subtasklet's panels, and it is started
   * again once the child returns.
   */
  public SynchronousPanelBean delegateToSubtasklet(DisplayAreaDescriptorDelegate delegate)
  {
	guiInterfaceImpl.getAutoBusy().stop();
	SynchronousPanelBean bean = super.delegateToSubtasklet(delegate);
	guiInterfaceImpl.getAutoBusy().start();
	return bean;
  }

  public void delegateToSubtasklet(DisplayAreaDescriptorDelegate delegate, String beanName) throws TaskletException
  {
	guiInterfaceImpl.getAutoBusy().stop();
	super.delegateToSubtasklet(delegate, beanName);
	guiInterfaceImpl.getAutoBusy().start();
  }

	public void businessLogic()
	{
	  rvEntry = new RepairAndVerifyEntry();
	  rvEntry.setRedirectData( (Map)getRedirectData());
	  rvEntry.setGenericGui(guiInterfaceImpl);
	  guiInterfaceImpl.getAutoBusy().start();
	  boolean ret = rvEntry.businessLogic();
	  guiInterfaceImpl.getAutoBusy().stop();
	  terminate(ret);
	}

	// log the throwable through XRVLog and dump all available trace information
	// through the RVCommonLogging facility
	public void logException(Throwable throwable)
	{
	  Trace.trace(TRACE_MASKT,"<> RepairAndVerifyTasklet.logException; throwable[" + throwable + "]");
		Trace.trace(TRACE_MASKT, throwable);
	  if (throwable instanceof HException)
	  {
	      XRVLog.logit((short) 1,throwable);
	  }
	  else
	  {
	      XRVLog.logit((short) 2,throwable);
	  }
	  RVCommonLogging.logAvailableTraceInfo("Exception caught in RepairAndVerifyTasklet",throwable);
	}
}
