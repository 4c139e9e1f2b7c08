package com.ibm.sfp.p.pa.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The <code>analysis-routines</code> element of an event manager: the routines by name.
 */
public class AnalysisRoutinesData {

    /**
     * The map keeps file order. A routine added again under the same name replaces the earlier one
     * but keeps its original place.
     */
    private Map analysisRoutines = new LinkedHashMap();

    public void addAnalysisRoutineData(String name, AnalysisRoutineData arData) {
        analysisRoutines.put(name, arData);
    }

    /** @return routine name to AnalysisRoutineData */
    public Map getAnalysisRoutines() {
        return analysisRoutines;
    }

    public String toString() {
        return "AnalysisRoutinesData" + analysisRoutines.values();
    }
}
