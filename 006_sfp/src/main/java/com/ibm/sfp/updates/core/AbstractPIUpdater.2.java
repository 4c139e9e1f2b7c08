package com.ibm.sfp.updates.core;

import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.xfw.updates.Updater;
import com.ibm.hwmca.xfw.updates.UpdaterEvent;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;
import org.snia.wbem.cim.UnsignedInt32;

	public abstract class AbstractPIUpdater extends Updater implements
			PIUpdateErrorIds, PIUpdateDefines{

		protected String privateStagingArea;

		/**
		 * The mtms of this subsystem as formatted in the database.
		 */
		protected String ownerMTMS = "";

		/**
		 * Read the LIDs from the FSP to a staging area.
		 * @param piUC
		 * 		         the updatable entity
		 * @param readTside
		 * 		         true means read the T-side, false read P-side
		 * @param lidNumbers
		 * 		         the vector of LIDS to read
		 * @param forActiveSide
		 * 		         true means to get the active side, false mean get the
		 * 		         apply (TFSP)
		 * @exection HSCPIC failed to read the LIDs.
		 * @return Vector of file names (Strings).
		 */
		protected Vector readLidsFromFsp(final PIUpdateableComponent piUC,
			final boolean readTside,
			final Vector lidNumbers,
			final boolean forActiveSide)
		throws HException
		{
			TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> readLidsFromFsp()");
			// Get the architectural requirements for obtaining the LIDs from
			// the system.
			String role = piUC.getRole();
			TargettedFsp fsp = piUC.getFsp();
			PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();
			String userName = owner.getUserName();
			// For a BPA target the FSP's MTMS replaces the owner's user name, which is used only
			// in the trace below.
			if (fsp.isForBpa())
			{
				userName = fsp.getMTMS();
			}
			String mtms = fsp.getMTMS();
			// Create the file names
			String prefix = privateStagingArea;
			// Names take the form staging area, side, MTMS, hex LID, e.g. "Tside.<mtms>.1234", so
			// the staging area must end with a separator or the prefix joins the last directory
			// name.
			if (readTside)
			{
				prefix = prefix + "Tside." + mtms + ".";
			}
			else
			{
				prefix = prefix + "Pside." + mtms + ".";
			}
			// Collect file names to send to readLID method.
			Vector fileNames = new Vector();
			Vector lidNumbersWithSide = new Vector();
			MasterLID masterLid = new MasterLID(fsp, role, readTside);
			List lids = masterLid.getLIDs();
			ListIterator lidIter = lids.listIterator();
			while(lidIter.hasNext())
			{
				PIFlashLID lid = (PIFlashLID)lidIter.next();
				UnsignedInt32 lidNumber = new UnsignedInt32(lid.getNumber());
				// The master LID is always skipped, and the boot code LID is skipped only when
				// forActiveSide is false.
				if (lid.isMasterLID()
						||(!forActiveSide && lid.isBootCodeLID()))
					// we never copy the master Non-concurrent LID to the Flash.
					// or we ignore the boot code LID during the swap actions.
				{
					TraceUtil.trace(ownerMTMS, "XUPDTERD", "Did not copy ["
							+ lidNumber + "] due to type.");
					continue;
				}
				// Set up the file name as a simple hex string.
				long lidNumberAsLong = lidNumber.longValue();
				
				// Build the staging file name for this LID.
				String lidFileName = prefix
						+ java.lang.Long.toHexString(lidNumberAsLong);
				// The caller's vector gets the unmarked LID numbers, appended to whatever it
				// already holds; if it is not empty on entry, readLID runs even when every LID
				// here was skipped, with empty lists.
				lidNumbers.add(lidNumber);
				// Make sure the file does not exist.
				File lidFile = new File(lidFileName);
				// An existing staging file is deleted first so no stale copy from an earlier read
				// remains under this name; the result of delete is not checked.
				if (lidFile.exists())
				{
					TraceUtil.trace(ownerMTMS, "XUPDTERD",
							"Deleting the LID file [" + lidFileName + "]");
					lidFile.delete();
				}
				// fileNames and lidNumbersWithSide must grow together so the Nth file name matches
				// the Nth LID passed to readLID; a skipped LID adds to neither.
				fileNames.add(lidFileName);
				if (readTside)
				{
					// Mark the LID number as a T-side LID.
					lidNumberAsLong = lidNumberAsLong | 0x8000;
					lidNumber = new UnsignedInt32(lidNumberAsLong);
				}
				lidNumbersWithSide.add(lidNumber);
				TraceUtil.trace(ownerMTMS, "XUPDTERD", "Passing LID number ["
						+ java.lang.Long.toHexString(lidNumberAsLong)
						+ "] file name [" + lidFileName + "]");
			}
			// Read the LIDS, if you have some.
			if (lidNumbers.size() != 0)
			{
				TraceUtil.trace(ownerMTMS, "XUPDTERF",
						"Executing read of LIDs for system [" + userName + "]");

				// Log a message that the copies of the LIDs have
				// started.

				PIUpdateException.logInformational(
						(short) -1909, // msg id
						piUC.getLogName());
				try
				{
					fsp.readLID(role,
							lidNumbersWithSide,
							fileNames);
					TraceUtil.trace(ownerMTMS, "XUPDTERD",
							"readLID completed successfully.");
				} catch (PIHscClientException e)
				{
					// The client failure is wrapped with the component's log name; fileNames is
					// not returned, and files already written may remain.
					HException hexc = new PIUpdateException(
							(short) -1964, e, piUC.getLogName());
					throw hexc;
				}
			}
			TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- readLidsFromFsp()");
			// Names are returned for every LID not skipped, even when no read was done.
			return fileNames;
		}

		/**
		 * Set the committed levels on all ec in  the objects.
		 * @exection HSCPIC failed to set levels
		 */
		protected void setCommittedLevels()
		throws HException
		{
			PIUpdatesOwner updatesOwner = (PIUpdatesOwner) super.getOwner();
			// The false argument is passed to getUpdateableComponents as it stands; every
			// component in the returned list is committed.
			List streams = updatesOwner.getUpdateableComponents(false);
			ListIterator counterOfStreams = streams.listIterator();
			while (counterOfStreams.hasNext())
			{
				PIUpdateableComponent nextEc = (PIUpdateableComponent) counterOfStreams.next();

				int level = nextEc.getAppliedLevel();
				// Each component is committed at its currently applied level, all stamped with the
				// time of this call.
				nextEc.setCommittedInfo(level, new Date());
			}
			TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- setCommittedLevels()");
		}

		/**
		 * Communicate that an in progress operation took place to the updater.
		 * @param messageKey
		 * 		         the string id of the message
		 */
		protected void updateInProgress(String messageKey)
		{
			updateInProgress(
					"com.ibm.hsc.common.bundles.UpdatesBundleMessages",
					messageKey, null);
		}

		/**
		 * Communicate that an in progress operation took place to the updater.
		 * @param messageKey
		 * 		         the string id of the message
		 * @param args
		 * 		         the variable arguments to be used to fill in the text
		 */
		protected void updateInProgress(String messageKey, LocalizableText args[])
		{
			updateInProgress(
					"com.ibm.hsc.common.bundles.UpdatesBundleMessages",
					messageKey, args);
		}

		/**
		 * Communicate that an in progress operation took place to the updater.
		 * @param bundleName
		 * 		         the message bundle
		 * @param messageKey
		 * 		         the string id of the message
		 * @param args
		 * 		         the variable arguments to be used to fill in the text
		 */
		protected void updateInProgress(String bundleName, String messageKey,
				LocalizableText args[])
		{
			TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> updateInProgress()");
			UpdaterEvent event = null;
			MessageText message = null;
			// Args of null picks the constructor without arguments, so callers without
			// substitutions pass null.
			if (args == null)
			{
				message = new MessageText(bundleName, messageKey);
			} else
			{
				message = new MessageText(bundleName, messageKey, args);
			}
			TraceUtil.trace(ownerMTMS, "XUPDTERF", "message=[" + message + "]");
			// This overload reports progress on the updater itself, whereas the component
			// overloads fire on each component.
			event = new UpdaterEvent(this);
			event.setMessage(message);
			super.fireOperationProgressing(event);
			TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- updateInProgress()");
		}

		/**
		 * Communicate that an in progress operation took place to the updater.
		 * @param messageKey
		 * 		         the string id of the message
		 * @param piUC the component this message refers to 
		 */
		protected void updateInProgress(String messageKey,
				PIUpdateableComponent piUC)
		{
			updateInProgress(
					"com.ibm.hsc.common.bundles.UpdatesBundleMessages",
					messageKey, null, piUC);
		}

		/**
		 * Communicate that an in progress operation took place to the updater.
		 * @param messageKey
		 * 		         the string id of the message
		 * @param args
		 * 		         the variable arguments to be used to fill in the text
		 * @param piUC the component this message refers to 
		 */
		protected void updateInProgress(String messageKey, LocalizableText args[],
				PIUpdateableComponent piUC)
		{
			updateInProgress(
					"com.ibm.hsc.common.bundles.UpdatesBundleMessages",
					messageKey, args, piUC);
		}

		/**
		 * Communicate that an in progress operation took place to the updater.
		 * @param bundleName
		 * 		         the message bundle
		 * @param messageKey
		 * 		         the string id of the message
		 * @param args
		 * 		         the variable arguments to be used to fill in the text
		 * @param piUC the component this message refers to 
		 */
		protected void updateInProgress(
				String bundleName, 
				String messageKey,
				LocalizableText args[],
				PIUpdateableComponent piUC)
		{
			TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> updateInProgress()");
			// A null component leaves nothing fired, only the trace.
			if (piUC != null)
			{
				MessageText message = null;
				if (args == null)
				{
					message = new MessageText(bundleName, messageKey);
				} else
				{
					message = new MessageText(bundleName, messageKey, args);
				}
				PIUpdaterEvent event = new PIUpdaterEvent(piUC);
				event.setMessage(message);
				piUC.fireOperationProgressing(event);
			}
			TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- updateInProgress()");
		}

		/**
		 * Communicate that an in progress operation took place to the updater.
		 * @param messageKey
		 * 		         the string id of the message
		 * @param components
		 *           set of PIUpdateableComponent to be updated
		 */
		protected void updateInProgress(String messageKey,
				List components)
		{
			updateInProgress(
					"com.ibm.hsc.common.bundles.UpdatesBundleMessages",
					messageKey, null, components);
		}

		/**
		 * Communicate that an in progress operation took place to the updater.
		 * @param messageKey
		 * 		         the string id of the message
		 * @param args
		 * 		         the variable arguments to be used to fill in the text
		 * @param components
		 *           set of PIUpdateableComponent to be updated
		 */
		protected void updateInProgress(String messageKey, LocalizableText args[],
				List components)
		{
			updateInProgress(
					"com.ibm.hsc.common.bundles.UpdatesBundleMessages",
					messageKey, args, components);
		}

		/**
		 * Communicate that an in progress operation took place to the updater.
		 * @param bundleName
		 * 		         the message bundle
		 * @param messageKey
		 * 		         the string id of the message
		 * @param args
		 * 		         the variable arguments to be used to fill in the text
		 * @param components
		 *           set of PIUpdateableComponent to be updated
		 */
		protected void updateInProgress(String bundleName, 
				String messageKey,
				LocalizableText args[],
				List components)
		{
			TraceUtil.trace(ownerMTMS, "XUPDTERT",
					"-> updateInProgress() for a list");
			// Each component gets its own event with the same message; a null list throws, and
			// null entries are skipped by the single-component overload.
			ListIterator compIter = components.listIterator();
			while (compIter.hasNext())
			{
				PIUpdateableComponent piUC = (PIUpdateableComponent) compIter.next();
				updateInProgress(bundleName, messageKey, args, piUC);
			}
			TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- updateInProgress()");
		}

		/**
		 * Stop any PLCK refresh we have.
		 */
		public void stopAllPLCKRefresh()
		{
			TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> stopAllPLCKRefresh()");
			PIUpdatesOwner owner = (PIUpdatesOwner) super.getOwner();
			List fspClients = owner.getFspClients();
			ListIterator counterOfFSPs = fspClients.listIterator();
			while (counterOfFSPs.hasNext())
			{
				TargettedFsp fsp = (TargettedFsp) counterOfFSPs.next();
				// Every FSP client of the owner is asked to stop with the "all" argument; a
				// failure from one ends the loop for the rest.
				fsp.stopPLCKRefresh("all");
			}
			TraceUtil.trace(ownerMTMS, "XUPDTERT",
					"<- stopAllPLCKRefresh()");
		}

		/**
		 * Apply the staged updates on the system and report the completion,
		 * or the failure, to the listeners.
		 */
		protected void applyStagedAsynchronously(
				int actType,
				boolean autoCommit, 
				int syncOperation, List levels,
				PIUpdateableComponentList components)
		{
			TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> applyStagedAsynchronously()");
			try
			{
				applyStagedSynchronously(actType,
						autoCommit, syncOperation, levels, components);
				// Only an activation of type 1 with sync operation 0 checks
				// for concurrency.
				boolean checkConcurrent = syncOperation == 0 && actType == 1;
				sendCompletion(checkConcurrent, true);
			} catch (Throwable exc)
			{
				TraceUtil.trace(ownerMTMS, "XUPDTERF", "Caught throwable ", exc);
				MessageText message;
				// A PIUpdateException already holds its own message text; anything else is
				// reported with a generic internal-error message.
				if (exc instanceof PIUpdateException)
				{
					PIUpdateException sqexc = (PIUpdateException) exc;
					message = sqexc.getMessageText();
				}
				else
				{
					// Set an internal error.
					String key = new String("MCL1724");
					message = new MessageText(
							"com/ibm/hwmca/base/res/message", key);
				}
				UpdaterEvent event = new UpdaterEvent(this);
				event.setMessage(message);
				// Completion status 4 is what listeners receive for a failure here; on success
				// sendCompletion reports instead.
				event.setCompletionStatus(4);
				fireOperationCompleted(event);
				
				TraceUtil.trace(ownerMTMS, "XUPDTERT",
								"applyStagedAsynchronously; "
								+ "notifying components");
				// Listeners of the updater are told first, then listeners of the components, with
				// the same event.
				fireComponentOperationCompleted(event);
			}
			TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- applyStagedAsynchronously()");
		}
	}
