/*
 * Panel bean for a dialog whose only handled actions are OK and Cancel. For either one it first
 * passes the event to the parent, then posts a disposed request carrying the same event to the
 * tasklet. load() gives the bean its name, and the other lifecycle methods have empty bodies.
 */
package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Vector;

/**
 * Panel bean for the XMIT Service Information dialog.
 */
public class XMITServiceInfoPanelBean extends PanelBean
{
    private transient UserTaskManager utm = null; 
    private Vector prepareEnableVector = null;
    private Vector prepareDisableVector = null;
    private Vector prepareShowVector = null;
    private Vector prepareHideVector = null;
    private Vector prepareNotifyVector = null;
    
    // trace dataline strings
    private static final String TRACE_MASKT = "ESA    T";
    private static final String TRACE_MASKF = "ESA    F";
    private static final String TRACE_MASKD = "ESA    D";
    private static final String CLASS_NAME = "[XmitServiceInfoPanelBean] ";
    private static final String BEAN_NAME = "XMITServiceInfoPanelBean";

    public Capabilities getCapabilities()
    {
        return null;
    }

    public void verifyChanges()
        throws IllegalUserDataException
    {
    }

    public void load()
    {
        Trace.trace(TRACE_MASKF, CLASS_NAME + "load");

        // The bean is named "XMITServiceInfoPanelBean" each time it loads.
        setBeanName(BEAN_NAME);
    }
    
    public void save()
    {
    }

    public void prepare()
    {
        
    }
    
    public void panelAction(TaskActionEvent event)
    {        
        String elemName = event.getElementName();

        // Elements that end in neither suffix are ignored.
        if (elemName.endsWith("CancelButton") ||
            elemName.endsWith("OKButton"))
        {
            Trace.trace(TRACE_MASKF, CLASS_NAME + 
                    "CancelButton or OKButton");
            try
            {
                // The parent is notified first, and the disposed request follows. If
                // postParentalAction throws, the disposed request is not posted and the exception
                // is only traced.
                postParentalAction(event,this);
                PanelTaskletRequest request = new PanelTaskletRequest(this);
                // The request is marked disposed before it is posted with the triggering event.
                request.setDisposed();
                request.setData("event", event);
                postTaskletRequest(request);
            }
            catch (Exception e)
            {
                Trace.trace(TRACE_MASKF, CLASS_NAME + "postParentalAction Exception");
                Trace.trace(TRACE_MASKF, e);
            }
        }
    }
}
