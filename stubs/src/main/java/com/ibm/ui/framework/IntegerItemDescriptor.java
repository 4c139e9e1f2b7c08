// Stand-in for the console host: a table cell holding a number.
package com.ibm.ui.framework;

public class IntegerItemDescriptor extends ItemDescriptor {
    public IntegerItemDescriptor(String name, int value) {
        super(name, Integer.toString(value));
        setUserObject(new Integer(value));
    }
}
