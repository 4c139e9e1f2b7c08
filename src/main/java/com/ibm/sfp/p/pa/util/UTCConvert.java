package com.ibm.sfp.p.pa.util;

import com.ibm.hwmca.fw.managed.ManagedObject;

/**
 * Tells whether a managed object keeps its time in local time of the old OS/2-based support
 * element, whose problem times must be converted to UTC. The service interfaces give the
 * converter that fits a problem ("Convert2UTC"); where none is configured, problem times are
 * taken as they were saved.
 */
public interface UTCConvert
{
    boolean isOS2Se(ManagedObject mo);
}
