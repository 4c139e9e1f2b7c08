/*
 * Wraps one int whose bits 24 through 30 each flag support for one GX+ adapter type, and answers
 * queries about it. Instances come only from the package-private create factory, and the int is
 * not changed after construction. Each is...Supported method tests one bit,
 * getSupportedAdapterTypes gathers the set bits into a set of enum values, and equals compares
 * those seven flags rather than the raw int. toInt, toString and traceObjectAttributes expose the
 * whole int, including bits outside the seven tested.
 */
package com.ibm.sfp.p.service.managedsystem.hw.fsp;

import com.ibm.sfp.p.service.managedsystem.hw.GXPlusAdapterType;
import com.ibm.sfp.p.service.managedsystem.hw.SupportedAdapterTypeBitmask;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Bitmask of the GX+ adapter types supported by an FSP.
 */
final class SupportedAdapterTypeBitmaskImpl implements SupportedAdapterTypeBitmask {

    private static final long serialVersionUID = -3649756853109691554L;
    
    //
    // SupportedAdapterType mask
    //
    private int supportedAdapterTypeBits = 0;
    
    /**
     * Private so instances come only from create; the int is stored as given with no masking, so
     * bits outside 24 to 30 are kept.
     */
    private SupportedAdapterTypeBitmaskImpl (int inSupportedAdapterTypeBits) {
        supportedAdapterTypeBits = inSupportedAdapterTypeBits;
    }
    
    /**
     * Package-private factory that returns the interface type, so callers outside this package
     * never see the implementation class.
     */
    static SupportedAdapterTypeBitmask create (int inSupportedAdapterTypeBits) {
        return new SupportedAdapterTypeBitmaskImpl(inSupportedAdapterTypeBits);
    }

    /**
     * @return Set<GXPlusAdapterType>
     */
    public Set<GXPlusAdapterType> getSupportedAdapterTypes() {
        // HashSet gives no iteration order, so callers must not rely on the order of these checks;
        // an int with none of bits 24 to 30 set yields an empty set. Example: 0x05000000 sets bits
        // 24 and 26, giving GALAXY2_DUAL_HUB_INFINIBAND and GALAXY1_DUAL_HUB_INFINIBAND.
        Set<GXPlusAdapterType> adapterTypeSet = new HashSet<GXPlusAdapterType>();
        if (isEnterpriseSingleHubRioGSupported()) {
            adapterTypeSet.add(GXPlusAdapterType.ENTERPRISE_SINGLE_HUB_RIOG);
        }
        if (isSma3PlusDualHubFederationSupported()) {
            adapterTypeSet.add(GXPlusAdapterType.SMA3_PLUS_DUAL_HUB_FEDERATION);
        }
        if (isGalaxy1SingleHubInfinibandSupported()) {
            adapterTypeSet.add(GXPlusAdapterType.GALAXY1_SINGLE_HUB_INFINIBAND);
        }
        if (isSma3PlusSingleHubFederationSupported()) {
            adapterTypeSet.add(GXPlusAdapterType.SMA3_PLUS_SINGLE_HUB_FEDERATION);
        }
        if (isGalaxy1DualHubInfinibandSupported()) {
            adapterTypeSet.add(GXPlusAdapterType.GALAXY1_DUAL_HUB_INFINIBAND);
        }
        if (isGalaxy2SingleHubInfinibandSupported()) {
            adapterTypeSet.add(GXPlusAdapterType.GALAXY2_SINGLE_HUB_INFINIBAND);
        }
        if (isGalaxy2DualHubInfinibandSupported()) {
            adapterTypeSet.add(GXPlusAdapterType.GALAXY2_DUAL_HUB_INFINIBAND);
        }
        return adapterTypeSet;
    }
    
    /**
     * @return boolean
     */
    public boolean isEnterpriseSingleHubRioGSupported() {        
        // Masks out bit 30 and compares with the mask, so this is true exactly when that bit is 1
        // whatever the other bits are; the other six queries do the same on bits 24 to 29, and
        // none of them tests bit 31.
        return(((supportedAdapterTypeBits & (1 << 30)) == (1 << 30))?true:false);
    }

    /**
     * @return boolean
     */
    public boolean isGalaxy1DualHubInfinibandSupported() {
        return(((supportedAdapterTypeBits & (1 << 26)) == (1 << 26))?true:false);
    }

    /**
     * @return boolean
     */
    public boolean isGalaxy1SingleHubInfinibandSupported() {
        return(((supportedAdapterTypeBits & (1 << 28)) == (1 << 28))?true:false);
    }

    /**
     * @return boolean
     */
    public boolean isGalaxy2DualHubInfinibandSupported() {
        return(((supportedAdapterTypeBits & (1 << 24)) == (1 << 24))?true:false);
    }

    /**
     * @return boolean
     */
    public boolean isGalaxy2SingleHubInfinibandSupported() {
        return(((supportedAdapterTypeBits & (1 << 25)) == (1 << 25))?true:false);
    }

    /**
     * @return boolean
     */
    public boolean isSma3PlusDualHubFederationSupported() {
        return(((supportedAdapterTypeBits & (1 << 29)) == (1 << 29))?true:false);
    }

    /**
     * @return boolean
     */    
    public boolean isSma3PlusSingleHubFederationSupported() {
    	return(((supportedAdapterTypeBits & (1 << 27)) == (1 << 27))?true:false);
    }
    
    public Map traceObjectAttributes() {
        // LinkedHashMap keeps insertion order for the trace output; the int is autoboxed to
        // Integer.
        LinkedHashMap<String,Object> objAttrMap = new LinkedHashMap<String,Object>();
        objAttrMap.put("supportedAdapterTypeBits",supportedAdapterTypeBits);
        return objAttrMap;
    }

    public String toString() {
        // Gives text such as SupportedAdapterTypeBitmaskImpl{ supportedAdapterTypeBits=16777216 }
        // for a value with only bit 24 set.
        StringBuffer toStringBuffer = new StringBuffer(this.getClass().getSimpleName()).append("{ ");
        toStringBuffer.append("supportedAdapterTypeBits=").append(String.valueOf(supportedAdapterTypeBits));
        toStringBuffer.append(" }");
        return toStringBuffer.toString();
    }

    public boolean equals(Object inObj) {
        boolean isEqual = false;
        // Accepts any implementation of the interface, not only this class, because it compares
        // through the interface's query methods; instanceof alone already yields false for null.
        if (inObj != null && inObj instanceof SupportedAdapterTypeBitmask) {
            SupportedAdapterTypeBitmask inBitmask = (SupportedAdapterTypeBitmask) inObj;
            
            // Compares the seven flags one by one, so two values that differ only in bits outside
            // 24 to 30 count as equal.
            isEqual = this.isEnterpriseSingleHubRioGSupported() == inBitmask.isEnterpriseSingleHubRioGSupported()
                   && this.isGalaxy1DualHubInfinibandSupported() == inBitmask.isGalaxy1DualHubInfinibandSupported()
                   && this.isGalaxy1SingleHubInfinibandSupported() == inBitmask.isGalaxy1SingleHubInfinibandSupported()
                   && this.isGalaxy2DualHubInfinibandSupported() == inBitmask.isGalaxy2DualHubInfinibandSupported()
                   && this.isGalaxy2SingleHubInfinibandSupported() == inBitmask.isGalaxy2SingleHubInfinibandSupported()
                   && this.isSma3PlusDualHubFederationSupported() == inBitmask.isSma3PlusDualHubFederationSupported()
                   && this.isSma3PlusSingleHubFederationSupported() == inBitmask.isSma3PlusSingleHubFederationSupported();
        }
        return isEqual;
    }

    public int hashCode() {        
        // Hashes the toString text, which holds the simple class name and the full int.
        return this.toString().hashCode();
    }

	/**
	 * Returns the stored int unchanged, including any bits the query methods ignore.
	 */
	public int toInt() {
		return this.supportedAdapterTypeBits;
	}
    
}
