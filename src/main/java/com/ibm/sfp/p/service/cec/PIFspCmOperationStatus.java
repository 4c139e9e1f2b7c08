package com.ibm.sfp.p.service.cec;

import com.ibm.hsc.common.util.FruStatus;
import com.ibm.hsc.common.util.FspStatus;
import com.ibm.hsc.common.util.PropertyBean;
import com.ibm.hsc.common.util.TraceUtilFormat;
import com.ibm.hsc.common.util.TraceUtilVoid;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.utils.PETraceUtil;

import java.util.BitSet;
import java.util.Map;

public class PIFspCmOperationStatus extends PICmOperationStatus
{
    /**
     * This is an instance field, so every status object fetches its own reference from the trace
     * utility.
     */
    private PETraceUtil PETRACE_UTIL = PETraceUtil.getTraceUtil ( );        /*!< Internal trace utility */

    
    /*
     * Repair_Problem possible Availability Modifiers.
     */
    protected static final Short CONC_REPAIR_MODIFIER_PROCEED =  new Short((short) 1);  // int= 1 
    protected static final Short CONC_REPAIR_MODIFIER_PENDING_REPAIR_OP =  new Short((short) 2);// int= 2 
    /**
     * CONC_REPAIR_MODIFIER_FRU_INITIALIZING and CONC_REPAIR_MODIFIER_PENDING_REPAIR_OP share the
     * value 2; which meaning applies depends on the branch, since the pending check runs only when
     * the FRU is available for concurrent repair and the initializing check only when it is not.
     */
    protected static final Short CONC_REPAIR_MODIFIER_FRU_INITIALIZING =  new Short((short) 2);   // int= 2   
    protected static final Short CONC_REPAIR_MODIFIER_OP_NOT_SUPPORTED =  new Short((short) 8);   // int= 8   
    protected static final Short CONC_REPAIR_MODIFIER_NON_FSP_CM_OP_FAILED = new Short((short) 17);  // int= 17 
    
    
    /*! <!--Trace masks: used for tracing the CM results received from the FSP -->  
     * TRACE_MASKT is used for trace locations where the status value indicates that the CM can proceed. <br>
     * TRACE_MASKF is used for trace locations where the status value indicates that the CM can not proceed. <br>
     */
    private static final String TRACE_MASKT = "XRVCMGST";     /*!< Identifier for trace masks for saving the result data for completed CM service actions */
    private static final String TRACE_MASKF = "XRVCMGSF";   /*!< Identifier for trace masks for saving the result data for completed CM service actions */
    
    private FspStatus  fspStatus = null;  // new set of results 
    
    
    /**
	 * Constructor for a new operational status object.
	 *
	 * @param mapOfUserData The user data from the dispatcher.
	 * @param strFruLocCode The CM service action FRU target location code requiring this operation status object.
	 * @param strRvType The RV resource type string for this service action-FSP FRU combination.
	 * @param pbDisplayServiceEffect The properties for a back panel status reply. 
	 */
    PIFspCmOperationStatus( Map mapOfUserData,  String strFruLocCode, String strRvType, PropertyBean pbDisplayServiceEffect) {
    

    	super(mapOfUserData, strFruLocCode, pbDisplayServiceEffect);
    
    	// initalize fields 
    	init(strFruLocCode, strRvType, pbDisplayServiceEffect);
    	   	
 	}
    
    
    /**
     * Initialize service action type and status for FSP fru.
     */
    private void init(String strFruLocCode, String strRvType, PropertyBean pbDisplayServiceEffect) 
    		throws IllegalArgumentException
    {

 		// Parse the overall return code value for the method returned from the FSP  
    	Short shRc = (Short)  pbDisplayServiceEffect.getProperty("RC");   // "RC", 0 = OK
	
    	writePetrace("shRc", shRc);
    	
    	// only repair and replace service actions allow a CM operation
    	bIsCmOpTypeAllowed = strRvType.equals(ServiceActionType.REPAIR_PROBLEM.toString()) ||
		     	     		 strRvType.equals(ServiceActionType.REPLACE_FRU.toString());
	    	
    	// Only an RC of 0 leads to parsing the service effect. Any other value leaves the CM
    	// status untouched and only records a failure message that carries the RC. A missing RC
    	// property causes a NullPointerException here.
    	if( shRc.shortValue() == 0) // "RC", "OK"
    	{
        	// If the service action is not Repair_Problem, set the appropriate properties and exit.
    		if ( !strRvType.equals(ServiceActionType.REPAIR_PROBLEM.toString()) && 
    			 !strRvType.equals(ServiceActionType.REPLACE_FRU.toString()) )	
    		{
    	        if( strRvType.equals(ServiceActionType.MES_INSTALL_FRU.toString()) )
    	        {
    	        	writePetrace("isMESInstall", (strRvType.equals(ServiceActionType.MES_INSTALL_FRU.toString())) ? Boolean.TRUE : Boolean.FALSE);
    	        	
    	        	// just return some defaults
    	        	setCMActionStatus(false, true, false, false);   // can not proceed 
    	        	setCanNotProceedWithCmOpMsg(strFruLocCode , ServiceActionType.MES_INSTALL_FRU.toString(), PICmText.CM_ADD_AVAIL_MODIFIER_NOT_SUPPORTED_ERR_MSG.toString());
    	        	
    	        }
    	        else if( strRvType.equals(ServiceActionType.MES_REMOVE_FRU.toString()) )  
    	        {
    	        	writePetrace("isRemove", (strRvType.equals(ServiceActionType.MES_REMOVE_FRU.toString())) ? Boolean.TRUE : Boolean.FALSE);
    	        
    	        	// just return some defaults
    	        	setCMActionStatus(false, true, false, false);   // can not proceed 
    	        	setCanNotProceedWithCmOpMsg(strFruLocCode , ServiceActionType.MES_REMOVE_FRU.toString(), PICmText.CM_REMOVE_AVAIL_MODIFIER_NOT_SUPPORTED_ERR_MSG.toString());
    	        }
    	        else                  
    	        {
    	        	writePetrace(null,"Throwing exception, the service action type is invalid: " + " " + strRvType);
    	            // The constructor passes this exception on to its caller, so an unknown
    	            // service action type means no status object is created.
    	            throw new IllegalArgumentException("The service action type is invalid: " + " " + strRvType);
    	        }
    	        
    		}
    		else   // get repair information
    		{
    	        writePetrace("isRepair", (strRvType.equals(ServiceActionType.REPAIR_PROBLEM.toString()) || strRvType.equals(ServiceActionType.REPLACE_FRU.toString()) ) ? Boolean.TRUE : Boolean.FALSE);
    			
    			bIsCmOpTypeAllowed = true;
    	        parseRepairAvailabilityModifier(strRvType, strFruLocCode);
    					
    		}
    	}
    	else  
   
    	{
    	  	// The Display Service Effect command failed; report its return code.
        	ltCanNotProceedWithCmOpMsg = new LocalizableText(PICmText.CM_COMMAND_FAILED_WITH_RC_ERR_MSG.toString());
        	// The two substitutions are the command name and the numeric RC, in that order, as the
        	// message text expects.
        	ltCanNotProceedWithCmOpMsg.setSubst(new String[]{"DisplayServiceEffect", shRc.toString()});
    	}
    	
    	
    }
    
    

    
    
	/**
     * Returns the FRU Status object. 
     */
    @Override
    public FruStatus getFruStatus() 
    {return fspStatus; }
    

    
    
    /**
     * Helper method to parse the availability modifier value of the Repair_Problem service action.
	 *
	 * @param strRvType The string value for the service action type defined by this dispatcher to represent the CM service action 
     * @param strFruLocCode The CM service action FRU target location code requiring this operation status object
     */
    private void parseRepairAvailabilityModifier(String strRvType, String strFruLocCode)
    {
		Map mapOfUserData = super.mapOfUserData; 
		// The entry and exit traces use the T mask and the status dump uses the F mask, so each
		// can be switched on separately.
		PETRACE_UTIL.traceMethod( mapOfUserData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE, "PIFspCmOperationStatus", 
				"parseRepairAvailabilityModifier", new String[] { "strRvType", "strFruLocCode" }, 
				new Object[] { strRvType, strFruLocCode }, TraceUtilVoid.INSTANCE);		
		
		// Try to set the FSP fru status from the Display Service Effect method 
		BitSet bsFspStatus =  super.getStatusBitsProperty("FSP_STATUS_BIT_MASK");  
		
		// The result replaces any earlier status and is what getFruStatus returns. Outside the
		// repair path it stays null, so callers can get null.
		fspStatus =  new FspStatus ( strFruLocCode, bsFspStatus)  ;
	    		 
		PETRACE_UTIL.trace(mapOfUserData, 2, TRACE_MASKF, "-- ",  
	    			"this.fspStatus", TraceUtilFormat.MULTI_LINE, fspStatus);
 	
		// Repair_Problem and Replace_FRU can only be performed if FSP concurrent maintenance for the target FRU is enabled.
     	if ( fspStatus.isConcurrentMaintenanceDisabled()  ) 
    	{
    		writePetrace("fspStatus", "CM disabled");              
   		 
    		 // This call uses the three-argument form, while the MES and not-supported paths use
    		 // the four-argument form.
    		 setCMActionStatus(false, true, false);              // can not proceed 
    		 // Replace_FRU targets are also reported under the Repair_Problem type name in this
    		 // message and in every later one in this method.
    		 setCanNotProceedWithCmOpMsg(strFruLocCode , ServiceActionType.REPAIR_PROBLEM.toString(), PICmText.CM_REPAIR_DISABLEMENT_STATUS_DISABLED_ERR_MSG.toString());
    	}
    	else if( !fspStatus.isFruPresent() )   // if the FRU is not present
    	{
    		writePetrace("fspStatus", "FRU is NOT present.");   
        		 
    		 setCMActionStatus(false, true, true);              // can not proceed 
    		 setCanNotProceedWithCmOpMsg(strFruLocCode , ServiceActionType.REPAIR_PROBLEM.toString(), PICmText.CM_FRU_REPAIR_AVAIL_STATUS_FRU_NOT_PRESENT_ERR_MSG.toString());
    	}
    	else if( fspStatus.isFruFunctional() && !strRvType.equals(ServiceActionType.REPLACE_FRU.toString() )  )  // if the FRU is functioning
    	{
    		writePetrace("fspStatus", "FRU is functional.");   
 		 
    		 setCMActionStatus(false, true, false);              // can not proceed 
    		 setCanNotProceedWithCmOpMsg(strFruLocCode , ServiceActionType.REPAIR_PROBLEM.toString(), PICmText.CM_REPAIR_AVAIL_MODIFIER_REPAIR_DISALLOWED_ON_FUNCTIONAL_FRU_ERR_MSG.toString());               	
    	} 
    	else
    	{
    		// Try to set the FSP availablity modifier from the Display Service Effect method 
        	shAvailModifier = super.getAvailabilityModifierProperty("CONC_REPAIR_AVAIL_MOD");  // "CONC_REPAIR_AVAIL_MOD", 
    		// Unboxing fails with a NullPointerException if the property yields no value; both the
    		// comparisons and the trace use this value.
    		short sConcRepairAvailMod = shAvailModifier; 
    		writePetrace("sConcRepairAvailMod", shAvailModifier);

    		// If the FRU has been checked and is present and not functional, 
    		// Validate the availability modifier for performing concurrent FRU repair.
    		
    		if ( fspStatus.isAvailableForConcurrentRepair())
    		{
    			writePetrace("fspStatus", "FRU is present and available for concurrent repair.");

    			if ( sConcRepairAvailMod == CONC_REPAIR_MODIFIER_PROCEED.shortValue()  )  // if there are no other CM operations pending in the FSP
            	{
        			writePetrace("sConcRepairAvailMod", "Can proceed with repair.");	
        			
        			// The request can proceed to the repair procedure.
           		    setCMActionStatus(true, true, true);    // This is the way we get out.                    	 		
            	}
            	else if (  sConcRepairAvailMod == CONC_REPAIR_MODIFIER_PENDING_REPAIR_OP.shortValue() )  // if there is a CM operation pending in the FSP
            	{
        			writePetrace("sConcRepairAvailMod", "sConcRepairAvailMod = Concurrent repair is pending.");
        			
        			// The flag is set only for a pending operation, so callers can tell this
        			// retryable case apart from the other can-not-proceed cases.
        			bIsCmOperationPending = true;  
        			setCMActionStatus(false, true, true);                      	 
        			setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.REPAIR_PROBLEM.toString(), PICmText.CM_REPAIR_AVAIL_MODIFIER_OP_PENDING_ERR_MSG.toString());
            	}
            	else // treat as a non-fatal CM error
            	{
        			writePetrace("sConcRepairAvailMod", "Unexpected Concurrent repair avail modifier value.");
        			
        			// An unexpected modifier makes the second argument false; the documented
        			// refusals pass true.
        			setCMActionStatus(false, false, false);                                 // can not proceed 
        			setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.REPAIR_PROBLEM.toString(), PICmText.CM_REPAIR_UNEXPECTED_STATUS_MODIFIER_MSG.toString());                      	            		
            	}
            	
    		}
    		else  // fru is NOT avail for conc repair 
    		{
    			writePetrace("fspStatus", "FRU is present and not available for concurrent repair.");
           		 
        		// A modifier of 2 here means the FRU is initializing, because this branch runs
        		// only when the FRU is not available for concurrent repair; in the other branch
        		// the same value means a pending operation.
        		if ( sConcRepairAvailMod ==  CONC_REPAIR_MODIFIER_FRU_INITIALIZING.shortValue() )     
            	{	
        			writePetrace("sConcRepairAvailMod", "FRU initializing to a stable state.");	        			
           			
        			setCMActionStatus(false, false, true);                	 
        			setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.REPAIR_PROBLEM.toString(), PICmText.CM_REPAIR_AVAIL_MODIFIER_FRU_INITIALIZING_MSG.toString());                	 		
            	}
            	else if ( sConcRepairAvailMod == CONC_REPAIR_MODIFIER_OP_NOT_SUPPORTED.shortValue()  )  // if concurrent repair is not supported for the FRU
            	{
        			writePetrace("sConcRepairAvailMod", "Concurrent repair not supported for FRU.");	        			
        			
        			// Both "not supported" and "non-FSP CM operation failed" set the same status
        			// and differ only in the message text.
        			setCMActionStatus(false, true, false, false);   // can not be repaired 
        			setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.REPAIR_PROBLEM.toString(), PICmText.CM_REPAIR_AVAIL_MODIFIER_NOT_SUPPORTED_ERR_MSG.toString());                      	 		
            	}
            	else if ( sConcRepairAvailMod == (CONC_REPAIR_MODIFIER_NON_FSP_CM_OP_FAILED.shortValue() ) )  // if a non-FSP CM operation failed
            	{
        			// The trace text repeats the one from the not-supported case, so the message
        			// key is the only thing that tells the two apart.
        			writePetrace("sConcRepairAvailMod", "Concurrent repair not supported for FRU.");	        			
        			
        			setCMActionStatus(false, true, false, false);  // can not be repaired 
        			setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.REPAIR_PROBLEM.toString(), PICmText.CM_REPAIR_AVAIL_MODIFIER_NON_FSP_CM_OP_FAILED_ERR_MSG.toString());
            	}
            	else // treat as a non-fatal CM error
            	{
        			writePetrace("sConcRepairAvailMod", "Unexpected repair avail modifier values.");	        			
        			
        			// This is the same non-fatal handling as an unexpected modifier in the
        			// available branch, and it uses the same message.
        			setCMActionStatus(false, false, false);                                                        	 		
        			setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.REPAIR_PROBLEM.toString(), PICmText.CM_REPAIR_UNEXPECTED_STATUS_MODIFIER_MSG.toString());                      	            		
            	}     	    
    		}
       	 	
     	}
		PETRACE_UTIL.traceMethod( mapOfUserData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.SINGLE_LINE, "PIFspCmOperationStatus", 
				"parseRepairAvailabilityModifier", TraceUtilVoid.INSTANCE);		   	
   }




    
}
