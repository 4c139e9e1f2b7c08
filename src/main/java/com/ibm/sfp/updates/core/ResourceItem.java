package com.ibm.sfp.updates.core;

import com.ibm.hwmca.fw.util.LocalizableText;

import java.io.Serializable;

/**
 * One resource of an I/O microcode survey: a partition (type 1), an adapter or device (type 2) or
 * a target system (type 4), with its MTMS, name, installed, available and previous levels, the
 * file to install and where it is found (CD, web, FTP), whether it is managed (ISMAN "Y"), whether
 * the update is concurrent (CONC "Y") and, once the user acted on it, whether it is checked and the
 * result of its update.
 */
public class ResourceItem implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Fixed when the item is built. The other fields are filled only by the long constructor.
     */
    private final String devType;
    private final int resourceType;
    private final String mtms;
    private final String name;
    /**
     * Empty strings, not null, so an item from the short constructor returns "" from these
     * getters.
     */
    private String currentLevel = "";
    private String availableLevel = "";
    private String previousLevel = "";
    private String rpmFile = "";
    private String parId = "";
    private String devNm = "";
    private String srvPar = "";
    private String isMan = "";
    private String imgFile = "";
    private String conc = "";
    private String cdDir = "";
    private String webDir = "";
    /**
     * Unchecked, with return code 0 and an empty message, until the user acts on it.
     */
    private boolean checked = false;
    private int returnCode = 0;
    private String returnMessage = "";

    public ResourceItem(String devType, int resourceType, String mtms, String name)
    {
        this.devType = devType;
        this.resourceType = resourceType;
        this.mtms = mtms;
        this.name = name;
    }

    public ResourceItem(String devType, int resourceType, String mtms, String name, String currentLevel,
            String availableLevel, String previousLevel, String reboot, String rpmFile, String parId, String devNm,
            String srvPar, String isMan, String vForm, String imgFile, String imgFile1, String conc, String cdDir,
            String webDir, String ftpDir)
    {
        this(devType, resourceType, mtms, name);
        this.currentLevel = currentLevel;
        this.availableLevel = availableLevel;
        this.previousLevel = previousLevel;
        this.rpmFile = rpmFile;
        this.parId = parId;
        this.devNm = devNm;
        this.srvPar = srvPar;
        this.isMan = isMan;
        this.imgFile = imgFile;
        this.conc = conc;
        this.cdDir = cdDir;
        this.webDir = webDir;
    }

    public int getResourceType()
    {
        return resourceType;
    }

    public String getMTMS()
    {
        return mtms;
    }

    public String getName()
    {
        return name;
    }

    /** The device's name as the survey shows it (with its type for a device). */
    public String getMachine()
    {
        // Only a device (type 2) with a non-blank type gets it appended: name "A" and type "B"
        // give "A (B)". Every other item shows its name alone.
        return (resourceType == 2 && devType != null && devType.trim().length() > 0) ? name + " (" + devType + ")" : name;
    }

    public String getCurrentLevel()
    {
        return currentLevel;
    }

    public String getAvailableLevelAtThisRelease()
    {
        return availableLevel;
    }

    public String getPreviousLevel()
    {
        return previousLevel;
    }

    public String getRPMFILE()
    {
        return rpmFile;
    }

    public String getPARID()
    {
        return parId;
    }

    public String getDEVNM()
    {
        return devNm;
    }

    public String getSRVPAR()
    {
        return srvPar;
    }

    public String getISMAN()
    {
        return isMan;
    }

    public String getIMGFILE()
    {
        return imgFile;
    }

    public String getCDDIR()
    {
        return cdDir;
    }

    public String getWEBDIR()
    {
        return webDir;
    }

    /** 1: a newer level is available (downlevel); 2: no update needed. */
    public int getSuggest()
    {
        // A null, blank or SurveyFileResult.notFound available level counts as unknown and gives
        // 2.
        boolean known = availableLevel != null && availableLevel.trim().length() > 0
                && !SurveyFileResult.notFound.equals(availableLevel);
        // Compared as trimmed text, not as ordered levels. " 1.0 " against "1.0" gives 2. "1.9"
        // against a current "2.0" differs and gives 1. A null current level is compared as "".
        return (known && !availableLevel.trim().equals(currentLevel == null ? "" : currentLevel.trim())) ? 1 : 2;
    }

    public String getSuggestString()
    {
        return new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle",
                (getSuggest() == 1) ? "IO_SUGGEST_UPDATE" : "IO_SUGGEST_NONE").toString();
    }

    /** The survey's concurrency value (CONC). */
    public String getImpact()
    {
        return conc;
    }

    /** 1: the device must be taken offline for the update; 2: concurrent; 0: not known. */
    public int getImpactInt()
    {
        // Case sensitive: "y", null or "" give 0.
        return "N".equals(conc) ? 1 : "Y".equals(conc) ? 2 : 0;
    }

    public boolean getChecked()
    {
        return checked;
    }

    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }

    public int getReturnCode()
    {
        return returnCode;
    }

    public void setReturnCode(int returnCode)
    {
        this.returnCode = returnCode;
    }

    public String getReturnMessage()
    {
        return returnMessage;
    }

    public void setReturnMessage(String returnMessage)
    {
        this.returnMessage = returnMessage;
    }
}
