package com.ibm.sfp.p.service.pci.panel;

import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

/**
 * Asks: How wide is the PCI adapter to be serviced. Choices: A single-wide adapter: continue with this procedure; A double-wide adapter: use the documentation procedure
 */
public class PBSquadronsPCIAdapterWidthSelect extends TextAndRadiobuttonGroupDataBean {

    static final long serialVersionUID = 1L;

    /**
     * Unlike the _common panels, Help and Cancel stay, and this load sets no preselection.
     */
    public void load() {
        super.load();
        setText(getString("SquadronsPCIAdapterWidthSelect.text"));
        setRadioButton1Title(getString("SquadronsPCIAdapterWidthSelect.selection1"));
        setRadioButton2Title(getString("SquadronsPCIAdapterWidthSelect.selection2"));
    }
}
