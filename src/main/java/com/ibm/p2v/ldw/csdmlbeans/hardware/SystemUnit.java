/*
 * Models a system unit device with Backplane children and two required string properties, model
 * and machine_type. Setters replace each property's values through the Unit base. validate reports
 * a missing property, a property with no values or one with several, and a missing parent, then
 * delegates to the base class.
 */
package com.ibm.p2v.ldw.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public class SystemUnit extends Unit {

   public static final String TYPE = "Device:Unit:SystemUnit";

   /**
    * Takes a fresh key from the store's id generator; the two-argument form uses the caller's key.
    */
   public SystemUnit(DataStore dataStore) throws ValidationException {
      super(dataStore, TYPE, dataStore.getIdGen().getNextId());
   }

   public SystemUnit(DataStore dataStore, String key) throws ValidationException {
      super(dataStore, TYPE, key);
   }

   SystemUnit(DataStore dataStore, String type, String key) throws ValidationException {
      super(dataStore, type, key);
   }

   /**
    * No limit on backplanes is applied here or in validate.
    */
   public void addChild_Backplane(Backplane backplane) {
      super.addChild(backplane);
   }

   public List getChildren_Backplane() {
      return (List) super.getChildren(Backplane.CATEGORY,
                                      "Backplane");
   }

   public String getPropValue_model() {
      List lst = (List) super.getPropertyValues("model");
      return lst == null ? null : (String) lst.get(0);
   }

   public void setPropValue_model(String value) throws ValidationException {
      // Removing first keeps a single value, which is what validate requires.
      super.removeProperty("model");
      super.addPropertyValue("model", value);
   }

   public String getPropValue_machine_type() {
      List lst = (List) super.getPropertyValues("machine_type");
      return lst == null ? null : (String) lst.get(0);
   }

   public void setPropValue_machine_type(String value) throws ValidationException {
      super.removeProperty("machine_type");
      super.addPropertyValue("machine_type", value);
   }

   public void validate(Set validationSet, ValidationException ve) {
      String key;
      List lst = null;

      key = "c-Hardware:Backplane";
      // Marks the backplane check as done without counting children.
      if (!validationSet.contains(key)) {
	  validationSet.add(key);
      }

      key = "p-model";
      if(!validationSet.contains(key)){
	   lst = (List) super.getPropertyValues("model");
	   // Unlike the optional properties in the other beans, model must be present: a new unit
	   // never given a model gets this MinOccurs message. Once set through the setter, it holds
	   // one value and all three checks pass.
	   if (!super.containsProperty("model")) {
	      ve.addExceptionMessage(this,
	            "MinOccurs[1] for Property model has not been met.");
	   }
	   if(super.containsProperty("model") && (lst == null || lst.size() < 1)){
	      ve.addExceptionMessage(this, "MinValues[1] for Property model has not been met.");
	   }
	   if(super.containsProperty("model") && lst != null && lst.size() > 1){
	      ve.addExceptionMessage(this, "MaxValues[1] for Property model has been exceeded.");
	   }
	   validationSet.add(key);
      }
      key = "p-machine_type";
      if(!validationSet.contains(key)){
	  lst = (List) super.getPropertyValues("machine_type");
	  // Same three-step rule as model: a missing, empty or multi-valued machine_type each produces
	  // its own message.
	  if (!super.containsProperty("machine_type")) {
	      ve.addExceptionMessage(this,
	            "MinOccurs[1] for Property machine_type has not been met.");
	   }
	   if(super.containsProperty("machine_type") && (lst == null || lst.size() < 1)){
	      ve.addExceptionMessage(this, "MinValues[1] for Property machine_type has not been met.");
	   }
	   if(super.containsProperty("machine_type") && lst != null && lst.size() > 1){
	      ve.addExceptionMessage(this, "MaxValues[1] for Property machine_type has been exceeded.");
	   }
	  validationSet.add(key);
      }
      
      /** validate the parent **/
      if (super.getParent() == null){
         // A system unit must have a parent. The message is recorded, and the base checks still
         // run.
         ve.addExceptionMessage(this, "Parent is null.");
      }

      // Runs last with the same validationSet and collector, so base-class findings are added to
      // ve as well.
      super.validate(validationSet, ve);
   }
}
