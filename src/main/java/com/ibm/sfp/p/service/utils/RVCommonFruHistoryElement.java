package com.ibm.sfp.p.service.utils;

import com.ibm.sfp.p.pa.problem.CommonProblem;

import java.util.Date;

/**
 * This class is what is stored in the Fru History collection
 */
public class RVCommonFruHistoryElement
{

    protected static final String TRACE_MASKT = "XRVXFHET"; //Trace enter/exit for "public" methods
    protected static final String TRACE_MASKF = "XRVXFHEF"; //Trace at detail level for functional info
    protected static final String TRACE_MASKD = "XRVXFHED"; //Trace data info

    private String fruLocation;
    private String removedPartNumber;
    private String removedSerialNumber;
    private String installedPartNumber;
    private String installedSerialNumber;
    /**
     * Exchanged and reseated are kept mutually exclusive by their setters: setting either flag
     * true clears the other.
     */
    private boolean exchanged = false; //Was this part exchanged?
    private boolean reseated = false; //Was this part reseated?
    /**
     * timeStamp stays null until setDate is called. getDate throws on an element that has never
     * had setDate called.
     */
    private Date timeStamp; //When was this entry created?
    private String problemNumber;
    private String refCode;
    private String refCodeExtension1;
    private String refCodeExtension2;

    /**
     * Every text field starts as null. addEntry writes a null field as the text "null".
     */
    public RVCommonFruHistoryElement()
    {
        fruLocation = null;
        removedPartNumber = null;
        removedSerialNumber = null;
        installedPartNumber = null;
        installedSerialNumber = null;
        exchanged = false;
        reseated = false;
        problemNumber = null;
        refCode = null;
        refCodeExtension1 = null;
        refCodeExtension2 = null;
    }

    /**
     * this method will set the FRU Location for this object
     * @param fruLoc
     */
    public void setFruLocation(String fruLoc)
    {
        fruLocation = fruLoc;
    }

    /**
     * this method will return the FRU Location for this object
     * @return fruLocation
     */
    public String getFruLocation()
    {
        return fruLocation;
    }

    /**
     * this method will set the part number being removed for this object
     * @param partNumber
     */
    public void setRemovePartNumber(String partNumber)
    {
        removedPartNumber = partNumber;
    }

    /*
     * this method will return the part number being removed for this object 
     * @return	removedPartNumber                    
     */
    public String getRemovePartNumber()
    {
        return removedPartNumber;
    }

    /**
     * this method will set the part number being installed for this object
     * @param partNumber
     */
    public void setInstallPartNumber(String partNumber)
    {
        installedPartNumber = partNumber;
    }

    /*
     * this method will return the part number being installed for this object
     * @return installedPartNumber
     */
    public String getInstallPartNumber()
    {
        return installedPartNumber;
    }

    /**
     * this method will set the serial number being removed for this object
     * @param serialNumber
     */
    public void setRemoveSerialNumber(String serialNumber)
    {
        removedSerialNumber = serialNumber;
    }

    /*
     * this method will return the serial number being removed for this object 
     * @return	removedSerialNumber                    
     */
    public String getRemoveSerialNumber()
    {
        return removedSerialNumber;
    }

    /**
     * this method will set the serial number being installed for this object
     * @param serialNumber 
     */
    public void setInstallSerialNumber(String serialNumber)
    {
        installedSerialNumber = serialNumber;
    }

    /*
     * this method will return the serial number being installed for this object
     * @return installedSerialNumber
     */
    public String getInstallSerialNumber()
    {
        return installedSerialNumber;
    }

    /**
     * this method will set the exchanged flag for this object
     * @param changed
     */
    public void setExchanged(boolean changed)
    {
        // The last setter called with true decides which flag is set. Setting a flag to false
        // leaves the other flag as it is.
        exchanged = changed;
        //If exchanged, set reseated off
        if (changed)
        {
            reseated = false;
        }
    }

    /**
     * this method will return the exchanged flag for this object
     * @return exchanged
     */
    public boolean getExchanged()
    {
        return exchanged;
    }

    /**
     * this method will set the reseated flag for this object
     * @param reseat
     */
    public void setReseated(boolean reseat)
    {
        reseated = reseat;
        //if reseated, set exchanged off
        if (reseat)
        {
            exchanged = false;
        }
    }

    /**
     * this method will return the reseated flag for this object
     * @return reseated
     */
    public boolean getReseated()
    {
        return reseated;
    }

    /**
     * this method will set the timestamp when the object was created
     * @param time
     */
    public void setDate(long time)
    {
        timeStamp = new Date(time);
    }

    /**
     * this method will return the timestamp of when the object was created
     * @return timeStamp
     */
    public long getDate()
    {
        // Returns milliseconds since the epoch, the same value addEntry writes and getHistoryList
        // filters on.
        return timeStamp.getTime();
    }

    /**
     * this method is used to set problem data related to the item being removed
     * @param p
     */
    public void setProblemData(CommonProblem p)
    {
        // String.valueOf turns the problem number into text. addEntry later pads or cuts it to 20
        // characters.
        problemNumber = String.valueOf(p.getProblemNumber());
        // A ref code or extension over 10 characters is cut when the entry is written to the
        // history file.
        refCode = p.getRefcode();
        refCodeExtension1 = p.getExtension();
        refCodeExtension2 = p.getSecondaryExtension();
    }

    /**
     * this method is used to set problem data related to the problem number
     * @param problemNum
     */
    public void setProblemNumber(String problemNum)
    {
        problemNumber = problemNum;
    }

    /**
     * this method is used to set problem data related to the reference code
     * @param ref
     */
    public void setRefCode(String ref)
    {
        refCode = ref;
    }

    /**
     * this method is used to set problem data related to the first reference code extension
     * @param extension1
     */
    public void setRefCodeExtension1(String extension1)
    {
        refCodeExtension1 = extension1;
    }

    /**
     * this method is used to set problem data related to the second reference code extension
     * @param extension2
     */
    public void setRefCodeExtension2(String extension2)
    {
        refCodeExtension2 = extension2;
    }

    /**
     * this method is used to return the problem number
     * @return problemNumber
     */
    public String getProblemNumber()
    {
        return problemNumber;
    }

    /**
     * this method is used to return the reference code
     * @return refCode
     */
    public String getRefCode()
    {
        return refCode;
    }

    /**
     * this method is used to return the first reference code extension
     * @return refCodeExtension1
     */
    public String getRefCodeExtension1()
    {
        return refCodeExtension1;
    }

    /**
     * this method is used to return the second reference code extension
     * @return refCodeExtension2
     */
    public String getRefCodeExtension2()
    {
        return refCodeExtension2;
    }

}
