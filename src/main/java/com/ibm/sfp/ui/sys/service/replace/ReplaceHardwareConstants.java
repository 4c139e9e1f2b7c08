package com.ibm.sfp.ui.sys.service.replace;

import com.ibm.sfp.ui.sys.service.HardwareConstants;

/**
 * Marks the classes of the Replace FRU task. Like HardwareConstants it declares no constant, so the
 * names the tasklets take from their base classes stay unambiguous.
 */
public interface ReplaceHardwareConstants extends HardwareConstants
{
}
