package com.ibm.p2v.ldw.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

/**
 * <p><!--@START@-->
 * <b>VirtualFibreChannel</b>
 * <br><b>Definition:</b><!--@END@-->
 * Virtual Fibre Channel network interfaces, if present, represent meta-data relating to
 *  a Virtual Host and Virtual Disk (Storage) interaction.
 *  This information requires a physical Fibre Channel HBA for the storage 
 *   associated with Virtual FC to be served correctly.
 *   It typically requires several meta-data items relating the respective
 *   to the underlying physical last hop relationship
 *   (i.e. respective relationships to the physical HBA, link, and last switch port)
 *   as the logical worldwide name space perceived by the VOS and configured during the P2P process
 *   remains unique relative to the Primary physical environment as well as the Target Virtual environment.
 *      
 *
 *<ul><!--@START@--></ul>
 *<!--@END@--><p>
 * @generated
 */

public abstract class VirtualFibreChannel extends VirtualEntity {

    /**
     * <!-- begin-user-doc -->
     * <p>Type name of this class.</p>
     * <!-- end-user-doc -->
     * @generated
     */
	public static final String TYPE = "VirtualFibreChannel";

	/**
	 * <!-- begin-user-doc -->
	 * Public constructor for the type 'VirtualFibreChannel' which creates the instance in the given
     * DataStore with an Id taken from the DataStore's Id generator.
	 * <!-- end-user-doc -->
	 * @param dataStore DataStore with which instance will be associated
	 * @throws ValidationException A problem occured during construction
	 * @generated
	 */
    public VirtualFibreChannel(DataStore dataStore) throws ValidationException {
		super(dataStore,TYPE,dataStore.getIdGen().getNextId());
	}

    /** 
     * <!-- begin-user-doc -->
     * Public constructor for the type 'VirtualFibreChannel' which creates the instance from a specific
     * DataStore and permanent Id.
     * <!-- end-user-doc -->
     * 
     * @param dataStore DataStore with which instance will be associated
     * @param permanentId Id which identifies this object
     * @throws ValidationException A problem occured during construction
     * @generated
     */
    public VirtualFibreChannel(DataStore dataStore, String permanentId)
				throws ValidationException {
		super(dataStore,TYPE,permanentId);
	}

    /** 
     * <!-- begin-user-doc -->
     * Package-private constructor for the type 'VirtualFibreChannel' which creates the instance from a specific
     * DataStore, type name and permanent Id.
     * <!-- end-user-doc -->
     * 
     * @param dataStore DataStore with which instance will be associated
     * @param type type name of the instance
     * @param permanentId Id which identifies this object
     * @throws ValidationException A problem occured during construction
     * @generated
     */
    VirtualFibreChannel(DataStore dataStore, String type,
                String permanentId) throws ValidationException {
		super(dataStore, type, permanentId);
	}
    /**
     * <!-- begin-user-doc -->
     * <p>Property Accessors: slot
     * <!-- end-user-doc -->
     */


    /**
     * <!-- begin-user-doc -->
     * Get the value of the 'slot' property, which is defined as: 
     *	'The slot provided by the host for the physical HBA card that will contain this interface ALLOWS 0.'
     * <p><b>Generated Comment:</b></p>
     * <p>Get the value of the property  'slot'.</p>
     * <!-- end-user-doc -->
     * @return value of type java.lang.Integer
     * @generated
     */
	public Integer getPropValue_slot(){
	    List properties = super.getPropertyValues("slot");
	    if (properties == null) { return null; }	    return (Integer) properties.get(0);
  	}

    /**
     * <!-- begin-user-doc -->
     * Set the value of the 'slot' property, which is defined as: 
     *	'The slot provided by the host for the physical HBA card that will contain this interface ALLOWS 0.'
     * <p><b>Generated Comment:</b></p>
     * <p>Set the value for the property  'slot'.</p>
     * <!-- end-user-doc -->
     * @param value for property of type java.lang.Integer
     * @throws ValidationException if the value cannot be added
     * @generated
     */
	public void setPropValue_slot(Integer value) throws ValidationException {
        super.removeProperty("slot");
	    super.addPropertyValue("slot",value);
  	} // setter




    /**
     * <!-- begin-user-doc -->
     * <p>Property Accessors: wwpn
     * <!-- end-user-doc -->
     */


    /**
     * <!-- begin-user-doc -->
     * Get the list of values, of type java.lang.String, for property 'wwpn', which is defined as: 
     *	'List of world wide port names for zero, one, or two associated physical FC HBA cards for which this 
     *              Virtual FC card will represent.'
     * <p><b>Generated Comment:</b></p>
     * <p>Get a list of values for the property  'wwpn'.</p>
     * <!-- end-user-doc -->
     * <ul>
     * <li><b>Minimum Values:</b> 1
     * <li><b>Maximum Values:</b> 2
     * </ul>
     * 
     * @return List value of strings for property 'wwpn'
     * @generated
     */
	public List getPropValues_wwpn(){
	    return super.getPropertyValues("wwpn");
  	}

    /**
     * <!-- begin-user-doc -->
     *  'List of world wide port names for zero, one, or two associated physical FC HBA cards for which this 
     *              Virtual FC card will represent.'
     * <p><b>Generated Comment:</b></p>
     * <p>Add a value for the specified property, 'wwpn'</p>
     * <!-- end-user-doc -->
     * <ul>
     * <li><b>Minimum Values:</b> 1
     * <li><b>Maximum Values:</b> 2
     * </ul>
     * 
     * @throws ValidationException if the value cannot be added
     * @throws IndexOutOfBoundsException if validation in setters is on and the property
     * already has the maximum number of values defined for it.
     * @param value of type java.lang.String to be added to list of values for property 'wwpn'
     * @generated
     */
	public void addPropValue_wwpn(String value) throws ValidationException {
        if (validateInSetters()) { // If max validation flag is set..
            List values = super.getPropertyValues("wwpn");
            int count = (values!=null)? values.size() : 0;
            if (count >= 2 ) throw new IndexOutOfBoundsException("Max Values [2] for Property wwpn has been exceeded.");
        }
  	    super.addPropertyValue("wwpn",value);
  	} // add

    /**
     * <!-- begin-user-doc -->
     * <p>Property Accessors: required
     * <!-- end-user-doc -->
     */


    /**
     * <!-- begin-user-doc -->
     * Get the value of the 'required' property, which is defined as: 
     *	'Indicates if all of the specified physical logical environment must be present for the 
     *             defined hosts to boot and operate.'
     * <p><b>Generated Comment:</b></p>
     * <p>Get the value of the property  'required'.</p>
     * <!-- end-user-doc -->
     * @return value of type java.lang.Boolean
     * @generated
     */
	public Boolean getPropValue_required(){
	    List properties = super.getPropertyValues("required");
	    if (properties == null) { return null; }	    return (Boolean) properties.get(0);
  	}

    /**
     * <!-- begin-user-doc -->
     * Set the value of the 'required' property, which is defined as: 
     *	'Indicates if all of the specified physical logical environment must be present for the 
     *             defined hosts to boot and operate.'
     * <p><b>Generated Comment:</b></p>
     * <p>Set the value for the property  'required'.</p>
     * <!-- end-user-doc -->
     * @param value for property of type java.lang.Boolean
     * @throws ValidationException if the value cannot be added
     * @generated
     */
	public void setPropValue_required(Boolean value) throws ValidationException {
        super.removeProperty("required");
	    super.addPropertyValue("required",value);
  	} // setter




/**
 * <!-- begin-user-doc -->
 * <p>When in the validate context, this method is invoked to ensure that 
 *  the 'VirtualFibreChannel' and all its contained references and properties,
 *  and all objects directly and indirectly contained within it are valid.
 * <p><b>Generated Comment:</b><p><!--@START@-->
 * VirtualFibreChannel has the following containment structure.
 *
 *<ul>
 * <li><b>Contains the following properties(minOccurs[maxOccurs] minValues[maxValues]:dataType)</b></li><ul>
 * <li><b>slot</b><ul>
 * <li><b>Property occurs:</b>1[1] </li><ul>
 * <li><b>Property values:</b>1[1]:java.lang.Integer</li>
 * <li><b>Definition:</b>The slot provided by the host for the physical HBA card that will contain this interface ALLOWS 0.</li>
 * </ul>
 * <li><b>wwpn</b><ul>
 * <li><b>Property occurs:</b>0[1] </li><ul>
 * <li><b>Property values:</b>1[2]:java.lang.String</li>
 * <li><b>Definition:</b>List of world wide port names for zero, one, or two associated physical FC HBA cards for which this 
 *              Virtual FC card will represent.</li>
 * </ul>
 * <li><b>required</b><ul>
 * <li><b>Property occurs:</b>1[1] </li><ul>
 * <li><b>Property values:</b>1[1]:java.lang.Boolean</li>
 * <li><b>Definition:</b>Indicates if all of the specified physical logical environment must be present for the 
 *             defined hosts to boot and operate.</li>
 * </ul></ul><!--@START@-->
 *
 *<!--@END@--><p>
 * <!-- end-user-doc -->
 * @generated
 */
    @Override
    public void validate(Set validationObjectSet, ValidationException exception) {
 		if (!validationObjectSet.contains("p-slot"))
 		{
            List values =  super.getPropertyValues("slot");
            if (!super.containsProperty("slot") ) exception.addExceptionMessage(this, "MinOccurs[1] for Property slot has not been met.");
            if (super.containsProperty("slot") && (values==null || values.size() < 1)) exception.addExceptionMessage(this, "MinValues[1] for Property slot has not been met.");
            if (super.containsProperty("slot") && (values!=null && values.size() > 1)) exception.addExceptionMessage(this, "MaxValues[1] for Property slot has been exceeded.");
 		
            validationObjectSet.add("p-slot");
        }
 		if (!validationObjectSet.contains("p-wwpn"))
 		{
            List values =  super.getPropertyValues("wwpn");
            if (super.containsProperty("wwpn") && (values==null || values.size() < 1)) exception.addExceptionMessage(this, "MinValues[1] for Property wwpn has not been met.");
            if (super.containsProperty("wwpn") && (values!=null && values.size() > 2)) exception.addExceptionMessage(this, "MaxValues[2] for Property wwpn has been exceeded.");
 		
            validationObjectSet.add("p-wwpn");
        }
 		if (!validationObjectSet.contains("p-required"))
 		{
            List values =  super.getPropertyValues("required");
            if (!super.containsProperty("required") ) exception.addExceptionMessage(this, "MinOccurs[1] for Property required has not been met.");
            if (super.containsProperty("required") && (values==null || values.size() < 1)) exception.addExceptionMessage(this, "MinValues[1] for Property required has not been met.");
            if (super.containsProperty("required") && (values!=null && values.size() > 1)) exception.addExceptionMessage(this, "MaxValues[1] for Property required has been exceeded.");
 		
            validationObjectSet.add("p-required");
        }
        
  if (super.getParent()==null) exception.addExceptionMessage(this, "Parent is null.");
 		super.validate(validationObjectSet, exception);
    }

}
