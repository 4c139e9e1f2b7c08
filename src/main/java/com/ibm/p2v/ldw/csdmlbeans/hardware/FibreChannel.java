/*
 * Wraps a fibre channel PCI card node held in a DataStore, giving typed access to its
 * single-valued properties error_recovery, dynamic_tracking and port_name and to its
 * FibreChannelPort children. Setters replace a property's values through the PCICard base, and
 * getters read back the first stored value. validate checks those properties, then passes the same
 * validationSet and ValidationException to the base class's validate, so findings pile up as
 * messages instead of stopping at the first one.
 */
package com.ibm.p2v.ldw.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public class FibreChannel extends PCICard {

   public static final String TYPE = "Device:Card:PCICard:FibreChannel";

   /**
    * Draws a fresh key from the store's id generator, so each instance built this way gets a new
    * key; the two-argument form takes the key from the caller instead.
    */
   public FibreChannel(DataStore dataStore) throws ValidationException {
      super(dataStore, TYPE, dataStore.getIdGen().getNextId());
   }

   public FibreChannel(DataStore dataStore, String key) throws ValidationException {
      super(dataStore, TYPE, key);
   }
    
   /**
    * Package-private, so same-package subclasses can pass a more specific type string while
    * reusing this class's accessors and checks.
    */
   FibreChannel(DataStore dataStore, String type, String key) throws ValidationException {
      super(dataStore, type, key);
   }

   /**
    * No count limit is applied here, and validate checks none either.
    */
   public void addChild_FibreChannelPort(FibreChannelPort connection) {
      super.addChild(connection);
   }

   public List getChildren_FibreChannelPort() {
      return (List) super.getChildren(FibreChannelPort.CATEGORY,
                                      FibreChannelPort.TYPE);
   }

   public String getPropValue_error_recovery() {
      List lst = (List) super.getPropertyValues("error_recovery");
      // A null list means the property was never set. A non-null list is assumed to hold at least
      // one element, because get(0) on an empty list throws.
      return lst == null ? null : (String) lst.get(0);
   }

   public void setPropValue_error_recovery(String value) throws ValidationException {
      // Removing first makes the call replace rather than append, so the property keeps one value
      // and passes the MaxValues[1] check in validate.
      super.removeProperty("error_recovery");
      super.addPropertyValue("error_recovery", value);
   }

   public Boolean getPropValue_dynamic_tracking() {
      List lst = (List) super.getPropertyValues("dynamic_tracking");
      return lst == null ? null : (Boolean) lst.get(0);
   }

   public void setPropValue_dynamic_tracking(Boolean value) throws ValidationException {
      super.removeProperty("dynamic_tracking");
      super.addPropertyValue("dynamic_tracking", value);
   }

   public String getPropValue_port_name() {
       List lst = (List) super.getPropertyValues("port_name");
       return lst == null ? null : (String) lst.get(0);
    }
   
   public void setPropValue_port_name(String value) throws ValidationException {
      super.removeProperty("port_name");
      super.addPropertyValue("port_name", value);
   }

   public void validate(Set validationSet, ValidationException ve) {
      String key;
      List lst = null;

      key = "c-Hardware:FibreChannelPort";
      // Marks the child check as done without counting ports, so any number of FibreChannelPort
      // children is accepted by this block.
      if (!validationSet.contains(key)) {
          validationSet.add(key);
      }

      key = "p-error_recovery";
      // Each check runs only once per validationSet. An absent property passes, because both tests
      // need containsProperty to be true. Example: a present property with two values skips the
      // MinValues test (size 2) and adds only the MaxValues message.
      if (!validationSet.contains(key)) {
         lst = (List) super.getPropertyValues("error_recovery");
         if (super.containsProperty("error_recovery") && (lst == null || lst.size() < 1)) {
            ve.addExceptionMessage(this, "MinValues[1] for Property error_recovery has not been met.");
         }
         if (super.containsProperty("error_recovery") && lst != null && lst.size() > 1) {
            ve.addExceptionMessage(this,  "MaxValues[1] for Property error_recovery has been exceeded.");
         }
         validationSet.add(key);
      }
      key = "p-dynamic_tracking";
      if (!validationSet.contains(key)) {
         lst = (List) super.getPropertyValues("dynamic_tracking");
         if (super.containsProperty("dynamic_tracking") && (lst == null || lst.size() < 1)) {
            ve.addExceptionMessage(this, "MinValues[1] for Property dynamic_tracking has not been met.");
         }
         if (super.containsProperty("dynamic_tracking") && lst != null && lst.size() > 1) {
            ve.addExceptionMessage(this,  "MaxValues[1] for Property dynamic_tracking has been exceeded.");
         }
         validationSet.add(key);
      }

      key = "p-port_name";
      if (!validationSet.contains(key)) {
         lst = (List) super.getPropertyValues("port_name");
         if (super.containsProperty("port_name") && (lst == null || lst.size() < 1)) {
            ve.addExceptionMessage(this, "MinValues[1] for Property port_name has not been met.");
         }
         if (super.containsProperty("port_name") && lst != null && lst.size() > 1) {
            ve.addExceptionMessage(this, "MaxValues[1] for Property port_name has been exceeded.");
         }
         validationSet.add(key);
      }
      // Called last, after this class's keys are in validationSet, with the same collector so
      // every finding ends up in ve.
      super.validate(validationSet, ve);
   }
}
