// Stand-in for the console host: what the console knows of the summary of a problem.
package com.ibm.hwmca.fw.interfaces;

public interface IProblemSummary {
}
