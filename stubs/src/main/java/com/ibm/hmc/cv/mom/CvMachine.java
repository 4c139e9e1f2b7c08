// Stand-in for the console host: a system or frame object backed by a fixture machine.
package com.ibm.hmc.cv.mom;

import standin.ManagedSystems;

abstract class CvMachine extends CvProvidedObject {
    final ManagedSystems.Machine machine;

    CvMachine(String kind, ManagedSystems.Machine machine) {
        super(kind, machine.name, machine.getMtms());
        this.machine = machine;
    }

    public String getMachineType() {
        return machine.type;
    }

    public String getModel() {
        return machine.model;
    }

    public String getSerialNumber() {
        return machine.serial;
    }

    /** Whether a second (redundant) service processor is defined. */
    public boolean isSlaveFSPExists() {
        return machine.frame ? machine.sides.length > 1 : machine.fsps.size() > 1;
    }
}
