package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hsc.client.PIFspConfigInfoBean;
import com.ibm.hsc.client.PIRedundantFspInfoBean;
import com.ibm.hsc.common.util.TraceUtil;
import com.ibm.sfp.p.service.managedsystem.hw.fsp.FspCommandResponseDataParseException;

import java.net.Inet4Address;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PIGetRedundantFspInfoResponseData implements
		GetRedundantFspInfoResponseData {
	
	// Member variables
	
	private RedundantFspCapabilityRestrictionsBitmask rfspCapRestrictionsBitmask = null;
	private MasterFailoverEnablementPolicy masterFailoverEnablementPolicy = null;
	private FspMasterRedundancyEnablementPolicy fspMasterRedundancyEnablementPolicy = null;
	private RedundantFspRestrictedFunctionsPolicy redundantFspRestrictedFunctionsPolicy = null;
	private FailoverReadinessIndicator failoverReadinessIndicator = null;
	private FailoverReadinessReasonCode failoverReadinessReasonCode = null;
	private SiblingFspHardwarePresence siblingFspHardwarePresence = null;
	private SiblingFspHardwareFunctionality siblingFspHardwareFunctionality = null;
	private SiblingFspCodeLevel siblingFspCodeLevelMatches = null;
	private Inet4Address siblingFspEth0IPv4Address = null;
	private Inet4Address siblingFspEth1IPv4Address = null;
	private FspInfoRecord[] fspInfoRecordsArray = null;
	private GetRedundantFspInformationCommandVersion cmdVersion = null;
	
	
	// Factory method
	
	static final PIGetRedundantFspInfoResponseData parse(final PIRedundantFspInfoBean infoBean, final GetRedundantFspInformationCommandVersion cmdVersion ) throws FspCommandResponseDataParseException{
		
		// The bitmask is always built from the bean and drives which other fields are filled, so
		// it is never null in a response made here.
		RedundantFspCapabilityRestrictionsBitmask rfspCapRestrictionsBitmask = PIRedundantFspCapabilityRestrictionsBitmask.valueOf(infoBean);
		MasterFailoverEnablementPolicy masterFailoverEnablementPolicy = null;
		RedundantFspRestrictedFunctionsPolicy rfspRestrictedFcnsPolicy = null;
		FailoverReadinessIndicator failoverReadinessIndicator = null; 
		FailoverReadinessReasonCode failoverReadinessReasonCode = null;
		SiblingFspHardwarePresence siblingFspHardwarePresence = null;
		SiblingFspHardwareFunctionality siblingFspHardwareFunctionality = null;
		SiblingFspCodeLevel siblingFspCodeLevel = null;
		Inet4Address siblingFspEth0IPv4Address = null;
		Inet4Address siblingFspEth1IPv4Address = null;
		PIInfoRecord fspInfoRecordsArray[] = null;
		FspMasterRedundancyEnablementPolicy fspMasterRedundancyEnablementPolicy = null;
		PIFspConfigInfoBean cfgInfoBean = null;
	
		// Every field except the bitmask stays null unless the bitmask reports both redundant FSP
		// failover and redundancy enablement support, so callers must be ready for nulls on
		// systems that lack either capability.
		if (rfspCapRestrictionsBitmask.areRedundantFspsAndFailoverSupported() && rfspCapRestrictionsBitmask.isRedundancyEnablementSupported()) {
			switch (cmdVersion) {
			case VERSION_1:
				rfspRestrictedFcnsPolicy = RedundantFspRestrictedFunctionsPolicy.valueOf(infoBean.getRestricatedFuncPolicy());
				masterFailoverEnablementPolicy = MasterFailoverEnablementPolicy.valueOf(infoBean.getEnablementPolicy());
				break;
			case VERSION_2:
				rfspRestrictedFcnsPolicy = RedundantFspRestrictedFunctionsPolicy.valueOf(infoBean.getRestricatedFuncPolicy());
				masterFailoverEnablementPolicy = MasterFailoverEnablementPolicy.valueOf(infoBean.getEnablementPolicy());
				// Only VERSION_2 reads the sibling FSP ethernet addresses; a null string leaves
				// the matching address null instead of failing.
				String eth0IpAddressString = infoBean.getEthernet0IpAddr();
				String eth1IpAddressString = infoBean.getEthernet1IpAddr();
				try {
					if (eth0IpAddressString != null)
						siblingFspEth0IPv4Address = (Inet4Address) Inet4Address.getByName(eth0IpAddressString);
				}
				catch (UnknownHostException e) {
					// An address that cannot be resolved fails the whole parse rather than
					// yielding a partial response.
					throw new FspCommandResponseDataParseException("Caught exception converting eth0IpAddressString=" + eth0IpAddressString + " to an InetAddress object:  " + e.toString(), e);
				}
				try {
					if (eth1IpAddressString != null)
						siblingFspEth1IPv4Address = (Inet4Address) Inet4Address.getByName(eth1IpAddressString);
				}
				catch (UnknownHostException e) {
					throw new FspCommandResponseDataParseException("Caught exception converting eth1IpAddressString=" + eth1IpAddressString + " to an InetAddress object:  " + e.toString(), e);
				}
				
				break;
			case VERSION_3:
			case VERSION_4:
				// VERSION_3 and VERSION_4 set the redundancy enablement policy from the low byte
				// of the enablement policy, and leave the master failover and restricted functions
				// policies null; VERSION_1 and VERSION_2 do the reverse.
				fspMasterRedundancyEnablementPolicy = FspMasterRedundancyEnablementPolicy.evaluate((byte) infoBean.getEnablementPolicy());
				cfgInfoBean = infoBean.getFspConfigData();
				if (cfgInfoBean != null) {
					// Only when the bean carries config data are the info records parsed; with no
					// config data the array stays null and getFspInfoRecords() returns null.
					fspInfoRecordsArray = PIInfoRecord.parse( cmdVersion, cfgInfoBean);
					
					// This repeats the evaluation done at the start of this case with the same
					// input, so the policy ends up the same whether or not config data is present.
					int policy = infoBean.getEnablementPolicy();
					fspMasterRedundancyEnablementPolicy = FspMasterRedundancyEnablementPolicy.evaluate((byte) policy);
				}
				break;
				
				// Any command version outside 1 to 4 is rejected, but only when the capability
				// check above passed; otherwise an unknown version still yields a response object.
				default:
					throw new FspCommandResponseDataParseException("Input cmdVersion=" + cmdVersion.toString() + " is not supported by this object.");
			}
			// These readiness and sibling hardware fields are read for every supported version,
			// after the version-specific fields.
			failoverReadinessIndicator = FailoverReadinessIndicator.valueOf(infoBean.getReadiness());
			failoverReadinessReasonCode = FailoverReadinessReasonCode.valueOf(infoBean.getReadinessReason());
			siblingFspHardwarePresence = SiblingFspHardwarePresence.valueOf(infoBean.getSecFspStatus());
			siblingFspHardwareFunctionality = SiblingFspHardwareFunctionality.valueOf(infoBean.getSecFspState());
			siblingFspCodeLevel = SiblingFspCodeLevel.valueOf(infoBean.getCodeLevelMatch());
		}
		
		PIGetRedundantFspInfoResponseData getRedundantFspInfoRespData = new PIGetRedundantFspInfoResponseData(cmdVersion,
				rfspCapRestrictionsBitmask,
				masterFailoverEnablementPolicy,
				fspMasterRedundancyEnablementPolicy,
				rfspRestrictedFcnsPolicy,
				failoverReadinessIndicator,
				failoverReadinessReasonCode,
				siblingFspHardwarePresence,
				siblingFspHardwareFunctionality,
				siblingFspCodeLevel,
				siblingFspEth0IPv4Address,
				siblingFspEth1IPv4Address,
				fspInfoRecordsArray
				);
		
		return getRedundantFspInfoRespData;
	}
	
	/**
	 * Every argument except the record array is stored as given; the array is copied so the caller
	 * cannot change this object's records through it.
	 */
	public PIGetRedundantFspInfoResponseData (final GetRedundantFspInformationCommandVersion inCmdVersion, 
			final RedundantFspCapabilityRestrictionsBitmask inRfspCapRestrictionsBitmask,
			final MasterFailoverEnablementPolicy inMasterFailoverEnablementPolicy,
			final FspMasterRedundancyEnablementPolicy inFspMasterRedundancyEnablementPolicy,
			final RedundantFspRestrictedFunctionsPolicy inRedundantFspRestrictedFunctionsPolicy,
			final FailoverReadinessIndicator inFailoverReadinessIndicator,
			final FailoverReadinessReasonCode inFailoverReadinessReasonCode,
			final SiblingFspHardwarePresence inSiblingFspHardwarePresence,
			final SiblingFspHardwareFunctionality inSiblingFspHardwareFunctionality,
			final SiblingFspCodeLevel inSiblingFspCodeLevelMatches,
			final Inet4Address inSiblingFspEth0IPv4Address,
			final Inet4Address inSiblingFspEth1IPv4Address,
			final FspInfoRecord[] inFspInfoRecordsArray // Could be a null value
			) {
		this.cmdVersion = inCmdVersion;
		this.rfspCapRestrictionsBitmask = inRfspCapRestrictionsBitmask;
		this.failoverReadinessIndicator = inFailoverReadinessIndicator;
		this.failoverReadinessReasonCode = inFailoverReadinessReasonCode;
		// Copy of the input array so later changes to it do not affect this object
		if (inFspInfoRecordsArray != null){
			this.fspInfoRecordsArray = new FspInfoRecord[inFspInfoRecordsArray.length];
			System.arraycopy(inFspInfoRecordsArray, 0, this.fspInfoRecordsArray, 0, inFspInfoRecordsArray.length);
		}
		this.masterFailoverEnablementPolicy = inMasterFailoverEnablementPolicy;
		this.fspMasterRedundancyEnablementPolicy = inFspMasterRedundancyEnablementPolicy;
		this.redundantFspRestrictedFunctionsPolicy = inRedundantFspRestrictedFunctionsPolicy;
		this.siblingFspCodeLevelMatches = inSiblingFspCodeLevelMatches;
		this.siblingFspEth0IPv4Address = inSiblingFspEth0IPv4Address;
		this.siblingFspEth1IPv4Address = inSiblingFspEth1IPv4Address;
		this.siblingFspHardwareFunctionality = inSiblingFspHardwareFunctionality;
		this.siblingFspHardwarePresence = inSiblingFspHardwarePresence;
		this.rfspCapRestrictionsBitmask = inRfspCapRestrictionsBitmask;
	}
	
	
	// Public methods

	/**
	 * Returns the RedundantFspCapabilityRestrictionsBitmask of this response
	 * @return RFSPCapRestrictionsBitmask 
	 */
	public RedundantFspCapabilityRestrictionsBitmask getCapabilityRestrictionsBitmask() {
		return this.rfspCapRestrictionsBitmask;
	}
	
	
	/**
	 * Returns a value corresponding to the FSP Failover Readiness Indicator which provides details on the readiness of
	 * the sibling to accept master FSP responsibility if a failover event occurs.
	 * 
	 * @return a FailoverReadinessIndicator instance 
	 */
	public FailoverReadinessIndicator getFailoverReadinessIndicator() {
		return this.failoverReadinessIndicator;
	}
	
	/**
	 * Returns the reason code associated with the failover readiness indicator specified in getFailoverReadinessIndicator
	 * 
	 * @return a FailoverReadinessReasonCode instance 
	 */
	public FailoverReadinessReasonCode getFailoverReadinessReasonCode() {
		return this.failoverReadinessReasonCode;
	}
	
	/**
	 * Returns the FSP info records keyed on their location code, or null if there are none
	 * 
	 * @return a Map instance keyed on FspInfoRecord location code and containing the key's associated FspInfoRecord: Map<String, FspInfoRecord> fspInfoRecordMap 
	 */
	public Map getFspInfoRecords() {
		// Records are keyed by location code, so if two records share a location code only the
		// later one in the array is kept. A new map is built on each call, and changes to it do
		// not reach this object.
		HashMap<String, FspInfoRecord> fspInfoRecordMap = null;
		if (fspInfoRecordsArray != null) {
			fspInfoRecordMap = new HashMap<String, FspInfoRecord>(fspInfoRecordsArray.length);
			for (int i=0; i<fspInfoRecordsArray.length; i++){
				fspInfoRecordMap.put(fspInfoRecordsArray[i].getLocationCode(), fspInfoRecordsArray[i]);
			}
		}
		return fspInfoRecordMap;
	}
	
	/**
	 * Returns a value corresponding to the failover policy specified for this managed system
	 * 
	 * @return a MasterFailoverEnablementPolicy instance 
	 */
	public MasterFailoverEnablementPolicy getMasterFailoverEnablementPolicy() {
		return this.masterFailoverEnablementPolicy;
	}
	
	/**
	 * Returns a value corresponding to the FSP redundancy enablement policy specified for this managed system
	 * 
	 * @return a FspMasterRedundancyEnablementPolicy instance 
	 */
	public FspMasterRedundancyEnablementPolicy getFspMasterRedundancyEnablementPolicy() {
		return this.fspMasterRedundancyEnablementPolicy;
	}
	
	
	/**
	 * Returns a value corresponding to the restricted functions policy specified for this managed system
	 * 
	 * @return a RedundantFspRestrictedFunctionsPolicy instance 
	 */
	public RedundantFspRestrictedFunctionsPolicy getRedundantFspRestrictedFunctionsPolicy() {
		return this.redundantFspRestrictedFunctionsPolicy;
	}
	
	
	/**
	 * Returns a value indicating whether the sibling FSP code level matches the master FSP
	 *
	 * @return SiblingFspCodeLevel
	 */
	public SiblingFspCodeLevel getSiblingCodeLevelMatches() {
		return this.siblingFspCodeLevelMatches;
	}
	
	/**
	 * Returns a Java InetAddress object representing the IPv4 eth0 address of the sibling FSP, or null if no
	 * address was reported
	 * 
	 * @return an Inet4Address instance
	 */
	public Inet4Address getSiblingFspEth0IPv4Address() {
		return this.siblingFspEth0IPv4Address;
	}

	/**
	 * Returns a Java InetAddress object representing the IPv4 eth1 address of the sibling FSP, or null if no
	 * address was reported
	 * 
	 * @return an Inet4Address instance
	 */
	public Inet4Address getSiblingFspEth1IPv4Address() {
		return this.siblingFspEth1IPv4Address;
	}
	
	/**
	 * Returns a value indicating the functionality of the sibling FSP hardware
	 * 
	 * @return a SiblingFspHardwareFunctionality instance 
	 */
	public SiblingFspHardwareFunctionality getSiblingFspHardwareFunctionality() {
		return this.siblingFspHardwareFunctionality;
	}
	
	/**
	 * Returns a value indicating whether hardware representing the sibling FSP is present in the platform (i.e., in the 
	 * FSP slot)
	 * 
	 * @return a SiblingFspHardwarePresence instance 
	 */
	public SiblingFspHardwarePresence getSiblingFspHardwarePresence() {
		return this.siblingFspHardwarePresence;
	}
	
	/**
	 * Returns a boolean flag indicating whether redundancy enablement is supported on the ManagedSystem associated with this 
	 * GetRedundantFspInfo command response
	 * 
	 * @return boolean enablementSupported
	 */
	public boolean isRedundancyEnablementSupported() {
		// These three checks call the bitmask directly and throw a NullPointerException if the
		// object was built with a null bitmask.
		return this.rfspCapRestrictionsBitmask.isRedundancyEnablementSupported();
	}
	
	
	/**
	 * Returns a boolean flag indicating whether redundancy and failover are supported on the ManagedSystem associated with this 
	 * GetRedundantFspInfo command response
	 * 
	 * @return boolean redundantFspFailoverSupported
	 */
	public boolean isRedundantFspFailoverSupported() {
		return this.rfspCapRestrictionsBitmask.areRedundantFspsAndFailoverSupported();
	}
	
	/**
	 * Returns a boolean flag indicating whether the redundant FSP policies capabilities field can be set
	 *   
	 * @return boolean policiesFieldSettable
	 */
	public boolean isRedundantFspPoliciesFieldSettable() {
		return this.rfspCapRestrictionsBitmask.canSetRedundantFspPoliciesCapabilitiesBit();
	}
	
	
	/*
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		// Enumerated values and the command version are compared by identity. The capability
		// bitmask is not compared at all, so two responses that differ only in that field are
		// equal.
		boolean isEqual = ((obj != null) && (obj instanceof PIGetRedundantFspInfoResponseData));
		if (isEqual) {
			PIGetRedundantFspInfoResponseData respData = (PIGetRedundantFspInfoResponseData)obj;
			isEqual &= (this.cmdVersion == respData.cmdVersion);
			isEqual &= (this.masterFailoverEnablementPolicy == respData.masterFailoverEnablementPolicy);
			isEqual &= ((this.fspMasterRedundancyEnablementPolicy == null) ? (respData.fspMasterRedundancyEnablementPolicy == null) : this.fspMasterRedundancyEnablementPolicy.equals(respData.fspMasterRedundancyEnablementPolicy));
			isEqual &= (this.redundantFspRestrictedFunctionsPolicy == respData.redundantFspRestrictedFunctionsPolicy);
			isEqual &= (this.failoverReadinessIndicator == respData.failoverReadinessIndicator);
			isEqual &= (this.failoverReadinessReasonCode == respData.failoverReadinessReasonCode);
			isEqual &= (this.siblingFspHardwarePresence == respData.siblingFspHardwarePresence);
			isEqual &= (this.siblingFspHardwareFunctionality == respData.siblingFspHardwareFunctionality);
			isEqual &= (this.siblingFspCodeLevelMatches == respData.siblingFspCodeLevelMatches);
			
			if (this.siblingFspEth0IPv4Address != null){
				isEqual &= ((respData.siblingFspEth0IPv4Address != null) && (this.siblingFspEth0IPv4Address.equals(respData.siblingFspEth0IPv4Address)));
			}
			else {
				isEqual &= (respData.siblingFspEth0IPv4Address == null);
			}
			
			if (this.siblingFspEth1IPv4Address != null){
				isEqual &= ((respData.siblingFspEth1IPv4Address != null) && (this.siblingFspEth1IPv4Address.equals(respData.siblingFspEth1IPv4Address)));
			}
			else {
				isEqual &= (respData.siblingFspEth1IPv4Address == null);
			}
			
			// Records are compared in order, so the same records in a different order are not
			// equal. A null array equals only another null array, never an empty one.
			if (this.fspInfoRecordsArray != null){
				if ((respData.fspInfoRecordsArray == null) || (this.fspInfoRecordsArray.length != respData.fspInfoRecordsArray.length)) {
					isEqual = false;
				}
				else {
					// Each element's equals is called on this side, so a null element in this
					// array throws a NullPointerException.
					for (int i=0; i<this.fspInfoRecordsArray.length; i++){
						isEqual &= this.fspInfoRecordsArray[i].equals(respData.fspInfoRecordsArray[i]);
					}
				} 
			}
			else {
				isEqual &= (respData.fspInfoRecordsArray == null);
			}

			
		}
		return isEqual;
	}
	    
	/*
	 * Returns a Map representation of the object whose name/value pairs reflect the object's attrbitues (name is the attribute 
	 * name; value is the attribute value)
	 */
	public Map traceObjectAttributes() {
		// A LinkedHashMap keeps the attributes in insertion order, so trace lines always list them
		// in this order. The command version and the FSP master redundancy enablement policy are
		// left out of the trace.
		LinkedHashMap<String, Object> objAttrMap = new LinkedHashMap<String, Object>();
		objAttrMap.put("rfspCapRestrictionsBitmask", this.rfspCapRestrictionsBitmask);
		objAttrMap.put("masterFailoverEnablementPolicy", this.masterFailoverEnablementPolicy);
		objAttrMap.put("redundantFspRestrictedFunctionsPolicy", this.redundantFspRestrictedFunctionsPolicy);
		objAttrMap.put("failoverReadinessIndicator", this.failoverReadinessIndicator);
		objAttrMap.put("failoverReadinessReasonCode", this.failoverReadinessReasonCode);
		objAttrMap.put("siblingFspHardwarePresence", this.siblingFspHardwarePresence);
		objAttrMap.put("siblingFspHardwareFunctionality", this.siblingFspHardwareFunctionality);
		objAttrMap.put("siblingFspCodeLevelMatches", this.siblingFspCodeLevelMatches);
		objAttrMap.put("siblingFspEth0IPv4Address", this.siblingFspEth0IPv4Address);
		objAttrMap.put("siblingFspEth1IPv4Address", this.siblingFspEth1IPv4Address);
		FspInfoRecord[] fspInfoRecordsArrayAttr = null;
		if (this.fspInfoRecordsArray != null) {
			// The record array is copied so a caller holding the map cannot change this object's
			// records through it.
			fspInfoRecordsArrayAttr = new FspInfoRecord[this.fspInfoRecordsArray.length];
			System.arraycopy(this.fspInfoRecordsArray, 0, fspInfoRecordsArrayAttr, 0, this.fspInfoRecordsArray.length);
		}
		objAttrMap.put("fspInfoRecordsArray", fspInfoRecordsArrayAttr);
		return objAttrMap;
	
	}
	
	/*
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		Map attrMap = traceObjectAttributes();
		// The trace line is built from the attribute map, so adding a field to the trace only
		// needs a new entry in traceObjectAttributes().
		return TraceUtil.getTraceUtil().buildTraceLineFromArray("", (Map.Entry[])attrMap.entrySet().toArray(new Map.Entry[0]));
	}

	@Override
	public FspCommandName getCommandName() {
		return COMMAND_NAME;
	}
}
