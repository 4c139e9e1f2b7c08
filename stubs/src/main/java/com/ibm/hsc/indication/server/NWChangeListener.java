// Stand-in for the console host: NWChangeListener.
package com.ibm.hsc.indication.server;

public class NWChangeListener {
}
