package com.ibm.sfp.updates.core;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/*
 * The tool uses this class to check the impact of concurrency for a given I/O
 * adapter after surveying and importing a flash image The user specifies in the
 * GUI if any or all adapters should be updated concurrently
 */
public class IoImpact
{

    public static final String TRACE_MASKT = "XUPDIIST";
    public static final String TRACE_MASKF = "XUPDIISF";
    public static final String TRACE_MASKD = "XUPDIISD";

    // Summary of impact
    public final static int SUMMARY_NO_IO_CODE_AVAILABLE = 1;
    public final static int SUMMARY_NO_IO_CODE_SELECTED = 2;
    public final static int SUMMARY_ALL_IO_CODE_CONCURRENT = 3;
    public final static int SUMMARY_TAKE_SOME_IO_OFFLINE = 4;

    /**
     * Replaced, not cleared, by each survey, so a list handed out earlier keeps the previous
     * contents. Callers get this live list, not a copy.
     */
    private List ioSurveyed = new ArrayList();

    /**
     * Returns list of items found after running I/O adapter survey.
     * 
     * @return List - List of ResourceItem objects
     */
    public List getIoSurveyed()
    {
        Trace.trace(TRACE_MASKT, "<> getIoToSurveyed()");
        return ioSurveyed;
    }

    /**
     * Returns summary of impact.
     * 
     * @return int - Summary impact enumerated value
     *           1 - Corespond to SUMMARY_NO_IO_CODE_AVAILABLE
     *           2 - Corespond to SUMMARY_NO_IO_CODE_SELECTED
     *           3 - Corespond to SUMMARY_ALL_IO_CODE_CONCURRENT
     *           4 - Corespond to SUMMARY_TAKE_SOME_IO_OFFLINE
     */
    public int getIoImpactSummary()
    {
        Trace.trace(TRACE_MASKT, "-> getIoImpactSummary()");
        // The summary starts at 1 and only ever rises, so the result is the highest level any item
        // reaches. Example: one unchecked downlevel item (2) and one checked item needing disable
        // (4) gives 4. An empty list, or one with no manageable downlevel items, stays at 1.
        int impactSummary = SUMMARY_NO_IO_CODE_AVAILABLE;
        ListIterator ioIterator = ioSurveyed.listIterator();
        while (ioIterator.hasNext())
        {
            ResourceItem item = (ResourceItem) ioIterator.next();
            Trace.trace(TRACE_MASKD, "Processing item with partition=[" + item.getPARID() + "] logical device=[" + item.getDEVNM() + "]");
            Trace.trace(TRACE_MASKD, "      device name=[" + item.getMachine() + "] RPM=[" + item.getRPMFILE() + "]");
            // Only manageable ("Y"), downlevel (suggest 1) items count toward the summary. The
            // string compare throws if getISMAN returns null.
            if (item.getISMAN().equals("Y"))
            {
                Trace.trace(TRACE_MASKD, " - The device can be managed.");
                if (item.getSuggest() == 1) //suggest == 1, downlevel; suggest == 2, not needed 
                {
                    Trace.trace(TRACE_MASKD, " - The device is downlevel.");
                    if (item.getChecked())
                    {
                        Trace.trace(TRACE_MASKD, " - The device is checked. impact=[" + item.getImpact() + "]");
                        // Once the summary is 4, it can no longer drop. The next check cannot
                        // lower it to 3, because it only raises values below 3.
                        if (impactSummary < SUMMARY_TAKE_SOME_IO_OFFLINE && item.getImpactInt() == 1) // impact == 1, needs disable; impact == 2, does not need disable
                        {
                            impactSummary = SUMMARY_TAKE_SOME_IO_OFFLINE;
                        }
                        // Runs after the offline check on purpose, so a checked item that needs no
                        // disable still lifts the summary to at least 3.
                        if (impactSummary < SUMMARY_ALL_IO_CODE_CONCURRENT)
                        {
                            impactSummary = SUMMARY_ALL_IO_CODE_CONCURRENT;
                        }
                    }
                    else
                    {
                        Trace.trace(TRACE_MASKD, " - The device is not selected.");
                        // A checked item seen earlier (3 or 4) is never lowered by a later
                        // unchecked one.
                        if (impactSummary < SUMMARY_NO_IO_CODE_SELECTED)
                        {
                            impactSummary = SUMMARY_NO_IO_CODE_SELECTED;
                        }
                    }
                }
                else
                {
                    Trace.trace(TRACE_MASKD, " - The device isn't downlevel.");
                }
            }
            else
            {
                Trace.trace(TRACE_MASKD, " - The device can't be managed.");
            }
        }
        Trace.trace(TRACE_MASKT, "<- getIoImpactSummary() returns " + impactSummary);
        return impactSummary;
    }

    /**
     * Returns list of selected items found after running I/O adapter survey.
     * 
     * @return List - List of ResourceItem objects
     */
    public List getIoSelected()
    {
        Trace.trace(TRACE_MASKT, "-> getIoSelected()");
        List ioSelected = new ArrayList();
        ListIterator ioIterator = ioSurveyed.listIterator();
        while (ioIterator.hasNext())
        {
            ResourceItem item = (ResourceItem) ioIterator.next();
            Trace.trace(TRACE_MASKD, "Processing item with name=[" + item.getName() + "] RPM=[" + item.getRPMFILE() + "]");
            // Unlike the summary, selection ignores the manageable and downlevel flags, so any
            // checked item is returned.
            if (item.getChecked())
            {
                Trace.trace(TRACE_MASKD, "It is checked.");
                ioSelected.add(item);
            }
        }
        Trace.trace(TRACE_MASKT, "<- getIoSelected()");
        return ioSelected;
    }

    /**
     * Returns list of selected items found after running I/O adapter survey
     * that have to be taken offline for the update.
     * 
     * @return List - List of ResourceItem objects
     */
    public List getIoToTakeOffline()
    {
        Trace.trace(TRACE_MASKT, "-> getIoToTakeOffline()");
        List ioToTakeOffline = new ArrayList();
        ListIterator ioIterator = ioSurveyed.listIterator();
        while (ioIterator.hasNext())
        {
            ResourceItem item = (ResourceItem) ioIterator.next();
            Trace.trace(TRACE_MASKD, "Processing item with name=[" + item.getName() + "] RPM=[" + item.getRPMFILE() + "]");
            if (item.getChecked())
            {
                Trace.trace(TRACE_MASKD, "It is checked. impact=[" + item.getImpact() + "]");
                // Only checked items with impact 1 are listed. This matches the rule that moves
                // the summary to 4, but without its manageable and downlevel conditions.
                if (item.getImpactInt() == 1) // impact == 1, needs disable; impact == 2, does not need disable
                {
                    ioToTakeOffline.add(item);
                }
            }
        }
        Trace.trace(TRACE_MASKT, "<- getIoToTakeOffline()");
        return ioToTakeOffline;
    }

    /**
     * For every I/O card: find out if there is a newer level of IO code
     * available in chosen flash image or if the current level is fine
     * 
     * @param repository - Repository to search for I/O flash image
     * @param isCECPoweredOn - Boolean value that indicates if CEC is powered on. true 
     *                 means CEC is powered on, false means CEC is powered off.
     * @param cecMTMS - CEC MTMS serial number of CEC on which IO microcode will be
     *          applied
     * @throws HException - if an error was encountered
     */
    public void surveyIOMicrocode(IRepositoryItem repository, boolean isCECPoweredOn, String cecMTMS) throws HException
    {
        // Flush out IO Surveyed from last operation 
        ioSurveyed = new ArrayList();

        Trace.trace(TRACE_MASKT, "-> surveyIOMicrocode()");
        // When the CEC is powered off, the handler is never called and the survey stays empty. The
        // summary then reports 1 and both selection lists are empty.
        if (isCECPoweredOn)
        {
            SurveyAndImportHandler surveyHandler = SurveyAndImportHandler.getSurveyAndImportHandler();
            ioSurveyed = surveyHandler.surveyIOMicrocode(repository, cecMTMS);
        }
        // When CEC is powered off, the IO survey is not allowed, the empty list is returned
        Trace.trace(TRACE_MASKT, "<- surveyIOMicrocode()");
    }

    /**
     * Simple registration method to regist the target CEC.
     * 
     * @param cecMTMS - CEC MTMS serial number of CEC on which IO microcode will be
     *          applied
     * @param userName - user name passed to the survey handler
     * @param updatesOwner - updates owner of the target
     */
    public void registerSurveyHandler(String cecMTMS, String userName, AbstractUpdatesOwner updatesOwner)
    {
        SurveyAndImportHandler surveyHandler = SurveyAndImportHandler.getSurveyAndImportHandler();
        surveyHandler.addTarget(cecMTMS, userName, updatesOwner);
    }
}
