// Stand-in for the console host: the console's own cache of credentials, in memory, with a flag per target telling
// whether the credentials were also stored at the machine.
package com.ibm.hwmca.base.rsf.sas;

import com.ibm.hwmca.fw.rcs.sas.SysInfo;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LocalCredentialStore implements CredentialStore {

    private static LocalCredentialStore store = new LocalCredentialStore();

    private Map credentials = new HashMap();
    private Set storedAtMachine = new HashSet();

    public static LocalCredentialStore getCredentialStore() {
        return store;
    }

    public synchronized SysInfo getCredential(String target) {
        return (SysInfo) credentials.get(target);
    }

    public SysInfo getCredential(Object target) throws UnsupportedTargetException {
        if (!(target instanceof String)) {
            throw new UnsupportedTargetException();
        }
        return getCredential((String) target);
    }

    public synchronized void storeCredential(Object target, SysInfo info) throws UnsupportedTargetException {
        if (!(target instanceof String)) {
            throw new UnsupportedTargetException();
        }
        credentials.put(target, info);
    }

    public synchronized boolean isCredentialStored(String target) {
        return storedAtMachine.contains(target);
    }

    public synchronized void setCredentialStored(String target, boolean stored) {
        if (stored) {
            storedAtMachine.add(target);
        } else {
            storedAtMachine.remove(target);
        }
    }
}
