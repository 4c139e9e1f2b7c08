package com.ibm.sfp.p.service.cable;

/**
 * Base of the cable parts: the cable's location for its panels, and the service effect, locks and
 * (de)activation done only when the cable is not serviced concurrently. That behavior is the one
 * of {@link PIIOCable}, which this class shares.
 */
public abstract class PICable extends PIIOCable
{
	/**
	 * Fixed so serialized instances stay readable across builds of this class.
	 */
	static final long serialVersionUID = 1L;
}
