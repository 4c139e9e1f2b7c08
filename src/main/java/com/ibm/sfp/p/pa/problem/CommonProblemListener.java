/*
 * Receives property-change events about problems and turns them into actions: opening, closing,
 * data-set changes and removal of the matching attention. Open events are not handled on the event
 * thread. They are appended to one of two bounded lists, split by problem category, and each list
 * has its own lock object. The constructor hands each list and lock to a work thread.
 * handleOpenRequest reads the collection agent's flags, raises an attention, zips first-failure
 * data into a virtual retain directory, then notifies, authorizes service and reports the change.
 * saveServiceData and sortFEDCFileList are static helpers for building the extra data directory
 * and ordering the file lists.
 */
package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.base.pa.util.HistoryEntry;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.attn.Attention;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.managed.HMCOpticalNetwork;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.shutdown.ShutdownManager;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.WorkThread;
import com.ibm.sfp.p.pa.attention.CommonProblemAttention;
import com.ibm.sfp.p.pa.fedc.ConsoleFEDCCollectionAgent;
import com.ibm.sfp.p.pa.fedc.FEDCCollectionAgent;
import com.ibm.sfp.p.pa.fedc.FEDCFileDescriptor;
import com.ibm.sfp.p.pa.fedc.FEDCGoodie;
import com.ibm.sfp.p.pa.fedc.FEDCKey;
import com.ibm.sfp.p.pa.util.CommonPaLogger;
import com.ibm.sfp.p.pa.util.CommonPaUtils;
import com.ibm.sfp.p.pa.util.ProblemDataDescriptor;
import com.ibm.sfp.p.pa.vr.VirtualRetainManager;
import com.ibm.sfp.p.sa.ServiceAgentUtils;
import com.ibm.sfp.p.service.system.util.ServiceInterfaces;
import com.ibm.sfp.p.service.system.util.ServiceInterfacesException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CommonProblemListener implements PropertyChangeListener {
	/**
	 * Trace mask keys; every Trace.trace call in this class names one of these three.
	 */
	private static final String  TRACE_MASKT =  "XPACPLIT";
	private static final String TRACE_MASKF = "XPACPLIF";
	private static final String TRACE_MASKD = "XPACPLID";
	
	/**
	 * Appended to the entry trace of propertyChange.
	 */
	private static final String version = "V.04.04.08";
	
	// problems are only queued while the queue holds fewer entries
	// than this
	private static final int _logCap = 100;

	/**
	 * Pending open problems whose category is not 8; additions synchronize on hardwareQueueLock
	 * and then notify on it.
	 */
	private ArrayList hardwareQueue = new ArrayList(4);
	private Object hardwareQueueLock = new Object();
	/**
	 * While true, open events for the hardware queue are not queued, whatever the queue's size.
	 */
	private static boolean _hardwareCapped = false;

	/**
	 * Pending open problems of category 8, guarded and notified through microcodeQueueLock.
	 */
	private ArrayList microcodeQueue = new ArrayList(4);
	private Object microcodeQueueLock = new Object();
	private static boolean _microcodeCapped = false;
	
	public CommonProblemListener() {
		Trace.trace(TRACE_MASKD,"<--> CommonProblemListner.ctor");
		// Each work request carries the same list and lock object that propertyChange synchronizes
		// and notifies on, so the producer and the consumer thread share one monitor per queue.
		CommonProblemListenerWorkRequest thread1request =
			new CommonProblemListenerWorkRequest();
		thread1request.setMonitorName("hardware queue");
		thread1request.setQueue(hardwareQueue);
		thread1request.setQueueLock(hardwareQueueLock);
		
		CommonProblemListenerWorkRequest thread2request =
			new CommonProblemListenerWorkRequest();
		thread2request.setMonitorName("microcode queue");
		thread2request.setQueue(microcodeQueue);
		thread2request.setQueueLock(microcodeQueueLock);
	
		CommonProblemListenerWorkThread thread1 = new CommonProblemListenerWorkThread();
		CommonProblemListenerWorkThread thread2 = new CommonProblemListenerWorkThread();
		WorkThread.invokeAsync(thread1, thread1,
								thread1request,
								"Problem Listener Hardware Errors");
		WorkThread.invokeAsync(thread2, thread2,
								thread2request,
								"Problem Listener Micorcode Errors");

	}
	
	public void propertyChange(PropertyChangeEvent evt) {
		Trace.trace(TRACE_MASKT,"--> CommonProblemListener.propertyChange() "+version);
		
		try {
			Trace.trace(TRACE_MASKF,"got event type " + evt.getPropertyName());
			Object eventObject=null;
				
			// Inventory events are told apart by their new value: a null new value is a removal
			// and goes to handleProblemRemove, while an addition is only traced.
			if (evt.getPropertyName().equals("ServiceableEventInventoryProperty")) {
				if (evt.getNewValue()==null) {
					Trace.trace(TRACE_MASKF,"got a remove SEM Event");
					handleProblemRemove(evt); 
				} else {
					Trace.trace(TRACE_MASKF,"got an add SEM Event");
				}
			} else {
				// The problem is read from the new value only for ProblemInventoryProperty; open,
				// close and change events carry it in the old value. ProblemInventoryProperty
				// matches none of the three action branches below, so such events only reach the
				// finalize step.
				if (evt.getPropertyName().equals("ProblemInventoryProperty")) {
					Trace.trace(TRACE_MASKF,"need to use the new event");
					eventObject = evt.getNewValue();
				}  else {
					Trace.trace(TRACE_MASKF,"need to use the old event");
					eventObject = evt.getOldValue();
				}
				
				// A null or non-CommonProblem payload fails instanceof and is ignored.
				if ((eventObject instanceof CommonProblem)) {	
					Trace.trace(TRACE_MASKT,
						"Got a common problem: getNewValue ->"+ evt.getNewValue() + 
						" getOldValue ->"+ evt.getOldValue() );
					Trace.trace(TRACE_MASKT,"toString ->" + evt.toString() +
						" source for evt ["+ evt.getSource()+"]");
					CommonProblem theProblem =  (CommonProblem) eventObject;
					Trace.trace(TRACE_MASKD,
							"try this");
				
					/*
					 * Finalize the problem in event was flagged in earlier logic.
					 * This finalize will be done before any further actions
					 * performed on the problem.
					 */
					if(theProblem.isFinalizeProblem()) {
						// Runs before the open, close or change handling, so the queued or
						// handed-off problem is already finalized.
						theProblem.finalizeProblem();
					}
					
					if ((evt.getPropertyName().equals("ProblemOpenProperty")))
					{
						   ArrayList queue = null;
						   Object lock = null;
						   boolean capped = false;
						   // Category 8 is routed to the microcode queue, and every other category
						   // to the hardware queue.
						   if (theProblem.getCategory()!=8) {
							   Trace.trace(TRACE_MASKF,
								  "got a hardware error");
							   queue = hardwareQueue;
							   lock = hardwareQueueLock;
							   capped = _hardwareCapped;
						   } else {
							   Trace.trace(TRACE_MASKF,
								  "got a microcode error");
							   queue = microcodeQueue;
							   lock = microcodeQueueLock;
							   capped = _microcodeCapped;
						   }
						   // Holding the lock makes the size check and the add one step with
						   // respect to the consumer, and notifyAll wakes any thread waiting on
						   // that same lock object.
						   synchronized(lock) {
						   	   int queueSize = queue.size();
							   // Example: with 99 entries queued and the flag clear, the problem
							   // is added and the queue reaches 100; the next open event sees 100,
							   // which is not below _logCap, so it is dropped and only traced.
							   if (queueSize<_logCap
								 &&
								 !capped) {
								   Trace.trace(TRACE_MASKF,
						   				"not over or capped add it to the queue;" +
						   				" queue size is "
										+ queueSize);
									queue.add(theProblem);
									lock.notifyAll();
							   } else {
								   Trace.trace(TRACE_MASKF,
									"over the limit stop processing the entries;" +
									" queue size is " +
									queueSize);
								   capped = true;
								   if (queueSize==0) {
									   capped = false;
								   }
									   
							   }
						   }
					} else if (evt.getPropertyName().equals("ProblemCloseProperty")) {
						Trace.trace(TRACE_MASKF,"got a close");
						try {
							// The close handler is looked up per failing system under the name
							// CloseHandler; a failed lookup or a failing closeProblem is only
							// traced, so the event is lost without any retry.
							ProblemCloseHandler closeHandler = (ProblemCloseHandler)
								ServiceInterfaces.getFactory(theProblem.getFailingSystem(),
									"CloseHandler");
							closeHandler.closeProblem(theProblem);	
						} catch (Exception e) {
							Trace.trace(TRACE_MASKF,e);
						}
					} else if (evt.getPropertyName().equals("ProblemChangedProperty")) {
						Trace.trace(TRACE_MASKF,"got a change");
						// The change handler runs only if at least one descriptor has not been
						// called home yet. For example, three descriptors all called home means no
						// call, while one that is not called home ends the scan at that entry and
						// leads to one handleDataSetAddition call. A null list skips all of this.
						List<ProblemDataDescriptor> dataSetList = theProblem.getProblemDataSet();
						if (dataSetList!=null) {
							Iterator<ProblemDataDescriptor> it = dataSetList.iterator();
							boolean dataUpdated = false;
							while (it.hasNext()) {
								ProblemDataDescriptor pdd = it.next();
								if (!pdd.isCalledHome()) {
									dataUpdated = true;
									break;
								}
							}
							
							if (dataUpdated) {
								try {
								ProblemDataSetAdditionHandler changeHandler = 
									(ProblemDataSetAdditionHandler) ServiceInterfaces.getFactory(
										theProblem.getFailingSystem(), "ChangeHandler");
								changeHandler.handleDataSetAddition(theProblem);
								} catch (Exception e) {
									Trace.trace(TRACE_MASKD,e);
								}
									
							}
						}
					} else {
						Trace.trace(TRACE_MASKF,"got something else");
					}
				}
				else {
					Trace.trace(TRACE_MASKT,"Not an event we care about");
				}
			}
			
			Trace.trace(TRACE_MASKT,"<-- CommonProblemListener.opened()");
		}
		catch (Exception innerEx) {
			Trace.trace(TRACE_MASKF,innerEx); //shouldn't get here, but just in case, don't crash 
		}
	}

	/*
	 * The work threads open the problems they take off the queues
	 * by calling this method.
	 */

	 public static void handleOpenRequest(CommonProblem theProblem) throws HException  {
        // The steps run in a fixed order: read the flags from the goodies, raise the attention,
        // collect first-failure data, notify the customer, authorize service, then report to the
        // problem manager. problemChanged collects whether any step edited the problem, so the
        // manager is told once at the end. Exceptions are logged through CommonPaLogger and not
        // rethrown, and the finally block unblocks shutdown requests on every path.
        try {
	 		// Missing goodies leave these empty, so a problem with no ffdc goodie still collects
	 		// data and one with no service goodie keeps its existing flags.
	 		String serviceGoodie = "";
			String ffdcGoodie = "";
			String typeGoodie = "";
			boolean problemChanged = false;
			
			Trace.trace(TRACE_MASKF,"got an open");
	
			// scan the goodies for the service, ffdc and type flags
			// and update the problem accordingly
			FEDCCollectionAgent agent = null;
			
			try {
				// If construction throws, agent stays null and data collection is skipped later;
				// if only getGoodies throws, agent is set and collection can still run.
				agent = new ConsoleFEDCCollectionAgent();
				
				List goodieList = agent.getGoodies(theProblem);
				Iterator goodieIt = goodieList.iterator();
				while (goodieIt.hasNext()) {
					FEDCGoodie goodie = (FEDCGoodie) goodieIt.next();
					Trace.trace(TRACE_MASKF,
							"got a goodie name of "
							+
							goodie.name
							+
							" with value of "
							+
							goodie.value);
					// Names and service values are lowercased, so "Service"/"N" matches. n turns
					// off both call home and customer notification; y turns both on; q turns off
					// call home but still notifies, and later flags the EED for transmission. Any
					// other value leaves the flags unchanged. A repeated goodie overrides the
					// earlier one because the loop keeps going.
					if (goodie.name.toLowerCase().equals("service")) {
						serviceGoodie = goodie.value;
						if (serviceGoodie.toLowerCase().equals("n")) {
							Trace.trace(TRACE_MASKF,
									"the service flag was no. Turn off call home.");
							if (theProblem instanceof PIProblem) {
								((PIProblem) theProblem).setNotificationType(
										new BaseMessageText("XPA7801"));
							}
							theProblem.setCallHome(false);
							theProblem.setNotifyCustomer(false);
							problemChanged = true;
						} else if (serviceGoodie.toLowerCase().equals("y")) {
							Trace.trace(TRACE_MASKF,
									"the service flag was yes. Turn on call home.");
							theProblem.setCallHome(true);
							theProblem.setNotifyCustomer(true);
							problemChanged = true;
						} else if (serviceGoodie.toLowerCase().equals("q")) {
							Trace.trace(TRACE_MASKF,
									"the service flag was q. Turn off call home.");
							if (theProblem instanceof PIProblem) {
								((PIProblem) theProblem).setNotificationType(
										new BaseMessageText("XPA7801"));
							}
							theProblem.setCallHome(false);
							theProblem.setNotifyCustomer(true);
							problemChanged = true;
						}
					}
					
					// The ffdc value is stored unchanged and compared case-sensitively later, so
					// only an uppercase "N" suppresses collection.
					if (goodie.name.toLowerCase().equals("ffdc")) {
						ffdcGoodie = goodie.value;
					}
					
					if (goodie.name.toLowerCase().equals("type")) {
						// The type becomes the problem type; a type of "B" later causes the vrtmp
						// directory to be emptied after collection.
						typeGoodie = goodie.value;
						theProblem.setProblemType(typeGoodie);
						problemChanged = true;
					}
					
				}
			} catch (Exception e) {
				// A failure mid-scan keeps any flags already applied and goes on with the rest of
				// the open processing.
				Trace.trace(TRACE_MASKF,e);
			}
			
			// goodie call is done
			if (theProblem.isGenerateAttention())  {
				Trace.trace(TRACE_MASKF,"generate an attention");
				ManagedObject mo = theProblem.getFailingSystem().getMO();
				if (mo != null) {
					
					LocalizableText empText = theProblem.getDescription();				
					if (empText == null) {
						empText = new BaseMessageText("XPA1637");
					}
					Integer probNum = theProblem.getProblemNumber();
					// Example: description "Fan failure" and problem number 42 give "Fan failure
					// [Problem # 42]", with one space from concat and two from this prefix. A null
					// description falls back to message XPA1637 first.
					String sProbNum = "  [Problem # " + probNum.toString() + "]";
					String sBuf = empText.toString();  //append prob number to event message
					empText = new LocalizableText(sBuf.concat(" " + sProbNum));
					
					CommonProblemAttention anAttention = null;
					// Optical network problems attach the attention to the optical network object.
					// If that object cannot be obtained, the failure is logged and the attention
					// goes on the system's managed object, so an attention is still raised.
					if (theProblem.isOpticalNetworkProblem()) {
						Trace.trace(TRACE_MASKF,"optical problem");
						HMCOpticalNetwork on = HMCOpticalNetwork.getHMCOpticalNetwork();
						if (on != null) {
							
							anAttention = new CommonProblemAttention(on.getObjectId(), empText);
							anAttention.setProblem(theProblem);
							on.addAttention(anAttention);
						} else {
							CommonPaLogger.logIt((short) 4113,
								1,
									new HException(
									"could retrieve the Optical Network"),false);
							anAttention = new CommonProblemAttention(mo.getObjectId(), empText);
							anAttention.setProblem(theProblem);
							mo.addAttention(anAttention);			
							}
					} else {
						anAttention = new CommonProblemAttention(mo.getObjectId(), empText); 
						Trace.trace(TRACE_MASKF,"non-optical problem");
						anAttention.setProblem(theProblem);
						mo.addAttention(anAttention);
					}

					
					Trace.trace(TRACE_MASKD,
						"add the service history entry for reported to customer");
					try {						
						// problemChanged is set only if adding the history entry succeeds; a
						// failure is traced and logged.
						theProblem.serviceHistoryEvent(new HistoryEntry(2));
						problemChanged = true;
						
					} catch (Exception e) {
						Trace.trace(TRACE_MASKF,e);
						CommonPaLogger.logIt((short) 4103,
							1,e,true);
					}
				} else {
					Trace.trace(TRACE_MASKT,"problem doesn't have system associated with it");
				}
			}
			Trace.trace(TRACE_MASKD,
				"problem.collectffedc is ["+theProblem.isCollectFFDC()+"]");
			Trace.trace(TRACE_MASKD,"ffdcGoodie is [" + ffdcGoodie + "]");

			// Collection needs all three: the problem's collect flag, an ffdc goodie other than
			// "N", and a constructed agent.
			if (theProblem.isCollectFFDC() &&
					(!ffdcGoodie.equals("N")) &&
					agent != null) {
				
				try {
					// start with a fresh VR directory for the problem
					VirtualRetainManager vr =
						VirtualRetainManager.getVirtualRetainManager();
					Integer problemNumber = theProblem.getProblemNumber();
					String sProblemNumber = problemNumber.toString();
					String dirPath;
					problemChanged = true;
					vr.removeDirectory(sProblemNumber);
					Trace.trace(TRACE_MASKD,"Creating vr directory for "+sProblemNumber);
					dirPath = vr.createDirectory(sProblemNumber);
					// Both zip names come from the same problem number; zipName is just the
					// file-name part, and it is used for the descriptor added for the zip itself
					// at the end.
					String zipAbsoluteName = vr.queryZipName(sProblemNumber, "PRIMARY");
					
					// *Create the Secondary Zip filename
					String secondaryZipAbsoluteName = 
						vr.queryZipName(sProblemNumber, "SECONDARY");
					
					String zipName = new File(zipAbsoluteName).getName();
					// The EED location is set before any files are gathered, so it stays set even
					// if a later step throws.
					theProblem.setEEDLocation(zipAbsoluteName);
					
					// they want to collect the FFDC data
					Trace.trace(TRACE_MASKD,
							"they want to collect FFDC data");
					FEDCKey theKey = theProblem.getFEDCKey();
	
					//Run EXE module(s) for FFDC collection
					agent.postAnalysisExecuteModules(theProblem);
	
					//Get list of files from FFDC tables
					Trace.trace(TRACE_MASKD,
							"get the files to call home");
					// The modules run before the file list is resolved from the tables; files the
					// problem already lists are then folded into that list.
					List fileList = agent.getResolvedFileList(theKey);
	
					//Insert files added to Problem by a previous PA call
					List problemFileList = theProblem.getAssociatedFileList();
					if (problemFileList!=null) {
						CommonPaUtils.resolveFileList(problemFileList, fileList);
					}
					
					// fileCount is taken before sorting. sortFEDCFileList places every input
					// element in its result, so the loop over sortedList below covers the same
					// number of entries.
					int fileCount = fileList.size();
	
					Trace.trace(TRACE_MASKF,
							"got " + fileCount + " files to call home");
	
						for (int i=0; i<fileCount; i++) {
							FEDCFileDescriptor file = (FEDCFileDescriptor)
									fileList.get(i);
							Trace.trace(TRACE_MASKF,"file info->" + file);
					}
					
					List sortedList = CommonProblemListener.sortFEDCFileList(fileList);
	
					// *Pick up the files already placed in the
					// *primary and secondary directories of the
					// *VR directory.
					List<String> shortNameFiles = vr.queryFiles(sProblemNumber, "primaryFiles"); 
					// Full paths of the files found in the directory are kept so they can be added
					// to the zip and then deleted once zipping is done.
					List<String> dirFiles = new ArrayList<String>();
					Iterator iter = shortNameFiles.iterator();
					while (iter.hasNext()) {
						String file = (String) iter.next();
						// Example: if queryDirectoryPath returns "/vr/42/" and the file is
						// "a.log", the full name is "/vr/42/primaryFiles/a.log". The descriptor
						// itself records only the short name, located in the primary zip.
						String fullName = vr.queryDirectoryPath(sProblemNumber)+"primaryFiles"+"/"+file;
						Trace.trace(TRACE_MASKF,"Add " + fullName + " to TEMP primary list");
						dirFiles.add(fullName); 
						
						// Add pdd for primary dir files
						ProblemDataDescriptor primaryPdd= new ProblemDataDescriptor();
						primaryPdd.setLocation(zipAbsoluteName);
						primaryPdd.setName(file);
						theProblem.addProblemDataSet(primaryPdd);
					}
					
					shortNameFiles.clear();
					List<String> dirFiles2 = new ArrayList<String>();
					shortNameFiles = vr.queryFiles(sProblemNumber, "secondaryFiles");
					iter = shortNameFiles.iterator();
					while (iter.hasNext()) {
						String file = (String) iter.next();
						// Secondary directory files get descriptors that point at the secondary
						// zip rather than the primary one.
						String fullName = vr.queryDirectoryPath(sProblemNumber)+"secondaryFiles"+"/"+file;
						Trace.trace(TRACE_MASKF,"add " + fullName + " to the TEMP secondary list");
						dirFiles2.add(fullName);
						
						// Add pdd for secondary dir files
						ProblemDataDescriptor pdd2= new ProblemDataDescriptor();
						pdd2.setLocation(secondaryZipAbsoluteName);
						pdd2.setName(file);
						theProblem.addProblemDataSet(pdd2);
					}
					
					// *These lists will be passed to the call 
					// * to add the files to their appropriate 
					// * zip file.
					ArrayList primaryFileList = new ArrayList();
					ArrayList secondaryFileList = new ArrayList();
					
					
					// Now add these real file to the real lists
					iter = dirFiles.iterator();
					while (iter.hasNext()) {
						String name = (String) iter.next();
						Trace.trace(TRACE_MASKD,"Adding to REAL primaryfilelist = " +name);
						primaryFileList.add(name);
					}
					iter = dirFiles2.iterator();
					while (iter.hasNext()) {
						String name = (String) iter.next();
						Trace.trace(TRACE_MASKD,"Adding to REAL secondaryfilelist = " +name);
						secondaryFileList.add(name);
					}
						
					ProblemDataDescriptor pdd;
					
					for (int i=0; i<fileCount; i++) {
						FEDCFileDescriptor element = 
							(FEDCFileDescriptor) sortedList.get(i);
						// The split into zip lists uses the descriptor's type field, and anything
						// other than "primary" goes to the secondary zip. The sort priorities and
						// time are copied onto each descriptor.
						if (element.type.equals("primary")) {
							Trace.trace(TRACE_MASKD,
									"Now adding " + element + " to the REAL primary list");
							primaryFileList.add(element.name);
							pdd = new ProblemDataDescriptor();
							pdd.setLocation(zipAbsoluteName);
							pdd.setName(element.name);
							pdd.setSortLevel1Priority(element.sortPriorityLevel1);
							pdd.setSortLevel2Priority(element.sortPriorityLevel2);
							pdd.setSortTime(element.sortTime);
							theProblem.addProblemDataSet(pdd);
						}
						else {
							Trace.trace(TRACE_MASKD,"Now adding " + element + " to the secondary list");
							secondaryFileList.add(element.name);
							pdd = new ProblemDataDescriptor();
							pdd.setLocation(secondaryZipAbsoluteName);
							pdd.setName(element.name);
							pdd.setSortLevel1Priority(element.sortPriorityLevel1);
							pdd.setSortLevel2Priority(element.sortPriorityLevel2);
							pdd.setSortTime(element.sortTime);
							theProblem.addProblemDataSet(pdd);
						}
					}
					
					// failures collects the names that addToZip reports; the secondary call names
					// the SECONDARY zip, and an empty list skips its call entirely.
					ArrayList failures = new ArrayList();
					if (primaryFileList.size()>0) {
						failures.addAll(vr.addToZip(sProblemNumber, primaryFileList, true, false));
					}
					
					if (secondaryFileList.size()>0) {
						failures.addAll(
							vr.addToZip(sProblemNumber, secondaryFileList, true, false, "SECONDARY"));
					}			
	
					List dataSetList = theProblem.getProblemDataSet();
					if (dataSetList!=null) {

						Iterator iter2 = dataSetList.iterator();
						while (iter2.hasNext()) {	
							ProblemDataDescriptor localPdd = (ProblemDataDescriptor) iter2.next();
							// contains uses equals, so a descriptor is flagged only when its name
							// exactly matches a returned entry.
							if (failures.contains(localPdd.getName())) {
								Trace.trace(TRACE_MASKD,"setting errorWhileCollecting for " 
									+ localPdd.getName() + " to true");
								localPdd.setErrorWhileCollecting(true);
							}
							
							//files outside the zip get paths in the VR directory
							if (!localPdd.isInZip()) {
								Trace.trace(TRACE_MASKD,"adjusting PDD paths.  Before: "+localPdd);
								String name = localPdd.getName();
								// Example: name "/tmp/x/a.log" with dirPath "/vr/42" becomes
								// "/vr/42/a.log"; a name with no slash gives lastIndexOf -1, so
								// the whole name is kept.
								localPdd.setName(dirPath + "/" + name.substring(name.lastIndexOf("/")+1));
								name = localPdd.getFileLocation();
								localPdd.setLocation(dirPath + "/" + name.substring(name.lastIndexOf("/")+1));
								Trace.trace(TRACE_MASKD,"adjusting PDD paths.  After: "+localPdd);
							}
						}
					}
					else {
						//there are no files
						Trace.trace(TRACE_MASKF,"there were no files to call home.");
					}
					
					//Now that the Zip file is done, add to problem
					Trace.trace(TRACE_MASKD,
						"add the vr data to the problem; the zip file name is " +
						zipAbsoluteName);
					
					problemChanged = true;	

					// The directory copies are now inside the zips and are deleted; a failed
					// delete is not reported, and only successes are traced.
					iter = dirFiles.iterator();
					while (iter.hasNext()) {
						String localname = (String) iter.next();
						File remFile = new File(localname);
						Trace.trace(TRACE_MASKF,"attempting to remove " + remFile);
						if ((remFile.exists()) && (remFile.delete())) {
	                   		Trace.trace(TRACE_MASKF,"deleted");
						}    			
					}

					iter = dirFiles2.iterator();
					while (iter.hasNext()) {
						String localname = (String) iter.next();
						File remFile = new File(localname);
						Trace.trace(TRACE_MASKF,"attempting to remove " + remFile);
						if ((remFile.exists()) && (remFile.delete())) {
	                   		Trace.trace(TRACE_MASKF,"deleted");
						}    			
					}						
				
					// The subdirectories are removed after their files, once the zips have been
					// built.
					vr.removeSecondaryDirectories(sProblemNumber);

					// Passing 0 leaves the backup section out of the log text.
					logVRcreate(sProblemNumber, dirPath, 0, primaryFileList, secondaryFileList);

					// add pdd for the zipfile.
					pdd = new ProblemDataDescriptor();
					// The zip's own descriptor and the FFDC-complete flag are added only if every
					// step above succeeded, because an exception jumps past them.
					pdd.setLocation(zipAbsoluteName);
					pdd.setName(zipName);
					theProblem.addProblemDataSet(pdd);
					theProblem.setFFDCComplete(true);
					
				}
				catch (Exception e) {
						Trace.trace(TRACE_MASKF,e);
						CommonPaLogger.logIt((short) 4113,
							0,e,false);
						//Here in case the ffdc collection goes bad
						//we are going to call home with what we have
				}
	
				//Run cleanup routines for collect failures
				Trace.trace(TRACE_MASKF, "running the clean-up routines");
				// Cleanup sits outside the inner try, so it runs after both successful and failed
				// collection. For type "B", the entries of vrtmp are deleted one by one and each
				// result is traced.
				agent.cleanUpAnalysisExecuteModules(theProblem);
				if (theProblem.getProblemType().equals("B")) {
					File dirFile = new File(BaseFileControl.getFilePath("vrtmp"));
					if (dirFile.exists()) {
						File[] files = dirFile.listFiles();
						boolean deleteResult = false;
						for (int i=0; i < files.length; i++) {
							deleteResult = files[i].delete();
							Trace.trace(TRACE_MASKF, "remove file: "
										+ files[i] + " delete result =  "
										+ deleteResult);
						} 							
					}
				}
			} else {
				//they didnt' want to collect FFDC data
				Trace.trace(TRACE_MASKF,"no ffdc to collect.");
			}
					
			if (theProblem.isNotifyCustomer()) {
				try {
				// The customer notifier is optional per system: a ServiceInterfacesException means
				// no implementation and is ignored, and any other failure is traced.
				ProblemCustomerNotifier custNotify = 
					(ProblemCustomerNotifier) ServiceInterfaces.getFactory(
							theProblem.getFailingSystem(),
							"CustomerNotifier");
				custNotify.notifyCustomer(theProblem);
				} catch (ServiceInterfacesException e) {
					Trace.trace(TRACE_MASKD,"This is an optional interface "+
							"and platform has not implemented it.  Just go on.");
				} catch (Exception e) {
					Trace.trace(TRACE_MASKF,e);	
				}
				// Only the q service value flags the EED for transmission, and only on this notify
				// path.
				if (serviceGoodie.toLowerCase().equals("q")) {
					ServiceAgentUtils.flagEEDForTransmission(theProblem);
				}
				
			}
			
			
			// Service is authorized when either call home or a pending service is set, so a q
			// problem with call home off can still be authorized if service is pending.
			if (theProblem.isCallHome() || theProblem.isServicePending()) {
			// they want a call home
				Trace.trace(TRACE_MASKF,"want to do a call home.");
				theProblem.serviceAuthorized();
			}
			
			if (problemChanged) {
				Trace.trace(TRACE_MASKF,
						"The problem has changed. Tell the PM about it");
				try {
					// A single change notification covers every edit made above; a failure here is
					// traced only.
					ProblemManager.getProblemManager().changed(theProblem);
				} catch (Exception e) {
					Trace.trace(TRACE_MASKF,e);	
				}
			}
		}
		catch (Exception e1) {
			CommonPaLogger.logIt((short) 4103,2, e1, true);
			
		} finally {
			try{
				// Because this is in finally, shutdown requests are unblocked even when the open
				// handling threw; a failure to unblock is traced only.
				Trace.trace(TRACE_MASKF,"unblockShutdownRequests-VRTL RETAIN");
				ShutdownManager mgr = ShutdownManager.getShutdownManager(); 
				mgr.unblockShutdownRequests(new LocalizableText("Problem Analysis"), 
											new LocalizableText("Problem Analysis-VRTL RETAIN"));
	
			}
			catch(Exception e) {
				Trace.trace(TRACE_MASKF,"Exception :[" + e + "]" );
			}

		}
	}


	/**
	 * Builds one text block listing the primary files, then the secondary files, one per line.
	 * With pVal equal to 1 it adds a backup section holding the SE location and the directory
	 * name. The block is then written as a single Vrtl_Retain log entry headed "Problem " plus the
	 * given number. Both callers in this class pass 0.
	 */
	private static void logVRcreate(String probnum, String VRdirName, int pVal, List primaryFileList, List secondayFileList)
	{
		StringBuffer sb = new StringBuffer(200);
		Iterator it = primaryFileList.iterator();
		sb.append("Primary Files are: \n");
		while (it.hasNext()) {
			sb.append(it.next() + "\n");
		}
		
		it = secondayFileList.iterator();
		sb.append("\n Secondary Files are: \n");
		while (it.hasNext()) {
			sb.append(it.next() + "\n");
		}
		
		if (pVal == 1) {
			// the data was also saved in the backup copy of VR
			String seLocation = HMC.getHMC().getSELocation();
			sb.append("\n ================ BACKUP COPY OF VR DATA ====================== \n");
			sb.append("This physical SE Location is = " + seLocation + "\n");
			sb.append("Data has also been saved in BackUp Virtual Retain : " + VRdirName + "\n");
		}

		// Now log all this information
		Log theLog;
		theLog = new Log((byte) 11, (byte) 82,
				(short)0, "Vrtl_Retain", null, null, null, "Problem " + probnum);
		theLog.add((byte) -128,sb.toString());
		theLog.log();

	}
  	

	private void handleProblemRemove(PropertyChangeEvent evt) {
		// Removal events carry the problem in the old value; any other payload is ignored.
		Object event = evt.getOldValue();
		
		if (event instanceof CommonProblem) {
			CommonProblem removeProblem = (CommonProblem) event;
			String removeUUID = removeProblem.getUniqueKey();
			Trace.trace(TRACE_MASKF,
				"got a common problem with a uuid of " + removeUUID );
			// Attentions are removed only for problems that generate them, and they are looked up
			// on the same object where handleOpenRequest placed them: the optical network or the
			// failing system's managed object.
			if (removeProblem.isGenerateAttention()) {
				ManagedObject mo = null;
				if (removeProblem.isOpticalNetworkProblem()) {
					Trace.trace(TRACE_MASKF,
							"attention generated going to remove the optical problem");

					mo = HMCOpticalNetwork.getHMCOpticalNetwork();
				} else {
					Trace.trace(TRACE_MASKF,
							"attention generated going to remove the regular problem");
					mo = removeProblem.getFailingSystem().getMO();
				}
				if (mo!=null) {
					List attentionList =  mo.getAttentions();
					
					if (attentionList!=null) {
						Iterator it = attentionList.iterator();
						while (it.hasNext()) {
							Attention element = (Attention) it.next();
							if (element instanceof CommonProblemAttention) {
								CommonProblemAttention cpa =  (CommonProblemAttention) element;
								String attenUUID = cpa.getProblemUUID();
								Trace.trace(TRACE_MASKF,
										"found a common problem attention and the attention's UUID is " +
										attenUUID);
								// Matching compares the problem's unique key with the attention's
								// problem UUID. The loop stops at the first match, so at most one
								// attention is removed for each event.
								if (removeUUID.equals(attenUUID)) {
									Trace.trace(TRACE_MASKF,
											"the keys match. Remove it.");
									mo.removeAttention(element);
									break;
								} 
							}		
						}
					}
				} 	
			}
		}
		
	}
	
	
	public static void saveServiceData(CommonProblem originalProblem, CommonProblem newProblem,
		boolean clean) throws HException {
        // Runs only when a file named collectextra.ffdc exists under the paconfig path. The name
        // is appended directly to the returned path, and a null path leaves the method with
        // nothing done. Exceptions are logged, not thrown.
        try {
			String ENABLE_FILE_LOCATION = "paconfig";
			String ENABLE_FILE_NAME = "collectextra.ffdc";
			boolean gotFile = false;
			
			// get the path from DFC
			String path = BaseFileControl.getFilePath(ENABLE_FILE_LOCATION);
			if (path!=null) {
				File enableFile = new File(path + ENABLE_FILE_NAME);
				if (enableFile.exists()) {
					gotFile = true;
				} else {
					Trace.trace(TRACE_MASKF,"the file doesn't exist");
					gotFile = false;
				}
			} else {
				Trace.trace(TRACE_MASKD,"got a null path from dfc");
			}
			
			if (gotFile) {
				Trace.trace(TRACE_MASKF,
					"got the collect extra file run it.");
			
				String dirPath;
				VirtualRetainManager vr =
					VirtualRetainManager.getVirtualRetainManager();
				Integer problemNumber = originalProblem.getProblemNumber();
				// The RV prefix keeps this directory apart from the one handleOpenRequest uses;
				// problem 42 gives "RV42". With clean set, any existing directory is removed
				// first.
				String sProblemNumber = "RV" + problemNumber.toString();
				if (clean) {
					vr.removeDirectory(sProblemNumber);
				}
				dirPath = vr.createDirectory(sProblemNumber);
				String zipAbsoluteName = vr.queryZipName(sProblemNumber);
					
				// they want to collect the FFDC data
				FEDCKey theKey = newProblem.getFEDCKey();
				Trace.trace(TRACE_MASKF, 
					"the key is " + theKey );
				ConsoleFEDCCollectionAgent agent =
					new ConsoleFEDCCollectionAgent();
					
					//Get list of files from FFDC tables
				List fileList = agent.getResolvedFileList(theKey);
					
					//Insert files added to Problem by a previous PA call
				List problemFileList = newProblem.getAssociatedFileList();
				if (problemFileList!=null) {
					Trace.trace(TRACE_MASKF,
					"problemFileList.size(): " + problemFileList.size());
					CommonPaUtils.resolveFileList(problemFileList, fileList);
				}
				
				int fileCount = fileList.size();
	
				Trace.trace(TRACE_MASKF,
					"got " + fileCount + " files to call home");
	
				for (int i=0; i<fileCount; i++) {
					FEDCFileDescriptor file = (FEDCFileDescriptor)
						fileList.get(i);
					Trace.trace(TRACE_MASKF,"file info->" + file);
				}
				
				ArrayList <String>primaryFileList = new ArrayList<String>();
				ArrayList <String>secondaryFileList = new ArrayList<String>();
					
				for (int i=0; i<fileCount; i++) {
					FEDCFileDescriptor element = 
						(FEDCFileDescriptor) fileList.get(i);
					if (element.type.equals("primary")) {
						Trace.trace(TRACE_MASKD,"adding "+element+" to the primary list");
						primaryFileList.add(element.name);
					}
					else {
						Trace.trace(TRACE_MASKD,"adding "+element+" to the secondary list");
						secondaryFileList.add(element.name);
					}
				}
				ArrayList failures = new ArrayList();
				if (primaryFileList.size()>0) {
					failures.addAll(
						vr.addToZip(sProblemNumber, primaryFileList, true, false));
				}
				// Unlike handleOpenRequest, secondary files are copied into the directory and not
				// zipped; only primary files go into the zip.
				if (secondaryFileList.size()>0) {
					failures.addAll(vr.copyToDirectory(sProblemNumber, secondaryFileList));
				}
		
				Trace.trace(TRACE_MASKF,
					"the zip file name is " +
					zipAbsoluteName);
		
				logVRcreate(sProblemNumber, dirPath, 0, primaryFileList, secondaryFileList);

			}
	    }
		catch (Exception e) { 
			Trace.trace(TRACE_MASKF,e);	
			CommonPaLogger.logIt((short) 4113,0,e,false);
		}
  	}

	/*
	 * Sorts list of FEDC Files
	 * and places in special order to collection.
	 */
	public static List sortFEDCFileList(List fileList)
	{
		/*
		 * the old sort is always used; the comparator
		 * based sort below is not reached.
		 */
		boolean oldSort = true;

		// The active path stamps each element's sortPriorityLevel3 with its arrival index, which
		// changes the caller's descriptors. Elements whose sortPriorityLevel1 is "primary" keep
		// their arrival order. The rest are bucketed by sort time. Example: [S t=5, P, S t=2, S
		// t=5] returns [P, S t=2, first S t=5, second S t=5].
		List primaryList = new ArrayList();
		/*
		 * use the TreeMap as it is a tree based structure
		 * which will allow elements of secondary files to be
		 * added to it for sorting in key (in our case sort time)
		 * order.
		 */
		Map secondaryMap = new TreeMap();
		List finalList = new ArrayList();

		if (oldSort)
		{
			Iterator it = fileList.iterator();

			/*
			 * Now sort the thing
			 */
			int i = 0;
			while (it.hasNext())
			{
				FEDCFileDescriptor element =
				(FEDCFileDescriptor) it.next();
				element.sortPriorityLevel3 = i++;
				if (element.sortPriorityLevel1.equals("primary"))
				{
					Trace.trace(TRACE_MASKF,"add "+element+" to primary list");
					primaryList.add(element);
				}
				/*
				 * Order the secondaries according to their sort time.
				 * Place them into a TreeMap with the id (time)
				 */
				else
				{
					Trace.trace(TRACE_MASKF,"add "+element+" to secondary list");
					// Elements with equal sort times share one list, so arrival order breaks ties;
					// the TreeMap iterates its time keys in ascending order.
					if (secondaryMap.containsKey(element.sortTime)) {
						List theList = (List) secondaryMap.get(element.sortTime);
						theList.add(element);
						continue;
					}
					List theList = new ArrayList();
					theList.add(element);
					secondaryMap.put(element.sortTime, theList);

				}
			}
			// All primaries come before any secondary in the result.
			finalList.addAll(primaryList);
			if (!secondaryMap.isEmpty()) {
				it = secondaryMap.keySet().iterator();

				while (it.hasNext())
				{
					/*
					 * add the entry by the key. the list remains
					 * in the order in which it was created.
					 */
					finalList.addAll((List)secondaryMap.get(it.next()));
				}
			}
		} else {
			Iterator it = fileList.iterator();
			int i=0;
			/*
			 * go back and add the order they
			 * arrived since this is the only
			 * tie breaker after the sorts
			 */
			while (it.hasNext())
			{
				FEDCFileDescriptor element =
				(FEDCFileDescriptor) it.next();
				element.sortPriorityLevel3 = i++;
			}
			Collections.sort(fileList, compareByDate);
			finalList = fileList;
		}
		Trace.trace(TRACE_MASKD,"the final list is:"+finalList);
		return finalList;
		}

	// sorts by priority levels, then sort time, then arrival order
	private static final Comparator compareByDate =
		new Comparator()
	{
		// Each descriptor is reduced to ranks: level 1 is 2 for "secondary" and 1 otherwise; level
		// 2 is 3 for "med", 5 for "low" and 1 otherwise. Ties are then broken by sort time and
		// finally by arrival index. Example: two level-1 primaries with equal level 2 and times
		// 100 and 50 compare as 1, so the one with time 50 comes first.
		public int compare(Object o1, Object o2)
			{
				/*
				 * This is enumeration technique all files with
				 * the same priority will sort to the same place.
				 * go back and look at where fileList was built
				 * from.
				 */
				String o1SortLevel1 =
				((FEDCFileDescriptor)o1).sortPriorityLevel1;
				int o1SL1 = 1; // primary
				if (o1SortLevel1.equals("secondary"))
				{
					o1SL1 = 2;
				}
				String o1SortLevel2 =
				((FEDCFileDescriptor)o1).sortPriorityLevel2;
				/*
					* if "med" then set it to 3.
					* if "low" then set it to 5.
					* otherwise it stays 1.
				*/
				int o1SL2 = 1; // primary
				if (o1SortLevel2.equals("med"))
				{
					o1SL2 = 3;
				}
				if (o1SortLevel2.equals("low"))
				{
					o1SL2 = 5;
				}

				int o1SortLevel3 =
				((FEDCFileDescriptor)o1).sortPriorityLevel3;
				long o1time =
				((FEDCFileDescriptor)o1).sortTime;

				String o2SortLevel1 =
				((FEDCFileDescriptor)o2).sortPriorityLevel1;
				int o2SL1 = 1; // primary
				if (o2SortLevel1.equals("secondary"))
				{
					o2SL1 = 2;
				}
				String o2SortLevel2 =
				((FEDCFileDescriptor)o2).sortPriorityLevel2;
				/*
					* if "med" then set it to 3.
					* if "low" then set it to 5.
					* otherwise it stays 1.
				*/
				int o2SL2 = 1; // primary
				if (o2SortLevel2.equals("med"))
				{
					o2SL2 = 3;
				}
				if (o2SortLevel2.equals("low"))
				{
					o2SL2 = 5;
				}

				int o2SortLevel3 =
				((FEDCFileDescriptor)o2).sortPriorityLevel3;
				long o2time =
				((FEDCFileDescriptor)o2).sortTime;

				/*
					* compare level by level; the first
					* level that differs decides the order
					*/
				if (o1SL1 == o2SL1)
				{
					if (o1SL2 == o2SL2)
					{
						/*
							* if the times match then
							* we keep track of the
							* index in the original
							*/
						if (o1time == o2time)
						{
							// Arrival indexes are small non-negative counts, so their difference
							// gives the order without overflow.
							return o1SortLevel3-o2SortLevel3;
						}
						else
						{
							// The long difference is reduced to its sign so it fits the int return
							// value without truncation.
							long value = o1time-o2time;
							if (value > 0)
							{
								return 1;
							}
							if (value == 0)
							{
								return 0;
							}
							return -1;
						}
					}
					else
					{
						return o1SL2 - o2SL1;
					}
				}
				else
				{
					return o1SL1 - o2SL1;
				}
			}
		};



}
