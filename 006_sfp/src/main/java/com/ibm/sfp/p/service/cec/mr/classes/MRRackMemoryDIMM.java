package com.ibm.sfp.p.service.cec.mr.classes;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.panel.pseq.PsxmlEngine;
import com.ibm.sfp.p.panel.pseq.PsxmlEngineFactory;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.eclipz.fru.PBRepairOrUpgrade;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.managedsystem.fru.Fru;
import com.ibm.sfp.p.service.managedsystem.hw.FspServiceActionType;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBMesUseWciiInstallProcedure;
import com.ibm.sfp.p.service.panel.PBMesUseWciiInstallProcedureComplete;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.tasklet.SyncTaskletGuiWrapperImpl;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class MRRackMemoryDIMM extends MRRackNode implements DgxmlExchange, DgxmlRemove
{
	private static final long serialVersionUID = 4400000000000000007L;

	private static final String TRACE_MASKT = "XRVMRDMT";

	private static final String TRACE_MASKF = "XRVMRDMF";
	
	private static final String TRACE_MASKD = "XRVMRDMD";
	
	/** Selected FRUs located on the P3 memory cards **/
	static List p3MemoryFruList;
	
	/**
	 * Static: holds the map of the bean most recently passed to setCommonSubs, shared by every
	 * instance.
	 */
	static Map commonPanelSubstitutions;
	
	/** Location substituted into the common panel data */
	static String currentLocation = "";
	
	/** PSXML for displayServiceEffect processing */
	final static String DSE_PSXML = "com.ibm.sfp.p.service.cec.mr.psxml.MRRackMemoryDIMMDisplayServiceEffect";
	
	protected boolean isUpgrade = false;

	public MRRackMemoryDIMM() throws ServiceableElementException 
	{
		super();
	}
	
	/**
	 * Plus to add 'isEclipz' to the common substitutions map
	 * 
	 * @param pb
	 * @return
	 */
	public CommonDataBean setCommonSubs(CommonDataBean pb)
	{
		commonPanelSubstitutions = pb.getDataMap(); 
       	if (commonPanelSubstitutions == null) {
			commonPanelSubstitutions = new HashMap();
			pb.setDataMap(commonPanelSubstitutions);
		}
		commonPanelSubstitutions.put("isEclipz", Boolean.TRUE);
		// currentLocation is static and nothing shown assigns it, so this stays the empty initial
		// value unless set elsewhere.
		commonPanelSubstitutions.put("location", currentLocation);
		return super.setCommonSubs(pb);
	}

	
	/**
	 * Plus-plus the displayServiceEffect method to list the P3 memory DIMM locations
	 * in the call out list before the standard service effect.
	 * 
	 * @param userData the service action data map
	 *
	 * @exception ServiceableElementException
	 * 
	 */
	 public void displayServiceEffect(Map userData) throws ServiceableElementException 
	 {
		PETrace.petrace( userData, TRACE_MASKT, " --> MRRackMemoryDIMM.displayServiceEffect " );
		SyncTaskletGuiWrapperImpl guiInterfaceImpl = (SyncTaskletGuiWrapperImpl)userData.get("DISPLAY_HANDLE");
		// Busy indicator is stopped so the panel can take input; it is restarted only after the
		// engine runs without error.
		guiInterfaceImpl.getAutoBusy().stop();
		
		int dseCount = 0; //count the number of DSE
		// FRU_GROUP_DSE_COUNT is shared across the FRU group, so only the first pass (count 0 or
		// 1) builds and shows the P3 list; later passes go straight to super.
		if(userData.get("FRU_GROUP_DSE_COUNT")!= null)
			dseCount =  (Integer)userData.get("FRU_GROUP_DSE_COUNT");

		if(dseCount <= 1)
		{	
			PETrace.petrace( userData, TRACE_MASKT, " -- MRRackMemoryDIMM.displayServiceEffect dseCount= " + dseCount );
			try
			{
				p3MemoryFruList = new ArrayList();
				
				List fruList = (List) userData.get("SELECTED_FRUS");
				if (fruList != null && fruList.size() > 0) 
				{
					
					
					Iterator it = fruList.iterator();
					while( it.hasNext()) 
					{
						Fru f = (Fru)it.next();
	
						Integer flags = (Integer) f.getProperty("FLAGS");
						if( flags != null) 
						{
							int flagValue = flags.intValue();
							
							// 1 marks a FRU class element
							if(flagValue == 1 ) 
							{	
								String strFruLocationCode =	(String) f.getProperty("LOCATION");
								PETrace.petrace(userData, TRACE_MASKF, "This fru list location is " + strFruLocationCode);

								// C5 and C14 to C16 are not in the list. endsWith also matches
								// longer codes such as one ending in "P3-C110" via "P3-C10".
								if ( strFruLocationCode.endsWith("P3-C1" )|| strFruLocationCode.endsWith("P3-C2") || 
										strFruLocationCode.endsWith("P3-C3" )|| strFruLocationCode.endsWith("P3-C4") || strFruLocationCode.endsWith("P3-C6" ) || 
										strFruLocationCode.endsWith("P3-C7" )|| strFruLocationCode.endsWith("P3-C8") || strFruLocationCode.endsWith("P3-C9" ) || 
										strFruLocationCode.endsWith("P3-C10" )|| strFruLocationCode.endsWith("P3-C11") || strFruLocationCode.endsWith("P3-C12" ) || 
										strFruLocationCode.endsWith("P3-C13" )|| strFruLocationCode.endsWith("P3-C17") || strFruLocationCode.endsWith("P3-C18" ) || 
										strFruLocationCode.endsWith("P3-C19" )|| strFruLocationCode.endsWith("P3-C20")) 
	
								{
									PETrace.petrace(userData, TRACE_MASKF, "add as P3 memory card");
									p3MemoryFruList.add(f);
								}
							}
							else
							{
								PETrace.petrace(userData, TRACE_MASKF , " element not a PIFru.CLASS_FRU: " +  flags);
							}
										
						}
						else
						{
							PETrace.petrace(userData, TRACE_MASKF , " flags was null" );
						}
					}																																
	
					PETrace.petrace(userData, TRACE_MASKF , " p3MemoryCount is " + p3MemoryFruList.size());
				}
				else
				{
					PETrace.petrace(userData, TRACE_MASKF , " fruList null or size==0" );
				}
			} 
			catch (Exception e) 
			{
				PETrace.petrace( userData, TRACE_MASKT, " --> MRRackMemoryDIMM.displayServiceEffect exception caught: " + e );			
				throw new ServiceableElementException(e);
			}
			 
			 
			String newText = "";//markup listing the P3 DIMM locations grouped by parent location
			//init the list of unique parent locations
			List uniquePUs = new ArrayList();
			//init a full list of FRUs
			List allDIMMs = new ArrayList();
			// A copy of the static list, so the grouping below works on this pass's FRUs only.
			allDIMMs.addAll(p3MemoryFruList);
			int j = 0;
			int i = 0;
			int size = allDIMMs.size();

			if (size > 0)
			{
				//Build unique list of parent locations
				while (i < size)//go through the entire list of FRUs
				{
					Fru f = (Fru) allDIMMs.get(i);


					String strFruLocationCode = (String)f.getProperty("LOCATION");
					//Need to report the unique PU locations
					int index = strFruLocationCode.lastIndexOf("-");
					// Drops the text after the last '-'; for "U1-P3-C2" the parent is "U1-P3". A
					// code with no '-' gives index -1 and substring throws.
					String newPU = strFruLocationCode.substring(0,index);

					// The isEmpty branch is the same as the contains check; in both cases each
					// parent is added once, in first-seen order.
					if (uniquePUs.isEmpty() )
					{
						uniquePUs.add(newPU);
					}
					else
					{
						if (!uniquePUs.contains(newPU))
						{
							uniquePUs.add(newPU);
						}
					}
					i++;
				}
				j=0;
				i=0;
				
				
				while (j<uniquePUs.size())
				{
					String thisPU = (String)uniquePUs.get(j);
					newText +=  "<p>";
					newText += thisPU;
					newText += "<sl>";
					i=0;//reset counter for every PU
					Fru f;
					while (i<allDIMMs.size() )
					{
						f = (Fru) allDIMMs.get(i);
						String strFruLocationCode = (String)f.getProperty("LOCATION");
						//appends the location codes for the text area bulletin
						if (strFruLocationCode.startsWith(thisPU))
						{
							int index = strFruLocationCode.lastIndexOf("-");
							// Keeps the text after the last '-', e.g. "C2" from "U1-P3-C2", shown
							// as a list item under its parent.
							String thisDIMM = strFruLocationCode.substring(index+1);
							newText += "<li>" + thisDIMM + "</li>";
						}
						i++;
					}
					
					newText += "</sl>";
					newText += "</p>";
					j++;
				}
	
			}

			

		    // message text substitution
			Properties docProperties = new Properties();

			// If no P3 FRU was found, the text is empty and the PSXML still runs.
			docProperties.setProperty("text", newText);

			PETrace.petrace(userData, TRACE_MASKF, "MRRackMemoryDIMM.displayServiceEffect(): PSXML engine starting");
			PsxmlEngineFactory engineFactory = new PsxmlEngineFactory();
			PsxmlEngine engine = engineFactory.getEngine( DSE_PSXML, docProperties);
			
			try 
			{
				engine.execute();
				
				guiInterfaceImpl.getAutoBusy().start();
				
				PETrace.petrace(userData, TRACE_MASKF, "MRRackMemoryDIMM.displayServiceEffect(): PSXML engine completed");
			} catch (Exception e) 
			{
				PETrace.petrace(userData, TRACE_MASKT,
					"MRRackMemoryDIMM.displayServiceEffect exception caught during PSXML processing: " + e);
				throw new ServiceableElementException(e);
			}
			
			dseCount++;
			// Counted only after the PSXML runs cleanly; an exception leaves the count unchanged,
			// so the next pass shows the list again.
			userData.put("FRU_GROUP_DSE_COUNT", new Integer(dseCount));
		}
			
		super.displayServiceEffect(userData);
		PETrace.petrace( userData, TRACE_MASKT, " <-- MRRackMemoryDIMM.displayServiceEffect " );
	}

	protected FspServiceActionType getFspServiceActionType(String svcActionType)
	{
		PETrace.petrace(getUserData(), TRACE_MASKT, "<>MRRackMemoryDIMM.getFspServiceActionType(" + svcActionType + ")");
		// An MES install is always mapped to HOT_UPGRADE; every other type goes to the superclass.
		if ( svcActionType.equals( ServiceActionType.MES_INSTALL_FRU.toString() ))
		{
			PETrace.petrace(getUserData(), TRACE_MASKT, "MRRackMemoryDIMM.getFspServiceActionType returns FspServiceActionType.HOT_UPGRADE");
			return FspServiceActionType.HOT_UPGRADE;
		}
		else
		{
			PETrace.petrace(getUserData(), TRACE_MASKT, "MRRackMemoryDIMM.getFspServiceActionType defers to superclass");
			return super.getFspServiceActionType(svcActionType);
		}
	}
	
	/**
	 * Returns a boolean indicating whether the current fru service process is a fru upgrade
	 * operation or a unit replacement operation. For repair or replace actions a panel is
	 * displayed so that either an upgrade or a repair operation might be selected; once
	 * the panel has been shown three times the decision is taken from the service action
	 * type already set.
	 * <p>
	 * 
	 * If "true" is returned, the service action type is set to HOT_UPGRADE.
	 * 
	 * @param svcActionType the type of service action being performed, ie REPLACE_FRU, etc.
	 * 
	 * @return true if the operation is to be a fru feature upgrade, false otherwise
	 * 
	 */
	protected boolean isFruUpgradeOperation(String svcActionType)
	{
		PETrace.petrace(getUserData(), TRACE_MASKT, "-> MRRackMemoryDIMM.isFruUpgradeOperation");
		if ( svcActionType.equals( ServiceActionType.MES_INSTALL_FRU.toString() ))
		{
			// isUpgrade is an instance field and is never set back to false here, so once true it
			// stays true for later calls.
			isUpgrade = true;
		}
		else if (svcActionType.equals(ServiceActionType.REPAIR_PROBLEM.toString()) ||
				svcActionType.equals(ServiceActionType.REPLACE_FRU.toString()))
		{
			int dseCount = 0; //count the number of DSE
			// This reads the inherited userData field, not getUserData(); both are expected to be
			// the same map.
			if(userData.get("FRU_GROUP_DSE_COUNT")!= null)
				dseCount =  (Integer)userData.get("FRU_GROUP_DSE_COUNT");
			
			PETrace.petrace(getUserData(), TRACE_MASKT, "DSE Count=" + dseCount);

			//The repair-or-upgrade panel is shown at most three times
			if(dseCount <= 2)
			{
				try
				{
					// ask the user if they want repair or feature
					// upgrade
					GenericGui guiHandle = (GenericGui)getUserData().get(
							"DISPLAY_HANDLE");
					PBRepairOrUpgrade bean = new PBRepairOrUpgrade();
					bean = (PBRepairOrUpgrade) guiHandle.replace(
							"com.ibm.sfp.p.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData);
	
					// The first radio button (repair) leaves isUpgrade unchanged.
					if (bean.isSecondRadioButtonSelected())
					{
						PETrace
						.petrace(getUserData(), TRACE_MASKT,
						"User has selected DIMM Upgrade");

						// treat as a hot feature upgrade
						isUpgrade = true;
					}
					else if (bean.isThirdRadioButtonSelected())
					{
						PETrace.petrace(getUserData(), TRACE_MASKT,
						"User has selected DELAY!!!");
						try
						{
							// Errors setting delay are traced and not thrown; the flow goes on as
							// a repair.
							RVInterfaceUtils.setDelay(getUserData());
						}
						catch (Exception toss)
						{
							PETrace.petrace(getUserData(), TRACE_MASKT,
							"exception caught setting delay?? " + toss);
							PETrace.petrace(getUserData(), TRACE_MASKT, toss);
						}
					}
				}
				catch (Exception displayException)
				{
					// A panel failure is traced and not thrown; the count is still raised and the
					// answer is treated as repair.
					PETrace.petrace(getUserData(), TRACE_MASKT,
							"exception caught displaying repair vs upgrade panel? " + displayException);
					PETrace.petrace(getUserData(), TRACE_MASKT, displayException);
				}
				dseCount++;
				userData.put("FRU_GROUP_DSE_COUNT", new Integer(dseCount));
			}
			else
			{
				// After the panel limit, the choice is taken from the service action type already
				// stored.
				FspServiceActionType servicetype = super.returnServiceActionType();
				PETrace.petrace(getUserData(), TRACE_MASKT, "-- isFruUpgradeOperation servicetype= " + servicetype);
				if (servicetype != null && servicetype.equals(FspServiceActionType.HOT_UPGRADE) )
					isUpgrade = true;
			}
		}	

		if (isUpgrade)
		{
			// Stores the upgrade on the superclass so later FSP calls use HOT_UPGRADE.
			super.setServiceActionType(FspServiceActionType.HOT_UPGRADE);
		}
		PETrace.petrace(getUserData(), TRACE_MASKT, "<- MRRackMemoryDIMM.isFruUpgradeOperation returns " + isUpgrade);
		return isUpgrade;
		
	}

	/**
	 * Plus-plus the deactivate to suppress panels.
	 * 
	 * @param userData
	 * @throws com.ibm.sfp.p.service.managedsystem.DeactivateException
	 */
	public void elementLevelDeactivate(Map userData) throws DeactivateException 
	{
		Trace.trace( TRACE_MASKT, "-> MRRackMemoryDIMM.elementLevelDeactivate" );
		userData.put("SUPRESS_PANELS", Boolean.valueOf(true) );
		super.elementLevelDeactivate(userData);
		userData.put("SUPRESS_PANELS", Boolean.valueOf(false) );
	}

	/**
	 * Plus-plus activate to run only once, with panels suppressed.
	 * 
	 * @param userData
	 * @throws com.ibm.sfp.p.service.managedsystem.ActivateException
	 */
	public void elementLevelActivate(Map userData) throws ActivateException 
	{
		if (!alreadyActivated)
		{
			try
			{
				userData.put("SUPRESS_PANELS", Boolean.valueOf(true) );
				super.elementLevelActivate(userData);
				userData.put("SUPRESS_PANELS", Boolean.valueOf(false) );
			}
			catch (ActivateException e)
			{
			    PETrace.petrace(userData, "!!! MRRackMemoryDIMM.elementLevelActivate exception caught: "	+ e);   
			    throw e;
			}
			alreadyActivated = true;
		}
		else
		{
			PETrace.petrace(userData, "-> MRRackMemoryDIMM - elementLevelActivate");
			PETrace.petrace(userData, "NOOP because already performed in resetServicePosition");
			PETrace.petrace(userData, "<- MRRackMemoryDIMM - elementLevelActivate");
		}
	}


		/**
		 * Method getNextSetServicePositionBean
		 * Set servicePosition
		 * @param pb CommonDataBean
		 * @return CommonDataBean
		 */

		public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb)
		{
			PETrace.petrace(userData, "XRVMRDMT", "-> MRRackMemoryDIMM.getNextSetServicePositionBean");
			if ( null == pb )
			{
				// A null bean means first call: show the WCII install procedure; on the return
				// visit, null ends the sequence.
				return new PBMesUseWciiInstallProcedure();
			}
			else
			{
				//we just came off the use WCII install procedure bean
				return null;
			}
		}

		/**
		 * Method getNextRemoveBean
		 * This element has no bean and doesn't need code
		 * @param pb CommonDataBean
		 * @return CommonDataBean
		 */
		public CommonDataBean getNextRemoveBean(CommonDataBean pb) 
		{	
			return null;
		}

		/**
		 * Method getNextInstallBean
		 * This element has no bean and doesn't need code
		 * @param pb CommonDataBean
		 * @return CommonDataBean
		 */
		public CommonDataBean getNextInstallBean(CommonDataBean pb)
		{
			return null;
		}

		/**
		 * Method getNextResetServicePositionBean
		 * Asks whether the parts were installed as per the MES use WCII instructions.
		 * Reset servicePosition
		 * @param pb CommonDataBean
		 * @return CommonDataBean
		 */
		
		public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb)
		{
			PETrace.petrace(userData, "XRVMRDMT", "-> MRRackMemoryDIMM.getNextResetServicePositionBean");
			if ( null == pb )
			{
				// First call shows the completion question; the second call reads the answer and
				// returns null to end.
				return new PBMesUseWciiInstallProcedureComplete();
			}
			else
			{
				// Casts without a type check, so the bean passed back must be the one returned on
				// the first call.
				if (((PBMesUseWciiInstallProcedureComplete)pb).isSecondRadioButtonSelected())
				{//User answered NO---need to put it in delay and move on
					try
					{
						PETrace.petrace(userData, "- MRRackMemoryDIMM, user selected NO, delaying procedure.");
						// A failed delay is only traced, and null is still returned, so the flow
						// goes on.
						RVInterfaceUtils.setDelay(userData);
					}
					catch (Exception e)
					{
						PETrace.petrace(userData, "- MRRackMemoryDIMM, HException caught setting delay:"); 
						PETrace.petrace(userData, e); 
					}
				}
				return null;
			}
		}

	}
