package com.ibm.sfp.p.service.cec.jupiter.classes;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.ServiceException;
import com.ibm.sfp.p.service.cec.jupiter.panel.PBHV16Rack4UPowerSupplyRedundancyCheck10;
import com.ibm.sfp.p.service.cec.sf2.fru.SF2PowerSupply;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PBCommonCloseBackDoor;
import com.ibm.sfp.p.service.panel.PBCommonOpenBackDoor;
import com.ibm.sfp.p.service.panel.PanelSequenceController;
import com.ibm.sfp.p.service.power.panel.PBPowerFruRedundancySelect;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 4U power supply cord -- requires access to the back of the system.
 */
public class HV16Rack4UPowerSupplyCord extends SF2PowerSupply implements DgxmlExchange
{
    /**
     * Same back door flow as the power supply class, but deactivation shows no cord panel.
     */
    private static final long serialVersionUID = 93234304192879683L;

    /** Displays the service effect procedure -- opens back door
     *
     * @param userData map
     * @throws ServiceableElementException Exception display fru removal procedure
     */
    public void displayServiceEffect( Map userData )
       throws ServiceableElementException
    {
       // The back door opens before the superclass service effect runs.
       try
       {
          DefaultFru.displayPanelSequence( this, new PanelSequenceController()
          {
             @Override
             public CommonDataBean getNextPanel( CommonDataBean pb )
               throws ServiceException
             {
                if( pb == null )
                {
                   return new PBCommonOpenBackDoor();
                }else return null;
             }}, userData );
       }catch( Exception e )
       {
          PETrace.petrace( userData, "HV16Rack4UPowerSupplyCord - exception displaying displayServiceEffect panel sequence:" + e );
          PETrace.petrace( userData, e );
          throw new ServiceableElementException( e );
       }

       super.displayServiceEffect( userData );
    }

    /** Returns the next panel of the power redundancy check sequence
    *
    * @param pb panel displayed before.
    * @return panel bean to display next, or null when done.
    */
   @Override
   public CommonDataBean getNextPowerRedundancyCheckBean( CommonDataBean pb )
   {
       Trace.trace( "XRVPOOFT", "<-> HV16Rack4UPowerSupplyCord.getNextPowerRedundancyCheckBean" );

      // Null means no redundancy check when powered off.
      boolean poweredOff = RVInterfaceUtils.isCecPoweredOff( userData );
        
      if( !poweredOff )
      {
         if( pb == null )
         {
            // The single other location must exist at index 0.
            String[] asOtherLocs = findOtherCecFruLocations(1);

            // Display panel to check the other power supply
            HashMap hmCheck = new HashMap();
            hmCheck.put("location1", asOtherLocs[0]);

            PBHV16Rack4UPowerSupplyRedundancyCheck10 pbCheck = new PBHV16Rack4UPowerSupplyRedundancyCheck10();
            pbCheck.setDataMap( hmCheck );

            return pbCheck;
         }
         else
         {
            if( pb instanceof PBHV16Rack4UPowerSupplyRedundancyCheck10 )
            {
               return new PBPowerFruRedundancySelect();
            }
            else
            {
               if( pb instanceof PBPowerFruRedundancySelect )
               {
                  return null;
               }
               else
               {
                  // Unexpected panels end the sequence after tracing.
                  Trace.trace( "XRVPOOFF", "Unexpected type of panel bean passed in: " + pb.getBeanName() );
                  return null;
               }
            }
         }
      }
      else return null;
   }

    /** Removes this fru.
     *
     * @param userData map
     * @throws DeactivateException Exception remove fru
     */
    @Override
    public void elementLevelDeactivate( Map userData )
       throws DeactivateException
    {
        // Framework panels are suppressed around the superclass call. If the superclass throws,
        // the flag stays true in userData.
        String sDebugName = "HV16Rack4UPowerSupplyCord.elementLevelDeactivate";
        Trace.trace( "XRVPOOFT", "-> " + sDebugName );

        // Turn off panels displayed by framework
        userData.put("SUPRESS_PANELS", true);

        // Now call super
        super.elementLevelDeactivate( userData );

        // Turn panels displayed by framework back on
        userData.put("SUPRESS_PANELS", false);

        Trace.trace( "XRVPOOFT", "<- " + sDebugName );

        return;
    }

    /** Installs this fru.
     *
     * @param userData map
     * @throws ActivateException Exception install fru
     */
    @Override
    public void elementLevelActivate( Map userData )
       throws ActivateException
    {
       String sDebugName = "HV16Rack4UPowerSupplyCord.elementLevelActivate";
       Trace.trace( "XRVPOOFT", "-> " + sDebugName );
        
       boolean       connected = false;
       final String  strTitle = "Wait For Connection";
       final String  strText = "Please wait for the FSP to connect to the HMC...";
       
       // Check if we are powered off
       boolean poweredOff = RVInterfaceUtils.isCecPoweredOff( userData );
       
       // Only when powered off: close the back door, then wait for the FSP connection.
       if( poweredOff )
       {
    	   try
    	   {
    		  // A null utilities interface surfaces as ActivateException when fspConnected is
    		  // called.
    		  RVCommonUtilities commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface( userData );

    		  CommonDataBean pb = new PBCommonCloseBackDoor();
    	      pb.disablePreviousButton();
    	      displayPanel( pb, userData );
    	        
    	      showBusyDialog( strTitle, strText, userData );
    	      connected = commonUtilities.fspConnected();
    	      destroyBusyDialog( userData );
           }catch( Exception e )
           {
    		   PETrace.petrace( userData, "XRVPOOFT", "-> " + sDebugName + " exception caught: " + e );
    		   throw new ActivateException( e );
    	   }

    	   // Without an FSP reconnect the superclass activation never runs.
    	   if( !connected )
    	   {
    		  throw new ActivateException("could not reconnect to the FSP");
    	   }
       }

       // Turn off panels displayed by framework
       userData.put("SUPRESS_PANELS", true);

       // Now call super
       super.elementLevelActivate( userData );
       
       // Turn panels displayed by framework back on
       userData.put("SUPRESS_PANELS", false);

       Trace.trace("XRVPOOFT", "<- " + sDebugName);
    }
}
