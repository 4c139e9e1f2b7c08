/*
 * Holds descriptive data for a SCSI enclosure services object in a DataStore, using
 * LogicalEntity's generic property storage. Nine properties are single-valued: their getters
 * return the first stored value, and their setters remove the property before adding.
 * drive_bay_labels is multi-valued; its getter returns the whole list and labels are added one at
 * a time. validate checks the value count of each property, marks each in the shared visited set
 * so it is checked once per pass, requires a parent, and then hands over to the superclass.
 */
package com.ibm.p2v.ldw.csdmlbeans.logicalEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

public class SCSIEnclosureServices extends LogicalEntity {
	/**
	 * Type tag that both public constructors pass to LogicalEntity.
	 */
	public static final String TYPE = "SCSIEnclosureServices";
	
	public SCSIEnclosureServices(DataStore datastore) throws ValidationException {
		// Takes the next id from the datastore's id generator; the two-argument form reuses an id
		// the caller already has.
		super(datastore, TYPE, datastore.getIdGen().getNextId());
	}
	
	public SCSIEnclosureServices(DataStore datastore, String id) throws ValidationException {
		super(datastore, TYPE, id);
	}
	
	/**
	 * Package-private form that lets code in this package choose the type tag as well as the id.
	 */
	SCSIEnclosureServices(DataStore datastore, String type, String id) throws ValidationException {
		super(datastore, type, id);
	}
	
	/**
	 * The stored value is cast to Integer on read, so a value of another type stored under this
	 * key would raise ClassCastException here.
	 */
	public Integer getPropValue_ioa_to_ses_hops() {
		List list = super.getPropertyValues("ioa_to_ses_hops");
		if (list == null) {
			return null;
		}
		return (Integer) list.get(0);
	}
	
	/**
	 * Replacing rather than appending keeps a single hop count. The number's range is not checked,
	 * so zero or negative values are stored as given.
	 */
	public void setPropValue_ioa_to_ses_hops(Integer value) throws ValidationException {
		super.removeProperty("ioa_to_ses_hops");
		super.addPropertyValue("ioa_to_ses_hops", value);
	}
	
	/**
	 * Returns null when the property was never set, which callers must tell apart from an empty
	 * string value.
	 */
	public String getPropValue_part_number() {
		List list = super.getPropertyValues("part_number");
		if (list == null) {
			return null;
		}
		return (String) list.get(0);
	}
	
	/**
	 * Same remove-then-add pattern as the other single-valued setters; the string's format is not
	 * checked here or in validate.
	 */
	public void setPropValue_part_number(String value) throws ValidationException {
		super.removeProperty("part_number");
		super.addPropertyValue("part_number", value);
	}
	
	public String getPropValue_serial_number() {
		List list = super.getPropertyValues("serial_number");
		if (list == null) {
			return null;
		}
		return (String) list.get(0);
	}
	
	public void setPropValue_serial_number(String value) throws ValidationException {
		super.removeProperty("serial_number");
		super.addPropertyValue("serial_number", value);
	}
	
	public String getPropValue_frame_serial() {
		List list = super.getPropertyValues("frame_serial");
		if (list == null) {
			return null;
		}
		return (String) list.get(0);
	}
	
	public void setPropValue_frame_serial(String value) throws ValidationException {
		super.removeProperty("frame_serial");
		super.addPropertyValue("frame_serial", value);
	}
	
	public String getPropValue_location_code() {
		List list = super.getPropertyValues("location_code");
		if (list == null) {
			return null;
		}
		return (String) list.get(0);
	}
	
	public void setPropValue_location_code(String value) throws ValidationException {
		super.removeProperty("location_code");
		super.addPropertyValue("location_code", value);
	}
	
	public String getPropValue_ccin() {
		List list = super.getPropertyValues("ccin");
		if (list == null) {
			return null;
		}
		return (String) list.get(0);
	}
	
	public void setPropValue_ccin(String value) throws ValidationException {
		super.removeProperty("ccin");
		super.addPropertyValue("ccin", value);
	}
	
	/**
	 * No rule ties this count to the number of drive_bay_labels; the two are stored and validated
	 * independently.
	 */
	public Integer getPropValue_num_enclosure_bays() {
		List list = super.getPropertyValues("num_enclosure_bays");
		if (list == null) {
			return null;
		}
		return (Integer) list.get(0);
	}
	
	public void setPropValue_num_enclosure_bays(Integer value) throws ValidationException {
		super.removeProperty("num_enclosure_bays");
		super.addPropertyValue("num_enclosure_bays", value);
	}
	
	public String getPropValue_ses_planar_name() {
		List list = super.getPropertyValues("ses_planar_name");
		if (list == null) {
			return null;
		}
		return (String) list.get(0);
	}
	
	public void setPropValue_ses_planar_name(String value) throws ValidationException {
		super.removeProperty("ses_planar_name");
		super.addPropertyValue("ses_planar_name", value);
	}
	
	public String getPropValue_fru_number() {
		List list = super.getPropertyValues("fru_number");
		if (list == null) {
			return null;
		}
		return (String) list.get(0);
	}
	
	public void setPropValue_fru_number(String value) throws ValidationException {
		super.removeProperty("fru_number");
		super.addPropertyValue("fru_number", value);
	}
	
	/**
	 * Returns the whole stored list, or null when no label was ever added; unlike the
	 * single-valued getters, no element is picked out.
	 */
	public List getPropValues_drive_bay_labels() {
		return super.getPropertyValues("drive_bay_labels");
	}

	/**
	 * Appends without removing anything, so labels build up: adding "A" and then "B" leaves both.
	 * Nothing here filters out repeated labels.
	 */
	public void addPropValue_drive_bay_labels(String value) throws ValidationException {
		super.addPropertyValue("drive_bay_labels", value);
	}

	
	@Override
	public void validate(Set visited, ValidationException collectedExceptions) {
	
// Validate Property ioa_to_ses_hops
		if (!(visited.contains("p-ioa_to_ses_hops"))) {
			List values = super.getPropertyValues("ioa_to_ses_hops");
	
			if (super.containsProperty("ioa_to_ses_hops") && (values == null || values.size() < 1)) {
				collectedExceptions.addExceptionMessage(this, "MinValues[1] for Property " +
					"ioa_to_ses_hops has not been met.");
			} 
			// If values were added twice under this key without removeProperty, values.size()
			// would be 2 and this adds one MaxValues message; the setter's remove-then-add avoids
			// that.
			if (super.containsProperty("ioa_to_ses_hops") && values != null && values.size() > 1)
				collectedExceptions.addExceptionMessage(this, "MaxValues[1] for Property " +
					"ioa_to_ses_hops has been exceeded.");
			visited.add("p-ioa_to_ses_hops");
		}
	
// Validate Property part_number
		if (!(visited.contains("p-part_number"))) {
			List values = super.getPropertyValues("part_number");
	
			if (super.containsProperty("part_number") && (values == null || values.size() < 1)) {
				collectedExceptions.addExceptionMessage(this, "MinValues[1] for Property " +
					"part_number has not been met.");
			} 
			if (super.containsProperty("part_number") && values != null && values.size() > 1)
				collectedExceptions.addExceptionMessage(this, "MaxValues[1] for Property " +
					"part_number has been exceeded.");
			visited.add("p-part_number");
		}
	
// Validate Property serial_number
		if (!(visited.contains("p-serial_number"))) {
			List values = super.getPropertyValues("serial_number");
	
			if (super.containsProperty("serial_number") && (values == null || values.size() < 1)) {
				collectedExceptions.addExceptionMessage(this, "MinValues[1] for Property " +
					"serial_number has not been met.");
			} 
			if (super.containsProperty("serial_number") && values != null && values.size() > 1)
				collectedExceptions.addExceptionMessage(this, "MaxValues[1] for Property " +
					"serial_number has been exceeded.");
			visited.add("p-serial_number");
		}
	
// Validate Property frame_serial
		if (!(visited.contains("p-frame_serial"))) {
			List values = super.getPropertyValues("frame_serial");
	
			if (super.containsProperty("frame_serial") && (values == null || values.size() < 1)) {
				collectedExceptions.addExceptionMessage(this, "MinValues[1] for Property " +
					"frame_serial has not been met.");
			} 
			if (super.containsProperty("frame_serial") && values != null && values.size() > 1)
				collectedExceptions.addExceptionMessage(this, "MaxValues[1] for Property " +
					"frame_serial has been exceeded.");
			visited.add("p-frame_serial");
		}
	
// Validate Property location_code
		if (!(visited.contains("p-location_code"))) {
			List values = super.getPropertyValues("location_code");
	
			if (super.containsProperty("location_code") && (values == null || values.size() < 1)) {
				collectedExceptions.addExceptionMessage(this, "MinValues[1] for Property " +
					"location_code has not been met.");
			} 
			if (super.containsProperty("location_code") && values != null && values.size() > 1)
				collectedExceptions.addExceptionMessage(this, "MaxValues[1] for Property " +
					"location_code has been exceeded.");
			visited.add("p-location_code");
		}
	
// Validate Property ccin
		if (!(visited.contains("p-ccin"))) {
			// ccin, like the other string properties here, gets no format or enumeration check;
			// only its value count is validated.
			List values = super.getPropertyValues("ccin");
	
			if (super.containsProperty("ccin") && (values == null || values.size() < 1)) {
				collectedExceptions.addExceptionMessage(this, "MinValues[1] for Property " +
					"ccin has not been met.");
			} 
			if (super.containsProperty("ccin") && values != null && values.size() > 1)
				collectedExceptions.addExceptionMessage(this, "MaxValues[1] for Property " +
					"ccin has been exceeded.");
			visited.add("p-ccin");
		}
	
// Validate Property num_enclosure_bays
		if (!(visited.contains("p-num_enclosure_bays"))) {
			// Same count checks as the integer ioa_to_ses_hops; the value itself, including zero
			// or a negative number, is not range-checked.
			List values = super.getPropertyValues("num_enclosure_bays");
	
			if (super.containsProperty("num_enclosure_bays") && (values == null || values.size() < 1)) {
				collectedExceptions.addExceptionMessage(this, "MinValues[1] for Property " +
					"num_enclosure_bays has not been met.");
			} 
			if (super.containsProperty("num_enclosure_bays") && values != null && values.size() > 1)
				collectedExceptions.addExceptionMessage(this, "MaxValues[1] for Property " +
					"num_enclosure_bays has been exceeded.");
			visited.add("p-num_enclosure_bays");
		}
	
// Validate Property ses_planar_name
		if (!(visited.contains("p-ses_planar_name"))) {
			List values = super.getPropertyValues("ses_planar_name");
	
			if (super.containsProperty("ses_planar_name") && (values == null || values.size() < 1)) {
				collectedExceptions.addExceptionMessage(this, "MinValues[1] for Property " +
					"ses_planar_name has not been met.");
			} 
			if (super.containsProperty("ses_planar_name") && values != null && values.size() > 1)
				collectedExceptions.addExceptionMessage(this, "MaxValues[1] for Property " +
					"ses_planar_name has been exceeded.");
			visited.add("p-ses_planar_name");
		}
	
// Validate Property fru_number
		if (!(visited.contains("p-fru_number"))) {
			List values = super.getPropertyValues("fru_number");
	
			if (super.containsProperty("fru_number") && (values == null || values.size() < 1)) {
				collectedExceptions.addExceptionMessage(this, "MinValues[1] for Property " +
					"fru_number has not been met.");
			} 
			if (super.containsProperty("fru_number") && values != null && values.size() > 1)
				collectedExceptions.addExceptionMessage(this, "MaxValues[1] for Property " +
					"fru_number has been exceeded.");
			visited.add("p-fru_number");
		}
	
// Validate Property drive_bay_labels
		if (!(visited.contains("p-drive_bay_labels"))) {
			// Only a minimum is enforced for drive_bay_labels, so one label or any larger number
			// passes; unlike the single-valued properties, there is no MaxValues check.
			List values = super.getPropertyValues("drive_bay_labels");
	
			if (super.containsProperty("drive_bay_labels") && (values == null || values.size() < 1)) {
				collectedExceptions.addExceptionMessage(this, "MinValues[1] for Property " +
					"drive_bay_labels has not been met.");
			} 
			visited.add("p-drive_bay_labels");
		}

		// Runs on every call, outside the visited mechanism, so an object with no parent gets this
		// message even when its properties were already checked.
		if (super.getParent() == null) {
			collectedExceptions.addExceptionMessage(this, "Parent is null.");
		}
		// Hands over last, sharing visited and the collector, so the property keys recorded above
		// are visible to LogicalEntity's own checks.
		super.validate(visited, collectedExceptions);
	}
}
