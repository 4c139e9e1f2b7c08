/*
 * Holds the outcome of an asynchronous PHYP command: its name, return code and raw response bytes,
 * plus optional bus ids and partition-id vectors filled in by the matching constructor. All three
 * constructors go through initCommonInfo, which derives the timed-out flag from the return code.
 * After construction, only the qualified-success flag can change.
 */
package com.ibm.sfp.p.service.cec;

import com.ibm.hsc.common.util.TraceUtilTraceable;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Result of an asynchronous PHYP concurrent maintenance command: the command name, 
 * the return code, the response data, and optionally bus ids and the partition ids 
 * for which vary on succeeded or failed.
 * 
 * A return code equal to ASYNC_TIMED_OUT_RC denotes that the command timed out.
 * Collections are returned as copies.
 */


public class PhypAsyncCompletionResult implements TraceUtilTraceable
{
    public static final int ASYNC_TIMED_OUT_RC = 0x7FFF;

    public static final int ASYNC_NO_CONNECTION = 0x7FFE;
    public static final int ASYNC_WRONG_STATE = 0x7FFD;

    // 3600000 = 60min
    public static final int ASYNC_TIMEOUT_VALUE = 3600000;

    private String strCmCommand = null;
    private boolean bTimedOut = false;
    private int iPhypRc = 0;

    /**
     * Set only by the bus-id constructor and stored as passed; the getter hands back a copy.
     */
    private int[] aiBusId = null;

    private Vector vVaryOnSucceededLparId = null;
    private Vector vVaryOnFailedLparId = null;
    private Vector vUnownedBusId = null;

    /**
     * Package-visible and returned by its getter without copying, so changes to the array made
     * through either show up in this result.
     */
    byte[] responseData = null;

    /**
     * The only field that can change after construction.
     */
    private boolean bQualifiedSuccess = false;

    public PhypAsyncCompletionResult(String strCmCommand, int iPhypRc, byte[] responseData)
    {
        initCommonInfo(strCmCommand, iPhypRc, responseData);
    }

    public PhypAsyncCompletionResult(String strCmCommand, int iPhypRc, byte[] responseData, int[] aiBusId)
    {
        initCommonInfo(strCmCommand, iPhypRc, responseData);
        this.aiBusId = aiBusId;
    }

    public PhypAsyncCompletionResult(String strCmCommand,
                                     int iPhypRc, byte[] responseData,
                                     Vector vVaryOnSucceededLparId, 
                                     Vector vLparVaryOnFailedId,
                                     Vector vUnownedBusId)
    {
        initCommonInfo(strCmCommand, iPhypRc, responseData);

        // The vectors are stored as passed; each getter builds a new Vector and returns null when
        // the field is null.
        this.vVaryOnSucceededLparId = vVaryOnSucceededLparId;
        this.vVaryOnFailedLparId = vLparVaryOnFailedId;
        this.vUnownedBusId = vUnownedBusId;
    }

    private void initCommonInfo(String strCmCommand, int iPhypRc, byte[] responseData)
    {
        this.strCmCommand = strCmCommand;
        // The return code is compared once, here. 0x7FFF (32767) sets the flag; 0x7FFE, 0x7FFD and
        // any other code leave it false.
        this.bTimedOut = (iPhypRc == ASYNC_TIMED_OUT_RC);
        this.iPhypRc = iPhypRc;
        this.responseData = responseData;
    }

    public boolean asyncTimedOut()
    {
        return bTimedOut;
    }

    public int getPhypAsyncRc()
    {
       return iPhypRc;
    }

    public void setSuccessQualified(boolean qualified) {
        bQualifiedSuccess = qualified;
    }

    public boolean isSuccessQualified()
    {
        return bQualifiedSuccess;
    }

    public byte[] getPhypASyncRcResponseData()
    {
       return responseData;
    }

    public String getCmCommandName()
    {
       return strCmCommand;
    }

    // returns a copy of the bus ids, or null
    public int[] getVaryOnBusId()
    {
       int[] aiVaryOnBusId = null;

       if (aiBusId != null)
       {
          aiVaryOnBusId = new int[aiBusId.length];
          // The copy keeps callers from changing the stored bus ids.
          System.arraycopy(aiBusId, 0, aiVaryOnBusId, 0, aiBusId.length);
       }

       return aiVaryOnBusId;
    }

    public Vector getVaryOnSucceededLparId()
    {
        return ((vVaryOnSucceededLparId != null) ? new Vector(vVaryOnSucceededLparId) : null);
    }

    public Vector getVaryOnFailedLparId()
    {
        return ((vVaryOnFailedLparId != null) ? new Vector(vVaryOnFailedLparId) : null);
    }

    public Vector getUnownedBusId()
    {
        return ((vUnownedBusId != null) ? new Vector(vUnownedBusId) : null);
    }

    // implement traceable

    public Map traceObjectAttributes() 
    {
      // The insertion order fixes the trace output order. The raw byte array goes in under
      // "strResponseData", and the bus-id and partition-id collections are left out of the trace.
      LinkedHashMap lhmAttr = new LinkedHashMap();
  
      lhmAttr.put("strCmCommand", strCmCommand);
      lhmAttr.put("bTimedOut", new Boolean (bTimedOut));
      lhmAttr.put("iPhypRc", new Integer(iPhypRc));  
      lhmAttr.put("strResponseData", responseData);
  
      return lhmAttr;
    } 
}
