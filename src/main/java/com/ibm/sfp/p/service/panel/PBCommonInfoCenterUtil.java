package com.ibm.sfp.p.service.panel;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.sfp.p.service.extdata.ExternalDataAccess;
import com.ibm.sfp.p.service.extdata.ExternalDataAccessException;
import com.ibm.ui.framework.UserTaskManager;

/**
 * Opens the documentation page of a panel (the external data access the procedure put in the
 * panel's data map). When it cannot be opened, the user is told through the panel's task manager.
 */
public class PBCommonInfoCenterUtil
{
   /**
    * @return true when the documentation was opened
    */
   public static boolean launch(ExternalDataAccess externalDataAccess, UserTaskManager utm)
   {
      // The key is "not available" when no access object was given, and "launch failed" when
      // launch threw.
      String messageKey;
      if (externalDataAccess == null) {
         messageKey = "_common.InfoCenterNotAvailable.text";
      } else {
         try {
            externalDataAccess.launch();
            // A successful launch returns at once, without any message box; only the two failure
            // paths reach the code below.
            return true;
         } catch (ExternalDataAccessException e) {
            messageKey = "_common.InfoCenterLaunchFailed.text";
         }
      }
      // Without a task manager a failure stays silent apart from the false return.
      if (utm != null) {
         try {
            CommonMsgApp.showMessageBox(utm, new LocalizableText(RVUtility.getString("_common.InfoCenterTitle.text")),
                                        new MessageText(RVUtility.BUNDLE_NAME, messageKey));
         } catch (HException e) {
            // A message box that cannot be shown is only traced, so launch never passes an
            // HException to its caller.
            Trace.trace("XRVPANLT", "PBCommonInfoCenterUtil.launch: message " + messageKey + " not shown", e);
         }
      }
      return false;
   }
}
