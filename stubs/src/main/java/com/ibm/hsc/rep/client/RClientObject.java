// Stand-in for the console host: a repository object as a client receives it (in events).
package com.ibm.hsc.rep.client;

import com.ibm.hsc.rep.RObject;

public class RClientObject extends RObject {
    public RClientObject(String className) {
        super(className);
    }
}
