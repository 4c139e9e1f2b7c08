// Stand-in for the console host: the repository object of this console.
package com.ibm.hsc.objmgr.console;

import com.ibm.hsc.rep.RObject;
import standin.ManagedSystems;

public class OmConsoleMgr {
    private static final OmConsoleMgr INSTANCE = new OmConsoleMgr();

    public static OmConsoleMgr getConsoleMgr() {
        return INSTANCE;
    }

    public RObject getObject() {
        RObject o = new RObject("IBMHSC_Console");
        o.setProperty("Name", ManagedSystems.get().getConsoleProperty("id", "console"));
        o.setProperty("MTMS", ManagedSystems.get().getConsoleProperty("mtms", ""));
        return o;
    }
}
