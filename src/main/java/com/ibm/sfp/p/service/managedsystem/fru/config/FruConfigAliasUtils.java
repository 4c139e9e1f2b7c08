package com.ibm.sfp.p.service.managedsystem.fru.config;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.config.ClassData;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Helpers for the FRU table folders (one folder per machine type holding one folder per model)
 * and for the aliases a table declares: other type/models that use the same table, with their
 * own enclosures and property overrides.
 */
public class FruConfigAliasUtils {

    private static final String TRACE_MASKT = "XRVFALUT";

    /** alias "TYPE|MODEL" to the SystemAliasEntry of the system whose table it uses */
    private static final Map aliasMappings = new HashMap();

    /**
     * Keeps folders only; plain files in the table home and in type folders are skipped.
     */
    private static final FileFilter DIRS = new FileFilter() {
        public boolean accept(File f) {
            return f.isDirectory();
        }
    };

    /** The machine type folders of the FRU table home, in name order. */
    public static File[] getTypeDirs() throws HException {
        // The table home is the "fruconfig" path of BaseFileControl.
        return listDirs(new File(BaseFileControl.getFilePath("fruconfig")));
    }

    /** The model folders of a machine type folder, in name order. */
    public static File[] getModelDirs(File typeDir) {
        return listDirs(typeDir);
    }

    private static File[] listDirs(File dir) {
        File[] dirs = dir.listFiles(DIRS);
        // listFiles gives null when the folder is missing, is not a folder, or cannot be read. An
        // empty array lets callers loop without a check.
        if (dirs == null) {
            return new File[0];
        }
        // File sorts by path name, so types and models come in a stable order across calls.
        Arrays.sort(dirs);
        return dirs;
    }

    /** The entries of a parsed table that are aliases (SystemAliasEntry values), by their key. */
    public static Map getAliasEntriesInMap(Map map) {
        // A new map; the parsed table is left unchanged.
        Map aliases = new HashMap();
        Iterator it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();
            if (e.getValue() instanceof SystemAliasEntry) {
                aliases.put(e.getKey(), e.getValue());
            }
        }
        return aliases;
    }

    /** Removes the alias entries from a parsed table, leaving the enclosures. */
    public static void purgeAliasEntries(Map map) {
        // Removal goes through the iterator. Removing through the map while iterating would throw
        // ConcurrentModificationException.
        Iterator it = map.values().iterator();
        while (it.hasNext()) {
            if (it.next() instanceof SystemAliasEntry) {
                it.remove();
            }
        }
    }

    /** Records that the alias system uses the table of the base system. */
    public static void addAliasMapping(SystemAliasEntry base, SystemAliasEntry alias) {
        Trace.trace(TRACE_MASKT, "FruConfigAliasUtils.addAliasMapping " + alias.getType() + "|" + alias.getModel()
                + " uses " + base.getType() + "|" + base.getModel());
        // The map is static and shared by every table, so puts are synchronized on it. A later
        // mapping for the same alias replaces the earlier one.
        synchronized (aliasMappings) {
            aliasMappings.put(alias.getType() + "|" + alias.getModel(), base);
        }
    }

    /**
     * Applies the alias's overrides to its enclosures: each override sets one property of the
     * enclosure with the override's type and model. A property already there is matched ignoring
     * case, since the table gives override names in lower case.
     */
    public static void processOverrides(Map enclosures, SystemAliasEntry alias, SystemAliasEntry base) {
        List overrides = alias.getOverrideList();
        // An alias without overrides leaves its enclosures as they are.
        if (overrides == null) {
            return;
        }
        for (Iterator it = overrides.iterator(); it.hasNext();) {
            AliasOverrideEntry aoe = (AliasOverrideEntry) it.next();
            // Same "TYPE|MODEL" form as the keys of the enclosure map.
            String key = aoe.getType() + "|" + aoe.getModel();
            EnclosureConfigEntry ece = (EnclosureConfigEntry) enclosures.get(key);
            if (ece == null) {
                Trace.trace(TRACE_MASKT, "FruConfigAliasUtils.processOverrides: alias " + alias.getType() + "|"
                        + alias.getModel() + " of " + base.getType() + "|" + base.getModel()
                        + " overrides unknown enclosure " + key);
                // An override for an unknown enclosure is only traced; the remaining overrides are
                // still applied.
                continue;
            }
            ClassData cd = ece.getClassData();
            // Missing class data or properties are created, so every override on a known enclosure
            // lands. The entry is changed in place in the map.
            if (cd == null) {
                cd = new ClassData();
                ece.setClassData(cd);
            }
            Map props = cd.getConfigData();
            if (props == null) {
                props = new HashMap();
                cd.setConfigData(props);
            }
            String name = aoe.getOverridenProperty();
            // If a key matches ignoring case, its spelling is kept. For example, "Power" and
            // override "power" replace the value of "Power" rather than adding a second key. With
            // several matches, the last one iterated wins.
            for (Iterator k = new ArrayList(props.keySet()).iterator(); k.hasNext();) {
                Object existing = k.next();
                if (existing instanceof String && ((String) existing).equalsIgnoreCase(name)) {
                    name = (String) existing;
                }
            }
            // The override value replaces any value already there.
            props.put(name, aoe.getOverridenValue());
            Trace.trace(TRACE_MASKT, "FruConfigAliasUtils.processOverrides: " + key + " " + name + "="
                    + aoe.getOverridenValue());
        }
    }
}
