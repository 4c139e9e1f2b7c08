/*
 * Fixed set of readiness reason codes, each pairing a numeric id with localizable text, built as a
 * type-safe enumeration class rather than a Java enum. Callers turn a raw id into its shared
 * constant with valueOf, compare constants by identity through equals, and order them by id with
 * compareTo; hashCode returns the id, so equal objects hash equally. readResolve maps a
 * deserialized copy back to the matching constant through valueOf, which keeps identity equality
 * working after serialization. toString shows the localized text, while trace output records only
 * the id.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.TraceAware;

import java.io.InvalidClassException;
import java.io.ObjectStreamException;
import java.util.HashMap;
import java.util.Map;

/**
 * Used to denote the concurrency readiness of a particular service action.
 *
 **/
public class ServiceActionReadinessReason implements TraceAware, HardwareInterfaceTypeSafeEnumeration
{
    /**
     * Id 0 belongs to ALLOWED alone; every other constant below has a distinct nonzero id, which
     * valueOf relies on since it returns the first constant whose id matches.
     */
    public static final ServiceActionReadinessReason ALLOWED =
        new ServiceActionReadinessReason(
            0,
            new LocalizableText(
                ServiceActionReadinessReason.BUNDLE_NAME,
                "ServiceActionReadinessReason.ALLOWED"));

    public static final ServiceActionReadinessReason WRONG_STATE =
        new ServiceActionReadinessReason(
            0x19,
            new LocalizableText(
                ServiceActionReadinessReason.BUNDLE_NAME,
                "ServiceActionReadinessReason.WRONG_STATE"));

    public static final ServiceActionReadinessReason SERVICE_ACTION_IN_PROGRESS =
        new ServiceActionReadinessReason(
            0x1C,
            new LocalizableText(
                ServiceActionReadinessReason.BUNDLE_NAME,
                "ServiceActionReadinessReason.SERVICE_ACTION_IN_PROGRESS"));

    public static final ServiceActionReadinessReason FSP_RESET_RELOAD =
        new ServiceActionReadinessReason(
            0x34,
            new LocalizableText(
                ServiceActionReadinessReason.BUNDLE_NAME,
                "ServiceActionReadinessReason.FSP_RESET_RELOAD"));

    public static final ServiceActionReadinessReason CODE_UPDATE_IN_PROGRESS =
        new ServiceActionReadinessReason(
            0x307,
            new LocalizableText(
                ServiceActionReadinessReason.BUNDLE_NAME,
                "ServiceActionReadinessReason.CODE_UPDATE_IN_PROGRESS"));

    public static final ServiceActionReadinessReason PLATFORM_DOESNT_SUPPORT =
        new ServiceActionReadinessReason(
            0x309,
            new LocalizableText(
                ServiceActionReadinessReason.BUNDLE_NAME,
                "ServiceActionReadinessReason.PLATFORM_DOESNT_SUPPORT"));

    public static final ServiceActionReadinessReason CRITICAL_FAILURE =
        new ServiceActionReadinessReason(
            0x315,
            new LocalizableText(
                ServiceActionReadinessReason.BUNDLE_NAME,
                "ServiceActionReadinessReason.CRITICAL_FAILURE"));

    public static final ServiceActionReadinessReason POWER_LOCK_NOT_AVAILABLE =
        new ServiceActionReadinessReason(
            0x31C,
            new LocalizableText(
                ServiceActionReadinessReason.BUNDLE_NAME,
                "ServiceActionReadinessReason.POWER_LOCK_NOT_AVAILABLE"));

    public static final ServiceActionReadinessReason INCONSISTENT_DEVICE_VIEWS =
        new ServiceActionReadinessReason(
            0x31E,
            new LocalizableText(
                ServiceActionReadinessReason.BUNDLE_NAME,
                "ServiceActionReadinessReason.INCONSISTENT_DEVICE_VIEWS"));

    public static final ServiceActionReadinessReason NETWORK_LINKS_DOWN =
        new ServiceActionReadinessReason(
            0x31F,
            new LocalizableText(
                ServiceActionReadinessReason.BUNDLE_NAME,
                "ServiceActionReadinessReason.NETWORK_LINKS_DOWN"));

    /**
     * The value that valueOf matches, hashCode returns, compareTo orders by and readResolve looks
     * up; it is set only in the constructor.
     */
    private int id;
    /**
     * Package-private localizable text whose string form toString returns; trace output leaves it
     * out.
     */
    LocalizableText theServiceActionConcurrency = null;

    /**
     * Private, so the constants above are the only instances code can create; serialization can
     * still make copies, which readResolve swaps back.
     */
    private ServiceActionReadinessReason(int id, LocalizableText theServiceActionConcurrency)
    {
        this.id = id;
        this.theServiceActionConcurrency = theServiceActionConcurrency;
    }

    public int getServiceActionReadinessId()
    {
        return this.id;
    }

    /**
     * Compares id against each constant in turn and returns the match, so valueOf(0x31C) returns
     * POWER_LOCK_NOT_AVAILABLE; a value matching none, such as 1, throws IllegalArgumentException
     * instead of returning null.
     */
    public static final ServiceActionReadinessReason valueOf(int id)
    {
        ServiceActionReadinessReason theServiceActionReadinessReason = null;
        if (id == ALLOWED.getServiceActionReadinessId())
        {
            theServiceActionReadinessReason = ALLOWED;
        }
        else if (id == WRONG_STATE.getServiceActionReadinessId())
        {
            theServiceActionReadinessReason = WRONG_STATE;
        }
        else if (id == FSP_RESET_RELOAD.getServiceActionReadinessId())
        {
            theServiceActionReadinessReason = FSP_RESET_RELOAD;
        }
        else if (id == CODE_UPDATE_IN_PROGRESS.getServiceActionReadinessId())
        {
            theServiceActionReadinessReason = CODE_UPDATE_IN_PROGRESS;
        }
        else if (id == PLATFORM_DOESNT_SUPPORT.getServiceActionReadinessId())
        {
            theServiceActionReadinessReason = PLATFORM_DOESNT_SUPPORT;
        }
        else if (id == SERVICE_ACTION_IN_PROGRESS.getServiceActionReadinessId())
        {
            theServiceActionReadinessReason = SERVICE_ACTION_IN_PROGRESS;
        }
        else if (id == CRITICAL_FAILURE.getServiceActionReadinessId())
        {
            theServiceActionReadinessReason = CRITICAL_FAILURE;
        }
        else if (id == POWER_LOCK_NOT_AVAILABLE.getServiceActionReadinessId())
        {
            theServiceActionReadinessReason = POWER_LOCK_NOT_AVAILABLE;
        }
        else if (id == INCONSISTENT_DEVICE_VIEWS.getServiceActionReadinessId())
        {
            theServiceActionReadinessReason = INCONSISTENT_DEVICE_VIEWS;
        }
        else if (id == NETWORK_LINKS_DOWN.getServiceActionReadinessId())
        {
            theServiceActionReadinessReason = NETWORK_LINKS_DOWN;
        }
        else
        {
            throw new IllegalArgumentException("The input value id="
                                               + id + " is not enumerated in this object.");
        }

        return theServiceActionReadinessReason;
    }

    /**
     * Identity comparison is enough because valueOf and readResolve hand back the shared constants
     * rather than new objects.
     */
    public boolean equals(Object obj)
    {
        return (obj == this);
    }

    /**
     * Orders by numeric id, so WRONG_STATE (0x19) sorts before SERVICE_ACTION_IN_PROGRESS (0x1C);
     * an argument of another type fails the cast with ClassCastException, and null fails with
     * NullPointerException.
     */
    public int compareTo(Object obj)
    {
        ServiceActionReadinessReason inServiceActionReadinessReason = (ServiceActionReadinessReason)obj;
        return new Integer(this.id).compareTo(new Integer(inServiceActionReadinessReason.getServiceActionReadinessId()));
    }

    /**
     * Returning the id keeps hashCode consistent with equals, since each constant has its own id.
     */
    public int hashCode()
    {
        return this.id;
    }

    public String toString()
    {
        return this.theServiceActionConcurrency.toString();
    }

    /**
     * Java serialization calls this after reading an instance, and it returns the constant with
     * the same id so the copy is discarded; an id that no constant has makes valueOf throw
     * IllegalArgumentException out of this method.
     */
    public Object readResolve() throws ObjectStreamException
    {
        ServiceActionReadinessReason theServiceActionReadinessReason = valueOf(this.id);
        if (theServiceActionReadinessReason == null)
        {
            throw
                new InvalidClassException(
                    "The ServiceActionConcurrency instance with id=\""
                    + this.id + " does not exist.");
        }

        return theServiceActionReadinessReason;
    }

    /**
     * Trace output holds just the id, boxed as an Integer under the key "id".
     */
    public Map traceObjectAttributes()
    {
        HashMap objAttrMap = new HashMap();
        objAttrMap.put("id", new Integer(this.id));
        return objAttrMap;
    }

}
