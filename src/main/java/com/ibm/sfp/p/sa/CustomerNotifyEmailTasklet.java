/*
 * Runs the dialog that configures e-mail notification: an enable flag, SMTP server, port and a
 * list of recipient addresses, all read and written through static ServiceAgentUtils getters and
 * setters. The framework calls service; the first request builds the main panel bean from the
 * stored values and shows it, and every later request is forwarded to whichever PanelHandler
 * currentPanel holds. mainPanelHandler handles the main dialog's buttons and switches currentPanel
 * to AddEmailPanelHandler or EditEmailPanelHandler when it opens a modal child. Those handlers
 * switch it back when the child closes or the edit run finishes. Edits walk through the static
 * workEmailList one entry at a time, and setControls recomputes which main-panel controls are
 * enabled.
 */
package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The Service Agent E-Mail notification customization tasklet.
 */

public class CustomerNotifyEmailTasklet extends PanelTasklet
    implements ServiceAgentAttr
{

    /**
     * Trace the entry and exit of methods.
     */
    private static final String TRACE_MASKT = "ESA    T";

    /**
     * Trace the flow of control of complex methods.
     */
    private static final String TRACE_MASKF = "ESA    F";


    /**
     * Anonymous inner class for handling responses from the Customer
     * Notification E-Mail dialog panel.
     */
    private PanelHandler mainPanelHandler = new PanelHandler() {

        // Dispatches on the suffix of the event's element name. The OK, Add, Edit, Remove and Test
        // branches first copy EmailSetting, EmailSMTPServer and EmailPort from the request into
        // ServiceAgentUtils; Cancel and unknown elements do not.
        public void service(
            PanelTaskletRequest request,
            PanelTaskletResponse response)
            throws TaskletException
            {
            Trace.trace(TRACE_MASKF, "-> CustomerNotifyEmailTasklet.mainPanelHandler service(" 
            							+ request + ", " + response + ")");

           // Closing or cancelling the main dialog ends the whole task without reading any panel
           // data.
           if (request.isDisposed() || request.isCanceled())
           {
        		Trace.trace(TRACE_MASKF, "Terminating the task");
            	response.terminate();
           }
           else
           {

        	// Get the event
        	TaskActionEvent event = (TaskActionEvent) request.getData("event");
		    // Matching uses endsWith, so only the end of the element name decides the branch; none
		    // of the tested suffixes is a suffix of another, so the order of the tests does not
		    // change the outcome.
		    String elementName = event.getElementName();

		    // OK stores only the three top fields; address changes need no saving here because the
		    // Add, Edit and Remove paths already write them to ServiceAgentUtils as they happen.
		    if (elementName.endsWith("OKButton"))
		    {
		    	Trace.trace(TRACE_MASKF, "CustomerNotifyEmailTasklet.mainPanelHandler OKButton");
				//
				//update object data from panel
				//
    			boolean[] EmailSetting = (boolean[])request.getData("EmailSetting");
    			ServiceAgentUtils.setEmailSetting(EmailSetting[0]);

    			String EmailSMTPServer = (String)request.getData("EmailSMTPServer");
    			ServiceAgentUtils.setEmailSMTPServer(EmailSMTPServer);

    			int[] EmailPort = (int[])request.getData("EmailPort");
    			ServiceAgentUtils.setEmailPort(EmailPort[0]);

    			response.terminate();
		    }
		    else if (elementName.endsWith("CancelButton"))
		    {
		    	Trace.trace(TRACE_MASKF, "CustomerNotifyEmailTasklet.mainPanelHandler CancelButton");
					// Cancel stores none of the top fields, but address entries already added,
					// updated or removed through the child panels stay changed, because those
					// paths wrote them immediately.
					response.terminate();
				}
			else
			if (elementName.endsWith("AddEmailButton"))
			{
	    		Trace.trace(TRACE_MASKF, "CustomerNotifyEmailTasklet.mainPanelHandler AddEmailButton");

    			//
    			// update objects from panel before open the next panel
    			//
    			boolean[] EmailSetting = (boolean[]) request.getData("EmailSetting");
    			// The fields are stored before the child opens because AddEmailPanelHandler
    			// rebuilds the main bean from ServiceAgentUtils getters; without this the user's
    			// unsaved edits to server, port or flag would be replaced by the old values.
    			ServiceAgentUtils.setEmailSetting(EmailSetting[0]);

    			String EmailSMTPServer = (String) request.getData("EmailSMTPServer");
    			ServiceAgentUtils.setEmailSMTPServer(EmailSMTPServer);

    			int[] EmailPort = (int[]) request.getData("EmailPort");
    			ServiceAgentUtils.setEmailPort(EmailPort[0]);

    			//
    			// set target handler
    			//
	    		currentPanel = AddEmailPanelHandler;

	    		// currentPanel was switched just above, so the next request, which comes from this
	    		// child, reaches AddEmailPanelHandler instead of this handler.
	    		response.openModalChild(
		    		"com.ibm.sfp.p.sa.res.ServiceAgent",
		    		"CustomerNotificationEmailAdd",
					new CustomerNotificationEmailAddPanelBean());
			}
			else
			if (elementName.endsWith("EditEmailButton"))
			{
	    		Trace.trace(TRACE_MASKF, "CustomerNotifyEmailTasklet.mainPanelHandler EditEmailButton");

				//
				// get data before open the next panel
				//
                boolean[] EmailSetting = (boolean[]) request.getData("EmailSetting");
                ServiceAgentUtils.setEmailSetting(EmailSetting[0]);

    			String EmailSMTPServer = (String) request.getData("EmailSMTPServer");
    			ServiceAgentUtils.setEmailSMTPServer(EmailSMTPServer);

    			int[] EmailPort = (int[]) request.getData("EmailPort");
    			ServiceAgentUtils.setEmailPort(EmailPort[0]);

    			// Only the length of the selection index array is checked; the entries actually
    			// edited come from the request's "workEmailList" map, not from these indices.
    			int[] EmailAddressesSelection = (int[]) request.getData("EmailAddressesSelection");
    			if (EmailAddressesSelection.length > 0)
    			{
    				String key;
    				// Overwrites the static work list that EditEmailPanelHandler keeps consuming
    				// after this handler returns.
    				workEmailList = (Map) request.getData("workEmailList");
    				//
    				// preload the panel bean with the data and then
    				// open the child panel
    				//
    				Map.Entry e;
    				ServiceAgentUtils.EmailValueObject Emailobj;

    				CustomerNotificationEmailEditPanelBean EditPB = new
    					CustomerNotificationEmailEditPanelBean();

    				Iterator i = workEmailList.entrySet().iterator();

    				// Takes the first entry in the map's iteration order without a hasNext check,
    				// so this branch needs the map to hold at least one entry whenever the
    				// selection is non-empty.
    				e = (Map.Entry) i.next();
    				Emailobj = (ServiceAgentUtils.EmailValueObject) e.getValue();
    				EditPB.setEditEmailAddress(Emailobj.EmailAddress);

    				//
					// set EmailSetting
    				//
    				String[] EmailSelection = new String[1];
    				// Maps the stored setting to a radio choice: "ESA.CallHomeOnly" becomes
    				// "EditCallHomeOnly", and any other value becomes "EditAllEvents". On update
    				// the choice maps back to "ESA.CallHomeOnly" or "ESA.All", so an unknown
    				// stored value becomes "ESA.All" after one round trip.
    				if (Emailobj.EmailSetting.equals("ESA.CallHomeOnly"))
    				{
    					EmailSelection[0] = "EditCallHomeOnly";
    				}
    				else
    				{
    					EmailSelection[0] = "EditAllEvents";
					}
    				EditPB.enableSetNotificationOptionSelection();
    				EditPB.setNotificationOptionSelection(EmailSelection);
    				EditPB.disableSetNotificationOptionSelection();

    				// The key travels in the bean so UpdateButton can call updateEmailEntry on the
    				// same entry even if the user changes the address text.
    				key = (String) e.getKey();
    				EditPB.setEmailKey(key);

    				// Removing the shown entry leaves only entries still to edit;
    				// EditEmailPanelHandler uses the list size to pick the next one. For example,
    				// with three entries, two remain now, the second Update shows the third, and
    				// the third Update returns to the main panel.
    				workEmailList.remove(e.getKey());
    				currentPanel = EditEmailPanelHandler;

    				response.openModalChild(
    		    			"com.ibm.sfp.p.sa.res.ServiceAgent",
    		    			"CustomerNotificationEmailEdit",
							EditPB);
    			}
    			else
    			{
		       		// No selection: an information box (ESA0000A) is shown and noAction leaves the
		       		// main panel and currentPanel unchanged.
		       		showMessageBox(
				    	true,
				    	new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.title"),
			        	new MessageText("com.ibm.sfp.p.sa.res.SaMessages", "ESA0000A"),
			        	MsgType.INFORMATION_MESSAGE,
			        	new LocalizableText[] {
			            	new LocalizableText(
			            	"com.ibm.sfp.p.sa.res.SaMessages",
			            	"Ok.button")});
					response.noAction();
				}
			}
			else
			if (elementName.endsWith("RemoveEmailButton"))
			{
	    		Trace.trace(TRACE_MASKF, "CustomerNotifyEmailTasklet.mainPanelHandler RemoveEmailButton");

				//
				// get data from the panel
				//
                boolean[] EmailSetting = (boolean[]) request.getData("EmailSetting");
                ServiceAgentUtils.setEmailSetting(EmailSetting[0]);

    			String EmailSMTPServer = (String) request.getData("EmailSMTPServer");
    			ServiceAgentUtils.setEmailSMTPServer(EmailSMTPServer);

    			int[] EmailPort = (int[]) request.getData("EmailPort");
    			ServiceAgentUtils.setEmailPort(EmailPort[0]);

    			int[] EmailAddressesSelection = (int[]) request.getData("EmailAddressesSelection");
    			if (EmailAddressesSelection.length > 0)
    			{
    				//
		    		// get data and remove the selected email addresses
    				//
    				Map.Entry e;
    				ServiceAgentUtils.EmailValueObject Emailobj;

	    			workEmailList = (Map) request.getData("workEmailList");
					// When the request carries no work list, this branch ends without a message,
					// removal or panel update.
					if (workEmailList != null)
		    		{

						String delEmailAddresses = null;
    					StringBuffer buf = new StringBuffer();

    					// Every entry in the map is deleted from ServiceAgentUtils by its key, and
    					// its address is appended with "<br>". For example, addresses a and b give
    					// "a<br>b<br>" as the argument of message ESA0000B.
    					Iterator i = workEmailList.entrySet().iterator();
			    		while (i.hasNext())
                    	{
                        	e = (Map.Entry) i.next();
                        	Emailobj = (ServiceAgentUtils.EmailValueObject) e.getValue();

                        	buf.append(Emailobj.EmailAddress + "<br>");

	    					//
		    				// delete the email entry
    						ServiceAgentUtils.removeEmailEntry((String) e.getKey());
						}

        				delEmailAddresses = buf.toString();

   						showMessageBox(
		    				true,
		    				new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.title"),
	        				new MessageText("com.ibm.sfp.p.sa.res.SaMessages", "ESA0000B",
						 	new String[] { delEmailAddresses }),
	        				MsgType.INFORMATION_MESSAGE,
	        				new LocalizableText[] {
	            				new LocalizableText(
	            					"com.ibm.sfp.p.sa.res.SaMessages",
	            					"Ok.button")});

						// rebuild the panel bean from the current data
						CustomerNotificationEmailPanelBean cnpb = new
							CustomerNotificationEmailPanelBean();

    					// The main bean is rebuilt from the stored values so the removed addresses
    					// disappear. setControls then disables the list buttons if the list is now
    					// empty, and update replaces the bean registered under myBeansName.
    					cnpb.setEnableEmailCheckbox(ServiceAgentUtils.getEmailSetting());
    					cnpb.setSMTPServer(ServiceAgentUtils.getEmailSMTPServer());
    					cnpb.setPort(ServiceAgentUtils.getEmailPort());
            			cnpb.initEmailAddresses(ServiceAgentUtils.getEmailList());
    					setControls(cnpb);
	    				currentPanel = mainPanelHandler;
		    			response.update(myBeansName, cnpb);

		    		}
    			}
    			else
    			{
		       		showMessageBox(
				    	true,
				    	new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.title"),
			        	new MessageText("com.ibm.sfp.p.sa.res.SaMessages", "ESA0000A"),
			        	MsgType.INFORMATION_MESSAGE,
			        	new LocalizableText[] {
			            	new LocalizableText(
			            	"com.ibm.sfp.p.sa.res.SaMessages",
			            	"Ok.button")});
					response.noAction();
				}
			}
			else
			if (elementName.endsWith("TestEmailButton"))
			{
	    		Trace.trace(TRACE_MASKF, "CustomerNotifyEmailTasklet.mainPanelHandler TestEmailButton");

				//
				// get data from the panel
				//
                boolean[] EmailSetting = (boolean[]) request.getData("EmailSetting");
                ServiceAgentUtils.setEmailSetting(EmailSetting[0]);

    			String EmailSMTPServer = (String) request.getData("EmailSMTPServer");
    			ServiceAgentUtils.setEmailSMTPServer(EmailSMTPServer);

    			int[] EmailPort = (int[]) request.getData("EmailPort");
    			ServiceAgentUtils.setEmailPort(EmailPort[0]);

    			int[] EmailAddressesSelection = (int[]) request.getData("EmailAddressesSelection");
    			if (EmailAddressesSelection.length > 0)
    			{
    				//
		    		// collect the selected email addresses
    				//
    				String[] emailAddresses = null;

    				Map.Entry e;
    				ServiceAgentUtils.EmailValueObject Emailobj;

	    			workEmailList = (Map) request.getData("workEmailList");
					if (workEmailList != null)
					{
	    				// The array is sized to the map and filled in iteration order, using k as
	    				// the next free index.
	    				emailAddresses = new String[workEmailList.size()];

						//
						// collect the addresses to send a test email to
						//
		    			int k = 0;
						Iterator i = workEmailList.entrySet().iterator();
			    		while (i.hasNext())
                    	{
                        	e = (Map.Entry) i.next();
                        	Emailobj = (ServiceAgentUtils.EmailValueObject) e.getValue();

    						emailAddresses[k] = Emailobj.EmailAddress;
    						k++;
   						}

   						//
   						// this one will be filled with result information (key=Address, Value=Result)
   						//
   						Map results = new HashMap();

    					ServiceAgentUtils.setFromAddress();
    					// results is filled by this call; its keys are then treated as addresses
    					// and its values as outcome codes.
    					ServiceAgentUtils.sendEmailMsgToAddresses(
    														emailAddresses,
    														new LocalizableText(
    															"com.ibm.sfp.p.sa.res.SaMessages",
    															"ESA.TestEmailSubject"),
    														new LocalizableText(
    															"com.ibm.sfp.p.sa.res.SaMessages",
    															"ESA.TestEmailMessage"),
    														results);

						String delEmailAddresses = null;
						String errEmailAddresses = null;
						String res = null;

						//
						// build the message text for delEmailAddresses, errEmailAddresses respectively
						//
    					StringBuffer delEmailAddressesBfr = new StringBuffer("");
    					StringBuffer errEmailAddressesBfr = new StringBuffer("");

						// Each result value equal to "SaEmailSuc" puts its address in the success
						// text and any other value puts it in the failure text, one address per
						// line. For example, {a=SaEmailSuc, b=anything else} gives "a\n" and
						// "b\n".
						java.util.Iterator j = results.entrySet().iterator();
			    		while (j.hasNext())
        				{
            				e = (java.util.Map.Entry) j.next();
							res = (String)e.getValue();

            				//
            				// was the email write successful?
 					   		//
							if (res.equals("SaEmailSuc"))
							{
								delEmailAddressesBfr.append((String)e.getKey() + "\n");
							}
							else
							{
								errEmailAddressesBfr.append((String)e.getKey() + "\n");
							}
						}

						//
						// now show messages if we had some successful or failed emails
						//
       					delEmailAddresses = delEmailAddressesBfr.toString();
       					errEmailAddresses = errEmailAddressesBfr.toString();

       					// Each box is shown only when its text is non-empty, so mixed outcomes
       					// produce two boxes and an empty results map produces none.
       					if (delEmailAddresses.length() > 0)
       					{
   							showMessageBox(
		    					true,
			    				new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.title"),
		        				new MessageText("com.ibm.sfp.p.sa.res.SaMessages", "ESA0000C",
							 	new String[] { delEmailAddresses }),
		        				MsgType.INFORMATION_MESSAGE,
		        				new LocalizableText[] {
		            				new LocalizableText(
		            					"com.ibm.sfp.p.sa.res.SaMessages",
		            					"Ok.button")});
    					}

       					if (errEmailAddresses.length() > 0)
       					{
   							showMessageBox(
		    					true,
			    				new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.title"),
		        				new MessageText("com.ibm.sfp.p.sa.res.SaMessages", "ESA00011",
							 	new String[] { errEmailAddresses }),
		        				MsgType.INFORMATION_MESSAGE,
		        				new LocalizableText[] {
		            				new LocalizableText(
		            					"com.ibm.sfp.p.sa.res.SaMessages",
		            					"Ok.button")});
    					}

						// rebuild the panel bean from the current data
						CustomerNotificationEmailPanelBean cnpb = new
							CustomerNotificationEmailPanelBean();

    					// As in the Remove branch, the main panel is refreshed from the stored
    					// values and control state is recomputed.
    					cnpb.setEnableEmailCheckbox(ServiceAgentUtils.getEmailSetting());
    					cnpb.setSMTPServer(ServiceAgentUtils.getEmailSMTPServer());
    					cnpb.setPort(ServiceAgentUtils.getEmailPort());
            			cnpb.initEmailAddresses(ServiceAgentUtils.getEmailList());
    					setControls(cnpb);
	    				currentPanel = mainPanelHandler;
		    			response.update(myBeansName, cnpb);

		    		}
    			}
    			else
    			{
		       		showMessageBox(
				    	true,
				    	new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "ESA.title"),
			        	new MessageText("com.ibm.sfp.p.sa.res.SaMessages", "ESA0000A"),
			        	MsgType.INFORMATION_MESSAGE,
			        	new LocalizableText[] {
			            	new LocalizableText(
			            	"com.ibm.sfp.p.sa.res.SaMessages",
			            	"Ok.button")});
					response.noAction();
				}
			}
			else
			{
		    	// Unrecognised elements leave the panel and currentPanel as they are.
		    	Trace.trace(TRACE_MASKF, "CustomerNotifyEmailTasklet.mainPanelHandler unknown request");
	       		response.noAction();
			}
        }
      	Trace.trace(TRACE_MASKF, "<- CustomerNotifyEmailTasklet.mainPanelHandler service()");
        }
    };


    /**
     * Handles requests from the modal Add child panel opened by mainPanelHandler.
     */
    private PanelHandler AddEmailPanelHandler = new PanelHandler() {

        public void service(
            PanelTaskletRequest request,
            PanelTaskletResponse response)
            throws TaskletException
        {
            Trace.trace(TRACE_MASKF, "-> CustomerNotifyEmailTasklet.AddEmailPanelHandler service(" 
            							+ request + ", " + response + ")");

           // The child was closed: it is disposed and later requests go back to the main panel
           // handler.
           if (request.isDisposed() || request.isCanceled())
           {
           		//
           		// got back from child panel
           		//
           		response.dispose();
           		currentPanel = mainPanelHandler;
           }
   			else
			{
           		// Get the event
           		TaskActionEvent event = (TaskActionEvent) request.getData("event");
	    	    String elementName = event.getElementName();
		    	// Only AddButton is handled; other events are traced and get no response call.
		    	if (elementName.endsWith("AddButton"))
		    	{
		    		Trace.trace(TRACE_MASKF, "CustomerNotifyEmailTasklet.AddEmailPanelHandler AddButton");
					// A blank address, after trimming, is not stored, but the main panel is still
					// refreshed and a fresh Add panel is still opened.
					CustomerNotificationEmailAddPanelBean AddPB =
						(CustomerNotificationEmailAddPanelBean)
				    	request.getData("bean");

					//
					// create new email entry
					//
					if (AddPB.getNewEmailAddress().trim().length() > 0)
					{
						String[] EmailSetting = AddPB.getNotificationOptionSelection();
						Trace.trace(TRACE_MASKF, "EmailSetting: " + EmailSetting[0]);
						// The selection array from the bean is reused: index 0 is overwritten with
						// the stored form, "ESA.CallHomeOnly" for a choice ending in
						// "AddCallHomeOnly" and "ESA.All" otherwise.
						if (EmailSetting[0].endsWith("AddCallHomeOnly"))
						{
							EmailSetting[0] = "ESA.CallHomeOnly";
						}
						else
						{
							EmailSetting[0] = "ESA.All";
						}
    					// The address is stored trimmed, so leading and trailing spaces never
    					// reach the entry list.
    					ServiceAgentUtils.addEmailEntry(
							AddPB.getNewEmailAddress().trim(),
							EmailSetting[0]);
					}
					CustomerNotificationEmailPanelBean EmailPB = new
						CustomerNotificationEmailPanelBean();
    				EmailPB.setEnableEmailCheckbox(ServiceAgentUtils.getEmailSetting());
    				EmailPB.setSMTPServer(ServiceAgentUtils.getEmailSMTPServer());
    				EmailPB.setPort(ServiceAgentUtils.getEmailPort());
    				EmailPB.initEmailAddresses(ServiceAgentUtils.getEmailList());
	    			// Multiple-response mode lets one response dispose the child, refresh the main
	    			// bean and open a new empty Add child, so the user can add another address.
	    			// currentPanel stays on this handler.
	    			response.setMultipleResponseMode();
		    		response.dispose();
			    	response.update(myBeansName, EmailPB);
				    response.openModalChild(
	    			"com.ibm.sfp.p.sa.res.ServiceAgent",
	    			"CustomerNotificationEmailAdd",
					new CustomerNotificationEmailAddPanelBean());
				}
				else
				{
		    		Trace.trace(TRACE_MASKF, "CustomerNotifyEmailTasklet.AddEmailPanelHandler unknown request");
				}
			}
      		Trace.trace(TRACE_MASKF, "<- CustomerNotifyEmailTasklet.AddEmailPanelHandler service()");
       	}
    };

    /**
     * Handles requests from the modal Edit child panel, which steps through workEmailList one
     * entry per Update.
     */
    private PanelHandler EditEmailPanelHandler = new PanelHandler() {

        public void service(
            PanelTaskletRequest request,
            PanelTaskletResponse response)
            throws TaskletException
        {
            Trace.trace(TRACE_MASKF, "-> CustomerNotifyEmailTasklet.EditEmailPanelHandler service(" 
            							+ request + ", " + response + ")");

           	// Closing the child returns control to the main handler; entries still in
           	// workEmailList are not edited, and the list is replaced on the next Edit click.
           	if (request.isDisposed() || request.isCanceled())
           	{
           		//
           		// got back from child panel
           		//
           		response.dispose();
           		currentPanel = mainPanelHandler;
           	}
           	else
			{
           		// Get the event
           		TaskActionEvent event = (TaskActionEvent) request.getData("event");
	    	   	String elementName = event.getElementName();
		    	if (elementName.endsWith("UpdateButton"))
		    	{
		    		Trace.trace(TRACE_MASKF, "CustomerNotifyEmailTasklet.EditEmailPanelHandler UpdateButton");
					CustomerNotificationEmailEditPanelBean EditPB =
						(CustomerNotificationEmailEditPanelBean)
				    	request.getData("bean");


					// The chosen option maps back to the stored form, "ESA.CallHomeOnly" or
					// "ESA.All". updateEmailEntry then writes the address and setting under the
					// key carried in the bean.
					String[] EmailSetting = EditPB.getNotificationOptionSelection();
					Trace.trace(TRACE_MASKF, "EmailSetting: " + EmailSetting[0]);
					if (EmailSetting[0].endsWith("EditCallHomeOnly"))
					{
						EmailSetting[0] = "ESA.CallHomeOnly";
					}
					else
					{
						EmailSetting[0] = "ESA.All";
					}

    				// just update the current entry
    				ServiceAgentUtils.updateEmailEntry(
						EditPB.getEmailKey(),
						EditPB.getEditEmailAddress(),
						EmailSetting[0]);

			   		//
			   		// open the next email address
			   		//
		    		if (workEmailList.size() > 0)
		    		{
    					//
    					// reset panel
    					//
    					EditPB = new
    					CustomerNotificationEmailEditPanelBean();

    					//
			    		// take the next selected email address and remove it
			    		// from the work list
    					//

						Map.Entry e;
			    		ServiceAgentUtils.EmailValueObject Emailobj;

   						Iterator i = workEmailList.entrySet().iterator();

			    		// Same first-entry pattern as the Edit button: this runs only after the
			    		// size check, so the map holds at least one entry here.
			    		e = (Map.Entry) i.next();
              			Emailobj = (ServiceAgentUtils.EmailValueObject) e.getValue();

    					//
    					// preload the panel bean with the data and then
    					// update the child panel
    					//

    					EditPB.setEditEmailAddress(Emailobj.EmailAddress);

    					//
						// set EmailSetting
    					//
    					String[] EmailSelection = new String[1];
    					if (Emailobj.EmailSetting.equals("ESA.CallHomeOnly"))
    					{
    						EmailSelection[0] = "EditCallHomeOnly";
    					}
    					else
    					{
    						EmailSelection[0] = "EditAllEvents";
						}
    					EditPB.enableSetNotificationOptionSelection();
    					EditPB.setNotificationOptionSelection(EmailSelection);
    					EditPB.disableSetNotificationOptionSelection();

    					EditPB.setEmailKey((String) e.getKey());

    					// Removing the entry here keeps the size check above moving toward zero,
    					// so each selected entry is shown exactly once.
    					workEmailList.remove(e.getKey());
    					currentPanel = EditEmailPanelHandler;
						// The open child is refreshed with the next entry's bean in place, and
						// currentPanel stays on this handler for the next Update.
						response.update(EditPB);
					}
   		    		else
    	       		{
		    			// done with edit
				    	// update main panel
          				CustomerNotificationEmailPanelBean cnpb = new
            				CustomerNotificationEmailPanelBean();

		            	// The work list is used up: the main bean is rebuilt from the stored
		            	// values. Multiple-response mode lets the child be disposed and the main
		            	// panel updated in one response.
		            	cnpb.setEnableEmailCheckbox(ServiceAgentUtils.getEmailSetting());
		            	cnpb.setSMTPServer(ServiceAgentUtils.getEmailSMTPServer());
		            	cnpb.setPort(ServiceAgentUtils.getEmailPort());
    		        	cnpb.initEmailAddresses(ServiceAgentUtils.getEmailList());
    					setControls(cnpb);
        				currentPanel = mainPanelHandler;
	        			response.setMultipleResponseMode();
        				response.dispose();
        				response.update(myBeansName, cnpb);
					}

				}
				else
				{
		    		Trace.trace(TRACE_MASKF, "CustomerNotifyEmailTasklet.EditEmailPanelHandler unknown request");
				}
			}
      		Trace.trace(TRACE_MASKF, "<- CustomerNotifyEmailTasklet.EditEmailPanelHandler service()");
       	}
    };


   /**
    * The definition of an interface for handling panel responses.
    *
    */
    interface PanelHandler {
        /**
         * Called by the tasklet's service for every non-initial request while this handler is in
         * currentPanel.
         */
        void service(
            PanelTaskletRequest request,
            PanelTaskletResponse response)
            throws TaskletException;
    }


    /**
     * The next panel handler callback. Used for subsequent responses.
     * Initialized to the main panel handler.
     */
   private PanelHandler currentPanel = mainPanelHandler;


    /**
     * Static, so it is shared by every instance of this tasklet; it holds the entries still
     * waiting to be shown in the Edit child.
     */
    private static Map workEmailList = new HashMap();

    /**
     * The name under which the main panel bean is registered; every later response.update targets
     * the main panel by this name.
     */
    private String myBeansName = "CustomerNotifyEmailBean";

    static
    {
        // Runs once when the class is initialised, before any instance handles a request.
        ServiceAgentUtils.loadedFromHMC = true;
    }


	/**
	 * The constructor
	 */
    public CustomerNotifyEmailTasklet() {
        // The constructor only traces; all set-up happens through the field initialisers and the
        // first service call.
        Trace.trace(TRACE_MASKT, "<-> CustomerNotifyEmailTasklet.ctor()");
    }


	/**
	 * The exception logger; does nothing.
	 *
	 * @param throwable
	 */
    public void logException(Throwable throwable) {
    }


	/**
	 * The tasklet invocation entry point
	 *
	 * @param request
	 * @param response
	 * @throws TaskletException
	 */
    public void service(
        PanelTaskletRequest request,
        PanelTaskletResponse response)
        throws TaskletException
    {
        Trace.trace(
        	TRACE_MASKT,
        	"-> CustomerNotifyEmailTasklet.service("
        	+ request + ", " + response + ")");

        // The first request builds and shows the main panel; later ones go to currentPanel.
        // currentPanel starts as mainPanelHandler, which works only because its initializer comes
        // after mainPanelHandler's in the class.
        if (request.isInitialRequest()) {

    		CustomerNotificationEmailPanelBean cnpb = new
        		CustomerNotificationEmailPanelBean();

            cnpb.setEnableEmailCheckbox(ServiceAgentUtils.getEmailSetting());
            cnpb.setSMTPServer(ServiceAgentUtils.getEmailSMTPServer());
            cnpb.setPort(ServiceAgentUtils.getEmailPort());
            cnpb.initEmailAddresses(ServiceAgentUtils.getEmailList());

            //
            // Keep the bean name in the bean: later updates of the
            // main panel refer to it by this name.
            //
            cnpb.setBeanName(myBeansName);

            setControls(cnpb);
            response.replace(
        	    	"com.ibm.sfp.p.sa.res.ServiceAgent",
                	"CustomerNotificationEmail",
                	cnpb);

        } else {
            //
            // Chain the response to previously set next panel handler.
            //
            currentPanel.service(request, response);
        }
        Trace.trace(TRACE_MASKT, "<- CustomerNotifyEmailTasklet.service()");
    }


    /**
     * This method enables/disables fields at the dialog.
     */
    private static void setControls(CustomerNotificationEmailPanelBean cnpb) {
        Trace.trace(TRACE_MASKT, "-> CustomerNotifyEmailTasklet.setControls(" + cnpb + ")");

		// With e-mail disabled, every control apart from the checkbox is disabled. When enabled,
		// server, port and Add are enabled, and the list, Edit, Remove and Test controls are
		// enabled only when the stored list has at least one entry.
		if (ServiceAgentUtils.getEmailSetting())
        {
			cnpb.enableControl("SMTPServer");
			cnpb.enableControl("Port");
			cnpb.enableControl("AddEmailButton");
			if (ServiceAgentUtils.getEmailList().size() > 0)
			{
				cnpb.enableControl("EmailAddresses");
				cnpb.enableControl("EditEmailButton");
				cnpb.enableControl("RemoveEmailButton");
				cnpb.enableControl("TestEmailButton");
			}
			else
			{
				cnpb.disableControl("EmailAddresses");
				cnpb.disableControl("EditEmailButton");
				cnpb.disableControl("RemoveEmailButton");
				cnpb.disableControl("TestEmailButton");
			}
        }
		else
		{
			cnpb.disableControl("SMTPServer");
			cnpb.disableControl("Port");
			cnpb.disableControl("AddEmailButton");
			cnpb.disableControl("EmailAddresses");
			cnpb.disableControl("EditEmailButton");
			cnpb.disableControl("RemoveEmailButton");
			cnpb.disableControl("TestEmailButton");
		}

		// Called on both branches, after the enablement pass.
		cnpb.notifySelection("EnableEmailCheckbox");
        Trace.trace(TRACE_MASKT, "<- CustomerNotifyEmailTasklet.setControls()");
    }
}
