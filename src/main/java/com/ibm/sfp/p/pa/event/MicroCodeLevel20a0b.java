package com.ibm.sfp.p.pa.event;

/**
 * The second-level event of a console microcode error: it carries the same console log entry as
 * the class 0x0A event it comes from and goes with the incident as its secondary event.
 */
public class MicroCodeLevel20a0b extends CommonDataEvent
{
    /**
     * Serial form version of this event; keep it unless the serialized fields change.
     */
    private static final long serialVersionUID = 4192837465019283746L;

    public MicroCodeLevel20a0b(Object source)
    {
        super(source);
    }
}
