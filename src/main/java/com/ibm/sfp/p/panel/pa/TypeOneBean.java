package com.ibm.sfp.p.panel.pa;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.ItemDescriptor;

/**
 * The base bean of the type 1 problem analysis panels: one table (ServiceHistoryTable) whose
 * rows the subclass supplies.
 */
public abstract class TypeOneBean extends PanelBean implements DataBean {

    private static final long serialVersionUID = -5300617433958126641L;

    /** The number of rows in the table. */
    public abstract int getServiceHistoryTableRowCount();

    /** The cells of one row of the table. */
    public abstract ItemDescriptor[] getServiceHistoryTableRowAt(int row);

    public Capabilities getCapabilities() {
        // This bean reports no capabilities.
        return null;
    }

    public void verifyChanges() {
    }

    public void save() {
    }
}
