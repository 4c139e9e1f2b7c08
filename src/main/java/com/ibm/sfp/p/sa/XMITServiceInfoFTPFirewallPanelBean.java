package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Panel bean for the FTP firewall settings. Setters are called by the framework when
 * storeAllElements() runs, and panelAction() then copies the stored values into a
 * PanelTaskletRequest for the backend.
 */
public class XMITServiceInfoFTPFirewallPanelBean extends PanelBean
{
  // Required to enabled, disabled, show, hide,
  // and set the selection of elements on the panel.
  private transient UserTaskManager utm = null;
  private Vector prepareEnableVector = null;
  private Vector prepareDisableVector = null;
  private Vector prepareShowVector = null;
  private Vector prepareHideVector = null;
  private Vector prepareNotifyVector = null;

  // ESA Debugging        
  private static final String TRACE_MASKT = "ESA    T";
  private static final String TRACE_MASKF = "ESA    F";
  private static final String TRACE_MASKD = "ESA    D"; 
        
  private Map m_FirewallTypes; 

  private String m_sFtpFirewallType;
  private transient com.ibm.ui.framework.ValueDescriptor[] m_vdFtpFirewallType; 

  private int m_dFtpFirewallPort; 
  private String m_sFtpFirewallHostName; 
  private String m_sFtpFirewallUserName; 
  private String m_sFtpFirewallUserPassword; 
  private String m_sFtpFirewallExclusionList; 

  private String m_sFtpFirewallPassiveMode; 
  private transient com.ibm.ui.framework.ValueDescriptor[] m_vdFtpFirewallPassiveMode; 

  public void initFirewallTypes(Map FirewallTypes)
    throws IllegalUserDataException
  {
    // The map is copied, so later changes to the caller's map do not affect the list built in
    // load(). Passing null throws NullPointerException here, while never calling this leaves the
    // type list empty.
    m_FirewallTypes = new HashMap(FirewallTypes);
  }

  public com.ibm.ui.framework.ValueDescriptor[] getFtpFirewallTypeList()
  {
    return m_vdFtpFirewallType;
  }

  public void setFtpFirewallType(String s) throws IllegalUserDataException
  {
    m_sFtpFirewallType = s; 
  }

  /**
   * 
   * @return the value of the selected element or null if no element is selected
   */  
  public String getFtpFirewallType()
  {
    return m_sFtpFirewallType;
  }

  public void setFtpFirewallPort(int d) throws IllegalUserDataException
  {
    m_dFtpFirewallPort = d; 
  }

  /**
   * 
   * @return the value that was set or the default value if setter was not called
   * after construction
   */  
  public int getFtpFirewallPort()
  {
    return m_dFtpFirewallPort;
  }

  public void setFtpFirewallHostName(String s) throws IllegalUserDataException
  {
    m_sFtpFirewallHostName = s; 
  }

  /**
   * 
   * @return the value of the selected element or null if no element is selected
   */  
  public String getFtpFirewallHostName()
  {
    return m_sFtpFirewallHostName;
  }

  public void setFtpFirewallUserName(String s) throws IllegalUserDataException
  {
    m_sFtpFirewallUserName = s; 
  }

  /**
   * 
   * @return the value of the selected element or null if no element is selected
   */  
  public String getFtpFirewallUserName()
  {
    return m_sFtpFirewallUserName;
  }

  public void setFtpFirewallUserPassword(String s)
    throws IllegalUserDataException
  {
    m_sFtpFirewallUserPassword = s; 
  }

  /**
   * 
   * @return the value of the selected element or null if no element is selected
   */  
  public String getFtpFirewallUserPassword()
  {
    return m_sFtpFirewallUserPassword;
  }

  public void setFtpFirewallExclusionList(String s) throws IllegalUserDataException
  {
    m_sFtpFirewallExclusionList = s; 
  }

  /**
   * 
   * @return the value of the selected element or null if no element is selected
   */  
  public String getFtpFirewallExclusionList()
  {
    return m_sFtpFirewallExclusionList;
  }

  public com.ibm.ui.framework.ValueDescriptor[] getFtpFirewallPassiveModeList()
  {
    return m_vdFtpFirewallPassiveMode;
  }

  public void setFtpFirewallPassiveMode(String s)
    throws IllegalUserDataException
  {
    m_sFtpFirewallPassiveMode = s; 
  }

  /**
   * 
   * @return the value of the selected element or null if no element is selected
   */  
  public String getFtpFirewallPassiveMode()
  {
    return m_sFtpFirewallPassiveMode;
  }

  public Capabilities getCapabilities()
  {
    return null;
  }
  
  /**
   * No cross-field validation is done, so any combination of values is passed on to the backend.
   */
  public void verifyChanges() throws IllegalUserDataException
  {
  }
  
  public void load()
  {
    // Firewall Type
    if( m_FirewallTypes!=null ) { 
      List itemlist = new ArrayList();
      Iterator i;
      Map.Entry e; 
      i = m_FirewallTypes.entrySet().iterator();
      while( i.hasNext() )
      {
        // Each key becomes the descriptor value and each entry value becomes its display text.
        // Both must be Strings, or the cast fails with ClassCastException. Order follows HashMap
        // iteration, so the drop-down order is not fixed.
        e = (Map.Entry) i.next();
        itemlist.add( new com.ibm.ui.framework.ValueDescriptor( 
            (String)e.getKey(), 
            (String)e.getValue()
          ));
      }
      m_vdFtpFirewallType = 
        (com.ibm.ui.framework.ValueDescriptor[])
        itemlist.toArray(new com.ibm.ui.framework.ValueDescriptor[itemlist.size()]);
    } 
    else { 
      // The passive-mode list is never filled in this class, so getFtpFirewallPassiveModeList
      // returns null unless set elsewhere.
      m_vdFtpFirewallType = new com.ibm.ui.framework.ValueDescriptor[0];
    }
  }  
  
  /**
   * Values are not saved here; they reach the backend only through the request posted in
   * panelAction().
   */
  public void save()
  {
  }
  
  @Override
  public void prepare()
  {
    UserTaskManager taskletUtm = getUserTaskManager();
    utm = taskletUtm;
    // Refresh runs before the queued changes are replayed, so they are applied on top of the
    // refreshed element state.
    taskletUtm.refreshAllElements();
    String strControlName;
    // These 'if' statements handle updates to the panel prior to
    // the construction of the UserTaskManager
    if (prepareDisableVector != null)
    {
      Enumeration qenum = prepareDisableVector.elements();
      strControlName = "";
      while(qenum.hasMoreElements())
      {
        strControlName = (String)qenum.nextElement();
        // Control names are stored without the mount prefix. The prefix is added here, so queued
        // and immediate calls address the same element.
        taskletUtm.setEnabled(getMountPrefix() + strControlName, false);
      }
    }
    if (prepareEnableVector != null)
    {
      Enumeration qenum = prepareEnableVector.elements();
      strControlName = "";
      while(qenum.hasMoreElements())
      {
        strControlName = (String)qenum.nextElement();
        taskletUtm.setEnabled(getMountPrefix() + strControlName, true);
      }
    }
    if (prepareHideVector != null)
    {
      Enumeration qenum = prepareHideVector.elements();
      strControlName = "";
      while(qenum.hasMoreElements())
      {
        strControlName = (String)qenum.nextElement();
        taskletUtm.setShown(getMountPrefix() + strControlName, false);
      }
    }
    if (prepareShowVector != null)
    {
      Enumeration qenum = prepareShowVector.elements();
      strControlName = "";
      while(qenum.hasMoreElements())
      {
        strControlName = (String)qenum.nextElement();
        taskletUtm.setShown(getMountPrefix() + strControlName, true);
      }
    }
    if (prepareNotifyVector != null)
    {
      Enumeration qenum = prepareNotifyVector.elements();
      strControlName = "";
      while(qenum.hasMoreElements())
      {
        strControlName = (String)qenum.nextElement();
        taskletUtm.setNotifySelection(getMountPrefix() + strControlName, true);
      }
    }
  }
    
  /**
   * disableControl - Use this method to disable a control in the panel.
   * This method should generally be used within the prepare() method.
   * Do not use this method to enable or disable controls based
   * on UI/user events.
   */
  public void disableControl(String controlName)
  {
    // utm stays null until prepare() runs, so calls made before then are queued by name and
    // replayed in prepare(). After prepare() they take effect immediately.
    if (utm == null) {
      if (prepareDisableVector == null)
      {
        prepareDisableVector = new Vector();
      }
      prepareDisableVector.addElement(controlName);
    } else {
      utm.setEnabled(getMountPrefix() + controlName, false);
    }
  }

  /**
   * enableControl - Use this method to enable a control in the panel.
   * This method should generally be used within the prepare() method.
   * Do not use this method to enable or disable controls based
   * on UI/user events.
   */
  public void enableControl(String controlName)
  {
    if (utm == null) {
      if (prepareEnableVector == null)
      {
        prepareEnableVector = new Vector();
      }
      prepareEnableVector.addElement(controlName);
    } else {
      utm.setEnabled(getMountPrefix() + controlName, true);
    }
  }

  /**
   * hideControl - Use this method to hide a control in the panel.
   * This method should generally be used within the prepare() method.
   * Do not use this method to hide or show controls based
   * on UI/user events.
   */
  public void hideControl(String controlName)
  {
    if (utm == null) {
      if (prepareHideVector == null)
      {
        prepareHideVector = new Vector();
      }
      prepareHideVector.addElement(controlName);
    } else {
      utm.setShown(getMountPrefix() + controlName, false);
    }
  }

  /**
   * showControl - Use this method to show a control in the panel.
   * This method should generally be used within the prepare() method.
   * Do not use this method to hide or show controls based
   * on UI/user events.
   */
  public void showControl(String controlName)
  {
    if (utm == null) {
      if (prepareShowVector == null)
      {
        prepareShowVector = new Vector();
      }
      prepareShowVector.addElement(controlName);
    } else {
      utm.setShown(getMountPrefix() + controlName, true);
    }    
  }

  /**
   * notifySelection - Use this method to set the selection on a radio button
   * or checkbox in a panel.  This method should generally be used within the
   * prepare() method.  Do not use this method to set selections based
   * on UI/user events.
   */
  public void notifySelection(String controlName)
  {
    if (utm == null) {
      if (prepareNotifyVector == null)
      {
        prepareNotifyVector = new Vector();
      }
      prepareNotifyVector.addElement(controlName);
    } else {
      utm.setNotifySelection(getMountPrefix() + controlName, true);
    }    
  }

  public void panelAction(TaskActionEvent event)
  {
    String elemName = event.getElementName();
    PanelTaskletRequest request = new PanelTaskletRequest();
    
    // Any element whose name ends in "CancelButton" takes this branch, whatever its prefix. No
    // request is posted for it.
    if (elemName.endsWith("CancelButton"))
    {
      // Cancel buttons are controlled by the framework and should not inform
      // the backend.
    	dispose();
    }
    else
    {
      //Store the data to the value holders.
      utm.storeAllElements();
      
      // Put  the TaskActionEvent into the request
      request.setData("event", event);
      // Other fields are not traced here, which keeps the password out of the trace output.
      Trace.trace( TRACE_MASKF, "getFtpFirewallType: " + getFtpFirewallType() );
      request.setData("FtpFirewallType", this.getFtpFirewallType() );
      request.setData("FtpFirewallHostName", this.getFtpFirewallHostName() );
      request.setData("FtpFirewallUserName", this.getFtpFirewallUserName() );
      request.setData("FtpFirewallUserPassword", this.getFtpFirewallUserPassword() );
      request.setData("FtpFirewallExclusionList", this.getFtpFirewallExclusionList() );
      request.setData("FtpFirewallPassiveMode", this.getFtpFirewallPassiveMode() );
      // The port is boxed because request data holds objects. If setFtpFirewallPort was never
      // called, it is sent as 0.
      request.setData("FtpFirewallPort", new Integer(this.getFtpFirewallPort()) );
      // Ask the backend.
      postTaskletRequest(request);

    }

  } // panelAction	
  
  
}
