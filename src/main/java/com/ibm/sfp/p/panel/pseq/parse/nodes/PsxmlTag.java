package com.ibm.sfp.p.panel.pseq.parse.nodes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The &lt;psxml name="" version="" initial="" pass-by-reference="a,b"&gt; element: the document
 * head. It holds the context and the navigation targets (panels, tasks, expressions,
 * subsequences), found by name.
 */
public class PsxmlTag extends PsxmlNode
{
    /**
     * Insertion order is kept, so getTargetsStartingWith returns targets in document order. A
     * repeated name keeps its first position but holds the later target.
     */
    private Map targets = new LinkedHashMap();

    public String getName()
    {
        return getAttribute("name");
    }

    public String getVersion()
    {
        return getAttribute("version");
    }

    /** The initial target; it may hold ${...} expressions. */
    public String getInitial()
    {
        return getAttribute("initial");
    }

    public ContextTag getContext()
    {
        return (ContextTag) getFirstChild(ContextTag.class);
    }

    /** Names of the properties that a subsequence hands back to this sequence when it ends. */
    public List getPassByReferencePropertyNames()
    {
        List names = new ArrayList();
        // Commas and spaces both separate, and empty entries drop out: "a, b,,c" gives [a, b, c].
        // A missing attribute gives an empty list.
        StringTokenizer st = new StringTokenizer(getAttribute("pass-by-reference", ""), ", ");
        while (st.hasMoreTokens()) {
            names.add(st.nextToken());
        }
        return names;
    }

    /** Called by the parser for each navigation target of the document. */
    public void addTarget(NavigationTarget target)
    {
        targets.put(target.getName(), target);
    }

    public NavigationTarget getTarget(String name)
    {
        // A null name gives null without a lookup.
        return name == null ? null : (NavigationTarget) targets.get(name);
    }

    public List getTargetsStartingWith(String prefix)
    {
        List found = new ArrayList();
        Iterator iter = targets.keySet().iterator();
        while (iter.hasNext()) {
            String name = (String) iter.next();
            // The match is case-sensitive, and an empty prefix returns every target.
            if (name.startsWith(prefix)) {
                found.add(targets.get(name));
            }
        }
        return found;
    }

    public boolean visit(Visitor visitor)
    {
        return visitor.visit(this);
    }
}
