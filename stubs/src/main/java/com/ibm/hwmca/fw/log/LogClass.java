// Stand-in for the console host: marker for classes that log under their own log class.
package com.ibm.hwmca.fw.log;

public interface LogClass {
}
