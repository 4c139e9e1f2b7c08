// Stand-in for the console host: OmSysMgr.
package com.ibm.hsc.objmgr.sys;

public class OmSysMgr {
}
