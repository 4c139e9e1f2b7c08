// Stand-in for the console host: the console's scheduled call-home password change; the code borrows its
// descriptor for its own scheduled call-home operations.
package com.ibm.hwmca.base.rsf.sas;

import com.ibm.hwmca.fw.schedops.SchedulableDescriptor;

public class ChangePasswordSchedulable {

    public static class Descriptor implements SchedulableDescriptor {

        private static final long serialVersionUID = 1L;
    }
}
