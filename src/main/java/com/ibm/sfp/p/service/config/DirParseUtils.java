package com.ibm.sfp.p.service.config;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads configuration kept in a folder and one of its sub-folders: every XML file of the folder
 * gives the common entries, then every XML file of the sub-folder adds its own entries and
 * overrides common entries under the same key.
 */
public class DirParseUtils {

    private static final String TRACE_MASKT = "XRVDIRPT";

    public static Map parseSubDirOverride(XMLMapParser parser, File dir, File subDir) throws HException {
        Trace.trace(TRACE_MASKT, "-> DirParseUtils.parseSubDirOverride(" + dir + ", " + subDir + ")");
        Map result = new HashMap();
        // Order matters: the sub-folder is read second, so its entries replace common ones under
        // the same key.
        parseDir(parser, dir, result);
        parseDir(parser, subDir, result);
        Trace.trace(TRACE_MASKT, "<- DirParseUtils.parseSubDirOverride: " + result.keySet());
        return result;
    }

    /** Parses the XML files of the folder in name order into the map; a missing folder adds nothing. */
    private static void parseDir(XMLMapParser parser, File dir, Map result) throws HException {
        // A null or absent folder adds nothing, so the sub-folder need not exist.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        // Sorting fixes the order, so when files in one folder share a key, the file last by name
        // wins on every run.
        Arrays.sort(files);
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile() && files[i].getName().toLowerCase().endsWith(".xml")) {
                Map m = parser.parseXML(files[i]);
                // A file that yields no map adds nothing.
                if (m != null) {
                    result.putAll(m);
                }
            }
        }
    }
}
