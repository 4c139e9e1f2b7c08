package com.ibm.sfp.p.panel.pa;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;

/**
 * The base PanelBean object for all Type 5 PA panels.
 *
 */
public abstract class TypeFiveBean extends PanelBean implements DataBean {

    /**
     * Panel Specific serialVersionUID.
     */
    private static final long serialVersionUID = 6010619598614847327L;

    /**
     * Null until load() runs; the getters and setters throw if they are called before load().
     */
    protected String[] output = null;

    protected String m_sMessageOutput;

    //////////////////////////////////////////////////////////////////////////
    // Convenience access methods. Parallel the JavaBean convention that you
    // use to reference PAOutput fields.
    public String getOutput0() {
        return output[0];
    }

    public void setOutput0(String value) {
        output[0] = value;
    }

    public String getOutput1() {
        return output[1];
    }

    public void setOutput1(String value) {
        output[1] = value;
    }

    public String getOutput2() {
        return output[2];
    }

    public void setOutput2(String value) {
        output[2] = value;
    }

    public String getOutput3() {
        return output[3];
    }

    public void setOutput3(String value) {
        output[3] = value;
    }

    public String getOutput4() {
        return output[4];
    }

    public void setOutput4(String value) {
        output[4] = value;
    }

    public String getMessageOutput() {
        return m_sMessageOutput;
    }

    public void setMessageOutput(String value) {
        m_sMessageOutput = value;
    }

    //////////////////////////////////////////////////////////////////////////
    // PanelBean support
    // Methods required for PanelBean + DataBean.
    public void verifyChanges() {}
    public void save() {}
    public Capabilities getCapabilities() {
        // This bean reports no capabilities.
        return null;
    }

    /*
     * Initializes the output fields and the message to empty strings.
     */
    public void load() {
        // Exactly five slots, matching the accessors Output0 to Output4.
        output = new String[5];
        for (int i = 0; i < output.length; i++) {
            output[i] = "";
        }
        m_sMessageOutput = "";
    }

}
