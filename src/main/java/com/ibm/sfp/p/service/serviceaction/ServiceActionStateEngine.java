package com.ibm.sfp.p.service.serviceaction;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceException;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBCommonGenericMessage;
import com.ibm.sfp.p.service.panel.TextAndEditBoxDataBean;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.statetransition.EffectorExecData;
import com.ibm.sfp.p.service.statetransition.Engine;
import com.ibm.sfp.p.service.statetransition.Result;
import com.ibm.sfp.p.service.statetransition.StateTransitionSupport;
import com.ibm.sfp.p.service.statetransition.StateTransitionSupportException;
import com.ibm.sfp.p.service.statetransition.Variable;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This is the Service Action version of the StateEngine.
 */
public class ServiceActionStateEngine {
	
	private final static String TRACE_MASKT = "XRVSASET";// all with public method flow
	private final static String TRACE_MASKF = "XRVSASEF";// transitions and major sub-flows

	protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	/**
	* Adds a property change listener to the list of listeners for property change events fired by this class.
	*/
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		Trace.trace(TRACE_MASKF, "ServiceActionStateEngine.addPropertyChangeListener listener added");
		propertyChangeSupport.addPropertyChangeListener(listener);
	}
//------------------------------------------------------------------------------------------------------------------------------------
	/**
	* Removes a property change listener from the list of listeners for property change events fired by this class.
	*/
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		Trace.trace(TRACE_MASKF, "ServiceActionStateEngine.removePropertyChangeListener listener removed");
		propertyChangeSupport.removePropertyChangeListener(listener);
	}
//------------------------------------------------------------------------------------------------------------------------------------
	/**
	* Launch the StateEngine with the given rules.
	* @param rulesFile The rule file for the service action being launched
	* @param parentContext The parent context in which the service action is being launched
	* @param userData A map of data; it is set as the user data of the parsed context.
	*/
	public static void fire(File rulesFile, Context parentContext, Map userData) throws ServiceActionException {
		new ServiceActionStateEngine().launch(rulesFile, parentContext, userData);
	}
//---------------------------------------------------------------------------------------------------------------------------------------------
	/**
	* Launch the StateEngine with the given rules.
	* @param rulesFile The rule file for the service action being launched
	* @param parentContext The parent context in which the service action is being launched
	* @param userData A map of data; it is set as the user data of the parsed context.
	*/
	public void launch(File rulesFile, Context parentContext, Map userData) throws ServiceActionException {
				
		// remember previous context so it can be restored afterwards
		Context previousContext = (Context) userData.get("STS_CONTEXT");
		
		try {
			PETrace.petrace(userData, TRACE_MASKT, "-> ServiceActionStateEngine.launch( File=" + rulesFile + ", parentContext, Map )");
			// The parsed context is chained to parentContext, which is null when reached through
			// launch(File, Map).
			Context context = StateTransitionSupport.parseRules(rulesFile, parentContext);
			PETrace.petrace(userData, TRACE_MASKF, "ServiceActionStateEngine.launch got the context");
			// The context carries the map, so launch(Context, Map) could recover it from the
			// context when handed null.
			context.setUserData(userData);
			// set context in userData, so effectors can get it
			userData.put("STS_CONTEXT", context);
			// STS_CONTEXT is swapped for the duration of the run and put back on both paths, so
			// nested launches leave the caller's context in place.
			launch(context, userData);
			// restore context
			userData.put("STS_CONTEXT", previousContext);
			
		} catch (Exception e) {
			// restore context
			userData.put("STS_CONTEXT", previousContext);
		
			PETrace.petrace(userData, TRACE_MASKT, "<-! ServiceActionStateEngine.launch Exception caught: \n" + PETrace.makeDebugStringFromException(e));
			// A ServiceActionException is rethrown unchanged; anything else is wrapped once so
			// callers see a single exception type.
			if (e instanceof ServiceActionException) {
				throw (ServiceActionException) e;
			}
			throw new ServiceActionException(e);
		}
		PETrace.petrace(userData, TRACE_MASKT, "<- ServiceActionStateEngine.launch( File[], parentContext, Map )");
	}
//---------------------------------------------------------------------------------------------------------------------------------------------
	/**
	* Launch the StateEngine with the given rules.
	* @param rulesFile The rule file for the service action being launched
	* @param userData A map of data; it is set as the user data of the parsed context.
	*/
	public static void fire(File rulesFile, Map userData) throws ServiceActionException {
		new ServiceActionStateEngine().launch(rulesFile, userData);
	}
//---------------------------------------------------------------------------------------------------------------------------------------------
	/**
	* Launch the StateEngine with the given rules.
	* @param rulesFile The rule file for the service action being launched
	* @param userData A map of data; it is set as the user data of the parsed context.
	*/
	public void launch(File rulesFile, Map userData) throws ServiceActionException {
		PETrace.petrace(userData, TRACE_MASKT, "-> ServiceActionStateEngine.launch( File=" + rulesFile + ", Map )");
		launch(rulesFile, null, userData);
		PETrace.petrace(userData, TRACE_MASKT, "<- ServiceActionStateEngine.launch( File[], Map )");
	}
//---------------------------------------------------------------------------------------------------------------------------------------------
	/**
	* Launch the StateEngine with the given context
	*/
	public static void fire(Context context) throws ServiceActionException {
		new ServiceActionStateEngine().launch(context, null);
	}
//------------------------------------------------------------------------------------------------------------------------------------
	/**
	* launch the StateEngine with the given context
	*/
	public void launch(Context context) throws ServiceActionException {
		launch(context, null);
	}
//---------------------------------------------------------------------------------------------------------------------------------------------
	/**
	* Launch the StateEngine with the given context and user data
	*/
	public static void fire(Context context, Map userData) throws ServiceActionException {
		new ServiceActionStateEngine().launch(context, userData);
	}
//------------------------------------------------------------------------------------------------------------------------------------
	/**
	* launch the StateEngine with the given context and user data
	*/
	public void launch(Context context, Map userData) throws ServiceActionException {
		PETrace.petrace(userData, TRACE_MASKT, "-> ServiceActionStateEngine.launch( Context )");

		// fire event to indicate a new rule set has been loaded
		PETrace.petrace(userData, TRACE_MASKF, "ServiceActionStateEngine.launch firing NEW_RULES_LOADED event");
		// Listeners get this event before userData is checked, so it is still fired when the
		// launch then fails for lack of user data.
		propertyChangeSupport.firePropertyChange(NEW_RULES_LOADED, context, null);

		if (userData == null) {
			userData = context.getUserData();
		}
		// Falls back to the context's own user data; with neither one the loop cannot run, because
		// it reads and writes this map.
		if (userData == null) {
			PETrace.petrace(userData, TRACE_MASKT, "<-! ServiceActionStateEngine.launch userData not set in input context");
			throw new ServiceActionException("userData not set in input context");
		}
		// Rules that route by the kind of service action declare SERVICE_ACTION_TYPE_VARIABLE; it
		// takes the type the action was started for (userData rvType).
		Variable typeVariable = context.getVariable("SERVICE_ACTION_TYPE_VARIABLE");
		if (typeVariable != null && userData.get("rvType") != null) {
			try {
				typeVariable.setValue((String) userData.get("rvType"));
			} catch (StateTransitionSupportException ste) {
				throw new ServiceActionException(ste);
			}
		}
		// Shown in the trace if an exception arrives before any rule has fired.
		String currentStateName = "**NOT SET**";
		Variable currentStateVariable = context.getVariable("CURRENT_STATE_VARIABLE");
		if (currentStateVariable != null) {
			currentStateName = currentStateVariable.getValue();
		}
		boolean done = false;
		// Once set, a second exception is rethrown instead of retried, which stops the loop from
		// repeating error recovery.
		boolean errorpass = false;
		Engine engine = StateTransitionSupport.createEngine();
		
		// Each pass fires the rule set once; the loop ends on EXIT, on no true rule, or on an
		// exception in the recovery pass.
		while (!done) {
			try {
				PETrace.petrace(userData, TRACE_MASKF, "ServiceActionStateEngine.launch firing EVALUATE_RULE_SET event");
				// Fired on every pass, before the rules are evaluated.
				propertyChangeSupport.firePropertyChange(EVALUATE_RULE_SET, context, null);
				
				// fire rule set
				List results = engine.fire(context);
				Result result = null;
				PETrace.petrace(userData, TRACE_MASKF, "ServiceActionStateEngine: results:[" + results + "]");
				
				// check to be sure zero or one rule evaluated to true
				if (results.size() > 1) {
					StringBuffer trueBuffer = new StringBuffer("/");
					for (Iterator it = results.iterator(); it.hasNext(); ) {
						String ruleName = ((Result)it.next()).getRuleName();
						trueBuffer.append(ruleName + "/");
					}
					String trueRules = trueBuffer.toString();
					PETrace.petrace(userData, TRACE_MASKF, "ServiceActionStateEngine: multiple repair rules true: " + trueRules);
					PETrace.petrace(userData, "multiple repair rules true: " + trueRules);
					throw new ServiceActionException("ERROR: multiple repair rules true: " + trueRules);
				}
				// check to be sure at least one rule evaluated to true
				if (results.size() == 0) {
					PETrace.petrace(userData, TRACE_MASKF, "ServiceActionStateEngine: ERROR: NO rules returned true");
					PETrace.petrace(userData, "ERROR: NO rules returned true - exiting state loop" );
					done = true;
				}
				
				else {	// results.size() != 0
					result = (Result)results.get(0);
					currentStateName = result.getRuleName();
					// fire the effector registered in the rule
					PETrace.petrace(userData, "new state " + currentStateName + ", firing effector");
					PETrace.petrace(userData, TRACE_MASKF, "!!! FIRING EFFECTOR for TRUE RULE: " + currentStateName);

					// The map copy gives effectors the new state name without reading the context.
					userData.put("CURRENT_STATE_VARIABLE", currentStateName);
					// write new value to CURRENT_STATE_VARIABLE in context
					currentStateVariable = context.getVariable("CURRENT_STATE_VARIABLE");
					Variable previousStateVariable = context.getVariable("PREVIOUS_STATE_VARIABLE");
					// Previous takes the old current value before current is overwritten; for
					// example, after a pass in state A the next rule B leaves previous=A,
					// current=B.
					previousStateVariable.setValue(currentStateVariable.getValue());
					String currentState = result.getRuleName();
					currentStateVariable.setValue(currentState);

					boolean effectorSuccess = false;
					try {
						// fire effector
						result.fireEffector(context);
						effectorSuccess = true;
					} finally {
						// each effector run is recorded for the maintenance data tracking (its steps)
						if (result.getEffectorClassName() != null && result.getEffectorClassName().length() > 0) {
							ArrayList steps = (ArrayList) userData.get("EFFECTOR_EXEC_LIST");
							if (steps == null) {
								steps = new ArrayList();
								userData.put("EFFECTOR_EXEC_LIST", steps);
							}
							steps.add(new EffectorExecData(result.getEffectorClassName(), new Date(), effectorSuccess));
						}
						// This sits in finally so that EXIT still ends the loop if its effector
						// throws. The catch then still runs one recovery step, but the loop does
						// not go round again.
						if (currentState.equals("EXIT") ) {
							done = true;
						}
					}
			 	PETrace.petrace(userData, "effector for state " + currentStateName + " complete without exceptions");
				} // result.size() != 0
				
			} catch (Exception e) {
			 	PETrace.petrace(userData, "exception caught processing state: " + currentStateName);
				PETrace.petrace(userData, e);

				// unexpected error has occurred: clear the problem monitor
				ProblemMonitor pm = (ProblemMonitor) userData.get("PROBLEM_MONITOR");
				if (pm != null) {
					// Cleared on every exception, including one raised during recovery.
					pm.clear();
				}

				// see if we're handling an exception while in the error-recovery path
				if (errorpass) {
					PETrace.petrace(userData, "exception was in the recovery path");
					if (e instanceof ServiceActionException) {
						throw (ServiceActionException) e;
					} else {
						throw new ServiceActionException(e);
					}
				}

				// The user sees only the first failure; a failure during recovery is thrown
				// without a dialog.
				displayUnexpectedError(userData, e);
				
				// try error recovery path
				errorpass = true;
				Variable overallStatus = context.getVariable("OVERALL_STATUS_VARIABLE");
				if (overallStatus != null) {
				   try {
					  // With NEW_PROBLEM_DETECTED set, the next pass lets the rules choose a
					  // recovery state. Without this variable the same rules are simply fired
					  // again, still only once more.
					  overallStatus.setValue("NEW_PROBLEM_DETECTED");
				   } catch (StateTransitionSupportException ste) {
				   	  PETrace.petrace(userData, TRACE_MASKT, "<-! ServiceActionStateEngine.launch unable to set OVERALL_STATUS=NEW_PROBLEM_DETECTED. Exception caught: " + ste);
				      throw new ServiceActionException("unable to set OVERALL_STATUS=NEW_PROBLEM_DETECTED. Exception caught: " + ste);
				   }
				}
				PETrace.petrace(userData, TRACE_MASKF, "ServiceActionStateEngine.launch redriving loop with OVERALL_STATUS=NEW_PROBLEM_DETECTED");
			}
		} // while !done
		PETrace.petrace(userData, TRACE_MASKT, "<- ServiceActionStateEngine.launch( Context )");
	}
//----------------------------------------------------------------------------------
	/**
	 * The given exception is an unexpected error. If a GUI is available, show
	 * the stack trace to the user.
	 */
	public static void displayUnexpectedError(Map userData, Exception e) {
		GenericGui guiHandle = (GenericGui) userData.get("DISPLAY_HANDLE");
        Throwable innerMostException = e;
        // Walks to the root cause, so the dialog shows that exception's message and trace.
        while (innerMostException.getCause() != null) {
            innerMostException = innerMostException.getCause();
        }
    	if (guiHandle != null) {
			String debugMessage = PETrace.makeDebugStringFromException(innerMostException);
			TextAndEditBoxDataBean exceptionDialogBean = new PBCommonGenericMessage();
			exceptionDialogBean.enableControl("ButtonPrevious");
            exceptionDialogBean.setCaption("ButtonPrevious", "Details");
			Map displayMap = new HashMap();
			displayMap.put("message", "Error detected");
			exceptionDialogBean.setText("An unexpected error has been detected.");
			String generalMsg = innerMostException.getMessage() + "\n\nRecovery action:\n";
			// The recovery text comes from the outer exception, while the message comes from the
			// innermost cause.
			if (e instanceof ServiceException) {
				generalMsg += ((ServiceException)e).getRecoveryActionString();
			} else {
				generalMsg += ServiceException.DEFAULT_RECOVERY_ACTION;
			}
            exceptionDialogBean.setEditBoxText(generalMsg);
			exceptionDialogBean.setDataMap(displayMap);
			try {
				// The panel handed back by replace reports which control was chosen; Details opens
				// a second panel with the full debug trace.
				exceptionDialogBean = (TextAndEditBoxDataBean)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", exceptionDialogBean.getTemplateName(), exceptionDialogBean, userData);
					String selection = exceptionDialogBean.getElementName();
					if (selection.equals("ButtonPrevious")) {
						exceptionDialogBean = new PBCommonGenericMessage();
						exceptionDialogBean.hideControl("ButtonPrevious");				
						exceptionDialogBean.setEditBoxText(debugMessage);
						try {
								guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", exceptionDialogBean.getTemplateName(), exceptionDialogBean, userData);
								// Set only after the details panel was shown without error.
								userData.put("DISPLAYED_ERROR_MSG_VARIABLE", "YES");
						} catch (Exception toss) {
							PETrace.petrace(userData, TRACE_MASKF, "ServiceActionStateEngine.launch exception displaying dialog - ignoring it");
							PETrace.petrace(userData, TRACE_MASKF, toss);
						}
					} 
			} catch (Exception toss) {
				PETrace.petrace(userData, TRACE_MASKF, "ServiceActionStateEngine.launch exception displaying dialog - ignoring it");
				PETrace.petrace(userData, TRACE_MASKF, toss);
			}
		} else {
			PETrace.petrace(userData, TRACE_MASKT, "ServiceActionStateEngine.launch exception caught, but no GUI available to show stack trace");
		}
	}
//------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * String to be used with Property Listener to indicate that the state machine is about to
	 * evaluate a rule set.
	 */
	public static final String EVALUATE_RULE_SET = "EVALUATE_RULE_SET";
	/**
	 * String to be used with Property Listener to indicate that the state machine has just loaded
	 * a new rule set.
	 */
	public static final String NEW_RULES_LOADED = "NEW_RULES_LOADED";
//------------------------------------------------------------------------------------------------------------------------------------
	
}
