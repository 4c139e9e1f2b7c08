// Stand-in for the console host: the saved state of a Persistable (serialized by PersistenceManager).
package com.ibm.hwmca.fw.persist;

import java.io.Serializable;

public interface PersistentData extends Serializable {
}
