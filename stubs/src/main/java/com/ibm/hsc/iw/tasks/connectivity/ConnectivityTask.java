// Stand-in for the console host: ConnectivityTask.
package com.ibm.hsc.iw.tasks.connectivity;

public class ConnectivityTask {
}
