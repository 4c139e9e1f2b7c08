package com.ibm.sfp.p.panel.pa;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;

/**
 * The base bean of the type 3 problem analysis panels: twelve problem data fields (Output0 to
 * Output11) and three text groups: the problem description (GroupOutput1), the corrective
 * actions (GroupOutput2) and the impact of the repair (GroupOutput3).
 */
public abstract class TypeThreeBean extends PanelBean implements DataBean {

    private static final long serialVersionUID = 3197460218841092265L;

    /** Null until load(), which sizes it to 12. */
    protected String[] m_output;
    protected String m_sGroupOutput1;
    protected String m_sGroupOutput2;
    protected String m_sGroupOutput3;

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

    public String getOutput8() {
        return m_output[8];
    }

    public void setOutput8(String value) {
        m_output[8] = value;
    }

    public String getOutput9() {
        return m_output[9];
    }

    public void setOutput9(String value) {
        m_output[9] = value;
    }

    public String getOutput10() {
        return m_output[10];
    }

    public void setOutput10(String value) {
        m_output[10] = value;
    }

    public String getOutput11() {
        return m_output[11];
    }

    public void setOutput11(String value) {
        m_output[11] = value;
    }

    public String getGroupOutput1() {
        return m_sGroupOutput1;
    }

    public void setGroupOutput1(String value) {
        m_sGroupOutput1 = value;
    }

    public String getGroupOutput2() {
        return m_sGroupOutput2;
    }

    public void setGroupOutput2(String value) {
        m_sGroupOutput2 = value;
    }

    public String getGroupOutput3() {
        return m_sGroupOutput3;
    }

    public void setGroupOutput3(String value) {
        m_sGroupOutput3 = value;
    }

    public Capabilities getCapabilities() {
        // This bean reports no capabilities.
        return null;
    }

    public void verifyChanges() {
    }

    public void save() {
    }

    /** Empties the output fields and the groups. */
    public void load() {
        m_output = new String[12];
        for (int i = 0; i < m_output.length; i++) {
            m_output[i] = "";
        }
        m_sGroupOutput1 = "";
        m_sGroupOutput2 = "";
        m_sGroupOutput3 = "";
    }
}
