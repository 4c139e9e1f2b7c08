/*
 * Routes status events from the remote support facility to the test problem thread registered for
 * each request id, turning each event into a localized status message for that thread. A static
 * map shared by all instances links request ids to threads; register and deregister change it, and
 * rsfStatusUpdate only reads it. A registered thread flagged for cancellation is cancelled in
 * place of any message. Missing event attributes and unexpected event types raise a
 * TaskletException, which is caught and logged at info level, so no exception reaches the caller.
 */
package com.ibm.sfp.p.wizard.callhome.rptprob;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.MicrocodeLogAttributes;
import com.ibm.hwmca.fw.rsf.RemoteSupportFacility;
import com.ibm.hwmca.fw.rsf.RsfManager;
import com.ibm.hwmca.fw.rsf.RsfRequest;
import com.ibm.hwmca.fw.rsf.RsfStatusEvent;
import com.ibm.hwmca.fw.rsf.RsfStatusListener;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.util.HashMap;

/**
 * The RSF results handler listens for RSF status events and forwards them
 * to the registered test problem thread.
 */
public class RsfResultsHandler implements RsfStatusListener, RptProblemConstants 
{
	/**
	 * Trace masks used for entry and exit tracing (T) and for per-event flow tracing (F); the D
	 * mask is declared but not used in this class.
	 */
	private static final String TRACE_MASKT = "XCHWRSFT";

	private static final String TRACE_MASKF = "XCHWRSFF";

	private static final String TRACE_MASKD = "XCHWRSFD";

	/** class log info log information */
	protected static final FrameworkClassLogInfo classLogInfo = 
		new FrameworkClassLogInfo((byte) 85, "CHW-RsfRsThd");

    /**
     * Raw map keyed by RSF request id string, with TestProblemThread values; being static, it is
     * shared by every handler instance.
     */
    private static HashMap map = new HashMap();

    /**
     * Registering an id that is already present replaces its earlier thread, since HashMap.put
     * overwrites the value.
     */
    public static synchronized void register(String RsfId, TestProblemThread associatedThread) 
    {
        map.put(RsfId, associatedThread);
        Trace.trace(TRACE_MASKT, "<> RsfResultsHandler.register()");
    }

    /**
     * Returns the removed thread, or null when the id was never registered or was already removed.
     */
    public static synchronized TestProblemThread deregister(String RsfId) 
    {
    	Trace.trace(TRACE_MASKT, "<> RsfResultsHandler.deregister()");
        return (TestProblemThread) map.remove(RsfId);
    }


    /**
     * Creates a new instance of the Call Home RSF results handler.
     */
    public RsfResultsHandler() 
    {
    }

    /* (non-Javadoc)
     * @see com.ibm.hwmca.fw.rsf.RsfStatusListener#rsfStatusUpdate(com.ibm.hwmca.fw.rsf.RsfStatusEvent)
     */
	public void rsfStatusUpdate(RsfStatusEvent event) 
	{
		Trace.trace(TRACE_MASKT, "-> rsfStatusUpdate()");
		
		// Events for ids with no registered thread, such as ones already deregistered, fall
		// through to the trace-only branch below.
		String id = event.getRequestId();
	    TestProblemThread associatedThread = (TestProblemThread) map.get(id);
        if (associatedThread != null) 
        {
            try
            {
                // A pending cancel takes priority over every event type, so the event itself
                // produces no status message once the flag is set.
                if (associatedThread.shouldBeCancelledASAP)
                {
                    Trace.trace(TRACE_MASKF, "Cancel was previously set on this thread, issue it and post messages asynchronously");
                    associatedThread.cancel(true);
                }
                else if (event.getEventType().equals("Queuing Request"))
                {
                	Trace.trace(TRACE_MASKF, "RSF Event Queuing Request");
                    
                    Object[] subst = null;
                    // The queuing server name is read as a String attribute; when it is absent, a
                    // localized placeholder is substituted instead.
                    String callHomeServerName = (String)event.getAttribute("Queuing Machine");
                    if(null == callHomeServerName)
                    {
                        subst = new Object[]{new LocalizableText("com.ibm.sfp.p.wizard.callhome.rptprob.res.RptProblemMsgs","SERVER_UNKNOWN")};
						associatedThread.notifyStatus(new LocalizableText("com.ibm.sfp.p.wizard.callhome.rptprob.res.RptProblemMsgs", "MSG_REQUEST_QUEUED",subst));
						// The thread has already been sent the queued message with the placeholder
						// before this throw, so the exception only serves to log the missing
						// attribute.
						throw new TaskletException("Rsf Queuing Request: Call Home Server attribute missing");
                    }
                    subst = new Object[]{callHomeServerName};
					associatedThread.notifyStatus(new LocalizableText("com.ibm.sfp.p.wizard.callhome.rptprob.res.RptProblemMsgs", "MSG_REQUEST_QUEUED",subst));
                }
                else if (event.getEventType().equals("Starting Transmission"))
                {
                	Trace.trace(TRACE_MASKF, "RSF Event starting transmission");
                	
                    Object[] subst = null;
                    // The server name comes from the console RSF request lookup rather than an
                    // event attribute; if the id or the request is null, subst stays null and the
                    // message is sent without substitutions.
                    String requestId = event.getRequestId();
                    if(null != requestId)
                    {
                    	RsfManager manager = RsfManager.getRsfManager();
                    	RemoteSupportFacility facility = manager.getConsoleRsf();
                    	RsfRequest request = facility.getRequest(requestId);
                    	if(null != request)
                    	{
                            subst = new Object[]{request.getCallHomeServerName()};
                    	}
                    }
					associatedThread.notifyStatus(new LocalizableText("com.ibm.sfp.p.wizard.callhome.rptprob.res.RptProblemMsgs", "MSG_STARTING_TRANSMISSION",subst));
                }
                else if (event.getEventType().equals("Authorization done"))
                {
                	Trace.trace(TRACE_MASKF, "RSF Authorization event");
                	
                    Object[] subst = null;
                    // There are three outcomes: "Authorization successful" gives the success
                    // message, "Authorization unsuccessful" gives the failure message with its
                    // location, and any other value gives the internal error message.
                    String authorizationResult = (String)event.getAttribute("Authorization result");
                    if(null == authorizationResult)
                    {
						associatedThread.notifyStatus(new LocalizableText("com.ibm.sfp.p.wizard.callhome.rptprob.res.RptProblemMsgs", "MSG_INTERNAL_RSF_ERROR",null));
                    	throw new TaskletException("RSF Authorization Event: authorization result unknown");
                    }
                    if(! authorizationResult.equals("Authorization successful"))
                    {
                    	if(authorizationResult.equals("Authorization unsuccessful"))
                    	{
                    		String authorizationFailureLocation = (String)event.getAttribute("Authorization failure location");
                    		String authorizationReasonCode = (String)event.getAttribute("Authorization reason code");
                    		String authorizationReason = (String)event.getAttribute("Authorization reason");
                            // Only the failure location is shown to the user; the reason code and
                            // reason text go only into the logged exception.
                            if(null == authorizationFailureLocation)
                            {
                                subst = new Object[]{new LocalizableText("com.ibm.sfp.p.wizard.callhome.rptprob.res.RptProblemMsgs","SERVER_UNKNOWN")};
                            }
                            else
                            {
                                subst = new Object[]{authorizationFailureLocation};
                            }
    						associatedThread.notifyStatus(new LocalizableText("com.ibm.sfp.p.wizard.callhome.rptprob.res.RptProblemMsgs", "MSG_AUTHORIZATION_FAILURE",subst));
                        	// Null attributes appear as the text "null" here, because Java string
                        	// concatenation converts null that way.
                        	throw new TaskletException(" Authorization failure: failure point= " 
                    			+ authorizationFailureLocation + "error Reason Code= " + authorizationReasonCode
                    			+ "error Reason = " + authorizationReason);
                    	}
                    	else
                    	{
							// Each failing path sends its status message before throwing, so the
							// thread is told of the failure even though the exception stops at the
							// catch below.
							associatedThread.notifyStatus(new LocalizableText("com.ibm.sfp.p.wizard.callhome.rptprob.res.RptProblemMsgs", "MSG_INTERNAL_RSF_ERROR",null));
                    		throw new TaskletException("RSF Authorization Event:  result unknown");
                    	}
                    }
					associatedThread.notifyStatus(new LocalizableText("com.ibm.sfp.p.wizard.callhome.rptprob.res.RptProblemMsgs", "MSG_AUTHORIZATION_SUCCESS"));
                }
                else if (event.getEventType().equals("Redriving Request"))
                {
                	Trace.trace(TRACE_MASKF, "RSF failure causing redrive");
                	
                    Object[] subst = null;
                    // Redrive events name the server in the "Failing Machine" attribute, not
                    // "Queuing Machine", but otherwise follow the same placeholder-then-throw
                    // pattern as queuing events.
                    String callHomeServerName = (String)event.getAttribute("Failing Machine");
                    if(null == callHomeServerName)
                    {
                        subst = new Object[]{new LocalizableText("com.ibm.sfp.p.wizard.callhome.rptprob.res.RptProblemMsgs","SERVER_UNKNOWN")};
						associatedThread.notifyStatus(new LocalizableText("com.ibm.sfp.p.wizard.callhome.rptprob.res.RptProblemMsgs", "MSG_REDRIVE_REQUEST",subst));
						throw new TaskletException("Rsf Redrive Request: Call Home Server attribute missing");
                    }
                    subst = new Object[]{callHomeServerName};
					associatedThread.notifyStatus(new LocalizableText("com.ibm.sfp.p.wizard.callhome.rptprob.res.RptProblemMsgs", "MSG_REDRIVE_REQUEST",subst));
				}
                else
				{
				    Trace.trace(TRACE_MASKF, "RSF Event of type " + event.getEventType());
				    // Unknown event types send the thread no message; they are only traced and
				    // logged.
				    throw new TaskletException("Unknown RSF status event" + event.getEventType());
                }
			}
			catch (TaskletException te)
			{
				// The exception is logged with message id 4385 at INFO level and then dropped, so
				// rsfStatusUpdate always returns normally after a TaskletException.
				new FrameworkLog(classLogInfo, (short) 4385, te)
				    .log(MicrocodeLogAttributes.INFO_LOG);
			}
	    }
	    else
	    {
	        // No log entry is written for an unregistered id; only a trace line records the event.
	        Trace.trace(TRACE_MASKF, "RSF Event and associated Thread not active ");
	    }
		Trace.trace(TRACE_MASKT, "<- rsfStatusUpdate()");
	}
}
