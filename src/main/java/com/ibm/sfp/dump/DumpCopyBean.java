package com.ibm.sfp.dump;

import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.mediasvc.MediaServices;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

/**
 Panel bean for copying the selected dump file to removable media.
 */
public class DumpCopyBean extends DumpSelectedActionPanelBean
					      implements DumpConstants {

    public DumpCopyBean() {
		
		}

	/**
	 * The serial version UID.
	 */
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * The media type
	 */
	private String m_smediatype;
	
	/**
	 * The offload media button selection
	 */
	private String[] m_sOffloadMediaButtonSelection;
	
		
	/**
	 * Set the offload-to media
	 */
	public void setmediatype(String a_mediatype) throws IllegalUserDataException  {
        m_smediatype = a_mediatype;
	}
	
	/**
	 * Get the offload-to media
	 */
	public String getmediatype() {
		return (m_smediatype);
	}
	

	/**
	 * Set the offload-to select button(s) 
	 */
	public void setOffloadMediaButtonSelection(String[] a_offloadmedia) throws IllegalUserDataException  {
        m_sOffloadMediaButtonSelection = a_offloadmedia;
	}
	
	/**
	 * Get the offload-to media button(s) selected
	 */
	public String[] getOffloadMediaButtonSelection() {
		return (m_sOffloadMediaButtonSelection);
	}
	

	/**
	 * Shows the DVD and USB choices only where the device is available.
	 */
	@Override
	public void prepare() {
		super.prepare();
		UserTaskManager utm = getUserTaskManager();
		// Each prepare() re-evaluates both checks below, so a choice is shown only while media
		// services currently reports that device.
		utm.setShown("DvdRadioButton", isDVDAvailable());
		utm.setShown("UsbRadioButton", isUSBAvailable());
	}
	
	/**
	   The panelAction() method handles the key action events generated from
	   this panel.

	   @param taskActionEvent TaskActionEvent
	 */
	public void panelAction(TaskActionEvent taskActionEvent) {

		if (1 <= Trace.LEVEL) {
			Trace.trace("JDMPTSKT",
	    		      "-> DumpCopyBean.panelAction(TaskActionEvent) for "
	    		      + getBeanName());
		}

		String elementName = taskActionEvent.getElementName();
		if (2 <= Trace.LEVEL) {
			Trace.trace("JDMPTSKF", "-- element name is: "
									+ elementName
									+ ", 'this (bean)' is: "
									+ this);
		}
		
		// Cancel, by element-name suffix or CANCEL action command, posts a disposed request with
		// no data. OK stores all panel elements first, so this bean holds the user's media choice
		// before it is sent as DataBean. Any other element posts an empty request.
		try {
			PanelTaskletRequest ptr = new PanelTaskletRequest();

			// anything but Cancel; only the OK button carries data
			if (!elementName.endsWith("CancelButton")
						&& !taskActionEvent.getActionCommand().equals("CANCEL")) {
				// Set the command in the "panel bean" so that it can later
				//   process the command.
				if (elementName.equals("OKButton")) {
					if (2 <= Trace.LEVEL) {
						Trace.trace("JDMPTSKF",
									"-- about to post 'OK' button selection...");
					}
				
					UserTaskManager utm = getUserTaskManager();
					utm.storeAllElements();
					ptr.setData("Command", elementName);
					ptr.setData("Source",
								"copyDumpFile");
					ptr.setData("DataBean", this);
				}
				
			} else {
				ptr.setDisposed();
			}
			postTaskletRequest(ptr);
		} catch (IllegalUserDataException iude) {
			// Invalid user data is rethrown to the framework. Any other failure disposes the panel
			// instead of propagating, and the request may not have been posted.
			throw iude;
		} catch (Exception e) {
			dispose();
		}
		if (1 <= Trace.LEVEL)
		{
			Trace.trace("JDMPTSKT", "<- DumpCopyBean.panelAction()");
		}
	}
	
/**
     * Checks to see if DVD is supported on this platform.
     * @return true if DVD is available, false if not
     */
	
public static boolean isDVDAvailable() {
        // The result of the media services check is returned as is. A false here hides the DVD
        // radio button in prepare().
        boolean returnVal = false;
        
        // We need to check with media services to look for DVD support
        
        if (MediaServices.isDeviceAvailable(3))
        {
            returnVal = true;
        }
       
        return returnVal;
    }
    
    /**
     * Checks to see if USB is supported on this platform.
     * @return true if USB is available, false if not
     */
    public static boolean isUSBAvailable() {
        // The result of the media services check is returned as is. A false here hides the USB
        // radio button in prepare().
        boolean returnVal = false;
        
        // We need to check with media services to look for USB support
        
        if (MediaServices.isDeviceAvailable(8))
        {
            returnVal = true;
        }

        
        return returnVal;
    }
}
