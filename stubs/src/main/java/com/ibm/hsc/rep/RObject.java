// Stand-in for the console host: RObject.
package com.ibm.hsc.rep;

public class RObject {
}
