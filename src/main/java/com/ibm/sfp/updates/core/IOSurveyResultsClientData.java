package com.ibm.sfp.updates.core;

import com.ibm.hsc.common.util.Trace;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * This class holds the survey results data in a form that can be handed
 * to clients.
 */
public class IOSurveyResultsClientData implements Serializable {
    
    /**
     * Trace masks matching those used by IOSurveyResultsAPI.
     */
    private static final String TRACE_MASKD = "JUCODECD";
    private static final String TRACE_MASKF = "JUCODECF";
    private static final String TRACE_MASKT = "JUCODECT";
    /**
     * the repository the survey was run against
     */
    private IRepositoryItem repos;
    /**
     * the Object that represents the Resource data for the targets 
     * this will be passed back to the customer
     */
    private ResourceList srv_res;
    // the survey results
    private List surveyResults;
    private String serviceLevel;
    /**
     * The constructor does not assign this field, so getResourcesMap returns null for an object
     * built only through the constructor.
     */
    private HashMap mtmsList;
    // flag to mark whethor or not this is a readonly dataset or not. 
    private boolean readOnly = false;
    // flag to mark if update should be sorted/restricted to return only 
    //  items that match the current service level installed on the server
    private boolean currentSystemLevel = true;
    // flag to allow updates to backlevel code to be allowed
    private boolean backLevel = false;
    
    
    /**
     * Lets create a constructor which will allow a results data structure to be
     * created containing the initialized objects
     */
    public IOSurveyResultsClientData(  IRepositoryItem _repos,
                                 ResourceList res,
                                 List           srvResults,
                                 String         _srvLevel,
                                 boolean        _readOnly  ) {
        
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "-> IOSurveyResultsClientData()");
        }
        
        // Save off all the data into the fields
        this.srv_res = res;
        // The list and ResourceList references are stored as given, so later changes to them
        // through the caller's references show up here.
        this.surveyResults = srvResults;
        this.repos = _repos;
        this.serviceLevel = _srvLevel;
        // Only readOnly is taken from the constructor. backLevel and currentSystemLevel keep their
        // defaults and are changed only through their setters.
        this.readOnly = _readOnly;
        
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT, "<- IOSurveyResultsClientData()");
        }

    }// IOSurveyResultsClientData() constructor   
    
    // return the value for readOnly
    public boolean getReadOnly( ){
        return( this.readOnly );
    }// getReadOnly()
    
    // return the value for backLevel
    public boolean getBackLevel(){
       return( this.backLevel );
    }// getBackLevel()
    
    public void setBackLevel( boolean value ){
        this.backLevel = value;
    }// setBackLevel()
        

    
    public IRepositoryItem getReposLevel() {
        return this.repos;
    }
    
    public String getServiceLevel() {
        return this.serviceLevel;
    }
    
    public ResourceList getResources() {
        return this.srv_res;
    }
    
    public HashMap getResourcesMap() {
        return this.mtmsList;
    }
    
    public List getSurveyResults() {
        return this.surveyResults;
    }
    
    public void setUseCurrentLevel( boolean value ){
        this.currentSystemLevel = value;
    }// setUseCurrentLevel( )
        
    
    public boolean getUseCurrentLevel(){
        return( this.currentSystemLevel );
    }// getUseCurrentLevel()
    
}
