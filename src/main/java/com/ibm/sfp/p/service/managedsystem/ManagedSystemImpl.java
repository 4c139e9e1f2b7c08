package com.ibm.sfp.p.service.managedsystem;

import com.ibm.hmc.cv.mom.CvComputerSystem;
import com.ibm.hmc.cv.mom.CvManagedObjectManager;
import com.ibm.hmc.idp.client.PIHSCCECClient;
import com.ibm.hmc.idp.client.PIHSCClientObjectFactory;
import com.ibm.hsc.client.PILEDDataBean;
import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.fru.CommonPaFru;
import com.ibm.sfp.p.pa.system.PASystem;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.extdata.ExternalDataAccessFactory;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFruFilter;
import com.ibm.sfp.p.service.managedsystem.fru.PIFruPersistence;
import com.ibm.sfp.p.service.managedsystem.fru.filter.AllFrusFilter;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceInterfaceObjectFactoryImpl;
import com.ibm.sfp.p.service.serviceaction.ProblemVerificationFilterFactory;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A server of the console as the service procedures see it, entered in the
 * {@link ManagedSystemManager} by its machine type, model and serial number ("*" for the default
 * entry that serves every server without one of its own).
 * <p>
 * Its factories: "ServiceActionFactory" (PIServiceActionFactory), "ProblemMonitorFactory"
 * (PIProblemMonitorFactory), "ProblemVerificationFilterFactory", "ServiceInterfaceObjectFactory"
 * (the console's service interface factory), "ServiceableElementMaintenanceFactory"
 * (PIServiceableElementMaintenanceFactory) and "ExternalDataAccessFactory". Any other name (for
 * example "ServiceModeFactory") is not configured for these servers.
 * <p>
 * Its FRUs come from the FRU table of its machine type and model (PIFruPersistence): a
 * DefaultFruFilter names the problem's parts, AllFrusFilter asks for every part the console's
 * client of the server reports. Part, serial and EC numbers entered with {@link #update} for a
 * location are given to the FRUs made for that location afterwards.
 */
public class ManagedSystemImpl implements ManagedSystem {

    /**
     * Trace mask of this class's trace and PETrace lines.
     */
    private static final String TRACE_MASK = "XRVMSIMP";

    /** The properties that {@link #update} keeps for a location. */
    private static final String[] VPD_KEYS = { "PART_NUM", "SERIAL_NUM", "EC_LEVEL" };

    /**
     * Fields as entered; all three are "*" for the default entry.
     */
    private final String type;
    private final String model;
    private final String serial;

    /** Factories made so far, by name. */
    private final Map factories = new HashMap();

    /** Updated part data, by location code: a Map of the VPD_KEYS given. */
    private final Map updates = new HashMap();

    /**
     * Values are kept as given. The manager's keys, not these fields, are upper-cased.
     */
    public ManagedSystemImpl(String inType, String inModel, String inSerial) {
        type = inType;
        model = inModel;
        serial = inSerial;
    }

    /**
     * Enters a managed system for each server in the console's inventory, and the default entry
     * ("*", "*", "*") for any other. Entering them again replaces the entries.
     * @return the number of servers entered (the default not counted)
     */
    public static int registerAll() {
        // getManager and addManagedSystem lock the manager, which getManagedSystem already holds
        // when it calls here; Java locks are reentrant, so this does not deadlock.
        ManagedSystemManager manager = ManagedSystemManager.getManager();
        int count = 0;
        try {
            Iterator it = CvManagedObjectManager.getManagedObjectManager()
                .getInventory(new ClassId(CvComputerSystem.class)).iterator();
            while (it.hasNext()) {
                CvComputerSystem cec = (CvComputerSystem) it.next();
                String t = cec.getMachineType();
                String m = cec.getModel();
                String s = cec.getSerialNumber();
                // A server without type, model or serial is skipped, not entered under a partial
                // key.
                if (t != null && m != null && s != null) {
                    manager.addManagedSystem(t, m, s, new ManagedSystemImpl(t, m, s));
                    count++;
                }
            }
        } catch (Exception e) {
            // A failed inventory read still enters the default below, so the manager is never left
            // empty.
            Trace.trace(TRACE_MASK, "ManagedSystemImpl.registerAll: server inventory not read: " + e);
        }
        // The default is entered last and always, so getManagedSystem's lazy call to registerAll
        // runs at most once.
        manager.addManagedSystem("*", "*", "*", new ManagedSystemImpl("*", "*", "*"));
        Trace.trace(TRACE_MASK, "ManagedSystemImpl.registerAll: " + count + " servers and the default entered");
        return count;
    }

    /**
     * Synchronized so that two threads asking for the same name get one cached instance.
     */
    public synchronized Object getFactory(String factoryName) throws FactoryResolutionException {
        if ("ServiceInterfaceObjectFactory".equals(factoryName)) {
            // the console's factory may be replaced after a reconnect: ask for it each time
            return ServiceInterfaceObjectFactoryImpl.getInstance();
        }
        Object factory = factories.get(factoryName);
        if (factory == null) {
            if ("ServiceActionFactory".equals(factoryName)) {
                factory = new PIServiceActionFactory(type, model);
            } else if ("ProblemMonitorFactory".equals(factoryName)) {
                factory = new PIProblemMonitorFactory();
            } else if ("ProblemVerificationFilterFactory".equals(factoryName)) {
                factory = new ProblemVerificationFilterFactory();
            } else if ("ServiceableElementMaintenanceFactory".equals(factoryName)) {
                factory = new PIServiceableElementMaintenanceFactory();
            } else if ("ExternalDataAccessFactory".equals(factoryName)) {
                factory = new ExternalDataAccessFactory();
            } else {
                // Unknown names are not cached, so every such request throws again.
                throw new FactoryResolutionException("No factory " + factoryName + " is configured for " + this + ".");
            }
            // One instance per name for this system: later calls return the same object.
            factories.put(factoryName, factory);
        }
        return factory;
    }

    /**
     * The FRUs the filter selects, made from the FRU table of this system's type and model (of
     * MANAGED_SYSTEM_TYPE and _MODEL in the filter's user data for the default entry).
     */
    public List filter(ServiceableElementFilter filter) throws ServiceableElementException {
        Map userData = filter.getUserData();
        String t = resolve(type, userData, "MANAGED_SYSTEM_TYPE");
        String m = resolve(model, userData, "MANAGED_SYSTEM_MODEL");
        String s = resolve(serial, userData, "MANAGED_SYSTEM_SERIAL");
        // t, m and s are resolved values, so the default entry's trace shows the system from the
        // user data, not "*".
        PETrace.petrace(userData, TRACE_MASK, "-> ManagedSystemImpl.filter " + t + "-" + m + "*" + s + " " + filter);

        DefaultFruFilter fruFilter;
        // A DefaultFruFilter is used as given; its user data is not touched.
        if (filter instanceof DefaultFruFilter) {
            fruFilter = (DefaultFruFilter) filter;
        } else if (filter instanceof AllFrusFilter) {
            // An AllFrusFilter needs all three fields, because the console's client is named by
            // type, model and serial together.
            if (t == null || m == null || s == null) {
                PETrace.petrace(userData, TRACE_MASK, "<- ManagedSystemImpl.filter: no system named, no FRUs");
                return new ArrayList();
            }
            fruFilter = new DefaultFruFilter(reportedParts(t, m, s));
            if (userData == null) {
                // the shared AllFrusFilter.ALL_FRUS carries no user data: the parts are listed for
                // the repair of a problem of this system (the exchanged parts of the repair)
                userData = new HashMap();
                userData.put("rvType", ServiceActionType.REPAIR_PROBLEM.getValue());
                userData.put("MANAGED_SYSTEM_TYPE", t);
                userData.put("MANAGED_SYSTEM_MODEL", m);
                userData.put("MANAGED_SYSTEM_SERIAL", s);
            }
            // A caller's own user data, when it has some, is put on the new filter unchanged.
            fruFilter.setUserData(userData);
        } else {
            throw new ServiceableElementException("Filter " + filter + " is not supported by " + this + ".");
        }
        // The FRU table is found by type and model only. For a DefaultFruFilter the serial may
        // still be null and is passed on as null.
        if (t == null || m == null) {
            throw new ServiceableElementException("No machine type and model for the FRU table of " + this + ".");
        }

        Map initData = new HashMap();
        initData.put("TYPE", t);
        initData.put("MODEL", m);
        initData.put("MANAGED_SYSTEM_SERIAL", s);
        PIFruPersistence persistence = new PIFruPersistence();
        persistence.init(initData);
        // load may return null; that is turned into an empty list, so callers never get null.
        List frus = persistence.load(fruFilter);
        if (frus == null) {
            frus = new ArrayList();
        }
        // Updates are applied after loading, so VPD entered with update overrides what the table
        // gives for that location.
        applyUpdates(frus);
        PETrace.petrace(userData, TRACE_MASK, "<- ManagedSystemImpl.filter " + frus.size() + " FRUs");
        return frus;
    }

    /** Keeps the part, serial and EC numbers of the element for its location. */
    public void update(ServiceableElement element) throws ServiceableElementException {
        Object location = element.getProperty("LOCATION");
        // Updates are keyed by location, so an element without one cannot be stored.
        if (location == null) {
            throw new ServiceableElementException("The element " + element + " has no location to update.");
        }
        Map vpd = new HashMap();
        for (int i = 0; i < VPD_KEYS.length; i++) {
            Object v = element.getProperty(VPD_KEYS[i]);
            // Only VPD keys the element has are kept. A later update for the same location
            // replaces the whole map, so keys it lacks are dropped.
            if (v != null) {
                vpd.put(VPD_KEYS[i], v);
            }
        }
        // update is not synchronized on this object; the map's own lock orders it against
        // applyUpdates.
        synchronized (updates) {
            updates.put(location.toString(), vpd);
        }
        Trace.trace(TRACE_MASK, "ManagedSystemImpl.update " + location + " " + vpd);
    }

    private void applyUpdates(List frus) {
        synchronized (updates) {
            for (Iterator it = frus.iterator(); it.hasNext();) {
                Object o = it.next();
                if (o instanceof ServiceableElement) {
                    ServiceableElement fru = (ServiceableElement) o;
                    Map vpd = (Map) updates.get(String.valueOf(fru.getProperty("LOCATION")));
                    // A location with no entered updates leaves the FRU as loaded.
                    for (Iterator k = vpd == null ? null : vpd.entrySet().iterator(); k != null && k.hasNext();) {
                        Map.Entry e = (Map.Entry) k.next();
                        fru.putProperty((String) e.getKey(), e.getValue());
                    }
                }
            }
        }
    }

    /** The parts (location code and CCIN) that the console's client of the system reports. */
    private static List reportedParts(String t, String m, String s) throws ServiceableElementException {
        PILEDDataBean info;
        try {
            // The client is named "type-model*serial", the same form as toString and the manager's
            // keys.
            PIHSCCECClient client = PIHSCClientObjectFactory.getInstance().createCECClient(t + "-" + m + "*" + s, true);
            info = client.getAllHardwareInfo();
        } catch (Exception e) {
            // Any failure of the client is wrapped, so the caller sees only
            // ServiceableElementException.
            throw new ServiceableElementException("The parts of " + t + "-" + m + "*" + s + " cannot be read.", e);
        }
        List parts = new ArrayList();
        String[] locations = info.getLocationCodes();
        String[] ccins = info.getCCINs();
        for (int i = 0; locations != null && i < locations.length; i++) {
            // Only location codes starting with "U" are listed; those of an "encl" enclosure entry
            // are skipped.
            if (locations[i] == null || !locations[i].startsWith("U") || "encl".equals(info.getEnclosures()[i])) {
                continue;
            }
            CommonPaFru part = new CommonPaFru();
            part.addLocation(locations[i]);
            // The CCIN is set only when the CCIN array reaches this index; otherwise the part has
            // none.
            if (ccins != null && i < ccins.length) {
                part.setCCIN(ccins[i]);
            }
            String[] encl = RVInterfaceUtils.parseEnclosureInfo(locations[i]);
            // The enclosure system is built from the first three fields parsed from the location
            // code.
            part.setEnclosureSystem(new PASystem(encl[0], encl[1], encl[2]));
            parts.add(part);
        }
        return parts;
    }

    /** The value of this entry, or for a "*" field the one in userData under the key. */
    static String resolve(String value, Map userData, String key) {
        // A concrete value wins over the user data. Only the exact "*" defers to it, not "**".
        if (value != null && !"*".equals(value)) {
            return value;
        }
        // For example resolve("*", {MANAGED_SYSTEM_TYPE=abc}, "MANAGED_SYSTEM_TYPE") gives "abc".
        // Null user data or a missing key gives null.
        Object v = userData == null ? null : userData.get(key);
        return v == null ? null : v.toString();
    }

    /**
     * For example type abc, model x1, serial 123 gives "ManagedSystem[abc-x1*123]".
     */
    public String toString() {
        return "ManagedSystem[" + type + "-" + model + "*" + serial + "]";
    }
}
