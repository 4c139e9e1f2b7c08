package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The parts that must be serviced before a part may be serviced concurrently: the message that
 * tells the user about them and their location codes. Built from the service processor's query
 * service action FRU dependencies command.
 */
public class ServiceActionDependencyList implements TraceAware, Serializable {

    private static final long serialVersionUID = 1L;

    private final String dependencyString;
    /**
     * Never null and holds only Strings, because the constructor always builds a fresh Vector.
     */
    private final Vector<String> dependencyVector;
    private final boolean completedSuccessfully;

    public ServiceActionDependencyList(String inDependencyString, Vector inDependencyVector) {
        this(inDependencyString, inDependencyVector, true);
    }

    private ServiceActionDependencyList(String inDependencyString, Vector inDependencyVector, boolean inSuccess) {
        dependencyString = inDependencyString;
        // A null input gives an empty list. Each element goes through String.valueOf, so a null
        // element is stored as "null".
        dependencyVector = new Vector<String>();
        if (inDependencyVector != null) {
            for (int i = 0; i < inDependencyVector.size(); i++) {
                dependencyVector.add(String.valueOf(inDependencyVector.get(i)));
            }
        }
        completedSuccessfully = inSuccess;
    }

    /**
     * Asks the service processor which parts must be serviced before the part at locationCode.
     * A failed query or a command error gives a list that reports the failure in its message and
     * answers false to {@link #commandCompletedSuccessfully()}.
     *
     * @param availabilityModifier why the firmware refused the action (one of the availability
     *        modifier enumerations), used in the message
     */
    public static ServiceActionDependencyList getFruDependencies(FlexibleServiceProcessor fsp, Enum availabilityModifier,
            FruType fruType, ServiceActionConcurrency serviceActionConcurrency, FspServiceActionType serviceActionType,
            String locationCode) {
        // Made before the try so that the failure paths can hand back an empty list.
        Vector<String> locations = new Vector<String>();
        try {
            QueryServiceActionFruDependenciesResponse response = fsp.queryServiceActionFruDependencies(fruType,
                serviceActionConcurrency, serviceActionType, locationCode);
            // A failed status gives a list whose message carries the status text and which answers
            // false to commandCompletedSuccessfully.
            if (!response.commandCompletedSuccessfully()) {
                String msg = format("ServiceActionDependencyList.queryFailed", new Object[] { locationCode,
                    response.getResponseStatus().getStatusMessage() });
                return new ServiceActionDependencyList(msg, locations, false);
            }
            ServiceActionDependencyStructure[] deps = response.getResponseData().getServiceActionDependencies();
            StringBuffer list = new StringBuffer();
            // A null dependency array is taken as no dependencies.
            for (int i = 0; deps != null && i < deps.length; i++) {
                locations.add(deps[i].getLocationCode());
                // Each location is prefixed with "<br>", so the message shows one per line. For
                // locations A and B the argument is "<br>A<br>B".
                list.append("<br>").append(deps[i].getLocationCode());
            }
            // The query succeeded but named no parts, so the message says the dependencies are
            // unresolved and the list still counts as a success.
            if (locations.isEmpty()) {
                return new ServiceActionDependencyList(
                    getUnresolvedDependenciesMsg(availabilityModifier, locationCode, serviceActionType), locations, true);
            }
            // The message arguments are {0} action type, {1} location, {2} availability modifier
            // and {3} the "<br>" list.
            String msg = format("ServiceActionDependencyList.dependencies", new Object[] { String.valueOf(serviceActionType),
                locationCode, String.valueOf(availabilityModifier), list.toString() });
            return new ServiceActionDependencyList(msg, locations, true);
        }
        catch (FspCommandException e) {
            // Only FspCommandException is turned into a failed list. Any other exception reaches
            // the caller.
            String msg = format("ServiceActionDependencyList.queryFailed", new Object[] { locationCode, e.toString() });
            return new ServiceActionDependencyList(msg, locations, false);
        }
    }

    /** The message shown when the parts the action depends on are not known. */
    public static String getUnresolvedDependenciesMsg(Enum availabilityModifier, String locationCode,
            FspServiceActionType serviceActionType) {
        return format("ServiceActionDependencyList.unresolved", new Object[] { String.valueOf(serviceActionType),
            locationCode, String.valueOf(availabilityModifier) });
    }

    private static String format(String key, Object[] args) {
        String pattern;
        try {
            pattern = ResourceBundle.getBundle(HardwareInterfaceTypeSafeEnumeration.BUNDLE_NAME).getString(key);
        }
        catch (MissingResourceException e) {
            // If the bundle or key is missing, the key itself becomes the pattern, so the user
            // sees the key text instead of an exception.
            pattern = key;
        }
        return MessageFormat.format(pattern, args);
    }

    /** The message that tells the user which parts to service first. */
    public String getDependencyString() {
        return dependencyString;
    }

    /** The location codes of the parts to service first. */
    public Vector<String> getDependencyVector() {
        // This is the internal Vector, so changes made by a caller show in this object and its
        // trace.
        return dependencyVector;
    }

    /** Whether the dependency query itself succeeded. */
    public boolean commandCompletedSuccessfully() {
        return completedSuccessfully;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("completedSuccessfully", Boolean.valueOf(completedSuccessfully));
        attrs.put("dependencyString", dependencyString);
        attrs.put("dependencyVector", dependencyVector);
        return attrs;
    }

    public String toString() {
        return "ServiceActionDependencyList" + traceObjectAttributes();
    }
}
