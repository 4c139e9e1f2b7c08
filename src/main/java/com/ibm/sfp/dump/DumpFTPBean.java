package com.ibm.sfp.dump;

import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

/**
 Panel bean for sending the selected dump file by FTP.
 The entered values are kept in a DumpFTPDataBean.
 */
public class DumpFTPBean extends DumpSelectedActionPanelBean
					     implements DumpConstants {

	private static final long serialVersionUID = 7822920196733975501L;
	
/**
 * All entered FTP values live in this separate data bean. The constructor creates it, so the
 * delegating accessors fail only if setDataBean(null) is called.
 */
private DumpFTPDataBean dataBean = null;

	/**
	 * @return the FTP data bean
	 */
	public DumpFTPDataBean getDataBean() {
		return dataBean;
	}

/**
 * @param databean the FTP data bean
 */
public void setDataBean(DumpFTPDataBean databean) {
		dataBean = databean;
	}
	
	
	public DumpFTPBean ()
	{
		setDataBean(new DumpFTPDataBean());
	}
	
	/**
	 * Set the "dumpfilename" of the wizard
	 */
	@Override
	public void setdumpfilename(String a_dumpfilename) {
		// The file name is kept in the data bean rather than the inherited field, so it travels
		// with the other FTP values.
		dataBean.setdumpfilename(a_dumpfilename);
	}

	/**
	 * Get the dumpfilename for the wizard
	 */
	@Override
	public String getdumpfilename() {
		return dataBean.getdumpfilename();
	}
	
	/**
	 * Get the String[] ftpserverSuggestionList suggestion list for ftpserver
	 *
	 * @param prefex the prefix
	 *
	 * @return the String[] ftpserverSuggestionList
	 */
	public String[] getftpserverSuggestionList(String prefex) {
		  // No suggestion list is offered for this field; the other three suggestion methods do
		  // the same.
		  return(null);
	  }
	
    /**
	 * Set the "ftpserver" of the wizard
	 */
	public void setftpserver(String a_ftpserver) throws IllegalUserDataException  {
		dataBean.setftpserver(a_ftpserver);
	}

	/**
	 * Get the ftpserver for the wizard
	 */
	public String getftpserver() {
		return dataBean.getftpserver();
	}
	
	/**
	 * Get the String[] ftpuseridSuggestionList suggestion list for ftpuserid
	 *
	 * @param prefex the prefix
	 *
	 * @return the String[] ftpuseridSuggestionList
	 */
	public String[] getftpuseridSuggestionList(String prefex) {
		  return(null);
	  }
	
    /**
	 * Set the "ftpuserid" of the wizard
	 */
	public void setftpuserid(String a_ftpuserid) throws IllegalUserDataException  {
		dataBean.setftpuserid(a_ftpuserid);
	}

	/**
	 * Get the ftpuserid for the wizard
	 */
	public String getftpuserid() {
		return dataBean.getftpuserid();
	}
	
	/**
	 * Get the String[] ftppasswordSuggestionList suggestion list for ftppassword
	 *
	 * @param prefex the prefix
	 *
	 * @return the String[] ftppasswordSuggestionList
	 */
	public String[] getftppasswordSuggestionList(String prefex) {
		  return(null);
	  }
	
    /**
	 * Set the "ftppassword" of the wizard
	 */
	public void setftppassword(String a_ftppassword) throws IllegalUserDataException  {
		dataBean.setftppassword(a_ftppassword);
	}

	/**
	 * Get the ftppassword for the wizard
	 */
	public String getftppassword() {
		return dataBean.getftppassword();
	}
	
	/**
	 * Get the String[] ftpdirectorySuggestionList suggestion list for ftpdirectory
	 *
	 * @param prefex the prefix
	 *
	 * @return the String[] ftpdirectorySuggestionList
	 */
	public String[] getftpdirectorySuggestionList(String prefex) {
		  return(null);
	  }
	
    /**
	 * Set the "ftpdirectory" of the wizard
	 */
	public void setftpdirectory(String a_ftpdirectory) throws IllegalUserDataException  {
		dataBean.setftpdirectory(a_ftpdirectory);
	}

	/**
	 * Get the ftpdirectory for the wizard
	 */
	public String getftpdirectory() {
		return dataBean.getftpdirectory();
	}
	
	
  /**
   The panelAction() method handles the key action events generated from
         this panel.

   @param taskActionEvent TaskActionEvent
 */
  public void panelAction(TaskActionEvent taskActionEvent) {
		if (1 <= Trace.LEVEL) Trace.trace("JDMPTSKT",
	      "-> DumpFTPBean.panelAction(TaskActionEvent) for "
	     + getBeanName());

		String elementName = taskActionEvent.getElementName();
		if (2 <= Trace.LEVEL) Trace.trace("JDMPTSKF",
                                      "-- element name is: "
                                     + elementName
                                     + ", 'this (bean)' is: "
                                     + this);

		// Create a new tasklet request and post it.
		try {
			PanelTaskletRequest ptr = new PanelTaskletRequest();
			// Command and Source are set for every element, cancel included.
			ptr.setData("Command", elementName);
			ptr.setData("Source", "ftpDumpFile");

			// Cancel disposes the panel; anything else stores the entered values
			if ((elementName.endsWith("CancelButton"))
				   || (taskActionEvent.getActionCommand().equals("CANCEL"))) {
				ptr.setDisposed();
			} else {
				UserTaskManager utm = getUserTaskManager();
				utm.storeAllElements();
			} 
			
			// The bean is attached even to a disposed cancel request.
			ptr.setData("DataBean", this);
			postTaskletRequest(ptr);
			
		} catch (IllegalUserDataException iude) {
			// Invalid user data is only traced and not rethrown, so the rest of the try block is
			// skipped and the panel stays open. Any other failure disposes the panel.
			if (2 <= Trace.LEVEL) Trace.trace("JDMPTSKF",
					                          "-- "
					                         + "caught IllegalUserDataException,"
					                         + " just eat it, do not re-throw."
					                         + " Exception is: "
					                         + iude);
		} catch (Exception e) {
	        dispose();
		}  						
		
		if (1 <= Trace.LEVEL) Trace.trace("JDMPTSKT",
				 "<- DumpFTPBean.panelAction()");
	}
}
