/*
 * Models a system node in a typed object graph backed by a DataStore. Each instance registers
 * itself with the store when it is constructed, and it keeps its children, typed references and
 * named property values through the SystemObject base. Child accessors select entries by a
 * category index and a type string, and reference accessors also filter by a reference type such
 * as "shared" or "service". Single-valued setters clear existing entries before adding, so at most
 * one remains. validate runs a fixed sequence of child, reference and property rules, records each
 * count violation as a message on the passed ValidationException, marks each rule key in the
 * shared set and then hands the same set and collector to the base class.
 */
package com.ibm.p2v.ldw.csdmlbeans.system;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.ElementTypes;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.data.SystemObject;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.ldw.csdmlbeans.annotation.Annotation;
import com.ibm.p2v.ldw.csdmlbeans.hardware.ExpansionUnit;
import com.ibm.p2v.ldw.csdmlbeans.hardware.SystemUnit;
import com.ibm.p2v.ldw.csdmlbeans.logicalEntity.OSInstallResource;
import com.ibm.p2v.ldw.csdmlbeans.software.OperatingSystem;
import com.ibm.p2v.ldw.csdmlbeans.virtualEntity.MemoryPool;
import com.ibm.p2v.ldw.csdmlbeans.virtualEntity.Partition;
import com.ibm.p2v.ldw.csdmlbeans.virtualEntity.ProcessorPool;
import com.ibm.p2v.ldw.csdmlbeans.virtualEntity.SharedProcessorPool;
import com.ibm.p2v.ldw.csdmlbeans.virtualEntity.SystemProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Each accessor below pairs a category index with a type string, and the same pair must be used
 * for storing, reading and validating one kind of entry.
 */
public class System extends SystemObject {

	/**
	 * CATEGORY is resolved once, when the class loads, from the "System" entry of ElementTypes and
	 * passed to every base constructor, so all instances share the same category index.
	 */
	public final static int CATEGORY = ElementTypes.getInstance().getIndexOf("System");
	
	/**
	 * TYPE is null, so the two public constructors leave the type unset; only the package-private
	 * constructor assigns one.
	 */
	public final static String TYPE = null;

	/**
	 * Takes whatever dataStore.getIdGen() returns as the id, then registers; a ValidationException
	 * from either step goes to the caller.
	 */
	public System ( DataStore dataStore )
	throws ValidationException {
		super(CATEGORY, dataStore.getIdGen() );
		// Registration happens inside the constructor, so a System is in the store as soon as it
		// is built, with no separate add call needed.
		dataStore.addSystemObject( this );
	}

	/**
	 * Same as the first constructor but with an id chosen by the caller, so id uniqueness is up to
	 * the caller and the store.
	 */
	public System ( DataStore dataStore, String id)
	throws ValidationException {
		super(CATEGORY, id );
		dataStore.addSystemObject( this );
	}

	/**
	 * Package-private, so only classes in this package can create a System with an explicit type.
	 */
	System ( DataStore dataStore, String type, String id)
	throws ValidationException {
		super(CATEGORY, id );
		// The type is set before registration so the store receives the object with its type
		// already assigned.
		super.setType( type );
		dataStore.addSystemObject( this );
	}

	/** Maximum occurance : 1  Minimum occurance : 1 **/
	public void setChild_ProcessorPool( ProcessorPool child ) {
		// Removing every existing ProcessorPool child first keeps the limit of one: calling this
		// with pool A and then pool B leaves only B. The type string "ProcessorPool" must match
		// the getter and validate, or the removal would miss earlier children.
		super.removeAllChildren(ProcessorPool.CATEGORY, "ProcessorPool");	
		super.addChild( child );
	}

	/** Maximum occurance : 1  Minimum occurance : 1 **/
	public ProcessorPool getChild_ProcessorPool( ) {
		// Returns null when the base gives no list; a non-null list is read at index 0, so this
		// expects such a list to hold at least one entry.
		List objList = super.getChildren(ProcessorPool.CATEGORY, "ProcessorPool");
		if ( objList == null ) {
			return null;
		}
		return (ProcessorPool) objList.get(0);
	}

	/** Maximum occurance : Unbounded  Minimum occurance : 0 **/
	public void addChild_ExpansionUnit( ExpansionUnit child ) {
		// Appends without removing anything, so each call passes the unit to addChild again;
		// whether a repeated unit is kept twice depends on addChild.
		super.addChild( child );
	}

	/** Maximum occurance : Unbounded  Minimum occurance : 0 **/
	public List getChildren_ExpansionUnit( ) {
		// The ExpansionUnit and SystemUnit lookups use the longer "Device:Unit:..." type strings,
		// while the other child kinds use their bare names.
		return super.getChildren(ExpansionUnit.CATEGORY, "Device:Unit:ExpansionUnit" );
	}

	/** Maximum occurance : Unbounded  Minimum occurance : 0 **/
	public void addChild_OperatingSystem( OperatingSystem child ) {
		super.addChild( child );
	}

	/** Maximum occurance : Unbounded  Minimum occurance : 0 **/
	public List getChildren_OperatingSystem( ) {
		return super.getChildren(OperatingSystem.CATEGORY, "OperatingSystem" );
	}

	/** Maximum occurance : Unbounded  Minimum occurance : 0 **/
	public void addChild_SharedProcessorPool( SharedProcessorPool child ) {
		super.addChild( child );
	}

	/** Maximum occurance : Unbounded  Minimum occurance : 0 **/
	public List getChildren_SharedProcessorPool( ) {
		return super.getChildren(SharedProcessorPool.CATEGORY, "SharedProcessorPool" );
	}

	/** Maximum occurance : Unbounded  Minimum occurance : 0 **/
	public void addChild_Annotation( Annotation child ) {
		super.addChild( child );
	}

	/** Maximum occurance : Unbounded  Minimum occurance : 0 **/
	public List getChildren_Annotation( ) {
		// Filters by Annotation.TYPE instead of a literal string, unlike the other child getters.
		return super.getChildren(Annotation.CATEGORY, Annotation.TYPE );
	}

	/** Maximum occurance : Unbounded  Minimum occurance : 0 **/
	public void addChild_Partition( Partition child ) {
		super.addChild( child );
	}

	/** Maximum occurance : Unbounded  Minimum occurance : 0 **/
	public List getChildren_Partition( ) {
		return super.getChildren(Partition.CATEGORY, "Partition" );
	}

	/** Maximum occurance : 1  Minimum occurance : 1 **/
	public void setChild_MemoryPool( MemoryPool child ) {
		// Same clear-then-add pattern as setChild_ProcessorPool, keeping at most one MemoryPool
		// child.
		super.removeAllChildren(MemoryPool.CATEGORY, "MemoryPool");	
		super.addChild( child );
	}

	/** Maximum occurance : 1  Minimum occurance : 1 **/
	public MemoryPool getChild_MemoryPool( ) {
		// Like getChild_ProcessorPool: null when there is no list, otherwise the first entry cast
		// to MemoryPool.
		List objList = super.getChildren(MemoryPool.CATEGORY, "MemoryPool");
		if ( objList == null ) {
			return null;
		}
		return (MemoryPool) objList.get(0);
	}

	/** Maximum occurance : Unbounded  Minimum occurance : 1 **/
	public void addChild_SystemUnit( SystemUnit child ) {
		// The declared minimum of one SystemUnit is not enforced when adding; a missing unit is
		// only reported by validate.
		super.addChild( child );
	}

	/** Maximum occurance : Unbounded  Minimum occurance : 1 **/
	public List getChildren_SystemUnit( ) {
		return super.getChildren(SystemUnit.CATEGORY, "Device:Unit:SystemUnit" );
	}

	/** Maximum occurance : Unbounded  Minimum occurance : 0 **/
	public void addChild_OSInstallResource( OSInstallResource child ) {
		super.addChild( child );
	}

	/** Maximum occurance : Unbounded  Minimum occurance : 0 **/
	public List getChildren_OSInstallResource( ) {
		return super.getChildren(OSInstallResource.CATEGORY, "OSInstallResource" );
	}

	/** Maximum occurance : Unbounded  Minimum occurance : 0 **/
	public void addChild_SystemProfile( SystemProfile child ) {
		super.addChild( child );
	}

	/** Maximum occurance : Unbounded  Minimum occurance : 0 **/
	public List getChildren_SystemProfile( ) {
		return super.getChildren(SystemProfile.CATEGORY, "SystemProfile" );
	}

	/** Maximum occurance : Unbounded  Minimum occurance : 0 **/
	public void addReference_ExpansionUnit_shared( ExpansionUnit object ) {
		// The reference is stored with refType "shared", the same literal that
		// getReferences_ExpansionUnit_shared filters on.
		super.addRef( object, "shared");
	}

	/** Maximum occurance : Unbounded  Minimum occurance : 0 **/
	public List getReferences_ExpansionUnit_shared( ) {		
		// getRefs narrows by category and type, and the loop below narrows further by refType,
		// because references to ExpansionUnits with other reference types come back in the same
		// list.
		List refList = super.getRefs(ExpansionUnit.CATEGORY, "Device:Unit:ExpansionUnit" );
		if ( refList == null ) {
			return null;
		}
		// retList stays null until the first match, so the caller gets null both when no
		// references exist and when none is "shared". Example: refTypes "shared", "other",
		// "shared" give a list of two, while "other" alone gives null.
		ArrayList retList = null;
		for ( int i = 0; i < refList.size(); i++ ) {						
			Reference ref = (Reference) refList.get(i);
			if ( ref.get_refType().equals( "shared") ) {
				if ( retList == null ) {
					retList = new ArrayList();
				}
				// The Reference wrapper itself is collected, not the ExpansionUnit it points to,
				// so callers must unwrap each entry with get_systemObject.
				retList.add( ref );
			}
		}
		return retList;
	}

	/** Maximum occurance : 1  Minimum occurance : 0 **/
	public void setReference_Partition_service( Partition object ) {
		// Only Partition references whose refType is "service" are removed before adding, so
		// references to partitions with other refTypes survive; this keeps the limit of one
		// service reference.
		super.removeAllReferencesByType(Partition.CATEGORY, "Partition", "service");	
		super.addRef( object, "service");
	}

	/** Maximum occurance : 1  Minimum occurance : 0 **/
	public Partition getReference_Partition_service( ) {
		// Scans the Partition references in list order and returns the target of the first one
		// whose refType is "service", or null when there is none.
		List refList = super.getRefs(Partition.CATEGORY,"Partition");
		if ( refList == null ) {
			return null;
		}
		for ( int i = 0; i < refList.size(); i++ ) {
			Reference ref = (Reference) refList.get(i);
			if ( ref.get_refType().equals( "service") ) {
				return (Partition) ref.get_systemObject();
			}
		}
		return null;
	}

	/** Integer **/
	public Integer getPropValue_mem_region_size( ) {
		// Property values are held as lists; a single-valued getter reads index 0 and casts it to
		// the declared type, so a value of another class stored under this name would fail the
		// cast.
		List objList = super.getPropertyValues("mem_region_size");
		if ( objList == null ) {
			return null;
		}
		return (Integer) objList.get(0);
	}

	/** Integer **/
	public void setPropValue_mem_region_size( Integer value ) throws ValidationException {
		// Removing the property before adding replaces the old value: setting 4 and then 8 leaves
		// the single value 8. Every single-valued setter below follows this pattern.
		super.removeProperty("mem_region_size");
		super.addPropertyValue( "mem_region_size", value );
	}

	/** String **/
	public String getPropValue_edition_feature( ) {
		List objList = super.getPropertyValues("edition_feature");
		if ( objList == null ) {
			return null;
		}
		return (String) objList.get(0);
	}

	/** String **/
	public void setPropValue_edition_feature( String value ) throws ValidationException {
		// If addPropertyValue throws after the removal, the earlier value is already gone.
		super.removeProperty("edition_feature");
		super.addPropertyValue( "edition_feature", value );
	}

	/** Boolean **/
	public Boolean getPropValue_hypervisor_memory_mirroring( ) {
		List objList = super.getPropertyValues("hypervisor_memory_mirroring");
		if ( objList == null ) {
			return null;
		}
		return (Boolean) objList.get(0);
	}

	/** Boolean **/
	public void setPropValue_hypervisor_memory_mirroring( Boolean value ) throws ValidationException {
		super.removeProperty("hypervisor_memory_mirroring");
		super.addPropertyValue( "hypervisor_memory_mirroring", value );
	}

	/** String **/
	public String getPropValue_serial_number( ) {
		List objList = super.getPropertyValues("serial_number");
		if ( objList == null ) {
			return null;
		}
		return (String) objList.get(0);
	}

	/** String **/
	public void setPropValue_serial_number( String value ) throws ValidationException {
		super.removeProperty("serial_number");
		super.addPropertyValue( "serial_number", value );
	}

	/** Integer **/
	public Integer getPropValue_processor_count( ) {
		List objList = super.getPropertyValues("processor_count");
		if ( objList == null ) {
			return null;
		}
		return (Integer) objList.get(0);
	}

	/** Integer **/
	public void setPropValue_processor_count( Integer value ) throws ValidationException {
		super.removeProperty("processor_count");
		super.addPropertyValue( "processor_count", value );
	}

	/** Boolean **/
	public Boolean getPropValue_valid_hardware( ) {
		List objList = super.getPropertyValues("valid_hardware");
		if ( objList == null ) {
			return null;
		}
		return (Boolean) objList.get(0);
	}

	/** Boolean **/
	public void setPropValue_valid_hardware( Boolean value ) throws ValidationException {
		super.removeProperty("valid_hardware");
		super.addPropertyValue( "valid_hardware", value );
	}

	/** String **/
	public String getPropValue_server_feature( ) {
		List objList = super.getPropertyValues("server_feature");
		if ( objList == null ) {
			return null;
		}
		return (String) objList.get(0);
	}

	/** String **/
	public void setPropValue_server_feature( String value ) throws ValidationException {
		super.removeProperty("server_feature");
		super.addPropertyValue( "server_feature", value );
	}

	/** String **/
	public String getPropValue_accelerator_feature( ) {
		List objList = super.getPropertyValues("accelerator_feature");
		if ( objList == null ) {
			return null;
		}
		return (String) objList.get(0);
	}

	/** String **/
	public void setPropValue_accelerator_feature( String value ) throws ValidationException {
		super.removeProperty("accelerator_feature");
		super.addPropertyValue( "accelerator_feature", value );
	}

	/** String **/
	public String getPropValue_processor_feature( ) {
		List objList = super.getPropertyValues("processor_feature");
		if ( objList == null ) {
			return null;
		}
		return (String) objList.get(0);
	}

	/** String **/
	public void setPropValue_processor_feature( String value ) throws ValidationException {
		super.removeProperty("processor_feature");
		super.addPropertyValue( "processor_feature", value );
	}

	/** Boolean **/
	public Boolean getPropValue_valid_virtual( ) {
		List objList = super.getPropertyValues("valid_virtual");
		if ( objList == null ) {
			return null;
		}
		return (Boolean) objList.get(0);
	}

	/** Boolean **/
	public void setPropValue_valid_virtual( Boolean value ) throws ValidationException {
		super.removeProperty("valid_virtual");
		super.addPropertyValue( "valid_virtual", value );
	}

	/** Unbounded : String **/
	public List getPropValues_validation_rule_set( ) {
			// Multi-valued property: returns the base list directly, which may be null when
			// nothing has been added.
			return super.getPropertyValues("validation_rule_set");
	}

	/** Unbounded : String **/
	public void addPropValue_validation_rule_set( String value ) throws ValidationException {
		// No removal before adding, so each call appends: adding "a" and then "b" yields two
		// values, and getPropValues_validation_rule_set returns both.
		super.addPropertyValue( "validation_rule_set", value );
	}

	/** Unbounded : String **/
	public List getPropValues_description( ) {
			return super.getPropertyValues("description");
	}

	/** Unbounded : String **/
	public void addPropValue_description( String value ) throws ValidationException {
		// Appends like addPropValue_validation_rule_set; there is no setter that replaces all
		// description values at once.
		super.addPropertyValue( "description", value );
	}

	/** Boolean **/
	public Boolean getPropValue_autostart( ) {
		List objList = super.getPropertyValues("autostart");
		if ( objList == null ) {
			return null;
		}
		return (Boolean) objList.get(0);
	}

	/** Boolean **/
	public void setPropValue_autostart( Boolean value ) throws ValidationException {
		super.removeProperty("autostart");
		super.addPropertyValue( "autostart", value );
	}

	/** String **/
	public String getPropValue_name( ) {
		// name is one of the three properties that validate treats as required, so a System
		// without a name reports a MinOccurs message.
		List objList = super.getPropertyValues("name");
		if ( objList == null ) {
			return null;
		}
		return (String) objList.get(0);
	}

	/** String **/
	public void setPropValue_name( String value ) throws ValidationException {
		super.removeProperty("name");
		super.addPropertyValue( "name", value );
	}

	/** Integer **/
	public Integer getPropValue_quantity( ) {
		List objList = super.getPropertyValues("quantity");
		if ( objList == null ) {
			return null;
		}
		return (Integer) objList.get(0);
	}

	/** Integer **/
	public void setPropValue_quantity( Integer value ) throws ValidationException {
		super.removeProperty("quantity");
		super.addPropertyValue( "quantity", value );
	}


	/**
	 * Violations are collected as messages rather than thrown, so one pass reports every broken
	 * rule on this object together.
	 */
	@Override
	public void validate( Set validatedSet , ValidationException exceptionList ) {
		List objList;

		/* Validate Child ProcessorPool */
		if ( ! validatedSet.contains("c-VirtualEntity:ProcessorPool") ) {
			// Each rule is guarded by a key in validatedSet, and the key is added after the check,
			// so a rule whose key is already in the set when this runs is skipped.
			objList = super.getChildren(ProcessorPool.CATEGORY, "ProcessorPool"); 
			// A null or empty child list fails the minimum: zero pools give the MinOccurs message.
			if ( objList == null || objList.size() < 1 ) {
				exceptionList.addExceptionMessage( this, "MinOccurs[1] for Child VirtualEntity:ProcessorPool has not been met." );
			}
			// Two or more pools give the MaxOccurs message; because the two conditions exclude
			// each other, one list never triggers both.
			if ( objList != null && objList.size() > 1 ) {
				exceptionList.addExceptionMessage( this, "MaxOccurs[1] for Child VirtualEntity:ProcessorPool has been exceeded." );
			}
			validatedSet.add("c-VirtualEntity:ProcessorPool");
		}

		/* Validate Child ExpansionUnit */
		if ( ! validatedSet.contains("c-Hardware:Device:Unit:ExpansionUnit") ) {
			// Children with no minimum and no maximum only have their key recorded, and no count
			// is checked for them here.
			validatedSet.add("c-Hardware:Device:Unit:ExpansionUnit");

		}
		/* Validate Child OperatingSystem */
		if ( ! validatedSet.contains("c-Software:OperatingSystem") ) {
			validatedSet.add("c-Software:OperatingSystem");

		}
		/* Validate Child SharedProcessorPool */
		if ( ! validatedSet.contains("c-VirtualEntity:SharedProcessorPool") ) {
			validatedSet.add("c-VirtualEntity:SharedProcessorPool");

		}
		/* Validate Child Annotation */
		if ( ! validatedSet.contains("c-Annotation") ) {
			validatedSet.add("c-Annotation");

		}
		/* Validate Child Partition */
		if ( ! validatedSet.contains("c-VirtualEntity:Partition") ) {
			validatedSet.add("c-VirtualEntity:Partition");

		}
		/* Validate Child MemoryPool */
		if ( ! validatedSet.contains("c-VirtualEntity:MemoryPool") ) {
			// MemoryPool gets the same exactly-one check as ProcessorPool, matching the
			// clear-then-add setter.
			objList = super.getChildren(MemoryPool.CATEGORY, "MemoryPool"); 
			if ( objList == null || objList.size() < 1 ) {
				exceptionList.addExceptionMessage( this, "MinOccurs[1] for Child VirtualEntity:MemoryPool has not been met." );
			}
			if ( objList != null && objList.size() > 1 ) {
				exceptionList.addExceptionMessage( this, "MaxOccurs[1] for Child VirtualEntity:MemoryPool has been exceeded." );
			}
			validatedSet.add("c-VirtualEntity:MemoryPool");
		}

		/* Validate Child SystemUnit */
		if ( ! validatedSet.contains("c-Hardware:Device:Unit:SystemUnit") ) {
			// SystemUnit has a minimum of one but no maximum, so only the lower bound is tested.
			objList = super.getChildren(SystemUnit.CATEGORY, "Device:Unit:SystemUnit"); 
			if ( objList == null || objList.size() < 1 ) {
				exceptionList.addExceptionMessage( this, "MinOccurs[1] for Child Hardware:Device:Unit:SystemUnit has not been met." );
			}
			validatedSet.add("c-Hardware:Device:Unit:SystemUnit");
		}

		/* Validate Child OSInstallResource */
		if ( ! validatedSet.contains("c-LogicalEntity:OSInstallResource") ) {
			validatedSet.add("c-LogicalEntity:OSInstallResource");

		}
		/* Validate Child SystemProfile */
		if ( ! validatedSet.contains("c-VirtualEntity:SystemProfile") ) {
			validatedSet.add("c-VirtualEntity:SystemProfile");

		}
		/* Validate Reference ExpansionUnit refType = shared*/
		if ( ! validatedSet.contains("r-Hardware:Device:Unit:ExpansionUnitshared") ) {
			// Shared ExpansionUnit references are unbounded with a minimum of zero, so only the
			// key is recorded.
			validatedSet.add("r-Hardware:Device:Unit:ExpansionUnitshared");
		}

		/* Validate Reference Partition refType = service */
		if ( ! validatedSet.contains("r-VirtualEntity:Partitionservice") ) {
			// Counts only the "service" references among the Partition references; count stays 0
			// when refList is null, because the loop condition tests for null before reading the
			// size.
			List refList = super.getRefs(Partition.CATEGORY, "Partition");
			int count = 0;
			for ( int j = 0; refList != null && j < refList.size(); j++ ) {
 				Reference ref = (Reference) refList.get(j);
				if ( ref.get_refType().equals( "service" ) ) {
					count++;
				}
			}
			// Zero service references is accepted because the minimum is zero, and two give count
			// 2 and one MaxOccurs message.
			if ( count > 1 ) {
				exceptionList.addExceptionMessage( this, "MaxOccurs[1] for Reference VirtualEntity:Partition refType=service has been exceeded." );
			}
			validatedSet.add("r-VirtualEntity:Partitionservice");
		}

		/* Validate Property mem_region_size */
		if ( ! validatedSet.contains("p-mem_region_size") ) {
			objList = super.getPropertyValues("mem_region_size");
			// Optional single-valued property: nothing is reported when it is absent. If it is
			// present with a null or empty list the MinValues message is added, and with more than
			// one value the MaxValues message.
			if (super.containsProperty("mem_region_size") && (objList == null || objList.size() < 1 )) {
				exceptionList.addExceptionMessage( this, "MinValues[1] for Property mem_region_size has not been met." );
			}
			if (super.containsProperty("mem_region_size") && objList != null && objList.size() > 1 ) {
				exceptionList.addExceptionMessage( this, "MaxValues[1] for Property mem_region_size has been exceeded." );
			}

			validatedSet.add("p-mem_region_size");
		}

		/* Validate Property edition_feature */
		if ( ! validatedSet.contains("p-edition_feature") ) {
			objList = super.getPropertyValues("edition_feature");
			if (super.containsProperty("edition_feature") && (objList == null || objList.size() < 1 )) {
				exceptionList.addExceptionMessage( this, "MinValues[1] for Property edition_feature has not been met." );
			}
			if (super.containsProperty("edition_feature") && objList != null && objList.size() > 1 ) {
				exceptionList.addExceptionMessage( this, "MaxValues[1] for Property edition_feature has been exceeded." );
			}

			validatedSet.add("p-edition_feature");
		}

		/* Validate Property hypervisor_memory_mirroring */
		if ( ! validatedSet.contains("p-hypervisor_memory_mirroring") ) {
			objList = super.getPropertyValues("hypervisor_memory_mirroring");
			if (super.containsProperty("hypervisor_memory_mirroring") && (objList == null || objList.size() < 1 )) {
				exceptionList.addExceptionMessage( this, "MinValues[1] for Property hypervisor_memory_mirroring has not been met." );
			}
			if (super.containsProperty("hypervisor_memory_mirroring") && objList != null && objList.size() > 1 ) {
				exceptionList.addExceptionMessage( this, "MaxValues[1] for Property hypervisor_memory_mirroring has been exceeded." );
			}

			validatedSet.add("p-hypervisor_memory_mirroring");
		}

		/* Validate Property serial_number */
		if ( ! validatedSet.contains("p-serial_number") ) {
			objList = super.getPropertyValues("serial_number");
			if (super.containsProperty("serial_number") && (objList == null || objList.size() < 1 )) {
				exceptionList.addExceptionMessage( this, "MinValues[1] for Property serial_number has not been met." );
			}
			if (super.containsProperty("serial_number") && objList != null && objList.size() > 1 ) {
				exceptionList.addExceptionMessage( this, "MaxValues[1] for Property serial_number has been exceeded." );
			}

			validatedSet.add("p-serial_number");
		}

		/* Validate Property processor_count */
		if ( ! validatedSet.contains("p-processor_count") ) {
			objList = super.getPropertyValues("processor_count");
			if (super.containsProperty("processor_count") && (objList == null || objList.size() < 1 )) {
				exceptionList.addExceptionMessage( this, "MinValues[1] for Property processor_count has not been met." );
			}
			if (super.containsProperty("processor_count") && objList != null && objList.size() > 1 ) {
				exceptionList.addExceptionMessage( this, "MaxValues[1] for Property processor_count has been exceeded." );
			}

			validatedSet.add("p-processor_count");
		}

		/* Validate Property valid_hardware */
		if ( ! validatedSet.contains("p-valid_hardware") ) {
			objList = super.getPropertyValues("valid_hardware");
			// valid_hardware is required: absence yields MinOccurs, and the next two checks only
			// apply when the property exists, so at most one of the three messages is added.
			if (!super.containsProperty("valid_hardware")) {
				exceptionList.addExceptionMessage( this, "MinOccurs[1] for Property valid_hardware has not been met." );
			}
			if (super.containsProperty("valid_hardware") && (objList == null || objList.size() < 1 )) {
				exceptionList.addExceptionMessage( this, "MinValues[1] for Property valid_hardware has not been met." );
			}
			if (super.containsProperty("valid_hardware") && objList != null && objList.size() > 1 ) {
				exceptionList.addExceptionMessage( this, "MaxValues[1] for Property valid_hardware has been exceeded." );
			}

			validatedSet.add("p-valid_hardware");
		}

		/* Validate Property server_feature */
		if ( ! validatedSet.contains("p-server_feature") ) {
			objList = super.getPropertyValues("server_feature");
			if (super.containsProperty("server_feature") && (objList == null || objList.size() < 1 )) {
				exceptionList.addExceptionMessage( this, "MinValues[1] for Property server_feature has not been met." );
			}
			if (super.containsProperty("server_feature") && objList != null && objList.size() > 1 ) {
				exceptionList.addExceptionMessage( this, "MaxValues[1] for Property server_feature has been exceeded." );
			}

			validatedSet.add("p-server_feature");
		}

		/* Validate Property accelerator_feature */
		if ( ! validatedSet.contains("p-accelerator_feature") ) {
			objList = super.getPropertyValues("accelerator_feature");
			if (super.containsProperty("accelerator_feature") && (objList == null || objList.size() < 1 )) {
				exceptionList.addExceptionMessage( this, "MinValues[1] for Property accelerator_feature has not been met." );
			}
			if (super.containsProperty("accelerator_feature") && objList != null && objList.size() > 1 ) {
				exceptionList.addExceptionMessage( this, "MaxValues[1] for Property accelerator_feature has been exceeded." );
			}

			validatedSet.add("p-accelerator_feature");
		}

		/* Validate Property processor_feature */
		if ( ! validatedSet.contains("p-processor_feature") ) {
			objList = super.getPropertyValues("processor_feature");
			if (super.containsProperty("processor_feature") && (objList == null || objList.size() < 1 )) {
				exceptionList.addExceptionMessage( this, "MinValues[1] for Property processor_feature has not been met." );
			}
			if (super.containsProperty("processor_feature") && objList != null && objList.size() > 1 ) {
				exceptionList.addExceptionMessage( this, "MaxValues[1] for Property processor_feature has been exceeded." );
			}

			validatedSet.add("p-processor_feature");
		}

		/* Validate Property valid_virtual */
		if ( ! validatedSet.contains("p-valid_virtual") ) {
			objList = super.getPropertyValues("valid_virtual");
			// valid_virtual follows the same required pattern as valid_hardware.
			if (!super.containsProperty("valid_virtual")) {
				exceptionList.addExceptionMessage( this, "MinOccurs[1] for Property valid_virtual has not been met." );
			}
			if (super.containsProperty("valid_virtual") && (objList == null || objList.size() < 1 )) {
				exceptionList.addExceptionMessage( this, "MinValues[1] for Property valid_virtual has not been met." );
			}
			if (super.containsProperty("valid_virtual") && objList != null && objList.size() > 1 ) {
				exceptionList.addExceptionMessage( this, "MaxValues[1] for Property valid_virtual has been exceeded." );
			}

			validatedSet.add("p-valid_virtual");
		}

		/* Validate Property validation_rule_set */
		if ( ! validatedSet.contains("p-validation_rule_set") ) {
			// validation_rule_set allows many values, so once the property exists only the minimum
			// of one value is checked, with no upper bound.
			objList = super.getPropertyValues("validation_rule_set");
			if (super.containsProperty("validation_rule_set") && (objList == null || objList.size() < 1 )) {
				exceptionList.addExceptionMessage( this, "MinValues[1] for Property validation_rule_set has not been met." );
			}
			validatedSet.add("p-validation_rule_set");
		}

		/* Validate Property description */
		if ( ! validatedSet.contains("p-description") ) {
			// description is multi-valued like validation_rule_set and gets the same minimum-only
			// check.
			objList = super.getPropertyValues("description");
			if (super.containsProperty("description") && (objList == null || objList.size() < 1 )) {
				exceptionList.addExceptionMessage( this, "MinValues[1] for Property description has not been met." );
			}
			validatedSet.add("p-description");
		}

		/* Validate Property autostart */
		if ( ! validatedSet.contains("p-autostart") ) {
			objList = super.getPropertyValues("autostart");
			if (super.containsProperty("autostart") && (objList == null || objList.size() < 1 )) {
				exceptionList.addExceptionMessage( this, "MinValues[1] for Property autostart has not been met." );
			}
			if (super.containsProperty("autostart") && objList != null && objList.size() > 1 ) {
				exceptionList.addExceptionMessage( this, "MaxValues[1] for Property autostart has been exceeded." );
			}

			validatedSet.add("p-autostart");
		}

		/* Validate Property name */
		if ( ! validatedSet.contains("p-name") ) {
			objList = super.getPropertyValues("name");
			// name is required in the same way as valid_hardware and valid_virtual.
			if (!super.containsProperty("name")) {
				exceptionList.addExceptionMessage( this, "MinOccurs[1] for Property name has not been met." );
			}
			if (super.containsProperty("name") && (objList == null || objList.size() < 1 )) {
				exceptionList.addExceptionMessage( this, "MinValues[1] for Property name has not been met." );
			}
			if (super.containsProperty("name") && objList != null && objList.size() > 1 ) {
				exceptionList.addExceptionMessage( this, "MaxValues[1] for Property name has been exceeded." );
			}

			validatedSet.add("p-name");
		}

		/* Validate Property quantity */
		if ( ! validatedSet.contains("p-quantity") ) {
			// quantity is optional and single-valued, checked like processor_count.
			objList = super.getPropertyValues("quantity");
			if (super.containsProperty("quantity") && (objList == null || objList.size() < 1 )) {
				exceptionList.addExceptionMessage( this, "MinValues[1] for Property quantity has not been met." );
			}
			if (super.containsProperty("quantity") && objList != null && objList.size() > 1 ) {
				exceptionList.addExceptionMessage( this, "MaxValues[1] for Property quantity has been exceeded." );
			}

			validatedSet.add("p-quantity");
		}

		// Base validation runs last with the same set and collector, so every key added above is
		// already in the set when it runs.
		super.validate(validatedSet, exceptionList);
	}
}
