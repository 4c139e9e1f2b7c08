/*
 * Resolves a list of FRU callouts (CommonPaFru) into instantiated Fru elements by looking each one
 * up in a FRU table loaded for the managed system's type and model. init must run first: it fills
 * fruTableMap and sets initDone, which load checks before doing anything. load walks the callouts
 * in order and turns each into a FruTableEntry: hardware callouts by enclosure and location
 * suffix, others by part number as procedures or a generic info class. It then instantiates the
 * class named by that entry and fills in location, enclosure and system properties; a CBLCONT
 * callout is folded into the previous Fru instead of becoming its own element. The Frus are
 * bucketed by replacement group and returned in the order of REPLACEMENT_PRIORITIES with exchange
 * block numbers assigned, while store and remove always throw.
 */
package com.ibm.sfp.p.service.managedsystem.fru;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.fru.CommonPaFru;
import com.ibm.sfp.p.pa.fru.PIFru;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.system.PASystem;
import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.config.ClassData;
import com.ibm.sfp.p.service.config.ClassUtils;
import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementFilter;
import com.ibm.sfp.p.service.managedsystem.fru.config.EnclosureConfigEntry;
import com.ibm.sfp.p.service.managedsystem.fru.config.FruConfig;
import com.ibm.sfp.p.service.managedsystem.fru.config.FruTableEntry;
import com.ibm.sfp.p.service.managedsystem.fru.persist.FruPersistence;
import com.ibm.sfp.p.service.managedsystem.persist.ServiceableElementPersistenceException;
import com.ibm.sfp.p.service.pci.fru.SquadronsPCIAdapter;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;
import com.ibm.sfp.p.service.utils.LocationCode;
import com.ibm.sfp.p.service.utils.RVCommonUtilities;
import com.ibm.sfp.p.service.utils.RVInterfaceUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This class is designed to retrieve FRUs based on the PAFrus and information
 * in the managed system FRU table. The PAFru is expected to be an instance of
 * the com.ibm.sfp.p.pa.fru.PIFru class, whose location will be used to
 * instantiate the proper result.
 */
public class PIFruPersistence extends FruPersistence {

	/**
	 * Trace masks: TRACE_MASKT is used for entry, exit and fatal messages of load, TRACE_MASKF for
	 * the per-callout resolution detail, and TRACE_MASKD only for dumping the parsed table in
	 * init.
	 */
	private static final String TRACE_MASKT = "XRVPIFPT";
	private static final String TRACE_MASKF = "XRVPIPFF";
	private static final String TRACE_MASKD = "XRVPIPFD";

	// FRU table map
	protected Map fruTableMap = null;

	// not good for multi-threaded usage
	protected String machineType;
	/**
	 * Together with machineType, this selects the FRU table in init and is copied into every
	 * resolved Fru as MANAGED_SYSTEM_TYPE and MANAGED_SYSTEM_MODEL.
	 */
	protected String machineModel;
	protected String machineSerial;
	/**
	 * Set only at the end of a successful init; load refuses to run while it is false.
	 */
	protected boolean initDone = false;

	/**
	 * Compared upper-cased against a callout's FRU id, and as a prefix against the refcode of the
	 * SERVICEABLE_EVENT in the user data; either match routes the callout to the entry built by
	 * biremeHack.
	 */
	private static final String Bireme_CCIN = "571F";
	private static final String Fortress_CCIN = "575B";
	/**
	 * Fully qualified class names instantiated through ClassData: INFO_CENTER_FRU is the fallback
	 * for anything the table cannot resolve, and PSXML_ISOLATE replaces a procedure entry when its
	 * document is found on the class path.
	 */
	private static final String INFO_CENTER_FRU = "com.ibm.sfp.p.service.managedsystem.fru.InfoCenterFru";
	private static final String UNDEFINED_ISOLATE = "com.ibm.sfp.p.service.isolate.proc.PIUndefinedIsolate";
	private static final String PSXML_ISOLATE = "com.ibm.sfp.p.service.isolate.proc.PIPsxmlIsolate";
	/**
	 * Key of the pseudo-enclosure whose location map is indexed by part number rather than by
	 * location suffix; it holds the procedure entries for non-hardware callouts.
	 */
	private static final String PROCEDURE_ENCLOSURE_KEY = "PROC|FEATURE_CODE";
	private static final String REPLACEMENT_PRIORITIES[][] = { { "H", "G" },
			{ "M", "I" }, { "A", "G" }, { "B", "G" }, { "C", "G" },
			{ "L", "I" } };

	/**
	 * @see com.ibm.sfp.p.service.managedsystem.persist.ServiceableElementPersistence#init(java.util.Map)
	 */
	public void init(Map initData) throws ServiceableElementPersistenceException {
		// TYPE and MODEL are mandatory because they select the FRU table; the serial is read as
		// well but is not checked, so it may be null.
		machineType = (String) initData.get("TYPE");
		machineModel = (String) initData.get("MODEL");
		machineSerial = (String) initData.get("MANAGED_SYSTEM_SERIAL");
		if (machineType == null) {
			throw new ServiceableElementPersistenceException(
					"required key[TYPE] not specified");
		}
		if (machineModel == null) {
			throw new ServiceableElementPersistenceException(
					"required key[MODEL] not specified");
		}

		try {
			// Any failure while loading the table is passed on as a
			// ServiceableElementPersistenceException, wrapping other exception types, and initDone
			// is not set.
			fruTableMap = FruConfig.getFruMap(machineType, machineModel);
			Trace.trace(TRACE_MASKD, "PIFruPersistence.init, parsedFruTable:"
					+ fruTableMap);
		} catch (Exception e) {
			if (e instanceof ServiceableElementPersistenceException) {
				throw (ServiceableElementPersistenceException) e;
			} else {
				throw new ServiceableElementPersistenceException(e);
			}
		}
		initDone = true;
	}

	/**
	 * @see com.ibm.sfp.p.service.managedsystem.persist.ServiceableElementPersistence#store(com.ibm.sfp.p.service.managedsystem.ServiceableElement)
	 */
	public void store(ServiceableElement element)
			throws ServiceableElementPersistenceException {
		// Writing is not part of this implementation; both store overloads and both remove
		// overloads throw unconditionally.
		throw new ServiceableElementPersistenceException(
				"operation not supported by this impl");
	}

	/**
	 * @see com.ibm.sfp.p.service.managedsystem.persist.ServiceableElementPersistence#store(java.util.List)
	 */
	public void store(List list) throws ServiceableElementPersistenceException {
		throw new ServiceableElementPersistenceException(
				"operation not supported by this impl");
	}

	/**
	 * This method loads the corresponding ServiceableElements based on the
	 * ServiceableElementFilter. For now DefaultFruFilter is supported.
	 * 
	 * @see com.ibm.sfp.p.service.managedsystem.persist.ServiceableElementPersistence#load(com.ibm.sfp.p.service.managedsystem.ServiceableElementFilter)
	 */
	public List load(ServiceableElementFilter filter)
			throws ServiceableElementPersistenceException {

		// for tracing
		Map userData = filter.getUserData();
		PETrace.petrace(userData, TRACE_MASKT,
				"-> PIFruPersistence load for filter[" + filter + "]");

		// return list
		List returnList = null;

		// Holds the location code as given when a remap rebuilds it, so the Fru still reports the
		// code it was given; reset for each callout.
		String originalLocationCode = null;

		// validate that the init was called, and validate the filter
		if (!initDone) {
			throw new ServiceableElementPersistenceException(
					"PIFruPersistence.init method not called, or failed");
		}

		// Only DefaultFruFilter is accepted; any other filter type throws at the bottom of this
		// method. A filter with a null FRU list makes load return null rather than an empty list.
		if (filter instanceof DefaultFruFilter) {

			// PAFrus
			List passedFrus = ((DefaultFruFilter) filter).getFruList();
			if (passedFrus != null) {

				Object[] fruListArray = passedFrus.toArray();

				// hashmap of linkedlists with the replacement group id used
				// as the key
				Map groupMap = new HashMap();

				returnList = new ArrayList();

				// For cable continuations, we will take the location code list
				// of the CBLCONT fru and add it to the preceding fru
				Fru currentFru = null;
				// currentFru and currentFruFlags carry the last instantiated Fru and its class
				// into the next iteration, where a following CBLCONT callout is merged into it;
				// starting at 0 means nothing counts as a hardware Fru before the first one is
				// built.
				Integer currentFruFlags = new Integer(0);

				// for cable continuation resolution the next pafru is looked
				// at as well

				CommonPaFru pafru = null;

				// The index is advanced when the current callout is taken, so
				// fruListArray[fruIndex] is then the following callout, read as a look-ahead
				// without consuming it.
				for (int fruIndex = 0; fruIndex < fruListArray.length;) {

					pafru = (CommonPaFru) fruListArray[fruIndex++];
					originalLocationCode = null;

					PETrace.petrace(userData, TRACE_MASKF,
							"------ FRU resolution; current PAFru:" + pafru);

					CommonPaFru nextpafru = null;
					if (fruIndex < fruListArray.length) {
						nextpafru = (CommonPaFru) fruListArray[fruIndex];
						PETrace.petrace(userData, TRACE_MASKF,
								"------ FRU resolution; next PAFru["
										+ fruIndex + "]:" + nextpafru);
					}

					// The enclosure MTMS from the callout's system are required even for hardware
					// callouts, whose values are later replaced by those parsed from the location
					// code; a missing field aborts the whole load with an exception.
					PASystem pas = pafru.getEnclosureSystem();

					// this response
					FruTableEntry fte = null;
					FruTableEntry parentFte = null;
					String fruid = pafru.getId();
					if (fruid == null) {
						PETrace.petrace(userData, TRACE_MASKF,
								"PIFruPersistence.load Fru ID not set in CommonPaFru["
										+ pafru + "]");
					} else {
						PETrace.petrace(userData, TRACE_MASKF,
								"PIFruPersistence.load looking for a specific FRU id["
										+ fruid + "]");
					}

					// enclosure params
					String enclosureType = pas.getMachineType();
					if (enclosureType == null) {
						PETrace.petrace(userData, TRACE_MASKT,
								"<-! PIFruPersistence.load enclosureType not set in CommonPaFru["
										+ pafru + "]");
						throw new ServiceableElementPersistenceException(
								"enclosureType not set in CommonPaFru[" + pafru
										+ "]");
					}
					PETrace.petrace(userData, TRACE_MASKF,
							"PIFruPersistence.load looking for enclosure type["
									+ enclosureType + "]");
					String enclosureModel = pas.getMachineModel();
					if (enclosureModel == null) {
						PETrace.petrace(userData, TRACE_MASKT,
								"<-! PIFruPersistence.load enclosureModel not set in CommonPaFru["
										+ pafru + "]");
						throw new ServiceableElementPersistenceException(
								"enclosureModel not set in CommonPaFru["
										+ pafru + "]");
					}
					PETrace.petrace(userData, TRACE_MASKF,
							"PIFruPersistence.load looking for enclosure model["
									+ enclosureModel + "]");
					String enclosureSerial = pas.getMachineSerial();
					if (enclosureSerial == null) {
						PETrace.petrace(userData, TRACE_MASKT,
								"<-! PIFruPersistence.load enclosureSerial not set in CommonPaFru["
										+ pafru + "]");
						throw new ServiceableElementPersistenceException(
								"enclosureSerial not set in CommonPaFru["
										+ pafru + "]");
					}
					PETrace.petrace(userData, TRACE_MASKF,
							"PIFruPersistence.load looking for enclosure serial["
									+ enclosureSerial + "]");

					// part number
					String partNumber = pafru.getPartNumber();
					PETrace.petrace(userData, TRACE_MASKF,
							"PIFruPersistence.load FRU part number["
									+ partNumber + "]");
					// The trimmed part number is what is compared with CBLCONT and IQY and stored
					// as PART_NUM; the untrimmed value is still used in the symbolic look-ahead
					// below.
					if (partNumber != null) {
						partNumber = partNumber.trim();
					}

					Integer fruFlags;
					// fruFlags carries the FRU class: 1 selects the hardware path below, any other
					// value the non-hardware path; callouts that are not PIFru are treated as
					// class 1.
					if (pafru instanceof PIFru) {

						int fruClass = ((PIFru) pafru).getFruClass();

						// CLASS_RESERVED0 is handled as CLASS_FRU
						if (fruClass == 0) {
							PETrace.petrace(userData, TRACE_MASKF,
									"PIFruPersistence.load overriding PIFru.CLASS_RESERVED0 setting with PIFru.CLASS_FRU");
							fruClass = 1;
						}

						// a symbolic FRU (class 12) followed by a CBLCONT FRU
						// is converted to a hardware FRU, so that the cable
						// continuation locations can be added to it
						if (fruClass == 12
								&& pafru.getLocationList() != null
								&& pafru.getPartNumber() != null
								&& !pafru.getPartNumber().equals("CBLCONT")
								&& nextpafru != null
								&& nextpafru instanceof PIFru
								&& ((PIFru) nextpafru).getFruClass() != 1
								&& nextpafru.getPartNumber() != null
								&& nextpafru.getPartNumber().equals("CBLCONT")) {
							PETrace.petrace(userData, TRACE_MASKF,
									"PIFruPersistence. Symbolic FRU detected before CBLCONT - changing symbolic to CLASS_FRU");
							fruClass = 1;
						}

						// Example: a class 12 callout with locations and part number X, followed
						// by a CBLCONT callout whose class is not 1, leaves here with fruFlags 1,
						// so it is built as a hardware Fru and the CBLCONT locations are appended
						// to it on the next iteration.
						fruFlags = new Integer(fruClass);

					} else {
						fruFlags = new Integer(1);
					}
					PETrace.petrace(userData, TRACE_MASKF,
							"PIFruPersistence.load FRU flags[" + fruFlags + "]");

					// isolate-only part numbers
					if (partNumber != null && partNumber.startsWith("IQY")) {
						PETrace.petrace(userData, TRACE_MASKF,
								"PIFruPersistence.load OVERRIDING IQY CALLOUT TO BE ISOLATE");
						// An IQY part number forces class 4 whatever the callout said, so it
						// always takes the non-hardware path, even after the class 12 conversion
						// above.
						fruFlags = new Integer(4);
					}

					// get the table entry for the enclosure
					String enclosureKey = enclosureType.toUpperCase()
							+ "|"
							+ enclosureModel.toUpperCase();
					// Table keys are upper-cased TYPE|MODEL with TYPE|FEATURE_CODE as the
					// fallback; for example type abcd and model x1 try ABCD|X1 first and then
					// ABCD|FEATURE_CODE. This first lookup uses the callout's system MTMS; the
					// hardware path repeats it with the MTMS parsed from the location code.
					EnclosureConfigEntry ece = (EnclosureConfigEntry) fruTableMap
							.get(enclosureKey);

					if (ece == null) {
						enclosureKey = enclosureType.toUpperCase()
								+ "|"
								+ "FEATURE_CODE";
						ece = (EnclosureConfigEntry) fruTableMap
								.get(enclosureKey);
					}

					// Stays an empty map when neither key exists, so later suffix lookups simply
					// miss instead of failing.
					Map locationCodeMap = new HashMap();
					if (ece != null) {
						PETrace.petrace(userData, TRACE_MASKF,
								"PIFruPersistence.load valid EnclosureConfigEntry for key: "
										+ enclosureKey);
						locationCodeMap = ece.getLocations();
					}

					else {
						PETrace.petrace(userData, TRACE_MASKF,
								"PIFruPersistence.load invalid EnclosureConfigEntry for key: "
										+ enclosureKey);
					}

					// Defaults
					String locationCode = null;
					String[] secondaryLocs = null;

					//
					// check if its a normal hardware FRU (CLASS_FRU), or a
					// non-hardware FRU
					//

					if (!(fruFlags.intValue() == 1)) {

						//
						// a CBLCONT fru is integrated with the preceding
						// hardware fru instead of being a fru in itself
						//

						if (currentFru != null
								&& currentFruFlags.intValue() == 1
								&& partNumber != null
								&& partNumber.equals("CBLCONT")) {
							PETrace.petrace(userData, TRACE_MASKF,
									"PIFruPersistence.load processing CBLCONT fru...");
							// The CBLCONT callout's own locations become extra secondary locations
							// of currentFru, which is the Fru built for the preceding callout that
							// produced one.
							List locationCodes = pafru.getLocationList();
							if (locationCodes != null) {

								// Add the additional locations to the fru we are keeping,
								// then continue the loop BUT WITHOUT adding this FRU to
								// the main set of frus...

								int newlocsSize = locationCodes.size();
								// Example: if currentFru already has 2 secondary locations and the
								// CBLCONT lists 3, a 5-slot array is built, the old 2 are copied
								// to slots 0 and 1, arrayOffset becomes 2 and the new ones fill
								// slots 2 to 4. With no existing array the new ones start at slot
								// 0.
								int arrayOffset = 0;

								// we have to keep the old list and add to this!

								Map props = currentFru.getProperties();
								String[] currentSecondaryLocations = (String[]) props
										.get("SECONDARY_LOCATIONS");

								if (currentSecondaryLocations == null) {
									currentSecondaryLocations = new String[newlocsSize];
								}

								else {
									// must construct a new array based on the size

									String[] newArray = new String[currentSecondaryLocations.length
											+ newlocsSize];
									int copyIndex;
									for (copyIndex = 0; copyIndex < currentSecondaryLocations.length; copyIndex++) {
										newArray[copyIndex] = currentSecondaryLocations[copyIndex];
									}
									arrayOffset = copyIndex; // the CBLCONTs get added after the original locations

									currentSecondaryLocations = newArray;

								}

								Object[] newLocations = locationCodes.toArray();
								// add the new ones in at the end...
								for (int locIndex = 0; locIndex < newlocsSize; locIndex++) {
									PETrace.petrace(
											userData,
											TRACE_MASKF,
											"PIFruPersistence.load processing CBLCONT fru: adding additional location:"
													+ (String) newLocations[locIndex]);
									currentSecondaryLocations[arrayOffset
											+ locIndex] = (String) newLocations[locIndex];
								}
								// The grown array replaces the property, and since this branch
								// does not change currentFru, several CBLCONT callouts in a row
								// keep appending to the same Fru.
								currentFru.putProperty("SECONDARY_LOCATIONS",
										currentSecondaryLocations);
							}

							// The CBLCONT callout itself never becomes an element and is not
							// grouped.
							continue;
						}

						// NOT a hardware fru, see if it is a partnum based procedure FRU
						if (partNumber == null || partNumber.length() == 0) {
							continue;
						}

						PETrace.petrace(userData, TRACE_MASKF,
								"PIFruPersistence.load non-Hardware FRU resolution, partNumber: "
										+ partNumber);

						PETrace.petrace(userData, TRACE_MASKF,
								"PIFruPersistence.load... trying to find the Isolate the old fashioned way");
						// Procedure entries live in the PROC|FEATURE_CODE enclosure, keyed by part
						// number, and only the first array element is used; when that enclosure or
						// key is absent, fte stays null and becomes a plain InfoCenterFru below.
						EnclosureConfigEntry procedureEnclosure = (EnclosureConfigEntry) fruTableMap
								.get(PROCEDURE_ENCLOSURE_KEY);

						if (procedureEnclosure != null) {
							PETrace.petrace(userData, TRACE_MASKF,
									"PIFruPersistence.load PROC enclosure defined in FRU table for type|model ("
											+ enclosureType
											+ "|"
											+ enclosureModel + ")");
							Map proceduresMap = procedureEnclosure
									.getLocations();
							Object[] proceduresArray = (Object[]) proceduresMap
									.get(partNumber);

							if (proceduresArray != null) {
								PETrace.petrace(userData, TRACE_MASKF,
										"PIFruPersistence.load procedure IS defined in FRU table");
								fte = (FruTableEntry) proceduresArray[0];

								// can we find a PSXML isolate for this procedure? If so, use it
								String psxmlIsolatePath = null;

								PETrace.petrace(userData, TRACE_MASKF,
										"PIFruPersistence.load... look for PSXML Isolate");

								Map fruProperties = fte.getClassData()
										.getConfigData();
								if (fruProperties != null) {
									PETrace.petrace(userData, TRACE_MASKF,
											"PIFruPersistence.load... got ConfigData");
									psxmlIsolatePath = (String) fruProperties
											.get("PSXML_ISOLATE_PATH");
									if (psxmlIsolatePath != null) {
										PETrace.petrace(userData, TRACE_MASKF,
												"PIFruPersistence.load... got PSXML_ISOLATE_PATH: "
														+ psxmlIsolatePath);

										// The document is probed as a class-path resource with a
										// .psxml suffix, but the entry stores the path without it.
										// Example: a path of a/b is probed as a/b.psxml and stored
										// as a/b.
										String psxmlIsolateDocument = psxmlIsolatePath
												+ ".psxml";
										String psxmlIsolateDocumentNoExtension = psxmlIsolatePath;

										PETrace.petrace(userData, TRACE_MASKF,
												"PIFruPersistence.load... look for isolate: "
														+ psxmlIsolateDocument);
										// verify it can be loaded and isolate appropriately...
										try {
											InputStream resourceStream = this
													.getClass()
													.getClassLoader()
													.getResourceAsStream(
															psxmlIsolateDocument);
											if (resourceStream != null) {
												PETrace.petrace(
														userData,
														TRACE_MASKF,
														"PIFruPersistence.load... found isolate: "
																+ psxmlIsolateDocument);
												// Found: the table entry is discarded for a fresh
												// one whose class is PSXML_ISOLATE and whose only
												// property is the document path; the table entry's
												// class data and properties are not carried over.
												fte = new FruTableEntry();
												ClassData symfrucd = new ClassData();
												symfrucd.setClassName(PSXML_ISOLATE);
												Map isolateMap = new HashMap();
												isolateMap
														.put("PSXML_ISOLATE_DOCUMENT",
																psxmlIsolateDocumentNoExtension);
												fte.setProperties(isolateMap);
												fte.setClassData(symfrucd);

												resourceStream.close();
											}
										} catch (Exception e) {
											// A failure here is only traced; fte keeps the table
											// entry found above.
											PETrace.petrace(
													userData,
													TRACE_MASKF,
													"PIFruPersistence.load... exception looking for psxmlIsolate: "
															+ e);
										}

									}
								} // else generic Isolate

							} else {
								PETrace.petrace(userData, TRACE_MASKF,
										"PIFruPersistence.load procedure is NOT defined in FRU table");
							}
						}

						if (fte == null) { // all other stuff is an InfoCenterFru

							// Unlike makeUnknownFruFte, this entry carries no procedure
							// properties.
							fte = new FruTableEntry();
							ClassData symfrucd = new ClassData();
							symfrucd.setClassName(INFO_CENTER_FRU);
							fte.setClassData(symfrucd);

						}

						List locationCodes = pafru.getLocationList();
						if (locationCodes == null
								|| locationCodes.size() == 0) {
							// With no location given, the part number is used as LOCATION;
							// otherwise only the first location is used and any further ones are
							// ignored for non-hardware callouts.
							locationCode = partNumber;
							PETrace.petrace(userData, TRACE_MASKF,
									"PIFruPersistence.load for non-hardware FRU without location code, using partnum as location code:"
											+ partNumber);
						}

						else {
							locationCode = (String) locationCodes.get(0);
							PETrace.petrace(userData, TRACE_MASKF,
									"PIFruPersistence.load for non-hardware FRU location code: "
											+ locationCode);

						}

					} else {

						// we have a hardware based FRU which has a
						// location
						PETrace.petrace(userData, TRACE_MASKF,
								"PIFruPersistence.load - Handling normal hardware FRU");

						List locationCodes = pafru.getLocationList();

						// A hardware callout without a usable first location cannot be placed in
						// an enclosure and is dropped, leaving currentFru pointing at the previous
						// Fru.
						if (locationCodes == null || locationCodes.size() == 0) {
							// skip it
							PETrace.petrace(userData, TRACE_MASKF,
									"PIFruPersistence.load CLASS_FRU fru with NO location code?  ...ignorning and skipping...");
							continue;
						}

						locationCode = (String) locationCodes.get(0);
						PETrace.petrace(userData, TRACE_MASKF,
								"PIFruPersistence.load looking for FRU location code["
										+ locationCode + "]");

						//
						// if we have a blank location code then we can't process it
						//
						if (locationCode.trim().length() == 0) {
							// skip it
							PETrace.petrace(userData, TRACE_MASKF,
									"PIFruPersistence.load CLASS_FRU fru with Blank location code?  ...ignorning and skipping...");
							continue;
						}

						// The enclosure MTMS read from the callout's system are replaced by the
						// ones encoded in the location code; see parseEnclosureInfo for the
						// expected format.
						String[] enclMTMS = parseEnclosureInfo(locationCode);
						enclosureType = enclMTMS[0];
						enclosureModel = enclMTMS[1];
						enclosureSerial = enclMTMS[2];
						PETrace.petrace(
								userData,
								TRACE_MASKT,
								"PIFruPersistence.load overriding enclosure MTMS from FRU location code: enclosureType["
										+ enclosureType
										+ "],enclosureModel["
										+ enclosureModel
										+ "],enclosureSerial["
										+ enclosureSerial + "]");

						// Example: locations [L0, L1, L2] give LOCATION L0 and secondaryLocs [L1,
						// L2].
						if (locationCodes.size() > 1) {
							// we have additional locations
							secondaryLocs = new String[locationCodes.size() - 1];
							for (int j = 0; j < locationCodes.size() - 1; j++) {
								secondaryLocs[j] = (String) locationCodes
										.get(j + 1);
								PETrace.petrace(userData,
										"secondary FRU locationCode: "
												+ secondaryLocs[j]);
							}
						}

						// doingEnclosure means the location names a whole enclosure rather than a
						// slot within one; such a location resolves to the enclosure's own class
						// as a power boundary further down.
						boolean doingEnclosure = false;
						// a location code is "just an enclosure location code" if the
						// xxxx.yyy.zzzzz-token doesn't exist.
						if (locationCode.indexOf('-') == -1) {
							PETrace.petrace(userData, TRACE_MASKF,
									"PIFruPersistence.load resolving enclosure location: "
											+ locationCode);
							doingEnclosure = true;
						}

						// enclosureID string changed too
						enclosureKey = enclosureType.toUpperCase()
								+ "|"
								+ enclosureModel.toUpperCase();
						// Repeated with the parsed MTMS, which may select a different enclosure
						// entry than the lookup made before the class check.
						ece = (EnclosureConfigEntry) fruTableMap
								.get(enclosureKey);

						if (ece == null) {
							enclosureKey = enclosureType.toUpperCase()
									+ "|"
									+ "FEATURE_CODE";
							ece = (EnclosureConfigEntry) fruTableMap
									.get(enclosureKey);
						}

						String prefix = null;
						if (ece != null) {
							// see if the enclosure has to be remapped
							try {
								// remapRequired reads rvType and the enclosure's REMAP_REQUIRED
								// setting; when true, the common utilities return a prefix that
								// replaces the type in the key as prefix|FEATURE_CODE. Any
								// exception, including a missing rvType, is only traced and leaves
								// ece as it was.
								if (remapRequired(ece, userData)) {
									PETrace.petrace(userData, TRACE_MASKF,
											"PIFruPersistence.load - remap required");
									RVCommonUtilities cu = RVInterfaceUtils
											.getCommonUtilitiesInterface(userData);
									prefix = cu.remapEnclosure(locationCode);
									PETrace.petrace(userData, TRACE_MASKF,
											"PIFruPersistence.load remapped enclosure is: "
													+ prefix);
									enclosureKey = prefix
											+ "|"
											+ "FEATURE_CODE";
									ece = (EnclosureConfigEntry) fruTableMap
											.get(enclosureKey);
								}
							} catch (Exception e) {
								PETrace.petrace(userData, TRACE_MASKF,
										"PIFruPersistence.load exception -- can't remap EnclosureConfigEntry for key: "
												+ enclosureKey);
							}
							// When the prefix|FEATURE_CODE key is missing, ece is null, so no
							// enclosure properties are copied later and locationCodeMap keeps the
							// map from the first lookup.
							if (ece != null) {
								PETrace.petrace(userData, TRACE_MASKF,
										"PIFruPersistence.load valid EnclosureConfigEntry for key: "
												+ enclosureKey);
								locationCodeMap = ece.getLocations();
								if (prefix != null) {
									// The code as given is kept for the Fru's LOCATION, while the
									// rebuilt one drives the suffix lookup. The rebuild swaps the
									// first five characters for U plus the prefix, so
									// U1234.AB1.SN01-P1 with prefix WXYZ becomes
									// UWXYZ.AB1.SN01-P1; it is also written into the list returned
									// by getLocationList.
									originalLocationCode = new String(
											locationCode);
									PETrace.petrace(userData, TRACE_MASKF,
											"PIFruPersistence.load remap old location code "
													+ locationCode);
									// remapped location code has FRU Type prefix instead of enclosure type,
									// rebuild the location code
									locationCode = "U" + prefix
											+ locationCode.substring(5);
									locationCodes.set(0, locationCode);
								}
								PETrace.petrace(userData, TRACE_MASKF,
										"PIFruPersistence.load remap new location code "
												+ locationCode);
							} else {
								PETrace.petrace(userData, TRACE_MASKF,
										"PIFruPersistence.load invalid EnclosureConfigEntry for key: "
												+ enclosureKey);
							}
						} else {
							PETrace.petrace(userData, TRACE_MASKF,
									"PIFruPersistence.load invalid EnclosureConfigEntry for key: "
											+ enclosureKey);
						}

						// locate the material based on the location
						// suffix
						fte = null;
						// evaluate the enclosure type
						if (!fruTableMap.containsKey(enclosureKey)) {
							// use default enclosure
							enclosureKey = enclosureType.toUpperCase()
									+ "|"
									+ "FEATURE_CODE";
							// When neither the current key nor the type's FEATURE_CODE key is in
							// the table, an entry is chosen here and the location lookup below is
							// skipped, since fte is no longer null.
							if (!fruTableMap.containsKey(enclosureKey)) {
								PETrace.petrace(
										userData,
										TRACE_MASKT,
										"!!! PIFruPersistence.load the Fru table for machine type["
												+ machineType
												+ "],model["
												+ machineModel
												+ "] doesn't define the enclosure type["
												+ enclosureType
												+ "],model["
												+ enclosureModel
												+ "] - using InfoCenterFru");
								// Despite the enclosure being unknown, the UTIL interface should
								// be able to power it, so construct this FTE as a
								// power boundary
								if ((userData != null)
										&& (userData.get("UTILITY_MODE") != null)
										&& (((Boolean) userData
												.get("UTILITY_MODE"))
												.equals(Boolean.TRUE))
										&& (locationCode.indexOf('-') == -1)) {
									// UTILITY_MODE must be present in the user data as
									// Boolean.TRUE and the location must name a whole enclosure;
									// otherwise the generic unknown entry is used.
									fte = makeUnknownButPowerableEnclosureFte();

								}

								else {
									fte = makeUnknownFruFte();
								}
							}
						}

						if ((fruid != null)
								&& (fruid.toUpperCase().equals(Bireme_CCIN) || fruid
										.toUpperCase().equals(Fortress_CCIN))) {
							// A FRU id equal to either CCIN constant, compared upper-cased,
							// overrides whatever entry was chosen above, including the fallback
							// entries.
							fte = biremeHack();
						}

						// now look in the materials list for the location
						// of this FRU
						if (fte == null) {

							// Candidates for a slot are stored in the enclosure's location map
							// under the location code's suffix; a missed suffix is tolerated only
							// for a whole-enclosure location.
							Object[] possibleFrusAtLocationArray = (Object[]) locationCodeMap
									.get(LocationCode
											.getLocationCodeSuffix(locationCode));

							if (possibleFrusAtLocationArray == null
									&& doingEnclosure == false) {
								PETrace.petrace(
										userData,
										TRACE_MASKF,
										"!!! PIFruPersistence.load the location["
												+ locationCode
												+ "] is not defined for the enclosure type["
												+ enclosureType
												+ "],model["
												+ enclosureModel
												+ "] - Using FRU class type InfoCenterFru");

								fte = makeUnknownFruFte();
							}
							else {
								// available for resolution
								// if more than one FRU is listed, then match with FRUID, or
								// use the default
								// the default entry is the one without an id
								FruTableEntry defaultEntry = null;

								// A candidate whose id matches fruid as given, upper-cased or
								// lower-cased wins at once; otherwise fte ends as the first
								// id-less candidate, or null if there is none. Example: candidates
								// [A without id, B with id X] give B for fruid x, and A for fruid
								// Y or a null fruid.
								if (doingEnclosure == false) {
									for (int k = 0; k < possibleFrusAtLocationArray.length; k++) {
										if (possibleFrusAtLocationArray[k] instanceof FruTableEntry) {
											fte = (FruTableEntry) possibleFrusAtLocationArray[k];
											if (defaultEntry == null
													&& fte.getId() == null) {
												defaultEntry = fte;
												PETrace.petrace(userData,
														TRACE_MASKF,
														"PIFruPersistence.load located default FRU table definition");
											}
											// now compare the id
											if (fruid != null
													&& (fruid.toUpperCase()
															.equals(fte.getId())
															|| fruid.equals(fte
																	.getId()) || fruid
															.toLowerCase()
															.equals(fte.getId()))) {
												PETrace.petrace(userData,
														TRACE_MASKF,
														"PIFruPersistence.load located FRU table entry with matching id");
												break;
											} else {
												// discard
												PETrace.petrace(userData,
														TRACE_MASKF,
														"PIFruPersistence.load id mismatch - using default FRU table entry for location");
												fte = defaultEntry;
											}
										}
									}
									// fru table entry is resolved (and it could be null),
									// now look for a parent fru location in its properties
									if (fte != null) {
										// A resolved entry may name another location suffix as
										// PARENT_FRU_LOCATION; the first entry stored at that
										// suffix becomes parentFte, which later yields a parent
										// Fru linked to this one.
										Map fteProps = fte.getProperties();
										if (fteProps != null
												&& fteProps
														.containsKey("PARENT_FRU_LOCATION")) {
											String parentLocationSuffix = (String) fteProps
													.get("PARENT_FRU_LOCATION");
											Object[] possibleParentLocationArray = (Object[]) locationCodeMap
													.get(parentLocationSuffix);
											if (possibleParentLocationArray != null
													&& possibleParentLocationArray[0] != null) {
												parentFte = (FruTableEntry) possibleParentLocationArray[0];
												PETrace.petrace(
														userData,
														TRACE_MASKF,
														"PIFruPersistence.load parent FRU class found - parent location: "
																+ parentLocationSuffix);
											}

											else {
												// parent location is specified, but no table entry
												PETrace.petrace(
														userData,
														TRACE_MASKF,
														"PIFruPersistence.load parent FRU location specified, but fru table entry not found??? - ignoring");
											}
										}
									}
								} else {
									// if the enclosure location is defined, we use it - this is normal even for non
									// powered enclosures
									if (ece == null) {
										// A whole-enclosure location takes its class from the
										// enclosure entry itself and is marked as a power
										// boundary; the candidates at the suffix, if any, are not
										// consulted.
										ece = (EnclosureConfigEntry) fruTableMap
												.get(enclosureKey);
									}
									fte = new FruTableEntry();
									fte.setClassData(ece.getClassData());
									fte.setPowerBoundary(true);
								}
							}
						}
					}

					// Any path that left fte null, such as no id-less default among the
					// candidates, ends with the generic unknown entry.
					if (fte == null) {
						// Let's use InfoCenterFru
						PETrace.petrace(userData, TRACE_MASKF,
								"PIFruPersistence.load FRU resolution failed: location["
										+ locationCode + "],fruid[" + fruid
										+ "],enclosureType[" + enclosureType
										+ "],enclosureModel[" + enclosureModel
										+ "]. Using InfoCenterFru class");
						fte = makeUnknownFruFte();
					}

					//
					// copy the enclosure properties defined in the XML into the FRU
					//
					if (fte != null && ece != null) {
						// The enclosure's configuration data is nested as one ENCLOSURE_PROPERTIES
						// value in the entry's property map rather than merged key by key, so it
						// cannot overwrite the entry's own keys.
						ClassData enclosureClassData = ece.getClassData();
						if (enclosureClassData != null) {
							Map enclosureProps = enclosureClassData
									.getConfigData();
							if (enclosureProps != null) {
								// store these properties in an ENCLOSURE_PROPERTIES map
								Map parentProps = new HashMap();
								parentProps.put("ENCLOSURE_PROPERTIES",
										enclosureProps);
								if (fte.getProperties() == null) {
									fte.setProperties(new HashMap());
								}
								Map fteProps = fte.getProperties();
								fteProps.putAll(parentProps);
							}
						}
					}

					//
					// Final object construction. If instantiation fails, a
					// second pass is made with an InfoCenterFru.
					boolean done = false;
					// At most two passes: if instantiating or configuring the Fru throws, fte is
					// replaced by the generic unknown entry and everything is rebuilt once; if
					// that also fails, the callout produces no element.
					boolean bireme = false;
					PETrace.petrace(userData, TRACE_MASKF,
							" !!! BIREME code included in PIFruPersistence !!!");
					for (int pass = 0; pass < 2 && !done; pass++) {
						try {
							PETrace.petrace(userData, TRACE_MASKF,
									" !!! BIREME code inside 2 pass loop !!!");

							Map fteProps = fte.getProperties();

							// for a Bireme or Fortress refcode, a
							// SquadronsPCIAdapter is replaced by the
							// Bireme InfoCenterFru

							ClassData cd = fte.getClassData();

							if (cd != null) {
								PETrace.petrace(userData, TRACE_MASKF,
										"!!! BIREME !!! PIFruPersistence.Fru classname is "
												+ cd.getClassName());
								// The refcode check needs a SERVICEABLE_EVENT holding a
								// CommonProblem; the entry is swapped for biremeHack only when the
								// entry's class, instantiated here just for the type test, is a
								// SquadronsPCIAdapter.
								CommonProblem cp = (CommonProblem) userData
										.get("SERVICEABLE_EVENT");
								if (cp != null) {
									String src = cp.getRefcode();
									PETrace.petrace(userData, TRACE_MASKF,
											"!!! BIREME !!! PIFruPersistence.ServiceableEvent refcode is "
													+ src);
									if (src != null
											&& (src.startsWith(Bireme_CCIN) || src
													.startsWith(Fortress_CCIN))) {
										// we have an instance of a candidate
										PETrace.petrace(userData, TRACE_MASKF,
												"!!! BIREME !!! found a PCI Adapter");
										if (Class.forName(cd.getClassName())
												.newInstance() instanceof SquadronsPCIAdapter) {
											fte = biremeHack();
											fteProps = fte.getProperties();
											bireme = true;
										}
									}
								}
							}

							// For every entry except the biremeHack swap, the class's
							// configuration data is merged into the entry's properties,
							// overwriting keys of the same name; with no entry properties the
							// configuration map itself is used.
							if (!bireme && cd != null) {
								if (cd.getConfigData() != null) {
									if (fteProps == null) {
										fteProps = cd.getConfigData();
									} else {
										fteProps.putAll(cd.getConfigData());
									}
								}
							}

							Fru fru = null;

							// operation specific fru class override
							if (fteProps != null && userData != null) {
								// An entry property named after the current rvType holds a class
								// name that replaces the entry's class for that operation only. It
								// is checked before FRU_CLASS_OVERRIDE from the user data, which
								// in turn beats the entry's own class.
								String operationNameKey = (String) userData
										.get("rvType");
								if (fteProps.containsKey(operationNameKey)) {
									// an override
									String overrideClass = (String) fteProps
											.get(operationNameKey);
									PETrace.petrace(
											userData,
											TRACE_MASKF,
											"FruPersistence - operation specific FRU class override. Operation:"
													+ userData.get("rvType")
													+ ", override class:"
													+ overrideClass);
									fru = (Fru) ClassUtils
											.instantiate(overrideClass);
									fru.setUserData(userData);
								}
							}

							if (fru == null) {
								// local override
								if (userData
										.containsKey("FRU_CLASS_OVERRIDE")) {
									// force it
									fru = (Fru) ClassUtils
											.instantiate((String) userData
													.get("FRU_CLASS_OVERRIDE"));
								} else {
									fru = (Fru) ClassUtils.instantiate(fte
											.getClassData());
								}
								fru.setUserData(userData);
							}
							// Recorded before the properties are filled so that a CBLCONT callout
							// right after this one can append to this Fru; it is updated only on a
							// pass that gets this far.
							currentFru = fru;
							currentFruFlags = fruFlags;

							// The table-derived properties are layered onto whatever the new Fru
							// already holds, and the fixed keys written next overwrite both.
							if (fteProps != null) {
								Map fruProps = fru.getProperties();
								if (fruProps != null) {
									fruProps.putAll(fteProps);
									fru.setProperties(fruProps);
								}

								else {
									fru.setProperties(fteProps);

								}
							}

							// now fix the properties

							Map fruProps = fru.getProperties();
							if (fruProps == null) {
								fruProps = new HashMap();
							}
							// After a remap this restores the location code as given, so LOCATION
							// and ORIGINAL_LOCATION never show the rebuilt code.
							if (originalLocationCode != null) {
								locationCode = originalLocationCode;
							}
							fruProps.put("LOCATION", locationCode);
							fruProps.put("ORIGINAL_LOCATION", locationCode);
							fruProps.put("ENCLOSURE_TYPE", enclosureType);
							fruProps.put("ENCLOSURE_MODEL", enclosureModel);
							fruProps.put("ENCLOSURE_SERIAL", enclosureSerial);
							fruProps.put("FLAGS", fruFlags);
							fruProps.put("PART_NUM", partNumber);
							fruProps.put("DESC", fte.getDesc());

							// Secondary locations come from the callout's own extra locations; a
							// following CBLCONT callout appends to this same property.
							if (secondaryLocs != null) {
								fruProps.put("SECONDARY_LOCATIONS",
										secondaryLocs);
							}

							fruProps.put("MANAGED_SYSTEM_TYPE", machineType);
							fruProps.put("MANAGED_SYSTEM_MODEL", machineModel);
							fruProps.put(
									"POWER_BOUNDARY_IS_FRU",
									fte.isPowerBoundary() ? Boolean.TRUE
											: Boolean.FALSE);

							fru.setProperties(fruProps);

							// there may still be a parent location.

							if (fru != null && fru instanceof DefaultFru
									&& parentFte != null) {
								// The parent Fru is built like the child but without the
								// FRU_CLASS_OVERRIDE step, and gets the child's location,
								// enclosure, flags and part number with its own description and
								// power boundary setting. It is attached only when the child is a
								// DefaultFru.
								Map parentFteProps = parentFte.getProperties();
								ClassData parentCd = parentFte.getClassData();

								if (parentCd != null
										&& parentCd.getConfigData() != null) {
									if (parentFteProps == null) {
										parentFteProps = parentCd
												.getConfigData();
									} else {
										parentFteProps.putAll(parentCd
												.getConfigData());
									}
								}

								Fru parentFru = null;

								// operation specific fru class override
								String operationNameKey = null;

								if (parentFteProps != null && userData != null) {
									operationNameKey = (String) userData
											.get("rvType");
									if (parentFteProps
											.containsKey(operationNameKey)) {
										// an override
										String overrideClass = (String) parentFteProps
												.get(operationNameKey);
										PETrace.petrace(
												userData,
												TRACE_MASKF,
												"FruPersistence - operation specific FRU class override. Operation:"
														+ userData.get("rvType")
														+ ", override class:"
														+ overrideClass);
										parentFru = (Fru) ClassUtils
												.instantiate(overrideClass);
										parentFru.setUserData(userData);
									}
								}

								if (parentFru == null) {
									parentFru = (Fru) ClassUtils
											.instantiate(parentFte
													.getClassData());
									parentFru.setUserData(userData);
								}
								if (parentFteProps != null) {
									Map parentFruProps = parentFru
											.getProperties();
									if (parentFruProps != null) {
										parentFruProps.putAll(parentFteProps);
										parentFru
												.setProperties(parentFruProps);
									}

									else {
										parentFru
												.setProperties(parentFteProps);
									}
								}
								Map parentFruProps = parentFru.getProperties();
								if (parentFruProps == null) {
									parentFruProps = new HashMap();
								}
								parentFruProps.put("LOCATION", locationCode);
								parentFruProps.put("ORIGINAL_LOCATION",
										locationCode);
								parentFruProps.put("ENCLOSURE_TYPE",
										enclosureType);
								parentFruProps.put("ENCLOSURE_MODEL",
										enclosureModel);
								parentFruProps.put("ENCLOSURE_SERIAL",
										enclosureSerial);
								parentFruProps.put("FLAGS", fruFlags);
								parentFruProps.put("PART_NUM", partNumber);
								parentFruProps.put("DESC", parentFte.getDesc());
								parentFruProps.put("MANAGED_SYSTEM_TYPE",
										machineType);
								parentFruProps.put("MANAGED_SYSTEM_MODEL",
										machineModel);
								parentFruProps.put(
										"POWER_BOUNDARY_IS_FRU",
										parentFte.isPowerBoundary() ? Boolean.TRUE
												: Boolean.FALSE);
								parentFru.setProperties(parentFruProps);
								((DefaultFru) fru)
										.setParentFruInstance((DefaultFru) parentFru);
							}

							// now handle the replacement grouping

							String groupId = null;
							// The replacement group comes from the PIFru, defaulting to M when it
							// is missing or empty and for any other callout type.
							if (pafru instanceof PIFru) {
								PIFru pifru = (PIFru) pafru;
								groupId = pifru.getReplacementGroup();
								if (groupId == null || groupId.length() == 0) {
									groupId = "M";
								}
							}

							else {
								// default
								groupId = "M";
							}

							// A missing rvType makes the comparison below throw, so such a callout
							// goes through the retry, fails again at the same point and yields no
							// element.
							String sSat = (String) userData.get("rvType");
							PETrace.petrace(userData, TRACE_MASKF,
									"PIFruPersistence.load checking for group override["
											+ locationCode
											+ "] Service action type=" + sSat);
							if (fru instanceof DgxmlExchange
									|| fru instanceof DgxmlInstall) {
								PETrace.petrace(userData, TRACE_MASKF,
										"FRU is a groupable type");
							} else {
								PETrace.petrace(userData, TRACE_MASKF,
										"FRU is NOT a groupable type");
							}
							// if not repairing a problem, and if this fru is a DGXML grouped fru, put it in the H group
							if (!sSat
									.equals(ServiceActionType.REPAIR_PROBLEM
											.toString())
									&& !sSat.equals("OPEN_PROBLEM")
									&& (fru instanceof DgxmlExchange || fru instanceof DgxmlInstall)) {

								PETrace.petrace(userData, TRACE_MASKF,
										"PIFruPersistence.load FRU groupId overriden to H");
								// Outside problem repair or open, DgxmlExchange and DgxmlInstall
								// Frus are forced into group H, the first in
								// REPLACEMENT_PRIORITIES, whatever group the callout asked for.
								groupId = "H";
							}

							fruProps.put("GROUP_ID", groupId);

							// look up the group id and queue the element
							LinkedList groupll;
							// Within a group, Frus keep the order of their callouts.
							if (groupMap.containsKey(groupId)) {
								groupll = (LinkedList) groupMap.get(groupId);
							}

							else {
								groupll = new LinkedList();
								groupMap.put(groupId, groupll);
							}

							PETrace.petrace(
									userData,
									TRACE_MASKF,
									"PIFruPersistence.load FRU at location["
											+ locationCode
											+ "] added to replacement group["
											+ groupId + "]");
							groupll.addLast(fru);

							// if we got here, we are done
							done = true;

						} catch (Exception e) {
							PETrace.petrace(userData,
									"exception caught instantiating class: "
											+ fte.getClassData()
											+ ", using InfoCenterFru");
							PETrace.petrace(userData, e);

							PETrace.petrace(userData, TRACE_MASKF,
									"!!! PIFruPersistence.load exception caught instantiating class: "
											+ fte.getClassData());
							PETrace.petrace(userData, TRACE_MASKF, e);
							PETrace.petrace(userData, TRACE_MASKF,
									"...retrying with class InfoCenterFru...");
							// Retry with the generic unknown entry; parentFte, the flags and the
							// location are kept, so the second pass builds the same properties
							// around a different class.
							fte = makeUnknownFruFte();
							// we will go around again
						}
					}
				}

				// now that the groups have been constructed, build the list
				// in the priority order

				int blockid = 0;
				for (int group = 0; group < REPLACEMENT_PRIORITIES.length; group++) {
					if (groupMap.containsKey(REPLACEMENT_PRIORITIES[group][0])) {
						LinkedList frusByGroup = (LinkedList) groupMap
								.get(REPLACEMENT_PRIORITIES[group][0]);

						// the exchange block is stored in the fru as an
						// EXCHANGE_BLOCK property of type Integer

						if (frusByGroup != null) {
							Iterator fit = frusByGroup.iterator();
							boolean needToIncrementBlockid = false;
							while (fit.hasNext()) {
								ServiceableElement se = (ServiceableElement) fit
										.next();
								if (REPLACEMENT_PRIORITIES[group][1]
										.equals("G")) {
									// everybody within this group has the same Replacement Block Id
									se.putProperty("EXCHANGE_BLOCK", new Integer(
											blockid));
									PETrace.petrace(userData,
											TRACE_MASKT,
											"<-! PIFruPersistence.load this is a group fru"
													+ " blockId not incremented.");
									needToIncrementBlockid = true;
								} else {
									se.putProperty("EXCHANGE_BLOCK", new Integer(
											blockid));
									PETrace.petrace(userData,
											TRACE_MASKT,
											"<-! PIFruPersistence.load this is a single fru"
													+ " blockId incremented.");
									blockid++;
								}
							}
							if (needToIncrementBlockid) {
								blockid++;
							}
							// returnList already holds the ArrayList created before the callout
							// loop, so each group's Frus are appended in priority order.
							if (returnList == null) {
								returnList = frusByGroup;
							}

							else {
								returnList.addAll(returnList.size(), frusByGroup);
							}
						}

					}
				}
			}

		} // end DefaultFruFilter
		else {
			PETrace.petrace(userData, TRACE_MASKT,
					"<-! PIFruPersistence.load unsupported filter[" + filter
							+ "]");
			throw new ServiceableElementPersistenceException(
					"unsupported filter :" + filter);
		}

		// trace the resolved list of frus
		displayResolvedFruList(userData, returnList);

		// trace
		PETrace.petrace(
				userData,
				TRACE_MASKT,
				"<- PIFruPersistence load, number of frus resolved: "
						+ (returnList == null ? "0" : String
								.valueOf(returnList.size())));

		// Null only when the filter supplied no FRU list; otherwise a list, empty when every
		// callout was dropped or merged.
		return returnList;
	}

	/**
	 * @see com.ibm.sfp.p.service.managedsystem.persist.ServiceableElementPersistence#remove(com.ibm.sfp.p.service.managedsystem.ServiceableElement)
	 */
	public void remove(ServiceableElement element)
			throws ServiceableElementPersistenceException {
		throw new ServiceableElementPersistenceException(
				"operation not supported by this impl");
	}

	/**
	 * @see com.ibm.sfp.p.service.managedsystem.persist.ServiceableElementPersistence#remove(java.util.List)
	 */
	public void remove(List list) throws ServiceableElementPersistenceException {
		throw new ServiceableElementPersistenceException(
				"operation not supported by this impl");
	}

	/**
	 * private method to trace the resolved fru list.
	 * 
	 * @param returnFruList -
	 *            list of frus
	 */
	private static void displayResolvedFruList(Map userData, List returnFruList) {

		// debug trace to display the return Frus...
		StringBuffer debugBuffer = new StringBuffer();
		String debugoutput = null;
		// One line per element with its class name and property map; null elements get a marker
		// line.
		if (returnFruList != null) {
			Iterator it = returnFruList.iterator();
			while (it.hasNext()) {
				ServiceableElement se = (ServiceableElement) it.next();
				if (se != null) {
					debugBuffer.append(se.getClass().getName() + "|"
							+ se.getProperties() + "\n");
				} else {
					debugBuffer.append("null ??? | null???\n");
				}
			}
			debugoutput = debugBuffer.toString();
		} else {
			debugoutput = "no FRUs resolved (null)";
		}
		PETrace.petrace(userData, TRACE_MASKF,
				"PIFruPersistence.displayResolvedFruList: start...\n"
						+ debugoutput + " ...end");

	}

	/**
	 * private method to parse enclosure information (type|model|serial)
	 * 
	 * @param locationCode -
	 *            full location code
	 * @return String[] - enclMTMS type|model|serial
	 */

	private static String[] parseEnclosureInfo(String locationCode) {

		// Expects U, then type, dot, model, dot, serial, optionally followed by a dash and more;
		// the first character is skipped. Example: U1234.AB1.SN01-P1-C2 and U1234.AB1.SN01 both
		// give 1234, AB1 and SN01. Fewer than two dots makes substring throw, and load does not
		// catch it.
		String[] enclMTMS = new String[3];

		// parse out
		int firstDot = locationCode.indexOf('.');
		int nextDot = locationCode.indexOf('.', firstDot + 1);
		int dash = locationCode.indexOf('-');

		enclMTMS[0] = locationCode.substring(1, firstDot);
		enclMTMS[1] = locationCode.substring(firstDot + 1, nextDot);
		if (dash == -1) {
			enclMTMS[2] = locationCode.substring(nextDot + 1);
		} else {
			enclMTMS[2] = locationCode.substring(nextDot + 1, dash);
		}

		return enclMTMS;

	}

	protected FruTableEntry makeUnknownFruFte() {
		// A new entry on every call, so properties added to it later, such as
		// ENCLOSURE_PROPERTIES, stay with one Fru; unlike the procedure fallback it carries
		// exchange and verify procedure properties.
		FruTableEntry fte = new FruTableEntry();
		ClassData unknownfrucd = new ClassData();
		unknownfrucd.setClassName(INFO_CENTER_FRU);
		fte.setClassData(unknownfrucd);
		Map props = new HashMap();
		props.put("EXCHANGE_PROCEDURE", "iphau/removereplace.htm");
		props.put("VERIFY_PROCEDURE", "iphau/endcall.htm");
		fte.setProperties(props);
		return fte;
	}

	protected FruTableEntry biremeHack() {
		// Same class and verify procedure as makeUnknownFruFte; only EXCHANGE_PROCEDURE differs.
		FruTableEntry fte = new FruTableEntry();
		ClassData unknownfrucd = new ClassData();
		unknownfrucd.setClassName(INFO_CENTER_FRU);
		fte.setClassData(unknownfrucd);
		Map props = new HashMap();
		props.put("EXCHANGE_PROCEDURE", "iphak/arec1kickoff.htm");
		props.put("VERIFY_PROCEDURE", "iphau/endcall.htm");
		fte.setProperties(props);
		return fte;
	}

	protected FruTableEntry makeUnknownButPowerableEnclosureFte() {
		// No properties are set, and the power boundary flag becomes POWER_BOUNDARY_IS_FRU true on
		// the built Fru.
		FruTableEntry fte = new FruTableEntry();
		ClassData unknownenc = new ClassData();
		unknownenc.setClassName("com.ibm.sfp.p.service.io.mantis.fru.MantisEnclosure");
		fte.setClassData(unknownenc);
		fte.setPowerBoundary(true);
		return fte;
	}

	private boolean remapRequired(EnclosureConfigEntry ece, Map userData) {

		boolean remap = false;
		// Remap never applies during MES_INSTALL_ENCLOSURE or MES_REMOVE_ENCLOSURE; otherwise it
		// needs REMAP_REQUIRED in the enclosure's configuration data equal to true, ignoring case.
		// A missing rvType throws here.
		String servicetype = (String) userData.get("rvType");

		if (!servicetype.equals(ServiceActionType.MES_INSTALL_ENCLOSURE
				.toString())
				&& !servicetype
						.equals(ServiceActionType.MES_REMOVE_ENCLOSURE
								.toString())) {
			ClassData enclosureClassData = ece.getClassData();
			if (enclosureClassData != null) {
				Map enclosureProps = enclosureClassData.getConfigData();
				if (enclosureProps != null) {
					String remapSupport = (String) enclosureProps
							.get("REMAP_REQUIRED");
					Trace.trace(TRACE_MASKT,
							"checkForRemap REMAP_REQUIRED= " + remapSupport);
					if (remapSupport != null
							&& remapSupport.equalsIgnoreCase("true")) {
						remap = true;
					}
				}
			}
		}
		return remap;
	}

}
