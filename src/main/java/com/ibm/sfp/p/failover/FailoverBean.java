package com.ibm.sfp.p.failover;

import com.ibm.hsc.common.bundles.HSCResourceBundleUtil;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.sfp.p.service.utils.TraceInterface;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Base panel bean for the FSP failover tasklets; subclasses supply the title key, the properties
 * file and the field refresh, and this class fills in the two FSP addresses and their connection
 * flags from the CEC connection list.
 */
abstract public class FailoverBean extends PanelBean implements TraceInterface
{
	private static final long serialVersionUID = -720518919152240372L;

    private String m_sSelectedSystem;
    private String m_sPrimaryFSP;
    private String m_sSecondaryFSP;
    private ArrayList  m_alCECConnections = null;

	private String m_sUserDefinedName = null;
	private HashMap m_hRedundantFspInfo;
	
	//
	// Flags to defined whether SP available through  MTMS connections
	//
    protected boolean m_bIsPrimaryMtmsConnected;
    protected boolean m_bIsSecondaryMtmsConnected;

	
	public static final String CANCEL = "CANCEL";
    public static final String CANCEL_BUTTON = "CancelButton";
    public static final String OK_BUTTON = "OkButton";
    public static final String FORCE_MSG = "ForceMsg";

	protected static final String KEY_COMMAND = "Command";
	protected static final String KEY_BEAN = "DataBean";
	
    /**
     * Stays US until prepare() replaces it with the task manager's locale, so any message looked
     * up before prepare() comes out in US English.
     */
    protected Locale clientLocale = Locale.US;

	// ctors
	public FailoverBean()
	{
		// This runs while the object is still being built, so a subclass override of getTraceMaskT
		// or getBeanShortName that reads its own instance fields would see them unset here.
		Trace.trace(getTraceMaskT(), "<>" + getBeanShortName() + " c-tor");
	}
	
	//
	// abstract methods, to be implemented by subclass
	//
	abstract protected String getTitleKey();
	abstract protected String getPanelPropertyFile();
	abstract protected void updateFields(Map data);


	// return the full tree name of the object for which the tasklet is being run.
	public void setSelectedSystem(String a_sObject) throws IllegalUserDataException 
	{	
		// Must hold the "<type>/<model>/<sn>" form, since prepare() compares it for exact equality
		// with each connection's mtms after '*' is swapped for '/'.
		m_sSelectedSystem = a_sObject;
	} 
	
	public String getSelectedSystem() 
	{
		return m_sSelectedSystem;
    }

    
    // getters and setters for the SP names
	public void setPrimaryFSP(String name) throws IllegalUserDataException
	{
		m_sPrimaryFSP = name;
	}
    
    public String getPrimaryFSP()
    {
        return m_sPrimaryFSP;
    }

    public void setSecondaryFSP(String name) throws IllegalUserDataException
    {
    	m_sSecondaryFSP = name;
    }
    
    public String getSecondaryFSP()
    {
        return m_sSecondaryFSP;
    }

	public void setUserDefinedName(String name) throws IllegalUserDataException
	{
		m_sUserDefinedName = name;
	}

	public String getUserDefinedName()
	{
		return m_sUserDefinedName;
	}

	// setter and getter for the connection array list
	public void setCECConnections(ArrayList al)
	{
		m_alCECConnections = al;
	}
	
	public ArrayList getCECConnections()
	{ 
		return m_alCECConnections; 
	}
	
	
	// getter/setter for the 'redundant fsp information' map
	public void setRedundantFspInfo (HashMap data)
	{
		m_hRedundantFspInfo = data;
	}

	public HashMap getRedundantFspInfo()
	{ 
		return m_hRedundantFspInfo; 
	}

    /**
	 * getCapabilities <br>
     * 
     * @return always null
     */
    public Capabilities getCapabilities()
    {
    	return null;
	}	// getCapabilities
 
    /**
	 * verifyChanges - always return ok (verify is checked for specific fields) <br>
     * 
     */
	public void verifyChanges() throws IllegalUserDataException 
	{
	}

	public void load()
	{
	}

	public void save()
	{
	}
	
	// loads local vars from message bundle and place into the form prior to it being made visible.
	// called by task manager.
	public void prepare()    
	{   
		Trace.trace(getTraceMaskT(), "->" + getBeanShortName() + ".prepare()");
		// If the bundle or key is missing, the caption stays empty and the panel title becomes " -
		// " plus the user defined name.
		String sCaption = "";
		UserTaskManager utm = getUserTaskManager();
		clientLocale = utm.getLocale();

		try
		{
	        ResourceBundle bundleObject = ResourceBundle.getBundle(getPanelPropertyFile(), clientLocale);

	        sCaption = bundleObject.getString(getTitleKey()+".TEXT");
		}
		catch (MissingResourceException mre)
		{
			Trace.trace(getTraceMaskF(), "Error fetching caption value from properties file: " + mre);
		}
		
		Trace.trace(getTraceMaskF(), "-- caption is : " + sCaption);
		// A null user defined name shows up as the text "null" in the caption.
		sCaption = sCaption + " - " + getUserDefinedName();
		
		utm.setCaptionText(getTitleKey(), sCaption);
	 
        
        /*
         * Retrieve the CEC -- FSP connections info
         */
        ArrayList conns = getCECConnections();
        HashMap mConn = null;
        
        // The secondary is set to this text first so it still shows a value when no matching
        // "secondary" entry exists; the primary gets no such default and keeps its previous value.
        String notAvail = HSCResourceBundleUtil.getMessage(clientLocale,
				"SFPResourceBundle",
				"NOT_AVAILABLE");
		  	
        // default the secondary to NOT_AVAILABLE, then adjust appropriately
        setSecondaryFSP(notAvail);
        
        /*
         *  place the two FSP's into the list
         */
        if (conns != null && !conns.isEmpty())
        {
	        int nCnt = conns.size();
	        Trace.trace(getTraceMaskF(), "-- number of CEC connections is " + nCnt);
	        
	        //
	        // iterate thru the ArrayList 'conns' to get the details.
	        // -- note: as the mtms is returned from HMC in format "<type>*<model>*<sn>" while
	        //          here it is consumed (and presented) as "<type>/<model>/<sn>", we simply 
	        //			exchange the '*' for '/' here so a compare can succeed.
	        //
	        for (int i = 0; i < nCnt; i++)
	        {
	        	mConn = (HashMap)conns.get(i);
	        	String mtms = (String)mConn.get("type_model_serial_num");
		        Trace.trace(getTraceMaskF(), "-- mtms from CEC[" + i + "] is " + mtms);
	        	// Entries without an mtms are skipped quietly, but a matching entry with no "sp"
	        	// or no "state" throws NullPointerException, which prepare() does not catch.
	        	if (mtms != null)
	        	{
	        		// For example "8233*E8B*1234567" becomes "8233/E8B/1234567".
	        		String mtmsWithSlash = mtms.replace('*','/');
	        		String selSystem = getSelectedSystem();

			        Trace.trace(getTraceMaskF(), "-- mtmsWithSlash:selSystem are: " + mtmsWithSlash + ":" + selSystem);

			        if (mtmsWithSlash.equals(selSystem))
			        {
			        	String sFSPSide  = (String)mConn.get("sp");
			        	String sFSPState = (String)mConn.get("state");
			        	String sFSPIP    = (String)mConn.get("ipaddr"); 

				        Trace.trace(getTraceMaskF(), "-- mtms/fspSide[" + i + "] read from map are " + mtms + "/" + sFSPSide + "/" + sFSPState + "/" + sFSPIP);

				        // When more than one matching entry names the same side, the last one wins
				        // for both the address and the flag.
				        if (sFSPSide.equals("primary"))
				        {
				        	setPrimaryFSP(sFSPIP);
				        	// this flag is used later, to determine if we should provide any 'warning' messages
				        	// to the user if only 1 FSP/perspective is available.  The intent is to give them
				        	// a 'heads up' that they should connect over the other perspective and have both
				        	// be available for this operation.
				        	if (sFSPState.equals("Connected"))
				        		m_bIsPrimaryMtmsConnected = true;
				        	else
				        		m_bIsPrimaryMtmsConnected = false;
				        }
				        if (sFSPSide.equals("secondary"))
				        {
				        	setSecondaryFSP(sFSPIP);
				        	// this flag is used later, to determine if we should provide any 'warning' messages
				        	// to the user if only 1 FSP/perspective is available.  The intent is to give them
				        	// a 'heads up' that they should connect over the other perspective and have both
				        	// be available for this operation.
				        	if (sFSPState.equals("Connected"))
				        		m_bIsSecondaryMtmsConnected = true;
				        	else
				        		m_bIsSecondaryMtmsConnected = false;
				        }
			        }
	        	}
	        }
        }
        
        HashMap redundantFspInfo = getRedundantFspInfo();
        
        // Passes the redundant FSP map straight on; the subclass in this document unboxes its
        // entries with no null check, so the map and its keys have to be set before prepare()
        // runs.
        updateFields(redundantFspInfo);
	    Trace.trace(getTraceMaskT(), "<-" + getBeanShortName() + ".prepare()");
	}

	/*
     * Handles the Cancel and OK button actions of the panel.
     */
    public void panelAction(TaskActionEvent event)
    {
    	Trace.trace(getTraceMaskF(),
    					"->" + getBeanShortName() + ".panelAction() for " + getBeanName());
    	Trace.trace(getTraceMaskF(),
    					" panelAction() elementName is " + event.getElementName() + " and cmd is " + event.getActionCommand());

        // Create a PanelTasklet request.
        PanelTaskletRequest request = new PanelTaskletRequest();

        try
        {
            //
            // Depending on the action, take the appropriate steps.
            //
            if ((event.getElementName().endsWith(CANCEL_BUTTON)) || (event.getActionCommand().equals(CANCEL)))
            {
            	Trace.trace(getTraceMaskF(), "-- about to post Cancel command, disposing " + this);
            	
				// Set the request flag that indicates that the panel was disposed.
				request.setDisposed();
                postTaskletRequest(request);
            }
            else if (event.getElementName().equals(OK_BUTTON)) 
            {
            	Trace.trace(getTraceMaskF(), "-- about to post 'OK' button selection...");
            	UserTaskManager utm = getUserTaskManager();
            	// OK is disabled before the request is posted so a second click cannot post the
            	// command twice while the first is still being handled.
            	utm.setEnabled(OK_BUTTON, false);
            	request.setData(KEY_COMMAND, event.getElementName());
            	// The handler receives this bean itself under "DataBean" rather than a copy, which
            	// is the key FailoverForceBean.update reads back.
            	request.setData(KEY_BEAN, this);
            	postTaskletRequest(request);
            }
        }
        catch (IllegalUserDataException iude)
        {
        	Trace.trace(getTraceMaskF(), "-- IllegalUserDataException detected, bypassing...");
        }
        catch (Exception e)
        {
        	Trace.trace(getTraceMaskF(), "-- unexpected exception occurred, e is: " + e);
        	// Any failure other than IllegalUserDataException closes the panel rather than leaving
        	// it half-updated.
        	dispose();
        }
        Trace.trace(getTraceMaskF(), "<-" + getBeanShortName() + ".panelAction()");
    } 
    
}
