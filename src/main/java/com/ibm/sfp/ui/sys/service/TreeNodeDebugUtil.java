package com.ibm.sfp.ui.sys.service;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TreeTableNodeDescriptor;

/**
 * Traces a service tree table: one line per node, indented by depth, with the node's name, title
 * and column texts. The children come from the node's TreeNodeInfo.
 */
public class TreeNodeDebugUtil {
	private static final String TRACE_MASK = "JTREEDBG";

	/**
	 * A null node prints nothing. Only nodes whose user object is a TreeNodeInfo are descended
	 * into; any other node prints its own line only.
	 */
	public static void printSubTree(TreeTableNodeDescriptor node, int depth, boolean recurse) {
		if (node == null) {
			return;
		}
		StringBuffer line = new StringBuffer();
		// Two spaces per level, so depth 2 gives four leading spaces.
		for (int i = 0; i < depth; i++) {
			line.append("  ");
		}
		line.append(node.getName()).append(" \"").append(node.getTitle()).append('"');
		ItemDescriptor[] cols = node.getColumnData();
		for (int i = 0; cols != null && i < cols.length; i++) {
			line.append(" | ").append(cols[i] == null ? "" : cols[i].getTitle());
		}
		Trace.trace(TRACE_MASK, line.toString());
		if (recurse && node.getUserObject() instanceof TreeNodeInfo) {
			TreeTableNodeDescriptor[] children = ((TreeNodeInfo) node.getUserObject()).getChildren();
			for (int i = 0; i < children.length; i++) {
				printSubTree(children[i], depth + 1, true);
			}
		}
	}
}
