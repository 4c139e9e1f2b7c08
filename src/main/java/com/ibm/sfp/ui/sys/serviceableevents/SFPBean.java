package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskMessage;

import java.text.SimpleDateFormat;

/**
 * Base class for the serviceable event panel beans.
 */
public abstract class SFPBean
    extends PanelBean
{
    
    private final static String TRACE_MASKD = "JSEVENTD";
    
    private final static String TRACE_MASKF = "JSEVENTF";
    
    private final static String TRACE_MASKT = "JSEVENTT";
    
    /**
     * SimpleDateFormat is not thread-safe, and this shared instance has no locking.
     */
    public static final SimpleDateFormat TS_FORMATTER = new SimpleDateFormat(
            "MM/dd/yyyy HH:mm:ss");

    public static final String SHOW_NAME_VALUE_PAIR = "SHOW_NAME_VALUE";
    
    public static final String EVENT_KEY = "event";
    
    public static final String BEAN_KEY = "bean";
    
    public static final String BEAN_NAME_KEY = "bean_name";

    public static final String PROBLEM_KEY_KEY = "problem_key";
    
    private boolean manage = true;
    
    private boolean writeAccess = true;
    
    public SFPBean( boolean manage, boolean writeAccess ) {
        this.manage = manage;
        this.writeAccess = writeAccess;
        // The timestamp makes each bean name distinct per class, unless two beans of the same
        // class are created within the same millisecond.
        setBeanName( this.getClass().getName() + System.currentTimeMillis() ); 
    }
    
    public boolean isManage() {
        return manage;
    }
    
    public boolean hasWriteAccess() {
        return writeAccess;
    }
    
    protected void setWriteAccess( boolean writeAccess ) {
        this.writeAccess = writeAccess; 
    }
    
    public void update( Object hint ) {
        super.update(hint);
        if ( SHOW_NAME_VALUE_PAIR.equals(hint) ) {
            String [] messageNameAppValue = getSelectedFieldNameValue();
            // The application name is read from index 1, so an override that returns a non-null
            // array must have at least two entries.
            if ( messageNameAppValue != null && messageNameAppValue[0].length() > 0 ) {
                // Index 1 is the application and index 0 the field contents, matching the layout
                // given for getSelectedFieldNameValue.
                TaskMessage tm = new TaskMessage( getUserTaskManager(),messageNameAppValue[1],messageNameAppValue[0], 2, null, null );
                tm.invoke(); 
            }    
        }
    }
    
    /*
     * Extend in derived classes if necessary
     * @return String[] [0] - field contents [1] - application generating the field contents [2] - field identifier
     */
    public String [] getSelectedFieldNameValue() {
        return null;
    }
    
    public void panelAction( TaskActionEvent e )
    {
        Trace.trace(TRACE_MASKT,
                "->SFPBean.panelAction() for "+this.getBeanName());
        Trace.trace(TRACE_MASKF,"SFPBean.panelAction() eltName is "+e.getElementName()+" and cmd is "+e.getActionCommand());
        PanelTaskletRequest r = new PanelTaskletRequest();
        // A cancel sends only the bean name and marks the request disposed, which makes the
        // tasklet terminate; either the element name or the command can trigger it.
        if ( e.getElementName().equals("Cancel") || e.getActionCommand().equals("CANCEL") ) {
            r.setData(BEAN_NAME_KEY,getBeanName());
            r.setDisposed();
        }
        else {
            r.setData( EVENT_KEY, e );   
            // Panel elements are stored before the bean is posted so the tasklet reads the values
            // the user entered.
            this.getUserTaskManager().storeAllElements();
            r.setData( BEAN_KEY, this );
        }            
        postTaskletRequest( r );
        Trace.trace(TRACE_MASKT,
                "<-SFPBean.panelAction() for "+this.getBeanName());
    }
    
    protected void setTitle() {
        
    }
    
    public abstract String getPanelName();
    
    /**
     * Need this to strip the ID off the beginning of a message from CEC
     * in order to send to a common method as well as have a common title
     * on a message displayed local to the SC
     * @param s_message
     * @return message without id
     */
    protected String stripMsgId(String s_message) 
    {
        // The message must be longer than 10 characters, so a bare 10-character ID with nothing
        // after it is returned as it is.
        if (s_message != null && s_message.length() > 10) 
        {
            // we're going to do this in several steps and needs to fail
            // gracefully if we get a message that isn't exactly as expected
            // If it starts with ACT and there's a space at position 9 we 
            // chop the id off
            if (s_message.startsWith("ACT") ) 
            {
                // The first space after the prefix has to sit at index 9; for example "ACT00001
                // text" fails, while "ACT000001 text" becomes "text".
                if ( s_message.indexOf(' ', 3) == 9) 
                {
                    return s_message.substring(10);
                }
            }
        }
        // if any of theses checks fail, return the already existing message
        return s_message;
    }
}
