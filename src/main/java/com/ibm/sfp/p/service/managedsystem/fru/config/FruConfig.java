package com.ibm.sfp.p.service.managedsystem.fru.config;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.config.ClassData;
import com.ibm.sfp.p.service.config.DirParseUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/*
 * <br/>
 * FruConfig supports the following mechanisms for locationSuffix
 * determination:
 * <p/>
 * <ol>
 * <li>For any valid and configured (in FruConfig) U MTMS, checks that the
 * enclosure MTMS is allowed in the managed system
 * <li>For any valid and configured (in FruConfig) U MTMS, generates a
 * description for the enclosure MTMS
 * <li>For any valid and configured (in FruConfig) U MTMS, generates a
 * collection of allowable locations for the enclosure MTMS
 * </ol>
 * <p/>
 */

public class FruConfig {
	private static final String TRACE_MASKT = "XRVFFCGT";
	private static final String TRACE_MASKF = "XRVFFCGF";
	private static final String TRACE_MASKD = "XRVFFCGD";

	private String systemType = null;
	private String systemModel = null;

	// the following HashMap is keyed by enclosure type/model key
	// and the values are EnclosureConfigEntry objects
	private Map completeFruTable = null;
	// the following HashMap is keyed by enclosure MTMS
	// and the values are a Map
	// which in turn are keyed by description and hold lists of FruGuiInfo entries
	private Map fruInfoByEnclosure = null;
	//the real static cache hash
	private static Map typeModelMapCache = new HashMap();
	private static Map enclosureFileNameMap = new HashMap();


	private static final int INIT_SIZE = 100;
	// the following variables are used to support new descriptions/location functionality
	private static boolean testmode = false;
	private boolean checkMESAllowed = false;
	private boolean checkMESRemoveAllowed = false;

	public static void main(String args[]) {
		testmode = true;
		try {
			FruConfig fc = new FruConfig("9406", "570");
			LocalizableText loctext[] = fc.queryLocalizableDescriptionsByLocation(new String[] { "U7311.D11.xxxxxxx" }, null);
			Trace.trace(TRACE_MASKT, "------------->>>>" + ((loctext == null) ? "null" : loctext[0].toString()));
		} catch (Exception e) {
			System.out.println("Exception caught parsing Fru file in 9406/570");
			e.printStackTrace();
		}
	}
	public static void writeToEnclosureFileNameCache(String key, Map value){
		enclosureFileNameMap.put(key, value);
	}

	public static boolean isInEnclosureFileNameCache(String key){
		return enclosureFileNameMap.containsKey(key);
	}
	public static Map getFromEnclosureFileNameCache(String key){
		return (Map)enclosureFileNameMap.get(key);
	}
	/**
	 * The new map is copied from the original first, and then every value is replaced by a new
	 * EnclosureConfigEntry built from the old one. Later changes to an alias's entries therefore
	 * do not reach the base map. Every value must be an EnclosureConfigEntry, or the cast throws.
	 */
	public static Map deepCloneMap(Map original){
		Map newMap = new HashMap(original);
		Iterator originalMapItr = original.entrySet().iterator();
		while (originalMapItr.hasNext()){
			Map.Entry entry = (Map.Entry) originalMapItr.next();
			//we know we're storing EnclosureConfigEntry objects here
			EnclosureConfigEntry ece = new EnclosureConfigEntry((EnclosureConfigEntry) entry.getValue());
			newMap.put(entry.getKey(), ece);
		}
		return newMap;
	}
	
	/**
	 * Parses every type/model directory once and caches the result under "typeDir||modelDir". It
	 * also caches one map for each alias declared in that directory, under the key built from the
	 * alias's type and model directories.
	 */
	public static void generateTypeModelCache()
        throws SAXNotRecognizedException, SAXNotSupportedException, HException{

		File[] typeDirs = FruConfigAliasUtils.getTypeDirs();

		//iterate over the type directories and their model directories
		for (File typeDir : typeDirs){
			
			File[] modelDirs = FruConfigAliasUtils.getModelDirs(typeDir);
			for(File modelDir : modelDirs){
			
				String hashKey = typeDir.toString() + "||" + modelDir.toString();
				//do parsing
				Map returnMap = DirParseUtils.parseSubDirOverride(new FruConfigParser(),
	                    typeDir,
	                    modelDir);
			    //before we can put this one, we need to determine the alises
				Map aliasEntries = FruConfigAliasUtils.getAliasEntriesInMap(returnMap);
				//force a purge of the aliases out of the map
				FruConfigAliasUtils.purgeAliasEntries(returnMap);

				List newAliasesForCache = new ArrayList();
				Iterator it = aliasEntries.entrySet().iterator();
				while (it.hasNext()){
					//local reference for this loop
					Map aliasEnclosures = new HashMap();
					Map.Entry entry = (Map.Entry)it.next();
					//remove this before we process
					returnMap.remove(entry.getKey());
					//the alias entries hold SystemAliasEntry values
					SystemAliasEntry sas = (SystemAliasEntry) entry.getValue();

					//start building the new keys we'll need to setup the aliases
					String aliasTypeDir = typeDir.getParent() + "/" + sas.getType();
					String aliasModelDir = typeDir.getParent() + "/" + sas.getType() + "/" + sas.getModel();
					String aliasHashKey = aliasTypeDir + "||" + aliasModelDir;

					//now build the base parsable map
					//first we add ourselves, we're the baseline
					FruConfigAliasUtils.addAliasMapping(new SystemAliasEntry(typeDir.getName(), modelDir.getName()),
							sas);
                    
                    
					//put the basic guts on the local enclosures
					// this is the baseline to process
					Map baseMap = deepCloneMap(returnMap);
					aliasEnclosures.putAll(baseMap);

					//now retrieve the additional configuration
					Map aliasAdditionalEnclosures = sas.getEnclosureMap();
					//the additional configuration is optional
	                if(aliasAdditionalEnclosures!=null){
	                    // Extra enclosures from the alias are put after the base entries, so an
	                    // entry with the same key replaces the base one.
	                    aliasEnclosures.putAll(aliasAdditionalEnclosures);
	                }

					//then our override info
					FruConfigAliasUtils.processOverrides(aliasEnclosures, sas, new SystemAliasEntry(typeDir.getName(), modelDir.getName()));


					//add the entry, put it on the compile list
					Map ae = new HashMap();
					ae.put(aliasHashKey, aliasEnclosures);
					newAliasesForCache.add(ae);
				}
				
				// The base map and all its aliases are put under a single lock, so a reader
				// holding that lock never sees the base without its aliases.
				synchronized(typeModelMapCache){
					//then add our type/model to the cache
					typeModelMapCache.put(hashKey, returnMap);
					//then add the aliases
					Iterator iter = newAliasesForCache.iterator();
					while(iter.hasNext()){
						Map m = (Map) iter.next();
						// An alias key that was already cached, whether from another directory or
						// from an earlier pass, is overwritten here.
						typeModelMapCache.putAll(m);
					}
				}
			}
		}
	}

	public static Map getTypeModelMapCache(){
		return typeModelMapCache;
	}

	public static Map getFruMap(String machineType, String machineModel)
        throws SAXNotRecognizedException, SAXNotSupportedException, HException {
		//handle the population of the cache
		if(typeModelMapCache.isEmpty()){
			//update the data
			generateTypeModelCache();
		}
		
		String basePath;
		// In test mode the directory comes from the CONSOLE_PATH system property. Otherwise it
		// comes from the "fruconfig" file path.
		if (testmode == true){
			//test mode logic
			basePath = System.getProperty("CONSOLE_PATH") +
				"/data/managedsystem/fru/";
					
		}else{
		//normal app based logic
		basePath =
				BaseFileControl.getFilePath("fruconfig");
		}
		
		File typeDir = new File(basePath + machineType);
		// The model path has an extra "/" that the type path lacks. The cache key depends on this
		// exact text, so the two must be built the same way wherever keys are made.
		File modelDir = new File(basePath + "/" + machineType + "/" + machineModel);

		// returnMap is a Map keyed by the enclosure type/model key
		// with entries that are EnclosureConfigEntry objects
		Map returnMap = null;
		
		synchronized (typeModelMapCache){
			String hashKey = typeDir.toString() + "||" + modelDir.toString();
			//true cache checker
			if (typeModelMapCache.containsKey(hashKey)){
				returnMap = (Map) typeModelMapCache.get(hashKey);
			}else{
				returnMap = DirParseUtils.parseSubDirOverride(new FruConfigParser(),
                                                              typeDir,
                                                              modelDir);
				typeModelMapCache.put(hashKey, returnMap);
			}
		}

		return returnMap;
	}

	/*************************
	 *
	 * Creates a FruConfig for the given managed system type and model.
	 * <p/>
	 *
	 */
	public FruConfig(String type, String model) {
		systemType = type;
		systemModel = model;
	}

	public Map queryEnclosureFruInfo(String enclosureType, String enclosureModel)
        throws SAXNotRecognizedException,
               SAXNotSupportedException,
               HException {
		// The type and model are wrapped into MTMS form, using "___" for a missing model and
		// "_______" as the serial. Only the type and model parts affect the lookup key, but the
		// cached result is stored under this built string.
		return queryEnclosureFruInfo("U" + enclosureType + "." + ((enclosureModel == null) ? "___" : enclosureModel) + "." + "_______");
	}//end of queryEnclosureFruInfo
        
        
	/***
	 * Generates an enclosure map of FruGuiInfo objects keyed by
	 * description that only contains MES allowed entries.
	 * 
	 * <p/>
	 */
	public Map queryEnclosureFruInfoMES(String enclosureMTMS)
        throws SAXNotRecognizedException, SAXNotSupportedException, HException {
        
		Trace.trace(TRACE_MASKT, "-> FruConfig.queryEnclosureFruInfoMES for enclosure MTMS["+enclosureMTMS+"]");
		// The filter flag is instance state that queryEnclosureFruInfo reads. A result computed
		// with the flag set is cached apart from results computed without it.
		checkMESAllowed = true;
		Map enclosureMap = queryEnclosureFruInfo(enclosureMTMS);
		checkMESAllowed = false;
		return enclosureMap;
	}

	/***
	 * Generates an enclosure map of FruGuiInfo objects keyed by
	 * description that only contains MES REMOVE allowed entries.
	 * 
	 * <p/>
	 */
	public Map queryEnclosureFruInfoMESRemove(String enclosureMTMS)
        throws SAXNotRecognizedException, SAXNotSupportedException, HException {
        
		Trace.trace(TRACE_MASKT, "-> FruConfig.queryEnclosureFruInfoMESRemove for enclosure MTMS["+enclosureMTMS+"]");
		// As with the MES flag, results are cached separately for each active filter.
		checkMESRemoveAllowed = true;
		Map enclosureMap = queryEnclosureFruInfo(enclosureMTMS);
		checkMESRemoveAllowed = false;
		return enclosureMap;
        
	}

	/***
	 * Generates an enclosure map of FruGuiInfo objects keyed by description
	 * 
	 * <p/>
	 * 
	 * If there is a need for the same description to to have multiple different locations,
	 * the FruGuiInfo object will exist multiple times with different location Suffixes.
	 * 
	 * <p/>
	 * However, an enclosure MUST NOT have the same location Suffix more than once in the system
	 * configuration for the same system type/model.
	 * 
	 * <p/>
	 *  Implementation: search completeFruTable for specified enclosure MTMS
	 * loop over map entry(ies) and look for an enclosure map
	 * keyed by enclosureMTMS - fruInfoByEnclosure will contain little debris
	 * since it is never retained except within the scope of a particular instance of this class
	 * 
	 */
	public Map queryEnclosureFruInfo(String enclosureMTMS)
        throws SAXNotRecognizedException, SAXNotSupportedException, HException {
        
		Trace.trace(TRACE_MASKT, "-> FruConfig.queryEnclosureFruInfo for enclosure MTMS["+enclosureMTMS+"]");

		// Results are cached for each instance, keyed by the exact MTMS string and the active
		// filter, so the same enclosure written two ways is computed twice.
		String cacheKey = enclosureMTMS + (checkMESAllowed ? "|MES" : "") + (checkMESRemoveAllowed ? "|MESREMOVE" : "");
		if (fruInfoByEnclosure == null) {
			fruInfoByEnclosure = new HashMap();
		}
		if (!fruInfoByEnclosure.containsKey(cacheKey)) {
			if (completeFruTable == null) {
				completeFruTable = getFruMap(systemType, systemModel);
			}
			String testKey = makeTypeModelEnclosureKey(enclosureMTMS);
			// The type/model key is tried first. The feature-code key is used only if it is
			// missing, so a type/model entry always wins over a feature-code entry.
			EnclosureConfigEntry ece = (EnclosureConfigEntry) completeFruTable.get(testKey);
			if (ece == null) {

				Trace.trace(TRACE_MASKD, "FruConfig.queryEnclosureFruInfo MTM key["+testKey+"] not found in completeFruTable");
				testKey = makeFeatureCodeEnclosureKey(enclosureMTMS);
				ece = (EnclosureConfigEntry) completeFruTable.get(testKey);
				if (ece == null) {
					Trace.trace(TRACE_MASKD, "FruConfig.queryEnclosureFruInfo feature code key["+testKey+"] not found in completeFruTable");
					Trace.trace(TRACE_MASKT, "<-! FruConfig.queryEnclosureFruInfo enclosure for type/model[" +
							enclosureMTMS + "] is not configured for managed system type[" + systemType + "],model[" + systemModel + "]");

					// An enclosure that is not configured under either key fails the whole query
					// instead of returning null.
					throw new HException("enclosure for type/model["+enclosureMTMS+"] is not configured for managed system type["+systemType+"],model["+systemModel+"]");
				}
			} else {
				Trace.trace(TRACE_MASKD, "FruConfig.queryEnclosureFruInfo EnclosureConfigEntry defined in completeFruTable for key["+testKey+"]");
			}
			Map locations = ece.getLocations();
			// With no locations map nothing is cached, so the method returns null, and the next
			// call for the same MTMS repeats the lookup.
			if (locations != null) {
				Collection fruConfigArrayEntries = locations.values();

				Map returnMap = new HashMap();
				Iterator it = fruConfigArrayEntries.iterator();
				while (it.hasNext()) {
					// loop over FruConfigInfo for leaf object(s)
					Object oa[] = (Object []) it.next();
					for (int index = 0; index < oa.length; index++) {
						// Each location holds an array of mixed objects. Only FruGuiInfo elements
						// become results, and everything else is ignored.
						if (oa[index] instanceof FruGuiInfo) {
							FruGuiInfo fgi = (FruGuiInfo) oa[index]; //cast it in here!

							//first check if we're doing a 'new mes allowed' check
							//based on the mes allowed tag of the FRU.
							if (checkMESAllowed){
								if (!fgi.getIsMESAllowed()){
									Trace.trace(TRACE_MASKD, "FruConfig.queryEnclosureFruInfo DEBUG - skipping FruGuiInfo:" + fgi);
									continue;
								}
							}
							// MES-remove filter: when the FRU sets no explicit remove flag, its
							// MES-allowed flag decides. When the remove flag is set, only that
							// flag decides.
							if (checkMESRemoveAllowed) {
								if (!fgi.getIsMESRemoveSet()) {
									if (!fgi.getIsMESAllowed()) {
										Trace.trace(TRACE_MASKD, "FruConfig.queryEnclosureFruInfo DEBUG - skipping FruGuiInfo:" + fgi);
										continue;
									}
								} else if (!fgi.getIsMESRemoveAllowed()) {
									Trace.trace(TRACE_MASKD, "FruConfig.queryEnclosureFruInfo DEBUG - skipping FruGuiInfo:" + fgi);
									continue;
								}
							}

							String fdesc = fgi.getDesc();
							List flist = null;
							if (!returnMap.containsKey(fdesc)) {
								// Every FruGuiInfo with the same description is added to one list,
								// so a description can map to several location suffixes.
								flist = new ArrayList(oa.length);
								returnMap.put(fdesc, flist);
							} else {
								flist = (List) returnMap.get(fdesc);
							}
							flist.add(fgi);
							Trace.trace(TRACE_MASKD, "FruConfig.queryEnclosureFruInfo DEBUG - adding FruGuiInfo:" + fgi);
						}
					}
				}
				fruInfoByEnclosure.put(cacheKey, returnMap);
			} else {
				Trace.trace(TRACE_MASKD, "FruConfig.queryEnclosureFruInfo locations map=null for enclosure MTMS["+enclosureMTMS+"]");
			}
		} else {
			Trace.trace(TRACE_MASKD, "FruConfig.queryEnclosureFruInfo enclosure MTMS["+enclosureMTMS+"] previously parsed by this instance");
		}
		return (Map) fruInfoByEnclosure.get(cacheKey);
	}

	/***
	 * Generates an unmodifiable collection of all the Enclosure entries
	 * defined for this system type and model combination
	 * <p/>
	 *
	 */
	public Collection queryAllowableEnclosures()
        throws SAXNotRecognizedException, SAXNotSupportedException, HException {
		if (completeFruTable == null) {
				completeFruTable = getFruMap(systemType, systemModel);
		}
		return Collections.unmodifiableCollection(completeFruTable.values());
	}
	
	/**
	 * Generates an array of descriptions.  The description is not ever an arbitrary
	 * key provided by firmware.
	 * <p/> 
	 * 
	 * ids are to be String enclosure feature code values are looked up in completeFruTable,
	 * while others are locations.
	 * 
	 * Unknown location suffixes result in the localized "unknown" text,
	 * unknown enclosures result in null.
	 * 
	 * <p/>
	 * @param locations		array of enclosureMTMS[-suffix] to be looked up
	 *            			if location does not included a suffix, it is actually the "enclosureMTMS"
	 * 
	 * @param ids			array of locations containing
     *            			self-enclosure arbitrary key (e.g. feature code),
     *            			or md-enclosure arbitrary key
     *            			(ex. HRIO enclosure with two feature codes - DXXX and EXXX][
     *            			(ex. RPT enclosure with arbitrary text strings ([xx_001] or [xx_002])
     *            			(ex. PCI card in U78C0 enclosure with arbitrary text strings ([faultnnnnn] or [lastgoodnnnn])
	 *            			==== also could contain a signature for PCI cards (with no SRN)
	 * 
	 * @return localizable text array for locations specified   
	 */
	public LocalizableText[] queryLocalizableDescriptionsByLocation(String []locations, String []ids)
    	throws SAXNotRecognizedException, SAXNotSupportedException, HException {
		// Each slot of the result matches the same slot in locations. When ids is given, it is
		// indexed the same way and must be at least as long as locations.
		LocalizableText []description = new LocalizableText[locations.length];
		for (int index = 0; index < locations.length; index++) {
			String location = locations[index].trim();
			//without a dash the location is the enclosure MTMS itself
			if (location.indexOf('-') == -1) {

				// first, get the enclosure MTMS
				if (completeFruTable == null) {
					completeFruTable = getFruMap(systemType, systemModel);
				}

				String testKey = makeTypeModelEnclosureKey(location);
				EnclosureConfigEntry ece = (EnclosureConfigEntry) completeFruTable.get(testKey);
				if (ece != null) {
					description[index] = ece.getLocalizableDesc();
				} else {
					Trace.trace(TRACE_MASKD, "FruConfig.queryLocalizableDescriptionsByLocation key["+testKey+"] not found in enclosure map for managed system type["+systemType+"],model["+systemModel+"]");
					testKey = makeFeatureCodeEnclosureKey(location);
					ece = (EnclosureConfigEntry) completeFruTable.get(testKey);
					if (ece == null) {
						Trace.trace(TRACE_MASKD, "FruConfig.queryLocalizableDescriptionsByLocation key["+testKey+"] not found in enclosure map for managed system type["+systemType+"],model["+systemModel+"]");
						// return null so callers can handle cards that don't have their own
						// location information above, F100-F13 for example, for HSL cards.
						description[index] = null;
					}else {
						description[index] = ece.getLocalizableDesc();
					}
				}

			}else {

				String enclosureMTMS = location.substring(0, location.indexOf('-'));
				String suffix = location.substring(location.indexOf('-') + 1);

				// note: queryEnclosureFruInfo throws Exception if enclosure is not configured
				Map enclosureMap = queryEnclosureFruInfo(enclosureMTMS);

				Collection values = (enclosureMap == null) ? Collections.EMPTY_LIST : enclosureMap.values();
				Iterator it = values.iterator();
				boolean found = false;
				FruGuiInfo defaultFgi = null;
				// Among entries with a matching suffix, an entry whose id matches the requested id
				// (ignoring case) wins. Otherwise the first matching entry with no id is used. Map
				// order decides which entry counts as first.
				while (!found && it.hasNext()) {
					List fgl = (List) it.next();
					if (fgl != null) {
						Iterator fgli = fgl.iterator();
						while (!found && fgli.hasNext()) {
							FruGuiInfo fgi = (FruGuiInfo) fgli.next();
							if (fgi.getLocationSuffix().equals(suffix)) {
								if (defaultFgi == null && fgi.getId() == null) {
									defaultFgi = fgi;
								}//end of first default item
								// Both ids are upper-cased before comparing, so the match ignores
								// case.
								if (ids != null && ids[index] != null && fgi.getId() != null && ids[index].toUpperCase().equals(fgi.getId().toUpperCase())) {
									description[index] = fgi.getLocalizableDesc();
									found = true;
								} // end of id match
							}//end of location suffix match
						}//end of inside loop
					}//end of null check
				}//end of outer loop

				if (!found) {
					if (defaultFgi != null) {
						description[index] = defaultFgi.getLocalizableDesc();
					} else {
						Trace.trace(TRACE_MASKD, "FruConfig.queryLocalizableDescriptionsByLocation suffix["+suffix+"] not found in enclosure ["+enclosureMTMS+"]");
						// When the suffix matches nothing and no default exists, the localized
						// "unknown" text is returned.
						description[index] = new LocalizableText(BaseTextBundle.getBundleName(), "fw.service.managedsystem.fru.config.FruConfig.unknown.text");
					}
				}
			}
		}
		return description;
	}

	/**
	 * Generates an array of EnclosureConfigEntry or FruGuiInfo objects. 
	 * The EnclosureConfigEntry or FruGuiInfo retaines the description as it was listed in the
	 * flat file.
	 * <p/>
	 * 
	 * Unknown locations result in null for the return value.
	 * 
	 * <p/>
	 * @param location		array of enclosureMTMS[-suffix] to be looked up
	 *            			if location does not included a suffix, it is actually the "enclosureMTMS"
	 * 
	 * @param ids			array of locations containing
     *            			self-enclosure arbitrary key (e.g. feature code),
     *            			or md-enclosure arbitrary key
     *            			(ex. HRIO enclosure with two feature codes - DXXX and EXXX][
     *            			(ex. RPT enclosure with arbitrary text strings ([xx_001] or [xx_002])
     *            			(ex. PCI card in U78C0 enclosure with arbitrary text strings ([faultnnnnn] or [lastgoodnnnn])
	 *            			==== also could contain a signature for PCI cards (with no SRN)
	 * 
	 * @return array of EnclosureConfigEntry or FruGuiInfo objects for the locations specified
	 */
	public Object[] queryInfoByLocation(String []location, String []ids) throws SAXNotRecognizedException, SAXNotSupportedException, HException {
		// This uses the same lookup rules as queryLocalizableDescriptionsByLocation, but returns
		// the configured objects themselves. Every miss gives null, including an unknown suffix,
		// except that an unconfigured enclosure in a dashed location still throws.
		Object []infoArray = new Object[location.length];
		for (int index = 0; index < location.length; index++) {
			//without a dash the location is the enclosure MTMS itself
			if (location[index].indexOf('-') == -1) {
				// first, get the enclosure MTMS
				if (completeFruTable == null) {
					completeFruTable = getFruMap(systemType, systemModel);
				}
				String testKey = makeTypeModelEnclosureKey(location[index]);
				EnclosureConfigEntry ece = (EnclosureConfigEntry)completeFruTable.get(testKey);
				Trace.trace(TRACE_MASKD, "FruConfig.queryLocalizableDescriptionsByLocation key["+testKey+"] not found in enclosure map for managed system type["+systemType+"],model["+systemModel+"]");
				if (ece == null) {
					testKey = makeFeatureCodeEnclosureKey(location[index]);
					ece = (EnclosureConfigEntry) completeFruTable.get(testKey);
					infoArray[index] = ece;//if null ... so be it
					if (ece==null){
					Trace.trace(TRACE_MASKF, "FruConfig.queryLocalizableDescriptionsByLocation key["+testKey+"] not found in enclosure map for managed system type["+systemType+"],model["+systemModel+"]");
					}

				}else {
					infoArray[index] = ece;
				}

			}else {

				String enclosureMTMS = location[index].substring(0, location[index].indexOf('-'));
				String suffix = location[index].substring(location[index].indexOf('-') + 1);

				// note: queryEnclosureFruInfo throws Exception if enclosure is not configured
				Map enclosureMap = queryEnclosureFruInfo(enclosureMTMS);

				Collection values = (enclosureMap == null) ? Collections.EMPTY_LIST : enclosureMap.values();
				Iterator it = values.iterator();
				boolean found = false;
				FruGuiInfo defaultFgi = null;
				while (!found && it.hasNext()) {
					List fgl = (List) it.next();
					if (fgl != null) {
						Iterator fgli = fgl.iterator();
						while (!found && fgli.hasNext()) {
							FruGuiInfo fgi = (FruGuiInfo) fgli.next();
							if (fgi.getLocationSuffix().equals(suffix)) {
								if (defaultFgi == null && fgi.getId() == null) {
									defaultFgi = fgi;
								}//end of first default item
								if (ids != null && ids[index] != null && fgi.getId() != null && ids[index].toUpperCase().equals(fgi.getId().toUpperCase())) {
									infoArray[index] = fgi;
									found = true;
								} // end of id match
							}//end of location suffix match
						}//end of inside loop
					}//end of null check
				}//end of outer loop
				if (!found) {
					if (defaultFgi != null) {
						infoArray[index] = defaultFgi;
					} else {
						Trace.trace(TRACE_MASKD, "FruConfig.queryLocalizableDescriptionsByLocation suffix["+suffix+"] not found in enclosure ["+enclosureMTMS+"]");
						infoArray[index] = null;
					}

				}
			}

		}
		return infoArray;
	}
	/**
	 * Generates an array of descriptions.  The description is not ever an arbitrary
	 * key provided by firmware.
	 * <p/> 
	 * 
	 * ids are to be String enclosure feature code values are looked up in completeFruTable,
	 * while others are locations.
	 * 
	 * Unknown location suffixes result in the "unknown" text, unknown enclosures
	 * result in an empty string.
	 * 
	 * <p/>
	 * @param location	array of enclosureMTMS[-suffix] to be looked up
	 *            			if location does not included a suffix, it is actually the "enclosureMTMS"
	 * 
	 * @param ids			array of locations containing
     *            			self-enclosure arbitrary key (e.g. feature code),
     *            			or md-enclosure arbitrary key
     *            			(ex. HRIO enclosure with two feature codes - DXXX and EXXX][
     *            			(ex. RPT enclosure with arbitrary text strings ([xx_001] or [xx_002])
     *            			(ex. PCI card in U78C0 enclosure with arbitrary text strings ([faultnnnnn] or [lastgoodnnnn])
	 *            			==== also could contain a signature for PCI cards (with no SRN)
	 * 
	 * @return array of descriptions for the locations specified
	 */
	public String[] queryDescriptionsByLocation(String []location, String []ids) throws SAXNotRecognizedException, SAXNotSupportedException, HException {
		// Each null description, meaning an unknown enclosure, becomes "". Unknown suffixes
		// already carry the "unknown" text.
		LocalizableText description[] = queryLocalizableDescriptionsByLocation(location,ids);
		String sdescs[] = new String[description.length];
		for (int index = 0; index < description.length; index++) {
			sdescs[index] = (description[index] == null) ? "" : description[index].toString();
		}
		return sdescs;
	}

	/**
	 * Turns an MTMS or a type-model string into the "type|model" key of completeFruTable. For
	 * "U7311.D11.xxxxxxx" the type is the text between the leading U and the first dot and the
	 * model runs to the next dot, giving "7311|D11". For "9406-570*123" the type ends at the dash
	 * and the model ends at the first '*' (or '/' if there is no '*'), giving "9406|570". Input
	 * with no dot after a leading U, or with no dash otherwise, is returned unchanged as the key.
	 */
	private static String makeTypeModelEnclosureKey(String mtms) {
		// The key is built from mtms exactly as passed in, so case and surrounding blanks in the
		// argument carry into the key used for the table lookup.
		mtms.trim().toUpperCase();
		String type, model;
		if (mtms.startsWith("U")) {
			// The search starts at index 1 so that only dots after the leading U count.
			int firstdot = mtms.indexOf('.', 1);
			if (firstdot == -1) {
				return mtms;
			}
			int nextdot = mtms.indexOf('.', firstdot + 1);
			type = mtms.substring(1, firstdot);
			if (nextdot == -1) {
				model = mtms.substring(firstdot + 1);
			} else {
				model = mtms.substring(firstdot + 1, nextdot);
			}
		} else {
			int dash = mtms.indexOf('-');
			if (dash == -1) {
				return mtms;
			}
			int star = mtms.indexOf('*');
			if (star == -1) {
				star = mtms.indexOf('/');
			}
			type = mtms.substring(0, dash);
			if (star == -1) {
				model = mtms.substring(dash + 1);
			} else {
				model = mtms.substring(dash + 1, star);
			}
		}
		return  (type + "|"+ model);

	}

	/**
	 * Fallback key for enclosures configured by type alone: "U7311.D11.xxxxxxx" gives
	 * "7311|FEATURE_CODE". Input that cannot be split still gets the "|FEATURE_CODE" suffix, so it
	 * never matches a type/model key.
	 */
	private static String makeFeatureCodeEnclosureKey(String mtms) {
		mtms.trim().toUpperCase();
		String type;
		if (mtms.startsWith("U")) {
			int firstdot = mtms.indexOf('.', 1);
			if (firstdot == -1) {
				return mtms + "|" + "FEATURE_CODE";
			}
			type = mtms.substring(1, firstdot);
		} else {
			int dash = mtms.indexOf('-');
			if (dash == -1) {
				return mtms + "|" + "FEATURE_CODE";
			}
			type = mtms.substring(0, dash);
		}
		return (type + "|"+ "FEATURE_CODE");

	}
	
	 /**
	  * 
	  * @param enclosureMTMS String - the mtms for the enclosure (U.M.S format)
	  * @param fruDesc String - a description (stored in FruLocations.txt) for the FRU to be
	  *                         added to an action plan
	  * @return String [] - the possible locations for this fru, {"unknown"} if invalid input
	  *                     or no location is found
	  * @throws SAXNotRecognizedException
	  * @throws SAXNotSupportedException
	  * @throws HException
	  */
	public String [] queryAllowableLocations(String enclosureMTMS, String fruDesc) throws
                         SAXNotRecognizedException,
                         SAXNotSupportedException,
                         HException {          
      String sEC = "\n<<<< ----- >>>>\n";

		String [] saLocations = null;
		String sEnclParmFormat = "Utttt.mmm.sssssss";
		Trace.trace(TRACE_MASKT, "-> FruConfig.queryAllowableLocations: enclosure["+enclosureMTMS+"], desc["+fruDesc+"]");
        Trace.trace(TRACE_MASKF, "-> FruConfig.queryAllowableLocations: enclosure["+enclosureMTMS+"], desc["+fruDesc+"]");

		
		// Anything shorter than the 17-character "Utttt.mmm.sssssss" form is rejected. Longer
		// strings pass this check unchanged.
		if (enclosureMTMS == null ||
			   enclosureMTMS.length() < sEnclParmFormat.length())
			Trace.trace(TRACE_MASKF, "Bad input parameter: enclosureMTMS.");
		  
		if (fruDesc == null)
			Trace.trace(TRACE_MASKF, "Bad input parameter: fruDesc.");
		  
		if (enclosureMTMS == null ||
			   enclosureMTMS.length() < sEnclParmFormat.length()  ||
			   fruDesc == null) {
			Trace.trace(TRACE_MASKT, "<- FruConfig.queryAllowableLocations - bad input parm ,returning 'unknown'");		
         return new String [] {"unknown"};
		}
		else {
      
			// The cast requires that queryEnclosureFruInfo keeps returning a HashMap.
			HashMap hmFruInfo = (HashMap) queryEnclosureFruInfo(enclosureMTMS);
			if (hmFruInfo != null) {
				Trace.trace(TRACE_MASKD, sEC + "hmFruInfo = " + hmFruInfo.toString());
				ArrayList alLocations = new ArrayList(100);
				Set descSet = hmFruInfo.entrySet();
				for (Iterator descIt = descSet.iterator(); descIt.hasNext();) {
					Map.Entry descEntry = (Map.Entry) descIt.next();
					String sDescInMap = (String) descEntry.getKey();
					Trace.trace(TRACE_MASKD, "FruConfig.queryAllowableLocations sDescInMap = >>>" + sDescInMap +"<<<");
					// Descriptions match exactly, including case. Only the first key that matches
					// is used, and its list order gives the order of the returned suffixes.
					if (sDescInMap.equals(fruDesc)) {
						Trace.trace(TRACE_MASKD, "FruConfig.queryAllowableLocations MATCH!");
						List fruInfo = (List) descEntry.getValue();
						for (Iterator it = fruInfo.iterator(); it.hasNext();) {
							FruGuiInfo fgi = (FruGuiInfo) it.next();
							Trace.trace(TRACE_MASKD,
							"FruConfig.queryAllowableLocations adding allowable location suffix: " +
							fgi.getLocationSuffix());
							alLocations.add(fgi.getLocationSuffix());
						}//end of looping through the FruInfo list
						break; //Optimization, no need to keep checking all .. 
					}//end of if the key's in the map
				}//end of looping through the description set
				// No match at all gives {"unknown"}, never an empty array.
				if (alLocations.size() == 0) {
					saLocations = new String[] {"unknown"};
				}
				else {
					saLocations = new String[alLocations.size()];
					for (int i=0; i<alLocations.size();i++) {
						saLocations[i] = (String) alLocations.get(i);
					}
				}
			}
			else {
				saLocations = new String[] {"unknown"};
			}		
		}
		Trace.trace(TRACE_MASKT, "<- FruConfig.queryAllowableLocations");
      return saLocations;
	}

	/**
	 * Check to see if the property is present within this element and whether it is set to true.
	 *
	 * 
	 * <p/>
	 * @param enclosureMTMS	The MTMS of this element
	 *            			
	 * 
	 * @param propertyName	The name of the property being checked
     *            			
	 * @return boolean  
	 */
	public boolean checkForProperty(String enclosureMTMS, String propertyName) 
		throws SAXNotRecognizedException,SAXNotSupportedException, HException {
			Trace.trace(TRACE_MASKT, "-> FruConfig.checkForProperty for enclosure MTMS["+enclosureMTMS+"]");
			// The property counts only when its value is "true" (ignoring case). An absent
			// property, an unknown enclosure or any exception gives false.
			boolean remap = false;  //by default FRU does not support remap if it does not have this property
			try { // note: we really don't want to fail via exception, either way you need to link to false
				if (fruInfoByEnclosure == null) {
					fruInfoByEnclosure = new HashMap();
				}
				// The property is read from the enclosure entry in completeFruTable.
				{
					if (completeFruTable == null) {
						completeFruTable = getFruMap(systemType, systemModel);
					}
					String testKey = makeTypeModelEnclosureKey(enclosureMTMS);
					EnclosureConfigEntry ece = (EnclosureConfigEntry) completeFruTable.get(testKey);
					if (ece == null) {
		
						Trace.trace(TRACE_MASKD, "FruConfig.checkForProperty MTM key["+testKey+"] not found in completeFruTable");
						testKey = makeFeatureCodeEnclosureKey(enclosureMTMS);
						ece = (EnclosureConfigEntry) completeFruTable.get(testKey);
						if (ece == null) {
							Trace.trace(TRACE_MASKD, "FruConfig.checkForProperty feature code key["+testKey+"] not found in completeFruTable");
							Trace.trace(TRACE_MASKT, "<-! FruConfig.checkForProperty enclosure for type/model[" +
									enclosureMTMS + "] is not configured for managed system type[" + systemType + "],model[" + systemModel + "]");
		
						}
					} else {
						Trace.trace(TRACE_MASKD, "FruConfig.checkForProperty EnclosureConfigEntry defined in completeFruTable for key["+testKey+"]");
					}
					if (ece != null) {
						ClassData enclosureClassData = ece.getClassData();
						if (enclosureClassData != null) {
							Map enclosureProps = enclosureClassData.getConfigData();
							if (enclosureProps != null) {
								String remapSupport = (String)enclosureProps.get(propertyName);
								Trace.trace(TRACE_MASKT, "checkForProperty "+propertyName+"= " + remapSupport);
								if (remapSupport != null && remapSupport.equalsIgnoreCase("true")){
									remap = true;
								}
							}
						}
					}
				}
			} catch (Exception e) {
				Trace.trace(TRACE_MASKD, "FruConfig.checkForProperty caught exception "+ e + " returning false");
			}
			return remap;
		}
	
	/**
	 * Check to see if the property is present within this element and whether it is set to false.
	 * The property counts as true when it is absent.
	 *
	 * 
	 * <p/>
	 * @param enclosureMTMS	The MTMS of this element
	 *            			
	 * 
	 * @param propertyName	The name of the property being checked
     *            			
	 * @return boolean  
	 */
	public boolean checkForDefaultTrueProperty(String enclosureMTMS, String propertyName) 
		throws SAXNotRecognizedException,SAXNotSupportedException, HException {
			Trace.trace(TRACE_MASKT, "-> FruConfig.checkForDefaultTrueProperty for enclosure MTMS["+enclosureMTMS+"]");
			// An absent property counts as true, and only "false" (ignoring case) turns it off. An
			// exception gives false, the opposite of the default.
			boolean propertyValue = true;  //by default the property is true if the FRU does not have it
			try { // note: on an exception the result is false
				if (fruInfoByEnclosure == null) {
					fruInfoByEnclosure = new HashMap();
				}
				// As in checkForProperty, the property is read from the enclosure entry in
				// completeFruTable.
				{
					if (completeFruTable == null) {
						completeFruTable = getFruMap(systemType, systemModel);
					}
					String testKey = makeTypeModelEnclosureKey(enclosureMTMS);
					EnclosureConfigEntry ece = (EnclosureConfigEntry) completeFruTable.get(testKey);
					if (ece == null) {
		
						Trace.trace(TRACE_MASKD, "FruConfig.checkForDefaultTrueProperty MTM key["+testKey+"] not found in completeFruTable");
						testKey = makeFeatureCodeEnclosureKey(enclosureMTMS);
						ece = (EnclosureConfigEntry) completeFruTable.get(testKey);
						if (ece == null) {
							Trace.trace(TRACE_MASKD, "FruConfig.checkForDefaultTrueProperty feature code key["+testKey+"] not found in completeFruTable");
							Trace.trace(TRACE_MASKT, "<-! FruConfig.checkForDefaultProperty enclosure for type/model[" +
									enclosureMTMS + "] is not configured for managed system type[" + systemType + "],model[" + systemModel + "]");
		
						}
					} else {
						Trace.trace(TRACE_MASKD, "FruConfig.checkForDefaultTrueProperty EnclosureConfigEntry defined in completeFruTable for key["+testKey+"]");
					}
					if (ece != null) {
						ClassData enclosureClassData = ece.getClassData();
						if (enclosureClassData != null) {
							Map enclosureProps = enclosureClassData.getConfigData();
							if (enclosureProps != null) {
								String propertyContent = (String)enclosureProps.get(propertyName);
								Trace.trace(TRACE_MASKT, "checkForDefaultTrueProperty "+propertyName+"= " + propertyContent);
								if (propertyContent != null && propertyContent.equalsIgnoreCase("false")){
									propertyValue = false;
								}
							}
						}
					}
				}
			} catch (Exception e) {
				Trace.trace(TRACE_MASKD, "FruConfig.checkForDefaultTrueProperty caught exception "+ e + " returning false");
				propertyValue = false;
			}
			return propertyValue;
		}

	/**
	 * True when the enclosure entry of the given type and model in this system's FRU table has
	 * the property with the given value (ignoring case); false otherwise or on any error.
	 */
	public boolean checkMtmForPropertyValue(String type, String model, String propertyName, String value) {
		try {
			if (completeFruTable == null) {
				completeFruTable = getFruMap(systemType, systemModel);
			}
			EnclosureConfigEntry ece = (EnclosureConfigEntry) completeFruTable.get(type.toUpperCase() + "|" + model.toUpperCase());
			if (ece != null && ece.getClassData() != null && ece.getClassData().getConfigData() != null) {
				Object v = ece.getClassData().getConfigData().get(propertyName);
				return v != null && v.toString().equalsIgnoreCase(value);
			}
		} catch (Exception e) {
			Trace.trace(TRACE_MASKD, "FruConfig.checkMtmForPropertyValue caught exception " + e + " returning false");
		}
		return false;
	}
}//end of FruConfig.java
