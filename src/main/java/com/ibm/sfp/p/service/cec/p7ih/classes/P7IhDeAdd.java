/*
 * Builds a disk-enclosure add element by running the parent drawer-add constructor, then tracing
 * the constructor call; it adds no other behaviour.
 */
package com.ibm.sfp.p.service.cec.p7ih.classes;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;

public class P7IhDeAdd extends P7IhCecDrawerAdd {
    private static final long serialVersionUID = 4777546457603914980L;

    public P7IhDeAdd() throws ServiceableElementException {
        super();
        PETrace.petrace(userData, " - P7IhDeAdd <ctor>"); //$NON-NLS-1$
    }
}
