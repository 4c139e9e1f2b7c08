// Stand-in for the console host: an object whose state PersistenceManager keeps. The class
// offers a constructor (PersistentData, String key) or (PersistentData) that re-creates it.
package com.ibm.hwmca.fw.persist;

public interface Persistable {
    PersistentData getPersistentData();
}
