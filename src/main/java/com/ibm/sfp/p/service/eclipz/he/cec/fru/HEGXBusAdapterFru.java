/*
 * Adapts the GX bus adapter FRU for high-end systems. The constructor sets two inherited flags.
 * elementLevelDeactivate skips deactivation for non-concurrent actions and for MES installs. The
 * bean methods give one install-procedure panel when the service position is set and one
 * completion panel when it is reset. vetoableChange rejects problem events whose SRC has a set
 * prefix. getContext builds a GXBusAdapterFru.Context once per userData map and caches it there,
 * so later calls with the same map reuse it.
 */
package com.ibm.sfp.p.service.eclipz.he.cec.fru;

import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.TraceFormat;
import com.ibm.sfp.p.service.TraceReturnVoid;
import com.ibm.sfp.p.service.cec.fru.GXBusAdapterFru;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.managedsystem.hw.GXPlusAddAvailabilityModifier;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.PBMesUseWciiInstallProcedure;
import com.ibm.sfp.p.service.panel.PBMesUseWciiInstallProcedureComplete;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.Map;

/**
 * GX Bus Adapter FRU Implementation for High End systems
 */
public class HEGXBusAdapterFru extends GXBusAdapterFru
    implements DgxmlExchange, DgxmlInstall, DgxmlRemove {

    public static final long serialVersionUID = 1L;

    private static final String TRACE_MASKT = "XRVGXBAT";
    private static final String TRACE_MASKF = "XRVGXBAF";

    private boolean isInfiniBand = false;

    /**
     * constructor
     */
    // ====================================================================================
    public HEGXBusAdapterFru() throws ServiceableElementException {

        super();

        // Both fields are inherited and are assigned after super() returns, so these values
        // replace any that the superclass constructor set.
        bVaryOnPartitionsUsingResource = true;
        strStatusBitMask = "SLOT_STATUS_BIT_MASK";

    }

    // =======================================================================
    @Override
    public void elementLevelDeactivate(Map userData) throws DeactivateException {

        PETrace.petrace(userData,
            TRACE_MASKF,
            "elementLevelDeactivate isConcurrent=" + isConcurrent());

        // A non-concurrent action never reaches the superclass; it only sets noopOnDeactivate so
        // that nothing is deactivated.
        if (isConcurrent()) {

            // userData must hold a String under "rvType", because equals is called on it directly
            // below.
            String svcActionType = (String) userData.get("rvType");

            // For a concurrent action, any type other than MES_INSTALL_FRU runs the inherited
            // deactivation. An MES install only sets the no-op flag.
            if (!svcActionType.equals(ServiceActionType.MES_INSTALL_FRU.toString())) {

                super.elementLevelDeactivate(userData);
            }
            else {
                PETrace.petrace(userData, TRACE_MASKF, "NO-OP elementLevelDeactivate");
                noopOnDeactivate = true;
            }
        }
        else {
            PETrace.petrace(userData, TRACE_MASKF, "NO-OP systemLevelDeactivate");
            noopOnDeactivate = true;
        } // End of outer if-statement

    } // End of elementLevelDeactivate method

    /**
     * Get Next Set Service Position Bean
     * <p/>
     * @param pb CommonDataBean - the previous bean, null on the first call
     * <p/>
     * @return CommonDataBean - PBMesUseWciiInstallProcedure bean on the first call, otherwise null
     */
    // ====================================================================================
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {

        PETrace.petrace(userData, "-> HEGXBusAdapterFru.getNextSetServicePositionBean");

        // pb is the bean shown before. Null marks the first step, so this sequence yields exactly
        // one panel, and the next call's null return ends it.
        if (pb == null) {
            return new PBMesUseWciiInstallProcedure();
        }

        return null;
    }

    /**
     * Get Next Reset Service Position Bean
     * <p/>
     * @param pb
     * <p/>
     * @return PBMesUseWciiInstallProcedureComplete
     */
    // ====================================================================================
    public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {

        PETrace.petrace(getUserData(), TRACE_MASKT, "-> HEGXBusAdapterFru.getNextResetServicePositionBean");

        // Same one-step pattern as the set-position sequence: the completion panel first, then
        // null.
        if (pb == null) {
            return new PBMesUseWciiInstallProcedureComplete();
        }

        return null;
    }

    // ====================================================================================
    public CommonDataBean getNextRemoveBean(CommonDataBean pb) {

        // The removal sequence is empty, because the first call already returns null.
        return null;
    }

    // ====================================================================================
    public CommonDataBean getNextInstallBean(CommonDataBean pb) {

        // The install sequence is empty as well.
        return null;
    }

    /**
     * Vetoable Change
     * <p/>
     * @param evt
     * <p/>
     * @throws PropertyVetoException
     */
    // ====================================================================================
    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
        Problem verifyProblem;

        PETrace.petrace(userData, TRACE_MASKT, "-> HEGXBusAdapterFru.vetoableChange");

        // Get the problem from the old value, or new if the old is null
        verifyProblem = (Problem) (evt.getOldValue());
        // The old value is preferred, and the new value is used only when the old one is null. If
        // both are null, the else branch below traces and returns without a veto.
        if (verifyProblem == null) {
            verifyProblem = (Problem) (evt.getNewValue());
        }

        // Values that are not CommonProblem instances are traced and let through unvetoed.
        if ((verifyProblem != null) && (verifyProblem instanceof CommonProblem)) {
            CommonProblem problem = (CommonProblem) verifyProblem;
            String verifyProblemRefCode = problem.getSRC();

            //
            // Veto known expected GXB refcodes.
            //
            if (verifyProblemRefCode != null) {

                PETrace.petrace(userData,
                        TRACE_MASKF,
                        "HEGXBusAdapterFru.vetoableChange, verifyProblemRefCode = " + verifyProblemRefCode);

                // Throwing PropertyVetoException rejects the change. For example, an SRC of
                // 10009137 followed by any characters is vetoed, while any other SRC passes.
                if (verifyProblemRefCode.startsWith("10009137")) {
                    PETrace.petrace(userData, TRACE_MASKF, "<- HEGXBusAdapterFru expected refcode ignored: " + verifyProblemRefCode);
                    throw new PropertyVetoException("HEGXBusAdapter expected refcode ignored: " + verifyProblemRefCode, evt);
                } // End of if-statement
            } // End of if-statement
            else {
                // A CommonProblem with a null SRC is only traced and is not vetoed.
                PETrace.petrace(userData,
                        TRACE_MASKF,
                        "??? HEGXBusAdapterFru.vetoableChange, verifyProblemRefCode not specified");
            }
            PETrace.petrace(userData, TRACE_MASKT, "<- HEGXBusAdapterFru.vetoableChange");
        }
        else {
            PETrace.petrace(userData,
                    TRACE_MASKF,
                    "??? HEGXBusAdapterFru.vetoableChange, problem not specified, or not common problem");
        }// end of if else verifyProblem

    }// end of method vetoableChange

    /**
     * getContext()
     * <p/>
     * @param  userData Map
     * <p/>
     * @return Context
     * <p/>
     * @throws ServiceableElementException
     */
    private GXBusAdapterFru.Context getContext(Map userData) throws ServiceableElementException {

        PETrace.traceMethod(userData,
                1,
                TRACE_MASKT,
                "--> ",
                TraceFormat.SINGLE_LINE,
                "HEGXBusAdapterFru",
                "getContext",
                TraceReturnVoid.INSTANCE);

        // The context is cached in userData under the Class object as its key, not under a string.
        GXBusAdapterFru.Context myContext =
            (GXBusAdapterFru.Context) userData.get(GXBusAdapterFru.Context.class);

        if (myContext == null) {
            myContext = new GXBusAdapterFru.Context();

            // Failures from these two lookups propagate unchanged. Only the common-utilities
            // lookup below is re-wrapped.
            myContext.fsp = RVInterfaceUtils.getFspInterface(userData);
            myContext.fspConnectionMonitor = RVInterfaceUtils.getFspConnectionMonitorInterface(userData);
            myContext.fruLocationCode = getFruLocationCode();

            try {
                myContext.rvCommonUtils = RVInterfaceUtils.getCommonUtilitiesInterface(userData);
            }
            catch (ServiceableElementException e) {
                // The new exception keeps the original cause when there is one, and otherwise only
                // its message. No context is stored on failure, so the next call rebuilds it from
                // scratch.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw new ServiceableElementException(cause);
                }
                throw new ServiceableElementException(e.getMessage());
            }

            // getClass() here equals GXBusAdapterFru.Context.class, because the object was created
            // as exactly that type, so the lookup above finds it on later calls.
            userData.put(myContext.getClass(), myContext);
        }

        PETrace.traceMethod(userData, 1, TRACE_MASKT, "<-- ", TraceFormat.SINGLE_LINE,
                            "HEGXBusAdapterFru", "getContext", myContext);
        return myContext;
    }

    // Shared volumes are not supported on High End platforms
    protected void processSharedVolumeFlag(Map userData,
                                         GXPlusAddAvailabilityModifier providedInfo)
            throws ServiceableElementException {

        // Every call throws, so any flow that reaches shared-volume processing for this FRU fails
        // with this exception.
        throw new ServiceableElementException("Shared Volumes do not exist on High End platform");
    }

    public boolean isCECBPAPowered() {
        // Returns true unconditionally, without checking any state.
        return true;
    }
}
