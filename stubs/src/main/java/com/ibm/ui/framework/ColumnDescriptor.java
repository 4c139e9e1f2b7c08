// Stand-in for the console host: a table column heading.
package com.ibm.ui.framework;

import java.io.Serializable;

public class ColumnDescriptor implements Serializable {
    private String name;
    private String title;
    private int defaultWidth;

    public ColumnDescriptor(String name, String title) {
        this.name = name;
        this.title = title;
    }

    public String getName() { return name; }
    public String getTitle() { return title; }
    public void setDefaultWidth(int width) { defaultWidth = width; }
    public int getDefaultWidth() { return defaultWidth; }
}
