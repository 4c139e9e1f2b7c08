/*
 * Collects the distinct values found across problem summaries, so the selection panel can offer
 * them as choices. These values are problem numbers, reporting and failing MTMS strings, reference
 * codes, FRU part numbers and location codes. Callers create one instance and call
 * updateFromProblem for each problem. The TreeSets drop duplicates and keep each set sorted in
 * natural order. Its public fields can be read directly, and it is Serializable so it can be
 * passed as data.
 */
package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.problem.ProblemSummary;
import com.ibm.sfp.p.pa.problem.ProblemSummaryFru;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * A SelectChoices represents the choices presented to the user for selecting problems.
 */


public class SelectChoices implements Serializable
{
                  

  // problem number values
  public TreeSet uniqueProblemNumbers = new TreeSet();   // Integers
  // reported system machine types, model, and serial numbers
  public TreeSet uniqueSystemMTMSs = new TreeSet();      // Strings
  // failing enclosure machine types, model, and serial numbers
  public TreeSet uniqueEnclosureMTMSs = new TreeSet();   // Strings
  // system reference codes
  public TreeSet uniqueSystemReferenceCodes = new TreeSet();      // Strings
  // FRU part numbers
  public TreeSet uniquePartNumbers = new TreeSet();      // Strings
  // service action location codes
  public TreeSet uniqueLocationCodes = new TreeSet();    // Strings
  
  // Trace stuff
  private static final String TRACE_MASKT = "JSEVESCT"; //$NON-NLS-1$
  private static final String TRACE_MASKF = "JSEVESCF"; //$NON-NLS-1$
  private static final String TRACE_MASKD = "JSEVESCD"; //$NON-NLS-1$
  
  
  public SelectChoices()
  {

      
  }
  
  public void updateFromProblem(ProblemSummary problem)
  {
    if (problem != null)
    {
      Trace.trace(TRACE_MASKT, "->SelectChoices.updateFromProblem(" + problem.getUuid() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
      
      // The number is boxed as an Integer so the set sorts numerically, with 9 before 10, rather
      // than as text.
      Integer probNumber = new Integer(problem.getintProblemNumber());
      uniqueProblemNumbers.add(probNumber);
      
      uniqueSystemMTMSs.add(SelectServiceableEvent.getReportingMTMS(problem));
      String secondaryMTMS = SelectServiceableEvent.getSecondaryReportingMTMS(problem);
      // The secondary MTMS is added only when it is not null and is longer than two characters;
      // shorter values are skipped.
      if ((secondaryMTMS != null) && (secondaryMTMS.length() > 2))
      { uniqueSystemMTMSs.add(secondaryMTMS);
      }
      uniqueEnclosureMTMSs.add(SelectServiceableEvent.getFailingMTMS(problem));
      
      String referenceCode =  problem.getRefcode();
      // Null or empty reference codes are skipped.
      if ((referenceCode != null) && (referenceCode.length() > 0))
      { uniqueSystemReferenceCodes.add(referenceCode);
      }
      
      List parts = problem.getFRUList();
      // A null FRU list skips the collection of both part numbers and location codes.
      if (parts != null)
      {
        Iterator iter = parts.iterator(); 
        while (iter.hasNext())  
        {
          ProblemSummaryFru fru = (ProblemSummaryFru) iter.next();
          
          String partNumber = fru.fruPartNumber;
          // Only FRUs with a non-empty part number contribute one, but their location codes are
          // still collected below.
          if ((partNumber != null) && (partNumber.length() > 0))
          { 
            uniquePartNumbers.add(partNumber);
            Trace.trace(TRACE_MASKD, "SelectChoices.updateFromProblem() added pn " + partNumber); //$NON-NLS-1$
          }
          
          List locationCodes = fru.getLocationCodeList();
          if (locationCodes != null)
          { int numCodes = locationCodes.size();
            // Every non-empty location code of every FRU is added; null entries in the list are
            // skipped.
            for (int idx = 0; idx < numCodes; idx++)
            {
              String locationCode= (String) locationCodes.get(idx);
              if ((locationCode != null) && (locationCode.length() > 0))
              {
                uniqueLocationCodes.add(locationCode);
                Trace.trace(TRACE_MASKD, "SelectChoices.updateFromProblem() added lc " + locationCode); //$NON-NLS-1$
              }
            }
          } 
        }  
      }
      
      Trace.trace(TRACE_MASKT, "<-SelectChoices.updateFromProblem()"); //$NON-NLS-1$
    }
    else
    {
      // A null problem only writes the entry and exit traces and leaves all sets unchanged.
      Trace.trace(TRACE_MASKT, "->SelectChoices.updateFromProblem(null)"); //$NON-NLS-1$
      Trace.trace(TRACE_MASKT, "<-SelectChoices.updateFromProblem(null)"); //$NON-NLS-1$
    }
  }

}
