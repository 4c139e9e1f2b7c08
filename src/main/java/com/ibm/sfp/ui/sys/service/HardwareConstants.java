package com.ibm.sfp.ui.sys.service;

/**
 * Marks the classes of the hardware service tasks (replace, add and remove parts and
 * enclosures, display service effect). The tasklets take the name of the repair-and-verify
 * tasklet they hand over to (RV_TASKLET) from their tasklet base classes, so this interface
 * declares no constant that could hide or clash with it.
 */
public interface HardwareConstants {
}
