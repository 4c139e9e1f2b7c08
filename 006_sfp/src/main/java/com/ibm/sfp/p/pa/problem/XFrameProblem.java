package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistentData;

import org.w3c.dom.Node;

/**
 * The level of a PI problem that the console's own problems and the problems of the managed
 * frames and servers share (CommonProblem builds on it). It keeps no state of its own: it saves
 * and restores through PIProblem, and re-creates a problem from its XML form.
 */
public class XFrameProblem extends PIProblem
{
    public XFrameProblem(String description)
    {
        super(description);
    }

    public XFrameProblem(PersistentData data) throws PersistenceException
    {
        super(data);
    }

    /** A problem from its XML form: the fields found in the XML replace the new problem's. */
    public XFrameProblem(Node xfProblem)
    {
        super("XFrame problem");
        fromXML(xfProblem);
    }
}
