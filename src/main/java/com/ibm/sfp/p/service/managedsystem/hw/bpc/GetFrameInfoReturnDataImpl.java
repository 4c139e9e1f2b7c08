/*
 * Holds the cage records from a GET FRAME INFO answer, built only through create. A null array is
 * replaced by an empty one, so no member needs to check for null. Equality compares the printed
 * list of records in order, while hashCode uses only the number of cages.
 */
package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The cage records of a BPC "GET FRAME INFO" answer.
 */
public class GetFrameInfoReturnDataImpl implements GetFrameInfoReturnData {

    private static final long serialVersionUID = 1L;

    private final CageData[] cageInfo;

    private GetFrameInfoReturnDataImpl(CageData[] inCageInfo) {
        // The given array is kept as is, not copied.
        cageInfo = inCageInfo != null ? inCageInfo : new CageData[0];
    }

    public static GetFrameInfoReturnData create(CageData[] inCageInfo) {
        return new GetFrameInfoReturnDataImpl(inCageInfo);
    }

    public CageData[] getCageInfo() {
        // Returns the internal array itself, so a caller's changes to it show up in this object.
        return cageInfo;
    }

    public boolean equals(Object inObj) {
        // Compares via each CageData's toString, element by element. Order matters: the same cages
        // in another order are unequal.
        return inObj instanceof GetFrameInfoReturnData
            && Arrays.asList(cageInfo).toString().equals(Arrays.asList(((GetFrameInfoReturnData) inObj).getCageInfo()).toString());
    }

    public int hashCode() {
        // Uses only the cage count, so every answer with, say, three cages gets hash code 3.
        return cageInfo.length;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("cageInfo", Arrays.asList(cageInfo));
        return attrs;
    }

    public String toString() {
        // For two cages this prints "    Cages:  2", then one line per cage, each indented by four
        // spaces.
        StringBuffer sb = new StringBuffer("    Cages:  ").append(cageInfo.length);
        for (int i = 0; i < cageInfo.length; i++) {
            sb.append("\n    ").append(cageInfo[i]);
        }
        return sb.toString();
    }
}
