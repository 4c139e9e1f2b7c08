/*
 * Models a fibre channel port node whose worldwide_port_name and worldwide_node_name are HexString
 * values that must be exactly 8 long, plus a plain port_name string. Setters check the length only
 * when validateInSetters() is true, and they throw at once. validate repeats the same length
 * checks on every stored value and records messages instead, so values stored while setter checks
 * were off are still caught. validate also demands a parent before delegating to the Hardware base
 * class.
 */
package com.ibm.p2v.ldw.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.csdml.util.HexString;

import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public class FibreChannelPort extends Hardware {

   public static final String TYPE = "FibreChannelPort";

   public FibreChannelPort(DataStore dataStore) throws ValidationException {
      super(dataStore, TYPE, dataStore.getIdGen().getNextId());
   }

   public FibreChannelPort(DataStore dataStore, String key) throws ValidationException {
      super(dataStore, TYPE, key);
   }

   FibreChannelPort(DataStore dataStore, String type, String key) throws ValidationException {
      super(dataStore, type, key);
   }

   public HexString getPropValue_worldwide_port_name() {
      List lst = (List) super.getPropertyValues("worldwide_port_name");
      // Returns only the first value; a null list means the property is unset.
      return lst == null ? null : (HexString) lst.get(0);
   }

   public void setPropValue_worldwide_port_name(HexString value) throws ValidationException {
      //Is this an octet property?  verify octet size
      if(validateInSetters()){
         // Checked before removeProperty, so a rejected value throws with the earlier
         // worldwide_port_name still in place. Example: a HexString of length 6 throws and the old
         // value stays.
         if(value.length() != 8){
            throw new ValidationException("Value for property 'worldwide_port_name' does not match the required octet length of 8: " + value);
         }
      }
      // Replaces any existing values, leaving exactly one.
      super.removeProperty("worldwide_port_name");
      super.addPropertyValue("worldwide_port_name", value);
   }

   public HexString getPropValue_worldwide_node_name() {
      List lst = (List) super.getPropertyValues("worldwide_node_name");
      return lst == null ? null : (HexString) lst.get(0);
   }

   public void setPropValue_worldwide_node_name(HexString value) throws ValidationException {
      //Is this an octet property?  verify octet size
      if(validateInSetters()){
         // Same length-8 rule as the port name, and it is skipped entirely when setter validation
         // is off.
         if(value.length() != 8){
            throw new ValidationException("Value for property 'worldwide_node_name' does not match the required octet length of 8: " + value);
         }
      }
      super.removeProperty("worldwide_node_name");
      super.addPropertyValue("worldwide_node_name", value);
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
        int i;

      key = "p-worldwide_port_name"; 
      // The key makes this block run once per validationSet. Example: stored values of lengths 8
      // and 4 produce one MaxValues message plus one length message for the second value.
      if(!validationSet.contains(key)){
         lst = (List) super.getPropertyValues("worldwide_port_name");
         if(super.containsProperty("worldwide_port_name") && (lst == null || lst.size() < 1)){
            ve.addExceptionMessage(this, "MinValues[1] for Property worldwide_port_name has not been met.");
         } 
         if(super.containsProperty("worldwide_port_name") && lst != null && lst.size() > 1){
            ve.addExceptionMessage(this, "MaxValues[1] for Property worldwide_port_name has been exceeded.");
         }
         // Covers every value, not just the first, and adds one message per bad value; with a null
         // list the loop does nothing.
         for(i=0; lst != null && i < lst.size(); i++){
            HexString value = (HexString) lst.get(i);
            if(value.length() != 8){
               ve.addExceptionMessage(this, "Value for property 'worldwide_port_name' does not match the required octet length of 8: " + value);
            }
         }
         validationSet.add(key);
      }
         
      key = "p-worldwide_node_name"; 
      if(!validationSet.contains(key)){
         lst = (List) super.getPropertyValues("worldwide_node_name");
         if(super.containsProperty("worldwide_node_name") && (lst == null || lst.size() < 1)){
            ve.addExceptionMessage(this, "MinValues[1] for Property worldwide_node_name has not been met.");
         } 
         if(super.containsProperty("worldwide_node_name") && lst != null && lst.size() > 1){
            ve.addExceptionMessage(this, "MaxValues[1] for Property worldwide_node_name has been exceeded.");
         }
         for(i=0; lst != null && i < lst.size(); i++){
            HexString value = (HexString) lst.get(i);
            if(value.length() != 8){
               ve.addExceptionMessage(this, "Value for property 'worldwide_node_name' does not match the required octet length of 8: " + value);
            }
         }
         validationSet.add(key);
      }

      key = "p-port_name";
      // port_name has no length rule. Only the one-value bounds apply, and only when the property
      // is present.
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


      /** validate the parent **/
      if (super.getParent() == null) {
         // A port must sit under a parent. A parentless port gets a message here but still goes on
         // to the base checks.
         ve.addExceptionMessage(this, "Parent is null.");
      }

      // Delegation comes after all local keys are recorded, and it shares ve so every message is
      // collected in one exception.
      super.validate(validationSet, ve);
   }
}
