// Stand-in for the console host: the customer information changed.
package com.ibm.hwmca.base.custinfo;

import java.util.EventObject;

public class CustomerInfoEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public CustomerInfoEvent(Object source) {
        super(source);
    }
}
