// Stand-in for the console host: a table sort criterion.
package com.ibm.ui.framework;

import java.io.Serializable;

public class ColumnSortDescriptor implements Serializable {
}
