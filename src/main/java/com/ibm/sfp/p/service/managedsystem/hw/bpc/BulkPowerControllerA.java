package com.ibm.sfp.p.service.managedsystem.hw.bpc;

/**
 * The power controller on side A of a frame.
 */
public interface BulkPowerControllerA extends BulkPowerController {
}
