// Stand-in for the console host: describes a kind of scheduled operation to the console.
package com.ibm.hwmca.fw.schedops;

public interface SchedulableDescriptor {
}
