// Stand-in for the console host: what the console knows of the store of problem summaries.
package com.ibm.hwmca.fw.interfaces;

public interface IProblemSummaryDatabase {
}
