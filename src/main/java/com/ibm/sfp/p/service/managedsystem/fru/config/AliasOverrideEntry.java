package com.ibm.sfp.p.service.managedsystem.fru.config;

/**
 * One override of an alias in the FRU table: for the enclosure type and model, the property that
 * the alias system sets to a new value.
 */
public class AliasOverrideEntry {

    private String type = null;
    private String model = null;
    private String property = null;
    private String value = null;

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

    /**
     * Property and value are always set together: one entry overrides exactly one property.
     */
    public void setOverridenProperty(String property, String value) {
        this.property = property;
        this.value = value;
    }

    /**
     * The name as the table gives it. processOverrides maps it onto an existing key that differs
     * only in case.
     */
    public String getOverridenProperty() {
        return property;
    }

    public String getOverridenValue() {
        return value;
    }

    /**
     * Example: "AliasOverrideEntry- 1234|567 prop=val".
     */
    public String toString() {
        return "AliasOverrideEntry- " + type + "|" + model + " " + property + "=" + value;
    }
}
