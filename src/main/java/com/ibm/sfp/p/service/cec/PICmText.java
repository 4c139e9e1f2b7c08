/*
 * Holds the user-facing texts of the concurrent maintenance service flows as public static final
 * LocalizableText constants, each assigned once when the class loads. The constants fall into
 * families: HTML panel bodies, command return-code and FSP response-status messages,
 * availability-modifier messages that echo a FRU's state bits, button and busy captions, and
 * hypervisor error lists sized by how many errors they carry. Placeholders {0}, {1} and onward
 * mark where values go, numbered in the order a caller must supply them. There are no methods and
 * no state beyond these constants, so no call order is involved.
 */
package com.ibm.sfp.p.service.cec;

import com.ibm.hwmca.fw.util.LocalizableText;

/**
 * Serves only as a namespace. It declares no constructor, so Java supplies a public no-argument
 * one, yet an instance would hold nothing, since every field is static and is reached through the
 * class name.
 */
public class PICmText {

	/**
	 * Takes no placeholder values. Paragraphs, breaks and the bold phrase are HTML tags rather
	 * than \n breaks, unlike the plain-text messages further down. Any edit must keep the opening
	 * and closing html and body tags paired, and a literal angle bracket added to the wording
	 * would be read as markup.
	 */
	static final public LocalizableText CRITICAL_ERROR_DETECTED_TEXT = new LocalizableText(
			"<html><body>" +
			"<p>A critical error has been detected during this procedure. The procedure will now end. " +
			"New System Reference Codes (SRCs) pertaining to this error have been generated. Repair the SRC(s) with " +
			"the system <b>powered off</b> before retrying this procedure. Failure to do so may put the system in an unrecoverable state.</p>" +
			"<p><br><br>" +
			"If you are unsure how to proceed, contact your next level of support for assistance.</p>" +
			"</body></html>");

	/**
	 * Fixed HTML text with no placeholders. Its last paragraph names a Next button, so it fits
	 * only a panel that offers one; the two qualified-success texts below end the same way.
	 */
	static final public LocalizableText MANUAL_VARY_ON_TEXT = new LocalizableText(
			"<html><body>" +
			"<p>New resources were successfully added to the system.</p>" +
			"<p>Those resources are now available for assignment to partitions.</p>" +
			"<p>Click Next to continue</p>" +
			"</body></html>");

	/**
	 * Worded for a system-level activation that succeeded with errors, parallel to
	 * QUALIFIED_FSP_SUCCESS below, which reports the FRU-level case. The two differ only in their
	 * first paragraph, so a wording change meant for both has to be made in both constants. No
	 * placeholders.
	 */
	static final public LocalizableText QUALIFIED_PHYP_SUCCESS = new LocalizableText(
			"<html><body>" +
			"<p>System level activation received one or more qualified success status codes from System Server Firmware.  This indicates the operation completed, but errors were detected.<br><br></p>" +
			"<p>If the system is not functioning properly following the procedure, perform standard problem analysis procedures or contact your service provider for help.</p>" +
			"<p>Click Next to continue</p>" +
			"</body></html>");

	/**
	 * FRU-level counterpart of the text above: the first paragraph speaks of error SRCs rather
	 * than qualified success status codes. The two br tags at the end of the first paragraph give
	 * the vertical gap that the plain-text messages get from \n\n.
	 */
	static final public LocalizableText QUALIFIED_FSP_SUCCESS = new LocalizableText(
			"<html><body>" +
			"<p>FRU level activation received one or more error system reference codes (SRCs) from System Server Firmware.  This indicates the operation completed, but errors were detected.<br><br></p>" +
			"<p>If the system is not functioning properly following the procedure, perform standard problem analysis procedures or contact your service provider for help.</p>" +
			"<p>Click Next to continue</p>" +
			"</body></html>");

    //------------------
	// Error messages:
	//------------------

	// Command failed. Display return code:
	public static final LocalizableText CM_COMMAND_FAILED_WITH_RC_ERR_MSG = new LocalizableText(
			"The {0} command failed with rc={1}.");

	/**
	 * Same shape as the return-code message above it, but {1} takes message text instead of a
	 * number. For example, {0} = DisplayServiceEffect and {1} = busy read as "The
	 * DisplayServiceEffect command failed with error message=busy."
	 */
	public static final LocalizableText CM_COMMAND_FAILED_WITH_ERR_MSG = new LocalizableText(
			"The {0} command failed with error message={1}.");

	// We have no lock. Display return code and exit service action:
	public static final LocalizableText CM_COMMAND_FAILED_WITH_RC_EXIT_CM_ERR_MSG = new LocalizableText(
			"The {0} command failed with rc={1}.  Exiting service action.");

	// ADD - We likely failed because we have no lock:
	public static final LocalizableText NO_SERVICE_LOCK_FOR_CM_ADD_ERR_MSG = new LocalizableText(
			"Concurrent FRU add operation failed:  Unable to obtain the service lock.");

	// REPAIR - We likely failed because we have no lock:
	public static final LocalizableText NO_SERVICE_LOCK_FOR_CM_REPAIR_ERR_MSG = new LocalizableText(
			"Concurrent FRU repair operation failed:  Unable to obtain the service lock.");

	// REMOVE - We likely failed because we have no lock:
	public static final LocalizableText NO_SERVICE_LOCK_FOR_CM_REMOVE_ERR_MSG = new LocalizableText(
			"Concurrent FRU remove operation failed:  Unable to obtain the service lock.");

	//-------------------------------------------------
	// Common -- not necessarily errors:
	//-------------------------------------------------

	// Communicate return code value:
	public static final LocalizableText CM_COMMAND_RC_COMPLETED_SUCCESSFULLY_MSG = new LocalizableText(
			"The {0} command completed successfully.");

	/**
	 * Takes only the command name as {0}. The state names are written with escaped quotes, so the
	 * shown text keeps its double quotes around standby, runtime and the excluded states.
	 * FSP_RESPONSE_STATUS_0x0016 carries nearly the same wording with the status number added.
	 */
	public static final LocalizableText CM_COMMAND_RC_PHYP_NOT_READY_ERR_MSG = new LocalizableText(
			"The {0} command failed.  PHyp is not in the \"standby\" or \"runtime\" state.  " +
			"Resolution:  IPL PHyp to a standby or runtime state (NOT \"standby recovery\" or \"unknown\").");

	/**
	 * {0} is the command name. The transitions after "for example" are samples, not a full list.
	 * FSP_RESPONSE_STATUS_0x0300 reports an abort in the status-number form.
	 */
	public static final LocalizableText CM_COMMAND_RC_ABORTED_ERR_MSG = new LocalizableText(
			"The {0} command was aborted during processing because the system started a major state transition, for example:  System dump; System power off; FSP failover.");

	/**
	 * {0} is the command name; the quoted phrase is part of the literal, kept by the escaped
	 * quotes. FSP_RESPONSE_STATUS_0x0004 carries a shorter form of this condition.
	 */
	public static final LocalizableText CM_COMMAND_RC_INVALID_COMMAND_SEQUENCE_ERR_MSG = new LocalizableText(
			"The {0} command was issued as part of a \"System Level Verify\" concurrent maintenance operation, but did so out of sequence.");

	/**
	 * Plain variant taking only {0}; the next constant is the same message with four lock-owner
	 * values appended for when they are at hand. The two wordings differ by one word, "lock's"
	 * against "lock", and by that appended block, so keep them in step when editing.
	 */
	public static final LocalizableText CM_COMMAND_RC_NO_MATCHING_LOCK_ERR_MSG = new LocalizableText(
			"The {0} command failed.  A client (possibly the client issuing this command) owns the " +
			"concurrent maintenance service lock, however; the lock's FRU type and location code do not " +
			"exactly match those given in this command.");

	/**
	 * Needs five values: {0} the command name, then {1} the lock owner's tool type, {2} its client
	 * id, {3} the FRU type and {4} the FRU location code. The six-space indent before each label
	 * is part of the literal, so the equals signs line up only in a fixed-width display.
	 */
	public static final LocalizableText CM_COMMAND_RC_NO_MATCHING_LOCK_W_RESPONSE_DATA_ERR_MSG = new LocalizableText(
			"The {0} command failed.  A client (possibly the client issuing this command) owns the " +
			"concurrent maintenance service lock, however; the lock FRU type and location code do not " +
			"exactly match those given in this command.\n\n" +
			"      Lock Owner Tool Type = {1}\n" +
			"      Lock Owner Client ID = {2}\n" +
			"      FRU Type             = {3}\n" +
			"      FRU Location Code    = {4}\n\n" +
			"This may be the result of an abend during a previous concurrent maintenance operation.");

	/**
	 * Plain form taking {0}. Here the FRU type and location do match the lock, but a different
	 * client holds it, the reverse of the no-matching-lock case above. The next constant repeats
	 * this text with the owner's details appended.
	 */
	public static final LocalizableText CM_COMMAND_RC_HMC_LOCK_FAILED_ERR_MSG = new LocalizableText(
			"The {0} command failed.  A different client owns the concurrent maintenance service lock " +
			"whose FRU type and location code parameters exactly match those for this command.");

	/**
	 * Takes the same five values in the same order as
	 * CM_COMMAND_RC_NO_MATCHING_LOCK_W_RESPONSE_DATA_ERR_MSG: command name, tool type, client id,
	 * FRU type, location code. Its closing sentence about an abend is identical, so both detail
	 * messages read alike after the data block.
	 */
	public static final LocalizableText CM_COMMAND_RC_HMC_LOCK_FAILED_W_RESPONSE_DATA_ERR_MSG = new LocalizableText(
			"The {0} command failed.  A different client owns the concurrent maintenance service lock " +
			"whose FRU type and location code parameters exactly match those for this command.\n\n" +
			"      Lock Owner Tool Type = {1}\n" +
			"      Lock Owner Client ID = {2}\n" +
			"      FRU Type             = {3}\n" +
			"      FRU Location Code    = {4}\n\n" +
			"This may be the result of an abend during a previous concurrent maintenance operation.");

	/**
	 * {0} is the command name. The first sentence matches FSP_RESPONSE_STATUS_0x0003 word for
	 * word, but this form leaves out the status number and adds a referral to support.
	 */
	public static final LocalizableText CM_COMMAND_RC_INVALID_DATA_ERR_MSG = new LocalizableText(
			"The {0} command failed.  The client formatted the request data incorrectly or supplied " +
			"illegal parameters.  Contact your next level of support for assistance.");

	/**
	 * Takes only {0}. FSP_RESPONSE_STATUS_0x0301 states the same condition with the status value
	 * shown.
	 */
	public static final LocalizableText CM_COMMAND_RC_CEC_MUST_IPL_FIRST_ERR_MSG = new LocalizableText(
			"The {0} command failed.  The system must IPL before before this command will return valid information.");

	/**
	 * Takes only {0}. This and the next two constants cover slot reservation refusals;
	 * FSP_RESPONSE_STATUS_0x0303 to 0x0305 carry the same three conditions with the status number
	 * shown.
	 */
	public static final LocalizableText CM_COMMAND_RC_GX_SLOT_ALREADY_RESERVED_ERR_MSG = new LocalizableText(
			"The {0} command failed.  The client requested a GX+ slot reservation, but that slot was already reserved (or had a reservation pending).");

	/**
	 * Takes only {0}. The refusal is about the adapter type against the slot, not about the slot
	 * being taken, which is the case of the constant above.
	 */
	public static final LocalizableText CM_COMMAND_RC_INCOMPATIBLE_GX_ADAPTER_ERR_MSG = new LocalizableText(
			"The {0} command failed.  The client requested a reservation for an adapter type that is not supported by the slot into which it is being installed.");

	/**
	 * Takes only {0}. Here memory shortage blocks a slot reservation; the availability-modifier
	 * texts whose names contain RESOURCE_CONSTRAINT report a TCE memory shortage for a repair or
	 * an install instead and take six values.
	 */
	public static final LocalizableText CM_COMMAND_RC_NOT_ENOUGH_TCE_MEMORY_ERR_MSG = new LocalizableText(
			"The {0} command failed.  There is not enough memory in the system to support a slot reservation request.");

	/**
	 * Takes only {0}. The wording covers an IPL or re-IPL; FSP_RESPONSE_STATUS_0x0306 states the
	 * same blocker with its status number.
	 */
	public static final LocalizableText CM_COMMAND_RC_IPL_OR_POWEROFF_IN_PROGRESS_ERR_MSG = new LocalizableText(
			"The {0} command failed.  An IPL or re-IPL is in progress, preventing this operation.");

	/**
	 * Takes only {0}. One of three in-progress blockers, IPL, code update and system dump, that
	 * end with the same clause; FSP_RESPONSE_STATUS_0x0307 is the status-number form of this one.
	 */
	public static final LocalizableText CM_COMMAND_RC_CODE_UPDATE_IN_PROGRESS_ERR_MSG = new LocalizableText(
			"The {0} command failed.  An code update is in progress, preventing this operation.");

	/**
	 * Takes only {0}; last of the three in-progress blockers, matched by
	 * FSP_RESPONSE_STATUS_0x0308.
	 */
	public static final LocalizableText CM_COMMAND_RC_SYSTEM_DUMP_IN_PROGRESS_ERR_MSG = new LocalizableText(
			"The {0} command failed.  An system dump is in progress, preventing this operation.");

	/**
	 * Unlike its neighbours it has no {0}, so the command name is not part of the message.
	 * FSP_RESPONSE_STATUS_0x0309 gives a broader form that also covers setting a policy.
	 */
	public static final LocalizableText CM_COMMAND_RC_PLATFORM_PROHIBITS_ERR_MSG = new LocalizableText(
			"This platform does not support concurrent maintenance operations.");

	/**
	 * Takes only {0}; FSP_RESPONSE_STATUS_0x030A is the matching status-number form.
	 */
	public static final LocalizableText CM_COMMAND_RC_FAILOVER_IN_PROGRESS_ERR_MSG = new LocalizableText(
			"The {0} command failed.  An FSP failover is in progress, preventing this operation.");

	/**
	 * Takes only {0}; FSP_RESPONSE_STATUS_0x030B is the matching status-number form.
	 */
	public static final LocalizableText CM_COMMAND_RC_HARDWARE_FAILURE_ERR_MSG = new LocalizableText(
			"The {0} command failed.  The operation faiiled due to a hardware problem.");

	/**
	 * Takes only {0}. This text says no client owns the lock at all, whereas
	 * FSP_RESPONSE_STATUS_0x030C words the refusal from the requesting client's side, saying only
	 * that it has not acquired the lock.
	 */
	public static final LocalizableText CM_COMMAND_RC_NO_OUTSTANDING_LOCK_ERR_MSG = new LocalizableText(
			"The {0} command failed.  The concurrent maintenance service lock is not owned by any client.");

	/**
	 * Takes only {0} and names no state, making it the most general refusal of the return-code
	 * group. FSP_RESPONSE_STATUS_0x0019 words the same refusal in terms of the current system
	 * state.
	 */
	public static final LocalizableText CM_COMMAND_RC_ACTION_NOT_ALLOWED_IN_THIS_STATE_ERR_MSG = new LocalizableText(
			"The {0} command failed.  Action not allowed in this state.");

	// Command timed-out. There is no return code, but we should communicate the time that we waited:
	public static final LocalizableText CM_COMMAND_TIMED_OUT_ERR_MSG = new LocalizableText(
			"The {0} command timed out.  Waited {1} seconds for the command to complete before terminating processing.");

	//--------------------------------------
	// Button and radio button group text:
	//--------------------------------------

	public static final LocalizableText SELECT_RADIO_BUTTON_GROUP_TITLE = new LocalizableText(
			"Select:");

	/**
	 * A choice caption with no placeholders. It contrasts with
	 * CONTINUE_CM_OP_CONCURRENTLY_BUTTON_TITLE below, which keeps the service action concurrent
	 * once the user has resolved the problem.
	 */
	public static final LocalizableText CONTINUE_CM_OP_NON_CONCURRENTLY_BUTTON_TITLE = new LocalizableText(
			"Continue with non-concurrent service action");

	/**
	 * Fixed caption, split across lines only in the source. Its wording matches the supplemental
	 * service lock messages further down, which speak of servicing a redundant service processor
	 * with standby power on.
	 */
	public static final LocalizableText CONTINUE_OP_WITH_STANDBY_POWER_BUTTON_TITLE = 
			new LocalizableText(
					"Continue the service action with standby power on.");

	/**
	 * Differs from CONTINUE_CM_OP_BUTTON_TITLE below only by the leading "Resolve problem", so it
	 * suits a choice offered after a blocking problem rather than a plain go-ahead.
	 */
	public static final LocalizableText CONTINUE_CM_OP_CONCURRENTLY_BUTTON_TITLE = new LocalizableText(
			"Resolve problem and continue with concurrent service action");

	/**
	 * Plain go-ahead caption; having no placeholder, it cannot say which FRU or operation it
	 * continues.
	 */
	public static final LocalizableText CONTINUE_CM_OP_BUTTON_TITLE = new LocalizableText(
			"Continue with concurrent service action");

	/**
	 * Names concurrent maintenance in its wording; RETRY_CIM_CLIENT_COMMAND_BUTTON_TITLE below
	 * drops that word. Pick by whether the retried command belongs to the concurrent maintenance
	 * flow.
	 */
	public static final LocalizableText RETRY_COMMAND_BUTTON_TITLE = new LocalizableText(
			"Retry the concurrent maintenance command");

	/**
	 * Generic retry caption without the word "concurrent"; no placeholders.
	 */
	public static final LocalizableText RETRY_CIM_CLIENT_COMMAND_BUTTON_TITLE = new LocalizableText(
			"Retry the maintenance command");

	/**
	 * Same words as DELAY_CONCURRENT_MAINTENANCE_OPERATION_BUTTON_TITLE further down. The two are
	 * separate constants, so changing the wording of one leaves the other as it was.
	 */
	public static final LocalizableText DELAY_CM_OP_BUTTON_TITLE = new LocalizableText(
			"Delay the service action");

	/**
	 * One of three cold-operation captions, one per kind of operation: repair here, then install
	 * and uninstall. None takes a value.
	 */
	public static final LocalizableText PERFORM_COLD_REPAIR_BUTTON_TITLE = new LocalizableText(
			"Perform a cold repair operation");

	/**
	 * Uses "install" for the add operation, the same word the add messages in this class show to
	 * users while their constant names say ADD.
	 */
	public static final LocalizableText PERFORM_COLD_ADD_BUTTON_TITLE = new LocalizableText(
			"Perform a cold install operation.");

	/**
	 * Words the remove operation as "uninstall", whereas the remove messages in this class say
	 * "remove".
	 */
	public static final LocalizableText PERFORM_COLD_REMOVE_BUTTON_TITLE = new LocalizableText(
			"Perform a cold uninstall operation.");

	/**
	 * The caption carries its own risk warning. COMPLETE_CM_OP_FORCE_LOCK_RESET_BUTTON_TITLE below
	 * offers the same forced release, deferred until the service action is done.
	 */
	public static final LocalizableText FREE_SERVICE_LOCK_BUTTON_TITLE = new LocalizableText(
			"Free the service lock (at your own risk)");

	/**
	 * Deferred form of the forced lock release. RESET_SUPPLEMENTAL_SERVICE_LOCK_FAILED_MSG tells
	 * the user this same choice is open after a failed supplemental lock reset, so the two
	 * wordings should agree.
	 */
	public static final LocalizableText COMPLETE_CM_OP_FORCE_LOCK_RESET_BUTTON_TITLE = new LocalizableText(
			"Complete the service action then forcibly free the lock.");

	//-----------------------------------------------------------------
	// Error messages - Typically reported to user if rc=BUSY returned:
	//-----------------------------------------------------------------

	// Is there a CM operation prohibitor that the user can fix?  Display node and availability status fields:
	public static final LocalizableText CM_REPAIR_AVAIL_MODIFIER_NOT_SUPPORTED_ERR_MSG = new LocalizableText(
			"Concurrent repair operation not supported for FRU at {0} on this platform.\n\n" +
			"FRU state:\n" +
		    "    Presence bit = {1}\n" +
		    "    Functionality bit = {2}\n" +
		    "    Concurrent repair availability bit = {3}\n" +
		    "    Concurrent maintenance disablement bit = {4}\n\n" +
		    "    Concurrent Repair Availability Modifier = {5}");

	/**
	 * Six values, laid out like the rest of the availability-modifier family: {0} the location,
	 * {1} the presence bit, {2} the functionality bit, {3} the repair availability bit, {4} the
	 * disablement bit and {5} the modifier. The state block is headed "Node state"; the other
	 * texts ending in CM_OP_FAILED_ERR_MSG reuse this body with a different FRU noun.
	 */
	public static final LocalizableText CM_REPAIR_AVAIL_MODIFIER_NON_FSP_CM_OP_FAILED_ERR_MSG = new LocalizableText(
			"The service processor at {0} can not be repaired.  A concurrent maintenance flow for " +
			"another FRU type failed to complete properly.  Complete the gating concurrent " +
			"maintenance operation first.\n\n" +
			"Node state:\n" +
			"    Presence bit = {1}\n" +
			"    Functionality bit = {2}\n" +
			"    Concurrent repair availability bit = {3}\n" +
			"    Concurrent maintenance disablement bit = {4}\n\n" +
			"    Concurrent Repair Availability Modifier = {5}");

	/**
	 * Add-side twin of the repair not-supported message: the same six values in the same order,
	 * with {3} now the add availability bit and {5} the add availability modifier. The labels name
	 * add fields, so the values passed must be the add ones.
	 */
	public static final LocalizableText CM_ADD_AVAIL_MODIFIER_NOT_SUPPORTED_ERR_MSG = new LocalizableText(
			"Concurrent add operation not allowed for FRU at {0} on this platform.\n\n" +
			"FRU state:\n" +
		    "    Presence bit = {1}\n" +
		    "    Functionality bit = {2}\n" +
		    "    Concurrent add availability bit = {3}\n" +
		    "    Concurrent maintenance disablement bit = {4}\n\n" +
		    "    Concurrent Add Availability Modifier = {5}");

	/**
	 * Remove-side twin; {3} and {5} are the remove availability bit and modifier. Here {0} follows
	 * "for" directly, without "FRU at", so the value is shown bare.
	 */
	public static final LocalizableText CM_REMOVE_AVAIL_MODIFIER_NOT_SUPPORTED_ERR_MSG = new LocalizableText(
			"Concurrent FRU remove operation not allowed for {0} on this platform\n\n" +
			"FRU state:\n" +
		    "    Presence bit = {1}\n" +
		    "    Functionality bit = {2}\n" +
		    "    Concurrent remove availability bit = {3}\n" +
		    "    Concurrent maintenance disablement bit = {4}\n\n" +
		    "    Concurrent Remove Availability Modifier = {5}");

	/**
	 * Six values in the standard order. It reports that a repair is already under way on the same
	 * FRU, possibly by the sending client; the add and remove twins below differ only in the
	 * operation word and the {3} and {5} labels.
	 */
	public static final LocalizableText CM_REPAIR_AVAIL_MODIFIER_OP_PENDING_ERR_MSG = new LocalizableText(
			"The service processor indicates that a client (possibly the one sending this command) is already performing " +
		    "a concurrent repair operation for the FRU at {0}.\n\n" +
		    "FRU state:\n" +
		    "    Presence bit = {1}\n" +
		    "    Functionality bit = {2}\n" +
		    "    Concurrent repair availability bit = {3}\n" +
		    "    Concurrent maintenance disablement bit = {4}\n\n" +
		    "    Concurrent Repair Availability Modifier = {5}");

	/**
	 * Add twin of the pending-operation message; {3} and {5} take the add availability bit and
	 * modifier.
	 */
	public static final LocalizableText CM_ADD_AVAIL_MODIFIER_OP_PENDING_ERR_MSG = new LocalizableText(
			"The service processor indicates that a client (possibly the one sending this command) is already performing " +
		    "a concurrent install operation for the FRU at {0}.\n\n" +
		    "FRU state:\n" +
		    "    Presence bit = {1}\n" +
		    "    Functionality bit = {2}\n" +
		    "    Concurrent add availability bit = {3}\n" +
		    "    Concurrent maintenance disablement bit = {4}\n\n" +
		    "    Concurrent Add Availability Modifier = {5}");

	/**
	 * Remove twin of the pending-operation message; {3} and {5} take the remove availability bit
	 * and modifier.
	 */
	public static final LocalizableText CM_REMOVE_AVAIL_MODIFIER_OP_PENDING_ERR_MSG = new LocalizableText(
			"The service processor indicates that a client (possibly the one sending this command) is already performing " +
		    "a concurrent remove operation for the FRU at {0}.\n\n" +
		    "FRU state:\n" +
		    "    Presence bit = {1}\n" +
		    "    Functionality bit = {2}\n" +
		    "    Concurrent remove availability bit = {3}\n" +
		    "    Concurrent maintenance disablement bit = {4}\n\n" +
		    "    Concurrent Remove Availability Modifier = {5}");

	/**
	 * Eight values with two locations first: {0} the node that must be repaired first and {1} the
	 * node being added, then {2} the heading of the state block and {3} to {7} its fields.
	 * Swapping {0} and {1} inverts the instruction, and nothing in the text guards against it.
	 */
	public static final LocalizableText CM_ADD_NODE_AVAIL_MODIFIER_REPAIR_FRU_FIRST_ERR_MSG = new LocalizableText(
			"The system indicates the Node at {0} must be concurrently repaired before the Node at {1} can be concurrently added:\n\n" +
			"{2} state:\n" +
			"    Presence bit = {3}\n" +
			"    Functionality bit = {4}\n" +
			"    Concurrent add availability bit = {5}\n" +
			"    Concurrent maintenance disablement bit = {6}\n" +
			"    Concurrent Add Availability Modifier = {7}");

	/**
	 * Seven values: {0} the node being added, {1} the heading of the state block, {2} to {6} its
	 * fields. It is worded for the case where the blocking node was not found, so, unlike the
	 * message above, there is no second location to give.
	 */
	public static final LocalizableText CM_ADD_NODE_AVAIL_MODIFIER_REPAIR_FRU_FIRST_NO_FRU_ERR_MSG = new LocalizableText(
			"The system indicates another Node must be concurrently repaired before the Node at {0} can be concurrently added, but the " +
			"system failed to detect the other node needing repair.\n\n" +
			"{1} state:\n" +
			"    Presence bit = {2}\n" +
			"    Functionality bit = {3}\n" +
			"    Concurrent add availability bit = {4}\n" +
			"    Concurrent maintenance disablement bit = {5}\n" +
			"    Concurrent Add Availability Modifier = {6}\n\n" +
			"  Please contact your next level of support.");

	/**
	 * First of a family numbered by how many blocking nodes are listed, 1 to 5. Each listed node
	 * adds a six-value block to a base of seven ({0} the node being added, {1} to {6} its state),
	 * so a message with N listed nodes takes 6N + 7 values, highest index 6N + 6. For N = 1 that
	 * is 13 values, {0} to {12}. The names mix MOD and MODIFIER, so one name pattern does not find
	 * the whole family.
	 */
	public static final LocalizableText CM_ADD_NODE_AVAIL_MOD_REPAIR_1_FRU_FIRST_NON_CM_ERR_MSG = new LocalizableText(
			"The system indicates another Node must be concurrently repaired before the Node at {0} can be concurrently added; however, " +
			"none of the nodes needing repair can be repaired concurrently:\n\n" +
			"Node being added:\n" +
			"    {1} state:\n" +
			"        Presence bit = {2}\n" +
			"        Functionality bit = {3}\n" +
			"        Concurrent add availability bit = {4}\n" +
			"        Concurrent maintenance disablement bit = {5}\n" +
			"        Concurrent Add Availability Modifier = {6}\n\n" +
			"Nodes needing repair:\n" +
			"    {7} state:\n" +
			"        Presence bit = {8}\n" +
			"        Functionality bit = {9}\n" +
			"        Concurrent repair availability bit = {10}\n" +
			"        Concurrent maintenance disablement bit = {11}\n\n" +
			"        Concurrent Repair Availability Modifier = {12}");

	/**
	 * N = 2 in the family above: 6 × 2 + 7 = 19 values, {0} to {18}. The first listed node fills
	 * {7} to {12} and the second {13} to {18}; each block is a heading followed by presence,
	 * functionality, repair availability, disablement and modifier.
	 */
	public static final LocalizableText CM_ADD_NODE_AVAIL_MOD_REPAIR_2_FRUS_FIRST_NON_CM_ERR_MSG = new LocalizableText(
			"The system indicates another Node must be concurrently repaired before the Node at {0} can be concurrently added; however, " +
			"none of the nodes needing repair can be repaired concurrently:\n\n" +
			"Node being added:\n" +
			"    {1} state:\n" +
			"        Presence bit = {2}\n" +
			"        Functionality bit = {3}\n" +
			"        Concurrent add availability bit = {4}\n" +
			"        Concurrent maintenance disablement bit = {5}\n" +
			"        Concurrent Add Availability Modifier = {6}\n\n" +
			"Nodes needing repair:\n" +
			"    {7} state:\n" +
			"        Presence bit = {8}\n" +
			"        Functionality bit = {9}\n" +
			"        Concurrent repair availability bit = {10}\n" +
			"        Concurrent maintenance disablement bit = {11}\n" +
			"        Concurrent Repair Availability Modifier = {12}\n\n" +
			"    {13} state:\n" +
			"        Presence bit = {14}\n" +
			"        Functionality bit = {15}\n" +
			"        Concurrent repair availability bit = {16}\n" +
			"        Concurrent maintenance disablement bit = {17}\n" +
			"        Concurrent Repair Availability Modifier = {18}"
			);

	/**
	 * N = 3: 25 values, {0} to {24}, with the third listed node at {19} to {24}. This name uses
	 * MODIFIER where the 1- and 2-node names use MOD.
	 */
	public static final LocalizableText CM_ADD_NODE_AVAIL_MODIFIER_REPAIR_3_FRUS_FIRST_NON_CM_ERR_MSG = new LocalizableText(
			"The system indicates another Node must be concurrently repaired before the Node at {0} can be concurrently added; however, " +
			"none of the nodes needing repair can be repaired concurrently:\n\n" +
			"Node being added:\n" +
			"    {1} state:\n" +
			"        Presence bit = {2}\n" +
			"        Functionality bit = {3}\n" +
			"        Concurrent add availability bit = {4}\n" +
			"        Concurrent maintenance disablement bit = {5}\n" +
			"        Concurrent Add Availability Modifier = {6}\n\n" +
			"Nodes needing repair:\n" +
			"    {7} state:\n" +
			"        Presence bit = {8}\n" +
			"        Functionality bit = {9}\n" +
			"        Concurrent repair availability bit = {10}\n" +
			"        Concurrent maintenance disablement bit = {11}\n" +
			"        Concurrent Repair Availability Modifier = {12}\n\n" +
			"    {13} state:\n" +
			"        Presence bit = {14}\n" +
			"        Functionality bit = {15}\n" +
			"        Concurrent repair availability bit = {16}\n" +
			"        Concurrent maintenance disablement bit = {17}\n" +
			"        Concurrent Repair Availability Modifier = {18}\n\n" +
			"    {19} state:\n" +
			"        Presence bit = {20}\n" +
			"        Functionality bit = {21}\n" +
			"        Concurrent repair availability bit = {22}\n" +
			"        Concurrent maintenance disablement bit = {23}\n" +
			"        Concurrent Repair Availability Modifier = {24}"
			);

	/**
	 * N = 4: 31 values, {0} to {30}; the fourth listed node fills {25} to {30}.
	 */
	public static final LocalizableText CM_ADD_NODE_AVAIL_MODIFIER_REPAIR_4_FRUS_FIRST_NON_CM_ERR_MSG = new LocalizableText(
			"The system indicates another Node must be concurrently repaired before the Node at {0} can be concurrently added; however, " +
			"none of the nodes needing repair can be repaired concurrently:\n\n" +
			"Node being added:\n" +
			"    {1} state:\n" +
			"        Presence bit = {2}\n" +
			"        Functionality bit = {3}\n" +
			"        Concurrent add availability bit = {4}\n" +
			"        Concurrent maintenance disablement bit = {5}\n" +
			"        Concurrent Add Availability Modifier = {6}\n\n" +
			"Nodes needing repair:\n" +
			"    {7} state:\n" +
			"        Presence bit = {8}\n" +
			"        Functionality bit = {9}\n" +
			"        Concurrent repair availability bit = {10}\n" +
			"        Concurrent maintenance disablement bit = {11}\n" +
			"        Concurrent Repair Availability Modifier = {12}\n\n" +
			"    {13} state:\n" +
			"        Presence bit = {14}\n" +
			"        Functionality bit = {15}\n" +
			"        Concurrent repair availability bit = {16}\n" +
			"        Concurrent maintenance disablement bit = {17}\n" +
			"        Concurrent Repair Availability Modifier = {18}\n\n" +
			"    {19} state:\n" +
			"        Presence bit = {20}\n" +
			"        Functionality bit = {21}\n" +
			"        Concurrent repair availability bit = {22}\n" +
			"        Concurrent maintenance disablement bit = {23}\n" +
			"        Concurrent Repair Availability Modifier = {24}\n\n" +
			"    {25} state:\n" +
			"        Presence bit = {26}\n" +
			"        Functionality bit = {27}\n" +
			"        Concurrent repair availability bit = {28}\n" +
			"        Concurrent maintenance disablement bit = {29}\n" +
			"        Concurrent Repair Availability Modifier = {30}"
			);

	/**
	 * N = 5: 37 values, {0} to {36}; the fifth listed node fills {31} to {36}. This is the largest
	 * of the family in this class.
	 */
	public static final LocalizableText CM_ADD_NODE_AVAIL_MODIFIER_REPAIR_5_FRUS_FIRST_NON_CM_ERR_MSG = new LocalizableText(
			"The system indicates another Node must be concurrently repaired before the Node at {0} can be concurrently added; however, " +
			"none of the nodes needing repair can be repaired concurrently:\n\n" +
			"Node being added:\n" +
			"    {1} state:\n" +
			"        Presence bit = {2}\n" +
			"        Functionality bit = {3}\n" +
			"        Concurrent add availability bit = {4}\n" +
			"        Concurrent maintenance disablement bit = {5}\n" +
			"        Concurrent Add Availability Modifier = {6}\n\n" +
			"Nodes needing repair:\n" +
			"    {7} state:\n" +
			"        Presence bit = {8}\n" +
			"        Functionality bit = {9}\n" +
			"        Concurrent repair availability bit = {10}\n" +
			"        Concurrent maintenance disablement bit = {11}\n" +
			"        Concurrent Repair Availability Modifier = {12}\n\n" +
			"    {13} state:\n" +
			"        Presence bit = {14}\n" +
			"        Functionality bit = {15}\n" +
			"        Concurrent repair availability bit = {16}\n" +
			"        Concurrent maintenance disablement bit = {17}\n" +
			"        Concurrent Repair Availability Modifier = {18}\n\n" +
			"    {19} state:\n" +
			"        Presence bit = {20}\n" +
			"        Functionality bit = {21}\n" +
			"        Concurrent repair availability bit = {22}\n" +
			"        Concurrent maintenance disablement bit = {23}\n" +
			"        Concurrent Repair Availability Modifier = {24}\n\n" +
			"    {25} state:\n" +
			"        Presence bit = {26}\n" +
			"        Functionality bit = {27}\n" +
			"        Concurrent repair availability bit = {28}\n" +
			"        Concurrent maintenance disablement bit = {29}\n" +
			"        Concurrent Repair Availability Modifier = {30}\n\n" +
			"    {31} state:\n" +
			"        Presence bit = {32}\n" +
			"        Functionality bit = {33}\n" +
			"        Concurrent repair availability bit = {34}\n" +
			"        Concurrent maintenance disablement bit = {35}\n" +
			"        Concurrent Repair Availability Modifier = {36}"
			);

	/**
	 * Six values in the standard order. CM_REPAIR_DISABLEMENT_STATUS_DISABLED_ERR_MSG also cites a
	 * recovery failure, but it reports the disablement bit's effect until the next IPL, whereas
	 * this text reports the availability modifier.
	 */
	public static final LocalizableText CM_REPAIR_AVAIL_MODIFIER_REPAIR_FAILED_ATTEMPTED_RECOVERY_ERR_MSG = new LocalizableText(
			"Can not concurrently repair FRU at {0} can be installed:  The resource failed an attempted recovery.\n\n" +
			"FRU state:\n" +
		    "    Presence bit = {1}\n" +
		    "    Functionality bit = {2}\n" +
		    "    Concurrent repair availability bit = {3}\n" +
		    "    Concurrent maintenance disablement bit = {4}\n\n" +
		    "    Concurrent Repair Availability Modifier = {5}");

	/**
	 * Here {0} comes bare after "repair of", with {1} to {5} as usual.
	 * CM_ADD_AVAIL_MODIFIER_HARDWARE_LIMITATION_ERR_MSG is the add counterpart, which prefixes the
	 * location with "FRU at".
	 */
	public static final LocalizableText CM_REPAIR_AVAIL_MODIFIER_HARDWARE_LIMITATION_ERR_MSG = new LocalizableText(
			"A hardware limitation prevents concurrent repair of {0}.\n\n" +
			"FRU state:\n" +
		    "    Presence bit = {1}\n" +
		    "    Functionality bit = {2}\n" +
		    "    Concurrent repair availability bit = {3}\n" +
		    "    Concurrent maintenance disablement bit = {4}\n\n" +
		    "    Concurrent Repair Availability Modifier = {5}");

	/**
	 * Not worded as an error: the name ends in _MSG rather than _ERR_MSG, and the text offers to
	 * skip the install steps, the choice that SKIP_FRU_INSTALL_STEPS_BUTTON_TITLE and
	 * DONT_SKIP_FRU_INSTALL_STEPS_BUTTON_TITLE present. It takes the standard six values.
	 */
	public static final LocalizableText CM_REPAIR_AVAIL_MODIFIER_SKIP_INSTALL_MSG = new LocalizableText(
			"The FRU at {0} is already installed, but service action is not complete.  The install steps can be skipped.\n\n" +
			"FRU state:\n" +
		    "    Presence bit = {1}\n" +
		    "    Functionality bit = {2}\n" +
		    "    Concurrent repair availability bit = {3}\n" +
		    "    Concurrent maintenance disablement bit = {4}\n\n" +
		    "    Concurrent Repair Availability Modifier = {5}");

	/**
	 * Availability-modifier form of the PHyp readiness failure, with the FRU state attached.
	 * CM_COMMAND_RC_PHYP_NOT_READY_ERR_MSG is the return-code form, which names the command
	 * instead of a FRU and takes one value.
	 */
	public static final LocalizableText CM_REPAIR_AVAIL_MODIFIER_PHYP_NOT_READY_ERR_MSG = new LocalizableText(
			"The FRU at {0} can not be repaired.  Phyp is not in the standby or runtime state.\n\n" +
			"FRU state:\n" +
		    "    Presence bit = {1}\n" +
		    "    Functionality bit = {2}\n" +
		    "    Concurrent repair availability bit = {3}\n" +
		    "    Concurrent maintenance disablement bit = {4}\n\n" +
		    "    Concurrent Repair Availability Modifier = {5}");

	/**
	 * Repair form with six values. Unlike the add form,
	 * CM_ADD_AVAIL_MODIFIER_PARENT_POWERED_OFF_ERR_MSG, it tells the user the parent FRU must be
	 * repaired first.
	 */
	public static final LocalizableText CM_REPAIR_AVAIL_MODIFIER_PARENT_POWERED_OFF_ERR_MSG = new LocalizableText(
			"The FRU at {0} can not be repaired.  The parent FRU is powered off or broken, preventing " +
			"concurrent maintenance of this FRU.  Parent FRU must be repaired first.\n\n" +
			"FRU state:\n" +
			"    Presence bit = {1}\n" +
			"    Functionality bit = {2}\n" +
			"    Concurrent repair availability bit = {3}\n" +
			"    Concurrent maintenance disablement bit = {4}\n\n" +
			"    Concurrent Repair Availability Modifier = {5}");

	/**
	 * Six values. The add form of this message, CM_ADD_AVAIL_MODIFIER_INVALID_FRU_STATE_ERR_MSG,
	 * adds a referral to support that this repair form lacks.
	 */
	public static final LocalizableText CM_REPAIR_AVAIL_MODIFIER_INVALID_FRU_STATE_ERR_MSG = new LocalizableText(
			"The FRU at {0} can not be repaired.  Invalid FRU state detected; for example:  the system thinks the FRU " +
		    "is functional but it is powered off.\n\n" +
			"FRU state:\n" +
			"    Presence bit = {1}\n" +
			"    Functionality bit = {2}\n" +
			"    Concurrent repair availability bit = {3}\n" +
			"    Concurrent maintenance disablement bit = {4}\n\n" +
			"    Concurrent Repair Availability Modifier = {5}");

	/**
	 * Same body as the other repair texts ending in CM_OP_FAILED_ERR_MSG, naming a clock card; six
	 * values under a "Node state" heading.
	 */
	public static final LocalizableText CM_REPAIR_AVAIL_MODIFIER_NON_CLOCKCARD_CM_OP_FAILED_ERR_MSG = new LocalizableText(
			"The clock card at {0} can not be repaired.  A concurrent maintenance flow for " +
			"another FRU type failed to complete properly.  Complete the gating concurrent " +
			"maintenance operation first.\n\n" +
			"Node state:\n" +
			"    Presence bit = {1}\n" +
			"    Functionality bit = {2}\n" +
			"    Concurrent repair availability bit = {3}\n" +
			"    Concurrent maintenance disablement bit = {4}\n\n" +
			"    Concurrent Repair Availability Modifier = {5}");

	/**
	 * Asks for a non-concurrent cable change before a retry.
	 * CM_ADD_AVAIL_MODIFIER_INVALID_FSP_CABLES_ERR_MSG repeats the long first sentence for
	 * installs, so a wording change has to be made in both.
	 */
	public static final LocalizableText CM_REPAIR_AVAIL_MODIFIER_INVALID_FSP_CABLES_ERR_MSG = new LocalizableText(
			"The FRU at {0} can not be repaired due to missing, downlevel or invalid FSP cables.  Install or replace them non-concurrently with cables that support ML node concurrent maintenance, then retry the operation.\n\n" +
			"FRU state:\n" +
		    "    Presence bit = {1}\n" +
		    "    Functionality bit = {2}\n" +
		    "    Concurrent repair availability bit = {3}\n" +
		    "    Concurrent maintenance disablement bit = {4}\n\n" +
		    "    Concurrent Repair Availability Modifier = {5}");

	/**
	 * Node variant of the gating-flow repair message; six values with repair labels under "Node
	 * state".
	 */
	public static final LocalizableText CM_REPAIR_AVAIL_MODIFIER_NON_NODE_CM_OP_FAILED_ERR_MSG = new LocalizableText(
			"The node at {0} can not be repaired.  A concurrent maintenance flow for " +
			"another FRU type failed to complete properly.  Complete the gating concurrent " +
			"maintenance operation first.\n\n" +
			"Node state:\n" +
			"    Presence bit = {1}\n" +
			"    Functionality bit = {2}\n" +
			"    Concurrent repair availability bit = {3}\n" +
			"    Concurrent maintenance disablement bit = {4}\n\n" +
			"    Concurrent Repair Availability Modifier = {5}");

	/**
	 * Install form of the cable message; {3} and {5} are the add availability bit and modifier.
	 */
	public static final LocalizableText CM_ADD_AVAIL_MODIFIER_INVALID_FSP_CABLES_ERR_MSG = new LocalizableText(
			"The FRU at {0} can not be installed due to missing, downlevel or invalid FSP cables.  Install or replace them non-concurrently with cables that support ML node concurrent maintenance, then retry the operation.\n\n" +
			"FRU state:\n" +
		    "    Presence bit = {1}\n" +
		    "    Functionality bit = {2}\n" +
		    "    Concurrent add availability bit = {3}\n" +
		    "    Concurrent maintenance disablement bit = {4}\n\n" +
		    "    Concurrent Add Availability Modifier = {5}");

	/**
	 * Add-side node variant of the gating-flow message; its state labels switch to add
	 * availability, so {3} and {5} take the add fields.
	 */
	public static final LocalizableText CM_ADD_AVAIL_MODIFIER_NON_NODE_CM_OP_FAILED_ERR_MSG = new LocalizableText(
			"The node at {0} can not be installed.  A concurrent maintenance flow for " +
			"another FRU type failed to complete properly.  Complete the gating concurrent " +
			"maintenance operation first.\n\n" +
			"Node state:\n" +
			"    Presence bit = {1}\n" +
			"    Functionality bit = {2}\n" +
			"    Concurrent add availability bit = {3}\n" +
			"    Concurrent maintenance disablement bit = {4}\n\n" +
			"    Concurrent Add Availability Modifier = {5}");

	/**
	 * Reports a TCE memory shortage for a repair and takes six values. The add counterpart says
	 * the same for an install, and CM_COMMAND_RC_NOT_ENOUGH_TCE_MEMORY_ERR_MSG covers the slot
	 * reservation case with one value.
	 */
	public static final LocalizableText CM_REPAIR_AVAIL_MODIFIER_RESOURCE_CONSTRAINT_ERR_MSG = new LocalizableText(
			"The FRU at {0} can not be repaired.  Resource constraint detected:  Not enough TCE memory to do a repair.\n\n" +
			"FRU state:\n" +
		    "    Presence bit = {1}\n" +
		    "    Functionality bit = {2}\n" +
		    "    Concurrent repair availability bit = {3}\n" +
		    "    Concurrent maintenance disablement bit = {4}\n\n" +
		    "    Concurrent Repair Availability Modifier = {5}");

	// Handle other possibilities:

	public static final LocalizableText CM_REPAIR_AVAIL_MODIFIER_NON_GXPLUS_CM_OP_FAILED_ERR_MSG = new LocalizableText(
			"The FRU at {0} can not be repaired.  A concurrent maintenance flow for " +
			"another FRU type failed to complete properly.  Complete the gating concurrent " +
			"maintenance operation first.\n\n" +
			"FRU state:\n" +
			"    Presence bit = {1}\n" +
			"    Functionality bit = {2}\n" +
			"    Concurrent repair availability bit = {3}\n" +
			"    Concurrent maintenance disablement bit = {4}\n\n" +
			"    Concurrent Repair Availability Modifier = {5}");

	/**
	 * Six values. It says the FRU was not called out, so no repair is pending for it; compare the
	 * next constant, where the FRU is working and for that reason cannot be repaired concurrently.
	 */
	public static final LocalizableText CM_REPAIR_AVAIL_MODIFIER_NO_REPAIR_TO_BE_PERFORMED_ERR_MSG = new LocalizableText(
			"The FRU at {0} has not been called out for repair.\n\n" +
		    "FRU state:\n" +
			"    Presence bit = {1}\n" +
			"    Functionality bit = {2}\n" +
			"    Concurrent repair availability bit = {3}\n" +
			"    Concurrent maintenance disablement bit = {4}\n\n" +
			"    Concurrent Repair Availability Modifier = {5}");

	/**
	 * Six values in the standard order; the text rests on the functionality bit ({2}) showing the
	 * FRU as working.
	 */
	public static final LocalizableText CM_REPAIR_AVAIL_MODIFIER_REPAIR_DISALLOWED_ON_FUNCTIONAL_FRU_ERR_MSG = new LocalizableText(
			"The FRU at {0} is functional and can not be concurrently repaired.\n\n" +
			"FRU state:\n" +
			"    Presence bit = {1}\n" +
			"    Functionality bit = {2}\n" +
			"    Concurrent repair availability bit = {3}\n" +
			"    Concurrent maintenance disablement bit = {4}\n\n" +
			"    Concurrent Repair Availability Modifier = {5}");

	/**
	 * Not worded as an error (suffix _MSG): it asks for a later retry. The note is indented two
	 * spaces and set off by blank lines, with CCMM kept as written. Six values in the standard
	 * order.
	 */
	public static final LocalizableText CM_REPAIR_AVAIL_MODIFIER_FRU_INITIALIZING_MSG = new LocalizableText(
			"The repair operation for the FRU at {0} can not proceed.  The FRU is initializing to a stable state.  The client should retry the operation later.\n\n" +
			"  Note:  It is possible that the FRU is no longer available for concurrent repair when CCMM is no longer busy (i.e. an in-progress repair operation completed).\n\n" +
			"FRU state:\n" +
		    "    Presence bit = {1}\n" +
		    "    Functionality bit = {2}\n" +
		    "    Concurrent repair availability bit = {3}\n" +
		    "    Concurrent maintenance disablement bit = {4}\n\n" +
		    "    Concurrent Repair Availability Modifier = {5}");


	/**
	 * Worded for a DisplayServiceEffect result that was not expected, with a referral to support;
	 * the add and remove counterparts follow. Six values with repair labels.
	 */
	public static final LocalizableText CM_REPAIR_UNEXPECTED_STATUS_MODIFIER_MSG = new LocalizableText(
			"The repair operation for FRU at {0} can not proceed.  Unexpected results were returned from DisplayServiceEffect command.  Contact your next level of support for assistance.\n\n" +
		    "FRU state:\n" +
		    "    Presence bit = {1}\n" +
		    "    Functionality bit = {2}\n" +
		    "    Concurrent repair availability bit = {3}\n" +
		    "    Concurrent maintenance disablement bit = {4}\n\n" +
		    "    Concurrent Repair Availability Modifier = {5}");


	/**
	 * Unlike the unexpected-status text above, this one says the managed system reports the FRU as
	 * unavailable for concurrent repair. Both refer the user to support and take six values.
	 */
	public static final LocalizableText CM_REPAIR_IGNORE_STATUS_MODIFIER_MSG = new LocalizableText(
			"The repair operation for FRU at {0} can not proceed.  The managed system is indicating that the FRU is not available for a concurrent repair.  Contact your next level of support for assistance.\n\n" +
		    "FRU state:\n" +
		    "    Presence bit = {1}\n" +
		    "    Functionality bit = {2}\n" +
		    "    Concurrent repair availability bit = {3}\n" +
		    "    Concurrent maintenance disablement bit = {4}\n\n" +
		    "    Concurrent Repair Availability Modifier = {5}");

	/**
	 * Add counterpart of the unexpected DisplayServiceEffect result; six values with add labels.
	 */
	public static final LocalizableText CM_ADD_UNEXPECTED_STATUS_MODIFIER_MSG = new LocalizableText(
			"The install operation for FRU at {0} can not proceed.  Unexpected results returned from DisplayServiceEffect command.  Contact your next level of support for assistance.\n\n" +
		    "FRU state:\n" +
		    "    Presence bit = {1}\n" +
		    "    Functionality bit = {2}\n" +
		    "    Concurrent add availability bit = {3}\n" +
		    "    Concurrent maintenance disablement bit = {4}\n\n" +
		    "    Concurrent Add Availability Modifier = {5}");

	/**
	 * Remove counterpart; it ends its first sentence with a colon and gives no support referral.
	 * Six values with remove labels.
	 */
	public static final LocalizableText CM_REMOVE_UNEXPECTED_STATUS_MODIFIER_MSG = new LocalizableText(
			"The remove operation for FRU at {0} can not proceed.  Unexpected results returned from DisplayServiceEffect command:\n\n" +
		    "FRU state:\n" +
		    "    Presence bit = {1}\n" +
		    "    Functionality bit = {2}\n" +
		    "    Concurrent remove availability bit = {3}\n" +
		    "    Concurrent maintenance disablement bit = {4}\n\n" +
		    "    Concurrent Remove Availability Modifier = {5}");

	/**
	 * The remove cannot proceed because nothing is installed at {0}; the add counterpart below
	 * handles the opposite case, a FRU already present. Six values with remove labels.
	 */
	public static final LocalizableText CM_REMOVE_AVAIL_MODIFIER_FRU_NOT_PRESENT_MSG = new LocalizableText(
			"The remove operation for FRU at {0} can not proceed. There is no FRU installed in the specified location.\n\n" +
			"FRU state:\n" +
			"    Presence bit = {1}\n" +
			"    Functionality bit = {2}\n" +
			"    Concurrent remove availability bit = {3}\n" +
			"    Concurrent maintenance disablement bit = {4}\n\n" +
			"    Concurrent Remove Availability Modifier = {5}");

	/**
	 * Add counterpart of the not-present remove message: here a FRU already occupies the location.
	 * Six values with add labels.
	 */
	public static final LocalizableText CM_ADD_AVAIL_MODIFIER_FRU_PRESENT_MSG = new LocalizableText(
			"Concurrent add operation for FRU at {0} can not proceed because "+
			" the fru at the specified location is already present.\n\n" +
			"FRU state:\n" +
			"    Presence bit = {1}\n" +
			"    Functionality bit = {2}\n" +
			"    Concurrent add availability bit = {3}\n" +
			"    Concurrent maintenance disablement bit = {4}\n\n" +
			"    Concurrent Add Availability Modifier = {5}");

	/**
	 * Add form of the PHyp readiness failure; six values with add labels, otherwise matching the
	 * repair form.
	 */
	public static final LocalizableText CM_ADD_AVAIL_MODIFIER_PHYP_NOT_READY_ERR_MSG = new LocalizableText(
			"The FRU at {0} can not be installed.  Phyp is not in the standby or runtime state.\n\n" +
			"FRU state:\n" +
		    "    Presence bit = {1}\n" +
		    "    Functionality bit = {2}\n" +
		    "    Concurrent add availability bit = {3}\n" +
		    "    Concurrent maintenance disablement bit = {4}\n\n" +
		    "    Concurrent Add Availability Modifier = {5}");

	/**
	 * Eight values shaped like the repair-first node message: {0} the node to add first, {1} the
	 * node being added, {2} the state heading and {3} to {7} its fields.
	 */
	public static final LocalizableText CM_ADD_NODE_AVAIL_MODIFIER_ADD_FRU_FIRST_ERR_MSG = new LocalizableText(
			"The system indicates the Node at {0} must be concurrently added before the Node at {1} can be concurrently added:\n\n" +
			"{2} state:\n" +
			"    Presence bit = {3}\n" +
			"    Functionality bit = {4}\n" +
			"    Concurrent add availability bit = {5}\n" +
			"    Concurrent maintenance disablement bit = {6}\n" +
			"    Concurrent Add Availability Modifier = {7}");

	/**
	 * Seven values: {0} the node being added, {1} the state heading, {2} to {6} its fields. It is
	 * worded for the case where no free location for the other node was found.
	 */
	public static final LocalizableText CM_ADD_NODE_AVAIL_MODIFIER_ADD_FRU_FIRST_NO_FRU_ERR_MSG = new LocalizableText(
			"The system indicates another Node must be concurrently added before the Node at {0} can be concurrently " +
			"added, but the system failed to detect a location into which a new node can be installed.\n\n" +
			"{1} state:\n" +
			"    Presence bit = {2}\n" +
			"    Functionality bit = {3}\n" +
			"    Concurrent add availability bit = {4}\n" +
			"    Concurrent maintenance disablement bit = {5}\n" +
			"    Concurrent Add Availability Modifier = {6}\n\n" +
			"  Please contact your next level of support.");

	/**
	 * First of the add-first node family, counted 1 to 5 by how many available locations are
	 * listed; it takes 6N + 7 values like the repair-first family, here 13. The literal "The Node
	 * being added: " has no newline, so the {1} heading runs on the same line after three spaces.
	 */
	public static final LocalizableText CM_ADD_NODE_AVAIL_MODIFIER_ADD_1_FRU_FIRST_NON_CM_ERR_MSG = new LocalizableText(
			"The system indicates another Node must be concurrently added before the Node at {0} can be concurrently added; however, " +
			"the state values for the other available Node locations indicate the installation can not be performed concurrently.\n\n" +
			"The Node being added: " +
			"   {1} state:\n" +
			"        Presence bit = {2}\n" +
			"        Functionality bit = {3}\n" +
			"        Concurrent add availability bit = {4}\n" +
			"        Concurrent maintenance disablement bit = {5}\n" +
			"        Concurrent Add Availability Modifier = {6}\n\n" +
			"Available Node locations:\n\n" +
			"    {7} state:\n" +
			"        Presence bit = {8}\n" +
			"        Functionality bit = {9}\n" +
			"        Concurrent add availability bit = {10}\n" +
			"        Concurrent maintenance disablement bit = {11}\n\n" +
			"        Concurrent Add Availability Modifier = {12}");

	/**
	 * N = 2: 19 values, {0} to {18}; the second available location fills {13} to {18}.
	 */
	public static final LocalizableText CM_ADD_NODE_AVAIL_MODIFIER_ADD_2_FRUS_FIRST_NON_CM_ERR_MSG = new LocalizableText(
			"The system indicates another Node must be concurrently added before the Node at {0} can be concurrently added; however, " +
			"the state values for the other available Node locations indicate the installation can not be performed concurrently.\n\n" +
			"The Node being added: " +
			"   {1} state:\n" +
			"        Presence bit = {2}\n" +
			"        Functionality bit = {3}\n" +
			"        Concurrent add availability bit = {4}\n" +
			"        Concurrent maintenance disablement bit = {5}\n" +
			"        Concurrent Add Availability Modifier = {6}\n\n" +
			"Available Node locations:\n\n" +
			"    {7} state:\n" +
			"        Presence bit = {8}\n" +
			"        Functionality bit = {9}\n" +
			"        Concurrent add availability bit = {10}\n" +
			"        Concurrent maintenance disablement bit = {11}\n\n" +
			"        Concurrent Add Availability Modifier = {12}\n\n" +
			"    {13} state:\n" +
			"        Presence bit = {14}\n" +
			"        Functionality bit = {15}\n" +
			"        Concurrent add availability bit = {16}\n" +
			"        Concurrent maintenance disablement bit = {17}\n" +
			"        Concurrent Add Availability Modifier = {18}"
			);

	/**
	 * N = 3: 25 values, {0} to {24}; the third available location fills {19} to {24}.
	 */
	public static final LocalizableText CM_ADD_NODE_AVAIL_MODIFIER_ADD_3_FRUS_FIRST_NON_CM_ERR_MSG = new LocalizableText(
			"The system indicates another Node must be concurrently added before the Node at {0} can be concurrently added; however, " +
			"the state values for the other available Node locations indicate the installation can not be performed concurrently.\n\n" +
			"The Node being added: " +
			"   {1} state:\n" +
			"        Presence bit = {2}\n" +
			"        Functionality bit = {3}\n" +
			"        Concurrent add availability bit = {4}\n" +
			"        Concurrent maintenance disablement bit = {5}\n" +
			"        Concurrent Add Availability Modifier = {6}\n\n" +
			"Available Node locations:\n\n" +
			"    {7} state:\n" +
			"        Presence bit = {8}\n" +
			"        Functionality bit = {9}\n" +
			"        Concurrent add availability bit = {10}\n" +
			"        Concurrent maintenance disablement bit = {11}\n\n" +
			"        Concurrent Add Availability Modifier = {12}\n\n" +
	        "    {13} state:\n" +
			"        Presence bit = {14}\n" +
			"        Functionality bit = {15}\n" +
			"        Concurrent add availability bit = {16}\n" +
			"        Concurrent maintenance disablement bit = {17}\n" +
			"        Concurrent Add Availability Modifier = {18}\n\n" +
	        "    {19} state:\n" +
	        "        Presence bit = {20}\n" +
	        "        Functionality bit = {21}\n" +
	        "        Concurrent add availability bit = {22}\n" +
	        "        Concurrent maintenance disablement bit = {23}\n" +
	        "        Concurrent Add Availability Modifier = {24}"
			);

	/**
	 * N = 4: 31 values, {0} to {30}; the fourth available location fills {25} to {30}.
	 */
	public static final LocalizableText CM_ADD_NODE_AVAIL_MODIFIER_ADD_4_FRUS_FIRST_NON_CM_ERR_MSG = new LocalizableText(
			"The system indicates another Node must be concurrently added before the Node at {0} can be concurrently added; however, " +
			"the state values for the other available Node locations indicate the installation can not be performed concurrently.\n\n" +
			"The Node being added: " +
			"   {1} state:\n" +
			"        Presence bit = {2}\n" +
			"        Functionality bit = {3}\n" +
			"        Concurrent add availability bit = {4}\n" +
			"        Concurrent maintenance disablement bit = {5}\n" +
			"        Concurrent Add Availability Modifier = {6}\n\n" +
			"Available Node locations:\n\n" +
			"    {7} state:\n" +
			"        Presence bit = {8}\n" +
			"        Functionality bit = {9}\n" +
			"        Concurrent add availability bit = {10}\n" +
			"        Concurrent maintenance disablement bit = {11}\n\n" +
			"        Concurrent Add Availability Modifier = {12}\n\n" +
	        "    {13} state:\n" +
			"        Presence bit = {14}\n" +
			"        Functionality bit = {15}\n" +
			"        Concurrent add availability bit = {16}\n" +
			"        Concurrent maintenance disablement bit = {17}\n" +
			"        Concurrent Add Availability Modifier = {18}\n\n" +
	        "    {19} state:\n" +
	        "        Presence bit = {20}\n" +
	        "        Functionality bit = {21}\n" +
	        "        Concurrent add availability bit = {22}\n" +
	        "        Concurrent maintenance disablement bit = {23}\n" +
	        "        Concurrent Add Availability Modifier = {24}\n\n" +
	        "    {25} state:\n" +
	        "        Presence bit = {26}\n" +
	        "        Functionality bit = {27}\n" +
	        "        Concurrent add availability bit = {28}\n" +
	        "        Concurrent maintenance disablement bit = {29}\n" +
	        "        Concurrent Add Availability Modifier = {30}"
			);

	/**
	 * N = 5: 37 values, {0} to {36}; the largest of the add-first node family.
	 */
	public static final LocalizableText CM_ADD_NODE_AVAIL_MODIFIER_ADD_5_FRUS_FIRST_NON_CM_ERR_MSG = new LocalizableText(
			"The system indicates another Node must be concurrently added before the Node at {0} can be concurrently added; however, " +
			"the state values for the other available Node locations indicate the installation can not be performed concurrently.\n\n" +
			"The Node being added: " +
			"   {1} state:\n" +
			"        Presence bit = {2}\n" +
			"        Functionality bit = {3}\n" +
			"        Concurrent add availability bit = {4}\n" +
			"        Concurrent maintenance disablement bit = {5}\n" +
			"        Concurrent Add Availability Modifier = {6}\n\n" +
			"Available Node locations:\n\n" +
			"    {7} state:\n" +
			"        Presence bit = {8}\n" +
			"        Functionality bit = {9}\n" +
			"        Concurrent add availability bit = {10}\n" +
			"        Concurrent maintenance disablement bit = {11}\n\n" +
			"        Concurrent Add Availability Modifier = {12}\n\n" +
	        "    {13} state:\n" +
			"        Presence bit = {14}\n" +
			"        Functionality bit = {15}\n" +
			"        Concurrent add availability bit = {16}\n" +
			"        Concurrent maintenance disablement bit = {17}\n" +
			"        Concurrent Add Availability Modifier = {18}\n\n" +
	        "    {19} state:\n" +
	        "        Presence bit = {20}\n" +
	        "        Functionality bit = {21}\n" +
	        "        Concurrent add availability bit = {22}\n" +
	        "        Concurrent maintenance disablement bit = {23}\n" +
	        "        Concurrent Add Availability Modifier = {24}\n\n" +
	        "    {25} state:\n" +
	        "        Presence bit = {26}\n" +
	        "        Functionality bit = {27}\n" +
	        "        Concurrent add availability bit = {28}\n" +
	        "        Concurrent maintenance disablement bit = {29}\n" +
	        "        Concurrent Add Availability Modifier = {30}\n\n" +
	        "    {31} state:\n" +
	        "        Presence bit = {32}\n" +
	        "        Functionality bit = {33}\n" +
	        "        Concurrent add availability bit = {34}\n" +
	        "        Concurrent maintenance disablement bit = {35}\n" +
	        "        Concurrent Add Availability Modifier = {36}"
			);

	/**
	 * Eight values: {0} the adapter that must be repaired first, {1} the adapter being repaired,
	 * {2} the state heading and {3} to {7} its fields. The word order of the name,
	 * CM_REPAIR_GXPLUS, differs from the CM_GXPLUS_REPAIR family below.
	 */
	public static final LocalizableText CM_REPAIR_GXPLUS_AVAIL_MODIFIER_REPAIR_FRU_FIRST_ERR_MSG = new LocalizableText(
			"The system indicates the GX Bus Adapter at {0} must be concurrently repaired before the GX Bus Adapter at {1} can be concurrently repaired:\n\n" +
			"{2} state:\n" +
		    "    Presence bit = {3}\n" +
		    "    Functionality bit = {4}\n" +
		    "    Concurrent repair availability bit = {5}\n" +
		    "    Concurrent maintenance disablement bit = {6}\n" +
		    "    Concurrent Repair Availability Modifier = {7}");

	/**
	 * Seven values: {0} the adapter being repaired, {1} the state heading, {2} to {6} its fields;
	 * worded for when the other adapter needing repair was not found.
	 */
	public static final LocalizableText CM_REPAIR_GXPLUS_AVAIL_MODIFIER_REPAIR_FRU_FIRST_NO_FRU_ERR_MSG = new LocalizableText(
			"The system indicates another GX Bus Adapter must be concurrently repaired before the GX Bus Adapter at {0} can be concurrently " +
			"repaired, but the system failed to detect the other adapter needing repair.\n\n" +
			"{1} state:\n" +
			"    Presence bit = {2}\n" +
			"    Functionality bit = {3}\n" +
			"    Concurrent repair availability bit = {4}\n" +
			"    Concurrent maintenance disablement bit = {5}\n" +
			"    Concurrent Repair Availability Modifier = {6}\n\n" +
			"  Please contact your next level of support.");

	/**
	 * First of the adapter repair family, counted 1 to 5, with the same 6N + 7 arithmetic: here 13
	 * values, {0} to {12}. Blocks are indented three spaces and fields seven, deeper than the node
	 * family's layout.
	 */
	public static final LocalizableText CM_GXPLUS_REPAIR_AVAIL_MODIFIER_REPAIR_1_FRU_FIRST_NON_CM_ERR_MSG = new LocalizableText(
			"The system indicates another GX Bus Adapter must be concurrently repaired before the GX Bus Adapter at {0} can be concurrently repaired; however, " +
			"the status values for the other GX Bus Adapters needing repair indicate the repair can not be performed concurrently.\n\n" +
			"GX Bus Adapter being repaired:\n" +
			"   {1} state:\n" +
			"       Presence bit = {2}\n" +
			"       Functionality bit = {3}\n" +
			"       Concurrent repair availability bit = {4}\n" +
			"       Concurrent maintenance disablement bit = {5}\n" +
			"       Concurrent Repair Availability Modifier = {6}\n\n" +
			"Other GX Bus Adapters needing repair:\n" +
			"   {7} state:\n" +
			"       Presence bit = {8}\n" +
			"       Functionality bit = {9}\n" +
			"       Concurrent repair availability bit = {10}\n" +
			"       Concurrent maintenance disablement bit = {11}\n\n" +
			"       Concurrent Repair Availability Modifier = {12}"
		);

	/**
	 * N = 2: 19 values, {0} to {18}; the second adapter needing repair fills {13} to {18}.
	 */
	public static final LocalizableText CM_GXPLUS_REPAIR_AVAIL_MODIFIER_REPAIR_2_FRUS_FIRST_NON_CM_ERR_MSG = new LocalizableText(
			"The system indicates another GX Bus Adapter must be concurrently repaired before the GX Bus Adapter at {0} can be concurrently repaired; however, " +
			"the status values for the other GX Bus Adapters needing repair indicate the repair can not be performed concurrently.\n\n" +
			"GX Bus Adapter being repaired:\n" +
			"   {1} state:\n" +
			"       Presence bit = {2}\n" +
			"       Functionality bit = {3}\n" +
			"       Concurrent repair availability bit = {4}\n" +
			"       Concurrent maintenance disablement bit = {5}\n" +
			"       Concurrent Repair Availability Modifier = {6}\n\n" +
			"Other GX Bus Adapters needing repair:\n" +
			"   {7} state:\n" +
			"       Presence bit = {8}\n" +
			"       Functionality bit = {9}\n" +
			"       Concurrent repair availability bit = {10}\n" +
			"       Concurrent maintenance disablement bit = {11}\n\n" +
			"       Concurrent Repair Availability Modifier = {12}\n\n" +
			"   {13} state:\n" +
			"       Presence bit = {14}\n" +
			"       Functionality bit = {15}\n" +
			"       Concurrent repair availability bit = {16}\n" +
			"       Concurrent maintenance disablement bit = {17}\n" +
			"       Concurrent Repair Availability Modifier = {18}"
		);

	/**
	 * N = 3: 25 values, {0} to {24}; the third adapter needing repair fills {19} to {24}.
	 */
	public static final LocalizableText CM_GXPLUS_REPAIR_AVAIL_MODIFIER_REPAIR_3_FRUS_FIRST_NON_CM_ERR_MSG = new LocalizableText(
			"The system indicates another GX Bus Adapter must be concurrently repaired before the GX Bus Adapter at {0} can be concurrently repaired; however, " +
			"the status values for the other GX Bus Adapters needing repair indicate the repair can not be performed concurrently.\n\n" +
			"GX Bus Adapter being repaired:\n" +
			"   {1} state:\n" +
			"       Presence bit = {2}\n" +
			"       Functionality bit = {3}\n" +
			"       Concurrent repair availability bit = {4}\n" +
			"       Concurrent maintenance disablement bit = {5}\n" +
			"       Concurrent Repair Availability Modifier = {6}\n\n" +
			"Other GX Bus Adapters needing repair:\n" +
			"   {7} state:\n" +
			"       Presence bit = {8}\n" +
			"       Functionality bit = {9}\n" +
			"       Concurrent repair availability bit = {10}\n" +
			"       Concurrent maintenance disablement bit = {11}\n\n" +
			"       Concurrent Repair Availability Modifier = {12}\n\n" +
			"   {13} state:\n" +
			"       Presence bit = {14}\n" +
			"       Functionality bit = {15}\n" +
			"       Concurrent repair availability bit = {16}\n" +
			"       Concurrent maintenance disablement bit = {17}\n" +
			"       Concurrent Repair Availability Modifier = {18}\n\n" +
	        "   {19} state:\n" +
			"       Presence bit = {20}\n" +
			"       Functionality bit = {21}\n" +
			"       Concurrent repair availability bit = {22}\n" +
			"       Concurrent maintenance disablement bit = {23}\n" +
			"       Concurrent Repair Availability Modifier = {24}"
		);

	/**
	 * N = 4: 31 values, {0} to {30}; the fourth adapter needing repair fills {25} to {30}.
	 */
	public static final LocalizableText CM_GXPLUS_REPAIR_AVAIL_MODIFIER_REPAIR_4_FRUS_FIRST_NON_CM_ERR_MSG = new LocalizableText(
			"The system indicates another GX Bus Adapter must be concurrently repaired before the GX Bus Adapter at {0} can be concurrently repaired; however, " +
			"the status values for the other GX Bus Adapters needing repair indicate the repair can not be performed concurrently.\n\n" +
			"GX Bus Adapter being repaired:\n" +
			"   {1} state:\n" +
			"       Presence bit = {2}\n" +
			"       Functionality bit = {3}\n" +
			"       Concurrent repair availability bit = {4}\n" +
			"       Concurrent maintenance disablement bit = {5}\n" +
			"       Concurrent Repair Availability Modifier = {6}\n\n" +
			"Other GX Bus Adapters needing repair:\n" +
			"   {7} state:\n" +
			"       Presence bit = {8}\n" +
			"       Functionality bit = {9}\n" +
			"       Concurrent repair availability bit = {10}\n" +
			"       Concurrent maintenance disablement bit = {11}\n\n" +
			"       Concurrent Repair Availability Modifier = {12}\n\n" +
			"   {13} state:\n" +
			"       Presence bit = {14}\n" +
			"       Functionality bit = {15}\n" +
			"       Concurrent repair availability bit = {16}\n" +
			"       Concurrent maintenance disablement bit = {17}\n" +
			"       Concurrent Repair Availability Modifier = {18}\n\n" +
	        "   {19} state:\n" +
			"       Presence bit = {20}\n" +
			"       Functionality bit = {21}\n" +
			"       Concurrent repair availability bit = {22}\n" +
			"       Concurrent maintenance disablement bit = {23}\n" +
			"       Concurrent Repair Availability Modifier = {24}\n\n" +
	        "   {25} state:\n" +
			"       Presence bit = {26}\n" +
			"       Functionality bit = {27}\n" +
			"       Concurrent repair availability bit = {28}\n" +
			"       Concurrent maintenance disablement bit = {29}\n" +
			"       Concurrent Repair Availability Modifier = {30}"
		);

	/**
	 * N = 5: 37 values, {0} to {36}; the largest adapter repair message in this class.
	 */
	public static final LocalizableText CM_GXPLUS_REPAIR_AVAIL_MODIFIER_REPAIR_5_FRUS_FIRST_NON_CM_ERR_MSG = new LocalizableText(
			"The system indicates another GX Bus Adapter must be concurrently repaired before the GX Bus Adapter at {0} can be concurrently repaired; however, " +
			"the status values for the other GX Bus Adapters needing repair indicate the repair can not be performed concurrently.\n\n" +
			"GX Bus Adapter being repaired:\n" +
			"   {1} state:\n" +
			"       Presence bit = {2}\n" +
			"       Functionality bit = {3}\n" +
			"       Concurrent repair availability bit = {4}\n" +
			"       Concurrent maintenance disablement bit = {5}\n" +
			"       Concurrent Repair Availability Modifier = {6}\n\n" +
			"Other GX Bus Adapters needing repair:\n" +
			"   {7} state:\n" +
			"       Presence bit = {8}\n" +
			"       Functionality bit = {9}\n" +
			"       Concurrent repair availability bit = {10}\n" +
			"       Concurrent maintenance disablement bit = {11}\n\n" +
			"       Concurrent Repair Availability Modifier = {12}\n\n" +
			"   {13} state:\n" +
			"       Presence bit = {14}\n" +
			"       Functionality bit = {15}\n" +
			"       Concurrent repair availability bit = {16}\n" +
			"       Concurrent maintenance disablement bit = {17}\n" +
			"       Concurrent Repair Availability Modifier = {18}\n\n" +
	        "   {19} state:\n" +
			"       Presence bit = {20}\n" +
			"       Functionality bit = {21}\n" +
			"       Concurrent repair availability bit = {22}\n" +
			"       Concurrent maintenance disablement bit = {23}\n" +
			"       Concurrent Repair Availability Modifier = {24}\n\n" +
	        "   {25} state:\n" +
			"       Presence bit = {26}\n" +
			"       Functionality bit = {27}\n" +
			"       Concurrent repair availability bit = {28}\n" +
			"       Concurrent maintenance disablement bit = {29}\n" +
			"       Concurrent Repair Availability Modifier = {30}\n\n" +
	        "   {31} state:\n" +
			"       Presence bit = {32}\n" +
			"       Functionality bit = {33}\n" +
			"       Concurrent repair availability bit = {34}\n" +
			"       Concurrent maintenance disablement bit = {35}\n" +
			"       Concurrent Repair Availability Modifier = {36}"
		);

	/**
	 * Eight values: {0} the adapter to add first, {1} the adapter being added, {2} the state
	 * heading and {3} to {7} the add fields.
	 */
	public static final LocalizableText CM_ADD_GXPLUS_AVAIL_MODIFIER_ADD_FRU_FIRST_ERR_MSG = new LocalizableText(
			"The system indicates the GX Bus Adapter at {0} must be concurrently added before the GX Bus Adapter at {1} can be concurrently added:\n\n" +
			"{2} state:\n" +
	    	"    Presence bit = {3}\n" +
		    "    Functionality bit = {4}\n" +
	    	"    Concurrent add availability bit = {5}\n" +
	    	"    Concurrent maintenance disablement bit = {6}\n" +
	    	"    Concurrent Add Availability Modifier = {7}");

	/**
	 * Seven values: {0} the adapter being added, {1} the state heading, {2} to {6} its fields;
	 * worded for when no free location for another adapter was found.
	 */
	public static final LocalizableText CM_ADD_GXPLUS_AVAIL_MODIFIER_ADD_FRU_FIRST_NO_FRU_ERR_MSG = new LocalizableText(
			"The system indicates another GX Bus Adapter must be concurrently added before the GX Bus Adapter at {0} can be concurrently " +
			"added, but the system failed to detect a location into which a new GX Bus Adapter can be installed.\n\n" +
			"{1} state:\n" +
			"    Presence bit = {2}\n" +
			"    Functionality bit = {3}\n" +
			"    Concurrent add availability bit = {4}\n" +
			"    Concurrent maintenance disablement bit = {5}\n" +
			"    Concurrent Add Availability Modifier = {6}\n\n" +
			"  Please contact your next level of support.");

	/**
	 * First of the adapter add family, counted 1 to 5 by how many available locations are listed;
	 * 6N + 7 values, here 13. Unlike the node families, every name in this set uses MOD.
	 */
	public static final LocalizableText CM_ADD_GXPLUS_AVAIL_MOD_ADD_1_FRU_FIRST_NON_CM_ERR_MSG = new LocalizableText(
			"The system indicates a GX Bus Adapter must be concurrently added before the adapter at {0} can be concurrently added; however, " +
			"the state values for the available GX Bus Adapter locations indicate the installation can not be performed concurrently.\n\n" +
			"GX Bus Adapter being installed:\n" +
			"   {1} state:\n" +
			"       Presence bit = {2}\n" +
			"       Functionality bit = {3}\n" +
			"       Concurrent add availability bit = {4}\n" +
			"       Concurrent maintenance disablement bit = {5}\n" +
			"       Concurrent Add Availability Modifier = {6}\n\n" +
			"Available GX Bus Adapter locations:\n" +
			"   {7} state:\n" +
			"       Presence bit = {8}\n" +
			"       Functionality bit = {9}\n" +
			"       Concurrent add availability bit = {10}\n" +
			"       Concurrent maintenance disablement bit = {11}\n\n" +
			"       Concurrent Add Availability Modifier = {12}"
		);

	/**
	 * N = 2: 19 values, {0} to {18}; the second available location fills {13} to {18}.
	 */
	public static final LocalizableText CM_ADD_GXPLUS_AVAIL_MOD_ADD_2_FRUS_FIRST_NON_CM_ERR_MSG = new LocalizableText(
			"The system indicates a GX Bus Adapter must be concurrently added before the adapter at {0} can be concurrently added; however, " +
			"the state values for the available GX Bus Adapter locations indicate the installation can not be performed concurrently.\n\n" +
			"GX Bus Adapter being installed:\n" +
			"   {1} state:\n" +
			"       Presence bit = {2}\n" +
			"       Functionality bit = {3}\n" +
			"       Concurrent add availability bit = {4}\n" +
			"       Concurrent maintenance disablement bit = {5}\n" +
			"       Concurrent Add Availability Modifier = {6}\n\n" +
			"Available GX Bus Adapter locations:\n" +
			"   {7} state:\n" +
			"       Presence bit = {8}\n" +
			"       Functionality bit = {9}\n" +
			"       Concurrent add availability bit = {10}\n" +
			"       Concurrent maintenance disablement bit = {11}\n\n" +
			"       Concurrent Add Availability Modifier = {12}\n\n" +
			"   {13} state:\n" +
			"       Presence bit = {14}\n" +
			"       Functionality bit = {15}\n" +
			"       Concurrent add availability bit = {16}\n" +
			"       Concurrent maintenance disablement bit = {17}\n" +
			"       Concurrent Add Availability Modifier = {18}"
		);

	/**
	 * N = 3: 25 values, {0} to {24}; the third available location fills {19} to {24}.
	 */
	public static final LocalizableText CM_ADD_GXPLUS_AVAIL_MOD_ADD_3_FRUS_FIRST_NON_CM_ERR_MSG = new LocalizableText(
			"The system indicates a GX Bus Adapter must be concurrently added before the adapter at {0} can be concurrently added; however, " +
			"the state values for the available GX Bus Adapter locations indicate the installation can not be performed concurrently.\n\n" +
			"GX Bus Adapter being installed:\n" +
			"   {1} state:\n" +
			"       Presence bit = {2}\n" +
			"       Functionality bit = {3}\n" +
			"       Concurrent add availability bit = {4}\n" +
			"       Concurrent maintenance disablement bit = {5}\n" +
			"       Concurrent Add Availability Modifier = {6}\n\n" +
			"Available GX Bus Adapter locations:\n" +
			"   {7} state:\n" +
			"       Presence bit = {8}\n" +
			"       Functionality bit = {9}\n" +
			"       Concurrent add availability bit = {10}\n" +
			"       Concurrent maintenance disablement bit = {11}\n\n" +
			"       Concurrent Add Availability Modifier = {12}\n\n" +
	        "   {13} state:\n" +
			"       Presence bit = {14}\n" +
			"       Functionality bit = {15}\n" +
			"       Concurrent add availability bit = {16}\n" +
			"       Concurrent maintenance disablement bit = {17}\n" +
			"       Concurrent Add Availability Modifier = {18}\n\n" +
	        "   {19} state:\n" +
	        "       Presence bit = {20}\n" +
	        "       Functionality bit = {21}\n" +
			"       Concurrent add availability bit = {22}\n" +
			"       Concurrent maintenance disablement bit = {23}\n" +
			"       Concurrent Add Availability Modifier = {24}"
		);

	/**
	 * N = 4: 31 values, {0} to {30}; the fourth available location fills {25} to {30}.
	 */
	public static final LocalizableText CM_ADD_GXPLUS_AVAIL_MOD_ADD_4_FRUS_FIRST_NON_CM_ERR_MSG = new LocalizableText(
			"The system indicates a GX Bus Adapter must be concurrently added before the adapter at {0} can be concurrently added; however, " +
			"the state values for the available GX Bus Adapter locations indicate the installation can not be performed concurrently.\n\n" +
			"GX Bus Adapter being installed:\n" +
			"   {1} state:\n" +
			"       Presence bit = {2}\n" +
			"       Functionality bit = {3}\n" +
			"       Concurrent add availability bit = {4}\n" +
			"       Concurrent maintenance disablement bit = {5}\n" +
			"       Concurrent Add Availability Modifier = {6}\n\n" +
			"Available GX Bus Adapter locations:\n" +
			"   {7} state:\n" +
			"       Presence bit = {8}\n" +
			"       Functionality bit = {9}\n" +
			"       Concurrent add availability bit = {10}\n" +
			"       Concurrent maintenance disablement bit = {11}\n\n" +
			"       Concurrent Add Availability Modifier = {12}\n\n" +
	        "   {13} state:\n" +
			"       Presence bit = {14}\n" +
			"       Functionality bit = {15}\n" +
			"       Concurrent add availability bit = {16}\n" +
			"       Concurrent maintenance disablement bit = {17}\n" +
			"       Concurrent Add Availability Modifier = {18}\n\n" +
	        "   {19} state:\n" +
	        "       Presence bit = {20}\n" +
	        "       Functionality bit = {21}\n" +
			"       Concurrent add availability bit = {22}\n" +
			"       Concurrent maintenance disablement bit = {23}\n" +
			"       Concurrent Add Availability Modifier = {24}\n\n" +
	   		"   {25} state:\n" +
	   		"       Presence bit = {26}\n" +
	   		"       Functionality bit = {27}\n" +
	   		"       Concurrent add availability bit = {28}\n" +
	   		"       Concurrent maintenance disablement bit = {29}\n" +
	   		"       Concurrent Add Availability Modifier = {30}"
		);

	/**
	 * N = 5: 37 values, {0} to {36}; the largest adapter add message.
	 */
	public static final LocalizableText CM_ADD_GXPLUS_AVAIL_MOD_ADD_5_FRUS_FIRST_NON_CM_ERR_MSG = new LocalizableText(
			"The system indicates a GX Bus Adapter must be concurrently added before the adapter at {0} can be concurrently added; however, " +
			"the state values for the available GX Bus Adapter locations indicate the installation can not be performed concurrently.\n\n" +
			"GX Bus Adapter being installed:\n" +
			"   {1} state:\n" +
			"       Presence bit = {2}\n" +
			"       Functionality bit = {3}\n" +
			"       Concurrent add availability bit = {4}\n" +
			"       Concurrent maintenance disablement bit = {5}\n" +
			"       Concurrent Add Availability Modifier = {6}\n\n" +
			"Available GX Bus Adapter locations:\n" +
			"   {7} state:\n" +
			"       Presence bit = {8}\n" +
			"       Functionality bit = {9}\n" +
			"       Concurrent add availability bit = {10}\n" +
			"       Concurrent maintenance disablement bit = {11}\n\n" +
			"       Concurrent Add Availability Modifier = {12}\n\n" +
	        "   {13} state:\n" +
			"       Presence bit = {14}\n" +
			"       Functionality bit = {15}\n" +
			"       Concurrent add availability bit = {16}\n" +
			"       Concurrent maintenance disablement bit = {17}\n" +
			"       Concurrent Add Availability Modifier = {18}\n\n" +
	        "   {19} state:\n" +
	        "       Presence bit = {20}\n" +
	        "       Functionality bit = {21}\n" +
			"       Concurrent add availability bit = {22}\n" +
			"       Concurrent maintenance disablement bit = {23}\n" +
			"       Concurrent Add Availability Modifier = {24}\n\n" +
	   		"   {25} state:\n" +
	   		"       Presence bit = {26}\n" +
	   		"       Functionality bit = {27}\n" +
	   		"       Concurrent add availability bit = {28}\n" +
	   		"       Concurrent maintenance disablement bit = {29}\n" +
	   		"       Concurrent Add Availability Modifier = {30}\n\n" +
	   		"   {31} state:\n" +
	   		"       Presence bit = {32}\n" +
	   		"       Functionality bit = {33}\n" +
	   		"       Concurrent add availability bit = {34}\n" +
	   		"       Concurrent maintenance disablement bit = {35}\n" +
	   		"       Concurrent Add Availability Modifier = {36}"
		);

	//------------------------------------------
	// Node repair -- another Node requires repair first
	//------------------------------------------

	public static final LocalizableText CM_REPAIR_NODE_AVAIL_MODIFIER_REPAIR_FRU_FIRST_ERR_MSG = new LocalizableText(
			"The system indicates the Node at {0} must be concurrently repaired before the Node at {1} can be concurrently repaired:\n\n" +
			"{2} state:\n" +
		    "    Presence bit = {3}\n" +
		    "    Functionality bit = {4}\n" +
		    "    Concurrent repair availability bit = {5}\n" +
		    "    Concurrent maintenance disablement bit = {6}\n" +
		    "    Concurrent Repair Availability Modifier = {7}");

	/**
	 * Seven values: {0} the node being repaired, {1} the state heading, {2} to {6} its fields. It
	 * pairs with the eight-value message above, which names the blocking node as {0} and the
	 * repaired node as {1}.
	 */
	public static final LocalizableText CM_REPAIR_NODE_AVAIL_MODIFIER_REPAIR_FRU_FIRST_NO_FRU_ERR_MSG = new LocalizableText(
			"The system indicates the another Node must be concurrently repaired before the Node at {0} can be concurrently repaired, but the " +
			"system failed to detect the other node needing repair.\n\n" +
			"{1} state:\n" +
			"    Presence bit = {2}\n" +
			"    Functionality bit = {3}\n" +
			"    Concurrent repair availability bit = {4}\n" +
			"    Concurrent maintenance disablement bit = {5}\n" +
			"    Concurrent Repair Availability Modifier = {6}\n\n" +
			"  Please contact your next level of support.");

	/**
	 * First of the node repair family, counted 1 to 5; 6N + 7 values, here 13, {0} to {12}. The
	 * shallower indent of its later lines in the source does not change the text.
	 */
	public static final LocalizableText CM_NODE_REPAIR_AVAIL_MODIFIER_REPAIR_1_FRU_FIRST_NON_CM_ERR_MSG = new LocalizableText(
			"The system indicates another Node must be concurrently repaired before the Node at {0} can be concurrently repaired; however, " +
			"the status values for the other Nodes needing repair indicate" +
			"the repair can not be performed concurrently.\n\n" +
			"The Node being repaired:\n" +
			"   {1} state:\n" +
			"       Presence bit = {2}\n" +
			"       Functionality bit = {3}\n" +
			"       Concurrent repair availability bit = {4}\n" +
			"       Concurrent maintenance disablement bit = {5}\n" +
			"       Concurrent Repair Availability Modifier = {6}\n\n" +
			"The other Nodes needing repair:\n" +
		"   {7} state:\n" +
		"       Presence bit = {8}\n" +
		"       Functionality bit = {9}\n" +
		"       Concurrent repair availability bit = {10}\n" +
		"       Concurrent maintenance disablement bit = {11}\n\n" +
		"       Concurrent Repair Availability Modifier = {12}"
	);

	/**
	 * N = 2: 19 values, {0} to {18}; the second node needing repair fills {13} to {18}.
	 */
	public static final LocalizableText CM_NODE_REPAIR_AVAIL_MODIFIER_REPAIR_2_FRUS_FIRST_NON_CM_ERR_MSG = new LocalizableText(
			"The system indicates another Node must be concurrently repaired before the Node at {0} can be concurrently repaired; however, " +
			"the status values for the other Nodes needing repair indicate" +
			"the repair can not be performed concurrently.\n\n" +
			"The Node being repaired:\n" +
			"   {1} state:\n" +
			"       Presence bit = {2}\n" +
			"       Functionality bit = {3}\n" +
			"       Concurrent repair availability bit = {4}\n" +
			"       Concurrent maintenance disablement bit = {5}\n" +
			"       Concurrent Repair Availability Modifier = {6}\n\n" +
			"The other Nodes needing repair:\n" +
			"   {7} state:\n" +
			"       Presence bit = {8}\n" +
			"       Functionality bit = {9}\n" +
			"       Concurrent repair availability bit = {10}\n" +
			"       Concurrent maintenance disablement bit = {11}\n\n" +
			"       Concurrent Repair Availability Modifier = {12}\n\n" +
			"   {13} state:\n" +
			"       Presence bit = {14}\n" +
			"       Functionality bit = {15}\n" +
			"       Concurrent repair availability bit = {16}\n" +
			"       Concurrent maintenance disablement bit = {17}\n" +
			"       Concurrent Repair Availability Modifier = {18}"
			);

	/**
	 * N = 3: 25 values, {0} to {24}; the third node needing repair fills {19} to {24}.
	 */
	public static final LocalizableText CM_NODE_REPAIR_AVAIL_MODIFIER_REPAIR_3_FRUS_FIRST_NON_CM_ERR_MSG = new LocalizableText(
			"The system indicates another Node must be concurrently repaired before the Node at {0} can be concurrently repaired; however, " +
			"the status values for the other Nodes needing repair indicate" +
			"the repair can not be performed concurrently.\n\n" +
			"The Node being repaired:\n" +
			"   {1} state:\n" +
			"       Presence bit = {2}\n" +
			"       Functionality bit = {3}\n" +
			"       Concurrent repair availability bit = {4}\n" +
			"       Concurrent maintenance disablement bit = {5}\n" +
			"       Concurrent Repair Availability Modifier = {6}\n\n" +
			"The other Nodes needing repair:\n" +
			"   {7} state:\n" +
			"       Presence bit = {8}\n" +
			"       Functionality bit = {9}\n" +
			"       Concurrent repair availability bit = {10}\n" +
			"       Concurrent maintenance disablement bit = {11}\n\n" +
			"       Concurrent Repair Availability Modifier = {12}\n\n" +
			"   {13} state:\n" +
			"       Presence bit = {14}\n" +
			"       Functionality bit = {15}\n" +
			"       Concurrent repair availability bit = {16}\n" +
			"       Concurrent maintenance disablement bit = {17}\n" +
			"       Concurrent Repair Availability Modifier = {18}\n\n" +
			"   {19} state:\n" +
			"       Presence bit = {20}\n" +
			"       Functionality bit = {21}\n" +
			"       Concurrent repair availability bit = {22}\n" +
			"       Concurrent maintenance disablement bit = {23}\n" +
			"       Concurrent Repair Availability Modifier = {24}"
			);

	/**
	 * N = 4: 31 values, {0} to {30}; the fourth node needing repair fills {25} to {30}.
	 */
	public static final LocalizableText CM_NODE_REPAIR_AVAIL_MODIFIER_REPAIR_4_FRUS_FIRST_NON_CM_ERR_MSG = new LocalizableText(
			"The system indicates another Node must be concurrently repaired before the Node at {0} can be concurrently repaired; however, " +
			"the status values for the other Nodes needing repair indicate" +
			"the repair can not be performed concurrently.\n\n" +
			"The Node being repaired:\n" +
			"   {1} state:\n" +
			"       Presence bit = {2}\n" +
			"       Functionality bit = {3}\n" +
			"       Concurrent repair availability bit = {4}\n" +
			"       Concurrent maintenance disablement bit = {5}\n" +
			"       Concurrent Repair Availability Modifier = {6}\n\n" +
			"The other Nodes needing repair:\n" +
			"   {7} state:\n" +
			"       Presence bit = {8}\n" +
			"       Functionality bit = {9}\n" +
			"       Concurrent repair availability bit = {10}\n" +
			"       Concurrent maintenance disablement bit = {11}\n\n" +
			"       Concurrent Repair Availability Modifier = {12}\n\n" +
			"   {13} state:\n" +
			"       Presence bit = {14}\n" +
			"       Functionality bit = {15}\n" +
			"       Concurrent repair availability bit = {16}\n" +
			"       Concurrent maintenance disablement bit = {17}\n" +
			"       Concurrent Repair Availability Modifier = {18}\n\n" +
			"   {19} state:\n" +
			"       Presence bit = {20}\n" +
			"       Functionality bit = {21}\n" +
			"       Concurrent repair availability bit = {22}\n" +
			"       Concurrent maintenance disablement bit = {23}\n" +
			"       Concurrent Repair Availability Modifier = {24}\n\n" +
	   		"   {25} state:\n" +
	   		"       Presence bit = {26}\n" +
	   		"       Functionality bit = {27}\n" +
	   		"       Concurrent repair availability bit = {28}\n" +
	   		"       Concurrent maintenance disablement bit = {29}\n" +
	   		"       Concurrent Repair Availability Modifier = {30}"
		);

	/**
	 * N = 5: 37 values, {0} to {36}; the largest node repair message in this class.
	 */
	public static final LocalizableText CM_NODE_REPAIR_AVAIL_MODIFIER_REPAIR_5_FRUS_FIRST_NON_CM_ERR_MSG = new LocalizableText(
			"The system indicates another Node must be concurrently repaired before the Node at {0} can be concurrently repaired; however, " +
			"the status values for the other Nodes needing repair indicate" +
			"the repair can not be performed concurrently.\n\n" +
			"The Node being repaired:\n" +
			"   {1} state:\n" +
			"       Presence bit = {2}\n" +
			"       Functionality bit = {3}\n" +
			"       Concurrent repair availability bit = {4}\n" +
			"       Concurrent maintenance disablement bit = {5}\n" +
			"       Concurrent Repair Availability Modifier = {6}\n\n" +
			"The other Nodes needing repair:\n" +
			"   {7} state:\n" +
			"       Presence bit = {8}\n" +
			"       Functionality bit = {9}\n" +
			"       Concurrent repair availability bit = {10}\n" +
			"       Concurrent maintenance disablement bit = {11}\n\n" +
			"       Concurrent Repair Availability Modifier = {12}\n\n" +
			"   {13} state:\n" +
			"       Presence bit = {14}\n" +
			"       Functionality bit = {15}\n" +
			"       Concurrent repair availability bit = {16}\n" +
			"       Concurrent maintenance disablement bit = {17}\n" +
			"       Concurrent Repair Availability Modifier = {18}\n\n" +
			"   {19} state:\n" +
			"       Presence bit = {20}\n" +
			"       Functionality bit = {21}\n" +
			"       Concurrent repair availability bit = {22}\n" +
			"       Concurrent maintenance disablement bit = {23}\n" +
			"       Concurrent Repair Availability Modifier = {24}\n\n" +
	   		"   {25} state:\n" +
	   		"       Presence bit = {26}\n" +
	   		"       Functionality bit = {27}\n" +
	   		"       Concurrent repair availability bit = {28}\n" +
	   		"       Concurrent maintenance disablement bit = {29}\n" +
	   		"       Concurrent Repair Availability Modifier = {30}\n\n" +
	   		"   {31} state:\n" +
	   		"       Presence bit = {32}\n" +
	   		"       Functionality bit = {33}\n" +
	   		"       Concurrent repair availability bit = {34}\n" +
	   		"       Concurrent maintenance disablement bit = {35}\n" +
	   		"       Concurrent Repair Availability Modifier = {36}"
		);

	//---------------------------------------------------------------
	// Error messages - Not likely related to a 'busy' return code...
	//---------------------------------------------------------------

	public static final LocalizableText CM_ADD_AVAIL_MODIFIER_SMP_CABLE_CFG_IMPROPERLY_ERR_MSG = new LocalizableText(
			"Can not install FRU at {0}.  SMP cables are configured improperly.  Install the correct cabling non-concurrently.\n\n" +
		    "FRU state:\n" +
		    "    Presence bit = {1}\n" +
		    "    Functionality bit = {2}\n" +
		    "    Concurrent add availability bit = {3}\n" +
		    "    Concurrent maintenance disablement bit = {4}\n\n" +
		    "    Concurrent Add Availability Modifier = {5}");

	/**
	 * Blocks an install until an IPL follows a concurrent repair of Node A. The "(0)" after Node A
	 * is literal text, not a placeholder, since it has no braces. Six values.
	 */
	public static final LocalizableText CM_ADD_AVAIL_MODIFIER_NODE_A_REPAIRED_IPL_ERR_MSG = new LocalizableText(
			"Can not install FRU at {0}.  Node A (0) was concurrently repaired and the system has not been through a subsequent IPL.  IPL the system.\n\n" +
		    "FRU state:\n" +
		    "    Presence bit = {1}\n" +
		    "    Functionality bit = {2}\n" +
		    "    Concurrent add availability bit = {3}\n" +
		    "    Concurrent maintenance disablement bit = {4}\n\n" +
		    "    Concurrent Add Availability Modifier = {5}");

	/**
	 * Six values. Its reason names op panels specifically, so it reads correctly only for an op
	 * panel install.
	 */
	public static final LocalizableText CM_ADD_AVAIL_MODIFIER_MAX_CFG_REACHED_ERR_MSG = new LocalizableText(
			"Can not install FRU at {0}.  Maximum configuration reached; system cannot support additional op panels.\n\n" +
		    "FRU state:\n" +
		    "    Presence bit = {1}\n" +
		    "    Functionality bit = {2}\n" +
		    "    Concurrent add availability bit = {3}\n" +
		    "    Concurrent maintenance disablement bit = {4}\n\n" +
		    "    Concurrent Add Availability Modifier = {5}");

	/**
	 * Op panel install variant of the gating-flow message; six values under a "Node state"
	 * heading, labelled with repair availability.
	 */
	public static final LocalizableText CM_ADD_AVAIL_MODIFIER_NON_OP_PANEL_CM_OP_FAILED_ERR_MSG = new LocalizableText(
			"The operations panel at {0} can not be installed.  A concurrent maintenance flow for " +
			"another FRU type failed to complete properly.  Complete the gating concurrent " +
			"maintenance operation first.\n\n" +
			"Node state:\n" +
			"    Presence bit = {1}\n" +
			"    Functionality bit = {2}\n" +
			"    Concurrent repair availability bit = {3}\n" +
			"    Concurrent maintenance disablement bit = {4}\n\n" +
			"    Concurrent Repair Availability Modifier = {5}");

	/**
	 * Add form of the parent-off message; unlike the repair form it gives no instruction to repair
	 * the parent first. Six values with add labels.
	 */
	public static final LocalizableText CM_ADD_AVAIL_MODIFIER_PARENT_POWERED_OFF_ERR_MSG = new LocalizableText(
			"The FRU at {0} can not be installed.  The parent FRU is powered off or broken, preventing " +
		    "concurrent maintenance of this FRU.\n\n" +
		    "FRU state:\n" +
			"    Presence bit = {1}\n" +
			"    Functionality bit = {2}\n" +
			"    Concurrent add availability bit = {3}\n" +
			"    Concurrent maintenance disablement bit = {4}\n\n" +
			"    Concurrent Add Availability Modifier = {5}");

	/**
	 * Add counterpart of the hardware limitation message, with "FRU at" before {0}; six values
	 * with add labels.
	 */
	public static final LocalizableText CM_ADD_AVAIL_MODIFIER_HARDWARE_LIMITATION_ERR_MSG = new LocalizableText(
			"A hardware limitation prevents concurrent install of FRU at {0}.\n\n" +
			"FRU state:\n" +
		    "    Presence bit = {1}\n" +
		    "    Functionality bit = {2}\n" +
		    "    Concurrent add availability bit = {3}\n" +
		    "    Concurrent maintenance disablement bit = {4}\n\n" +
		    "    Concurrent Add Availability Modifier = {5}");

	/**
	 * Add form with a support referral that the repair form lacks; six values with add labels.
	 */
	public static final LocalizableText CM_ADD_AVAIL_MODIFIER_INVALID_FRU_STATE_ERR_MSG = new LocalizableText(
			"The FRU at {0} can not be installed.  Invalid FRU state detected; for example:  The system thinks the FRU " +
		    "is functional but it is powered off.  Contact your next level of support for assistance.\n\n" +
		    "FRU state:\n" +
			"    Presence bit = {1}\n" +
			"    Functionality bit = {2}\n" +
			"    Concurrent add availability bit = {3}\n" +
			"    Concurrent maintenance disablement bit = {4}\n\n" +
			"    Concurrent Add Availability Modifier = {5}");

	/**
	 * Install form of the TCE shortage; six values with add labels.
	 */
	public static final LocalizableText CM_ADD_AVAIL_MODIFIER_RESOURCE_CONSTRAINT_ERR_MSG = new LocalizableText(
			"The FRU at {0} can not be installed.  Resource constraint detected:  Not enough TCE memory to do a concurrent install.\n\n" +
			"FRU state:\n" +
		    "    Presence bit = {1}\n" +
		    "    Functionality bit = {2}\n" +
		    "    Concurrent add availability bit = {3}\n" +
		    "    Concurrent maintenance disablement bit = {4}\n\n" +
		    "    Concurrent Add Availability Modifier = {5}");

	/**
	 * Adds a seventh value beyond the usual six: {6}, the slot reservation status, printed after
	 * the modifier. A caller passing only six values leaves that line without a value.
	 */
	public static final LocalizableText CM_ADD_AVAIL_MODIFIER_SLOT_NOT_RESERVED_ERR_MSG = new LocalizableText(
			"The FRU at {0} can not be installed.  The slot has not been reserved during a previous IPL.\n\n" +
			"FRU state:\n" +
			"    Presence bit = {1}\n" +
			"    Functionality bit = {2}\n" +
			"    Concurrent add availability bit = {3}\n" +
			"    Concurrent maintenance disablement bit = {4}\n\n" +
			"    Concurrent Add Availability Modifier = {5}\n\n" +
			"    Slot Reservation Status = {6}");

	/**
	 * Generic add variant of the gating-flow message; six values with add labels under a "FRU
	 * state" heading.
	 */
	public static final LocalizableText CM_ADD_AVAIL_MODIFIER_NON_GXPLUS_CM_OP_FAILED_ERR_MSG = new LocalizableText(
			"The FRU at {0} can not be installed.  A concurrent maintenance flow for " +
			"another FRU type failed to complete properly.  Complete the gating concurrent " +
			"maintenance operation first.\n\n" +
			"FRU state:\n" +
			"    Presence bit = {1}\n" +
			"    Functionality bit = {2}\n" +
			"    Concurrent add availability bit = {3}\n" +
			"    Concurrent maintenance disablement bit = {4}\n\n" +
			"    Concurrent Add Availability Modifier = {5}");

	//------------------------------------------------------------------------------------------------------------
	// These bits are in the FRU state value, but are not modifiers per se...
	//  FRU presence status:
	//------------------------------------------------------------------------------------------------------------

	public static final LocalizableText CM_FRU_REPAIR_AVAIL_STATUS_FRU_NOT_PRESENT_ERR_MSG = new LocalizableText(
			"The concurrent repair operation can not proceed because the FRU at {0} is not present.\n\n" +
			"FRU state:\n" +
		    "    Presence bit = {1}\n" +
		    "    Functionality bit = {2}\n" +
		    "    Concurrent repair availability bit = {3}\n" +
		    "    Concurrent maintenance disablement bit = {4}\n\n" +
		    "    Concurrent Repair Availability Modifier = {5}");

	//------------------------------------------------------------------------------------------------------------
	// These bits are in the FRU state value, but are not modifiers per se...
	//  CM data block disablement status:
	//------------------------------------------------------------------------------------------------------------

	public static final LocalizableText CM_REPAIR_DISABLEMENT_STATUS_DISABLED_ERR_MSG = new LocalizableText(
			"Concurrent maintenance has been disabled for the FRU at {0} until the next IPL due to recovery failure.\n\n" +
			"FRU state:\n" +
		    "    Presence bit = {1}\n" +
		    "    Functionality bit = {2}\n" +
		    "    Concurrent repair availability bit = {3}\n" +
		    "    Concurrent maintenance disablement bit = {4}\n\n" +
		    "    Concurrent Repair Availability Modifier = {5}");

	/**
	 * Same sentence as the repair and remove disablement texts; only the {3} and {5} labels change
	 * to the add fields.
	 */
	public static final LocalizableText CM_ADD_DISABLEMENT_STATUS_DISABLED_ERR_MSG = new LocalizableText(
			"Concurrent maintenance has been disabled for the FRU at {0} until the next IPL due to recovery failure.\n\n" +
			"FRU state:\n" +
		    "    Presence bit = {1}\n" +
		    "    Functionality bit = {2}\n" +
		    "    Concurrent add availability bit = {3}\n" +
		    "    Concurrent maintenance disablement bit = {4}\n\n" +
		    "    Concurrent Add Availability Modifier = {5}");

	/**
	 * Remove counterpart of the disablement text; {3} and {5} take the remove fields.
	 */
	public static final LocalizableText CM_REMOVE_DISABLEMENT_STATUS_DISABLED_ERR_MSG = new LocalizableText(
			"Concurrent maintenance has been disabled for the FRU at {0} until the next IPL due to recovery failure.\n\n" +
			"FRU state:\n" +
		    "    Presence bit = {1}\n" +
		    "    Functionality bit = {2}\n" +
		    "    Concurrent remove availability bit = {3}\n" +
		    "    Concurrent maintenance disablement bit = {4}\n\n" +
		    "    Concurrent Remove Availability Modifier = {5}");

	/**
	 * Repair is refused on systems with redundant FSPs and cables that support node concurrent
	 * maintenance; six values with repair labels.
	 */
	public static final LocalizableText CM_REPAIR_MODIFIER_CM_OPS_DISABLED_REDUNDANT_FSPS_ERR_MSG = new LocalizableText(
			"Unable to perform concurent repair of FRU at {0}.  Concurrent repair operations are " +
			"disabled on systems with reduncant FSPs and FSP cables that support ML node concurrent maintenance.\n\n" +
			"FRU state:\n" +
			"    Presence bit = {1}\n" +
			"    Functionality bit = {2}\n" +
			"    Concurrent repair availability bit = {3}\n" +
			"    Concurrent maintenance disablement bit = {4}\n\n" +
		    "    Concurrent Repair Availability Modifier = {5}");

	/**
	 * Op panel repair variant of the gating-flow message; six values with repair labels under
	 * "Node state".
	 */
	public static final LocalizableText CM_REPAIR_AVAIL_MODIFIER_NON_OP_PANEL_CM_OP_FAILED_ERR_MSG = new LocalizableText(
			"The operations panel at {0} can not be repaired.  A concurrent maintenance flow for " +
			"another FRU type failed to complete properly.  Complete the gating concurrent " +
			"maintenance operation first.\n\n" +
			"Node state:\n" +
			"    Presence bit = {1}\n" +
			"    Functionality bit = {2}\n" +
			"    Concurrent repair availability bit = {3}\n" +
			"    Concurrent maintenance disablement bit = {4}\n\n" +
			"    Concurrent Repair Availability Modifier = {5}");

	/**
	 * Add counterpart of the redundant-FSP refusal; six values with add labels.
	 */
	public static final LocalizableText CM_ADD_MODIFIER_CM_OPS_DISABLED_REDUNDANT_FSPS_ERR_MSG = new LocalizableText(
			"Unable to perform concurent add of FRU at {0}.  Concurrent add operations are disabled on systems " +
			"with redundant FSPs and FSP cables that support ML node concurrent maintenance.\n\n" +
			"FRU state:\n" +
			"    Presence bit = {1}\n" +
			"    Functionality bit = {2}\n" +
			"    Concurrent add availability bit = {3}\n" +
			"    Concurrent maintenance disablement bit = {4}\n\n" +
		    "    Concurrent Add Availability Modifier = {5}");

	//--------------------
	// Button text:
	//--------------------

	public static final LocalizableText SKIP_FRU_INSTALL_STEPS_BUTTON_TITLE = new LocalizableText(
    	"Skip the FRU install steps.");

	/**
	 * Negative of SKIP_FRU_INSTALL_STEPS_BUTTON_TITLE; both are fixed and answer the choice raised
	 * by CM_REPAIR_AVAIL_MODIFIER_SKIP_INSTALL_MSG.
	 */
	public static final LocalizableText DONT_SKIP_FRU_INSTALL_STEPS_BUTTON_TITLE = new LocalizableText(
    	"Do not skip the FRU install steps.");

	/**
	 * Ends the service action rather than postponing it, which sets it apart from the two delay
	 * captions.
	 */
	public static final LocalizableText EXIT_CONCURRENT_MAINTENANCE_OPERATION_BUTTON_TITLE = new LocalizableText(
			"Exit the service action");

	/**
	 * One value, {0} the FSP location. The texts of this group differ in whether they name a
	 * location: the backup-not-ready text below takes none.
	 */
	public static final LocalizableText FSP_GET_SVCE_EFFECT_FAILED_FSP_NOT_FUNCTIONAL_ERR_MSG = new LocalizableText(
			"Unable to perform administrative failover, the FSP at {0} is not functional.");

	/**
	 * Takes no value; it refers to the backup FSP without a location.
	 */
	public static final LocalizableText FSP_GET_SVCE_EFFECT_FAILED_BKUP_NOT_READY_FOR_AFO_ERR_MSG = new LocalizableText(
			"The backup FSP is not ready for administrative failover.");

	/**
	 * {0} is the FSP location. It reports that the code levels still differ after an earlier
	 * synchronization, which sets it apart from FSP_RESPONSE_STATUS_0x030E, where they are simply
	 * out of sync.
	 */
	public static final LocalizableText FSP_GET_SVCE_EFFECT_FAILED_CODE_UPDATE_ALREADY_PERFORMED_ERR_MSG = new LocalizableText(
			"FRU activation failed for FSP at {0}, the FSP code levels do not match even though the backup FSP code was previously synchronized with the primary.");

	/**
	 * {0} is the FSP location. The text names the FRU level activate step, even though the
	 * constant name places it with the DisplayServiceEffect failures.
	 */
	public static final LocalizableText FSP_GET_SVCE_EFFECT_FAILED_BKUP_NOT_FAILOVER_CAPABLE_ERR_MSG = new LocalizableText(
			"The FRU level activate step failed because the FSP at {0} is not ready for administrative failover.  Correct problems before restarting the service action.");

	/**
	 * {0} is the FSP location; this text names the DisplayServiceEffect step and asks for the
	 * problem to be corrected before a restart.
	 */
	public static final LocalizableText FSP_GET_SVCE_EFFECT_FAILED_BKUP_NOT_FAILOVER_ENABLED_ERR_MSG = new LocalizableText(
			"The DisplayServiceEffect step failed because the FSP at {0} is not enabled for administrative failover.  Correct this problem before restarting the service action.");

	/**
	 * {0} is the FSP location; the failover cannot happen because that FSP is the primary and has
	 * no backup.
	 */
	public static final LocalizableText FSP_GET_SVCE_EFFECT_FAILED_NO_BKUP_FSP_ERR_MSG = new LocalizableText(
			"The FRU level activate step failed because the FSP at {0} is the primary and there is no backup FSP for administrative failover.");

	/**
	 * No values. Each sentence ends with two spaces and \n, so in a plain-text display the lines
	 * break at sentence ends. It announces the same administrative failover as
	 * DO_INITIAL_FAILOVER.
	 */
	public static final LocalizableText CLOSE_ALL_VTTY_CONSOLES_MSG = new LocalizableText(
		"Performing administrative failover to backup FSP.  \n" +
		"The HMC to system service network will be disrupted.  \n" +
		"Please close all VTTY consoles during service action.");

	/**
	 * Same words as DELAY_CM_OP_BUTTON_TITLE, but a separate constant, so the two can drift apart
	 * if only one is edited.
	 */
	public static final LocalizableText DELAY_CONCURRENT_MAINTENANCE_OPERATION_BUTTON_TITLE = new LocalizableText(
			"Delay the service action");

	/**
	 * {0} is the command name and {1}-{3} are the three partition id lists.
	 */
	public static final LocalizableText VARY_ON_RESULTS_MSG = new LocalizableText(
			"The {0} command completed successfully.\n" +
			"Ids of lpars for which I/O busses were successfully varied on:  {1}\n" +
			"Ids of lpars for which I/O busses failed to vary on:  {2}\n" +
			"Ids of lpars not owning I/O busses:  {3}"
			);

	/**
	 * Alternative to VARY_ON_RESULTS_MSG for when nothing was varied on; it takes only {0}, so no
	 * partition id lists appear.
	 */
	public static final LocalizableText NO_VARY_ON_RESULTS_MSG = new LocalizableText(
		"The {0} command completed successfully.  No resources were varied on."
		);

	/**
	 * Progress text with no values; the trailing " ..." is shared by the busy texts that follow.
	 */
	public static final LocalizableText PERFORMING_SYSTEM_LEVEL_VERIFICAITON_BUSY_MSG = new LocalizableText(
		"Performing system level verification ..."
	);

	/**
	 * Progress text with no values, worded for the op panel removal check.
	 */
	public static final LocalizableText PERFORMING_OP_PANEL_VERIFICATION_BUSY_MSG = new LocalizableText(
		"Verifying Operations Panel removed ..."
	);

	/**
	 * Progress text with no values.
	 */
	public static final LocalizableText PERFORMING_QUERY_SERVICE_LOCK_BUSY_MSG = new LocalizableText(
		"Querying the service lock ..."
	);

	/**
	 * {0} names what the lock is being reset for; the set counterpart below takes the same value.
	 */
	public static final LocalizableText PERFORMING_RESET_SERVICE_LOCK_BUSY_MSG = new LocalizableText(
		"Resetting the service lock for {0} ..."
	);

	/**
	 * {0} names what the lock is being set for, matching the reset text above.
	 */
	public static final LocalizableText PERFORMING_SET_SERVICE_LOCK_BUSY_MSG = new LocalizableText(
		"Setting the service lock for {0} ..."
	);

	/**
	 * {0} names what resources are varied on for.
	 */
	public static final LocalizableText VARY_ON_RESOURCES_BUSY_MSG = new LocalizableText(
		"Varying on resources for {0} ..."
	);

	/**
	 * Restore and add texts exist for both memory and cpu, and each takes {0}; within a pair only
	 * the verb differs.
	 */
	public static final LocalizableText RESTORE_NODE_RESOURCES_MEMORY_BUSY_MSG = new LocalizableText(
		"Restoring lpar memory for {0} ..."
	);

	/**
	 * Add counterpart of the memory restore text; takes {0}.
	 */
	public static final LocalizableText ADD_NODE_RESOURCES_MEMORY_BUSY_MSG = new LocalizableText(
		"Adding lpar memory for {0} ..."
	);

	/**
	 * Cpu counterpart of the memory restore text; takes {0}.
	 */
	public static final LocalizableText RESTORE_NODE_RESOURCES_CPU_BUSY_MSG = new LocalizableText(
		"Restoring lpar cpu for {0} ..."
	);

	/**
	 * Cpu counterpart of the memory add text; takes {0}.
	 */
	public static final LocalizableText ADD_NODE_RESOURCES_CPU_BUSY_MSG = new LocalizableText(
		"Adding lpar cpu for {0} ..."
	);


	//--------------------------------------------------------
	// PHYP async cmd error messages -- no return code value:
	//--------------------------------------------------------

	public static final LocalizableText CM_COMMAND_FAILED_WITH_RC_NULL = new LocalizableText(
			"The {0} command failed with no return code value.");

	//-----------------------------------------------------------------
	// Error messages - Related to system level activate return code:
	//-----------------------------------------------------------------

	public static final LocalizableText SYSTEM_LEVEL_ACTIVATE_PHYP_RCS_1_ERR_MSG = new LocalizableText(
			"Failed to reactivate system resources for FRU at {0}.  The hypervisor reported the following error:\n\n" +
			"{1}");

	/**
	 * Family sized by the number of hypervisor errors: RCS_k takes k + 1 values, {0} the FRU
	 * location and {1} to {k} one error text each, separated by blank lines. RCS_1 says "error"
	 * and the rest "errors". Here k = 2, so three values.
	 */
	public static final LocalizableText SYSTEM_LEVEL_ACTIVATE_PHYP_RCS_2_ERR_MSG = new LocalizableText(
			"Failed to reactivate system resources for FRU at {0}.  The hypervisor reported the following errors:\n\n" +
			"{1}\n\n" +
			"{2}");

	/**
	 * k = 3: four values, {0} to {3}.
	 */
	public static final LocalizableText SYSTEM_LEVEL_ACTIVATE_PHYP_RCS_3_ERR_MSG = new LocalizableText(
			"Failed to reactivate system resources for FRU at {0}.  The hypervisor reported the following errors:\n\n" +
			"{1}\n\n" +
			"{2}\n\n" +
			"{3}");

	/**
	 * k = 4: five values, {0} to {4}.
	 */
	public static final LocalizableText SYSTEM_LEVEL_ACTIVATE_PHYP_RCS_4_ERR_MSG = new LocalizableText(
		"Failed to reactivate system resources for FRU at {0}.  The hypervisor reported the following errors:\n\n" +
		"{1}\n\n" +
		"{2}\n\n" +
		"{3}\n\n" +
		"{4}");

	/**
	 * k = 5: six values, {0} to {5}.
	 */
	public static final LocalizableText SYSTEM_LEVEL_ACTIVATE_PHYP_RCS_5_ERR_MSG = new LocalizableText(
		"Failed to reactivate system resources for FRU at {0}.  The hypervisor reported the following errors:\n\n" +
		"{1}\n\n" +
		"{2}\n\n" +
		"{3}\n\n" +
		"{4}\n\n" +
		"{5}");

	/**
	 * k = 6: seven values, {0} to {6}.
	 */
	public static final LocalizableText SYSTEM_LEVEL_ACTIVATE_PHYP_RCS_6_ERR_MSG = new LocalizableText(
		"Failed to reactivate system resources for FRU at {0}.  The hypervisor reported the following errors:\n\n" +
		"{1}\n\n" +
		"{2}\n\n" +
		"{3}\n\n" +
		"{4}\n\n" +
		"{5}\n\n" +
		"{6}");

	/**
	 * k = 7: eight values, {0} to {7}.
	 */
	public static final LocalizableText SYSTEM_LEVEL_ACTIVATE_PHYP_RCS_7_ERR_MSG = new LocalizableText(
		"Failed to reactivate system resources for FRU at {0}.  The hypervisor reported the following errors:\n\n" +
		"{1}\n\n" +
		"{2}\n\n" +
		"{3}\n\n" +
		"{4}\n\n" +
		"{5}\n\n" +
		"{6}\n\n" +
		"{7}");

	/**
	 * k = 8: nine values, {0} to {8}.
	 */
	public static final LocalizableText SYSTEM_LEVEL_ACTIVATE_PHYP_RCS_8_ERR_MSG = new LocalizableText(
			"Failed to reactivate system resources for FRU at {0}.  The hypervisor reported the following errors:\n\n" +
			"{1}\n\n" +
			"{2}\n\n" +
			"{3}\n\n" +
			"{4}\n\n" +
			"{5}\n\n" +
			"{6}\n\n" +
			"{7}\n\n" +
			"{8}");

	/**
	 * k = 9: ten values, {0} to {9}.
	 */
	public static final LocalizableText SYSTEM_LEVEL_ACTIVATE_PHYP_RCS_9_ERR_MSG = new LocalizableText(
			"Failed to reactivate system resources for FRU at {0}.  The hypervisor reported the following errors:\n\n" +
			"{1}\n\n" +
			"{2}\n\n" +
			"{3}\n\n" +
			"{4}\n\n" +
			"{5}\n\n" +
			"{6}\n\n" +
			"{7}\n\n" +
			"{8}\n\n" +
			"{9}");

	/**
	 * k = 10: eleven values, {0} to {10}; the largest activate message, so this family stops at
	 * ten errors.
	 */
	public static final LocalizableText SYSTEM_LEVEL_ACTIVATE_PHYP_RCS_10_ERR_MSG = new LocalizableText(
			"Failed to reactivate system resources for FRU at {0}.  The hypervisor reported the following errors:\n\n" +
			"{1}\n\n" +
			"{2}\n\n" +
			"{3}\n\n" +
			"{4}\n\n" +
			"{5}\n\n" +
			"{6}\n\n" +
			"{7}\n\n" +
			"{8}\n\n" +
			"{9}\n\n" +
			"{10}");

	//-----------------------------------------
	// Error messages - Related to PHYP RCs:
	//-----------------------------------------

	public static final LocalizableText SET_SERVICE_LOCK_PHYP_RCS_1_ERR_MSG = new LocalizableText(
			"Failed to set the concurrent maintenance service lock for FRU at {0}.  The hypervisor reported the following error: \n\n" +
			"{1}");

	/**
	 * Same k + 1 scheme as the activate family: {0} the FRU location and {1} and {2} the error
	 * texts, three values in all. Each header in this family ends with a space before its \n\n.
	 */
	public static final LocalizableText SET_SERVICE_LOCK_PHYP_RCS_2_ERR_MSG = new LocalizableText(
			"Failed to set the concurrent maintenance service lock for FRU at {0}.  The hypervisor reported the following errors: \n\n" +
			"{1}\n\n" +
			"{2}");

	/**
	 * k = 3: four values, {0} to {3}.
	 */
	public static final LocalizableText SET_SERVICE_LOCK_PHYP_RCS_3_ERR_MSG = new LocalizableText(
			"Failed to set the concurrent maintenance service lock for FRU at {0}.  The hypervisor reported the following errors: \n\n" +
			"{1}\n\n" +
			"{2}\n\n" +
			"{3}");

	/**
	 * k = 4: five values, {0} to {4}.
	 */
	public static final LocalizableText SET_SERVICE_LOCK_PHYP_RCS_4_ERR_MSG = new LocalizableText(
		"Failed to set the concurrent maintenance service lock for FRU at {0}.  The hypervisor reported the following errors: \n\n" +
		"{1}\n\n" +
		"{2}\n\n" +
		"{3}\n\n" +
		"{4}");

	/**
	 * k = 5: six values, {0} to {5}.
	 */
	public static final LocalizableText SET_SERVICE_LOCK_PHYP_RCS_5_ERR_MSG = new LocalizableText(
		"Failed to set the concurrent maintenance service lock for FRU at {0}.  The hypervisor reported the following errors: \n\n" +
		"{1}\n\n" +
		"{2}\n\n" +
		"{3}\n\n" +
		"{4}\n\n" +
		"{5}");

	/**
	 * k = 6: seven values, {0} to {6}.
	 */
	public static final LocalizableText SET_SERVICE_LOCK_PHYP_RCS_6_ERR_MSG = new LocalizableText(
		"Failed to set the concurrent maintenance service lock for FRU at {0}.  The hypervisor reported the following errors: \n\n" +
		"{1}\n\n" +
		"{2}\n\n" +
		"{3}\n\n" +
		"{4}\n\n" +
		"{5}\n\n" +
		"{6}");

	/**
	 * k = 7: eight values, {0} to {7}.
	 */
	public static final LocalizableText SET_SERVICE_LOCK_PHYP_RCS_7_ERR_MSG = new LocalizableText(
		"Failed to set the concurrent maintenance service lock for FRU at {0}.  The hypervisor reported the following errors: \n\n" +
		"{1}\n\n" +
		"{2}\n\n" +
		"{3}\n\n" +
		"{4}\n\n" +
		"{5}\n\n" +
		"{6}\n\n" +
		"{7}");

	/**
	 * k = 8: nine values, {0} to {8}.
	 */
	public static final LocalizableText SET_SERVICE_LOCK_PHYP_RCS_8_ERR_MSG = new LocalizableText(
		"Failed to set the concurrent maintenance service lock for FRU at {0}.  The hypervisor reported the following errors: \n\n" +
		"{1}\n\n" +
		"{2}\n\n" +
		"{3}\n\n" +
		"{4}\n\n" +
		"{5}\n\n" +
		"{6}\n\n" +
		"{7}\n\n" +
		"{8}");

	/**
	 * k = 9: ten values, {0} to {9}.
	 */
	public static final LocalizableText SET_SERVICE_LOCK_PHYP_RCS_9_ERR_MSG = new LocalizableText(
		"Failed to set the concurrent maintenance service lock for FRU at {0}.  The hypervisor reported the following errors: \n\n" +
		"{1}\n\n" +
		"{2}\n\n" +
		"{3}\n\n" +
		"{4}\n\n" +
		"{5}\n\n" +
		"{6}\n\n" +
		"{7}\n\n" +
		"{8}\n\n" +
		"{9}");

	/**
	 * k = 10: eleven values, {0} to {10}; the largest set-lock message.
	 */
	public static final LocalizableText SET_SERVICE_LOCK_PHYP_RCS_10_ERR_MSG = new LocalizableText(
		"Failed to set the concurrent maintenance service lock for FRU at {0}.  The hypervisor reported the following errors: \n\n" +
		"{1}\n\n" +
		"{2}\n\n" +
		"{3}\n\n" +
		"{4}\n\n" +
		"{5}\n\n" +
		"{6}\n\n" +
		"{7}\n\n" +
		"{8}\n\n" +
		"{9}\n\n" +
		"{10}");


	// RESET_SVC_LOCK
	public static final LocalizableText RESET_SERVICE_LOCK_PHYP_RCS_1_ERR_MSG = new LocalizableText(
			"Failed to reset the concurrent maintenance service lock for FRU at {0}.  The hypervisor reported the following error: \n\n" +
			"{1}");

	/**
	 * Reset counterpart of the set-lock family with the same k + 1 scheme; here k = 2, so three
	 * values.
	 */
	public static final LocalizableText RESET_SERVICE_LOCK_PHYP_RCS_2_ERR_MSG = new LocalizableText(
			"Failed to reset the concurrent maintenance service lock for FRU at {0}.  The hypervisor reported the following errors: \n\n" +
			"{1}\n\n" +
			"{2}");

	/**
	 * k = 3: four values, {0} to {3}.
	 */
	public static final LocalizableText RESET_SERVICE_LOCK_PHYP_RCS_3_ERR_MSG = new LocalizableText(
			"Failed to reset the concurrent maintenance service lock for FRU at {0}.  The hypervisor reported the following errors: \n\n" +
			"{1}\n\n" +
			"{2}\n\n" +
			"{3}");

	/**
	 * k = 4: five values, {0} to {4}.
	 */
	public static final LocalizableText RESET_SERVICE_LOCK_PHYP_RCS_4_ERR_MSG = new LocalizableText(
		"Failed to reset the concurrent maintenance service lock for FRU at {0}.  The hypervisor reported the following errors: \n\n" +
		"{1}\n\n" +
		"{2}\n\n" +
		"{3}\n\n" +
		"{4}");

	/**
	 * k = 5: six values, {0} to {5}.
	 */
	public static final LocalizableText RESET_SERVICE_LOCK_PHYP_RCS_5_ERR_MSG = new LocalizableText(
		"Failed to reset the concurrent maintenance service lock for FRU at {0}.  The hypervisor reported the following errors: \n\n" +
		"{1}\n\n" +
		"{2}\n\n" +
		"{3}\n\n" +
		"{4}\n\n" +
		"{5}");

	/**
	 * k = 6: seven values, {0} to {6}.
	 */
	public static final LocalizableText RESET_SERVICE_LOCK_PHYP_RCS_6_ERR_MSG = new LocalizableText(
		"Failed to reset the concurrent maintenance service lock for FRU at {0}.  The hypervisor reported the following errors: \n\n" +
		"{1}\n\n" +
		"{2}\n\n" +
		"{3}\n\n" +
		"{4}\n\n" +
		"{5}\n\n" +
		"{6}");

	/**
	 * k = 7: eight values, {0} to {7}.
	 */
	public static final LocalizableText RESET_SERVICE_LOCK_PHYP_RCS_7_ERR_MSG = new LocalizableText(
		"Failed to reset the concurrent maintenance service lock for FRU at {0}.  The hypervisor reported the following errors: \n\n" +
		"{1}\n\n" +
		"{2}\n\n" +
		"{3}\n\n" +
		"{4}\n\n" +
		"{5}\n\n" +
		"{6}\n\n" +
		"{7}");

	/**
	 * k = 8: nine values, {0} to {8}.
	 */
	public static final LocalizableText RESET_SERVICE_LOCK_PHYP_RCS_8_ERR_MSG = new LocalizableText(
		"Failed to reset the concurrent maintenance service lock for FRU at {0}.  The hypervisor reported the following errors: \n\n" +
		"{1}\n\n" +
		"{2}\n\n" +
		"{3}\n\n" +
		"{4}\n\n" +
		"{5}\n\n" +
		"{6}\n\n" +
		"{7}\n\n" +
		"{8}");

	/**
	 * k = 9: ten values, {0} to {9}.
	 */
	public static final LocalizableText RESET_SERVICE_LOCK_PHYP_RCS_9_ERR_MSG = new LocalizableText(
		"Failed to reset the concurrent maintenance service lock for FRU at {0}.  The hypervisor reported the following errors: \n\n" +
		"{1}\n\n" +
		"{2}\n\n" +
		"{3}\n\n" +
		"{4}\n\n" +
		"{5}\n\n" +
		"{6}\n\n" +
		"{7}\n\n" +
		"{8}\n\n" +
		"{9}");

	/**
	 * k = 10: eleven values, {0} to {10}; the largest reset-lock message.
	 */
	public static final LocalizableText RESET_SERVICE_LOCK_PHYP_RCS_10_ERR_MSG = new LocalizableText(
		"Failed to reset the concurrent maintenance service lock for FRU at {0}.  The hypervisor reported the following errors: \n\n" +
		"{1}\n\n" +
		"{2}\n\n" +
		"{3}\n\n" +
		"{4}\n\n" +
		"{5}\n\n" +
		"{6}\n\n" +
		"{7}\n\n" +
		"{8}\n\n" +
		"{9}\n\n" +
		"{10}");


	/**
	 * Takes {0}, the command name. It is the general form of three asynchronous timeout texts; the
	 * next two name what was awaited.
	 */
	public static final LocalizableText PHYP_ASYNC_TIMEOUT_ERR_MSG = new LocalizableText(
		"The {0} command timed out waiting for asynchronous responses.");

	/**
	 * Takes {0}. This timeout is for the list of busses to vary on, and the text warns of a
	 * compromised state because resources varied off earlier stay off.
	 */
	public static final LocalizableText PHYP_ASYNC_TIMEOUT_NO_VARYON_BUSIDS_ERR_MSG = new LocalizableText(
			"The {0} command timed out waiting for list of busses to be varied on.  " +
			"The system will be unable to vary on partition resources varied off as a result of a " +
			"previous service procedure step.  This may leave the system in a compromised " +
			"state.");

	/**
	 * Takes {0}; the awaited responses are the ones that signal the command finished.
	 */
	public static final LocalizableText PHYP_ASYNC_TIMEOUT_NO_STATUS_CHANGE_ERR_MSG = new LocalizableText(
		"The {0} command timed out waiting for asynchronous responses signaling the completion of the command.");

	// Return code messages for asynchronous PHYP responses:

	public static final LocalizableText PHYP_ASYNC_RC_MSG = new LocalizableText(
		"rc={1}.");

	/**
	 * Two values in a different order from the command messages above: {1} is the command name,
	 * and {0} comes first in the text before the dash. The asynchronous outcome texts from here
	 * down share this shape and differ only in the outcome words.
	 */
	public static final LocalizableText PHYP_ASYNC_UNQUALIFIED_SUCCESS_RC_MSG = new LocalizableText(
		"{0} - The {1} command completed successfully.");

	/**
	 * Same two values as the text above; the outcome wording matches the qualified success of
	 * PHYP_RC_0x0100.
	 */
	public static final LocalizableText PHYP_ASYNC_QUALIFIED_SUCCESS_RC_MSG = new LocalizableText(
		"{0} - The {1} command completed, but there were errors detected.");

	/**
	 * Same two values; completion with warnings.
	 */
	public static final LocalizableText PHYP_ASYNC_INFORMATIONAL_RC_MSG = new LocalizableText(
		"{0} - The {1} command completed with warnings.");

	/**
	 * Same two values; a plain failure.
	 */
	public static final LocalizableText PHYP_ASYNC_HARD_FAILURE_RC_MSG = new LocalizableText(
		"{0} - The {1} command failed.");

	/**
	 * Same two values; an unrecoverable failure, the strongest outcome of this set.
	 */
	public static final LocalizableText PHYP_ASYNC_UNRECOVERABLE_FAILURE_RC_MSG = new LocalizableText(
		"{0} - The {1} command failed with an unrecoverable error.");

    // Managed system is not in operating state:
	public static final LocalizableText PHYP_RC_WRONG_STATE = new LocalizableText(
			"The Managed System is not in Operating state");

    // No connection to the managed system:
	public static final LocalizableText PHYP_RC_NO_CONNECTION = new LocalizableText(
	"There is no connection to the Managed System");


	/**
	 * {0} is the location. First of three system-level verification failures: this one follows a
	 * remove, and the two install cases follow.
	 */
	public static final LocalizableText FRU_STILL_PRESENT_AFTER_REMOVE_ERR_MSG = new LocalizableText(
			"System level verification detects that the FRU at {0} is still installed.");

	/**
	 * {0} is the location; an install left a FRU that is not functional.
	 */
	public static final LocalizableText FRU_NOT_FUNCTIONAL_AFTER_INSTALL_ERR_MSG = new LocalizableText(
			"System level verification detects that the FRU at {0} is not functional.");

	/**
	 * {0} is the location; an install left no FRU present.
	 */
	public static final LocalizableText FRU_NOT_PRESENT_AFTER_INSTALL_ERR_MSG = new LocalizableText(
			"System level verification detects that there is no FRU present at {0}.");

    /**
     * First of the FSP response status texts, one constant per status value, with the value
     * spelled both in the name and in the text. Each takes {0}, the command name; 0x0000 reads as
     * success, so the name pattern alone does not imply failure.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0000 = new LocalizableText("The {0} command completed successfully.");
    /**
     * Takes {0}. The target was valid here; FSP_RESPONSE_STATUS_0x000F covers a target the FSP
     * does not recognize.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0001 = new LocalizableText("The {0} command failed with FSP response status=0x0001.  The target was valid, but the target does not support this specific operation.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0002 = new LocalizableText("The {0} command failed with FSP response status=0x0002.  Unrecognized HMC / Tool ID  or Tool Type or  INVALID_Destination (HMC Index ) specified.");
    /**
     * Takes {0}; the same wording appears, without the status number, in
     * CM_COMMAND_RC_INVALID_DATA_ERR_MSG.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0003 = new LocalizableText("The {0} command failed with FSP response status=0x0003.  The client formatted the request data incorrectly or supplied illegal parameters.");
    /**
     * Takes {0}; CM_COMMAND_RC_INVALID_COMMAND_SEQUENCE_ERR_MSG is the longer return-code form.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0004 = new LocalizableText("The {0} command failed with FSP response status=0x0004.  Invalid command sequence.");
    /**
     * Takes {0}; the command is valid but was sent to a backup FSP.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0005 = new LocalizableText("The {0} command failed with FSP response status=0x0005.  This is a valid command, but it may not be executed on a backup FSP.");
    /**
     * Takes {0} and points the user to the Serviceable Event Log for the cause.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0006 = new LocalizableText("The {0} command failed with FSP response status=0x0006.  The command could not be completed due to an unspecified error. Check the Serviceable Event Log to determine the cause of the error.");
    /**
     * Takes {0} and gives no wait time, unlike CM_COMMAND_TIMED_OUT_ERR_MSG, which takes the
     * seconds waited as {1}.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0007 = new LocalizableText("The {0} command failed with FSP response status=0x0007.  The command timed out.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0008 = new LocalizableText("The {0} command failed with FSP response status=0x0008.  The platform is locked.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0009 = new LocalizableText("The {0} command failed with FSP response status=0x0009.  The terminal buffer is full.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x000C = new LocalizableText("The {0} command failed with FSP response status=0x000C.  A specific action must be performed before command will succeed.");
    /**
     * Takes {0}; the text itself advises reissuing the command later.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x000D = new LocalizableText("The {0} command failed with FSP response status=0x000D.  The FSP is already executing a command in this class.  Client should try to reissue the command later.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x000E = new LocalizableText("The {0} command failed with FSP response status=0x000E.  HMC Fips session not initialized.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x000F = new LocalizableText("The {0} command failed with FSP response status=0x000F.  FSP does not recognize this command target.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0010 = new LocalizableText("The {0} command failed with FSP response status=0x0010.  Invalid session number.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0011 = new LocalizableText("The {0} command failed with FSP response status=0x0011.  Connection out of range.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0012 = new LocalizableText("The {0} command failed with FSP response status=0x0012.  Too many connections.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0013 = new LocalizableText("The {0} command failed with FSP response status=0x0013.  Connection not available from phyp.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0014 = new LocalizableText("The {0} command failed with FSP response status=0x0014.  Connection closure failure from phyp.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0015 = new LocalizableText("The {0} command failed with FSP response status=0x0015.  Invalid lpar id.");
    /**
     * Takes {0}; it matches CM_COMMAND_RC_PHYP_NOT_READY_ERR_MSG but for the status number and the
     * missing "Resolution:" label. The literal continues on the next source line.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0016 = new LocalizableText("The {0} command failed with FSP response status=0x0016.  PHyp is not in the \"standby\" or \"runtime\" state.  " +
    		"IPL PHyp to a standby or runtime state (NOT \"standby recovery\" or \"unknown\").");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0017 = new LocalizableText("The {0} command failed with FSP response status=0x0017.  PHyp session already open.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0018 = new LocalizableText("The {0} command failed with FSP response status=0x0018.  Invalid CEC action.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0019 = new LocalizableText("The {0} command failed with FSP response status=0x0019.  The specified command is not allowed in the current system state.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x001A = new LocalizableText("The {0} command failed with FSP response status=0x001A.  Invalid PHyp IPL destination state.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x001B = new LocalizableText("The {0} command failed with FSP response status=0x001B.  Invalid dump content state.");
    /**
     * Takes {0}; the text asks for a later retry while another concurrent maintenance operation is
     * processed.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x001C = new LocalizableText("The {0} command failed with FSP response status=0x001C.  A concurrent maintenance operation is being processed (for example, running a recovery transition file, etc.).  Please retry later.");
    /**
     * Takes {0}; a lock must be released before any new one can be acquired.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x001D = new LocalizableText("The {0} command failed with FSP response status=0x001D.  The HMC has acquired all available locks.  A lock must first be released to acquire any new ones.");
    /**
     * Takes {0}; another connected HMC of the kind described blocks new connections.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x001E = new LocalizableText("The {0} command failed with FSP response status=0x001E.  A GA1 (or other non-multi-HMC-supporting HMC) is already connected to this FSP, preventing other HMCs from connecting.");
    /**
     * Three values: {0} the command name, {1} the id of the client that owns the lock, shown in
     * quotes, and {2} the FRU location it holds the lock for. The text names a disconnect command
     * as the way to free the lock by force.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x001F = new LocalizableText("The {0} command failed with FSP response status=0x001F.  The client with id \"{1}\" already owns the concurrent maintenance service lock for a service action on the FRU at {2}.  " +
    		"The command may be retried following the successful completion or cancellation of the concurrent maintenance operation on the client holding the lock.  " +
    		"If necessary, the lock can be forcibly freed by sending a \"Disconnect HMC - Version 3\" command to disconnect the lock owner.");
    /**
     * Takes {0}; the limit reached is on concurrent FSP commands, while FSP_RESPONSE_STATUS_0x0022
     * concerns phyp commands.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0020 = new LocalizableText("The {0} command failed with FSP response status=0x0020.  There are too many concurrent FSP commands executing.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0021 = new LocalizableText("The {0} command failed with FSP response status=0x0021.  The phyp interface is not initialized.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0022 = new LocalizableText("The {0} command failed with FSP response status=0x0022.  There are too many concurrent phyp commands executing.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0023 = new LocalizableText("The {0} command failed with FSP response status=0x0023.  The phyp interface is not longer available.");
    /**
     * Takes {0}; FSP_RESPONSE_STATUS_0x0200 carries the same sentence under a different status
     * value.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0025 = new LocalizableText("The {0} command failed with FSP response status=0x0025.  The HMC is already connected.");
    /**
     * Takes {0}; FSP_RESPONSE_STATUS_0x0201 carries the same sentence under a different status
     * value.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0026 = new LocalizableText("The {0} command failed with FSP response status=0x0026.  Incorrect password.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0027 = new LocalizableText("The {0} command failed with FSP response status=0x0027.  Genesis passwords require an update.");
    /**
     * Takes {0}; compare FSP_RESPONSE_STATUS_0x0202, a shorter invalid-password text.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0028 = new LocalizableText("The {0} command failed with FSP response status=0x0028.  The new password is invalid.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0029 = new LocalizableText("The {0} command failed with FSP response status=0x0029.  The client passed an invalid close action (file I/O commands).");
    /**
     * Takes {0}; the busy period is described as extended and indefinite, unlike the retry-later
     * statuses.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x002E = new LocalizableText("The {0} command failed with FSP response status=0x002E.  The command did not succeed because the target component is busy for an extended and indefinite period of time.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x002F = new LocalizableText("The {0} command failed with FSP response status=0x002F.  A condition in the system caused a dump to be truncated to less than its original size.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0030 = new LocalizableText("The {0} command failed with FSP response status=0x0030.  There are no events in the queue.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0031 = new LocalizableText("The {0} command failed with FSP response status=0x0031.  The event is not available.");
    /**
     * Takes {0}; the text advises upgrading the client code.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0032 = new LocalizableText("The {0} command failed with FSP response status=0x0032.  The FSP detected that the connecting client will not be able to propertly interface with the FSP and/or perform necessary functions.  The client code should be upgraded to a more current level.");
    /**
     * Takes {0}; the refusal rests on the client's tool type.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0033 = new LocalizableText("The {0} command failed with FSP response status=0x0033.  The FSP blocked a request because the client's tool type did not match the set of tool types authorized to perform the operation.");
    /**
     * Takes {0}; the FSP is in reset/reload recovery.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0034 = new LocalizableText("The {0} command failed with FSP response status=0x0034.  The FSP is going through reset/reload recovery.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0040 = new LocalizableText("The {0} command failed with FSP response status=0x0040.  Flash file is busy.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0041 = new LocalizableText("The {0} command failed with FSP response status=0x0041.  The command failed with FSP response status = 0x0041 (MORE_SUBIDS)");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0042 = new LocalizableText("The {0} command failed with FSP response status=0x0042.  The file changed since last read.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0043 = new LocalizableText("The {0} command failed with FSP response status=0x0043.  The file was extended.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x004F = new LocalizableText("The {0} command failed with FSP response status=0x004F.  Internal FipS file system error (0x004F).");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0050 = new LocalizableText("The {0} command failed with FSP response status=0x0050.  Invalid file ID");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0051 = new LocalizableText("The {0} command failed with FSP response status=0x0051.  File subid not supported.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0052 = new LocalizableText("The {0} command failed with FSP response status=0x0052.  The file subid does not exist.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0053 = new LocalizableText("The {0} command failed with FSP response status=0x0053.  The file is locked.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0054 = new LocalizableText("The {0} command failed with FSP response status=0x0054.  The file is already open for read.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0055 = new LocalizableText("The {0} command failed with FSP response status=0x0055.  The file is in the wrong state.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0056 = new LocalizableText("The {0} command failed with FSP response status=0x0056.  Invalid file destination.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0057 = new LocalizableText("The {0} command failed with FSP response status=0x0057.  The file is not open.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0058 = new LocalizableText("The {0} command failed with FSP response status=0x0058.  Invalid file offset.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0059 = new LocalizableText("The {0} command failed with FSP response status=0x0059.  The file is no longer open due to override.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x005A = new LocalizableText("The {0} command failed with FSP response status=0x005A.  Failure on write to hardware.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x005B = new LocalizableText("The {0} command failed with FSP response status=0x005B.  Failure on write to SP memory.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x005C = new LocalizableText("The {0} command failed with FSP response status=0x005C.  Insufficient file permissions.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x005D = new LocalizableText("The {0} command failed with FSP response status=0x005D.  Invalid dump id.");
    /**
     * Takes {0}, like the other file-related statuses around it.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x005E = new LocalizableText("The {0} command failed with FSP response status=0x005D.  Invalid error id.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x005F = new LocalizableText("The {0} command failed with FSP response status=0x005F.  Invalid dump type.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0060 = new LocalizableText("The {0} command failed with FSP response status=0x0060.  Invalid file length.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0061 = new LocalizableText("The {0} command failed with FSP response status=0x0061.  File already open for write.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0062 = new LocalizableText("The {0} command failed with FSP response status=0x0062.  File already closed for read.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0063 = new LocalizableText("The {0} command failed with FSP response status=0x0063.  File already closed for write.");
    /**
     * Takes {0}. The literal is split with a leading + on the next line, and the second sentence
     * names the ActivatePowerDomainCmdCompletedStatus close with the discard flag.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0064 = new LocalizableText("The {0} command failed with FSP response status=0x0064.  "
    		+ "The HMC tried to commit BPC file data on a file close commit operation, but FSP detected that the data was invalid.  " +
    		"HMC should handle by issuing a file close ActivatePowerDomainCmdCompletedStatus with the discard flag.");
    /**
     * Takes {0}; the text states the fix itself: reopen the file for write.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0065 = new LocalizableText("The {0} command failed with FSP response status=0x0065.  "
    		+ "Client previously opened a file for read, then erroneously attempted to write it.  To write the file, first open it for write.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0069 = new LocalizableText("The {0} command failed with FSP response status=0x0069.  Reserved for LCE to event handler usage.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0070 = new LocalizableText("The {0} command failed with FSP response status=0x0070.  VPD has not been collected yet.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x00BF = new LocalizableText("The {0} command failed with FSP response status=0x00BF.  Reserved for LCE to Provider usage.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x00C0 = new LocalizableText("The {0} command failed with FSP response status=0x00C0.  Code update not allowed by HMC");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x00C1 = new LocalizableText("The {0} command failed with FSP response status=0x00C1.  Code Update already in process (other HMC/Hyp).");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x00C2 = new LocalizableText("The {0} command failed with FSP response status=0x00C2.  Code Update not allowed to specified side.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x00C3 = new LocalizableText("The {0} command failed with FSP response status=0x00C3.  Code Update not in process.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x00C4 = new LocalizableText("The {0} command failed with FSP response status=0x00C4.  Reboot requires platform IPL.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x00C5 = new LocalizableText("The {0} command failed with FSP response status=0x00C5.  Incorrect Block sequencing.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x00C6 = new LocalizableText("The {0} command failed with FSP response status=0x00C6.  Incorrect file offset sequencing.");
    /**
     * Takes {0}; the text says the FSP logs an error entry and likely reboots.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x00C7 = new LocalizableText("The {0} command failed with FSP response status=0x00C7.  Registry error (severe FSP error - an error log entry is generated by the FSP.  FSP likely reboots..");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x00C8 = new LocalizableText("The {0} command failed with FSP response status=0x00C8.  Invalid LID offset (beyond end of file).");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x00C9 = new LocalizableText("The {0} command failed with FSP response status=0x00C9.  Invalid LID length - extends beyond end of file.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x00CA = new LocalizableText("The {0} command failed with FSP response status=0x00CA.  Invalid LID length - larger than MTU.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x00CB = new LocalizableText("The {0} command failed with FSP response status=0x00CB.  Code Update Busy - write to same LID in process.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x00CC = new LocalizableText("The {0} command failed with FSP response status=0x00CC.  Code Update Busy.  Other long running op in process.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x00CD = new LocalizableText("The {0} command failed with FSP response status=0x00CD.  Delete LID not allowed during Write LID sequence.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x00CE = new LocalizableText("The {0} command failed with FSP response status=0x00CE.  Invalid Code Side.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x00CF = new LocalizableText("The {0} command failed with FSP response status=0x00CF.  Reserved for LCE to Provider usage.");
    /**
     * Takes {0}. This and the next status both refuse a dump, for different reasons.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x00D1 = new LocalizableText("The {0} command failed with FSP response status=0x00D1.  Dump not allowed - Valid dump already exists.");
    /**
     * Takes {0}; dump initiation is deactivated.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x00D2 = new LocalizableText("The {0} command failed with FSP response status=0x00D2.  Dump not allowed - Dump initiation deactivated.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x00EE = new LocalizableText("The {0} command failed with FSP response status=0x00EE.  Reserved for extended error information returned.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x00F0 = new LocalizableText("The {0} command failed with FSP response status=0x00F0.  Primary HMC already defined.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x00F1 = new LocalizableText("The {0} command failed with FSP response status=0x00F1.  Invalid SP action parameter.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x00FA = new LocalizableText("The {0} command failed with FSP response status=0x00FA.  LID corrupted -- CRC error.  No data is returned..");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x00FB = new LocalizableText("The {0} command failed with FSP response status=0x00FB.  One or more LIDs invalid in primary LID list.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x00FC = new LocalizableText("The {0} command failed with FSP response status=0x00FC.  Permanent error in Flash - code updates no longer allowed..");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x00FE = new LocalizableText("The {0} command failed with FSP response status=0x00FE.  Error accessing Flash.");
    /**
     * Takes {0}; the text marks this status as reserved.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x00FF = new LocalizableText("The {0} command failed with FSP response status=0x00FF.  Reserved for: COMMAND_BUSY (PLATFORM Lock).");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0100 = new LocalizableText("The {0} command failed with FSP response status=0x0100.  No Current SRC.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0101 = new LocalizableText("The {0} command failed with FSP response status=0x0101.  Indicator Interface busy.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0102 = new LocalizableText("The {0} command failed with FSP response status=0x0102.  Invalid Indicator State.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0103 = new LocalizableText("The {0} command failed with FSP response status=0x0103.  Invalid  SRC Type.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0104 = new LocalizableText("The {0} command failed with FSP response status=0x0104.  Platform Event Log ID Entry does not exist.");
    /**
     * Takes {0} only, though it refers to a secondary status code that has no placeholder here.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0105 = new LocalizableText("The {0} command failed with FSP response status=0x0105.  Indicator command Failed - see secondary status code.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0106 = new LocalizableText("The {0} command failed with FSP response status=0x0106.  Indicator request type not supported in this mode.");
    /**
     * Takes no value; it is the only FSP status text here without the "The {0} command failed"
     * lead.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x02FF = new LocalizableText("Reserved for password status codes.");
    /**
     * Takes {0}; the status numbers from here to 0x0203 concern connections and passwords.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0200 = new LocalizableText("The {0} command failed with FSP response status=0x0200. The HMC is already connected.");
    /**
     * Takes {0}; same sentence as FSP_RESPONSE_STATUS_0x0026.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0201 = new LocalizableText("The {0} command failed with FSP response status=0x0201. Incorrect password.");
    /**
     * Takes {0}; compare FSP_RESPONSE_STATUS_0x0028, which speaks of a new password.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0202 = new LocalizableText("The {0} command failed with FSP response status=0x0202. Invalid password.");
    /**
     * Takes {0}; the password stays locked until recovery actions are taken.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0203 = new LocalizableText("The {0} command failed with FSP response status=0x0203.  User entered an incorrect password too many times, so the password was locked.  All subsequent attempts to enter the password will fail until the customer takes appropriate recovery actions.");

    /**
     * Takes {0}; CM_COMMAND_RC_ABORTED_ERR_MSG is the return-code form with example transitions.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0300 = new LocalizableText("The {0} command failed with FSP response status=0x0300.  Command was aborted during processing.");
    /**
     * Takes {0}; CM_COMMAND_RC_CEC_MUST_IPL_FIRST_ERR_MSG is the return-code form.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0301 = new LocalizableText("The {0} command failed with FSP response status=0x0301.  The system must first IPL before this command will return valid information.");
    /**
     * Three values: {0} the command name, {1} the owning client id in quotes and {2} the location
     * the lock is held for. The order matches FSP_RESPONSE_STATUS_0x001F.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0302 = new LocalizableText("The {0} command failed with FSP response status=0x0302.  The concurrent maintenance lock is owned by client with id \"{1}\", but the lock is held for maintenance on the FRU at {2}.");
    /**
     * Takes {0}; the first of three slot reservation statuses that match the CM_COMMAND_RC_ slot
     * texts.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0303 = new LocalizableText("The {0} command failed with FSP response status=0x0303.  Client requested a GX+ slot reservation, but that slot was already reserved (or had a reservation pending).");
    /**
     * Takes {0}; the adapter type is not supported by the slot.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0304 = new LocalizableText("The {0} command failed with FSP response status=0x0304.  The client requested a reserve for an adapter type that is not supported by a slot.");
    /**
     * Takes {0}; not enough memory for the reservation.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0305 = new LocalizableText("The {0} command failed with FSP response status=0x0305.  There is not enough memory in the system to support a slot reservation request.");
    /**
     * Takes {0}; matches CM_COMMAND_RC_IPL_OR_POWEROFF_IN_PROGRESS_ERR_MSG.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0306 = new LocalizableText("The {0} command failed with FSP response status=0x0306.  An IPL or reIPL prevents the operation.");
    /**
     * Takes {0}; matches CM_COMMAND_RC_CODE_UPDATE_IN_PROGRESS_ERR_MSG.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0307 = new LocalizableText("The {0} command failed with FSP response status=0x0307.  A code update prevents the operation.");
    /**
     * Takes {0}; matches CM_COMMAND_RC_SYSTEM_DUMP_IN_PROGRESS_ERR_MSG.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0308 = new LocalizableText("The {0} command failed with FSP response status=0x0308.  A system dump prevents the operation.");
    /**
     * Takes {0}; broader than CM_COMMAND_RC_PLATFORM_PROHIBITS_ERR_MSG, since it also covers
     * setting a policy.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0309 = new LocalizableText("The {0} command failed with FSP response status=0x0309.  The platform (H, L4, SF2, etc.) prohibits setting a particular policy or performing a particular operation.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x030A = new LocalizableText("The {0} command failed with FSP response status=0x030A.  Operation is prohibited during an FSP failover.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x030B = new LocalizableText("The {0} command failed with FSP response status=0x030B.  Operation failed due to a hardware problem.");
    /**
     * Takes {0}; words the lock problem from the requesting client's side.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x030C = new LocalizableText("The {0} command failed with FSP response status=0x030C.  The client has not acquired the concurrent maintenance service lock.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x030D = new LocalizableText("The {0} command failed with FSP response status=0x030D.  Not able to locate required hardware.");
    /**
     * Takes {0}; the FSP levels are out of sync. CODE_UPDATE_IN_PROGRESS announces a code update
     * that brings them into step.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x030E = new LocalizableText("The {0} command failed with FSP response status=0x030E.  Could not complete operation because primary and backup FSPs need to be running same code levels, but are currently out of sync.");
    /**
     * Takes {0}. Although it uses the shared "failed" lead, the text calls this a partial success
     * and says the client may proceed.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x030F = new LocalizableText("The {0} command failed with FSP response status=0x030F.  Partial success; a concurrent maintenance related administrative failover request was ignored since the failover has already occurred.  Client may proceed with CM operation.");
    /**
     * Takes {0}; the FSP recommended no maintenance for the FRU the lock was requested for.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0310 = new LocalizableText("The {0} command failed with FSP response status=0x0310.  Tried to check out the FSP CM Service Lock for a particular FRU, but the FSP did not recommend any CM operations for it.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0311 = new LocalizableText("The {0} command failed with FSP response status=0x0311.  During a concurrent maintenance operation, the FSP discovered unexpected hardware at the location targeted by the operation.");
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0312 = new LocalizableText("The {0} command failed with FSP response status=0x0312.  The CM subsystem is attempting to cleanup from a previous CM operation.");
    /**
     * Takes {0}; the text asks only for a retry.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0313 = new LocalizableText("The {0} command failed with FSP response status=0x0313.  Error attempt retry.");
    /**
     * Takes {0}. The text breaks with \n\n right after the status and calls for repair with power
     * off, the same demand CRITICAL_ERROR_DETECTED_TEXT makes in HTML.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0315 = new LocalizableText("The {0} command failed with FSP response status=0x0315.  \n\nThis indicates that the FSP detected a critical error during a CM operation.  The system must be repaired non-concurrently (with power off)");
    /**
     * Takes {0}; the code levels must be synchronized before the backup can be activated.
     */
    public static final LocalizableText FSP_RESPONSE_STATUS_0x0317 = new LocalizableText("The {0} command failed with FSP response status=0x0317.  The backup service processor has been released from reset.  The primary and secondary service processor code levels must be synchronized before the secondary service processor can be activated.");

	/**
	 * Two values: {0} the command name and {1} the status as given. It is worded for statuses
	 * without their own constant above.
	 */
	public static final LocalizableText FSP_RESPONSE_STATUS_UNKNOWN = new LocalizableText("The {0} command failed with FSP response status={1}.");

	//-------------------------------------------------------------------------
	// Error messages - Related to 'FFDC' return codes returned by PHyp:
	//-------------------------------------------------------------------------

	public static final LocalizableText PHYP_RC_0x0000 = new LocalizableText("(PhypRc=0x0000)  The requested procedure completed successfully.");
	/**
	 * Takes no value; like every PHYP_RC text, it opens with its own code in parentheses, so it
	 * can fill one of the {1} to {k} error slots of the PHYP_RCS_k families as one self-describing
	 * entry. This one reports success with errors.
	 */
	public static final LocalizableText PHYP_RC_0x0100 = new LocalizableText("(PhypRc=0x0100)  The requested procedure completed, but errors were detected.  For example, this return code would be used if one or more buses in a unit failed to become operational in the allotted time after a unit power on.  It would also be used if SPCN errors were detected after powering a tower off.");
	/**
	 * No value; failure with no further information.
	 */
	public static final LocalizableText PHYP_RC_0x0300 = new LocalizableText("(PhypRc=0x0300)  The requested procedure failed and there is no further information.");
	/**
	 * No value; failure with several faults.
	 */
	public static final LocalizableText PHYP_RC_0x0400 = new LocalizableText("(PhypRc=0x0400)  The requested procedure failed with multiple failure.");

	/**
	 * No value. The text asks for a retry after a short delay, and for support only if the
	 * condition lasts minutes.
	 */
	public static final LocalizableText PHYP_RC_0x0301 = new LocalizableText("(PhypRc=0x0301)  The requested procedure was not performed because the hypervisor concurrent maintenance component is busy processing a different request.  Retry the procedure after a short delay.  If the condition persists for an extended period (i.e. several minutes), there is probably a problem in the hypervisor and you should contact your next level of support for assistance.");
	/**
	 * No value; the location code did not map to known hardware.
	 */
	public static final LocalizableText PHYP_RC_0x0302 = new LocalizableText("(PhypRc=0x0302)  The requested procedure was not performed because the specified location code is unrecognized, invalid, or cannot be mapped to a piece of hardware currently known to the platform.");
	/**
	 * No value; the entity does not support the procedure, with two sample cases in the text.
	 */
	public static final LocalizableText PHYP_RC_0x0303 = new LocalizableText("(PhypRc=0x0303)  The requested procedure was not performed because it is not supported by the specified entity.  For example, this return code is used when a request is made to vary off or power off a domain that is not concurrent maintenance capable (not separately powerable).  This return code is also used when a visual indicator command is received for an entity that does not have a visual indicator.");
	/**
	 * No value; the requester did not hold the domain lock.
	 */
	public static final LocalizableText PHYP_RC_0x0304 = new LocalizableText("(PhypRc=0x0304)  The requested procedure was not performed because the requester did not have the domain locked.  For example, a request by an HMC to power on or off a domain will fail if the HMC does not have the domain locked.");
	/**
	 * No value; the domain's power state must change before a retry.
	 */
	public static final LocalizableText PHYP_RC_0x0305 = new LocalizableText("(PhypRc=0x0305)  The requested procedure was not performed because the specified domain is in the wrong power state.  For example, this return code is used if a vary on request is received for a domain that is powered off.  Put the domain in the proper power state, then retry the procedure.");
	/**
	 * No value; the procedure must run from the system that controls power to the entity.
	 */
	public static final LocalizableText PHYP_RC_0x0306 = new LocalizableText("(PhypRc=0x0306)  The requested procedure was not performed because the power control for the specified entity is not under control of the system.  For example, a system can be the logical owner of a switch able tower that is under power control of a different system.  Perform the procedure from the system that controls power to the entity.");
	/**
	 * No value; the target partition is powered off or in a machine check.
	 */
	public static final LocalizableText PHYP_RC_0x0307 = new LocalizableText("(PhypRc=0x0307)  The hypervisor pipe request could not be piped to the target partition because the target partition is dead, which means it is powered off or in a machine check condition.  If the partition is powered off, there is no need to vary off or on resources in preparation for power off or after power on of a domain.  In fact, there may be cases where it is more convenient and feasible to power off a partition than handle one or more of the vary off user intervention actions.");
	/**
	 * No value; the request id was invalid, for example one already answered.
	 */
	public static final LocalizableText PHYP_RC_0x0309 = new LocalizableText("(PhypRc=0x0309)  The request ID specified in an HMC command (a hypervisor pipe command, for example) is invalid.  This could occur if a hypervisorPipeCancelRequest specifies a request ID for a hypervisorPipeRequest command that has already been responded to.");
	/**
	 * Three values: {0} the DRC index, {1} the category and {2} the qualifier. The text gives the
	 * category codes itself, so the caller passes raw values, and the advice that follows depends
	 * on which category holds the lock.
	 */
	public static final LocalizableText PHYP_RC_0x030A = new LocalizableText("(PhypRc=0x030A)" +
			"  An I/O resource (i.e. a slot) is already locked and cannot be locked by the hypervisor for the requested procedure.  The resource that is locked and the entity that has it locked are shown in the additional data below." +
			"\n\n" +
			"    Additional data:\n" +
			"        DRC index = {0}\n" +
			"        Category  = {1}  (0x00=none, 0x01=partition, 0x02=HMC, all other values=platform entity)\n" +
			"        Qualifier = {2}  (partition ID for category=0x01, HMC Index for category=0x02)" +
			"\n\n" +
			"If a partition has the resource locked either use the dynamic logical partitioning function to dynamically remove the resource from the partition or power off the partition, and then retry the procedure.  " +
			"If an HMC has the resource locked it is likely due to a service procedure on this or another HMC that manages this system. Reboot the HMC and then retry the " +
			"procedure.  If the problem persists, contact your next level of support.");
	/**
	 * Three values in a different order from PHYP_RC_0x030A: {0} the category, {1} the qualifier,
	 * {2} the location code of the locked domain. There is no DRC index here.
	 */
	public static final LocalizableText PHYP_RC_0x030B = new LocalizableText("(PhypRc=0x030B)  The specified domain cannot be locked by the requesting HMC because it is already locked." +
			"\n\n" +
			"    Additional data:\n" +
			"        Category  = {0}  (0x01=partition, 0x02=HMC, all other values=platform entity)\n" +
			"        Qualifier = {1}  (partition ID for category=0x01, HMC Index for category=0x02)\n" +
			"        Location code of Domain that is locked = {2}" +
			"\n\n" +
			"Get the entity that currently holds the lock to release it.");
	/**
	 * No value; built from several literal pieces ending in advice to use an authorized entity
	 * such as an HMC.
	 */
	public static final LocalizableText PHYP_RC_0x030C = new LocalizableText("(PhypRc=0x030C)" +
			"  The requested procedure was not performed because the requester is not authorized to do it.  For example, a partition is not allowed to " +
			"power off a unit containing slots that are owned by other partitions.  Similarly, a non-service partition is not allowed to activate the visual indicator for a slot " +
			"owned by a different partition, or a shared entity, such as a power supply or fan.  These procedures can be done from an HMC or from a service partition.  " +
			"Perform the requested procedure from an authorized entity, like an HMC.");
	/**
	 * No value. Same body as PHYP_RC_0x030F apart from the code and the split before the closing
	 * advice, so a wording change should go to both.
	 */
	public static final LocalizableText PHYP_RC_0x030D = new LocalizableText("(PhypRc=0x030D)  The requested procedure was not performed because the specified domain is in a loop configuration that already has broken links and powering off the specified domain will cause lost contact with one or more other nodes on the loop.  For example, if a RIO loop has a broken link, resulting in two strings and only a single path to each unit/drawer on the loop, powering off a unit in the middle of one of the strings will result in lost contact with the units on the string downstream from the unit that was powered off.  " +
			"\n\nRepair the broken links first so the other nodes on the loop will not be orphaned, or power off the nodes that will be orphaned, then attempt the procedure.");
	/**
	 * No value; unit indicators cannot be deactivated while FRU or connector indicators in the
	 * unit are active.
	 */
	public static final LocalizableText PHYP_RC_0x030E = new LocalizableText("(PhypRc=0x030E)  This indicates an attempt was made to deactivate a drawer/unit/tower identify indicator while FRU or connector identify indicators within the unit are active and being rolled up to the unit indicator.\n\nAll FRU and connector identify indicators within the unit must be deactivated before the unit identify indicator can be deactivated.");
	/**
	 * No value; same body as PHYP_RC_0x030D, written as one literal.
	 */
	public static final LocalizableText PHYP_RC_0x030F = new LocalizableText("(PhypRc=0x030F)  The requested procedure was not performed because the specified domain is in a loop configuration that already has broken links and powering off the specified domain will cause lost contact with one or more other nodes on the loop.  For example, if a RIO loop has a broken link, resulting in two strings and only a single path to each unit/drawer on the loop, powering off a unit in the middle of one of the strings will result in lost contact with the units on the string downstream from the unit that was powered off.\n\nRepair the broken links first so the other nodes on the loop will not be orphaned, or power off the nodes that will be orphaned, then attempt the procedure.");
	/**
	 * No value; redundancy must be restored first.
	 */
	public static final LocalizableText PHYP_RC_0x0310 = new LocalizableText("(PhypRc=0x0310)  The requested procedure was not performed because the specified domain is concurrently maintainable only when there is redundancy, and at the current time there are no additional, functional redundant entities.  This might occur if an attempt is made to power off a BPA component when the redundant BPA is failed or not installed.\n\nEstablish redundancy by installing or repairing the redundant entities, then attempt the procedure.");
	/**
	 * No value; the DRC index is invalid.
	 */
	public static final LocalizableText PHYP_RC_0x0311 = new LocalizableText("(PhypRc=0x0311)  The request specified a DRC index that is not valid or not recognized.");
	/**
	 * No value; the RIO bus number is invalid.
	 */
	public static final LocalizableText PHYP_RC_0x0312 = new LocalizableText("(PhypRc=0x0312)  The request specified a RIO bus number that is not valid or not recognized.");
	/**
	 * One value: {0} the target's hypervisor pipe capabilities, shown on its own indented line.
	 */
	public static final LocalizableText PHYP_RC_0x0313 = new LocalizableText("(PhypRc=0x0313) The hypervisor pipe request was not processed by the target because it has not exchanged hypervisor pipe capabilities with the source since it powered on.\n\n    Target's hypervisor pipe capabilities = {0}\n\nNote the target's capabilities, returned as additional return code data, and take them into consideration when sending future hypervisor pipe requests to the target.");
	/**
	 * No value; the source's pipe capabilities are not supported by the target.
	 */
	public static final LocalizableText PHYP_RC_0x0314 = new LocalizableText("(PhypRc=0x0314)  The hypervisor pipe request was not processed by the target because the hypervisor pipe capabilities specified by the source are not supported by the target.  ");

	// PHYP 0x0320 series error messages:
	public static final LocalizableText PHYP_RC_0x0321 = new LocalizableText(
			"(PhypRc=0x0321)  The service procedure that is currently in progress cannot proceed\n" +
			"because a memory-related special unrecoverable error (SUE) occurred.\n\n" +
			"The Partition ID of the partition owning the memory being accessed when the SUE\n" +
			"occurred is: {0}\n\n" +
			"If the memory being accessed when the SUE occurred is owned by a partition with a\n" +
			"non-zero partition ID, then power off that partition and restart or resume the\n" +
			"procedure.  If the partition ID reported is 0 (zero), then the system must be powered\n" +
			"off to complete the repair." );

	/**
	 * One value: {0} the number of logical memory blocks to free before the procedure is restarted
	 * or resumed.
	 */
	public static final LocalizableText PHYP_RC_0x0322 = new LocalizableText(
			"(PhypRc=0x0322)  The service procedure that is currently in progress cannot proceed\n" +
			"concurrently because there is insufficient available memory in the system.\n\n" +
			"Free up {0} logical memory blocks of additional memory by DLPAR removing memory from active partitions,\n" +
			"powering off one or more partitions, or reducing the memory assigned to a shared memory pool.\n" +
			"Then restart or resume the procedure." );

	/**
	 * No value. It ends with \n, and the last sentence repeats that the procedure cannot proceed.
	 */
	public static final LocalizableText PHYP_RC_0x0326 = new LocalizableText(
			"(PhypRc=0x0326) The service procedure that is currently in progress cannot proceed\n" +
			"because of a failure that left certain elements of the system hardware and/or\n" +
			"firmware in a failed or unknown state. All CEC Concurrent Maintenance actions\n" +
			"will be blocked until the next system ipl. Contact your next level of support\n" +
			"for assistance. The service procedure that is currently in progress cannot proceed.\n"  );
	/**
	 * One value: {0} the hypervisor return code, for codes with no text of their own above.
	 */
	public static final LocalizableText PHYP_RC_UNKNOWN = new LocalizableText("The request failed with PhypRc={0}.");

	// Specific case. Failed to de-activate LED during add:
	public static final LocalizableText CM_ADD_FRU_SET_IDENTIFY_LED_STATE_OFF_FAILED = new LocalizableText(
			"Failed to deactivate the LED for the FRU at {0}.  \n" +
			"The failure affects the LED only and will not adversely impact the concurrent install operation.  \n" +
			"You may try to manually deactivate the LED from the Service Utilities application.\n" +
			"Please report the LED processing failure to your next level of support for problem determination.");

	// Specific case. Failed to de-activate LED during repair:
	public static final LocalizableText CM_REPAIR_FRU_SET_IDENTIFY_LED_STATE_OFF_FAILED = new LocalizableText(
			"Failed to deactivate the LED for the FRU at {0}.  \n" +
			"The failure affects the LED only and will not adversely impact the concurrent repair operation.  \n" +
			"You may try to manually deactivate the LED from the Service Utilities application.\n" +
			"Please report the LED processing failure to your next level of support for problem determination.");

	// Specific case. Failed to de-activate LED during remove:
	public static final LocalizableText CM_REMOVE_FRU_SET_IDENTIFY_LED_STATE_OFF_FAILED = new LocalizableText(
			"Failed to deactivate the LED for the FRU at {0}.  \n" +
			"The failure affects the LED only and will not adversely impact the concurrent remove operation.  \n" +
			"You may try to manually deactivate the LED from the Service Utilities application.\n" +
			"Please report the LED processing failure to your next level of support for problem determination.");

	// Specific case. Failed to activate LED during add:
	public static final LocalizableText CM_ADD_FRU_SET_IDENTIFY_LED_STATE_ON_FAILED = new LocalizableText(
			"Failed to activate the LED for the FRU at {0}.  \n" +
			"The failure affects the LED only and will not adversely impact the concurrent install operation.  \n" +
			"You may try to manually activate the LED from the Service Utilities application.\n" +
			"Please report the LED processing failure to your next level of support for problem determination.");

	// Specific case. Failed to activate LED during repair:
	public static final LocalizableText CM_REPAIR_FRU_SET_IDENTIFY_LED_STATE_ON_FAILED = new LocalizableText(
			"Failed to activate the LED for the FRU at {0}.  \n" +
			"The failure affects the LED only and will not adversely impact the concurrent repair operation.  \n" +
			"You may try to manually activate the LED from the Service Utilities application.\n" +
			"Please report the LED processing failure to your next level of support for problem determination.");

	// Specific case. Failed to activate LED during remove:
	public static final LocalizableText CM_REMOVE_FRU_SET_IDENTIFY_LED_STATE_ON_FAILED = new LocalizableText(
			"Failed to activate the LED for the FRU at {0}.  \n" +
			"The failure affects the LED only and will not adversely impact the concurrent remove operation.  \n" +
			"You may try to manually activate the LED from the Service Utilities application.\n" +
			"Please report the LED processing failure to your next level of support for problem determination.");

	//--------------------------
	// Panel titles:
	//--------------------------

	// Panel title -- after LED de-activation failure:
	public static final LocalizableText LED_DEACTIVATION_FAILED_PANEL_TITLE = new LocalizableText("LED Deactivation Failed");

	// Panel title -- after LED activation failure:
	public static final LocalizableText LED_ACTIVATION_FAILED_PANEL_TITLE = new LocalizableText("LED Activation Failed");

	// Set supplemental service lock failure:
	public static final LocalizableText SET_SUPPLEMENTAL_SERVICE_LOCK_FAILED_MSG = new LocalizableText(
			"The SetSupplementalServiceLock command failed with FSP response status={0}.  The service lock is required to service a redundant " +
			"service processor with standby power on.  Please contact your next level of support for problem determination.");

	// Reset supplemental service lock failure:
	public static final LocalizableText RESET_SUPPLEMENTAL_SERVICE_LOCK_FAILED_MSG = new LocalizableText(
			"The ResetSupplementalServiceLock command failed with an exception.  The service lock was obtained to service a redundant " +
			"service processor with standby power on.  You may complete the service action then forcibly " +
			"free the lock.  Contact your next level of support for problem determination." +
			"\n\n" +
			"{0}");

	/**
	 * No value; it announces the first failover, made when the FSP under repair is the primary.
	 */
	public static final LocalizableText DO_INITIAL_FAILOVER = new LocalizableText(
		"The FSP being repaired is the primary. Performing administrative failover to the backup FSP...");

	/**
	 * No value; it announces the closing failover.
	 */
	public static final LocalizableText DO_FINAL_FAILOVER = new LocalizableText(
			"Performing final administrative failover...");

	/**
	 * No value; the deactivate step's progress text, paired with the activate text below.
	 */
	public static final LocalizableText FRU_LEVEL_DEACTIVATE = new LocalizableText(
			"FRU Level Deactivate in progress...");

	/**
	 * No value; the activate step's progress text.
	 */
	public static final LocalizableText FRU_LEVEL_ACTIVATE = new LocalizableText(
			"FRU Level Activate in progress...");

	/**
	 * No value; the system does not support non-concurrent guided replacement of this FRU.
	 */
	public static final LocalizableText NOT_NONCONCURRENT_CAPABLE = new LocalizableText(
			"The system indicated that is does not support non-concurrent guided replacement of this Fru.");

	/**
	 * No value; shown while the system has yet to acknowledge the added FSP card.
	 */
	public static final LocalizableText WAITING_FOR_HW_EVENT = new LocalizableText(
			"Waiting for system to acknowledge FSP card added to the system.");

	/**
	 * No value. It pairs with ERROR_NO_RECONNECT, which reports that this wait ran past its time
	 * limit.
	 */
	public static final LocalizableText WAIT_FOR_BACKUP_RECONNECT = new LocalizableText(
			"Waiting for backup FSP to reconnect to the HMC.");

	/**
	 * No value; the synchronization that FSP_RESPONSE_STATUS_0x0317 and 0x030E call for.
	 */
	public static final LocalizableText CODE_UPDATE_IN_PROGRESS = new LocalizableText(
			"Performing code update to synchronize primary and backup FSP code levels.");

	/**
	 * No value; the failure outcome of the reconnect wait.
	 */
	public static final LocalizableText ERROR_NO_RECONNECT = new LocalizableText(
			"Fsp did not reconnect to the HMC within the alotted time limit.");

	/**
	 * No value; a short label for the backup FSP's acknowledgement timeout.
	 */
	public static final LocalizableText ERROR_FSP_TIMEOUT = new LocalizableText(
			"Backup FSP acknowledgement timeout");
	
	/**
	 * No value; the text refers the user to support for how to proceed.
	 */
	public static final LocalizableText REDUNDANT_FSP_MAINTENANCE_NOT_SUPPORTED_BY_FIRMWARE = new LocalizableText(
		"The level of firmware installed on this system does not support " +
					"directed maintenance of redundant service processors.  Contact " +
					"the next level of support for instructions on how to perform " +
					"this service action.");

	/**
	 * Two values: {0} the FRU location and {1} a block of resource lines after the blank line.
	 * Each line of that block can be built from CM_VARYON_RESOURCES_FAILED_ROW.
	 */
	public static final LocalizableText CM_VARYON_RESOURCES_FAILED_MSG = new LocalizableText(
			"The system failed to restore partition resources connected to the FRU at {0}.  " +
			"These partition resources will not be available until the system is rebooted, " +
			"or the resources are manually assigned using the standard Dynamic Logical " +
			"Partitioning (DLPAR) functions:\n\n" +
			"{1}");

	/**
	 * Five values: LPAR name, slot number, bus id, command RC and DLPAR RC. The row ends in \n, so
	 * joined rows stack one per line; for example lp1, 3, 12, 0 and 4 read "LPAR name: lp1  Slot
	 * number: 3  Bus ID: 12  Command RC: 0  DLPAR RC: 4".
	 */
	public static final LocalizableText CM_VARYON_RESOURCES_FAILED_ROW = new LocalizableText(
			"LPAR name: {0}  " +
			"Slot number: {1}  " +
			"Bus ID: {2}  " +
			"Command RC: {3}  " +
			"DLPAR RC: {4}\n");

	//-------------------------------------------------------------------------------
	// Modifiers for CLOCK CARD concurrent repair and concurrent repair availability:
	//-------------------------------------------------------------------------------

	public static final LocalizableText CM_REPAIR_CLOCK_CARD_AVAIL_MODIFIER_REPAIR_FRU_FIRST_ERR_MSG = new LocalizableText(
			"The system indicates the Clock Card at {0} must be concurrently repaired before the Clock Card at {1} can be concurrently repaired:\n\n" +
			"{2} state:\n" +
		    "    Presence bit = {3}\n" +
		    "    Functionality bit = {4}\n" +
		    "    Concurrent repair availability bit = {5}\n" +
		    "    Concurrent maintenance disablement bit = {6}\n" +
		    "    Concurrent Repair Availability Modifier = {7}");

	/**
	 * Seven values: {0} the clock card being repaired, {1} the state heading, {2} to {6} its
	 * fields; worded for when the other card needing repair was not found.
	 */
	public static final LocalizableText CM_REPAIR_CLOCK_CARD_AVAIL_MODIFIER_REPAIR_FRU_FIRST_NO_FRU_ERR_MSG = new LocalizableText(
			"The system indicates another Clock Card must be concurrently repaired before the Clock Card at {0} can be concurrently repaired, but the " +
			"system failed to detect the other card needing repair.\n\n" +
			"{1} state:\n" +
			"    Presence bit = {2}\n" +
			"    Functionality bit = {3}\n" +
			"    Concurrent repair availability bit = {4}\n" +
			"    Concurrent maintenance disablement bit = {5}\n" +
			"    Concurrent Repair Availability Modifier = {6}\n\n" +
			"  Please contact your next level of support.");

	/**
	 * First of the clock card repair family, with the same 6N + 7 arithmetic: here 13 values, {0}
	 * to {12}. This family runs from 1 to 4 listed cards.
	 */
	public static final LocalizableText CM_CLOCK_CARD_REPAIR_AVAIL_MODIFIER_REPAIR_1_FRU_FIRST_NON_CM_ERR_MSG = new LocalizableText(
			"The system indicates another Clock Card must be concurrently repaired before the Clock Card at {0} can be concurrently repaired; however, " +
			"the status values for the other Clock Cards needing repair indicate the repair can not be performed concurrently.\n\n" +
			"Clock Card being repaired:\n" +
			"   {1} state:\n" +
			"       Presence bit = {2}\n" +
			"       Functionality bit = {3}\n" +
			"       Concurrent repair availability bit = {4}\n" +
			"       Concurrent maintenance disablement bit = {5}\n" +
			"       Concurrent Repair Availability Modifier = {6}\n\n" +
			"Other Clock Cards needing repair:\n" +
			"   {7} state:\n" +
			"       Presence bit = {8}\n" +
			"       Functionality bit = {9}\n" +
			"       Concurrent repair availability bit = {10}\n" +
			"       Concurrent maintenance disablement bit = {11}\n\n" +
			"       Concurrent Repair Availability Modifier = {12}"
		);

	/**
	 * N = 2: 19 values, {0} to {18}; the second card needing repair fills {13} to {18}.
	 */
	public static final LocalizableText CM_CLOCK_CARD_REPAIR_AVAIL_MODIFIER_REPAIR_2_FRUS_FIRST_NON_CM_ERR_MSG = new LocalizableText(
			"The system indicates another Clock Card must be concurrently repaired before the Clock Card at {0} can be concurrently repaired; however, " +
			"the status values for the other Clock Cards needing repair indicate the repair can not be performed concurrently.\n\n" +
			"Clock Card being repaired:\n" +
			"   {1} state:\n" +
			"       Presence bit = {2}\n" +
			"       Functionality bit = {3}\n" +
			"       Concurrent repair availability bit = {4}\n" +
			"       Concurrent maintenance disablement bit = {5}\n" +
			"       Concurrent Repair Availability Modifier = {6}\n\n" +
			"Other Clock Cards needing repair:\n" +
			"   {7} state:\n" +
			"       Presence bit = {8}\n" +
			"       Functionality bit = {9}\n" +
			"       Concurrent repair availability bit = {10}\n" +
			"       Concurrent maintenance disablement bit = {11}\n\n" +
			"       Concurrent Repair Availability Modifier = {12}\n\n" +
			"   {13} state:\n" +
			"       Presence bit = {14}\n" +
			"       Functionality bit = {15}\n" +
			"       Concurrent repair availability bit = {16}\n" +
			"       Concurrent maintenance disablement bit = {17}\n" +
			"       Concurrent Repair Availability Modifier = {18}"
		);

	/**
	 * N = 3: 25 values, {0} to {24}; the third card needing repair fills {19} to {24}.
	 */
	public static final LocalizableText CM_CLOCK_CARD_REPAIR_AVAIL_MODIFIER_REPAIR_3_FRUS_FIRST_NON_CM_ERR_MSG = new LocalizableText(
			"The system indicates another Clock Card must be concurrently repaired before the Clock Card at {0} can be concurrently repaired; however, " +
			"the status values for the other Clock Cards needing repair indicate the repair can not be performed concurrently.\n\n" +
			"Clock Card being repaired:\n" +
			"   {1} state:\n" +
			"       Presence bit = {2}\n" +
			"       Functionality bit = {3}\n" +
			"       Concurrent repair availability bit = {4}\n" +
			"       Concurrent maintenance disablement bit = {5}\n" +
			"       Concurrent Repair Availability Modifier = {6}\n\n" +
			"Other Clock Cards needing repair:\n" +
			"   {7} state:\n" +
			"       Presence bit = {8}\n" +
			"       Functionality bit = {9}\n" +
			"       Concurrent repair availability bit = {10}\n" +
			"       Concurrent maintenance disablement bit = {11}\n\n" +
			"       Concurrent Repair Availability Modifier = {12}\n\n" +
			"   {13} state:\n" +
			"       Presence bit = {14}\n" +
			"       Functionality bit = {15}\n" +
			"       Concurrent repair availability bit = {16}\n" +
			"       Concurrent maintenance disablement bit = {17}\n" +
			"       Concurrent Repair Availability Modifier = {18}\n\n" +
			"   {19} state:\n" +
			"       Presence bit = {20}\n" +
			"       Functionality bit = {21}\n" +
			"       Concurrent repair availability bit = {22}\n" +
			"       Concurrent maintenance disablement bit = {23}\n" +
			"       Concurrent Repair Availability Modifier = {24}"
			);

	/**
	 * N = 4: 31 values, {0} to {30}; the largest clock card message in this class.
	 */
	public static final LocalizableText CM_CLOCK_CARD_REPAIR_AVAIL_MODIFIER_REPAIR_4_FRUS_FIRST_NON_CM_ERR_MSG = new LocalizableText(
			"The system indicates another Clock Card must be concurrently repaired before the Clock Card at {0} can be concurrently repaired; however, " +
			"the status values for the other Clock Cards needing repair indicate the repair can not be performed concurrently.\n\n" +
			"Clock Card being repaired:\n" +
			"   {1} state:\n" +
			"       Presence bit = {2}\n" +
			"       Functionality bit = {3}\n" +
			"       Concurrent repair availability bit = {4}\n" +
			"       Concurrent maintenance disablement bit = {5}\n" +
			"       Concurrent Repair Availability Modifier = {6}\n\n" +
			"Other Clock Cards needing repair:\n" +
			"   {7} state:\n" +
			"       Presence bit = {8}\n" +
			"       Functionality bit = {9}\n" +
			"       Concurrent repair availability bit = {10}\n" +
			"       Concurrent maintenance disablement bit = {11}\n\n" +
			"       Concurrent Repair Availability Modifier = {12}\n\n" +
			"   {13} state:\n" +
			"       Presence bit = {14}\n" +
			"       Functionality bit = {15}\n" +
			"       Concurrent repair availability bit = {16}\n" +
			"       Concurrent maintenance disablement bit = {17}\n" +
			"       Concurrent Repair Availability Modifier = {18}\n\n" +
			"   {19} state:\n" +
			"       Presence bit = {20}\n" +
			"       Functionality bit = {21}\n" +
			"       Concurrent repair availability bit = {22}\n" +
			"       Concurrent maintenance disablement bit = {23}\n" +
			"       Concurrent Repair Availability Modifier = {24}\n\n" +
	   		"   {25} state:\n" +
	   		"       Presence bit = {26}\n" +
	   		"       Functionality bit = {27}\n" +
	   		"       Concurrent repair availability bit = {28}\n" +
	   		"       Concurrent maintenance disablement bit = {29}\n" +
	   		"       Concurrent Repair Availability Modifier = {30}"
		);

	// System level deactivate errors:

	public static final LocalizableText SYSTEM_LEVEL_DEACTIVATE_PHYP_RCS_1_ERR_MSG = new LocalizableText(
			"Failed to deactivate system resources for FRU at {0}.  The hypervisor reported the following error:\n\n" +
			"{1}");

	/**
	 * Deactivate counterpart of the activate family with the same k + 1 scheme: {0} the FRU
	 * location and one error text per slot. Here k = 2, three values.
	 */
	public static final LocalizableText SYSTEM_LEVEL_DEACTIVATE_PHYP_RCS_2_ERR_MSG = new LocalizableText(
			"Failed to deactivate system resources for FRU at {0}.  The hypervisor reported the following errors:\n\n" +
			"{1}\n\n" +
			"{2}");

	/**
	 * k = 3: four values, {0} to {3}.
	 */
	public static final LocalizableText SYSTEM_LEVEL_DEACTIVATE_PHYP_RCS_3_ERR_MSG = new LocalizableText(
			"Failed to deactivate system resources for FRU at {0}.  The hypervisor reported the following errors:\n\n" +
			"{1}\n\n" +
			"{2}\n\n" +
			"{3}");

	/**
	 * k = 4: five values, {0} to {4}.
	 */
	public static final LocalizableText SYSTEM_LEVEL_DEACTIVATE_PHYP_RCS_4_ERR_MSG = new LocalizableText(
			"Failed to deactivate system resources for FRU at {0}.  The hypervisor reported the following errors:\n\n" +
			"{1}\n\n" +
			"{2}\n\n" +
			"{3}\n\n" +
			"{4}");

	/**
	 * k = 5: six values, {0} to {5}.
	 */
	public static final LocalizableText SYSTEM_LEVEL_DEACTIVATE_PHYP_RCS_5_ERR_MSG = new LocalizableText(
		"Failed to deactivate system resources for FRU at {0}.  The hypervisor reported the following errors:\n\n" +
		"{1}\n\n" +
		"{2}\n\n" +
		"{3}\n\n" +
		"{4}\n\n" +
		"{5}");

	/**
	 * k = 6: seven values, {0} to {6}.
	 */
	public static final LocalizableText SYSTEM_LEVEL_DEACTIVATE_PHYP_RCS_6_ERR_MSG = new LocalizableText(
		"Failed to deactivate system resources for FRU at {0}.  The hypervisor reported the following errors:\n\n" +
		"{1}\n\n" +
		"{2}\n\n" +
		"{3}\n\n" +
		"{4}\n\n" +
		"{5}\n\n" +
		"{6}");

	/**
	 * k = 7: eight values, {0} to {7}.
	 */
	public static final LocalizableText SYSTEM_LEVEL_DEACTIVATE_PHYP_RCS_7_ERR_MSG = new LocalizableText(
		"Failed to deactivate system resources for FRU at {0}.  The hypervisor reported the following errors:\n\n" +
		"{1}\n\n" +
		"{2}\n\n" +
		"{3}\n\n" +
		"{4}\n\n" +
		"{5}\n\n" +
		"{6}\n\n" +
		"{7}");

	/**
	 * k = 8: nine values, {0} to {8}.
	 */
	public static final LocalizableText SYSTEM_LEVEL_DEACTIVATE_PHYP_RCS_8_ERR_MSG = new LocalizableText(
			"Failed to deactivate system resources for FRU at {0}.  The hypervisor reported the following errors:\n\n" +
			"{1}\n\n" +
			"{2}\n\n" +
			"{3}\n\n" +
			"{4}\n\n" +
			"{5}\n\n" +
			"{6}\n\n" +
			"{7}\n\n" +
			"{8}");

	/**
	 * k = 9: ten values, {0} to {9}.
	 */
	public static final LocalizableText SYSTEM_LEVEL_DEACTIVATE_PHYP_RCS_9_ERR_MSG = new LocalizableText(
			"Failed to deactivate system resources for FRU at {0}.  The hypervisor reported the following errors:\n\n" +
			"{1}\n\n" +
			"{2}\n\n" +
			"{3}\n\n" +
			"{4}\n\n" +
			"{5}\n\n" +
			"{6}\n\n" +
			"{7}\n\n" +
			"{8}\n\n" +
			"{9}");

	/**
	 * k = 10: eleven values, {0} to {10}; the largest deactivate message, so the family stops at
	 * ten errors.
	 */
	public static final LocalizableText SYSTEM_LEVEL_DEACTIVATE_PHYP_RCS_10_ERR_MSG = new LocalizableText(
			"Failed to deactivate system resources for FRU at {0}.  The hypervisor reported the following errors:\n\n" +
			"{1}\n\n" +
			"{2}\n\n" +
			"{3}\n\n" +
			"{4}\n\n" +
			"{5}\n\n" +
			"{6}\n\n" +
			"{7}\n\n" +
			"{8}\n\n" +
			"{9}\n\n" +
			"{10}");
}
