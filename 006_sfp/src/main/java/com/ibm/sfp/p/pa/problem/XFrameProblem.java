package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.persist.PersistenceException;
import org.w3c.dom.Node;

public class XFrameProblem extends PIProblem
{
    public XFrameProblem(String d) { super(d); }
    public XFrameProblem(PersistentData d) throws PersistenceException { super(d); }
    public XFrameProblem(Node n) { super(n); }
}
