// Stand-in for the console host: how an owner's updates are handled (the console asks the owner).
package com.ibm.hwmca.xfw.updates;

public interface UpdateStyle {
}
