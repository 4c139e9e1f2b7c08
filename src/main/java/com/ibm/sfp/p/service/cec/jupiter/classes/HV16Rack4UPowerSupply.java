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
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PBCommonCloseBackDoor;
import com.ibm.sfp.p.service.panel.PBCommonConnectPowerCords;
import com.ibm.sfp.p.service.panel.PBCommonDisconnectPowerCords;
import com.ibm.sfp.p.service.panel.PBCommonOpenBackDoor;
import com.ibm.sfp.p.service.panel.PanelSequenceController;
import com.ibm.sfp.p.service.power.panel.PBPowerFruRedundancySelect;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 4U power supply.
 */
public class HV16Rack4UPowerSupply extends SF2PowerSupply implements DgxmlExchange, DgxmlRemove, DgxmlInstall
{
    /**
     * Access to the back of the system is needed first, so the open back door panel comes before
     * the superclass service effect.
     */
    static final long serialVersionUID = 18L;

    /** Displays the service effect procedure -- opens back door
     *
     * @param userData map
     * @throws ServiceableElementException Exception display fru removal procedure
     */
    public void displayServiceEffect( Map userData )
       throws ServiceableElementException
    {
       try
       {
          DefaultFru.displayPanelSequence( this, new PanelSequenceController()
          {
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
          PETrace.petrace( userData, "HV16Rack4UPowerSupply - exception displaying displayServiceEffect panel sequence:" + e );
          PETrace.petrace( userData, e );
          throw new ServiceableElementException( e );
       }

       // Runs only if the door panel sequence completed without throwing.
       super.displayServiceEffect( userData );
    }

    /** Returns the next panel of the power redundancy check sequence
    *
    * @param pb panel displayed before.
    * @return panel bean to display next, or null when done.
    */
   public CommonDataBean getNextPowerRedundancyCheckBean( CommonDataBean pb )
   {
    	Trace.trace( "XRVPOOFT", "<-> HV16Rack4UPowerSupply.getNextPowerRedundancyCheckBean" );

      // Powered off skips the redundancy check entirely, since null means done.
      boolean poweredOff = RVInterfaceUtils.isCecPoweredOff( userData );
        
      if( !poweredOff )
      {
         if( pb == null )
         {
            // Asks for one other power supply location, and index 0 must exist.
            String[] asOtherLocs = findOtherCecFruLocations( 1 );

            // Display panel to check the other power supply
            HashMap hmCheck = new HashMap();
            hmCheck.put("location1", asOtherLocs[0] );

            PBHV16Rack4UPowerSupplyRedundancyCheck10 pbCheck = new PBHV16Rack4UPowerSupplyRedundancyCheck10();
            pbCheck.setDataMap( hmCheck );

            return pbCheck;
         }else{
            if( pb instanceof PBHV16Rack4UPowerSupplyRedundancyCheck10 )
            {
               return new PBPowerFruRedundancySelect();
            }else{
               if( pb instanceof PBPowerFruRedundancySelect )
               {
        			return null;
               }else{
                  // An unknown panel ends the sequence, and its name is traced.
                  Trace.trace( "XRVPOOFF", "Unexpected type of panel bean passed in: " + pb.getBeanName() );
                  return null;
               }
            }
         }
      }else return null;
   }

    /** Removes this fru.
     *
     * @param userData map
     * @throws DeactivateException Exception remove fru
     */
    public void elementLevelDeactivate( Map userData )
       throws DeactivateException
    {
    	String sDebugName = "HV16Rack4UPowerSupply.elementLevelDeactivate";
    	Trace.trace( "XRVPOOFT", "-> " + sDebugName );

        // Turn off panels displayed by framework
        userData.put("SUPRESS_PANELS", true);

        // Now call super
        super.elementLevelDeactivate( userData );

        // Turn panels displayed by framework back on
        userData.put("SUPRESS_PANELS", false);
        
        // Check if we are powered off
        boolean poweredOff = RVInterfaceUtils.isCecPoweredOff( userData );
           
		// Power cords are disconnected only when powered off. This panel is shown after the
		// superclass deactivation, outside the framework panel suppression.
		if( poweredOff )
		{
			try
			{
				// Display panel to disconnect power cords
				CommonDataBean pb = new PBCommonDisconnectPowerCords( userData );
				pb.disablePreviousButton();
				displayPanel( pb, userData ); 
			}catch( Exception e )
			{
				throw new DeactivateException( e );
			}
		}

        Trace.trace( "XRVPOOFT", "<- " + sDebugName );

        return;
    }



    /** Installs this fru.
     *
     * @param userData map
     * @throws ActivateException Exception install fru
     */
    public void elementLevelActivate( Map userData )
       throws ActivateException
    {
       String sDebugName = "HV16Rack4UPowerSupply.elementLevelActivate";
       Trace.trace( "XRVPOOFT", "-> " + sDebugName );
        
       boolean       connected = false;
       final String  strTitle = "Wait For Connection";
       final String  strText = "Please wait for the FSP to connect to the HMC...";
       
       // Check if we are powered off
       boolean poweredOff = RVInterfaceUtils.isCecPoweredOff( userData );
       
       if( poweredOff )
       {
    	   try
    	   {
    		  // Obtained before the panels are shown. A null result would throw at fspConnected,
    		  // and that is reported as ActivateException.
    		  RVCommonUtilities commonUtilities = RVInterfaceUtils.getCommonUtilitiesInterface( userData );
    		  // Order matters: cords are connected and the back door closed before waiting for the
    		  // FSP.
    		  CommonDataBean pb = new PBCommonConnectPowerCords( userData );
    		  pb.disablePreviousButton();
    		  displayPanel( pb, userData );

    		  pb = new PBCommonCloseBackDoor();
    		  pb.disablePreviousButton();
    		  displayPanel( pb, userData );

    		  showBusyDialog( strTitle, strText, userData );
    		  // The busy dialog is not destroyed if fspConnected throws.
    		  connected = commonUtilities.fspConnected();
    		  destroyBusyDialog( userData );
           }catch( Exception e )
           {
    		  Trace.trace( "XRVPOOFT", "<-! " + sDebugName + " exception caught: " + e );
    		  throw new ActivateException( e );
    	   }
     
    	   // Powered-off activation fails if the FSP did not reconnect, and the superclass
    	   // activation is never reached.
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

       Trace.trace( "XRVPOOFT", "<- " + sDebugName );
    }
}
