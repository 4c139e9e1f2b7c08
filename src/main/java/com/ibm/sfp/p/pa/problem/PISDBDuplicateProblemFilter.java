/*
 * Decides which already-known problems duplicate one new problem, appending the full known
 * problems to a caller's list. filter first narrows the known summaries by refcode and time for
 * surveillance platform-integrated problems, then by the failing system's MTMS. It then walks the
 * result: a PLID match ends the search at once. Otherwise an opened summary with the same refcode
 * and equal part lists counts, unless only the new problem calls home. Each match also passes
 * through checkForCollection, which may call PIDuplicateProblemFilter.collectEED for the new
 * problem. The problem under test lives in _problem and must be set before filter runs.
 */
package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.ProblemAnalysisManager;
import com.ibm.sfp.p.pa.event.SaelDataEvent;
import com.ibm.sfp.p.pa.system.PASystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PISDBDuplicateProblemFilter implements ProblemSummaryFilter {

  /**
   * TRACE_MASKT traces entry and exit of the public methods; TRACE_MASKF traces the detailed
   * decision steps.
   */
  private final static String TRACE_MASKT = "XPAPDUPT";
  private final static String TRACE_MASKF = "XPAPDUPF";
  /**
   * The new problem that every known summary is compared against; while null, or not a
   * CommonProblem, filter adds nothing.
   */
  Problem _problem = null;

  public PISDBDuplicateProblemFilter(CommonProblem problem) {

    Trace.trace(TRACE_MASKT, "<> PISDBDuplicateProblemFilter.PISDBDuplicateProblemFilter("
        + problem + ")");
    _problem = problem;

  }

  /**
   * Leaves _problem null, so setProblem must be called before filter or no duplicates are ever
   * found.
   */
  public PISDBDuplicateProblemFilter() {

    Trace.trace(TRACE_MASKT, "<> PISDBDuplicateProblemFilter.PISDBDuplicateProblemFilter()");
  }

  /**
   * Results are appended to duplicateProblems, so entries already in it are kept and the caller
   * sees the list grow.
   */
  public void filter(List duplicateProblems, List knownProblemSummaryList) {

    Trace.trace(TRACE_MASKT,
        "-> PISDBDuplicateProblemFilter.filter(duplicateProblemsList, knownProblemSummaryList)");

    List systemList = new ArrayList();
    ProblemSummary knownProblemSummary = null;

    ProblemManager pm;

    // Without a ProblemManager no known problem can be loaded, so the method returns with
    // duplicateProblems unchanged.
    try {
      pm = ProblemManager.getProblemManager();
    } catch (Exception e) {
      Trace.trace(TRACE_MASKT, "<- PISDBDuplicateProblemFilter.filter() Filter exception acquiring pm "
          + e);
      return;
    }

    Trace.trace(TRACE_MASKF, " Filter start duplicateProblems.size(" + duplicateProblems.size()
        + ")");

    // Any exception inside the scan stops it; duplicates added before the exception stay in
    // duplicateProblems.
    try {
      if ((_problem != null) && (_problem instanceof CommonProblem)) {

        PASystem failingSystem = ((CommonProblem) _problem).getFailingSystem();

        // ONLY do the time logic if we have a new problem that is a platform integrated type
        if (_problem instanceof PIProblem) {

          // Reassigning the parameter only replaces the local reference used by the steps below.
          knownProblemSummaryList = reduceKnownBasedOnTime(knownProblemSummaryList);

        }

        Trace.trace(TRACE_MASKF, "time reduced knownProblemSummary list size ="
            + knownProblemSummaryList.size());

        // systemList receives the summaries chosen by a filter built from the failing system's
        // MTMS, and only those are examined for duplicates.
        ProblemFilter failingSystemFilter = new FailingSystemProblemSummaryFilter(
            failingSystem.getMTMS());

        failingSystemFilter.filter(systemList, knownProblemSummaryList);
        Trace.trace(TRACE_MASKF, "failing system filter provided  =" + systemList.size()
            + " problems");

        Iterator kpI = systemList.iterator();

        while (kpI.hasNext()) {


          knownProblemSummary = (ProblemSummary) kpI.next();

          Trace.trace(TRACE_MASKF, "checking problem " + knownProblemSummary.getUuid() + " for dup");


          // A PLID match returns immediately, so later summaries are never examined; the refcode
          // path below instead continues and may add several duplicates.
          if (checkForPlidMatch(_problem, knownProblemSummary, pm, duplicateProblems)) {

            Trace
                .trace(TRACE_MASKT,
                    "<- PISDBDuplicateProblemFilter.filter() PLID match done with this problem it is a dup");

            // we are done with this problem it is a dup
            return;

          }
          // The summary holds its state as a string; a non-numeric value throws
          // NumberFormatException, which the outer catch absorbs, ending the scan.
          if ((Integer.parseInt(knownProblemSummary.getProblemState()) == Problem.PROBLEM_STATE_OPENED)
              && (knownProblemSummary.getRefcode().equals(((CommonProblem) _problem).getRefcode()))) {

            // is this a dup?
            Trace.trace(TRACE_MASKF, " refcode is matching knownProblem("
                + knownProblemSummary.getProblemNumber() + ") refcode = "
                + knownProblemSummary.getRefcode());



            // The full problem is loaded only after the cheap summary checks pass; a summary whose
            // problem cannot be loaded is skipped.
            CommonProblem knownProblem = (CommonProblem) pm.getProblem(knownProblemSummary
                .getUuid());

            if (knownProblem == null) {

              Trace.trace(TRACE_MASKF, " problem could not be retrieved ");

              continue;

            }


            // get the list of parts from each
            if (doFrusMatch((CommonProblem) _problem, knownProblem)) {


              Trace.trace(TRACE_MASKF, "both problems  fru lists match");


              // check the call home state
              boolean newCallHome = ((CommonProblem) _problem).isCallHome();
              boolean knownCallHome = knownProblem.isCallHome();


              Trace.trace(TRACE_MASKF, "known problem call home? " + knownCallHome
                  + " new problem call home? " + newCallHome);


              // Only new=true, known=false skips the candidate; new=false with known=true, or
              // equal flags, makes it a duplicate.
              if ((newCallHome) && (!knownCallHome)) {


                // NO we are not interested in this dup! (it has been called home and the new
                // event has not...don't lose it!)
                continue;

              } else {

                // at this point the call home type has either decreased or stayed the same our
                // last check is to be sure that we don't have collections that need to be added.

                Trace.trace(TRACE_MASKF, "notification type has decreased or stayed the same, dup");

                // The known problem is recorded before collection is checked, so it stays a
                // duplicate even if checkForCollection throws.
                duplicateProblems.add(knownProblem);

                checkForCollection((CommonProblem) _problem, knownProblem);

              }
            }
          }
        }
      }
    } catch (Exception e) {

      Trace.trace(TRACE_MASKF, e);

    }

    Trace.trace(TRACE_MASKT, "<- PISDBDuplicateProblemFilter.filter() returning elements "
        + duplicateProblems.size());

  }

  /**
   * Both part lists null, or both non-null and equal by equals, give true; exactly one null gives
   * false.
   */
  private boolean doFrusMatch(CommonProblem problem, CommonProblem knownProblem) {

    Trace.trace(TRACE_MASKF, "-> PISDBDuplicateProblemFilter.doFrusMatch(" + problem + ", "
        + knownProblem + ")");

    if ((problem.getParts() == null) && (knownProblem.getParts() == null)) {

      // I think we're a match
      Trace.trace(TRACE_MASKF, "<- PISDBDuplicateProblemFilter.doFrusMatch(): returns true "
          + "problem.getParts() == null && knownProblem.getParts() == null");

      return true;

    } else if ((problem.getParts() != null) && (knownProblem.getParts() != null)
        && problem.getParts().equals(knownProblem.getParts())) {



      Trace
          .trace(TRACE_MASKF,
              "<- PISDBDuplicateProblemFilter.doFrusMatch(): returns true problem.getParts().equals(knownProblem.getParts())");

      return true;
    }

    Trace.trace(TRACE_MASKF, "<- PISDBDuplicateProblemFilter.doFrusMatch(): returns false");
    return false;

  }

  /**
   * The PLID is read from _problem rather than from thisProblem; a match adds the known problem to
   * duplicateProblems and returns true.
   */
  private boolean checkForPlidMatch(Problem thisProblem, ProblemSummary knownProblemSummary,
      ProblemManager pm, List duplicateProblems) {

    Trace.trace(TRACE_MASKF, "-> PISDBDuplicateProblemFilter.checkForPlidMatch(" + thisProblem
        + ", " + knownProblemSummary + ", " + pm + ", " + duplicateProblems + ")");

    String thisProblemPlid = null;


    // Let's validate PLID
    if ((_problem instanceof PIProblem) && (((PIProblem) _problem).getPlatformLogID() != null)
        && (!((PIProblem) _problem).getPlatformLogID().trim().equals(""))
        && (!((PIProblem) _problem).getPlatformLogID().trim().equals("0"))) {

      // Blank, "0" or null PLIDs leave thisProblemPlid null, so no PLID match is attempted. The
      // value is kept untrimmed while the known PLID is trimmed before comparing.
      thisProblemPlid = ((PIProblem) _problem).getPlatformLogID();

    }

    if (thisProblemPlid != null) {

      Trace.trace(TRACE_MASKF, "this problem's plid is " + thisProblemPlid);

      if ((knownProblemSummary.getPLID() != null)
          && (!knownProblemSummary.getPLID().trim().equals(""))
          && (thisProblemPlid.equals(knownProblemSummary.getPLID().trim()))) {

        Trace.trace(TRACE_MASKF, "the plids match need to check fru list");

        String owningMTMS = knownProblemSummary.getOwningMTMS();

        // True when the summary lacks SRC lookup support, has an owning MTMS, and that MTMS
        // differs from the primary reporting MTMS. In that case an equal PLID alone is not enough
        // and the part lists must match too.
        boolean squadronsBPC = ((!knownProblemSummary.isSupportsSRCLookup())
            && (owningMTMS != null) && (!owningMTMS.equals(knownProblemSummary
            .getPrimaryReportingMTMS())));

        // The cast assumes a PLID-matched known problem is a PIProblem; a ClassCastException would
        // end the whole scan in filter's catch.
        PIProblem knownProblem = (PIProblem) pm.getProblem(knownProblemSummary.getUuid());

        if (knownProblem == null) {

          Trace
              .trace(TRACE_MASKF,
                  "<- PISDBDuplicateProblemFilter.checkForPlidMatch(): returns false could not aquire problem from problem manager");

          return false;
        }

        if (!squadronsBPC) {

          // as long as the plids match and it's not squadrons BPC then we have a match
          duplicateProblems.add(knownProblem);

          checkForCollection((PIProblem) _problem, knownProblem);

          Trace
              .trace(TRACE_MASKF,
                  "<- PISDBDuplicateProblemFilter.checkForPlidMatch(): returns true the plids match and not squadrons BPC");

          return true;

        } else {


          // get the list of parts from each
          if (doFrusMatch((CommonProblem) _problem, knownProblem)) {

            duplicateProblems.add(knownProblem);

            checkForCollection((PIProblem) _problem, knownProblem);

            Trace.trace(TRACE_MASKF,
                "<- PISDBDuplicateProblemFilter.checkForPlidMatch(): returns true FRULIST does match");

            return true;
          }

        }
      }
    }

    Trace.trace(TRACE_MASKF, "<- PISDBDuplicateProblemFilter.checkForPlidMatch(): returns false");

    return false;
  }

  /**
   * Called only when _problem is a PIProblem. Non-surveillance problems get the input list back
   * unchanged; surveillance problems get a new list.
   */
  private List reduceKnownBasedOnTime(List knownProblemSummaryList) {

    List rl = knownProblemSummaryList;

    Trace
        .trace(TRACE_MASKF, " -> PISDBDuplicateProblemFilter.reduceKnownBasedOnTime "
            + "checking problem.isSurveillanceProblem ="
            + ((PIProblem) _problem).isSurveillanceProblem());

    // only surveillance problems are reduced by refcode and time
    if (((PIProblem) _problem).isSurveillanceProblem()) {

      DuplicateSDBRefcodeTimeProblemFilter drtpf = new DuplicateSDBRefcodeTimeProblemFilter(
          (PIProblem) _problem);

      // The interval is kept in minutes and converted here; for example, 30 minutes gives 30 * 60
      // * 1000 = 1,800,000 ms. The long literals keep the product from overflowing int.
      drtpf.setInterval(PIDuplicateProblemFilter.getTimeInterval() * 60L * 1000L);
      // convert it to millis (was minutes);

      ArrayList timeNRefcodeFiltered = new ArrayList();

      drtpf.filter(timeNRefcodeFiltered, knownProblemSummaryList);

      rl = timeNRefcodeFiltered;

    }

    Trace.trace(TRACE_MASKF, "<- PISDBDuplicateProblemFilter.reduceKnownBasedOnTime()");

    return rl;

  }

  /**
   * Replaces the problem that subsequent filter calls test against.
   */
  public void setProblem(Problem theProblem) {

    Trace.trace(TRACE_MASKT, "<> PISDBDuplicateProblemFilter.setProblem(" + theProblem + ")");
    _problem = theProblem;

  }

  public Problem getProblem() {

    Trace.trace(TRACE_MASKT, "<> PISDBDuplicateProblemFilter.getProblem()");
    return _problem;
  }

  /**
   * addProblem is the new problem and masterProblem the known duplicate; only addProblem is ever
   * passed to collectEED.
   */
  private void checkForCollection(CommonProblem addProblem, CommonProblem masterProblem) {

    Trace.trace(TRACE_MASKF, "-> PISDBDuplicateProblemFilter.checkForCollection(" + addProblem
        + ", " + masterProblem + ")");

    // Returns only when neither problem is a PIProblem. If just one is, only the special refcode
    // check applies.
    if (!(addProblem instanceof PIProblem) && !(masterProblem instanceof PIProblem)) {

      Trace.trace(TRACE_MASKF,
          "<- PISDBDuplicateProblemFilter.checkForCollection() neither add nor master is PIProblem");

      return;
    }

    ProblemAnalysisManager pam = ProblemAnalysisManager.getProblemAnalysisManager();

    boolean specialRefcode = false;
    boolean plidMatch = false;

    // Special refcodes come from the ProblemAnalysisManager singleton, and each is compared with
    // the new problem's refcode.
    Iterator srI = pam.getSpecialRefcodes().iterator();

    if ((masterProblem != null) && (addProblem != null)) {

      while (srI.hasNext()) {
        // The loop does not stop at the first hit; specialRefcode ends true if any entry equals
        // the refcode.
        if (((String) srI.next()).equals(addProblem.getRefcode())) {
          specialRefcode = true;
        }
      }

      // a matching PLID from a SAEL event also requires collection
      if ((addProblem instanceof PIProblem) && (masterProblem instanceof PIProblem)
          && (((PIProblem) addProblem).getPlatformLogID() != null)
          && (((PIProblem) masterProblem).getPlatformLogID() != null)
          && (!((PIProblem) addProblem).getPlatformLogID().equals("0"))
          && (((PIProblem) masterProblem).getPlatformLogID().equals(
              ((PIProblem) addProblem).getPlatformLogID()))
          && (addProblem.getPrimaryDataEvent() instanceof SaelDataEvent)) {

        // Requires both PLIDs non-null and equal, the new PLID not "0", and the new problem's
        // primary data event a SaelDataEvent.
        plidMatch = true;
      }

      Trace.trace(TRACE_MASKF, "specialRefcode =" + specialRefcode + " plidMatch = " + plidMatch
          + " if either is true we collect eed for this problem ");

      // Either condition causes exactly one collectEED call for the new problem.
      if (plidMatch || specialRefcode) {
        PIDuplicateProblemFilter.collectEED(addProblem);
      }
    }

    Trace.trace(TRACE_MASKF, "<- PISDBDuplicateProblemFilter.checkForCollection()");
  }
}
