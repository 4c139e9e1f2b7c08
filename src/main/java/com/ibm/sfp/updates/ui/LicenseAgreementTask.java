package com.ibm.sfp.updates.ui;

import com.ibm.hsc.common.util.LicenseManager;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionEvent;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionListener;
import com.ibm.hwmca.fw.task.PresentationTask;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.updates.core.PIUpdateErrorIds;
import com.ibm.sfp.updates.core.PIUpdateException;

/**
 * This is the task that shows the license agreement panel and reports
 * whether the license was accepted.
 *
 */
public class LicenseAgreementTask extends PresentationTask implements PIUpdateErrorIds, ModelActionListener
{
//Flags and objects for Tracing and Logging   
	private static final String TRACE_MASKT = "XUPDLATT";
	private static final String TRACE_MASKF = "XUPDLATF";
	private static final String TRACE_MASKD = "XUPDLATD";
	private static FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo
		 ((byte) 2, "LicenseAgreementTask");

//Data members
	boolean acceptedLicense = false;
	private boolean panelDismissed = false;
	LicenseManager lcmgr = null;
	protected PanelModel mainPanelModel;
	String url = null;

 /**
  * LicenseAgreementTask constructor
  * 
  * @param params  PresentationTaskParms the task parameters
 */
	
	public LicenseAgreementTask(PresentationTaskParms params)
	{
	 super(params);
	 Trace.trace(TRACE_MASKT, "<> LicenseAgreementTask constructor");
	}

	 
/**
 * overwritten runTask() method to generate a License window.
 * @return Object result object containing the Boolean that indicate 
             if the license was accepted or not.
 */

	public Object runTask()
	{
		Trace.trace(TRACE_MASKT, "-> LicenseAgreementTask.runTask()");

		Object result = null;

		try
		{
			Trace.trace(TRACE_MASKF, " [LicenseAgreementTask.runTask()] creating LicenseManager()");
			// LicenseManager doubles as the panel's data object for the license panel resources.
			lcmgr = new LicenseManager(new Boolean(false),null, null);

			mainPanelModel = new PanelModel("com.ibm.sfp.updates.ui.res.license", lcmgr,
                    getHMCSession().getUserContext().getLocales());
            mainPanelModel.addModelActionListener(this);
            mainPanelModel.render();

		    // Blocks this task's thread until actionPerformed or forceTermination sets
		    // panelDismissed and notifies; the loop guards against spurious wakeups.
		    synchronized (this)
		    {
                panelDismissed = false;
		        while (!panelDismissed)
			        try 
			        {
                          Trace.trace(TRACE_MASKF, " [LicenseAgreementTask.runTask()] entering wait()");
				          this.wait();
				          Trace.trace(TRACE_MASKF, " [LicenseAgreementTask.runTask()] leaving wait()");
			        }
			        catch (InterruptedException ex) {}
            }
		    result=new Boolean(acceptedLicense);
		    Trace.trace(TRACE_MASKF, "LicenseAgreementTask.runTask() returning "+acceptedLicense);
		}
		catch (Exception e)
		{
            Trace.trace(TRACE_MASKF, "Exception occurred: ", e);
            HException hexc;
            if (e instanceof HException)
               hexc = (HException) e;
            else
               hexc = new PIUpdateException( (short) -1633, e );
            result=hexc;
            Trace.trace(TRACE_MASKF, "LicenseAgreementTask.runTask() returning exception");
		}

		Trace.trace(TRACE_MASKT, "<- LicenseAgreementTask.runTask()");
		return result;
	}
	 
/**
 * actionPerformed describe how to process specific user actions 
 * upon task windows.  Implementation of ModelActionListener.
 * @param event from the user.
 */
	public void actionPerformed(ModelActionEvent event)
	{
	    String command = event.getActionCommand();
		Trace.trace(TRACE_MASKT, "-> LicenseAgreementTask.actionPerformed() command= \"" +
					    command +"\".");
		// Any command other than "accept" leaves the license not accepted, including a window
		// close.
		if (command.equals("accept")) acceptedLicense = true;

		mainPanelModel.dispose();

		synchronized (this)
		{
			// The flag is set under the same monitor as the wait so the notification cannot be
			// lost between the check and wait().
			panelDismissed = true;
			this.notifyAll();
		}
			
		Trace.trace(TRACE_MASKT, "<- LicenseAgreementTask.actionPerformed()");
	}

/**
 * logException method
 * @param t  Throwable the exception to be logged.
 */
	public void logException(Throwable t)
	{
		Trace.trace(TRACE_MASKT, "<> LicenseAgreementTask.logException() processing exception: ",t);
        new FrameworkLog( classLogInfo, (short) -1633, t).log();
	}

/**
 * forceTermination method
 * @param reason  String the reason the task is being stopped.
 */
	protected void forceTermination( String reason )
	{
		Trace.trace(TRACE_MASKT, "<> LicenseAgreementTask.forceTermination: reason=" + reason );
		synchronized (this)
		{
			// Wakes runTask without acceptance; the result then reports whatever acceptedLicense
			// held, normally false.
			panelDismissed = true;
			this.notifyAll();
		}
	}

}

// EOF
