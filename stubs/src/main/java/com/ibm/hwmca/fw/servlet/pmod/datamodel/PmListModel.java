// Stand-in for the console host: the entries of a panel list.
package com.ibm.hwmca.fw.servlet.pmod.datamodel;

public interface PmListModel {
    int getSize();

    Object getElementAt(int index);
}
