package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hwmca.fw.util.LocalizableText;

/**
 * Contains the possible types of GX Plus adapters.
 */
public enum GXPlusAdapterType implements HardwareInterfaceTypeSafeEnumeration {

	/** Enterprise single hub RIO-G adapter. */
	ENTERPRISE_SINGLE_HUB_RIOG((byte) 1),

	/** SMA3 Plus dual hub federation adapter. */
	SMA3_PLUS_DUAL_HUB_FEDERATION((byte) 2),

	/**
	 * Galaxy 1 support using a single infiniband hub connection.
	 */
	GALAXY1_SINGLE_HUB_INFINIBAND((byte) 3),

	/** SMA3 Plus single hub federation adapter. */
	SMA3_PLUS_SINGLE_HUB_FEDERATION((byte) 4),

	/**
	 * Galaxy 1 support using a dual infiniband hub connection.
	 */
	GALAXY1_DUAL_HUB_INFINIBAND((byte) 5),

	/**
	 * Galaxy 2 support using a single infiniband hub connection.
	 */
	GALAXY2_SINGLE_HUB_INFINIBAND((byte) 6),

	/**
	 * Galaxy 2 support using a dual infiniband hub connection.
	 */
	GALAXY2_DUAL_HUB_INFINIBAND((byte) 7),

	/**
	 * Indicates how no GX Plus Adapters are configured.
	 */
	NOT_APPLICABLE((byte) 0);
	
	/** The adapter type value. */
	private byte adapterTypeValue;

	/**
	 * Instantiates a new gX plus adapter type.
	 * 
	 * @param inAdapterTypeValue the in adapter type value
	 */
	private GXPlusAdapterType(byte inAdapterTypeValue) {
		
		// Values must stay unique across constants, because evaluate returns the first constant
		// whose value matches.
		this.adapterTypeValue = inAdapterTypeValue;
		
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		
		// The constant name, for example GALAXY1_DUAL_HUB_INFINIBAND, is used as the key into the
		// BUNDLE_NAME resource bundle. Renaming a constant therefore changes the text lookup as
		// well.
		return new LocalizableText(BUNDLE_NAME, super.toString()).toString();
	}
	
	/**
	 * Converts this instance to type <code>byte</code>.
	 * 
	 * @return the adapter type value
	 */

	public byte toByte() {

		return this.adapterTypeValue;

	}
	
	/**
	 * Returns the instance of this type to which the input byte identifier resolves.
	 * 
	 * 
	 * @param inAdapterTypeValue the in adapter type value
	 * @return <code>GXPlusAdapterType</code>
	 * @throws IllegalArgumentException If the input byte identifier does not resolve to an instance
	 *             of this type.
	 */
	public final static GXPlusAdapterType evaluate(byte inAdapterTypeValue) {

		// declare and initialize the output variable
		GXPlusAdapterType outGXPlusAdapterType = null;

		// loop through values in the enum to find match
		for (GXPlusAdapterType anInstance : GXPlusAdapterType.values()) {

			// This is a linear scan over the eight constants. NOT_APPLICABLE is found for 0, so
			// zero is a valid input rather than an error.
			if (anInstance.adapterTypeValue == inAdapterTypeValue) {

				outGXPlusAdapterType = anInstance;

				break;

			}

		}

		// handle failure to evaluate
		if (outGXPlusAdapterType == null) {

			// Any byte outside 0 to 7, including negative values, is rejected here with
			// IllegalArgumentException.
			throw new IllegalArgumentException("The input value inAdapterTypeValue=" + inAdapterTypeValue
					+ " does not evaluate to a " + GXPlusAdapterType.class.getSimpleName() + " instance.");

		}

		return outGXPlusAdapterType;
	}

}
