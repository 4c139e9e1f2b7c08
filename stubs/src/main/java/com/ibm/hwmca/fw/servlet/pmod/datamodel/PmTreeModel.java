// Stand-in for the console host: the nodes of a panel tree.
package com.ibm.hwmca.fw.servlet.pmod.datamodel;

public interface PmTreeModel {
    Object getRoot();
}
