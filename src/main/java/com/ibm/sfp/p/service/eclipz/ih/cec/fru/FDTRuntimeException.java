package com.ibm.sfp.p.service.eclipz.ih.cec.fru;

/**
 * Ends a fill-and-drain tool panel flow at once, for example when the service action was delayed:
 * the flow's error handler turns it into a suspend of the flow.
 */
public class FDTRuntimeException extends RuntimeException
{
    /**
     * This exception is unchecked, so it can leave panel code that declares no exceptions.
     */
    static final long serialVersionUID = 1L;

    public FDTRuntimeException(String message)
    {
        super(message);
    }
}
