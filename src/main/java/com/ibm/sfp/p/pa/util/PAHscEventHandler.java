package com.ibm.sfp.p.pa.util;

import com.ibm.hsc.common.util.HscPasswordMgr;
import com.ibm.hsc.indication.client.HSCCltEventQueue;
import com.ibm.hsc.indication.client.HSCConnErrHandlerImpl;
import com.ibm.hsc.indication.client.HSCEvent;
import com.ibm.hsc.indication.client.HSCQueueEventHandler;
import com.ibm.hsc.indication.client.HSCSubscriptionMgr;
import com.ibm.hsc.indication.client.HSCSubscriptionMgrFactory;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Map;

/**
 * Manages subscriptions for events from the hardware server.  Received
 * events are routed to the PAHscEventListener for actual event handling.
 */
public class PAHscEventHandler extends HSCQueueEventHandler {
    /**
     * These trace masks select which Trace output this class emits.
     */
    private static final String TRACE_MASKT = "PPAPHEHT";
    private static final String TRACE_MASKF = "PPAPHEHF";
    private static final String TRACE_MASKD = "PPAPHEHD";
    PAHscEventListener parent = null;

    private static final String KEY_SERVER_NAME = "server-name";
    private String serverName = "localhost";
    private static final String KEY_RETRY = "retry";
    /**
     * When the config has no retry key, -1 is passed to the subscription manager unchanged.
     */
    private int retry = -1;
    HSCSubscriptionMgr sm = null;
    HSCCltEventQueue eq = null;

    /**
     * ctor 
     * @param queue - event queue the subscriptions deliver events to
     * @param parent - listener that handles the received events
     * @param cfgMap - configuration holding the server name and retry count
     */

    private PAHscEventHandler(HSCCltEventQueue queue, PAHscEventListener parent,
	    Map cfgMap) {
	super(queue);
	String methodName = "PAHscEventHandler";
	Trace.trace(TRACE_MASKF, "-> " + "PAHscEventHandler" + "." + methodName
		+ "(HSCCltEventQueue, PAHscEventListener, Map)");

	eq = queue;
	this.parent = parent;

	String nameValue = (String) cfgMap.get(KEY_SERVER_NAME);
	if (nameValue != null) {
	    serverName = nameValue;
	}

	String retryValue = (String) cfgMap.get(KEY_RETRY);
	if (retryValue != null) {
	    // A non-numeric retry value throws NumberFormatException, which escapes the constructor
	    // and buildHandler.
	    retry = Integer.parseInt(retryValue);
	}

	Trace.trace(TRACE_MASKD, "serverName=" + serverName + " retry=" + retry);

	// get this on startup and hold it basically forever..
	sm = HSCSubscriptionMgrFactory.createSubscriptionMgr(serverName, null,
		-2,
		true, retry, new HSCConnErrHandlerImpl(), null);

	Trace.trace(TRACE_MASKF, "<- " + "PAHscEventHandler" + "." + methodName
		+ "()");
    }

    /**
     * Creates the event queue and the handler and starts the handler.
     * @param parent - listener that handles the received events
     * @param cfgMap - configuration holding the server name and retry count
     * @return the started handler
     */
    public static PAHscEventHandler buildHandler(PAHscEventListener parent,
	    Map cfgMap) {
	String methodName = "buildHandler";
	Trace.trace(TRACE_MASKT, "-> " + "PAHscEventHandler"
		+ "." + methodName + "(PAHscEventListener, Map)");

	//create the 1 and only Queue needed to drive this
	HSCCltEventQueue eq = new HSCCltEventQueue(null);
	//create the event handler and start it up
	PAHscEventHandler eqHandler = new PAHscEventHandler(eq, parent, cfgMap);
	// The handler is started before it is returned, so callers can subscribe right away.
	eqHandler.start();

	Trace.trace(TRACE_MASKT, "<- " + "PAHscEventHandler"
		+ "." + methodName + "() started handler");

	return eqHandler;
    }

    // subscribe for events
    /**
     * @param evtType - int with  the type of events to subscribe for
     * @param objType - String with the specific HSC resource name to subscribe for
     * @return -1 on error, otherwise the subscribe result that can be used
     * with removeSubscription. */
    public int addSubscription(int evtType, String objType) {
	String methodName = "addSubscription";
	Trace.trace(TRACE_MASKT, "-> " + "PAHscEventHandler"
		+ "." + methodName + "(" + evtType + ", " + objType + ")");

	int rtn = 0;
	try {
	    String hscUser = HscPasswordMgr.getHscUser();
	    // Subscriptions deliver to the same queue this handler drains. Any exception, including
	    // from allAcknowledged, yields -1, and the cause appears only in trace.
	    rtn = sm.subscribe(evtType, objType, hscUser, HscPasswordMgr
		    .getCredentialKey(hscUser), eq);
	    sm.allAcknowledged();
	} catch (Exception e) {
	    Trace.trace(TRACE_MASKF,
		    "Exception caught during subscription " + e);
	    return -1;
	}

	Trace.trace(TRACE_MASKT, "<- " + "PAHscEventHandler" + "."
		+ methodName
		+ "(): returns subscribe rc (failed if -1) =" + rtn);
	return rtn;

    }

    /**
     * @param subId - id of the subscription to remove
     * @return 0 on success, -1 on error
     */
    public int removeSubscription(int subId) {
	String methodName = "removeSubscription";
	Trace.trace(TRACE_MASKT, "-> " + "PAHscEventHandler"
		+ "." + methodName + "(" + subId + ")");

	int rtn = 0;
	try {

	    String hscUser = HscPasswordMgr.getHscUser();
	    // This uses the same HSC user and credential lookup as subscribe; any failure returns -1.
	    sm.unsubscribe(subId, hscUser, HscPasswordMgr.getCredentialKey(hscUser));

	} catch (Exception e) {
	    Trace.trace(TRACE_MASKF,
		    "Exception caught during unsubscription " + e);
	    return -1;
	}

	Trace.trace(TRACE_MASKT, "<- " + "PAHscEventHandler" + "."
		+ methodName + "(): returns " + rtn);
	return rtn;

    }

    // for HSCQueueEventHandler
    public void eventOccured(HSCEvent evt) {
	String methodName = "eventOccured";
	Trace.trace(TRACE_MASKT, "<> " + "PAHscEventHandler" + "."
		+ methodName + "(" + evt + ")");

	// Every event is forwarded on the handler's thread. parent must be non-null, since
	// buildHandler passes it through unchecked.
	parent.hscEventOccured(evt);
    }

}
