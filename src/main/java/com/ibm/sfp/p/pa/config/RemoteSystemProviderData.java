package com.ibm.sfp.p.pa.config;

import com.ibm.hwmca.fw.HException;

import java.lang.reflect.Constructor;
import java.util.Map;

/**
 * A <code>remote-system-provider</code> element: the name of a provider of remote systems, its
 * class and config-data.
 */
public class RemoteSystemProviderData extends NamedClassData {

    /**
     * Creates the provider named by the class element: through a public constructor taking the
     * config-data Map when the class has one, else through its public no-argument constructor.
     *
     * @return the new provider
     * @throws HException if the class cannot be loaded or constructed
     */
    public Object constructAssociatedClassInstance() throws HException {
        Class providerClass;
        try {
            // Loaded with Class.forName through this class's loader; a missing class becomes an
            // HException naming the provider.
            providerClass = Class.forName(getClassName());
        } catch (ClassNotFoundException e) {
            throw new HException("Remote system provider '" + getName() + "': class " + getClassName()
                + " not found");
        }
        try {
            Constructor withConfig = null;
            try {
                // Only a public constructor whose single parameter is declared exactly as Map
                // counts; one declared as HashMap is not found.
                withConfig = providerClass.getConstructor(new Class[] {Map.class});
            } catch (NoSuchMethodException e) {
                // no constructor taking the configuration; use the no-argument one
            }
            if (withConfig != null) {
                return withConfig.newInstance(new Object[] {getConfigData()});
            }
            // Needs a public no-argument constructor. Its absence, or any exception the
            // constructor throws, ends up in the catch below.
            return providerClass.newInstance();
        } catch (Exception e) {
            throw new HException("Remote system provider '" + getName() + "': cannot construct "
                + getClassName() + ": " + e);
        }
    }
}
