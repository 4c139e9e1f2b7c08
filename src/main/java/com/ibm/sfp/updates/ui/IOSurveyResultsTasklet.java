/*
 * Runs the I/O survey results task: the initial request builds a fresh IOSurveyResultsData,
 * attaches the download, extension and utility helpers to it, and loads its properties. It then
 * either runs a survey through doSurvey or adopts a survey passed in by the caller, and shows the
 * results panel through IOSurveyResultsBean. Every later request goes to whichever PanelHandler
 * currentPanel holds. The results handler ends the task on Cancel, stores the checked resources on
 * OK, and on ViewInfo can hand the next request to the device handler, which records the device
 * panel's button and hands control back. Errors are reported in message boxes through the
 * showErrorMessageBox overloads.
 */
package com.ibm.sfp.updates.ui;

import com.ibm.hsc.common.util.HSCLocalizableMsg;
import com.ibm.hsc.common.util.HSCPanelTasklet;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.sfp.updates.core.IOSurveyResultsClientData;
import com.ibm.sfp.updates.core.IOSurveyResultsData;
import com.ibm.sfp.updates.core.IOSurveyResultsExt;
import com.ibm.sfp.updates.core.IOSurveyResultsUtils;
import com.ibm.sfp.updates.core.IOSurveyRunSurveyTask;
import com.ibm.sfp.updates.core.IRepositoryItem;
import com.ibm.sfp.updates.core.PIUpdateDefines;
import com.ibm.sfp.updates.core.PIUpdateErrorIds;
import com.ibm.sfp.updates.core.PIUpdateException;
import com.ibm.sfp.updates.core.ResourceItem;
import com.ibm.sfp.updates.core.ResourceList;
import com.ibm.sfp.updates.core.SurveyFileResult;
import com.ibm.sfp.updates.core.UcodeSurveyDownload;
import com.ibm.sfp.updates.core.UcodeSurveyException;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IOSurveyResultsTasklet extends HSCPanelTasklet implements
    FirmwareUpdateConstants, PIUpdateErrorIds, PIUpdateDefines
{

	private static final String TRACE_MASKD = "JUCODECD";
    private static final String TRACE_MASKF = "JUCODECF";
    private static final String TRACE_MASKT = "JUCODECT";
  	/**
  	 * Static, so every instance shares it; this class only reads it, after a ViewInfo action, to
  	 * decide whether the next request goes to the device panel handler.
  	 */
  	public static boolean viewInfoError = false;
  	/**
  	 * Created anew on each initial request and shared with the button handler, the download,
  	 * extension and survey task objects, and the bean's client data.
  	 */
  	IOSurveyResultsData resultsData;
  	IOSurveyResultsClientData clientData;
  	IOSurveyResultsButtonHandlerTask buttonHandler;
  	/**
  	 * Set by doSurvey from the survey run; only element 0 is checked to decide whether any survey
  	 * output exists.
  	 */
  	protected SurveyFileResult[] inSurveyFile=null;
    boolean currentSystemLevel = true;

    public IOSurveyResultsTasklet()
    {
    	super();

    	if (Trace.LEVEL >= 1)
    		Trace.trace(TRACE_MASKT, "<-> IOSurveyResultsTasklet()");
    }

	/**
	 * Handles requests coming from the results panel, which is the panel shown by the initial
	 * request.
	 */
	private PanelHandler resultsPanelHandler = new PanelHandler(){

		public void service(PanelTaskletRequest request,
						PanelTaskletResponse response,
						PanelTasklet tasklet)
									throws TaskletException
		{
			if (Trace.LEVEL >= 1)
        		Trace.trace(TRACE_MASKT, "-> IOSurveyResultsTasklet.resultsPanelHandler.service()");
			try
			{
				// Disposing or cancelling the panel ends the whole task, not just this panel.
				if((request.isDisposed()) || (request.isCanceled()))
				{
					if (Trace.LEVEL >= 1)
						  Trace.trace(TRACE_MASKT, "dispose or cancel specified");
					response.terminate();

				} else {
					// The panel action arrives under the "event" key; its element name selects the
					// branch below.
					TaskActionEvent event = (TaskActionEvent) request.getData("event");

					if(event.getElementName().equals("Cancel"))
					{
						if (Trace.LEVEL >= 1)
						 Trace.trace(TRACE_MASKT, "event from panel was Cancel");

						response.terminate();

					} else {

						// Both the OK and the ViewInfo branches below close this dialog with
						// destroyBusyDialog.
						showBusyDialog(new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "CHANGE_INT_CODE_TITLE"),
			  							new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "PLEASE_WAIT"));

						// A new handler is made for each event so it always works on the current
						// resultsData.
						buttonHandler = new IOSurveyResultsButtonHandlerTask(resultsData);

						if (event.getElementName().equals("OK")){

							if (Trace.LEVEL >= 1)
								 Trace.trace(TRACE_MASKT, "event from panel was Ok");
							// user accepted the selection, so store the checked resources
				    		response = buttonHandler.setResourcesChecked(request, response);
				    		// Marks the resource list as edited by the user, after the checked
				    		// resources have been stored into it.
				    		resultsData.getResources().userModified = true;

				    		// Only a wizard parent is given the updated list; with any other
				    		// parent the selection stays in resultsData and the task simply ends.
				    		PanelTasklet parentTasklet = tasklet.getParent();
							if (parentTasklet instanceof UpdateWizardTasklet) {
								if (Trace.LEVEL >= 3)
		                    		Trace.trace(TRACE_MASKD,
		                    			"resultsPanelHandler() parent is UpdateWizardTasklet");
								if (Trace.LEVEL >= 3)
		                    		Trace.trace(TRACE_MASKD,
		                    			"resultsPanelHandler() update resource list to: "+resultsData.getResources());


							        ((UpdateWizardTasklet) parentTasklet).setUpdatedResourceList(resultsData.getResources());
							}

				    		destroyBusyDialog();
				    		response.terminate();
						}
						// ViewInfo does not end the task: when viewInfoError is false the next
						// request is routed to devicePanelHandler, otherwise it stays with this
						// handler.
						if (event.getElementName().equals("ViewInfo")){
				    		//user selected the ViewInfo button
						response = buttonHandler.viewInfo(request, response);
						destroyBusyDialog();

						if (viewInfoError == false)
							currentPanel = devicePanelHandler;
				   		}
					}
				}
			}
			catch(Throwable t)
			{
				if (Trace.LEVEL >= 1)
					Trace.trace(TRACE_MASKT, "Caught throwable: ", t);
				// Any other throwable is wrapped under the tasklet's main error id, so the message
				// box always has message text to show.
				PIUpdateException updExc;
				if (t instanceof PIUpdateException)
					updExc = (PIUpdateException) t;
				else
					updExc = new PIUpdateException(IOSURVEYRESULTS_TASKLET_MAIN_ERROR,
						t, true);
				// If the message box itself fails, that is only traced and the task is still
				// terminated.
				try{
		    		showMessageBox(true, new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages",
		    				"UPD8004"), updExc.getMessageText(), null, null);
				}
				catch(TaskletException e)
				{
					if (Trace.LEVEL >= 2)
						Trace.trace(TRACE_MASKF, "Exception working with message box!");
				}
				if (Trace.LEVEL >= 1)
					Trace.trace(TRACE_MASKT, "Terminate task due to nonrecoverable error.");
				response.terminate();
			}
			if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASKT, "<- IOSurveyResultsTasklet.resultsPanelHandler.service()");
		} // end service()
	};

	/**
	 * Handles the single reply from the device panel that ViewInfo opens, then returns control to
	 * the results panel.
	 */
	private PanelHandler devicePanelHandler = new PanelHandler(){
		public void service(PanelTaskletRequest request,
						PanelTaskletResponse response,
						PanelTasklet tasklet)
									throws TaskletException
		{
			if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASKT, "-> IOSurveyResultsTasklet.devicePanelHandler.service()");
			try{
				//set currentPanel to resultsPanelHandler
				currentPanel = resultsPanelHandler;
				if((request.isDisposed()) || (request.isCanceled()))
				{
				if (Trace.LEVEL >= 1)
					 Trace.trace(TRACE_MASKT, "dispose of cancel specified");
				}
				else
				{
					TaskActionEvent event = (TaskActionEvent) request.getData("event");
					if(event.getElementName().equals("Cancel"))
					{
						if (Trace.LEVEL >= 1)
						 Trace.trace(TRACE_MASKT, "event from panel was Cancel");

					}
					else {
						//Record which button was pressed on the device panel
						if ((request.getData("ButtonPressed")).equals("OK")) {
							resultsData.setDevicePanelButtonPressed("OK");
						}
						else {
							resultsData.setDevicePanelButtonPressed("CancelUpdate");
						}
					}

				}
				// Only the device panel is disposed, so the task and its results panel stay open.
				response.dispose();

			} catch (Throwable t) {
				if (Trace.LEVEL >= 1)
					Trace.trace(TRACE_MASKT, "Caught throwable: ", t);
				PIUpdateException updExc;
				if (t instanceof PIUpdateException)
					updExc = (PIUpdateException) t;
				else
					updExc = new PIUpdateException(IOSURVEYRESULTS_TASKLET_MAIN_ERROR, t, true);
				try{
		    		showMessageBox(true, new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD8004"), updExc.getMessageText(), null, null);
				}
				catch(TaskletException e)
				{
					if (Trace.LEVEL >= 2)
						Trace.trace(TRACE_MASKF, "Exception working with message box!");
				}
				if (Trace.LEVEL >= 1)
					Trace.trace(TRACE_MASKT, "Terminate task due to nonrecoverable error.");
				response.terminate();
			}
			if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASKT, "<- IOSurveyResultsTasklet.devicePanelHandler.service()");
		}// end service()
	};

	/**
	 * The initial request sets this again, so a new survey always starts on the results panel.
	 */
	private PanelHandler currentPanel = resultsPanelHandler;

	public void logException( Throwable throwable ) {
		// Do nothing for now.
	}

    public void init() throws TaskletException
    {
    	if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<->IOSurveyResultsTasklet.init() redirect data = '" + getRedirectData() + "'");
	 	super.init();
    }

    final String RESULTS_BEAN = "IO Results Bean";

	/**
	 * The initial request builds the data and shows the panel; every other request is delegated to
	 * currentPanel with this tasklet passed in.
	 */
	public void service(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse)
							throws TaskletException
	{
		// check taskletRequest
		if(taskletRequest.isInitialRequest())
		{
			if (Trace.LEVEL >= 1)
			{
				Trace.trace(TRACE_MASKD, "IOSurveyResultsTasklet.service() (initial request) ptp= '" + presentationTaskParms + "'");
				Trace.trace(TRACE_MASKD, "IOSurveyResultsTasklet.service() (initial request) req-data= '" + taskletRequest.getDataMap() + "'");
			}
		// The new map is replaced at once by the request's own data map.
		Map parms = new HashMap();

		parms = taskletRequest.getDataMap();
		// The caller supplies "repos", "targets", "survey" and "readonly"; "survey" may be null,
		// and only then is a survey run here.
		IRepositoryItem repos = (IRepositoryItem) parms.get("repos");
		ArrayList selectedTargets = (ArrayList) parms.get("targets");
		ResourceList inputSurvey = (ResourceList) parms.get("survey");
		String inReadOnly = (String) parms.get("readonly");

		if (Trace.LEVEL >= 1)
			{
			     Trace.trace(TRACE_MASKD,"Repository = " + repos);
			     // Only the first selected target is traced.
			     if (selectedTargets == null)
			   	    Trace.trace(TRACE_MASKD,"Target #1 = null");
			     else
			        Trace.trace(TRACE_MASKD,"Target #1 = " + ((ResourceItem) selectedTargets.get(0)).getMTMS());
			     Trace.trace(TRACE_MASKD,"ReadOnly = " + inReadOnly);
			}

        // resultsData must exist and know its tasklet before the helpers are built, because each
        // helper is constructed with it.
        resultsData = new IOSurveyResultsData();
        resultsData.setIOSurveyTasklet(this);
        resultsData.setReposLevel(repos);
        resultsData.setTargets(selectedTargets);
        resultsData.setIODownload(new UcodeSurveyDownload(resultsData));
        resultsData.setIOResultsExt(new IOSurveyResultsExt(resultsData));
        resultsData.setIOUtils(new IOSurveyResultsUtils());
        resultsData.setTaskletInterface(true);

        try
		   {
			   // A failure to load properties is shown to the user, but processing continues.
			   resultsData.getIOResultsExt().initProperties();
		   }
		   catch (UcodeSurveyException ex1)
		   {
		      if (Trace.LEVEL >= 2)
			  Trace.trace(TRACE_MASKF,"Exception caught loading properties file: "+ ex1);
		      Object eargs[] = ex1.getArgs();

		      showErrorMessageBox(ex1.getKey(), eargs);
		   }

		  // If doSurvey throws, the request returns without replacing the panel.
		  if (inputSurvey == null)
		  {
				 try
				 {
					doSurvey(resultsData.getReposLevel(),
					resultsData.getTargets());
				 }
				 catch (UcodeSurveyException exc)
				 {
				if (Trace.LEVEL >= 1)
					Trace.trace(TRACE_MASKD, "IOSurveyResultsTasklet.service() UcodeSurveyException "+exc);
				return;
				 }

		 		 if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKD,"doSurvey Completed");
		 	 }
		 	 else
		 	 {
			     // A survey supplied by the caller is used as it is, and no survey is run.
			     resultsData.setResources(inputSurvey);

			     resultsData.setSurveyResults(inputSurvey.getResourceList());
		 	 }

		currentPanel = resultsPanelHandler;

		boolean readOnly = false;

		// Only the exact string "true" makes the panel read-only.
		if (inReadOnly.equals("true"))
		     readOnly = true;

		clientData = new IOSurveyResultsClientData(resultsData.getReposLevel(),
							 resultsData.getResources(),
							 resultsData.getSurveyResults(),
							 resultsData.getServiceLevel(),
							 readOnly);

		// Only the property value "true" marks the data as back level; any other value clears the
		// flag.
		String backLevel = resultsData.getProperty("backlevel");

		if (backLevel.equals("true"))
             {
		  clientData.setBackLevel(true);
             }
		else
	     {
	          clientData.setBackLevel(false);
	     }


		if (Trace.LEVEL >= 1)
	    		Trace.trace(TRACE_MASKD, "Launching IOSurveyResultsBean Bean");

		PanelBean ioResults = new IOSurveyResultsBean(clientData);
		ioResults.setBeanName(RESULTS_BEAN);
		// Shows the results bean in the AutoSurveyResultsOverview panel defined by the
		// AutoSurveyPanel resource.
		taskletResponse.replace("com.ibm.sfp.updates.ui.res.AutoSurveyPanel","AutoSurveyResultsOverview",ioResults);

	} else {
		currentPanel.service(taskletRequest, taskletResponse, this);
	}
  }

  /**
   * Runs the survey, gathers the run's own failure and every per-resource exception into one
   * message, shows it, then turns the survey files into the resource list held by resultsData.
   */
  public void doSurvey(IRepositoryItem rep, ArrayList resourcesSelected)
	                            throws UcodeSurveyException
	{
		if (Trace.LEVEL >= 1)
		    Trace.trace(TRACE_MASKT, "-> IOSurveyResultsTasklet().doSurvey");

		// Clears earlier results, so a run that produces nothing leaves no stale survey results.
		resultsData.setSurveyResults(null);
		// An empty string means no failure; each failure is appended to it.
		String failureMsg = "";

		try {
		   IOSurveyRunSurveyTask surveyProcess =
		  	   new IOSurveyRunSurveyTask(resultsData);

		  	inSurveyFile = surveyProcess.runSurvey();

		 } catch (UcodeSurveyException surveyExc) {
				// A failed run does not stop the method: its message becomes the start of the
				// combined text, and the per-resource exceptions are still reported.
				failureMsg = surveyExc.getLocalizedMessage();
		 }

		 ArrayList exceptions = resultsData.getResourceExceptions();
		 if (exceptions != null && exceptions.size() > 0) {

			 for (int x=0; x < exceptions.size(); x++) {
				 UcodeSurveyException xcptn = (UcodeSurveyException)exceptions.get(x);
				 Object eargs[] = xcptn.getArgs();
				 // Each exception adds a new line, so a run failure "A" with two resource
				 // exceptions "B" and "C" gives "A\nB\nC"; with no run failure the text starts
				 // with a newline.
				 failureMsg = failureMsg + "\n" + new HSCLocalizableMsg(MsgType.ERROR_MESSAGE, "U",
										 "com.ibm.hsc.common.bundles.UcodeBundleMessages",
										 xcptn.getKey(), eargs).toString();
			 }
		 }

		if (!failureMsg.equals("")) {
			// The text is already localized, so it is shown as it is and not looked up as a key.
			showErrorMessageBox(new LocalizableText("com.ibm.hsc.common.bundles.UcodeBundle", "INFO_PANEL_TITLE"),
			                    new HSCLocalizableMsg(MsgType.ERROR_MESSAGE, "U", null, failureMsg, null));
		}

		// Only element 0 is checked; a null array or a null first entry is treated as no survey
		// output.
		if ((inSurveyFile!=null) && (inSurveyFile[0]!=null))
		{
			IOSurveyResultsUtils IOUtils = new IOSurveyResultsUtils();

			ResourceList surveyResults =
			   IOUtils.createResources( inSurveyFile, rep);

			// A null from createResources means no resources were found, so both the resources and
			// the survey results are cleared.
			if (surveyResults == null)
			{
				if (Trace.LEVEL >= 1)
					 Trace.trace(TRACE_MASKD, "No resources have been found. ");
				resultsData.setSurveyResults(null);
				resultsData.setResources(null);
			}
			else
			{
				resultsData.setResources(surveyResults);
				resultsData.setSurveyResults(surveyResults.getResourceList());
				if (Trace.LEVEL >= 1)
					Trace.trace(TRACE_MASKD, "Assigned resources to ResourcesList");
			}

			if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASKT, "<- IOSurveyResultsTasklet().doSurvey");
			return;
		}
		else
		{
			if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASKF, "Survey File is null, exception/message should have been already done.");
			// With no survey output, the message for key "0059" is shown; the method still returns
			// normally.
			showErrorMessageBox("0059");
		}
	}


	public void load()
	{

	}

	public void save()
	{
		// Do nothing for now.
	}

	public Capabilities getCapabilities()
	{
		return null;
	}

	/**
	 * Shows a message by key from the Ucode message bundle with no substitutions.
	 */
	public void showErrorMessageBox(String key){
		if (Trace.LEVEL >= 1)
		  Trace.trace(TRACE_MASKT, "<-> showErrorMessageBox("+key+")");
		showErrorMessageBox(key, null);
	}

	/**
	 * Shows a message by key with the given substitution arguments, under the Ucode info panel
	 * title.
	 */
	public void showErrorMessageBox(String key, Object[] subs){
		if (Trace.LEVEL >= 1)
		  Trace.trace(TRACE_MASKT, "<-> showErrorMessageBox("+key+","+subs+")");
		showErrorMessageBox(
	      new LocalizableText("com.ibm.hsc.common.bundles.UcodeBundle", "INFO_PANEL_TITLE"),
	      new HSCLocalizableMsg(MsgType.ERROR_MESSAGE, "U",
	                                 "com.ibm.hsc.common.bundles.UcodeBundleMessages",
	                                 key, subs));
	}

	/**
	 * All the overloads end here; a TaskletException from the message box is only traced and never
	 * passed to the caller.
	 */
	public void showErrorMessageBox(LocalizableText label,
		                                  HSCLocalizableMsg messageText) {

		if (Trace.LEVEL >= 1)
		  Trace.trace(TRACE_MASKT, "<-> showErrorMessageBox("+label+","+messageText+")");

	    try
		{
			showMessageBox(true, label, messageText);
		}
		catch (TaskletException e)
		{
		  if (Trace.LEVEL >= 2)
			  Trace.trace(TRACE_MASKF, "TaskletException while showing error message box: " + e);
		}
	}


  /**
   * One handler per panel; the tasklet argument gives the handler the owning tasklet, so it can
   * reach that tasklet's parent.
   */
  interface PanelHandler
  {
    public void service(PanelTaskletRequest taskletRequest,
		    PanelTaskletResponse taskletResponse,
		    PanelTasklet tasklet)
	throws TaskletException;

  }

}
