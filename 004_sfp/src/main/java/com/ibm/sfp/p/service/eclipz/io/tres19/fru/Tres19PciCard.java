/*
 * Represents a PCI card in the Tres19 I/O drawer, reusing the inherited cassette behaviour but
 * with its own first service-position panel and its own code veto. The first set-service-position
 * panel is a power-off or power-on removal panel, chosen by removalRequiresEnclosurePowerDown(),
 * and every later panel comes from the superclass. vetoableChange runs the inherited check, takes
 * the problem from the event and rejects only reference codes of the A6 pattern. All other
 * problems pass through.
 */
package com.ibm.sfp.p.service.eclipz.io.tres19.fru;

import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.pci.fru.SquadronsPCIAdapterCassetteIODrawer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

public class Tres19PciCard extends SquadronsPCIAdapterCassetteIODrawer implements DgxmlExchange, DgxmlInstall, DgxmlRemove, VetoableChangeListener
{

   static final long serialVersionUID = -3685982808018474134L;

   public Tres19PciCard()
   {
   }

   //------------------------------------------------------------------------
   // Panel Controllers
   //------------------------------------------------------------------------


   public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb)
   {

       // removal requires the I/O Enclosure to be powered down
       if (pb == null && removalRequiresEnclosurePowerDown())
           return new com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemovePCICardWithPowerOff10();

       // otherwise remove with the I/O Enclosure powered on
       if (pb == null)
           return new com.ibm.sfp.p.service.io.bandc.panel.PBBandCRemovePCICardWithPowerOn10();

      // else
      return super.getNextSetServicePositionBean(pb);
   }

   //------------------------------------------------------------------------
   // VetoableChangeListener
   //------------------------------------------------------------------------

   // vetoes the change for expected reference codes
   public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
      PETrace.petrace(userData, "XRVPOOFT", "-> Tres19PciCard.vetoableChange");
      // The inherited check runs before the local test, so a veto from it ends the call first.
      super.vetoableChange(evt);

      // The old problem is used when present, otherwise the new one. A missing problem, or one
      // that is not a CommonProblem, returns with no veto.
      Problem p = (Problem) evt.getOldValue();
      if (p == null)
         p = (Problem) evt.getNewValue();
      if ((p == null) || !(p instanceof CommonProblem)) {
         PETrace.petrace(userData, "XRVPOOFF", "??? Tres19PciCard.vetoableChange, problem not specified, or not common problem");
         return;
      }

      CommonProblem verifyProblem = (CommonProblem) p;
      String verifyProblemRefCode = verifyProblem.getSRC();
      // A null reference code is only traced and can never match the veto test below.
      if (verifyProblemRefCode != null) {
         PETrace.petrace(userData, "XRVPOOFF", "Tres19PciCard.vetoableChange, verifyProblemRefCode = " + verifyProblemRefCode);
      } else {
         PETrace.petrace(userData, "XRVPOOFF", "??? Tres19PciCard.vetoableChange, verifyProblemRefCode not specified");
      }
      
      // veto reference codes as required
      if ((verifyProblemRefCode != null)
             && ((verifyProblemRefCode.length() >= 8)
                && ((verifyProblemRefCode.substring(0, 2).equals("A6"))
                                && ((verifyProblemRefCode.substring(4, 8).equals("0255")) || (verifyProblemRefCode.substring(4, 8).equals("0266"))))))
      {
          // Reached only when the code has at least 8 characters, starts with "A6" and has "0255"
          // or "0266" at positions 4 to 7. Such a code is rejected whatever positions 2, 3 and 8
          // onward hold. The two "B700" codes that the midplane vetoes are not checked here.
          PETrace.petrace(userData, "XRVPOOFF", "<- Tres19PciCard expected refcode ignored: " + verifyProblemRefCode);
          throw new PropertyVetoException("Tres19PciCard expected refcode ignored: " + verifyProblemRefCode, evt);
      }
      PETrace.petrace(userData, "XRVPOOFT", "<- Tres19PciCard.vetoableChange");
   }

}
