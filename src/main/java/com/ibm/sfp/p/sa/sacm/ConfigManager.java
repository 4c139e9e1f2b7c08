/*
 * Routes configuration requests by transaction name to SACM.cmConf, SACM.dialerConf or
 * SACM.downloadConf. It either applies an update or returns the current properties, and writes a
 * result code into the caller's reply table.
 */
package com.ibm.sfp.p.sa.sacm;

import java.util.Enumeration;
import java.util.Hashtable;

public class ConfigManager {

    /**
     * Names match without regard to case. Only DOWNLOAD writes RetCode 100 here; SACM and DIALER
     * leave the reply to the caller, and an unknown name is only traced. Every received key and
     * value is then written to the debug log.
     */
    public static void updateCfg(String trans, Hashtable data, Hashtable reply) {
        IOUtil.TRACE("-> ConfigManager.updateCfg(): " + trans);

        Enumeration keys = data.keys();

        if (trans.equalsIgnoreCase("SACM")) {
            SACM.cmConf.updateCfg(data);
        }
        else if (trans.equalsIgnoreCase("DIALER")) {
            SACM.dialerConf.updateCfg(data);
        }
        else if (trans.equalsIgnoreCase("DOWNLOAD")) {
            SACM.downloadConf.updateCfg(data);
            reply.put("RetCode", "100");
            reply.put("Details", "OK");
        }

       	else IOUtil.TRACE("   ConfigManager.updateCfg() BAD TRANS");
        
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            IOUtil.FDEBUG("   " + key + "/" + data.get(key));
        }

        IOUtil.TRACE("<- ConfigManager.updateCfg()");
        return;
    }

    /**
     * An unknown name returns an empty table and sets RetCode 2000. SACM and DIALER return
     * whatever getProperties gives for that target, with RetCode 100.
     */
    public static Hashtable downloadCfg(String trans, Hashtable reply) {
        Hashtable p = new Hashtable();
        IOUtil.TRACE("-> ConfigManager.downloadCfg() " + trans);

        if (trans.equalsIgnoreCase("SACM")) {
            p = SACM.cmConf.getProperties();
            reply.put("RetCode", "100");
            reply.put("Details", "OK");
        }
        else if (trans.equalsIgnoreCase("DIALER")) {
            p = SACM.dialerConf.getProperties();
            reply.put("RetCode", "100");
            reply.put("Details", "OK");
        }
        else {
            reply.put("RetCode", "2000");
            reply.put("Details", "Unknown transaction type");
        }

        IOUtil.TRACE("<- ConfigManager.downloadCfg()");
        return p;
    }
}
