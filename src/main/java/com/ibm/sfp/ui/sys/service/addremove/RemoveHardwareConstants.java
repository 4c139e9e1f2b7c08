package com.ibm.sfp.ui.sys.service.addremove;

import com.ibm.sfp.ui.sys.service.HardwareConstants;

/**
 * Marks the classes of the Remove FRU task. Like HardwareConstants it declares no constant, so the
 * names the tasklets take from their base classes stay unambiguous.
 */
public interface RemoveHardwareConstants extends HardwareConstants
{
}
