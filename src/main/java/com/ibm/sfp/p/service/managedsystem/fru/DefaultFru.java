/*
 * Base class for a field-replaceable unit in a guided service action. It derives a power-domain
 * location from the LOCATION property and passes lock, activate, deactivate, identify and
 * service-effect requests for that location to a cached ServiceableElementMaintenance. Subclasses
 * supply panels by overriding the getNext*Bean hooks, each called with the bean it returned last
 * until it gives null. The static loops fill each bean's substitutions through setCommonSubs, show
 * it through the DISPLAY_HANDLE GUI, and keep a back stack for Previous. The terminateAndDelay
 * flag, setDelay and isDelayed carry a delay request out through the STS_CONTEXT variables, and
 * vetoableChange rejects problems by reference code.
 */
package com.ibm.sfp.p.service.managedsystem.fru;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceException;
import com.ibm.sfp.p.service.ServiceInterfaceObjectFactory2;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.TraceReturnVoid;
import com.ibm.sfp.p.service.cec.fru.ErrorHandlerRecoveryOption;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.IdentifyException;
import com.ibm.sfp.p.service.managedsystem.LockingException;
import com.ibm.sfp.p.service.managedsystem.ManagedSystem;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenanceFactory;
import com.ibm.sfp.p.service.managedsystem.fru.config.FruConfig;
import com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor;
import com.ibm.sfp.p.service.managedsystem.hw.PowerHypervisor;
import com.ibm.sfp.p.service.managedsystem.hw.info.SystemLocationInfoManager;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBCmErrorHandlerPanelBean;
import com.ibm.sfp.p.service.panel.PBCommonConfirmLED;
import com.ibm.sfp.p.service.panel.PBExceptionHandlerPanelBean;
import com.ibm.sfp.p.service.panel.PBExceptionMessagePanelBean;
import com.ibm.sfp.p.service.panel.PanelSequenceController;
import com.ibm.sfp.p.service.panel.RVUtility;
import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;
import com.ibm.sfp.p.service.panel.TextAndSwappableGraphicDataBean;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.utils.Mtms;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Abstract, so the panel content always comes from a subclass through the getNext*Bean hooks. As a
 * VetoableChangeListener it can reject a pending Problem change by throwing PropertyVetoException
 * from vetoableChange.
 */
public abstract class DefaultFru extends Fru implements VetoableChangeListener {

   /**
    * Fixed so that the serialized form keeps the same class identity across recompiles.
    * hardwareInterface is transient, so it is rebuilt after deserialization.
    */
   static final long serialVersionUID = -6385897705028331332L;

   public static final int STATE_READY = 0x01;
   public static final int STATE_NO_POWER = 0x03;
   public static final int STATE_POWEROFF_IN_PROCESS = 0x20;
   public static final int STATE_RUNNING = 0x08;
   public static final int STATE_STANDBY = 0x11;
   
   
   //In case the previous panel in the list has created a situation where this
   //fru should be terminated instead of continued.   
   protected boolean terminateAndDelay = false;
   
   /**
    * Cached copy of the LOCATION property, filled by getPowerDomainFromLocationCode, identify and
    * resetIdentify. An empty value makes identify and resetIdentify read LOCATION again.
    */
   private String fruLocationCode = "";
   /**
    * Once this is non-null it is returned as is, so later changes to LOCATION or
    * POWER_BOUNDARY_IS_FRU no longer change what getPowerDomain reports.
    */
   private String powerDomainLocationCode = null;
   /**
    * Created on first use by getHardwareInterface and reused for every later hardware call.
    * Because it is transient it is null again after deserialization, and the next call then builds
    * a new one.
    */
   protected transient ServiceableElementMaintenance hardwareInterface = null;
   private short quantity = 1;  

   /**
    * Masks passed to PETrace and Trace. In this class T marks method entry and exit, F marks
    * failures and decisions, and D marks the missing-property notes in findOtherCecFruLocations.
    */
   protected static final String TRACE_MASKT = "XRVFRUNT";
   protected static final String TRACE_MASKF = "XRVFRUNF";
   protected static final String TRACE_MASKD = "XRVFRUND";

   /**
    * Loop guard for the get*PanelSequence builders. The size check runs before each add, so with
    * 200 up to 201 beans are accepted and the 202nd non-null bean throws RuntimeException.
    */
   protected int panelStackLimit = 200;
   public boolean isWaterCooled = false;
   
   /**
    * Default concurrency handed to getHardwareInterface(Map). It only matters before the interface
    * is first created, because the cached instance is returned after that.
    */
   protected boolean isConcurrent_ = true;
   /**
    * Stores and traces the value. An interface that is already cached is not rebuilt, so a change
    * made after the first hardware call does not reach it.
    */
   public void setConcurrent(boolean isConcurrent) {
        this.isConcurrent_ = isConcurrent;
        Trace.trace(TRACE_MASKT, "<--> DefaultFru.setConcurrent(" + isConcurrent + ")");
   }
   
   public boolean isConcurrent() {
       return this.isConcurrent_;
   }
   
   protected boolean m_bRedundant = false;
   public void setRedundant( boolean newVal ) { this.m_bRedundant = newVal; }
   public boolean getRedundant() { return this.m_bRedundant; }
   
   private String commandTargetLocation = null;
   
   public void setCommandTargetLocation(String inputValue) {
       this.commandTargetLocation = inputValue;
   }
   
   /**
    * Precedence is the explicit field first, then the COMMAND_TARGET property, then
    * getFruLocationCode(). For example, with no field set and no COMMAND_TARGET, the fru location
    * is returned.
    */
   public String getCommandTargetLocation() {
       if(this.commandTargetLocation != null) {
           return this.commandTargetLocation;                
       } else if((String)this.getProperty("COMMAND_TARGET") != null) {
           return (String)this.getProperty("COMMAND_TARGET");
       } else {
           return getFruLocationCode();
       }
   }

    /** The fru that commands are targeted at; defaults to this fru when not set.
     */
    private DefaultFru targetFru = null;
    public void setCommandTargetFruInstance( DefaultFru targetFru ) {
        this.targetFru = targetFru;
    }
    /**
     * Falls back to this fru when no target was set, so the result is never null.
     */
    public DefaultFru getCommandTargetFruInstance() {
        if (this.targetFru == null) {
            return this;
        } else {
            return this.targetFru;
        }
    }
    
    /**
     * The parent fru that this (proxy) fru is being processed for.
     */
    private DefaultFru parentFru = null;
    public void setParentFruInstance( DefaultFru parentFru ) {
        this.parentFru = parentFru;
    }
    public DefaultFru getParentFruInstance() {
        return parentFru;
    }    

   /**
    * Clears only the cached location, so the next identify or resetIdentify reads LOCATION again.
    * The cached power domain is kept.
    */
   protected void clearFruLocationCode() {
     fruLocationCode = "";
   }
   
   /*
    * The fruConcurrencyStatus can be set externally to avoid the need to 
    * make dynamic calls to the enclosure.  This value of this setting can be
    * one of the four constants: CONCURRENT, NOT_CONCURRENT, NETWORK_NOT_CONCURRENT, 
    * CONCURRENCY_UNKNOWN.  It must not be null.
    */
   private String fruConcurrencyStatus = CONCURRENCY_UNKNOWN;
   public final static String CONCURRENT = "CONCURRENT";
   public final static String NOT_CONCURRENT = "NOT_CONCURRENT"; 
   public final static String NETWORK_NOT_CONCURRENT = "NETWORK_NOT_CONCURRENT";
   public final static String CONCURRENCY_UNKNOWN = "CONCURRENCY_UNKNOWN";
      
   private boolean originalFruInstalled;
   
  public static final String FRU_LOG_EXCHANGE_STATUS = "FRU_LOG_EXCHANGE_STATUS";
  public static final String NOT_LOGGED = "NOT_LOGGED";
  public static final String LOGGED = "LOGGED";
  public static final String TO_BE_LOGGED = "TO_BE_LOGGED";



    /**
     * Stored as given with no check, so keeping the value to the four constants and never null is
     * up to the caller.
     */
    public void setConcurrencyStatus(String inputFruConcurrencyStatus) {
      this.fruConcurrencyStatus = inputFruConcurrencyStatus;
    }
    public String getConcurrencyStatus() {
       return this.fruConcurrencyStatus;
    }
   
    public void setOriginalFruInstalled( boolean value ) { this.originalFruInstalled = value; }
    public boolean getOriginalFruInstalled() { return this.originalFruInstalled; }
                     
   public short getQuantity() {
     return quantity;
   }
   
   public void setQuantity(short quantity) {
     this.quantity = quantity;
   }   
   
   /**
    * Each base hook returns null, so its sequence is empty until a subclass overrides it. The
    * loops pass in the bean the hook returned last, or null on the first call, and a null result
    * ends that series. A hook that never returns null trips panelStackLimit in the list builders.
    */
   public CommonDataBean getNextSetServicePositionBean( CommonDataBean priorPanelBean ) {
		return null;
   }
   public CommonDataBean getNextResetServicePositionBean( CommonDataBean priorPanelBean ) {
		return null;
   }
   public CommonDataBean getNextRemoveBean( CommonDataBean priorPanelBean ) {
		return null;
   }
   
   public CommonDataBean getNextInstallBean( CommonDataBean priorPanelBean ) {
		return null;
   }
      
   public DefaultFru(PersistentData persistentData) {
     super( persistentData);
     Trace.trace(TRACE_MASKT, "<> DefaultFru.ctor( PersistentData )");
   }

   public DefaultFru(Map properties) {
     super( properties);
     Trace.trace(TRACE_MASKT, "<> DefaultFru.ctor(  Map )");
   }
   
   public DefaultFru( ) {
     Trace.trace(TRACE_MASKT, "<> DefaultFru.ctor()");
   }   
   
            /**
             * userData is not read. The result comes from the cached derivation in
             * getPowerDomainFromLocationCode.
             */
            public String getPowerDomain(Map userData) throws ServiceableElementException {
          
               return getPowerDomainFromLocationCode();
            }
   
          /**
           * Derives the power domain on the first call and caches it. The same call records
           * POWER_BOUNDARY_IS_UNIT, which removalRequiresEnclosurePowerDown later reads.
           * fruLocationCode is overwritten from LOCATION only on this first call.
           */
          protected String getPowerDomainFromLocationCode() {
              if (powerDomainLocationCode == null) {
                fruLocationCode = (String) this.getProperties().get("LOCATION");

               PETrace.petrace(userData, TRACE_MASKT,
               "-> DefaultFru.getPowerDomainFromLocationCode for fru location: " + fruLocationCode);

                // A missing POWER_BOUNDARY_IS_FRU counts as false, so the unit-level path, with
                // POWER_BOUNDARY_IS_UNIT set to TRUE, is the default.
                boolean isPowerBoundary = (((Boolean)this.getProperties().get(
                   "POWER_BOUNDARY_IS_FRU")) == null ? false
                    : ((Boolean)this.getProperties().get("POWER_BOUNDARY_IS_FRU")).booleanValue());

                

                if (isPowerBoundary) {
                    this.getProperties().put("POWER_BOUNDARY_IS_UNIT", Boolean.FALSE);
                    powerDomainLocationCode = fruLocationCode;
                }
                else {
                   this.getProperties().put("POWER_BOUNDARY_IS_UNIT", Boolean.TRUE);
                   // The domain is the text before the first dash. For example "U1-P1-C2" gives
                   // "U1", and a location with no dash is used whole.
                   int dash = fruLocationCode.indexOf('-');
                   if (dash == -1) {
                      powerDomainLocationCode = fruLocationCode;
                   }
                   else {
                      powerDomainLocationCode = fruLocationCode.substring(0, dash);
                   }
                }
              }
            // Runs on cached calls too, so the trace shows the current fruLocationCode even when
            // no derivation took place.
            PETrace.petrace( userData, TRACE_MASKT, "<- DefaultFru.getPowerDomainFromLocationCode power domain for fru location[" + fruLocationCode + "]=[" + powerDomainLocationCode + "]");              
                return powerDomainLocationCode;
        }

            /**
             * Query the service effect for the power domain of this fru
             */
            @Override
            public void displayServiceEffect(Map userData) throws ServiceableElementException {
               PETrace.petrace( userData, TRACE_MASKT, "-> DefaultFru.displayServiceEffect");
               // The interface lookup sits inside the try along with the call. A
               // ServiceableElementException from getHardwareInterface is therefore wrapped again
               // in a new ServiceableElementException.
               try { 
            	   getHardwareInterface(userData).getServiceEffect(getPowerDomain(userData));
               } catch (Exception e) {
                  PETrace.petrace( userData, TRACE_MASKT, "<-! DefaultFru.displayServiceEffect exception caught: " + e );
                  PETrace.petrace( userData, TRACE_MASKT, e );
                  throw new ServiceableElementException(e);
               }
               PETrace.petrace( userData, TRACE_MASKT, "<- DefaultFru.displayServiceEffect");
            }

            /**
             * Deactivate the system level LPs
             */
            @Override
            public void systemLevelDeactivate(Map userData) throws DeactivateException {
            
               PETrace.petrace( userData, TRACE_MASKT, "- DefaultFru.systemLevelDeactivate");
        
               // The request goes to the cached power domain, not the fru location. Every failure,
               // including one from getting the interface, becomes a DeactivateException.
               try {
            	   getHardwareInterface(userData).systemLevelDeactivate(getPowerDomain(userData));
               } catch (Exception e) {
                  PETrace.petrace(userData, TRACE_MASKT, "<-! DefaultFru.systemLevelDeactivate exception caught: " + e);
                  PETrace.petrace(userData, TRACE_MASKT, e);
                  throw new DeactivateException(e);
               }
               PETrace.petrace(userData, TRACE_MASKT, "<- DefaultFru.systemLevelDeactivate");
            }

            /**
             * Set the enclosure service lock
             */
            @Override
            public void setServiceLock(Map userData) throws com.ibm.sfp.p.service.managedsystem.AlreadyLockedException,
               LockingException {
               PETrace.petrace( userData, TRACE_MASKT, "-> DefaultFru.setServiceLock");
        
               // Every failure from the lookup or from the lock call itself is wrapped in
               // LockingException.
               try {
            	   getHardwareInterface(userData).setServiceLock(getPowerDomain(userData));
               } catch (Exception e) {
                  PETrace.petrace( userData, TRACE_MASKT, "<-! DefaultFru.setServiceLock exception caught: " + e );
                  PETrace.petrace( userData, TRACE_MASKT, e );
                  throw new LockingException(e);

               }
               PETrace.petrace( userData, TRACE_MASKT, "<- DefaultFru.setServiceLock");
            }

            /**
             * Deactivate the enclosure level LPs
             */
            @Override
            public void elementLevelDeactivate(Map userData) throws DeactivateException {
               PETrace.petrace( userData, TRACE_MASKT, "-> DefaultFru.elementLevelDeactivate");
        
               // Same pattern as the system-level step, but it calls elementLevelDeactivate on the
               // same power domain. Failures become DeactivateException.
               try {
            	   getHardwareInterface(userData).elementLevelDeactivate(getPowerDomain(userData));
               } catch (Exception e) {
                  PETrace.petrace( userData, TRACE_MASKT, "<-! DefaultFru.elementLevelDeactivate exception caught: " + e );
                  PETrace.petrace( userData, TRACE_MASKT, e );
                  throw new DeactivateException(e);
               }
               PETrace.petrace( userData, TRACE_MASKT, "<- DefaultFru.elementLevelDeactivate");
            }

            /**
             * Identify this fru
             */
            @Override
            public void identify(Map userData) throws IdentifyException {
               PETrace.petrace( userData, TRACE_MASKT, "-> DefaultFru.identify");
        
               try {
                  
                  
                  // Identify works on the fru location, not the power domain. When nothing is
                  // cached, LOCATION is read and kept for later calls.
                  if (fruLocationCode == null || fruLocationCode.equals("")) {
                     fruLocationCode = (String) this.getProperties().get("LOCATION");
                    PETrace.petrace( userData, TRACE_MASKT, "-> DefaultFru.identify Fru.LOCATION=" + fruLocationCode);
                  }
                  else
                     PETrace.petrace( userData, TRACE_MASKT, "-> DefaultFru.identify fruLocationCode=" + fruLocationCode);
              
            	  // Indicator state 1 turns identification on; resetIdentify sends 0 for the same
            	  // location. Failures are traced and swallowed, so this body never throws
            	  // IdentifyException.
            	  getHardwareInterface(userData).identify(fruLocationCode, 1);
               } catch (Exception e) {
                  PETrace.petrace( userData, TRACE_MASKT, "<-! DefaultFru.identify exception caught: " + e );
                  PETrace.petrace( userData, TRACE_MASKT, e );
               }
               PETrace.petrace( userData, TRACE_MASKT, "<- DefaultFru.identify");
            }

            /**
             * Display the confirm LED screen.
             * Returns 'true' if the user confirmed that the LED is on
             */
            protected boolean confirmLED( Map userData )
            {
               PETrace.petrace( userData, TRACE_MASKT, "-> DefaultFru.confirmLED");
               // Starts as confirmed and turns false only when the second radio button is chosen.
               // A GUI HException therefore leaves the result true.
               boolean confirmedLED = true;
               GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
               try
               {
                  TextAndRadiobuttonGroupDataBean confirmLEDBean = new PBCommonConfirmLED();
                  confirmLEDBean.disablePreviousButton();
                  // replace returns the bean as the user left it, which is why it is reassigned
                  // before the radio selection is read.
                  confirmLEDBean = (TextAndRadiobuttonGroupDataBean)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", confirmLEDBean.getTemplateName(), confirmLEDBean, userData);
                  if (confirmLEDBean.isSecondRadioButtonSelected())
                  {
                     confirmedLED = false;
                  }
               }
               catch (HException ignore)
               {
                  PETrace.petrace( userData, TRACE_MASKT, "DefaultFru.confirmLED ignoring exception: ");
                  PETrace.petrace( userData, TRACE_MASKT, ignore);
               }
               PETrace.petrace( userData, TRACE_MASKT, "<- DefaultFru.confirmLED returning: '"+confirmedLED+"'");
               return confirmedLED;
            }

            /**
             * Un-identify this fru
             */
            @Override
            public void resetIdentify(Map userData) throws IdentifyException {
               PETrace.petrace( userData, TRACE_MASKT, "-> DefaultFru.resetIdentify");
               try {
                  // Same location fallback as identify. Failures here are also traced and not
                  // rethrown.
                  if (fruLocationCode == null || fruLocationCode.equals("")) {
                     fruLocationCode = (String) this.getProperties().get("LOCATION");
                  }
            	  getHardwareInterface(userData).identify(fruLocationCode, 0);
               } catch (Exception e) {
                  PETrace.petrace( userData, TRACE_MASKT, "<-! DefaultFru.resetIdentify exception caught: " + e );
                  PETrace.petrace( userData, TRACE_MASKT, e );
               }
               PETrace.petrace( userData, TRACE_MASKT, "<- DefaultFru.resetIdentify");
            }

            /**
             * Activate the enclosure level LPs
             */
            @Override
            public void elementLevelActivate(Map userData) throws com.ibm.sfp.p.service.managedsystem.ActivateException {
               PETrace.petrace( userData, TRACE_MASKT, "-> DefaultFru.elementLevelActivate");
               // Failures, including one while getting the interface, become ActivateException.
               try {
            	  getHardwareInterface(userData).elementLevelActivate(getPowerDomain(userData));
               } catch (Exception e) {
                  PETrace.petrace( userData, TRACE_MASKT, "<-! DefaultFru.elementLevelActivate exception caught: " + e );
                  PETrace.petrace( userData, TRACE_MASKT, e );
                  throw new ActivateException(e);
               }
               PETrace.petrace( userData, TRACE_MASKT, "<- DefaultFru.elementLevelActivate");
            }

            /**
             * Recind the service lock
             */
            @Override
            public void resetServiceLock(Map userData) throws com.ibm.sfp.p.service.managedsystem.LockingException {
               PETrace.petrace( userData, TRACE_MASKT, "-> DefaultFru.resetServiceLock");
        
               // Releases the lock on the same power domain that setServiceLock used. Every
               // failure becomes LockingException.
               try {
            	  getHardwareInterface(userData).resetServiceLock(getPowerDomain(userData));
               } catch (Exception e) {
                  PETrace.petrace( userData, TRACE_MASKT, "<-! DefaultFru.resetServiceLock exception caught: " + e );
                  PETrace.petrace( userData, TRACE_MASKT, e );
                  throw new LockingException(e);
               }
               PETrace.petrace( userData, TRACE_MASKT, "<- DefaultFru.resetServiceLock" );
            }

            /**
             * Activate system level LPs
             */
            @Override
            public void systemLevelActivate(Map userData) throws ActivateException {
               PETrace.petrace( userData, TRACE_MASKT, "-> DefaultFru.systemLevelActivate" );
        
               // Failures become ActivateException, the same as for elementLevelActivate.
               try {
            	   getHardwareInterface(userData).systemLevelActivate(getPowerDomain(userData));
               } catch (Exception e) {
                  PETrace.petrace( userData, TRACE_MASKT, "<-! DefaultFru.systemLevelActivate exception caught: " + e );
                  PETrace.petrace( userData, TRACE_MASKT, e );
                  throw new ActivateException(e);
               }
               PETrace.petrace( userData, TRACE_MASKT, "<- DefaultFru.systemLevelActivate" );
            }

         /**
          * Build the list of panels that need to be investigated when installing this fru 
          */
         @Override
         public List getInstallPanelSequence(Map userData) {
            PETrace.petrace( userData, TRACE_MASKT, "-> DefaultFru.getInstallPanelSequence");
            
            // Builds the list without showing anything. getNextInstallBean is called repeatedly
            // with its last result, and each bean is stored after setCommonSubs has filled its
            // substitutions.
            List returnList = new LinkedList();
            CommonDataBean bean = null;
            while ((bean=getNextInstallBean(bean)) != null) {
            	// The bean about to be added names the class in the error, so the trace identifies
            	// the subclass whose hook keeps returning beans.
            	if (returnList.size() > panelStackLimit) {
                    PETrace.petrace( userData, TRACE_MASKT, 
                    		"<-! DefaultFru.getInstallPanelSequence " + bean.getClass().getName() + " has a loop in its getNextInstallBean method");
                    throw new RuntimeException(bean.getClass().getName() + " has a loop in its getNextInstallBean method");
            	}
                returnList.add(setCommonSubs(bean));
            }
            PETrace.petrace( userData, TRACE_MASKT, "<- DefaultFru.getInstallPanelSequence, number of panels in sequence: " + 
            		returnList.size());
          return returnList;
          
         }


         /**
          * Build the list of panels that need to be investigated when removing this fru 
          */
         @Override
         public List getRemovePanelSequence(Map userData) {
            PETrace.petrace( userData, TRACE_MASKT, "-> DefaultFru.getRemovePanelSequence");
            
            // Same build-and-guard pattern as the install sequence, driven by getNextRemoveBean.
            List returnList = new LinkedList();
            CommonDataBean bean = null;
            while ((bean=getNextRemoveBean(bean)) != null) {
            	if (returnList.size() > panelStackLimit) {
                    PETrace.petrace( userData, TRACE_MASKT, 
                    		"<-! DefaultFru.getRemovePanelSequence " + bean.getClass().getName() + " has a loop in its getNextRemoveBean method");
                    throw new RuntimeException(bean.getClass().getName() + " has a loop in its getNextRemoveBean method");
            	}
                returnList.add(setCommonSubs(bean));
            }
            PETrace.petrace( userData, TRACE_MASKT, "<- DefaultFru.getRemovePanelSequence, number of panels in sequence: " + 
            		returnList.size());
          return returnList;
         }

         /**
          * Build the list of panels that need to be investigated when setting this fru into
          * servvice position
          */
         @Override
         public List getSetServicePositionPanelSequence(Map userData) {
            PETrace.petrace( userData, TRACE_MASKT, "-> DefaultFru.getSetServicePositionPanelSequence");
            
            // Same pattern, driven by getNextSetServicePositionBean.
            List returnList = new LinkedList();
            CommonDataBean bean = null;
            while ((bean=getNextSetServicePositionBean(bean)) != null) {
            	if (returnList.size() > panelStackLimit) {
                    PETrace.petrace( userData, TRACE_MASKT, 
                    		"<-! DefaultFru.getSetServicePositionPanelSequence " + bean.getClass().getName() + " has a loop in its getNextSetServicePositionBean method");
                    throw new RuntimeException(bean.getClass().getName() + " has a loop in its getNextSetServicePositionBean method");
            	}
                returnList.add(setCommonSubs(bean));
            }
            PETrace.petrace( userData, TRACE_MASKT, "<- DefaultFru.getSetServicePositionPanelSequence, number of panels in sequence: " + 
            		returnList.size());
          return returnList;
         }
         
         /**
          * Build the list of panels that need to be investigated when resetting this fru
          * out of servvice position
          */
         @Override
         public List getResetServicePositionPanelSequence(Map userData) {
            PETrace.petrace( userData, TRACE_MASKT, "-> DefaultFru.getResetServicePositionPanelSequence");
            
            // Same pattern, driven by getNextResetServicePositionBean.
            List returnList = new LinkedList();
            CommonDataBean bean = null;
            while ((bean=getNextResetServicePositionBean(bean)) != null) {
            	if (returnList.size() > panelStackLimit) {
                    PETrace.petrace( userData, TRACE_MASKT, 
                    		"<-! DefaultFru.getResetServicePositionPanelSequence " + bean.getClass().getName() + " has a loop in its getNextResetServicePositionBean method");
                    throw new RuntimeException(bean.getClass().getName() + " has a loop in its getNextResetServicePositionBean method");
            	}
                returnList.add(setCommonSubs(bean));
            }
            PETrace.petrace( userData, TRACE_MASKT, "<- DefaultFru.getResetServicePositionPanelSequence, number of panels in sequence: " + 
            		returnList.size());
          return returnList;
         }            

      /**
       * Returns the cached interface when one exists. Otherwise it builds the no-op dummy, or asks
       * the MANAGED_SYSTEM factory for an interface bound to this fru, userData and isConcurrent.
       * isConcurrent only reaches the factory on that first build.
       */
      public ServiceableElementMaintenance getHardwareInterface(Map userData, boolean isConcurrent) throws ServiceableElementException
      {
         PETrace.petrace(userData, TRACE_MASKT, "-> DefaultFru.getHardwareInterface(userData, isConcurrent="+isConcurrent+")");
         // Any failure while checking the marker or its owner leaves useDummy false, so the
         // factory path is used.
         boolean useDummy = false;
         try
         {
            // If the marker file exists and is owned by the user running this process when the
            // interface is first created, every hardware call goes to the no-op
            // DummyServiceableElementMaintenance. Creating or deleting the file
            // afterwards has no effect until hardwareInterface is cleared.
            File f = new File("/tmp/usedummy");
            useDummy = f.exists() && Files.getOwner(f.toPath(), LinkOption.NOFOLLOW_LINKS).getName().equals(System.getProperty("user.name"));
         }
         catch (Exception ignore)
         {

            // do nothing
         }
         if (hardwareInterface == null)
         {
            if (useDummy)
            {
               Trace.trace(TRACE_MASKF, "DefaultFru.getHardwareInterface **** USING DUMMY HARDWARE INTERFACE ***");
               hardwareInterface = new DummyServiceableElementMaintenance();
            }
            else
            {
               // A missing MANAGED_SYSTEM entry leaves ms null. The resulting NullPointerException
               // is raised inside the try and comes out as ServiceableElementException.
               ManagedSystem ms = (ManagedSystem)userData.get("MANAGED_SYSTEM");
               try
               {
                  ServiceableElementMaintenanceFactory sef = (ServiceableElementMaintenanceFactory)ms.getFactory("ServiceableElementMaintenanceFactory");
                  // The field is set only when create succeeds, so a failed creation is tried
                  // again on the next call.
                  hardwareInterface = sef.create(this, userData, isConcurrent);
               }
               catch (Exception e)
               {
                  PETrace.petrace(userData, TRACE_MASKT, "<-! DefaultFru.getHardwareInterface exception caught: " + e);
                  PETrace.petrace(userData, TRACE_MASKT, e);
                  throw new ServiceableElementException(e);
               }
            }
         }
         return hardwareInterface;  
      }
      
      /**
       * Uses the fru's current isConcurrent_ value, which only takes effect if no interface is
       * cached yet.
       */
      public ServiceableElementMaintenance getHardwareInterface(Map userData) throws ServiceableElementException
      {
         return getHardwareInterface(userData, isConcurrent());
      }      
      
      
      
      
           /**
            * Every hardware call here does nothing. getServiceEffect answers with the same text as
            * the CONCURRENT constant.
            */
           public static class DummyServiceableElementMaintenance implements ServiceableElementMaintenance {
           
              @Override
              public void elementLevelDeactivate(String powerDomainLocation) throws ServiceableElementMaintenanceException 
              { }
              @Override
              public void identify(
                 String fruLocation,
                 int indicatorState) throws ServiceableElementMaintenanceException
              {
              }
              @Override
              public void setUserData(Map userData)
              {
              }
              @Override
              public void setServiceableElement(ServiceableElement se) 
              { }
                           
              @Override
              public String getServiceEffect(String powerDomainLocation) throws ServiceableElementMaintenanceException 
              {
                 return "CONCURRENT";
              }
              @Override
              public void systemLevelDeactivate(String powerDomainLocation) throws ServiceableElementMaintenanceException 
              { }
              @Override
              public void setServiceLock(String powerDomainLocation) throws ServiceableElementMaintenanceException 
              { }
              @Override
              public void elementLevelActivate(String powerDomainLocation) throws ServiceableElementMaintenanceException 
              { }
              @Override
              public void resetServiceLock(String powerDomainLocation) throws ServiceableElementMaintenanceException 
              { }
              @Override
              public void systemLevelActivate(String powerDomainLocation) throws ServiceableElementMaintenanceException 
              { }
              @Override
              public void systemLevelVerify(String powerDomainLocation) throws ServiceableElementMaintenanceException 
              { }
              @Override
              public void elementLevelVerify(String powerDomainLocation) throws ServiceableElementMaintenanceException 
              { }
              @Override
              public void waitForState(int time, Map map) throws ServiceableElementMaintenanceException 
              { }
              @Override
              public void powerOnCage(String powerDomainLocation) throws ServiceableElementMaintenanceException 
              { }
              @Override
              public void powerOffCage(String powerDomainLocation) throws ServiceableElementMaintenanceException 
              { }           
           }
         
         
          /**
           * Display the passed in sequence of panels
           * @param panelSequence the list of panels to show
           * @param userData the user's data
           */
          public static void displayCommonPanelSequence(List panelSequence, Map userData) throws HException {
             // Shows a prebuilt list by index. Next moves forward, and Previous moves back but
             // never below 0. On a swappable-graphic panel, Video and Picture switch the view and
             // redraw the same panel with update instead of replace. Any other button shows the
             // current panel again. The loop ends only when Next moves past the last entry, and a
             // null list does nothing.
             if (panelSequence != null) {
               GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
               CommonDataBean bean = null;
               int index = 0;
               int sequenceSize = panelSequence.size();
               boolean refreshOnly = false;
               while (index < sequenceSize) {
                  bean = (CommonDataBean)panelSequence.get(index);

                  // Only index 0 gets Previous disabled, since there is nothing before it.
                  if (index == 0) {
                     bean.disablePreviousButton();
                  }
                  
                  // start runs every time the index lands on a Procedure, so going back to one
                  // starts it again.
                  if (bean instanceof com.ibm.sfp.p.service.managedsystem.procedure.Procedure) {
                     ((com.ibm.sfp.p.service.managedsystem.procedure.Procedure)bean).start(userData);
                  }
                  
                  if (!refreshOnly) {
                     bean = (CommonDataBean)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData);
                  }
                  else {
                     bean = (CommonDataBean)guiHandle.update(bean, userData);
                  }

                  // The bean returned by the GUI replaces the list entry, so later visits and the
                  // caller's list see what the user entered.
                  panelSequence.set(index, bean);
                  refreshOnly = false;

                  String strButtonPressed = bean.getElementName();
                  // A Video or Picture toggle sets refreshOnly, so the next pass redraws this
                  // panel with update once. The flag is then cleared right after that showing.
                  if (strButtonPressed.equalsIgnoreCase("ButtonNext")) {
                     index++;
                     continue;
                  }
                  if (strButtonPressed.equalsIgnoreCase("ButtonPrevious")) {
                     index = (index == 0) ? 0 : index-1;
                     continue;
                  }
                  if (bean instanceof TextAndSwappableGraphicDataBean) {
                     if (strButtonPressed.equalsIgnoreCase("ButtonVideo")) {
                        ((TextAndSwappableGraphicDataBean)bean).setViewStaticPicture(false);
                        refreshOnly = true;
                        continue;
                     }
                     if (strButtonPressed.equalsIgnoreCase("ButtonPicture")) {
                        ((TextAndSwappableGraphicDataBean)bean).setViewStaticPicture(true);
                        refreshOnly = true;
                        continue;
                     }
                  }
               }
            }          
         }

   //Use the info about chain diagnosis to terminate the panel that was just processed
   //as well as delay the path overall status
   public void terminatePanelSequenceAndDelay( ) {
       // Only sets the flag. The running build or display loop sees it on its next check, stops,
       // and calls setDelay, which clears it again.
       terminateAndDelay = true;
   }
   /**
    * Checked before every panel in buildAndDisplayCommonPanelSequence and displayPanelSequence. A
    * false result ends the loop without recording a delay. The base version never stops it.
    */
   protected boolean continuePanelSequence(Map userData) throws HException  {
      return true;
   }


   
   /**
    * In displaying the panels, the user may have made a previous selection.  This 
    * fru processing may be dependent on which set of previous selections the 
    * user selected.
    * @param sequenceSteps
    * @param userData
    * @throws com.ibm.hwmca.fw.HException
    */
   public static void buildAndDisplayCommonPanelSequence(ServiceableElement se, int[] sequenceSteps, Map userData) throws HException {      

      // A null step list or an element that is not a DefaultFru returns at once, with nothing
      // shown and no delay set.
      if (sequenceSteps == null || !(se instanceof DefaultFru)) {
         return;
      }

      DefaultFru df = (DefaultFru)se;
      // Back stack for Previous. Each Next pushes a PanelSeqContainer holding the bean and the
      // step it came from. Previous pops the last entry and restores both, so a later Next resumes
      // that step's hook from the restored bean.
      LinkedList panelSequence = new LinkedList();
      int sequenceStepsIndex = 0;
      int listIndex = 0;
      boolean prevSelected = false;
      CommonDataBean currentPanelBean = null;
      CommonDataBean firstPanelBeanInSequence = null;
      // Cleared first so that a flag left by an earlier run does not end this one at once.
      df.terminateAndDelay = false;
      
      //Continue as long as the user has not done or yielded an exit.
      //Furthermore we continue for any reason that has made it possible to overwrite
      //the continuePanelSequence method above
      boolean done = false;
      while (
         !done && 
         !df.terminateAndDelay &&
         df.continuePanelSequence(userData)
         ) {
         if (prevSelected) {
            // After Previous, the restored bean is shown again instead of asking a hook for a new
            // one.
            currentPanelBean = displayPanel(df.setCommonSubs(currentPanelBean), userData);
         }
         else {
            boolean found = false;

            //Find the next panel in the sequence
            //(0 = set service position, 3 = reset service position, 2 = install, 1 = remove)
            while (!found && sequenceStepsIndex < sequenceSteps.length && !df.terminateAndDelay) {
               // When a step's hook returns null, currentPanelBean is null, so the next step's
               // hook starts its own series with null. For steps {1, 2}, remove beans come until
               // getNextRemoveBean gives null, and then getNextInstallBean(null) begins the
               // install panels. An unknown code such as 7 is skipped.
               if (sequenceSteps[sequenceStepsIndex] == 0) {
                  currentPanelBean = df.getNextSetServicePositionBean(currentPanelBean);
                  if (currentPanelBean == null) {
                     ++sequenceStepsIndex;
                  }
                  else {
                     found = true;
                  }
               }
               else if (sequenceSteps[sequenceStepsIndex] == 3) {
                  currentPanelBean = df.getNextResetServicePositionBean(currentPanelBean);
                  if (currentPanelBean == null) {
                     ++sequenceStepsIndex;
                  }
                  else {
                     found = true;
                  }
               }
               else if (sequenceSteps[sequenceStepsIndex] == 2) {
                  currentPanelBean = df.getNextInstallBean(currentPanelBean);
                  if (currentPanelBean == null) {
                     ++sequenceStepsIndex;
                  }
                  else {
                     found = true;
                  }
               }
               else if (sequenceSteps[sequenceStepsIndex] == 1) {
                  currentPanelBean = df.getNextRemoveBean(currentPanelBean);
                  if (currentPanelBean == null) {
                     ++sequenceStepsIndex;
                  }
                  else {
                     found = true;
                  }
               }
               else {
                  ++sequenceStepsIndex;
               }
            }

            //OK, there may not have actually have been a panel to display right now
            //decided to use found since a true;false flag is easier to read than 
            //currentPanelBean != null
            if (found && !df.terminateAndDelay) {              
               // The first panel of the whole run, whichever step it comes from, has Previous
               // disabled.
               if (firstPanelBeanInSequence == null) {
                  firstPanelBeanInSequence = currentPanelBean;
                  firstPanelBeanInSequence.disablePreviousButton();
               }               
               if (currentPanelBean instanceof com.ibm.sfp.p.service.managedsystem.procedure.Procedure) {
                  ((com.ibm.sfp.p.service.managedsystem.procedure.Procedure)currentPanelBean).start(userData);
               }
               currentPanelBean = displayPanel(df.setCommonSubs(currentPanelBean), userData);
            }
            else {
               // Either no step has more panels, or a terminate was requested while searching. The
               // outer loop ends here.
               done = true;
            }
         }
            
         //We already know we're done, don't bother dealing with the response
         if (!done) {
            String strButtonPressed = currentPanelBean.getElementName();
            // Any element name other than ButtonNext is treated as going back.
            if (strButtonPressed.equalsIgnoreCase("ButtonNext")) {
               prevSelected = false;
               // listIndex always equals the stack size, so add(listIndex, ...) appends. For
               // example, after three Next presses the stack holds entries 0 to 2 and listIndex is
               // 3. Previous then removes entry 2, restores listIndex to 2, and shows that bean
               // again.
               PanelSeqContainer psc = new PanelSeqContainer();
               psc.listIndex = listIndex;
               psc.sequenceStepsIndex = sequenceStepsIndex;
               psc.panelBean = currentPanelBean;
               panelSequence.add(listIndex,psc);
               ++listIndex;
            }
            else  {
               prevSelected = true;
               // On the first panel there is nothing to pop, so the same bean is shown again.
               if (listIndex > 0) {
                  PanelSeqContainer psc = (PanelSeqContainer)panelSequence.remove(listIndex-1);
                  listIndex = psc.listIndex;
                  sequenceStepsIndex = psc.sequenceStepsIndex;
                  currentPanelBean = psc.panelBean;
               }
            }               
         }
      }
      
      //If we suspended operations because we are in diagnosit chain path, 
      //also overwrite the overall status of the path to DELAY
      if (df.terminateAndDelay) {
         // Records DELAY in the context or the user data and clears terminateAndDelay.
         setDelay(df, userData);
      }
   }
   
   /**
    * Back-stack entry holding the bean the user left with Next, the step index it came from, and
    * its own position in the stack.
    */
   private static class PanelSeqContainer {
      public CommonDataBean panelBean;      
      public int sequenceStepsIndex;
      public int listIndex;
   }
   /**
    * Shows one bean and returns the copy handed back by the GUI. On a swappable-graphic bean,
    * Video and Picture switch its view and redraw it in place. Any other button, or any other bean
    * type, returns so the caller can read getElementName.
    */
   public static CommonDataBean displayPanel( CommonDataBean bean, Map userData ) throws HException {
      //Loop for this panel if we are in the middle of picture processing only    
      boolean done = false;
      boolean refreshOnly = false;
      GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
      while (!done) {
         if (!refreshOnly) {
            bean = (CommonDataBean)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData);
         }
         else {
            bean = (CommonDataBean)guiHandle.update(bean, userData);
         }
         // Reset on each pass, so only the redraw right after a Video or Picture press uses
         // update. The first showing always uses replace.
         refreshOnly = false;

         String strButtonPressed = bean.getElementName();
         
         //Flip the panel if they want to see photos, otherwise we are done
         if (bean instanceof TextAndSwappableGraphicDataBean) {
         
            if (strButtonPressed.equalsIgnoreCase("ButtonVideo")) {
               ((TextAndSwappableGraphicDataBean)bean).setViewStaticPicture(false);
               refreshOnly = true;
            }
            else if (strButtonPressed.equalsIgnoreCase("ButtonPicture")) {
                ((TextAndSwappableGraphicDataBean)bean).setViewStaticPicture(true);
                refreshOnly = true;
            }
            else {
               done = true;
            }                  
         }
         else {
            done = true;
         }
      }
      return bean;
   }

   /**
    * Works like buildAndDisplayCommonPanelSequence, but the panel order comes from the
    * controller's getNextPanel. It receives the last bean shown, or null at first, and returns
    * null to end. se must be a DefaultFru because it is cast without a check.
    */
   public static void displayPanelSequence(ServiceableElement se, PanelSequenceController ps, Map userData) throws HException {      
      DefaultFru df = (DefaultFru)se;
      LinkedList panelSequence = new LinkedList();
      int listIndex = 0;
      boolean prevSelected = false;
      CommonDataBean currentPanelBean = null;
      CommonDataBean firstPanelBeanInSequence = null;
      df.terminateAndDelay = false;
      
      //Continue as long as the user has not done or yielded an exit.
      //Furthermore we continue for any reason that has made it possible to overwrite
      //the continuePanelSequence method above
      boolean done = false;
      while (
         !done && 
         !df.terminateAndDelay &&
         df.continuePanelSequence(userData)
         ) {
         if (prevSelected) {
            currentPanelBean = displayPanel(df.setCommonSubs(currentPanelBean), userData);
         }
         else {
            boolean found = false;                       
            // After a Next, the bean just left is passed in, so the controller decides what
            // follows it.
            currentPanelBean = ps.getNextPanel(currentPanelBean);
            
            if (currentPanelBean != null) {
               found = true;
            }
            
            //OK, there may not have actually have been a panel to display right now
            //decided to use found since a true;false flag is easier to read than 
            //currentPanelBean != null
            if (found && !df.terminateAndDelay) {              
               if (firstPanelBeanInSequence == null) {
                  firstPanelBeanInSequence = currentPanelBean;
                  firstPanelBeanInSequence.disablePreviousButton();
               }               
               if (currentPanelBean instanceof com.ibm.sfp.p.service.managedsystem.procedure.Procedure) {
                  ((com.ibm.sfp.p.service.managedsystem.procedure.Procedure)currentPanelBean).start(userData);
               }
               currentPanelBean = displayPanel(df.setCommonSubs(currentPanelBean), userData);
            }
            else {
               done = true;
            }
         }
            
         //We already know we're done, don't bother dealing with the response
         if (!done) {
            String strButtonPressed = currentPanelBean.getElementName();
            if (strButtonPressed.equalsIgnoreCase("ButtonNext")) {
               prevSelected = false;
               // The stack holds only beans, because the controller needs no step index to carry
               // on.
               panelSequence.add(currentPanelBean);
               ++listIndex;
            }
            else  {
               // Previous pops the last bean left with Next and shows it again. At the first panel
               // the current bean is shown again instead.
               prevSelected = true;
               if (listIndex > 0) {
                  currentPanelBean = (CommonDataBean)panelSequence.remove(listIndex-1);
                  listIndex--;
               }
            }               
         }
         
         //If we suspended operations because we are in diagnosit chain path, 
         //also overwrite the overall status of the path to DELAY
         if (df.terminateAndDelay) {
            done = true;
            setDelay(df, userData);
         }
      }
   }
   

   
   /**
    * Clears the terminate flag and sets the user selection and overall status of the
    * path to DELAY.  Without a context the delay is recorded in the user data instead.
    * @param df the fru being serviced
    * @param userData the user's data
    */
   protected static void setDelay( DefaultFru df, Map userData ) throws HException {
      // Cleared before the try, so the flag is reset even when writing the variables fails.
      df.terminateAndDelay = false;
      try {
         // With an STS_CONTEXT, both the user selection and the overall status become DELAY.
         // Without one, STANDALONE_DELAY is set, which isDelayed reads in that case.
         Context context = (Context)userData.get("STS_CONTEXT");
         if (context != null) {
            context.getVariable("USER_SELECTION_VARIABLE").setValue("DELAY");
            context.getVariable("OVERALL_STATUS_VARIABLE").setValue("DELAY");
         } 
         else {
            Trace.trace(TRACE_MASKT, "!!! PIDefaultFru.setDelay terminateAndDelay set, but unable to delay - no context. Use userData variable");
            userData.put("STANDALONE_DELAY", "DELAY");
         }
      }
      catch (Exception e) {
         // Any exception while writing the variables is traced and rethrown as
         // ServiceableElementException carrying only its message text.
         Trace.trace(TRACE_MASKT, "!!! PIDefaultBpaFru.displayServiceEffect exception caught setting " +
         "OVERALL_STATUS" + " to DELAY: " + e);
         Trace.trace(TRACE_MASKT, e);
         throw new ServiceableElementException("exception caught setting " +
         "OVERALL_STATUS" + " to DELAY: " + e);
      }
   }
      
   /**
    * Checks to see if the user has requested the delay.  The framework may call it and need to know if it 
    * is time to continue.  In the procedure, the user's selections may also consult AND the diagnostic 
    * flow tab may consult.  Note the diagnostic flow's tab variable has a slightly different name.
    * @param userData the user's data
    * @return true if another procedure yielded a desired to delay
    */
   public static boolean isDelayed( Map userData ) {
      try {
         // The context path checks the user selection first. DELAY or EXIT returns true and copies
         // that value into the overall status. Otherwise an overall status already at EXIT or
         // DELAY returns true. For example, selection CONTINUE with status DELAY gives true and
         // changes nothing.
         Context context = (Context)userData.get("STS_CONTEXT");
         if (context != null) {
         
            //We have to look in two places to see what the next panel should be, because the 
            //diagnostic tab has a different name for the user selection vairable, and we're not
            //too crazy about setting its value.  If they pushed exit in some path selection panel
            //we produce an exit regardless.
            String userSelection = context.getVariable("USER_SELECTION_VARIABLE").getValue();  
            String overallStatus = context.getVariable("OVERALL_STATUS_VARIABLE").getValue();
            
            if (userSelection.equals("DELAY")) {
               //Just for consistency
               context.getVariable("OVERALL_STATUS_VARIABLE").setValue("DELAY");
               return true;
            }
            else if (userSelection.equals("EXIT")) {
               context.getVariable("OVERALL_STATUS_VARIABLE").setValue("EXIT");
               return true;
            }
            else if (overallStatus.equals("EXIT") ||
                     overallStatus.equals("DELAY")) {
               return true;
            }
            else {
               return false;
            }
         }
         else {
            // Without a context, only a STANDALONE_DELAY entry equal to DELAY counts as delayed.
            // An absent entry or any other value gives false.
            String standAloneDelay = (String)userData.get("STANDALONE_DELAY");
            if (standAloneDelay == null) {
               return false;
            }
            else if (!standAloneDelay.equals("DELAY")) {
               return false;
            }
            else {
               return true;
            }
         }
      }
      catch (Throwable toss) {
         // Any failure, such as a null variable value, is traced and read as not delayed.
         PETrace.petrace( userData, TRACE_MASKF, toss);
         return false;
      }      
   }

   /**
    * Fill in the substitution variables from configuration properties. 
    * @param bean the template instance
    */
   public CommonDataBean setCommonSubs(CommonDataBean bean) {   
      // Each key is added only when absent, so values set earlier by a panel win. Because
      // containsKey is used, a key present with a null value is also left alone. A missing fru
      // property puts a null value in the map.
      Map commonPanelSubstitutions = bean.getDataMap();

      //If a panel at some point has previously established some substitution values
      //use them with precedence.
      if (commonPanelSubstitutions == null) {
         // The new map is attached to the bean before filling, so the entries added below reach
         // it.
         commonPanelSubstitutions = new HashMap();
         bean.setDataMap(commonPanelSubstitutions);
      }
   
      //machine type, model and serial of the enclosure
      if (!commonPanelSubstitutions.containsKey("machinetype")) {      	 
         commonPanelSubstitutions.put("machinetype", this.getProperties().get("ENCLOSURE_TYPE"));               
      }
      if (!commonPanelSubstitutions.containsKey("model")) {         
         commonPanelSubstitutions.put("model", this.getProperties().get("ENCLOSURE_MODEL"));
      }
      if (!commonPanelSubstitutions.containsKey("serialnumber")) {
    		 commonPanelSubstitutions.put("serialnumber", this.getProperties().get("ENCLOSURE_SERIAL"));
      }      
      if (!commonPanelSubstitutions.containsKey("location")) {              
           commonPanelSubstitutions.put("location", this.getProperties().get("LOCATION"));
      }      
      if (!commonPanelSubstitutions.containsKey("description")) {               
         commonPanelSubstitutions.put("description", this.getProperties().get("DESC"));
      }      
      if (!commonPanelSubstitutions.containsKey("partnum")) {               
         commonPanelSubstitutions.put("partnum", this.getProperties().get("PART_NUM"));
      }
      if (!commonPanelSubstitutions.containsKey("short_location")) {               
         commonPanelSubstitutions.put("short_location", this.getProperties().get("SHORT_LOCATION"));
      }
      if (!commonPanelSubstitutions.containsKey("file_path")) {               
         commonPanelSubstitutions.put("file_path", this.getProperties().get("FILE_PATH"));
      }
      if (!commonPanelSubstitutions.containsKey("image_path")) {               
         commonPanelSubstitutions.put("image_path", this.getProperties().get("IMAGE_PATH"));
      }
      if (!commonPanelSubstitutions.containsKey("series_specific_image_path")) {               
         commonPanelSubstitutions.put("series_specific_image_path", this.getProperties().get("SERIES_SPECIFIC_IMAGE_PATH"));
      }
      // Unlike the other keys, managed_system_type comes from the fru's user data rather than its
      // properties.
      Map userData = getUserData();
      if (!commonPanelSubstitutions.containsKey("managed_system_type")) {               
         commonPanelSubstitutions.put("managed_system_type",  
            userData.get("MANAGED_SYSTEM_TYPE"));
      }
  
    return bean;
  }
   
         /**
          * Indicates that this fru upon removal shall have to power down its enclosure,
          * i.e. its power boundary is the unit rather than the fru itself
          */
         public boolean removalRequiresEnclosurePowerDown() {
            // The derivation runs first because it stores POWER_BOUNDARY_IS_UNIT. The answer is
            // that property's value, TRUE when the unit rather than the fru is the power boundary.
            if (powerDomainLocationCode == null) {
               powerDomainLocationCode = getPowerDomainFromLocationCode();
            }

            if (((Boolean)getProperty("POWER_BOUNDARY_IS_UNIT")).booleanValue()) {
               return true;
            } else {
               return false;
            }
         }         

         /**
          * Derives the portion of the FRU location after the first hyphen and returns it.
          * returns empty string if property not set correctly.
          */
         public String getLocationSuffix() {
            PETrace.petrace(userData, TRACE_MASKT, "-> DefaultFru.getLocationSuffix");
            
            String sFruLoc = (String)getProperty("LOCATION");
            try {
                // Keeps the text after the first dash, so "U1-P1-C2" gives "P1-C2". With no dash
                // indexOf gives -1, the start becomes 0, and the whole location is returned.
                int locStartIndex = sFruLoc.indexOf('-') + 1;
                int locEndIndex = sFruLoc.length();
                sFruLoc = sFruLoc.substring(locStartIndex, locEndIndex);
            } catch (StringIndexOutOfBoundsException e) {
                PETrace.petrace(userData, TRACE_MASKF, "Bad FRU property: " + 
                        "LOCATION" + " = " + (String)getProperty("LOCATION"));
                PETrace.petrace(userData, TRACE_MASKF, e.getMessage());
                sFruLoc = "";
            }
            PETrace.petrace(userData, TRACE_MASKT, "<- DefaultFru.getLocationSuffix");
            return sFruLoc;
         }

         /** 
          * Uses FruConfig to look up the allowable locations for this FRU in the CEC.
          * @return returns an array of strings containing a list of FRU locations that can be logically
          * used to swap data/parts.
          */
         protected String[] findOtherCecFruLocations(int numLocs) {
            PETrace.petrace(userData, TRACE_MASKT, "-> DefaultFru.findOtherCecFruLocations");
        
            // Type and model come from this fru's properties. A missing one is only traced and is
            // still passed on to FruConfig.
            String sCecType = (String)getProperty("MANAGED_SYSTEM_TYPE");
            String sCecModel = (String)getProperty("MANAGED_SYSTEM_MODEL");

            if (sCecType == null) {
               PETrace.petrace(userData, TRACE_MASKD, "getProperty(FConstants.MANAGED_SYSTEM_TYPE) returned null.");
            }

            if (sCecModel == null) {
               PETrace.petrace(userData, TRACE_MASKD, "getProperty(FConstants.MANAGED_SYSTEM_MODEL) returned null.");
            }
            
            // This fru's own slot is identified by its location suffix, which is what the
            // allowable locations are compared against.
            String sBadFruLocation = getLocationSuffix();            
            FruConfig cecFruInfo = new FruConfig(sCecType, sCecModel);
            String[] asAllLocations = null;
            String sCecMtms = "U" + sCecType + "." + sCecModel + ".1234567";  //fixed dummy serial number
            try {
               String sDesc = (String)getProperty("DESC");
               asAllLocations = cecFruInfo.queryAllowableLocations(sCecMtms, sDesc);
            } catch (Exception e) {
                PETrace.petrace(userData, TRACE_MASKF, "Exception occurred in FruConfig.queryAllowableLocations(): " + e.getMessage());
            }

            if (asAllLocations != null) {
               // numLocs + 1 are expected because the list should also contain this fru's own
               // location. A mismatch is only traced.
               if (asAllLocations.length != numLocs + 1) {
                   PETrace.petrace(userData, TRACE_MASKF, "Number of possible locations not as expected.  Possible = " +
                                asAllLocations.length + ",  Expected = " + (numLocs + 1));
               }
            } else {
                PETrace.petrace(userData, TRACE_MASKF, "Array of possible locations null!!");
            }
            // The result always has exactly numLocs entries, and unfilled ones become empty
            // strings. For example, numLocs 2 with allowable {"P1-C1", "P1-C2", "P1-C3"} and
            // suffix "P1-C2" gives {"P1-C1", "P1-C3"}. A null list gives {"", ""}.
            String[] asGoodLocs = new String[numLocs];

            //go through array, ignoring the one that's "bad"
            if (asAllLocations != null) {
               int j = 0;  //hold index into smaller array
               for (int i = 0; i < asAllLocations.length; ++i) {
                  // Compared case-insensitively against the suffix after the first dash. If more
                  // locations than expected are returned, the extra ones are left out.
                  if (j < numLocs && !asAllLocations[i].equalsIgnoreCase(sBadFruLocation)) {
                     asGoodLocs[j] = asAllLocations[i];
                     j += 1;
                  }
               }
            }

            for (int i = 0; i < numLocs; ++i) {
               if (asGoodLocs[i] == null) {
                  asGoodLocs[i] = "";
               }
            }
            PETrace.petrace(userData, TRACE_MASKT, "<- DefaultFru.findOtherCecFruLocations");
            return asGoodLocs;
         }

    /**
     * Display the message in the text message dialog
     * The message may contain substitution variables
     * @param strMsg the message to display
     */
    protected void displayTextMessage(String strMsg) { 
        // Shows the message without a substitution map.
        displayTextMessage( strMsg, null );
    }
    
    /**
     * The text passed to the panel is what bean.getString returns for strMsg, after any
     * substitution map has been set on the bean. A null or empty result shows an empty HTML
     * paragraph. The bean returned by replace is not read, and an HException is only printed.
     */
    protected void displayTextMessage(String strMsg, Map substDataMap) { 
        TextOnlyDataBean bean = new TextOnlyDataBean();
        if (substDataMap != null)
            bean.setDataMap(substDataMap);
        strMsg = bean.getString(strMsg);
        if (strMsg == null || strMsg.length() == 0) {
            strMsg = makeHTML("");
        }
        bean.setText( makeHTML( strMsg ));            
        // The GUI handle and the replace call use the fru's own userData field, since this method
        // takes no user data.
        GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
        try {
            bean = (TextOnlyDataBean)guiHandle.replace( "com.ibm.sfp.p.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData);
        } catch (HException e) {
            e.printStackTrace();
        }
    }

    protected void showBusyDialog(String strTitle, String strText, Map userData) {
        // Show the busy dialog with a title and text.
        GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");

        // Title and text are each looked up with RVUtility.getString. When a lookup gives null or
        // empty, the given string itself is shown, wrapped as HTML. A failure to show the dialog
        // is traced and not rethrown.
        String strBusyDialogTitle = RVUtility.getString(strTitle);
        strBusyDialogTitle = (strBusyDialogTitle == null || strBusyDialogTitle.length() == 0) ? makeHTML(strTitle) : strBusyDialogTitle;

        String strBusyDialogText = RVUtility.getString(strText);
        strBusyDialogText = (strBusyDialogText == null || strBusyDialogText.length() == 0) ? makeHTML(strText) : strBusyDialogText;
        
        try {
            guiHandle.showBusyDialog(
                    new LocalizableText(strBusyDialogTitle),
                    new LocalizableText(strBusyDialogText),
                    userData);
        }
        catch (HException e) {
            PETrace.petrace(userData, TRACE_MASKF, "Caught exception showing busy dialog:  " + e.toString());
        }
    }
    
    protected void showBusyDialog(String strTitle, String strText, Map subsArgs, Map userData)
    {
       // Show the busy dialog with a title and text.
       GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
       
       // Same lookup and HTML fallback as the three-argument version.
       String strBusyDialogTitle = RVUtility.getString( strTitle );
       strBusyDialogTitle = (strBusyDialogTitle == null || strBusyDialogTitle.length() == 0) ? makeHTML(strTitle) : strBusyDialogTitle;

       String strBusyDialogText = RVUtility.getString( strText );
       strBusyDialogText = (strBusyDialogText == null || strBusyDialogText.length() == 0) ? makeHTML(strText) : strBusyDialogText;
      
       // subsArgs is not used for substitution
       try
       {
          guiHandle.showBusyDialog(
                                   new LocalizableText(strBusyDialogTitle),
                                   new LocalizableText(strBusyDialogText),
                                   userData);
       }
       catch (HException e)
       {
          PETrace.petrace(userData, TRACE_MASKF, "Caught exception showing busy dialog:  " + e.toString());
       }
    }
    
    protected void destroyBusyDialog(Map userData) {
        // The handle is read from the fru's userData field, while the parameter is what gets
        // passed to destroyBusyDialog and used for tracing.
        GenericGui guiHandle = (GenericGui)this.userData.get("DISPLAY_HANDLE");
        try {
            guiHandle.destroyBusyDialog(userData);
        }
        catch (HException e) {
            PETrace.petrace(userData, TRACE_MASKF, "Caught exception destroying busy dialog:  " + e.toString());
        }
    }
    
    protected static String makeHTML( String message ) {
        // Text that already starts with "<html>" (case-sensitive) is returned unchanged, newlines
        // included. Otherwise it is wrapped in html, body and p tags, and each newline becomes
        // <br>. For example "a\nb" gives "<html><body><p>a<br>b</p></body></html>". Each pass
        // removes one newline, so the search from the start always ends.
        if (!message.startsWith("<html>")) {
            message = "<html><body><p>" + message + "</p></body></html>";
            
            int newLine = message.indexOf("\n");
            while (newLine != -1) {                
                String upToNewLine = message.substring(0,newLine);
                String afterNewLine = message.substring(newLine+1);                
                message = upToNewLine + "<br>" + afterNewLine;
                newLine = message.indexOf("\n");
            }        
        }
        return message;
    }

    /**
     * Display the supplied message and then delay
     * @param strMessage The message to display.
     * @throws com.ibm.sfp.p.service.managedsystem.ServiceableElementException
     */
    protected void delayServiceAction(String strMessage) throws ServiceableElementException {
        // The message panel is shown before the delay is recorded.
        displayTextMessage(strMessage); 
        delayServiceAction();
    }

    /**
     * Delay the service action 
     * @throws com.ibm.sfp.p.service.managedsystem.ServiceableElementException
     */
    protected void delayServiceAction() throws ServiceableElementException
    {
        PETrace.petrace( userData, TRACE_MASKT, "-> DefaultFru.delayServiceAction");
        try
        {
           // setDelay receives this fru and its getUserData(), so without a context the
           // STANDALONE_DELAY entry lands in the fru's own map. Any failure is wrapped in
           // ServiceableElementException.
           setDelay(this, getUserData());
        }
        catch (Exception e)
        {
            PETrace.petrace(super.userData, TRACE_MASKF, e);           
            throw new ServiceableElementException(e);
        }
        PETrace.petrace( userData, TRACE_MASKT, "<- DefaultFru.delayServiceAction");
    }

    
    protected boolean canContinueServiceAction() {
        PETrace.petrace( userData, TRACE_MASKT, "-> DefaultFru.canContinueServiceAction");
        // Needs an STS_CONTEXT in the fru's userData. The result is true only when
        // USER_SELECTION_VARIABLE is exactly CONTINUE.
        Context context = (Context)super.userData.get("STS_CONTEXT");
        String strOverallStatus = context.getVariable("USER_SELECTION_VARIABLE").getValue();
        PETrace.petrace( userData, TRACE_MASKF, "-- DefaultFru.canContinueServiceAction  " + "OVERALL_STATUS_VARIABLE" + " = " + strOverallStatus);
        boolean bCanContinue = strOverallStatus.equals("CONTINUE");
        PETrace.petrace( userData, TRACE_MASKT, "<- DefaultFru.canContinueServiceAction returns " + Boolean.valueOf(bCanContinue).toString());
        return bCanContinue;
   }
    
    /**
     * Process the given exception
     *
     * @param userData The user data map
     * @param e        The exception
     *
     * @return boolean value indicating whether or not the exception was processed.
     */
    protected boolean processException(Map userData, Exception e) {
        PETrace.petrace( userData, TRACE_MASKT, "-> DefaultFru.processException");
        String strRecoveryAction = null;
        boolean bMessageProcessed = false;
        
        // Only a ServiceException carrying a recovery action string is handled: the text is shown,
        // the action is delayed, and true is returned. Any other exception, or a failure while
        // showing or delaying, gives false.
        strRecoveryAction = (e instanceof ServiceException) ? ((ServiceException)e).getRecoveryActionString() : null;
        if (strRecoveryAction != null) {
            try
            {
                displayTextMessage(strRecoveryAction);
                delayServiceAction();
                bMessageProcessed = true;
            }
            catch (Exception e1)
            {
                PETrace.petrace( userData, TRACE_MASKF, "-- DefaultFru.processException Graceful exit failed:  Caught exception trying to display recovery action and exit the service procedure.");
                PETrace.petrace(userData, e);
            }
        }
        PETrace.petrace( userData, TRACE_MASKT, "<- DefaultFru.processException");
        return bMessageProcessed;
    }

    @Override
    public void vetoableChange(PropertyChangeEvent evt) throws java.beans.PropertyVetoException {
        PETrace.petrace( userData, TRACE_MASKT, "-> DefaultFru.vetoableChange");

        // The problem comes from the old value, or from the new value when the old one is null.
        // Anything that is not a CommonProblem is only traced and never vetoed.
        Problem p = (Problem)evt.getOldValue();

        if (p == null) {
            p = (Problem)evt.getNewValue();
        }
        if (p != null && p instanceof CommonProblem) {
            CommonProblem verifyProblem = (CommonProblem)p;
            String verifyProblemRefCode = verifyProblem.getSRC();

            boolean nonUtility = false;
            // There are two modes. With POWER_OFF_UTILITY_MODE equal to IGNORE_REFCODES, every
            // problem with a non-null reference code is vetoed except the exempt one. In every
            // other case, only codes starting with B70069 are vetoed, with the same exemption. The
            // exemption holds only when IGNORE_B7006983 is set to something other than TRUE and
            // the code starts with B7006983.
            if (userData.containsKey("POWER_OFF_UTILITY_MODE")) {
               String utilityMode = (String)userData.get("POWER_OFF_UTILITY_MODE");
               // A key that is present but holds null or any other mode falls back to the normal
               // prefix check below.
               if (utilityMode == null || !utilityMode.equals("IGNORE_REFCODES")) {
                  //The normal veto if not in RVUtil
                  nonUtility = true;
                  PETrace.petrace( userData, TRACE_MASKF, "DefaultFru POWER_OFF_UTILITY_MODE not set");
               }
               else {
                  // A null reference code is never vetoed in utility mode.
                  if (verifyProblemRefCode != null) {
                     String flag = (String)userData.get("IGNORE_B7006983");
                     if (flag == null ||
                         flag.equals("TRUE") ||
                         !verifyProblemRefCode.substring(0,8).equals("B7006983")) {
                        PETrace.petrace( userData, TRACE_MASKF, "<- DefaultFru during POWER_OFF_UTILITY_MODE expected refcode ignored: " + verifyProblemRefCode);
                        // Throwing PropertyVetoException is how a java.beans listener rejects the
                        // pending change. The event is carried in the exception.
                        throw new PropertyVetoException("DefaultFru during POWER_OFF_UTILITY_MODE expected refcode ignored: " + verifyProblemRefCode, evt);
                     }
                     else {
                        PETrace.petrace( userData, TRACE_MASKF, "DefaultFru verifyProblemRefCode was B7006983 - do not iqnore");
                     }
                  }
                  else {
                     PETrace.petrace( userData, TRACE_MASKF, "DefaultFru verifyProblemRefCode was null");
                  }
               }
            }
            else {
               PETrace.petrace( userData, TRACE_MASKF, "userData does not containKey POWER_OFF_UTILITY_MODE");
               nonUtility = true;
            }

            // For example, a code starting with B70069 is vetoed when IGNORE_B7006983 is absent. A
            // code starting with B7006983 passes when that entry is FALSE. A code with any other
            // prefix passes.
            if (nonUtility &&
                verifyProblemRefCode != null &&
                verifyProblemRefCode.substring(0,6).equals("B70069")) {
               PETrace.petrace( userData, TRACE_MASKF, "<- DefaultFru expected refcode ignored: " + verifyProblemRefCode);
               //B7006983 is only kept out of the veto when IGNORE_B7006983 is set to something other than TRUE
               String flag = (String)userData.get("IGNORE_B7006983");
               if (flag == null ||
                   flag.equals("TRUE") ||
                   !verifyProblemRefCode.substring(0,8).equals("B7006983")) {
                  PETrace.petrace( userData, TRACE_MASKF, "<- DefaultFru expected refcode ignored: " + verifyProblemRefCode);
                  throw new PropertyVetoException("DefaultFru expected refcode ignored: " + verifyProblemRefCode, evt);
               }
               else {
                  PETrace.petrace( userData, TRACE_MASKF, "DefaultFru verifyProblemRefCode was B7006983 - do not iqnore");
               }
            }
            PETrace.petrace( userData, TRACE_MASKT, "<- DefaultFru.vetoableChange");
            return;
        }            
        PETrace.petrace( userData, TRACE_MASKF, "??? DefaultFru.vetoableChange, problem not specified, or not common problem");
    }

	/*
     * Returns the side of the system this frame is on in the form STRING TO NUMBER
     * 0 = unknown
     * 1 = Front
     * 2 = Back
     * 3 = Both
     * 
	 */
	public String getDoorSide( Map<String, Object> userData ) {
    	// The result is a digit string, not a number. Matching is case-insensitive, a missing
    	// DOOR_POSITION or an unrecognised value gives "0", and the userData argument is not read.
    	String position = "0";
        String side = (String)this.getProperty("DOOR_POSITION"); 
    	if (side != null) {
    		if (side.equalsIgnoreCase("Front")) {
    			position="1";
    		} else if (side.equalsIgnoreCase("Back")) {
    			position="2";
    		} else if (side.equalsIgnoreCase("Both")) {
    			position="3";
    		} else {
    			position="0";
    		}
    	}
    	return position;
	}

	
	/**
  	 * Asks the user what to do when an error occurred.
  	 * Selecting DELAY delays the service action.
  	 *
	 * @param userData
	 * @param errorMsgText
	 * @param errorRecoveryOptions
	 * @return the ID of the selected recovery option
     */
	public ErrorHandlerRecoveryOption handleError(
			Map<String, Object> userData,
			LocalizableText errorMsgText,
			ErrorHandlerRecoveryOption[] errorRecoveryOptions) throws ServiceableElementException {
		PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "DefaultFru", "handleError", new String[]{"userData", "errorMsgText", "errorRecoveryOptions"}, new Object[]{userData, errorMsgText, errorRecoveryOptions}, TraceReturnVoid.INSTANCE);

		ErrorHandlerRecoveryOption selectedRecoveryOption = null;

		try {
			// The options and message go into an error-handler panel, which is loaded before it is
			// shown. The option the user picks is returned, and a GUI HException is wrapped in
			// ServiceableElementException.
			PBCmErrorHandlerPanelBean panelBean = new PBCmErrorHandlerPanelBean(
					errorRecoveryOptions,
					0,
					errorMsgText.toString());

			panelBean.load();
			panelBean = (PBCmErrorHandlerPanelBean)
			displayPanel(panelBean,userData);
			selectedRecoveryOption = panelBean.getSelectedRecoveryOption();
			// Choosing DELAY records the delay right away, before the option is returned to the
			// caller.
			if (selectedRecoveryOption == ErrorHandlerRecoveryOption.DELAY) {
				setDelay(this, userData);
			}
		} catch (HException e) {
			PETrace.trace(2, TRACE_MASKF, "<!- ", e, ServiceableElementException.class, userData);
			throw new ServiceableElementException(e);
		}
		PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "DefaultFru", "handleError", selectedRecoveryOption);
		return selectedRecoveryOption;
	}

	/**
	 * Asks the user what to do when an exception occurred.
	 * Pressing the previous button on the message panel shows the exception details panel.
	 * @param userData the user data map
	 * @param errorMsgText error message text
	 * @param throwable throwable
	 * @param errorRecoveryOptions error recovery options
	 * @return  the ID of the selected recovery option
	 */
	protected ErrorHandlerRecoveryOption handleException(
			Map<String, Object> userData,
			LocalizableText errorMsgText,
			Throwable throwable,
			ErrorHandlerRecoveryOption[] errorRecoveryOptions) throws ServiceableElementException {
		PETrace.traceMethod(userData, 1, TRACE_MASKT, "--> ", TraceFormat.SINGLE_LINE, "DefaultFru", "handleException", new String[]{"errorMsgText", "throwable", "errorRecoveryOptions"}, new Object[]{errorMsgText, throwable, errorRecoveryOptions}, TraceReturnVoid.INSTANCE);

		ErrorHandlerRecoveryOption selectedRecoveryOption = null;

		try {
			// The first panel shows a generic message from the _common.ExceptionMessage.text
			// resource, not errorMsgText.
			String sText = RVUtility.getString("_common.ExceptionMessage.text");
			LocalizableText message = new LocalizableText(sText);

			PBExceptionMessagePanelBean panelBean = new PBExceptionMessagePanelBean(errorRecoveryOptions, 0, message.toString(),userData);

			panelBean = (PBExceptionMessagePanelBean)
			displayPanel(panelBean,userData);
			selectedRecoveryOption = panelBean.getSelectedRecoveryOption();
			if (selectedRecoveryOption == ErrorHandlerRecoveryOption.DELAY) {
				setDelay(this, userData);
			}
			String selection = panelBean.getElementName();
			PETrace.traceMethod(userData, 1, TRACE_MASKT,
					"<-- ", TraceFormat.SINGLE_LINE, "DefaultFru",
					"selection="+selection, selectedRecoveryOption);
			// Previous opens a details panel with errorMsgText and the throwable, and its choice
			// replaces the first one. If both choices are DELAY, setDelay runs twice.
			if (selection.equals("ButtonPrevious")) {
				PBExceptionHandlerPanelBean detailsPanelBean = new PBExceptionHandlerPanelBean(errorRecoveryOptions,0,
						errorMsgText.toString(),throwable);
				detailsPanelBean = (PBExceptionHandlerPanelBean)
				displayPanel(detailsPanelBean,userData);
				selectedRecoveryOption = detailsPanelBean.getSelectedRecoveryOption();
				if (selectedRecoveryOption == ErrorHandlerRecoveryOption.DELAY) {
					setDelay(this, userData);
				}
			}
		} catch (HException e) {
			// On a GUI failure, it is the original throwable that is traced and wrapped, not the
			// HException.
			PETrace.trace(2, TRACE_MASKF, "<!- ", throwable, ServiceableElementException.class, userData);
			throw new ServiceableElementException(throwable);
		}
		PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE, "DefaultFru", "handleException", selectedRecoveryOption);
		return selectedRecoveryOption;
	}
                         
    /**
     * @param userData the userdata map
     * @deprecated use RVInterfaceUtils instead
     */    	
    @Deprecated
    protected FlexibleServiceProcessor getFspInterface(Map<String, Object> userData) throws ServiceableElementException {
    	// Forwards the user data unchanged. The other deprecated helpers below also only forward
    	// to the RVInterfaceUtils method of the same name.
    	return RVInterfaceUtils.getFspInterface(userData);
    }
    
    /**
     * @param userData the userdata map
     * @deprecated use RVInterfaceUtils instead
     */        
    @Deprecated
    protected SystemLocationInfoManager getSystemLocationInfoManagerInterface(Map<String, Object> userData) throws ServiceableElementException {
    	return RVInterfaceUtils.getSystemLocationInfoManagerInterface(userData);
    }
        
    /**
     * @param userData the userdata map
     * @deprecated use RVInterfaceUtils instead
     */    
    @Deprecated
    protected ServiceInterfaceObjectFactory2 getServiceInterfaceObjectFactory(Map<String, Object> userData) throws ServiceableElementException {
    	return RVInterfaceUtils.getServiceInterfaceObjectFactory(userData);
    }
    
    /**
	 * @deprecated use RVInterfaceUtils instead
	 */
    @Deprecated
    protected FspConnectionMonitor getFspConnectionMonitorInterface(Map<String, Object> userData) throws ServiceableElementException {
    	return RVInterfaceUtils.getFspConnectionMonitorInterface(userData);
    }
     
    /**
	 * @deprecated use RVInterfaceUtils instead
     * @param fspConnectionTimeout the timeout to check
     * @param userData the userdata map
     */   
    @Deprecated
    public boolean isHmcConnectedToManagedSystem(int fspConnectionTimeout, Map<String, Object> userData) throws ServiceableElementException  {
    	// Forwards the timeout and user data unchanged, so the connection check and its timeout
    	// handling happen in RVInterfaceUtils.
    	return RVInterfaceUtils.isHmcConnectedToManagedSystem(fspConnectionTimeout, userData);
    }
    
    /**
	 * @deprecated use RVInterfaceUtils instead
     * @param userData the userdata map
     * @param mtms the Machine Type Model Serial
     * @return true if mtms system is powered off
     */        
    @Deprecated
    protected boolean isManagedSystemPoweredOff(Map<String, Object> userData, Mtms mtms) throws ServiceableElementException {       
    	return RVInterfaceUtils.isManagedSystemPoweredOff(userData,mtms);
    }    
    
    /**
	 * @param userData the userdata map
     * @deprecated use RVInterfaceUtils instead
     */       
	@Deprecated
	protected PowerHypervisor getPHYPInterface(Map<String, Object> userData) throws ServiceableElementException {
		return RVInterfaceUtils.getPHYPInterface(userData);
	}            
	/**
	 * Sets up the target managed system information through RVInterfaceUtils.
	 * @param userData the userdata map
	 * @deprecated use RVInterfaceUtils instead
	 */
	@Deprecated
	@SuppressWarnings("unchecked")
	protected void setupTargetManagedSystemInfo(Map<String, Object> userData) {
		RVInterfaceUtils.setupTargetManagedSystemInfo(userData);
	}
			
	/**
	 * @param userData the userdata map
     * @deprecated use RVInterfaceUtils instead
     */       
	@Deprecated
	protected RVCommonUtilities getCommonUtilitiesInterface(Map<String, Object> userData) throws ServiceableElementException {
		return RVInterfaceUtils.getCommonUtilitiesInterface(userData);
	}
    
}
