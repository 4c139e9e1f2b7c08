package com.ibm.sfp.p.sa.sacm;

import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.rmi.RemoteException;

/**
 * The Service Agent UI panel task used for getting user selections concerning
 * the settings of the Service Agent Connection Manager (SACM).
 * <P>   
 * @see com.ibm.sfp.p.sa.sacm.SACMTasklet
 * @see com.ibm.sfp.p.sa.sacm.SACMPanelBean
*/
public class SACMTask extends PanelTask {

  /**
   * The constructor instantiates this (Panel) Task to be loaded through
   * the SACMTasklet after receiving the initial request from user (via UI)
   * @param taskParms PresentationTaskParms with request from user (via UI).
   */
  public SACMTask(PresentationTaskParms taskParms)
  throws TaskletException, RemoteException
  {
    // Names the tasklet that the panel framework loads for this task; it must match SACMTasklet's
    // fully qualified name.
    super(taskParms, "com.ibm.sfp.p.sa.sacm.SACMTasklet");
  }

  /**
   * Log information about an unexpected Exception.  Not implemented
   * @param t the Throwable object to log
   */
  public void logException(Throwable t) {
  }

}
