/*
 * Decides how a port card replacement proceeds by asking the user, through panels, whether to work
 * concurrently, delay the part, or power off the enclosure. displayServiceEffect first records the
 * card as non-concurrent with REDUNDANT_POWER_OFF. It then initialises BPC and, only when the disk
 * enclosure is powered on, calls checkConcurrencyWithUser. Choosing the concurrent option there
 * switches the state to concurrent and REDUNDANT, then calls confirmConcurrent, which asks once
 * more and can still delay the part. Any exception along this path is traced and rethrown as a
 * ServiceableElementException.
 */
package com.ibm.sfp.p.service.cec.p7ih.classes;

import com.ibm.hwmca.fw.HException;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.cec.p7ih.panel.PBP7IhDePortCardCmConfirmCm;
import com.ibm.sfp.p.service.cec.p7ih.panel.PBP7IhDePortCardCmOptions;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.VerifyException;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.panel.TextAnd3RadiobuttonGroupDataBean;
import com.ibm.sfp.p.service.panel.TextAndRadiobuttonGroupDataBean;

import java.util.HashMap;
import java.util.Map;

public class P7IhDePortCard extends P7IhDeFru implements
        DgxmlExchange,
        DgxmlInstall,
        DgxmlRemove
{
    private static final long serialVersionUID = 4386978163237579600L;

    public P7IhDePortCard() {
        super();
    }


    @Override
    public void log(String txt) {
        PETrace.petrace(this.userData, "XRVPBPAT", "P7IhDePortCard." + txt);
    }

    /**
     * Second step of the concurrent path, reached only from checkConcurrencyWithUser after it has
     * set concurrent and REDUNDANT. The first choice keeps that state. The second choice delays
     * the part through setDelay. If neither radio button reports selected, nothing changes.
     */
    public void confirmConcurrent(Map userData) throws HException {
        TextAndRadiobuttonGroupDataBean pb = new PBP7IhDePortCardCmConfirmCm();
        // Previous is disabled because this panel has no earlier panel in its own flow to return
        // to.
        pb.disablePreviousButton();
        displayPanel(pb, userData);
        pb.getUserSelectionDirective();
        if (((PBP7IhDePortCardCmConfirmCm) pb).isFirstRadioButtonSelected()) {
            log("continuing ccm");
            // leave property concurrent as is
        } else if (((PBP7IhDePortCardCmConfirmCm) pb).isSecondRadioButtonSelected()) {
            log("user decided to delay");
            setDelay(this, userData);
        }
    }


        /**
         * Offers three choices: continue concurrently, delay, or continue with the enclosure
         * powered off. Each choice sets the concurrency flag and redundancy status to a matching
         * pair, and the first and third choices each lead on to one more user step.
         */
        public void checkConcurrencyWithUser(Map userData) throws HException {
        // presentation to user....

        TextAnd3RadiobuttonGroupDataBean pb = new PBP7IhDePortCardCmOptions();
        Map<String, String> argMap = new HashMap<>(1);
        // The panel text takes the card's LOCATION property as its location value; the map is
        // sized for that single entry.
        argMap.put("location", (String) getProperties().get("LOCATION"));
        pb.setDataMap(argMap);
        pb.disablePreviousButton();
        displayPanel(pb, userData);
        pb.getUserSelectionDirective();
        if (((PBP7IhDePortCardCmOptions) pb).isFirstRadioButtonSelected()) {
            log("continuing ccm");
            setConcurrent(true);
            setRedundancyStatus("REDUNDANT");
            confirmConcurrent(userData);
        } else if (((PBP7IhDePortCardCmOptions) pb).isSecondRadioButtonSelected()) {
            log("user decided to delay");
            setDelay(this, userData);
        } else if (((PBP7IhDePortCardCmOptions) pb).isThirdRadioButtonSelected()) {
            log("continuing non-cm");
            setConcurrent(false);
            setRedundancyStatus("REDUNDANT_POWER_OFF");
            // Non-concurrent path: the user is told the enclosure must be powered off before work
            // continues.
            tellUserEnclosureMustBePoweredOff(userData);
        }

    }

    @Override
    public void displayServiceEffect(Map userData) throws ServiceableElementException {
        // The defaults are set before the try so they stay in force when the enclosure is off,
        // when the user makes no choice, and when an exception is thrown.
        setConcurrent(false);
        setRedundancyStatus("REDUNDANT_POWER_OFF");
        try {
           initBpc(userData); // init BPC for BPC panel usage
           // A concurrent replacement is offered only while the disk enclosure of this card's cage
           // is powered on.
           if (deUtils.isDiskEnclosurePoweredOn(cageIdFruId.getCageId())) {
                checkConcurrencyWithUser(userData);
            } else {
                log("de is powered off...");
            }
        } catch (Exception e) {
            // Every exception, HException from the panels included, is traced and then wrapped, so
            // callers see only ServiceableElementException.
            PETrace.petrace(userData, "XRVPBPAT", e);
            throw new ServiceableElementException(e);
        }
    }



    @Override
    public void elementLevelVerify(Map userData) throws VerifyException {
    }


}
