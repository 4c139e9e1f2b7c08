/*
 * Collects the problem data pairings and the history entries before the panel opens, then fills
 * the TypeTwo panel in prepare(). The pairings go into ten output fields through
 * XFramePanelUtils.loadFieldData. Each history entry becomes one table row holding a date, a time
 * and a description. load() must allocate the output array before the getters or loadFieldData use
 * it, and prepare() calls load() itself when that has not happened yet. Buttons are passed to the
 * tasklet.
 */
package com.ibm.sfp.p.panel.pa.svchist;

import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.xfw.panel.CaptionValuePairing;
import com.ibm.sfp.p.panel.pa.XFramePanelUtils;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.SimpleTimeZone;

/**
 * The problem summary panel (TypeTwo) of the service history: up to ten problem data fields
 * (Output0 to Output9) and the problem's history (date, time and what happened, in the time zone
 * the problem was reported in).
 */
public class ProblemSummaryBean extends PanelBean implements DataBean {

    private static final long serialVersionUID = 3523337791260313713L;
    protected static final String TABLE_NAME = "HistoryTable";
    protected static final String[] OUTPUT_FIELD_NAMES =
        { "Output0", "Output1", "Output2", "Output3", "Output4", "Output5", "Output6", "Output7", "Output8", "Output9" };

    /**
     * One history entry as given to addServiceHistoryData: the instant, the raw UTC offset in
     * milliseconds (-1 for none) and the text, which may be null.
     */
    static class HistoryElement implements Serializable {
        private static final long serialVersionUID = -1133071457917336226L;
        Date date;
        int offset;
        LocalizableText text;

        HistoryElement(Date date, int offset, LocalizableText text) {
            this.date = date;
            this.offset = offset;
            this.text = text;
        }
    }

    /**
     * Pairings in the order they were added: output field i gets pairing i. Pairings beyond index
     * 9 are never shown, because loadFieldData stops at the ten field names.
     */
    protected ArrayList problemDataContent = new ArrayList();
    protected ArrayList history = new ArrayList();
    /**
     * Null until load() runs. The OutputN getters read it, so they need load() or prepare() to
     * have run first.
     */
    protected String[] m_output;

    public void addProblemData(CaptionValuePairing pairing) {
        problemDataContent.add(pairing);
    }

    /**
     * @param offset the raw UTC offset (ms) the problem was reported with; -1 when unknown (the
     *               console's zone is used)
     */
    public void addServiceHistoryData(Date date, int offset, LocalizableText text) {
        history.add(new HistoryElement(date, offset, text));
    }

    /**
     * Each getter returns the value loadFieldData stored for that field, or "" when no pairing
     * filled it.
     */
    public String getOutput0() {
        return m_output[0];
    }

    public String getOutput1() {
        return m_output[1];
    }

    public String getOutput2() {
        return m_output[2];
    }

    public String getOutput3() {
        return m_output[3];
    }

    public String getOutput4() {
        return m_output[4];
    }

    public String getOutput5() {
        return m_output[5];
    }

    public String getOutput6() {
        return m_output[6];
    }

    public String getOutput7() {
        return m_output[7];
    }

    public String getOutput8() {
        return m_output[8];
    }

    public String getOutput9() {
        return m_output[9];
    }

    public int getHistoryTableRowCount() {
        return history.size();
    }

    public ItemDescriptor[] getHistoryTableRowAt(int row) {
        HistoryElement he = (HistoryElement) history.get(row);
        // New formats are built for every row, in the user's locale, so that the zone set below
        // applies to this row only.
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, userTaskManager.getLocale());
        DateFormat tf = DateFormat.getTimeInstance(DateFormat.MEDIUM, userTaskManager.getLocale());
        // With -1 the formats keep their default zone. Any other offset becomes a fixed zone with
        // no daylight saving: with an offset of 3600000, an instant of 12:00 UTC is shown as
        // 13:00.
        if (he.offset != -1) {
            df.setTimeZone(new SimpleTimeZone(he.offset, "PATZ"));
            tf.setTimeZone(new SimpleTimeZone(he.offset, "PATZ"));
        }
        return new ItemDescriptor[] {
            new ItemDescriptor("date." + row, df.format(he.date)),
            new ItemDescriptor("time." + row, tf.format(he.date)),
            new ItemDescriptor("description." + row,
                    he.text == null ? "" : he.text.toString(userTaskManager.getLocale())) };
    }

    public void load() {
        // One empty string per field name, so every field stays blank until loadFieldData fills
        // it.
        m_output = new String[OUTPUT_FIELD_NAMES.length];
        for (int i = 0; i < m_output.length; i++) {
            m_output[i] = "";
        }
    }

    public void prepare() {
        userTaskManager.setCaptionText("TypeTwoPanel",
                new BaseMessageTitle("XPA0001").toString(userTaskManager.getLocale()));
        // Makes sure the output array exists and has ten slots before loadFieldData writes into
        // it.
        if (m_output == null) {
            load();
        }
        XFramePanelUtils.loadFieldData(getMountPrefix(), problemDataContent, m_output, OUTPUT_FIELD_NAMES,
                userTaskManager);
        // Rows are added in the order the entries were added, and each row index equals the
        // entry's position in the list.
        for (int row = 0; row < history.size(); row++) {
            userTaskManager.addRow(TABLE_NAME, row, getHistoryTableRowAt(row));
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
}
