// Stand-in for the console host: what the console knows of the manager of problems.
package com.ibm.hwmca.fw.interfaces;

public interface IProblemManager {
}
