/*
 * Models a memory DIMM in the MR rack as a serviceable element. It supplies the PSXML documents
 * for group exchange and install, and adjusts the panels shown during repair and upgrade.
 * displayServiceEffect keeps only the selected class FRUs whose location ends in one of a fixed
 * set of P3-Cn slots, groups them by the location prefix before the last dash, and renders that
 * grouping as markup into a PSXML service-effect panel. isFruUpgradeOperation chooses between
 * repair and hot upgrade from the action type, a repair-or-upgrade panel or the type the
 * superclass already holds. Both methods read and bump the FRU_GROUP_DSE_COUNT entry in userData,
 * which gates their panels across calls.
 */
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
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.managedsystem.fru.Fru;
import com.ibm.sfp.p.service.managedsystem.hw.FspServiceActionType;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBMesUseWciiInstallProcedure;
import com.ibm.sfp.p.service.panel.PBMesUseWciiInstallProcedureComplete;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.tasklet.SyncTaskletGuiWrapperImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class MRRackMemoryDIMM extends MRRackNode implements DgxmlExchange, DgxmlInstall, DgxmlRemove {

    private static final long serialVersionUID = 4400000000000000007L;
    /**
     * TRACE_MASKT tags entry, exit and decision traces; TRACE_MASKF tags the per-FRU filtering and
     * PSXML progress traces.
     */
    private static final String TRACE_MASKT = "XRVMLDMT";
    private static final String TRACE_MASKF = "XRVMLDMF";
	/**
	 * Rebuilt by each displayServiceEffect that passes the count check; being static, the latest
	 * list is shared by every instance.
	 */
	static List p3MemoryFruList;
    /**
     * Taken from the bean's data map in setCommonSubs, so entries put here land in the map the
     * bean carries.
     */
    static Map commonPanelSubstitutions;
    /**
     * Copied into the "location" panel substitution by setCommonSubs.
     */
    static String currentLocation = "";
    /**
     * The first two names are returned for group exchange and install; the DSE document drives the
     * service-effect panel.
     */
    final static String EXCHANGE_GROUP = "com.ibm.sfp.p.service.cec.mr.psxml.MRRackMemoryDIMMGroupExchange";
    final static String INSTALL_GROUP = "com.ibm.sfp.p.service.cec.mr.psxml.MRRackMemoryDIMMGroupInstall";    
    final static String DSE_PSXML =  "com.ibm.sfp.p.service.cec.mr.psxml.MRRackMemoryDIMMDisplayServiceEffect";
    /**
     * isFruUpgradeOperation only ever sets this to true, so once a call chooses upgrade, later
     * calls on the same instance also report upgrade.
     */
    protected boolean isUpgrade = false;
    /**
     * Set by elementLevelActivate after a successful activate so that later calls on this instance
     * skip it.
     */
    boolean alreadyActivated = false;

    public MRRackMemoryDIMM() throws ServiceableElementException {
        super();
    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange#getPsxmlExchangeDocument()
     */
    public String getPsxmlExchangeDocument() {
        return EXCHANGE_GROUP;
    }

    /* (non-Javadoc)
     * @see com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall#getPsxmlInstallDocument()
     */
    public String getPsxmlInstallDocument() {
        return INSTALL_GROUP;
    }
    
    /**
     * Gives the bean a data map, creating and attaching an empty one when it has none, then adds
     * isEclipz and location before the superclass adds its own substitutions.
     */
    public CommonDataBean setCommonSubs(CommonDataBean bean) {
        commonPanelSubstitutions = bean.getDataMap();
        if (commonPanelSubstitutions == null) {
            commonPanelSubstitutions = new HashMap();
            bean.setDataMap(commonPanelSubstitutions);
        }
        commonPanelSubstitutions.put("isEclipz", Boolean.TRUE);                      
        commonPanelSubstitutions.put("location", currentLocation);                      
        return super.setCommonSubs(bean);
    }
    
    /**
     * Shows a panel listing the selected P3 DIMMs grouped by parent location, then always
     * continues to the superclass service effect. The panel part runs only while
     * FRU_GROUP_DSE_COUNT is absent, 0 or 1, and bumps it afterward, so from a fresh count it runs
     * on the first two calls and is skipped from the third on.
     */
    @SuppressWarnings("unchecked")
	public void displayServiceEffect(Map userData) throws ServiceableElementException {

        PETrace.petrace(userData, TRACE_MASKT, " --> MRRackMemoryDIMM.displayServiceEffect ");
        SyncTaskletGuiWrapperImpl guiInterfaceImpl = (SyncTaskletGuiWrapperImpl)userData.get("DISPLAY_HANDLE");
        // The busy indicator is stopped while panels may show and is restarted only after the
        // PSXML engine finishes normally.
        guiInterfaceImpl.getAutoBusy().stop();
        int dseCount = 0;
        if(userData.get("FRU_GROUP_DSE_COUNT") != null){
        	dseCount = ((Integer)userData.get("FRU_GROUP_DSE_COUNT")).intValue();
        }
        if(dseCount <=1){
        PETrace.petrace(userData, TRACE_MASKT, " -- MRRackMemoryDIMM.displayServiceEffect dseCount= " + dseCount );
		try{
		p3MemoryFruList = new ArrayList();
		List fruList = (List)userData.get("SELECTED_FRUS");
      	if( (fruList != null) && (fruList.size() > 0) ){ 
      		for(Iterator it = fruList.iterator();it.hasNext();){
      			Fru f = (Fru)it.next();
      			// Only a FLAGS value of 1 counts as a class FRU; a missing flag or any other value
      			// is traced and skipped.
      			Integer flags = (Integer)f.getProperty("FLAGS");
      			if(flags != null){
      				int fv = flags.intValue();
      				if(fv == 1){	// CLASS_FRU
      					String strFruLocationCode = (String)f.getProperty("LOCATION");
      					PETrace.petrace(userData, TRACE_MASKF, "This fru list location is " + strFruLocationCode);
      					// Only locations ending in one of these P3 connector suffixes are kept; a
      					// null location throws here and is rethrown below as
      					// ServiceableElementException.
      					if( strFruLocationCode.endsWith("P3-C1") ||
      						strFruLocationCode.endsWith("P3-C2") ||
      						strFruLocationCode.endsWith("P3-C3") ||
      						strFruLocationCode.endsWith("P3-C4") ||
      						strFruLocationCode.endsWith("P3-C6") ||
      						strFruLocationCode.endsWith("P3-C7") ||
      						strFruLocationCode.endsWith("P3-C8") ||
      						strFruLocationCode.endsWith("P3-C9") ||
      						strFruLocationCode.endsWith("P3-C10") ||
      						strFruLocationCode.endsWith("P3-C11") ||
      						strFruLocationCode.endsWith("P3-C12") ||
      						strFruLocationCode.endsWith("P3-C13") ||
      						strFruLocationCode.endsWith("P3-C17") ||
      						strFruLocationCode.endsWith("P3-C18") ||
      						strFruLocationCode.endsWith("P3-C19") ||
      						strFruLocationCode.endsWith("P3-C20")	){
               					PETrace.petrace(userData, TRACE_MASKF, "add as P3 memory card");
      							p3MemoryFruList.add(f);
      						}//if this is a P3 dimm
      					}//if this is a memory dimm
      				else{
      					PETrace.petrace(userData, TRACE_MASKF, " element not a PIFru.CLASS_FRU: " + flags);
      				}
      			}//if flags not null
      			else{
      				PETrace.petrace(userData, TRACE_MASKF, " flags was null");
      			}
      		}//for all frus
      	PETrace.petrace(userData, TRACE_MASKF, " p3MemoryCount is " + p3MemoryFruList.size());
	}//if fruList not empty
	else{
		PETrace.petrace(userData, TRACE_MASKF, " fruList null or size==0");
	}        
  	}catch( Exception e){
  		PETrace.petrace(userData, TRACE_MASKT, " --> MRRackMemoryDIMM.displayServiceEffect exception caught: " + e);
  		throw new ServiceableElementException(e);
  	}
	String newText = "";
	List uniquePUs = new ArrayList();
	List allDIMMs = new ArrayList();
	allDIMMs.addAll(p3MemoryFruList);
	int size = allDIMMs.size();
	if(size > 0){
		/**
		 * Collect the distinct parent location codes of the selected DIMMs.
		 */
		for(int i =0; i < size; i++){
			Fru f = (Fru)allDIMMs.get(i);
			String strFruLocationCode = (String)f.getProperty("LOCATION");
			//PU is everything before the last '-'
			int index = strFruLocationCode.lastIndexOf("-");
			String newPU = strFruLocationCode.substring(0, index);
			// Prefixes keep first-seen order, which is the order the groups appear in the panel.
			if(uniquePUs.isEmpty()){
				uniquePUs.add(newPU);
			}
			else if (!uniquePUs.contains(newPU)){
				uniquePUs.add(newPU);
			}
		} 
		// Builds one paragraph per prefix with its slot suffixes listed under it; for example,
		// U1-P3-C2 and U1-P3-C7 give "<p>U1-P3<sl><li>C2</li><li>C7</li></sl></p>".
		for(int j=0; j< uniquePUs.size(); j++){
			String thisPU = (String)uniquePUs.get(j);
			newText += "<p>";
			newText += thisPU;
			newText += "<sl>";
			for(int i =0; i < allDIMMs.size(); i++){
				Fru f = (Fru)allDIMMs.get(i);
				String strFruLocationCode = (String)f.getProperty("LOCATION");
				if(strFruLocationCode.startsWith(thisPU)){
					int index = strFruLocationCode.lastIndexOf("-");
					String thisDIMM = strFruLocationCode.substring(index+1);
					newText += "<li>" + thisDIMM + "</li>";
				}
			}
			newText += "</sl>";
			newText += "</p>";

		}
	}

			/**************** PSXML Panels execution ******************/  
            Properties docProperties = new Properties();
            // With no matching DIMMs the text stays empty and the panel is still shown.
            docProperties.setProperty("text", newText);
            
            PETrace.petrace(userData, TRACE_MASKF, "MRRackMemoryDIMM.displayServiceEffect(): PSXML engine starting");

            PsxmlEngine engine = (new PsxmlEngineFactory()).getEngine(DSE_PSXML, docProperties);

            try {
                /* Execute all panels in this PSXML document. */
                engine.execute();
                guiInterfaceImpl.getAutoBusy().start();
                PETrace.petrace(userData, TRACE_MASKF, "MRRackMemoryDIMM.displayServiceEffect(): PSXML engine completed");
            }
            catch (Exception e) {
                PETrace.petrace(userData, TRACE_MASKT, "MRRackMemoryDIMM.displayServiceEffect exception caught during PSXML processing: " + e);
                throw new ServiceableElementException(e);
            }
         /*********** END PSXML panel processing *************/

		dseCount++;		    	
		// The count is raised only when the panel ran; skipped calls leave it as it was.
		userData.put("FRU_GROUP_DSE_COUNT",new Integer(dseCount));
	}//if dseCount <=1
        super.displayServiceEffect(userData);
        PETrace.petrace(userData, TRACE_MASKT, " <-- MRRackMemoryDIMM.displayServiceEffect ");
    }

	/**
	 * Maps an MES install to a hot upgrade and leaves every other action type to the superclass;
	 * svcActionType must be non-null, since equals is called on it.
	 */
	@SuppressWarnings("static-access")
    protected FspServiceActionType getFspServiceActionType(String svcActionType) {
    	PETrace.petrace(getUserData(), TRACE_MASKT, "<>MRRackMemoryDIMM.getFspServiceActionType(" + svcActionType + ")");
        if (svcActionType.equals(ServiceActionType.MES_INSTALL_FRU.toString())) {
        	PETrace.petrace(getUserData(), TRACE_MASKT, "MRRackMemoryDIMM.getFspServiceActionType returns FspServiceActionType.HOT_UPGRADE");
			return FspServiceActionType.HOT_UPGRADE;
        }
    	PETrace.petrace(getUserData(), TRACE_MASKT, "MRRackMemoryDIMM.getFspServiceActionType defers to superclass");
        return super.getFspServiceActionType(svcActionType);
    }

    /**
     * An MES install is always an upgrade. For a repair or replace, the repair-or-upgrade panel is
     * shown and counted while FRU_GROUP_DSE_COUNT is at most 2. After that, the type already held
     * by the superclass decides, so later FRUs follow the earlier answer. Any upgrade result is
     * recorded in the superclass as HOT_UPGRADE.
     */
    @SuppressWarnings("static-access")
    protected boolean isFruUpgradeOperation(String svcActionType) {


    	PETrace.petrace(getUserData(), TRACE_MASKT, "-> MRRackMemoryDIMM.isFruUpgradeOperation");
        if (svcActionType.equals(ServiceActionType.MES_INSTALL_FRU.toString())) {
            isUpgrade = true;
        }else if(svcActionType.equals(ServiceActionType.REPAIR_PROBLEM.toString()) || svcActionType.equals(ServiceActionType.REPLACE_FRU.toString()) ){
        	int dseCount = 0;
            if(userData.get("FRU_GROUP_DSE_COUNT") != null){
            	dseCount = ((Integer)userData.get("FRU_GROUP_DSE_COUNT")).intValue();
            }
            PETrace.petrace(getUserData(), TRACE_MASKT, "DSE Count="+ dseCount);
            if(dseCount<=2){
	        	try{
	        		GenericGui guiHandle = (GenericGui)getUserData().get("DISPLAY_HANDLE");
	        		PBRepairOrUpgrade bean = new PBRepairOrUpgrade();
	        		// The panel returns the filled bean: the second radio button selects upgrade
	        		// and the third delays the action; any other choice leaves isUpgrade as it
	        		// was.
	        		bean = (PBRepairOrUpgrade)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels",bean.getTemplateName(), bean, userData);
	        		if(bean.isSecondRadioButtonSelected()){
	        			PETrace.petrace(getUserData(), TRACE_MASKT, "User has selected DIMM Upgrade");
	        			isUpgrade = true;
	        		}else if(bean.isThirdRadioButtonSelected()){
	        			PETrace.petrace(getUserData(), TRACE_MASKT, "User has selected DELAY!!!");
	        			try{
	        				setDelay(this, getUserData());
	        			}catch(Exception toss){
	        				PETrace.petrace(getUserData(), TRACE_MASKT, "exception caught setting delay?? " + toss);
	        				PETrace.petrace(getUserData(), TRACE_MASKT, toss);
	        			}
	        		}
	        	}catch(Exception displayException){
	        		// Display and delay failures are only traced, so the method goes on with
	        		// isUpgrade unchanged.
	        		PETrace.petrace(getUserData(), TRACE_MASKT, "exception caught displaying repair vs upgrade panel? " + displayException);
	        		PETrace.petrace(getUserData(), TRACE_MASKT, displayException);
	        	}
	    		// The panel is counted even when showing it failed.
	    		dseCount++;		    	
	    		userData.put("FRU_GROUP_DSE_COUNT",new Integer(dseCount));
            }//if dseCount <=2
            else{
            	FspServiceActionType servicetype = super.returnServiceActionType();
            	PETrace.petrace(getUserData(), TRACE_MASKT, "-- isFruUpgradeOperation servicetype= " + servicetype);
            	if(servicetype != null && servicetype.equals(FspServiceActionType.HOT_UPGRADE)){
            		isUpgrade = true;
            	}
            }
        }
        if(isUpgrade){
        	// Recording HOT_UPGRADE lets calls past the panel limit read it back through
        	// returnServiceActionType.
        	super.setServiceActionType(FspServiceActionType.HOT_UPGRADE);
        }
        PETrace.petrace(getUserData(), TRACE_MASKT, "<- MRRackMemoryDIMM.isFruUpgradeOperation returns " + isUpgrade);

        return isUpgrade;
    }

    /**
     * Panels are suppressed for the superclass deactivate, and the flag is cleared once it
     * returns.
     */
    public void elementLevelDeactivate(Map userData) throws DeactivateException {
        Trace.trace(TRACE_MASKT, "-> MRRackMemoryDIMM.elementLevelDeactivate");
        userData.put("SUPRESS_PANELS", true);
        super.elementLevelDeactivate(userData);
        userData.put("SUPRESS_PANELS", false);
    }

    public void elementLevelActivate(Map userData) throws ActivateException {
		/*
		 * Only the first call performs the activate; later calls are skipped.
		 */
		if (!alreadyActivated) {
			try {
				userData.put("SUPRESS_PANELS", true);
				super.elementLevelActivate(userData);
				userData.put("SUPRESS_PANELS", false);
			} catch (ActivateException e) {
				PETrace.petrace(userData, "!!! MRRackMemoryDIMM.elementLevelActivate exception caught: " + e);
				// alreadyActivated stays false after a failure, so the next call tries the
				// activate again.
				throw e;
			}
			alreadyActivated = true;
		} else {
			PETrace.petrace(userData, "-> MRRackMemoryDIMM - elementLevelActivate");
			PETrace.petrace(userData, "NOOP because already performed in resetServicePosition");
			PETrace.petrace(userData, "<- MRRackMemoryDIMM - elementLevelActivate");
		}
    }
    
	/**
	 * Yields one panel, the install procedure, on the first call and then null, which ends the
	 * sequence.
	 */
	public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
		PETrace.petrace(userData, TRACE_MASKT, "-> MRRackMemoryDIMM.getNextSetServicePositionBean");
		if (pb == null) {
				return new PBMesUseWciiInstallProcedure();
		}
		return null;
	}
	
	/**
	 * Returning null at once means no remove or install panels are shown.
	 */
	public CommonDataBean getNextRemoveBean(CommonDataBean pb){
		return null;
	}
	public CommonDataBean getNextInstallBean(CommonDataBean pb){
		return null;
	}
	/**
	 * Like the set-service-position sequence, this yields one panel, the
	 * install-procedure-complete panel, and then null.
	 */
	public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb){
    	PETrace.petrace(getUserData(), TRACE_MASKT, "-> MRRackMemoryDIMM.getNextResetServicePositionBean");
		if (pb == null) {
			return new PBMesUseWciiInstallProcedureComplete();
		}
		return null;
	}
}
