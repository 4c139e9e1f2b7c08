// Stand-in for the console host: OmConsoleMgr.
package com.ibm.hsc.objmgr.console;

public class OmConsoleMgr {
}
