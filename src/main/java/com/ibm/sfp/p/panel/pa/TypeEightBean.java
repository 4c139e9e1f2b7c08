package com.ibm.sfp.p.panel.pa;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;

/**
 * The base bean of the type 8 problem analysis panels: eight problem data fields (Output0 to
 * Output7) and three node groups of five fields each (Node1Output0 to Node3Output4).
 */
public abstract class TypeEightBean extends PanelBean implements DataBean {

    private static final long serialVersionUID = -1790251458321766418L;

    /** Null until load(), which sizes it to 8. */
    protected String[] m_output;
    /** Null until load(): row i is node i+1, columns 0 to 4 its fields. */
    protected String[][] m_nodeOutput;
    /** The service telephone number shown on the panel; kept across load(). */
    protected String m_sSeviceCallOutput = "";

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

    public String getNode1Output0() {
        return m_nodeOutput[0][0];
    }

    public void setNode1Output0(String value) {
        m_nodeOutput[0][0] = value;
    }

    public String getNode1Output1() {
        return m_nodeOutput[0][1];
    }

    public void setNode1Output1(String value) {
        m_nodeOutput[0][1] = value;
    }

    public String getNode1Output2() {
        return m_nodeOutput[0][2];
    }

    public void setNode1Output2(String value) {
        m_nodeOutput[0][2] = value;
    }

    public String getNode1Output3() {
        return m_nodeOutput[0][3];
    }

    public void setNode1Output3(String value) {
        m_nodeOutput[0][3] = value;
    }

    public String getNode1Output4() {
        return m_nodeOutput[0][4];
    }

    public void setNode1Output4(String value) {
        m_nodeOutput[0][4] = value;
    }

    public String getNode2Output0() {
        return m_nodeOutput[1][0];
    }

    public void setNode2Output0(String value) {
        m_nodeOutput[1][0] = value;
    }

    public String getNode2Output1() {
        return m_nodeOutput[1][1];
    }

    public void setNode2Output1(String value) {
        m_nodeOutput[1][1] = value;
    }

    public String getNode2Output2() {
        return m_nodeOutput[1][2];
    }

    public void setNode2Output2(String value) {
        m_nodeOutput[1][2] = value;
    }

    public String getNode2Output3() {
        return m_nodeOutput[1][3];
    }

    public void setNode2Output3(String value) {
        m_nodeOutput[1][3] = value;
    }

    public String getNode2Output4() {
        return m_nodeOutput[1][4];
    }

    public void setNode2Output4(String value) {
        m_nodeOutput[1][4] = value;
    }

    public String getNode3Output0() {
        return m_nodeOutput[2][0];
    }

    public void setNode3Output0(String value) {
        m_nodeOutput[2][0] = value;
    }

    public String getNode3Output1() {
        return m_nodeOutput[2][1];
    }

    public void setNode3Output1(String value) {
        m_nodeOutput[2][1] = value;
    }

    public String getNode3Output2() {
        return m_nodeOutput[2][2];
    }

    public void setNode3Output2(String value) {
        m_nodeOutput[2][2] = value;
    }

    public String getNode3Output3() {
        return m_nodeOutput[2][3];
    }

    public void setNode3Output3(String value) {
        m_nodeOutput[2][3] = value;
    }

    public String getNode3Output4() {
        return m_nodeOutput[2][4];
    }

    public void setNode3Output4(String value) {
        m_nodeOutput[2][4] = value;
    }

    public String getSeviceCallOutput() {
        return m_sSeviceCallOutput;
    }

    public void setSeviceCallOutput(String value) {
        m_sSeviceCallOutput = (value == null) ? "" : value;
    }

    public Capabilities getCapabilities() {
        // This bean reports no capabilities.
        return null;
    }

    public void verifyChanges() {
    }

    public void save() {
    }

    /** Empties the output and node fields. */
    public void load() {
        m_output = new String[8];
        for (int i = 0; i < m_output.length; i++) {
            m_output[i] = "";
        }
        m_nodeOutput = new String[3][5];
        for (int i = 0; i < m_nodeOutput.length; i++) {
            for (int j = 0; j < m_nodeOutput[i].length; j++) {
                m_nodeOutput[i][j] = "";
            }
        }
    }
}
