// Stand-in for the console host: the console's profile with the service provider. The entity id
// is kept in the client's data folder; refresh() registers locally (no server is contacted) and
// derives a new id from the console identity and the time.
package com.ibm.ecc.common;

import java.util.Properties;

public class ProfileContext {

    private static final String STORE = "profile.properties";

    private Properties profile;

    public void associateWithDefaultProfile() throws ECCException {
        profile = SecureStore.load(STORE);
    }

    public String getEntityId() throws ECCException {
        if (profile == null) {
            throw new ECCException("not associated with a profile");
        }
        return profile.getProperty("entityId");
    }

    public void refresh() throws ECCException {
        if (profile == null) {
            throw new ECCException("not associated with a profile");
        }
        if (profile.getProperty("entityId") == null) {
            SystemIdentity si = new DefaultPlatformExtension().retrieveSystemIdentityInfo();
            String seed = si.toString() + System.currentTimeMillis();
            profile.setProperty("entityId", "E" + Long.toHexString(seed.hashCode() & 0xffffffffL).toUpperCase());
            SecureStore.save(STORE, profile);
        }
    }
}
