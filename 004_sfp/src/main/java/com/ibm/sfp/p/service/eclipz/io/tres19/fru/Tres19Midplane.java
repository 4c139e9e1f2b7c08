/*
 * Lets the Tres19 midplane refuse certain problem changes through the JavaBeans vetoable-change
 * mechanism. vetoableChange first runs the inherited check and then reads the problem from the
 * event. It throws PropertyVetoException when the problem's reference code matches one of the
 * codes listed for this unit. Any other problem passes through with only trace output.
 */
package com.ibm.sfp.p.service.eclipz.io.tres19.fru;

import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.fru.RVBaseFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

/**
 * A FRU representing the midplane for a Tres19 I/O Drawer Enclosure Unit.
 */
public class Tres19Midplane extends RVBaseFru implements DgxmlExchange, VetoableChangeListener
{
   static final long serialVersionUID = -1L;

   // vetoes the change for expected reference codes
   public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
      PETrace.petrace(userData, "XRVPOOFT", "-> Tres19Midplane.vetoableChange");
      // The inherited check runs first, so a veto it raises ends the call before the local codes
      // are tested.
      super.vetoableChange(evt);

      // The old value is preferred, and the new value is used only when the event carries no old
      // problem.
      Problem p = (Problem) evt.getOldValue();
      if (p == null)
         p = (Problem) evt.getNewValue();
      if ((p == null) || !(p instanceof CommonProblem)) {
         PETrace.petrace(userData, "XRVPOOFF", "??? Tres19Midplane.vetoableChange, problem not specified, or not common problem");
         return;
      }

      CommonProblem verifyProblem = (CommonProblem) p;
      String verifyProblemRefCode = verifyProblem.getSRC();
      if (verifyProblemRefCode != null) {
         PETrace.petrace(userData, "XRVPOOFF", "Tres19Midplane.vetoableChange, verifyProblemRefCode = " + verifyProblemRefCode);
      } else {
         PETrace.petrace(userData, "XRVPOOFF", "??? Tres19Midplane.vetoableChange, verifyProblemRefCode not specified");
      }
      
      // veto reference codes as required
      if ((verifyProblemRefCode != null)
             && ((verifyProblemRefCode.length() >= 8)
                && ((verifyProblemRefCode.substring(0, 8).equals("B7006981"))
                        || (verifyProblemRefCode.substring(0, 8).equals("B7006982"))
                        || ((verifyProblemRefCode.substring(0, 2).equals("A6"))
                           && ((verifyProblemRefCode.substring(4, 8).equals("0255")) || (verifyProblemRefCode.substring(4, 8).equals("0266")))))))
      {
          PETrace.petrace(userData, "XRVPOOFF", "<- Tres19Midplane expected refcode ignored: " + verifyProblemRefCode);
          throw new PropertyVetoException("Tres19Midplane expected refcode ignored: " + verifyProblemRefCode, evt);
      }
      
      PETrace.petrace(userData, "XRVPOOFT", "<- Tres19Midplane.vetoableChange");
   }

}
