/*
 * Holds the text shown on a fix-pack details panel and closes the panel on request. A caller fills
 * the five output strings through the setters and may call setHideAddtlLevelsFlag before the panel
 * is prepared. prepare then uses that flag to show or hide the additional-levels group, and it
 * hides the "String1" component every time. panelAction disposes the panel on a close or cancel
 * command, logs and disposes on any exception, and ignores every other command. verifyChanges,
 * load and save do nothing.
 */
package com.ibm.sfp.updates.ui;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.updates.core.PIUpdateErrorIds;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

/*
 *
 *  This bean contains the data associated with the Fix Packs Details panel
 */
public class FixDetailsBean extends PanelBean implements FirmwareUpdateConstants, PIUpdateErrorIds
{
    private static final String TRACE_MASKT                         = "XUPDFDBT";
    private static final String TRACE_MASKF                         = "XUPDFDBF";
    private static final String TRACE_MASKD                         = "XUPDFDBD";

    /**
     * Log identity with level 2 and the class name, used only when panelAction catches an
     * exception.
     */
    private static FrameworkClassLogInfo    classLogInfo            = new FrameworkClassLogInfo( ( byte ) 2, "FixDetailsBean" );


    /*---------------------------*/
    /* Instance Data             */
    /*---------------------------*/

    private String  m_sTypeOutput;
    private String  m_sLevelsOutput;
    private String  m_sCoverOutput;
    private String  m_sAddtlCoverOutput;
    private String  m_sAddtlLevelsOutput;
    /**
     * Starts as false, so the additional-levels group is shown unless a caller sets the flag
     * before prepare runs.
     */
    private boolean hideAddtlLevels = false;

    /*---------------------------*/
    /* Constructor               */
    /*---------------------------*/

    // no special behavior

    /*---------------------------*/
    /* Vector Controls           */
    /*---------------------------*/

    public void setTypeOutput( String value ) throws IllegalUserDataException
    {
        m_sTypeOutput = value;
    }

    public String getTypeOutput()
    {
        return m_sTypeOutput;
    }

    public void setLevelsOutput( String value ) throws IllegalUserDataException
    {
        m_sLevelsOutput = value;
    }

    public String getLevelsOutput()
    {
        return m_sLevelsOutput;
    }

    public void setCoverOutput( String value ) throws IllegalUserDataException
    {
        m_sCoverOutput = value;
    }

    public String getCoverOutput()
    {
        return m_sCoverOutput;
    }

    public void setAddtlCoverOutput( String value ) throws IllegalUserDataException
    {
        m_sAddtlCoverOutput = value;
    }

    public String getAddtlCoverOutput()
    {
        return m_sAddtlCoverOutput;
    }

    public void setAddtlLevelsOutput( String value ) throws IllegalUserDataException
    {
        m_sAddtlLevelsOutput = value;
    }

    public String getAddtlLevelsOutput()
    {
        return m_sAddtlLevelsOutput;
    }

    /**
     * prepare is the only reader of this flag, so it has to be set before prepare for the panel to
     * reflect it.
     */
    public void setHideAddtlLevelsFlag( boolean hideFlag )
    {
        hideAddtlLevels = hideFlag;
    }

    /*---------------------------*/
    /* Methods                   */
    /*---------------------------*/

    public Capabilities getCapabilities()
    {
        return null;
    }

    public void verifyChanges() throws IllegalUserDataException
    {
        // no verification
    }

    public void load()
    {
        // not used
    }

    @Override
    public void prepare()
    {
        Trace.trace( TRACE_MASKT , "<> FixDetailsBean.prepare()" );

        UserTaskManager utm = getUserTaskManager();
        // The mount prefix is joined to the constant so that the name matches the component as
        // mounted. The flag is negated because setShown takes visibility: hideAddtlLevels true
        // gives setShown(..., false).
        utm.setShown( getMountPrefix() + ADDTL_LEVELS_GROUP , !hideAddtlLevels );
        // This component is hidden whatever state the bean holds.
        utm.setShown( getMountPrefix() + "String1" , false );

    }

    public void save()
    {
        // not used
    }

    /*
     *  Handle the action events
     */
    public void panelAction( TaskActionEvent event )
    {
        Trace.trace( TRACE_MASKT, "-> FixDetailsBean.panelAction()" );

        try
        {
            String command = event.getActionCommand();
            Trace.trace(TRACE_MASKF, " [panelAction()] action command: '" + command + "'.");

            // Matched with endsWith, so any command whose text ends in "CloseButton" or "CANCEL"
            // closes the panel, whatever comes before it.
            if ( command.endsWith( CLOSE_BUTTON ) ||
                 command.endsWith( CANCEL ) )
            {
                Trace.trace(TRACE_MASKD, " [panelAction()] CLOSE or CANCEL action command was received.");

                dispose();
            }
            else                // else unexpected action so ignore it for now
            {
                // Any other command leaves the panel open and changes no state.
                Trace.trace(TRACE_MASKF, "[panelAction()] Ignore the unexpected action command.");            }
        }
        catch ( Exception e )
        {
            // Reached on any exception, including a NullPointerException from endsWith if the
            // command is null. The error is logged under FIX_DETAILS_PANEL_ACTION_ERROR and the
            // panel is disposed.
            Trace.trace( TRACE_MASKT, " [panelAction()] exception: " + e );
            new FrameworkLog( classLogInfo, FIX_DETAILS_PANEL_ACTION_ERROR , e ).log();
            dispose();
        }

        Trace.trace( TRACE_MASKT, "<- FixDetailsBean.panelAction()" );
     }

}
