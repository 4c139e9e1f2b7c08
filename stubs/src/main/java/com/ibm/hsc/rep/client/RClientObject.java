// Stand-in for the console host: RClientObject.
package com.ibm.hsc.rep.client;

public class RClientObject {
}
