/*
 * Abstract base that keeps a stack of panel handlers inside one tasklet and offers shortcuts for
 * SFP message boxes. The top of the stack is the last element of a LinkedList, and push, pop and
 * peek all work at that end. Pop and peek return null instead of throwing when the stack is empty.
 * The message helpers load both title and text from the SFP resource bundles by key.
 */
package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hsc.common.util.HSCLocalizableMsg;
import com.ibm.hsc.common.util.HSCPanelTasklet;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;

import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * This abstract class implements management of multiple panel
 * handlers for use inside a single
 * tasklet (as opposed to launching multiple tasks).
 * Note that it does not provide the service()
 * method, so that must be implemented in each subclass.
 */

public abstract class MultiPanelTasklet extends HSCPanelTasklet {

    /**
     * The first element is the bottom of the stack and the last is the top; the stack starts
     * empty.
     */
    private LinkedList handlerStack;

    public MultiPanelTasklet() 
    {
        super();
        handlerStack = new LinkedList();
    }

    public void pushPanelHandler(PanelHandler ph) {
        handlerStack.addLast(ph);
    }

    public PanelHandler popPanelHandler() {
        PanelHandler ph = null;
        try {
            // removeLast throws NoSuchElementException on an empty list, which is turned into a
            // null return; getLast in peekPanelHandler is handled the same way.
            ph = (PanelHandler)handlerStack.removeLast();
        }
        catch ( NoSuchElementException ex ) {
            // empty stack - return null
        }
        return ph;
    }

    public PanelHandler peekPanelHandler() {
        PanelHandler ph = null;
        try {
            ph = (PanelHandler)handlerStack.getLast();
        }
        catch ( NoSuchElementException ex ) {
            // empty stack - return null
        }
        return ph;
    }

    /**
     * Uses the exception's key as the message key, so that key must name an entry in the SFP
     * message bundle.
     */
    public LocalizableText showSFPErrorMessageBox(SFPException ex) 
        throws TaskletException 
    { return showSFPErrorMessageBox( ex.getKey() ); }

    public LocalizableText showSFPErrorMessageBox(String key)
        throws TaskletException
    { return showSFPMessageBox(key,MsgType.ERROR_MESSAGE,"SFP_MESSAGE_ERROR_TITLE"); }
   
    public LocalizableText showSFPInfoMessageBox(String key)
        throws TaskletException
    { return showSFPMessageBox(key,MsgType.INFORMATION_MESSAGE,"SFP_MESSAGE_INFO_TITLE"); }

    /**
     * The title comes from SFPResourceBundle under titleKey, and the text comes from
     * SFPResourceBundleMessages under key with no substitution values. The result is whatever
     * showMessageBox returns.
     */
    private LocalizableText showSFPMessageBox(String key, MsgType type, String titleKey)
        throws TaskletException
    {
        return showMessageBox(true,
                              new LocalizableText(
                                         "com.ibm.hsc.common.bundles.SFPResourceBundle",
                                         titleKey),
                              new HSCLocalizableMsg(type,"S",
                                         "com.ibm.hsc.common.bundles.SFPResourceBundleMessages",
                                         key,null));

    }
 }
