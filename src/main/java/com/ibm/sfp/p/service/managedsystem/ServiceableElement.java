package com.ibm.sfp.p.service.managedsystem;

import com.ibm.hwmca.fw.persist.PersistentData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A part of a managed system that a service procedure works on: a FRU, an enclosure, a cable.
 * It carries its properties (LOCATION, PART_NUM, SERIAL_NUM, ...) and the steps of a repair,
 * each taking the procedure's user data:
 * service effect, service lock, identify, deactivate (system, application, element level),
 * activate (element, application, system level) and verify.
 */
public interface ServiceableElement {

    /**
     * Null means the element lacks the property; ManagedSystemImpl relies on that for LOCATION and
     * the VPD keys.
     */
    Object getProperty(String key);

    void putProperty(String key, Object value);

    /**
     * The set of properties that PersistentDataImpl copies when the element is saved.
     */
    Map getProperties();

    /** Gets the element ready before the steps of a repair start (for example reads its state). */
    void prepare(Map userData) throws ServiceableElementException;

    /** Ends the work on the element after the last step of a repair. */
    void finish(Map userData) throws ServiceableElementException;

    /** The location code of the power domain that holds this element. */
    String getPowerDomain(Map userData) throws ServiceableElementException;

    /** Works out and shows what servicing this element does to the system (concurrent or not). */
    void displayServiceEffect(Map userData) throws ServiceableElementException;

    void setServiceLock(Map userData) throws AlreadyLockedException, LockingException;

    void resetServiceLock(Map userData) throws LockingException;

    void identify(Map userData) throws IdentifyException;

    void resetIdentify(Map userData) throws IdentifyException;

    /**
     * Deactivation runs system, then application, then element level; activation runs the reverse
     * order.
     */
    void systemLevelDeactivate(Map userData) throws DeactivateException;

    void applicationLevelDeactivate(Map userData) throws DeactivateException;

    void elementLevelDeactivate(Map userData) throws DeactivateException;

    void elementLevelActivate(Map userData) throws ActivateException;

    void applicationLevelActivate(Map userData) throws ActivateException;

    void systemLevelActivate(Map userData) throws ActivateException;

    /**
     * A failed verify may carry the related and duplicate problems reported during it (see
     * VerifyException).
     */
    void elementLevelVerify(Map userData) throws VerifyException;

    void systemLevelVerify(Map userData) throws VerifyException;

    /**
     * The saved form of a serviceable element: a copy of its properties. Procedures keep these
     * (for example in the list of exchanged FRUs) to record the element as it was.
     */
    public static class PersistentDataImpl implements PersistentData, Serializable {

        static final long serialVersionUID = 1L;

        /** Class of the element that was saved. */
        public String className;

        /** The element's properties when it was saved. */
        public Map properties;

        /**
         * className stays null; properties starts empty and is never null.
         */
        public PersistentDataImpl() {
            properties = new HashMap();
        }

        public PersistentDataImpl(String inClassName, Map inProperties) {
            className = inClassName;
            // A copy, so later changes to the element's map do not alter the saved form. Null
            // gives an empty map.
            properties = inProperties == null ? new HashMap() : new HashMap(inProperties);
        }

        public String toString() {
            return "PersistentDataImpl[" + className + ", " + properties + "]";
        }
    }
}
