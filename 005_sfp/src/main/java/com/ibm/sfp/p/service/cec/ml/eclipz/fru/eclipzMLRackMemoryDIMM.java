/*
 * Models a memory DIMM field-replaceable unit as a node, supplying panel resource names and the
 * Eclipz substitutions for service panels. displayServiceEffect sorts the selected FRUs by their
 * P2-C1 or P2-C2 card suffix and shows one panel that lists each DIMM under its parent location,
 * then hands over to the superclass. Both displayServiceEffect and isFruUpgradeOperation read and
 * bump the FRU_GROUP_DSE_COUNT counter in the user data, which caps how many times the effect
 * panel and the repair-or-upgrade question appear. The static DIMM lists and substitution map are
 * shared by every instance of the class.
 */
package com.ibm.sfp.p.service.cec.ml.eclipz.fru;

import com.ibm.sfp.p.panel.pseq.PsxmlEngine;
import com.ibm.sfp.p.panel.pseq.PsxmlEngineFactory;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.eclipz.fru.PBRepairOrUpgrade;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlExchange;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlInstall;
import com.ibm.sfp.p.service.managedsystem.fru.DgxmlRemove;
import com.ibm.sfp.p.service.managedsystem.fru.Fru;
import com.ibm.sfp.p.service.managedsystem.hw.FspServiceActionType;
import com.ibm.sfp.p.service.panel.CommonDataBean;
import com.ibm.sfp.p.service.panel.GenericGui;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.tasklet.SyncTaskletGuiWrapperImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class eclipzMLRackMemoryDIMM extends EClipzMLNode implements DgxmlExchange, DgxmlInstall,
        DgxmlRemove {

    static final long serialVersionUID = -1L;

    /**
     * The T mask traces method entry, exit and exceptions; the F mask traces per-FRU detail and
     * the panel engine steps.
     */
    private static final String TRACE_MASKT = "XRVMLDMT";
    private static final String TRACE_MASKF = "XRVMLDMF";

    /**
     * Static, so one pair serves the whole class; both lists are replaced with empty lists each
     * time displayServiceEffect builds its panel.
     */
    static List p2c1MemoryFruList;
    static List p2c2MemoryFruList;

    /**
     * Points at the data map of the last bean passed to setCommonSubs. currentLocation is placed
     * there under "location" and is only read in this class.
     */
    static Map commonPanelSubstitutions;
    static String currentLocation = "";

    final static String EXCHANGE_GROUP = "com.ibm.sfp.p.service.cec.ml.eclipz.fru.res.eclipzMLRackMemoryDIMMGroupExchange";
    final static String INSTALL_GROUP = "com.ibm.sfp.p.service.cec.ml.eclipz.fru.res.eclipzMLRackMemoryDIMMGroupInstall";
    static final String DSE_PSXML = "com.ibm.sfp.p.service.cec.ml.eclipz.fru.res.eclipzMLRackMemoryDIMMDisplayServiceEffect";

    /**
     * Once set to true, nothing in this class clears it, so later calls on the same instance keep
     * reporting an upgrade.
     */
    protected boolean isUpgrade = false;

    public eclipzMLRackMemoryDIMM()
            throws ServiceableElementException {
        super();
    }

    // Methods - DgxmlExchange
    public String getPsxmlExchangeDocument() {
        return EXCHANGE_GROUP;
    }

    // Methods - DgxmlInstall
    public String getPsxmlInstallDocument() {
        return INSTALL_GROUP;
    }

    /**
     * Makes sure the bean owns a data map, creating and attaching one if it is null, so the
     * entries put below reach the bean before the superclass adds its own.
     */
    @Override
    public CommonDataBean setCommonSubs(CommonDataBean bean) {

        commonPanelSubstitutions = bean.getDataMap();
        if (commonPanelSubstitutions == null) {
            commonPanelSubstitutions = new HashMap();
            bean.setDataMap(commonPanelSubstitutions);
        }

        commonPanelSubstitutions.put("isEclipz", Boolean.TRUE);
        commonPanelSubstitutions.put("location", currentLocation);

        return super.setCommonSubs(bean);

    }

    @Override
    public void displayServiceEffect(Map userData)
            throws ServiceableElementException {

        PETrace.petrace(userData, TRACE_MASKT,
                " --> eclipzMLRackMemoryDIMM.displayServiceEffect ");

        // The display handle is cast to the tasklet wrapper. Its busy indicator is stopped so the
        // panel can take input; it is restarted only after the engine runs without error.
        SyncTaskletGuiWrapperImpl guiInterfaceImpl = (SyncTaskletGuiWrapperImpl)
                userData.get("DISPLAY_HANDLE");

        guiInterfaceImpl.getAutoBusy().stop();

        // A missing counter counts as 0. The panel is built only while the count is 0 or 1. For
        // example, with this method alone, the first call finds nothing, shows the panel and
        // stores 1, the second shows it again and stores 2, and the third skips it.
        int dseCount = 0;
        if (userData.get("FRU_GROUP_DSE_COUNT") != null) {
            dseCount = ((Integer) userData.get("FRU_GROUP_DSE_COUNT")).intValue();
        }
        if (dseCount <= 1) {

            // only do this display once, and let the super class do the others
            PETrace.petrace(userData, TRACE_MASKT,
                    " -- eclipzMLRackMemoryDIMM.displayServiceEffect dseCount= " + dseCount);
            try {
                // Fresh lists are made on each pass so DIMMs from an earlier selection are not
                // carried over.
                p2c1MemoryFruList = new ArrayList();
                p2c2MemoryFruList = new ArrayList();

                List fruList = (List) userData.get("SELECTED_FRUS");
                if (fruList != null && fruList.size() > 0) {

                    Fru fru;
                    for (Iterator it = fruList.iterator(); it.hasNext();) {

                        fru = (Fru) it.next();
                        // Only FRUs whose FLAGS value is exactly 1 are sorted. Other values and a
                        // null are traced and skipped.
                        Integer flags = (Integer) fru.getProperty("FLAGS");
                        if (flags != null) {
                            int fv = flags.intValue();
                            if (fv == 1) {
                                // LOCATION is read without a null check. A null here would throw a
                                // NullPointerException, which the catch below wraps in a
                                // ServiceableElementException.
                                String strFruLocationCode = (String) fru.getProperty("LOCATION");
                                PETrace.petrace(userData, TRACE_MASKF,
                                        "This fru list location is " + strFruLocationCode);
                                // Matching is by suffix, so any unit prefix is accepted. A
                                // location that ends in neither a P2-C1 nor a P2-C2 slot suffix is
                                // left out of both lists and never shown.
                                if (strFruLocationCode.endsWith("P2-C1-C1")
                                        || strFruLocationCode.endsWith("P2-C1-C2")
                                        || strFruLocationCode.endsWith("P2-C1-C3")
                                        || strFruLocationCode.endsWith("P2-C1-C4")
                                        || strFruLocationCode.endsWith("P2-C1-C5")
                                        || strFruLocationCode.endsWith("P2-C1-C6")
                                        || strFruLocationCode.endsWith("P2-C1-C7")
                                        || strFruLocationCode.endsWith("P2-C1-C8")
                                        || strFruLocationCode.endsWith("P2-C1-C9")
                                        || strFruLocationCode.endsWith("P2-C1-C10")
                                        || strFruLocationCode.endsWith("P2-C1-C11")
                                        || strFruLocationCode.endsWith("P2-C1-C12")) {
                                    PETrace.petrace(userData, TRACE_MASKF,
                                            "add as P2-C1 memory card");
                                    p2c1MemoryFruList.add(fru);
                                } else if (strFruLocationCode.endsWith("P2-C2-C1")
                                        || strFruLocationCode.endsWith("P2-C2-C2")
                                        || strFruLocationCode.endsWith("P2-C2-C3")
                                        || strFruLocationCode.endsWith("P2-C2-C4")
                                        || strFruLocationCode.endsWith("P2-C2-C5")
                                        || strFruLocationCode.endsWith("P2-C2-C6")
                                        || strFruLocationCode.endsWith("P2-C2-C7")
                                        || strFruLocationCode.endsWith("P2-C2-C8")
                                        || strFruLocationCode.endsWith("P2-C2-C9")
                                        || strFruLocationCode.endsWith("P2-C2-C10")
                                        || strFruLocationCode.endsWith("P2-C2-C11")
                                        || strFruLocationCode.endsWith("P2-C2-C12")) {
                                    PETrace.petrace(userData, TRACE_MASKF,
                                            "add as P2-C2 memory card");
                                    p2c2MemoryFruList.add(fru);
                                }
                            } else {
                                PETrace.petrace(userData, TRACE_MASKF,
                                        " element not a PIFru.CLASS_FRU: " + flags);
                                } // only want to deal with those that are PIFru.CLASS_FRU
                            } else {
                            PETrace.petrace(userData, TRACE_MASKF, " flags was null");
                            } // only want to continue if Integer flags is not null
                    } // iterate the list of selected FRUs

                    PETrace.petrace(userData, TRACE_MASKF,
                            " p2c1MemoryCount is " + p2c1MemoryFruList.size());
                    PETrace.petrace(userData, TRACE_MASKF,
                            " p2c2MemoryCount is " + p2c2MemoryFruList.size());
                    } else {
                    PETrace.petrace(userData, TRACE_MASKF, " fruList null or size==0");
                    }
            } catch (Exception e) {
                PETrace.petrace(userData, TRACE_MASKT,
                        " --> eclipzMLRackMemoryDIMM.displayServiceEffect exception caught: " + e);
                throw new ServiceableElementException(e);
                }

            String newText = "";

            List uniquePUs = new ArrayList();

            List allDIMMs = new ArrayList();

            // Putting the P2-C1 DIMMs first makes their parent appear first in the panel.
            allDIMMs.addAll(p2c1MemoryFruList);
            allDIMMs.addAll(p2c2MemoryFruList);

            int size = allDIMMs.size();

            if (size > 0) {

                // this for loop just extracts all of the unique PUs...
                // if there are multiple DIMMs for a single PU we don't want to
                // list the PU more than once

                String strFruLocationCode;

                for (int i = 0; i < size; i++) {

                    Fru f = (Fru) allDIMMs.get(i);
                    strFruLocationCode = (String) f.getProperty("LOCATION");
                    // Every DIMM in the list ends in a P2-Cn-Cm suffix, so a '-' is always
                    // present. The parent is everything before the last '-'. For example,
                    // "U1-P2-C1-C5" gives the parent "U1-P2-C1".
                    int index = strFruLocationCode.lastIndexOf("-");

                    String newPU = strFruLocationCode.substring(0, index);

                    // The list keeps first-seen order and holds each parent only once, so several
                    // DIMMs on one card produce a single heading.
                    if (uniquePUs.isEmpty()) {
                        uniquePUs.add(newPU);
                    } else {
                        if (!uniquePUs.contains(newPU)) {
                            uniquePUs.add(newPU);
                        }
                    }
                }

                // we now have a list of all of the unique processor modules...
                // lets go through the list of unique PUs and for each gather up all of the DIMMS w/
                // that parent PU

                for (int j = 0; j < uniquePUs.size(); j++) {
                    String thisPU = (String) uniquePUs.get(j);
                    // Each parent becomes a <p> holding its name and an <sl> list of DIMM items.
                    // With no DIMMs, the text stays empty.
                    newText += "<p>";

                    newText += thisPU;

                    newText += "<sl>";

                    for (int i = 0; i < allDIMMs.size(); i++) {

                        Fru f = (Fru) allDIMMs.get(i);
                        strFruLocationCode = (String) f.getProperty("LOCATION");

                        // Prefix match on the parent location. The DIMM name is the part after the
                        // last '-', so "U1-P2-C1-C5" is listed as "C5".
                        if (strFruLocationCode.startsWith(thisPU)) {

                            int index = strFruLocationCode.lastIndexOf("-");

                            String thisDIMM = strFruLocationCode.substring(index + 1);
                            newText += "<li>" + thisDIMM + "</li>";
                        }

                    }

                    newText += "</sl>";
                    newText += "</p>";
                }

            }

            Properties docProperties = new Properties();

            // The whole markup string is passed to the DSE_PSXML document as its "text" property.
            docProperties.setProperty("text", newText);

            PETrace.petrace(userData, TRACE_MASKF,
                    "eclipzMLRackMemoryDIMM.displayServiceEffect(): PSXML engine starting");

            PsxmlEngine engine = new PsxmlEngineFactory().getEngine(DSE_PSXML, docProperties);

            // If the engine throws, the busy indicator is not restarted, and the error is traced
            // and rethrown wrapped.
            try {
                engine.execute();

                guiInterfaceImpl.getAutoBusy().start();
                PETrace.petrace(userData, TRACE_MASKF,
                        "eclipzMLRackMemoryDIMM.displayServiceEffect(): PSXML engine completed");
            } catch (Exception e) {
                PETrace.petrace(userData, TRACE_MASKT,
                        "eclipzMLRackMemoryDIMM.displayServiceEffect exception caught during PSXML processing: "
                                + e);

                throw new ServiceableElementException(e);

            }

            // The counter is bumped only when the panel was actually shown.
            dseCount++;
            userData.put("FRU_GROUP_DSE_COUNT", new Integer(dseCount));

        }

        // The superclass display always runs, whether or not this class built its own panel.
        super.displayServiceEffect(userData);
        PETrace.petrace(userData, TRACE_MASKT,
                " <-- eclipzMLRackMemoryDIMM.displayServiceEffect ");

    }


    /**
     * An MES_INSTALL_FRU action maps to HOT_UPGRADE. Every other action string is resolved by the
     * superclass.
     */
    @Override
    protected FspServiceActionType getFspServiceActionType(String svcActionType) {
        PETrace.petrace(getUserData(), TRACE_MASKT, "<>eclipzMLRackMemoryDIMM.getFspServiceActionType("
                + svcActionType + ")");
        if (svcActionType.equals(ServiceActionType.MES_INSTALL_FRU.toString())) {
            PETrace
                    .petrace(getUserData(), TRACE_MASKT,
                            "eclipzMLRackMemoryDIMM.getFspServiceActionType returns FspServiceActionType.HOT_UPGRADE");
            return FspServiceActionType.HOT_UPGRADE;
        }
        PETrace.petrace(getUserData(), TRACE_MASKT,
                "eclipzMLRackMemoryDIMM.getFspServiceActionType defers to superclass");
        return super.getFspServiceActionType(svcActionType);
    }

    /**
     * Returns whether this service action is a DIMM upgrade, asking the user when needed and
     * recording HOT_UPGRADE in the superclass when it is one.
     */
    @Override
    protected boolean isFruUpgradeOperation(String svcActionType) {
        PETrace.petrace(getUserData(), TRACE_MASKT, "-> eclipzMLRackMemoryDIMM.isFruUpgradeOperation");

        // An MES install is always an upgrade, and the user is not asked.
        if (svcActionType.equals(ServiceActionType.MES_INSTALL_FRU.toString())) {

            isUpgrade = true;

        } else if (svcActionType.equals(ServiceActionType.REPAIR_PROBLEM.toString())
                || svcActionType.equals(ServiceActionType.REPLACE_FRU.toString())) {

            // This is the same counter displayServiceEffect bumps, so calls to both methods share
            // the limit of 2 below. It is read through the userData field, while the panels use
            // getUserData().
            int dseCount = 0;
            if (userData.get("FRU_GROUP_DSE_COUNT") != null) {
                dseCount = ((Integer) userData.get("FRU_GROUP_DSE_COUNT")).intValue();
            }
            PETrace.petrace(getUserData(), TRACE_MASKT, "DSE Count=" + dseCount);

            // The user is asked only while the count is 2 or less. For example, after one effect
            // display has stored 1, this call finds 1, asks, and stores 2.
            if (dseCount <= 2) {

                // ask the user whether this is a repair, an upgrade or a delay
                try {

                    GenericGui guiHandle = (GenericGui) getUserData().get("DISPLAY_HANDLE");

                    // The repair-or-upgrade panel is shown from the common panels. The second
                    // radio button means upgrade and the third means delay. Any other choice
                    // leaves isUpgrade unchanged, which is treated as a repair.
                    PBRepairOrUpgrade bean = new PBRepairOrUpgrade();

                    bean = (PBRepairOrUpgrade) guiHandle.replace(
                            "com.ibm.sfp.p.service.panel.res.CommonPanels", bean.getTemplateName(),
                            bean, userData);

                    if (bean.isSecondRadioButtonSelected()) {
                        PETrace.petrace(getUserData(), TRACE_MASKT,
                                "User has selected DIMM Upgrade");
                        isUpgrade = true;
                    } else if (bean.isThirdRadioButtonSelected()) {
                        PETrace.petrace(getUserData(), TRACE_MASKT, "User has selected DELAY!!!");
                        // A failure to set the delay is only traced, and the method carries on.
                        try {
                            setDelay(this, getUserData());
                        } catch (Exception toss) {
                            PETrace.petrace(getUserData(), TRACE_MASKT,
                                    "exception caught setting delay?? " + toss);
                            PETrace.petrace(getUserData(), TRACE_MASKT, toss);
                        }
                    }
                } catch (Exception displayException) {
                    PETrace.petrace(getUserData(), TRACE_MASKT,
                            "exception caught displaying repair vs upgrade panel? "
                                    + displayException);
                    PETrace.petrace(getUserData(), TRACE_MASKT, displayException);
                }
                dseCount++;
                userData.put("FRU_GROUP_DSE_COUNT", new Integer(dseCount));
            } else {
                // Once the limit is passed, the user is not asked again. The type the superclass
                // holds decides instead, and HOT_UPGRADE there counts as an upgrade.
                FspServiceActionType servicetype = super.returnServiceActionType();

                PETrace.petrace(getUserData(), TRACE_MASKT,
                        "-- isFruUpgradeOperation servicetype= " + servicetype);

                if (servicetype != null) {
                    if (servicetype.equals(FspServiceActionType.HOT_UPGRADE)) {

                        isUpgrade = true;
                    }
                }
            }
        }

        // Recording HOT_UPGRADE in the superclass lets later service-type lookups see the upgrade.
        // Action types other than install, repair or replace reach this point with isUpgrade
        // unchanged.
        if (isUpgrade) {
            super.setServiceActionType(FspServiceActionType.HOT_UPGRADE);
        }
        PETrace.petrace(getUserData(), TRACE_MASKT,
                "<- eclipzMLRackMemoryDIMM.isFruUpgradeOperation returns " + isUpgrade);

        return isUpgrade;
    }

}
