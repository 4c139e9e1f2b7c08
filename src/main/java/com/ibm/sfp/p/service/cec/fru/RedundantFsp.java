package com.ibm.sfp.p.service.cec.fru;

/**
 * A service processor part of a system that has two service processors (side A and side B).
 * The maintenance factory picks the service-processor maintenance for such parts.
 */
public interface RedundantFsp
{
    /**
     * @return the side of the service processor: 1 for side A, 2 for side B
     */
    short getSide();
}
