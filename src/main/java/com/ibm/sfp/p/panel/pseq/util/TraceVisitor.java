package com.ibm.sfp.p.panel.pseq.util;

import com.ibm.sfp.p.panel.pseq.parse.nodes.NavigationTarget;
import com.ibm.sfp.p.panel.pseq.parse.nodes.PsxmlNode;
import com.ibm.sfp.p.panel.pseq.parse.nodes.Visitor;

import java.util.List;

/**
 * Writes a node tree as indented text, one node a line, for the trace.
 */
public class TraceVisitor extends Visitor
{
    private StringBuffer accumulator = new StringBuffer();
    private int depth = 0;
    private int depthIncrement = 1;

    public void setDepth(int depth)
    {
        this.depth = depth;
    }

    public void setDepthIncrement(int depthIncrement)
    {
        this.depthIncrement = depthIncrement;
    }

    public StringBuffer getAccumulator()
    {
        return accumulator;
    }

    private void line(Object what)
    {
        // The indent is depth times depthIncrement spaces; for example, depth 3 with increment 2
        // gives 6 spaces.
        for (int i = 0; i < depth * depthIncrement; i++) {
            accumulator.append(' ');
        }
        accumulator.append(what).append('\n');
    }

    public void doVisit(PsxmlNode node)
    {
        // A null node writes nothing.
        if (node == null) {
            return;
        }
        line(node);
        // Children are written one level deeper. The decrement after the loop restores the depth
        // for the next sibling.
        depth++;
        List children = node.getChildren();
        for (int i = 0; i < children.size(); i++) {
            doVisit((PsxmlNode) children.get(i));
        }
        depth--;
    }

    /** Writes the target; with its whole subtree when recurse is true. */
    public static void debugTarget(TraceVisitor traceVisitor, NavigationTarget target, boolean recurse)
    {
        // A target that is not a node, or recurse false, gives a single line at the current depth.
        if (recurse && target instanceof PsxmlNode) {
            traceVisitor.doVisit((PsxmlNode) target);
        } else {
            traceVisitor.line(target);
        }
    }
}
