// Stand-in for the console host: a named CIM property and its value.
package org.snia.wbem.cim;

public class CIMProperty {

    private String name;
    private CIMValue value;

    public CIMProperty(String name, CIMValue value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public CIMValue getValue() {
        return value;
    }

    public String toString() {
        return name + "=" + value;
    }
}
