package com.ibm.sfp.p.repair.panel;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.tasklet.SynchronousPanelTasklet;
import com.ibm.sfp.p.panel.repair.DescPanelBean;
import com.ibm.sfp.p.repair.utils.XRVUtils;

import java.util.Map;

public class DescPanelHandler
{
    // trace masks
    private final static String TRACE_MASKT = "XRVX046T";
    private final static String TRACE_MASKF = "XRVX046F";
    private final static String TRACE_MASKD = "XRVX046D";
    private SynchronousPanelTasklet displayHandle;

    public DescPanelHandler(SynchronousPanelTasklet displayHandle)
    {
        super();
        this.displayHandle = displayHandle;
    }

    /**
     * Access the Desc panel.
     */
    public void display(Map userData) throws HException {
        
        // open the desc panel, allow the user to reset/enter a description
        // and click on [OK] or [Cancel]
        DescPanelBean pb = new DescPanelBean();

        boolean done = false;
        boolean firsttime = true;
        
        while ( !done ) {
            if ( firsttime ) {
                firsttime = false;
                pb.setBeanName( "DescPanelBean" );
                // open the desc panel
                pb =
                    (DescPanelBean) displayHandle.replace(
                        "com.ibm.sfp.p.panel.repair.res.PerformConsoleRepActRes",
                        "DescPanel",
                        pb);
            } else {
                // After the first pass the panel is already open, so it is refreshed in place by
                // bean name instead of replaced.
                pb = (DescPanelBean)
                    displayHandle.update( "DescPanelBean", pb );
            }
            // save the LAST_PANEL_ACTION in case needed by caller
            userData.put("LAST_PANEL_ACTION",
                         pb.getActionCommand().toUpperCase());

            // if (Reset) then
            //     clear the description and redisplay the panel
            // else if (OK) then
            //     update service action with users fix description
            //     close problem and service action
            //     close panel
            // else
            //     close panel
            String command = pb.getActionCommand().toUpperCase();
            // Any command other than Reset ends the loop after one pass, including OK and Cancel.
            done = true;
            if ( command.equals("OKBUTTON") ||
                 command.equals("RESETBUTTON") ) {
                if ( command.equals("RESETBUTTON") ) {
                    // Reset clears the text and keeps the loop going, so the same panel is shown
                    // again with an empty description.
                    pb.setDescription( "" );
                    done = false;
                } else {
                    // FIX_DESCRIPTION must be stored before the close call, which reads its input
                    // from userData.
                    userData.put(
                        "FIX_DESCRIPTION", pb.getDescription() );
                 
                    // close the problem and service action
                    XRVUtils.closeProblemAndServiceAction( userData );
                }
            }
        }
    }
}
