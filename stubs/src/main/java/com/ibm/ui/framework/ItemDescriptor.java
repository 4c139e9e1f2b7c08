// Stand-in for the console host: one cell of a panel table (name, shown title, attached object).
package com.ibm.ui.framework;

import java.io.Serializable;

public class ItemDescriptor implements Serializable {
    private String name;
    private String title;
    private Object userObject;

    public ItemDescriptor() {
    }

    public ItemDescriptor(String name, String title) {
        this.name = name;
        this.title = title;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public Object getUserObject() { return userObject; }
    public void setUserObject(Object userObject) { this.userObject = userObject; }

    public String toString() { return title; }
}
