/*
 * Hands out a new PsxmlParser, bound to the given trace, on every call to getParser().
 */
package com.ibm.sfp.p.panel.pseq.parse;

import com.ibm.sfp.p.panel.pseq.sim.SimulationController;
import com.ibm.sfp.p.panel.pseq.util.PseqTrace;

/**
 * Gives the parser for PSXML documents.
 */
public class PsxmlParserFactory
{
    public static PsxmlParser getParser(PseqTrace trace, SimulationController controller)
    {
        return new PsxmlParser(trace);
    }
}
