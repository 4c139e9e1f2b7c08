package com.ibm.sfp.p.service.managedsystem.fru;

import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.AlreadyLockedException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.IdentifyException;
import com.ibm.sfp.p.service.managedsystem.LockingException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.VerifyException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A field-replaceable unit of a managed system, described by its properties (LOCATION,
 * PART_NUM, SERIAL_NUM, EC_LEVEL, ...).
 *
 * The base class keeps the state that the steps of a repair give the unit, so that each step can
 * check what came before it: the service lock (held by one procedure at a time per location),
 * the identify indicator, and how far the unit is deactivated. Subclasses add the work each step
 * does on the hardware and call these methods for the bookkeeping.
 */
public abstract class Fru implements ServiceableElement, Serializable {

    static final long serialVersionUID = 1L;

    private static final String TRACE_MASK = "XRVFRUBT";

    /** Property: location code of the unit. */
    private static final String LOCATION = "LOCATION";

    /** Activation states kept in the ACTIVATION_STATE property. */
    private static final String ACTIVE = "ACTIVE";
    private static final String SYSTEM_DEACTIVATED = "SYSTEM_DEACTIVATED";
    private static final String APPLICATION_DEACTIVATED = "APPLICATION_DEACTIVATED";
    private static final String ELEMENT_DEACTIVATED = "ELEMENT_DEACTIVATED";

    /** Exchange status of a unit (see {@link #getFruExchangeStatus()}): nothing done to it yet. */
    public static final int NOT_SERVICED = 0;
    /** Exchange status: the unit was replaced by a different one. */
    public static final int EXCHANGED = 1;
    /** Exchange status: the unit was taken out and put back. */
    public static final int RESEATED = 2;
    /** Exchange status: the original unit was put back after an exchange. */
    public static final int REINSTALLED = 3;

    /** Exchange action chosen for the unit: replace it. */
    public static final int EXCHANGE_ACTION = 1;
    /** Exchange action chosen for the unit: reseat it. */
    public static final int RESEAT_ACTION = 2;

    /** Service locks held, by location code: the user data of the procedure holding each. */
    private static final Map SERVICE_LOCKS = new HashMap();

    /**
     * Shared by all units. newKey is static synchronized, so keys (FRU1, FRU2, ...) are unique
     * within the JVM. A unit rebuilt from its saved form gets a new key.
     */
    private static int nextKey = 0;

    protected Map properties = new HashMap();

    /**
     * Transient: after deserialization it is null until prepare or setUserData gives it a map.
     */
    protected transient Map userData = null;

    /**
     * A cache of LOCATION as a string. putProperty and setProperties clear it. Writes into the map
     * returned by getProperties do not.
     */
    protected String fruLocationCode = null;

    protected String uniqueKey;

    /**
     * The verify steps check this field, not the ACTIVATION_STATE property.
     */
    private String activationState = ACTIVE;

    private boolean identifyOn = false;

    private int fruExchangeStatus = NOT_SERVICED;

    private int fruExchangeAction = EXCHANGE_ACTION;

    /** The unit supports SR-IOV: its I/O maintenance checks for SR-IOV managed resources (IS_SRIOV_SUPPORTED). */
    private boolean sriovSupported = false;

    public Fru() {
        uniqueKey = newKey();
    }

    public Fru(Map inProperties) {
        // Called first so that every unit gets a key. The entries are copied into the unit's own
        // map, so later changes to inProperties are not seen.
        this();
        if (inProperties != null) {
            properties.putAll(inProperties);
        }
    }

    /** Rebuilds a unit from its saved form ({@link ServiceableElement.PersistentDataImpl}). */
    public Fru(PersistentData persistentData) {
        this();
        // Any other kind of PersistentData gives a unit with no properties.
        if (persistentData instanceof ServiceableElement.PersistentDataImpl) {
            Map saved = ((ServiceableElement.PersistentDataImpl) persistentData).properties;
            if (saved != null) {
                properties.putAll(saved);
            }
        }
    }

    private static synchronized String newKey() {
        return "FRU" + (++nextKey);
    }

    // ------------------------------------------------------------------------------------------
    // properties
    // ------------------------------------------------------------------------------------------

    public Object getProperty(String key) {
        return properties.get(key);
    }

    public void putProperty(String key, Object value) {
        if (LOCATION.equals(key)) {
            // Clears the cache so that the next getFruLocationCode reads the new value.
            fruLocationCode = null;
        }
        properties.put(key, value);
    }

    public Map getProperties() {
        return properties;
    }

    public void setProperties(Map inProperties) {
        // A null map becomes an empty one. A given map is kept as it is, so the caller's later
        // changes show through.
        properties = inProperties == null ? new HashMap() : inProperties;
        fruLocationCode = null;
    }

    /** The location code of the unit (its LOCATION property). */
    public String getFruLocationCode() {
        // A missing LOCATION is not cached and is looked up again on every call. A non-string
        // value is turned into a string with toString.
        if (fruLocationCode == null) {
            Object loc = properties.get(LOCATION);
            fruLocationCode = loc == null ? null : loc.toString();
        }
        return fruLocationCode;
    }

    public void setSRIOVSupported(boolean supported) {
        sriovSupported = supported;
    }

    public Map getUserData() {
        return userData;
    }

    public void setUserData(Map inUserData) {
        userData = inUserData;
    }

    /** The saved form of this unit: its class and a copy of its properties. */
    public PersistentData getPersistentData() {
        return new ServiceableElement.PersistentDataImpl(getClass().getName(), properties);
    }

    /** What the repairs so far did to this unit: NOT_SERVICED, EXCHANGED, RESEATED or REINSTALLED. */
    public int getFruExchangeStatus() {
        return fruExchangeStatus;
    }

    public void setFruExchangeStatus(int status) {
        fruExchangeStatus = status;
    }

    /** What the service representative chose to do to this unit: EXCHANGE_ACTION or RESEAT_ACTION. */
    public int getFruExchangeAction() {
        return fruExchangeAction;
    }

    public void setFruExchangeAction(int action) {
        fruExchangeAction = action;
    }

    // ------------------------------------------------------------------------------------------
    // panels of the repair

    /** The panels that guide the install of this unit. */
    public abstract List getInstallPanelSequence(Map inUserData);

    /** The panels that guide the removal of this unit. */
    public abstract List getRemovePanelSequence(Map inUserData);

    /** The panels that put the unit's enclosure into service position. */
    public abstract List getSetServicePositionPanelSequence(Map inUserData);

    /** The panels that take the unit's enclosure out of service position. */
    public abstract List getResetServicePositionPanelSequence(Map inUserData);

    // ------------------------------------------------------------------------------------------
    // repair steps
    // ------------------------------------------------------------------------------------------

    /** Remembers the procedure's user data and the unit's starting state. */
    public void prepare(Map inUserData) throws ServiceableElementException {
        // A null argument keeps the user data stored earlier.
        if (inUserData != null) {
            userData = inUserData;
        }
        // Records the current state so that the saved properties carry it.
        putProperty("ACTIVATION_STATE", activationState);
        if (userData != null) {
            // Later steps of the procedure read this flag from the user data.
            userData.put("IS_SRIOV_SUPPORTED", Boolean.valueOf(sriovSupported));
        }
        trace(inUserData, "prepare " + getFruLocationCode());
    }

    /** Gives up the service lock if this procedure still holds it and turns the identify indicator off. */
    public void finish(Map inUserData) throws ServiceableElementException {
        boolean held;
        // Checks ownership by identity under the lock. ownerOf never returns null, so a location
        // with no lock gives false, and another procedure's lock is left alone.
        synchronized (SERVICE_LOCKS) {
            held = SERVICE_LOCKS.get(getFruLocationCode()) == ownerOf(inUserData);
        }
        if (held) {
            resetServiceLock(inUserData);
        }
        // Turns off only an indicator this object turned on.
        if (identifyOn) {
            resetIdentify(inUserData);
        }
        trace(inUserData, "finish " + getFruLocationCode());
    }

    /**
     * Location codes of other FRUs that must be serviced together with this one. The base unit
     * has none.
     */
    public Vector<String> getOtherFruLocationCodeDependencies(Map inUserData) throws ServiceableElementException {
        return new Vector<String>();
    }

    /** By default the unit is its own power domain. */
    public String getPowerDomain(Map inUserData) throws ServiceableElementException {
        String loc = getFruLocationCode();
        // Without LOCATION there is no power domain to answer, so this throws instead of returning
        // null.
        if (loc == null) {
            throw new ServiceableElementException("The FRU has no LOCATION property.");
        }
        return loc;
    }

    /** By default a unit with no service information of its own is serviced with the system powered off. */
    public void displayServiceEffect(Map inUserData) throws ServiceableElementException {
        putProperty("SERVICE_EFFECT", "NON_CONCURRENT");
        trace(inUserData, "displayServiceEffect: NON_CONCURRENT");
    }

    public void setServiceLock(Map inUserData) throws AlreadyLockedException, LockingException {
        String loc = getFruLocationCode();
        // Null cannot be a lock key, so a unit without a location cannot be locked.
        if (loc == null) {
            throw new LockingException("The FRU has no LOCATION property to lock.");
        }
        // The owner is the identity of the user-data map, so the same procedure may lock again.
        // The lock has no count: one reset frees it. Without user data, the unit itself is the
        // owner.
        Object owner = ownerOf(inUserData);
        synchronized (SERVICE_LOCKS) {
            Object holder = SERVICE_LOCKS.get(loc);
            // On failure the map is unchanged.
            if (holder != null && holder != owner) {
                throw new AlreadyLockedException("The service lock of " + loc + " is held by another procedure.");
            }
            SERVICE_LOCKS.put(loc, owner);
        }
        trace(inUserData, "setServiceLock " + loc);
    }

    public void resetServiceLock(Map inUserData) throws LockingException {
        String loc = getFruLocationCode();
        Object owner = ownerOf(inUserData);
        synchronized (SERVICE_LOCKS) {
            Object holder = SERVICE_LOCKS.get(loc);
            // Resetting a lock that nobody holds removes nothing and does not throw.
            if (holder != null && holder != owner) {
                throw new LockingException("The service lock of " + loc + " is held by another procedure.");
            }
            SERVICE_LOCKS.remove(loc);
        }
        trace(inUserData, "resetServiceLock " + loc);
    }

    public void identify(Map inUserData) throws IdentifyException {
        identifyOn = true;
        putProperty("IDENTIFY_STATE", "ON");
        trace(inUserData, "identify " + getFruLocationCode());
    }

    public void resetIdentify(Map inUserData) throws IdentifyException {
        identifyOn = false;
        putProperty("IDENTIFY_STATE", "OFF");
        trace(inUserData, "resetIdentify " + getFruLocationCode());
    }

    /**
     * Deactivation goes deeper in three steps: system, then application, then element.
     */
    public void systemLevelDeactivate(Map inUserData) throws DeactivateException {
        setActivationState(inUserData, SYSTEM_DEACTIVATED);
    }

    public void applicationLevelDeactivate(Map inUserData) throws DeactivateException {
        setActivationState(inUserData, APPLICATION_DEACTIVATED);
    }

    public void elementLevelDeactivate(Map inUserData) throws DeactivateException {
        setActivationState(inUserData, ELEMENT_DEACTIVATED);
    }

    /**
     * Each activation undoes one level, in reverse order. Element activation leaves the unit
     * APPLICATION_DEACTIVATED, application activation leaves it SYSTEM_DEACTIVATED, and only
     * system activation makes it ACTIVE.
     */
    public void elementLevelActivate(Map inUserData) throws ActivateException {
        setActivationState(inUserData, APPLICATION_DEACTIVATED);
    }

    public void applicationLevelActivate(Map inUserData) throws ActivateException {
        setActivationState(inUserData, SYSTEM_DEACTIVATED);
    }

    public void systemLevelActivate(Map inUserData) throws ActivateException {
        setActivationState(inUserData, ACTIVE);
    }

    /** The unit passes element verification once it is activated at element level again. */
    public void elementLevelVerify(Map inUserData) throws VerifyException {
        // Only ELEMENT_DEACTIVATED fails. A unit still deactivated at system or application level
        // passes.
        if (ELEMENT_DEACTIVATED.equals(activationState)) {
            throw new VerifyException("The FRU at " + getFruLocationCode() + " is still deactivated.");
        }
        trace(inUserData, "elementLevelVerify " + getFruLocationCode() + " state=" + activationState);
    }

    /** The unit passes application verification once it is no longer deactivated at element level. */
    public void applicationLevelVerify(Map inUserData) throws VerifyException {
        if (ELEMENT_DEACTIVATED.equals(activationState)) {
            throw new VerifyException("The FRU at " + getFruLocationCode() + " is not activated for the applications.");
        }
        trace(inUserData, "applicationLevelVerify " + getFruLocationCode() + " state=" + activationState);
    }

    /** The unit passes system verification once it is fully active again. */
    public void systemLevelVerify(Map inUserData) throws VerifyException {
        // Any state but ACTIVE fails, including SYSTEM_DEACTIVATED.
        if (!ACTIVE.equals(activationState)) {
            throw new VerifyException("The FRU at " + getFruLocationCode() + " is not active (" + activationState + ").");
        }
        trace(inUserData, "systemLevelVerify " + getFruLocationCode());
    }

    private void setActivationState(Map inUserData, String state) {
        // Keeps the field and the property in step.
        activationState = state;
        putProperty("ACTIVATION_STATE", state);
        trace(inUserData, getFruLocationCode() + " ACTIVATION_STATE=" + state);
    }

    private Object ownerOf(Map inUserData) {
        // Uses the passed map, then the stored map, then the unit itself.
        Map ud = inUserData != null ? inUserData : userData;
        return ud != null ? ud : this;
    }

    private void trace(Map inUserData, String text) {
        PETrace.petrace(inUserData != null ? inUserData : userData, TRACE_MASK, "Fru." + text);
    }

    public String toString() {
        // A unit without a location shows as "[null]".
        return getClass().getName() + "[" + getFruLocationCode() + "]";
    }
}
