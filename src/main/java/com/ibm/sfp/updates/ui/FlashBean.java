/*
 * Backs the panel where the user picks the flash side. load preselects the T side option and
 * prepare hides the target-list output field. panelAction first copies the panel's current element
 * values into the bean through storeAllElements and then checks the command. On OK it posts a
 * tasklet request carrying the OK command and the first selected element name. Cancel disposes the
 * panel, other commands are ignored, and any exception is logged before the panel is disposed.
 */
package com.ibm.sfp.updates.ui;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.updates.core.PIUpdateErrorIds;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

/*
 *
 *  This bean contains the data associated with the flash side selection panel
 */
public class FlashBean extends PanelBean implements FirmwareUpdateConstants, PIUpdateErrorIds
{
    private static final String TRACE_MASKT                         = "XUPDFSBT";
    private static final String TRACE_MASKF                         = "XUPDFSBF";
    private static final String TRACE_MASKD                         = "XUPDFSBD";

    /**
     * Log identity with level 2 and the class name, used only when panelAction catches an
     * exception.
     */
    private static FrameworkClassLogInfo    classLogInfo            = new FrameworkClassLogInfo( ( byte ) 2, "FlashBean" );


    /*---------------------------*/
    /* Instance Data             */
    /*---------------------------*/

    private String[]  m_sFlashBGSelection;
    /**
     * Bound to the target output field, which prepare hides. No method in this class reads it.
     */
    private String    m_sTargetOutput;

    /*---------------------------*/
    /* Constructor               */
    /*---------------------------*/

    // no special behavior

    /*---------------------------*/
    /* Vector Controls           */
    /*---------------------------*/

    public void setFlashBGSelection( String[] selected ) throws IllegalUserDataException
    {
        // The selection is an array of element names, but panelAction reads only its first entry.
        m_sFlashBGSelection = selected;
    }

    public String[] getFlashBGSelection()
    {
        return m_sFlashBGSelection;
    }

    public void setTargetOutput( String value ) throws IllegalUserDataException
    {
        m_sTargetOutput = value;
    }

    public String getTargetOutput()
    {
        return m_sTargetOutput;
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
        // Stores the full mounted element name (the mount prefix plus T_SIDE). If the user keeps
        // the default, OK sends that same prefixed name.
        m_sFlashBGSelection = new String[] { getMountPrefix() + T_SIDE };       // initially display T side as selected

    }

    @Override
    public void prepare()
    {
        Trace.trace( TRACE_MASKF , "<> FlashBean.prepare()" );

        UserTaskManager utm = getUserTaskManager();
        // Hidden on every prepare, regardless of what m_sTargetOutput holds.
        utm.setShown( getMountPrefix() + TARGET_OUTPUT , false );                // hide the output text box for target list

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
        Trace.trace( TRACE_MASKT, "-> FlashBean.panelAction()" );

        try
        {
            String command = event.getActionCommand();
            Trace.trace(TRACE_MASKF, " [panelAction()] action command: '" + command + "'.");

            // Runs before the command test, so the store happens even on cancel. The OK branch
            // depends on this call to read the user's current choice instead of the default set in
            // load.
            getUserTaskManager().storeAllElements();                                                    // store data in bean data objects

            if ( command.endsWith( CANCEL_BUTTON ) || command.endsWith( CANCEL ) )
            {
                Trace.trace(TRACE_MASKD, " [panelAction()] CANCEL action command was received.");

                dispose();
            }
            else if ( command.endsWith( OK_BUTTON ) )
            {
                // post tasklet request with the selection
                PanelTaskletRequest  request = new PanelTaskletRequest();                               // construct the tasklet request

                request.setData( BUTTON_COMMAND , OK_BUTTON );
                // Only element 0 is sent. If the array is empty or null, the resulting exception
                // is caught below, logged, and the panel is disposed.
                request.setData( BUTTON_SELECTION , m_sFlashBGSelection[ 0 ] );

                // This branch does not call dispose, so the panel stays open after the request is
                // posted.
                postTaskletRequest( request );

            }
            else                // else unexpected action so ignore it for now
            {
                Trace.trace(TRACE_MASKF, "[panelAction()] Ignore the unexpected action command.");
            }
        }
        catch ( Exception e )
        {
            // Any exception is traced, logged under FLASH_PANEL_ACTION_ERROR, and followed by
            // dispose. This includes a null command or a failure in storeAllElements or
            // postTaskletRequest.
            Trace.trace( TRACE_MASKT, " [panelAction()] exception: " + e );
            new FrameworkLog( classLogInfo, FLASH_PANEL_ACTION_ERROR , e ).log();
            dispose();
        }

        Trace.trace( TRACE_MASKT, "<- FlashBean.panelAction()" );
     }
}
