/*
 * Keeps the details of one reported problem as string elements in the RankClassElement base class,
 * each under a fixed key such as "PS*SRC". Typed setters turn int, long, boolean and
 * LocalizableText values into strings on the way in, and getters parse them back, each with its
 * own default when the key is absent. FRU lists are flattened into 1-based numbered keys plus a
 * count key. LocalizableText values are spread over bundle, key, count and per-substitution keys,
 * and nested texts are handled by recursion. The methods share no state except the base class's
 * element store, so values set through one accessor are visible through any other that uses the
 * same key.
 */
package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.fw.interfaces.IProblemSummary;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.util.RankClassElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Stores the problem summary information for the problem ranking algorithm.
 */

public class ProblemSummary extends RankClassElement implements IProblemSummary
{
    /**
     * Trace mask for per-FRU entries in setFRUList and setReplacedFRUList, and for the parse
     * failure logged in getlongFirstReportedTime.
     */
    private static final String TRACE_MASKT = "XPASUMMT";

    private static final String TRACE_MASKF = "XPASUMMF";

    /**
     * Trace mask used by the setters and by the entry and exit traces of the FRU and
     * LocalizableText methods.
     */
    private static final String TRACE_MASKD = "XPASUMMD";

    // The string IDs that correspond to the misc. fields
    public static final String ID_REFCODE = "PS*REFCODE";

    public static final String ID_SRC = "PS*SRC";

    public static final String ID_EXTENSION = "PS*EXTENSION";

    public static final String ID_EXTENSION2 = "PS*EXTENSION2";

    public static final String ID_PROBLEMNUMBER = "PS*PROBLEMNUMBER";

    public static final String ID_PRIMARYREPORTINGMTMS = "PS*PRIMARYREPORTINGMTMS";
    
    public static final String ID_ANALYZINGCON = "PS*ANALYZINGCON";
    
    public static final String ID_ANALYZINGCONNAME = "PS*ANALYZINGCONNAME";

    public static final String ID_ANALYZINGCONONAME = "PS*ANALYZINGCONONAME";
    
    public static final String ID_FAILINGOBJECTNAME = "PS*FAILINGOBJECTNAME";

    public static final String ID_REPORTINGNAME = "PS*REPORTINGNAM";

    public static final String ID_REPORTINGONAME = "PS*REPORTINGONAM";

    public static final String ID_OWNINGMTMS = "PS*OWNINGMTMS";

    public static final String ID_OWNINGNAME = "PS*OWNINGNAME";

    public static final String ID_OWNINGONAME = "PS*OWNINGONAME";

    public static final String ID_SECONDARYREPORTINGMTMS = "PS*SECONDARYREPORTINGMTMS";

    public static final String ID_FAILINGMTMS = "PS*FAILINGMTMS";

    public static final String ID_FAILINGNAME = "PS*FAILINGNAME";

    public static final String ID_PROBLEMSTATE = "PS*PROBLEMSTATE";

    public static final String ID_TEXTPROBLEMSTATE = "PS*TEXTPROBLEMSTATE";

    public static final String ID_LASTREPORTEDTIME = "PS*LASTREPORTEDTIME";

    public static final String ID_FIRSTREPORTEDTIME = "PS*FIRSTREPORTEDTIME";

    public static final String ID_SEQUENCENUMBER = "PS*SEQUENCENUMBER";

    public static final String ID_PMH = "PS*PMH";
    /**
     * Read by getEMSSequenceNumber; it is stored under its own key, next to the PMH value.
     */
    public static final String ID_EMS_SEQ_NUM = "PS*EMSSEQNUM";

    /**
     * Not stored as a single element: setDescription passes this id to setLocalizableTextElement,
     * which prefixes it with LTD*, LTK* and LTS* and adds "*index" suffixes for substitutions.
     */
    public static final String ID_DESCRIPTION = "PS*DESCRIPTION";

    public static final String ID_SERVICEABLEEVENTTEXT = "PS*SERVICEABLEEVENTTEXT";

    public static final String ID_FIRMWAREFIX = "PS*FIRMWAREFIX";

    public static final String ID_REPLICATABLE = "PS*REPLICATABLE";

    public static final String ID_DOMAINID = "PS*DOMAINID";

    public static final String ID_MANUALPA = "PS*MANUALPA";

    public static final String ID_EVENTCREATETIME = "PS*EVENTCREATETIME";

    public static final String ID_CATEGORY = "PS*CATEGORY";

    public static final String ID_PCHID = "PS*PCHID";

    public static final String ID_INTER_LOC = "PS*INFLOC";

    public static final String ID_SMSGID = "PS*SMSGID";

    public static final String ID_DUP = "PS*DUP";

    public static final String ID_ALLOWCALLHOME = "PS*ALLOWCALLHOME";

    public static final String ID_PLID = "PS*PLID";

    public static final String ID_CALLHOME = "PS*CALLHOME";

    public static final String ID_CONTAINSDUMP = "PS*CONTAINSDUMP";

    public static final String ID_SUPPORTS_SRC_LOOKUP = "PS*SRCLOOKUP";

    public static final String ID_DUMPPENDING = "PS*DUMPPENDING";

    public static final String ID_TZ_OFFSET = "PS*TZOFFSET";

    public static final String ID_TRACE_LOG_ID = "PS*TRACELOGID";

    public static final String ID_PLATFORM_VERSION = "PS*PVER";

    // These strings are used to store the fru list composition
    public static final String ID_FRUPN = "FR*FRUPN";

    /**
     * Like the other per-FRU keys, this is a prefix, and the 1-based FRU index is appended to it,
     * e.g. "FR*FRUSN3" for the third FRU's serial number.
     */
    public static final String ID_FRUSN = "FR*FRUSN";

    public static final String ID_FRULOC = "FR*FRULOC";

    /**
     * Holds the number of FRUs as a decimal string. getFRUList reads only indexes 1 through this
     * count, so keys with higher numbers are ignored.
     */
    public static final String ID_FRUCOUNT = "FR*FRUCOUNT";

    /**
     * The REPL prefixes hold the replaced-FRU list, which is kept apart from the FRU list so the
     * two can have different lengths.
     */
    public static final String ID_REPL_FRUPN = "FR*REPLFRUPN";

    public static final String ID_REPL_FRUSN = "FR*REPLFRUSN";

    public static final String ID_REPL_FRULOC = "FR*REPLFRULOC";

    public static final String ID_REPL_FRUCOUNT = "FR*REPLFRUCOUNT";

    /**
     * Per-index replaced date, written with Long.toString. getReplacedFRUList parses it with
     * Long.parseLong, so each listed index needs a numeric date.
     */
    public static final String ID_REPL_FRUDATE = "FR*REPLFRUDATE";

    // These strings are used for localized Text fields
    // in RankClassElement:
    // ID_XT_TAG is used for get/setExtra
    // only trick is - we don't want to compete with other groupings/names

    public static final String ID_XT_TAG = "XT*";

    /**
     * The LT prefixes are put before the caller's id (for example "LTD*PS*DESCRIPTION"), so the
     * three parts of a LocalizableText never share a key with the id itself or with its
     * substitution keys.
     */
    public static final String ID_LT_DESC = "LTD*";

    public static final String ID_LT_KEY = "LTK*";

    public static final String ID_LT_SUB = "LTS*";

    /**
     * Passes rank and uuid straight to RankClassElement. The class adds no fields of its own, so
     * all data lives in the base class's elements.
     */
    public ProblemSummary(String therank, String theuuid)
    {
        super(therank, theuuid);
    }

    /**
     * Same as the two-argument constructor, but the Properties are handed to the base class, so a
     * summary can be rebuilt from stored elements without calling the setters.
     */
    public ProblemSummary(String therank, String theuuid, Properties theprop)
    {
        super(therank, theuuid, theprop);
    }

    /**
     * The uuid is not kept separately; it is the base class's classification.
     */
    public String getUuid()
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.getUuid");
        return getClassification();
    }

    public void setRefcode(String instring)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setRefcode(" + instring + ")");
        setElement(ID_REFCODE, instring);
    }
    public String getRefcode()
    {
        return getElement(ID_REFCODE);
    }

    public void setSrc(String instring)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setSrc(" + instring + ")");
        setElement(ID_SRC, instring);
    }
    public String getSrc()
    {
        return getElement(ID_SRC);
    }

    public void setPLID(String inPlid)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setPLID(" + inPlid + ")");
        setElement(ID_PLID, inPlid);
    }
    public String getPLID()
    {
        return getElement(ID_PLID);
    }
    
    public void setExtension(String instring)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setExtension(" + instring + ")");
        setElement(ID_EXTENSION, instring);
    }
    public String getExtension()
    {
        return getElement(ID_EXTENSION);
    }

    public void setExtension2(String instring)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setExtension2(" + instring + ")");
        setElement(ID_EXTENSION2, instring);
    }
    public String getExtension2()
    {
        return getElement(ID_EXTENSION2);
    }

    public void setProblemNumber(String instring)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setProblemNumber(" + instring + ")");
        setElement(ID_PROBLEMNUMBER, instring);
    }

    public void setProblemNumber(int i)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setProblemNumber(" + i + ")");
        setElement(ID_PROBLEMNUMBER, Integer.toString(i));
    }
    public String getProblemNumber()
    {
        return getElement(ID_PROBLEMNUMBER);
    }

    /**
     * A missing problem number gives Integer.MIN_VALUE, so callers can tell it apart from any real
     * number. A non-numeric string makes Integer.valueOf throw NumberFormatException, e.g.
     * "12"→12, null→MIN_VALUE, "x"→exception.
     */
    public int getintProblemNumber()
    {
        String value = getElement(ID_PROBLEMNUMBER);
        if (null != value)
            return (Integer.valueOf(value).intValue());
        else
            return Integer.MIN_VALUE;
    }

    public void setPrimaryReportingMTMS(String instring)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setPrimaryReportingMTMS(" + instring + ")");
        setElement(ID_PRIMARYREPORTINGMTMS, instring);
    }
    public String getPrimaryReportingMTMS()
    {
        return getElement(ID_PRIMARYREPORTINGMTMS);
    }

    public void setFailingObjectName(String instring)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setFailingObjectName(" + instring + ")");
        setElement(ID_FAILINGOBJECTNAME, instring);
    }
    public String getFailingObjectName()
    {
        return getElement(ID_FAILINGOBJECTNAME);
    }

    public void setReportingName(String instring)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setReportingName(" + instring + ")");
        setElement(ID_REPORTINGNAME, instring);
    }
    public String getReportingName()
    {
        return getElement(ID_REPORTINGNAME);
    }

    public void setReportingObjectName(String instring)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setReportingObjectName(" + instring + ")");
        setElement(ID_REPORTINGONAME, instring);
    }
    public String getReportingObjectName()
    {
        return getElement(ID_REPORTINGONAME);
    }

    public void setSecondaryReportingMTMS(String instring)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setSecondaryReportingMTMS(" + instring + ")");
        setElement(ID_SECONDARYREPORTINGMTMS, instring);
    }
    public String getSecondaryReportingMTMS()
    {
        return getElement(ID_SECONDARYREPORTINGMTMS);
    }

    public void setFailingMTMS(String instring)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setFailingMTMS(" + instring + ")");
        setElement(ID_FAILINGMTMS, instring);
    }
    public String getFailingMTMS()
    {
        return getElement(ID_FAILINGMTMS);
    }

    public void setContainsDump(boolean val)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setContainsDump(" + val + ")");
        setElement(ID_CONTAINSDUMP, Boolean.toString(val));
    }
    /**
     * Boolean.valueOf returns true only for "true", ignoring case, so an unset element (null)
     * reads as false.
     */
    public boolean getContainsDump()
    {
        return (Boolean.valueOf(getElement(ID_CONTAINSDUMP)).booleanValue());
    }
    
    public void setDumpPending(boolean val)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setDumpPending(" + val + ")");
        setElement(ID_DUMPPENDING, Boolean.toString(val));
    }
    public boolean isDumpPending()
    {        
        return (Boolean.valueOf(getElement(ID_DUMPPENDING)).booleanValue());
    }

    public void setOwningName(String instring)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setOwningName(" + instring + ")");
        setElement(ID_OWNINGNAME, instring);
    }
    public String getOwningName()
    {
        return getElement(ID_OWNINGNAME);
    }

    public void setOwningObjectName(String instring)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setOwningObjectName(" + instring + ")");
        setElement(ID_OWNINGONAME, instring);
    }
    public String getOwningObjectName()
    {
        return getElement(ID_OWNINGONAME);
    }

    public void setOwningMTMS(String instring)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setOwningMTMS(" + instring + ")");
        setElement(ID_OWNINGMTMS, instring);
    }
    public String getOwningMTMS()
    {
        return getElement(ID_OWNINGMTMS);
    }

    public void setFailingName(String instring)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setFailingName(" + instring + ")");
        setElement(ID_FAILINGNAME, instring);
    }
    public String getFailingName()
    {
        return getElement(ID_FAILINGNAME);
    }

    public void setProblemState(String instring)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setProblemState(" + instring + ")");
        setElement(ID_PROBLEMSTATE, instring);
    }

    public void setProblemState(int i)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setProblemState(" + i + ")");
        setElement(ID_PROBLEMSTATE, Integer.toString(i));
    }

    public String getProblemState()
    {
        return getElement(ID_PROBLEMSTATE);
    }

    public void setTextProblemState(String instring)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setTextProblemState(" + instring + ")");
        setElement(ID_TEXTPROBLEMSTATE, instring);
    }

    public String getTextProblemState()
    {
        return getElement(ID_TEXTPROBLEMSTATE);
    }

    /**
     * Unlike getintProblemNumber, a missing state reads as 0, not MIN_VALUE. Non-numeric text
     * still throws NumberFormatException.
     */
    public int getintProblemState()
    {
        String value = getElement(ID_PROBLEMSTATE);
        if (null != value)
            return (Integer.valueOf(value).intValue());
        else
            return 0;
    }

    public void setLastReportedTime(String instring)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setLastReportedTime(" + instring + ")");
        setElement(ID_LASTREPORTEDTIME, instring);
    }
    public void setLastReportedTime(long iparm)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setLastReportedTime(" + iparm + ")");
        setElement(ID_LASTREPORTEDTIME, Long.toString(iparm));
    }
    public String getLastReportedTime()
    {
        return getElement(ID_LASTREPORTEDTIME);
    }
    /**
     * Null reads as 0, but a non-numeric stored value throws NumberFormatException, because this
     * getter has no try block, unlike getlongFirstReportedTime.
     */
    public long getlongLastReportedTime()
    {
        long longData = 0;
        String theData = getElement(ID_LASTREPORTEDTIME);
        if (null != theData)
        {
            longData = (Long.valueOf(theData)).longValue();
        }
        return (longData);
    }

    public void setFirstReportedTime(String instring)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setFirstReportedTime(" + instring + ")");
        setElement(ID_FIRSTREPORTEDTIME, instring);
    }
    public void setFirstReportedTime(long iparm)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setFirstReportedTime(" + iparm + ")");
        setElement(ID_FIRSTREPORTEDTIME, Long.toString(iparm));
    }
    public String getFirstReportedTime()
    {
        return getElement(ID_FIRSTREPORTEDTIME);
    }
    /**
     * Any failure, including a missing element (Long.valueOf(null) throws NumberFormatException),
     * is traced with TRACE_MASKF and gives 0 instead of an exception.
     */
    public long getlongFirstReportedTime()
    {
        long longData = 0;
        try
        {
            longData = (Long.valueOf(this.getElement(ID_FIRSTREPORTEDTIME))).longValue();
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKF, " :ProblemSummary.getlongFirstReportedTime - Exception:" + e);
            longData = 0;
        }
        return (longData);
    }

    public void setSequenceNumber(String instring)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setSequenceNumber(" + instring + ")");
        setElement(ID_SEQUENCENUMBER, instring);
    }
    public void setSequenceNumber(int i)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setSequenceNumber(" + i + ")");
        setElement(ID_SEQUENCENUMBER, Integer.toString(i));
    }
    public String getSequenceNumber()
    {
        return getElement(ID_SEQUENCENUMBER);
    }

    public void setPMH(String instring)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setPMH(" + instring + ")");
        setElement(ID_PMH, instring);
    }
    public String getPMH()
    {
        return getElement(ID_PMH);
    }

    /** The sequence number of the EMS message the problem came from (element ID_EMS_SEQ_NUM), or null. */
    public String getEMSSequenceNumber()
    {
        return getElement(ID_EMS_SEQ_NUM);
    }

    public void setDescription(LocalizableText instring)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setDescription(" + instring + ")");
        setLocalizableTextElement(ID_DESCRIPTION, instring);
    }
    public LocalizableText getDescription()
    {
        return getLocalizableTextElement(ID_DESCRIPTION);
    }

    public void setServiceableEventText(LocalizableText instring)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setServiceableEventText(" + instring + ")");
        setLocalizableTextElement(ID_SERVICEABLEEVENTTEXT, instring);
    }
    public LocalizableText getServiceableEventText()
    {
        return getLocalizableTextElement(ID_SERVICEABLEEVENTTEXT);
    }

    public void setFirmwareFix(LocalizableText instring)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setFirmwareFix(" + instring + ")");
        setLocalizableTextElement(ID_FIRMWAREFIX, instring);
    }
    public LocalizableText getFirmwareFix()
    {
        return getLocalizableTextElement(ID_FIRMWAREFIX);
    }

    /**
     * Each list item must be a ProblemSummaryFru or the cast throws ClassCastException. A null
     * list writes nothing, so any FRU elements already stored stay as they are. An empty list
     * writes only a count of "0".
     */
    public void setFRUList(List inlist)
    {
        Trace.trace(TRACE_MASKD, "->ProblemSummary.setFRUList(frulist)");
        if (inlist != null)
        {
            int fruCount = 0;
            ProblemSummaryFru theFru;
            for (Iterator fruIt = inlist.iterator(); fruIt.hasNext();)
            {
                // The counter goes up before the writes, so the first FRU is stored under index 1,
                // to match getFRUList's loop from 1. Two FRUs give FR*FRUPN1, FR*FRUPN2 and
                // FR*FRUCOUNT "2".
                fruCount++;
                theFru = (ProblemSummaryFru) fruIt.next();
                setElement(ID_FRUPN + fruCount, theFru.fruPartNumber);
                setElement(ID_FRUSN + fruCount, theFru.fruSerialNumber);
                setElement(ID_FRULOC + fruCount, theFru.fruLocation);
                Trace.trace(TRACE_MASKF, "  Fru:" + fruCount + ":" + theFru.toString());
            }
            // The count is written after every indexed entry, so it equals the number of items in
            // the list.
            setElement(ID_FRUCOUNT, Integer.toString(fruCount));
        }
        Trace.trace(TRACE_MASKD, "<-ProblemSummary.setFRUList(frulist)");
    }
    /**
     * Builds a new list on each call, so changing it does not change the stored elements. With no
     * count element the loop runs zero times and the list is empty. A missing per-index key just
     * yields a null field in that ProblemSummaryFru.
     */
    public List getFRUList()
    {
        Trace.trace(TRACE_MASKD, "->ProblemSummary.getFRUList");
        int fruCount = 0;
        String pn, sn, loc;
        List fruList = new ArrayList();

        String fruCountString = getElement(ID_FRUCOUNT);
        if (fruCountString != null)
        {
            // A count that is not numeric throws NumberFormatException here and is not caught.
            fruCount = Integer.parseInt(fruCountString);
        }

        for (int i = 1; i <= fruCount; i++)
        {
            pn = getElement(ID_FRUPN + i);
            sn = getElement(ID_FRUSN + i);
            loc = getElement(ID_FRULOC + i);
            fruList.add(new ProblemSummaryFru(pn, sn, loc));
        }
        Trace.trace(TRACE_MASKD, "<-ProblemSummary.getFRUList");
        return fruList;
    }
    
    
    /**
     * Works like setFRUList with the REPL keys, and also stores each FRU's fruReplacedDate as a
     * decimal long string under FR*REPLFRUDATE plus the index.
     */
    public void setReplacedFRUList(List inlist)
    {
        Trace.trace(TRACE_MASKD, "->ProblemSummary.setReplacedFRUList(frulist)");
        if (inlist != null)
        {
            int fruCount = 0;
            ProblemSummaryFru theFru;
            for (Iterator fruIt = inlist.iterator(); fruIt.hasNext();)
            {
                fruCount++;
                theFru = (ProblemSummaryFru) fruIt.next();
                setElement(ID_REPL_FRUPN + fruCount, theFru.fruPartNumber);
                setElement(ID_REPL_FRUSN + fruCount, theFru.fruSerialNumber);
                setElement(ID_REPL_FRULOC + fruCount, theFru.fruLocation);
                setElement(ID_REPL_FRUDATE + fruCount, Long.toString(theFru.fruReplacedDate));
                Trace.trace(TRACE_MASKF, "  Fru:" + fruCount + ":" + theFru.toString());
            }
            setElement(ID_REPL_FRUCOUNT, Integer.toString(fruCount));
        }
        Trace.trace(TRACE_MASKD, "<-ProblemSummary.setReplacedFRUList(frulist)");
    }
    
    
    /**
     * Reads indexes 1 through the replaced count and rebuilds each FRU with its date.
     */
    public List getReplacedFRUList()
    {
        int fruCount = 0;
        String pn, sn, loc, date;
        List fruList = new ArrayList();

        String fruCountString = getElement(ID_REPL_FRUCOUNT);
        if (fruCountString != null)
        {
            fruCount = Integer.parseInt(fruCountString);
        }

        for (int i = 1; i <= fruCount; i++)
        {
            pn = getElement(ID_REPL_FRUPN + i);
            sn = getElement(ID_REPL_FRUSN + i);
            loc = getElement(ID_REPL_FRULOC + i);
            date = getElement(ID_REPL_FRUDATE + i);
            // Long.parseLong throws NumberFormatException when the date element for this index is
            // missing or not numeric, so the whole call fails instead of skipping that FRU.
            fruList.add(new ProblemSummaryFru(pn, sn, loc, Long.parseLong(date)));
        }
        return fruList;
    }
    

    /**
     * The XT* prefix puts caller-chosen ids in a key space apart from the PS*, FR* and LT* keys,
     * e.g. id "foo" is stored as "XT*foo".
     */
    public void setExtra(String id, String value)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setExtra:" + id + "->(" + value + ")");
        setElement(ID_XT_TAG + id, value);
    }
    public String getExtra(String id)
    {
        return getElement(ID_XT_TAG + id);
    }

    /**
     * setLocalizableTextElement - Sets a LocalizableText object into the problem
     * summary. It will store the object in 4 places using predetermined keys. Those places
     * are:
     * <ul>
     * <li>"LTD*"+id - Bundle descriptor</li>
     * <li>"LTK*"+id - Key to retrieve message</li>
     * <li>"LTS*"+id - Count of substitution parameters (may not be present)</li>
     * <li>id+"*"+"#" - substitution parameter (for #=0 to count-1)</li>
     * </ul>
     * The substitutionParameters may be strings or LocalizableText objects.
     * 
     * @param id		The id or tag to store the object under. It is appended to key 
     * 					descriptors
     * @param value		The LocalizableText object to store. If it is null, delete the
     * 					object with the id.
     */ 
    public void setLocalizableTextElement(String id, LocalizableText value)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setLocalizableText:" + id + "->(" + value + ")");
        if (value == null)
        {
            setElement(this.ID_LT_DESC + id, null);
            setElement(this.ID_LT_KEY + id, null);
            setElement(this.ID_LT_SUB + id, null);
        }
        else
        {
            setElement(this.ID_LT_DESC + id, value.getBundleName());
            setElement(this.ID_LT_KEY + id, value.getKey());

            // The count element is written only when substitutions exist. On reading, a missing or
            // empty count means the text gets no substitutions.
            Object[] subs = value.getSubst();
            if (subs != null)
            {
                Object sub;
                String subId;
                setElement(this.ID_LT_SUB + id, Integer.toString(subs.length));
                for(int idx=0; idx<subs.length; idx++)
                {
                    // Substitution keys are the bare id plus "*index", e.g. "PS*DESCRIPTION*0". A
                    // nested LocalizableText at that index is stored through recursion under
                    // "LTD*PS*DESCRIPTION*0" and the like, so the bare key stays unset, and that
                    // is how getLocalizableTextElement tells the two kinds apart.
                    subId = id + "*" + idx;
                    sub = subs[idx];

                    // Strings go in as they are. A null becomes "" so the reader finds a non-null
                    // value and does not try to read it as a nested LocalizableText; a null
                    // therefore comes back as "". Other objects are stored with toString and come
                    // back as strings.
                    if (sub instanceof String)
                    {
                        setElement(subId, (String)sub);
                    }
                    else if (sub instanceof LocalizableText)
                        setLocalizableTextElement(subId, (LocalizableText)sub);
                    else if (sub==null)				// Set it to empty string for null
                        setElement(subId, "");		// This will ensure order correctly
                    else
                        setElement(subId, sub.toString());
                }
            }
        }
    }

    /**
     * getLocalizableTextElement - Retrieves a LocalizableText object from the problem
     * summary. It will retrieve the object from places based on a predetermined key set. 
     * Those places are:
     * <ul>
     * <li>"LTD*"+id - Bundle descriptor</li>
     * <li>"LTK*"+id - Key to retrieve message</li>
     * <li>"LTS*"+id - Count of substitution parameters (may not be present)</li>
     * <li>id+"*"+"#" - substitution parameter (for #=0 to count-1)</li>
     * </ul>
     * The substitutionParameters may be strings or LocalizableText objects.
     * 
     * @param id		The id or tag to retrieve the object under. It is appended to key 
     * 					descriptors.
     * 
     * @return			The LocalizableText object retrieved (or null if not found)
     */
    public LocalizableText getLocalizableTextElement(String id)
    {
        // A text counts as present when either its bundle or its key element exists. With neither,
        // the method returns null and does not look at substitutions.
        LocalizableText value = null;
        String bundle = this.getElement(ID_LT_DESC + id);
        String key = this.getElement(ID_LT_KEY + id);
        String subCountString = this.getElement(ID_LT_SUB + id);

        if ((bundle!=null) || (key!=null))
        {
            value = new LocalizableText();
            value.setBundleName(bundle);
            value.setKey(key);

            // An empty or missing count leaves setSubst uncalled, so the returned text keeps
            // whatever substitutions a new LocalizableText starts with.
            if ((subCountString!=null) && (subCountString.length()>0))
            {
                try
                {
                    int subCount = Integer.parseInt(subCountString);
                    String subId;
                    Object[] subs = new Object[subCount];
                    for(int idx=0; idx<subCount; idx++)
                    {
                        subId = id + "*" + idx;
                        // A non-null plain element is taken as a string substitution. Otherwise
                        // the method recurses on the same subId; if that finds no LTD* or LTK*
                        // element either, the slot stays null.
                        subs[idx] = this.getElement(subId);
                        if (subs[idx]==null)				// Assume it is a LocalizableText object
                            subs[idx] = getLocalizableTextElement(subId);
                    }
                    value.setSubst(subs);
                }
                catch(NumberFormatException e)
                {
                    // With a count that is not an int, the text is still returned with its bundle
                    // and key, but without substitutions, because setSubst comes after the parse.
                    Trace.trace(TRACE_MASKD, " getLocalizableTextElement() expects int for key (" + ID_LT_SUB + id + "). Got (" + subCountString + ")");
                }
            }
        }
        return value;
    }

    public void setReplicatable(boolean invalue)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setReplicatable(" + invalue + ")");
        // Stores literal "true" or "false", which isReplicatable compares against exactly.
        if (invalue)
            setElement(ID_REPLICATABLE, "true");
        else
            setElement(ID_REPLICATABLE, "false");
    }

    /**
     * Only the exact, case-sensitive string "true" gives true; null or any other value gives
     * false. This differs from getContainsDump, which uses Boolean.valueOf and ignores case.
     */
    public boolean isReplicatable()
    {
        String value = getElement(ID_REPLICATABLE);
        if (null != value)
        {
            if (value.equals("true"))
                return true;
            else
                return false;
        }
        else
            return false;
    }

    public void setManualPA(boolean invalue)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setManualPA(" + invalue + ")");
        if (invalue)
            setElement(ID_MANUALPA, "true");
        else
            setElement(ID_MANUALPA, "false");
    }

    public boolean isManualPA()
    {
        String value = getElement(ID_MANUALPA);
        if (null != value)
        {
            if (value.equals("true"))
                return true;
            else
                return false;
        }
        else
            return false;
    }
    
    public void setAllowManualCallHome(boolean value)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setAllowManualCallHome(" + value + ")");
        setElement(ID_ALLOWCALLHOME, Boolean.toString(value));
    }
    
    /**
     * Unlike the other flags, an unset value counts as allowed: null returns true, and only a
     * stored value other than "true" returns false.
     */
    public boolean isAllowManualCallHome()
    {
        String value =  getElement(ID_ALLOWCALLHOME);
        if (value == null || value.equals("true"))
        {
            return true;
        }
      
        return false;
    }

    public void setPrimaryAnalyzingConsoleMTMS(String instring)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setPrimaryAnalyzingConsoleMTMS(" + instring + ")");
        setElement(ID_ANALYZINGCON, instring);
    }
    public String getPrimaryAnalyzingConsoleMTMS()
    {
        return getElement(ID_ANALYZINGCON);
    }
    
    public void setPrimaryAnalyzingConsoleName(String instring)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setPrimaryAnalyzingConsoleName(" + instring + ")");
        setElement(ID_ANALYZINGCONNAME, instring);
    }
    public String getPrimaryAnalyzingConsoleName()
    {
        return getElement(ID_ANALYZINGCONNAME);
    }
    
    public void setPrimaryAnalyzingConsoleObjectName(String instring)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setPrimaryAnalyzingConsoleObjectName(" + instring + ")");
        setElement(ID_ANALYZINGCONONAME, instring);
    }
    public String getPrimaryAnalyzingConsoleObjectName()
    {
        return getElement(ID_ANALYZINGCONONAME);
    }
    
    public void setDomainID(String instring)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setDomainID(" + instring + ")");
        setElement(ID_DOMAINID, instring);
    }
    public String getDomainID()
    {
        return getElement(ID_DOMAINID);
    }

    public void setEventCreationTime(String instring)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setEventCreationTime(" + instring + ")");
        setElement(ID_EVENTCREATETIME, instring);
    }
    public void setEventCreationTime(long iparm)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setEventCreationTime(" + iparm + ")");
        setElement(ID_EVENTCREATETIME, Long.toString(iparm));
    }
    public String getEventCreationTime()
    {
        return getElement(ID_EVENTCREATETIME);
    }
    /**
     * Same rules as getlongLastReportedTime: null reads as 0, and a malformed value throws.
     */
    public long getlongEventCreationTime()
    {
        long longData = 0;
        String theData = getElement(ID_EVENTCREATETIME);
        if (null != theData)
        {
            longData = (Long.valueOf(theData)).longValue();
        }
        return (longData);
    }

    public void setCategory(int i)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setCategory(" + i + ")");
        setElement(ID_CATEGORY, Integer.toString(i));
    }
    /**
     * A missing category reads as 0. Non-numeric text throws NumberFormatException.
     */
    public int getCategory()
    {
        String theData = getElement(ID_CATEGORY);
        int intData = 0;
        if (null != theData)
            intData = (Integer.valueOf(theData)).intValue();
        return (intData);
    }

    public void setPCHID(String inString)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setPCHID(" + inString + ")");
        setElement(ID_PCHID, inString);
    }
    public String getPCHID()
    {
        return getElement(ID_PCHID);
    }

    public void setInterfaceLocation(String inString)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setInterfaceLocation(" + inString + ")");
        setElement(ID_INTER_LOC, inString);
    }
    public String getInterfaceLocation()
    {
        return getElement(ID_INTER_LOC);
    }

    /**
     * The message is split into the LT* keys with ID_SMSGID as the base id, and getSummaryMessage
     * rebuilds it from those same keys.
     */
    public void setSummaryMessage(LocalizableText inObj)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setSummaryMessageID(" + inObj + ")");
        setLocalizableTextElement(ID_SMSGID, inObj);
    }
    public LocalizableText getSummaryMessage()
    {
        return getLocalizableTextElement(ID_SMSGID);
    }

    public void setDuplicate(boolean invalue)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setDuplicate(" + invalue + ")");
        if (invalue)
            setElement(ID_DUP, "true");
        else
            setElement(ID_DUP, "false");
    }
    /**
     * Same exact "true" test as isReplicatable, so an unset duplicate flag reads as false.
     */
    public boolean isDuplicate()
    {
        String value = getElement(ID_DUP);
        if (null != value)
        {
            if (value.equals("true"))
                return true;
            else
                return false;
        }
        else
            return false;
    }

    public void setCallHome(boolean invalue)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setCallHome(" + invalue + ")");
        if (invalue)
            setElement(ID_CALLHOME, "true");
        else
            setElement(ID_CALLHOME, "false");
    }
    
    public boolean isCallHome()
    {
        String value = getElement(ID_CALLHOME);
        if (null != value)
        {
            if (value.equals("true"))
                return true;
            else
                return false;
        }
        else
            return false;
    }
    // Indicates whether the platform knows about SRC lookup
    /* (non-Javadoc)
     * @see com.ibm.hwmca.fw.interfaces.IProblemSummary#setSupportsSRCLookup(boolean)
     */
    public void setSupportsSRCLookup(boolean b)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setSupportsSRCLookup(" + b + ")");
        setElement(ID_SUPPORTS_SRC_LOOKUP, Boolean.toString(b));
    }
    /* (non-Javadoc)
     * @see com.ibm.hwmca.fw.interfaces.IProblemSummary#isSupportsSRCLookup()
     */
    public boolean isSupportsSRCLookup()
    {
        String value = getElement(ID_SUPPORTS_SRC_LOOKUP);
        // Treats null as false and otherwise compares exactly with "true".
        return value == null ? false : value.equals("true");
    }
    
    public void setPlatformVersion(String v)
    {
        Trace.trace(TRACE_MASKD, "<>ProblemSummary.setPlatformVersion(" + v + ")");
        setElement(ID_PLATFORM_VERSION, v);
    }
    public String getPlatformVersion()
    {
        String value = getElement(ID_PLATFORM_VERSION);
        // Returns "" rather than null when unset, so callers can use string methods on the result
        // without a null check.
        return value == null ? "" : value;
    }

    /* (non-Javadoc)
     * @see com.ibm.hwmca.fw.interfaces.IProblemSummary#getGMTOffset()
     */
    public String getGMTOffset()
    {
        return getElement(ID_TZ_OFFSET);
    }
    /* (non-Javadoc)
     * @see com.ibm.hwmca.fw.interfaces.IProblemSummary#getintGMTOffset()
     */
    public int getintGMTOffset()
    {
        int intData = 0;
        try
        {
            intData = Integer.valueOf(getElement(ID_TZ_OFFSET)).intValue();
        }
        catch (Exception e)
        {
            intData = -1;
        }
        return (intData);
    }
    /* (non-Javadoc)
     * @see com.ibm.hwmca.fw.interfaces.IProblemSummary#setGMTOffset(java.lang.String)
     */
    public void setGMTOffset(String instring)
    {
        // Stores the string as given, with no numeric check; getintGMTOffset does the parsing
        // later.
        setElement(ID_TZ_OFFSET, instring);
    }
    /* (non-Javadoc)
     * @see com.ibm.hwmca.fw.interfaces.IProblemSummary#setGMTOffset(long)
     */
    public void setGMTOffset(long iparm)
    {
        setElement(ID_TZ_OFFSET, Long.toString(iparm));
    }
    /* (non-Javadoc)
     * @see com.ibm.hwmca.fw.interfaces.IProblemSummary#getLogEntryId()
     */
    public String getLogEntryId()
    {
        // The log entry id is stored under the TRACELOGID key and returned as is, or null when
        // unset.
        return getElement(ID_TRACE_LOG_ID);
    }
    /* (non-Javadoc)
     * @see com.ibm.hwmca.fw.interfaces.IProblemSummary#setLogEntryId(java.lang.String)
     */
    public void setLogEntryId(String instring)
    {
        setElement(ID_TRACE_LOG_ID, instring);
    }
}
