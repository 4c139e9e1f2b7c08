// Stand-in for the console host: OmFrameMgr.
package com.ibm.hsc.objmgr.frame;

public class OmFrameMgr {
}
