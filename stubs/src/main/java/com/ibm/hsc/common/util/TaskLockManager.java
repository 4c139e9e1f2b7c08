// Stand-in for the console host: TaskLockManager.
package com.ibm.hsc.common.util;

public class TaskLockManager {
}
