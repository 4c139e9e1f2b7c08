package com.ibm.p2v.ldw.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

/**
 * <p><!--@START@-->
 * <b>VirtualLAN</b>
 * <br><b>Definition:</b><!--@END@-->
 * Virtual LAN network interfaces, if present, identify the network(s) to which the host associated
 *  with this container will be successfully drop the host in order to be able to continue operations.
 *  This information requires a physical Ethernet device with the identified VLANIDs defined
 *   for the underlying physical last hop topology (i.e. LINK VLANIDs).        
 *
 *<ul><!--@START@--></ul>
 *<!--@END@--><p>
 * @generated
 */

public class VirtualLAN extends VirtualEntity {

    /**
     * <!-- begin-user-doc -->
     * <p>Type name of this class.</p>
     * <!-- end-user-doc -->
     * @generated
     */
	public static final String TYPE = "VirtualLAN";

	/**
	 * <!-- begin-user-doc -->
	 * Public constructor for the type 'VirtualLAN' which creates the instance in the given
     * DataStore with an Id taken from the DataStore's Id generator.
	 * <!-- end-user-doc -->
	 * @param dataStore DataStore with which instance will be associated
	 * @throws ValidationException A problem occured during construction
	 * @generated
	 */
    public VirtualLAN(DataStore dataStore) throws ValidationException {
		super(dataStore,TYPE,dataStore.getIdGen().getNextId());
	}

    /** 
     * <!-- begin-user-doc -->
     * Public constructor for the type 'VirtualLAN' which creates the instance from a specific
     * DataStore and permanent Id.
     * <!-- end-user-doc -->
     * 
     * @param dataStore DataStore with which instance will be associated
     * @param permanentId Id which identifies this object
     * @throws ValidationException A problem occured during construction
     * @generated
     */
    public VirtualLAN(DataStore dataStore, String permanentId)
				throws ValidationException {
		super(dataStore,TYPE,permanentId);
	}

    /** 
     * <!-- begin-user-doc -->
     * Package-private constructor for the type 'VirtualLAN' which creates the instance from a specific
     * DataStore, type name and permanent Id.
     * <!-- end-user-doc -->
     * 
     * @param dataStore DataStore with which instance will be associated
     * @param type type name of the instance
     * @param permanentId Id which identifies this object
     * @throws ValidationException A problem occured during construction
     * @generated
     */
    VirtualLAN(DataStore dataStore, String type,
                String permanentId) throws ValidationException {
		super(dataStore, type, permanentId);
	}
    /**
     * <!-- begin-user-doc -->
     * <p>Property Accessors: qos_priority
     * <!-- end-user-doc -->
     */


    /**
     * <!-- begin-user-doc -->
     * Get the value of the 'qos_priority' property, which is defined as: 
     *	'Number between 0 to 7 which sets the default QoS Network Egress Priority which will be applied as 
     *             traffic exits this Virtual NIC; High numbers represent higher priorities.'
     * <p><b>Generated Comment:</b></p>
     * <p>Get the value of the property  'qos_priority'.</p>
     * <!-- end-user-doc -->
     * @return value of type java.lang.Integer
     * @generated
     */
	public Integer getPropValue_qos_priority(){
	    List properties = super.getPropertyValues("qos_priority");
	    if (properties == null) { return null; }	    return (Integer) properties.get(0);
  	}

    /**
     * <!-- begin-user-doc -->
     * Set the value of the 'qos_priority' property, which is defined as: 
     *	'Number between 0 to 7 which sets the default QoS Network Egress Priority which will be applied as 
     *             traffic exits this Virtual NIC; High numbers represent higher priorities.'
     * <p><b>Generated Comment:</b></p>
     * <p>Set the value for the property  'qos_priority'.</p>
     * <!-- end-user-doc -->
     * @param value for property of type java.lang.Integer
     * @throws ValidationException if the value cannot be added
     * @generated
     */
	public void setPropValue_qos_priority(Integer value) throws ValidationException {
        super.removeProperty("qos_priority");
	    super.addPropertyValue("qos_priority",value);
  	} // setter




    /**
     * <!-- begin-user-doc -->
     * <p>Property Accessors: trunkpriority
     * <!-- end-user-doc -->
     */


    /**
     * <!-- begin-user-doc -->
     * Get the list of values, of type java.lang.Integer, for property 'trunkpriority', which is defined as: 
     *	'Numbers between 0 to 7 which identifies the order of priority for all always trunked VLAN adapters 
     *             which all always trunk adapters of the same name within this LDOM will all be required to always 
     *             SIMULTANEOUSLY trunk together (i.e.  all Lowest numbers must trunk together first and then all next higher, etc.'
     * <p><b>Generated Comment:</b></p>
     * <p>Get a list of values for the property  'trunkpriority'.</p>
     * <!-- end-user-doc -->
     * 
     * @return List of values for property 'trunkpriority'
     * @generated
     */
	public List getPropValues_trunkpriority(){
	    return super.getPropertyValues("trunkpriority");
  	}

    /**
     * <!-- begin-user-doc -->
     *  'Numbers between 0 to 7 which identifies the order of priority for all always trunked VLAN adapters 
     *             which all always trunk adapters of the same name within this LDOM will all be required to always 
     *             SIMULTANEOUSLY trunk together (i.e.  all Lowest numbers must trunk together first and then all next higher, etc.'
     * <p><b>Generated Comment:</b></p>
     * <p>Add a value for the specified property, 'trunkpriority'</p>
     * <!-- end-user-doc -->
     * 
     * @param value of type java.lang.Integer to be added to list of values for property 'trunkpriority'
     * @throws ValidationException if the value cannot be added
     * @generated
     */
	public void addPropValue_trunkpriority(Integer value) throws ValidationException {
        super.addPropertyValue("trunkpriority",value);
  	} // add

    /**
     * <!-- begin-user-doc -->
     * <p>Property Accessors: slot
     * <!-- end-user-doc -->
     */


    /**
     * <!-- begin-user-doc -->
     * Get the value of the 'slot' property, which is defined as: 
     *	'Slot index associated with the physical Ethernet HBA that will be containing this specific 
     *             Virtual NIC.'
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
     *	'Slot index associated with the physical Ethernet HBA that will be containing this specific 
     *             Virtual NIC.'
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
     * <p>Property Accessors: trunk
     * <!-- end-user-doc -->
     */


    /**
     * <!-- begin-user-doc -->
     * Get the value of the 'trunk' property, which is defined as: 
     *	'Indicates if base default VLAN ID generated within this LDOM for this Virtual  adapter will 
     *             always be TRUNKED with all other base VLAN ID (i.e. zero/non-"dot1q" frames) adapters on 
     *             this same adpater'
     * <p><b>Generated Comment:</b></p>
     * <p>Get the value of the property  'trunk'.</p>
     * <!-- end-user-doc -->
     * @return value of type java.lang.Boolean
     * @generated
     */
	public Boolean getPropValue_trunk(){
	    List properties = super.getPropertyValues("trunk");
	    if (properties == null) { return null; }	    return (Boolean) properties.get(0);
  	}

    /**
     * <!-- begin-user-doc -->
     * Set the value of the 'trunk' property, which is defined as: 
     *	'Indicates if base default VLAN ID generated within this LDOM for this Virtual  adapter will 
     *             always be TRUNKED with all other base VLAN ID (i.e. zero/non-"dot1q" frames) adapters on 
     *             this same adpater'
     * <p><b>Generated Comment:</b></p>
     * <p>Set the value for the property  'trunk'.</p>
     * <!-- end-user-doc -->
     * @param value for property of type java.lang.Boolean
     * @throws ValidationException if the value cannot be added
     * @generated
     */
	public void setPropValue_trunk(Boolean value) throws ValidationException {
        super.removeProperty("trunk");
	    super.addPropertyValue("trunk",value);
  	} // setter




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
     * <p>Property Accessors: ieee802.1Q
     * <!-- end-user-doc -->
     */


    /**
     * <!-- begin-user-doc -->
     * Get the value of the 'ieee802.1Q' property, which is defined as: 
     *	'Indicates if the IEEE 802.1Q protocol is ON for this Virtual NIC.'
     * <p><b>Generated Comment:</b></p>
     * <p>Get the value of the property  'ieee802.1Q'.</p>
     * <!-- end-user-doc -->
     * @return value of type java.lang.Boolean
     * @generated
     */
	public Boolean getPropValue_ieee802_1Q(){
	    List properties = super.getPropertyValues("ieee802.1Q");
	    if (properties == null) { return null; }	    return (Boolean) properties.get(0);
  	}

    /**
     * <!-- begin-user-doc -->
     * Set the value of the 'ieee802.1Q' property, which is defined as: 
     *	'Indicates if the IEEE 802.1Q protocol is ON for this Virtual NIC.'
     * <p><b>Generated Comment:</b></p>
     * <p>Set the value for the property  'ieee802.1Q'.</p>
     * <!-- end-user-doc -->
     * @param value for property of type java.lang.Boolean
     * @throws ValidationException if the value cannot be added
     * @generated
     */
	public void setPropValue_ieee802_1Q(Boolean value) throws ValidationException {
        super.removeProperty("ieee802.1Q");
	    super.addPropertyValue("ieee802.1Q",value);
  	} // setter




    /**
     * <!-- begin-user-doc -->
     * <p>Property Accessors: checksum_offload
     * <!-- end-user-doc -->
     */


    /**
     * <!-- begin-user-doc -->
     * Get the value of the 'checksum_offload' property, which is defined as: 
     *	'Indicates whether or not the checksum offload protocol is in use.'
     * <p><b>Generated Comment:</b></p>
     * <p>Get the value of the property  'checksum_offload'.</p>
     * <!-- end-user-doc -->
     * @return value of type java.lang.Boolean
     * @generated
     */
	public Boolean getPropValue_checksum_offload(){
	    List properties = super.getPropertyValues("checksum_offload");
	    if (properties == null) { return null; }	    return (Boolean) properties.get(0);
  	}

    /**
     * <!-- begin-user-doc -->
     * Set the value of the 'checksum_offload' property, which is defined as: 
     *	'Indicates whether or not the checksum offload protocol is in use.'
     * <p><b>Generated Comment:</b></p>
     * <p>Set the value for the property  'checksum_offload'.</p>
     * <!-- end-user-doc -->
     * @param value for property of type java.lang.Boolean
     * @throws ValidationException if the value cannot be added
     * @generated
     */
	public void setPropValue_checksum_offload(Boolean value) throws ValidationException {
        super.removeProperty("checksum_offload");
	    super.addPropertyValue("checksum_offload",value);
  	} // setter




    /**
     * <!-- begin-user-doc -->
     * <p>Property Accessors: qos_priority_none
     * <!-- end-user-doc -->
     */


    /**
     * <!-- begin-user-doc -->
     * Get the value of the 'qos_priority_none' property, which is defined as: 
     *	'Indicates if this Virtual NIC is NOT to support QoS Network Egress Priority Control. 
     *             If on, no QoS settings can be made on any underlying VLANIDs if any "dot1q 
     *             VLANIDIDs" are also still defined for this adapter.'
     * <p><b>Generated Comment:</b></p>
     * <p>Get the value of the property  'qos_priority_none'.</p>
     * <!-- end-user-doc -->
     * @return value of type java.lang.Boolean
     * @generated
     */
	public Boolean getPropValue_qos_priority_none(){
	    List properties = super.getPropertyValues("qos_priority_none");
	    if (properties == null) { return null; }	    return (Boolean) properties.get(0);
  	}

    /**
     * <!-- begin-user-doc -->
     * Set the value of the 'qos_priority_none' property, which is defined as: 
     *	'Indicates if this Virtual NIC is NOT to support QoS Network Egress Priority Control. 
     *             If on, no QoS settings can be made on any underlying VLANIDs if any "dot1q 
     *             VLANIDIDs" are also still defined for this adapter.'
     * <p><b>Generated Comment:</b></p>
     * <p>Set the value for the property  'qos_priority_none'.</p>
     * <!-- end-user-doc -->
     * @param value for property of type java.lang.Boolean
     * @throws ValidationException if the value cannot be added
     * @generated
     */
	public void setPropValue_qos_priority_none(Boolean value) throws ValidationException {
        super.removeProperty("qos_priority_none");
	    super.addPropertyValue("qos_priority_none",value);
  	} // setter




    /**
     * <!-- begin-user-doc -->
     * <p>Property Accessors: id
     * <!-- end-user-doc -->
     */


    /**
     * <!-- begin-user-doc -->
     * Get the value of the 'id' property, which is defined as: 
     *	'Virtual LAN ID as given by voe_conf properties'
     * <p><b>Generated Comment:</b></p>
     * <p>Get the value of the property  'id'.</p>
     * <!-- end-user-doc -->
     * @return value of type java.lang.Integer
     * @generated
     */
	public Integer getPropValue_id(){
	    List properties = super.getPropertyValues("id");
	    if (properties == null) { return null; }	    return (Integer) properties.get(0);
  	}

    /**
     * <!-- begin-user-doc -->
     * Set the value of the 'id' property, which is defined as: 
     *	'Virtual LAN ID as given by voe_conf properties'
     * <p><b>Generated Comment:</b></p>
     * <p>Set the value for the property  'id'.</p>
     * <!-- end-user-doc -->
     * @param value for property of type java.lang.Integer
     * @throws ValidationException if the value cannot be added
     * @generated
     */
	public void setPropValue_id(Integer value) throws ValidationException {
        super.removeProperty("id");
	    super.addPropertyValue("id",value);
  	} // setter




    /**
     * <!-- begin-user-doc -->
     * <p>Property Accessors: additionalids
     * <!-- end-user-doc -->
     */


    /**
     * <!-- begin-user-doc -->
     * Get the list of values, of type java.lang.Integer, for property 'additionalids', which is defined as: 
     *	'List all possible VLAN ID associated with this VLANID that are required to be active in the 
     *             physical environment to tag "dot1q" frames within this LDOM.'
     * <p><b>Generated Comment:</b></p>
     * <p>Get a list of values for the property  'additionalids'.</p>
     * <!-- end-user-doc -->
     * 
     * @return List of values for property 'additionalids'
     * @generated
     */
	public List getPropValues_additionalids(){
	    return super.getPropertyValues("additionalids");
  	}

    /**
     * <!-- begin-user-doc -->
     *  'List all possible VLAN ID associated with this VLANID that are required to be active in the 
     *             physical environment to tag "dot1q" frames within this LDOM.'
     * <p><b>Generated Comment:</b></p>
     * <p>Add a value for the specified property, 'additionalids'</p>
     * <!-- end-user-doc -->
     * 
     * @param value of type java.lang.Integer to be added to list of values for property 'additionalids'
     * @throws ValidationException if the value cannot be added
     * @generated
     */
	public void addPropValue_additionalids(Integer value) throws ValidationException {
        super.addPropertyValue("additionalids",value);
  	} // add

/**
 * <!-- begin-user-doc -->
 * <p>When in the validate context, this method is invoked to ensure that 
 *  the 'VirtualLAN' and all its contained references and properties,
 *  and all objects directly and indirectly contained within it are valid.
 * <p><b>Generated Comment:</b><p><!--@START@-->
 * VirtualLAN has the following containment structure.
 *
 *<ul>
 * <li><b>Contains the following properties(minOccurs[maxOccurs] minValues[maxValues]:dataType)</b></li><ul>
 * <li><b>qos_priority</b><ul>
 * <li><b>Property occurs:</b>0[1] </li><ul>
 * <li><b>Property values:</b>1[1]:java.lang.Integer</li>
 * <li><b>Definition:</b>Number between 0 to 7 which sets the default QoS Network Egress Priority which will be applied as 
 *             traffic exits this Virtual NIC; High numbers represent higher priorities.</li>
 * </ul>
 * <li><b>trunkpriority</b><ul>
 * <li><b>Property occurs:</b>0[INF] </li><ul>
 * <li><b>Property values:</b>1[INF]:java.lang.Integer</li>
 * <li><b>Definition:</b>Numbers between 0 to 7 which identifies the order of priority for all always trunked VLAN adapters 
 *             which all always trunk adapters of the same name within this LDOM will all be required to always 
 *             SIMULTANEOUSLY trunk together (i.e.  all Lowest numbers must trunk together first and then all next higher, etc.</li>
 * </ul>
 * <li><b>slot</b><ul>
 * <li><b>Property occurs:</b>1[1] </li><ul>
 * <li><b>Property values:</b>1[1]:java.lang.Integer</li>
 * <li><b>Definition:</b>Slot index associated with the physical Ethernet HBA that will be containing this specific 
 *             Virtual NIC.</li>
 * </ul>
 * <li><b>trunk</b><ul>
 * <li><b>Property occurs:</b>1[1] </li><ul>
 * <li><b>Property values:</b>1[1]:java.lang.Boolean</li>
 * <li><b>Definition:</b>Indicates if base default VLAN ID generated within this LDOM for this Virtual  adapter will 
 *             always be TRUNKED with all other base VLAN ID (i.e. zero/non-"dot1q" frames) adapters on 
 *             this same adpater</li>
 * </ul>
 * <li><b>required</b><ul>
 * <li><b>Property occurs:</b>1[1] </li><ul>
 * <li><b>Property values:</b>1[1]:java.lang.Boolean</li>
 * <li><b>Definition:</b>Indicates if all of the specified physical logical environment must be present for the 
 *             defined hosts to boot and operate.</li>
 * </ul>
 * <li><b>ieee802.1Q</b><ul>
 * <li><b>Property occurs:</b>1[1] </li><ul>
 * <li><b>Property values:</b>1[1]:java.lang.Boolean</li>
 * <li><b>Definition:</b>Indicates if the IEEE 802.1Q protocol is ON for this Virtual NIC.</li>
 * </ul>
 * <li><b>checksum_offload</b><ul>
 * <li><b>Property occurs:</b>0[1] </li><ul>
 * <li><b>Property values:</b>1[1]:java.lang.Boolean</li>
 * <li><b>Definition:</b>Indicates whether or not the checksum offload protocol is in use.</li>
 * </ul>
 * <li><b>qos_priority_none</b><ul>
 * <li><b>Property occurs:</b>0[1] </li><ul>
 * <li><b>Property values:</b>1[1]:java.lang.Boolean</li>
 * <li><b>Definition:</b>Indicates if this Virtual NIC is NOT to support QoS Network Egress Priority Control. 
 *             If on, no QoS settings can be made on any underlying VLANIDs if any "dot1q 
 *             VLANIDIDs" are also still defined for this adapter.</li>
 * </ul>
 * <li><b>id</b><ul>
 * <li><b>Property occurs:</b>1[1] </li><ul>
 * <li><b>Property values:</b>1[1]:java.lang.Integer</li>
 * <li><b>Definition:</b>Virtual LAN ID as given by voe_conf properties</li>
 * </ul>
 * <li><b>additionalids</b><ul>
 * <li><b>Property occurs:</b>0[INF] </li><ul>
 * <li><b>Property values:</b>1[INF]:java.lang.Integer</li>
 * <li><b>Definition:</b>List all possible VLAN ID associated with this VLANID that are required to be active in the 
 *             physical environment to tag "dot1q" frames within this LDOM.</li>
 * </ul></ul><!--@START@-->
 *
 *<!--@END@--><p>
 * <!-- end-user-doc -->
 * @generated
 */
    @Override
    public void validate(Set validationObjectSet, ValidationException exception) {
 		if (!validationObjectSet.contains("p-qos_priority"))
 		{
            List values =  super.getPropertyValues("qos_priority");
            if (super.containsProperty("qos_priority") && (values==null || values.size() < 1)) exception.addExceptionMessage(this, "MinValues[1] for Property qos_priority has not been met.");
            if (super.containsProperty("qos_priority") && (values!=null && values.size() > 1)) exception.addExceptionMessage(this, "MaxValues[1] for Property qos_priority has been exceeded.");
 		
            validationObjectSet.add("p-qos_priority");
        }
 		if (!validationObjectSet.contains("p-trunkpriority"))
 		{
            List values =  super.getPropertyValues("trunkpriority");
            if (super.containsProperty("trunkpriority") && (values==null || values.size() < 1)) exception.addExceptionMessage(this, "MinValues[1] for Property trunkpriority has not been met.");
 		
            validationObjectSet.add("p-trunkpriority");
        }
 		if (!validationObjectSet.contains("p-slot"))
 		{
            List values =  super.getPropertyValues("slot");
            if (!super.containsProperty("slot") ) exception.addExceptionMessage(this, "MinOccurs[1] for Property slot has not been met.");
            if (super.containsProperty("slot") && (values==null || values.size() < 1)) exception.addExceptionMessage(this, "MinValues[1] for Property slot has not been met.");
            if (super.containsProperty("slot") && (values!=null && values.size() > 1)) exception.addExceptionMessage(this, "MaxValues[1] for Property slot has been exceeded.");
 		
            validationObjectSet.add("p-slot");
        }
 		if (!validationObjectSet.contains("p-trunk"))
 		{
            List values =  super.getPropertyValues("trunk");
            if (!super.containsProperty("trunk") ) exception.addExceptionMessage(this, "MinOccurs[1] for Property trunk has not been met.");
            if (super.containsProperty("trunk") && (values==null || values.size() < 1)) exception.addExceptionMessage(this, "MinValues[1] for Property trunk has not been met.");
            if (super.containsProperty("trunk") && (values!=null && values.size() > 1)) exception.addExceptionMessage(this, "MaxValues[1] for Property trunk has been exceeded.");
 		
            validationObjectSet.add("p-trunk");
        }
 		if (!validationObjectSet.contains("p-required"))
 		{
            List values =  super.getPropertyValues("required");
            if (!super.containsProperty("required") ) exception.addExceptionMessage(this, "MinOccurs[1] for Property required has not been met.");
            if (super.containsProperty("required") && (values==null || values.size() < 1)) exception.addExceptionMessage(this, "MinValues[1] for Property required has not been met.");
            if (super.containsProperty("required") && (values!=null && values.size() > 1)) exception.addExceptionMessage(this, "MaxValues[1] for Property required has been exceeded.");
 		
            validationObjectSet.add("p-required");
        }
 		if (!validationObjectSet.contains("p-ieee802.1Q"))
 		{
            List values =  super.getPropertyValues("ieee802.1Q");
            if (!super.containsProperty("ieee802.1Q") ) exception.addExceptionMessage(this, "MinOccurs[1] for Property ieee802.1Q has not been met.");
            if (super.containsProperty("ieee802.1Q") && (values==null || values.size() < 1)) exception.addExceptionMessage(this, "MinValues[1] for Property ieee802.1Q has not been met.");
            if (super.containsProperty("ieee802.1Q") && (values!=null && values.size() > 1)) exception.addExceptionMessage(this, "MaxValues[1] for Property ieee802.1Q has been exceeded.");
 		
            validationObjectSet.add("p-ieee802.1Q");
        }
 		if (!validationObjectSet.contains("p-checksum_offload"))
 		{
            List values =  super.getPropertyValues("checksum_offload");
            if (super.containsProperty("checksum_offload") && (values==null || values.size() < 1)) exception.addExceptionMessage(this, "MinValues[1] for Property checksum_offload has not been met.");
            if (super.containsProperty("checksum_offload") && (values!=null && values.size() > 1)) exception.addExceptionMessage(this, "MaxValues[1] for Property checksum_offload has been exceeded.");
 		
            validationObjectSet.add("p-checksum_offload");
        }
 		if (!validationObjectSet.contains("p-qos_priority_none"))
 		{
            List values =  super.getPropertyValues("qos_priority_none");
            if (super.containsProperty("qos_priority_none") && (values==null || values.size() < 1)) exception.addExceptionMessage(this, "MinValues[1] for Property qos_priority_none has not been met.");
            if (super.containsProperty("qos_priority_none") && (values!=null && values.size() > 1)) exception.addExceptionMessage(this, "MaxValues[1] for Property qos_priority_none has been exceeded.");
 		
            validationObjectSet.add("p-qos_priority_none");
        }
 		if (!validationObjectSet.contains("p-id"))
 		{
            List values =  super.getPropertyValues("id");
            if (!super.containsProperty("id") ) exception.addExceptionMessage(this, "MinOccurs[1] for Property id has not been met.");
            if (super.containsProperty("id") && (values==null || values.size() < 1)) exception.addExceptionMessage(this, "MinValues[1] for Property id has not been met.");
            if (super.containsProperty("id") && (values!=null && values.size() > 1)) exception.addExceptionMessage(this, "MaxValues[1] for Property id has been exceeded.");
 		
            validationObjectSet.add("p-id");
        }
 		if (!validationObjectSet.contains("p-additionalids"))
 		{
            List values =  super.getPropertyValues("additionalids");
            if (super.containsProperty("additionalids") && (values==null || values.size() < 1)) exception.addExceptionMessage(this, "MinValues[1] for Property additionalids has not been met.");
 		
            validationObjectSet.add("p-additionalids");
        }
        
  if (super.getParent()==null) exception.addExceptionMessage(this, "Parent is null.");
 		super.validate(validationObjectSet, exception);
    }

}
