/*
 * Carries the problem keys chosen for commenting, plus the name and comment text entered on the
 * panel. The name and comment fields start empty, so their getters return empty strings rather
 * than null until set. SFPServiceableEventConfirmCloseBean wraps an instance of this bean and
 * reads these values through it.
 */
package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;

public class SFPServiceableEventAddCommentsBean extends SFPBean 
{
    private String m_sName = "";
    private String m_sNewCommentsList = "";      // new comments
    /**
     * The array reference is stored and returned as given, so later changes to its elements are
     * seen by every holder of that reference.
     */
    private String[] problemKeys = null;

    //Constants - Values for Trace Masks
    private static final String TRACE_MASKD = "JSEVENTD";
    private static final String TRACE_MASKF = "JSEVENTF";
    private static final String TRACE_MASKT = "JSEVENTT";

    public static final String RESOURCE_NAME = "com.ibm.sfp.ui.sys.serviceableevents.res.SFPServiceableEventAddCommentsAuiml";
    public static final String PANEL_NAME = "SFPServiceableEventAddComments";
      
    public SFPServiceableEventAddCommentsBean(             
        String[] problemKeys,
	boolean manage,
        boolean writeAccess)
    {
      super(manage, writeAccess);
      Trace.trace(TRACE_MASKT, "->SFPServiceableEventAddCommentsBean.c-tor()");
      // save the problem keys whose comments will be updated 
      this.problemKeys = problemKeys;
      Trace.trace(TRACE_MASKT, "<-SFPServiceableEventAddCommentsBean.c-tor()");
    }
  
    public String[] getProblemKeys() {
      return problemKeys;
    }

    public String getNewCommentsList(){return this.m_sNewCommentsList;}
    public void setNewCommentsList(String s) throws IllegalUserDataException{this.m_sNewCommentsList = s;}

    public String getName() {return this.m_sName;}
    public void   setName(String s) throws IllegalUserDataException{this.m_sName = s;}

    public void load()
    {
    }

    public Capabilities getCapabilities()
    {
        return null;
    }

    public void verifyChanges() throws IllegalUserDataException
    {
    }


    public void save()
    {
    }

    /**
     * Only sets the title; the field values are left as they are.
     */
    public void prepare()
    {
      setTitle();
    }

    public String getPanelName()
    {
      return PANEL_NAME;
    }


}
