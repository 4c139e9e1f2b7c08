/*
 * Runs the display-service-effect step for each selected FRU and builds COMMAND_LIST from the
 * results. fire sorts SELECTED_FRUS into three priority lists, then takes the head of the first
 * non-empty list until a delay is set or all lists are drained. While FRUs report concurrent, each
 * command target is resolved, location-code dependencies may join the selection, and targets are
 * merged under an enclosure-plus-location key. A non-concurrent or InfoCenter FRU instead becomes
 * the sole COMMAND_LIST entry. Afterwards group support is checked, added FRUs are shown, and the
 * selection is copied for tracking; the helpers share instance fields that fire never resets.
 */
package com.ibm.sfp.p.service.serviceaction.repair.effectors.selectfrus;

import com.ibm.hwmca.fw.HException;
import com.ibm.sfp.p.pa.fru.CommonPaFru;
import com.ibm.sfp.p.pa.system.PASystem;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.cec.fru.GXBusAdapterFru;
import com.ibm.sfp.p.service.cec.ml.eclipz.fru.FlexibleServiceProcessorFru;
import com.ibm.sfp.p.service.eclipz.fru.EClipzNode;
import com.ibm.sfp.p.service.eclipz.he.cec.fru.eclipzHECecFspCard;
import com.ibm.sfp.p.service.managedsystem.ManagedSystem;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultCecFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFruFilter;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.managedsystem.fru.Fru;
import com.ibm.sfp.p.service.managedsystem.fru.InfoCenterFru;
import com.ibm.sfp.p.service.managedsystem.fru.NonConcurrentServiceRequiresEPO;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.PBAdditionalFrusRequired;
import com.ibm.sfp.p.service.panel.PBCommonTextMessage;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.statetransition.Effector;
import com.ibm.sfp.p.service.statetransition.EffectorException;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * An Effector whose working state is held in instance fields, so the lists, maps and flags below
 * carry over if the same instance is fired more than once.
 */
public class DisplayServiceEffect implements Effector {
    
	/**
	 * TRACE_MASKT tags fire's entry, exit, selection size and exception traces.
	 */
	private static final String TRACE_MASKT = "XRVXDSET";	
	/**
	 * TRACE_MASKF tags the per-FRU decision traces written by the helpers.
	 */
	private static final String TRACE_MASKF = "XRVXDSEF";
	private static final String TRACE_MASKD = "XRVXDSED";
    /**
     * Shown when more than one unique command target remains after merging keys, meaning the
     * concurrent repair spans several enclosure/location targets.
     */
    private final String MULTI_FRU_MULTI_POWER_BOUNDARY_MSG = "<html><head><title>Multiple selected FRUs in different power boundaries</title></head><body><p>Concurrent repair for FRUs residing in multiple power boundaries is not supported. Contact your next level of support if you need assistance.</p>"
    				+ "<p>Click Next to end this service procedure.</p></body></html>";
    /**
     * Shown when more than one FRU is selected and any of them implements none of DgxmlRemove,
     * DgxmlExchange or DgxmlInstall.
     */
    private final String MULTI_FRU_NOT_SUPPORTED_FOR_TYPE_MSG = "<html><head><title>Unsupported multiple selection FRU type</title></head><body><p>The selected FRUs cannot be serviced as a group. Contact your next level of support if you need assistance.</p>"
    				+ "<p>Click Next to end this service procedure.</p></body></html>";

    
	/* things that process first are placed in this list by
	 * populateDSEFruLists, like NonConcurrentServiceRequiresEPO FRUs
	 */
    private List<ServiceableElement> firstList = new ArrayList<ServiceableElement>();

    /* things that process second are placed in this list by
     * populateDSEFruLists, like DefaultCecFru implementations.
     */
    private List<ServiceableElement> secondList = new ArrayList<ServiceableElement>();
    
    /* all other FRU types are inserted here.
     */
    private List<ServiceableElement> thirdList = new ArrayList<ServiceableElement>();
    
    /**
     * The same List object stored under SELECTED_FRUS, not a copy, so FRUs appended by
     * getFruDependencies also grow the selection in the user data map and later appear in the
     * tracking copy.
     */
    private List fruList = null;
    
    /**
     * Stays null until the first dependency FRU is added; null means no additional-FRUs panel is
     * shown.
     */
    private List<DefaultFru> additionalFrusRequired = null;
    
    /**
     * Key is "type|model|serial|location" from generateHashKey, value is the command target Fru;
     * once it holds more than one entry the repair is refused, otherwise its values become
     * COMMAND_LIST.
     */
    private HashMap uniqueCommandTargets = new HashMap();

    /**
     * Created lazily; records keys whose target was taken from a FlexibleServiceProcessorFru, so a
     * later FRU with the same key cannot replace that target again.
     */
    private Map flexibleServiceProcessorKeyMap = null;
    
    /**
     * Turned off by an InfoCenter FRU, a non-concurrent result, a delay, multiple command targets
     * or unsupported grouping, and never turned back on, so it gates the command-target work and
     * the post-loop checks.
     */
    private boolean continueOn = true;
    
    /**
     * Holds the FRU that made the service action non-concurrent (or the latest InfoCenter FRU);
     * once set, later DefaultFrus skip their DSE call and fire makes it the only COMMAND_LIST
     * entry.
     */
    private ServiceableElement nonConcurrentFruTarget = null;

    /* sort the selected FRUs into the first, second and third lists
     * according to their processing priority.
     */
    private void populateDSEFruLists(Iterator it, Map userData) {
    	// step through fruList, process the single elements, storing them in the
    	// 1st, 2nd, 3rd lists in the order prioritized as delineated above
    	while(it.hasNext()) {
    		// Lists are only appended to, so FRUs keep their selection order within each priority
    		// group.
    		ServiceableElement se = (ServiceableElement)it.next();
    		// Tested before DefaultCecFru, so a FRU that is both goes to the first list; e.g. a
    		// selection of [CEC FRU A, EPO FRU B, other FRU C] gives first=[B], second=[A],
    		// third=[C] and is processed B, A, C.
    		if(se instanceof NonConcurrentServiceRequiresEPO) {
    			firstList.add(se);
    			PETrace.petrace(userData, TRACE_MASKF, "DisplayServiceEffect.fire - prioritizing FRU as NonConcurrentServiceRequiresEPO: "+se.getProperty("ORIGINAL_LOCATION"));
    		} else if(se instanceof DefaultCecFru) { 
    			secondList.add(se);
    			PETrace.petrace(userData, TRACE_MASKF, "DisplayServiceEffect.fire - prioritizing FRU as DefaultCecFru: "+se.getProperty("ORIGINAL_LOCATION"));
    		}
    		else {
    			thirdList.add(se);
    			PETrace.petrace(userData, TRACE_MASKF, "DisplayServiceEffect.fire - prioritizing FRU as non-CEC FRU: "+se.getProperty("ORIGINAL_LOCATION"));
    		}
    	}
    }
    
    
    /* return the first element of the first list with any elements in it...
     * Remove the element unequivocally from that List. 
     * The caller ensures that at least one of the lists is non-empty.
     */
    private ServiceableElement processDSEFruConcurrency(Map userData) throws ServiceableElementException, EffectorException {
		// Precondition: at least one list is non-empty, which fire's loop condition guarantees;
		// with all three empty thirdList.get(0) would throw.
		ServiceableElement se = null;
    	// Takes the head of the highest-priority non-empty list and removes it, so each FRU is
    	// handed to fire exactly once.
    	if(firstList.size() > 0) {
    			se = firstList.get(0);
    			firstList.remove(0);
    	} else if(secondList.size() > 0) {
    			se = secondList.get(0);
    			secondList.remove(0);
    	} else {
    			se = thirdList.get(0);
    			thirdList.remove(0);
    	}
    	
    	PETrace.petrace(userData, TRACE_MASKF, "DisplayServiceEffect FRU type of "+se.getClass().getName()+" for location: "+se.getProperty("ORIGINAL_LOCATION"));

    	// Checked before DefaultFru, so an InfoCenter FRU never gets a DSE call; storing it as the
    	// non-concurrent target makes every later DefaultFru skip its DSE call.
    	if(se instanceof InfoCenterFru) {  // NO-OP
        	nonConcurrentFruTarget = se; // to ensure everything following doesn't do anything...
        	continueOn = false;
        	PETrace.petrace(userData, TRACE_MASKF, "INFOCENTER FRU - NO-OP DisplayServiceEffect for FRU at location: "+se.getProperty("ORIGINAL_LOCATION"));
        }
        else if(se instanceof DefaultFru) {
            // Only the FRUs processed before any non-concurrent result get a real DSE call; the
            // first non-concurrent answer decides the whole action.
            if(nonConcurrentFruTarget == null) {
                // if no luck yet in determining if the service action is non-concurrent, make the DSE call
                
            	PETrace.petrace(userData, TRACE_MASKF, "calling display service effect for location: "+se.getProperty("ORIGINAL_LOCATION"));
                // The DSE call both decides the FRU's concurrency, read back through isConcurrent,
                // and may set the delay key in userData, which is checked below.
                se.displayServiceEffect(userData);
                if(!((DefaultFru)se).isConcurrent()) {
                	// The first non-concurrent FRU becomes the target; clearing continueOn stops
                	// fire from resolving command targets for this and all later FRUs.
                	nonConcurrentFruTarget = se;
                    continueOn = false;
                    PETrace.petrace(userData, "displayServiceEffect returned non-concurrent for FRU "+se.getProperty("ORIGINAL_LOCATION"));
                } 
            }
            else {
            	// A non-concurrent decision already exists, so this FRU is marked non-concurrent
            	// without its own DSE call.
            	PETrace.petrace(userData, TRACE_MASKF, "service action already determined to be non-concurrent... skipping display service effect for location: "+se.getProperty("ORIGINAL_LOCATION")); 
                ((DefaultFru)se).setConcurrent(false);
            	continueOn = false;
            }
        } else {
        	// Anything that is neither an InfoCenterFru nor a DefaultFru aborts fire; its catch
        	// block wraps this exception in another EffectorException.
        	PETrace.petrace(userData, TRACE_MASKF, "unknown or unsupported FRU type of "+se.getClass().getName()+" for location: "+se.getProperty("ORIGINAL_LOCATION"));
        	throw new EffectorException("unknown or unsupported FRU type for location: "+se.getProperty("ORIGINAL_LOCATION"));
        }
    	
    	/* if the 'delay' key was set in the userData during the DSE call,
    	 * stop processing the list of selected Frus.
    	 */
    	if(RVInterfaceUtils.isDelayed(userData)) {
    		// A delay from the DSE call also clears continueOn, so fire skips command-target work
    		// for this FRU and its loop ends.
    		PETrace.petrace(userData, TRACE_MASKF, "DisplayServiceEffect.fire - DSE for "+se.getProperty("ORIGINAL_LOCATION")+" set delay - exiting");
    	    continueOn = false;
    	    RVInterfaceUtils.setDelay(userData);
    	}
		// The element is returned even when processing is stopped; fire uses continueOn and the
		// delay flag to decide whether to use it.
		return se;
    }
    
    /**
     * Returns true (skip dependencies) for an eclipzHECecFspCard, a GXBusAdapterFru or anything
     * that is not an EClipzNode, so dependencies are only fetched for other EClipzNode targets.
     */
    private boolean isFruDependenciesExcluded(Fru commandTargetInstance, ServiceableElement se, Map userData) {
    	boolean excludeFruDeps = false;
		try {
			if(	commandTargetInstance instanceof eclipzHECecFspCard || 
				commandTargetInstance instanceof GXBusAdapterFru || 
				!(commandTargetInstance instanceof EClipzNode)	
			) {
				// The cast of se to Fru happens before the flag is set; if it throws, the
				// exception is traced and the method returns false, so dependencies are then
				// fetched.
				PETrace.petrace(userData, TRACE_MASKF, "***excluding getFruDeps call for location: "+((Fru)se).getFruLocationCode());
			    excludeFruDeps = true;
			}
		} catch(Exception e) {
			// Any exception leaves excludeFruDeps false.
			PETrace.petrace(userData, TRACE_MASKF, "DisplayServiceEffect Exception caught detemining if getFruDeps should be called: "+e);
			PETrace.petrace(userData, TRACE_MASKF, e);
		}
    	return excludeFruDeps;
    }
    
    
    /**
     * Asks the command target, not the selected FRU, for required location codes and adds each one
     * not already selected as a new FRU in the selection, the additional list and a priority list.
     */
    private void getFruDependencies(ServiceableElement se, Fru commandTargetInstance, Map userData) throws ServiceableElementException, EffectorException {
    		PETrace.petrace(userData, TRACE_MASKF, "DisplayServiceEffect calling getFruDeps....");
            // Null means no dependencies; each returned string is one location code.
            Vector<String> otherFruDependencies = commandTargetInstance.getOtherFruLocationCodeDependencies(userData);
            if(otherFruDependencies != null) {
                PETrace.petrace(userData, TRACE_MASKF, "DisplayServiceEffect.fire - getOtherFruLocationCodeDependencies returned values");
                // check each required location against the current list
                Iterator<String> requiredFruLocationsIterator = otherFruDependencies.iterator();
                while(requiredFruLocationsIterator.hasNext()) {
                    String requiredFruLocation = requiredFruLocationsIterator.next();
                    // Trimmed because the match below is an exact equals against
                    // ORIGINAL_LOCATION; e.g. " LOC-B " only matches a selected FRU at "LOC-B"
                    // after trimming.
                    requiredFruLocation = requiredFruLocation.trim();
                    PETrace.petrace(userData, TRACE_MASKF, "DisplayServiceEffect.fire - getOtherFruLocationCodeDependencies returned: "+requiredFruLocation);
                    
                    // Scans the whole selection, including FRUs added earlier by this method, so a
                    // location required twice or by two FRUs is added only once.
                    Iterator<ServiceableElement> selectedFrusIterator = fruList.iterator();
                    boolean foundInFruList = false;
                    while(foundInFruList == false && selectedFrusIterator.hasNext()) {
                        ServiceableElement selectedFru = selectedFrusIterator.next();
                        String selectedFruLocation = (String)selectedFru.getProperty("ORIGINAL_LOCATION");
                        // FRUs with no ORIGINAL_LOCATION never match a required location.
                        if(selectedFruLocation != null) {
	                        if(selectedFruLocation.equals(requiredFruLocation)) {
	                            foundInFruList = true;
	                            PETrace.petrace(userData, TRACE_MASKF, "DisplayServiceEffect.fire getOtherFruLocationCodeDependencies location found in selected FRU list - ignore");
	                        }
                        }
                    }
                    if(foundInFruList == false) {
                        // add to additional FRU required list and the Selected FRU List
                        PETrace.petrace(userData, TRACE_MASKF, "DisplayServiceEffect.fire getOtherFruLocationCodeDependencies location NOT found in selected FRU list");
                        // Throws EffectorException if the location cannot be resolved, which
                        // aborts fire.
                        DefaultFru additionalFruInstance = createDeafultFruFromLocationCode(requiredFruLocation, userData);
                        // Appending here grows SELECTED_FRUS in userData too, since fruList is
                        // that same list.
                        fruList.add(additionalFruInstance);
                        if(additionalFrusRequired == null) {
                            additionalFrusRequired = new ArrayList<DefaultFru>();
                        }
                        // save the original DefaultFru obj in the additional
                        // required list
                        additionalFrusRequired.add(additionalFruInstance);
                        // insert these additional Frus into the firstList,
                        // secondList, thirdList depending on the type of FRU
                        if(additionalFruInstance instanceof NonConcurrentServiceRequiresEPO) {
                  			// Added FRUs use the same priority rules as populateDSEFruLists, so
                  			// fire's loop later pops them and gives them their own DSE call.
                  			firstList.add(additionalFruInstance);
                			PETrace.petrace(userData, TRACE_MASKF, "DisplayServiceEffect.fire - prioritizing ADDITIONAL from getFruDependencies as NonConcurrentServiceRequiresEPO: "+(String)additionalFruInstance.getProperty("ORIGINAL_LOCATION"));
                        } else if(additionalFruInstance instanceof DefaultCecFru) {
                			secondList.add(additionalFruInstance);
                			PETrace.petrace(userData, TRACE_MASKF, "DisplayServiceEffect.fire - prioritizing ADDITIONAL from getFruDependencies as DefaultCecFru: "+(String)additionalFruInstance.getProperty("ORIGINAL_LOCATION"));
                        } else { // assume others
                			thirdList.add(additionalFruInstance);
                			PETrace.petrace(userData, TRACE_MASKF, "DisplayServiceEffect.fire - prioritizing ADDITIONAL from getFruDependencies as non-CEC FRU: "+(String)additionalFruInstance.getProperty("ORIGINAL_LOCATION"));
                        }
                    }
                }
            }
            else {
                PETrace.petrace(userData, TRACE_MASKF, "DisplayServiceEffect.fire - for location "+se.getProperty("ORIGINAL_LOCATION")+", no additional FRU dependendies identified");
            }
    }
    
    /**
     * Builds the key by plain concatenation; a missing enclosure property becomes the text "null"
     * in the key.
     */
    private String generateHashKey(Fru commandTargetInstance, String commandTargetLocation, Map userData) {

    	// the enclosure MTMS plus the command target location form the key
        String fruEnclosureType = (String)commandTargetInstance.getProperty("ENCLOSURE_TYPE"); 
        String fruEnclosureModel = (String)commandTargetInstance.getProperty("ENCLOSURE_MODEL");
        String fruEnclosureSerial = (String)commandTargetInstance.getProperty("ENCLOSURE_SERIAL");
        
        // Example: type "T", model "M", serial "S", location "U1-P1" gives "T|M|S|U1-P1"; because
        // the location comes last, one key can only prefix another within the same enclosure.
        String hashKey = fruEnclosureType+"|"+fruEnclosureModel+"|"+fruEnclosureSerial+"|"+commandTargetLocation;
        PETrace.petrace(userData, "...new hashkey: "+hashKey);
        return hashKey;
    }
    
    /**
     * Merges one command target into uniqueCommandTargets so that targets nested under the same
     * location prefix collapse to the shortest key.
     */
    private void processUniqueCommandTargets(Fru commandTargetInstance, Fru originalFruInstance, String hashKey, Map userData) {
        // The first target is stored directly since there is nothing to compare against.
        if(uniqueCommandTargets.values().size() == 0) {
            uniqueCommandTargets.put(hashKey, commandTargetInstance);
            PETrace.petrace(userData, "...First command target encountered placed in uniqueCommandTargets map: "+hashKey);
        } else {
            PETrace.petrace(userData, "...looping through command targets");
            Set<String> commandTargetKeys = uniqueCommandTargets.keySet();
            Iterator<String> commandTargetKeysIterator = commandTargetKeys.iterator();
            boolean matched = false;
            // Stops at the first existing key that matches in any of the three ways below; later
            // keys are not compared.
            while(commandTargetKeysIterator.hasNext() && (matched == false)) {
            	// Assume a match; only the final else resets this, so every branch except that one
            	// ends the loop.
            	matched = true;
            	String existingCommandTargetKey = commandTargetKeysIterator.next();
            	PETrace.petrace(userData, "...existingCommandTargetKey="+existingCommandTargetKey);
            	// Same enclosure and location: the stored target is kept unless this FRU is a
            	// FlexibleServiceProcessorFru and no FSP target is recorded for the key yet.
            	if(existingCommandTargetKey.equals(hashKey)) {
                    // check to see if the existing command target key is already mapped to a FlexibleServiceProcessors
                    if(flexibleServiceProcessorKeyMap != null && flexibleServiceProcessorKeyMap.containsKey(hashKey)) {
                        PETrace.petrace(userData, "existingCommandTargetKey==hashKey, but FlexibleServiceProcessorKey for this MTMS key already in Map... no-op");
                    }
            		else if(originalFruInstance instanceof FlexibleServiceProcessorFru) {
                        PETrace.petrace(userData, "existingCommandTargetKey==hashKey, and current FRU is a FlexibleServiceProcessorFru - use this as command target");
                        
                        // record this flexibleServiceProcessorLocation
                        if(flexibleServiceProcessorKeyMap == null) {
                            flexibleServiceProcessorKeyMap = new HashMap();
                        }
                        // Recording the key blocks any later FRU with the same key from replacing
                        // this FSP-derived target.
                        flexibleServiceProcessorKeyMap.put( hashKey, commandTargetInstance ); 
                        uniqueCommandTargets.remove(hashKey);
                        uniqueCommandTargets.put(hashKey, commandTargetInstance);
            		} else {
                        PETrace.petrace(userData, "existingCommandTargetKey==hashKey, no-op");
                    }
                } else if(hashKey.startsWith(existingCommandTargetKey)) {
                    PETrace.petrace(userData, "hashkey starts with an existing command target key["+existingCommandTargetKey+"]");
                    PETrace.petrace(userData, "...substring match found - break loop");
                } else if(existingCommandTargetKey.startsWith(hashKey)) {
                	PETrace.petrace(userData, "existing command target key starts with hashKey");
                    PETrace.petrace(userData, "....Override existingCommandTargetKey with hashkey entry");
                	uniqueCommandTargets.remove(existingCommandTargetKey);
                	uniqueCommandTargets.put(hashKey, commandTargetInstance);
            	} else {
            		matched = false;
            	}
            }
            // No existing key matched; e.g. "T|M|S|U1" followed by "T|M|S|U2" leaves two entries,
            // which the next step refuses.
            if(matched == false ) {
            	// if no match thru the list, then long as the other command targets
            	// are different, add them to the list of final command targets
                PETrace.petrace(userData, "nothing in existingCommandTargetKey matched hashkey.");
                PETrace.petrace(userData, "...this means there will be multiple command targets.");
            	uniqueCommandTargets.put(hashKey, commandTargetInstance);
            }
        }
    }
    
    /**
     * Runs after each concurrent FRU: more than one unique target shows a message, sets delay and
     * stops; otherwise COMMAND_LIST is overwritten with the current targets.
     */
    private void processMultiplePowerBoundaryConcurrentRepairs(Map userData) {
        if((uniqueCommandTargets.values().size()) > 1) {
            GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
            PBCommonTextMessage bean = new PBCommonTextMessage(MULTI_FRU_MULTI_POWER_BOUNDARY_MSG);
            try {
                // Panel failures are swallowed so the delay and the continueOn flag below are
                // still set.
                guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData);
            }
            catch(Exception toss) {
            }
            PETrace.petrace(userData, "DSE - concurrent repair against multiple power domains detected - NOT SUPPORTED");
            // Setting the delay ends fire's loop before the next FRU is taken.
            RVInterfaceUtils.setDelay(userData);
            continueOn = false;
        }
        else {
            // replace the command list with our uniqueCommandTargets.values
            userData.put("COMMAND_LIST", uniqueCommandTargets.values());
        }
    }
    
    /**
     * The passed iterator is ignored; it is replaced with a fresh iterator over fruList, which by
     * now includes dependency FRUs.
     */
    private void verifyFruGroupingSupported(Iterator it, Map userData) {
        // make sure if more than one FRU is really selected, that they ALL support
        // exchange operations with group exchange support
        if(continueOn == true) {
            // A single FRU needs no group support; only multi-FRU selections are checked.
            if(fruList.size() > 1) {
                it = fruList.iterator();
                // The first FRU that fails the check shows the message, sets delay and stops the
                // scan.
                while(it.hasNext() && continueOn) {
                    ServiceableElement se = (ServiceableElement)it.next();
                    // if not one of our expected FRUs, bogey...
                    if(	!(se instanceof DgxmlRemove) &&
                        !(se instanceof DgxmlExchange) &&
                        !(se instanceof DgxmlInstall)
                    ) {
                        PETrace.petrace(userData, TRACE_MASKF, "DisplayServiceEffect.fire -  GroupExchange NOT supported for "+se.getProperty("ORIGINAL_LOCATION"));
                        // warn user in generic message panel
                        GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
                        PBCommonTextMessage bean = new PBCommonTextMessage(MULTI_FRU_NOT_SUPPORTED_FOR_TYPE_MSG);
                        try {
                            guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData);
                        } catch(Exception toss) { }
                        PETrace.petrace(userData, TRACE_MASKF, "DisplayServiceEffect.fire - FRU at location "+se.getProperty("ORIGINAL_LOCATION")+" is one of the multiple FRUs selected for exchange, and does not support GroupExchangeSupported. This is NOT supported - DELAYING");
                        continueOn = false;
                        RVInterfaceUtils.setDelay(userData);
                    } else {
                        PETrace.petrace(userData, TRACE_MASKF, "DisplayServiceEffect.fire -  GroupExchange supported for "+se.getProperty("ORIGINAL_LOCATION"));
                    }
                }
            } else {
            PETrace.petrace(userData, TRACE_MASKF, "DisplayServiceEffect.fire - single FRU selected");
            }
        }
    }
    
    /**
     * Shown only when processing is still going and dependencies were added; the user's choice can
     * cancel the action by setting delay.
     */
    private void displayAdditionalFrusRequiredPanel(Map userData) throws HException {
        // if additional FRUs were added to the service event...
        if((continueOn == true) && additionalFrusRequired != null) {
            // prompt user w/ number and information about required additional FRUs,
            // and give them 2 choices
            PETrace.petrace(userData, TRACE_MASKF, "DisplayServiceEffect.fire - additional FRUs from original FRU list required. warn user");
            Iterator<DefaultFru> additionalFrusRequiredIterator = additionalFrusRequired.iterator();
            Vector allRows = new Vector();
            // Expected to hold a Boolean whenever additional FRUs exist, since it is unboxed
            // inside the loop.
            Boolean dataTrack = (Boolean)userData.get("DATA_TRACKING");
            ArrayList<Fru> cmTrackAdditionalFrus = new ArrayList<Fru>();
            while(additionalFrusRequiredIterator.hasNext()) {
                // Each table row is [location code, description] for one added FRU.
                Vector singleRow = new Vector();
                DefaultFru additionalFruInstance = additionalFrusRequiredIterator.next();
                String locationCode = (String)additionalFruInstance.getProperty("ORIGINAL_LOCATION");
                String description = (String)additionalFruInstance.getProperty("DESC");
                singleRow.add(locationCode);
                singleRow.add(description);
                allRows.add(singleRow);
                if(dataTrack) {
                    cmTrackAdditionalFrus.add(additionalFruInstance);
                }
            }
            if(dataTrack) {
                // Only the dependency FRUs are tracked here; the full selection is captured
                // separately by fire.
                userData.put("CM_TRACK_ADDITIONAL_FRUS", cmTrackAdditionalFrus);
            }
            // create the bean here ONLY if additional are required
            PBAdditionalFrusRequired bean = new PBAdditionalFrusRequired(allRows);
            GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
            // replace returns the bean holding the user's answer, which is read just below.
            bean = (PBAdditionalFrusRequired)guiHandle.replace("com.ibm.sfp.p.service.panel.res.CommonPanels", bean.getTemplateName(), bean, userData);
            // Choosing the second option sets delay; the first leaves processing to continue.
            if(bean.isSecondRadioButtonSelected()) {
                RVInterfaceUtils.setDelay(userData);
            }
        }
    }

	/**
	* this method will capture a copy of the current selected FRU list from userdata for tracking information.
	* This list will then be written into CM log.
	* 
	* @param userData
	* @return copy of the selected FRU list
	*/
	private List<Fru> captureSelectedFruList(Map userData){
		// Copies SELECTED_FRUS after dependencies were appended, so the tracked list includes the
		// added FRUs.
		List<Fru> selectedFruList = (List<Fru>)userData.get("SELECTED_FRUS");
		List<Fru> cmTrackFruList = new Vector<Fru>();
		cmTrackFruList.addAll(selectedFruList);
		return cmTrackFruList;
	}


    /**
     * Drives the whole sequence: sort, per-FRU DSE loop, final COMMAND_LIST, group check,
     * additional-FRUs panel and tracking copy.
     */
    @Override
    public void fire(Context context) throws EffectorException {
    	Map userData = context.getUserData();
		
    	PETrace.petrace(userData, TRACE_MASKT,  "-> DisplayServiceEffect.fire" );
    	
    	// These two tracking entries are reset on every fire, even when the selection turns out to
    	// be empty.
    	userData.put("FRU_GROUP_DSE_TRACKING", new HashMap());
    	userData.put("FRU_GROUP_DSE_COUNT", new Integer(1));
        
        try {
            fruList = (List)userData.get("SELECTED_FRUS");
            // A null or empty selection returns early without setting COMMAND_LIST or
            // CM_TRACK_FRU_LIST.
            if((fruList == null) || (fruList.size() == 0)) {
                PETrace.petrace(userData, "<-? DSE - empty FRU list???" );
                return;
            }
            PETrace.petrace(userData, TRACE_MASKT, "DisplayServiceEffect.fire - size of selected FRU list: " + fruList.size());
            Iterator it = fruList.iterator();
            populateDSEFruLists(it, userData);
            
           	// Runs until a delay is set or all three lists are empty; dependency FRUs added inside
           	// the loop extend it.
           	while(!RVInterfaceUtils.isDelayed(userData) && (firstList.size() > 0 || secondList.size() > 0 || thirdList.size() > 0)) {
                // this actually removes the entries from the list, and returns
            	// a reference to the ServiceableElement processed
            	ServiceableElement se = processDSEFruConcurrency(userData);
                
                    // Runs only for FRUs taken before the first non-concurrent or InfoCenter FRU;
                    // such FRUs are always DefaultFrus, so the casts below hold.
                    if(continueOn && !RVInterfaceUtils.isDelayed(userData)) {
        		    	PETrace.petrace(userData, TRACE_MASKF, "DisplayServiceEffect.fire - "+se.getProperty("ORIGINAL_LOCATION")+" returned concurrent");
                    	
                    	// following logic does not apply to InfoCenter FRUs (they have NO command to issue)
                        Fru commandTargetInstance = (Fru)se;
                        Fru originalFruInstance = (Fru)se;
    			        String commandTargetLocation;
    			        
    			        // Defaults to the FRU's own command target location; it is replaced below
    			        // when the FRU supplies a separate target instance.
    			        commandTargetLocation = ((DefaultFru)originalFruInstance).getCommandTargetLocation();

                        if(nonConcurrentFruTarget == null) {
                            // use the FRU's own command target instance if it provides one;
                            // the base class function will return null if nothing applies...
                            if(((DefaultFru)originalFruInstance).getCommandTargetFruInstance() != null) {
                                // now set the command target to the TRUE processor/node
                                commandTargetInstance = ((DefaultFru)originalFruInstance).getCommandTargetFruInstance();
                                // Both the target instance and its location come from the
                                // override, so the key built later uses the override's enclosure
                                // and location.
                                commandTargetLocation = ((DefaultFru)originalFruInstance).getCommandTargetFruInstance().getCommandTargetLocation();
                                PETrace.petrace( userData, TRACE_MASKF, "DisplayServiceEffect.fire - FRU at: "+originalFruInstance.getProperty("ORIGINAL_LOCATION")+" returns TRUE for getCommandTargetFruInstance() check; target="+commandTargetLocation );
                                PETrace.petrace( userData, TRACE_MASKF, "DisplayServiceEffect.fire - FRU override commandTargetInstance to override FRU" );
                            }
                            else {
                                PETrace.petrace( userData, TRACE_MASKF, "DisplayServiceEffect.fire - FRU at: "+originalFruInstance.getProperty("ORIGINAL_LOCATION")+" returns FALSE for getCommandTargetFruInstance() check; target remains="+commandTargetLocation );
                                PETrace.petrace( userData, TRACE_MASKF, "DisplayServiceEffect.fire - FRU commandTargetInstance remains original FRU" );
                            }
                        } else {
                            PETrace.petrace( userData, TRACE_MASKF, "nonconcurrent set: the command target is the CEC itself");
                        }
    			        
                        // Dependencies are looked up through the resolved command target, not the
                        // original FRU.
                        if(!isFruDependenciesExcluded(commandTargetInstance,se,userData)) {
                        	getFruDependencies(se, commandTargetInstance, userData);
                        } else {
            		        PETrace.petrace( userData, TRACE_MASKF, "DisplayServiceEffect.fire - for location "+se.getProperty("ORIGINAL_LOCATION")+", getFruDeps not supported and skipped");
                        }
                            
                        /* combine matching substring keys in
                         * a combined key map entry
                         */
                        String hashKey = generateHashKey(commandTargetInstance,commandTargetLocation,userData);
                        processUniqueCommandTargets(commandTargetInstance,originalFruInstance,hashKey,userData);
                        processMultiplePowerBoundaryConcurrentRepairs(userData);
    			    }
                }
           		
            // A non-concurrent decision replaces any COMMAND_LIST set by the merge step with a
            // list holding only that FRU.
            if(nonConcurrentFruTarget != null) {
                PETrace.petrace(userData, TRACE_MASKF, "DisplayServiceEffect.fire - non-concurrent operation. Command target FRU will be: "+nonConcurrentFruTarget.getProperty("ORIGINAL_LOCATION"));
                ArrayList singleElementArray = new ArrayList();
                singleElementArray.add(nonConcurrentFruTarget);
                userData.put("COMMAND_LIST", singleElementArray);
            }
    			    
           	// Keeps continueOn in step with the delay flag so the group check and additional-FRUs
           	// panel are skipped after any delay.
           	if(RVInterfaceUtils.isDelayed(userData)) {
           	    continueOn = false;
           	}
                
                // NOTE: the following only does anything if everything up to this point
                // has not triggered the 'delayed' key in userData.
                verifyFruGroupingSupported(it, userData);
            
                // if additional FRUs were required, warn the user about them
    			displayAdditionalFrusRequiredPanel(userData);
                
            
                // After we have the final list and additional (if nec) list for the CM log to be made, save the current
                // selected FRU list to User Data.
    			userData.put("CM_TRACK_FRU_LIST", captureSelectedFruList(userData));
    			
            } catch(Exception e) {
	    		// Every exception, including EffectorExceptions from the helpers, is traced and
	    		// rethrown wrapped in a new EffectorException.
	    		PETrace.petrace(userData, TRACE_MASKT, "<-! DisplayServiceEffect.fire, exception caught: " + e);
	    		PETrace.petrace(userData, TRACE_MASKT, e);
	    		throw new EffectorException(e);
	       	}
	    	
	    	// Reached on normal completion, including after a delay; the early return for an empty
	    	// selection skips it.
	    	PETrace.petrace(userData, TRACE_MASKT,  "<- DisplayServiceEffect.fire" );
    	}
    
    
	
    /*
     * resolve a location code back to a DefaultFru instance via the managed system.
     */
    private static DefaultFru createDeafultFruFromLocationCode(String locationCode, Map userData) throws EffectorException {
    	// Resolves a location code by wrapping it in a CommonPaFru tied to a PASystem with the
    	// MTMS parsed from that location, then filtering the managed system.
    	PETrace.petrace(userData, "-> createDeafultFruFromLocationCode, location code: "+locationCode);
    	 try {
    	 	// first create a CommonPafru object w/ the location code added to its list...
    	 	CommonPaFru cpf = new CommonPaFru();
    	 	cpf.addLocation(locationCode);
    	 	
    	 	// now we need to create a PASystem obj and add it to the CPF
    	 	PASystem pas = new PASystem();
    	 	cpf.setEnclosureSystem(pas);
    	 	
    	 	// get the MTMS and add to the PAS
    	 	String[] enclMTMS = RVInterfaceUtils.parseEnclosureInfo(locationCode);
    	 	// Elements 0, 1 and 2 of the parsed array are used as machine type, model and serial.
    	 	pas.setMachineType(enclMTMS[0]);
    	 	pas.setMachineModel(enclMTMS[1]);
    	 	pas.setMachineSerial(enclMTMS[2]);
    	
    	 	// now let's get a filter instance and resolve it back to a FRU instance...
    	 	ArrayList alNewPaFrus = new ArrayList(1);
    	 	alNewPaFrus.add(cpf);
    	 	DefaultFruFilter fruFilter = new DefaultFruFilter(alNewPaFrus);
    	 	fruFilter.setUserData(userData);
    	 	ManagedSystem managedSystem = (ManagedSystem)userData.get("MANAGED_SYSTEM");
            List fruList = managedSystem.filter(fruFilter);
            // Only the first filter match is used; an empty result throws and is rethrown as an
            // EffectorException.
            DefaultFru returnFru = (DefaultFru)fruList.get(0);
            
    	 	PETrace.petrace(userData, "<- createDeafultFruFromLocationCode: "+returnFru);
        	return returnFru;
    	 } catch(Exception e) {
    	 	// Any failure, including a missing MANAGED_SYSTEM or a non-DefaultFru result, is
    	 	// wrapped in an EffectorException, which aborts fire.
    	 	PETrace.petrace(userData, "<-! createDeafultFruFromLocationCode caught exception resolving FRU: "+e);
    	 	PETrace.petrace(userData, e);
    	 	throw new EffectorException(e);
    	 }
    }
}
