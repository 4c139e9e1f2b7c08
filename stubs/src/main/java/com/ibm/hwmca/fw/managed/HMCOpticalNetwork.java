// Stand-in for the console host: the console's optical (service) network as a managed object.
package com.ibm.hwmca.fw.managed;

public class HMCOpticalNetwork extends ManagedObject {
    private static HMCOpticalNetwork instance;

    private final ObjectId objectId = new ObjectId("hmcopticalnetwork");

    public static synchronized HMCOpticalNetwork getHMCOpticalNetwork() {
        if (instance == null) {
            instance = new HMCOpticalNetwork();
        }
        return instance;
    }

    public ObjectId getObjectId() {
        return objectId;
    }

    public String getName() {
        return "Optical network";
    }
}
