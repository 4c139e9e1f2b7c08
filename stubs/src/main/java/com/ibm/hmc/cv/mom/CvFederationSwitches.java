// Stand-in for the console host: the switch network of the managed frames; the fixture has
// no switch frames unless a frame is named in standin.switchFrames.
package com.ibm.hmc.cv.mom;

import java.util.LinkedHashSet;
import java.util.Set;

public class CvFederationSwitches extends CvProvidedObject {
    private final Set frames = new LinkedHashSet();

    CvFederationSwitches(String name) {
        super("switches", name, name);
    }

    void addFrame(CvFrame frame) {
        frames.add(frame);
    }

    public Set getAllFederationSwitchFrames() {
        return frames;
    }
}
