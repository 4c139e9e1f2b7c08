/*
 * Takes every CEC in a rack manifold's frame out of service and later brings each one back, using
 * the bulk power controller and operator panels. systemLevelDeactivate gets the CEC list from
 * getAssociatedCECs. That method asks for frame info on side A and falls back to side B. For each
 * CEC, deactivation then walks the operator through partition shutdown and power off before
 * deactivating its cage FRU. systemLevelActivate reuses the cecList field left by that call to
 * reactivate each cage and step through power on, so it must run after systemLevelDeactivate.
 * Panel answers can write DELAY into the context, and the code checks isDelayed between steps to
 * end or skip the remaining work, while the bpc, commonUtilities and setKeyLoc fields carry state
 * from one call to the next.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.fru;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.TraceReturnVoid;
import com.ibm.sfp.p.service.cec.fru.ErrorHandlerRecoveryOption;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.ActivateFruInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.ActivateFruReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpcCommandReturnCode;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BulkPowerController;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.CageData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.CageId;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.CageType;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.DeactivateFruInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.DeactivateFruReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.FruId;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.GetFrameInfoInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.GetFrameInfoReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.GetFrameInfoVersion;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LocationFormatByte;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.MtmsCageData;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PBAuthorizeSystemShutdown;
import com.ibm.sfp.p.service.panel.PBCommonOpStateErrorBean;
import com.ibm.sfp.p.service.panel.PBCommonPowerExceptionBean;
import com.ibm.sfp.p.service.panel.PBCommonPowerOffBean;
import com.ibm.sfp.p.service.panel.PBCommonPowerOffErrorBean;
import com.ibm.sfp.p.service.panel.PBCommonPowerOnBean;
import com.ibm.sfp.p.service.panel.PBCommonPowerOnErrorBean;
import com.ibm.sfp.p.service.panel.PBCommonResetOpStateBean;
import com.ibm.sfp.p.service.panel.PBCommonSetOpStateBean;
import com.ibm.sfp.p.service.panel.PBCommonVerifyPartitionDeactivate;
import com.ibm.sfp.p.service.panel.PBCommonVerifySystemStopBean;
import com.ibm.sfp.p.service.panel.RVUtility2;
import com.ibm.sfp.p.service.panel.TextAnd3RadiobuttonGroupDataBean;
import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.PartitionData;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Panel, busy-dialog, error-handling, context and bpcContext helpers used below are inherited
 * rather than declared here.
 */
public class IHeclipzRackManifold extends IHeclipzModularWaterUnit 
    implements DgxmlExchange
{

    static final long serialVersionUID = -5681388748380689188L;
    
    /** Trace mask for method entry and exit trace events. */
    protected static final String TRACE_MASKT = "XRVPMWUT";

    /** Trace mask for informational trace events. */
    protected static final String TRACE_MASKF = "XRVPMWUF";

    protected static final String TRACE_MASKD = "XRVPMWUD";

      
    /**
     * Key-lock position passed to setNextKeyLocPos once a CEC is in state 3 after the power-off
     * step.
     */
    private static final short MANUAL = 2;
    /**
     * Key-lock position set again before each power-on panel while setKeyLoc is true.
     */
    private static final short NORMAL = 4; 

      

      /**
       * Holds the result of setNextKeyLocPos(MANUAL) from the last power off, and
       * powerOnManagedSystem reads it to decide whether to restore NORMAL. If that call throws,
       * the earlier value stays.
       */
      private boolean setKeyLoc = false;  
      /**
       * Overwritten by checkPartitions, powerOnManagedSystem and the two-argument
       * powerOffManagedSystem for the CEC being handled; processPartitionBean works on whatever
       * checkPartitions left here.
       */
      private RVCommonUtilities commonUtilities = null;
      /**
       * CEC being handled by the systemLevelDeactivate loop; systemLevelActivate uses a local of
       * the same name instead.
       */
      private Mtms mtms = null;
    /**
     * Set by systemLevelDeactivate from getAssociatedCECs and read by systemLevelActivate; while
     * it is null, activation does nothing.
     */
    List<Object> cecList = null;
    /**
     * Controller for FRU commands. Each system-level method resets it to side A, and
     * getAssociatedCECs switches it to side B when side A fails, so the deactivate loop then sends
     * its commands through side B.
     */
    BulkPowerController bpc = null;


	@Override
	public void displayServiceEffect(Map userData) throws ServiceableElementException {
		initContext(userData);
	}


	@Override
	public void identify(Map userData) 
    {
    	// Only writes one entry/exit trace line; no identify command is sent from this method.
    	PETrace.traceMethod(userData, 1,
                            TRACE_MASKT, "<-->", TraceFormat.SINGLE_LINE,
                            "IHeclipzRackManifold", "identify",
                            TraceReturnVoid.INSTANCE);
    }


	@Override
	public void resetIdentify(Map userData) 
    {
    	// Like identify, this only traces.
    	PETrace.traceMethod(userData, 1,
                            TRACE_MASKT, "<-->", TraceFormat.SINGLE_LINE,
                            "IHeclipzRackManifold", "resetIdentify",
                            TraceReturnVoid.INSTANCE);
    }
	
    /**
     * Returns the text before the first dash, so "AB12-P1" gives "AB12". A code with no dash makes
     * indexOf return -1 and substring throw StringIndexOutOfBoundsException; a null code throws
     * NullPointerException.
     */
    protected String getPrefix(String locationCode) 
    {
        int index = locationCode.indexOf("-"); 
        return locationCode.substring(0,index);
    }

    /**
     * Powers off and deactivates each CEC cage in list order. It stops at the first CEC whose
     * power-off step leaves the action delayed, and that CEC's cage is not deactivated. A failed
     * deactivate reports its return code through handleError, and the loop moves on to the next
     * CEC. Any exception, including one from getAssociatedCECs, goes to handleException, and
     * exceptions from that handler are only traced.
     */
    public void systemLevelDeactivate(Map userData) throws DeactivateException 
    {
        PETrace.traceMethod(userData, 1,
                            TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE,
                            "IHeclipzRackManifold", "systemLevelDeactivate",
                            TraceReturnVoid.INSTANCE);
    	
        // Reset to side A here; getAssociatedCECs may move it to side B before the loop uses it.
        bpc = bpcContext.sideABpc;        
        String locationCode = (String) this.getProperty("LOCATION");
        // Runs outside the try, so a LOCATION without a dash throws out of this method instead of
        // reaching handleException.
        locationCode = getPrefix(locationCode);
        HashMap<Object,String> substArgMap = new HashMap<>();

    	try 
        {
            
    		// Also stores the list in the field that systemLevelActivate reads later.
    		cecList = this.getAssociatedCECs();
            
    		ListIterator iter = cecList.listIterator();
            while (iter.hasNext())
            {
    			// The cast holds because getAssociatedCECs only adds MtmsCageData entries.
    			MtmsCageData mtmsCageData = (MtmsCageData)iter.next();
                mtms = mtmsCageData.getCageMtms();

                // The one-argument overload works on the inherited userData field, not this
                // method's parameter, and shows the authorization, partition and power-off panels.
                powerOffManagedSystem(mtms);
                // Once delayed, the remaining CECs are neither powered off nor deactivated.
                if (isDelayed(userData))
                    break;
                PETrace.trace(userData, 2, 
                              TRACE_MASKF, "-- ", null, 
                              TraceFormat.SINGLE_LINE, 
                              "attempting deactivation of CEC " + mtmsCageData);
                CageId cageId = mtmsCageData.getCageId();
                // FRU_ID_01 of the CEC's cage is the unit deactivated; systemLevelActivate
                // activates the same id.
                DeactivateFruInputData deactivateFruData 
                    = new DeactivateFruInputData(cageId,FruId.FRU_ID_01);
                // Shown on each pass but destroyed only once, in the finally block after the loop
                // ends or throws.
                showBusyDialog("Deactivate Managed System", 
                               "Deactivating the ManagedSystem " + mtmsCageData.getCageMtms(), 
                               this.getUserData());
                DeactivateFruReturn deactivateReturn = bpc.deactivateFru(deactivateFruData);
                if (deactivateReturn.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL))
                {
                 //returned success
                }        
            	else
    	        {
                    // The return code's text selects the message key, so a code printing as X
                    // reads "_squadih.X.text". The map is reused, so each failure overwrites the
                    // previous returnCode entry.
                    substArgMap.put("returnCode", RVUtility2.getString("_squadih." + deactivateReturn.getReturnCode().toString() + ".text"));

                    LocalizableText errMsgText = 
                        new LocalizableText(RVUtility2.getString("_squadih.DeactivateFRUFailed.text", substArgMap));					
                    // DELAY is the only recovery option offered; if handleError returns, the loop
                    // continues with the next CEC.
                    handleError(userData, errMsgText , new ErrorHandlerRecoveryOption[]{ErrorHandlerRecoveryOption.DELAY});
                    
                }            	
    	    }
    	}
    	catch(Exception e)
    	{
            PETrace.trace(2, 
                          TRACE_MASKF, "<!- ", e, 
                          Exception.class, 
                          userData);
            // A failure inside the error handler is traced and dropped, so the finally block still
            // removes the busy dialog.
            try
            {
                LocalizableText errorMsgText = 
                    new LocalizableText(RVUtility2.getString("deactivateFRUExceptionMsg.text"));
                this.handleException(userData, errorMsgText, e, new ErrorHandlerRecoveryOption[]{ErrorHandlerRecoveryOption.DELAY});
            }
            catch(Exception ee)
            {
                PETrace.trace(2, 
                              TRACE_MASKF, "<!- ", ee, 
                              Exception.class, 
                              userData);
            }
    	}
        finally
        {
            // Uses getUserData() like showBusyDialog above, not the userData parameter.
            super.destroyBusyDialog(this.getUserData());
        }

        PETrace.traceMethod(userData, 1,
                            TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE,
                            "IHeclipzRackManifold", "systemLevelDeactivate",
                            TraceReturnVoid.INSTANCE);
    }

	/**
	 * All four return null for any bean passed in, so these service steps supply no next panel.
	 */
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {		return null;	}
	public CommonDataBean getNextRemoveBean(CommonDataBean pb) {					return null;	}
	public CommonDataBean getNextInstallBean(CommonDataBean pb) {					return null; 	} 
	public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {		return null;   	}

    /**
     * Reactivates each cage in cecList in the order deactivation used and powers on each CEC whose
     * activate succeeded. A failed activate is reported through handleError and skips that CEC's
     * power on. The loop does not stop on delay: powerOnManagedSystem does nothing once delayed,
     * so later cages are still activated but not powered on.
     */
    public void systemLevelActivate(Map userData) throws ActivateException 
    {
        PETrace.traceMethod(userData, 1,
                            TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE,
                            "IHeclipzRackManifold", "systemLevelActivate",
                            TraceReturnVoid.INSTANCE);
        // Every activate command goes through side A, set here.
        bpc = bpcContext.sideABpc;
        // Local that shadows the mtms field, so activation leaves the field as deactivation set
        // it.
        Mtms mtms = null;
        
        String locationCode = (String) this.getProperty("LOCATION");
        locationCode = getPrefix(locationCode);
        HashMap<Object,String> substArgMap = new HashMap<>();

    	try 
        {            
    		// Only systemLevelDeactivate fills cecList; without that call no cage is activated and
    		// no panel is shown.
    		if(cecList!= null)
    		{
                ListIterator iter = cecList.listIterator();
                while (iter.hasNext())
                {
                    // Entries were added as MtmsCageData by getAssociatedCECs, so the cast holds.
                    MtmsCageData mtmsCageData = (MtmsCageData)iter.next();
                    mtms = mtmsCageData.getCageMtms();
                    PETrace.trace(userData, 2, 
                                  TRACE_MASKF, "-- ", null, 
                                  TraceFormat.SINGLE_LINE, 
                                  "attempting activation of CEC " + mtmsCageData);

                    CageId cageId = mtmsCageData.getCageId();
                    ActivateFruInputData activateFruData 
                        = new ActivateFruInputData(cageId,FruId.FRU_ID_01);

                    ActivateFruReturn activateReturn = bpc.activateFru(activateFruData);
                    if (activateReturn.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL))
                    { 
                     //returned success
                    }        
                    else
                    {
                        substArgMap.put("returnCode", RVUtility2.getString("_squadih." + activateReturn.getReturnCode().toString() + ".text"));

                        LocalizableText errMsgText = 
                            new LocalizableText(RVUtility2.getString("_squadih.ActivateFRUFailed.text", substArgMap));					
                        handleError(userData, errMsgText , new ErrorHandlerRecoveryOption[]{ErrorHandlerRecoveryOption.DELAY});
                        // Skips powerOnManagedSystem for a cage that did not activate.
                        continue;
                    }
                    powerOnManagedSystem(userData, mtms);
                }
    		}
    	}
    	catch(Exception e)
    	{
            PETrace.trace(2, 
                          TRACE_MASKF, "<!- ", e, 
                          Exception.class, 
                          userData);
            try
            {
                LocalizableText errorMsgText = 
                    new LocalizableText(RVUtility2.getString("activateFRUExceptionMsg.text"));
                // As in deactivation, errors from the handler are only traced and the method
                // returns normally.
                this.handleException(userData, errorMsgText, e, new ErrorHandlerRecoveryOption[]{ErrorHandlerRecoveryOption.DELAY});
            }
            catch(Exception ee)
            {
                PETrace.trace(2, 
                              TRACE_MASKF, "<!- ", ee, 
                              Exception.class, 
                              userData);
            }
    	}

        PETrace.traceMethod(userData, 1,
                            TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE,
                            "IHeclipzRackManifold", "systemLevelActivate",
                            TraceReturnVoid.INSTANCE);
    }	

    /**
     * Returns the MtmsCageData of each CEC cage in the frame, once per Mtms and in the order the
     * controller reports them. A new local list shadows the cecList field, so each call returns a
     * fresh list. After a failed return code or a caught exception, the list comes back empty once
     * handleError or handleException has run; an exception from handleException itself leaves this
     * method. Tracing uses the inherited userData field.
     */
    public List getAssociatedCECs() throws HException
    {
        PETrace.traceMethod(userData, 1,
                            TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE,
                            "IHeclipzRackManifold", "getAssociatedCECs",
                            TraceReturnVoid.INSTANCE);
    	ArrayList cecList = new ArrayList<>();
    	ArrayList<Mtms> seenMtms = new ArrayList<>();
        HashMap<Object,String> substArgMap = new HashMap<>();
    	try 
        {
            boolean done = false;
            GetFrameInfoReturn getFrameInfo = null;
            bpc = bpcContext.sideABpc;
            // try side A first, fall back to side B once on failure
            while (!done)
            {
                GetFrameInfoInputData frameInputData = new GetFrameInfoInputData(
                                                               GetFrameInfoVersion.REPORT_ALL_CAGES_FOR_TARGET_BPA,
                                                               LocationFormatByte.CAGE_ID);
                try
                {
                    getFrameInfo = bpc.getFrameInfo(frameInputData);
                    done = true;
                }
                catch (Exception e)
                {
                    // Only one retry: a failure on side A moves to side B, and a failure on side B
                    // is rethrown to the outer catch. Example: side A throws and side B succeeds,
                    // so done becomes true and bpc stays on side B for the caller.
                    if (bpc == bpcContext.sideABpc)
                    {
                        bpc = bpcContext.sideBBpc;
                    }
                    else
                    {
                        done = true;
                        throw e;
                    }
                }
            }
    		if (getFrameInfo.getReturnCode().equals(BpcCommandReturnCode.COMMAND_SUCCESSFUL))
    		{	
                CageData[] cageDataArray = getFrameInfo.getReturnData().getCageInfo();

                for (int j=0;j<cageDataArray.length;j++)
                {
                    // Entries of any other CageData type are traced and skipped.
                    if(cageDataArray[j] instanceof MtmsCageData)
                    {	
                    	MtmsCageData cageData = (MtmsCageData)cageDataArray[j];        
                        CageType cageType = cageData.getCageType();
                        Mtms mtms = null;
        	
                        // Empty cages, and cages that are neither empty nor CEC, leave mtms null
                        // and are not added.
                        if ( cageType.isEmptyCage() )
                        {
        	               PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE, "Cage [" + j + "]is empty");	
                        }
                        else if (cageType.isCecCage() )
                        {
                            mtms = cageData.getCageMtms();

                            PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE, "found CEC Cage, mtms=[" + mtms + "]");
                        }

                        if(mtms != null)
                        {
                        	// make sure we aren't adding the same cec twice
                            if (!seenMtms.contains(mtms))
                            {
                            	PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE, "Adding " + mtms + " to CEC List");
                            	// seenMtms holds only the keys, while cecList keeps the first cage
                            	// seen for each Mtms, so a CEC reported in two cages is handled
                            	// once.
                            	seenMtms.add(mtms);
                            	cecList.add(cageData);
                            }
                        }
    		        }
                    else
                    {
                        PETrace.trace(userData, 2, TRACE_MASKF, "-- ", null, TraceFormat.SINGLE_LINE, "cageDataArray[" + j + "] is not an instance of MtmsCageData");
                    }
            	}
            }
            else
            {
    		    // On a non-successful return code no cages are listed, and the message carries the
    		    // code's localized text.
    		    substArgMap.put("returnCode", RVUtility2.getString("_squadih." + getFrameInfo.getReturnCode().toString() + ".text"));

                LocalizableText errMsgText = 
                    new LocalizableText(RVUtility2.getString("_squadih.GetFrameInfoFailed.text", substArgMap));	
                    					
                handleError(userData, errMsgText , new ErrorHandlerRecoveryOption[]{ErrorHandlerRecoveryOption.DELAY});
            	
            }
    	}
    	catch(Exception e)
    	{
            PETrace.trace(2, 
                          TRACE_MASKF, "<!- ", e, 
                          Exception.class, 
                          userData);
            LocalizableText errorMsgText = 
                new LocalizableText(RVUtility2.getString("GetFrameInfoExceptionMsg.text"));
            // Not wrapped in a try, so an exception from the handler leaves the method.
            this.handleException(userData, errorMsgText, e, new ErrorHandlerRecoveryOption[]{ErrorHandlerRecoveryOption.DELAY});
    	}
        PETrace.traceMethod(userData, 1,
                            TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE,
                            "IHeclipzRackManifold", "getAssociatedCECs",
                            cecList);
    	return cecList;

    }

    /**
     * Offers to power off the managed system identified by mtms when it is not already off. The
     * partition check and the power off run only when the first radio button of the authorization
     * panel is chosen; declining it delays the action. An exception shows the power exception
     * panel, whose answer may delay the action.
     */
    public void powerOffManagedSystem(Mtms mtms)
    {
        PETrace.traceMethod(userData, 1,
                            TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE,
                            "IHeclipzRackManifold", "powerOffManagedSystem",
                            mtms);
        try
        {
            // A CEC already off gets no panel, and checkPartitions and the two-argument power off
            // are skipped.
            if (!RVInterfaceUtils.isManagedSystemPoweredOff(userData, mtms))
            {

                // Previous is disabled on this and the later panels, so the operator can only
                // answer forward.
                PBAuthorizeSystemShutdown authSysShutdownPanelBean =
                    new PBAuthorizeSystemShutdown(super.getFruLocationCode());
                authSysShutdownPanelBean.disablePreviousButton();
                authSysShutdownPanelBean = 
                    (PBAuthorizeSystemShutdown) DefaultFru.displayPanel(authSysShutdownPanelBean, userData);                           
                
                if (authSysShutdownPanelBean.isFirstRadioButtonSelected())
                { 
                    checkPartitions(userData, mtms);
                    // checkPartitions may record a delay from its partition panels or its
                    // exception panel, and the power off is then skipped.
                    if (!isDelayed(userData))
                    {
                        powerOffManagedSystem(userData, mtms);
                    }   
                }
                else
                {
                    delayServiceAction();
                }
            }
        }
        catch (Exception e)
        {
            // Catches failures from the power-state query and this panel. The methods called above
            // handle their own errors, but exceptions raised while showing their fallback panels
            // still arrive here.
            PETrace.petrace(userData, TRACE_MASKT, "IHeclipzRackManifold.powerOffManagedSystem caught exception " + e);
            try
            {
                // display 'Power down' panel with button to 'delay'
                TextAndRadiobuttonGroupDataBean bean = new PBCommonPowerExceptionBean(e);
                bean.disablePreviousButton();
                // RadioButton2 is preselected; on a two-button panel processBean treats the second
                // button as DELAY.
                bean.setButtongroupSelection(new String[]{"RadioButton2"});
                bean = (TextAndRadiobuttonGroupDataBean) displayPanel(bean, userData);
                processBean(bean, userData);
            }
            catch (Exception ee)
            {
                // A failure while showing the exception panel is only traced, and the method still
                // returns normally.
                PETrace.petrace(userData, TRACE_MASKT, ee);
            }
        }

        PETrace.traceMethod(userData, 1,
                            TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE,
                            "IHeclipzRackManifold", "powerOffManagedSystem",
                            TraceReturnVoid.INSTANCE);
    }
    /**
     * Before power off, shows the CEC's active partitions and lets the operator confirm their
     * shutdown through processPartitionBean, leaving the looked-up interface in commonUtilities
     * for that method. Any exception, including a ServiceableElementException from
     * processPartitionBean, is shown on the power exception panel; exceptions raised while showing
     * that panel leave the method.
     */
    protected void checkPartitions(Map userData, Mtms mtms) throws HException
    {
        PETrace.traceMethod(userData, 1,
                            TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE,
                            "IHeclipzRackManifold", "checkPartitions",
                            mtms);
        TextAndRadiobuttonGroupDataBean bean = null;
        
        try
        {    
            commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData, mtms);

            // A null interface skips the check without any panel or error.
            if (commonUtilities != null)
            {
                int cecState = commonUtilities.getCecStateData();
                // partitions are only checked when the CEC is not in state 3 or 17
                if( (cecState != 3) &&
                    (cecState != 17) 
                  )
                {
                    PETrace.petrace(userData, TRACE_MASKT, "IHeclipzRackManifold.checkPartitions checking partitions");
                    PartitionData[] partitions = commonUtilities.getActivePartitionData();
                    
                    // Nothing is shown when the list is null or empty or when a delay is already
                    // set.
                    if ((partitions != null) && (partitions.length > 0) && (!isDelayed(userData)))
                    {
                        String cecName = commonUtilities.getUserDefinedName();
                        bean = new PBCommonVerifyPartitionDeactivate(cecName, partitions);
                        bean.disablePreviousButton();
                        // The bean returned by setCommonSubs, not the original, gets the
                        // preselection and is displayed.
                        bean = (TextAndRadiobuttonGroupDataBean) setCommonSubs(bean);
                        bean.setButtongroupSelection(new String[]{"RadioButton2"});
                        bean = (TextAndRadiobuttonGroupDataBean) displayPanel(bean, userData);
                        processPartitionBean(bean, userData);
                    }
                }          
            }
        }
        catch(Exception seme)
        {
            PETrace.petrace(userData, TRACE_MASKT, "IHeclipzRackManifold.checkPartitions caught exception " + seme);
            bean = new PBCommonPowerExceptionBean(seme);
            bean.disablePreviousButton();
            bean.setButtongroupSelection(new String[]{"RadioButton2"});
            bean = (TextAndRadiobuttonGroupDataBean) displayPanel(bean, userData);
            processBean(bean, userData);
        }

        PETrace.traceMethod(userData, 1,
                            TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE,
                            "IHeclipzRackManifold", "checkPartitions",
                            TraceReturnVoid.INSTANCE);
    }    
    
    /**
     * Asks the operator to confirm power off while the CEC is not in state 3, makes at most one
     * power-off call, then moves the key lock to MANUAL once the state is 3. Example: the state
     * starts other than 3, the operator proceeds and the call returns 3, so the loop ends and
     * setNextKeyLocPos(MANUAL) runs. If the call returns any other state, the error panel is shown
     * and the loop ends. A CEC already in state 3 goes straight to the key-lock step.
     */
    protected void powerOffManagedSystem(Map userData, Mtms mtms) throws HException
    {
        PETrace.traceMethod(userData, 1,
                            TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE,
                            "IHeclipzRackManifold", "powerOffManagedSystem",
                            TraceReturnVoid.INSTANCE);
        TextAndRadiobuttonGroupDataBean bean = null;
        String sTitle = RVUtility2.getString("_common.PowerOffManagedSystemMsg.title");
        String sText = RVUtility2.getString("_common.PowerOffManagedSystemMsg.text");

        try
        {    
            commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData, mtms);

            if (commonUtilities != null)
            { 
                boolean done = false;
                PETrace.petrace(userData, TRACE_MASKT, "IHeclipzRackManifold.powerOffManagedSystem checking power");
                int cecState = -1;
                cecState = commonUtilities.getCecStateData();
                // state 3 is the state reached by a successful power off
                while ( (cecState != 3) && (!done))
                {
                    bean = new PBCommonPowerOffBean(cecState);
                    bean.disablePreviousButton();
                    bean.setButtongroupSelection(new String[]{"RadioButton2"});
                    bean = (TextAndRadiobuttonGroupDataBean) displayPanel(bean, userData);
                    processBean(bean, userData);
                    // A delay chosen on the power-off panel ends the loop without a power-off
                    // call.
                    if (!isDelayed(userData))
                    {
                        showBusyDialog(sTitle, sText, userData);
                        // The returned state replaces cecState, so the check after the loop sees
                        // the result of this call.
                        if ((cecState = commonUtilities.powerOffManagedSystem(userData)) == 3)
                        {
                            destroyBusyDialog(userData);
                        }                
                        else
                        {
                            destroyBusyDialog(userData);
                            bean = new PBCommonPowerOffErrorBean(cecState);
                            bean.disablePreviousButton();             
                            bean.setButtongroupSelection(new String[]{"RadioButton2"});
                            bean = (TextAndRadiobuttonGroupDataBean) displayPanel(bean, userData);
                            processBean(bean, userData);
                            // The loop ends after the error panel whatever is chosen, so a failed
                            // power off is not retried here.
                            done = true;
                        }              
                    }
                    else
                    {
                        done = true;
                    }            
                }    
                // Also true when the loop never ran because the CEC was already off.
                if (cecState == 3)
                {
                    try
                    {
                        // If this throws, setKeyLoc keeps its earlier value and the op-state error
                        // panel is shown instead.
                        setKeyLoc = commonUtilities.setNextKeyLocPos(MANUAL);
                        if (setKeyLoc)
                        {
                            CommonDataBean pb = new PBCommonSetOpStateBean();
                            pb.disablePreviousButton();
                            displayPanel(pb, userData);
                        }
                    }
                    catch(Exception e)
                    { 
                        CommonDataBean pb = new PBCommonOpStateErrorBean();
                        pb.disablePreviousButton();
                        displayPanel(pb, userData);
                    }
                }
            }
        }
        catch(Exception seme)
        {
            // Any failure, including one from the power-off call while the busy dialog is up, ends
            // on the power exception panel; exceptions from that panel leave the method.
            PETrace.petrace(userData, TRACE_MASKT, "IHeclipzRackManifold.powerOffManagedSystem caught exception " + seme);
            bean = new PBCommonPowerExceptionBean(seme);
            bean.disablePreviousButton();
            bean.setButtongroupSelection(new String[]{"RadioButton2"});
            bean = (TextAndRadiobuttonGroupDataBean) displayPanel(bean, userData);
            processBean(bean, userData);
        }

        PETrace.traceMethod(userData, 1,
                            TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE,
                            "IHeclipzRackManifold", "powerOffManagedSystem",
                            TraceReturnVoid.INSTANCE);
    }

    /**
     * Repeats power-on panels until the CEC reaches state 8, 1 or 17, the operator declines or
     * delays, or a power-on error panel is answered with a delay. Nothing happens when the
     * interface is null or a delay is already set on entry.
     */
    protected void powerOnManagedSystem(Map userData, Mtms mtms) throws HException
    {
        PETrace.traceMethod(userData, 1,
                            TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE,
                            "IHeclipzRackManifold", "powerOnManagedSystem",
                            TraceReturnVoid.INSTANCE);
        TextOnlyDataBean bean = null;
        String sTitle = RVUtility2.getString("_common.PowerOnManagedSystemMsg.title");
        String sText = RVUtility2.getString("_common.PowerOnManagedSystemMsg.text");
        try
        {    
            commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface(userData, mtms);
            if (commonUtilities != null)
            {
                if (!isDelayed(userData))
                {    
                    boolean done = false;
                    int cecState = commonUtilities.getCecStateData();
                    // states 8, 1 and 17 are accepted as a successful power on
                    while ( ((cecState != 8) &&
                                                 (cecState != 1 ) &&
                                                 (cecState != 17) ) &&
                                                 (!done))
                    { 
                        // While setKeyLoc is true, the key lock is moved back to NORMAL on every
                        // pass of the loop, before the power-on panel.
                        if (setKeyLoc)
                        {
                            try
                            {
                                commonUtilities.setNextKeyLocPos(NORMAL);
                                CommonDataBean pb = new PBCommonResetOpStateBean();
                                pb.disablePreviousButton();
                                displayPanel(pb, userData);
                            }
                            catch(Exception e)
                            {  
                                CommonDataBean pb = new PBCommonOpStateErrorBean();
                                pb.disablePreviousButton();
                                displayPanel(pb, userData);
                            }
                        }
                        // The power-on panel is handled as a three-button panel: RadioButton3 is
                        // preselected, and processBean treats the third button as DELAY.
                        bean = new PBCommonPowerOnBean(cecState);
                        bean.disablePreviousButton();    
                        ((TextAnd3RadiobuttonGroupDataBean) bean).setButtongroupSelection(new String[]{"RadioButton3"});
                        bean = (TextOnlyDataBean) displayPanel(bean, userData);
                        processBean(bean, userData);
                        // A delay ends the loop without a power-on call.
                        if (!isDelayed(userData))
                        {
                            // The first button powers on. If the call returns 8, 1 or 17 the loop
                            // ends; otherwise the error panel is shown and, unless it set a delay,
                            // the power-on panel comes back with the new state. The second button
                            // ends the loop without powering on.
                            if (((TextAnd3RadiobuttonGroupDataBean) bean).isFirstRadioButtonSelected())                
                            {     
                                showBusyDialog(sTitle, sText, userData);
                                cecState = commonUtilities.powerOnManagedSystem(userData);
                                destroyBusyDialog(userData);
                                if ((cecState == 8) ||
                                    (cecState == 1) ||
                                    (cecState == 17))
                                {
                                    done = true;
                                }
                                else
                                {
                                    bean = new PBCommonPowerOnErrorBean(cecState);
                                    bean.disablePreviousButton();
                                    ((TextAndRadiobuttonGroupDataBean) bean).setButtongroupSelection(new String[]{"RadioButton2"});
                                    bean = (TextOnlyDataBean) displayPanel(bean, userData); 
                                    processBean(bean, userData);
                                    if (isDelayed(userData))
                                    {
                                        done = true;
                                    }
                                }
                            }
                            else
                            {
                                done = true;
                            }
                        }
                        else
                        {
                            done = true;
                        }
                    }        
                }      
            }
        }
        catch(Exception seme)
        {
            // Failures here, a failed cast of a panel bean among them, show the power exception
            // panel; exceptions from that panel leave the method.
            bean = new PBCommonPowerExceptionBean(seme);
            bean.disablePreviousButton();
            ((TextAndRadiobuttonGroupDataBean) bean).setButtongroupSelection(new String[]{"RadioButton2"});
            bean = (TextAndRadiobuttonGroupDataBean) displayPanel(bean, userData);
            processBean(bean, userData);
        }

        PETrace.traceMethod(userData, 1,
                            TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE,
                            "IHeclipzRackManifold", "powerOnManagedSystem",
                            TraceReturnVoid.INSTANCE);
    }

    /**
     * Processes the user's answer on the partition panel, then asks for a second confirmation
     * before shutting down the partitions still active. The shutdown runs only if neither answer
     * set the delay state. Exceptions after the answer is processed are traced and rethrown.
     */
    private void processPartitionBean(TextOnlyDataBean bean, Map userData)
            throws ServiceableElementException
        {
            PETrace.petrace(userData, TRACE_MASKT, "-> IHeclipzRackManifold.processPartitionBean");
            String sTitle = "Shutdown Partitions";
            String sText = "Please wait while Partitions are shut down...";
            // The first answer is processed outside the try, so its ServiceableElementException
            // reaches checkPartitions unwrapped.
            if (bean instanceof TextAnd3RadiobuttonGroupDataBean)
            {
                process3ButtonBean(bean, userData);
            }
            else
            {
                process2ButtonBean(bean, userData);
            }
            try
            {
                // The interface of the CEC that checkPartitions queried.
                if (!isDelayed(userData))
                {        
                    // Partitions are read again, so when none remain active after the first panel
                    // no second confirmation is asked.
                    PartitionData[]partitions = commonUtilities.getActivePartitionData();
                    if (partitions != null && partitions.length > 0)
                    {
                        TextOnlyDataBean aBean = null;
                         aBean = 
                             new PBCommonVerifySystemStopBean();
                        aBean.disablePreviousButton();
                        aBean = (TextOnlyDataBean) displayPanel(aBean, userData);
                        processBean(aBean, userData);
                        if (!isDelayed(userData))
                        {
                            showBusyDialog(sTitle, sText, userData);
                            // The finally block removes the busy dialog even when
                            // shutdownPartitions throws; that exception is then wrapped below.
                            try {
                                commonUtilities.shutdownPartitions();
                            } finally {
                                destroyBusyDialog(userData);
                            }
                        }
                    }
                }
            }
            catch(Exception e)
            {
                PETrace.petrace(userData, TRACE_MASKT, "<- IHeclipzRackManifold.processPartitionBean caught exception " + e);
                // Any failure in this block, panels included, is wrapped as
                // ServiceableElementException, which checkPartitions catches and shows on the
                // power exception panel.
                throw new ServiceableElementException(e);
            }
            PETrace.petrace(userData, TRACE_MASKT, "<- IHeclipzRackManifold.processPartitionBean");
        }
    /**
     * Chooses the delay rule by panel type: a TextAnd3RadiobuttonGroupDataBean delays on its third
     * button, and any other bean on its second. A bean of neither type makes the cast in
     * process2ButtonBean throw ClassCastException, which is not wrapped.
     */
    private void processBean(TextOnlyDataBean bean, Map userData)
        throws ServiceableElementException
    {
        if (bean instanceof TextAnd3RadiobuttonGroupDataBean)
        {
            process3ButtonBean(bean, userData);
        }
        else
        {
            process2ButtonBean(bean, userData);
        }
    }
    
    
    /**
     * When the second radio button is selected, writes DELAY to USER_SELECTION_VARIABLE and
     * OVERALL_STATUS_VARIABLE of the Context under STS_CONTEXT; any other answer leaves the
     * context unchanged. A missing context or variable, or a failing setValue, is traced and
     * rethrown as ServiceableElementException.
     */
    private void process2ButtonBean(TextOnlyDataBean bean, Map userData)
        throws ServiceableElementException
    {
        PETrace.petrace(userData, TRACE_MASKT, "-> IHeclipzRackManifold.process2ButtonBean");
        if (((TextAndRadiobuttonGroupDataBean) bean).isSecondRadioButtonSelected())
        {
            try
            {
                Context context = (Context)
                                      userData.get("STS_CONTEXT");
                // Both variables are set in turn, so if the second setValue throws, the first
                // already holds DELAY.
                context.getVariable("USER_SELECTION_VARIABLE").setValue("DELAY");
                context.getVariable("OVERALL_STATUS_VARIABLE").setValue("DELAY");
            }
            catch (Exception e)
            {
                PETrace.petrace(userData, TRACE_MASKT, "<-! PIIHeclipzRackManifold.process2ButtonBean exception caught "+
                                "setting OVERALL_STATUS to DELAY: " + e);
                PETrace.petrace(userData, TRACE_MASKT, e);
                throw new ServiceableElementException("exception caught "+
                                                      "setting OVERALL_STATUS to DELAY: " + e);
            }
        }
        PETrace.petrace(userData, TRACE_MASKT, "<- IHeclipzRackManifold.process2ButtonBean");
    }
    /**
     * Same as process2ButtonBean but keyed on the third radio button, the preselected choice on
     * the power-on panel.
     */
    private void process3ButtonBean(TextOnlyDataBean bean, Map userData)
        throws ServiceableElementException
    {
        PETrace.petrace(userData, TRACE_MASKT, "-> IHeclipzRackManifold.process3ButtonBean");
        if (((TextAnd3RadiobuttonGroupDataBean) bean).isThirdRadioButtonSelected())
        {
            try
            {
                Context context = (Context)
                                      userData.get("STS_CONTEXT");
                context.getVariable("USER_SELECTION_VARIABLE").setValue("DELAY");
                context.getVariable("OVERALL_STATUS_VARIABLE").setValue("DELAY");
            }
            catch (Exception e)
            {
                PETrace.petrace(userData, TRACE_MASKT, "<-! PIIHeclipzRackManifold.process3ButtonBean exception caught "+
                                "setting OVERALL_STATUS to DELAY: " + e);
                PETrace.petrace(userData, TRACE_MASKT, e);
                throw new ServiceableElementException("exception caught "+
                                                      "setting OVERALL_STATUS to DELAY: " + e);
            }
        }
        PETrace.petrace(userData, TRACE_MASKT, "<- IHeclipzRackManifold.process3ButtonBean");
    }

}
