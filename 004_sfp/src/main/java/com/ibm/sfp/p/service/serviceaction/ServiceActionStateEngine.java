package com.ibm.sfp.p.service.serviceaction;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceException;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBCommonGenericMessage;
import com.ibm.sfp.p.service.panel.RVUtility;
import com.ibm.sfp.p.service.panel.TextAndEditBoxDataBean;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.statetransition.Engine;
import com.ibm.sfp.p.service.statetransition.Result;
import com.ibm.sfp.p.service.statetransition.StateTransitionSupport;
import com.ibm.sfp.p.service.statetransition.StateTransitionSupportException;
import com.ibm.sfp.p.service.statetransition.Variable;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * The ServiceActionStateEngine provides the capability to execute a
 * <b>State Transition Service Action</b>.  The rules of such a service action are
 * parsed by the State Transition Support classes from the package
 * com.ibm.sfp.p.service.statetransition, and the ServiceActionStateEngine executes them.
 * The overall flow of rule execution can be stated as follows:
 * <ol>
 * <li>the <b>Engine.fire(context)</b> method is called until a fatal error occurs (e.g.
 * an exception out of the rule processing mechanism), no rule evaluates as true, or the
 * '<b>EXIT</b>' state is encountered by the processing.</li>
 * </ol>
 * </p><p>
 * The additional functionality provided by the ServiceActionStateEngine is outlined as follows:
 * <ul>
 * <li>setting up an exception filter on the evaluation of rule effectors: a fatal exception from
 * the action's effectors is shown to the user (by the displayUnexpectedError()) and
 * OVERALL_STATUS_VARIABLE is set to NEW_PROBLEM_DETECTED so that evaluated effectors go to a
 * recovery path. An exception in the recovery path is thrown to the caller.</li>
 * </ul>   
 * </p> 
 */
public class ServiceActionStateEngine 
{
	///////////////////////////////////////////////////////////////////////////
    /////////////////////  Constants /////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////
	private static final String TRACE_MASKT = "XRVSASET";
    private static final String TRACE_MASKF = "XRVSASEF";
    
    /** constant representing the event indicating new rules have been loaded */
    public static final String NEW_RULES_LOADED = "NEW_RULES_LOADED";
	
	///////////////////////////////////////////////////////////////////////////
    /////////////////  class (protected) variables ///////////////////////////
    /////////////////////////////////////////////////////////////////////////
     protected transient PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);
    
    ///////////////////////////////////////////////////////////////////////////
    /////////////////////  Constructors //////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////
    /** Public ctor */
    public ServiceActionStateEngine()
    {}
    
    ///////////////////////////////////////////////////////////////////////////
    ////////////////////////  listener methods //////////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    /**
     * Add a PropertyChangeListener to the listener list.
     * The listener is registered for all properties.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        Trace.trace(TRACE_MASKF, "ServiceActionStateEngine.addPropertyChangeListener listener added");
        propertyChangeSupport.addPropertyChangeListener(listener);
    }
    
    /**
     * Remove a PropertyChangeListener from the listener list.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        Trace.trace(TRACE_MASKF, "ServiceActionStateEngine.removePropertyChangeListener listener removed");
        propertyChangeSupport.removePropertyChangeListener(listener);
    }
     
    ///////////////////////////////////////////////////////////////////////////
    //////////////////////  launch methods //////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    /** fire - static wrapper method to the parseRules and launch processing */
    public static void fire(File rulesFile, Context parentContext, Map userData)
        throws com.ibm.sfp.p.service.serviceaction.ServiceActionException
    {
    	// create an instance and call the launch method
    	ServiceActionStateEngine SASE = new ServiceActionStateEngine();
    	SASE.launch(rulesFile, parentContext, userData);
    }
    /** launch method --- user provides a File [state transition definition file], a parent
     * context and a map of user data (the key value pair all Objects)
     * This method: 1. parses the file defining rules and initial values [using the 
     * com.ibm.sfp.p.service.statetransition.StateTransitionSupport class] to create the 
     * context
     * and 2. invokes the context launch method to walk the rules and call effectors */
    public void launch(File rulesFile, Context parentContext, Map userData)
        throws com.ibm.sfp.p.service.serviceaction.ServiceActionException
    {
        // save the current STS_CONTEXT (and restore it at the end)
        Context previousContext = (Context)userData.get("STS_CONTEXT");
        // The previous STS_CONTEXT is put back on both the normal and the exception path, so
        // nested launches sharing one userData map leave the caller's context in place. A null
        // previous value is stored back as null.
        try {
            PETrace.petrace(userData, TRACE_MASKT, "-> ServiceActionStateEngine.launch( File=" + rulesFile + ", parentContext, Map )");
            
            // call parse the rules with parentContext to build and fill the context
            Context context =  StateTransitionSupport.parseRules(rulesFile, parentContext);
            PETrace.petrace(userData, TRACE_MASKF, "ServiceActionStateEngine.launch got the context");
            
            // assign the user data map to the context
            context.setUserData(userData);  
            
            // replace its Context in use for the duration of this launch      
            userData.put("STS_CONTEXT",context); 
            
            // call the underlying launch to start processing
            launch(context,userData);    

            // Restores the caller's STS_CONTEXT only after the inner launch returns normally; the
            // catch block below does the same when it throws.
            userData.put("STS_CONTEXT",previousContext);  
            
            
        } catch (Exception e)
        {
            // Restored before tracing and rethrowing, so the map never keeps this launch's context
            // after a failure.
            userData.put("STS_CONTEXT",previousContext); 
            
            PETrace.petrace(userData, TRACE_MASKT, "<-! ServiceActionStateEngine.launch Exception caught: \n" + PETrace.makeDebugStringFromException(e));
            // A ServiceActionException passes through unchanged; anything else, such as a parse
            // failure from parseRules, is wrapped so callers see one exception type.
            if (e instanceof ServiceActionException)
            {
                throw (ServiceActionException) e;
            }
            throw new ServiceActionException(e);
        }
        PETrace.petrace(userData, TRACE_MASKT, "<- ServiceActionStateEngine.launch( File[], parentContext, Map )");
    }
    
    /** fire - static wrapper method to the file launch processing */
    public static void fire(File rulesFile, Map userData)
        throws com.ibm.sfp.p.service.serviceaction.ServiceActionException
    {
    	// A fresh engine per call means listeners added to some other instance never see the
    	// events of this run.
    	ServiceActionStateEngine SASE = new ServiceActionStateEngine();
    	SASE.launch(rulesFile, userData);
    }
    /** launch method --- user provides a File [state transition definition file] and
     * a map of user data (the key value pair all Objects); the rules are parsed
     * without a parent context */
    public void launch(File rulesFile, Map userData)
        throws com.ibm.sfp.p.service.serviceaction.ServiceActionException
    {
        PETrace.petrace(userData, TRACE_MASKT, "-> ServiceActionStateEngine.launch( File=" + rulesFile + ", Map )");
        
        // call the other launch method
        launch(rulesFile, null, userData);
        
        PETrace.petrace(userData, TRACE_MASKT, "<- ServiceActionStateEngine.launch( File[], Map )");
    }
    
    /** fire - static wrapper method to the context launch  processing */
    public static void fire(Context context)
        throws com.ibm.sfp.p.service.serviceaction.ServiceActionException
    {
    	ServiceActionStateEngine SASE = new ServiceActionStateEngine();
    	// The cast picks the Context/Map overload; a null map makes launch take the user data from
    	// the context.
    	SASE.launch(context, (Map)null);
    }
    /** launch method --- user provides a context with the rules and initial values of
     * variables; the user data is taken from the context */
    public void launch(Context context)
        throws com.ibm.sfp.p.service.serviceaction.ServiceActionException
    {
        launch(context, (Map)null);
    }
        
    /** fire - static wrapper method to the context launch  processing */
    public static void fire(Context context, Map userData)
        throws com.ibm.sfp.p.service.serviceaction.ServiceActionException
    {
    	ServiceActionStateEngine SASE = new ServiceActionStateEngine();
    	SASE.launch(context, userData);
    }
    
    /** launch method --- user provides a context with the rules and initial values of
     * variables and a map of user data (the key value pair all Objects); if the map is
     * null, the user data of the context is used */
    public void launch(Context context, Map userData)
        throws com.ibm.sfp.p.service.serviceaction.ServiceActionException
    {
        PETrace.petrace(userData, TRACE_MASKT, "-> ServiceActionStateEngine.launch( Context )");
        
        // send an event to indicate that rules are being restarted from the top
        PETrace.petrace(userData, TRACE_MASKF, "ServiceActionStateEngine.launch firing " + NEW_RULES_LOADED + " event");
        // Fired before userData is checked, so listeners see NEW_RULES_LOADED even when launch
        // then fails for lack of user data. The old value carries the context and the new value is
        // null.
        propertyChangeSupport.firePropertyChange(NEW_RULES_LOADED, context, null); 
        
        // insure that user data has a value
        if (userData==null)
        {
            userData = context.getUserData();
        }
        // The user data must come from the argument or the context; with neither, the loop cannot
        // run, because effector failures and the problem monitor both read from this map.
        if (userData==null)
        {
            PETrace.petrace(userData, TRACE_MASKT, "<-! ServiceActionStateEngine.launch userData not set in input context");
            throw new ServiceActionException("userData not set in input context");
        }
        
        // setup the driving state loop
        String currentStateName = "**NOT SET**";
        // This name is used only in trace output until the first rule fires; if the variable is
        // absent, the trace shows "**NOT SET**".
        Variable currentStateVariable = context.getVariable("CURRENT_STATE_VARIABLE");
        if (currentStateVariable!=null)
        {
            currentStateName = currentStateVariable.getValue();
        }
        
        // driving loop
        boolean done = false;
        // Becomes true after the first caught exception. From then on, any further exception is
        // thrown to the caller instead of starting another recovery pass, so the loop can run
        // recovery only once.
        boolean errorpass = false;
        Engine engine = StateTransitionSupport.createEngine();
        while (!done)
        {
            try {
                PETrace.petrace(userData, TRACE_MASKF, "ServiceActionStateEngine.launch firing " + EVALUATE_RULE_SET + " event");
                // EVALUATE_RULE_SET is fired once per pass, before each evaluation, including the
                // pass that follows an error.
                propertyChangeSupport.firePropertyChange(EVALUATE_RULE_SET, context, null);                
                // evaluate the rules by firing the engine
                List results = engine.fire(context);               
                // if only one result (ONLY ONE CAN BE TRUE!) then: 
                // 1. get the rule name use it as the new current state
                // 2. fire the effector associated with the rule
                // else {multiple rules evaluated as true} or {no rules evaluated as true} - 
                Result result = null;
                PETrace.petrace(userData, TRACE_MASKF, "ServiceActionStateEngine: results:[" +results+ "]");
                // Exactly one rule may be true per pass. Several true rules are treated as a rules
                // error, and the trace lists them as "/A/B/". The resulting exception is handled
                // by the catch below like an effector failure, so it starts the recovery pass.
                if (results.size() > 1)
                {
                	// multiple rules true
                	StringBuffer trueBuffer = new StringBuffer("/");
                    Iterator it = results.iterator();
                    while(it.hasNext()){
                    	result = (Result)it.next();
                    	String ruleName = result.getRuleName();
                    	trueBuffer.append(ruleName + "/");
                	}
                    String trueRules = trueBuffer.toString();
                    PETrace.petrace(userData, TRACE_MASKF, "ServiceActionStateEngine: multiple repair rules true: " + trueRules);
                	PETrace.petrace(userData, "multiple repair rules true: " + trueRules);
                    String error = "ERROR: multiple repair rules true: " + trueRules;
                    throw new ServiceActionException(error);
                } 
                else if (results.size() == 0)
                {
                	// no rules true
                    PETrace.petrace(userData, TRACE_MASKF, "ServiceActionStateEngine: ERROR: NO rules returned true");
                    PETrace.petrace(userData, "ERROR: NO rules returned true - exiting state loop");
                    done = true;
                } else 
                {
                	// 1. get the rule name use it as the new current state
                	result = (Result)results.get(0);
                	currentStateName = result.getRuleName();
                	PETrace.petrace(userData, "new state " + currentStateName + ", firing effector");
                	
		            // 2. fire the effector associated with the rule
                	PETrace.petrace(userData, TRACE_MASKF, "!!! FIRING EFFECTOR for TRUE RULE: " + currentStateName);
                    // The new state name is mirrored into userData so that effectors and panels
                    // can read it without going through the context.
                    userData.put("CURRENT_STATE_VARIABLE",currentStateName);                    
                    // update state variables
                    currentStateVariable = context.getVariable("CURRENT_STATE_VARIABLE");
                    Variable previousStateVariable = context.getVariable("PREVIOUS_STATE_VARIABLE");
                    // The previous state takes the old current value before the current state is
                    // overwritten; swapping these two steps would make both hold the new state.
                    // Both variables are assumed to exist in the context, or this line fails with
                    // an exception that the catch below handles.
                    previousStateVariable.setValue(currentStateVariable.getValue());
                    // update the current state variable as the rule name and fire the effector
                    String currentState = result.getRuleName();
                    currentStateVariable.setValue(currentState);    
                    // The finally block makes sure an EXIT effector that throws still ends the
                    // loop once. The exception still goes to the catch below, which may start a
                    // recovery pass that then stops because done is already set.
                    try{
                    	result.fireEffector(context);
                    } finally
                    {
                        // check if "EXIT" and, if so, break
                        if (currentState.equals("EXIT"))
                        {
                            done = true;
                        }
                    }
                    PETrace.petrace(userData, "effector for state " + currentStateName + " complete without exceptions");
                }
            } catch (Exception e)
            {
                // assume unexpected problem in one of the rule effectors. Handle it by what we hope
                // is a high-level handler for displaying the stack trace for this exception
            	PETrace.petrace(userData, "exception caught processing state: " + currentStateName);
                PETrace.petrace(userData, e);
                
                // clear the problem monitor just in case it still has some ServiceActionExceptions available for processing
                ProblemMonitor pm = (ProblemMonitor)userData.get("PROBLEM_MONITOR");
                if (pm!=null)
                {
                    pm.clear();
                }
                
                // HOWEVER, if we are in the recovery path, let this error propagate
                if (errorpass)
                {
                    PETrace.petrace(userData, "exception was in the recovery path");
                    if (e instanceof ServiceActionException)
                    {
                        throw (ServiceActionException)e;
                    }
                    throw new com.ibm.sfp.p.service.serviceaction.ServiceActionException(e);
                } 
                
                // display the error in a dialog
	            displayUnexpectedError(userData, e);
	            // flag the recovery pass and set OVERALL_STATUS so that the rules can
	            // take a recovery path on the redriven loop
	            errorpass = true;
	            Variable overallStatus = context.getVariable("OVERALL_STATUS_VARIABLE");
                // Without an OVERALL_STATUS_VARIABLE, the loop is still re-run with errorpass set,
                // but the rules have no status to steer them to a recovery path.
                if (overallStatus!=null)
                {
                    try {
                        overallStatus.setValue("NEW_PROBLEM_DETECTED");
                    } catch (com.ibm.sfp.p.service.statetransition.StateTransitionSupportException ste)
                    {
                        PETrace.petrace(userData, TRACE_MASKT,
                                "<-! ServiceActionStateEngine.launch unable to set OVERALL_STATUS=NEW_PROBLEM_DETECTED. Exception caught: " + ste);
                        throw new ServiceActionException("unable to set OVERALL_STATUS=NEW_PROBLEM_DETECTED. Exception caught: " + ste);
                    }
                    
                }
                PETrace.petrace(userData, TRACE_MASKF, "ServiceActionStateEngine.launch redriving loop with OVERALL_STATUS=NEW_PROBLEM_DETECTED");
            }
        } // state loop
            
        PETrace.petrace(userData, TRACE_MASKT, "<- ServiceActionStateEngine.launch( Context )");
    }
    
    /**
     * The method to display an unexpected error from the ServiceActionStateEngine.
     */
    public static void displayUnexpectedError(Map userData, Exception e)
    {
        // put up a dialog that displays the error and a recovery action, with a details
        // button showing the stack trace - exceptions while displaying are traced and ignored
        GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
        String debugMessage = null;
        
        // get the innermost exception
        Throwable innerMostException = e;
        // The dialog shows the deepest cause, because wrapped exceptions such as
        // ServiceActionException(e) tend to hide the real message. Only the top-level exception is
        // checked for a recovery action string.
        while (innerMostException.getCause()!=null)
        {
            innerMostException = innerMostException.getCause();
        }
        
        if (guiHandle!=null)
        {
            debugMessage = PETrace.makeDebugStringFromException(innerMostException);
            
            // put up the dialog saying something about and recovery action
            TextAndEditBoxDataBean exceptionDialogBean = new PBCommonGenericMessage();
            exceptionDialogBean.enableControl("ButtonPrevious");
            exceptionDialogBean.setCaption("ButtonPrevious","Details");
            Map displayMap = new HashMap();
            displayMap.put("message", "Error detected");
            exceptionDialogBean.setText(RVUtility.getString("RVUnexpectedError.text"));
            String generalMsg = innerMostException.getMessage() + "\n\nRecovery action:\n";
            if (e instanceof ServiceException)
            {
                generalMsg += ((ServiceException)e).getRecoveryActionString();
            } else
            {
                generalMsg += ServiceException.DEFAULT_RECOVERY_ACTION;
            }
	        exceptionDialogBean.setEditBoxText(generalMsg);
	        
	        exceptionDialogBean.setDataMap(displayMap);
	        
            try {
                // This flag is set before any panel is shown, so it reads YES even if showing the
                // panel fails.
                userData.put("DISPLAYED_ERROR_MSG_VARIABLE", "YES");
                
                // redisplay the error dialog until the next button is selected
                TextAndEditBoxDataBean exceptionDialogBean2 = null;   
	            String selection = "ButtonPrevious";
	            // The main panel is shown again until Next is pressed. Pressing Previous, labeled
	            // Details, opens the stack-trace panel and then returns to the main panel.
	            while (!selection.equals("ButtonNext"))
	            {
	                exceptionDialogBean = (TextAndEditBoxDataBean)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
		                    exceptionDialogBean.getTemplateName(), exceptionDialogBean, userData);
	                selection = exceptionDialogBean.getElementName();  
	                
	                // The details bean is built once and reused on every Details press.
	                if (exceptionDialogBean2==null)
	                {
		                // create the second dialog (for the details button) only if not done before
		                exceptionDialogBean2 = new PBCommonGenericMessage();
		                exceptionDialogBean2.hideControl("ButtonNext");
		                exceptionDialogBean2.setEditBoxText(debugMessage);
	                }
	                
	                // display the details dialog if coming in on the PREVIOUS case
	                if (selection.equals("ButtonPrevious"))
	                {
		                // A failure showing the details panel is swallowed so the main dialog can
		                // still be shown again. A failure in the outer loop ends the dialog, and
		                // that failure is only traced.
		                try {
		                	guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",
		                        exceptionDialogBean2.getTemplateName(), exceptionDialogBean2,userData);  					               		                
		                } catch (Exception toss)
		                {
	                       	PETrace.petrace(userData, TRACE_MASKF, "ServiceActionStateEngine.launch exception displaying dialog - ignoring it");
	                       	PETrace.petrace(userData, TRACE_MASKF, toss);
		                }  
	                }
	            }
	            
            } catch (Exception toss)
            {
               	PETrace.petrace(userData, TRACE_MASKF, "ServiceActionStateEngine.launch exception displaying dialog - ignoring it");
               	PETrace.petrace(userData, TRACE_MASKF, toss);
            }  
        } else 
        {
           	PETrace.petrace(userData, TRACE_MASKT,
           	        "ServiceActionStateEngine.launch exception caught, but no GUI available to show stack trace");
        }
    }
    
    ///////////////////////////////////////////////////////////////////////////
    /////////////////  final static implementation //////////////////////////
    /////////////////////////////////////////////////////////////////////////
    /**
     * Name of property fired before each evaluation of the rule set.
     * <p> The old value identifies the Context; the new value will be <code>null</code>.
     */
    public static final String EVALUATE_RULE_SET = "EVALUATE_RULE_SET";
}
