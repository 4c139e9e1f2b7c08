// Stand-in for the console host: OmCecMgr.
package com.ibm.hsc.objmgr.cec;

public class OmCecMgr {
}
