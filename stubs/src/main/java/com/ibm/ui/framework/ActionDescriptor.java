// Stand-in for the console host: one entry of a panel menu.
package com.ibm.ui.framework;

import java.io.Serializable;

public class ActionDescriptor implements Serializable {
}
