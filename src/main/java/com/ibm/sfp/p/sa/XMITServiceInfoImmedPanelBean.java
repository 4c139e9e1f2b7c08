/*
 * Panel bean whose control enable, show and notify changes may be requested before the framework
 * has prepared it. Until prepare() stores the UserTaskManager in utm, each request is appended to
 * one of five lists. prepare() then refreshes all elements and replays the lists, and after that
 * each request goes straight to utm. panelAction closes the panel on Cancel and forwards every
 * other action to the tasklet.
 */
package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Panel bean for the dialog buttons in the XMIT Service Information tasks.
 * Control state changes requested before prepare() are queued and applied there.
 */
public class XMITServiceInfoImmedPanelBean extends PanelBean
{
    /**
     * Stays null until prepare(), and whether it is null decides between queuing a change and
     * applying it. It is transient, so it is not serialized with the bean.
     */
    private transient UserTaskManager utm = null; 
    /**
     * Each list is created on its first queued request and holds control names in request order;
     * null means nothing of that kind was queued.
     */
    private Vector prepareEnableVector = null;
    private Vector prepareDisableVector = null;
    private Vector prepareShowVector = null;
    private Vector prepareHideVector = null;
    private Vector prepareNotifyVector = null;
    
    // trace dataline strings
    private static final String TRACE_MASKT = "ESA    T";
    private static final String TRACE_MASKF = "ESA    F";
    private static final String TRACE_MASKD = "ESA    D";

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
        Trace.trace(TRACE_MASKF, "XMitServiceInfoImmedPanelBean.load()");
    }
    
    public void save()
    {
    }

    public void prepare()
    {
        UserTaskManager taskletUtm = getUserTaskManager();
        utm = taskletUtm;
        utm.refreshAllElements();
        // The lists are replayed in a fixed order: disable, enable, hide, show, notify. A control
        // queued in both disable and enable therefore ends enabled, and one queued in both hide
        // and show ends shown.
        if(prepareDisableVector != null)  
        {
            Enumeration qenum = prepareDisableVector.elements();
            String strControlName = "";
            while(qenum.hasMoreElements())
            {   
                strControlName = (String) qenum.nextElement();
                taskletUtm.setEnabled(strControlName, false);    
            }
        }
        if(prepareEnableVector != null)  
        {
            Enumeration qenum = prepareEnableVector.elements();
            String strControlName = "";
            while(qenum.hasMoreElements())
            {   
                strControlName = (String) qenum.nextElement();
            
                taskletUtm.setEnabled(strControlName, true);    
            }
        }
        if(prepareHideVector != null)  
        {
            Enumeration qenum = prepareHideVector.elements();
            String strControlName = "";
            while(qenum.hasMoreElements())
            {   
                strControlName = (String) qenum.nextElement();
                taskletUtm.setShown(strControlName, false);    
            }
        }
        if(prepareShowVector != null)  
        {
            Enumeration qenum = prepareShowVector.elements();
            String strControlName = "";
            while(qenum.hasMoreElements())
            {   
                strControlName = (String) qenum.nextElement();            
                taskletUtm.setShown(strControlName, true);    
            }
        }
        if(prepareNotifyVector != null)  
        {
            Enumeration qenum = prepareNotifyVector.elements();
            String strControlName = "";
            while(qenum.hasMoreElements())
            {   
                strControlName = (String) qenum.nextElement();            
                taskletUtm.setNotifySelection(strControlName, true);    
            }
        }
    }
    
    /**
     * Before prepare() the name is queued; afterwards the change goes straight to utm. Duplicate
     * names are kept, and each entry is applied once.
     */
    public void disableControl(String controlName)
    {
        if(utm == null)
        {
            if(prepareDisableVector == null)
            {
                prepareDisableVector = new Vector();
            }
            prepareDisableVector.addElement(controlName);
        }
        else
        {
            utm.setEnabled(controlName, false);
        }
    }
    
    public void enableControl(String controlName)
    {
        if(utm == null)
        {
            if(prepareEnableVector == null)
            {
                prepareEnableVector = new Vector();
            }
            prepareEnableVector.addElement(controlName);
        }
        else
        {
            utm.setEnabled(controlName, true);
        } 
    }
    
    /**
     * Queued or applied at once on the same utm test as disableControl.
     */
    public void hideControl(String controlName)
    {
        if(utm == null)
        {
            if(prepareHideVector == null)
            {
                prepareHideVector = new Vector();
            }
            prepareHideVector.addElement(controlName);
        }
        else
        {    
            utm.setShown(controlName, false);
        }
    }
    
    public void showControl(String controlName)
    {
        if(utm == null)
        {
            if(prepareShowVector == null)
            {
                prepareShowVector = new Vector();
            }
            prepareShowVector.addElement(controlName);
        }
        else
        {    
            utm.setShown(controlName, true);
        }
    }
    
    /**
     * Queued names are replayed with setNotifySelection(name, true) in prepare().
     */
    public void notifySelection(String controlName)
    {
        if(utm == null)
        {
            if(prepareNotifyVector == null)
                {
                    prepareNotifyVector = new Vector();
                }
                prepareNotifyVector.addElement(controlName);
        }
        else
        {        
            utm.setNotifySelection(controlName, true);
        }
    }
   
    public void panelAction(TaskActionEvent event)
    {        
        String elemName = event.getElementName();
        PanelTaskletRequest request = new PanelTaskletRequest();

        // Cancel just closes the panel; every other action goes to the tasklet
        if (elemName.endsWith("CancelButton"))
        {
            // Cancel disposes the panel without posting a request, so this bean does not tell the
            // tasklet about it.
            dispose();
        }
        else
        {
            // Storing all elements first puts the current control values into the bean before the
            // tasklet reads it. This needs utm to be set, so this path relies on prepare() having
            // run.
            utm.storeAllElements();
            request.setData("event", event);
            // The bean itself is sent under "bean", next to the event, for the tasklet to use.
            request.setData("bean", this);
            postTaskletRequest(request);
        }
    }
}
