package com.ibm.sfp.updates.ui;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.updates.core.PIUpdateErrorIds;
import com.ibm.sfp.updates.core.PIUpdateException;
import com.ibm.sfp.updates.core.TargetOperations;

import java.util.ArrayList;

/**
 * Tasklet for managing the panel that allows user to select side flash operations
 */
public class FlashTasklet extends AbstractManageLICPanel implements FirmwareUpdateConstants, PIUpdateErrorIds {
    /**
     * Three trace masks split output by detail: T for method entry and exit, F for flow decisions,
     * D for the finer data values.
     */
    private static final String TRACE_MASKT = "XUPDFSTT";
    private static final String TRACE_MASKF = "XUPDFSTF";
    private static final String TRACE_MASKD = "XUPDFSTD";

    // Store flag to keep track of button pressed
    private boolean activateFromTSide;

    // Logging information
    private static FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte) 2,
        "FlashTasklet");

    // Public Constructor
    public FlashTasklet() {
        // Call parent
        super(true);

        // Runs after super(true), so whatever the parent constructor sets up exists before the
        // title is assigned here.
        Trace.trace(TRACE_MASKT, "-> FlashTasklet constructor");

        // Set up the title for the panel
        defaultTitle = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle" ,"FLASH_SIDE_SELECTION_TITLE");
        
        Trace.trace(TRACE_MASKT, "<- FlashTasklet constructor");
    }

    // Called when the flash panel first comes up and for each event that takes place on it
    public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {
        // A single call handles dispose or cancel, the initial open, and every later event from
        // the panel, so the branch order below decides which path a request takes.
        Trace.trace(TRACE_MASKT, "-> FlashTasklet.service()");

        // Every Throwable from any branch ends in displayErrorAndTerminate with id -1604, so an
        // unexpected failure closes the task instead of leaving the panel open.
        try {            
            // If the panel is being disposed or canceled, then terminate
            if (request.isDisposed() || request.isCanceled()) {
                // Dispose and cancel are tested first, so a closing panel is never treated as a
                // selection even when button data is present.
                Trace.trace(TRACE_MASKF,
                    " [FlashTasklet.service()] Terminate task because the main Flash panel is being disposed.");
                response.terminate();

                // If this is the initial request then open the panel, otherwise
                // handle the OK button from the panel.
            } else if (request.isInitialRequest()) {
                // Only the initial request carries the "redir" data; later requests rely on the
                // targetUtilities copied from it here.
                Trace.trace(TRACE_MASKF, " [FlashTasklet.service()] Handle initial request");

                // Get the redirect data
                UpdatesRedirectData redirData = (UpdatesRedirectData) request.getData("redir");
                // A missing redirect object is raised as PIUpdateException -1593, which the catch
                // below turns into an error display and termination.
                if (null == redirData) {
                    // Object is null, trace, log and throw exception
                    Trace.trace(TRACE_MASKT, " [AdvFeaturesTasklet.service()] got null for redirect data");
                    // targetUtilities still holds its value from before the copy below, so the
                    // log-as-info flag comes from that earlier state, not from the redirect data.
                    throw new PIUpdateException(FLASH_TASKLET_MAIN_ERROR, "redirect data is null", targetUtilities.getLogErrorsAsInfo());
                }

                // Copy the targetUtilities from the redir data into our local version
                targetUtilities = redirData.getTargetUtilities();

                // Set the target output for the user panel
                FlashBean bean = new FlashBean();
                // The target text is always the fixed STANDARD_TARGETING string and does not
                // depend on which targets were passed in.
                bean.setTargetOutput((new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle" ,"STANDARD_TARGETING")).toString());
                
                // Open the user panel using replace so that it replaces the container
                response.replace("com.ibm.sfp.updates.ui.res.FirmwareRes", "FlashPanel", bean);

                // This is handler for events from my panel
            } else {
                // Every request that is not initial, disposed or canceled lands here and is
                // treated as OK; no command field is checked.
                Trace.trace(TRACE_MASKF, " [FlashTasklet.service()] Handle the OK button.");
                
                // The user clicked the OK button, let's see which button was selected
                String button = (String) request.getData("button");
                // A missing "button" entry makes endsWith below throw, and the catch then ends the
                // task with an error.
                Trace.trace(TRACE_MASKF, " [FlashTasklet.service()] The selected radio button is: '" + button + "'");
                
                // Set the correct flag for activating based on the selected button
                if (button.endsWith("TsideItem")) {
                	// Any button name ending in "TsideItem" picks the T side; every other value,
                	// including unexpected ones, falls through to the P side.
                	Trace.trace(TRACE_MASKF, " [FlashTasklet.service()] The user selected t-side flash");
                	activateFromTSide = true;
                } else {
                	Trace.trace(TRACE_MASKF, " [FlashTasklet.service()] The user selected p-side flash");
                	activateFromTSide = false;
                }
                // The flag is kept in a field because confirmUserSelection reads it to choose the
                // confirmation text.
                Trace.trace(TRACE_MASKT, " [FlashTasklet.service()] Before confirm, activateFromTSide set to: " + activateFromTSide);
                
                // Confirm the user's selection
                if (confirmUserSelection()) {
                    // Show a busy dialog to the user
                    showBusyDialog(new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "FLASH_SIDE_SELECTION_TITLE"),
                        new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "PLEASE_WAIT"));

                    // Create targetting operations helper class
                    TargetOperations tgtOp = new TargetOperations(NONDISRUPT_FIRMWARE_TASKLET_OPERATION_ERROR, false);
                    
                    // Process selection and returned the ones that failed if any
                    ArrayList<String> failedTargets = tgtOp.setNextIPLSide(targetUtilities, activateFromTSide);
                    // An empty list means every target took the new IPL side; any entries are the
                    // names of targets that failed.
                    if (failedTargets.size() == 0) {
                        // Display success
                        showMessage("UPD8008", "UPD0094", new String[] { CommonMsgApp.OK_BUTTON.toString() },
                        		new LocalizableText[] { CommonMsgApp.OK_BUTTON });
                        
                    } else {
                        // Display failure and list of failures
                        String[] fails = new String[failedTargets.size()];
                        // The failed names are copied into an array because showMessage takes its
                        // substitution values as String[].
                        for (int x = 0; x < failedTargets.size(); x++)
                            fails[x] = failedTargets.get(x);
                        showMessage("UPD8001", "UPD0206", fails, null);
                    }

                    // Destroy the busy panel
                    destroyBusyDialog();

                    // We are done, terminate
                    Trace.trace(TRACE_MASKF, " [FlashTasklet.service()] Terminate task because work has completed.");
                    // The task ends after either the success or the failure message, so a second
                    // attempt means reopening the task.
                    response.terminate();

                } else {
                    Trace.trace(TRACE_MASKF, " [FlashTasklet.service()] User canceled the confirmation panel.");
                    // A canceled confirmation leaves the panel open with the current radio
                    // selection, so the user can choose again.
                    response.noAction();
                }
            }

        } catch (Throwable t) {
            // Display error message and terminate with error
            displayErrorAndTerminate(t, NONDISRUPT_FIRMWARE_TASKLET_OPERATION_ERROR, response);
        }

        Trace.trace(TRACE_MASKT, "<- FlashTasklet.service()");
    }

    // Confirms that the user really wants to perform the target operations
    private boolean confirmUserSelection() {
        // Returns true only when OK was pressed; an exception or any other button counts as
        // cancel.
        Trace.trace(TRACE_MASKT, "-> FlashTasklet.confirmUserSelection");

        // Set default result to abort
        boolean isAffirmative = false;

        // Stays null if showMessageBox throws, and the null check below then treats that as a
        // refusal.
        LocalizableText buttonPressed = null;
        try {
        	// The trace text names service() although this runs inside confirmUserSelection.
        	Trace.trace(TRACE_MASKD, " [FlashTasklet.service()] In confirm method, activateFromTSide set to: " + activateFromTSide);
        	
        	// Choose right message key based on which flash option was selected
        	String messageKey = (activateFromTSide ? "UPD0002" : "UPD0003");
        	
            // Display confirmation
            buttonPressed = showMessageBox(true,
                new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages","UPD8002"), 
                new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages",messageKey),
                null, new LocalizableText[] { CommonMsgApp.OK_BUTTON, CommonMsgApp.CANCEL_BUTTON });
        } catch (TaskletException e) {
            // The exception is traced and dropped, so a failed message box reads as a cancel
            // instead of an error.
            Trace.trace(TRACE_MASKF, " [confirmUserSelection] Exception working with message box!");
        }

        // The buttons are compared by their toString text, not by object identity, so an equal OK
        // label from another instance still matches.
        Trace.trace(TRACE_MASKD, " [confirmUserSelection] Button pressed on message box was '" + buttonPressed + "'");
        if (null != buttonPressed && buttonPressed.toString().equals(CommonMsgApp.OK_BUTTON.toString()))
            isAffirmative = true;

        Trace.trace(TRACE_MASKT, "<- FlashTasklet.confirmUserSelection, returning " + isAffirmative);
        return isAffirmative;
    }

    // Handles logging an exception to the log
    @Override
    public void logException(Throwable throwable) {
        // Overrides the parent hook and logs with id -1593 no matter which step failed.
        Trace.trace(TRACE_MASKT, "-> FlashTasklet.logException()");
        Trace.trace(TRACE_MASKT, "   processing exception: " + throwable);

        FrameworkLog log = new FrameworkLog(classLogInfo, FLASH_TASKLET_MAIN_ERROR, throwable);
        log.log();

        Trace.trace(TRACE_MASKT, "<- FlashTasklet.logException()");
    }
}
