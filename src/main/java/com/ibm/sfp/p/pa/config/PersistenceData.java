/*
 * Wraps the problem-manager setting of a persistence element. It stays null until set, and
 * toString then prints null.
 */
package com.ibm.sfp.p.pa.config;

/**
 * The <code>persistence</code> element: how problems are kept.
 */
public class PersistenceData {

    private ProblemManagerData problemManagerData = null;

    public ProblemManagerData getProblemManagerData() {
        return problemManagerData;
    }

    public void setProblemManagerData(ProblemManagerData problemManagerData) {
        this.problemManagerData = problemManagerData;
    }

    public String toString() {
        return "PersistenceData[" + problemManagerData + "]";
    }
}
