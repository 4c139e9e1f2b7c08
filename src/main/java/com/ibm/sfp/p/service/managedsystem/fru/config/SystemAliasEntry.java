/*
 * Holds one alias system's type and model, plus its override list and enclosure map. Every field
 * starts null and is filled by the two-argument constructor or by the setters. The getters return
 * the stored list and map as given.
 */
package com.ibm.sfp.p.service.managedsystem.fru.config;

import java.util.ArrayList;
import java.util.Map;

/**
 * A system type and model that uses the FRU table of the system that declares it (an alias),
 * with its own extra enclosures and property overrides.
 */
public class SystemAliasEntry {

    private String type = null;
    private String model = null;
    private ArrayList overrideList = null;
    private Map enclosureMap = null;

    public SystemAliasEntry() {
    }

    /**
     * Sets only type and model; overrideList and enclosureMap stay null until their setters are
     * called.
     */
    public SystemAliasEntry(String type, String model) {
        this.type = type;
        this.model = model;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public ArrayList getOverrideList() {
        return overrideList;
    }

    public void setOverrideList(ArrayList overrideList) {
        this.overrideList = overrideList;
    }

    public Map getEnclosureMap() {
        return enclosureMap;
    }

    public void setEnclosureMap(Map enclosureMap) {
        this.enclosureMap = enclosureMap;
    }

    /**
     * The override list is printed through string concatenation, so an unset list shows as "null".
     * Only the enclosure map's keys are printed, or "[]" when the map is null. For example, type
     * "A" and model "B" with nothing else set give "SystemAliasEntry- A|B overridesnull
     * enclosures[]".
     */
    public String toString() {
        return "SystemAliasEntry- " + type + "|" + model + " overrides" + overrideList
                + " enclosures" + (enclosureMap == null ? "[]" : enclosureMap.keySet().toString());
    }
}
