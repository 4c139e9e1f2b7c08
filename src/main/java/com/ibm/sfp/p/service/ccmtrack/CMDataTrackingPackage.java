package com.ibm.sfp.p.service.ccmtrack;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.statetransition.Context;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * The maintenance tracking data of one concurrent maintenance operation: machine, MES and PMH
 * numbers, customer, firmware levels, the operation, the parts, the system state and the steps,
 * taken from the service action's user data when the package is built. writeXML stores them as
 * one XML file in the tracking folder named by fst.properties (data/fst/fst.properties under the
 * console home: cm_fst_dir, relative to the console home, and num_files, how many files are
 * kept), so that the file can be sent.
 */
public class CMDataTrackingPackage {
	private static final String TRACE_MASKT = "CMDTTRKT";
	private static final String FST_PROP_DIR = "data/fst/";

	private final List fields = new ArrayList();
	private CMDataTrackingFields.ManagedSystemMTMS mtmsField;
	/**
	 * Held apart from the list because the file name is built from them even when their data could
	 * not be read.
	 */
	private CMDataTrackingFields.MESandPMH pmhField;

	public CMDataTrackingPackage(Context ctx) {
		Map userData = ctx.getUserData();
		CMDataTrackingFields f = new CMDataTrackingFields();
		mtmsField = f.new ManagedSystemMTMS();
		pmhField = f.new MESandPMH();
		// The array order is the order of the elements in the XML document; the inner fields are
		// created through f because they are inner classes.
		CMDataTrackingFields.CMDataTrackingField[] all = new CMDataTrackingFields.CMDataTrackingField[] {
			mtmsField, pmhField, f.new CustomerNumber(), f.new CECFWLevel(), f.new HMCFWLevel(),
			f.new CMOperationTimestampAndType(), f.new FruLocationCodeAndPartNum(), f.new CECState(), f.new CMSteps() };
		for (int i = 0; i < all.length; i++) {
			try {
				all[i].setData(userData);
				fields.add(all[i]);
			} catch (Exception e) {
				// a value that cannot be read leaves its element out of the document
				Trace.trace(TRACE_MASKT, "CMDataTrackingPackage: field " + all[i].getClass().getName() + " skipped: " + e);
			}
		}
	}

	/** The managed system in the TTTT-MMM*SSSSSSS form. */
	public String getMTMS() {
		return mtmsField.getMtms().format();
	}

	/**
	 * Writes the tracking XML and returns its path; older files beyond the number to keep are
	 * deleted.
	 */
	public String writeXML() throws IOException {
		// Without CONSOLE_PATH the paths are relative to the working directory; the home is joined
		// by plain concatenation, so it must end with a separator.
		String home = System.getProperty("CONSOLE_PATH", "");
		Properties props = new Properties();
		File propFile = new File(home + FST_PROP_DIR + CMDataTrackingPackageConstants.FST_PROP_FILE_NAME);
		// A missing properties file is not an error: the default folder and file count apply.
		if (propFile.exists()) {
			InputStream in = new FileInputStream(propFile);
			try {
				props.load(in);
			} finally {
				in.close();
			}
		}
		// The default folder name is dotted, so its dots become path separators.
		File dir = new File(home + props.getProperty(CMDataTrackingPackageConstants.BFC_DIR_KEY,
			CMDataTrackingPackageConstants.DIR_NAME.replace('.', '/')));
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		String stamp = CMDataTrackingUtils.buildTimestamp(CMDataTrackingPackageConstants.XML_FILE_DATE_FMT_STRING);
		File out = new File(dir, CMDataTrackingPackageConstants.FST + "_" + mtmsField.getMtms().format("{0}{1}{2}").trim()
			+ "_" + pmhField.getPMH() + "_" + stamp + ".xml");
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement(CMDataTrackingPackageConstants.ELM_CM_DATA);
			root.setAttribute(CMDataTrackingPackageConstants.ATTR_VERSION, CMDataTrackingPackageConstants.CM_TRK_XML_LVL);
			doc.appendChild(root);
			for (Iterator it = fields.iterator(); it.hasNext();) {
				((CMDataTrackingFields.CMDataTrackingField) it.next()).insertIntoDocument(root, doc);
			}
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.transform(new DOMSource(doc), new StreamResult(out));
		} catch (Exception e) {
			IOException ioe = new IOException("cannot write " + out + ": " + e);
			// Keeps the original exception as the cause, so its stack stays in the trace.
			ioe.initCause(e);
			throw ioe;
		}
		// Pruning runs after the new file is written, so it counts among those kept; num_files
		// must be an integer, otherwise NumberFormatException escapes with the file already on
		// disk.
		prune(dir, Integer.parseInt(props.getProperty(CMDataTrackingPackageConstants.FST_PROP_FILE_NUM_KEY,
			CMDataTrackingPackageConstants.DEFAULT_NUM_OF_FILES).trim()));
		Trace.trace(TRACE_MASKT, "CMDataTrackingPackage.writeXML wrote " + out);
		return out.getPath();
	}

	private static void prune(File dir, int keep) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		List tracked = new ArrayList();
		for (int i = 0; i < files.length; i++) {
			if (files[i].getName().startsWith(CMDataTrackingPackageConstants.FST + "_") && files[i].getName().endsWith(".xml")) {
				tracked.add(files[i]);
			}
		}
		File[] sorted = (File[]) tracked.toArray(new File[tracked.size()]);
		// the names end with the time stamp, so sorting by modification time keeps the newest
		Arrays.sort(sorted, new java.util.Comparator() {
			public int compare(Object a, Object b) {
				// The long difference is turned into its sign rather than cast to int, which could
				// overflow and reverse the order.
				long d = ((File) a).lastModified() - ((File) b).lastModified();
				return d < 0 ? -1 : (d > 0 ? 1 : 0);
			}
		});
		// Deletes the oldest surplus: with 12 tracked files and keep 10, indexes 0 and 1 go; keep
		// 0 deletes every file, the new one included, and a keep at or above the count deletes
		// none.
		for (int i = 0; i < sorted.length - keep; i++) {
			sorted[i].delete();
		}
	}
}
