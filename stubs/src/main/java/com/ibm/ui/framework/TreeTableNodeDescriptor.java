// Stand-in for the console host: one node of a tree table.
package com.ibm.ui.framework;

import java.io.Serializable;

public class TreeTableNodeDescriptor extends ItemDescriptor implements Serializable {
    private ItemDescriptor[] columnData;
    private TreeTableNodeDescriptor[] children;
    private boolean leaf;

    public TreeTableNodeDescriptor(String name, String title, ItemDescriptor[] columnData) {
        this(name, title, columnData, null, null);
    }

    public TreeTableNodeDescriptor(String name, String title, ItemDescriptor[] columnData,
                                   TreeTableNodeDescriptor[] children, Object userObject) {
        super(name, title);
        this.columnData = columnData;
        this.children = children;
        setUserObject(userObject);
    }

    public ItemDescriptor[] getColumnData() { return columnData; }
    public TreeTableNodeDescriptor[] getChildren() { return children; }
    public boolean isLeaf() { return leaf; }
    public void setLeaf(boolean leaf) { this.leaf = leaf; }
}
