package com.ibm.sfp.p.service.managedsystem.hw.bpc;

/**
 * The power controller on side B of a frame.
 */
public interface BulkPowerControllerB extends BulkPowerController {
}
