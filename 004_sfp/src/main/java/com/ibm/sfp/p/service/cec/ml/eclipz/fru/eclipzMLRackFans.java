/*
 * Models a rack fan FRU and works out whether it can be serviced concurrently and redundantly.
 * displayServiceEffect clears the concurrent flag, and when the managed system is powered on it
 * runs a panel sequence: a front-cover panel, then a redundancy check panel, then a redundancy
 * select panel. The choice made on the last panel sets the FRU's concurrent and redundant flags or
 * calls setDelay. The nested GenericApplicationAdapter tasks let a scripted procedure read or set
 * the moveCP_ flag and clear both service flags, each returning a string. vetoableChange hands two
 * SRC strings to VetoUtilities.
 */
package com.ibm.sfp.p.service.cec.ml.eclipz.fru;

import com.ibm.hwmca.fw.HException;
import com.ibm.sfp.p.panel.pseq.PsxmlException;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceException;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLRedundancyCheckAMD10;
import com.ibm.sfp.p.service.cec.ml.panel.PBeclipzMLRackRemoveFrontCover10;
import com.ibm.sfp.p.service.cec.sf2.fru.SF2PowerFru;
import com.ibm.sfp.p.service.eclipz.fru.GenericApplicationAdapter;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultPowerFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PanelSequenceController;
import com.ibm.sfp.p.service.power.panel.PBPowerFruRedundancySelect;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;
import com.ibm.sfp.p.service.utils.VetoUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
* A rack fan FRU.
*/
public class eclipzMLRackFans extends SF2PowerFru implements DgxmlExchange, DgxmlInstall, DgxmlRemove
{
  static final long serialVersionUID = -3547309645458294954L;

  /**
   * Makes sure the bean has a data map, creating an empty HashMap when there is none. It adds
   * isEclipz as TRUE before the superclass call, so that call receives a map that already holds
   * the flag.
   */
  public CommonDataBean setCommonSubs(CommonDataBean pb)
  {
    Map spb = pb.getDataMap();
    if ( spb == null )
      {
        spb = new HashMap();
        pb.setDataMap( spb );
      }

    spb.put( "isEclipz", Boolean.TRUE );

    return super.setCommonSubs( pb );
  }

    /**
     * moveCP_ is read by getMoveCP_ and set by setMoveCP_True, both through the FRU that the
     * adapter returns. Nothing in this class sets it back to false.
     */
    boolean moveCP_ = false, done_ = false;
    int iMediaDeviceCount = 0;
    int i = 0;

/**
 * Chooses the next panel from the type of the bean that was last shown. A returned null ends the
 * sequence, and the FRU flags set along the way are its result.
 */
protected class ManualRedundancyCheckPanelSequence implements PanelSequenceController
{
	public ManualRedundancyCheckPanelSequence(eclipzMLRackFans fru) {
		super();
		this.fru = fru;
	}
	private eclipzMLRackFans fru = null;

	public CommonDataBean getNextPanel(CommonDataBean pb)
		throws ServiceException {

		// A null bean marks the first call, so the sequence starts at the front-cover panel.
		if (pb == null) {
			return new PBeclipzMLRackRemoveFrontCover10();

		} else 	if (pb instanceof PBeclipzMLRackRemoveFrontCover10) {

                  // Only the first entry of the returned array is used, and it goes to the check
                  // panel under the key location1.
                  String[] asOtherLocs = findOtherCecFruLocations(1);

                  HashMap hmCheck = new HashMap();
                  hmCheck.put("location1", asOtherLocs[0]); //$NON-NLS-1$

                  PBMLRedundancyCheckAMD10 pbCheck = new PBMLRedundancyCheckAMD10();
                  pbCheck.setDataMap(hmCheck);

                  return pbCheck;

		} else if (pb instanceof PBMLRedundancyCheckAMD10) { //Redundancy check
            return new PBPowerFruRedundancySelect();

        } else if (pb instanceof PBPowerFruRedundancySelect) { //Select Redundancy
			// The first radio button marks the fan as concurrent and redundant, and the second
			// marks it as neither. Any other state, including no selection, falls through to the
			// delay branch.
			if (((PBPowerFruRedundancySelect) pb)
				.isFirstRadioButtonSelected()) {
				PETrace.petrace(
					fru.getUserData(),
					"XRVPOOFF",
					"eclipzMLRackFans.isFirstRadioButtonSelected==true; redundant"); //$NON-NLS-1$
				fru.setConcurrent(true);
				fru.setRedundant(true);

			} else if (
				((PBPowerFruRedundancySelect) pb).isSecondRadioButtonSelected()) {
				PETrace.petrace(
					fru.getUserData(),
					"XRVPOOFF",
					"eclipzMLRackFans.isSecondRadioButtonSelected==true; not redundant"); //$NON-NLS-1$
				fru.setConcurrent(false);
				fru.setRedundant(false);

			} else {
				PETrace.petrace(
					fru.getUserData(),
					"XRVPOOFF",
					"eclipzMLRackFans.isThirdRadioButtonSelected==true; delay"); //$NON-NLS-1$
				// An HException from setDelay is traced with its stack and then rethrown as a
				// ServiceException, so getNextPanel fails instead of returning null.
				try {
					setDelay(fru, fru.getUserData());
				} catch (HException he) {
					PETrace.petrace(
						fru.getUserData(),
						"XRVPOOFT",
						"<-! exception caught setting delay: " + he); //$NON-NLS-1$
					PETrace.petrace(
						fru.getUserData(),
						"XRVPOOFT",
						he);
					throw new ServiceException(he);
				}
			}
			return null; //null means there are no more panels to display
		} else {
			// An unrecognised bean type is traced and ends the sequence without changing any
			// flags.
			PETrace.petrace(
				fru.getUserData(),
				"XRVPOOFT",
				"Unexpected type of panel bean passed in: " + pb.getBeanName()); //$NON-NLS-1$

			return null;
		}
	}
}
public void displayServiceEffect(Map userInfo)
	throws ServiceableElementException {
	PETrace.petrace(
		userData,
		"XRVPOOFT",
		"-> MLRackFans.displayServiceEffect"); //$NON-NLS-1$

	try {
		// Concurrent starts as false, so it stays false when the system is powered off, and the
		// panel sequence can only set it to true.
		setConcurrent(false);
		if (RVInterfaceUtils.isManagedSystemPoweredOff(userData)) {
			PETrace.petrace(
				userData,
				"XRVPOOFF",
				"Managed system is powered off, so concurrent is false");

			//concurrent stays false; no panels are shown
		} else {
			DefaultFru.displayPanelSequence(this, new ManualRedundancyCheckPanelSequence(this), userData);

		}

	} catch (Exception e) {
		PETrace.petrace(
			userData,
			"XRVPOOFF",
			"<-! MLRackFans.displayServiceEffect exception caught from ManualRedundancyCheckPanelSequence:"
				+ e);
		PETrace.petrace(
			userData,
			"XRVPOOFF",
			e);
		throw new ServiceableElementException(e);

	} finally {
		PETrace.petrace(
			userData,
			"XRVPOOFT",
			"<- MLRackFans.displayServiceEffect; concurrent == "
				+ isConcurrent());
	}
}
/**
* Vetoes changes for the rack fan SRCs.
*
* @param evt the property change event
*/
public void vetoableChange(PropertyChangeEvent evt)
	throws PropertyVetoException {
	// Define the String we'll pass to the library routine:
	String className = eclipzMLRackFans.class.getName();
	// Build the ArrayList of Strings we'll pass to the library routine:
	ArrayList<String> srcList = new ArrayList<String>();
	// Only these two SRC strings are passed. The class name identifies this FRU type to
	// VetoUtilities, which does all the vetoing.
	srcList.add("11007611");
	srcList.add("11007621");

	// Call generic library routine to do the work:
	VetoUtilities.vetoSrcList(evt, userData, srcList, className);
}

  /**
   * Reports moveCP_ to the script as the string "true" or "false". If the adapter has no FRU it
   * throws a PsxmlException, and a FRU of another class fails the cast.
   */
  public static class getMoveCP_ extends GenericApplicationAdapter
  {
    public getMoveCP_()
    {
      super();
    }

    public String task(String someTokenIfNeeded)
                                                throws PsxmlException
    {
      eclipzMLRackFans thisFruClass = (eclipzMLRackFans) super.getFru();

      if (thisFruClass == null)
      {
        throw new PsxmlException("task(): thisFruClass ITSELF was null!");
      }

      Map userData = thisFruClass.getUserData();
      PETrace.petrace(userData, "GENAPADF" , "->getMoveCP_.task()");

      String tbd = "false";
      if (thisFruClass.moveCP_)
      {
        tbd = "true";
      }

      PETrace.petrace(userData, "GENAPADF" , "<-getMoveCP_.task() returns: " + tbd);
      return tbd;
    }
  }

  /**
   * Sets moveCP_ on the adapter's FRU and always returns "true". No adapter in this class clears
   * the flag again.
   */
  public static class setMoveCP_True extends GenericApplicationAdapter
  {
    public setMoveCP_True()
    {
      super();
    }

    public String task(String someTokenIfNeeded)
                                                throws PsxmlException
    {
      eclipzMLRackFans thisFruClass = (eclipzMLRackFans) super.getFru();

      if (thisFruClass == null)
      {
        throw new PsxmlException("task(): thisFruClass ITSELF was null!");
      }

      Map userData = thisFruClass.getUserData();
      PETrace.petrace(userData, "GENAPADF" , "->setMoveCP_True.task()");

      String tbd = "true";
      thisFruClass.moveCP_ = true;

      PETrace.petrace(userData, "GENAPADF" , "<-setMoveCP_True.task() returns: " + tbd);
      return tbd;
    }
  }

  /**
   * Clears both the redundant and the concurrent flag and always returns "true", so a later
   * redundancy check starts from false.
   */
  public static class resetConcurrentRedundant extends GenericApplicationAdapter
  {
    public resetConcurrentRedundant()
    {
      super();
    }

    public String task(String someTokenIfNeeded)
                                                throws PsxmlException
    {
      // The cast is only to DefaultPowerFru, so this task also works for power FRUs other than
      // this class.
      DefaultPowerFru thisFruClass = (DefaultPowerFru) super.getFru();
      if (thisFruClass == null)
      {
        throw new PsxmlException("task(): thisFruClass ITSELF was null!");
      }

      Map userData = thisFruClass.getUserData();
      PETrace.petrace(userData, "GENAPADF" , "->resetConcurrentRedundant.task()");

      String tbd = "true";

      //reset this back to 'factory' settings
      thisFruClass.setRedundant(false);
      thisFruClass.setConcurrent(false);

      PETrace.petrace(userData, "GENAPADF" , "<-resetConcurrentRedundant.task() returns: " + tbd);
      return tbd;
    }
  }
}
