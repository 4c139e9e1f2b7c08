package com.ibm.p2v.ldw.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

public abstract class Unit extends Device {

	public static final String TYPE = "Device:Unit"; //$NON-NLS-1$

	public Unit(DataStore inDS) throws ValidationException {
		// Takes a fresh id from the store's generator, so each call consumes one id.
		super(inDS, TYPE, inDS.getIdGen().getNextId());		
	}

	public Unit(DataStore inDS, String inId) throws ValidationException {
		super(inDS, TYPE, inId);
	}

	/**
	 * Package-private so that subclasses in this package can supply their own type string instead
	 * of TYPE.
	 */
	Unit(DataStore inDS, String inType, String inId)
			throws ValidationException {
		super(inDS, inType, inId);
	}
	
	// add a Backplane to this item
	public void addChild_Backplane(Backplane item){
		super.addChild(item);
	}
	
	// get the Backplanes that are part of this item
	public java.util.List getChildren_Backplane(){
		return super.getChildren(Backplane.CATEGORY, "Backplane"); //$NON-NLS-1$
	}
	
	// get the model
	public String getPropValue_model(){
		java.util.List values = super.getPropertyValues("model"); //$NON-NLS-1$
		// Returns null both when the property is absent and when it has no values. Otherwise only
		// the first value is returned.
		if (values == null || values.isEmpty()) return null;
		return (String) values.get(0);
	}
	
	// set the model
	public void setPropValue_model(String value) throws ValidationException {
		// Removing before adding keeps exactly one value, which is what the MaxValues[1] check in
		// validate expects.
		super.removeProperty("model"); //$NON-NLS-1$
		super.addPropertyValue("model", value); //$NON-NLS-1$
	}
	
	// get the machine_type
	public String getPropValue_machine_type(){
		java.util.List values = super.getPropertyValues("machine_type"); //$NON-NLS-1$
		if (values == null || values.isEmpty()) return null;
		return (String) values.get(0);
	}
	
	// set the machine_type
	public void setPropValue_machine_type(String value) throws ValidationException {
		super.removeProperty("machine_type"); //$NON-NLS-1$
		super.addPropertyValue("machine_type", value); //$NON-NLS-1$
	}
	
	// get the name
	public String getPropValue_name(){
		java.util.List values = super.getPropertyValues("name"); //$NON-NLS-1$
		if (values == null || values.isEmpty()) return null;
		return (String) values.get(0);
	}
	
	// set the name
	public void setPropValue_name(String value) throws ValidationException {
		super.removeProperty("name"); //$NON-NLS-1$
		super.addPropertyValue("name", value); //$NON-NLS-1$
	}
	

	
	/**
	 * Convenience method to validate this object
	 * @param set set of visited nodes
	 * @param exception exception object to report back
	 */
	@Override
	public void validate(Set set, ValidationException exception){
		// Category Child :: Hardware:Backplane
		// validation for contains
		if(!set.contains("c-Hardware:Backplane")){ //$NON-NLS-1$
			// A missing or empty Backplane list both count as zero. At least one Backplane child
			// is required.
			List c = super.getChildren(Backplane.CATEGORY, "Backplane"); //$NON-NLS-1$
			// validation for minoccurs
		 	if(c == null || c.size() < 1){
		 		exception.addExceptionMessage(this,"MinOccurs[1] for Child Hardware:Backplane has not been met."); //$NON-NLS-1$
		 	}
		 	
			// Marking the key here, before super.validate runs, makes any superclass check under
			// the same key skip. The rule in the most-derived class is the one applied, and each
			// rule is reported at most once per validation pass.
			set.add("c-Hardware:Backplane"); //$NON-NLS-1$
		}
		// Property :: model
		// validation for contains
		if(!set.contains("p-model")){ //$NON-NLS-1$
			List p = super.getPropertyValues("model"); //$NON-NLS-1$
			// model and machine_type are optional. An error is raised only when the property
			// exists with no values, or with more than one.
			if(super.containsProperty("model") && (p == null || p.size() < 1)){ //$NON-NLS-1$
				exception.addExceptionMessage(this,"MinValues[1] for Property model has not been met."); //$NON-NLS-1$
			}
			if (super.containsProperty("model") && (p != null && p.size() > 1)) //$NON-NLS-1$
				exception.addExceptionMessage(this,"MaxValues[1] for Property model has been exceeded."); //$NON-NLS-1$
			set.add("p-model"); //$NON-NLS-1$
		}
		// Property :: machine_type
		// validation for contains
		if(!set.contains("p-machine_type")){ //$NON-NLS-1$
			List p = super.getPropertyValues("machine_type"); //$NON-NLS-1$
			if(super.containsProperty("machine_type") && (p == null || p.size() < 1)){ //$NON-NLS-1$
				exception.addExceptionMessage(this,"MinValues[1] for Property machine_type has not been met."); //$NON-NLS-1$
			}
			if (super.containsProperty("machine_type") && (p != null && p.size() > 1)) //$NON-NLS-1$
				exception.addExceptionMessage(this,"MaxValues[1] for Property machine_type has been exceeded."); //$NON-NLS-1$
			set.add("p-machine_type"); //$NON-NLS-1$
		}
		// Property :: name
		// validation for contains
		if(!set.contains("p-name")){ //$NON-NLS-1$
			List p = super.getPropertyValues("name"); //$NON-NLS-1$
			// validation for minoccurs
		 	if(!super.containsProperty("name")){ //$NON-NLS-1$
		 		exception.addExceptionMessage(this,"MinOccurs[1] for Property name has not been met."); //$NON-NLS-1$
		 	}
			if(super.containsProperty("name") && (p == null || p.size() < 1)){ //$NON-NLS-1$
				exception.addExceptionMessage(this,"MinValues[1] for Property name has not been met."); //$NON-NLS-1$
			}
			if (super.containsProperty("name") && (p != null && p.size() > 1)) //$NON-NLS-1$
				exception.addExceptionMessage(this,"MaxValues[1] for Property name has been exceeded."); //$NON-NLS-1$
			set.add("p-name"); //$NON-NLS-1$
		}
	
		// Validate superclass
		super.validate(set, exception);
  	}

}
