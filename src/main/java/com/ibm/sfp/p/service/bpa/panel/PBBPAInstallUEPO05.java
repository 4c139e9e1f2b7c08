/*
 * Fills a panel with localized text and a two-option radio group titled from resource keys, and
 * makes the previous-step button visible; this panel carries no image.
 */
package com.ibm.sfp.p.service.bpa.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

public class PBBPAInstallUEPO05 extends TextAndRadiobuttonGroupDataBean
{
	public void load()
	{
		super.load();
                setText(getString("_bpa.BPAInstallUEPO05.text"));
		
		showControl("ButtonPrevious");
		setButtongroupTitle(getString("_bpa.BPAInstallUEPO05RBG.text"));
		setRadioButton1Title(getString("_bpa.BPAInstallUEPO05.selection1.text"));
		setRadioButton2Title(getString("_bpa.BPAInstallUEPO05.selection2.text"));
	}
}
