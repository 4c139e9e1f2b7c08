package com.ibm.sfp.updates.core;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.updates.UpdateLevel;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeSet;

/**
 * Turns user-requested fix levels into a per-component level map and records which requests were
 * invalid, duplicate, unused or unavailable, each as a comma-separated list.
 */
public class SpecificLevelsManager implements PIUpdateDefines
{

	// this class sets the specific levels on the target utilities objects for all components

	//------------------------------------------------------------
	//               Constants 
	//------------------------------------------------------------

	/** trace tag for trace statements */
	private static final String TRACE_MASKT = "XUPDSLMT";
	/** trace tag for failed updates trace statements */
	private static final String TRACE_MASKF = "XUPDSLMF";
	/** trace tag for trace Dump statements */
	private static final String TRACE_MASKD = "XUPDSLMD";

	/**
	 * Number of leading characters of a level string used as its EC key; set to 4 or 7 by the
	 * constructor.
	 */
	private int ecKeyLen = 7;

	private StringBuffer invalidLevels = null;
	private StringBuffer duplicateLevels = null;
	private StringBuffer cecLevels = null;
	private StringBuffer bpcLevels = null;
	private StringBuffer unusedLevels = null;
	private StringBuffer unavailableLevels = null;

	//EC#   = key, desired level            = value, 
	private Hashtable requestedLevels = null;

	//  each component and registered list of availableLevels
	private TargetUtilities tgtUtils = null;


	public SpecificLevelsManager(TargetUtilities utils, boolean singleReleasePerEC)
	{
		Trace.trace(TRACE_MASKT,"-> SpecificLevelsManager() singleLevelPerEC " + singleReleasePerEC);

		tgtUtils = utils;

		// With one release per EC, only the first 4 characters key a level, so two levels sharing
		// those 4 characters count as duplicates.
		if (singleReleasePerEC)
			ecKeyLen = 4;
		else
			ecKeyLen = 7;

		Trace.trace(TRACE_MASKT,"<- SpecificLevelsManager()");
	}

	/**
	 * Rebuilds requestedLevels from scratch and resets the invalid, duplicate, CEC and BPC lists;
	 * the unused and unavailable lists are only reset by assignLevels.
	 */
	public void initializeLevels(List levelsList)
	{
		Trace.trace(TRACE_MASKT,"-> initializeLevels");

		// Reset for each entry, so an invalid or duplicate entry only keeps itself out of
		// requestedLevels.
		boolean allOK = true;

		invalidLevels = null;
		duplicateLevels = null;
		cecLevels  = null;
		bpcLevels = null;

		// invoked by the UI to set up user specified levels
		requestedLevels = new Hashtable();

		ListIterator levelIter = levelsList.listIterator();

		while (levelIter.hasNext())
		{
			String rlevel = (String)levelIter.next();
			allOK = true;

			Trace.trace(TRACE_MASKT,"processing fixpack: '" + rlevel + "' with expected EC key length: '"  + ecKeyLen + "'");

			// Builds a sample fixpack file name from the level so the filename validator can check
			// its format.
			String fixpack = rlevel + "_001." + "xml";

			// lightweight check to make sure it's valid
			if (rlevel.length() < ecKeyLen || !TargetUtilities.isValidFixpackFilename(fixpack, "xml"))
			{
				allOK = false;
				invalidLevels = addLevel(invalidLevels, rlevel);
				continue;


			} // invalid filename

			// Only reached for a valid level of at least ecKeyLen characters.
			String ecKey = rlevel.substring(0, ecKeyLen);

			if (requestedLevels.containsKey(ecKey))
			{
				allOK = false;
				// The EC key is recorded, not the full level, so "a duplicate" names the shared
				// key.
				duplicateLevels = addLevel(duplicateLevels, ecKey);
			}


			if (allOK)
			{
				requestedLevels.put(ecKey, rlevel);

				// EC keys starting with "01" are listed as CEC levels and "02" as BPC levels;
				// other prefixes are accepted but listed in neither.
				if (ecKey.startsWith("01"))
					cecLevels = addLevel(cecLevels, rlevel);
				else
				if (ecKey.startsWith("02"))
					bpcLevels = addLevel(bpcLevels, rlevel);
			}

		} //loop for each level

		Trace.trace(TRACE_MASKT,"<- initializeLevels()");
	}  // initializeLevels


	public void assignLevels()
	{
		Trace.trace(TRACE_MASKT,"-> assignLevels(no list)");

		assignLevels(tgtUtils.getAllComponents());

		Trace.trace(TRACE_MASKT,"<- assignLevels(no list)");
	}

	/**
	 * Requires initializeLevels to have run first, because requestedLevels is read here. Each
	 * component gets either a level or null in the map, and the whole map is handed to
	 * setSpecificLevels.
	 */
	public void assignLevels(List checkList)
	{
		Trace.trace(TRACE_MASKT,"-> assignLevels()");

		unusedLevels  = null;
		unavailableLevels = null;

		// Map of specifiedLevels and components they apply to
		Map specificLevelMap = new HashMap();

		// we use a TreeSet to make sure levels get added once (i.e. BPC and side)
		TreeSet levelsUsed = new TreeSet();

		for (int j=0; j < checkList.size(); j++)
		{
			PIUpdateableComponent piUC = (PIUpdateableComponent)checkList.get(j);

			// A peer whose master appeared earlier in the list already has the master's level and
			// is skipped.
			if (specificLevelMap.containsKey(piUC))
			{
				Trace.trace(TRACE_MASKF, "Already set by master");
			}
			else
			{

				String levelString = null;
				UpdateLevel newLevel = null;

				String ecNumber = piUC.getECNumber();
				String ecKey = ecNumber.substring(0, ecKeyLen);

				String targetEC = ecNumber;

				int targetLevel = -1;

				levelString = (String)requestedLevels.get(ecKey);

				Trace.trace(TRACE_MASKF, "User specified level " + levelString + " for ecnumber " + ecKey);

				if (levelString != null)
				{
					// Level strings are read as a 7-character EC, one separator and a numeric
					// level, e.g. "01AB123_045" gives targetEC "01AB123" and targetLevel 45; a
					// non-numeric tail throws NumberFormatException.
					targetLevel = Integer.parseInt(levelString.substring(8));
					targetEC = levelString.substring(0,7);
				} // component has a specific level to be set

				Trace.trace(TRACE_MASKF, "targetLevel = " + targetLevel + " levelString = " + levelString);

				if (targetLevel != -1)
				{

					newLevel = new UpdateLevel(targetEC, targetLevel);

					boolean available = true;

					// A level for another EC is checked against the component's new GA levels, and
					// one for the same EC against its update collections.
					if (!targetEC.equals(ecNumber))
					{
						// requested level is for a different EC, check the new GA levels
						TreeSet newGA = piUC.getNewGALevels();

						if ( (newGA == null) || ((newGA.size() == 0) || (!newGA.contains(newLevel)) ))
							available = false;
					}
					else
					{
						List availableLevels  = piUC.getUpdateCollections();

						if ( (availableLevels.size() == 0) || (!availableLevels.contains(new Integer(targetLevel))) )
							available = false;
					}


					// The set keeps one copy of a level shared by several components, e.g. a
					// master and its peer.
					if (available)
						levelsUsed.add(levelString);
					else
					{
						Trace.trace(TRACE_MASKF, "Specified level " + levelString + " is not available.");
						unavailableLevels = addLevel(unavailableLevels, levelString);
						// An unavailable level is stored as null, so the component gets no
						// specific level.
						newLevel = null;
					}
				} // component has a specific level to be set
				else
				{
					Trace.trace(TRACE_MASKF, "No update available.");
				}

				Trace.trace(TRACE_MASKF, "Storing level " + newLevel + " in map for " + piUC);
				specificLevelMap.put(piUC,newLevel);

				// Copies the master's result onto its peer, overwriting any value the peer already
				// had.
				if (piUC.isMasterFSP())
				{
					PIUpdateableComponent peer = piUC.getPeerUpdateableComponent();

					if (peer != null)
					{
						Trace.trace(TRACE_MASKF, "Storing level " + newLevel + " in map for " + peer);
						specificLevelMap.put(peer,newLevel);
					}
				} // component is a master fsp
			} // component is def not set by the master

		} //loop thru the list of components to be updated

		// Any request that no component accepted is reported as unused, including one also
		// reported as unavailable.
		Collection reqLevels = requestedLevels.values();

		Iterator levelIter = reqLevels.iterator();

		while (levelIter.hasNext())
		{
			String levelString = (String)levelIter.next();
			if (!levelsUsed.contains(levelString))
			{
				Trace.trace(TRACE_MASKF, "Specified level " + levelString + " was not used for any component");
				unusedLevels =  addLevel(unusedLevels, levelString);
			}
		} // all specified levels

		tgtUtils.setSpecificLevels(specificLevelMap);

		Trace.trace(TRACE_MASKT,"<- assignLevels()");

	} // assignLevels(List)

	/**
	 * Appends level to a comma-separated list and creates the buffer on first use; callers must
	 * keep the returned buffer.
	 */
	private StringBuffer addLevel(StringBuffer sbuffer, String level)
	{
		if (sbuffer == null)
			sbuffer = new StringBuffer();
		else
			sbuffer.append(", ");

		sbuffer.append(level);

		return sbuffer;
	} // addLevel

	/**
	 * Returns null instead of an empty string when nothing was recorded.
	 */
	private String getLevels(StringBuffer sbuffer)
	{
		String retVal = null;

		if (sbuffer != null)
			retVal = sbuffer.toString();

		return retVal;
	}// getLevels

	//------------------------------------------------------------
	//              "get" Methods 
	//------------------------------------------------------------

	public String getInvalidLevels()
	{
		String retVal = getLevels(invalidLevels);
		Trace.trace(TRACE_MASKT,"<> getInvalidLevels() " + retVal);
		return retVal;
	} // getInvalidLevels

	public String getDuplicateLevels()
	{
		String retVal = getLevels(duplicateLevels);
		Trace.trace(TRACE_MASKT,"<> getDuplicateLevels() " + retVal);
		return retVal;
	} // getDuplicateLevels

	public String getCecLevels()
	{
		String retVal = getLevels(cecLevels);
		Trace.trace(TRACE_MASKT,"<> getCecLevels() " + retVal);
		return retVal;
	} // getCecLevels

	public String getBpcLevels()
	{
		String retVal = getLevels(bpcLevels);
		Trace.trace(TRACE_MASKT,"<> getBpcLevels() " + retVal);
		return retVal;
	} // getBpcLevels

	public String getUnusedLevels()
	{
		String retVal = getLevels(unusedLevels);
		Trace.trace(TRACE_MASKT,"<> getUnusedLevels() " + retVal);
		return retVal;
	} // getUnusedLevels

	public String getUnavailableLevels()
	{
		String retVal = getLevels(unavailableLevels);
		Trace.trace(TRACE_MASKT,"<> getUnavailableLevels() " + retVal);
		return retVal;
	} // getUnavailableLevels

} // end of class
