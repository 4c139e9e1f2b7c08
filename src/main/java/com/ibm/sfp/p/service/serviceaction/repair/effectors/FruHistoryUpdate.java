/*
 * For each FRU in SELECTED_FRUS, builds a history element from the FRU's location, its removed and
 * installed part and serial numbers, and the problem in userData. It then decides whether the FRU
 * was reseated or exchanged, updates the FRU's exchange status, marks RESEATED or EXCHANGED in its
 * property map, and appends the element to the FRU history file, creating the file first when
 * needed. For FRUs with a SEEPROM, the decision combines the serial number comparison with the
 * status already stored on the FRU; for others, the FRU exchange action decides. This method also
 * writes that status, so repeated calls for the same FRU move it between states.
 */
package com.ibm.sfp.p.service.serviceaction.repair.effectors;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.attributes.HasSeepromFru;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.statetransition.Effector;
import com.ibm.sfp.p.service.statetransition.EffectorException;
import com.ibm.sfp.p.service.utils.RVCommonFruHistory;
import com.ibm.sfp.p.service.utils.RVCommonFruHistoryElement;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class implements the effector interface. Its main responsibility is to create an entry in the FRU history list
 * for the selected FRUs.
 * 
 * @see com.ibm.sfp.p.service.statetransition.Effector
 */

public class FruHistoryUpdate implements Effector
{
    /**
     * TRACE_MASKT tags entry, exit and exception traces; TRACE_MASKF is passed to PETrace for
     * per-FRU detail.
     */
    private static final String TRACE_MASKT = "XRVXFHUT";
    private static final String TRACE_MASKF = "XRVXFHUF";


    public FruHistoryUpdate()
    {
    }

    /**
     * FRUs are handled one at a time in list order. An exception part-way leaves the earlier FRUs
     * with updated statuses and written history entries, while the later FRUs are untouched.
     */
    public void fire(Context context) throws EffectorException
    {
        Trace.trace(TRACE_MASKT, "-> FruHistoryUpdate.fire");
        try
        {
            Map userData = context.getUserData();
            // get the selected FRUs
            List selectedFrus = (List) userData.get("SELECTED_FRUS");

            // A missing SELECTED_FRUS only produces a trace and a normal return; an empty list
            // does nothing.
            if (selectedFrus != null)
            {
                Iterator it = selectedFrus.iterator();

                // handle each FRU
                while (it.hasNext())
                {
                    // Each entry must be a DefaultFru; any other type throws a ClassCastException,
                    // which the catch block wraps.
                    DefaultFru selectedFru = (DefaultFru) it.next();
                    // One history element per FRU. The removed part and serial come from the
                    // REMOVED_* keys, and the installed ones from the current PART_NUM and
                    // SERIAL_NUM.
                    RVCommonFruHistoryElement histelement = new RVCommonFruHistoryElement();
                    histelement.setFruLocation((String) selectedFru.getProperty("LOCATION"));
                    histelement.setRemovePartNumber((String) selectedFru.getProperty("REMOVED_PART_NUM"));
                    histelement.setRemoveSerialNumber((String) selectedFru.getProperty("REMOVED_SERIAL_NUM"));
                    histelement.setInstallPartNumber((String) selectedFru.getProperty("PART_NUM"));
                    histelement.setInstallSerialNumber((String) selectedFru.getProperty("SERIAL_NUM"));
                    // The same PROBLEM object from userData is attached to every FRU's entry.
                    histelement.setProblemData((CommonProblem) userData.get("PROBLEM"));

                    /*
                     * check that the original FRU has been installed and set the Boolean indicating this in the
                     * SelectedFru. The current serial number is compared with the saved original serial number.
                     */

                    String sSeepromSerial = (String) selectedFru.getProperty("SERIAL_NUM");

                    // Original-installed is true only when SERIAL_NUM is non-null and equals
                    // OLD_SERIAL_NUM; a null current serial, or a null or different old serial,
                    // gives false. The flag is set for every FRU, but only the SEEPROM branch
                    // below reads it.
                    if (sSeepromSerial != null)
                    {
                        PETrace.petrace(userData, TRACE_MASKF, "  SEEPROM serial number not null");
                        if (sSeepromSerial.equals((String) selectedFru.getProperty("OLD_SERIAL_NUM")))
                        {
                            PETrace.petrace(userData, TRACE_MASKF,
                                            "  SEEPROM serial number equals OriginalFruSerialNumber, true");
                            selectedFru.setOriginalFruInstalled(true);
                        }
                        else
                        {
                            PETrace.petrace(userData, TRACE_MASKF,
                                            "  SEEPROM serial number not equal OriginalFruSerialNumber, false");
                            selectedFru.setOriginalFruInstalled(false);
                        }
                    }
                    else
                    {
                        PETrace.petrace(userData, TRACE_MASKF, "  SEEPROM serial number is null");
                        PETrace.petrace(userData, TRACE_MASKF, "  set OriginalFruInstalled to false");
                        selectedFru.setOriginalFruInstalled(false);
                    }

                    /* 
                     * determine whether this was an exchange or a reseat, based on current FRU status and
                     * FRU exchange action. This has to be done for each FRU since it is
                     * possible to reseat one FRU and exchange another.
                     */
                    if (selectedFru instanceof HasSeepromFru)
                    {
                        // In the SEEPROM branch, the history element records an exchange exactly
                        // when the resulting status is EXCHANGED or REINSTALLED, and a reseat
                        // exactly when it is RESEATED. The property key that is put always matches
                        // that flag.
                        switch (selectedFru.getFruExchangeStatus())
                        {
                            // From EXCHANGED, this case never leads to RESEATED: the original part
                            // moves the FRU to REINSTALLED, and anything else keeps it EXCHANGED.
                            case DefaultFru.EXCHANGED:
                            {
                                PETrace.petrace(userData, TRACE_MASKF, "  NOT first FRU action, FRU status is EXCHANGED");
                                histelement.setReseated(false);
                                histelement.setExchanged(true);
                                /*
                                 * go to REINSTALLED if the installed FRU equals the original FRU, else stay
                                 * EXCHANGED
                                 */
                                if (selectedFru.getOriginalFruInstalled())
                                {
                                    PETrace.petrace(userData, TRACE_MASKF, "  Original FRU installed");
                                    selectedFru.setFruExchangeStatus(DefaultFru.REINSTALLED);
                                }
                                else
                                {
                                    PETrace.petrace(userData, TRACE_MASKF, "  Original FRU NOT installed");
                                    selectedFru.setFruExchangeStatus(DefaultFru.EXCHANGED);
                                }
                                // These property flags are only added and never removed here, so a
                                // FRU reseated on one call and exchanged on another ends up with
                                // both RESEATED and EXCHANGED set to TRUE.
                                selectedFru.getProperties().put("EXCHANGED", Boolean.TRUE);
                                break;
                            }
                            // Worked sequence: a first call with a matching serial gives RESEATED;
                            // a next call with a different serial gives EXCHANGED; a next call
                            // with the matching serial gives REINSTALLED; and a next call with a
                            // different serial gives RESEATED again.
                            case DefaultFru.REINSTALLED:
                            {
                                PETrace.petrace(userData, TRACE_MASKF, "  NOT first FRU action, FRU status is REINSTALLED");
                                /*
                                 * stay in REINSTALLED if the original FRU is installed, go to RESEATED when a
                                 * different FRU is installed
                                 */
                                if (selectedFru.getOriginalFruInstalled())
                                {
                                    PETrace.petrace(userData, TRACE_MASKF, "  Original FRU installed");
                                    histelement.setReseated(false);
                                    histelement.setExchanged(true);
                                    selectedFru.setFruExchangeStatus(DefaultFru.REINSTALLED);
                                    selectedFru.getProperties().put("EXCHANGED", Boolean.TRUE);
                                }
                                else
                                {
                                    PETrace.petrace(userData, TRACE_MASKF, "  Original FRU NOT installed");
                                    histelement.setReseated(true);
                                    histelement.setExchanged(false);
                                    selectedFru.setFruExchangeStatus(DefaultFru.RESEATED);
                                    selectedFru.getProperties().put("RESEATED", Boolean.TRUE);
                                }
                                break;
                            }
                            case DefaultFru.RESEATED:
                            {
                                PETrace.petrace(userData, TRACE_MASKF, "  NOT first FRU action, FRU status is RESEATED");
                                /*
                                 * stay in RESEATED state if original FRU reinstalled, advance to EXCHANGED state
                                 * when installing any different FRU
                                 */
                                if (selectedFru.getOriginalFruInstalled())
                                {
                                    PETrace.petrace(userData, TRACE_MASKF, "  Original FRU installed");
                                    histelement.setReseated(true);
                                    histelement.setExchanged(false);
                                    selectedFru.setFruExchangeStatus(DefaultFru.RESEATED);
                                    selectedFru.getProperties().put("RESEATED", Boolean.TRUE);
                                }
                                else
                                {
                                    PETrace.petrace(userData, TRACE_MASKF, "  Original FRU NOT installed");
                                    histelement.setReseated(false);
                                    histelement.setExchanged(true);
                                    selectedFru.setFruExchangeStatus(DefaultFru.EXCHANGED);
                                    selectedFru.getProperties().put("EXCHANGED", Boolean.TRUE);
                                }
                                break;
                            }
                            // Any status other than the three above, including whatever a FRU
                            // starts with, is handled as the first action.
                            default:
                            {
                                PETrace.petrace(userData, TRACE_MASKF, "  First FRU action");
                                /*
                                 * on the first action rely on the SEEPROM serial number check to advance state
                                 */
                                if (selectedFru.getOriginalFruInstalled())
                                {
                                    PETrace.petrace(userData, TRACE_MASKF, "  Original FRU installed");
                                    histelement.setReseated(true);
                                    histelement.setExchanged(false);
                                    selectedFru.setFruExchangeStatus(DefaultFru.RESEATED);
                                    selectedFru.getProperties().put("RESEATED", Boolean.TRUE);
                                }
                                else
                                {
                                    PETrace.petrace(userData, TRACE_MASKF, "  Original FRU NOT installed");
                                    histelement.setReseated(false);
                                    histelement.setExchanged(true);
                                    selectedFru.setFruExchangeStatus(DefaultFru.EXCHANGED);
                                    selectedFru.getProperties().put("EXCHANGED", Boolean.TRUE);
                                }
                                break;
                            }
                        }
                    }
                    else
                    {
                        // Without a SEEPROM there is no serial check; only the previous status and
                        // the FRU exchange action matter, and action value 2 is the reseat case.
                        switch (selectedFru.getFruExchangeStatus())
                        {
                            // An exchange that follows an earlier exchange moves the FRU to
                            // REINSTALLED rather than EXCHANGED, while the history still records
                            // an exchange.
                            case DefaultFru.EXCHANGED:
                            {
                                switch (selectedFru.getFruExchangeAction())
                                {
                                    // reseat action
                                    case 2:
                                    {
                                        // A reseat action gives RESEATED regardless of the
                                        // previous status, in both outer cases.
                                        histelement.setReseated(true);
                                        histelement.setExchanged(false);
                                        selectedFru.setFruExchangeStatus(DefaultFru.RESEATED);
                                        selectedFru.getProperties().put("RESEATED", Boolean.TRUE);
                                        break;
                                    }
                                    default:
                                    {
                                        histelement.setReseated(false);
                                        histelement.setExchanged(true);
                                        selectedFru.setFruExchangeStatus(DefaultFru.REINSTALLED);
                                        selectedFru.getProperties().put("EXCHANGED", Boolean.TRUE);
                                        break;
                                    }
                                }
                                break;
                            }
                            // Every status other than EXCHANGED, including RESEATED and
                            // REINSTALLED, goes through this default.
                            default:
                            {
                                switch (selectedFru.getFruExchangeAction())
                                {
                                    // reseat action
                                    case 2:
                                    {
                                        histelement.setReseated(true);
                                        histelement.setExchanged(false);
                                        selectedFru.setFruExchangeStatus(DefaultFru.RESEATED);
                                        selectedFru.getProperties().put("RESEATED", Boolean.TRUE);
                                        break;
                                    }
                                    default:
                                    {
                                        // Example: three non-reseat actions in a row give
                                        // EXCHANGED, then REINSTALLED, then EXCHANGED again,
                                        // because REINSTALLED falls into this default.
                                        histelement.setReseated(false);
                                        histelement.setExchanged(true);
                                        selectedFru.setFruExchangeStatus(DefaultFru.EXCHANGED);
                                        selectedFru.getProperties().put("EXCHANGED", Boolean.TRUE);
                                        break;
                                    }
                                }
                                break;
                            }

                        }

                    }

                    /*
                     * always add an entry to the history file when this effector is called. this means that FRUs which
                     * are reseated are also listed in the history file
                     */
                    if (RVCommonFruHistory.fileExists())
                    {
                        // An entry is written for every FRU on each call, reseats included.
                        RVCommonFruHistory.addEntry(histelement);
                    }
                    else
                    {
                        // If the file is missing and createFile returns false, the entry is not
                        // written and no error is raised.
                        if (RVCommonFruHistory.createFile())
                        {
                            RVCommonFruHistory.addEntry(histelement);
                        }
                    }

                }

            }
            else
            {
                // This path only produces a trace; the effector still returns normally.
                PETrace.petrace(userData, TRACE_MASKF, "FruHistoryUpdate.fire - no FRUs in selected list???");
            }

            Trace.trace(TRACE_MASKT, "<- FruHistoryUpdate.fire");

        }
        catch (Exception e)
        {
            // Any failure, including a wrong element type or a failing history write, is traced
            // and rethrown as an EffectorException.
            Trace.trace(TRACE_MASKT, "<-! FruHistoryUpdate.fire, exception caught: " + e);
            Trace.trace(TRACE_MASKT, e);
            throw new EffectorException(e);
        }

    }
}
