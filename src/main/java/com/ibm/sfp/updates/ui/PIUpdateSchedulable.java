/*
 * Builds the scheduled operation that installs and activates the latest concurrent level of each
 * updateable component on a managed object. performScheduledOperation reads the repository choice
 * that PIUpdateSchedulableTasklet saved under the "Radio Button Selection" key and maps it to a
 * RepositoryItem. It then resolves the PI owner and its updater and surveys the owner's
 * components, aborting if any one of them cannot be updated. Components that still need a
 * concurrent level get a target UpdateLevel. The retrieve and apply steps then run under update
 * locks. The nested Descriptor supplies the UI text and the tasklet name, and builds fresh
 * instances, which carry no persisted state.
 */
package com.ibm.sfp.updates.ui;

import com.ibm.hwmca.base.updates.UCConcurrencyInfo;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.schedops.FailedToExecuteException;
import com.ibm.hwmca.fw.schedops.HMCSchedulable;
import com.ibm.hwmca.fw.schedops.OperationTarget;
import com.ibm.hwmca.fw.schedops.Schedulable;
import com.ibm.hwmca.fw.schedops.SchedulableDescriptor;
import com.ibm.hwmca.fw.schedops.SchedulableException;
import com.ibm.hwmca.fw.schedops.SchedulableLoggingHelper;
import com.ibm.hwmca.fw.schedops.ScheduledOperation;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.updates.UpdateLevel;
import com.ibm.sfp.updates.core.PIUpdateDefines;
import com.ibm.sfp.updates.core.PIUpdateableComponent;
import com.ibm.sfp.updates.core.PIUpdateableComponentList;
import com.ibm.sfp.updates.core.PIUpdater;
import com.ibm.sfp.updates.core.PIUpdatesOwner;
import com.ibm.sfp.updates.core.RepositoryItem;
import com.ibm.sfp.updates.core.TargetUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A schedulable that updates and activates PI Updateable
 * Components. The operation target of this schedulable is assumed to be a
 * Managed Object.
 */
public class PIUpdateSchedulable implements HMCSchedulable, PISchedulableConstants, PIUpdateDefines, FirmwareUpdateConstants {

    //  Trace masks...
    private static final String TRACE_MASKT = "XSQUSCHT";
    private static final String TRACE_MASKF = "XSQUSCHF";
    private static final String TRACE_MASKD = "XSQUSCHD";

    /**
     * Key into the operation parameters map; it must match the literal "Radio Button Selection"
     * that the tasklet uses in saveParameters and in display mode, or the selection comes back
     * null.
     */
    private static String RADIO_BUTTON_SELECTION = "Radio Button Selection";


    /**
     * The descriptor instance returned by the getDescriptor method.
     */
    private SchedulableDescriptor descriptor = null;


    /**
     * Fully qualified name of the tasklet that collects and shows the operation parameters;
     * returned by Descriptor.getOperationParametersTasklet.
     */
    private static String TASKLET_NAME = "com.ibm.sfp.updates.ui.PIUpdateSchedulableTasklet";

    /**
     * The logging helper. This instance brokers logging requests from the
     * schedulable.
     */
    private transient SchedulableLoggingHelper itsLogHelper = null;


    /**
     * Creates a new PIUpdateSchedulable object.
     */
    public PIUpdateSchedulable() {
        // Each instance gets its own logging helper; the outer catch blocks of
        // performScheduledOperation report failures through it.
        setLogHelper(new SchedulableLoggingHelper());
        Trace.trace(TRACE_MASKT, "<> PIUpdateSchedulable()");
    }


    /**
     * Restores a PIUpdateSchedulable from persisted data.
     *
     * @param pdata The persisted data.
     *
     */
    protected PIUpdateSchedulable(PersistentData pdata) {
        // The persisted data is not read, which matches getPersistentData returning an empty
        // PersistedData; a restored instance works only from the operation parameters.
        setLogHelper(new SchedulableLoggingHelper());
        Trace.trace(TRACE_MASKT, "<> PIUpdateSchedulable(PersistentData)");
    }

    /**
     * Returns the SchedulableDescriptor. Always the {@link
     * PIUpdateSchedulable.Descriptor} instance.
     *
     */
    public synchronized SchedulableDescriptor getDescriptor() {
        Trace.trace(TRACE_MASKT, "<> PIUpdateSchedulable.getDescriptor(" + descriptor + ")");
        // Created lazily on the first call and then reused; the method is synchronized so
        // concurrent first calls share one instance.
        if (descriptor == null) {
            descriptor = new Descriptor();
        }
        return descriptor;
    }


    /**
         * Retrieves and applies the latest concurrent levels of the
         * Updateable components associated with the operation target
     * 
     * @throws FailedToExecuteException
         */
    public Object performScheduledOperation(ScheduledOperation schedop) throws FailedToExecuteException {
        // Prefix for trace and log messages in this method.
        String LABEL="PIUpdateSchedulable.performScheduledOperation() ";
        try {
            Trace.trace(TRACE_MASKT, "-> PIUpdateSchedulable.performScheduledOperation() ");

            //
            //  Gets the repository that the user selected
            //
            TargetUtilities targetUtilities = new TargetUtilities();

            // This map is the one the tasklet's getOperationParameters returned; it holds only the
            // radio button selection.
            HashMap repositoryMap = (HashMap) schedop.getOperationParameters();
            String repositoryString = (String)repositoryMap.get(RADIO_BUTTON_SELECTION);

            int reposType = -1;
            // Only the suffix of the selection is tested: a value ending in "WebsiteItem" gives
            // repository type 0, one ending in "SupportItem" gives 5, and anything else fails the
            // operation before any repository is built.
            if (repositoryString.endsWith("WebsiteItem")) {
                reposType = 0;
            } else if (repositoryString.endsWith("SupportItem")) {
                reposType = 5;
            } else {
                Trace.trace(TRACE_MASKF, "PIUpdateSchedulable.performScheduledOperation() incorrect repository specified.");
                throw new FailedToExecuteException("PIUpdateSchedulable() Incorrect repository specified");
            }

            RepositoryItem repository;
            try {
                // The repository is also handed to targetUtilities so its later owner lookup,
                // concurrency and lock calls use the same repository.
                repository = new RepositoryItem(reposType, false);
                targetUtilities.setRepositoryItem(repository);
            } catch (HException hexc) {
                Trace.trace(TRACE_MASKF, "PIUpdateSchedulable.performScheduledOperation() :  Exception from initRepositoryItem() = ", hexc);
                throw new FailedToExecuteException(hexc);
            }

            // The operation target is cast without a check; a non-ManagedObject target ends as a
            // ClassCastException that the outer RuntimeException handler logs and wraps.
            ManagedObject manobj = (ManagedObject)schedop.getOperationTarget();
            PIUpdatesOwner owner = null;

            try {
                owner = targetUtilities.getPIOwnerForManagedObject(manobj);
                if (owner == null) {
                    Trace.trace(TRACE_MASKF, "PIUpdateSchedulable.performScheduledOperation() could not get managed owner for " + manobj);
                    throw new FailedToExecuteException("PIUpdateSchedulable() could not get owner for Managed Object " + manobj);
                }
            } catch (HException xcptn) {
                Trace.trace(TRACE_MASKF, "PIUpdateSchedulable.performScheduledOperation() could not get managed owner for " + manobj, xcptn);
                throw new FailedToExecuteException("PIUpdateSchedulable() could not get owner for Managed Object " + manobj + ".  " + xcptn.getMessage());
            }

            // Errors met while surveying the components are logged as informational; the flag is
            // set back to false once the survey loop finishes.
            owner.setLogErrorsAsInfo(true);

            if (owner.isFrameInfoError())
                throw new FailedToExecuteException("Unable to determine managed frame ownership information.");

            // The updater performs both the retrieve and the apply steps below.
            PIUpdater su = (PIUpdater) owner.getUpdaterInstance();
            if (su == null) {
                Trace.trace(TRACE_MASKF, "PIUpdateSchedulable.performScheduledOperation() could not get updater instance");
                throw new FailedToExecuteException("PIUpdateSchedulable() could not get Updater Instance for owner " + owner);
            }

            List specificLevelsList = new ArrayList();
            List componentsToUpdate = new ArrayList();
            // Concurrency mode passed to extractConcurrencyInfo for every component.
            int mode = 1;

            //
            //  Collects the components that are not at their latest concurrent level
            //
            repository.resetSurvey();
            List checkList;
            try {
                checkList = owner.getUpdateableComponents(repository, false);
            } catch (HException e1) {
                Trace.trace(TRACE_MASKF, "PIUpdateSchedulable.performScheduledOperation() :  Exception from getUpdateableComponents() = " + e1);
                throw new FailedToExecuteException(e1);
            }

            // Each component is checked before anything is locked or retrieved; a single component
            // with updating disabled, concurrent updating disabled or no remote support system
            // fails the whole operation.
            for (int j = 0; j < checkList.size(); j++) {
                PIUpdateableComponent updComp = (PIUpdateableComponent) checkList.get(j);
                String name = updComp.getName();
                int stagableLevel = updComp.getStagableLevel();
                int appliedLevel = updComp.getAppliedLevel();
                String ecnumber = updComp.getECNumber();
                String mtms = updComp.getMTMS();
                int instlvl = updComp.getApplyInProgressLevel();
                int acclvl = updComp.getCommittedLevel();
                int conclvl = updComp.getNonDisruptiveStagableLevel();
                Trace.trace(TRACE_MASKF, "Component name            <" + name + ">");
                Trace.trace(TRACE_MASKF, "ECNumber                  <" + ecnumber + ">");
                Trace.trace(TRACE_MASKF, "MTMS                      <" + mtms + ">");
                Trace.trace(TRACE_MASKF, "Activated level           " + appliedLevel);
                Trace.trace(TRACE_MASKF, "Installed level           " + instlvl);
                Trace.trace(TRACE_MASKF, "Accepted level            " + acclvl);
                Trace.trace(TRACE_MASKF, "Concurrent stagable level " + conclvl);
                Trace.trace(TRACE_MASKF, "Disruptive stagable level " + stagableLevel);

                if (!updComp.isUpdatingEnabled()) {
                    LocalizableText reason = updComp.getUpdatingDisabledReason();
                    // The component's localized disabled reason is copied into a MessageText so
                    // the failure carries its bundle, key and substitution data.
                    MessageText msgtxt = new MessageText(reason.getResourceBundleName(), reason.getKey(), (String[]) reason.getSubstitutionData() );
                    throw new FailedToExecuteException("Updating is not enabled.", msgtxt);
                }
                if (!updComp.isConcurrentUpdatingEnabled())
                    throw new FailedToExecuteException("Concurrent updating is disabled.");
                if (!updComp.isRemoteSupportSystemAvailable())
                    throw new FailedToExecuteException("The remote support system is unavailable.");

                UCConcurrencyInfo conInfo = targetUtilities.extractConcurrencyInfo(updComp, mode);
                int status = conInfo.getStatus();

                // Components whose concurrency status is 1 or 3 are left alone; any other status,
                // for example 2, marks the component as being updated and queues it.
                if ( (status != 1) && (status != 3) ) {

                    updComp.setBeingUpdated(true);
                    componentsToUpdate.add(updComp);

                    // The target level pairs the component's EC number with the last concurrent
                    // level from the concurrency info.
                    UpdateLevel updLevel = new UpdateLevel(ecnumber,conInfo.getLastConcurrent());
                    updComp.setNewUpdateLevel(updLevel);                    

                    // List.contains compares by UpdateLevel.equals, so components that yield an
                    // equal level add it to specificLevelsList only once.
                    if (!specificLevelsList.contains(updLevel)) {
                        Trace.trace(TRACE_MASKF, "Adding "+updLevel+" to specificLevelsList");
                        specificLevelsList.add(updLevel);
                    }
                }
            }

            owner.setLogErrorsAsInfo(false);

            //  this will be only one updater so there is only need to have arrays of size one
            PIUpdater[] updaterArray = new PIUpdater[1];
            updaterArray[0]=su;
            // Paired by index with updaterArray: entry 0 of each belongs to the one updater.
            List[] levelsArray = new ArrayList[1];
            levelsArray[0]=specificLevelsList;

            try  {
              // Locks are taken on the full checked list, not only on the components being
              // updated; they are released on the normal path and in the handlers below.
              targetUtilities.getUpdateLocks(checkList);  
              // Retrieval is given the full checked list, while the apply step below receives only
              // the queued components, wrapped in a PIUpdateableComponentList.
              su.retrieveUpdatesSynchronously(false, repository, specificLevelsList, updaterArray, levelsArray, checkList );
              PIUpdateableComponentList piUCList = new PIUpdateableComponentList(componentsToUpdate);
              su.applyStagedSynchronously(1, true,0, specificLevelsList, piUCList);
              targetUtilities.releaseUpdateLocks();
            } catch (com.ibm.hwmca.fw.HException e1) {
              // HException is wrapped in FailedToExecuteException; runtime exceptions and errors
              // are rethrown unchanged after the locks are released.
              Trace.trace(TRACE_MASKF, LABEL + ":  Exception occurred: ", e1);
              targetUtilities.releaseUpdateLocks();
              throw new FailedToExecuteException(e1);
            } catch (RuntimeException e2) {
              Trace.trace(TRACE_MASKF, LABEL + ":  Exception occurred: ", e2);
              targetUtilities.releaseUpdateLocks();
              throw e2;
            } catch (Error e3) {
              targetUtilities.releaseUpdateLocks();
              throw e3;
            }
            
        } catch (SchedulableException expected) {
            // The outer try ends in a Throwable catch, so any failure inside it, including each
            // FailedToExecuteException thrown above, is logged with its category label and
            // rethrown wrapped in a new FailedToExecuteException.
            getLogHelper().logException(schedop, LABEL + "Expected exception<br/>", expected);
            FailedToExecuteException redo = new FailedToExecuteException(expected);
            throw redo;
        } catch (Error badThing) {
            getLogHelper().logException(schedop, LABEL + "BAD THING<br/>", badThing);
            FailedToExecuteException redo = new FailedToExecuteException(badThing);
            throw redo;
        } catch (RuntimeException codeProblem) {
            getLogHelper().logException(schedop, LABEL + "CODE PROBLEM<br/>", codeProblem);
            FailedToExecuteException redo = new FailedToExecuteException(codeProblem);
            throw redo;
        } catch (Throwable disaster) {
            getLogHelper().logException(schedop, LABEL + "DISASTER<br/>", disaster);
            FailedToExecuteException redo = new FailedToExecuteException(disaster);
            throw redo;
        }
        // Reached only when retrieve and apply both complete; the operation produces no result
        // object.
        Trace.trace(TRACE_MASKT, "<- PIUpdateSchedulable.performScheduledOperation() ");
        return null;
    }


    /**
     * Always returns an empty PIUpdateSchedulable.PersistedData instance.
     * 
     * @see com.ibm.hwmca.fw.schedops.Schedulable#getPersistentData()
     */
    public PersistentData getPersistentData() {
        Trace.trace(TRACE_MASKT, "<> PIUpdateSchedulable.getPersistentData()");
        // A fresh empty object on each call; nothing about the selection is persisted by this
        // class.
        return new PersistedData();
    }


    /**
     * Always returns false.
     * 
     * @return Always false.
     * 
     */
    public boolean isUpgradeData() {
        // Reports false on every call.
        Trace.trace(TRACE_MASKT, "<> PIUpdateSchedulable.isUpgradeData(" + false + ")");
        return false;
    }

    /**
     * @param h
     */
    private void setLogHelper(SchedulableLoggingHelper h) {
        itsLogHelper = h;
    }

    /**
     * @return Returns the itsLogHelper.
     */
    private SchedulableLoggingHelper getLogHelper() {
        return itsLogHelper;
    }

	/**
	 * Used to persist data for this class
	 */
	private static class PersistedData implements PersistentData {
	}

	/**
	 * Schedulable Descriptor for this class
	 */
	public static class Descriptor implements SchedulableDescriptor {

		/**
		 * Returns the Localizable text for the UI.
		 */
		public LocalizableText getDescription() {
			Trace.trace(TRACE_MASKT, "<> Descriptor.getDescription(Install/Activate Latest Concurrent LIC Level");
			// The description is built from a single literal string.
			return new LocalizableText("Install/Activate Latest Concurrent LIC Level");
		}

		/**
		 * Creates a new PIUpdateSchedulable given an operation target.
		 */
		public Schedulable createSchedulable(final OperationTarget target) {
			Trace.trace(TRACE_MASKT, "<> Descriptor.createSchedulable(" + target + ")");

			// The target is only traced; every call returns a new, parameterless schedulable.
			return new PIUpdateSchedulable();
		}


		/**
		 * Returns true.  Always displayable on UI.
		 * 
		 * @see com.ibm.hwmca.fw.schedops.SchedulableDescriptor#isDisplayableOnUI(com.ibm.hwmca.fw.schedops.OperationTarget)
		 */
		public boolean isDisplayableOnUI(OperationTarget target) {
			Trace.trace(TRACE_MASKT, "<> Descriptor.isDisplayableOnUI(" + true + ")");
			return true;
		}

        /**
         * Returns true.  Always selectable on UI.
         * 
         * @see com.ibm.hwmca.fw.schedops.SchedulableDescriptor#isSelectableOnUI(com.ibm.hwmca.fw.schedops.OperationTarget)
         */
        public boolean isSelectableOnUI(OperationTarget target) {
            Trace.trace(TRACE_MASKT, "<> Descriptor.isSelectableOnUI(" + true + ")");
            return true;
        }

		/**
		 * @see com.ibm.hwmca.fw.schedops.SchedulableDescriptor#getOperationParametersTasklet()
		 */
		public String getOperationParametersTasklet() {
			Trace.trace(TRACE_MASKT, "<> Descriptor.getOperationParametersTasklet(" + TASKLET_NAME + ")");
			// The scheduler loads this tasklet to create or display the operation's parameters.
			return TASKLET_NAME;
		}

	}
	
}
