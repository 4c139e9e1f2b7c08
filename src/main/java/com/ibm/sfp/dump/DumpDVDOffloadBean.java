package com.ibm.sfp.dump;

import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;

/**
 Panel bean for offloading a dump file to DVD.
 */
public class DumpDVDOffloadBean extends PanelBean
				             implements DumpConstants {

	/**
	 * This bean extends PanelBean directly, so it keeps its own source and destination file names.
	 */
	private static final long serialVersionUID = -8949694040415176217L;

	/**
	 * The dumpfilename
	 */
	private String m_sDumpFileName;
	
	
	/**
	 * The DVD destination name
	 */
	private String destFileName;
	
	/**
	 * Set the dumpfilename for the wizard
	 */
	public void setDumpFileName(String a_destFileName) throws IllegalUserDataException  {
		m_sDumpFileName = a_destFileName;
	}

	/**
	 * Get the dumpfilename for the wizard
	 */
	public String getDumpFileName() {
		return m_sDumpFileName;
	}
	
	
	/**
	 * Get the dest name of the file
	 */
	public String getDestFileName() {
		return destFileName;
	}

	/**
	 * Set the dest name for the file
	 * @param string
	 */
	public void setDestFileName(String string) {
		destFileName = string;
	}


  /**
   Returns the Capabilities of this <code>DataBean</code>.
   <P>
   The default implementation of <code>getCapabilities()</code> simply returns
   <code>null</code>. This indicates that no customer-specific capabilities
   will be applied to this <code>DataBean</code>.

   @return null
 */
  public Capabilities getCapabilities() {
     return(null);
  }


  /**
   Verify the user data changes.
   <P>
   This method never throws an <code>IllegalUserDataException</code>.

   @throws IllegalUserDataException
 */
  public void verifyChanges() throws IllegalUserDataException {
  }


  /**
   Load the user data.
   <P>
   This method does nothing.
 */
  public void load() {
  }

  /**
   Save the user data.
   <P>
   This method does nothing.
 */
  public void save() {
  }

  /**
   The panelAction() method handles the key action events generated from
         this panel.

   @param taskActionEvent TaskActionEvent
 */
  public void panelAction(TaskActionEvent taskActionEvent) {
		if (1 <= Trace.LEVEL) Trace.trace("JDMPTSKT",
	      "-> DumpDVDOffloadBean.panelAction(TaskActionEvent) for "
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

			// Set the command in the "panel bean" so that it can later
			//   process the command.
			ptr.setData("Command", elementName);
			ptr.setData("Source", "dumpToDVD");
			ptr.setData("DataBean", this);

			// Either test counts as cancel. The request is still posted, only marked disposed.
			if (elementName.endsWith("CancelButton") ||
				taskActionEvent.getActionCommand().equals("CANCEL")) {
					ptr.setDisposed();
			}
			postTaskletRequest(ptr);
		} catch (IllegalUserDataException iude) {
			// Invalid user data propagates to the caller. Any other exception disposes this panel,
			// and the request may not have been posted.
			throw iude;
		} catch (Exception e) {
	        dispose();
		}  						
		
		if (1 <= Trace.LEVEL) Trace.trace("JDMPTSKT",
				 "<- DumpDVDOffloadBean.panelAction()");
	}

}
