/*
 * Holds the network settings of one FSP interface: an interface number, the address configuration
 * type and default flag, seven InetAddress values (address, mask, gateway, broadcast and three DNS
 * servers), and host and domain names. A record is built either by the twelve-argument constructor
 * or by valueOf, which copies any FspNetworkInfoRecord through its getters. Ten of the twelve
 * values can later be replaced by setters; the interface number and default configuration flag are
 * fixed at construction. equals and hashCode both cover all twelve values with null-safe
 * comparison, so two records match exactly when every value matches. traceObjectAttributes exposes
 * the same twelve values in a fixed order, and toString renders them through PETrace.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.PETrace;

import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 
 * Data model  for Service Network Connection information for the flexible service processor (FSP)
 *
 */
public class FspNetworkInfoRecordImpl 
    implements 
        FspNetworkInfoRecord
{
       
    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.hw.FspNetworkInfoRecord#getEnabledNetworkStacks()
     */
    public EnabledNetworkStacks getEnabledNetworkStacks()
    {
    	// TODO implement here.
        return null;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.hw.FspNetworkInfoRecord#getIpV4Address()
     */
    public ExtendedIpAddress getIpV4Address()
    {
     // TODO implement here.
        return null;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.hw.FspNetworkInfoRecord#getIpV4AddressDefaultConfigurationFlag()
     */
    public IpV4AddressDefaultConfigurationFlag getIpV4AddressDefaultConfigurationFlag()
    {
        //TODO implement here.
        return null;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.hw.FspNetworkInfoRecord#getIpV4DhcpPolicy()
     */
    public IpV4DhcpPolicy getIpV4DhcpPolicy()
    {
        //TODO implement here.
        return null;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.hw.FspNetworkInfoRecord#getIpV6DhcpPolicy()
     */
    public IpV6DhcpPolicy getIpV6DhcpPolicy()
    {
        //TODO implement here.
        return null;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.hw.FspNetworkInfoRecord#getNetworkInterfaceLinkStatus()
     */
    public NetworkInterfaceLinkStatus getNetworkInterfaceLinkStatus()
    {
        //TODO implement here.
        return null;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.hw.FspNetworkInfoRecord#getRouterAssignedIpV6Addresses()
     */
    public List<ExtendedIpAddress> getRouterAssignedIpV6Addresses()
    {
        //TODO implement here.
        return null;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.hw.FspNetworkInfoRecord#getStatefulDynamicIpV6Address()
     */
    public ExtendedIpAddress getStatefulDynamicIpV6Address()
    {
        //TODO implement here.
        return null;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.hw.FspNetworkInfoRecord#getStatefulIpV6Addresses()
     */
    public List<ExtendedIpAddress> getStatefulIpV6Addresses()
    {
        //TODO implement here.
        return null;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.hw.FspNetworkInfoRecord#getStatelessAutoConfigurationPolicy()
     */
    public StatelessAutoConfigurationPolicy getStatelessAutoConfigurationPolicy()
    {
        //TODO implement here.
        return null;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.hw.FspNetworkInfoRecord#getStatelessLinkLocalIpV6Address()
     */
    public ExtendedIpAddress getStatelessLinkLocalIpV6Address()
    {
        //TODO implement here.
        return null;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.hw.FspNetworkInfoRecord#getSupportedNetworkStacks()
     */
    public SupportedNetworkStacks getSupportedNetworkStacks()
    {
        //TODO implement here.
        return null;
    }

	/**
	 * Set only by the constructor, since no setter exists for it; it takes part in equals,
	 * hashCode and the trace map like every other field.
	 */
	private FspInterfaceNumber fspInterfaceNumber = null;

	/**
	 * Unlike the interface number, this can be replaced after construction through
	 * setFspIPAddressConfigurationType.
	 */
	private FspIPAddressConfigurationType fspIPAddressConfigurationType = null;
	/**
	 * Also fixed at construction, as no setter writes it.
	 */
	private FspIPAddressDefaultConfigurationFlag fspIPAddressDefaultConfigurationFlag = null;
	
	/**
	 * Each address may be null, both from the constructor and from its setter; equals treats two
	 * null addresses as matching and hashCode counts a null as zero.
	 */
	private InetAddress ipAddress = null;
	private InetAddress subnetMask = null;
	private InetAddress gatewayAddress = null;
	private InetAddress broadcastAddress = null;
	private InetAddress primaryDNSServerAddress = null;
	private InetAddress secondaryDNSServerAddress = null;
	private InetAddress tertiaryDNSServerAddress = null;
	
	/**
	 * Compared with String.equals, so host and domain matching is case-sensitive.
	 */
	private String hostName = null;
	private String domainName = null;
	
	/**
	 * Copies the twelve getter values of any FspNetworkInfoRecord into a new instance, so the
	 * result equals its source under equals below. The InetAddress and String references are
	 * shared rather than duplicated, which is harmless because both types are immutable. Passing
	 * null fails with a NullPointerException on the first getter call.
	 */
	public static FspNetworkInfoRecordImpl valueOf( FspNetworkInfoRecord fspNetworkInfoRecord ){
		FspNetworkInfoRecordImpl fspNetInfoRecord = new FspNetworkInfoRecordImpl(
				fspNetworkInfoRecord.getNetworkInterfaceNumber(),
				fspNetworkInfoRecord.getIPAddressConfigurationType(),
				fspNetworkInfoRecord.getIPAddressDefaultConfigurationFlag(),
				fspNetworkInfoRecord.getIPAddress(),
				fspNetworkInfoRecord.getSubnetMask(),
				fspNetworkInfoRecord.getGatewayAddress(),
				fspNetworkInfoRecord.getBroadcastAddress(),
				fspNetworkInfoRecord.getPrimaryDNSServerAddress(),
				fspNetworkInfoRecord.getSecondaryDNSServerAddress(),
				fspNetworkInfoRecord.getTertiaryDNSServerAddress(),
				fspNetworkInfoRecord.getHostName(),
				fspNetworkInfoRecord.getDomainName());
		return fspNetInfoRecord;
	}
	/**
	 * Stores every argument as given with no validation, so any or all of them may be null.
	 */
	public FspNetworkInfoRecordImpl( FspInterfaceNumber fspInterfaceNumber,
			FspIPAddressConfigurationType fspIPAddressConfigurationType,
			FspIPAddressDefaultConfigurationFlag fspIPAddressDefaultConfigurationFlag,
			InetAddress ipAddress, 
			InetAddress subnetMask, 
			InetAddress gatewayAddress,
			InetAddress broadcastAddress, 
			InetAddress primaryDNSServerAddress,
			InetAddress secondaryDNSServerAddress,
			InetAddress tertiaryDNSServerAddress, 
			String hostName,
			String domainName) 
	{
		super();
		this.fspInterfaceNumber = fspInterfaceNumber;
		this.fspIPAddressConfigurationType = fspIPAddressConfigurationType;
		this.fspIPAddressDefaultConfigurationFlag = fspIPAddressDefaultConfigurationFlag;
		this.ipAddress = ipAddress;
		this.subnetMask = subnetMask;
		this.gatewayAddress = gatewayAddress;
		this.broadcastAddress = broadcastAddress;
		this.primaryDNSServerAddress = primaryDNSServerAddress;
		this.secondaryDNSServerAddress = secondaryDNSServerAddress;
		this.tertiaryDNSServerAddress = tertiaryDNSServerAddress;
		this.hostName = hostName;
		this.domainName = domainName;
	}

	
	/* (non-Javadoc)
	 * @see com.ibm.sfp.p.service.managedsystem.hw.FspNetworkInfoRecord#getNetworkInterfaceNumber()
	 */
	public FspInterfaceNumber getNetworkInterfaceNumber() {
		return fspInterfaceNumber;
	}

	/* (non-Javadoc)
	 * @see com.ibm.sfp.p.service.managedsystem.hw.FspNetworkInfoRecord#getIPAddressConfigurationType()
	 */
	public FspIPAddressConfigurationType getIPAddressConfigurationType() {
		return fspIPAddressConfigurationType;
	}
	
	/**
	 * Sets the IP address configuration type.
	 * 
	 * @param fspIPAddressConfigurationType
	 */
	public void setFspIPAddressConfigurationType( FspIPAddressConfigurationType fspIPAddressConfigurationType )
	{
	    // Any setter changes the value hashCode is computed from, so a record must not be mutated
	    // while it is held as a key or element of a hash-based collection.
	    this.fspIPAddressConfigurationType = fspIPAddressConfigurationType;
	}

	/* (non-Javadoc)
	 * @see com.ibm.sfp.p.service.managedsystem.hw.FspNetworkInfoRecord#getIPAddressDefaultConfigurationFlag()
	 */
	public FspIPAddressDefaultConfigurationFlag getIPAddressDefaultConfigurationFlag() {
		return fspIPAddressDefaultConfigurationFlag;
	}

	/* (non-Javadoc)
	 * @see com.ibm.sfp.p.service.managedsystem.hw.FspNetworkInfoRecord#getIPAddress()
	 */
	public InetAddress getIPAddress() {
		return ipAddress;
	}

	/**
	 * Pairs with getIPAddress; the setter and getter spell the abbreviation differently.
	 */
	public void setIpAddress(InetAddress ipAddress) {
		this.ipAddress = ipAddress;
	}

	/* (non-Javadoc)
	 * @see com.ibm.sfp.p.service.managedsystem.hw.FspNetworkInfoRecord#getSubnetMask()
	 */
	public InetAddress getSubnetMask() {
		return subnetMask;
	}

	public void setSubnetMask(InetAddress subnetMask) {
		this.subnetMask = subnetMask;
	}

	/* (non-Javadoc)
	 * @see com.ibm.sfp.p.service.managedsystem.hw.FspNetworkInfoRecord#getGatewayAddress()
	 */
	public InetAddress getGatewayAddress() {
		return gatewayAddress;
	}

	public void setGatewayAddress(InetAddress gatewayAddress) {
		this.gatewayAddress = gatewayAddress;
	}

	/* (non-Javadoc)
	 * @see com.ibm.sfp.p.service.managedsystem.hw.FspNetworkInfoRecord#getBroadcastAddress()
	 */
	public InetAddress getBroadcastAddress() {
		return broadcastAddress;
	}

	public void setBroadcastAddress(InetAddress broadcastAddress) {
		this.broadcastAddress = broadcastAddress;
	}

	/* (non-Javadoc)
	 * @see com.ibm.sfp.p.service.managedsystem.hw.FspNetworkInfoRecord#getPrimaryDNSServerAddress()
	 */
	public InetAddress getPrimaryDNSServerAddress() {
		return primaryDNSServerAddress;
	}

	public void setPrimaryDNSServerAddress(InetAddress primaryDNSServerAddress) {
		this.primaryDNSServerAddress = primaryDNSServerAddress;
	}

	/* (non-Javadoc)
	 * @see com.ibm.sfp.p.service.managedsystem.hw.FspNetworkInfoRecord#getSecondaryDNSServerAddress()
	 */
	public InetAddress getSecondaryDNSServerAddress() {
		return secondaryDNSServerAddress;
	}

	public void setSecondaryDNSServerAddress(InetAddress secondaryDNSServerAddress) {
		this.secondaryDNSServerAddress = secondaryDNSServerAddress;
	}

	/* (non-Javadoc)
	 * @see com.ibm.sfp.p.service.managedsystem.hw.FspNetworkInfoRecord#getTertiaryDNSServerAddress()
	 */
	public InetAddress getTertiaryDNSServerAddress() {
		return tertiaryDNSServerAddress;
	}

	public void setTertiaryDNSServerAddress(InetAddress tertiaryDNSServerAddress) {
		this.tertiaryDNSServerAddress = tertiaryDNSServerAddress;
	}

	/* (non-Javadoc)
	 * @see com.ibm.sfp.p.service.managedsystem.hw.FspNetworkInfoRecord#getHostName()
	 */
	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	/* (non-Javadoc)
	 * @see com.ibm.sfp.p.service.managedsystem.hw.FspNetworkInfoRecord#getDomainName()
	 */
	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	/**
	 * Reports all twelve fields, including nulls, which a LinkedHashMap accepts as values.
	 */
	public Map traceObjectAttributes()
    {
        // A LinkedHashMap keeps insertion order, so trace output always lists the fields in the
        // order they are put below.
        Map objAttrMap = new LinkedHashMap();

        objAttrMap.put("fspInterfaceNumber",fspInterfaceNumber);
        objAttrMap.put("fspIPAddressConfigurationType", fspIPAddressConfigurationType);
        objAttrMap.put("fspIPAddressDefaultConfigurationFlag", fspIPAddressDefaultConfigurationFlag);
        objAttrMap.put("ipAddress", ipAddress);
        objAttrMap.put("subnetMask", subnetMask);
        objAttrMap.put("gatewayAddress", gatewayAddress);
        objAttrMap.put("broadcastAddress", broadcastAddress);
        objAttrMap.put("primaryDNSServerAddress", primaryDNSServerAddress);
		objAttrMap.put("secondaryDNSServerAddress", secondaryDNSServerAddress);
		objAttrMap.put("tertiaryDNSServerAddress", tertiaryDNSServerAddress);
		objAttrMap.put("hostName", hostName);
		objAttrMap.put("domainName", domainName);
        
        return objAttrMap;
    }

    /**
     * hashCode() is built from the same fields, so equal records give the same hash code.
     */
    public boolean equals( Object obj )
    {
    	// Accepts any implementation of FspNetworkInfoRecord, not just this class, and reads the
    	// other side only through its getters. The instanceof test is also false for null, so a
    	// null argument returns false without any field being read.
    	boolean isEqual = (obj != null) && (obj instanceof FspNetworkInfoRecord);
		if (isEqual)
		{
			// Each block follows the same rule: if this field is set, the other value must be
			// non-null and equal to it; if this field is null, the other value must also be null.
			// For example, hostName "fsp1" against a null hostName yields false, and null against
			// null yields true.
			if (fspInterfaceNumber != null)
			{
				isEqual &= (((FspNetworkInfoRecord) obj).getNetworkInterfaceNumber() != null && fspInterfaceNumber.equals(((FspNetworkInfoRecord) obj).getNetworkInterfaceNumber()));
			} else {
				isEqual &= (((FspNetworkInfoRecord) obj).getNetworkInterfaceNumber() == null);
			}

			if (fspIPAddressConfigurationType != null)
			{
				isEqual &= (((FspNetworkInfoRecord) obj).getIPAddressConfigurationType() != null && fspIPAddressConfigurationType.equals(((FspNetworkInfoRecord) obj).getIPAddressConfigurationType()));
			} else {
				isEqual &= (((FspNetworkInfoRecord) obj).getIPAddressConfigurationType() == null);
			}

			if (fspIPAddressDefaultConfigurationFlag != null)
			{
				isEqual &= (((FspNetworkInfoRecord) obj).getIPAddressDefaultConfigurationFlag() != null && fspIPAddressDefaultConfigurationFlag.equals(((FspNetworkInfoRecord) obj).getIPAddressDefaultConfigurationFlag()));
			} else {
				isEqual &= (((FspNetworkInfoRecord) obj).getIPAddressDefaultConfigurationFlag() == null);
			}

			// InetAddress.equals compares the raw address bytes, so two addresses with the same
			// numeric value match even if one was created with a host name and the other without.
			if (ipAddress != null)
			{
				isEqual &= (((FspNetworkInfoRecord) obj).getIPAddress() != null && ipAddress.equals(((FspNetworkInfoRecord) obj).getIPAddress()));
			} else {
				isEqual &= (((FspNetworkInfoRecord) obj).getIPAddress() == null);
			}

			if (subnetMask != null)
			{
				isEqual &= (((FspNetworkInfoRecord) obj).getSubnetMask() != null && subnetMask.equals(((FspNetworkInfoRecord) obj).getSubnetMask()));
			} else {
				isEqual &= (((FspNetworkInfoRecord) obj).getSubnetMask() == null);
			}

			if (gatewayAddress != null)
			{
				isEqual &= (((FspNetworkInfoRecord) obj).getGatewayAddress() != null && gatewayAddress.equals(((FspNetworkInfoRecord) obj).getGatewayAddress()));
			} else {
				isEqual &= (((FspNetworkInfoRecord) obj).getGatewayAddress() == null);
			}

			if (broadcastAddress != null)
			{
				isEqual &= (((FspNetworkInfoRecord) obj).getBroadcastAddress() != null && broadcastAddress.equals(((FspNetworkInfoRecord) obj).getBroadcastAddress()));
			} else {
				isEqual &= (((FspNetworkInfoRecord) obj).getBroadcastAddress() == null);
			}

			if (primaryDNSServerAddress != null)
			{
				isEqual &= (((FspNetworkInfoRecord) obj).getPrimaryDNSServerAddress() != null && primaryDNSServerAddress.equals(((FspNetworkInfoRecord) obj).getPrimaryDNSServerAddress()));
			} else {
				isEqual &= (((FspNetworkInfoRecord) obj).getPrimaryDNSServerAddress() == null);
			}

			if (secondaryDNSServerAddress != null)
			{
				isEqual &= (((FspNetworkInfoRecord) obj).getSecondaryDNSServerAddress() != null && secondaryDNSServerAddress.equals(((FspNetworkInfoRecord) obj).getSecondaryDNSServerAddress()));
			} else {
				isEqual &= (((FspNetworkInfoRecord) obj).getSecondaryDNSServerAddress() == null);
			}
			
			if (tertiaryDNSServerAddress != null)
			{
				isEqual &= (((FspNetworkInfoRecord) obj).getTertiaryDNSServerAddress() != null && tertiaryDNSServerAddress.equals(((FspNetworkInfoRecord) obj).getTertiaryDNSServerAddress()));
			} else {
				isEqual &= (((FspNetworkInfoRecord) obj).getTertiaryDNSServerAddress() == null);
			}

			if (hostName != null)
			{
				isEqual &= (((FspNetworkInfoRecord) obj).getHostName() != null && hostName.equals(((FspNetworkInfoRecord) obj).getHostName()));
			} else {
				isEqual &= (((FspNetworkInfoRecord) obj).getHostName() == null);
			}

			if (domainName != null)
			{
				isEqual &= (((FspNetworkInfoRecord) obj).getDomainName() != null && domainName.equals(((FspNetworkInfoRecord) obj).getDomainName()));
			} else {
				isEqual &= (((FspNetworkInfoRecord) obj).getDomainName() == null);
			}
		}

		// Because &= keeps evaluating, every getter on obj is called even after an earlier
		// mismatch; the result is true only if all twelve checks passed.
		return isEqual;
    }

    public int hashCode()
    {
    	// Uses the same twelve fields as equals, in declaration order, so records that are equal
    	// field by field produce the same hash code.
    	return Objects.hash(fspInterfaceNumber, fspIPAddressConfigurationType, fspIPAddressDefaultConfigurationFlag,
    			ipAddress, subnetMask, gatewayAddress, broadcastAddress, primaryDNSServerAddress,
    			secondaryDNSServerAddress, tertiaryDNSServerAddress, hostName, domainName);
    }
    
	public String toString() 
	{
		// Delegates to PETrace with this record, rather than listing its fields itself.
		return PETrace.buildTraceLineFromTraceable("", this);
	}

}
