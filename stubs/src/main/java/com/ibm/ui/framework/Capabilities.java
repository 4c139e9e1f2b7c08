// Stand-in for the console host: what a panel bean lets its user change (unused here: every field is open).
package com.ibm.ui.framework;

public class Capabilities {
}
