package com.ibm.sfp.p.service.io;

import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmTableModel;

/**
 * A message table of the I/O service effect as a panel table: one row per message, with the
 * columns status, mnemonic, action and details.
 */
public class FFYTableDataModel implements PmTableModel
{
    public FFYTableData[] dataArray;

    public FFYTableDataModel(FFYTableData[] dataArray)
    {
        // A null array becomes an empty table with zero rows.
        this.dataArray = (dataArray == null) ? new FFYTableData[0] : dataArray;
    }

    public int getRowCount()
    {
        return dataArray.length;
    }

    public int getColumnCount()
    {
        return 4;
    }

    public Object getValueAt(int row, int column)
    {
        FFYTableData data = dataArray[row];
        switch (column) {
            case 0:
                return data.getStatus();
            case 1:
                return data.getMnemonic();
            case 2:
                return data.getAction();
            default:
                // Every column from 3 up shows the details. A row out of range throws
                // ArrayIndexOutOfBoundsException.
                return data.getDetails();
        }
    }
}
