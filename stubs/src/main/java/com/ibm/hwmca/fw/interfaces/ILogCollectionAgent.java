// Stand-in for the console host: what the console knows of the agent that collects logs for a problem.
package com.ibm.hwmca.fw.interfaces;

public interface ILogCollectionAgent {
}
