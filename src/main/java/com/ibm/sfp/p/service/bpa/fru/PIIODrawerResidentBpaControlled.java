package com.ibm.sfp.p.service.bpa.fru;

/**
 * Marks a part that sits in an I/O drawer and is powered and controlled through the frame's
 * power controller (a drawer's power regulator, for example): its system is found from the I/O
 * drawer's cage rather than from the central electronics complex.
 */
public interface PIIODrawerResidentBpaControlled {
}
