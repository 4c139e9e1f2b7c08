package com.ibm.sfp.p.service.managedsystem.fru;

import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.VerifyException;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PBCommonCecPartitionDeactivate;
import com.ibm.sfp.p.service.panel.PanelSequenceController;

import java.util.Map;

/**
 * Base for CEC frus: concurrency comes from the hardware service effect, and if the hardware
 * interface cannot be built, repair falls back to non-concurrent.
 */
public abstract class DefaultCecFru extends AutoPowerFru {

	static final long serialVersionUID = 3848599012821152511L;

  /** Service effect value for a "concurrent" fru */
  public final static String CONCURRENT = "CONCURRENT";

  /** Service effect value for a "non-concurrent" fru */
  public final static String NON_CONCURRENT = "NON_CONCURRENT";
    
  private boolean delayed = false;

  private boolean resumingAfterFruLevelActivateFailure   = false;
  private boolean resumingAfterSystemLevelActivateFailure = false;
      
  // Allows a fru to emulate being in a "resume" state after a FRU level
  // activate failure.
  public void setResumingAfterFruLevelActivateFailure(boolean value) {
    resumingAfterFruLevelActivateFailure = value;
  }  
      
  // Allows a fru to emulate being in a "resume" state after a system level
  // activate failure.
  public void setResumingAfterSystemLevelActivateFailure(boolean value) {
    resumingAfterSystemLevelActivateFailure = value;
  }    
  
  public boolean isResumingAfterFruLevelActivateFailure() {
    return resumingAfterFruLevelActivateFailure;
  }
  
  public boolean isResumingAfterSystemLevelActivateFailure() {
    return resumingAfterSystemLevelActivateFailure;
  }    
      
  // Copy of this in case we hit errors looking for the
  // Problem object
  protected final boolean isDelayed() {
    try {
      return DefaultFru.isDelayed(userData);
    } catch (Exception e) {
      return delayed;
    }
  }

  /**
   * The local flag is set first so isDelayed still sees the delay when storing it in userData
   * fails.
   */
  protected final void setDelayed() {
    delayed = true;
    try {
      DefaultFru.setDelay(this, userData);
    } catch (Exception e) {
      
    }    
  }  
  
  /**
   * Asks the hardware interface for the service effect of this fru and
   * sets the fru concurrent only if it is "CONCURRENT".
   * @param userData Map
   */
  public void displayServiceEffect(Map userData) throws ServiceableElementException {
    PETrace.petrace(userData, "XRVPOOFT",
                    "-> DefaultCecFru.displayServiceEffect");

    try {
      String concurrency = getHardwareInterface(userData).getServiceEffect(getPowerDomain(userData));
       // Any other value, including null, makes the fru non-concurrent.
       if (concurrency != null && concurrency.equals(CONCURRENT)) {
        setConcurrent(true);
      }
      else {
        setConcurrent(false);
      }
    }
    catch (Exception e) {
      PETrace.petrace(userData, "XRVPOOFT",
                      "<-! DefaultCecFru.displayServiceEffect exception caught: " + e);
      PETrace.petrace(userData, "XRVPOOFT", e);
      throw new ServiceableElementException(e);
    }
    PETrace.petrace(userData, "XRVPOOFT",
                    "<- DefaultCecFru.displayServiceEffect");
  }

  /**
   * Override of superclass behavior: non-concurrent repair uses the superclass
   * check, concurrent repair verifies through the hardware interface.  Any failure
   * is recorded as a duplicate problem.
   * @param userData Map
   */
  public void systemLevelVerify(Map userData) throws VerifyException {
    PETrace.petrace(userData, "XRVPOOFT",
                    "->DefaultCecFru.systemLevelVerify");
    try {
      if(!isConcurrent()){
        // This is non-concurrent add/replace;
        // use the same logic as for all other non-concurrent replaces.
        super.systemLevelVerify(userData);
      }
      else {
         getHardwareInterface(userData).systemLevelVerify(getPowerDomain(userData));
      }
    } catch (Exception e) {
      PETrace.petrace(userData, "XRVPOOFT",
                      "<-! DefaultCecFru.systemLevelVerify exception caught: " + e);
      PETrace.petrace(userData, "XRVPOOFT", e);
      // The current PROBLEM is attached as a duplicate and the exception is also stored in
      // userData under "VERIFY_FAILURE_EXCEPTION", so callers can read it after the throw.
      VerifyException ve = new VerifyException(e);
      Problem p = (Problem) userData.get("PROBLEM");
      ve.addDuplicateProblem(p);
      userData.put("VERIFY_FAILURE_EXCEPTION", ve);
      PETrace.petrace(userData, "XRVPOOFT",
                      "!!! DefaultCecFru.systemLevelVerify exception treated as DUPLICATE problem");
      throw ve;
    }
    PETrace.petrace(userData, "XRVPOOFT",
                    "<-DefaultCecFru.systemLevelVerify");
  }

  /**
   * Convenience method to find the proper hardware interface.  If it cannot
   * be created for concurrent repair, repair is forced to non-concurrent.
   *
   * @param userData Map
   * @return ServiceableElementMaintenance
   */
  public ServiceableElementMaintenance getHardwareInterface(Map userData) throws
      ServiceableElementException {

    try {
      hardwareInterface = super.getHardwareInterface(userData, isConcurrent());
    } catch (Exception e) {
      PETrace.petrace(userData, "XRVPOOFF",
                      "DefaultCecFru.getHardwareInterface exception caught creating hardware interface. Forcing non-concurrent repair");
      PETrace.petrace(userData, e);
      // The retry runs with concurrency off, so it recurses at most once. If the non-concurrent
      // build also throws, the value already in hardwareInterface is kept, and that may be null.
      if(isConcurrent()) {
        setConcurrent(false);
        return getHardwareInterface(userData);
      }     
    }

    if (hardwareInterface != null) {
      PETrace.petrace(userData, "XRVPOOFT",
                      "<-DefaultCecFru.getHardwareInterface hardware interface type created: " +
                      hardwareInterface.getClass().getName());
    } else {
      PETrace.petrace(userData, "XRVPOOFT",
                      "<-!!! DefaultCecFru.getHardwareInterface NULL hardware interface returned???");
    }
    return hardwareInterface;
  }
 
  /**
   * Returns the power domain location, which for a CEC is the fru's location property.
   * @param userData Map
   * @throws ServiceableElementException
   * @return String the location of this object's power domain
   */
  public String getPowerDomain(Map userData) throws ServiceableElementException {

    // A missing LOCATION property makes this null.
    return (String) getProperty("LOCATION");

  }

  protected void displayPurposePanel(final CommonDataBean purposePanel, final Map userData) {
      try {
          DefaultFru.displayPanelSequence(this,
                                          new PanelSequenceController() {
            // Concurrent repair shows only the purpose panel. Non-concurrent repair first shows
            // the partition deactivate panel, and the purpose panel follows only if the second
            // radio button is not selected; choosing it ends the sequence and marks the fru
            // delayed. Returning null ends the sequence.
            public CommonDataBean getNextPanel(CommonDataBean pb) {
              if (isConcurrent()) {
                if (pb == null) {
                    return purposePanel;
                }
              } else {
                if (pb == null) {
                  return new PBCommonCecPartitionDeactivate();
                } else if (pb instanceof PBCommonCecPartitionDeactivate) {
                  if (((PBCommonCecPartitionDeactivate) pb) .isSecondRadioButtonSelected()) { 
                    PETrace.petrace(userData,"XRVPOOFT",
                                    "DefaultCecFru.displayPurposePanel - USER OPTED TO DELAY!!!");
                    terminatePanelSequenceAndDelay();
                    setDelayed();
                  } else {
                    return purposePanel;
                  }
                }
              }
              return null;
            }
          },
          userData);
      } catch (Throwable e) {
          PETrace.petrace(userData, "DefaultCecFru - exception displaying purpose panel sequence:" + e);
          PETrace.petrace(userData,e);
      }  
  }

}
