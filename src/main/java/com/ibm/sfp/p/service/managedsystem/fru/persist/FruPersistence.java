package com.ibm.sfp.p.service.managedsystem.fru.persist;

import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementFilter;
import com.ibm.sfp.p.service.managedsystem.persist.ServiceableElementPersistenceException;

import java.util.List;
import java.util.Map;

/**
 * Where the FRUs of a managed system come from: an implementation is initialized with the
 * managed system's data (TYPE, MODEL, MANAGED_SYSTEM_SERIAL), then loads the FRUs a filter
 * selects; storing and removing are offered to implementations that keep FRUs.
 */
public abstract class FruPersistence {

    /**
     * Called before load, with TYPE, MODEL and MANAGED_SYSTEM_SERIAL of the managed system.
     */
    public abstract void init(Map initData) throws ServiceableElementPersistenceException;

    /**
     * The FRUs the filter selects, for example every FRU with AllFrusFilter.ALL_FRUS.
     */
    public abstract List load(ServiceableElementFilter filter) throws ServiceableElementPersistenceException;

    public abstract void store(ServiceableElement element) throws ServiceableElementPersistenceException;

    /**
     * List forms of store and remove take several elements in one call.
     */
    public abstract void store(List list) throws ServiceableElementPersistenceException;

    public abstract void remove(ServiceableElement element) throws ServiceableElementPersistenceException;

    public abstract void remove(List list) throws ServiceableElementPersistenceException;
}
