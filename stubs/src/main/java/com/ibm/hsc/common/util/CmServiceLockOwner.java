// Stand-in for the console host: CmServiceLockOwner.
package com.ibm.hsc.common.util;

public class CmServiceLockOwner {
}
