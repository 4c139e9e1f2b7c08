package com.ibm.sfp.p.service.panel;

import com.ibm.ui.framework.UserTaskManager;

import java.util.Vector;

/**
 * This dialog displays a list of parts in the FRU table and asks the user whether to continue or delay.
 */
public class PBCommonQueryFRUGroupAvailable extends TextTableAnd3ButtonGroupDataBean {

    public PBCommonQueryFRUGroupAvailable() {
        super(new CommonQueryFRUGroupAvailableNameVector(), new Vector());
    }

    public PBCommonQueryFRUGroupAvailable(Vector vRowData) {
        super(new CommonQueryFRUGroupAvailableNameVector(), vRowData);
    }

    public PBCommonQueryFRUGroupAvailable(Vector vColumnNames, Vector vRowData) {
        super(vColumnNames, vRowData);
    }


    /**
     * This method loads the text and hides the help and cancel buttons.
     */
    public void load() {
        super.load();

        setText(getString("_common.PBCommonQueryFRUGroupAvailable.text"));
        hideHelpButton();
        hideCancelButton();

    }


    /**
     * Either the second or the third radio button means DELAY; no selection or the first one means
     * CONTINUE.
     */
    public Object getUserSelectionDirective() {
        String[] selections = getButtongroupSelection();
        // Only the first selected entry is checked.
        if (selections != null && selections[0] != null) {
            if (selections[0].equals("RadioButton2")) {
                return "DELAY";
            }
            else if (selections[0].equals("RadioButton3")) {
                return "DELAY";
            }
        }
        return "CONTINUE";
    }

    public void prepare() {
        super.prepare();
        UserTaskManager taskletUtm = getUserTaskManager();
        // Attribute 16 on the FruTable is set to "NONE" after the queued UI changes have been
        // replayed.
        taskletUtm.setAttribute("FruTable", 16,"NONE");
    }
}
