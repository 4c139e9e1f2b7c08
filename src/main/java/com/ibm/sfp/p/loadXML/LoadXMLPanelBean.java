/*
 * Panel bean for the XML load panel: it holds one message string, which the panel shows and edits
 * through getMessage and setMessage, and turns button clicks into actions. An OK click on the
 * element OKButton1 stores the panel's fields into the bean and posts a tasklet request whose data
 * map carries the event and the message under PathNFile. A name ending in CancelButton, or any
 * other element, disposes the panel. update copies the message from another bean of this type and
 * redraws the panel.
 */
package com.ibm.sfp.p.loadXML;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;

public class LoadXMLPanelBean extends PanelBean
{

	/*** private stuff for trace */
	private String TRACE_MASKT = "XPALXBNT";
	private String TRACE_MASKD = "XPALXBND";
	private String TRACE_MASKF = "XPALXBNF";

	/**
	 * Holds the text bound to the panel; on an OK click it is sent to the tasklet as the file path
	 * under the key PathNFile.
	 */
	String message;
    
    public LoadXMLPanelBean(String inMessage) 
    {
      message = inMessage;
    }

    public String getMessage()
    {
		Trace.trace( TRACE_MASKD, "[loadXMLPanelBean]: getMessage()" + message);
    	return message;
    }

    public void setMessage(String inMessage)
    {
		Trace.trace( TRACE_MASKD, "[loadXMLPanelBean]: setMessage() " + inMessage);
    	message = inMessage;
    }


    public void load()
    {
		Trace.trace( TRACE_MASKD, "[loadXMLPanelBean]: load()");
    }

    public Capabilities getCapabilities()
    {
		Trace.trace( TRACE_MASKD, "[loadXMLPanelBean]: getCapabilities()");
        return null;
    }

    public void verifyChanges()
    {		
		Trace.trace( TRACE_MASKD, "[loadXMLPanelBean]: verifyChanges()");
    }

    public void save()
    {
		Trace.trace( TRACE_MASKD, "[loadXMLPanelBean]: save()");
    }

    public void update(Object updateObject)
    {
		
        // The update object must be a LoadXMLPanelBean; any other type makes this cast throw
        // ClassCastException.
        LoadXMLPanelBean hpb = (LoadXMLPanelBean) updateObject;
		
		Trace.trace( TRACE_MASKD, "[loadXMLPanelBean]: update() message hpb " + hpb.getMessage());
		message = hpb.getMessage();
		userTaskManager.refreshAllElements();

    }

    public void panelAction(TaskActionEvent event)
    {
		Trace.trace( TRACE_MASKD, "Update, [loadXMLPanelBean]: panelAction( " + event + " )");
		Trace.trace( TRACE_MASKD, "Update, [loadXMLPanelBean]: panelAction( " + event.getElementName() + " )");
		String elemName = event.getElementName();

	// Matched by suffix, so any element whose name ends in CancelButton closes the panel.
	if (elemName.endsWith("CancelButton"))
	{
		Trace.trace( TRACE_MASKD, "Update, [loadXMLPanelBean]: calling dispose");
		dispose();
	}

	else if ( elemName.equals("OKButton1"))
		{

			Trace.trace( TRACE_MASKD, "Update,  [loadXMLPanelBean]: appears to be an 'OKButton', posting new request");
			// attach completed request 
			
			UserTaskManager utm = this.getUserTaskManager();
			// Pulls the panel's current field values into the bean before message is read into the
			// map below.
			utm.storeAllElements();

			PanelTaskletRequest request = new PanelTaskletRequest();
			HashMap myMap = new HashMap();
			Trace.trace( TRACE_MASKD, event.toString() );
			Trace.trace( TRACE_MASKD, "Update,  [loadXMLPanelBean]: appears to be an 'OKButton', posting new request");
			Trace.trace( TRACE_MASKD, "Put event in map,  [loadXMLPanelBean]: appears to be an 'OKButton', posting new request");
			Trace.trace( TRACE_MASKD, "put PathNFile , " + message);
			myMap.put( "event", event );
			myMap.put( "PathNFile", message);

			request.setDataMap( myMap );
			postTaskletRequest( request );
		}
		else
		{
			// go away
			Trace.trace( TRACE_MASKD, "Update, [loadXMLPanelBean]: calling dispose");
			dispose();
		}
    }
}
