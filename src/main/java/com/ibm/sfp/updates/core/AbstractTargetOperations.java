package com.ibm.sfp.updates.core;

import com.ibm.hmc.cv.mom.CvFederationSwitches;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Provides methods to start update operations (accept, reject, apply,
 * synchronize, re-IPL and others) on the targets held by a TargetUtilities
 * instance.
 * 
 * @see TargetUtilities
 */
public abstract class AbstractTargetOperations {
   /**
    * Trace code for target operations
    */
   protected static final String TRACE_MASKT = "XUPDTOPT";

   /**
    * Trace code for target operations, family level data
    */
   protected static final String TRACE_MASKF = "XUPDTOPF";

   /**
    * Trace code for target operations, verbose data
    */
   protected static final String TRACE_MASKD = "XUPDTOPD";

   /**
    * The reporting code
    */
   protected short reportingCode = 0;

   /**
    * Whether or not to terminate on an error
    */
   protected boolean terminateOnError = false;
   
   /**
    * Constructor
    * 
    * @param _reportingCode
    *           The reporting code.
    * @param _terminateOnError
    *           Whether or not to terminate on an error.
    */
   public AbstractTargetOperations(short _reportingCode, boolean _terminateOnError) {
      reportingCode = _reportingCode;
      terminateOnError = _terminateOnError;
   }

   /**
    * Returns the System Information Data for the specified target, built from
    * a survey of the repository for the specified update owner object.
    * 
    * @param tgtUtils (see {@link TargetUtilities})
    *        The TargetUtilities instance that provides the input data.
    * @param targetObject (see {@link ManagedObject})
    *        The managed object to be targeted.
    * @param owner
    *        The updates owner of the specified managed object, where the level
    *        data information should be collected.
    * @return the SysInfoEcInternalCodeData object for the specified managed object (targetObject).
    * @throws PIUpdateException
    *            Thrown if an update exception occurred during the survey.
    */
   public SysInfoEcInternalCodeData getSysInfoData(TargetUtilities tgtUtils, ManagedObject targetObject, 
                                                   PIUpdatesOwner owner) 
                                                   throws PIUpdateException {
      Trace.trace(TRACE_MASKT, "-> getSysInfoData()");
      ObjectId objId = targetObject.getObjectId();
      SysInfoEcInternalCodeData sysInfo = null;
      sysInfo = new SysInfoEcInternalCodeData(objId);
      
      UIInfo uiInfo = targetObject.getUIInfo();
      // The display name from the UI information is preferred; the managed object's own name is
      // used only when no UI information exists.
      if (uiInfo == null) {
         sysInfo.setTargetName(targetObject.getName());
      } else {
         sysInfo.setTargetName(targetObject.getUIInfo().getName());
      }
      
      // Federation switches report the fixed text "Undefined" as their MTMS instead of asking the
      // owner.
      if (targetObject instanceof CvFederationSwitches) {
         sysInfo.setTargetMTMS("Undefined");
      } else {
         sysInfo.setTargetMTMS(owner.getMTMS());
      }

      int reposType = tgtUtils.getRepositoryItem().getReposType();
      String reposText = tgtUtils.getRepositoryItem().getRepositoryTypeText();

      // The repository text is shown as the location whatever the repository type. A type of -1
      // only adds hiding of columns.
      sysInfo.setRepositoryLocation(reposText);

      // A repository type of -1 hides certain columns of data.
     if (reposType == -1) {
         sysInfo.setHideColumns(true);
      }
      
      List ucecList;
      // The owner is switched into information mode only for the survey. The finally block
      // switches it back even when the survey throws, so the owner is never left in that mode.
      owner.setForInfo(true);
      try {
         ucecList = tgtUtils.getRepositoryItem().doSurvey(owner, true, tgtUtils.getLogErrorsAsInfo());
      } finally {
         owner.setForInfo(false);
      }
      
      boolean updateEnabledFlag = true;
      String disruptReason = "";
      boolean hasDeferred = false;
      
      for (Iterator iterator = ucecList.iterator(); iterator.hasNext();) {
         PIUpdateableComponent piUC = (PIUpdateableComponent) iterator.next();

         SysInfoEcData ecData = new SysInfoEcData();
         ecData.setEcType(piUC.getName());
         ecData.setEcMTMS(piUC.getMTMS());
         
         SysInfoLevelData retrievable = new SysInfoLevelData();
         SysInfoLevelData retrievableConc = new SysInfoLevelData();
         SysInfoLevelData installed = new SysInfoLevelData();
         SysInfoLevelData activated = new SysInfoLevelData();
         SysInfoLevelData accepted = new SysInfoLevelData();
         SysInfoLevelData deferred = new SysInfoLevelData();
         SysInfoLevelData iplLevel = new SysInfoLevelData();
         
         String ecNumber = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", 
                                               "UNAVAILABLE").toString();
         LocalizableText updateControl = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", 
                                                             "UNAVAILABLE");

         // When a component's level data is not valid, its EC number and update control stay at
         // the UNAVAILABLE text and all its levels keep their defaults. The whole target is then
         // reported as disabled, because its code level cannot be determined.
         if (piUC.isLevelDataValid()) {
            ecNumber = piUC.getECNumber();
            if (piUC.isSomethingStagable()) {
               retrievable.setLevel(piUC.getStagableLevel(), piUC.getStagableServicePackName());
               retrievableConc.setLevel(piUC.getNonDisruptiveStagableLevel(), 
                                        piUC.getNonDisruptiveStagableServicePackName());
            } else {
               // -1 with an empty name is the value used throughout this method for a level that
               // does not exist.
               retrievable.setLevel(-1, "");
               retrievableConc.setLevel(-1, "");
            }
            installed.setLevel(piUC.getApplyInProgressLevel(), piUC.getApplyInProgressServicePackName());
            activated.setLevel(piUC.getAppliedLevel(), piUC.getAppliedServicePackName());
            accepted.setLevel(piUC.getCommittedLevel(), piUC.getCommittedServicePackName());

            int currentDeferred = -1;
            int platformIPL = -1;
            String currentDeferredSPName = "";
            String platformIPLSPName = "";
            // Deferred and platform IPL levels are only read for platform IPL FSP components. For
            // any other component both levels stay -1 with an empty service pack name.
            if (piUC.isPlatformIPLFSP()) {
               if (piUC.hasDeferredFixes()) {
                  currentDeferred = piUC.getCurrentDeferredLevel();
                  currentDeferredSPName = piUC.getCurrentDeferredServicePackName();
                  // hasDeferred is never reset inside the loop. One component with deferred fixes
                  // marks the whole target.
                  hasDeferred = true;
               }
               platformIPL = piUC.getPlatformIPLLevel();
               platformIPLSPName = piUC.getPlatformIPLServicePackName();
            }
   
            deferred.setLevel(currentDeferred, currentDeferredSPName);
            iplLevel.setLevel(platformIPL, platformIPLSPName);
   
            if (piUC.isUpdatingEnabled()) {
               updateControl = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", 
                                                   "HMC_CONTROL");
            } else {
               updateControl = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", 
                                                   "OS_CONTROL");
            }
            Trace.trace(TRACE_MASKF, "   getSysInfoData() - EC number is: " +
                                     piUC.getECNumber() + ", LIC type is: " + piUC.getName() +
                                     ", MTMS is: " + piUC.getMTMS());
            Trace.trace(TRACE_MASKF, "    stageable level is '" + retrievable.getLevel() + "', " +
               "non-disruptive stageable level is '" + retrievableConc.getLevel() + "', " +
               "apply in progress level is '" + installed.getLevel() + "', ");
            Trace.trace(TRACE_MASKF, "    applied level is '" + activated.getLevel() + "', " +
               "committed level is '" + accepted.getLevel() + "'");
            
            // Only the first component that blocks concurrent updating sets the reason. Once the
            // flag is false, later components keep their level data but cannot overwrite
            // disruptReason.
            if (updateEnabledFlag) {
               if (!piUC.isConcurrentUpdatingEnabled()) {
                  updateEnabledFlag = false;
                  disruptReason = piUC.getUpdatingDisabledReason().toString();
                  Trace.trace(TRACE_MASKF, " [getSysInfoData()] Component '" + piUC.getName() +
                              "' is disabled for concurrent updates: " + disruptReason);
               }
            }
         } else {
            Trace.trace(TRACE_MASKF, "Component level data not valid.  Default to unavailable");
            // Indicate updating is disabled because we cannot determine the code level, so we must
            // assume the worst.
            if (updateEnabledFlag) {
               updateEnabledFlag = false;
               disruptReason = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", 
                  "COMPONENT_UNAVAILABLE").toString();
            }
         }
         ecData.setEcNumber(ecNumber);
         
         ecData.setRetrievableLevelData(retrievable);
         ecData.setRetrievableconcurrentLevelData(retrievableConc);
         ecData.setInstalledLevelData(installed);
         ecData.setActivatedLevelData(activated);
         ecData.setAcceptedLevelData(accepted);
         ecData.setCurrentDeferredLevelData(deferred);
         ecData.setPlatformIPLLevelData(iplLevel);
         ecData.setUpdateControlData(updateControl);

         sysInfo.addSysInfoEcData(ecData);
         // Set for every component added. If the survey returns an empty list, nothing is added,
         // this is never called, and the status below still reports updating as enabled with an
         // empty reason.
         sysInfo.setEcValid(true);
      }

      sysInfo.setHasDeferredFixes(hasDeferred);
      
      LocalizableText status;
      
      if (updateEnabledFlag) {
         status = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "ENABLED_TEXT");
      } else {
         status = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "DISABLED_TEXT");
      }

      // The disabled flag is always the inverse of updateEnabledFlag, so the status text, the flag
      // and the reason agree.
      sysInfo.setUpdateDisabled(!updateEnabledFlag);
      sysInfo.setUpdateStatus(status.toString());
      sysInfo.setDisableReason(disruptReason);

      Trace.trace(TRACE_MASKT, "<- getSysInfoData()");      
      return sysInfo;
   }

   /**
    * Accepts the applied updates for the specified update targets.
    *
    * @param tgtUtils (see {@link TargetUtilities})
    *        The TargetUtilities instance that provides the input data.
    * @throws HException
    *            Thrown on error when terminating on error.
    */
   public void accept(TargetUtilities tgtUtils) 
      throws HException {

      Trace.trace(TRACE_MASKT, "-> accept()");
      // Operation 1 is accept.
      commit(tgtUtils, (short)1);
      Trace.trace(TRACE_MASKT, "<- accept()");
   }

   /**
    * Rejects the applied updates for the specified update targets.
    *
    * @param tgtUtils (see {@link TargetUtilities})
    *        The TargetUtilities instance that provides the input data.
    * @throws HException
    *            Thrown on error when terminating on error.
    */
   public void reject(TargetUtilities tgtUtils) throws HException {

      Trace.trace(TRACE_MASKT, "-> reject()");
      // Operation 2 is reject.
      commit(tgtUtils, (short)2);
      Trace.trace(TRACE_MASKT, "<- reject()");
   }

   /**
    * Commits or rejects the applied updates on each target that has an updater.
    * 
    * @param tgtUtils (see {@link TargetUtilities})
    *        The TargetUtilities instance that provides the input data.
    * @param operation
    *           The operation to be performed: 1 for accept, 2 for reject.
    * @throws HException
    *            Thrown on error when terminating on error.
    */
   private void commit(TargetUtilities tgtUtils, short operation) 
      throws HException {

      // Every operation here reads the first initial target to build the trace MTMS. The target
      // array must therefore hold at least one entry, or this line fails before any work starts.
      String traceMTMS = TargetUtilities.generateMTMS(tgtUtils.getInitialTargets()[0]);
      TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> commit() operation: " + operation);
      int count = tgtUtils.getInitialTargets().length;
      PIUpdater[] updaters = tgtUtils.getUpdaters();

      for (int i = 0; i < count; i++) {
         // The updater array is indexed like the initial targets. Targets without an updater are
         // skipped entirely: no task is started and no result is reported for them.
         if (null != updaters[i]) {
            final PIUpdater updater = updaters[i];
            try {
               final List[] updaterComponents = tgtUtils.getUpdateableComponents();
               final PIUpdateableComponentList updList = 
                                       tgtUtils.getComponentsWithUpdates(updaterComponents[i]);
               // Copied into a final local so the anonymous Runnable below can read it.
               final short operationFinal = operation;   
               // The task is counted before the updater is told anything. Both the no-update path
               // and the asynchronous commit therefore report against a task that has already been
               // started.
               tgtUtils.taskStarted();
               // With nothing to commit, the updater is told directly on this thread and no thread
               // is created.
               if (updList.size() == 0) {
                  updater.noUpdateNeeded();
               } else {
                  final Thread thread = 
                     new Thread(new Runnable() {
                       public void run() {
                          updater.commitAllAppliedAsynchronously(operationFinal, updList);
                       }
                     }, "Asynchronous commitAllAppliedAsynchronously operation");
                  // The operation runs on a daemon thread, so this method returns as soon as it is
                  // started, and the thread does not keep the JVM alive. Results arrive later
                  // through the updater.
                  thread.setDaemon(true);
                  thread.start();
               }
            } catch (Exception xcptn) {
               HException hexc = null;
               // Any other exception is wrapped in a PIUpdateException carrying this instance's
               // reporting code, so the caller and the updater always see an HException.
               if (xcptn instanceof HException) {
                  hexc = (HException)xcptn;
               } else {
                  hexc = new PIUpdateException(reportingCode, xcptn, 
                                               tgtUtils.getLogErrorsAsInfo());
               }
               // With terminateOnError, the first failure stops the loop and propagates. Threads
               // already started for earlier targets keep running. Otherwise only this target is
               // failed and the loop moves on.
               if (terminateOnError) {
                  throw hexc;
               }
               updater.failOneUpdate(hexc);
            }
         }
      }
      TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- commit()");
   }

   /**
    * Remove and activate the specified updates.
    * 
    * @param tgtUtils (see {@link TargetUtilities})
    *        The TargetUtilities instance that provides the input data.
    * @param actType
    *           The type of activate to perform or attempt.
    * @throws HException
    *            Thrown on error when terminating on error.
    */   
   public void removeAndActivate(TargetUtilities tgtUtils, int actType) 
      throws HException {
     
      String traceMTMS = TargetUtilities.generateMTMS(tgtUtils.getInitialTargets()[0]);
      TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> removeAndActivate()");
      int count = tgtUtils.getInitialTargets().length;
      PIUpdater[] updaters = tgtUtils.getUpdaters();
      
      // Compatibility is checked once for all targets, using the last target
      // that has an updater.
      boolean errorOccurred = false;
      
      // index ends as the last target with an updater, or -1 if none has one.
      int index = -1;

      for (int j = 0; j < count; j++) {
         if (updaters[j] != null) {
            index = j;
            // Every target with an updater gets compatibility operation 3 and a started task here.
            // The dispatch loop below does not count tasks again.
            updaters[j].setCompatibilityOperation(3);
            tgtUtils.taskStarted();
         }
      }

      // If no target has an updater, the compatibility check is skipped and the loop below does
      // nothing.
      if (index >= 0) {
         List allComponents = tgtUtils.getAllComponents();
         try {
            // Both checks run once, against all components, through a single updater, and the
            // result stands for every target. The firmware check is not reached if the system
            // manager check throws.
            updaters[index].isCompatibleWithSystemManager(allComponents);
            updaters[index].isFirmwareCompatible(allComponents);
         } catch (HException hexc) {
            if (terminateOnError) {
               throw hexc;
            } else {
               // A failed compatibility check fails every update at once rather than one per
               // target, and the dispatch loop is skipped.
               tgtUtils.failAllUpdates(hexc);
               errorOccurred = true;
            }
         }
      }

      // Dispatch happens only when the shared compatibility check passed, or when it could not run
      // because no updater exists.
      if (!errorOccurred) {
         for (int i = 0; i < count; i++) {
            if (null != updaters[i]) {
               final PIUpdater updater = updaters[i];
               try {
                  final List[] updaterComponents = tgtUtils.getUpdateableComponents();
                  final PIUpdateableComponentList updList = 
                                         tgtUtils.getComponentsWithUpdates(updaterComponents[i]);
   
                  if (updList.size() == 0) {
                     updater.noUpdateNeeded();
                  } else {
                     // Copied into a final local so the Runnable can read it.
                     final int tActType = actType;
                     final Thread thread = 
                        new Thread(new Runnable() {
                          public void run() {
                             updater.removeAndActivateAsynchronously(tActType, updList);
                          }
                        }, "Asynchronous removeAndActivateAsynchronously operation");
                     // As with the other operations, this method only starts the work and returns.
                     // Completion is reported by the updater.
                     thread.setDaemon(true);
                     thread.start();
                  }
               } catch (Exception xcptn) {
                  HException hexc = null;
                  if (xcptn instanceof HException) {
                     hexc = (HException)xcptn;
                  } else {
                     hexc = new PIUpdateException(reportingCode, xcptn, 
                                                  tgtUtils.getLogErrorsAsInfo());
                  }
                  if (terminateOnError) {
                     throw hexc;
                  }
                  updater.failOneUpdate(hexc);
               }
            }
         }
      }
      TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- removeAndActivate()");
   }

   /**
    * Switches the IPL side for the next re-IPL of each target. An empty list
    * is returned if all switches were successful.
    * 
    * @param tgtUtils (see {@link TargetUtilities})
    *        The TargetUtilities instance that provides the input data.
    * @return the full names of the targets for which the operation failed.
    * @throws HException
    *            Thrown on error when terminating on error.
    */
   public ArrayList<String> switchNextIPLSide(TargetUtilities tgtUtils) throws HException {
     
      String traceMTMS = TargetUtilities.generateMTMS(tgtUtils.getInitialTargets()[0]);
      TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> switchNextIPLSide()");
      
      ArrayList<String> failedTargets = new ArrayList<String>();

      int count = tgtUtils.getInitialTargets().length;

      for (int i = 0; i < count; i++) {
         // Unlike most operations here, every target is processed, not only those with an updater.
         // The owner array is expected to be indexed like the initial targets.
         PIUpdatesOwner owner = tgtUtils.getUpdatesOwners()[i];
         PIUpdater updater = (PIUpdater)owner.getUpdaterInstance();

         try {
            // Failures are collected and reported by this method, so errors are
            // not logged as information.
            owner.setLogErrorsAsInfo(false);
            // Both flags are left false after this method returns. Any exception wrapped below is
            // created with logging as information turned off.
            tgtUtils.setLogErrorsAsInfo(false);
            updater.switchNextIPLSide();
         } catch (Exception xcptn) {
            HException hexc = null;
            if (xcptn instanceof HException) {
               hexc = (HException)xcptn;
            } else {
               hexc = new PIUpdateException(reportingCode, xcptn, 
                                            tgtUtils.getLogErrorsAsInfo());
            }
            // Without terminateOnError, a failure only adds the owner's full name to the returned
            // list and the next target is tried. With it, targets after the failing one are not
            // switched.
            if (terminateOnError) {
               throw hexc;
            }
            // The owner's full name identifies the failed target to the caller. The list order
            // follows target order.
            failedTargets.add(owner.getFullName());
         }
      }
      // The failed names are traced once after the loop rather than per failure.
      if (failedTargets.size() != 0) {
         TraceUtil.trace(traceMTMS, TRACE_MASKT, "  Failed to set IPL side on: " + failedTargets.toString());
      }
      TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- switchNextIPLSide()");
      return failedTargets;
   }

   /**
    * Sets the IPL side for the next re-IPL of each target. An empty list is
    * returned if all operations were successful.
    * 
    * @param tgtUtils (see {@link TargetUtilities})
    *        The TargetUtilities instance that provides the input data.
    * @param setToTSide
    *           true to IPL from the T-side (temporary side),
    *           false to IPL from the P-side (permanent side).
    * @return the full names of the targets for which the operation failed.
    * @throws HException
    *            Thrown on error when terminating on error.
    */   
   public ArrayList<String> setNextIPLSide(TargetUtilities tgtUtils, boolean setToTSide) 
      throws HException {
     
      String traceMTMS = TargetUtilities.generateMTMS(tgtUtils.getInitialTargets()[0]);
      TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> setNextIPLSide()");

      ArrayList<String> failedTargets = new ArrayList<String>();

      int count = tgtUtils.getInitialTargets().length;

      for (int i = 0; i < count; i++) {
         // Every target is processed, including those the other operations would skip for lacking
         // an updater.
         PIUpdatesOwner owner = tgtUtils.getUpdatesOwners()[i];
         PIUpdater updater = (PIUpdater)owner.getUpdaterInstance();

         try {
            // Failures are collected and reported by this method, so errors are
            // not logged as information.
            owner.setLogErrorsAsInfo(false);
            // Left false after return, as in switchNextIPLSide.
            tgtUtils.setLogErrorsAsInfo(false);
            // The same side value is applied to every target.
            updater.setActivateFromTSide(setToTSide);
         } catch (Exception xcptn) {
            HException hexc = null;
            if (xcptn instanceof HException) {
               hexc = (HException)xcptn;
            } else {
               hexc = new PIUpdateException(reportingCode, xcptn, 
                                            tgtUtils.getLogErrorsAsInfo());
            }
            if (terminateOnError) {
               throw hexc;
            }
            // A failure here does not stop the loop unless terminateOnError is set. The caller
            // learns which targets failed only from this list.
            failedTargets.add(owner.getFullName());
         }
      }
      if (failedTargets.size() != 0) {
         TraceUtil.trace(traceMTMS, TRACE_MASKT, "  Failed to set IPL side on: " + failedTargets.toString());
      }
      TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- setNextIPLSide()");
      return failedTargets;
   }

   /**
    * Applies the staged updates on all targets that have an updater.
    * 
    * @param tgtUtils (see {@link TargetUtilities})
    *        The TargetUtilities instance that provides the input data.
    * @param actType
    *           The type of activate to perform or attempt.
    * @param incrementTaskCount
    *           Whether a started task is counted for each target.
    * @throws HException
    *            Thrown on error when terminating on error.
    */
   public void applyStaged(TargetUtilities tgtUtils, int actType, 
                           boolean incrementTaskCount) 
      throws HException {

      Trace.trace(TRACE_MASKT, "-> applyStaged()");
      // Operation 0 selects applying staged updates. The per-target levels come from
      // TargetUtilities, and task counting is left to the caller.
      syncApplyComponents(tgtUtils, 0, actType, 
                          tgtUtils.getUpdaterLevels(),
                          incrementTaskCount);
      Trace.trace(TRACE_MASKT, "<- applyStaged()");
   }

   /**
    * Synchronizes the components of all targets that have an updater.
    * 
    * @param tgtUtils (see {@link TargetUtilities})
    *        The TargetUtilities instance that provides the input data.
    * @param actType
    *           The type of activate to perform or attempt.
    * @throws HException
    *            Thrown on error when terminating on error.
    */
   public void synchronizeComponents(TargetUtilities tgtUtils, int actType) 
   throws HException {
      Trace.trace(TRACE_MASKT, "-> syncronizeComponents()");
      // Operation 1 selects synchronizing. No levels are passed, so each target gets an empty
      // level list, and a task is always counted per target.
      syncApplyComponents(tgtUtils, 1, actType, null, true);
      Trace.trace(TRACE_MASKT, "<- syncronizeComponents()");
   }

   /**
    * Applies staged updates or synchronizes components on each target that
    * has an updater.
    * 
    * @param tgtUtils (see {@link TargetUtilities})
    *        The TargetUtilities instance that provides the input data.
    * @param syncOp
    *           The operation to be performed: 0 to apply staged updates,
    *           1 to synchronize components.
    * @param actType
    *           The type of activate to perform or attempt.
    * @param levelList
    *           The levels to use per target, indexed like the targets. May be null.
    * @param incrementTaskCount
    *           Whether a started task is counted for each target.
    * @throws HException
    *            Thrown on error when terminating on error.
    */
   private void syncApplyComponents(TargetUtilities tgtUtils, int syncOp, int actType, 
                                    List[] levelList, boolean incrementTaskCount) 
      throws HException {

      String traceMTMS = TargetUtilities.generateMTMS(tgtUtils.getInitialTargets()[0]);
      TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> syncApplyComponents() operation: " + syncOp);
      int count = tgtUtils.getInitialTargets().length;
      PIUpdater[] updaters = tgtUtils.getUpdaters();
      // Auto-accept is read once and the same value is used for every target.
      final boolean autoAccept = tgtUtils.getAutoAccept();

      for (int i = 0; i < count; i++) {
         if (null != updaters[i]) {
            // Applying uses compatibility operation 2 and synchronizing uses 6. The operation is
            // set before any failure can occur for this target.
            if (syncOp == 0) {
               updaters[i].setCompatibilityOperation(2);
            } else {
               updaters[i].setCompatibilityOperation(6);
            }
            final PIUpdater updater = tgtUtils.getUpdaters()[i];

            try {
               List level;
               // A null level array, or one shorter than the target list, gives the remaining
               // targets an empty level list rather than failing.
               if (levelList != null && levelList.length > i) {
                  level = levelList[i];
               } else {
                  // No levels given for this target, use an empty list.
                  level = new ArrayList();
               }

               final List[] updaterComponents = tgtUtils.getUpdateableComponents();
               final PIUpdateableComponentList updList = 
                                       tgtUtils.getComponentsWithUpdates(updaterComponents[i]);

               final PIUpdatesOwner owner = (PIUpdatesOwner)updater.getOwner();
               // The owner flags are read per target, so flag 2 can make one target run while
               // another reports that no update is needed.
               final int flags = owner.getFlags();

               // Copied into final locals so the Runnable can read them.
               final List levelFinal = level;
               final int actTypeFinal = actType;
               final int syncOpFinal = syncOp;
         
               // When false, the caller is responsible for the task count. Both the no-update and
               // asynchronous paths then run without a counted task here.
               if (incrementTaskCount) {
                  tgtUtils.taskStarted();
               }
               // Owner flag 2 runs the operation even when there are no updates.
               if (updList.size() == 0 && (flags & 2) == 0) {
                  updater.noUpdateNeeded();
               } else {
                  final Thread thread = 
                     new Thread(new Runnable() {
                       public void run() {
                          updater.applyStagedAsynchronously(actTypeFinal, autoAccept, syncOpFinal,
                                                            levelFinal, updList);
                       }
                     }, "applyStagedAsynchronously() operation");
                  // The method returns once every thread is started. The updater reports each
                  // target's outcome.
                  thread.setDaemon(true);
                  thread.start();
               }
               
            } catch (Exception xcptn) {
               // An exception occurred, submit a failure against the task.
               HException hexc = null;
               if (xcptn instanceof HException) {
                  hexc = (HException)xcptn;
               } else {
                  hexc = new PIUpdateException(reportingCode, xcptn, 
                                               tgtUtils.getLogErrorsAsInfo());
               }
               if (terminateOnError) {
                  throw hexc;
               }
               // The failure is reported against this target only, and the remaining targets are
               // still processed.
               updater.failOneUpdate(hexc);
            }
         }
      }
      TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- syncApplyComponents()");
   }

   /**
    * Re-IPLs each target that has an updater and updates.
    * 
    * @param tgtUtils (see {@link TargetUtilities})
    *        The TargetUtilities instance that provides the input data.
    * @param actType
    *           The type of activate to perform or attempt.
    * @throws HException
    *            Thrown on error when terminating on error.
    */
   public void reiplSystem(TargetUtilities tgtUtils, int actType)
      throws HException {
      String traceMTMS = TargetUtilities.generateMTMS(tgtUtils.getInitialTargets()[0]);
      TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> reiplSystem()");
      int count = tgtUtils.getInitialTargets().length;
      PIUpdater[] updaters = tgtUtils.getUpdaters();

      for (int i = 0; i < count; i++) {
         if (null != updaters[i]) {
            // The updater is read from TargetUtilities again. It is expected to match the array
            // entry checked above.
            final PIUpdater updater = tgtUtils.getUpdaters()[i];
            try {
               final List[] updaterComponents = tgtUtils.getUpdateableComponents();
               final PIUpdateableComponentList updList = 
                                       tgtUtils.getComponentsWithUpdates(updaterComponents[i]);
               
               // The task is counted even when nothing needs updating, so noUpdateNeeded always
               // reports against a started task.
               tgtUtils.taskStarted();
               
               if (updList.size() == 0) {
                  updater.noUpdateNeeded();
               } else {
                  // Copied into a final local so the Runnable can read it.
                  final int doActType = actType;
                  final Thread thread = 
                     new Thread(new Runnable() {
                       public void run() {
                          updater.reiplAsynchronously(updList, doActType);
                       }
                     }, "Asynchronous reIplAsynchronously operation");
                  // The re-IPL runs asynchronously. This method does not wait for it.
                  thread.setDaemon(true);
                  thread.start();
               }
            } catch (Exception xcptn) {
               HException hexc = null;
               if (xcptn instanceof HException) {
                  hexc = (HException)xcptn;
               } else {
                  hexc = new PIUpdateException(reportingCode, xcptn, 
                                               tgtUtils.getLogErrorsAsInfo());
               }
               if (terminateOnError) {
                  throw hexc;
               }
               updater.failOneUpdate(hexc);
            }
         }
      }
      TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- reiplSystem()");
   }

   /**
    * Updates the source that controls service updates for each target.
    * 
    * @param tgtUtils (see {@link TargetUtilities})
    *        The TargetUtilities instance that provides the input data.
    * @param isSourceHMC
    *         true if the HMC should control service updates,
    *         false if the OS controls service updates.
    * @throws HException
    *            Thrown on error when terminating on error.
    */
   public void updateControlSource(TargetUtilities tgtUtils, boolean isSourceHMC)     
      throws HException {

      String traceMTMS = TargetUtilities.generateMTMS(tgtUtils.getInitialTargets()[0]);
      TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> updateControlSource()");

      int count = tgtUtils.getInitialTargets().length;
      PIUpdater[] updaters = tgtUtils.getUpdaters();

      for (int i = 0; i < count; i++) {
         if (null != updaters[i]) {
            final PIUpdater updater = tgtUtils.getUpdaters()[i];
            try {
               final List[] updaterComponents = tgtUtils.getUpdateableComponents();
               final PIUpdateableComponentList updList = 
                                       tgtUtils.getComponentsWithUpdates(updaterComponents[i]);
               // Copied into a final local so the Runnable can read it. Every target receives the
               // same source.
               final boolean source = isSourceHMC;
               
               tgtUtils.taskStarted();
               
               
               // Targets with no components to update are told no update is needed, even though a
               // control source change was requested.
               if (updList.size() == 0) {
                  updater.noUpdateNeeded();
               } else {
                  final Thread thread = 
                     new Thread(new Runnable() {
                       public void run() {
                          updater.updateSourceAsynchronously(updList, source);
                       }
                     }, "updateSourceAsynchronously() operation");
                  // This method returns after starting the thread. The outcome is reported by the
                  // updater.
                  thread.setDaemon(true);
                  thread.start();
               }
            } catch (Exception xcptn) {
               // An exception occurred, submit a failure against the task.
               HException hexc = null;
               if (xcptn instanceof HException) {
                  hexc = (HException)xcptn;
               } else {
                  hexc = new PIUpdateException(reportingCode, xcptn, 
                                               tgtUtils.getLogErrorsAsInfo());
               }
               if (terminateOnError) {
                  throw hexc;
               }
               updater.failOneUpdate(hexc);
            }
         }
      }
      TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- updateControlSource()");
   }

   /**
    * Starts a reboot of the secondary for each target that has an updater
    * and updates. Returns after the reboot operations are started.
    * 
    * @param tgtUtils (see {@link TargetUtilities})
    *        The TargetUtilities instance that provides the input data.
    * @throws HException
    *            Thrown on error when terminating on error.
    */
   public void rebootSecondary(TargetUtilities tgtUtils) 
      throws HException {

      String traceMTMS = TargetUtilities.generateMTMS(tgtUtils.getInitialTargets()[0]);
      TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> rebootSecondary()");

      int count = tgtUtils.getInitialTargets().length;
      PIUpdater[] updaters = tgtUtils.getUpdaters();

      for (int i = 0; i < count; i++) {
         if (null != updaters[i]) {
            final PIUpdater updater = tgtUtils.getUpdaters()[i];
            try {
               final List[] updaterComponents = tgtUtils.getUpdateableComponents();
               final PIUpdateableComponentList updList = 
                                       tgtUtils.getComponentsWithUpdates(updaterComponents[i]);
               
               tgtUtils.taskStarted();
               
               // Only targets that have updates are rebooted; the rest report that no update is
               // needed.
               if (updList.size() == 0) {
                  updater.noUpdateNeeded();
               } else {
                  final Thread thread = 
                     new Thread(new Runnable() {
                       public void run() {
                          updater.rebootSecondaryAsynchronously(updList);
                       }
                     }, "rebootSecondaryAsynchronously() operation");
                  // The reboot runs on a daemon thread, so this method returns before it finishes.
                  thread.setDaemon(true);
                  thread.start();
               }
            } catch (Exception xcptn) {
               // An exception occurred, submit a failure against the task.
               HException hexc = null;
               if (xcptn instanceof HException) {
                  hexc = (HException)xcptn;
               } else {
                  hexc = new PIUpdateException(reportingCode, xcptn, 
                                               tgtUtils.getLogErrorsAsInfo());
               }
               if (terminateOnError) {
                  throw hexc;
               }
               updater.failOneUpdate(hexc);
            }
         }
      }
      TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- rebootSecondary()");
   }

   /**
    * Starts a re-activation of each target that has an updater and updates.
    * Returns after the re-activate operations are started.
    * 
    * @param tgtUtils (see {@link TargetUtilities})
    *        The TargetUtilities instance that provides the input data.
    * @throws HException
    *            Thrown on error when terminating on error.
    */  
   public void reactivatePlatform(TargetUtilities tgtUtils) 
      throws HException {
      String traceMTMS = TargetUtilities.generateMTMS(tgtUtils.getInitialTargets()[0]);
      TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> reactivatePlatform()");
      int count = tgtUtils.getInitialTargets().length;
      PIUpdater[] updaters = tgtUtils.getUpdaters();

      for (int i = 0; i < count; i++) {
         if (null != updaters[i]) {
            final PIUpdater updater = tgtUtils.getUpdaters()[i];
            try {
               final List[] updaterComponents = tgtUtils.getUpdateableComponents();
               final PIUpdateableComponentList updList = 
                                       tgtUtils.getComponentsWithUpdates(updaterComponents[i]);
               
               tgtUtils.taskStarted();
               
               
               // Only targets that have updates are re-activated.
               if (updList.size() == 0) {
                  updater.noUpdateNeeded();
               } else {
                  final Thread thread = 
                     new Thread(new Runnable() {
                       public void run() {
                          updater.reactivateAsynchronously(updList);
                       }
                     }, "reactivateAsynchronously() operation");
                  // The re-activation runs on a daemon thread, so this method returns before it
                  // finishes.
                  thread.setDaemon(true);
                  thread.start();
               }
            } catch (Exception xcptn) {
               // An exception occurred, submit a failure against the task.
               HException hexc = null;
               if (xcptn instanceof HException) {
                  hexc = (HException)xcptn;
               } else {
                  hexc = new PIUpdateException(reportingCode, xcptn, 
                                               tgtUtils.getLogErrorsAsInfo());
               }
               if (terminateOnError) {
                  throw hexc;
               }
               updater.failOneUpdate(hexc);
            }
         }
      }
      TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- reactivatePlatform()");
   }

   /**
    * Imports updates into the repository. The import runs asynchronously on
    * the last target that has an updater; this method returns after it is started.
    * 
    * @param tgtUtils (see {@link TargetUtilities})
    *        The TargetUtilities instance that provides the input data.
    * @throws HException
    *            Thrown on error when terminating on error.
    */    
   public void importUpdates(TargetUtilities tgtUtils) 
      throws HException {
   
      String traceMTMS = TargetUtilities.generateMTMS(tgtUtils.getInitialTargets()[0]);
      TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> importUpdates()");
      // The loop length comes from the concurrency information, not the initial targets. The
      // updater array must be at least that long.
      int count = tgtUtils.getCecConcurrencyInfo().length;
      PIUpdater[] updaters = tgtUtils.getUpdaters();

      // Remember the last target that has an updater
      int index = -1;
      
      for (int i = 0; i < count; i++) {
         if (updaters[i] != null) {
            // Only the last target with an updater runs the import. Every target with an updater
            // still gets compatibility operation 2 and a started task, so all of them are counted.
            index = i;
            updaters[i].setCompatibilityOperation(2);
            tgtUtils.taskStarted();
         }
      }
      
      try {

         // With no updater at all, the operation fails with its own code. The failure goes through
         // the same handling as any other error below.
         if (index < 0) {
            throw new PIUpdateException((short) -1897,
                                        "No updaters found for operation");
         }
         // The import receives every updater and their levels, so one updater handles the whole
         // set of targets.
         final PIUpdater updater = updaters[index];

         final IRepositoryItem repos = tgtUtils.getRepositoryItem();
         final Collection lvls = tgtUtils.getImportLevels();
         final List cpts = tgtUtils.getAllComponents();
         final PIUpdater[] upds = tgtUtils.getUpdaters();
         final List[] updLevels = tgtUtils.getUpdaterLevels();
         
         final Thread thread = 
            new Thread(new Runnable() {
              public void run() {
                 updater.importUpdatesAsynchronously(repos, lvls, cpts, upds, updLevels);
              }
            }, "Asynchronous importUpdatesAsynchronously operation");
         thread.setDaemon(true);
         // The import runs on a daemon thread, so this method returns as soon as it is started.
         thread.start();
      } catch (Exception exc) {
         HException hexc = null;
         if (exc instanceof HException) {
            hexc = (HException)exc;
         } else {
            hexc = new PIUpdateException(reportingCode, exc, 
                                         tgtUtils.getLogErrorsAsInfo());
         }
         if (terminateOnError) {
            throw hexc;
         }
         // A failure here fails all updates, because the single import stands for every target.
         tgtUtils.failAllUpdates(hexc);
      }
      
      TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- importUpdates()");
   }

}
