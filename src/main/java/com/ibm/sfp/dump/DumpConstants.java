package com.ibm.sfp.dump;

/**
 * Shared by the Manage Dumps task and its beans. They take no constants from it yet; it marks the
 * classes of the task.
 */
public interface DumpConstants
{
}
