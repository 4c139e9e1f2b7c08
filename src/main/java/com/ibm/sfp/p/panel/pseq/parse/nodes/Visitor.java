/*
 * Walks a PSXML node tree depth first, each parent before its children: each node's visit(Visitor)
 * calls back the overload for its own type, and a false return skips that node's subtree.
 */
package com.ibm.sfp.p.panel.pseq.parse.nodes;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks a PSXML node tree. doVisit calls the visit method for each node's type, and goes into the
 * node's children when that returns true (the default). Override the visit methods of the node
 * types of interest.
 */
public class Visitor
{
    public void doVisit(PsxmlNode node)
    {
        // A null node, such as an absent getFirstChild result passed in, is simply skipped.
        if (node == null) {
            return;
        }
        if (node.visit(this)) {
            // Children are copied first because a visit method may add children, as
            // EventTag.getAction does, and the walk then goes over the list as it stood before the
            // visit.
            List copy = new ArrayList(node.getChildren());
            for (int i = 0; i < copy.size(); i++) {
                doVisit((PsxmlNode) copy.get(i));
            }
        }
    }

    /**
     * Node types without their own visit(Visitor), such as PropertyTag, land here through
     * PsxmlNode.visit; every overload returns true, so the whole tree is walked unless a subclass
     * overrides one.
     */
    public boolean visit(PsxmlNode node) { return true; }
    public boolean visit(PsxmlRoot node) { return true; }
    public boolean visit(PsxmlTag node) { return true; }
    public boolean visit(ContextTag node) { return true; }
    public boolean visit(PropertiesTag node) { return true; }
    public boolean visit(DomainsTag node) { return true; }
    public boolean visit(ErrorTag node) { return true; }
    public boolean visit(ObjectPoolTag node) { return true; }
    public boolean visit(ObjectInstanceTag node) { return true; }
    public boolean visit(PanelTag node) { return true; }
    public boolean visit(TaskTag node) { return true; }
    public boolean visit(ExpressionTag node) { return true; }
    public boolean visit(SubsequenceTag node) { return true; }
    public boolean visit(GroupTag node) { return true; }
    public boolean visit(ApplicationTag node) { return true; }
    public boolean visit(BusyTag node) { return true; }
    public boolean visit(BeanTag node) { return true; }
    public boolean visit(NavigationTag node) { return true; }
    public boolean visit(EventTag node) { return true; }
    public boolean visit(ActionTag node) { return true; }
    public boolean visit(TranslateTag node) { return true; }
    public boolean visit(HmcPanelTag node) { return true; }
    public boolean visit(XhtmlTagTag node) { return true; }
    public boolean visit(AttrAddTag node) { return true; }
    public boolean visit(AttrDelTag node) { return true; }
}
