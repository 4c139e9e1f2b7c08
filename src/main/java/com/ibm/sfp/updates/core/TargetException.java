package com.ibm.sfp.updates.core;

import com.ibm.hwmca.fw.HException;

/**
 * An operation on one update target failed: the console exception and the target's name.
 */
public class TargetException extends HException
{
    private static final long serialVersionUID = 1L;

    private final String target;

    public TargetException(HException cause, String target)
    {
        // cause must not be null, as its message is read here. The message reads "<target>: <cause
        // message>".
        super(target + ": " + cause.getMessage(), cause);
        this.target = target;
    }

    public String getTarget()
    {
        return target;
    }
}
