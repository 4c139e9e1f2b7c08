/*
 * Panel bean that shows a reference code's message. The message number, text and user response are
 * set through plain accessors and rendered by toString into an HTML fragment. prepare then stores
 * that fragment as the reference code description. panelAction answers each panel action by
 * posting a tasklet request, disposing the panel on cancel.
 */
package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.TaskActionEvent;

public class ReferenceCodeDescription extends PanelBean {

    private String messageNumber = null;
    private String messageText = null;
    private String messageUserResponse = null;
    private String m_sReferenceCodeDescription = null;
    private static final String TRACE_MASKT = "PPARCRDT";
    private static final String TRACE_MASKF = "PPARCRDF";
    private static final String TRACE_MASKD = "PPARCRDD";

    public void setMessageNumber(String messageNumber) {
        this.messageNumber = messageNumber;
    }

    public String getMessageNumber() {
        return this.messageNumber;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getMessageText() {
        return this.messageText;
    }

    public void setMessageUserResponse(String messageUserResponse) {
        this.messageUserResponse = messageUserResponse;
    }

    public String getMessageUserResponse() {
        return this.messageUserResponse;
    }

    /**
     * Builds a scrollable div of 450 by 250 pixels, emitting each part only when it is non-null,
     * so with all three null the result is an empty div. The number is bold and the text follows
     * it. The user response comes under a bold, localized heading from the base text bundle.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("<div style=\"overflow:auto;height:250px;width:450px\">");
        if (getMessageNumber() != null) {
            sb.append("<b>");
            sb.append(getMessageNumber());
            sb.append("</b><br/><br/>");
        }
        if (getMessageText() != null) {
            sb.append(getMessageText());
            sb.append("<br/><br/>");
        }
        if (getMessageUserResponse() != null) {
            LocalizableText ult = new LocalizableText(BaseTextBundle.getBundleName(), "pa.codedescription.userresponse");
            sb.append("<b>");
            sb.append(ult.toString());
            sb.append("</b><br/>");
            sb.append(getMessageUserResponse());
        }

        sb.append("</div>");
        return sb.toString();
    }

    public String getReferenceCodeDescription() {
        return m_sReferenceCodeDescription;
    }

    public void setReferenceCodeDescription(String s) {
        m_sReferenceCodeDescription = s;
    }

    /**
     * Takes a snapshot of toString when called, so it must run after the message fields are set;
     * later setter calls do not update the stored description.
     */
    public void prepare() {
        setReferenceCodeDescription(toString());
    }

    public void panelAction(TaskActionEvent e) {
        Trace.trace(TRACE_MASKT, "->ReferenceCodeDescription.panelAction() for " + getBeanName());
        Trace.trace(TRACE_MASKF, "ReferenceCodeDescription.panelAction() eltName is " + e.getElementName() + " and cmd is " + e.getActionCommand());
        PanelTaskletRequest request = new PanelTaskletRequest();
        // Either the element named Cancel or the CANCEL command disposes the panel; any other
        // action still posts a request, just one that is not disposed.
        if (e.getElementName().equals("Cancel") || e.getActionCommand().equals("CANCEL")) {
            request.setDisposed();
        }

        postTaskletRequest(request);
        Trace.trace(TRACE_MASKT, "<-ReferenceCodeDescription.panelAction() for " + getBeanName());
    }

}
