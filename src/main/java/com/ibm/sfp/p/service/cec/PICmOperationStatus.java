package com.ibm.sfp.p.service.cec;

import com.ibm.hsc.common.util.FruStatus;
import com.ibm.hsc.common.util.PropertyBean;
import com.ibm.hsc.common.util.TraceUtilFormat;
import com.ibm.hsc.common.util.TraceUtilTraceable;
import com.ibm.hsc.common.util.TraceUtilVoid;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.utils.PETraceUtil;

import java.util.BitSet;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base class used to encapsulate state for a FRU or Location Code for Concurrent Maintenance operations
 *
 */
public abstract class PICmOperationStatus implements TraceUtilTraceable {
  /** Trace masks */
  private static final String TRACE_MASKT = "XRVCMOST";
  /** Trace masks */
  private static final String TRACE_MASKF = "XRVCMOSF";
  /** PE trace util */
  private final static PETraceUtil PETRACE_UTIL = PETraceUtil.getTraceUtil();
  /**
   * This is used to store repeating data returned from the server.
   * PropertyBean containing available property keys: "LOC_CODE", "AVAIL_MODIFIER", and "STATUS_BITS"
   */
  private PropertyBean pbRepeatingDataBean = null;
  /** Index into data in the property bean where the location code being sought can be found. */
  private int iLocCodeIndex;
  /** Map of PIUserData objects, which contain UID's, tokens, etc */
  protected Map mapOfUserData = null;
  /** true when the service action type may be done as a concurrent maintenance operation */
  protected boolean bIsCmOpTypeAllowed = false;
  /** true when the server reports a concurrent maintenance operation already pending for the FRU */
  protected boolean bIsCmOperationPending = false;
  /** The availability modifier the server returned for the FRU, null until read */
  protected Short shAvailModifier = null;
  /** Why the operation cannot proceed concurrently; null when it can */
  protected LocalizableText ltCanNotProceedWithCmOpMsg = null;
  /** true when the operation can proceed concurrently */
  private boolean bCanProceedWithCmOp = false;
  /** true when the operation can be done non-concurrently */
  private boolean bCanProceedWithNonConcurrentOp = true;
  /** true when a purely administrative service action can go ahead */
  private boolean bCanDelayServiceAction = true;

  /**
   * Constructor. Takes the passed in params and assigns them to member var names. Figures out index where the loc code is being sought.
   * @param mapOfUserDataParam Map of PIUserData objects, which contain UID's, tokens, etc.
   * @param strFruLocCode The locCode being sought is present in 'pbDisplayServiceEffect'. If this is null, we work with the root_alias_loc code. If we can't find it we use the first loc code
   * @param pbDisplayServiceEffectParam The PropertyBean returned from the server that was what the caller got back from 'display_service_effect_on_addr' and 'cmo_dae_display_cm_effects'.
   */
  PICmOperationStatus(final Map mapOfUserDataParam, String strFruLocCode, final PropertyBean pbDisplayServiceEffectParam) {
    // Wrapped read-only so subclasses and trace calls cannot alter the caller's user data; a null
    // map throws NullPointerException here.
    mapOfUserData = Collections.unmodifiableMap(mapOfUserDataParam);

    // Unboxed without a null check, so the server bean must always carry an RC property or
    // construction throws NullPointerException.
    Short shRc = (Short)pbDisplayServiceEffectParam.getProperty("RC");

    // Index -1 means the location was not found
    int locCodeNotInstalledBaseLocation1 = -1;
    int locCodeNotInstalledBaseLocation2 = -1;
    int locCodeNotInstalledBaseLocation3 = -1;

    // On a non-zero RC or missing REPEATED_DATA, pbRepeatingDataBean stays null and every property
    // accessor below throws NullPointerException; subclasses must not call them in that state.
    if (shRc.intValue() == 0 && pbDisplayServiceEffectParam.containsKey("REPEATED_DATA")) {
      pbRepeatingDataBean = (PropertyBean)pbDisplayServiceEffectParam.getProperty("REPEATED_DATA");

      // Extract that data now.
      final int iNumOutput = pbRepeatingDataBean.size();
      for (int i = 0; i < iNumOutput; i++) {
        // Every row must have a non-null LOC_CODE, since equals is called on it.
        String strBeanLocCode = (String) pbRepeatingDataBean.getProperty("LOC_CODE", i);
        // With a location code given, the first matching row wins and the loop stops. With no
        // match, iLocCodeIndex stays 0, so the first row's data is reported.
        if(null != strFruLocCode) {
          // If here, we're looking for the FRU whose location code was passed in.
          if(strBeanLocCode.equals(strFruLocCode)) {
            iLocCodeIndex = i;
            break;
          }
        }
        else {
          // If here, we're looking for the root_alias_loc code.
          if(strBeanLocCode.equals("U1E01.NOT.INSTALLED")) {
            // No break in this branch: the scan runs to the end, and a later duplicate of the same
            // code replaces an earlier index.
            locCodeNotInstalledBaseLocation1 = i;
          }
          if(strBeanLocCode.equals("U1E02.NOT.INSTALLED")) {
            locCodeNotInstalledBaseLocation2 = i;
          }
          if(strBeanLocCode.equals("U1E03.NOT.INSTALLED")) {
            locCodeNotInstalledBaseLocation3 = i;
          }
        }
      }
      // Applied in order 3, 2, 1 so that when several NOT.INSTALLED codes are present the
      // lowest-numbered base location wins; a later assignment overwrites an earlier one.
      if(locCodeNotInstalledBaseLocation3 != -1) {
        iLocCodeIndex = locCodeNotInstalledBaseLocation3;
      }
      if(locCodeNotInstalledBaseLocation2 != -1) {
        iLocCodeIndex = locCodeNotInstalledBaseLocation2;
      }
      if(locCodeNotInstalledBaseLocation1 != -1) {
        iLocCodeIndex = locCodeNotInstalledBaseLocation1;
      }
    }
  }

  /**
   * Indicates whether the caller can proceed with a failing item at the specified
   * location code for the given operation type. The result does not turn when
   * checking whether a repair or replacement concurrently is blocked by redundancy.
   * @return true/false telling whether the caller can proceed with the operation
   */
  public boolean isCmOperationTypeAllowed() {
    return bIsCmOpTypeAllowed;
  }

  /**
   * Indicates whether the caller can proceed with a failing item at the
   * specified location code for the given operation type. The result
   * is true only when the server indicates both that it can be done
   * concurrently and is not blocked by redundancy.
   * @return true/false telling whether the caller can proceed with the operation
   */
  public boolean canProceedWithCmOperation() {
    return bCanProceedWithCmOp;
  }

  /**
   * Returns a LocalizableText telling why an operation cannot be performed.
   * @return null if the operation can be performed concurrently,
   * otherwise a LocalizableText describing why it cannot be peformed.
   */
  public LocalizableText getCanNotProceedWithCmOperationMsg() {
    return ltCanNotProceedWithCmOpMsg;
  }

  /**
   * Returns a boolean indicating whether a repair or replacement service action can be taken non-concurrently. The
   * default is true for concurrent maintenance enabled cases. When concurrent maintenance is disabled, either due to
   * firmware levels or because the location code is at the wrong level in the power configuration tree, the caller
   * cannot operate upon the FRU non-concurrently.
   * @return A boolean that is true if the caller can proceed with a non-concurrent operation for the fru/loc code
   */
  public boolean canProceedWithNonConcurrentOperation() {
    return bCanProceedWithNonConcurrentOp;
  }

  /**
   * Returns a boolean indicating whether the caller can proceed with a purely adminsitrative service action
   * on the FRU at the indicated location code on the indicated managed system. The default is true. If, for example,
   * concurrent maintenance has been disabled for the FRU cannot be deconfigured via an administrative service action
   * to prevent errors being logged, service actions that perform no physical operation on the FRU need to be delayed.
   * This would include issuing a repair and deactivate, a repair only, or any adminstrative service action that needs
   * to deconfigure the FRU. This includes a replace instead of a repair.
   * @return A boolean that is true if the caller can proceed with a purely administrative service action.
   */
  public boolean canDelayServiceAction() {
    return bCanDelayServiceAction;
  }

  /**
   * Returns an object which contains properties about the current state of the FRU on the system.
   * @return The FRU's current state
   */
  public abstract FruStatus getFruStatus();

  /**
   * Returns a Short that is an enumeration that indicates the current concurrent maintenance modifier for the failing
   * FRU at the CM interface.
   * @return A Short that is the availability modifier from the server.
   */
  public Short getConcurrentMaintenanceAvailabilityModifier() {
    return shAvailModifier;
  }

  /**
   * Subclasses report whether a concurrent maintenance operation is already in progress for this
   * location.
   */
  public boolean isCmOperationPending() {
    return bIsCmOperationPending;
  }

  /**
   * Records what the server's answer allows.
   * @param bCanProceedWithCmOp the operation can proceed concurrently
   * @param bCanProceedWithNonConcurrentOp the operation can be done non-concurrently
   * @param bCanDelayServiceAction a purely administrative service action can go ahead
   */
  protected void setCMActionStatus(boolean bCanProceedWithCmOp, boolean bCanProceedWithNonConcurrentOp,
                                   boolean bCanDelayServiceAction) {
    this.bCanProceedWithCmOp = bCanProceedWithCmOp;
    this.bCanProceedWithNonConcurrentOp = bCanProceedWithNonConcurrentOp;
    this.bCanDelayServiceAction = bCanDelayServiceAction;
    writePetrace("setCMActionStatus", "canProceedWithCmOp=" + bCanProceedWithCmOp + " canProceedNonConcurrent="
                 + bCanProceedWithNonConcurrentOp + " canDelayServiceAction=" + bCanDelayServiceAction);
  }

  /**
   * As {@link #setCMActionStatus(boolean, boolean, boolean)}, and also whether the operation type is
   * allowed concurrently at all.
   */
  protected void setCMActionStatus(boolean bCanProceedWithCmOp, boolean bCanProceedWithNonConcurrentOp,
                                   boolean bCanDelayServiceAction, boolean bIsCmOpTypeAllowed) {
    setCMActionStatus(bCanProceedWithCmOp, bCanProceedWithNonConcurrentOp, bCanDelayServiceAction);
    this.bIsCmOpTypeAllowed = bIsCmOpTypeAllowed;
  }

  /**
   * Sets the reason the operation cannot proceed: the message text filled in with the location
   * code, the FRU state bits and the availability modifier.
   * @param strFruLocCode The location code of the FRU
   * @param strRvType The type of service action
   * @param strMsg The message text, with the placeholders {0} to {5} of getStatusMessageArguments
   */
  protected void setCanNotProceedWithCmOpMsg(String strFruLocCode, String strRvType, String strMsg) {
    ltCanNotProceedWithCmOpMsg = new LocalizableText(strMsg);
    ltCanNotProceedWithCmOpMsg.setSubst(getStatusMessageArguments(strRvType, strFruLocCode, getFruStatus(),
                                                                   shAvailModifier));
    writePetrace("ltCanNotProceedWithCmOpMsg", ltCanNotProceedWithCmOpMsg);
  }

  /**
   * Traces one value of the status evaluation.
   * @param strName The name of the value traced, or null for a plain message
   * @param objValue The value (or the message)
   */
  protected void writePetrace(String strName, Object objValue) {
    PETRACE_UTIL.trace(mapOfUserData, 2, (bCanProceedWithCmOp ? TRACE_MASKT : TRACE_MASKF), "-- ", strName,
                       TraceUtilFormat.SINGLE_LINE, objValue);
  }
  /**
   * Utility method to extract a Short AVAIL_MODIFIER property from our set.
   * @param strAvailModPropertyKey The key to use to extract the AVAIL_MODIFIER Short in the set
   * @return The AVAIL_MODIFIER for an item on the system
   */
  protected Short getAvailabilityModifierProperty(final String strAvailModPropertyKey) {
    // Reads from the row chosen in the constructor; the key is passed in rather than fixed so
    // subclasses choose which column to read.
    return (Short)pbRepeatingDataBean.getProperty(strAvailModPropertyKey, iLocCodeIndex);
  }

  /**
   * Utility method to extract the STATUS_BITS property from our set.
   * @param strStatusBitsPropertyKey The key to use to extract the STATUS_BITS BitSet in the set
   * @return The STATUS_BITS BitSet for an item on the system
   */
  protected BitSet getStatusBitsProperty(final String strStatusBitsPropertyKey) {
    // Same row as the other accessors, so all properties returned describe one location.
    return (BitSet)pbRepeatingDataBean.getProperty(strStatusBitsPropertyKey, iLocCodeIndex);
  }

  /**
   * Utility method to extract the String loc code property from our set.
   * @param strLocationCodePropertyKey The key to use to extract the LOC_CODE String in the set
   * @return The location code
   */
  protected String getRepeatLocationCodeProperty(final String strLocationCodePropertyKey) {
    // May differ from the code passed to the constructor when that code was not found and row 0
    // was used instead.
    return (String)pbRepeatingDataBean.getProperty(strLocationCodePropertyKey, iLocCodeIndex);
  }

  /**
   * Protected accessor for derived classes to get at the repeated data set.
   * @return The repeated data PropertyBean
   */
  protected PropertyBean getRepeatedDataBean() {
    // May be null when the server RC was non-zero or returned no repeated data.
    return pbRepeatingDataBean;
  }

  /**
   * Provide the ability to trace the PICmOperationStatus in a consistent matter.
   * @return A LinkedHashMap to be traced as this object.
   */
  @Override
  public Map traceObjectAttributes() {
    // Linked map keeps insertion order so the traced attributes always print in the same order.
    LinkedHashMap lhmAttr = new LinkedHashMap();
    lhmAttr.put("pbRepeatingDataBean", pbRepeatingDataBean);
    // Boxed because the trace map holds objects only.
    lhmAttr.put("iLocCodeIndex", new Integer(iLocCodeIndex));
    return lhmAttr;
  }

  /**
   * Get the server message array.
   * @param strRvType The type of service action
   * @param strFruLocCode The location code of the failing FRU
   * @param fruStatus The FruStatus object to get the message array from.
   * @param shAvailModifier The availability modifier from the server
   * @return The message array
   */
  protected String[] getStatusMessageArguments(final String strRvType, String strFruLocCode, FruStatus fruStatus,
                                               Short shAvailModifier) {
    // TRACE - entry
    PETRACE_UTIL.traceMethod(mapOfUserData, 1, TRACE_MASKT, "-> ", TraceUtilFormat.MULTI_LINE,
                                                                                              "PICmOperationStatus",
      "getStatusMessageArguments", new String[] {"strRvType", "strFruLoccode", "fruStatus", "shAvailModifier"},
       new Object[] {strRvType, strFruLocCode, fruStatus, shAvailModifier}, TraceUtilVoid.INSTANCE);

    // Six slots: location code, present, functional, concurrent-available for this action, CM
    // disabled, and availability modifier. Message text depends on these positions, so the order
    // must not change.
    String[] astrArgs = new String[6];
    astrArgs[0] = strFruLocCode;
    if (fruStatus != null) {
       astrArgs[1] = String.valueOf(fruStatus.isFruPresent());
       astrArgs[2] = String.valueOf(fruStatus.isFruFunctional());
      // strRvType must not be null, since equals is called on it.
      if (strRvType.equals(ServiceActionType.REPAIR_PROBLEM.toString())
                                          || strRvType.equals(ServiceActionType.REPLACE_FRU.toString())) {
         // Repair and replace share the repair availability flag.
         astrArgs[3] = String.valueOf(fruStatus.isAvailableForConcurrentRepair());
      }
      else if (strRvType.equals(ServiceActionType.MES_INSTALL_FRU.toString())) {
         astrArgs[3] = String.valueOf(fruStatus.isAvailableForConcurrentAdd());
      }
      else if (strRvType.equals(ServiceActionType.MES_REMOVE_FRU.toString())) {
         astrArgs[3] = String.valueOf(fruStatus.isAvailableForConcurrentRemove());
      }
      else {
         // Other action types have no matching availability flag.
         astrArgs[3] = "n/a";
      }
      astrArgs[4] = String.valueOf(fruStatus.isConcurrentMaintenanceDisabled());
    }
    else {
      // Without a FruStatus every status slot reads "n/a", so the message still gets six
      // arguments.
      astrArgs[1] = "n/a";
      astrArgs[2] = "n/a";
      astrArgs[3] = "n/a";
      astrArgs[4] = "n/a";
    }
    // An empty string rather than "n/a" marks a missing modifier. For example, a modifier of 3
    // gives "3".
    astrArgs[5] = (null != shAvailModifier) ? shAvailModifier.toString() : "";
    // TRACE - exit
    PETRACE_UTIL.traceMethod(mapOfUserData, 1, TRACE_MASKT, "<- ", TraceUtilFormat.MULTI_LINE,
                                                                                              "PICmOperationStatus",
                                                                                "getStatusMessageArguments", astrArgs);
    return astrArgs;
  }

  /**
   * Factory method. Creates the type of PICmOperationStatus that matches the given FRU type:
   * <ul>
   * <li>3: FSP cards</li>
   * <li>5: Clock Cards</li>
   * <li>2: GX Plus cards</li>
   * <li>1, 10: CEC nodes</li>
   * <li>4: Operator panels</li>
   * </ul>
   * Any other FRU type yields null.
   *
   * @param mapOfUserData - Map of PIUserData objects
   * @param strFruLocCode - The gross loc code of the part we are interested in.
   * @param iFruType - The type of the FRU
   * @param strCmOpType - The concurrent maintenance operation type
   * @param pbDisplayServiceEffect - The PropertyBean returned from the server
   * @return The PICmOperationStatus to use for the caller
   */
  public static final PICmOperationStatus getCmOperationStatus(final Map mapOfUserData,
                                                    String strFruLocCode, final int iFruType, final String strCmOpType,
                                    final PropertyBean pbDisplayServiceEffect) {
    PICmOperationStatus fruStatusModifier = null;
    // Types 1 and 10 both map to a node status; any unlisted type falls through and returns null,
    // so callers must check the result.
    if (iFruType == 3) {
       fruStatusModifier = new PIFspCmOperationStatus(mapOfUserData, strFruLocCode, strCmOpType, pbDisplayServiceEffect);
    }
    else if (iFruType == 5) {
      fruStatusModifier = new PIClockCardCmOperationStatus(mapOfUserData, strFruLocCode, strCmOpType,
                                                                                  pbDisplayServiceEffect);
    }
    else if (iFruType == 2) {
      fruStatusModifier = new PIGXPlusCmOperationStatus(mapOfUserData, strFruLocCode, strCmOpType, pbDisplayServiceEffect);
    }
    else if (iFruType == 1 || iFruType == 10) {
       fruStatusModifier = new PINodeCmOperationStatus(mapOfUserData, strFruLocCode, strCmOpType, pbDisplayServiceEffect);
    }
    else if (iFruType == 4) {
       fruStatusModifier = new PIOpPanelCmOperationStatus(mapOfUserData, strFruLocCode, strCmOpType, pbDisplayServiceEffect);
    }
    return fruStatusModifier;
  }
}
