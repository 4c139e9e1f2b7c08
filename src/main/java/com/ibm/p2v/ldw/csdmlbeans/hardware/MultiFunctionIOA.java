/*
 * Models a multi-function IO adapter card held in a DataStore, with EthernetPort children and
 * single-valued properties error_recovery, dynamic_tracking (Boolean) and type. Every constructor
 * calls ensureMinSVDVersion(2.0f) once the PCICard base is built, so every way of creating this
 * card goes through that version step. validate applies one-value bounds only to properties that
 * are present and leaves the child count unchecked before handing off to the base class.
 */
package com.ibm.p2v.ldw.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

/**
 * This bean represents a multi-function IOA.
 *
 */
@SuppressWarnings("unchecked")
public class MultiFunctionIOA extends PCICard {

   public static final String TYPE = "Device:Card:PCICard:MultiFunctionIOA";

   public MultiFunctionIOA(DataStore dataStore) throws ValidationException {
      super(dataStore, TYPE, dataStore.getIdGen().getNextId());
      // Runs after super so the base object exists before the version requirement is applied. All
      // three constructors repeat it, so any new constructor must do the same.
      super.ensureMinSVDVersion(2.0f);
   }

   public MultiFunctionIOA(DataStore dataStore, String key) throws ValidationException {
      super(dataStore, TYPE, key);
      super.ensureMinSVDVersion(2.0f);
   }

   MultiFunctionIOA(DataStore dataStore, String type, String key) throws ValidationException {
      super(dataStore, type, key);
      super.ensureMinSVDVersion(2.0f);
   }

   /**
    * EthernetPort here is the class in this package. No limit on the number of ports is applied
    * here or in validate.
    */
   public void addChild_EthernetPort(EthernetPort connection) {
      super.addChild(connection);
   }

   public List getChildren_EthernetPort() {
      return (List) super.getChildren(EthernetPort.CATEGORY,
                                      "EthernetPort");
   }

   public String getPropValue_error_recovery() {
      List lst = (List) super.getPropertyValues("error_recovery");
      return lst == null ? null : (String) lst.get(0);
   }

   public void setPropValue_error_recovery(String value) throws ValidationException {
      super.removeProperty("error_recovery");
      super.addPropertyValue("error_recovery", value);
   }

   public Boolean getPropValue_dynamic_tracking() {
      List lst = (List) super.getPropertyValues("dynamic_tracking");
      // A null list returns null rather than false, and a stored value that is not a Boolean makes
      // the cast throw ClassCastException.
      return lst == null ? null : (Boolean) lst.get(0);
   }

   public void setPropValue_dynamic_tracking(Boolean value) throws ValidationException {
      super.removeProperty("dynamic_tracking");
      super.addPropertyValue("dynamic_tracking", value);
   }

   public String getPropValue_type() {
      List lst = (List) super.getPropertyValues("type");
      return lst == null ? null : (String) lst.get(0);
   }

   public void setPropValue_type(String value) throws ValidationException {
      // Replaces rather than appends, keeping a single value as validate expects.
      super.removeProperty("type");
      super.addPropertyValue("type", value);
   }

   public void validate(Set validationSet, ValidationException ve) {
      String key;
      List lst = null;

      key = "c-Hardware:EthernetPort";
      // Records the child check as done without counting, so any number of EthernetPort children
      // passes here.
      if (!validationSet.contains(key)) {
	      validationSet.add(key);
      }
	   
      key = "p-error_recovery";
      if(!validationSet.contains(key)){
			lst = (List) super.getPropertyValues("error_recovery");
			// Absent properties pass, and a present one must hold exactly one value. Example: two
			// values trigger only the MaxValues message.
			if (super.containsProperty("error_recovery")
							&& (lst == null || lst.size() < 1)) {
				ve.addExceptionMessage(this,
						"MinValues[1] for Property error_recovery has not been met.");
			}
			if (super.containsProperty("error_recovery") && lst != null
					&& lst.size() > 1) {
				ve.addExceptionMessage(this,
						"MaxValues[1] for Property error_recovery has been exceeded.");
			}
         validationSet.add(key);
      }
      key = "p-dynamic_tracking";
      if(!validationSet.contains(key)){
			lst = (List) super.getPropertyValues("dynamic_tracking");
			if (super.containsProperty("dynamic_tracking")
							&& (lst == null || lst.size() < 1)) {
				ve.addExceptionMessage(this,
						"MinValues[1] for Property dynamic_tracking has not been met.");
			}
			if (super.containsProperty("dynamic_tracking") && lst != null
					&& lst.size() > 1) {
				ve.addExceptionMessage(this,
						"MaxValues[1] for Property dynamic_tracking has been exceeded.");
			}
         validationSet.add(key);
      }
      key = "p-type";
      if(!validationSet.contains(key)){
         lst = (List) super.getPropertyValues("type");
         if(super.containsProperty("type") && (lst == null || lst.size() < 1)){
            ve.addExceptionMessage(this, "MinValues[1] for Property type has not been met.");
         }
         if(super.containsProperty("type") && lst != null && lst.size() > 1){
            ve.addExceptionMessage(this, "MaxValues[1] for Property type has been exceeded.");
         }
         validationSet.add(key);
      }
    	  
      // Delegation comes last with the same set and collector, so base-class messages join the
      // ones above.
      super.validate(validationSet, ve);
   }
}
