package com.ibm.sfp.updates.core;

import com.ibm.hwmca.xfw.updates.UpdateLevel;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeSet;

/**
 * Handles processing the input for applying a list of specified levels to firmware components.
 * 
 */
public class SpecificLevelsManager implements PIUpdateDefines {
    
	// Trace masks used in this class.
	private static final String TRACE_MASKT = "XUPDSLMT";
	private static final String TRACE_MASKF = "XUPDSLMF";
	private static final String TRACE_MASKD = "XUPDSLMD";
	
	// Length of the level prefix used as the key when looking up a requested level.
	private int ecKeyLen = 7;
    
    
	private StringBuffer invalidLevels = null;
	private StringBuffer duplicateLevels = null;
	private StringBuffer cecLevels = null;
	private StringBuffer bpcLevels = null;
	private StringBuffer unusedLevels = null;
	private StringBuffer unavailableLevels = null;
	private Hashtable requestedLevels = null;
    
	private TargetUtilities tgtUtils = null;
	
    private String traceMTMS = "";
    
    public SpecificLevelsManager(TargetUtilities utils, boolean singleReleasePerEC) {
    	// Uses the first initial target only to label trace output, so the target list must not be
    	// empty.
    	traceMTMS = TargetUtilities.generateMTMS(utils.getInitialTargets()[0]);
    	TraceUtil.trace(traceMTMS,TRACE_MASKT,"-> SpecificLevelsManager() singleLevelPerEC "+singleReleasePerEC);
    	tgtUtils = utils;
    	if (singleReleasePerEC) {
    		// With one release per EC, levels are keyed by the 4-character MES prefix; otherwise
    		// by the full 7-character EC.
    		ecKeyLen = 4;  // Use the MES level for mapping
    	} else {
        	ecKeyLen = 7;  // Use the EC level for mapping
    	}
    	TraceUtil.trace(traceMTMS,TRACE_MASKT,"<- SpecificLevelsManager()");
    }
    
    /**
     * Initialize the maps used to store the specific levels requested by the user.
     *
     * @param  levelsList a list of the levels requested
     */
    public void initializeLevels(List levelsList) {
    	// Each entry is expected to look like an EC followed by an underscore and a level number.
    	// It is checked by appending "_001.xml" and validating the result as a fixpack file name.
    	// allOK is never reset, so after the first invalid or duplicate entry no further levels
    	// are stored, although later entries are still checked and reported.
    	final String lclMethod = "initializeLevels";
    	TraceUtil.trace(traceMTMS, TRACE_MASKT,"-> "+lclMethod);
    	
    	// Requested levels must be validated.
    	boolean allOK = true;
    	invalidLevels = null;
    	duplicateLevels = null;
    	cecLevels = null;
    	bpcLevels = null;
    
    	// Mapping from the EC key to the requested level.
    	requestedLevels = new Hashtable();
    
    	ListIterator levelIter = levelsList.listIterator();
    	
    	while (levelIter.hasNext()) {
    		String rlevel = (String) levelIter.next();
    		TraceUtil.trace(traceMTMS, TRACE_MASKT,"processing fixpack: '"+rlevel+"' with expected EC key length: '"+ecKeyLen+"'");
    		String fixpack = rlevel+"_001."+"xml";
    		// First validate the level
    		// Expected format is xxxxxxx_yyy where x is an EC and y is the level number
    		if (!TargetUtilities.isValidFixpackFilename(fixpack,"xml")) {
    			allOK = false;
    			invalidLevels = addLevel(invalidLevels,rlevel);
    			continue;
    		}
    		// Check for duplicates

    		String ecKey = rlevel.substring(0,ecKeyLen);
    
    		
    		if (requestedLevels.containsKey(ecKey)) {
    			allOK = false;
    			duplicateLevels = addLevel(duplicateLevels,ecKey);
    		}
    		// Store key in the map
    
    		if (allOK) {
    			requestedLevels.put(ecKey,rlevel);
    
    			// Keep track of CEC and BPC levels separately.
    			if (ecKey.startsWith("01")) {
    				cecLevels = addLevel(cecLevels, rlevel);
    			} else if (ecKey.startsWith("02")) {
    				bpcLevels = addLevel(bpcLevels, rlevel);
    			}
    		}
    	}
    	
    	TraceUtil.trace(traceMTMS, TRACE_MASKT,"<- "+lclMethod);
    	
    }
    
    public void assignLevels() {
    	final String lclMethod = "assignLevels(no list)";
    	TraceUtil.trace(traceMTMS, TRACE_MASKT,"-> "+lclMethod);
    	
    	assignLevels(tgtUtils.getAllComponents());
    	
    	TraceUtil.trace(traceMTMS, TRACE_MASKT,"<- "+lclMethod);
    }

	/**
	 * Builds a component-to-level map from the requested levels and passes it to the target
	 * utilities. It also records requested levels that matched no component or were not available.
	 */
	public void assignLevels(List checkList) {
		final String lclMethod = "assignLevels()";
		TraceUtil.trace(traceMTMS, TRACE_MASKT,"-> "+lclMethod);
        unusedLevels = null;
        unavailableLevels = null;
        
        // Go through the components and find any matches in the requested levels.
        Map specificLevelMap = new HashMap();
        TreeSet levelsUsed = new TreeSet();
        for (int j=0; j<checkList.size();j++){
        	PIUpdateableComponent piUC = (PIUpdateableComponent)checkList.get(j);
        	
    		// A peer already given its master's level is skipped, so it keeps the master's entry.
    		if (specificLevelMap.containsKey(piUC)) {
    			TraceUtil.trace(traceMTMS, TRACE_MASKF,"Already set by master");
    			continue;
    		}
        	
			String levelString = null;
    		UpdateLevel newLevel=null;
    		NewStreamLevelInfo nsli = new NewStreamLevelInfo();
    		
    		String targetEC = piUC.getECNumber();
    		String ecKey = targetEC.substring(0,ecKeyLen);
    		int targetLevel = -1;
    		levelString=(String)requestedLevels.get(ecKey);
    		TraceUtil.trace(traceMTMS, TRACE_MASKF,"User specified level "+levelString+" for ecnumber "+ecKey);
    		
    		if (levelString != null) {
    			// The level number follows the 7-character EC and the underscore, e.g.
    			// "ABCDEFG_045" gives EC "ABCDEFG" and level 45.
    			targetLevel = Integer.parseInt(levelString.substring(8));
    			
    			// The requested level may belong to a different EC than the component's current one.
    			targetEC = levelString.substring(0,7);
    		}

    		TraceUtil.trace(traceMTMS, TRACE_MASKF,"targetLevel = "+targetLevel+" levelString = "+levelString);

    		if (targetLevel != -1) {
                newLevel = new UpdateLevel(targetEC, targetLevel);
                NewStreamLevelInfo compareMe = new NewStreamLevelInfo();
                compareMe.setUpdateLevel(newLevel);

                boolean available = true;
                
                // A different EC must be one of the component's new GA levels.
                if (!targetEC.equals(piUC.getECNumber())) {
                	// A level for a different EC is accepted only if it is among the component's
                	// new GA levels. It is compared as a NewStreamLevelInfo wrapping the same
                	// UpdateLevel.
                	TreeSet newGA = piUC.getNewGALevels();
                	if (newGA != null && newGA.size() > 0) {
                         if (!newGA.contains(compareMe)) {
                        	 // Entry not found
                        	 available = false;
                         }
                	} else {
               		 available = false;
                	}
                	
                } else {
            		available = false; // set to false until it's verified true.
                	// Each update collection is a map whose first key is an available level
                	// number; only that first key is checked.
                	List availableLevels = piUC.getUpdateCollections();
                    if (availableLevels.size()>0) {
                    	for (int x=0; x<availableLevels.size();x++) {
                            HashMap levelInfo = (HashMap)availableLevels.get(x);
                            Iterator availLevelIter = levelInfo.keySet().iterator();
                            if (availLevelIter.hasNext()) {
                        	    Integer availLevelInt = (Integer)levelInfo.keySet().iterator().next();
                        	    if (availLevelInt.intValue()==targetLevel) {
                        		    available = true;
                        		}
                            }
                    	}
                    }
                }
                if (available) {
                    levelsUsed.add(levelString);
                } else {
                    TraceUtil.trace(traceMTMS, TRACE_MASKF,"Specified level "+levelString+" is not available.");
                    unavailableLevels=addLevel(unavailableLevels,levelString);
                    // An unavailable level leaves the component with an empty NewStreamLevelInfo.
                    newLevel = null;
                }
    		} else {
    			TraceUtil.trace(traceMTMS, TRACE_MASKF,"No update available.");
    			
    		}
    		TraceUtil.trace(traceMTMS, TRACE_MASKF,"Storing level "+newLevel+" in map for "+piUC);
    		if (newLevel != null) {
    			nsli.setUpdateLevel(newLevel);
    			// A specific level carries an empty service pack name.
    			nsli.setServicePackName("");
    		}
    		// Store the level info for the component (and its peer, if master)
    		
    		specificLevelMap.put(piUC,nsli);
    		if (piUC.isMasterFSP()) {
    			PIUpdateableComponent peer = piUC.getPeerUpdateableComponent();
    			if (peer != null) {
        			TraceUtil.trace(traceMTMS, TRACE_MASKF,"Storing level "+newLevel+" in map for "+peer);
        			specificLevelMap.put(peer,nsli);
    			}
        	}
    	}
        
        // Now determine if any of the specified levels were not used
        Collection reqLevels = requestedLevels.values();
        Iterator levelIter = reqLevels.iterator();
        while (levelIter.hasNext()) {
        	String levelString = (String)levelIter.next();
        	if (!levelsUsed.contains(levelString)) {
                TraceUtil.trace(traceMTMS, TRACE_MASKF,"Specified level "+levelString+" was not used for any component");
                unusedLevels=addLevel(unusedLevels,levelString);
        	}
        }
        
        tgtUtils.setSpecificLevels(specificLevelMap);

        TraceUtil.trace(traceMTMS, TRACE_MASKT,"<- "+lclMethod);
    }	 
    
    /**
     * Builds a comma-separated list, creating the buffer on first use so that an empty list stays
     * null.
     */
    private StringBuffer addLevel(StringBuffer sbuffer, String level) {
    	if (sbuffer==null) sbuffer =new StringBuffer();
    	else sbuffer.append(", ");
    	sbuffer.append(level);
    	return sbuffer;
    }
    
    private String getLevels(StringBuffer sbuffer) {
    	String retVal = null;
    	if (sbuffer != null) retVal = sbuffer.toString();
    	return retVal;
    }
    
    public String getInvalidLevels() {
    	String retVal = getLevels(invalidLevels);
    	TraceUtil.trace(traceMTMS, TRACE_MASKT,"<> getInvalidLevels() "+retVal);
    	return retVal;
    }
    
    public String getDuplicateLevels() {
    	String retVal = getLevels(duplicateLevels);
    	TraceUtil.trace(traceMTMS, TRACE_MASKT,"<> getDuplicateLevels() "+retVal);
    	return retVal;
    }
        
    public String getCecLevels() {
    	String retVal = getLevels(cecLevels);
    	TraceUtil.trace(traceMTMS, TRACE_MASKT,"<> getCecLevels() "+retVal);
    	return retVal;
    }
    
    public String getBpcLevels() {
    	String retVal = getLevels(bpcLevels);
    	TraceUtil.trace(traceMTMS, TRACE_MASKT,"<> getBpcLevels() "+retVal);
    	return retVal;
    }
    
    public String getUnusedLevels() {
    	String retVal = getLevels(unusedLevels);
    	TraceUtil.trace(traceMTMS, TRACE_MASKT,"<> getUnusedLevels() "+retVal);
    	return retVal;
    }
    
    public String getUnavailableLevels() {
    	String retVal = getLevels(unavailableLevels);
    	TraceUtil.trace(traceMTMS, TRACE_MASKT,"<> getUnavailableLevels() "+retVal);
    	return retVal;
    }


}
