package com.ibm.sfp.updates.core;

import com.ibm.hwmca.fw.util.LocalizableText;

import java.util.EventObject;

/**
 * Progress or completion of an update operation on one updateable component (the source): a
 * message, its details and, on completion, the status (PIUpdateDefines.PI_COMPLETION_...).
 */
public class PIUpdaterEvent extends EventObject
{
    private static final long serialVersionUID = 1L;

    private LocalizableText message = null;
    private LocalizableText detailsMessage = null;
    /**
     * 0 until set; progress events leave it 0.
     */
    private int completionStatus = 0;

    public PIUpdaterEvent(PIUpdateableComponent source)
    {
        // EventObject refuses a null source with IllegalArgumentException.
        super(source);
    }

    public LocalizableText getMessage()
    {
        return message;
    }

    public void setMessage(LocalizableText message)
    {
        this.message = message;
    }

    public LocalizableText getDetailsMessage()
    {
        return detailsMessage;
    }

    public int getCompletionStatus()
    {
        return completionStatus;
    }

    public void setCompletionStatus(int completionStatus)
    {
        this.completionStatus = completionStatus;
    }
}
