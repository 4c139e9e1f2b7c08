/*
 * Backs a call-home wizard panel where the user picks connectivity types (pass-through, VPN,
 * modem, SSL). load fetches the shared control data and outbound configuration from the wizard
 * frame bean, and must run before the other methods, since both fields start null. prepare
 * rebuilds the selection array from the control data. On WIZARD_NEXT, the selection is saved back
 * into the control data. When this panel is the wizard's current page, the outbound configuration
 * flags are then set, or a confirmation is raised if no type is selected.
 */
package com.ibm.sfp.p.wizard.callhome;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigData;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;

public class LocalConnectivityMainBean extends PanelBean implements
      CallHomeWizardConstants {

   private static final String TRACE_MASKT = "XCWZCMBT"; // This gets ALL Active traces in this class
   private static final String TRACE_MASKF = "XCWZCMBF"; //  Trace.trace statements appropriately tagged
   private static final String TRACE_MASKD = "XCWZCMBF";

   // For writing log statements
   //
   private final static FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo(
         (byte) 85,"CWZ-LclConnBean");

   /**
    * Wizard frame that supplies the control data, outbound configuration, current page position
    * and confirmation dialog.
    */
   private CallHomeWizardBean frameBean = null;
   /**
    * This panel's page index, compared with the frame's current position so outbound flags are
    * changed only while this page is active.
    */
   private int wizardPosition;

   /**
    * Selected group identifiers, each built as getMountPrefix() plus a group name. It is emptied
    * by load, rebuilt by prepare and replaced by the setter.
    */
   private String[] m_sConnectivityTypeSelection;

   public LocalConnectivityMainBean (CallHomeWizardBean wizardFrameBean, int position){
      setBeanName("LocalConnectivityMainBean");
      frameBean = wizardFrameBean;
      wizardPosition = position;
      Trace.trace(TRACE_MASKT,"<> LocalConnectivityMain()");
      
   }

   /*
    * Bean data
    */

   private CallHomeWizardControlData controlData = null;
   private OutboundConfigData outConfigData = null;


   /**
    * ConnectivityType selection list methods
    */
   public void setConnectivityTypeSelection(String[] selected)
   throws IllegalUserDataException {
      final String methodName = "setConnectivityTypeSelection";
      logInfo(TRACE_MASKT,methodName, selected.toString());  
      m_sConnectivityTypeSelection = selected;
   }

   public String[] getConnectivityTypeSelection() {
      return m_sConnectivityTypeSelection;
   }

   /**
    * These methods are used by the tasklet implementation, see the tasklet for
    * detail.
    */
   public void panelAction(TaskActionEvent evt) {
      final String methodName = "panelAction";
      logInfo(TRACE_MASKT, methodName, "-> (evt = " + evt + ")");
      PanelTaskletRequest request = new PanelTaskletRequest();
      request.setSource("LocalConnectivityMainBean");
      request.setData("Source",
            "LocalConnectivityMainPanel");
      if (evt != null) {
         // Cancel disposes the request; of the other commands, only WIZARD_NEXT copies the
         // selection into the control data.
         if (evt.getActionCommand().equals("CancelButton")) {
            request.setDisposed();
         } else {
            if (evt.getActionCommand().equals("WIZARD_NEXT")){
                controlData.saveMainState(m_sConnectivityTypeSelection);            	
            }

         }
         // The event is attached for every non-null event, cancel included, so the tasklet
         // receives the command.
         request.setData("HMCTaskletData_Event", evt);
      }
      postTaskletRequest(request);
      logInfo(TRACE_MASKT, methodName, "<-");
   }

   public com.ibm.ui.framework.Capabilities getCapabilities() {
      return null;
   }

   public void parentalAction(TaskActionEvent event, PanelBean parent) {
      Trace.trace(TRACE_MASKT, "-> parentalAction(" + event + ")");
      try {
         String command = event.getActionCommand();
         // A null command is turned into an empty string so the equals and endsWith checks below
         // cannot throw.
         if (command == null) command = "";
         Trace.trace(TRACE_MASKF, "command=" + command);
         if (command.equals("")){
            Trace.trace(TRACE_MASKF, "Unspecified command");
         } else {
        	 // endsWith matches any command ending in WIZARD_NEXT, not only the exact word.
        	 if (command.endsWith("WIZARD_NEXT")) {
       	    	
         	  Trace.trace(TRACE_MASKF, "Command = " + command);
                  // The selection is saved before the position check, so the control data reflects
                  // it even when another page is current.
                  controlData.saveMainState(m_sConnectivityTypeSelection);
         	  if (frameBean.getCurrentPosition() == wizardPosition) {
         		 // With all four types unselected, the user gets the NO_CONNECTIVITY confirmation
         		 // and call-home server use is turned off.
         		 if (!controlData.isDialUpSelected() 
            		&&!controlData.isSSLSelected()
            		&&!controlData.isVPNSelected()
            		&&!controlData.isPassThruSelected()) {
                String msgId = "NO_CONNECTIVITY";
                      LocalizableText title = 
                          new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs",msgId+".TITLE");
                      MessageText text = new MessageText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs",msgId+".MSG",null);

                      frameBean.setConfirmation(title,text);
                       outConfigData.setCallHomeServer(false);
         		 }else{
                     Trace.trace(TRACE_MASKT, "At least one connectivity method selected");
                     // Each allow flag copies the matching control-data choice, so for example VPN
                     // alone gives VPN true and SSL, dial and pass-through false.
                     outConfigData.setCallHomeServer(true);
                     outConfigData.setAllowInternetSSL(controlData.isSSLSelected());
                     outConfigData.setAllowInternetVPN(controlData.isVPNSelected());
                     outConfigData.setAllowDial(controlData.isDialUpSelected());
                     outConfigData.setAllowPassthru(controlData.isPassThruSelected());
                    }
         	  }

        	 } else 
 
               if (command.endsWith("ParentalCommit")) {
                  // save only writes trace entries, so a commit changes no data here.
                  save();
               } else if ((command.endsWith("ParentalCancel"))
                  || (command.endsWith("ParentalUpdate"))) {
               } else {
                  Trace.trace(TRACE_MASKF, "Unknown command");
               }
         }
      } catch (IllegalUserDataException iude){
         // Rethrown so user-data errors reach the caller instead of being logged as internal
         // errors by the generic handler below.
         throw iude;
      } catch (Exception e) {
         // Log an internal error
         new FrameworkLog(classLogInfo,
                          (short)0x1122,
                          e).log();
      }
      Trace.trace(TRACE_MASKT, "<- parentalAction()");
   }


   /**
    * Used for loading data to the panel when it is initially being set up to be displayed
    * 
    */
   public void load() {
      Trace.trace(TRACE_MASKT, "-->load()");
      // An empty array rather than null, so the getter returns a usable value before prepare runs.
      m_sConnectivityTypeSelection = new String[0];
      controlData = frameBean.getControlData();
      outConfigData = frameBean.getOutboundConfigData();
      
      Trace.trace(TRACE_MASKT, "<--load()");
   }

   /**
    * Used to prepare the panel to be displayed.  Primes the connectivity
    * selections from the control data.
    * 
    */
    @Override
    public void prepare() {
      Trace.trace(TRACE_MASKT, "-->prepare()");
      // Four slots, one for each possible group, filled in the fixed order pass-through, VPN,
      // modem, SSL.
      String tmpConnectivityTypeSelection[]= new String[4];
      int selCount = 0;
	  if (controlData.isPassThruSelected()) {
         tmpConnectivityTypeSelection[selCount] = getMountPrefix() + "PassThruGroup";
         Trace.trace(TRACE_MASKF, "   prepare() - Passthru check being primed: " + tmpConnectivityTypeSelection[selCount]);
         selCount++;
       }
       if (controlData.isVPNSelected())	{
          tmpConnectivityTypeSelection[selCount] = getMountPrefix() + "VPNGroup";
          Trace.trace(TRACE_MASKF, "   prepare() - VPN check being primed: " + tmpConnectivityTypeSelection[selCount]);
          selCount++;
       }
      if (controlData.isDialUpSelected()){
         tmpConnectivityTypeSelection[selCount] = getMountPrefix() + "ModemGroup";
         Trace.trace(TRACE_MASKF, "   prepare() - dialup check being primed: " + tmpConnectivityTypeSelection[selCount]);
         selCount++;
      }
      // SSL is the default on the initial selection when nothing else is selected
      if (controlData.isSSLSelected() || (controlData.isInitialSelection() && (selCount == 0))){
         tmpConnectivityTypeSelection[selCount] = getMountPrefix() + "SSLGroup";
         Trace.trace(TRACE_MASKF, "   prepare() - SSL check being primed: " + tmpConnectivityTypeSelection[selCount]);
         selCount++;
      }
      // Clearing the initial flag stops SSL from being defaulted again on later prepares after the
      // user unchecks everything.
      controlData.resetInitialSelection();

      // The array is trimmed to the exact count, so unused slots of the four-slot buffer are never
      // exposed as null entries.
      m_sConnectivityTypeSelection  = new String[selCount];


      for (int i =0; i < selCount; i++){
      	m_sConnectivityTypeSelection[i] = tmpConnectivityTypeSelection[i];
        }

      Trace.trace(TRACE_MASKT, "<--prepare()");
   }

   /**
    * Called on parental commit; there is no panel data to save here.
    * 
    */
   public void save() {
      Trace.trace(TRACE_MASKT, "-->save()");
      Trace.trace(TRACE_MASKT, "<--save()");
   }

   
   /**
    * A shorthand method for putting log statements in the console. Intended to be used
    * for methods that are issuing trace.
    */
    protected void logInfo(final String traceMask, final String methodName, final String message) {
     // Builds text such as "XCWZCMBT : <class name>.panelAction() -> (evt = ...)". The caller's
     // mask appears only inside the message.
     final String msg = getClass().getName()+"."+methodName+"() "+ message;
     logInfo(traceMask + " : " + msg);
    }

    
    /**
     * Writes the message to trace.
     */
    protected void logInfo(final String message) {
    	// Output always uses TRACE_MASKT, whatever mask the three-argument overload was given.
    	Trace.trace(TRACE_MASKT, message);
    }
    

   /**
    * Commit only writes a trace entry; the outbound settings are applied in parentalAction
    * instead.
    */
   public void commit() {
      Trace.trace(TRACE_MASKT, "<-> commit()");
   }

}
