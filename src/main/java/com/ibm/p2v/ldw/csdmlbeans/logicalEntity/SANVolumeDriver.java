/*
 * Stores and checks the settings of a SAN volume driver object kept in a DataStore, built on
 * DiskDriver's generic property and reference storage. Each typed getter reads the first stored
 * value of one named property, and each setter removes the property before adding the new value.
 * The two enumerated properties are also checked against fixed value lists whenever
 * validateInSetters() allows it. A single SANVolume link is held as a reference, and its setter
 * replaces that link as a whole. validate records each checked key in the shared visited set,
 * reports problems into collectedExceptions instead of throwing, and ends by calling the
 * superclass check.
 */
package com.ibm.p2v.ldw.csdmlbeans.logicalEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SANVolumeDriver extends DiskDriver {
	/**
	 * Type tag that both public constructors pass to the superclass; the package-private
	 * constructor lets the caller supply a different one.
	 */
	public static final String TYPE = "Driver:DiskDriver:SANVolumeDriver";
	
	public static String HEALTH_CHECK_MODE_NONACTIVE = new String("nonactive");
	public static String HEALTH_CHECK_MODE_ENABLED = new String("enabled");
	public static String HEALTH_CHECK_MODE_FAILED = new String("failed");
	/**
	 * Allowed health_check_mode values, filled once by the static block below. Both the setter and
	 * validate test membership with contains, which compares with equals, so any equal string
	 * passes, not only these instances.
	 */
	private static ArrayList HEALTH_CHECK_MODE_EnumValues = new ArrayList();

	static {
		HEALTH_CHECK_MODE_EnumValues.add(HEALTH_CHECK_MODE_NONACTIVE);
		HEALTH_CHECK_MODE_EnumValues.add(HEALTH_CHECK_MODE_ENABLED);
		HEALTH_CHECK_MODE_EnumValues.add(HEALTH_CHECK_MODE_FAILED);
	};


	/**
	 * Returns a copy so callers cannot change the list the checks rely on; removing "failed" from
	 * the returned list leaves the setter still accepting "failed".
	 */
	public static List HEALTH_CHECK_MODE_EnumValues() { return (List)HEALTH_CHECK_MODE_EnumValues.clone(); }
	
	public static String ALGORITHM_FAILOVER = new String("failover");
	public static String ALGORITHM_ROUND_ROBIN = new String("round_robin");
	/**
	 * Allowed algorithm values, filled by the next static block and shared by
	 * setPropValue_algorithm and validate.
	 */
	private static ArrayList ALGORITHM_EnumValues = new ArrayList();

	static {
		ALGORITHM_EnumValues.add(ALGORITHM_FAILOVER);
		ALGORITHM_EnumValues.add(ALGORITHM_ROUND_ROBIN);
	};


	public static List ALGORITHM_EnumValues() { return (List)ALGORITHM_EnumValues.clone(); }
		/**
		 * Takes a fresh id from the datastore's id generator, so datastore must be non-null here.
		 */
		public SANVolumeDriver(DataStore datastore) throws ValidationException {
		super(datastore, TYPE, datastore.getIdGen().getNextId());
	}
	
	public SANVolumeDriver(DataStore datastore, String id) throws ValidationException {
		super(datastore, TYPE, id);
	}
	
	/**
	 * Package-private, so code in this package can create the object under another type tag while
	 * keeping these accessors and checks.
	 */
	SANVolumeDriver(DataStore datastore, String type, String id) throws ValidationException {
		super(datastore, type, id);
	}
	
	/**
	 * Clears the existing SANVolume references of this refType before adding, so a second call
	 * replaces the first link rather than sitting beside it, which keeps validate's MaxOccurs[1]
	 * check satisfied.
	 */
	public void setReference_SANVolume_SANVolume(SANVolume value) {
		super.removeAllReferencesByType(SANVolume.CATEGORY, "SANVolume", "SANVolume");
		super.addRef(value, "SANVolume");
	}
	
	public SANVolume getReference_SANVolume_SANVolume() {
		// Scans the references in the SANVolume category and returns the target of the first one
		// whose refType is "SANVolume"; null means there was either no list or no match.
		List refs = super.getRefs(SANVolume.CATEGORY, "SANVolume");
		if (refs == null) {
			return null;
		}
	
		for (int i = 0; i < refs.size(); i++) {
			Reference ref = (Reference) refs.get(i);
			if (ref.get_refType().equals("SANVolume")) {
				return (SANVolume) ref.get_systemObject();
			}
		}
		return null;
	}
	
	public Integer getPropValue_health_check_interval() {
		List list = super.getPropertyValues("health_check_interval");
		if (list == null) {
			return null;
		}
		// Only the first stored value is read; if more were added, they are ignored here and are
		// reported by validate's MaxValues[1] check.
		return (Integer) list.get(0);
	}
	
	public void setPropValue_health_check_interval(Integer value) throws ValidationException {
		// Removing first keeps the property single-valued. No null check is made, so a null
		// argument is passed straight to addPropertyValue.
		super.removeProperty("health_check_interval");
		super.addPropertyValue("health_check_interval", value);
	}
	
	public Boolean getPropValue_mpio_enabled() {
		List list = super.getPropertyValues("mpio_enabled");
		if (list == null) {
			return null;
		}
		return (Boolean) list.get(0);
	}
	
	public void setPropValue_mpio_enabled(Boolean value) throws ValidationException {
		super.removeProperty("mpio_enabled");
		super.addPropertyValue("mpio_enabled", value);
	}
	
	public Boolean getPropValue_reservation_policy() {
		List list = super.getPropertyValues("reservation_policy");
		if (list == null) {
			return null;
		}
		return (Boolean) list.get(0);
	}
	
	public void setPropValue_reservation_policy(Boolean value) throws ValidationException {
		super.removeProperty("reservation_policy");
		super.addPropertyValue("reservation_policy", value);
	}
	
	public String getPropValue_health_check_mode() {
		List list = super.getPropertyValues("health_check_mode");
		if (list == null) {
			return null;
		}
		return (String) list.get(0);
	}
	
	public void setPropValue_health_check_mode(String value) throws ValidationException {
		// When validateInSetters() is false the check is skipped, so any string, including null,
		// is stored and only validate reports it. With checking on, null is rejected because the
		// list holds no null.
		if (validateInSetters() && !(HEALTH_CHECK_MODE_EnumValues.contains(value))) {
			// For example, the input "standby" yields "standby is not a valid value for property
			// 'health_check_mode'. Valid values include [nonactive, enabled, failed]."
			throw new ValidationException(value + " is not a valid value for property " +
				"'health_check_mode'. Valid values include " +
				HEALTH_CHECK_MODE_EnumValues + ".");
		}
		super.removeProperty("health_check_mode");
		super.addPropertyValue("health_check_mode", value);
	}
	
	public String getPropValue_algorithm() {
		List list = super.getPropertyValues("algorithm");
		if (list == null) {
			return null;
		}
		return (String) list.get(0);
	}
	
	public void setPropValue_algorithm(String value) throws ValidationException {
		// Same gate as health_check_mode: with checking on, "round_robin" passes, while
		// "roundrobin" throws with [failover, round_robin] in the message.
		if (validateInSetters() && !(ALGORITHM_EnumValues.contains(value))) {
			throw new ValidationException(value + " is not a valid value for property " +
				"'algorithm'. Valid values include " +
				ALGORITHM_EnumValues + ".");
		}
		super.removeProperty("algorithm");
		super.addPropertyValue("algorithm", value);
	}
	
	@Override
	public void validate(Set visited, ValidationException collectedExceptions) {
	
// Validate ref SANVolume
		if (!(visited.contains("r-LogicalEntity:SANVolumeSANVolume"))) {
			List list = super.getRefs(SANVolume.CATEGORY, "SANVolume");
			int count = 0;
			// The list may be null, so the loop condition guards it. Only refs whose refType
			// equals "SANVolume" are counted, so two such refs give count 2 and one MaxOccurs
			// message.
			for (int i = 0; list != null && i < list.size(); i++) {
				Reference ref = (Reference) list.get(i);
				if (ref.get_refType().equals("SANVolume")) {
					count++;
				}
			}	
			if (count > 1) {
				collectedExceptions.addExceptionMessage(this, "MaxOccurs[1] for " +
					"Reference LogicalEntity:SANVolume refType=SANVolume has been exceeded.");
			}
			visited.add("r-LogicalEntity:SANVolumeSANVolume");
		}
	
// Validate Property health_check_interval
		if (!(visited.contains("p-health_check_interval"))) {
			List values = super.getPropertyValues("health_check_interval");
	
			// MinValues fires only when the key exists but holds no values; an absent property
			// passes both checks.
			if (super.containsProperty("health_check_interval") && (values == null || values.size() < 1)) {
				collectedExceptions.addExceptionMessage(this, "MinValues[1] for Property " +
					"health_check_interval has not been met.");
			} 
			if (super.containsProperty("health_check_interval") && values != null && values.size() > 1)
				collectedExceptions.addExceptionMessage(this, "MaxValues[1] for Property " +
					"health_check_interval has been exceeded.");
			visited.add("p-health_check_interval");
		}
	
// Validate Property mpio_enabled
		if (!(visited.contains("p-mpio_enabled"))) {
			List values = super.getPropertyValues("mpio_enabled");
	
			if (super.containsProperty("mpio_enabled") && (values == null || values.size() < 1)) {
				collectedExceptions.addExceptionMessage(this, "MinValues[1] for Property " +
					"mpio_enabled has not been met.");
			} 
			if (super.containsProperty("mpio_enabled") && values != null && values.size() > 1)
				collectedExceptions.addExceptionMessage(this, "MaxValues[1] for Property " +
					"mpio_enabled has been exceeded.");
			visited.add("p-mpio_enabled");
		}
	
// Validate Property reservation_policy
		if (!(visited.contains("p-reservation_policy"))) {
			List values = super.getPropertyValues("reservation_policy");
	
			if (super.containsProperty("reservation_policy") && (values == null || values.size() < 1)) {
				collectedExceptions.addExceptionMessage(this, "MinValues[1] for Property " +
					"reservation_policy has not been met.");
			} 
			if (super.containsProperty("reservation_policy") && values != null && values.size() > 1)
				collectedExceptions.addExceptionMessage(this, "MaxValues[1] for Property " +
					"reservation_policy has been exceeded.");
			visited.add("p-reservation_policy");
		}
	
// Validate Property health_check_mode
		if (!(visited.contains("p-health_check_mode"))) {
			List values = super.getPropertyValues("health_check_mode");
	
			if (super.containsProperty("health_check_mode") && (values == null || values.size() < 1)) {
				collectedExceptions.addExceptionMessage(this, "MinValues[1] for Property " +
					"health_check_mode has not been met.");
			} 
			if (super.containsProperty("health_check_mode") && values != null && values.size() > 1)
				collectedExceptions.addExceptionMessage(this, "MaxValues[1] for Property " +
					"health_check_mode has been exceeded.");
			// Every stored value is tested, so a property holding ["enabled", "bogus"] yields one
			// MaxValues message and one Enum message for "bogus".
			for (int i = 0; (values != null) && (i < values.size()); i++) {
				if (!(HEALTH_CHECK_MODE_EnumValues.contains(values.get(i)))) {
					collectedExceptions.addExceptionMessage(this, "Value for property " +
						"'health_check_mode' is not in Enum list: " + values.get(i));
				}
			}
			visited.add("p-health_check_mode");
		}
	
// Validate Property algorithm
		if (!(visited.contains("p-algorithm"))) {
			List values = super.getPropertyValues("algorithm");
	
			if (super.containsProperty("algorithm") && (values == null || values.size() < 1)) {
				collectedExceptions.addExceptionMessage(this, "MinValues[1] for Property " +
					"algorithm has not been met.");
			} 
			if (super.containsProperty("algorithm") && values != null && values.size() > 1)
				collectedExceptions.addExceptionMessage(this, "MaxValues[1] for Property " +
					"algorithm has been exceeded.");
			for (int i = 0; (values != null) && (i < values.size()); i++) {
				if (!(ALGORITHM_EnumValues.contains(values.get(i)))) {
					collectedExceptions.addExceptionMessage(this, "Value for property " +
						"'algorithm' is not in Enum list: " + values.get(i));
				}
			}
			visited.add("p-algorithm");
		}
		// Called last with the same visited set and collector, so the superclass can see the keys
		// recorded here and adds its messages to the same collector.
		super.validate(visited, collectedExceptions);
	}
}
