/*
 * Decides whether a concurrent maintenance operation on one node can go ahead, using the return
 * code, node status bitmask and availability modifiers in a DisplayServiceEffect response bean.
 * The constructor runs init, which checks the return code and then picks the repair parser or the
 * add parser by service action type. Both parsers build a NodeStatus, read a modifier code and
 * turn it into action status flags and a localizable "cannot proceed" message held in inherited
 * fields. When another node must be repaired or added first, getMaintainOtherNodeMsg looks through
 * the repeated per-node data for one ready node. If it finds none, getMaintainOtherNodesMsg lists
 * every candidate node instead. The message builders read nodeStatus and shAvailModifier, so they
 * only work after a parser has set nodeStatus.
 */
package com.ibm.sfp.p.service.cec;

import com.ibm.hsc.common.util.FruStatus;
import com.ibm.hsc.common.util.NodeStatus;
import com.ibm.hsc.common.util.PropertyBean;
import com.ibm.hsc.common.util.TraceUtilFormat;
import com.ibm.hsc.common.util.TraceUtilVoid;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.utils.PETraceUtil;

import java.util.BitSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Node-specific operation status. All of the evaluation shown here is started from the
 * constructor, so the inherited flags, the modifier and the message are already filled in when
 * construction returns.
 */
public class PINodeCmOperationStatus extends PICmOperationStatus
{
  /**
   * Trace mask used for the method entry and exit traces.
   */
  private static final String TRACE_MASKT = "XRVCMGST";
  /**
   * Trace mask used only for the multi-line dump of the parsed node status.
   */
  private static final String TRACE_MASKF = "XRVCMGSF";
  /**
   * Shared trace helper. Every trace call passes the inherited user data map as its first
   * argument.
   */
  private static final PETraceUtil PETRACE_UTIL = PETraceUtil.getTraceUtil();

  // Concurrent Node Repair Availability Modifiers
  protected static final Short CONC_REPAIR_MODIFIER_PROCEED = new Short( (short) 1);
  /**
   * Repair modifiers are compared by shortValue, not by reference. Codes 1 and 2 only count when
   * the node reports it is available for concurrent repair, and codes 3 and above only count when
   * it is not. Any other combination takes the unexpected-modifier branch; for example, code 2 on
   * an unavailable node gets the unexpected message.
   */
  protected static final Short CONC_REPAIR_MODIFIER_PENDING_REPAIR_OP = new Short( (short) 2);
  protected static final Short CONC_REPAIR_MODIFIER_REPAIR_OTHER_RESOURCE_FIRST = new Short( (short) 3);
  protected static final Short CONC_REPAIR_MODIFIER_OP_NOT_SUPPORTED = new Short( (short) 8);
  protected static final Short CONC_REPAIR_MODIFIER_HARDWARE_LIMITATION = new Short( (short) 11);
  protected static final Short CONC_REPAIR_MODIFIER_INVALID_FRU_STATE = new Short( (short) 13);
  protected static final Short CONC_REPAIR_MODIFIER_INVALID_FSP_CABLES = new Short( (short) 15);
  protected static final Short CONC_REPAIR_MODIFIER_NON_NODE_CM_OP_FAILED = new Short( (short) 17);

  // Concurrent Node Add Availability Modifiers
  protected static final Short CONC_ADD_MODIFIER_PROCEED = new Short( (short) 1);
  /**
   * Add modifiers share several numbers with the repair set (1, 2, 3, 8, 11, 13, 15, 17), but they
   * are read from the separate CONC_ADD_AVAIL_MOD property and are checked against this list only.
   */
  protected static final Short CONC_ADD_MODIFIER_PENDING_ADD_OP = new Short( (short) 2);
  protected static final Short CONC_ADD_MODIFIER_REPAIR_OTHER_FRU_FIRST = new Short( (short) 3);
  protected static final Short CONC_ADD_MODIFIER_ADD_OTHER_FRU_FIRST = new Short( (short) 4);
  protected static final Short CONC_ADD_MODIFIER_SMP_CABLE_CFG_IMPROPERLY = new Short( (short) 6);
  protected static final Short CONC_ADD_MODIFIER_NODE_A_REPAIRED_IPL_SYSTEM = new Short( (short) 7);
  protected static final Short CONC_ADD_MODIFIER_OP_NOT_SUPPORTED = new Short( (short) 8);
  /**
   * Code 10 gives the same action status as code 1 in the add parser. The only place the
   * difference stays visible is the stored modifier value. getOtherNodeReadyForConcurrentAdd also
   * accepts it as "ready".
   */
  protected static final Short CONC_ADD_MODIFIER_SKIP_INSTALL_OP = new Short( (short) 10);
  protected static final Short CONC_ADD_MODIFIER_HARDWARE_LIMITATION = new Short( (short) 11);
  protected static final Short CONC_ADD_MODIFIER_INVALID_FRU_STATE = new Short( (short) 13);
  protected static final Short CONC_ADD_MODIFIER_INVALID_FSP_CABLES = new Short( (short) 15);
  protected static final Short CONC_ADD_MODIFIER_NON_NODE_CM_OP_FAILED = new Short( (short) 17);

  // Node Status for this object.
  private NodeStatus nodeStatus = null;
 
  /**
   * Constructs a PINodeCmOperationStatus object.
   * 
   * @param mapOfUserData Map
   * @param strFruLocCode location code of the node
   * @param strRvType service action type
   * @param pbDisplayServiceEffect DisplayServiceEffect response bean
   */
  PINodeCmOperationStatus(Map mapOfUserData, String strFruLocCode, String strRvType, PropertyBean pbDisplayServiceEffect)
  {
    // The superclass keeps the user data map and the response bean. init needs both, through the
    // inherited mapOfUserData field and the inherited property getters.
    super(mapOfUserData, strFruLocCode, pbDisplayServiceEffect);
    // Runs after the super call so the inherited state is in place. An IllegalArgumentException
    // from init leaves the constructor, so an unknown service action type means no object is
    // created.
    init(strFruLocCode, strRvType, pbDisplayServiceEffect);
  }
  
  // Parse out the data to set the node status and availability modifier.
  private void init(String strFruLocCode, String strRvType, PropertyBean pbDisplayServiceEffect)
  throws IllegalArgumentException
  {
    // The return code is cast to Short. A non-zero value skips all node parsing and only builds
    // the failure message.
    Short shRc = (Short) pbDisplayServiceEffect.getProperty("RC");
    
    // Traces the raw return code before any branching, so it is recorded even when parsing later
    // throws.
    writePetrace("shRc", shRc);
    
    // A zero RC means the rest of the bean is parsed. The type is compared with the toString form
    // of each ServiceActionType constant, and equals is called on strRvType, so it must not be
    // null.
    if ( shRc.shortValue() == 0 )
    {
      // Parse out the remaining section based on the service action type.
      if ( strRvType.equals(ServiceActionType.REPAIR_PROBLEM.toString()) ||
           strRvType.equals(ServiceActionType.REPLACE_FRU.toString()) )
      {
        // Trace only. The branch condition above already decided this is a repair or replace.
        writePetrace("isRepair", (strRvType.equals(ServiceActionType.REPAIR_PROBLEM) ||
                                  strRvType.equals(ServiceActionType.REPLACE_FRU)) ? Boolean.TRUE : Boolean.FALSE);

        // Set the bean level flag to allow repair/replace.
        super.bIsCmOpTypeAllowed = true;

        // Repair and replace share one parser. All of its messages are labelled with
        // REPAIR_PROBLEM, even for a replace.
        parseRepairAvailabilityModifier(strRvType, strFruLocCode);
      }
      else
      if ( strRvType.equals(ServiceActionType.MES_INSTALL_FRU.toString()) )
      {
        // Trace only, for the FRU install path.
        writePetrace("isMESInstall", (strRvType.equals(ServiceActionType.MES_INSTALL_FRU)) ?
                                       Boolean.TRUE : Boolean.FALSE);
                     
        // Set the bean level flag to allow MES Install.
        super.bIsCmOpTypeAllowed = true;
        
        // Installing a single FRU and installing an enclosure both go through the same add parser,
        // so both paths give the same flags and messages.
        parseAddAvailabilityModifier(strFruLocCode);
      }
      else
      if ( strRvType.equals(ServiceActionType.MES_INSTALL_ENCLOSURE.toString()) )
      {
        // Trace only, for the enclosure install path.
        writePetrace("isMESInstallEnclosure", (strRvType.equals(ServiceActionType.MES_INSTALL_ENCLOSURE)) ?
            Boolean.TRUE : Boolean.FALSE);

        // Set the bean level flag to allow MES Install.
        super.bIsCmOpTypeAllowed = true;

        // Enclosure install reuses the FRU add logic. Its messages are labelled MES_INSTALL_FRU by
        // the parser, not MES_INSTALL_ENCLOSURE.
        parseAddAvailabilityModifier(strFruLocCode);
      }
      else
      if ( strRvType.equals(ServiceActionType.MES_REMOVE_FRU.toString()) )
      {
        // Trace only, for the remove path.
        writePetrace("isRemove", (strRvType.equals(ServiceActionType.MES_REMOVE_FRU)) ?
                                       Boolean.TRUE : Boolean.FALSE);
 
        // Set the availability status for the unit, can't remove a node via MES.
        super.setCMActionStatus(false, true, false, false);
        // The remove path builds no NodeStatus and does not set bIsCmOpTypeAllowed here, so
        // getFruStatus returns null for this object.
        setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.MES_REMOVE_FRU.toString(), 
                                    PICmText.CM_REMOVE_AVAIL_MODIFIER_NOT_SUPPORTED_ERR_MSG.toString());                                                  
      }
      else
      {
        // Traces the rejected type before throwing, because the exception ends construction.
        writePetrace(null, "Throwing exception, the service action type is invalid:  " + strRvType);
        // Every type not matched above ends up here, so the constructor accepts only the five
        // listed types.
        throw new IllegalArgumentException("The service action type is invalid:  " + strRvType);
      }
    }
    else
    {
      // Format the error message for failed RC.
      super.ltCanNotProceedWithCmOpMsg = new LocalizableText(PICmText.CM_COMMAND_FAILED_WITH_RC_ERR_MSG.toString());
      // The message gets the command name and the RC as text. For example, RC 5 gives the
      // substitutions "DisplayServiceEffect" and "5". nodeStatus stays null on this path.
      super.ltCanNotProceedWithCmOpMsg.setSubst(new String[]{"DisplayServiceEffect", shRc.toString()});
    }
  }

  /**
   * Gets the node status parsed from the bean.
   * 
   *  @return FruStatus the node status if it was parsed, otherwise null
   */
  @Override
  public FruStatus getFruStatus()
  {
    // Returns null when the RC was non-zero or the type was MES remove, because only the two
    // parsers assign nodeStatus.
    return this.nodeStatus;
  }

  // Parse out the repair availability modifier.
  private void parseRepairAvailabilityModifier(String strRvType, String strFruLocCode)
  {
    // Local alias of the inherited user data map, passed to every trace call in this method.
    Map mapOfUserData = super.mapOfUserData;
    
    // Entry trace with both arguments.
    PETRACE_UTIL.traceMethod(mapOfUserData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE, 
                             "PINodeCmOperationStatus", 
                             "parseRepairAvailabilityModifier", new String[] {"strRvType", "strFruLocCode"},
                             new Object[] {strRvType, strFruLocCode},
                             TraceUtilVoid.INSTANCE);
    
    // Status bits for the node being evaluated, taken from the top-level bean rather than the
    // repeated per-node data.
    BitSet bsNodeStatus = super.getStatusBitsProperty("NODE_STATUS_BITMASK");

    // Create the new node status object.
    this.nodeStatus = new NodeStatus(strFruLocCode, bsNodeStatus);
    
    // Dumps the freshly built status under the finer trace mask before any decision is made.
    PETRACE_UTIL.trace(mapOfUserData, 2, TRACE_MASKF, "-- ", "this.nodeStatus", TraceUtilFormat.MULTI_LINE, this.nodeStatus);
    
    // obtain the Concurrent Maintenance information from the NodeStatus object.
    if ( this.nodeStatus.isConcurrentMaintenanceDisabled() )
    {
      // CM is disabled.
      writePetrace("nodeStatus", "CM disabled");
      
      // The checks run in a fixed order: CM disabled beats every other bit, then an absent FRU,
      // then a functional FRU. Only a present, non-functional node gets as far as reading the
      // repair modifier, so shAvailModifier is not assigned on these first three outcomes.
      this.setCMActionStatus(false, true, false, false);
      // The message key is chosen by the outcome. The node location code and the REPAIR_PROBLEM
      // label are passed along with it.
      this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.REPAIR_PROBLEM.toString(),
                                       PICmText.CM_REPAIR_DISABLEMENT_STATUS_DISABLED_ERR_MSG.toString());   
    }
    else
    if ( !this.nodeStatus.isFruPresent() )
    {
      // FRU is not present.
      writePetrace("nodeStatus", "FRU is NOT present.");
      
      // An absent FRU cannot be repaired. Note that this uses the three-flag form of the status
      // setter, unlike the disabled case above.
      this.setCMActionStatus(false, true, true);
      this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.REPAIR_PROBLEM.toString(),
                                       PICmText.CM_FRU_REPAIR_AVAIL_STATUS_FRU_NOT_PRESENT_ERR_MSG.toString()); 
    }
    else
    if ( this.nodeStatus.isFruFunctional() )
    {
      // FRU is functional, repair is not allowed.
      writePetrace("nodeStatus", "FRU is functional.");
      
      // A functional FRU is not a repair candidate, even though it is present.
      this.setCMActionStatus(false, true, false);
      this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.REPAIR_PROBLEM.toString(),
                                       PICmText.CM_REPAIR_AVAIL_MODIFIER_REPAIR_DISALLOWED_ON_FUNCTIONAL_FRU_ERR_MSG.toString()); 
    }
    else
    {
      // FRU is present and not functional.
      short sConcRepairAvailMod = 0;
      
      // obtain the Concurrent Maintenance information from the NodeStatus object.
      sConcRepairAvailMod = super.getAvailabilityModifierProperty("CONC_REPAIR_AVAIL_MOD").shortValue();
      // The modifier is stored as a Short before branching, so the other-node message builders can
      // put it into their texts.
      this.shAvailModifier = new Short(sConcRepairAvailMod);
      // Traces the stored modifier for every present, non-functional node, whichever branch
      // follows.
      writePetrace("sConcRepairAvailMod", this.shAvailModifier);
      
      // The availability bit decides which modifier values are meaningful. See the comment on the
      // repair modifier constants.
      if ( this.nodeStatus.isAvailableForConcurrentRepair() )
      {
        // Trace only.
        writePetrace("nodeStatus", "FRU is available for concurrent repair.");
        
        // Example: an available node with modifier 1 gets a first flag of true and no
        // cannot-proceed message is set.
        if ( sConcRepairAvailMod == CONC_REPAIR_MODIFIER_PROCEED.shortValue() )
        {
          // No dependencies, proceed with repair operation.
          writePetrace("sConcRepairAvailMod", "Can proceed with repair.");
          // The only repair outcome whose first status flag is true.
          this.setCMActionStatus(true, true, true);
        }
        else
        if ( sConcRepairAvailMod == CONC_REPAIR_MODIFIER_PENDING_REPAIR_OP.shortValue() )
        {
          // Repair operation pending for current node or other node.
          writePetrace("sConcRepairAvailMod", "sConcRepairAvailMod = Concurrent repair is pending.");
          // The pending flag is set in addition to the action status, so callers can tell a
          // pending operation apart from a refusal.
          this.bIsCmOperationPending = true;
          // Same flag pattern as the not-present case, but with the pending message.
          this.setCMActionStatus(false, true, true);
          this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.REPAIR_PROBLEM.toString(),
                                           PICmText.CM_REPAIR_AVAIL_MODIFIER_OP_PENDING_ERR_MSG.toString());
        }
        else
        {
          // Unexpected modifier value.
          writePetrace("sConcRepairAvailMod", "Unexpected Concurrent repair avail modifier value.");
          // All three flags are false for an unexpected modifier on an available node.
          this.setCMActionStatus(false, false, false);
          this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.REPAIR_PROBLEM.toString(),
                                           PICmText.CM_REPAIR_UNEXPECTED_STATUS_MODIFIER_MSG.toString());                                                    
        }
      }
      else
      {
        // FRU/Node is not available for Concurrent Repair.
        writePetrace("nodeStatus", "FRU is not available for concurrent repair.");
        
        // Code 3 means another node comes first. The message is built by scanning the other nodes,
        // with repair as both the current action and the action to do first.
        if ( sConcRepairAvailMod == CONC_REPAIR_MODIFIER_REPAIR_OTHER_RESOURCE_FIRST.shortValue() )
        {
          // Another node must be repaired first.
          writePetrace("sConcRepairAvailMod", "Another node must be repaired first.");
          // Flags are set before the message builder runs, and the builder does not change them.
          this.setCMActionStatus(false, false, false);
          // Always ends up setting ltCanNotProceedWithCmOpMsg, either for a single ready node or
          // for a list of candidates.
          this.getMaintainOtherNodeMsg(ServiceActionType.REPAIR_PROBLEM.toString(), 
                                       ServiceActionType.REPAIR_PROBLEM.toString(),
                                       strFruLocCode);
        }
        else
        if ( sConcRepairAvailMod == CONC_REPAIR_MODIFIER_OP_NOT_SUPPORTED.shortValue() )
        {
          // CMA is not supported for this unit.
          writePetrace("sConcRepairAvailMod", "Concurrent repair not supported for FRU.");
          // Not supported uses the four-flag form, like the disabled case.
          this.setCMActionStatus(false, true, false, false);
          this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.REPAIR_PROBLEM.toString(), 
                                           PICmText.CM_REPAIR_AVAIL_MODIFIER_NOT_SUPPORTED_ERR_MSG.toString());   
        }
        else
        if ( sConcRepairAvailMod == CONC_REPAIR_MODIFIER_HARDWARE_LIMITATION.shortValue() )
        {
          // HW prevents CMA on this FRU.
          writePetrace("sConcRepairAvailMod", "Hardware limitation prevents concurrent repair.");
          // Hardware limitation keeps the second flag true, unlike the FRU state, cabling and
          // failed-operation cases below.
          this.setCMActionStatus(false, true, false);
          this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.REPAIR_PROBLEM.toString(),
                                           PICmText.CM_REPAIR_AVAIL_MODIFIER_HARDWARE_LIMITATION_ERR_MSG.toString());   
        }
        else
        if ( sConcRepairAvailMod == CONC_REPAIR_MODIFIER_INVALID_FRU_STATE.shortValue() )
        {
          // Invalid FRU state detected, generic message.
          writePetrace("sConcRepairAvailMod", "Invalid FRU state detected.");
          // Invalid FRU state: all three flags are false, with a generic message.
          this.setCMActionStatus(false, false, false);
          this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.REPAIR_PROBLEM.toString(),
                                           PICmText.CM_REPAIR_AVAIL_MODIFIER_INVALID_FRU_STATE_ERR_MSG.toString());                                                   
        }
        else
        if ( sConcRepairAvailMod == CONC_REPAIR_MODIFIER_INVALID_FSP_CABLES.shortValue() )
        {
          // Invalid FSP cabling detected, generic message.
          writePetrace("sConcRepairAvailMod", "Missing, downlevel or invalid FSP cables.");
          // FSP cabling problem: all three flags are false.
          this.setCMActionStatus(false, false, false);
          this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.REPAIR_PROBLEM.toString(),
                                           PICmText.CM_REPAIR_AVAIL_MODIFIER_INVALID_FSP_CABLES_ERR_MSG.toString());                                                   
        }
        else
        if ( sConcRepairAvailMod == CONC_REPAIR_MODIFIER_NON_NODE_CM_OP_FAILED.shortValue() )
        {
          // A non-node CM operation failed, generic message.
          writePetrace("sConcRepairAvailMod", "Missing, downlevel or invalid FSP cables.");
          // A failed non-node operation blocks the repair. All three flags are false.
          this.setCMActionStatus(false, false, false);
          this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.REPAIR_PROBLEM.toString(),
                                           PICmText.CM_REPAIR_AVAIL_MODIFIER_NON_NODE_CM_OP_FAILED_ERR_MSG.toString());                                                   
        }
        else
        {
          // Unexpected modifier value.
          writePetrace("sConcRepairAvailMod", "Unexpected repair avail modifier values.");
          // Any code not listed for an unavailable node, including 1 and 2, lands here.
          this.setCMActionStatus(false, false, false);
          this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.REPAIR_PROBLEM.toString(),
                                           PICmText.CM_REPAIR_UNEXPECTED_STATUS_MODIFIER_MSG.toString());                                                    
        }
      }
    }
    
    // Exit trace, reached on every branch because none of them return early.
    PETRACE_UTIL.traceMethod(mapOfUserData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.SINGLE_LINE, 
                             "PINodeCmOperationStatus", 
                             "parseRepairAvailabilityModifier", TraceUtilVoid.INSTANCE);    
  }

  // Parse out the add availability modifier.
  private void parseAddAvailabilityModifier(String strFruLocCode)
  {
    // Name used in both the class and method slots of the entry and exit traces.
    final String FUNCTION = "parseAddAvailabilityModifier";
    // Local alias of the inherited user data map for tracing.
    Map mapOfUserData = super.mapOfUserData;
    
    // Entry trace with the location code.
    PETRACE_UTIL.traceMethod(mapOfUserData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE, 
                             FUNCTION, FUNCTION, new String[] {"strFruLocCode"},
                             new Object[] {strFruLocCode},
                             TraceUtilVoid.INSTANCE);
       
    // Status bits for the node being added, from the top-level bean.
    BitSet bsNodeStatus = super.getStatusBitsProperty("NODE_STATUS_BITMASK");

    // Create the new node status object.
    this.nodeStatus = new NodeStatus(strFruLocCode, bsNodeStatus);
        
    // Full dump of the parsed status before any decision.
    PETRACE_UTIL.trace(mapOfUserData, 2, TRACE_MASKF, "-- ", "this.nodeStatus", TraceUtilFormat.MULTI_LINE, this.nodeStatus);
        
    // obtain the Concurrent Maintenance information from the NodeStatus object.
    if ( this.nodeStatus.isConcurrentMaintenanceDisabled() )
    {
      // Concurrent Maintenance is disabled.
      writePetrace(null, "nodeStatus = CM disabled.");
      // CM disabled is checked first, as in the repair parser, but here it uses the three-flag
      // form of the status setter.
      this.setCMActionStatus(false, true, false);
      this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.MES_INSTALL_FRU.toString(),
                                       PICmText.CM_ADD_DISABLEMENT_STATUS_DISABLED_ERR_MSG.toString());                  
    }
    else
    if ( this.nodeStatus.isFruPresent() )
    {
      // FRU is already present.
      writePetrace(null, "nodeStatus = CM disabled.");
      // For an add the blocking condition is the opposite of repair: a FRU that is already present
      // cannot be installed again.
      this.setCMActionStatus(false, false, false);
      // The FRU-present message is used when the install target already holds a FRU.
      this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.MES_INSTALL_FRU.toString(),
                                       PICmText.CM_ADD_AVAIL_MODIFIER_FRU_PRESENT_MSG.toString());                  
    }
    else
    if ( this.nodeStatus.isAvailableForConcurrentAdd() )
    {
      // FRU is not present and the node is available for Concurrent Install/Add.
      writePetrace("nodeStatus", "FRU is present and available for concurrent add.");
      // Reached only when CM is enabled, the FRU is absent and the node reports it is available
      // for concurrent add.
      short sConcAddAvailMod = 0;
      
      // obtain the Concurrent Maintenance information from the NodeStatus object.
      sConcAddAvailMod = super.getAvailabilityModifierProperty("CONC_ADD_AVAIL_MOD").shortValue();
      // Stored for the other-node message builders, the same way as in the repair parser.
      this.shAvailModifier = new Short(sConcAddAvailMod);
      writePetrace("sConcAddAvailMod", this.shAvailModifier);
      
      // Example: an absent, available node with modifier 1 gets a first flag of true and no
      // message.
      if ( sConcAddAvailMod == CONC_ADD_MODIFIER_PROCEED.shortValue() )
      {
        // No dependencies, proceed with adding a unit.
        writePetrace("sConcAddAvailMod", "Can proceed with add.");
        // Proceed outcome for an add.
        this.setCMActionStatus(true, true, true);
      }
      else
      if ( sConcAddAvailMod == CONC_ADD_MODIFIER_PENDING_ADD_OP.shortValue() )
      {
        // Add operation pending for current node or other node.
        writePetrace("sConcAddAvailMod", "sConcAddAvailMod = Concurrent Add is pending.");
        // Pending add sets the pending flag as well as the status.
        this.bIsCmOperationPending = true;
        // Same flag pattern as a pending repair.
        this.setCMActionStatus(false, true, true);
        this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.MES_INSTALL_FRU.toString(),
                                         PICmText.CM_ADD_AVAIL_MODIFIER_OP_PENDING_ERR_MSG.toString());                  
      }
      else
      if (sConcAddAvailMod == CONC_ADD_MODIFIER_SKIP_INSTALL_OP.shortValue() )
      {
        // Proceed with add but skip installation step.
        writePetrace("sConcAddAvailMod", "Proceed with concurrent add but skip install steps.");
        // Skip-install gets exactly the same flags as proceed, and no message is set.
        this.setCMActionStatus(true, true, true);
      }
      else
      {
        // Unexpected modifier value.
        writePetrace(null, "sConcAddAvailMod = unexpected value, error condition.");
        // On an available node, any modifier other than 1, 2 or 10 falls through to the
        // unexpected-add message.
        this.setCMActionStatus(false, false, false);
        this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.MES_INSTALL_FRU.toString(),
                                         PICmText.CM_ADD_UNEXPECTED_STATUS_MODIFIER_MSG.toString());
      }
    }
    else
    {
      // Node is not available for Concurrent Install/Add.
      writePetrace("nodeStatus", "FRU is NOT available for concurrent add.");
      // An unavailable node also reads the add modifier, which then explains why the add is
      // blocked.
      short sConcAddAvailMod = 0;
      
      // obtain the Concurrent Maintenance information from the NodeStatus object.
      sConcAddAvailMod = super.getAvailabilityModifierProperty("CONC_ADD_AVAIL_MOD").shortValue();
      // The modifier is stored here as well, because the other-node branches below put it into
      // their messages.
      this.shAvailModifier = new Short(sConcAddAvailMod);
      // Traces the stored add modifier.
      writePetrace("sConcAddAvailMod", this.shAvailModifier);
      
      // Code 3: a repair must happen first. The builder runs with install as the current action
      // and repair as the first action.
      if ( sConcAddAvailMod == CONC_ADD_MODIFIER_REPAIR_OTHER_FRU_FIRST.shortValue() )
      {
        // Another FRU must be repaired first.
        writePetrace("sConcAddAvailMod", "Another FRU of this type must be repaired first.");
        // Flags are set before the builder runs.
        this.setCMActionStatus(false, false, false);
        // The repair search looks for a present, non-functional node among the other nodes.
        this.getMaintainOtherNodeMsg(ServiceActionType.MES_INSTALL_FRU.toString(), 
                                     ServiceActionType.REPAIR_PROBLEM.toString(),
                                     strFruLocCode);
      }
      else
      if ( sConcAddAvailMod == CONC_ADD_MODIFIER_ADD_OTHER_FRU_FIRST.shortValue() )
      {
        // Must add other nodes first.
        writePetrace("sConcAddAvailMod", "Another FRU of this type must be concurrently installed first.");
        // Code 4: another add must happen first, so the add search is used.
        this.setCMActionStatus(false, false, false);
        // Install as both the current and the first action selects the add-first message
        // templates.
        this.getMaintainOtherNodeMsg(ServiceActionType.MES_INSTALL_FRU.toString(), 
                                     ServiceActionType.MES_INSTALL_FRU.toString(),
                                     strFruLocCode);
      }
      else
      if ( sConcAddAvailMod == CONC_ADD_MODIFIER_SMP_CABLE_CFG_IMPROPERLY.shortValue() )
      {
        // SMP cables are improperly configured.
        writePetrace("sConcAddAvailMod", "SMP cables are configured improperly.");
        // Improper SMP cabling blocks the add. All three flags are false.
        this.setCMActionStatus(false, false, false);
        this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.MES_INSTALL_FRU.toString(),
                                         PICmText.CM_ADD_AVAIL_MODIFIER_SMP_CABLE_CFG_IMPROPERLY_ERR_MSG.toString());                  
      }
      else
      if ( sConcAddAvailMod == CONC_ADD_MODIFIER_NODE_A_REPAIRED_IPL_SYSTEM.shortValue() )
      {
        // Node A (0) was concurrently repaired without a subsequent system IPL.
        writePetrace("sConcAddAvailMod", "Node A (0) was concurrently repaired without subsequent system IPL.");
        // This modifier blocks the add with its own message.
        this.setCMActionStatus(false, false, false);
        this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.MES_INSTALL_FRU.toString(),
                                         PICmText.CM_ADD_AVAIL_MODIFIER_NODE_A_REPAIRED_IPL_ERR_MSG.toString());                           
      }
      else
      if ( sConcAddAvailMod == CONC_ADD_MODIFIER_OP_NOT_SUPPORTED.shortValue() )
      {
        // MES adding units is not supported for this server.
        writePetrace("sConcAddAvailMod", "CM add not supported.");
        // Not supported uses the four-flag form.
        this.setCMActionStatus(false, true, false, false);
        this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.MES_INSTALL_FRU.toString(),
                                         PICmText.CM_ADD_AVAIL_MODIFIER_NOT_SUPPORTED_ERR_MSG.toString());                            
      }
      else
      if ( sConcAddAvailMod == CONC_ADD_MODIFIER_HARDWARE_LIMITATION.shortValue() )
      {
        // HW prevents CMA on this FRU.
        writePetrace("sConcAddAvailMod", "Hardware limitation prevents CM op.");
        // Unlike the repair parser, hardware limitation on an add also uses the four-flag form.
        this.setCMActionStatus(false, true, false, false);
        this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.MES_INSTALL_FRU.toString(),
                                         PICmText.CM_ADD_AVAIL_MODIFIER_HARDWARE_LIMITATION_ERR_MSG.toString());               
      }
      else
      if ( sConcAddAvailMod == CONC_ADD_MODIFIER_INVALID_FRU_STATE.shortValue() )
      {
        // Invalid FRU state detected, generic message.
        writePetrace("sConcAddAvailMod", "Invalid FRU state detected.");
        // Invalid FRU state: all flags are false.
        this.setCMActionStatus(false, false, false);
        this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.MES_INSTALL_FRU.toString(),
                                         PICmText.CM_ADD_AVAIL_MODIFIER_INVALID_FRU_STATE_ERR_MSG.toString());                                                   
      }
      else
      if ( sConcAddAvailMod == CONC_ADD_MODIFIER_INVALID_FSP_CABLES.shortValue() )
      {
        // Invalid FSP cabling detected, generic message.
        writePetrace("sConcAddAvailMod", "Missing, downlevel or invalid FSP cables.");
        // FSP cabling problem: all flags are false.
        this.setCMActionStatus(false, false, false);
        this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.MES_INSTALL_FRU.toString(),
                                         PICmText.CM_ADD_AVAIL_MODIFIER_INVALID_FSP_CABLES_ERR_MSG.toString());                                                   
      }
      else
      if ( sConcAddAvailMod == CONC_ADD_MODIFIER_NON_NODE_CM_OP_FAILED.shortValue() )
      {
        // A non-node CM operation failed, generic message.
        writePetrace("sConcAddAvailMod", "Missing, downlevel or invalid FSP cables.");
        // A failed non-node operation blocks the add.
        this.setCMActionStatus(false, false, false);
        this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.MES_INSTALL_FRU.toString(),
                                         PICmText.CM_ADD_AVAIL_MODIFIER_NON_NODE_CM_OP_FAILED_ERR_MSG.toString());                                             
      }
      else
      {
        // Unexpected modifier value.
        writePetrace("sConcAddAvailMod", "Unexpected add avail modifier values.");
        // Any code not listed for an unavailable node, including 1, 2 and 10, lands here.
        this.setCMActionStatus(false, false, false);
        this.setCanNotProceedWithCmOpMsg(strFruLocCode, ServiceActionType.MES_INSTALL_FRU.toString(),
                                         PICmText.CM_ADD_UNEXPECTED_STATUS_MODIFIER_MSG.toString());
      }
    }
        
    // Exit trace, reached on every branch.
    PETRACE_UTIL.traceMethod(mapOfUserData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.SINGLE_LINE, 
                             FUNCTION, FUNCTION, TraceUtilVoid.INSTANCE);                  
  }
  
  // Obtain a vector of other nodes in this machine that must be repaired.
  private Vector getOtherNodesToRepair(String strRepairFruLocCode)
  {
    // Entry trace.
    PETRACE_UTIL.traceMethod(super.mapOfUserData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE, 
                             "PINodeCmOperationStatus", 
                             "getOtherNodesToRepair", new String[] {"strRepairFruLocCode"},
                             new Object[] {strRepairFruLocCode},
                             TraceUtilVoid.INSTANCE);
    
    // Each element is an Object[] holding a NodeStatus at index 0 and its Short repair modifier at
    // index 1. getMaintainOtherNodesMsg depends on this layout.
    Vector vOtherNodesToBeRepaired = new Vector();
    // Repeated data holds one indexed entry per node, each with LOC_CODE, NODE_STATUS_BITMASK and
    // the modifier properties.
    PropertyBean pbRepeatedData = super.getRepeatedDataBean();
  
    // A null bean gives an empty vector, which leads to the "no FRU" message.
    if ( pbRepeatedData != null )
    {
      // Scans every entry, with no early exit, so all matching nodes are collected in index order.
      for ( int iNdx = 0; iNdx < pbRepeatedData.size(); iNdx++ )
      {
        NodeStatus nodeStatusNext = null;
        // equals is called on this value, so each entry needs a location code.
        String strFruLocCodeNext = (String) pbRepeatedData.getProperty("LOC_CODE", iNdx);
        // Traces each scanned location code, including the one that is skipped.
        writePetrace("strFruLocCodeNext", strFruLocCodeNext);
        
        // Skip this node if the location codes match.
        if ( !strFruLocCodeNext.equals(strRepairFruLocCode) )
        {
          // Create the node bean and status.
          BitSet bsNodeStatus = (BitSet) pbRepeatedData.getProperty("NODE_STATUS_BITMASK", iNdx);
          // A separate status object is built for each other node from that entry's own bitmask.
          nodeStatusNext = new NodeStatus(strFruLocCodeNext, bsNodeStatus);
    
          // Traces each other node's status bits before the filter.
          writePetrace("nodeStatusNext.isConcurrentMaintenanceDisabled()",
                       new Boolean(nodeStatusNext.isConcurrentMaintenanceDisabled()));
          writePetrace("nodeStatusNext.isFruPresent()", new Boolean(nodeStatusNext.isFruPresent()));
          writePetrace("nodeStatusNext.isFruFunctional()", new Boolean(nodeStatusNext.isFruFunctional())); 
          writePetrace("nodeStatusNext.isAvailableForConcurrentRepair()", 
                       new Boolean(nodeStatusNext.isAvailableForConcurrentRepair()));

          // A node counts when CM is enabled, the FRU is present and it is not functional.
          // Availability and the modifier value are not checked, so this list is broader than the
          // single-node search. For example, a failed node with modifier 8 is listed here but
          // would not count as ready.
          if ( !nodeStatusNext.isConcurrentMaintenanceDisabled() &&
               nodeStatusNext.isFruPresent() &&
               !nodeStatusNext.isFruFunctional() )
          {
            // The repair modifier is kept as a Short for the message substitutions.
            Short shAvailModifierNext = (Short) pbRepeatedData.getProperty("CONC_REPAIR_AVAIL_MOD", iNdx);
            shAvailModifierNext.shortValue();
            // Traces the modifier of each node that passes the filter.
            writePetrace("sConcRepairAvailModNext", shAvailModifierNext);
           
            // Add the next node to the vector of nodes to be repaired.
            vOtherNodesToBeRepaired.add(new Object[] {nodeStatusNext, shAvailModifierNext});
          }
        }   
      }
    }    

    // Exit trace with the collected list.
    PETRACE_UTIL.traceMethod(super.mapOfUserData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.MULTI_LINE, 
                             "PINodeCmOperationStatus", 
                             "getOtherNodesToRepair", vOtherNodesToBeRepaired);
            
    // The list may be empty but is never null.
    return vOtherNodesToBeRepaired;
  }
  
  // Locate another node that is present, non-functional and available for concurrent repair
  // with a proceed modifier. Return the location code for the first one found.
  private String getOtherNodeReadyForConcurrentRepair(String strRepairFruLocCode)
  {
    // Entry trace.
    PETRACE_UTIL.traceMethod(super.mapOfUserData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE, 
                             "PINodeCmOperationStatus",
                             "getOtherNodeReadyForConcurrentRepair", new String[] {"strRepairFruLocCode"},
                             new Object[] {strRepairFruLocCode},
                             TraceUtilVoid.INSTANCE);

    // null is the "none found" result that getMaintainOtherNodeMsg tests.
    String strOtherNodeReadyToBeRepaired = null;
    // Same repeated per-node data as the list builder.
    PropertyBean pbRepeatedData = super.getRepeatedDataBean();
    
    if ( pbRepeatedData != null )
    {
      // The loop condition stops at the first match, so the lowest index that qualifies wins.
      for ( int iNdx = 0; iNdx < pbRepeatedData.size() && strOtherNodeReadyToBeRepaired == null; iNdx++ )
      {
        NodeStatus nodeStatusNext = null;
        // equals is called on this value below, so the entry needs a location code.
        String strFruLocCodeNext = (String) pbRepeatedData.getProperty("LOC_CODE", iNdx);
        
        // Traces each scanned location code.
        writePetrace("strFruLocCodeNext", strFruLocCodeNext);
        
        // Skip this node if the location codes match.
        if ( !strFruLocCodeNext.equals(strRepairFruLocCode) )
        {
          // Create the node bean and status.
          BitSet bsNodeStatus = (BitSet) pbRepeatedData.getProperty("NODE_STATUS_BITMASK", iNdx);
          // Status is built from the entry's own bitmask.
          nodeStatusNext = new NodeStatus(strFruLocCodeNext, bsNodeStatus);
    
          // Traces the other node's status bits before the filter.
          writePetrace("nodeStatusNext.isConcurrentMaintenanceDisabled()",
                       new Boolean(nodeStatusNext.isConcurrentMaintenanceDisabled()));
          writePetrace("nodeStatusNext.isFruPresent()", new Boolean(nodeStatusNext.isFruPresent()));
          writePetrace("nodeStatusNext.isFruFunctional()", new Boolean(nodeStatusNext.isFruFunctional())); 
          writePetrace("nodeStatusNext.isAvailableForConcurrentRepair()", 
                       new Boolean(nodeStatusNext.isAvailableForConcurrentRepair()));

          // Same first filter as getOtherNodesToRepair.
          if ( !nodeStatusNext.isConcurrentMaintenanceDisabled() &&
               nodeStatusNext.isFruPresent() &&
               !nodeStatusNext.isFruFunctional() )
          {
            short sConcRepairAvailModNext = 0;
            Short shAvailModifierNext = (Short) pbRepeatedData.getProperty("CONC_REPAIR_AVAIL_MOD", iNdx);
            // Unboxed for the comparison with the proceed code.
            sConcRepairAvailModNext = shAvailModifierNext.shortValue();
            // Traces the modifier of each node that passes the filter.
            writePetrace("sConcRepairAvailModNext", shAvailModifierNext);
           
            // We found the first node to be repaired.
            if ( nodeStatusNext.isAvailableForConcurrentRepair() &&
                 sConcRepairAvailModNext == CONC_REPAIR_MODIFIER_PROCEED.shortValue() )
            {
              // A node is ready only if it is also available for concurrent repair with modifier
              // 1. For example, an available node with modifier 2 is skipped and the scan goes on.
              strOtherNodeReadyToBeRepaired = nodeStatusNext.getFruLocationCode();
            }
          }
        }   
      }
    }
    
    // Exit trace with the result, which may be null.
    PETRACE_UTIL.traceMethod(super.mapOfUserData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.MULTI_LINE, 
                             "PINodeCmOperationStatus", 
                             "getOtherNodeReadyForConcurrentRepair", strOtherNodeReadyToBeRepaired);
    // Returns the location code of the ready node, or null if none qualified.
    return strOtherNodeReadyToBeRepaired;
  }

  // Obtain a vector of other nodes in this machine that need to be added.
  private Vector getOtherNodesToAdd(String strAddFruLocCode)
  {
    // Entry trace.
    PETRACE_UTIL.traceMethod(super.mapOfUserData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE, 
                             "PINodeCmOperationStatus", 
                             "getOtherNodesToAdd", new String[] {"strAddFruLocCode"},
                             new Object[] {strAddFruLocCode},
                             TraceUtilVoid.INSTANCE);
    
    // Same Object[] layout as the repair list, but holding the add modifier.
    Vector vOtherNodesToBeAdded = new Vector();
    // Same repeated per-node data.
    PropertyBean pbRepeatedData = super.getRepeatedDataBean();
  
    // A null bean gives an empty vector.
    if ( pbRepeatedData != null )
    {
      // Full scan with no early exit.
      for ( int iNdx = 0; iNdx < pbRepeatedData.size(); iNdx++ )
      {
        NodeStatus nodeStatusNext = null;
        // equals is called on this value, so the entry needs a location code.
        String strFruLocCodeNext = (String) pbRepeatedData.getProperty("LOC_CODE", iNdx);
        // Traces each scanned location code.
        writePetrace("strFruLocCodeNext", strFruLocCodeNext);
        
        // Skip this node if the location codes match.
        if ( !strFruLocCodeNext.equals(strAddFruLocCode) )
        {
          // Create the node bean and status.
          BitSet bsNodeStatus = (BitSet) pbRepeatedData.getProperty("NODE_STATUS_BITMASK", iNdx);
          // Status is built from the entry's own bitmask.
          nodeStatusNext = new NodeStatus(strFruLocCodeNext, bsNodeStatus);
    
          // Traces the other node's status bits before the filter.
          writePetrace("nodeStatusNext.isConcurrentMaintenanceDisabled()",
                       new Boolean(nodeStatusNext.isConcurrentMaintenanceDisabled()));
          writePetrace("nodeStatusNext.isFruPresent()", new Boolean(nodeStatusNext.isFruPresent()));
          writePetrace("nodeStatusNext.isAvailableForConcurrentAdd()", 
                       new Boolean(nodeStatusNext.isAvailableForConcurrentAdd()));

          // Candidates for an add are nodes with CM enabled and no FRU present. Availability for
          // add is not required here.
          if ( !nodeStatusNext.isConcurrentMaintenanceDisabled() &&
               !nodeStatusNext.isFruPresent() )
          {
            // The add modifier is kept as a Short for the substitutions.
            Short shAvailModifierNext = (Short) pbRepeatedData.getProperty("CONC_ADD_AVAIL_MOD", iNdx);
            shAvailModifierNext.shortValue();
            // Traces the modifier of each node that passes the filter.
            writePetrace("sConcAddAvailModNext", shAvailModifierNext);
           
            // Add the next node to the vector of nodes to be added.
            vOtherNodesToBeAdded.add(new Object[] {nodeStatusNext, shAvailModifierNext});
          }
        }   
      }
    }    

    // Exit trace with the collected list.
    PETRACE_UTIL.traceMethod(super.mapOfUserData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.MULTI_LINE, 
                             "PINodeCmOperationStatus", 
                             "getOtherNodesToAdd", vOtherNodesToBeAdded);
            
    // The list may be empty but is never null.
    return vOtherNodesToBeAdded;
  }

  // Locate another node that is available for concurrent add with a proceed or skip-install
  // modifier. Return the location code for the first one found.
  private String getOtherNodeReadyForConcurrentAdd(String strAddFruLocCode)
  {
    // Entry trace.
    PETRACE_UTIL.traceMethod(super.mapOfUserData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE, 
                             "PINodeCmOperationStatus",
                             "getOtherNodesReadyForConcurrentAdd", new String[] {"strAddFruLocCode"},
                             new Object[] {strAddFruLocCode},
                             TraceUtilVoid.INSTANCE);

    // null means no other node is ready to be added.
    String strOtherNodeToBeAdded = null;
    // Same repeated per-node data.
    PropertyBean pbRepeatedData = super.getRepeatedDataBean();
    
    if ( pbRepeatedData != null )
    {
      // Stops at the first match, so the earliest qualifying index wins.
      for ( int iNdx = 0; iNdx < pbRepeatedData.size() && strOtherNodeToBeAdded == null; iNdx++ )
      {
        NodeStatus nodeStatusNext = null;
        // equals is called on this value, so the entry needs a location code.
        String strFruLocCodeNext = (String) pbRepeatedData.getProperty("LOC_CODE", iNdx);
        
        // Traces each scanned location code.
        writePetrace("strFruLocCodeNext", strFruLocCodeNext);
        
        // Skip this node if the location codes match.
        if ( !strFruLocCodeNext.equals(strAddFruLocCode) )
        {
          // Create the node bean and status.
          BitSet bsNodeStatus = (BitSet) pbRepeatedData.getProperty("NODE_STATUS_BITMASK", iNdx);
          // Status is built from the entry's own bitmask.
          nodeStatusNext = new NodeStatus(strFruLocCodeNext, bsNodeStatus);
    
          // Traces the other node's status bits before the filter.
          writePetrace("nodeStatusNext.isConcurrentMaintenanceDisabled()",
                       new Boolean(nodeStatusNext.isConcurrentMaintenanceDisabled()));
          writePetrace("nodeStatusNext.isFruPresent()", new Boolean(nodeStatusNext.isFruPresent()));
          writePetrace("nodeStatusNext.isAvailableForConcurrentAdd()", 
                       new Boolean(nodeStatusNext.isAvailableForConcurrentAdd()));

          // Unlike getOtherNodesToAdd, this checks the node's add availability and does not test
          // whether a FRU is present.
          if ( !nodeStatusNext.isConcurrentMaintenanceDisabled() &&
               nodeStatusNext.isAvailableForConcurrentAdd() )
          {
            short sConcAddAvailModNext = 0;
            Short shAvailModifierNext = (Short) pbRepeatedData.getProperty("CONC_ADD_AVAIL_MOD", iNdx);
            // Unboxed for the comparison with codes 1 and 10.
            sConcAddAvailModNext = shAvailModifierNext.shortValue();
            // Traces the modifier of each node that passes the filter.
            writePetrace("sConcAddAvailModNext", shAvailModifierNext);
           
            // We found the first node to be added.
            if ( sConcAddAvailModNext == CONC_ADD_MODIFIER_PROCEED.shortValue() ||
                 sConcAddAvailModNext == CONC_ADD_MODIFIER_SKIP_INSTALL_OP.shortValue() )
            {
              // Both proceed (1) and skip-install (10) count as ready. The location code from the
              // entry is used directly.
              strOtherNodeToBeAdded = strFruLocCodeNext;
            }
          }
        }   
      }
    }
    
    // Exit trace with the result, which may be null.
    PETRACE_UTIL.traceMethod(super.mapOfUserData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.MULTI_LINE, 
                             "PINodeCmOperationStatus",
                             "getOtherNodesReadyForConcurrentAdd", strOtherNodeToBeAdded);

    // Returns the ready node's location code or null.
    return strOtherNodeToBeAdded;
  }

  // Generate the message telling the user to maintain another node first, depending on the
  // service action being performed and the one to perform first.
  private void getMaintainOtherNodeMsg(String strRvTypeBeingPerformed,
                                       String strRvTypeToPerformFirst,
                                       String strMaintainFruLocCode)
  {
    // Entry trace with all three arguments.
    PETRACE_UTIL.traceMethod(super.mapOfUserData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE, 
                             "PINodeCmOperationStatus", 
                             "getMaintainOtherNodeMsg", new String[] {"strRvTypeBeingPerformed",
                                                                      "strRvTypeToPerformFirst", 
                                                                      "strMaintainFruLocCode"},
                             new Object[] {strRvTypeBeingPerformed,
                                           strRvTypeToPerformFirst,
                                           strMaintainFruLocCode},
                             TraceUtilVoid.INSTANCE);
                                           
    // Holds the result of the single-node search.
    String strOtherNodeToMaintain = null;
    // The single-node message templates take exactly eight substitutions, in fixed positions 0 to
    // 7.
    String[] astrSubs = new String[8];
    
    // Only MES_INSTALL_FRU as the first action uses the add search. Every other value, including
    // REPAIR_PROBLEM, uses the repair search.
    if ( strRvTypeToPerformFirst.equals(ServiceActionType.MES_INSTALL_FRU.toString()) )
    {
      // Add search: an available node with modifier 1 or 10.
      strOtherNodeToMaintain = getOtherNodeReadyForConcurrentAdd(strMaintainFruLocCode);
    }
    else
    {
      // Repair search: an available, present, non-functional node with modifier 1.
      strOtherNodeToMaintain = getOtherNodeReadyForConcurrentRepair(strMaintainFruLocCode);
    }
    
    // A node that is ready to be maintained was found, prepare the subs to support both service actions.
    if ( strOtherNodeToMaintain != null )
    {
      // other node to maintain.
      astrSubs[0] = strOtherNodeToMaintain;
      
      // node being maintained by location code.
      astrSubs[1] = strMaintainFruLocCode;

      // node being maintained by location code.
      astrSubs[2] = strMaintainFruLocCode;

      // frupresent
      astrSubs[3] = String.valueOf(this.nodeStatus.isFruPresent());
      
      // fru functional
      astrSubs[4] = String.valueOf(this.nodeStatus.isFruFunctional());
      
      // Slot 5 carries the current node's availability bit for the action being performed: repair
      // for repair or replace, add for install, and remove for anything else.
      if ( strRvTypeBeingPerformed.equals(ServiceActionType.REPAIR_PROBLEM.toString()) ||
           strRvTypeBeingPerformed.equals(ServiceActionType.REPLACE_FRU.toString()) )
      {
        // fru concurrent repair avail
        astrSubs[5] = String.valueOf(this.nodeStatus.isAvailableForConcurrentRepair());
      }
      else
      if ( strRvTypeBeingPerformed.equals(ServiceActionType.MES_INSTALL_FRU.toString()) )
      {
        // fru concurrent add avail
        astrSubs[5] = String.valueOf(this.nodeStatus.isAvailableForConcurrentAdd());
      }
      else
      {
        // fru concurrent remove avail
        astrSubs[5] = String.valueOf(this.nodeStatus.isAvailableForConcurrentRemove());        
      }
      
      // fru concurrent maint disabled
      astrSubs[6] = String.valueOf(this.nodeStatus.isConcurrentMaintenanceDisabled());
      
      // availability modifier.
      if ( this.shAvailModifier != null )
      {
        // The modifier stored by the parser that called this method.
        astrSubs[7] = this.shAvailModifier.toString();
      }
      else
      {
        // Placeholder when no modifier has been stored.
        astrSubs[7] = "n/a";
      }
      
      // The template is chosen by the pair of actions: install then install, install then repair,
      // and every other pair, which includes repair then repair from code 3 in the repair parser.
      if ( strRvTypeBeingPerformed.equals(ServiceActionType.MES_INSTALL_FRU.toString()) &&
           strRvTypeToPerformFirst.equals(ServiceActionType.MES_INSTALL_FRU.toString()) )
      {
        // Add a FRU to this node as well first.
        this.ltCanNotProceedWithCmOpMsg = 
          new LocalizableText(PICmText.CM_ADD_NODE_AVAIL_MODIFIER_ADD_FRU_FIRST_ERR_MSG.toString());
      }
      else
      if ( strRvTypeBeingPerformed.equals(ServiceActionType.MES_INSTALL_FRU.toString()) &&
           strRvTypeToPerformFirst.equals(ServiceActionType.REPAIR_PROBLEM.toString()) )
      {
        // Repair a FRU to this node as well first.
        this.ltCanNotProceedWithCmOpMsg = 
          new LocalizableText(PICmText.CM_ADD_NODE_AVAIL_MODIFIER_REPAIR_FRU_FIRST_ERR_MSG.toString());                                    
      }
      else
      {
        // Repair a FRU to another node as well first.
        this.ltCanNotProceedWithCmOpMsg = 
          new LocalizableText(PICmText.CM_REPAIR_NODE_AVAIL_MODIFIER_REPAIR_FRU_FIRST_ERR_MSG.toString());
      }
      
      // All eight substitutions are attached to whichever template was chosen.
      this.ltCanNotProceedWithCmOpMsg.setSubst(astrSubs);                      
    }
    else
    {
      // No other node is ready for CM, so list all other nodes that must be maintained first.
      getMaintainOtherNodesMsg(strRvTypeBeingPerformed, strRvTypeToPerformFirst, strMaintainFruLocCode);
    }
 
    // The trace runs after either branch, so it records the final message whichever builder
    // produced it.
    writePetrace("this.ltCanNotProceedWithCmOpMsg", this.ltCanNotProceedWithCmOpMsg);
    PETRACE_UTIL.traceMethod(super.mapOfUserData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.MULTI_LINE,
                             "PINodeCmOperationStatus", "getMaintainOtherNodeMsg", TraceUtilVoid.INSTANCE);
  }
  
  // Build the message listing all other nodes that must be repaired (or added) first.
  private void getMaintainOtherNodesMsg(String strRvTypeBeingPerformed, String strRvTypeToPerformFirst,
                                        String strMaintainFruLocCode)
  {
    // Entry trace with all three arguments.
    PETRACE_UTIL.traceMethod(super.mapOfUserData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.SINGLE_LINE, 
                             "PINodeCmOperationStatus", 
                             "getMaintainOtherNodesMsg", new String[] {"strRvTypeBeingPerformed",
                                                                       "strRvTypeToPerformFirst", 
                                                                       "strMaintainFruLocCode"},
                             new Object[] {strRvTypeBeingPerformed, strRvTypeToPerformFirst, 
                                           strMaintainFruLocCode},
                             TraceUtilVoid.INSTANCE);

    // A flat list: seven slots for the current node, then six per other node. For example, two
    // other nodes give 7 + 12 = 19 substitutions.
    Vector<String> vOtherNodesToMaintainMsgArgs = new Vector<String>();
    // Filled by one of the two list builders, neither of which returns null.
    Vector vOtherNodesToMaintain = null;
    
    // Same rule for choosing the search as in getMaintainOtherNodeMsg.
    if ( strRvTypeToPerformFirst.equals(ServiceActionType.MES_INSTALL_FRU.toString()) )
    {
      // Add candidates: CM enabled and no FRU present.
      vOtherNodesToMaintain = getOtherNodesToAdd(strMaintainFruLocCode);
    }
    else
    {
      // Repair candidates: CM enabled, present and not functional.
      vOtherNodesToMaintain = getOtherNodesToRepair(strMaintainFruLocCode);
    }
    
    // If at least one other node was found, its details follow the current node's slots.
    if ( vOtherNodesToMaintain.size() > 0 )
    {
      // Substitutions for the current node, followed by one group per other node to be maintained.
      vOtherNodesToMaintainMsgArgs.add(strMaintainFruLocCode);
      // The current location code fills both of the first two slots.
      vOtherNodesToMaintainMsgArgs.add(strMaintainFruLocCode);
      vOtherNodesToMaintainMsgArgs.add(String.valueOf(this.nodeStatus.isFruPresent()));
      vOtherNodesToMaintainMsgArgs.add(String.valueOf(this.nodeStatus.isFruFunctional()));
      vOtherNodesToMaintainMsgArgs.add(String.valueOf(this.nodeStatus.isAvailableForConcurrentAdd()));
      vOtherNodesToMaintainMsgArgs.add(String.valueOf(this.nodeStatus.isConcurrentMaintenanceDisabled()));

      // Slot 7 for the current node is the stored modifier, or "n/a".
      if ( this.shAvailModifier != null )
      {
        // The stored modifier as text.
        vOtherNodesToMaintainMsgArgs.add(this.shAvailModifier.toString());
      }
      else
      {
        // Placeholder when no modifier has been stored.
        vOtherNodesToMaintainMsgArgs.add("n/a");
      }
      
      // Elements come from the list builders as Object[]{NodeStatus, Short}.
      for ( Iterator itOtherNodesToMaintain = vOtherNodesToMaintain.iterator(); itOtherNodesToMaintain.hasNext(); )
      {
        NodeStatus nodeStatusNext = null;
        String strAvailModifier = null;
        Object[] aoNodeInfo = (Object[]) itOtherNodesToMaintain.next();
        
        nodeStatusNext = (NodeStatus) aoNodeInfo[0];
        // The modifier is turned into text for its slot.
        strAvailModifier = aoNodeInfo[1].toString();
        
        // The location code is read from the node's status object.
        String strFruLocCode = nodeStatusNext.getFruLocationCode();

        // Six slots per other node, in order: location, present, functional, availability, CM
        // disabled, modifier.
        vOtherNodesToMaintainMsgArgs.add(strFruLocCode);
        vOtherNodesToMaintainMsgArgs.add(String.valueOf(nodeStatusNext.isFruPresent()));
        vOtherNodesToMaintainMsgArgs.add(String.valueOf(nodeStatusNext.isFruFunctional()));
        // The availability slot follows the first action: add for install, remove for remove,
        // repair otherwise. Within this file the method is only called with install or repair as
        // the first action.
        if ( strRvTypeToPerformFirst.equals(ServiceActionType.MES_INSTALL_FRU.toString()) )
        {
          vOtherNodesToMaintainMsgArgs.add(String.valueOf(nodeStatusNext.isAvailableForConcurrentAdd()));
        }
        else
        if ( strRvTypeToPerformFirst.equals(ServiceActionType.MES_REMOVE_FRU.toString()) )
        {
          vOtherNodesToMaintainMsgArgs.add(String.valueOf(nodeStatusNext.isAvailableForConcurrentRemove()));          
        }
        else
        {
          vOtherNodesToMaintainMsgArgs.add(String.valueOf(nodeStatusNext.isAvailableForConcurrentRepair()));
        }
        vOtherNodesToMaintainMsgArgs.add(String.valueOf(nodeStatusNext.isConcurrentMaintenanceDisabled()));
        // The modifier text closes each six-slot group.
        vOtherNodesToMaintainMsgArgs.add(strAvailModifier);
      }
      
      // Obtain the list of all FRUs to be repaired (or added).
      String[] astrOtherNodesToMaintainMsgArgs = 
        vOtherNodesToMaintainMsgArgs.toArray(new String[vOtherNodesToMaintainMsgArgs.size()] );
 
      // The count of other nodes picks the template.
      int iOtherNodesToMaintain = vOtherNodesToMaintain.size();
        
      // Each count from 1 to 4 has its own templates, and five or more share the last set. For
      // example, 7 nodes use the five-or-more template with 7 + 42 = 49 substitutions.
      if ( iOtherNodesToMaintain == 1 )
      {
        // Within each count, the same three-way choice by action pair applies as in
        // getMaintainOtherNodeMsg.
        if ( strRvTypeBeingPerformed.equals(ServiceActionType.MES_INSTALL_FRU.toString()) &&
             strRvTypeToPerformFirst.equals(ServiceActionType.MES_INSTALL_FRU.toString()) )
        {
          // Add 1 FRU to another node as well first.
          this.ltCanNotProceedWithCmOpMsg = 
            new LocalizableText(PICmText.CM_ADD_NODE_AVAIL_MODIFIER_ADD_1_FRU_FIRST_NON_CM_ERR_MSG.toString());                    
        }
        else
        if ( strRvTypeBeingPerformed.equals(ServiceActionType.MES_INSTALL_FRU.toString()) &&
             strRvTypeToPerformFirst.equals(ServiceActionType.REPAIR_PROBLEM.toString()) )
        {
          // Repair 1 FRU as well first.
          this.ltCanNotProceedWithCmOpMsg = 
            new LocalizableText(PICmText.CM_ADD_NODE_AVAIL_MOD_REPAIR_1_FRU_FIRST_NON_CM_ERR_MSG.toString());                    
        }
        else
        {
          // Repair 1 FRU as well first.
          this.ltCanNotProceedWithCmOpMsg = 
            new LocalizableText(PICmText.CM_NODE_REPAIR_AVAIL_MODIFIER_REPAIR_1_FRU_FIRST_NON_CM_ERR_MSG.toString());                  
        }
        
        // The one-node list: 13 substitutions.
        this.ltCanNotProceedWithCmOpMsg.setSubst(astrOtherNodesToMaintainMsgArgs);                      
      }
      else
      if ( iOtherNodesToMaintain == 2 )
      {
        // Same action-pair choice for two other nodes.
        if ( strRvTypeBeingPerformed.equals(ServiceActionType.MES_INSTALL_FRU.toString()) &&
             strRvTypeToPerformFirst.equals(ServiceActionType.MES_INSTALL_FRU.toString()) )
        {
          // Add 2 FRU to another node as well first.
          this.ltCanNotProceedWithCmOpMsg = 
            new LocalizableText(PICmText.CM_ADD_NODE_AVAIL_MODIFIER_ADD_2_FRUS_FIRST_NON_CM_ERR_MSG.toString());                    
        }
        else
        if ( strRvTypeBeingPerformed.equals(ServiceActionType.MES_INSTALL_FRU.toString()) &&
             strRvTypeToPerformFirst.equals(ServiceActionType.REPAIR_PROBLEM.toString()) )
        {
          // Repair 2 FRU as well first.
          this.ltCanNotProceedWithCmOpMsg = 
            new LocalizableText(PICmText.CM_ADD_NODE_AVAIL_MOD_REPAIR_2_FRUS_FIRST_NON_CM_ERR_MSG.toString());                    
        }
        else
        {
          // Repair 2 FRU as well first.
          this.ltCanNotProceedWithCmOpMsg = 
            new LocalizableText(PICmText.CM_NODE_REPAIR_AVAIL_MODIFIER_REPAIR_2_FRUS_FIRST_NON_CM_ERR_MSG.toString());                                    
        }
          
        // The two-node list: 19 substitutions.
        this.ltCanNotProceedWithCmOpMsg.setSubst(astrOtherNodesToMaintainMsgArgs);                      
      }
      else
      if ( iOtherNodesToMaintain == 3 )
      {
        // Same action-pair choice for three other nodes.
        if ( strRvTypeBeingPerformed.equals(ServiceActionType.MES_INSTALL_FRU.toString()) &&
             strRvTypeToPerformFirst.equals(ServiceActionType.MES_INSTALL_FRU.toString()) )
        {
          // Add 3 FRU to another node as well first.
          this.ltCanNotProceedWithCmOpMsg = 
            new LocalizableText(PICmText.CM_ADD_NODE_AVAIL_MODIFIER_ADD_3_FRUS_FIRST_NON_CM_ERR_MSG.toString());                    
        }
        else
        if ( strRvTypeBeingPerformed.equals(ServiceActionType.MES_INSTALL_FRU.toString()) &&
             strRvTypeToPerformFirst.equals(ServiceActionType.REPAIR_PROBLEM.toString()) )
        {
          // Repair 3 FRU as well first.
          this.ltCanNotProceedWithCmOpMsg = 
            new LocalizableText(PICmText.CM_ADD_NODE_AVAIL_MODIFIER_REPAIR_3_FRUS_FIRST_NON_CM_ERR_MSG.toString());                    
        }
        else
        {
          // Repair 3 FRU as well first.
          this.ltCanNotProceedWithCmOpMsg = 
            new LocalizableText(PICmText.CM_NODE_REPAIR_AVAIL_MODIFIER_REPAIR_3_FRUS_FIRST_NON_CM_ERR_MSG.toString());                  
        }
          
        // The three-node list: 25 substitutions.
        this.ltCanNotProceedWithCmOpMsg.setSubst(astrOtherNodesToMaintainMsgArgs);                      
      }
      else
      if ( iOtherNodesToMaintain == 4 )
      {
        // Same action-pair choice for four other nodes.
        if ( strRvTypeBeingPerformed.equals(ServiceActionType.MES_INSTALL_FRU.toString()) &&
             strRvTypeToPerformFirst.equals(ServiceActionType.MES_INSTALL_FRU.toString()) )
        {
          // Add 4 FRU to another node as well first.
          this.ltCanNotProceedWithCmOpMsg = 
            new LocalizableText(PICmText.CM_ADD_NODE_AVAIL_MODIFIER_ADD_4_FRUS_FIRST_NON_CM_ERR_MSG.toString());                              
        }
        else
        if ( strRvTypeBeingPerformed.equals(ServiceActionType.MES_INSTALL_FRU.toString()) &&
             strRvTypeToPerformFirst.equals(ServiceActionType.REPAIR_PROBLEM.toString()) )
        {
          // Repair 4 FRU as well first.
          this.ltCanNotProceedWithCmOpMsg = 
            new LocalizableText(PICmText.CM_ADD_NODE_AVAIL_MODIFIER_REPAIR_4_FRUS_FIRST_NON_CM_ERR_MSG.toString());                              
        }
        else
        {
          // Repair 4 FRU as well first.
          this.ltCanNotProceedWithCmOpMsg = 
            new LocalizableText(PICmText.CM_NODE_REPAIR_AVAIL_MODIFIER_REPAIR_4_FRUS_FIRST_NON_CM_ERR_MSG.toString());                            
        }
          
        // The four-node list: 31 substitutions.
        this.ltCanNotProceedWithCmOpMsg.setSubst(astrOtherNodesToMaintainMsgArgs);                      
      }
      else
      {
        // Covers every count of five or more, so the list length varies while the template stays
        // the same.
        if ( strRvTypeBeingPerformed.equals(ServiceActionType.MES_INSTALL_FRU.toString()) &&
             strRvTypeToPerformFirst.equals(ServiceActionType.MES_INSTALL_FRU.toString()) )
        {
          // Add 5 or more FRUs to another node as well first.
          this.ltCanNotProceedWithCmOpMsg = 
            new LocalizableText(PICmText.CM_ADD_NODE_AVAIL_MODIFIER_ADD_5_FRUS_FIRST_NON_CM_ERR_MSG.toString());                                        
        }
        else
        if ( strRvTypeBeingPerformed.equals(ServiceActionType.MES_INSTALL_FRU.toString()) &&
             strRvTypeToPerformFirst.equals(ServiceActionType.REPAIR_PROBLEM.toString()) )
        {
          // Repair 5 or more FRU as well first.
          this.ltCanNotProceedWithCmOpMsg = 
            new LocalizableText(PICmText.CM_ADD_NODE_AVAIL_MODIFIER_REPAIR_5_FRUS_FIRST_NON_CM_ERR_MSG.toString());                                        
        }
        else
        {
          // Repair 5 or more FRU as well first.
          this.ltCanNotProceedWithCmOpMsg = 
            new LocalizableText(PICmText.CM_NODE_REPAIR_AVAIL_MODIFIER_REPAIR_5_FRUS_FIRST_NON_CM_ERR_MSG.toString());                                
        }
        
        // 7 + 6n substitutions for n other nodes.
        this.ltCanNotProceedWithCmOpMsg.setSubst(astrOtherNodesToMaintainMsgArgs);                      
      }    
    }
    else
    {
      // No other node to maintain was found, only the current node is substituted.
      vOtherNodesToMaintainMsgArgs.add(strMaintainFruLocCode);
      // If nothing was found (null repeated data, or no node passed the filter), only the current
      // node's seven slots are sent.
      vOtherNodesToMaintainMsgArgs.add(strMaintainFruLocCode);
      vOtherNodesToMaintainMsgArgs.add(String.valueOf(this.nodeStatus.isFruPresent()));
      vOtherNodesToMaintainMsgArgs.add(String.valueOf(this.nodeStatus.isFruFunctional()));
      vOtherNodesToMaintainMsgArgs.add(String.valueOf(this.nodeStatus.isAvailableForConcurrentAdd()));
      vOtherNodesToMaintainMsgArgs.add(String.valueOf(this.nodeStatus.isConcurrentMaintenanceDisabled()));

      // Same modifier-or-"n/a" slot as above.
      if ( this.shAvailModifier != null )
      {
        // The stored modifier as text.
        vOtherNodesToMaintainMsgArgs.add(this.shAvailModifier.toString());
      }
      else
      {
        // Placeholder when no modifier has been stored.
        vOtherNodesToMaintainMsgArgs.add("n/a");
      }
      
      // Obtain the list of all FRUs to be repaired (or added).
      String[] astrOtherNodesToMaintainMsgArgs = 
        vOtherNodesToMaintainMsgArgs.toArray(new String[vOtherNodesToMaintainMsgArgs.size()] );
      
      // The "NO_FRU" templates tell the user another node must be maintained first while no such
      // node could be listed.
      if ( strRvTypeBeingPerformed.equals(ServiceActionType.MES_INSTALL_FRU.toString()) &&
           strRvTypeToPerformFirst.equals(ServiceActionType.MES_INSTALL_FRU.toString()) )
      {
        // Add one of more FRU to other nodes as well first, but no other nodes are adding any units.
        this.ltCanNotProceedWithCmOpMsg = 
          new LocalizableText(PICmText.CM_ADD_NODE_AVAIL_MODIFIER_ADD_FRU_FIRST_NO_FRU_ERR_MSG.toString());                                                                            
      }
      else
      if ( strRvTypeBeingPerformed.equals(ServiceActionType.MES_INSTALL_FRU.toString()) &&
           strRvTypeToPerformFirst.equals(ServiceActionType.REPAIR_PROBLEM.toString()) )
      {
        // Repair one or more FRU to other nodes as well first, but no other nodes are marked in error.
        this.ltCanNotProceedWithCmOpMsg = 
          new LocalizableText(PICmText.CM_ADD_NODE_AVAIL_MODIFIER_REPAIR_FRU_FIRST_NO_FRU_ERR_MSG.toString());                                                                                      
      }
      else
      {
        // Repair one or more FRU to other nodes as well first, but no other nodes are marked in error.
        this.ltCanNotProceedWithCmOpMsg = 
          new LocalizableText(PICmText.CM_REPAIR_NODE_AVAIL_MODIFIER_REPAIR_FRU_FIRST_NO_FRU_ERR_MSG.toString());                    
      }

      // Seven substitutions, all about the current node.
      this.ltCanNotProceedWithCmOpMsg.setSubst(astrOtherNodesToMaintainMsgArgs);
    }
    
    // Records the final message before the exit trace.
    writePetrace("this.ltCanNotProceedWithCmOpMsg", this.ltCanNotProceedWithCmOpMsg);
    // Exit trace.
    PETRACE_UTIL.traceMethod(super.mapOfUserData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.MULTI_LINE,
                             "PINodeCmOperationStatus", "getMaintainOtherNodesMsg", TraceUtilVoid.INSTANCE); 
  }    

}
