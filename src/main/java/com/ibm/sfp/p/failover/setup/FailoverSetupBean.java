package com.ibm.sfp.p.failover.setup;

import com.ibm.hsc.common.bundles.HSCResourceBundleUtil;
import com.ibm.hsc.common.util.Trace;
import com.ibm.sfp.p.failover.FailoverBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Bean behind the FspSetupFailover panel. Holds the failover status and
 * updates the setup and status messages shown on the panel.
 */

public class FailoverSetupBean extends FailoverBean
{

    private static final long serialVersionUID = -4483022447508304950L;

    private static final String TRACE_MASKF = "JFSPFOTF";

    private static final String TRACE_MASKT = "JFSPFOTT";

    private static final String beanName = "FailoverSetupBean";

    private String m_sFailoverStatus;

    // AUIML ids

    public final static String FAILOVER_STATUS = "FailoverStatus";

    public final static String SETUP_MSG = "SetupMsg";

    private static final String PANEL_PROPERTIES_FILE = "com.ibm.sfp.p.failover.setup.res.FspSetupFailover";

    public FailoverSetupBean()
    {
        super();
        
    }
    
    // setter methods bind to AUIML field get called automatically

    public void setFailoverStatus( String status ) throws IllegalUserDataException
    {
        this.m_sFailoverStatus = status;
    }

    public String getFailoverStatus()
    {
        return this.m_sFailoverStatus;
    }

    /**
     * Update bean based on new input data
     */
    public void update( Object newData )
    {

        Trace.trace( TRACE_MASKT, "->" + getBeanShortName() + ".update()" );

        // The map must hold a "DataBean" entry; a missing one is not an error and only re-enables
        // the OK button.
        HashMap data = ( HashMap )newData;
        FailoverBean bean = ( FailoverBean )data.get( "DataBean" );
        
        if ( null != bean )
        {
            Trace.trace( TRACE_MASKF, "-- hashmap contained updated redundant FSP info" );

            HashMap map = bean.getRedundantFspInfo();
            // The stored info is replaced before the fields are redrawn, so later reads of the
            // bean see the same map the panel shows.
            setRedundantFspInfo( map );
            updateFields( map );
        }
        else
        {
            Trace.trace( TRACE_MASKF, "-- update(), re-enable OK button only" );
        }

        // update the button state

        UserTaskManager utm = getUserTaskManager();
        // This runs after updateFields, so the OK button is only enabled here when no data bean
        // arrived; otherwise updateFields has already set its state.
        if ( null == bean )
        {
            utm.setEnabled( "OkButton", true );
        }
        utm.refreshAllElements();

        Trace.trace( TRACE_MASKT, "<-" + getBeanShortName() + ".update()" );
    }


    // update state of AUIML fields based on current data

    protected void updateFields( Map map )
    {
        Trace.trace( TRACE_MASKT, "->" + getBeanShortName() + ".updateFields()" );

        UserTaskManager utm = getUserTaskManager();

        /*
         * check setup state and update setup message
         */

        Integer enablement = ( Integer )map.get( "enablement" );
        // The map must carry Integer values under "enablement" and "status"; a missing key unboxes
        // null and throws NullPointerException.
        Trace.trace( TRACE_MASKF, "-- updateFields, enablement is : " + enablement );

        String msg = "";
        // Only 1 counts as enabled; any other value is treated as disabled and offers the enable
        // message.
        if ( enablement.intValue() == 1 ) // FSP redundancy is enabled
        {
            msg = HSCResourceBundleUtil.getMessage( clientLocale, "SFPResourceBundle", "ENABLED_LBL" );
            setFailoverStatus( msg );
            msg = HSCResourceBundleUtil.getMessage( clientLocale, "SFPResourceBundle", "CLICK_OK_DISABLE_MSG" );
            utm.setValue( SETUP_MSG, msg );
        }
        else
        {
            msg = HSCResourceBundleUtil.getMessage( clientLocale, "SFPResourceBundle", "DISABLED_LBL" );
            setFailoverStatus( msg );
            msg = HSCResourceBundleUtil.getMessage( clientLocale, "SFPResourceBundle", "CLICK_OK_ENABLE_MSG" );
            utm.setValue( SETUP_MSG, msg );
        }

        /*
         * check redundant FSP compatibility and update state of OK button and
         * status message
         */

        Integer status = ( Integer )map.get( "status" );
        Trace.trace( TRACE_MASKF, "-- updateFields, status is : " + status );

        // Only 1 keeps the OK button and status field usable; every other status disables both and
        // replaces the setup message set above.
        if ( status.intValue() == 1 ) // redundant FSP present and compatible
        {
            utm.setEnabled( "OkButton", true );
            utm.setEnabled( FAILOVER_STATUS, true );
        }
        else // redundant FSP incompatible, not present
        {
            utm.setEnabled( "OkButton", false );
            utm.setEnabled( FAILOVER_STATUS, false );

            msg = "";
            // The switch unboxes status; codes other than 0 and 2 fall to the unknown-status
            // message.
            switch ( status )
            {
            case 2: // incompatible
                msg = HSCResourceBundleUtil.getMessage( clientLocale, "SFPResourceBundle", "REDUNDANT_FSP_NOT_SUPPORTED" );
                break;
            case 0: // not present
                msg = HSCResourceBundleUtil.getMessage( clientLocale, "SFPResourceBundle", "REDUNDANT_FSP_NOT_INSTALLED" );
                break;
            default: // other
                msg = HSCResourceBundleUtil.getMessage( clientLocale, "SFPResourceBundle", "REDUNDANT_FSP_STATUS_UNKNOWN" );
            }
            utm.setValue( SETUP_MSG, msg );
        }

        Trace.trace( TRACE_MASKT, "<-" + getBeanShortName() + ".updateFields()" );
    }


    /*
     * public abstract methods (non-Javadoc)
     */

    public String getBeanShortName()
    {
        // The short name appears in every entry and exit trace line of this bean.
        return beanName;
    }

    public String getTraceMaskF()
    {
        return TRACE_MASKF;
    }

    public String getTraceMaskT()
    {
        return TRACE_MASKT;
    }

    protected String getTitleKey()
    {
        return "set_up_service_processor_failover";
    }

    protected String getPanelPropertyFile()
    {
        return PANEL_PROPERTIES_FILE;
    }
}
