/*
 * Drives the wizard completion panel and its modal test-problem child from one tasklet. service(),
 * or serviceFromHook() when run as a hook, funnels into doService(). On the first call doService()
 * shows the completion bean. On disposal it ends or redirects, and otherwise it routes by request
 * source: completion-bean requests go to serviceWizardCompleteBean() and all others go to
 * serviceTestBean(). Redirect data read on the initial service() call decides whether ending
 * redirects to the network-info tasklet and whether the events group is shown.
 */
package com.ibm.sfp.p.wizard.callhome.wizardComplete;

import com.ibm.hwmca.base.monitor.ObjectWrapper;
import com.ibm.hwmca.base.wizard.callhome.CallHomeWizardErrorIds;
import com.ibm.hwmca.fw.certs.NetInfoChangedTasklet;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.wizard.callhome.CallHomeWizardConstants;
import com.ibm.sfp.p.wizard.callhome.rptprob.TestProblemBean;
import com.ibm.sfp.p.wizard.callhome.rptprob.TestProblemThread;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WizardCompleteTasklet extends PanelTasklet implements CallHomeWizardConstants, CallHomeWizardErrorIds
{
  private static final String TRACE_MASKT = "XCWZWCTT";
  private static final String TRACE_MASKF = "XCWZWCTF";
  private static final String TRACE_MASKD = "XCWZWCTD";
  private static final FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte) 'U', "CWComplete-Tasklet");
  /**
   * Redirect data taken from the initial request; it is passed on unchanged whenever the task ends
   * by redirecting.
   */
  private HashMap redirectData = null;
  /**
   * Set from shutdown.type.restart.cons. When true, ending redirects instead of terminating.
   */
  private boolean needsToRedirect = false;
  /**
   * Set from ESA_WEB_AUTHORIZATION_INITIATED and handed to the completion bean when it is created.
   */
  private boolean referToHmcEvents = false;
  boolean serviceFromHook   = false;
  boolean initFromHook      = false;
  /**
   * Reset at the start of each serviceFromHook() call and set true only where the task is ended by
   * terminating or on disposal.
   */
  boolean terminateHook = false;
  /**
   * True until doService() first runs. The first call always shows the completion bean, whatever
   * the request holds.
   */
  private boolean isInitial = true;
  /**
   * The most recently started test. Status and completion updates are forwarded only when their Id
   * matches its identifier.
   */
  private TestProblemThread testThread;

  public void logException(Throwable throwable)
  {
    Trace.trace(TRACE_MASKT, "-> logException(" + throwable + ")");
    new FrameworkLog(classLogInfo, (short)4385, throwable).log();
    Trace.trace(TRACE_MASKT, "<- logException()");
  }
  
  public void initFromHook() throws TaskletException {
	  Trace.trace(TRACE_MASKT, "--> initfromHook()");
	  initFromHook = true;
	  
	  Locale defaultLocale = Locale.getDefault();
	  Trace.trace(TRACE_MASKF, "-- getDisplayLanguage (default): " + defaultLocale.getDisplayLanguage());
	  Trace.trace(TRACE_MASKF, "-- userContext locale is: " + UserContext.getCurrentUserContext().getLocale());
	  /* Read systemwide locale settings from /etc/SuSEconfig/profile and set them
	   * on the current UserContext.
	   */
	  try {	
		  BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream("/etc/SuSEconfig/profile")));
		  String inInput ;
		  String profileLocale = null;
		  String userLocaleLang = null;
		  String userLocaleCountry = null;
		  // Lines are read until the first one that contains LANG= anywhere, so a name that merely
		  // ends in LANG also matches.
		  inInput = in.readLine();
		  
		  while (inInput != null)  {
			  Trace.trace(TRACE_MASKT, "line read from system profile is: " + inInput);
			  if (inInput.indexOf("LANG=") == -1) {   //check if string contains the LANG variable
				  inInput = in.readLine();
			  } else {                                 //if the LANG variable is defined, store it in profileLocale
				  // Takes everything after the first '=' in the line, then trims it and strips
				  // double quotes; for example LANG="en_US.UTF-8" gives en_US.UTF-8.
				  int idx = inInput.indexOf("=");
				  profileLocale = inInput.substring(idx+1);
				  profileLocale = profileLocale.trim();
				  Trace.trace(TRACE_MASKF, "initial profileLocale is: " + profileLocale);
				  profileLocale = profileLocale.replaceAll("\"", "");
				  Trace.trace(TRACE_MASKF, "final profileLocale is: " + profileLocale);
				  break;
			  }
		  }
		  
		  // Needs at least five characters. Language is characters 0-1 and country is 3-4, with
		  // the separator at 2 skipped, so en_US.UTF-8 gives en and US. Shorter or absent values
		  // leave the locale unchanged.
		  if (profileLocale != null && profileLocale.length() > 4) {   //checks if there is data stored in the profileLocale variable
			  userLocaleLang = profileLocale.substring(0, 2);			 
			  userLocaleCountry = profileLocale.substring(3, 5);
			  
			  Trace.trace(TRACE_MASKF, "new language/country for UserContext locale are: " + userLocaleLang + "/" + userLocaleCountry);
			  UserContext.getCurrentUserContext().setLocales(new Locale[] {new Locale(userLocaleLang, userLocaleCountry)});
			  Trace.trace(TRACE_MASKF, "-- updated userContext locale is: " + UserContext.getCurrentUserContext().getLocale().toString());
		  }
	  } catch (Exception e) {
		  // Any failure, such as a missing or unreadable profile, is only traced, and the user
		  // locale stays as it was.
		  Trace.trace(TRACE_MASKT, "exception processing SuSEconfig/profile information, e is: " + e);
		  Trace.trace(TRACE_MASKT, e);
	  }
	  
	  Trace.trace(TRACE_MASKT, "<-- initfromHook()");
  }
  
  public void serviceFromHook(PanelTaskletRequest request, PanelTaskletResponse response, PanelTasklet panelTasklet, ObjectWrapper isEndOfHook) throws TaskletException {
	String result = null;
	// Cleared first so the flag reports only on this request.
	terminateHook = false;
	
	try {
		serviceFromHook = true;
  		doService(request, response, panelTasklet);
	} finally {
  		// Reset in finally so the flag is false again even if doService() throws.
  		serviceFromHook = false;
	}
  	
	Trace.trace(TRACE_MASKF, "isEndOfHook being set to " + terminateHook);
	// Reports to the hook caller whether this request ended the task.
	if (terminateHook) {
		isEndOfHook.setObject(Boolean.TRUE);
	} else {
		isEndOfHook.setObject(Boolean.FALSE);
	}
  	
	Trace.trace(TRACE_MASKF, "serviceFromHook returning " + result);
	return;
  }
  

  public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
  {
	Trace.trace(TRACE_MASKT, "-> service() ");
	// Redirect data is read only here. The hook path calls doService() directly, so there the
	// redirect and events flags keep their defaults.
	if (request.isInitialRequest()) {
	   Trace.trace(TRACE_MASKF, "Initial Request");
	   try {
		  redirectData = (HashMap) getRedirectData();
		  if (redirectData != null) {
			  Boolean doRestartObject = (Boolean)redirectData.get("shutdown.type.restart.cons");
			  if(doRestartObject != null) {
				  needsToRedirect = doRestartObject.booleanValue();
				  Trace.trace(TRACE_MASKF, "needsToRedirect = " + needsToRedirect);
			  }
			  Boolean authRequestInitiated = (Boolean) redirectData.get("ESA_WEB_AUTHORIZATION_INITIATED");
			  if(authRequestInitiated != null) {
				  referToHmcEvents = authRequestInitiated.booleanValue();
				  Trace.trace(TRACE_MASKF, "referToHmcEvents  = " + referToHmcEvents);
			  }
		  } 
	   } catch (Exception e) {
		   // A failed cast or other error is traced only, and both flags keep their previous
		   // values.
		   Trace.trace(TRACE_MASKF, "Exception while trying to get redirectData: " + e);
		   
	   }
	   Trace.trace(TRACE_MASKF, "redirectData = " + redirectData);
	}
	
	doService(request, response, this);
	Trace.trace(TRACE_MASKT, "<- service() ");
  }
  
  public void doService(PanelTaskletRequest request, PanelTaskletResponse response, PanelTasklet theTasklet) throws TaskletException
  {
    Trace.trace(TRACE_MASKT, "-> service() ");
    String source = "";    

    if (isInitial) {
    	Trace.trace(TRACE_MASKF, "Initial Request");

    	PanelBean panelBean = new WizardCompleteBean(referToHmcEvents);
    	panelBean.setBeanName("WizardCompleteBean");
    	// Cleared before the bean is shown, so every later request goes through the disposal or
    	// routing branches.
    	isInitial = false;
    	response.replace("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizRes", "WizardEnd", panelBean);

  	} else if (request.isDisposed()) {
  		Trace.trace(TRACE_MASKF, "request disposed");  
  		// Disposal sets terminateHook whether the task then redirects or terminates.
  		terminateHook = true;
  		if(needsToRedirect) {
  			response.redirect(NetInfoChangedTasklet.class.getName(), redirectData);
  		} else {
  			response.terminate();
  		}
  	} else {
  		// A null source throws here and is caught, leaving source empty, which sends the request
  		// to serviceTestBean().
  		try {
  			Object sourceObject = request.getSource();
  			if (sourceObject instanceof String) {
  				source = (String)sourceObject;
  			} else {
  				source = sourceObject.toString();
  			}  		
  		} catch (Exception e) {
  			Trace.trace(TRACE_MASKF, "Source = "+ request.getSource());
  			Trace.trace(TRACE_MASKF, "Source class = "+ (request.getSource() == null ? null : request.getSource().getClass()));
  		}	  
  		Trace.trace(TRACE_MASKF, "source = "+ source);
  		if (source.equals("WizardCompleteBean")) {
  			serviceWizardCompleteBean(request, response);
  		} else {
  			serviceTestBean(request, response, theTasklet);  			
  		}
  	}
    Trace.trace(TRACE_MASKT, "<- service: ");
  }
  
  private void serviceWizardCompleteBean(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException
  {
    Trace.trace(TRACE_MASKT, "-> serviceWizardCompleteBean() ");
    String command = (String)request.getData("Command");
    if(command == null)
    {
        command = "";
    }
    Trace.trace(TRACE_MASKF, "command=" + command);
    if (command.equals(""))
   {
          Trace.trace(TRACE_MASKF, "Unspecified command");
          response.noAction();
   } else if (command.equals("LaunchTestButton")) {	   
	   // Opens the test-problem bean as a modal child. Its requests are not sourced from
	   // WizardCompleteBean, so they reach serviceTestBean().
	   PanelBean panelBean = new TestProblemBean();
	   panelBean.setBeanName("TestProblemBean");
	   response.openModalChild("com.ibm.sfp.p.wizard.callhome.rptprob.res.RptProblemRes", "TestProblemCreation", panelBean);
	   
   } else if (command.equals("CompleteButton") ||
          command.equals("CANCEL") || command.equals("Cancel")){
		   // On the redirect branch terminateHook stays false; only the terminate branch sets it.
		   if(needsToRedirect) {
	    	   response.redirect(NetInfoChangedTasklet.class.getName(), redirectData);
	       } else {
	    	   terminateHook = true;
	   		   response.terminate();
	       }
   } else {
    	Trace.trace(TRACE_MASKF, "Unknown command: "+command);
        response.noAction();
    }
    Trace.trace(TRACE_MASKT, "<- serviceWizardCompleteBean() ");
  }
  
  private void serviceTestBean(PanelTaskletRequest request, PanelTaskletResponse response, PanelTasklet theTasklet) throws TaskletException
  {
    Trace.trace(TRACE_MASKT, "-> serviceTestBean()");
    Trace.trace(TRACE_MASKF, "request = " + request);
	String command = (String)request.getData("Command");
	if(command == null)
	{
		command = "";
	}
	Trace.trace(TRACE_MASKF, "command=" + command);
	if (command.equals(""))
	{
	    Trace.trace(TRACE_MASKF, "Unspecified command");
	    response.noAction();
	} else if (command.equals("Start")) {
	   // Each Start creates a new thread and replaces the stored reference, so only that thread's
	   // Id is accepted afterwards.
	   testThread = new TestProblemThread(theTasklet);
	   testThread.start();
	   response.noAction();
	} else if (command.equals("Stop")) {
	   // Stop cancels with true but keeps the reference, so later updates carrying its Id are
	   // still forwarded.
	   if (testThread != null) {
		   testThread.cancel(true);
	   }
	   response.noAction();
	} else if (command.equals("UpdateStatus")) {
		// For example, an UpdateStatus whose Id differs from the current thread's identifier, or
		// that arrives when no test has started, gets no action.
		if (testThread != null && testThread.getIdentifier().equals(request.getData("Id"))) {
			Trace.trace(TRACE_MASKF, "Test Thread active for update bean");
			Map data = new HashMap();
			data.put("Command", command);
			// Only the command and the status text are forwarded to TestProblemBean; other request
			// data is dropped.
			data.put("StatusInfo", request.getData("StatusInfo"));
			response.update("TestProblemBean", data);
		} else {
			Trace.trace(TRACE_MASKF, "Update not for active test, ignored");		
			response.noAction();
		}
	} else if (command.equals("TestComplete")) {
		// If not for active test, just ignore it
		if (testThread != null && testThread.getIdentifier().equals(request.getData("Id"))) {
			Map data = new HashMap();
			data.put("Command", command);
		    response.update("TestProblemBean", data);
		} else {
			Trace.trace(TRACE_MASKF, "Update not for active test, ignored");		
			response.noAction();
		}
	} else if (command.equals("Cancel")) {
		// Cancel from the test bean cancels with false, drops the thread reference and answers
		// with dispose. A Cancel from the completion bean instead ends the task, because routing
		// is by source.
		if (testThread != null) {
			testThread.cancel(false);
			testThread = null;
		}
		response.dispose();
	} else {
    	Trace.trace(TRACE_MASKF, "Unknown command");
    	response.noAction();
	}
	Trace.trace(TRACE_MASKT, "<- serviceTestBean()");
  }
  
}
