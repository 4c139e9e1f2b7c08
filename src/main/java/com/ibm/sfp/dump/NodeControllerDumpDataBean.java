package com.ibm.sfp.dump;

import com.ibm.hsc.common.exceptions.PIHscClientException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The data of the panel that starts a dump of a node controller.
 */
public class NodeControllerDumpDataBean extends DumpDataBean
{
    /**
     * Key of a node controller's location code in the maps that getNodeControllers adds.
     */
    public static final String NC_LOCCODE = "loc_code";
    public static final String NC_OPERATIONAL = "Operational";
    public static final String NO_CONNECTIONS = "No operational node controllers";

    protected String getDumpKind()
    {
        return "node";
    }

    /**
     * Add to the list the node controllers of the managed system (maps with loc_code, state and
     * mtms) and return it.
     */
    public ArrayList<HashMap<String, String>> getNodeControllers(String mtms, ArrayList<HashMap<String, String>> list)
        throws PIHscClientException
    {
        // The caller's list is filled and returned; no new list is made.
        List ncs = getIDPClient(mtms).queryNodeControllers();
        for (Iterator it = ncs.iterator(); it.hasNext();)
        {
            // Each map is copied, so adding "mtms" leaves the client's maps unchanged.
            HashMap<String, String> nc = new HashMap<String, String>((Map) it.next());
            // Replaces any "mtms" entry the client sent.
            nc.put("mtms", mtms);
            list.add(nc);
        }
        return list;
    }
}
