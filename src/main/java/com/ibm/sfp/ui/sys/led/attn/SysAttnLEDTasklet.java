/*
 * Turns off system attention LEDs on an HMC panel task and reports the resulting states. service()
 * asks the user to confirm, then branches on the type of the first selected target. For managed
 * systems, deactivateSystemLED() turns off the physical and virtual-system LEDs on each target.
 * For partitions, deactivateLPARSystemLED() turns off each selected partition's LED in one request
 * to the owning system, then reads back the partition and system states. Results and an overall
 * status go into a SysAttnLEDBean, which is handed to the results panel.
 */
package com.ibm.sfp.ui.sys.led.attn;

import com.ibm.hmc.cv.mom.CvComputerSystem;
import com.ibm.hmc.cv.mom.CvManagedObjectManager;
import com.ibm.hmc.cv.mom.CvPartition;
import com.ibm.hmc.cv.mom.CvProvidedObject;
import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hmc.idp.client.PIHSCLPARClient;
import com.ibm.hmc.ui.sys.common.ServiceUtilErrorIds;
import com.ibm.hsc.client.PILEDDataBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.AusMicrocodeLog;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.ClassLogInfo;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.tasklet.RVCommonPanelTasklet;

import java.util.ArrayList;

import org.snia.wbem.cim.UnsignedInt16;


public class SysAttnLEDTasklet extends RVCommonPanelTasklet implements ServiceUtilErrorIds {
    /**
     * Trace masks: T marks method entry and exit, F marks flow details and failures; D is declared
     * but not used by the methods here.
     */
    private static final String TRACE_MASKT = "JSYSLEDT"; // tracing in this class
    private static final String TRACE_MASKF = "JSYSLEDF"; // tracing in this class
	private static final String TRACE_MASKD = "JSYSLEDD";

    private static final LocalizableText BUSY_TITLE_1 = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "BUSY_LED_TITLE_2");
    private static final LocalizableText BUSY_CONTENT_1 = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "LED_COMMAND_ISSUED");
    private static final LocalizableText CONFIRM_TITLE = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "SYS_ATTN_LED");    
    private static final LocalizableText CONFIRM_DEACTIVATE = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "CONFIRM_SYSATTN_LED_OFF");
    private static final LocalizableText LT_DEACTIVATE_LED_SUCCESS = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "DEACTIVATE_LED_SUCCESS");
    private static final LocalizableText LT_DEACTIVATE_LED_EXCEPTION = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "DEACTIVATE_LED_EXCEPTION");
    private static final LocalizableText LT_LED_STATE_ACTIVE_TRANS = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "ACTIVE");
    private static final LocalizableText LT_LED_STATE_INACTIVE_TRANS = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "INACTIVE");
    private static final LocalizableText LT_UNKNOWN_TRANS = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "UNKNOWN");
    /**
     * Values sent as the desired LED state. DEACTIVATE is also compared with
     * getSysAttnLEDState()'s result, which works because WorkingLEDState_OFF has the same value,
     * 0.
     */
    private static final short ACTIVATE = 1;
    private static final short DEACTIVATE = 0;
    /**
     * Type codes passed to setSALEDState(); the queries in getSysAttnLEDState() select the same
     * two LEDs by the strings "phys" and "virtualsys" instead.
     */
    private static final short LED_SA_TYPE_PHYSICAL = 2;
    private static final short LED_SA_TYPE_VIRTUAL_SYS = 1;
    /**
     * State codes stored in the bean through setWorkingLEDState(); UNKNOWN is also the raw query
     * value that getSysAttnLEDState() treats as lit.
     */
    public static final short WorkingLEDState_OFF = 0;
    public static final short WorkingLEDState_ON = 1;
    public static final short WorkingLEDState_UNKNOWN = 2;
    private static final String AUIML_FILE_NAME = "com.ibm.sfp.ui.sys.led.attn.res.SysAttnLED";
    private static final String INITIAL_SYSTEM_PANEL = "SysAttnLEDPanel";
    private static final String INITIAL_LPAR_PANEL = "PartitionAttnLEDPanel";
    /**
     * Messages for the plain Exceptions thrown by the query helpers; callers catch them
     * generically, so only the trace shows which query failed.
     */
    private static final String VIRT_QUERY_ERROR = "virtual LED";
    private static final String SA_QUERY_ERROR = "sysAttn LED";
    private static final LocalizableText titleText = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundle", "SYS_ATTN_LED");
    /**
     * Every microcode log entry below uses this info with its own short code: 16 general, 17 SA
     * query, 18 partition query, 19 SA set, 20 partition set, 21 confirm box, 22 client creation.
     */
    private static ClassLogInfo _logInfo = new ClassLogInfo((byte)0xA8, (byte)0x80, "SFPUtilSALED");

	public SysAttnLEDTasklet() {
		Trace.trace(TRACE_MASKT, "<> SysAttnLEDTasklet c-tor");
	}

    /**
     * Deactivates LEDs for every selected target, each assumed to be a CvComputerSystem, and adds
     * one name/state result per target to the bean.
     */
    private void deactivateSystemLED(SysAttnLEDBean sysAttnLEDBean) throws TaskletException
    {
        Trace.trace(TRACE_MASKF, "->deactivateSystemLED(CvComputerSystem)");

        sysAttnLEDBean.clearResults();
        
        // The status starts as success and any failure overwrites it with the exception text;
        // nothing resets it, so one failing target marks the whole run as failed while the others
        // still get processed.
        sysAttnLEDBean.setStatus(LT_DEACTIVATE_LED_SUCCESS);   
        showBusyDialog(BUSY_TITLE_1, BUSY_CONTENT_1);

        for (int i=0; i < presentationTaskParms.getTargetIds().length; i++) {
            ObjectId targetObjectId = presentationTaskParms.getTargetIds()[i];
            CvComputerSystem targetObj = (CvComputerSystem) CvManagedObjectManager.getManagedObjectManager().get(targetObjectId);

            String selSystem = targetObj.getUserDefinedName();
            Trace.trace(TRACE_MASKF, "is deactivating SystemLED  for CvComputerSystem '" + selSystem + "' ...");
            PIHSCCECClient cecClient = null;

            try {
                cecClient = PIHSCClientObjectFactory.getInstance().createCECClient(targetObjectId);
            } catch (Exception e) {
                Trace.trace(TRACE_MASKF, "-- caught PIHscClientException creating PIHSCCECClient, e is " + e);
                new AusMicrocodeLog(_logInfo, (short) 22).writeEntry(null);
                sysAttnLEDBean.setStatus(LT_DEACTIVATE_LED_EXCEPTION);
                // A target whose client cannot be created still gets an UNKNOWN result, so the
                // result list keeps one entry per target.
                sysAttnLEDBean.addResult(selSystem, LT_UNKNOWN_TRANS);
                continue;
            }
            try {
                // A failed set is not fatal; the state is still queried below so the panel shows
                // what the LED actually reads.
                setSysAttnLEDState(DEACTIVATE, cecClient);
            } catch (Exception e) {
                Trace.trace(TRACE_MASKF, "-- caught exception when setSysAttnLEDState(), e is " + e);
                sysAttnLEDBean.setStatus(LT_DEACTIVATE_LED_EXCEPTION);
            }

            LocalizableText newState = LT_UNKNOWN_TRANS;
            try {
                // getSysAttnLEDState() returns only OFF (0) or ON (1), so 0 maps to INACTIVE and
                // anything else to ACTIVE.
                newState = (getSysAttnLEDState(cecClient) == DEACTIVATE) ? LT_LED_STATE_INACTIVE_TRANS : LT_LED_STATE_ACTIVE_TRANS;
                sysAttnLEDBean.addResult(selSystem, newState);
            } catch (Exception e) {
                Trace.trace(TRACE_MASKF, "-- caught exception when getSysAttnLEDState(), e is " + e);
                sysAttnLEDBean.setStatus(LT_DEACTIVATE_LED_EXCEPTION);
                sysAttnLEDBean.addResult(selSystem, LT_UNKNOWN_TRANS);
            }
        }
    destroyBusyDialog();    
    Trace.trace(TRACE_MASKF, "<-deactivateSystemLED(CvComputerSystem)");
    }
    
    /**
     * Deactivates the LEDs of all selected partitions, assuming they share the CEC of obj (the
     * first target). The per-partition results and the system LED state are then read back into
     * the bean.
     */
    private void deactivateLPARSystemLED(CvPartition obj, SysAttnLEDBean sysAttnLEDBean) throws TaskletException
    {
        Trace.trace(TRACE_MASKF, "->deactivate System LED for CvPartition");
        sysAttnLEDBean.clearResults();

        sysAttnLEDBean.setStatus(LT_DEACTIVATE_LED_SUCCESS); 
        
        CvComputerSystem targetObj = obj.getCec();              
        ObjectId targetObjectId = targetObj.getObjectId();                             
        String selSystem = targetObj.getUserDefinedName();
        Trace.trace(TRACE_MASKF, "-- selected system name is: " + selSystem);
        if (selSystem != null && selSystem.length() != 0)
            sysAttnLEDBean.setSelectedSystem(selSystem); 
                
        // If the CEC client cannot be created, the method returns before the busy dialog is shown,
        // so there is no dialog to close on that path.
        PIHSCCECClient cecClient = null;
        try {
            cecClient = PIHSCClientObjectFactory.getInstance().createCECClient(targetObjectId);
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, "-- caught PIHscClientException creating PIHSCCECClient, e is " + e);
            new AusMicrocodeLog(_logInfo, (short) 22).writeEntry(null);
            sysAttnLEDBean.setStatus(LT_DEACTIVATE_LED_EXCEPTION);  
            return;
        } 
        showBusyDialog(BUSY_TITLE_1, BUSY_CONTENT_1);

        // Three parallel arrays, one slot per target, indexed alike. The CEC client from the first
        // target is reused to open every partition client.
        int size = presentationTaskParms.getTargetIds().length;
        String[] partitionNumbers = new String[size];
        Integer[] partitionLEDStates = new Integer[size];
        String[] lparNames = new String[size];
        for (int i=0; i < size; i++) {  
            try {                
                PIHSCLPARClient lpar = PIHSCClientObjectFactory.getInstance().createLPARClient(presentationTaskParms.getTargetIds()[i],
                    cecClient); 

                UnsignedInt16 lparid = lpar.getLPARDataBean().getLparID();

                // A partition without an ID is sent as an empty string rather than null, so the
                // arrays hold no null entries.
                if (lparid != null)
                    partitionNumbers[i] = lparid.toString();
                else
                    partitionNumbers[i] = "";                
                // Every partition is asked for the same state, DEACTIVATE (0).
                partitionLEDStates[i] = new Integer(DEACTIVATE); 
                lparNames[i] = lpar.getUserDefinedName();
                Trace.trace(TRACE_MASKT, "-> will deactivate Partition[" + partitionNumbers[i] + "] '" + lparNames[i] + "' ...");
            } catch (Exception e) {
                Trace.trace(TRACE_MASKF, "-- caught PIHscClientException creating PIHSCLPARClient, e is " + e);
                new AusMicrocodeLog(_logInfo, (short) 22).writeEntry(null);
                sysAttnLEDBean.setStatus(LT_DEACTIVATE_LED_EXCEPTION);  
                // Any partition that fails aborts the whole request before anything is set, and
                // the busy dialog shown above is closed on this path.
                destroyBusyDialog();
                return;
            }
        }



        try {
            // A failed set only changes the status; the read-back below still runs so the bean
            // reflects the real partition and system states.
            cecClient.setVirtualPartitionSALEDStates(partitionNumbers, partitionLEDStates, true);
        } catch (PIHscClientException e) {
            Trace.trace(TRACE_MASKF, "-- Exception invoking the setVirtualPartitionSALEDStates() cmd. Exception is: " +e);
            Trace.trace(TRACE_MASKF, e);
            new AusMicrocodeLog(_logInfo, (short) 20, e).writeEntry(null);
            sysAttnLEDBean.setStatus(LT_DEACTIVATE_LED_EXCEPTION);  
        }      

        try {
            // Partitions are looked up again by the names gathered above; if this throws, the
            // partition lists in the bean may be left unset while the working state becomes
            // UNKNOWN.
            getPartitionLEDStates(cecClient, lparNames, sysAttnLEDBean);
            int sysAttnState = getSysAttnLEDState(cecClient);
            Trace.trace(TRACE_MASKF, "-- sys attn LED state return is " + sysAttnState);
            sysAttnLEDBean.setWorkingLEDState(sysAttnState);
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, "-- Exception invoking the getVirtualPartitionSALEDStates() cmd. Exception is: " +e);
            sysAttnLEDBean.setStatus(LT_DEACTIVATE_LED_EXCEPTION);
            sysAttnLEDBean.setWorkingLEDState(WorkingLEDState_UNKNOWN);
        }   
        destroyBusyDialog();      
    }

    @Override
	public void service(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse) throws TaskletException	{
		Trace.trace(TRACE_MASKT, "-> SysAttnLEDTasklet.service()");
		if(taskletRequest.isInitialRequest()) {
			Trace.trace(TRACE_MASKF, "->InitialRequest() processing...");
			boolean confirmedContinue = false; 
            
            // ask the user to confirm before turning the LED off
            confirmedContinue = showConfirmMessageBox();
            // Declining, closing the box or a failure showing it all come back as false, and the
            // task ends with no LED change.
            if (!confirmedContinue) {
                taskletResponse.noAction();
                return;
            }

            SysAttnLEDBean bean = new SysAttnLEDBean();
            bean.setBeanName("SysAttnLEDBean");
            // Only the first target decides the branch. A first target that is not a
            // CvComputerSystem is cast to CvPartition, and every other target is processed on that
            // path.
            ObjectId targetObjectId = presentationTaskParms.getTargetIds()[0];
            CvProvidedObject obj = (CvProvidedObject) CvManagedObjectManager.getManagedObjectManager().get(targetObjectId);
            if (obj instanceof CvComputerSystem) {
                bean.setCvSystem(true);
                deactivateSystemLED(bean);
                // The panel opens only after the deactivation finishes, with the bean already
                // holding status and results.
                openPanel(taskletResponse, AUIML_FILE_NAME, INITIAL_SYSTEM_PANEL,bean);
            } else {
                bean.setCvSystem(false);
                deactivateLPARSystemLED((CvPartition)obj, bean);
                openPanel(taskletResponse, AUIML_FILE_NAME, INITIAL_LPAR_PANEL,bean);
            }
	    	Trace.trace(TRACE_MASKF, "<-InitialRequest() processing");	    	
		} else if (taskletRequest.isDisposed() || taskletRequest.isCanceled()) {
		    Trace.trace(TRACE_MASKF, "taskletRequest.isDisposed() or isCanceled, issue taskletResponse.dispose().");
				taskletResponse.terminate();	
		}
        Trace.trace(TRACE_MASKT, "<- SysAttnLEDTasklet.service()");		
	}   // end of service method 

    /** 
     * Query the physical and virtual system attention LEDs.
     * @return WorkingLEDState_ON if either reports state 2, otherwise WorkingLEDState_OFF
     */                        
    private int getSysAttnLEDState(PIHSCCECClient client) throws Exception {
        Trace.trace(TRACE_MASKT, "-> SysAttnLEDTasklet.getSysAttnLEDState()");
        // The UNKNOWN start value is never returned: the query either assigns OFF or ON or the
        // method throws.
        int retState = WorkingLEDState_UNKNOWN;
        PILEDDataBean SALEDBeanType1 = null;
        PILEDDataBean SALEDBeanType2 = null;
        

        try {
            SALEDBeanType1 = client.getSALEDInfo("phys");
            Trace.trace(TRACE_MASKF, "-- successful LED query using type=LED_SA_TYPE_PHYSICAL");
            Integer[] physicalSALEDState = SALEDBeanType1.getLEDStates();
            // Only the first reported state is used; an empty array raises an index exception that
            // the catch below does not handle, and it reaches callers, which catch Exception.
            Integer pState = physicalSALEDState[0];
            
            SALEDBeanType2 = client.getSALEDInfo("virtualsys");
            Trace.trace(TRACE_MASKF, "-- successful LED query using type=LED_SA_TYPE_VIRTUAL_SYS");
            Integer[] virtualSALEDState = SALEDBeanType2.getLEDStates();
            Integer vState = virtualSALEDState[0];          

            Trace.trace(TRACE_MASKF, "-- pState is: " + pState.intValue() + ", vState is: " + vState.intValue());            
            // Both LEDs must differ from 2 to read as OFF. For example, pState 0 and vState 0 give
            // OFF; pState 2 and vState 0 give ON.
            if ((pState.intValue() != WorkingLEDState_UNKNOWN) && (vState.intValue() != WorkingLEDState_UNKNOWN)) {
                Trace.trace(TRACE_MASKF, "-- setting SA LED state to OFF in the bean"); 
                retState = WorkingLEDState_OFF;
            }               
            else {
                Trace.trace(TRACE_MASKF, "-- setting SA LED state to ON in the bean");   
                retState = WorkingLEDState_ON;
            }                
        } catch (PIHscClientException e) {
           Trace.trace(TRACE_MASKF, "-- Exception invoking the getSALEDInfo() cmd. Exception is: " +e);
           Trace.trace(TRACE_MASKF, e);
           new AusMicrocodeLog(_logInfo, (short) 17, e).writeEntry(null);
           // The client exception is logged here and replaced by a plain Exception carrying only
           // the short message, without the original as cause.
           throw new Exception(SA_QUERY_ERROR);
        }   
    Trace.trace(TRACE_MASKT, "<- SysAttnLEDTasklet.getSysAttnLEDState()");
    return retState;
    }

    /**
     * Looks up the LED states of the named partitions and stores names, IDs and states in the bean
     * as three parallel lists. With an empty name array no query is made and the bean gets three
     * empty lists.
     */
    private void getPartitionLEDStates(PIHSCCECClient client, String[] lpars, SysAttnLEDBean bean) throws Exception {
        Trace.trace(TRACE_MASKT, "-> SysAttnLEDTasklet.getPartitionLEDStates()");
        PILEDDataBean PartitionLEDBean = null;

        ArrayList partitionNameAL = new ArrayList();
        ArrayList partitionNumberAL = new ArrayList();
        ArrayList partitionLEDStateAL = new ArrayList();

        try {
            if (lpars.length != 0) {
                PartitionLEDBean = client.getVirtualPartitionSALEDInfo(lpars, false);
                Integer[] partitionLEDStates = PartitionLEDBean.getLEDStates();
                String[] partitionName = PartitionLEDBean.getLparNames();
                Integer[] partitionNumber = PartitionLEDBean.getLparIds();
                // The response's state array sets the loop count; the name and ID arrays are read
                // at the same index, so they must be at least as long.
                for (int i=0; i < partitionLEDStates.length; i++) {
                    partitionLEDStateAL.add(partitionLEDStates[i]);
                    partitionNameAL.add(partitionName[i]);
                    partitionNumberAL.add(partitionNumber[i]);                     
                    Trace.trace(TRACE_MASKF, "-- partition["+i+"] state is: " + partitionLEDStates[i]
                               + ", name is: " + partitionName[i] + ", and ID is: " + partitionNumber[i]);
                }
            }
            bean.setPartitionNames(partitionNameAL);
            bean.setPartitionNumbers(partitionNumberAL);
            bean.setPartitionLEDStates(partitionLEDStateAL);

        } catch (PIHscClientException e) {
           Trace.trace(TRACE_MASKF, "-- Exception invoking the getVirtualPartitionSALEDInfo() cmd. Exception is: " +e);
           Trace.trace(TRACE_MASKF, e);
           new AusMicrocodeLog(_logInfo, (short) 18, e).writeEntry(null);
            throw new Exception(VIRT_QUERY_ERROR);           
        }
      
        Trace.trace(TRACE_MASKT, "<- SysAttnLEDTasklet.getPartitionLEDStates()");
    }
    
    /**
     * Sets the physical LED before the virtual-system LED; if the physical set throws, the virtual
     * one is not attempted. The same exception is rethrown after logging.
     */
    private void setSysAttnLEDState(short state, PIHSCCECClient client) throws PIHscClientException {
        Trace.trace(TRACE_MASKT, "-> SysAttnLEDTasklet.setSysAttnLEDState()");
        try {
            client.setSALEDState(LED_SA_TYPE_PHYSICAL, state);
            Trace.trace(TRACE_MASKF, "-- successful resetting the SA LED using type=LED_SA_TYPE_PHYSICAL");
            client.setSALEDState(LED_SA_TYPE_VIRTUAL_SYS, state);
            Trace.trace(TRACE_MASKF, "-- successful resetting the SA LED using type=LED_SA_TYPE_VIRTUAL_SYS");
        } catch (PIHscClientException e) {
           Trace.trace(TRACE_MASKF, "-- Exception invoking the setSALEDState() cmd. Exception is: " +e);
           Trace.trace(TRACE_MASKF, e);
           new AusMicrocodeLog(_logInfo, (short) 19, e).writeEntry(null);
           throw e;
        }    
        Trace.trace(TRACE_MASKT, "<- SysAttnLEDTasklet.setSysAttnLEDState()");

    }
    
    /**
     * Sends one request setting every partition number the bean lists as selected to the given
     * state; a null or empty selection sends nothing. The targetObj parameter is not read.
     */
    private void setPartitionLEDStates(short state, PIHSCCECClient client, Object targetObj, SysAttnLEDBean bean) throws PIHscClientException {
        Trace.trace(TRACE_MASKT, "-> SysAttnLEDTasklet.setPartitionLEDStates()");
        PILEDDataBean PartitionLEDBean = null;
        ArrayList selectedPartitionNumberAL = null;
        try {
            selectedPartitionNumberAL = bean.getSelectedPartitionNumbers();
            if((selectedPartitionNumberAL != null) && (selectedPartitionNumberAL.size() != 0)) {
                Integer partitionLEDStates[] = new Integer[selectedPartitionNumberAL.size()];
                String partitionNumbers[] = new String[selectedPartitionNumberAL.size()];

                    for(int i = 0; i < selectedPartitionNumberAL.size(); i++) {
                        // Each selected entry is cast to String, so the bean's list must hold
                        // partition numbers as strings.
                        partitionNumbers[i] = (String)selectedPartitionNumberAL.get(i);
                        partitionLEDStates[i] = new Integer(state);
                    }
                    client.setVirtualPartitionSALEDStates(partitionNumbers, partitionLEDStates, true);
            }
        }  catch (PIHscClientException e) {
           Trace.trace(TRACE_MASKF, "-- Exception invoking the setVirtualPartitionSALEDStates() cmd. Exception is: " +e);
           Trace.trace(TRACE_MASKF, e);
           new AusMicrocodeLog(_logInfo, (short) 20, e).writeEntry(null);

            throw e;
        }
      
        Trace.trace(TRACE_MASKT, "<- SysAttnLEDTasklet.setPartitionLEDStates()");

    }
    
    
    /**                                                                    
     * @return confirmed -- true if the user confirmed the message box     
     */                                                                    
    private boolean showConfirmMessageBox()  {
        boolean result = false;
        LocalizableText answer = null;

        MessageText opsMsg = new MessageText("com.ibm.hsc.common.bundles.SFPResourceBundle", 
        "CONFIRM_SYSATTN_LED_OFF",
        null, MsgType.WARNING_MESSAGE, "");
                                              
        try {
            answer = showMessageBox(true, CONFIRM_TITLE, opsMsg, MsgType.WARNING_MESSAGE, null) ;
            // Only the OK button counts as confirmation; a null answer or any other button leaves
            // the result false.
            if (answer != null && answer.equals(CommonMsgApp.OK_BUTTON)) {
                result = true;
            }
        } catch (TaskletException e)        {
            // The failure is logged and swallowed, so the caller sees an unconfirmed box and ends
            // the task.
            Trace.trace(TRACE_MASKF, "TaskletException while showing confirm message box: " + e);
            new AusMicrocodeLog(_logInfo, (short) 21, e).writeEntry(null);
        }
        return (result);
    } // showConfirmMessageBox(

    /**                      
     * logException            
     * Log the given Exception.      
     * @param throwable  the exception 
     */                         
    public void logException(Throwable throwable) {
        Trace.trace(TRACE_MASKT,"-> SysAttnLEDTasklet.logException()");
        Trace.trace(TRACE_MASKT,"processing exception: "+throwable);
        // The throwable is wrapped in an HException so it can be written to the microcode log
        // under code 16.
        HException hexc = new HException(throwable); 
        new AusMicrocodeLog(_logInfo, (short) 16, hexc).writeEntry(null);
        Trace.trace(TRACE_MASKT,"<- SysAttnLEDTasklet.logException()");
    } 
    
}   // end of SysAttnLEDTasklet
