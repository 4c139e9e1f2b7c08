/*
 * Adapts the CEC concurrent-maintenance steps for an operator-panel element, wrapping each
 * overridden step in level-1 entry and exit traces around either a superclass call or a no-op. The
 * "rvType" entry of the userData map steers the behaviour. When it equals MES_REMOVE_FRU,
 * system-level verify, system-level activate and element-level activate are skipped, and
 * resetServiceLock runs a display-service-effect command before the lock is reset. System-level
 * deactivate is skipped for every action type. The inner command class calls the CEC client with
 * this class's service type and status bit mask, and wraps the reply as a verify result.
 */
package com.ibm.sfp.p.service.cec;

import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.PropertyBean;
import com.ibm.hsc.common.util.TraceUtilFormat;
import com.ibm.hsc.common.util.TraceUtilVoid;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;

import java.util.Map;

public class PIOpPanelConcurrentMaintenance extends PICECConcurrentMaintenance 
{

	/**
	 * Mask for the level-1 entry and exit traces of every overridden method and of the inner
	 * command's fireCommand; the level-2 detail traces pass their own literal mask.
	 */
	private static final String TRACE_MASKT = "XRVCMWRT";

    /**
	 * Constructor.
	 * 
	 */
	public PIOpPanelConcurrentMaintenance(
		String hostName,
		String cecId,
		boolean isMtmsName,
		String conditionAddress,
		ServiceableElement se,
		Map userData)
		throws ServiceableElementMaintenanceException {
		// Everything this class reads, such as userData, comes from the superclass; the constant
		// is the only field declared here.
		super(hostName, cecId, isMtmsName, conditionAddress, se, userData);
	}


    /**
     * Replaces the superclass step with a no-op for every action type, so none of the superclass
     * deactivate logic runs for this element; only the entry, NO-OP and exit traces are written.
     */
    public void systemLevelDeactivate(String powerDomainLocation)
			throws ServiceableElementMaintenanceException 
    {
        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "-> ", 
                TraceUtilFormat.SINGLE_LINE, "PIOpPanelConcurrentMaintenance", "systemLevelDeactivate",
                new String[]{"powerDomainLocation"}, 
				new Object[]{powerDomainLocation},
				TraceUtilVoid.INSTANCE);
        
        //Do NOTHING for System Level Deactivate

        PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", null,
                TraceUtilFormat.SINGLE_LINE, "NO-OP");

        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "<- ", 
                TraceUtilFormat.SINGLE_LINE, "PIOpPanelConcurrentMaintenance", "systemLevelDeactivate", 
        		TraceUtilVoid.INSTANCE);
	}

    public void systemLevelVerify(String powerDomainLocation)
            throws ServiceableElementMaintenanceException {

        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "-> ", 
                TraceUtilFormat.SINGLE_LINE, "PIOpPanelConcurrentMaintenance", "systemLevelVerify",
                new String[]{"powerDomainLocation"}, 
				new Object[]{powerDomainLocation},
				TraceUtilVoid.INSTANCE);
        
        // Read on each call rather than cached, so a change to userData between steps is picked
        // up.
        String strRvType = (String) userData.get("rvType");

        // The constant is the receiver, so a missing "rvType" entry compares unequal and the
        // superclass verify runs.
        if (ServiceActionType.MES_REMOVE_FRU.toString().equals(strRvType))
        {
            PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", null,
                    TraceUtilFormat.SINGLE_LINE, "NO-OP");
            
            //Do NOTHING for System Level Verify.
        }
        else
        {
            PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", null,
                    TraceUtilFormat.SINGLE_LINE, "Calling super.systemLevelVerify(..).");

            // An exception from the superclass propagates out of this method, and the exit trace
            // below is then not written.
            super.systemLevelVerify(powerDomainLocation);
        }

        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "<- ", 
                TraceUtilFormat.SINGLE_LINE, "PIOpPanelConcurrentMaintenance", "systemLevelVerify", 
        		TraceUtilVoid.INSTANCE);
	}

	public void systemLevelActivate(String powerDomainLocation)
			throws ServiceableElementMaintenanceException 
	{

	    PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "-> ", 
                TraceUtilFormat.SINGLE_LINE, "PIOpPanelConcurrentMaintenance", "systemLevelActivate",
                new String[]{"powerDomainLocation"}, 
				new Object[]{powerDomainLocation},
				TraceUtilVoid.INSTANCE);
        
        String strRvType = (String) userData.get("rvType");

        // Same test as in systemLevelVerify: only an MES FRU removal skips activation, and any
        // other or absent type activates through the superclass.
        if (ServiceActionType.MES_REMOVE_FRU.toString().equals(strRvType))
        {
            PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", null,
                    TraceUtilFormat.SINGLE_LINE, "NO-OP");
            
            //Do NOTHING for System Level Activate.
        }
        else
        {
            super.systemLevelActivate(powerDomainLocation);
        }
	    
	    PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "<- ", 
                TraceUtilFormat.SINGLE_LINE, "PIOpPanelConcurrentMaintenance", "systemLevelActivate", 
        		TraceUtilVoid.INSTANCE);

		return;
	}

    /**
     * Adds tracing only; the indicator change is left entirely to the superclass.
     */
    public void identify(String fruLocation, int indicatorState)
            throws ServiceableElementMaintenanceException 
	{
        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "-> ", 
                TraceUtilFormat.SINGLE_LINE, "PIOpPanelConcurrentMaintenance", "identify",
                new String[]{"fruLocation", "indicatorState"}, 
                new Object[]{fruLocation, new Integer(indicatorState)},
				TraceUtilVoid.INSTANCE);

        super.identify(fruLocation, indicatorState);

        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "<- ", 
                TraceUtilFormat.SINGLE_LINE, "PIOpPanelConcurrentMaintenance", "identify", 
        		TraceUtilVoid.INSTANCE);

    }

    public void elementLevelActivate(String powerDomainLocation) throws
            ServiceableElementMaintenanceException 
	{
        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "-> ", 
                TraceUtilFormat.SINGLE_LINE, "PIOpPanelConcurrentMaintenance", "elementLevelActivate",
                new String[]{"powerDomainLocation"}, 
				new Object[]{powerDomainLocation},
				TraceUtilVoid.INSTANCE);
        
        String strRvType = (String) userData.get("rvType");

        // For an MES FRU removal the element is not activated at element level; every other type
        // delegates.
        if (ServiceActionType.MES_REMOVE_FRU.toString().equals(strRvType))
        {
            PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", null,
                    TraceUtilFormat.SINGLE_LINE, "NO-OP");
            
            //Do NOTHING for Element Level Activate.
        }
        else
        {
        
            super.elementLevelActivate(powerDomainLocation);
        }
        
        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "<- ", 
                TraceUtilFormat.SINGLE_LINE, "PIOpPanelConcurrentMaintenance", "elementLevelActivate", 
        		TraceUtilVoid.INSTANCE);
    }

    public void resetServiceLock(String powerDomainLocation)
            throws ServiceableElementMaintenanceException {

        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "-> ", 
                TraceUtilFormat.SINGLE_LINE, "PIOpPanelConcurrentMaintenance", "resetServiceLock",
                new String[]{"powerDomainLocation"}, 
                new Object[]{powerDomainLocation},
				TraceUtilVoid.INSTANCE);

        // The try covers both the optional display command and the first lock reset, so whichever
        // of them fails, the catch still attempts a reset before the error leaves the method.
        try {
            String strRvType = (String) userData.get("rvType");

            PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", "strRvType",
                    TraceUtilFormat.SINGLE_LINE, strRvType);

            // As in the other methods, the constant is compared first, so a missing "rvType"
            // entry skips the display command and the lock is simply reset.
            if (ServiceActionType.MES_REMOVE_FRU.toString().equals(strRvType))
            {
                PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", null,
                        TraceUtilFormat.SINGLE_LINE, "Executing DisplayServiceEffectOpPanel command.");

                DisplayServiceEffectOpPanel displayServiceEffect = new DisplayServiceEffectOpPanel(powerDomainLocation);
                // Runs before super.resetServiceLock below, so the service effect is displayed
                // first and the reset follows.
                displayServiceEffect.processCMCommand(true, true);
            }

            super.resetServiceLock(powerDomainLocation);

        } catch (Throwable e) {

            // If the failure came from the first reset itself, this is the second call to it for
            // the same location.
            super.resetServiceLock(powerDomainLocation);

            // An exception of the declared type is rethrown unchanged; anything else, runtime
            // errors included, is traced and wrapped below so the declared exception type is kept.
            if( e instanceof ServiceableElementMaintenanceException) {
                throw (ServiceableElementMaintenanceException) e;
            }
            PETRACE_UTIL.trace(userData, 2, "XRVCMWRF", "-- ", 
					e,
					ServiceableElementMaintenanceException.class);
            throw new ServiceableElementMaintenanceException(e);
        }

        PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "<- ", 
                TraceUtilFormat.SINGLE_LINE, "PIOpPanelConcurrentMaintenance", "resetServiceLock", 
                TraceUtilVoid.INSTANCE);
    }

	/**
	 * Returns 4 for every element and ignores se; fireCommand casts the value to short for the
	 * display-service-effect call.
	 */
	protected int getServiceType(ServiceableElement se)
			throws ServiceableElementMaintenanceException 
	{
		return 4;
	}

	/**
	 * Example: an rvType equal to MES_REMOVE_FRU's string gives 2, and any other string gives 1.
	 * Unlike the checks above, the map value is the receiver of equals here.
	 */
	protected int getSystemLevelVerifyQueryType() 
	{
	    String rvType = (String) userData.get("rvType");

        if (rvType.equals(ServiceActionType.MES_REMOVE_FRU.toString()))
        {
            return (2);
        }
        
        return (1);
     }
	


	protected String getStatusBitMask()
	{
		// Name of the status bit mask that fireCommand passes into each successful verify result.
		return("OPPANEL_STATUS_BIT_MASK");
	}

	protected boolean varyOnPartitionsUsingResource() 
	{
		// Fixed to false for this element type, whatever the action.
		return(false);
	}

	/**
	 * Non-static so that fireCommand can call the enclosing instance's getServiceType and
	 * getStatusBitMask; it is built only on resetServiceLock's MES removal path.
	 */
	protected class DisplayServiceEffectOpPanel extends CMCommandDriver 
	{

		public DisplayServiceEffectOpPanel(String powerDomainLocation) 
		{
			super(powerDomainLocation);
			busyMessage_ = PICmText.PERFORMING_OP_PANEL_VERIFICATION_BUSY_MSG;
			// Both fields are set before any command runs; operationId_ is then passed into every
			// result that fireCommand builds.
			operationId_ = "DisplayServiceEffect";
		}

		public PICmCommandResult fireCommand()
				throws ServiceableElementMaintenanceException 
		{
		    PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "-> ", 
					TraceUtilFormat.SINGLE_LINE, "DisplayServiceEffectOpPanel", "fireCommand",				
					TraceUtilVoid.INSTANCE);
				
			PICmCommandResult cmCmdResult = null;
			// A PIHscClientException becomes an error result instead of being thrown, so the
			// caller gets a result object either way; other exceptions propagate.
			try {
				// The first argument is fixed at 2; the second comes from getServiceType, so in
				// this class it is always 4.
				PropertyBean resultsBean = cecClient_
						.displayServiceEffect(
								(short) 2,
								(short) getServiceType(serviceableElement),
								super.getPowerDomainLocation());
				cmCmdResult = new PICmSystemLevelVerifyResult(
						userData,
						operationId_,
						super.getPowerDomainLocation(),
						getStatusBitMask(),
						resultsBean);

			} catch (PIHscClientException e) {

				cmCmdResult = new PICmSystemLevelVerifyResult(
						userData, operationId_, e);
			}	
			
			// cmCmdResult is non-null here because both the normal path and the catch assign it;
			// its message is traced on multiple lines.
			PETRACE_UTIL.traceMethod(userData, 1, TRACE_MASKT, "<- ", 
                TraceUtilFormat.MULTI_LINE, "DisplayServiceEffectOpPanel", "fireCommand", 
                cmCmdResult.getCommandResultMessage());
		
			return cmCmdResult;
		
		}
	}

}
