package com.ibm.sfp.p.p7ih.ems;

/**
 * This represents an exception that occurs during the construction of an EMSMessage.
 *
 */
public class EMSMessageConstructionException extends Exception {

	/**
	 * Changing this value stops previously serialized instances of this exception from
	 * deserializing.
	 */
	private static final long serialVersionUID = -4748010715619509041L;

	public EMSMessageConstructionException(String msg) {
		super(msg);
	} // end constructor EMSMessageConstructionException
	
	public EMSMessageConstructionException() {
		super();
	} // end constructor EMSMessageConstructionException

	
} // end class EMSMessageConstructionException
