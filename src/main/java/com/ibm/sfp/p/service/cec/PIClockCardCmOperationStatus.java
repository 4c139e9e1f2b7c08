/*
 * Decides whether a concurrent maintenance operation may go ahead on one clock card FRU, using the
 * return code and values in a display-service-effect property bean. The constructor hands the bean
 * to the superclass, then init checks the return code and branches on the service action type. For
 * repair or replace it decodes the card's status bits and its concurrent repair availability
 * modifier. Each outcome records flags through setCMActionStatus and, when the operation cannot
 * proceed, a localized message in the inherited ltCanNotProceedWithCmOpMsg. When another card must
 * be repaired first, the repeated per-card rows are scanned to name a card that is ready for
 * repair, or to list the cards that need non-concurrent repair.
 */
package com.ibm.sfp.p.service.cec;

import com.ibm.hsc.common.util.ClockCardStatus;
import com.ibm.hsc.common.util.FruStatus;
import com.ibm.hsc.common.util.PropertyBean;
import com.ibm.hsc.common.util.TraceUtilFormat;
import com.ibm.hsc.common.util.TraceUtilVoid;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.utils.PETraceUtil;

import java.util.BitSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class PIClockCardCmOperationStatus extends PICmOperationStatus {
	private static final PETraceUtil PETRACE_UTIL = PETraceUtil.getTraceUtil();
	/**
	 * Values of the CONC_REPAIR_AVAIL_MOD property. They are Short objects, but every comparison
	 * goes through shortValue(), so they match by value and not by identity.
	 */
	protected final static Short CONC_REPAIR_MODIFIER_PROCEED = new Short((short) 1);
	protected final static Short CONC_REPAIR_MODIFIER_PENDING_REPAIR_OP = new Short((short) 2);
	protected final static Short CONC_REPAIR_MODIFIER_REPAIR_OTHER_FRU_FIRST = new Short((short) 3);
	protected final static Short CONC_REPAIR_MODIFIER_OP_NOT_SUPPORTED = new Short((short) 8);
	protected final static Short CONC_REPAIR_MODIFIER_INVALID_FRU_STATE = new Short((short) 13);
	protected final static Short CONC_REPAIR_MODIFIER_NON_CLOCKCARD_CM_OP_FAILED = new Short((short) 17);
	/**
	 * TRACE_MASKT tags level-1 method entry and exit traces; TRACE_MASKF tags level-2 value
	 * traces.
	 */
	private static final String TRACE_MASKT = "XRVCMGST";
	private static final String TRACE_MASKF = "XRVCMGSF";

	/**
	 * Set only by parseRepairAvailabilityModifier, so it stays null for MES install or remove and
	 * whenever the return code is nonzero. The message builders read it, which is safe only
	 * because they are reached solely from that parse.
	 */
	private ClockCardStatus clockCardStatus = null;

	/**
	 * The superclass constructor runs first, so mapOfUserData and the bean accessors are ready
	 * before init uses them. An unknown action type makes init throw, and the exception leaves
	 * this constructor, so no instance is returned.
	 */
	PIClockCardCmOperationStatus(Map mapOfUserData, String strFruLocCode, String strRvType, PropertyBean pbDisplayServiceEffect) {
		super(mapOfUserData, strFruLocCode, pbDisplayServiceEffect);
		init(strFruLocCode, strRvType, pbDisplayServiceEffect);
	}

	private void init(String strFruLocCode, String strRvType, PropertyBean pbDisplayServiceEffect) throws IllegalArgumentException {
		// RC must be present as a Short, because the cast and intValue() are applied with no
		// check.
		Short shRc = (Short) pbDisplayServiceEffect.getProperty("RC");
		writePetrace("shRc", shRc);

		// Only a zero return code lets the action type be examined. Any other code skips straight
		// to the command-failed message and sets no action flags.
		if (shRc.intValue() == 0x0000) {
			if (strRvType.equals(ServiceActionType.REPAIR_PROBLEM.toString()) || strRvType.equals(ServiceActionType.REPLACE_FRU.toString())) {
				writePetrace("isRepair", (strRvType.equals(ServiceActionType.REPAIR_PROBLEM.toString()) || strRvType.equals(ServiceActionType.REPLACE_FRU.toString())) ? Boolean.TRUE
						: Boolean.FALSE);

				bIsCmOpTypeAllowed = true; // Always allow CM
				parseRepairAvailabilityModifier(strRvType, strFruLocCode);
			}

			else if (strRvType.equals(ServiceActionType.MES_INSTALL_FRU.toString())) {
				writePetrace("isMESInstall", strRvType.equals(ServiceActionType.MES_INSTALL_FRU.toString()) ? Boolean.TRUE : Boolean.FALSE);
				// Concurrent add is refused for clock cards without reading any status bits, so
				// clockCardStatus and shAvailModifier stay unset.
				setCMActionStatus(false, true, false, false);
				setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.MES_INSTALL_FRU.toString(), PICmText.CM_ADD_AVAIL_MODIFIER_NOT_SUPPORTED_ERR_MSG
						.toString());
			}

			else if (strRvType.equals(ServiceActionType.MES_REMOVE_FRU.toString())) {
				writePetrace("isMESRemove", strRvType.equals(ServiceActionType.MES_REMOVE_FRU.toString()) ? Boolean.TRUE : Boolean.FALSE);
				// Concurrent remove is refused in the same way as add, also without reading status
				// bits.
				setCMActionStatus(false, true, false, false);
				setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.MES_REMOVE_FRU.toString(), PICmText.CM_REMOVE_AVAIL_MODIFIER_NOT_SUPPORTED_ERR_MSG
						.toString());
			}

			else {
				// Any action type other than the four compared above ends up here. REPAIR_PROBLEM
				// and REPLACE_FRU share the repair branch.
				writePetrace(null, "Throwing exception, the service action type is invalid:  " + strRvType);
				throw new IllegalArgumentException("The service action type is invalid:  " + strRvType);
			}
		}

		else {
			// The message gets two substitutions, the command name and the return code. For
			// example, RC 5 gives "DisplayServiceEffect" and "5".
			ltCanNotProceedWithCmOpMsg = new LocalizableText(PICmText.CM_COMMAND_FAILED_WITH_RC_ERR_MSG.toString());
			ltCanNotProceedWithCmOpMsg.setSubst(new String[] { "DisplayServiceEffect", shRc.toString() });
		}

		// Else Display Service Effect failed
	}

	/**
	 * Returns null unless the repair/replace path ran, because only
	 * parseRepairAvailabilityModifier assigns the field.
	 */
	@Override
	public FruStatus getFruStatus() {
		return clockCardStatus;
	}

	/**
	 * Works through the card's state in a fixed order: CM disabled, then not present, then
	 * functional, then the availability modifier. The first check that matches wins, so a card
	 * that is both disabled and absent reports only the disabled message. Each branch ends with
	 * exactly one setCMActionStatus call, plus a message when the operation cannot proceed.
	 */
	private void parseRepairAvailabilityModifier(String strRvType, String strFruLocCode) {
		Map mapOfUserData = super.mapOfUserData;

		PETRACE_UTIL.traceMethod(mapOfUserData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE,
			"PIClockCardCmOperationStatus", "parseRepairAvailabilityModifier", new String[] { "strRvType", "strFruLocCode" }, new Object[] { strRvType,
				strFruLocCode }, TraceUtilVoid.INSTANCE);

		// Reads this card's own status bits from the bean through the superclass. Other cards'
		// rows are read later from the repeated data.
		BitSet bsClockCardStatus = super.getStatusBitsProperty("CLOCKCARD_STATUS_BIT_MASK");

		// Stored in the field so that getFruStatus and both message builders can read the decoded
		// flags afterwards.
		clockCardStatus = new ClockCardStatus(strFruLocCode, bsClockCardStatus);
		PETRACE_UTIL.trace(mapOfUserData, 2, TRACE_MASKF, "-- ", "this.clockCardStatus", TraceUtilFormat.MULTI_LINE, clockCardStatus);

		if (clockCardStatus.isConcurrentMaintenanceDisabled()) {
			writePetrace("clockCardStatus", "CM disabled");
			setCMActionStatus(false, true, false, false);
			setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.REPAIR_PROBLEM.toString(),
				PICmText.CM_REPAIR_DISABLEMENT_STATUS_DISABLED_ERR_MSG.toString());
		}

		else if (!clockCardStatus.isFruPresent()) {
			writePetrace("clockCardStatus", "FRU is NOT present.");
			setCMActionStatus(false, true, true);
			setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.REPAIR_PROBLEM.toString(),
				PICmText.CM_FRU_REPAIR_AVAIL_STATUS_FRU_NOT_PRESENT_ERR_MSG.toString());
		}

		else if (clockCardStatus.isFruFunctional()) {
			writePetrace("clockCardStatus", "FRU is functional.");
			setCMActionStatus(false, true, false);
			setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.REPAIR_PROBLEM.toString(),
				PICmText.CM_REPAIR_AVAIL_MODIFIER_REPAIR_DISALLOWED_ON_FUNCTIONAL_FRU_ERR_MSG.toString());
		}

		else {
			// The modifier is read only for a present, CM-enabled, non-functional card. It is
			// stored in the inherited shAvailModifier because the message builders put it into
			// their substitutions.
			shAvailModifier = super.getAvailabilityModifierProperty("CONC_REPAIR_AVAIL_MOD");
			short sConcRepairAvailMod = shAvailModifier.shortValue();
			writePetrace("sConcRepairAvailMod", shAvailModifier);

			// For a card that is available for repair, only PROCEED and PENDING_REPAIR_OP are
			// expected. Any other modifier falls to the unexpected-value message.
			if (clockCardStatus.isAvailableForConcurrentRepair()) {
				writePetrace("clockCardStatus", "FRU is available for concurrent repair.");

				if (sConcRepairAvailMod == CONC_REPAIR_MODIFIER_PROCEED.shortValue()) {
					writePetrace("sConcRepairAvailMod", "Can proceed with repair.");
					setCMActionStatus(true, true, true);
				}

				else if (sConcRepairAvailMod == CONC_REPAIR_MODIFIER_PENDING_REPAIR_OP.shortValue()) {
					writePetrace("sConcRepairAvailMod", "sConcRepairAvailMod = Concurrent repair is pending.");
					// Sets the inherited pending flag as well as the refusal message, so callers
					// can tell a pending repair apart from other refusals.
					bIsCmOperationPending = true;

					setCMActionStatus(false, true, true);
					setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.REPAIR_PROBLEM.toString(),
						PICmText.CM_REPAIR_AVAIL_MODIFIER_OP_PENDING_ERR_MSG.toString());
				}

				else {
					writePetrace("sConcRepairAvailMod", "Unexpected Concurrent repair avail modifier value.");
					setCMActionStatus(false, false, false);
					setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.REPAIR_PROBLEM.toString(),
						PICmText.CM_REPAIR_UNEXPECTED_STATUS_MODIFIER_MSG.toString());
				}
			}

			else {
				// For a card that is not available, the modifier gives the reason. Only
				// REPAIR_OTHER_FRU_FIRST builds a message that names other cards.
				writePetrace("clockCardStatus", "FRU is NOT available for concurrent repair.");

				if (sConcRepairAvailMod == CONC_REPAIR_MODIFIER_REPAIR_OTHER_FRU_FIRST.shortValue()) {
					writePetrace("sConcRepairAvailMod", "FRU is initializing to a stable state.");
					setCMActionStatus(false, false, false);
					// Passes REPAIR_PROBLEM both as the action being performed and as the action
					// to do first. This is the only combination that both message builders accept
					// without throwing IllegalArgumentException.
					getMaintainOtherClockCardMsg(ServiceActionType.REPAIR_PROBLEM.toString(), ServiceActionType.REPAIR_PROBLEM.toString(), strFruLocCode);
				}

				else if (sConcRepairAvailMod == CONC_REPAIR_MODIFIER_OP_NOT_SUPPORTED.shortValue()) {
					writePetrace("sConcRepairAvailMod", "Concurrent repair not supported for FRU.");
					setCMActionStatus(false, true, false, false);
					setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.REPAIR_PROBLEM.toString(),
						PICmText.CM_REPAIR_AVAIL_MODIFIER_NOT_SUPPORTED_ERR_MSG.toString());
				}

				else if (sConcRepairAvailMod == CONC_REPAIR_MODIFIER_INVALID_FRU_STATE.shortValue()) {
					writePetrace("sConcRepairAvailMod", "Invalid FRU state detected.");
					setCMActionStatus(false, true, true, true);
					setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.REPAIR_PROBLEM.toString(),
						PICmText.CM_REPAIR_AVAIL_MODIFIER_INVALID_FRU_STATE_ERR_MSG.toString());
				}

				else if (sConcRepairAvailMod == CONC_REPAIR_MODIFIER_NON_CLOCKCARD_CM_OP_FAILED.shortValue()) {
					// NON_CLOCKCARD_CM_OP_FAILED sets the same flags as INVALID_FRU_STATE and
					// differs only in the message text.
					writePetrace("sConcRepairAvailMod", "Invalid FRU state detected.");
					setCMActionStatus(false, true, true, true);
					setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.REPAIR_PROBLEM.toString(),
						PICmText.CM_REPAIR_AVAIL_MODIFIER_NON_CLOCKCARD_CM_OP_FAILED_ERR_MSG.toString());
				}

				else {
					// Catches every modifier value not listed above for an unavailable card,
					// including PROCEED and PENDING_REPAIR_OP.
					writePetrace("sConcRepairAvailMod", "Unexpected repair avail modifier values.");
					setCMActionStatus(false, false, false);
					setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.REPAIR_PROBLEM.toString(),
						PICmText.CM_REPAIR_UNEXPECTED_STATUS_MODIFIER_MSG.toString());
				}
			}
		}

		PETRACE_UTIL.traceMethod(mapOfUserData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.SINGLE_LINE,
			"PIClockCardCmOperationStatus", "parseRepairAvailabilityModifier", TraceUtilVoid.INSTANCE);
	}

	/**
	 * Scans every repeated-data row except the one whose location code equals the argument. It
	 * collects cards that are CM-enabled, present and non-functional, whatever their availability
	 * or modifier. Each entry is an Object[] holding the ClockCardStatus at index 0 and the Short
	 * modifier at index 1, in row order. It returns an empty Vector, never null, when the bean is
	 * null or no row qualifies.
	 */
	private Vector getOtherClockCardsToRepair(String strRepairFruLocCode) {
		PETRACE_UTIL.traceMethod(super.mapOfUserData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE,
			"PIClockCardCmOperationStatus", "getOtherClockCardsToRepair", new String[] { "strRepairFruLocCode" }, new Object[] { strRepairFruLocCode },
			TraceUtilVoid.INSTANCE);

		Vector vOtherClockCardsToBeRepaired = new Vector();
		PropertyBean pbRepeatedData = super.getRepeatedDataBean();

		if (pbRepeatedData != null) {
			for (int i = 0; i < pbRepeatedData.size(); i++) {
				// Index i selects the same card's values across the LOC_CODE, status mask and
				// modifier properties.
				String strFruLocCodeNext = (String) pbRepeatedData.getProperty("LOC_CODE", i);
				writePetrace("strFruLocCodeNext", strFruLocCodeNext);

				if (!strFruLocCodeNext.equals(strRepairFruLocCode)) {
					BitSet bsClockCardStatus = (BitSet) pbRepeatedData.getProperty("CLOCKCARD_STATUS_BIT_MASK", i);
					ClockCardStatus clockCardStatusNext = new ClockCardStatus(strFruLocCodeNext, bsClockCardStatus);
					writePetrace("clockCardStatusNext.isConcurrentMaintenanceDisabled()", new Boolean(clockCardStatusNext
							.isConcurrentMaintenanceDisabled()));
					writePetrace("clockCardStatusNext.isFruPresent()", new Boolean(clockCardStatusNext.isFruPresent()));
					writePetrace("clockCardStatusNext.isFruFunctional()", new Boolean(clockCardStatusNext.isFruFunctional()));
					writePetrace("clockCardStatusNext.isAvailableForConcurrentRepair()", new Boolean(clockCardStatusNext
							.isAvailableForConcurrentRepair()));

					if (!clockCardStatusNext.isConcurrentMaintenanceDisabled() && clockCardStatusNext.isFruPresent() && !clockCardStatusNext.isFruFunctional()) {
						Short shAvailModifierNext = (Short) pbRepeatedData.getProperty("CONC_REPAIR_AVAIL_MOD", i);
						short sConcRepairAvailModNext = shAvailModifierNext.shortValue();
						writePetrace("sConcRepairAvailModNext", shAvailModifierNext);

						// For example, three other rows where two cards are non-functional and
						// enabled give a Vector of size two. getMaintainOtherClockCardsMsg uses
						// that size to pick its message template.
						vOtherClockCardsToBeRepaired.add(new Object[] { clockCardStatusNext, shAvailModifierNext });
					}
				}
			}
		}

		PETRACE_UTIL.traceMethod(super.mapOfUserData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.MULTI_LINE, "PIClockCardCmOperationStatus",
			"getOtherClockCardsToRepair", vOtherClockCardsToBeRepaired);
		return vOtherClockCardsToBeRepaired;
	}

	/**
	 * Returns the location code of the first other card that is CM-enabled, present,
	 * non-functional, available for concurrent repair and has a PROCEED modifier. It returns null
	 * if no card qualifies or the bean is null.
	 */
	private String getOtherClockCardReadyForConcurrentRepair(String strRepairFruLocCode) {
		PETRACE_UTIL.traceMethod(super.mapOfUserData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE,
			"PIClockCardCmOperationStatus", "getOtherClockCardReadyForConcurrentRepair", new String[] { "strRepairFruLocCode" }, new Object[] { strRepairFruLocCode },
			TraceUtilVoid.INSTANCE);

		String strOtherClockCardReadyToBeRepaired = null;
		PropertyBean pbRepeatedData = super.getRepeatedDataBean();

		if (pbRepeatedData != null) {
			// The null test in the loop condition stops the scan at the first match, so later
			// qualifying cards are never examined.
			for (int i = 0; (i < pbRepeatedData.size()) && (strOtherClockCardReadyToBeRepaired == null); i++) {
				String strFruLocCodeNext = (String) pbRepeatedData.getProperty("LOC_CODE", i);
				writePetrace("strFruLocCodeNext", strFruLocCodeNext);

				if (!strFruLocCodeNext.equals(strRepairFruLocCode)) {
					BitSet bsClockCardStatus = (BitSet) pbRepeatedData.getProperty("CLOCKCARD_STATUS_BIT_MASK", i);
					ClockCardStatus clockCardStatusNext = new ClockCardStatus(strFruLocCodeNext, bsClockCardStatus);
					writePetrace("nodeStatusNext.isConcurrentMaintenanceDisabled()", new Boolean(clockCardStatusNext.isConcurrentMaintenanceDisabled()));
					writePetrace("nodeStatusNext.isFruPresent()", new Boolean(clockCardStatusNext.isFruPresent()));
					writePetrace("nodeStatusNext.isFruFunctional()", new Boolean(clockCardStatusNext.isFruFunctional()));
					writePetrace("nodeStatusNext.isAvailableForConcurrentRepair()", new Boolean(clockCardStatusNext.isAvailableForConcurrentRepair()));

					if (!clockCardStatusNext.isConcurrentMaintenanceDisabled() && clockCardStatusNext.isFruPresent() && !clockCardStatusNext.isFruFunctional()) {
						Short shAvailModifierNext = (Short) pbRepeatedData.getProperty("CONC_REPAIR_AVAIL_MOD", i);
						short sConcRepairAvailModNext = shAvailModifierNext.shortValue();
						writePetrace("sConcRepairAvailModNext", shAvailModifierNext);

						if (clockCardStatusNext.isAvailableForConcurrentRepair() && (sConcRepairAvailModNext == CONC_REPAIR_MODIFIER_PROCEED.shortValue())) {
							strOtherClockCardReadyToBeRepaired = clockCardStatusNext.getFruLocationCode();
						}
					}
				}
			}
		}

		PETRACE_UTIL.traceMethod(super.mapOfUserData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.MULTI_LINE, "PIClockCardCmOperationStatus",
			"getOtherClockCardReadyForConcurrentRepair", strOtherClockCardReadyToBeRepaired);
		return strOtherClockCardReadyToBeRepaired;
	}

	/**
	 * Accepts only REPAIR_PROBLEM as the action to perform first and throws for anything else. If
	 * a card ready for repair is found, it builds a single-card message with eight substitutions.
	 * Otherwise it hands off to getMaintainOtherClockCardsMsg, which lists every card that needs
	 * non-concurrent repair.
	 */
	private void getMaintainOtherClockCardMsg(String strRvTypeBeingPerformed, String strRvTypeToPerformFirst, String strMaintainFruLocCode) {
		PETRACE_UTIL.traceMethod(super.mapOfUserData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE,
			"PIClockCardCmOperationStatus", "getMaintainOtherClockCardMsg", new String[] { "strRvTypeBeingPerformed", "strRvTypeToPerformFirst",
					"strMaintainFruLocCode" }, new Object[] { strRvTypeBeingPerformed, strRvTypeToPerformFirst, strMaintainFruLocCode }, TraceUtilVoid.INSTANCE);

		String strOtherClockCardToMaintain = null;
		// Slot layout: 0 is the other card, 1 and 2 are this card's location, 3 to 6 are this
		// card's present, functional, availability and disabled flags, and 7 is the modifier.
		String[] astrSubs = new String[8];

		if (strRvTypeToPerformFirst.equals(ServiceActionType.REPAIR_PROBLEM.toString())) {
			strOtherClockCardToMaintain = getOtherClockCardReadyForConcurrentRepair(strOtherClockCardToMaintain);

			// A null result means no card qualified, so the fallback builds the multi-card or
			// no-card message.
			if (strOtherClockCardToMaintain != null) {
				astrSubs[0] = strOtherClockCardToMaintain;
				astrSubs[1] = strMaintainFruLocCode;
				astrSubs[2] = strMaintainFruLocCode;
				astrSubs[3] = String.valueOf(clockCardStatus.isFruPresent());
				astrSubs[4] = String.valueOf(clockCardStatus.isFruFunctional());
				// Slot 5 uses the availability flag that matches the action being performed:
				// repair for repair or replace, add for MES install, remove for anything else.
				// From parseRepairAvailabilityModifier the action is always REPAIR_PROBLEM, so the
				// repair flag is used.
				if (strRvTypeBeingPerformed.equals(ServiceActionType.REPAIR_PROBLEM.toString())
						|| strRvTypeBeingPerformed.equals(ServiceActionType.REPLACE_FRU.toString())) {
					astrSubs[5] = String.valueOf(clockCardStatus.isAvailableForConcurrentRepair());
				}
				else if (strRvTypeBeingPerformed.equals(ServiceActionType.MES_INSTALL_FRU.toString())) {
					astrSubs[5] = String.valueOf(clockCardStatus.isAvailableForConcurrentAdd());
				}
				else {
					astrSubs[5] = String.valueOf(clockCardStatus.isAvailableForConcurrentRemove());
				}
				astrSubs[6] = String.valueOf(clockCardStatus.isConcurrentMaintenanceDisabled());

				// "n/a" fills the last slot when no modifier has been read, so the template always
				// receives eight values.
				if (shAvailModifier != null) {
					astrSubs[7] = shAvailModifier.toString();
				}

				else {
					astrSubs[7] = "n/a";
				}

				ltCanNotProceedWithCmOpMsg = new LocalizableText(PICmText.CM_REPAIR_CLOCK_CARD_AVAIL_MODIFIER_REPAIR_FRU_FIRST_ERR_MSG.toString());
				ltCanNotProceedWithCmOpMsg.setSubst(astrSubs);
			}

			else {
				getMaintainOtherClockCardsMsg(strRvTypeBeingPerformed, strRvTypeToPerformFirst, strMaintainFruLocCode);
			}

			// Both branches end here, so the final message is traced whichever of the two methods
			// produced it.
			writePetrace("this.ltCanNotProceedWithCmOpMsg", ltCanNotProceedWithCmOpMsg);

			PETRACE_UTIL.traceMethod(super.mapOfUserData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.MULTI_LINE, "PIClockCardCmOperationStatus",
				"getMaintainOtherClockCardMsg", TraceUtilVoid.INSTANCE);
			return;

		}

		else {
			// Any other requested first action is traced at level 2 and then rejected.
			StringBuffer sbMsg = new StringBuffer("The input argument strRvTypeToPerformFirst=");
			sbMsg.append(strRvTypeToPerformFirst).append(" is not a valid value for this method.");

			String strPrefix = "-- PIClockCardCmOperationStatus.getMaintainOtherClockCardMsg";
			PETrace.trace(super.mapOfUserData, 2, TRACE_MASKF, strPrefix, null, TraceFormat.SINGLE_LINE, sbMsg.toString());

			throw new IllegalArgumentException(sbMsg.toString());
		}
	}

	/**
	 * Requires both action types to be REPAIR_PROBLEM and throws otherwise. The substitutions
	 * start with seven values for this card: its location twice, then the present, functional,
	 * add-availability and disabled flags, then the modifier. Six values follow for each other
	 * card: location, present, functional, repair-availability, disabled and modifier. For
	 * example, two qualifying cards give 7 + 2 × 6 = 19 substitutions with the two-card template.
	 */
	private void getMaintainOtherClockCardsMsg(String strRvTypeBeingPerformed, String strRvTypeToPerformFirst, String strMaintainFruLocCode) {
		PETRACE_UTIL.traceMethod(super.mapOfUserData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE,
			"PIClockCardCmOperationStatus", "getMaintainOtherClockCardsMsg", new String[] { "strRvTypeBeingPerformed", "strRvTypeToPerformFirst",
					"strMaintainFruLocCode" }, new Object[] { strRvTypeBeingPerformed, strRvTypeToPerformFirst, strMaintainFruLocCode }, TraceUtilVoid.INSTANCE);

		if (strRvTypeBeingPerformed.equals(ServiceActionType.REPAIR_PROBLEM.toString())
				&& strRvTypeToPerformFirst.equals(ServiceActionType.REPAIR_PROBLEM.toString())) {
			Vector<String> vOtherClockCardsToMaintainMsgArgs = new Vector<String>();
			Vector vOtherClockCardsToMaintain = null;

			// This card's location is passed so that its own row is left out of the list.
			vOtherClockCardsToMaintain = getOtherClockCardsToRepair(strMaintainFruLocCode);

			if (vOtherClockCardsToMaintain.size() > 0) {
				vOtherClockCardsToMaintainMsgArgs.add(strMaintainFruLocCode);
				vOtherClockCardsToMaintainMsgArgs.add(strMaintainFruLocCode);
				vOtherClockCardsToMaintainMsgArgs.add(String.valueOf(clockCardStatus.isFruPresent()));
				vOtherClockCardsToMaintainMsgArgs.add(String.valueOf(clockCardStatus.isFruFunctional()));
				vOtherClockCardsToMaintainMsgArgs.add(String.valueOf(clockCardStatus.isAvailableForConcurrentAdd()));
				vOtherClockCardsToMaintainMsgArgs.add(String.valueOf(clockCardStatus.isConcurrentMaintenanceDisabled()));

				if (shAvailModifier != null) {
					vOtherClockCardsToMaintainMsgArgs.add(shAvailModifier.toString());
				}

				else {
					vOtherClockCardsToMaintainMsgArgs.add("n/a");
				}

				for (Iterator<Object[]> itOtherClockCardsToMaintain = vOtherClockCardsToMaintain.iterator(); itOtherClockCardsToMaintain.hasNext();) {
					Object[] aoClockCardInfo = itOtherClockCardsToMaintain.next();
					ClockCardStatus clockCardStatusNext = (ClockCardStatus) aoClockCardInfo[0];
					// Index 1 holds the Short stored by getOtherClockCardsToRepair, so toString
					// yields its decimal value.
					String strAvailModifier = aoClockCardInfo[1].toString();
					String strFruLocCode = clockCardStatusNext.getFruLocationCode();

					vOtherClockCardsToMaintainMsgArgs.add(strFruLocCode);
					vOtherClockCardsToMaintainMsgArgs.add(String.valueOf(clockCardStatusNext.isFruPresent()));
					vOtherClockCardsToMaintainMsgArgs.add(String.valueOf(clockCardStatusNext.isFruFunctional()));
					vOtherClockCardsToMaintainMsgArgs.add(String.valueOf(clockCardStatusNext.isAvailableForConcurrentRepair()));
					vOtherClockCardsToMaintainMsgArgs.add(String.valueOf(clockCardStatusNext.isConcurrentMaintenanceDisabled()));
					vOtherClockCardsToMaintainMsgArgs.add(strAvailModifier);
				}

				// The array is built only after every card's six values have been appended, so its
				// length is 7 + 6 × count.
				String[] astrOtherClockCardsToMaintainMsgArgs = vOtherClockCardsToMaintainMsgArgs.toArray(new String[vOtherClockCardsToMaintainMsgArgs
						.size()]);
				int iOtherClockCardsToMaintain = vOtherClockCardsToMaintain.size();

				// The template is chosen by how many other cards qualified. The count is always at
				// least one here, because the empty case takes the else branch further down.
				if (iOtherClockCardsToMaintain == 1) {
					ltCanNotProceedWithCmOpMsg = new LocalizableText(PICmText.CM_CLOCK_CARD_REPAIR_AVAIL_MODIFIER_REPAIR_1_FRU_FIRST_NON_CM_ERR_MSG.toString());
					ltCanNotProceedWithCmOpMsg.setSubst(astrOtherClockCardsToMaintainMsgArgs);
				}

				else if (iOtherClockCardsToMaintain == 2) {
					ltCanNotProceedWithCmOpMsg = new LocalizableText(PICmText.CM_CLOCK_CARD_REPAIR_AVAIL_MODIFIER_REPAIR_2_FRUS_FIRST_NON_CM_ERR_MSG.toString());
					ltCanNotProceedWithCmOpMsg.setSubst(astrOtherClockCardsToMaintainMsgArgs);
				}

				else if (iOtherClockCardsToMaintain == 3) {
					ltCanNotProceedWithCmOpMsg = new LocalizableText(PICmText.CM_CLOCK_CARD_REPAIR_AVAIL_MODIFIER_REPAIR_3_FRUS_FIRST_NON_CM_ERR_MSG.toString());
					ltCanNotProceedWithCmOpMsg.setSubst(astrOtherClockCardsToMaintainMsgArgs);
				}

				else {
					ltCanNotProceedWithCmOpMsg = new LocalizableText(PICmText.CM_CLOCK_CARD_REPAIR_AVAIL_MODIFIER_REPAIR_4_FRUS_FIRST_NON_CM_ERR_MSG.toString());
					ltCanNotProceedWithCmOpMsg.setSubst(astrOtherClockCardsToMaintainMsgArgs);
				}
			}

			else {
				// No other card qualifies, so only this card's seven values are supplied, with the
				// no-FRU template.
				vOtherClockCardsToMaintainMsgArgs.add(strMaintainFruLocCode);
				vOtherClockCardsToMaintainMsgArgs.add(strMaintainFruLocCode);
				vOtherClockCardsToMaintainMsgArgs.add(String.valueOf(clockCardStatus.isFruPresent()));
				vOtherClockCardsToMaintainMsgArgs.add(String.valueOf(clockCardStatus.isFruFunctional()));
				vOtherClockCardsToMaintainMsgArgs.add(String.valueOf(clockCardStatus.isAvailableForConcurrentAdd()));
				vOtherClockCardsToMaintainMsgArgs.add(String.valueOf(clockCardStatus.isConcurrentMaintenanceDisabled()));

				if (shAvailModifier != null) {
					vOtherClockCardsToMaintainMsgArgs.add(shAvailModifier.toString());
				}

				else {
					vOtherClockCardsToMaintainMsgArgs.add("n/a");
				}

				String[] astrOtherClockCardsToMaintainMsgArgs = vOtherClockCardsToMaintainMsgArgs.toArray(new String[vOtherClockCardsToMaintainMsgArgs
						.size()]);

				ltCanNotProceedWithCmOpMsg = new LocalizableText(PICmText.CM_REPAIR_CLOCK_CARD_AVAIL_MODIFIER_REPAIR_FRU_FIRST_NO_FRU_ERR_MSG.toString());
				ltCanNotProceedWithCmOpMsg.setSubst(astrOtherClockCardsToMaintainMsgArgs);
			}

			writePetrace("this.ltCanNotProceedWithCmOpMsg", ltCanNotProceedWithCmOpMsg);

			PETRACE_UTIL.traceMethod(super.mapOfUserData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.MULTI_LINE, "PIClockCardCmOperationStatus",
				"getMaintainOtherClockCardsMsg", TraceUtilVoid.INSTANCE);
			return;
		}

		else {
			// Any other pairing of action types is traced at level 2 and rejected with both values
			// in the exception text.
			StringBuffer sbMsg = new StringBuffer("The input argument combination (strRvTypeToPerformFirst=");
			sbMsg.append(strRvTypeToPerformFirst).append("and strRvTypeBeingPerformed=");
			sbMsg.append(strRvTypeBeingPerformed).append(") is not currently supported by this method.");

			String strPrefix = "<!- PIClockCardCmOperationStatus.getMaintainOtherClockCardMsg";
			PETrace.trace(super.mapOfUserData, 2, TRACE_MASKF, strPrefix, null, TraceFormat.SINGLE_LINE, sbMsg.toString());

			throw new IllegalArgumentException(sbMsg.toString());
		}
	}
}
