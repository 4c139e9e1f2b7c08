package com.ibm.sfp.p.service.cec.p7ih.classes;

import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;

/**
 * The water conditioning unit (WCU) exchanged as a whole. Only for this part the procedure shows
 * the documentation link and pressure-test reminders and, before deactivating the unit, puts it
 * into service mode, turns its pump off and opens its control valve (see {@link P7IhWcuUnit}).
 */
public class P7IhWcuUnitWcu extends P7IhWcuUnit
{
    private static final long serialVersionUID = 1L;

    public P7IhWcuUnitWcu() throws ServiceableElementException
    {
        // Declares the exception only because the P7IhWcuUnit constructor does; all behavior is
        // inherited.
        super();
    }
}
