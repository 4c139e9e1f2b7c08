/*
 * Walks a service user through isolating a bulk power cable, or a related FRU, taken from the
 * FRU_LIST in userData. start takes the first cable-type FRU in the list as the handler and
 * records its primary and secondary locations. It then scans the list again for a FRU at the other
 * end, choosing the accepted type by the handler's kind. A step loop driven by setNextStep and
 * getNextStep shows panels and asks whether the cable is connected, unplugged or damaged.
 * Depending on the answer it reseats the cable under a service lock with deactivate, activate and
 * verify calls, moves the suspect FRU to the front of the list, or records an outcome through
 * setSDValue; a finally block then resets the service lock whenever a handler was found.
 */
package com.ibm.sfp.p.service.isolate.proc;

import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.bpa.panel.PBBPATurnBPROff10;
import com.ibm.sfp.p.service.bpa.panel.PBBPATurnBPROn10;
import com.ibm.sfp.p.service.eclipz.bpa.fru.ePIBPABPCUepoCable;
import com.ibm.sfp.p.service.eclipz.bpa.fru.ePIBPABpc;
import com.ibm.sfp.p.service.eclipz.bpa.fru.ePIBPABpf;
import com.ibm.sfp.p.service.eclipz.bpa.fru.ePIBPAEthernetCable;
import com.ibm.sfp.p.service.eclipz.bpa.fru.ePIBPAIbfCable;
import com.ibm.sfp.p.service.eclipz.bpa.fru.ePIBPAMultiUpic;
import com.ibm.sfp.p.service.eclipz.bpa.fru.ePIBPAUpic;
import com.ibm.sfp.p.service.eclipz.bpa.fru.ePIBPAXCommCable;
import com.ibm.sfp.p.service.eclipz.bpa.fru.ePIBPAXPowerCable;
import com.ibm.sfp.p.service.eclipz.he.cec.fru.eclipzHEDca;
import com.ibm.sfp.p.service.eclipz.he.cec.fru.eclipzHEMda;
import com.ibm.sfp.p.service.eclipz.ih.cec.fru.IHeclipzDca;
import com.ibm.sfp.p.service.io.bandc.fru.BandCDca;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0000Isolate10;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0000Isolate20;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0000Isolate30;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0000Isolate35;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0000Isolate50;
import com.ibm.sfp.p.service.isolate.panel.PBBulkPower0000Isolate800;
import com.ibm.sfp.p.service.managedsystem.VerifyException;
import com.ibm.sfp.p.service.managedsystem.fru.BpaNetworkFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.Fru;
import com.ibm.sfp.p.service.panel.GenericGui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;


/**
 * 
 * FRU cable isolation: determines whether a cable is unplugged or damaged and drives the deactivate/activate
 * calls for it, including turning the BPRs off and on for BPA network FRUs.
 */
public class eclipzPIBPAIsolateCable extends PIDefaultBpaIsolateProc {

  /**
   * Mask for the entry and exit traces of start; TRACE_MASKF below tags every step-by-step detail
   * trace.
   */
  private final static String TRACE_MASKT = "XRVPISOT";
  private final static String TRACE_MASKF = "XRVPISOF";

  /**
   * Fixed serialization version; changing it makes instances serialized with the current value
   * unreadable.
   */
  static final long serialVersionUID = -5074870927430398298L;

  /**
   * Runs the whole isolation flow in one call and reports the result only through userData, via
   * setSDValue and reorganizeFrulist, never through a return value.
   */
  @Override
  public void start(Map userData) {

    //initialize
    Fru fru = null;
    // First recognized cable-type FRU. It stays null when the list holds none, and then start
    // returns before any panel is shown.
    DefaultFru cablehandler = null;
    // FRU at the other end of the cable. It is searched for only with UPIC, multi-UPIC, UEPO and
    // BPF handlers, so for Ethernet, X power, X comm and IBF cables it stays null and step 40
    // promotes nothing.
    Fru drawer = null;
    // These flags are set in the first scan and decide which FRU type the second scan accepts as
    // the connected FRU.
    boolean isUpic = false;
    boolean isMultiUpic = false;
    boolean isUEPO = false;
    boolean isBPF = false;
    
    // from and to are the display strings shown on the step 20 panel under the keys location and
    // location2.
    String from = null;
    String to = null;
    String[] tos = null;
    
    // Holds the single FRU to move to the front of the FRU list through reorganizeFrulist.
    List neworder = new ArrayList();
    PBBulkPower0000Isolate10 pb10 = null;
    PBBulkPower0000Isolate20 pb20 = null;
    PBBulkPower0000Isolate30 pb30 = null;
    PBBulkPower0000Isolate35 pb35 = null;
    PBBulkPower0000Isolate50 pb50 = null;
    
    PETrace.petrace(userData, TRACE_MASKT, "-> eclipzPIBPAIsolateCable.start");
    //local variables
    HashMap args = new HashMap();
    GenericGui display = (GenericGui) userData.get("DISPLAY_HANDLE");
    // Machine type and model come from the inherited userData field rather than the parameter;
    // they decide whether steps 30 and 35 are replaced by step 50.
    String machinetype = (String) this.userData.get("MANAGED_SYSTEM_TYPE");
    String machinemodel = (String) this.userData.get("MANAGED_SYSTEM_MODEL");
    PIIsolateUtility utils = new PIIsolateUtility();
    
    // When FRU_LIST is absent, start only writes a trace and returns, without the exit trace.
    List fruList = (List) userData.get("FRU_LIST");
    
    if (fruList != null) {
      PETrace.petrace(userData, TRACE_MASKF, " processing fruList looking for cable");
      // First scan: finds the cable FRU and its locations.
      for (Iterator i = fruList.iterator(); i.hasNext();) {
        try {
          fru = (Fru) i.next();
          PETrace.petrace(userData, TRACE_MASKF, " processing FRU: " + fru);
          
          // The tests run in this order, so an object that is an instance of more than one listed
          // type is handled by the earliest test that matches.
          if (fru instanceof ePIBPAMultiUpic) {
            PETrace.petrace(userData, TRACE_MASKF, " found ePIBPAMultiUpic");
            isMultiUpic = true;
            cablehandler = (ePIBPAMultiUpic) fru;
          } else if (fru instanceof ePIBPAUpic) {
            PETrace.petrace(userData, TRACE_MASKF, " found ePIBPAUpic");
            isUpic = true;
            cablehandler = (ePIBPAUpic) fru;
          } else if (fru instanceof ePIBPAEthernetCable) {
            PETrace.petrace(userData, TRACE_MASKF, " found ePIBPAEthernetCable");
            cablehandler = (ePIBPAEthernetCable) fru;
          } else if (fru instanceof ePIBPABPCUepoCable) {
            PETrace.petrace(userData, TRACE_MASKF, " found ePIBPABPCUepoCable");
            isUEPO = true;
            cablehandler = (ePIBPABPCUepoCable) fru;
          } else if (fru instanceof ePIBPAXPowerCable) {
            PETrace.petrace(userData, TRACE_MASKF, " found ePIBPAXPowerCable");
            cablehandler = (ePIBPAXPowerCable) fru;
          } else if (fru instanceof ePIBPAXCommCable) {
            PETrace.petrace(userData, TRACE_MASKF, " found ePIBPAXCommCable");
            cablehandler = (ePIBPAXCommCable) fru;
          } else if (fru instanceof ePIBPAIbfCable) {
            PETrace.petrace(userData, TRACE_MASKF, " found ePIBPAIbfCable");
            cablehandler = (ePIBPAIbfCable) fru;
          } else if (fru instanceof ePIBPABpf) {
            PETrace.petrace(userData, TRACE_MASKF, " found ePIBPABpf");
            isBPF = true;
            cablehandler = (ePIBPABpf) fru;
          }
          
          // FRUs of any other type leave cablehandler null and are skipped.
          if (cablehandler == null) {
            continue;
          }
          
          //get xside and yside of the cable
          from  = (String) ((String) fru.getProperties().get("LOCATION"));
          tos = (String[]) ((String[]) fru.getProperties().get("SECONDARY_LOCATIONS"));
          
          // Only the first cable found is used.
          break;
        } catch (Exception e) {
          // A failed cast or property read is traced and the scan moves to the next FRU.
          PETrace.petrace(userData, TRACE_MASKF, " Exception caught, but continuing to next fru: " + e);
        }
      }
      
      // No handler means there is nothing to isolate, so no panel, lock or step is touched.
      if (cablehandler == null) {
        PETrace.petrace(userData, TRACE_MASKF, " no cable found in fruList, continue to next fru");
        return;
      }
      
      // Blanks replace missing locations so the panel always gets non-null strings.
      if (from == null) {
        from = " ";
      }
      // Joins every secondary location with ", "; for example {"P1","P2"} becomes "P1, P2", while
      // a null or empty array becomes a single blank.
      if ((tos != null) && (tos.length > 0)) {
        to = "";
        String comma = "";
        for (int ii=0; ii<tos.length; ii++) {
          to = to + comma + tos[ii];
          comma = ", ";
        }
      } else {
        to = " ";
      }

      PETrace.petrace(userData, TRACE_MASKF, "    from location: " + from);
      PETrace.petrace(userData, TRACE_MASKF, "      to location: " + to);     
      
      //now find the fru at the other end of the cable
      PETrace.petrace(userData, TRACE_MASKF, " processing fruList looking for connectedFru");
      // Second scan: it restarts from the top of the list, so FRUs before the cable are considered
      // too.
      for (Iterator i = fruList.iterator(); i.hasNext();) {
        try {
          fru = (Fru)i.next();
          PETrace.petrace(userData, TRACE_MASKF, "  processing FRU: " + fru);
          // A UPIC handler accepts an eclipzHEMda, IHeclipzDca or BandCDca as its drawer.
          if (isUpic) {
            if (fru instanceof eclipzHEMda) {
              PETrace.petrace(userData, TRACE_MASKF, " found eclipzHEMda");
              drawer = (eclipzHEMda) fru;
              //remember command target (xside) from the upic here for upic activation
              cablehandler.putProperty("COMMAND_TARGET", (String) ((String) drawer.getProperties().get("LOCATION")));
            } else if (fru instanceof IHeclipzDca) {
              PETrace.petrace(userData, TRACE_MASKF, " found IHeclipzDca");
              drawer = (IHeclipzDca) fru;
            } else if (fru instanceof BandCDca) {
              PETrace.petrace(userData, TRACE_MASKF, " found BandCDca");
              drawer = (BandCDca) fru;
              //remember command target (xside) from the upic here for upic activation
              cablehandler.putProperty("COMMAND_TARGET", (String) ((String) drawer.getProperties().get("LOCATION")));
            } else {
              continue;
            }
          } else if (isMultiUpic) {
            if (fru instanceof eclipzHEDca) {
              PETrace.petrace(userData, TRACE_MASKF, " found eclipzHEDca");
              drawer = (eclipzHEDca) fru;
            } else {
              continue;
            }
          } else if (isUEPO) {
            if (fru instanceof ePIBPABpc) {
              PETrace.petrace(userData, TRACE_MASKF, " found ePIBPABpc");
              drawer = (ePIBPABpc) fru;
            } else {
              continue;
            }
          } else if (isBPF) {
            // For a BPF handler the first ePIBPABpf in the list matches, which can be the same
            // object as cablehandler.
            if (fru instanceof ePIBPABpf) {
              PETrace.petrace(userData, TRACE_MASKF, " found ePIBPABpf");
              drawer = (ePIBPABpf) fru;
            } else {
              continue;
            }
          } else {
            // Other cable kinds skip every FRU, so drawer stays null.
            continue;
          }

          // The first matching FRU ends the scan.
          break;
        } catch (Exception e) {
          PETrace.petrace(userData, TRACE_MASKF, " Exception caught, but continuing to next fru: " + e);
        }
      }

      // The step loop starts at 10 and ends when a step sets the next step to 0.
      try {
        int step = 10;
        while (step != 0) {
          // The current step is recorded before it runs.
          setCurrentStep(step);
          switch (step) {
          case 10:
            PETrace.petrace(userData, TRACE_MASKF, " Step 10: display cable symptom panel");
            pb10 = new PBBulkPower0000Isolate10();
            pb10.disablePreviousButton();
            try {
              // replace shows the panel and returns the instance the user acted on; if it fails,
              // start ends and the finally block still runs.
              pb10 = (PBBulkPower0000Isolate10) display.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", pb10.getTemplateName(), pb10, userData);
            } catch (Exception dis) {
              PETrace.petrace(userData, TRACE_MASKF, " guiHandle.replace exception caught: " + dis);
              return;
            }
            // Step 10 always leads to step 20.
            this.setNextStep(20);
            break;
          case 20:
            //show from/to locations and ask whether the cable is connected or damaged
            PETrace.petrace(userData, TRACE_MASKF, " Step 20: display options for cable errors");
            // isBPF is passed to the panel so it can adapt its options for a BPF handler.
            pb20 = new PBBulkPower0000Isolate20(isBPF);
            pb20.setDataMap(args);
            pb20.disablePreviousButton();
            try {
              // Both location keys are put into args before replace shows the panel.
              args.put("location", from);
              args.put("location2", to);
              pb20 = (PBBulkPower0000Isolate20) display.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", pb20.getTemplateName(), pb20, userData);
            } catch (Exception dis) {
              PETrace.petrace(userData, TRACE_MASKF, " guiHandle.replace exception caught: " + dis);
              return;
            }

            // First choice means connected and undamaged, which goes to step 40. Second means
            // unplugged. Any other choice is treated as damaged.
            if (pb20.isFirstRadioButtonSelected()) {
              PETrace.petrace(userData, TRACE_MASKF, " cable is OK, go to Step 40");
              setNextStep(40);
            } else if (pb20.isSecondRadioButtonSelected()) {
              // For these two type and model pairs, both unplugged and damaged go to step 50. The
              // type check is case-sensitive for 9125 and the model check for 100, while the
              // others ignore case, so type "78ac" with model "100" matches.
              if (("9125".equals(machinetype) && "F2C".equalsIgnoreCase(machinemodel)) || ("78AC".equalsIgnoreCase(machinetype) && "100".equals(machinemodel))) {
                PETrace.petrace(userData, TRACE_MASKF, " cable is OK but disconnected, go to Step 50 for P7 IH");
                setNextStep(50);
              } else {
                PETrace.petrace(userData, TRACE_MASKF, " cable is OK but disconnected, go to Step 30");
                setNextStep(30);
              }
            } else {
              if (("9125".equals(machinetype) && "F2C".equalsIgnoreCase(machinemodel)) || ("78AC".equalsIgnoreCase(machinetype) && "100".equals(machinemodel))) {
                PETrace.petrace(userData, TRACE_MASKF, " cable is damaged, go to Step 50 for P7 IH");
                setNextStep(50);
              } else {
                PETrace.petrace(userData, TRACE_MASKF, " cable is damaged, go to Step 35");
                setNextStep(35);
              }
            }
            break;
          case 30:
            PETrace.petrace(userData, TRACE_MASKF, " Step 30: Cable is unplugged");

            //displayService, setServiceLock, deactivate, replace panel, activate, resetServiceLock
            if (cablehandler != null) {
              try {
                PETrace.petrace(userData, TRACE_MASKF, " handling cable: " + cablehandler);
                PETrace.petrace(userData, TRACE_MASKF, " displayServiceEffect");
                // The service effect is shown first; if that leaves the flow delayed, start
                // returns before any lock is taken.
                cablehandler.displayServiceEffect(userData);
                PETrace.petrace(userData, TRACE_MASKF, " isConcurrent(): " + cablehandler.isConcurrent());
                if (isDelayed(userData)) {
                  PETrace.petrace(userData, TRACE_MASKF, " delayed on displayServiceEffect");
                  return;
                }
                PETrace.petrace(userData, TRACE_MASKF, " setServiceLock");
                // The lock is taken before any deactivate call.
                cablehandler.setServiceLock(userData);
                PETrace.petrace(userData, TRACE_MASKF, " systemLevelDeactivate");
                cablehandler.systemLevelDeactivate(userData);
                // A delay after system-level deactivation releases the lock and ends start; the
                // finally block then resets it once more.
                if (isDelayed(userData)) {
                  PETrace.petrace(userData, TRACE_MASKF, " delayed on systemLevelDeactivate, now do resetServiceLock");
                  cablehandler.resetServiceLock(userData);
                  return;
                }
                
                PETrace.petrace(userData, TRACE_MASKF, " elementLevelDeactivate");
                cablehandler.elementLevelDeactivate(userData);
              
                // BPA network cable: have the BPRs turned off first
                if (cablehandler instanceof BpaNetworkFru) {
                  PETrace.petrace(userData, TRACE_MASKF, " BpaNetworkFru, turn off the BPR's");
                  PBBPATurnBPROff10 pbBPROff = new PBBPATurnBPROff10();
                  pbBPROff.disablePreviousButton();
                  pbBPROff = (PBBPATurnBPROff10) display.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", pbBPROff.getTemplateName(), pbBPROff, userData);
                }
                
                //replace
                if (pb30 == null) {
                  pb30 = new PBBulkPower0000Isolate30();
                }
                pb30.disablePreviousButton();
                pb30 = (PBBulkPower0000Isolate30) display.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", pb30.getTemplateName(), pb30, userData);
                
                // now turn the BPRs back on
                if (cablehandler instanceof BpaNetworkFru) {
                  PETrace.petrace(userData, TRACE_MASKF, " BpaNetworkFru, turn on the BPR's");
                  PBBPATurnBPROn10 pbBPROn = new PBBPATurnBPROn10();
                  pbBPROn.disablePreviousButton();
                  pbBPROn = (PBBPATurnBPROn10) display.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", pbBPROn.getTemplateName(), pbBPROn, userData);
                }
                
                PETrace.petrace(userData, TRACE_MASKF, " elementLevelActivate");
                cablehandler.elementLevelActivate(userData);
                
                //if verify works, problem fixed, else switch to the cable (step 999)
                PETrace.petrace(userData, TRACE_MASKF, " verifyFixed");
                // Only a VerifyException counts as a failed check; any other exception from verify
                // reaches the catch below and ends start.
                boolean verified = true;
                try {
                  cablehandler.elementLevelVerify(userData);
                } catch (VerifyException e) {
                  PETrace.petrace(userData, TRACE_MASKF, " verify exception: " + e);
                  verified = false;
                }

                // On success step 888 reports the fix and activates the system level. On failure
                // the cable is moved to the front of the FRU list and step 999 asks for a switch.
                if (verified) {
                  PETrace.petrace(userData, TRACE_MASKF, " reseat cable fixed problem.");
                  setNextStep(888);
                } else {
                  PETrace.petrace(userData, TRACE_MASKF, " replace the cable: " + cablehandler);
                  //add cable and move up front
                  neworder.add(cablehandler);
                  utils.reorganizeFrulist(userData, neworder);
                  setNextStep(999);
                }
                
                PETrace.petrace(userData, TRACE_MASKF, " resetServiceLock");
                // The lock is released on the normal path; the finally block repeats the reset.
                cablehandler.resetServiceLock(userData);
              } catch (Exception e) {
                // Any failure in step 30 ends start; the finally block still releases the lock.
                PETrace.petrace(userData, TRACE_MASKF, " Step 30 exception: " + e);
                return;
              }
            }
            break;
          case 35:
            PETrace.petrace(userData, TRACE_MASKF, " Step 35: cable is damaged, replace it");
            //replace
            pb35 = new PBBulkPower0000Isolate35();
            pb35.disablePreviousButton();
            try {
              pb35 = (PBBulkPower0000Isolate35) display.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", pb35.getTemplateName(), pb35, userData);
            } catch (Exception dis) {
              PETrace.petrace(userData, TRACE_MASKF, " guiHandle.replace exception caught: " + dis);
              return;
            }

            PETrace.petrace(userData, TRACE_MASKF, " add cable and put at top of fruList: " + cablehandler);
            //add cable and move up front
            neworder.add(cablehandler);
            utils.reorganizeFrulist(userData, neworder);
            setNextStep(999);
            break;
          case 40:
            PETrace.petrace(userData, TRACE_MASKF, " Step 40: cable is undamaged and connected-connectedFru: " + drawer);
            // Without a connected FRU, step 40 goes to step 999 and leaves the list order
            // unchanged.
            if (drawer != null) {
              PETrace.petrace(userData, TRACE_MASKF, " add connectedFru and put at top of fruList");
              //add drawer and move up front
              neworder.add(drawer);
              utils.reorganizeFrulist(userData, neworder);
            }
            setNextStep(999);
            break;
          // Used only for the two type and model pairs above; it shows a panel and always moves on
          // to step 800.
          case 50:
            PETrace.petrace(userData, TRACE_MASKF, " Step 50: P7 IH only cable is not connected or is damaged. Guide user to use external documentation");
            pb50 = new PBBulkPower0000Isolate50();
            pb50.disablePreviousButton();
            try {
            	pb50 = (PBBulkPower0000Isolate50) display.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", pb50.getTemplateName(), pb50, userData);
            } catch (Exception dis) {
            	PETrace.petrace(userData, TRACE_MASKF, " guiHandle.replace exception caught: " + dis);
            	return;
            }
            setNextStep(800);
            break;
          case 800:
            //problem fixed?
            PETrace.petrace(userData, TRACE_MASKF, " Step 800: query if problem fixed");
            // This replace has no try of its own, so a failure reaches the outer catch and ends
            // the loop.
            PBBulkPower0000Isolate800 pb800 = new PBBulkPower0000Isolate800();
            pb800 = (PBBulkPower0000Isolate800) display.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", pb800.getTemplateName(), pb800, userData);
            // First choice goes to step 887, second to step 999. With neither, three values are
            // recorded and the loop stops.
            if (pb800.isFirstRadioButtonSelected()) {
              setNextStep(887);
            } else if (pb800.isSecondRadioButtonSelected()) {
              setNextStep(999);
            } else {
              //No
              utils.setSDValue(userData, "DELAY");
              utils.setSDValue(userData, "EXIT");
              utils.setSDValue(userData, "DEFINED_NOT_RUN");
              setNextStep(0);
            }
            break;
          // Unlike step 888, this step reports the fix without calling systemLevelActivate.
          case 887: // YES from step 800
            PETrace.petrace(userData, TRACE_MASKF, " Step 887: problem fixed but no call to systemLevelActivate");
            //problem was external to bulk power fru to resolve, no systemLevelActivate here is appropriate
            utils.setSDValue(userData, "PROBLEM_FIXED");
            setNextStep(0);
            break;
          case 888:
            PETrace.petrace(userData, TRACE_MASKF, " Step 888: problem fixed");
            utils.setSDValue(userData, "PROBLEM_FIXED");
            // This runs after PROBLEM_FIXED is set; if activation throws, the outer catch ends the
            // loop with that value already recorded.
            cablehandler.systemLevelActivate(userData);
            setNextStep(0);
            break;
          case 999:
            PETrace.petrace(userData, TRACE_MASKF, " Step 999: switch frus");
            // Used both when the cable is promoted and when the connected FRU is promoted; the
            // reordered list decides which FRU comes next.
            utils.setSDValue(userData, "SWITCH_FRUS");
            setNextStep(0);
            break;
          default:
            // Any unknown step number ends the loop.
            PETrace.petrace(userData, TRACE_MASKF, " Default step");
            setNextStep(0);
            break;
          }// end switch
          // The previous step is recorded only when a case completes; a return inside a case skips
          // it.
          setPreviousStep(step);
          step = getNextStep();
        } // end while
      } catch (Exception e) {
        PETrace.petrace(userData, TRACE_MASKF, "eclipzPIBPAIsolateCable.start Exception caught - exiting: " + e);
      } finally {
        //always release the service lock
        try {
          // Runs on every exit after a handler was found, including normal completion and early
          // returns, so the lock is never left set by this method; unlock errors are traced and
          // ignored.
          if (cablehandler != null) {
            cablehandler.resetServiceLock(userData);
          }
        } catch (Exception toss) {
          PETrace.petrace(userData, TRACE_MASKF, "eclipzPIBPAIsolateCable.start exception caught in unlock (ignoring): " + toss);
        }
      }
    
      // The exit trace is written only here; early returns inside the loop skip it.
      PETrace.petrace(userData, TRACE_MASKT, "<- eclipzPIBPAIsolateCable.start");
    
      return;
    } else {
      // Only reached when FRU_LIST was missing.
      PETrace.petrace(userData, TRACE_MASKF, " fruList was null");
    }//end  if (fruList != null)
    
  } //end start


  /********************************************************** 
   * Displays a busy dialog that invites the user to wait for a long operation.
   * 
   * @param userData
   * @param message
   **********************************************************/
  protected void showBusy(Map userData, LocalizableText message) {
    try {
      // Reads the display handle from the map passed in. The title comes from a fixed key in
      // BaseTextBundle, and any exception, including a missing handle, is traced and swallowed, so
      // callers never see a failure.
      GenericGui display = (GenericGui) userData.get("DISPLAY_HANDLE");
      
      LocalizableText title = new LocalizableText(BaseTextBundle.getBundleName(), "xfw.service.managedsystem.DefaultServiceableElementMaintenance.text");
      display.showBusyDialog(title, message, userData);
    } catch (Exception ignore) {
      PETrace.petrace(userData, TRACE_MASKF, "showBusy toss exception: " + ignore);
    }
  }
    
} //end class eclipzPIBPAIsolateCable
