// Stand-in for the console host: the plain update style of an owner.
package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.xfw.updates.UpdateStyle;

public class BaseUpdateStyle implements UpdateStyle {
}
