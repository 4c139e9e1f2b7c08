/*
 * Walks the user through choosing exchanged parts from the failing system's FRU list, then
 * confirming each chosen part on its own panel. display resolves the managed system for the
 * problem's failing machine, fills the selection bean with each FRU's LOCATION, and loops over the
 * selection panel and one exchange-location panel per selected FRU, with Next and Previous moving
 * between them. validInput gates each step on the serial number, and on OK updateFru records every
 * selected FRU and writes changed values back through the managed system. displayRemainingPanels
 * then shows the description or status panel, and userData carries PROBLEM, EXCHANGED_FRUS and
 * LAST_PANEL_ACTION through every step.
 */
package com.ibm.sfp.p.repair.panel;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.msgpanel.CommonMsgInterface;
import com.ibm.hwmca.fw.tasklet.SynchronousPanelTasklet;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.Problem;
import com.ibm.sfp.p.panel.repair.ExchLocPanelBean;
import com.ibm.sfp.p.panel.repair.SelExchPartsPanelBean;
import com.ibm.sfp.p.service.managedsystem.ManagedSystem;
import com.ibm.sfp.p.service.managedsystem.ManagedSystemManager;
import com.ibm.sfp.p.service.managedsystem.ManagedSystemResolutionException;
import com.ibm.sfp.p.service.managedsystem.fru.Fru;
import com.ibm.sfp.p.service.managedsystem.fru.filter.AllFrusFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class handles the Select Exchanged Parts Panel
 *
 */
public class SelExchPartsPanelHandler {

    //	Trace mask
    private static final String TRACE_MASKT = "XRVX046T";
    /**
     * TRACE_MASKF traces failures (resolution fallback, update exceptions); TRACE_MASKD traces
     * per-FRU detail.
     */
    private static final String TRACE_MASKF = "XRVX046F";
    private static final String TRACE_MASKD = "XRVX046D";

    /**
     * Shared with the DescPanelHandler and StatusPanelHandler created later; its replace call
     * shows a panel and returns the bean as the user left it.
     */
    private SynchronousPanelTasklet displayHandle = null;

    // Creates an instance of SelExchPartsPanelHandler.
    public SelExchPartsPanelHandler(SynchronousPanelTasklet displayHandle) {
    	Trace.trace(TRACE_MASKT, "<-> SelExchPartsPanel ctor");
    	this.displayHandle = displayHandle;
    }

    /**
    * This method is used to draw and manage the Select Exchanged Parts Panel
    *
    * @param userData Map  
    * @exception HException 
    * 
    **/
    public void display(Map userData) throws HException {
        Trace.trace(TRACE_MASKT, "-> SelExchPartsPanelHandler.display");

        SelExchPartsPanelBean pb = new SelExchPartsPanelBean();
        Problem problem = (Problem)userData.get("PROBLEM");
        // instanceof is also false for a null or missing PROBLEM entry, so the casts here and in
        // updateFru rely on this check.
        if (!(problem instanceof CommonProblem)) {
            throw new HException("selected problem is not a CommonProblem");
        }
        CommonProblem commonProblem = (CommonProblem)problem;
        ManagedSystem ms;
        // If the failing machine's type, model and serial cannot be resolved, a default managed
        // system is used instead of failing; an exception from that fallback call is not caught
        // here.
        try {
	        ms = ManagedSystemManager.getManager().getManagedSystem(commonProblem.getFailingSystem().getMachineType(),
	                                commonProblem.getFailingSystem().getMachineModel(), commonProblem.getFailingSystem().getMachineSerial());
        } catch (ManagedSystemResolutionException e) {
    		Trace.trace(TRACE_MASKF, "!!! SelExchPartsPanelHandler managed system cannot be resolved, trying default... mtms (****.***)");
    		ms = ManagedSystemManager.getManager().getManagedSystem("****", "***", "*******");
        }
        List fruList = ms.filter(AllFrusFilter.ALL_FRUS);
        Iterator fruIt=fruList.iterator();
        int fruIndex = 0;
        // Row i of the selection table is frus[i], so the indexes returned by
        // getExchPartsLocSelection index frus directly, e.g. selecting rows {0,2} means frus[0]
        // and frus[2].
        Fru frus[] = new Fru[fruList.size()];
        while(fruIt.hasNext()){
            frus[fruIndex] = (Fru)fruIt.next();
            pb.setExchPartsLocRowAt(fruIndex, new String[]{(String)frus[fruIndex].getProperties().get("LOCATION")});
            fruIndex++;
        }

        boolean loop1done = false;
        // Reshows the selection panel until an OK completes or the user takes a non-OK action on
        // it.
        while(!loop1done){
            // Cleared on each pass so EXCHANGED_FRUS holds only the FRUs from the latest confirmed
            // round, not from earlier rounds.
            userData.put("EXCHANGED_FRUS", null);
            pb = (SelExchPartsPanelBean)displayHandle.replace("com.ibm.sfp.p.panel.repair.res.PerformConsoleRepActRes","SelExchPartsPanel",pb);
            // Action commands are uppercased so every comparison below ignores case.
            userData.put("LAST_PANEL_ACTION", pb.getActionCommand().toUpperCase());
             if(pb.getActionCommand().toUpperCase().equals("OKBUTTON")){
		    	    int selected[]=pb.getExchPartsLocSelection();

		    	    // With nothing selected, the per-part panels are skipped and the follow-on
		    	    // panel is shown directly.
		    	    if (selected == null || selected.length <= 0) {
		    	    	// there were no FRUs selected for entry so continue on.
		    	    	// next panel could be status or DescPanel
		    	    	displayRemainingPanels(userData);
		    	    	if(pb.getActionCommand().toUpperCase().equals("OKBUTTON"))
		    	    	    loop1done = true;
		    	    	continue;
		    	    }

			        // One bean per selected FRU; output fields show current values, and the part
			        // and EC text fields are prefilled, but the serial text field is not, so the
			        // user must type the new serial.
			        ExchLocPanelBean panelBeans[] = new ExchLocPanelBean[selected.length];
			        for (int selIndex = 0; selIndex < selected.length; selIndex++) {
			            panelBeans[selIndex] = new ExchLocPanelBean();
			            panelBeans[selIndex].load();
			            // The first bean has Previous disabled and the last has Next disabled and
			            // OK enabled; with a single selection both happen on the same bean.
			            if (selIndex == 0) {
			                panelBeans[selIndex].disablePrevious();
			            }
			            panelBeans[selIndex].setLocationOutput((String)frus[selected[selIndex]].getProperties().get("LOCATION"));
                        Trace.trace(TRACE_MASKD,
                                     "SelExchPartsPanelHandler - adding part #:" + frus[selected[selIndex]].getProperties().get("PART_NUM"));
			            panelBeans[selIndex].setPartNumOutput((String)frus[selected[selIndex]].getProperties().get("PART_NUM"));
			            panelBeans[selIndex].setPartNumTextField((String)frus[selected[selIndex]].getProperties().get("PART_NUM"));
                        Trace.trace(TRACE_MASKD,
                                     "SelExchPartsPanelHandler - adding EC level:" + (String)frus[selected[selIndex]].getProperties().get("EC_LEVEL"));
			            panelBeans[selIndex].setECNumOutput((String)frus[selected[selIndex]].getProperties().get("EC_LEVEL"));
			            panelBeans[selIndex].setECNumTextField((String)frus[selected[selIndex]].getProperties().get("EC_LEVEL"));
                        Trace.trace(TRACE_MASKD,
                                     "SelExchPartsPanelHandler - adding serial #:" + (String)frus[selected[selIndex]].getProperties().get("SERIAL_NUM"));
			            panelBeans[selIndex].setSerNumOutput((String)frus[selected[selIndex]].getProperties().get("SERIAL_NUM"));
			            if (selIndex+1 == selected.length) {
			                panelBeans[selIndex].disableNext();
			                panelBeans[selIndex].enableOK();
			            }
			        }

	        	    boolean loop2done = false;
	        	    // Position within selected and panelBeans; it moves only on a valid Next or on
	        	    // Previous, otherwise the same bean is shown again.
	        	    int panelBeanNumber = 0;
	        	    while(!loop2done){
	        	        panelBeans[panelBeanNumber] = (ExchLocPanelBean)displayHandle.replace("com.ibm.sfp.p.panel.repair.res.PerformConsoleRepActRes",
	        	                                        "ExchLocPanel",panelBeans[panelBeanNumber]);
	    	            userData.put("LAST_PANEL_ACTION", panelBeans[panelBeanNumber].getActionCommand().toUpperCase());
	    	            // Next advances only if validInput accepts the current bean, which has
	    	            // already shown its error message when it rejects.
	    	            if(panelBeans[panelBeanNumber].getActionCommand().toUpperCase().equals("NEXTPARTBUTTON")){
	    	                // process input and go next frus
	    	                // check for valid input
	    	                if(validInput(frus[selected[panelBeanNumber]], panelBeans[panelBeanNumber])){
	    	                    panelBeanNumber++;
	    	                }
	    	            }else if(panelBeans[panelBeanNumber].getActionCommand().toUpperCase().equals("PREVIOUSPARTBUTTON")){
	    	                // go to previous frus
	    	                panelBeanNumber--;
	    	            }else if(panelBeans[panelBeanNumber].getActionCommand().toUpperCase().equals("OKBUTTON")){
	    	               // process last frus input and update frus
	    	               // check for valid input
	    	               if(validInput(frus[selected[panelBeanNumber]], panelBeans[panelBeanNumber])){
	    	                   // OK validates only the current bean, since earlier beans were
	    	                   // checked when Next was pressed from them; then every selected FRU
	    	                   // is updated in selection order.
	    	                   for(int selIndex = 0; selIndex < selected.length; selIndex++){
	    	                       updateFru(frus[selected[selIndex]], panelBeans[selIndex], userData);
	    	                   }
	    	                   displayRemainingPanels(userData);
	    	                   // The follow-on panels leave their own action in LAST_PANEL_ACTION;
	    	                   // anything but OK keeps the inner loop running and reshows the
	    	                   // current exchange panel.
	    	                   if(((String)userData.get("LAST_PANEL_ACTION")).equals("OKBUTTON")){
	    	                       loop2done = true;
	    	                       loop1done = true;
	    	                   }
	    	                }
	    	            }else{
	    	                // Any other action ends only the inner loop, returning to the
	    	                // selection panel with its EXCHANGED_FRUS cleared again.
	    	                loop2done = true;
	    	            }
	        	     }
	        	}else{
	        	    // A non-OK action on the selection panel ends display.
	        	    loop1done = true;
	        	}
        }
        Trace.trace(TRACE_MASKT, "<- SelExchPartsPanelHandler.display");
    }

    /**
    * This method verifies if a problem exists or not and depending on that value 
    * displays the appropiate panel; DescPanel or StatusPanel.
    *
    * @param userData - Map   
    * @exception HException 
    * 
    **/
    private void displayRemainingPanels(Map userData) throws HException {

       Problem problem = (Problem)userData.get("PROBLEM");
       // A problem number of Integer.MIN_VALUE leads to DescPanelHandler; any other number leads
       // to StatusPanelHandler.
       if (problem.getProblemNumber() == Integer.MIN_VALUE) {
           new DescPanelHandler(displayHandle).display(userData);
              }else {
           new StatusPanelHandler(displayHandle).display(userData);
       }

    }

    /**
    * This method updates the Fru 
    *
    * @param fru 
    * @param pb  
    * @param userData - Map 
    * @exception HException 
    * 
    **/
    private void updateFru(Fru fru, ExchLocPanelBean pb, Map userData) throws HException {
        Trace.trace(TRACE_MASKD, "-> SelExchPartsPanelHandler.updateFru, fru=" + fru);
        // Compares the user's entries from the bean with the FRU's current SERIAL_NUM, PART_NUM
        // and EC_LEVEL properties.
        String sernumFromBean = pb.getSerNumTextField();
        String partnumFromBean = pb.getPartNumTextField();
        String eclevelFromBean = pb.getECNumTextField();
        boolean updated = false;

        String sernumFromFru = (String)fru.getProperties().get("SERIAL_NUM");
        String partnumFromFru = (String)fru.getProperties().get("PART_NUM");
        String eclevelFromFru = (String)fru.getProperties().get("EC_LEVEL");

        // record the exchanged fru in the user data
        List exchangedFrus = (List)userData.get("EXCHANGED_FRUS");
        // The list is created on first use and stored in userData, so later calls in the same OK
        // round append to it.
        if(exchangedFrus == null){
            exchangedFrus = new ArrayList();
            userData.put("EXCHANGED_FRUS", exchangedFrus);
        }
        // Added on every call, even when no property ends up changing.
        exchangedFrus.add(fru.getPersistentData());

        // A property is overwritten only when the entry is non-empty and differs from the FRU
        // value or the FRU has none; e.g. FRU PART_NUM "A" with entry "A" stays unchanged, and an
        // empty entry never clears a value.
        if(sernumFromBean != null && sernumFromBean.length() > 0 && (sernumFromFru == null || !sernumFromFru.equals(sernumFromBean))){
            fru.getProperties().put("SERIAL_NUM", sernumFromBean);
            updated = true;
        }
        if(partnumFromBean != null && partnumFromBean.length() > 0 && (partnumFromFru == null || !partnumFromFru.equals(partnumFromBean))){
            fru.getProperties().put("PART_NUM", partnumFromBean);
            updated = true;
        }
        if(eclevelFromBean != null && eclevelFromBean.length() > 0 && (eclevelFromFru == null || !eclevelFromFru.equals(eclevelFromBean))){
            fru.getProperties().put("EC_LEVEL", eclevelFromBean);
            updated = true;
        }

        // The managed system is resolved again without the default fallback, so a resolution
        // failure here surfaces as an HException.
        if(updated){
            try {
                Trace.trace(TRACE_MASKD, "updateFru - updating fru["+fru+"]");
                CommonProblem commonProblem = (CommonProblem)userData.get("PROBLEM");
                ManagedSystem ms = ManagedSystemManager.getManager().getManagedSystem(commonProblem.getFailingSystem().getMachineType(),
                                        commonProblem.getFailingSystem().getMachineModel(), commonProblem.getFailingSystem().getMachineSerial());
                ms.update(fru);
            } catch (Exception e) {
                Trace.trace(TRACE_MASKF, "<-! updateFru - exception caught updating fru["+fru+"], exception["+e+"]");
                Trace.trace(TRACE_MASKF, e);
                // HException passes through unchanged and any other exception is wrapped, so
                // callers only ever see HException.
                if(e instanceof HException){
                    throw (HException)e;
                }else{
                    throw new HException(e);
                }
            }
        }
        Trace.trace(TRACE_MASKT, "<- updateFru");
    }

    /**
    * This method receives the Fru and validates the input 
    *
    * @param fru 
    * @param pb   
    * @return boolean  
    * @exception HException 
    * 
    **/
    private boolean validInput(Fru fru, ExchLocPanelBean pb) throws HException {
        // A non-empty serial must differ from the FRU's current serial (XRV00006); an empty serial
        // is accepted only when the FRU has no serial (XRV00005 otherwise). The error box is shown
        // before false is returned.
        boolean valid = true;
        String sernumFromBean = pb.getSerNumTextField();
        String sernumFromFru = (String)fru.getProperties().get("SERIAL_NUM");

        if(sernumFromBean != null && sernumFromBean.length() > 0){
            if(sernumFromFru != null && sernumFromFru.equals(sernumFromBean)){
                valid = false;
                displayHandle.showMessageBox(false,
                                                     new LocalizableText("com.ibm.hwmca.base.res.message",
                                                                  "perfcons.title.error"),
                                                     new MessageText("com.ibm.hwmca.base.res.message",
                                                                  "XRV00006"), 
                                                     MsgType.ERROR_MESSAGE, new LocalizableText[] {
                                                                  CommonMsgInterface.OK_BUTTON });
            }
        }else{
            if(sernumFromFru == null || sernumFromFru.length() == 0){
                // Normalizes a null entry to "" so later reads see an empty string, which
                // updateFru then skips.
                pb.setSerNumTextField("");
            }else{
                valid = false;
                displayHandle.showMessageBox(false,
                                                     new LocalizableText("com.ibm.hwmca.base.res.message",
                                                                      "perfcons.title.error"),
                                                     new MessageText("com.ibm.hwmca.base.res.message",
                                                                      "XRV00005"),
                                                     MsgType.ERROR_MESSAGE, new LocalizableText[] {
                                                                      CommonMsgInterface.OK_BUTTON });
            }
        }

        return valid;
    }
}
