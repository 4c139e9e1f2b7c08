/*
 * Takes a problem's details as caption/value pairings and shows them as rows of the DetailsTable.
 * prepare() sets the panel title and adds one row per entry, building each row with
 * getDetailsTableRowAt. The bean edits nothing, so load, save and verifyChanges are empty. Any
 * button press goes to the tasklet through XFramePanelUtils.handleGenericAction.
 */
package com.ibm.sfp.p.panel.pa.primary;

import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.xfw.panel.CaptionValuePairing;
import com.ibm.sfp.p.panel.pa.XFramePanelUtils;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;

/**
 * The details panel (TypeFour) of a problem: its sense data as a table of caption and value
 * rows, closed with OK.
 */
public class DetailsBean extends PanelBean implements DataBean {

    private static final long serialVersionUID = -2185693043551009962L;
    protected static final String TABLE_NAME = "DetailsTable";

    private CaptionValuePairing[] entries;

    public DetailsBean(CaptionValuePairing[] entries) {
        // A null array becomes an empty one, so the row count is 0 and prepare adds no rows.
        this.entries = (entries == null) ? new CaptionValuePairing[0] : entries;
    }

    public int getDetailsTableRowCount() {
        return entries.length;
    }

    public ItemDescriptor[] getDetailsTableRowAt(int row) {
        CaptionValuePairing cvp = entries[row];
        // Each row has two items keyed by the row index; row 2, for example, gives "caption.2" and
        // "value.2". The caption is put in the user's language, the value only through toString,
        // and a null caption or value shows as "".
        return new ItemDescriptor[] {
            new ItemDescriptor("caption." + row,
                    cvp.getCaption() == null ? "" : cvp.getCaption().toString(userTaskManager.getLocale())),
            new ItemDescriptor("value." + row, cvp.getValue() == null ? "" : cvp.getValue().toString()) };
    }

    public void prepare() {
        userTaskManager.setCaptionText("TypeFourPanel",
                new BaseMessageTitle("XPA0001").toString(userTaskManager.getLocale()));
        // Rows are added in array order, so each row index is the entry's position in the array.
        for (int row = 0; row < entries.length; row++) {
            userTaskManager.addRow(TABLE_NAME, row, getDetailsTableRowAt(row));
        }
    }

    public void panelAction(TaskActionEvent event) {
        XFramePanelUtils.handleGenericAction(event, this);
    }

    public Capabilities getCapabilities() {
        return null;
    }

    /**
     * Empty because the panel has no input to check or store.
     */
    public void verifyChanges() {
    }

    public void save() {
    }

    public void load() {
    }
}
