/*
 * Keeps the replaced parts and the fix description given before the panel opens and shows them in
 * the TypeTen panel. prepare() sets the title, puts the localized fix description in its output
 * field and adds one ReplacedPartsTable row per part through getReplacedPartsTableRowAt. The panel
 * takes no input, so load, save and verifyChanges are empty. Buttons go to the tasklet through
 * XFramePanelUtils.handleGenericAction.
 */
package com.ibm.sfp.p.panel.pa.svchist;

import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.panel.pa.XFramePanelUtils;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The repair information panel (TypeTen) of the service history: the parts replaced (location,
 * part number, serial number) and the description of the fix.
 */
public class RepairInformationBean extends PanelBean implements DataBean {

    private static final long serialVersionUID = 6915282262446330171L;
    protected static final String TABLE_NAME = "ReplacedPartsTable";

    /**
     * One replaced part, with its three strings stored exactly as passed to addReplacedPart.
     */
    static class PartElement implements Serializable {
        private static final long serialVersionUID = 2473095386046329458L;
        String location;
        String number;
        String serial;

        PartElement(String location, String number, String serial) {
            this.location = location;
            this.number = number;
            this.serial = serial;
        }
    }

    /**
     * Parts in the order they were added; a part's position in this list is its row index.
     */
    protected ArrayList parts = new ArrayList();
    protected LocalizableText fixDescription = null;
    /**
     * Stays "" until prepare() fills it from fixDescription.
     */
    protected String m_sFixDescriptionOutput = "";

    public void addReplacedPart(String location, String number, String serial) {
        parts.add(new PartElement(location, number, serial));
    }

    public void setFixDescription(LocalizableText fixDescription) {
        this.fixDescription = fixDescription;
    }

    /**
     * Returns "" before prepare() runs or when no fix description was set.
     */
    public String getFixDescriptionOutput() {
        return m_sFixDescriptionOutput;
    }

    public int getReplacedPartsTableRowCount() {
        return parts.size();
    }

    /**
     * Each row has three items keyed by the row index; row 0, for example, gives "location.0",
     * "number.0" and "serial.0", with the strings used as stored.
     */
    public ItemDescriptor[] getReplacedPartsTableRowAt(int row) {
        PartElement pe = (PartElement) parts.get(row);
        return new ItemDescriptor[] {
            new ItemDescriptor("location." + row, pe.location),
            new ItemDescriptor("number." + row, pe.number),
            new ItemDescriptor("serial." + row, pe.serial) };
    }

    public void prepare() {
        userTaskManager.setCaptionText("TypeTenPanel",
                new BaseMessageTitle("XPA0001").toString(userTaskManager.getLocale()));
        // The description is turned into text in the user's language only here, so a null
        // description shows as an empty field.
        m_sFixDescriptionOutput = (fixDescription == null) ? "" : fixDescription.toString(userTaskManager.getLocale());
        for (int row = 0; row < parts.size(); row++) {
            userTaskManager.addRow(TABLE_NAME, row, getReplacedPartsTableRowAt(row));
        }
    }

    public void panelAction(TaskActionEvent event) {
        XFramePanelUtils.handleGenericAction(event, this);
    }

    public Capabilities getCapabilities() {
        return null;
    }

    /**
     * Empty because the panel only displays data.
     */
    public void verifyChanges() {
    }

    public void save() {
    }

    public void load() {
    }
}
