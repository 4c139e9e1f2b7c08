package com.ibm.sfp.ui.sys.service;

import com.ibm.ui.framework.TreeTableNodeDescriptor;

import java.util.LinkedHashMap;

/**
 * The user object of one node of a service tree table: the node's parent, the data bean the node
 * shows (drawer, bus, slot, or none) and the node's children by name, in the order they were added.
 */
public class TreeNodeInfo {
	private final TreeTableNodeDescriptor parent;
	private final Object cimBean;
	private boolean inProfile;
	/**
	 * Keyed by child name. Adding a second child under a name replaces the first one but keeps the
	 * first one's position.
	 */
	private final LinkedHashMap children = new LinkedHashMap();

	public TreeNodeInfo(TreeTableNodeDescriptor parent, Object cimBean, boolean inProfile) {
		this.parent = parent;
		this.cimBean = cimBean;
		this.inProfile = inProfile;
	}

	public TreeTableNodeDescriptor getParent() {
		return parent;
	}

	public Object getCimBean() {
		return cimBean;
	}

	public boolean isInProfile() {
		return inProfile;
	}

	public void addChild(String name, TreeTableNodeDescriptor child) {
		children.put(name, child);
	}

	public void removeChild(String name) {
		children.remove(name);
	}

	/** The children in the order they were added; an empty array for a node without children. */
	public TreeTableNodeDescriptor[] getChildren() {
		// A fresh array on each call, so changing it does not change the children.
		return (TreeTableNodeDescriptor[]) children.values().toArray(new TreeTableNodeDescriptor[children.size()]);
	}
}
