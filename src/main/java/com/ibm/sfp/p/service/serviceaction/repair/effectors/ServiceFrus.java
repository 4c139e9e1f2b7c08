package com.ibm.sfp.p.service.serviceaction.repair.effectors;

import com.ibm.sfp.p.pa.fru.CommonPaFru;
import com.ibm.sfp.p.pa.persist.PersistenceNotInitializedException;
import com.ibm.sfp.p.pa.persist.ProblemPersistenceException;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.pa.problem.ProblemNotRegisteredException;
import com.ibm.sfp.p.panel.pseq.DynamicGroupBuilder;
import com.ibm.sfp.p.panel.pseq.GroupIdentifier;
import com.ibm.sfp.p.panel.pseq.PsxmlEngine;
import com.ibm.sfp.p.panel.pseq.PsxmlEngineFactory;
import com.ibm.sfp.p.panel.pseq.SuspendException;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultCecFru;
import com.ibm.sfp.p.service.managedsystem.fru.Fru;
import com.ibm.sfp.p.service.managedsystem.fru.config.FruConfig;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;
import com.ibm.sfp.p.service.serviceableevent.ServiceableEventAlreadyRegisteredException;
import com.ibm.sfp.p.service.serviceableevent.ServiceableEventPersistenceException;
import com.ibm.sfp.p.service.serviceableevent.ServiceableEventPersistenceNotInitializedException;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.statetransition.Effector;
import com.ibm.sfp.p.service.statetransition.EffectorException;
import com.ibm.sfp.p.service.statetransition.ValueException;
import com.ibm.sfp.p.service.tasklet.SyncTaskletGuiWrapperImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public abstract class ServiceFrus implements Effector {
    private static final String TRACE_MASKF = "XRVSERFF"; // function
    private static final String TRACE_MASKT = "XRVSERFT"; // throwables
    private static final String COMMON_PANEL = "com.ibm.sfp.p.service.panel.res.CommonPanels";
	private static final String DGXML_RES = "com.ibm.sfp.p.service.eclipz.dgxml.eClipz";	

	/**
	 * Implementation of the <code>Effector</code> interface.
	 * @param context
	 * @throws ValueException
	 * @throws EffectorException
	 */
	@Override
	public abstract void fire(final Context context) throws EffectorException;

	/**
	 * Adds the specified FRU to the list of exchanged FRUs kept in the user data map.
	 * Elements that are not FRUs are ignored.
	 * @param fru
	 * @param userData
	 */
	protected void addToServicedFrus(final ServiceableElement fru, Map userData) {
		// Non-FRU elements are skipped silently, and the list is created on first use, so
		// EXCHANGED_FRUS is absent from the user data until a FRU is added.
		if (fru instanceof Fru) {
			List servicedFrus = (List)userData.get("EXCHANGED_FRUS");
			if (servicedFrus == null) {
				servicedFrus = new ArrayList();
				userData.put("EXCHANGED_FRUS",servicedFrus);
			}
			// Duplicates are not filtered; adding the same FRU twice lists it twice.
			servicedFrus.add(fru);
		}		
	}

	/**
	 * Returns the InformationalOnly bean to display before the DGXML documents
	 * of a FRU resuming after a FRU level activate failure.
	 * A null should be returned by any engines that do not want an InformationalOnly display.
	 */	
	protected abstract TextOnlyDataBean getCommonInformationalOnlyBean();

	/**
	 * Returns the location of the FRU that is passed to the DGXML parser
	 * to build the group document.
	 * @param fru
	 * @return the location code
	 */
	protected abstract String getFruLocation(ServiceableElement fru);

	/**
	 * Returns the original location of the FRU, falling back to its
	 * current location if no original location is set.
	 * @param fru
	 * @return the location code
	 */
	protected String getOriginalFruLocation(ServiceableElement fru) {
	    // ORIGINAL_LOCATION wins over LOCATION; the result is null only if both properties are
	    // unset.
	    String fruLocation = (String)fru.getProperty("ORIGINAL_LOCATION");
	    if (fruLocation == null) {
	    	fruLocation = (String)fru.getProperty("LOCATION");
	    }
		return fruLocation;
	}
	
	/**
	 * Builds the group document properties from the FRU properties,
	 * using default values for those that are unset.
	 * @param fru
	 * @param userData
	 * @return the group document properties
	 */
	protected Properties getPopulatedGroupDocProperties(ServiceableElement fru,Map userData) {
		PETrace.petrace(userData,TRACE_MASKF,"-> getPopulatedGroupDocProperties");
		Properties groupDocProperties = new Properties();
    	// Order matters: machineSerial and locationCode must be set before the lines that use them
    	// as defaults for serialNumber and short_location.
    	setGroupDocProperty(fru,"ORIGINAL_LOCATION",groupDocProperties,"locationCode",(String)fru.getProperty("LOCATION"),userData);
    	setGroupDocProperty(fru,"ENCLOSURE_TYPE",groupDocProperties,"machineType","**unset machine type**", userData);
		setGroupDocProperty(fru,"ENCLOSURE_MODEL",groupDocProperties,"model","**unset machine model**", userData);		
		setGroupDocProperty(fru,"ENCLOSURE_SERIAL",groupDocProperties,"machineSerial","**unset machine serial**", userData);
		// An unset serial number falls back to the enclosure serial, which itself may be the unset
		// placeholder text.
		setGroupDocProperty(fru,"SERIAL_NUM",groupDocProperties,"serialNumber",groupDocProperties.getProperty("machineSerial"), userData);
		setGroupDocProperty(fru,"SHORT_LOCATION",groupDocProperties,"short_location",groupDocProperties.getProperty("locationCode"), userData);
		String [] secLoc = (String[])fru.getProperty("SECONDARY_LOCATIONS");
		if (secLoc != null) {
			// The first secondary location is stored under the bare key and later ones get their
			// index appended, so three locations give secondary_locations, secondary_locations1
			// and secondary_locations2.
			for (int index=0;index<secLoc.length;index++) {
				if (index == 0) {
					groupDocProperties.setProperty("secondary_locations",secLoc[index]);
				} else {
					groupDocProperties.setProperty("secondary_locations"+index,secLoc[index]);
				}
			}
		}
		// Image and file paths default to an empty string, so these keys are always present in the
		// returned properties.
		setGroupDocProperty(fru,"IMAGE_PATH",groupDocProperties,"IMAGE_PATH","", userData);
		setGroupDocProperty(fru,"FILE_PATH",groupDocProperties,"FILE_PATH","", userData);
		setGroupDocProperty(fru,"SERIES_SPECIFIC_IMAGE_PATH",groupDocProperties,"SERIES_SPECIFIC_IMAGE_PATH","", userData);
		setGroupDocProperty(fru,"SERIES_SPECIFIC_HTML_IMAGE_PATH",groupDocProperties,"SERIES_SPECIFIC_HTML_IMAGE_PATH","", userData);
		setGroupDocProperty(fru,"HTML_IMAGE_PATH",groupDocProperties,"HTML_IMAGE_PATH","", userData);
		PETrace.petrace(userData,TRACE_MASKF,"<- getPopulatedGroupDocPropertiesgroup: " + groupDocProperties);
		return groupDocProperties;
	}
	
	/**
	 * DGXML/PSXML specific handling: builds the group documents for the FRUs
	 * and runs them through the PSXML engine.
	 * @param dgxmlFrus
	 * @param userData
	 * @param guiInterfaceImpl
	 * @param calledOutFrus
	 * @param cp
	 * @param realcp
	 * @param pm
	 * @param serviceType
	 */
	protected void handleDgxmlFrus(List dgxmlFrus,Map userData,SyncTaskletGuiWrapperImpl guiInterfaceImpl
									, List calledOutFrus, CommonProblem cp
									, CommonProblem realcp, ProblemManager pm, String serviceType) 
			throws EffectorException, ServiceableElementException {
		boolean wasBusyStarted =  guiInterfaceImpl.getAutoBusy().isStarted();
		List<GroupIdentifier> groupDocsAndProps = processListOfDgxmlFrus(dgxmlFrus,userData,serviceType);
		processGroupDocsAndProps(dgxmlFrus,userData,guiInterfaceImpl,calledOutFrus,cp,realcp,pm,wasBusyStarted,groupDocsAndProps);
		return;
	}
	
	/**
	 * Runs the PSXML engine over the group documents and marks the FRUs as serviced.
	 * A suspended engine sets the user selection and overall status to DELAY.
	 * @param dgxmlFrus
	 * @param userData
	 * @param guiInterfaceImpl
	 * @param calledOutFrus
	 * @param cp
	 * @param realcp
	 * @param pm
	 * @param wasBusyStarted
	 * @param groupDocsAndProps
	 * @throws ServiceableElementException
	 * @throws EffectorException
	 */
	private void processGroupDocsAndProps(List dgxmlFrus, Map userData
											, SyncTaskletGuiWrapperImpl guiInterfaceImpl
											, List calledOutFrus, CommonProblem cp
											, CommonProblem realcp, ProblemManager pm
											, boolean wasBusyStarted
											, List<GroupIdentifier> groupDocsAndProps)
			throws ServiceableElementException, EffectorException {
		if (groupDocsAndProps != null) {
			// The array is passed to the engine factory in list order, which is the order of the
			// FRUs in dgxmlFrus, so the panel sequence follows the FRU order.
			GroupIdentifier [] identifiers = groupDocsAndProps.toArray(new GroupIdentifier[groupDocsAndProps.size()]);
			PETrace.petrace(userData,TRACE_MASKF,"ServiceFrus.processGroupDocsAndProps() PSXML engine starting");
			// The busy indicator is stopped only if it was running on entry, and the finally block
			// restarts it under the same condition, so a caller that had no busy indicator never
			// gets one started.
			try {
				PsxmlEngine engine  =
				  new PsxmlEngineFactory(
				    new RVSimulationController(userData))
				      .getEngine(identifiers,new DgxmlUnionManager());     
				if (wasBusyStarted) {		
					// hide the busy indicator while the panels are displayed
					guiInterfaceImpl.getAutoBusy().stop();
				}
				engine.execute();
				PETrace.petrace(userData,TRACE_MASKF,"ServiceFrus.processGroupDocsAndProps() PSXML engine completed");
				if (wasBusyStarted) {
				    guiInterfaceImpl.getAutoBusy().start();
			    }
			    // FRUs are marked as serviced only after the engine runs to completion; a
			    // suspended or failed engine leaves every FRU in the list unmarked.
			    markServicedFrus(dgxmlFrus,userData, calledOutFrus, cp, realcp, pm);
			} catch (SuspendException se) {
				PETrace.petrace(userData,TRACE_MASKT,"<-! ServiceFrus.processGroupDocsAndProps(): DGXML engine SUSPENDed:" + se);
				try {
					// The context is looked up in the user data rather than passed in; with no
					// context there the suspend is only traced and the method still returns
					// normally.
					Context context = (Context)userData.get("STS_CONTEXT");
					if (context != null) {
						context.getVariable("USER_SELECTION_VARIABLE").setValue("DELAY");
						context.getVariable("OVERALL_STATUS_VARIABLE").setValue("DELAY");
					} else {
						PETrace.petrace(userData,TRACE_MASKT,"ServiceFrus.processGroupDocsAndProps() unable to delay - no context!");
					}
				} catch (Exception e) {
					PETrace.petrace(userData,TRACE_MASKT,"<-! ServiceFrus.processGroupDocsAndProps() exception caught setting OVERALL_STATUS to DELAY: " + e);
					PETrace.petrace(userData,TRACE_MASKT,e);
					throw new ServiceableElementException("Exception caught setting OVERALL_STATUS to DELAY: " + e);
				}
			} catch (ServiceableElementException e) {
				PETrace.petrace(userData,TRACE_MASKT,"<-! ServiceFrus.processGroupDocsAndProps(), exception caught while marking serviced FRUs: " + e);
				PETrace.petrace(userData,TRACE_MASKT,e);
				throw new EffectorException(e);
			} catch (Exception e) {
				PETrace.petrace(userData,TRACE_MASKT,"<-! ServiceFrus.processGroupDocsAndProps(), exception caught during PSXML engine processing: " + e);
				PETrace.petrace(userData,TRACE_MASKT,e);
				throw new EffectorException(e);
			} finally {
				if (wasBusyStarted) {
					guiInterfaceImpl.getAutoBusy().start();
				}
			}
		} else {
			PETrace.petrace(userData,TRACE_MASKF,"ServiceFrus.processGroupDocsAndProps() bypassing panel sequence display - purely a system level activate resume flow");					
		}
		return;
	}

	/**
	 * Prepares each FRU and builds its group document, skipping FRUs that are
	 * resuming after a system level activate failure.
	 * @param dgxmlFrus
	 * @param userData
	 * @param serviceType
	 * @return the group identifiers, or null if none were built
	 * @throws ServiceableElementException
	 * @throws EffectorException
	 */
	private List<GroupIdentifier> processListOfDgxmlFrus(List dgxmlFrus, Map userData, String serviceType)
			throws ServiceableElementException, EffectorException{	
		Iterator<ServiceableElement> it = dgxmlFrus.iterator();
		List<GroupIdentifier> groupDocsAndProps = null;
		// One map is shared by every group identifier built in this pass, so each identifier's
		// meta sees all FRUs keyed by location code, including those added after it.
		HashMap<String,ServiceableElement> metaData = new HashMap<String,ServiceableElement>();
		while (it.hasNext()) {
			ServiceableElement fru = it.next();	
			// FRUs resuming after a system level activate failure are neither prepared nor given a
			// group document; they still reach markServicedFrus later if the engine completes.
			if ((fru instanceof DefaultCecFru)
					&& ((DefaultCecFru)fru).isResumingAfterSystemLevelActivateFailure()) {
					PETrace.petrace(userData,TRACE_MASKF,"ServiceFrus.handleDgxmlFrus() skipped DGXML service for FRU " + (String)fru.getProperty("LOCATION"));
			} else {
				fru.prepare(userData);
				// Only a FRU resuming after a FRU level activate failure gets the informational
				// panel, shown before its group document is built, and only if the subclass
				// supplies a bean.
				if ((fru instanceof DefaultCecFru) 
             	  && ((DefaultCecFru)fru).isResumingAfterFruLevelActivateFailure()) {
             		TextOnlyDataBean bean = getCommonInformationalOnlyBean();
             		if (bean != null) {
             			// A failure to show the informational panel is traced and ignored so it
             			// cannot stop the repair flow; the FRU's group document is still built.
             			try {
             				GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
             				guiHandle.replace(COMMON_PANEL,bean.getTemplateName(),bean,userData);				
                		} catch (Exception toss) {
                			PETrace.petrace(userData,TRACE_MASKF,"ServiceFrus.handleDgxmlFrus() ignoring exception trying to display InformationalOnly:" + toss);
                			PETrace.petrace(userData,TRACE_MASKF,toss);
                		}
                	}
             	}
				// The list starts as null and is created on the first added identifier, so a null
				// result always means no group document was built.
				groupDocsAndProps = dgxmlGetAndAddGroupDocToList(userData, serviceType, groupDocsAndProps,
						metaData, fru);
			}
			PETrace.petrace(userData,TRACE_MASKF,"ServiceFrus.handleDgxmlFrus() skipped DGXML service for FRU " + getOriginalFruLocation(fru));
		}
		return groupDocsAndProps;
	}
	/**
	 * Parses the DGXML for the FRU location and adds the resulting group identifier to the list.
	 * @param userData
	 * @param serviceType
	 * @param groupDocsAndProps
	 * @param metaData
	 * @param fru
	 * @return	groupDocsAndProps
	 * @throws EffectorException
	 */
	private List<GroupIdentifier> dgxmlGetAndAddGroupDocToList(Map userData, String serviceType,
			List<GroupIdentifier> groupDocsAndProps, HashMap<String, ServiceableElement> metaData,
			ServiceableElement fru)
			throws EffectorException {
		// enclosures with duplicate feature codes need the managed system type and model to pick the right DGXML
		String machineType = null;
		String model = null;
		// Only enclosures flagged with a duplicate feature code pass the managed system type and
		// model to the parser; all others pass null for both.
		if (duplicateFeatureCode(userData,fru)) {
			machineType = (String)userData.get("MANAGED_SYSTEM_TYPE");
			// The type is given a leading "U" when it lacks one, so "9119" becomes "U9119" while
			// "U9119" is left as is.
			if (!machineType.startsWith("U")) {
				machineType = "U" + machineType;
			}
			model = (String)userData.get("MANAGED_SYSTEM_MODEL");
		}
		// a part whose FRU table entry asks for it (an enclosure added by MES), or an enclosure
		// whose enclosure properties do (text "true", an enclosure removed by MES), gets the
		// sequence that deactivates and activates it around the action
		EclipzDgxmlParser edp = new EclipzDgxmlParser(serviceType,machineType,model,
				Boolean.valueOf(String.valueOf(fru.getProperty("MES_FRU_LEVEL_DEACTIVATE_ACTIVATE_REQUIRED"))).booleanValue());
		try {
			DynamicGroupBuilder dgb = new DynamicGroupBuilder(DGXML_RES,edp);
			String locationCode = getFruLocation(fru);
			GroupIdentifier gid = dgb.parse(locationCode);
			// The FRU is keyed by the location code handed to the parser, so two FRUs with the
			// same location code leave only the later one in the map.
			metaData.put(locationCode,fru);
			groupDocsAndProps = addToGroupDocsAndPropsList(groupDocsAndProps, metaData, gid);
		} catch (Exception e) {
			PETrace.petrace(userData,TRACE_MASKT,"<-! ServiceFrus.dgxmlGetAndAddGroupDocToList, exception caught during DGXML setup: " + e);
			PETrace.petrace(userData,TRACE_MASKT,e);
			throw new EffectorException(e);
		}
		return groupDocsAndProps;
	}

	private List<GroupIdentifier> addToGroupDocsAndPropsList(
			List<GroupIdentifier> groupDocsAndProps,
			HashMap<String, ServiceableElement> metaData, GroupIdentifier gid) {
		gid.setMeta(metaData);
		if (groupDocsAndProps == null) {
			groupDocsAndProps = new ArrayList<GroupIdentifier>();
		}
		groupDocsAndProps.add(gid);
		return groupDocsAndProps;
	}

	/**
	 * Marks the FRU as exchanged and adds the called out FRU at the same
	 * original location to the problem as a replaced part.
	 * @param fru
	 * @param cp
	 * @param calledOutFrus
	 * @param userData
	 * @return true if a called out FRU matched the serviced location
	 * @throws ServiceableElementException
	 */
	protected boolean markFruInProblem(ServiceableElement fru
			, CommonProblem cp, List calledOutFrus, Map userData) throws ServiceableElementException {
		boolean foundMatch = false;
		// The EXCHANGED flag is set and finish is called for every FRU, whether or not a called
		// out FRU matches its location.
		fru.getProperties().put("EXCHANGED",Boolean.TRUE);
		fru.finish(userData);

		// mark the original location in the problem as having been serviced
		String servicedLocationCode = getOriginalFruLocation(fru);
		CommonPaFru cpf = null;
		if (calledOutFrus != null) {
			Iterator<CommonPaFru> fruit = calledOutFrus.iterator();
			// The search stops at the first match, so at most one called out FRU is added as a
			// replaced part for each serviced FRU.
			while (!foundMatch && fruit.hasNext()) {
				cpf = fruit.next();
				// Only the first entry of each called out FRU's location list is compared, after
				// trimming whitespace; entries that are null or have no locations are skipped.
				if (cpf.getLocationList() != null && cpf.getLocationList().size() > 0) {
					String calledOutLocation = (String)cpf.getLocationList().get(0);
					if (calledOutLocation != null
						&& calledOutLocation.trim().equals(servicedLocationCode)) {
						PETrace.petrace(userData,TRACE_MASKF,"ServiceFrus - marking location as serviced: " + servicedLocationCode);
						cp.addReplacedPart(cpf);				
						foundMatch = true;
					}
				}
			}
		}
		return foundMatch;
	}
	
	/**
	 * For each FRU in order: record it as exchanged in the user data, mark it in the problem, and
	 * persist the problem only when a called out FRU matched.
	 */
	protected void markServicedFrus(List fruList, Map userData, List calledOutFrus, CommonProblem cp, 
				CommonProblem realcp, ProblemManager pm) throws ServiceableElementException {
		Iterator<ServiceableElement> it = fruList.iterator();
		while (it.hasNext()) {
			ServiceableElement fru = it.next();	
			addToServicedFrus(fru,userData);
			boolean foundMatch = markFruInProblem(fru, cp, calledOutFrus, userData);
			PETrace.petrace(userData,TRACE_MASKF,"ServiceFrus.markServicedFrus: " + fru);
			PETrace.petrace(userData,TRACE_MASKF,"ServiceFrus.markServicedFrus properties: " + fru.getProperties());
			if (foundMatch) {
				try {
					// Persistence failures are traced and ignored, so the remaining FRUs are still
					// marked even if the problem could not be saved.
					notifyProblemManager(cp, realcp, pm);
				} catch (Exception toss) {
					PETrace.petrace(userData,TRACE_MASKF,"ServiceFrus.markServicedFrus, exception caught persisting problem change. Ignoring: " + toss);
					PETrace.petrace(userData,TRACE_MASKF,toss);
				}
			}
		}
	}

	/**
	 * Persists the problem: changes it if it is already registered, adds it otherwise.
	 * 
	 * @param cp
	 * @param realcp
	 * @param pm
	 * @throws ProblemNotRegisteredException
	 * @throws PersistenceNotInitializedException
	 * @throws ProblemPersistenceException
	 * @throws ServiceableEventAlreadyRegisteredException
	 * @throws ServiceableEventPersistenceNotInitializedException
	 * @throws ServiceableEventPersistenceException
	 */
	protected void notifyProblemManager(CommonProblem cp, CommonProblem realcp
			, ProblemManager pm) throws ProblemNotRegisteredException
				, PersistenceNotInitializedException, ProblemPersistenceException
				, ServiceableEventAlreadyRegisteredException, ServiceableEventPersistenceNotInitializedException
				, ServiceableEventPersistenceException {
		// A non-null realcp means the problem is already registered and cp is reported as changed;
		// otherwise cp is added as a new problem.
		if (realcp != null) {
			pm.changed(cp);
		} else {
			pm.add(cp);
		}
	}

	/**
	 * Copies a FRU property into the group document properties, using the
	 * default value if the FRU property is unset.
	 * @param fru
	 * @param getKey
	 * @param groupDocProperties
	 * @param setKey
	 * @param defaultValue
	 * @param userData
	 */
	private void setGroupDocProperty(ServiceableElement fru, String getKey, Properties groupDocProperties, String setKey, String defaultValue, Map userData) {
		// A property that is present but empty is kept as is; only a null value is replaced by the
		// default.
		String value = (String)fru.getProperty(getKey);
		if (value == null) {
			PETrace.petrace(userData,TRACE_MASKF,"FRU property " + getKey +" unset; using a default value");
			value = defaultValue;				
		}
		groupDocProperties.setProperty(setKey,value);
	}
	
	//----------------------------------------------------------------
	//  Feature Code Related Methods
	//----------------------------------------------------------------
	/**
	 * Checks whether the enclosure of the FRU has the duplicate feature code property
	 * in the FRU configuration of the managed system.
	 * 
	 * @param userData
	 * @param fru
	 * @return true if the enclosure has a duplicate feature code
	 */
	private boolean duplicateFeatureCode(Map userData, ServiceableElement fru) {
		PETrace.petrace(userData,TRACE_MASKF,"--> ServiceFrus.duplicateFeatureCode");

		boolean featureExists = false;

		PETrace.petrace(userData,TRACE_MASKF,"ServiceFrus.duplicateFeatureCode type=" + 
				(String)userData.get("MANAGED_SYSTEM_TYPE") + ", model=" + 
				(String)userData.get("MANAGED_SYSTEM_MODEL"));
    	FruConfig fc =
    	     new FruConfig((String)userData.get("MANAGED_SYSTEM_TYPE")
    	    		   ,(String)userData.get("MANAGED_SYSTEM_MODEL"));

		if (fc != null) {
	    	try {
	    		String enclosureMTMS = null;   
	   			String locCode = (String)fru.getProperty("ORIGINAL_LOCATION");
				PETrace.petrace(userData,TRACE_MASKF,"ServiceFrus.duplicateFeatureCode locCode=" + locCode);
	    		
	   			if (locCode != null) {
	    		    // the enclosure part of the location code precedes the first dash
	    		    int dashIndex = locCode.indexOf('-');
	    		    
	    		    if (dashIndex == -1)
	    		    	enclosureMTMS = locCode;
	    		    else
	    		    	enclosureMTMS = locCode.substring(0,dashIndex);
			        
			        featureExists = fc.checkForProperty(enclosureMTMS,"DUPLICATE_FEATURE_CODE");
			   }
	    	} catch (Exception e) { }
	    }
	    PETrace.petrace(userData,TRACE_MASKF,"<-- ServiceFrus.duplicateFeatureCode(" + featureExists + ")");

		return featureExists;	
	}
}
