// Stand-in for the console host: one choice of a list or combo box.
package com.ibm.ui.framework;

import java.io.Serializable;

public class ValueDescriptor implements Serializable {
    private String name;
    private String title;

    public ValueDescriptor(String name, String title) {
        this.name = name;
        this.title = title;
    }

    public String getName() { return name; }
    public String getTitle() { return title; }
    public String toString() { return title; }
}
