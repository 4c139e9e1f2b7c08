// Stand-in for the console host: a value of a CIM property.
package org.snia.wbem.cim;

public class CIMValue {

    private Object value;

    public CIMValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
