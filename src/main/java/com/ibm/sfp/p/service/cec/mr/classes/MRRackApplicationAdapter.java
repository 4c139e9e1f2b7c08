/*
 * Supplies small task adapters that a panel sequence calls to ask about the FRU being serviced.
 * Each one returns a string token: "true" or "false", a drawer graphic key, or a service action
 * label. Each task takes the FRU from its GenericApplicationAdapter base and reads the shared
 * userData map from it. All but IsFrontCoverRemovalToolRequired run their work between
 * showBusyDialog and a destroyBusyDialog in finally, and turn any exception into a PsxmlException
 * with a fixed message. Drawer questions go through getMLContext, which prefers an MLContext
 * already stored in userData. Two static flags carry state between adapters: the VPD card flag
 * written by moveVPDCardSequenceAdapter and read by isVPDCardMovedAdapter, and the front cover
 * tool flag set through the static setter.
 */
package com.ibm.sfp.p.service.cec.mr.classes;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.panel.pseq.PsxmlException;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.cable.PIConcurrentCable;
import com.ibm.sfp.p.service.cec.fru.PIDefaultCecFru;
import com.ibm.sfp.p.service.cec.ml.eclipz.fru.MLContext;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLInstallExternalCables10;
import com.ibm.sfp.p.service.cec.ml.panel.PBMLRemoveExternalCables10;
import com.ibm.sfp.p.service.eclipz.fru.EClipzNode;
import com.ibm.sfp.p.service.eclipz.fru.GenericApplicationAdapter;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.AutoPowerFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultFru;
import com.ibm.sfp.p.service.managedsystem.fru.DefaultPowerFru;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MRRackApplicationAdapter {
	static final String TRACE_MASKT = "XRVIAAT";
	/**
	 * Trace mask passed to PETrace for the warning in getMLContext and for busy dialog failures
	 * that are traced and swallowed.
	 */
	static final String TRACE_MASKF = "XRVIAAF";

	/**
	 * Static, so every instance from getInstance and every adapter see one value.
	 * moveVPDCardSequenceAdapter writes it and isVPDCardMovedAdapter reads it, so the reader
	 * reports false until the writer has run.
	 */
	private static boolean wasVpdCardMoved = false;
	/**
	 * Answered by IsFrontCoverRemovalToolRequired; in this class it starts false and changes only
	 * through setIsFrontCoverRemovalToolNeeded.
	 */
	private static boolean isFrontCoverRemovalToolNeeded = false;

	/**
	 * Title and text shown in every adapter's busy dialog, and the fallback showBusyDialog uses
	 * when given an empty title or text.
	 */
	private static String defaultTitle = "Processing";
	private static String defaultText = "Please wait while processing request...";

	/**
	 * Returns a fresh object on each call. Because both flags are static, separate instances still
	 * share them; the instance is only needed to reach showBusyDialog and destroyBusyDialog.
	 */
	public static MRRackApplicationAdapter getInstance() {
		return new MRRackApplicationAdapter();
	}

	/**
	 * Instance accessor for a static flag: any instance returns the same value, as set by
	 * moveVPDCardSequenceAdapter or setWasVpdCardMoved.
	 */
	public boolean getWasVpdCardMoved() {
		return wasVpdCardMoved;
	}

	public void setWasVpdCardMoved(boolean state) {
		wasVpdCardMoved = state;
	}

	public static boolean getIsFrontCoverRemovalToolNeeded() {
		return isFrontCoverRemovalToolNeeded;
	}

	public static void setIsFrontCoverRemovalToolNeeded(boolean state) {
		isFrontCoverRemovalToolNeeded = state;
	}

	// Adapter definitions
	//////////////////////////////////////////////////////
	public static class IsConcurrentAdapter extends GenericApplicationAdapter {
		/**
		 * Answers "true" or "false" from the FRU's isConcurrent. tbd is assigned only inside the
		 * try, and the catch always rethrows, so the final return always has a value.
		 */
		@Override
		public String task(String someTokenIfNeeded) throws PsxmlException {
			MRRackApplicationAdapter aa = MRRackApplicationAdapter.getInstance();
			String tbd;
			// The cast happens before the try, so a FRU that is not a DefaultFru fails here with a
			// ClassCastException rather than a PsxmlException.
			DefaultFru thisFruClass = (DefaultFru) super.getFru();

			Map userData = thisFruClass.getUserData();
			PETrace.trace(userData, 2, "GENAPADF", "-- ",
					null, TraceFormat.SINGLE_LINE,
					"->IsConcurrentAdapter.task()");
			// The null check's own PsxmlException is caught by the catch below and rethrown with
			// the generic message, so callers see only that text.
			try {
				aa.showBusyDialog(new LocalizableText(MRRackApplicationAdapter.defaultTitle),
						new LocalizableText(MRRackApplicationAdapter.defaultText), userData);

				if (thisFruClass == null) {
					PETrace.trace(userData, 2, "GENAPADF",
							"-- ", null, TraceFormat.SINGLE_LINE,
							"task(): thisFruClass ITSELF was null!");
					throw new PsxmlException(
							"task(): thisFruClass ITSELF was null!");
				}

				if (thisFruClass.isConcurrent())
					tbd = "true";
				else
					tbd = "false";
				PETrace.trace(userData, 2, "GENAPADF",
						"-- ", null, TraceFormat.SINGLE_LINE,
						"<-IsConcurrentAdapter.task() returns: " + tbd);
			} catch (Exception e) {
				Trace.trace("GENAPADT",
						"task(): exception caught during IsConcurrentAdapter.task!!");
				throw new PsxmlException(
						"task(): exception caught during IsConcurrentAdapter.task!!");
			} finally {
				// Runs on both success and failure, so a failed check does not leave the busy
				// dialog on screen.
				aa.destroyBusyDialog(userData);
			}
			return tbd;
		}
	}

	/**
	 * Returns the node's targetNodeNum as a decimal string, so node number 2 gives "2". The cast
	 * requires the FRU to be an EClipzNode.
	 */
	public static class GetDrawerNumberAdapter extends
			GenericApplicationAdapter {
		@Override
		public String task(String someTokenIfNeeded) throws PsxmlException {
			Trace.trace("GENAPADT",
					"->GetDrawerNumberAdapter.task()");
			MRRackApplicationAdapter aa = MRRackApplicationAdapter.getInstance();
			String tbd;
			EClipzNode thisFruClass = (EClipzNode) super.getFru();

			Map userData = thisFruClass.getUserData();

			try {
				aa.showBusyDialog(new LocalizableText(MRRackApplicationAdapter.defaultTitle),
						new LocalizableText(MRRackApplicationAdapter.defaultText), userData);
				if (thisFruClass == null) {
					Trace.trace("GENAPADT",
							"task(): thisFruClass was null!!");
					throw new PsxmlException(
							"task(): thisFruClass ITSELF was null!");
				} else {
					tbd = String.valueOf(thisFruClass.targetNodeNum);
				}
			} catch (Exception e) {
				Trace.trace("GENAPADT",
						"task(): exception caught during GetDrawerNumberAdapter.task!!");
				throw new PsxmlException(
						"task(): exception caught during GetDrawerNumberAdapter.task!!");
			} finally {
				aa.destroyBusyDialog(userData);
			}

			Trace.trace("GENAPADT",
					"<-GetDrawerNumberAdapter.task() returns: " + tbd);
			return tbd;
		}
	}

	/**
	 * Builds a graphic key "position-count" from the MLContext: drawer position 2 in a 3-drawer
	 * system gives "2-3". If either value falls outside 1..4 the key is "default", so callers see
	 * only keys from "1-1" to "4-4" or that fallback.
	 */
	public static class GetGraphicAdapterForFSP extends
			GenericApplicationAdapter {
		@Override
		public String task(String someTokenIfNeeded) throws PsxmlException {
			MRRackApplicationAdapter aa = MRRackApplicationAdapter.getInstance();
			Trace.trace("GENAPADT",
					"->GetGraphicAdapterForFSP.task()");

			String tbd;
			AutoPowerFru thisFruClass = (AutoPowerFru) super.getFru();
			Map userData = thisFruClass.getUserData();

			// The original value is kept so the finally block can put MES_REMOVE_FRU back. equals
			// is called on it, so userData is expected to hold rvType as a String.
			String originalFConstant = (String) userData.get("rvType");
			PETrace.petrace(userData, "GENAPADF","FConstant Original Value="+ originalFConstant);

			// MES_REMOVE_FRU is treated as REPLACE_FRU while the graphic is chosen; restored in finally.
			if (originalFConstant.equals("MES_REMOVE_FRU"))	{
				userData.put("rvType","REPLACE_FRU");
				PETrace.petrace(userData, "GENAPADF","FConstant Override from MES_REMOVE_FRU to REPLACE_FRU=");
			}
			if (thisFruClass == null) {
				Trace.trace("GENAPADT",
						"task(): thisFruClass was null!!");
				throw new PsxmlException(
						"task(): thisFruClass ITSELF was null!");
			}

			try {
				aa.showBusyDialog(new LocalizableText(MRRackApplicationAdapter.defaultTitle),
						new LocalizableText(MRRackApplicationAdapter.defaultText), userData);
				int numDrawers = -1;
				int mlDrawerPositionId = -1;

				// Uses the context already cached in userData when there is one; otherwise
				// getMLContext builds it.
				MLContext myContext = MRRackApplicationAdapter.getMLContext(userData, thisFruClass);
				PETrace.petrace(userData, "GENAPADF",
						"MRRackApplicationAdapter:GetGraphicAdapterForFSP:myContext.numDrawers = "
								+ myContext.numDrawers);
				// The installed drawer count is used as is. GetGraphicAdapterForNodeAdd adds one
				// here instead.
				numDrawers = myContext.numDrawers;

				PETrace.petrace(userData, "GENAPADF",
						"MRRackApplicationAdapter:GetGraphicAdapterForFSP:numDrawers = "
								+ numDrawers);

				// Position of the target drawer, read from the context's mlDrawerPosition;
				// combined with the count below to form the key.
				mlDrawerPositionId = myContext.mlDrawerPosition.getMLDrawerPositionId();

				PETrace.petrace(userData, "GENAPADF",
						"MRRackApplicationAdapter:GetGraphicAdapterForFSP:myContext.mlDrawerPositionId = "
								+ mlDrawerPositionId);

				tbd = String.valueOf(mlDrawerPositionId) + "-"
						+ String.valueOf(numDrawers);

				// Worked cases: 0 drawers or position 5 gives "default", while position 4 of 4
				// keeps "4-4".
				if (numDrawers <= 0 || numDrawers > 4 || mlDrawerPositionId <= 0 ||
						mlDrawerPositionId > 4) {
					tbd = "default";
				}

			} catch (Exception e) {
				Trace.trace("GENAPADT",
						"task(): exception caught during GetGraphicAdapterForFSP.task!!");
				throw new PsxmlException(
						"task(): exception caught during GetGraphicAdapterForFSP.task!!");
			} finally {
				// Restores rvType after both success and failure, so later steps see
				// MES_REMOVE_FRU again. It acts only when the override above was applied.
				if (originalFConstant.equals("MES_REMOVE_FRU"))	{
					userData.put("rvType", originalFConstant);
					PETrace.petrace(userData, "GENAPADF","Reset from REPLACE_FRU to MES_REMOVE_FRU");
				}
				aa.destroyBusyDialog(userData);
			}

			Trace.trace("GENAPADT",
					"<-GetGraphicAdapterForFSP.task() returns: " + tbd);
			PETrace.petrace(userData, "GENAPADF",
					"MRRackApplicationAdapter:GetGraphicAdapterForFSP:tbd = "
							+ tbd);
			return tbd;
		}
	}

	/**
	 * Works like GetGraphicAdapterForFSP but counts the drawer being added. With 3 drawers
	 * installed and position 2 the key is "2-4". With 4 installed the count becomes 5 and the key
	 * falls back to "default". This adapter does not override rvType.
	 */
	public static class GetGraphicAdapterForNodeAdd extends
			GenericApplicationAdapter {
		@Override
		public String task(String someTokenIfNeeded) throws PsxmlException {
			MRRackApplicationAdapter aa = MRRackApplicationAdapter.getInstance();
			Trace.trace("GENAPADT",
					"->GetGraphicAdapterForNodeAdd.task()");

			String tbd;
			PIDefaultCecFru thisFruClass = (PIDefaultCecFru) super.getFru();
			Map userData = thisFruClass.getUserData();

			if (thisFruClass == null) {
				Trace.trace("GENAPADT",
						"task(): thisFruClass was null!!");
				throw new PsxmlException(
						"task(): thisFruClass ITSELF was null!");
			}

			try {
				aa.showBusyDialog(new LocalizableText(MRRackApplicationAdapter.defaultTitle),
						new LocalizableText(MRRackApplicationAdapter.defaultText), userData);

				int numDrawers = -1;
				int mlDrawerPositionId = -1;

				MLContext myContext = MRRackApplicationAdapter.getMLContext(userData, thisFruClass);
				PETrace.petrace(userData, "GENAPADF",
						"MRRackApplicationAdapter:GetGraphicAdapterForNodeAdd:myContext.numDrawers = "
								+ myContext.numDrawers);

				// Adds the node being installed to the count, so a context reporting 0 drawers
				// gives 1.
				numDrawers = myContext.numDrawers + 1;

				PETrace.petrace(userData, "GENAPADF",
						"MRRackApplicationAdapter:GetGraphicAdapterForNodeAdd:numDrawers = "
								+ numDrawers);

				mlDrawerPositionId = myContext.mlDrawerPosition.getMLDrawerPositionId();

				PETrace.petrace(userData, "GENAPADF",
						"MRRackApplicationAdapter:GetGraphicAdapterForNodeAdd:myContext.mlDrawerPositionId = "
								+ mlDrawerPositionId);

				tbd = String.valueOf(mlDrawerPositionId) + "-"
						+ String.valueOf(numDrawers);

				if (numDrawers <= 0 || numDrawers > 4 || mlDrawerPositionId <= 0 ||
						mlDrawerPositionId > 4) {
				    tbd = "default"; 
				}

			} catch (Exception e) {
				Trace.trace("GENAPADT",
						"task(): exception caught during GetGraphicAdapterForNodeAdd.task!!");
				throw new PsxmlException(
						"task(): exception caught during GetGraphicAdapterForNodeAdd.task!!");
			} finally {
				aa.destroyBusyDialog(userData);
			}

			Trace.trace("GENAPADT",
					"<-GetGraphicAdapterForNodeAdd.task() returns: " + tbd);
			PETrace.petrace(userData, "GENAPADF",
					"MRRackApplicationAdapter:GetGraphicAdapterForNodeAdd:tbd = "
							+ tbd);
			return tbd;
		}
	}

	/**
	 * Chooses the VPD card step from the drawer position. Position 1 answers "DELAYED" when
	 * PIDefaultCecFru.isDelayed(userData) holds and "MOVED" otherwise; any other position answers
	 * "HELD". Only "MOVED" sets the static wasVpdCardMoved flag; the other two outcomes clear it,
	 * so each successful run overwrites what an earlier run left.
	 */
	public static class moveVPDCardSequenceAdapter extends
			GenericApplicationAdapter {
		@Override
		public String task(String someTokenIfNeeded) throws PsxmlException {
			Trace.trace("GENAPADT",
					"->moveVPDCardSequenceAdapter.task()");

			MRRackApplicationAdapter aa = MRRackApplicationAdapter.getInstance();
			String tbd;
			PIDefaultCecFru thisFruClass = (PIDefaultCecFru) super.getFru();
			Map userData = thisFruClass.getUserData();

			if (thisFruClass == null) {
				Trace.trace("GENAPADT",
						"task(): thisFruClass was null!!");
				throw new PsxmlException(
						"task(): thisFruClass ITSELF was null!");
			}

			try {
				aa.showBusyDialog(new LocalizableText(MRRackApplicationAdapter.defaultTitle),
						new LocalizableText(MRRackApplicationAdapter.defaultText), userData);

				int mlDrawerPositionId = -1;

				MLContext myContext = MRRackApplicationAdapter.getMLContext(userData, thisFruClass);

				// If getMLContext or the position lookup fails, tbd and the flag are left unset
				// and the catch rethrows, so the flag keeps its earlier value.
				mlDrawerPositionId = myContext.mlDrawerPosition.getMLDrawerPositionId();
				// Only drawer position 1 can move the card; for example, position 3 always gives
				// "HELD".
				if (mlDrawerPositionId == 1) {
					if (PIDefaultCecFru.isDelayed(userData)) {
						tbd = "DELAYED";
						MRRackApplicationAdapter.wasVpdCardMoved = false;
					} else {
						tbd = "MOVED";
						MRRackApplicationAdapter.wasVpdCardMoved = true;
					}
				} else {
					tbd = "HELD";
					MRRackApplicationAdapter.wasVpdCardMoved = false;
				}
			} catch (Exception e) {
				Trace.trace("GENAPADT",
						"task(): exception caught during moveVPDCardSequenceAdapter.task!!");
				throw new PsxmlException(
						"task(): exception caught during moveVPDCardSequenceAdapter.task!!");
			} finally {
				aa.destroyBusyDialog(userData);
			}

			Trace.trace("GENAPADT",
					"<-moveVPDCardSequenceAdapter.task() returns: " + tbd);
			return tbd;
		}
	}

	/**
	 * Reports the static flag left by moveVPDCardSequenceAdapter as "true" or "false". It must run
	 * after that adapter to see a moved card; otherwise it returns the initial false. The FRU is
	 * fetched only to reach userData for the busy dialog.
	 */
	public static class isVPDCardMovedAdapter extends
			GenericApplicationAdapter {
		@Override
		public String task(String someTokenIfNeeded) throws PsxmlException {
			String tbd = "false";
			Trace.trace("GENAPADT",
					"->MRRackApplicationAdapter.isVPDCardMovedAdapter.task()");

			MRRackApplicationAdapter aa = MRRackApplicationAdapter.getInstance();
			PIDefaultCecFru thisFruClass = (PIDefaultCecFru) super.getFru();
			Map userData = thisFruClass.getUserData();

			try {
				aa.showBusyDialog(new LocalizableText(MRRackApplicationAdapter.defaultTitle),
						new LocalizableText(MRRackApplicationAdapter.defaultText), userData);
				if (MRRackApplicationAdapter.wasVpdCardMoved == true) {
					tbd = "true";
				} else {
					tbd = "false";
				}
			} catch (Exception e) {
				Trace.trace("GENAPADT",
						"task(): exception caught during isVPDCardMovedAdapter.task!!");
				throw new PsxmlException(
						"task(): exception caught during isVPDCardMovedAdapter.task!!");
			} finally {
				aa.destroyBusyDialog(userData);
			}
			Trace.trace("GENAPADT",
					"<-MRRackApplicationAdapter.isVPDCardMovedAdapter.task() returns: "
							+ tbd);
			return tbd;
		}
	}

	/**
	 * Answers "true" only when the FRU location code ends with "-E1"; a code ending in "-E2" gives
	 * "false".
	 */
	public static class IsBatteryExchange extends GenericApplicationAdapter {
		@Override
		public String task(String someTokenIfNeeded) throws PsxmlException {

			MRRackApplicationAdapter aa = MRRackApplicationAdapter.getInstance();
			String tbd = "false";

			DefaultFru thisFruClass = (DefaultFru) super.getFru();
			Map userData = thisFruClass.getUserData();

			PETrace.trace(userData, 2, "GENAPADF", "-- ",
					null, TraceFormat.SINGLE_LINE,
					"->IsBatteryExchange.task()");

			if (thisFruClass == null) {
				throw new PsxmlException(
						"task(): thisFruClass ITSELF was null!");
			}

			// Read outside the try. A null code would fail on endsWith inside the try and surface
			// as a PsxmlException.
			String fruLocCode = thisFruClass.getFruLocationCode();

			try {
				aa.showBusyDialog(new LocalizableText(MRRackApplicationAdapter.defaultTitle),
						new LocalizableText(MRRackApplicationAdapter.defaultText), userData);
				if (fruLocCode.endsWith("-E1"))
				{
					tbd = "true";
				}
			} catch (Exception e) {
				Trace.trace("GENAPADT",
						"task(): exception caught during IsBatteryExchange.task!!");
				throw new PsxmlException(
						"task(): exception caught during IsBatteryExchange.task!!");
			} finally {
				aa.destroyBusyDialog(userData);
			}

			PETrace.trace(userData, 2, "GENAPADF", "-- ",
					null, TraceFormat.SINGLE_LINE,
					"<-IsBatteryExchange.task() returns: " + tbd);
			return tbd;
		}
	}

	/**
	 * Answers "true" only when the MLContext reports more than one drawer: 2 drawers gives "true",
	 * while 1 drawer gives "false".
	 */
	public static class DrawersExist extends GenericApplicationAdapter {
		@Override
		public String task(String someTokenIfNeeded) throws PsxmlException {

			MRRackApplicationAdapter aa = MRRackApplicationAdapter.getInstance();
			String tbd = "false";

			int numDrawers = -1;
			DefaultFru thisFruClass = (DefaultFru) super.getFru();
			Map userData = thisFruClass.getUserData();

			PETrace.trace(userData, 2, "GENAPADF", "-- ",
					null, TraceFormat.SINGLE_LINE, "->DrawersExist.task()");

			if (thisFruClass == null) {
				throw new PsxmlException(
						"task(): thisFruClass ITSELF was null!");
			}

			if (!(thisFruClass instanceof PIDefaultCecFru)) {
				PETrace.petrace(userData, "GENAPADF",
						"Unable to determine number of ML drawers"
								+ " - not a PIDefaultCecFru: " + thisFruClass);
				numDrawers = -1;
			}

			try {
				aa.showBusyDialog(new LocalizableText(MRRackApplicationAdapter.defaultTitle),
						new LocalizableText(MRRackApplicationAdapter.defaultText), userData);
				// The cast needs a PIDefaultCecFru. Any other FRU type fails here inside the try
				// and surfaces as a PsxmlException.
				MLContext myContext = MRRackApplicationAdapter.getMLContext(userData, (PIDefaultCecFru) thisFruClass);
				numDrawers = myContext.numDrawers;
			} catch (Exception e) {
				// Unlike most adapters here, this catch records the caught exception itself
				// through PETrace before rethrowing the generic one.
				PETrace.petrace(userData, "GENAPADF",
						"task(): exception caught during DrawersExist.task!!"
								+ e);
				PETrace.petrace(userData, "GENAPADF", e);
				throw new PsxmlException(
						"task(): exception caught during DrawersExist.task!!");
			} finally {
				aa.destroyBusyDialog(userData);
			}

			// This line is reached only after a successful context lookup, so numDrawers holds the
			// context's count.
			if (numDrawers > 1) {
				tbd = "true";
			}

			PETrace.trace(userData, 2, "GENAPADF", "-- ",
					null, TraceFormat.SINGLE_LINE,
					"<-DrawersExist.task() returns: " + tbd);
			return tbd;
		}
	}

	/**
	 * Returns the MLContext stored in userData under the MLContext class key. When there is none,
	 * it traces a warning and builds one with MLContext.getMLContext. This method does not put the
	 * built context into userData itself.
	 */
	private static MLContext getMLContext(Map userData, AutoPowerFru targetFru)
			throws ServiceableElementException {

		MLContext myContext = (MLContext) userData.get(MLContext.class);

		if (myContext == null) {
			PETrace.trace(userData, 2, TRACE_MASKF,
					"--MRRackApplicationAdapter-- ", null,
					TraceFormat.SINGLE_LINE,
					"WARNING INITIALIZING CONTEXT OUTSIDE"
							+ " OF DISPLAY SERVICE EFFECT!!");
			myContext = MLContext.getMLContext(userData, targetFru);
		}
		return myContext;
	}

	/**
	 * Reports the node's nodeRepairInfoSet field as "true" or "false". The cast requires the FRU
	 * to be an EClipzNode.
	 */
	public static class IsNodeRepairInfoSetAdapter extends
			GenericApplicationAdapter {
		@Override
		public String task(String someTokenIfNeeded) throws PsxmlException {

			MRRackApplicationAdapter aa = MRRackApplicationAdapter.getInstance();

			Trace.trace("GENAPADT",
					"->IsNodeRepairInfoSetAdapter.task()");

			EClipzNode thisFruClass = (EClipzNode) super.getFru();
			Map userData = thisFruClass.getUserData();

			String tbd;
			if (thisFruClass == null) {
				Trace.trace("GENAPADT",
						"task(): thisFruClass was null!!");
				throw new PsxmlException(
						"task(): thisFruClass ITSELF was null!");
			}

			try {
				aa.showBusyDialog(new LocalizableText(MRRackApplicationAdapter.defaultTitle),
						new LocalizableText(MRRackApplicationAdapter.defaultText), userData);
				if (thisFruClass.nodeRepairInfoSet == true) {
					tbd = "true";
				} else
					tbd = "false";
			} catch (Exception e) {
				Trace.trace("GENAPADT",
						"task(): exception caught during IsNodeRepairInfoSetAdapter.task!!");
				throw new PsxmlException(
						"task(): exception caught during IsNodeRepairInfoSetAdapter.task!!");
			} finally {
				aa.destroyBusyDialog(userData);
			}

			Trace.trace("GENAPADT",
					"<-IsNodeRepairInfoSetAdapter.task() returns: " + tbd);
			return tbd;
		}
	}

	/**
	 * Starts at "true" and changes only for a PIDefaultCecFru, whose
	 * canPerformServiceAction(userData) then decides. Any other DefaultFru subtype keeps the
	 * default "true".
	 */
	public static class CanPerformServiceActionAdapter extends
			GenericApplicationAdapter {
		@Override
		public String task(String someTokenIfNeeded) throws PsxmlException {
			MRRackApplicationAdapter aa = MRRackApplicationAdapter.getInstance();

			DefaultFru thisFruClass = (DefaultFru) super.getFru();

			if (thisFruClass == null) {
				throw new PsxmlException(
						"task(): thisFruClass ITSELF was null!");
			}

			// The default comes after the null check, so a missing FRU throws rather than
			// answering "true".
			String tbd = "true";
			Map userData = thisFruClass.getUserData();

			PETrace.trace(userData, 2, "GENAPADF", "-- ",
					null, TraceFormat.SINGLE_LINE,
					"->CanPerformServiceActionAdapter.task()");

			try {
				aa.showBusyDialog(new LocalizableText(MRRackApplicationAdapter.defaultTitle),
						new LocalizableText(MRRackApplicationAdapter.defaultText), userData);

				if (thisFruClass instanceof PIDefaultCecFru) {
					if (((PIDefaultCecFru) thisFruClass)
							.canPerformServiceAction(userData)) {
						tbd = "true";
					} else {
						tbd = "false";
					}
				}
			} catch (Exception e) {
				PETrace.trace(userData, 2, "GENAPADF", "-- ",
						null, TraceFormat.SINGLE_LINE,
						"task(): exception caught during CanPerformServiceActionAdapter.task!!");
				throw new PsxmlException(
						"task(): exception caught during CanPerformServiceActionAdapter.task!!");
			} finally {
				aa.destroyBusyDialog(userData);
			}

			PETrace.trace(userData, 2, "GENAPADF", "-- ",
					null, TraceFormat.SINGLE_LINE,
					"<-CanPerformServiceActionAdapter.task() returns: " + tbd);
			return tbd;
		}
	}

	/**
	 * Reports the node's moveOpPanelRequired field as "true" or "false". The cast requires an
	 * EClipzNode.
	 */
	public static class IsMoveOpPanelRequiredAdapter extends
			GenericApplicationAdapter {
		@Override
		public String task(String someTokenIfNeeded) throws PsxmlException {

			MRRackApplicationAdapter aa = MRRackApplicationAdapter.getInstance();
			Trace.trace("GENAPADT",
					"->IsMoveOpPanelRequiredAdapter.task()");

			EClipzNode thisFruClass = (EClipzNode) super.getFru();
			Map userData = thisFruClass.getUserData();
			String tbd;

			if (thisFruClass == null) {
				Trace.trace("GENAPADT",
						"task(): thisFruClass was null!!");
				throw new PsxmlException(
						"task(): thisFruClass ITSELF was null!");
			}

			try {
				aa.showBusyDialog(new LocalizableText(MRRackApplicationAdapter.defaultTitle),
						new LocalizableText(MRRackApplicationAdapter.defaultText), userData);

				if (thisFruClass.moveOpPanelRequired == true) {
					tbd = "true";
				} else {
					tbd = "false";
				}
			} catch (Exception e) {
				Trace.trace("GENAPADT",
						"task(): exception caught during IsMoveOpPanelRequiredAdapter.task!!");
				throw new PsxmlException(
						"task(): exception caught during IsMoveOpPanelRequiredAdapter.task!!");
			} finally {
				aa.destroyBusyDialog(userData);
			}

			Trace.trace("GENAPADT",
					"<-IsMoveOpPanelRequiredAdapter.task() returns: " + tbd);
			return tbd;
		}
	}

	/**
	 * Maps rvType to "MES_INSTALL_FRU" when it equals
	 * ServiceActionType.MES_INSTALL_FRU.toString(), and to "OTHER" otherwise; for example,
	 * "REPLACE_FRU" gives "OTHER".
	 */
	public static class GetServiceActionType extends GenericApplicationAdapter {
		@Override
		public String task(String someTokenIfNeeded) throws PsxmlException {

			MRRackApplicationAdapter aa = MRRackApplicationAdapter.getInstance();
			DefaultFru thisFruClass = (DefaultFru) super.getFru();
			Map userData = thisFruClass.getUserData();

			if (thisFruClass == null) {
				throw new PsxmlException(
						"task(): thisFruClass ITSELF was null!");
			}

			PETrace.trace(userData, 2, "GENAPADF", "-- ",
					null, TraceFormat.SINGLE_LINE,
					"->GetServiceActionType.task()");

			String tbd;
			// Read before the try and compared inside it. A missing rvType makes equals fail
			// inside the try, and the caller gets a PsxmlException.
			String serviceActionType = (String) userData.get("rvType");

			PETrace.trace(userData, 2, "GENAPADF", "-- ",
					null, TraceFormat.SINGLE_LINE, "serviceActionType equals: "
							+ serviceActionType);
			try {
				aa.showBusyDialog(new LocalizableText(MRRackApplicationAdapter.defaultTitle),
						new LocalizableText(MRRackApplicationAdapter.defaultText), userData);

				if (serviceActionType
						.equals(ServiceActionType.MES_INSTALL_FRU.toString())) {
					tbd = "MES_INSTALL_FRU";
				} else {
					tbd = "OTHER";
				}

				PETrace.trace(userData, 2, "GENAPADF", "-- ",
						null, TraceFormat.SINGLE_LINE,
						"<-GetServiceActionType.task() returns: " + tbd);

			} catch (Exception e) {
				Trace.trace("GENAPADT",
						"task(): exception caught during GetServiceActionType.task!!");
				throw new PsxmlException(
						"task(): exception caught during GetServiceActionType.task!!");
			} finally {
				aa.destroyBusyDialog(userData);
			}
			return tbd;
		}
	}

	/**
	 * Counterpart of GetServiceActionType for removal: it answers "MES_REMOVE_FRU" when rvType
	 * equals ServiceActionType.MES_REMOVE_FRU.toString(), and "OTHER" for any other value.
	 */
	public static class GetServiceActionTypeRemove extends
			GenericApplicationAdapter {
		@Override
		public String task(String someTokenIfNeeded) throws PsxmlException {

			MRRackApplicationAdapter aa = MRRackApplicationAdapter.getInstance();
			Trace.trace("GENAPADT",
					"->GetServiceActionTypeRemove.task()");

			DefaultFru thisFruClass = (DefaultFru) super.getFru();
			String tbd;

			if (thisFruClass == null) {
				Trace.trace("GENAPADT",
						"task(): thisFruClass was null!!");
				throw new PsxmlException(
						"task(): thisFruClass ITSELF was null!");
			}

			Map userData = thisFruClass.getUserData();
			// userData is read here, after the null check, so this adapter never touches a null
			// FRU.
			String serviceActionType = (String) userData.get("rvType");

			Trace.trace("GENAPADT",
					"serviceActionType equals: " + serviceActionType);
			try {
				aa.showBusyDialog(new LocalizableText(MRRackApplicationAdapter.defaultTitle),
						new LocalizableText(MRRackApplicationAdapter.defaultText), userData);

				if (serviceActionType
						.equals(ServiceActionType.MES_REMOVE_FRU.toString())) {
					tbd = "MES_REMOVE_FRU";
				} else {
					tbd = "OTHER";
				}
			} catch (Exception e) {
				Trace.trace("GENAPADT",
						"task(): exception caught during GetServiceActionTypeRemove.task!!");
				throw new PsxmlException(
						"task(): exception caught during GetServiceActionTypeRemove.task!!");
			} finally {
				aa.destroyBusyDialog(userData);
			}
			Trace.trace("GENAPADT",
					"<-GetServiceActionTypeRemove.task() returns: " + tbd);
			return tbd;
		}
	}

	/**
	 * Points the cable at a new PBMLRemoveExternalCables10 panel through setCableLocation and
	 * answers "true". A failure becomes a PsxmlException rather than "false", so "true" is the
	 * only string it returns.
	 */
	public static class SetCableLocationToRemoveExternalCable extends
			GenericApplicationAdapter {
		@Override
		public String task(String someTokenIfNeeded) throws PsxmlException {
			MRRackApplicationAdapter aa = MRRackApplicationAdapter.getInstance();

			Trace.trace("GENAPADT",
					"->setCableLocationToRemoveExternalCable.task()");

			PIConcurrentCable thisFruClass = (PIConcurrentCable) super
					.getFru();
			Map userData = thisFruClass.getUserData();
			String tbd;

			if (thisFruClass == null) {
				Trace.trace("GENAPADT",
						"task(): thisFruClass was null!!");
				throw new PsxmlException(
						"task(): thisFruClass ITSELF was null!");
			} else {
				// tbd is fixed before the work. If setCableLocation fails, the exception replaces
				// the return value.
				tbd = "true";
			}

			try {
				aa.showBusyDialog(new LocalizableText(MRRackApplicationAdapter.defaultTitle),
						new LocalizableText(MRRackApplicationAdapter.defaultText), userData);

				PBMLRemoveExternalCables10 pbRmv10 = new PBMLRemoveExternalCables10();
				thisFruClass.setCableLocation(pbRmv10);
			} catch (Exception e) {
				Trace.trace(
						"GENAPADT",
						"task(): exception caught during setCableLocationToRemoveExternalCable.task!!");
				throw new PsxmlException(
						"task(): exception caught during setCableLocationToRemoveExternalCable.task!!");
			} finally {
				aa.destroyBusyDialog(userData);
			}

			Trace.trace(
					"GENAPADT",
					"<-setCableLocationToRemoveExternalCable.task() returns: "
							+ tbd);
			return tbd;
		}
	}

	/**
	 * Install counterpart of SetCableLocationToRemoveExternalCable: it sets a new
	 * PBMLInstallExternalCables10 panel as the cable location and answers "true", or throws
	 * PsxmlException on failure.
	 */
	public static class SetCableLocationToInstallExternalCable extends
			GenericApplicationAdapter {
		@Override
		public String task(String someTokenIfNeeded) throws PsxmlException {
			MRRackApplicationAdapter aa = MRRackApplicationAdapter.getInstance();

			Trace.trace("GENAPADT",
					"->setCableLocationToInstallExternalCable.task()");

			PIConcurrentCable thisFruClass = (PIConcurrentCable) super
					.getFru();
			Map userData = thisFruClass.getUserData();
			String tbd;

			if (thisFruClass == null) {
				Trace.trace("GENAPADT",
						"task(): thisFruClass was null!!");
				throw new PsxmlException(
						"task(): thisFruClass ITSELF was null!");
			} else {
				tbd = "true";
			}

			try {
				aa.showBusyDialog(new LocalizableText(MRRackApplicationAdapter.defaultTitle),
						new LocalizableText(MRRackApplicationAdapter.defaultText), userData);

				PBMLInstallExternalCables10 pbInst10 = new PBMLInstallExternalCables10();
				thisFruClass.setCableLocation(pbInst10);
			} catch (Exception e) {
				Trace.trace(
						"GENAPADT",
						"task(): exception caught during setCableLocationToInstallExternalCable.task!!");
				throw new PsxmlException(
						"task(): exception caught during setCableLocationToInstallExternalCable.task!!");
			} finally {
				aa.destroyBusyDialog(userData);
			}

			Trace.trace(
					"GENAPADT",
					"<-setCableLocationToInstallExternalCable.task() returns: "
							+ tbd);
			return tbd;
		}
	}

	/**
	 * Reports whether removing the FRU requires its enclosure to be powered down.
	 */
	public static class RemovalRequiresEnclosurePowerDownAdapter extends GenericApplicationAdapter {
		/**
		 * Delegates to DefaultPowerFru.removalRequiresEnclosurePowerDown and turns the boolean
		 * into "true" or "false". The cast requires the FRU to be a DefaultPowerFru.
		 */
		@Override
		public String task(String someTokenIfNeeded) throws PsxmlException {
			MRRackApplicationAdapter aa = MRRackApplicationAdapter.getInstance();
			DefaultPowerFru thisFruClass = (DefaultPowerFru) super.getFru();

			Map userData = thisFruClass.getUserData();
			PETrace.trace(userData, 2,"GENAPADF", "-- ", null, TraceFormat.SINGLE_LINE,"->removalRequiresEnclosurePowerDownAdapter.task()");

			String tbd;
			try {
				aa.showBusyDialog(new LocalizableText(MRRackApplicationAdapter.defaultTitle), new LocalizableText(MRRackApplicationAdapter.defaultText), userData);

				if (thisFruClass == null) {
					throw new PsxmlException("task(): thisFruClass ITSELF was null!");
				}

				if (thisFruClass.removalRequiresEnclosurePowerDown()) {
					tbd = "true";
				} else {
					tbd = "false";
				}

				PETrace.trace(userData,2,"GENAPADF","-- ",null,TraceFormat.SINGLE_LINE,"<-removalRequiresEnclosurePowerDownAdapter.task() returns: " + tbd);
			}
			catch (Exception e){
				Trace.trace("GENAPADT",
				    	    "task(): exception caught during removalRequiresEnclosurePowerDownAdapter.task!!");
				throw new PsxmlException(
				    	    "task(): exception caught during removalRequiresEnclosurePowerDownAdapter.task!!");
			}
			finally {
				aa.destroyBusyDialog(userData);
			}
			return tbd;
		}
	}

	/**
	 * Determines if a processor card was replaced
	 */
	public static class ProcessorCardReplacedAdapter extends GenericApplicationAdapter {
		/**
		 * Scans the SELECTED_FRUS list in userData and returns "true" when any entry is an
		 * MRRackProcessorCard. A missing list, an empty list, or a list without one gives "false".
		 * In a list whose second entry is a processor card, the scan stops at that entry.
		 */
		@Override
		public String task(String someTokenIfNeeded) throws PsxmlException {
			MRRackApplicationAdapter aa = MRRackApplicationAdapter.getInstance();
			String replaced = "false";

			DefaultFru thisFruClass = (DefaultFru) super.getFru();
			Map userData = thisFruClass.getUserData();

			PETrace.trace(userData, 2, "GENAPADF", "-- ", null, TraceFormat.SINGLE_LINE, "->ProcessorCardReplacedAdapter.task()");
			try {
				aa.showBusyDialog(new LocalizableText(MRRackApplicationAdapter.defaultTitle), new LocalizableText(MRRackApplicationAdapter.defaultText), userData);

				if (thisFruClass == null) {
					PETrace.trace(userData, 2, "GENAPADF", "-- ", null, TraceFormat.SINGLE_LINE,
							"ProcessorCardReplacedAdapter.task(): thisFruClass ITSELF was null!");
					throw new PsxmlException("ProcessorCardReplacedAdapter.task(): thisFruClass ITSELF was null!");
				}

				// The list is read unchecked. An entry that is not a ServiceableElement fails
				// inside the try and surfaces as a PsxmlException.
				List fruList = (List) userData.get("SELECTED_FRUS");

				if ((fruList == null) || (fruList.size()==0)) {
					PETrace.petrace(userData,
							"ProcessorCardReplacedAdapter empty selected FRU list??? ...done");
				} else {
					 // Breaks at the first match, because one processor card is enough to answer
					 // "true".
					 for (Iterator<ServiceableElement> it = fruList.iterator(); it.hasNext();) {
						ServiceableElement fru = it.next();
						if (fru instanceof MRRackProcessorCard) {
							replaced = "true";
							break;
						}
					}
				}
				PETrace.trace(userData, 2, "GENAPADF", "-- ", null, TraceFormat.SINGLE_LINE,	"<-ProcessorCardReplacedAdapter.task() returns: " + replaced);
			} catch (Exception e) {
				Trace.trace("GENAPADT",
						"task(): exception caught during ProcessorCardReplacedAdapter.task!!");
				throw new PsxmlException(
						"task(): exception caught during ProcessorCardReplacedAdapter.task!!");
			} finally {
				aa.destroyBusyDialog(userData);
			}
			return replaced;
		}
	}

	/**
	 * Reads only the static flag, with no FRU access and no busy dialog. It answers "true" once
	 * setIsFrontCoverRemovalToolNeeded(true) has been called, and "false" before that.
	 */
	public static class IsFrontCoverRemovalToolRequired extends
			GenericApplicationAdapter {
		@Override
		public String task(String someTokenIfNeeded) throws PsxmlException {
			String tbd = "false";
			Trace.trace("GENAPADT",
					"->MRRackApplicationAdapter.IsFrontCoverRemovalToolRequired.task()");

			if (MRRackApplicationAdapter.isFrontCoverRemovalToolNeeded == true) {
				tbd = "true";
			} else {
				tbd = "false";
			}

			Trace.trace("GENAPADT",
					"<-MRRackApplicationAdapter.IsFrontCoverRemovalToolRequired.task() returns: "
							+ tbd);
			return tbd;
		}
	}

/////////////////////////////////////////////////////
// Utility methods
////////////////////////////////////////////////////
	public void showBusyDialog(LocalizableText title, LocalizableText text,
							   Map userData) throws HException {
		// Opens the busy dialog through the GenericGui stored in userData under DISPLAY_HANDLE. An
		// HException from the GUI call is traced and swallowed, so a dialog that cannot be shown
		// does not stop the adapter's work.
		GenericGui guiHandle = (GenericGui) userData
				.get("DISPLAY_HANDLE");

		//	First of all, we don't allow an empty title or text to be displayed on the busy dialog.  If the user sends one in
		//	that is empty, replace it with a forced set of words based on title and text.
		String strBusyDialogTitle = title.toString();
		strBusyDialogTitle = ((strBusyDialogTitle != null) && strBusyDialogTitle.length() != 0) ?
				strBusyDialogTitle : defaultTitle;

		String strBusyDialogText = text.toString();
		strBusyDialogText = ((strBusyDialogText != null) && strBusyDialogText.length() != 0) ?
				strBusyDialogText : defaultText;

		try {
			guiHandle.showBusyDialog(new LocalizableText(strBusyDialogTitle), new LocalizableText(strBusyDialogText), userData);
		} catch (HException e) {
			PETrace.petrace(userData, TRACE_MASKF,
					"Caught exception showing busy dialog:  " + e.toString());
		}
	}

	/**
	 * Closes the dialog through the same DISPLAY_HANDLE entry. HException is traced and swallowed,
	 * so calling this in each adapter's finally does not replace the exception the adapter is
	 * already throwing.
	 */
	protected void destroyBusyDialog(Map userData) {

		GenericGui guiHandle = (GenericGui) userData
				.get("DISPLAY_HANDLE");

		try {
			guiHandle.destroyBusyDialog(userData);
		} catch (HException e) {
			PETrace.petrace(userData, TRACE_MASKF,
					"Caught exception destroying busy dialog:  " + e.toString());
		}
	}
}
