package com.ibm.sfp.p.failover.force;

import com.ibm.hsc.common.bundles.HSCResourceBundleUtil;
import com.ibm.hsc.common.util.Trace;
import com.ibm.sfp.p.failover.FailoverBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Panel bean for forcing a service processor failover: it enables OK only when the redundant FSP
 * reports ready and both FSP connections are up.
 */
public class FailoverForceBean extends FailoverBean 
{
	private static final long serialVersionUID = -4457500054944380168L;

    private static final String TRACE_MASKF = "JFSFOFBF";
    private static final String TRACE_MASKT = "JFSFOFBT";
    private static final String beanName = "FailoverForceBean";

    private String		m_sFailoverState;
    private String		m_sFailoverReason;
    
    private static final String PANEL_PROPERTIES_FILE = "com.ibm.sfp.p.failover.force.res.FspForceFailover";

	// public interfaces, object accessors
	public void setFailoverState(String a_sState) throws IllegalUserDataException
	{
		m_sFailoverState = a_sState;
	}

	public void setFailoverReason(String a_sReason) throws IllegalUserDataException 
	{
		m_sFailoverReason = a_sReason;
	}
    
	public String getFailoverReason()
    {
        return m_sFailoverReason;
    }
    
	public String getFailoverState()
	{
		return m_sFailoverState;
	}
	
	
    // refreshes the panel from the data bean held in the given map under "DataBean"
	public void update(Object data)
    {
		Trace.trace(getTraceMaskT(), "->" + getBeanShortName() + ".update()");

		HashMap mData = (HashMap)data;
		
		FailoverBean spb = (FailoverBean)mData.get("DataBean");
		
		ArrayList conns = spb.getCECConnections();
		
		HashMap mConn = null;
        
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
	        	if (mtms != null)
	        	{
	        		String mtmsWithSlash = mtms.replace('*','/');
	        		String selSystem = getSelectedSystem();

			        Trace.trace(getTraceMaskF(), "-- mtmsWithSlash:selSystem are: " + mtmsWithSlash + ":" + selSystem);

			        if (mtmsWithSlash.equals(selSystem))
			        {
			        	String sFSPSide  = (String)mConn.get("sp");
			        	String sFSPState = (String)mConn.get("state");
			        	String sFSPIP    = (String)mConn.get("ipaddr"); 

				        Trace.trace(getTraceMaskF(), "-- mtms/fspSide[" + i + "] read from map are " + mtms + "/" + sFSPSide + "/" + sFSPState + "/" + sFSPIP);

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

        HashMap map = spb.getRedundantFspInfo();

        // The map is stored before updateFields runs, so later reads of getRedundantFspInfo see
        // the same data the panel shows.
        setRedundantFspInfo(map);
		updateFields(map);
        
        UserTaskManager utm = getUserTaskManager();
        // Without this refresh, the new state, reason and button settings would not show on the
        // panel that is already open.
        utm.refreshAllElements();

        Trace.trace(getTraceMaskT(), "<-" + getBeanShortName() + ".update()"); 
    }    
    
    
    
    protected void updateFields(Map data)
    {
		Trace.trace(getTraceMaskT(), "->" + getBeanShortName() + ".updateFields()");

        UserTaskManager utm = getUserTaskManager();

        String sFOstatus;
        // Both texts are looked up up front because the both-connected check at the end may
        // override the state even after the ready branch ran.
        String sFOadapterState = HSCResourceBundleUtil.getMessage(clientLocale,
									"SFPResourceBundle",
									"READY");
        String sFOadapterState_notReady = HSCResourceBundleUtil.getMessage(clientLocale,
													"SFPResourceBundle",
										  			"NOT_READY");
        
//      Data is defined as:  “Status”, “State”, ”Enablement”, ”Reason”, “Readiness”, and “failoverCapable” 
        Integer status = (Integer)data.get("status");
        Integer state = (Integer)data.get("state");
        Integer enablement = (Integer)data.get("enablement");
        Integer statusReason = (Integer)data.get("reason");
		// Every key is unboxed with no null check, so a map missing "reason", "readiness" or
		// "failoverCapable" throws NullPointerException; the ready check below does the same for
		// "status", "state" and "enablement".
		int iStatusReason = statusReason.intValue();
        Integer readiness = (Integer)data.get("readiness");
        int iReadiness = readiness.intValue();
        Boolean failoverCap = (Boolean)data.get("failoverCapable");
        boolean bFailoverCapable = failoverCap.booleanValue();
        
        Trace.trace(getTraceMaskF(), "-- enablement is : " + enablement);
        Trace.trace(getTraceMaskF(), "-- secondary FSP adapter status is : " + status);
        Trace.trace(getTraceMaskF(), "-- secondary FSP adapter state is : " + state);
        Trace.trace(getTraceMaskF(), "-- current failover reason code : " + statusReason);
        Trace.trace(getTraceMaskF(), "-- readiness is : " + readiness);
        Trace.trace(getTraceMaskF(), "-- failover capable is : " + failoverCap);

        // All five conditions must hold for OK to be enabled; any other value picks a reason text
        // from the switch below.
        if (status.intValue() == 1 && 					// 'status' = 'installed'
        	state.intValue() == 1 && 					// 'state' = "operational"
        	enablement.intValue() == 1 &&				// 'enablement' = "enabled"
        	iReadiness == 1 &&							// 'readiness' = "ready"
        	bFailoverCapable)							// 'failoverCapable' = "true"
        {
        	sFOstatus = sFOadapterState;
            String sFSPInstalled = HSCResourceBundleUtil.getMessage(clientLocale,
        							"CECBundle",
        							"FAILOVER_INSTALLED_OPERATIONAL");

            setFailoverState(sFOstatus);
            setFailoverReason(sFSPInstalled);

        	utm.setEnabled(OK_BUTTON, true);
        }
        else 
        {
        	sFOstatus = sFOadapterState_notReady;
        	setFailoverState(sFOstatus);
        	// give the user more information as to why the failover is not 'ready'
        	String sMsg = null;
        	
            // There are no cases for 1, 19 or 20; those and any other unlisted code fall to the
            // default, which shows the same text as code 10.
            switch (iStatusReason)
            {
        		case 0 :
        			sMsg = HSCResourceBundleUtil.getMessage(clientLocale, "SFPResourceBundle", "FSP_FAILOVER_REASON_0");	
        			break;
        		case 2 :
                    sMsg = HSCResourceBundleUtil.getMessage(clientLocale, "SFPResourceBundle","FSP_FAILOVER_REASON_2");
        			break;
        		case 3 :
                    sMsg = HSCResourceBundleUtil.getMessage(clientLocale, "SFPResourceBundle","FSP_FAILOVER_REASON_3");
        			break;
        		case 4 :
                    sMsg = HSCResourceBundleUtil.getMessage(clientLocale, "SFPResourceBundle","FSP_FAILOVER_REASON_4");
        			break;
        		case 5 :
                    sMsg = HSCResourceBundleUtil.getMessage(clientLocale, "SFPResourceBundle","FSP_FAILOVER_REASON_5");
        			break;
        		case 6 :
                    sMsg = HSCResourceBundleUtil.getMessage(clientLocale, "SFPResourceBundle","FSP_FAILOVER_REASON_6");
        			break;
        		case 7 :
                    sMsg = HSCResourceBundleUtil.getMessage(clientLocale, "SFPResourceBundle","FSP_FAILOVER_REASON_7");
        			break;
        		case 8 :
                    sMsg = HSCResourceBundleUtil.getMessage(clientLocale, "SFPResourceBundle","FSP_FAILOVER_REASON_8");
        			break;
        		case 9 :
                    sMsg = HSCResourceBundleUtil.getMessage(clientLocale, "SFPResourceBundle","FSP_FAILOVER_REASON_9");
        			break;
        		case 10 :
                    sMsg = HSCResourceBundleUtil.getMessage(clientLocale, "SFPResourceBundle","FSP_FAILOVER_REASON_10");
        			break;
        		case 11 :
                    sMsg = HSCResourceBundleUtil.getMessage(clientLocale, "SFPResourceBundle","FSP_FAILOVER_REASON_11");
        			break;
        		case 12 :
                    sMsg = HSCResourceBundleUtil.getMessage(clientLocale, "SFPResourceBundle","FSP_FAILOVER_REASON_12");
        			break;
        		case 13 :
                    sMsg = HSCResourceBundleUtil.getMessage(clientLocale, "SFPResourceBundle","FSP_FAILOVER_REASON_13");
        			break;
        		case 14 :
                    sMsg = HSCResourceBundleUtil.getMessage(clientLocale, "SFPResourceBundle","FSP_FAILOVER_REASON_14");
        			break;
        		case 15 :
                    sMsg = HSCResourceBundleUtil.getMessage(clientLocale, "SFPResourceBundle","FSP_FAILOVER_REASON_15");
        			break;
        		case 16 :
                    sMsg = HSCResourceBundleUtil.getMessage(clientLocale, "SFPResourceBundle","FSP_FAILOVER_REASON_16");
        			break;
        		case 17 :
                    sMsg = HSCResourceBundleUtil.getMessage(clientLocale, "SFPResourceBundle","FSP_FAILOVER_REASON_17");
        			break;
        		case 18 :
                    sMsg = HSCResourceBundleUtil.getMessage(clientLocale, "SFPResourceBundle","FSP_FAILOVER_REASON_18");
        			break;
        		case 21 :
                    sMsg = HSCResourceBundleUtil.getMessage(clientLocale, "SFPResourceBundle","FSP_FAILOVER_REASON_21");
        			break;
        		default:
                    sMsg = HSCResourceBundleUtil.getMessage(clientLocale, "SFPResourceBundle","FSP_FAILOVER_REASON_10");
                	break;
            }//switch
            
            setFailoverReason(sMsg);

            utm.setEnabled(OK_BUTTON, false);
			// The force message is cleared so that text from a previous update does not stay on
			// the panel; the connection check below may set it again.
			utm.setValue(FORCE_MSG, "");
        }	//else
  
        // if we do not have both SP mtms available, raise the alarm!
        if (!m_bIsPrimaryMtmsConnected || !m_bIsSecondaryMtmsConnected)
        {
        	utm.setEnabled(OK_BUTTON, false);
        	// if 1 of the 2 FSP's is not connected we need to disable the 'OK' button and inform the user
        	// to connect over both SP's for this operation to be allowed to run.
			String	mysingleConnMsg = HSCResourceBundleUtil.getMessage(clientLocale,
												  "SFPResourceBundle",
												  "SINGLE_CONN_MSG");
			utm.setValue(FORCE_MSG, mysingleConnMsg);
			setFailoverState(sFOadapterState_notReady);
        }
		Trace.trace(getTraceMaskT(), "<-" + getBeanShortName() + ".updateFields()");
    }   // updateFields
    
    
	public String getBeanShortName()
	{
		return beanName;
	}

    public String getTraceMaskF()
    {
        return TRACE_MASKF;
    }

    public String getTraceMaskT()
    {
        return TRACE_MASKT;
    }

    protected String getTitleKey()
	{
		return "force_service_processor_failover";
	}
	
    protected String getPanelPropertyFile()
	{
		return PANEL_PROPERTIES_FILE;
	}

} // end class
