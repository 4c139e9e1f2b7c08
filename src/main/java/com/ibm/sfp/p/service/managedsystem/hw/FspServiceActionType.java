package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.TraceAware;

import java.io.InvalidClassException;
import java.io.ObjectStreamException;
import java.util.HashMap;
import java.util.Map;

/**
 * Type-safe enumeration of service action kinds, each holding a byte id and a localizable
 * description. Identity matters: equals is reference comparison and readResolve maps deserialized
 * copies back onto these constants.
 */
public class FspServiceActionType implements TraceAware, HardwareInterfaceTypeSafeEnumeration {

	/**
	 * Constant to identify an "Add" type service action.
	 */
	public static final FspServiceActionType ADD = new FspServiceActionType(
			(byte) 1, new LocalizableText("FspServiceAcionType.ADD"));

	/**
	 * Constant to identify a "Repair" service action.
	 */
	public static final FspServiceActionType REPAIR = new FspServiceActionType(
			(byte) 2, new LocalizableText("FspServiceAcionType.REPAIR"));

	/**
	 * Constant to identify a "Cold" repair service action.
	 */
	public static final FspServiceActionType COLD_REPAIR = REPAIR;
	
	/**
	 * Constant to identify a hot upgrade service action.
	 */
	public static final FspServiceActionType HOT_UPGRADE = new FspServiceActionType(
			(byte) 4, new LocalizableText("FspServiceAcionType.HOT_UPGRADE"));
	
	/**
	 * Constant to identify a hot repair service action.
	 */
	public static final FspServiceActionType HOT_REPAIR = new FspServiceActionType(
			(byte) 3, new LocalizableText("FspServiceAcionType.HOT_REPAIR"));
	
	private byte id;

	/**
	 * The textual description of this type.
	 */
	LocalizableText serviceActionType = null;

	private FspServiceActionType(byte id, LocalizableText serviceActionType) {
		this.id = id;
		this.serviceActionType = serviceActionType;
	}
	
	public byte getServiceActionTypeId() {
		return id;
	}

	/**
	 * Resolves the instance of this type that corresponds to the input
	 * service action type.
	 * 
	 * @param id
	 *            the service action type
	 * 
	 * @return <code>FspServiceActionType</code>
	 * 
	 * @throws IllegalArgumentException
	 *             if the input service action type does not resolve to an
	 *             instance of this type
	 */
	public final static FspServiceActionType valueOf(com.ibm.sfp.p.service.serviceaction.ServiceActionType id) {

		// Every repair, activate, deactivate, lock and identify action maps to REPAIR; only the
		// MES install and concurrent book add actions map to ADD. A null id throws
		// NullPointerException at the first equals call.
		FspServiceActionType theServiceActionType = null;

		if (id.equals(com.ibm.sfp.p.service.serviceaction.ServiceActionType.REPAIR_PROBLEM)) {
			theServiceActionType = REPAIR;
		} else if (id.equals(com.ibm.sfp.p.service.serviceaction.ServiceActionType.REPLACE_FRU)) {
			theServiceActionType = REPAIR;
		} else if (id.equals(com.ibm.sfp.p.service.serviceaction.ServiceActionType.REPLACE_ENCLOSURE)) {
			theServiceActionType = REPAIR;
		} else if (id.equals(com.ibm.sfp.p.service.serviceaction.ServiceActionType.APPLICATION_LEVEL_ACTIVATE)) {
			theServiceActionType = REPAIR;
		} else if (id.equals(com.ibm.sfp.p.service.serviceaction.ServiceActionType.APPLICATION_LEVEL_DEACTIVATE)) {
			theServiceActionType = REPAIR;
		} else if (id.equals(com.ibm.sfp.p.service.serviceaction.ServiceActionType.DISPLAY_SERVICE_EFFECT)) {
			theServiceActionType = REPAIR;
		} else if (id.equals(com.ibm.sfp.p.service.serviceaction.ServiceActionType.FRU_LEVEL_ACTIVATE)) {
			theServiceActionType = REPAIR;
		} else if (id.equals(com.ibm.sfp.p.service.serviceaction.ServiceActionType.FRU_LEVEL_DEACTIVATE)) {
			theServiceActionType = REPAIR;
		} else if (id.equals(com.ibm.sfp.p.service.serviceaction.ServiceActionType.RESET_SERVICE_LOCK)) {
			theServiceActionType = REPAIR;
		} else if (id.equals(com.ibm.sfp.p.service.serviceaction.ServiceActionType.SET_SERVICE_LOCK)) {
			theServiceActionType = REPAIR;
		} else if (id.equals(com.ibm.sfp.p.service.serviceaction.ServiceActionType.SYSTEM_LEVEL_ACTIVATE)) {
			theServiceActionType = REPAIR;
		} else if (id.equals(com.ibm.sfp.p.service.serviceaction.ServiceActionType.SYSTEM_LEVEL_DEACTIVATE)) {
			theServiceActionType = REPAIR;
		} else if (id.equals(com.ibm.sfp.p.service.serviceaction.ServiceActionType.SET_IDENTIFY)) {
			theServiceActionType = REPAIR;
		} else if (id.equals(com.ibm.sfp.p.service.serviceaction.ServiceActionType.RESET_IDENTIFY)) {
			theServiceActionType = REPAIR;
		} else if (id.equals(com.ibm.sfp.p.service.serviceaction.ServiceActionType.MES_INSTALL_FRU)) {
			theServiceActionType = ADD;
		} else if (id.equals(com.ibm.sfp.p.service.serviceaction.ServiceActionType.MES_INSTALL_ENCLOSURE)) {
			theServiceActionType = ADD;
		} else if (id.equals(com.ibm.sfp.p.service.serviceaction.ServiceActionType.CONCURRENT_BOOK_ADD)) {
			theServiceActionType = ADD;
		} else {
			throw new IllegalArgumentException("Unable to resolve the "
					+ FspServiceActionType.class.getName()
					+ " instance from the input value id=" + id);
		}

		return theServiceActionType;
	}
	
	/**
	 * Returns the instance of this type to which the input byte identifier
	 * resolves.
	 * 
	 * @param id
	 *            the byte id
	 * 
	 * @return <code>FspServiceActionType</code>
	 * 
	 * @throws IllegalArgumentException
	 *             if the input byte identifier does not resolve to an instance
	 *             of this type
	 */
	public final static FspServiceActionType valueOf(byte id) {

		FspServiceActionType theServiceActionType = null;

		// The REPAIR and COLD_REPAIR branches test the same id 2, so the second branch is never
		// reached; both return the shared instance.
		if (id == REPAIR.getServiceActionTypeId()) {
			theServiceActionType = COLD_REPAIR;
		} else if (id == COLD_REPAIR.getServiceActionTypeId()) {
			theServiceActionType = COLD_REPAIR;
		} else if (id == ADD.getServiceActionTypeId()) {
			theServiceActionType = ADD;
		} else if (id == HOT_REPAIR.getServiceActionTypeId()) {
			theServiceActionType = HOT_REPAIR;
		} else if (id == HOT_UPGRADE.getServiceActionTypeId()) {
			theServiceActionType = HOT_UPGRADE;
		} else {
			throw new IllegalArgumentException("Unable to resolve the "
					+ FspServiceActionType.class.getName()
					+ " instance from the input value id=" + id);
		}
		return theServiceActionType;
	}

	/**
	 * Compares the current instance for equality against the input object. This
	 * type-safe enumeration assumes that a single JVM instance exists for each
	 * discrete enumerated value. For that reason, this method only responds
	 * with <code>true</code> on a reference comparison.
	 * 
	 * @param obj
	 *            the object reference
	 * 
	 * @return <code>boolean</code>
	 */
	public boolean equals(Object obj) {
		// Since only a single instance per Java VM is assumed, we
		// can just check
		// for reference equality.
		return obj == this;
	}

	/**
	 * Returns an indicator of how the current instance natural ordering
	 * attributes relate to the input object attributes.
	 * 
	 * @return <code>int</code>
	 */
	public int compareTo(Object obj) {
		// Throws ClassCastException for any other type and NullPointerException for null.
		FspServiceActionType inServiceActionType = (FspServiceActionType) obj;
		return new Integer(id).compareTo(new Integer(inServiceActionType.getServiceActionTypeId()));
	}

	/**
	 * Returns a hash code for this instance.
	 * 
	 * @return int
	 */
	public int hashCode() {
		// The id is unique per distinct instance, so it serves directly as the hash; it stays
		// consistent with reference equality because aliases are the same object.
		return id;
	}

	/**
	 * Returns the <code>String</code> form of this instance.
	 * 
	 * @return <code>String</code>
	 */
	public String toString() {
		return serviceActionType.toString();
	}

	/**
	 * This method controls the deserialization of the object
	 * 
	 * @return an instance of this type to which the id value resolves
	 * 
	 * @throws ObjectStreamException
	 *             if the id does not resolve to an instance of this type
	 */
	public Object readResolve() throws ObjectStreamException {
		// Returns the canonical constant so reference-based equals keeps working after
		// deserialization. valueOf(byte) throws IllegalArgumentException for an unknown id, so the
		// null check below is never reached by that path.
		FspServiceActionType theServiceActionType = FspServiceActionType.valueOf(id);

		if (theServiceActionType == null) {
			throw new InvalidClassException(FspServiceActionType.class
					.getName(),
					"Unable to resolve the "
							+ FspServiceActionType.class.getName()
							+ " instance from the attribute value id=" + id);
		}

		return theServiceActionType;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.sfp.p.service.TraceAware#traceObjectAttributes()
	 */
	public Map traceObjectAttributes() {
		HashMap<String, Object> objAttrMap = new HashMap<>();

		objAttrMap.put("id", new Integer(id));
		objAttrMap.put("serviceActionType", serviceActionType.toString());

		return objAttrMap;
	}

	/**
	 * Maps to the ServiceActionType of this package. REPAIR and COLD_REPAIR are the same object,
	 * so the COLD_REPAIR branch handles both; the returned value is null only for an instance
	 * matching none of the constants.
	 */
	public ServiceActionType getServiceActionType() {
		ServiceActionType svcActionType = null;
		if (this == ADD)
			svcActionType = ServiceActionType.ADD;
		else if (this == COLD_REPAIR)
			svcActionType = ServiceActionType.COLD_REPAIR;
		else if (this == HOT_REPAIR)
			svcActionType = ServiceActionType.HOT_REPAIR;
		else if (this == HOT_UPGRADE)
			svcActionType = ServiceActionType.HOT_UPGRADE;
		else if (this == REPAIR)
			svcActionType = ServiceActionType.COLD_REPAIR;
		
		return svcActionType;
	}
}
