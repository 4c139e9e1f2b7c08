package com.ibm.sfp.p.service.managedsystem.fru.config;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.config.ClassData;

import java.util.HashMap;
import java.util.Map;

/**
 * One enclosure of the FRU table: its type and model, description, the class and properties the
 * table gives it, and its locations (location suffix to the array of FruTableEntry that may sit
 * there).
 */
public class EnclosureConfigEntry implements EnclosureGuiInfo {

    static final long serialVersionUID = 2210873563101449370L;

    private String type = null;
    private String model = null;
    private LocalizableText desc = null;
    /**
     * Transient: classData and locations are not serialized, so a deserialized entry has both null
     * and only type, model and description.
     */
    private transient ClassData classData = null;
    private transient Map locations = null;

    public EnclosureConfigEntry() {
    }

    /**
     * A copy whose class data (and its properties map) belongs to the copy, so that changing the
     * copy's properties leaves the original alone. The locations map is shared.
     */
    public EnclosureConfigEntry(EnclosureConfigEntry other) {
        type = other.type;
        model = other.model;
        desc = other.desc;
        // Shared, not copied: a location added through the copy shows in the original.
        locations = other.locations;
        if (other.classData != null) {
            classData = new ClassData();
            classData.setClassName(other.classData.getClassName());
            if (other.classData.getConfigData() != null) {
                // A new map, so puts on the copy's properties do not reach the original. The
                // values themselves are the same objects.
                classData.setConfigData(new HashMap(other.classData.getConfigData()));
            }
        }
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

    public void setDesc(LocalizableText desc) {
        this.desc = desc;
    }

    public LocalizableText getLocalizableDesc() {
        return desc;
    }

    public String getDesc() {
        // null when there is no description.
        return desc == null ? null : desc.toString();
    }

    public ClassData getClassData() {
        return classData;
    }

    public void setClassData(ClassData classData) {
        this.classData = classData;
    }

    public Map getLocations() {
        return locations;
    }

    public void setLocations(Map locations) {
        this.locations = locations;
    }

    public String toString() {
        // Locations are shown by their keys only.
        return "EnclosureConfigEntry- type[" + type + "],model[" + model + "],desc[" + getDesc() + "],classData["
                + classData + "],locations[" + (locations == null ? "none" : locations.keySet().toString()) + "]";
    }
}
