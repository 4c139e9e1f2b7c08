// Stand-in for the console host: the rows of a panel table.
package com.ibm.hwmca.fw.servlet.pmod.datamodel;

public interface PmTableModel {
    int getRowCount();

    int getColumnCount();

    Object getValueAt(int row, int column);
}
