package com.ibm.sfp.p.panel.pa;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;

/**
 * The base bean of the type 9 problem analysis panels: eight problem data fields (Output0 to
 * Output7), the problem description (ProblemDataOutput) and a parts list table whose rows the
 * subclass adds through the user task manager.
 */
public abstract class TypeNineBean extends PanelBean implements DataBean {

    private static final long serialVersionUID = 8851300207154926934L;

    /** Null until load(), which sizes it to 8. */
    protected String[] m_output;
    protected String m_sProblemDataOutput;

    public String getOutput0() {
        return m_output[0];
    }

    public void setOutput0(String value) {
        m_output[0] = value;
    }

    public String getOutput1() {
        return m_output[1];
    }

    public void setOutput1(String value) {
        m_output[1] = value;
    }

    public String getOutput2() {
        return m_output[2];
    }

    public void setOutput2(String value) {
        m_output[2] = value;
    }

    public String getOutput3() {
        return m_output[3];
    }

    public void setOutput3(String value) {
        m_output[3] = value;
    }

    public String getOutput4() {
        return m_output[4];
    }

    public void setOutput4(String value) {
        m_output[4] = value;
    }

    public String getOutput5() {
        return m_output[5];
    }

    public void setOutput5(String value) {
        m_output[5] = value;
    }

    public String getOutput6() {
        return m_output[6];
    }

    public void setOutput6(String value) {
        m_output[6] = value;
    }

    public String getOutput7() {
        return m_output[7];
    }

    public void setOutput7(String value) {
        m_output[7] = value;
    }

    public String getProblemDataOutput() {
        return m_sProblemDataOutput;
    }

    public void setProblemDataOutput(String value) {
        m_sProblemDataOutput = value;
    }

    public Capabilities getCapabilities() {
        // This bean reports no capabilities.
        return null;
    }

    public void verifyChanges() {
    }

    public void save() {
    }

    /** Empties the output fields and the description. */
    public void load() {
        m_output = new String[8];
        for (int i = 0; i < m_output.length; i++) {
            m_output[i] = "";
        }
        m_sProblemDataOutput = "";
    }
}
