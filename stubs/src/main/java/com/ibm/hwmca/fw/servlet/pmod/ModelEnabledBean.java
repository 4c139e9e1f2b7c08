// Stand-in for the console host: a panel data bean that offers table, list and tree models by name.
package com.ibm.hwmca.fw.servlet.pmod;

import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmListModel;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmTableModel;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmTreeModel;

public interface ModelEnabledBean {
    PmTableModel getTableModel(String name);

    PmListModel getListModel(String name);

    PmTreeModel getTreeModel(String name);
}
