package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.wizard.callhome.CallHomeWizardControlData;

import java.util.HashMap;
import java.util.Map;

/**
 * This class implements the function for the <b>AuthorizeTasklet</b> class. It shows the Authorize panel and sends
 * an authorize request for the primary WebID and, if given, the optional WebID entered by the user.
 * <p>
 * The tasklet can run on its own or as a step of the Configuration Wizard.
 * 
 * @see PanelTasklet
 */
public class AuthorizeTasklet extends PanelTasklet implements ServiceAgentAttr {

   private static final String TRACE_MASKT = "ESA    T";
   private static final String TRACE_MASKF = "ESA    F";
   private static final String TRACE_MASKD = "ESA    D";


   // Flag to indicate if this class is used from the Configuration Wizard
   private boolean isWizard = false;

   // For the Wizard flow
   CallHomeWizardControlData controlData = null;

   private AuthorizePanelBean myBean;

   /**
    * Default constructor.
    */
   public AuthorizeTasklet() {
      Trace.trace(TRACE_MASKT, "<--> AuthorizeTasklet.init");
   }

   /**
    * Does nothing.
    *
    * @param throwable the exception that occurred
    */
   public void logException(Throwable throwable) {
   }

   /**
    * The service method processes a <code>PanelTaskletRequest</code> object.
    * <p>
    * On the initial request the Authorize panel is shown, unless the tasklet is not run from the wizard and the
    * Remote Service Facility check fails; then a message is shown and the task ends.
    * <p>
    * A disposal or cancel request ends the task. Any other request is passed on to the panel named by the
    * <code>Source</code> data.
    * 
    * @param request the request object
    * @param response the response object
    */
   public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {
      boolean isRSFenabled = true;
      try {
         // Initial request?
         if (request.isInitialRequest()) {
            // yes

            // check if used from Configuration Wizard
            Integer wizardPosition = (Integer) request.getData("WizardPosition"); //$NON-NLS-1$
            // controlData contains all setup so far right now we just need it to set a done flag
            controlData = (CallHomeWizardControlData) request.getData("ControlData"); //$NON-NLS-1$

            // new bean
            myBean = new AuthorizePanelBean(controlData);

            // The presence of WizardPosition alone marks a wizard run; a wizard run skips the RSF
            // check entirely.
            isWizard = wizardPosition != null;
            if (isWizard) {
               myBean.setWizardPosition(wizardPosition);
            }
            else {
               // If the RSF check does not report success, show the message for the reported setting
               int RSFSetting = ServiceAgentUtils.ESACheckRSF();
               // A non-1 result from this second call ends the task, but the message is chosen
               // from the first call's result, so the two calls may disagree.
               if (ServiceAgentUtils.ESACheckRSF() != 1) {
                  isRSFenabled = false;
                  String messageID = null;
                  // Settings 2, 3 and 4 each get their own message; any other value, including 0
                  // or a negative, falls back to ESA00007.
                  if (RSFSetting == 2) {
                     messageID = "ESA00004";
                  }
                  else if (RSFSetting == 3) {
                     messageID = "ESA00005";
                  }
                  else if (RSFSetting == 4) {
                     messageID = "ESA00006";
                  }
                  else {
                     messageID = "ESA00007";
                  }
                  // Return the message
                  showMessageBox(true, new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.title"), new MessageText("com.ibm.sfp.p.sa.res.SaMessages", messageID), MsgType.INFORMATION_MESSAGE, new LocalizableText[] { new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "Ok.button") });

                  // After the message box the task ends, and isRSFenabled stays false so the
                  // Authorize panel is never shown.
                  response.terminate();
               }
            }

            // Return to HMC
            if (isRSFenabled) {
               // The panel receives the bean built above, which was created from controlData even
               // when controlData is null outside the wizard.
               response.replace("com.ibm.sfp.p.sa.res.ServiceAgent", "Authorize", myBean);
            }
         }

         // disposal request?
         else if (request.isDisposed() || request.isCanceled()) {
            // yes
            Trace.trace(TRACE_MASKF, "Terminating the task");
            response.terminate();
         }
         else {
            // no: must be panel request

            // Decide which pane we are from
            String source = (String) request.getData("Source");
            // A missing Source becomes empty so that equals() cannot fail on null; it then takes
            // the unknown-source path.
            if (source == null) {
               source = "";
            }
            Trace.trace(TRACE_MASKF, "source=" + source);

            if (source.equals("AuthorizePanel")) {
               serviceAuthorizePanel(request, response);
            }
            else {
               Trace.trace(TRACE_MASKF, "Unknown or unexpected source");
               response.noAction();
            }
         }
      }
      catch (TaskletException te) {
         // A TaskletException is rethrown unchanged, so only other exceptions get wrapped below.
         throw te;
      }
      catch (Exception e) {
         // Any other exception, including a bad cast of request data, reaches the framework as a
         // TaskletException.
         throw new TaskletException(e);
      }

   }

   /**
    * Method to process a request from the Authorize panel.
    * 
    * @param request the request object
    * @param response the response object
    */
   private void serviceAuthorizePanel(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {

      Trace.trace(TRACE_MASKT, "-> serviceAuthorizePanel()"); //$NON-NLS-1$
      // cmd will contain one of the following:
      // '' - unspecified, user did something not handled by the bean
      // Commit
      // Cancel
      String command = (String) request.getData("Command"); //$NON-NLS-1$
      if (command == null) {
         command = "";
      }
      Trace.trace(TRACE_MASKF, "command=" + command);

      if (command.equals("")) {
         Trace.trace(TRACE_MASKF, "Unspecified command");
         response.noAction();
      }
      else if (command.equals("Commit")) {
         // The posted bean is only checked for null; the IDs are read from myBean, the instance
         // this tasklet handed to the panel.
         AuthorizePanelBean bean = (AuthorizePanelBean) request.getData("Bean"); //$NON-NLS-1$
         if (bean != null) {
            // key data
            String PrimaryID = myBean.getPrimaryID();
            String OptionalID = myBean.getOptionalID();
            // The wizard accepts an empty primary ID without a message and still terminates below,
            // so that wizard step can be passed without authorizing.
            if (PrimaryID.equals("")) {
               Trace.trace(TRACE_MASKF, "PrimaryID not set[" + PrimaryID + "]");
               if (isWizard) {
                  Trace.trace(TRACE_MASKF, "Ignore, nothing to do");
               }
               else {
                  try {
                     showMessageBox(true, new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.title"), new MessageText("com.ibm.sfp.p.sa.res.SaMessages", "ESA00001"), MsgType.ERROR_MESSAGE, new LocalizableText[] { new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "Ok.button") });
                  }
                  catch (TaskletException e) {
                     // A failure to show the message is only traced, so the task still terminates
                     // at the end of the Commit branch.
                     Trace.trace(TRACE_MASKF, "Exception Working with MessageBox");
                  }
               }
            }

            // data ready - send the AuthorizeRequest
            else {
               Map xmlParms = new HashMap();
               xmlParms.put("-PrimaryID", PrimaryID);
               ServiceAgentUtils.addWebID(PrimaryID);
               // The optional ID is sent and registered only when it is not empty; the primary ID
               // always is.
               if (!OptionalID.equals("")) {
                  xmlParms.put("-OptionalID", OptionalID);
                  ServiceAgentUtils.addWebID(OptionalID);
               }

               // Put up the busy panel? - Do not show for Wizard
               if (!isWizard) {
                  showBusyDialog(new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.auth.busy.title"), new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.auth.busy.msg"));
               }

               Trace.trace(TRACE_MASKF, "Sending Authorize Request");
               // The call blocks until it returns; only a return code of 0 counts as success in
               // the non-wizard path.
               int rc = ServiceAgentUtils.ESASendAuthorizeRequest(2, xmlParms);
               Trace.trace(TRACE_MASKF, "Returning from the sending of the Authorize Request");
               if (isWizard) {
                  // The wizard records only that the request was sent, whatever rc is; controlData
                  // may be null if the wizard passed none.
                  if (controlData != null) {
                     controlData.setAuthorizeRequestSent(true);
                  }
               }
               else {
                  // Kill the busy pane
                  destroyBusyDialog();

                  // Display success or failure message
                  if (rc == 0) {
                     showMessageBox(true, new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.title"), new MessageText("com.ibm.sfp.p.sa.res.SaMessages", "ESA00008"), MsgType.INFORMATION_MESSAGE, new LocalizableText[] { new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "Ok.button") });
                     // The IDs are cleared only after success, so after a failure the entered
                     // values stay in the bean.
                     myBean.setPrimaryID("");
                     myBean.setOptionalID("");
                  }
                  else {
                     showMessageBox(true, new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.title"), new MessageText("com.ibm.sfp.p.sa.res.SaMessages", "ESA00009"), MsgType.INFORMATION_MESSAGE, new LocalizableText[] { new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "Ok.button") });
                  }
               }
            }
         }

         // Every Commit ends the task, whether the IDs were sent, empty or the bean was null.
         response.terminate();
      }
      else if (command.equals("Cancel")) {
         response.terminate();

      }
      else {
         Trace.trace(TRACE_MASKF, "Unknown command");
         response.noAction();

      }
      Trace.trace(TRACE_MASKT, "<- serviceAuthorizePanel()"); //$NON-NLS-1$

   }

   /**
    * Standalone entry that only prints one message text built with two placeholder arguments.
    */
   public static void main(String[] params) {
      String[] p = new String[2];
      p[0] = "a";
      p[1] = "b";
      MessageText msg = new MessageText("com.ibm.sfp.p.sa.res.SaMessages", "ESA00004", p);
      System.out.println(msg);
   }

}
