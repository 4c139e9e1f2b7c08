/*
 * Models a host ethernet adapter device with EthernetPort children (1 to 4) and
 * HostEthernetAdapterPortGroup children (1 or 2), plus single-valued string properties
 * adapter_identifier, deviceClass and exists, where exists is limited to the three EXISTS_
 * constants. The child adders and the exists setter enforce their limits only while
 * validateInSetters() is true, and they throw at once. validate checks the same limits afterwards
 * and collects messages in a ValidationException, so both paths must be kept in step when a limit
 * changes. Validation also requires a parent before passing on to the Device base class.
 */
package com.ibm.p2v.ldw.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public class HostEthernetAdapter extends Device {

	   public static final String TYPE = "Device:HostEthernetAdapter";

	   //Properties
	   public static String EXISTS_OEM = new String("OEM");
	   public static String EXISTS_IBM = new String("IBM");
	   public static String EXISTS_OWN = new String("OWN");
	   /**
	    * Backing list of allowed values for exists, filled once by the static block below.
	    * Membership uses String.equals, so any string equal to one of the constants passes.
	    */
	   private static ArrayList EXISTS_EnumValues = new ArrayList();

	   static {
	      EXISTS_EnumValues.add(EXISTS_OEM);
	      EXISTS_EnumValues.add(EXISTS_IBM);
	      EXISTS_EnumValues.add(EXISTS_OWN);
	   }

	   public static List EXISTS_EnumValues(){
	      // Hands out a copy so callers cannot add or remove allowed values in the shared list.
	      return (List) EXISTS_EnumValues.clone();
	   }
	   
	   
	   /**
	    * Takes a fresh key from the store's id generator; the two-argument form uses the caller's
	    * key instead.
	    */
	   public HostEthernetAdapter(DataStore dataStore) throws ValidationException {
	      super(dataStore, TYPE, dataStore.getIdGen().getNextId());
	   }

	   public HostEthernetAdapter(DataStore dataStore, String key) throws ValidationException {
	      super(dataStore, TYPE, key);
	   }

	   HostEthernetAdapter(DataStore dataStore, String type, String key) throws ValidationException {
	      super(dataStore, type, key);
	   }

	public void addChild_EthernetPort(com.ibm.p2v.ldw.csdmlbeans.logicalEntity.EthernetPort connection) {
	      // With setter validation off, the port is added however many exist, and the bound is
	      // left to validate.
	      if (!super.validateInSetters()) {
	         super.addChild(connection);
	         return;
	      }

	      // Counts existing ports by the literal type "EthernetPort", the same type string that
	      // getChildren_EthernetPort and validate use.
	      List lst = super.getChildren(com.ibm.p2v.ldw.csdmlbeans.logicalEntity.EthernetPort.CATEGORY, "EthernetPort");
	      // Adds while fewer than 4 are present. Example: with 3 ports the size is 3, so the add
	      // succeeds and makes 4; the next call finds 4 and throws, so this path never holds more
	      // than 4.
	      if (lst == null || lst.size() < 4) {
	         super.addChild(connection);
	         return;
	      }
	      // An unchecked IndexOutOfBoundsException, not ValidationException, so callers are not
	      // forced to catch it.
	      throw new IndexOutOfBoundsException("Max Occurs [4] for Child LogicalEntity:EthernetPort has been exceeded.");
	   }

	   public List getChildren_EthernetPort() {
	      return (List) super.getChildren(com.ibm.p2v.ldw.csdmlbeans.logicalEntity.EthernetPort.CATEGORY,
	                                      "EthernetPort");
	   }


	
	public void addChild_HostEthernetAdapterPortGroup(HostEthernetAdapterPortGroup connection) {
	      if (!super.validateInSetters()) {
	         super.addChild(connection);
	         return;
	      }

	      List lst = super.getChildren(HostEthernetAdapterPortGroup.CATEGORY, "HostEthernetAdapterPortGroup");
	      // Same pattern with a limit of 2: a third group is rejected when setter validation is
	      // on.
	      if (lst == null || lst.size() < 2) {
	         super.addChild(connection);
	         return;
	      }
	      throw new IndexOutOfBoundsException("Max Occurs [2] for Child Hardware:HostEthernetAdapterPortGroup has been exceeded.");
	   }

	public List getChildren_HostEthernetAdapterPortGroup() {
	      return (List) super.getChildren(HostEthernetAdapterPortGroup.CATEGORY,
	    		  "HostEthernetAdapterPortGroup");
	   }

	
	   public String getPropValue_adapter_identifier() {
	      List lst = (List) super.getPropertyValues("adapter_identifier");
	      return lst == null ? null : (String) lst.get(0);
	   }

	   public void setPropValue_adapter_identifier(String value) throws ValidationException {
	      super.removeProperty("adapter_identifier");
	      super.addPropertyValue("adapter_identifier", value);
	   }

	   public String getPropValue_deviceClass() {
		      List lst = (List ) super.getPropertyValues("deviceClass");
		      return lst == null ? null : (String) lst.get(0);
		   }

		   public void setPropValue_deviceClass(String value) throws ValidationException {
		      super.removeProperty("deviceClass");
		      super.addPropertyValue("deviceClass", value);
		   }

		   public String getPropValue_exists() {
		      List lst = (List) super.getPropertyValues("exists");
		      return lst == null ? null : (String) lst.get(0);
		   }

		   public void setPropValue_exists(String value) throws ValidationException {
		      //Is this an enum property?  verify value
		      if(validateInSetters()){
		         // Checked before the old value is removed, so a rejected value leaves the
		         // property unchanged. Example: "oem" fails because the comparison is
		         // case-sensitive.
		         if(!EXISTS_EnumValues.contains(value)){
		            throw new ValidationException(value + " is not a valid value for property 'exists'. Valid values include " + EXISTS_EnumValues + ".");
		         }
		      }
		      super.removeProperty("exists");
		      super.addPropertyValue("exists", value);
		   }
		   
	   public void validate(Set validationSet, ValidationException ve) {
	      String key;
	      List lst = null;
	      int i;

	      // validate child nodes
	      key = "c-LogicalEntity:EthernetPort";
	      // Children are always required here: an adapter with no EthernetPort gets a MinOccurs
	      // message even though the properties below are optional. Five ports, possible when
	      // setters skipped the bound, yield a MaxOccurs message.
	      if (!validationSet.contains(key)) {
	         lst = (List) super.getChildren(com.ibm.p2v.ldw.csdmlbeans.logicalEntity.EthernetPort.CATEGORY,
	                                        "EthernetPort");
	         if (lst == null || lst.size() < 1) {
	        	 ve.addExceptionMessage(this, "MinOccurs[1] for Child LogicalEntity:EthernetPort has not been met.");
	         }
	         if (lst != null && lst.size() > 4) {
	        	 ve.addExceptionMessage(this, "MaxOccurs[4] for Child LogicalEntity:EthernetPort has been exceeded.");
	         }

	         validationSet.add(key);
	      }
	      
	      // validate child nodes
	      key = "c-Hardware:HostEthernetAdapterPortGroup";
	      if (!validationSet.contains(key)) {
	    	  lst = (List) super.getChildren(HostEthernetAdapterPortGroup.CATEGORY,
	    			  "HostEthernetAdapterPortGroup");
	         // A null list counts as zero groups, so it gets the MinOccurs message just like an
	         // empty one.
	         if (lst == null || lst.size() < 1) {
	        	 ve.addExceptionMessage(this, "MinOccurs[1] for Child Hardware:HostEthernetAdapterPortGroup has not been met.");
	         }
	         if (lst != null && lst.size() > 2) {
	        	 ve.addExceptionMessage(this, "MaxOccurs[2] for Child Hardware:HostEthernetAdapterPortGroup has been exceeded.");
	         }

	         validationSet.add(key);
	      }
	      
	      // validate properties
	      key = "p-adapter_identifier";
	      if(!validationSet.contains(key)){
			lst = (List) super.getPropertyValues("adapter_identifier");
			// Properties are optional: the bound checks apply only when containsProperty is true,
			// so an unset adapter_identifier passes.
			if (super.containsProperty("adapter_identifier")
					&& (lst == null || lst.size() < 1)) {
				ve.addExceptionMessage(this,
						"MinValues[1] for Property adapter_identifier has not been met.");
			}
			if (super.containsProperty("adapter_identifier") && lst != null
					&& lst.size() > 1) {
				ve.addExceptionMessage(this,
						"MaxValues[1] for Property adapter_identifier has been exceeded.");
			}
	         validationSet.add(key);
	      }
	      key = "p-deviceClass";
	      if(!validationSet.contains(key)){
	    	  lst = (List) super.getPropertyValues("deviceClass");
	         if(super.containsProperty("deviceClass") && (lst == null || lst.size() < 1)){
	            ve.addExceptionMessage(this, "MinValues[1] for Property deviceClass has not been met.");
	         }
	         if(super.containsProperty("deviceClass") && lst != null && lst.size() > 1){
	            ve.addExceptionMessage(this, "MaxValues[1] for Property deviceClass has been exceeded.");
	         }
	         validationSet.add(key);
	      }
	      
	      key = "p-exists";
	      if(!validationSet.contains(key)){
	    	  lst = (List) super.getPropertyValues("exists");
	         if(super.containsProperty("exists") && (lst == null || lst.size() < 1)){
	            ve.addExceptionMessage(this, "MinValues[1] for Property exists has not been met.");
	         }
	         if(super.containsProperty("exists") && lst != null && lst.size() > 1){
	            ve.addExceptionMessage(this, "MaxValues[1] for Property exists has been exceeded.");
	         }
	         //Validate Enum property
	         for(i=0 ; lst != null && i < lst.size() ; i++){
	            if(!EXISTS_EnumValues.contains(lst.get(i))){
	               ve.addExceptionMessage(this, "Value for property 'exists' is not in Enum list: " + lst.get(i));
	            }
	         }
	         validationSet.add(key);
	      }

	      
	      /** validate the parent **/
	      if (super.getParent() == null) {
	         // A parent is required. The message is added, but validation continues into the base
	         // class.
	         ve.addExceptionMessage(this, "Parent is null.");
	      }

		
		// Runs last with the same set and collector, after every local key is recorded.
		super.validate(validationSet, ve);	     
	   }
	   
}
