package com.ibm.sfp.p.pa.fru;

/**
 * Turns a problem's FRU list key (its refcode and extension) into the list of FRUs to call out.
 * The service interfaces give the resolver that fits the problem ("FruResolver").
 */
public interface CommonFruResolver
{
    /**
     * The key is the problem's refcode and extension; the FRUs come back in call-out order.
     */
    CommonFruList resolve(String fruListKey);
}
