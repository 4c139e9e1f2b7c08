/*
 * Holds the state shared by every kind of update repository: its type code, location, FTP and
 * media details, and a survey map from fix-pack keys to the directories that hold them. Survey
 * results come in through addToFixpackList, which marks the survey complete. findFixpack picks a
 * key by EC number and level, getFixpackPath reads the directory back, and resetSurvey empties the
 * map again. getFile copies a file out of the local-disk and media kinds, and doSurvey asks an
 * owner for its updateable components. Subclasses supply checkSupportedType, which the
 * two-argument constructor calls.
 */
package com.ibm.sfp.updates.core;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.updates.UpdateLevel;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractRepositoryItem implements IRepositoryItem, Serializable, PIUpdateDefines,
		PIUpdateErrorIds {

	//
	// Trace globals
	//
	protected static final String TRACE_MASKD = "XUPDRPSD";
	protected static final String TRACE_MASKF = "XUPDRPSF";
	protected static final String TRACE_MASKT = "XUPDRPST";

	//
	// Repository item types
	//
	public static final int IBM_WEB = 0;
	public static final int MEDIA = 1;
	public static final int DIRECTORY = 2;
	public static final int FILESYS = 3;
	public static final int REMOTE = 4;
	public static final int RETAIN = 5;
	public static final int RECURSIVE_FILESYS = 6;

	/**
	 * With this type doSurvey calls the owner's getUpdateableComponents without passing this item.
	 */
	public static final int NO_REPOS = -1;

	// Repository item type
	protected int reposType;

	protected String location;

	// Repository item local directory
	private String dirPath;

	// Repository item is on discovery CD
	private Boolean discoveryCD = Boolean.FALSE;

	// Repository item FTP user data
	private String ftpUser;
	private String ftpPw;

	// Repository item Media Services details
	private MediaServicesDetails msd = null;
	private LocalizableText msdTitle = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle",
			"DEFAULT_MSD_TITLE");
	private boolean isReadWrite = false;
	private boolean mounted = false;

	private String serviceLevel;

	// Fix packs
	private HashMap fixpackMap = new HashMap();
	/**
	 * Set by every addToFixpackList call, even one that adds nothing, and cleared only by
	 * resetSurvey.
	 */
	private boolean surveyComplete = false;

	/**
	 * Static, so one value is shared by every repository item.
	 */
	protected static String recursiveFilesysPath = null;

	/**
	 * checkSupportedType runs before the subclass constructor body, so it can rely only on the
	 * fields set here.
	 */
	public AbstractRepositoryItem(int reposType, boolean isReadWrite) throws HException {
		this.reposType = reposType;
		this.isReadWrite = isReadWrite;
		this.location = "";
		checkSupportedType();
		Trace.trace(TRACE_MASKF, "Creating RepositoryItem for repos type " + reposType);
	}

	/**
	 * Skips checkSupportedType; location comes from msd when one is given, and a null msdTitle
	 * keeps the default bundle title.
	 */
	public AbstractRepositoryItem(int reposType, boolean isReadWrite, MediaServicesDetails msd, LocalizableText msdTitle)
			throws HException {
		this.reposType = reposType;
		this.isReadWrite = isReadWrite;
		this.msd = msd;
		this.location = "";
		if (null != msd) {
			this.location = msd.getLocation();
		}
		if (null != msdTitle) {
			this.msdTitle = msdTitle;
		}
		Trace.trace(TRACE_MASKF, "Creating RepositoryItem for repos type " + reposType);
	}

	protected LocalizableText getMsdTitle() {
		return msdTitle;
	}

	protected boolean isReadWrite() {
		return isReadWrite;
	}

	protected void setReadWrite(boolean isReadWrite) {
		this.isReadWrite = isReadWrite;
	}

	protected MediaServicesDetails getMsd() {
		return msd;
	}

	protected void setMsd(MediaServicesDetails msd) {
		this.msd = msd;
	}

	protected boolean isMounted() {
		return mounted;
	}

	protected void setMounted(boolean mounted) {
		this.mounted = mounted;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String newLocation) {
		this.location = newLocation;
	}

	public void setDirPath(String path) {
		Trace.trace(TRACE_MASKT, "->setDirPath(" + path + ")");
		this.dirPath = path;
	}

	public String getDirPath() {
		return dirPath;
	}

	public void setDiscoveryCD(Boolean discovery) {
		Trace.trace(TRACE_MASKT, "<>setDiscoveryCD(" + discovery + ")");
		this.discoveryCD = discovery;
	}

	public boolean isDiscoveryCD() {
		return (boolean) discoveryCD;
	}

	public String getServiceLevels() {
		return serviceLevel;
	}

	public void setServiceLevels(String serviceLevels) {
		this.serviceLevel = serviceLevels;
	}

	public int getReposType() {
		return reposType;
	}

	public void setReposType(int type) {
		reposType = type;
	}

	public String getFTPUSER() {
		return ftpUser;
	}

	public void setFTPUSER(String user) {
		this.ftpUser = user;
	}

	public String getFTPPW() {
		return ftpPw;
	}

	public void setFTPPW(String pw) {
		this.ftpPw = pw;
	}

	/**
	 * Gives the localized type text, followed by a space and the location when the location is
	 * non-null and non-empty.
	 */
	public String toString() {
		String reposTxt = getRepositoryTypeText();
		if ((null != location) && (!location.equals(""))) {
			reposTxt = reposTxt + " " + location;
		}
		return reposTxt;
	}

	public void addToFixpackList(List fpList) {
		addToFixpackList(fpList, null);
	}

	/**
	 * Every element must be a String; an empty list still marks the survey complete.
	 */
	public void addToFixpackList(List fpList, String path) {

		Trace.trace(TRACE_MASKT, "-> addToFixpackList(list)");

		surveyComplete = true;
		Iterator iter = fpList.iterator();

		while (iter.hasNext()) {
			String fixpack = (String) iter.next();
			addToFixpackList(fixpack, path);
		}
		Trace.trace(TRACE_MASKT, "<- addToFixpackList(list)");
	}

	/**
	 * Stores fixpack under its first 16 characters, so a shorter name throws
	 * StringIndexOutOfBoundsException and a second name with the same prefix replaces the first
	 * one's path. A path such as "/repo" is stored as "/repo/", and a null path stays null.
	 */
	public void addToFixpackList(String fixpack, String path) {

		Trace.trace(TRACE_MASKT, "-> addToFixpackList() [" + fixpack + "] path [" + path + "]");
		surveyComplete = true;

		boolean add = true;
		// Only for these two types must the name pass the rpm fix-pack name check; other types
		// store any name.
		if ((reposType == RETAIN) || (reposType == IBM_WEB)) {
			if (TargetUtilities.isValidFixpackFilename(fixpack, "rpm")) {
				add = true;
			} else {
				add = false;
			}
		}

		if (add) {
			if (null != path) {
				if (!path.endsWith("/")) {
					path += "/";
				}
			}
			fixpackMap.put(fixpack.substring(0, 16), path);
		} else {
			Trace.trace(TRACE_MASKF, "[" + fixpack + "] not added to list");
		}

		// The whole map is traced after each addition, not just the new entry.
		Trace.trace(TRACE_MASKD, "Fixpack set contents:");
		Set fpSet = fixpackMap.entrySet();
		Iterator fpiter = fpSet.iterator();
		while (fpiter.hasNext()) {
			Map.Entry fpEntry = (Map.Entry) fpiter.next();
			String fixpackName = (String) fpEntry.getKey();
			String fixpackPath = (String) fpEntry.getValue();
			Trace.trace(TRACE_MASKD, "   key=[" + fixpackName + "] path=[" + fixpackPath + "]");
		}
		Trace.trace(TRACE_MASKT, "<- addToFixpackList()");
	}

	public Set getFixpackList() {
		Trace.trace(TRACE_MASKT, "<> getFixpackList()");


		return fixpackMap.keySet();
	}

	/**
	 * Matches keys by the prefix ecNumber_LLL_, where LLL is the level padded or cut to three
	 * digits, and throws FILTER_FILES_ZERO when no key has it.
	 */
	public String findFixpack(UpdateLevel updLvl) throws HException {
		Trace.trace(TRACE_MASKT, "-> findFixpack() " + updLvl);

		String fixpackToUse = null;

		int checkLevel = updLvl.getLevel();
		String ecNumber = updLvl.getUpdateableComponentECNumber();

		String checkString = ecNumber + "_";

		// Level 7 gives "0007", whose last three characters are "007"; level 1234 gives "0001234"
		// and keeps only "234".
		String tempString = "000" + checkLevel;
		String levelAsString = tempString.substring(tempString.length() - 3);

		checkString += levelAsString + "_";

		// HashMap order is unspecified, so when several keys share the prefix any one of them may
		// be returned.
		Set keyList = fixpackMap.keySet();
		Iterator setIter = keyList.iterator();
		while (setIter.hasNext()) {
			String rpmName = (String) setIter.next();
			if (rpmName.startsWith(checkString)) {
				fixpackToUse = rpmName;
				break;
			}

		}

		if (null == fixpackToUse) {
			HException hexc = new PIUpdateException(FILTER_FILES_ZERO, "RPM or XML file missing");
			throw hexc;
		}

		Trace.trace(TRACE_MASKT, "<> findFixpack() returns " + fixpackToUse);
		return fixpackToUse;
	}

	/**
	 * Accepts a full file name or a key, since only its first 16 characters are looked up; returns
	 * null when there is no entry or its path was null.
	 */
	public String getFixpackPath(String key) {
		String path = (String) fixpackMap.get(key.substring(0, 16));
		Trace.trace(TRACE_MASKT, "<> getFixpackPath() returns " + path);
		return path;
	}

	/**
	 * Clears the map and the completion flag so a following survey starts empty.
	 */
	public void resetSurvey() {
		Trace.trace(TRACE_MASKT, "-> resetSurvey()");
		surveyComplete = false;
		fixpackMap.clear();
		Trace.trace(TRACE_MASKT, "<- resetSurvey()");
	}

	public boolean isSurveyComplete() {
		Trace.trace(TRACE_MASKT, "<> isSurveyComplete() " + surveyComplete);
		return surveyComplete;
	}

	public void getFile(String srcPath, String destPath) throws HException {
		Trace.trace(TRACE_MASKT, "-> getFile()");
		Trace.trace(TRACE_MASKF, "srcPath = " + srcPath + "destPath = " + destPath);
		switch (reposType) {
		case MEDIA:
		case DIRECTORY:
		case RECURSIVE_FILESYS:
			// A srcPath that already starts with location is used as is; anything else is joined
			// to location with bldpath.
			if (!srcPath.startsWith(location)) {
				srcPath = TargetUtilities.bldpath(location, srcPath);
				Trace.trace(TRACE_MASKF, "Added location to srcPath, srcPath = " + srcPath);
			}
			File sourceFile = new File(srcPath);
			// A missing source raises FILE_DOES_NOT_EXIST with the full path as its substitution,
			// before any copy starts.
			if (!sourceFile.exists()) {
				LocalizableText[] excSubs = new LocalizableText[1];
				excSubs[0] = new LocalizableText(srcPath);
				HException hexc = new PIUpdateException(FILE_DOES_NOT_EXIST, "Source file missing", excSubs);
				throw hexc;
			}
			TargetUtilities.copyFile(srcPath, destPath);
			Trace.trace(TRACE_MASKT, "<- getFile()");
			break;
		// Every other type, FILESYS and REMOTE included, raises UNSUPPORTED_REPOS.
		default:
			Trace.trace(TRACE_MASKF, "unsupported repos type " + reposType);
			HException hexc = new PIUpdateException(UNSUPPORTED_REPOS, "getFile() unsupported repos type " + reposType);
			throw hexc;
		}

	}

	/**
	 * Maps the type code to a key in the updates bundle; FILESYS and RECURSIVE_FILESYS share
	 * HARD_DRIVE_TEXT, and any unknown code falls back to NO_REPOS_TEXT.
	 */
	public String getRepositoryTypeText() {
		Trace.trace(TRACE_MASKT, "-> RepositoryItem.getRepositoryTypeText");

		String reposKey;
		switch (reposType) {
		case IBM_WEB:
			reposKey = "WEB_SITE_TEXT";
			break;
		case MEDIA:
			reposKey = "MEDIA_TEXT";
			break;
		case DIRECTORY:
			reposKey = "DIRECTORY_TEXT";
			break;
		case FILESYS:
			reposKey = "HARD_DRIVE_TEXT";
			break;
		case RECURSIVE_FILESYS:
			reposKey = "HARD_DRIVE_TEXT";
			break;
		case REMOTE:
			reposKey = "FTP_SITE_TEXT";
			break;
		case RETAIN:
			reposKey = "SUPPORT_SYSTEM_TEXT";
			break;
		case NO_REPOS:
			reposKey = "NO_REPOS_TEXT";
			break;
		default:
			reposKey = "NO_REPOS_TEXT";
		}

		String reposStr = new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", reposKey).toString();
		Trace.trace(TRACE_MASKT, "<- RepositoryItem.getRepositoryTypeText " + reposStr);
		return reposStr;
	}

	/**
	 * Returns Collections.EMPTY_LIST, which cannot be modified, when owner is null. A
	 * PIUpdateException from the owner is rethrown unchanged; any other exception is wrapped as
	 * ERROR_SURVEY_GENERAL with the owner's full name and the logErrorsAsInfo flag.
	 */
	public List doSurvey(PIUpdatesOwner owner, boolean surveyIO, boolean logErrorsAsInfo) throws PIUpdateException {
		Trace.trace(TRACE_MASKT, "<> AbstractRepositoryItem.doSurvey for: "
				+ ((null != owner) ? owner.getFullName() : null));

		List components = Collections.EMPTY_LIST;

		if (null != owner) {
			try {
				if (getReposType() == NO_REPOS) {
					Trace.trace(TRACE_MASKD, " [doSurvey()] call owner.getUpdateableComponents()");
					components = owner.getUpdateableComponents();
				} else {
					Trace.trace(TRACE_MASKD, " [doSurvey()] call owner.getUpdateableComponents(reposItem)");
					components = owner.getUpdateableComponents(this, surveyIO);
				}
			} catch (Exception exc) {
				Trace.trace(TRACE_MASKF, "Caught exception: ", exc);
				PIUpdateException piuExc = null;
				if (exc instanceof PIUpdateException) {
					piuExc = (PIUpdateException) exc;
				} else {
					String name = owner.getFullName();
					LocalizableText[] messageParms = new LocalizableText[1];
					messageParms[0] = new LocalizableText(name);
					piuExc = new PIUpdateException(ERROR_SURVEY_GENERAL, exc, messageParms, logErrorsAsInfo, name);
				}
				throw piuExc;
			}
		}
		Trace.trace(TRACE_MASKD, " AbstractRepositoryItem.doSurvey() - returning " + components.size() + " components");
		return components;
	}

	public static void setRecursiveFilesysPath(String path) {
		Trace.trace(TRACE_MASKT, "<> setRecursiveFilesysPath() " + path);
		recursiveFilesysPath = path;
	}

	/**
	 * Called only from the two-argument constructor, which lets its HException propagate to the
	 * caller.
	 */
	protected abstract void checkSupportedType() throws HException;
}
