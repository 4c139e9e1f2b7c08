/*
 * Walks the user through a fault-isolation procedure for BPA power FRUs as a chain of numbered
 * panel steps, usually ending by writing one outcome value, such as EXIT, SD.EXIT, PROBLEM_FIXED
 * or SWITCH_FRUS, through PIIsolateUtility.setSDValue. start reads the display handle, the problem
 * and the FRU list from the caller's data map, and builds a cage label from the first
 * GenericBpaFru. It then loops over the steps: each case shows a panel and picks the next step
 * from the user's radio choice or from hardware state. Step 35 service-locks a BPC FRU, activates
 * it and rechecks the refcode, and a finally block releases the lock. All panels share one
 * HashMap, hmFruInfo, for the values they display.
 */
package com.ibm.sfp.p.service.isolate.proc;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.service.bpa.fru.PIBPABpc;
import com.ibm.sfp.p.service.bpa.fru.PIBPABpd;
import com.ibm.sfp.p.service.bpa.fru.PIBPABpe;
import com.ibm.sfp.p.service.bpa.fru.PIBPABpr;
import com.ibm.sfp.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.sfp.p.service.eclipz.bpa.fru.ePIBPABpc;
import com.ibm.sfp.p.service.eclipz.bpa.fru.ePIBPABpe;
import com.ibm.sfp.p.service.eclipz.bpa.fru.ePIBPABpr;
import com.ibm.sfp.p.service.eclipz.bpa.fru.ePIDefaultBpaFru;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0102Isolate10;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0102Isolate100;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0102Isolate110;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0102Isolate20;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0102Isolate30;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0102Isolate40;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0102Isolate50;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0102Isolate60;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0102Isolate70;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0102Isolate80;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0102Isolate90;
import com.ibm.sfp.p.service.isolate.panel.PBCommonNextSupportLevelExit;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.Fru;
import com.ibm.sfp.p.service.managedsystem.fru.GenericBpaFru;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;
import com.ibm.sfp.p.service.statetransition.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The step state that start's loop reads and writes lives in methods inherited from
 * PIDefaultBpaIsolateProc: setCurrentStep, setNextStep, getNextStep and setPreviousStep. start is
 * the only method declared here.
 */
public class PIIsolateMissingPhase extends PIDefaultBpaIsolateProc
{
    /**
     * TRACE_MASKT marks entry, exit and fatal traces, and TRACE_MASKF marks per-step detail. Many
     * trace calls pass the same strings as literals instead of these constants.
     */
    private static final String TRACE_MASKT = "XRVPISOT";
    private static final String TRACE_MASKF = "XRVPISOF";
    static final long serialVersionUID = 7653689377376951014L;
    
    /**
     * Runs the whole procedure in one call. Each guiHandle.replace returns the bean the panel
     * used, and the user's answer is read from that returned bean right after. Any panel failure
     * except in step 995 ends start without writing an outcome value. The same holds for a null
     * BPC status, a delay reported by isDelay and a failed activation.
     */
    @Override
    public void start(Map dataMap)
    {
        // One lazily built panel bean per step. Every transition goes to a higher step number, so
        // each case runs at most once per call and each bean is built at most once.
        PBBulkPower0102Isolate10 bean10 = null;
        PBBulkPower0102Isolate20 bean20 = null;
        PBBulkPower0102Isolate30 bean30 = null;
        PBBulkPower0102Isolate40 bean40 = null;
        PBBulkPower0102Isolate50 bean50 = null;
        PBBulkPower0102Isolate60 bean60 = null;
        PBBulkPower0102Isolate70 bean70 = null;
        PBBulkPower0102Isolate80 bean80 = null;
        PBBulkPower0102Isolate90 bean90 = null;
        PBBulkPower0102Isolate100 bean100 = null;
        PBBulkPower0102Isolate110 bean110 = null;
        
        // cage and location are filled before the loop. Step 35 may overwrite location with the
        // BPC's own location, and that value is what step 110 later shows.
        String cage = null;
        String location = null;
        String side = null;
        String refcode = null;
        String newRefcode = null;
        String status = null;
        String tms = null;
        // Every step bean gets this map as its data map. Keys put here, such as cageloc and
        // location, therefore reach the panel that reads them.
        HashMap hmFruInfo = new HashMap();
        // Typed as DefaultFru so it can hold either the PIBPABpc or the ePIBPABpc found in step
        // 35. It stays null when the list has neither, which skips locking, activation and the
        // refcode check.
        DefaultFru bpcFru = null;
        Fru fruElement = null;
        Fru nextFru = null;
        List fruList = null;
        // Holds the FRUs passed to reorganizeFrulist. It is filled only in step 60's first branch,
        // which ends the loop, or in step 90, so the two sets never mix.
        List fruElements = new ArrayList();
        
        Trace.trace("XRVPISOT", "-> PIIsolateMissingPhase::start");
        
        PIIsolateUtility utility = new PIIsolateUtility();
        
//        ****************************************************    
// Retrieve what's in the Data Map
//        ****************************************************
        GenericGui guiHandle = (GenericGui) dataMap.get("DISPLAY_HANDLE");
        Context c = (Context) dataMap.get("STS_CONTEXT");
        CommonProblem cp = (CommonProblem) dataMap.get("PROBLEM");
        // Precondition: the map must hold a PROBLEM entry, because getRefcode is called on it
        // right away. Step 35 compares this original refcode with the one checkRefcode returns.
        refcode = cp.getRefcode();
        Trace.trace("XRVPISOT", " get refcode: " + refcode);
        // FRU_LIST may be absent, and each later scan of the list first checks it for null.
        fruList = (List) dataMap.get("FRU_LIST");
//
// Get Location from fru
//
        if (fruList != null)
        {
            // Only the first GenericBpaFru counts: the break leaves the rest unscanned, so with
            // several BPA FRUs the cage comes from the earliest one in list order.
            Iterator it = fruList.iterator();
            while(it.hasNext())
            {
                nextFru = (Fru)it.next();
                Trace.trace("XRVPISOF", "  processing FRU: " + nextFru);
                if (nextFru instanceof GenericBpaFru)
                {
                    fruElement = nextFru;
                    try 
                    {
                        // If reading the property throws, location stays null and no cage label is
                        // built. The loop still stops at this FRU.
                        location = (String) fruElement.getProperties().get("LOCATION");
                    } 
                    catch (Exception e) 
                    {
                        Trace.trace("XRVPISOF", "<-! location.getPowerDomain exception caught: " + e);
                        Trace.trace("XRVPISOF", e);
                    } //end location
                    break;
                } //end if
            }
            if (location != null)
            {
                // The label starts with the trunk string that getLocationTrunk derives from the
                // location. When the FRU type provides a side, it is appended after one space, so
                // trunk T with side A gives "T A".
                tms = utility.getLocationTrunk(location);
                // Only these two FRU families are asked for getSide. Any other GenericBpaFru
                // leaves side null, and the label is the trunk alone.
                if (fruElement instanceof PIDefaultBpaFru)
                {
                    side = ((PIDefaultBpaFru)fruElement).getSide();
                }
                else if(fruElement instanceof ePIDefaultBpaFru)
                {
                    side = ((ePIDefaultBpaFru)fruElement).getSide();
                }
                if (side != null)
                {
                    cage = tms.concat(" " + side);
                }
                else
                {
                    cage = tms;
                }
            }
        }
        else
        {
             // The trace text reads like an exit, yet start carries on. With no FRU list, cage
             // stays null and step 10 stores null under cageloc.
             Trace.trace("XRVPISOT", "<- PIIsolateMissingPhase::start");
        }         
        // Step numbers act as states. Steps 10 to 110 show panels or check hardware, steps 991 to
        // 999 write an outcome, and 0 ends the loop.
        int procStep = 10;        // top of process step loop
        
        // On each pass the current step is recorded, and the case chooses the next one through
        // setNextStep. The loop then reads that value back and stops once it is 0.
        for (; procStep != 0;)
        {
            setCurrentStep(procStep);
            switch(procStep)
            {
                case 10:
                    Trace.trace("XRVPISOF", " Step 10");
                    if (bean10 == null)
                    {
                        bean10 = new PBBulkPower0102Isolate10();
                        bean10.setDataMap(hmFruInfo);
                    }
                    // The previous button is turned off here and on most later panels; steps 50
                    // and 90 leave it on. The step loop itself has no path back to a lower step.
                    bean10.disablePreviousButton();

                    try
                    {
                        // cageloc goes into the shared map before replace so the panel can show
                        // the cage label. bean10 already holds this same map from setDataMap.
                        hmFruInfo.put("cageloc", cage);
                        // replace returns the bean the panel finished with, and that bean is kept
                        // in place of the local one.
                        bean10 = (PBBulkPower0102Isolate10) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean10.getTemplateName(), bean10, dataMap);
                    } catch (Exception e)
                    {
                        Trace.trace(TRACE_MASKF, "<-! guiHandle.replace exception caught: " + e);
                        Trace.trace(TRACE_MASKF, e);
                        Trace.trace(TRACE_MASKT, "<- PIIsolateMissingPhase::start");
                        // A panel failure ends start here without writing an outcome value. The
                        // later panel steps handle failures the same way, except step 995.
                        return;
                    } //end bean10.replace
                    setNextStep(20);
                    break;

                case 20:
                    Trace.trace("XRVPISOF", " Step 20");
                    if (bean20 == null)
                    {
                        bean20 = new PBBulkPower0102Isolate20();
                    }
                    // Unlike the other steps, bean20 and bean50 get the shared map on every visit,
                    // not only when first built.
                    bean20.setDataMap(hmFruInfo);
                    bean20.disablePreviousButton();
                    try
                    {
                        bean20 = (PBBulkPower0102Isolate20) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean20.getTemplateName(), bean20, dataMap);
                    } catch (Exception e)
                    {
                        Trace.trace(TRACE_MASKF, "<-! guiHandle.replace exception caught: " + e);
                        Trace.trace(TRACE_MASKF, e);
                        Trace.trace(TRACE_MASKT, "<- PIIsolateMissingPhase::start");
                        return;
                    } //end bean20.replace
                    // The first choice skips step 30's panel and goes straight to the BPC check in
                    // step 35. Any other choice shows step 30 first, which then also leads to 35.
                    if (bean20.isFirstRadioButtonSelected())
                    {
                        setNextStep(35);
                    } else
                    {
                        setNextStep(30);
                    } //end bean20.isFirstRadioButtonSelected

                    break;

                case 30:
                    Trace.trace("XRVPISOF", " Step 30");
                    if (bean30 == null)
                    {
                        bean30 = new PBBulkPower0102Isolate30();
                        bean30.setDataMap(hmFruInfo);
                    }
                    bean30.disablePreviousButton();
                    try
                    {
                        bean30 = (PBBulkPower0102Isolate30) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean30.getTemplateName(), bean30, dataMap);
                    } catch (Exception e)
                    {
                        Trace.trace(TRACE_MASKF, "<-! guiHandle.replace exception caught: " + e);
                        Trace.trace(TRACE_MASKF, e);
                        Trace.trace(TRACE_MASKT, "<- PIIsolateMissingPhase::start");
                        return;
                    } //end bean30.replace
                    setNextStep(35);
                    break;

                case 35:
                    Trace.trace("XRVPISOF", " Step 35");
//
// Get Location from fru
//
                    if (fruList != null)
                    {
                        // Rescans for the first BPC FRU of either family. If one is found, bpcFru
                        // is set even when reading its LOCATION throws; in that case location
                        // keeps the value found before the loop.
                        Iterator it = fruList.iterator();
                        while(it.hasNext())
                        {
                            nextFru = (Fru)it.next();
                            Trace.trace("XRVPISOF", "  processing FRU: " + nextFru);
                            if (nextFru instanceof PIBPABpc)
                            {
                                bpcFru = (PIBPABpc) nextFru;
                            
                                try 
                                {
                                    location = (String) bpcFru.getProperties().get("LOCATION");
                                } 
                                catch (Exception e) 
                                {
                                    Trace.trace("XRVPISOF", "<-! location.getPowerDomain exception caught: " + e);
                                    Trace.trace("XRVPISOF", e);
                                } //end location
                                break;
                            } //end if
                            if (nextFru instanceof ePIBPABpc)
                            {
                                bpcFru = (ePIBPABpc) nextFru;
                            
                                try 
                                {
                                    location = (String) bpcFru.getProperties().get("LOCATION");
                                } 
                                catch (Exception e) 
                                {
                                    Trace.trace("XRVPISOF", "<-! location.getPowerDomain exception caught: " + e);
                                    Trace.trace("XRVPISOF", e);
                                } //end location
                                break;
                            } //end if
                        } //end while
                    }  //end if

                    try
                    {
                        // The lock is taken before the delay check, so an early return from
                        // isDelay still passes through the finally block that resets it.
                        if (bpcFru != null)
                        {
                            // Service lock the BPC
                            bpcFru.setServiceLock(dataMap);
                            Trace.trace("XRVPISOF", "   bpcFru.serServiceLock ");
                        }

                        // Returning here, like every other return inside this try, still runs the
                        // finally block, so the BPC lock is released. No outcome value is written.
                        if(utility.isDelay(dataMap)) return;
                        
                        if (bpcFru != null)
                        {
                            try 
                            {
                                // A failure here is only traced and leaves status null. If the
                                // refcode then still matches, the null-status branch below ends
                                // start.
                                status = bpcFru.getHardwareInterface(dataMap).getServiceEffect(location);
                                Trace.trace("XRVPISOF", "   theStatus " + status);
                            } 
                            catch (Exception e) 
                            {
                                Trace.trace("XRVPISOF", "   getHardwareInterface exception caught: " + e);
                                Trace.trace("XRVPISOF", e);
                            } //end status
                            
                            try 
                            {
                                // Unlike the status read, a failed activation is not passed over:
                                // start returns at once, with the lock released by the finally
                                // block.
                                bpcFru.elementLevelActivate(dataMap);
                                Trace.trace("XRVPISOF", "  bpcFru.elementLevelActivate ");
                            } 
                            catch (Exception e) 
                            {
                                Trace.trace("XRVPISOF", "   elementLevelDeactivate exception caught: " + e);
                                Trace.trace("XRVPISOF", e);
                                Trace.trace(TRACE_MASKT, "<- PIIsolateMissingPhase::start");
                                return;
                            } //end activate
                        }
// check the refcode
                        if (bpcFru != null) newRefcode = utility.checkRefcode(dataMap, refcode);
                        
                                      
                        // Three outcomes. A null refcode goes to step 40, and a different refcode
                        // goes to step 991, which writes EXIT. The same refcode, compared ignoring
                        // case, lets the service effect choose; for example, original X with
                        // checkRefcode returning x counts as a match.
                        if (newRefcode == null)
                        {
                             setNextStep(40);
                         
                        }
                        else if(!newRefcode.equalsIgnoreCase(refcode))
                        {
                             setNextStep(991);
                         
                        }
                        else
                        {
                            if (status != null)
                            {
                                // REDUNDANT, in any case, leads to step 60 and the redundancy
                                // questions. Any other non-null status leads to step 50 and then
                                // the next-support-level exit.
                                if (status.equalsIgnoreCase("REDUNDANT")) 
                                 {
                                     setNextStep(60);
                                    
                                 }
                                 else 
                                 {
                                     setNextStep(50);
                                     
                                 }
                            }
                            else
                            {
                                 Trace.trace("XRVPISOF", "  bpcfru status = null! ");
                                 Trace.trace("XRVPISOT", "<- PIIsolateMissingPhase::start");
                                 return;
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // An unexpected exception ends the whole procedure, after the finally
                        // block releases the lock.
                        Trace.trace(TRACE_MASKT, "<- ??? PIIsolateMissingPhase:start Exception caught - exiting ");
                        Trace.trace(TRACE_MASKT, e);
                        return;
                    } // end try
                    finally
                    {
                        // Runs on every exit from the try above, including its returns. A failure
                        // to unlock is traced and dropped so it cannot override the step already
                        // chosen or the return taken.
                        if (bpcFru != null)
                        {
                            try 
                            {
                                bpcFru.resetServiceLock(dataMap);
                            } 
                            catch (Exception toss) 
                            {
                                Trace.trace(TRACE_MASKT, "PIIsolateMissingPhase::start exception caught in unlock (ignoring)");
                                Trace.trace(TRACE_MASKT, toss);
                            }
                        }
                    }
                       
                    break;

                case 40:
                    Trace.trace("XRVPISOF", " Step 40");
                    if (bean40 == null)
                    {
                        bean40 = new PBBulkPower0102Isolate40();
                        bean40.setDataMap(hmFruInfo);
                    }
                    bean40.disablePreviousButton();
                    try
                    {
                        bean40 = (PBBulkPower0102Isolate40) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean40.getTemplateName(), bean40, dataMap);
                    } catch (Exception e)
                    {
                        Trace.trace(TRACE_MASKF, "<-! guiHandle.replace exception caught: " + e);
                        Trace.trace(TRACE_MASKF, e);
                        Trace.trace(TRACE_MASKT, "<- PIIsolateMissingPhase::start");
                        return;
                    } //end bean40.replace
                    // Step 40 shows one panel and always ends with PROBLEM_FIXED through step 996.
                    setNextStep(996);

                    break;

                case 50:
                    Trace.trace("XRVPISOF", " Step 50");
                    if (bean50 == null)
                    {
                        bean50 = new PBBulkPower0102Isolate50();
                    }
                                bean50.setDataMap(hmFruInfo);
                    try
                    {
                        bean50 = (PBBulkPower0102Isolate50) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean50.getTemplateName(), bean50, dataMap);
                    } catch (Exception e)
                    {
                        Trace.trace(TRACE_MASKF, "<-! guiHandle.replace exception caught: " + e);
                        Trace.trace(TRACE_MASKF, e);
                        Trace.trace(TRACE_MASKT, "<- PIIsolateMissingPhase::start");
                        return;
                    } //end bean50.replace
                    // Step 50 leads to step 995, which shows the next-support-level panel before
                    // writing EXIT.
                    setNextStep(995);

                    break;

                case 60:
                    Trace.trace("XRVPISOF", " Step 60");
                    if (bean60 == null)
                    {
                        bean60 = new PBBulkPower0102Isolate60();
                        bean60.setDataMap(hmFruInfo);
                    }
                    bean60.disablePreviousButton();
                    try
                    {
                        bean60 = (PBBulkPower0102Isolate60) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean60.getTemplateName(), bean60, dataMap);
                    } catch (Exception e)
                    {
                        Trace.trace(TRACE_MASKF, "<-! guiHandle.replace exception caught: " + e);
                        Trace.trace(TRACE_MASKF, e);
                        Trace.trace(TRACE_MASKT, "<- PIIsolateMissingPhase::start");
                        return;
                    } //end bean60.replace
                    // The first choice gathers every BPR, BPC and BPE FRU of either family, in
                    // list order, and hands them to reorganizeFrulist. It then ends with
                    // SWITCH_FRUS through step 999. Any other choice continues to step 70.
                    if (bean60.isFirstRadioButtonSelected())
                    {
                        if (fruList != null)
                        {
                            Iterator it = fruList.iterator();
                            while(it.hasNext())
                            {
                                nextFru = (Fru)it.next();
                                Trace.trace("XRVPISOF", "  processing FRU: " + nextFru);
                                if (nextFru instanceof PIBPABpr)
                                {
                                    fruElements.add((PIBPABpr)nextFru);
                                }
                                else if (nextFru instanceof PIBPABpc)
                                {
                                    fruElements.add((PIBPABpc)nextFru);
                                }
                                else if (nextFru instanceof PIBPABpe)
                                {
                                    fruElements.add((PIBPABpe)nextFru);
                                }
                                else if (nextFru instanceof ePIBPABpr)
                                {
                                    fruElements.add((ePIBPABpr)nextFru);
                                }
                                else if (nextFru instanceof ePIBPABpc)
                                {
                                    fruElements.add((ePIBPABpc)nextFru);
                                }
                                else if (nextFru instanceof ePIBPABpe)
                                {
                                    fruElements.add((ePIBPABpe)nextFru);
                                }
                            } //end while
                            utility.reorganizeFrulist(dataMap,fruElements);
                        } //end fruList
                        setNextStep(999);
                    } else
                    {
                        setNextStep(70);
                    } //end bean60.isFirstRadioButtonSelected

                    break;

                case 70:
                    Trace.trace("XRVPISOF", " Step 70");
                    if (bean70 == null)
                    {
                        bean70 = new PBBulkPower0102Isolate70();
                        bean70.setDataMap(hmFruInfo);
                    }
                    bean70.disablePreviousButton();
                    try
                    {
                        bean70 = (PBBulkPower0102Isolate70) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean70.getTemplateName(), bean70, dataMap);
                    } catch (Exception e)
                    {
                        Trace.trace(TRACE_MASKF, "<-! guiHandle.replace exception caught: " + e);
                        Trace.trace(TRACE_MASKF, e);
                        Trace.trace(TRACE_MASKT, "<- PIIsolateMissingPhase::start");
                        return;
                    } //end bean70.replace
                    // The first choice goes to step 90. Any other choice goes to step 80, which
                    // ends through the next-support-level exit of step 995.
                    if (bean70.isFirstRadioButtonSelected())
                    {
                        setNextStep(90);
                    } else
                    {
                        setNextStep(80);
                    } //end bean70.isFirstRadioButtonSelected
                    break;

                case 80:
                    Trace.trace("XRVPISOF", " Step 80");
                    if (bean80 == null)
                    {
                        bean80 = new PBBulkPower0102Isolate80();
                        bean80.setDataMap(hmFruInfo);
                    }
                    bean80.disablePreviousButton();
                    try
                    {
                        bean80 = (PBBulkPower0102Isolate80) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean80.getTemplateName(), bean80, dataMap);
                    } catch (Exception e)
                    {
                        Trace.trace(TRACE_MASKF, "<-! guiHandle.replace exception caught: " + e);
                        Trace.trace(TRACE_MASKF, e);
                        Trace.trace(TRACE_MASKT, "<- PIIsolateMissingPhase::start");
                        return;
                    } //end bean80.replace
                    setNextStep(995);

                    break;

                case 90:
                    Trace.trace("XRVPISOF", " Step 90");
                    if (bean90 == null)
                    {
                        bean90 = new PBBulkPower0102Isolate90();
                        bean90.setDataMap(hmFruInfo);
                    }
                    try
                    {
                        bean90 = (PBBulkPower0102Isolate90) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean90.getTemplateName(), bean90, dataMap);
                    } catch (Exception e)
                    {
                        Trace.trace(TRACE_MASKF, "<-! guiHandle.replace exception caught: " + e);
                        Trace.trace(TRACE_MASKF, e);
                        Trace.trace(TRACE_MASKT, "<- PIIsolateMissingPhase::start");
                        return;
                    } //end bean90.replace
                    // The first choice collects only PIBPABpd FRUs and then goes to step 110.
                    // fruElements is still empty on this path, because step 60's collecting branch
                    // ends the loop, so the reorganized list holds these FRUs alone.
                    if (bean90.isFirstRadioButtonSelected())
                    {
                        if (fruList != null)
                        {
                            Iterator it = fruList.iterator();
                            while(it.hasNext())
                            {
                                nextFru = (Fru)it.next();
                                Trace.trace("XRVPISOF", "  processing FRU: " + nextFru);
                                if (nextFru instanceof PIBPABpd)
                                { 
                                    fruElements.add(nextFru);
                                }
                            } //end while
                            utility.reorganizeFrulist(dataMap,fruElements);
                        } //end fruList
                        setNextStep(110);
                    } else
                    {
                        setNextStep(100);
                    } //end bean90.isFirstRadioButtonSelected
                    break;

                case 100:
                    Trace.trace("XRVPISOF", " Step 100");
                    if (bean100 == null)
                    {
                        bean100 = new PBBulkPower0102Isolate100();
                        bean100.setDataMap(hmFruInfo);
                    }
                    bean100.disablePreviousButton();
                    try
                    {
                        bean100 = (PBBulkPower0102Isolate100) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean100.getTemplateName(), bean100, dataMap);
                    } catch (Exception e)
                    {
                        Trace.trace(TRACE_MASKF, "<-! guiHandle.replace exception caught: " + e);
                        Trace.trace(TRACE_MASKF, e);
                        Trace.trace(TRACE_MASKT, "<- PIIsolateMissingPhase::start");
                        return;
                    } //end bean100.replace
                    // The first choice ends with PROBLEM_FIXED through step 996. Any other choice
                    // ends with SD.EXIT through step 993.
                    if (bean100.isFirstRadioButtonSelected())
                    {
                        setNextStep(996);
                                
                    } else
                    {
                        setNextStep(993);
                    } //end bean100.isFirstRadioButtonSelected
                    break;

                case 110:
                    Trace.trace("XRVPISOF", " Step 110");
                    if (bean110 == null)
                    {
                        bean110 = new PBBulkPower0102Isolate110();
                        bean110.setDataMap(hmFruInfo);
                    }
                    bean110.disablePreviousButton();
                    try
                    {
                        // location here is the BPC location if step 35 read one, otherwise the one
                        // from the first GenericBpaFru. It may be null, and it is stored before
                        // replace so the panel can show it.
                        hmFruInfo.put("location", location);
                        bean110 = (PBBulkPower0102Isolate110) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean110.getTemplateName(), bean110, dataMap);
                    } catch (Exception e)
                    {
                        Trace.trace(TRACE_MASKF, "<-! guiHandle.replace exception caught: " + e);
                        Trace.trace(TRACE_MASKF, e);
                        Trace.trace(TRACE_MASKT, "<- PIIsolateMissingPhase::start");
                        return;
                    } //end bean110.replace
                    // Same split as step 100: the first choice ends with PROBLEM_FIXED, any other
                    // with SD.EXIT.
                    if (bean110.isFirstRadioButtonSelected())
                    {
                        setNextStep(996);
                        
                    } else
                    {
                        setNextStep(993);
                    } //end bean110.isFirstRadioButtonSelected
                    break;
                    
                // Each of the 99x steps writes one outcome through setSDValue and sets 0, so the
                // loop ends after this pass.
                case 991:
                     Trace.trace(TRACE_MASKF, " Step 991");
                     utility.setSDValue(dataMap, "EXIT");
                     setNextStep(0);
                     break;
                       
                 case 993:
                     Trace.trace(TRACE_MASKF, " Step 993");
                     utility.setSDValue(dataMap, "SD.EXIT");
                     setNextStep(0);
                     break;
               
                case 995:

                    Trace.trace(TRACE_MASKF, " Step 995");
                    // Built fresh rather than cached, since step 995 runs at most once per call.
                    TextOnlyDataBean bean = new PBCommonNextSupportLevelExit();
                    bean.disablePreviousButton();
                    try
                    {
                        // Unlike the panel steps above, a failure here is only traced, so EXIT is
                        // still written afterwards.
                        bean = (TextOnlyDataBean) guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean.getTemplateName(), bean, dataMap);
                    } catch (Exception e)
                    {
                        Trace.trace(TRACE_MASKT, "<-! guiHandle.replace exception caught: " + e);
                        Trace.trace(TRACE_MASKT, e);
                    } //end bean exit
                    utility.setSDValue(dataMap, "EXIT");
                    setNextStep(0);
                    break;

                case 996:
                    Trace.trace(TRACE_MASKF, " Step 996");
                    utility.setSDValue(dataMap, "PROBLEM_FIXED");
                    setNextStep(0);
                    break;

                case 997:
                    Trace.trace(TRACE_MASKF, " Step 997");
                    utility.setSDValue(dataMap, "EXIT");
                    setNextStep(0);
                    break;

                case 999:
                    Trace.trace(TRACE_MASKF, " Step 999");
                    utility.setSDValue(dataMap, "SWITCH_FRUS");
                    setNextStep(0);
                    break;

                // Step 9999 and any unknown step end the loop without writing an outcome value.
                case 9999:
                    Trace.trace(TRACE_MASKF, " Step 9999");
                    setNextStep(0);
                    break;

                default:
                    Trace.trace(TRACE_MASKF, " Default step");
                    setNextStep(0);
                    break;
            }
            // The finished step becomes the previous step only after its case has run. The next
            // step chosen by the case then becomes current on the next pass.
            setPreviousStep(procStep);
            procStep = getNextStep();
        }
    // Reached only after some step chooses 0. The early returns above skip this trace; most of
    // them write their own exit trace instead.
    Trace.trace(TRACE_MASKT, "<- PIIsolateMissingPhase::start");
    return;

    }

}
