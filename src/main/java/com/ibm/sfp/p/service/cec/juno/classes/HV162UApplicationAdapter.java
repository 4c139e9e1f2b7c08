package com.ibm.sfp.p.service.cec.juno.classes;

/**
 * The home of the panel-flow adapters of these 2U systems (the adapters are nested in the part
 * classes, such as HV162UAMD.locateAccessDoor). Each call of getInstance gives a new holder; it
 * keeps no state.
 */
public class HV162UApplicationAdapter {

    /**
     * Never returns a shared instance; each call builds a new holder with no fields.
     */
    public static HV162UApplicationAdapter getInstance() {
        return new HV162UApplicationAdapter();
    }
}
