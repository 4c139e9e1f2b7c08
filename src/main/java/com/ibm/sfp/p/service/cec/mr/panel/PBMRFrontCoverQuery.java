package com.ibm.sfp.p.service.cec.mr.panel;

import com.ibm.sfp.p.service.panel.TextAnd3RadiobuttonGroupDataBean;

/**
 * Panel of the repair procedure that asks: How will the front cover of the drawer be removed? The caller reads the selected radio button.
 */
public class PBMRFrontCoverQuery extends TextAnd3RadiobuttonGroupDataBean
{
   public void load()
   {
      super.load();
      // Three choices follow; the caller tells them apart by which button is selected, so keep the
      // title keys in this order.
      setText(getString("_mr.MRFrontCoverQuery.text"));
      setButtongroupTitle(getString("_mr.MRFrontCoverQuery.question.text"));
      setRadioButton1Title(getString("_mr.MRFrontCoverQuery.selection1.text"));
      setRadioButton2Title(getString("_mr.MRFrontCoverQuery.selection2.text"));
      setRadioButton3Title(getString("_mr.MRFrontCoverQuery.selection3.text"));
      hideHelpButton();
   }
}
