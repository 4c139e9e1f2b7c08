// Stand-in for the console host: a console operation the scheduler can run and keep.
package com.ibm.hwmca.fw.schedops;

import com.ibm.hwmca.fw.persist.Persistable;

public interface HMCSchedulable extends Schedulable, Persistable {
}
