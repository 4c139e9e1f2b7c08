// Stand-in for the console host: a holder through which a callee hands an object back to its caller.
package com.ibm.hwmca.base.monitor;

public class ObjectWrapper {

    private Object object;

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
