package com.ibm.sfp.p.sa;

/**
 * Names of the files that the console exchanges with a partition for one
 * managed system (type, model, serial) and partition: the partition's
 * service credentials and its software inventory.
 * <P>
 * The console side files live in ESA_DIR (the folder LparComm creates);
 * the names without "FQ" are relative to it, as the file transfer commands
 * take them. The partition side names are fixed, the partition's inventory
 * command writes its file under swInvFilename() and swInvSuffix().
 */
public class EsaFilenames {

	/** The console folder of the service agent's partition files. */
	public static final String ESA_DIR = "/var/adm/esa";

	private static final String LPAR_CREDS = "esa.creds";
	private static final String SW_INV_NAME = "esaswinv";
	private static final String SW_INV_SUFFIX = "xml";

	private final String type;
	private final String model;
	private final String serial;
	private final String lpar;

	public EsaFilenames(String type, String model, String serial, String lpar) {
		// Null parts become empty strings and all parts are trimmed, so the key never holds "null"
		// and " 2094" equals "2094".
		this.type = (type == null) ? "" : type.trim();
		this.model = (model == null) ? "" : model.trim();
		this.serial = (serial == null) ? "" : serial.trim();
		this.lpar = (lpar == null) ? "" : lpar.trim();
	}

	public String getType() {
		return type;
	}

	public String getModel() {
		return model;
	}

	public String getSerial() {
		return serial;
	}

	public String getLpar() {
		return lpar;
	}

	/** type-model_serial_lpar: tells one partition's files from another's. */
	private String key() {
		// For example, type 2094, model S18, serial 12345 and lpar 3 give 2094-S18_12345_3. Empty
		// parts still leave their separators in place.
		return type + "-" + model + "_" + serial + "_" + lpar;
	}

	/** @return the console's credentials file of this partition, relative to ESA_DIR */
	public String hmcCreds() {
		// For example, creds_2094-S18_12345_3.properties.
		return "creds_" + key() + ".properties";
	}

	/** @return the console's credentials file of this partition, with its folder */
	public String hmcCredsFQ() {
		// For example, /var/adm/esa/creds_2094-S18_12345_3.properties.
		return ESA_DIR + "/" + hmcCreds();
	}

	/** @return the credentials file on the partition */
	public String lparCreds() {
		// The same name is used for every partition; only the console side copies carry the key.
		return LPAR_CREDS;
	}

	/** @return the name (without suffix) under which the partition writes its software inventory */
	public String swInvFilename() {
		return SW_INV_NAME;
	}

	/** @return the suffix of the partition's software inventory file */
	public String swInvSuffix() {
		return SW_INV_SUFFIX;
	}

	/** @return the software inventory file on the partition */
	public String lparInv() {
		return swInvFilename() + "." + swInvSuffix();
	}

	/** @return the console's copy of the partition's software inventory, relative to ESA_DIR */
	public String hmcInv() {
		// For example, swinv_2094-S18_12345_3.xml.
		return "swinv_" + key() + "." + swInvSuffix();
	}

	/** @return the console's copy of the partition's software inventory, with its folder */
	public String hmcInvFQ() {
		return ESA_DIR + "/" + hmcInv();
	}

	public String toString() {
		return "EsaFilenames(" + key() + ")";
	}
}
