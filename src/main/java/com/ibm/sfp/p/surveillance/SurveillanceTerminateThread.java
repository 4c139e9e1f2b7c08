package com.ibm.sfp.p.surveillance;

import com.ibm.hwmca.fw.bridge.NativeBridge;

/** Tears a surveillance instance down on its own thread (Surveillance.terminate). */
class SurveillanceTerminateThread implements Runnable
{
    private final Surveillance surveillance;
    private final NativeBridge bridge;

    SurveillanceTerminateThread(Surveillance surveillance, NativeBridge bridge)
    {
        this.surveillance = surveillance;
        this.bridge = bridge;
    }

    /**
     * Runs cleanup on this thread, so the caller of terminate does not wait for it.
     */
    public void run()
    {
        surveillance.cleanup(bridge);
    }
}
