/*
 * Shows localized text and a titled group of two radio buttons whose labels all come from the
 * resource keys below.
 */
package com.ibm.sfp.p.service.pci.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

public class PBSquadronsIsLINUXPartitionRunning extends TextAndRadiobuttonGroupDataBean {

  public void load(){
    super.load();

    setText(getString("SquadronsIsLINUXPartitionRunning.text"));
    setButtongroupTitle(getString("SquadronsIsLINUXPartitionRunningRBG.text"));
    setRadioButton1Title(getString("SquadronsIsLINUXPartitionRunning.selection1.text"));
    setRadioButton2Title(getString("SquadronsIsLINUXPartitionRunning.selection2.text"));

    // The previous button is shown while cancel and help are hidden, leaving a way back to the
    // prior panel.
    showControl("ButtonPrevious");
    hideCancelButton();
    hideHelpButton();

  }

}
