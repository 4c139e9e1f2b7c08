package com.ibm.sfp.p.service.panel;

import java.util.HashMap;

/**
 * The service lock of the system is held by another console ({lockOwner}). The operator chooses
 * to take the lock by force (first button) or to leave it and stop (second button).
 */
public class PBServiceLockHeldByOtherHMC extends TextAndRadiobuttonGroupDataBean
{
   /**
    * The console that holds the lock; the texts name it as {lockOwner}.
    */
   private final String lockOwner;

   public PBServiceLockHeldByOtherHMC(String lockOwner)
   {
      this.lockOwner = lockOwner;
   }

   public void load()
   {
      super.load();
      // The base load may leave no data map, so one is made before the owner is put into it.
      if (getDataMap() == null) {
         setDataMap(new HashMap());
      }
      getDataMap().put("lockOwner", lockOwner);
      setText(getString("_common.PBServiceLockHeldByOtherHMC.text"));
      setButtongroupTitle(getString("_common.PBServiceLockHeldByOtherHMC.group"));
      setRadioButton1Title(getString("_common.PBServiceLockHeldByOtherHMC.force"));
      setRadioButton2Title(getString("_common.PBServiceLockHeldByOtherHMC.leave"));
      // The second button (leave the lock) is preselected, so the default never takes the lock by
      // force.
      setButtongroupSelection(new String[] { "RadioButton2" });
      // Without Help and Cancel the operator must pick one of the two answers.
      hideHelpButton();
      hideCancelButton();
   }
}
