// Stand-in for the console host: the answer of a frame command, one entry per power controller side.
package com.ibm.hsc.client;

import java.util.ArrayList;
import java.util.List;

import org.snia.wbem.cim.UnsignedInt8;

public class PIFrameReturnBean {
    private final List sides = new ArrayList();
    private final List returnCodes = new ArrayList();
    private final List returnData = new ArrayList();
    private final List messages = new ArrayList();

    public void add(String side, int returnCode, int data, String message) {
        sides.add(side);
        returnCodes.add(new UnsignedInt8((short) returnCode));
        returnData.add(new UnsignedInt8((short) data));
        messages.add(message);
    }

    public int size() {
        return sides.size();
    }

    public String getFrameSide(int i) {
        return (String) sides.get(i);
    }

    public UnsignedInt8 getReturnCode(int i) {
        return (UnsignedInt8) returnCodes.get(i);
    }

    public UnsignedInt8 getReturnData(int i) {
        return (UnsignedInt8) returnData.get(i);
    }

    public String getExceptionMessage(int i) {
        return (String) messages.get(i);
    }
}
