/*
 * A ServiceableElementFilter with no criteria of its own, only a user-data map that it stores and
 * returns unchanged.
 */
package com.ibm.sfp.p.service.managedsystem.fru.filter;

import com.ibm.sfp.p.service.managedsystem.ServiceableElementFilter;

import java.util.Map;

/** Selects every FRU of a managed system (ManagedSystem.filter(AllFrusFilter.ALL_FRUS)). */
public class AllFrusFilter implements ServiceableElementFilter
{
    /**
     * One shared instance, so user data set on it is seen by every caller holding ALL_FRUS.
     */
    public static final AllFrusFilter ALL_FRUS = new AllFrusFilter();

    private Map userData = null;

    public Map getUserData()
    {
        return userData;
    }

    public void setUserData(Map inUserData)
    {
        userData = inUserData;
    }

    public String toString()
    {
        return "AllFrusFilter";
    }
}
