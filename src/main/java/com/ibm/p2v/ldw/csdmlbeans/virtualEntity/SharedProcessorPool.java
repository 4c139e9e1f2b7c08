package com.ibm.p2v.ldw.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;
import java.util.Set;

/**
 * <p><!--@START@-->
 * <b>SharedProcessorPool</b>
 * <br><b>Definition:</b><!--@END@-->
 * Physical processor pools (i.e. CPUs) are activated from physical systems.
 *      Virtual Processor Pools can range in size from 0 processing units, up to the
 *      underlying physical CPU capacity where the VOS is executing - but can not exceed it.
 *      Virtual Processor Pool parameters specify defaults to be applied to all child Shared Processors, although individual processor characteristics can override.
 *      
 *
 *<ul><!--@START@-->
 * <li><b>Belongs to:</b>VirtualEntity</li>
 * <li><b>Contains the following references:</b></li><ul>
 * <li><b>Reference Number:</b>1</li><ul>
 * <li><b>Minimum Occurrences:</b>1</li>
 * <li><b>Maximum Occurrences:</b>1</li>
 * <li><b>Reference: </b>proc_pool</li><ul>
 * <li><b>Definition:</b>Underlying Shared Processor Pool used by this Host to run on.</li>
 * <li><b>Accepts reference from:</b>ProcessorPool</li>
 * </ul></ul><li><b>Contains the following properties:</b></li><ul>
 * <li><b>Property:</b>pool_id</li><ul>
 * <li><b>Definition:</b>Numeric  id which uniquely identifies this Virtual Processor Pool within the scope of its parent Virtual Host.</li>
 * <li><b>Minimum occurrences:</b>1</li>
 * <li><b>Maximum occurrences:</b>1</li>
 * <li><b>Minimum values:</b>1</li>
 * <li><b>Maximum values:</b>1</li>
 * <li><b>Data type:</b>java.lang.Integer</li>
 * </ul>
 * <li><b>Property:</b>maximum_count</li><ul>
 * <li><b>Definition:</b>Desired maximum capacity; specified in processing units.
 *              This specifies the maximum resource the virtual processors within this pool can consume. 
 *              It is possible the host can auto-adjust this value if the underlying physical pool is not large enough.</li>
 * <li><b>Minimum occurrences:</b>1</li>
 * <li><b>Maximum occurrences:</b>1</li>
 * <li><b>Minimum values:</b>1</li>
 * <li><b>Maximum values:</b>1</li>
 * <li><b>Data type:</b>java.lang.Float</li>
 * </ul>
 * <li><b>Property:</b>reserved_count</li><ul>
 * <li><b>Definition:</b>Desired reserved capacity, specified in processing units.
 *              This defines the base resource for the virtual processor pool. As long as the underlying physical CPU platform has capacity, this resource is guaranteed to exist and is reserved for use by the host operating system running on this virtual processor pool.</li>
 * <li><b>Minimum occurrences:</b>1</li>
 * <li><b>Maximum occurrences:</b>1</li>
 * <li><b>Minimum values:</b>1</li>
 * <li><b>Maximum values:</b>1</li>
 * <li><b>Data type:</b>java.lang.Float</li>
 * </ul>
 * <li><b>Property:</b>name</li><ul>
 * <li><b>Definition:</b>Name of POOL as given by underlying HMC</li>
 * <li><b>Minimum occurrences:</b>1</li>
 * <li><b>Maximum occurrences:</b>1</li>
 * <li><b>Minimum values:</b>1</li>
 * <li><b>Maximum values:</b>1</li>
 * <li><b>Data type:</b>java.lang.String</li>
 * </ul>
 * </ul><!--@START@--></ul>
 *<!--@END@--><p>
 * @generated
 */

public class SharedProcessorPool extends VirtualEntity {
    /**
     * <!-- begin-user-doc -->
     * <p>Type name of this class.</p>
     * <!-- end-user-doc -->
     * @generated
     */
	public static final String TYPE = "SharedProcessorPool";

	/**
	 * <!-- begin-user-doc -->
	 * Public constructor for the type 'SharedProcessorPool' which creates the instance in the given
     * DataStore with an Id taken from the DataStore's Id generator.
	 * <!-- end-user-doc -->
	 * @param dataStore DataStore with which instance will be associated
	 * @throws ValidationException A problem occured during construction
	 * @generated
	 */
    public SharedProcessorPool(DataStore dataStore) throws ValidationException {
		super(dataStore,TYPE,dataStore.getIdGen().getNextId());
	}

    /** 
     * <!-- begin-user-doc -->
     * Public constructor for the type 'SharedProcessorPool' which creates the instance from a specific
     * DataStore and permanent Id.
     * <!-- end-user-doc -->
     * 
     * @param dataStore DataStore with which instance will be associated
     * @param permanentId Id which identifies this object
     * @throws ValidationException A problem occured during construction
     * @generated
     */
    public SharedProcessorPool(DataStore dataStore, String permanentId)
				throws ValidationException {
		super(dataStore,TYPE,permanentId);
	}

    /** 
     * <!-- begin-user-doc -->
     * Package-private constructor for the type 'SharedProcessorPool' which creates the instance from a specific
     * DataStore, type name and permanent Id.
     * <!-- end-user-doc -->
     * 
     * @param dataStore DataStore with which instance will be associated
     * @param type type name of the instance
     * @param permanentId Id which identifies this object
     * @throws ValidationException A problem occured during construction
     * @generated
     */
    SharedProcessorPool(DataStore dataStore, String type,
                String permanentId) throws ValidationException {
		super(dataStore, type, permanentId);
	}
    /**
     * <!-- begin-user-doc -->
     * <p>Contained Reference Accessors: proc_pool
     * <!-- end-user-doc -->
     */


    /**
     * <!-- begin-user-doc -->
     * <p>Set the value for the user supplied reference 'proc_pool'.</p>
     * <!-- end-user-doc -->
     * @generated
     */
    public void setReference_ProcessorPool_proc_pool(ProcessorPool value){
        super.removeAllReferencesByType(ProcessorPool.CATEGORY,"ProcessorPool","proc_pool");
        super.addRef(value,"proc_pool");
    }


    /**
     * <!-- begin-user-doc -->
     * <p>Get the value of the user supplied reference 'proc_pool'.</p>
     * <!-- end-user-doc -->
     * @generated
     */
    public ProcessorPool getReference_ProcessorPool_proc_pool(){
        List references = super.getRefs(ProcessorPool.CATEGORY,"ProcessorPool");
        if (references == null) return null;
        for (int i=0;i<references.size();i++){
            Reference ref= (Reference) references.get(i);
            if (ref.get_refType().equals("proc_pool")){
                     return (ProcessorPool) ref.get_systemObject();
             }
        }
        return null;  // not found
    }


    /**
     * <!-- begin-user-doc -->
     * <p>Property Accessors: pool_id
     * <!-- end-user-doc -->
     */


    /**
     * <!-- begin-user-doc -->
     * Get the value of the 'pool_id' property, which is defined as: 
     *	'Numeric  id which uniquely identifies this Virtual Processor Pool within the scope of its parent Virtual Host.'
     * <p><b>Generated Comment:</b></p>
     * <p>Get the value of the property  'pool_id'.</p>
     * <!-- end-user-doc -->
     * @return value of type java.lang.Integer
     * @generated
     */
	public Integer getPropValue_pool_id(){
	    List properties = super.getPropertyValues("pool_id");
	    if (properties == null) { return null; }	    return (Integer) properties.get(0);
  	}

    /**
     * <!-- begin-user-doc -->
     * Set the value of the 'pool_id' property, which is defined as: 
     *	'Numeric  id which uniquely identifies this Virtual Processor Pool within the scope of its parent Virtual Host.'
     * <p><b>Generated Comment:</b></p>
     * <p>Set the value for the property  'pool_id'.</p>
     * <!-- end-user-doc -->
     * @param value for property of type java.lang.Integer
     * @throws ValidationException if the value cannot be added
     * @generated
     */
	public void setPropValue_pool_id(Integer value) throws ValidationException {
        super.removeProperty("pool_id");
	    super.addPropertyValue("pool_id",value);
  	} // setter




    /**
     * <!-- begin-user-doc -->
     * <p>Property Accessors: maximum_count
     * <!-- end-user-doc -->
     */


    /**
     * <!-- begin-user-doc -->
     * Get the value of the 'maximum_count' property, which is defined as: 
     *	'Desired maximum capacity; specified in processing units.
     *             This specifies the maximum resource the virtual processors within this pool can consume. 
     *             It is possible the host can auto-adjust this value if the underlying physical pool is not large enough.'
     * <p><b>Generated Comment:</b></p>
     * <p>Get the value of the property  'maximum_count'.</p>
     * <!-- end-user-doc -->
     * @return value of type java.lang.Float
     * @generated
     */
	public Float getPropValue_maximum_count(){
	    List properties = super.getPropertyValues("maximum_count");
	    if (properties == null) { return null; }	    return (Float) properties.get(0);
  	}

    /**
     * <!-- begin-user-doc -->
     * Set the value of the 'maximum_count' property, which is defined as: 
     *	'Desired maximum capacity; specified in processing units.
     *             This specifies the maximum resource the virtual processors within this pool can consume. 
     *             It is possible the host can auto-adjust this value if the underlying physical pool is not large enough.'
     * <p><b>Generated Comment:</b></p>
     * <p>Set the value for the property  'maximum_count'.</p>
     * <!-- end-user-doc -->
     * @param value for property of type java.lang.Float
     * @throws ValidationException if the value cannot be added
     * @generated
     */
	public void setPropValue_maximum_count(Float value) throws ValidationException {
        super.removeProperty("maximum_count");
	    super.addPropertyValue("maximum_count",value);
  	} // setter




    /**
     * <!-- begin-user-doc -->
     * <p>Property Accessors: reserved_count
     * <!-- end-user-doc -->
     */


    /**
     * <!-- begin-user-doc -->
     * Get the value of the 'reserved_count' property, which is defined as: 
     *	'Desired reserved capacity, specified in processing units.
     *             This defines the base resource for the virtual processor pool. As long as the underlying physical CPU platform has capacity, this resource is guaranteed to exist and is reserved for use by the host operating system running on this virtual processor pool.'
     * <p><b>Generated Comment:</b></p>
     * <p>Get the value of the property  'reserved_count'.</p>
     * <!-- end-user-doc -->
     * @return value of type java.lang.Float
     * @generated
     */
	public Float getPropValue_reserved_count(){
	    List properties = super.getPropertyValues("reserved_count");
	    if (properties == null) { return null; }	    return (Float) properties.get(0);
  	}

    /**
     * <!-- begin-user-doc -->
     * Set the value of the 'reserved_count' property, which is defined as: 
     *	'Desired reserved capacity, specified in processing units.
     *             This defines the base resource for the virtual processor pool. As long as the underlying physical CPU platform has capacity, this resource is guaranteed to exist and is reserved for use by the host operating system running on this virtual processor pool.'
     * <p><b>Generated Comment:</b></p>
     * <p>Set the value for the property  'reserved_count'.</p>
     * <!-- end-user-doc -->
     * @param value for property of type java.lang.Float
     * @throws ValidationException if the value cannot be added
     * @generated
     */
	public void setPropValue_reserved_count(Float value) throws ValidationException {
        super.removeProperty("reserved_count");
	    super.addPropertyValue("reserved_count",value);
  	} // setter




    /**
     * <!-- begin-user-doc -->
     * <p>Property Accessors: name
     * <!-- end-user-doc -->
     */


    /**
     * <!-- begin-user-doc -->
     * Get the value of the 'name' property, which is defined as: 
     *	'Name of POOL as given by underlying HMC'
     * <p><b>Generated Comment:</b></p>
     * <p>Get the value of the property  'name'.</p>
     * <!-- end-user-doc -->
     * @return value of type java.lang.String
     * @generated
     */
	public String getPropValue_name(){
	    List properties = super.getPropertyValues("name");
	    if (properties == null) { return null; }	    return (String) properties.get(0);
  	}

    /**
     * <!-- begin-user-doc -->
     * Set the value of the 'name' property, which is defined as: 
     *	'Name of POOL as given by underlying HMC'
     * <p><b>Generated Comment:</b></p>
     * <p>Set the value for the property  'name'.</p>
     * <!-- end-user-doc -->
     * @param value for property of type java.lang.String
     * @throws ValidationException if the value cannot be added
     * @generated
     */
	public void setPropValue_name(String value) throws ValidationException {
        super.removeProperty("name");
	    super.addPropertyValue("name",value);
  	} // setter




/**
 * <!-- begin-user-doc -->
 * <p>When in the validate context, this method is invoked to ensure that 
 *  the 'SharedProcessorPool' and all its contained references and properties,
 *  and all objects directly and indirectly contained within it are valid.
 * <p><b>Generated Comment:</b><p><!--@START@-->
 * SharedProcessorPool has the following containment structure.
 *
 *<ul>
 * <li><b>Contains the following references (minOccurs[maxOccurs]):</b></li><ul>
 * <li><b>proc_pool</b><ul>
 * <li><b>minOccurs[maxOccurs]:</b>1[1]</li><ul>
 * <li><b>Definition:</b>Underlying Shared Processor Pool used by this Host to run on.</li>
 * <li><b>Accepts references from:</b>ProcessorPool</li>
 * </ul></ul></ul><li><b>Contains the following properties(minOccurs[maxOccurs] minValues[maxValues]:dataType)</b></li><ul>
 * <li><b>pool_id</b><ul>
 * <li><b>Property occurs:</b>1[1] </li><ul>
 * <li><b>Property values:</b>1[1]:java.lang.Integer</li>
 * <li><b>Definition:</b>Numeric  id which uniquely identifies this Virtual Processor Pool within the scope of its parent Virtual Host.</li>
 * </ul>
 * <li><b>maximum_count</b><ul>
 * <li><b>Property occurs:</b>1[1] </li><ul>
 * <li><b>Property values:</b>1[1]:java.lang.Float</li>
 * <li><b>Definition:</b>Desired maximum capacity; specified in processing units.
 *              This specifies the maximum resource the virtual processors within this pool can consume. 
 *              It is possible the host can auto-adjust this value if the underlying physical pool is not large enough.</li>
 * </ul>
 * <li><b>reserved_count</b><ul>
 * <li><b>Property occurs:</b>1[1] </li><ul>
 * <li><b>Property values:</b>1[1]:java.lang.Float</li>
 * <li><b>Definition:</b>Desired reserved capacity, specified in processing units.
 *              This defines the base resource for the virtual processor pool. As long as the underlying physical CPU platform has capacity, this resource is guaranteed to exist and is reserved for use by the host operating system running on this virtual processor pool.</li>
 * </ul>
 * <li><b>name</b><ul>
 * <li><b>Property occurs:</b>1[1] </li><ul>
 * <li><b>Property values:</b>1[1]:java.lang.String</li>
 * <li><b>Definition:</b>Name of POOL as given by underlying HMC</li>
 * </ul></ul><!--@START@-->
 *
 *<!--@END@--><p>
<em><b>Container must have a parent</b></em> <br>
 				Verify the parent of <i>this</i> is not null. If it is, 
                add an exception message.<br>
 * <!-- end-user-doc -->
 * @generated
 */
    @Override
    public void validate(Set validationObjectSet, ValidationException exception) {
 		if (!validationObjectSet.contains("r-VirtualEntity:ProcessorPoolproc_pool"))
 		{
            List refs = super.getRefs(ProcessorPool.CATEGORY,"ProcessorPool");
            int count=0;
            for (int i=0; refs != null &&i <refs.size();i++){
                 Reference ref = (Reference) refs.get(i);
                 if (ref.get_refType().equals("proc_pool")) {  count++; }
            }
            if (count < 1) {
                 exception.addExceptionMessage(this, "MinOccurs[1] for Reference VirtualEntity:ProcessorPool refType=proc_pool has not been met.");
            }
            if (count > 1) {
                 exception.addExceptionMessage(this, "MaxOccurs[1] for Reference VirtualEntity:ProcessorPool refType=proc_pool has been exceeded.");
            }
 		
            validationObjectSet.add("r-VirtualEntity:ProcessorPoolproc_pool");
        }
 		if (!validationObjectSet.contains("p-pool_id"))
 		{
            List values =  super.getPropertyValues("pool_id");
            if (!super.containsProperty("pool_id") ) exception.addExceptionMessage(this, "MinOccurs[1] for Property pool_id has not been met.");
            if (super.containsProperty("pool_id") && (values==null || values.size() < 1)) exception.addExceptionMessage(this, "MinValues[1] for Property pool_id has not been met.");
            if (super.containsProperty("pool_id") && (values!=null && values.size() > 1)) exception.addExceptionMessage(this, "MaxValues[1] for Property pool_id has been exceeded.");
 		
            validationObjectSet.add("p-pool_id");
        }
 		if (!validationObjectSet.contains("p-maximum_count"))
 		{
            List values =  super.getPropertyValues("maximum_count");
            if (!super.containsProperty("maximum_count") ) exception.addExceptionMessage(this, "MinOccurs[1] for Property maximum_count has not been met.");
            if (super.containsProperty("maximum_count") && (values==null || values.size() < 1)) exception.addExceptionMessage(this, "MinValues[1] for Property maximum_count has not been met.");
            if (super.containsProperty("maximum_count") && (values!=null && values.size() > 1)) exception.addExceptionMessage(this, "MaxValues[1] for Property maximum_count has been exceeded.");
 		
            validationObjectSet.add("p-maximum_count");
        }
 		if (!validationObjectSet.contains("p-reserved_count"))
 		{
            List values =  super.getPropertyValues("reserved_count");
            if (!super.containsProperty("reserved_count") ) exception.addExceptionMessage(this, "MinOccurs[1] for Property reserved_count has not been met.");
            if (super.containsProperty("reserved_count") && (values==null || values.size() < 1)) exception.addExceptionMessage(this, "MinValues[1] for Property reserved_count has not been met.");
            if (super.containsProperty("reserved_count") && (values!=null && values.size() > 1)) exception.addExceptionMessage(this, "MaxValues[1] for Property reserved_count has been exceeded.");
 		
            validationObjectSet.add("p-reserved_count");
        }
 		if (!validationObjectSet.contains("p-name"))
 		{
            List values =  super.getPropertyValues("name");
            if (!super.containsProperty("name") ) exception.addExceptionMessage(this, "MinOccurs[1] for Property name has not been met.");
            if (super.containsProperty("name") && (values==null || values.size() < 1)) exception.addExceptionMessage(this, "MinValues[1] for Property name has not been met.");
            if (super.containsProperty("name") && (values!=null && values.size() > 1)) exception.addExceptionMessage(this, "MaxValues[1] for Property name has been exceeded.");
 		
            validationObjectSet.add("p-name");
        }
        
  if (super.getParent()==null) exception.addExceptionMessage(this, "Parent is null.");
 		super.validate(validationObjectSet, exception);
    }

}
