package com.ibm.sfp.p.sa.sacm;

import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.ui.framework.TaskActionEvent;

/** The Service Agent UI panel Tasklet used for getting user selections
   concerning the Service Agent Connection Manager settings.
   <P>  
 * @see com.ibm.sfp.p.sa.sacm.SACMTask
*/
public class SACMTasklet
  extends PanelTasklet {

  public static final String ESA_SACM_PERSIST = 
    "com.ibm.sfp.p.sa.sacm.persist.SACM";
  public static final String F_ESA_SACM_PERSIST = 
  "com/ibm/sfp/p/sa/sacm/persist/SACM";
  
  private String myBeansName = "SACMBean";

  /**
   * Framework-instantiated; no state is set beyond the default bean name.
   */
  public SACMTasklet() {
    super();
    IOUtil.TRACE("<> SACMTasklet.ctor()");
  }

  public void logException(Throwable thr) {
    // not implemented
  }

  /**
   * The service method handles the initial request from the user
   * via the task (SACMTask.java) and passes the view back to
   * the UI for display.
   * <P>
   * If not the initial request, then the
   * user has selected an action (OK or Cancel) from the UI 
   * to be submitted back to this tasklet.  The request data
   * contains the action from the event listener in 
   * addition to other user selected inputs in the view.
   * @param request reference to corresponding request object
   * @param response reference to corresponding response object
  */

  public void service(
    PanelTaskletRequest request, PanelTaskletResponse response)
    throws TaskletException {

    IOUtil.TRACE("-> SACMTasklet.service("+request+", "+response+")");
    
    // Initial display copies the current saved configuration into a fresh bean, so the panel
    // always opens with the stored values.
    if (request.isInitialRequest()) {
      /*
       * Initial request: fill the panel bean with the current settings
       * and hand it to the UI framework for display.
       */
      IOUtil.FDEBUG("   SACMTasklet.service() initialRequest");
      
	  SACMPanelBean spb = new SACMPanelBean();
	  
	  SACM sacm = SACM.getSACM();
	  
	  spb.setEnableSACMCheckBox(sacm.sacmConf.SACMSetting);
	  spb.setSACMPortNumber(sacm.sacmConf.port);
      spb.setEnableSecureModeCheckBox(sacm.sacmConf.secure);
	 
	  spb.setDownloadCfgUrl(sacm.cmDefConf.DOWNLOADCFGURL);
	  spb.setConfigPassword(sacm.cmDefConf.CFGPASSWORD);	 

      //Pass a bean name.
      spb.setBeanName(myBeansName); 

      //write bean to framework
      response.replace("com.ibm.sfp.p.sa.res.ServiceAgent", 
        "SACM", spb);
        
    } else if((request.isDisposed())||(request.isCanceled())){
        //explicitly terminate in disposed or canceled
        IOUtil.FDEBUG("Terminating the task");
		// Disposed and canceled requests end the task without reading or saving any panel data.
		response.terminate();
    } else {
      //else, determine what action has been chosen by the user
      TaskActionEvent event =
        (TaskActionEvent) request.getData("event");
      // The action is told apart by name suffix, so any element ending in OKButton or CancelButton
      // is handled as that button.
      String elementName = event.getElementName();

      if (elementName.endsWith("OKButton")){
        IOUtil.DEBUG("   SACMTasklet.service(): OKButton");
        // Panel values arrive as one-element arrays; only index 0 is read.
        boolean SACMSetting[] =
          (boolean []) request.getData("SACMSetting");
        IOUtil.DEBUG(
          "   SACMTasklet.service() read "+SACMSetting[0]+" from SACMSetting");
        boolean SecureMode[] =
          (boolean []) request.getData("SecureMode");
        IOUtil.DEBUG(
          "   SACMTasklet.service() read "+SecureMode[0]+" from SecureMode");

		int PortNumber[] = (int[]) request.getData("PortNumber");
		IOUtil.DEBUG(
		  "   SACMTasklet.service() read port number: "+PortNumber[0]);
		
	    String Password = (String) request.getData("Password");
		// The password is deliberately masked in the debug log.
		IOUtil.DEBUG(
		  "   SACMTasklet.service() read config password: XXXXXXXX");

		String DownloadCfgUrl = (String)request.getData("DownloadCfgUrl");
		IOUtil.DEBUG(
		  "   SACMTasklet.service() read DownloadConfigUrl: " + 
		DownloadCfgUrl);
	
		// Each change flag is raised only when a submitted value differs from the stored one, so
		// pressing OK with nothing changed writes and restarts nothing.
		boolean setCMDefConf = false;

		// Assumes the panel always supplies a non-null password and URL; a null value would throw
		// here.
		if(!Password.equals(SACM.cmDefConf.CFGPASSWORD)){
		  //update password
		  SACM.cmDefConf.CFGPASSWORD = Password;
          setCMDefConf = true;
	    }	
       
		if(!DownloadCfgUrl.equals(SACM.cmDefConf.DOWNLOADCFGURL)){
		  //update downloadconfigurl
		  SACM.cmDefConf.DOWNLOADCFGURL = DownloadCfgUrl;
          setCMDefConf = true;
	    }	
        boolean parmChange = false;
        boolean runChange = false;

        // parmChange triggers a save of sacmConf; runChange also means the enable setting flipped,
        // which calls for start or stop rather than restart.
        if(SACM.sacmConf.secure!=SecureMode[0]){
		  SACM.sacmConf.secure = SecureMode[0];
		  parmChange = true;
        }
		if(SACM.sacmConf.port!=PortNumber[0]){
          //update port number
		  SACM.sacmConf.port = PortNumber[0];
		  parmChange = true;
        }
		if(SACM.sacmConf.SACMSetting != SACMSetting[0]){
          //update SACM setting
		  SACM.sacmConf.SACMSetting = SACMSetting[0];
		  parmChange = true;
          runChange = true;
        }

		//get the SACM instance
		SACM sacm = SACM.getSACM();

        if(setCMDefConf){
		  // Saves the download configuration independently of the run parameters.
		  sacm.cmDefConf.set();
		}
		
		if(parmChange){
		  // Settings are saved before start, stop or restart so that the SACM acts on the new
		  // values.
		  sacm.sacmConf.set();
          //start/stop if necessary
          if(runChange){ //start/stop cases
            if(sacm.sacmConf.SACMSetting){
	          sacm.startSACM();
            } else {
			  sacm.stopSACM();
            }
          } else { //parameters changed only: restart if running
			// A port or secure-mode change only takes effect through a restart, and only if SACM
			// is enabled.
			if(sacm.sacmConf.SACMSetting){
		      IOUtil.TRACE("   SACMTasklet.service() RESTARTING SACM...");
			  sacm.restartSACM();
            }
          }
		}
        response.terminate();
	  } else if (elementName.endsWith("CancelButton")){
        IOUtil.DEBUG("   SACMTasklet.service() CancelButton");
        response.terminate();
      } else {
		IOUtil.TRACE(
          "   Hmmm... SACMTasklet.service() neither OK nor Cancel");
		// Unknown events leave the panel open.
		response.noAction();
      }       
    }

    IOUtil.TRACE("<- SACMTasklet.service()");
  }

}
