/*
 * Drives service of a DCA FRU on top of the IH BPA base class, with four panel chains and a timed
 * pause after activation. Each getNext method maps the panel just shown (null to start) to a new
 * instance of the next panel, and returns null at the end or for any other bean.
 * elementLevelActivate reads a GenericGui stored under "DISPLAY_HANDLE" in the map it is given.
 * showBusy and destroyBusy read the same key from the inherited userData field.
 * getActivateWaitTime, getActivateWaitText and getPowerOnBean are the protected hooks that set the
 * wait and the final panel.
 */
package com.ibm.sfp.p.service.eclipz.ih.cec.fru;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.bpa.fru.PIDca;
import com.ibm.sfp.p.service.bpa.fru.PIDefaultIHBpaFru;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHCECPowerOn;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHInstallDCA10;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHInstallDCA20;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHOperatingPosition10;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHOperatingPosition20;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHOperatingPosition30;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHRemoveDCA20;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHRemoveDCA30;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHRemoveDCAWithPowerOff10;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHServicePosition10;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHServicePosition20;
import com.ibm.sfp.p.service.eclipz.ih.cec.panel.PBeclipzIHServicePosition30;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.Map;

public class IHeclipzDca extends PIDefaultIHBpaFru implements PIDca,DgxmlExchange
{

   static final long serialVersionUID = -1749723256930241691L;
   TextOnlyDataBean powerOnBean;

   protected static final String TRACE_MASKT = "XRVPBPAT";     // trace at TOP/BOTTOM
   protected static final String TRACE_MASKF = "XRVPBPAF";     // trace at FUNCTION
   protected static final String TRACE_MASKD = "XRVPBPAD";

   public IHeclipzDca()
      throws ServiceableElementException
   {
   }

   public void displayServiceEffect(Map userData)
      throws ServiceableElementException
   {
      // Refreshed from the user data before the inherited display runs, so that call sees the
      // current value.
      this.isWaterCooled = RVInterfaceUtils.isWaterCooled(userData);
      super.displayServiceEffect(userData);
   }
   
   protected int getActivateWaitTime()  // in milliseconds
   {
      // 5 * 60 * 1000 = 300000 ms, used as the sleep in elementLevelActivate. Keep it in step with
      // getActivateWaitText.
      return (5 * 60 * 1000);           // 5 minutes
   }

   protected String getActivateWaitText()
   {
      return "Waiting 5 minutes for activation to complete.";
   }

   protected TextOnlyDataBean getPowerOnBean()
   {
      return new PBeclipzIHCECPowerOn();
   }

   //------------------------------------------------------------------------
   // Panel Controllers
   //------------------------------------------------------------------------


   public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb)
   {
      Trace.trace(TRACE_MASKF, "-> checkpoint right before if pb=null");
      // Set-service-position chain: power-off removal, service positions 10, 20 and 30, then
      // RemoveDCA20. RemoveDCA20 itself maps to null, which ends the chain.
      if (pb == null) {
         Trace.trace(TRACE_MASKF, "-> checkpoint right before PBeclipzIHRemoveDCAWithPowerOff10");
         return new PBeclipzIHRemoveDCAWithPowerOff10();
      }
      if (pb instanceof PBeclipzIHRemoveDCAWithPowerOff10)
         return new PBeclipzIHServicePosition10();
      if (pb instanceof PBeclipzIHServicePosition10)
         return new PBeclipzIHServicePosition20();
      if (pb instanceof PBeclipzIHServicePosition20)
         return new PBeclipzIHServicePosition30();
      if (pb instanceof PBeclipzIHServicePosition30)
         return new PBeclipzIHRemoveDCA20();

      return null;
   }

   public CommonDataBean getNextRemoveBean(CommonDataBean pb)
   {
      // The remove chain is two panels. OperatingPosition10 also appears in the reset chain, but
      // each method tests only its own sequence.
      if (pb == null)
         return new PBeclipzIHOperatingPosition10();
      if (pb instanceof PBeclipzIHOperatingPosition10)
         return new PBeclipzIHRemoveDCA30();

      return null;
   }

   public CommonDataBean getNextInstallBean(CommonDataBean pb)
   {
      // Install chain: install panel 10, then ServicePosition30, which ends the chain in this
      // method.
      if (pb == null)
         return new PBeclipzIHInstallDCA10();
      if (pb instanceof PBeclipzIHInstallDCA10)
         return new PBeclipzIHServicePosition30();

      return null;
   }

   public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb)
   {
      if (pb == null)
         return new PBeclipzIHInstallDCA20();
      if (pb instanceof PBeclipzIHInstallDCA20)
         return new PBeclipzIHOperatingPosition10();
      if (pb instanceof PBeclipzIHOperatingPosition10)
         return new PBeclipzIHOperatingPosition20();
      if (pb instanceof PBeclipzIHOperatingPosition20)
         return new PBeclipzIHOperatingPosition30();
      // OperatingPosition30 is the last reset panel, and the explicit null gives the same result
      // as the fallthrough.
      if (pb instanceof PBeclipzIHOperatingPosition30)
         return null;

      return null;
   }

   public void elementLevelActivate(Map userData)
      throws ActivateException
   {
      PETrace.petrace(userData, TRACE_MASKF, "-> checkpoint before super.elementLevelActivate");
      // The inherited activation runs first. If it throws ActivateException, no wait or power-on
      // panel follows.
      super.elementLevelActivate(userData);
      PETrace.petrace(userData, TRACE_MASKF, "-> checkpoint after super.elementLevelActivate, but before guiHandle");
      GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
      // Shows the busy dialog, blocks this thread for the wait time (300000 ms by default), then
      // removes the dialog. An interrupt ends the sleep early and activation carries on.
      showBusy(new LocalizableText(getActivateWaitText()));
      try {
         Thread.sleep(getActivateWaitTime());
      } catch (InterruptedException toss) {
         ; // no-op
      }
      destroyBusy();
      TextOnlyDataBean powerOnBean = getPowerOnBean();
      // The power-on panel gets its Previous button disabled and the common substitutions applied
      // before it is displayed.
      powerOnBean.disablePreviousButton();
      powerOnBean = (TextOnlyDataBean)setCommonSubs(powerOnBean);

      try {
         // Replaces the current panel using the CommonPanels resource bundle and the bean's
         // template. Any failure here, including a null display handle, is traced and rethrown as
         // ActivateException.
         powerOnBean = (TextOnlyDataBean)guiHandle.replace(
             "com.ibm.sfp.p.service.panel.res.CommonPanels", 
             powerOnBean.getTemplateName(), powerOnBean, userData);
         PETrace.petrace(userData, TRACE_MASKF, "-> checkpoint after replace/display the powerOnBean");
      }
      catch (Exception e) {
         PETrace.petrace(userData, TRACE_MASKT, "<-! guiHandle.replace exception caught: " + e);
         PETrace.petrace(userData, TRACE_MASKT, e);
         throw new ActivateException(e);
      }
   }

    protected void showBusy(LocalizableText msg)
    {
        // Failures, such as a missing display handle, are traced and dropped, so activation
        // continues without the dialog.
        try
        {
            GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
                guiHandle.showBusyDialog(new LocalizableText("Hardware operation in progress..."), msg, userData);
        }
        catch (Exception e) {
            Trace.trace(TRACE_MASKF, " showBusy Tossing exception "+e);
        }
    }

    protected void destroyBusy()
    {
        // As in showBusy, any failure is traced and ignored.
        try {
            GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
            guiHandle.destroyBusyDialog(userData);
        }
        catch (Exception e) {
            Trace.trace(TRACE_MASKF, " destroyBusy Tossing exception "+e);
        }
    }

   
}
