/*
 * Maps a reference code and platform version to the relative path of its description HTML page
 * under a locale's help topic tree. getDescription upper-cases the code and picks the pattern
 * directory from the version. It then gets a directory name (looked up by findDirectoryName for
 * P5/P6, fixed otherwise) and a file name from findCodeFileName. getRelativeLocation checks that
 * the page exists on disk and falls back to en_US. Both names come from ordered regex-to-name
 * pairs that parseCfgFile reads from XML files and that are cached in fields, with a capped number
 * of load attempts.
 */
package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.fw.util.CommonXMLParser;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Extends CommonXMLParser so that parseCfgFile can call the inherited parse and getDocument on
 * this same instance for each config file.
 */
public class ReferenceCodeRetriever extends CommonXMLParser {

	/**
	 * Ordered code patterns; the first pair whose regex matches the whole code decides the file
	 * name, and null means not loaded yet.
	 */
	private PatternIdPair[] codePatterns = null;

	/**
	 * Directory patterns, consulted only for P5 and P6 codes; setPatternDir does not clear them.
	 */
	private PatternIdPair[] dirPatterns = null;

	private final static String HTML_BASE_DIR = "/opt/ccfw/www/info/";
	private final static String TOPIC_BASE_DIR = "/help/topic/";

	private final static String BASE_PATTERN_DIR = "/opt/hsc/data/codedescriptions/";
	private final static String P5_VERSION = "P5";
	private final static String P6_VERSION = "P6";
	private final static String P7_VERSION = "P7";
	private final static String P7_PATTERN_DIR = "P7/";
	private final static String P7_HTML_DIR = "p7eai";

	/**
	 * Directory the config files are read from; getDescription sets it on every call before any
	 * pattern lookup.
	 */
	private File patternDir = null;

	/**
	 * Failed or pending code-pattern loads since the last patternDir change, compared against
	 * MAX_PATTERN_LOAD_ATTEMPTS.
	 */
	private short codePatternLoadAttempts = 0;

	private short dirPatternLoadAttempts = 0;

	private static final short MAX_PATTERN_LOAD_ATTEMPTS = 5;

	private static final String DEFAULT_FILE_EXTENSION = ".htm";

	/**
	* Name of the patten configuration file
	*/
	private static final String CODE_PATTERN_CFG_FNAME = "codePatterns.xml";

	private static final String DIR_PATTERN_CFG_FNAME = "dirPatterns.xml";

	private static final String CONFIG_PATTERN_PAIR_ELEMENT = "pattern_pair";

	private static final String CONFIG_PATTERN_ATTRIBUTE = "pattern";

	private static final String CONFIG_NAME_ATTRIBUTE = "name";

	private static final String TRACE_MASKT = "PPARCRTT";

	private static final String TRACE_MASKF = "PPARCRTF"; // Finest Trace mask

	private static final String TRACE_MASKD = "PPARCRTD"; // Debug trace mask

	/**
	 * Pairs a compiled regex with a name that serves as a file-name template in getFileName or as
	 * a plain directory name in getDirName.
	 */
	private static class PatternIdPair {

		public PatternIdPair(String regex, String fileName) {
			this.fileName = fileName;
			this.pattern = Pattern.compile(regex);
		}

		private String fileName = null;

		private Pattern pattern = null;

		public Pattern getPattern() {
			return pattern;
		}

		/**
		 * Uses matches(), so the regex must cover the entire candidate, not just a substring.
		 */
		public boolean matches(String candidate) {
			return pattern.matcher(candidate).matches();
		}

		public String getFileName(String candidate) {

			/*
			* Each '.' in the configured file name is replaced by the
			* character found at the same index in the candidate.
			*/
			StringBuffer newFileName = new StringBuffer(fileName.length() + 5);
			// Example: template "AB.." with candidate "XY12" copies "AB", then takes '1' and '2'
			// from indexes 2 and 3, giving "AB12.htm"; a template with no period yields itself
			// plus ".htm".
			int startIdx = 0;
			int periodIdx = fileName.indexOf('.');
			while (periodIdx > -1) {
				newFileName.append(fileName.substring(startIdx, periodIdx));
				// When the candidate ends before this period, the template is used unchanged, e.g.
				// "AB.." with "XY1" gives "AB...htm".
				if (candidate.length() <= periodIdx) {
					Trace
						.trace(
							TRACE_MASKD,
							"ReferenceCodeRetriever.getFileName candidate is shorter than filename, using "
								+ fileName + ".htm");
					return fileName + ".htm";
				}
				newFileName.append(candidate.charAt(periodIdx));
				// Moves past the period so the next search and the next copied segment start after
				// it.
				startIdx = ++periodIdx;
				periodIdx = fileName.indexOf('.', startIdx);
			}
			// There was no (more) period found
			newFileName.append(fileName.substring(startIdx));
			newFileName.append(".htm");

			Trace.trace(TRACE_MASKD,
				"ReferenceCodeRetriever.getFileName returning new filename="
					+ newFileName.toString());
			return newFileName.toString();
		}

		public String getDirName() {
			return fileName;
		}

	}

	public ReferenceCodeRetriever() throws org.xml.sax.SAXNotRecognizedException,
			org.xml.sax.SAXNotSupportedException {
		super();
		// DTD validation is off, so config files are checked only for well-formedness.
		setFeature("http://xml.org/sax/features/validation", false);

		/**
		* set the resolver to ignore external files
		*/
		org.xml.sax.EntityResolver resolver = new org.xml.sax.EntityResolver() {

			public org.xml.sax.InputSource resolveEntity(String publicId,
					String systemId)
			{
				return new org.xml.sax.InputSource(
					new java.io.StringReader(""));
			}

		};
		setEntityResolver(resolver);
	}

	/**
	 * Returns the template result of the first matching code pattern, or the code plus ".htm" when
	 * none match or no patterns loaded, e.g. "ABC123" becomes "ABC123.htm".
	 */
	private String findCodeFileName(String candidate) {

		String fileName = null; // default

		PatternIdPair[] codePatterns = getCodePatterns();

		for (int idx = 0; idx < codePatterns.length; idx++) {

			if (codePatterns[idx].matches(candidate)) {
				fileName = codePatterns[idx].getFileName(candidate);
				break; // out of for loop
			}
		}

		/*
		* If no match, just use the reference code as the filename
		*/
		if (fileName == null) // no match
		{
			fileName = candidate + DEFAULT_FILE_EXTENSION;
		}

		Trace.trace(TRACE_MASKD,
			"ReferenceCodeRetriever.findCodeFileName() The file name to look for for code " + candidate
				+ " is " + fileName);

		return fileName;
	}

	/**
	 * Returns the name of the first matching directory pattern, or null, in which case
	 * getRelativeLocation also returns null.
	 */
	private String findDirectoryName(String candidate) {

		String dirName = null; // default

		PatternIdPair[] dirPatterns = getDirPatterns();

		for (int idx = 0; idx < dirPatterns.length; idx++) {

			if (dirPatterns[idx].matches(candidate)) {
				dirName = dirPatterns[idx].getDirName();
				break; // out of for loop
			}
		}

		if (dirName == null) // no match
		{
			Trace.trace(TRACE_MASKD,
				"ReferenceCodeRetriever.findDirectoryName() The directory name for code " + candidate
					+ " was not found, returning null");

		} else {
			Trace
				.trace(
					TRACE_MASKD,
					"ReferenceCodeRetriever.findDirectoryName() The directory name to look for for code "
						+ candidate + " description html file is " + dirName);
		}

		return dirName;
	}

	private String getRelativeLocation(String dirName, String fileName,
			Locale locale) {
		if (dirName != null && dirName.length() > 0) { // Have a directory name
			if (locale == null) {
				Trace.trace(TRACE_MASKF,
					"ReferenceCodeDescription.getRelativeLocation found"
						+ " null locale.  Setting to default locale "
						+ Locale.getDefault());
				locale = Locale.getDefault();
			}
			String localeDir = locale.toString() + TOPIC_BASE_DIR;
			String relLocation = localeDir + dirName + "/" + fileName;

			File htmlFile = new File(HTML_BASE_DIR + relLocation);
			if (!htmlFile.exists()) {
				Trace
					.trace(
						TRACE_MASKD,
						"ReferenceCodeRetriever.getRelativeLocation file not found at "
							+ HTML_BASE_DIR + relLocation);
				relLocation = null;
				// The en_US retry is skipped when the requested locale already is en_US, so that
				// path is never checked twice.
				if (!Locale.US.equals(locale)) {
					Trace.trace(TRACE_MASKD,
						"ReferenceCodeRetriever.getRelativeLocation trying "
							+ Locale.US);
					localeDir = Locale.US + TOPIC_BASE_DIR;
					relLocation = localeDir + dirName + "/" + fileName;
					htmlFile = new File(HTML_BASE_DIR + relLocation);
					if (!htmlFile.exists()) {
						Trace
							.trace(
								TRACE_MASKD,
								"ReferenceCodeRetriever.getRelativeLocation file not found at "
									+ HTML_BASE_DIR + relLocation);
						relLocation = null;
					}

				}
			}
			Trace
				.trace(TRACE_MASKD,
					"ReferenceCodeRetriever.getRelativeLocation returning "
						+ relLocation);
			return relLocation;

		} else {
			// An empty directory name also returns null, just without the trace.
			if (dirName == null) {
				Trace.trace(TRACE_MASKD,
					"ReferenceCodeRetriever.getRelativeLocation: "
						+ "dirName not provided, returning null");
			}
			return null; // No dir, no filename
		}
	}

	/*
	* This method is used to get the file name for
	* a reference code description html file
	*/
	public synchronized String getDescription(String version, String refCode, Locale locale) {
		String refCodeAllUpper = null;
		if (refCode != null) {
			refCodeAllUpper = refCode.toUpperCase(); //all are upper
		}
		String dirName;
		// Only "P5" and "P6" use the directory patterns; any other version, null included, reads
		// patterns from the P7 subdirectory and uses the fixed directory name.
		if (P5_VERSION.equals(version) || P6_VERSION.equals(version)) {
			// Must run before the lookups, because the pattern getters build config paths from
			// patternDir.
			setPatternDir(new File(BASE_PATTERN_DIR));
			dirName = findDirectoryName(refCodeAllUpper);
		} else /* assume P7 */{
			setPatternDir(new File(BASE_PATTERN_DIR + P7_PATTERN_DIR));
			dirName = P7_HTML_DIR;
		}

		String fileName = findCodeFileName(refCodeAllUpper);

		Trace.trace(TRACE_MASKD,
			"ReferenceCodeRetriever.getDescription filename is " + fileName);
		Trace.trace(TRACE_MASKD,
			"ReferenceCodeRetriever.getDescription directory name is "
				+ dirName);

		return getRelativeLocation(dirName, fileName, locale);

	}

	/**
	 * A new directory drops only the cached code patterns and restarts their attempt count;
	 * setting the same directory again keeps the cache.
	 */
	private synchronized void setPatternDir(File dir) {
		if (!dir.equals(patternDir)) {
			patternDir = dir;
			codePatterns = null;
			codePatternLoadAttempts = 0;
		}
	}

	private synchronized PatternIdPair[] getCodePatterns() {

		// Loading is retried on each call while the array is still null, at most
		// MAX_PATTERN_LOAD_ATTEMPTS times; after that every lookup sees an empty array and falls
		// back to the default file name. The cached patterns are cleared whenever patternDir
		// changes, so they always come from the current directory.
		if (codePatterns == null
				&& codePatternLoadAttempts < MAX_PATTERN_LOAD_ATTEMPTS) {
			long t1 = System.currentTimeMillis();
			codePatternLoadAttempts++;
			// patternDir is set by getDescription before this runs, so the version passed decides
			// which directory the code patterns come from.
			File patternConfig = new File(patternDir, CODE_PATTERN_CFG_FNAME);
			ArrayList pl = parseCfgFile(patternConfig);
			if (pl != null) {
				codePatterns = (PatternIdPair[]) pl.toArray(new PatternIdPair[pl
					.size()]);
			}
			Trace
				.trace(
					TRACE_MASKD,
					"ReferenceCodeRetriever.getCodePatterns() Elapsed milliseconds to load codePatterns from config: "
						+ (System.currentTimeMillis() - t1));
		}

		return (codePatterns == null) ? new PatternIdPair[0] : codePatterns;
	}

	/**
	 * Same capped retry as getCodePatterns, with a separate counter that is never reset.
	 */
	private synchronized PatternIdPair[] getDirPatterns() {

		if (dirPatterns == null
				&& dirPatternLoadAttempts < MAX_PATTERN_LOAD_ATTEMPTS) {
			long t1 = System.currentTimeMillis();
			dirPatternLoadAttempts++;
			// Whichever patternDir is current on the first successful load decides the cached
			// directory patterns.
			File patternConfig = new File(patternDir, DIR_PATTERN_CFG_FNAME);
			ArrayList pl = parseCfgFile(patternConfig);
			if (pl != null) {
				dirPatterns = (PatternIdPair[]) pl.toArray(new PatternIdPair[pl
					.size()]);
			}
			Trace
				.trace(
					TRACE_MASKD,
					"ReferenceCodeRetriever.getDirPatterns() Elapsed milliseconds to load dirPatterns from config: "
						+ (System.currentTimeMillis() - t1));
		}

		return (dirPatterns == null) ? new PatternIdPair[0] : dirPatterns;
	}

	/**
	 * Parses the file with this parser and turns each pattern_pair element into a PatternIdPair
	 * from its pattern and name attributes. The list keeps document order, which becomes match
	 * priority.
	 */
	public ArrayList parseCfgFile(File patternConfig) {
		ArrayList pl = null;
		FileReader fr = null;

		try {
			fr = new FileReader(patternConfig);
			parse(new org.xml.sax.InputSource(fr));
			Document doc = getDocument();
			NodeList xmlPatterns = doc.getElementsByTagName(
				CONFIG_PATTERN_PAIR_ELEMENT);
			int numPatterns = xmlPatterns.getLength();

			pl = new ArrayList(numPatterns);

			for (int idx = 0; idx < numPatterns; idx++) {
				// A pair with a missing attribute or an invalid regex throws here and only that
				// pair is skipped, so one bad entry does not discard the rest.
				try {
					Node p = xmlPatterns.item(idx);
					NamedNodeMap attrs = p.getAttributes();

					Node pattern = attrs.getNamedItem(
						CONFIG_PATTERN_ATTRIBUTE);
					Node name = attrs.getNamedItem(
						CONFIG_NAME_ATTRIBUTE);
					pl.add(new PatternIdPair(
						pattern.getNodeValue(), name.getNodeValue()));
				} catch (Exception e) {
					Trace
						.trace(
							TRACE_MASKD,
							"ReferenceCodeRetriever.getCodePatterns() Pattern id pair number "
								+ idx + " from " + patternConfig
								+ " cannot be parsed.  Skipping. Exception: "
								+ e);
				}
			}

		} catch (java.io.FileNotFoundException e) {
			Trace
				.trace(
					TRACE_MASKD,
					"ReferenceCodeRetriever.getCodePatterns() FileNotFoundException"
						+ " reading config file " + patternConfig + ": " + e);

		} catch (java.io.IOException e) {
			Trace
				.trace(
					TRACE_MASKD,
					"ReferenceCodeRetriever.getCodePatterns() IOException"
						+ " parsing config file: " + e);

		} catch (org.xml.sax.SAXException e) {
			Trace
				.trace(
					TRACE_MASKD,
					"ReferenceCodeRetriever.getCodePatterns() SAXException"
						+ " parsing config file: " + e);
		} finally {
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
					// do nothing
				}
			}
		}

		// null after a missing, unreadable or malformed file, which lets the getters retry on a
		// later call; a well-formed file without pairs gives an empty list that is cached and
		// never reloaded.
		return pl;
	}

	/**
	 * Command-line check: args are version, locale, then one or more reference codes, and the
	 * resolved path of each code's page is printed.
	 */
	public static void main(String[] args) {
		String candidate;
		String htmlFile;
		Locale locale;
		ReferenceCodeRetriever retriever;
		if (args == null || args.length < 3) { //need version, locale and at least one reference code

			System.out.println("Syntax:");
			System.out
				.println(
					"ReferenceCodeRetriever <version> <locale> <reference_code>...");
			System.out.println("   version P5=Squadrons, P6=Eclipz");
			System.out
				.println("   locale must be in format lc_CC, where");
			System.out
				.println(
					"     lc = language code, valid 2 letter ISO Language Code");
			System.out
				.println(
					"     CC = country code, valid 2 letter ISO Country Code");
			System.out
				.println("   locale may be set to 'null' to use default locale");
			System.out.println("   You may specify multiple reference codes.");
			return;
		}

		System.out.println("locale arg value=" + args[1]);
		String localeStr = args[1];

		locale = null;
		// "null" or an empty string selects the default locale; any other value must be exactly
		// five characters.
		if (localeStr.equals("null") || localeStr.length() <= 0) {
			locale = Locale.getDefault();
		} else if (localeStr.length() != 5) {
			System.out
				.println("locale must be specified in the format lc_CC, where");
			System.out
				.println("   lc = language code, valid 2 letter ISO Language Code");
			System.out
				.println("   CC = country code, valid 2 letter ISO Country Code");
			System.out
				.println("   locale may be set to 'null' to use default locale");
			return;
		} else {

			// "de_DE" becomes language "de" and country "DE"; the character at index 2 is not
			// checked.
			locale = new Locale(localeStr.substring(0, 2), localeStr
				.substring(3));

		}
		System.out.println("Locale value=" + locale.toString());

		for (int idx = 2; idx < args.length; idx++) {
			System.out.println("------------------------");
			candidate = args[idx];

			try {
				// A new retriever is built for each code, so no pattern cache carries over between
				// codes, and constructor exceptions are reported by the catch below.
				retriever = new ReferenceCodeRetriever();
				long t1 = System.currentTimeMillis();
				htmlFile = retriever.getDescription(args[0], candidate, locale);
				long t2 = System.currentTimeMillis();
				System.out
					.println("Approx elapsed milliseconds for getDescription("
						+ candidate + "): " + (t2 - t1));
				if (htmlFile != null) {
					System.out.println("html filename:" + HTML_BASE_DIR
						+ htmlFile);
				} else {
					System.out.println(
						"No html file was found for refCode="
							+ candidate);
				}
			} catch (Exception e) {
				System.out
					.println("Unable to create retriever, exception="
						+ e.getMessage());
				System.out.println("for version=" + args[0] + ",refCode="
					+ candidate + ",locale=" + locale.toString());
			}
		}

	}
}
