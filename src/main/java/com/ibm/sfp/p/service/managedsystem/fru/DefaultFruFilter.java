package com.ibm.sfp.p.service.managedsystem.fru;

import com.ibm.sfp.p.service.managedsystem.ServiceableElementFilter;

import java.util.List;
import java.util.Map;

/**
 * Selects the FRUs that a problem names: the filter holds the problem's FRU list, and the FRU
 * persistence builds one FRU object for each of them.
 */
public class DefaultFruFilter implements ServiceableElementFilter {

    private final List fruList;
    /**
     * Null until setUserData; ManagedSystemImpl.filter sets it only for the filters it builds from
     * AllFrusFilter.
     */
    private Map userData = null;

    public DefaultFruFilter(List inFruList) {
        // The list is kept as given, not copied; getFruList returns the same list.
        fruList = inFruList;
    }

    public List getFruList() {
        return fruList;
    }

    public Map getUserData() {
        return userData;
    }

    public void setUserData(Map inUserData) {
        userData = inUserData;
    }

    public String toString() {
        return "DefaultFruFilter" + fruList;
    }
}
