/*
 * Adds the lslic-specific rules on top of AbstractPILsLic: the accepted option names, checks on
 * the target and repository options, building the repository to read from, and finding the switch
 * target. parseRepos turns the -r value into a numeric repository type, checks the options that go
 * with it, and records whether a repository was named in checkRepos. initRepos later builds a
 * RepositoryItem from that type and the host, user, password and directory values. parseTarget
 * requires exactly one of the three targets. The fields these methods share (reposType,
 * removeableMediaType, hostname, username, password, directory, readPassword, checkRepos) are not
 * declared here and come from the base class.
 */
package com.ibm.sfp.updates.ui;

import com.ibm.hmc.cv.mom.CvFederationSwitches;
import com.ibm.hmc.cv.mom.CvFederationSwitchesProvider;
import com.ibm.hsc.command.PIHMCCommandUtils;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.updates.core.MediaServicesDetails;
import com.ibm.sfp.updates.core.RepositoryItem;
import com.ibm.sfp.updates.core.TargetUtilities;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class PILsLicImpl extends AbstractPILsLic {

    /**
     * Constructor
     * @param status - status option otherwise false.
     */
    public PILsLicImpl(boolean status) {
        // The base constructor must run first because it provides the m_validParms map that the
        // lines below fill.
        super(status);

        /* Initialize the set of valid parms.*/
        m_validParms.put("-m", null);
        // Each key is an accepted option name with no attached value. PILsLic takes this map
        // through getValidParms and passes it to parseParameters as the set of valid options.
        m_validParms.put("-t", null);
        m_validParms.put("-r", null);
        m_validParms.put("-h", null);
        m_validParms.put("-u", null);
        // -h, -u, --passwd and -d carry the ftp and mount point details that parseRepos checks and
        // trims.
        m_validParms.put("--passwd", null);
        m_validParms.put("-d", null);
        m_validParms.put("-F", null);
        m_validParms.put("--header", null);
        m_validParms.put("-w", null);
        m_validParms.put("-e", null);
        m_validParms.put("--allsystems", null);
    }

    /**
     *  Initialize the repository from the command line parms. If the repository
     *  type is removable media, this routine will prompt user for selecting the
     *  media.
     * @return repsItem   Repository item
     * @throws HException
     */
    @Override
    protected RepositoryItem initRepos() throws HException {
        if (1 <= Trace.LEVEL) {
            Trace.trace("JCLSLICT", "-> initRepos()");
        }

        // Type 1 is removable media: the user is prompted to choose media of the kind parseRepos
        // picked (7 for dvd, 8 for usb), and the choice is stored in the item. Every other type is
        // built without media details.
        RepositoryItem repos = null;
        if(reposType == 1){  // Means  REMOVABLE
            MediaServicesDetails msd = SelectRemoveableMedia.selectRemoveableMedia(null, new LocalizableText("lslic"),removeableMediaType,false);
            repos = new RepositoryItem(reposType, false, msd, new LocalizableText("lslic"));
        } else {
            repos = new RepositoryItem(reposType, false);
        }

        // For type 4 (ftp) the item carries the host, user, password and directory. Without -d,
        // the directory defaults to the path BaseFileControl returns for iqzmsupd.dat.
        if(reposType == 4){
            repos.setLocation(hostname);
            repos.setFTPUSER(username);
            repos.setFTPPW(password);
            if (directory == null) {
                directory = BaseFileControl.getFilePath("iqzmsupd.dat");
            }
            repos.setDirPath(directory);
        } else if(reposType == 2){ // Means  MOUNT POINT
            repos.setLocation(directory);
        }

        if (1 <= Trace.LEVEL) {
            Trace.trace("JCLSLICT", "<- initRepos()");
        }

        return repos;
    }

    /**
     * Check that exactly one of managed system, switches or frame is given.
     *
     * @throws PIHscClientException
     */
    @Override
    protected void parseTarget(String mgsys,
            String switches, String frame) throws PIHscClientException {
        // Only checks the three values and stores nothing; the caller keeps them.
        if (1 <= Trace.LEVEL) {
            Trace.trace("JCLSLICT", "-> parseTarget()");
        }

        // Either mgsys/switches/frame must be specified
        if ((mgsys == null) && (switches == null) && (frame == null)) {
            String[] msgSubs = {"-m | -e | -w"};
            throw new PIHscClientException("8000",
                    "PIHscCmdLineBundle",
                    "REQUIRED_PARMS_ERROR", msgSubs, null);
        }

        // mgsys, switches, frame are mutually exclusive
        if (((mgsys != null) && (switches != null)) ||
                ((frame != null) && (switches != null)) ||
                ((mgsys != null) &&
                (frame != null))) {
            // Any two set together, for example -m with -w, are rejected. Together with the check
            // above, exactly one target is left.
            String[] msgSubs = { "-m, -e, -w" };
            throw new PIHscClientException("8000",
                    "PIHscCmdLineBundle",
                    "MUTUALLY_EXCLUSIVE_PARMS", msgSubs, null);
        }

        if (1 <= Trace.LEVEL) {
            Trace.trace("JCLSLICT", "<- parseTarget()");
        }
    }

    /**
     * Perform the checks and parse the repository details and update the
     * various members of the command.
     *
     * The repository can be dvd, usb, mountpoint, ibmretain, ibmwebsite,
     * ftp or disk.
     *
     */
    @Override
    protected void parseRepos(String reposName, HashMap commandParameters) throws PIHscClientException {
        if (1 <= Trace.LEVEL) {
            Trace.trace("JCLSLICT", "-> parseRepos()");
        }

        // With no -r, checkRepos is false and the options are still checked against FTP_PARAMS and
        // DIR_PARAMS through checkInvalidCombination.
        if (reposName != null) {
            // Names are compared exactly after trimming, so " dvd " is accepted but "DVD" reaches
            // the INVALID_PARM branch.
            reposName = reposName.trim();
            if (reposName.equals("dvd")) {
                // dvd and usb share repository type 1 and differ only in the media type that
                // initRepos later passes to selectRemoveableMedia.
                reposType = 1;
                removeableMediaType = 7;

                PIHMCCommandUtils.checkInvalidCombination(commandParameters, FTP_PARAMS);
                PIHMCCommandUtils.checkInvalidCombination(commandParameters, DIR_PARAMS);

            } else if (reposName.equals("usb")) {
                reposType = 1;
                removeableMediaType = 8;

                PIHMCCommandUtils.checkInvalidCombination(commandParameters, FTP_PARAMS);
                PIHMCCommandUtils.checkInvalidCombination(commandParameters, DIR_PARAMS);

            } else if (reposName.equals("mountpoint")) {
                // mountpoint needs -d naming an existing directory. A missing -d reports
                // REQUIRED_PARMS_ERROR, and a path that is not a directory reports INVALID_PARM
                // with the trimmed path. Since -d is in use here, only the ftp options are checked
                // for combinations.
                reposType = 2;

                if (directory == null) {
                    String[] msgsubs = new String[1];
                    msgsubs[0] = "-d";
                    throw new PIHscClientException("8000", "PIHscCmdLineBundle",
                            "REQUIRED_PARMS_ERROR", msgsubs, null);
                }
                directory = directory.trim();
                File mp = new File(directory);
                if (!mp.isDirectory()) {
                    String[] msgsubs = new String[1];
                    msgsubs[0] = "-d " + directory;
                    throw new PIHscClientException("8000", "PIHscCmdLineBundle",
                            "INVALID_PARM", msgsubs, null);
                }
                PIHMCCommandUtils.checkInvalidCombination(commandParameters, FTP_PARAMS);

            } else if (reposName.equals("ibmretain")) {

                // ibmretain is refused with DEPRECATED_PARAMETER when TargetUtilities does not
                // allow the support system, before reposType is changed.
                if (!TargetUtilities.isIBMSupportSystemAllowed()){
                    String[] msgsubs = new String[1];
                    msgsubs[0] = "-r " + reposName ;
                    throw new PIHscClientException("8000", "PIHscCmdLineBundle",
                            "DEPRECATED_PARAMETER", msgsubs, null);
                }

                reposType = 5;

                PIHMCCommandUtils.checkInvalidCombination(commandParameters, FTP_PARAMS);
                PIHMCCommandUtils.checkInvalidCombination(commandParameters, DIR_PARAMS);
            } else if(reposName.equals("ibmwebsite")){

                reposType = 0;

                PIHMCCommandUtils.checkInvalidCombination(commandParameters, FTP_PARAMS);
                PIHMCCommandUtils.checkInvalidCombination(commandParameters, DIR_PARAMS);

            } else if(reposName.equals("ftp")){
                // ftp needs -h and -u and checks neither options group through
                // checkInvalidCombination. -d may be left out because initRepos supplies a
                // default, and a missing --passwd sets readPassword instead of failing.
                reposType = 4;


                if (hostname == null) {
                    String[] msgsubs = new String[1];
                    msgsubs[0] = "-h";
                    throw new PIHscClientException("8000", "PIHscCmdLineBundle",
                            "REQUIRED_PARMS_ERROR", msgsubs, null);
                }
                if (username == null) {
                    String[] msgsubs = new String[1];
                    msgsubs[0] = "-u";
                    throw new PIHscClientException("8000", "PIHscCmdLineBundle",
                            "REQUIRED_PARMS_ERROR", msgsubs, null);
                }

                hostname = hostname.trim();
                username = username.trim();

                if (directory != null) {
                    directory = directory.trim();
                }

                if (password != null) {
                    password = password.trim();
                } else {
                    readPassword = true;
                }

            } else if(reposName.equals("disk")){
                // disk is type 3 and, like dvd, usb, ibmretain and ibmwebsite, checks both the ftp
                // and directory options.
                reposType=3;
                PIHMCCommandUtils.checkInvalidCombination(commandParameters, FTP_PARAMS);
                PIHMCCommandUtils.checkInvalidCombination(commandParameters, DIR_PARAMS);

            } else {
                // Any other name reports INVALID_PARM with the value given, for example "-r
                // cdrom".
                String[] msgsubs = new String[1];
                msgsubs[0] = "-r " + reposName;
                throw new PIHscClientException("8000", "PIHscCmdLineBundle",
                        "INVALID_PARM", msgsubs, null);
            }
            // Reached only for a recognised name, since every other path above throws.
            checkRepos = true;
        } else {
            checkRepos = false;
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, FTP_PARAMS);
            PIHMCCommandUtils.checkInvalidCombination(commandParameters, DIR_PARAMS);
        }
        if (1 <= Trace.LEVEL) {
            Trace.trace("JCLSLICT", "<- parseRepos()");
        }

        return;
    }

    /**
     * Get the high performance switch.
     *
     * @return targets switch targeted.
     * @throws PIHscClientException
     */
    @Override
    protected ManagedObject[] getSwitchTarget() throws PIHscClientException {
        if (1 <= Trace.LEVEL) {
            Trace.trace("JCLSLICT", "-> getSwitchTarget()");
        }

        ManagedObject[] targets = null;
        // The inventory is requested by the CvFederationSwitches class id, which is why each
        // element is cast to that type.
        ClassId fedSwitchesClassId = new ClassId(CvFederationSwitches.class);

        CvFederationSwitchesProvider fedProvider = CvFederationSwitchesProvider.getCvFederationSwitchesProvider();
        Set fedSwitches = fedProvider.getInventory(fedSwitchesClassId);

        Iterator iterator = fedSwitches.iterator();

        // Returns a one-element array holding the first switch the iterator yields. An empty
        // inventory throws HIGH_PERFORMANCE_SWITCH_NOT_FOUND instead of returning null.
        if (iterator.hasNext()) {
            CvFederationSwitches fedSw = (CvFederationSwitches) iterator.next();
            targets = new ManagedObject[1];
            targets[0] = fedSw;
            if (iterator.hasNext()) {

            }
        } else {
            throw new PIHscClientException("8000",
                    "PIHscCmdLineBundle",
                    "HIGH_PERFORMANCE_SWITCH_NOT_FOUND");
        }

        if (1 <= Trace.LEVEL) {
            Trace.trace("JCLSLICT", "<- getSwitchTarget()");
        }
        return targets;
    }
}
