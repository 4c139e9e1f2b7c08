// Stand-in for the console host: names a class of managed objects (package and class name).
package com.ibm.hwmca.fw.managed;

import java.io.Serializable;

public class ClassId implements Serializable {
    private final String name;

    public ClassId(Class c) {
        this.name = c.getName();
    }

    public ClassId(String packageName, String className) {
        this.name = packageName == null || packageName.length() == 0 ? className : packageName + "." + className;
    }

    public boolean equals(Object o) {
        return o instanceof ClassId && ((ClassId) o).name.equals(name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return name;
    }
}
