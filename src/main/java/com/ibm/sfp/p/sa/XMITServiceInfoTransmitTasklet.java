/*
 * Runs a panel that shows and saves four Service Agent transmission schedules (operation check,
 * VPD, PM and SW), and lets the user send each of them at once. On the initial request, service
 * reads each stored on/off setting, frequency and time of day from ServiceAgentUtils into a new
 * XMITServiceInfoTransmitPanelBean, sets which controls are enabled, and shows the panel. Every
 * later request goes through currentPanel to mainPanelHandler, which picks its branch from the end
 * of the element name. The send buttons pass rsfCheck, plus a Web ID question for PM and SW,
 * before queueing an immediate job. OKButton writes all bean values back to ServiceAgentUtils and
 * rebuilds the four named schedules, with times moving between stored epoch milliseconds and the
 * bean's Calendar objects.
 */
package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.msgpanel.CommonMsgInterface;
import com.ibm.hwmca.fw.schedops.OperationTarget;
import com.ibm.hwmca.fw.schedops.Schedulable;
import com.ibm.hwmca.fw.schedops.Schedule;
import com.ibm.hwmca.fw.schedops.ScheduledOperation;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * Panel tasklet for sending Service Agent information now and for
 * scheduling its periodic transmission. <BR>
 */

public class XMITServiceInfoTransmitTasklet extends PanelTasklet implements ServiceAgentAttr
{
	
	/**
	 * Trace mask used only by the constructor's trace line.
	 */
	private final static String TRACE_MASKT	= "ESA    T";	
	/**
	 * Trace mask for every flow trace, in the handler, in the initial request and in rsfCheck.
	 */
	private final static String TRACE_MASKF	= "ESA    F";	
	
	private final static String TRACE_MASKD	= "ESA    D";

	/**
	 * Prefix placed before each trace message so that lines from this class can be told apart in
	 * the trace.
	 */
	private final static String CLASS_NAME	= "[XMITServiceInfoTransmitTasklet] ";
	
	/**
	 * Only calls the PanelTasklet constructor and writes a trace entry; the bean and the panel are
	 * built later, on the initial request.
	 */
	public XMITServiceInfoTransmitTasklet() {
		super();
		Trace.trace( TRACE_MASKT, CLASS_NAME + ".init");
	}
	
	/**
	 * Set Bean Controls <BR>
	 * 
	 * @param siPB
	 */

	private static void setControls(XMITServiceInfoTransmitPanelBean siPB ) {
		// Initial settings for Operation check XMIT controls
		if (ServiceAgentUtils.getOpCheckExecutionSetting()) {
			// Each schedule's frequency and time controls follow its stored on/off setting, read
			// again from ServiceAgentUtils. The bean's checkboxes are filled from the same
			// getters, so a disabled schedule opens with its inputs greyed out.
			siPB.enableControl( "OpCheckFrequency");
			siPB.enableControl( "OpCheckTime");
		}
		else {
			siPB.disableControl( "OpCheckFrequency");
			siPB.disableControl( "OpCheckTime");
		}
		// Initial settings for XMIT controls
		if (ServiceAgentUtils.getExecutionSetting()) {
		
			// Same rule for the VPD schedule's controls.
			siPB.enableControl( "Frequency");
			siPB.enableControl( "Time");
		}
		else {
			siPB.disableControl( "Frequency");
			siPB.disableControl( "Time");
		}
		// Initial settings for XMIT PM controls
		if (ServiceAgentUtils.getPMExecutionSetting()) {
			// Same rule for the PM schedule's controls.
			siPB.enableControl( "PMFrequency");
			siPB.enableControl( "PMTime");
		}
		else {
			siPB.disableControl( "PMFrequency");
			siPB.disableControl( "PMTime");
		}
		// Initial settings for XMIT SW controls
		if (ServiceAgentUtils.getSWExecutionSetting()) {
			// Same rule for the SW schedule's controls.
			siPB.enableControl( "SWFrequency");
			siPB.enableControl( "SWTime");
		}
		else {
			siPB.disableControl( "SWFrequency");
			siPB.disableControl( "SWTime");
		}
		
		// Update the Panel to make sure the settings get written to the Panel
		siPB.notifySelection( "XmitPMSetting");
		siPB.notifySelection( "XmitSWSetting");
		siPB.notifySelection( "XmitScheduleSetting");
	}
	
	
	/**
	 * Handles the panel events after the initial request: the immediate
	 * sends, the redirect to the software partitions task and saving
	 * the transmission schedules. <BR>
	 */
	
	private PanelHandler mainPanelHandler  = new PanelHandler() {
		// Each branch that returns normally makes exactly one response call: terminate, redirect
		// or noAction.
		public void service(PanelTaskletRequest request, PanelTaskletResponse response)
				throws TaskletException {
			// Handle the canceled or disposed request
			if (request.isDisposed() || request.isCanceled()) {
				// Checked before the event is read, so a closed or cancelled panel ends the task
				// without touching request data.
				Trace.trace(TRACE_MASKF, CLASS_NAME + "Terminating the task");
				response.terminate();
				return;
			}

			// Request data supplies the event under the key "event", and for OKButton the bean
			// under the key "bean".
			TaskActionEvent event = (TaskActionEvent)request.getData("event");
			
			String elementName = event.getElementName();
			Trace.trace(TRACE_MASKF, CLASS_NAME + "      event: " + event);
			Trace.trace(TRACE_MASKF, CLASS_NAME + "elementName: " + elementName);
			
			// Dispatch compares only the end of the element name. None of the tested suffixes ends
			// with another, so changing the order of the tests would not change which branch runs.
			if (elementName.endsWith("SendOpCheck")) {
				Trace.trace(TRACE_MASKF, CLASS_NAME + "<--> Got SendOpCheck");
				
				// rsfCheck may show a question dialog. It returns false only when the console is
				// not a remote service server and the user does not press OK.
				boolean sendIt = rsfCheck();
				
				if (sendIt == true) {
					try {
						Trace.trace(TRACE_MASKF, CLASS_NAME + "Start Service Agent SchedOps");
						
						// The one-off schedule starts from the current time.
						Calendar now = Calendar.getInstance();
							  
						Schedule schedule = new Schedule(now.getTime(), 1200000L, 1L, 1L); //one delay interval
						
						Schedulable operation = new ESAXmitServiceInfoSchedulable();
							  
						OperationTarget target = HMC.getHMC();
							  
						// Built the same way as the VPD branch except for the fourth argument,
						// which here is ESAbatchXmitOpCheckImmed.
						ScheduledOperation schedop = new ScheduledOperation( target, operation, schedule, new ESAbatchXmitOpCheckImmed());
							  
						// The operation goes to the scheduler obtained from the HMC.getHMC()
						// target.
						target.getScheduler().addScheduledOperation( schedop);
					}
					catch (Throwable t) {
						// Any Throwable from building or adding the schedule is only traced. The
						// completion message ESA00020 below is shown even when queueing threw.
						Trace.trace(TRACE_MASKF, CLASS_NAME + "caught exception:");
						Trace.trace(TRACE_MASKF, t);
					}			
					// show completion message
					showMessageBox(true, 
							new LocalizableText( "com.ibm.sfp.p.sa.res.SaMessages", "ESA.title" ),
							new MessageText( "com.ibm.sfp.p.sa.res.SaMessages", "ESA00020" ), 
							MsgType.INFORMATION_MESSAGE,
							new LocalizableText[]{	
								new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "Ok.button"), });
					
				}
				
				// The panel stays as it is, whether or not the user chose to send.
				response.noAction();
				
				
			} else if (elementName.endsWith("SendVPD")) {
				// Same flow as SendOpCheck, but it queues ESAbatchXmitImmed and confirms with
				// message ESA0000E.
				Trace.trace(TRACE_MASKF, CLASS_NAME + "<--> Got SendHW");
				
				boolean sendIt = rsfCheck();
				
				if (sendIt == true) {
					try {
						Trace.trace(TRACE_MASKF, CLASS_NAME + "Start Service Agent SchedOps");
						
						Calendar now = Calendar.getInstance();
							  
						Schedule schedule = new Schedule(now.getTime(), 1200000L, 1L, 1L); //one delay interval
						
						Schedulable operation = new ESAXmitServiceInfoSchedulable();
							  
						OperationTarget target = HMC.getHMC();
							  
						// Only this argument differs from the SendOpCheck branch's
						// ScheduledOperation.
						ScheduledOperation schedop = new ScheduledOperation( target, operation, schedule, new ESAbatchXmitImmed());
							  
						target.getScheduler().addScheduledOperation( schedop);
					}
					catch (Throwable t) {
						// As in the OpCheck branch, a failure is traced and the completion message
						// still follows.
						Trace.trace(TRACE_MASKF, CLASS_NAME + "caught exception:");
						Trace.trace(TRACE_MASKF, t);
					}				
					// show completion message
					showMessageBox(true, 
							new LocalizableText( "com.ibm.sfp.p.sa.res.SaMessages", "ESA.title" ),
							new MessageText( "com.ibm.sfp.p.sa.res.SaMessages", "ESA0000E" ), 
							MsgType.INFORMATION_MESSAGE,
							new LocalizableText[]{	
								new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "Ok.button"), });
				}
				
				// The panel is left as it is after the send or after the user declines.
				response.noAction();
				
			}  else if (elementName.endsWith("SendPM")) {
				Trace.trace(TRACE_MASKF, CLASS_NAME + "<--> Got SendPM");
				
				// The PM send has a second gate after rsfCheck: the stored Web ID.
				boolean sendIt = rsfCheck();
				

				if (sendIt == true) {
					Map webID = ServiceAgentUtils.getWebID();
					
					// An empty Web ID map means no Web ID is stored. The user is then asked,
					// through ESA00014, whether to send anyway. With a Web ID present, the send
					// goes ahead without a question.
					if (webID.isEmpty()) {					
						try {
							LocalizableText Ok = CommonMsgInterface.OK_BUTTON;
							LocalizableText answer = showMessageBox (false, new LocalizableText( "com.ibm.sfp.p.sa.res.SaMessages", "ESA.title" ), 
									new MessageText[]{	
										new MessageText( "com.ibm.sfp.p.sa.res.SaMessages", "ESA00014")}, 
										"ESA00014I",
										MsgType.QUESTION_MESSAGE,
										new LocalizableText[]{
											CommonMsgInterface.OK_BUTTON,
											CommonMsgInterface.CANCEL_BUTTON });
							// Any answer other than OK, including Cancel, clears sendIt.
							if (answer.equals(Ok)) {
								Trace.trace(TRACE_MASKF, CLASS_NAME + " showMessageBox answer was Ok");
								sendIt = true;
							} else {
								Trace.trace(TRACE_MASKF, CLASS_NAME + " showMessageBox answer was cancel");
								sendIt = false;
							}
						} catch (Exception toss) {
							// If the dialog throws, the exception is only traced and sendIt keeps
							// the true value from rsfCheck, so the send still goes ahead.
							Trace.trace(TRACE_MASKF, CLASS_NAME + " exception with showMessageBox "+toss);
						}	
					}			
					
					// The immediate PM job is queued through
					// ServiceAgentUtils.scheduleXmitPMImmed, with no try block around it. An
					// exception from it leaves service before noAction is called.
					if (sendIt == true) {
						// Transmit Now
						ServiceAgentUtils.scheduleXmitPMImmed(new ESAbatchXmitPMImmed());
						// show completion message
						showMessageBox(true, 
								new LocalizableText( "com.ibm.sfp.p.sa.res.SaMessages", "ESA.title" ),
								new MessageText( "com.ibm.sfp.p.sa.res.SaMessages", "ESA00013" ), 
								MsgType.INFORMATION_MESSAGE,
								new LocalizableText[]{	
									new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "Ok.button"), });
					}
				}
				
				// No panel change after a PM send or a declined one.
				response.noAction();
				
			} else if (elementName.endsWith("SendSW")) {
				Trace.trace(TRACE_MASKF, CLASS_NAME + "<--> Got SendSW");
				
				// Mirrors the SendPM branch, with question ESA0001B, job ESAbatchXmitSWImmed and
				// completion message ESA0001A.
				boolean sendIt = rsfCheck();
				
				if (sendIt == true) {
					// Check if we have a Web ID
					// if not, then show a dialog box that we do not have one, then 
					// send it if the user says to
					// if we do have a Web ID, send it without any questions asked
					
					// Do I have a Web ID yet?
					Map webID = ServiceAgentUtils.getWebID();

					if (webID.isEmpty()) {					
						try {
							LocalizableText Ok = CommonMsgInterface.OK_BUTTON;
							LocalizableText answer = showMessageBox (false, new LocalizableText( "com.ibm.sfp.p.sa.res.SaMessages", "ESA.title" ), 
									new MessageText[]{	
										new MessageText( "com.ibm.sfp.p.sa.res.SaMessages", "ESA0001B")}, 
										"ESA0001BI",
										MsgType.QUESTION_MESSAGE,
										new LocalizableText[]{
											CommonMsgInterface.OK_BUTTON,
											CommonMsgInterface.CANCEL_BUTTON });
							// Any answer other than OK clears sendIt, and the SW job is not
							// queued.
							if (answer.equals(Ok)) {
								Trace.trace(TRACE_MASKF, CLASS_NAME + " showMessageBox answer was Ok");
								sendIt = true;
							} else {
								Trace.trace(TRACE_MASKF, CLASS_NAME + "  showMessageBox answer was cancel");
								sendIt = false;
							}
						} catch (Exception toss) {
							// A failing dialog is only traced; sendIt stays true and the SW send
							// still proceeds.
							Trace.trace(TRACE_MASKF, CLASS_NAME + " exception with showMessageBox "+toss);
						}
					}
					// As in the PM branch, nothing here catches what scheduleXmitSWImmed throws.
					if (sendIt == true) {
						// Transmit Now
						ServiceAgentUtils.scheduleXmitSWImmed(new ESAbatchXmitSWImmed());
						// show completion message
						showMessageBox(true, 
								new LocalizableText( "com.ibm.sfp.p.sa.res.SaMessages", "ESA.title" ),
								new MessageText( "com.ibm.sfp.p.sa.res.SaMessages", "ESA0001A" ), 
								MsgType.INFORMATION_MESSAGE,
								new LocalizableText[]{	
									new LocalizableText("com.ibm.sfp.p.sa.res.SaMessages", "Ok.button"), });
					}
				}
				
				response.noAction();
				
			} else if ( elementName.endsWith( "ManageSWButton")) {
				
				// Hands the request to SWPartitionsTasklet by class name. This branch makes no
				// other response call.
				Trace.trace( TRACE_MASKF, CLASS_NAME + "--> redirect SWPartitionsTasklet");
				response.redirect( "com.ibm.sfp.p.sa.SWPartitionsTasklet");
				Trace.trace( TRACE_MASKF, CLASS_NAME + "<-- redirect SWPartitionsTasklet");
				
			} else if (elementName.endsWith("OKButton")) {
				

				// Get the panel bean holding the settings
				XMITServiceInfoTransmitPanelBean siPB = (XMITServiceInfoTransmitPanelBean)request.getData("bean");
				
				// The bean read under "bean" carries the values the user set on the panel, and
				// every value saved below comes from it.
				Trace.trace(TRACE_MASKF, CLASS_NAME + "OpCheckFrequency: " + siPB.getOpCheckFrequency());
				Trace.trace(TRACE_MASKF, CLASS_NAME + "     OpCheckTime: " + siPB.getOpCheckTime());
				Trace.trace(TRACE_MASKF, CLASS_NAME + "  OpCheckSetting: " + siPB.isXmitOpCheckSetting());
				
				Trace.trace(TRACE_MASKF, CLASS_NAME + "       Frequency: " + siPB.getFrequency());
				Trace.trace(TRACE_MASKF, CLASS_NAME + "            Time: " + siPB.getTime());
				Trace.trace(TRACE_MASKF, CLASS_NAME + "     XmitSetting: " + siPB.isXmitScheduleSetting());
				
				Trace.trace(TRACE_MASKF, CLASS_NAME + "     PMFrequency: " + siPB.getPMFrequency());
				Trace.trace(TRACE_MASKF, CLASS_NAME + "          PMTime: " + siPB.getPMTime());
				Trace.trace(TRACE_MASKF, CLASS_NAME + "       PMSetting: " + siPB.isXmitPMSetting());	
				
				Trace.trace(TRACE_MASKF, CLASS_NAME + "     SWFrequency: " + siPB.getSWFrequency());
				Trace.trace(TRACE_MASKF, CLASS_NAME + "          SWTime: " + siPB.getSWTime());
				Trace.trace(TRACE_MASKF, CLASS_NAME + "       SWSetting: " + siPB.isXmitSWSetting());
				
				// OpCheck Service Info Persistence
				ServiceAgentUtils.setOpCheckExecutionSetting(siPB.isXmitOpCheckSetting());

				// Each of the four groups keeps the same order: save the on/off setting, save the
				// frequency, then turn the panel's Calendar into epoch milliseconds and save that
				// as the time of day.
				ServiceAgentUtils.setOpCheckExecutionFrequency(siPB.getOpCheckFrequency());
				// The frequency is also kept in a local, because the schedule calls further down
				// need it after all four groups are saved.
				int oCfreq = siPB.getOpCheckFrequency();
		    
				Calendar oCcal = siPB.getOpCheckTime();
		    
				Trace.trace(TRACE_MASKF, CLASS_NAME + "--service(OKButton)------- calendar OpCheck --------------");
				Trace.trace(TRACE_MASKF, CLASS_NAME + "     HOUR_OF_DAY: " + oCcal.get(Calendar.HOUR_OF_DAY));
				Trace.trace(TRACE_MASKF, CLASS_NAME + "     ZONE_OFFSET: " + oCcal.get(Calendar.ZONE_OFFSET));
				Trace.trace(TRACE_MASKF, CLASS_NAME + "           AM/PM: " + oCcal.get(Calendar.AM_PM));
			    Trace.trace(TRACE_MASKF, CLASS_NAME + "       getTime(): " + oCcal.getTime());
			    Trace.trace(TRACE_MASKF, CLASS_NAME + "-------------------------- calendar Info ---------------------");
			    
				// The full instant is stored, date included. For example, a panel time showing
				// today at 15:30 is saved as today's 15:30 in epoch milliseconds. Going through
				// Date yields the same number as getTimeInMillis, and the Date is kept because the
				// schedule call takes one.
				Date oCdate = new Date(oCcal.getTimeInMillis());	
				
				long OpCheckExecutionTimeOfDay = oCdate.getTime();
				
				ServiceAgentUtils.setOpCheckExecutionTimeOfDay(OpCheckExecutionTimeOfDay);
			     
				// VPD Server Info Persistence
				ServiceAgentUtils.setExecutionSetting(siPB.isXmitScheduleSetting());

				// VPD group, saved in the same order as the OpCheck group above.
				ServiceAgentUtils.setExecutionFrequency(siPB.getFrequency());
				int freq = siPB.getFrequency();
				
				Calendar cal =  siPB.getTime();
		    
				Trace.trace(TRACE_MASKF, CLASS_NAME + "--service(OKButton)------- calendar VPDInfo --------------");
				Trace.trace(TRACE_MASKF, CLASS_NAME + "     HOUR_OF_DAY: " + cal.get(Calendar.HOUR_OF_DAY));
				Trace.trace(TRACE_MASKF, CLASS_NAME + "     ZONE_OFFSET: " + cal.get(Calendar.ZONE_OFFSET));
				Trace.trace(TRACE_MASKF, CLASS_NAME + "           AM/PM: " + cal.get(Calendar.AM_PM));
			    Trace.trace(TRACE_MASKF, CLASS_NAME + "       getTime(): " + cal.getTime());
			    Trace.trace(TRACE_MASKF, CLASS_NAME + "-------------------------- calendar Info ---------------------");
			    
				// date later becomes the start of the ESAbatchXmitSched schedule.
				Date date = new Date(cal.getTimeInMillis());	
				
				long ExecutionTimeOfDay = date.getTime();
				
				ServiceAgentUtils.setExecutionTimeOfDay(ExecutionTimeOfDay);
			     
				// PMInfo Persistence
				ServiceAgentUtils.setPMExecutionSetting(siPB.isXmitPMSetting());

				// PM group, same order as above.
				ServiceAgentUtils.setPMExecutionFrequency(siPB.getPMFrequency());
				int PMfreq = siPB.getPMFrequency();
				
				Calendar PMcal =  siPB.getPMTime();
		    
				Trace.trace(TRACE_MASKF, CLASS_NAME + "--service(OKButton)------- calendar PMInfo --------------");
				Trace.trace(TRACE_MASKF, CLASS_NAME + "     HOUR_OF_DAY: " + PMcal.get(Calendar.HOUR_OF_DAY));
				Trace.trace(TRACE_MASKF, CLASS_NAME + "     ZONE_OFFSET: " + PMcal.get(Calendar.ZONE_OFFSET));
				Trace.trace(TRACE_MASKF, CLASS_NAME + "           AM/PM: " + PMcal.get(Calendar.AM_PM));
			    Trace.trace(TRACE_MASKF, CLASS_NAME + "       getTime(): " + PMcal.getTime());
			    Trace.trace(TRACE_MASKF, CLASS_NAME + "-------------------------- calendar Info ----------------");
			    
				// PMdate later becomes the start of the PM schedule.
				Date PMdate = new Date(PMcal.getTimeInMillis());	
				
				long PMExecutionTimeOfDay = PMdate.getTime();
				
				ServiceAgentUtils.setPMExecutionTimeOfDay(PMExecutionTimeOfDay);
				
				// SWInfo Persistence
				ServiceAgentUtils.setSWExecutionSetting(siPB.isXmitSWSetting());

				// SW group, same order as above.
				ServiceAgentUtils.setSWExecutionFrequency(siPB.getSWFrequency());
				int SWfreq = siPB.getSWFrequency();
				
				Calendar SWcal =  siPB.getSWTime();
		    
				Trace.trace(TRACE_MASKF, CLASS_NAME + "--service(OKButton)------- calendar SWInfo --------------");
				Trace.trace(TRACE_MASKF, CLASS_NAME + "     HOUR_OF_DAY: " + SWcal.get(Calendar.HOUR_OF_DAY));
				Trace.trace(TRACE_MASKF, CLASS_NAME + "     ZONE_OFFSET: " + SWcal.get(Calendar.ZONE_OFFSET));
				Trace.trace(TRACE_MASKF, CLASS_NAME + "           AM/PM: " + SWcal.get(Calendar.AM_PM));
			    Trace.trace(TRACE_MASKF, CLASS_NAME + "       getTime(): " + SWcal.getTime());
			    Trace.trace(TRACE_MASKF, CLASS_NAME + "-------------------------- calendar Info ----------------");
			    
				// SWdate later becomes the start of the SW schedule.
				Date SWdate = new Date(SWcal.getTimeInMillis());	
				
				long SWExecutionTimeOfDay = SWdate.getTime();
				
				ServiceAgentUtils.setSWExecutionTimeOfDay(SWExecutionTimeOfDay);
				
				// Now the schedulable
				String pmSchedName = "ESAbatchXmitPMSched";
				
				// Each named schedule is first removed by name and added again only when its box
				// is checked. Saving with a box cleared ends that periodic send, and saving with
				// it checked puts in a schedule built from the new date and frequency.
				ServiceAgentUtils.removeScheduledOps(pmSchedName);
				
				// The start date and frequency come from the same values just saved, so the new
				// schedule and the stored settings agree.
				if (siPB.isXmitPMSetting() == true) {
					Trace.trace(TRACE_MASKF, CLASS_NAME + "--service(OKButton)---PMdate: " + PMdate);
					// schedule the new schedop
					ServiceAgentUtils.scheduleXmitPMSched(new ESAbatchXmitPMSched(), PMdate, PMfreq);
				}
				
				// Now the schedulable
				String swSchedName = "ESAbatchXmitSWSched";
				
				// Same remove-then-add step for the SW schedule.
				ServiceAgentUtils.removeScheduledOps(swSchedName);
				
				if (siPB.isXmitSWSetting() == true) {
					Trace.trace(TRACE_MASKF, CLASS_NAME + "--service(OKButton)---SWdate: " + SWdate);
					// schedule the new schedop
					ServiceAgentUtils.scheduleXmitSWSched(new ESAbatchXmitSWSched(), SWdate, SWfreq);
				}
				
		
				// Now the schedulable
				String schedName = "ESAbatchXmitSched";
				
				// Same remove-then-add step for the VPD schedule, named ESAbatchXmitSched.
				ServiceAgentUtils.removeScheduledOps(schedName);

				if (siPB.isXmitScheduleSetting() == true) {
					Trace.trace(TRACE_MASKF, CLASS_NAME + "--service(OKButton)---date: " + date);
					// schedule the new schedop
					ServiceAgentUtils.scheduleXmitSched(new ESAbatchXmitSched(), date, freq);
				}
				
				
				// NOw the OpCheck Sched
				String oCschedName = "ESAbatchXmitOpCheckSched";
				
				// Same remove-then-add step for the operation check schedule.
				ServiceAgentUtils.removeScheduledOps(oCschedName);

				if (siPB.isXmitOpCheckSetting() == true) {
					Trace.trace(TRACE_MASKF, CLASS_NAME + "--service(OKButton)---date: " + oCdate);
					// schedule the new schedop
					ServiceAgentUtils.scheduleXmitOpCheckSched(new ESAbatchXmitOpCheckSched(), oCdate, oCfreq);
					}
				
				// After saving, the panel is left open as it is.
				response.noAction();
				
			} else {
				// Events from any element not matched above are ignored.
				response.noAction();
			}
		}

	};
	/**
	 * Non-initial requests are forwarded to this handler. It is set once to mainPanelHandler and
	 * is not reassigned in this class.
	 */
	private PanelHandler currentPanel = mainPanelHandler;

	/**
	 * Does nothing.
	 *
	 * @param throwable
	 */
	public void logException(Throwable throwable) {
	}
	
	/**
	 * Main service method. <BR>
	 *
	 * @param taskletRequest
	 * @param taskletResponse
	 * @throws TaskletException
	 */
	public void service(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse)
	    throws TaskletException {
		
		// Only the initial request creates the bean and shows the panel; all later requests are
		// delegated.
		if (taskletRequest.isInitialRequest()) {
			// Build up the Bean and intialize it.
			XMITServiceInfoTransmitPanelBean siPB = new XMITServiceInfoTransmitPanelBean();
			
			// Populate the bean with values for the Initial Request
			long OpCheckExecutionTimeOfDay = ServiceAgentUtils.getOpCheckExecutionTimeOfDay();
			        
			// The stored time of day is a full epoch millisecond value. It is loaded into a
			// Calendar only so that its clock fields can be read.
			Calendar ocal = Calendar.getInstance();
			ocal.setTimeInMillis(OpCheckExecutionTimeOfDay);
			
			// Copying HOUR, MINUTE, SECOND, MILLISECOND and AM_PM onto a Calendar for now keeps
			// today's date with the stored clock time. For example, a value saved on an earlier
			// day at 3:30 PM gives HOUR 3 and AM_PM PM, so the panel shows 15:30 on the current
			// date.
			Calendar oCcal = Calendar.getInstance();
			oCcal.set(Calendar.HOUR, ocal.get(Calendar.HOUR));
			oCcal.set(Calendar.MINUTE,ocal.get(Calendar.MINUTE));
			oCcal.set(Calendar.SECOND, ocal.get(Calendar.SECOND));
			oCcal.set(Calendar.MILLISECOND, ocal.get(Calendar.MILLISECOND));
			oCcal.set(Calendar.AM_PM, ocal.get(Calendar.AM_PM));
			
			// Output for verification again
			Trace.trace(TRACE_MASKF, CLASS_NAME + "--service(initial)------- calendar ServiceInfo --------------");
			Trace.trace(TRACE_MASKF, CLASS_NAME + "     HOUR_OF_DAY: " + oCcal.get(Calendar.HOUR_OF_DAY));
			Trace.trace(TRACE_MASKF, CLASS_NAME + "     ZONE_OFFSET: " + oCcal.get(Calendar.ZONE_OFFSET));
			Trace.trace(TRACE_MASKF, CLASS_NAME + "           AM/PM: " + oCcal.get(Calendar.AM_PM));
		    Trace.trace(TRACE_MASKF, CLASS_NAME + "       getTime(): " + oCcal.getTime());
		    Trace.trace(TRACE_MASKF, CLASS_NAME + "------------------------- calendar Info ---------------------");
			
			// The bean gets the rebuilt Calendar, not the stored instant.
			siPB.setOpCheckTime( oCcal);
		    
			siPB.setXmitOpCheckSetting( ServiceAgentUtils.getOpCheckExecutionSetting());
			
			// Frequency and on/off setting are copied unchanged from the stored values.
			siPB.setOpCheckFrequency(ServiceAgentUtils.getOpCheckExecutionFrequency());
			Trace.trace(TRACE_MASKF, "siPB.getOpCheckFrequency: " + siPB.getOpCheckFrequency());
			long ExecutionTimeOfDay = ServiceAgentUtils.getExecutionTimeOfDay();
			    
			// Same clock-field conversion for the VPD time.
			Calendar tcal = Calendar.getInstance();
		    tcal.setTimeInMillis(ExecutionTimeOfDay);
		    
		    Calendar cal = Calendar.getInstance();
		    cal.set(Calendar.HOUR, tcal.get(Calendar.HOUR));
		    cal.set(Calendar.MINUTE,tcal.get(Calendar.MINUTE));
		    cal.set(Calendar.SECOND, tcal.get(Calendar.SECOND));
		    cal.set(Calendar.MILLISECOND, tcal.get(Calendar.MILLISECOND));
		    cal.set(Calendar.AM_PM, tcal.get(Calendar.AM_PM));
		    
		    // Output for verification again
		    Trace.trace(TRACE_MASKF, CLASS_NAME + "--service(initial)------- calendar ServiceInfo --------------");
		    Trace.trace(TRACE_MASKF, CLASS_NAME + "     HOUR_OF_DAY: " + cal.get(Calendar.HOUR_OF_DAY));
		    Trace.trace(TRACE_MASKF, CLASS_NAME + "     ZONE_OFFSET: " + cal.get(Calendar.ZONE_OFFSET));
		    Trace.trace(TRACE_MASKF, CLASS_NAME + "           AM/PM: " + cal.get(Calendar.AM_PM));
		    Trace.trace(TRACE_MASKF, CLASS_NAME + "       getTime(): " + cal.getTime());
		    Trace.trace(TRACE_MASKF, CLASS_NAME + "------------------------- calendar Info ---------------------");
		    
		    // The bean's VPD time is the rebuilt Calendar.
		    siPB.setTime(cal);			    
		    
		    siPB.setXmitScheduleSetting( ServiceAgentUtils.getExecutionSetting());
		    
		    siPB.setFrequency(ServiceAgentUtils.getExecutionFrequency());
		    Trace.trace(TRACE_MASKF, "siPB.getFrequency: " + siPB.getFrequency());
		    
		    long PMExecutionTimeOfDay = ServiceAgentUtils.getPMExecutionTimeOfDay();
		    
			// Same clock-field conversion for the PM time.
			Calendar pcal = Calendar.getInstance();
		    pcal.setTimeInMillis(PMExecutionTimeOfDay);
		    
		    Calendar PMcal = Calendar.getInstance();
		    PMcal.set(Calendar.HOUR, pcal.get(Calendar.HOUR));
		    PMcal.set(Calendar.MINUTE,pcal.get(Calendar.MINUTE));
		    PMcal.set(Calendar.SECOND, pcal.get(Calendar.SECOND));
		    PMcal.set(Calendar.MILLISECOND, pcal.get(Calendar.MILLISECOND));
		    PMcal.set(Calendar.AM_PM, pcal.get(Calendar.AM_PM));
		    
		    // Output for verification again
		    Trace.trace(TRACE_MASKF, CLASS_NAME + "--service(initial)------- calendar PMInfo --------------");
		    Trace.trace(TRACE_MASKF, CLASS_NAME + "     HOUR_OF_DAY: " + PMcal.get(Calendar.HOUR_OF_DAY));
		    Trace.trace(TRACE_MASKF, CLASS_NAME + "     ZONE_OFFSET: " + PMcal.get(Calendar.ZONE_OFFSET));
		    Trace.trace(TRACE_MASKF, CLASS_NAME + "           AM/PM: " + PMcal.get(Calendar.AM_PM));
		    Trace.trace(TRACE_MASKF, CLASS_NAME + "       getTime(): " + PMcal.getTime());
		    Trace.trace(TRACE_MASKF, CLASS_NAME + "------------------------- calendar Info ----------------");
		    
		    // The bean's PM time is the rebuilt Calendar.
		    siPB.setPMTime(PMcal);			    
		    
		    siPB.setXmitPMSetting( ServiceAgentUtils.getPMExecutionSetting());
		    
		    siPB.setPMFrequency(ServiceAgentUtils.getPMExecutionFrequency());
		    Trace.trace(TRACE_MASKF, "siPB.getPMFrequency: " + siPB.getPMFrequency());
		    
		    long SWExecutionTimeOfDay = ServiceAgentUtils.getSWExecutionTimeOfDay();
		    
			// Same clock-field conversion for the SW time.
			Calendar scal = Calendar.getInstance();
		    scal.setTimeInMillis(SWExecutionTimeOfDay);
		    
		    Calendar SWcal = Calendar.getInstance();
		    SWcal.set(Calendar.HOUR, scal.get(Calendar.HOUR));
		    SWcal.set(Calendar.MINUTE,scal.get(Calendar.MINUTE));
		    SWcal.set(Calendar.SECOND, scal.get(Calendar.SECOND));
		    SWcal.set(Calendar.MILLISECOND, scal.get(Calendar.MILLISECOND));
		    SWcal.set(Calendar.AM_PM, scal.get(Calendar.AM_PM));
		    
		    // Output for verification again
		    Trace.trace(TRACE_MASKF, CLASS_NAME + "--service(initial)------- calendar SWInfo --------------");
		    Trace.trace(TRACE_MASKF, CLASS_NAME + "     HOUR_OF_DAY: " + SWcal.get(Calendar.HOUR_OF_DAY));
		    Trace.trace(TRACE_MASKF, CLASS_NAME + "     ZONE_OFFSET: " + SWcal.get(Calendar.ZONE_OFFSET));
		    Trace.trace(TRACE_MASKF, CLASS_NAME + "           AM/PM: " + SWcal.get(Calendar.AM_PM));
		    Trace.trace(TRACE_MASKF, CLASS_NAME + "       getTime(): " + SWcal.getTime());
		    Trace.trace(TRACE_MASKF, CLASS_NAME + "------------------------- calendar Info ----------------");
		    
		    // The bean's SW time is the rebuilt Calendar.
		    siPB.setSWTime(SWcal);			    
		    
		    siPB.setXmitSWSetting( ServiceAgentUtils.getSWExecutionSetting());
		    
		    siPB.setSWFrequency(ServiceAgentUtils.getSWExecutionFrequency());
		    Trace.trace(TRACE_MASKF, "siPB.getSWFrequency: " + siPB.getSWFrequency());
		    
		    // Only whether the Web ID map is empty reaches the bean, set directly on its
		    // isWebIDempty field.
		    Map webID = ServiceAgentUtils.getWebID(); 
			
			siPB.isWebIDempty = webID.isEmpty();
		    
			// The bean is named before setControls enables or disables its controls and before it
			// is passed to replace.
			siPB.setBeanName("XMITServiceInfoTransmitPanelBean");

			// Runs after every bean value is in place. The enabled state comes from the same
			// stored settings as the checkboxes.
			setControls( siPB);
			
			// ServiceAgentUtils.checkInitialHeartbeat runs on every initial request, before the
			// panel is shown.
			ServiceAgentUtils.checkInitialHeartbeat();
			
			// Shows panel XMITServiceInfoTransmit from bundle com.ibm.sfp.p.sa.res.ServiceAgent,
			// bound to the filled bean. This is the only place in the class that creates a bean.
			taskletResponse.replace( "com.ibm.sfp.p.sa.res.ServiceAgent", "XMITServiceInfoTransmit", siPB);
		}
		else {
			// Every non-initial request, cancel and dispose included, goes to the handler.
			currentPanel.service(taskletRequest, taskletResponse);
		}
	}
	
	/**
	 * Handler for Remote Service Support
	 * 
	 * @return answer
	 * @throws TaskletException
	 */
	
	private boolean rsfCheck () throws TaskletException {
		// Starts false, but every path below assigns it before the return.
		boolean sendIt = false;
		// ESACheckRSF returns an int code. Only 1, a console acting as a remote service server per
		// the comment below, lets the send proceed without asking.
		int RSFSetting = ServiceAgentUtils.ESACheckRSF();
		// 1: the console is a remote service server
		if (RSFSetting != 1) {
			// If Hardware Management Console not a remote Service Server then warn the user
			Trace.trace(TRACE_MASKF, CLASS_NAME + "SendPM: Ask user what to do:  RSFSetting != ESA_RSF_SERVICE_SERVER");
			// This showMessageBox form returns the button pressed, which is compared by equals
			// with the shared OK_BUTTON instance.
			LocalizableText Ok = CommonMsgInterface.OK_BUTTON;
			// Question ESA00017 offers OK and Cancel. An exception from the dialog is not caught
			// here and leaves through the caller.
			LocalizableText answer = showMessageBox (false, new LocalizableText( "com.ibm.sfp.p.sa.res.SaMessages", "ESA.title" ), 
					new MessageText[]{	
						new MessageText( "com.ibm.sfp.p.sa.res.SaMessages", "ESA00017")}, 
						"ESA00017I",
						MsgType.QUESTION_MESSAGE,
						new LocalizableText[]{
							CommonMsgInterface.OK_BUTTON,
							CommonMsgInterface.CANCEL_BUTTON });
			// Only OK allows the send; Cancel or any other answer returns false.
			if (answer.equals(Ok)) {
				Trace.trace(TRACE_MASKF, CLASS_NAME + " showMessageBox answer was Ok");
				sendIt = true;
			} else {
				Trace.trace(TRACE_MASKF, CLASS_NAME + "  showMessageBox answer was cancel");
				sendIt = false;
			}
		} else {
			// A remote service server needs no confirmation.
			sendIt = true;
		}
		// Callers treat false as "do not send" and skip both the job and the completion message.
		return sendIt;
	}
	
	/**
	 * Handles panel requests after the initial one.
	 *
	 */
	interface PanelHandler {

		/**
		 * Implemented only by mainPanelHandler in this class. It takes the same request and
		 * response pair that the tasklet's own service receives.
		 */
		void service(PanelTaskletRequest request, PanelTaskletResponse response)
				throws TaskletException;
	}


}
