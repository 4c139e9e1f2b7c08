// Stand-in for the console host: PIVIOClientLparList.
package com.ibm.hsc.client;

public class PIVIOClientLparList {
}
