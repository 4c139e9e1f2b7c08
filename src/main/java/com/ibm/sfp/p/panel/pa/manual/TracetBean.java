package com.ibm.sfp.p.panel.pa.manual;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.sfp.p.panel.pa.XFramePanelUtils;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class for Bean for Trace Data Task Panel
 */
public class TracetBean extends PanelBean {

    /**
     * Holds the TraceDataOutput.
     */
    private StringBuffer		m_sTraceDataOutput = new StringBuffer();

    /**
     * Holds the TraceDataChoice.
     */
    private String				m_sTraceDataChoice;

    /**
     * Holds the array of the drop-down combo box TraceDataChoice entries 
     */
    private transient ValueDescriptor[]	m_cdTraceDataChoice;
    
    /*
     * Contains the rows to be added/displayed to the panel
     */
    private List				content = new ArrayList();

    /**
     * Handle the user action button.
     */
    public void panelAction(TaskActionEvent e) {
        // Every action, including cancel, goes through the shared generic handler.
        XFramePanelUtils.handleGenericAction(e, this);
    }

    /**
     * Adds the row to the output string
     * @param row the row to be added
     */
    public void addContent(String row){
    	// Rows are buffered here and reach the output only when load() runs.
    	content.add(row);
    }
    
    /**
     * Its called to provide that panel is prepared for remount
     */
    @Override
    public void prepare() {

    }

    /**
     * Returns the TraceDataOutput.
     */
    public String getTraceDataOutput() {
        // The buffer is never cleared, so each load() appends all the rows again.
        return m_sTraceDataOutput.toString();
    }

    /**
     * Ignores changes to the TraceDataOutput.
     */
    public void setTraceDataOutput(String s)
            throws com.ibm.ui.framework.IllegalUserDataException {
    }
    
    /**
     * Returns the TraceDataChoice.
     */
    public String getTraceDataChoice() {
        return m_sTraceDataChoice;
    }

    /**
     * Sets the TraceDataChoice.
     */
    public void setTraceDataChoice(String s)
            throws com.ibm.ui.framework.IllegalUserDataException {
        m_sTraceDataChoice = s;
    }

    /**
     * Returns the valueDescriptor array for dropdownlist list: TraceDataChoice
     * 
     */
    public ValueDescriptor[] getTraceDataChoiceList() {
        return m_cdTraceDataChoice;
    }

    /**
     * Returns panel capabilities corresponding to the inputfields.
     */
    public Capabilities getCapabilities() {
        return null;
    }

    /**
     * Verifies all fields of the urInput panel for valid values.
     * 
     * @throws IllegalUserDataException if no other exception types thrown.
     */
    public void verifyChanges()
            throws com.ibm.ui.framework.IllegalUserDataException {
    }

    /**
     * Saves data to the user input fields.
     */
    public void save() {
    }

    /**
     * Appends the collected rows to the trace output.
     */
    public void load() {
        Iterator i = content.iterator();
        // Each row ends with a newline, so two rows "a" and "b" give "a\nb\n".
        while (i.hasNext())
        	m_sTraceDataOutput.append((String)i.next() + "\n");
    }
}
