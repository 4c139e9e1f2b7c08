package com.ibm.sfp.updates.core;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.cmd.Command;
import com.ibm.hwmca.fw.util.cmd.CommandResult;
import com.ibm.hwmca.xfw.updates.Updater;
import com.ibm.hwmca.xfw.updates.UpdaterEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractPIUpdater extends Updater implements com.ibm.sfp.updates.core.PIUpdateErrorIds, PIUpdateDefines {

    protected boolean applying;
    protected boolean reactivate;
    protected String updateStagingArea;
    protected boolean workerConcurrent;
    protected String ownerMTMS = "";
    protected HashMap fixPackImageMap = null;
    protected int activationType = 1;
    protected UpdaterEvent completedEvent = null;
    protected String logName = null;
    protected boolean sourceIsHMC = true;


    /**
    * Common Framework - interface for the updater to take an
    * HException and converting that to an UpdaterEvent and
    * call fireOperationCompleted.
    * @param hexc HException to be used to determine the message.
    */
    public void failOneUpdate(HException hexc) {

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> failOneUpdate()"); 
        LocalizableText msg = getLastMessage();
        if (msg == null) {
            if (hexc instanceof PIUpdateException) {
                msg = ((PIUpdateException) hexc).getMessageText();
            } else {
                msg = new LocalizableText(hexc.getMessage());
            }
        }
        UpdaterEvent event = new UpdaterEvent(this);
        event.setMessage(msg);
        event.setCompletionStatus(4);
        fireOperationCompleted(event);
        fireComponentOperationCompleted(event);
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- failOneUpdate()"); 
    }  //failOneUpdate()

    /**
     * Asynchronously power cycle managed systems Common Framework.  This will avoid needing multiple
     * methods to access functionality of powerCycleSynchronously.
     *
     * @param components containing managed systems
     * @param actType - activation type
     */
    public void powerCycle(final PIUpdateableComponentList components, final int actType) {

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> powerCycle()");
        final PIUpdateableComponentList comps  = components;
        final int doActType = actType;

        Thread thread = new Thread(new Runnable() {
            public void run() {
                powerCycleAsynchronously(comps, doActType);
            }
        },"Power Cycle operation");
        thread.setDaemon(true);
        thread.start();

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- powerCycle()");

    }  //powerCycle()


    /**
    * Asynchronously powers cycle the managed systems passed in.
    *
    * @param components containing managed systems
    * @param actType - activation type
    */
    protected void powerCycleAsynchronously(PIUpdateableComponentList components, int actType) {

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> powerCycleAsynchronously()");
        MessageText message;

        try {
            powerCycleSynchronously(components, actType);
            //tell CF we are done
            UpdaterEvent event = new UpdaterEvent(this);
            event.setCompletionStatus(0);
            String key = new String("MCL0050");
            message = new MessageText("com/ibm/hwmca/base/res/message", key);
            event.setMessage(message);
            fireOperationCompleted(event);
            fireComponentOperationCompleted(event);

        } catch (Throwable exc) {

            TraceUtil.trace(ownerMTMS,"XUPDTERF","Caught throwable ",exc);

            if (exc instanceof PIUpdateException) {
                PIUpdateException sqexc = (PIUpdateException) exc;
                message = sqexc.getMessageText();
            } else {
                PIUpdateException sqexc = new PIUpdateException((short) -1674,exc,logName);
                String key = new String("MCL1724");
                message = new MessageText("com/ibm/hwmca/base/res/message", key);
            }

            UpdaterEvent event = new UpdaterEvent(this);
            event.setMessage(message);
            event.setCompletionStatus(4);
            fireOperationCompleted(event);
            fireComponentOperationCompleted(event);
        }

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- powerCycleAsynchronously()");

    }  //powerCycleAsynchronously()


    /**
     * Power cycle the managed systems passed in. Synchronous.
     *
     * @param components components whose master CECs are to be power cycled.
     * @param actType - activation type
     * @exception HException for errors occurring during the power cycle operation.
     */
    protected void powerCycleSynchronously(PIUpdateableComponentList components, int actType) throws HException {

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> powerCycleSynchronously() " + components);
        activationType = actType;
        applying = false;
        reactivate = false;
        HException savedExc = null;

        List cecList = components.getAllMasterCECComponents();

        try {

            workerConcurrent = false;
            performTask(8, cecList);

            doPowerOffTask(cecList);

            PIUpdateableComponentList emptyList = new PIUpdateableComponentList();
            doActivateTask(emptyList,false, cecList);

            performTask(7, cecList);

        } catch (HException e) {
            savedExc = e;
        } finally {
            if (savedExc != null) {
                commonFrameNotifyUpdaters(savedExc);
            }   
        }

        // The updaters have been notified; now report the failure to the caller.
        if (savedExc != null) {
            throw savedExc;
        }

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- powerCycleSynchronously()");

    }  //powerCycleSynchronously()

    /**
     * Performs a power cycle reconnect on the FSP of the component.
     *
     * @param piUC the PIUpdateableComponent
     */
    protected void powerCycleReconnect(PIUpdateableComponent piUC) throws HException{

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> powerCycleReconnect()");
        TargettedFsp fsp = piUC.getFsp();
        fsp.powerCycleReconnect();
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- powerCycleReconnect()");

    }  //powerCycleReconnect()


    /**
     * Checks for a stable state.
     *
     * @param piUC the PIUpdateableComponent
     * @throws HException
     */
    protected void checkForStableState(PIUpdateableComponent piUC) throws HException {

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> checkForStableState()");
        TargettedFsp fsp = piUC.getFsp();
        fsp.checkForStableState(true,true,"UPD0188");
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- checkForStableState()");

    }  //checkForStableState()


    /**
     * Sets the UpdaterEvent that represents the updater operation overall completion status.
     *
     * @param event the UpdaterEvent that represents the updater operation overall completion status.
     */
    public void setCompletedEvent(UpdaterEvent event) {

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<> setCompletedEvent()");
        completedEvent = event;
    }  //setCompletedEvent()


    /**
     * Gets the UpdaterEvent that represents the updater operation overall completion status.
     *
     * @return the UpdaterEvent that represents the updater operation overall completion status.
     */
    public UpdaterEvent getCompletedEvent() {

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<> getCompletedEvent()");
        return completedEvent;
    }  //getCompletedEvent()


    /**
     * Fire the operation completed event for the updater - note that we are
     * overriding the (non-component event) implementation so that we can
     * retain onto the completed event.
     *
     * @param event the corresponding updater event.
     */
    @Override
    protected void fireOperationCompleted(UpdaterEvent event) {

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> fireOperationCompleted()");
        PIUpdater upd = (PIUpdater) event.getSource(); 
        upd.setCompletedEvent(event);
        super.fireOperationCompleted(event);

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- fireOperationCompleted()");

    }  //fireOperationCompleted()

    /**
     * Indicate when no action is needed on this updater: notifies the
     * Common Framework (CF) and fires a successful completion event.
     */
    public void noUpdateNeeded() {

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> PIUpdater.noUpdateNeeded()");
        commonFrameNoUpdateNotify();
        UpdaterEvent event = new UpdaterEvent(this);
        event.setCompletionStatus(0);
        event.setMessage(new MessageText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0100", null));
        fireOperationCompleted(event);
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- PIUpdater.noUpdateNeeded()");

    }  //noUpdateNeeded()


    /**
    * asynchronously updates the source (staging area) Common Framework
    *
    * @param components the components whose source is to be updated
    * @param isSourceHMC whether the source is the HMC
    */
    protected void updateSourceAsynchronously(PIUpdateableComponentList components, boolean isSourceHMC) {

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> updateSourceAsynchronously()");
        MessageText message;
        sourceIsHMC = isSourceHMC;

        try {
            updateSourceSynchronously(components);
            //tell CF we are done
            UpdaterEvent event = new UpdaterEvent(this);
            event.setCompletionStatus(0);
            String key = new String("MCL0050");
            message = new MessageText("com/ibm/hwmca/base/res/message", key);
            event.setMessage(message);
            fireOperationCompleted(event);
            fireComponentOperationCompleted(event);

        } catch (Throwable exc) {

            TraceUtil.trace(ownerMTMS,"XUPDTERF","Caught throwable ",exc);

            if (exc instanceof PIUpdateException) {
                PIUpdateException sqexc = (PIUpdateException) exc;
                message = sqexc.getMessageText();
            } else {
                String key = new String("MCL1724");
                message = new MessageText("com/ibm/hwmca/base/res/message", key);
            }

            UpdaterEvent event = new UpdaterEvent(this);
            event.setMessage(message);
            event.setCompletionStatus(4);
            fireOperationCompleted(event);
            fireComponentOperationCompleted(event);
        }

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- updateSourceAsynchronously()");

    }  //updateSourceAsynchronously()


    /**
    * Updates the source image.
    *
    * @param components the components whose source is to be updated
    */
    protected void updateSourceSynchronously(PIUpdateableComponentList components) throws HException {

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> updateSourceSynchronously() " + components);
        performTask(20, components);
        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- updateSourceSynchronously()");

    }  //updateSourceSynchronously()


    /**
    * Goes through each RPM image and
    * 1. installs the RPM image
    * 2. creates a FixPackImage from it, reads its LIDs and saves it in the fix pack image map
    * 3. checks its CommonMarkerLID for compatibility with the management console
    * 4. erases the RPM package
    *
    * @param fixPacks the list of fix packs to stage / build
    */
    protected void completeStaging(List fixPacks) throws HException {

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "-> completeStaging()");

        boolean compatibleWithHMC = true;
        StringBuffer compatMsgs = new StringBuffer();
        fixPackImageMap = new HashMap();
        String nextRecord;
        String fileName;
        String ecNumber;
        int level;
        int lastDisruptive;
        Iterator counterOfStreams = fixPacks.iterator();

        while (counterOfStreams.hasNext()) {
            nextRecord = (String) counterOfStreams.next();
            TraceUtil.trace(ownerMTMS, "XUPDTERD", "nextRecord=[" + nextRecord + "].");

            if (nextRecord.endsWith("rpm") == false) {
                TraceUtil.trace(ownerMTMS, "XUPDTERD", nextRecord + " is not an RPM file.  Don't process.");
                continue; // don't process the file that is not a .rpm file
            }

            fileName = nextRecord;

            if (nextRecord.startsWith(this.updateStagingArea)) {
                TraceUtil.trace(ownerMTMS, "XUPDTERD", "Directory is already a part of the file name.");
            } else {
                TraceUtil.trace(ownerMTMS, "XUPDTERD", "Directory is being appended to the file name.");
                fileName = this.updateStagingArea + nextRecord;
            }

            TraceUtil.trace(ownerMTMS, "XUPDTERD", "fileName=[" + fileName + "].");

            // get ec number and level

            // example:	02AM742_150_130624.rpm
            //          xxxxxxxxxxx  (This part is significant)
            //          012345678901234567

            int lastIndex = fileName.lastIndexOf("_");
            String fileName2 = fileName.substring(lastIndex-11);  // only the significant part
            TraceUtil.trace(ownerMTMS, "XUPDTERD", "fileName2= " + fileName2);
            ecNumber = fileName2.substring(0,7);
            TraceUtil.trace(ownerMTMS, "XUPDTERD", "ecNumber= " + ecNumber);
            level = Integer.parseInt(fileName2.substring(8,11));
            TraceUtil.trace(ownerMTMS, "XUPDTERD", "level= " + level);
            lastDisruptive = Integer.parseInt(fileName2.substring(12,15));
            TraceUtil.trace(ownerMTMS, "XUPDTERD", "lastDisruptive= " + lastDisruptive);

            String fixPackName = " ";
            int delim = fileName.lastIndexOf(".");
            String cmd;
            String errMsg = " ";

            if (delim <= 0) {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "RPM name does not fit the required format:" + fileName);
                continue;
            }

            CommandResult execResult;
            Exception fixpackException = null;
            try {
                cmd = "rpmUPD -i --force --ignoreos " + fileName;
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "cmd=[" + cmd + "].");
                execResult = Command.execAsRoot(cmd);
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Completed Command");
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "RC=" + execResult.getExitValue());

                if (execResult.getExitValue() != 0) {
                    String errorString = execResult.getStdErr();
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "Command " + cmd +
                                       " returned a non-zero return code. rc = " + execResult.getExitValue());
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "stderr is <" + errorString + ">");
                    HException hexc = new PIUpdateException((short) -1968, "RPM install failed", fileName);
                    throw hexc;
                }

                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Command '" + cmd + "' succeeded");

                try {
                    //
                    // get the name of the fix pack
                    //
                    cmd = "rpmUPD -qpl " + fileName;
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "cmd=[" + cmd + "].");
                    execResult = Command.execAsRoot(cmd);
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "Completed Command");
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "RC=" + execResult.getExitValue());

                } catch (Exception e){
                  TraceUtil.trace(ownerMTMS, "XUPDTERF", "RPM query threw exception.");
                  HException hexc = new PIUpdateException((short) -1959, e, fileName);
                  throw hexc;
                }

                if (execResult.getExitValue() != 0) {
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "Command " + cmd +
                                       " returned a non-zero return code. rc = " + execResult.getExitValue());
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "stderr is <" + execResult.getStdErr() + ">");
                    HException hexc = new PIUpdateException((short) -1962, "RPM query failed.", fileName);
                    throw hexc;
                }

                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Command '" + cmd + "' succeeded");

                String queryResult = execResult.getStdOut().trim();

                TraceUtil.trace(ownerMTMS, "XUPDTERD", "Result = [" + queryResult + "]");

                fixPackName = queryResult;

                TargetUtilities.chmod("777",fixPackName);

                TraceUtil.trace(ownerMTMS, "XUPDTERF", "fixPackName=" + fixPackName);

                try {
                    FixPackImage image1 = new FixPackImage(ecNumber, level, fixPackName);
                    image1.getLIDs();

                    TraceUtil.trace(ownerMTMS, "XUPDTERD", "created new RPM image");

                    TraceUtil.trace(ownerMTMS, "XUPDTERD", "separated LIDs and saved them");

                    String imageKey = ecNumber + "_" + level;

                    fixPackImageMap.put(imageKey, image1);

                    CommonMarkerLID cml = image1.getCommonMarkerLID();

                    //collect a message for each fix pack incompatible with this management console level
                    if (isCompatibleWithSystemManager(cml) == false) {

                      compatibleWithHMC = false;
                      String[] msgSubs = new String[2];
                      msgSubs[0] = cml.getServicePackName() + " (" + image1.getName() + ")";
                      msgSubs[1] = cml.getRecommendedHMCLevel();
                      LocalizableText errText = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundleMessages", "UPD0162", msgSubs);
                      compatMsgs.append(errText.toString());

                    }


                } catch (Exception e) {
                  TraceUtil.trace(ownerMTMS,"XUPDTERF","An exception was taken while processing the fixpack");
                  fixpackException = e;
                }

                try {
                    //Get RPM package for rpm erase operation
                    cmd = "rpmUPD -qp " + fileName;
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "cmd=[" + cmd + "].");
                    execResult = Command.execAsRoot(cmd);
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "RC=" + execResult.getExitValue());
                } catch (Exception e){
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "RPM query package threw exception.");
                    HException hexc = new PIUpdateException((short) -1929,e,fileName);
                    throw hexc;
                }

                if (execResult.getExitValue() != 0) {
                        TraceUtil.trace(ownerMTMS, "XUPDTERF", "Command " + cmd +
                                           " returned a non-zero return code. rc = " + execResult.getExitValue());
                        TraceUtil.trace(ownerMTMS, "XUPDTERF", "stderr is <" + execResult.getStdErr() + ">");
                        HException hexc = new PIUpdateException((short) -1930, "RPM query package failed.", fileName);
                        throw hexc;
                    }

                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "Command '" + cmd + "' succeeded");

                    queryResult = execResult.getStdOut().trim();
                    String packageName = queryResult;

                try {
                    //Erase the RPM package
                    cmd = "rpmUPD -e " + packageName;
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "cmd=[" + cmd + "].");
                    execResult = Command.execAsRoot(cmd);
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "RC=" + execResult.getExitValue());
                } catch (Exception e){
                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "RPM erase threw exception.");
                    HException hexc = new PIUpdateException((short) -1927, e, packageName);
                    throw hexc;
                }

                if (execResult.getExitValue() != 0) {
                        TraceUtil.trace(ownerMTMS, "XUPDTERF", "Command " + cmd +
                                           " returned a non-zero return code. rc = " + execResult.getExitValue());
                        TraceUtil.trace(ownerMTMS, "XUPDTERF", "stderr is <" + execResult.getStdErr() + ">");
                        HException hexc = new PIUpdateException((short) -1928, "RPM erase failed.", packageName);
                        throw hexc;
                    }

                    TraceUtil.trace(ownerMTMS, "XUPDTERF", "Command '" + cmd + "' succeeded");

                    if ( fixpackException != null ) {
                        throw fixpackException;
                    }
            } catch (Exception e) {
                TraceUtil.trace(ownerMTMS, "XUPDTERF", "Caught exception: ", e);
                HException hexc;
                if (e instanceof HException) {
                    hexc = (HException) e;
                } else {
                    hexc = new PIUpdateException((short) -1958, e, fileName);
                }
                throw hexc;
            }

        } //while fix packs to process
        if ( ! compatibleWithHMC ) {
             LocalizableText[] excSubs = new LocalizableText[1];
             excSubs[0] = new LocalizableText(compatMsgs.toString());
             HException hexc = new PIUpdateException((short) -1676,
                                                     "Not compatible with management console level",
                                                     excSubs);
             throw hexc;
        }

        TraceUtil.trace(ownerMTMS, "XUPDTERT", "<- completeStaging()");

    }  //completeStaging()

}   //AbstractPIUpdater
