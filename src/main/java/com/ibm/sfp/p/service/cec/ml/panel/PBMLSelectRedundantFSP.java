package com.ibm.sfp.p.service.cec.ml.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Asks which service processor is repaired (or, for an add, installed): the one on side A (first button) or side B (second button).
 */
public class PBMLSelectRedundantFSP extends TextAndRadiobuttonGroupDataBean
{
   private final boolean m_repair;

   public PBMLSelectRedundantFSP(boolean repair)
   {
      // true picks the repair text, false the add text; the buttons and the default stay the same.
      m_repair = repair;
   }

   public void load()
   {
      super.load();
      setText(getString(m_repair ? "_common.PBMLSelectRedundantFSP.text" : "_common.PBMLSelectRedundantFSP.add.text"));
      setButtongroupTitle(getString("_common.PBMLSelectRedundantFSP.group"));
      setRadioButton1Title(getString("_common.PBMLSelectRedundantFSP.option1"));
      setRadioButton2Title(getString("_common.PBMLSelectRedundantFSP.option2"));
      // Side A is preselected.
      setButtongroupSelection(new String[] { "RadioButton1" });
      hideHelpButton();
      hideCancelButton();
   }
}
