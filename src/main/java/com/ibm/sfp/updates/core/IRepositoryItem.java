package com.ibm.sfp.updates.core;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.xfw.updates.UpdateLevel;

import java.util.List;
import java.util.Set;

/**
 * A place firmware fix packs come from (a folder or removable media on the console, an FTP site,
 * the support system's web site, ...): its type and location, the fix packs its survey found and
 * how to fetch them.
 */
public interface IRepositoryItem
{
    int getReposType();

    String getRepositoryTypeText();

    String getLocation();

    void setLocation(String location);

    String getDirPath();

    void setDirPath(String path);

    String getFTPUSER();

    void setFTPUSER(String user);

    String getFTPPW();

    void setFTPPW(String pw);

    boolean isDiscoveryCD();

    void setDiscoveryCD(Boolean discovery);

    void setServiceLevels(String serviceLevels);

    List getDiscoveryCDDirs();

    /**
     * Paired with release, which gives back what prepare took.
     */
    void prepare() throws HException;

    void release();

    void resetSurvey();

    boolean isSurveyComplete();

    /**
     * Returns the list the survey found; a failed survey throws instead of returning.
     */
    List doSurvey(PIUpdatesOwner owner, boolean surveyIO, boolean logErrorsAsInfo) throws PIUpdateException;

    void addToFixpackList(List fixpacks, String path);

    Set getFixpackList();

    /**
     * Finds the fix pack of the given level in this repository.
     */
    String findFixpack(UpdateLevel level) throws HException;

    String getFixpackPath(String fixpack);

    void getFile(String srcPath, String destPath) throws HException;

    void ftpDir(String dirName, String resultsFile) throws HException;

    void processFileContents(String dirName, String resultsFile) throws HException;
}
