// Stand-in for the console host: NodeStatus.
package com.ibm.hsc.common.util;

public class NodeStatus {
}
