// Stand-in for the console host: a text table with aligned columns for command output.
package com.ibm.hsc.command;

import java.util.ArrayList;
import java.util.List;

public class HMCFormatTable {
    private final int columns;
    private final List rows = new ArrayList();

    public HMCFormatTable(int columns) {
        this.columns = columns;
    }

    public void addEntry(String[] values) {
        String[] row = new String[columns];
        for (int i = 0; i < columns; i++) {
            row[i] = values != null && i < values.length && values[i] != null ? values[i] : "";
        }
        rows.add(row);
    }

    /** The lines of the table, each column padded to its widest entry. */
    public String[] getTable() {
        int[] width = new int[columns];
        for (int r = 0; r < rows.size(); r++) {
            String[] row = (String[]) rows.get(r);
            for (int c = 0; c < columns; c++) {
                width[c] = Math.max(width[c], row[c].length());
            }
        }
        String[] lines = new String[rows.size()];
        for (int r = 0; r < rows.size(); r++) {
            String[] row = (String[]) rows.get(r);
            StringBuffer sb = new StringBuffer();
            for (int c = 0; c < columns; c++) {
                sb.append(row[c]);
                if (c < columns - 1) {
                    for (int p = row[c].length(); p < width[c] + 2; p++) {
                        sb.append(' ');
                    }
                }
            }
            lines[r] = sb.toString();
        }
        return lines;
    }
}
