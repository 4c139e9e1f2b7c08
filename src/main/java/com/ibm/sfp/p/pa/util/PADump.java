/*
 * Holds a fixed number of dump descriptions in ten arrays of equal length, all sized by the
 * constructor; DumpInfo.getDumpData creates it with the count of dumps found and fills each index
 * with set, in sorted file order. The getters return the arrays themselves, so a change by one
 * caller is seen by all.
 */
package com.ibm.sfp.p.pa.util;

import java.util.Calendar;

/**
 * The dumps that problem analysis knows of, as parallel arrays: entry i of every array describes
 * the same dump file.
 */
public class PADump
{
    private final String[] dumpIdentifier;
    private final String[] dumpName;
    private final String[] rawDumpSize;
    private final String[] owningSystem;
    private final String[] serialNumOfFsp;
    private final Integer[] problemNumber;
    private final Boolean[] calledHome;
    private final String[] src;
    private final String[] dumpType;
    private final Calendar[] dumpDate;

    /**
     * The count fixes the length of every array; each entry stays null until set fills it, and a
     * count of zero gives empty arrays.
     */
    public PADump(int count)
    {
        dumpIdentifier = new String[count];
        dumpName = new String[count];
        rawDumpSize = new String[count];
        owningSystem = new String[count];
        serialNumOfFsp = new String[count];
        problemNumber = new Integer[count];
        calledHome = new Boolean[count];
        src = new String[count];
        dumpType = new String[count];
        dumpDate = new Calendar[count];
    }

    /** Fills entry i. */
    void set(int i, String identifier, String name, String size, String mtms, String fsp, Integer problem,
            Boolean wasCalledHome, String refCode, String type, Calendar date)
    {
        // i must be below the constructor's count or an ArrayIndexOutOfBoundsException is thrown;
        // a second call for the same i overwrites that entry.
        dumpIdentifier[i] = identifier;
        dumpName[i] = name;
        rawDumpSize[i] = size;
        owningSystem[i] = mtms;
        serialNumOfFsp[i] = fsp;
        problemNumber[i] = problem;
        calledHome[i] = wasCalledHome;
        src[i] = refCode;
        dumpType[i] = type;
        dumpDate[i] = date;
    }

    public String[] getDumpIdentifier() { return dumpIdentifier; }
    public String[] getDumpName() { return dumpName; }
    public String[] getRawDumpSize() { return rawDumpSize; }
    public String[] getOwningSystem() { return owningSystem; }
    public String[] getSerialNumOfFsp() { return serialNumOfFsp; }
    public Integer[] getProblemNumber() { return problemNumber; }
    public Boolean[] getCalledHome() { return calledHome; }
    public String[] getSrc() { return src; }
    public String[] getDumpType() { return dumpType; }
    public Calendar[] getDumpDate() { return dumpDate; }
}
