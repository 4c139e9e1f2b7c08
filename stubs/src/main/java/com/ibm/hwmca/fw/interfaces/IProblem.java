// Stand-in for the console host: what the console knows of a problem (serviceable event).
package com.ibm.hwmca.fw.interfaces;

public interface IProblem {
}
