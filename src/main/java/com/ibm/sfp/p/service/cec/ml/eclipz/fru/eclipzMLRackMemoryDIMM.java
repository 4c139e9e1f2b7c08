/*
 * Handles a memory DIMM FRU in a service tasklet: it marks panel substitutions as eclipz, shows a
 * service-effect panel listing the selected DIMMs grouped by parent location, and decides whether
 * the action is a hot upgrade. displayServiceEffect and isFruUpgradeOperation share the
 * "FRU_GROUP_DSE_COUNT" entry in userData. Each one reads it, shows its panel only below a
 * threshold, and increments it, so panels appear only on early calls within a tasklet. Once the
 * repair-versus-upgrade panel stops appearing, the upgrade decision comes from the service action
 * type stored through the superclass on an earlier call.
 */
package com.ibm.sfp.p.service.cec.ml.eclipz.fru;

import com.ibm.sfp.p.panel.pseq.PsxmlEngine;
import com.ibm.sfp.p.panel.pseq.PsxmlEngineFactory;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.eclipz.fru.PBRepairOrUpgrade;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.managedsystem.fru.Fru;
import com.ibm.sfp.p.service.managedsystem.hw.FspServiceActionType;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.tasklet.SyncTaskletGuiWrapperImpl;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/** Class definition for memory DIMMs. This class contains the fru call outs and the DSE for a DIMM resource.
 * This class is eclipzMLRackServiceFru aware. All eclipzMLRackServiceFru should extend EClipzMLNode
 * It's up to the derived class to override the appropriate methods if it needs different behavior than DefaultFru.
 * This is for ml eclipzMLRackMemoryDIMM ONLY.
 */
public class eclipzMLRackMemoryDIMM extends EClipzMLNode implements DgxmlExchange,DgxmlInstall,DgxmlRemove {

	static final long serialVersionUID = -1L;
	/**
	 * The T mask traces method entry, exit and exceptions. The F mask traces per-FRU detail.
	 */
	private static final String TRACE_MASKT = "XRVEMDMT";
	private static final String TRACE_MASKF = "XRVEMDMF";
	private static final String TRACE_MASKD = "XRVEMDMD";
	/**
	 * These lists are static, so all instances share them. They are rebuilt whenever
	 * displayServiceEffect passes its count check.
	 */
	static List p2c1MemoryFruList = null;
	static List p2c2MemoryFruList = null;
    /**
     * Holds the data map of the most recent bean given to setCommonSubs, shared across instances.
     */
    static Map commonPanelSubstitutions;
    /**
     * Published under the "location" key by setCommonSubs.
     */
    static String currentLocation = "";

	/**
	 * Resource name given to PsxmlEngineFactory together with a "text" property that holds the
	 * generated DIMM markup.
	 */
	static final String DSE_PSXML = "com.ibm.sfp.p.service.cec.ml.eclipz.fru.res.eclipzMLRackMemoryDIMMDisplayServiceEffect";

	/**
	 * Once set to true, nothing in this class sets it back to false, so later
	 * isFruUpgradeOperation calls on the same instance keep returning true.
	 */
	protected boolean isUpgrade = false;
	
	public eclipzMLRackMemoryDIMM() throws ServiceableElementException {
	    super();
	}

	/*
	 * setCommonSubs override to
	 * 1. indicate this is an eclipz machine
	 * 2. pass the current location
	 */
	public CommonDataBean setCommonSubs( CommonDataBean bean ) {
		// The bean's own map is reused, and one is created and attached if it is missing, so the
		// entries below reach the bean.
		commonPanelSubstitutions = bean.getDataMap();
		if ( commonPanelSubstitutions == null ) {
			commonPanelSubstitutions = new HashMap();
			bean.setDataMap( commonPanelSubstitutions );
		}

		commonPanelSubstitutions.put( "isEclipz", new Boolean( true ) );
		commonPanelSubstitutions.put( "location", currentLocation );

		// The superclass then completes the bean, and its result is returned unchanged.
		return super.setCommonSubs( bean );
	}

	public void displayServiceEffect( Map userData ) throws ServiceableElementException {
		PETrace.petrace( userData, TRACE_MASKT, " --> eclipzMLRackMemoryDIMM.displayServiceEffect " );

		// The busy indicator is stopped so the panel can take input. It is restarted only after
		// the PSXML engine finishes without an exception.
		SyncTaskletGuiWrapperImpl guiInterfaceImpl = ( SyncTaskletGuiWrapperImpl )userData.get( "DISPLAY_HANDLE" );
		guiInterfaceImpl.getAutoBusy().stop();
		
	    int dseCount = 0;
	    // An absent count is treated as 0, which is the first display in the tasklet.
	    if ( userData.get( "FRU_GROUP_DSE_COUNT" ) != null ) {
	        dseCount = ( ( Integer )userData.get( "FRU_GROUP_DSE_COUNT" ) ).intValue();
	    }
		 
		// show the DSE panel only while the DSE count in this
        // tasklet context is at most 1
	    if ( dseCount <= 1 ) {
	        PETrace.petrace( userData, TRACE_MASKT,
            	" -- eclipzMLRackMemoryDIMM.displayServiceEffect dseCount= " + dseCount );
        	// figure out if we're looking at mem in p2-c1 or p2-c2
        	// and stash the appropriate DIMM FRUs as necessary
			try {
				// New lists are created so that FRUs from a previous call do not carry over.
				p2c1MemoryFruList = new ArrayList();
				p2c2MemoryFruList = new ArrayList();
				java.util.List fruList = ( List )userData.get( "SELECTED_FRUS" );
				// With no selected FRUs both lists stay empty, newText stays "", and the panel is
				// still shown.
				if ( fruList == null || fruList.size() <= 0 ) {
			        PETrace.petrace( userData, TRACE_MASKF, " fruList null or size==0" );
				} else {
					for ( Iterator it = fruList.iterator(); it.hasNext(); ) {
						Fru f = ( Fru )it.next();
						Integer flags = ( Integer )f.getProperty( "FLAGS" );
						if ( flags != null ) {
							int fv = flags.intValue();
							// Only entries whose FLAGS value is 1 are sorted. Any other value is
							// traced and skipped.
							if ( fv == 1 ) {
								String strFruLocationCode = ( String )f.getProperty( "LOCATION" );
								PETrace.petrace( userData, TRACE_MASKF, "This fru list location is " + strFruLocationCode );
								// Matching is by suffix, so a location ending in "P2-C1-C7" goes
								// to the P2-C1 list. A location matching neither group is dropped
								// silently. A null location throws, and that exception is wrapped
								// below.
								if ( strFruLocationCode.endsWith( "P2-C1-C1" ) ||
	                                strFruLocationCode.endsWith( "P2-C1-C2" ) ||
	                                strFruLocationCode.endsWith( "P2-C1-C3" ) ||
	                                strFruLocationCode.endsWith( "P2-C1-C4" ) ||
	                                strFruLocationCode.endsWith( "P2-C1-C5" ) ||
	                                strFruLocationCode.endsWith( "P2-C1-C6" ) ||
	                                strFruLocationCode.endsWith( "P2-C1-C7" ) ||
	                                strFruLocationCode.endsWith( "P2-C1-C8" ) ||
	                                strFruLocationCode.endsWith( "P2-C1-C9" ) ||
	                                strFruLocationCode.endsWith( "P2-C1-C10" ) ||
	                                strFruLocationCode.endsWith( "P2-C1-C11" ) ||
	                                strFruLocationCode.endsWith( "P2-C1-C12" ) ) {
	                                PETrace.petrace( userData, TRACE_MASKF, "add as P2-C1 memory card" );
	                                p2c1MemoryFruList.add( f );
	                            } else if ( strFruLocationCode.endsWith( "P2-C2-C1" ) ||
	                                strFruLocationCode.endsWith( "P2-C2-C2" ) ||
	                                strFruLocationCode.endsWith( "P2-C2-C3" ) ||
	                                strFruLocationCode.endsWith( "P2-C2-C4" ) ||
	                                strFruLocationCode.endsWith( "P2-C2-C5" ) ||
	                                strFruLocationCode.endsWith( "P2-C2-C6" ) ||
	                                strFruLocationCode.endsWith( "P2-C2-C7" ) ||
	                                strFruLocationCode.endsWith( "P2-C2-C8" ) ||
	                                strFruLocationCode.endsWith( "P2-C2-C9" ) ||
	                                strFruLocationCode.endsWith( "P2-C2-C10" ) ||
	                                strFruLocationCode.endsWith( "P2-C2-C11" ) ||
	                                strFruLocationCode.endsWith( "P2-C2-C12" ) ) {
	                                PETrace.petrace( userData, TRACE_MASKF, "add as P2-C2 memory card" );
	                                p2c2MemoryFruList.add( f );
	                           }
	                        } else {
	                            PETrace.petrace( userData, TRACE_MASKF, " element not a PIFru.CLASS_FRU: " + flags );
	                        }
	                    } else {
	                        PETrace.petrace( userData, TRACE_MASKF, " flags was null" );
	                    }
                    }
					// both P2-C1 and P2-C2 could be in the frulist, i.e. multi-fru callout group
               	    PETrace.petrace( userData, TRACE_MASKF, " p2c1MemoryCount is " + p2c1MemoryFruList.size() );
               	    PETrace.petrace( userData, TRACE_MASKF, " p2c2MemoryCount is " + p2c2MemoryFruList.size() );
				}
			} catch ( Exception e ) {
				PETrace.petrace( userData, TRACE_MASKT,
                    " --> eclipzMLRackMemoryDIMM.displayServiceEffect exception caught: " + e );
				throw new ServiceableElementException( e );
			}

			// build up a panel substitution string that lists the replaced DIMMs
			// grouped by their parent location
			String newText = "";
            List uniquePUs = new ArrayList();
            List allDIMMs = new ArrayList();
            // P2-C1 DIMMs are added before P2-C2 DIMMs, and that order sets the order of the
            // groups in the text.
            allDIMMs.addAll( p2c1MemoryFruList );
            allDIMMs.addAll( p2c2MemoryFruList );
            int size = allDIMMs.size();
            if ( size > 0 ) {
                for ( int i = 0; i < size; i++ ) {
                    Fru f = ( Fru )allDIMMs.get( i );
                    String strFruLocationCode = (String)f.getProperty( "LOCATION" );
                    // The parent is everything before the last hyphen. For example, "U1-P2-C1-C7"
                    // gives the parent "U1-P2-C1", and the part after the hyphen, "C7", is the
                    // DIMM.
                    int index = strFruLocationCode.lastIndexOf( "-" );
                    String newPU = strFruLocationCode.substring( 0, index );
                    // Both branches add a parent only if it is not present yet, so uniquePUs keeps
                    // each parent once, in order of first appearance.
                    if ( uniquePUs.isEmpty() ) {
                        uniquePUs.add( newPU );
                    } else {
                        if (  ! uniquePUs.contains( newPU ) ) {
                            uniquePUs.add( newPU );
                        }
                    }
                }
                // Each parent produces markup such as
                // "<p>U1-P2-C1<sl><li>C7</li><li>C9</li></sl></p>".
                for ( int j = 0; j < uniquePUs.size(); j++ ) {
                    String thisPU = ( String )uniquePUs.get( j );
                    newText += "<p>";
                    newText += thisPU;
                    newText += "<sl>";
                    for ( int i = 0; i < allDIMMs.size(); i++ ) {
                        Fru f = ( Fru )allDIMMs.get( i );
                        String strFruLocationCode = (String)f.getProperty( "LOCATION" );
                        // DIMMs are matched to a parent by prefix rather than by equal parent
                        // text.
                        if ( strFruLocationCode.startsWith( thisPU ) ) {
                            int index = strFruLocationCode.lastIndexOf( "-" );
                            String thisDIMM = strFruLocationCode.substring( index+1 );
                            newText += "<li>" + thisDIMM + "</li>";
                        }
                    }
                    newText += "</sl>";
                    newText += "</p>";
                }
            }

			Properties docProperties = new Properties();
			docProperties.setProperty( "text", newText );
			PETrace.petrace( userData, TRACE_MASKF, "eclipzMLRackMemoryDIMM.displayServiceEffect(): PSXML engine starting" );
			// A new engine is built on each display, from the DSE resource and the generated text.
			PsxmlEngine engine = ( new PsxmlEngineFactory()).getEngine( DSE_PSXML, docProperties );
			try {
				engine.execute();
				guiInterfaceImpl.getAutoBusy().start();

				PETrace.petrace( userData, TRACE_MASKF, "eclipzMLRackMemoryDIMM.displayServiceEffect(): PSXML engine completed" );
			} catch ( Exception e ) {
				PETrace.petrace( userData, TRACE_MASKT,
                 "eclipzMLRackMemoryDIMM.displayServiceEffect exception caught during PSXML processing: " + e );
				throw new ServiceableElementException( e );
			}
			// increment the DSE count to skip this code next time
			dseCount++;
			userData.put( "FRU_GROUP_DSE_COUNT", new Integer( dseCount ) );
		}
		// call super now
		super.displayServiceEffect( userData );
		PETrace.petrace( userData, TRACE_MASKT, " <-- eclipzMLRackMemoryDIMM.displayServiceEffect " );
	}

	/**
	 * MES_INSTALL_FRU, compared by its string form, always maps to HOT_UPGRADE here. Every other
	 * action type is resolved by the superclass.
	 */
	protected FspServiceActionType getFspServiceActionType( String svcActionType ) {
		PETrace.petrace( getUserData(), TRACE_MASKT, "<>eclipzMLRackMemoryDIMM.getFspServiceActionType(" + svcActionType + ")" );
		if ( svcActionType.equals( ServiceActionType.MES_INSTALL_FRU.toString() )) {
			PETrace.petrace( getUserData(), TRACE_MASKT, "eclipzMLRackMemoryDIMM.getFspServiceActionType returns FspServiceActionType.HOT_UPGRADE" ); 
			return FspServiceActionType.HOT_UPGRADE;
		}
		PETrace.petrace( getUserData(), TRACE_MASKT, "eclipzMLRackMemoryDIMM.getFspServiceActionType defers to superclass" );
		return super.getFspServiceActionType( svcActionType );
	}
	
	/**
	 * Called when determining whether the DefaultFru is eligible for inclusion into
	 * a tasklet. If the current ServiceActionType is a FRU Upgrade, or a Repair/Replace where
	 * the user chooses an upgrade or the service action type is already a hot upgrade,
	 * then consider it an upgrade op.
	 *
	 * @return true if handling a FRU Upgrade and this FRU is a part of that operation.
	 */
	 protected boolean isFruUpgradeOperation( String svcActionType ) {
        // Used when deciding whether this FRU joins an upgrade. It also stores HOT_UPGRADE through
        // the superclass when the answer is true.
        PETrace.petrace( getUserData(), TRACE_MASKT, "-> eclipzMLRackMemoryDIMM.isFruUpgradeOperation" );
		// An MES install counts as an upgrade without asking the user.
		if ( svcActionType.equals( ServiceActionType.MES_INSTALL_FRU.toString() )) {
			isUpgrade = true;
		} else {
			// Only repair and replace actions can show the choice panel. Any other type leaves
			// isUpgrade as it was.
			if ( svcActionType.equals( ServiceActionType.REPAIR_PROBLEM.toString() )
				|| svcActionType.equals( ServiceActionType.REPLACE_FRU.toString() ) ) {
    		    int dseCount = 0;
    		    if ( userData.get( "FRU_GROUP_DSE_COUNT" ) != null ) {
    		        dseCount = ( ( Integer )userData.get( "FRU_GROUP_DSE_COUNT" ) ).intValue();
    		    }
    		    PETrace.petrace( getUserData(), TRACE_MASKT, "DSE Count=" + dseCount );
	
			    // For example, after displayServiceEffect the count is 1. This call sees 1, shows
			    // the panel and stores 2. The next call sees 2, shows it again and stores 3. Calls
			    // after that use the stored action type.
			    if ( dseCount <= 2 ) {   
		        	try {
					    GenericGui guiHandle = ( GenericGui )getUserData().get( "DISPLAY_HANDLE" );
				        PBRepairOrUpgrade bean = new PBRepairOrUpgrade();
					    // replace shows the CommonPanels template for the bean and returns the
					    // bean holding the user's selection.
					    bean = ( PBRepairOrUpgrade )guiHandle.replace(
						    "com.ibm.sfp.p.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData );
						// The second radio button means upgrade and the third means delay. The
						// first button, or no selection, leaves isUpgrade unchanged, which is a
						// repair.
						if ( bean.isSecondRadioButtonSelected() ) {
							PETrace.petrace( getUserData(), TRACE_MASKT, "User has selected DIMM Upgrade" );
							isUpgrade = true;
						} else if ( bean.isThirdRadioButtonSelected() ) {
							PETrace.petrace( getUserData(), TRACE_MASKT, "User has selected DELAY!!!" );
	                        try {
								// A failure to set the delay is only traced, and the method goes
								// on to return isUpgrade.
								RVInterfaceUtils.setDelay( getUserData() );
		                	} catch ( Exception toss ) {
			                	PETrace.petrace( getUserData(), TRACE_MASKT, "exception caught setting delay?? " + toss );
								PETrace.petrace( getUserData(), TRACE_MASKT, toss );
			                }
			        	}
		            } catch ( Exception displayException ) {
						// A failed display is traced and swallowed, and the count below is still
						// incremented.
						PETrace.petrace( getUserData(), TRACE_MASKT, "exception caught displaying repair vs upgrade panel? " + displayException );
			            PETrace.petrace( getUserData(), TRACE_MASKT, displayException );
	    		    }
				    dseCount++;
				    userData.put( "FRU_GROUP_DSE_COUNT", new Integer( dseCount ) );
			    } else {
 				    // Past the panel threshold, the type stored by an earlier call decides, for
 				    // example HOT_UPGRADE set at the end of a previous call.
 				    FspServiceActionType servicetype =  super.returnServiceActionType();
				    PETrace.petrace( getUserData(), TRACE_MASKT, "-- isFruUpgradeOperation servicetype= " + servicetype );
				    if ( (servicetype != null) && (servicetype.equals(FspServiceActionType.HOT_UPGRADE) ) ) {
				        isUpgrade	= true;
				    }	
				}
			}
		}
		if ( isUpgrade ) {
			// The type is stored so that later calls past the panel threshold can read it back
			// through returnServiceActionType.
			super.setServiceActionType( FspServiceActionType.HOT_UPGRADE );
		}
 		
        PETrace.petrace( getUserData(), TRACE_MASKT, "<- eclipzMLRackMemoryDIMM.isFruUpgradeOperation returns " + isUpgrade );
		return isUpgrade;
	}

}
